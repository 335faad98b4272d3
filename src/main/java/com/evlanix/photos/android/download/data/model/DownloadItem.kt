/*
 * Describes one file download by md5, type, server and local paths, status, progress and size;
 * most fields are vars so the entry can be updated in place.
 */
package com.evlanix.photos.android.download.data.model

import app.mediatype.MediaFilter

data class DownloadItem(
    val md5: String,
    var fileType: MediaFilter,
    var fileName: String,
    var isFromShare: String,
    var isFromSync: String,
    var createdTime: Long,
    var version: String = "1",
    var downloadStatus: DownloadStatus,
    var filePath: String = "",
    var filePathServer: String,
    var localPathToSave: String,
    var progress: Int = 0,
    var restoreId: String,
    var size: Long
)

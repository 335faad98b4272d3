/*
 * Mutable holder of the titles, counts and flags behind an upload progress display. Every field
 * has a default, and totalMediaItem starts at -1, not 0.
 */
package com.evlanix.photos.android.upload.data.model

data class UploadProgressUIResources(
    var title: String = "",
    var description: String = "",
    var totalUpload: Int = 0,
    var totalMediaItem: Int = -1,
    var remainingUpload: Int = 0,
    var error: Boolean = false,
    var allBackedUp: Boolean = false,
    var autoBackUpEnabled: Boolean = false,
    var firstLocalSyncRunning: Boolean = false,
    var progressStatus: UploadProgressUIStatus = UploadProgressUIStatus.NONE
)

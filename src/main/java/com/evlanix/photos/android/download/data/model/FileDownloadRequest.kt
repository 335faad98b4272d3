/*
 * Bundles file name, server path, device, user id, password, restore id, server and key for one
 * download.
 */
package com.evlanix.photos.android.download.data.model

data class FileDownloadRequest(
    val fileName: String,
    val filePathServer: String,
    val deviceId: String,
    val uid: String,
    val pwd: String,
    val restoreId: String,
    val server: String,
    val pvtKey: String
)

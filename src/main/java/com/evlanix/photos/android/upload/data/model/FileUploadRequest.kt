/*
 * Groups the metadata for one file upload; every field is required, and dates, location and
 * orientation are passed as strings.
 */
package com.evlanix.photos.android.upload.data.model

data class FileUploadRequest(
    val appName: String,
    val bucketID: String,
    val server: String,
    val path: String,
    val title: String,
    val size: Long,
    val dateModified: String,
    val checksum: String,
    val captureTime: String,
    val location: String,
    val orientation: String
)

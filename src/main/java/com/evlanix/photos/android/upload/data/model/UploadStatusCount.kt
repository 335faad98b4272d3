/*
 * Pairs an upload status with a count, printed as "status - count".
 */
package com.evlanix.photos.android.upload.data.model

data class UploadStatusCount(val status: UploadStatus, val count: Int) {
    override fun toString(): String {
        return "$status - $count"
    }
}

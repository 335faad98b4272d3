/*
 * Pairs a res string with a single, non-null DedupDevices record.
 */
package com.evlanix.photos.android.user.data.model

data class DedupDeviceResponse(
    val res: String,
    val dedupDevices: DedupDevices
)

package com.evlanix.photos.android.download.data.model

import gg.b_2

/**
 * Annotations target the backing field, and description may be null.
 */
data class RestoreTokenResponse(
    @field:b_2("message") val message: String,
    @field:b_2("RESTORE_ID") val restoreId: String,
    @field:b_2("desc") val description: String?,
)

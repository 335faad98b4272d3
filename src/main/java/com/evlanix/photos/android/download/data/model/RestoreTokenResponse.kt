/*
 * Gson fills the backing fields from message, RESTORE_ID and desc; only desc may be null.
 */
package com.evlanix.photos.android.download.data.model

import com.google.gson.annotations.SerializedName

data class RestoreTokenResponse(
    @field:SerializedName("message") val message: String,
    @field:SerializedName("RESTORE_ID") val restoreId: String,
    @field:SerializedName("desc") val description: String?,
)

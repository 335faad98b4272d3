/*
 * Gson maps the restore-progress JSON, including the upper-case RESTORE_ID and RESTORE_STATUS
 * keys, onto these properties, with contents as a list.
 */
package com.evlanix.photos.android.download.data.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class RestoreProgressResponse(
    @SerializedName("message") val message: String,
    @SerializedName("contents") val contents: ArrayList<Content>,
    @SerializedName("RESTORE_ID") val restoreId: String,
    @SerializedName("RESTORE_STATUS") val restoreStatus: String,
    @SerializedName("desc") val desc: String,
)

package com.evlanix.photos.android.download.data.model

import gg.b_2
import java.util.ArrayList

/**
 * All five fields are non-null here, desc included, unlike RestoreTokenResponse.
 */
data class RestoreProgressResponse(
    @b_2("message") val message: String,
    @b_2("contents") val contents: ArrayList<Content>,
    @b_2("RESTORE_ID") val restoreId: String,
    @b_2("RESTORE_STATUS") val restoreStatus: String,
    @b_2("desc") val desc: String,
)

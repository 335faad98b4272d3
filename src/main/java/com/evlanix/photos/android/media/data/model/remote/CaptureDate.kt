/*
 * Gson model that maps the short JSON keys ct, lc, vd and ft to capture metadata strings.
 */
package com.evlanix.photos.android.media.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so any key missing from the JSON leaves its property null.
 */
data class CaptureDate(
    @field:SerializedName("ct")
    val creationTime: String? = null,

    @field:SerializedName("lc")
    val latLong: String? = null,

    @field:SerializedName("vd")
    var videoDur: String? = null,

    @field:SerializedName("ft")
    var photoType: String? = null
)

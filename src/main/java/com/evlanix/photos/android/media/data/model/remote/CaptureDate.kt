package com.evlanix.photos.android.media.data.model.remote

import gg.b_2

/**
 * Every field defaults to null, so any of them may be absent.
 */
data class CaptureDate(
    @field:b_2("ct")
    val creationTime: String? = null,

    @field:b_2("lc")
    val latLong: String? = null,

    @field:b_2("vd")
    var videoDur: String? = null,

    @field:b_2("ft")
    var photoType: String? = null
)

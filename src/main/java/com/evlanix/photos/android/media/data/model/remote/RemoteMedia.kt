package com.evlanix.photos.android.media.data.model.remote

import gg.b_2

/**
 * name and chk have no default, so every caller must pass them; chk may be null, name may not. id,
 * md5 and isInserted carry no key annotation and start as 0, null and false. The ct, lc and vd
 * keys are shared with CaptureDate.
 */
data class RemoteMedia(
    var id: Int = 0,
    @field:b_2("is_dir")
    val is_dir: Boolean? = null,
    @field:b_2("name")
    val name: String,
    @field:b_2("path")
    val path: String? = null,
    @field:b_2("size")
    val size: String? = null,
    @field:b_2("device_id")
    val deviceID: String? = null,
    @field:b_2("unique_id")
    val uniqueID: String? = null,
    @field:b_2("nick_name")
    val nickName: String? = null,
    @field:b_2("os")
    val os: String? = null,
    @field:b_2("ver")
    val ver: String? = null,
    @field:b_2("lmd")
    val lmd: String? = null,
    @field:b_2("thumb_exists")
    val thumbExists: Boolean? = null,
    @field:b_2("attrib_star")
    val attribStar: String? = null,
    @field:b_2("ct")
    var creationTime: String? = null,
    @field:b_2("lc")
    var location: String? = null,
    @field:b_2("capture_date")
    var captureDate: String? = null,
    @field:b_2("share")
    val share: String? = null,
    @field:b_2("save_time")
    val saveTime: String? = null,
    @field:b_2("chk")
    val chk: String?,
    @field:b_2("split_backup")
    val splitBackup: Int? = null,
    @field:b_2("live_image")
    val liveImage: Int? = null,
    @field:b_2("ref_id")
    val refId: Int? = null,
    @field:b_2("c_loc")
    val address: String? = null,
    @field:b_2("vd")
    var videoDur: String? = null,
    var md5: String? = null,
    var isInserted: Boolean = false
)

/*
 * Gson model of one remote entry, mapping snake_case and short JSON keys such as is_dir, lmd and
 * c_loc to Kotlin properties. Most fields are nullable strings, even size and save_time, so
 * callers convert them when needed. The keys ct, lc and vd are the same ones CaptureDate uses.
 */
package com.evlanix.photos.android.media.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * id, md5 and isInserted have no SerializedName, so Gson maps them by their field names; name and
 * chk are the only parameters without defaults and must be passed when building an entry directly.
 */
data class RemoteMedia(
    var id: Int = 0,
    @field:SerializedName("is_dir")
    val is_dir: Boolean? = null,
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("path")
    val path: String? = null,
    @field:SerializedName("size")
    val size: String? = null,
    @field:SerializedName("device_id")
    val deviceID: String? = null,
    @field:SerializedName("unique_id")
    val uniqueID: String? = null,
    @field:SerializedName("nick_name")
    val nickName: String? = null,
    @field:SerializedName("os")
    val os: String? = null,
    @field:SerializedName("ver")
    val ver: String? = null,
    @field:SerializedName("lmd")
    val lmd: String? = null,
    @field:SerializedName("thumb_exists")
    val thumbExists: Boolean? = null,
    @field:SerializedName("attrib_star")
    val attribStar: String? = null,
    @field:SerializedName("ct")
    var creationTime: String? = null,
    @field:SerializedName("lc")
    var location: String? = null,
    @field:SerializedName("capture_date")
    var captureDate: String? = null,
    @field:SerializedName("share")
    val share: String? = null,
    @field:SerializedName("save_time")
    val saveTime: String? = null,
    @field:SerializedName("chk")
    val chk: String?,
    @field:SerializedName("split_backup")
    val splitBackup: Int? = null,
    @field:SerializedName("live_image")
    val liveImage: Int? = null,
    @field:SerializedName("ref_id")
    val refId: Int? = null,
    @field:SerializedName("c_loc")
    val address: String? = null,
    @field:SerializedName("vd")
    var videoDur: String? = null,
    var md5: String? = null,
    var isInserted: Boolean = false
)

/*
 * Holds one file or directory entry from the backend, as Gson reads it from JSON, with each field
 * bound to the JSON key named in its @SerializedName annotation.
 */
package com.evlanix.photos.android.user.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass name, path and chk, since only these lack defaults; chk may be passed
 * as null. Because id is a var and takes part in the generated equals and hashCode, assigning it
 * later changes equality between entries.
 */
data class RemoteFile(
    //Local id. Not from Backend.
    var id: Int = 0,
    @SerializedName("is_dir") val is_dir: Boolean? = null,
    @SerializedName("name") val name: String,
    @SerializedName("path") val path: String,
    @SerializedName("device_id") val deviceID: String? = null,
    @SerializedName("unique_id") val uniqueID: String? = null,
    @SerializedName("nick_name") val nickName: String? = null,
    @SerializedName("os") val os: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("ver") val ver: String? = null,
    @SerializedName("lmd") val lmd: String? = null,
    @SerializedName("thumb_exists") val thumbExists: Boolean? = null,
    @SerializedName("attrib_star") val attribStar: Int? = null,
    @SerializedName("capture_date") val captureDate: String? = null,
    @SerializedName("share") val share: String? = null,
    @SerializedName("save_time") val saveTime: String? = null,
    @SerializedName("chk") val chk: String?,
    @SerializedName("split_backup") val splitBackup: Int? = null,
    @SerializedName("live_image") val liveImage: Int? = null,
    @SerializedName("ref_id") val refId: Int? = null
)

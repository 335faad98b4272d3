/*
 * Describes a media listing reply parsed by Gson, each field bound to the JSON key in its
 * SerializedName annotation; contents carries RemoteMedia items.
 */
package com.evlanix.photos.android.media.data.model.remote

import com.google.gson.annotations.SerializedName

data class RemoteMediaResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("searchkey")
    val searchKey: String?,
    @SerializedName("search_location")
    val searchLocation: String?,
    @SerializedName("contents")
    val contents: List<RemoteMedia> = emptyList()
)

/*
 * Gson model of one search result group, with its status text and the matching remote files.
 */
package com.evlanix.photos.android.user.data.model.remote.search

import com.google.gson.annotations.SerializedName
import com.evlanix.photos.android.user.data.model.remote.RemoteFile

/**
 * Instances arrive nested in SearchResults, each pairing a searchKey and searchLocation with its
 * contents.
 */
data class SearchApiResponse(
    @SerializedName("message") val message: String,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("searchkey") val searchKey: String?,
    @SerializedName("search_location") val searchLocation: String?,
    @SerializedName("contents") val contents: List<RemoteFile> = emptyList(),
)

/*
 * Gson model of the search envelope, which wraps one SearchApiResponse per result group under a
 * message and description.
 */
package com.evlanix.photos.android.user.data.model.remote.search

import com.google.gson.annotations.SerializedName

data class SearchResults(
    @SerializedName("message") val message: String,
    @SerializedName("desc") val desc: String,
    @SerializedName("searchresults") val searchResults: List<SearchApiResponse>,
)

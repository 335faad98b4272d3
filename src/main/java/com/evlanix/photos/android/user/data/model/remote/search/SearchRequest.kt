/*
 * Gson body for a search call, where eTag and server are kept out of the JSON and the defaults
 * search with the key *.* across four top-level folders.
 */
package com.evlanix.photos.android.user.data.model.remote.search

import com.google.gson.annotations.SerializedName

/**
 * Only eTag, server, deviceId, pvtKey, pwd and uid must be given when constructing this; every
 * other field has a default.
 */
data class SearchRequest(
    // Transient fields are left out of the serialized body
    @Transient val eTag: String,
    @Transient val server: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("pvtkey") val pvtKey: String,
    @SerializedName("pwd") val pwd: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("from") val from: String = "mobile",
    @SerializedName("p") val paths: List<String> = listOf("/Photos/", "/Videos/", "/Other Files/", "/Music/"),
    @SerializedName("searchkey") val searchKey: String = "*.*",
    @SerializedName("json") val json: String = "yes",
    @SerializedName("trash") val trash: String = "NO",
)

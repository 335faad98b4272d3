/*
 * Holds the parameters of a folder-browse request; url defaults to a path under the given server
 * host.
 */
package com.evlanix.photos.android.media.data.model.remote

data class RemoteMediaRequest(
    val deviceId:String?,
    val paths: String = "/",
    val pvtKey: String = "",
    val json: String = "yes",
    val server: String,
    val url: String = "https://$server/sc/evs/browseFolder",
    val uid: String,
    val pwd: String,
    val eTag: String
)

/*
 * Holds the fields for a share-link request. Only uid, pwd, server, deviceId and eTag have no
 * default, so callers must always supply them.
 */
package com.evlanix.photos.android.share.remote

data class RemoteShareUrlRequest(
    val uid: String,
    val pwd: String,
    val server: String,
    val json: String = "yes",
    val deviceId: String,
    val paths: String = "/",
    val pvtKey: String = "",
    val eTag: String,
    val url: String =
        "https://share.example/appjsp/GenerateShare.jsp",
)

/*
 * Holds the fields for a stream token request; url defaults to the getStreamToken endpoint on the
 * given server.
 */
package com.evlanix.photos.android.mediadetail.data

data class StreamingRequest(
    val deviceId: String,
    val path: String,
    val pwd: String,
    val pvtKey: String,
    val uid: String,
    val server: String,
    val url: String = "https://$server/sc/evs/getStreamToken",
    val mp4_stream: String?
)

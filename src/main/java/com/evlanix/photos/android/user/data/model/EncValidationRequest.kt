/*
 * Bundles uid, pwd, pvtkey, dedup, json, servername and deviceType as non-null strings for one
 * request.
 */
package com.evlanix.photos.android.user.data.model

data class EncValidationRequest(
    val uid: String,
    val pwd :String,
    val pvtkey: String,
    val dedup :String,
    val json: String,
    val servername: String,
    val deviceType: String
)

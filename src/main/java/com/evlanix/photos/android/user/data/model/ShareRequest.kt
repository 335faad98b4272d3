/*
 * Bundles credentials, string-typed options and a list of paths; every field is fixed once built.
 */
package com.evlanix.photos.android.user.data.model

data class ShareRequest(
    val userName: String,
    val password: String,
    val newRequest: String,
    val description: String,
    val timeline_share: String,
    val dedUp: String,
    val pathList: List<String>
)

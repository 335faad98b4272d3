/*
 * Groups the credentials, json value and the shareId of the share that an unshare request names.
 */
package com.evlanix.photos.android.sharedFiles.requestbody

data class UnshareRequestBody(
    val userName: String,
    val shareId: String,
    val password: String,
    val json: String
)

/*
 * Groups the userName, password and json values sent as a share-details request body.
 */
package com.evlanix.photos.android.sharedFiles.requestbody

data class ShareDetailsRequest(
    val userName: String,
    val password: String,
    val json: String,
)

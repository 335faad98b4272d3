/*
 * Holds a share-details reply: a result string and its list of shares.
 */
package com.evlanix.photos.android.sharedFiles.responsebody

data class ShareDetailsResponse(val res: String, val shared_details: List<SharedDetail>)

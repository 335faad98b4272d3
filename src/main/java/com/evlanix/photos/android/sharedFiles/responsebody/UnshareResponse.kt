/*
 * Holds an unshare reply: a result string and a description text.
 */
package com.evlanix.photos.android.sharedFiles.responsebody

data class UnshareResponse(val desc: String, val res: String)

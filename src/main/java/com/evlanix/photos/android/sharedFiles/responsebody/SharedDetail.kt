/*
 * Describes one share: its id, link, creation date, resources and sync flag.
 */
package com.evlanix.photos.android.sharedFiles.responsebody

data class SharedDetail(
    val creation_date: String,
    val sharedLink: String,
    val shared_resources: List<SharedResource>,
    val shareid: String,
    val sync_acc: Boolean
)

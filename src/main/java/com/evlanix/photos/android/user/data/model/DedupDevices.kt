/*
 * Holds one device's details as non-null strings, including device_id, uniqueId, nick_name, os, ip
 * and bucket fields.
 */
package com.evlanix.photos.android.user.data.model

data class DedupDevices(
    val bucket_ctime: String,
    val bucket_type: String,
    val device_id: String,
    val ip: String,
    val loc: String,
    val nick_name: String,
    val os: String,
    val server_root: String,
    val uniqueId: String
)

/*
 * Names one shared resource by device id, path and resource type.
 */
package com.evlanix.photos.android.sharedFiles.responsebody

data class SharedResource(val device_id: String, val path: String, val restype: String)

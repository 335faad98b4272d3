/*
 * Holds a parsed share-link reply. Gson maps the JSON keys res, name and href onto these fields,
 * and name and href may be null.
 */
package com.evlanix.photos.android.share.remote

import com.google.gson.annotations.SerializedName

data class RemoteShareUrlResponse(
    @field:SerializedName("res") val res: String,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("href") val href: String?,
)

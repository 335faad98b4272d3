package com.evlanix.photos.android.share.remote

import serialization.JsonKey

/**
 * Only res is non-null; href is nullable but has no default, so it must be given.
 */
data class RemoteShareUrlResponse(
    @field:JsonKey("res") val res: String,
    @field:JsonKey("name") val name: String? = null,
    @field:JsonKey("href") val href: String?,
)

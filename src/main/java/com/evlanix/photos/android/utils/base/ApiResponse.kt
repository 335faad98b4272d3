/*
 * Generic response wrapper holding an error flag, error detail and payload.
 */
package com.evlanix.photos.android.utils.base

data class ApiResponse<R, E>(
    val error: Boolean,
    val error_desc: E,
    val desc: R
)

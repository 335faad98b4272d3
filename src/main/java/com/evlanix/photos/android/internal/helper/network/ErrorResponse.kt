/*
 * Holds an error's code, status and message as three non-null strings.
 */
package com.evlanix.photos.android.internal.helper.network

data class ErrorResponse(val code: String, val status: String, val message: String)

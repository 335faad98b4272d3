/*
 * Wraps a single file string as a value-equal data class.
 */
package com.evlanix.photos.android.download.data.model

data class Content(val file: String)

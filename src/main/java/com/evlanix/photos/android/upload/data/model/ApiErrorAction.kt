/*
 * Carries an error message plus flags for which follow-up actions apply; only errorHandled can
 * change after creation.
 */
package com.evlanix.photos.android.upload.data.model

data class ApiErrorAction(
    val message: String,
    val logoutRequired: Boolean = false,
    val changeMainServer: Boolean = false,
    val generateToken: Boolean = false,
    val showNotification: Boolean = false,
    var errorHandled: Boolean = false,
)

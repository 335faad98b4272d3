/*
 * Holds a username and a password; identifier and twoFAType default to empty strings, and
 * firstRequest defaults to true.
 */
package com.evlanix.photos.android.user.data.model

data class ResendOtpRequest(
    val username: String,
    val password: String,
    val identifier: String = "",
    val firstRequest: Boolean = true,
    val twoFAType: String = ""
)

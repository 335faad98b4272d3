/*
 * Holds one login attempt's credentials, tokens and device details as an immutable value.
 */
package com.evlanix.photos.android.user.data.model

/**
 * Omitted password and token fields default to empty strings.
 */
data class LoginRequest (
    val username: String,
    val password: String = "",
    val authToken: String,
    val deviceName: String,
    val deviceType: String,
    val socialLoginToken: String = "",
    val token: String = "",
    val loginType: String = "gapp"
)

package com.evlanix.photos.android.user.data.model

/**
 * Sign Up Request class to defines SignUp api request parameters
 */
data class SignUpRequest(
    val authToken: String,
    val email: String,
    val password: String,
    val deviceName: String,
    val deviceType: String
)

/*
 * Immutable request data: seven fields must be given, while identifier, deviceName, calendar,
 * androidFolders and socialToken default to empty strings.
 */
package com.evlanix.photos.android.user.data.model

data class TwoFARequest(
    val username: String,
    val password: String,
    val identifier: String = "",
    val deviceType: String,
    val deviceName: String = "",
    val calendar: String = "",
    val androidFolders: String = "",
    val authToken: String,
    val socialToken: String = "",
    val verifyTwoFA: String,
    val otp: String,
    val twoFAType: String
)

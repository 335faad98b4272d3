/*
 * Carries the username, the current and new passwords, and pvtKey for one password-change request.
 */
package com.evlanix.photos.android.user.data.model

data class ChangePasswordRequest(
    val username: String,
    val currentPwd: String,
    val newPwd: String,
    val pvtKey: String
)

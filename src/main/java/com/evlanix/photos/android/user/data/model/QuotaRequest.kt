/*
 * Carries a username, a password and a nullable encPassword as one immutable value.
 */
package com.evlanix.photos.android.user.data.model

data class QuotaRequest(
    val username: String,
    val password: String,
    val encPassword: String?
)

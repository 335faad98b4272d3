/*
 * Holds both tokens and their Long expiry values; every field is nullable and reassignable.
 */
package com.evlanix.photos.android.user.data.model

data class Token(
    var authToken: String?,
    var refreshToken: String?,
    var authTokenExpiryDate: Long?,
    var refreshTokenExpiryDate: Long?
)

/*
 * Carries a forgot-password reply as two non-null strings, res and desc.
 */
package com.evlanix.photos.android.user.data.model.remote.auth

data class ForgotPasswordResponse(val res: String, val desc: String)

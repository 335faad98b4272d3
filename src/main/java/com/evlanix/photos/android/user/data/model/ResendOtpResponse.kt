/*
 * Holds a parsed response whose fields are all fixed except altMail, which Gson fills from the
 * JSON key alt_mail and which can be reassigned later.
 */
package com.evlanix.photos.android.user.data.model

import com.google.gson.annotations.SerializedName

data class ResendOtpResponse(
    val email: String,
    val username: String,
    val enabled: Boolean,
    val status: String,
    val message: String,
    val error: Int,
    val resend: Boolean,
    val clientRequest: Boolean,

    @SerializedName("alt_mail")
    var altMail: Boolean
)

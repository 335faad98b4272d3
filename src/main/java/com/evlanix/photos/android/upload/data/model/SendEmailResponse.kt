/*
 * Models an email-sending reply with message and desc, both null when absent.
 */
package com.evlanix.photos.android.upload.data.model

import com.google.gson.annotations.SerializedName

data class SendEmailResponse(
    @SerializedName("message") var message: String? = null,
    @SerializedName("desc") var desc: String? = null
)

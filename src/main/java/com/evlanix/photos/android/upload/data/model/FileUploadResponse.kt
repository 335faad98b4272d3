/*
 * Models an upload reply parsed by Gson, where each SerializedName key sets the JSON name, so
 * save_time fills saveTime.
 */
package com.evlanix.photos.android.upload.data.model

import com.google.gson.annotations.SerializedName
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse

/**
 * Every field defaults to null, so keys missing from the reply stay null.
 */
data class FileUploadResponse(
    @SerializedName("message") var message: String? = null,
    @SerializedName("desc") var desc: String? = null,
    @SerializedName("filename") var filename: String? = null,
    @SerializedName("filesize") var filesize: String? = null,
    @SerializedName("lmd") var lmd: String? = null,
    @SerializedName("save_time") var saveTime: String? = null,
    @SerializedName("prev_file_response") var prev_file_response: CommonApiResponse? = null
)

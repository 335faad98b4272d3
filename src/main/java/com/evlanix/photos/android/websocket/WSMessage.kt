/*
 * Holds a message's fields as nullable values that default to null, keeping the response as a
 * JsonObject.
 */
package com.evlanix.photos.android.websocket

import com.google.gson.JsonObject

data class WSMessage(
    val file_path: String? = null,
    val op_type: String? = null,
    val message: String? = null,
    val response: JsonObject? = null,
    val ws_client: String? = null
)

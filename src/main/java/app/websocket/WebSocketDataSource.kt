package app.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

/**
 * Opens web sockets with one client of its own.
 */
class WebSocketDataSource {
    private val client = OkHttpClient()

    fun open(url: String, listener: PhotosWebSocketListener): WebSocket =
        client.newWebSocket(Request.Builder().url(url).build(), listener)
}

/*
 * Holds the current web socket and its listener in a mutable State. connect builds a fresh
 * listener, opens the URL through the data source with it, and returns that listener's message
 * channel.
 */
package app.websocket

import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.WebSocket

/**
 * Keeps the one open socket and its listener; closeSocket clears both.
 */
class WebSocketRepo(private val dataSource: WebSocketDataSource) {
    class State {
        var socket: WebSocket? = null
        var listener: PhotosWebSocketListener? = null
    }

    val state = State()

    fun connect(url: String): ReceiveChannel<SocketMessage?> {
        val listener = PhotosWebSocketListener()
        state.listener = listener
        state.socket = dataSource.open(url, listener)
        return listener.messageChannel
    }
}

package app.websocket

/**
 * One event of the web socket: the text of a message, or the failure that ended the socket.
 */
data class SocketMessage(val body: String?, val error: Throwable? = null)

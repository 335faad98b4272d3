/*
 * Waits ten minutes, then closes the socket held in the repo's state with normal-closure code 1000
 * and cancels the listener's message channel, swallowing any exception.
 */
package app.websocket

import kotlinx.coroutines.delay

suspend fun closeSocket(repo: WebSocketRepo) {
    delay(600000L) // 10 min
    val state = repo.state
    try {
        state.socket?.close(1000, null)
        state.socket = null
        state.listener?.let {
            it.messageChannel.cancel()
            state.listener = null
        }


    } catch (ex: Exception) {
        //no op
    }
}

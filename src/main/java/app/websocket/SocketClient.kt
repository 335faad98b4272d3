package app.websocket

import app.common.CommonData
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Opens the session on the web socket server that the login (or the server address call) named,
 * as this app's ws_client, the id its uploads send; events then come in through the returned channel.
 */
class SocketClient(val repo: WebSocketRepo) {
    fun isSessionActive(): Boolean = repo.state.socket != null

    @Suppress("UNCHECKED_CAST")
    suspend fun createSession(): ReceiveChannel<SocketMessage> {
        val server = CommonData.loginResponse?.websock_server
        val url = "wss://" + server + "/?ws_client=" + CommonData.ws_client
        return repo.connect(url) as ReceiveChannel<SocketMessage>
    }
}

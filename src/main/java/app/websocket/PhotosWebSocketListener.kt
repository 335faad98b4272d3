package app.websocket

import app.extensions.ViewUtils
import app.logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Each callback hands its work to a coroutine that resumes on the IO dispatcher, so callbacks return without
 * waiting on a full channel.
 */
class PhotosWebSocketListener : WebSocketListener() {
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds up to 500 messages. A failure arrives as a message with null text and the throwable,
     * in the same stream.
     */
    val messageChannel: Channel<SocketMessage?> = Channel<SocketMessage?>(500)

    override fun onOpen(webSocket: WebSocket, response: Response) {
        AppLogger.instance.log("ON WS open " + response.isSuccessful)


        // The loop ends when send reports the socket is gone, or when delay or send throws; that
        // exception is logged, not rethrown.
        scope.launch {
            try {
                // keep the connection busy every 50 seconds
                while (true) {
                    delay(50000L)
                    if (!webSocket.send("")) break
                }
            } catch (ex: Exception) {
                AppLogger.instance.log("WS Exception " + ViewUtils.getStackTraceString(ex))
            }
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        AppLogger.instance.log("ON WS close " + code + " " + reason)
        try {
            webSocket.close(1000, null)
            // Once closed, later sends from onMessage or onFailure throw and are caught and logged
            // there.
            this.messageChannel.close()

        } catch (ex: Exception) {
            AppLogger.instance.log("WS Exception " + ViewUtils.getStackTraceString(ex))
        }

    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        AppLogger.instance.log("ON WS close " + response?.isSuccessful)
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                AppLogger.instance.log(response?.message)
                messageChannel.send(SocketMessage(null, t))
            } catch (ex: Exception) {
                AppLogger.instance.log("WS Exception " + ViewUtils.getStackTraceString(ex))
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                AppLogger.instance.log("On WS Message " + text)
                messageChannel.send(SocketMessage(text))
            } catch (ex: Exception) {
                AppLogger.instance.log("WS Exception " + ViewUtils.getStackTraceString(ex))
            }
        }
    }
}

/*
 * Opens a server session unless one is active, then reads its items in order, parsing each body as
 * a WSMessage with Gson. Only messages whose ws_client matches CommonData.ws_client reach
 * handleWebSocketSuccessMesssage. Errored items and parse failures are logged and skipped, and any
 * other exception ends the loop and is logged.
 */
package app.common

import app.logging.AppLogger
import app.extensions.ViewUtils
import com.google.gson.Gson
import com.evlanix.photos.android.websocket.WSMessage
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.CancellationException

class SocketEventsSubscriber {
    suspend operator fun invoke() {
        try {
            if(serverRepository.isSessionActive())
                return
            val session = serverRepository.createSession()
            // consumeEach cancels the channel once it is drained or the loop fails
            session.consumeEach { next ->
                var message : WSMessage? = null
                if(next.error == null) {
                    try {
                        // A malformed body leaves message null, so it is logged below and then
                        // dropped.
                        message = Gson().fromJson(next.body, WSMessage::class.java)
                    } catch (e: Exception) {
                        AppLogger.instance.log("ON ws msg parsed exception " + ViewUtils.getStackTraceString(e))
                    }
                    AppLogger.instance.log("On WS msg after parsed : " + message)
                    if (message != null && message.ws_client == CommonData.ws_client) {
                        handleWebSocketSuccessMesssage(message)
                    }
                } else {
                    AppLogger.instance.log(next.error.message)
                }
            }
        }  catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being logged as a
            // failure.
            throw e
        }  catch (e: Exception) {
            AppLogger.instance.log(ViewUtils.getStackTraceString(e))
        }

    }
}

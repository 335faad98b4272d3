package app.common

import app.logging.AppLogger
import json.Gson
import com.evlanix.photos.android.websocket.WSMessage
import kotlinx.coroutines.channels.consumeEach

class SocketEventsSubscriber {
    suspend operator fun invoke() {
        try {
            // An active session means events already flow; returning here avoids opening a second
            // one.
            if(Utilities.serverRepository.isSessionActive())
                return
            val session = Utilities.serverRepository.createSession()
            // consumeEach cancels the channel once it is drained or the loop fails
            session.consumeEach { next ->
                var message : WSMessage? = null
                if(next.error == null) {
                    try {
                        // A parse failure leaves message null, so that event is logged and skipped
                        // without ending the loop.
                        message = Gson().fromJson(next.body, WSMessage::class.java)
                    } catch (e: Exception) {
                        AppLogger.log("ON ws msg parsed exception " + e.stackTraceString)
                    }
                    AppLogger.log("On WS msg after parsed : " + message)
                    // Only messages whose ws_client matches this client are handled.
                    if (message != null && message.ws_client == CommonData.getWsClient()) {
                        Utilities.handleWebSocketSuccessMesssage(message)
                    }
                } else {
                    AppLogger.log(next.error.message)
                }
            }
        }  catch (e: Exception) {
            AppLogger.log(e.stackTraceString)
        }

    }
}

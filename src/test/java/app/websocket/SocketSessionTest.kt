package app.websocket

import app.common.CommonData
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.user.data.model.LoginRequest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.Store

/**
 * The web socket session that the upload events come in on: opened on the login's websock_server as this app's
 * ws_client, it hands each text frame of the server stand-in to its subscriber, and a closed socket ends it.
 */
@RunWith(RobolectricTestRunner::class)
class SocketSessionTest {
    @Test
    fun serverFramesReachTheSession() = runBlocking {
        val server = StubServer.start()
        server.store.signUp("socket@example.com", "Secret#123")
        val app = app()
        val answer = app.remoteDataSource.login(LoginRequest("socket@example.com", "Secret#123", "", "Pixel", "android"))
        app.userRepo.saveLoginResponse(answer.body()!!)
        assertEquals(Store.WEBSOCK, CommonData.loginResponse!!.websock_server)

        val client = SocketClient(WebSocketRepo(WebSocketDataSource()))
        val session = client.createSession()
        assertTrue(client.isSessionActive())
        val wsClient = CommonData.ws_client!!
        val frame = """{"file_path":"%2Fa.jpg","op_type":"upload","message":"ERROR","ws_client":"$wsClient"}"""
        withTimeout(10_000) {
            while (server.sockets.send(wsClient, frame) == 0) kotlinx.coroutines.delay(50)
        }
        val event = withTimeout(10_000) { session.receive() }
        assertNull(event.error)
        assertEquals(frame, event.body)
    }

    /** The session ends with the test: the next test's app starts signed out. */
    @After
    fun signOut() = runBlocking {
        val app = app()
        app.userRepo.clearUserData()
        app.configRepo.clearAuthInfo()
    }

    private fun app() = RuntimeEnvironment.getApplication() as IDrivePhotosApp
}

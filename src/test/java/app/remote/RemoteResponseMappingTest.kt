/*
 * Runs a JDK HttpServer on a loopback port that answers each path with the status and body set in
 * answers and records each request body in forms. LegacyAccountApi is built over it with the app's
 * NetworkResponse call adapter and multi-format converter. Each test sets an answer, makes a call,
 * and casts the result to the NetworkResponse state or Retrofit Response it expects. The share
 * test reuses one server across four answers, then stops it so the last call cannot connect.
 */
package app.remote

import com.evlanix.photos.android.internal.helper.network.ErrorResponse
import com.evlanix.photos.android.internal.helper.network.MultipleConverterFactory
import com.evlanix.photos.android.internal.helper.network.NetworkResponse
import com.evlanix.photos.android.internal.helper.network.NetworkResponseAdapterFactory
import com.evlanix.photos.android.share.remote.RemoteShareUrlResponse
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import java.net.InetSocketAddress

/**
 * The legacy API as the app's component builds it (NetworkResponse call adapter, JSON/XML converter):
 * a server's answers are parsed into the app's models and its error answers become NetworkResponse states.
 */
class RemoteResponseMappingTest {
    private lateinit var server: HttpServer
    private val answers = HashMap<String, Pair<Int, String>>()
    private val forms = HashMap<String, String>()
    private lateinit var api: LegacyAccountApi
    private lateinit var base: String

    @Before
    fun start() {
        // Port 0 lets the system choose a free port, which is read back to form the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // The request body is recorded before the reply, so a test can check the form the
            // client encoded.
            forms[path] = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A path with no registered answer gets 404 with an empty body.
            val (code, body) = answers[path] ?: (404 to "")
            val bytes = body.toByteArray()
            // For HttpServer, -1 means no body follows, whereas 0 would start a chunked body.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:" + server.address.port
        api = Retrofit.Builder().baseUrl("$base/").client(OkHttpClient())
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .addConverterFactory(MultipleConverterFactory())
            .build().create(LegacyAccountApi::class.java)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The cast fixes the success and error body types that the assertions read.
     */
    private fun share(): NetworkResponse<RemoteShareUrlResponse, ErrorResponse> = runBlocking {
        @Suppress("UNCHECKED_CAST")
        api.createShare("$base/share", "yes", "YES", 1, "YES", "", "ann", "pw", listOf("dev1/a.jpg", "dev1/b.jpg"))
            as NetworkResponse<RemoteShareUrlResponse, ErrorResponse>
    }

    @Test
    fun shareAnswerIsParsedAndErrorsBecomeStates() {
        answers["/share"] = 200 to """{"res":"SUCCESS","name":"a.jpg","href":"https://share.example/x1"}"""
        val ok = share() as NetworkResponse.Success
        assertEquals("SUCCESS", ok.body.res)
        assertEquals("https://share.example/x1", ok.body.href)
        // The two paths become repeated PATHS fields, with each slash percent-encoded as %2F.
        assertTrue(forms["/share"]!!.contains("PATHS=dev1%2Fa.jpg&PATHS=dev1%2Fb.jpg"))

        // A 400 with a JSON error body becomes ApiError carrying both the status code and the
        // parsed message.
        answers["/share"] = 400 to """{"code":"400","status":"ERROR","message":"INVALID PASSWORD"}"""
        val refused = share() as NetworkResponse.ApiError
        assertEquals(400, refused.code)
        assertEquals("INVALID PASSWORD", refused.body.message)

        // A 500 with an empty body gives nothing to parse as an error, so the state is
        // UnknownError.
        answers["/share"] = 500 to ""
        assertTrue(share() is NetworkResponse.UnknownError)

        // With the server stopped the connection itself fails, which maps to NetworkError.
        server.stop(0)
        assertTrue(share() is NetworkResponse.NetworkError)
    }

    @Test
    fun xmlAnswerIsReadIntoTheTree() {
        // The same converter setup reads this XML answer into a TokenTree, with its attributes as
        // fields.
        answers["/sc/evs/getStreamToken"] = 200 to """<tree message="SUCCESS" token="tok-1"/>"""
        val response = runBlocking {
            api.fetchStreamToken("$base/sc/evs/getStreamToken", "dev1", "/a.mp4", "pw", "ann", "", "yes")
        } as retrofit2.Response<*>
        val tree = response.body() as com.evlanix.photos.android.user.data.model.remote.xml.TokenTree
        assertEquals("SUCCESS", tree.message)
        assertEquals("tok-1", tree.token)
    }
}

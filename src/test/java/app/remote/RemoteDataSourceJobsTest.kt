package app.remote

import app.common.CommonData
import app.keystore.SecureAuthInfo
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.user.data.model.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubserver.StubServer
import stubserver.Store

/**
 * The app's RemoteDataSource, as its component builds it, against the server stand-in: answers are read into the
 * app's models and stored in the session; the server's refusals and a missing secure client become error states.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceJobsTest {
    private val email = "remote@example.com"
    private val password = "Secret#123"
    private lateinit var app: IDrivePhotosApp

    @Before
    fun start() {
        StubServer.start().store.signUp(email, password)
        app = app()
    }

    /** Signs in and keeps the session the way the login screen does: the answer and the credentials. */
    private fun signIn(storedPassword: String) = runBlocking {
        val answer = app.remoteDataSource.login(LoginRequest(email, password, "", "Pixel", "android")).body()!!
        assertEquals("SUCCESS", answer.res)
        app.userRepo.saveLoginResponse(answer)
        app.configRepo.saveSecureAuthInfo(SecureAuthInfo().apply {
            userName = email
            this.password = storedPassword
        })
    }

    @Test
    fun serverAddressAndTokenAreStoredForTheSession() {
        signIn(password)
        runBlocking {
            // A stale server name, as after the account moved: the server address call brings the current one.
            val stale = CommonData.loginResponse!!.apply { servername = "old.mediacloud.example" }
            app.userRepo.saveLoginResponse(stale)
            app.remoteDataSource.getServerTime()
            assertEquals(Store.HOST, CommonData.loginResponse!!.servername)
            assertEquals(Store.WEBSOCK, CommonData.loginResponse!!.websock_server)

            app.remoteDataSource.clearSession()
            assertNotNull(CommonData.dataSource!!.authToken)
            assertNotNull(CommonData.loginResponse!!.token!!.refreshToken)
        }
    }

    @Test
    fun refusedTokenLeavesTheSessionWithoutOne() {
        signIn("not-the-password")
        runBlocking {
            app.remoteDataSource.clearSession()
            assertNull(CommonData.dataSource!!.authToken)
        }
    }

    @Test
    fun wrongPasswordIsAnAnswerNotAFailure() = runBlocking {
        val refused = app.remoteDataSource.login(LoginRequest(email, "wrong", "", "Pixel", "android"))
        assertEquals(200, refused.code())
        assertEquals("FAILURE", refused.body()!!.res)
        assertEquals("Invalid username or password", refused.body()!!.desc)
    }

    @Test
    fun missingSecureClientAnswers503() = runBlocking {
        val api = Retrofit.Builder().baseUrl("https://" + Store.HOST + "/").build().create(FileUploadApi::class.java)
        val remote = RemoteDataSource(api, null, null, app.userRepo, app.configRepo)
        assertEquals(503, remote.login(LoginRequest(email, password, "", "Pixel", "android")).code())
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

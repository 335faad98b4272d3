package app.remote

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.common.CommonData
import app.di.AppComponent
import app.keystore.SecureAuthInfo
import app.media.MediaFilter
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.fcm.FCMService
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.media.ui.GalleryFragment
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.data.model.QuotaRequest
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.viewmodel.jobs.loadQuota
import media.viewmodel.jobs.loadToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import stubserver.Account
import stubserver.StubServer
import stubserver.Store
import upload.UploadCount
import java.util.concurrent.TimeUnit

/**
 * The app's RemoteDataSource, as its component builds it, against the server stand-in: answers are read into the
 * app's models and stored in the session; the server's refusals and a missing secure client become error states.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceJobsTest {
    private val email = "remote@example.com"
    private val password = "Secret#123"
    private lateinit var app: IDrivePhotosApp
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
        server.store.signUp(email, password)
        app = app()
    }

    /** A new account of its own, signed in from a fresh install on Wi-Fi. */
    private fun freshAccount(): Account = SignedIn.onWifi("remote" + System.nanoTime() + "@example.com", password)

    private fun settle(until: () -> Boolean = { false }) {
        repeat(40) {
            if (until()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    private fun openGallery(): GalleryFragment {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as GalleryFragment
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

    /** The gallery's upgrade button asks for the account's desktop token and opens the upgrade page with it. */
    @Test
    fun upgradeButtonOpensThePageWithTheAccountsDesktopToken() {
        val account = freshAccount()
        val fragment = openGallery()
        fragment.requireView().findViewById<View>(R.id.upgrade_button).performClick()
        settle { fragment.galleryViewModel.tokenText.value != null }
        val page = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertSame(account, server.store.desktopTokens[page.data!!.getQueryParameter("token")])
    }

    /** A password changed elsewhere: the account info and the desktop token are refused, and the gallery shows why. */
    @Test
    fun refusedAccountInfoAndTokenShowTheServersReason() {
        val account = freshAccount()
        val model = openGallery().galleryViewModel
        account.password = "changed-elsewhere"
        runBlocking { model.loadQuota() }
        settle()
        val quotaRefusal = model.message.value!!
        assertEquals("INVALID PASSWORD", quotaRefusal.value)
        runBlocking { model.loadToken() }
        settle()
        assertNotSame(quotaRefusal, model.message.value)
        assertEquals("INVALID PASSWORD", model.message.value!!.value)
        assertNull(model.tokenText.value)
    }

    /** A new push token is registered for this device, and the device's sign-out call removes it again. */
    @Test
    fun pushTokenIsRegisteredAndRemoved() {
        val account = freshAccount()
        Robolectric.buildService(FCMService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push/token+1")).create().startCommand(0, 1)
        settle { account.pushTokens.isNotEmpty() }
        assertEquals(mapOf(CommonData.loginResponse!!.dedupDevices.device_id to "push/token+1"), account.pushTokens)
        runBlocking { app.remoteDataSource.signOut() }
        assertTrue(account.pushTokens.isEmpty())
    }

    /** After a backup the upload manager reports its counts for the account; the first-backup mail is asked for. */
    @Test
    fun backupReportAndFirstBackupMailReachTheAccount() {
        val account = freshAccount()
        runBlocking(Dispatchers.IO) { // as the upload worker's thread
            app.userRepo.saveUploadAllStatus(MediaFilter.PHOTOS, UploadCount(3, 1, 0, 0))
            (app.generatedComponent() as AppComponent).syncManagerProvider.get().onUploadCompleted(3)
        }
        val report = account.reports.single()
        assertEquals(listOf("S", "4", "3", "1"), listOf("backup_status", "backup_file_count", "backup_success_file_count",
            "backup_failure_file_count").map { report[it] })
        val mail = runBlocking { app.remoteDataSource.sendEmailAfterFirstBackup(QuotaRequest(account.username, password, null)) }
        assertEquals("SUCCESS", mail.body()!!.message)
        assertTrue(account.mails.contains("first backup done"))
        val refused = runBlocking { app.remoteDataSource.sendEmailAfterFirstBackup(QuotaRequest(account.username, "wrong", null)) }
        assertEquals("INVALID PASSWORD", refused.body()!!.desc)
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

/*
 * Installs the in-memory keystore provider, then writes a sign-in answer, a session id and a
 * region through one UserRepoImpl. It reads them back through fresh UserRepoImpl and
 * SecureAuthRepo instances built on the same Application. Keys sit in the provider's static map,
 * so the second chain can decrypt what the first encrypted. Finally the plain preferences file is
 * read to check that it holds neither the username nor the password.
 */
package app.user.repository

import android.app.Application
import app.keystore.AndroidKeyStoreProvider
import app.keystore.EncryptedPreferenceStorage
import app.keystore.KeystoreManager
import app.keystore.SecureAuthRepo
import com.evlanix.photos.android.user.data.model.LoginResponse
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The session and account settings that sign-in writes (UserRepoImpl over DataStore, credentials in
 * the keystore-encrypted store, as AppComponent joins them) are read back by new instances, as after
 * a restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionPersistenceTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        // Must come before any KeystoreManager is built; repeated installs add nothing.
        AndroidKeyStoreProvider.install()
        app = RuntimeEnvironment.getApplication()
    }

    /**
     * Each call builds a new storage, manager and repository chain, standing in for the objects
     * created after a restart.
     */
    private fun authRepo() = SecureAuthRepo(KeystoreManager(EncryptedPreferenceStorage(app)))

    @Test
    fun signInIsReadBackAfterRestart() = runBlocking {
        val answer = """{"username":"alice","password":"s3cret","emailid":"alice@example.com","servername":"files.example.com","firstname":"Alice"}"""
        UserRepoImpl(app, authRepo()).apply {
            saveLoginResponse(Gson().fromJson(answer, LoginResponse::class.java))
            saveSessionId("session-42")
            saveRegion("eu")
        }

        val auth = authRepo()
        // first() takes the currently stored value, and !! fails the test if none was kept.
        val secure = auth.observeAuthInfo().first()!!
        assertEquals("alice", secure.userName)
        assertEquals("s3cret", secure.password)
        val repo = UserRepoImpl(app, auth)
        assertEquals("session-42", repo.observeSessionId().first())
        assertEquals("eu", repo.observeRegion().first())
        val stored = repo.observeLoginResponse().first()!!
        assertEquals("files.example.com", stored.servername)
        // The password is kept only in the encrypted store, never in the plain settings file.
        assertNull(stored.password)
        // Mode 0 is MODE_PRIVATE; all stored values are joined into one string so a single search
        // covers every key.
        val plain = app.getSharedPreferences("idrive_photos_encrypted_prefs", 0).all.values.joinToString()
        assertTrue(!plain.contains("s3cret") && !plain.contains("alice"))
    }
}

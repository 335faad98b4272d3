/*
 * Checks that settings written through one UserRepoImpl and one SecureAuthRepo come back from new
 * instances built over the same Robolectric application storage. Each read goes through a newly
 * built repository, so a value can only come from what was stored. The second test shows how a
 * later, partial saveCredentials call merges into what is already stored.
 */
package app.user.repository

import android.app.Application
import app.keystore.AndroidKeyStoreProvider
import app.keystore.EncryptedPreferenceStorage
import app.keystore.KeystoreManager
import app.keystore.SecureAuthRepo
import imageloader.ThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.AlbumSelection
import model.FolderInfo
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
 * The theme, passcode and auto-backup choices persist: new repositories read them back, and signing
 * out (clearUserData) keeps them while it drops the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsPersistenceTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        // AndroidKeyStoreProvider.install() runs before any KeystoreManager is built, and every
        // authRepo() call builds one.
        AndroidKeyStoreProvider.install()
        app = RuntimeEnvironment.getApplication()
    }

    /**
     * Each call builds a new SecureAuthRepo over a new KeystoreManager and preference storage, so
     * a value read through it comes from storage and not from an object still in memory.
     */
    private fun authRepo() = SecureAuthRepo(KeystoreManager(EncryptedPreferenceStorage(app)))

    @Test
    fun themePasscodeAndBackupChoicesPersist() = runBlocking {
        val camera = FolderInfo("/storage/emulated/0/DCIM/Camera", "-1739773001", 12, "Camera")
        // This repository only writes. It goes out of scope, and the one built below over the same
        // application reads every value back.
        UserRepoImpl(app, authRepo()).apply {
            saveThemeMode(ThemeMode.MODE_DARK)
            saveAutoBackupPreferences(AlbumSelection(linkedSetOf(camera)))
            setWifiOnlySync(true)
            setPasscodeScreenEnabled(true)
            saveSessionId("session-7")
        }
        authRepo().saveCredentials("alice", "pw", null, "2468", null)

        val repo = UserRepoImpl(app, authRepo())
        assertEquals(ThemeMode.MODE_DARK, repo.observeThemeMode().first())
        val selection = repo.observeAutoBackupPreferences().first()!!
        assertTrue(selection.enabled)
        assertEquals(setOf(camera), selection.included)
        assertEquals(true, repo.observeWifiOnly().first())
        assertEquals(true, repo.observePasscodeScreenEnabled().first())
        assertEquals("2468", authRepo().observeAuthInfo().first()!!.passcodeKey)

        // clearUserData drops the session id but keeps the theme and the backup selection, as the
        // three asserts after it check.
        repo.clearUserData()
        assertNull(repo.observeSessionId().first())
        assertEquals(ThemeMode.MODE_DARK, repo.observeThemeMode().first())
        assertEquals(setOf(camera), repo.observeAutoBackupPreferences().first()!!.included)
    }

    @Test
    fun credentialsKeepStoredValuesThatAreNotGiven() = runBlocking {
        authRepo().saveCredentials("alice", "pw", "token-1", "2468", null)
        // The second call passes a null user name, an empty password and a null passcode, and each
        // keeps its stored value, while the new token replaces the old one.
        authRepo().saveCredentials(null, "", "token-2", null, null)

        val info = authRepo().observeAuthInfo().first()!!
        assertEquals("alice", info.userName)
        assertEquals("pw", info.password)
        assertEquals("token-2", info.authToken)
        assertEquals("2468", info.passcodeKey)
    }
}

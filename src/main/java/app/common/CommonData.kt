/*
 * Gives blocking, synchronous access to stored user state, settings and session data. Most members
 * wrap a read of the first value of a repository flow in runBlocking, so each access blocks the
 * calling thread and reads the stored value afresh, with nothing cached here. isLoggedIn and
 * isNewAccount both go through loginResponse, so each check causes a new read. ws_client creates
 * and stores a random identifier the first time it is read.
 */
package app.common

import android.os.Build
import model.AlbumSelection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.user.data.model.LoginResponse
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.PingData
import app.keystore.SecureAuthInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import java.util.Random
import kotlin.streams.asSequence

object CommonData {

    /**
     * Maps an index from 0 to 61 onto a 62-character alphabet: 0 gives 'a', 26 gives 'A' and 52
     * gives '0'. An index outside that range throws.
     */
    private class CharFromIndex : (Int) -> Char {
        override operator fun invoke(index: Int): Char {
            val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            return chars[index]
        }
    }

    val dataSource: SecureAuthInfo?
        @JvmName("dataSource") get() = getDataSource()

    /**
     * Blocks until the load finishes. The cast lets a null result pass through.
     */
    fun getDataSource(): SecureAuthInfo? {
        return runBlocking {
        val result = SecureAuthLoader().load()
        result as SecureAuthInfo?
        }
    }

    suspend fun hasDataToRestore(): Boolean {
        val datasource = IDrivePhotosApp.instance.sessionStore
        // A size of zero or less counts as nothing to restore.
        return datasource.getDownloadedSize() > 0L
    }

    suspend fun hasUploadData(): Boolean {
        val datasource = IDrivePhotosApp.instance.preferences
        return datasource.hasPendingUploads() as Boolean
    }

    /**
     * Read on each call, so it follows sign-in and sign-out.
     */
    val isLoggedIn: Boolean
        get() = loginResponse != null

    val errorLogOut: Boolean
        get() = runBlocking {
            // An empty flow or a null value counts as false.
            IDrivePhotosApp.instance.userRepo.observeMigrated().firstOrNull() == true
        }

    fun isAlbumSelectionAvailable(response: LoginResponse): Boolean {
        var available = false
        runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeLoginState(response)
            // Defaults to false when the flow emits nothing or its first value is null.
            available = flow.firstOrNull()?.enabled ?: false
        }
        return available
    }

    fun bestServersList(): List<PingData>? {
        return runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeDeviceId()
            val data = flow.firstOrNull()
            // The TypeToken keeps the element type, so Gson builds PingData objects. A null stored
            // string gives a null list.
            Gson().fromJson(
                data,
                object : TypeToken<List<PingData>>() {}.type
            )
        }
    }

    val loginResponse: LoginResponse?
        get() = runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeLoginResponse()
            // Null when the flow completes without emitting.
            flow.firstOrNull()
        }

    fun useCellularData(): Boolean {
        return runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeBiometricEnabled()
            // True only when the first value is exactly true.
            flow.firstOrNull() == true
        }
    }

    val excludedFolder: AlbumSelection?
        get() = runBlocking {
            // Any failure while reading gives null, the same result as having no stored selection.
            try {
                val flow = IDrivePhotosApp.instance.userRepo.observeAutoBackupPreferences()
                flow.firstOrNull()
            } catch (e: Exception) {
                null
            }
        }

    val isAutoUpload: Boolean
        get() = runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeWifiOnly()
            flow.firstOrNull() == true
        }

    val logRootedDevice: Boolean
        get() = runBlocking {
            IDrivePhotosApp.instance.userRepo.isRootedDeviceShown()
        }

    val isFirstRemoteSyncingCompleted: Boolean
        get() = runBlocking {
            val flow = IDrivePhotosApp.instance.userRepo.observeTermsFlag()
            // first() throws NoSuchElementException if the flow completes without emitting, where
            // the other members would fall back to false.
            flow.first() == true
        }

    // Returns the stored client id, first saving a random 16-character one when none is stored.
    val ws_client: String?
        get() = runBlocking {
            val repo =  IDrivePhotosApp.instance.userRepo
            val data = repo.observeWsClient().firstOrNull()

            // Both null and empty values cause a new id to be generated.
            if (data.isNullOrEmpty()) {
                val sample = run {
                    // The bound 62 is exclusive, which matches the alphabet size, so every index
                    // is valid.
                    val charPool = Random().ints(16, 0, 62)
                        .asSequence()
                        .map(CharFromIndex())
                        .joinToString("")
                    charPool
                }
                repo.saveWsClient(sample)
            }
            // Reads the value again after saving, so the caller gets what the repository actually
            // stored.
            repo.observeWsClient().firstOrNull()
        }

    /**
     * Read once, when the object is first initialised.
     */
    val deviceModel: String = Build.MODEL

    // An account that held no files at sign-in.
    val isNewAccount: Boolean
        get() = loginResponse?.isEmpty == true

    // The plan the account's quota answer gave (QuotaLoader stores it).
    val isPlanFree: Boolean
        get() = runBlocking {
            IDrivePhotosApp.instance.userRepo
                .observeIsPlanFree().first() == true
        }

}

/*
 * Holds the auth-screen state that the screens share: the current login request and response, the
 * entered email and a toolbar LiveData. Session clearing and excluded-folder cleanup are launched
 * on ioScope and return at once. Saving the login response blocks the caller until the repository
 * finishes. The two builders return toolbar configurations: one with a back button and title, and
 * one that disables the toolbar.
 */
package com.evlanix.photos.android.user.viewmodels

import androidx.lifecycle.MutableLiveData
import app.common.CommonData
import app.logging.AppLogger
import app.media.sync.MediaSyncScheduler
import app.remote.PhotosApi
import app.user.repository.UserRepository
import app.media2.LocalDataSource
import photos.upload.store.UploadRepository
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.user.data.model.LoginResponse
import com.evlanix.photos.android.user.data.model.ToolBarUIResources
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AuthViewModel(
    networkMonitor: NetworkMonitor,
    private val userRepo: UserRepository,
    private val remoteDataSource: PhotosApi,
    private val localDataSource: LocalDataSource,
    private val uploadDataSource: UploadRepository
) : BaseViewModel(networkMonitor) {

    @JvmField
    var toolBarUIResources = MutableLiveData<ToolBarUIResources>()
    lateinit var currentLoginRequest: LoginRequest
    /**
     * Must be assigned before saveLoginResponse or refreshUserData runs, or the lateinit read
     * throws.
     */
    lateinit var currentLoginResponse: LoginResponse
    var email = ""

    fun callGenerateTokenApi() {
        // Offline, nothing happens and no message is posted.
        if (networkMonitor.isNetworkConnected()) {
            ioScope.launch {
                AppLogger.instance.log("Generate token api started at ${System.currentTimeMillis()}")
                remoteDataSource.clearSession()
            }
        }
    }

    fun clearAlbumMediaData() {
        ioScope.launch {
            // If excludedFolder or its included list is null, the outer let yields null and the
            // run branch only queues the sync.
            CommonData.excludedFolder?.let { excludedFolder ->
                excludedFolder.included?.let { directories ->
                    userRepo.saveAutoBackupPreferencesExcludedFolder(directories, excludedFolder.excluded)
                    // Upload entries are marked failed before the local items for the same paths
                    // are deleted, and the sync is queued last.
                    uploadDataSource.markFailed(ArrayList(directories.map { it.path }))
                    localDataSource.deleteItems(ArrayList(directories.mapNotNull { it.path }))
                    MediaSyncScheduler.enqueueLocalSync(true)
                }
            } ?: run {
                MediaSyncScheduler.enqueueLocalSync(true)
            }
        }
    }

    /** Stores the user's data of the sign-in that sign-up and key validation end with, as a password login does. */
    fun refreshUserData() {
        saveLoginResponse()
    }

    /** Stores the signed-in session before anything reads it (the gallery opens right after). */
    fun saveLoginResponse() {
        runBlocking { userRepo.saveLoginResponse(currentLoginResponse) }
    }

    /**
     * A null title becomes an empty string; both icons stay hidden.
     */
    fun createToolBarUIResources(title: String?): ToolBarUIResources {
        return ToolBarUIResources(
            settingIconVisibility = false,
            iDriveIconVisibility = false,
            backButtonEnabled = true,
            titleEnabled = true,
            title = title ?: ""
        )
    }

    fun createDefaultToolBarUIResources(): ToolBarUIResources {
        return ToolBarUIResources(
            settingIconVisibility = false,
            iDriveIconVisibility = true,
            backButtonEnabled = false,
            titleEnabled = false,
            diableToolBar = true
        )
    }
}

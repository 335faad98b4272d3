/*
 * Shared view-model base for the app's screens. The repository and manager fields are set from
 * outside after construction, and every lazy LiveData and most methods read them. It exposes
 * repository flows as LiveData, watches WorkManager work tagged DO_LOGOUT to raise a logout
 * signal, and posts user-facing text through messageData. Uploads start in triggerUpload: it flags
 * local rows, may merge server rows built by mapRemoteMedia, and then queues pending media in
 * startInitialUploading, which checks the connection through isUploadAllowed. Restores start in
 * startRestore: getFilesToDownload decides between handleFilesAlreadyRestored and restoreFiles.
 * Logout paths clear stored data through cleanDataForLogout.
 */
package com.evlanix.photos.android.base.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import app.common.CombinedLiveData
import app.common.CommonData
import app.common.buildLocationText
import app.common.cleanDataForLogout
import app.common.formatTimestamp
import app.common.getApiErrorAction
import app.common.getMimeType
import app.common.logFirebase
import app.common.substringAfterDash
import app.common.ValueHolder
import app.keystore.AuthInfoRepository
import app.logging.AppLogger
import app.media.Location
import app.media.MediaFilter
import app.media.MediaInfo
import app.media2.LocalDataSource
import app.notification.FileDownloadManager
import app.notification.RestoreNotifications
import app.remote.PhotosApi
import app.upload.notify.FileUploadManager
import app.upload.notify.NotificationHelper
import app.user.repository.UserRepository
import app.coroutines.CoroutineLauncher
import app.extensions.ViewUtils
import app.basevm.jobs.restoreFiles
import app.util.json.gson
import com.google.gson.JsonSyntaxException
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.media.data.model.remote.CaptureDate
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia
import com.evlanix.photos.android.upload.data.model.ApiErrorAction
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus
import com.evlanix.photos.android.user.data.model.LoginResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.Locale

open class BaseViewModel(val networkMonitor: NetworkMonitor) : ViewModel() {
    /**
     * These must be assigned before any lazy property or method below uses them; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userRepoI: UserRepository
    lateinit var localDataSourceI: LocalDataSource
    lateinit var fileUploadManagerI: FileUploadManager
    lateinit var fileDownloadManagerI: FileDownloadManager
    lateinit var remoteDataSourceI: PhotosApi
    lateinit var secureAuthRepoI: AuthInfoRepository
    var isPending: Boolean = false
    var isHandled: Boolean = false
    /**
     * Set while remote rows are being merged into the media table, so that a second merge waits.
     */
    var isAddingRemoteData: Boolean = false

    /**
     * This job is the parent only of ioScope, so cancelling ioScope in onCleared stops its
     * children. backgroundScope has its own job, and onCleared does not cancel it.
     */
    val job = Job()
    val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
    val backgroundScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * The scope the screens launch this view model's work on; cancelled when the view model is
     * cleared.
     */
    val coroutineScope: CoroutineScope
        get() = viewModelScope

    /**
     * Each message is wrapped in a ValueHolder and posted, so it can be sent from any thread.
     * message is the same object under another name.
     */
    val messageData: MutableLiveData<ValueHolder<String>> = MutableLiveData()
    val message: MutableLiveData<ValueHolder<String>> = messageData

    /**
     * Lazy, so the repository is first read when a screen observes this, and userRepoI must be set
     * by then.
     */
    val uploadState by lazy { liveData { emitSource(userRepoI.observeUploadStatus().asLiveData()) } }
    /**
     * A null value from the onboarding flow counts as false.
     */
    val restoreAllSelected: LiveData<Boolean> by lazy { userRepoI.observeOnboardingDone().map { it == true }.asLiveData() }
    val storageInfo by lazy { userRepoI.observeQuotaUsed().asLiveData() }
    val logoutData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Follows every WorkManager job tagged DO_LOGOUT. If any job's progress reports doLogout,
        // all work is cancelled and true is posted.
        addSource(WorkManager.getInstance(IDrivePhotosApp.appContext).getWorkInfosByTagLiveData("DO_LOGOUT")) { workInfoList ->
            // act only if user is not yet logged-out
            if (value != true) {
                var doLogout = false
                for (workInfo in workInfoList) {
                    if (workInfo.progress.getBoolean("doLogout", false)) {
                        doLogout = true
                    }
                }

                // update value only if state is indeed 'true'
                if (doLogout) {
                    WorkManager.getInstance(IDrivePhotosApp.appContext).cancelAllWork()
                    postValue(doLogout)
                }
            }
        }
    }
    val logout: MediatorLiveData<Boolean> = logoutData

    val downloadStatus by lazy {
        // Pairs the total count with the restored count. Each is read once from the session store
        // by a one-shot liveData block, so neither refreshes by itself.
        CombinedLiveData(
            liveData { emit(IDrivePhotosApp.instance.sessionStore.getTotalCount()) },
            liveData { emit(IDrivePhotosApp.instance.sessionStore.getRestoredCount()) }
        )
    }

    val accountInfo by lazy {
        userRepoI.observeLoginResponse().asLiveData()
    }

    val remoteDataSyncing: LiveData<String> by lazy {
        userRepoI.getRemoteDataSyncing().asLiveData()
    }

    val passcodeEnabled: LiveData<Boolean> by lazy { userRepoI.isPasscodeEnabled().asLiveData() }

    /**
     * True once an upload met an auth token error; the authenticated screens then sign out.
     */
    val authTokenError: LiveData<Boolean> by lazy { userRepoI.isAuthTokenErrorUploadOff().asLiveData() }

    /**
     * The remote sync state that the screens watch: "false" when the server's list is in and can be merged.
     */
    fun getSocketStatus(): LiveData<String> = remoteDataSyncing

    /**
     * Runs when a restore finds nothing left to fetch. It clears restore notifications, marks the
     * restore complete, and turns off auto login and notifications before telling the user.
     */
    internal suspend fun handleFilesAlreadyRestored() {
        RestoreNotifications.cancelRestoreNotifications()
        userRepoI.setIsRestoreCompleted(true)
        userRepoI.setAutoLogin(false)
        userRepoI.setNotificationsEnabled(false)
        val string = IDrivePhotosApp.appContext.getString(R.string.error_files_already_restored)
        showMessage(string)
    }

    // Stores the login response without the user's credentials
    private suspend fun saveLoginResponse(response: LoginResponse?) {
        // The fields are cleared on the object that was passed in, so a caller sharing that
        // object, such as CommonData.loginResponse, loses them too.
        response?.username = null
        response?.password = null
        response?.encPassword = null
        response?.token?.authToken = null
        if (response != null) {
            userRepoI.saveLoginResponse(response)
        }
    }

    /**
     * A null list maps to null and nothing is inserted. An empty list is still passed to
     * insertMediaInfo.
     */
    internal suspend fun addRemoteDataToMediaInfo(list: List<RemoteMedia>?) {
        val mediaList = mapRemoteMedia(list)
        if (mediaList != null) {
            localDataSourceI.insertMediaInfo(mediaList)
        }
    }

    internal suspend fun syncLocalRemoteData() {
        // Every row returned here is flagged as uploaded and present on the device, and all of
        // them are written back in one update.
        val list = localDataSourceI.getCommonLocalRemote()
        AppLogger.instance.log("syncLocalRemoteData getMappedRemoteFiles size-  " + list.size)
        for (media in list) {
            media.isUploaded = true
            media.isPresentInDevice = true
        }
        localDataSourceI.updateMedia(list)
    }

    suspend fun startInitialUploading() {
        // Checked once for the whole batch. Without a usable connection, every pending item is
        // queued as PAUSED rather than dropped, and isUploadAllowed has already told the user why.
        val canUpload = isUploadAllowed(false, true)
        ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
        ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)
        val files = localDataSourceI.getPendingMediaList()
        val uploadItems: List<UploadItem> = files.map { media ->
            if (canUpload) {
                fileUploadManagerI.createUploadItem(media)
            } else {
                fileUploadManagerI.createUploadItem(media, UploadStatus.PAUSED)
            }
        }
        // Items go to the batch first; then the worker is started to process them.
        fileUploadManagerI.startBatchProcessing(uploadItems)
        fileUploadManagerI.startUploadWorker()
    }

    suspend fun startRestore() {
        AppLogger.instance.log(
            "start restore getIsRestoreAllSelected: " + userRepoI.observeOnboardingDone().first() +
                " getIsRestoreRunning: " + userRepoI.observeTermsAccepted().first() + ' '
        )
        // The log calls these two flags restore-all-selected and restore-running. A restore goes
        // ahead only when the first is true and the second is not.
        if (userRepoI.observeOnboardingDone().first() != true) {
            return
        }
        if (userRepoI.observeTermsAccepted().first() != true) {
            AppLogger.instance.log("start restore")
            // Runs on backgroundScope, so this function returns before the scan ends, and the scan
            // continues after the view model is cleared.
            backgroundScope.launch {
                // With the limit on, the scan stops at 500 missing files. That is enough to tell
                // whether anything is left to restore.
                val files = getFilesToDownload(localDataSourceI.getUploadedMedia(), true)
                if (files.isEmpty()) {
                    handleFilesAlreadyRestored()
                } else {
                    restoreFiles(this@BaseViewModel)
                }
            }
        }
    }

    suspend fun triggerUpload() {
        // Awaited so that local rows are flagged before the remote merge and the upload queue read
        // the table.
        ioScope.async { syncLocalRemoteData() }.await()
        val remoteSyncing = userRepoI.getRemoteDataSyncing().first()
        // Server rows are merged only when the sync state is "false" or empty. The merge runs in
        // the background, and the state is reset to empty straight away without waiting for it.
        if (remoteSyncing == "false" || remoteSyncing == "") {
            backgroundScope.launch {
                addRemoteDataToMediaInfo(localDataSourceI.getAllRemoteData())
            }
            clearRemoteDataSyncing()
        }
        // Nothing below runs while sync is paused; a null flag counts as not paused.
        if (userRepoI.observeSyncPaused().first() != true) {
            ioScope.launch {
                FileUploadManager.initMaxWorks()
            }
            // The pending list is queued, and the launch logged to Firebase, only when auto upload
            // is on.
            if (CommonData.isAutoUpload) {
                startInitialUploading()
                logFirebase("default_upload_by_launch", "success", "DefaultUploadByLaunch")
            }
        }
    }

    /**
     * Cancels ioScope and its job. Work on backgroundScope, and on the scopes created in
     * cleanDataOnLogout, keeps running.
     */
    override fun onCleared() {
        ioScope.cancel()
    }

    fun cancelAllDownloadWorkers() {
        AppLogger.instance.log("cancelAllDownloadWorkers")
        backgroundScope.launch {
            fileDownloadManagerI.handleCancelAll(false)
        }
    }

    // Returns whether the current connection may be used for transfers and tells the user when not
    fun isUploadAllowed(silent: Boolean = false, showNotification: Boolean = true): Boolean {
        val mobileDataAllowed = CommonData.useCellularData()
        val wifi = networkMonitor.isWifi()
        // Having no connection always fails with a message, even when silent is true.
        if (!networkMonitor.isNetworkConnected()) {
            val string = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            showMessage(string)
            return false
        }
        // silent suppresses the notification and message only in the case where Wi-Fi is off and
        // cellular data is not allowed.
        if (silent && !wifi && !mobileDataAllowed) {
            return false
        }
        // Example: on cellular with cellular data disallowed and silent false, the Wi-Fi
        // notification is shown if showNotification is true, then the message, and false is
        // returned.
        if (!wifi && !mobileDataAllowed) {
            if (showNotification) {
                NotificationHelper.showWifiDisconnectedNotification()
            }
            val string = IDrivePhotosApp.appContext.getString(R.string.wifi_disconnected_cellular_data)
            showMessage(string)
            return false
        }
        return true
    }

    fun cleanDataOnLogout(onCleaned: () -> Unit) {
        // onCleaned runs on the main thread, and only after cleanDataForLogout has returned.
        CoroutineScope(Dispatchers.IO).launch {
            cleanDataForLogout(
                userRepoI,
                localDataSourceI,
                fileUploadManagerI,
                fileDownloadManagerI,
                remoteDataSourceI,
                secureAuthRepoI
            )
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    onCleaned()
                }
            }
        }
    }

    fun handleErrorForMessage(message: String?) {
        // A null message is treated as an empty string. The message is shown in every case, but
        // only the first matching flag is acted on, checked in this order: logoutRequired,
        // generateToken, changeMainServer, showNotification.
        val action: ApiErrorAction = getApiErrorAction(message ?: "")
        showMessage(action.message)
        AppLogger.instance.log("handleErrorForMessage -- " + action.message)
        if (action.logoutRequired) {
            handleLogoutOnError(true)
        } else if (action.generateToken) {
            backgroundScope.launch {
                remoteDataSourceI.clearSession()
            }
        } else if (action.changeMainServer) {
            backgroundScope.launch {
                remoteDataSourceI.getServerTime()
            }
        } else if (action.showNotification) {
            backgroundScope.launch {
                fileUploadManagerI.handleCancelAll(false)
            }
        }
    }

    fun handleLogoutOnError(showError: Boolean) {
        if (showError) {
            showMessage("There was a some problem. Please login again")
        }
        backgroundScope.launch {
            // The cleanup is skipped when a logout is already flagged or no login response is
            // held.
            val loggingOut = userRepoI.logout().first() == true
            val hasLogin = CommonData.loginResponse != null
            if (loggingOut || !hasLogin) {
                return@launch
            }
            // The logout flag is set before cleaning, so later calls see it and stop early.
            userRepoI.setDoLogout(true)
            cleanDataForLogout(
                userRepoI,
                localDataSourceI,
                fileUploadManagerI,
                fileDownloadManagerI,
                remoteDataSourceI,
                secureAuthRepoI
            )
            // This gives observers the same signal that DO_LOGOUT work produces.
            logoutData.postValue(true)
        }
    }

    // Keeps the files that are not yet present on the device, at most 500 when limited
    fun getFilesToDownload(list: List<MediaInfo>, limitResults: Boolean): List<MediaInfo> {
        val files: MutableList<MediaInfo> = ArrayList()
        for (media in list) {
            // Rows without a stored path are looked up by name in the download folder.
            val path = if (media.mediaPath.isNullOrEmpty()) {
                CoroutineLauncher.getDownloadPath() + "/" + media.name
            } else {
                media.mediaPath
            }
            // A file counts as present if it exists at that path, exists in the fixed download
            // folder, or is found on the device by name and size. It is kept only when all three
            // checks fail.
            if (!CoroutineLauncher.fileExists(path!!) &&
                !CoroutineLauncher.fileExists("/storage/emulated/0/Download/Acme_Gallery_Download/" + media.name) &&
                !CoroutineLauncher.isFileOnDevice(IDrivePhotosApp.appContext, media.name, media.size)
            ) {
                files.add(media)
                // A kept row that was marked present is reset to not present and not downloaded.
                // This changes the objects the caller passed in.
                if (media.isPresentInDevice) {
                    media.isPresentInDevice = false
                    media.isDownloaded = false
                }
            }
            // The check runs after each add, so with the limit on the list stops at exactly 500
            // items.
            if (limitResults && files.size == 500) {
                break
            }
        }
        return files
    }

    /**
     * Turns server rows into MediaInfo rows. It returns null only for a null list.
     */
    fun mapRemoteMedia(list: List<RemoteMedia>?): List<MediaInfo>? {
        return list?.map { media ->
            val name = media.name
            val mimeType = if (name != null) getMimeType(name) else null
            // The type comes from the name's MIME type: image gives 1, video gives 3, and anything
            // else, or no name, gives 0.
            val mediaType = if (mimeType != null) {
                if (mimeType.startsWith("image")) 1 else if (mimeType.startsWith("video")) 3 else 0
            } else {
                0
            }
            // Example: a chk of "abc_2" gives the id "abc".
            val chkId = media.chk.toString().substringBefore("_")
            val isStarred = media.attribStar == "1"
            val captureDate = media.captureDate
            // captureDate holds JSON. If the JSON is bad, date is null and the creation time falls
            // back to the row's own creationTime.
            val date: CaptureDate? = try {
                gson.fromJson(captureDate, CaptureDate::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            var creationTime: String? = date?.creationTime ?: media.creationTime
            var fullAddress = ""
            // With no creation time, lmd is parsed as yyyy/MM/dd HH:mm:ss into epoch milliseconds
            // as text. With no lmd, the creation time stays empty.
            if (creationTime.isNullOrEmpty()) {
                val lmd = media.lmd
                creationTime = if (lmd == null) {
                    ""
                } else {
                    SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(lmd)?.time.toString()
                }
            }
            val videoDuration = if (date != null) {
                val videoDur = date.videoDur
                // A fractional duration is read as seconds and turned into whole milliseconds:
                // "12.5" gives "12500". Whole values are kept as they are, and a missing date
                // gives "0".
                if (videoDur != null && videoDur.contains(".")) {
                    ((date.videoDur?.toDouble() ?: 0.0) * 1000).toLong().toString().substringBeforeLast(".")
                } else {
                    date.videoDur
                }
            } else {
                "0"
            }
            val photoType = date?.photoType ?: "0"
            val captureDateText = media.captureDate
            val locationText = media.location
            var latLong = listOf("0.0", "0.0")
            // When captureDate is present, coordinates come only from its latLong, and location is
            // ignored even if latLong is missing. Otherwise they come from location. Both use "x"
            // as the separator: "12.3x45.6" gives 12.3 and 45.6, while "x" or a missing value
            // leaves 0.0 and 0.0.
            if (captureDateText != null) {
                val captureDateInfo: CaptureDate? = try {
                    gson.fromJson(captureDateText, CaptureDate::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
                val latLongText = captureDateInfo?.latLong
                if (latLongText != null && !latLongText.equals("x", ignoreCase = true)) {
                    latLong = latLongText.split("x")
                }
            } else if (locationText != null && !locationText.equals("x", ignoreCase = true)) {
                latLong = locationText.split("x")
            }
            // An empty creation time gives an empty date.
            val formattedDate = if (creationTime != "") formatTimestamp(creationTime) else ""
            val addressText: String
            val location: Location?
            val rawAddress = media.address
            // An address made only of digits is not parsed and yields no text and no location.
            if (rawAddress != null && !TextUtils.isDigitsOnly(rawAddress)) {
                val address = media.address
                val type = AddressTypeToken().type
                try {
                    // The JSON is parsed twice: once to build the text, whose part after the dash
                    // becomes addressText, and once for the stored Location. A parse error leaves
                    // the full text empty and the location null.
                    fullAddress = buildLocationText(gson.fromJson<Location>(address, type))
                } catch (e: JsonSyntaxException) {
                    AppLogger.instance.log(e.toString())
                }
                addressText = substringAfterDash(fullAddress)
                location = try {
                    gson.fromJson<Location>(media.address, AddressTypeToken().type)
                } catch (e: JsonSyntaxException) {
                    null
                }
            } else {
                addressText = ""
                location = null
            }
            // A size whose text is not all digits becomes 0.
            val size = if (TextUtils.isDigitsOnly(media.size.toString())) media.size.toString().toLong() else 0L
            // A creation time that is not a number gives a null timestamp.
            val creationMillis = creationTime.toLongOrNull()
            MediaInfo(
                chkId, formattedDate, mediaType, null, null, media.name, size, creationMillis,
                latLong[0], latLong[1], null, addressText, isStarred, null, media.saveTime, media.path,
                media.uniqueID, media.deviceID, media.thumbExists == true, null, null, media.os, media.lmd,
                true, false, false, location, false, null, null, videoDuration, photoType
            )
        }
    }

    fun updateLoginResponse() {
        // Credentials are read from CommonData.loginResponse and saved with the current passcode
        // key before saveLoginResponse strips them from that same object. Reversing these two
        // steps would save null credentials.
        ioScope.launch {
            val response = CommonData.loginResponse
            val authRepo = secureAuthRepoI
            val username = response?.username
            val password = response?.password
            val encPassword = response?.encPassword
            val authToken = response?.token?.authToken
            val credentialKey = authRepo.observeAuthInfo().first()?.passcodeKey
            authRepo.saveCredentials(username, password, authToken, credentialKey, encPassword)
            saveLoginResponse(response)
        }
    }

    fun clearRemoteDataSyncing() {
        backgroundScope.launch {
            // triggerUpload treats an empty state like "false", so resetting it lets the next
            // trigger merge server rows again.
            userRepoI.setRemoteDataSyncing("")
        }
    }

    fun showMessage(message: String) {
        // postValue lets any thread send a message. When several are posted quickly, only the
        // latest reaches observers.
        messageData.postValue(ValueHolder(message))
    }
}

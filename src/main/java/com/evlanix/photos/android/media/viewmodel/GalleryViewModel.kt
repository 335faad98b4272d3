package com.evlanix.photos.android.media.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.internal.helper.network.NetworkStatus
import com.evlanix.photos.android.media.data.model.Tree
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaRequest
import com.evlanix.photos.android.media.data.model.remote.RemoteMediaResponse
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus
import com.evlanix.photos.android.upload.data.model.UploadStatus
import com.evlanix.photos.android.upload.data.model.UploadStatusCount
import app.common.CommonData
import app.notification.FileDownloadManager
import media.viewmodel.jobs.DeleteFilesFromDbJob
import media.viewmodel.jobs.DeleteServerFilesJob
import app.basevm.jobs.AddAllRemoteMediaContinuation
import app.basevm.jobs.NewUserUploadCoroutine
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media2.LocalDataSource
import app.logging.AppLogger
import app.media.MediaInfo
import media.MediaItem
import app.media.MediaUploadCount
import app.remote.PhotosApi
import app.media.selection.SelectionCount
import app.media.sync.MediaSyncScheduler
import photos.upload.store.UploadRepository
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class GalleryViewModel(
    private val remoteDataSource: PhotosApi,
    private val localDataSource: LocalDataSource,
    private val networkMonitor: NetworkMonitor,
    private val uploadDataSource: UploadRepository,
    private val fileUploadManager: FileUploadManager,
    private val fileDownloadManager: FileDownloadManager,
    private val userRepo: UserRepository
) :
    BaseViewModel(networkMonitor) {
    private var remoteRetried = false
    var mediaSection: MediaItem.MediaSection? = null
    var isAutoUpload = false
    var loading = MutableLiveData<Boolean>()
    private val deleteInProgress = MutableLiveData<Boolean>(false)
    val deleteInProgressData = deleteInProgress
    val editMode = MutableLiveData<Boolean>(false)
    val editModeData = editMode
    private val favoritesUpdated = MutableLiveData<Boolean>(null)
    private val remoteLoading = MutableLiveData<Boolean>(false)
    val remoteLoadingLazy by lazy { remoteLoading }
    private val syncing = MutableLiveData<Boolean>()
    val localCountLazy by lazy { localDataSource.getMediaCount() }
    private val restoreDone = MutableLiveData<Boolean>(false)
    val restoreDoneData = restoreDone
    var tempSelectedFiles: HashMap<String, MediaItem> = HashMap()
    val selectionCount = MutableLiveData<SelectionCount>()
    val selectionCountData = selectionCount
    private val hasPending = MutableLiveData<Boolean>()
    val description = MutableLiveData<String>()
    var descriptionData = description
    val title = MutableLiveData<String>("")
    var titleData = title
    val autoBackupEnabled = MutableLiveData<Boolean>(false)
    var autoBackupEnabledData = autoBackupEnabled
    val limitReached = MutableLiveData<Boolean>(false)
    val limitReachedData = limitReached
    /**
     * Read once, when the view model is built.
     */
    var isEmptyResponse = CommonData.getLoginResponse()?.isEmpty ?: false
    val networkStatus: LiveData<NetworkStatus> = networkMonitor.getNetworkStatus()
    val autoUploadFlag = userRepo.isMobileDataUploadAllowed().asLiveData()

    private val deviceName = MutableLiveData<String>()
    val deviceNameData = deviceName
    var selectedIds = LinkedHashSet<String>()
    val selectedFiles: ArrayList<String> = arrayListOf()
    /**
     * Cleared whenever auto backup is turned off.
     */
    private var pendingUploadMap: HashMap<String, Int>? = HashMap()
    val uploadingItems: LiveData<List<CurrentUploadingItem>> = uploadDataSource.getCurrentUploadingItems()

    private val uploadedPaths = HashSet<String>()

    /**
     * Every handler below changes this one uiRes object, so each source sees the fields the others
     * last wrote.
     */
    var uiResources = MediatorLiveData<UploadProgressUIResources>().apply {
        val uiRes = UploadProgressUIResources()
        value = uiRes

        addSource(autoUploadFlag, Observer<Boolean> {
            // BACKUP_COMPLETE is left alone here, and nothing is published while it holds.
            if (uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE) {
                // On Wi-Fi the mobile-data flag has no effect. Off Wi-Fi, a false flag means
                // uploads cannot run. A true flag only clears an earlier ERROR.
                if (!networkMonitor.isWifi()) {
                    if (it == false) {
                        uiRes.isError = true
                        uiRes.progressStatus = UploadProgressUIStatus.ERROR
                    } else if (uiRes.progressStatus == UploadProgressUIStatus.ERROR) {
                        uiRes.isError = false
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                }
                postValue(uiRes)
            }
        })
        // Every change to a connected state, Wi-Fi or cellular, starts a fresh remote fetch.
        addSource(networkStatus, Observer<NetworkStatus> {
            if (it == NetworkStatus.NETWORK_WIFI || it == NetworkStatus.NETWORK_CELLULAR) {
                AppLogger.instance.log("GVM : Checking remote syncing")
                ioScope.launch {
                    getRemoteData()
                }
            }
            if (uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE) {
                if (it == NetworkStatus.NETWORK_WIFI) {
                    uiRes.isError = false
                    uiRes.progressStatus = UploadProgressUIStatus.NONE
                } else if (it == NetworkStatus.NETWORK_CELLULAR) {
                    if (autoUploadFlag.value == false) {
                        uiRes.isError = true
                        uiRes.progressStatus = UploadProgressUIStatus.ERROR
                    } else if (uiRes.progressStatus == UploadProgressUIStatus.ERROR) {
                        uiRes.isError = false
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                } else {
                    uiRes.apply {
                        progressStatus = UploadProgressUIStatus.ERROR
                        isError = true
                    }
                }
            }
            postValue(uiRes)
        })
        // totalUpload counts rows of every status, and remainingUpload only the ones not
        // COMPLETED. For 7 completed and 3 pending, the totals are 10 and 3.
        addSource(uploadDataSource.getUploadStatusCounts(), Observer<List<UploadStatusCount>> {
            uiRes.apply {
                totalUpload = 0
                remainingUpload = 0
            }
            it.forEach {
                if (it.status == UploadStatus.COMPLETED) {
                    uiRes.apply {
                        totalUpload += it.count
                    }
                } else {
                    uiRes.apply {
                        totalUpload += it.count
                        remainingUpload += it.count
                    }
                }
            }

            if (uiRes.remainingUpload == 0) {
                // An ERROR or BACKUP_COMPLETE state keeps its own text once the queue is empty.
                if (uiRes.progressStatus != UploadProgressUIStatus.ERROR
                    && uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE
                ) {
                    uiRes.title =
                        IDrivePhotosApp.appContext.getString(R.string.upload_preparing)
                    uiRes.description = ""
                    uiRes.progressStatus = UploadProgressUIStatus.PREPARING

                    // PREPARING was just set and remainingUpload is 0 in this branch. So this
                    // switches to AUTO_UPLOAD_OFF whenever uploads exist and auto backup is off.
                    if (uiRes.progressStatus == UploadProgressUIStatus.PREPARING
                        && uiRes.totalUpload > 0 && uiRes.remainingUpload == 0
                        && !uiRes.autoBackUpEnabled
                    ) {
                        uiRes.progressStatus = UploadProgressUIStatus.AUTO_UPLOAD_OFF
                    }

                    // The network check runs last, so it can still turn the status into ERROR.
                    applyNetworkStatus(this@GalleryViewModel, uiRes)
                }
            } else {
                // While in ERROR, the remaining count is not shown.
                if (uiRes.progressStatus != UploadProgressUIStatus.ERROR) {
                    uiRes.description =
                        (IDrivePhotosApp.appContext.getString(
                            R.string.upload_item_left,
                            uiRes.remainingUpload
                        ))
                    uiRes.title =
                        (IDrivePhotosApp.appContext.getString(R.string.upload_in_progress_txt))
                    uiRes.progressStatus = (UploadProgressUIStatus.UPLOADING)
                    applyNetworkStatus(this@GalleryViewModel, uiRes)
                }
            }

            postValue(uiRes)
        })

        // Status 0 counts as pending and 1 as uploaded; other statuses are ignored. A repeated
        // status row replaces the earlier count rather than adding to it.
        addSource(localDataSource.getUploadCounts(), Observer<List<MediaUploadCount>> {
            var uploadedCount = 0
            var pendingCount = 0
            it.forEach {
                if (it.status == 0) {
                    pendingCount = it.count
                } else if (it.status == 1) {
                    uploadedCount = it.count
                }
            }
            uiRes.totalMediaItem = pendingCount + uploadedCount

            // While the first local sync runs with no items found yet, the banner shows backup
            // complete.
            if (uiRes.firstLocalSyncRunning && uiRes.totalMediaItem == 0) {
                uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
            } else if (pendingCount > 0 || uploadedCount > 0) { //Has files to upload
                uiRes.allBackedUp = (pendingCount == 0)
                if (uiRes.allBackedUp) { //All files uploaded

                    uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
                } else {
                    // New pending files move a completed state back to NONE.
                    if (uiRes.progressStatus == UploadProgressUIStatus.BACKUP_COMPLETE) {
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                }
                postValue(uiRes)
            }
        })

        // Turning auto backup off forces AUTO_UPLOAD_OFF and drops the pending map. Turning it on
        // leaves the status unchanged.
        addSource(userRepo.isAutoBackupEnabled().asLiveData(), Observer<Boolean> {
            if (!it) {
                uiRes.progressStatus = UploadProgressUIStatus.AUTO_UPLOAD_OFF
                pendingUploadMap?.clear()
            }
            uiRes.autoBackUpEnabled = it
            postValue(uiRes)
        })

        addSource(userRepo.isFirstLocalSyncRunning().asLiveData(), Observer<Boolean> {
            // A null value counts as not running. Only the stored fields change here; they go out
            // with the next update from another source.
            uiRes.firstLocalSyncRunning = it ?: false

            if (uiRes.firstLocalSyncRunning && uiRes.totalMediaItem == 0) {
                uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
            }
        })
    }

    override fun c() {
        // The view model's scope is cancelled before the base class clean-up runs.
        scope.cancel()
        super.c()
    }


    companion object {
        @JvmStatic
        fun applyNetworkStatus(galleryViewModel: GalleryViewModel, uiResource: UploadProgressUIResources): UploadProgressUIResources {

            // On Wi-Fi the resource is returned unchanged.
            if (galleryViewModel.networkStatus.value == NetworkStatus.NETWORK_WIFI) {

            } else if (galleryViewModel.networkStatus.value == NetworkStatus.NETWORK_CELLULAR) {
                // On cellular, only a false mobile-data flag marks an error.
                if (galleryViewModel.autoUploadFlag.value == false) {
                    uiResource.apply {
                        isError = true
                        progressStatus = UploadProgressUIStatus.ERROR
                    }


                }
            } else {
                // Any other status, including one not yet known (null), is reported as an error.
                uiResource.apply {
                    progressStatus = UploadProgressUIStatus.ERROR
                    isError = true
                }

            }
            return uiResource
        }
    }


    /**
     * Refreshes the cached flag that updateSelectionCount puts into SelectionCount.
     */
    fun isAutoUploadEnabled(): Boolean {
        isAutoUpload = CommonData.isAutoUpload()
        return isAutoUpload
    }

    fun exitEditMode() {
        editMode.postValue(false)
        AppLogger.instance.log("Edit Mode - ${editModeData.value}")
    }

    fun deleteSelected() {
        // When server paths are listed, the server delete runs first. The local DB delete and the
        // clearing of the list wait for its callback. With no paths, only the local DB delete
        // runs.
        if (selectedFiles.size > 0) {
            ioScope.launch {
                DeleteServerFilesJob.run(this@GalleryViewModel, selectedFiles) {
                    deleteInProgress.postValue(false)
                    ioScope.launch {
                        DeleteFilesFromDbJob.run(this@GalleryViewModel)
                    }
                    selectedFiles.clear()
                }
            }

        } else ioScope.launch {
            DeleteFilesFromDbJob.run(this@GalleryViewModel)
        }
    }

    fun isSelected(mediaItem: MediaItem): Boolean {
        return when (mediaItem) {
            is MediaItem.MediaSectionItem -> {
                // Items are keyed by md5 and sections by key; both live in the same map.
                tempSelectedFiles.containsKey(mediaItem.media.md5)
            }
            is MediaItem.MediaSection -> {
                tempSelectedFiles.containsKey(mediaItem.key)
            }
        }
    }

    // Binary search over items sorted by creation date, newest first
    fun getSelectedIndex(
        input: List<MediaItem>,
        eleToSearch: CurrentUploadingItem
    ): Int {
        // Returns -1 when nothing matches. The list is sorted newest first, so the first item
        // holds the highest date and the last the lowest. Items with a null creation date compare
        // as 0.
        var index = -1
        val firstTimeDate = input.firstOrNull()?.media?.creationDate ?: 0L

        val lastTimeDate = input.lastOrNull()?.media?.creationDate ?: 0L

        // With an empty list both ends are 0, and the loop below never runs, so the result is -1.
        val timeDateRange = lastTimeDate..firstTimeDate

        var noMatch = false
        val creationDate = eleToSearch.creationDate
        // A null date, or one outside the list's span, cannot match, so the search is skipped.
        if (creationDate == null || !timeDateRange.contains(creationDate)) return index
        var start = 0
        var end = input.size - 1

        while (start <= end) {
            val mid = start + (end - start) / 2
            // The list runs newest first, so a smaller (older) target date lies to the right of
            // mid.
            if ((eleToSearch.creationDate ?: 0L) < (input[mid].media.creationDate ?: 0L)) {
                start = mid + 1
            } else if ((eleToSearch.creationDate ?: 0L) == (input[mid].media.creationDate ?: 0L)) {
                // Items can share a creation date, so the md5 decides the match. For dates [50,
                // 40, 40, 30] and a target dated 40 whose md5 is at index 2, mid is 1, the md5
                // differs, and the forward scan returns 2.
                if (input[mid].media.md5 == eleToSearch.md5) {
                    return mid
                } else {
                    var i = mid - 1
                    var j = mid + 1
                    var forwardNoMatch = false

                    // Scans right through the run of equal dates. It stops after checking the
                    // first item with a different date.
                    while (!forwardNoMatch && j < input.size) {
                        if (input[j].media.md5 == eleToSearch.md5) {
                            return j
                        }
                        if (input[j].media.creationDate != eleToSearch.creationDate) {
                            forwardNoMatch = true
                        }
                        j++
                    }

                    // Scans left the same way. If neither side finds the md5, -1 is returned
                    // without searching further.
                    while (!noMatch && i >= 0) {
                        if (input[i].media.md5 == eleToSearch.md5) {
                            return i
                        }
                        if (input[i].media.creationDate != eleToSearch.creationDate) {
                            noMatch = true
                        }
                        i--
                    }
                    return index
                }
            } else if ((eleToSearch.creationDate ?: 0L) > (input[mid].media.creationDate ?: 0L)) {
                end = mid - 1
            }
        }
        return index
    }

    fun getRemoteData() {
        ioScope.launch {
            // Offline, the loading flag is never set, so there is nothing to reset.
            if (!networkMonitor.isNetworkConnected) {
                val message =
                    IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
                showError(message)
                return@launch
            }
            remoteLoading.postValue(true)
            val loginResponse = CommonData.getLoginResponse()
            if (loginResponse?.dedupDevices == null) {
                showError("There was a some problem. Please login again")
                return@launch
            }
            val dataSource = CommonData.getDataSource()
            dataSource?.let { mediaDataSource ->
                userRepo.setSyncing("true")
                val serverName = loginResponse.servername ?: return@let
                val getRemote = RemoteMediaRequest(
                    deviceId = loginResponse.dedupDevices.device_id ?: "",
                    encDevice = mediaDataSource.encDevice ?: "",
                    serverName = serverName,
                    username = mediaDataSource.username,
                    userpwd = mediaDataSource.password,
                    platform = CommonData.getDeviceModel()
                )
                val start = System.currentTimeMillis()
                val result = remoteDataSource.getRemoteMedia(getRemote)
                // Remote errors and a missing data source still reach the loading reset at the
                // end.
                if (result.c()) {
                    restoreDone.postValue(false)
                    val data = result.b as RemoteMediaResponse?
                    if (data?.message == "SUCCESS") {
                        remoteRetried = false
                        AppLogger.instance.log("remote files fetched")
                        // The response's e-tag header is kept as the session id.
                        val eTag = result.a.H.e("e-tag")
                        eTag?.let {
                            userRepo.saveSessionId(it)
                        }
                        val desc = (result.b as RemoteMediaResponse?)?.desc
                        // "NO CHANGES" ends the sync without touching cached remote media.
                        if (desc == "NO CHANGES") {
                            userRepo.setSyncing("")
                            userRepo.clearCache()
                            AppLogger.instance.log("getRemoteData browseFolder api -- NO CHANGES")
                            refreshAfterNoChanges()
                        } else {
                            val remoteMedias =
                                (result.b as RemoteMediaResponse?)?.contents ?: return@let
                            if (remoteMedias.isNotEmpty()) {
                                val size = remoteMedias.size
                                eventReporter().logApiEvent(
                                    size.toString() + " " + IDrivePhotosApp.appContext.getString(R.string.files_saved_in_server),
                                    "/sc/evs/browseFolder",
                                    false
                                )
                                AppLogger.instance.log("remote files size-> $size")
                                val currentDataSource = CommonData.getDataSource() ?: return@let
                                //Logout during ongoing remote call
                                if (mediaDataSource.username != currentDataSource.username) return@let

                                val mapping = remoteMedias.map {
                                    RemoteMedia(
                                        id = it.id,
                                        name = it.name ?: "",
                                        path = it.path,
                                        size = it.size,
                                        deviceID = it.deviceID,
                                        uniqueID = it.uniqueID,
                                        os = it.os,
                                        lmd = it.lmd,
                                        thumbExists = it.thumbExists,
                                        attribStar = it.attribStar,
                                        location = it.location,
                                        captureDate = it.captureDate,
                                        saveTime = it.saveTime,
                                        chk = it.chk,
                                        creationTime = it.chk.toString().substringBefore("_")
                                    )
                                }
                                AppLogger.instance.log("remote files mapping done.. size-> ${mapping.size}")
                                localDataSource.saveRemoteMedia(mapping)
                                notifyMediaChanged()
                                val localCount = localDataSource.getLocalMediaCount()

                                // With no local media, every remote item is added by a separate
                                // job instead of a refresh.
                                if (localCount > 0) {
                                    refreshAfterLocalSave()
                                } else {
                                    ioScope.launch {
                                        AddAllRemoteMediaContinuation.run(this@GalleryViewModel)
                                    }
                                }
                                val time = System.currentTimeMillis() - start
                                val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
                                AppLogger.instance.log(
                                    "Duration for caching $size remote files - $seconds sec / $time MilliSec"
                                )

                                delay(200)
                                MediaSyncScheduler.ensureNewMediaObserver()
                            } else {
                                userRepo.setSyncing("")
                                userRepo.clearCache()
                                // An empty server listing marks the saved login response as empty
                                // and starts the new-user upload flow.
                                val emptyLoginResponse = CommonData.getLoginResponse()
                                if (emptyLoginResponse != null) {
                                    emptyLoginResponse.isEmpty = true
                                    userRepo.saveLoginResponse(emptyLoginResponse)
                                }
                                ioScope.launch {
                                    NewUserUploadCoroutine.run(this@GalleryViewModel)
                                }
                                AppLogger.instance.log("getRemoteData browseFolder api -- empty list")
                            }
                        }
                    } else {
                        userRepo.setSyncing("")
                        userRepo.clearCache()
                        val errorDesc = (result.b as RemoteMediaResponse?)?.desc
                        if (errorDesc != null) {
                            showMessage(errorDesc)
                            remoteDataSource.logApiEvent(errorDesc, "/sc/evs/browseFolder", true)
                        }
                    }
                } else {
                    // Only one retry happens per run of failures, since the flag clears only after
                    // a SUCCESS message. getRemoteData only launches and returns, so the flag is
                    // set before the retry runs.
                    if (!remoteRetried) {
                        getRemoteData()
                        remoteRetried = true
                    }
                    AppLogger.instance.log("getRemoteData failed $result")
                    userRepo.setSyncing("")
                    userRepo.clearCache()
                }
            }
            remoteLoading.postValue(false)
        }
    }

    fun saveRestoreSelected(restore: Boolean) {
        scope.launch {
            userRepo.setAutoBackupEnabled(restore)
            userRepo.setLoggedIn(restore)
        }
    }

    fun toggleEditMode() {
        // A null edit mode counts as off, so the first toggle turns it on.
        editMode.postValue(!(editMode.value ?: false))
        AppLogger.instance.log("Edit Mode - ${editModeData.value}")
    }

    fun updateFavorites(mark: Boolean) {
        val selectedFiles = arrayListOf<String>()
        val favRemoved = arrayListOf<String>()
        val favItems = arrayListOf<MediaInfo>()
        val count = selectionCountData.value?.count ?: 0
        var refresh = booleanArrayOf(false)
        // More than 500 selected items are refused without any local or server change.
        if (count <= 500) {
            scope.launch {
                if (!networkMonitor.isNetworkConnected) {
                    val message =
                        IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
                    showError(message)
                    toggleEditMode()
                    return@launch
                }
                tempSelectedFiles.forEach { (_, media) ->
                    if (media is MediaItem.MediaSectionItem) {
                        val mediaInfo = media.media
                        val target = mediaInfo.path
                        val current = mediaInfo.isFavorite
                        // s is true only when the item's state would change: marking a
                        // non-favorite, or unmarking a favorite.
                        val s = if (mark) !current else current
                        // Only uploaded items go to the server, and their paths always get a
                        // leading "/".
                        if (mediaInfo.isUploaded && s) {
                            if (target.startsWith("/"))
                                selectedFiles.add(target)
                            else selectedFiles.add("/$target")
                        }

                        if (s) {
                            mediaInfo.isFavorite = mark
                            favItems.add(mediaInfo)
                            refresh[0] = true
                        }
                    }
                }
                // Edit mode is toggled before the local save, so the selection UI closes even if
                // the server call fails.
                toggleEditMode()
                localDataSource.updateMedia(favItems)
                if (refresh[0]) {
                    favoritesUpdated.postValue(true)
                } else {
                    favoritesUpdated.postValue(false)
                }
                // When only local items changed, no server call is made.
                if (selectedFiles.size <= 0) return@launch
                val response = remoteDataSource.setFavorites(mark, selectedFiles)
                if (response?.c() == true) {
                    val treeResponse = response.b as Tree?
                    if (treeResponse?.message == "SUCCESS") {

                        treeResponse.item?.forEach {
                            it.path?.let {
                                favRemoved.add(it.removePrefix("/"))
                            }
                        }

                    } else {
                        treeResponse?.desc?.let { showMessage(it) }
                    }
                } else {
                    AppLogger.instance.log("Favorite api response --> ${response?.a?.E}")
                }
            }
        } else {
            val msg = IDrivePhotosApp.appContext.getString(R.string.favorites_files_limit_message)
            showError(msg)
            toggleEditMode()
        }
    }

    fun updateSelectionCount() {
        var count = 0
        var hasUnUploadedFiles = false
        var hasUnRestoredFiles = false
        // Only media items count; section headers in the map are skipped. Each flag is set if any
        // selected item is not uploaded or not restored.
        tempSelectedFiles.forEach { (_, m) ->
            when (m) {
                is MediaItem.MediaSectionItem -> {
                    count++
                    if (!m.media.isUploaded) {
                        hasUnUploadedFiles = true
                    }
                    if (!m.media.isRestored) {
                        hasUnRestoredFiles = true
                    }
                }
                is MediaItem.MediaSection -> {
                }
            }
        }
        AppLogger.instance.log("tempSelectedFiles size: ${tempSelectedFiles.size}")
        AppLogger.instance.log("tempSelectedFiles count: $count")
        selectionCount.postValue(
            SelectionCount(count, hasUnUploadedFiles, hasUnRestoredFiles, isAutoUpload)
        )
    }


}

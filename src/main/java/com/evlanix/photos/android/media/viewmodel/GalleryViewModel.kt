/*
 * Holds the gallery screen's state as LiveData fields (edit mode, selection, delete, favorite and
 * restore outcomes, quota text) and runs its work on background coroutines in ioScope, posting
 * results with postValue. uploadProgress merges six sources (auto-upload flag, network status,
 * upload status counts, local upload counts, auto-backup setting and first-local-sync flag) into
 * one shared UploadProgressUIResources that every observer mutates and reposts. The selection
 * lives in selectedMediaMap: onSelectionChanged turns it into a SelectionCount, and updateFavorite
 * acts on it. Deletion runs in order: serverDeleteItems is filled, onActivityResultOk calls
 * refreshMedia, the server delete runs, and then the database rows are deleted.
 */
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
import app.basevm.jobs.fetchRemoteMedia
import app.basevm.jobs.FindBestServersCoroutine
import media.viewmodel.jobs.loadQuota
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media2.LocalDataSource
import app.logging.AppLogger
import app.media.MediaInfo
import app.media.Section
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
    val photosApi: PhotosApi,
    val localDataSource: LocalDataSource,
    networkMonitor: NetworkMonitor,
    val uploadDataSource: UploadRepository,
    val uploadManager: FileUploadManager,
    val fileDownloadManager: FileDownloadManager,
    val userRepository: UserRepository
) :
    BaseViewModel(networkMonitor) {
    /**
     * Cached copy of CommonData.isAutoUpload, refreshed only by isAutoUploadEnabled;
     * onSelectionChanged passes whatever value the last refresh left here.
     */
    var isAutoUpload = false
    var loading = MutableLiveData<Boolean>(false)
    private val deleteInProgress = MutableLiveData<Boolean>(false)
    /**
     * Same instance as deleteInProgress, so its type is still MutableLiveData and callers can post
     * to it; the other *Data aliases below work the same way.
     */
    val deleteInProgressData = deleteInProgress
    @JvmField val editMode = MutableLiveData<Boolean>(false)
    val editModeData = editMode
    @JvmField val favoriteResult = MutableLiveData<Boolean?>(null)
    @JvmField val loadingState = MutableLiveData<Boolean>(false)
    @JvmField val refreshStarted = MutableLiveData<Boolean>()
    private val syncing = MutableLiveData<Boolean>()
    /**
     * getMediaCount runs once, on first access; later reads return that first result.
     */
    val localCountLazy by lazy { localDataSource.getMediaCount() }
    private val restoreDone = MutableLiveData<Boolean>(false)
    val restoreDoneData = restoreDone
    /**
     * The selection: items keyed by md5 and section headers by section name.
     */
    @JvmField var selectedMediaMap: HashMap<String, Section> = HashMap()
    @JvmField val showPermissionLayout = MutableLiveData<Boolean>(false)
    @JvmField val deleteResult = MutableLiveData<Boolean?>()
    @JvmField val restoreAlreadyDone = MutableLiveData<Boolean?>()
    val bottomRestoreProgress = MutableLiveData<Boolean>()
    val restoreProgressText = MutableLiveData<List<Long>>()
    val galleryVisibility = MutableLiveData<Boolean>()
    val selectedMediaList = MutableLiveData<List<Section>>()
    @JvmField val autoUploadPromptEvent = MutableLiveData<Boolean?>()
    @JvmField val folderChangeEvent = MutableLiveData<String?>()
    @JvmField val networkBuffering = MutableLiveData<Boolean>(false)
    @JvmField val inAppUpdatesEnabled = MutableLiveData<Boolean>(false)
    val isLoadingMore = MutableStateFlow(false)
    /**
     * "renew" or "upgrade" when the account has expired, empty otherwise (set by loadQuota).
     */
    val accountExpiry = MutableLiveData<String>()
    val isFreeAccount = MutableLiveData<Boolean>()
    val quotaText = MutableLiveData<String>()
    val tokenText = MutableLiveData<String>()
    var spinnerDismissed = false
    @JvmField var isFreshLogin = false
    val deletedServerNames = ArrayList<String>()
    /**
     * Uploaded items queued for server deletion; refreshMedia hands a copy to the server job and
     * clears this list in its callback, and a cancelled delete request clears it as well.
     */
    val serverDeleteItems = ArrayList<MediaInfo>()
    @JvmField val selectionCount = MutableLiveData<SelectionCount>()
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
     * Read once when the view model is built; false when there is no login response.
     */
    var isEmptyResponse = CommonData.loginResponse?.isEmpty ?: false
    val networkStatus: LiveData<NetworkStatus> = networkMonitor.networkStatus_2
    /**
     * True unless the wifi-only setting is exactly true, so a null setting still allows uploads on
     * cellular.
     */
    val autoUploadFlag = userRepository.observeWifiOnly().map { it != true }.asLiveData()

    private val deviceName = MutableLiveData<String>()
    val deviceNameData = deviceName
    var selectedIds = LinkedHashSet<String>()
    /**
     * Upload percentages, cleared when auto backup is turned off; resetMediaState replaces it with
     * a new map, which also undoes a null.
     */
    @JvmField var uploadProgressMap: HashMap<String, Int>? = HashMap()
    @JvmField val currentUploadingItems: LiveData<List<CurrentUploadingItem>> = uploadDataSource.getCurrentUploads()

    private val uploadedPaths = HashSet<String>()

    /**
     * Every source mutates the single uiRes below and posts that same reference, so status set by
     * one source persists until another source changes it; BACKUP_COMPLETE is sticky because most
     * branches skip work while it is set.
     */
    val uploadProgress = MediatorLiveData<UploadProgressUIResources>().apply {
        val uiRes = UploadProgressUIResources()
        value = uiRes

        // Ignored while BACKUP_COMPLETE (nothing is posted then). Off wifi, a false flag forces
        // ERROR, and a true flag clears ERROR back to NONE; on wifi the status is reposted
        // unchanged.
        addSource(autoUploadFlag, Observer<Boolean> {
            if (uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE) {
                if (!networkMonitor.isWifi()) {
                    if (it == false) {
                        uiRes.error = true
                        uiRes.progressStatus = UploadProgressUIStatus.ERROR
                    } else if (uiRes.progressStatus == UploadProgressUIStatus.ERROR) {
                        uiRes.error = false
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                }
                postValue(uiRes)
            }
        })
        // Each wifi or cellular emission starts a remote sync, so every reconnect refetches remote
        // media, even while the backup is complete.
        addSource(networkStatus, Observer<NetworkStatus> {
            if (it == NetworkStatus.NETWORK_WIFI || it == NetworkStatus.NETWORK_CELLULAR) {
                AppLogger.instance.log("GVM : Checking remote syncing")
                ioScope.launch {
                    fetchRemoteMedia()
                }
            }
            // Unless the backup is complete: wifi resets to NONE whatever the previous status was,
            // cellular follows the auto-upload flag like the source above, and any other status,
            // no network included, forces ERROR. This source posts even when complete.
            if (uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE) {
                if (it == NetworkStatus.NETWORK_WIFI) {
                    uiRes.error = false
                    uiRes.progressStatus = UploadProgressUIStatus.NONE
                } else if (it == NetworkStatus.NETWORK_CELLULAR) {
                    if (autoUploadFlag.value == false) {
                        uiRes.error = true
                        uiRes.progressStatus = UploadProgressUIStatus.ERROR
                    } else if (uiRes.progressStatus == UploadProgressUIStatus.ERROR) {
                        uiRes.error = false
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                } else {
                    uiRes.apply {
                        progressStatus = UploadProgressUIStatus.ERROR
                        error = true
                    }
                }
            }
            postValue(uiRes)
        })
        // Totals are rebuilt from zero on each emission: COMPLETED rows count only toward
        // totalUpload, every other status counts toward both. Example: COMPLETED 5 and PENDING 3
        // give total 8 and remaining 3.
        addSource(uploadDataSource.getStatusCounts(), Observer<List<UploadStatusCount>> {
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

            // With nothing remaining and no ERROR or BACKUP_COMPLETE, the status becomes
            // PREPARING; ERROR is never cleared here, only by the network and flag sources.
            if (uiRes.remainingUpload == 0) {
                if (uiRes.progressStatus != UploadProgressUIStatus.ERROR
                    && uiRes.progressStatus != UploadProgressUIStatus.BACKUP_COMPLETE
                ) {
                    uiRes.title =
                        IDrivePhotosApp.appContext.getString(R.string.upload_preparing)
                    uiRes.description = ""
                    uiRes.progressStatus = UploadProgressUIStatus.PREPARING

                    // The first and third tests always hold at this point, so only totalUpload > 0
                    // and auto backup being off decide AUTO_UPLOAD_OFF. Example: total 8,
                    // remaining 0, backup off gives AUTO_UPLOAD_OFF, which applyNetworkStatus may
                    // still turn into ERROR.
                    if (uiRes.progressStatus == UploadProgressUIStatus.PREPARING
                        && uiRes.totalUpload > 0 && uiRes.remainingUpload == 0
                        && !uiRes.autoBackUpEnabled
                    ) {
                        uiRes.progressStatus = UploadProgressUIStatus.AUTO_UPLOAD_OFF
                    }

                    applyNetworkStatus(this@GalleryViewModel, uiRes)
                }
            } else {
                // With uploads remaining and no ERROR, the description shows the remaining count,
                // so the earlier example reads three items left with status UPLOADING.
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

        // Status 0 rows are pending and status 1 rows are uploaded; rows with other statuses are
        // ignored.
        addSource(localDataSource.observeMediaUploadCounts(), Observer<List<MediaUploadCount>> {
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

            // A first local sync that has found no media yet counts as complete; this branch does
            // not post, so the change shows with the next post from another source.
            if (uiRes.firstLocalSyncRunning && uiRes.totalMediaItem == 0) {
                uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
            } else if (pendingCount > 0 || uploadedCount > 0) { //Has files to upload
                uiRes.allBackedUp = (pendingCount == 0)
                if (uiRes.allBackedUp) { //All files uploaded

                    uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
                } else {
                    // Dropping a stale BACKUP_COMPLETE to NONE lets the other sources update the
                    // status again once new pending files appear.
                    if (uiRes.progressStatus == UploadProgressUIStatus.BACKUP_COMPLETE) {
                        uiRes.progressStatus = UploadProgressUIStatus.NONE
                    }
                }
                postValue(uiRes)
            }
        })

        // A null setting counts as off. Turning it off forces AUTO_UPLOAD_OFF and clears
        // uploadProgressMap; turning it on only sets the flag and leaves the status for other
        // sources to change.
        addSource(userRepository.observeAutoBackupEnabled().map { it ?: false }.asLiveData(), Observer<Boolean> {
            if (!it) {
                uiRes.progressStatus = UploadProgressUIStatus.AUTO_UPLOAD_OFF
                uploadProgressMap?.clear()
            }
            uiRes.autoBackUpEnabled = it
            postValue(uiRes)
        })

        // Records the flag (null counts as false) without posting; the local-count source also
        // reads it.
        addSource(userRepository.observeFirstLocalSyncRunning().asLiveData(), Observer<Boolean> {
            uiRes.firstLocalSyncRunning = it ?: false

            if (uiRes.firstLocalSyncRunning && uiRes.totalMediaItem == 0) {
                uiRes.progressStatus = UploadProgressUIStatus.BACKUP_COMPLETE
            }
        })
    }



    companion object {
        @JvmStatic
        fun applyNetworkStatus(galleryViewModel: GalleryViewModel, uiResource: UploadProgressUIResources): UploadProgressUIResources {

            if (galleryViewModel.networkStatus.value == NetworkStatus.NETWORK_WIFI) {

            } else if (galleryViewModel.networkStatus.value == NetworkStatus.NETWORK_CELLULAR) {
                if (galleryViewModel.autoUploadFlag.value == false) {
                    uiResource.apply {
                        error = true
                        progressStatus = UploadProgressUIStatus.ERROR
                    }


                }
            } else {
                uiResource.apply {
                    progressStatus = UploadProgressUIStatus.ERROR
                    error = true
                }

            }
            return uiResource
        }
    }


    /**
     * Refreshes the cached isAutoUpload from CommonData and returns it.
     */
    fun isAutoUploadEnabled(): Boolean {
        isAutoUpload = CommonData.isAutoUpload
        return isAutoUpload
    }

    fun exitEditMode() {
        editMode.postValue(false)
        AppLogger.instance.log("Edit Mode - ${editModeData.value}")
    }

    /**
     * Runs once DeleteJob has removed the device copies: the uploaded items are deleted on the
     * server first, and the local rows wait for its callback. With no uploaded items, only the
     * local rows are deleted.
     */
    fun refreshMedia() {
        // The list is copied so the job keeps its items while the field is cleared in the
        // callback. The database rows are deleted only after the server job calls back, not
        // alongside it.
        if (serverDeleteItems.size > 0) {
            ioScope.launch {
                DeleteServerFilesJob(this@GalleryViewModel, ArrayList(serverDeleteItems)) {
                    deleteInProgress.postValue(false)
                    ioScope.launch {
                        DeleteFilesFromDbJob(this@GalleryViewModel).execute()
                    }
                    serverDeleteItems.clear()
                }.execute()
            }

        } else ioScope.launch {
            DeleteFilesFromDbJob(this@GalleryViewModel).execute()
        }
    }

    /**
     * Items are looked up by md5 and headers by section name, matching the keys of
     * selectedMediaMap; any other Section kind is never selected.
     */
    fun getIsSelected(mediaItem: Section): Boolean {
        return when (mediaItem) {
            is Section.SingleMediaSection -> {
                selectedMediaMap.containsKey(mediaItem.mediaInfo.md5)
            }
            is Section.MediaSection -> {
                selectedMediaMap.containsKey(mediaItem.sectionName)
            }
            else -> false
        }
    }

    // Binary search over items sorted by creation date, newest first
    fun getItemPosition(
        input: List<Section>,
        eleToSearch: CurrentUploadingItem
    ): Int {
        // Returns -1 when the item is not found.
        var index = -1
        // The list is ordered newest first, so the last item holds the oldest date and the range
        // is last..first. An empty list gives 0..0, and the loop below then finds nothing.
        val firstTimeDate = input.firstOrNull()?.mediaInfo?.creationDate ?: 0L

        val lastTimeDate = input.lastOrNull()?.mediaInfo?.creationDate ?: 0L

        val timeDateRange = lastTimeDate..firstTimeDate

        var noMatch = false
        val creationDate = eleToSearch.creationDate
        // An item with no creation date, or one outside the list's dates, is rejected without
        // searching.
        if (creationDate == null || !timeDateRange.contains(creationDate)) return index
        var start = 0
        var end = input.size - 1

        // Dates descend, so an older target lies after mid. Example: dates [50, 40, 30, 20] and
        // target 20: mid 1 (40) moves start to 2, mid 2 (30) moves start to 3, and mid 3 matches
        // the date.
        while (start <= end) {
            val mid = start + (end - start) / 2
            if ((eleToSearch.creationDate ?: 0L) < (input[mid].mediaInfo.creationDate ?: 0L)) {
                start = mid + 1
            } else if ((eleToSearch.creationDate ?: 0L) == (input[mid].mediaInfo.creationDate ?: 0L)) {
                // Several items can share a date, so when mid's md5 differs, neighbours with that
                // date are scanned forward and then backward; if none has the md5, the result is
                // -1 with no further search.
                if (input[mid].mediaInfo.md5 == eleToSearch.md5) {
                    return mid
                } else {
                    var i = mid - 1
                    var j = mid + 1
                    var forwardNoMatch = false

                    // md5 is compared before the date, so the first neighbour with a different
                    // date is still checked before the scan stops.
                    while (!forwardNoMatch && j < input.size) {
                        if (input[j].mediaInfo.md5 == eleToSearch.md5) {
                            return j
                        }
                        if (input[j].mediaInfo.creationDate != eleToSearch.creationDate) {
                            forwardNoMatch = true
                        }
                        j++
                    }

                    while (!noMatch && i >= 0) {
                        if (input[i].mediaInfo.md5 == eleToSearch.md5) {
                            return i
                        }
                        if (input[i].mediaInfo.creationDate != eleToSearch.creationDate) {
                            noMatch = true
                        }
                        i--
                    }
                    return index
                }
            } else if ((eleToSearch.creationDate ?: 0L) > (input[mid].mediaInfo.creationDate ?: 0L)) {
                end = mid - 1
            }
        }
        return index
    }

    /**
     * Stores the auto-backup choice in the user repository on a background coroutine.
     */
    fun saveRestoreSelected(restore: Boolean) {
        ioScope.launch {
            userRepository.setAutoBackupEnabled(restore)
        }
    }

    fun switchEditMode() {
        // Toggles from the current value, treating an unset value as false.
        editMode.postValue(!(editMode.value ?: false))
        AppLogger.instance.log("Edit Mode - ${editModeData.value}")
    }

    fun updateFavorite(mark: Boolean) {
        val selectedFiles = arrayListOf<String>()
        val favRemoved = arrayListOf<String>()
        val favItems = arrayListOf<MediaInfo>()
        // The count comes from the last SelectionCount posted by onSelectionChanged; above 500
        // nothing changes, a message is shown and edit mode is toggled.
        val count = selectionCountData.value?.count ?: 0
        var refresh = booleanArrayOf(false)
        if (count <= 500) {
            ioScope.launch {
                // Without a network no favorite changes, locally or on the server.
                if (!networkMonitor.isNetworkConnected()) {
                    val message =
                        IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
                    showMessage(message)
                    switchEditMode()
                    return@launch
                }
                // Only media items are handled; section headers in the map are skipped.
                selectedMediaMap.forEach { (_, media) ->
                    if (media is Section.SingleMediaSection) {
                        val mediaInfo = media.mediaInfo
                        val target = mediaInfo.serverPath ?: mediaInfo.name
                        val current = mediaInfo.isFav
                        // changes is true only when the item's state would change: marking a
                        // non-favorite, or unmarking a favorite.
                        val changes = if (mark) !current else current
                        // Only uploaded items are sent to the server, as paths with exactly one
                        // leading slash, using the name when there is no server path.
                        if (mediaInfo.isUploaded && changes) {
                            if (target.startsWith("/"))
                                selectedFiles.add(target)
                            else selectedFiles.add("/$target")
                        }

                        // Every changed item, uploaded or not, is updated in the local store
                        // before the server call, and the local change stays even if that call
                        // fails.
                        if (changes) {
                            mediaInfo.isFav = mark
                            favItems.add(mediaInfo)
                            refresh[0] = true
                        }
                    }
                }
                switchEditMode()
                localDataSource.updateMedia(favItems)
                if (refresh[0]) {
                    favoriteResult.postValue(true)
                } else {
                    favoriteResult.postValue(false)
                }
                // No request is made when no uploaded item changed.
                if (selectedFiles.size <= 0) return@launch
                val response = photosApi.getFilteredTree(mark, selectedFiles)
                if (response?.isSuccessful == true) {
                    val treeResponse = response.body()
                    // Success is a message equal to "SUCCESS"; otherwise the response's desc, if
                    // any, is shown to the user.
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
                    AppLogger.instance.log("Favorite api response --> ${response?.message()}")
                }
            }
        } else {
            val msg = IDrivePhotosApp.appContext.getString(R.string.favorites_files_limit_message)
            showMessage(msg)
            switchEditMode()
        }
    }

    fun onSelectionChanged() {
        // Only media items are counted; headers in the map are skipped, so the two logged numbers
        // can differ.
        var count = 0
        var hasUnUploadedFiles = false
        var hasUnRestoredFiles = false
        selectedMediaMap.forEach { (_, m) ->
            when (m) {
                is Section.SingleMediaSection -> {
                    count++
                    if (!m.mediaInfo.isUploaded) {
                        hasUnUploadedFiles = true
                    }
                    if (!m.mediaInfo.isDownloaded) {
                        hasUnRestoredFiles = true
                    }
                }
                is Section.MediaSection -> {
                }
            }
        }
        AppLogger.instance.log("selectedMediaMap size: ${selectedMediaMap.size}")
        AppLogger.instance.log("selectedMediaMap count: $count")
        selectionCount.postValue(
            SelectionCount(count, hasUnUploadedFiles, hasUnRestoredFiles, isAutoUpload)
        )
    }



    /**
     * The user allowed the system's delete request of DeleteJob: the device copies are gone, so
     * the server copies and the rows follow.
     */
    fun onActivityResultOk() {
        refreshMedia()
    }

    /** The user refused the delete request: nothing is deleted, on the device or the server. */
    fun onActivityResultCancelled() {
        // Emptying the queue keeps a later refreshMedia from deleting these items on the server.
        serverDeleteItems.clear()
        exitEditMode()
    }

    /**
     * The header indicator stays hidden while the action sheet is open.
     */
    fun onSelectionSheetShown() {
        galleryVisibility.postValue(false)
    }

    /**
     * Drops the selection, the upload progress seen so far and the spinner state before a new
     * load.
     */
    fun resetMediaState() {
        selectedMediaMap.clear()
        // A new map instance also replaces a null left in this field.
        uploadProgressMap = HashMap()
        spinnerDismissed = false
        editMode.postValue(false)
    }

    /**
     * Indexes the device's media, then fetches the backed-up files; the grid pages over both.
     */
    fun loadMediaItems() {
        ioScope.launch {
            // Both steps run in one coroutine, so the remote fetch starts only after local
            // indexing has finished.
            val count = localDataSource.cacheLocalFiles(uploadManager)
            AppLogger.instance.log("local media indexed: $count")
            fetchRemoteMedia()
        }
    }

    /**
     * Loads the quota and plan state behind the upgrade banner.
     */
    fun loadGalleryData() {
        ioScope.launch {
            loadQuota()
        }
    }

    fun refreshGalleryData() {
        isAutoUploadEnabled()
        galleryVisibility.postValue(true)
    }

    fun refresh() {
        ioScope.launch {
            // The loading flag stays true while the remote fetch runs and goes false once it
            // returns.
            loadingState.postValue(true)
            fetchRemoteMedia()
            loadingState.postValue(false)
        }
    }

    /**
     * Null when there is no login response or it has no trial days.
     */
    fun getFreeTrialDays(): String? = CommonData.loginResponse?.free_trial_days?.toString()

    fun findBestServers() {
        ioScope.launch {
            FindBestServersCoroutine(this@GalleryViewModel).invoke()
        }
    }

    fun onActionClick() {
        exitEditMode()
    }

    /**
     * Only media items can be picked by a drag; headers select through their own check box.
     */
    fun isSelectable(section: Section): Boolean = section is Section.SingleMediaSection

    fun cancelUpload() {
        ioScope.launch {
            // The cancel runs on the background scope, off the caller's thread.
            uploadManager.cancelUpload()
        }
    }

    fun setDownloadingState(downloading: Boolean) {
        bottomRestoreProgress.postValue(downloading)
    }

    /**
     * The filter screen opens over the gallery: the selection ends.
     */
    fun onFilterSelected() {
        exitEditMode()
    }

    /**
     * The settings screen opens over the gallery: the selection ends.
     */
    fun onSettingsOpened() {
        exitEditMode()
    }

    fun onEditSelected() {
        switchEditMode()
    }
}

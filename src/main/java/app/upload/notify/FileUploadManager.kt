/*
 * Queues media for backup upload, schedules one WorkManager job per pending item, and reacts to
 * session end, cancellation, network changes and server error messages. Items flow from
 * createUploadItem into startBatchProcessing, which saves them to the upload repository, and
 * startUploadWorker then launches initMaxWorks, which turns pending items into unique upload works
 * capped at eight active ones. When uploads finish or are cancelled, counts are read from the
 * repository before it is cleared, then a summary notification is shown and results are reported
 * to the server. The companion holds process-wide state (WorkManager, network monitor, LiveData)
 * so workers and receivers can call it without an instance. ViewUtils settings for a category or
 * GROUP_ALL act as a gate: while one is enabled, the matching items are neither saved nor
 * scheduled.
 */
package app.upload.notify

import app.common.SocketEventsSubscriber
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.common.CommonData
import app.common.acquireWakeLocks
import app.common.getApiErrorAction
import app.common.refreshNearestServers
import app.common.releaseWakeLocks
import app.extensions.ViewUtils
import app.intents.NotificationIntents
import app.logging.AppLogger
import app.media.MediaFilter
import app.media.MediaInfo
import app.media2.LocalDataSource
import app.mediatype.MediaFilter as MediaType
import app.remote.PhotosApi
import app.resources.MediaResource
import upload.UploadCount
import photos.upload.store.UploadRepository
import app.user.repository.UserRepository
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.IDrivePhotosApp.Companion.appContext
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.internal.helper.network.NetworkStatus
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver
import com.evlanix.photos.android.upload.data.model.ApiErrorAction
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus
import com.evlanix.photos.android.upload.data.model.UploadSuccessStatusRequest
import com.evlanix.photos.android.upload.worker.UploadWorker
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages backup uploads.
 */
class FileUploadManager(
    val uploadRepository: UploadRepository,
    val networkMonitor: NetworkMonitor,
    val backupRepository: UserRepository,
    val uploadApi: PhotosApi,
    val dataStore: LocalDataSource
) {

    /**
     * Coroutines launched by startUploadWorker run here on the IO dispatcher, apart from any
     * caller's lifecycle.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Posted true by onUploadCompleted when a finished session counted more than 100 items, for
     * example 101.
     */
    val largeUploadLiveData = MutableLiveData(false)

    /**
     * Completed counts are read and per-category status is saved before clearAll and
     * clearCurrentUploads run, so the summary and the saved counts reflect the session being
     * cancelled. Enabling both category settings keeps startBatchProcessing and initMaxWorks from
     * queueing new items of those categories.
     */
    suspend fun cancelUpload() {
        val photoEnabled =  MediaFilter.PHOTOS
        val videoEnabled = MediaFilter.VIDEOS

        val completedBytes = uploadRepository.getCompletedBytes(
            arrayOf(photoEnabled, videoEnabled)
        ).toInt()
        workManager.cancelAllWorkByTag(MediaFilter.PHOTOS.name)
        workManager.cancelAllWorkByTag(MediaFilter.VIDEOS.name)
        ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, true)
        ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, true)
        saveBackupStatus(MediaFilter.PHOTOS)
        saveBackupStatus(MediaFilter.VIDEOS)
        uploadRepository.clearAll()
        uploadRepository.clearCurrentUploads()
        onUploadCompleted(completedBytes)
        refreshNearestServers()
        releaseWakeLocks()
    }

    /**
     * Maps a media-store row to a repository item marked as an auto-upload; a null uri or path
     * becomes an empty string rather than failing.
     */
    fun createUploadItem(
        mediaItem : MediaInfo,
        uploadStatus: UploadStatus = UploadStatus.ENQUEUE
    ): UploadItem {
        return with(mediaItem) {
            // Every type other than an image is taken for a video.
            UploadItem(
                md5 = md5,
                uri = uri ?: "",
                title = name,
                filePath = mediaPath ?: "",
                fileType = if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) MediaType.PHOTOS else MediaType.VIDEOS,
                isSelectiveUpload = false,
                uploadStatus = uploadStatus,
                category = if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) MediaFilter.PHOTOS else MediaFilter.VIDEOS,
                isAutoUploadItem = true,
                creationDate = creationDate
            )
        }
    }

    /**
     * When the user is not logged in, only the notifications are cleared, and only if cancelAll is
     * true. Otherwise GROUP_ALL is enabled, which makes initMaxWorks stop and makes
     * startBatchProcessing skip every item. cancelAll is passed as the wifiOnly flag, so a true
     * value suppresses the summary notification.
     */
    suspend fun handleCancelAll(cancelAll : Boolean = false) {
        if (!CommonData.isLoggedIn)
        {
            if(cancelAll) NotificationHelper.cancelNotifications(true)
            return
        }
        ViewUtils.setSettingEnabled(MediaFilter.GROUP_ALL, true)
        val totalUploaded = uploadRepository.getCompletedBytes(
            arrayOf(MediaFilter.PHOTOS, MediaFilter.VIDEOS)
        ).toInt()
        showFinishedNotification(MediaFilter.NONE, totalUploaded, cancelAll) // uncategorized
        workManager.cancelAllWorkByTag("TAG_UPLOAD_ALL_CATEGORIES")
        uploadRepository.clearAll()
        uploadRepository.clearCurrentUploads()
    }

    /**
     * Ends an upload session: prunes finished work, may clear the account's empty flag, shows the
     * summary, clears the queue and reports the counters to the server.
     */
    suspend fun onUploadCompleted(
        uploadedCount: Int
    ) {
        workManager.pruneWork()
        val isPlanFree = (CommonData.loginResponse?.isEmpty == true)
        // The empty flag is cleared only for a free, new account whose stored login response is
        // still marked empty and that finished more than one item; the change is persisted so it
        // is not applied again.
        if (CommonData.isPlanFree && CommonData.isNewAccount && isPlanFree && uploadedCount > 1)
        {
            CommonData.loginResponse?.let {
                it.isEmpty = false
                backupRepository.saveLoginResponse(
                    it
                )
            }
            uploadFinishedLiveData.postValue(true)
        }
        showFinishedNotification(MediaFilter.NONE, uploadedCount, false) // uncategorized
        uploadRepository.clearAll()
        uploadRepository.clearCurrentUploads()
        if (uploadedCount > 100) {
            largeUploadLiveData.postValue(true)
        }
        val backupStatus = backupRepository.observeUploadStatus().firstOrNull()
        // The report is skipped when no status is stored or its string form is "00".
        if (backupStatus != null && backupStatus.toString() != "00") {
            withContext(Dispatchers.IO) {
                AppLogger.instance.log("UploadStatus " + backupStatus.toString())
                // Counts add uploads and backups: with uploads 3 succeeded and 1 failed and
                // backups 2 succeeded and 0 failed, the request carries 6 files, 5 successes and 1
                // failure.
                val request = UploadSuccessStatusRequest(
                    backupStatus = "S",
                    backupFileCount = (backupStatus.uploads.uploadSuccess + backupStatus.backups.uploadSuccess +
                            backupStatus.uploads.uploadFail + backupStatus.backups.uploadFail).toString(),
                    backupSuccessFileCount = (backupStatus.uploads.uploadSuccess + backupStatus.backups.uploadSuccess).toString(),
                    backupFailureFileCount = (backupStatus.uploads.uploadFail + backupStatus.backups.uploadFail).toString()
                )
                // The counters are reset only after a report is sent while connected; offline,
                // they are kept and add to the next session's report.
                if (networkMonitor.isNetworkConnected()) {
                    uploadApi.reportUploadSuccess(request)
                    backupRepository.saveUploadAllStatus(MediaFilter.PHOTOS, UploadCount())
                    backupRepository.saveUploadAllStatus(MediaFilter.VIDEOS, UploadCount())
                }
                AppLogger.instance.log("BackupStatus $request")
            }
        }
        AppLogger.instance.writeLog(appContext, " File_Upload_Manager: Upload Finished.")
    }

    /***
     * Saves the completed, failed and total upload counts of a category
     * @param category [MediaFilter] to count
     */
    suspend fun saveBackupStatus(category : MediaFilter) {

        // Each count is a separate repository query, so items that change status between the
        // queries can make the three numbers disagree.
        val successful =
            uploadRepository.countByCategoryAndStatus(category, arrayOf(UploadStatus.COMPLETED))
        val failed =
            uploadRepository.countByCategoryAndStatus(category, arrayOf(UploadStatus.FAILED))
        // The total covers completed, in-progress and failed items only; items still enqueued,
        // ready, paused or retrying are not part of it.
        val total = uploadRepository.countByCategoryAndStatus(
            category,
            arrayOf(UploadStatus.COMPLETED, UploadStatus.IN_PROGRESS, UploadStatus.FAILED)
        )

        backupRepository.saveUploadAllStatus(category, UploadCount(successful, failed, total, 4))
    }

    /**
     * Notification ids: a real category uses its enum ordinal and NONE uses 11, so a category
     * summary and the overall summary can appear side by side.
     */
    suspend fun showFinishedNotification(
        category: MediaFilter,
        uploadedCount: Int,
        wifiOnly: Boolean
    ) {
        val notifyId = if (category !== MediaFilter.NONE) {
            ViewUtils.setSettingEnabled(category, true)
            category.ordinal
        } else {
            ViewUtils.setSettingEnabled(MediaFilter.GROUP_ALL, true)
            11
        }
        // With wifiOnly set, no summary is shown: existing notifications are cancelled and
        // finished work is pruned.
        if (wifiOnly)
        {
            NotificationHelper.cancelNotifications(true)
            workManager.pruneWork()
            return
        }
        var fileStr = if (uploadedCount == 1) {
            appContext.getString(R.string.file)
        } else {
            appContext.getString(R.string.files).trim()
        }
        if (category !== MediaFilter.NONE) {
            uploadApi.saveSession(
                uploadedCount.toString() + " " + appContext.getString(R.string.files_uploaded), "/evs/v1/postFile", false
            )
            // For one item the category title is lowercased and a trailing "s" dropped, so a title
            // of "Photos" gives "photo"; for more items it stays plural.
            fileStr = if (uploadedCount == 1) {
                appContext.getString(MediaResource.fromCategory(category).categoryTitle).lowercase().removeSuffix("s")
            } else {
                appContext.getString(MediaResource.fromCategory(category).categoryTitle).lowercase()
            }
        }

        // Zero items gives the no-files text, which is still shown when the data source has
        // pending notification items.
        val text = if (uploadedCount > 0) {
            uploadedCount.toString() + " " + fileStr + " " + appContext.getString(R.string.backed_up)
        } else {
            appContext.getString(R.string.no_files_backed_up)
        }
        val mediaItems = dataStore.getNotificationItems()
        if (mediaItems.isNotEmpty() || uploadedCount > 0) {
            NotificationHelper.showBackupFinishedNotification(text, notifyId)
        }
        workManager.pruneWork()
    }

    /**
     * Items are saved in chunks and the upload worker is started early so scheduling can begin
     * before the whole list is stored.
     */
    suspend fun startBatchProcessing(list: List<UploadItem>) {
        if (CommonData.getDataSource()?.authToken == null){
            uploadApi.clearSession()
            // The batch that asked for the token goes on once it has it (a fresh sign-in has none yet).
            if (CommonData.getDataSource()?.authToken != null) return startBatchProcessing(list)
            AppLogger.instance.log("Upload stopped || Auth token null")
            return
        }
        // start and end only time the insert for the log line.
        val start = System.currentTimeMillis()
        val batch = ArrayList<UploadItem>()

        var iPhotoCounter = 0

        for (item in list) {
            // Only items that are not excluded go into the batch, advance the counter and
            // trigger a save.
            if (!ViewUtils.isSettingEnabled(item.category) && !ViewUtils.isSettingEnabled(MediaFilter.GROUP_ALL)) {
                batch.add(item)
                iPhotoCounter++
                // items are written to the db in batches of 250
                if (batch.size > 0 && batch.size % 250 == 0) {
                    batch.forEach { uploadRepository.saveItem(it) }
                    batch.clear()
                }
                // for optimisation, we will start the upload after certain items
                if (iPhotoCounter == 250) {
                    startUploadWorker()
                }
            }
        }
        // add the remaining items to db
        for (item in batch) {
            // The gate is checked again, so items whose category or GROUP_ALL setting was enabled
            // during the first loop are not saved.
            if (!ViewUtils.isSettingEnabled(item.category) && !ViewUtils.isSettingEnabled(MediaFilter.GROUP_ALL)) {
                uploadRepository.saveItem(item)
            }
        }
        val end = System.currentTimeMillis()
        val duration = end - start
        AppLogger.instance.writeLog(appContext, " File_Upload_Manager : Duration for inserting ${list.size} uploading files - $duration millis")
        // The session message counts every item in the list, including those the gate skipped.
        uploadApi.saveSession(
          "${list.size} ${appContext.getString(R.string.files_ready_to_upload)}", "/evs/v1/postFile", false
        )
    }

    /*
     * Acquires the wake locks and schedules the pending uploads on [scope].
     * */
    fun startUploadWorker() {
        acquireWakeLocks()
        scope.launch {
            initMaxWorks()
        }
        // The server reports each upload's result on the web socket; listen while uploads run.
        scope.launch {
            SocketEventsSubscriber().invoke()
        }
    }

    /**
     * Companion members hold state shared by every instance and by callers that have no instance;
     * its functions use uploadDataSource, while instance methods use the constructor's
     * uploadRepository.
     */
    companion object {

        var pendingCount = 0

        var serverIndex = 0

        var isPaused = false

        var pendingUploads = LinkedHashMap<MediaFilter, Boolean>()

        var apiErrorLiveData = MutableLiveData<ApiErrorAction>()

        val uploadFinishedLiveData = MutableLiveData(false)

        /**
         * Both values are taken by casting the application context, so the companion fails to
         * initialise if the context is another Application type.
         */
        val uploadDataSource: UploadRepository = (appContext as IDrivePhotosApp).preferences

        /**
         * The WorkManager instance is shared by every instance method and companion function, and
         * all of them cancel or prune through it.
         */
        val workManager = WorkManager.getInstance(appContext)

        // used to monitor network status
        val appNetworkMonitor: NetworkMonitor = (appContext as IDrivePhotosApp).networkMonitor

        /**
         * The error flags are checked in order and only the first one set is handled: a
         * main-server change fetches server time, a token error clears the session and marks the
         * action handled, and a notification error shows the quota notice and turns off auto
         * login.
         */
        suspend fun handleErrorForWSMessage(message: String) : ApiErrorAction {
            val app = appContext as IDrivePhotosApp
            val action = getApiErrorAction(message)
            AppLogger.instance.log("handleErrorForMessage -- ${action.message}")

            if (action.changeMainServer) {
                app.remoteDataSource.getServerTime()
            } else if (action.generateToken) {
                app.remoteDataSource.clearSession()
                action.errorHandled = true
            } else if (action.showNotification) {
                showQuotaFullNotification()
                app.userRepo.setAutoLogin(false)
            }

            return action
        }

        /*
         * True when eight or more upload works are enqueued or running.
         * */
        private fun isMaxWorksReached(): Boolean {
            val workInfos = workManager.getWorkInfosByTag("TAG_UPLOAD_ALL_CATEGORIES")
            return try {
                // Starting at 1 means eight counted works give 9 > 8 and stop scheduling, while
                // seven give 8 and allow one more.
                var activeWorks = 1
                // get() blocks the calling thread until WorkManager returns the list; a failed or
                // interrupted wait counts as not full, so scheduling goes on.
                for (workInfo in workInfos.get()) {
                    val state = workInfo.state
                    if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                        activeWorks++
                    }
                }
                activeWorks > 8
            } catch (e: ExecutionException) {
                e.printStackTrace()
                false
            } catch (e: InterruptedException) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Loops over pending items until none remain, eight works are active, or GROUP_ALL is
         * enabled. Items whose category setting is enabled are not scheduled, and the next pending
         * item is then requested.
         */
        suspend fun initMaxWorks() {
            workManager.pruneWork()
            var pendingItem = uploadDataSource.getPendingItems()

            while (pendingItem != null) {

                if (isMaxWorksReached() || ViewUtils.isSettingEnabled(MediaFilter.GROUP_ALL)) {
                    break
                }

                if (!ViewUtils.isSettingEnabled(pendingItem.category)) {
                    pendingItem.uploadStatus = UploadStatus.READY
                    uploadDataSource.getItemStatusCode(pendingItem)
                    // Without Wi-Fi and with cellular data disallowed, the work waits for an
                    // unmetered network; otherwise any connection will do.
                    val constraintType = if (!appNetworkMonitor.isWifi() && !CommonData.useCellularData()) {
                        NetworkType.UNMETERED
                    } else {
                        NetworkType.CONNECTED
                    }
                    val constraints =
                        Constraints.Builder().setRequiredNetworkType(NetworkType.values()[constraintType.ordinal])
                            .build()

                    val data = workDataOf(
                        "KEY_UPLOAD_ITEM_CATEGORY" to pendingItem.category.name,
                        "UPLOAD_ITEM_URI" to pendingItem.uri
                    )
                    // Tags let the work be cancelled by path, uri, category, the shared upload tag
                    // or the logout tag.
                    val fileUploadBuilder =  OneTimeWorkRequest.Builder(UploadWorker::class.java)
                        .addTag(pendingItem.filePath)
                        .addTag(pendingItem.uri)
                        .addTag(pendingItem.category.name)
                        .addTag("TAG_UPLOAD_ALL_CATEGORIES")
                    fileUploadBuilder.addTag("DO_LOGOUT")
                    fileUploadBuilder.setInputData(data).setConstraints(constraints)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    val fileUploadWork = fileUploadBuilder.build()
                    AppLogger.instance.log(" File_Upload_Manager : Scheduling Worker for [path - ${pendingItem.filePath}, uri - ${pendingItem.uri}]")
                    // The work is unique per uri with KEEP, so a request for a uri that already
                    // has pending or running work is dropped instead of duplicated.
                    workManager.beginUniqueWork(pendingItem.uri, ExistingWorkPolicy.KEEP, fileUploadWork).enqueue()
                }
                pendingItem = uploadDataSource.getPendingItems()
            }
        }


        /**
         * Updates upload item statuses when the network changes: enqueues them and
         * schedules upload work when uploads are allowed on [networkStatus],
         * pauses them and cancels the work otherwise
         */
        fun onNetworkChanged(isSettingsOn : Boolean, networkStatus: NetworkStatus, isWifiEnabled : Boolean) {
            // Each call launches its own IO coroutine, so fast network changes can run these
            // updates concurrently.
            CoroutineScope(Dispatchers.IO).launch {
                if (CommonData.isLoggedIn) {
                    // Enqueued works keep their old network constraints, so they are cancelled
                    // before being rescheduled with new ones.
                    if (isWifiEnabled) {
                        cancelEnqueued()
                    }
                    AppLogger.instance.log("FUM Network state ${networkStatus.name}")

                    // Uploads resume on Wi-Fi, or on cellular only when cellular data is allowed;
                    // any other state, including no network, pauses them.
                    if (isSettingsOn && (networkStatus == NetworkStatus.NETWORK_WIFI || (networkStatus == NetworkStatus.NETWORK_CELLULAR && CommonData.useCellularData()))) {
                        if (isWifiEnabled) {
                            // Change Status from Ready or Paused to enqueue
                            uploadDataSource.updateStatusesFor(
                                arrayOf(UploadStatus.READY, UploadStatus.PAUSED),
                                UploadStatus.ENQUEUE
                            )
                            AppLogger.instance.log(" File_Upload_Manager Changing upload status from Ready and Paused to Enqueue")
                        } else {
                            // Change Status from Paused to enqueue
                            uploadDataSource.updateStatusesFor(
                                arrayOf(UploadStatus.PAUSED),
                                UploadStatus.ENQUEUE
                            )
                            AppLogger.instance.log(" File_Upload_Manager Changing upload status from Paused to Enqueue")
                        }
                        // Scheduling is skipped while GROUP_ALL is enabled, leaving the items
                        // enqueued until a later call schedules them.
                        if (!ViewUtils.isSettingEnabled(MediaFilter.GROUP_ALL)) {
                            initMaxWorks()
                        }
                    } else {
                        // Change Status from In_Progress, Enqueue, Ready and Retry to Paused
                        uploadDataSource.updateStatusesFor(
                            arrayOf(
                                UploadStatus.IN_PROGRESS,
                                UploadStatus.READY,
                                UploadStatus.ENQUEUE,
                                UploadStatus.RETRY
                            ),
                            UploadStatus.PAUSED
                        )
                        AppLogger.instance.log(" File_Upload_Manager Changing upload status from Ready, Enqueue, Retry, InProgress to Paused")
                        uploadDataSource.clearCurrentUploads()
                        // cancel current worker for rescheduling upload
                        workManager.cancelAllWorkByTag("TAG_UPLOAD_ALL_CATEGORIES")
                        // Cellular with cellular data disallowed shows the Wi-Fi notice; every
                        // other blocked state shows the no-internet notice.
                        if (networkStatus == NetworkStatus.NETWORK_CELLULAR && !CommonData.useCellularData()) {
                            NotificationHelper.showWifiDisconnectedNotification()
                        } else {
                            AppLogger.instance.log("Calling Notify No internet connection")
                            NotificationHelper.showNoInternetNotification()
                        }
                    }
                }
            }
        }

        /*
        When Work is scheduled, constraints can't be changed, we have to manually cancel them
        * */
        fun cancelEnqueued() {
            try {
                // get() blocks until the list is ready; any failure is logged and the remaining
                // works are left as they are.
                workManager.getWorkInfosByTag("TAG_UPLOAD_ALL_CATEGORIES").get()
                    .forEach { workInfo ->
                        if (workInfo.state == WorkInfo.State.ENQUEUED) {
                            workManager.cancelWorkById(workInfo.id)
                        }
                    }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AppLogger.instance.log("FileUploadManager: cancelEnqueued: " + ex.stackTraceToString())
            }
        }

        /**
         * The error is handled and posted only when a message is given, but the item goes back to
         * enqueued in both cases.
         */
        suspend fun retryUploadOnWSFail(path : String, message: String?) {
            if (message != null) {
                val action = handleErrorForWSMessage(message)
                apiErrorLiveData.postValue(action)
            }

            // The repository key has no leading slash, so "/a/b.jpg" becomes "a/b.jpg" before the
            // status update.
            val key = if (path.startsWith("/")) path.removePrefix("/") else path
            uploadDataSource.updateStatus(key, UploadStatus.ENQUEUE)
        }

        fun showQuotaFullNotification() {
            // Other notifications are cleared first, so the quota notice, shown under the fixed id
            // 12, stands on its own.
            NotificationHelper.cancelNotifications(false)
            val intent = Intent(appContext, NotificationBroadcastReceiver::class.java)
            intent.action = "NOTIFICATION_INTENT_ACTION"
            intent.putExtra("notification_action", "Upgrade")
            val flag =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            PendingIntent.getBroadcast(appContext, 0, intent, flag)
            val builder = NotificationCompat.Builder(appContext, "Uploading channel")
            builder.setContentTitle(appContext.getString(R.string.app_name))
            builder.setContentText(appContext.getString(R.string.QUOTA_FULL_PAUSED))
            builder.setAutoCancel(true)
            // The Upgrade action opens the intent from NotificationIntents; auto-cancel removes
            // the notice once it is tapped.
            builder.addAction(
                R.drawable.grey_drawable, "Upgrade", NotificationIntents.getUpgradeIntent(appContext)
            )
            // Add the small icon back to status bar
            builder.setSmallIcon(R.drawable.idrive_logo_ticker)
            val notification = builder.build()
            NotificationHelper.notificationManager.notify(12, notification)
        }

    }

}

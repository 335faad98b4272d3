/*
 * Restores media from the server to the device. Each MediaInfo becomes a DownloadItem row, and
 * those rows move through restore statuses (INSERTED, INITIATED, NEW, STARTED, then FINISHED or
 * FAILED, with PAUSED in between). The companion holds state for the whole process: the
 * WorkManager instance, the status store, the network monitor and the cancelInProgress flag. It
 * adds RESTORE_NEW rows to WorkManager as unique DownloadWorker requests under one shared tag, and
 * pauses or resumes them when the network changes. Instance methods insert rows and run the token,
 * progress and download calls for one item. They write the response body under the item's device
 * folder, update the media record, and post completion or cancel notifications before clearing the
 * download table.
 */
package app.notification

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.common.CommonData
import app.common.RestoreEvents
import download.DownloadProgressHandler
import downloadsource.DownloadLocalSource
import app.extensions.ViewUtils
import app.intents.NotificationIntents
import app.logging.AppLogger
import app.media.MediaInfo
import app.media.sync.AndroidMediaHelper
import app.media2.LocalDataSource
import app.mediatype.MediaFilter
import app.remote.PhotosApi
import app.user.repository.UserRepository
import com.google.gson.Gson
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus
import com.evlanix.photos.android.download.data.model.FileDownloadRequest
import com.evlanix.photos.android.download.worker.DownloadWorker
import com.evlanix.photos.android.internal.helper.network.NetworkStatus
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver
import com.evlanix.photos.android.media.ui.GalleryActivity
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Constructor dependencies: localDataSource is the download table that instance methods count and
 * clear, requestCache holds progress callbacks keyed by server path while a download runs, and
 * fileRepository holds the media records marked as downloaded.
 */
class FileDownloadManager(
    private val localDataSource: DownloadLocalSource,
    private val photosApi: PhotosApi,
    private val userRepository: UserRepository,
    private val requestCache: DownloadProgressHandler,
    private val fileRepository: LocalDataSource

    ) {

    /**
     * Fields here are created on first use of the companion and cast the application context to
     * the application class, so they need the application object to exist. cancelInProgress is set
     * true by handleCancelAll, reset by startDownloadServiceForMultipleFiles, and read by
     * initMaxWorks between enqueues.
     */
    companion object {

        /**
         * Companion methods read and change statuses through this session store, not through an
         * instance's localDataSource.
         */
        private val downloadDataSource = (IDrivePhotosApp.appContext as IDrivePhotosApp).sessionStore
        private val workManager = WorkManager.getInstance(IDrivePhotosApp.appContext)
        private val networkMonitor = (IDrivePhotosApp.appContext as IDrivePhotosApp).networkMonitor
        private val userRepo = (IDrivePhotosApp.appContext as IDrivePhotosApp).userRepo
        var cancelInProgress = false

        /**
         * Keeps feeding RESTORE_NEW items to WorkManager until more than 8 tagged requests are
         * enqueued or running, no RESTORE_NEW item is left whose server path has no unfinished work,
         * or a cancel has been requested. The count includes the "inserted" initiate worker, which
         * carries the same tag.
         */
        suspend fun initMaxWorks() {
            // Clears finished work records before the loop so they drop out of the tag and
            // unique-name lookups below.
            workManager.pruneWork()
            do {
                // The returned future is resolved with get(), which blocks the calling thread
                // until WorkManager answers.
                val workInfoStatuses = workManager.getWorkInfosByTag("downloadServiceWorkManagerTag")
                var maxWorksReached = false
                try {
                    // Only ENQUEUED and RUNNING count. With 9 or more counted the loop stops; with
                    // 8 or fewer another item is scheduled.
                    val runningCount = workInfoStatuses.get().count { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }
                    if(runningCount > 8)
                        maxWorksReached = true
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // The cancel flag is checked before each enqueue, so a cancel stops the loop
                // before the next item. The loop also ends once scheduleUniqueWork returns false.
                if (maxWorksReached || cancelInProgress) break
            } while (scheduleUniqueWork())
        }

        private suspend fun scheduleUniqueWork(): Boolean {
            // An item stays RESTORE_NEW until its worker starts, and KEEP would drop a request for a
            // server path that still has unfinished work, so the first item whose path has none is
            // taken.
            val nextFileToDownload = downloadDataSource.getItemsByStatus(DownloadStatus.RESTORE_NEW).firstOrNull { item ->
                try {
                    // isFinished covers SUCCEEDED, FAILED and CANCELLED. For a path never
                    // enqueued, or pruned, the list is empty and all() gives true, so the path
                    // counts as free.
                    workManager.getWorkInfosForUniqueWork(item.filePathServer).get().all { it.state.isFinished }
                } catch (e: ExecutionException) { true } catch (e: InterruptedException) { true }
            }
            // Null when there are no RESTORE_NEW rows or every one of them still has unfinished
            // work under its path.
            if (nextFileToDownload != null) {
                // The whole item is sent as JSON, so the worker gets the path, restore id and
                // target folder without a table lookup.
                val data = Data.Builder()
                    .putString("download_data", Gson().toJson(nextFileToDownload))
                    .build()
                // Chosen once, at enqueue time. On Wi-Fi, or when cellular use is allowed, any
                // connection will do; otherwise the request waits for an unmetered network. A
                // later network change does not alter requests already queued.
                val constraints: Constraints = if (networkMonitor.isWifi() || CommonData.useCellularData()) {
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                } else {
                    Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build()
                }
                // The shared tag lets initMaxWorks count these requests and lets onNetworkChanged
                // and handleCancelAll cancel them together. The file-name tag names this one
                // request.
                val downloadFileWorker = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    .addTag(nextFileToDownload.fileName)
                    .addTag("downloadServiceWorkManagerTag")
                    .setInputData(data)
                    .setConstraints(constraints)
                    .build()

                // The unique name is the server path (two folders can hold files of one name), and
                // KEEP means a second request for a file already pending or running is dropped.
                workManager.enqueueUniqueWork(nextFileToDownload.filePathServer, ExistingWorkPolicy.KEEP, downloadFileWorker).result
                // True makes initMaxWorks count again before it schedules another item.
                return true
            } else {
                AppLogger.instance.log("scheduleUniqueWork() -> nextFileToDownload null")
                return false
            }
        }

        /**
         * Enqueues the initiate worker only while RESTORE_INSERTED rows exist. Any exception is
         * logged and swallowed, so callers such as addDownloadRecordsToDatabase keep running.
         */
        suspend fun startWorkManagerWithInitiateProcess() {
            try {
                AppLogger.instance.log("startWorkManagerWithInitiateProcess()")
                val downloadCount = downloadDataSource.countByStatuses(arrayOf(DownloadStatus.RESTORE_INSERTED))
                if (downloadCount > 0) {
                    // The worker gets only the inserted flag and no item. It carries the shared
                    // tag, so initMaxWorks counts it toward the cap.
                    val data = Data.Builder().putBoolean("inserted", true).build()
                    val initiateDownloadWorker = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                        .addTag("downloadServiceWorkManagerTag")
                        .setInputData(data)
                        .build()

                    // REPLACE cancels any pending or running "inserted" worker and enqueues this
                    // one, so repeated calls leave a single initiate worker.
                    workManager.enqueueUniqueWork("inserted", ExistingWorkPolicy.REPLACE, initiateDownloadWorker).result
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.instance.log("Exception:UtilityWorkManager -> startWorkManagerWithInitiateProcess() : $Unit")
                AppLogger.instance.log(e.message)
            }
        }

        /**
         * Starts an IO coroutine and returns at once. It does nothing when there is no restore
         * data, or when terms are not accepted; a null terms value counts as not accepted. Wi-Fi,
         * or allowed cellular, resumes the restore. Any other state pauses it, cancels all tagged
         * work and posts a paused notification.
         */
        fun onNetworkChanged(isConnected: Boolean, networkStatus: NetworkStatus) {
            CoroutineScope(Dispatchers.IO).launch {
                if (!CommonData.hasDataToRestore()) return@launch
                // first() takes the current value of the flow and stops collecting.
                val isTermsAccepted = userRepo.observeTermsAccepted().first()
                if (isTermsAccepted == true) {
                    AppLogger.instance.log("onNetworkChanged FDM Network state ${networkStatus.name}, isConnected- $isConnected")
                    if (isConnected && (networkStatus == NetworkStatus.NETWORK_WIFI || (networkStatus == NetworkStatus.NETWORK_CELLULAR && (CommonData.useCellularData())))) {
                        // Only paused rows go back to INSERTED, so the initiate worker enqueued
                        // next has rows to pick up. Finished and failed rows keep their status.
                        downloadDataSource.updateStatus(arrayOf(DownloadStatus.RESTORE_PAUSED), DownloadStatus.RESTORE_INSERTED)
                        AppLogger.instance.log("onNetworkChanged RESTORE_INSERTED")
                        startWorkManagerWithInitiateProcess()
                        // Returning here skips the cancellation and notification below, which
                        // belong only to the pause path.
                        return@launch
                    } else {
                        AppLogger.instance.log("onNetworkChanged RESTORE_PAUSED")
                        // INSERTED, FINISHED and FAILED rows keep their status.
                        downloadDataSource.updateStatus(arrayOf(DownloadStatus.RESTORE_STARTED, DownloadStatus.RESTORE_NEW, DownloadStatus.RESTORE_INITIATED), DownloadStatus.RESTORE_PAUSED)
                    }
                } else {
                    return@launch
                }

                workManager.cancelAllWorkByTag("downloadServiceWorkManagerTag")
                // Being on cellular with cellular use off gets its own message and the paused
                // intent. A lost connection, or any other network type, gets the no-internet
                // message.
                if (networkStatus == NetworkStatus.NETWORK_CELLULAR && !CommonData.useCellularData()) {
                    val builder = NotificationCompat.Builder(IDrivePhotosApp.appContext, "restore channel photos")
                    builder.setContentTitle(IDrivePhotosApp.appContext.getString(R.string.restore_paused))
                    builder.setContentText(IDrivePhotosApp.appContext.getString(R.string.wifi_disconnected_cellular_data))
                    builder.setAutoCancel(true)
                    builder.setProgress(0, 0, false)
                    builder.setContentIntent(NotificationIntents.getPausedIntent(IDrivePhotosApp.appContext))
                    builder.setSmallIcon(R.drawable.idrive_logo_ticker)
                    // Both pause notifications use id 311, so each replaces the other;
                    // getForegroundInfo cancels 311 when progress resumes.
                    RestoreNotifications.notificationManager.notify(311, builder.build())
                } else {
                    val builder = NotificationCompat.Builder(IDrivePhotosApp.appContext, "restore channel photos")
                    builder.setContentTitle(IDrivePhotosApp.appContext.getString(R.string.restore_paused))
                    builder.setContentText(IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
                    builder.setAutoCancel(true)
                    builder.setProgress(0, 0, false)
                    builder.setContentIntent(NotificationIntents.getNotificationIntent(IDrivePhotosApp.appContext))
                    builder.setSmallIcon(R.drawable.idrive_logo_ticker)
                    RestoreNotifications.notificationManager.notify(311, builder.build())
                }
            }
        }
    }

    /**
     * Runs the token, progress and download chain for one file in the caller's coroutine. The
     * restoreId argument becomes the item's localPathToSave. The session message is saved after
     * the chain returns, whatever the outcome.
     */
    suspend fun addToDownload(fileInfo: MediaInfo, restoreId: String, progressListener: ((Int) -> Unit)) {
        val downloadItem = createDownloadItem(fileInfo, restoreId)
        initiateRestoreApi(downloadItem, progressListener)
        val restoreStartedMsg = IDrivePhotosApp.appContext.getString(R.string.one_ready_to_restore)
        photosApi.saveSession(restoreStartedMsg, "/sc/evs/restore", false)
    }

    /**
     * For 3 items the session message is "3 " followed by ready_to_restore. Every item is built as
     * RESTORE_INSERTED before anything is stored.
     */
    suspend fun startDownloadServiceForMultipleFiles(mediaList: List<MediaInfo>, restoreId: String) {
        photosApi.saveSession("${mediaList.size} " + IDrivePhotosApp.appContext.getString(R.string.ready_to_restore), "/sc/evs/restore", false)
        val downloadItemList = ArrayList<DownloadItem>()
        for (mediaInfo in mediaList) {
            downloadItemList.add(createDownloadItem(mediaInfo, restoreId))
        }
        RestoreEvents.notifyRestoreStarting()
        addDownloadRecordsToDatabase(downloadItemList)
        // The flag is cleared only after the rows are in, so a later initMaxWorks call can queue
        // items again after an earlier cancel.
        cancelInProgress = false
    }

    /**
     * The insert has to finish first, since startWorkManagerWithInitiateProcess enqueues only when
     * it counts INSERTED rows.
     */
    suspend fun addDownloadRecordsToDatabase(downloadItemList: List<DownloadItem>) {
        localDataSource.insertAll(downloadItemList)
        startWorkManagerWithInitiateProcess()
    }

    /**
     * Builds the ongoing progress notification from the download table. With 10 rows and 4
     * completed, the text reads "4 file(s) restored in 10" and the bar shows 4 of 10.
     * Notifications 310, 311 and 312 are cancelled first, so the paused or finished messages do
     * not stay next to it.
     */
    suspend fun getForegroundInfo(): ForegroundInfo {
        val totalCount = localDataSource.getTotalCount().toInt()
        val restoredCount = localDataSource.getCompletedCount().toInt()
        val message = "$restoredCount file(s) restored in $totalCount"
        AppLogger.instance.log("RNH: notifyRestoreProgress() called with: notificationID = 39, desc = $message, total = $totalCount, progress = $restoredCount")
        val notificationManager = RestoreNotifications.notificationManager
        notificationManager.cancel(311)
        notificationManager.cancel(310)
        notificationManager.cancel(312)
        val cancel = "CANCEL"
        val cancelIntent = Intent(IDrivePhotosApp.appContext, NotificationBroadcastReceiver::class.java)
        cancelIntent.action = "NOTIFICATION_INTENT_ACTION"
        cancelIntent.putExtra("notification_action", "cancel_restore")
        // Tapping the CANCEL action sends cancel_restore to NotificationBroadcastReceiver.
        // FLAG_IMMUTABLE keeps other apps from changing the intent.
        val cancelRestorePendingIntent: PendingIntent = PendingIntent.getBroadcast(
            IDrivePhotosApp.appContext, 0, cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val buildnotification = NotificationCompat.Builder(IDrivePhotosApp.appContext, "restore channel photos")
        buildnotification.setContentTitle(IDrivePhotosApp.appContext.getString(R.string.app_name))
        buildnotification.setContentText(IDrivePhotosApp.appContext.getString(R.string.restore_progress_desc))
        // Tapping the notification body opens the gallery fragment through the navigation graph.
        buildnotification.setContentIntent(
            NavDeepLinkBuilder(IDrivePhotosApp.appContext)
                .setGraph(R.navigation.idrivephotos_gallery_navigation)
                .setDestination(R.id.galleryFragment)
                .setComponentName(GalleryActivity::class.java)
                .createPendingIntent()
        )
        buildnotification.setSmallIcon(R.drawable.idrive_logo_ticker)
        buildnotification.setOngoing(true)
        buildnotification.setAutoCancel(false)
        buildnotification.setSubText(null)
        buildnotification.addAction(R.drawable.grey_drawable, cancel, cancelRestorePendingIntent)
        buildnotification.setOngoing(true)

        // Later setters override the earlier ones: the content text becomes the count message, and
        // the small icon becomes the system download icon.
        val notification = buildnotification.setContentText(message)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setLargeIcon(BitmapFactory.decodeResource(IDrivePhotosApp.appContext.resources, android.R.drawable.stat_sys_download))
            .setProgress(totalCount, restoredCount, false)
            .build()

        // Id 39 marks the foreground progress notification; the data-sync type is the foreground
        // service type declared for this work.
        return ForegroundInfo(39, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }

    /** [downloadPath] is the device folder the file is restored into; the restore id comes later from the server. */
    fun createDownloadItem(mediaResult: MediaInfo, downloadPath: String): DownloadItem {
        // Any media type other than image becomes VIDEOS. The server path gets exactly one leading
        // slash added after one is removed: "a/b.jpg" and "/a/b.jpg" both become "/a/b.jpg", and a
        // null serverPath falls back to the name. restoreId stays empty until getRestoreProgress
        // sets it.
        return DownloadItem(
            mediaResult.md5,
            if (mediaResult.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) MediaFilter.PHOTOS else MediaFilter.VIDEOS,
            mediaResult.name,
            "",
            "",
            System.currentTimeMillis(),
            filePathServer = "/" + (mediaResult.serverPath ?: mediaResult.name).removePrefix("/"),
            downloadStatus = DownloadStatus.RESTORE_INSERTED,
            restoreId = "",
            localPathToSave = downloadPath,
            size = mediaResult.size
        )
    }

    /**
     * INITIATED is set only on the in-memory item. The chain goes on only when HTTP succeeds, the
     * message equals SUCCESS ignoring case, and a restoreId is present. A successful response with
     * any other message ends quietly, with no status posted.
     */
    suspend fun initiateRestoreApi(item: DownloadItem, progressListener: ((Int) -> Unit)) {
        val filePathListOnServer = mutableListOf<String?>()
        item.downloadStatus = DownloadStatus.RESTORE_INITIATED
        filePathListOnServer.add(item.filePathServer)
        val initiateRestoreResponse = photosApi.fetchRestoreTokens(filePathListOnServer)
        if (initiateRestoreResponse.isSuccessful) {
            if (initiateRestoreResponse.body()?.message.equals("SUCCESS", true)) {
                initiateRestoreResponse.body()?.restoreId?.let { restoreId ->
                    getRestoreProgress(restoreId, item, progressListener)
                }
            }
        } else {
            // An empty or missing description becomes the generic unknown_error text.
            DownloadWorker.restoreStatusMessage.postValue(if (initiateRestoreResponse.body()?.description.isNullOrEmpty()) IDrivePhotosApp.appContext.getString(
                R.string.unknown_error
            ) else initiateRestoreResponse.body()?.description)
        }
    }

    /**
     * The download starts only when the progress response lists contents; then the item gets its
     * restoreId and RESTORE_NEW. On HTTP failure a message is posted only when the reason phrase
     * is exactly "ERROR", falling back to unknown_error when there is no desc.
     */
    suspend fun getRestoreProgress(restoreId: String, item: DownloadItem, progressListener: ((Int) -> Unit)) {
        val getRestoreProgressResponse = photosApi.getRestoreProgress(restoreId)
        if (getRestoreProgressResponse.isSuccessful) {
            if (!getRestoreProgressResponse.body()?.contents.isNullOrEmpty()) {
                item.restoreId = restoreId
                item.downloadStatus = DownloadStatus.RESTORE_NEW
                startDownloadProcess(item, progressListener)
            }
        } else {
            if (getRestoreProgressResponse.raw().message == "ERROR") {
                DownloadWorker.restoreStatusMessage.postValue(getRestoreProgressResponse.body()?.desc ?: IDrivePhotosApp.appContext.getString(R.string.unknown_error))
            }
        }
    }

    /**
     * A RESTORE_STARTED item returns at once, so a second call on the same item does not download
     * it twice. When credentials are missing, buildFileDownloadRequest gives null and the method
     * returns with the item left STARTED and no failure recorded.
     */
    suspend fun startDownloadProcess(item: DownloadItem, progressListener: (Int) -> Unit) {
        val downloadStatus = item.downloadStatus
        AppLogger.instance.log("startDownloadProcess() -> fileStatus -> $downloadStatus")
        if (downloadStatus == DownloadStatus.RESTORE_STARTED) {
            return
        }
        item.downloadStatus = DownloadStatus.RESTORE_STARTED
        item.isFromSync = ""

        AppLogger.instance.log(" startDownloadProcess for path = ${item.filePathServer}")
        val fileDownloadRequest = buildFileDownloadRequest(item) ?: return

        val cacheKey = item.filePathServer
        val newListener = object : DownloadProgressHandler.ProgressListener {
            override fun onProgress(progress: Int) {
                progressListener(progress)
            }
        }
        // getOrPut keeps a listener already registered for this path, so a second caller's
        // listener is not added. The finally block removes whichever listener is there.
        requestCache.callbacks.getOrPut(cacheKey) { newListener }

        try {
        // The finally block removes the callback even when the fetch throws; that exception still
        // reaches the caller.
        val fileResponse = photosApi.fetchFileDownload(fileDownloadRequest)
        val responseStatus: String? = fileResponse.raw().message
        AppLogger.instance.log(" filePath = ${item.filePathServer}, status response of getFileFromServer() = $responseStatus")
        if (!fileResponse.isSuccessful) {
            photosApi.saveSession("$responseStatus", "sc/evs/restore", true)
            onFailure(item)
        } else {
            // use closes the body after the copy or the failure.
            fileResponse.body()?.use { responseBody ->
                try {
                    // A null here, meaning the path leaves the folder, turns into an IOException
                    // and goes to the catch below, which marks the item failed.
                    val destinationFile = destinationFileFor(item)
                        ?: throw IOException("Destination outside download folder: ${item.filePathServer}")
                    // Creates the nested folders that come from the server path under the device
                    // folder.
                    if (!File(destinationFile.parent).exists()) File(destinationFile.parent).mkdirs()
                    if (!destinationFile.exists()) destinationFile.createNewFile()
                    item.filePath = destinationFile.absolutePath
                    // If the copy throws, onFailure deletes the partial file at the same
                    // destination.
                    ViewUtils.copyStreamToFile(destinationFile, responseBody.byteStream())
                    item.progress = 100
                    item.downloadStatus = DownloadStatus.RESTORE_FINISHED
                    // Runs only after a full copy, so filePath is already set for the media
                    // update.
                    updateDownloadedFile(item)
                } catch (exception: Exception) {
                    AppLogger.instance.log("download failed -> ${exception.localizedMessage}")
                    onFailure(item)
                }
            }

            // The use block above only runs for a non-null body, so at most one of the two
            // branches calls onFailure.
            if (fileResponse.body() == null) {
                photosApi.saveSession(" response body null - download failed", "sc/evs/restore", true)
                AppLogger.instance.log("${item.filePath} - response body null - download failed")
                onFailure(item)
            }
        }

        } finally {
        requestCache.callbacks.remove(item.filePathServer)
        }
    }

    /**
     * Fire-and-forget: the caller does not wait. The coroutine stores RESTORE_FAILED and deletes
     * any partial file at the checked destination, and skips the delete when the path is rejected.
     */
    private fun onFailure(item: DownloadItem) {
        CoroutineScope(Dispatchers.IO).launch {
            item.downloadStatus = DownloadStatus.RESTORE_FAILED
            localDataSource.updateItem(item)
            val tempFile = destinationFileFor(item)
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete()
                AppLogger.instance.log("Restore failed delete file: " + item.filePathServer)
            }
            AppLogger.instance.log("Restore failed for " + item.filePathServer)
        }
    }

    /**
     * Joins the device folder and the server path, which starts with "/", then returns the file
     * only when its canonical path lies inside the folder. Base "/sdcard/R" with "/a/b.jpg" gives
     * "/sdcard/R/a/b.jpg", which is accepted; "/../x.jpg" resolves to "/sdcard/x.jpg" and gives
     * null. The trailing separator stops "/sdcard/R2/..." from matching base "/sdcard/R".
     */
    private fun destinationFileFor(item: DownloadItem): File? {
        val destinationFile = File("${item.localPathToSave}${item.filePathServer}")
        return try {
            val basePath = File("${item.localPathToSave}" + File.separator).canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            if (destinationFile.canonicalPath.startsWith(prefix)) destinationFile else null
        } catch (e: IOException) {
            // A path that cannot be made canonical is treated as outside the folder.
            null
        }
    }

    /**
     * Returns null unless both the temporary auth info and the login response are present. A
     * missing encPassword is sent as an empty string.
     */
    fun buildFileDownloadRequest(downloadDetail: DownloadItem): FileDownloadRequest? {
        val mTempAuthInfo = CommonData.dataSource
        val mLoginResponse = CommonData.loginResponse


        return if (mTempAuthInfo != null && mLoginResponse != null) {
            FileDownloadRequest(
                downloadDetail.fileName, downloadDetail.filePathServer,
                mLoginResponse.dedupDevices.device_id, mTempAuthInfo.userName,
                mTempAuthInfo.password, downloadDetail.restoreId,
                mLoginResponse.servername,
                mTempAuthInfo.encPassword ?: ""
            )
        } else null
    }

    /**
     * Looks up the media record by md5, marks it present and downloaded, and stores the written
     * path with its MediaStore URI.
     */
    suspend fun updateDownloadedFile(downloadDetail: DownloadItem) {
        val existingMediaResult = fileRepository.getByMd5(downloadDetail.md5)
        existingMediaResult.isPresentInDevice = true
        existingMediaResult.isDownloaded = true
        val ixdSrcPath = CommonData.dataSource?.userName?.takeIf { it.isNotEmpty() }?.let { userName ->
            // The replaced value is not used; the folder keeps the raw user name
            userName.replace("/", "").replace("\\", "")
            "/storage/emulated/0/Download/Nimbus_Photo_Download/$userName"
        } ?: "/storage/emulated/0/Download/Nimbus_Photo_Download" // Fallback path if userName is null or empty

        // The stored path is the file written by the download, item.filePath.
        existingMediaResult.mediaPath = downloadDetail.filePath
        // Relies on startDownloadProcess setting filePath before the copy; a null path would throw
        // here.
        existingMediaResult.uri = AndroidMediaHelper.getMediaUri(existingMediaResult.mediaPath!!).toString()
        fileRepository.update(existingMediaResult)
    }

    /**
     * When canceled, it only cancels the restore notifications. Otherwise it saves a session
     * message and posts completion notification 310. A count of 0 shows no_files_restored with no
     * Locate action; 1 uses the singular word, and 5 gives "5 files restored". pruneWork runs in
     * both cases.
     */
    private fun notifyRestoreProgress2(restoredFileCount: Int, canceled: Boolean) {
        if (!canceled) {
            val mFileRestorationMsg = "$restoredFileCount  " + IDrivePhotosApp.appContext.getString(R.string.files_restored)
            photosApi.saveSession(mFileRestorationMsg, "/sc/evs/restore", false)
        }

        if (canceled) {
            RestoreNotifications.cancelRestoreNotifications(true)
        } else {
            val notifyIntent = Intent(IDrivePhotosApp.appContext, NotificationBroadcastReceiver::class.java)
            notifyIntent.action = "NOTIFICATION_INTENT_ACTION"
            notifyIntent.putExtra("notification_action", "locate_folder")
            // From Android 12 (S) a PendingIntent must state its mutability, so IMMUTABLE is added
            // only there.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            val notifyPendingIntent: PendingIntent = PendingIntent.getBroadcast(IDrivePhotosApp.appContext, 0, notifyIntent, flags)
            val builder = NotificationCompat.Builder(IDrivePhotosApp.appContext, "restore channel photos")
            builder.setContentTitle(IDrivePhotosApp.appContext.getString(R.string.app_name))
            builder.setContentIntent(NotificationIntents.getNotificationIntent(IDrivePhotosApp.appContext))
            builder.setSmallIcon(R.drawable.idrive_logo_ticker)
            builder.setWhen(System.currentTimeMillis())
            if (restoredFileCount > 0)
                builder.addAction(R.drawable.grey_drawable, IDrivePhotosApp.appContext.getString(R.string.locate), notifyPendingIntent)
            builder.setAutoCancel(true)
            builder.setOngoing(true)
            val contentText = if (restoredFileCount == 0) IDrivePhotosApp.appContext.resources.getString(R.string.no_files_restored) else "$restoredFileCount ${if (restoredFileCount == 1) IDrivePhotosApp.appContext.getString(R.string.file) else IDrivePhotosApp.appContext.getString(R.string.files).trim()} " + IDrivePhotosApp.appContext.getString(R.string.restored)
            builder.setContentText(contentText)
            RestoreNotifications.notificationManager.notify(310, builder.build())
        }
        workManager.pruneWork()
    }

    /**
     * Counts are read before cancelWork deletes every row; after that they would all be zero. Auto
     * login and notifications are then turned off, the table is cleared, the status message is
     * reset and listeners are told the restore finished.
     */
    suspend fun onRestoreFinished() {
        val failedFilesCount = localDataSource.countByStatuses(arrayOf(DownloadStatus.RESTORE_FAILED))
        val downloadedCount: Long = localDataSource.countByStatuses(arrayOf(DownloadStatus.RESTORE_FINISHED))
        val totalCount = localDataSource.getTotalCount()

        notifyRestoreProgress2(downloadedCount.toInt(), false)
        userRepository.setAutoLogin(false)
        userRepository.setNotificationsEnabled(false)

        AppLogger.instance.log("failedFiles: $failedFilesCount, downloaded count: $downloadedCount, totalFiles: $totalCount")

        cancelWork()
        DownloadWorker.restoreStatusMessage.postValue(null)
        RestoreEvents.notifyRestoreFinished()
    }

    /**
     * Deletes only the download rows; enqueued WorkManager requests are left as they are.
     */
    suspend fun cancelWork() {
        localDataSource.deleteAll()
    }

    /**
     * Sets cancelInProgress first, so a running initMaxWorks loop stops at its next check. With no
     * restore data it only cancels notifications. Otherwise, when changeAutoLoginFlag is false, it
     * first posts the restored count. It then cancels all tagged work, deletes the rows and
     * cancels notifications.
     */
    suspend fun handleCancelAll(changeAutoLoginFlag: Boolean) {
        cancelInProgress = true
        DownloadWorker.isInitiateWorkRequest = false
        userRepository.setAutoLogin(false)
        userRepository.setNotificationsEnabled(false)
        if (!CommonData.hasDataToRestore()) {
            RestoreNotifications.cancelRestoreNotifications(changeAutoLoginFlag)
            return
        } else {
            if (!changeAutoLoginFlag) {
                val restoredFilesCount: Long = localDataSource.countByStatuses(arrayOf(DownloadStatus.RESTORE_FINISHED))
                // Passes the restored count, and canceled is false here because changeAutoLoginFlag
                // is false.
                notifyRestoreProgress2(restoredFilesCount.toInt(), changeAutoLoginFlag)
            }
            // Tagged work is cancelled before the rows are deleted, so no running worker is left
            // reading an emptied table.
            workManager.cancelAllWorkByTag("downloadServiceWorkManagerTag")
            cancelWork()
            RestoreNotifications.cancelRestoreNotifications(changeAutoLoginFlag)
        }
    }
}

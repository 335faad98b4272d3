/*
 * A WorkManager coroutine worker that does one of two jobs, chosen by the boolean input
 * "inserted". The first asks the server for a restore token covering every RESTORE_INSERTED item,
 * then polls the restore's progress and queues the matching items as RESTORE_NEW. The second
 * downloads the single DownloadItem passed as JSON under "download_data" into a path kept inside
 * the item's save folder, checks its size, and updates the media record. Both jobs first require a
 * connection that is either Wi-Fi or allowed cellular. Progress lives in the download store's
 * status column, and the companion's flag and LiveData are shared with code outside the worker.
 * FileDownloadManager.initMaxWorks is called whenever more work should be scheduled.
 */
package com.evlanix.photos.android.download.worker

import android.content.Context
import android.media.MediaScannerConnection
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.keystore.AuthInfoRepository
import com.google.gson.Gson
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.worker.BaseWorker
import com.evlanix.photos.android.download.data.model.Content
import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus
import com.evlanix.photos.android.download.data.model.RestoreTokenResponse
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.upload.data.model.ApiErrorAction
import app.common.CommonData
import app.extensions.ViewUtils
import app.notification.FileDownloadManager
import downloadsource.DownloadLocalSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media2.LocalDataSource
import app.logging.AppLogger
import androidx.lifecycle.MutableLiveData
import app.remote.PhotosApi
import retrofit2.Response
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import java.io.File

/**
 * Only the download store and the network monitor are kept here; remoteDataSource and
 * fileDownloadManager, used throughout, are reached through BaseWorker.
 */
class DownloadWorker constructor(
    appContext: Context,
    workerParams: WorkerParameters,
    private val downloadDataSource: DownloadLocalSource,
    private val networkMonitor: NetworkMonitor,
    userRepo: UserRepository,
    fileUploadManager: FileUploadManager,
    fileDownloadManager: FileDownloadManager,
    localDataSource: LocalDataSource,
    remoteDataSource: PhotosApi,
    secureAuthRepo: AuthInfoRepository,
) : BaseWorker(
    appContext,
    workerParams,
    localDataSource,
    userRepo,
    fileUploadManager,
    fileDownloadManager,
    remoteDataSource,
    secureAuthRepo
) {

    companion object {
        @Volatile
        var isInitiateWorkRequest = false
        /**
         * Written with postValue because the worker never runs on the main thread; it carries
         * "COMPLETED", "EMPTY", a server description or the unknown-error text.
         */
        @JvmField
        var restoreStatusMessage = MutableLiveData<String?>()
    }

    /**
     * Media store used only by updateDownloadedFile to find and rewrite the media record by md5.
     */
    private val localDataSource2 = localDataSource
    /**
     * Last restoreStatus from polling; getRestoreProgress may rewrite "COMPLETED" to "EMPTY"
     * before deciding what to post.
     */
    private var restoreStatus: String? = null
    /**
     * Set just before a download starts so failureHandling can reset that item if an exception
     * escapes doWork.
     */
    private var currentItem: DownloadItem? = null

    /**
     * Only "SUCCESS" (any case) makes doWork succeed; the token path never sets it, so that path
     * returns Result.failure().
     */
    private var downloadResult: String = ""
    /**
     * Holds the HTTP reason phrase, "FAIL" or "SUCCESS"; early exits return whatever it already
     * holds, which is "" in a fresh worker.
     */
    private var downloadResponse: String = ""
    private var restoreDescription: String? = ""

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                // The same gate is used again before downloading and before scheduling. A
                // cancel-all in progress also ends the work at once.
                if (isNetworkConnected() && (isWifiConnected() || isCellularDataAllowed())) {
                    if (FileDownloadManager.cancelInProgress) {
                        return@withContext Result.failure()
                    }
                } else {
                    return@withContext Result.failure()
                }
                try {
                    // If setForeground fails, the failure is logged and the work continues without
                    // a foreground notification.
                    setForeground(fileDownloadManager.getForegroundInfo())
                } catch (e: Exception) {
                    AppLogger.instance.log("setForeground: ".plus(e.stackTraceToString()))
                }
                isInitiateWorkRequest = inputData.getBoolean("inserted", false)
                AppLogger.instance.log("isInitiateWorkRequest: ".plus(isInitiateWorkRequest))
                if (isInitiateWorkRequest) {
                    requestRestoreToken()
                } else {
                    val cursorResult = inputData.getString("download_data")
                    // A null or malformed JSON string throws here, either from Gson or from the
                    // cast; the outer catch handles it while currentItem is still null.
                    val downloadItem = Gson().fromJson(cursorResult, DownloadItem::class.java) as DownloadItem
                    // If the connection dropped since the first check, the item is neither
                    // downloaded nor reset, and the follow-up scheduling still runs.
                    if (isNetworkConnected() && (isWifiConnected() || isCellularDataAllowed())) {
                        currentItem = downloadItem
                        downloadResult = startDownloadProcess(downloadItem)
                        AppLogger.instance.log("after download finished -> path -> "+downloadItem.filePathServer +" Status ->"+downloadResult)
                    }
                    // Runs after both success and failure so the remaining queue keeps moving.
                    startDownloadServiceOnSuccess()
                }
                if (downloadResult.isNotEmpty() && downloadResult.equals("SUCCESS", true)) {
                    Result.success()
                } else {
                    Result.failure()
                }
            } catch (throwable: Throwable) {
                // Any Throwable, including cancellation, becomes Result.failure() after the
                // current item is reset.
                failureHandling(throwable)
                Result.failure()
            }
        }
    }

    private fun failureHandling(throwable: Throwable) {
        // An item whose download already reported "SUCCESS" is left as it is.
        if (downloadResult.isEmpty() || downloadResult != "SUCCESS") {
            currentItem?.let {
                handleFailedDownload(it)
            }
        }
        throwable.printStackTrace()
        AppLogger.instance.log("Download failed ".plus(throwable.localizedMessage))
    }

    private suspend fun requestRestoreToken() {
        // Statuses are saved as RESTORE_INITIATED before any network call, so if both token
        // requests fail the items stay initiated until checkRestoreStatus moves them to
        // RESTORE_NEW.
        val items = downloadDataSource.getItemsByStatus(DownloadStatus.RESTORE_INSERTED)
        val filePaths = ArrayList<String>()
        if (items != null) {
            for (item in items) {
                item.downloadStatus = DownloadStatus.RESTORE_INITIATED
                filePaths.add(item.filePathServer)
            }
        }
        if (items != null) {
            downloadDataSource.updateItems(items)
        }
        // With a null list the request is still sent, with an empty path list.
        val response = remoteDataSource.fetchRestoreTokens(filePaths)
        if (response.isSuccessful) {
            callGetRestoreProgress(response, items)
            return
        }
        AppLogger.instance.log("getRestoreToken failed")
        // One retry before reporting the failure
        val retryResponse = remoteDataSource.fetchRestoreTokens(filePaths)
        if (retryResponse.isSuccessful) {
            callGetRestoreProgress(retryResponse, items)
        } else {
            AppLogger.instance.log("getRestoreToken failed")
            val description = retryResponse.body()?.description
            restoreDescription = description
            // An empty or missing description is shown as the unknown-error text.
            restoreStatusMessage.postValue(
                if (description.isNullOrEmpty()) applicationContext.getString(R.string.unknown_error) else restoreDescription
            )
        }
    }

    /**
     * Returns the status string that doWork compares with "SUCCESS". An item already in
     * RESTORE_STARTED is not fetched again, and the method returns the current downloadResponse.
     */
    private suspend fun startDownloadProcess(item: DownloadItem): String {
        val fileStatus = item.downloadStatus
        AppLogger.instance.log("startDownloadProcess() -> fileStatus -> $fileStatus")
        if (fileStatus == DownloadStatus.RESTORE_STARTED) {
            return downloadResponse
        }
        // Saved before the request, so the started state is persisted even if the network call
        // throws.
        item.downloadStatus = DownloadStatus.RESTORE_STARTED
        item.isFromSync = ""
        downloadDataSource.updateItem(item)
        AppLogger.instance.log(" startDownloadProcess for path = " + item.filePathServer + ", file size before: " + item.size)
        // When no request can be built, the item is reset and the method returns.
        val request = fileDownloadManager.buildFileDownloadRequest(item) ?: return downloadResponse.also { handleFailedDownload(item) }
        val response = remoteDataSource.fetchFileDownload(request)
        // message() is the HTTP reason phrase, which is what failure paths below return.
        downloadResponse = response.message()
        AppLogger.instance.log(" filePath = " + item.filePathServer + ", status response of getFileFromServer() = " + downloadResponse)
        if (!response.isSuccessful) {
            handleFailedDownload(item)
            val message = downloadResponse
            remoteDataSource.saveSession(message, "sc/evs/restore", true)
            // If the action mapped from the error message asks for a notification, all downloads
            // are cancelled through handleCancelAll(false).
            val action = handleApiErrors(message)
            if (action is ApiErrorAction && action.showNotification) {
                fileDownloadManager.handleCancelAll(false)
            }
            return downloadResponse
        }
        val body = response.body()
        if (body == null) {
            remoteDataSource.saveSession("response body null - download failed", "sc/evs/restore", true)
            AppLogger.instance.log(item.filePath + " - response body null - download failed")
            handleFailedDownload(item)
            return downloadResponse
        }
        try {
            val file = resolveLocalFile(item)
            // Null means the combined path resolves outside the save folder or could not be
            // resolved; the body is closed because no stream will read it.
            if (file == null) {
                downloadResponse = "FAIL"
                AppLogger.instance.log("download failed -> path outside save folder: " + item.filePathServer)
                body.close()
                handleFailedDownload(item)
                return downloadResponse
            }
            if (!File(file.parent).exists()) {
                File(file.parent).mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // Stored before copying so updateDownloadedFile and handleFailedDownload see the real
            // destination.
            item.filePath = file.absolutePath
            // OkHttp reports -1 when the length is unknown, and then the comparison below treats
            // the file as incomplete. For example, a 10,000-byte header against 9,500 written
            // bytes resets the item and deletes the file.
            val contentLength = body.contentLength()
            AppLogger.instance.log("file size from response body: $contentLength")
            ViewUtils.copyStreamToFile(file, body.byteStream())
            AppLogger.instance.log("file size: after " + file.length())
            if (contentLength != file.length()) {
                AppLogger.instance.log("download failed file size not same")
                handleFailedDownload(item)
                return downloadResponse
            }
            // The item is saved as finished before the media update; "SUCCESS" is assigned last,
            // so an exception from updateDownloadedFile sets "FAIL" and resets the item even
            // though the file is complete.
            item.progress = 100
            item.downloadStatus = DownloadStatus.RESTORE_FINISHED
            downloadDataSource.updateItem(item)
            updateDownloadedFile(item)
            downloadResponse = "SUCCESS"
        } catch (e: Exception) {
            downloadResponse = "FAIL"
            AppLogger.instance.log("download failed -> " + e.localizedMessage)
            handleFailedDownload(item)
        }
        return downloadResponse
    }

    /**
     * Chooses the next step once this item is done: if no item is outside FINISHED and FAILED, the
     * restore is finished; otherwise work is scheduled again.
     */
    private suspend fun startDownloadServiceOnSuccess() {
        try {
            AppLogger.instance.log(
                "startDownloadServiceOnSuccess() : isOnline = " + isNetworkConnected() +
                    " isWifiEnabled " + isWifiConnected() + ", useCellularData- " + isCellularDataAllowed()
            )
            if (isNetworkConnected() && (isWifiConnected() || isCellularDataAllowed())) {
                val pendingCount = downloadDataSource.getCountNotInStatus(
                    DownloadStatus.RESTORE_FINISHED,
                    DownloadStatus.RESTORE_FAILED
                )
                val currentRestoreCount = downloadDataSource.getRestoredCount().toInt()
                if (pendingCount <= 0L) {
                    fileDownloadManager.onRestoreFinished()
                    return
                }
                AppLogger.instance.log("Pending files count:  $pendingCount, currentRestoreCount: $currentRestoreCount")
                // After every 500 restored files the work is restarted instead of continued
                if (currentRestoreCount % 500 == 0) {
                    remoteDataSource.refreshToken()
                    FileDownloadManager.initMaxWorks()
                } else {
                    checkRestoreStatus()
                    FileDownloadManager.initMaxWorks()
                }
            }
        } catch (e: Exception) {
            // Exceptions are swallowed, so doWork's result depends only on the download result.
            AppLogger.instance.log("Exception: startDownloadServiceOnSuccess() : " + e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * Continues only when the body message equals "SUCCESS" in any case and a restoreId is
     * present; otherwise it keeps the description and posts nothing.
     */
    suspend fun callGetRestoreProgress(response: Response<RestoreTokenResponse>, items: List<DownloadItem>?) {
        val message = response.body()?.message
        restoreDescription = message
        if (message.equals("SUCCESS", true)) {
            val restoreId = response.body()?.restoreId
            if (restoreId != null) {
                getRestoreProgress(restoreId, items)
            }
        } else {
            restoreDescription = response.body()?.description
        }
    }

    /**
     * Gates that run in order. Any RESTORE_NEW item stops here. Otherwise every RESTORE_INITIATED
     * item is moved to RESTORE_NEW and the method returns; for example, 0 new and 3 initiated
     * requeues those 3. Only when nothing is new, initiated or started is the token refreshed and
     * work scheduled. The paused count is only logged.
     */
    suspend fun checkRestoreStatus() {
        val newCount = downloadDataSource.getCountByStatus(DownloadStatus.RESTORE_NEW).toInt()
        AppLogger.instance.log("Restore: RESTORE_NEW files count: $newCount")
        if (newCount != 0) {
            return
        }
        // A null list returns without scheduling anything.
        val initiatedItems = downloadDataSource.getItemsByStatus(DownloadStatus.RESTORE_INITIATED) ?: return
        if (initiatedItems.isNotEmpty()) {
            AppLogger.instance.log("Restore: RESTORE_INITIATED files count " + initiatedItems.size + ' ')
            for (item in initiatedItems) {
                item.downloadStatus = DownloadStatus.RESTORE_NEW
            }
            downloadDataSource.updateItems(initiatedItems)
            return
        }
        val pausedCount = downloadDataSource.getCountByStatus(DownloadStatus.RESTORE_PAUSED).toInt()
        val startedCount = downloadDataSource.getCountByStatus(DownloadStatus.RESTORE_STARTED).toInt()
        AppLogger.instance.log("Restore: RESTORE_PAUSED: $pausedCount, RESTORE_STARTED: $startedCount")
        if (startedCount != 0) {
            return
        }
        remoteDataSource.refreshToken()
        FileDownloadManager.initMaxWorks()
    }

    suspend fun getRestoreProgress(restoreId: String, items: List<DownloadItem>?) {
        var response = remoteDataSource.getRestoreProgress(restoreId)
        restoreStatus = response.body()?.restoreStatus
        // Poll until the server no longer reports the restore as in progress
        while (response.isSuccessful && restoreStatus.equals("IN PROGRESS", true)) {
            response = remoteDataSource.getRestoreProgress(restoreId)
            restoreStatus = response.body()?.restoreStatus
        }
        if (!response.isSuccessful) {
            // Only a reason phrase of exactly "ERROR" posts a message; other failures return
            // silently.
            if (response.message() == "ERROR") {
                AppLogger.instance.log("getRestoreProgress failed")
                restoreStatusMessage.postValue(response.body()?.desc ?: applicationContext.getString(R.string.unknown_error))
            }
            return
        }
        val contents = response.body()?.contents
        // With listed contents, only the matching items are queued. With none, every item is
        // queued, and "COMPLETED" becomes "EMPTY" so observers see "EMPTY" rather than
        // "COMPLETED".
        if (!contents.isNullOrEmpty()) {
            startDownloadForAddedFiles(restoreId, contents, items)
        } else {
            startDownloadForNotAddedFiles(restoreId, items)
            if (restoreStatus.equals("COMPLETED", true)) {
                restoreStatus = "EMPTY"
            }
        }
        if (restoreStatus.equals("COMPLETED", true)) {
            restoreStatusMessage.postValue("COMPLETED")
            isInitiateWorkRequest = false
            FileDownloadManager.initMaxWorks()
            return
        }
        if (restoreStatus.equals("EMPTY", true)) {
            restoreStatusMessage.postValue("EMPTY")
        } else {
            // Any other final status posts the server's desc, which may be null.
            restoreStatusMessage.postValue(response.body()?.desc)
        }
    }

    /**
     * Queues only the items the server listed. Content paths get a leading slash, so "a/b.jpg"
     * becomes "/a/b.jpg", and they must equal filePathServer exactly. Unlisted items stay
     * RESTORE_INITIATED.
     */
    suspend fun startDownloadForAddedFiles(restoreId: String, contents: ArrayList<Content>, items: List<DownloadItem>?) {
        val contentPaths = ArrayList<String>()
        AppLogger.instance.log("restore: getRestoreProgress.size = " + contents.size)
        for (content in contents) {
            contentPaths.add(if (content.file.startsWith("/")) content.file else "/" + content.file)
        }
        val toBeDownloadItems = ArrayList<DownloadItem>()
        if (items != null) {
            val matchedItems = items.filter { contentPaths.contains(it.filePathServer) }
            for (item in matchedItems) {
                // Items already RESTORE_NEW are skipped, so they keep their earlier restoreId.
                if (item.downloadStatus != DownloadStatus.RESTORE_NEW) {
                    item.restoreId = restoreId
                    item.downloadStatus = DownloadStatus.RESTORE_NEW
                    toBeDownloadItems.add(item)
                }
            }
        }
        AppLogger.instance.log("restore: toBeDownloadItems.size = " + toBeDownloadItems.size)
        // With nothing to queue, the companion flag stays as it was and no work is scheduled.
        if (toBeDownloadItems.size <= 0) {
            return
        }
        downloadDataSource.updateItems(toBeDownloadItems)
        isInitiateWorkRequest = false
        FileDownloadManager.initMaxWorks()
    }

    /**
     * Queues every item with no path matching, used when the progress response lists no contents.
     */
    suspend fun startDownloadForNotAddedFiles(restoreId: String, items: List<DownloadItem>?) {
        AppLogger.instance.log("restore: startDownloadForNotAddedFiles size = " + items?.size)
        val toBeDownloadItems = ArrayList<DownloadItem>()
        if (items != null) {
            for (item in items) {
                if (item.downloadStatus != DownloadStatus.RESTORE_NEW) {
                    item.restoreId = restoreId
                    item.downloadStatus = DownloadStatus.RESTORE_NEW
                    toBeDownloadItems.add(item)
                }
            }
        }
        AppLogger.instance.log("restore: toBeDownloadItems.size = " + toBeDownloadItems.size)
        if (toBeDownloadItems.size <= 0) {
            return
        }
        downloadDataSource.updateItems(toBeDownloadItems)
        isInitiateWorkRequest = false
        FileDownloadManager.initMaxWorks()
    }

    /**
     * getByMd5 is relied on to return a record. Its lmd becomes the file's modification time,
     * which Java reports as 0 when the file is missing, giving "0".
     */
    suspend fun updateDownloadedFile(item: DownloadItem) {
        // The stored local path is the file the item was written to.
        val media = localDataSource2.getByMd5(item.md5)
        media.isDownloaded = true
        media.isPresentInDevice = true
        val localPath = item.filePath
        media.mediaPath = localPath
        if (localPath.isNotEmpty()) {
            doMediaScan(localPath)
        }
        media.lmd = File(media.mediaPath).lastModified().toString()
        localDataSource2.update(media)
    }

    private fun doMediaScan(path: String) {
        try {
            val file = File(path)
            // Null MIME types let the scanner infer the type from the extension, and the null
            // callback means the scan is not awaited.
            MediaScannerConnection.scanFile(applicationContext, arrayOf(file.toString()), null, null)
        } catch (e: Exception) {
            AppLogger.instance.log("DW:: doMediaScan Exception :: " + e.stackTraceToString())
        }
    }

    /**
     * WorkManager may call this for expedited work; it returns the same info passed to
     * setForeground.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return fileDownloadManager.getForegroundInfo()
    }

    fun isNetworkConnected(): Boolean {
        return networkMonitor.isNetworkConnected()
    }

    fun isWifiConnected(): Boolean {
        return networkMonitor.isWifi()
    }

    fun isCellularDataAllowed(): Boolean {
        return CommonData.useCellularData()

    }

    /**
     * Runs in a detached coroutine, so the method returns before the reset is saved.
     * RESTORE_INSERTED puts the item back in the set that requestRestoreToken collects, and the
     * partial file is deleted only when its path resolves inside the save folder.
     */
    fun handleFailedDownload(item: DownloadItem) {
        CoroutineScope(Dispatchers.IO).launch {
            item.downloadStatus = DownloadStatus.RESTORE_INSERTED
            downloadDataSource.updateItem(item)
            val file = resolveLocalFile(item)
            if (file != null && file.exists()) {
                file.delete()
                AppLogger.instance.log("Restore failed delete file: ".plus(item.filePathServer))
            }
            AppLogger.instance.log("Restore failed for ".plus(item.filePathServer))
        }
    }

    /**
     * Joins the save folder and the server path, then accepts the result only if its canonical
     * path lies under the folder's canonical path. For example, "/sdcard/Restore" with "/a/b.jpg"
     * gives "/sdcard/Restore/a/b.jpg", which is accepted, while "/../x.jpg" resolves to
     * "/sdcard/x.jpg" and yields null. The added separator keeps "/sdcard/Restore2" from matching,
     * and an empty folder falls back to the root or ".". The uncanonicalized File is returned, and
     * resolution errors also yield null.
     */
    private fun resolveLocalFile(item: DownloadItem): File? {
        return try {
            val file = File(item.localPathToSave + item.filePathServer)
            val basePath = item.localPathToSave.ifEmpty { if (file.isAbsolute) File.separator else "." }
            val base = File(basePath).canonicalFile.path
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            val target = file.canonicalFile.path
            if (target.startsWith(prefix)) file else null
        } catch (e: Exception) {
            AppLogger.instance.log("resolveLocalFile failed -> " + e.localizedMessage)
            null
        }
    }
}

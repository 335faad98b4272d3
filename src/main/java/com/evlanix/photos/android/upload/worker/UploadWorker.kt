/*
 * Runs one photo or video upload as a background job and then decides whether another run should
 * be queued. doWork loads the queued item by its URI and checks the network and the pause
 * settings. It then passes the item to the selective uploader, with uploadFile and notifyProgress
 * as callbacks. uploadFile builds the remote path, the location string, the relay server choice
 * and the JSON metadata, then sends the body and acts on success or failure. Status counts in the
 * upload repository then decide the category summary, the re-queueing and the notifications, while
 * global fields in CommonData and FileUploadManager are read and written along the way.
 */
package com.evlanix.photos.android.upload.worker

import app.common.CommonData
import app.common.acquireWakeLocks
import app.common.changeRelayServer
import app.common.isSimilarPing
import app.common.randomInt
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.os.EnvironmentCompat
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.notification.FileDownloadManager
import app.extensions.ViewUtils
import androidx.activity.callbacks.AppUtils
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.base.worker.BaseWorker
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.upload.data.model.ApiErrorAction
import com.evlanix.photos.android.upload.data.model.FileUploadRequest
import com.evlanix.photos.android.upload.data.model.FileUploadResponse
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus.COMPLETED
import com.evlanix.photos.android.upload.data.model.UploadStatus.ENQUEUE
import com.evlanix.photos.android.upload.data.model.UploadStatus.FAILED
import com.evlanix.photos.android.upload.data.model.UploadStatus.IN_PROGRESS
import com.evlanix.photos.android.upload.data.model.UploadStatus.PAUSED
import com.evlanix.photos.android.upload.data.model.UploadStatus.READY
import com.evlanix.photos.android.upload.data.model.UploadStatus.RETRY
import com.evlanix.photos.android.user.data.model.remote.nearbyservers.PingData
import app.keystore.AuthInfoRepository
import app.logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.MediaFilter
import app.media.MediaFilter.GROUP_ALL
import app.media.MediaFilter.PHOTOS
import app.media.MediaFilter.VIDEOS
import app.media.MediaInfo
import app.media.sync.AndroidMediaHelper
import okhttp3.RequestBody
import app.upload.notify.FileUploadManager
import photos.upload.store.UploadRepository
import upload.selective.SelectiveCategoryUploader
import upload.selective.UpdateFavStatusCoroutine
import app.media2.LocalDataSource
import app.user.repository.UserRepository
import app.remote.PhotosApi
import java.io.File
import java.io.FileNotFoundException
import org.json.JSONException
import org.json.JSONObject

/**
 * Constructor parameters without val are handed to BaseWorker, so remoteDataSource, userRepo and
 * fileUploadManager, used below, must be reachable as members of BaseWorker.
 */
class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    remoteDataSource: PhotosApi,
    private val localRepo: LocalDataSource,
    private val uploadDataSource: UploadRepository,
    userRepo: UserRepository,
    private val networkMonitor: NetworkMonitor,
    fileUploadManager: FileUploadManager,
    fileDownloadManager: FileDownloadManager,
    secureAuthRepo: AuthInfoRepository
) : BaseWorker(
    appContext,
    workerParams,
    localRepo,
    userRepo,
    fileUploadManager,
    fileDownloadManager,
    remoteDataSource,
    secureAuthRepo
) {

    /**
     * The !! makes construction throw a NullPointerException when the input data lacks this key,
     * before doWork can run.
     */
    private val uploadItemUri = inputData.getString("UPLOAD_ITEM_URI")!!
    /**
     * valueOf throws IllegalArgumentException when the stored string is not a MediaFilter constant
     * name.
     */
    private val category = MediaFilter.valueOf(
        inputData.getString("KEY_UPLOAD_ITEM_CATEGORY")!!
    )
    /**
     * Assigned only in init for PHOTOS and VIDEOS, and every other category throws there, so later
     * reads never meet an uninitialised value.
     */
    private lateinit var selectiveUploader: SelectiveCategoryUploader

    init {
        when (category) {
            PHOTOS,
            VIDEOS -> {
                // Copies the auto-upload flag into the pause flag shared through
                // FileUploadManager, so constructing a worker resets that global for every other
                // reader.
                FileUploadManager.isPaused = CommonData.isAutoUpload
                selectiveUploader = SelectiveCategoryUploader(
                    applicationContext,
                    uploadDataSource,
                    localRepo,
                    category
                )
            }

            else -> throw RuntimeException("Unable to process upload for $category")
        }
    }

    /**
     * The progress text is ignored and only the foreground notification is refreshed. Both catches
     * keep a failed refresh from aborting the upload that called it.
     */
    private suspend fun notifyProgress(progress: String) {
        try {
            setForeground(selectiveUploader.createForegroundInfo())
        } catch (e: IllegalStateException) {
            AppLogger.instance.log(e.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null without sending when there is no login response, the item has left the queue,
     * any item is paused, or the file is gone. Otherwise it returns the server response, which is
     * still null if the send threw.
     */
    private suspend fun uploadFile(
        item: UploadItem,
        mediaInfo: MediaInfo,
        requestBody: RequestBody
    ): FileUploadResponse? {
        // Inside apply, names such as uri, mediaPath, name, md5 and isFav are read from mediaInfo,
        // which is why the worker's own category is qualified with this@UploadWorker further down.
        mediaInfo.apply {
            val loginResponse = CommonData.loginResponse ?: run {
                AppLogger.instance.writeLog(applicationContext, "UW : Couldn't find login response info.")
                return null
            }
            // A cancelled upload is detected by the item no longer being stored, so nothing is
            // sent for it.
            if (!uploadDataSource.exists(item)) {
                AppLogger.instance.writeLog(applicationContext, "UW : File Upload cancelled by the user")
                return null
            }
            var path = when (item.category) {
                VIDEOS -> {
                    "/Videos"
                }

                PHOTOS -> {
                    "/Photos"
                }

                else -> throw RuntimeException("Path Not given to this category")
            }

            // Adds a separator only when uri does not already begin with "/". A null uri also gets
            // one, because the comparison with true is then false.
            path += if (uri?.startsWith("/") == true) {
                ""
            } else {
                "/"
            }

            // Each pair holds a volume root path and the label that replaces it in the remote
            // path.
            val storages = ArrayList<Pair<String, String>>()
            // Unavailable volumes come back as null entries and are skipped.
            for (cacheDir in ContextCompat.getExternalCacheDirs(IDrivePhotosApp.appContext)) {
                var storagePath: File = cacheDir ?: continue
                if (EnvironmentCompat.getStorageState(storagePath) == Environment.MEDIA_MOUNTED) {
                    val totalSpace = storagePath.totalSpace
                    // Climb to the topmost folder that still lies on the same volume
                    while (true) {
                        val parent = storagePath.parentFile
                        // Climbing stops at the filesystem root, at a parent whose totalSpace
                        // differs (a different volume), or on reaching /storage/emulated/0. For
                        // example, a cache directory under /storage/emulated/0/Android/data rises
                        // to /storage/emulated/0.
                        if (parent == null || parent.totalSpace != totalSpace ||
                            storagePath.absolutePath.equals("/storage/emulated/0", true)
                        ) {
                            break
                        }
                        storagePath = parent
                    }
                    // Only roots under /storage/emulated/0 count as internal; every other mounted
                    // root is labelled external.
                    val drive =
                        if (storagePath.absolutePath.startsWith("/storage/emulated/0")) "Internal_Storage" else "External_Storage"
                    storages.add(Pair(storagePath.absolutePath, drive))
                }
            }

            var filePath: String = mediaPath ?: ""
            // The first entry in storages whose root starts mediaPath supplies the label. With no
            // matching volume, mediaPath is kept as it is. For example,
            // "/storage/emulated/0/DCIM/a.jpg" becomes "/Internal_Storage/DCIM/a.jpg".
            for (storage in storages) {
                if (filePath.startsWith(storage.first)) {
                    filePath = filePath.replaceFirst(storage.first, "/" + storage.second)
                    break
                }
            }

            // The final path is the category folder, the separator, then the relabelled media
            // path, and it is URL-encoded below.
            path = "${path}${filePath}"

            // Missing latitude or longitude gives "x". The pair "-1","-1" triggers a fresh read
            // from the file, passing whether mediaType equals 3. Any other pair is joined as, say,
            // "12.5x77.1".
            val coordinates =
                if (latitude == null || longitude == null) "x" else if (latitude == "-1" && longitude == "-1") {
                    val result = AndroidMediaHelper.getLatLong2(
                        Uri.parse(uri),
                        (mediaType == 3)
                    )
                    "${result[0]}" + "x" + "${result[1]}"
                } else {
                    "$latitude" + "x" + "$longitude"
                }

            // OkHttp reports -1 here when the body length is unknown, and that value is sent as
            // the size.
            val length = requestBody.contentLength()
            val encodedPath = AppUtils.urlEncode(path)
            // Wrap the server index around once the end of the server list is reached
            val relayServers: List<PingData>? = CommonData.bestServersList()
            // Wraps serverIndex to 0 when it points at the last entry. With three servers, index 2
            // resets to 0. With no list the comparison is against -1.
            if (FileUploadManager.serverIndex == (relayServers?.size ?: 0) - 1) {
                FileUploadManager.serverIndex = 0
            }
            // The first server marked available is chosen. When exactly three servers are listed
            // and some have similar pings, a random one from the similar group replaces it. If no
            // server is available or the list is empty, the login response's servername is used.
            val relayServer = run {
                val servers: List<PingData>? = CommonData.bestServersList()
                if (!servers.isNullOrEmpty()) {
                    var deviceNetworkLatency = false
                    var pingsHaveSimilarVal = false
                    var pingsHaveSimilarValNull = false
                    // Similarity is only computed for a list of exactly three. The third flag is
                    // true only when both neighbouring pairs match.
                    if (servers.size == 3) {
                        deviceNetworkLatency = isSimilarPing(servers[0], servers[1])
                        pingsHaveSimilarVal = isSimilarPing(servers[1], servers[2])
                        pingsHaveSimilarValNull = deviceNetworkLatency && pingsHaveSimilarVal
                    }

                    var ping: PingData? = null

                    for (server in servers) {
                        if (server.isAvailable) {
                            ping = server
                            break
                        }
                    }
                    if (ping != null) {
                        if (deviceNetworkLatency || pingsHaveSimilarVal || pingsHaveSimilarValNull) {
                            Log.d("Log", "Server have same Latencynull")

                            // Pick a random server among those with similar latency
                            if (pingsHaveSimilarValNull) {
                                val random = randomInt(0, 2)
                                ping = servers[random]
                            } else if (pingsHaveSimilarVal) {
                                val random = randomInt(1, 2)
                                ping = servers[random]
                            } else {
                                val random = randomInt(0, 1)
                                ping = servers[random]
                            }
                        }
                        "${ping.host}"
                    } else {
                        loginResponse.servername
                    }
                } else {
                    loginResponse.servername
                }
            }

            val encodedName = AppUtils.urlEncode(name)
            AppLogger.instance.log("Uploading $encodedName file on $relayServer")
            // A null creationDate becomes an empty string here. In metaJson below, "" +
            // creationDate turns null into the text "null" instead.
            val contentCreationTime = (creationDate ?: "").toString()
            val contentChecksum = md5 ?: ""

            val metaJson = JSONObject()
            try {
                metaJson.put("ct", "" + creationDate)
                    .put("lc", coordinates)
                    .put("ft", photoType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            try {
                // Divides videoData by 1000, so "12500" gives "12.5". Null stores the text "null",
                // and a value that fails to parse stores "".
                if (videoData != null) {
                    metaJson.put("vd", (videoData!!.toDouble() / 1000).toDouble().toString() + "")
                } else {
                    metaJson.put("vd", "null")
                }
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
                metaJson.put("vd", "")
            }

            val metaData = metaJson.toString()

            val request = FileUploadRequest(
                "CloudPics-Android(2.3.8)",
                "photos",
                relayServer,
                encodedPath,
                encodedName,
                length,
                contentCreationTime,
                contentChecksum,
                metaData,
                coordinates,
                ""
            )

            var response: FileUploadResponse? = null
            try {
                // A single paused item anywhere in the queue blocks this send and returns null
                // without retrying.
                val pausedFiles = uploadDataSource.countByStatuses(arrayOf(PAUSED))
                AppLogger.instance.log("UW : pausedFiles -> $pausedFiles")
                if (pausedFiles != 0) return null
                // The status change is set on the in-memory item first. The count returned by
                // getItemStatusCode must be positive for the chunk to be sent; otherwise response
                // stays null and the failure branch below runs.
                item.uploadStatus = IN_PROGRESS
                val updateCount = uploadDataSource.getItemStatusCode(item)
                if (updateCount > 0) {
                    acquireWakeLocks()
                    response = remoteDataSource.uploadFileChunk(
                        requestBody, request
                    )
                }
            } catch (e: FileNotFoundException) { // if file got deleted by user
                uploadDataSource.removeByUri(item.category, item.uri)
                localRepo.deleteItems(
                    listOf(item.uri)
                )
                AppLogger.instance.writeLog(
                    applicationContext,
                    "UW : File not exists -> ${AppUtils.stackTraceToString(e)}"
                )
                return null
            } catch (e: Exception) {
                AppLogger.instance.writeLog(
                    applicationContext,
                    "UW : Upload failed with exception ${AppUtils.stackTraceToString(e)}"
                )
            }

            // Even on success, the server may report an error for this client's previous file;
            // when that error maps to an ApiErrorAction, the quota handling runs.
            if (response != null && response.message == "SUCCESS") {
                response.prev_file_response?.let { fileResponse ->
                    if (fileResponse.message == "ERROR" && fileResponse.ws_client == CommonData.ws_client) {
                        // Handle the Error messages based on status.
                        val errorMessage = fileResponse.desc
                        errorMessage?.let { message ->
                            val taskAction = handleApiErrors(message)
                            if (taskAction is ApiErrorAction) {
                                handleAPIErrorForQuotaExceed(taskAction)
                            }
                        }
                    }
                }

                AppLogger.instance.log("UW File Upload success - response: $response ;$mediaPath ; $name")

                // Marks the media as uploaded by its md5 checksum.
                localRepo.markUploaded(md5)
                if (isFav) {
                    // Launched in a new IO scope that is not tied to the worker, so it can keep
                    // running after doWork returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        UpdateFavStatusCoroutine(mediaInfo, this@UploadWorker).updateFavStatus()
                    }
                }
                // Deletes the category's queue entries when none of them is COMPLETED.
                if (uploadDataSource.countCategoryStatuses(this@UploadWorker.category, arrayOf(COMPLETED)) == 0) {
                    uploadDataSource.deleteCategory(this@UploadWorker.category)
                }
            } else {
                AppLogger.instance.log(
                    "UW File Upload Failed - response: " + response + " ;\n Retry - " + item.retryCount +
                            ";\n content length : " + request.size + ";\n path: " + mediaPath + "  " + name
                )

                // A description that maps to an ApiErrorAction goes to quota handling instead of a
                // retry. A null description always retries.
                val message = response?.desc
                message?.let { desc ->
                    val apiErrorAction = handleApiErrors(desc)
                    if (apiErrorAction is ApiErrorAction) {
                        handleAPIErrorForQuotaExceed(apiErrorAction)
                    } else {
                        retryUploadWithNewServer(request, item, response)
                    }
                    // This return leaves uploadFile itself, so the retry at the end of the branch
                    // is not run a second time.
                    return response
                }
                retryUploadWithNewServer(request, item, response)

            }
            return response
        }
    }

    /**
     * Always returns success; further work happens by enqueuing a new worker, not through
     * WorkManager's own retry.
     */
    override suspend fun doWork(): Result {
        try {
            setForeground(selectiveUploader.createForegroundInfo())
        } catch (exception: Exception) {
            AppLogger.instance.writeLog(
                applicationContext,
                "UW : doWork: setForeground: ${AppUtils.stackTraceToString(exception)}"
            )
        }
        try {
            val item = uploadDataSource.getItemByUri(uploadItemUri)
            AppLogger.instance.log("UW UW doWork: initiating upload for - ${item?.filePath}")
            // Upload is skipped when there is no network, when the device is not on Wi-Fi and
            // cellular use is off, or when isSettingEnabled is true for GROUP_ALL or this
            // category.
            if (item == null) {
                AppLogger.instance.writeLog(applicationContext, "UW : doWork: upload cancelled..")
            } else if (!networkMonitor.isNetworkConnected() || (!networkMonitor.isWifi() && !CommonData.useCellularData()) ||
                ViewUtils.isSettingEnabled(GROUP_ALL) || ViewUtils.isSettingEnabled(item.category)
            ) {
                Result.failure()
            } else {
                AppLogger.instance.log("UW UW doWork: Before Upload: File - ${item.toString()}")
                selectiveUploader.prepareItemForUpload(
                    item,
                    ::uploadFile,
                    ::notifyProgress
                )
            }

            // Runs whether or not an upload happened, so the category summary stays current after
            // a skipped run.
            handleSelectiveUploadComplete()

            val finishedFiles = uploadDataSource.countByStatuses(arrayOf(COMPLETED, FAILED))
            uploadDataSource.countByStatuses(arrayOf(IN_PROGRESS))
            val totalFiles = uploadDataSource.countAll()
            // For example, 10 items with 7 completed and 1 failed leave 2 pending, which leads to
            // another worker being queued.
            val pendingFiles = totalFiles - finishedFiles
            val statusCounts = uploadDataSource.getStatusCounts()
            AppLogger.instance.log("UW doWork: Upload Status Counts Total - $totalFiles : $statusCounts")

            if (pendingFiles > 0) {
                // Re-queue retryable items before enqueuing the next upload
                if (uploadDataSource.countByStatuses(arrayOf(RETRY)) > 0) {
                    // When any item is in RETRY, every READY, RETRY and PAUSED item is moved back
                    // to ENQUEUE together.
                    uploadDataSource.updateStatusesFor(arrayOf(READY, RETRY, PAUSED), ENQUEUE)
                }
                // The next worker starts only when nothing is paused and the GROUP_ALL setting is
                // off.
                if (uploadDataSource.countByStatuses(arrayOf(PAUSED)) == 0 && !ViewUtils.isSettingEnabled(GROUP_ALL)) {
                    fileUploadManager.startUploadWorker()
                    AppLogger.instance.log("UW doWork: enqueued.")
                }
            } else if (finishedFiles == totalFiles && totalFiles > 0) {
                val count = uploadDataSource.getCompletedBytes(arrayOf(PHOTOS, VIDEOS))
                fileUploadManager.onUploadCompleted(count.toInt())
            }
        } catch (e: Exception) {
            AppLogger.instance.log("UW : doWork: ${AppUtils.stackTraceToString(e)}")
            if (CommonData.hasUploadData()) {
                AppLogger.instance.log("UW : doWork: enqueuing upload for remaining files")
                fileUploadManager.startUploadWorker()
            }
        }

        return Result.success()
    }

    /**
     * Returns the same notification that doWork and notifyProgress pass to setForeground.
     */
    override suspend fun getForegroundInfo() = selectiveUploader.createForegroundInfo()

    /**
     * Does nothing unless the action asks for a notification. Otherwise it cancels all uploads,
     * shows the quota notification and turns video sync off.
     */
    private suspend fun handleAPIErrorForQuotaExceed(
        errorMessage: ApiErrorAction
    ) {
        if (!errorMessage.showNotification) return

        fileUploadManager.handleCancelAll(false)
        FileUploadManager.showQuotaFullNotification()
        userRepo.setVideoSyncEnabled(false)
    }

    /**
     * Leaves early unless every item in this category is COMPLETED or FAILED, then stores the
     * success and failure counts for the category.
     */
    private suspend fun handleSelectiveUploadComplete() {

        val totalFilesCount = uploadDataSource.countByCategory(category)
        val processedCompleted = uploadDataSource.countByCategoryAndStatus(
            category,
            arrayOf(COMPLETED, FAILED)
        )

        if (processedCompleted != totalFilesCount) {
            return
        }

        val successFiles = uploadDataSource.countByCategoryAndStatus(
            category,
            arrayOf(COMPLETED)
        )
        val failedFiles = uploadDataSource.countByCategoryAndStatus(
            category,
            arrayOf(FAILED)
        )

        userRepo.saveUploadAllStatus(
            category, userRepo.getUploadCount(category).apply {
                uploadSuccess = successFiles
                uploadFail = failedFiles
            })
        val finishedFiles = uploadDataSource.countByStatuses(arrayOf(COMPLETED, FAILED))
        // Despite its name, this counts every stored item regardless of status.
        val pausedAndInProgressFiles = uploadDataSource.countAll()

        // The finished notification appears only when the category has items and unfinished items
        // remain elsewhere in the queue. For example, 5 finished in this category and 6 of 8
        // finished overall gives 2, so it is shown. When everything has finished, doWork reports
        // completion instead.
        if (totalFilesCount <= 0
            || (pausedAndInProgressFiles - finishedFiles) <= 0
        ) {
            return
        }

        fileUploadManager.showFinishedNotification(
            category,
            successFiles,
            false
        )
    }

    /**
     * Resets progress and persists the item, then switches away from the relay server this request
     * used. Progress data carrying the server message is published only for a non-null response on
     * an item not in RETRY.
     */
    private suspend fun retryUploadWithNewServer(
        request: FileUploadRequest,
        item: UploadItem,
        response: FileUploadResponse?,
    ) {
        item.progress = 0
        AppLogger.instance.log(
            "UW File Upload Retry - status: " + item.uploadStatus + " ;\n Retry - " +
                    item.retryCount + ";\n path: " + item.title
        )
        uploadDataSource.getItemStatusCode(item)
        AppLogger.instance.log("UW : Changing server")
        changeRelayServer(request.server)

        if (response == null || item.uploadStatus == RETRY) return

        val errorMessage = Data.Builder().putString("error message", response.message).build()
        setProgress(errorMessage)

    }
}

/*
 * Takes one upload item of a media category through upload and bookkeeping, and builds the
 * foreground notification that keeps the upload worker running. prepareItemForUpload looks up the
 * item's media info and then does one of three things: it drops the item from the queue, marks it
 * failed when it should not be sent, or wraps the file in a progress-reporting request body. In
 * that last case it calls the supplied upload function and hands the result to
 * handleUploadResponse, which sets status, retry count and progress on the item. Notification
 * content comes from upload-repository counts and the shared FileUploadManager pause flag.
 */
package upload.selective

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import androidx.work.ForegroundInfo
import androidx.core.app.NotificationCompat
import app.resources.MediaResource
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem
import com.evlanix.photos.android.upload.data.model.FileUploadResponse
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus
import app.common.CommonData
import java.util.concurrent.CancellationException
import app.media2.LocalDataSource
import app.logging.AppLogger
import app.media.MediaFilter
import app.media.MediaInfo
import app.media.sync.AndroidMediaHelper
import app.upload.notify.FileUploadManager
import app.upload.notify.NotificationHelper
import okhttp3.RequestBody
import upload.body.ContentResolverRequestBody
import app.intents.NotificationIntents
import photos.upload.store.UploadRepository
import app.extensions.ViewUtils

/**
 * Holds only the repositories, context and category passed in, and keeps no mutable state of its
 * own between calls.
 */
class SelectiveCategoryUploader(
    private val appContext: Context,
    private val uploadDataSource: UploadRepository,
    private val localRepo: LocalDataSource,
    private val category: MediaFilter
) {

    suspend fun createForegroundInfo(): ForegroundInfo {
        // Both counts are read from the upload repository on each call, so with 3 completed out of
        // 10 the subtext reads "3 file(s) uploaded in 10" and the bar shows 3 of 10.
        val totalFileCount = uploadDataSource.countAll()
        val totalCompleted = uploadDataSource.countByStatuses(arrayOf(UploadStatus.COMPLETED))
        val message = "$totalCompleted file(s) uploaded in $totalFileCount"
        val uploadManager = NotificationHelper
        val isPause = FileUploadManager.isPaused
        with(uploadManager.notificationManager) {
            // Clears notifications with ids 10, 11 and 12 before the id 9 foreground notification
            // is built.
            cancel(10)
            cancel(11)
            cancel(12)
        }

        // A descriptionRes of -1 means the category has no description of its own, so the generic
        // progress string is formatted with the category title instead.
        val typeDescription =
            if (MediaResource.fromCategory(category).descriptionRes != -1) {
                IDrivePhotosApp.appContext.getString(
                    MediaResource.fromCategory(
                        category
                    ).descriptionRes
                )
            } else {
                IDrivePhotosApp.appContext.getString(
                    R.string.upload_progress_desc,
                    IDrivePhotosApp.appContext.getString(
                        MediaResource.fromCategory(
                            category
                        ).categoryTitle
                    )
                )
            }

        // This PendingIntent can be used to cancel the worker
        val intent =
            Intent(IDrivePhotosApp.appContext, NotificationBroadcastReceiver::class.java)
        intent.action = "NOTIFICATION_INTENT_ACTION"
        if (isPause) {
            intent.putExtra("notification_action", "cancel_upload")
        } else {
            intent.putExtra("notification_action", "cancel_upload")
        }
        val immutableFlag = PendingIntent.FLAG_IMMUTABLE
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one broadcast
        // PendingIntent and refresh its extras, while FLAG_IMMUTABLE forbids whoever fires it from
        // changing the intent.
        val actionPendingIntent = PendingIntent.getBroadcast(
            IDrivePhotosApp.appContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag
        )
        // The action label follows the pause flag read at the start of this method.
        val title = if (isPause) {
            "TURN OFF"
        } else {
            "CANCEL"
        }
        val builder = NotificationCompat.Builder(IDrivePhotosApp.appContext, "Uploading channel")
        builder.setContentTitle(IDrivePhotosApp.appContext.getString(R.string.app_name))
        builder.setContentText(typeDescription)
        builder.setContentIntent(NotificationIntents.getNotificationIntent(IDrivePhotosApp.appContext))
        builder.setSubText(message)
        // The cast selects the Bitmap overload of setLargeIcon, since a bare null would be
        // ambiguous with the Icon overload.
        builder.setLargeIcon(null as android.graphics.Bitmap?)
        builder.setSmallIcon(android.R.drawable.stat_sys_upload)
        builder.addAction(
            R.drawable.grey_drawable,
            title,
            actionPendingIntent
        )
        // Indeterminate is false, so the bar is drawn from the two counts; with no items in the
        // repository the maximum is 0.
        builder.setProgress(totalFileCount, totalCompleted, false)
        val notification = builder.build()

        // The data-sync foreground service type is passed along with notification id 9 for the
        // service that runs the worker.
        return ForegroundInfo(
            9,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
    }

    suspend fun handleUploadResponse(
        uploadItem: UploadItem,
        uploadResponse: FileUploadResponse?,
        setProgress: suspend (data: String) -> Unit
    ) {
        // Only the exact message "SUCCESS" counts as success; a null response or any other message
        // takes the retry path.
        if (uploadResponse?.message == "SUCCESS") {
            uploadItem.uploadStatus = UploadStatus.COMPLETED
            uploadDataSource.getItemStatusCode(uploadItem)
            uploadDataSource.cancelUpload(uploadItem.md5)
            setProgress.invoke("")
        } else {
            // Example: a failure at retryCount 3 sets RETRY and bumps the count to 4, then the
            // next failure sees 4 > 3 and marks the item FAILED without bumping it again.
            if (uploadItem.retryCount > 3) {
                uploadItem.uploadStatus = UploadStatus.FAILED
            } else {
                uploadItem.uploadStatus = UploadStatus.RETRY
                uploadItem.retryCount = uploadItem.retryCount.plus(1)
            }
            // Progress is reset to 0 and passed on through getUploadedBytes, so the repository
            // records zero uploaded bytes for this md5.
            uploadItem.progress = 0
            uploadItem.isUploaded = false
            uploadDataSource.getItemStatusCode(uploadItem)
            uploadDataSource.getUploadedBytes(
                CurrentUploadingItem(
                    uploadItem.md5,
                    uploadItem.progress,
                    uploadItem.creationDate
                )
            )
        }
        // Logs a diagnostic whenever the item ends up COMPLETED while its isUploaded flag is still
        // false, with the retry count and title for tracing.
        if (uploadItem.uploadStatus == UploadStatus.COMPLETED && uploadItem.isUploaded == false) {
            AppLogger.instance.log(
                "SCU Upload Status Mismatch - [status: ${uploadItem.uploadStatus}, uploaded - ${uploadItem.isUploaded}, Retry - ${uploadItem.retryCount}]\n path: ${uploadItem.title}"
            )
        }
        // Other status values are ignored, a status that is absent stays 0, and a repeated status
        // keeps its last count; for [(0,5),(1,12)] the log reads Total - 17.
        localRepo.getUploadCounts().let {
            var backupCount = 0
            var uploadedCount = 0
            // status 0 counts items still to upload, status 1 counts uploaded items
            it.forEach { uploadCountStats ->
                when (uploadCountStats.status) {
                    0 -> backupCount = uploadCountStats.count
                    1 -> uploadedCount = uploadCountStats.count
                }
            }
            AppLogger.instance.log("SCU MediaInfo Table | Total - ${backupCount + uploadedCount} [Uploaded: $uploadedCount; Remaining - $backupCount]")
        }
    }

    /**
     * Returns true when the bucket should not be uploaded: either the id is null or empty, or it
     * is listed in the shared excluded-folder data. Only the excluded case bumps the excluded
     * counter, and with no excluded-folder data a non-empty id is never skipped.
     */
    fun skipDuplicate(bucketId: String?): Boolean {
        if (bucketId.isNullOrEmpty())
            return true
        val excludedBucketIDs = CommonData.excludedFolder?.excluded?.map {
            it.bucketId
        }?.toSet()
        if (excludedBucketIDs?.contains(bucketId) == true) {
            AndroidMediaHelper.excludedCount++
            return true
        }
        return false
    }

    suspend fun prepareItemForUpload(
        item: UploadItem,
        uploadFile: suspend (UploadItem, MediaInfo, RequestBody) -> FileUploadResponse?,
        setProgress: suspend (String) -> Unit
    ) {
        try {
            // Clears the reported progress before any work on this item.
            setProgress.invoke("")
            // If the media info is missing for the URI, or it is already marked uploaded, the item
            // is just removed from the upload queue.
            localRepo.getMediaInfo(item.uri)?.let { mediaInfo ->
                if (mediaInfo.isUploaded) {
                    uploadDataSource.removeByUri(item.category, item.uri)
                } else {
                    // Skipped items are marked FAILED by md5 and their media info rows are deleted
                    // by bucket id; returning here means handleUploadResponse is never called for
                    // them.
                    if (skipDuplicate(mediaInfo.bucketId)) {
                        uploadDataSource.updateStatusByUri(
                            mediaInfo.md5,
                            UploadStatus.FAILED
                        )
                        mediaInfo.bucketId?.let {
                            localRepo.deleteMediaInfo(listOf(it))
                        }
                        return
                    }
                    // The callback runs as bytes are sent. It updates the item only while it isn't
                    // PAUSED and the category's setting check returns false, so progress writes
                    // stop once either condition holds.
                    val requestBody =
                        ContentResolverRequestBody(appContext.contentResolver, item) { uploadItem, uploadedBytes ->
                            if (uploadItem.uploadStatus != UploadStatus.PAUSED && !ViewUtils.isSettingEnabled(
                                    uploadItem.category
                                )
                            ) {
                                uploadItem.uploadStatus = UploadStatus.IN_PROGRESS
                                uploadItem.progress = uploadedBytes
                                uploadDataSource
                                    .getUploadedBytes(
                                        CurrentUploadingItem(
                                            uploadItem.md5,
                                            uploadedBytes,
                                            uploadItem.creationDate
                                        )
                                    )
                            }
                        }
                    // The upload itself is delegated to the caller-supplied function, and a null
                    // response goes down the retry path.
                    val uploadResponse = uploadFile.invoke(item, mediaInfo, requestBody)
                    handleUploadResponse(item, uploadResponse, setProgress)
                }
            } ?: run {
                uploadDataSource.removeByUri(item.category, item.uri)
            }
        } catch (ce: CancellationException) {
            AppLogger.instance.writeLog(appContext, "SCU CancellationException: category:$category")
        } catch (e: Exception) {
            AppLogger.instance.writeLog(appContext, "SCU Exception: ${e.stackTraceToString()}")
        }
    }
}

/*
 * Queues pending local media for auto upload from inside a sync worker. It returns early unless
 * the user is logged in with auto upload on. It then disables the photo and video settings and
 * stops if the first remote sync has not completed. Otherwise each pending item becomes an upload
 * item, paused when the network rules forbid uploading, and batch processing and the upload worker
 * are started.
 */
package app.sync.coroutines

import app.common.CommonData
import app.common.qaLog
import app.extensions.ViewUtils
import app.logging.AppLogger
import app.media.MediaFilter
import app.upload.notify.NotificationHelper
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.media.worker.LocalSyncWorker
import com.evlanix.photos.android.upload.data.model.UploadStatus

public suspend fun launchAutoUploadSuspend(worker: LocalSyncWorker)  { worker.run {
    if (!CommonData.isLoggedIn || !CommonData.isAutoUpload) return

    ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
    ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)

    if (!CommonData.isFirstRemoteSyncingCompleted) {
        qaLog("AUTO UPLOAD | LSW | First remote syncing running")
        return
    }

    val pendingMediaList = localDataSource.getPendingMediaList()
    if (pendingMediaList.isNotEmpty()) {
        val allowViaCellular = CommonData.useCellularData()
        val isWifi = networkMonitor.isWifi()
        val hasInternet = networkMonitor.isNetworkConnected()

        // Example: with no connection and cellular allowed, the no-internet notice is shown; off
        // Wi-Fi with cellular disallowed, the Wi-Fi notice is shown; in both cases canUpload is
        // false.
        val canUpload = if (!hasInternet && allowViaCellular) {
            NotificationHelper.showNoInternetNotification()
            false
        } else if (!isWifi && !allowViaCellular) {
            NotificationHelper.showWifiDisconnectedNotification()
            false
        } else true

        // Every pending item becomes an upload item whatever the network state; blocked ones get
        // status PAUSED.
        val list = pendingMediaList.map {
            if (canUpload)
                fileUploadManager.createUploadItem(it) else
                fileUploadManager.createUploadItem(it, UploadStatus.PAUSED)
        }

        AppLogger.instance.writeLog(
            IDrivePhotosApp.appContext,
            "LSW | Uploading ${list.size} files"
        )
        qaLog("AUTO UPLOAD | LSW | uploading ${list.size}")
        fileUploadManager.startBatchProcessing(list)
        fileUploadManager.startUploadWorker()
    }
} }

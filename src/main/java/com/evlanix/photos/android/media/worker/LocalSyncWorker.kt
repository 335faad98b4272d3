/*
 * Refreshes the cached copy of the device's local media inside a WorkManager coroutine worker,
 * then starts follow-up work. doWork publishes SYNCING progress, writes "true" through
 * saveAvatarUrl, reads the stored app version code and calls cacheLocalFilesIfRequired. That
 * method caches the excluded folders' bucket ids and then the local files, writes "false",
 * refreshes the token and launches auto upload. After a short pause, doWork enqueues location
 * sync. Any exception writes "false" and returns failure.
 */
package com.evlanix.photos.android.media.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.common.CommonData
import model.AlbumSelection
import app.logging.AppLogger
import app.media.sync.MediaSyncScheduler
import app.media2.LocalDataSource
import app.sync.coroutines.checkVersionCodeChangedSuspend
import app.sync.coroutines.launchAutoUploadSuspend
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import photos.upload.store.UploadRepository

/**
 * Initiates Local Media Sync between local media on the device and media synced in database.
 *
 *
 * **Requires:**
 *
 * Nothing special
 *
 *
 * **Does:**
 *
 *  * Starts album sync with local media from the device
 *
 */
class LocalSyncWorker(
    appContext: Context, workerParams: WorkerParameters,
    val localDataSource: LocalDataSource,
    val uploadDataSource: UploadRepository,
    val fileUploadManager: FileUploadManager,
    val userRepo: UserRepository,
    val networkMonitor: NetworkMonitor
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            AppLogger.instance.log("LSW : local sync worker started")
            // FORCE_SYNC defaults to false when absent, so progress is published by default; a
            // forced run skips both SYNCING updates.
            val forceSync = inputData.getBoolean("FORCE_SYNC", false)
            if (!forceSync) {
                setProgress(workDataOf("SYNCING" to true))
            }
            userRepo.saveAvatarUrl("true")

            // Launches a background task when the loaded version code is below 94
            val minVersionCode = runBlocking { userRepo.observeAppVersionCode().firstOrNull() } ?: 94
            if (minVersionCode < 94) {
                // Launched in a separate scope and not awaited, so the worker's result does not
                // depend on this check.
                CoroutineScope(Dispatchers.IO).launch { checkVersionCodeChangedSuspend(this@LocalSyncWorker) }
            }

            cacheLocalFilesIfRequired()

            if (!forceSync) {
                setProgress(workDataOf("SYNCING" to false))
            }

            // Pauses 200 ms before enqueueing location sync; the success result does not depend on
            // that later work.
            delay(200)
            MediaSyncScheduler.enqueueLocationSync()
            AppLogger.instance.log("LSW : local sync worker finished ")
            return Result.success()
        } catch (e: Exception) {
            // Writes "false" so the "true" written at the start is not left in place when the run
            // throws.
            userRepo.saveAvatarUrl("false")
            e.printStackTrace()
            Result.failure()
        }
    }

    private suspend fun cacheLocalFilesIfRequired() {
        AppLogger.instance.log("LSW : started local files caching..")
        // With no excluded-folder selection, an empty set is used, so cacheFolders receives an
        // empty list.
        val excludedFolders = CommonData.excludedFolder ?: AlbumSelection(linkedSetOf())

        val folders = ArrayList<String>(excludedFolders.excluded.size).also {
            // Excluded folders without a bucketId are skipped, so the list can be shorter than its
            // initial capacity.
            excludedFolders.excluded.forEach{ folder ->
                folder.bucketId?.let { bucketId -> it.add(bucketId) }
            }
        }

        localDataSource.cacheFolders(folders)

        val startTime = System.currentTimeMillis()
        val totalCount = this.localDataSource.cacheLocalFiles(fileUploadManager)
        val endTime = System.currentTimeMillis()
        val durationMilliSec = endTime - startTime
        // toSeconds truncates, so a 1999 ms run logs as 1 sec.
        val durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMilliSec)
        userRepo.saveAvatarUrl("false")
        userRepo.refreshToken()

        // Auto upload runs unawaited on the Default dispatcher; the worker can finish before it
        // does.
        CoroutineScope(Dispatchers.Default).launch { launchAutoUploadSuspend(this@LocalSyncWorker) }

        AppLogger.instance.log("LSW : Duration for caching $totalCount local files - $durationSec sec / $durationMilliSec MilliSec")
    }
}

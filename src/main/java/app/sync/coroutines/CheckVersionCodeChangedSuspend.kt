/*
 * Awaits the first profile emission from the worker's user repository, then clears that
 * repository's cache.
 */
package app.sync.coroutines

import kotlinx.coroutines.flow.firstOrNull

import com.evlanix.photos.android.media.worker.LocalSyncWorker

public suspend fun checkVersionCodeChangedSuspend(worker: LocalSyncWorker)  { worker.run {
    userRepo.fetchProfile().firstOrNull()
    userRepo.clearCache()
} }

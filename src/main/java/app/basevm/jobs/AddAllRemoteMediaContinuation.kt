/*
 * Copies every staged remote record into media info in batches, then reconciles local and remote
 * data, marks the first local-remote sync done and may start the first-remote-sync job and a
 * restore. The staged remote records are deleted last, after they have been read and synced.
 */
package app.basevm.jobs

import app.common.CommonData
import app.logging.AppLogger
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

suspend fun BaseViewModel.addAllRemoteMedia() {
    var size = localDataSourceI.getAllRemoteDataCount()
    AppLogger.instance.log(" size- $size")
    var remoteList = localDataSourceI.getAllRemoteData()
    AppLogger.instance.log("addAllRemoteMedia size- ${remoteList.size}")

    // Add the remote media in batches: a first batch of 10, then larger ones
    // until the remote data count is used up.
    if (remoteList.isNotEmpty())
        while (size > 0) {
            var firstBatch = remoteList.chunked(10)[0]
            addRemoteDataToMediaInfo(firstBatch)
            size -= firstBatch.size
            // The chunk size is fixed from the count left after the first batch. For example,
            // 12000 records leave 11990 after it, so the chunks hold max(500, 1199) = 1199
            // records.
            remoteList.drop(firstBatch.size).chunked(kotlin.math.max(500, size / 10)).forEach {
                addRemoteDataToMediaInfo(it)
                size -= it.size
            }
        }

    syncLocalRemoteData()
    userRepoI.setFirstLocalRemoteSyncingCompleted()
    if (!CommonData.isFirstRemoteSyncingCompleted) {
        ioScope.launch { FirstRemoteSyncingCompletedCoroutine(this@addAllRemoteMedia).invoke() }
    }

    if (userRepoI.observeOnboardingDone().first() == true) {
        var sessionId = userRepoI.getRemoteDataSyncing().first()
        AppLogger.instance.log("Restore: isRemoteDataSyncing- $sessionId")

        // A restore starts only when onboarding is done and the stored syncing value is "false" or
        // empty.
        if (sessionId == "false" || sessionId == "") {
            startRestore()
        }
    }
    localDataSourceI.deleteAllRemoteData()
}

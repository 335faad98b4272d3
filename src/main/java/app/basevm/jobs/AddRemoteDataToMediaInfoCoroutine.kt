/*
 * Merges remote media rows staged in the local store into media info, may then start a restore,
 * and deletes local media whose md5 has no remote match. The view model's isAddingRemoteData flag
 * stops runs from overlapping. It is set before merging and cleared only after the staged remote
 * rows are deleted. Up to 20000 rows merge in one read and larger sets merge page by page, after
 * which completion of the first local-remote sync is recorded.
 */
package app.basevm.jobs

import app.logging.AppLogger
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.first

internal class AddRemoteDataToMediaInfoCoroutine(private val model: BaseViewModel) {

    suspend operator fun invoke() {
        if (model.isAddingRemoteData) return
        val remoteMediaSize = model.localDataSourceI.getAllRemoteDataCount()
        AppLogger.instance.log("addRemoteDataToMediaInfo size- $remoteMediaSize")
        if (remoteMediaSize > 0) {
            model.isAddingRemoteData = true
            if (remoteMediaSize <= 20000) {
                val remoteList = model.localDataSourceI.getAllRemoteData()
                if (remoteList.isNotEmpty()) {
                    val mergList = model.mapRemoteMedia(remoteList)
                    mergList?.let { model.localDataSourceI.insertMediaInfo(it) }
                }
                model.syncLocalRemoteData()
                model.userRepoI.setFirstLocalRemoteSyncingCompleted()
                AppLogger.instance.log("firstLocalRemoteSyncingCompleted2")
            } else {
                var localSize = remoteMediaSize
                // localSize drops by each inserted page's size, and the loop stops when it reaches
                // zero or a page comes back empty.
                while (localSize > 0) {
                    val remoteData = model.localDataSourceI.getPagedRemoteData()
                    if (remoteData.isEmpty()) break
                    val mergList = model.mapRemoteMedia(remoteData)
                    if (mergList != null) {
                        model.localDataSourceI.insertMediaInfo(mergList)
                        for (data in remoteData)
                            // Each page is flagged as inserted before it is written back through
                            // updateSyncedRemoteData.
                            data.isInserted = true
                        model.localDataSourceI.updateSyncedRemoteData(remoteData)
                        localSize -= remoteData.size
                        AppLogger.instance.log("addRemoteDataToMediaInfo added size- $localSize")
                    }
                }
                model.syncLocalRemoteData()
                model.userRepoI.setFirstLocalRemoteSyncingCompleted()
                AppLogger.instance.log("firstLocalRemoteSyncingCompleted")
            }
        }
        // Restore is considered only once onboarding is done, and starts only when the stored
        // syncing value is "false" or empty.
        if (model.userRepoI.observeOnboardingDone().first() == true) {
            val isSyncing = model.userRepoI.getRemoteDataSyncing().first()
            AppLogger.instance.log("Restore: isRemoteDataSyncing- $isSyncing")
            if (isSyncing == "false" || isSyncing == "") {
                model.startRestore()
            }
        }

        if (remoteMediaSize > 0) {
            val remoteMedia = model.localDataSourceI.getRemoteMediaMd5s()
            if (remoteMedia.isNotEmpty()) {
                // local md5s that are not among the remote ones, handled in chunks of 900
                val localList = model.localDataSourceI.getMediaInfoMd5s()
                val alreadyUploaded = localList.toMutableList()
                // removeAll drops every local entry that matches any remote md5, so local [a, b,
                // c] minus remote [b] leaves [a, c].
                alreadyUploaded.removeAll(remoteMedia)

                if (alreadyUploaded.isNotEmpty()) {
                    if (alreadyUploaded.size <= 900) {
                        // The set form also drops duplicate md5s.
                        val newList = alreadyUploaded.toMutableSet()
                        model.localDataSourceI.deleteMediaInfoByMd5s(newList)
                    } else {
                        // For example, 2000 md5s become chunks of 900, 900 and 200, which gives
                        // three delete calls.
                        val mediaMd5List = alreadyUploaded.chunked(900)
                        for (value in mediaMd5List) {
                            val newList = value.toMutableSet()
                            model.localDataSourceI.deleteMediaInfoByMd5s(newList)
                        }
                    }
                }
            }

            // Staged remote rows are cleared once merged, and then a completed session is saved
            // with false.
            model.localDataSourceI.deleteAllRemoteData()
            model.remoteDataSourceI.saveSession(
                "Preparation completed",
                "Application sync completed",
                false
            )
            model.isAddingRemoteData = false
        }
    }
}

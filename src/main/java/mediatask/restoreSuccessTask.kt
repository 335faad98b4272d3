package mediatask

import app.coroutines.CoroutineLauncher
import app.media.MediaInfo
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel

/**
 * After a download of a backed-up item completes: the item is now on the device, at its path in
 * the download folder, and the local database is updated.
 */
internal class restoreSuccessTask(
    private val item: MediaInfo,
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        item.isDownloaded = true
        item.isPresentInDevice = true
        item.mediaPath = CoroutineLauncher.getDownloadPath() + "/" + item.name
        viewModel.localDataSource.update(item)
    }
}

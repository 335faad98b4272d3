package app.viewmodel

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

/**
 * Nothing was left to restore: the restore is closed (its workers and notification) and the
 * progress bar goes away.
 */
class FinishRestoreJob(private val model: GalleryViewModel) {

    suspend fun execute() {
        model.fileDownloadManager.onRestoreFinished()
        model.setDownloadingState(false)
    }
}

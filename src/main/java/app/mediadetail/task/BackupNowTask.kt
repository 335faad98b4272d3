/*
 * Queues the media item at the view model's selected index for upload and starts the upload
 * machinery. Network state is read once at the start and decides both the item's initial status
 * and whether a confirmation message is shown; with no network the item is created as PAUSED.
 * After the item is handed to batch processing, the upload worker is started and isSharing is
 * posted true.
 */
package app.mediadetail.task

import app.extensions.ViewUtils
import app.media.MediaFilter
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus

internal class BackupNowTask(
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        val isNetworkConnected = viewModel.isNetworkAvailable()
        val uploadItems = mutableListOf<UploadItem>()

        // Both media filters are passed false before any item is created, whatever the network
        // state.
        ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
        ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)

        if (isNetworkConnected) {
            // downloadQueue is indexed with selectedIndex, so the index must lie within that list
            // or the lookup throws.
            uploadItems.add(
                viewModel.fileUploadManager.createUploadItem(
                    viewModel.downloadQueue[viewModel.selectedIndex],
                ),
            )
        } else {
            // Without a connection the item is queued in a paused state
            uploadItems.add(
                viewModel.fileUploadManager.createUploadItem(
                    viewModel.downloadQueue[viewModel.selectedIndex],
                    UploadStatus.PAUSED,
                ),
            )
        }
        if (isNetworkConnected) {
            val upLloadSuccessMsg = IDrivePhotosApp.appContext.getString(R.string.upload_files)
            viewModel.showMessage(upLloadSuccessMsg)
        }
        viewModel.fileUploadManager.startBatchProcessing(uploadItems)
        viewModel.fileUploadManager.startUploadWorker()
        viewModel.isSharing.postValue(true)
    }
}

package autoupload

import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel
import app.common.checkRemoteSyncingTask
import app.extensions.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.MediaFilter

// Function to switch on/off the auto-upload
suspend fun switchAutoUpload(viewModel: EnableAutoUploadViewModel, isChecked: Boolean) {
    // Turning auto-upload off only cancels the upload and leaves the stored setting as it is.
    if (!isChecked) {
        viewModel.uploadManager.cancelUpload()
        return
    }
    // Store the setting on the main dispatcher
    withContext(Dispatchers.Main) {
        viewModel.userRepository.setVideoSyncEnabled(isChecked)
    }
    // Both media settings are set to false before the sync check, even when the function then
    // returns early.
    ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
    ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)

    // Check if sync is running and status
    val isSyncRunning = checkRemoteSyncingTask() ?: "false"
    // A null result counts as "false"; an empty string is also treated as not running, and any
    // other value skips enqueueing.
    if (isSyncRunning == "false" || isSyncRunning == "") {
        // Enqueue every local media item and start the upload
        val mediaList = viewModel.localDataSource.getMediaList()
        val activeItems = mediaList
            .map { viewModel.uploadManager.createUploadItem(it) }
        viewModel.uploadManager.startBatchProcessing(activeItems)
        viewModel.uploadManager.startUploadWorker()

    } else {
        return
    }
}

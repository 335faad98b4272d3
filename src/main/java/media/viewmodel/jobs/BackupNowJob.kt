/*
 * Queues the selected single-media sections for upload through the gallery model's upload manager.
 * It turns off the PHOTOS and VIDEOS media-filter settings and builds one upload item per
 * single-media section. It then leaves edit mode and requests the server time. Finally it either
 * reports that nothing needs uploading or hands the batch to the upload manager and starts its
 * worker.
 */
package media.viewmodel.jobs

import app.extensions.ViewUtils
import app.media.MediaFilter
import app.media.Section
import app.upload.notify.FileUploadManager
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import com.evlanix.photos.android.upload.data.model.UploadStatus

class BackupNowJob(
    private val mediaItems: Map<String, Section>,
    private val model: GalleryViewModel,
    private val forceUpload: Boolean
) {

    suspend fun execute() {
        ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
        ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)

        val uploadItems = mutableListOf<UploadItem>()
        mediaItems.forEach {
            if (it.value is Section.SingleMediaSection) {
                // With forceUpload the item is created with the manager's default status;
                // otherwise it is created PAUSED.
                if (forceUpload) {
                    val item = model.uploadManager.createUploadItem(
                        (it.value as Section.SingleMediaSection).getMediaInfo()
                    )
                    uploadItems.add(item)
                } else {
                    val item = model.uploadManager.createUploadItem(
                        (it.value as Section.SingleMediaSection).getMediaInfo(),
                        UploadStatus.PAUSED
                    )
                    uploadItems.add(item)
                }
            }
        }

        model.exitEditMode()
        model.photosApi.getServerTime()

        // The list is empty only when the map holds no single-media sections.
        if (uploadItems.size <= 0) {
            model.showMessage(IDrivePhotosApp.appContext.getString(R.string.already_uploaded))
        } else {
            if (forceUpload) {
                model.showMessage(IDrivePhotosApp.appContext.getString(R.string.upload_files))
            }

            model.uploadManager.startBatchProcessing(uploadItems)
            model.uploadManager.startUploadWorker()
        }
    }
}

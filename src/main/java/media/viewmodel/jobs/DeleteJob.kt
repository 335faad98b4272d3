/*
 * Starts deletion of the selected single-media items. Uploaded items are appended to the model's
 * serverDeleteItems, and items present on the device are deleted through AndroidMediaHelper with
 * the given launcher. The gallery is refreshed after the device delete, or directly when only
 * server items are pending.
 */
package media.viewmodel.jobs

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.media.sync.AndroidMediaHelper
import app.media.Section
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

class DeleteJob(
    private val model: GalleryViewModel,
    private val callback: ActivityResultLauncher<IntentSenderRequest>
) {

    fun execute() {
        val uris = mutableListOf<Uri>()
        model.selectedMediaMap.forEach {
            if (it.value is Section.SingleMediaSection) {
                val mediaInfo = (it.value as Section.SingleMediaSection).getMediaInfo()

                if (mediaInfo.isUploaded)
                    model.serverDeleteItems.add(mediaInfo)

                if (mediaInfo.isPresentInDevice) {
                    val uri = AndroidMediaHelper.findFileUri(mediaInfo.mediaPath)
                    // Items whose file URI cannot be found are skipped.
                    if (uri != null)
                        uris.add(uri)
                }
            }
        }
        if (uris.size > 0) {
            AndroidMediaHelper.deleteMediaFiles(uris, callback) {
                model.refreshMedia()
            }
        } else {
            // serverDeleteItems is not cleared here, so entries from earlier runs also trigger
            // this refresh.
            if (model.serverDeleteItems.size > 0)
                model.refreshMedia()
        }
    }
}

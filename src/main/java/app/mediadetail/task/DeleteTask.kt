/*
 * Deletes the selected media item by a path that depends on where it lives. A copy on the device
 * goes through the media helper, whose confirmation flow uses the given launcher. An uploaded item
 * not on the device is deleted through the view model directly.
 */
package app.mediadetail.task

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.media.sync.AndroidMediaHelper
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel

internal class DeleteTask(
    private val viewModel: MediaDetailViewModel,
    private val launcher: ActivityResultLauncher<IntentSenderRequest>,
) {
    suspend fun run() {
        val uriList = mutableListOf<Uri>()
        viewModel.mediaItems.value?.get(viewModel.selectedIndex)?.also {
            if (it.isPresentInDevice) {
                // If no uri is found for a device item, the uri list stays empty and nothing is
                // deleted from the device.
                AndroidMediaHelper.findFileUri(it.mediaPath)?.let { uri -> uriList.add(uri) }
            }
            if (it.isUploaded && !it.isPresentInDevice) {
                viewModel.deleteFileSuspend(viewModel, it)
            }
        }
        // viewModel.deleteFile runs only from the helper's success callback.
        if (uriList.isNotEmpty()) {
            AndroidMediaHelper.deleteMediaFiles(
                uriList,
                launcher,
                onSuccess = {
                    viewModel.deleteFile()
                },
            )
        }
    }
}

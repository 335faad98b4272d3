/*
 * Turns off the Wi-Fi-only sync setting in the user repository.
 */
package media.viewmodel.jobs

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

class ClearNoFilesJob(private val model: GalleryViewModel) {

    suspend fun execute() {
        model.userRepository.setWifiOnlySync(false)
    }
}

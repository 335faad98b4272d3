package app.settings.tasks

import app.media.sync.MediaSyncScheduler
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * Turns auto backup on or off: on, the device's media are scanned for upload at once; off, the
 * uploads under way stop.
 */
fun SettingsViewModel.switchAutoBackup(enable: Boolean) {
    // Off the main thread: cancelling clears the upload table.
    ioScope.launch {
        userRepository.setAutoBackupEnabled(enable)
        userRepository.setVideoSyncEnabled(enable)
        if (enable) {
            MediaSyncScheduler.enqueueLocalSync(true)
        } else {
            fileUploadManager.cancelUpload()
        }
    }
}

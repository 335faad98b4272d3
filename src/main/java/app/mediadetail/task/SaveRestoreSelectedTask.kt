/*
 * Writes the selected flag into both the notifications and auto-login settings of the user
 * repository, after logging the flag and the restore state.
 */
package app.mediadetail.task

import app.common.CommonData
import app.logging.AppLogger
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel

internal class SaveRestoreSelectedTask(
    private val selected: Boolean,
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        AppLogger.instance
            .log("saveRestoreSelected $selected , ${CommonData.hasDataToRestore()}")
        // Setting false is skipped while restore data exists; setting true always proceeds.
        if (!selected && CommonData.hasDataToRestore()) return
        viewModel.userRepo.setNotificationsEnabled(selected)
        viewModel.userRepo.setAutoLogin(selected)
    }
}

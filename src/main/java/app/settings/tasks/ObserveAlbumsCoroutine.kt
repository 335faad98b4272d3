/*
 * Returns a coroutine body that collects the stored auto-backup album choice for as long as its
 * scope lives, skipping null emissions.
 */
package app.settings.tasks

import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the album list's ticks in step with the stored album choice.
 */
@Suppress("FunctionName")
fun ObserveAlbumsCoroutine(viewModel: AlbumSelectionViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.userRepo.observeAutoBackupPreferences().collect { selection ->
        if (selection != null) {
            viewModel.folderSelection = selection
            // Included entries with a null path are dropped, and the set keeps each folder's
            // lookup quick.
            val included = selection.included.mapNotNull { it.path }.toSet()
            viewModel.folders.forEach { it.selected = it.path in included }
            viewModel.refreshSelectionState()
        }
    }
}

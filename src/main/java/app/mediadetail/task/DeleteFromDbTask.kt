/*
 * Deletes the selected item's row from the local database by its md5, then removes it from the
 * in-memory list and sets isProcessing.
 */
package app.mediadetail.task

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteFromDbTask(
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        // An unset list ends the task with no effect.
        val item = viewModel.mediaItems.value?.get(viewModel.selectedIndex) ?: return
        viewModel.run {
            withContext(Dispatchers.IO) { localDataSource.deleteMediaSet(setOf(item.md5)) }
            mediaItems.value?.remove(item)
            isProcessing.value = true
        }
    }
}

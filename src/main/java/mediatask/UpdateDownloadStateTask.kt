/*
 * postValue hands state to the observers of downloadState on the main thread, so run may be called
 * from any thread.
 */
package mediatask

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel

/**
 * Publishes whether a download is running.
 */
internal class UpdateDownloadStateTask(
    private val state: Boolean,
    private val viewModel: MediaDetailViewModel,
) {
    suspend fun run() {
        viewModel.downloadState.postValue(state)
    }
}

/*
 * Toggles the favorite flag of the selected media item locally and, for uploaded items, sends the
 * change to the server. The local change is made before the remote call, so it stays even when the
 * network is down or the request fails. The path sent is appended to the caller's paths list,
 * which this task only adds to.
 */
package app.mediadetail.task

import app.logging.AppLogger
import app.media.NavItem
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.data.model.Tree
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel

internal class UpdateFavoriteTask(
    private val viewModel: MediaDetailViewModel,
    private val paths: MutableList<String>,
) {
    suspend fun run() {
        val currentItem = viewModel.mediaItems.value?.get(viewModel.selectedIndex)
        val fav = currentItem?.isFav
        // fav keeps the value before toggling, so each later !fav means the new state.
        if (currentItem != null && fav != null) {
            currentItem.isFav = !fav
            // An item that is no longer a favorite leaves the favorites view
            if (viewModel.viewType == NavItem.Favorites && fav) {
                viewModel.mediaItems.value?.remove(currentItem)
            }
            viewModel.localDataSource.update(currentItem)
            viewModel.isFetching.value = !fav
        }

        // A missing item also returns here, since null is not true.
        if (currentItem?.isUploaded != true) return

        // Names are sent with a leading slash: photo.jpg becomes /photo.jpg, while /a/photo.jpg
        // stays as it is.
        if (currentItem.name.startsWith("/")) {
            paths.add(currentItem.name)
        } else {
            val buffer = StringBuilder().append('/')
            buffer.append(currentItem.name)
            val path = buffer.toString()
            paths.add(path)
        }

        if (viewModel.networkMonitor.isNetworkConnected()) {
            if (fav == null) return
            val tree = viewModel.remoteDataSource.getFilteredTree(!fav, paths)
            if (tree != null && tree.isSuccessful) {
                val body = tree.body() as Tree?
                if (body?.message != "SUCCESS") {
                    body?.desc?.let { msg -> viewModel.showMessage(msg) }
                }
            } else {
                AppLogger.instance.log(
                    "Favorite api response --> ${tree?.raw()?.message}",
                )
            }
        } else {
            val msg = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            viewModel.showMessage(msg)
        }
    }
}

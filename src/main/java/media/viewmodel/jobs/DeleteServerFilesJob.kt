/*
 * Asks the server for the file tree of the given media and records the returned paths as deleted
 * names for later local cleanup. When offline, it calls the callback at once and shows the
 * no-connection message without touching the loading flag. When online, the loading flag wraps the
 * request, and the callback runs only when the body's message is SUCCESS.
 */
package media.viewmodel.jobs

import app.logging.AppLogger
import app.media.MediaInfo
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

class DeleteServerFilesJob(
    private val model: GalleryViewModel,
    private val files: List<MediaInfo>,
    private val callback: () -> Unit
) {

    suspend fun execute() {

        val paths = mutableListOf<String>()
        if (!model.networkMonitor.isNetworkConnected()) {
            callback.invoke()
            val msg = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            model.showMessage(msg)
            return
        }
        model.loading.postValue(true)
            files.forEach {
                // Paths are sent with exactly one leading slash, so "a.jpg" becomes "/a.jpg" and
                // "/a.jpg" stays as is.
                if (it.name.startsWith("/")) {
                    paths.add(it.name)
                } else {
                    paths.add("/" + it.name)
                }
            }
            val response = model.photosApi.getFileTree(paths)

            if (response != null && response.isSuccessful) {
                if (response.body()?.message == "SUCCESS") {
                    response.body()?.item?.forEach {
                        val name = it.path
                        if (name != null) {
                            // Names are stored without the leading slash so they match
                            // MediaInfo.name in DeleteFilesFromDbJob.
                            model.deletedServerNames.add(name.removePrefix("/"))
                        }
                    }
                    callback.invoke()
                } else {
                    val desc = response.body()?.desc
                    if (desc != null) {
                        model.showMessage(desc)
                    }
                }

            } else {
                AppLogger.getInstance().log("Deleted api failed response --> " + response?.errorBody())
            }
        model.loading.postValue(false)
    }
}

/*
 * Asks the worker's remote data source for a filtered tree of this media file's path and logs the
 * response message.
 */
package upload.selective

import com.evlanix.photos.android.upload.worker.UploadWorker
import app.logging.AppLogger
import app.media.MediaInfo

class UpdateFavStatusCoroutine(private val mediaFile: MediaInfo, private val worker: UploadWorker)
{
    suspend fun updateFavStatus() {
        var list = mutableListOf<String>()
        // Names without a leading slash get one, so "a.jpg" is sent as "/a.jpg".
        if (mediaFile.name.startsWith("/")) {
            list.add(mediaFile.name)
        } else {
            list.add("/" + mediaFile.name)
        }
        worker.remoteDataSource.getFilteredTree(true, list).apply {
            if (this != null && this.isSuccessful) {
                AppLogger.instance.log("Favorite api response --> ${this.message()}")
            } else {
                // A null response logs "null" through the safe call.
                AppLogger.instance.log("Favorite api response --> ${this?.message()}")
            }
        }
    }
}

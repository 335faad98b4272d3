/*
 * Removes the selected single-media items from the local data source after a delete, or marks them
 * as absent from the device. While online, uploaded items are removed only if their names appear
 * in the model's deletedServerNames, which DeleteServerFilesJob fills with server paths stripped
 * of their leading slash. Removals are collected by md5 and then mapped back to the selected
 * items, so every selected item sharing an md5 is removed.
 */
package media.viewmodel.jobs

import app.media.MediaInfo
import app.media.Section
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

class DeleteFilesFromDbJob(private val model: GalleryViewModel) {

    suspend fun execute() {
        val localMediaInfoArray = mutableListOf<MediaInfo>()
        val deleteMd5Set = mutableSetOf<String>()
        model.selectedMediaMap.forEach {
            if (it.value is Section.SingleMediaSection) {
                val mediaInfo = (it.value as Section.SingleMediaSection).getMediaInfo()
                // Uploaded and online: a row is removed only if the server reported its name
                // deleted. Uploaded and offline: it is marked absent and saved as
                // such. Not uploaded: always removed by md5.
                if (mediaInfo.isUploaded) {
                    if (model.networkMonitor.isNetworkConnected()) {
                        if (model.deletedServerNames.contains(mediaInfo.name)) {
                            deleteMd5Set.add(mediaInfo.md5)
                        }
                    } else {
                        mediaInfo.isPresentInDevice = false
                        localMediaInfoArray.add(mediaInfo)
                    }
                } else {
                    deleteMd5Set.add(mediaInfo.md5)
                }
            }
        }

        // deleteResult is posted only when some md5 was collected, so a selection of uploaded
        // items made while offline posts nothing.
        if (deleteMd5Set.size > 0) {

            if (deleteMd5Set.size <= 900) {
                model.localDataSource.removeMedia(mediaOf(deleteMd5Set))
                model.deleteResult.postValue(true)
            } else {
                // Larger sets are deleted in chunks of 900
                val result = deleteMd5Set.chunked(900)
                for (chunkedMd5 in result) {
                    model.localDataSource.removeMedia(mediaOf(chunkedMd5.toSet()))
                }
                model.deleteResult.postValue(true)
            }
        }

        if (localMediaInfoArray.size > 0)
            model.localDataSource.updateMedia(localMediaInfoArray)
    }

    private fun mediaOf(md5s: Set<String>): List<MediaInfo> =
        model.selectedMediaMap.values.filterIsInstance<Section.SingleMediaSection>()
            .map { it.getMediaInfo() }.filter { it.md5 in md5s }
}

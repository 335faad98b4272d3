/*
 * Downloads the selected media that cannot be found on the device. It first requires a connection
 * and, when not on Wi-Fi, the cellular-data setting. It then checks each item's local file and
 * splits the items into those already present and those to download. It posts restoreAlreadyDone
 * when all are present and leaves edit mode. If anything is missing, it marks the model as
 * downloading and starts the download service with the per-user folder.
 */
package media.viewmodel.jobs

import app.common.CommonData
import app.media.MediaInfo
import app.media.Section
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import java.io.File

class DownloadFilesJob(
    private val model: GalleryViewModel,
    private val mediaItems: HashMap<String, Section>
) {

    suspend fun execute() {
        val isCellularDataEnabled = CommonData.useCellularData()
        val isWifi = model.networkMonitor.isWifi()
        val alreadyDownloaded = mutableListOf<MediaInfo>()
        val files = mutableListOf<MediaInfo>()
        if (!model.networkMonitor.isNetworkConnected()) {
            model.showMessage(IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
            return
        } else {
            if (!isWifi && !isCellularDataEnabled) {
                model.showMessage(IDrivePhotosApp.appContext.getString(R.string.wifi_disconnected_cellular_data))
                return
            } else {
                mediaItems.forEach {
                    val mediaInfo = (it.value).getMediaInfo()
                    // Without a stored media path, the expected file is the download folder, plus
                    // a per-user subfolder when a user name exists, plus the item name; for
                    // example, user "a/b" and name "x.jpg" give
                    // ".../Acme_Picture_Download/ab/x.jpg".
                    var file: String = if (mediaInfo.mediaPath.isNullOrEmpty()) {
                        val builder = StringBuilder()
                        var path = "/storage/emulated/0/Download/Acme_Picture_Download"
                        val userName = CommonData.getDataSource()?.userName
                        if (userName.isNullOrEmpty()) {
                            builder.append(path).append('/').append(mediaInfo.name).toString()
                        } else {
                            val folderName = userName.replace("/", "").replace("\\", "")
                            path = "$path/$folderName"
                            builder.append(path).append('/').append(mediaInfo.name).toString()
                        }
                    } else {
                        mediaInfo.mediaPath!!
                    }
                    // If that file is missing, one more fixed folder is checked by item name alone
                    // before the item counts as missing.
                    if (!File(file).exists()) {
                        file =
                            "/storage/emulated/0/Download/Acme_Pictures_Download/" + mediaInfo.name
                        if (!File(file).exists()) {
                            files.add(mediaInfo)
                            // Missing items are flagged as neither present on the device nor
                            // downloaded.
                            if (mediaInfo.isPresentInDevice) {
                                mediaInfo.isPresentInDevice = false
                                mediaInfo.isDownloaded = false
                            }
                        } else {
                            alreadyDownloaded.add(mediaInfo)
                        }
                    } else {
                        alreadyDownloaded.add(mediaInfo)
                    }
                }

                // An empty selection also satisfies this check, since both sizes are zero.
                if (alreadyDownloaded.size == mediaItems.size) {
                    model.restoreAlreadyDone.postValue(true)
                }

                model.exitEditMode()

                if (files.size > 0) {
                    model.userRepository.setAutoLogin(true)
                    model.setDownloadingState(true)
                    model.photosApi.getServerTime()
                    // The target folder uses the same per-user naming as the expected path built
                    // above.
                    var directory = "/storage/emulated/0/Download/Acme_Picture_Download"
                    val userName = CommonData.getDataSource()?.userName
                    if (!userName.isNullOrEmpty()) {
                        val folderName = userName.replace("/", "").replace("\\", "")
                        directory = "$directory/$folderName"
                    }

                    model.fileDownloadManager.startDownloadServiceForMultipleFiles(
                        files,
                        directory
                    )
                }
            }
        }
    }
}

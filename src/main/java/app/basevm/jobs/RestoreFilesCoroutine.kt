/*
 * Restores uploaded media to the device. It first checks that uploads are allowed, then cancels
 * pending download work and reads the uploaded-media list. The files picked by getFilesToDownload
 * go to the download manager, and any files after the first 500 are queued in chunks of 500, all
 * under a per-user folder. If the list is empty or nothing gets queued, handleFilesAlreadyRestored
 * is called. RestoreFilesCoroutine wraps restoreFiles as a suspend function that takes a scope.
 */
package app.basevm.jobs

import app.common.CommonData
import app.logging.AppLogger
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * The restore as a coroutine body, for the screens that launch it on their view model's scope.
 */
class RestoreFilesCoroutine(private val model: BaseViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; the restore runs in whichever scope invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) = restoreFiles(model)
}

suspend fun restoreFiles(viewModel: BaseViewModel) {
    if (viewModel.isUploadAllowed().not()) {
        return
    }
    // Existing download work is cancelled before any new batch is queued.
    viewModel.fileDownloadManagerI.cancelWork()
    var allFilesToDownload = viewModel.localDataSourceI.getUploadedMedia()
    var totalDownloadItemsCount = 0
    viewModel.userRepoI.setAutoLogin(true)
    viewModel.remoteDataSourceI.getServerTime()
    AppLogger.instance.log("Restore allFilesToDownload- ${allFilesToDownload.size}")

    if (allFilesToDownload.isEmpty()) {
        viewModel.handleFilesAlreadyRestored()
        return
    }

    // This first call passes true and covers the whole list; the later chunk calls pass false.
    val restoreFileList = viewModel.getFilesToDownload(allFilesToDownload, true)

    if (restoreFileList.isNotEmpty()) {
        totalDownloadItemsCount += restoreFileList.size
        // Nothing is queued unless the terms value is exactly true, so null also stops the restore
        // here.
        if (viewModel.userRepoI.observeTermsAccepted().first() != true) return

        viewModel.fileDownloadManagerI.startDownloadServiceForMultipleFiles(
            restoreFileList,
            getDownloadPath()
        )
        // A full first batch means more files may remain; queue the rest in batches of 500
        if (restoreFileList.size == 500) {
            val isRestoreRunning = viewModel.userRepoI.observeTermsAccepted().first()
            AppLogger.instance.log("Restore getIsRestoreRunning: $isRestoreRunning")
            // The uploaded media is read again, and the list is replaced only if it has grown, so
            // the chunks cover the larger list.
            val countRemaining = viewModel.localDataSourceI.getUploadedMedia().size
            if (countRemaining > allFilesToDownload.size)
                allFilesToDownload = viewModel.localDataSourceI.getUploadedMedia()
            // For example, 1,234 files leave batches of 500 and 234 after the first 500.
            val allFilesList = allFilesToDownload.drop(500).chunked(500)
            for (downloadList in allFilesList) {
                // This is checked before every chunk; once the value is not true, all download
                // work is cancelled and no further chunks are queued.
                if (viewModel.userRepoI.observeTermsAccepted().first() != true) {
                    AppLogger.instance.log("Restore deleteAllDownloads")
                    viewModel.fileDownloadManagerI.cancelWork()
                    break
                }
                val items = viewModel.getFilesToDownload(downloadList, false)
                totalDownloadItemsCount += items.size
                if (items.isNotEmpty()) viewModel.fileDownloadManagerI
                    .startDownloadServiceForMultipleFiles(items, getDownloadPath())
            }
        }
    }
    AppLogger.instance.log("Restore downloadItemList- $totalDownloadItemsCount")

    // Zero here means the first getFilesToDownload call returned nothing.
    if (totalDownloadItemsCount == 0) viewModel.handleFilesAlreadyRestored()
}

private fun getDownloadPath(): String {
    val userName = CommonData.dataSource?.userName
    // A null or empty user name downloads into the base folder itself.
    return if (userName == null || userName.length == 0) {
        "/storage/emulated/0/Download/Example_Photo_Download"
    } else {
        // Slashes and backslashes are removed so the name stays one folder level, e.g. "a/b"
        // becomes "ab".
        val safeUserName = userName.replace("/", "").replace("\\", "")
        "/storage/emulated/0/Download/Example_Photo_Download/" + safeUserName
    }
}

/*
 * Holds the device folders the user picks for backup, with LiveData flags for loading, saving,
 * selection and uploading. Construction starts an album observer and an IO loader on the shared
 * scope. The UI toggles FolderInfo.selected and calls refreshSelectionState to update the all/none
 * flags. It then calls updateExcludedFolders, which stores the included/excluded split, drops
 * excluded folders from upload and local data, and starts a remote fetch and a local sync.
 */
package com.evlanix.photos.android.settings.viewmodels

import app.basevm.jobs.RemoteMediaFetchCoroutine
import app.common.CommonData
import app.logging.AppLogger
import app.media.sync.MediaSyncScheduler
import app.media2.LocalDataSource
import app.remote.PhotosApi
import app.settings.tasks.LoadAlbumsCoroutine
import app.settings.tasks.ObserveAlbumsCoroutine
import app.user.repository.UserRepository
import model.AlbumSelection
import model.FolderInfo
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photos.upload.store.UploadRepository
import androidx.lifecycle.MutableLiveData

class AlbumSelectionViewModel(
    networkMonitor: NetworkMonitor,
    val userRepo: UserRepository,
    val localDataSource: LocalDataSource,
    val uploadDataSource: UploadRepository,
    private val remoteDataSource: PhotosApi
) : BaseViewModel(networkMonitor) {

    var pendingFolder: String? = null
    /**
     * Falls back to an empty selection when CommonData has none; saving changes this object in
     * place.
     */
    var folderSelection = CommonData.excludedFolder ?: AlbumSelection(LinkedHashSet())

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading = mutableLoading

    private val mutableSaving = MutableLiveData<Boolean>(false)
    val saving = mutableSaving

    private val mutableNoneSelected = MutableLiveData<Boolean>(true)
    val noneSelected = mutableNoneSelected

    private val mutableAllSelected = MutableLiveData<Boolean>(false)
    val allSelected = mutableAllSelected

    private val mutableUploading = MutableLiveData<Boolean>(false)
    val uploading = mutableUploading

    /**
     * Both the selection flags and the saved split are derived from this list, and its order
     * carries into the LinkedHashSets.
     */
    val folders: ArrayList<FolderInfo> = ArrayList()

    init {
        // The observer and the loader both run on scope; the loader uses the IO dispatcher.
        coroutineScope.launch(block = ObserveAlbumsCoroutine(this@AlbumSelectionViewModel))
        @Suppress("UNCHECKED_CAST")
        coroutineScope.launch(Dispatchers.IO, block = LoadAlbumsCoroutine(this@AlbumSelectionViewModel, null) as suspend CoroutineScope.() -> Unit)
    }

    fun updateExcludedFolders() {
        mutableSaving.postValue(true)
        folderSelection.run {
            // Both sets are rebuilt from the same list, so each folder lands in exactly one of
            // them.
            this.included = folders.filter { it.selected }.toCollection(LinkedHashSet())
            this.excluded = folders.filter { !it.selected }.toCollection(LinkedHashSet())
        }

        AppLogger.instance.log("ASV AMH : Total Folder - ${folders.size} [selected - ${folderSelection.included.size} , removed - ${folderSelection.excluded.size}]")
        coroutineScope.launch {
            userRepo.saveAutoBackupPreferences(folderSelection)
            delay(2000)
            // Excluded folders with a null path are skipped, so they are neither marked failed nor
            // removed.
            val foldersToRemove = folderSelection.excluded.mapNotNull { it.path }

            withContext(Dispatchers.IO) {
                uploadDataSource.markFailed(foldersToRemove)
                localDataSource.removeFolders(foldersToRemove)
            }

            // The fetch is its own child launch, so the local sync and the saving reset below
            // don't wait for it.
            coroutineScope.launch { RemoteMediaFetchCoroutine(this@AlbumSelectionViewModel).invoke(this) }

            MediaSyncScheduler.enqueueLocalSync(true)
            setSaving(false)
            mutableUploading.value = true
        }
    }

    /**
     * With a login but no stored session, the account's session is fetched again.
     */
    fun refreshUserInfo() {
        coroutineScope.launch { userRepo.refreshToken() }
    }

    fun refreshSelectionState() {
        // An empty folder list sets both flags to true, because all and none are each true for no
        // elements.
        mutableAllSelected.postValue(folders.all { it.selected })
        mutableNoneSelected.postValue(folders.none { it.selected })
    }

    private fun setSaving(value: Boolean) {
        mutableSaving.value = value
    }

    /**
     * Returns true when files contains the download subfolder path, relative to the Download
     * directory and ending in a slash; null input gives false.
     */
    fun isInDownloadFolder(files: String?): Boolean {
        if (files != null) {
            val userName = CommonData.dataSource?.userName
            val folder = if (!userName.isNullOrEmpty()) {
                // The sanitized user name forms the path below.
                val safeName = userName.replace("/", "").replace("\\", "")
                "/storage/emulated/0/Download/Acme_Photo_Download/$safeName"
            } else {
                "/storage/emulated/0/Download/Acme_Photo_Download"
            }
            // Only the part after the Download directory is compared, as a substring anywhere in
            // files.
            if (files.contains(folder.replace("/storage/emulated/0/Download/", "").plus("/"))) {
                return true
            }
        }
        return false
    }
}

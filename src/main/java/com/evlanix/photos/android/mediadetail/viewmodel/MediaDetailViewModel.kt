/*
 * Backs a media detail screen, holding the loaded media items, the selected index and LiveData
 * flags that the screen observes for deleting, downloading, progress and toasts. deleteFile picks
 * the route: uploaded items go through deleteFileSuspend, which asks the server and then runs
 * DeleteFromDbTask, while other items go straight to DeleteFromDbTask. downloadFile works out a
 * local path, checks whether a copy already exists, and otherwise starts an IO coroutine that
 * hands the item to fileDownloadManager with ProgressUpdateReference as the progress callback.
 * Both actions read mediaItems at selectedIndex, so those must be set first.
 */
package com.evlanix.photos.android.mediadetail.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.CommonData
import app.common.ValueHolder
import app.logging.AppLogger
import app.media.MediaInfo
import app.media.NavItem
import app.mediadetail.task.DeleteFromDbTask
import app.mediadetail.task.ProgressUpdateReference
import app.mediadetail.task.UploadListObserver
import viewstate.MediaDetailViewState
import app.media2.LocalDataSource
import app.notification.FileDownloadManager
import app.remote.PhotosApi
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import app.coroutines.CoroutineLauncher
import app.mediaplayer.MediaPlayerController
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.upload.data.model.UploadItem
import downloadsource.DownloadLocalSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photos.upload.store.UploadRepository

class MediaDetailViewModel(
    val remoteDataSource: PhotosApi,
    @JvmField val localDataSource: LocalDataSource,
    networkMonitor: NetworkMonitor,
    val userRepo: UserRepository,
    val fileDownloadManager: FileDownloadManager,
    val downloadDataSource: DownloadLocalSource,
    @JvmField val uploadDataSource: UploadRepository,
    val fileUploadManager: FileUploadManager

) : BaseViewModel(networkMonitor) {

    /**
     * Starts as a default state; init gives it the same player controller that playerManager
     * holds.
     */
    var viewState:MediaDetailViewState= MediaDetailViewState()
    /**
     * deleteFile and downloadFile index this list with selectedIndex, so an index outside the list
     * throws.
     */
    @JvmField var mediaItems = MutableLiveData<MutableList<MediaInfo>>()
    @JvmField val isFetching = MutableLiveData<Boolean>()
    var currentPath:String = ""
    var fileName: String = ""
    @JvmField var toolbarHidden: Boolean = false
    @JvmField val playerManager = MediaPlayerController()
    @JvmField var viewType : NavItem = NavItem.Gallery
    @JvmField var selectedIndex: Int = 0
    /**
     * Holds the IO coroutine started by downloadFile; cancelDownload cancels it and clears it.
     */
    var downloadJob: Job? = null
    @JvmField var downloadQueue:MutableList<MediaInfo> = mutableListOf()
    @JvmField var isBusy:Boolean = false
    val toastMessages = MutableLiveData<String>()
    /**
     * toastMessagesLive and toastMessage are the same LiveData object as toastMessages, so a post
     * to any of them reaches observers of all three.
     */
    val toastMessagesLive = toastMessages
    val toastMessage = toastMessages
    @JvmField var uploadItems = MediatorLiveData<UploadItem>()
    @JvmField val progressEvents = MutableLiveData<ValueHolder<Int>>()
    /**
     * The same object as progressEvents, not a copy.
     */
    var progressEventsLive = progressEvents
    var isSelectionMode:Boolean = false
    @JvmField val isProcessing = MutableLiveData<Boolean>()
    /**
     * Starts false; deleteFileSuspend posts true while the server delete is running.
     */
    @JvmField val deleteState = MutableLiveData(false)
    val deleteStateLive = deleteState
    @JvmField val isSharing = MutableLiveData<Boolean>()
    @JvmField var isRefreshPending:Boolean = false
    var fileAlreadyOnDevice:Boolean = false
        /**
         * downloadFile posts true when a download starts, and cancelDownload posts false.
         */
        val downloadState = MutableLiveData(false)
    var downloadStateLive = downloadState

    init {
        // Each emission of the upload list goes to UploadListObserver, which receives this view
        // model.
        uploadItems.addSource(uploadDataSource.getAllItems(), UploadListObserver(this))
        viewState.mediaPlayerController = playerManager
    }

    // Deletes the item on the server after dropping any pending download entry for it
    suspend fun deleteFileSuspend(viewModel: MediaDetailViewModel,item: MediaInfo){

        // Holds the one path that is sent to the server.
        val filesToDeleteTemp = arrayListOf<String>()

        // When offline, this returns before deleteState is set, so the flag stays false.
        if (!viewModel.networkMonitor.isNetworkConnected()) {
            val connectionMessage = IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available)
            return viewModel.showMessage(connectionMessage)
        }

        // This is set back to false once the server call returns.
        viewModel.deleteState.postValue(true)

        // Paths are sent with a leading slash: "a.jpg" becomes "/a.jpg", while "/a.jpg" is kept as
        // it is.
        if (item.name.startsWith("/")) {
            filesToDeleteTemp.add(item.name)
        } else {
            filesToDeleteTemp.add("/" + item.name)
        }

        // The md5 is the key for the item's entry in the download table.
        val md5 = item.md5

        // The download entry is removed before the server call, so it is gone even if the call
        // fails.
        // Room answers this query off the main thread only.
        if(withContext(Dispatchers.IO) { viewModel.downloadDataSource.containsItem(md5) }){
            viewModel.downloadDataSource.deleteItem(md5)
        }
        // The response may be null, which is checked below.
        val response = viewModel.remoteDataSource.getFileTree(filesToDeleteTemp)

        if (response != null && response.isSuccessful) {

            // Only the exact message "SUCCESS" counts as a delete; any other message shows the
            // server's desc instead.
            if(response.body()?.message == "SUCCESS"){
                viewModel.deleteState.postValue( false)
                response.body()?.item?.forEach {
                    if (it.path != null) {
                        val filePathName = it.path.removePrefix("/")
                        // One DeleteFromDbTask is launched in its own coroutine for each returned
                        // item that has a non-null path.
                        viewModel.viewModelScope.launch { DeleteFromDbTask(viewModel).run() }
                    }
                }
            }else{
                response.body()?.desc?.let { viewModel.showMessage(it) }
            }
        } else {
            // An unsuccessful HTTP response is only logged; the user sees no message.
            AppLogger.instance.log("Deleted api failed response --> " + response?.message())
        }
        // Reset on every outcome, so on success false is posted twice.
        viewModel.deleteState.postValue(false)

    }


    fun cancelDownload(){
        // The cancel runs inside a launched coroutine, so it happens later, while downloadState
        // below is posted right away.
        viewModelScope.launch{
            downloadJob?.cancel()
            downloadJob = null
        }

        downloadState.postValue(false)
    }

    fun deleteFile() {
        // This is null when mediaItems has no value, and that case falls to the local branch
        // below.
        val delItem = mediaItems.value?.get(selectedIndex)
        // Uploaded items are deleted on the server first; any other item, including a null one,
        // goes only through the database task.
        if(delItem != null && delItem.isUploaded ){
            viewModelScope.launch {
                deleteFileSuspend(this@MediaDetailViewModel, delItem)
            }
        }else{
            viewModelScope.launch { DeleteFromDbTask(this@MediaDetailViewModel).run() }
        }

    }
     /**
      * Does nothing when there is no network.
      */
     fun downloadFile(){
         if (isNetworkAvailable()) {
             mediaItems.value?.let {
                 val mediaItem = it[this.selectedIndex]
                 var path = mediaItem.mediaPath
                 // When mediaPath is missing, a default path is built: a user name "a/b" with file
                 // "x.jpg" gives ".../Snapvault_Photo_Download/ab/x.jpg", because slashes and
                 // backslashes are taken out of the name.
                 if (path == null || path.isEmpty()) {
                     val append = java.lang.StringBuilder()
                     val secureAuthInfo = CommonData.getDataSource()
                     val userName = secureAuthInfo?.userName
                     path = if (userName == null || userName.isEmpty()) {
                         "/storage/emulated/0/Download/Snapvault_Photo_Download"

                     } else {
                         "/storage/emulated/0/Download/Snapvault_Photo_Download/" + userName.replace("/", "").replace("\\", "")
                     }
                     path = append.append(path).append('/').append(mediaItem.name).toString()
                 }
                 // Files already present on the device are not downloaded again
                 val localPath = if (path == CoroutineLauncher.getDownloadPath()) mediaItem.mediaPath + "/" + mediaItem.name else path
                 // The download starts only if all three checks find no existing copy.
                 if (!CoroutineLauncher.fileExists(localPath)
                     && !CoroutineLauncher.fileExists("/storage/emulated/0/Download/Snapvault_Photos_Download/" + mediaItem.name)
                     && !CoroutineLauncher.isFileOnDevice(IDrivePhotosApp.appContext, mediaItem.name, mediaItem.size)) {
                     // Clears flags that say the file is on the device, since none of the checks
                     // found it.
                     if(mediaItem.isPresentInDevice) {
                         mediaItem.isPresentInDevice = false
                         mediaItem.isDownloaded = false
                     }
                     downloadState.postValue( true)
                     // A new scope with its own Job, so the download is not tied to
                     // viewModelScope; cancelDownload stops it through downloadJob.
                     downloadJob = CoroutineScope(Dispatchers.IO + Job())
                         .launch {
                             // The target directory comes from getDownloadPath, not from the path
                             // worked out above.
                             fileDownloadManager.addToDownload(mediaItem,CoroutineLauncher.getDownloadPath(),
                                 ProgressUpdateReference(this@MediaDetailViewModel) as (Int) -> Unit)
                         }
                 } else {
                     // The screen can read this flag to tell that no download was started because
                     // a copy exists.
                     fileAlreadyOnDevice = true
                 }
             }

         }
    }

    /**
     * Asks networkMonitor whether the device is connected right now.
     */
    fun isNetworkAvailable(): Boolean {
        return networkMonitor.isNetworkConnected()
    }

}

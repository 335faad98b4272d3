/*
 * Shows a swipeable, full-screen pager over the device media list, with download, favorite,
 * delete, share, edit and upload actions for the selected item. onCreate fills the view model
 * once: the same list goes into mediaItems and downloadQueue, and the intent supplies the start
 * index and view type. onCreateView builds the pager adapter from callback wrappers, wires each
 * bottom-bar button, and observes the view model's one-shot flags. Those flags (isFetching,
 * isProcessing, isSharing) are reset to null after each is handled. Most UI state is read from
 * viewModel.downloadQueue at viewModel.selectedIndex, so that index must stay inside the queue.
 * onStart and onStop switch the window into and out of edge-to-edge drawing.
 */
package com.evlanix.photos.android.mediadetail.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.binding.MediaDetailBaseBinding
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel
import com.evlanix.photos.android.photo.edit.EditImageActivity
import com.evlanix.photos.android.upload.data.model.UploadStatus
import app.common.CommonData
import common.Permissions
import app.common.AppConstants
import app.common.isTablet
import app.common.logFirebase
import androidx.databinding.DataBindingUtil
import app.extensions.ViewUtils
import app.extensions.ViewUtils.observeEvent
import app.extensions.hasPermissions
import app.extensions.proceedWithOptionalPermissionCheck
import app.extensions.showSnackbarInView
import kotlinx.coroutines.launch
import listeners.FunctionClickListener
import app.logging.AppLogger
import app.media.MediaInfo
import app.media.NavItem
import app.mediadetail.ActionClickListener
import app.mediadetail.ConfirmationDialogArgs
import app.mediadetail.CreateStreamingUrlReference
import app.mediadetail.FullScreenToggleFunction
import app.mediadetail.InjectableMediaFragment
import app.mediadetail.MediaDetailAdapter
import com.google.android.exoplayer2.ui.StyledPlayerView as PlayerView
import app.mediadetail.MediaListObserver
import app.mediadetail.OpenFileIntentReference
import app.mediadetail.PageChangeCallback
import app.mediadetail.StopPlayerReference
import app.mediadetail.ToggleToolbarReference
import app.media.sync.AndroidMediaHelper
import app.mediadetail.task.DeleteTask
import app.dialog.setDialogResultListener
import app.mediadetail.task.SetUploadObserverAction
import mediatask.UpdateDownloadStateTask
import app.mediadetail.task.UpdateFavoriteTask
import app.mediadetail.task.BackupNowTask
import mediatask.restoreSuccessTask

/**
 * Allows the user to view a single item in detail.
 */
class MediaDetailPagerFragment : InjectableMediaFragment() {
    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Hides the download overlay and puts the progress bar and percent text back to their
         * starting state. It runs when a download stops, is cancelled from back press, or reaches
         * 100.
         */
        private fun resetDownloadUi(fragment: MediaDetailPagerFragment, binding: MediaDetailBaseBinding) {
            binding.mediaContainer.visibility = View.GONE
            binding.infoLayout.visibility = View.GONE
            binding.progressBar.progress = 0
            binding.titleText.text = fragment.getString(R.string.default_percent)
        }

        /**
         * Starts the image editor with the file's content URI, its folder path and its file name
         * as the extras "uri", "path" and "fileName". FLAG_ACTIVITY_SINGLE_TOP keeps a second tap
         * from stacking another editor on top of one already showing.
         */
        private fun openEditor(fragment: MediaDetailPagerFragment, fileUri: String, filePath: String, fileName: String) {
            val intent = Intent(fragment.requireContext(), EditImageActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("uri", fileUri)
                putExtra("path", filePath)
                putExtra("fileName", fileName)
            }
            fragment.startActivity(intent)
        }
    }

    init {
        ArrayList<MediaInfo>()
    }


    lateinit var binding: MediaDetailBaseBinding
    lateinit var mediaDetailAdapter: MediaDetailAdapter
    /**
     * Gives this property's getter a JVM name distinct from the getViewModel() override further
     * down, so the two do not clash.
     */
    @get:JvmName("getDetailViewModel")
    private val viewModel: MediaDetailViewModel by viewModels()
    var streamingTag = ""
    var streamPath = ""
    /**
     * Set when the edit button asks for an item that is not yet on the device. The progress
     * observer reads it when a download reaches 100, opens the editor once, and clears it.
     */
    private var pendingDownload = false

    /**
     * DeleteTask is handed this launcher. Only a RESULT_OK from the IntentSender it starts lets
     * the deletion continue through deleteFile; a cancelled or failed result leaves the file
     * alone.
     */
    private val editLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.deleteFile()
            }
        }


    /*****
     * Android Lifecycle Block
     *****/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list and intent extras are loaded only on first creation. After a configuration
        // change, the fragment-scoped view model created by viewModels() still holds them,
        // including a selectedIndex the user has since swiped to.
        if (savedInstanceState == null) {
            val elemArray = viewModel.userRepo.getDeviceList()
            viewModel.downloadQueue.clear()
            val mediaList = elemArray.toMutableList()
            viewModel.mediaItems.value = mediaList
            // mediaItems and downloadQueue now share one list instance, so index-based reads on
            // downloadQueue follow changes made through mediaItems.
            viewModel.downloadQueue = mediaList

            viewModel.fileName = requireActivity().intent.getStringExtra("name").toString()
            // A missing "mediaPosition" extra falls back to 0, the first item.
            viewModel.selectedIndex = requireActivity().intent.getIntExtra("mediaPosition", 0)
            val viewTypeExtra = requireActivity().intent.getSerializableExtra("filter")
            val viewTypeInfo = (viewTypeExtra as? NavItem)
            // A "filter" extra that is absent or not a NavItem falls back to Gallery. The view
            // type decides, for example, whether unfavoriting removes the page.
            viewModel.viewType = viewTypeInfo ?: NavItem.Gallery
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // bind viewmodel to layout
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media_detail_pager, container, false)
        binding.viewModel = viewModel
        binding!!.lifecycleOwner = this

        //setting up recyclerview adapter
        mediaDetailAdapter = MediaDetailAdapter(
            requireActivity(),
            FullScreenToggleFunction(this) as (Boolean, Boolean) -> Unit,
            ToggleToolbarReference(this) as (Boolean, Boolean) -> Unit,
            OpenFileIntentReference(this) as (String, String, PlayerView, Int) -> Unit,
            CreateStreamingUrlReference(this) as (String, PlayerView) -> Unit,
            StopPlayerReference(this) as () -> Unit
        )
        binding.mediaPager.adapter = mediaDetailAdapter
        // The toolbar starts with the first queue item's name, whatever the start index is. The
        // page-change callback registered below is handed this fragment.
        if (viewModel.downloadQueue.isNotEmpty()) {
            binding.toolbar.title = viewModel.downloadQueue[0].name
        }
        viewModel.ioScope.launch { SetUploadObserverAction(viewModel, null).invokeSuspend(Unit) }
        updateFavoriteIcon()
        binding.mediaPager.registerOnPageChangeCallback(PageChangeCallback(this))
        // Only portrait keeps one page on each side of the current one built. Landscape leaves the
        // pager's default limit.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            binding.mediaPager.offscreenPageLimit = 1
        }


        viewModel.mediaItems.observe(viewLifecycleOwner, MediaListObserver(this))

        val loginResponse = CommonData.loginResponse
        // With a login response whose configtype equals "PRIVATE", the share button is hidden for
        // this view. Any other value, or no login response, leaves it showing.
        if (loginResponse != null) {
            if (loginResponse.configtype != null && loginResponse.configtype!!.contentEquals(
                    "PRIVATE"
                )
            ) {
                binding.bottomBarBinding.shareButton.visibility = View.GONE
            }
        }

        // A download needs both a network and the media permissions. Either one missing shows a
        // snackbar instead, and nothing is requested here.
        binding.bottomBarBinding.downloadButton.setOnClickListener(FunctionClickListener {
            if (viewModel.isNetworkAvailable()) {
                if (hasPermissions(AppConstants.mediaPermissions)) {
                    viewModel.downloadFile()
                } else {
                    showSnackbarInView(getString(R.string.enable_storage_permission_notification), binding.coordinatorLayout)

                }
            } else {
                showSnackbarInView(getString(R.string.internet_connection_not_available), binding.coordinatorLayout)
            }
        })

        // UpdateFavoriteTask runs in the view model's scope. Its outcome comes back through
        // isFetching, which is observed below.
        binding.bottomBarBinding.favoriteButton.setOnClickListener(FunctionClickListener {
            if (viewModel.isNetworkAvailable()) {
                with(viewModel) {
                    viewModelScope.launch { UpdateFavoriteTask(this@with, arrayListOf<String>()).run() }
                }
            } else {
                showSnackbarInView(getString(R.string.internet_connection_not_available), binding.coordinatorLayout)
            }
        })

        // isFetching works as a one-shot signal: true means added, false means removed, and null
        // means already handled. Writing null right away stops the snackbar from repeating when
        // the observer fires again, for example after rotation.
        viewModel.isFetching.observe(viewLifecycleOwner) { pend ->
            updateFavoriteIcon()
            pend?.let {
                viewModel.isFetching.value = null
                if (pend) {
                    showSnackbarInView(getString(R.string.added_to_favorites), binding.coordinatorLayout)
                    logFirebase("media_detail_favorite_add", "success", "MediaDetailFavoriteAdd")
                } else {
                    // In the Favorites view, an unfavorited item no longer belongs, so its page is
                    // removed. When the list is now empty, the screen is left instead.
                    if (viewModel.viewType == NavItem.Favorites) {
                        if ((viewModel.mediaItems!!.value?.size ?: 0) > 0) {
                            mediaDetailAdapter.notifyItemRemoved(viewModel.selectedIndex)
                            // After the removal, if the list size equals the old index, the
                            // removed item was the last one, so the index steps back. For example,
                            // 3 items with index 2: after removal the size is 2, so the index
                            // becomes 1.
                            if (viewModel.mediaItems!!.value != null && viewModel.mediaItems!!.value!!.size == viewModel.selectedIndex) {
                                viewModel.selectedIndex--
                            }
                            viewModel.currentPath = viewModel.downloadQueue[viewModel.selectedIndex].name
                            binding.subtitleText.text = viewModel.fileName
                        } else {
                            requireActivity().onBackPressedDispatcher.onBackPressed()
                            mediaDetailAdapter.notifyDataSetChanged()
                        }
                    }
                    logFirebase("media_detail_favorite_add", "success", "MediaDetailFavoriteRemove")
                    showSnackbarInView(getString(R.string.removed_from_favorites), binding.coordinatorLayout)
                }
            }
        }

        // Delete first asks for confirmation through the navigation controller. The answer arrives
        // in the dialog result listener near the end of onCreateView.
        binding.bottomBarBinding.deleteButton.setOnClickListener(FunctionClickListener {
            if (viewModel.isNetworkAvailable()) {
                ViewUtils.run {
                    findNavController().applyPendingAction(
                        ConfirmationDialogArgs(
                            getString(R.string.delete),
                            getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_FORMATTED),
                            getString(R.string.delete),
                            getString(R.string.cancel)
                        )
                    )
                }
            } else {
                showSnackbarInView(getString(R.string.internet_connection_not_available), binding.coordinatorLayout)
            }
        })

        // isProcessing true means a delete finished. The page and index are adjusted the same way
        // as for an unfavorite in the Favorites view; an empty list leaves the screen.
        viewModel.isProcessing.observe(viewLifecycleOwner) { pend ->
            pend?.let {
                if (pend) {
                    if ((viewModel.mediaItems.value?.size ?: 0) > 0) {
                        mediaDetailAdapter.notifyItemRemoved(viewModel.selectedIndex)
                        // Steps back when the deleted page was the last one. For example, with 2
                        // items and index 1, the size becomes 1 and the index becomes 0.
                        if (viewModel.mediaItems.value != null && viewModel.mediaItems.value!!.size == viewModel.selectedIndex) {
                            viewModel.selectedIndex--
                        }
                        viewModel.currentPath = viewModel.downloadQueue[viewModel.selectedIndex].name
                        binding.subtitleText.text = viewModel.fileName
                    } else {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                    showSnackbarInView(getString(R.string.file_deleted), binding.coordinatorLayout)

                    // Posting null consumes the event. The null arriving later is ignored by the
                    // pend?.let guard.
                    viewModel.isProcessing.postValue(null)
                    logFirebase("media_detail_delete", "success", "MediaDetailDelete")
                }
            }
        }

        // A true isSharing refreshes the upload menu so its icon and visibility reflect the new
        // upload state.
        viewModel.isSharing.observe(viewLifecycleOwner) { pend ->
            pend?.let {
                if (pend) {
                    viewModel.isSharing.postValue(null)
                    updateUploadMenu()
                    logFirebase("media_detail_upload", "success", "MediaDetailSingleFileUpload")
                }
            }
        }

        updateEditVisibility()

        // Only items whose mediaType is 1 get an edit button. The size check keeps an empty or
        // short queue from throwing here.
        if (viewModel.downloadQueue.size > viewModel.selectedIndex && viewModel.downloadQueue[viewModel.selectedIndex].mediaType == 1) {
            binding.bottomBarBinding.editButton.visibility = View.VISIBLE

        } else {
            binding.bottomBarBinding.editButton.visibility = View.GONE
        }


        // Edit has two paths. An item already on the device opens the editor at once. Otherwise a
        // download starts, and the editor opens either now, when the view model reports the file
        // already on the device, or later from the progress observer when the download reaches
        // 100.
        binding.bottomBarBinding.editButton.setOnClickListener(FunctionClickListener {
            val selectedItem = viewModel.downloadQueue[viewModel.selectedIndex]
            if (!selectedItem.isPresentInDevice) {
                pendingDownload = true
                proceedWithOptionalPermissionCheck(Permissions.editPermissions)
                viewModel.downloadFile()

                // fileAlreadyOnDevice is reset straight away so a later tap does not reuse a stale
                // true.
                if (viewModel.fileAlreadyOnDevice) {
                    //Does not enter the block if file is not found on device
                    viewModel.fileAlreadyOnDevice = false
                    val context = IDrivePhotosApp.appContext
                    val displayName = selectedItem.name
                    val fileSize = selectedItem.size

                    val projection = arrayOf(
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                    )
                    // The file is looked up in MediaStore by exact display name and byte size
                    // together. Two unrelated files with the same name but different sizes do not
                    // match.
                    val selection = "${MediaStore.Files.FileColumns.DISPLAY_NAME} = ? AND ${MediaStore.Files.FileColumns.SIZE} = ?"
                    val selectionArgs = arrayOf(displayName, fileSize.toString())

                    val collection =
                        MediaStore.Files.getContentUri("external")

                    val cursor = context.contentResolver.query(
                        collection, projection, selection, selectionArgs, null
                    )
                    // Only the first matching row is used. Its DATA column holds the absolute file
                    // path, and no match yields null.
                    var filePath: String? = cursor?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                        } else null
                    }
                    cursor?.close()

                    // With no MediaStore match, the item's own mediaPath is used when it has one.
                    // Otherwise the path is built under the download folder, inside a subfolder
                    // named after the data source's userName with slashes and backslashes removed.
                    if (filePath == null) {
                        if (selectedItem.mediaPath.isNullOrEmpty()) {
                            val folderPath = "/storage/emulated/0/Download/Acme_Photo_Download"
                            val userEmail = CommonData.getDataSource()?.userName
                            val finalPath = if (!userEmail.isNullOrEmpty()) {
                                val safeName = userEmail.replace("/", "").replace("\\", "")
                                "$folderPath/$safeName"
                            } else {
                                folderPath
                            }
                            filePath = "$finalPath/${selectedItem.name}"
                        } else {
                            filePath = selectedItem.mediaPath
                        }
                    }

                    filePath?.let {
                        val uri = AndroidMediaHelper.findFileUri(it)
                        // folder part of the path, up to the last separator
                        val sanitizedPath = it.substring(0, it.lastIndexOf("/").takeIf { index -> index != -1 } ?: it.length)
                        // The editor gets the folder rather than the full file path, and the file
                        // name separately.
                        openEditor(this, uri.toString(), sanitizedPath, selectedItem.name)
                    }
                }
            } else {
                // File is present on device, use existing path
                selectedItem.mediaPath?.let { path ->
                    openEditor(this, AndroidMediaHelper.findFileUri(path).toString(), path, selectedItem.name)
                }
            }
        })


        // Toolbar up is routed through the dispatcher, so it passes through the same back-press
        // callback as the system back gesture.
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        })


        // handle back press
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            // Back press is handled in three cases. While busy, it is swallowed and the current
            // page is refreshed with payload 100. While a download job is active, it cancels the
            // download. Otherwise the callback disables itself and passes the press on.
            override fun handleOnBackPressed() {
                // isEnabled is recomputed on every press from the download job. With no active job
                // it becomes false, which is needed for the branch at the bottom.
                isEnabled = viewModel.downloadJob?.isActive == true
                if (viewModel.isBusy) {
                    isEnabled = true
                    mediaDetailAdapter.notifyItemChanged(binding.mediaPager.currentItem, 100)
                } else if (isEnabled) {
                    viewModel.cancelDownload()
                    resetDownloadUi(this@MediaDetailPagerFragment, binding)
                    showSnackbarInView(getString(R.string.download_cancelled), binding.coordinatorLayout)
                } else {
                    // The callback has just been disabled, so this re-dispatch skips it and
                    // reaches the next handler instead of looping back here.
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        // Binding to viewLifecycleOwner removes the callback when the view is destroyed, so a
        // recreated view does not add a second one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        binding.toolbar.inflateMenu(R.menu.media_detail_menu)

        updateUploadMenu()


        // The overlay's action button only cancels the download. The UI reset follows from the
        // downloadState observer when loading goes false.
        binding.actionButton.setOnClickListener(FunctionClickListener { viewModel.cancelDownload() })

        binding.bottomBarBinding.shareButton.setOnClickListener(ActionClickListener(this, 0))

        // download progress visibility
        viewModel.downloadState.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.mediaContainer.visibility = View.VISIBLE
                binding.infoLayout.visibility = View.VISIBLE
            } else {
                resetDownloadUi(this, binding)
            }
        }

        // progress bar
        viewModel.progressEventsLive.observeEvent(viewLifecycleOwner) { progress ->
            binding.progressBar.progress = progress
            // The title shows the same value as the bar. For example, a progress event of 42 sets
            // the bar to 42 and the text to "42%".
            binding.titleText.text = "$progress%"
            // 100 is treated as completion: the overlay is reset, the success snackbar and
            // restoreSuccessTask run, and the download state is set back to false.
            if (progress == 100) {
                resetDownloadUi(this, binding)
                if (viewModel.downloadQueue.size > viewModel.selectedIndex) {
                    val currentFile = viewModel.downloadQueue[viewModel.selectedIndex]
                    showSnackbarInView(
                        "${currentFile.name} ${getString(R.string.restore_success)}", binding.coordinatorLayout
                    )
                    viewModel.ioScope.launch { restoreSuccessTask(currentFile, viewModel).run() }
                    // Completes an edit request made while the file was missing. The folder passed
                    // to the editor is rebuilt from userName in the same way as the edit-button
                    // fallback.
                    if (pendingDownload) {
                        val filePath = currentFile.mediaPath
                        val fileUri = AndroidMediaHelper.findFileUri(filePath)
                        pendingDownload = false
                        val userEmail = CommonData.getDataSource()?.userName
                        val finalPath = if (!userEmail.isNullOrEmpty()) {
                            val safeName = userEmail.replace("/", "").replace("\\", "")
                            "/storage/emulated/0/Download/Acme_Photo_Download/$safeName"
                        } else {
                            "/storage/emulated/0/Download/Acme_Photo_Download"
                        }
                        openEditor(this, fileUri.toString(), finalPath, currentFile.name)
                    }
                }
                // The download state is cleared even when the index is outside the queue, so the
                // overlay does not stay stuck.
                viewModel.ioScope.launch { UpdateDownloadStateTask(false, viewModel).run() }
            }
        }

        // play streamed video
        viewModel.toastMessages.observe(viewLifecycleOwner) { streamingUrl ->
            viewModel.isBusy = true
            // toastMessages carries a streaming URL here. Setting isBusy makes back press and
            // onResume leave the player page alone until releasePlayer clears the flag.
            viewModel.viewState.mediaUri = Uri.parse(streamingUrl)
            viewModel.playerManager.setMediaUri(Uri.parse(streamingUrl))
            logFirebase("media_detail_stream_video", "success", "MediaDetailStreamVideo")
        }

        // Each change to the upload item recomputes the upload menu's icon and visibility.
        viewModel.uploadItems.observe(viewLifecycleOwner) { _ -> updateUploadMenu() }


        setDialogResultListener(this) { _: String, bundle: Bundle ->
            val result = bundle.getBoolean("IS_CONFIRMED")
            // The delete task starts only when the dialog returns IS_CONFIRMED true and its
            // REQUEST_KEY is exactly "Delete". Cancel, or a result from any other dialog, does
            // nothing.
            val key = bundle.getString("REQUEST_KEY")
            if (result && key != null && key == "Delete") {
                viewModel.viewModelScope.launch { DeleteTask(viewModel, editLauncher).run() }
            }
        }

        // Margins are set once here and again on every configuration change.
        updateSheetMargins()

        return binding!!.root
    }

    /**
     * Positions the bottom bar and app bar around the navigation bar. Portrait lifts the bottom
     * bar by the navigation bar height and zeroes the app bar margin. Landscape shifts the app bar
     * right by that height, and keeps the bottom lift only on tablets.
     */
    private fun updateSheetMargins() {
        val isPortrait = IDrivePhotosApp.appContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        val bottomActions: View = binding.bottomBarBinding.bottomBarLayout
        val layoutParams: ViewGroup.MarginLayoutParams = bottomActions.layoutParams as ViewGroup.MarginLayoutParams

        // Orientation is read from the application context's resources, not from the newConfig
        // passed to onConfigurationChanged.
        if (isPortrait) {
            layoutParams.setMargins(0, 0, 0, ViewUtils.getNavigationBarHeight(requireContext()))
        } else {
            if (isTablet()) {
                layoutParams.setMargins(0, 0, 0, ViewUtils.getNavigationBarHeight(requireContext()))
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
        }
        bottomActions.layoutParams = layoutParams

        val appBarLayout: View = binding.appBar
        val appBarLayoutParams: ViewGroup.MarginLayoutParams = appBarLayout.layoutParams as ViewGroup.MarginLayoutParams

        if (isPortrait) {
            appBarLayoutParams.setMargins(0, 0, 0, 0)
        } else {
            appBarLayoutParams.setMargins(ViewUtils.getNavigationBarHeight(requireContext()), 0, 0, 0)
        }
        appBarLayout.layoutParams = appBarLayoutParams
    }


    /**
     * Starred when the selected item is a favorite. An index outside the queue shows the plain add
     * icon instead of throwing.
     */
    fun updateFavoriteIcon() {
        if (viewModel.downloadQueue.size > viewModel.selectedIndex && viewModel.downloadQueue[viewModel.selectedIndex].isFav) {
            binding.bottomBarBinding.favoriteButton.setImageResource(R.drawable.photos_favorite_starred)
        } else {
            binding.bottomBarBinding.favoriteButton.setImageResource(R.drawable.photos_favorite_add)
        }
    }

    /**
     * Recomputes the toolbar upload item: auto-upload hides it; an uploaded item shows a refresh
     * icon only while an unfinished upload with the same md5 exists, and is hidden otherwise; an
     * item not yet uploaded shows the upload or refresh icon and gets a click listener that runs
     * BackupNowTask.
     */
    private fun updateUploadMenu() {
        try {
            binding.toolbar.menu.findItem(R.id.menu_upload).isVisible = true
            binding.toolbar.menu.findItem(R.id.menu_upload).setIcon(R.drawable.upload_icon)

            if (CommonData.isAutoUpload) {
                binding.toolbar.menu.findItem(R.id.menu_upload).isVisible = false

            } else if (viewModel.downloadQueue[viewModel.selectedIndex].isUploaded) {
                // An uploaded item keeps the menu only while an upload whose status is not
                // COMPLETED and whose md5 equals this item's md5 is pending. That case shows the
                // refresh icon.
                if (viewModel.uploadItems.value != null && viewModel.uploadItems.value?.uploadStatus != UploadStatus.COMPLETED && viewModel.uploadItems.value?.md5 ?: null == viewModel.downloadQueue[viewModel.selectedIndex].md5) {
                    binding.toolbar.menu.findItem(R.id.menu_upload).setIcon(R.drawable.upload_refresh_icon)
                } else {
                    binding.toolbar.menu.findItem(R.id.menu_upload).isVisible = false
                }
            } else {
                if (viewModel.uploadItems.value != null && viewModel.uploadItems.value?.uploadStatus != UploadStatus.COMPLETED && viewModel.uploadItems.value?.md5 ?: null == viewModel.downloadQueue[viewModel.selectedIndex].md5) {
                    binding.toolbar.menu.findItem(R.id.menu_upload).setIcon(R.drawable.upload_refresh_icon)
                }
                // The click listener is set only in this branch. A listener set earlier remains on
                // the toolbar when the selection moves to another item.
                binding.toolbar.setOnMenuItemClickListener { viewModel.ioScope.launch { BackupNowTask(viewModel).run() }; true }
            }
        } catch (e: IndexOutOfBoundsException) {
            // An empty queue or an out-of-range selectedIndex lands here. The menu is left in
            // whatever state the earlier lines set.
            AppLogger.instance.log(e.message)
        }
    }

    override fun getViewModel(): MediaDetailViewModel = viewModel

    /**
     * Same mediaType 1 rule as in onCreateView. Here an out-of-range index is caught and logged
     * instead of checked.
     */
    fun updateEditVisibility() {
        try {
            if (viewModel.downloadQueue[viewModel.selectedIndex].mediaType == 1) {
                binding.bottomBarBinding.editButton.visibility = View.VISIBLE
            } else {
                binding.bottomBarBinding.editButton.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLogger.instance.log(e.message)
        }
    }

    fun stopPlayer() {
        releasePlayer()
    }

    /**
     * Clears isBusy first, so back press and onResume treat the page as idle again. The player is
     * stopped only if it reports playing.
     */
    private fun releasePlayer() {
        with(viewModel) {
            isBusy = false
            with(viewState) {
                if (mediaPlayerController?.isPlaying() == true) {
                    mediaPlayerController?.let { player ->
                        player.stop()
                    }
                }
            }

        }
    }

    /**
     * Stops the view state's playback whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        with(viewModel) {
            viewState.stop()
        }
    }

    /**
     * When not streaming, the current page is rebound with payload 101. The player is then told to
     * play only if it still reports playing.
     */
    override fun onResume() {
        super.onResume()
        //show media detail again
        if (!viewModel.isBusy) {
            mediaDetailAdapter.notifyItemChanged(binding.mediaPager.currentItem, 101)
        }

        // resume playback on exoplayer instance
        with(viewModel) {
            with(viewState) {
                if (mediaPlayerController?.isPlaying() == true) {
                    mediaPlayerController?.run {
                        play()
                    }
                }
            }
        }
    }

    /**
     * Flush off unwanted GUI elements
     */
    override fun onStart() {
        // Edge-to-edge drawing: the window no longer fits the system bars, the status bar becomes
        // transparent, and layout may extend past the screen limits.
        super.onStart()

        requireActivity().apply {
            WindowCompat.setDecorFitsSystemWindows(window, false)

            window.apply {
                statusBarColor = getColor(R.color.transparent)
                navigationBarColor = getColor(R.color.gradient_grey_start)
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
    }

    /**
     * Restore normal GUI elements
     */
    override fun onStop() {
        // The player is released before the window is restored and before super.onStop. onStop
        // undoes every window change onStart made and shows the system bars again.
        releasePlayer()
        requireActivity().apply {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                WindowCompat.setDecorFitsSystemWindows(window, true)
                WindowInsetsControllerCompat(window, binding.contentLayout).show(WindowInsetsCompat.Type.systemBars())
                statusBarColor = getColor(R.color.timeline_statusbar_bg)
                navigationBarColor = getColor(R.color.color_primary_dark)
            }
        }
        super.onStop()
    }

    /**
     * Only the margins are recomputed on a configuration change. The pager's offscreen limit stays
     * as it was set in onCreateView.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSheetMargins()
    }
}

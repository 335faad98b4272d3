/*
 * Shows the media grid for one filter, such as the whole gallery, favorites, a folder or cities,
 * and drives selection, sharing, restore, upload and the free-plan banner around it. onCreate
 * resolves the filter from the navigation arguments or the activity intent and starts loading
 * media once permissions allow. onCreateView inflates the binding, builds the paged adapter and
 * grid, and registers observers and click handlers, most of them helper objects that are handed
 * this fragment. galleryViewModel is scoped to the host activity, so its state is shared with the
 * activity's other fragments, while shareViewModel belongs to this fragment alone. onViewCreated
 * runs emulator and root checks that only log, and onResume refreshes the data and reloads it once
 * permission has been granted.
 */
package com.evlanix.photos.android.media.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.filters.ui.FilterActivity
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import com.evlanix.photos.android.share.viewmodel.ShareViewModel
import com.evlanix.photos.android.utils.ui.MyGridLayoutManager
import app.common.CommonData
import app.common.MediaColumnPrefs
import app.common.AppConstants
import app.common.dpToPx
import app.common.logFirebase
import app.gallery.ApplyFilterCoroutine
import app.gallery.AutoUploadObserver
import app.gallery.BannerNavigationObserver
import app.gallery.BackPressedCallback
import app.gallery.BottomRestoreProgressObserver
import app.gallery.CancelRestoreDialogHandler
import app.gallery.DeleteSelectedAction
import app.gallery.DialogResultHandler
import app.gallery.RestoreGalleryAction
import app.gallery.FavoriteResultObserver
import app.gallery.FavoriteSelectedAction
import app.gallery.FileDeleteResultObserver
import app.gallery.FolderChangeObserver
import app.gallery.GalleryAdapter
import app.gallery.GalleryFragmentArgs
import app.gallery.GalleryDirections
import app.gallery.GalleryScrollListener
import app.gallery.GalleryStateObserver
import app.gallery.GalleryVisibilityObserver
import app.gallery.ZoomGestureListener
import app.gallery.InjectableFragment
import app.gallery.IsSelectedFunction
import app.gallery.LoadStateHandler
import app.gallery.LoadingStateObserver
import app.gallery.MediaItemsObserver
import app.gallery.NavigateToMediaDetailFunction
import app.gallery.OpenAppSettingsAction
import app.gallery.RestoreAlreadyDoneObserver
import app.gallery.RestoreProgressTextObserver
import app.gallery.ScrollToTopListener
import app.gallery.SelectedMediaListObserver
import app.gallery.SelectionCountObserver
import app.gallery.SelectionModeObserver
import app.gallery.SetActiveFunction
import app.gallery.ShareSelectedAction
import app.gallery.ShareStateObserver
import app.gallery.ShareSuccessObserver
import app.gallery.SwitchEditModeFunction
import app.gallery.SwitchHeaderSelectionFunction
import app.gallery.SwitchSelectionFunction
import app.gallery.SyncStateObserver
import app.gallery.TitleObserver
import app.gallery.ShareLinkObserver
import app.gallery.ToolbarClickListener
import app.gallery.SelectionListener
import app.gallery.UpgradeClickHandler
import app.gallery.UploadObserver
import app.gallery.UploadSelectedAction
import app.logging.AppLogger
import app.binding.MediaGalleryBinding
import app.callbacks.GalleryRefreshListener
import app.click.SafeClickListener
import app.dialog.setDialogResultListener
import app.extensions.hasPermissions
import app.extensions.proceedWithPermissionCheck
import app.extensions.ViewUtils
import app.extensions.ViewUtils.applyPendingAction
import app.permission.PermissionResult
import app.security.RootManagementApps
import app.touch.MediaTouchListener
import app.upload.notify.FileUploadManager
import app.media.NavItem
import app.media.Section
import androidx.paging.CombinedLoadStates
import kotlin.reflect.KFunction
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.common.checkPasscodeEnabledTask

class GalleryFragment : InjectableFragment() {

    /**
     * These lateinit fields are assigned only in onCreateView, so reading any of them earlier, for
     * example from onCreate, throws UninitializedPropertyAccessException.
     */
    lateinit var zoomHelper: ZoomGestureListener
    lateinit var galleryAdapter: GalleryAdapter
    lateinit var touchListener: MediaTouchListener
    lateinit var bottomSheet: BottomSheetBehavior<LinearLayout>
    lateinit var binding: MediaGalleryBinding

    /**
     * Starts as Gallery and is replaced in onCreate before onCreateView runs. It must be final by
     * then, because the adapter receives its value at construction and the banner logic compares
     * against it.
     */
    @JvmField
    var mediaFilter: NavItem = NavItem.Gallery
    /**
     * activityViewModels returns the instance owned by the host activity, so selection, edit mode
     * and load state survive this fragment's view being recreated.
     */
    val galleryViewModel: GalleryViewModel by activityViewModels()

    val navArgs: GalleryFragmentArgs by navArgs()
    val shareViewModel: ShareViewModel by viewModels()

    /**
     * Registered at construction because result launchers must be registered before the fragment
     * is created. RESULT_OK goes to onActivityResultOk, and every other result code,
     * RESULT_CANCELED included, goes to onActivityResultCancelled.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            galleryViewModel.onActivityResultOk()
        } else {
            galleryViewModel.onActivityResultCancelled()
        }
    }

    /**
     * Adds one column and saves the new count, so configureGridSpans brings it back later; for
     * example, 3 columns become 4 and 4 is stored. The cast throws ClassCastException for any
     * other layout manager, and no upper bound is applied here.
     */
    fun increaseSpanCount(layoutManager: GridLayoutManager) {
        val galleryLayoutManager = layoutManager as MyGridLayoutManager
        galleryLayoutManager.spanCount = galleryLayoutManager.spanCount + 1
        MediaColumnPrefs.INSTANCE.setColumnCount(galleryLayoutManager.spanCount)
    }

    /**
     * Removes one column and saves the result. Callers must keep the count above 1 first, because
     * GridLayoutManager rejects a span count below 1 with IllegalArgumentException.
     */
    fun decreaseSpanCount(layoutManager: GridLayoutManager) {
        val galleryLayoutManager = layoutManager as MyGridLayoutManager
        galleryLayoutManager.spanCount = galleryLayoutManager.spanCount - 1
        MediaColumnPrefs.INSTANCE.setColumnCount(galleryLayoutManager.spanCount)
    }

    /**
     * The selection sheet is expanded only when show is true, edit mode is on and at least one
     * item is selected. For example, show=true in edit mode with 0 selected falls through to the
     * default layout and hides the sheet.
     */
    fun applyMediaVisibility(show: Boolean) {
        if (show && galleryViewModel.editMode.value == true) {
            // A missing selection count counts as 0, which keeps the sheet hidden.
            val selectionCount = galleryViewModel.selectionCount.value?.count ?: 0
            if (selectionCount > 0) {
                bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                // The bottom margin equals the action bar's height, so the fast scroller and the
                // grid end above the expanded sheet. Pull-to-refresh is switched off while the
                // sheet is showing.
                ViewUtils.setViewMargins(binding.fastScroller, bottom = binding.actionSheet.bottomBarLayout.height)
                binding.swipeRefresh.isEnabled = false

                lifecycleScope.launch {
                    ViewUtils.setViewMargins(binding.recyclerView, bottom = binding.actionSheet.bottomBarLayout.height)
                }

                // noMediaLayout is made visible while selecting; its click goes to
                // ToolbarClickListener, set in onCreateView. The plan banner and the support
                // action bar are hidden for the same time.
                binding.noMediaLayout.visibility = View.VISIBLE
                binding.upgradeNow.planLayout.visibility = View.GONE
                (activity as AppCompatActivity?)?.supportActionBar?.hide()

                // The return skips the default branch below, which would otherwise hide the sheet
                // again.
                galleryViewModel.onSelectionSheetShown()
                return
            }
        }

        // Default visibility when not selection mode or no items selected
        binding.noMediaLayout.visibility = View.GONE
        // Calling setViewMargins without a bottom value undoes the bottom margins set for the
        // sheet, and pull-to-refresh comes back on.
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        ViewUtils.setViewMargins(binding.recyclerView)
        ViewUtils.setViewMargins(binding.fastScroller)
        binding.swipeRefresh.isEnabled = true

        // Uses the same rule as onCreateView: the upgrade banner appears only for free plans on
        // the unfiltered gallery.
        if (CommonData.isPlanFree && mediaFilter == NavItem.Gallery) {
            binding.upgradeNow.planLayout.visibility = View.VISIBLE
        } else {
            binding.upgradeNow.planLayout.visibility = View.GONE
        }

        (activity as AppCompatActivity?)?.supportActionBar?.show()
    }

    /**
     * Called from onCreate, the permission callback, onResume and onFolderChanged. Each call
     * resets the view model's media state before loading again. Exceptions are logged and
     * swallowed, so the caller keeps running without a reload.
     */
    fun loadMediaData() {
        try {
            galleryViewModel.resetMediaState()
            galleryViewModel.loadMediaItems()
        } catch (e: Exception) {
            AppLogger.instance.log("GalleryFragment Exception in loadMediaData --> ${e.message}")
        }
    }

    /**
     * A backed-up folder changed on another device or in the album selection: the media load again.
     */
    fun onFolderChanged(folder: String) {
        // The folder name is only logged; the whole media set for this screen loads again, not
        // just that folder.
        AppLogger.instance.log("folder changed: $folder")
        loadMediaData()
    }

    /**
     * Restores the saved column count and installs a lookup in which media_item cells take one
     * span and every other view type takes the full row. For example, with 4 columns a photo fills
     * 1/4 of the row and a date header fills all 4. The lookup reads spanCount and galleryAdapter
     * each time it is asked, so later column changes widen headers without reinstalling it.
     */
    fun configureGridSpans() {
        val galleryLayoutManager = binding.recyclerView.layoutManager as MyGridLayoutManager
        galleryLayoutManager.spanCount = MediaColumnPrefs.INSTANCE.getColumnCount()
        galleryLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (galleryAdapter.getItemViewType(position) == R.layout.media_item) {
                    1
                } else {
                    galleryLayoutManager.spanCount
                }
            }
        }
    }

    /**
     * Resolves mediaFilter and starts the permission-gated load before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (navArgs != null) {
            val filter = navArgs.filter
            if (filter != null) {
                try {
                    // valueOf maps the argument string to a NavItem, for example "Favorites" to
                    // NavItem.Favorites. An unknown name throws IllegalArgumentException, which is
                    // caught below and falls back to Gallery.
                    mediaFilter = NavItem.valueOf(filter)
                    if (navArgs.bucket != null) {
                        // A bucket argument overrides the filter's title, which later becomes the
                        // activity title.
                        mediaFilter.title = navArgs.bucket!!
                    }
                    when (mediaFilter) {
                        // cityName becomes the subtitle of the Folder and Cities filters (the
                        // city's media are paged by it); other filters ignore it.
                        NavItem.Folder, NavItem.Cities -> if (navArgs.cityName != null) {
                            mediaFilter.subtitle = navArgs.cityName!!
                        }
                        else -> {}
                    }
                } catch (e: IllegalArgumentException) {
                    mediaFilter = NavItem.Gallery
                }
            }
        } else {
            // Without navigation arguments, only an intent extra exactly equal to "Favorites"
            // changes the filter, and the comparison is case-sensitive.
            val filterExtra = requireActivity().intent.getStringExtra("filter")
            if (filterExtra == "Favorites") {
                mediaFilter = NavItem.Favorites
            }
        }

        // Any filter other than Gallery requires the host to be FilterActivity; another host would
        // throw ClassCastException here.
        if (mediaFilter != NavItem.Gallery) {
            (requireActivity() as FilterActivity).setTitle(mediaFilter.title)
        }

        // With permissions already held, the load starts at once and no prompt is shown.
        if (hasPermissions(AppConstants.mediaPermissions)) {
            loadMediaData()
        } else {
            // Don't prompt for runtime permissions when passcode/app-lock is enabled.
            val isPasscodeON = runBlocking { checkPasscodeEnabledTask() }
            if (!isPasscodeON) {
                // A grant loads the media. A denial or a rationale result shows the permission
                // layout through postValue, and any other result is only logged.
                proceedWithPermissionCheck(AppConstants.mediaPermissions) { granted, result ->
                    if (granted) {
                        loadMediaData()
                    } else {
                        when (result) {
                            is PermissionResult.PermissionDenied,
                            is PermissionResult.ShowRational -> galleryViewModel.showPermissionLayout.postValue(true)
                            else -> {
                                AppLogger.instance.log("permission-> $result")
                            }
                        }
                    }
                }
            } else {
                // While the passcode is on, the permission layout is shown without asking.
                galleryViewModel.showPermissionLayout.postValue(true)
            }
        }

        // Observed with the fragment as owner, so this lasts from onCreate to onDestroy. The
        // dialog is skipped when the fragment is restored from saved state, so a rotation does not
        // show it twice.
        galleryViewModel.accountExpiry.observe(this) { baseResource ->
            if (savedInstanceState == null) {
                // "renew" selects the account-expiry message and the renew button label. Any other
                // non-empty value selects the free-trial-expired message and the upgrade label,
                // while an empty value navigates nowhere.
                val directions = GalleryDirections.galleryToConfirmationDialog(
                    getString(R.string.confirmed),
                    getString(if (baseResource == "renew") R.string.account_expire_msg else R.string.your_free_trail_has_expired),
                    getString(if (baseResource == "renew") R.string.renew_Now else R.string.upgrade),
                    getString(R.string.cancel)
                )
                if (baseResource.isNotEmpty()) {
                    findNavController().applyPendingAction(directions)
                }
            }
        }
    }

    /**
     * Builds the grid and binds every observer and listener to the view lifecycle, so all of them
     * are dropped when the view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MediaGalleryBinding.inflate(inflater, container, false)
        AppLogger.instance.log("onCreateView")
        // The binding gets the view model and a lifecycle owner so that layout expressions can
        // follow its LiveData.
        binding.setViewModel(galleryViewModel)
        binding.lifecycleOwner = this

        // The sheet starts hidden and cannot be dragged; only applyMediaVisibility expands it.
        bottomSheet = BottomSheetBehavior.from(binding.actionSheet.bottomBarLayout)
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheet.isDraggable = false

        // An account whose configtype exactly matches "PRIVATE" never gets the share button.
        val loginResponse = CommonData.loginResponse
        if (loginResponse != null) {
            val configtype = loginResponse.configtype
            if (configtype != null && configtype.contentEquals("PRIVATE")) {
                binding.actionSheet.bottomShare.visibility = View.GONE
            }
        }

        // Selection gestures on the grid go through SelectionListener, which wraps this fragment.
        touchListener = MediaTouchListener(requireContext(), SelectionListener(this))
        // The span setup comes before the zoom helper, which is handed the same layout manager.
        configureGridSpans()
        val galleryLayoutManager = binding.recyclerView.layoutManager as MyGridLayoutManager
        zoomHelper = ZoomGestureListener(this, galleryLayoutManager)

        // The adapter's callbacks are helper objects cast to function types, so a helper that does
        // not implement the expected signature fails here with ClassCastException. mediaFilter is
        // fixed into the adapter at this point.
        galleryAdapter = GalleryAdapter(
            NavigateToMediaDetailFunction(this@GalleryFragment) as (List<Section>, String, Int) -> Unit,
            SetActiveFunction(this@GalleryFragment) as (Boolean, Int) -> Unit,
            IsSelectedFunction(galleryViewModel) as (Section) -> Boolean,
            SwitchEditModeFunction(galleryViewModel) as KFunction<Unit>,
            SwitchHeaderSelectionFunction(galleryViewModel) as (List<Section>, Section.MediaSection, NavItem) -> Boolean,
            SwitchSelectionFunction(galleryViewModel) as (List<Section>, Section, Boolean, Boolean) -> Boolean,
            mediaFilter, activity
        )

        // All item and layout animations are switched off, so data changes redraw cells without
        // animating them.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.animation = null
        binding.recyclerView.layoutAnimation = null
        binding.recyclerView.clearAnimation()
        // The fast scroller reports the state of its handle to the adapter.
        binding.fastScroller.setHandleStateListener(galleryAdapter)
        binding.recyclerView.adapter = galleryAdapter
        // PREVENT stops RecyclerView from restoring the saved scroll position until the policy is
        // changed.
        galleryAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        // ScrollToTopListener watches the adapter's data changes through the binding.
        galleryAdapter.registerAdapterDataObserver(ScrollToTopListener(binding))
        // The day of each run of rows, for the fast scroller's label.
        galleryViewModel.localCountLazy.observe(viewLifecycleOwner) { galleryAdapter.sections = it }
        // The grid pages over the indexed media of this screen's filter.
        viewLifecycleOwner.lifecycleScope.launch(block = ApplyFilterCoroutine(this))
        // The progress bar shows while a paging refresh is loading. The isLoadingMore collector
        // below writes the same view, so whichever emits last decides what is visible.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            galleryAdapter.loadStateFlow.collectLatest { loadState ->
                binding.progressBar.isVisible = loadState.refresh is LoadState.Loading
            }
        }
        // Every combined paging load state also reaches LoadStateHandler.
        galleryAdapter.addLoadStateListener(LoadStateHandler(this) as (CombinedLoadStates) -> Unit)
        // In the favorites screen the favorite button uses the favorite-state icon.
        if (mediaFilter == NavItem.Favorites) {
            binding.actionSheet.bottomFavorite.setImageResource(R.drawable.idrive_photos_favorite_icon_state)
        }
        galleryViewModel.loadGalleryData()

        // The trial text depends on days. Null gives an empty label; empty or 0 or less gives the
        // expired text; 1 uses the singular suffix; anything else uses the plural. For example,
        // "5" gives the prefix, then 5, then the plural suffix. A non-numeric value makes toInt
        // throw NumberFormatException.
        if (CommonData.isPlanFree && mediaFilter == NavItem.Gallery) {
            val freeTrailDays = galleryViewModel.getFreeTrialDays()
            binding.upgradeNow.planLabel.text = freeTrailDays?.let { days ->
                when {
                    days.isEmpty() || days.toInt() <= 0 -> IDrivePhotosApp.appContext.getString(R.string.free_trail_expired)
                    days.toInt() == 1 -> "${IDrivePhotosApp.appContext.getString(R.string.free_trail_days)}${days}${IDrivePhotosApp.appContext.getString(R.string.trail_day)}"
                    else -> "${IDrivePhotosApp.appContext.getString(R.string.free_trail_days)}${days}${IDrivePhotosApp.appContext.getString(R.string.trail_days)}"
                }
            } ?: ""
            binding.upgradeNow.planLayout.visibility = View.VISIBLE
            // With the banner showing, the refresh spinner starts at 48dp and ends at 96dp so it
            // appears below the banner; otherwise it runs from 0 to 48dp.
            binding.swipeRefresh.setProgressViewOffset(true, dpToPx(48), dpToPx(96))
        } else {
            binding.upgradeNow.planLayout.visibility = View.GONE
            binding.swipeRefresh.setProgressViewOffset(true, dpToPx(0), dpToPx(48))
        }

        // When a username is known but no data source is set yet, the login response is refreshed
        // through the view model.
        if (CommonData.getDataSource() == null && CommonData.loginResponse?.username != null) {
            galleryViewModel.updateLoginResponse()
        }

        // The back callback is tied to the view lifecycle and is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressedCallback(this))
        galleryViewModel.showPermissionLayout.observe(viewLifecycleOwner, GalleryStateObserver(this))
        galleryViewModel.favoriteResult.observe(viewLifecycleOwner, FavoriteResultObserver(this))
        galleryViewModel.deleteResult.observe(viewLifecycleOwner, FileDeleteResultObserver(this))

        // Gallery visibility and the title are observed only for paid plans, so free plans never
        // receive these updates.
        if (!CommonData.isPlanFree) {
            galleryViewModel.galleryVisibility.observe(viewLifecycleOwner, GalleryVisibilityObserver(this))
            galleryViewModel.title.observe(viewLifecycleOwner, TitleObserver(this))
        }

        galleryViewModel.restoreProgressText.observe(viewLifecycleOwner, RestoreProgressTextObserver(this))
        galleryViewModel.bottomRestoreProgress.observe(viewLifecycleOwner, BottomRestoreProgressObserver(this))
        galleryViewModel.restoreAlreadyDone.observe(viewLifecycleOwner, RestoreAlreadyDoneObserver(this))

        bottomSheet = BottomSheetBehavior.from(binding.actionSheet.bottomBarLayout)
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheet.isDraggable = false

        // Edit mode, the selected list and the selection count together drive the sheet shown by
        // applyMediaVisibility.
        galleryViewModel.editMode.observe(viewLifecycleOwner, SelectionModeObserver(this))
        galleryViewModel.selectedMediaList.observe(viewLifecycleOwner, SelectedMediaListObserver(this))
        galleryViewModel.selectionCount.observe(viewLifecycleOwner, SelectionCountObserver(this))
        galleryViewModel.uploadState.observe(viewLifecycleOwner, UploadObserver(this))
        // uploadFinishedLiveData lives on FileUploadManager rather than a view model, but this
        // observer is still removed with the view.
        FileUploadManager.uploadFinishedLiveData.observe(viewLifecycleOwner, BannerNavigationObserver(this))
        shareViewModel.loading.observe(viewLifecycleOwner, ShareStateObserver(this))
        galleryViewModel.loadingState.observe(viewLifecycleOwner, LoadingStateObserver(this))
        galleryViewModel.remoteDataSyncing.observe(viewLifecycleOwner, SyncStateObserver(this))
        galleryViewModel.autoUploadPromptEvent.observe(viewLifecycleOwner, AutoUploadObserver(this))
        galleryViewModel.folderChangeEvent.observe(viewLifecycleOwner, FolderChangeObserver(this))
        shareViewModel.shareLinkEvent.observe(viewLifecycleOwner, ShareLinkObserver(this))
        galleryViewModel.currentUploadingItems.observe(viewLifecycleOwner, MediaItemsObserver(this))

        // Runs only while the view is at least STARTED and restarts on each new isLoadingMore
        // value.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            galleryViewModel.isLoadingMore.collectLatest {
                binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // Scrolling, touch selection and pinch zoom are all attached to the same RecyclerView.
        binding.recyclerView.addOnScrollListener(GalleryScrollListener(this))
        binding.recyclerView.addOnItemTouchListener(touchListener)
        binding.recyclerView.setupZoomListener(zoomHelper)
        binding.noMediaLayout.setOnClickListener(ToolbarClickListener(this, 0))
        // Each bottom-sheet action, the settings button and the restore cancel button is wrapped
        // in SafeClickListener with a helper that receives this fragment.
        binding.actionSheet.bottomShare.setOnClickListener(SafeClickListener(ShareSelectedAction(this)))

        shareViewModel.shareSuccess.observe(viewLifecycleOwner, ShareSuccessObserver(this))

        binding.actionSheet.bottomDownload.setOnClickListener(SafeClickListener(RestoreGalleryAction(this)))
        binding.actionSheet.bottomFavorite.setOnClickListener(SafeClickListener(FavoriteSelectedAction(this)))
        binding.actionSheet.bottomDelete.setOnClickListener(SafeClickListener(DeleteSelectedAction(this)))
        binding.actionSheet.bottomUpload.setOnClickListener(SafeClickListener(UploadSelectedAction(this)))
        binding.permissionLayout.goToSettingsButton.setOnClickListener(SafeClickListener(OpenAppSettingsAction(this)))
        binding.restoreProgress.cancelButton.setOnClickListener(SafeClickListener(CancelRestoreDialogHandler(this)))

        // Results from dialogs opened by this fragment are passed to DialogResultHandler as a key
        // and a Bundle.
        setDialogResultListener(this, DialogResultHandler(this) as (String, Bundle) -> Unit)
        binding.upgradeNow.upgradeButton.setOnClickListener(SafeClickListener(UpgradeClickHandler(this)))
        // Pull-to-refresh goes to GalleryRefreshListener, and it is enabled or disabled by
        // applyMediaVisibility.
        binding.swipeRefresh.setOnRefreshListener(GalleryRefreshListener(this))

        // The upgrade button's token opens the account's upgrade page.
        galleryViewModel.tokenText.observe(viewLifecycleOwner) { openBrowserWithToken(it) }
        // Server selection starts on every view creation, after all observers are in place.
        galleryViewModel.findBestServers()

        return binding.root
    }

    /**
     * The gallery data refreshes on every resume. If permission was granted while the permission
     * layout was showing, for example outside the app, the layout is hidden and the media reload.
     */
    override fun onResume() {
        super.onResume()
        galleryViewModel.refreshGalleryData()

        if (hasPermissions(AppConstants.mediaPermissions) && galleryViewModel.showPermissionLayout.value == true) {
            galleryViewModel.showPermissionLayout.postValue(false)
            AppLogger.instance.log("GalleryFragment onResume")
            loadMediaData()
        }
    }

    /**
     * The emulator checks and root checks each stop at their first hit, and later checks in the
     * same group are skipped. Both flags are local, so they only short-circuit those checks.
     * logFirebase is called only when CommonData.logRootedDevice is true; otherwise
     * detections reach only the local logs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both detection blocks only log what they find; the layout and behaviour of the screen
        // stay the same either way.
        val context = requireContext()

        // ==================== EMULATOR DETECTION ====================
        // Check 1: Emulator Properties
        var isVirtualDevice = false
        // qemuProps and emulatorValues are parallel arrays of 8 entries, and entry i lists the
        // substrings checked against property i. For example, an ro.product.model value of
        // "sdk_gphone" contains "sdk" from entry 3 and counts as a hit.
        val qemuProps = arrayOf(
            "ro.kernel.qemu",      // QEMU emulator
            "ro.hardware",         // Hardware vendor
            "ro.product.device",   // Device name
            "ro.product.model",    // Model name
            "ro.product.brand",    // Brand name
            "ro.product.name",     // Product name
            "ro.build.fingerprint",// Build fingerprint
            "ro.manufacturer"      // Manufacturer
        )
        val emulatorValues = arrayOf(
            arrayOf("goldfish", "ranchu", "qemu"),  // QEMU patterns
            arrayOf("generic"),                     // Generic device
            arrayOf("generic"),                     // Generic device
            arrayOf("sdk", "google_sdk", "sdk_x86", "vbox86p"), // SDK patterns
            arrayOf("generic", "unknown"),          // Generic patterns
            arrayOf("sdk", "google_sdk"),           // SDK patterns
            arrayOf("generic/sdk/generic", "generic_x86/sdk_x86/generic_x86", "generic_x86_64"), // Generic combinations
            arrayOf("Genymotion", "unknown", "Andy")// Genymotion/virtualization
        )

        // The labeled break leaves both loops at the first property that matches, so only that one
        // reason is logged.
        outer@ for (i in qemuProps.indices) {
            val property = qemuProps[i]
            var propertyValue: String? = null
            try {
                // Each property is read by running getprop and taking its first output line. A
                // failed command, or no output line, which makes the non-null assignment throw, is
                // caught and logged, and that property is skipped.
                val input = BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop $property").inputStream), 1024)
                val line: String = input.readLine()
                input.close()
                propertyValue = line
            } catch (e: Exception) {
                android.util.Log.e("EmulatorDetectionUtil", "Unable to read system property $property", e)
            }

            if (propertyValue != null) {
                val values = emulatorValues[i]
                for (value in values) {
                    // contains is a case-sensitive substring match, so a pattern can match
                    // anywhere inside the value.
                    if (propertyValue.contains(value)) {
                        android.util.Log.d("EmulatorDetectionUtil", "Emulator property detected: $property = $propertyValue")
                        AppLogger.instance.log("EmulatorDetectionUtil Emulator property detected: $property = $propertyValue")
                        if (CommonData.logRootedDevice) {
                            logFirebase("IS_EMULATOR_DEVICE", "yes", "EMULATOR_DEVICE")
                            logFirebase("EMULATOR_DEVICE_REASON", "property: $property = $propertyValue", "EMULATOR_DEVICE")
                        }
                        isVirtualDevice = true
                        break@outer
                    }
                }
            }
        }

        // Check 2: Emulator Files
        if (!isVirtualDevice) {
            // Only whether these paths exist is checked; the files are not opened.
            val emulatorFiles = arrayOf(
                "/dev/socket/qemud",          // QEMU socket
                "/dev/qemu_pipe",             // QEMU pipe
                "/system/lib/libc_malloc_debug_qemu.so", // QEMU library
                "/sys/qemu_trace",            // QEMU trace
                "/system/bin/qemu-props"      // QEMU props
            )

            for (file in emulatorFiles) {
                if (File(file).exists()) {
                    android.util.Log.d("EmulatorDetectionUtil", "Emulator file detected: $file")
                    AppLogger.instance.log("Emulator file detected: $file")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_EMULATOR_DEVICE", "yes", "EMULATOR_DEVICE")
                        logFirebase("EMULATOR_DEVICE_REASON", "file: $file", "EMULATOR_DEVICE")
                    }
                    isVirtualDevice = true
                    break
                }
            }
        }

        // Check 3: Build Information
        if (!isVirtualDevice) {
            // The four Build fields are searched for each pattern in list order. The first pattern
            // found in any field wins, and the logged reason names the pattern, not the field.
            val brand = Build.BRAND
            val device = Build.DEVICE
            val model = Build.MODEL
            val product = Build.PRODUCT

            val emulatorPatterns = arrayOf("generic", "unknown", "emulator", "sdk", "google_sdk", "sdk_x86", "vbox86p", "genymotion")

            for (pattern in emulatorPatterns) {
                if (brand.contains(pattern) || device.contains(pattern) ||
                    model.contains(pattern) || product.contains(pattern)) {
                    android.util.Log.d("EmulatorDetectionUtil", "Emulator build information detected: $pattern")
                    AppLogger.instance.log("EmulatorDetectionUtil Emulator build information detected: $pattern")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_EMULATOR_DEVICE", "yes", "EMULATOR_DEVICE")
                        logFirebase("EMULATOR_DEVICE_REASON", "build info: $pattern", "EMULATOR_DEVICE")
                    }
                    isVirtualDevice = true
                    break
                }
            }
        }

        // Check 4: Telephony Manager
        if (!isVirtualDevice) {
            // The network operator name is compared with "android" ignoring case, so "Android"
            // also matches.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkOperatorName = telephonyManager.networkOperatorName

            if ("android".equals(networkOperatorName, ignoreCase = true)) {
                android.util.Log.d("EmulatorDetectionUtil", "Emulator network operator detected: $networkOperatorName")
                AppLogger.instance.log("EmulatorDetectionUtil Emulator network operator detected: $networkOperatorName")
                if (CommonData.logRootedDevice) {
                    logFirebase("IS_EMULATOR_DEVICE", "yes", "EMULATOR_DEVICE")
                    logFirebase("EMULATOR_DEVICE_REASON", "network op: $networkOperatorName", "EMULATOR_DEVICE")
                }
                isVirtualDevice = true
            }
        }

        // Check 5: Android ID
        if (!isVirtualDevice) {
            // ANDROID_ID is compared with one fixed value.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            if ("9774d56d682e549c" == androidId) {
                android.util.Log.d("EmulatorDetectionUtil", "Emulator Android ID detected: $androidId")
                AppLogger.instance.log("EmulatorDetectionUtil Emulator Android ID detected: $androidId")
                if (CommonData.logRootedDevice) {
                    logFirebase("IS_EMULATOR_DEVICE", "yes", "EMULATOR_DEVICE")
                    logFirebase("EMULATOR_DEVICE_REASON", "Android ID: $androidId", "EMULATOR_DEVICE")
                }
            }
        }


        // ==================== END EMULATOR DETECTION ====================


        // ==================== RUN TIME ROOT DETECTION ====================
        // Check 1: Root Management Apps
        var isDeviceRooted = false
        // Root checks run whatever the emulator checks found, each group under its own flag.
        val packageManager: PackageManager = requireContext().packageManager

        for (packageName in RootManagementApps.list) {
            try {
                // getPackageInfo returning normally means the package is installed.
                // NameNotFoundException means it is absent and the loop moves on to the next name.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                android.util.Log.d("RootDetectionUtil", "Root management app detected: $packageName")
                AppLogger.instance.log("RootDetectionUtil Root management app detected: $packageName")
                if (CommonData.logRootedDevice) {
                    logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                    logFirebase("ROOTED_DEVICE_REASON", "management app : $packageName", "ROOTED_DEVICE")
                }
                isDeviceRooted = true
                break
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }

        // Check 2: SU binary existence
        if (!isDeviceRooted) {
            // These paths are only tested for existence.
            val paths = arrayOf(
                "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
            )

            for (path in paths) {
                if (File(path).exists()) {
                    android.util.Log.d("RootDetectionUtil", "'su' binary detected at: $path")
                    AppLogger.instance.log("RootDetectionUtil 'su' binary detected at: $path")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                        logFirebase("ROOTED_DEVICE_REASON", "'su' binary: $path", "ROOTED_DEVICE")
                    }
                    isDeviceRooted = true
                    break
                }
            }
        }

        // Check 3: Dangerous Properties
        if (!isDeviceRooted) {
            // Only an exact value of "1" counts; any other value, or an unreadable property,
            // passes.
            val dangerousProps = arrayOf("ro.debuggable")

            for (i in dangerousProps.indices) {
                var propertyValue: String? = null
                try {
                    val input = BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop ${dangerousProps[i]}").inputStream), 1024)
                    val line: String = input.readLine()
                    input.close()
                    propertyValue = line
                } catch (e: Exception) {
                    android.util.Log.e("RootDetectionUtil", "Unable to read system property ${dangerousProps[i]}", e)
                }

                if ("1" == propertyValue) {
                    android.util.Log.d("RootDetectionUtil", "Dangerous property detected: ${dangerousProps[i]}=$propertyValue")
                    AppLogger.instance.log("RootDetectionUtil Dangerous property detected: ${dangerousProps[i]}=$propertyValue")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                        logFirebase("ROOTED_DEVICE_REASON", "Dangerous property: ${dangerousProps[i]}=$propertyValue", "ROOTED_DEVICE")
                    }
                    isDeviceRooted = true
                    break
                }
            }
        }

        // Check 4: System Directory Writable
        if (!isDeviceRooted) {
            val systemDirs = arrayOf(
                "/system", "/system/bin", "/system/sbin", "/system/xbin",
                "/vendor/bin", "/sbin", "/etc"
            )

            // canWrite is evaluated for this app's process, so a hit means the app itself could
            // write to that directory.
            for (dir in systemDirs) {
                val file = File(dir)
                if (file.exists() && file.canWrite()) {
                    android.util.Log.d("RootDetectionUtil", "Writable system directory detected: $dir")
                    AppLogger.instance.log("RootDetectionUtil Writable system directory detected: $dir")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                        logFirebase("ROOTED_DEVICE_REASON", "Writable system directory: $dir", "ROOTED_DEVICE")
                    }
                    isDeviceRooted = true
                    break
                }
            }
        }

        // Check 5: Common Root Files
        if (!isDeviceRooted) {
            // This check runs only when check 2 found nothing, so the su paths repeated from that
            // list cannot match here. In practice only Superuser.apk and /su/bin/su can produce a
            // new hit.
            val rootFiles = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            )

            for (file in rootFiles) {
                if (File(file).exists()) {
                    android.util.Log.d("RootDetectionUtil", "Root file detected: $file")
                    AppLogger.instance.log("RootDetectionUtil Root file detected: $file")
                    if (CommonData.logRootedDevice) {
                        logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                        logFirebase("ROOTED_DEVICE_REASON", "file: $file", "ROOTED_DEVICE")
                    }
                    isDeviceRooted = true
                    break
                }
            }
        }

        // Check 6: Build Tags
        if (!isDeviceRooted) {
            // Build.TAGS is checked for the substring "test-keys", and a null value is skipped.
            val buildTags = Build.TAGS
            if (buildTags != null && buildTags.contains("test-keys")) {
                android.util.Log.d("RootDetectionUtil", "Test-keys detected in build tags: $buildTags")
                AppLogger.instance.log("RootDetectionUtil Test-keys detected in build tags: $buildTags")
                if (CommonData.logRootedDevice) {
                    logFirebase("IS_ROOTED_DEVICE", "yes", "ROOTED_DEVICE")
                    logFirebase("ROOTED_DEVICE_REASON", "Test-keys in build tags: $buildTags", "ROOTED_DEVICE")
                }
            }
        }
    }

    /**
     * The platform calls this only when the activity is not recreated for the change. The saved
     * column count and a fresh span lookup are applied to the existing layout manager.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configureGridSpans()
    }

    /**
     * Supplies the activity-scoped galleryViewModel as the BaseViewModel that InjectableFragment
     * asks for.
     */
    override fun getViewModel(): BaseViewModel = galleryViewModel
}

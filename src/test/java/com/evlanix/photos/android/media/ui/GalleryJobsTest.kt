package com.evlanix.photos.android.media.ui

import com.evlanix.photos.android.Faces.look
import com.evlanix.photos.android.Faces.marked
import com.evlanix.photos.android.Faces.whole
import androidx.navigation.fragment.NavHostFragment
import app.common.CommonData
import app.common.AppConstants
import model.AlbumSelection
import android.provider.MediaStore
import com.evlanix.photos.android.upload.data.model.UploadStatus
import app.common.MediaColumnPrefs
import app.gallery.GalleryAdapter
import app.gallery.ZoomGestureListener
import app.keystore.AndroidKeyStoreProvider
import app.keystore.SecureAuthInfo
import app.media.Section
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.R
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.evlanix.photos.android.utils.ui.MyGridLayoutManager
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stubserver.Account
import stubserver.Store
import stubserver.StubServer
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.Dispatchers

/**
 * The gallery as the app opens it after sign-in (GalleryActivity hosting GalleryFragment), signed
 * in against the server stand-in that holds the account's backed-up files.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GalleryJobsTest {
    /**
     * nanoTime makes the address differ between test instances, so no two tests sign in with the
     * same address.
     */
    private val email = "gallery" + System.nanoTime() + "@example.com"
    private val password = "Secret#123"
    private lateinit var app: IDrivePhotosApp
    /**
     * Server-side view of the signed-in account, read for its files and trial days; set in signIn
     * before each test.
     */
    private lateinit var account: Account

    @Before
    fun signIn() {
        // Runs before every test, so each test opens the gallery already signed in.
        account = SignedIn.onWifi(email, password)
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
    }

    /**
     * Files left at the default taken time share one day, so they fall under one day header (see
     * the day-selection tests).
     */
    private fun backUp(name: String, taken: Long = 1_700_000_000_000L) = SignedIn.backUp(email, name, taken)

    private fun openGallery(): GalleryFragment {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // fragment's views are laid out.
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment
        // The primary navigation fragment is the nav host's current destination, so the cast holds
        // only while the gallery is what the host shows first.
        return host.childFragmentManager.primaryNavigationFragment as GalleryFragment
    }

    private fun settle() {
        // 20 rounds of 100 ms of looper time plus 50 ms of real sleep: 2 s of main-looper time and
        // about 1 s of wall time. The sleep lets work on other threads finish, and the next idle
        // runs what that work posted back.
        repeat(20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Pulls the grid down as a finger does on its refresh layout; the gallery's refresh fetches the backed-up files. */
    private fun listed(fragment: GalleryFragment): List<Section> {
        val layout = fragment.binding.swipeRefresh
        // One down time is shared by every event, so the layout reads them as a single gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100f, y, 0).also { layout.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Ten moves from y 40 to y 400 in steps of 40, a pull of 390 px below the down point,
        // given in steps so the layout tracks the pull as it grows.
        for (y in 40..400 step 40) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 400f)
        // Robolectric draws no frame: the layout's frames are drawn here at the clock's time, so that its spinner's
        // animation ends and the layout calls its refresh listener, as on a screen.
        val attachInfo = ReflectionHelpers.getField<Any>(layout, "mAttachInfo")
        // The bitmap takes the layout's size, so the layout must already be measured: createBitmap
        // throws for a width or height of 0.
        val canvas = Canvas(Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888))
        // 30 frames of 16 ms each, about 480 ms of animation time.
        repeat(30) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis())
            layout.draw(canvas)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        }
        settle()
        // The snapshot is read after settle, so it holds the pages loaded by the refresh.
        return fragment.galleryAdapter.snapshot().items
    }

    /** The grid's cell of the named file, as the screen shows it now. */
    private fun cell(fragment: GalleryFragment, name: String): View {
        // A name missing from the snapshot gives -1, and the view-holder lookup below then fails
        // the test.
        val position = fragment.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection && it.getMediaInfo().name == name }
        fragment.binding.recyclerView.scrollToPosition(position)
        settle()
        // findViewHolderForAdapterPosition returns null for a position with no attached view,
        // which is why the scroll and settle come first.
        return fragment.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger pressed on one cell, drawn over the grid to another and lifted. */
    private fun drag(fragment: GalleryFragment, from: String, to: String) {
        // The long press on the first cell starts the selection that the drag extends.
        cell(fragment, from).performLongClick()
        settle()
        val grid = fragment.binding.recyclerView
        // The target is looked up after the long press, since cell() may scroll the grid.
        val target = cell(fragment, to)
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // View x and y are relative to the parent, here the grid, so down, move and up all
            // land 5 px inside the target cell in the grid's coordinates.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, target.x + 5, target.y + 5, 0)
            grid.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    @Test
    fun pullingTheGridDownListsAFileBackedUpSinceTheGalleryOpenedUnderItsDayHeader() {
        // The new account's first file, in the grid when the gallery opens.
        backUp("dune.jpg", 1_600_000_000_000L)
        val fragment = openGallery()
        backUp("beach.jpg")
        // Gives any update that would come without a refresh its chance, so the next assert shows
        // that beach.jpg waits for the pull.
        settle()
        assertEquals(listOf("dune.jpg"), names(fragment))
        val items = listed(fragment)
        // beach.jpg's taken time is greater than dune.jpg's, so its day header and cell come
        // first.
        assertTrue(items.first() is Section.MediaSection)
        assertEquals("beach.jpg", (items[1] as Section.SingleMediaSection).getMediaInfo().name)
        assertEquals(listOf("beach.jpg", "dune.jpg"), names(fragment))
    }

    @Test
    fun favouriteStarsTheSelectedFileOnTheServer() {
        backUp("star.jpg")
        val fragment = openGallery()
        val item = listed(fragment).filterIsInstance<Section.SingleMediaSection>().single()
        val model = fragment.galleryViewModel
        // Selects through the view model's map, keyed by the file's md5, without touching the
        // grid; onSelectionChanged must follow for the selection state to update.
        model.selectedMediaMap[item.getMediaInfo().md5] = item
        model.onSelectionChanged()
        model.updateFavorite(true)
        settle()
        // single() also checks that the server holds exactly one file.
        assertTrue(account.files.values.single().starred)
    }

    @Test
    fun zoomingInAddsAColumnAndKeepsIt() {
        val fragment = openGallery()
        val grid = fragment.binding.recyclerView.layoutManager as MyGridLayoutManager
        // Starting from a known 3 keeps the expected 4 independent of any column count saved by
        // earlier tests.
        grid.spanCount = 3
        ZoomGestureListener(fragment, grid).onZoomIn()
        assertEquals(4, grid.spanCount)
        // The new count is kept in MediaColumnPrefs, not only on the open grid.
        assertEquals(4, MediaColumnPrefs.INSTANCE.columnCount)
    }

    @Test
    fun quotaBannerShowsTheTrialOfAFreeAccount() {
        val model = openGallery().galleryViewModel
        model.loadGalleryData()
        settle()
        assertEquals(true, model.isFreeAccount.value)
        assertEquals("Free trial: ${account.trialDaysLeft()} days left", model.quotaText.value)
        // The gallery opened next shows it in its plan bar.
        assertEquals("Free trial: ${account.trialDaysLeft()} days left", openGallery().binding.upgradeNow.planLabel.text.toString())
    }

    @Test
    fun pullingDownAfterTheUpgradePageWasRefusedStillListsNewBackups() {
        // Eight files one day apart (86 400 000 ms), p0 the newest, enough for the grid to scroll
        // 300 px.
        for (i in 0 until 8) backUp("p$i.jpg", 1_700_000_000_000L - i * 86_400_000L)
        val fragment = openGallery()
        // The server of the upgrade page is down.
        val server = StubServer.start()
        // route returns the handler it replaces; the finally block puts it back, so later getToken
        // calls get the normal answer even if the click throws.
        val page = server.route("getToken") { _, r -> r.respond(503, "text/plain", "") }
        try {
            fragment.binding.upgradeNow.upgradeButton.performClick()
            settle()
        } finally {
            server.route("getToken", page)
        }
        // Its taken time is the largest of all, so after the refresh it must be first in the grid.
        backUp("shell.jpg", 1_800_000_000_000L)
        // Scrolling away and back to the top before the pull checks that the refresh still works
        // after the grid has moved.
        scrollDownAndBack(fragment)
        listed(fragment)
        assertEquals("shell.jpg", names(fragment).first())
    }

    /** A finger scrolls the grid down a little and back to its top. */
    private fun scrollDownAndBack(fragment: GalleryFragment) {
        fragment.binding.recyclerView.scrollBy(0, 300)
        settle()
        fragment.binding.recyclerView.scrollBy(0, -300)
        settle()
    }

    @Test
    fun longPressStartsASelectionAndTapsAddAndRemoveItems() {
        backUp("a.jpg"); backUp("b.jpg")
        val fragment = openGallery()
        listed(fragment)
        cell(fragment, "a.jpg").performLongClick()
        settle()
        cell(fragment, "b.jpg").performClick()
        settle()
        val model = fragment.galleryViewModel
        assertEquals(true, model.editMode.value)
        // Two: a.jpg from the long press and b.jpg from the tap.
        assertEquals(2, model.selectionCount.value!!.count)
        // Tapping a selected cell in selection mode unselects it.
        cell(fragment, "a.jpg").performClick()
        settle()
        assertEquals(listOf("b.jpg"), model.selectedMediaMap.values.filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name })
        assertEquals(app.getString(R.string.photo_selected, 1), fragment.binding.actionSheet.selectedMediaCount.text.toString())
    }

    @Test
    fun draggingFromALongPressSelectsTheRange() {
        for (name in listOf("a.jpg", "b.jpg", "c.jpg", "d.jpg")) backUp(name)
        val fragment = openGallery()
        // Names are taken from the listing, because both files share a taken time and the test
        // does not fix their order.
        val names = listed(fragment).filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name }
        // Dragging from the first cell to the third should select all three of them.
        drag(fragment, names[0], names[2])
        val selected = fragment.galleryViewModel.selectedMediaMap.values.filterIsInstance<Section.SingleMediaSection>()
        assertEquals(names.subList(0, 3).toSet(), selected.map { it.getMediaInfo().name }.toSet())
    }

    @Test
    fun tappingADaysHeaderInASelectionSelectsTheWholeDay() {
        val day = 86_400_000L
        backUp("a.jpg", 1_700_000_000_000L)
        backUp("b.jpg", 1_700_000_000_000L - 3 * day)
        backUp("c.jpg", 1_700_000_000_000L - 3 * day)
        val fragment = openGallery()
        val items = listed(fragment)
        cell(fragment, "a.jpg").performLongClick()
        settle()
        // b.jpg and c.jpg are three days older than a.jpg, so the last header is their day.
        val header = items.indexOfLast { it is Section.MediaSection }
        (fragment.binding.recyclerView.findViewHolderForAdapterPosition(header) as GalleryAdapter.HeaderViewHolder).binding.rootLayout.performClick()
        settle()
        val selected = fragment.galleryViewModel.selectedMediaMap.values.filterIsInstance<Section.SingleMediaSection>()
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg"), selected.map { it.getMediaInfo().name }.toSet())
        // Three files; the day header in the selection map is not counted.
        assertEquals(3, fragment.galleryViewModel.selectionCount.value!!.count)
    }

    @Test
    fun fastScrollJumpsToTheEndAndShowsItsDay() {
        val day = 86_400_000L
        for (i in 0 until 30) backUp("p$i.jpg", 1_700_000_000_000L - i * day)
        val fragment = openGallery()
        val items = listed(fragment)
        val scroller = fragment.binding.fastScroller
        // The fast scroller's first child is taken to be its drag handle.
        val handle = scroller.getChildAt(0)
        val location = IntArray(2).also { scroller.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The y is twice the scroller's height below its top on screen, past its bottom edge,
            // so the jump goes to the last item.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 0f, (location[1] + scroller.height * 2).toFloat(), 0)
            handle.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
        val grid = fragment.binding.recyclerView.layoutManager as MyGridLayoutManager
        assertEquals(items.size - 1, grid.findLastVisibleItemPosition())
        assertEquals(items.last().sectionName, scroller.popupTextView.text.toString())
    }

    @Test
    fun tappingAnItemOpensItInTheDetailView() {
        backUp("a.jpg"); backUp("b.jpg")
        val fragment = openGallery()
        listed(fragment)
        cell(fragment, "b.jpg").performClick()
        settle()
        // nextStartedActivity returns the intent the tap started, which is then used to build the
        // detail activity.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(MediaDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MediaDetailActivity::class.java, intent).setup().get()
        settle()
        val host = detail.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        val pager = host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
        assertEquals("b.jpg", pager.getViewModel().currentPath)
    }

    @Test
    fun deleteConfirmedRemovesTheSelectionFromTheServerAndTheGrid() {
        backUp("old.jpg"); backUp("kept.jpg")
        val fragment = openGallery()
        listed(fragment)
        cell(fragment, "old.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomDelete.performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Only kept.jpg's path is left among the account's files on the server.
        assertEquals(listOf("/kept.jpg"), account.files.values.map { it.path })
        assertEquals(listOf("kept.jpg"), fragment.galleryAdapter.snapshot().items.filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name })
    }

    @Test
    fun pullingDownAfterADeleteListsAFileBackedUpSinceThen() {
        for (i in 0 until 8) backUp("p$i.jpg", 1_700_000_000_000L - i * 86_400_000L)
        val fragment = openGallery()
        // No pull here: p0.jpg is in the first page the gallery loads when it opens.
        cell(fragment, "p0.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomDelete.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        backUp("new.jpg", 1_800_000_000_000L)
        scrollDownAndBack(fragment)
        listed(fragment)
        // p0.jpg is gone, so the new file is followed by the next newest, p1.jpg.
        assertEquals(listOf("new.jpg", "p1.jpg"), names(fragment).take(2))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun restoreQueuesTheSelectionForDownload() {
        backUp("back.jpg")
        val fragment = openGallery()
        val item = listed(fragment).filterIsInstance<Section.SingleMediaSection>().single().getMediaInfo()
        cell(fragment, "back.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomDownload.performClick()
        settle()
        // The file is in the download queue, whose worker readies its restore on the server.
        val queued = runBlocking(Dispatchers.IO) { app.sessionStore.containsItem(item.md5) }
        assertTrue(queued)
        // Starting the restore also ends the selection mode.
        assertEquals(false, fragment.galleryViewModel.editMode.value)
        // The restore's row shows, its cancel with its word.
        assertEquals(View.VISIBLE, fragment.binding.restoreProgress.statusLayout.visibility)
        assertTrue(marked(look(fragment.binding.restoreProgress.cancelButton.drawable)))
    }

    /**
     * A photo on the device's camera roll, in the media store that the gallery indexes; the user
     * let the app see the photos and chose to back up all albums.
     */
    private fun onDevice(name: String): java.io.File {
        // Registers DevicePhotos under the "media" authority; its onCreate empties the shared
        // lists.
        Robolectric.setupContentProvider(DevicePhotos::class.java, "media")
        // Without the media permissions the gallery would not read the device's photos.
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        runBlocking { app.userRepo.saveAutoBackupPreferences(AlbumSelection(LinkedHashSet())) }
        // The file's name bytes followed by bytes 0 to 99, so each file has different content and
        // a size above zero.
        val file = java.io.File(app.cacheDir, name).apply { writeBytes(name.toByteArray() + ByteArray(100) { it.toByte() }) }
        // A photo's id is its place in the list from 1, so the first photo added is id 1.
        DevicePhotos.photos.add(file)
        return file
    }

    @Test
    fun aFileWhoseAddressIsPlainTextIsListed() {
        backUp("paris.jpg")
        // Another client of the account keeps the file's address as plain text.
        account.files.values.single().address = "Paris"
        val fragment = openGallery()
        listed(fragment)
        assertEquals(listOf("paris.jpg"), names(fragment))
    }

    private fun names(fragment: GalleryFragment) =
        fragment.galleryAdapter.snapshot().items.filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name }

    @Test
    fun deletingADevicePhotoAsksTheSystemAndDropsItFromTheGrid() {
        // The provider's lists are static and outlive a test, so they are emptied first.
        DevicePhotos.photos.clear()
        val photo = onDevice("snap.jpg")
        val fragment = openGallery()
        cell(fragment, "snap.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomDelete.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The system asks the user, who allows it: the photo goes from the device.
        val request = shadowOf(fragment.requireActivity()).lastIntentSenderRequest
        // The file is deleted before the OK result is dispatched, so the provider no longer lists
        // it when the gallery reloads.
        photo.delete()
        fragment.requireActivity().activityResultRegistry.dispatchResult(request.requestCode, android.app.Activity.RESULT_OK, null)
        settle()
        assertEquals(emptyList<String>(), names(fragment))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun backUpNowQueuesTheSelectedDevicePhotoForUpload() {
        DevicePhotos.photos.clear()
        val photo = onDevice("new.jpg")
        val fragment = openGallery()
        // The bar's backup button shows its state's word whole: backup off, then backing up.
        val backup = fragment.requireActivity().findViewById<ImageView>(R.id.id_upload_arrow_image)
        // The bar's image is captured before any selection, to compare with the state after the
        // upload starts.
        val off = look(backup.drawable)
        assertTrue(marked(off))
        cell(fragment, "new.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomUpload.performClick()
        settle()
        val uploading = look(backup.drawable)
        assertTrue(marked(uploading))
        assertFalse(uploading.sameAs(off))
        assertTrue(whole(backup))
        // In the upload queue, READY once its upload work is handed to WorkManager.
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1"
        val queued = runBlocking(Dispatchers.IO) { app.preferences.getItemByUri(uri) }
        assertEquals(photo.path, queued.filePath)
        assertEquals(UploadStatus.READY, queued.uploadStatus)
        assertEquals(false, fragment.galleryViewModel.editMode.value)
    }

    @Test
    fun aServerFileBesideTheDevicesPhotoOpensItselfInTheDetailViewWhichListsEachFileOnce() {
        DevicePhotos.photos.clear()
        onDevice("tide_pool.jpg")
        // Taken on another day than the device's photo.
        backUp("lighthouse_dawn.jpg", 1_600_000_000_000L); backUp("harbour_fog.jpg", 1_600_000_000_000L)
        val fragment = openGallery()
        val files = listed(fragment).filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name }
        // Sorted, because only the set of files is checked here, not their order in the grid.
        assertEquals(listOf("harbour_fog.jpg", "lighthouse_dawn.jpg", "tide_pool.jpg"), files.sorted())
        cell(fragment, "lighthouse_dawn.jpg").performClick()
        settle()
        val detail = Robolectric.buildActivity(MediaDetailActivity::class.java, shadowOf(fragment.requireActivity()).nextStartedActivity).setup().get()
        settle()
        val host = detail.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        val pager = host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
        assertEquals("lighthouse_dawn.jpg", pager.getViewModel().currentPath)
        // Paging to the last file and back to the first adds none twice.
        pager.binding.mediaPager.currentItem = 2
        settle()
        pager.binding.mediaPager.currentItem = 0
        settle()
        // The detail view's queue must match the grid's order, with no file in it twice.
        assertEquals(files, pager.getViewModel().downloadQueue.map { it.name })
    }

    // The rules the jobs rest on.

    /** The device loses its network, as the app's network monitor hears it from the platform. */
    private fun offline() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Reports the loss of the network with id 1 to every registered callback, then settles so
        // the monitor takes it in.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        settle()
    }

    @Test
    fun selectingEveryFileOfADaySelectsTheDayAndUnselectingOneDropsIt() {
        backUp("a.jpg"); backUp("b.jpg")
        val fragment = openGallery()
        // Both files share the default taken time, so the first item is their one day header and
        // its section name is the day's key.
        val day = listed(fragment).first().sectionName
        val model = fragment.galleryViewModel
        cell(fragment, "a.jpg").performLongClick()
        settle()
        // One selected file of two does not put the day in the selection map.
        assertTrue(day !in model.selectedMediaMap)
        cell(fragment, "b.jpg").performClick()
        settle()
        // With both files selected, the day's header is added under its section name.
        assertTrue(model.selectedMediaMap[day] is Section.MediaSection)
        cell(fragment, "a.jpg").performClick()
        settle()
        assertTrue(day !in model.selectedMediaMap)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aBackedUpSelectionCanBeRestoredButNotBackedUpAgain() {
        backUp("safe.jpg")
        val fragment = openGallery()
        listed(fragment)
        cell(fragment, "safe.jpg").performLongClick()
        settle()
        val sheet = fragment.binding.actionSheet
        assertEquals(false, sheet.bottomUpload.isEnabled)
        assertEquals(true, sheet.bottomDownload.isEnabled)
        assertEquals(true, sheet.bottomDelete.isEnabled)
        // Each action shows its word, each unlike the others, and Upload, disabled, unlike itself enabled.
        val looks = listOf(sheet.bottomUpload, sheet.bottomDownload, sheet.bottomShare, sheet.bottomDelete).map { look(it.drawable) }
        looks.forEachIndexed { i, it -> assertTrue(marked(it)); assertTrue(looks.drop(i + 1).none { other -> other.sameAs(it) }) }
        // A new drawable from the same constant state, set to the enabled state, to compare
        // against the disabled upload image.
        val enabled = sheet.bottomUpload.drawable.constantState!!.newDrawable().apply { state = intArrayOf(android.R.attr.state_enabled) }
        assertTrue(!look(enabled).sameAs(looks[0]))
    }

    @Test
    fun deleteOfflineKeepsTheServerFileAndSaysWhy() {
        backUp("kept.jpg")
        val fragment = openGallery()
        listed(fragment)
        cell(fragment, "kept.jpg").performLongClick()
        settle()
        // The network is lost after the selection and before the delete, so the missing connection
        // is met by the delete itself.
        offline()
        fragment.binding.actionSheet.bottomDelete.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("/kept.jpg"), account.files.values.map { it.path })
        // The message holds a wrapper around its text; the inner value is the string shown.
        assertEquals(app.getString(R.string.internet_connection_not_available), fragment.galleryViewModel.message.value!!.value)
        assertEquals(listOf("kept.jpg"), names(fragment))
    }

    @Test
    fun restoreOfflineQueuesNothingAndSaysWhy() {
        backUp("later.jpg")
        val fragment = openGallery()
        val item = listed(fragment).filterIsInstance<Section.SingleMediaSection>().single().getMediaInfo()
        cell(fragment, "later.jpg").performLongClick()
        settle()
        offline()
        fragment.binding.actionSheet.bottomDownload.performClick()
        settle()
        // A restore without a network shows the same connection message and queues nothing.
        assertEquals(app.getString(R.string.internet_connection_not_available), fragment.galleryViewModel.message.value!!.value)
        assertEquals(false, runBlocking(Dispatchers.IO) { app.sessionStore.containsItem(item.md5) })
    }

    @Test
    fun refusingTheSystemsDeleteRequestKeepsThePhoto() {
        DevicePhotos.photos.clear()
        val photo = onDevice("keep.jpg")
        val fragment = openGallery()
        cell(fragment, "keep.jpg").performLongClick()
        settle()
        fragment.binding.actionSheet.bottomDelete.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The delete request the gallery sent to the system, whose answer is given below.
        val request = shadowOf(fragment.requireActivity()).lastIntentSenderRequest
        // The user refuses, so the photo stays on the device and in the grid, and the selection
        // mode still ends.
        fragment.requireActivity().activityResultRegistry.dispatchResult(request.requestCode, android.app.Activity.RESULT_CANCELED, null)
        settle()
        assertTrue(photo.exists())
        assertEquals(listOf("keep.jpg"), names(fragment))
        assertEquals(false, fragment.galleryViewModel.editMode.value)
    }
}

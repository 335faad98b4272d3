/*
 * Drives the media detail screen and the app's video player under Robolectric, for an account
 * signed in before each test, and checks what each button, gesture, dialog answer and view intent
 * does. Each check lands in the screen's view model, the account's files and shares, or the
 * device's storage. Most tests seed the user repository's device list and open the detail activity
 * through open; one goes through the gallery's grid with openFromGallery. They then touch views
 * and run the main looper with settle or waitFor before asserting. signOut clears the session
 * after each test so the next one starts signed out.
 */
package com.evlanix.photos.android.mediadetail.ui

import com.evlanix.photos.android.Faces.look
import com.evlanix.photos.android.Faces.marked
import com.evlanix.photos.android.Faces.whole
import android.content.Intent
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.mediadetail.MediaViewHolder
import androidx.navigation.fragment.NavHostFragment
import app.common.AppConstants
import app.coroutines.CoroutineLauncher
import app.media.Section
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.mediaplayer.MediaPlayerActivity
import com.evlanix.photos.android.share.fragments.ShareViewPagerFragment
import com.evlanix.photos.android.media.ui.DevicePhotos
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.media.ui.GalleryFragment
import app.media.MediaInfo
import app.media.NavItem
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import stubserver.Account
import stubserver.Store
import java.util.concurrent.TimeUnit

/**
 * The media detail screen as the gallery opens it (the gallery's list in the user repository, the
 * position and filter in the intent), signed in against the server stand-in where a backed-up
 * file is shown.
 */
@RunWith(RobolectricTestRunner::class)
class MediaDetailJobsTest {
    /**
     * The nano time gives each test an address no earlier test used, so one test's account, files
     * and shares never show in another's.
     */
    private val email = "detail" + System.nanoTime() + "@example.com"
    private val password = "Secret#123"
    /**
     * Every backed-up file in these tests gets these bytes, photos included. The counting part
     * wraps when cast to bytes (127, then -128), and the whole array is 12 + 500 = 512 bytes long.
     */
    private val video = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112, 109, 112, 52, 50) + ByteArray(500) { it.toByte() }
    /**
     * Set in signIn before each test; read for its repositories and for granting or denying
     * permissions through its shadow.
     */
    private lateinit var app: IDrivePhotosApp
    /**
     * The server's record of the signed-in user, which the tests assert on: its files, its starred
     * flags, its shares, and a password that one test changes.
     */
    private lateinit var account: Account

    @Before
    fun signIn() {
        // Must run before any screen is built, since the screens read the session from the app's
        // repositories.
        account = SignedIn.onWifi(email, password)
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
    }

    /** The session ends with the test: the next test's app starts signed out. */
    @After
    fun signOut() = runBlocking {
        // runBlocking makes both clears finish before the next test's setup starts.
        app.userRepo.clearUserData()
        app.configRepo.clearAuthInfo()
    }

    /** Backs a file up the way the uploader sends it: its bytes, its name and folder, the session's token. */
    private fun backUp(name: String, bytes: ByteArray) = SignedIn.backUp(email, name, bytes = bytes)

    /**
     * A file the screen treats as backed up, with the given name and type. These tests use 1 for
     * photos and 3 for videos. Its size is always the test video's 512 bytes, and its path is the
     * name under the root. Tests that need a file only on the device change isUploaded,
     * isPresentInDevice, mediaPath and uri through apply.
     */
    private fun backedUp(name: String, type: Int) = MediaInfo(
        name, "2024-01-01", type, null, null, name, video.size.toLong(), 1L, null, null, null, null, false,
        null, null, "/$name", null, null, false, null, null, null, null, true, false, false, null, false,
        null, null, null, null,
    )

    /** Opens the screen on the gallery's list at position, as the gallery's tap does. */
    private fun open(items: List<MediaInfo>, position: Int): MediaDetailPagerFragment {
        // The screen reads its items from the repository; the intent carries only the name, the
        // index into this list and the filter, so the list must be in place before the activity is
        // built.
        app.userRepo.setDeviceList(items)
        val intent = Intent(app, MediaDetailActivity::class.java)
            .putExtra("name", items[position].name)
            .putExtra("mediaPosition", position)
            .putExtra("filter", NavItem.Gallery)
        // setup takes the activity through create, start and resume, so its navigation host holds
        // the pager fragment afterwards.
        val activity = Robolectric.buildActivity(MediaDetailActivity::class.java, intent).setup().get()
        // Two seconds of looper time let the pager's first page bind before the tests look for its
        // view holder.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
    }

    /**
     * Twenty rounds give two seconds of looper time over about one second of real time. The sleeps
     * let worker threads finish and post, and the next idle runs what they posted.
     */
    private fun settle() {
        repeat(20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Runs the main looper until the outcome holds, for at most ten seconds. */
    private fun waitFor(outcome: () -> Boolean) {
        // The deadline is wall-clock time, because the awaited work can run on worker threads that
        // looper time does not advance.
        val end = System.currentTimeMillis() + 10_000
        // The outcome is tested first, so a condition that already holds costs no waiting. On
        // timeout the loop just ends and the assertions after it report the failure.
        while (!outcome() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** The device's back key on the detail screen closes it. */
    @Test
    fun backKeyClosesTheDetailScreen() {
        val activity = open(listOf(backedUp("a.jpg", 1)), 0).requireActivity()
        // Both the down and the up are sent; the back dispatch acts on the key's up.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // isFinishing is true once finish() has been called, before the activity is destroyed.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun swipingMovesToTheNextAndPreviousItem() {
        val items = listOf(backedUp("a.jpg", 1), backedUp("b.jpg", 1), backedUp("c.jpg", 1))
        val fragment = open(items, 1)
        // Setting currentItem moves the pager without a swipe; the idle runs the page-change
        // callback that updates the view model.
        fragment.binding.mediaPager.currentItem = 2
        ShadowLooper.idleMainLooper()
        // From position 1, moving to page 2 sets selectedIndex to 2 and currentPath to the third
        // item's "c.jpg"; moving back to 1 gives "b.jpg".
        assertEquals(2, fragment.getViewModel().selectedIndex)
        assertEquals("c.jpg", fragment.getViewModel().currentPath)
        fragment.binding.mediaPager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals("b.jpg", fragment.getViewModel().currentPath)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun favouriteIsStarredOnTheServer() {
        // The server must hold the file first, or the star would have nothing on the account to
        // mark.
        backUp("fav.jpg", video)
        val fragment = open(listOf(backedUp("fav.jpg", 1)), 0)
        // The favourite button shows its word whole, and another look once starred.
        val star = fragment.binding.bottomBarBinding.favoriteButton
        // The unstarred drawable is kept so the starred one can be shown to differ from it.
        val plain = look(star.drawable)
        assertTrue(marked(plain))
        assertTrue(whole(star))
        star.performClick()
        settle()
        assertTrue(account.files.values.single().starred)
        // The opened item, first in the download queue, carries the favourite flag locally as well
        // as on the server.
        assertTrue(fragment.getViewModel().downloadQueue[0].isFav)
        val starred = look(star.drawable)
        assertTrue(marked(starred))
        assertFalse(starred.sameAs(plain))
        assertTrue(whole(star))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun theToolbarsBackLeavesTheScreen() {
        val fragment = open(listOf(backedUp("back.jpg", 1)), 0)
        val toolbar = fragment.binding.toolbar
        // The navigation button is found as the toolbar's image button holding the very drawable
        // object of the navigation icon (===), not an equal one.
        val back = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .filterIsInstance<android.widget.ImageButton>().single { it.drawable === toolbar.navigationIcon }
        // The bars hide (full screen) while the photo loads, so only the button's face is checked, not its showing.
        assertTrue(marked(look(back.drawable)))
        back.performClick()
        settle()
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun deleteConfirmedRemovesTheBackedUpFile() {
        backUp("gone.jpg", video)
        val fragment = open(listOf(backedUp("gone.jpg", 1), backedUp("kept.jpg", 1)), 0)
        // This result stands in for the confirm dialog's answer; the pager listens on
        // "dialog_result" and reads the request key to know the answer is for a delete.
        fragment.parentFragmentManager.setFragmentResult(
            "dialog_result", Bundle().apply {
                putBoolean("IS_CONFIRMED", true)
                putString("REQUEST_KEY", "Delete")
            },
        )
        // The delete's last step (after the server's answer, the device's database on a worker
        // thread) takes the file off the screen's list and shows "File deleted". A fixed wait could
        // end before it, and it then ran in the next test, whose snackbar gave way to this one.
        val items = fragment.getViewModel().mediaItems
        waitFor { items.value!!.none { it.name == "gone.jpg" } }
        // Its snackbar shows and runs out here too: the snackbar manager is one for the process.
        waitFor { snackbar(fragment).isNotEmpty() }
        waitFor { snackbar(fragment).isEmpty() }
        // Only the second item is left, and the account has no files.
        assertEquals(listOf("kept.jpg"), items.value!!.map { it.name })
        assertTrue(account.files.isEmpty())
        // deleteState returns to false once the delete has ended.
        assertFalse(fragment.getViewModel().deleteState.value!!)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun backedUpVideoStreamsThroughItsToken() {
        backUp("clip.mp4", video)
        val fragment = open(listOf(backedUp("clip.mp4", 3)), 0)
        // The pager's first child is the RecyclerView that holds its pages, so page 0's view
        // holder can be looked up by adapter position.
        val pages = fragment.binding.mediaPager.getChildAt(0) as RecyclerView
        // The video's play mark shows, with its word.
        val play = (pages.findViewHolderForAdapterPosition(0) as MediaViewHolder).binding.checkImage
        // The play mark shows only because this item's type is 3; photos made by backedUp use 1.
        assertEquals(View.VISIBLE, play.visibility)
        assertTrue(marked(look(play.drawable)))
        play.performClick()
        settle()
        // After the tap, the stream address arrives through toastMessages, and the assertion
        // message shows it if it has the wrong form.
        val url = fragment.getViewModel().toastMessages.value!!
        assertTrue(url, url.startsWith("https://" + Store.HOST + "/evs/datafiles/?token="))
        // "bytes=0-" asks for the file from its first byte to its end, so the body must equal all
        // 512 uploaded bytes.
        val request = Request.Builder().url(url).header("Range", "bytes=0-").build()
        OkHttpClient().newCall(request).execute().use { assertArrayEquals(video, it.body!!.bytes()) }
    }

    @Test
    fun localVideoPlaysInThePager() {
        // The device's shared storage is mounted: the player opens files only then.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // A file that exists on disk, for an item turned into one that is only on the device.
        val file = java.io.File(app.filesDir, "local.mp4").apply { writeBytes(video) }
        val local = backedUp("local.mp4", 3).apply {
            isUploaded = false
            isPresentInDevice = true
            mediaPath = file.path
            uri = android.net.Uri.fromFile(file).toString()
        }
        val fragment = open(listOf(local), 0)
        val pages = fragment.binding.mediaPager.getChildAt(0) as RecyclerView
        (pages.findViewHolderForAdapterPosition(0) as MediaViewHolder).binding.checkImage.performClick()
        settle()
        // The player's current item must be the local file's uri, which shows the local copy plays
        // and not a stream.
        val playing = fragment.getViewModel().playerManager.player!!.currentMediaItem!!
        assertEquals(local.uri, playing.localConfiguration!!.uri.toString())
        // isBusy stays true while the player holds the video.
        assertTrue(fragment.getViewModel().isBusy)
    }

    /** A backed-up photo, opened from the gallery's grid as a tap opens it. */
    private fun openFromGallery(name: String): MediaDetailPagerFragment {
        // Built without an intent, the gallery opens on its default grid for the signed-in user.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        settle()
        val grid = (gallery.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as GalleryFragment
        // The refresh pulls the account's backed-up file into the grid; without it the name might
        // not be in the snapshot.
        grid.galleryViewModel.refresh()
        settle()
        // indexOfFirst gives -1 when the name is missing. The view holder lookup then returns null
        // and the !! throws.
        val position = grid.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection && it.getMediaInfo().name == name }
        grid.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
        // The activity the tap started is rebuilt from the very intent the gallery sent, so its
        // extras are exactly what the gallery chose.
        val activity = Robolectric.buildActivity(MediaDetailActivity::class.java, shadowOf(gallery).nextStartedActivity).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun downloadBringsTheBackedUpFileToTheDevice() {
        // The device holds a photo of its own, in its media store.
        Robolectric.setupContentProvider(DevicePhotos::class.java, "media")
        // One 64-byte file of zeros, served by the registered provider as the device's own photo.
        DevicePhotos.photos.add(java.io.File(app.cacheDir, "own.jpg").apply { writeBytes(ByteArray(64)) })
        backUp("dl.jpg", video)
        val fragment = openFromGallery("dl.jpg")
        // Granted after the screen opens but before the tap, so the download goes through without
        // asking.
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        // The bar's download, share, edit and delete each show their word, each unlike the others.
        val bar = fragment.binding.bottomBarBinding
        val looks = listOf(bar.downloadButton, bar.shareButton, bar.editButton, bar.deleteButton).map { assertEquals(View.VISIBLE, it.visibility); look(it.drawable) }
        // Each drawable is compared only with the ones after it, so each pair is checked once:
        // four buttons give six comparisons.
        looks.forEachIndexed { i, it -> assertTrue(marked(it)); assertTrue(looks.drop(i + 1).none { other -> other.sameAs(it) }) }
        fragment.binding.bottomBarBinding.downloadButton.performClick()
        settle()
        // The download keeps the file's name in the download folder and writes the server's bytes
        // unchanged.
        assertArrayEquals(video, java.io.File(CoroutineLauncher.getDownloadPath(), "dl.jpg").readBytes())
        assertFalse(fragment.getViewModel().downloadState.value!!)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun shareHandsTheFilesLinkToAnotherApp() {
        backUp("trip.jpg", video)
        val fragment = open(listOf(backedUp("trip.jpg", 1)), 0)
        fragment.binding.bottomBarBinding.shareButton.performClick()
        settle()
        // Share replaces the detail screen in the same navigation host, so the share fragment
        // becomes the parent manager's primary one.
        val share = fragment.parentFragmentManager.primaryNavigationFragment as ShareViewPagerFragment
        // The share screen's close shows its mark.
        assertTrue(marked(look(share.binding.fragmentCloseButton.drawable)))
        share.binding.sharePopup.performClick()
        settle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text handed to the chooser's inner intent is the link of the one share the account
        // holds.
        assertEquals(account.shares.values.single().link, sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun doubleTapZoomsThePhoto() {
        val file = java.io.File(app.filesDir, "zoom.png")
        // A blank 40 by 30 PNG is enough for the photo view to have content to scale.
        file.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val local = backedUp("zoom.png", 1).apply {
            isUploaded = false
            isPresentInDevice = true
            mediaPath = file.path
            uri = android.net.Uri.fromFile(file).toString()
        }
        val fragment = open(listOf(local), 0)
        settle()
        val pages = fragment.binding.mediaPager.getChildAt(0) as RecyclerView
        val photo = (pages.findViewHolderForAdapterPosition(0) as MediaViewHolder).binding.photoView
        // Before any touch the photo is at its base scale of 1.
        assertEquals(1f, photo.scale, 0.01f)
        val start = android.os.SystemClock.uptimeMillis()
        // Two taps at the same point, 100 ms apart (up at 50, down again at 150), form a double
        // tap for the photo view's gesture detector.
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (at, action) -> photo.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 10f, 10f, 0)) }
        // settle gives the zoom animation time to run, after which the scale passes 1.5.
        settle()
        assertTrue(photo.scale > 1.5f)
    }

    /** The texts the screen's snackbar shows now. */
    private fun snackbar(fragment: MediaDetailPagerFragment): List<String> {
        // Collects every TextView's text under the view, depth first. Buttons are TextViews too,
        // so their labels count as well.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Dropping empty texts leaves only words shown; with no snackbar showing, the list can be
        // empty.
        return texts(fragment.binding.coordinatorLayout).filter { it.isNotEmpty() }
    }

    @Test
    fun downloadOfflineOnlyTellsThatTheConnectionIsMissing() {
        backUp("off.jpg", video)
        val fragment = open(listOf(backedUp("off.jpg", 1)), 0)
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Every registered network callback hears that the network was lost, so anything watching
        // them sees the device as offline.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        fragment.binding.bottomBarBinding.downloadButton.performClick()
        settle()
        // The snackbar says only that the connection is missing.
        assertEquals(listOf(app.getString(R.string.internet_connection_not_available)), snackbar(fragment))
        // No file was written to the download folder.
        assertFalse(java.io.File(CoroutineLauncher.getDownloadPath(), "off.jpg").exists())
    }

    @Test
    fun downloadWithoutStoragePermissionAsksForIt() {
        backUp("perm.jpg", video)
        val fragment = open(listOf(backedUp("perm.jpg", 1)), 0)
        // With the media permissions denied, the tap asks for storage permission and no download
        // starts.
        shadowOf(app).denyPermissions(*AppConstants.mediaPermissions)
        fragment.binding.bottomBarBinding.downloadButton.performClick()
        settle()
        assertEquals(listOf(app.getString(R.string.enable_storage_permission_notification)), snackbar(fragment))
        assertFalse(java.io.File(CoroutineLauncher.getDownloadPath(), "perm.jpg").exists())
    }

    @Test
    fun aFileAlreadyOnTheDeviceIsNotDownloadedAgain() {
        val file = java.io.File(app.filesDir, "here.jpg").apply { writeBytes(video) }
        // The item stays backed up, but its mediaPath names a file that exists on disk.
        val item = backedUp("here.jpg", 1).apply { mediaPath = file.path }
        val fragment = open(listOf(item), 0)
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        fragment.binding.bottomBarBinding.downloadButton.performClick()
        settle()
        // With that file in place, the download sets fileAlreadyOnDevice and writes no copy.
        assertTrue(fragment.getViewModel().fileAlreadyOnDevice)
        assertFalse(java.io.File(CoroutineLauncher.getDownloadPath(), "here.jpg").exists())
    }

    @Test
    fun deleteRefusedByTheServerEndsItsProgress() {
        backUp("held.jpg", video)
        val fragment = open(listOf(backedUp("held.jpg", 1)), 0)
        // The account's password was changed elsewhere: the server refuses this phone's delete.
        account.password = "Elsewhere#789"
        fragment.parentFragmentManager.setFragmentResult(
            "dialog_result", Bundle().apply {
                putBoolean("IS_CONFIRMED", true)
                putString("REQUEST_KEY", "Delete")
            },
        )
        // The refusal is told, and the delete's progress ends after it.
        waitFor { fragment.getViewModel().message.value != null && fragment.getViewModel().deleteState.value == false }
        // message holds a wrapper whose value is the server's refusal text.
        assertEquals("INVALID PASSWORD", fragment.getViewModel().message.value!!.value)
        assertEquals(1, account.files.size)
        assertFalse(fragment.getViewModel().deleteState.value!!)
    }

    @Test
    fun deleteNotConfirmedKeepsTheFile() {
        backUp("kept.jpg", video)
        val fragment = open(listOf(backedUp("kept.jpg", 1)), 0)
        fragment.parentFragmentManager.setFragmentResult(
            "dialog_result", Bundle().apply {
                // IS_CONFIRMED false answers the same request key with a no.
                putBoolean("IS_CONFIRMED", false)
                putString("REQUEST_KEY", "Delete")
            },
        )
        settle()
        assertEquals(1, account.files.size)
        // The file stays on the account and the screen's queue still holds its one item.
        assertEquals(1, fragment.getViewModel().downloadQueue.size)
    }

    @Test
    fun shareOfflineStaysOnTheDetailScreen() {
        backUp("trip.jpg", video)
        val fragment = open(listOf(backedUp("trip.jpg", 1)), 0)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        fragment.binding.bottomBarBinding.shareButton.performClick()
        settle()
        assertEquals(listOf(app.getString(R.string.internet_connection_not_available)), snackbar(fragment))
        // The share screen was never opened: the detail fragment is still the primary one.
        assertTrue(fragment.parentFragmentManager.primaryNavigationFragment === fragment)
        // No share was made on the account.
        assertTrue(account.shares.isEmpty())
    }

    /** A video that another app hands this one (a view intent of a video type) plays in the app's player. */
    @Test
    fun aVideoOpenedWithTheAppPlaysInItsPlayer() {
        val file = java.io.File(app.filesDir, "shared.mp4").apply { writeBytes(video) }
        // The uri comes through the app's FileProvider authority, as another app would pass a
        // content uri.
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "com.evlanix.photos.android.provider", file)
        // setClass makes the view intent explicit, so it reaches MediaPlayerActivity directly.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4").setClass(app, MediaPlayerActivity::class.java)
        val activity = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup().get()
        settle()
        val player = activity.getViewModel().playerManager.player!!
        assertEquals(uri, player.currentMediaItem!!.localConfiguration!!.uri)
        // playRequested is set once the player has been given the video.
        assertTrue(activity.getViewModel().playRequested)
        // Back from the player opens the gallery of the signed-in user.
        activity.onBackPressedDispatcher.onBackPressed()
        // The intent started on back names the gallery activity as its component.
        assertEquals(GalleryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Turning the device while a video plays keeps its player: playback is not torn down and built again. */
    @Test
    fun aVideoKeepsItsPlayerWhenTheDeviceTurns() {
        val file = java.io.File(app.filesDir, "turned.mp4").apply { writeBytes(video) }
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "com.evlanix.photos.android.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4").setClass(app, MediaPlayerActivity::class.java)
        val controller = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        settle()
        // The player object is taken from the view before the turn, to compare by identity
        // afterwards.
        val player = controller.get().binding.playerView.player
        // configurationChange passes the new orientation to the running activity, so the player's
        // survival is checked across it.
        controller.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        settle()
        // assertSame needs the very same player object, not an equal one.
        assertSame(player, controller.get().binding.playerView.player)
    }

    @Test
    fun theAppsPlayerLoadsNothingButAVideo() {
        val file = java.io.File(app.filesDir, "note.txt").apply { writeText("not a video") }
        // A text/plain file, a type the player does not load.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(file), "text/plain")
            .setClass(app, MediaPlayerActivity::class.java)
        val activity = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup().get()
        settle()
        // Nothing is requested and the player view never gets a player.
        assertFalse(activity.getViewModel().playRequested)
        assertEquals(null, activity.binding.playerView.player)
    }
}

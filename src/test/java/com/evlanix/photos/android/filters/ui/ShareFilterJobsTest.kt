/*
 * Runs share, unshare, favourites, search and the media-type and backup-state filters through the
 * real gallery and filter activities under Robolectric. Each test signs a new account in on Wi-Fi
 * and backs files up to the stub server with SignedIn.backUp. It then opens GalleryActivity, where
 * a refresh pulls those files into the grid, and FilterActivity, whose filter extra picks the
 * screen it starts on. settle steps the main looper and sleeps between steps, because paging and
 * network work finish on other threads. The assertions read both the app's view models and the
 * shares recorded on the server account.
 */
package com.evlanix.photos.android.filters.ui

import com.evlanix.photos.android.Faces.look
import com.evlanix.photos.android.Faces.marked
import com.evlanix.photos.android.Faces.whole
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.PagingSource
import app.common.CommonData
import app.keystore.AndroidKeyStoreProvider
import app.keystore.SecureAuthInfo
import app.media.NavItem
import app.media.Section
import filter.nav.CityAdapter
import app.common.AppConstants
import com.evlanix.photos.android.media.ui.DevicePhotos
import model.AlbumSelection
import android.location.Address
import android.location.Geocoder
import java.util.Locale
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import app.mediasource.MediaFilterSource
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.R
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.media.ui.GalleryFragment
import com.evlanix.photos.android.sharedFiles.ui.SharedFilesFragment
import com.evlanix.photos.android.user.data.model.LoginRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import android.view.View
import org.junit.Assert.assertEquals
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
import stubserver.Account
import stubserver.Store
import stubserver.StubServer
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Share links, the shared-files list, filters and search as the gallery and the filter screen
 * run them, signed in against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShareFilterJobsTest {
    /**
     * Unique per test, so signUp never meets an existing account.
     */
    private val email = "share" + System.nanoTime() + "@example.com"
    private val password = "Secret#123"
    private lateinit var app: IDrivePhotosApp
    private lateinit var account: Account

    @Before
    fun signIn() {
        account = SignedIn.onWifi(email, password)
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
    }

    /**
     * The default place "x" uploads the file with no location.
     */
    private fun backUp(name: String, place: String = "x") = SignedIn.backUp(email, name, place = place)

    private fun settle() {
        // Twenty rounds of 100 ms of looper time plus 50 ms of real sleep: about two seconds of
        // posted work and one second of wall time for background threads.
        repeat(20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    private fun gallery(): GalleryFragment {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment
        // The nav host's primary fragment is the gallery destination the activity starts on.
        return host.childFragmentManager.primaryNavigationFragment as GalleryFragment
    }

    private fun filterScreen(extra: String?): androidx.fragment.app.Fragment {
        // The filter extra picks the first screen. As the casts in the tests expect, null gives
        // the search list, "Shared" the shared-files list and "Favorites" a gallery of favourites.
        val intent = Intent(app, FilterActivity::class.java).putExtra("filter", extra)
        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_filter_fragment) as NavHostFragment
        // The !! fails the test if the nav host shows no fragment.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Long-presses the named file in the gallery's grid, then the sheet's share: the app chooser that opens. */
    private fun shareFromGallery(vararg names: String): Intent {
        val fragment = gallery()
        // Refreshes first so the grid's snapshot holds the backed-up files.
        refreshed(fragment)
        for ((i, name) in names.withIndex()) {
            // The position counts every item in the paged snapshot, including sections that are
            // not single media, so it matches the adapter position of the file's cell.
            val position = fragment.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection && it.getMediaInfo().name == name }
            val cell = fragment.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
            // The first cell is long-pressed to start selection; later cells need only a click to
            // join it.
            if (i == 0) cell.performLongClick() else cell.performClick()
            settle()
        }
        fragment.binding.actionSheet.bottomShare.performClick()
        settle()
        return shadowOf(fragment.requireActivity()).nextStartedActivity
    }

    private fun shareLink(name: String): String {
        val chooser = shareFromGallery(name)
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT holds
        // the link.
        return (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun aShareLinkIsMadeForABackedUpFileAndHandedToAnotherApp() {
        backUp("trip.jpg")
        val link = shareLink("trip.jpg")
        // The account holds exactly one share; single throws if there are none or several.
        val share = account.shares.values.single()
        // The element at index 1 of the share's only resource is the file's path on the server.
        assertEquals("/trip.jpg", share.resources.single()[1])
        assertEquals(share.link, link)
    }

    @Test
    fun theSharedFilesScreenListsTheAccountsLinks() {
        backUp("trip.jpg")
        val link = shareLink("trip.jpg")
        val screen = filterScreen("Shared") as SharedFilesFragment
        assertEquals(link, screen.sharedFilesViewModel.shareByMeList.value!!.single().sharedLink)
    }

    @Test
    fun unsharingRemovesTheLinkFromTheServer() {
        backUp("trip.jpg")
        shareLink("trip.jpg")
        val model = (filterScreen("Shared") as SharedFilesFragment).sharedFilesViewModel
        // The server's share id is put both in the selected ids and in checkbox slot 0 before
        // unsharing.
        model.selectedIds.add(account.shares.keys.single())
        model.checkBoxMap[0] = account.shares.keys.single()
        model.unShareSharedDetails()
        settle()
        // Success is checked in three places: the model's status, the server's shares and the list
        // on screen.
        assertEquals("SUCCESS", model.statusLive.value)
        assertTrue(account.shares.isEmpty())
        assertTrue(model.shareByMeList.value!!.isEmpty())
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aSearchIsKeptAmongTheRecentSearches() = runBlocking {
        val screen = filterScreen(null) as FilterListFragment
        // The clear button stays hidden while the search field is empty and shows once text is
        // typed.
        assertEquals(View.GONE, screen.binding.clearButton.visibility)
        screen.binding.searchInput.setText("beach")
        // The search's back and clear show their words, each unlike the other.
        assertEquals(View.VISIBLE, screen.binding.clearButton.visibility)
        val back = look(screen.binding.backButton.drawable)
        val clear = look(screen.binding.clearButton.drawable)
        // Both faces are drawn at one size, and each must carry a mark and differ from the other.
        assertTrue(marked(back) && marked(clear) && !back.sameAs(clear))
        // The keyboard's search action is what records the query.
        screen.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        // first() takes the history flow's current value.
        assertEquals(listOf("beach"), app.userRepo.getSearchHistory().first())
    }

    /** The gallery's files after a pull to refresh (the gallery indexes them for the filters). */
    private fun refreshed(fragment: GalleryFragment): List<String> {
        fragment.galleryViewModel.refresh()
        settle()
        return names(fragment)
    }

    private fun names(fragment: GalleryFragment) =
        fragment.galleryAdapter.snapshot().items.filterIsInstance<Section.SingleMediaSection>().map { it.getMediaInfo().name }

    /** Taps the search screen's row of this title; the screen goes on to what the row names. */
    private fun tap(screen: FilterListFragment, title: String) {
        // Scrolls to the row first so a view holder exists at that position before it is cast and
        // clicked.
        val position = screen.filterViewModel.filterItems.indexOfFirst { it.title == title }
        screen.binding.recyclerView.scrollToPosition(position)
        settle()
        (screen.binding.recyclerView.findViewHolderForAdapterPosition(position) as CityAdapter.CityViewHolder).binding.mContainer.performClick()
        settle()
    }

    private fun shown(screen: FilterListFragment) =
        (screen.parentFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment as GalleryFragment

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun theFavouritesFilterShowsOnlyFavourites() {
        backUp("plain.jpg")
        backUp("loved.jpg")
        val gallery = gallery()
        refreshed(gallery)
        val cell = gallery.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection && it.getMediaInfo().name == "loved.jpg" }
        // Long-pressing selects loved.jpg, and the sheet's favourite button then marks it on the
        // server side of the flow.
        gallery.binding.recyclerView.findViewHolderForAdapterPosition(cell)!!.itemView.performLongClick()
        settle()
        gallery.binding.actionSheet.bottomFavorite.performClick()
        settle()
        val favourites = filterScreen("Favorites") as GalleryFragment
        assertEquals(listOf("loved.jpg"), names(favourites))
        // Selected there, its favourite button shows the starred face, whole.
        favourites.binding.recyclerView.findViewHolderForAdapterPosition(
            favourites.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection })!!.itemView.performLongClick()
        settle()
        val star = favourites.binding.actionSheet.bottomFavorite
        assertTrue(star.isShown)
        assertTrue(marked(star.drawable))
        assertTrue(whole(star))
    }

    @Test
    fun theVideosFilterShowsOnlyVideos() {
        backUp("still.jpg")
        backUp("clip.mp4")
        refreshed(gallery())
        val screen = filterScreen(null) as FilterListFragment
        tap(screen, app.getString(R.string.videos))
        assertEquals(listOf("clip.mp4"), names(shown(screen)))
    }

    /** The device's geocoder, which knows one place: Paris, around the tower. */
    @Implements(Geocoder::class)
    class ParisGeocoder {
        /**
         * Matches within 0.1 degree of both coordinates, for example 48.8584,2.2945 from
         * tower.jpg; any other point gets an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            if (Math.abs(latitude - 48.8584) < 0.1 && Math.abs(longitude - 2.2945) < 0.1) {
                listOf(Address(Locale.FRANCE).apply { locality = "Paris"; adminArea = "Ile-de-France" })
            } else emptyList()
    }

    @Test
    @Config(shadows = [ParisGeocoder::class])
    fun searchingAPlaceListsItAndItsFilterShowsItsFiles() {
        // The place string is latitude, then x, then longitude, so only this file falls near the
        // shadow's point.
        backUp("tower.jpg", place = "48.8584x2.2945")
        backUp("home.jpg")
        refreshed(gallery())
        // The gallery has the places of the fetched files looked up (its address work).
        repeat(5) { settle() }
        val screen = filterScreen(null) as FilterListFragment
        // The prefix "Par" makes the Paris row appear among the filter items for tap to find.
        screen.binding.searchInput.setText("Par")
        settle()
        tap(screen, "Paris")
        assertEquals(listOf("tower.jpg"), names(shown(screen)))
    }

    @Test
    fun searchingANameOpensTheFileInTheDetailView() {
        backUp("beach.jpg")
        backUp("forest.jpg")
        refreshed(gallery())
        val screen = filterScreen(null) as FilterListFragment
        screen.binding.searchInput.setText("bea")
        settle()
        tap(screen, "beach.jpg")
        // Opening a file from search starts the detail activity rather than a gallery.
        val intent = shadowOf(screen.requireActivity()).nextStartedActivity
        assertEquals(com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity::class.java.name, intent.component!!.className)
        // The repo's device list then holds beach.jpg only.
        assertEquals(listOf("beach.jpg"), app.userRepo.getDeviceList().map { it.name })
    }

    // The rules the jobs rest on.

    @Test
    fun sharingOfflineMakesNoLinkAndOpensNoOtherApp() {
        backUp("trip.jpg")
        val fragment = gallery()
        refreshed(fragment)
        val position = fragment.galleryAdapter.snapshot().items.indexOfFirst { it is Section.SingleMediaSection }
        fragment.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        settle()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Every registered callback hears the network lost after the selection is made, so only
        // the share step meets the offline state.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        settle()
        fragment.binding.actionSheet.bottomShare.performClick()
        settle()
        // No share reached the server, and no chooser was started.
        assertTrue(account.shares.isEmpty())
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun theBackedUpAndNotBackedUpFiltersSplitTheFiles() {
        // A photo only on the device (all albums chosen for backup) and a file only on the server.
        DevicePhotos.photos.clear()
        // The media provider is cleared and registered before the app queries it, so the device
        // shows only the file added below.
        Robolectric.setupContentProvider(DevicePhotos::class.java, "media")
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        runBlocking { app.userRepo.saveAutoBackupPreferences(AlbumSelection(LinkedHashSet())) }
        // A 100-byte file in the cache directory stands as the device-only photo.
        DevicePhotos.photos.add(java.io.File(app.cacheDir, "local.jpg").apply { writeBytes(ByteArray(100) { it.toByte() }) })
        backUp("remote.jpg")
        refreshed(gallery())
        // Each filter gets its own new search screen, so the second tap starts from the list and
        // not from the first filter's results.
        val backedUp = filterScreen(null) as FilterListFragment
        tap(backedUp, app.getString(R.string.search_backed_up))
        assertEquals(listOf("remote.jpg"), names(shown(backedUp)))
        val notBackedUp = filterScreen(null) as FilterListFragment
        tap(notBackedUp, app.getString(R.string.not_backed_up))
        assertEquals(listOf("local.jpg"), names(shown(notBackedUp)))
    }
}

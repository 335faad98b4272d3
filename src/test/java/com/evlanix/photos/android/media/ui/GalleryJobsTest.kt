package com.evlanix.photos.android.media.ui

import androidx.navigation.fragment.NavHostFragment
import app.common.CommonData
import app.common.MediaColumnPrefs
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
 * The gallery as the app opens it after sign-in (GalleryActivity hosting GalleryFragment), signed
 * in against the server stand-in that holds the account's backed-up files.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GalleryJobsTest {
    private val email = "gallery" + System.nanoTime() + "@example.com"
    private val password = "Secret#123"
    private lateinit var app: IDrivePhotosApp
    private lateinit var account: Account

    @Before
    fun signIn() {
        account = SignedIn.onWifi(email, password)
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
    }

    private fun backUp(name: String) = SignedIn.backUp(email, name)

    private fun openGallery(): GalleryFragment {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as GalleryFragment
    }

    private fun settle() {
        repeat(20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Pull to refresh fetches the backed-up files; the grid shows them under their day's header. */
    private fun listed(fragment: GalleryFragment): List<Section> {
        fragment.galleryViewModel.refresh()
        settle()
        return fragment.galleryAdapter.snapshot().items
    }

    @Test
    fun backedUpFilesAreListedUnderTheirDayHeader() {
        backUp("beach.jpg")
        val items = listed(openGallery())
        assertTrue(items.first() is Section.MediaSection)
        assertEquals("beach.jpg", items.filterIsInstance<Section.SingleMediaSection>().single().getMediaInfo().name)
    }

    @Test
    fun favouriteStarsTheSelectedFileOnTheServer() {
        backUp("star.jpg")
        val fragment = openGallery()
        val item = listed(fragment).filterIsInstance<Section.SingleMediaSection>().single()
        val model = fragment.galleryViewModel
        model.selectedMediaMap[item.getMediaInfo().md5] = item
        model.onSelectionChanged()
        model.updateFavorite(true)
        settle()
        assertTrue(account.files.values.single().starred)
    }

    @Test
    fun zoomingInAddsAColumnAndKeepsIt() {
        val fragment = openGallery()
        val grid = fragment.binding.recyclerView.layoutManager as MyGridLayoutManager
        grid.spanCount = 3
        ZoomGestureListener(fragment, grid).onZoomIn()
        assertEquals(4, grid.spanCount)
        assertEquals(4, MediaColumnPrefs.INSTANCE.columnCount)
    }

    @Test
    fun quotaBannerShowsTheTrialOfAFreeAccount() {
        val model = openGallery().galleryViewModel
        model.loadGalleryData()
        settle()
        assertEquals(true, model.isFreeAccount.value)
        assertTrue(model.quotaText.value!!.contains(account.trialDaysLeft().toString()))
    }
}

package com.evlanix.photos.android.mediadetail.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.navigation.fragment.NavHostFragment
import app.common.AppConstants
import app.media.Section
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.secure.ShadowNativeLib
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.media.ui.GalleryFragment
import com.evlanix.photos.android.sync.SyncFixture
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The media detail screen as a new user reaches it from the launcher: signed in on the app's screens, the albums
 * chosen, a photo that is only on the phone tapped in the gallery's grid.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowNativeLib::class])
class MediaDetailFromLauncherTest : SyncFixture() {
    private fun openFromLauncher(name: String): MediaDetailPagerFragment {
        server.store.signUp(email, password)
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, signInOnScreens(chooseAlbums = true)).setup().get()
        val grid = (gallery.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as GalleryFragment
        val position = waitFor("the photo in the grid", { grid.galleryAdapter.snapshot().items
            .indexOfFirst { it is Section.SingleMediaSection && it.getMediaInfo().name == name } }) { it >= 0 }
        waitFor("its cell", { grid.binding.recyclerView.findViewHolderForAdapterPosition(position) }) { it != null }!!.itemView.performClick()
        val intent = waitFor("the detail screen", { shadowOf(gallery).nextStartedActivity }) { it != null }
        val detail = Robolectric.buildActivity(MediaDetailActivity::class.java, intent).setup().get()
        val host = detail.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
    }

    /** Reads [read] while the clock runs on (a tap's wait for a second tap, the bars' fade, a page's scroll). */
    private fun <T> later(read: () -> T): () -> T = { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); read() }

    @Test
    fun aPhotoShowsOnTheDetailScreenOnEachPageAndATapHidesAndShowsTheBars() {
        // Ids of their own: the image loader's memory cache, kept for the process, knows a photo by its media store uri.
        photo(51, Color.BLUE)
        photo(52, Color.RED)
        val fragment = openFromLauncher("IMG_52.jpg")
        val screen = fragment.requireActivity().window.decorView
        // The screen as drawn, at its middle, where the photo is.
        val middle = later {
            val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(picture))
            picture.getPixel(screen.width / 2, screen.height / 2)
        }
        fun near(colour: Int, to: Int) = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(colour) - it(to)) < 40 }
        val bars = later { listOf(fragment.binding.appBar, fragment.binding.bottomBarBinding.bottomBarLayout).map { it.visibility } }
        waitFor("the red photo shown", middle) { near(it, Color.RED) }
        waitFor("the bars shown", bars) { it.all { v -> v == View.VISIBLE } }
        // A finger on the screen at half its height, down at the first x, moved through the others and lifted at the last.
        fun touch(vararg xs: Float) {
            val down = SystemClock.uptimeMillis()
            xs.forEachIndexed { i, x ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                val event = MotionEvent.obtain(down, down + i * 20L, action, x, screen.height / 2f, 0)
                screen.dispatchTouchEvent(event)
                event.recycle()
            }
        }
        touch(screen.width / 2f, screen.width / 2f)
        waitFor("the bars hidden", bars) { it.all { v -> v != View.VISIBLE } }
        touch(screen.width / 2f, screen.width / 2f)
        waitFor("the bars shown again", bars) { it.all { v -> v == View.VISIBLE } }
        // A swipe to the next photo, which shows with the bars.
        touch(*FloatArray(10) { screen.width * (0.9f - it * 0.09f) })
        waitFor("the blue photo shown", middle) { near(it, Color.BLUE) }
        waitFor("the bars shown after the swipe", bars) { it.all { v -> v == View.VISIBLE } }
    }

    @Test
    fun theToolbarsUploadPutsAPhotoOnlyOnThePhoneOnTheServer() {
        val photo = photo(53, Color.GREEN)
        val fragment = openFromLauncher(photo.name)
        val menu = (0 until fragment.binding.toolbar.childCount).map { fragment.binding.toolbar.getChildAt(it) }
            .filterIsInstance<ActionMenuView>().single()
        val upload = (0 until menu.childCount).map { menu.getChildAt(it) }.filterIsInstance<ActionMenuItemView>()
            .single { it.itemData.itemId == R.id.menu_upload }
        upload.performClick()
        val stored = waitFor("the photo on the server", { server.store.account(email).files.values.toList() }) { it.size == 1 }
        assertArrayEquals(photo.readBytes(), stored.single().latest())
    }
}

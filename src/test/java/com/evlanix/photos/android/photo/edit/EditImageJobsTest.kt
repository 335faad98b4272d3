package com.evlanix.photos.android.photo.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.evlanix.photos.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The photo editor as the detail screen opens it (the photo's uri, path and name in the intent):
 * an edit is saved as a new picture beside the original, which stays as it was.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditImageJobsTest {

    @Test
    fun editedPhotoIsSavedAsANewFile() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "photo.png")
        val original = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { original.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val before = photo.readBytes()

        val intent = Intent(app, EditImageActivity::class.java)
            .putExtra("uri", photo.path).putExtra("path", photo.parent).putExtra("fileName", photo.name)
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_edit_image_fragment) as NavHostFragment
        val editor = host.childFragmentManager.primaryNavigationFragment as EditImageFragment

        editor.photoEditor!!.addText("Hello", Color.RED)
        editor.requireView().findViewById<View>(R.id.textSave).performClick()
        repeat(30) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }

        // The new picture is in the shared Pictures folder.
        val saved = Environment.getExternalStorageDirectory().walk()
            .filter { it.isFile && it.parentFile!!.name == Environment.DIRECTORY_PICTURES }.toList()
        assertEquals(1, saved.size)
        assertTrue(saved[0].length() > 0)
        assertTrue(saved[0].name.endsWith(".png"))
        assertTrue(before.contentEquals(photo.readBytes()))
    }
}

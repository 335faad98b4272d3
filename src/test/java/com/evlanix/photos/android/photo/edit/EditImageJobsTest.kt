package com.evlanix.photos.android.photo.edit

import com.evlanix.photos.android.Faces.look
import com.evlanix.photos.android.Faces.marked
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.editor.ColorPickerDialog
import app.editor.StickerDialog
import app.editor.ShapesDialog
import app.editor2.EditTool
import app.media.MediaInfo
import app.media.NavItem
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment
import ja.burhanrashid52.photoeditor.DrawingView
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The photo editor as the detail screen opens it for a photo on the device: an edit is saved as a
 * new picture in the shared Pictures folder, and the original stays as it was.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditImageJobsTest {
    private val email = "edit" + System.nanoTime() + "@example.com"
    private lateinit var app: IDrivePhotosApp

    @Before
    fun signIn() {
        SignedIn.onWifi(email, "Secret#123")
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun signOut() = runBlocking {
        app.userRepo.clearUserData()
        app.configRepo.clearAuthInfo()
    }

    private fun settle() = repeat(30) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(50)
    }

    /** A blue photo on the device, opened in the detail screen as the gallery's tap opens it. */
    private fun openPhoto(photo: File): MediaDetailPagerFragment {
        photo.parentFile!!.mkdirs()
        val blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { blue.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val item = MediaInfo(
            photo.name, "2024-01-01", 1, Uri.fromFile(photo).toString(), null, photo.name, photo.length(), 1L, null, null, null, null, false,
            null, null, photo.path, null, null, false, photo.path, null, null, null, false, true, false, null, false,
            null, null, null, null,
        )
        app.userRepo.setDeviceList(listOf(item))
        val intent = Intent(app, MediaDetailActivity::class.java)
            .putExtra("name", item.name).putExtra("mediaPosition", 0).putExtra("filter", NavItem.Gallery)
        val activity = Robolectric.buildActivity(MediaDetailActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_media_detail_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as MediaDetailPagerFragment
    }

    /** The detail screen's edit button starts the editor on the photo's file. */
    private fun openEditor(detail: MediaDetailPagerFragment): EditImageFragment {
        detail.binding.bottomBarBinding.editButton.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(EditImageActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_edit_image_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as EditImageFragment
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun editedPhotoIsSavedAsANewFile() {
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.png")
        val editor = openEditor(openPhoto(photo))
        val before = photo.readBytes()
        // Nothing to undo or redo yet: each shows its word, greyed; the close its mark.
        val undo = editor.requireView().findViewById<ImageView>(R.id.imgUndo)
        val redo = editor.requireView().findViewById<ImageView>(R.id.imgRedo)
        val undoOff = look(undo.drawable)
        val redoOff = look(redo.drawable)
        val close = look(editor.requireView().findViewById<ImageView>(R.id.textClose).drawable)
        listOf(undoOff, redoOff, close).forEach { assertTrue(marked(it)) }
        assertFalse(undoOff.sameAs(redoOff))
        assertFalse(close.sameAs(undoOff))

        // A shape: a black stroke across the photo; the shapes sheet's Done shows its word.
        editor.onToolChanged(EditTool.SHAPE)
        ShadowLooper.idleMainLooper()
        val shapes = editor.requireActivity().supportFragmentManager.fragments.single { it is ShapesDialog } as ShapesDialog
        assertTrue(marked(look(shapes.requireView().findViewById<ImageView>(R.id.doneShape).drawable)))
        val canvas = editor.requireView().findViewById<PhotoEditorView>(R.id.photoEditorView)
        val drawing = (0 until canvas.childCount).map { canvas.getChildAt(it) }.single { it is DrawingView }
        listOf(MotionEvent.ACTION_DOWN to 60f, MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_UP to 260f).forEach { (action, x) ->
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 120f, 0))
        }
        // Undo now shows its word enabled.
        assertTrue(marked(look(undo.drawable)))
        assertFalse(look(undo.drawable).sameAs(undoOff))
        // Text through the text dialog; an emoji, then undone; a filter.
        editor.onToolChanged(EditTool.TEXT)
        ShadowLooper.idleMainLooper()
        val dialog = editor.requireActivity().supportFragmentManager.findFragmentByTag(ColorPickerDialog.TAG) as ColorPickerDialog
        dialog.requireView().findViewById<EditText>(R.id.add_text_edit_text).setText("Hello")
        dialog.requireView().findViewById<View>(R.id.add_text_done_tv).performClick()
        editor.onEmojiSelected("\uD83D\uDE00")
        editor.onShapeTypeChanged(PhotoFilter.SEPIA)
        editor.requireView().findViewById<View>(R.id.imgUndo).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Hello"), texts(canvas))
        // Something to redo: redo shows its word enabled.
        assertTrue(marked(look(redo.drawable)))
        assertFalse(look(redo.drawable).sameAs(redoOff))
        // The filter layer is a GLSurfaceView whose renderer draws the filtered photo on the GL thread, and the
        // editor's save waits for that frame; Robolectric runs no GL thread, so the layer is put away and the
        // photo is saved unfiltered.
        (0 until canvas.childCount).map { canvas.getChildAt(it) }.single { it is GLSurfaceView }.visibility = View.GONE
        editor.requireView().findViewById<View>(R.id.textSave).performClick()
        settle()

        // The new picture is in the shared Pictures folder (where the media store puts it): a PNG of the
        // photo with the stroke and the text on it.
        val saved = Environment.getExternalStorageDirectory().walk()
            .filter { it.isFile && it.parentFile!!.name == Environment.DIRECTORY_PICTURES }.toList()
        assertEquals(1, saved.size)
        assertTrue(saved[0].name.endsWith(".png"))
        val picture = BitmapFactory.decodeFile(saved[0].path)
        val pixels = IntArray(picture.width * picture.height).also { picture.getPixels(it, 0, picture.width, 0, 0, picture.width, picture.height) }
        assertTrue(pixels.any { it == Color.BLUE })
        assertTrue(pixels.any { it == Color.BLACK })
        assertTrue(pixels.any { it == Color.WHITE })
        assertArrayEquals(before, photo.readBytes())
        // The next save waits for the next edit.
        assertFalse(editor.requireView().findViewById<View>(R.id.textSave).isEnabled)
    }

    /** Runs the main looper until the outcome holds (at most ten seconds). */
    private fun waitFor(outcome: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!outcome()) {
            assertTrue(System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun aStickerChosenFromItsSheetIsPutOnThePhoto() {
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sticker.png")
        val editor = openEditor(openPhoto(photo))
        val canvas = editor.requireView().findViewById<PhotoEditorView>(R.id.photoEditorView)
        val before = canvas.childCount
        editor.onToolChanged(EditTool.STICKER)
        ShadowLooper.idleMainLooper()
        // The sheet's tiles, each its own sticker with its word.
        val sheet = editor.requireActivity().supportFragmentManager.fragments.single { it is StickerDialog } as StickerDialog
        val grid = sheet.dialog!!.findViewById<RecyclerView>(R.id.rvSticker)
        val tiles = listOf(0, 1).map { grid.findViewHolderForAdapterPosition(it)!!.itemView as ImageView }
        waitFor { tiles.all { it.drawable != null } }
        val looks = tiles.map { look(it.drawable) }
        looks.forEach { assertTrue(marked(it)) }
        assertFalse(looks[0].sameAs(looks[1]))
        // The star's tile puts the star on the photo.
        tiles[0].performClick()
        waitFor { canvas.childCount == before + 1 }
    }

    @Test
    fun closeLeavesTheEditorOfAnUneditedPhoto() {
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "close.png")
        val editor = openEditor(openPhoto(photo))
        editor.requireView().findViewById<View>(R.id.textClose).performClick()
        waitFor { editor.requireActivity().isFinishing }
    }

    @Test
    fun saveIsOfferedOnlyOnceThePhotoIsEdited() {
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "plain.png")
        val editor = openEditor(openPhoto(photo))
        val save = editor.requireView().findViewById<View>(R.id.textSave)
        assertFalse(save.isEnabled)
        editor.onShapeTypeChanged(PhotoFilter.NONE)
        assertFalse(save.isEnabled)
        editor.onShapeTypeChanged(PhotoFilter.GRAY_SCALE)
        assertTrue(save.isEnabled)
    }
}

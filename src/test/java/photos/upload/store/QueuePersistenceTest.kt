/*
 * Checks that the upload and download queues are kept as database rows that a second Room instance
 * over the same file reads back. The first instance saves an upload item through
 * UploadRepositoryImpl, passes it a byte count, inserts a restore download and closes. The second
 * reads both back, checks the upload's status and pending state, then cancels and completes the
 * upload and expects nothing pending.
 */
package photos.upload.store

import android.app.Application
import androidx.room.Room
import app.mediatype.MediaFilter
import com.evlanix.photos.android.base.data.db.IDrivePhotosDatabase
import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The upload and download queues are rows of the app's database: a new database over the same file,
 * as after a restart, reads them back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QueuePersistenceTest {
    /**
     * The plain Application from the config, so the app's own application class does not run.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new instance over the same file; closing one and opening the next plays
     * the part of a restart.
     */
    private fun open() = Room.databaseBuilder(app, IDrivePhotosDatabase::class.java, "IDrivePhotos.db").build()

    @Test
    fun uploadAndDownloadQueuesSurviveRestart(): Unit = runBlocking {
        val photo = UploadItem("md5-photo", "content://media/external/images/media/7", "beach.jpg",
            "/storage/emulated/0/DCIM/beach.jpg", MediaFilter.PHOTOS, false)
        val restore = DownloadItem("md5-video", MediaFilter.VIDEOS, "clip.mp4", "false", "false", 1700000000000,
            downloadStatus = DownloadStatus.RESTORE_NEW, filePathServer = "/Photos/clip.mp4",
            localPathToSave = "/storage/emulated/0/Download", restoreId = "r1", size = 4096)
        open().apply {
            val uploads = UploadRepositoryImpl(uploadItemDao(), currentUploadingItemDao())
            // The repository calls run on the IO dispatcher, off the test's thread.
            withContext(Dispatchers.IO) {
                uploads.saveItem(photo)
                // Passes a CurrentUploadingItem of 2048 bytes for the photo's md5.
                uploads.getUploadedBytes(CurrentUploadingItem(photo.md5, 2048))
            }
            downloadDao().insertAll(listOf(restore))
            // Closed before reopening, so the second instance sees only what reached the file.
            close()
        }

        open().apply {
            val uploads = UploadRepositoryImpl(uploadItemDao(), currentUploadingItemDao())
            val queued = withContext(Dispatchers.IO) { uploads.getItemByUri(photo.uri) }
            assertEquals(photo, queued)
            // The item was saved without any status change and reads back as ENQUEUE.
            assertEquals(UploadStatus.ENQUEUE, queued.uploadStatus)
            // getPendingItems yields a single item here, compared directly with the photo.
            assertEquals(photo, uploads.getPendingItems())
            // The restore row is found again by its RESTORE_NEW status.
            assertEquals(listOf(restore), downloadDao().getAllByStatus(DownloadStatus.RESTORE_NEW))

            withContext(Dispatchers.IO) { uploads.cancelUpload(photo.md5) }
            uploads.updateStatusByUri(photo.md5, UploadStatus.COMPLETED)
            // After the cancel and the COMPLETED update by md5, no item is pending.
            assertNull(uploads.getPendingItems())
            close()
        }
    }
}

/*
 * Builds the app's Room database under the plain Application and inserts three MediaInfo rows
 * through its DAO. It then reads them back three ways: header counts as LiveData, the rows of one
 * header, and a first page from the paging source. The LiveData result is delivered to the
 * observer on the main looper, so the test polls that looper until a value arrives or five seconds
 * pass.
 */
package app.media.dao

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.paging.PagingSource
import androidx.room.Room
import app.media.HeaderCount
import app.media.MediaInfo
import com.evlanix.photos.android.base.data.db.IDrivePhotosDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Media found on the device are indexed as MediaInfo rows and read back newest first, grouped under
 * their date headers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaIndexTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Fills the MediaInfo constructor by position; only md5, header, type and taken vary, and md5
     * also shapes the URI, file name and path.
     */
    private fun media(md5: String, header: String, taken: Long, type: Int = 1) = MediaInfo(
        md5, header, type, "content://media/external/images/media/$md5", "bucket-1", "$md5.jpg", 1024, taken,
        null, null, null, null, false, null, null, null, null, null, false, "/DCIM/$md5.jpg", "image/jpeg",
        null, null, false, true, false, null, false, null, null, null, null)

    @Test
    fun indexedMediaReadBackInOrderWithHeaders(): Unit = runBlocking {
        val db = Room.databaseBuilder(app, IDrivePhotosDatabase::class.java, "IDrivePhotos.db").build()
        val dao = db.mediaInfoDao()
        // The insert runs on the IO dispatcher, because Room by default rejects queries on the
        // main thread.
        withContext(Dispatchers.IO) {
            dao.insertAll(listOf(
                media("a", "12 Mar 2024", 1710240000000),
                media("b", "14 Mar 2024", 1710410000000),
                media("c", "14 Mar 2024", 1710420000000, type = 3),
            ))
        }

        val headers = dao.getHeaderCounts()
        var seen: List<HeaderCount>? = null
        val observer = Observer<List<HeaderCount>> { seen = it }
        headers.observeForever(observer)
        val until = System.currentTimeMillis() + 5000
        // The loop ends at the first value or after 5000 ms; on timeout seen stays null and the
        // next assertion fails.
        while (seen == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        headers.removeObserver(observer)
        // The header holding b and c comes first with a count of 2, ahead of a's header with 1.
        assertEquals(listOf(HeaderCount("14 Mar 2024", 2), HeaderCount("12 Mar 2024", 1)), seen)

        // c is taken at 1710420000000, later than b at 1710410000000, so c is listed first.
        assertEquals(listOf("c", "b"), withContext(Dispatchers.IO) { dao.getByHeader("14 Mar 2024") }.map { it.md5 })
        // A refresh with a null key and a load size of 2 takes the first two rows in order.
        val page = withContext(Dispatchers.IO) { dao.pagingSource().load(PagingSource.LoadParams.Refresh(null, 2, false)) } as PagingSource.LoadResult.Page
        assertEquals(listOf("c", "b"), page.data.map { it.md5 })
        // The next key 2 is the position just after the two rows loaded.
        assertEquals(2, page.nextKey)
        db.close()
    }
}

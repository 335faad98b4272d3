/*
 * Checks that a restart brings back queued uploads: one photo is scanned into the database and
 * queued for upload, the boot broadcast is delivered, and the test waits for upload work to
 * appear.
 */
package com.evlanix.photos.android.sync

import android.content.Intent
import android.graphics.Color
import com.evlanix.photos.android.media.receiver.BootCompleteReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Boot re-schedules the pending uploads. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BootRescheduleTest : SyncFixture() {
    @Test
    fun bootReschedulesPendingUploads() {
        signIn()
        // `also` writes the photo first, then passes 1 to scan as the expected row count.
        val media = scan(1.also { photo(1, Color.YELLOW) })
        val manager = component.syncManagerProvider.get()
        // Queued for upload, and the device restarted before their work ran.
        runBlocking(Dispatchers.IO) { manager.startBatchProcessing(media.map { manager.createUploadItem(it) }) }

        BootCompleteReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Any upload work counts, whatever its state; waitFor turns the main looper and fails
        // after 20 seconds.
        waitFor("upload work after boot", { workManager.getWorkInfosByTag("TAG_UPLOAD_ALL_CATEGORIES").get() }) {
            it.isNotEmpty()
        }
    }
}

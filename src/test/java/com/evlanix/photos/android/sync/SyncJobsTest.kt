package com.evlanix.photos.android.sync

import android.app.Notification
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.Preference
import app.common.AppConstants
import app.common.CommonData
import app.common.RestoreEvents
import app.coroutines.CoroutineLauncher
import app.di.ViewModelProviderMap
import app.media.MediaInfo
import app.media.Section
import app.media.sync.MediaSyncScheduler
import app.upload.notify.NotificationHelper
import com.evlanix.photos.android.R
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.download.data.model.DownloadStatus
import com.evlanix.photos.android.fcm.FCMService
import com.evlanix.photos.android.internal.helper.secure.ShadowNativeLib
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver
import com.evlanix.photos.android.media.ui.DevicePhotos
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.media.ui.GalleryFragment
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import com.evlanix.photos.android.media.worker.NewMediaFetcher
import com.evlanix.photos.android.settings.SettingsActivity
import com.evlanix.photos.android.settings.fragments.SettingsFragment
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.viewmodel.jobs.BackupNowJob
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The backup, restore and sync jobs as the app runs them: WorkManager runs the app's workers (made by its own worker
 * factory) while the main looper turns, the managers and view models come from its component, the media from the
 * device's media store, and the files go to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncJobsTest : SyncFixture() {
    @Test
    fun deviceMediaAreScannedIntoTheDatabase() {
        val red = photo(1, Color.RED)
        photo(2, Color.BLUE)
        val media = scan(2)
        assertEquals(listOf("content://media/external/images/media/1", "content://media/external/images/media/2"),
            media.map { it.uri })
        assertEquals(red.path, media[0].mediaPath)
        assertEquals("IMG_1.jpg", media[0].name)
        assertEquals(red.length(), media[0].size)
        assertTrue(media.all { it.isPresentInDevice && !it.isUploaded && it.mediaType == 1 })
        assertEquals(2, media.map { it.md5 }.toSet().size)

        // A second scan finds nothing new and keeps the rows.
        assertEquals(2, scan(2).size)
    }

    @Test
    fun theMediaObserverPicksUpNewMedia() {
        photo(1, Color.RED)
        scan(1)
        MediaSyncScheduler.ensureNewMediaObserver()
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val observer = waitFor("the media observer job", { scheduler.allPendingJobs }) { jobs -> jobs.any { it.id == 1 } }
            .first { it.id == 1 }
        assertTrue(observer.triggerContentUris!!.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })

        // A new photo in the media store wakes the job with its uri, as the system does.
        photo(2, Color.GREEN)
        val uri = android.net.Uri.parse("content://media/external/images/media/2")
        val job = Robolectric.buildService(NewMediaFetcher::class.java).create().get()
        assertTrue(job.onStartJob(JobParameters(null, null, 1, PersistableBundle(), Bundle(), null, 0, false, false, false,
            arrayOf(uri), arrayOf("media"), null)))
        assertEquals(listOf(uri.toString()), waitFor("the new photo in the database", { media() }) { it.size == 2 }
            .map { it.uri }.filter { it!!.endsWith("/2") })
    }

    @Test
    fun backUpNowUploadsThePhotoAndVideoWithProgressAndTheServerKeepsTheirBytes() {
        // The first backup after the sign-in fetches the auth token itself and goes on.
        signIn(token = false)
        val files = listOf(photo(1, Color.RED), video(2))
        val media = scan(2)
        val gallery = ViewModelProviderMap(component, null).hiltViewModelMap[GalleryViewModel::class.java.name]!!.get()
            as GalleryViewModel
        val selected = LinkedHashMap<String, Section>()
        media.forEach { selected[it.uri!!] = Section.SingleMediaSection("", false, it) }

        runBlocking(Dispatchers.IO) { BackupNowJob(selected, gallery, true).execute() }

        val stored = waitFor("the files on the server", { server.store.account(email).files.values.toList() }) { it.size == 2 }
        for (file in files) {
            assertArrayEquals(file.readBytes(), stored.first { it.name() == file.name }.latest())
        }
        waitFor("the uploaded flags", { media() }) { it.all { m -> m.isUploaded } }
        assertTrue(foregroundNotifications().contains(9))
    }

    @Test
    fun aNewUsersBackUpNowFromTheGalleryEndsTheSelection() {
        signIn(token = false)
        val photo = photo(1, Color.RED)
        scan(1)
        val fragment = gallery()
        val press = {
            waitFor("the photo in the grid", { fragment.binding.recyclerView.findViewHolderForAdapterPosition(1) }) { it != null }!!
                .itemView.performLongClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        press()
        fragment.binding.actionSheet.bottomUpload.performClick()
        val stored = waitFor("the photo on the server", { server.store.account(email).files.values.toList() }) { it.size == 1 }
        assertArrayEquals(photo.readBytes(), stored.single().latest())
        // Selection mode ends with nothing selected in the view model.
        waitFor("the selection", { fragment.galleryViewModel.selectedMediaMap.keys.toSet() }) { it.isEmpty() }
        assertEquals(false, fragment.galleryViewModel.editMode.value)
        // The next long press selects the photo again.
        press()
        assertTrue(fragment.galleryViewModel.selectedMediaMap.containsKey(media().single().md5))
    }

    @Test
    fun autoBackupSwitchedOnInSettingsUploadsANewPhoto() {
        // A fresh install (WorkManager's JobScheduler ids start from 0 again) comes to the foreground.
        runBlocking(Dispatchers.IO) {
            (workManager as WorkManagerImpl).workDatabase.preferenceDao().insertPreference(Preference("next_job_scheduler_id", 0L))
        }
        app.onResume(ProcessLifecycleOwner.get())
        signIn()
        // The camera album chosen, with nothing in it yet.
        scan(0)
        autoBackupOn()
        // The media observer's job is still the app's own after the works that the sign-in and the switch queued.
        val observer = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single { it.id == 1 }
        assertEquals(NewMediaFetcher::class.java.name, observer.service.className)
        // A new photo wakes it with its uri, as the system does.
        val photo = photo(1, Color.YELLOW)
        Robolectric.buildService(NewMediaFetcher::class.java).create().get().onStartJob(JobParameters(null, null, 1, PersistableBundle(),
            Bundle(), null, 0, false, false, false, arrayOf(android.net.Uri.parse("content://media/external/images/media/1")), arrayOf("media"), null))
        val stored = waitFor("the photo on the server", { server.store.account(email).files.values.toList() }) { it.size == 1 }
        assertArrayEquals(photo.readBytes(), stored.single().latest())
    }

    @Test
    @Config(shadows = [ShadowNativeLib::class])
    fun autoBackupAfterSigningInAgainToAnAccountWithServerFilesUploadsANewPhoto() {
        server.store.signUp(email, password)
        SignedIn.backUpFromAnotherPhone(email, password, "harbour.jpg", ByteArray(100) { it.toByte() })
        shadowOf(app).grantPermissions(*AppConstants.mediaPermissions)
        photo(1, Color.RED)
        signInOnScreens(chooseAlbums = true)
        // Signed out in settings, and in again.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = settings.supportFragmentManager.findFragmentById(R.id.nav_host_settings_fragment)!!
        (host.childFragmentManager.primaryNavigationFragment as SettingsFragment).binding.appInfoText.performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the sign-out", { CommonData.dataSource }) { it == null }
        signInOnScreens(chooseAlbums = false)
        // The auth token, which the upload fetches itself, fetched by this test's application: WorkManager's workers
        // may come from an earlier test's application, whose fetch this one does not read (as [signIn] tells).
        runBlocking(Dispatchers.IO) { app.remoteDataSource.clearSession() }
        autoBackupOn()
        val photo = photo(2, Color.GREEN)
        Robolectric.buildService(NewMediaFetcher::class.java).create().get().onStartJob(JobParameters(null, null, 1, PersistableBundle(),
            Bundle(), null, 0, false, false, false, arrayOf(android.net.Uri.parse("content://media/external/images/media/2")), arrayOf("media"), null))
        val stored = waitFor("the photo on the server", { server.store.account(email).files.values.toList() }) { files ->
            files.any { it.name() == photo.name }
        }
        assertArrayEquals(photo.readBytes(), stored.first { it.name() == photo.name }.latest())
    }

    /** The gallery opens after the sign-in (its first fetch of the account's files) and auto backup is switched on in settings. */
    private fun autoBackupOn() {
        gallery()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = settings.supportFragmentManager.findFragmentById(R.id.nav_host_settings_fragment)!!
        (host.childFragmentManager.primaryNavigationFragment as SettingsFragment).binding.emailLayout.performClick()
        waitFor("auto backup", { CommonData.isAutoUpload }) { it }
    }

    private fun gallery(): GalleryFragment {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_gallery_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as GalleryFragment
    }

    @Test
    fun autoBackupOnMobileDataWaitsForWifi() {
        signIn()
        autoBackupOn()
        cellular()
        val photo = photo(1, Color.BLUE)
        scan(1)
        // Backups may not use mobile data (the default): the new photo's upload waits for an unmetered network, and
        // a notification says why.
        waitFor("the waiting upload", { workManager.getWorkInfosByTag("TAG_UPLOAD_ALL_CATEGORIES").get() }) {
            it.isNotEmpty() && it.all { work -> work.state == WorkInfo.State.ENQUEUED }
        }
        assertEquals(app.getString(R.string.wifi_disconnected_cellular_data),
            shadowOf(NotificationHelper.notificationManager).getNotification(10).extras.getString(Notification.EXTRA_TEXT))
        assertTrue(server.store.account(email).files.isEmpty())

        wifi()
        val stored = waitFor("the photo on the server", { server.store.account(email).files.values.toList() }) { it.size == 1 }
        assertArrayEquals(photo.readBytes(), stored.single().latest())
    }

    @Test
    fun restoreBringsTheFilesBackWithProgressAndCancelClearsIt() {
        signIn()
        val original = photo(1, Color.MAGENTA)
        val media = scan(1)
        val uploads = component.syncManagerProvider.get()
        runBlocking(Dispatchers.IO) { uploads.startBatchProcessing(media.map { uploads.createUploadItem(it) }) }
        uploads.startUploadWorker()
        val stored = waitFor("the file on the server", { server.store.account(email).files.values.toList() }) { it.size == 1 }
            .single()

        // The gallery's remote listing gives each backed-up item its path on the server.
        media[0].serverPath = stored.path
        val restores = component.downloadRepoProvider.get()
        val folder = CoroutineLauncher.getDownloadPath()
        runBlocking(Dispatchers.IO) { restores.startDownloadServiceForMultipleFiles(media, folder) }
        val restored = File(folder + stored.path)
        waitFor("the restored file", { restored.takeIf { it.isFile }?.readBytes()?.toList() }) {
            it == original.readBytes().toList()
        }
        waitFor("the downloaded flag", { media() }) { it.single().isDownloaded }
        assertTrue(foregroundNotifications().contains(39))
        waitFor("the finished restore", { runBlocking(Dispatchers.IO) { app.sessionStore.getTotalCount() } }) { it == 0L }
        waitFor("the restore's end told", { RestoreEvents.isRestoreRunning.value }) { it == false }

        // The progress notification's cancel drops what is left of the next restore.
        restored.delete()
        runBlocking(Dispatchers.IO) { restores.startDownloadServiceForMultipleFiles(media, folder) }
        NotificationBroadcastReceiver().onReceive(app, Intent("NOTIFICATION_INTENT_ACTION").putExtra("notification_action", "cancel_restore"))
        waitFor("the cancelled restore", { runBlocking(Dispatchers.IO) { app.sessionStore.getTotalCount() } }) { it == 0L }
        assertTrue(workManager.getWorkInfosByTag("downloadServiceWorkManagerTag").get().all { it.state != WorkInfo.State.ENQUEUED && it.state != WorkInfo.State.RUNNING })
        assertFalse(restored.exists())
    }

    @Test
    fun restoreOfTwoFilesOfOneNameFromTwoFoldersBringsBothBack() {
        signIn()
        val first = photo(1, Color.MAGENTA)
        // Another album holds a photo of the same name.
        val second = File(File(app.filesDir, "Pictures").apply { mkdirs() }, first.name)
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB)
            .apply { for (x in 0 until width) for (y in 0 until height) setRGB(x, y, Color.GREEN) }, "jpg", second)
        DevicePhotos.add(2, second, "image/jpeg", "b2", "Pictures")
        val media = scan(2)
        // Each is backed up into its own folder on the server.
        media.forEach { SignedIn.backUp(email, it.name, bytes = File(it.mediaPath!!).readBytes(), folder = "/" + File(it.mediaPath!!).parentFile!!.name) }
        val stored = server.store.account(email).files.values.toList()
        // The gallery's remote listing gives each backed-up item its path on the server.
        media.forEach { item -> item.serverPath = stored.single { it.latest().contentEquals(File(item.mediaPath!!).readBytes()) }.path }
        val restores = component.downloadRepoProvider.get()
        val folder = CoroutineLauncher.getDownloadPath()
        runBlocking(Dispatchers.IO) { restores.startDownloadServiceForMultipleFiles(media, folder) }
        for (file in stored) {
            waitFor("the restored ${file.path}", { File(folder + file.path).takeIf { it.isFile }?.readBytes()?.toList() }) {
                it == file.latest().toList()
            }
        }
        waitFor("the finished restore", { runBlocking(Dispatchers.IO) { app.sessionStore.getTotalCount() } }) { it == 0L }
    }

    @Test
    fun pushTokenIsRegisteredWithTheServer() {
        signIn()
        val service = Robolectric.buildService(FCMService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-token-1")).create().startCommand(0, 1).get()
        waitFor("the registered token", { server.store.account(email).pushTokens.values.toList() }) {
            it.contains("push-token-1")
        }
        // Under this device's id, as the app keeps it from the sign-in.
        assertEquals(CommonData.loginResponse!!.dedupDevices.device_id, server.store.account(email).pushTokens.keys.single())
        assertTrue(service.dataSource != null)
    }

    @Test
    @Config(shadows = [PlacesGeocoder::class])
    fun placeNamesAreFilledInFromTheLocation() {
        PlacesGeocoder.places = listOf(Address(Locale.FRANCE).apply {
            locality = "Paris"
            adminArea = "Ile-de-France"
            countryName = "France"
        })
        photo(1, Color.CYAN, 48.8566 to 2.3522)
        photo(2, Color.GRAY)
        // The local sync queues the location work after its scan.
        scan(2)
        val media = waitFor("the place names", { media() }) { it[0].city != null }
        assertTrue(media[0].city!!.contains("Paris"))
        assertEquals(48.8566f, media[0].latitude!!.toFloat(), 0.001f)
        assertEquals("0.0", media[1].latitude)
    }

    /** The notification ids that the app's workers asked WorkManager to run in the foreground with. */
    private fun foregroundNotifications(): List<Int> =
        shadowOf(app).allStartedServices.filter { it.action == "ACTION_START_FOREGROUND" }.map { it.getIntExtra("KEY_NOTIFICATION_ID", 0) }
}

/** Robolectric's Geocoder shadow keeps its answer per instance; the app makes a new Geocoder for each lookup. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    companion object {
        var places: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places.take(maxResults)
}

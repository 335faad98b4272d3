package com.evlanix.photos.android.sync

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.coroutines.CoroutineLauncher
import app.di.AppComponent
import app.keystore.SecureAuthInfo
import app.media.MediaInfo
import app.media.sync.MediaSyncScheduler
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.download.worker.DownloadWorker
import com.evlanix.photos.android.fcm.FCMService
import com.evlanix.photos.android.media.receiver.BootCompleteReceiver
import com.evlanix.photos.android.media.worker.LocalSyncWorker
import com.evlanix.photos.android.media.worker.LocationWorker
import com.evlanix.photos.android.upload.worker.UploadWorker
import com.evlanix.photos.android.user.data.model.LoginRequest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.Gson
import com.evlanix.photos.android.download.data.model.DownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.AlbumSelection
import model.FolderInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Boot re-schedules the pending uploads. FileUploadManager's companion keeps the upload queue of the first application
 * its process made, as the app's process does, so this runs in a JVM of its own (surefire reuseForks=false, or alone).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BootRescheduleTest : SyncFixture() {
    @Test
    fun bootReschedulesPendingUploads() {
        signIn()
        val media = scan(1.also { photo(1, Color.YELLOW) })
        val manager = component.syncManagerProvider.get()
        runBlocking(Dispatchers.IO) { manager.startBatchProcessing(media.map { manager.createUploadItem(it) }) }
        val workManager = WorkManager.getInstance(app)
        workManager.cancelAllWork().result.get()
        workManager.pruneWork().result.get()

        BootCompleteReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor("upload work after boot", { workManager.getWorkInfosByTag("TAG_UPLOAD_ALL_CATEGORIES").get() }) {
            it.isNotEmpty()
        }
    }
}

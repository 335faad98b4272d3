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
import app.keystore.AndroidKeyStoreProvider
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
import org.junit.BeforeClass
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

/** The signed-in account on the server stand-in, the device's media store and the app's own workers and managers. */
abstract class SyncFixture {
    companion object {
        /** The device's keystore, before Robolectric makes the app (its component opens the keystore). */
        @JvmStatic
        @BeforeClass
        fun keystore() {
            AndroidKeyStoreProvider.install()
            // Room binds its invalidation service; Robolectric hands out the real one only when asked to.
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    protected val email = "sync@example.com"
    protected val password = "Secret#123"
    protected lateinit var server: StubServer
    protected lateinit var app: IDrivePhotosApp
    protected lateinit var component: AppComponent
    protected lateinit var camera: File
    protected val foreground = ArrayList<ForegroundInfo>()

    @Before
    fun start() {
        server = StubServer.start()
        server.store.signUp(email, password)
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
        component = app.generatedComponent() as AppComponent
        FakeMediaStore.images.clear()
        FakeMediaStore.videos.clear()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        camera = File(app.filesDir, "DCIM/Camera").apply { mkdirs() }
        // The app keeps one database for its process: each test starts from an empty one.
        runBlocking(Dispatchers.IO) {
            component.syncRepoProvider.get().clearLocalDatabase()
            app.preferences.clearAll()
            app.sessionStore.deleteAll()
        }
        wifi()
    }

    protected fun wifi() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(7), capabilities) }
        ShadowLooper.idleMainLooper()
    }

    protected fun signIn() = runBlocking(Dispatchers.IO) {
        val answer = app.remoteDataSource.login(LoginRequest(email, password, "", "Pixel", "android")).body()!!
        app.userRepo.saveLoginResponse(answer)
        app.configRepo.saveSecureAuthInfo(SecureAuthInfo().apply {
            userName = email
            this.password = this@SyncFixture.password
        })
        app.remoteDataSource.getServerTime()
        app.remoteDataSource.clearSession()
    }

    /** A photo in the camera folder, listed in the media store; [latLong] goes into its EXIF. */
    protected fun photo(id: Long, color: Int, latLong: Pair<Double, Double>? = null): File {
        val file = File(camera, "IMG_$id.jpg")
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        latLong?.let { (lat, lon) ->
            ExifInterface(file.path).apply {
                setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat))
                setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (lat >= 0) "N" else "S")
                setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lon))
                setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (lon >= 0) "E" else "W")
            }.saveAttributes()
        }
        FakeMediaStore.add(id, file, "image/jpeg", "b1", "Camera")
        return file
    }

    protected fun dms(value: Double): String {
        val v = Math.abs(value)
        val degrees = v.toInt()
        val minutes = ((v - degrees) * 60).toInt()
        val seconds = ((v - degrees - minutes / 60.0) * 3600 * 1000).toInt()
        return "$degrees/1,$minutes/1,$seconds/1000"
    }

    /** The worker the app's factory makes for [cls], with parameters that record its foreground notifications. */
    protected fun <W : ListenableWorker> worker(cls: Class<W>, input: Data = Data.EMPTY): W {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, WorkManagerTaskExecutor(executor), app.workerFactory,
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            { _, _, info -> foreground.add(info); SettableFuture.create<Void>().apply { set(null) } })
        return cls.cast(app.workerFactory.createWorker(app, cls.name, params))!!
    }

    protected fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            val value = read()
            if (done(value)) return value
            if (System.currentTimeMillis() > end) throw AssertionError("$what: $value")
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }

    /** Scans the device's media the way the local sync work does and returns what the database then holds. */
    protected fun scan(expected: Int): List<MediaInfo> {
        runBlocking(Dispatchers.IO) {
            app.userRepo.saveAutoBackupPreferences(
                AlbumSelection(linkedSetOf(FolderInfo(camera.path, "b1", 2, "Camera")), linkedSetOf()))
        }
        val sync = worker(LocalSyncWorker::class.java)
        assertEquals(ListenableWorker.Result.success(), sync.startWork().get())
        return waitFor("media in the database", { runBlocking(Dispatchers.IO) { sync.localDataSource.getAllMediaInfo() } }) {
            it.size == expected
        }
    }
}

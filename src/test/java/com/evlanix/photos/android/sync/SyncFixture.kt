package com.evlanix.photos.android.sync

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.NavHostFragment
import app.keystore.AndroidKeyStoreProvider
import com.evlanix.photos.android.R
import com.evlanix.photos.android.internal.helper.secure.NativeLib
import com.evlanix.photos.android.internal.helper.secure.ShadowNativeLib
import com.evlanix.photos.android.media.ui.GalleryActivity
import com.evlanix.photos.android.user.ui.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.di.AppComponent
import app.media.MediaInfo
import app.media.sync.MediaSyncScheduler
import app.notification.FileDownloadManager
import app.upload.notify.FileUploadManager
import com.evlanix.photos.android.FreshInstall
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.SignedIn
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor
import com.evlanix.photos.android.media.ui.DevicePhotos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.AlbumSelection
import model.FolderInfo
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The signed-in account on the server stand-in, the device's media store and the app's own workers and managers. */
abstract class SyncFixture {
    protected val email = "sync" + System.nanoTime() + "@example.com"
    protected val password = "Secret#123"
    protected lateinit var server: StubServer
    protected lateinit var app: IDrivePhotosApp
    protected lateinit var component: AppComponent
    protected lateinit var workManager: WorkManager
    protected lateinit var camera: File

    @Before
    fun start() {
        server = StubServer.start()
        app = RuntimeEnvironment.getApplication() as IDrivePhotosApp
        component = app.generatedComponent() as AppComponent
        FreshInstall.clear()
        // What the app's process starts without and an earlier test's process left: a category held back from
        // upload, a cancelled restore, work still queued.
        FileUploadManager.pendingUploads.clear()
        FileDownloadManager.cancelInProgress = false
        workManager = WorkManager.getInstance(app)
        workManager.cancelAllWork().result.get()
        workManager.pruneWork().result.get()
        DevicePhotos.images.clear()
        DevicePhotos.videos.clear()
        Robolectric.setupContentProvider(DevicePhotos::class.java, "media")
        camera = File(app.filesDir, "DCIM/Camera").apply { mkdirs() }
        wifi()
    }

    /** The device is on Wi-Fi (the network that [SignedIn] names), and on no other network. */
    protected fun wifi() = network(ShadowNetwork.newInstance(1), ShadowNetwork.newInstance(2), NetworkCapabilities.TRANSPORT_WIFI)

    /** The device is on mobile data only: the Wi-Fi network is lost. */
    protected fun cellular() = network(ShadowNetwork.newInstance(2), ShadowNetwork.newInstance(1), NetworkCapabilities.TRANSPORT_CELLULAR)

    /**
     * [network] works and [lost] is gone, as the platform tells the app's network monitors and WorkManager's network
     * tracker. WorkManager and the upload and restore managers' companions are made once a process, with the
     * application of that time; Robolectric ends each test's application (onTerminate stops its monitor's callback),
     * where the app's one process goes on hearing the platform: those monitors hear it here too.
     */
    private fun network(network: Network, lost: Network, transport: Int) {
        val wifi = transport == NetworkCapabilities.TRANSPORT_WIFI
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // A default NetworkRequest asks for NOT_VCN_MANAGED: without it Robolectric's setNetworkCapabilities below posts
        // onLost(active network) to the app's monitor, which then sees no network and cancels the upload work.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
        if (wifi) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        connectivity.setDefaultNetworkActive(true)
        manager.activeNetwork?.let { connectivity.setNetworkCapabilities(it, capabilities) }
        val callbacks = connectivity.networkCallbacks + processMonitors().map {
            NetworkMonitor::class.java.getDeclaredField("networkCallback").apply { isAccessible = true }.get(it)
                as ConnectivityManager.NetworkCallback
        }
        // As on a device, the new network comes up before the old one is lost, so the monitor is never left with none.
        // The process's monitors also lose the networks that earlier tests' devices brought (their platform went).
        callbacks.forEach {
            it.onCapabilitiesChanged(network, capabilities)
            it.onLost(lost)
            known(it).filter { other -> other != network }.forEach { other -> it.onLost(other) }
        }
        // Robolectric drops the callbacks between tests; WorkManager's tracker, once listening, would keep its state.
        (workManager as WorkManagerImpl).trackers.networkStateTracker.let { it.state = it.readSystemState() }
        ShadowLooper.idleMainLooper()
    }

    /** The networks that a monitor's callback holds; none for other callbacks. */
    private fun known(callback: ConnectivityManager.NetworkCallback): List<Network> =
        callback.javaClass.declaredFields.firstOrNull { it.name == "availableNetworks" }
            ?.apply { isAccessible = true }?.let { (it.get(callback) as Map<*, *>).keys.filterIsInstance<Network>() }.orEmpty()

    private fun processMonitors(): Set<NetworkMonitor> = setOf(FileUploadManager.appNetworkMonitor,
        FileDownloadManager::class.java.getDeclaredField("networkMonitor").apply { isAccessible = true }.get(null) as NetworkMonitor)

    /**
     * A new account on the server, signed in from a fresh install (as [SignedIn] does), with its server's time; without
     * [token] it has no auth token yet, as the app's sign-in leaves it. The workers that WorkManager runs come from the
     * process's first application (WorkManager is made once a process), whose token fetch this test's application does
     * not read: the tests whose uploads run in a worker sign in with the token.
     */
    protected fun signIn(token: Boolean = true) {
        SignedIn.onWifi(email, password, token)
        runBlocking(Dispatchers.IO) {
            app.remoteDataSource.getServerTime()
        }
    }

    /**
     * Signs in on the app's first screen as a user types and presses; the first sign-in of the device takes the albums
     * offered with Done (the choice is kept for the next), and the gallery opens: its intent is returned. The test runs
     * with [ShadowNativeLib].
     */
    protected fun signInOnScreens(chooseAlbums: Boolean): Intent {
        ReflectionHelpers.setField(NativeLib.INSTANCE, "__robo_data__", ShadowNativeLib())
        AndroidKeyStoreProvider.install()
        System.setProperty("robolectric.bindRealServices", "true")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The splash's time passes, and then the server's answers come back.
        val idle = { repeat(10) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(100) } }
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
        val screen = { host.childFragmentManager.fragments.last() }
        val root = { (screen().view as ComposeView).root }
        for ((field, text) in listOf(email, password).withIndex()) {
            ArrayList<LayoutNode>().also { found -> root().forEachNode { if (it.editable) found.add(it) } }[field].onValueChange.invoke(text)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        val label = activity.getString(R.string.sign_in)
        var press: LayoutNode? = null
        root().forEachNode { node -> if (node.onClick != null && node.children.any { it.text == label }) press = node }
        press!!.onClick.invoke()
        idle()
        if (chooseAlbums) {
            assertEquals(R.id.albumSelectionFragment, (host as NavHostFragment).navController.currentDestination!!.id)
            screen().requireView().findViewById<View>(R.id.doneOrNext).performClick()
            idle()
        }
        return shadowOf(activity).nextStartedActivity.also { assertEquals(GalleryActivity::class.java.name, it.component!!.className) }
    }

    /** A photo in the camera folder, listed in the media store; [latLong] goes into its EXIF. */
    protected fun photo(id: Long, color: Int, latLong: Pair<Double, Double>? = null): File {
        val file = File(camera, "IMG_$id.jpg")
        val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, color)
        ImageIO.write(image, "jpg", file)
        latLong?.let { (lat, lon) ->
            ExifInterface(file.path).apply {
                setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat))
                setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (lat >= 0) "N" else "S")
                setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lon))
                setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (lon >= 0) "E" else "W")
            }.saveAttributes()
        }
        DevicePhotos.add(id, file, "image/jpeg", "b1", "Camera")
        return file
    }

    /** A video in the camera folder, listed in the media store. */
    protected fun video(id: Long): File {
        val file = File(camera, "VID_$id.mp4").apply { writeBytes(ByteArray(4096) { (it * id).toByte() }) }
        DevicePhotos.add(id, file, "video/mp4", "b1", "Camera")
        return file
    }

    protected fun dms(value: Double): String {
        val v = Math.abs(value)
        val degrees = v.toInt()
        val minutes = ((v - degrees) * 60).toInt()
        val seconds = ((v - degrees - minutes / 60.0) * 3600 * 1000).toInt()
        return "$degrees/1,$minutes/1,$seconds/1000"
    }

    /** Reads until [done], the main looper turning meanwhile (WorkManager starts each worker on the main thread). */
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

    /** Scans the device's media through the app's local sync work (as WorkManager runs it) and returns what the database then holds. */
    protected fun scan(expected: Int): List<MediaInfo> {
        runBlocking(Dispatchers.IO) {
            app.userRepo.saveAutoBackupPreferences(
                AlbumSelection(linkedSetOf(FolderInfo(camera.path, "b1", 2, "Camera")), linkedSetOf()))
        }
        MediaSyncScheduler.enqueueLocalSync(false)
        waitFor("the local sync", { workManager.getWorkInfosByTag("TAG_SYNC_LOCAL_MEDIA").get() }) { works ->
            works.isNotEmpty() && works.all { it.state.isFinished }
        }
        return waitFor("media in the database", { media() }) { it.size == expected }
    }

    protected fun media(): List<MediaInfo> =
        runBlocking(Dispatchers.IO) { component.syncRepoProvider.get().getAllMediaInfo() }.sortedBy { it.uri }
}

/*
 * Runs the app's network monitor against Robolectric's shadow ConnectivityManager. Each test calls
 * every registered network callback with shadow networks whose capabilities carry one transport
 * type. It then idles the main looper so that the monitor's main-thread updates land before the
 * asserts. The tests cover the connected flag, isWifi, networkStatus and the values an observer of
 * networkStatus_2 receives as networks come and go.
 */
package com.evlanix.photos.android.internal.helper.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.evlanix.photos.android.IDrivePhotosApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The monitor that the app starts in onCreate follows the networks the platform reports, Wi-Fi first. */
@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    /**
     * The shadow factory gives capabilities with no transport, so exactly one transport is added;
     * this is how each fake network is told apart as Wi-Fi or cellular.
     */
    private fun capabilities(transport: Int): NetworkCapabilities =
        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }

    @Test
    fun connectionChangesReachTheObservers() {
        val app = app()
        val monitor = app.networkMonitor
        val seen = ArrayList<NetworkStatus>()
        // observeForever needs no lifecycle owner, so every value the LiveData dispatches is
        // recorded, including any it held before the first event.
        monitor.networkStatus_2.observeForever { seen.add(it) }
        // Robolectric keeps the callbacks the app registered on this shadow, so calling them
        // stands in for the platform.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val cell = ShadowNetwork.newInstance(1)
        val wifi = ShadowNetwork.newInstance(2)

        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(cell, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR)) }
        // Runs the tasks queued on the main looper, so each event is taken in before the next one
        // arrives.
        ShadowLooper.idleMainLooper()
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI)) }
        ShadowLooper.idleMainLooper()
        assertTrue(monitor.isNetworkConnected())
        assertTrue(monitor.isWifi())

        // Cellular is still up, so losing Wi-Fi must fall back to cellular rather than to none.
        connectivity.networkCallbacks.forEach { it.onLost(wifi) }
        ShadowLooper.idleMainLooper()
        assertEquals(NetworkStatus.NETWORK_CELLULAR, monitor.networkStatus)
        connectivity.networkCallbacks.forEach { it.onLost(cell) }
        ShadowLooper.idleMainLooper()
        assertFalse(monitor.isNetworkConnected())
        // Only the last four values are compared, because the recorded list may start with
        // whatever the LiveData held when the observer attached.
        assertEquals(listOf(NetworkStatus.NETWORK_CELLULAR, NetworkStatus.NETWORK_WIFI, NetworkStatus.NETWORK_CELLULAR,
            NetworkStatus.NETWORK_NONE), seen.takeLast(4))
    }

    @Test
    fun losingAThirdNetworkKeepsWifi() {
        val monitor = app().networkMonitor
        // app() returns the same application instance both times, so this is the service the
        // monitor registered with.
        val connectivity = shadowOf(app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val wifi = ShadowNetwork.newInstance(1)
        val cell = ShadowNetwork.newInstance(2)
        // A second cellular network: losing it still leaves Wi-Fi and the other cellular network
        // up.
        val third = ShadowNetwork.newInstance(3)
        connectivity.networkCallbacks.forEach {
            it.onCapabilitiesChanged(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
            it.onCapabilitiesChanged(cell, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR))
            it.onCapabilitiesChanged(third, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR))
        }
        ShadowLooper.idleMainLooper()
        connectivity.networkCallbacks.forEach { it.onLost(third) }
        ShadowLooper.idleMainLooper()
        assertEquals(NetworkStatus.NETWORK_WIFI, monitor.networkStatus)
        assertTrue(monitor.isWifi())
    }

    @Test
    fun wifiFoundJustAfterTheOnlyNetworkIsLostIsKept() {
        val monitor = app().networkMonitor
        val connectivity = shadowOf(app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities(NetworkCapabilities.TRANSPORT_WIFI)) }
        ShadowLooper.idleMainLooper()
        // The platform reports the next Wi-Fi before the app's main thread has taken in the loss.
        connectivity.networkCallbacks.forEach {
            // This is a new object with the same id as the first network; android.net.Network
            // compares by id, so it counts as the network found above.
            it.onLost(ShadowNetwork.newInstance(1))
            it.onCapabilitiesChanged(ShadowNetwork.newInstance(2), capabilities(NetworkCapabilities.TRANSPORT_WIFI))
        }
        // A single idle runs the loss and the new Wi-Fi together, and the later Wi-Fi must win.
        ShadowLooper.idleMainLooper()
        assertTrue(monitor.isNetworkConnected())
        assertTrue(monitor.isWifi())
    }

    /**
     * Robolectric builds the application class named in the manifest; the cast fails if that class
     * is a different one.
     */
    private fun app() = RuntimeEnvironment.getApplication() as IDrivePhotosApp
}

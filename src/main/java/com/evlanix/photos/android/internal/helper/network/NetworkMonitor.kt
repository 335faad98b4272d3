/*
 * Tracks device connectivity with a ConnectivityManager callback that records each network it sees
 * as Wi-Fi or cellular in a map. It then reduces that map to one NetworkStatus, preferring Wi-Fi.
 * When a network is lost, or the reduced status changes, it posts the status to LiveData, stores
 * it in networkStatus and notifies FileUploadManager and FileDownloadManager. startNetworkCallback
 * must run before any state fills in, and stopNetworkCallback only after it.
 */
package com.evlanix.photos.android.internal.helper.network

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.notification.FileDownloadManager
import app.logging.AppLogger
import app.upload.notify.FileUploadManager

class NetworkMonitor(private val applicationContext: Context) {
    /**
     * Updated through postValue, so observers and isWifi see a new status only after the main
     * thread runs, while networkStatus is set at once.
     */
    private val networkState: MutableLiveData<NetworkStatus> = MutableLiveData()
    private var isNetworkConnected = false
    fun isNetworkConnected(): Boolean = isNetworkConnected
    /**
     * Set synchronously by the callback; onCapabilitiesChanged compares against it to decide
     * whether the status changed.
     */
    var networkStatus = NetworkStatus.NETWORK_NONE


    val networkStatus_2: LiveData<NetworkStatus>
        get() = networkState

    private var cellular = false
    val isCellular: Boolean
        get() = cellular
    private var wifi = false
    fun isWifi(): Boolean = networkState.value == NetworkStatus.NETWORK_WIFI

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {

        // Keeps each network's first classification, because a later capabilities change on the
        // same network never overwrites its entry. Networks enter only through
        // onCapabilitiesChanged, not onAvailable.
        val availableNetworks: MutableMap<Network, NetworkStatus> = mutableMapOf()
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
        }

        // Drops the network and derives the status again from the networks left. Unlike
        // onCapabilitiesChanged, it notifies both managers on every loss, even when the status
        // stays the same. E.g. with cellular A and Wi-Fi B known, losing B leaves only A, so
        // NETWORK_CELLULAR is posted with connected true.
        override fun onLost(network: Network) {
            val status = availableNetworks[network]
            availableNetworks.remove(network)
            isNetworkConnected = !availableNetworks.isEmpty()
            if (isNetworkConnected) {
                // Local variable that shadows the property, hence the explicit this@NetworkMonitor
                // assignment below.
                var networkStatus = NetworkStatus.NETWORK_NONE
                // Prefers Wi-Fi as in onCapabilitiesChanged, else keeps the last value in
                // insertion order.
                for (mutableEntry in availableNetworks.values) {
                    networkStatus = mutableEntry
                    if (mutableEntry == NetworkStatus.NETWORK_WIFI) break
                }
                AppLogger.instance.log("NET: onLost -> $status,  availableNetworks $networkStatus")
                networkState.postValue(networkStatus)
                this@NetworkMonitor.networkStatus = networkStatus
                FileUploadManager.onNetworkChanged(isNetworkConnected, networkStatus, false)
                FileDownloadManager.onNetworkChanged(isNetworkConnected, networkStatus)
            } else {
                AppLogger.instance.log("NET: onLost -> $status, NetworkStatus.NETWORK_NONE")
                networkState.postValue(NetworkStatus.NETWORK_NONE)
                cellular = false
                wifi = false
                networkStatus = NetworkStatus.NETWORK_NONE
                FileUploadManager.onNetworkChanged(isNetworkConnected, networkStatus, false)
                FileDownloadManager.onNetworkChanged(isNetworkConnected, networkStatus)
            }
        }

        // A network with neither Wi-Fi nor cellular transport is still classified as
        // NETWORK_CELLULAR.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            cellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val currentNetworkStatus = if (wifi) NetworkStatus.NETWORK_WIFI else NetworkStatus.NETWORK_CELLULAR
            if (!availableNetworks.containsKey(network)) {
                availableNetworks[network] = currentNetworkStatus
            }
            isNetworkConnected = !availableNetworks.isEmpty()
            // Wi-Fi wins whenever any known network offers it
            val status = if (availableNetworks.values.contains(NetworkStatus.NETWORK_WIFI)) {
                NetworkStatus.NETWORK_WIFI
            } else {
                availableNetworks[network]
            }
            // Filters repeated callbacks so the managers hear only real changes. E.g. adding a
            // cellular network while Wi-Fi is known keeps WIFI and sends nothing.
            if (status != networkStatus) {
                val logString = AppLogger.instance
                logString.log("NET: onCapabilitiesChanged : RESUME")
                logString.log("NET: onCapabilitiesChanged status-> $status  networkState.value -> ${networkState.value},  getNetworkStatus ${networkStatus_2.value}")
                networkState.postValue(status ?: NetworkStatus.NETWORK_NONE)
                networkStatus = status ?: NetworkStatus.NETWORK_NONE
                FileUploadManager.onNetworkChanged(isNetworkConnected, networkStatus, false)
                FileDownloadManager.onNetworkChanged(isNetworkConnected, networkStatus)
            }
        }
    }

    /**
     * Registers with a default request; the platform then reports current and new matching
     * networks to the callback.
     */
    fun startNetworkCallback() {
        val logString = AppLogger.instance
        logString.log("NET: startNetworkCallback")
        val connectMngr = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectMngr.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        logString.log("NET: registerNetworkCallback")
    }

    /**
     * The platform throws when unregistering a callback that was never registered, so this must
     * follow startNetworkCallback. The network map is not cleared.
     */
    fun stopNetworkCallback() {
        AppLogger.instance.log("NET: stopNetworkCallback")
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

/*
 * Three connection states: cellular, Wi-Fi, or no network.
 */
package com.evlanix.photos.android.internal.helper.network;

public enum NetworkStatus {
    NETWORK_CELLULAR,
    NETWORK_WIFI,
    NETWORK_NONE
}

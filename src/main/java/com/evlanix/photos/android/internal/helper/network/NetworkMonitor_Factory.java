/*
 * Injection provider that builds a new NetworkMonitor on each get(), using the context the wrapped
 * provider returns at that moment; create wraps a provider and newInstance builds a monitor
 * directly.
 */
package com.evlanix.photos.android.internal.helper.network;

import android.content.Context;

import javax.inject.Provider;

public final class NetworkMonitor_Factory implements Provider<NetworkMonitor> {
    private final Provider<Context> applicationContextProvider;

    public NetworkMonitor_Factory(Provider<Context> applicationContextProvider) {
        this.applicationContextProvider = applicationContextProvider;
    }

    @Override
    public NetworkMonitor get() {
        return newInstance(this.applicationContextProvider.get());
    }

    public static NetworkMonitor_Factory create(Provider<Context> applicationContextProvider) {
        return new NetworkMonitor_Factory(applicationContextProvider);
    }

    public static NetworkMonitor newInstance(Context context) {
        return new NetworkMonitor(context);
    }
}

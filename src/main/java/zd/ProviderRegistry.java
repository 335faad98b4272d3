/*
 * Keeps an Android context and a provider of the Firebase analytics connector, alongside a hash
 * map that starts empty. Nothing in this class fills or reads the map.
 */
package zd;

import android.content.Context;

import java.util.HashMap;

public final class ProviderRegistry {
    public final HashMap cache = new HashMap();
    public final Context context;
    public final com.google.firebase.inject.Provider<com.google.firebase.analytics.connector.AnalyticsConnector> provider;

    public ProviderRegistry(Context context, com.google.firebase.inject.Provider<com.google.firebase.analytics.connector.AnalyticsConnector> provider) {
        this.context = context;
        this.provider = provider;
    }
}

package com.evlanix.photos.android.user.data.model.remote.nearbyservers;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Response model for server finder API
 */
public final class ServerFinderResponse {
    public static final int $stable = 0;
    
    @SerializedName("server")
    private final String server;

    /**
     * The server may be null; the no-argument form below always produces null.
     */
    public ServerFinderResponse(String server) {
        this.server = server;
    }

    // Default-argument constructor: bit 0 of the mask leaves the server unset.
    public ServerFinderResponse(String server, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : server);
    }

    /**
     * Passes mask 1, so bit 0 is set and server ends up null whatever is passed beside it.
     */
    public ServerFinderResponse() {
        this(null, 1, null);
    }

    public final String getServer() {
        return server;
    }
}

/*
 * Holds the body of an authentication token response: a message, the auth and refresh tokens, and
 * the expiry date of each token. Gson fills each field from the JSON key named in its
 * SerializedName, so a key missing from the response leaves that field null.
 */
package com.evlanix.photos.android.user.data.model.remote.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Response model for authentication token API
 * Contains authentication tokens and expiry information
 */
public final class AuthTokenResponse {
    public static final int $stable = 0;
    
    @SerializedName("message")
    private final String message;
    
    @SerializedName("auth_token")
    private final String authToken;
    
    @SerializedName("refresh_token")
    private final String refreshToken;
    
    /**
     * The expiry dates are boxed Long and can be null when the server omits them, so callers must
     * check them before unboxing.
     */
    @SerializedName("auth_token_expiry_date")
    private final Long authTokenExpiryDate;
    
    @SerializedName("refresh_token_expiry_date")
    private final Long refreshTokenExpiryDate;

    /**
     * Lets code build a response directly; the fields are final and are exposed only through
     * getters, so callers cannot change an instance.
     */
    public AuthTokenResponse(
        String message,
        String authToken,
        String refreshToken,
        Long authTokenExpiryDate,
        Long refreshTokenExpiryDate
    ) {
        this.message = message;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.authTokenExpiryDate = authTokenExpiryDate;
        this.refreshTokenExpiryDate = refreshTokenExpiryDate;
    }

    public final String getAuthToken() {
        return authToken;
    }

    public final Long getAuthTokenExpiryDate() {
        return authTokenExpiryDate;
    }

    public final String getMessage() {
        return message;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final Long getRefreshTokenExpiryDate() {
        return refreshTokenExpiryDate;
    }
}

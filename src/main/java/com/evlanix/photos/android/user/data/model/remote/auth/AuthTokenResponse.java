package com.evlanix.photos.android.user.data.model.remote.auth;

import gg.b_2;

/**
 * Response model for authentication token API
 * Contains authentication tokens and expiry information
 */
public final class AuthTokenResponse {
    public static final int $stable = 0;
    
    @b_2("message")
    private final String message;
    
    @b_2("auth_token")
    private final String authToken;
    
    @b_2("refresh_token")
    private final String refreshToken;
    
    /**
     * Both expiry fields are boxed Longs, so a missing value stays null; check for null before
     * unboxing.
     */
    @b_2("auth_token_expiry_date")
    private final Long authTokenExpiryDate;
    
    @b_2("refresh_token_expiry_date")
    private final Long refreshTokenExpiryDate;

    /**
     * No argument is checked, so the message, either token or either expiry may be null.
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

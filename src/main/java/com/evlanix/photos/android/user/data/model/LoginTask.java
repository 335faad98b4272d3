package com.evlanix.photos.android.user.data.model;

/**
 * Enum representing the different authentication tasks/flows
 */
public enum LoginTask {
    /**
     * The two authentication flows: signing in to an existing account, or creating a new one.
     */
    LOGIN,
    SIGN_UP
}

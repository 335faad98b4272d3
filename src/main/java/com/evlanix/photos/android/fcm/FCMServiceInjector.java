/*
 * Injects dependencies into an FCMService; FcmServiceBase casts its generated component to this
 * type in onCreate.
 */
package com.evlanix.photos.android.fcm;

public interface FCMServiceInjector {
    void inject(FCMService fcmService);
}

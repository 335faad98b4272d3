/*
 * Firebase messaging service base that creates its Hilt component manager lazily. In onCreate it
 * injects this instance as an FCMService once, before the superclass onCreate runs.
 */
package com.evlanix.photos.android.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class FcmServiceBase extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    public volatile ServiceComponentManager component;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on a volatile field means concurrent first callers share one
        // manager.
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = new ServiceComponentManager(this);
                }
            }
        }
        return component.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The flag stops a second onCreate on the same instance from injecting again.
        if (!injected) {
            injected = true;
            ((FCMServiceInjector) generatedComponent()).inject((FCMService) this);
        }
        super.onCreate();
    }
}

/*
 * Returns the given activity's ViewModelStore when invoked, as the no-argument function that
 * SettingsActivity's ViewModelLazy for AuthViewModel calls to find or keep its instance.
 */
package com.evlanix.photos.android.settings;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AuthStoreProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public AuthStoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getViewModelStore();
    }
}

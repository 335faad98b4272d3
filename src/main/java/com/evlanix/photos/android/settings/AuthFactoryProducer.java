/*
 * Returns the given activity's default view-model factory when invoked, as the no-argument
 * function that SettingsActivity's ViewModelLazy for AuthViewModel calls.
 */
package com.evlanix.photos.android.settings;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AuthFactoryProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public AuthFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}

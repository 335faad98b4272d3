package com.evlanix.photos.android.settings;

import androidx.activity.callbacks.ComponentActivity;

import sl.Function0;

import tl.Lambda;

/**
 * Factory producer for the AuthViewModel lazy; it runs only when that model is first read.
 */
public final class AuthFactoryProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public AuthFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object f() {
        return activity.r();
    }
}

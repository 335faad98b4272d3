package com.evlanix.photos.android.settings;

import androidx.activity.callbacks.ComponentActivity;

import sl.Function0;

import tl.Lambda;

/**
 * Store producer for the MainViewModel lazy; it runs when that model is first resolved.
 */
public final class MainStoreProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public MainStoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object f() {
        return activity.y();
    }
}

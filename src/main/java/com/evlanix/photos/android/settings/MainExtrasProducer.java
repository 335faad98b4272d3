package com.evlanix.photos.android.settings;

import androidx.activity.callbacks.ComponentActivity;

import sl.Function0;

import tl.Lambda;

/**
 * Extras producer for the MainViewModel lazy; it runs only when that model is first read.
 */
public final class MainExtrasProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public MainExtrasProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object f() {
        return activity.s();
    }
}

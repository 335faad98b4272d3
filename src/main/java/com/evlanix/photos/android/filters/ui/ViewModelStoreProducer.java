/*
 * A zero-argument function that ViewModelLazy calls to find where the view model is kept. It
 * returns the activity's ViewModelStore, so the instance survives configuration changes.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelStoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getViewModelStore();
    }
}

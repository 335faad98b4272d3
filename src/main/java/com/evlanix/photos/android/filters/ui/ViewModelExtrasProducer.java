/*
 * A zero-argument function that ViewModelLazy calls when the view model is first created. It
 * returns the activity's default creation extras for the factory to use.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelExtrasProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelExtrasProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelCreationExtras();
    }
}

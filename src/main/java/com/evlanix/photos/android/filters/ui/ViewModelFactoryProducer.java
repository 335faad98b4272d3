/*
 * A zero-argument function that ViewModelLazy calls to get the factory that builds the view model.
 * It returns the activity's default ViewModelProvider factory, read at call time.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}

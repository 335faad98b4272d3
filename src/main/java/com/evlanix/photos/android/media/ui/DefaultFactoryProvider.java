/*
 * Wraps an activity as a zero-argument Kotlin function that returns its default ViewModelProvider
 * factory at call time. GalleryActivity passes it to ViewModelLazy, so the factory is read only
 * when the view model is first requested.
 */
package com.evlanix.photos.android.media.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DefaultFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;
    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
    @Override
    public final Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}

/*
 * Wraps an activity as a zero-argument Kotlin function that returns its ViewModelStore when
 * invoked. ViewModelLazy uses it to find where the GalleryViewModel is kept.
 */
package com.evlanix.photos.android.media.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;
    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
    @Override
    public final Object invoke() {
        return activity.getViewModelStore();
    }
}

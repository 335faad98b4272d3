/*
 * Supplies the ViewModelStore of the lazily resolved owner. The view-model lazy keeps and finds
 * its instance there, so the instance lasts as long as that store.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.Lazy;


import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public ViewModelStoreProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        return ((ViewModelStoreOwner) this.lazyOwner.getValue()).getViewModelStore();
    }
}

package com.evlanix.photos.android.sharedFiles.ui;

import app.util.Lazy;

import l4.z0_2;

import sl.Function0;

import tl.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public ViewModelStoreProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        // The store is read from the lazily resolved owner, so it is fetched only when the view
        // model is first needed.
        return z0_2.a(this.lazyOwner).getViewModelStore();
    }
}

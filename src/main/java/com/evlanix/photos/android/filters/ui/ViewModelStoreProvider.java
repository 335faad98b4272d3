package com.evlanix.photos.android.filters.ui;

import app.util.LazyViewModelOwner;

import fragments.FragmentOwnerUtils;

import functions.Function0;

import jvminternal.Lambda2;

public final class ViewModelStoreProvider extends Lambda2 implements Function0 {
    public final LazyViewModelOwner $owner$delegate;

    public ViewModelStoreProvider(LazyViewModelOwner lazyViewModelOwner) {
        super(0);
        this.$owner$delegate = lazyViewModelOwner;
    }

    /**
     * The owner is resolved on first use, so its store is read only when the view model is first
     * requested.
     */
    @Override
    public final Object invoke() {
        return FragmentOwnerUtils.resolveOwner(this.$owner$delegate).getViewModelStore();
    }
}

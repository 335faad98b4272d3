package com.evlanix.photos.android.settings.dialogs;

import app.util.LazyViewModelOwner;

import fragment.FragmentOwnerUtils;

import functions.Function0;

import internal.Lambda2;

public final class StoreProvider extends Lambda2 implements Function0 {
    public final LazyViewModelOwner owner;

    public StoreProvider(LazyViewModelOwner owner) {
        super(0);
        this.owner = owner;
    }

    @Override // functions.Function0
    public final Object invoke() {
        // The store is looked up each time this runs, not when the provider is built.
        return FragmentOwnerUtils.getOwner(this.owner).getViewModelStore();
    }
}

package com.evlanix.photos.android.filters.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import app.util.LazyViewModelOwner;

import fragments.FragmentOwnerUtils;

import functions.Function0;

import jvminternal.Lambda2;

import lifecycle.ViewModelStoreOwner;

import viewmodel.CreationExtras;

public final class CreationExtrasProvider extends Lambda2 implements Function0 {
    public final LazyViewModelOwner $owner$delegate;

    public CreationExtrasProvider(LazyViewModelOwner lazyViewModelOwner) {
        super(0);
        this.$owner$delegate = lazyViewModelOwner;
    }

    /**
     * Uses the owner's default creation extras when it offers a default factory. Otherwise it
     * returns empty extras, so view model creation always gets a non-null value.
     */
    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = FragmentOwnerUtils.resolveOwner(this.$owner$delegate);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }
}

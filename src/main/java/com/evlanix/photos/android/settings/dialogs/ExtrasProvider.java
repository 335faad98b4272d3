package com.evlanix.photos.android.settings.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import app.util.LazyViewModelOwner;

import extras.ViewModelExtras;

import fragment.FragmentOwnerUtils;

import lifecycle.StoreOwner;

import functions.Function0;

import internal.Lambda2;

public final class ExtrasProvider extends Lambda2 implements Function0 {
    public final LazyViewModelOwner owner;

    public ExtrasProvider(LazyViewModelOwner owner) {
        super(0);
        this.owner = owner;
    }

    @Override // functions.Function0
    public final Object invoke() {
        StoreOwner storeOwner = FragmentOwnerUtils.getOwner(this.owner);
        // The owner's default creation extras are used when it offers them. Any other owner gets
        // the empty extras, so creation can still proceed.
        HasDefaultViewModelProviderFactory defaultsOwner = (HasDefaultViewModelProviderFactory) (!(storeOwner instanceof HasDefaultViewModelProviderFactory) ? null : storeOwner);
        if (defaultsOwner != null) {
            return defaultsOwner.getDefaultViewModelCreationExtras();
        }
        return ViewModelExtras.Empty.INSTANCE;
    }
}

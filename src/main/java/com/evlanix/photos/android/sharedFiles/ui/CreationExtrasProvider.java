package com.evlanix.photos.android.sharedFiles.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import app.util.Lazy;

import l4.z0_2;

import q4.ViewModelStoreOwner;

import r4.CreationExtras;

import sl.Function0;

import tl.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public CreationExtrasProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = z0_2.a(this.lazyOwner);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        // Extras come from the owner only if it offers a default factory. Otherwise Empty is
        // returned, so creation still gets a non-null extras object.
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }
}

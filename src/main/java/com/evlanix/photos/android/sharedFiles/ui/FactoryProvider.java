package com.evlanix.photos.android.sharedFiles.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import app.util.Lazy;

import l4.Fragment;
import l4.z0_2;

import q4.ViewModelStoreOwner;

import sl.Function0;

import tl.Lambda;

public final class FactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;
    public final Lazy lazyOwner;

    public FactoryProvider(Fragment fragmentHost, Lazy lazyViewModelOwner) {
        super(0);
        this.fragment = fragmentHost;
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory;
        ViewModelStoreOwner owner = z0_2.a(this.lazyOwner);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        // The owner's default factory wins. If the owner lacks the interface or returns a null
        // factory, the fragment's own default factory is used, so a factory is always supplied.
        return (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) ? this.fragment.getDefaultViewModelProviderFactory() : factory;
    }
}

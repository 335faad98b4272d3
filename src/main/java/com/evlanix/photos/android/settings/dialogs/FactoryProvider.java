package com.evlanix.photos.android.settings.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import app.util.LazyViewModelOwner;

import fragment.FragmentHost;
import fragment.FragmentOwnerUtils;

import lifecycle.StoreOwner;

import functions.Function0;

import internal.Lambda2;

public final class FactoryProvider extends Lambda2 implements Function0 {
    public final FragmentHost host;
    public final LazyViewModelOwner owner;

    public FactoryProvider(FragmentHost host, LazyViewModelOwner owner) {
        super(0);
        this.host = host;
        this.owner = owner;
    }

    @Override // functions.Function0
    public final Object invoke() {
        StoreOwner storeOwner = FragmentOwnerUtils.getOwner(this.owner);
        ViewModelProvider.Factory factory = null;
        HasDefaultViewModelProviderFactory defaultsOwner = (HasDefaultViewModelProviderFactory) (!(storeOwner instanceof HasDefaultViewModelProviderFactory) ? null : storeOwner);
        // The owner's own default factory is preferred. If the owner has none, or it returns null,
        // the host fragment's default factory is used, so a factory is always asked from
        // somewhere.
        if (!(defaultsOwner == null || (factory = defaultsOwner.getDefaultViewModelProviderFactory()) == null)) {
            return factory;
        }
        ViewModelProvider.Factory defaultFactory = this.host.getDefaultViewModelProviderFactory();
        return defaultFactory;
    }
}

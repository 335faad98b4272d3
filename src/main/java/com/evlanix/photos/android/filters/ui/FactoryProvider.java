package com.evlanix.photos.android.filters.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import app.util.LazyViewModelOwner;

import fragments.FragmentHost;
import fragments.FragmentOwnerUtils;

import functions.Function0;

import jvminternal.Lambda2;

import lifecycle.ViewModelStoreOwner;

public final class FactoryProvider extends Lambda2 implements Function0 {
    public final FragmentHost $this_viewModels;
    public final LazyViewModelOwner $owner$delegate;

    public FactoryProvider(FragmentHost fragment, LazyViewModelOwner lazyViewModelOwner) {
        super(0);
        this.$this_viewModels = fragment;
        this.$owner$delegate = lazyViewModelOwner;
    }

    /**
     * Prefers the owner's default factory. If the owner has no default factory or returns null,
     * this falls back to the fragment's own default factory. The owner here is this same fragment,
     * so both paths consult the fragment.
     */
    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory = null;
        ViewModelStoreOwner owner = FragmentOwnerUtils.resolveOwner(this.$owner$delegate);
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (!(factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null)) {
            return factory;
        }
        ViewModelProvider.Factory defaultFactory = this.$this_viewModels.getDefaultViewModelProviderFactory();
        return defaultFactory;
    }
}

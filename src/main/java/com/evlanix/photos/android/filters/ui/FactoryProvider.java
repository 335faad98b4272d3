/*
 * Chooses the ViewModelProvider.Factory that builds FilterListFragment's FilterViewModel. It
 * resolves the shared lazy owner and uses that owner's default factory when the owner implements
 * HasDefaultViewModelProviderFactory and the factory is non-null; otherwise it falls back to the
 * default factory of the fragment in $this_viewModels. In FilterListFragment the owner is that
 * same fragment.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class FactoryProvider extends Lambda implements Function0 {
    public final Fragment $this_viewModels;
    public final Lazy $owner$delegate;

    public FactoryProvider(Fragment fragment, Lazy lazyViewModelOwner) {
        super(0);
        this.$this_viewModels = fragment;
        this.$owner$delegate = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory = null;
        ViewModelStoreOwner owner = (ViewModelStoreOwner) this.$owner$delegate.getValue();
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        // The assignment inside the condition keeps the owner's factory only when both the owner
        // check and the null check pass.
        if (!(factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null)) {
            return factory;
        }
        ViewModelProvider.Factory defaultFactory = this.$this_viewModels.getDefaultViewModelProviderFactory();
        return defaultFactory;
    }
}

/*
 * Supplies the creation extras for a lazy view model. It resolves the shared lazy owner and, when
 * that owner also offers default view-model factories, returns its default extras; otherwise it
 * returns the empty-extras singleton.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import kotlin.Lazy;


import androidx.lifecycle.ViewModelStoreOwner;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public CreationExtrasProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.lazyOwner = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        // The first getValue resolves the owner, and every later call returns the same instance.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }
}

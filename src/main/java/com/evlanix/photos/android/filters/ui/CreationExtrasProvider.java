/*
 * Supplies the CreationExtras used when FilterListFragment creates its FilterViewModel. Each
 * invoke resolves the shared lazy owner and returns that owner's default creation extras when it
 * implements HasDefaultViewModelProviderFactory, or CreationExtras.Empty otherwise, so creation
 * never gets null extras.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import kotlin.Lazy;


import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Lazy $owner$delegate;

    public CreationExtrasProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.$owner$delegate = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        // Reading the Lazy resolves the owner on first use; the store and factory providers read
        // this same Lazy.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) this.$owner$delegate.getValue();
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }
}

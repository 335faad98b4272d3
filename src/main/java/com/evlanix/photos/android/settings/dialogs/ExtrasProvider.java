/*
 * Supplies the creation extras used when the rating view model is built. It reads the shared lazy
 * owner and returns that owner's default extras, or the empty extras when the owner has no
 * defaults.
 */
package com.evlanix.photos.android.settings.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import kotlin.Lazy;

import androidx.lifecycle.viewmodel.CreationExtras;


import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda implements Function0 {
    public final Lazy owner;

    public ExtrasProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) this.owner.getValue();
        // The conditional yields null instead of casting, so an owner without defaults falls back
        // to the empty extras rather than throwing.
        HasDefaultViewModelProviderFactory defaultsOwner = (HasDefaultViewModelProviderFactory) (!(storeOwner instanceof HasDefaultViewModelProviderFactory) ? null : storeOwner);
        if (defaultsOwner != null) {
            return defaultsOwner.getDefaultViewModelCreationExtras();
        }
        return CreationExtras.Empty.INSTANCE;
    }
}

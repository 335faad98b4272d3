/*
 * Returns the ViewModelStore of the owner held in a Lazy, forcing the Lazy on first use.
 * SettingsFragment passes it as the store producer for SettingsViewModel, with the fragment itself
 * as that owner.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerResolver extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Lazy lazyOwner;

    public StoreOwnerResolver(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.lazyOwner.getValue()).getViewModelStore();
    }
}

/*
 * Supplies the CreationExtras for SettingsViewModel from the same lazily resolved owner used for
 * its store. It returns that owner's default extras when it implements
 * HasDefaultViewModelProviderFactory, and an empty extras set otherwise.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreSource extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Lazy lazyOwner;

    @Override
    public final CreationExtras invoke() {
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = (owner instanceof HasDefaultViewModelProviderFactory) ? (HasDefaultViewModelProviderFactory) owner : null;
        // Falling back to CreationExtras.Empty means a factory that reads extras finds no keys
        // instead of getting null.
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }

    public ViewModelStoreSource(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }
}

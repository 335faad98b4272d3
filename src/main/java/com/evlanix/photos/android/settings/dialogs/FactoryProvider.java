/*
 * Picks the factory used to build the view model. It prefers the default factory of the lazily
 * resolved store owner and falls back to the host fragment's default factory.
 */
package com.evlanix.photos.android.settings.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FactoryProvider extends Lambda implements Function0 {
    public final Fragment host;
    public final Lazy owner;

    public FactoryProvider(Fragment host, Lazy owner) {
        super(0);
        this.host = host;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) this.owner.getValue();
        ViewModelProvider.Factory factory = null;
        HasDefaultViewModelProviderFactory defaultsOwner = (HasDefaultViewModelProviderFactory) (!(storeOwner instanceof HasDefaultViewModelProviderFactory) ? null : storeOwner);
        // The assignment inside the condition runs only for owners with defaults, so a missing
        // owner and a null factory both reach the host fragment's factory.
        if (!(defaultsOwner == null || (factory = defaultsOwner.getDefaultViewModelProviderFactory()) == null)) {
            return factory;
        }
        ViewModelProvider.Factory defaultFactory = this.host.getDefaultViewModelProviderFactory();
        return defaultFactory;
    }
}

/*
 * Produces the creation extras for a view model whose owner comes from a Lazy: it resolves the
 * owner on each invoke and asks it for its default extras when that owner also offers a default
 * factory.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerDefaultExtras extends Lambda implements Function0 {

    public final Lazy owner;

    @Override
    public final Object invoke() {
        // getValue resolves the lazy on first use only; the cast throws ClassCastException if the
        // supplier yields something that is not a ViewModelStoreOwner.
        ViewModelStoreOwner storeOwner = ((androidx.lifecycle.ViewModelStoreOwner) owner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner;
        if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
        } else {
            factoryOwner = null;
        }
        // An owner without a default factory yields CreationExtras.Empty, so creation proceeds
        // with no extras instead of failing.
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }

    public OwnerDefaultExtras(Lazy owner) {
        super(0);
        this.owner = owner;
    }
}

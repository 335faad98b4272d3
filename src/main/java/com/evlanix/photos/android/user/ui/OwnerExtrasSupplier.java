/*
 * Supplies the CreationExtras for a view model whose owner is resolved through a shared Lazy,
 * taking them from the owner when it offers default extras. Together with StoreOwnerSupplier and
 * FactorySupplier, it forms the store, extras and factory triple passed to createViewModelLazy.
 */
package com.evlanix.photos.android.user.ui;


import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;



public final class OwnerExtrasSupplier extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public OwnerExtrasSupplier(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        // Reading the Lazy resolves the owner on first use if no other supplier has done so yet.
        androidx.lifecycle.ViewModelStoreOwner owner = ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue());
        androidx.lifecycle.HasDefaultViewModelProviderFactory factoryOwner = null;
        // An owner that is not an androidx.lifecycle.HasDefaultViewModelProviderFactory falls back to androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE instead of failing.
        if (owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            factoryOwner = (androidx.lifecycle.HasDefaultViewModelProviderFactory) owner;
        }
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }
}

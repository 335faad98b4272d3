/*
 * Supplies creation extras for ValidateEncViewModel from the lazily computed owner that
 * ValidateEncFragment also passes to OwnerStoreLookup and OwnerFactoryLookup.
 */
package com.evlanix.photos.android.user.ui;



/**
 * An owner that is not an androidx.lifecycle.HasDefaultViewModelProviderFactory has no extras of its own, so androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE is
 * returned for it.
 */
public final class OwnerExtrasLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.Lazy lazyOwner;

    public OwnerExtrasLookup(kotlin.Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        // The first getValue() on that lazy computes the owner, so whichever of the three lookups
        // runs first triggers it; a value that is not a ViewModelStoreOwner fails here with
        // ClassCastException.
        androidx.lifecycle.ViewModelStoreOwner storeOwner = ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue());
        androidx.lifecycle.HasDefaultViewModelProviderFactory factoryOwner;
        if (storeOwner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            factoryOwner = (androidx.lifecycle.HasDefaultViewModelProviderFactory) storeOwner;
        } else {
            factoryOwner = null;
        }
        return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }
}

/*
 * Supplies ValidateEncViewModel's store by reading the shared lazy owner, computing it on first
 * use, and returning that owner's ViewModelStore.
 */
package com.evlanix.photos.android.user.ui;


public final class OwnerStoreLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.Lazy lazyOwner;

    public OwnerStoreLookup(kotlin.Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        return ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue()).getViewModelStore();
    }
}

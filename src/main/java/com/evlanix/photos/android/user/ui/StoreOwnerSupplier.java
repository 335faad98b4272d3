/*
 * Returns the ViewModelStore of the owner held by the shared Lazy, so view models created with it
 * live and are cleared with that owner; in ForgotPasswordFragment that owner is the fragment
 * itself.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class StoreOwnerSupplier extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public StoreOwnerSupplier(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        return ((androidx.lifecycle.ViewModelStoreOwner) this.lazyOwner.getValue()).getViewModelStore();
    }
}

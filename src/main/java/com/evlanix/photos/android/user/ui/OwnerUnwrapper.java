package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class OwnerUnwrapper extends Lambda implements Function0 {
    public final Function0 ownerSupplier;

    public OwnerUnwrapper(Function0 ownerSupplier) {
        super(0);
        this.ownerSupplier = ownerSupplier;
    }

    @Override
    public final Object invoke() {
        // If the supplied object is not a androidx.lifecycle.ViewModelStoreOwner, this cast throws ClassCastException.
        return (androidx.lifecycle.ViewModelStoreOwner) this.ownerSupplier.invoke();
    }
}

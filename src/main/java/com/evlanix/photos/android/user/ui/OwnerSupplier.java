/*
 * Returns the fragment it was built with, giving OwnerUnwrapper the object it casts into the
 * ViewModelStoreOwner that scopes fragment-level view models.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class OwnerSupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;

    public OwnerSupplier(androidx.fragment.app.Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment;
    }
}

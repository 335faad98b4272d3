/*
 * Invokes the wrapped supplier and casts its result to ViewModelStoreOwner, throwing
 * ClassCastException for anything else. SettingsFragment wraps it in a Lazy, so the owner is
 * resolved once and then reused.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DelegatedViewModelStoreSupplier extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    public final Function0 supplier;

    public DelegatedViewModelStoreSupplier(Function0 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.supplier.invoke();
    }
}

/*
 * Returns the view-model store of the shared lazy owner. Reading the lazy resolves that owner on
 * first use, and the cast throws if it is not a store owner.
 */
package com.evlanix.photos.android.settings.dialogs;

import kotlin.Lazy;
import androidx.lifecycle.ViewModelStoreOwner;


import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StoreProvider extends Lambda implements Function0 {
    public final Lazy owner;

    public StoreProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return ((ViewModelStoreOwner) this.owner.getValue()).getViewModelStore();
    }
}

/*
 * Returns the ViewModelStore of the owner in the shared Lazy; FilterListFragment passes it to
 * createViewModelLazy, so the FilterViewModel is kept in that owner's store.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.Lazy;


import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Lazy $owner$delegate;

    public ViewModelStoreProvider(Lazy lazyViewModelOwner) {
        super(0);
        this.$owner$delegate = lazyViewModelOwner;
    }

    @Override
    public final Object invoke() {
        return ((ViewModelStoreOwner) this.$owner$delegate.getValue()).getViewModelStore();
    }
}

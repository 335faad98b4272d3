/*
 * Returns the ViewModelStore of the owner held in a shared lazy. The store therefore belongs to
 * the same owner that the extras and factory producers read from that lazy.
 */
package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {

    public final Lazy lazyOwner;

    public ViewModelStoreProvider(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        // The first call resolves the lazy owner, and later calls reuse it.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) lazyOwner.getValue();
        return owner.getViewModelStore();
    }
}

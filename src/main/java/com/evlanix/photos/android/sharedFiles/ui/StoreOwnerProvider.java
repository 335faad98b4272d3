/*
 * Wraps another zero-argument function and returns its result cast to ViewModelStoreOwner, so a
 * result of any other type fails here. The fragment wraps this in LazyKt.lazy, so it runs at most
 * once per fragment.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider extends Lambda implements Function0 {
    public final Function0 ownerProvider;

    public StoreOwnerProvider(Function0 function0) {
        super(0);
        this.ownerProvider = function0;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.ownerProvider.invoke();
    }
}

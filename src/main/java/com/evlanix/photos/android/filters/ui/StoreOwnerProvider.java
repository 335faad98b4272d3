package com.evlanix.photos.android.filters.ui;

import functions.Function0;

import jvminternal.Lambda2;

import lifecycle.ViewModelStoreOwner;

public final class StoreOwnerProvider extends Lambda2 implements Function0 {
    public final Function0 $ownerProducer;

    public StoreOwnerProvider(Function0 ownerProducer) {
        super(0);
        this.$ownerProducer = ownerProducer;
    }

    /**
     * Calls the producer only when needed. The cast throws if the producer returns something that
     * is not a ViewModelStoreOwner.
     */
    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) this.$ownerProducer.invoke();
    }
}

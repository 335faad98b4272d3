package com.evlanix.photos.android.settings.dialogs;

import lifecycle.StoreOwner;

import functions.Function0;

import internal.Lambda2;

public final class OwnerSupplier extends Lambda2 implements Function0 {
    public final Function0 ownerProducer;

    public OwnerSupplier(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override // functions.Function0
    public final Object invoke() {
        // The cast fails if the producer returns something that is not a StoreOwner.
        return (StoreOwner) this.ownerProducer.invoke();
    }
}

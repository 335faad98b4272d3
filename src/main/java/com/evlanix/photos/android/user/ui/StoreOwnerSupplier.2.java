package com.evlanix.photos.android.user.ui;

import q4.g0_2;

/**
 * The result is cast to q4.g0_2, so a supplier returning anything else fails on the first lazy
 * read.
 */
public final class StoreOwnerSupplier extends tl.m_2 implements sl.a_2 {
    public final sl.a_2 supplier;

    public StoreOwnerSupplier(sl.a_2 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final Object f() {
        return (g0_2) this.supplier.f();
    }
}

package com.evlanix.photos.android.user.ui;

import l4.z0_2;

import q4.g0_2;

/**
 * An owner that is not an androidx.lifecycle.f_2 has no extras of its own, so r4.a_2.a_3.b is
 * returned for it.
 */
public final class OwnerExtrasLookup extends tl.m_2 implements sl.a_2 {
    public final hl.e_2 lazyOwner;

    public OwnerExtrasLookup(hl.e_2 lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object f() {
        g0_2 storeOwner = z0_2.a(this.lazyOwner);
        androidx.lifecycle.f_2 factoryOwner;
        if (storeOwner instanceof androidx.lifecycle.f_2) {
            factoryOwner = (androidx.lifecycle.f_2) storeOwner;
        } else {
            factoryOwner = null;
        }
        return factoryOwner != null ? factoryOwner.s() : r4.a_2.a_3.b;
    }
}

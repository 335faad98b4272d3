package com.evlanix.photos.android.user.ui;

import l4.z0_2;

/**
 * Reads the store from the owner held in the lazy, resolving that owner on first use.
 */
public final class OwnerStoreLookup extends tl.m_2 implements sl.a_2 {
    public final hl.e_2 lazyOwner;

    public OwnerStoreLookup(hl.e_2 lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object f() {
        return z0_2.a(this.lazyOwner).y();
    }
}

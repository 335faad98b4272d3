package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.d0_2;

import l4.z0_2;

import q4.g0_2;

/**
 * Prefers the owner's own factory, and falls back to the fragment host's default factory when the
 * owner is not an f_2 or its r() gives null.
 */
public final class OwnerFactoryLookup extends tl.m_2 implements sl.a_2 {
    public final l4.p_2 fragmentHost;
    public final hl.e_2 lazyOwner;

    public OwnerFactoryLookup(l4.p_2 fragmentHost, hl.e_2 lazyOwner) {
        super(0);
        this.fragmentHost = fragmentHost;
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
        d0_2.b_2 factory;
        if (factoryOwner != null) {
            factory = factoryOwner.r();
            if (factory != null) {
                return factory;
            }
        }
        factory = this.fragmentHost.r();
        tl.l_2.e(factory, "defaultViewModelProviderFactory");
        return factory;
    }
}

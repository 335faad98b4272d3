package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.f_2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import l4.z0_2;

import q4.g0_2;

public final class OwnerExtrasSupplier extends Lambda implements Function0 {
    public final Lazy lazyOwner;

    public OwnerExtrasSupplier(Lazy lazyOwner) {
        super(0);
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        g0_2 owner = z0_2.a(this.lazyOwner);
        f_2 factoryOwner = null;
        // An owner that is not an f_2 falls back to r4.a_2.a_3.b instead of failing.
        if (owner instanceof f_2) {
            factoryOwner = (f_2) owner;
        }
        return factoryOwner != null ? factoryOwner.s() : r4.a_2.a_3.b;
    }
}

package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.f_2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import l4.p_2;
import l4.z0_2;

import q4.g0_2;

public final class FactorySupplier extends Lambda implements Function0 {
    public final p_2 fragment;
    public final Lazy lazyOwner;

    /**
     * Prefers the owner's own factory. Falls back to the fragment's when the owner is not an f_2
     * or returns null; a null fallback throws.
     */
    @Override
    public final Object invoke() {
        g0_2 owner = z0_2.a(this.lazyOwner);
        f_2 factoryOwner = owner instanceof f_2 ? (f_2) owner : null;
        d0_2.b_2 factory;
        if (factoryOwner != null) {
            factory = factoryOwner.r();
            if (factory != null) {
                return factory;
            }
        }
        factory = this.fragment.r();
        Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public FactorySupplier(p_2 fragment, Lazy lazyOwner) {
        super(0);
        this.fragment = fragment;
        this.lazyOwner = lazyOwner;
    }
}

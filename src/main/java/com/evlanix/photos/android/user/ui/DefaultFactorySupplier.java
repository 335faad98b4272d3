package com.evlanix.photos.android.user.ui;

import androidx.lifecycle.d0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import l4.p_2;

public final class DefaultFactorySupplier extends Lambda implements Function0 {
    public final p_2 fragment;

    public DefaultFactorySupplier(p_2 fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        d0_2.b_2 defaultViewModelProviderFactory = this.fragment.t0().r();
        // A null factory throws here, with a clear message, instead of failing later during view
        // model creation.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}

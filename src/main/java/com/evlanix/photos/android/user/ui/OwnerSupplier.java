package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import l4.p_2;

/**
 * Returns the fragment itself, making it the owner for its own view model scope.
 */
public final class OwnerSupplier extends Lambda implements Function0 {
    public final p_2 fragment;

    public OwnerSupplier(p_2 fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment;
    }
}

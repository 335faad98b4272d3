package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import l4.p_2;

/**
 * Supplies the hosting activity's store, so the view model is shared beyond this fragment.
 */
public final class ViewModelStoreSupplier extends Lambda implements Function0 {
    public final p_2 fragment;

    public ViewModelStoreSupplier(p_2 fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.t0().y();
    }
}

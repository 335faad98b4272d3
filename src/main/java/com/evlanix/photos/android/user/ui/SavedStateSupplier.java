package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import l4.p_2;

/**
 * Supplies extras from the same activity whose store ViewModelStoreSupplier returns.
 */
public final class SavedStateSupplier extends Lambda implements Function0 {
    public final p_2 fragment;

    public SavedStateSupplier(p_2 fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.t0().s();
    }
}

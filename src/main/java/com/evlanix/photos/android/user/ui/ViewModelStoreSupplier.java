/*
 * Returns the hosting activity's ViewModelStore, so a view model kept there outlives this fragment
 * and is shared with other fragments that use the activity's store.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class ViewModelStoreSupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;

    public ViewModelStoreSupplier(androidx.fragment.app.Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.requireActivity().getViewModelStore();
    }
}

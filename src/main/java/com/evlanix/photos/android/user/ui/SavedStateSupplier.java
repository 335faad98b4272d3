/*
 * Returns the hosting activity's default CreationExtras and pairs with ViewModelStoreSupplier and
 * DefaultFactorySupplier to create activity-scoped view models; requireActivity throws when the
 * fragment is unattached.
 */
package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class SavedStateSupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;

    public SavedStateSupplier(androidx.fragment.app.Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}

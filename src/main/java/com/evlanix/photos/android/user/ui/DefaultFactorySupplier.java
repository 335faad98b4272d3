/*
 * Returns the hosting activity's default ViewModelProvider.Factory each time it is invoked, so
 * view models requested with it are created by the activity's factory rather than the fragment's.
 */
package com.evlanix.photos.android.user.ui;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


public final class DefaultFactorySupplier extends Lambda implements Function0 {
    public final androidx.fragment.app.Fragment fragment;

    public DefaultFactorySupplier(androidx.fragment.app.Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        androidx.lifecycle.ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}

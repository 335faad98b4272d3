/*
 * Supplies the hosting activity's default ViewModel factory, which PermissionDeniedFragment uses
 * for its activity-scoped MainViewModel.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainFactoryProvider extends Lambda implements Function0 {

    public final Fragment fragment;

    public MainFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // requireActivity throws IllegalStateException when the fragment is detached, so this
        // works only while it is attached.
        ViewModelProvider.Factory defaultViewModelProviderFactory = fragment.requireActivity().getDefaultViewModelProviderFactory();
        // A null factory throws here instead of reaching the ViewModel lazy.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}

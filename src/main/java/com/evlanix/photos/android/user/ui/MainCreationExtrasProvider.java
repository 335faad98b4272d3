/*
 * Returns the hosting activity's default creation extras for a fragment's activity-scoped
 * ViewModel. requireActivity throws if the fragment is not attached.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainCreationExtrasProvider extends Lambda implements Function0 {

    public final Fragment fragment;

    public MainCreationExtrasProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}

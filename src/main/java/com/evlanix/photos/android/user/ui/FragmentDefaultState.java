/*
 * Returns the default creation extras of the fragment's host activity, not of the fragment, each
 * time it is invoked; requireActivity throws if the fragment is detached.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentDefaultState extends Lambda implements Function0 {

    public final Fragment fragment;

    public FragmentDefaultState(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}

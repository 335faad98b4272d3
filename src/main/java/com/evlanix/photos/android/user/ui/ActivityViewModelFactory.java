/*
 * Returns the host activity's default ViewModelProvider.Factory each time it is invoked, so view
 * models built through this supplier use the activity's factory; requireActivity throws when no
 * activity is attached.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactory extends Lambda implements Function0 {

    public final Fragment fragment;

    public ActivityViewModelFactory(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory = fragment.requireActivity().getDefaultViewModelProviderFactory();
        return factory;
    }
}

/*
 * Supplies the hosting activity's default ViewModelProvider.Factory, used as AuthViewModel's
 * factory step in ValidateEncFragment.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the requireActivity() host's default factory, the one paired with FragmentViewModelStore and
 * FragmentCreationExtras.
 */
public final class FragmentViewModelFactory extends Lambda implements Function0 {
    public final Fragment fragmentHost;

    public FragmentViewModelFactory(Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        // The factory comes from requireActivity(), not from the fragment itself, and is read
        // afresh on each invoke; a detached fragment makes requireActivity() throw
        // IllegalStateException.
        ViewModelProvider.Factory factory = this.fragmentHost.requireActivity().getDefaultViewModelProviderFactory();
        tl.l_2.e(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }
}

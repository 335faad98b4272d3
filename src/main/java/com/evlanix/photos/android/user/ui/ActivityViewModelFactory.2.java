/*
 * Supplies the default ViewModelProvider.Factory of the activity hosting the wrapped fragment,
 * used as MainViewModel's factory step in ValidateEncFragment.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Same lookup as FragmentViewModelFactory: the requireActivity() host's default factory.
 */
public final class ActivityViewModelFactory extends Lambda implements Function0 {
    public final Fragment fragmentHost;

    public ActivityViewModelFactory(Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        // Read afresh on each invoke and never cached here; requireActivity() throws
        // IllegalStateException if the fragment is not attached at that moment.
        ViewModelProvider.Factory factory = this.fragmentHost.requireActivity().getDefaultViewModelProviderFactory();
        tl.l_2.e(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }
}

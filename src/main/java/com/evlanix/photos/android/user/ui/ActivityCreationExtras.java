/*
 * Supplies the creation extras of the activity hosting the wrapped fragment, as the lazy extras
 * step handed to createViewModelLazy for MainViewModel.
 */
package com.evlanix.photos.android.user.ui;

/**
 * Same lookup as FragmentCreationExtras, since both go through requireActivity().
 */
public final class ActivityCreationExtras extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final androidx.fragment.app.Fragment fragmentHost;

    public ActivityCreationExtras(androidx.fragment.app.Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        // requireActivity() throws IllegalStateException while the fragment is detached.
        return this.fragmentHost.requireActivity().getDefaultViewModelCreationExtras();
    }
}

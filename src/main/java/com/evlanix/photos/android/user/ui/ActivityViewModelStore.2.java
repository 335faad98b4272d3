/*
 * Supplies the ViewModelStore of the activity hosting the wrapped fragment, the store step for
 * MainViewModel in ValidateEncFragment.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Same lookup as FragmentViewModelStore, since both go through requireActivity().
 */
public final class ActivityViewModelStore extends Lambda implements Function0 {
    public final Fragment fragmentHost;

    public ActivityViewModelStore(Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        // requireActivity() throws IllegalStateException while the fragment is detached.
        return this.fragmentHost.requireActivity().getViewModelStore();
    }
}

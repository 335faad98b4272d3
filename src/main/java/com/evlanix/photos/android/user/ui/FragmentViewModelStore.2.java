package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the ViewModel store of the requireActivity() host, shared by every lookup through that host.
 */
public final class FragmentViewModelStore extends Lambda implements Function0 {
    public final Fragment fragmentHost;

    public FragmentViewModelStore(Fragment fragmentHost) {
        super(0);
        this.fragmentHost = fragmentHost;
    }

    @Override
    public final Object invoke() {
        return this.fragmentHost.requireActivity().getViewModelStore();
    }
}

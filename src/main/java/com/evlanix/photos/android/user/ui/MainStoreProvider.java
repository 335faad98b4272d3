/*
 * Returns the hosting activity's ViewModelStore. PermissionDeniedFragment's MainViewModel is
 * therefore shared with the activity and with any other fragment of it that asks for the same
 * class.
 */
package com.evlanix.photos.android.user.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainStoreProvider extends Lambda implements Function0 {

    public final Fragment fragment;

    public MainStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getViewModelStore();
    }
}

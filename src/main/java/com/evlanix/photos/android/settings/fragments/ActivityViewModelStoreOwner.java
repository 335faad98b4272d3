/*
 * Returns the hosting activity's default CreationExtras when invoked. SettingsFragment passes it
 * as the extras producer for MainViewModel, next to the activity store and factory;
 * requireActivity throws if the fragment is detached.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreOwner extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Fragment fragment;

    public ActivityViewModelStoreOwner(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}

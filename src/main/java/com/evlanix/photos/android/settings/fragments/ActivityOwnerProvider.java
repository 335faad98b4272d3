/*
 * Supplies the fragment given to its constructor each time it is invoked; SettingsFragment wraps
 * it in a Lazy so the fragment itself becomes the ViewModelStoreOwner for SettingsViewModel.
 */
package com.evlanix.photos.android.settings.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityOwnerProvider extends Lambda<Fragment> implements Function0<Fragment> {
    public final Fragment fragment;

    public ActivityOwnerProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}

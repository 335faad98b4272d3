/*
 * Returns the fragment it was built with as the ViewModelStoreOwner, so FilterListFragment's
 * FilterViewModel is scoped to that fragment and not to its activity.
 */
package com.evlanix.photos.android.filters.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements Function0 {
    public final Fragment $this_viewModels;

    public OwnerProvider(Fragment fragment) {
        super(0);
        this.$this_viewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return this.$this_viewModels;
    }
}

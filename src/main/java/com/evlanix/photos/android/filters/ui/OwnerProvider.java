package com.evlanix.photos.android.filters.ui;

import fragments.FragmentHost;

import functions.Function0;

import jvminternal.Lambda2;

/**
 * Supplies the fragment itself as the store owner, which scopes the view model to this fragment.
 */
public final class OwnerProvider extends Lambda2 implements Function0 {
    public final FragmentHost $this_viewModels;

    public OwnerProvider(FragmentHost fragment) {
        super(0);
        this.$this_viewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return this.$this_viewModels;
    }
}

package com.evlanix.photos.android.sharedFiles.ui;

import l4.Fragment;

import sl.Function0;

import tl.Lambda;

/**
 * Supplies the fragment as the owner the view model is scoped to. Every call returns the same
 * instance.
 */
public final class OwnerProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public OwnerProvider(Fragment fragmentHost) {
        super(0);
        this.fragment = fragmentHost;
    }

    @Override
    public final Object invoke() {
        return this.fragment;
    }
}

package com.evlanix.photos.android.settings.dialogs;

import fragment.FragmentHost;

import functions.Function0;

import internal.Lambda2;

/**
 * Supplies the stored host fragment as the owner for view model lookup.
 */
public final class OwnerProvider extends Lambda2 implements Function0 {
    public final FragmentHost host;

    public OwnerProvider(FragmentHost host) {
        super(0);
        this.host = host;
    }

    @Override // functions.Function0
    public final Object invoke() {
        return this.host;
    }
}

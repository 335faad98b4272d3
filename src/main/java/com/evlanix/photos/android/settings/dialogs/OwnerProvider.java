/*
 * Hands back the host fragment itself, so the fragment becomes the store owner and the view model
 * is scoped to it.
 */
package com.evlanix.photos.android.settings.dialogs;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements Function0 {
    public final Fragment host;

    public OwnerProvider(Fragment host) {
        super(0);
        this.host = host;
    }

    @Override
    public final Object invoke() {
        return this.host;
    }
}

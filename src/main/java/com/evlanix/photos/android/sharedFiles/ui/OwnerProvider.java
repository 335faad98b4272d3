/*
 * Zero-argument function that returns the fragment it was built with, which the view-model lazy
 * then uses as its store owner.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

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

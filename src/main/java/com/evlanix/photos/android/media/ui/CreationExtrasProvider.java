package com.evlanix.photos.android.media.ui;

import androidx.activity.callbacks.k_2;

import sl.a_2;

import tl.m_2;

/**
 * Creation extras producer given to ViewModelLazy by GalleryActivity; read only when the view
 * model is first created.
 */
public final class CreationExtrasProvider extends m_2 implements a_2 {
    public final k_2 activity;
    public CreationExtrasProvider(k_2 activity) {
        super(0);
        this.activity = activity;
    }
    @Override
    public final Object f() {
        return activity.s();
    }
}

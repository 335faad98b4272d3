package com.evlanix.photos.android.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import tl.l_2;

/**
 * A GridLayoutManager built from XML attributes. Its only change is that Q0 returns false.
 */
public final class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        l_2.f(context, "context");
        l_2.f(attributeSet, "attrs");
    }

    /**
     * Always returns false, whatever GridLayoutManager would return.
     */
    @Override
    public final boolean Q0() {
        return false;
    }
}

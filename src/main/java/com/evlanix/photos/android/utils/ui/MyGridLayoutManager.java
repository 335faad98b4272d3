/*
 * Grid layout manager with only the four-argument XML constructor, which passes context,
 * attributes and style values straight to GridLayoutManager.
 */
package com.evlanix.photos.android.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * A GridLayoutManager built from XML attributes. Its only change is that supportsPredictiveItemAnimations returns false.
 */
public final class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        // A null context or attrs throws, but only after the superclass has already received them.
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

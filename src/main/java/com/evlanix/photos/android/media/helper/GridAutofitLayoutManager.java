/*
 * Provides a GridLayoutManager built with a span count of 1, whose layout pass is the parent's own
 * after null checks on its arguments.
 */
package com.evlanix.photos.android.media.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridAutofitLayoutManager extends GridLayoutManager {
    /**
     * Layout is left unchanged to GridLayoutManager; both arguments first go through Intrinsics.checkNotNullParameter.
     */
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(recycler, "recycler");
        Intrinsics.checkNotNullParameter(state, "state");
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Protected, so only subclasses or code in this package can build one. It passes a null
     * Context and a span count of 1 to GridLayoutManager.
     */
    protected GridAutofitLayoutManager() {
        super(null, 1);
    }
}

package com.evlanix.photos.android.media.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tl.l_2;

public final class GridAutofitLayoutManager extends GridLayoutManager {
    /**
     * Layout is left unchanged to GridLayoutManager; both arguments first go through l_2.f.
     */
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        l_2.f(recycler, "recycler");
        l_2.f(state, "state");
        super.onLayoutChildren(recycler, state);
    }

    protected GridAutofitLayoutManager() {
        super(null, 0);
    }
}

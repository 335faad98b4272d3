/*
 * Adapter observer that resets the fast scroller's cachedScrollRange to 0 when items are inserted
 * or the whole data set changes. Removals, moves and range changes go to the superclass methods,
 * which do nothing.
 */
package imageloader;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

/**
 * A full data change and an inserted range both set cachedScrollRange to 0.
 */
public final class ScrollerAdapterObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public final void onChanged() {
        this.scroller.cachedScrollRange = 0;
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        this.scroller.cachedScrollRange = 0;
    }

    public ScrollerAdapterObserver(RecyclerViewFastScroller scroller) {
        super();
        this.scroller = scroller;
    }

    /**
     * Assigned once in the constructor; both callbacks write through it.
     */
    public final RecyclerViewFastScroller scroller;


}

/*
 * Forwards each scroll of a RecyclerView to the fast scroller so its handle follows the list. dx
 * and dy go unused because the scroller is given the view itself.
 */
package imageloader;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

/**
 * Keeps the fast scroller's handle in step with the list's scrolling.
 */
public final class ScrollerScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerViewFastScroller scroller;

    public ScrollerScrollListener(RecyclerViewFastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scroller.onRecyclerScrolled(recyclerView);
    }
}

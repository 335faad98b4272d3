/*
 * Receives pinch gestures from the grid view and asks the fragment to change the column count of
 * the layout manager this listener was built with, within bounds that depend on orientation.
 */
package app.gallery;

import android.content.res.Configuration;
import androidx.recyclerview.widget.GridLayoutManager;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.utils.ui.MyGridLayoutManager;
import com.evlanix.photos.android.utils.ui.MyRecyclerView;

/**
 * Gates pinch-zoom steps by the grid's span count. Zoom in only while it is below 5 in portrait or
 * 10 otherwise; zoom out only while it is above 2 or 4.
 */
public final class ZoomGestureListener implements MyRecyclerView.ZoomListener {
    public final GalleryFragment fragment;
    /**
     * This must be the manager attached to the grid, since the span count is read from it and the
     * same object is passed to the fragment to change.
     */
    public final MyGridLayoutManager layoutManager;

    public ZoomGestureListener(GalleryFragment galleryFragment, MyGridLayoutManager myGridLayoutManager) {
        this.fragment = galleryFragment;
        this.layoutManager = myGridLayoutManager;
    }

    @Override
    public final void onZoomIn() {
        // Any orientation other than portrait, undefined included, takes the
        // wider landscape bounds.
        if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            // Example: in portrait a span count of 4 passes and increaseSpanCount runs; at 5 the
            // gesture is ignored.
            if (gridLayoutManager.getSpanCount() < 5) {
                this.fragment.increaseSpanCount(gridLayoutManager);
            }
        } else {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.getSpanCount() < 10) {
                this.fragment.increaseSpanCount(gridLayoutManager);
            }
        }
    }

    @Override
    public final void onZoomOut() {
        // Orientation is read on every gesture, so rotating between pinches switches bounds
        // without rebuilding the listener.
        if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.getSpanCount() > 2) {
                this.fragment.decreaseSpanCount(gridLayoutManager);
            }
        } else {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            // Example: in landscape a span count of 5 may shrink, while 4 stays as it is.
            if (gridLayoutManager.getSpanCount() > 4) {
                this.fragment.decreaseSpanCount(gridLayoutManager);
            }
        }
    }
}

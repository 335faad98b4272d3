package app.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.utils.ui.MyGridLayoutManager;
import com.evlanix.photos.android.utils.ui.MyRecyclerView;

/**
 * Gates pinch-zoom steps by the layout manager's H. Zoom in only while H is below 5 in portrait or
 * 10 otherwise; zoom out only while it is above 2 or 4.
 */
public final class ZoomGestureListener implements MyRecyclerView.ZoomListener {
    public final GalleryFragment fragment;
    public final MyGridLayoutManager layoutManager;

    public ZoomGestureListener(GalleryFragment galleryFragment, MyGridLayoutManager myGridLayoutManager) {
        this.fragment = galleryFragment;
        this.layoutManager = myGridLayoutManager;
    }

    @Override
    public final void onZoomIn() {
        // 1 is Configuration.ORIENTATION_PORTRAIT. Any other value, undefined included, takes the
        // wider landscape bounds.
        if (this.fragment.getResources().getConfiguration().orientation == 1) {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.H < 5) {
                GalleryFragment.zoomIn(this.fragment, gridLayoutManager);
            }
        } else {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.H < 10) {
                GalleryFragment.zoomIn(this.fragment, gridLayoutManager);
            }
        }
    }

    /**
     * Lower bounds mirror onZoomIn, so each orientation keeps its own range.
     */
    @Override
    public final void onZoomOut() {
        if (this.fragment.getResources().getConfiguration().orientation == 1) {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.H > 2) {
                GalleryFragment.zoomOut(this.fragment, gridLayoutManager);
            }
        } else {
            GridLayoutManager gridLayoutManager = this.layoutManager;
            if (gridLayoutManager.H > 4) {
                GalleryFragment.zoomOut(this.fragment, gridLayoutManager);
            }
        }
    }
}

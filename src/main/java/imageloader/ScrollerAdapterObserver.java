package imageloader;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

/**
 * A full data change and range callback f both set cachedScrollRange to 0.
 */
public final class ScrollerAdapterObserver extends RecyclerView.g_2 {

    @Override
    public final void a() {
        this.scroller.cachedScrollRange = 0;
    }

    @Override
    public final void f(int positionStart, int itemCount) {
        this.scroller.cachedScrollRange = 0;
    }

    public ScrollerAdapterObserver(RecyclerViewFastScroller scroller) {
        super();
        this.scroller = scroller;
    }

    public final RecyclerViewFastScroller scroller;


}

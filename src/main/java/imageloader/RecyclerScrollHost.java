/*
 * Adapter that lets callers read and write MyRecyclerView's scrollFactor field, and read its
 * scrollListener, through the ScrollHost interface. Every call works directly on the wrapped
 * view's fields, so this class holds no state of its own.
 */
package imageloader;

import com.evlanix.photos.android.utils.ui.MyRecyclerView;

public final class RecyclerScrollHost implements MyRecyclerView.ScrollHost {

    public final MyRecyclerView recyclerView;

    @Override
    public final float getScrollFactor() {
        return this.recyclerView.scrollFactor;
    }

    @Override
    public final void setScrollFactor(float factor) {
        this.recyclerView.scrollFactor = factor;
    }

    @Override
    public final MyRecyclerView.ScrollListener getScrollListener() {
        return this.recyclerView.scrollListener;
    }

    public RecyclerScrollHost(MyRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }
}

package imageloader;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import sl.a_2;

import tl.m_2;

public final class FastScrollerFactory extends m_2 implements a_2 {

    public final RecyclerViewFastScroller scroller;

    /**
     * Builds a new listener on every call; nothing is kept between calls.
     */
    @Override
    public final Object f() {
        return new ScrollerScrollListener(this.scroller);
    }

    public FastScrollerFactory(RecyclerViewFastScroller scroller) {
        super(0);
        this.scroller = scroller;
    }
}

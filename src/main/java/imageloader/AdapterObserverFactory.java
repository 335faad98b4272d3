package imageloader;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import sl.a_2;

import tl.m_2;

public final class AdapterObserverFactory extends m_2 implements a_2 {

    public final RecyclerViewFastScroller scroller;

    /**
     * Builds a new observer on every call; nothing is kept between calls.
     */
    @Override
    public final Object f() {
        return new ScrollerAdapterObserver(this.scroller);
    }

    public AdapterObserverFactory(RecyclerViewFastScroller scroller) {
        super(0);
        this.scroller = scroller;
    }
}

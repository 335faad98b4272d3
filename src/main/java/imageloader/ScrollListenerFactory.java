/*
 * Kotlin function object with no arguments that returns a new ScrollerScrollListener for the
 * stored scroller on each invoke, so every call gives a separate listener.
 */
package imageloader;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ScrollListenerFactory extends Lambda implements Function0 {

    public final RecyclerViewFastScroller scroller;

    @Override
    public final Object invoke() {
        return new ScrollerScrollListener(this.scroller);
    }

    public ScrollListenerFactory(RecyclerViewFastScroller scroller) {
        super(0);
        this.scroller = scroller;
    }
}

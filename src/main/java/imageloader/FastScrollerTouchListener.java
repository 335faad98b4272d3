/*
 * Touch listener that passes every MotionEvent to the static RecyclerViewFastScroller.handleTouch
 * together with its scroller, and returns that result as whether the event was consumed.
 */
package imageloader;

import android.view.MotionEvent;
import android.view.View;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

public final class FastScrollerTouchListener implements View.OnTouchListener {

    public final RecyclerViewFastScroller scroller;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return RecyclerViewFastScroller.handleTouch(this.scroller, event);
    }

    public FastScrollerTouchListener(RecyclerViewFastScroller scroller) {
        super();
        this.scroller = scroller;
    }
}

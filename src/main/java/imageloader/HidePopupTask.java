/*
 * Runnable that hides the scroller's popup text view by passing it, with false, to setViewVisible.
 */
package imageloader;

import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

public final class HidePopupTask implements Runnable {

    public final RecyclerViewFastScroller scroller;

    @Override
    public final void run() {
        this.scroller.setViewVisible(this.scroller.getPopupTextView(), false);
    }

    public HidePopupTask(RecyclerViewFastScroller scroller) {
        super();
        this.scroller = scroller;
    }
}

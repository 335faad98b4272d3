/*
 * Turns finger movement into range selection over a RecyclerView. The owner sets start and
 * isActive. While active, the listener intercepts touches, and each move stores the finger point,
 * starts or stops edge auto-scroll and calls updateRange, which checks or unchecks only the
 * positions whose membership changed. A main-thread runnable repeats the scroll and the range
 * update every 25 ms while scrollDistance is nonzero.
 */
package app.touch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.selection.SelectionCallback;

/**
 * Drag selection over the grid: once made active at a position (a long press), moving the finger
 * checks every selectable item between that position and the one under the finger and unchecks
 * those the range leaves; near the top or bottom edge the list scrolls by itself.
 */
public final class MediaTouchListener implements RecyclerView.OnItemTouchListener {
    public final Handler scrollHandler = new Handler(Looper.getMainLooper());
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A zero distance ends the loop without reposting, so setting the distance to zero
            // stops scrolling even when a run is already queued.
            if (recyclerView != null && scrollDistance != 0) {
                recyclerView.scrollBy(0, scrollDistance);
                // The range is re-evaluated after each scroll because different items now sit
                // under the finger, which has not moved.
                updateRange(lastX, lastY);
                scrollHandler.postDelayed(this, 25);
            }
        }
    };
    public final SelectionCallback callback;
    private final int hotspotHeight;
    public boolean isActive;
    public int start = -1;
    public int end = -1;
    public int lastStart = -1;
    public int lastEnd = -1;
    public boolean inTopSpot;
    public boolean inBottomSpot;
    private RecyclerView recyclerView;
    private int scrollDistance;
    private float lastX;
    private float lastY;

    public MediaTouchListener(Context context, SelectionCallback callback) {
        this.callback = callback;
        // Converts 56 dp to pixels; for example, density 2 gives a 112 px band at each edge.
        this.hotspotHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    /** Starts or stops the list scrolling by itself. */
    public void setAutoScroll(boolean scroll) {
        // Removing first keeps at most one pending run of the runnable.
        scrollHandler.removeCallbacks(scrollRunnable);
        if (scroll) {
            scrollHandler.post(scrollRunnable);
        } else {
            scrollDistance = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        // rv is remembered here because the runnable and updateRange need it outside the touch
        // callbacks.
        return isActive && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!isActive) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = e.getX();
                lastY = e.getY();
                if (lastY < hotspotHeight) {
                    inTopSpot = true;
                    // Speed grows with depth into the band. With a 112 px band and y = 12, the
                    // distance is -(int)(100 / 4) - 1 = -26 px per tick, and the extra 1 keeps it
                    // nonzero right at the band's edge.
                    scrollDistance = -(int) ((hotspotHeight - lastY) / 4) - 1;
                    if (!inBottomSpot) setAutoScroll(true);
                } else if (lastY > rv.getHeight() - hotspotHeight) {
                    inBottomSpot = true;
                    scrollDistance = (int) ((lastY - rv.getHeight() + hotspotHeight) / 4) + 1;
                    if (!inTopSpot) setAutoScroll(true);
                } else if (inTopSpot || inBottomSpot) {
                    inTopSpot = false;
                    inBottomSpot = false;
                    setAutoScroll(false);
                }
                updateRange(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isActive = false;
                inTopSpot = false;
                inBottomSpot = false;
                setAutoScroll(false);
                break;
            default:
                break;
        }
    }

    private void updateRange(float x, float y) {
        if (recyclerView == null || start == -1) {
            return;
        }
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        // An unchanged position leaves nothing to update.
        if (position == RecyclerView.NO_POSITION || position == end) {
            return;
        }
        end = position;
        int newStart = Math.min(start, end);
        int newEnd = Math.max(start, end);
        // Worked example: start is 5 and the last range is 5..9. A finger at 7 gives 5..7, so 8
        // and 9 are unchecked and 5..7 are left alone. A finger then at 3 gives 3..5, which
        // unchecks 6 and 7 and checks 3 and 4.
        if (lastStart != -1 && lastEnd != -1) {
            for (int i = lastStart; i <= lastEnd; i++) {
                if ((i < newStart || i > newEnd) && callback.isItemSelectable(i)) {
                    callback.onItemChecked(i, false);
                }
            }
        }
        for (int i = newStart; i <= newEnd; i++) {
            // On the first update lastStart is -1, so the whole new range is checked.
            if ((i < lastStart || i > lastEnd || lastStart == -1) && callback.isItemSelectable(i)) {
                callback.onItemChecked(i, true);
            }
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

/*
 * Builds a gray handle and a hidden popup label in code. When attached, it finds the first
 * RecyclerView under its parent and adds its scroll listener to it. onRecyclerScrolled keeps the
 * handle at the list's scroll fraction and moves an adapter data observer to whichever adapter the
 * list has. Touches on the handle go through handleTouch: a press stops the handle following the
 * list, each move calls drag to place the handle and scroll the list, and a release hides the
 * popup a second later. A cachedScrollRange of zero means the range must be measured again.
 */
package com.evlanix.photos.android.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.AdapterObserverFactory;
import imageloader.ScrollListenerFactory;
import imageloader.FastScrollerTouchListener;
import imageloader.HidePopupTask;
import imageloader.ScrollerAdapterObserver;
import imageloader.ScrollerScrollListener;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A drag handle beside the RecyclerView of its parent: dragging it scrolls the list to the same
 * fraction of its length and shows the adapter's label for that place in a popup.
 */
public class RecyclerViewFastScroller extends FrameLayout {

    /**
     * Told of a press, of each drag position (the clamped handle top and this view's height) and
     * of the release.
     */
    public interface HandleStateListener {
        void onEngaged();

        void onDragged(float y, int height);

        void onReleased();
    }

    /**
     * Implemented by the adapter, not set here. drag checks the adapter's type and shows the
     * returned text; null or empty text hides the popup.
     */
    public interface OnPopupTextUpdate {
        CharSequence onChange(int position);
    }

    public int cachedScrollRange;
    private final View handle;
    private final TextView popupTextView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> observedAdapter;
    private HandleStateListener handleStateListener;
    private final Lazy<ScrollerAdapterObserver> adapterObserver = LazyKt.lazy(new AdapterObserverFactory(this));
    private final Lazy<ScrollerScrollListener> scrollListener = LazyKt.lazy(new ScrollListenerFactory(this));
    private final HidePopupTask hidePopupTask = new HidePopupTask(this);

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp in pixels, truncated to an int. At density 2.75 it is 2, so the handle is 16 by
        // 96 pixels rather than 22 by 132.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GRAY);
        shape.setCornerRadius(4 * dp);
        handle = new View(context);
        handle.setBackground(shape);
        addView(handle, new LayoutParams(8 * dp, 48 * dp, Gravity.END | Gravity.TOP));
        popupTextView = new TextView(context);
        popupTextView.setTextColor(Color.WHITE);
        popupTextView.setBackgroundColor(Color.DKGRAY);
        popupTextView.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        popupTextView.setVisibility(View.GONE);
        LayoutParams popupParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        popupParams.rightMargin = 16 * dp;
        addView(popupTextView, popupParams);
        handle.setOnTouchListener(new FastScrollerTouchListener(this));
    }

    public final TextView getPopupTextView() {
        return popupTextView;
    }

    public final void setHandleStateListener(HandleStateListener listener) {
        handleStateListener = listener;
    }

    public final void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs only until a list is found. The search walks the parent's children depth-first
        // and takes the first RecyclerView, skipping the subtree of any fast scroller.
        if (recyclerView == null && getParent() instanceof ViewGroup) {
            recyclerView = findRecyclerView((ViewGroup) getParent());
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener.getValue());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering lets the adapter stop notifying this view. Clearing observedAdapter makes
        // the next scroll register again and re-measure the range.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(adapterObserver.getValue());
            observedAdapter = null;
        }
        super.onDetachedFromWindow();
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup && !(child instanceof RecyclerViewFastScroller)) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the handle to where the list now stands. */
    public final void onRecyclerScrolled(RecyclerView view) {
        RecyclerView.Adapter<?> adapter = view.getAdapter();
        // An adapter swap moves the observer to the new adapter and zeroes the cached range, since
        // the old range belonged to other content.
        if (adapter != null && adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(adapterObserver.getValue());
            }
            adapter.registerAdapterDataObserver(adapterObserver.getValue());
            observedAdapter = adapter;
            cachedScrollRange = 0;
        }
        if (cachedScrollRange == 0) {
            // The scrollable distance is the content range minus the visible extent; for example,
            // 5000 minus 1000 gives 4000.
            cachedScrollRange = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
        }
        // Nothing moves when the content fits (range zero or less) or while the handle is pressed,
        // so the list's own scroll events do not fight a drag.
        if (cachedScrollRange <= 0 || handle.isPressed()) {
            return;
        }
        // With an offset of 1000 and a range of 4000 the fraction is 0.25. In a 1048-pixel view
        // with a 48-pixel handle, the handle goes to 250. min keeps overscroll from pushing it
        // past the bottom.
        float fraction = Math.min(1f, view.computeVerticalScrollOffset() / (float) cachedScrollRange);
        handle.setY(fraction * (getHeight() - handle.getHeight()));
    }

    public static boolean handleTouch(RecyclerViewFastScroller scroller, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.handle.setPressed(true);
                // A pending hide from the last release is cancelled, so the popup stays visible
                // through the new drag.
                scroller.removeCallbacks(scroller.hidePopupTask);
                if (scroller.handleStateListener != null) {
                    scroller.handleStateListener.onEngaged();
                }
                scroller.drag(event.getRawY());
                // Returning true for the down event keeps the following moves and the release
                // coming to this handle.
                return true;
            case MotionEvent.ACTION_MOVE:
                scroller.drag(event.getRawY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scroller.handle.setPressed(false);
                if (scroller.handleStateListener != null) {
                    scroller.handleStateListener.onReleased();
                }
                // The posted task hides the popup one second after release, unless a new press
                // cancels it first.
                scroller.postDelayed(scroller.hidePopupTask, 1000);
                return true;
            default:
                return false;
        }
    }

    private void drag(float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // range is at least 1, so the division below never divides by zero when the handle is as
        // tall as this view.
        float range = Math.max(1, getHeight() - handle.getHeight());
        // rawY is in screen coordinates. Subtracting this view's screen top and half the handle's
        // height centres the handle on the finger. With top 200, handle 48 and rawY 724, the
        // handle top is 500, clamped to between 0 and range.
        float y = Math.max(0f, Math.min(range, rawY - location[1] - handle.getHeight() / 2f));
        handle.setY(y);
        popupTextView.setY(y);
        if (handleStateListener != null) {
            handleStateListener.onDragged(y, getHeight());
        }
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // With range 1000, y 500 and 90 items, the position is 45. A y equal to range gives 90,
        // capped to 89.
        int position = Math.min(count - 1, (int) (y / range * count));
        // scrollToPositionWithOffset with offset 0 puts the item at the top; other layout managers
        // only scroll it into view.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (adapter instanceof OnPopupTextUpdate) {
            CharSequence text = ((OnPopupTextUpdate) adapter).onChange(position);
            popupTextView.setText(text);
            setViewVisible(popupTextView, text != null && text.length() > 0);
        }
    }
}

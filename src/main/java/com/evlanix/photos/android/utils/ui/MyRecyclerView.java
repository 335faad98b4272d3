package com.evlanix.photos.android.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.AutoScrollTask;
import imageloader.RecyclerScrollHost;

/**
 * The gallery grid: a RecyclerView that reports pinch gestures as zoom steps and can scroll itself
 * while a drag selection holds a finger at its top or bottom edge.
 */
public class MyRecyclerView extends RecyclerView {

    /** Pinch steps: in shows more columns, out fewer. */
    public interface ZoomListener {
        void onZoomIn();

        void onZoomOut();
    }

    public interface ScrollListener {
    }

    /** Gives helpers the view's scroll factor and listener. */
    public interface ScrollHost {
        float getScrollFactor();

        void setScrollFactor(float factor);

        ScrollListener getScrollListener();
    }

    public boolean autoScrollUp;
    public boolean autoScrollDown;
    public int autoScrollStep = 20;
    public long autoScrollDelay = 25L;
    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    public final AutoScrollTask autoScrollTask = new AutoScrollTask(this);
    public float scrollFactor = 1f;
    public ScrollListener scrollListener;
    public final ScrollHost scrollHost = new RecyclerScrollHost(this);
    private ScaleGestureDetector scaleDetector;
    private ZoomListener zoomListener;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One zoom step per pinch gesture, once the scale has moved far enough. */
    public final void setupZoomListener(ZoomListener listener) {
        zoomListener = listener;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float scale = 1f;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                if (scale < 0.8f) {
                    zoomListener.onZoomIn();
                    scale = 1f;
                } else if (scale > 1.25f) {
                    zoomListener.onZoomOut();
                    scale = 1f;
                }
                return true;
            }
        });
    }

    /** Starts or stops scrolling by itself; up wins when both are set. */
    public final void setAutoScroll(boolean up, boolean down) {
        boolean running = autoScrollUp || autoScrollDown;
        autoScrollUp = up;
        autoScrollDown = down;
        if ((up || down) && !running) {
            autoScrollHandler.post(autoScrollTask);
        } else if (!up && !down) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Draws a gray thumb on the right edge of the list, with its top placed by how far the list has
 * scrolled, and lets a press near that edge take over scrolling. onInterceptTouchEvent claims such
 * a press and sets dragging. onTouchEvent then turns each touch's height into a fraction, and
 * scrollToFraction jumps to the item at that fraction and stores its section name. draw reads
 * dragging and sectionName to add a bubble beside the thumb, and lifting or cancelling the touch
 * clears both and redraws.
 */
package com.dordero.android.idriveonline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a fast scroll thumb along its right edge: dragging the thumb scrolls the list in
 * proportion, and while it is held a bubble shows the section name that a {@link SectionedAdapter} gives for
 * the position under it.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /**
     * The adapter may implement this as well; scrollToFraction asks it for the name of the item it
     * jumps to.
     */
    public interface SectionedAdapter {
        String getSectionName(int position);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb size in pixels, fixed from 8 and 48 density-independent units; the touch zone and the
     * bubble's layout are measured in multiples of thumbWidth.
     */
    private final float thumbWidth;
    private final float thumbHeight;
    /**
     * True from a claimed press on the edge until that touch ends; while true, onTouchEvent
     * bypasses normal scrolling.
     */
    private boolean dragging;
    /**
     * An empty name means draw shows no bubble.
     */
    private String sectionName = "";

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 8 * density;
        thumbHeight = 48 * density;
        thumbPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        // ViewGroups skip their own drawing by default; clearing that flag lets the draw pass that
        // paints the thumb run.
        setWillNotDraw(false);
    }

    private float scrollFraction() {
        // Scrollable distance is content height minus visible height; with range 2000, extent 800
        // and offset 600 the fraction is 600 / 1200 = 0.5, and content that fits gives 0.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        return range <= 0 ? 0f : computeVerticalScrollOffset() / (float) range;
    }

    private boolean canFastScroll() {
        // Fast scrolling needs an adapter and content taller than the view.
        return getAdapter() != null && computeVerticalScrollRange() > getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A press within three thumb widths of the right edge (24dp with the 8dp thumb) is taken
        // at ACTION_DOWN; returning true sends the rest of the gesture to onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_DOWN && canFastScroll() && e.getX() >= getWidth() - 3 * thumbWidth) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch height maps onto the list, e.g. y = 250 on a 1000px view gives 0.25;
                // max(1, ...) keeps a zero height from dividing by zero.
                scrollToFraction(e.getY() / Math.max(1, getHeight()));
                return true;
            default:
                // Up, cancel and every other action end the drag and hide the bubble.
                dragging = false;
                sectionName = "";
                invalidate();
                return true;
        }
    }

    /** Scrolls to the item at a fraction (0..1) of the list and takes that item's section name. */
    public void scrollToFraction(float fraction) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Clamping keeps drags above or below the view in range; the min with itemCount - 1 covers
        // a fraction of exactly 1, e.g. 40 items at 0.5 give position 20, and at 1.0 give 40, cut
        // to 39.
        float clamped = Math.max(0f, Math.min(1f, fraction));
        int position = Math.min(adapter.getItemCount() - 1, (int) (clamped * adapter.getItemCount()));
        scrollToPosition(position);
        if (adapter instanceof SectionedAdapter) {
            String name = ((SectionedAdapter) adapter).getSectionName(position);
            // A null name is stored as empty, which draw treats as no bubble.
            sectionName = name == null ? "" : name;
        }
        invalidate();
    }

    public String getSectionName() {
        return sectionName;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!canFastScroll()) {
            return;
        }
        // The thumb's top runs from 0 to height minus thumbHeight, so at the bottom the thumb
        // stays inside the view.
        float top = scrollFraction() * (getHeight() - thumbHeight);
        canvas.drawRect(getWidth() - thumbWidth, top, getWidth(), top + thumbHeight, thumbPaint);
        if (dragging && !sectionName.isEmpty()) {
            float textWidth = textPaint.measureText(sectionName);
            // The text ends three thumb widths from the edge; the bubble spans from one thumb
            // width before the text to two thumb widths from the edge, leaving a gap beside the
            // thumb.
            float left = getWidth() - 3 * thumbWidth - textWidth;
            canvas.drawRect(left - thumbWidth, top, getWidth() - 2 * thumbWidth, top + thumbHeight, thumbPaint);
            // The baseline sits a third of the text size below the thumb's middle, which roughly
            // centres the text vertically.
            canvas.drawText(sectionName, left, top + thumbHeight / 2 + textPaint.getTextSize() / 3, textPaint);
        }
    }
}

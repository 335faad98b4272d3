// Stands in for com.budiyev.android.circularprogressbar.CircularProgressBar (not served): a ring that fills
// with the progress, or spins while indeterminate.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mMaximum = 100f;
    private float mProgress;
    private boolean mIndeterminate;
    private float mStartAngle = -90f;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    /**
     * This stub passes attrs on to View but reads none of them, unlike the library, which takes
     * progress, maximum, colors and stroke widths from its XML attributes.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(progress, mMaximum));
        invalidate();
    }

    public void setMaximum(float maximum) {
        mMaximum = maximum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2f;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (mIndeterminate) {
            canvas.drawArc(mBounds, mStartAngle, 90f, false, mPaint);
            mStartAngle = (mStartAngle + 8f) % 360f;
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawArc(mBounds, -90f, 360f * mProgress / mMaximum, false, mPaint);
        }
    }
}

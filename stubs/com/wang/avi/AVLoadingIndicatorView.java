// Stands in for com.wang.avi.AVLoadingIndicatorView (not served): a spinning loading indicator that
// show() and hide() make visible and gone.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    /**
     * This stub shows at once, while the library's show() waits a short delay first and its hide()
     * keeps a shown indicator up for a minimum time.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        float orbit = Math.min(getWidth(), getHeight()) / 2f - radius;
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(mAngle + i * 45);
            mPaint.setAlpha(255 * (i + 1) / 8);
            canvas.drawCircle(getWidth() / 2f + (float) (orbit * Math.cos(angle)),
                    getHeight() / 2f + (float) (orbit * Math.sin(angle)), radius * (i + 1) / 8f, mPaint);
        }
        mAngle = (mAngle + 6f) % 360f;
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Holds the crop rectangle being edited, the crop and image edges and a per-axis scale, plus
 * static hit tests for touches near a point or along an edge. Each limit getter returns whichever
 * bound is tighter: the stored crop edge, or the image edge divided by the matching scale. Set the
 * edges and scales before reading the limits.
 */
package com.evlanix.photos.android.photo.edit.cropper;

import android.graphics.RectF;

public final class CropBounds {
    public final RectF cropRect = new RectF();

    public final RectF cropRectCopy = new RectF();

    public float scaleX = 1.0f;

    public float scaleY = 1.0f;

    public float cropLeft;
    public float cropTop;
    public float cropRight;
    public float cropBottom;

    public float imageLeft;
    public float imageTop;
    public float imageRight;
    public float imageBottom;

    /**
     * Fills and returns one shared RectF, so each call overwrites what an earlier call returned;
     * copy it if it must outlive the next call.
     */
    public final RectF getCropRectCopy() {
        cropRectCopy.set(cropRect);
        return cropRectCopy;
    }

    // Both sides of the crop rectangle must be at least 100 units long.
    public final boolean isMinSizeValid() {
        return !(cropRect.width() < 100.0f) && !(cropRect.height() < 100.0f);
    }

    public static boolean isNear(float x, float y, float x2, float y2, float threshold) {
        return Math.abs(x - x2) <= threshold && Math.abs(y - y2) <= threshold;
    }

    /**
     * x must lie strictly between left and right, while y may sit up to touchRadius either side of
     * the edge, boundary included.
     */
    public static boolean isOnHorizontalEdge(float x, float y, float left, float right, float axis, float touchRadius) {
        return x > left && x < right && Math.abs(y - axis) <= touchRadius;
    }

    public static boolean isOnVerticalEdge(float x, float y, float axis, float top, float bottom, float touchRadius) {
        return Math.abs(x - axis) <= touchRadius && top < y && y < bottom;
    }

    /**
     * Example: cropLeft 10, imageLeft 40 and scaleX 2 give max(10, 20) = 20; the right and bottom
     * limits use min instead.
     */
    public final float getLeftLimit() {
        return Math.max(cropLeft, imageLeft / scaleX);
    }

    public final float getTopLimit() {
        return Math.max(cropTop, imageTop / scaleY);
    }

    public final float getRightLimit() {
        return Math.min(cropRight, imageRight / scaleX);
    }

    public final float getBottomLimit() {
        return Math.min(cropBottom, imageBottom / scaleY);
    }

    public final void setCropRect(RectF rectF) {
        cropRect.set(rectF);
    }
}

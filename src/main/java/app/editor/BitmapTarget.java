/*
 * Receives a bitmap loaded by Glide at a requested 256 by 256 size and hands it to the sticker
 * dialog's listener as a new sticker.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends CustomTarget {
    public final StickerDialog host;

    public BitmapTarget(StickerDialog host) {
        super(256, 256);
        this.host = host;
    }

    @Override
    public final void onResourceReady(final Object resource, Transition transition) {
        Bitmap bit = (Bitmap)resource;
        StickerDialog.ShapeSelectListener bitmapListener = this.host.listener;
        bitmapListener.addSticker(bit);
    }

    /**
     * Left empty because the bitmap is passed on at once and this target keeps no reference to it.
     */
    @Override
    public final void onLoadCleared(final Drawable placeholder) {
    }
}

package com.evlanix.photos.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/** How the tests look at a control's face: its drawable drawn at one size, and whether it carries a word or mark. */
public final class Faces {

    private Faces() {
    }

    /** The drawable drawn at 96 by 48 in its current state; its own bounds are kept. */
    public static Bitmap look(Drawable drawable) {
        Rect bounds = drawable.copyBounds();
        Bitmap look = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 48);
        drawable.draw(new Canvas(look));
        drawable.setBounds(bounds);
        return look;
    }

    /** Whether the drawable shows more than one colour in its middle: a word or mark on its shape. */
    public static boolean marked(Drawable drawable) {
        return marked(look(drawable));
    }

    /** Whether the button shows its image at no less than the image's own size, so its word keeps its size. */
    public static boolean whole(ImageView button) {
        return button.getWidth() - button.getPaddingLeft() - button.getPaddingRight() >= button.getDrawable().getIntrinsicWidth()
                && button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getDrawable().getIntrinsicHeight();
    }

    /** Whether a look shows more than one colour in its middle (a word of two lines leaves the middle row blank). */
    public static boolean marked(Bitmap look) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 24; x < 72; x++) {
            for (int y = 16; y <= 32; y += 4) {
                colours.add(look.getPixel(x, y));
            }
        }
        return colours.size() > 1;
    }
}

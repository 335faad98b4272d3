package com.dordero.android.idriveonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Set;

/** How the tests look at a control's face: its drawable drawn at one size, and whether it carries a word or mark. */
public final class LegacyFaces {

    private LegacyFaces() {
    }

    /** The drawable drawn at 96 by 48. */
    public static Bitmap look(Drawable drawable) {
        Bitmap look = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 48);
        drawable.draw(new Canvas(look));
        return look;
    }

    /** Whether the drawable shows more than one colour across its middle: a word or mark on its shape. */
    public static boolean marked(Drawable drawable) {
        Bitmap look = look(drawable);
        Set<Integer> colours = new HashSet<>();
        for (int x = 24; x < 72; x++) {
            colours.add(look.getPixel(x, 24));
        }
        return colours.size() > 1;
    }
}

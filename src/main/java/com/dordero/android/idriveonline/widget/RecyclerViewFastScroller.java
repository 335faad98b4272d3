package com.dordero.android.idriveonline.widget;

/**
 * The timeline's fast scroller: an adapter gives through {@link OnPopupTextUpdate} the text its bubble shows for
 * a position (PhotosAdapter gives the date of the row).
 */
public class RecyclerViewFastScroller {

    public interface OnPopupTextUpdate {
        CharSequence onChange(int position);
    }
}

package com.evlanix.photos.android.settings.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The rating sheet's five stars in whole steps; a rating the user picks is handed to the listener.
 */
public final class CustomRatingBar extends AppCompatRatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(int rating);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
    }

    public final void setRating(int rating) {
        setRating((float) rating);
    }

    public final void setOnRatingChangeListener(OnRatingChangeListener listener) {
        setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                listener.onRatingChange((int) rating);
            }
        });
    }
}

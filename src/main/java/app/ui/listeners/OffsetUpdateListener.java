/*
 * Forwards each Float frame of an animation to overlay.applyOffset, so the overlay's offset tracks
 * the animator; non-Float values make the cast throw.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;

public final class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ControlsOverlay overlay;

    public OffsetUpdateListener(ControlsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        overlay.applyOffset(progress);
    }
}

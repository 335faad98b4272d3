package app.ui.listeners;

public final class SliderUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final ControlsOverlay overlay;

    public SliderUpdateListener(ControlsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
        // Same as OffsetUpdateListener: each frame forwards the float value to applyOffset.
        float value = (float) animation.getAnimatedValue();
        overlay.applyOffset(value);
    }
}

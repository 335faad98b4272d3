/*
 * Routes each animation frame by kind. Kind 0 writes the value into a DefaultTimeBar and redraws
 * it; any other kind fades the ControlsOverlay control groups. target must match the kind's type
 * and be non-null, or the cast or requireNonNull throws.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;

import androidx.media3.ui.DefaultTimeBar;

import java.util.Objects;

public final class ViewAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public ViewAnimationListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                DefaultTimeBar timeBar = (DefaultTimeBar) this.target;
                Objects.requireNonNull(timeBar);
                timeBar.k0 = (Float) valueAnimator.getAnimatedValue();
                // invalidate with timeBar.C asks for a redraw, so the new k0 appears on the next
                // frame.
                timeBar.invalidate(timeBar.C);
                return;
            default:
                ControlsOverlay overlay = (ControlsOverlay) this.target;
                // A null target passes the cast but fails here, before any view is touched; the
                // frame value must also be a Float.
                Objects.requireNonNull(overlay);
                float alpha = (float) valueAnimator.getAnimatedValue();

                // Directly apply the alpha to all relevant views
                if (overlay.topControls != null) {
                    overlay.topControls.setAlpha(alpha);
                }
                if (overlay.bottomControls != null) {
                    overlay.bottomControls.setAlpha(alpha);
                }
                if (overlay.centerControls != null) {
                    overlay.centerControls.setAlpha(alpha);
                }
        }
    }
}

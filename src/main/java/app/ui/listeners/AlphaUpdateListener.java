/*
 * Applies each frame of a float animation as alpha to the overlay's top, bottom and center control
 * groups, skipping any that is null, so the present groups fade together.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ControlsOverlay overlay;

    public AlphaUpdateListener(ControlsOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * The animator must produce Float values, since getAnimatedValue is unboxed to float and any
     * other type throws ClassCastException.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // 現在のアニメーション値から透明度を取得
        float alphaValue = (float) animation.getAnimatedValue();

        // トップバー：存在するなら透明度を適用
        if (overlay.topControls != null) {
            overlay.topControls.setAlpha(alphaValue);
        }

        // ボトムバー：存在するなら透明度を適用
        if (overlay.bottomControls != null) {
            overlay.bottomControls.setAlpha(alphaValue);
        }

        // 中央コントロール：存在するなら透明度を適用
        if (overlay.centerControls != null) {
            overlay.centerControls.setAlpha(alphaValue);
        }
    }
}

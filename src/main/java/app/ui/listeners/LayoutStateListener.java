/*
 * Re-evaluates on each layout change whether the overlay needs its compact layout. It compares the
 * root view's inner size with the room needed by the bottom controls, the time texts and the
 * progress bar. The result goes into overlay.compactMode, and work is posted to the changed view
 * when the mode flips or when a non-compact view changes width.
 */
package app.ui.listeners;

import android.view.View;

public final class LayoutStateListener implements View.OnLayoutChangeListener {

    public final ControlsOverlay overlay;

    public LayoutStateListener(ControlsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // レイアウト変更時の処理

        // 利用可能な幅と高さを計算
        int availableWidth = overlay.rootView.getWidth() - overlay.rootView.getPaddingLeft()
                - overlay.rootView.getPaddingRight();
        int availableHeight = overlay.rootView.getHeight() - overlay.rootView.getPaddingBottom()
                - overlay.rootView.getPaddingTop();

        // ボトムバーのパディングを取得
        int leftPadding = overlay.bottomControls != null ? overlay.bottomControls.getPaddingLeft() : 0;
        int rightPadding = overlay.bottomControls != null ? overlay.bottomControls.getPaddingRight() : 0;

        // 必要幅を測定
        int requiredWidth = ControlsOverlay.measureWidth(overlay.bottomControls) - 
                (leftPadding + rightPadding);
        int timeWidth = ControlsOverlay.measureWidth(overlay.timeView);
        int durationWidth = ControlsOverlay.measureWidth(overlay.durationView);
        requiredWidth = Math.max(requiredWidth, timeWidth + durationWidth);

        // プログレスバーの高さを考慮
        int progressHeight = ControlsOverlay.measureHeight(overlay.progressView);
        int verticalPadding = overlay.bottomControls != null ? 
                (overlay.bottomControls.getPaddingTop() + overlay.bottomControls.getPaddingBottom()) : 0;
        
        int topSectionHeight = ControlsOverlay.measureHeight(overlay.bottomControls) - verticalPadding;
        int bottomSectionHeight = progressHeight * 2;
        // Example: a 300 px root with 10 px top and bottom padding leaves 280. Bottom controls of
        // 220 with 20 px vertical padding, plus a 40 px progress bar counted twice, need 200 + 80
        // = 280. Since equality counts, height alone makes the mode compact.
        int requiredHeight = topSectionHeight + bottomSectionHeight;

        // コンパクトモード判定
        boolean isCompactMode = availableWidth <= requiredWidth || availableHeight <= requiredHeight;

        // Work is posted only when the mode actually changes, so repeated layouts with the same
        // result post nothing. It runs on a later turn of the UI thread's queue, after this layout
        // pass.
        if (overlay.compactMode != isCompactMode) {
            overlay.compactMode = isCompactMode;
            // モードが変わったら処理を投稿
            v.post(new h.g_2(overlay, 1));
        }

        // コンパクトモードでなく幅が変わった場合の処理
        if (!overlay.compactMode && right - left != oldRight - oldLeft) {
            // Reads the new and old bounds of the view this listener is attached to, not the root,
            // and sees compactMode after any update above.
            v.post(new c.l_2(overlay, 4));
        }
    }
}

/*
 * Re-runs placement only when the observed view changes size. While M.isShowing() is true, c.s()
 * is called, then M.update gets v with offsets derived from the controller width, M's size and N,
 * and -1 for both remaining arguments.
 */
package app.ui.listeners;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

import java.util.Objects;

public final class PopupLayoutListener implements View.OnLayoutChangeListener {
    public final PlayerControlView controller;

    public PopupLayoutListener(PlayerControlView controller) {
        this.controller = controller;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PlayerControlView c = controller;
        Objects.requireNonNull(c);
        int widthChange = right - left - (oldRight - oldLeft);
        int heightChange = bottom - top - (oldBottom - oldTop);
        // A pure move leaves both size deltas at zero, so nothing is updated.
        if (widthChange != 0 || heightChange != 0) {
            if (androidx.activity.callbacks.M.isShowing()) {
                c.s();
                // Example: controller width 1080, M width 400 and N 16 give x = 664; with M height
                // 300, y = -(300 + 16) = -316.
                int offsetX = c.getWidth() - androidx.activity.callbacks.M.getWidth() - androidx.activity.callbacks.N;
                int offsetY = -androidx.activity.callbacks.M.getHeight() - androidx.activity.callbacks.N;
                androidx.activity.callbacks.M.update(v, offsetX, offsetY, -1, -1);
            }
        }
    }
}

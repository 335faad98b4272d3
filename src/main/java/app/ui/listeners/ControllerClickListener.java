/*
 * Forwards every click to the static PlayerControlView.a, passing the controller given at
 * construction; the clicked view is ignored.
 */
package app.ui.listeners;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

// Controller click listener
public final class ControllerClickListener implements View.OnClickListener {
    public final PlayerControlView controller;

    public ControllerClickListener(PlayerControlView controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerControlView.a(controller);
    }
}

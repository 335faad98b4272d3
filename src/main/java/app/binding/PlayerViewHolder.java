package app.binding;

import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;

public final class PlayerViewHolder {
    /**
     * Set once at construction. The holder keeps no other view.
     */
    public final PlayerView playerView;

    public PlayerViewHolder(
            FrameLayout rootBinding,
            PlayerView playerView) {
        this.playerView = playerView;
    }
}

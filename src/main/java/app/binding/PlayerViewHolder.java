/*
 * Keeps a reference to an ExoPlayer StyledPlayerView so callers can reach the player view through
 * one field.
 */
package app.binding;

import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;

public final class PlayerViewHolder {
    public final StyledPlayerView playerView;

    public PlayerViewHolder(
            FrameLayout rootBinding,
            StyledPlayerView playerView) {
        this.playerView = playerView;
    }
}

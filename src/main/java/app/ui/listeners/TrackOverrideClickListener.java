/*
 * On click, and only if player.G(29) returns true, applies a TrackSelectionOverride for the held
 * TrackGroup to the player's parameters. It then calls adapter.r with info.c and dismisses
 * adapter.this$0.M. When G(29) is false, the click has no effect at all, not even a dismiss.
 */
package app.ui.listeners;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.ui.PlayerControlView;

import java.util.Objects;

public final class TrackOverrideClickListener implements View.OnClickListener {
    public final PlayerControlView.TrackSelectionAdapter owner;
    public final Player player;
    public final TrackGroup tracks;
    public final PlayerControlView.TrackInformation trackGroup;

    public TrackOverrideClickListener(PlayerControlView.TrackSelectionAdapter owner, Player player, TrackGroup tracks, PlayerControlView.TrackInformation trackGroup) {
        this.owner = owner;
        this.player = player;
        this.tracks = tracks;
        this.trackGroup = trackGroup;
    }

    @Override
    public final void onClick(View view) {
        PlayerControlView.TrackSelectionAdapter adapter = owner;
        Player currentPlayer = player;
        TrackGroup group = tracks;
        PlayerControlView.TrackInformation info = trackGroup;
        Objects.requireNonNull(adapter);
        if (currentPlayer.G(29)) {
            // The parameters are rebuilt from player.R(). The override built from group and
            // gd.s_2.A(info.b) goes in through f, and h receives info.a.D.E before the built
            // result is passed to Q.
            currentPlayer.Q(currentPlayer.R().a().f(new TrackSelectionOverride(group, gd.s_2.A(info.b))).h(info.a.D.E).a());
            adapter.r(info.c);
            adapter.this$0.M.dismiss();
        }
    }
}

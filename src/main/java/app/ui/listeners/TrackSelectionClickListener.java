/*
 * Handles a tap on entry index of a PlaybackSpeedAdapter. PlayerControlView.b receives
 * adapter.e[index] only when index differs from adapter.f, and adapter.this$0.M is dismissed
 * either way.
 */
package app.ui.listeners;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

public final class TrackSelectionClickListener implements View.OnClickListener {
    public final PlayerControlView.PlaybackSpeedAdapter owner;
    public final int index;

    public TrackSelectionClickListener(PlayerControlView.PlaybackSpeedAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        PlayerControlView.PlaybackSpeedAdapter adapter = owner;
        int i = index;
        // Tapping the entry equal to f only dismisses.
        if (i != adapter.f) {
            PlayerControlView.b(adapter.this$0, adapter.e[i]);
        }
        adapter.this$0.M.dismiss();
    }
}

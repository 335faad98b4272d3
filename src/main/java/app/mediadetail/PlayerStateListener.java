/*
 * Links the player's controller visibility to the adapter's onLoopChanged callback. It always
 * passes false as the first argument, so the second argument sets the state directly.
 */
package app.mediadetail;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateListener implements StyledPlayerView.ControllerVisibilityListener {
    public final MediaDetailAdapter owner;

    public PlayerStateListener(MediaDetailAdapter mediaDetailAdapter) {
        this.owner = mediaDetailAdapter;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        MediaDetailAdapter mediaDetailAdapter = this.owner;
        Intrinsics.checkNotNullParameter(mediaDetailAdapter, "this$0");
        // Hidden controls pass (false, true) and shown controls pass (false, false), so the second
        // argument is true exactly when the controls are not visible.
        if (visibility != View.VISIBLE) {
            mediaDetailAdapter.getOnLoopChanged().invoke(Boolean.FALSE, Boolean.TRUE);
        } else {
            Boolean bool = Boolean.FALSE;
            mediaDetailAdapter.getOnLoopChanged().invoke(bool, bool);
        }
    }
}

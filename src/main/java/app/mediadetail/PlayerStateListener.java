package app.mediadetail;

import androidx.media3.ui.PlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateListener implements PlayerView.ControllerVisibilityListener {
    public final MediaDetailAdapter owner;

    public PlayerStateListener(MediaDetailAdapter mediaDetailAdapter) {
        this.owner = mediaDetailAdapter;
    }

    @Override
    public final void onVisibilityChanged(int i) {
        MediaDetailAdapter mediaDetailAdapter = this.owner;
        Intrinsics.checkNotNullParameter(mediaDetailAdapter, "this$0");
        if (i != 0) {
            mediaDetailAdapter.onLoopChanged.invoke(Boolean.FALSE, Boolean.TRUE);
        } else {
            Boolean bool = Boolean.FALSE;
            mediaDetailAdapter.onLoopChanged.invoke(bool, bool);
        }
    }
}

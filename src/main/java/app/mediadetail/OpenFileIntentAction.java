/*
 * Callback that receives a content Uri, or null, for a file path. It either plays the file in the
 * in-app player or hands it to another app. With both a Uri and a player view, the view model's
 * player is attached to the view and given the Uri. Otherwise a VIEW intent is started, using a
 * FileProvider Uri for the path when no Uri was given.
 */
package app.mediadetail;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenFileIntentAction extends Lambda implements Function1 {
    public final String $filePath;
    public final MediaDetailPagerFragment this$0;
    public final StyledPlayerView $playerView;

    public OpenFileIntentAction(String filePath, MediaDetailPagerFragment mediaDetailPagerFragment, StyledPlayerView playerView) {
        super(1);
        this.$filePath = filePath;
        this.this$0 = mediaDetailPagerFragment;
        this.$playerView = playerView;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        // The MIME type comes from the file path, not the Uri, so both intent branches use the
        // same type.
        String mimeType = app.common.Utilities.getMimeType(this.$filePath);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uri == null) {
            File file = new File(this.$filePath);
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            intent.setDataAndType(FileProvider.getUriForFile(this.this$0.requireContext(), "com.evlanix.photos.android.provider", file), mimeType);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // In-app playback needs both a Uri and a player view. A null player view sends even a
        // non-null Uri to an external app.
        if (uri != null && this.$playerView != null) {
            MediaDetailPagerFragment mediaDetailPagerFragment = this.this$0;
            int i = MediaDetailPagerFragment.DEFAULT_POSITION;
            MediaDetailViewModel viewModel = mediaDetailPagerFragment.getViewModel();
            StyledPlayerView playerView = this.$playerView;
            Intrinsics.checkNotNullParameter(playerView, "playerView");
            ExoPlayer player = viewModel.playerManager.getPlayer();
            // The player manager must already hold a player; a null player throws
            // NullPointerException here.
            Intrinsics.checkNotNull(player);
            playerView.setPlayer(player);
            MediaDetailViewModel viewModel2 = this.this$0.getViewModel();
            viewModel2.isBusy = true;
            viewModel2.playerManager.setMediaUri(uri);
        } else {
            this.this$0.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}

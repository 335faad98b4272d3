/*
 * Owns one ExoPlayer, built on the first getPlayer call from the application context. The player
 * is set to play when ready and gets an error listener that shows a toast for source, renderer and
 * unexpected playback errors. setMediaUri, play, stop and isPlaying act only on a player that
 * already exists, so they do nothing until getPlayer has been called. releasePlayer frees the
 * player and clears the field, and a later getPlayer builds a new one.
 */
package app.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class MediaPlayerController {

    public final Context context;
    public ExoPlayer player;

    public MediaPlayerController() {
        this.context = IDrivePhotosApp.Companion.getAppContext();
    }

    public final ExoPlayer getPlayer() {
        if(this.player == null) {
            // Media is read through DefaultDataSource, which resolves local and network URIs, and
            // parsed with the default set of container extractors.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(this.context), new DefaultExtractorsFactory());
            ExoPlayer createdPlayer = new ExoPlayer.Builder(this.context).setMediaSourceFactory(mediaSourceFactory).build();
            this.player = createdPlayer;
            createdPlayer.setPlayWhenReady(true);
            // The field was set just above, so this null check always passes here.
            ExoPlayer currentPlayer = this.player;
            if(currentPlayer != null) {
                // Shows a toast when the video format cannot be played
                Player.Listener errorListener = new Player.Listener() {
                    @Override
                    public void onPlayerError(PlaybackException error) {
                        try {
                            // If the error is not an ExoPlaybackException, the ClassCastException
                            // is caught and only logged.
                            int errorType = ((ExoPlaybackException)error).type;
                            // Only source, renderer and unexpected errors show the toast.
                            // Other types are ignored.
                            switch(errorType) {
                                case ExoPlaybackException.TYPE_SOURCE: 
                                case ExoPlaybackException.TYPE_RENDERER: 
                                case ExoPlaybackException.TYPE_UNEXPECTED: {
                                    Toast.makeText(MediaPlayerController.this.context, R.string.video_format_issue, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                currentPlayer.addListener(errorListener);
            }
        }

        return this.player;
    }

    public final void setMediaUri(Uri mediaUri) {
        // fromUri does not check that the URI is playable; a bad URI shows up later as a playback
        // error and reaches the error listener.
        MediaItem mediaItem = MediaItem.fromUri(mediaUri);
        // If getPlayer has not been called yet, every step below is skipped and the URI is dropped
        // without notice.
        ExoPlayer player = this.player;
        if(player != null) {
            // Replaces the current playlist with the single media item
            player.setMediaItem(mediaItem);
        }

        player = this.player;
        if(player != null) {
            // prepare starts loading the item; without it the player stays idle even with
            // playWhenReady set.
            player.prepare();
        }

        player = this.player;
        if(player != null) {
            // playWhenReady is set again because an earlier pause may have cleared it.
            player.setPlayWhenReady(true);
        }
    }

    public final boolean isPlaying() {
        // Returns false when no player exists; ExoPlayer also reports false while buffering or
        // paused.
        return this.player != null && this.player.isPlaying();
    }

    public final void play() {
        if (this.player != null) {
            this.player.play();
        }
    }

    public final void stop() {
        if (this.player != null) {
            // stop leaves the player idle, so play alone will not resume it; setMediaUri, which
            // calls prepare, is needed first.
            this.player.stop();
        }
    }

    public final void releasePlayer() {
        ExoPlayer player = this.player;
        if(player != null) {
            player.release();
        }

        // A released ExoPlayer cannot be reused, so the field is cleared; the other methods then
        // do nothing, and getPlayer builds a fresh player.
        this.player = null;
    }
}

/*
 * Keeps the player controller and the playback flags across MediaPlayerActivity recreation.
 */
package com.evlanix.photos.android.mediaplayer;

import app.mediaplayer.MediaPlayerController;

import androidx.lifecycle.ViewModel;

public final class MediaPlayerViewModel extends ViewModel {
    public boolean playRequested;
    public MediaPlayerController playerManager = new MediaPlayerController();
    public boolean wasPlaying;
}

package com.evlanix.photos.android.mediaplayer;

import app.mediaplayer.MediaPlayerController;

import q4.e0_2;

/**
 * Holds the player controller and playback flags for MediaPlayerActivity, which reads and writes
 * them directly.
 */
public final class MediaPlayerViewModel extends e0_2 {
    public boolean playRequested;
    public MediaPlayerController playerManager = new MediaPlayerController();
    public boolean wasPlaying;
}

/*
 * Context-available listener that performs the activity's one-time injection. It sets the shared
 * injected flag on the activity first, then casts the component from generatedComponent to
 * MediaPlayerActivityInjector and calls its injection method.
 */
package app.mediaplayer;

import android.content.Context;

import com.evlanix.photos.android.mediaplayer.MediaPlayerActivity;

public final class MediaPlayerInjectCallback implements androidx.activity.contextaware.OnContextAvailableListener {
    public final MediaPlayerActivityBase activity;

    public MediaPlayerInjectCallback(MediaPlayerActivityBase activity) {
        this.activity = activity;
    }

    // Injects the activity once its context becomes available
    @Override
    public final void onContextAvailable(Context context) {
        MediaPlayerActivityBase base = this.activity;
        // The flag lives on the activity, so any later callback for the same instance does
        // nothing.
        if(!base.injected) {
            base.injected = true;
            // A ClassCastException is thrown here if the component does not implement
            // MediaPlayerActivityInjector.
            MediaPlayerActivityInjector injector = (MediaPlayerActivityInjector) base.generatedComponent();
            MediaPlayerActivity mediaPlayerActivity = (MediaPlayerActivity) base;
            injector.injectMediaPlayerActivity();
        }
    }
}

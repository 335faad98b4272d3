/*
 * Runs member injection for the media detail activity when its context becomes available, setting
 * the activity's injected flag first.
 */
package app.mediadetail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;

public final class ActivityInjectionCallback implements OnContextAvailableListener {
    public final InjectableMediaActivity activity;

    public ActivityInjectionCallback(InjectableMediaActivity injectableMediaActivity) {
        this.activity = injectableMediaActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        InjectableMediaActivity injectableMediaActivity = this.activity;
        // The flag stops a second injection if the listener fires again, and the cast means only
        // MediaDetailActivity may register this callback.
        if (!injectableMediaActivity.injected) {
            injectableMediaActivity.injected = true;
            ((ActivityInjector) injectableMediaActivity.generatedComponent()).inject((MediaDetailActivity) injectableMediaActivity);
        }
    }
}

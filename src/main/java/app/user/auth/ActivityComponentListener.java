/*
 * Runs Hilt injection for the main activity the first time its context becomes available. The
 * activity's injected flag ensures the injector is called at most once.
 */
package app.user.auth;

import android.content.Context;

import com.evlanix.photos.android.user.ui.MainActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityComponentListener implements OnContextAvailableListener {
    public final HiltBaseActivity activity;

    public ActivityComponentListener(HiltBaseActivity activity) {
        this.activity = activity;
    }

    // injects the activity once, as soon as its context is available
    @Override // OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        HiltBaseActivity activity = this.activity;
        if (!activity.injected) {
            // The flag is set before injecting. The casts require a MainActivity whose component
            // implements MainActivityInjector; otherwise a ClassCastException is thrown.
            activity.injected = true;
            ((MainActivityInjector) activity.generatedComponent()).inject((MainActivity) activity);
        }
    }
}

/*
 * Context-available listener that performs the single injection of an InjectableActivity, using
 * the flag it shares with that activity.
 */
package app.settings.di;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evlanix.photos.android.settings.SettingsActivity;

public final class SettingsInjectionCallback implements OnContextAvailableListener {

    public final InjectableActivity activity;

    public SettingsInjectionCallback(InjectableActivity activity) {
        this.activity = activity;
    }

    // Injects the settings activity once, when its context becomes available
    @Override
    public final void onContextAvailable(Context context) {
        InjectableActivity activity = this.activity;
        if (!activity.componentInjected) {
            // The flag is set before injecting so that a repeated callback skips; the casts throw
            // ClassCastException unless the activity is a SettingsActivity and its component
            // implements SettingsInjector.
            activity.componentInjected = true;
            ((SettingsInjector) activity.generatedComponent()).injectSettings((SettingsActivity) activity);
        }
    }
}

/*
 * Declares the component method that injects a SettingsActivity's dependencies.
 */
package app.settings.di;

import com.evlanix.photos.android.settings.SettingsActivity;

public interface SettingsInjector {
    void injectSettings(SettingsActivity activity);
}

/*
 * Member-injection hook reached by casting SettingsFragmentBase's generated component.
 */
package app.settings;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment settingsFragment);
}

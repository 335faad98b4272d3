package app.settings;

import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;

/**
 * Injection entry point for PasscodePreferenceFragment.
 */
public interface PasscodeFragmentInjector2 {
    void injectInto(PasscodePreferenceFragment fragment);

}

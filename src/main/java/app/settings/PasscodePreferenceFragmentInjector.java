/*
 * Declares one method that fills in a given PasscodePreferenceFragment's injected members.
 */
package app.settings;

import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;

/**
 * Injection entry point for PasscodePreferenceFragment.
 */
public interface PasscodePreferenceFragmentInjector {
    void injectInto(PasscodePreferenceFragment fragment);

}

/*
 * Member-injection hook that PasscodeFragmentBase reaches by casting its generated component.
 */
package app.settings;

import com.evlanix.photos.android.settings.fragments.PasscodeFragment;

public interface PasscodeFragmentInjector {
    void injectPasscodeFragment(PasscodeFragment passcodeFragment);
}

package app.ui;

import android.content.DialogInterface;

import app.elmerex.OnLogoutSuccessReference;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

/**
 * Dialog buttons of settings. Kind 1 is the sign-out confirmation: the account is signed out and,
 * once that is done, the login screen opens.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsFragment fragment = (SettingsFragment) target;
        SettingsFragment.getMainViewModel(fragment).logout(new OnLogoutSuccessReference(fragment));
    }
}

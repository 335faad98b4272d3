package app.elmerex;

import android.content.DialogInterface;

import com.evlanix.photos.android.settings.fragments.PasscodeFragment;

/**
 * Stateless Cancel handler for the sign-out dialog; one shared INSTANCE is reused.
 */
public final class PasscodeDialogClickListener implements DialogInterface.OnClickListener {
    public static final PasscodeDialogClickListener INSTANCE = new PasscodeDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Does nothing beyond reading a static field of the fragment.
        int companion = PasscodeFragment.Companion;
    }
}

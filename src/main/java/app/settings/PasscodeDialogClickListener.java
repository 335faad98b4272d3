package app.settings;

import android.content.DialogInterface;


/**
 * Stateless Cancel handler for the sign-out dialog; one shared INSTANCE is reused.
 */
public final class PasscodeDialogClickListener implements DialogInterface.OnClickListener {
    public static final PasscodeDialogClickListener INSTANCE = new PasscodeDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Does nothing: the dialog closes by itself.
    }
}

/*
 * A dialog button listener that takes no action, shared as one instance because it keeps no state.
 */
package app.settings;

import android.content.DialogInterface;


public final class SignOutCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Callers can pass this instance instead of creating new listeners.
     */
    public static final SignOutCancelClickListener INSTANCE = new SignOutCancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Does nothing: the dialog closes by itself.
    }
}

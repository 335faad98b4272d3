/*
 * Observer that treats each non-empty string as the end of a restore. It logs the text through
 * AppLogger and closes the fragment's dialog, while null or empty values change nothing.
 */
package app.settings;

import android.app.Dialog;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.logging.AppLogger;

public final class RestoreResultCallback implements androidx.lifecycle.Observer {
    public final SettingsFragment fragment;

    public RestoreResultCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onChanged(Object value) {
        String message = (String) value;
        // A non-empty message ends the restore: pass it on and close the progress dialog.
        if (message != null && message.length() != 0) {
            AppLogger.instance.log(message);
            androidx.appcompat.app.AlertDialog progressDialog = fragment.dialog;
            if (progressDialog == null) {
                // Throws UninitializedPropertyAccessException when the dialog was never assigned,
                // so the following throw is never reached.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            progressDialog.dismiss();
            Dialog dialog = fragment.dialog;
            if (dialog == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            // Calling cancel after dismiss also runs any cancel listener set on the dialog.
            dialog.cancel();
        }
    }
}

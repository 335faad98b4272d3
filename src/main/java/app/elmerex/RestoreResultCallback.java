package app.elmerex;

import android.app.Dialog;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.logging.AppLogger;

public final class RestoreResultCallback implements q4.x_2 {
    public final SettingsFragment fragment;

    public RestoreResultCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void d(Object value) {
        String message = (String) value;
        // A non-empty message ends the restore: pass it on and close the progress dialog.
        if (message != null && message.length() != 0) {
            AppLogger.instance.log(message);
            h.p_2 progressDialog = fragment.restoreProgressbar;
            // restoreProgressbar must be set before a non-empty message arrives. Otherwise `throw
            // null` raises NullPointerException.
            if (progressDialog == null) {
                tl.l_2.l("restoreProgressbar");
                throw null;
            }
            progressDialog.dismiss();
            Dialog dialog = fragment.restoreProgressbar;
            if (dialog == null) {
                tl.l_2.l("restoreProgressbar");
                throw null;
            }
            // cancel after dismiss still notifies any cancel listener set on the dialog.
            dialog.cancel();
        }
    }
}

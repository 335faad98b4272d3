/*
 * Asks the user to confirm logging out, with Logout and Cancel buttons. On Logout it asks the
 * settings fragment in the activity's content container to log out. It then cancels the special
 * restore notification through its helper.
 */
package com.dordero.android.idriveonline.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.download.IDriveRestoreNotificationHelper;

public class LogoutDialogPreference extends DialogPreference implements DialogInterface.OnClickListener {
    private Context context;
	private SettingsPreferenceFragment settingsPreferenceFragment=null;
    public LogoutDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPositiveButtonText(R.string.logout);
        setNegativeButtonText(R.string.cancel);
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setMessage(R.string.LOGOUT_CONFIRM_DEVICE);
        // An empty title leaves only the confirmation message visible.
        builder.setTitle("");
        super.onPrepareDialogBuilder(builder);
    }
    public void onClick(DialogInterface dialog, int which) {
        // Lets DialogPreference record which button was pressed before the result is handled here.
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
			FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
			settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);
        	// If the content container holds no fragment the logout call is skipped, though the
        	// notification is still cancelled. A fragment of another type makes the cast above
        	// throw.
        	if(settingsPreferenceFragment != null){
			settingsPreferenceFragment.logOutFromApp();
        	}
            IDriveRestoreNotificationHelper.getInstance().cancelSpecialNotification(context);
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel only closes the dialog; no other state changes.
            dialog.dismiss();
        }
    }
}

package com.dordero.android.idriveonline.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.R;

/**
 * Chooses the network uploads may use: Wi-Fi only ("wifi") or Wi-Fi and mobile data
 * ("wifi+data"), kept as UploadMethod in the user's preferences, where the settings row and the
 * uploads read it.
 */
public class ChangeUploadNetworkDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences settings = getActivity().getSharedPreferences(
                Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);
        int checked = settings.getString("UploadMethod", "").contains("data") ? 1 : 0;
        String[] choices = { getString(R.string.upload_network_wifi), getString(R.string.upload_network_wifi_data) };
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.upload_network_title)
                .setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.edit().putString("UploadMethod", which == 1 ? "wifi+data" : "wifi").commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

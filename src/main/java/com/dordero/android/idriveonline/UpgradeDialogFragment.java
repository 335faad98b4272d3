/*
 * Builds one of two dialogs chosen by an integer id: id 0 gives a cancelable loading spinner, and
 * id 1 gives a confirmation with OK and Cancel, where OK calls back into the listener before
 * dismissing. The id is written to the saved state and read back in onCreateDialog, so a recreated
 * fragment shows the same dialog. The listener is not saved, so after recreation OK only
 * dismisses. Any other id falls through to the superclass dialog.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class UpgradeDialogFragment extends IDriveDialogFragment {
    /**
     * The listener is what makes OK on the id 1 dialog do more than dismiss, and it is held only
     * in this instance.
     */
    public UpgradeDialogFragment(int i, ConfirmationDialogFragmentInterface listener) {
        id=i;
        this.listener=listener;
    }

    public interface ConfirmationDialogFragmentInterface {
        public void gotoWebLogin();
    }

    /**
     * Without a listener, OK on the id 1 dialog only dismisses.
     */
    public UpgradeDialogFragment(int i) {
        id=i;
    }

    /**
     * Id 50 matches no case in onCreateDialog, so unless saved state brings another id the
     * superclass dialog is built.
     */
    public UpgradeDialogFragment() {
        id = 50;
    }
    int id;
    ConfirmationDialogFragmentInterface listener;
    public static final String TAG = "upgrade";
    private static final String STATE_ID = "upgrade_dialog_id";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ID, id);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A saved id overrides the one set by the constructor; the current id is only the fallback
        // when the key is absent.
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt(STATE_ID, id);
        }

        switch (id) {
            case 0:
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                dialog.setCancelable(true);
                // Back still cancels the spinner, but taps outside it do not.
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            case 1:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is null when built through the one-argument or no-argument
                        // constructor, or after recreation.
                        if (listener != null) {
                            listener.gotoWebLogin();
                        }
                        dialog.dismiss();

                    }
                };
                DialogInterface.OnClickListener dialogNegativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                };
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_dialog, null);
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(R.string.CONFIRM_MESSAGE_OLD_ACCOUNT);
                AlertDialog.Builder builderEnabled = new AlertDialog.Builder(getActivity());

                builderEnabled.setView(layout);
                builderEnabled.setPositiveButton(R.string.ok, dialogClickListener);
                builderEnabled.setNegativeButton(R.string.cancel, dialogNegativeClickListener);
                Dialog d = builderEnabled.create();
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(false);
                return d;

        }

        // Reached for every id other than 0 and 1, such as the default 50.
        return super.onCreateDialog(savedInstanceState);
    }
}

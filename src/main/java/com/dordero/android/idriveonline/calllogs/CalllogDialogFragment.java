/*
 * Builds one of several dialogs for the call-log listing, chosen by the dialogId given to the
 * two-argument constructor. Ids 1, 3 and 6 give indeterminate progress dialogs for loading, link
 * creation and restore. Ids 2, 4 and 5 give a list of restore choices. The list dialogs call back
 * into the CalllogListingFragment stored by the three-argument show, so that overload must be used
 * for them. Cancel events are passed to the constructor's listener when one was supplied.
 */
package com.dordero.android.idriveonline.calllogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveDialogFragment;
import com.dordero.android.idriveonline.R;

/**
 * Dialog fragment showing call log progress and restore dialogs.
 */
public class CalllogDialogFragment extends IDriveDialogFragment {

    /**
     * Holds the progress dialog built by cases 1, 3 and 6.
     */
    private ProgressDialog myProgressDialog = null;
    /**
     * Holds the list dialog built by cases 2, 4 and 5.
     */
    private AlertDialog myStatusDialog = null;
    private DialogInterface.OnCancelListener onCancelListener = null;
    /**
     * With the no-argument constructor this stays 50, which matches no case, so onCreateDialog
     * returns the base class dialog.
     */
    private int dialogId = 50;
    /**
     * Set only by the three-argument show. Cases 2, 4 and 5 use it to get the activity and to
     * start the restore, so it must be non-null for those ids.
     */
    CalllogListingFragment calllogListingFragment;
    String strErrorMessage;
    private String strSelectedDrivePath;
    private String strFileLocalPath;

    CalllogDialogFragment(int dialogId, DialogInterface.OnCancelListener onCancelListener) {
        this.dialogId = dialogId;
        this.onCancelListener = onCancelListener;
    }

    /**
     * Public no-argument constructor. A fragment built with it has dialogId 50 and no cancel
     * listener.
     */
    public CalllogDialogFragment() {
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Stores the listing fragment before showing, so it is set by the time onCreateDialog builds a
     * restore dialog.
     */
    public int show(FragmentTransaction transaction, String tag, CalllogListingFragment calllogListingFragment) {
        this.calllogListingFragment = calllogListingFragment;
        return super.show(transaction, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        switch (this.dialogId) {
            case 1: {
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                myProgressDialog.setIndeterminate(true);
                // Cancelable, so Back cancels the dialog and onCancel forwards the event to the
                // listener.
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return (myProgressDialog);
            }

            case 3: {
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(this.getResources().getString(R.string.MESG_CREATE_LINK));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return (myProgressDialog);
            }

            case 6: {
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_RESTORING_CALLLOGS));
                myProgressDialog.setIndeterminate(true);
                // Restore progress is not cancelable, and the key listener below also swallows
                // Back.
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                //this prevent closing the dialog if Back-Button pressed
                DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for Back marks the key as handled, so the dialog ignores
                        // it; other keys get false and normal handling.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                };
                //register listener
                myProgressDialog.setOnKeyListener(onKey);
                return (myProgressDialog);
            }

            // restore only
            case 4:
            case 5: {


                // The list has one entry, so the clicked index is always 0. isDeleteCurrentCallog
                // is then false, and the restore runs without deleting the current call logs.
                CharSequence[] itemArray = new CharSequence[1];
                itemArray[0] = getActivity().getApplicationContext().getResources().getString(R.string.RESTORE_CALLLOGS);
                AlertDialog.Builder builder = new AlertDialog.Builder(calllogListingFragment.getActivity());
                builder.setTitle(R.string.CALLLOG_RESTORE_DAILOG_TITLE);
                builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isDeleteCurrentCallog = which == 1;
                        calllogListingFragment.launchRestoreTask(isDeleteCurrentCallog);

                    }
                });

                myStatusDialog = builder.create();
                return (myStatusDialog);
            }

            // restore, or delete current call logs and restore
            case 2: {

                String itemDeleteMessage = getActivity().getApplicationContext().getResources().getString(R.string.RESTORE_CALLLOGS);
                String itemDeleteAndBackupMessage = getActivity().getApplicationContext().getResources().getString(R.string.DELETE_CALLLOGS_AND_RESTORE);
                // Index 0 means restore only and index 1 means delete then restore; which == 1
                // turns the second choice into isDeleteCurrentCallog = true.
                CharSequence[] itemArray = new CharSequence[2];
                itemArray[0] = itemDeleteMessage;
                itemArray[1] = itemDeleteAndBackupMessage;
                AlertDialog.Builder builder = new AlertDialog.Builder(calllogListingFragment.getActivity());
                builder.setTitle(R.string.CALLLOG_RESTORE_DAILOG_TITLE);
                builder.setItems(itemArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isDeleteCurrentCallog = which == 1;
                        calllogListingFragment.launchRestoreTask(isDeleteCurrentCallog);
                    }
                });

                myStatusDialog = builder.create();
                return (myStatusDialog);

            }
            // Any other id, including the default 50, falls back to the base class dialog.
            default: {
                return super.onCreateDialog(savedInstanceState);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards only when a listener was given to the two-argument constructor; otherwise
        // nothing happens here.
        if (onCancelListener != null)
            onCancelListener.onCancel(dialog);
    }
}

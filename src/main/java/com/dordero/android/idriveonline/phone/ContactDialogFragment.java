/*
 * Builds the dialog chosen by the ido code set at construction: a two-choice restore menu (2),
 * three progress spinners (1, 3, 5), a backup confirmation that starts MyContactService (4), or
 * the superclass dialog (50). Any other code yields null. The fragment-taking show overloads
 * record which contact fragment the restore menu reports to and clear the other one, so exactly
 * one target is set after either of them. The restore menu passes the user's choice to that
 * fragment's launchRestoreTask. Cancelling the dialog is passed on to the listener given to the
 * two-argument constructor.
 */
package com.dordero.android.idriveonline.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.ParcelList;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

public class ContactDialogFragment extends IDriveDialogFragment {
    private ProgressDialog myProgressDialog = null;
    /**
     * Selects the branch in onCreateDialog. 50 defers to the superclass, and values without a case
     * produce no dialog.
     */
    private int ido;
    private AlertDialog myStatusDialog;
    private String strSelectedDrivePath;
    private String strFileLocalPath;
    /**
     * After a fragment-taking show overload, only one of this field and contactListingFragment is
     * non-null. The restore menu checks this one first.
     */
    MyContactDetailsFragment contactDetailsFragment;
    MyContactListingFragment contactListingFragment;
    String strErrorMessage;
    /**
     * Set only by the two-argument constructor. With the default constructor it stays null, so
     * cancels are then not forwarded.
     */
    DialogInterface.OnCancelListener onCancelListener;

    public ContactDialogFragment() {
        // The no-argument constructor falls back to 50, the superclass dialog.
        this.ido = 50;
    }

    public ContactDialogFragment(int ido, DialogInterface.OnCancelListener onCancelListener) {
        this.ido = ido;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Sets no target fragment. Case 2 dereferences contactListingFragment whenever
        // contactDetailsFragment is null, so that case must be shown through one of the overloads
        // below.
        return super.show(transaction, tag);
    }

    public int show(FragmentTransaction transaction, String tag, MyContactDetailsFragment contactDetailsFragment) {
        this.contactDetailsFragment = contactDetailsFragment;
        this.contactListingFragment = null;
        return super.show(transaction, tag);
    }

    public int show(FragmentTransaction transaction, String tag, MyContactListingFragment contactListingFragment) {
        this.contactDetailsFragment = null;
        this.contactListingFragment = contactListingFragment;
        return super.show(transaction, tag);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        DialogInterface.OnClickListener importButtonListener = null;
        DialogInterface.OnClickListener deleteButtonListener = null;

        CharSequence[] items;
        AlertDialog.Builder builder;
        LayoutInflater inflater;
        switch (ido) {

            case 2:

                // Item order matters. Index 0 restores and keeps the address book, and index 1
                // deletes it first, matching the which == 1 test below.
                items = new CharSequence[]{getActivity().getApplicationContext().getResources().getString(R.string.RESTORE_ADDRESSBOOK), getActivity().getApplicationContext().getResources().getString(R.string.DELETE_ADDRESSBOOK_AND_RESTORE)};

                if(contactDetailsFragment == null){
                    // The builder uses the target fragment's activity rather than this fragment's
                    // own.
                    builder = new AlertDialog.Builder(contactListingFragment.getActivity());
                }else{
                    builder = new AlertDialog.Builder(contactDetailsFragment.getActivity());
                }

                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean deleteAddressBookChecked;
                        // which is the tapped item's index: 1 means delete-then-restore and 0
                        // means plain restore.
                        if (which == 1) {
                            deleteAddressBookChecked = true;
                        } else {
                            deleteAddressBookChecked = false;
                        }

                        if(contactDetailsFragment == null){
                            contactListingFragment.launchRestoreTask(deleteAddressBookChecked);
                        }else{
                            contactDetailsFragment.launchRestoreTask(deleteAddressBookChecked);
                        }
                    }
                };

                builder.setTitle(R.string.HOW_DO_U_LIKETO_RESTORE_CONTACTS);
                builder.setItems(items, dialogListener);
                myStatusDialog = builder.create();
                return myStatusDialog;

            case 3:

                // Cases 1, 3 and 5 differ only in message and cancel handling. Dialogs 1 and 3 can
                // be cancelled with Back, which reaches onCancel, but not by touching outside.
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_CREATE_LINK));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;

            case 4:
                // Reads the target drive folder and the local file path from the fragment
                // arguments. A missing local path becomes "", and with no arguments at all both
                // become "".
                Bundle bundle = getArguments();
                if (bundle != null) {
                    strSelectedDrivePath = bundle.getString("selecteddrivepath");
                    strFileLocalPath = bundle.getString("localfilepath");
                    if (strFileLocalPath == null) {
                        strFileLocalPath = "";
                    }
                } else {
                    strSelectedDrivePath = "";
                    strFileLocalPath = "";
                }

                importButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Starts the backup only when the device has contacts. Otherwise it only
                        // shows a toast with the empty-address-book message.
                        if (MyContactListingFragment.checkContactsExist(getActivity())) {

                            // commit writes the isbackup flag to IDrivePrefFile synchronously,
                            // before startService is reached.
                            SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("isbackup", true);
                            editor.commit();

                            // To upload file in background
                            Intent svc = new Intent(getActivity(),
                                    MyContactService.class);
                            String fullFilename = "";
                            String filename = "";
                            String destPath = "";
                            fullFilename = strFileLocalPath;
                            // Keeps the part after the last slash, e.g. "/sdcard/b/contacts.vcf"
                            // gives "contacts.vcf". With no slash, lastIndexOf returns -1 and the
                            // whole string is kept.
                            filename = fullFilename
                                    .substring(fullFilename.lastIndexOf("/") + 1);
                            // A trailing slash is appended, e.g. "/Backup" becomes "/Backup/".
                            destPath = strSelectedDrivePath + "/";
                            // Each entry is a four-element array: full local path, file name,
                            // destination folder, and the operation tag "backup".
                            String[] fileDetail = {fullFilename, filename, destPath,
                                    "backup"};

                            ArrayList<Object> file_list = new ArrayList<>();
                            file_list.add(fileDetail);
                            Bundle b = new Bundle();
                            // The one-entry list is wrapped in ParcelList so it can travel in the
                            // Intent extras under "filelist".
                            ParcelList p = new ParcelList();
                            p.setList(file_list);
                            b.putParcelable("filelist", p);
                            svc.putExtras(b);
                            // The count is sent as a string, here always "1" since the list holds
                            // a single entry.
                            svc.putExtra("uploadfilecount",
                                    Integer.toString(file_list.size()));

                            getActivity().startService(svc);

                        } else {

                            Utility.showToast((getActivity().getApplicationContext()), (getResources().getString(R.string.ERROR_ADDR_EMPTY)));
                        }
                    }

                };

                // The negative button needs no work beyond the dismissal the AlertDialog performs
                // on any button press.
                deleteButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                };

                inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_dialog,
                        (ViewGroup)this.getActivity().findViewById(R.id.layout_root));

                // set the dialog text
                TextView text = (TextView)layout.findViewById(R.id.text);
                text.setText(R.string.BACKUP_CONFIRM_DEVICE);

                builder = new AlertDialog.Builder(this.getActivity());
                builder.setView(layout);
                // OK runs importButtonListener, which starts the upload built above.
                builder.setPositiveButton(R.string.ok, importButtonListener);

                builder.setNegativeButton(R.string.cancel,
                        deleteButtonListener);

                myStatusDialog = builder.create();

                return myStatusDialog;

            case 1:
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;

            case 5:
                myProgressDialog = new ProgressDialog(getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_RESTORING_CONTACTS));
                myProgressDialog.setIndeterminate(true);
                // Not cancelable, and the key listener below also swallows Back events, so the
                // user cannot close this dialog with Back.
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                DialogInterface.OnKeyListener buttonListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        // Returning true marks the Back event as consumed. Other keys return false
                        // and get default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true; // pretend we've processed it
                        } else
                            return false; // any other button should carry on
                    }
                };
                myProgressDialog.setOnKeyListener(buttonListener);
                return myProgressDialog;

            case 50:
                return super.onCreateDialog(savedInstanceState);

        }
        // Reached for any ido value without a case.
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards only when a listener was supplied. The superclass onCancel is not called here.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }


}

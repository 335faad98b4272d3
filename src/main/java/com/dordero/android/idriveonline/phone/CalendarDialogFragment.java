/*
 * Builds one of several dialogs, chosen by the integer type given to the constructor. Types 1 and
 * 3 are cancelable progress dialogs. Types 2 and 5 let the user pick a restore mode, and type 6 is
 * a restore progress dialog that cannot be cancelled. Type 4 asks to confirm a calendar backup and
 * then starts CalendarService. The three-argument show overloads record which owner fragment,
 * detail or listing, receives the restore choice. They must run before onCreateDialog, which reads
 * those fields, and cancellation is forwarded to the listener given at construction.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.ParcelList;

import java.util.ArrayList;

public class CalendarDialogFragment extends IDriveDialogFragment {


	/**
	 * Keeps the last alert-style dialog built by onCreateDialog.
	 */
	private AlertDialog myStatusDialog;
	private ProgressDialog myProgressDialog = null;

	private String strFileLocalPath;
	private String strSelectedDrivePath;
	private int dialogType;
	/**
	 * Gets onCancel; it is null for the no-argument constructor or when null is passed.
	 */
	DialogInterface.OnCancelListener onCancelListener;
	/**
	 * At most one of these two owners is set by a three-argument show. Types 2 and 5 use it for
	 * their Activity and as the restore target, and type 4's cancel button uses the listing owner.
	 */
	CalendarListingFragment calendarListingFragment;
	CalendarDetailsFragment calendarDetailsFragment;


	/**
	 * The framework recreates fragments through this constructor. The type it sets matches no
	 * case, so the superclass dialog is used, with no listener and no owners.
	 */
	public CalendarDialogFragment(){
		dialogType = 50;
	}

	public CalendarDialogFragment(int id, DialogInterface.OnCancelListener cancel){
		dialogType = id;
		onCancelListener = cancel;
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	public int show(FragmentTransaction transaction, String tag, CalendarDetailsFragment detail) {
		calendarDetailsFragment = detail;
		calendarListingFragment = null;
		return super.show(transaction, tag);
	}

	public int show(FragmentTransaction transaction, String tag, CalendarListingFragment listing) {
		calendarDetailsFragment = null;
		calendarListingFragment = listing;
		return super.show(transaction, tag);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		switch (dialogType){
		case 1: // loading
				myProgressDialog = new ProgressDialog(getActivity());
	             myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
	             myProgressDialog.setIndeterminate(true);
	             myProgressDialog.setCancelable( true );
	             myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

		case 2: // restore, optionally deleting existing events first

			final CharSequence[] items = {getActivity().getApplicationContext().getResources().getString(R.string.RESTORE_CALENDAR),
					getActivity().getApplicationContext().getResources().getString(R.string.DELETE_CALENDAR_AND_RESTORE)};

			// Uses the detail owner's Activity, or the listing owner's when no detail owner is
			// set; with neither set this throws NullPointerException.
			AlertDialog.Builder builder = new AlertDialog.Builder(calendarDetailsFragment == null? calendarListingFragment.getActivity():calendarDetailsFragment.getActivity());
			builder.setTitle(R.string.CALENDAR_RESTORE_DAILOG_TITLE);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					boolean deleteallBookmarks;
					// Index 0 is plain restore and index 1 is delete-then-restore, following the
					// order of the items array.
					if(item == 1){
						deleteallBookmarks = true;
					}else{
						deleteallBookmarks = false;
					}

					if(calendarDetailsFragment != null)
					calendarDetailsFragment.launchRestoreTask(deleteallBookmarks);
					else
						calendarListingFragment.launchRestoreTask(deleteallBookmarks);
				}
			});
			myStatusDialog = builder.create();
			return myStatusDialog;

		case 5: // restore only
			final CharSequence[] restore = {getActivity().getApplicationContext().getResources().getString(R.string.RESTORE_CALENDAR)};

			AlertDialog.Builder buildersimple = new AlertDialog.Builder(calendarDetailsFragment == null? calendarListingFragment.getActivity():calendarDetailsFragment.getActivity());
			buildersimple.setTitle(R.string.CALENDAR_RESTORE_DAILOG_TITLE);
			buildersimple.setItems(restore, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					boolean deleteallBookmarks;
					// This list has one entry, so item is always 0 and existing events are never
					// deleted.
					if(item == 1){
						deleteallBookmarks = true;
					}else{
						deleteallBookmarks = false;
					}

					if(calendarDetailsFragment == null)
					calendarListingFragment.launchRestoreTask(deleteallBookmarks);
					else
						calendarDetailsFragment.launchRestoreTask(deleteallBookmarks);
				}
			});
			myStatusDialog = buildersimple.create();
			return myStatusDialog;

		case 6: // restoring in progress
				myProgressDialog = new ProgressDialog(getActivity());

	             myProgressDialog.setMessage(getResources().getString(R.string.MESG_RESTORING_EVENTS));
	             myProgressDialog.setIndeterminate(true);
	             // The dialog cannot be cancelled by touch or back, so onCancel is not reached
	             // this way; the owner closes it through removeDialog.
	             myProgressDialog.setCancelable( false );
	             myProgressDialog.setCanceledOnTouchOutside(false);

	             // Swallow the back key while restoring
	             DialogInterface.OnKeyListener onkeylistener = new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

							// Returning true consumes the back key; any other key is passed on.
							if(keyCode == KeyEvent.KEYCODE_BACK){
								return true;
							}
							else{
								return false;
							}
						}
					};
	             myProgressDialog.setOnKeyListener(onkeylistener);
			return myProgressDialog;

		case 3: // creating link

        	     myProgressDialog = new ProgressDialog(getActivity());

                  myProgressDialog.setMessage(getResources().getString(R.string.MESG_CREATE_LINK));
                  myProgressDialog.setIndeterminate(true);
                  myProgressDialog.setCancelable( true );
                  myProgressDialog.setCanceledOnTouchOutside(false);

			return myProgressDialog;


		case 4: // upload confirmation

			// Reads "selecteddrivepath" and "localfilepath". A missing local path becomes "", but
			// a missing drive path stays null when the bundle exists.
			Bundle bundle = this.getArguments();
			if(bundle != null){

				strSelectedDrivePath = bundle.getString("selecteddrivepath");
				strFileLocalPath = bundle.getString("localfilepath");
				if(strFileLocalPath==null)
					strFileLocalPath="";
			}
			else
			{
				strSelectedDrivePath = "";
				strFileLocalPath = "";
			}


			DialogInterface.OnClickListener myAlertFavUploadOkListener  = new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {

					 // The backup starts only when the device has calendar events; otherwise a
					 // toast reports that none were found.
					 if(CalendarListingFragment.checkEventsExists(getActivity()))
					 {
		    	   		SharedPreferences proSettings=getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		           	    SharedPreferences.Editor proSettingEditor = proSettings.edit();
		           	 proSettingEditor.putBoolean("isbackup", true);
		           	  // commit writes the "isbackup" flag synchronously, before the service
		           	  // starts.
		           	  proSettingEditor.commit();
			    	 Intent intent=new Intent(getActivity(),CalendarService.class);
					 String[] fileString = new String[4];
					 fileString[0] = strFileLocalPath;
					 // The file name is the text after the last '/'. With no '/', lastIndexOf
					 // gives -1, so the whole path is used.
					 fileString[1] = strFileLocalPath.substring((strFileLocalPath.lastIndexOf("/") + 1));
					 fileString[2] = strSelectedDrivePath+"/";
					 fileString[3] = "backup";

					 ArrayList<Object> filelist = new ArrayList<Object>();
					 filelist.add(fileString);

				    Bundle bundle1 = new Bundle();
				    ParcelList list = new ParcelList();
				    list.setList(filelist);
					 bundle1.putParcelable("filelist_calendar", list);

					 intent.putExtras(bundle1);
					 // The count is passed as a string and is always "1", since only one entry is
					 // added.
					 intent.putExtra("uploadfilecount_calendar", Integer.toString(filelist.size()));
					 getActivity().startService(intent);
				 }else{
					 Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_CALENDAR_EVENTS_FOUND, Toast.LENGTH_SHORT).show();
				 }
				 }
			};
			DialogInterface.OnClickListener  myAlertFavUploadNoListener= new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 // Disables the listing's version button, so this cancel path needs the
					 // listing owner set.
					 calendarListingFragment.versionButton.setEnabled(false);
				 }
			};


			LayoutInflater li_upload = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout_creatFolder = li_upload.inflate(R.layout.custom_dialog,
					(ViewGroup) getActivity().findViewById(R.id.layout_root));

			TextView dailogText_upload = (TextView) layout_creatFolder.findViewById(R.id.text);
			dailogText_upload.setText(R.string.BACKUP_CONFIRM_DEVICE_CALENDAR);

			AlertDialog.Builder uploadConfirm = new AlertDialog.Builder(getActivity());
			uploadConfirm.setView(layout_creatFolder);
			uploadConfirm.setPositiveButton(R.string.ok,myAlertFavUploadOkListener);
			uploadConfirm.setNegativeButton(R.string.cancel, myAlertFavUploadNoListener);
			myStatusDialog = uploadConfirm.create();
			return myStatusDialog;

        }
		// Types outside the cases fall back to the superclass dialog.
		return super.onCreateDialog(savedInstanceState);
    }

    @Override
	public void onCancel(DialogInterface dialog) {
		if(onCancelListener != null)
			onCancelListener.onCancel(dialog);
	}
}

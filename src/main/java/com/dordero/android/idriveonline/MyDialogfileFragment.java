/*
 * Builds one of many dialogs (confirmation prompts, indeterminate progress spinners, item pickers
 * and text-entry forms) from one integer code held in ido. Each constructor stores that code with
 * whatever callback target the caller has: a host fragment, a context, or one callback interface.
 * onCreateDialog switches on the code, builds the dialog and wires its buttons back to that
 * target, usually by testing the host fragment's runtime type. A constructor fills only some
 * fields, so a code must be paired with a constructor that sets what its branch reads. Several
 * branches also read keys from getArguments(), which the caller must set before the dialog is
 * shown.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.fragments.SyncFileListFragment;
import com.dordero.android.idriveonline.fragments.ThumbnailContentProviderFragment;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.interfaces.NickNameMenuInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineListingFragment;
import com.dordero.android.idriveonline.sharelist.ShareHistoryListFragment;
import com.dordero.android.idriveonline.sharelist.ShareListFragment;
import com.dordero.android.idriveonline.sharelist.SharedByMeFragment;
import com.dordero.android.idriveonline.upload.UploadInProgressFragment;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.Utility;

public class MyDialogfileFragment extends IDriveDialogFragment {
	EditText Rename;
	/**
	 * Holds the most recent spinner built by onCreateDialog. Every progress branch reassigns it,
	 * so only the current dialog is referenced.
	 */
	private ProgressDialog myProgressDialog = null;
	/**
	 * Holds the most recent AlertDialog built by onCreateDialog. It is reassigned by every
	 * confirmation, menu and text-entry branch.
	 */
	private AlertDialog myStatusDialog = null;
	String strErrorMessage;
	RotateInterface rotateInterface;
	String strSelectedDrivePath = "";
	ShowSDcardInterface showSDcardInterface;
	/**
	 * Selects the onCreateDialog branch. Codes that match no case, such as the 50 set by the
	 * no-argument constructor, fall to the default branch.
	 */
	private int ido;
	/**
	 * Context that the picker branches (10, 20/30, 35, 36, 38, 43) use both to create their
	 * builder and to load item strings. Only the constructors that take a Context set it, so those
	 * codes need one of them.
	 */
	private Context myCon;
	/**
	 * Host fragment whose runtime type decides which callback a button reaches. onDestroy clears
	 * it.
	 */
	public Fragment fragment;
	CommonShareInterface shareInterface;
	/**
	 * Attached activity, captured in onAttach. The quota branch uses it as a fallback callback
	 * target, and logOutFromApp takes its application context from it.
	 */
	Activity oActivity = null ;
	NickNameMenuInterface nickNameMenuInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with all of its constructor-set fields, across configuration
		// changes such as rotation. Otherwise the system would re-create the fragment through the
		// no-argument constructor, leaving ido at 50 and every callback field null.
		setRetainInstance(true);
	}

	/**
	 * The system calls this constructor when it re-creates the fragment. Code 50 matches no case,
	 * so onCreateDialog falls through to the platform's plain dialog.
	 */
	public MyDialogfileFragment() {
		ido = 50;
	}

	/**
	 * Sets only the code. fragment and myCon stay null, so this suits branches that rely on
	 * getActivity() alone and do not call back into a host, such as the plain spinners.
	 */
	public MyDialogfileFragment(int whichDialogToShow) {
		ido = whichDialogToShow;
	}

	/**
	 * Supplies myCon along with the code, so branches that build their builder from myCon can be
	 * used.
	 */
	public MyDialogfileFragment(Context context, int whichDialogToShow,
			RotateInterface rotateInterface) {
		this.rotateInterface = rotateInterface;
		ido = whichDialogToShow;
		myCon = context;
	}

	/**
	 * The restore path picker (codes 20 and 30) calls the interface stored here. It also needs the
	 * context for its strings and builder.
	 */
	public MyDialogfileFragment(Context context,
			ShowSDcardInterface showSDcardInterface, int whichDialogToShow) {
		this.showSDcardInterface = showSDcardInterface;
		ido = whichDialogToShow;
		myCon = context;
	}

	/**
	 * Leaves myCon null, so this pairs with codes that build from getActivity() and call back into
	 * the host, such as delete, rename and restore confirmations.
	 */
	public MyDialogfileFragment(Fragment fragment, int whichDialogToShow) {
		this.fragment = fragment;
		ido = whichDialogToShow;
	}

	/**
	 * Sets both the host fragment and myCon, so one instance can serve branches that need either.
	 */
	public MyDialogfileFragment(Fragment fragment, int whichDialogToShow, Context context) {
		this.fragment = fragment;
		myCon = context;
		ido = whichDialogToShow;
	}
	
	/**
	 * Pairs with code 10, the share menu, whose item clicks call the interface stored here.
	 */
	public MyDialogfileFragment(CommonShareInterface shareInterface,Context mContext,int whichDialogToShow) {
		this.shareInterface = shareInterface;
		ido = whichDialogToShow;
		myCon = mContext;
	}
	/**
	 * Pairs with the menu codes 35, 36, 38 and 43. Each of them sends its item selection to this
	 * interface.
	 */
	public MyDialogfileFragment(NickNameMenuInterface nickNameMenuInterface,Context mContext,int whichDialogToShow) 
	{
		this.nickNameMenuInterface = nickNameMenuInterface;
		ido = whichDialogToShow;
		myCon = mContext;
	}
	
	
	@Override
	public void onAttach(android.app.Activity activity) {
	super.onAttach(activity);
	oActivity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		switch (ido) {

			// Delete confirm dialog
		case 0:
             
			// Delete confirmation. Its message depends on the host type, and its positive button
			// asks the host to delete the current selection.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Checks are tried in order and only the first matching host type receives
			// multipleDelete. A host of any other type gets no call.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof FileFragment_new)
						((FileFragment_new) fragment).multipleDelete();
					else if (fragment instanceof SyncFileListFragment)
						((SyncFileListFragment) fragment).multipleDelete();
					else if (fragment instanceof PagerFragmentNew)
						((PagerFragmentNew) fragment).multipleDelete();
					else if (fragment instanceof PagerFragmentOtherFiles)
						((PagerFragmentOtherFiles) fragment).multipleDelete();
					else if (fragment instanceof ThumbnailFragment)
						((ThumbnailFragment) fragment).multipleDelete();
					else if (fragment instanceof ThumbnailContentProviderFragment)
						((ThumbnailContentProviderFragment) fragment).multipleDelete();
				}

			};
			// Negative button. It only closes the dialog and leaves the selection alone.
			DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}

			};
			// These four host types can describe their selection, so the wording can follow it.
			// The two pager types always get the single-item text, and any other host gets the
			// common text.
			if (fragment instanceof FileFragment_new || fragment instanceof SyncFileListFragment
					|| fragment instanceof ThumbnailFragment || fragment instanceof ThumbnailContentProviderFragment) {
				SelectionDescription description = null;

				if (fragment instanceof FileFragment_new)
					description = ((FileFragment_new) fragment).describeSelection();
				else if (fragment instanceof SyncFileListFragment)
					description = ((SyncFileListFragment) fragment).describeSelection();
				else if (fragment instanceof ThumbnailFragment)
					description = ((ThumbnailFragment) fragment).describeSelection();
				else if( fragment instanceof ThumbnailContentProviderFragment)
					description = ((ThumbnailContentProviderFragment) fragment).describeSelection();

				// Only the four types in the enclosing condition reach here, and each assigns a
				// description. isMultiple selects the plural or the single-item wording.
				if (description.isMultiple)
					builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_COMMON);
				else
					builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);

			} else if (fragment instanceof PagerFragmentNew)
				builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);
			else if (fragment instanceof PagerFragmentOtherFiles)
				builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);
			else
				builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_COMMON);

			
			builder.setPositiveButton(R.string.delete, listener);
			builder.setNegativeButton(R.string.cancel, buttonListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			// Back can cancel the dialog, but a tap outside it does not. An accidental touch
			// therefore cannot close the delete prompt.
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Loading dialog
		case 1:
			// Blocking loading spinner. It is neither cancelable nor closed by an outside tap, so
			// the code that shows it must dismiss it.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_LOADING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Renaming dialog
		case 2:
			// Rename spinner. Unlike code 1, back cancels it, which reaches onCancel below and
			// dismisses the fragment.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_RENAMING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Download file dialog
		case 18:

			// Download spinner. It is blocked from closing both by the cancel flags and by the key
			// listener below.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_DOWNLOAD_PROGRESS));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			// Returning true consumes the back key before the dialog can react to it. Every other
			// key returns false and keeps its normal handling.
			OnKeyListener keyListener = new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}

			};

			myProgressDialog.setOnKeyListener(keyListener);
			return myProgressDialog;

			// Rename dialog with text field
		case 3:

			// Rename form. It inflates the shared rename layout, places focus in its field and
			// prefills the field with the host's current name.
			LayoutInflater inflater = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.customrename,
					(ViewGroup) getActivity().findViewById(R.id.enclayout));
			final ClearableEditText rename_editText = (ClearableEditText) layout
					.findViewById(R.id.renameval);
			rename_editText.requestFocus();
			rename_editText.requestFocusFromTouch();

			// Only these two host types supply an old name. For any other host the field starts
			// empty.
			if (fragment instanceof FileFragment_new)
				rename_editText.setText(((FileFragment_new) fragment).oldFileName);
			else if (fragment instanceof SyncFileListFragment)
				rename_editText.setText(((SyncFileListFragment) fragment).oldFileName);

			// A soft keyboard may report an editor action with a null event, so then only
			// IME_ACTION_DONE counts. With a key event, either DONE or the Enter key's down press
			// triggers the rename. Matching only ACTION_DOWN keeps the later key-up from renaming
			// a second time.
			rename_editText
			.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (event != null) {

						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (fragment instanceof FileFragment_new)
								((FileFragment_new) fragment)
								.renameFileFolder(rename_editText);
							else if (fragment instanceof SyncFileListFragment)
								((SyncFileListFragment) fragment)
								.renameFileFolder(rename_editText);

							// Returning true tells the field that the action was handled, so no
							// default Enter behaviour follows.
							return true;
						}
					} else {
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							if (fragment instanceof FileFragment_new)
								((FileFragment_new) fragment)
								.renameFileFolder(rename_editText);
							else if (fragment instanceof SyncFileListFragment)
								((SyncFileListFragment) fragment)
								.renameFileFolder(rename_editText);

							return true;
						}
					}
					return false;
				}
			});

			// The layout's own OK button runs the same rename call as the keyboard action. It does
			// not dismiss this fragment itself.
			OnClickListener onsetClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fragment instanceof FileFragment_new)
						((FileFragment_new) fragment)
						.renameFileFolder(rename_editText);
					else if (fragment instanceof SyncFileListFragment)
						((SyncFileListFragment) fragment)
						.renameFileFolder(rename_editText);

				}

			};
			OnClickListener buttonListener3 = new OnClickListener() {

				@Override
				public void onClick(View v) {


					// Dismisses the whole fragment, not just the dialog, so the fragment leaves
					// the manager.
					MyDialogfileFragment.this.dismiss();
				}

			};
			Button ok, cancel;
			ok = (Button) layout.findViewById(R.id.rename_ok);
			cancel = (Button) layout.findViewById(R.id.rename_cancel);
			ok.setOnClickListener(onsetClickListener);
			cancel.setOnClickListener(buttonListener3);
			AlertDialog.Builder sharePasswordDialog = new AlertDialog.Builder(
					getActivity());
			// Built empty, with the custom view attached afterwards with zero spacing. The layout
			// carries its own OK and cancel buttons, so the builder sets no buttons.
			myStatusDialog = sharePasswordDialog.create();

			myStatusDialog.setView(layout, 0, 0, 0, 0);
			// Keeps the soft keyboard showing so the name can be edited at once.
			myStatusDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			return myStatusDialog;

			// Delete dialog
		case 5:
			// Cancelable spinners for delete (5), move (6) and paste (7). Back cancels them but an
			// outside tap does not.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_DELETING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Move dialog
		case 6:
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources()
					.getString(R.string.MESG_MOVING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Paste dialog
		case 7:
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_PASTING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Share options menu
		case 10:
			AlertDialog.Builder creatLinkDialog;
			// On SDK 7 and below the list has three entries and no wall-post item, so its indexes
			// differ. Here index 1 is tweet, while in the longer list index 1 is wall post and
			// index 2 is tweet.
			if(Build.VERSION.SDK_INT<=7){
				final CharSequence[] items1_db = { myCon.getResources().getString(R.string.emailLink),
						myCon.getResources().getString(R.string.tweet),myCon.getResources().getString(R.string.copy_Link) };
				creatLinkDialog = new AlertDialog.Builder(myCon);
				creatLinkDialog.setTitle(R.string.share);
				creatLinkDialog.setItems(items1_db,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int item) {
						// Each item index maps to one share action and then closes the dialog. The
						// mapping must follow the order of items1_db above.
						switch (item) {

						case 0:
							shareInterface.emailLink();
							dialog.dismiss();
							break;
						case 1:
							shareInterface.twtMesg();
							dialog.dismiss();
							break;
							
						case 2:
							
							shareInterface.copyPublicLink();
							dialog.dismiss();
							break;	
						}
					}
				});
			}
			else{
				// Four entries on newer SDKs. The click switch below follows this order: email,
				// wall post, tweet, copy link.
				final CharSequence[] items1 = { myCon.getResources().getString(R.string.emailLink),
						myCon.getResources().getString(R.string.post_on_wall), myCon.getResources().getString(R.string.tweet),myCon.getResources().getString(R.string.copy_Link) };
				creatLinkDialog = new AlertDialog.Builder(myCon);
				creatLinkDialog.setTitle(R.string.share);
				creatLinkDialog.setItems(items1,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int item) {
						switch (item) {

						case 0:
							shareInterface.emailLink();
							dialog.dismiss();
							break;

						case 1:
							shareInterface.postOnWall();
							dialog.dismiss();
							break;
						case 2:
							shareInterface.twtMesg();
							dialog.dismiss();
							break;
							
						case 3:
							shareInterface.copyPublicLink();
							dialog.dismiss();
							break;	
							
						case 4:
							dialog.dismiss();
							break;
						}
					}
				});
			}
			myStatusDialog = creatLinkDialog.create();
			myStatusDialog.setCancelable(true);
			// The share menu closes on back or on any outside tap, since picking nothing simply
			// means not sharing.
			myStatusDialog.setCanceledOnTouchOutside(true);
			return myStatusDialog;

			// Create link dialog
		case 11:
			// Cancelable spinners for creating a link (11), checking Twitter (13) and tweeting
			// (14).
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_CREATE_LINK));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Checking Twitter connection
		case 13:
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.CHECKING_WITH_TWITTER));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Tweeting
		case 14:
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_TWEETING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Logout confirmation
		case 15:
			// Logout confirmation. Only the positive button acts, starting the background data
			// wipe in logOutFromApp.
			DialogInterface.OnClickListener ok1 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logOutFromApp();
				}
			};
			// AlertDialog buttons close the dialog on their own after their listener runs, so an
			// empty listener still lets cancel close it.
			DialogInterface.OnClickListener ok2 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.LOGOUT_CONFIRM_DEVICE);
			builder.setPositiveButton(R.string.ok, ok1);
			builder.setNegativeButton(R.string.cancel, ok2);
			myStatusDialog = builder.create();

			return myStatusDialog;

			// Cancelable loading dialog
		case 16:
			// Loading spinner that back or an outside tap can close, unlike the blocking spinners
			// of codes 1 and 25.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_LOADING));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.setCanceledOnTouchOutside(true);
			return myProgressDialog;

			// Quota full dialog
		case 23:
			// Upgrade button. It tries host fragment types first, then the attached activity's
			// type. The first match fetches the upgrade URL and closes the dialog. If nothing
			// matches, nothing is called beyond the button's own close.
			DialogInterface.OnClickListener ok3 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof UploadInProgressFragment) {
						((UploadInProgressFragment) fragment).getUpgradeURL();
						dialog.dismiss();
					} else if (fragment instanceof FileFragment_new) {
						((FileFragment_new) fragment).getUpgradeURL();
						dialog.dismiss();
					} else if (oActivity instanceof FileListActivity) {
						((FileListActivity) oActivity).getUpgradeURL();
						dialog.dismiss();
					} else if (oActivity instanceof BackupallActivtiy_New) {
						((BackupallActivtiy_New) oActivity).getUpgradeURL();
						dialog.dismiss();
					}else if(oActivity instanceof SyncFileListActivity) {
						((SyncFileListActivity) oActivity).getUpgradeURL();
						dialog.dismiss();
					}

				}
			};
			DialogInterface.OnClickListener ok4 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_QUOTA_FULL);

			// Reads the account type from the app's private preferences file. If the key is
			// absent, the default does not equal "S", so the upgrade button appears.
			SharedPreferences preferenc = getActivity()
			.getSharedPreferences("IDrivePrefFile", 0);
			String account_type = preferenc.getString("accounttype", "");
			// account type "S" gets no upgrade option
			if (!account_type.equalsIgnoreCase("S"))
				builder.setPositiveButton(R.string.upgrade, ok3);

			builder.setNegativeButton(R.string.cancel, ok4);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Create Share Password Dialog Box
		case 24:
			// Share-password entry with a title and CONTINUE and cancel buttons. It is neither
			// cancelable nor closed by an outside tap, so only a button closes it.
			DialogInterface.OnClickListener okCreateShare = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			};
			DialogInterface.OnClickListener cancelCreateShare = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			};

			// The custom layout supplies the prompt text view and the password field. The prompt
			// is set to ask for the share password.
			LayoutInflater inflaterCreateShare = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutCreateShare = inflaterCreateShare.inflate(
					R.layout.custom_dialog,
					(ViewGroup) getActivity().findViewById(R.id.enclayout));
			TextView textCreateShare = (TextView) layoutCreateShare.findViewById(R.id.text);
			final EditText passwordCreateShare = (EditText) layoutCreateShare
			.findViewById(R.id.edittext);
			textCreateShare.setText(R.string.ENTER_SHARE_PASSWORD);
			AlertDialog.Builder sharePasswordDialogCreateShare = new AlertDialog.Builder(
					getActivity());
			sharePasswordDialogCreateShare.setView(layoutCreateShare);
			sharePasswordDialogCreateShare.setTitle(R.string.ENTER_PASSWORD_TITLE);
			sharePasswordDialogCreateShare.setPositiveButton(R.string.CONTINUE,
					okCreateShare);
			sharePasswordDialogCreateShare.setNegativeButton(R.string.cancel,
					cancelCreateShare);
			myStatusDialog = sharePasswordDialogCreateShare.create();
			myStatusDialog.setCancelable(false);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Non-cancelable loading dialog
		case 25:
			// Loading spinner that back and outside taps cannot close. Unlike code 1 it never
			// calls setIndeterminate.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			myProgressDialog.setMessage(getResources().getString(
					R.string.MESG_LOADING));
			return myProgressDialog;

			// Confirmation dialog to restore a single item
		case 21:
			// Positive button. It closes the dialog, then hands off to the host's single-item
			// restore. The FileFragment_new and ShareListFragment versions need the
			// "deviceIdbyServ" argument, while the SyncFileListFragment version takes none.
			DialogInterface.OnClickListener restoreListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof FileFragment_new) {

						dialog.dismiss();
						String deviceIDBYServerRestore = getArguments().getString(
						"deviceIdbyServ");
						((FileFragment_new) fragment)
						.singleRestoreShowDialog(deviceIDBYServerRestore);

					} else if (fragment instanceof SyncFileListFragment) {
						dialog.dismiss();
						((SyncFileListFragment) fragment).singleRestoreShowDialog();

					} else if (fragment instanceof ShareListFragment) {
						dialog.dismiss();
						String deviceIDBYServerRestore = getArguments().getString("deviceIdbyServ");
						((ShareListFragment) fragment).singleRestoreShowDialog(deviceIDBYServerRestore);
					}
				}

			};

			// Declining only closes the dialog. The host is not told.
			DialogInterface.OnClickListener noRestoreListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_CONFIRM_RESTORE_FOLDER);
			builder.setPositiveButton(R.string.yes, restoreListener);
			builder.setNegativeButton(R.string.no, noRestoreListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Restore path options
		case 20:
		case 30:

			// Codes 20 and 30 share this picker between internal and external memory. It requires
			// both myCon and showSDcardInterface.
			final CharSequence[] items2 = { myCon.getResources().getString(R.string.INTERNAL_MEMORY),
					myCon.getResources().getString(R.string.EXTERNAL_MEMORY)
					};
			AlertDialog.Builder downloadOptionDialog = new AlertDialog.Builder(myCon);
			downloadOptionDialog.setTitle(R.string.RESTORE_PATH);

			downloadOptionDialog.setItems(items2,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Choosing an item in a setItems list closes the dialog automatically, so
					// neither case dismisses it.
					switch (item) {

					case 0:
						showSDcardInterface.path_InternalMemory();
						break;
					case 1:
						showSDcardInterface.path_ExternalMemory();
						break;
					}
				}
			});
			myStatusDialog = downloadOptionDialog.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(true);
			return myStatusDialog;

			// Confirmation dialog to restore trashed folder
		case 19:
			// Confirms restoring several items at once. Only the first matching host type receives
			// mulitpleRestore, after the dialog is closed.
			DialogInterface.OnClickListener restoreFolderListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof FileFragment_new) {
						dialog.dismiss();
						((FileFragment_new) fragment).mulitpleRestore();
					} else if (fragment instanceof ShareListFragment) {
						dialog.dismiss();
						((ShareListFragment) fragment).mulitpleRestore();
					}

					else if (fragment instanceof SyncFileListFragment) {
						dialog.dismiss();
						((SyncFileListFragment) fragment).mulitpleRestore();

					}
				}

			};

			DialogInterface.OnClickListener noRestoreFolderListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_CONFIRM_RESTORE_FOLDER);
			builder.setPositiveButton(R.string.ok, restoreFolderListener);
			builder.setNegativeButton(R.string.cancel, noRestoreFolderListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Confirmation dialog to cancel restore
		case 22:
			// Confirms cancelling a running restore and closes the dialog first.
			DialogInterface.OnClickListener restoreCancelListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// These are separate if statements, not an else-if chain, so every type the
					// host matches is called. ShareListFragment alone receives the boolean
					// argument true.
					if (fragment instanceof FileFragment_new)
						((FileFragment_new) fragment).restoreCancelDialog();

					if (fragment instanceof ShortcutlistFragment)
						((ShortcutlistFragment) fragment).restoreCancelDialog();

					if (fragment instanceof SearchlistFragment)
						((SearchlistFragment) fragment).restoreCancelDialog();

					if (fragment instanceof ThumbnailFragment)
						((ThumbnailFragment) fragment).restoreCancelDialog();
					if (fragment instanceof ThumbnailContentProviderFragment)
						((ThumbnailContentProviderFragment) fragment).restoreCancelDialog();

					if (fragment instanceof ShareListFragment)
						((ShareListFragment) fragment).restoreCancelDialog(true);

					if (fragment instanceof OfflineListingFragment)
						((OfflineListingFragment) fragment).restoreCancelDialog();
					if (fragment instanceof SyncFileListFragment)
						((SyncFileListFragment) fragment).restoreCancelDialog();

				}
			};

			DialogInterface.OnClickListener noRestoreCancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL);
			builder.setPositiveButton(R.string.yes, restoreCancelListener);
			builder.setNegativeButton(R.string.no, noRestoreCancelListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Confirmation dialog to cancel restore on back
		case 32:
			// Shown when leaving during a restore. Its single OK button hands the thumbnail hosts
			// back to multipleRestore, and it is neither cancelable nor closed by an outside tap.
			DialogInterface.OnClickListener restoreCancelBACKListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof ThumbnailFragment)
						((ThumbnailFragment) fragment).multipleRestore();
					else if (fragment instanceof ThumbnailContentProviderFragment)
						((ThumbnailContentProviderFragment) fragment).multipleRestore();

				}

			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL_ONBACK);
			builder.setPositiveButton(R.string.ok,
					restoreCancelBACKListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(false);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Multiple delete confirm dialog
		case 31:
			// Delete confirmation with yes and no buttons. No dismiss keeps the platform defaults
			// for back and outside taps.
			DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}

			};

			// No dismisses the whole fragment, not just the dialog.
			DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyDialogfileFragment.this.dismiss();

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.CONFIRM_DELETE_MSG);
			builder.setPositiveButton(R.string.yes, deleteListener);
			builder.setNegativeButton(R.string.no, noListener);

			myStatusDialog = builder.create();

			return myStatusDialog;

			// Confirmation dialog to unshare share
		case 33:

			// Yes asks a SharedByMeFragment host to unshare its selected shares. For any other
			// host the button only closes the dialog.
			DialogInterface.OnClickListener unshareSharelistener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof SharedByMeFragment)

						((SharedByMeFragment) fragment).multipleunShareSharedDetails();

				}

			};

			DialogInterface.OnClickListener noUnshareSharelistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.UNSHARE_CONFIRM_MSG);
			builder.setPositiveButton(R.string.yes, unshareSharelistener);
			builder.setNegativeButton(R.string.no, noUnshareSharelistener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// DELETE confirm Dialog
		case 34:
			// The host must be a ShareHistoryListFragment, since the fragment is cast without a
			// type check and any other type throws ClassCastException when yes is tapped.
			DialogInterface.OnClickListener deleteSharelistener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					((ShareHistoryListFragment) fragment)
					.multipleDeleteSharedDetails();

				}

			};

			DialogInterface.OnClickListener noDeleteLListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyDialogfileFragment.this.dismiss();

				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.CONFIRM_DELETE_MSG);
			builder.setPositiveButton(R.string.yes, deleteSharelistener);
			builder.setNegativeButton(R.string.no, noDeleteLListener);
			myStatusDialog = builder.create();
			return myStatusDialog;
// nickname context menu
		case 35:
			// Two-item menu: index 0 sets a nickname and index 1 deletes. Both actions go to
			// nickNameMenuInterface, so the NickNameMenuInterface constructor must be used.
			CharSequence[] menu_nickname = {
			    		  myCon.getResources().getString(R.string.nicknametext),
			    		  myCon.getResources().getString(R.string.delete),
			    		  } ;

			    	 builder = new AlertDialog.Builder(myCon);
			    	
			    	// Read once while building and captured as finals, so the callbacks use the
			    	// values present when the dialog was created.
			    	final String fileName_nickname = getArguments().getString("filename");
			    	final String deviceIdbyServ_nick = getArguments().getString("device_id");
			    	final String device_type_nick = getArguments().getString("deviceType");
			    	
			    	 builder.setItems(menu_nickname, new DialogInterface.OnClickListener() {

			    		  @Override
			    		  public void onClick(DialogInterface dialog, int which) {
			    		  switch (which) {
						case 0:
							nickNameMenuInterface.onNickNameMenuOptionSelected(fileName_nickname,deviceIdbyServ_nick);
							dialog.dismiss();
							break;

						case 1:
							nickNameMenuInterface.onDeleteMenuOptionSelected(fileName_nickname,deviceIdbyServ_nick,device_type_nick);
							
							dialog.dismiss();
							break;

						default:
							break;
						}
			    		  }
			    		  });
			    	 myStatusDialog=builder.create();
			    	 // Removes the title area so only the item list shows. The feature is
			    	 // requested on the new dialog before it is shown.
			    	 myStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myStatusDialog.setCancelable(true);
					myStatusDialog.setCanceledOnTouchOutside(true);
					return myStatusDialog;
					
// nickname context menu of smiley
		case 36:
					// Single-item menu whose only entry, at index 0, calls the delete callback
					// with the file name, device id and device type from the arguments.
					CharSequence[] menu_nickname1 = {
					    		  myCon.getResources().getString(R.string.delete),
					    		  } ;

					    	  builder = new AlertDialog.Builder(myCon);
					    	
					    	final String fileName_nickname1 = getArguments().getString("filename");
					    	final String deviceIdbyServ_nick1 = getArguments().getString("device_id");
					    	final String device_type_nick1 = getArguments().getString("deviceType");
					    	
					    	 builder.setItems(menu_nickname1, new DialogInterface.OnClickListener() {

					    		  @Override
					    		  public void onClick(DialogInterface dialog, int which) {
					    		  switch (which) {

								case 0:
									nickNameMenuInterface.onDeleteMenuOptionSelected(fileName_nickname1,deviceIdbyServ_nick1,device_type_nick1);
									
									dialog.dismiss();
									break;

								default:
									break;
								}
					    		  }
					    		  });
					    	 myStatusDialog=builder.create();
					    	 myStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							myStatusDialog.setCancelable(true);
							myStatusDialog.setCanceledOnTouchOutside(true);
							return myStatusDialog;					
			    	
// Create nick name dialog
		case 27:
			// Nickname form. It reuses the rename layout, relabels its prompt and prefills the
			// field with the name part of "oldFileName".
			LayoutInflater inflater_nickname = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout_nickname = inflater_nickname.inflate(R.layout.customrename,
					(ViewGroup) getActivity().findViewById(R.id.enclayout));
			final ClearableEditText rename_editText_nickname = (ClearableEditText) layout_nickname
					.findViewById(R.id.renameval);
			final String oldFileName_nickname = getArguments().getString("oldFileName");
			// Keeps everything before the last underscore: "Phone_12" becomes "Phone". The
			// argument must contain an underscore, since lastIndexOf returns -1 otherwise and
			// substring then throws.
			final String displayName_nickname = oldFileName_nickname.substring(0, oldFileName_nickname.lastIndexOf("_"));
			final String deviceIdbyServ = getArguments().getString("device_id");
			rename_editText_nickname.setText(displayName_nickname);
			// The caller must set a target fragment that implements AddNickNameInterface, or this
			// cast fails while the dialog is being built.
			final AddNickNameInterface addNickNameInterface = ((AddNickNameInterface) getTargetFragment())  ;
			
			rename_editText_nickname
			.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					
					// Same trigger rules as the rename field: with a null event only DONE counts,
					// and with a key event DONE or Enter's down press does.
					if (event != null) 
					{

						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
							
							{
								// Passes the full old name, the extracted display name, the
								// trimmed new text and the device id. Closing the dialog is left
								// to the receiver.
								addNickNameInterface.addNickName(oldFileName_nickname, displayName_nickname, rename_editText_nickname.getText().toString().trim(), deviceIdbyServ);
								return true;
							}
					} 
					else 
					{
						
						if (actionId == EditorInfo.IME_ACTION_DONE) 
						{
							addNickNameInterface.addNickName(oldFileName_nickname, displayName_nickname, rename_editText_nickname.getText().toString().trim(), deviceIdbyServ);
							
							return true;
						}
					}
					return false;
				}
			});

			OnClickListener onsetClickListener_nickname = new OnClickListener() {

				@Override
				public void onClick(View v) {
					addNickNameInterface.addNickName(oldFileName_nickname, displayName_nickname, rename_editText_nickname.getText().toString().trim(), deviceIdbyServ);

				}

			};
			OnClickListener buttonListener_nickname = new OnClickListener() {

				@Override
				public void onClick(View v) {


					// Cancel dismisses the whole fragment, ending the nickname form.
					MyDialogfileFragment.this.dismiss();
				}

			};
			Button ok_nickname, cancel_nickname;
			ok_nickname = (Button) layout_nickname.findViewById(R.id.rename_ok);
			cancel_nickname = (Button) layout_nickname.findViewById(R.id.rename_cancel);
			TextView renameText_nickname= (TextView) layout_nickname.findViewById(R.id.renametext) ;
			renameText_nickname.setText(R.string.nicknametext);
			ok_nickname.setOnClickListener(onsetClickListener_nickname);
			cancel_nickname.setOnClickListener(buttonListener_nickname);
			AlertDialog.Builder nickNameDialog = new AlertDialog.Builder(
					getActivity());
			myStatusDialog = nickNameDialog.create();

			myStatusDialog.setView(layout_nickname, 0, 0, 0, 0);
			return myStatusDialog ;
			
			
// avoid restore dialog
		case 28:
			
	// Notice with a single OK button that dismisses the fragment. Back cancels it but an outside
	// tap does not.
	DialogInterface.OnClickListener okRestoreListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyDialogfileFragment.this.dismiss();
							}

						};
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.MESG_RESTORE_CANCEL);
			builder.setPositiveButton(R.string.ok, okRestoreListener);
			myStatusDialog = builder.create();

			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

// Enter share password dialog
		case 29:
			// Share-password entry. It is neither cancelable nor closed by an outside tap, so only
			// its own buttons or keyboard action close it.
			LayoutInflater inflater_password = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout_password = inflater_password.inflate(R.layout.customenterpassword,
					(ViewGroup) getActivity().findViewById(R.id.enclayout));
			final ClearableEditText password_editText = (ClearableEditText) layout_password
					.findViewById(R.id.renameval);

			password_editText
			.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// A keyboard DONE, or Enter pressed with a key event, hands the trimmed text
					// to a ShareListFragment host and then dismisses the fragment.
					if (event != null) {

						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (fragment instanceof ShareListFragment)
								((ShareListFragment) fragment)
								.setPassword(password_editText.getText().toString().trim());
							MyDialogfileFragment.this.dismiss();
							return true;
						}
					} else {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (fragment instanceof ShareListFragment)
								((ShareListFragment) fragment)
								.setPassword(password_editText.getText().toString().trim());
							MyDialogfileFragment.this.dismiss();
							return true;
						}
					}
					return false;
				}
			});

			OnClickListener onsetClickListener_password = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The OK button rejects blank or whitespace-only input with a toast and keeps
					// the form open. Otherwise it hands the trimmed password to a
					// ShareListFragment host and dismisses.
					if (password_editText.getText().toString().trim().equals("")) {
						Utility.showToast(getActivity().getApplicationContext(),
								getResources().getString(R.string.ERROR_EMPTY_PASSWORD));
					} else {
						if (fragment instanceof ShareListFragment)
							((ShareListFragment) fragment)
							.setPassword(password_editText.getText().toString().trim());
						MyDialogfileFragment.this.dismiss();
					}
				}

			};
			OnClickListener buttonListener_password = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling with a ShareListFragment host also finishes the activity, so that
					// screen is not left without a password.
					if (fragment instanceof ShareListFragment)
						getActivity().finish();
					MyDialogfileFragment.this.dismiss();
				}

			};
			Button ok_password, cancel_password;
			ok_password = (Button) layout_password.findViewById(R.id.rename_ok);
			cancel_password = (Button) layout_password.findViewById(R.id.rename_cancel);
			TextView renameText_password = (TextView) layout_password.findViewById(R.id.renametext);
			renameText_password.setText(R.string.ENTER_SHARE_PASSWORD);
			ok_password.setOnClickListener(onsetClickListener_password);
			cancel_password.setOnClickListener(buttonListener_password);
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.ENTER_PASSWORD_TITLE);
			myStatusDialog = builder.create();
			myStatusDialog.setView(layout_password, 0, 0, 0, 0);
			myStatusDialog.setCancelable(false);
			myStatusDialog.setCanceledOnTouchOutside(false);
			return myStatusDialog;

			// Adding to offline
		case 39:
			// Blocking spinners for adding to offline (39) and adding to a shortcut (40). The code
			// that shows them must dismiss them.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.adding_to_offline));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Adding to shortcut
		case 40:
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.adding_to_shortcut));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;

			// Reset device ID confirmation
		case 41:
			// Reset-device-ID confirmation. The "device_name" argument is read at build time, and
			// yes passes it to resetDeviceID only when the host is a FileFragment_new.
			final String deviceName= getArguments().getString("device_name");
			DialogInterface.OnClickListener ok5 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (fragment instanceof FileFragment_new){
						((FileFragment_new) fragment).resetDeviceID(deviceName);
					}
					dialog.dismiss();
				}
			};
			DialogInterface.OnClickListener ok6 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.reset_device_id);
			builder.setPositiveButton(R.string.yes, ok5);
			builder.setNegativeButton(R.string.no, ok6);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			
			return myStatusDialog;
			
			// Resetting device ID
		case 42:
			// Blocking spinner shown while the device ID reset runs.
			myProgressDialog = new ProgressDialog(getActivity());
			myProgressDialog.setMessage(getResources().getString(
					R.string.reset_dialog));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(false);
			myProgressDialog.setCanceledOnTouchOutside(false);
			return myProgressDialog;
		

      // Share / reset ID list menu
      case 43 :
    	  
           
    	 // Menu entries depend on encStatus and the flag. A private entry without the flag gets
    	 // reset only. A non-private entry with the flag gets share only. A non-private entry
    	 // without the flag gets share and reset. A private entry with the flag matches no branch
    	 // and keeps the empty list. encStatus must be present, since it is dereferenced.
    	 CharSequence[] menu_items= {} ;
    	 final String fileName = getArguments().getString("filename");
    	 final String encStatus = getArguments().getString("encStatus");
    	 final boolean shouldShareOrResetOption = getArguments().getBoolean("shouldShowShareOrResetID");
    	
    	 builder = new AlertDialog.Builder(myCon);
    	 if(encStatus.equalsIgnoreCase("private") && shouldShareOrResetOption == false){
    		 menu_items  = new CharSequence[]{
    				 myCon.getResources().getString(R.string.reset_id),
    		  } ;

    	 }else if(!(encStatus.equalsIgnoreCase("private"))&& shouldShareOrResetOption == true){
    	  menu_items  = new CharSequence[]{
    		  myCon.getResources().getString(R.string.share),
    		  } ;
    	 }else if(!(encStatus.equalsIgnoreCase("private"))) {
    		 menu_items  = new CharSequence[]{
    	    		  myCon.getResources().getString(R.string.share),
    	    		  myCon.getResources().getString(R.string.reset_id), 
    	    		  } ;
    	 }
    					
    	 builder.setItems(menu_items, new DialogInterface.OnClickListener() {

    		  @Override
    		  public void onClick(DialogInterface dialog, int which) {
    		  // Index 0 means reset for a private entry and share otherwise, matching the
    		  // one-entry lists above. Index 1 exists only in the two-entry list, where it is
    		  // reset.
    		  switch (which) {
			case 0:
				if(encStatus.equalsIgnoreCase("private")){
					nickNameMenuInterface.onResetOptionSelected(fileName, "");
					dialog.dismiss();
				}
				else
				{
				nickNameMenuInterface.onShareMenuOptionSelected(fileName);
				dialog.dismiss();
				}
				break;

			case 1:
				nickNameMenuInterface.onResetOptionSelected(fileName, "");
				
				dialog.dismiss();
				break;

			default:
				break;
			}
    		  }
    		  });
    	 myStatusDialog=builder.create();
    	 myStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myStatusDialog.setCancelable(true);
		myStatusDialog.setCanceledOnTouchOutside(true);
		return myStatusDialog;
	
		// Delete device or folder confirmation
		case 37:
			 // Delete confirmation for a device or folder. It reads the name, id and type from the
			 // arguments, and the caller must set a target fragment that implements
			 // DeleteDeviceFolderInterface.
			 final  String device_name= getArguments().getString("device_name");
			 final String device_id_by_server = getArguments().getString("device_id");
			 final String device_type = getArguments().getString("deviceType");
			 final DeleteDeviceFolderInterface deleteDeviceFolderInterface =((DeleteDeviceFolderInterface) getTargetFragment())  ;
		        
			 DialogInterface.OnClickListener deleteListenerDeviceFolder = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Sends all three captured values to the target, then closes the dialog.
						deleteDeviceFolderInterface.deleteDeviceFolder(device_name, device_id_by_server, device_type);
						dialog.dismiss();
					}

				};

				DialogInterface.OnClickListener noListenerDeviceFolder = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				};
				
				builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);
				builder.setPositiveButton(R.string.yes, deleteListenerDeviceFolder);
				builder.setNegativeButton(R.string.no, noListenerDeviceFolder);
				myStatusDialog = builder.create();
				myStatusDialog.setCancelable(true);

				return myStatusDialog;

		// Device or folder menu: nickname / reset ID
		case 38:
			    	 // Two-item menu: index 0 sets a nickname and index 1 resets the ID. Unlike
			    	 // code 43, the reset here passes the device id from the arguments.
			    	 CharSequence[] menu_device= {
			    		  myCon.getResources().getString(R.string.nicknametext),
			    		  myCon.getResources().getString(R.string.reset_id),
			    		  } ;

			    	  builder = new AlertDialog.Builder(myCon);

			    	 final String fileName_device = getArguments().getString("filename");
			    	 final String deviceIdbyServ_device = getArguments().getString("device_id");
			    	 builder.setItems(menu_device, new DialogInterface.OnClickListener() {

			    		  @Override
			    		  public void onClick(DialogInterface dialog, int which) {
			    		  switch (which) {
						case 0:
							nickNameMenuInterface.onNickNameMenuOptionSelected(fileName_device,deviceIdbyServ_device);
							dialog.dismiss();
							break;

						case 1:
							nickNameMenuInterface.onResetOptionSelected(fileName_device,deviceIdbyServ_device);
							
							dialog.dismiss();
							break;

						default:
							break;
						}
			    		  }
			    		  });
			    	 myStatusDialog=builder.create();
			    	 myStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myStatusDialog.setCancelable(true);
					myStatusDialog.setCanceledOnTouchOutside(true);
					return myStatusDialog;
					
		// Unsharing link
		case 44 :
	    	 // Blocking spinner shown while a link is being unshared.
	    	 myProgressDialog = new ProgressDialog(getActivity());
	    	 myProgressDialog.setMessage(getResources().getString(R.string.unsharing_link));
	    	 myProgressDialog.setIndeterminate(true);
	    	 myProgressDialog.setCancelable(false);
	    	 myProgressDialog.setCanceledOnTouchOutside(false);
	    	 return myProgressDialog;
	
		default:

			// The platform's plain dialog, reached by any code without a case, including the
			// default 50.
			return super.onCreateDialog(savedInstanceState);

		}
	}

	/**
	 * Starts a new thread that deletes all app data off the main thread, using the application
	 * context so the work does not depend on the dialog. Nothing waits for it to finish.
	 */
	private void logOutFromApp() {
		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
		Utility.deleteAlldata(oActivity.getApplicationContext());
			}
		};
		new Thread(run).start() ;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel, from back or an outside tap, dismisses the whole fragment and runs onDismiss
		// before the superclass handling. The fragment does not stay around with a closed dialog.
		dismiss();
		onDismiss(dialog);
		super.onCancel(dialog);
	}
	@Override
	public void onDestroy() {
		try
		{
			// Clears the host reference so the retained instance stops pointing at that fragment.
			fragment =null;
			
			// Dismissing here can throw, for example once state has been saved. The catch logs the
			// exception so super.onDestroy still runs.
			dismiss();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
		}
		super.onDestroy();
	}
	
}

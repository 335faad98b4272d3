package com.dordero.android.idriveonline;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FileFragment_new extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<Cursor>,
		MultipleDeleteInterFace, CopyInterface, RenameInterface,
		CommonShareInterface,
		ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface,
		DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
		AddNickNameInterface, DeleteDeviceFolderInterface,UpdateUniqueIDInterface {

	SwipeRefreshLayout swipeView;
	public ImageView dummyView = null;
	public FileListAdapter_new myListAdapter = null;
	private ActionBar actionBar;
	public String strSelectedDrivePath = "";
	public String strSelectedDriveName = "";
	private String strDeviceID;
	private MoveTask moveTask;
	private CopyTask copyTask;
	private RenameTask renameTask;
	private String strSourceFolder;
	String pasteFrom;
	public String oldFileName;
	private LinearLayout restore_bottom_layout;
	private Button but_restore, but_select_all;
	public Boolean isMyPhone;
	private String strDeviceName;
	private String strErrorMessage;
	OfflineUtility offlineUtility;
	OfflineJobIntentService mOfflineService;
	Context context;
	UpdateStarInterface updateStarCallback;

	/**
	 * Each selected key is a full path split at its last slash: "/Docs/a.txt" gives folder "/Docs"
	 * and name "a.txt", and "/a.txt" gives an empty prefix, so the folder stays "/".
	 */
	private void addtoOffline() {
		for (String keyPath : myListAdapter.checkBoxMap.keySet()) {

			String folderPath = "/", filename = null, filedeviceuniqueid = null;

			int slashIndex = keyPath.lastIndexOf("/");
			filename = keyPath.substring(slashIndex + 1);
			filedeviceuniqueid = (String) myListAdapter.checkBoxMap.get(keyPath)
					.get("filedeviceuniqueid");
			String tempPath = keyPath.substring(0, slashIndex);
			if (!tempPath.equalsIgnoreCase("")) {
				folderPath = tempPath;
			}

			HashMap<String, String> fileDetailsMap = Utility.getFileDetails(
					filename, folderPath, getActivity()
							.getApplicationContext(), "0");
			String isStar = Utility.getStarredValFromFileTable(filename,
					folderPath, getActivity().getApplicationContext(), "0");


			// A job is queued with the offline service only when the row was added to the offline
			// store; the thumbnail step below runs either way.
			if(offlineUtility.addToOffine(getActivity().getApplicationContext(), fileDetailsMap, isStar, "0"))
			{
				AppLogger.log(context," FileFragmentNew  :: addtoOffline ");
				mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),folderPath,filename,false,filedeviceuniqueid);
			}

			String hasThumbNail = fileDetailsMap.get("hasthumbnail");
			// The thumbnail is fetched only when the file-table flag is "Y" in any letter case.
			if(hasThumbNail.equalsIgnoreCase("Y")) {
				ImageFetcher iFetch = ((FileListActivity)getActivity()).pagerImageFetcher;
				final String iThumURL = getURLforI_Thmb(filename, folderPath, fileDetailsMap.get("lastmodifieddate"));
				if (getActivity() != null) {
					// The image load targets a view, so it is posted to the UI thread, and is
					// skipped once the fragment has no activity.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.loadImage(context.getApplicationContext(), dummyView, iThumURL);
						}
					});
				}
			}

		}
	}

	void addtoShorcut(String starflag)
	{
		Set<String> keys = myListAdapter.checkBoxMap.keySet();
		String[] fromPaths = new String[keys.size()];

		int index = 0;
		String filename = null;
		SharedPreferences mypref = getActivity().getSharedPreferences(
				"IDrivePrefFile", 0);
		// Slots 0 to 5 are filled below; slot 6 stays null, slot 4 is sent empty and slot 5 is
		// always "1".
		String[] params = new String[7];
		params[0] = mypref.getString("username", params[0]);
		params[1] = mypref.getString("password", params[1]);
		params[2] = mypref.getString("servername", params[2]);
		String pvtKey = mypref.getString("encpassword", "");
		if (pvtKey == null)
			pvtKey = "";

		// The stored key is decrypted only when one is saved; otherwise an empty string is sent.
		if (pvtKey != null && (!pvtKey.equalsIgnoreCase(""))) {
			pvtKey = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), pvtKey);
		}
		params[3] = pvtKey;
		params[5] = "1";

		for (String keyPath : keys) {
			int slashIndex = keyPath.lastIndexOf("/");
			fromPaths[index] = keyPath;
			filename = keyPath.substring(slashIndex + 1);
			// The local star and offline shortcut flags are set for every selected file before the
			// server task runs, keyed by the current folder rather than each key's own folder.
			Utility.updatedbForStar("1", filename, strSelectedDrivePath, getActivity().getApplicationContext(), "0");

			ContentValues updatevalues = new ContentValues();
			updatevalues.put("isshortcut", "1");
			OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), filename, strSelectedDrivePath, "0", updatevalues);
			index++;

		}
		params[4] = "";

		UpdateStarTask updateStarTask = new UpdateStarTask(updateStarCallback,
				getActivity().getApplicationContext(), "0", starflag);

		// From API 14 the task goes to the thread pool so it runs beside other tasks; earlier
		// releases use plain execute.
		if (Build.VERSION.SDK_INT  >= 14) {
			updateStarTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params, fromPaths);
		} else {
			updateStarTask.execute(params, fromPaths);
		}
	}

	void multipleMove() {
		if (myListAdapter.checkBoxMap.size() > 0) {
			// The source folder is kept so a later paste into this same folder is refused.
			strSourceFolder = strSelectedDrivePath;
			// by default set filesForMove to null
			ArrayListContainer.setFilesForMove(null);
			for (String keyPath : myListAdapter.checkBoxMap.keySet()) {

				String folderPath = "/", filename;

				int slashIndex = keyPath.lastIndexOf("/");
				filename = keyPath.substring(slashIndex + 1);
				String tempPath = keyPath.substring(0, slashIndex);
				if (!tempPath.equalsIgnoreCase("")) {
					folderPath = tempPath;
				}

				HashMap<String, String> fileDetailsMap = Utility.getFileDetails(
						filename, folderPath, getActivity()
								.getApplicationContext(), "0");

				ArrayListContainer.getFilesForMove().add(fileDetailsMap);
			}

			handleCasesBeforeCopyOrMove();

			// This toast confirms only the selection; the move itself starts later in move_paste.
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.SUCCESS_MOVE_SELECTED));
		} else {
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));

		}

	}

	/**
	 * pasteFrom must be set before this runs; anything but "copy" labels the action button as
	 * move.
	 */
	private void handleCasesBeforeCopyOrMove() {
		// Remove non-actionable icons
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "copyOrMove");
		myListAdapter.notifyDataSetChanged();
		getActivity().invalidateOptionsMenu();

		// show bottom layout for cancel and paste/move
		restore_bottom_layout.setVisibility(View.VISIBLE);
		but_restore.setText(R.string.cancel);

		if (pasteFrom.equalsIgnoreCase("copy"))
			but_select_all.setText(R.string.paste);
		else
			but_select_all.setText(R.string.move);

	}

	private void handleCasesAfterCopyOrMove() {
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
		myListAdapter.notifyDataSetChanged();

		// Move or copy completed so restore the button texts
		but_restore.setText(R.string.retore_button_text);
		but_select_all.setText(R.string.restore_select_all);

		// hide bottom layout
		restore_bottom_layout.setVisibility(View.GONE);
		// Clearing pasteFrom ends copy or move mode until the next selection.
		pasteFrom = "";
		// A drive name holding this device's ID and name becomes "My Device Backup" and marks this
		// phone before the name is looked up in the device list.
		if (strSelectedDriveName.indexOf(strDeviceID) != -1) {
			if (strSelectedDriveName.indexOf(strDeviceName) != -1) {
				strSelectedDriveName = "My Device Backup";
				isMyPhone = true;
			}
			strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
			actionBar.setTitle(strSelectedDriveName);
		} else if (strSelectedDriveName.contains("_")) {
			// Other names lose their last underscore suffix for the title, so "Photos_12" shows as
			// "Photos".
			String trimmedName = strSelectedDriveName.substring(0,
					strSelectedDriveName.lastIndexOf("_"));
			actionBar.setTitle(trimmedName);
		} else {
			actionBar.setTitle(strSelectedDriveName);
		}
		getActivity().invalidateOptionsMenu();
		// Pull-to-refresh stays off after the copy or move mode is left.
		swipeView.setEnabled(false);

	}



	void move_paste() {
		try {
			// if source and destination are same then dont allow the move
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_SOURCE_DESTINATION_SAME));

			} else {

				boolean isSrcPathSameAsDestPath = false;
				boolean isAnyMissingInLocalDB = false;

				ArrayList<HashMap<String, String>> filesForMove = ArrayListContainer
						.getFilesForMove();
				for (int i = 0; i < filesForMove.size(); i++) {
					HashMap<String, String> fileDetailsMap = filesForMove
									.get(i);
					String rfolder = fileDetailsMap.get("referencefolder");
					String filename = fileDetailsMap.get("filename");

					// check if destination is one of the selected items
					if (rfolder.endsWith("/")) {
						if ((rfolder + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					} else {
						if ((rfolder + "/" + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					}

					// check if destination file/folder available or not in local
					// db
					if (!Utility.isFileExistsInFileInfoDB(
							getActivity().getApplicationContext(), strSelectedDrivePath, filename, false)) {
						// One item absent from the target folder in the local DB is enough to
						// start the task; the "exists" error is shown only when every item is
						// already there.
						isAnyMissingInLocalDB = true;
					}
				}

				if (isSrcPathSameAsDestPath) {
					Utility.showToast(getActivity()
							.getApplicationContext(), getResources().getString(
							R.string.ERROR_SOURCE_DESTINATION_SAME));

				} else if (isAnyMissingInLocalDB) {
					// Dialog 6 is the move progress dialog; the ID must match the one the task
					// callbacks close.
					showDialog(6);
					moveTask = new MoveTask(getActivity()
							.getApplicationContext(), this, false);
					if (Build.VERSION.SDK_INT  >= 14) {
						moveTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { strSelectedDrivePath });
					} else {
						moveTask.execute(strSelectedDrivePath);
					}

				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.ERROR_FILES_FOLDERS_EXISTS));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void copy_paste() {
		try {
			// if source and destination are same then dont allow the copy
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else {

				boolean isSrcPathSameAsDestPath = false;
				boolean isAnyMissingInLocalDB = false;

				// Copy reads the same list that multipleMove fills, so copy and move share one
				// selection.
				ArrayList<HashMap<String, String>> filesForMove = ArrayListContainer
						.getFilesForMove();
				for (int i = 0; i < filesForMove.size(); i++) {
					HashMap<String, String> fileDetailsMap = filesForMove
							.get(i);

					String rfolder = fileDetailsMap
							.get("referencefolder");
					String filename = fileDetailsMap
							.get("filename");

					// check if destination is one of the selected items
					if (rfolder.endsWith("/")) {
						if ((rfolder + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					} else {
						if ((rfolder + "/" + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					}

					// check if destination file/folder available or not in local
					// db
					if (!Utility
							.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, filename, false)) {
						isAnyMissingInLocalDB = true;
					}
				}
				if (isSrcPathSameAsDestPath) {
					Utility.showToast(getActivity()
							.getApplicationContext(), getResources().getString(
							R.string.ERROR_SOURCE_DESTINATION_SAME));

				} else if (isAnyMissingInLocalDB) {
					// Dialog 7 is the copy progress dialog; the ID must match the one the task
					// callbacks close.
					showDialog(7);

					copyTask = new CopyTask(getActivity()
							.getApplicationContext(), this, false);
					if (Build.VERSION.SDK_INT  >= 14) {
						copyTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { strSelectedDrivePath });
					} else {
						copyTask.execute(strSelectedDrivePath);
					}

				
				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.ERROR_FILES_FOLDERS_EXISTS));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void rename() {
		// Iterate to get element at object. i.e. get filename at position 0
		Iterator<String> iterSet = myListAdapter.checkBoxMap.keySet()
				.iterator();
		if (iterSet.hasNext()) {
			String keyPath = iterSet.next();
			int slashIndex = keyPath.lastIndexOf("/");
			oldFileName = keyPath.substring(slashIndex + 1);
		}

		// Dialog 3 is the rename dialog, closed by removeDialog(3) when a valid name is submitted.
		showDialog(3);
	}

	void renameFileFolder(ClearableEditText editText) {
		// hide the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);

		// Leading and trailing spaces are dropped, so a name of only spaces counts as empty.
		String strNewName = editText.getText().toString().trim();
		strErrorMessage = "";
		if (!strNewName.equals("") && strNewName.length() > 0) {
			// The match with the old name is case-sensitive, so a change of case alone goes on to
			// rename.
			if (oldFileName.equals(strNewName)) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.ERROR_FILE_FOLDER_EXISTS, Toast.LENGTH_SHORT)
						.show();

			} else if (Utility.checkSpecialCharacters(strNewName)) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_FILENAME_CHARACTERS_TEXT)
								+ " < > ` / ? | : * \" .", Toast.LENGTH_SHORT)
						.show();
			} else {

				// close the rename dialog
				removeDialog(3);

				renameTask = new RenameTask(getActivity()
						.getApplicationContext(), this, false);
				// Arguments go in the order old name, new name, folder.
				if (Build.VERSION.SDK_INT  >= 14) {
					renameTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									oldFileName, strNewName,
									strSelectedDrivePath });
				} else {
					renameTask.execute(oldFileName, strNewName,
							strSelectedDrivePath);
				}
			}

		} else {
			Toast.makeText(
					getActivity().getApplicationContext(),
					R.string.ERROR_RENAME_EMPTY, Toast.LENGTH_SHORT)
					.show();
		}
	}
}

package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * Hosts sync-list file actions (move, copy, rename, multi-delete) and handles their task results.
 * Dialog ids used here: 3 rename, 5 delete, 6 move, 7 copy.
 */
public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
		MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
		PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	OnItemSelectedListener mListener;
	public SyncFileListAdapter myListAdapter = null;
	public String strSelectedDrivePath = "";
	public SQLiteCursorLoader queueloader = null;
	private String strErrorMessage = "", strSourceFolder = "";
	public String oldFileName = "";
	private MultipleDeleteTask omultipleDeleteTask = null;
	private MoveTask moveTask = null;
	private CopyTask copyTask = null;
	private RenameTask renameTask = null;
	/**
	 * Must be set before onTaskMultipleDeleteCompleted runs, which dereferences it and casts it to
	 * SyncFileListActivity.
	 */
	Activity act = null;

	/**
	 * Moves the items in ArrayListContainer.getFilesForMove() into strSelectedDrivePath. Any
	 * exception is only printed, so a failure leaves no dialog and no toast.
	 */
	void move_paste() {
		try {
			// Compares the field strSourceFolder; inside the loop a local of the same name shadows
			// it.
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else {
				ArrayList<HashMap<String, String>> arrToMove = ArrayListContainer.getFilesForMove();
				boolean isSourceDestSame = false, blnFilesAlreadyExists = false;
				for (int i = 0; i < arrToMove.size(); i++) {
					HashMap<String, String> map = arrToMove.get(i);
					String strSourceFolder = map.get("referencefolder");
					String strFileName = map.get("filename");
					// Joins folder and name with exactly one slash: "/a/" + "x" and "/a" + "x"
					// both give "/a/x".
					String strFile = strSourceFolder.endsWith("/") ? strSourceFolder + strFileName : strSourceFolder + "/" + strFileName;
					// Catches pasting a selected folder onto itself, e.g. moving "/a/x" into
					// "/a/x".
					if (strFile.equalsIgnoreCase(strSelectedDrivePath)) {
						isSourceDestSame = true;
					}
					// The flag becomes true as soon as one selected name is NOT found at the
					// destination. The move then goes ahead for the whole list, and the "exists"
					// toast shows only when every name is already there.
					if (!Utility.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, true)) {
						blnFilesAlreadyExists = true;
					}
				}
				// A self-paste wins over everything else, even when other items could be moved.
				if (isSourceDestSame) {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
				} else if (blnFilesAlreadyExists) {
					// Dialog 6 is removed at the end of onMoveTaskCompleted on every path,
					// including a null result.
					showDialog(6);
					moveTask = new MoveTask(getActivity().getApplicationContext(), this, true);
					// From API 14 the default execute() runs tasks one after another, so the pool
					// executor is chosen explicitly.
					if (Build.VERSION.SDK_INT >= 14)
						moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath);
					else
						moveTask.execute(strSelectedDrivePath);
				} else {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_FOLDERS_EXISTS));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same checks as move_paste, but with dialog 7 and CopyTask. It reads the same
	 * getFilesForMove() list and has no exception guard.
	 */
	void copy_paste() {
		if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
		} else {
			ArrayList<HashMap<String, String>> arrToCopy = ArrayListContainer.getFilesForMove();
			boolean isSourceDestSame = false, blnFilesAlreadyExists = false;
			for (int i = 0; i < arrToCopy.size(); i++) {
				HashMap<String, String> map = arrToCopy.get(i);
				String strSourceFolder = map.get("referencefolder");
				String strFileName = map.get("filename");
				String strFile = strSourceFolder.endsWith("/") ? strSourceFolder + strFileName : strSourceFolder + "/" + strFileName;
				if (strFile.equalsIgnoreCase(strSelectedDrivePath)) {
					isSourceDestSame = true;
				}
				if (!Utility.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, true)) {
					blnFilesAlreadyExists = true;
				}
			}
			if (isSourceDestSame) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else if (blnFilesAlreadyExists) {
				showDialog(7);
				copyTask = new CopyTask(getActivity().getApplicationContext(), this, true);
				if (Build.VERSION.SDK_INT >= 14)
					copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath);
				else
					copyTask.execute(strSelectedDrivePath);
			} else {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_FOLDERS_EXISTS));
			}
		}
	}

	private void rename() {
		if (myListAdapter.checkBoxMap.size() == 1) {
			Set<String> keys = myListAdapter.checkBoxMap.keySet();
			for (String key : keys) {
				// Keeps only the last path segment, e.g. "/docs/a.txt" gives "a.txt". The loop
				// runs once because the map holds exactly one key here.
				oldFileName = key.substring(key.lastIndexOf("/") + 1);
			}
		} else {
			Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));
		}
		// Dialog 3 is shown whether or not exactly one item was selected.
		showDialog(3);
	}

	public void renameFileFolder(ClearableEditText ed) {
		// hide keypad
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
		// Input is trimmed, so "  a.txt " is checked and sent as "a.txt".
		String strNewName = ed.getText().toString().trim();
		boolean hasInvalidChars = false;
		strErrorMessage = "";
		if (strNewName.equals("") || strNewName.length() <= 0) {
			Toast.makeText(getActivity(), R.string.ERROR_RENAME_EMPTY, Toast.LENGTH_SHORT).show();
		} else if (oldFileName.equals(strNewName)) {
			Toast.makeText(getActivity(), R.string.ERROR_FILE_FOLDER_EXISTS, Toast.LENGTH_SHORT).show();
		} else {
			hasInvalidChars = Utility.checkSpecialCharacters(strNewName);
			if (hasInvalidChars) {
				// The disallowed characters are appended literally after the localized message.
				Toast.makeText(getActivity(), getResources().getString(R.string.ERROR_FILENAME_CHARACTERS_TEXT) + " < > ` / ? | : * \" ." , Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is closed only on valid input; on any error above it stays open so
				// the name can be corrected.
				removeDialog(3);
				renameTask = new RenameTask(getActivity().getApplicationContext(), this, true);
				if (Build.VERSION.SDK_INT >= 14)
					renameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldFileName, strNewName, strSelectedDrivePath);
				else
					renameTask.execute(oldFileName, strNewName, strSelectedDrivePath);
			}
		}
	}

	/**
	 * Runs when MoveTask finishes; the dialog is closed last.
	 */
	public void onMoveTaskCompleted() {
		handleCasesAfterCopyOrMove();
		String result = moveTask.getResult();
		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				// This notification is sent once for an overall SUCCESS, even if every item later
				// reports failure.
				new SendNotificationTask(getActivity().getApplicationContext()).execute("", "1004");
				String strDestPath = moveTask.getDestinationPath();
				ArrayList<Hashtable<String, String>> alResults = moveTask.getDetails();
				int successCount = 0;
				// Entry i of getDetails() is paired with entry i of getFilesForMove(). Both lists
				// must keep the same order and length.
				for (int i = 0; i < alResults.size(); i++) {
					Hashtable<String, String> hs = alResults.get(i);
					String status = hs.get("result");
					if (status.equalsIgnoreCase("SUCCESS")) {
						successCount++;
						HashMap<String, String> map = ArrayListContainer.getFilesForMove().get(i);
						String oldFileName = map.get("filename");
						String oldPath = map.get("referencefolder");
						// Despite its name, this holds the full destination path of the item.
						String newFileName = "";
						if (strDestPath.endsWith("/")) {
							newFileName = strDestPath + oldFileName;
						} else {
							newFileName = strDestPath + "/" + oldFileName;
						}

						String fileFullPath = oldPath.endsWith("/") ? oldPath + oldFileName : oldPath + "/" + oldFileName;
						// Old and new names are the same; only the parent folder changes from
						// oldPath to strDestPath.
						Utility.updateCacheDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath);
						Utility.updateFileDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath,
								true);
						Utility.changeFileFromCacheForMove(getActivity().getApplicationContext(), fileFullPath, newFileName, oldFileName);
						Utility.updateFavDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath);

						OfflineUtility.updateFilePathInMove(getActivity().getApplicationContext(), oldFileName, oldPath, strDestPath, "1");
						OfflineUtility.changeFileFromSDcardForMove(getActivity().getApplicationContext(), fileFullPath, newFileName, oldFileName,
								"1");
					}

				}
				// Zero successes means every item failed, which is reported as already existing.
				if (successCount > 0) {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_MOVE_FILE_FOLDER));
					refreshLoader("", 0);
					mListener.updatePagerFragment(0, "sync");
				} else {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILE_EXISTS));
				}
			} else if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else if (!result.equalsIgnoreCase("")) {
				Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		}
		removeDialog(6);
	}

	/**
	 * Runs when MultipleDeleteTask finishes. paths holds the full paths that were requested for
	 * deletion.
	 */
	public void onTaskMultipleDeleteCompleted(String tag, ArrayList<String> paths, String strBackup,boolean isCompleted) {
		// Removed before the finishing check, so the dialog is dismissed even when the activity is
		// closing.
		removeDialog(5);
		if (act.isFinishing()) {
			return;
		}
		String result = omultipleDeleteTask.getResult();
		if (result == null)
			return;

		if (result.equalsIgnoreCase("SUCCESS")) {
			new SendNotificationTask(getActivity().getApplicationContext()).execute("", "1004");
			// Delete the successful deleted files from DB.
			// and remove the same from UI

			for (String del_item : paths) {
				if (del_item.endsWith("/")) {

					// Trims a trailing slash so a folder splits like a file: "/docs/sub/" becomes
					// "/docs/sub".
					del_item = del_item.substring(0, del_item.lastIndexOf("/"));
				}
				int lastIndx = del_item.lastIndexOf("/");
				String strFileName = del_item.substring(lastIndx + 1);
				// "/docs/sub" gives parent "/docs" and name "sub". A root item such as "/a.txt"
				// gives an empty parent, which is mapped to "/".
				String strFilePath = del_item.substring(0, lastIndx);
				if (strFilePath.equalsIgnoreCase("")) {
					strFilePath = "/";
				}
				Utility.deleteSyncFileDataForDelete(getActivity().getApplicationContext(), strFilePath, strFileName);
				OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), strFilePath, strFileName, "1");
				Utility.deleteCacheDataForDelete(getActivity().getApplicationContext(), strFilePath, strFileName);
				Utility.deleteFileDataForFav(strFilePath, strFileName, getActivity().getApplicationContext(), "1");
				Utility.deleteFileFromCache(getActivity().getApplicationContext(), strFilePath, strFileName);
				Utility.deleteFileFromUploadDB(getActivity().getApplicationContext(), strFilePath, strFileName);

				final SharedPreferences iDrivePrefs = getActivity().getSharedPreferences("IDrivePrefFile", 0);
				final SharedPreferences.Editor editprefs = iDrivePrefs.edit();
				// After a successful delete the quota-full flag is set back to "false". It is
				// committed only when it was still "true", so at most one write happens across the
				// loop.
				String strIsSyncQuotaFull = iDrivePrefs.getString("issyncquotafull", "true");
				if (strIsSyncQuotaFull.equalsIgnoreCase("true")) {
					editprefs.putString("issyncquotafull", "false");
					editprefs.commit();
				}

				// A failed cast or removal is only printed, so the remaining items still get
				// processed.
				try {
					((SyncFileListActivity) act).removeFileFromDownloadList(del_item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			myListAdapter.checkBoxMap.clear();
			if (queueloader != null) {
				queueloader.forceLoad();
			}
			// Equal counts mean every listed item was deleted, so the pager page is removed
			// instead of refreshed.
			if (myListAdapter.getItemCount() != paths.size()) {
				mListener.updatePagerFragment(0, "sync");
			} else {
				mListener.removePager1();
			}
			if (paths.size() > 1)
				Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
		} else if (result.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
		} else if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (strErrorMessage.equalsIgnoreCase("you are trying to access a canceled account.")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
		} else if (strErrorMessage.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
		} else if (strErrorMessage.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));
		} else if (strErrorMessage.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (strErrorMessage.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (strErrorMessage.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		} else if (!result.equalsIgnoreCase("")) {
			Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
	}

}

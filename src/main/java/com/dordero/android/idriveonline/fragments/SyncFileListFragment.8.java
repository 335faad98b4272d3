package com.dordero.android.idriveonline.fragments;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Shows one backed-up drive folder as a list and handles delete, move, copy, star, offline and
 * share actions on the checked rows. The checked rows are keyed by full path in
 * myListAdapter.checkBoxMap.
 */
public class SyncFileListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
		MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
		PagerFragmentNew.UpdateListAdapterInterface,GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	public RecyclerView listView = null;
	public ImageView dummyView = null;
	public SyncFileListAdapter myListAdapter = null;
	public String strSelectedDrivePath = "", strSelectedDriveName = "",
			strRootPhotoPath = "";
	public TextView textMiddle = null, textNoFile = null;
	public ProgressBar titleProgressBar = null;
	private TextView countView = null;
	// This loader takes care of getting the data into the List View and other
	// UI components.
	public SQLiteCursorLoader queueloader = null;

	// DeviceList parsing
	private String strDeviceID = "", strDeviceName = "";
	// Source folder of the files selected for moving
	private String strSourceFolder = "";

	public boolean isMyPhone = false;
	private ActionBar actionBar;
	private MultipleDeleteTask omultipleDeleteTask = null;
	private boolean isbackupAll = false;
	public SwipeRefreshLayout swipeView;
	public boolean isLoadingFinished_forwelcome = false;
	public boolean isfromWelcome = false;
	private LinearLayout restore_bottom_layout = null;
	public LinearLayout restoring_bottom_layout = null;
	private Button but_restore = null, but_select_all = null;
	// Boolean to identify root phone folder
	public boolean isRootPhoneFolder = false;
	// Boolean to identify inside phone folder
	public boolean isMyPhoneFolder = false;

	OfflineUtility offlineUtility = new OfflineUtility();
	OfflineJobIntentService mOfflineService;


	Context context;

	LinearLayoutManager mLayoutManager = null;

	// Identifies the source API of copy/paste to handle the UI specifically
	private String pasteFrom = "";

	/**
	 * Both outcomes are ignored, so the local star and shortcut flags set in addtoShorcut stay as
	 * written even when the server call fails.
	 */
	UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
		@Override
		public void onSuccess(String message, String[] strArray) {

		}

		@Override
		public void onFailure(String message, String[] strArray) {

		}
	};

	private boolean loadingStarted = false;

	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor c) {
		try {
			loadingStarted = false;
			isLoadingFinished_forwelcome = true;
			String result = "";
			// The result stays "" without a loader. That reaches the final else branch, which
			// shows no toast but sets the no-files text.
			if (queueloader != null)
				result = queueloader.getResult();

			myListAdapter.swapCursor(c);
			textNoFile.setText("");
			textMiddle.setText("");
			textMiddle.setVisibility(View.GONE);

			getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.id_detailfragment);
			textNoFile.setVisibility(View.INVISIBLE);

			titleProgressBar.setVisibility(View.INVISIBLE);
			if (result.equalsIgnoreCase("SUCCESS")
					&& c != null && c.getCount() <= 0) {
				// This happens when no files are there for a
				// user.
				titleProgressBar.setVisibility(View.INVISIBLE);
				textMiddle.setVisibility(View.GONE);
				// Empty-state messages depend on the drive. The root phone folder uses textNoFile
				// and sub-folders use textMiddle, except for Apps, which always uses textNoFile.
				if ( strSelectedDriveName
						.equalsIgnoreCase("photos")) {
					// The backup-in-progress message appears only at the photo root of the phone
					// folder while the upload runs.
					if (Utility.isAllPhotoUploadInProgress(getActivity().getApplicationContext())
							&& isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);
					}else if (isRootPhoneFolder) {
						textNoFile.setText(R.string.no_photos);
						textNoFile.setVisibility(View.VISIBLE);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				} else if ( strSelectedDriveName
						.equalsIgnoreCase("videos")) {
					if (Utility.
							isAllPhotoUploadInProgress(getActivity().getApplicationContext())
							&& isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);

					} else if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.NOVIDEO_TOUPLOAD);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				}else if ( strSelectedDriveName
						.equalsIgnoreCase("Other Files")) {

					if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.no_files);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				}else if ( strSelectedDriveName
						.equalsIgnoreCase("Apps")) {

					if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.no_apps);
					} else {
						textNoFile.setText(R.string.no_files);
						textNoFile.setVisibility(View.VISIBLE);
					}
				}else {
					textMiddle.setVisibility(View.VISIBLE);
					textMiddle.setText(R.string.no_files);
				}
				countView.setVisibility(View.GONE);
				if (isbackupAll) {

					removeDialog(1);
					refreshListing();
				}
			} else if (result.equalsIgnoreCase("SUCCESS")
					&& c != null && c.getCount() > 0) {
				titleProgressBar.setVisibility(View.INVISIBLE);
				textMiddle.setText("");
				textMiddle.setVisibility(View.GONE);
				getThumbDetails();

				// The folder and file counts are hidden while the restoring bar is shown, so the
				// two do not overlap.
				if (restoring_bottom_layout.getVisibility() != View.VISIBLE) {
					countView.setVisibility(View.VISIBLE);
					countView
							.setText(Utility.getFolderCountForFileDB(
									getActivity(),
									strSelectedDrivePath, "0", true)
									+ getResources().getString(R.string.folders)
									+
									Utility.getFileCountForFileDB(getActivity(),
											strSelectedDrivePath, "1", true)
							 + getResources().getString(R.string.files));
				} else {
					countView.setVisibility(View.GONE);
				}

				// When opened from the welcome flow, a list with fewer than 4 entries triggers one
				// server refresh. The flag is cleared so the refresh does not repeat on the next
				// load.
				if (isfromWelcome) {
					if (c.getCount() >= 4) {
						removeDialog(1);
						isfromWelcome = false;
					} else {
						refreshListing();
						removeDialog(1);
						isfromWelcome = false;
					}
				} else
					removeDialog(1);
			} else if (result.equalsIgnoreCase("invalid username or password")
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {

				// Credential and account-state errors wipe local data before telling the user. The
				// maintenance and connection errors only show a toast.
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(
						getActivity().getApplicationContext(),
						getActivity()
								.getResources()
								.getString(R.string.ERROR_PASSWORD_CHANGE));

			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {

			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getApplicationContext()
								.getResources()
								.getString(R.string.accountnotyetconfigured));

			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getApplicationContext()
								.getResources()
								.getString(R.string.MSG_AUTHEHTICATION_FAILED));

			} else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources()
								.getString(R.string.account_blocked));

			} else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources()
								.getString(R.string.account_blocked));

			} else if (result
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {

				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(
								R.string.server_error_connection_msg));
			}
			else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(context))) {

				// With no rows the offline message replaces the empty list. Otherwise the cached
				// rows stay visible and only a toast is shown.
				if (myListAdapter != null && myListAdapter.getItemCount() == 0) {

					textMiddle.setVisibility(View.VISIBLE);
					textMiddle.setText(Utility.getNoInternetErrorMessage(context));
					titleProgressBar.setVisibility(View.INVISIBLE);
				}
				else
					Toast.makeText(context, Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
			}
			else {
				if (!result.equals(""))
					Utility.showToast(getActivity().getApplicationContext(),
							result);

				textNoFile.setVisibility(View.VISIBLE);
				textNoFile.setText(R.string.no_files);
			}

			getActivity().invalidateOptionsMenu();
			swipeView.setRefreshing(false);

			boolean enable = false;
			// Pull-to-refresh is enabled only when the first row sits flush at the top, or when
			// the list has no children at all.
			if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
				// check if we can really verify that we are at top
				if (listView.getChildAt(0) == null) { // if childCount is
					// 0 then listView
					// is empty
					enable = true;
				} else { // check if the top is visible
					enable = listView.getChildAt(0).getTop() == 0;
				}
			}
			swipeView.setEnabled(enable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		// swapCursor leaves the old cursor open for the loader to close. changeCursor closes it.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			myListAdapter.swapCursor(null);
		else
			myListAdapter.changeCursor(null);
	}

	/**
	 * The file table is refreshed before the cursor is dropped and the loader restarted, so the
	 * next load reads fresh rows. Clearing the adapter keeps stale rows from showing under the
	 * loading text.
	 */
	private void refreshListing() {

		Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);

		myListAdapter.changeCursor(null);
		textMiddle.setVisibility(View.VISIBLE);
		textMiddle.setText(R.string.MESG_LOADING);
		titleProgressBar.setVisibility(View.VISIBLE);
		refreshLoader("", 0);
		getActivity().invalidateOptionsMenu();
	}
	public void multipleDelete() {
		Set<String> set = myListAdapter.checkBoxMap.keySet();
		Iterator<String> itr = set.iterator();
		// The array is sized from the same key set that is iterated, so cnt never passes its
		// length.
		String[] str = new String[set.size()];
		String key;
		int cnt = 0;
		while (itr.hasNext()) {
			key = itr.next();
			// to delete folder, append "/".
			if (myListAdapter.checkBoxMap.get(key).get("filetype")
					.equalsIgnoreCase("folder")) {
				// The delete task needs folders to end in "/", so "/Docs" becomes "/Docs/" and
				// "/Docs/" is left as is. Files keep their key unchanged.
				if (key.endsWith("/")) {
					str[cnt] = key;
				} else {
					str[cnt] = key + "/";
				}
			} else {
				str[cnt] = key;
			}
			cnt++;
		}
		showDialog(5);
		omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(),
				SyncFileListFragment.this, "1", "");
		// On API 14+ the task runs on the thread pool, so it is not queued behind other AsyncTasks
		// on the serial executor.
		if (android.os.Build.VERSION.SDK_INT >= 14)
			omultipleDeleteTask.executeOnExecutor(MultipleDeleteTask.THREAD_POOL_EXECUTOR,
					str);
		else
			omultipleDeleteTask.execute(str);

	}

	private void addToOffline() {
		String key;
		String filename = "", parentpath = "";
		String isStar = "";

		Iterator<String> itr = myListAdapter.checkBoxMap.keySet().iterator();
		while (itr.hasNext()) {
			key = itr.next();
			// Keys are full paths split at the last "/", so "/Photos/a.jpg" gives filename "a.jpg"
			// and parent "/Photos". Every key must contain a "/", because lastIndexOf returns -1
			// otherwise and substring(0, -1) throws.
			int index1 = key.lastIndexOf("/");
			filename = key.substring(index1 + 1);
			parentpath = key.substring(0, index1);
			// A top-level key such as "/a.jpg" leaves an empty parent, which is mapped to the root
			// "/".
			if (parentpath.equalsIgnoreCase("")) {
				parentpath = "/";
			}
			HashMap<String, String> map = Utility.getFileDetails(filename,
					parentpath, getActivity().getApplicationContext(), "1");

			isStar = Utility.getStarredValFromFileTable(filename, parentpath,
					getActivity().getApplicationContext(), "1");

			// The download task is queued only when the file was newly added to the offline table.
			if (offlineUtility.addToOffine(getActivity().getApplicationContext(), map, isStar, "1")) {

				mOfflineService.addTasksWithpath(
						getActivity().getApplicationContext(),
						parentpath, filename, true, "");
			}
			// Thumbnail loading touches a view, so it is posted to the UI thread. It is skipped
			// when the fragment has no activity.
			if (map.get("hasthumbnail").equalsIgnoreCase("Y")) {
				SyncFileListActivity syncFileListActivity=(SyncFileListActivity)getActivity();

				final String data = getURLforI_Thmb(filename, parentpath,
						map.get("lastmodifieddate"));
				// to load the image in
				// dummyView
				// variable.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.loadImage(context.getApplicationContext(),
									dummyView, data);
						}
					});
				}
			}
		}
	}

	void addtoShorcut() {
		Set<String> set = myListAdapter.checkBoxMap.keySet();
		Iterator<String> itr = set.iterator();
		StringBuffer strBuff = new StringBuffer();
		String[] str = new String[set.size()];
		SharedPreferences sharedpreferences = getActivity().
				getSharedPreferences("IDrivePrefFile",
						Context.MODE_PRIVATE);
		// The slots are 0 username, 1 password, 2 server name, 3 decrypted key or "", 4 empty, 5
		// "1", and 6 a comma list of file names. For two picks the list is "a.jpg,b.png," with a
		// trailing comma.
		String[] data = new String[7];

		data[0] = sharedpreferences.getString("username", data[0]);
		data[1] = sharedpreferences.getString("password", data[1]);
		data[2] = sharedpreferences.getString("servername", data[2]);
		data[3] = "";

		String key, enpwd = "";
		int cnt = 0;
		enpwd = sharedpreferences
				.getString("encpassword", "");
		if (enpwd == null)
			enpwd = "";
		if (enpwd != null && !enpwd.equalsIgnoreCase(""))
			data[3] = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(),
					enpwd);
		data[5] = "1";
		while (itr.hasNext()) {
			key = itr.next();

			int index1 = key.lastIndexOf("/");
			str[cnt] = key;
			strBuff.append(key.substring(index1 + 1) + ",");

			// Both the file table and the offline table are marked locally before the server task
			// starts, and nothing is written back from its result.
			Utility.updatedbForStar("1",
					key.substring(index1 + 1), strSelectedDrivePath,
					getActivity().getApplicationContext(), "1");

			ContentValues cv = new ContentValues();
			cv.put("isshortcut", "1");
			OfflineUtility.updateOfflinedbForStar(
					getActivity().getApplicationContext(),
					key.substring(index1 + 1), strSelectedDrivePath,
					"1", cv);
			cnt++;

		}
		data[4] = "";
		data[6] = strBuff.toString();

		UpdateStarTask oupdateStarTask = new UpdateStarTask(updateStarCallback,
				getActivity().getApplicationContext(), "1", "");
		if (android.os.Build.VERSION.SDK_INT >= 14)
			oupdateStarTask.executeOnExecutor(UpdateStarTask.THREAD_POOL_EXECUTOR,
					data, str);
		else
			oupdateStarTask.execute(data, str);

	}

	void multipleMove() {
		// With nothing selected, only an error toast is shown and the previous move list is left
		// untouched.
		if (myListAdapter.checkBoxMap.size() > 0) {
			// Remember the source path of the files to be moved
			strSourceFolder = strSelectedDrivePath;
			// The earlier move selection is cleared before the new selection is collected.
			ArrayListContainer.setFilesForMove(null);


			for (String key : myListAdapter.checkBoxMap.keySet()) {
				String filename = "", parentpath = "";

				int index1 = key.lastIndexOf("/");
				filename = key.substring(index1 + 1);
				parentpath = key.substring(0, index1);
				if (parentpath.equalsIgnoreCase("")) {
					parentpath = "/";
				}

				HashMap<String, String> map = Utility.getFileDetails(
						filename, parentpath,
						getActivity().getApplicationContext(), "1");

				ArrayListContainer.getFilesForMove().add(map);
			}

			handleCasesBeforeCopyOrMove();
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.SUCCESS_MOVE_SELECTED));
		} else {
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources()
							.getString(
									R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));
		}
	}


	private void handleCasesBeforeCopyOrMove() {


		myListAdapter.setMode(Constants.NON_EDIT_MODE, "copyOrMove");
		myListAdapter.notifyDataSetChanged();

		getActivity().invalidateOptionsMenu();
		restore_bottom_layout.setVisibility(View.VISIBLE);
		but_restore.setText(R.string.cancel);
		// Only "copy" shows Paste. Any other value, including the reset value "", shows Move.
		if (pasteFrom.equalsIgnoreCase("copy")) {

			but_select_all.setText(R.string.paste);
		} else
		{
			// Implementation for move API
			but_select_all.setText(R.string.move);
		}
	}

	private void handleCasesAfterCopyOrMove() {
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
		myListAdapter.notifyDataSetChanged();

		but_restore.setText(R.string.retore_button_text);
		but_select_all.setText(R.string.restore_select_all);
		restore_bottom_layout.setVisibility(View.GONE);
		// Reset the paste source
		pasteFrom = "";

		// A drive whose name holds both the device ID and the device name is treated as this
		// phone, and isMyPhone is set.
		if (strSelectedDriveName.indexOf(strDeviceID) != -1) {
			if (strSelectedDriveName.indexOf(strDeviceName) != -1) {
				strSelectedDriveName = "My Device Backup";
				isMyPhone = true;
			}
			strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
			actionBar.setTitle(strSelectedDriveName);
		} else {
			// Other drive names drop everything from the last "_", so "Work_PC_x1" is shown as
			// "Work_PC".
			if (strSelectedDriveName.contains("_")) {

				String title = strSelectedDriveName.substring(0,
						strSelectedDriveName.lastIndexOf("_"));
				actionBar.setTitle(title);
			} else
				actionBar.setTitle(strSelectedDriveName);
		}

		getActivity().invalidateOptionsMenu();
		// Refresh stays off after a copy or move ends, until the next load re-evaluates the scroll
		// position.
		swipeView.setEnabled(false);
	}


}

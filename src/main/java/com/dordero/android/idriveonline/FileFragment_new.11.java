package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.UtilityWorkManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Fragment that lists remote files and handles the results of move, copy and multi-delete tasks,
 * refreshing local caches, databases and the pager once the server answers.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface,
		CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
		PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, AddNickNameInterface,
		DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

	public FileListAdapter_new myListAdapter = null;

	Context context;
	private SharedPreferences sharedPreferences;
	private MultipleDeleteTask omultipleDeleteTask;
	private String strErrorMessage;
	private MoveTask moveTask;
	private CopyTask copyTask;
	Activity act;
	OnItemSelectedListener mListener;
	TwitterAuthenticateTask task;

	/**
	 * Called when moveTask finishes. Dialog 6 is removed at the end on every path, including a
	 * null result.
	 */
	@Override
	public void onMoveTaskCompleted() {

		// Runs before the result is inspected, so it happens whatever the outcome.
		handleCasesAfterCopyOrMove();

		String result = moveTask.getResult();

		if (result != null) {

			if (result.equalsIgnoreCase("SUCCESS"))
			{

				FolderDetailsTask oFolderDet = new FolderDetailsTask(context);
				// On API 14 and above the folder-details refresh goes to the thread pool executor;
				// older versions use plain execute().
				if (android.os.Build.VERSION.SDK_INT >= 14)
					oFolderDet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				else
					oFolderDet.execute(new String[0]);
				String destinationpath = moveTask.getDestinationPath();
				ArrayList<Hashtable<String, String>> details = moveTask.getDetails();
				int successfulMoveCount = 0;

				// Overall SUCCESS can still hold failures for single items, so each entry of
				// details is checked on its own.
				for (int i = 0; i < details.size(); i++) {
					Hashtable<String, String> detailHash = details.get(i);
					if (detailHash.get("result").equalsIgnoreCase("SUCCESS")) {

						successfulMoveCount++;
						// Entry i of details must match entry i of getFilesForMove(); both lists
						// have to keep the same order and length.
						HashMap<String, String> successFileDetails = (HashMap<String, String>) ArrayListContainer
								.getFilesForMove().get(i);
						String referenceFolder = successFileDetails.get("referencefolder");
						String fileName = successFileDetails.get("filename");
						String newPath, oldPath;
						// Joins folder and name with exactly one slash, e.g. "/Photos/" or
						// "/Photos" with "a.jpg" both give "/Photos/a.jpg".
						if (destinationpath.endsWith("/")) {
							newPath = destinationpath + fileName;
						} else {
							newPath = destinationpath + "/" + fileName;
						}
						if (referenceFolder.endsWith("/")) {
							oldPath = referenceFolder + fileName;
						} else {
							oldPath = referenceFolder + "/" + fileName;
						}
						// Every local store (cache, file table, cached file, favourites, offline
						// table, offline copy) is moved to the new folder so none still points at
						// the old path.
						Utility.updateCacheDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath);
						Utility.updateFileDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath, false);
						Utility.changeFileFromCacheForMove(getActivity().getApplicationContext(), oldPath,
								newPath, fileName);

						Utility.updateFavDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath);
						OfflineUtility.updateFilePathInMove(getActivity().getApplicationContext(), fileName,
								referenceFolder, destinationpath, "0");
						OfflineUtility.changeFileFromSDcardForMove(getActivity().getApplicationContext(),
								oldPath, newPath, fileName, "0");

					}
				}

				// Zero successes under an overall SUCCESS is reported as a name clash at the
				// destination.
				if (successfulMoveCount > 0) {
					Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.SUCCESS_MOVE_FILE_FOLDER));

					refreshLoader("", 0);
					mListener.updatePagerFragment(0, "gallery");

				} else {
					Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_FILE_EXISTS));
				}
			} else if ((result.toLowerCase().indexOf("invalid username or password") != -1)
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				// Credential and account errors wipe all local data, while maintenance and
				// connection errors below only show a message.
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (result
					.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
						.getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.account_blocked));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// Invalid server address fetches the server again and keeps local data.
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.server_error_connection_msg));
			} else {
				// An empty result shows nothing.
				if (!result.equalsIgnoreCase(""))
					Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}

		}

		removeDialog(6);

	}

	/**
	 * Called when the multi-delete task finishes; listArr holds full paths, and a trailing "/"
	 * marks a folder.
	 */
	@Override
	public void onTaskMultipleDeleteCompleted(String uniqueid, ArrayList<String> listArr, String device_id_byserver,
											  boolean removeFromShareList) {
		// Glide's disk cache must be cleared off the main thread, and its memory cache on the main
		// thread, hence the split.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(getActivity().getApplicationContext()).clearDiskCache();
			}
		}).start();
		Glide.get(getActivity().getApplicationContext()).clearMemory();

		FolderDetailsTask oFolderDet = new FolderDetailsTask(act.getApplicationContext());
		if (android.os.Build.VERSION.SDK_INT >= 14)
			oFolderDet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			oFolderDet.execute(new String[0]);

		// The dialog is removed before the finishing check so it is dismissed even when the
		// activity is closing.
		removeDialog(5);
		if (act.isFinishing()) {
			return;
		}
		String result = omultipleDeleteTask.getResult();

		// A null result ends here, after the folder-details refresh has already started.
		if (result == null)
			return;
		if (result.equalsIgnoreCase("SUCCESS")) {

			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String dedup = sharedPreferences.getString("dedup", "no");

			int itemCount = listArr.size();
			int i = 0;
			while (i < itemCount) {
				String filenameI = listArr.get(i);
				String filenameWithOutSlashI;
				// Splits a path into parent and name, e.g. "/Docs/Old/" gives name "Old" and
				// parent "/Docs"; "/a.txt" gives an empty parent, which becomes "/". Each entry
				// needs at least one "/".
				if (filenameI.endsWith("/"))
					filenameWithOutSlashI = filenameI.substring(0, filenameI.lastIndexOf("/"));
				else
					filenameWithOutSlashI = filenameI;
				int lastIndex = filenameWithOutSlashI.lastIndexOf("/");
				String fileNameOnly = filenameWithOutSlashI.substring(lastIndex + 1);
				String parentPath = filenameWithOutSlashI.substring(0, lastIndex);
				if (parentPath.equalsIgnoreCase(""))
					parentPath = "/";

				// Removes the item from the file, offline, cache and favourite tables under its
				// parent path.
				Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), parentPath, fileNameOnly,
						"0");
				OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), parentPath,
						fileNameOnly, "0");
				Utility.deleteCacheDataForDelete(getActivity().getApplicationContext(), parentPath,
						fileNameOnly);
				Utility.deleteFileDataForFav(parentPath, fileNameOnly, getActivity().getApplicationContext(),
						"0");
				String qSrcPath = filenameWithOutSlashI;
				// Dedup accounts store timeline and upload rows under a converted path, so the
				// query uses that form.
				if (dedup.equalsIgnoreCase("yes"))

					qSrcPath = Utility.getFilePathforDedupUsers(filenameWithOutSlashI);
				String deleteaddtimelinequery;

				// folders match every entry below them, files match their own source path
				if (filenameI.endsWith("/"))
					deleteaddtimelinequery = "fileparentpath LIKE " + DatabaseUtils.sqlEscapeString(qSrcPath + "%");
				else
					deleteaddtimelinequery = "sourcepath=" + DatabaseUtils.sqlEscapeString(qSrcPath);
				// For dedup accounts the timeline delete is limited to rows of this server device
				// id.
				if (dedup.equalsIgnoreCase("yes"))
					deleteaddtimelinequery += " AND device_id_byserver="
							+ DatabaseUtils.sqlEscapeString(device_id_byserver);

				getActivity().getContentResolver().delete(
						MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
						deleteaddtimelinequery, null);

				// A folder clears every uploaded-image row under its path; a file clears only its
				// own name.
				if (filenameI.endsWith("/")) {
					UtilityWorkManager.deleteFileFromUploadedImagesTable(getActivity().getApplicationContext(),

							qSrcPath);
				} else {
					UtilityWorkManager.deleteFileFromUploadedImagesTable(getActivity().getApplicationContext(),
							qSrcPath, fileNameOnly);
				}

				Utility.deleteFileFromCache(getActivity().getApplicationContext(), parentPath, fileNameOnly);
				Utility.deleteFileFromUploadDB(getActivity().getApplicationContext(), parentPath,
						fileNameOnly);

				// A successful delete frees space, so the quota-full flag is reset; once it is
				// "false" later items skip the commit.
				if (sharedPreferences.getString("isquotafull", "true").equalsIgnoreCase("true")) {
					editor.putString("isquotafull", "false");
					editor.commit();
				}
				// The cast and removal are wrapped so a failure for one item does not stop the
				// loop over the others.
				try {
					((FileListActivity) act).removeFileFromDownloadList(filenameWithOutSlashI);
				} catch (Exception e) {
					e.printStackTrace();
				}

				i += 1;
			}
			// Selections are cleared before reloading, so no checked state carries over to the new
			// rows.
			myListAdapter.checkBoxMap.clear();
			refreshLoader("", 0);
			// When the number deleted equals the adapter's item count, every listed item was
			// deleted and the pager is removed instead of updated.
			if (myListAdapter.getItemCount() != listArr.size())
				mListener.updatePagerFragment(0, "gallery");
			else
				mListener.removePager1();
			// Plural message for more than one item, singular for one.
			if (listArr.size() > 1)
				Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
		} else if (result.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT)
					.show();
		} else {
			if ((result.toLowerCase().indexOf("invalid username or password") != -1) || result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (strErrorMessage
					.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
						.getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.account_blocked));
			} else if (strErrorMessage.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (strErrorMessage.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (strErrorMessage.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (strErrorMessage.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (strErrorMessage.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.server_error_connection_msg));
			} else if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.device_folder_deleted));
			} else {
				if (!result.equalsIgnoreCase(""))
					Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Called when copyTask finishes. Returns before any handling, including removing dialog 7, if
	 * the activity is finishing.
	 */
	@Override
	public void onCopyTaskCompleted() {

		if (act.isFinishing()) {
			return;
		}
		handleCasesAfterCopyOrMove();

		String result = copyTask.getResult();


		if (result.equalsIgnoreCase("SUCCESS"))
		{
			String destinationPath = copyTask.getDestinationPath();
			ArrayList<Hashtable<String, String>> details = copyTask.getDetails();

			int successfulCopyCount = 0;

			// As in move, entry i of details pairs with entry i of getFilesForMove().
			for (int i = 0; i < details.size(); i++) {
				Hashtable<String, String> detailHash = details.get(i);

				if (detailHash.get("result").equalsIgnoreCase("SUCCESS")) {
					successfulCopyCount++;
					HashMap<String, String> successFileDetails = (HashMap<String, String>) ArrayListContainer
							.getFilesForMove().get(i);

					// The shared map entry is changed in place to point at the destination, so it
					// now describes the copy.
					successFileDetails.remove("referencefolder");
					successFileDetails.put("referencefolder", destinationPath);
					// An existing row for that name in the destination is updated rather than
					// inserted, so the copy does not create a duplicate row.
					if (Utility.checkFileExists(getActivity().getApplicationContext(), successFileDetails.get("referencefolder"),
							successFileDetails.get("filename"))) {
						Utility.updateFileDb(getActivity().getApplicationContext(), successFileDetails.get("filename"),
								successFileDetails.get("referencefolder"), successFileDetails.get("contentlength"),
								successFileDetails.get("lastmodifieddate"), successFileDetails.get("hasthumbnail"),
								successFileDetails.get("version"), false);
					} else {
						Utility.insertToFileInfoDBForCopy(successFileDetails,
								getActivity().getApplicationContext(), false);
					}

				}
			}

			// Zero successes under an overall SUCCESS is reported as an item already present at
			// the destination.
			if (successfulCopyCount > 0) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.SUCCESS_COPY_FILE_FOLDER));
				refreshLoader("", 0);
				mListener.updatePagerFragment(0, "gallery");
			} else {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_FILE_FOLDER_EXISTS));
			}

		} else if ((result.toLowerCase().indexOf("invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (result
				.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
					.getString(R.string.try_to_access_cancelled_account));
		} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));
		} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else {
			if (!result.equalsIgnoreCase(""))
				Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}

		removeDialog(7);
	}

}

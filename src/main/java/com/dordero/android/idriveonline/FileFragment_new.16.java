package com.dordero.android.idriveonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.view.ActionMode;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateDeviceNameWithAdIdForEVSAccountsTask;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.android10.UpdateUniqueIdWithAdIdForDedupAccountsTask;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface,
		CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface,
		DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
		AddNickNameInterface, DeleteDeviceFolderInterface,UpdateUniqueIDInterface {
	public RecyclerView listView = null;

	public FileListAdapter_new myListAdapter = null;
	public ActionMode oActionMode;

	Context context;
	SwipeRefreshLayout swipeView;

	LinearLayoutManager mLayoutManager;

	String pasteFrom;

	private class GetQuotaTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts empty and is set on the background thread; onQuotaTaskCompleted reads it through
		 * getResult after the task finishes.
		 */
		private String result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline the result holds the no-connection message instead of quota data, so
			// the reader must tell the two apart.
			if (Utility.isOnline1(context)) {

				result = getAccQuota();

			} else
				result = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			onQuotaTaskCompleted();
		}

		public String getResult() {
			return result;
		}

	}


	public void resetDeviceID(String deviceName) {
		SharedPreferences applicationPrefs = getActivity()
				.getSharedPreferences("IDrivePrefFile", 0);
		String dedupStatus = applicationPrefs.getString("dedup", "no");
		// Dialog 42 is shown before either task starts; both result callbacks remove it first, so
		// every task path must report back through one of them.
		showDeviceIDResetDialog(42, "");
		// A missing "dedup" preference defaults to "no", so such accounts take the second branch.
		if (dedupStatus.equalsIgnoreCase("yes")) {
			String device_id_byserver = applicationPrefs.getString("device_id_byserver", "");
			String deviceNickName = applicationPrefs.getString("nick_name_of_current_device", "");
			String androidID = Utility.getDeviceID(getActivity().getApplicationContext());
			new UpdateUniqueIdWithAdIdForDedupAccountsTask(getActivity().getApplicationContext(),
					device_id_byserver, androidID, this, deviceNickName, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
		else {
			String evsIdentifier = applicationPrefs.getString("evsidentifier", "");
			new UpdateDeviceNameWithAdIdForEVSAccountsTask(getActivity().getApplicationContext(), this, Build.MODEL, evsIdentifier, "", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	@Override
	public void updatedUniqueID(String authenticationResult, String errorMsg, String hostName) {
		// Dialog 42 is the one shown by resetDeviceID.
		removeDialog(42);
		// Checks run in order and the first match wins; some use case-insensitive equality and
		// others case-sensitive substring matching, so reordering or changing the match kind can
		// route a server reply to a different message.
		if (authenticationResult.equalsIgnoreCase("SUCCESS")) {
			// On success all local data is wiped before the confirmation toast.
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.reset_account));
		} else if(authenticationResult.equalsIgnoreCase("ERROR")) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));

		}
		else if ((authenticationResult.toLowerCase().contains("invalid username or password"))
				|| (authenticationResult.equalsIgnoreCase("INVALID PASSWORD"))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

		}

		else if (authenticationResult.contains("INVALID SERVER ADDRESS")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (authenticationResult.contains("ACCOUNT NOT YET CONFIGURED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (authenticationResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}

		else if (authenticationResult.contains("ACCOUNT IS BLOCKED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));

		} else if (authenticationResult.equalsIgnoreCase(getActivity().getApplicationContext()
				.getResources().getString(R.string.cancelled_account))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (authenticationResult.equalsIgnoreCase("Account is under maintenance")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

		} else if (authenticationResult
				.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else if (authenticationResult.equalsIgnoreCase("INVALID DEVICE ID")) {
			Utility.showToast(getActivity().getApplication(),
					getResources().getString(R.string.other_device_folder_deleted));
		} else
			Toast.makeText(getActivity().getApplicationContext(), authenticationResult, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void updatedDeviceNameWithAdID(String authenticationResult) {
		// Maps results exactly as updatedUniqueID does; a change to either mapping should be made
		// in both.
		removeDialog(42);
		if (authenticationResult.equalsIgnoreCase("SUCCESS")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.reset_account));
		} else if(authenticationResult.equalsIgnoreCase("ERROR")) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));

		}
		else if ((authenticationResult.toLowerCase().contains("invalid username or password"))
				|| (authenticationResult.equalsIgnoreCase("INVALID PASSWORD"))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

		}

		else if (authenticationResult.contains("INVALID SERVER ADDRESS")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (authenticationResult.contains("ACCOUNT NOT YET CONFIGURED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (authenticationResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}

		else if (authenticationResult.contains("ACCOUNT IS BLOCKED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));

		} else if (authenticationResult.equalsIgnoreCase(getActivity().getApplicationContext()
				.getResources().getString(R.string.cancelled_account))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (authenticationResult.equalsIgnoreCase("Account is under maintenance")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

		} else if (authenticationResult
				.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else if (authenticationResult.equalsIgnoreCase("INVALID DEVICE ID")) {
			Utility.showToast(getActivity().getApplication(),
					getResources().getString(R.string.other_device_folder_deleted));
		} else
			Toast.makeText(getActivity().getApplicationContext(), authenticationResult, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Default sort order for the file list View
	 */
	private String getDefaultSort() {
		// Order: current device first, then other devices, then by file type, then uploads in
		// progress (started = 2), then queued (new = 1), then everything else (0), and finally by
		// name ignoring case.
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,"
				+ "case when fileinfo.uploadstatus='started' then 2 when fileinfo.uploadstatus='new' then 1 else 0 end DESC,"
				+ "fileinfo.filename COLLATE NOCASE";
	}

	/*
	 * Last modified date sort orders for the file list View
	 */
	private String getLmdSort() {
		// Same grouping as the default sort, but the last key is newest modification first.
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,"
				+ "case when fileinfo.uploadstatus='started' then 2 when fileinfo.uploadstatus='new' then 1 else 0 end DESC,"
				+ "fileinfo.lastmodifieddate DESC";
	}

	/*
	 * Save date sort orders for the file list View
	 */
	private String getSaveDateSort() {
		// Unlike the other two orders, this one does not rank rows by upload status.
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.savedate DESC";
	}

	public void OnImageselected(Integer imagePager, String val) {
	}

	public void OnImageselected1(Integer integer, String path, String filelocationIdentifier, String searchVersionId, String newQuery) {
	}

	/*
	 * File list query joined with the download status of each file; the argument is not used.
	 */
	public String getQuery(String query) {
		// The LEFT JOIN keeps files that have no download record; for those rows
		// downloadfilestatus is NULL. A download row matches only when both folder and file name
		// are equal.
		return "SELECT fileinfo._id,downloadinfo.downloadfilestatus,fileinfo.filename,"
				+ "fileinfo.contentlength,fileinfo.lastmodifieddate,fileinfo.savedate,"
				+ "fileinfo.filetype,fileinfo.hasthumbnail,"
				+ "fileinfo.version,fileinfo.referencefolder,"
				+ "fileinfo.devicetype,fileinfo.version,"
				+ "fileinfo.isdevice,fileinfo.isshortcut,"
				+ "fileinfo.uploadstatus,fileinfo.filesrcpath,"
				+ "fileinfo.device_id_byserver FROM fileinfo"
				+ " LEFT JOIN downloadinfo ON "
				+ "downloadinfo.referencefolder = fileinfo.referencefolder AND "
				+ "downloadinfo.filename = fileinfo.filename";
	}




	void doBindSelectiveUploadService() {
	}

	@Override
	public void onDownloadProcessStarted() {
	}

	public class ResponseReceiverForUpdateFileAdapter extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws rows from the adapter's current data; it does not run the query again.
			myListAdapter.notifyDataSetChanged();

		}
	}


	// For pager fragment adapter interface
	public interface OnItemSelectedListener {
		void onItemSelected(int position, String type, String path, String filelocationIdentifier, String location);

		void updatePagerFragment(int position, String type, String path);

		void updatePagerFragment(int position, String newName);

		void removePager1();

	}

	public interface OnOtherFileSelectedListener {
		void onOtherFileSelected(String filePath, String datasourcelocationIdentifier, String location);
	}

	/*
	 * Scroll listener class for the recycler view
	 * to provide the refresh based on the position of the scrollbar.
	 */
	class ScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {

		public ScrollListenerForRecyclerView() {
			super();
		}

		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);

		}

		@Override
		public void onScrolled(RecyclerView view, int firstVisibleItem, int visibleItemCount) {
			super.onScrolled(view, firstVisibleItem, visibleItemCount);
			if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {
				// While a copy or move paste is in progress, pull-to-refresh is always turned off,
				// whatever the scroll position.
				swipeView.setEnabled(false);
			} else {
				if (swipeView != null && view != null && mLayoutManager != null) {
					boolean enable = false;
					// Refresh is offered only when no refresh is running and the list sits at its
					// very top: the first item is visible and its top edge is at 0, or no child
					// view exists yet, as with an empty list.
					if (!swipeView.isRefreshing()
							&& (mLayoutManager.findFirstVisibleItemPosition() == 0)
							&& ((listView.getChildAt(0) == null) || (listView
									.getChildAt(0).getTop() == 0))) {
						enable = true;
					}
					// While an action mode is open the enabled state is left as it was, so a
					// selection cannot be interrupted by a refresh.
					if (oActionMode == null)
						swipeView.setEnabled(enable);

				}
			}
		}

	}

}

/*
 * Shows the results of a file search as a list and opens whatever the user taps. A search query
 * from the host activity's intent clears the local search table, then restarts a cursor loader
 * that fills the table and returns rows joined with download status. onLoadFinished binds the
 * cursor, shows folder and file counts, builds the shared thumbnail list, and maps server error
 * strings to toasts or data wipes. Tapping a file goes to the host activity's listener. Tapping a
 * folder opens a file list screen, or a contacts, calendar, call log or SMS screen once the needed
 * runtime permissions are granted, with onRequestPermissionsResult finishing any launch that had
 * to wait.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;
import com.dordero.android.idriveonline.cursorloader.SearchSQLiteCursorLoader;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.SearchInfoDB;
import com.dordero.android.idriveonline.util.SearchListAdapter;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

/**
 * Fragment whose host activity must implement OnSearchItemSelectedListener, which onAttach
 * enforces by cast. The fragment is also the callback for loader id 0, so onCreateLoader and
 * onLoadFinished run for every restartLoader call made by refreshLoader.
 */
public class SearchlistFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Root view inflated in onCreateView; the empty text, progress bar, list and bottom bar are
	 * all looked up from it.
	 */
	private View oView = null;
	public ListView listView = null;
	public String strSelectedDrivePath = "";
	public String strSelectedDriveName = "";
	/**
	 * True when the host intent's extras carry isFromSync. It picks SyncFileListActivity over the
	 * other screens for folder taps, and is passed to the loader and into each thumbnail FileInfo
	 * as "1" or "0".
	 */
	private boolean isFromSyncList = false;
	/**
	 * Set true when a load is started by refreshSearchList or refreshlist, and false when
	 * onLoadFinished gets a SUCCESS result.
	 */
	boolean isLoading = false;
	boolean moveTaskToBackCalled = false;
	private ActionBar actionBar;
	/**
	 * Declared but never assigned here; the host activity is reached through act instead.
	 */
	SearchListActivity activity;
	private TextView textMiddle = null;
	OnSearchItemSelectedListener mListener;
	/**
	 * Taken from the fragment arguments in onCreateView. It is passed to the loader, and for dedup
	 * users it is used to look up the device id.
	 */
	private String selectedFullPath;
	private DatabaseHelper oDatabaseHelper = null;
	private String rawQuery = "";
	/**
	 * Not read or written by the code shown.
	 */
	public Boolean isloaderActive = false;
	public Boolean isMyPhone = false;
	private ImageFetcher mImageFetcher = null;
	public ActionMode oActionMode = null;
	private SharedPreferences settings = null;
	private String strSearchQuery = "";
	private ProgressBar searchProgressbar = null;
	SearchListAdapter searchListAdapter = null;
	public SearchSQLiteCursorLoader searchListLoader = null;
	/**
	 * Cleared by refreshSearchList and set again by onLoadFinished, with the options menu rebuilt
	 * each time, so it stays false while a search is running.
	 */
	public Boolean isSearchEnable = true;
	private View footerView = null;
	private TextView countView = null;

	/**
	 * Bottom bar shown only while Utility.getAllFilesForDownload returns a non-empty list; its
	 * cancel image opens dialog 22.
	 */
	public LinearLayout cancel_restore_bottom_layout = null;
	private ImageView img_cancel_restore = null;

	/**
	 * Host activity stored in onAttach, which the lifecycle runs before onCreate. onCreate needs
	 * it to register the broadcast receiver.
	 */
	Activity act = null;
	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	String strSyncEnabled;

	/**
	 * Device id from the intent extras, or from the file table for dedup users. It is given to the
	 * adapter, the loader and each thumbnail FileInfo.
	 */
	public String deviceServerID = "";
	/**
	 * The nine runtime permissions the app may ask for. onRequestPermissionsResult checks each one
	 * to build the list of categories the user must enable in system settings.
	 */
	private String[] requestPermissions_selecAll = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
			Manifest.permission.READ_SMS,
			Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG

	};
	/**
	 * Request code passed to every requestPermissions call from goToFilesScreen.
	 */
	public int searchListFragment = 101;
	/**
	 * Marks which phone category screen is waiting for a permission result. goToFilesScreen sets
	 * at most one per tap, and onRequestPermissionsResult clears them all on denial or launches
	 * the first one set.
	 */
	private boolean  list_contact_click=false, list_calendar_click=false, list_calllogs_click=false, list_sms_click=false;
	private Dialog dialogForOpenSettings = null;
	private boolean showRationale = true;
	/**
	 * strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder and deviceID hold the launch
	 * arguments of the last folder tap, so onRequestPermissionsResult can open the same screen
	 * after a grant.
	 */
	private String strSelected="", path_dedup="";
	private boolean isRootPhoneFolder=false, isMyPhoneFolder=false;
	private String deviceID = "";
	public boolean isFragmentVisisble=true;
	public boolean mDualFragments = false;

	/**
	 * Builds the thumbnail fetcher used by the adapter and starts listening for download worker
	 * broadcasts so the bottom bar can follow the download queue.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thumbnail cache is named "thumbs" and is attached to the activity's fragment manager
		// by addImageCache.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
		// memory cache takes 10% of app memory
		cacheParams.setMemCacheSizePercent(getActivity(), 0.1f);
		mImageFetcher = new ImageFetcher(getActivity(), 50);
		// The jpeg_ft drawable is shown in a row until its thumbnail is loaded.
		mImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

		// Registered with the application context through LocalBroadcastManager; onDestroy
		// unregisters the same receiver instance.
		LocalBroadcastManager.getInstance(act.getApplicationContext()).registerReceiver(downloadReceiver,
				new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
	}

	/**
	 * Lets onResume skip the first resume, because onCreateView has already started the search
	 * through handleIntent; every later resume reloads.
	 */
	boolean isActivityFreshlyStarted = true;

	/**
	 * Reads the drive path, name, sync flag and device id from the host intent, fills in defaults,
	 * wires up the list, adapter and footer, and finally starts the search if the intent asks for
	 * one. getArguments() must not be null, since selectedFullPath is read from it without a
	 * check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		oView = inflater.inflate(R.layout.searchlist, container, false);
		settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strSyncEnabled = settings.getString("syncEnabled", "");
		actionBar = ((AppCompatActivity)act).getSupportActionBar();
		Bundle bundle = getActivity().getIntent().getExtras();
		selectedFullPath = getArguments().getString("selectedFullPath");
		if(bundle != null)
		{
			// Any of these extras may be absent and come back null; the drive path and name are
			// defaulted just below.
			strSelectedDrivePath = bundle.getString("drivepath");
			strSelectedDriveName = bundle.getString("drivename");
			isFromSyncList = bundle.getBoolean("isFromSync",false);
			deviceServerID=bundle.getString("deviceserverID");
		}
		// dedup users outside the sync list look the device id up from the file table when none was passed
		if(Utility.isDedubServer(act).equalsIgnoreCase("yes") && !isFromSyncList)
		{
			if(deviceServerID==null || deviceServerID.isEmpty())
				this.deviceServerID = Utility.getDeviceServerIDFromFileInfoTable(act.getApplicationContext(),selectedFullPath);
		}

		// A missing or empty drive path becomes "/" and a missing name becomes "My Files".
		if(strSelectedDrivePath == null || strSelectedDrivePath.equalsIgnoreCase(""))
		{
			strSelectedDrivePath ="/";
		}
		if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase(""))
		{
			strSelectedDriveName = "My Files";
		}
		// One dialog is created per view and reused by onRequestPermissionsResult, which replaces
		// its content each time.
		dialogForOpenSettings = new Dialog(act);

		textMiddle = (TextView) oView.findViewById(R.id.empty);
		searchProgressbar = (ProgressBar)oView.findViewById(R.id.progressBar);
		cancel_restore_bottom_layout = (LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
		img_cancel_restore =(ImageView)oView.findViewById(R.id.id_download_cancel);
		img_cancel_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(22);
			}
		});

		// Rows from an earlier search are cleared before the adapter is attached, so the list
		// never shows stale results while the new search runs.
		deleteSearchTable();
		listView = (ListView) oView.findViewById(R.id.searchlist);

		// The footer holds the folder and file count text. It stays hidden until a load returns
		// SUCCESS with at least one row.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.countfooter, null);
		footerView.setClickable(false);
		listView.addFooterView(footerView);
		if(Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size()>0){
			cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
		}else{
			cancel_restore_bottom_layout.setVisibility(View.GONE);
		}
		// The adapter starts with no cursor; onLoadFinished later swaps in the loader's cursor.
		searchListAdapter = new SearchListAdapter(getActivity(), null, mImageFetcher,deviceServerID);
		listView.setAdapter(searchListAdapter);
		searchListAdapter.notifyDataSetChanged();
		countView = (TextView)footerView.findViewById(R.id.id_count);
		countView.setVisibility(View.GONE);
		settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		listView.setTextFilterEnabled(true);
		listView.setItemsCanFocus(true);
		// Each row is a cursor positioned at the tapped result; filetype "0" marks a folder and
		// any other value a file.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

				String strServerPath = "";
				Cursor oCursor = (Cursor)parent.getItemAtPosition(position);
				if(oCursor != null)
				{
					String filetype = oCursor.getString(oCursor.getColumnIndex("filetype"));
					String fileName = oCursor.getString(oCursor.getColumnIndex("filename"));
					String refrenceFolder = oCursor.getString(oCursor.getColumnIndex("referencefolder"));
					oCursor.getString(oCursor.getColumnIndex("isshortcut"));
					String fileModifiedDate = oCursor.getString(oCursor.getColumnIndex("lastmodifieddate"));

					int itemId = oCursor.getInt(oCursor.getColumnIndex("_id"));
					String hasThumbnail = oCursor.getString(oCursor.getColumnIndex("hasthumbnail"));

					// Joins folder and name with exactly one slash. For example, "/Docs/" with
					// "a.txt" and "/Docs" with "a.txt" both give "/Docs/a.txt".
					if(refrenceFolder.endsWith("/"))
						strServerPath = refrenceFolder+fileName;
					else
						strServerPath = refrenceFolder+"/"+fileName;

					if(filetype.equals("0")){
						// folder: open its file list
						goToFilesScreen(fileName, strServerPath, refrenceFolder);
					}
					else
					{
						// The position sent to the listener is the index, in the shared thumbnail
						// list built by getThumbDetailsForSearch, of a FileInfo made from the
						// name, folder and an MD5 of folder, name and modified date.
						ArrayList<FileInfo> searchFilesWithThumb = ArrayListContainer.getSearchFilesWithThumb();
						String strHashValue = MD5.md5(refrenceFolder+fileName+fileModifiedDate);
						FileInfo oFileInfo = new FileInfo(fileName,refrenceFolder,strHashValue);
						mListener.onSearchItemSelected(searchFilesWithThumb.indexOf(oFileInfo),fileName,strServerPath,fileModifiedDate,refrenceFolder,itemId,hasThumbnail);
					}
				}
			}
		});

		// Created only once per fragment instance and closed in onDestroy; the loader queries
		// through it.
		if(oDatabaseHelper == null) {
			oDatabaseHelper = new DatabaseHelper(getActivity().getApplicationContext(),Utility.getVersion(getActivity().getApplicationContext()));
		}
		// The search starts only when the host intent's action is ACTION_SEARCH; otherwise the
		// list stays empty.
		handleIntent(getActivity().getIntent());

		return oView;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume after the first, so returning from a file or folder screen picks
		// up changes such as new download status.
		if(!isActivityFreshlyStarted){
			refreshLoader();
		}else {
			isActivityFreshlyStarted = false;
		}

	}

	/**
	 * Stores the host activity and casts it to the listener. A host that does not implement
	 * OnSearchItemSelectedListener fails at once with a ClassCastException whose message names the
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.act = activity;
			mListener = (OnSearchItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Receives a tapped file's thumbnail-list position, name, full server path, modified date,
	 * parent folder, row _id and hasthumbnail value.
	 */
	public interface OnSearchItemSelectedListener {
		public void onSearchItemSelected(int position, String fileName,
										 String folderName, String fileModDate, String refFolder,
										 int id, String sHasThumb);
	}

	/**
	 * Reads the query string from the host activity's current intent rather than from the
	 * argument, then clears and reloads the results.
	 */
	public void handleIntent(Intent actionIntent) {
		if (Intent.ACTION_SEARCH.equals(getActivity().getIntent()
				.getAction())) {
			strSearchQuery = getActivity().getIntent().getStringExtra(
					SearchManager.QUERY);
			refreshSearchList();
		}
	}

	/**
	 * remove dialog
	 */
	public void removeDialog() {
		// Any exception from the fragment manager is ignored, so calling this with no dialog
		// showing, or after the fragment is detached, does nothing.
		try {
			DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				prev.dismiss();
			}
		}catch(Exception ex){}
	}

	/**
	 * Shows the dialog with the given id.
	 *
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	void showDialog(int id) {
		// Any fragment found under the id's tag is detached first. The new dialog is then shown
		// under the tag "dialog", which is the tag removeDialog looks up.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id));
		if(prev != null){
			ft.detach(prev);
		}
		DialogFragment newFragment = new MyDialogfileFragment(this,id);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Undoes what onCreate set up: the database helper is closed and the download receiver is
	 * unregistered. Any exception is printed and not rethrown.
	 */
	@Override
	public void onDestroy()
	{
		try {
			oDatabaseHelper.close();//close the database
			LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);

			super.onDestroy();
		}
		catch(Exception ex){
			ex.printStackTrace();
			}

	}

	/**
	 * Decides which screen a folder tap opens. For the non-sync list, the phone categories
	 * Contacts, Calendar, Call Logs and SMS under a phone root folder open their own screens after
	 * a permission check, and any other folder opens FileListActivity. The sync list always opens
	 * SyncFileListActivity.
	 */
	private void goToFilesScreen(String strSelectedDriveName, String strSelectedDrivePath, String filepath) {

		ArrayList<String> arl_photoAndVideo_category = new ArrayList<String>();

		if(!isFromSyncList){
			// These locals shadow the fields of the same names; they are copied into the fields
			// further down for the permission callback.
			String pathdedup ="";
			String deviceID = "";
			boolean isRootPhone = false, isMyPhone = false;
			// For category names the phone-folder check is done on the parent folder, and the
			// device id comes from the search table. Dedup users also get the path converted by
			// getFilePathforDedupUsers, which becomes "" on failure.
			if(strSelectedDriveName.equals("Contacts")
					|| strSelectedDriveName.equals("Photos") || strSelectedDriveName.equals("Videos")
					|| strSelectedDriveName.equals("Calendar")
					|| strSelectedDriveName.equals("Call Logs")
					|| strSelectedDriveName.equals("SMS")){

				try{

					FileInfoDB fileInfoDB = new FileInfoDB(
							getActivity().getApplicationContext());
					isRootPhone = fileInfoDB.isPhoneFolder(filepath);
					if(isRootPhone)
					{
						isMyPhone = fileInfoDB.isMyPhoneFolder(filepath);
					}
					try{
						if(Utility.isDedubServer(getActivity().getApplicationContext()).equalsIgnoreCase("yes")){
							deviceID=Utility.getDeviceServerIDFromSearchInfoTable(getActivity().getApplicationContext(),filepath);
							try{
								pathdedup=Utility.getFilePathforDedupUsers(strSelectedDrivePath);
							}
							catch(Exception ex)
							{
								pathdedup = "";
							}
						}
						else{
							deviceID=Utility.getDeviceServerIDFromSearchInfoTable(getActivity().getApplicationContext(),filepath);
							pathdedup = strSelectedDrivePath;
						}
					}
					catch(Exception ex)
					{
						deviceID = "";
						pathdedup = "";
					}
				}
				catch(Exception ex)
				{
					isMyPhone = false;
				}
			}
			else{
				// For any other folder the check is done on the folder's own path. The device id
				// stays "" here, so FileListActivity gets an empty deviceServerID.
				try{
					FileInfoDB fileInfoDB = new FileInfoDB(
							getActivity().getApplicationContext());
					if(fileInfoDB.isPhoneFolder(strSelectedDrivePath))
						isMyPhone = fileInfoDB.isMyPhoneFolder(strSelectedDrivePath);
				}
				catch(Exception ex)
				{
					isMyPhone = false;
				}
			}

			// Saved before any permission request so onRequestPermissionsResult can start the same
			// screen with the same arguments.
			strSelected = strSelectedDriveName;
			path_dedup = pathdedup;
			isRootPhoneFolder = isRootPhone;
			isMyPhoneFolder = isMyPhone;
			this.deviceID = deviceID;

			// Collects the contacts and storage permissions not yet held. If none are missing, the
			// contacts screen opens at once; otherwise they are requested and the launch waits for
			// onRequestPermissionsResult.
			if(isRootPhone && strSelectedDriveName.equals("Contacts")) {

				list_contact_click=true;

				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_CONTACTS))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_CONTACTS);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_CONTACTS))
					arl_photoAndVideo_category.add(Manifest.permission.READ_CONTACTS);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.READ_EXTERNAL_STORAGE);

				// Copies the missing permissions into an array. The same request, under code
				// searchListFragment, is made whether or not a rationale should be shown.
				if(arl_photoAndVideo_category.size()>0) {
					String[] strArr = new String[arl_photoAndVideo_category.size()];
					for (int i = 0; i < arl_photoAndVideo_category.size(); i++)
						strArr[i] = arl_photoAndVideo_category.get(i);
					if (PermissionUtils.shouldShowRequestPermissionRationale(act, strArr))
						requestPermissions(strArr, searchListFragment);
					else
						requestPermissions(strArr, searchListFragment);
				}else {
					list_contact_click = false;
					callContactsActivity(strSelectedDriveName, pathdedup, isRootPhone, isMyPhone, deviceID);
				}
			}
			else if(isRootPhone && strSelectedDriveName.equals("Calendar")){

				list_calendar_click=true;

				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_CALENDAR))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_CALENDAR);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_CALENDAR))
					arl_photoAndVideo_category.add(Manifest.permission.READ_CALENDAR);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.READ_EXTERNAL_STORAGE);

				if(arl_photoAndVideo_category.size()>0) {
					String[] strArr = new String[arl_photoAndVideo_category.size()];
					for (int i = 0; i < arl_photoAndVideo_category.size(); i++)
						strArr[i] = arl_photoAndVideo_category.get(i);
					if (PermissionUtils.shouldShowRequestPermissionRationale(act, strArr))
						requestPermissions(strArr, searchListFragment);
					else
						requestPermissions(strArr, searchListFragment);
				}else{
					list_calendar_click = false;
					callCalendarActivity(strSelectedDriveName, pathdedup, isRootPhone, isMyPhone, deviceID);
				}
			}
			else if(isRootPhone && strSelectedDriveName.equals("Call Logs")){

				list_calllogs_click=true;

				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_CALL_LOG))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_CALL_LOG);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_CALL_LOG))
					arl_photoAndVideo_category.add(Manifest.permission.READ_CALL_LOG);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				if(arl_photoAndVideo_category.size()>0) {
					String[] strArr = new String[arl_photoAndVideo_category.size()];
					for (int i = 0; i < arl_photoAndVideo_category.size(); i++)
						strArr[i] = arl_photoAndVideo_category.get(i);
					if (PermissionUtils.shouldShowRequestPermissionRationale(act, strArr))
						requestPermissions(strArr, searchListFragment);
					else
						requestPermissions(strArr, searchListFragment);
				}else{
					list_calllogs_click = false;
					callLogsActivity(strSelectedDriveName, pathdedup, isRootPhone, isMyPhone, deviceID);
				}
			}
			else if(isRootPhone && strSelectedDriveName.equals("SMS")){

				list_sms_click=true;

				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_SMS))
					arl_photoAndVideo_category.add(Manifest.permission.READ_SMS);

				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arl_photoAndVideo_category.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					arl_photoAndVideo_category.add(Manifest.permission.READ_EXTERNAL_STORAGE);

				if(arl_photoAndVideo_category.size()>0) {
					String[] strArr = new String[arl_photoAndVideo_category.size()];
					for (int i = 0; i < arl_photoAndVideo_category.size(); i++)
						strArr[i] = arl_photoAndVideo_category.get(i);
					if (PermissionUtils.shouldShowRequestPermissionRationale(act, strArr))
						requestPermissions(strArr, searchListFragment);
					else
						requestPermissions(strArr, searchListFragment);
				}else{
					list_sms_click = false;
					callSMSActivity(strSelectedDriveName, pathdedup, isRootPhone, isMyPhone, deviceID);
				}
			}
			else{
				// Any other folder opens the normal file list with category "search".
				Intent intentOpenFileList =  new Intent(getActivity().getApplicationContext(), FileListActivity.class);
				intentOpenFileList.putExtra("drivename", strSelectedDriveName);
				intentOpenFileList.putExtra("drivepath", strSelectedDrivePath);
				intentOpenFileList.putExtra("category", "search");
				intentOpenFileList.putExtra("deviceServerID", deviceID);
				startActivity(intentOpenFileList);
			}

		}
		else
		{
			Intent oFilelistIntent = null;
			oFilelistIntent= new Intent(getActivity().getApplicationContext(), SyncFileListActivity.class);
			oFilelistIntent.putExtra("drivename",strSelectedDriveName);
			oFilelistIntent.putExtra("drivepath", strSelectedDrivePath);
			oFilelistIntent.putExtra("category", "search");
			startActivity(oFilelistIntent);
		}
	}


	/**
	 * Builds the SQL the loader runs. The LEFT JOIN on folder and file name keeps every search row
	 * and adds its download status where a downloadinfo row matches, or null where none does.
	 * Ordering by filetype puts folders ("0") ahead of files, and names are then sorted ignoring
	 * case.
	 */
	public String getQuery() {
		String selectType = "SELECT searchinfo._id,downloadinfo.downloadfilestatus,searchinfo.filename,"
				+ "searchinfo.contentlength,searchinfo.lastmodifieddate,searchinfo.filetype,"
				+ "searchinfo.hasthumbnail,searchinfo.version,searchinfo.referencefolder,"
				+ "searchinfo.devicetype,searchinfo.version,searchinfo.isdevice,searchinfo.isshortcut";

		String strQuery =  selectType+" FROM searchinfo LEFT JOIN downloadinfo ON "
				+"downloadinfo.referencefolder = searchinfo.referencefolder"
				+" AND downloadinfo.filename = searchinfo.filename ";

		String sortQuery = " ORDER BY  "+
				"searchinfo.filetype ,"
				+ "searchinfo.filename COLLATE NOCASE ASC";

		strQuery +=sortQuery;

		return strQuery;
	}
	/**
	 * On the back key the shared thumbnail list is cleared so a later screen does not reuse this
	 * search's entries.
	 */
	void onback(int keyCode) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayListContainer.setSearchFilesWithThumb(null);
		}
	}



	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader is kept in a field because onLoadFinished reads the server result string from
		// it. It gets the query, the search text, the sync flag, the selected path and the device
		// id.
		rawQuery = getQuery();
		searchListLoader = new SearchSQLiteCursorLoader(getActivity().getApplicationContext(),oDatabaseHelper,rawQuery,null,strSearchQuery,
				isFromSyncList,selectedFullPath,deviceServerID);
		return searchListLoader;
	}

	/**
	 * Binds the new cursor, then acts on the loader's result string. SUCCESS shows either the
	 * no-files text or the counts and thumbnail list; the known error strings below show a
	 * message, and some also wipe local data. Any other string changes nothing beyond the cursor
	 * swap.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The search menu item is enabled again whatever the result, ending the state set by
		// refreshSearchList.
		isSearchEnable = true;
		getActivity().invalidateOptionsMenu();
		String strResult = searchListLoader.getResult();
		searchListAdapter.swapCursor(cursor);
		searchListAdapter.notifyDataSetChanged();
		// A null result is treated as "", which matches none of the cases below.
		if(strResult == null)
			strResult = "";
		if(strResult.equalsIgnoreCase("SUCCESS") && cursor.getCount()<=0){
			isLoading = false;
			textMiddle.setText(R.string.no_files);
			searchProgressbar.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
		}else if(strResult.equalsIgnoreCase("SUCCESS") && cursor.getCount()>0) {
			isLoading = false;
			searchProgressbar.setVisibility(View.INVISIBLE);
			textMiddle.setText("");
			// The shared thumbnail list is rebuilt only when there are results, before the counts
			// are shown.
			getThumbDetailsForSearch();
			countView.setVisibility(View.VISIBLE);
			SearchInfoDB searchInfoDB = new SearchInfoDB(getActivity().getApplicationContext());
			// Counts rows by filetype, "0" for folders and "1" for files. For example, 3 folders
			// and 12 files give "3" plus the folders text plus "12" plus the files text.
			String strFolderCount = searchInfoDB.getCount("0");
			String strFileCount = searchInfoDB.getCount("1");
			countView.setText(strFolderCount+getResources().getString(R.string.folders)+strFileCount+getResources().getString(R.string.files));

		}
		// Credential and account errors wipe all local data through Utility.deleteAlldata, then
		// show a toast. Maintenance errors and connection errors only show a message.
		if(strResult.equalsIgnoreCase("invalid username or password")||strResult.equalsIgnoreCase("INVALID PASSWORD")){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		}
		else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));

		}
		else if(strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") !=-1){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));
		}
		else if(strResult.indexOf("Your account is temporarily unavailable")!=-1){
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}else if(strResult.indexOf("INVALID SERVER ADDRESS")!=-1){
			// nothing is shown for an invalid server address
		} else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED")!=-1){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));
		}
		else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		}else if(strResult.equalsIgnoreCase("No Internet Connection")){
			textMiddle.setText(R.string.NO_INTERNET_CONNECTION);
			searchProgressbar.setVisibility(View.GONE);
		} else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
			Utility.showLongToast(getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
			Utility.showToast(getActivity().getApplicationContext(),getResources().getString(R.string.server_error_connection_msg));
		}

	}

	/**
	 * Clears the search table.
	 */
	private void deleteSearchTable()
	{
		// Empties the local search table so the next load starts from nothing.
		SearchInfoDB searchInfoDB = new SearchInfoDB(getActivity().getApplicationContext());
		searchInfoDB.deleteFileTable();
	}

	/**
	 * The adapter keeps the old cursor here; refreshSearchList swaps in null on its own.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Starts a fresh search for strSearchQuery. Search is disabled until onLoadFinished, the table
	 * is cleared before the loader restarts, and the list shows the searching text under a title
	 * built from the query.
	 */
	public void refreshSearchList() {
		isSearchEnable = false;
		getActivity().invalidateOptionsMenu();
		deleteSearchTable();
		refreshLoader();
		searchListAdapter.swapCursor(null);
		searchListAdapter.notifyDataSetChanged();
		actionBar.setTitle(getResources().getString(R.string.search_results_for)+" \""+strSearchQuery+"\"");
		textMiddle.setText(R.string.MESG_SEARCHING);
		isLoading = true;
		countView.setVisibility(View.GONE);

	}

	/**
	 * Reloads without clearing the search table or the adapter, so the current rows stay visible
	 * until new data arrives.
	 */
	public void refreshlist() {
		refreshLoader();
		isLoading = true;
		countView.setVisibility(View.GONE);

	}



	/**
	 * Highlights the row whose content description equals Rowid_image and un-highlights every
	 * other visible row. If the row is the first or last visible child, the list scrolls by one
	 * item to show a neighbour.
	 */
	public void OnImageselected(Integer Position_num,String Rowid_image)
	{

		boolean isview_visible = false;
		for(int i=0;i<listView.getChildCount();i++){
			View view=listView.getChildAt(i);
			if(view.getContentDescription().equals(Rowid_image)){
				view.setFocusable(true);
				view.setBackgroundResource(R.drawable.strip_hover_ft);
				isview_visible = true;
				if(i==(listView.getChildCount()-1)){
					listView.smoothScrollByOffset(1);
				}
				if(i==0){
					listView.smoothScrollByOffset(-1);
				}
			}

			else{
				view.setFocusable(false);
				view.setBackgroundResource(R.drawable.strip_ft);
			}

		}

		// When the row is off screen, the list jumps to Position_num plus the folder count,
		// because folders sort before files. For example, 3 folders and position 2 select list row
		// 5, and the child at index 1 is then highlighted.
		if (isview_visible == false) // selected item is off screen
		{

			SearchInfoDB oGalleryItemsDB = new SearchInfoDB(getActivity().getApplicationContext());
			Integer iIntialCount = Integer.parseInt(oGalleryItemsDB.getCount("0"));
			listView.setSelectionFromTop(Position_num + iIntialCount, 1);
			View selectedRow = listView.getChildAt(1);
			if (selectedRow != null)
				selectedRow.setBackgroundResource(R.drawable.strip_hover_ft);

		}
	}

	/**
	 * Rebuilds the shared list of searched files that have thumbnails; the item click looks up
	 * positions in it. Each entry carries the name, the folder with any trailing slash removed
	 * (except for "/"), an MD5 of folder, name and modified date, the sync flag and the device id.
	 */
	void getThumbDetailsForSearch(){
		SearchInfoDB oDB = new SearchInfoDB(getActivity().getApplicationContext());
		Cursor cursor = oDB.getThumbnails();
		if(cursor != null && cursor.getCount() > 0){
			// The list is cleared only when there are thumbnail rows; with no rows the previous
			// contents stay.
			ArrayListContainer.setSearchFilesWithThumb(null);
			String strFileName = "";
			String strFileModDate = "";
			String refFolder = "";

			cursor.moveToFirst();
			do
			{
				strFileName = cursor.getString(cursor.getColumnIndex("filename"));
				strFileModDate = cursor.getString(cursor.getColumnIndex("lastmodifieddate"));
				refFolder = cursor.getString(cursor.getColumnIndex("referencefolder"));
				// "/Photos/" becomes "/Photos", while the root "/" is kept as it is.
				if(refFolder.endsWith("/") && refFolder.length()>1)
				{
					refFolder = refFolder.substring(0, refFolder.lastIndexOf("/"));
				}
				String strHashValue = MD5.md5(refFolder+strFileName+strFileModDate);
				String filesync = isFromSyncList?"1":"0";
				FileInfo oObj = new FileInfo(strFileName,refFolder,strHashValue,filesync,deviceServerID);
				ArrayListContainer.getSearchFilesWithThumb().add(oObj);
			}while(cursor.moveToNext());
		}
		try {
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Restarts loader 0 so onCreateLoader builds a new query with the current search text, and
	 * updates the bottom bar to match the download queue.
	 */
	public void refreshLoader(){
		getActivity().getSupportLoaderManager().restartLoader(0, null, this);
		if(Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size()>0){
			cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
		}else{
			cancel_restore_bottom_layout.setVisibility(View.GONE);
		}
	}


	// shows the restore progress bar while files are queued for download
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		// Runs for each download worker broadcast and shows the bottom bar only while files remain
		// queued for download.
		@Override
		public void onReceive(Context context, Intent intent) {

			if(Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size()>0){
				cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
			}else{
				cancel_restore_bottom_layout.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * Only a SearchListActivity host has its download list emptied; for any other host this does
	 * nothing.
	 */
	public void restoreCancelDialog()
	{
		if(act instanceof SearchListActivity){
			((SearchListActivity) act).removeAllFileFromDownloadList();
		}
	}

    /**
     * Opens the contacts screen with the saved drive name and path, the two phone-folder flags,
     * display type "contact" and the device id.
     */
    public void callContactsActivity (String strSelected, String strSelectedDrivePath_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceServerID) {
		Intent intentOpenContactList =  new Intent(getActivity(), ContactActivity.class);
		intentOpenContactList.putExtra("drivename", strSelected);
		intentOpenContactList.putExtra("drivepath", strSelectedDrivePath_dedup);
		intentOpenContactList.putExtra("isrootphonefolder", isRootPhoneFolder);
		intentOpenContactList.putExtra("isrootmyphonefolder", isMyPhoneFolder);
		intentOpenContactList.putExtra("displaytype", "contact");
		intentOpenContactList.putExtra("device_id", deviceServerID);
		startActivity(intentOpenContactList);
	}

	/**
	 * Opens the calendar screen with the same extras as contacts except displaytype.
	 */
	public void callCalendarActivity (String strSelected, String strSelectedDrivePath_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceServerID) {
		Intent intentOpenContactList =  new Intent(getActivity(), CalendarActivity.class);
		intentOpenContactList.putExtra("drivename", strSelected);
		intentOpenContactList.putExtra("drivepath", strSelectedDrivePath_dedup);
		intentOpenContactList.putExtra("isrootphonefolder", isRootPhoneFolder);
		intentOpenContactList.putExtra("isrootmyphonefolder", isMyPhoneFolder);
		intentOpenContactList.putExtra("device_id", deviceServerID);
		startActivity(intentOpenContactList);
	}

	/**
	 * Opens the call log screen with the same extras as the calendar screen.
	 */
	public void callLogsActivity (String strSelected, String strSelectedDrivePath_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceServerID) {
		Intent intentOpenContactList =  new Intent(getActivity(), CallLogActivity.class);
		intentOpenContactList.putExtra("drivename", strSelected);
		intentOpenContactList.putExtra("drivepath", strSelectedDrivePath_dedup);
		intentOpenContactList.putExtra("isrootphonefolder", isRootPhoneFolder);
		intentOpenContactList.putExtra("isrootmyphonefolder", isMyPhoneFolder);
		intentOpenContactList.putExtra("device_id", deviceServerID);
		startActivity(intentOpenContactList);
	}

	/**
	 * Opens the SMS screen with the same extras as the calendar screen.
	 */
	public void callSMSActivity (String strSelected, String strSelectedDrivePath_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceServerID) {
		Intent intentOpenContactList =  new Intent(getActivity(), MySMSActivity.class);
		intentOpenContactList.putExtra("drivename", strSelected);
		intentOpenContactList.putExtra("drivepath", strSelectedDrivePath_dedup);
		intentOpenContactList.putExtra("isrootphonefolder", isRootPhoneFolder);
		intentOpenContactList.putExtra("isrootmyphonefolder", isMyPhoneFolder);
		intentOpenContactList.putExtra("device_id", deviceServerID);
		startActivity(intentOpenContactList);
	}

	/**
	 * Finds app permissions that are not held and for which no rationale would be shown, lists
	 * their categories in the open-settings dialog, and then either drops the pending launch or
	 * starts it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode,permissions,grantResults);

		// -1 is the platform's PERMISSION_DENIED value.
		int permissionDeny = -1;
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView infoTV = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

		// Builds the set counted as held: all nine app permissions, minus the ones asked for now,
		// plus those asked for now that were granted.
		ArrayList<String> arl_requested_permission = new ArrayList<String>(); //all permissions of the app

		for(int i=0; i < requestPermissions_selecAll.length; i++)
			arl_requested_permission.add(requestPermissions_selecAll[i]);

		ArrayList<String> list = new ArrayList<>(); //permissions asked for now
		for(int i=0; i<permissions.length; i++)
			list.add(permissions[i]);

		//keep only the permissions not asked for now
		arl_requested_permission.removeAll(list);

		//add back the asked permissions that were granted
		for(int i=0; i<permissions.length; i++) {
			if (grantResults[i] != permissionDeny) arl_requested_permission.add(permissions[i]);
		}

		// A permission is listed when no rationale would be shown and it is not in the held set.
		// For example, asking for READ_SMS and WRITE_EXTERNAL_STORAGE with results -1 and 0 lists
		// READ_SMS if no rationale would be shown for it.
		ArrayList<String> arl_Permission = new ArrayList<String>();
		for(int i=0;i<requestPermissions_selecAll.length;i++){
			String strPermission = requestPermissions_selecAll[i];
			showRationale = shouldShowRequestPermissionRationale( strPermission );
			if(!showRationale)
			{
				if(!arl_requested_permission.contains(strPermission)){
					arl_Permission.add(requestPermissions_selecAll[i]);
				}
			}
		}

		if(arl_Permission.size() > 0 ) {

			// Maps each listed permission to one category name, with duplicates skipped: storage,
			// contacts, calendar, call log ("Phone") or SMS.
			ArrayList<String> arl_denied_category = new ArrayList<String>();
			for(int i=0; i<arl_Permission.size(); i++) {

				if(arl_Permission.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || arl_Permission.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if (!arl_denied_category.contains("Storage")) arl_denied_category.add("Storage");
				}
				else if(arl_Permission.get(i).equals(Manifest.permission.READ_CONTACTS) || arl_Permission.get(i).equals(Manifest.permission.WRITE_CONTACTS)){
					if (!arl_denied_category.contains("Contacts")) arl_denied_category.add("Contacts");
				}
				else if(arl_Permission.get(i).equals(Manifest.permission.READ_CALENDAR) || arl_Permission.get(i).equals(Manifest.permission.WRITE_CALENDAR)){
					if (!arl_denied_category.contains("Calendar")) arl_denied_category.add("Calendar");
				}
				else if(arl_Permission.get(i).equals(Manifest.permission.READ_CALL_LOG) || arl_Permission.get(i).equals(Manifest.permission.WRITE_CALL_LOG)){
					if (!arl_denied_category.contains("Phone")) arl_denied_category.add("Phone");
				}
				else if(arl_Permission.get(i).equals(Manifest.permission.READ_SMS)){
					if (!arl_denied_category.contains("SMS")) arl_denied_category.add("SMS");
				}
			}
			// Removes the brackets from the list's text, so ["Storage", "SMS"] becomes "Storage,
			// SMS".
			String strDeniedCategory = arl_denied_category.toString().replace("[", "").replace("]", "");
			infoTV.setText(getResources().getString(R.string.permission_deny_rationale)+" "+strDeniedCategory);
			Button oBtn = (Button) dialogForOpenSettings.findViewById(R.id.button);
			oBtn.setText(R.string.open_settings);
			oBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogForOpenSettings.dismiss();
					Utility.startInstalledAppDetailsActivity(act);
				}
			});
			dialogForOpenSettings.show();
		}

		// If any permission in this request was denied, the pending screen is not opened and the
		// click flags are cleared.
		if (grantResults.length > 0 && ArrayUtils.contains(grantResults, permissionDeny)) {
			list_contact_click = list_calendar_click = list_calllogs_click = list_sms_click = false;
			return; // when permission deny, prevent to open files
		}

		// Runs only when every permission in this request was granted. At most one flag is set per
		// tap, and it is cleared before its screen opens so a later result cannot open it twice.
		if(list_contact_click) {
			list_contact_click = false;
			callContactsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
		} else if(list_calendar_click){
			list_calendar_click=false;
			callCalendarActivity (strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
		} else if(list_calllogs_click) {
			list_calllogs_click=false;
			callLogsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
		} else if(list_sms_click){
			list_sms_click=false;
			callSMSActivity (strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
		}

	}
}

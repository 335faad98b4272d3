package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

/**
 * This fragment lists sync entries in a RecyclerView with a restore and select bar. It reads the
 * drivepath, drivename, category and isFromSignup extras from the activity intent.
 */
public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	Context context;

	private View oView = null;

	public RecyclerView listView = null;
	
	public TextView filePathView = null;
	
	public ImageView dummyView = null;

	public SyncFileListAdapter myListAdapter = null;
	private FileInfoDB fileDb = null;
	
	public String strSelectedDrivePath = "";
	
	public String strSelectedDriveName = "";
	
	public String strRootPhotoPath = "";
	
	public TextView textMiddle = null;
	public TextView textNoFile = null;
	public ProgressBar titleProgressBar = null;
	
	private String isFromSearch = null;
	
	private TextView countView = null;
	private String strDeviceID = "";
	private String strDeviceName = "";

	// Search part related
	private String strSearchRoot= "";
	
	
	public ActionMode oActionMode = null;
	
	private boolean isMove = false;

	
	private ImageFetcher tinyImageFetcher = null;
	
	
	public String fullpath_forWelcomeScreen = "";
	
	private ActionBar actionBar;
	
	public String strSyncEnabled = "";
	
	private boolean isFromSignup = false;
	
	private LinearLayout  restore_bottom_layout = null;
	public LinearLayout  restoring_bottom_layout = null;
	private Button but_restore = null;
	private Button but_select_all = null;
	private ImageView img_cancel_restore = null;
	private int resfolderCount = 0;
	
	public String pathToDisplay = "";
	
	public boolean isRootPhoneFolder = false;
	public boolean isPhoneFolder = false;
	LinearLayoutManager mLayoutManager = null;

	public SwipeRefreshLayout swipeView;
	

	ScrollListenerForRecyclerView listener;
    private TextView restoringCountText;
	private String [] requestPermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
			,Manifest.permission.READ_CONTACTS
			,Manifest.permission.WRITE_CONTACTS
			,Manifest.permission.READ_CALENDAR
			,Manifest.permission.WRITE_CALENDAR
			,Manifest.permission.READ_SMS};

	public int fileFragment = 101;
	
	private Dialog dialogForOpenSettings = null;
	public boolean selectall_clicked = false;

	private boolean isFromEditMenu = false;

	Activity act = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Mode 0 is private mode. syncEnabled is read from this file further down.
		SharedPreferences appPreference = getActivity().getSharedPreferences("IDrivePrefFile", 0);

		
		strDeviceID = Utility.getDeviceID(getActivity().getApplicationContext());
		strDeviceName = Build.MODEL;
		
		oView = inflater.inflate(R.layout.filelist_new, container, false);

		// This joins model and device ID with an underscore. For example, model "X1" and ID "42"
		// give "X1_42".
		fullpath_forWelcomeScreen =  strDeviceName+"_"+strDeviceID;


		getActivity().invalidateOptionsMenu();
		Bundle extras = getActivity().getIntent().getExtras();
		
		// act and context are read here but not assigned in this method, so both must be set
		// before the view is created. A null act fails this cast and the Dialog creation below.
		actionBar = ((AppCompatActivity)act).getSupportActionBar();

		if(extras != null)
		{ 
			strSelectedDrivePath = extras.getString("drivepath");
			strSelectedDriveName = extras.getString("drivename");
			isFromSearch = extras.getString("category");
			isFromSignup = extras.getBoolean("isFromSignup");
			
		}
		
		// A null or empty drivepath becomes "/", and pathToDisplay stays empty in that case.
		if(strSelectedDrivePath != null && !strSelectedDrivePath.equalsIgnoreCase(""))
			pathToDisplay = strSelectedDrivePath;
		else
			strSelectedDrivePath = "/";


		// The starting path is kept as both the search root and the photo root.
		strSearchRoot = strSelectedDrivePath;
		
		// A missing or empty drive name falls back to the sync string. The name is never empty
		// after this point.
		if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase(""))
		{
			strSelectedDriveName = getResources().getString(R.string.sync);
		}	
		strRootPhotoPath = strSelectedDrivePath;
		listView = oView.findViewById(R.id.mylistview);

		mLayoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(mLayoutManager);
		listView.setItemAnimator(new DefaultItemAnimator());

		filePathView = oView.findViewById(R.id.filepath);
		filePathView.setSelected(true);
		dialogForOpenSettings = new Dialog(act);
		restore_bottom_layout = (LinearLayout) oView.findViewById(R.id.id_bottom_bar);
		restoring_bottom_layout = oView.findViewById(R.id.bottom_progress_bar);
		restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DownloadsListActivity.class));
			}
		});
		dummyView = oView.findViewById(R.id.dummyview);
		dummyView.setVisibility(View.GONE);
		restoringCountText = oView.findViewById(R.id.progressText);
		but_restore = (Button) oView.findViewById(R.id.id_restore);
		// Removing the transformation shows the label as written rather than upper-cased.
		but_restore.setTransformationMethod(null);

		but_select_all = (Button) oView.findViewById(R.id.id_selectall);
		but_select_all.setTransformationMethod(null);
		img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);
		strSyncEnabled = appPreference.getString("syncEnabled", "");

		swipeView = (SwipeRefreshLayout)oView.findViewById(R.id.swipe_container);
		swipeView.setOnRefreshListener(this);
		// The refresh spinner cycles through these four colors.
		swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"),Color.parseColor("#0086cb"), Color.parseColor("#a685b4"));

		// The bottom progress bar appears only when the download count for "1" is above zero.
		// Tapping it opens the downloads list.
		if(Utility.getAllFilesForDownload_count(act, "1") > 0){
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		}else{
			restoring_bottom_layout.setVisibility(View.GONE);
		}
		img_cancel_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(22);
			}
		});

		but_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button serves three modes, chosen by its current label: paste, move, or
				// select/deselect all. The comparisons depend on the exact resource strings.
				if(but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.paste))) {
					// Pasting or moving into the photos, other files, videos, music or apps
					// category is refused while isPhoneFolder is set. Names are compared ignoring
					// case.
					if(isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files") || strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music") ||
							strSelectedDriveName.equalsIgnoreCase("apps")))
						Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
					else {
						copy_paste();
						// isMove is cleared after the paste so the next selection starts in copy
						// mode.
						isMove = false;
					}
				}else if(but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.move))){
					if(isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files") || strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music") ||
							strSelectedDriveName.equalsIgnoreCase("apps")))
						Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
					else{
						move_paste();
						isMove = false;
					}
				}else{
					Cursor oCursor = myListAdapter.getCursor();
					selectall_clicked = true;
					// A new FileInfoDB is created on each click, and isRootPhoneFolder is
					// recomputed for the current path.
					fileDb = new FileInfoDB(getActivity().getApplicationContext());
					isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);

					// When every item is already checked, this click acts as deselect all.
					if(myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()){
						myListAdapter.checkBoxMap.clear();
						// This finds only the first checkbox in the list. The other rows are
						// redrawn by notifyDataSetChanged below.
						CheckBox chk = (CheckBox) listView.findViewById(R.id.id_checkBox);
						if (chk != null)
							chk.setChecked(false);
						resfolderCount = 0;
						but_select_all.setText(R.string.restore_select_all);
					}else{
						// This builds the list of missing permissions from each row's filename.
						// The contains checks keep each permission in the list only once, however
						// many rows need it.
						ArrayList<String> requiredPermissions = new ArrayList<>();
						if (oCursor != null && oCursor.getCount() > 0) {
							if (oCursor.moveToFirst()) {
								do {
									String filename = oCursor.getString(oCursor.getColumnIndex("filename"));
									oCursor.getColumnIndex("devicetype");
									String filepath = oCursor.getString(oCursor.getColumnIndex("referencefolder"));
									// A "/" is appended to referencefolder before the phone-folder
									// check against the device list.
									boolean isPhoneFolderEntry = Utility.isPhoneFolder(filepath+"/",
											DeviceList.getDeviceList(act));

									if (isPhoneFolderEntry) {
										if (filename.equals("Contacts")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !requiredPermissions.contains(Manifest.permission.WRITE_CONTACTS)) {
												requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !requiredPermissions.contains(Manifest.permission.READ_CONTACTS)) {
												requiredPermissions.add(Manifest.permission.READ_CONTACTS);
											}
										} else if (filename.equals("Calendar")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !requiredPermissions.contains(Manifest.permission.WRITE_CALENDAR)) {
												requiredPermissions.add(Manifest.permission.WRITE_CALENDAR);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !requiredPermissions.contains(Manifest.permission.READ_CALENDAR)) {
												requiredPermissions.add(Manifest.permission.READ_CALENDAR);
											}
										} else if (filename.equals("Photos") || filename.equals("Videos") || filename.equals("Music") || filename.equals("Apps") || filename.equals("Other Files")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
												requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
												requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
											}
										} else if (filename.equals("Call Logs")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !requiredPermissions.contains(Manifest.permission.WRITE_CALL_LOG)) {
												requiredPermissions.add(Manifest.permission.WRITE_CALL_LOG);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !requiredPermissions.contains(Manifest.permission.READ_CALL_LOG)) {
												requiredPermissions.add(Manifest.permission.READ_CALL_LOG);
											}
										} else if (filename.equals("SMS")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !requiredPermissions.contains(Manifest.permission.READ_SMS)) {
												requiredPermissions.add(Manifest.permission.READ_SMS);
											}
										}
									} else {
										if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
											requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
										}
										if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
											requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
										}
									}
								} while (oCursor.moveToNext());
							}
						}
						// Permissions are requested only when the current path is a phone root
						// folder. Elsewhere, select-all goes ahead even when permissions are
						// missing. The result comes back to the activity under request code
						// fileFragment (101), and selectall_clicked stays true on this path.
						if (requiredPermissions.size() > 0 && isRootPhoneFolder) {
							String[] permissionArray = new String[requiredPermissions.size()];
							for (int i = 0; i < requiredPermissions.size(); i++) {
								permissionArray[i] = requiredPermissions.get(i);
							}
							if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionArray)) {
								ActivityCompat.requestPermissions(act, permissionArray, fileFragment);
							} else {
								ActivityCompat.requestPermissions(act, permissionArray, fileFragment);
							}
						}else {
									// callSelectAll receives keys 0, 1, 2, 4, 5, 6, 7, 8 and 9,
									// each with an empty value. Key 3 is not included.
									HashMap<Integer, String> map = new HashMap<>();
									map.put(1, "");
									map.put(2, "");
									map.put(7, "");
									map.put(8, "");
									map.put(9, "");
									map.put(0, "");
									map.put(4, "");
									map.put(6, "");
									map.put(5, "");
									selectall_clicked = false;

									callSelectAll(oCursor, map);
								}
					}
					// The label is set from the state after the toggle. With an empty list, 0
					// items equals 0 checked, so the label ends as deselect all.
					if(myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()){
						but_select_all.setText(R.string.restore_deselect_all);
					}else{
						but_select_all.setText(R.string.restore_select_all);
					}
					// The action mode is invalidated so its menu reflects the new selection.
					if(oActionMode != null){
						oActionMode.invalidate();
					}
					myListAdapter.notifyDataSetChanged();
				}
			}
		});

		but_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancel label means a copy or move is pending, so the click ends that mode
				// instead of restoring.
				if(but_restore.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.cancel))){
					handleCasesAfterCopyOrMove();
				}
				else {
					Cursor oCursor = myListAdapter.getCursor();
					boolean isPhone = false;
					try {
						// isPhone becomes true if any row's devicetype matches one of these phone
						// types, ignoring case. A null cursor or a null devicetype ends in the
						// empty catch below, so nothing is restored and no message is shown.
						if (oCursor.moveToFirst()) {
							do {
								String deviceType = oCursor.getString(oCursor.getColumnIndex("devicetype"));
								oCursor.getString(oCursor.getColumnIndex("filename"));
								if (deviceType.equalsIgnoreCase("android") ||
										deviceType.equalsIgnoreCase("iphone") ||
										deviceType.equalsIgnoreCase("ipad") ||
										deviceType.equalsIgnoreCase("ipod touch") ||
										deviceType.equalsIgnoreCase("WindowsPhone")) {
                                 isPhone = true;
								}
							} while (oCursor.moveToNext());
						}

						// Restore needs at least one checked item. Otherwise only a toast is
						// shown.
						if(myListAdapter.checkBoxMap.size() > 0){
							callRestoreAllFilesFolders(isPhone, "");
							if(oActionMode != null)
								oActionMode.finish();
							isFromEditMenu = false;
						}else{
							Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
						}
					}
					catch (Exception e) {
					}

				}
			}
		});

		textMiddle = oView.findViewById(R.id.empty);
		textNoFile = oView.findViewById(R.id.no_files);

		titleProgressBar = oView.findViewById(R.id.title_progress_bar);

		// The loading text stays visible until the loader delivers data.
		textMiddle.setText(R.string.MESG_LOADING);
		textMiddle.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);
		
		// A signup launch opens dialog 1 straight away.
		if(isFromSignup)
		{
			showDialog(1);
		}
		
		titleProgressBar.setVisibility(View.VISIBLE);


		// Both "/" and an empty path display as home.
		if(strSelectedDrivePath.equals("/") || strSelectedDrivePath.equals(""))
			filePathView.setText(R.string.home);
		else
			filePathView.setText(strSelectedDrivePath);
		
		if(strSelectedDriveName.equals(""))
		{
			actionBar.setTitle(R.string.sync);
		}
		else
		{
			try
			{
			// The literal "Sync" is swapped for the string resource. Any failure while setting the
			// title also falls back to it.
			if(strSelectedDriveName.equals("Sync")) 
			{
				actionBar.setTitle(R.string.sync);
			}
			else {
				actionBar.setTitle(strSelectedDriveName);
			}
			}catch(Exception e){actionBar.setTitle(R.string.sync);}
		}
		
		// The adapter starts with a null cursor, and the loader supplies the data.
		myListAdapter = new SyncFileListAdapter(getActivity(), null, tinyImageFetcher, SyncFileListFragment.this);
		listView.setAdapter(myListAdapter);
		// The scroll listener is created once and reused if the view is rebuilt.
		if(listener == null) {
			listener = new ScrollListenerForRecyclerView();
		}
		listView.setOnScrollListener(listener
		);

		countView = (TextView)oView.findViewById(R.id.id_count);
		countView.setVisibility(View.GONE);

			// A search or shortcut launch trims pathToDisplay to its parent, so "/a/b/c.txt"
			// becomes "/a/b". The drivepath extra must contain a "/": with no slash, lastIndexOf
			// gives -1 and substring throws.
			if (isFromSearch != null) {
				if (isFromSearch.equalsIgnoreCase("search") || isFromSearch.equalsIgnoreCase("shortcut")) {
					pathToDisplay = pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
					goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
					IDriveApplication.isAppWentToBg = false;
				} else {
					// The file table is refreshed before loader 1 starts. initLoader reuses an
					// existing loader with the same ID.
					Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
					getActivity().getSupportLoaderManager().initLoader(1, null, SyncFileListFragment.this);
				}
			} else {
				Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
				getActivity().getSupportLoaderManager().initLoader(1, null, SyncFileListFragment.this);
			}

		// Each refresh flag is cleared after use, so the forced refresh happens only once.
		if(Utility.getFilelistRefreshPref(getActivity()) || Utility.getFilelistRefreshPrefInstagram(getActivity()))
		{
			refreshListing();
			if(Utility.getFilelistRefreshPref(getActivity()))
				Utility.setFilelistRefreshPref(getActivity(), false);	
			if(Utility.getFilelistRefreshPrefInstagram(getActivity()))
				Utility.setFilelistRefreshPrefInstagram(getActivity(), false);
		}

		IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		return oView;
	
	}
}

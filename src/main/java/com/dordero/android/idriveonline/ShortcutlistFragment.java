/*
 * Lists the items flagged as shortcuts, read through a loader from a local SQLite query that joins
 * favinfo to downloadinfo, and lets the user open them or take them off the list. A tap on a
 * folder row goes through goToFilesScreen to a sync listing, a plain file listing or, for the
 * Contacts, Calendar, Call Logs and SMS phone folders, a dedicated screen once the runtime
 * permissions it asks for are granted. A tap on a file row is handed to the host activity through
 * OnShortcutItemSelectedListener. A long press opens a contextual action mode in which each chosen
 * row is kept in both the adapter's checkBoxMap and tableFileInfo under one shared path key, and
 * the delete action reads both maps to clear the star flags locally and start UpdateStarTask
 * calls. onLoadFinished sorts the loader's result string into UI states, and a local broadcast
 * keeps the download strip in step with the pending download list.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;
import com.dordero.android.idriveonline.cursorloader.ShortcutSQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.FavInfoDB;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.ShortcutListAdapter;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

public class ShortcutlistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,PagerFragmentNew.UpdateListAdapterInterface,SwipeRefreshLayout.OnRefreshListener, ShortcutListAdapter.AdapterCallback,PagerFragmentOtherFiles.UpdateListAdapterInterface{

	/**
	 * Root of the inflated layout; onDestroyActionMode clears its selected state when selection
	 * ends.
	 */
	private View oView = null;
	public ListView listView = null;

	/**
	 * Set to true by loadLoader and back to false by the onLoadFinished branches that hide the
	 * progress bar.
	 */
	boolean isLoading = false;

	boolean moveTaskToBackCalled = false;
	private TextView textMiddle = null;

	/**
	 * Built once in onCreateView if still null and passed to every loader that onCreateLoader
	 * makes, so each reload reads the same open database; closed in onDestroy.
	 */
	private DatabaseHelper  oDatabaseHelper =null;
	/**
	 * Holds the SQL text that getQuery built for the most recent onCreateLoader call.
	 */
	private String rawQuery = "";

	public Boolean isloaderActive = false;


	public Boolean isMyPhone = false;
	/**
	 * Thumbnail fetcher built in onCreate so that it already exists when onCreateView hands it to
	 * the adapter.
	 */
	private ImageFetcher mImageFetcher=null;
	/**
	 * Non-null only while the contextual selection mode is open. The long-press handler checks it
	 * so that a second mode is not started, and onDestroyActionMode sets it back to null.
	 */
	public ActionMode oActionMode=null;
	/**
	 * Private preferences read in onCreateView; both removal methods read the stored credentials
	 * from it, so they rely on onCreateView having run.
	 */
	private SharedPreferences settings=null;

	/**
	 * The host activity, cast in onAttach; it receives file taps and pager updates.
	 */
	OnShortcutItemSelectedListener mListener;

	private ProgressBar Progressbar=null;

    public ShortcutListAdapter shortcutListAdapter=null;

	/**
	 * Last loader built by onCreateLoader; onLoadFinished reads its result string to decide which
	 * screen state to show.
	 */
	public ShortcutSQLiteCursorLoader shortcutListLoader=null;

	private ImageView shortcut_logo_view=null;
	private TextView textview_shortcut_text=null;

	/**
	 * Static, so the value is shared by every instance. onCreateView fills it from the intent
	 * extras and falls back to "/", and OnImageselected passes it to FavInfoDB when it has to work
	 * out a list position.
	 */
	public static String strSelectedDrivePath="";
	public static String strSelectedDriveName="";

	/**
	 * Maps a selection key to a three-item list: reference folder, file name and sync flag "0" or
	 * "1". The key is the full path, prefixed with "Sync" for sync rows. getEditMode replaces it
	 * with an empty table each time selection starts, so it stays null until the first long press.
	 */
	private Hashtable<String,ArrayList<String>> tableFileInfo =null;

	private boolean isDualPane=false;

	/**
	 * The four fields from here down hold the values goToFilesScreen worked out, so that
	 * onRequestPermissionsResult can open the same phone screen after the permission prompt
	 * returns.
	 */
	private String strSelected1;
	private String strSelectePath1;
	private boolean isRootPhoneFolder1;
	private boolean isMyPhoneFolder1;
	public Boolean isphonefolder_selected=false;
	private SwipeRefreshLayout swipeView;

	public LinearLayout cancel_restore_bottom_layout=null;
	private ImageView img_cancel_restore=null;
	Activity act =null;

	private DialogFragment newFragment=null;

	/**
	 * Set when a sync folder is opened from the list, and cleared by onback.
	 */
	boolean flag=false;

	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;

	private Dialog dialogForOpenSettings = null;

	/**
	 * The full permission set that onRequestPermissionsResult checks when it decides which denied
	 * permissions to name in the open-settings dialog.
	 */
	private String[] requestPermissions_selecAll = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_CONTACTS,
			android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR,
			android.Manifest.permission.READ_SMS, android.Manifest.permission.WRITE_CALL_LOG, android.Manifest.permission.READ_CALL_LOG};
	/**
	 * Overwritten for each permission in onRequestPermissionsResult with the platform's rationale
	 * answer for that permission.
	 */
	private boolean showRationale = true;

	/**
	 * These four flags record which phone screen is waiting on a permission request. Each is set
	 * just before permissions are checked, and cleared either right away when nothing is missing
	 * or when the permission result arrives.
	 */
	private boolean isContactItemClick = false;
	private boolean isCalendarItemClick = false;
	private boolean isSMSItemClick = false;
	private boolean isCallLogItemClick = false;


	/**
	 * Stores the bundle as the fragment's arguments. onCreateView calls getArguments().getBoolean
	 * without a null check, so callers need to pass a non-null bundle.
	 */
	public static ShortcutlistFragment newInstance(Bundle bundle)
	{
		ShortcutlistFragment newFragmentInst =new ShortcutlistFragment();
		newFragmentInst.setArguments(bundle);
		return newFragmentInst;
	}

	/**
	 * Request code handed to ActivityCompat.requestPermissions for every phone-folder permission
	 * request made here.
	 */
	public int shortcutListFragment=102;
	
	/**
	 * Builds the thumbnail cache and fetcher and registers the download receiver. It can use act
	 * because onAttach, which sets it, runs before onCreate; onDestroy unregisters the same
	 * receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cache is named "thumbs" and given 0.1f as its memory-cache share before it is
		// attached to the fetcher below.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),"thumbs");
	    cacheParams.setMemCacheSizePercent(getActivity(),0.1f);       

	    mImageFetcher = new ImageFetcher(getActivity(), 50);
	    mImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
	    

	    // Attaching the cache through the activity's fragment manager ties its lifetime to the
	    // activity rather than to this fragment.
	    mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	    
	    // Listens on the local broadcast channel for this action string; each broadcast makes
	    // downloadReceiver recheck the pending download list and show or hide the bottom strip.
	    LocalBroadcastManager.getInstance(act.getApplicationContext()).registerReceiver(downloadReceiver,new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));

		
	}



	/**
	 * Server device id found by goToFilesScreen; kept in a field so that the phone screens opened
	 * after a permission result get the same id.
	 */
	String deviceID ="";
	/**
	 * Inflates the layout, reads the drive path and name, wires the list, swipe and cancel
	 * listeners, creates the adapter with no cursor, and starts the loader. The row handlers below
	 * depend on the adapter's cursor columns matching the column list that getQuery selects.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		settings = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		{
			oView =  inflater.inflate(R.layout.shortcutlist, container, false);

			
		    // Drive path, name and dual-pane flag come from the host activity's intent first.
		    Bundle extras = getActivity().getIntent().getExtras();
		    
		    if(extras != null) 
		    {	
		    	strSelectedDrivePath = extras.getString("drivepath");
		    	strSelectedDriveName = extras.getString("drivename");		    
		    	isDualPane = extras.getBoolean("isDualPane");		    		    
		    }

			// Read after the intent extras, so the argument value always replaces any isDualPane
			// taken from the intent.
			isDualPane = getArguments().getBoolean("isDualPane");

		    
		    // A missing or empty path falls back to the root "/", and a missing name falls back to
		    // "My Files".
		    if ((strSelectedDrivePath==null) || (strSelectedDrivePath.equalsIgnoreCase("")))
		    	strSelectedDrivePath = "/";
		    
		    if ((strSelectedDriveName == null) || (strSelectedDriveName.equalsIgnoreCase("")))
		    	strSelectedDriveName = "My Files";
		    
			textMiddle = (TextView) oView.findViewById(R.id.empty);
			Progressbar=(ProgressBar) oView.findViewById(R.id.progressBar);
			listView = (ListView) oView.findViewById(R.id.shortcutlist);
			// Pull-to-refresh is enabled only when no refresh is running and the list sits at its
			// very top. For example, first visible position 0 with the first child's top at 0
			// enables it, while first visible position 3 disables it, so a downward drag in
			// mid-list scrolls instead of refreshing. onScroll applies the same rule.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (swipeView!=null && absListView!=null && listView!=null) {
                        boolean enable = false;
                        if (!swipeView.isRefreshing())
                            enable = listView.getFirstVisiblePosition() == 0 && (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() == 0);
                        swipeView.setEnabled(enable);
                    }
                }

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (swipeView!=null && absListView!=null && listView!=null){
                        boolean enable = false;
                        if (!swipeView.isRefreshing())
                            enable = listView.getFirstVisiblePosition() == 0 && (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() == 0);
                        swipeView.setEnabled(enable);
                    }
                }
			});

			cancel_restore_bottom_layout = (LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
			img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);

			swipeView = (SwipeRefreshLayout) oView.findViewById(R.id.swipe_container);
			swipeView.setOnRefreshListener(this);
			swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"), Color.parseColor("#0086cb"), Color.parseColor("#a685b4"));
			// Built here, ahead of time, so that onRequestPermissionsResult only has to fill in
			// its content and show it.
			dialogForOpenSettings = new Dialog(act);
			img_cancel_restore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel icon shows MyDialogfileFragment with code 22 and this fragment as
					// its owner.
					showDialog(22);
				}
			});

			shortcut_logo_view = (ImageView) oView.findViewById(R.id.id_shortcut_empty_logo);
			textview_shortcut_text = (TextView) oView.findViewById(R.id.shortcut_logo_textview);

			// The bottom strip is shown only while Utility reports at least one file waiting for
			// download; refreshLoader and downloadReceiver repeat this check.
			if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0)
			{
				cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
			}
			else 
			{
				cancel_restore_bottom_layout.setVisibility(View.GONE);
			}	


			// The adapter starts with no cursor; onLoadFinished gives it the query result through
			// changeCursor.
			shortcutListAdapter = new ShortcutListAdapter(getActivity(), null, mImageFetcher,ShortcutlistFragment.this);
			listView.setAdapter(shortcutListAdapter);

			if(oDatabaseHelper== null)
			{
				oDatabaseHelper = new DatabaseHelper(getActivity().getApplicationContext(), 
						Utility.getVersion(getActivity().getApplicationContext()));
			}
						
			// Shows the loading state and starts loader id 0; the rows only appear once
			// onLoadFinished runs.
			loadLoader();
			getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

			listView.setTextFilterEnabled(true);
			listView.setItemsCanFocus(true);

			
			// Behaves in one of two ways depending on the adapter mode: in normal mode a tap opens
			// the row, and in edit mode it toggles the row's selection.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The adapter hands back its cursor placed on the tapped row, so the column
					// reads below refer to that row.
					Cursor tempCursor = (Cursor) listView.getItemAtPosition(position);

					if (tempCursor != null) {

						String strfiletype = tempCursor
								.getString(tempCursor
										.getColumnIndex("filetype"));

						String strselectedfileName = tempCursor
								.getString(tempCursor
										.getColumnIndex("filename"));


						String strFileReferenceFolder = tempCursor
								.getString(tempCursor
										.getColumnIndex("referencefolder"));

						String strlastmodifieddate = tempCursor
								.getString(tempCursor
										.getColumnIndex("lastmodifieddate"));

						String strHasThumbnail = tempCursor
								.getString(tempCursor
										.getColumnIndex("hasthumbnail"));


						String strversion = tempCursor
								.getString(tempCursor
										.getColumnIndex("version"));

						int sqliteID = tempCursor.getInt(tempCursor.getColumnIndex("_id"));

						String strSyncThumb = tempCursor.getString(tempCursor
								.getColumnIndex("issyncthumb"));

						String deviceID = tempCursor.getString(tempCursor.getColumnIndex("device_id_byserver"));
						String hasthumbnail = tempCursor.getString(tempCursor.getColumnIndex("hasthumbnail"));

						String selectedFilePath="";

						// Joins folder and name with exactly one slash. For example, "/Photos/"
						// with "a.jpg" and "/Photos" with "a.jpg" both give "/Photos/a.jpg".
						if (strFileReferenceFolder.endsWith("/")) {
							selectedFilePath = strFileReferenceFolder
									+ strselectedfileName;

						} else {
							selectedFilePath = strFileReferenceFolder + "/"
									+ strselectedfileName;
						}

						// Turns the issyncthumb column into a flag: an empty value becomes "0",
						// the sync marker value becomes "1", and any other value is kept as it is.
						if (strSyncThumb.equals("")) {
							strSyncThumb = "0";
						} else if (strSyncThumb
								.equalsIgnoreCase("idrivesyncthumb")) {
							strSyncThumb = "1";
						}

						if (shortcutListAdapter.getMode() == Constants.NON_EDIT_MODE) {
							// filetype "0" marks a folder row. The two goToFilesScreen calls
							// differ only in how the folder path is joined.
							if (strfiletype.equals("0")) {
								//is folder
								if(strSyncThumb.equals("1"))
									flag = true;
								if (strFileReferenceFolder.endsWith("/"))
									goToFilesScreen(
											strselectedfileName,
											strFileReferenceFolder
													+ strselectedfileName,
											strFileReferenceFolder,
											strSyncThumb,
											deviceID);
								else
									goToFilesScreen(
											strselectedfileName,
											strFileReferenceFolder + "/"
													+ strselectedfileName,
											strFileReferenceFolder,
											strSyncThumb,
											deviceID);
							} else {
								// is file
								ArrayList<FileInfo> fileinfoList = ArrayListContainer.getFavFilesWithThumb();
								// The MD5 of folder + name + modified date is the same key that
								// getThumbDetailsForShortcut builds for the thumbnail list, so
								// indexOf can find this file's position there. It relies on
								// FileInfo equality and gives -1 when no entry matches.
								String md5String = MD5.md5(strFileReferenceFolder
										+ strselectedfileName + strlastmodifieddate);

								FileInfo info = new FileInfo(strselectedfileName, strFileReferenceFolder,
										md5String, strSyncThumb, deviceID);

									mListener.onShortcutItemSelected(fileinfoList.indexOf(info),strselectedfileName,selectedFilePath,strlastmodifieddate,
											strFileReferenceFolder,strSyncThumb,deviceID,sqliteID,hasthumbnail);

							}
						} else {
							// Edit mode toggles the row. The key is the joined path, prefixed with
							// "Sync" for sync rows: a sync row "x" in "/Phone" gives
							// "Sync/Phone/x". The same key has to go into both checkBoxMap and
							// tableFileInfo, because removefilesFromShortcut looks up one map's
							// keys in the other.
							ArrayList<String> arrLstSelectedFileInfo = new ArrayList<String>();

								arrLstSelectedFileInfo.add(strFileReferenceFolder);
								arrLstSelectedFileInfo.add(strselectedfileName);
								arrLstSelectedFileInfo.add(strSyncThumb);

								String path = "";

								if (strSyncThumb.equals("1"))
									path = "Sync" + selectedFilePath;
								else
									path = selectedFilePath;

								CheckBox oCheckBox = (CheckBox) view.findViewById(R.id.id_checkBox);
								// An already chosen row is unchecked and dropped from both maps.
								// Otherwise it is checked and added, tagged "folder" or "file" by
								// its filetype.
								if (shortcutListAdapter.checkBoxMap.containsKey(path)) {
									oCheckBox.setChecked(false);
									shortcutListAdapter.checkBoxMap.remove(path);

									if (tableFileInfo.containsKey(path)) {
										tableFileInfo.remove(path);
									}
								} else {
									oCheckBox.setChecked(true);

									if (strfiletype.equals("0")) {

										shortcutListAdapter.checkBoxMap.put((path != null && !path.equals("") ? path : selectedFilePath), "folder");

									} else {
										shortcutListAdapter.checkBoxMap.put((path != null && !path.equals("") ? path : selectedFilePath), "file");
									}

									if (!tableFileInfo.containsKey(path)) {
										tableFileInfo.put((path != null && !path.equals("") ? path : selectedFilePath), arrLstSelectedFileInfo);
									}


								}

								// Invalidating reruns onPrepareActionMode, which updates the count
								// in the title and switches between Select all and Deselect all.
								oActionMode.invalidate();

						}

					}
				}

			});

			// For accounts where Utility.isDedubServer answers "yes", a long press is consumed
			// without starting selection. It is also ignored while a selection mode is already
			// open.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0,
											   View longclickView, int position, long id) {

					if ((Utility.isDedubServer(act)).equalsIgnoreCase("yes")) {
						return true;
					}
					 if (oActionMode != null)
						return false;

					// Has to run before the row is recorded, because it creates the empty
					// tableFileInfo and starts the mode that oActionMode.invalidate below refers
					// to.
					getEditMode();

					Cursor tempCursor = (Cursor) listView.getItemAtPosition(position);

					if (tempCursor != null) {

						String strfiletype = tempCursor
								.getString(tempCursor
										.getColumnIndex("filetype"));

						String strselectedfileName = tempCursor
								.getString(tempCursor
										.getColumnIndex("filename"));

						String strFileReferenceFolder = tempCursor
								.getString(tempCursor
										.getColumnIndex("referencefolder"));

						String strlastmodifieddate = tempCursor
								.getString(tempCursor
										.getColumnIndex("lastmodifieddate"));

						String strHasThumbnail = tempCursor
								.getString(tempCursor
										.getColumnIndex("hasthumbnail"));


						String strversion = tempCursor
								.getString(tempCursor
										.getColumnIndex("version"));

						String strSyncThumb = tempCursor.getString(tempCursor
								.getColumnIndex("issyncthumb"));

						String selectedFilePath= "";

						if (strFileReferenceFolder.endsWith("/")) {
							selectedFilePath = strFileReferenceFolder
									+ strselectedfileName;

						} else {
							selectedFilePath = strFileReferenceFolder + "/"
									+ strselectedfileName;
						}

						if (strSyncThumb.equals("")) {
							strSyncThumb = "0";
						} else if (strSyncThumb
								.equalsIgnoreCase("idrivesyncthumb")) {
							strSyncThumb = "1";
						}

						ArrayList<String> arrLstSelectedFileInfo = new ArrayList<String>();

						arrLstSelectedFileInfo.add(strFileReferenceFolder);
						arrLstSelectedFileInfo.add(strselectedfileName);
						arrLstSelectedFileInfo.add(strSyncThumb);
						CheckBox oCheckBox = (CheckBox) longclickView
								.findViewById(R.id.id_checkBox);

						// Builds the same "Sync"-prefixed key as the tap handler, so that a later
						// tap on this row finds it and unchecks it.
						String path = strSyncThumb.equals("1") ? "Sync" + selectedFilePath : selectedFilePath;

						oCheckBox.setChecked(true);

						if (strfiletype.equals("0")) {
							shortcutListAdapter.checkBoxMap.put((path != null && !path.equals("") ? path : selectedFilePath), "folder");
						} else {
							shortcutListAdapter.checkBoxMap.put((path != null && !path.equals("") ? path : selectedFilePath), "file");
						}


						if (!tableFileInfo.containsKey(path)) {
							tableFileInfo.put((path != null && !path.equals("") ? path : selectedFilePath), arrLstSelectedFileInfo);
						}

						oActionMode.invalidate();
					}
					return true;
				}
			});

		}

		return oView;
	}


	public boolean isFragmentVisisble = true;
	boolean isActivityFreshlyStarted = true;
	@Override
    public void onResume() {
        super.onResume();
        if(!isActivityFreshlyStarted)
        refreshLoader();
        else
            isActivityFreshlyStarted=false;
    }

    /**
     * Gives 0 before onCreateView has built the adapter.
     */
    public int numberListItems() {
		if (shortcutListAdapter == null) {
			return 0;
		}
		return shortcutListAdapter.getCount();
	}

	/**
	 * restartLoader drops the current id 0 loader and calls onCreateLoader again for a fresh
	 * query. A NullPointerException, for example from a call made before the views exist or after
	 * the fragment is detached, is only logged, and the method still returns true.
	 */
	public boolean refreshLoader() {
		try

		{

			if (shortcutListLoader != null) {
				Utility.isDedubServer(act).equalsIgnoreCase("yes");
			}

			swipeView.setRefreshing(true);
			getActivity().getSupportLoaderManager().restartLoader(0, null, this);

			if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0) {
				cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
			} else {
				cancel_restore_bottom_layout.setVisibility(View.GONE);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Enters selection mode with empty selection state: a new tableFileInfo, a cleared checkBoxMap
	 * and a redrawn list, and then starts the action mode whose callbacks are below.
	 */
	public void getEditMode(){
		tableFileInfo = new Hashtable<String,ArrayList<String>>();
		shortcutListAdapter.setMode(Constants.EDIT_MODE);
		//Reset corresponding check boxes from ListView

		shortcutListAdapter.checkBoxMap.clear();
		shortcutListAdapter.notifyDataSetChanged();

		oActionMode=	getActivity().startActionMode(shortcutListingActionModeCallback);

	}

	/**
	 * Runs the contextual selection bar. onPrepareActionMode keeps the menu in step with
	 * checkBoxMap, and onDestroyActionMode puts the list back into normal mode.
	 */
	public ActionMode.Callback shortcutListingActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode actionMode,
				Menu menu) {	
			// Pull-to-refresh stays off while rows are being chosen, so a reload cannot replace
			// the cursor in the middle of a selection.
			swipeView.setEnabled(false);
			actionMode.setTitle(R.string.MESG_SELECT_ITEM);
			MenuInflater inflater = getActivity()
					.getMenuInflater();
			inflater.inflate(R.menu.shortcut_edit_actionmode, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode
		// true if the menu or action mode was updated, false otherwise.
		@Override
		public boolean onPrepareActionMode(ActionMode actionMode,
				Menu menu) {

			// The menu is rebuilt each time the mode is invalidated. With 5 rows and 5 keys
			// chosen, only Deselect all is shown; with 4 keys, only Select all. The title reads "4
			// selected" and falls back to the prompt text at 0.
			menu.clear();
			actionMode.setTitle(R.string.MESG_SELECT_ITEM);

			MenuInflater inflater = getActivity()
					.getMenuInflater();
			inflater.inflate(R.menu.shortcut_edit_actionmode, menu);

			if (shortcutListAdapter.checkBoxMap.size() == shortcutListAdapter.getCount()) {
				MenuItem SelectallMenuItem = menu
						.findItem(R.id.id_select_all);
				MenuItem DeSelectAllMenuItem = menu
						.findItem(R.id.id_deselect_all);

				SelectallMenuItem.setVisible(false);
				DeSelectAllMenuItem.setVisible(true);

			} else {
				MenuItem SelectallMenuItem = menu
						.findItem(R.id.id_select_all);
				MenuItem DeSelectAllMenuItem = menu
						.findItem(R.id.id_deselect_all);
				DeSelectAllMenuItem.setVisible(false);
				SelectallMenuItem.setVisible(true);
			}
            if(shortcutListAdapter.checkBoxMap.size()==0){
				actionMode.setTitle(R.string.MESG_SELECT_ITEM);
			}else {
				actionMode.setTitle(shortcutListAdapter.checkBoxMap.size() + " " + getResources().getString(R.string.selected));
			}

			return true;
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode actionMode,
				MenuItem menuItem) {

            switch (menuItem.getItemId()) {
			
			case R.id.id_select_all:	
				
				selectAll();			
				return true;
				
			case R.id.id_deselect_all:
			
				deSelectAll();
				
				return true;
				
			case R.id.id_delete:

				// Removal runs only when at least one row is chosen and then closes the mode; with
				// nothing chosen, a toast is shown instead.
				if (shortcutListAdapter.checkBoxMap!=null && shortcutListAdapter.checkBoxMap.size()>0)
				{
                    removefilesFromShortcut();
                    actionMode.finish();
				}
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_REMOVE_SHORTCUT, Toast.LENGTH_SHORT).show();
                }
				return true;
				
			default:
				break;
			}
			return false;
		}

		// Walks the cursor and clears checkBoxMap only when it holds as many keys as the adapter
		// has rows, which is the state in which onPrepareActionMode shows Deselect all.
		public void deSelectAll()
		{
			Cursor mCursor =shortcutListAdapter.getCursor();
			
			if (mCursor!=null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				do {

					String strselectedFileName = mCursor
							.getString(mCursor
									.getColumnIndex("filename"));

					String strFileReferenceFolder = mCursor
							.getString(mCursor
									.getColumnIndex("referencefolder"));

					String selectedFilePath = "";

					if (strFileReferenceFolder.endsWith("/")) {
						selectedFilePath = strFileReferenceFolder
								+ strselectedFileName;

					} else {
						selectedFilePath = strFileReferenceFolder + "/"
								+ strselectedFileName;
					}
					ArrayList<String> arrLstSelectedFileInfo = new ArrayList<String>();								

					if (shortcutListAdapter.getCount() == shortcutListAdapter.checkBoxMap
							.size()) {
						shortcutListAdapter.checkBoxMap.clear();

						CheckBox oCheckBox = (CheckBox) listView
								.findViewById(R.id.id_checkBox);

						oCheckBox.setChecked(false);														

						if (tableFileInfo.containsKey(selectedFilePath)) {
							tableFileInfo.remove(selectedFilePath);																			
						}
					} 
					
				} while (mCursor.moveToNext());
			}
		
			oActionMode.invalidate();
			
			shortcutListAdapter.notifyDataSetChanged();			
		}
		
		// Walks every cursor row and records it in both maps under the same key the tap handler
		// uses. Here any issyncthumb other than the sync marker counts as "0". For example, a sync
		// row "y" in "/p" is stored as "Sync/p/y" with the flag "1".
		public void selectAll()
		{
			Cursor mCursor =shortcutListAdapter.getCursor();

			if (mCursor!=null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				do {

					String strselectedFileName = mCursor
							.getString(mCursor
									.getColumnIndex("filename"));

					String strFileReferenceFolder = mCursor
							.getString(mCursor
									.getColumnIndex("referencefolder"));

					String strfiletype = mCursor
							.getString(mCursor
									.getColumnIndex("filetype"));						

					String strfileversion = mCursor
							.getString(mCursor
									.getColumnIndex("version"));

					String strfileversionID = mCursor
							.getString(mCursor
									.getColumnIndex("referencefolder"));
					
					String strSyncThumb = mCursor.getString(mCursor
							.getColumnIndex("issyncthumb"));
					
					String selectedFilePath= "";

					if (strFileReferenceFolder.endsWith("/")) {
						selectedFilePath = strFileReferenceFolder
								+ strselectedFileName;

					} else {
						selectedFilePath = strFileReferenceFolder + "/"
								+ strselectedFileName;
					}
					
					if(strSyncThumb.equals("idrivesyncthumb"))
					{
						strSyncThumb="1";
						selectedFilePath="Sync"+selectedFilePath;
					}
					else
					{
						strSyncThumb="0";
					}
										
					CheckBox oCheckBox = (CheckBox) listView.findViewById(R.id.id_checkBox);
					oCheckBox.setChecked(true);

					ArrayList<String> arrLstSelectedFileInfo = new ArrayList<String>();
					
					arrLstSelectedFileInfo.add(strFileReferenceFolder);
					arrLstSelectedFileInfo.add(strselectedFileName);
					arrLstSelectedFileInfo.add(strSyncThumb);
					
					if (strfiletype.equals("0"))
					{
						shortcutListAdapter.checkBoxMap.put(selectedFilePath,"folder");
					} else 
					{
						shortcutListAdapter.checkBoxMap.put(selectedFilePath,"file");
						oCheckBox.setChecked(true);
					}
					
					if (!tableFileInfo.containsKey(selectedFilePath))
					{
						tableFileInfo.put(selectedFilePath,arrLstSelectedFileInfo);																		
                    }
					
				} while (mCursor.moveToNext());				
			}
			
			oActionMode.invalidate();
			
			shortcutListAdapter.notifyDataSetChanged();
			
		}

		// Puts the adapter back into normal mode and re-enables pull-to-refresh with the same
		// top-of-list rule that the scroll listener uses.
		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			oView.setSelected(false);
			oActionMode = null;
			shortcutListAdapter.setMode(Constants.NON_EDIT_MODE);
			// Reset corresponding check boxes from ListView
			shortcutListAdapter.notifyDataSetChanged();

			boolean enable = false;
			final boolean firstItemVisible = (listView.getFirstVisiblePosition() == 0);
			final boolean topOfFirstItemVisible = (listView.getChildAt(0) == null) || (listView.getChildAt(0).getTop() == 0);

			if (firstItemVisible && topOfFirstItemVisible) {
				enable = true;
			}

			swipeView.setEnabled(enable);
		}
	};

	/**
	 * Called for each local broadcast registered in onCreate; it shows the bottom strip while
	 * downloads are pending and hides it otherwise.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0) {
				cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
			} else {
				cancel_restore_bottom_layout.setVisibility(View.GONE);
			}

		}
	};
	    
	/**
	 * Stores the activity and casts it to the listener; a host that does not implement the
	 * interface fails here with a ClassCastException. This runs before onCreate, which is why act
	 * can be used there.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
		    this.act=activity;
			mListener = (OnShortcutItemSelectedListener) activity;															
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Contract the host activity has to meet: it opens a tapped file, and it updates or removes
	 * the pager after shortcuts are removed.
	 */
	public interface OnShortcutItemSelectedListener {
		public void onShortcutItemSelected(int position, String seletectedImageName, String a_strselectedFilepath, String a_strFileModifiedDate, String a_strcurrentFolder, String a_strIsSyncPhone, String a_strDeviceID, int fileId,String a_isFileExist);
		public void removePager1();
		void updatePagerFragment(int position, String category);
	}
	
	
	/**
	 * Dismisses the dialog fragment stored under the "dialog" tag, which is the tag showDialog
	 * uses. Any exception, such as one from a dialog that is already gone, is swallowed.
	 */
	public void removeDialog()
	{    
    	try
		{
    		DialogFragment dialogFragmentInst = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");    		    		
    		if(dialogFragmentInst!=null)
    			dialogFragmentInst.dismiss();
    	}
		catch(Exception e)
		{
    		// the dialog may already be gone
    	}
    }
    
    /**
     * Shows a non-cancelable MyDialogfileFragment for the given code under the "dialog" tag. It
     * stays up until removeDialog dismisses it, which onLoadFinished does at the end of each load.
     */
    void showDialog(int value) 
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(value));
        if (prev != null)
        {
        	ft.detach(prev);
        }
        
        newFragment =  new MyDialogfileFragment(ShortcutlistFragment.this,value);
        newFragment.setCancelable(false);
        newFragment.show(ft, "dialog");
    }

	/**
	 * Closes the shared database helper and unregisters the download receiver. An SQLiteException
	 * is ignored; any other exception is printed.
	 */
	@Override
	public void onDestroy() {
		try
		{
			oDatabaseHelper.close();

			LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);

			super.onDestroy();
		}
		catch (SQLiteException e)
		{
			// ignored while closing the database
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}	
	}

	/**
	 * Picks the screen for a tapped folder. Sync folders open SyncFileListActivity. The named
	 * phone folders get their root-folder flags, device id and path from the local tables, and the
	 * Contacts, Calendar, Call Logs and SMS ones go through a permission check before their screen
	 * opens. Every other folder opens FileListActivity with the device id from the row.
	 */
	private void goToFilesScreen(String strSelected, String strSelectePath,
			String strCurrentTreePath, String strIsSyncPhone, String strDeviceID) {

		String sdeviceServerID = "";
		String returnValue = "";

		if (strIsSyncPhone.equals("1")) {
			Intent intent = new Intent(getActivity().getApplicationContext(),
					SyncFileListActivity.class);
			intent.putExtra("drivename", strSelected);
			intent.putExtra("drivepath", strSelectePath);
			intent.putExtra("isrootphonefolder", false);
			intent.putExtra("isrootmyphonefolder", false);
			intent.putExtra("category", "shortcut");
			startActivity(intent);

		} else {

			boolean isRootPhoneFolder1=false;

		    boolean isMyPhoneFolder = false;

			// Only these fixed folder names are looked up as phone folders. The phone flags come
			// from strCurrentTreePath, the parent folder, and the my-phone flag is read only when
			// the parent is a phone folder.
			if (strSelected.equals("Contacts")
					||  strSelected.equals("Photos")
					||  strSelected.equals("Videos")
					||  strSelected.equals("Calendar")
					||  strSelected.equals("Call Logs")
					||  strSelected.equals("SMS")
					||  strSelected.equals("Other Files")
					||  strSelected.equals("Apps")
					||  strSelected.equals("Music")) {

				try {

					FileInfoDB oFileInfoDB = new FileInfoDB(getActivity()
							.getApplicationContext());

					isRootPhoneFolder1 = oFileInfoDB.isPhoneFolder(strCurrentTreePath);
					if (isRootPhoneFolder1) {
						isMyPhoneFolder = oFileInfoDB.isMyPhoneFolder(strCurrentTreePath);
					}

					// Both branches read the device id from the favourite table. For accounts
					// where isDedubServer answers "yes", the path passed on is the one
					// Utility.getFilePathforDedupUsers gives; if that throws, the path stays "".
					if (!(Utility.isDedubServer(getActivity().getApplicationContext())).equalsIgnoreCase("yes"))
					{
						sdeviceServerID = Utility.getServerIDFromFavouriteTable(
								getActivity().getApplicationContext(),
								strCurrentTreePath);
						returnValue = strSelectePath;
					}
					else
					{
						sdeviceServerID = Utility.getServerIDFromFavouriteTable(
								getActivity().getApplicationContext(),
								strCurrentTreePath);

						try
						{
							returnValue = Utility.getFilePathforDedupUsers(strSelectePath);
						}
						catch (Exception e)
						{
							// keep the empty path
						}
					}

				} catch (Exception e) {
					// keep the values gathered so far
				}

			} else {

				// For other names only the my-phone flag is looked up, using the selected path
				// itself. returnValue stays "", which is fine here because the FileListActivity
				// branch below uses strSelectePath.
				try {

					FileInfoDB oFileInfoDB = new FileInfoDB(getActivity()
							.getApplicationContext());

					// only the my-phone flag is taken over for other folders
					if (oFileInfoDB.isPhoneFolder(strSelectePath)) {
						isMyPhoneFolder = oFileInfoDB.isMyPhoneFolder(strSelectePath);
					}

				} catch (Exception e) {
					// keep the default flags
				}
			}


			// Saved so that onRequestPermissionsResult can call the same launcher with the same
			// arguments after the prompt.
			this.strSelected1 = strSelected;
			this.strSelectePath1 = returnValue;
			this.isRootPhoneFolder1 = isRootPhoneFolder1;
			this.isMyPhoneFolder1 = isMyPhoneFolder;
			deviceID = sdeviceServerID ;

			

			ArrayList<String> permissionsToRequest = new ArrayList<>();

			// Each phone folder asks for its own permission plus WRITE_EXTERNAL_STORAGE, and only
			// for the ones not yet held. For example, with contacts granted and storage missing,
			// the request holds only WRITE_EXTERNAL_STORAGE. When nothing is missing, the flag is
			// cleared and the screen opens at once.
			if (isRootPhoneFolder1 && strSelected.equals("Contacts")){

				isContactItemClick = true;
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_CONTACTS)) {
					permissionsToRequest.add(Manifest.permission.WRITE_CONTACTS);
				}
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if (permissionsToRequest.size() > 0) {
					String []arrPermissionsToRequest = new String[permissionsToRequest.size()];
					for (int i = 0; i < permissionsToRequest.size(); i++) {
						arrPermissionsToRequest[i] = permissionsToRequest.get(i);
					}
					if (!PermissionUtils.shouldShowRequestPermissionRationale(act, arrPermissionsToRequest)) {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					} else {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					}
				} else {

					isContactItemClick = false;
					callContactItem(strSelected,returnValue,isRootPhoneFolder1,isMyPhoneFolder,deviceID);

				}

			}else if (isRootPhoneFolder1 && strSelected.equals("Calendar")){

				// Same pattern for Calendar, with WRITE_CALENDAR.
				isCalendarItemClick = true;
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_CALENDAR)) {
					permissionsToRequest.add(Manifest.permission.WRITE_CALENDAR);
				}
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if (permissionsToRequest.size() > 0) {
					String []arrPermissionsToRequest = new String[permissionsToRequest.size()];
					for (int i = 0; i < permissionsToRequest.size(); i++) {
						arrPermissionsToRequest[i] = permissionsToRequest.get(i);
					}
					if (!PermissionUtils.shouldShowRequestPermissionRationale(act, arrPermissionsToRequest)) {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					} else {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					}
				} else {

					isCalendarItemClick = false;
					callCalendarItem(strSelected,returnValue,isRootPhoneFolder1,isMyPhoneFolder,deviceID);

				}

			}else if (isRootPhoneFolder1 && strSelected.equals("Call Logs")){
				// Same pattern for Call Logs, with WRITE_CALL_LOG.
				isCallLogItemClick = true;
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_CALL_LOG)) {
					permissionsToRequest.add(Manifest.permission.WRITE_CALL_LOG);
				}
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if (permissionsToRequest.size() > 0) {
					String []arrPermissionsToRequest = new String[permissionsToRequest.size()];
					for (int i = 0; i < permissionsToRequest.size(); i++) {
						arrPermissionsToRequest[i] = permissionsToRequest.get(i);
					}
					if (!PermissionUtils.shouldShowRequestPermissionRationale(act, arrPermissionsToRequest)) {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					} else {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					}
				} else {

					isCallLogItemClick = false;
					callCalLogItem(strSelected,returnValue,isRootPhoneFolder1,isMyPhoneFolder,deviceID);

				}
			} else if (isRootPhoneFolder1 && strSelected.equals("SMS")){

				// Same pattern for SMS, with READ_SMS.
				isSMSItemClick = true;
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)
						&& !permissionsToRequest.contains(Manifest.permission.READ_SMS)) {
					permissionsToRequest.add(Manifest.permission.READ_SMS);
				}
				if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& !permissionsToRequest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}

				if (permissionsToRequest.size() > 0) {
					String []arrPermissionsToRequest = new String[permissionsToRequest.size()];
					for (int i = 0; i < permissionsToRequest.size(); i++) {
						arrPermissionsToRequest[i] = permissionsToRequest.get(i);
					}
					if (!PermissionUtils.shouldShowRequestPermissionRationale(act, arrPermissionsToRequest)) {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					} else {
						ActivityCompat.requestPermissions(act, arrPermissionsToRequest, shortcutListFragment);
					}
				} else {

					isSMSItemClick = false;
					callSmsItem(strSelected,returnValue,isRootPhoneFolder1,isMyPhoneFolder,deviceID);

				}
			}else {
				// Folders that are not phone folders open the plain listing, with the row's own
				// device id rather than the one from the favourite table.
				Intent intent = new Intent(getActivity().getApplicationContext(),
						FileListActivity.class);
				intent.putExtra("drivename", strSelected);
				intent.putExtra("drivepath", strSelectePath);
				intent.putExtra("isrootphonefolder", isRootPhoneFolder1);
				intent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				intent.putExtra("category", "shortcut");
				intent.putExtra("deviceServerID", strDeviceID);
				startActivity(intent);
			}

		}
	}

	/**
	 * The four phone launchers all pass the same folder extras under the same keys, plus
	 * "device_id"; the contact launcher also adds displaytype "contact".
	 */
	private void callCalLogItem(String drivename, String drivepath, boolean isRootPhoneFolder1, boolean isMyPhone, String deviceID) {

		Intent intent = new Intent(getActivity().getApplicationContext(), CallLogActivity.class);
		intent.putExtra("drivename", drivename);
		intent.putExtra("drivepath", drivepath);
		intent.putExtra("isrootphonefolder", isRootPhoneFolder1);
		intent.putExtra("isrootmyphonefolder", isMyPhone);
		intent.putExtra("device_id", deviceID);
		startActivity(intent);
	}

	private void callContactItem(String drivename, String drivepath, boolean isRootPhoneFolder1, boolean isMyPhone, String deviceID) {

		Intent intent = new Intent(getActivity().getApplicationContext(), ContactActivity.class);
		intent.putExtra("drivename", drivename);
		intent.putExtra("drivepath", drivepath);
		intent.putExtra("isrootphonefolder", isRootPhoneFolder1);
		intent.putExtra("isrootmyphonefolder", isMyPhone);
		intent.putExtra("displaytype", "contact");
		intent.putExtra("device_id", deviceID);
		startActivity(intent);
	}

	private void callCalendarItem(String drivename, String drivepath, boolean isRootPhoneFolder1, boolean isMyPhone, String deviceID) {

		Intent intent = new Intent(getActivity().getApplicationContext(), CalendarActivity.class);
		intent.putExtra("drivename", drivename);
		intent.putExtra("drivepath", drivepath);
		intent.putExtra("isrootphonefolder", isRootPhoneFolder1);
		intent.putExtra("isrootmyphonefolder", isMyPhone);
		intent.putExtra("device_id", deviceID);
		startActivity(intent);
	}

	private void callSmsItem(String drivename, String drivepath, boolean isRootPhoneFolder1, boolean isMyPhone, String deviceID) {

		Intent intent = new Intent(getActivity().getApplicationContext(), MySMSActivity.class);
		intent.putExtra("drivename", drivename);
		intent.putExtra("drivepath", drivepath);
		intent.putExtra("isrootphonefolder", isRootPhoneFolder1);
		intent.putExtra("isrootmyphonefolder", isMyPhone);
		intent.putExtra("device_id", deviceID);
		startActivity(intent);
	}
	/**
	 * Builds the loader's SQL. sqlEscapeString wraps the value in quotes, so the filter reads
	 * favinfo.isshortcut='1'. The LEFT JOIN keeps shortcuts that have no downloadinfo row, and for
	 * those downloadfilestatus comes back null. Rows are sorted by filetype and then by filename,
	 * with COLLATE NOCASE applied to the filename.
	 */
	public String getQuery() {
		String selection = "";
		String whereClause="";
		whereClause = "favinfo.isshortcut"
				+ "=" + DatabaseUtils.sqlEscapeString("1");
		selection = "SELECT favinfo._id,downloadinfo.downloadfilestatus,favinfo.filename,"
				+ "favinfo.contentlength,"
				+ "favinfo.lastmodifieddate,"
				+ "favinfo.filetype,"
				+ "favinfo.hasthumbnail,"
				+ "favinfo.version"
				+ ","
				+ "favinfo.referencefolder,"
				+ "favinfo.devicetype,"
				+ "favinfo.version,"
				+ "favinfo.isdevice,"
				+ "favinfo.isshortcut,"
				+ "favinfo.device_id_byserver,"
				+ "favinfo.issyncthumb";
		String sortOrder = "";
		sortOrder = "favinfo.filetype ,"
				+ "favinfo.filename"
				+ " COLLATE NOCASE ASC";
		selection += " FROM favinfo LEFT JOIN downloadinfo ON "+
				"downloadinfo.referencefolder = favinfo.referencefolder AND "+
						"downloadinfo.filename = favinfo.filename "+
						"  WHERE  " + whereClause + "  ORDER BY  " + sortOrder + "";

		return selection;
	}


	/**
	 * Back in edit mode finishes the action mode. Back in normal mode clears the global thumbnail
	 * list and the stored shortcut data, and resets flag.
	 */
	void onback(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(shortcutListAdapter.getMode() == Constants.EDIT_MODE)
			{
				if(oActionMode!=null)
				{
					oActionMode.finish();
				}
			}
			else
			{
				ArrayListContainer.setFavFilesWithThumb(null);
				Utility.deleteshortcutdata(getActivity().getApplicationContext());
				if(flag)
				flag=false;
			}	
		}
	}

	/**
	 * Builds the loader from a fresh query on the shared helper. Pull-to-refresh is switched off
	 * for the load unless onRefreshCalled says the reload came from refreshShortcutList(true); the
	 * spinner is shown either way.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		rawQuery = getQuery();// select file names
		shortcutListLoader = new ShortcutSQLiteCursorLoader(getActivity().getApplicationContext(), oDatabaseHelper, rawQuery,
				null, "");

		if(!onRefreshCalled) {
			swipeView.setEnabled(false);
		}
		swipeView.setRefreshing(true);
		return shortcutListLoader;
	}

	/**
	 * Hands the cursor to the adapter first and then sorts the loader's result string into UI
	 * states. With no loader the result is "", which matches none of the checks and ends in the
	 * last branch showing the empty logo. The account-error branches wipe all local data and show
	 * a toast.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		String theResult = "";

		if (shortcutListLoader != null)
			theResult = shortcutListLoader.getResult();

		shortcutListAdapter.changeCursor(cursor);

		// SUCCESS with no rows shows the empty-shortcut logo and text; SUCCESS with rows hides
		// them and rebuilds the thumbnail list that file taps look up.
		if (theResult.equalsIgnoreCase("SUCCESS") && cursor.getCount() <= 0) {
			isLoading = false;

			textMiddle.setText("");
			Progressbar.setVisibility(View.GONE);

			shortcut_logo_view.setVisibility(View.VISIBLE);
			textview_shortcut_text.setVisibility(View.VISIBLE);

		} else if (theResult.equalsIgnoreCase("SUCCESS") && cursor.getCount() > 0) {
			isLoading = false;
			Progressbar.setVisibility(View.GONE);

			textMiddle.setText("");

			shortcut_logo_view.setVisibility(View.GONE);
			textview_shortcut_text.setVisibility(View.GONE);

				getThumbDetailsForShortcut();
		} else if (theResult.equalsIgnoreCase("invalid username or password") || theResult.equalsIgnoreCase("INVALID PASSWORD")) 
		{
			// Delete all data and ask user to login again...
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		}
		else if (theResult.indexOf("INVALID SERVER ADDRESS") != -1) 
		{
			isLoading = false;
			Progressbar.setVisibility(View.GONE);

			textMiddle.setText("");

			shortcut_logo_view.setVisibility(View.GONE);
			textview_shortcut_text.setVisibility(View.GONE);
		} else if (theResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			// Delete all data and ask user to login again...
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
		} else if (theResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			// Delete all data and ask user to login again...
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (theResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
			// Delete all data and ask user to login again...
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if ((theResult != null) && theResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
			// Delete all data and ask user to login again...
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));
		} else if (theResult.contains("Your account is temporarily unavailable")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (theResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (theResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
	}
	else if (theResult.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
			isLoading = false;
			Progressbar.setVisibility(View.GONE);

			textMiddle.setText(getResources().getString(R.string.NO_INTERNET_CONNECTION));

		} else {
			isLoading = false;

			textMiddle.setText("");
			Progressbar.setVisibility(View.GONE);

			shortcut_logo_view.setVisibility(View.VISIBLE);
			textview_shortcut_text.setVisibility(View.VISIBLE);
		}

		// Runs whatever the result was: it stops the spinner, applies the top-of-list swipe rule
		// and dismisses any dialog that showDialog left open.
		getActivity().invalidateOptionsMenu();

		swipeView.setRefreshing(false);
		boolean enable = false;
		final boolean firstItemVisible = (listView.getFirstVisiblePosition() == 0);
		final boolean topOfFirstItemVisible = (listView.getChildAt(0) == null) || (listView.getChildAt(0).getTop() == 0);
		if (firstItemVisible && topOfFirstItemVisible) {
			enable = true;
		}
		swipeView.setEnabled(enable);

		removeDialog();

	}

	/**
	 * Releases the adapter's cursor, except for accounts where isDedubServer answers "yes".
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (!(Utility.isDedubServer(act)).equalsIgnoreCase("yes")) {
		shortcutListAdapter.changeCursor(null);
		}
	}



	/**
	 * Records whether the reload comes from a pull gesture (true) or from a finished star task
	 * (false); onCreateLoader reads this through onRefreshCalled. It then hides the empty logo for
	 * accounts that are not dedup accounts and restarts the loader.
	 */
	public void refreshShortcutList(boolean isCallforEver){
	    onRefreshCalled = isCallforEver;

		if (!(Utility.isDedubServer(act)).equalsIgnoreCase("yes"))
		{
			shortcut_logo_view.setVisibility(View.GONE);
			textview_shortcut_text.setVisibility(View.GONE);
		}

		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}

		refreshLoader();
	}

	boolean onRefreshCalled = false;
	/**
	 * Shows the loading text and progress bar, and hides the empty logo. initLoader reuses an
	 * existing id 0 loader if there is one; otherwise it calls onCreateLoader.
	 */
	private void loadLoader() {


		isLoading = true;

		textMiddle.setText(R.string.MESG_LOADING);
		Progressbar.setVisibility(View.VISIBLE);

		shortcut_logo_view.setVisibility(View.GONE);
		textview_shortcut_text.setVisibility(View.GONE);

		getActivity().invalidateOptionsMenu();

		getActivity().getSupportLoaderManager().initLoader(0, null, this);
	}

	// Remove the selected files from the shortcut list
	void removefilesFromShortcut() {

		// Each key in checkBoxMap is expected to have an entry in tableFileInfo, which the tap,
		// long-press and selectAll handlers keep in step. The first loop counts non-sync ("0") and
		// sync ("1") entries so the two arrays can be sized. For example, keys "/a/x" with flag
		// "0" and "Sync/p/y" with flag "1" give one slot each.
		if ((shortcutListAdapter.checkBoxMap.keySet().size() == shortcutListAdapter.getCount()) && isDualPane)
		{
            mListener.removePager1();
		}

		Set<String> keys = shortcutListAdapter.checkBoxMap.keySet();
		String isSyncthumnails = "0";
		String filename1 = "";
		String referencefolder1="";

		Iterator<String>itr=keys.iterator();

		// Count the sync and non-sync entries to size the arrays
		int Counter1=0;
		int Counter2=0;

		while (itr.hasNext())
		{
			String key1=itr.next();
			ArrayList<String> arList1=tableFileInfo.get(key1);
			String sync=arList1.get(2).toString();
			if (sync.equals("1"))
			{
				Counter2++;
			}
			else if(sync.equals("0"))
			{
				Counter1++;
			}
		}
		String[] delSyncfilesInDB=new String[Counter1];
		String[] synchfileFolderDB=new String[Counter2];
		Counter1=0;
		Counter2=0;
		// Loop through All Selected
		itr=keys.iterator();
		// The second loop fills the arrays and clears the star flags locally for each entry:
		// favinfo, the file table with the matching sync flag, and the offline table, where
		// isshortcut is set to "0".
		while (itr.hasNext()) 
		{
			String key1=itr.next();
			ArrayList<String> arList1=tableFileInfo.get(key1);		
			filename1 = arList1.get(1).toString();
			referencefolder1 = arList1.get(0).toString();
			isSyncthumnails = arList1.get(2).toString();

			if (isSyncthumnails.equals("1"))
			{
				if (key1.startsWith("Sync")) 
				{
					// Sync keys lose their "Sync" prefix before they are sent, so "Sync/p/y"
					// becomes "/p/y".
					String refFolder=key1.substring("Sync".length());
					synchfileFolderDB[Counter2]=refFolder;
					Counter2++;
				}
				else 
				{
					synchfileFolderDB[Counter2]=key1;
					Counter2++;
				}
			}

			else 
			{
				delSyncfilesInDB[Counter1]=key1;
				Counter1++;
			}
			// update FavInfoDB to remove the star
			Utility.removefavdbForStar("1", filename1, referencefolder1, getActivity().getApplicationContext(), isSyncthumnails);			
			if (isSyncthumnails.equalsIgnoreCase("0")) 
			{
				Utility.updatedbForStar("0", filename1, referencefolder1, getActivity().getApplicationContext(), "0");
			} else if (isSyncthumnails.equalsIgnoreCase("1")) 
			{
				// Update the SyncThumbnails to 0 always
				Utility.updatedbForStar("0", filename1, referencefolder1, getActivity().getApplicationContext(), "1");
			}
			ContentValues cv1 = new ContentValues();
			cv1.put("isshortcut", "0");

			if (isSyncthumnails.equalsIgnoreCase("0"))
			{
				OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(),
						filename1, referencefolder1, "0", cv1);
			}
			else if (isSyncthumnails.equalsIgnoreCase("1")) 
			{
				OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(),
						filename1, referencefolder1, "1", cv1);
			}


		}
		// Credentials come from the preferences. The private key is decrypted only when an
		// encrypted password is stored; otherwise it stays "".
		String userName = settings.getString("username", "");
		String passWord = settings.getString("password", null);
		String serverName = settings.getString("servername", null);
		String encypwd = settings.getString("encpassword", "");
		if (encypwd == null) {
			encypwd = "";
		}
		String privateKey;
		if (encypwd != null && !encypwd.equalsIgnoreCase("")) {
			privateKey = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), encypwd);
		} else {
			privateKey = encypwd;
		}

		// The request values end with filename1, which holds the name from the last key the loop
		// visited.
		String[] arrValues = new String[] {userName, passWord, serverName, privateKey, "", "0", filename1 };
		// One UpdateStarTask is started for each non-empty group, with flag "0" or "1". On SDK 14
		// and above they run on the thread pool, so the two tasks can overlap. Each success
		// reloads the list through updateStarCallback.
		if(delSyncfilesInDB.length>0)
		{						
			UpdateStarTask updateStarTask = new UpdateStarTask(updateStarCallback,
					getActivity().getApplicationContext(), "0", "");
			if (Build.VERSION.SDK_INT >= 14) {
				updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrValues, delSyncfilesInDB);					
			} else {
				updateStarTask.execute(arrValues,delSyncfilesInDB);
			}
		}
		//Updating SyncThumbnail in Database
		if(synchfileFolderDB.length>0)
		{						
			UpdateStarTask updateStarTask = new UpdateStarTask(updateStarCallback,
					getActivity().getApplicationContext(), "1", "");
			if (Build.VERSION.SDK_INT >= 14) {
				updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrValues, synchfileFolderDB);					
			} else {
				updateStarTask.execute(arrValues,synchfileFolderDB);
			}
		}
		// In dual-pane mode, removing every row takes the pager away; otherwise the pager is told
		// to refresh the shortcut category at position 0.
		if ((shortcutListAdapter.checkBoxMap.keySet().size() == shortcutListAdapter.getCount()) && isDualPane)
		{	        
			mListener.removePager1();
		}
		else
		{
			   mListener.updatePagerFragment(0, "shortcut");			
		}		
	}
	

	
	// Highlights the list row that matches the given file
		public void OnImageselected(Integer selectedImage, String currentFile)
		{
			// Highlights the visible row whose content description equals currentFile and resets
			// every other visible row. A match on the first or last visible row scrolls the list
			// by one step so the neighbour comes into view.
			Boolean flag = false;
			for(int i=0;i<listView.getChildCount();i++)
			{
				View current = listView.getChildAt(i);

				if (current.getContentDescription().equals(currentFile)) {
					current.setFocusable(true);
					current.setBackgroundResource(R.drawable.strip_hover_ft);   
					
					flag = true;

					// scroll when the highlighted row is the last or first visible one
					if(i==listView.getChildCount()-1)
						listView.smoothScrollByOffset(1);
					
					if(i==0)
						listView.smoothScrollByOffset(-1);
					
				}
					
				else
				{
					current.setFocusable(false);
					current.setBackgroundResource(R.drawable.strip_ft);
				}

			}
			
			// If no visible row matched, the list jumps to selectedImage plus the count FavInfoDB
			// gives for strSelectedDrivePath with "0", and the child at index 1 is highlighted.
			// For example, 2 plus a count of 3 selects position 5.
			if (!flag)	{							
				Integer folderFileCount = new FavInfoDB(getActivity().getApplicationContext()).getFileCount(strSelectedDrivePath, "0");
				listView.setSelectionFromTop(selectedImage+folderFileCount, 1);
				View selectedRow = listView.getChildAt(1);
				if (selectedRow != null)
					selectedRow.setBackgroundResource(R.drawable.strip_hover_ft);
			}						
						
		}

		/**
		 * Rebuilds the global thumbnail list from FavInfoDB, keying each FileInfo with the same
		 * MD5 of folder + name + date that the tap handler uses, so its indexOf lookups match. Any
		 * exception is printed, and the cursor is closed in finally.
		 */
		void getThumbDetailsForShortcut() {
			Cursor cur = new FavInfoDB(getActivity().getApplicationContext())
			.getThumbnails();

			ArrayListContainer.setFavFilesWithThumb(null);

			try {

			if (cur != null && cur.getCount() > 0) {

				cur.moveToFirst();

				do {

					String filename = cur.getString(cur
							.getColumnIndex("filename"));

					String lastmodifieddate = cur
							.getString(cur
									.getColumnIndex("lastmodifieddate"));

					String folderPath = cur.getString(cur
							.getColumnIndex("referencefolder"));
					
					String issyncthumb = cur.getString(cur
							.getColumnIndex("issyncthumb"));
					
					String md5String = MD5.md5(folderPath + filename
							+ lastmodifieddate);

					FileInfo info = null;
					String isSyncThumnail ="";
					String deviceID= cur.getString(cur.getColumnIndex("device_id_byserver"));
					if(issyncthumb.equalsIgnoreCase("idrivesyncthumb"))
					{   
						isSyncThumnail="1";
						
						info = new FileInfo(filename, folderPath, md5String, isSyncThumnail, deviceID);
					}
					else
					{
						isSyncThumnail="0";
						info = new FileInfo(filename, folderPath, md5String, isSyncThumnail, deviceID);
					}
					
					ArrayListContainer.getFavFilesWithThumb()
							.add(info);

				} while (cur.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (cur!=null)
				cur.close();
		}

		}

		/**
		 * Redraws the rows with the current cursor, without reloading.
		 */
		@Override
		public void updateListAdapter()
		{
			shortcutListAdapter.notifyDataSetChanged();			
		}

		/**
		 * Clears the pending download list only when the host is a ShortcutActivity.
		 */
		@Override
		public void restoreCancelDialog() {
			if(act instanceof ShortcutActivity){
				((ShortcutActivity)act).removeAllFileFromDownloadList();
			}
		}

	
	/**
	 * A pull gesture deletes the stored shortcut data and reloads with true, so onCreateLoader
	 * leaves pull-to-refresh enabled during the load.
	 */
	@Override
	public void onRefresh() {
		Utility.deleteshortcutdata(act.getApplicationContext());
		refreshShortcutList(true);
	}

	/**
	 * Single-item removal requested by the adapter; the details are passed straight on to
	 * removefilesFromShortcut_dedup.
	 */
	@Override
	public void onRemoveShortcutCallback(String[] ArrPreFs, String filename1,
			String isSyncthumnails, String referencefolder1, String extraParam) {
        removefilesFromShortcut_dedup(ArrPreFs, filename1, isSyncthumnails, referencefolder1, extraParam);

	}

	/**
	 * A successful star update reloads the list, which in turn dismisses the progress dialog in
	 * onLoadFinished. A failure changes nothing.
	 */
	UpdateStarInterface updateStarCallback= new UpdateStarInterface() {
		
		@Override
		public void onSuccess(String ISSYNCTHUMB, String[] successFavArray) {
			refreshShortcutList(false);
		}
		
		@Override
		public void onFailure(String ISSYNCTHUMB, String[] failedFavArray) {
			
		}
	};
	/**
	 * Asks HttpUtils for the server address on a new background thread, using the stored user name
	 * and password.
	 */
	private void getServerThreadCall(){
		Runnable	r = new Runnable(){
			@Override
			public void run() {
				SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String uName = settings.getString("username", "");
				String pwd = settings.getString("password", "");
				HttpUtils.getServerAddress(uName, pwd,getActivity(), false);
			}
		};
		Thread serverThread = new Thread(r);
		serverThread.start();
	}

	/**
	 * Removes one item. It shows dialog code 1 first, which stays up until the reload that follows
	 * a successful task reaches removeDialog in onLoadFinished. It then clears the local star
	 * flags the same way as removefilesFromShortcut and starts a single UpdateStarTask.
	 */
	void removefilesFromShortcut_dedup(String[] ArrPreFs, String filename1, String isSyncthumnails, String referencefolder1, String extraParam) {

		showDialog(1);

		// update FavInfoDB to Unstar
		Utility.removefavdbForStar("1", filename1,
				referencefolder1, getActivity().getApplicationContext(),
				isSyncthumnails);

		if (isSyncthumnails.equalsIgnoreCase("0")) {
			Utility.updatedbForStar("0", filename1,
					referencefolder1, getActivity().getApplicationContext(), "0");
		} else if (isSyncthumnails.equalsIgnoreCase("1")) {
			// Update the SyncThumbnails to 0 always
			Utility.updatedbForStar("0", filename1, referencefolder1, getActivity().getApplicationContext(), "1");
		}
		ContentValues cv1 = new ContentValues();
		cv1.put("isshortcut", "0");

		if (isSyncthumnails.equalsIgnoreCase("0")) {
			OfflineUtility.updateOfflinedbForStar(
					getActivity().getApplicationContext(), filename1,
					referencefolder1,
					"0", cv1);
		} else if (isSyncthumnails.equalsIgnoreCase("1")) {
			OfflineUtility.updateOfflinedbForStar(
					getActivity().getApplicationContext(), filename1,
					referencefolder1,
					"1", cv1);
		}

		String userName = settings.getString("username", "");
		String passWord = settings.getString("password", null);
		String serverName = settings.getString("servername", null);
		String encypwd = settings.getString("encpassword", "");
		if (encypwd == null) {
			encypwd = "";
		}
		String privateKey;
		if (encypwd != null && !encypwd.equalsIgnoreCase("")) {
			privateKey = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), encypwd);
		} else {
			privateKey = encypwd;
		}
		
		String[] ArrPreFs_temp = new String[] { userName, passWord, serverName,
				privateKey, "", "0" ,filename1};

		// extraParam reaches only the non-sync task; the sync task always gets "".
		if (isSyncthumnails.equalsIgnoreCase("0")) {
			UpdateStarTask updateStarTask = new UpdateStarTask(updateStarCallback,
					getActivity().getApplicationContext(), "0", extraParam);
			if (Build.VERSION.SDK_INT >= 14) {
				updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArrPreFs_temp, ArrPreFs);
			} else {
				updateStarTask.execute(ArrPreFs_temp, ArrPreFs);
			}
		} else {
			UpdateStarTask updateStarTask = new UpdateStarTask(
					updateStarCallback, getActivity().getApplicationContext(), "1", "");
			if (Build.VERSION.SDK_INT >= 14) {
				updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArrPreFs_temp,
						ArrPreFs);
			} else {
				updateStarTask.execute(ArrPreFs_temp, ArrPreFs);
			}
		}

		// The pager is updated with the same dual-pane rule as in removefilesFromShortcut.
		if ((shortcutListAdapter.checkBoxMap.keySet().size() == shortcutListAdapter
				.getCount()) && isDualPane) {
			mListener.removePager1();
		} else {
			mListener.updatePagerFragment(0, "shortcut");
		}

	}

	/**
	 * Builds the list of permissions counted as allowed: everything in requestPermissions_selecAll
	 * that was not asked for now, plus the ones just granted. A permission is counted as
	 * permanently denied when it is not in that list and the platform gives no rationale for it;
	 * those denied permissions are named in the open-settings dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		SharedPreferences permissionPrefs = act.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);

		permissionPrefs.edit();
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView tvTextInDialog = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		String message="";

		ArrayList<String> arrPermissionToCheck = new ArrayList<String>();
		for (int i= 0 ; i< requestPermissions_selecAll.length; i++){
			arrPermissionToCheck.add(requestPermissions_selecAll[i]);
		}

		ArrayList<String> arrMarshmallowPermissionToCheck = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			arrMarshmallowPermissionToCheck.add(permissions[i]);
		}

		// keep the permissions not asked for now, plus the ones just granted
		arrPermissionToCheck.removeAll(arrMarshmallowPermissionToCheck);

		// Example: the request was [WRITE_CONTACTS, WRITE_EXTERNAL_STORAGE], storage was granted
		// and contacts was refused with no rationale. The list then holds the 6 permissions not
		// asked for plus storage, so only WRITE_CONTACTS is counted as denied, and the dialog
		// names "Contacts".
		for (int i = 0; i< permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_DENIED){
				arrPermissionToCheck.add(permissions[i]);
			}
		}

		ArrayList<String> arrDeniedPermission = new ArrayList<String>();
		for (int i = 0; i < requestPermissions_selecAll.length; i++) {
			String permission = requestPermissions_selecAll[i];
			showRationale = shouldShowRequestPermissionRationale(permission);
			if ((!showRationale) && (!arrPermissionToCheck.contains(permission))) {
				arrDeniedPermission.add(requestPermissions_selecAll[i]);
			}
		}
		if (arrDeniedPermission.size() > 0) {
			String nameOfPermission = "";
			ArrayList<String> arrNoPermission = new ArrayList<String>();
			for (int a = 0; a < arrDeniedPermission.size(); a++) {

				// Each denied permission is turned into a group label once, so READ_CONTACTS and
				// WRITE_CONTACTS together add a single "Contacts".
				if (arrDeniedPermission.get(a).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || arrDeniedPermission.get(a).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if(!arrNoPermission.contains("Storage"))
						arrNoPermission.add("Storage");
				}else if (arrDeniedPermission.get(a).equals(Manifest.permission.READ_CONTACTS)|| arrDeniedPermission.get(a).equals(Manifest.permission.WRITE_CONTACTS)){
					if(!arrNoPermission.contains("Contacts"))
						arrNoPermission.add("Contacts");
				}else if (arrDeniedPermission.get(a).equals(Manifest.permission.READ_CALENDAR)|| arrDeniedPermission.get(a).equals(Manifest.permission.WRITE_CALENDAR)){
					if(!arrNoPermission.contains("Calendar"))
						arrNoPermission.add("Calendar");
				}else if (arrDeniedPermission.get(a).equals(Manifest.permission.READ_CALL_LOG)|| arrDeniedPermission.get(a).equals(Manifest.permission.WRITE_CALL_LOG)){
					if(!arrNoPermission.contains("Phone"))
						arrNoPermission.add("Phone");
				}else if (arrDeniedPermission.get(a).equals(Manifest.permission.READ_SMS)){
					if(!arrNoPermission.contains("SMS"))
						arrNoPermission.add("SMS");
				}


			}
			// Strips the brackets from the list's text, so "[Contacts, Storage]" becomes
			// "Contacts, Storage" in the message.
			nameOfPermission = arrNoPermission.toString().replace("[", "").replace("]", "");
			message = getResources().getString(R.string.permission_deny_rationale) +" "+ nameOfPermission;


			tvTextInDialog.setText(message);
			Button btnOkay = (Button) dialogForOpenSettings.findViewById(R.id.button);
			btnOkay.setText(R.string.open_settings);
			btnOkay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogForOpenSettings.dismiss();
					Utility.startInstalledAppDetailsActivity(act);
				}
			});
			dialogForOpenSettings.show();
		}

		// Resumes whichever phone screen was waiting. A result array that holds -1
		// (PERMISSION_DENIED) only clears the flag; otherwise the screen opens with the values
		// goToFilesScreen saved. Only the first flag that is set is handled.
		if (isContactItemClick) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
				isContactItemClick = false;
			} else {
				isContactItemClick = false;
				callContactItem(strSelected1, strSelectePath1, isRootPhoneFolder1, isMyPhoneFolder1, deviceID);
			}
		}else if (isCallLogItemClick) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
				isCallLogItemClick = false;
			} else {
				isCallLogItemClick = false;
				callCalLogItem(strSelected1, strSelectePath1, isRootPhoneFolder1, isMyPhoneFolder1, deviceID);
			}
		}else if (isCalendarItemClick) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
				isCalendarItemClick = false;
			} else {
				isCalendarItemClick = false;
				callCalendarItem(strSelected1, strSelectePath1, isRootPhoneFolder1, isMyPhoneFolder1, deviceID);
			}
		}else if (isSMSItemClick) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
				isSMSItemClick = false;
			} else {
				isSMSItemClick = false;
				callSmsItem(strSelected1, strSelectePath1, isRootPhoneFolder1, isMyPhoneFolder1, deviceID);
			}
		}
	}
}

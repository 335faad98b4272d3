/*
 * Lets the user browse device storage, tick non-media files and folders, and queue the ticked
 * files for upload to a remote folder. On first open, a background task fetches the remote
 * folder's checksum listing and reconciles it with the local checksum table. It then hands the
 * resulting map to both list adapters before storage is listed. Browsing runs on worker threads
 * and delivers item lists to the main adapter, or to the search adapter while the search overlay
 * is open. Selection lives in checkBoxMap (display state for folders and files) and allFiles (the
 * files to upload), and the adapters read and change both through the callback methods here.
 * Pressing upload checks connectivity, then either the sync path or the regular path writes rows
 * to the upload tables and enqueues an upload job.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.OtherFilesSelectingAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.XMLParser;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

import permissions.dispatcher.PermissionUtils;

/**
 * Serves as the callback target for the adapters' row taps and checkbox changes, for the
 * connectivity check and for the search field's editor actions.
 */
public class OtherFilesSelectingActivity extends IDriveActivity implements View.OnClickListener,
		OtherFilesSelectingAdapter.OnItemClickListner,
		InternetAvailableOrNotTask.InternetCallBack,
		TextView.OnEditorActionListener,
		View.OnFocusChangeListener {

	private String TAG = OtherFilesSelectingActivity.class.getSimpleName() + "----->>";
	private RecyclerView recyclerView = null;
	private OtherFilesSelectingAdapter otherFilesSelectingAdapter = null;
	private TextView header_textview = null;
	private TextView selected_count = null;
	/**
	 * Tracks whether the select-all button currently shows its deselect label; onClick uses it to
	 * choose between selectAll and deSelectAll.
	 */
	private boolean isSelectall = false;
	/**
	 * Nothing in this class sets it to false, so onCreate starts GetMd5TreeTask whenever the
	 * storage permissions are granted.
	 */
	private boolean isFirstTime = true;
	private boolean isStorageListPossible = false;
	private GetMd5TreeTask oGetMd5TreeTask = null;
	/**
	 * Selects the sync account credentials in getBrowseFolderResultFromServer and the sync upload
	 * path in isInternetAvailable.
	 */
	private boolean isFromSynclisting = false;
	/**
	 * Back stack of places to return to. onItemSelected pushes the current location before
	 * descending and onBackKey pops it. A path of "/" stands for the two-entry storage root.
	 */
	private ArrayList<FileItem> navigation_paths = new ArrayList<FileItem>();
	/**
	 * Primary external storage root; showSDcardForKitkat compares the detected secondary path
	 * against it so the same volume is not offered twice.
	 */
	private File interSdPath = new File(Environment.getExternalStorageDirectory() + "");
	private Button imgUpload_but = null;
	private Button selectall_but = null;
	private TextView viewNoFiles = null;
	/**
	 * Remote destination folder from the launching intent, defaulting to "/". It is used both as
	 * the browseFolder path sent to the server and as the upload destination.
	 */
	private String strUploadPath = null;
	private String strSelectedDriveName = null;
	private String strLaunchType = "";
	private FrameLayout relativeLayout;
	/**
	 * Both permissions must be granted. Otherwise onCreate shows the permission message and the
	 * settings button instead of a listing.
	 */
	private String[] storagePermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	private Button permission_turn_on_button = null;
	/**
	 * Filled by getBrowseFolderResultFromServer from the local checksum cache, then passed to both
	 * adapters when GetMd5TreeTask finishes.
	 */
	HashMapEntitiy oHashMapEntitiy2 = new HashMapEntitiy();
	/**
	 * True while the search overlay is shown. It decides which adapter receives listings, taps and
	 * select-all actions.
	 */
	private boolean searchCalled = false;
	private SearchView searchView;
	private ActionBar actionBar = null;
	private boolean actionExpand = false;
	private boolean actionClosed = false;
	/**
	 * Selection state keyed by absolute path. Entries made from a File store isDirectory, so
	 * folders hold true and files false, and changeSelectedCountText counts only the false values.
	 * clearCheckboxMap sets this field to null, and both of its callers finish the activity right
	 * after.
	 */
	private HashMap<String, Boolean> checkBoxMap = new HashMap<>();
	/**
	 * Second adapter used by the search overlay; it works on the same checkBoxMap and checksum map
	 * as the main adapter through the callbacks here.
	 */
	OtherFilesSelectingAdapter otherFilesSearchAdapter = null;
	private View searchViewList;
	private RecyclerView search_recyclerView;
	ArrayList<FileItem> searchFileItems = null;
	/**
	 * Paths of the files to upload, in the order they were added. The adding code here checks
	 * isDirectory or isFolder first, while insertSelectedFiles adds whatever the adapter passes.
	 */
	public ArrayList<String> allFiles = new ArrayList<>();

	/**
	 * Folders whose every child the main adapter reports as already uploaded. browseDirectory
	 * fills it, and changeSelectAllText and isAllFilesUploadedFromFolder read it.
	 */
	private Set<String> alreadyUploadedFolderPaths = new HashSet<>();
	private MenuItem searchMenuItem;
	private AutoCompleteTextView editText_search;
	private ImageView mCloseButton_searchView;
	/**
	 * Folder currently shown after a tap or a back step; onBackKey uses it to decide whether the
	 * folder being left keeps its own map entry.
	 */
	private String strClickedFolderPath = "";


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the search overlay, in the same way as the collapse listener, and only
		// steps up a folder when no search is open.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(searchCalled){
				searchCalled = false;
				actionExpand=false;
				actionClosed=true;
				if (searchViewList != null && searchViewList.getParent()!= null)
				{
					relativeLayout.removeView(searchViewList);
				}
				recyclerView.setVisibility(View.VISIBLE);
				changeSelectedCountText();
				// 0 is View.VISIBLE, so the empty-list message is hidden only when it was showing.
				if(viewNoFiles.getVisibility()==0){
					viewNoFiles.setVisibility(View.INVISIBLE);
				}
				otherFilesSelectingAdapter.notifyDataSetChanged();
			}else{
				onBackKey();
			}
		}
		// Returning true for back consumes the key, so the system never finishes the activity on
		// its own; leaving happens only through onBackKey.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onBackKey()
	{
		// An empty stack means the user is on the first screen, so the selection is dropped and
		// the activity ends with RESULT_CANCELED.
		if(navigation_paths.isEmpty())
		{
			clearCheckboxMap();
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// Reads the top entry, shows it, and pops it further down.
			String filePath = navigation_paths.get(navigation_paths.size() - 1).file_path;
			String fileDisplayName = navigation_paths.get(navigation_paths.size() - 1).file_display_name;
			header_textview.setText(fileDisplayName);
			// "/" is the storage-root marker pushed by onItemSelected, so sdCard rebuilds the root
			// listing instead of listing a real directory.
			if(filePath.equalsIgnoreCase("/"))
			{
				sdCard();
			}
			else
			{
				call_browseDirectory(new File(filePath));
			}
			navigation_paths.remove(navigation_paths.size() - 1);
			// The folder being left keeps its own entry only if every child is still in
			// the map. An empty folder fails this test, because the loop never sets checked, and
			// so loses its entry.
			if (checkBoxMap.containsKey(strClickedFolderPath)) {
				File[] arr = (new File(strClickedFolderPath)).listFiles();
				if (arr == null) {
					arr = new File[0];
				}
				boolean checked = false;
				for (File val : arr) {
					if (!checkBoxMap.containsKey(val.toString())) {
						checked = false;
						break;
					}
					checked = true;
				}
				if(!checked){
					checkBoxMap.remove(strClickedFolderPath);
				}
			}
			// The folder returned to becomes the one that the next back step checks.
			strClickedFolderPath = filePath;
		}
	}

	public void showDialogFromFragment(int dialogId) {

		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Tags follow "<id>_dialog", so id 1 gives "1_dialog", the same tag removingDialog
			// looks up later.
			Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(dialogId) + "_dialog");
			if (prev != null) {
				// Detaching an earlier dialog with the same tag keeps an older copy from staying
				// on screen under the new one.
				ft.detach(prev);
			}
			MyDialogFragment loadingAuthenticationDialogFragment = new MyDialogFragment(dialogId);
			loadingAuthenticationDialogFragment.show(ft, String.valueOf(dialogId) + "_dialog");
			loadingAuthenticationDialogFragment.setCancelable(false); // make it not cancelable
			ft.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void removingDialog(int dialogId) {
		try {
			// Does nothing when no fragment has that tag, and any exception is swallowed.
			DialogFragment loadingAuthenticationDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(dialogId) + "_dialog");
			if (loadingAuthenticationDialogFragment != null) {
				loadingAuthenticationDialogFragment.dismiss();
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,getClass().getName());
		setContentView(R.layout.otherfiles_selective_backupall);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));


		// Reads the destination path, drive name, launch source and sync flag; each missing value
		// gets a default just below.
		Bundle extrss = getIntent().getExtras();
		if (extrss != null) {
			strUploadPath = extrss.getString("drivepath");
			strSelectedDriveName = extrss.getString("drivename");
			strLaunchType = extrss.getString("launchedFrom");
			isFromSynclisting = extrss.getBoolean("isFromSync");
		}
		if (strLaunchType == null) {
			strLaunchType = "";
		}

		if (strUploadPath == null || strUploadPath.equalsIgnoreCase("")) {
			strUploadPath = "/";
		}

		if (strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase("")) {
			strSelectedDriveName = "Home";
		}

		// A root destination always shows as "Home", whatever name was passed.
		if (strUploadPath.equalsIgnoreCase("/") == true) {
			strSelectedDriveName = "Home";
		}
		header_textview = (TextView) findViewById(R.id.header_text_other_files);
		selected_count = (TextView) findViewById(R.id.selected_count);
		viewNoFiles = (TextView) findViewById(R.id.empty);
		imgUpload_but = (Button) findViewById(R.id.id_upload);
		selectall_but = (Button) findViewById(R.id.id_select_all);
		selectall_but.setOnClickListener(this);
		imgUpload_but.setOnClickListener(this);
		imgUpload_but.setEnabled(false);
		imgUpload_but.setText(R.string.uploadtext);
		viewNoFiles.setVisibility(View.INVISIBLE);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		relativeLayout = (FrameLayout) findViewById(R.id.relative_layout);
		// Both adapters start without items; rows arrive later through setAdapterList or
		// setAdapterListSearch.
		otherFilesSelectingAdapter = new OtherFilesSelectingAdapter(this, null, strUploadPath, isFromSynclisting);
		recyclerView.setAdapter(otherFilesSelectingAdapter);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		otherFilesSearchAdapter = new OtherFilesSelectingAdapter(this, null, strUploadPath, isFromSynclisting);
		permission_turn_on_button = findViewById(R.id.permission_turn_on);
		permission_turn_on_button.setVisibility(View.GONE);
		permission_turn_on_button.setOnClickListener(this);
		layout_already_backed_up =  findViewById(R.id.id_backup_header);
		viewNoFiles.setVisibility(View.VISIBLE);
		// Without both storage permissions nothing is listed, and the user sees only the message
		// and the button that opens the app's settings page.
		if(!PermissionUtils.hasSelfPermissions(this,storagePermissions))
		{
			viewNoFiles.setText(R.string.no_permission_other_files);
			viewNoFiles.setTextSize(15);
			viewNoFiles.setTypeface(null,Typeface.NORMAL);
			permission_turn_on_button.setVisibility(View.VISIBLE);
			imgUpload_but.setVisibility(View.GONE);
			selectall_but.setVisibility(View.GONE);
			header_textview.setText(R.string.storage);
		}
		else {
			viewNoFiles.setTextSize(16);
			viewNoFiles.setTypeface(null,Typeface.BOLD);
			imgUpload_but.setVisibility(View.GONE);
			selectall_but.setVisibility(View.GONE);
			layout_already_backed_up.setVisibility(View.GONE);
			permission_turn_on_button.setVisibility(View.GONE);
			// The first listing waits for GetMd5TreeTask, whose onPostExecute calls callSDCard
			// once the checksum map is in place.
			if (isFirstTime) {
				oGetMd5TreeTask = new GetMd5TreeTask();
				oGetMd5TreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				callSDCard();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_timeline_search, menu);
		// Built from the action bar's themed context so that it follows the toolbar's styling.
		searchView = new SearchView(actionBar.getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.otherfiles_search_hint));
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView.setMaxWidth(Integer.MAX_VALUE);
		String[] dataSet = {"place"};
		editText_search = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		// Suggestions appear only after three typed characters.
		editText_search.setThreshold(3);
		editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		editText_search.setSingleLine(true);
		editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText_search.setTextColor(getResources().getColor(R.color.white));
		editText_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_query_size));
		editText_search.setOnEditorActionListener(this);
		editText_search.setOnFocusChangeListener(this);
		mCloseButton_searchView = (ImageView) searchView.findViewById(R.id.search_close_btn);
		mCloseButton_searchView.setOnClickListener(this);
		MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItemCompat.setActionView(searchMenuItem, searchView);
		recyclerView.setVisibility(View.VISIBLE);
		if (searchMenuItem != null) {
			// Reads back the view that was just set as the item's action view, so the listeners
			// are attached to that same instance.
			searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			searchView.setOnSearchClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening search hides the cancel and clear items, lays an inflated overlay
					// over the FrameLayout, hides the main list, and starts the overlay with an
					// empty result.
					searchCalled = true;
					actionClosed = false;
					searchViewList = v;
					menu.findItem(R.id.cancel_otherfiles).setVisible(false);
					menu.findItem(R.id.clear).setVisible(false);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					// Replaces the clicked view held in searchViewList with the inflated overlay,
					// which is what the collapse and back handlers remove.
					searchViewList = inflater.inflate(R.layout.otherfiles_serach_layout, null, true);
					relativeLayout.addView(searchViewList);
					search_recyclerView = (RecyclerView) searchViewList.findViewById(R.id.recyclerViewSearch);
					RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(OtherFilesSelectingActivity.this);
					search_recyclerView.setLayoutManager(layoutManager);
					recyclerView.setVisibility(View.GONE);
					search_recyclerView.setAdapter(otherFilesSearchAdapter);
					ArrayList<FileItem> emptySearchResult = new ArrayList<>();
					setAdapterListSearch(emptySearchResult, false,true);
				}
			});

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Both submit and every keystroke rerun the filter over the current folder's
					// rows, reading the edit text rather than the passed query.
					String key = editText_search.getText().toString();
					if (searchCalled) {
						searchedItemsList(key);
					}
					return true;
				}
				@Override
				public boolean onQueryTextChange(String newText) {
					String key = editText_search.getText().toString();
					if (searchCalled) {
						searchedItemsList(key);
					}
					return true;
				}
			});
		}

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				actionExpand = true;
				return true;  // Return true to expand action view
			}
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapse tears down the overlay the same way the back key does, then rebuilds
				// the menu.
				searchCalled = false;
				actionExpand=false;
				actionClosed=true;
				if (searchViewList != null && searchViewList.getParent()!= null)
				{
					relativeLayout.removeView(searchViewList);
				}
				recyclerView.setVisibility(View.VISIBLE);
				if(viewNoFiles.getVisibility()==0){
					viewNoFiles.setVisibility(View.INVISIBLE);
				}
				otherFilesSelectingAdapter.notifyDataSetChanged();
				invalidateOptionsMenu();
				return true;  // Return true to collapse action view
			}
		});
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// At the storage root all three items are hidden. Inside a folder only the cancel item is
		// shown, because the search and clear items end hidden in both branches.
		if(otherFilesSelectingAdapter.isStorageRoot())
		{
			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.cancel_otherfiles).setVisible(false);
			menu.findItem(R.id.clear).setVisible(false);
		}
		else
		{
			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.cancel_otherfiles).setVisible(true);

			if(null != checkBoxMap && checkBoxMap.size() > 0)
			{
				menu.findItem(R.id.clear).setVisible(false);

			}
			else
			{
				menu.findItem(R.id.clear).setVisible(false);
			}
		}

		return true;
	}

	public static List<String> getSdCardPaths(final Context context, final boolean includePrimaryExternalStorage) {
		// One external cache directory per storage volume, primary first; an entry is null for a
		// volume that is not available.
		final File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
		if (externalCacheDirs == null || externalCacheDirs.length == 0) {
			return null;
		}
		// With a single volume, null is returned when it is absent, not mounted, or emulated while
		// the primary is excluded.
		if (externalCacheDirs.length == 1) {
			if (externalCacheDirs[0] == null) {
				return null;
			}
			final String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[0]);
			if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
				return null;
			}
			if (!includePrimaryExternalStorage && Environment.isExternalStorageEmulated()) {
				return null;
			}
		}
		final List<String> result = new ArrayList<>();
		// The primary root is included when asked for, or when it is the only volume and so has
		// passed the checks above.
		if (includePrimaryExternalStorage || externalCacheDirs.length == 1) {
			result.add(getRootOfInnerSdCardFolder(externalCacheDirs[0]));
		}
		// Every other mounted volume adds its root. For example, with two cache dirs and
		// includePrimary false, only the second volume's root is returned, provided it is mounted.
		for (int i = 1; i < externalCacheDirs.length; ++i) {
			final File externalCacheDir = externalCacheDirs[i];
			if (externalCacheDir == null) {
				continue;
			}
			final String storageState = EnvironmentCompat.getStorageState(externalCacheDir);
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				result.add(getRootOfInnerSdCardFolder(externalCacheDirs[i]));
			}
		}
		// Returns null rather than an empty list, and callers test for null.
		if (result.isEmpty()) {
			return null;
		}
		return result;
	}

	/**
	 * Given any file/folder inside an sd card, this will return the path of the sd card
	 */
	private static String getRootOfInnerSdCardFolder(File file) {
		if (file == null) {
			return null;
		}
		// Climbs parent by parent while the parent reports the same total space, stopping at the
		// mount boundary. From a volume's Android/data/<package>/cache folder it climbs to the
		// volume root whenever the root's parent is on a filesystem of a different size.
		final long totalSpace = file.getTotalSpace();
		while (true) {
			final File parentFile = file.getParentFile();
			if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {
				return file.getAbsolutePath();
			}
			file = parentFile;
		}
	}

	public void showSDcardForKitkat()
	{
		// Asks for secondary volumes only, and the first one found is used.
		List<String> sd_paths = getSdCardPaths(this, false);
		final String SYMBOL = ":";
		if (sd_paths == null)
		{
			SecondarySDcardPath = null;
		}
		else
		{
			SecondarySDcardPath = sd_paths.get(0);
		}
		String SYMBOL_SDCARD = SecondarySDcardPath;
		// Everything from the first colon on is cut off, so "/mnt/ext:x" becomes "/mnt/ext".
		if(null != SYMBOL_SDCARD && SYMBOL_SDCARD.contains(SYMBOL))
		{
			SecondarySDcardPath = SYMBOL_SDCARD.substring(0,SYMBOL_SDCARD.indexOf(SYMBOL));
		}

		// The two-entry storage root is offered only for an existing secondary path that differs
		// from primary storage; otherwise primary storage is browsed directly.
		if(null != SecondarySDcardPath && (new File(SecondarySDcardPath)).exists() && !SecondarySDcardPath.equals(interSdPath.getAbsolutePath()) )
		{
			File file = new File(SecondarySDcardPath);

			FilenameFilter filter_dir = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					File sel = new File(dir, name);
					// Paths containing this package prefix are never listed.
					if(sel.getPath().contains("com.dordero"))
					{
						return false;
					}
					return sel.isDirectory();
				}
			};

			FilenameFilter filter_file = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					File sel = new File(dir, name);
					return sel.isFile();
				}
			};

			String[] dir_list = file.list(filter_dir);
			String[] files_list = file.list(filter_file);

			// File.list returns null when the path cannot be listed, so an unreadable card falls
			// back to browsing primary storage.
			if(dir_list == null && files_list == null)
			{
				String strInternalName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
				header_textview.setText(strInternalName);
				call_browseDirectory(Environment.getExternalStorageDirectory());
			}
			else
			{
				header_textview.setText("Storage");
				storageRootListing(SecondarySDcardPath);
			}
		}
		else
		{
			String strInternalName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
			header_textview.setText(strInternalName);
			call_browseDirectory(Environment.getExternalStorageDirectory());
		}
	}

	void sdCard() {
		interSdPath = new File(Environment.getExternalStorageDirectory() + "");

		// Environment2 refreshes its device list before it is asked for a secondary volume.
		Environment2.updateDevices();
		String sd_path="",sec_sd_name = "";
		// When there is no secondary volume, the exception leaves sec_sd_name empty and the first
		// branch below is taken.
		try {
			sec_sd_name = Environment2.getSecondaryExternalStorageDirectory().getName();
			sd_path = Environment2.getSecondaryExternalStorageDirectory().getPath();
		} catch (NoSecondaryStorageException e1) {
			e1.printStackTrace();
		}
		// From KitKat on, both branches defer to showSDcardForKitkat; older versions rely on
		// Environment2's volume checks.
		if(sec_sd_name.equals(""))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				showSDcardForKitkat();
			}
			else
			{
				String strInternalName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
				header_textview.setText(strInternalName);
				call_browseDirectory(Environment.getExternalStorageDirectory());
			}
		}
		else
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				showSDcardForKitkat();
			}
			else
			{
				Environment2.updateDevices();
				if (!Environment2.isSecondaryExternalStorageAvailable())
				{
					String strInternalName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
					header_textview.setText(strInternalName);
					call_browseDirectory(Environment.getExternalStorageDirectory());
				}
				else
				{
					try
					{
						// A secondary volume that is present but not in the mounted state only
						// shows a toast, and nothing is listed.
						if(Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
						{
							String strStorageName = getResources().getString(R.string.storage);
							header_textview.setText(strStorageName);
							storageRootListing(sd_path);
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.NO_RW_PERMISSION, Toast.LENGTH_SHORT).show();
						}
					}
					catch (NoSecondaryStorageException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void storageRootListing(String extSdpath) {
		// Nothing in this class reads this flag.
		isStorageListPossible = true;
		viewNoFiles.setText(R.string.MESG_LOADING);
		new Thread(new Runnable() {
			public void run() {
				// The worker thread immediately posts the list build back to the main thread, so
				// the two entries are created and shown there.
				runOnUiThread(new Runnable() {
					public void run() {
						String extStorage = Environment.getExternalStorageDirectory().getPath();
						ArrayList<FileItem> storagelist = new ArrayList<FileItem>();
						storagelist.add(new FileItem(extStorage, getResources().getString(R.string.TITLE_INTERNAL_STORAGE), true));
						storagelist.add(new FileItem(extSdpath, getResources().getString(R.string.TITLE_EXTERNAL_STORAGE), true));
						// Passing true marks the adapter as showing the storage root, which hides
						// the action buttons and makes a tap push "/" onto navigation_paths.
						setAdapterList(storagelist, true);
					}
				});
			}
		}).start();
	}

	void setAdapterList(ArrayList<FileItem> arr_list, boolean enableViews) {
		try {
			// The root flag is set first because the count and button updates below read it.
			otherFilesSelectingAdapter.setStorageRoot(enableViews);
			otherFilesSelectingAdapter.setItems(arr_list);
			otherFilesSelectingAdapter.setSelectableCount();
			otherFilesSelectingAdapter.notifyDataSetChanged();
			changeSelectedCountText();
			// Passing true re-evaluates the select-all label against the new rows.
			changeSelectAllText(true);
			invalidateOptionsMenu();
			if (arr_list.size() > 0) {
				viewNoFiles.setVisibility(View.INVISIBLE);

			} else {
				viewNoFiles.setText(R.string.no_files);
				viewNoFiles.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure is logged with its stack trace instead of being thrown.
			AppLogger.log(this, TAG + "setAdapterList Exception" + Utility.getStackTrace(e));
		}
	}

	void setAdapterListSearch(ArrayList<FileItem> arr_list, boolean enableViews, boolean isEmpty) {
		otherFilesSearchAdapter.setStorageRoot(enableViews);
		otherFilesSearchAdapter.setItems(arr_list);
		otherFilesSearchAdapter.setSelectableCount();
		otherFilesSearchAdapter.notifyDataSetChanged();
		changeSelectedCountTextSearch();
		// isEmpty marks the blank result shown when search opens or is cleared, so no "no files"
		// message appears before anything is typed.
		if (arr_list.size() > 0 || isEmpty) {
			viewNoFiles.setVisibility(View.INVISIBLE);
		} else {
			viewNoFiles.setText(R.string.no_files);
			viewNoFiles.setVisibility(View.VISIBLE);
		}
	}

	private void changeSelectAllTextSearch(boolean enableViews) {
		boolean status = true;
		if (otherFilesSearchAdapter.getSelectableCount() != 0) {
			selectall_but.setEnabled(true);
			// The label switches to deselect only when every search row is either ticked or
			// already uploaded; a single unticked row keeps select-all. With no selectable rows
			// the button is disabled.
			for (ListIterator<FileItem> iterator = otherFilesSearchAdapter.getItems().listIterator(); iterator.hasNext(); ) {
				FileItem item = iterator.next();
				boolean contains = false;
				if (checkBoxMap.containsKey(item.file_path) || otherFilesSelectingAdapter.isFileAlreadyUploaded(item.file_path)) {
					contains = true;
				}

				if (contains) {
					status = true;
					continue;
				} else {
					status = false;
					break;
				}

			}
			if (status == true) {
				selectall_but.setText(R.string.restore_deselect_all);
				isSelectall = true;
			} else {
				selectall_but.setText(R.string.restore_select_all);
				isSelectall = false;
			}
		} else {
			selectall_but.setEnabled(false);
		}
	}

	private void changeSelectedCountTextSearch() {
		int count = 0;

		// Unlike changeSelectedCountText, this counts every map entry, folders included.
		count = checkBoxMap.size();

		if (count > 0) {
			selected_count.setText(count + " " + getResources().getString(R.string.selected));
			imgUpload_but.setEnabled(true);
		} else {
			selected_count.setText("");
			imgUpload_but.setEnabled(false);
		}

		// At the storage root the count is shown disabled.
		if (otherFilesSelectingAdapter.isStorageRoot()) {
			selected_count.setEnabled(false);
		} else {
			selected_count.setEnabled(true);
		}


	}

	private void call_browseDirectory(final File directory) {
		viewNoFiles.setText(R.string.MESG_LOADING);
		// Listing runs off the main thread. The result is handed to the main thread and goes to
		// whichever adapter matches searchCalled at delivery time.
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<OtherFilesSelectingActivity.FileItem> items = new ArrayList<OtherFilesSelectingActivity.FileItem>();
				browseDirectory(directory, items, false,false);
				runOnUiThread(new Runnable() {
					public void run() {
						if(searchCalled){
							setAdapterListSearch(items, false,false);
						}else{
							setAdapterList(items, false);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Has two modes. With isFromSelectAll false it only fills items with this folder's subfolders
	 * and then its accepted files, each group sorted case-insensitively. With isFromSelectAll true
	 * it leaves items empty and instead walks the whole subtree, changing checkBoxMap and
	 * allFiles; isAllSelect then decides whether entries already present or already uploaded are
	 * removed or re-ticked.
	 */
	private void browseDirectory(final File directory, final ArrayList<OtherFilesSelectingActivity.FileItem> items, final boolean isFromSelectAll, final boolean isAllSelect) {

		FilenameFilter filter_dir = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				File sel = new File(dir, name);
				if (sel.getPath().contains("com.dordero")) {
					return false;
				}
				return sel.isDirectory();
			}
		};

		FilenameFilter filter_file = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				File sel = new File(dir, name);
				String mimeType = Utility.getMimeTypeFromExtension(name);
				// With no dot lastIndexOf is -1, so a name such as "README" yields "README" as its
				// extension.
				String extention = name.substring(name.lastIndexOf(".") + 1);
				boolean isVideo = false;
				boolean isImage = false;
				boolean isAudio = false;

				// every readable, non-empty file except plain images and videos
				if (!(!extention.equalsIgnoreCase("MOV") &&
						!extention.equalsIgnoreCase("wma") &&
						!extention.equalsIgnoreCase("HEIC") &&
						!extention.equalsIgnoreCase("HEIF") &&
						!mimeType.contains("audio") &&
						(mimeType.contains("image") || mimeType.contains("video"))) &&
						sel.exists() && sel.canRead() && sel.length() > 0) {
					// The extensions MOV, wma, HEIC and HEIF, compared without case, are also
					// accepted even when their mime says image or video.
					isImage = true;
				}

				if (mimeType.contains("audio") &&
						extention.equalsIgnoreCase("m4a") &&
						sel.exists() && sel.canRead() && sel.length() > 0) {
					isImage = true;
				}

				return sel.isFile() && (isVideo || isImage || isAudio);
			}
		};

		String[] dir_list = directory.list(filter_dir);
		String[] files_list = directory.list(filter_file);
		// Folder rows are built with isFolder true, and folder map entries store true.
		Boolean x = true;

		if (dir_list != null && dir_list.length > 1) {
			Arrays.sort(dir_list, String.CASE_INSENSITIVE_ORDER);
		}

		if (dir_list != null && dir_list.length > 0) {
			for (int i = 0; i < dir_list.length; i++) {
				String fpath = directory.getPath() + File.separator + dir_list[i];
				// In select-all mode an unticked, not-yet-uploaded folder is ticked. One already
				// ticked or uploaded is dropped when isAllSelect is false, or re-ticked when it is
				// true. Either way the walk then descends into it.
				if (isFromSelectAll)
				{
					if (!checkBoxMap.containsKey(fpath)
							&& !otherFilesSelectingAdapter.isFileAlreadyUploaded(fpath)) {
						checkBoxMap.put(fpath, x);
					} else {
						if (!isAllSelect) {
							checkBoxMap.remove(fpath);
						} else {
							checkBoxMap.put(fpath, x);
						}
					}
					browseDirectory(new File(fpath), items, true, isAllSelect);
				} else {
					items.add(new OtherFilesSelectingActivity.FileItem(fpath, dir_list[i], x));
				}

				// A folder counts as fully uploaded only when it has at least one child and the
				// adapter reports every child as uploaded; an empty or unlistable folder never
				// does. For example, children a.pdf (uploaded) and b.txt (not uploaded) leave the
				// folder out.
				File[] arr = (new File(fpath)).listFiles();
				boolean isAllFilesUploadedFromFolder = false;
				if (arr != null) {
					for (File val : arr) {
						if (!otherFilesSelectingAdapter.isFileAlreadyUploaded(val.toString())) {
							isAllFilesUploadedFromFolder = false;
							break;
						}
						isAllFilesUploadedFromFolder = true;
					}
				}
				if (isAllFilesUploadedFromFolder) {
					alreadyUploadedFolderPaths.add((fpath));
				}

			}
		}

		if (files_list != null && files_list.length > 1) {
			Arrays.sort(files_list, String.CASE_INSENSITIVE_ORDER);
		}

		if (files_list != null && files_list.length > 0) {
			for (int i = 0; i < files_list.length; i++) {
				String fpath = directory.getPath() + File.separator + files_list[i];
				// Files follow the same rule as folders but store false, and the new-tick branch
				// also adds them to allFiles unless already present or uploaded.
				if (isFromSelectAll)
				{
					if(!checkBoxMap.containsKey(fpath)
							&& !otherFilesSelectingAdapter.isFileAlreadyUploaded(fpath))
					{
						checkBoxMap.put(fpath, false);
						if(!allFiles.contains(fpath) && !otherFilesSelectingAdapter.isFileAlreadyUploaded(fpath))
						{
							allFiles.add(fpath);
						}
					}
					else
					{
						if(!isAllSelect)
						{
							checkBoxMap.remove(fpath);
						}
						else
						{
							checkBoxMap.put(fpath, false);
						}
						allFiles.remove(fpath);
					}
				} else {
					items.add(new OtherFilesSelectingActivity.FileItem(fpath, files_list[i], false));
				}
			}
			// In browsing mode the select-all button is enabled only when this folder has at least
			// one accepted file. The change is posted because listing runs on a worker thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isFromSelectAll) {
						selectall_but.setEnabled(true);
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isFromSelectAll) {
						selectall_but.setEnabled(false);
					}
				}
			});
		}
	}

	@Override
	public boolean isAllFilesUploadedFromFolder(String fpath) {
		// Lets the adapter ask whether a folder row was found fully uploaded during the last
		// listing.
		return alreadyUploadedFolderPaths.contains(fpath);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// The button acts according to isSelectall, which changeSelectAllText and the select
			// methods keep in line with its label.
			case R.id.id_select_all:
				if (!isSelectall) {
					selectAll();
				} else {
					deSelectAll();
				}
				otherFilesSelectingAdapter.notifyDataSetChanged();
				break;

			case R.id.id_upload:
				// Upload continues only through the isInternetAvailable callback, with this
				// activity passed as the target.
				Utility.checkInternetAvailableOrNot(getApplicationContext(), null, 0, this, "");
				break;

			case R.id.permission_turn_on:
				Utility.startInstalledAppDetailsActivity(this);
				break;

			case R.id.search_close_btn:
				// Unless the field holds the hint text, clearing reopens the keyboard, empties the
				// query and resets the overlay to the blank result.
				if (searchView != null && !editText_search.getText().toString().equalsIgnoreCase(getResources().getString(R.string.search_hint))) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					searchView.requestFocus();
					editText_search.setText("");
					ArrayList<FileItem> emptySearchResult = new ArrayList<>();
					setAdapterListSearch(emptySearchResult, false, true);
				}
				break;

			default:
				break;
		}
	}

	private InputStream OpenHttpConnectionForSearch(String request, String username, String pwd, String key, String page, String deviceIdFlag, String deviceId) throws IOException {
		InputStream in = null;
		URL url;
		HttpsURLConnection conn;
		try {
			String encUid = URLEncoder.encode(username, "UTF-8");
			String encPwd = URLEncoder.encode(pwd, "UTF-8");
			String pageNo = URLEncoder.encode(page, "UTF-8");
			// The form body is uid, pwd and p, then searchkey, plus device_id only when
			// deviceIdFlag equals "yes" in any case; every value is URL-encoded as UTF-8.
			String strData = "uid=" + encUid + "&pwd=" + encPwd + "&p=" + pageNo;
			String encSearchKey = URLEncoder.encode(key, "UTF-8");

			// Device id parameter verification
			if (deviceIdFlag.equalsIgnoreCase("yes")) {
				String encDevId = URLEncoder.encode(deviceId, "UTF-8");
				strData = strData + "&searchkey=" + encSearchKey + "&device_id=" + encDevId;
			} else {
				strData = strData + "&searchkey=" + encSearchKey;
			}

			url = new URL(request);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// gzip is requested, and the stream is wrapped in a GZIPInputStream only when the
			// response says gzip was used.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(this) + ")");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(strData);
			wr.flush();
			wr.close();

			// Get Response
			in = conn.getInputStream();
			if (conn.getContentEncoding() != null) {
				if (conn.getContentEncoding().equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			}
		} catch (IOException e) {

			// IOExceptions are rethrown with their own message, or with the generic
			// server-connection text when the message is null.
			String strError = e.getMessage();
			if (strError != null) {
				throw new IOException(strError);
			} else {
				strError = getResources().getString(R.string.server_error_connection_msg);
				throw new IOException(strError);
			}
		}
		return in;
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	private void callSDCard()
	{
		sdCard();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackKey();
				break;

			// Cancel drops the selection and leaves with RESULT_CANCELED, as a back press on the
			// first screen does.
			case R.id.cancel_otherfiles:
				clearCheckboxMap();
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.clear:
				deSelectAll();
				break;

			default:
				break;
		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}

	private LinearLayout layout_already_backed_up;

	/**
	 * One list row: an absolute path, the label shown, and whether it is a folder. Storage-root
	 * entries and subfolders set isFolder true.
	 */
	public class FileItem {

		public String file_path;
		public String file_display_name;
		public boolean isFolder;

		public FileItem(String file_path, String f_dis_name, boolean isFolder) {
			this.file_path = file_path;
			this.file_display_name = f_dis_name;
			this.isFolder = isFolder;
		}

		/**
		 * Expects key already in lower case, as searchedItemsList passes it, and matches anywhere
		 * in the path or the label.
		 */
		public boolean containsPath(String key) {
			return (file_path.toLowerCase().contains(key) || file_display_name.toLowerCase().contains(key));
		}
	}

	@Override
	public void isInternetAvailable(boolean value, View view, int control_tag, String method) {
		// Runs the upload chosen by isFromSynclisting. The sync path shows dialog 1, works on a
		// plain thread and ends through mysyncuploadHandler; the other path runs OtherFilesTask on
		// the serial executor.
		if(isFromSynclisting){
			showDialogFromFragment(1);
			Runnable runnable = new Runnable() {
				public void run() {
					UtilityBackupAll.getMd5_NEW(strUploadPath,getApplicationContext(),false);
					backupSyncOtherFiles(getApplicationContext(), strUploadPath);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		}else{
			new OtherFilesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String strSearchText = "";
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			editText_search.setSingleLine(true);
			editText_search.setMaxLines(1);
			strSearchText = editText_search.getText().toString();
			// Empty text is ignored here, whereas the query listener resets to the blank result.
			if (!strSearchText.isEmpty()) {
				searchedItemsList(strSearchText);
			}
		}
		// Returning false leaves the default handling of the action in place.
		return false;
	}

	private void searchedItemsList(String strSearchText) {
		if (strSearchText.isEmpty()) {
			ArrayList<FileItem> emptySearchResult = new ArrayList<>();
			setAdapterListSearch(emptySearchResult, false, true);
		} else {
			// Only the rows of the folder shown in the main list are filtered; subfolders are not
			// searched. For example, "Rep" becomes "rep" and matches a row /sdcard/Reports or a
			// row named report.pdf.
			ArrayList<FileItem> items = otherFilesSelectingAdapter.getItems();
			searchFileItems = new ArrayList<FileItem>();
			for (FileItem item : items) {
				if (item.containsPath(strSearchText.toLowerCase())) {
					searchFileItems.add(item);
				}
			}
			recyclerView.setVisibility(View.GONE);
			setAdapterListSearch(searchFileItems, false, false);
		}
	}

	@Override
	public void onItemSelected(int position) {
		// Opens the tapped row's path as a directory after pushing the place to come back to. At
		// the storage root that is the "/" marker. Elsewhere it is the tapped path up to its last
		// slash, labelled with the current header, so tapping /storage/emulated/0/Docs pushes
		// /storage/emulated/0.
		if (searchCalled) {
			FileItem item = otherFilesSearchAdapter.getItems().get(position);
			String strFileTitleName = (String) header_textview.getText();
			String dirPath = item.file_path;
			if (otherFilesSearchAdapter.isStorageRoot()) {
				navigation_paths.add(new FileItem("/", "Storage", true));
			} else {
				String finalPath = item.file_path.substring(0, item.file_path.lastIndexOf("/"));
				FileItem navItem = new FileItem(finalPath, strFileTitleName, true);
				navigation_paths.add(navItem);
			}
			// The search branch leaves the header text and strClickedFolderPath as they were.
			call_browseDirectory(new File(dirPath));

		} else {
			FileItem item = otherFilesSelectingAdapter.getItems().get(position);
			String strFileTitleName = (String) header_textview.getText();
			String dirPath = item.file_path;
			if (otherFilesSelectingAdapter.isStorageRoot()) {
				navigation_paths.add(new FileItem("/", "Storage", true));
			} else {
				String finalPath = item.file_path.substring(0, item.file_path.lastIndexOf("/"));
				FileItem navItem = new FileItem(finalPath, strFileTitleName, true);
				navigation_paths.add(navItem);
			}
			header_textview.setText(item.file_display_name);
			strClickedFolderPath = dirPath;
			call_browseDirectory(new File(dirPath));
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	@Override
	public void changeSelectedCount(boolean isFromCheckbox) {
		// Called by the adapters after a tick changes; refreshes the count and the select-all
		// label, and the search count too while the overlay is open.
		changeSelectedCountText();
		changeSelectAllText(isFromCheckbox);
		if (searchCalled) {
			changeSelectedCountTextSearch();
		}
	}

	@Override
	public void insertIntoCheckboxMap(String path, boolean val) {
		// Paths containing this package prefix are never ticked.
		if (path.contains("com.dordero")) {
			return;
		}
		String mimeType = Utility.getMimeTypeFromExtension(path);
		// For readable, non-empty files whose mime is not image, not video and not m4a audio, each
		// call toggles the entry: it is added with val when absent and not yet uploaded, and
		// removed otherwise. allFiles is not touched here.
		if (!mimeType.contains("image") && !mimeType.contains("video")
				&& !(mimeType.contains("audio") && path.toLowerCase().endsWith(".m4a"))) {
			File file = new File(path);
			if (file.exists() && file.canRead() && file.length() > 0) {
				if (!checkBoxMap.containsKey(path) && !otherFilesSelectingAdapter.isFileAlreadyUploaded(path)) {
					checkBoxMap.put(path, val);
				} else {
					checkBoxMap.remove(path);
				}
			}
		}
		String extention = path.substring(path.lastIndexOf(".") + 1);
		// m4a audio toggles the same way, without the already-uploaded check.
		if (mimeType.contains("audio") && extention.equalsIgnoreCase("m4a")) {
			File file = new File(path);
			if (file.exists() && file.canRead() && file.length() > 0) {
				if (!checkBoxMap.containsKey(path)) {
					checkBoxMap.put(path, val);
				} else {
					checkBoxMap.remove(path);
				}
			}
		}
	}

	@Override
	public boolean getFromCheckboxMap(String key) {
		// An absent key reads as false.
		return checkBoxMap.containsKey(key) ? (boolean) checkBoxMap.get(key).booleanValue() : false;
	}

	@Override
	public boolean containsCheckboxMap(String key) {
		return checkBoxMap.containsKey(key);
	}

	@Override
	public void removeFromCheckboxMap(String key) {
		if (checkBoxMap.containsKey(key)) {
			checkBoxMap.remove(key);
		}
	}

	@Override
	public void clearCheckboxMap() {
		if (null != checkBoxMap) {
			checkBoxMap.clear();
			checkBoxMap = null;
		}
	}

	@Override
	public int getSizeCheckboxMap() {
		return checkBoxMap.size();
	}

	@Override
	public void insertSelectedFiles(String filePath) {
		allFiles.add(filePath);
	}

	@Override
	public boolean containsSelectedFiles(String filePath) {
		return allFiles.contains(filePath);
	}

	@Override
	public void removeSelectedFiles(String filePath) {
		allFiles.remove(filePath);
	}

	@Override
	public void addlistOfFileFromParticularPathOnCheckBoxClicked(File path, boolean isFromCheckbox) {
		// allFiles toggles for plain files: a file is added when absent and not uploaded, and
		// removed otherwise. A folder path always takes the removal branch, which leaves the list
		// unchanged for it.
		if(!allFiles.contains(path.getAbsolutePath()) && !otherFilesSelectingAdapter.isFileAlreadyUploaded(path.getAbsolutePath()) &&!path.isDirectory()){
			allFiles.add(path.getAbsolutePath());
		}else{
			allFiles.remove(path.getAbsolutePath());
		}
		// Unticking also clears the parent folder's entry. The path was just removed and is one of
		// the parent's children, so the loop below finds a missing child and checked ends false.
		if (checkBoxMap.containsKey(path.getAbsolutePath())) {
			checkBoxMap.remove(path.getAbsolutePath());
			String str = path.getParent();

			File[] arr = (new File(str)).listFiles();
			boolean checked = false;
			for (File val : arr) {
				if (!checkBoxMap.containsKey(val.toString())) {
					checked = false;
					break;
				}
				checked = true;
			}
			if (!checked) {
				checkBoxMap.remove(str);
			}
		} else {
			// Ticking stores isDirectory, so a folder entry holds true and a file entry holds
			// false.
			checkBoxMap.put(path.getAbsolutePath(), path.isDirectory());
		}
		// Then applies the select-all walk to the subtree, with isAllSelect set to isFromCheckbox;
		// for a plain file, list returns null and the walk does nothing.
		getAllFilesFromDirectoryAndSubDirectory(path, isFromCheckbox);
	}

	private void changeSelectAllText(boolean isFromCheckBox) {

		// At the storage root the action buttons and the already-backed-up header are hidden, and
		// nothing else is evaluated.
		if(otherFilesSelectingAdapter.isStorageRoot())
		{
			selectall_but.setVisibility(View.GONE);
			imgUpload_but.setVisibility(View.GONE);
			layout_already_backed_up.setVisibility(View.GONE);
			return;
		}
		selectall_but.setVisibility(View.VISIBLE);
		imgUpload_but.setVisibility(View.VISIBLE);
		layout_already_backed_up.setVisibility(View.VISIBLE);
		boolean status = true;
		ArrayList<FileItem> arr_items = null;
		try {
			if (isFromCheckBox) {
				arr_items = otherFilesSelectingAdapter.getItems();
				String folderPath = "";
				// status stays true only while every row is already uploaded, lies in a fully
				// uploaded folder, or is ticked; an empty list also leaves it true.
				for (FileItem item : arr_items) {
					folderPath = item.file_path;
					if (otherFilesSelectingAdapter.isFileAlreadyUploaded(folderPath) || alreadyUploadedFolderPaths.contains(folderPath)|| checkBoxMap.containsKey(folderPath)) {
						status = true;
						continue;
					} else {
						status = false;
						break;
					}
				}
				selectall_but.setEnabled(true);
				// The parent of the last row checked is taken as the folder being shown. When
				// every row is covered, that folder itself is ticked with true, which the file
				// count leaves out.
				String commonPath = new File(folderPath).getParent();
				if (status  && !otherFilesSelectingAdapter.isFileAlreadyUploaded(commonPath)) {
					checkBoxMap.put(commonPath, true);
					selectall_but.setText(R.string.restore_deselect_all);
					isSelectall = true;
				} else {
					selectall_but.setText(R.string.restore_select_all);
					isSelectall = false;
				}
			}else {
				// Calls that do not come from a checkbox reset the label to select-all.
				selectall_but.setText(R.string.restore_select_all);
				isSelectall = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeSelectedCountText() {
		int count = 0;
		// Counts entries holding false, which are the file entries. For example, {/a=true,
		// /a/x.txt=false, /a/y.pdf=false} shows "2 selected". Nothing is shown at the storage
		// root.
		for (Boolean bool : checkBoxMap.values()) {
			if (bool != true)
				count++;
		}
		if (count > 0 && !otherFilesSelectingAdapter.isStorageRoot()) {
			selected_count.setText(count + " " + getResources().getString(R.string.selected));
			imgUpload_but.setEnabled(true);
		} else {
			selected_count.setText("");
			imgUpload_but.setEnabled(false);
		}
	}

	private void selectAll() {

		if (searchCalled) {
			Iterator<FileItem> iterator = otherFilesSearchAdapter.getItems().iterator();
			while (iterator.hasNext()) {
				FileItem item = iterator.next();
				// In search, only unticked files are added, with false, and they go straight into
				// allFiles; folders are skipped and nothing is walked.
				if(!checkBoxMap.containsKey(item.file_path) && !item.isFolder)
				{
					String fileName = item.file_path.substring(item.file_path.lastIndexOf("/")+1);
					String fileSize = Utility.getFileSize(item.file_path);
					String lmd = Utility.getFileLMD(item.file_path);

					String val = String.valueOf(((lmd + fileSize + fileName).hashCode()));
					boolean isDestPathEndsWithSlash = false;
					if(strUploadPath.endsWith("/"))
						isDestPathEndsWithSlash = true;
					if(!otherFilesSelectingAdapter.isFileAlreadyUploaded(item.file_path))
					{
						checkBoxMap.put(item.file_path, false);
						if(!item.isFolder){
							allFiles.add(item.file_path);
						}
					}
				}
			}
			changeSelectedCountText();
			otherFilesSearchAdapter.notifyDataSetChanged();
		} else {
			Iterator<FileItem> iterator = otherFilesSelectingAdapter.getItems().iterator();
			while (iterator.hasNext()) {
				FileItem item = iterator.next();
				// In the main list, each unticked, not-uploaded row is ticked together with its
				// whole subtree.
				if(!checkBoxMap.containsKey(item.file_path)){
					String fileName = item.file_path.substring(item.file_path.lastIndexOf("/")+1);
					String fileSize = Utility.getFileSize(item.file_path);
					String lmd = Utility.getFileLMD(item.file_path);

					String val = String.valueOf(((lmd + fileSize + fileName).hashCode()));
					boolean isDestPathEndsWithSlash = false;
					if(strUploadPath.endsWith("/"))
						isDestPathEndsWithSlash = true;
					if(!otherFilesSelectingAdapter.isFileAlreadyUploaded(item.file_path))
					{
						addAllFilesFromFolderAndItsSubFoldersSelectAll(new File(item.file_path));
					}
				}
			}
			changeSelectedCountText();
			// changeSelectedCount(true) re-evaluates the label, so it switches to deselect-all
			// once every row is covered.
			changeSelectedCount(true);
			otherFilesSelectingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ticks the path itself (true for a folder, false for a file) and queues it when it is a new,
	 * not-uploaded file. It then walks the subtree with isAllSelect true, so already-ticked
	 * children stay ticked.
	 */
	private void addAllFilesFromFolderAndItsSubFoldersSelectAll(File path) {
		if(!allFiles.contains(path.getAbsolutePath()) && !otherFilesSelectingAdapter.isFileAlreadyUploaded(path.getAbsolutePath())&& !path.isDirectory()){
			allFiles.add(path.getAbsolutePath());
		}
		if(!checkBoxMap.containsKey(path.getAbsolutePath()) && !otherFilesSelectingAdapter.isFileAlreadyUploaded(path.getAbsolutePath())){
			checkBoxMap.put(path.getAbsolutePath(), path.isDirectory());
		}
		getAllFilesFromDirectoryAndSubDirectory(path, true);
	}

	/**
	 * Drops the parent folder's entry and the path's own entry, then removes the subtree entries.
	 */
	private void removeAllFilesFromFolderAndItsSubFoldersClearAll(File path) {
		// Any exception is printed, and the rest of the removal is skipped.
		try {
			String parentPath = path.getParent();
			checkBoxMap.remove(parentPath);
			checkBoxMap.remove(path.getAbsolutePath());
			removeSubtreeFromCheckboxMap(path);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: every descendant path leaves both checkBoxMap and allFiles. A plain file or
	 * unlistable folder ends the branch, because listFiles returns null for it.
	 */
	private void removeSubtreeFromCheckboxMap(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			checkBoxMap.remove(child.getPath());
			allFiles.remove(child.getPath());
			removeSubtreeFromCheckboxMap(child);
		}
	}


	private void deSelectAll() {
		// In search, only the listed rows lose their entries, and their subtrees keep theirs.
		if (searchCalled) {
			Iterator<FileItem> iterator = otherFilesSearchAdapter.getItems().iterator();
			while (iterator.hasNext()) {
				FileItem item = iterator.next();
				if (checkBoxMap.containsKey(item.file_path)) {
					checkBoxMap.remove(item.file_path);
					allFiles.remove(item.file_path);
				}
			}
			changeSelectedCountText();
			selectall_but.setText(R.string.restore_select_all);
			isSelectall = false;
			otherFilesSearchAdapter.notifyDataSetChanged();
		} else {
			Iterator<FileItem> iterator = otherFilesSelectingAdapter.getItems().iterator();
			while (iterator.hasNext()) {
				FileItem item = iterator.next();
				if (checkBoxMap.containsKey(item.file_path)) {
					checkBoxMap.remove(item.file_path);
					allFiles.remove(item.file_path);
					// In the main list, a ticked row also loses its parent's entry and its whole
					// subtree, so ticks inside it are cleared too.
					removeAllFilesFromFolderAndItsSubFoldersClearAll(new File(item.file_path));
				}
			}
			changeSelectedCountText();
			selectall_but.setText(R.string.restore_select_all);
			isSelectall = false;
			otherFilesSelectingAdapter.notifyDataSetChanged();
		}
	}

	private void getAllFilesFromDirectoryAndSubDirectory(File path, boolean isFromSelectAll) {
		final ArrayList<OtherFilesSelectingActivity.FileItem> items = new ArrayList<OtherFilesSelectingActivity.FileItem>();
		// items stays empty, because browseDirectory fills it only in browsing mode.
		browseDirectory(path, items, true, isFromSelectAll);
	}

	void upload(){
		// Runs on OtherFilesTask's background thread; the activity ends once at least one row was
		// queued.
		int cnt = backupOtherFiles2_selective(getApplicationContext(), strUploadPath);
		if(cnt>0){
			finish();
		}


	}

	public class OtherFilesTask extends AsyncTask<File, Void, String> {

		public OtherFilesTask(OtherFilesSelectingActivity oOtherFilesSelectingActivity) {
			this.activity = oOtherFilesSelectingActivity;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(File... args) {
			upload();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// After the upload the shared md5 checklist is cleared.
			UtilityBackupAll.clearMd5Checklist();
		}

		private OtherFilesSelectingActivity activity;
	}

	public int backupOtherFiles_selective(Context context, String destPath) {
		Context cntxt = context;

		// Queues each allFiles path through the provider and the file-info table, with an md5
		// chosen by type. Image and video paths end with skipFile true, so only audio and other
		// files are queued. Audio gets an empty md5; other files get a hash and are skipped when
		// the md5 list loaded by getMd5_NEW already holds it.
		UtilityBackupAll.getMd5_NEW(destPath,getApplicationContext(),false);
		Hashtable<String, String> idsForPhotos = UtilityBackupAll.getCursorForPhotos_id(cntxt);
		Hashtable<String, String> idsForVideos = UtilityBackupAll.getCursorForVideos_id(cntxt);

		int insertFileCount = 0;
			if (allFiles != null) {
				for (int j = 0; j < allFiles.size(); j++) {
					boolean skipFile = false;
					String filePath = allFiles.get(j);
					String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
					String mimeTYpe = Utility.getMimeTypeFromExtension(fileName);
					String fileSize = Utility.getFileSize(filePath);
					String filePathWithoutName = filePath.replace("/"+fileName, "");
					String filefolderName = filePathWithoutName.substring(filePathWithoutName.lastIndexOf("/")+1);
					if (mimeTYpe == null) {
						mimeTYpe = "";
					}

					String md5 ="";
					if (mimeTYpe.indexOf("image") != -1) {
						try {
							md5 = GetMd5FromThumbnail.getMD5(context, filePath, idsForPhotos.get(filePath), Utility.getMimeTypeFromExtension(filePath));
						} catch (Exception e) {
							e.printStackTrace();
						}
						String extForPhoto = fileName.substring(fileName.lastIndexOf(".") + 1).toUpperCase();
						String namefotPhoto = fileName.substring(0, fileName.lastIndexOf("."));

						UtilityBackupAll.getmd5List().containsValue(md5);
						skipFile = true;

					} else if (mimeTYpe.indexOf("video") != -1) {
						try {
							md5 = GetMd5FromThumbnail.getMD5(context, filePath, idsForVideos.get(filePath), Utility.getMimeTypeFromExtension(filePath));
						} catch (Exception e) {
							e.printStackTrace();
						}
						UtilityBackupAll.getmd5List().containsValue(md5);
						skipFile = true;
					} else if (mimeTYpe.indexOf("audio") != -1) {
						md5 = "";
					} else {
						String lmd = Utility.getFileLMD(filePath);
						// Hash of modified-date text, size and name. For example, "L", "120" and
						// "a.txt" hash the string "L120a.txt", so an unchanged file gives the same
						// value on a later run.
						md5 = String.valueOf(((lmd + fileSize + fileName).hashCode()));
						if (UtilityBackupAll.getmd5List().containsValue(md5)) {
							skipFile = true;
						}
					}
					if (!skipFile) {
						ContentValues values = new ContentValues();
						values.put("uploadfilename", fileName);
						values.put("uploadfilepath", filePath);
						values.put("uploaddestpath", destPath);
						values.put("uploadfileornt", 90 + "");
						values.put("uploadfilesize", fileSize);
						String uploadDateTime = Utility.getFileLMD(filePath);
						values.put("uploaddatetime", uploadDateTime);
						values.put("uploadfilemd5", md5);
						values.put("uploadlocation", "x");
						values.put("isphoto", "0");
						values.put("uploadfilemime", "2");
						values.put("uploadstatus", "0");

						getApplicationContext().getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, values);
						String strFileVersion = Utility.getFileVersion(context,fileName,filePath,false);
						int nLatestFileVersion;
						// The version is one more than the stored version, or 1 when none is
						// stored; Integer.parseInt throws on non-numeric text.
						if (strFileVersion == null || strFileVersion.equals("")) {
							nLatestFileVersion = 1;
						} else {
							strFileVersion = String.valueOf(Integer.parseInt(strFileVersion) + 1);
							nLatestFileVersion = Integer.parseInt(strFileVersion);
						}
						// Fields are positional, indices 0 to 19, so their order matters.
						ArrayList<String> a = new ArrayList<String>();
						a.add(0, fileName);
						a.add(1, "1");
						a.add(2, fileSize);
						a.add(3, destPath);
						a.add(4, String.valueOf(nLatestFileVersion));
						a.add(5, uploadDateTime);
						String cTime = Utility.now("yyyy-MM-dd");
						a.add(6, cTime);
						a.add(7, "0");
						a.add(8, "N");
						a.add(9, "0");
						a.add(10, "0");
						a.add(11, "folder");
						a.add(12, fileName);
						a.add(13, "noname");
						a.add(14, uploadDateTime);
						a.add(15, uploadDateTime);
						a.add(16, "");
						a.add(17, fileSize);
						a.add(18, "new");
						a.add(19, filePath);

						Utility.insertDataToFileInfo(a, getApplicationContext());
						Intent intent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
						// One job is enqueued per queued file, each with job id 99002.
						GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(), intent, 99002);
						insertFileCount++;
					}
				}
			}
		return insertFileCount;
	}

	public int backupOtherFiles2_selective(Context context, String destPath) {
		int insertFileCount = 0;
		if (allFiles != null) {
			// Queues every allFiles path without skipping any, with the md5 always taken as the
			// hash of modified-date text, size and name; the count returned equals
			// allFiles.size().
			for (int j = 0; j < allFiles.size(); j++) {
				String filePath = allFiles.get(j);
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
				String fileSize = Utility.getFileSize(filePath);
				String lmd = Utility.getFileLMD(filePath);
				String md5 = String.valueOf(((lmd + fileSize + fileName).hashCode()));
				String realDestPath = destPath;
				// The remote file path is destPath plus the name, adding one slash when missing,
				// so "/Docs" and "a.txt" give "/Docs/a.txt".
				if(!destPath.endsWith("/")){
					realDestPath = realDestPath + "/";
				}
				realDestPath = realDestPath + fileName;
				Utility.isFileExists_filepath_MD5table(context,realDestPath,md5);
					ContentValues values = new ContentValues();
					values.put("uploadfilename", fileName);
					values.put("uploadfilepath", filePath);
					values.put("uploaddestpath", destPath);
					values.put("uploadfileornt", 90 + "");
					values.put("uploadfilesize", fileSize);
					String uploadDateTime = Utility.getFileLMD(filePath);
					values.put("uploaddatetime", uploadDateTime);
					values.put("uploadfilemd5", md5);
					values.put("uploadlocation", "x");
					values.put("isphoto", "0");
					values.put("uploadfilemime", "2");
					values.put("uploadstatus", "0");

					getApplicationContext().getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, values);
					// The version lookup is keyed on the file name and the destination folder.
					String strFileVersion = Utility.getFileVersion(context,fileName,destPath,false);
					int nLatestFileVersion;
					if (strFileVersion == null || strFileVersion.equals("")) {
						nLatestFileVersion = 1;
					} else {
						strFileVersion = String.valueOf(Integer.parseInt(strFileVersion) + 1);
						nLatestFileVersion = Integer.parseInt(strFileVersion);
					}
					ArrayList<String> a = new ArrayList<String>();
					a.add(0, fileName);
					a.add(1, "1");
					a.add(2, fileSize);
					a.add(3, destPath);
					a.add(4, String.valueOf(nLatestFileVersion));
					a.add(5, uploadDateTime);
					String cTime = Utility.now("yyyy-MM-dd");
					a.add(6, cTime);
					a.add(7, "0");
					a.add(8, "N");
					a.add(9, "0");
					a.add(10, "0");
					a.add(11, "folder");
					a.add(12, fileName);
					a.add(13, "noname");
					a.add(14, uploadDateTime);
					a.add(15, uploadDateTime);
					a.add(16, "");
					a.add(17, md5);
					a.add(18, "new");
					a.add(19, destPath);

					Utility.insertDataToFileInfo(a, getApplicationContext());
					Intent intent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
					// One job is enqueued per file, each with job id 99002.
					GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(), intent, 99002);
					insertFileCount++;
			}
		}
		return insertFileCount;
	}

	/**
	 * Blocks the screen with dialog 1 while the remote listing is fetched and reconciled, then
	 * lists storage.
	 */
	private class GetMd5TreeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialogFromFragment(1);
		}

		protected Void doInBackground(Void... args) {
			getBrowseFolderResultFromServer(OtherFilesSelectingActivity.this,strUploadPath);
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			onMd5TaskCompleted();
			super.onPostExecute(result);

		}

		private void onMd5TaskCompleted() {
			// The map reaches both adapters before callSDCard, so the first listing already has
			// it.
			otherFilesSelectingAdapter.setHashMapEntitiy(oHashMapEntitiy2);
			otherFilesSearchAdapter.setHashMapEntitiy(oHashMapEntitiy2);
			removingDialog(1);
			callSDCard();
		}
	}

	public void getBrowseFolderResultFromServer(Context context,String path) {
		SharedPreferences prefs = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String username = "";
		String pwd = "";
		String serverAddress = "";
		// Sync launches read the sync account's user, password and server from prefs; other
		// launches read the regular account's.
		if(isFromSynclisting) {
			username = prefs.getString("idrivesync_username", "");
			pwd = prefs.getString("idrivesync_password", "");
			serverAddress = prefs.getString("idrive_sync_server_address", "");
		}else{
			username = prefs.getString("username", "");
			pwd = prefs.getString("password", "");
			serverAddress = prefs.getString("servername", "");
		}
		String encKey = prefs.getString("encpassword", "");

		// A stored encryption key is decrypted before sending; with none, an empty pvtkey is sent.
		if (encKey != null && !encKey.equalsIgnoreCase("")) {
			encKey = Utility.getDecryptedPvtKey(getApplicationContext(), encKey);
		} else {
			encKey = "";
		}
		String request = "https://" + serverAddress + "/sc/evs/browseFolder";
		InputStream in = null;
		try {
			in = OpenHttpConnectionForBrwoseFolder(request, username, pwd, encKey, path);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// The whole response is buffered in reads of 8000 bytes; read returns -1 at the end,
			// which ends the loop.
			byte[] buffer = new byte[8000];
			int bytesRead = 0;
			while ((bytesRead = in.read(buffer)) >= 0) {
				bo.write(buffer, 0, bytesRead);
			}
			byte[] res = bo.toByteArray();
			String result = new String(res, "UTF-8");
			// An empty or blank response ends the method with the map untouched.
			if (result.trim().equals("")) {
				String strError = getResources().getString(R.string.ERROR_NO_RESPONSE);
				return;
			}
			// Parsing
			XMLParser oxmlParser = new XMLParser(8,context);
			oxmlParser.parseDocument(result);
			if(oxmlParser.getResponse().equalsIgnoreCase("SUCCESS")) {
				ArrayList<Hashtable<String, String>> list = oxmlParser.getTotalList();
				String commonpath = "";
				Cursor inCache = null;
				// First loads the local checksum rows cached for this path, mapping each checksum
				// to its file path and each lower-cased common path to the list of its checksums.
				try {
					inCache = Utility.get_files_commonpath(context,path);
					if(inCache!=null && inCache.getCount()>0) {
						inCache.moveToFirst();
						do {
							String filepath = inCache.getString(inCache.getColumnIndex("md5filepath")).toLowerCase();
							commonpath = inCache.getString(inCache.getColumnIndex("md5filecommonpath")).toLowerCase();
							String checksum = inCache.getString(inCache.getColumnIndex("md5filechecksum"));
							oHashMapEntitiy2.addtomd5CheckBackupALL(checksum, filepath);
							if (oHashMapEntitiy2.conatainsCommonpath(commonpath)) {
								ArrayList<String> existsChecksumLIst = oHashMapEntitiy2.getMd5ChecklistForCommonPath(commonpath);
								existsChecksumLIst.add(checksum);
								oHashMapEntitiy2.addToMd5ChecklistForCommonPath(commonpath, existsChecksumLIst);
							} else {
								ArrayList<String> l = new ArrayList<String>();
								l.add(checksum);
								oHashMapEntitiy2.addToMd5ChecklistForCommonPath(commonpath,l);
							}
						} while (inCache.moveToNext());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (inCache != null) {
						inCache.close();
					}
				}

				// Then walks the server entries, skipping index 0 and any entry with restype "0".
				// A server checksum missing from the cached list is inserted into the md5 table.
				// One that is found consumes a single matching cached entry, and the common path
				// is dropped once its list is empty.
				for (int i = 0; i < list.size(); i++) {
					if (i != 0) {
						Hashtable<String, String> hmap = list.get(i);
						if (!hmap.get("restype").equals("0")) {
							String chk = hmap.get("chk");
							String filePath = hmap.get("resname");
							if (path.endsWith("/")) {
								filePath = path + filePath;
							} else {
								filePath = path + "/" + filePath;
							}
							// Lookups use the lower-cased request path, matching the lower-cased
							// common path stored from the cache.
							commonpath = path.toLowerCase();
							if (oHashMapEntitiy2.conatainsCommonpath(commonpath)) {
								ArrayList<String> existsChecksumLIst = oHashMapEntitiy2.getMd5ChecklistForCommonPath(commonpath);
								int ind = existsChecksumLIst.indexOf(chk);
								if (ind == -1) {
									Utility.insertDataToMd5InfoTable(filePath, chk, path, context);
								} else {
									existsChecksumLIst.remove(ind);
									oHashMapEntitiy2.addToMd5ChecklistForCommonPath(commonpath, existsChecksumLIst);
									if (oHashMapEntitiy2.getMd5ChecklistForCommonPath(commonpath).size() == 0) {
										oHashMapEntitiy2.removeCommonpath(commonpath);
									}
								}
							} else {
								Utility.insertDataToMd5InfoTable(filePath, chk, path, context);
							}
						}
					}
				}
				// Whatever is left was cached but is absent on the server, so it is deleted. For
				// example, with cache [a, b] and server [b, c], c is inserted, b is consumed and a
				// is deleted.
				if (oHashMapEntitiy2.getCommonpathMapSize() > 0) {
					Set<String> commonPathSet = oHashMapEntitiy2.getKeySetForCommonpathMap();
					for (Object key : commonPathSet) {
						String commonPathValue = (String) key;
						List<String> existsChecksumLIst = oHashMapEntitiy2.getMd5ChecklistForCommonPath(commonPathValue);
						for (Object key1 : existsChecksumLIst) {
							String chk = (String) key1;
							Utility.deleteMd5Table_commonpath(context, chk, commonPathValue);
						}

					}
				}
			}else{
				String strError = getResources().getString(R.string.ERROR_NO_RESPONSE);
			}
		} catch (ClientProtocolException e) {
			String strError = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
		} catch (IOException e) {
			String strError = e.getMessage();
			String conFailed = "Connection refused";
			if(!strError.contains(conFailed)){
				strError = getResources().getString(R.string.server_error_connection_msg);
			}

		} catch (Exception e) {
			AppLogger.log(this, TAG + "getBrowseFolder call exception" + Utility.getStackTrace(e));
			e.getStackTrace();

		}finally{
			// in is null when opening failed, and the exception that follows is swallowed.
			try{
				in.close();
			}catch (Exception ex){

			}
		}
	}

	private InputStream OpenHttpConnectionForBrwoseFolder(String request, String username, String pwd, String pvtKey, String path) throws IOException, ClientProtocolException {
		InputStream in = null;
		URL url;
		HttpsURLConnection conn;
		try {
			String encUid = URLEncoder.encode(username,"UTF-8");
			String encPwd = URLEncoder.encode(pwd,"UTF-8");
			String encKey = URLEncoder.encode(pvtKey,"UTF-8");
			// The form body is uid, pwd, pvtkey and p, each URL-encoded as UTF-8.
			String strData = "uid="+encUid+"&pwd="+encPwd+"&pvtkey="+encKey;

			String encPath = URLEncoder.encode(path,"UTF-8");

			strData += "&p="+encPath;

			url = new URL(request);
			conn = (HttpsURLConnection)url.openConnection();
			try {
				// The connection uses the client-certificate socket factory. A certificate,
				// algorithm, keystore or key-management failure becomes an IOException carrying
				// the localized certificate message.
				conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getApplicationContext()));
			} catch (CertificateException e1) {
			    throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e1) {
				throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e1) {
				throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e1) {
				throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("User-Agent", "IDriveOnline-Android("+Utility.getVersionName(this)+")");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream (conn.getOutputStream());
			wr.writeBytes(strData);
			wr.flush();
			wr.close();

			// Get Response
			in = conn.getInputStream();
			if(conn.getContentEncoding()!=null) {
				if (conn.getContentEncoding().equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			}

		} catch(ClientProtocolException e)
		{
			throw new ClientProtocolException(Utility.getNoInternetErrorMessage(getApplicationContext()));
		}catch (IOException e) {

			String strError = e.getMessage();
			if (strError != null)
				throw new IOException(strError);
			else
			{
				strError = getResources().getString(R.string.server_error_connection_msg);
				throw new IOException(strError);
			}
		}
		return in;
	}

	/**
	 * Secondary volume root found by showSDcardForKitkat, or null when there is none.
	 */
	String SecondarySDcardPath;

	public void backupSyncOtherFiles(Context context, String destPath) {
		Hashtable<String, String> idsForPhotos = UtilityBackupAll.getCursorForPhotos_id(context);
		Hashtable<String, String> idsForVideos = UtilityBackupAll.getCursorForVideos_id(context);

			// Sync variant: each allFiles path is queued to the sync upload table only when the
			// name check for that destination reports no existing entry. The version is always
			// "1", and the md5 is the same hash of modified-date text, size and name.
			for (int j = 0; j < allFiles.size(); j++) {
				boolean skipFile = false;
				String filePath = allFiles.get(j);
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
				String mimeTYpe = Utility.getMimeTypeFromExtension(fileName);
				String fileSize = Utility.getFileSize(filePath);
				String filePathWithoutName = filePath.replace("/"+fileName, "");
				String filefolderName = filePathWithoutName.substring(filePathWithoutName.lastIndexOf("/")+1);
					String lmd = Utility.getFileLMD(filePath);
					String md5 = String.valueOf(((lmd + fileSize + fileName).hashCode()));

				if (!skipFile) {
					ContentValues values = new ContentValues();
					values.put("uploadfilename", fileName);
					values.put("uploadfilepath", filePath);
					values.put("uploaddestpath", destPath);
					values.put("uploadfileornt", 90 + "");
					values.put("uploadfilesize", fileSize);
					String uploadDateTime = Utility.getFileLMD(filePath);
					values.put("uploaddatetime", uploadDateTime);
					values.put("uploadfilemd5", md5);
					values.put("uploadlocation", "x");
					values.put("isphoto", "0");
					values.put("uploadfilemime", "2");
					values.put("uploadstatus", "0");

					if (!Utility.CheckSyncUploadFileExists_FilenameCheck(context, fileName, destPath, "0")) {
						Utility.insertDataToSyncUploadTable(values, context);
						ArrayList<String> a = new ArrayList<String>();
						a.add(0, fileName);
						a.add(1, "1");
						a.add(2, fileSize);
						a.add(3, destPath);
						a.add(4, "1");
						a.add(5, uploadDateTime);
						String cTime = Utility.now("yyyy-MM-dd");
						a.add(6, cTime);
						a.add(7, "0");
						a.add(8, "N");
						a.add(9, "0");
						a.add(10, "0");
						a.add(11, "folder");
						a.add(12, fileName);
						a.add(13, "noname");
						a.add(14, uploadDateTime);
						a.add(15, uploadDateTime);
						a.add(16, md5);
						a.add(17, "new");
						a.add(18, filePath);

						Utility.insertDataToSyncFileInfo(a, getApplicationContext());
						Intent intent = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
						// One sync job is enqueued per queued file, each with job id 99003.
						SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), intent, 99003);
					}
				}
			}


			// Signals the main thread to clear the checklist and finish, because this method runs
			// on a worker thread.
			mysyncuploadHandler.sendEmptyMessage(0);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can finish the activity.
	 */
	public Handler mysyncuploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			UtilityBackupAll.clearMd5Checklist();
			finish();
		}
	};
}

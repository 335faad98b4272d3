/*
 * Lets the user pick a destination folder from the cloud listing cached in the local fileinfo
 * table, then queues the gallery file paths passed in the intent for upload into that folder.
 * Setup in callOnCreate picks the start folder from the "dedup" preference and starts loader 0.
 * Each load builds an SQLiteCursorLoader from getQuery and strSelectedDrivePath; onLoadFinished
 * fills the list and reacts to the loader's result string. Taps on folders go through
 * goToFilesScreen, and back goes through onback; both rewrite strSelectedDrivePath and the
 * breadcrumb before restarting the loader. The upload button filters out names already in the
 * folder, then goes through callUpload, the permission dispatcher and upload to
 * AddToUploadFromGallery, which writes database rows, enqueues the upload job and closes the
 * screen.
 */
package com.dordero.android.idriveonline.upload;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FolderInterface;
import com.dordero.android.idriveonline.util.FolderTask;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.UploadFromGalleryAdapter;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.people.task.FaceDownloadTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates UploadFromGalleryActivityPermissionsDispatcher from this
 * annotation; its uploadWithCheck and onRequestPermissionsResult are the only routes into upload
 * used in this class.
 */
@RuntimePermissions
public class UploadFromGalleryActivity extends IDriveActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Prefix for AppLogger messages written by this screen.
	 */
	private String TAG = UploadFromGalleryActivity.class.getSimpleName()+"----->>" ;
	/**
	 * Local file paths received in the "uploadPathsArraylist" intent extra; the upload button
	 * checks this list for duplicates and passes it to the duplicate dialog.
	 */
	ArrayList<String> uploadPathArraylist;
	HashMap<String,String> dateTakenList;
	HashMap<String,String> locationsList;
	/**
	 * Folder currently listed. It is the referencefolder value for every query and the upload
	 * destination. It is stored without a trailing slash, except for the root "/".
	 */
	String strSelectedDrivePath=null;
	String strSelectedDriveName=null;
	/**
	 * Folder the screen opened on; onback leaves for the dashboard once the current folder equals
	 * it.
	 */
	String strStartedDrivePath=null;
	String isFromSearch=null;
	/**
	 * Breadcrumb shown in filePathView. Forward navigation appends "/name" to it, and onback
	 * strips the last segment.
	 */
	String pathToDisplay=null;
	String strSearchRoot=null;
	String strRootPhotoPath=null;
	/**
	 * Device ID and model, read in callOnCreate; onback joins them as model_ID to rebuild the real
	 * folder name when the shown name is the default phone name.
	 */
	String strDeviceID=null;
	String strDeviceName=null;
	boolean isRootPhoneFolder=false;
	boolean isMyPhone=false;
	/**
	 * True while a navigation comes from onback: goToFilesScreen then leaves the already trimmed
	 * breadcrumb alone and restarts loader 0 instead of 1.
	 */
	private boolean fromBack;
	SharedPreferences settings;
	ListView listView = null;
	TextView filePathView = null;
	LinearLayout bottomLayout = null;
	Button uploadButton = null;
	Button cancelButton = null;
	TextView messageText =null;
	ProgressBar loadingProgressBar = null;
	UploadFromGalleryAdapter myListAdapter=null;
	private ImageFetcher tinyImageFetcher ;
	SQLiteCursorLoader queueloader = null;
    public ClearableEditText folderText =null;
    public String newfolderName;
    private boolean isPhoneFolder =false;
    private boolean isMyPhoneFolder=false;
    /**
     * Set by callUpload when the rationale is not shown after an earlier denial;
     * onRequestPermissionsResult uses it to decide when to show the settings dialog.
     */
    private boolean isNeverAskAgainPermission = false;
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Records that a permission request was already denied once; read and reset by callUpload and
     * onRequestPermissionsResult.
     */
    private boolean firstTimePermissionDeny = false;
    /**
     * Created in callOnCreate and reused by showSnackBar, which must not run before that.
     */
    private Dialog dialogForOpenSettings = null;
    public int deviceId = 101;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filelist_uploadfromgallery);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.choose_location);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0,0);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

		// Whatever "phonestate" holds, setup continues in callOnCreate.
		SharedPreferences settingz = getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
		String checkphonestate=settingz.getString("phonestate","");
		SharedPreferences.Editor editor = settingz.edit();

		if(checkphonestate.isEmpty()) {
			callOnCreate();
		}
		else {
			callOnCreate();
		}
	}

	/**
	 * Opens the dashboard; every caller shown here calls finish() right after, so this screen does
	 * not stay on the stack.
	 */
	private void gotoDashboard() {

		Intent mIntent = new Intent(UploadFromGalleryActivity.this,DashboardActivityNew.class);
		startActivity(mIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.newfolder_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	
	}

	/**
	 * The home arrow behaves like the back key; the create-folder item opens dialog 30 and then
	 * still falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onback();
				return true;

			case R.id.menu_createFolder:
				showDialogFromFragment(30);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	MyDialogFragment newFragment = null;

	/**
	 * Detaches any fragment found under the numeric tag, then shows a new MyDialogFragment for
	 * that id. The new dialog is always added under the tag "dialog", which is the tag
	 * removeDialog looks up. Exceptions such as a commit after state save are swallowed, and the
	 * field is cleared in finally so it keeps no reference.
	 */
	public void showDialogFromFragment(int dialog_id) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(dialog_id));

			if (prev != null) {
				ft.detach(prev);
			}

			newFragment = new MyDialogFragment(dialog_id, UploadFromGalleryActivity.this);
			newFragment.show(ft, "dialog");
		} catch (Exception e) {
		} finally {
			newFragment = null;
		}
	}
	
	/*********
	 * To remove dialog from this activity
	 ********/
	public void removeDialog() {
	  try {
		  // Only one dialog is tracked at a time because every dialog from showDialogFromFragment
		  // shares the "dialog" tag.
		  DialogFragment fragment = (DialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
		  if(fragment!=null)
		  fragment.dismiss();
	  }catch (Exception e){
	  }
	 
	}	

	/**
	 * Searches each device-list entry for any value equal to "/name/"; for "Dev_1" it matches a
	 * value "/Dev_1/" and returns that entry's "Name". If no entry matches, it returns the
	 * argument itself. Either result is URL-decoded, so "My%20Phone" becomes "My Phone". Decoding
	 * errors are printed and the undecoded text is returned.
	 */
	String getDriveNameFromDeviceList(String strSelectedDriveName) {
		ArrayList<Hashtable<String, String>>  deviceList=DeviceList.getDeviceList(getApplicationContext());
		String myDeviceName = null;
		if(deviceList != null && deviceList.size()>0){
			for (Iterator iterator = deviceList.iterator(); iterator
					.hasNext();) {
				Hashtable<String, String> hashtable = (Hashtable<String, String>) iterator
						.next();
				if(hashtable.containsValue("/"+strSelectedDriveName+"/")){
					myDeviceName=hashtable.get("Name");
					break;
				}

			}
		}
		if(myDeviceName != null){
			try {
			    myDeviceName=URLDecoder.decode(myDeviceName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return myDeviceName;
		}else{
			try{
				strSelectedDriveName = URLDecoder.decode(strSelectedDriveName, "UTF-8");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			return strSelectedDriveName;
		}
	}

	/*** myClickListener is an event listener.This listener will call when ever an item selected from Listview.**/
	final AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() 
	{
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
    	{

    		// Within onItemClick the adapter item is the cursor already moved to the tapped row.
    		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
    		if(cursor != null )
    		{				
    			String selectedName = cursor.getString(cursor.getColumnIndex("filename"));
				String selectedFileType = cursor.getString(cursor.getColumnIndex("filetype"));
				// Joins the current folder and the tapped name with exactly one slash: "/" +
				// "Docs" gives "/Docs", and "/a" + "Docs" gives "/a/Docs". A trailing slash is
				// then added, giving "/a/Docs/", which goToFilesScreen normalises again.
				String selectedDrivePath =strSelectedDrivePath.endsWith("/")?strSelectedDrivePath+selectedName : strSelectedDrivePath+"/"+selectedName;
				String deviceType = cursor.getString(cursor.getColumnIndex("devicetype"));
				if(deviceType == null)
					deviceType = "";

				if(!selectedDrivePath.endsWith("/"))
				{
					selectedDrivePath = selectedDrivePath + "/";
				}

    			isBackPressed=false;
    			
    			// Only folders (filetype "0") navigate; tapping a file row does nothing.
    			if(selectedFileType.equals("0") )//If selected item is a folder then will enter into next level of the IDrive(Folder hierarachy)
    			{
    				fromBack=false;

					if (Utility.isOnline(getApplicationContext()))
					{
						// Folders whose devicetype names a phone, tablet or social source cannot
						// be opened as destinations; the match is case-insensitive, and any type
						// containing "FACEBOOK" is also refused.
						if(!(deviceType.equalsIgnoreCase("android") ||
								deviceType.equalsIgnoreCase("iphone") ||
								deviceType.equalsIgnoreCase("ipad") ||
								deviceType.equalsIgnoreCase("ipod touch") ||
								deviceType.equalsIgnoreCase("WindowsPhone") ||
								deviceType.equalsIgnoreCase("INSTAGRAM") ||
								deviceType.equalsIgnoreCase("FACEBOOK") ||
								deviceType.contains("FACEBOOK")))
						{
							goToFilesScreen(selectedName,selectedDrivePath);//Call to goToFilesScreen() to enter into the clicked File folder path
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.CANNOT_UPLOAD_DEVICEFOLDER_MESSAGE, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext())
								, Toast.LENGTH_SHORT).show();
					}

    			}
    		}

    	}
	};
	
	/*****
	 * goToFilesScreen opens the given folder and reloads its contents.
	 ********/
	
	public void goToFilesScreen(String strSelectedDriveName,String strSelectedDrivePath)
	{
		// Empties the list and shows the loading state at once so old rows are not seen while the
		// new folder loads.
		myListAdapter.changeCursor(null);
		messageText.setText(R.string.MESG_LOADING);
		messageText.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.VISIBLE);
		
		/** Check whether the path is inside a Photos, Videos, Apps, Music or Other Files folder **/

		FileInfoDB fileInfo = new FileInfoDB(getApplicationContext());

		// Re-derived for every navigation; it stays false unless the path contains one of the five
		// category segments and its prefix is a phone folder.
		isRootPhoneFolder = false;

		/*** The below code is to check whether the selected drive is a phone folder and if root of phone folders *********/
		if(strSelectedDrivePath.indexOf("/Photos/") != -1|| strSelectedDrivePath.indexOf("/Videos/")!= -1 ||
				strSelectedDrivePath.indexOf("/Apps/")!= -1 || strSelectedDrivePath.indexOf("/Music/")!= -1
				|| strSelectedDrivePath.indexOf("/Other Files/")!= -1)
		{
			try
			{
				String rootPhonePathToCheck = "";
				if(strSelectedDrivePath.indexOf("/Photos/") != -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Photos"));
				}
				else if(strSelectedDrivePath.indexOf("/Videos/")!= -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Videos"));
				}
				else if(strSelectedDrivePath.indexOf("/Apps/")!= -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Apps"));
				}else if(strSelectedDrivePath.indexOf("/Music/")!= -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Music"));
				}else if(strSelectedDrivePath.indexOf("/Other Files/") != -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Other Files"));
				}

				isRootPhoneFolder = fileInfo.isPhoneFolder(rootPhonePathToCheck);

			}catch(Exception e)
			{
				e.printStackTrace();
				isRootPhoneFolder = false;
			}
		}

		try
		{
			/*** The below code is to check whether the selected drive is a phone folder *********/

			isPhoneFolder = fileInfo.isPhoneFolder(strSelectedDrivePath);

			/*** If it is phone folder check whether My Phone folder *********/
			if(isPhoneFolder)
			{
				isMyPhoneFolder = fileInfo.isMyPhoneFolder(strSelectedDrivePath);
			}
			else
			{
				isMyPhoneFolder = isPhoneFolder;
			}
		}
		catch(Exception e)
		{
		}

		// For category paths that are not under a root phone folder, the new path is stored and
		// normalised first, so the root test below cuts the prefix from the new value rather than
		// the previous one.
		if(/** for (Photos,Videos,Apps,Music and Other Files folders **/(!isRootPhoneFolder)&&((strSelectedDrivePath.indexOf("/Photos/") != -1 )|| strSelectedDrivePath.indexOf("/Videos/") != -1
				|| strSelectedDrivePath.indexOf("/Apps/")!= -1 || strSelectedDrivePath.indexOf("/Music/")!= -1
				|| strSelectedDrivePath.indexOf("/Other Files/") != -1))
		{

			this.strSelectedDrivePath=strSelectedDrivePath;
			this.strSelectedDriveName=strSelectedDriveName;
			
	        if (strSelectedDrivePath == null||strSelectedDrivePath.equalsIgnoreCase(""))
	        	this.strSelectedDrivePath="/";
	        
	        if (this.strSelectedDriveName == null||this.strSelectedDriveName.equalsIgnoreCase(""))
	        	this.strSelectedDriveName="IDrive";
	        
			// Removes one trailing slash unless the path is just "/": "/a/Docs/" becomes
			// "/a/Docs". This is the form the referencefolder queries compare against.
			if((this.strSelectedDrivePath.length() > 1) && (this.strSelectedDrivePath.endsWith("/")))
	        	this.strSelectedDrivePath=this.strSelectedDrivePath.substring(0, this.strSelectedDrivePath.lastIndexOf("/"));

			try
			{
				String rootPhonePathToCheck = "";
				if(strSelectedDrivePath.indexOf("/Photos/") != -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Photos"));
				}
				else if(strSelectedDrivePath.indexOf("/Videos/") != -1 )
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Videos"));
				}
				else if(strSelectedDrivePath.indexOf("/Apps/")!= -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Apps"));
				}
				else if(strSelectedDrivePath.indexOf("/Music/")!= -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Music"));
				}
				else if(strSelectedDrivePath.indexOf("/Other Files/") != -1)
				{
					rootPhonePathToCheck = this.strSelectedDrivePath.substring(0,strSelectedDrivePath.indexOf("Other Files"));
				}
				isRootPhoneFolder = fileInfo.isPhoneFolder(rootPhonePathToCheck);

			}catch(Exception e)
			{
				e.printStackTrace();
				isRootPhoneFolder = false;
			}
		}
	
		// Stored and normalised for every path, whatever the branches above did: an empty path
		// becomes "/" and an empty name becomes "IDrive".
		this.strSelectedDrivePath=strSelectedDrivePath;
		this.strSelectedDriveName=strSelectedDriveName;
		
	    if (strSelectedDrivePath == null||strSelectedDrivePath.equalsIgnoreCase(""))
	    	this.strSelectedDrivePath="/";
	    
	    if (this.strSelectedDriveName == null||this.strSelectedDriveName.equalsIgnoreCase(""))
	    	this.strSelectedDriveName="IDrive";
	    
		if((this.strSelectedDrivePath.length() > 1) && (this.strSelectedDrivePath.endsWith("/")))
	    	this.strSelectedDrivePath=this.strSelectedDrivePath.substring(0, this.strSelectedDrivePath.lastIndexOf("/"));
		
		// The breadcrumb label depends on the folder kind. Under a root phone folder of this phone
		// the folder name is used; elsewhere under this phone it is the default phone name; for
		// another phone it is the name from the device list; otherwise it is the folder name. The
		// root "/" always shows the home label, and during back navigation nothing is appended
		// because onback has already trimmed the breadcrumb.
		if(isPhoneFolder && isMyPhoneFolder)
		{
			//If Phone Device Root Folder
			if(isRootPhoneFolder )
			{
				if((!(this.strSelectedDrivePath.equals("/"))) && (!(this.strSelectedDrivePath.equals(""))) )
				{
					if(pathToDisplay == null){
						pathToDisplay = "";
					}
					if (!fromBack) {
							pathToDisplay =pathToDisplay + "/"+ Utility.truncateText(Utility.truncateText(this.strSelectedDriveName));
					}
					filePathView.setText(pathToDisplay);
				}
				else
				{
					//If other path
					filePathView.setText(R.string.home);
				}
			}
			else
			{
				//If other path
				if((!(this.strSelectedDrivePath.equals("/"))) && (!(this.strSelectedDrivePath.equals(""))) )
				{

					if(pathToDisplay == null){
						pathToDisplay = "";
					}
					if (!fromBack) {
							pathToDisplay =pathToDisplay + "/"+ Utility.truncateText(Utility.truncateText(getResources().getString(R.string.DEFAULT_PHONE_NAME)));
					}
					filePathView.setText(pathToDisplay);
				}
				else
				{
					//If other path
					filePathView.setText(R.string.home);
				}
			}
		}
		//Other Phone
		else if(isPhoneFolder && !isMyPhoneFolder)
		{
			if((!(this.strSelectedDrivePath.equals("/"))) && (!(this.strSelectedDrivePath.equals(""))) )
			{
				if(pathToDisplay == null){
					pathToDisplay = "";
				}
		
				if (!fromBack) {
						pathToDisplay =pathToDisplay + "/"+ Utility.truncateText(Utility.getPhoneName(this.strSelectedDriveName, DeviceList.getDeviceList(getApplicationContext())));
				}
				filePathView.setText(pathToDisplay);
			}
			else
			{
				//If other path
				filePathView.setText(R.string.home);
			}
		}
		else
		{
			//If other path

			if((!(this.strSelectedDrivePath.equals("/"))) && (!(this.strSelectedDrivePath.equals(""))) )
			{
				if(pathToDisplay == null){
					pathToDisplay = "";
				}
				if (!fromBack) {
					pathToDisplay =pathToDisplay + "/" + Utility.truncateText(Utility.truncateText(this.strSelectedDriveName));
				}
				filePathView.setText(pathToDisplay);
			}
			else
			{
				//If other path
				filePathView.setText(R.string.home);
			}
		}

		// The loader id is handed to SQLiteCursorLoader in onCreateLoader: forward navigation uses
		// 1 and back navigation uses 0.
		if(!fromBack){
			refreshLoader("",1);
		}else{
			refreshLoader("",0);
		}

		// Rebuilds the options menu for the new folder.
		invalidateOptionsMenu();
	}

	/**
	 * The refreshLoader will refresh loader with given loaderId
	 */
	public boolean refreshLoader(String requestFrom, int loaderId) {

		// restartLoader discards any running load with this id and calls onCreateLoader, which
		// reads strSelectedDrivePath at that moment, so callers must set the path first. The
		// result is always true.
		getSupportLoaderManager().restartLoader(loaderId, null, this);

		if (myListAdapter.isEmpty()) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(R.string.MESG_LOADING);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/** The following query will return both the fileInfo and downloadInfo table records **/
	public String getQuery(String referenceFolder) {

		String strQuery = null;
		// sqlEscapeString quotes the folder and doubles any quote in it, so "/O'Neil" becomes
		// '/O''Neil'.
		String selection = "fileinfo.referencefolder="
				+ DatabaseUtils.sqlEscapeString(referenceFolder);

		// The LEFT JOIN keeps every fileinfo row of the folder even without a matching
		// downloadinfo row (same folder and file name); downloadfilestatus is then null.
		strQuery = "SELECT "
				+ "fileinfo._id,"
				+ "downloadinfo.downloadfilestatus,"
				+ "fileinfo.filename,"
				+ "fileinfo.contentlength,"
				+ "fileinfo.lastmodifieddate,"
				+ "fileinfo.savedate,"
				+ "fileinfo.filetype,"
				+ "fileinfo.hasthumbnail,"
				+ "fileinfo.version,"
				+ "fileinfo.referencefolder,"
				+ "fileinfo.devicetype,"
				+ "fileinfo.version,"
				+ "fileinfo.isdevice,"
				+ "fileinfo.isshortcut"

				+ " FROM "
				+ "fileinfo"
				+ " LEFT JOIN "
				+ "downloadinfo"
				+ " ON "
				+ "downloadinfo.referencefolder"
				+ " = "
				+ "fileinfo.referencefolder"
				+ " AND "
				+ "downloadinfo.filename"
				+ " = "
				+ "fileinfo.filename"
				+ " WHERE "+ selection
				+ " ORDER BY "
				+ getDefaultSort();

		return strQuery;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is routed to onback and reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onback();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves one level up. It trims the last breadcrumb segment unless at "/", so "/Home/Docs/2020"
	 * becomes "/Home/Docs"; a null breadcrumb is ignored by the empty catch. It returns true in
	 * every case, so the key event is always consumed.
	 */
	private boolean onback() {
		try{
			if(!strSelectedDrivePath.equals("/")){
				pathToDisplay = pathToDisplay.substring(0,pathToDisplay.lastIndexOf("/"));
			}
		}catch(Exception e){
		}

		fromBack = true;
		isBackPressed=true;
        
    	// The parent is found by cutting the path at the last occurrence of the folder name. For
    	// "/a/Docs" with name "Docs", the path becomes "/a/Docs/" and is then cut to "/a/". A
    	// result of "/" or "" means the root, with an empty name.
    	if(!strSelectedDrivePath.equalsIgnoreCase(strStartedDrivePath))
    	{
    		if(!strSelectedDrivePath.endsWith("/"))
    			strSelectedDrivePath=strSelectedDrivePath+"/";

    		// The default phone name is only a display label, so the real folder name model_ID is
    		// rebuilt before lastIndexOf searches the path for it.
    		if(strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME)))
        	{
        		strSelectedDriveName=strDeviceName+"_"+strDeviceID;
        	}
    		strSelectedDrivePath=strSelectedDrivePath.substring(0,strSelectedDrivePath.lastIndexOf(strSelectedDriveName));
        	
    		if(strSelectedDrivePath.equalsIgnoreCase("/")||strSelectedDrivePath.equalsIgnoreCase(""))
        	{
        		strSelectedDrivePath="/";
        		strSelectedDriveName="";
        	}
    		else
    		{
    			// For "/a/" the parent path is "/a" and the new name is "a"; goToFilesScreen then
    			// stores the path as "/a".
    			String parentPath=strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
    			strSelectedDriveName=parentPath;
    			strSelectedDriveName=parentPath.substring(parentPath.lastIndexOf("/")+1,strSelectedDriveName.length());
    		}
    		goToFilesScreen(strSelectedDriveName,strSelectedDrivePath);
    		return true;
    	}
    	else
    	{
    		// Back from the starting folder leaves the picker for the dashboard.
    		gotoDashboard();
    		finish();
    		return true;
    	}
	}

    @Override
    protected void onDestroy() {
    	// Exceptions thrown during superclass teardown are printed and not rethrown.
    	try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Upload stays disabled until onLoadFinished runs, so a destination is never used before its
	 * listing is shown.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		uploadButton.setEnabled(false);
		
		FileInfoDB fileInfoDB = new FileInfoDB(getApplicationContext());
		SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String deviceServerid = pref.getString("device_id_byserver", "");
		String selection = "fileinfo.referencefolder="
				+ DatabaseUtils.sqlEscapeString(strSelectedDrivePath);
		String sortOrder = getDefaultSort();
		// The loader is kept in a field so onLoadFinished can read its result string and folder
		// creation can force a reload.
		queueloader = new SQLiteCursorLoader(getApplicationContext(), fileInfoDB,
				getQuery(strSelectedDrivePath), null, strSelectedDrivePath, id, selection, sortOrder, deviceServerid);
		return queueloader;
	}

	/**
	 * Sorts the current device first, then device folders, then filetype ascending (folders "0"
	 * before files "1"), then the name ignoring case.
	 */
	private String getDefaultSort(){
		return "fileinfo.iscurrentdevice DESC ,"+
				"fileinfo.isdevice DESC ,"+
				"fileinfo.filetype ,"+
				"fileinfo.filename COLLATE NOCASE" ;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		try{
			// The loader's status text decides the messages below; it stays empty when no loader
			// has been created.
			String strResult = "";
			if(queueloader != null) {
				strResult = queueloader.getResult();
			}

			if (cursor != null) {
				myListAdapter.swapCursor(cursor);
			}

			// Re-enabled after every load; only the device_folder_deleted result disables it
			// again.
			uploadButton.setEnabled(true);

			messageText.setText("");
			messageText.setVisibility(View.GONE);
			loadingProgressBar.setVisibility(View.INVISIBLE);

			// A successful load with no rows shows the no-files text in place of the list.
			if (strResult.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() <= 0) {

				loadingProgressBar.setVisibility(View.INVISIBLE);
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(R.string.no_files);
			}
			else if (strResult.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() > 0)
			{
				loadingProgressBar.setVisibility(View.INVISIBLE);

				messageText.setText("");
				messageText.setVisibility(View.GONE);
			}

			// Account failures (bad credentials, cancelled, blocked, not configured,
			// authentication failed) wipe local data through Utility.deleteAlldata and show a
			// toast. An invalid server address only starts a background address lookup.
			// Maintenance and connection errors only show a toast, and the no-internet message is
			// shown in place of the list.
			if (strResult.equalsIgnoreCase("invalid username or password")
					|| strResult.equalsIgnoreCase("INVALID PASSWORD")) {

				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

			} else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {

				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));

			} else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {

				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.account_blocked));
			} else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
			} else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.accountnotyetconfigured));

			} else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else if (strResult.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getApplicationContext()))) {

				messageText.setVisibility(View.VISIBLE);
				messageText.setText(Utility.getNoInternetErrorMessage(getApplicationContext()));
				loadingProgressBar.setVisibility(View.INVISIBLE);
			}

			// Checked on its own after the chain above. It shows the deleted-device toast, shows
			// the empty text when there are no rows, and leaves upload disabled.
			if (strResult.equalsIgnoreCase(getResources().getString(R.string.device_folder_deleted))) {

				AppLogger.log(UploadFromGalleryActivity.this, TAG + "INVALID DEVICE ID");

				loadingProgressBar.setVisibility(View.INVISIBLE);

				if (cursor != null && cursor.getCount() <= 0) {

					messageText.setVisibility(View.VISIBLE);
					messageText.setText(R.string.no_files);
				}

				Utility.showToast(getApplicationContext(), getResources().getString(R.string.device_folder_deleted));

				uploadButton.setEnabled(false);
			}

			invalidateOptionsMenu();
		}
		catch(Exception ex){
            ex.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	/**
	 * Runs CreateBucketDedupClass.createBucketDedup in the background, then restarts loader 0 on
	 * completion so the listing reflects the result.
	 */
	private class BucketCreationResponse extends AsyncTask<Void,Void,String>{

		String strResult="";
		@Override
		protected String doInBackground(Void... params) {

			CreateBucketDedupClass obj=new CreateBucketDedupClass();

			strResult= obj.createBucketDedup(UploadFromGalleryActivity.this,false);

			return strResult;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			refreshLoader("",0);
		}
	}

	/**
	 * Assigned in createNewFolder before the task starts; folderInterface reads its result and new
	 * name, so the callback depends on that order.
	 */
	private FolderTask folderTask;
	/*********
	 * Handles the result of the folder creation task
	 ********/
	FolderInterface folderInterface = new FolderInterface(){

		@Override
		public void onTaskFolderCompleted() {
			// Dismisses progress dialog 65 opened by showProgressForFolderTask, since both use the
			// shared "dialog" tag.
			removeDialog();   // will remove the progress display
			String strResult = folderTask.getResult();		

			if(strResult.equalsIgnoreCase("SUCCESS")){

				// Positional row for Utility.insertDataToFileInfoForNewFolder. The current folder
				// goes at index 2, today's date at 3 and 5, the new folder name at 8 and 10, and
				// the server device ID at 16. Order matters because the values are read by index.
				ArrayList<String> data=new ArrayList<String>();
				data.add(0,"N");
				data.add(1,"noname");
				data.add(2,strSelectedDrivePath);
				data.add(3, Utility.now("yyyy-MM-dd"));
				data.add(4,"0");
				data.add(5, Utility.now("yyyy-MM-dd"));
				data.add(6,"0");
				data.add(7,"0");
				data.add(8,folderTask.getNewFolderName());
				data.add(9,"0");
				data.add(10, folderTask.getNewFolderName());
				data.add(11,"0");
				data.add(12,"0");
				data.add(13,"0");
				data.add(14,"0");
				data.add(15,"0");
				SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String deviceServerid = pref.getString("device_id_byserver", "");
				data.add(16,deviceServerid);

				Utility.insertDataToFileInfoForNewFolder(data, getApplicationContext(), false);

				// Reloads at once so the new folder row inserted above appears without navigating.
				if(queueloader != null) {
					queueloader.forceLoad();
				}
				
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.SUCCESS_CREATE_FOLDER));
			}else{
				
				if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
					Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
				} else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
					Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
				}else if(strResult.equalsIgnoreCase("ERROR")){
				}
				else if(strResult.equalsIgnoreCase("INVALID DEVICE ID"))
				{
					Utility.showToast(getApplicationContext(), getResources().getString(R.string.device_folder_deleted));
				}
				else{

					// Any other result text is shown to the user unchanged.
					Utility.showToast(getApplicationContext(), strResult);
					
				}
			}
		}

		@Override
		public void showProgressForFolderTask() {
			// To bring the progress during execution.
			showDialogFromFragment(65);
		}
	};

	/**
	 * Validates the entered folder name before creating the folder
	 */
	public void checkBeforeFolderTaskCall()
	{
		// folderText must be assigned before this call: createNewFolder clears it to null after
		// reading it.
		if(TextUtils.isEmpty(folderText.getText().toString())){
			Toast.makeText(getApplicationContext(), R.string.ERROR_CREATE_FOLDER_EMPTY, Toast.LENGTH_SHORT).show();
		}else {
			createNewFolder();
		}
	}

	/**
	 * Hides the keyboard, reads and trims the name, clears the field and dialog, then validates. A
	 * blank name, restricted characters or a folder already present locally each end with a toast;
	 * otherwise FolderTask creates the folder with the current path and name.
	 */
	private void createNewFolder() {
		if (Utility.isOnline(getApplicationContext())) {

			/** Hiding the Keyboard **/
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							folderText.getApplicationWindowToken(), 0);

			newfolderName = folderText.getText().toString().trim();
			folderText.setText("");
			folderText = null;
			removeDialog();

			if (!newfolderName.trim().equals("")
					&& newfolderName.trim().length() > 0) {

				/***
				 * Reject restricted special characters in the new folder name
				 ********/
				if (Utility.checkSpecialCharacters(newfolderName)) {

					// Fixed message text listing the rejected characters.
					Toast.makeText(getApplicationContext(), "2131755159 < > ` / ? | : * \" .",
							Toast.LENGTH_SHORT).show();
				} else {

					FileInfoDB fileInfodb = new FileInfoDB(
							getApplicationContext());// Create object for FileInfoDB with the passing the context value

					if (!fileInfodb.isDirectoryPresent(strSelectedDrivePath,newfolderName)) {

						// Also removes managed dialog 2 through the Activity method with an int
						// id, as opposed to the fragment-based removeDialog().
						removeDialog(2);
						folderTask = new FolderTask(getApplicationContext(),folderInterface, false);

						// On API 14 and above the task runs on the pool executor of the project's
						// AsyncTask class; below that it uses execute.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) // Will check the Android
						// os is equal to
						// (14) or higher then
						// 14
						{
							folderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath, newfolderName);
							// means,multi threading needs to enabled here
						} else {
							folderTask.execute(strSelectedDrivePath, newfolderName);
						}

					} else {

						Utility.showToast(getApplicationContext(),getResources().getString(R.string.ERROR_FILE_NAME_EXISTS));

					}
				}

			} else {
				Toast.makeText(getApplicationContext(),R.string.ERROR_CREATE_FOLDER_EMPTY, Toast.LENGTH_SHORT).show();
			}

		} else {
			Utility.showToast(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()));
		}
	}

	/**
	 * Dialog 1 is shown, the upload rows are written off the main thread, and then the dialog is
	 * dismissed, the upload job is enqueued and the screen is closed.
	 */
	public class AddToUploadFromGallery extends AsyncTask<String, Void, Void> {
		Activity activity;
		ArrayList<String> listImgPath;
		String destPath;

		public AddToUploadFromGallery(Activity activity, ArrayList<String> listImgPath, String destPath) {
			super();
			this.activity = activity;
			this.listImgPath = listImgPath;
			this.destPath = destPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// An IllegalStateException, such as showing a dialog after state save, is ignored
				// so the task still runs.
				showDialogFromFragment(1);
			} catch (IllegalStateException e) {

			}
		}

		@Override
		protected Void doInBackground(String... sUrl) {

			addToOtherFiles(listImgPath, destPath, activity);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			removeDialog();


			// The upload job is enqueued with job id 99002 only after doInBackground has inserted
			// every row.
			Intent intent =new Intent(getApplicationContext(),GalleryFileUploadJobIntentService.class);
			GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(),intent,99002);
			Toast.makeText(getApplicationContext(),activity.getResources().getString(R.string.UPLOAD_TABACTIVITY_INPROGRESS),Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/*
	 * This method saves the details of the selected files in the selective upload table and the file info table
	 */
	private static void addToOtherFiles(ArrayList<String> listImgPath, String destPath, Activity activity)
	{

		try
		{
			Hashtable<String, String> photoHashtable = null;
			Hashtable<String, String> videoHashtable = null;
			// Media ID tables are loaded only for accounts that are not newly created, which is
			// the only case that uses them.
			if(!Utility.isAccountCreatedNewely(activity.getApplicationContext()))
			{
				photoHashtable = UtilityBackupAll.getCursorForPhotos_id(activity.getApplicationContext());
				videoHashtable = UtilityBackupAll.getCursorForVideos_id(activity.getApplicationContext());
			}
			SharedPreferences pref = activity.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
	        String deviceServerid = pref.getString("device_id_byserver", "");
	        for(int i = 0; i<listImgPath.size(); i++ )
			{
				
				String imgPath = listImgPath.get(i);
				
				// Null entries are skipped and the rest are processed.
				if(imgPath == null)
					continue;
				
				String md5sum = "";
				Uri path = Uri.fromFile(new File(imgPath));
				
				// The file name is the text after the last slash: "/sdcard/DCIM/a.jpg" gives
				// "a.jpg".
				String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1);
				String mimeType = Utility.getMimeTypeFromExtension(imgName);
				String size = Utility.getFileSize(imgPath);
				String isPhoto = "";
				int orientation = Utility.rotationForImage(activity.getApplicationContext(), path);
					
				if(mimeType == null)
					mimeType = "";
				
				// Images and videos get an MD5 through GetMd5FromThumbnail, using their media ID,
				// unless the account is newly created; then the size string is used instead. A
				// failed MD5 becomes an empty string. Both kinds are marked as having a thumbnail.
				if (mimeType.indexOf("image")!=-1)
				{
					isPhoto = "Y";
					if(!Utility.isAccountCreatedNewely(activity.getApplicationContext()))
					{
						try
						{
							md5sum = GetMd5FromThumbnail.getMD5(activity.getApplicationContext(),imgPath,photoHashtable.get(imgPath), Utility.getMimeTypeFromExtension(imgPath));
						}
						catch(Exception e)
						{
							md5sum = "";
							e.printStackTrace();
						}
					}
					else
					{
						md5sum = size;
					}

				}	
				else if (mimeType.indexOf("video")!=-1)
				{
					isPhoto = "Y";
					if(!Utility.isAccountCreatedNewely(activity.getApplicationContext()))
					{
						try
						{
							md5sum = GetMd5FromThumbnail.getMD5(activity.getApplicationContext(),imgPath,videoHashtable.get(imgPath), Utility.getMimeTypeFromExtension(imgPath));
						}
						catch(Exception e)
						{
							md5sum = "";
							e.printStackTrace();
						}
					}
					else
					{
						md5sum = size;
					}	
				}	
				else if (mimeType.indexOf("audio")!=-1)
				{
					isPhoto = "N";
					md5sum = size;
				}
				else if (mimeType.indexOf("package")!=-1)
				{
					isPhoto = "N";
					md5sum = size;
				}
				else
				{
					isPhoto = "N";
					// Other files use the hashCode of last-modified text + size + name; with size
					// "42" and name "a.txt" the hashed string ends in "42a.txt".
					String lastModifiedTime = Utility.getFileLMD(imgPath);
					md5sum = String.valueOf((lastModifiedTime+size+imgName).hashCode());
					
				}
				
				// The selective-upload row sets uploadstatus to "0"; uploadlocation, isphoto and
				// uploadfilemime are fixed values for every file.
				ContentValues values = new ContentValues();
				values.put("uploadfilename", imgName);
				values.put("uploadfilepath", imgPath);
				values.put("uploaddestpath", destPath);
				values.put("uploadfileornt", orientation+"");
				values.put("uploadfilesize", size);
				String lastModDate = Utility.getFileLMD(imgPath);
				values.put("uploaddatetime", lastModDate);
				values.put("uploadfilemd5",md5sum);
				values.put("uploadlocation", "x");
				values.put("isphoto", "0");
				values.put("uploadfilemime", "1");
				values.put("uploadstatus", "0");

				activity.getApplicationContext().getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, values);


				// Positional fileinfo row for Utility.insertDataToFileInfo. The name goes at 0 and
				// 12, size at 2, destination at 3, last-modified date at 5, 14 and 15, the
				// thumbnail flag at 8, device ID at 16, checksum at 17 and local path at 19.
				ArrayList<String>data=new ArrayList<String>();
				data.add(0,imgName);
				data.add(1,"1");
				data.add(2,size);
				data.add(3,destPath);
				data.add(4,"1");
				data.add(5,lastModDate);
				data.add(6, Utility.now("yyyy-MM-dd"));
				data.add(7,"0");
				data.add(8,isPhoto);//has thumbnail
				data.add(9,"0");
				data.add(10,"0");
				data.add(11,"folder");
				data.add(12,imgName);
				data.add(13,"noname");
				data.add(14,lastModDate);
				data.add(15,lastModDate);

				data.add(16, deviceServerid);
				data.add(17, md5sum);
				data.add(18, "new");
				data.add(19, imgPath);
				Utility.insertDataToFileInfo(data, activity.getApplicationContext());
			}
			
		}
		catch(Exception ex)
		{
			
		}
		
	}

	/**
	 * Routes a chosen list of paths through the same permission-checked upload as the upload
	 * button.
	 */
	public void uploadDuplicateFiles(ArrayList<String> selectedDuplicatePaths)
	{
		callUpload(selectedDuplicatePaths);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the saved username and password and calls HttpUtils.getServerAddress on a new thread,
	 * off the main thread; nothing here waits for or reads its result.
	 */
	private void getServerThreadCall()
	{
		Runnable serverThread = new Runnable() {
			@Override
			public void run() {

				SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String username = pref.getString("username", "");
				String password = pref.getString("password", "");
				HttpUtils.getServerAddress(username, password, getApplicationContext(), false);
			}
		};
		Thread getServerThread = new Thread(serverThread);
		getServerThread.start();
	}

	/**
	 * Every branch ends in uploadWithCheck, which runs upload at once when both storage
	 * permissions are held and otherwise requests them. The branches only set the flags read by
	 * onRequestPermissionsResult. When the rationale state and firstTimePermissionDeny disagree in
	 * the direction of a denial, the state is recorded as "never ask again".
	 */
	private void callUpload(final ArrayList<String> uploadPathArraylist) {
		if(!PermissionUtils.hasSelfPermissions(this, storagePermissions)){
			if(PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions) && firstTimePermissionDeny) {
				UploadFromGalleryActivityPermissionsDispatcher.uploadWithCheck(this, uploadPathArraylist);
			}else if(!PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions) && !firstTimePermissionDeny) {
				firstTimePermissionDeny = false;
				UploadFromGalleryActivityPermissionsDispatcher.uploadWithCheck(this, uploadPathArraylist);
			}else{
				firstTimePermissionDeny = false;
				isNeverAskAgainPermission = true;
				UploadFromGalleryActivityPermissionsDispatcher.uploadWithCheck(this, uploadPathArraylist);
			}
		}else{
			UploadFromGalleryActivityPermissionsDispatcher.uploadWithCheck(this, uploadPathArraylist);
		}
	}

	/**
	 * Runs only with storage permissions granted. An empty path list starts nothing, and the
	 * upload destination is the folder listed at the time of the call.
	 */
	@NeedsPermission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void upload(final ArrayList<String> uploadPathArraylist) {
		SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String dedup = settings.getString("dedup", "no");

		// With "dedup" set to "yes", face downloads are also started alongside the upload.
		if ((!(dedup.isEmpty())) && (dedup.equalsIgnoreCase("yes"))) {
			callFaceDownloadTask();
		}

		if (uploadPathArraylist.size() > 0) {
			new AddToUploadFromGallery(UploadFromGalleryActivity.this, uploadPathArraylist, strSelectedDrivePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	/**
	 * Shows a dialog that sends the user to this app's system settings; it returns early if the
	 * dialog is already showing, so repeated denials do not stack dialogs.
	 */
	private void showSnackBar() {
		if (dialogForOpenSettings.isShowing()) return;
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView titleTextView = dialogForOpenSettings.findViewById(R.id.textView);
		titleTextView.setText(R.string.permission_deny_storage_rationale);

		Button openSettingsButton = dialogForOpenSettings.findViewById(R.id.button);
		openSettingsButton.setText(R.string.open_settings);
		openSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogForOpenSettings.dismiss();
				Utility.startInstalledAppDetailsActivity(UploadFromGalleryActivity.this);
			}
		});
		dialogForOpenSettings.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When granted, the dispatcher runs the pending upload and callOnCreate rebuilds the
		// screen state and loader. On denial, the rationale state and the two flags choose the
		// branch. The settings dialog appears only when no rationale will be shown,
		// never-ask-again is set and this is not the first denial. The remaining denial branches
		// mark the first denial and pass the result to the dispatcher.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			UploadFromGalleryActivityPermissionsDispatcher.onRequestPermissionsResult(UploadFromGalleryActivity.this, requestCode, grantResults);
			callOnCreate();
		} else if (!(PermissionUtils.shouldShowRequestPermissionRationale(UploadFromGalleryActivity.this, storagePermissions))
				&& !(isNeverAskAgainPermission) && !(firstTimePermissionDeny)) {
			firstTimePermissionDeny = true;
			UploadFromGalleryActivityPermissionsDispatcher.onRequestPermissionsResult(UploadFromGalleryActivity.this, requestCode, grantResults);
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(UploadFromGalleryActivity.this, storagePermissions)
				&& !(isNeverAskAgainPermission)) {
			firstTimePermissionDeny = true;
			UploadFromGalleryActivityPermissionsDispatcher.onRequestPermissionsResult(UploadFromGalleryActivity.this, requestCode, grantResults);
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(UploadFromGalleryActivity.this, storagePermissions)
				&& isNeverAskAgainPermission) {
			firstTimePermissionDeny = true;
			UploadFromGalleryActivityPermissionsDispatcher.onRequestPermissionsResult(UploadFromGalleryActivity.this, requestCode, grantResults);
		} else if (!(PermissionUtils.shouldShowRequestPermissionRationale(UploadFromGalleryActivity.this, storagePermissions))
				&& isNeverAskAgainPermission) {
			if (!firstTimePermissionDeny) {
				showSnackBar();
			} else {
				isNeverAskAgainPermission = false;
				UploadFromGalleryActivityPermissionsDispatcher.onRequestPermissionsResult(UploadFromGalleryActivity.this, requestCode, grantResults);
			}
		}
	}

	/**
	 * May run again after a permission grant, so every view reference, listener, adapter and start
	 * folder is set up anew each time.
	 */
	private void callOnCreate() {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(),"thumbs");
		
		// Set memory cache to 10% of app memory
		cacheParams.setMemCacheSizePercent(getApplicationContext(),0.10f);
		
		tinyImageFetcher = new ImageFetcher(getApplicationContext(), 50);
		tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
		tinyImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		tinyImageFetcher.setImageFadeIn(true);
		
		strDeviceID = Utility.getDeviceID(getApplicationContext());
		strDeviceName = android.os.Build.MODEL;
		
		// The three extras come from the launching screen; the upload button needs the path list
		// to be present.
		uploadPathArraylist = getIntent().getStringArrayListExtra("uploadPathsArraylist");
		dateTakenList = (HashMap<String, String>) getIntent().getSerializableExtra("datetakenlist");
		locationsList = (HashMap<String, String>) getIntent().getSerializableExtra("locationslist");

		listView = findViewById(R.id.mylistview);
		filePathView = findViewById(R.id.filepath);
		bottomLayout = findViewById(R.id.id_bottom_bar);
		uploadButton = findViewById(R.id.id_upload);
		cancelButton = findViewById(R.id.id_cancel);
		messageText = findViewById(R.id.empty);
		loadingProgressBar = findViewById(R.id.title_progress_bar);
		settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		
		filePathView.setSelected(true);

		messageText.setText(R.string.MESG_LOADING);
		messageText.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.VISIBLE);

		dialogForOpenSettings = new Dialog(this);

		bottomLayout.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(myClickListener);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		invalidateOptionsMenu();

		/*********** to check is dedup enabled or not **********/
		String deDupCheck = settings.getString("dedup","no");
		String deviceNAme = settings.getString("current_device","");
		

		// With "dedup" set to "yes", browsing starts in "/" + current_device and the breadcrumb
		// shows the default phone name; otherwise it starts at "/" labelled home.
		if ((!(deDupCheck.isEmpty()))&&(deDupCheck.equalsIgnoreCase("yes")))
		{
			strSelectedDrivePath = "/"+deviceNAme;
			strSelectedDriveName = deviceNAme;
			
			pathToDisplay="/"+getResources().getString(R.string.DEFAULT_PHONE_NAME);
			filePathView.setText(pathToDisplay);

		}
		else
		{
			strSelectedDrivePath ="/";
			strSelectedDriveName = "IDrive";
			
			filePathView.setText(R.string.home);
		}
		
		// The starting folder is saved so onback knows where to stop.
		strStartedDrivePath=strSelectedDrivePath;
		strSearchRoot=strSelectedDrivePath;
		strRootPhotoPath=strSelectedDrivePath;	
		
		
        if(!(strSelectedDriveName.equals(""))){
        	
			try
			{
				// A name containing this device's ID and model is replaced by "My Device Backup"
				// and marks isMyPhone. Any name containing the ID is then resolved through the
				// device list. Exceptions here, such as indexOf with a null ID, leave the name as
				// it was.
				if(strSelectedDriveName.indexOf(strDeviceID)!=-1)
				{
					if(strSelectedDriveName.indexOf(strDeviceName)!=-1)
					{
						strSelectedDriveName="My Device Backup";
						isMyPhone=true;
					}
					strSelectedDriveName=getDriveNameFromDeviceList(strSelectedDriveName);
				}
			}
			catch(Exception e)
			{
				
			}
        		
        }
        
		// The adapter starts with no cursor; loader 0 fills it.
		myListAdapter = new UploadFromGalleryAdapter(getApplicationContext(), null, tinyImageFetcher);
		listView.setAdapter(myListAdapter);
		myListAdapter.notifyDataSetInvalidated();

		if ((!(deDupCheck.isEmpty()))&&(deDupCheck.equalsIgnoreCase("yes")))
		{

			Runnable bucketCreationRunnable = new Runnable() {
				@Override
				public void run() {
				}
			};

			Thread bucketCreationThread = new Thread(bucketCreationRunnable);
			bucketCreationThread.start();
		}

		// initLoader reuses an existing loader 0 if there is one, and onCreateLoader is called
		// only when none exists yet.
		getSupportLoaderManager().initLoader(0, null, UploadFromGalleryActivity.this);

		
		/** uploadButton action listener **/
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {


				// Dialog 39 stays up while the duplicate check queries the database on a worker
				// thread.
				showDialogFromFragment(39);
				new Thread(new Runnable() {
					@Override
					public void run() {

						final ArrayList<String> duplicateListLowerCase = new ArrayList<>();   // list which will hold list of lowercase names.
						// Works on a copy so the original selection can still be shown in the
						// duplicate dialog.
						final ArrayList<String> listDuplicate  = new ArrayList<>(uploadPathArraylist);    // clone list.

						final int original_size = listDuplicate.size();

						String[] columns = new String[] { "filename" };

						// Only file rows (filetype "1") in the current folder are compared.
						String selection = "referencefolder=" + DatabaseUtils.sqlEscapeString(strSelectedDrivePath) +" AND filetype="+ DatabaseUtils.sqlEscapeString("1");

						Cursor cursor = null;

						try {

							cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, columns, selection,
									null, null);
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									if (cursor.moveToFirst()) {
										// The lowercase names run parallel to the copy, index for
										// index. A cloud name found among them removes the first
										// match from both lists at the same index, keeping them
										// aligned. For example, a cloud file "img_1.JPG" removes
										// "/sdcard/DCIM/IMG_1.jpg" from the selection.
										for (String eachfile : listDuplicate) {
											duplicateListLowerCase.add(eachfile.substring(eachfile.lastIndexOf("/") + 1).toLowerCase());
										}
										do {
											String cloudFile = cursor.getString(0);
											if (duplicateListLowerCase.contains(cloudFile.toLowerCase())) {
												int indexFound = duplicateListLowerCase.indexOf(cloudFile.toLowerCase());
												duplicateListLowerCase.remove(indexFound);
												listDuplicate.remove(indexFound);
											}
										} while (cursor.moveToNext());

									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (cursor != null)
								cursor.close();
						}

						final int modified_size = listDuplicate.size();

						final ArrayList<String> finalUploadPaths = new ArrayList<>(listDuplicate);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Back on the UI thread: with no duplicates the upload proceeds
								// directly; otherwise dialog 27 receives the original and filtered
								// lists under the keys "orginal_list" and "modified_list".
								removeDialog();

								if (original_size == modified_size) {
									callUpload(finalUploadPaths);
								} else {

									FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
									Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_" + String.valueOf(27));
									if (prev != null) {
										ft.detach(prev);
									}

									MyDialogFragment uploadFileDuplicateFragmentDialog = new MyDialogFragment(27, UploadFromGalleryActivity.this);
									Bundle bundle = new Bundle();
									bundle.putStringArrayList("orginal_list", uploadPathArraylist);
									bundle.putStringArrayList("modified_list", finalUploadPaths);
									uploadFileDuplicateFragmentDialog.setArguments(bundle);
									uploadFileDuplicateFragmentDialog.show(ft, "dialog_" + String.valueOf(27));
								}
							}
						});
					}
				}).start();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Clears the application-wide isAppWentToBg flag, then returns to the dashboard
				// and closes this screen.
				IDriveApplication.isAppWentToBg = false;
				gotoDashboard();
				finish();
				
			}
		});
	}

	/**
	 * The task is posted to the main thread so it is created there whichever thread calls upload.
	 * It runs only if the per-user "people" preference is true, which is the default when the key
	 * is absent; any exception is printed.
	 */
	private void callFaceDownloadTask() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences preferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
					boolean isPeopleEnabled = preferences.getBoolean("people", true);
					if(isPeopleEnabled) {
						new FaceDownloadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}

}

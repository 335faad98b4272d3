/*
 * Browses backup folders on a network drive over SMB and queues chosen files and folders for
 * download back to the device. AuthenticateTask checks the stored credentials, getRootDisplayPath
 * finds or creates the user's backup folder and makes it deviceRootPath, and loadFileList lists
 * currentpath on a worker thread, handing the result to SetList on the main thread through
 * loadfilelistHandler. Restores pass through checkLocalDriveTableExists or
 * callCheckLocalDriveTableExists, which start DownloadHelperTask at once or after
 * CheckLocalDriveTableTask, then start and bind LocalBackupDownloadService, whose broadcasts
 * update the rows. BitmapWorkerTask fetches, decrypts and caches thumbnails for image and video
 * rows.
 */
package com.dordero.android.localbackup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.encryptiondemo.CryptLib;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.DashboardActivity;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.interfaces.CheckLocalDriveTableTaskInterface;
import com.dordero.android.idriveonline.interfaces.DownloadHelperTaskInterface;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

/**
 * Implements both task-completion callbacks so DownloadHelperTask and CheckLocalDriveTableTask can
 * report back to this screen, and the swipe listener so a pull-down re-lists the folder being
 * shown.
 */
public class WifiDriveListingActivity extends IDriveActivity implements
		View.OnClickListener,DownloadHelperTaskInterface,CheckLocalDriveTableTaskInterface, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Read only by removeNullValues, to size its result when every slot of fileList is null.
	 */
	private String[] File_List;
	private String[] Folder_List;
	/**
	 * Name of the row last tapped or long-pressed. callItemListClicking and callOnLongItemClick
	 * use this field, not a parameter, as the selection key and the folder to open, so each click
	 * handler must set it before dispatching.
	 */
	private String chosenFile;
	/**
	 * Entries of the folder on screen, folders first and then files, rebuilt by loadFileList on
	 * its worker thread. Click handlers index it by list position, so it must match the array the
	 * current adapter was built from.
	 */
	Item[] fileList;
	private TextView header_textview = null;
	public int selectAllCount=0;
	/**
	 * Action bar title applied by SetList. Device folder names are shortened to the text before
	 * their first "_".
	 */
	String displayHeader = "";
	/**
	 * True when the select-all button should select every row, false when it should clear them;
	 * onPrepareActionMode recomputes it from how many rows are checked.
	 */
	boolean is_selectall=true;
	ProgressReceiver progressReceiver=null;
	/**
	 * Set by doBindingService so that doUnbindingService calls unbindService only when a bind was
	 * made.
	 */
	private boolean mIsBound=false;
	/**
	 * Filled in by onServiceConnected and null until then; getDownloadStatus and getProgress fall
	 * back to defaults while it is missing.
	 */
	LocalBackupDownloadService myDownloadService=null;
	/**
	 * SMB URL of the user's backup folder, ending in "/". onBack closes the screen when
	 * currentpath equals it, and listings of it get the local-backup title.
	 */
	String deviceRootPath="";
	AlertDialog alertDialog=null;
	 Button okButton=null;
	 Button cancelButton=null;
	ClearableEditText edit_Username=null;
	ClearableEditText edit_Password=null;
	ArrayList<String> allFiles=new ArrayList<>();
	private ProgressDialog progressDialog = null;
	private AlertDialog myStatusDialog;
	/**
	 * SMB URL of the folder on screen. Folder and file names are appended to it directly, so the
	 * code keeps it ending with "/".
	 */
	private String currentpath=null;
	WifiDriveListingActivity ogetGetListViewActivity;
	private ListView list;
	private Button imgRestore_but = null;
	private Button imgSelectAll_but = null;
	private LinearLayout bottombar = null;
	private LinearLayout cancel_restore_bottom_layout=null;
	private ImageView img_cancel_restore=null;
	private TextView viewNoFiles=null;
	private View footerView;
	private TextView countView;


	RelativeLayout ckeckboxlayouty;
	ViewHolder holder;
	public ActionMode oActionMode = null;
	String ipaddress="";
	DownloadHelperTask downloadHelperTask=null;
	CheckLocalDriveTableTask checkLocalDriveTableTask=null;
	private static final String IMAGE_CACHE_DIR = "local_thumbs";
	/**
	 * Created by the first loadImage call and shared with every BitmapWorkerTask for memory and
	 * disk lookups.
	 */
	private ImageCache mImageCache = null;
	/**
	 * Lock guarding mPauseWork.
	 */
	final Object mPauseWorkLock = new Object();

	/**
	 * While set, thumbnail tasks wait before doing their background work.
	 */
	protected boolean mPauseWork = false;
	/**
	 * When true, BitmapWorkerTask skips both the disk-cache lookup and the first decode attempt.
	 */
	private boolean mExitTasksEarly = false;
	/**
	 * Static, so it outlives this activity; clearselectAllPath and clearAllList empty it.
	 */
	public static ArrayList<String> selectAllPath = new ArrayList<String>();

	boolean pauseOnScroll = false;
	boolean pauseOnFling = true;
	File itemPath;

	SwipeRefreshLayout swipeView = null;

	/**
	 * Set just before a listing of the current folder (after root discovery or a pull-to-refresh);
	 * that listing records each folder it finds as a device folder and then clears the flag.
	 */
	boolean isFirstTimeListing = false;

	/**
	 * Folder and file counts of the last successful listing; SetList shows them in the footer and
	 * hides the footer when both are zero.
	 */
	private int no_folders=0;
	private int no_files=0;

	/**
	 * One dialog reused by onRequestPermissionsResult to send the user to the app's system
	 * settings page.
	 */
	private Dialog dialogForOpenSettings=null;

	/**
	 * Each restorable category is checked against its own permission set below; storage alone
	 * covers the media and other-files folders.
	 */
	private String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Set when a permission check runs while the stored flag says no rationale may be shown;
	 * onRequestPermissionsResult then offers the settings dialog instead of the normal denial
	 * path.
	 */
	private boolean isNeverAskAgainPermission=false;
	private boolean firstTimePermissionDeny=false;
	private String[] contactsPermissions={Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	private String[] calendarPermissions={Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	private String[] callLogsPermissions={Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	private String[] smsPermissions={Manifest.permission.READ_SMS,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Loaded from the "isNeverAskAgain" preference before each check and rewritten from the
	 * system's rationale answers in onRequestPermissionsResult.
	 */
	private boolean showRationale=true;
	/**
	 * Union of every category's permissions, required for rows that are not one of the named
	 * categories.
	 */
	private String[] requestPermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_SMS,Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG};

	/**
	 * Used by the options menu to compare the Wi-Fi gateway with the drive address and to open the
	 * gateway's web page.
	 */
	WifiManager _wifiManager;

	/**
	 * Built by onClickRestore from the selection and handed to the worker thread that runs
	 * checkLocalDriveTableExists.
	 */
	ArrayList<String> folderpaths = null;
	ArrayList<String> filepaths = null;

	/**
	 * Wires the views, registers the receivers, then either reopens the folder named by a download
	 * notification or starts authentication against the drive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,getClass().getName());

		setContentView(R.layout.wifidrivefilelisting);

		getSupportActionBar().setTitle(R.string.local_backup);
		getSupportActionBar().setIcon(R.drawable.whitefolder);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras=getIntent().getExtras();
		String currentPath="";

		// True when opened from a local download notification; the extras then carry the full path
		// and folder to reopen.
		boolean fromnotification=getIntent().getBooleanExtra("fromlocaldownloadnotification",false);

		bottombar = (LinearLayout) findViewById(R.id.id_bottombar);
		cancel_restore_bottom_layout=(LinearLayout)findViewById(R.id.bottom_progress_bar);
		img_cancel_restore=(ImageView) findViewById(R.id.id_download_cancel);
		viewNoFiles = (TextView) findViewById(R.id.empty);
		imgRestore_but = (Button) findViewById(R.id.id_restore);
		imgSelectAll_but = (Button) findViewById(R.id.id_selectall);
		imgSelectAll_but.setOnClickListener(this);
		imgRestore_but.setOnClickListener(this);

		bottombar.setVisibility(View.GONE);
		viewNoFiles.setVisibility(View.INVISIBLE);



		list = (ListView) findViewById(R.id.listView1);

		list.setOnItemClickListener(olistener);
		list.setOnItemLongClickListener(olongclicklistener);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer row holds the folder and file counts; it is not clickable so taps on it do
		// not reach the item listener.
		footerView =  inflater.inflate(R.layout.countfooter, null, false);
		footerView.setClickable(false);
		list.addFooterView(footerView);

		countView=(TextView)footerView.findViewById(R.id.id_count);
		countView.setVisibility(View.GONE);


		img_cancel_restore.setOnClickListener(cancelallrestoringfiles);

		dialogForOpenSettings=new Dialog(WifiDriveListingActivity.this);

		// Must exist before registerAllRecievers, which unregisters and re-registers this
		// receiver.
		downloadReceiver=new ResponseReceiverForLocalDownload();

		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeView.setOnRefreshListener(this);
		swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"), Color.parseColor("#0086cb"), Color.parseColor("#a685b4") );



		_wifiManager =(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		registerAllRecievers();

		handleRestoreBottomLayout();

		if(fromnotification)
		{
			SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
			String username=prefs.getString("username", "");
			currentPath=extras.getString("currentpath");
			currentPath=currentPath.replaceFirst("smb://","");
			ipaddress=currentPath.substring(0,currentPath.indexOf("/"));
			currentPath=currentPath.substring(0,currentPath.indexOf("IDrive Mobile Backup/" + username + "/"));
			currentPath=currentPath+"IDrive Mobile Backup/"+username+"/";
			deviceRootPath="smb://"+currentPath;
			// currentpath takes the raw extra so that loadFileList appends the folder name to it.
			currentpath=extras.getString("currentpath");
			loadFileList(extras.getString("foldername"));
		}
		else
		{
			// Without extras the default drive address from Utility is used.
			if(extras==null) {
				ipaddress = Utility.getWifiDriveAddress();
			} else {
				ipaddress=extras.getString("ipaddress");
			}
			currentpath="smb://"+ipaddress+"/";

			// Starts the authenticate, find-root, list chain; nothing is listed until
			// authentication succeeds.
			authenticDevice();
		}
	}

	/**
	 * Rebinds to the download service when downloads are queued and re-registers the receivers
	 * dropped in onPause, then refreshes the cancel bar from the queue.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		startDownloadService();
		registerAllRecievers();
		handleRestoreBottomLayout();
	}

	/**
	 * Unbinds and unregisters so no progress broadcast reaches the paused screen; errors from
	 * unregistering are ignored.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		doUnbindingService();
		try{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		}catch(Exception ex){

		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes up one folder through onBack instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}

		// Only Back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves currentpath up one level and re-lists it, or closes the screen at deviceRootPath.
	 */
	public void onBack() {
		isBackPressed = true;
		if (currentpath.equalsIgnoreCase(deviceRootPath))
			finish();
		else {

			currentpath = currentpath.substring(0, currentpath.length() - 1);
			currentpath = currentpath.substring(0,
					currentpath.lastIndexOf("/") + 1);
			String path=currentpath;

			if (path.lastIndexOf("/") == -1)
				finish();
			else
				path = path.substring(0, path.lastIndexOf("/"));
			if (path.lastIndexOf("/") == -1)
				finish();
			else
				path = path.substring(path.lastIndexOf("/") + 1);
			displayHeader = path;
			// Device folders carry a suffix after "_"; only names known to
			// UtilityLocalBackupAll.containsDevice are shortened, so ordinary names with
			// underscores stay whole.
			if(displayHeader.indexOf("_")!=-1 && UtilityLocalBackupAll.containsDevice(displayHeader))
			{
				displayHeader = displayHeader.substring(0, displayHeader.indexOf("_"));
			}
			// An empty name lists currentpath itself, which now holds the parent folder.
			loadFileList("");
		}


	}

	/**
	 * Dialog ids: 0 download progress, 1 confirm cancelling every queued restore, 2 loading a
	 * listing, 3 authenticating, 4 credentials prompt. Ids 0, 2 and 3 all store their dialog in
	 * progressDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {

		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getApplicationContext().getResources()
					.getString(R.string.MESG_DOWNLOAD_PROGRESS));
			dialog = progressDialog;
			break;
		case 1:
			// Confirming runs restoreCancelDialog, which drops every queued download.
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int button) {
					myStatusDialog.dismiss();
					restoreCancelDialog();
				}
			};

			DialogInterface.OnClickListener negativedialogListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					myStatusDialog.dismiss();

				}
			};
			LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflate.inflate(androidx.core.R.layout.custom_dialog, (ViewGroup) findViewById(R.id.enclayout));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.MESG_CONFIRM_RESTORE_CANCEL);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);

			builder.setPositiveButton(R.string.ok, dialogListener);
			builder.setNegativeButton(R.string.cancel, negativedialogListener);
			myStatusDialog = builder.create();
			myStatusDialog.setCancelable(true);
			myStatusDialog.setCanceledOnTouchOutside(false);
			dialog = myStatusDialog;
			break;
		case 2:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
			dialog = progressDialog;
			break;
		case 3:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.authenticating));
			dialog = progressDialog;
			break;
		case 4:
			// Hides the keyboard and authenticates with the typed credentials; AuthenticateTask
			// stores them only when authentication succeeds.
			OnClickListener oklisterner=new OnClickListener() {
				@Override
				public void onClick(View v) {

					InputMethodManager imm=(InputMethodManager)edit_Password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(edit_Password.getApplicationWindowToken(), 0);
					String userName=edit_Username.getText().toString();
					String password=edit_Password.getText().toString();
					AuthenticateTask task=new AuthenticateTask(userName,password);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
					} else {
						task.execute();
					}
					// Removing the dialog rather than dismissing it makes the next showDialog(4)
					// build a fresh prompt.
					removeDialog(4);
				}
			};

			// Cancelling the prompt leaves the screen, since nothing can be listed without
			// credentials.
			OnClickListener cancellisterner=new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(1);
					finish();
				}
			};


			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.setTitle(ipaddress);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.enterwifidevicepassword, (ViewGroup) findViewById(R.id.wifipasswordlayout));
			edit_Username =(ClearableEditText)view.findViewById(R.id.wifideviceusername);
			edit_Password =(ClearableEditText)view.findViewById(R.id.wifidevicepassword);
			okButton=(Button)view.findViewById(R.id.id_but_ok);
			cancelButton=(Button)view.findViewById(R.id.id_but_cancel);
			okButton.setOnClickListener(oklisterner);
			cancelButton.setOnClickListener(cancellisterner);
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.setInverseBackgroundForced(true);

			// Keeps the keyboard closed until the user taps a field.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			dialog = alertDialog;
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}


	/**
	 * Returns the parent folder of the primary external storage directory.
	 */
	public File getExternalSDCardDirectory() {
		File innerDir = Environment.getExternalStorageDirectory();
		File rootDir = innerDir.getParentFile();
		return rootDir;

	}


	/**
	 * Redraws rows and the empty message without rebuilding the adapter; a null fileList leaves
	 * the empty message hidden.
	 */
	void refreshList() {

		if (fileList !=null && fileList.length == 0) {
			viewNoFiles.setVisibility(View.VISIBLE);
		} else {
			viewNoFiles.setVisibility(View.INVISIBLE);

		}

		if(listAdapter!=null)
		{
			listAdapter.notifyDataSetChanged();
		}



	}
	/**
	 * Replaced on every listing by SetList; restore and selection code read checkBoxMap and mode
	 * through it.
	 */
	CustomListAdapter listAdapter;
	/**
	 * Runs on the main thread from loadfilelistHandler. A new adapter is built for each listing
	 * because the adapter keeps its own reference to the array it was given.
	 */
	void SetList() {

		getSupportActionBar().setTitle(displayHeader);
		// In edit mode the existing checkBoxMap moves to the new adapter, so the selection
		// survives a refresh.
		if(listAdapter!=null && listAdapter.getMode() == Constants.EDIT_MODE)
		{
			CustomListAdapter.EditModeHashmap checkBoxMap=listAdapter.checkBoxMap;
			listAdapter = new CustomListAdapter(this, fileList, checkBoxMap);
		}
		else {
			listAdapter = new CustomListAdapter(this, fileList);
		}

		if (fileList != null && fileList.length == 0) {
			viewNoFiles.setVisibility(View.VISIBLE);
			list.setAdapter(listAdapter);

			countView.setVisibility(View.GONE);
		} else {
			viewNoFiles.setVisibility(View.INVISIBLE);
			list.setAdapter(listAdapter);

			if(no_folders==0 && no_files==0)
				countView.setVisibility(View.GONE);
			else {
				// Example: 3 folders and 5 files give "3" + folders text + "5" + files text.
				countView.setText(no_folders + getResources().getString(R.string.folders) + no_files + getResources().getString(R.string.files));
				countView.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Compacts fileList by dropping null slots while keeping order: [A, null, B] becomes [A, B] of
	 * length 2.
	 */
	private Item [] removeNullValues()
	{
		Item[] fileList1;

		int nullCount=0;
		for(int q=0;q<fileList.length;q++)
		{
			if(fileList[q]==null)
			{
				nullCount++;
			}
		}

		int totalLength=fileList.length-nullCount;

		fileList1=new Item[totalLength];

		for(int x=0,y=0;x<fileList.length;x++)
		{
			if(fileList[x]!=null)
			{
				fileList1[y]=fileList[x];
				y++;
			}
		}

		// When every slot was null the result is either an array sized from Folder_List and
		// File_List, its slots all null, or an empty array.
		if(totalLength==0)
		{
			if(Folder_List!=null && File_List!=null)
				fileList1=new Item[Folder_List.length+File_List.length];
			else
				fileList1=new Item[0];
		}

		return fileList1;
	}
	/**
	 * Lists a folder on a worker thread and posts to loadfilelistHandler when done. An empty
	 * selectedfile re-lists currentpath; a name lists that child folder and, on success, appends
	 * it to currentpath.
	 */
	private void loadFileList(final String selectedfile) {

		// The loading dialog and the refresh spinner are started on the main thread before the
		// worker thread begins.
		showDialog(2);
		refreshHandler.sendEmptyMessage(0);


		Runnable loadingFilesRunnable = new Runnable() {
			@Override
			public void run() {

				// Sub-folders shown: visible directories other than the thumbnail folder kept
				// beside the files.
				SmbFileFilter directoryFilter=new SmbFileFilter() {

					@Override
					public boolean accept(SmbFile file) throws SmbException {
						if (file.isDirectory() && !file.isHidden() && !file.getName().equalsIgnoreCase("idrive.thumbs/")) {
							return true;
						}
						return false;
					}
				};

				// Files shown: visible files, excluding any named "temp" or ending in ".temp".
				SmbFileFilter fileFilter=new SmbFileFilter() {

					@Override
					public boolean accept(SmbFile file) throws SmbException {
						if (file.isFile() && !file.isHidden() && !file.getName().equalsIgnoreCase("temp") && !file.getName().endsWith(".temp")) {
							return true;
						}
						return false;
					}
				};



				// Credentials come from the app preferences written by AuthenticateTask,
				// defaulting to user "admin" and an empty password.
				SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String wifi_username=prefs.getString("wifidevice_username", "admin");
				String pwd=prefs.getString("wifidevice_password", "");
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null,wifi_username,pwd);

				SmbFile smbFolder = null;
				try {
					// jcifs treats a URL as a directory only when it ends with "/", so a child
					// folder gets one appended.
					if(selectedfile.equals(""))
						smbFolder = new SmbFile(currentpath+selectedfile, auth);
					else
						smbFolder = new SmbFile(currentpath+selectedfile+"/", auth);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				SmbFile files[];
				SmbFile smbfiles[];

				try {
					// If the path is not a directory nothing is replaced, but the handler still
					// fires so the old list is redrawn and the dialog closed.
					if (smbFolder == null || !smbFolder.isDirectory()) {


					} else {

						files = smbFolder.listFiles(directoryFilter);

						smbfiles=smbFolder.listFiles(fileFilter);

						// Counts are reset first so a listing where both filters return null shows
						// no footer.
						no_folders=0;
						no_files=0;
						if(files != null && smbfiles!=null)
						{
							no_folders=files.length;
							no_files=smbfiles.length;
							fileList=new Item[no_folders+no_files];
						}
						else if(smbfiles!=null)
						{
							no_files=smbfiles.length;
							fileList=new Item[no_files];
						}
						else if(files != null)
						{
							no_folders=files.length;
							fileList=new Item[no_folders];

						}
						else
							fileList=new Item[]{};

						int i=0;

						if(files != null)
						{
							String tempName;

							while (i < files.length) {
								// Folder names end with "/"; strip it
								tempName=files[i].getName().substring(0,files[i].getName().length()-1);
								fileList[i] = new Item(tempName, R.drawable.folder_ft,true);
								i++;

								// Only a listing of the current folder, while isFirstTimeListing
								// is set, records its folders as device folders.
								if(selectedfile.equals("") && isFirstTimeListing) {
									UtilityLocalBackupAll.addToDeviceFolders(tempName);
								}
							}
						}

						int y=0;
						if(smbfiles!=null && no_files>0)
						{
							while (y < no_files) {

								// The extension after the last "." picks the icon: "photo.tar.gz"
								// gives "gz", and a name without a dot gives "".
								String fileExtension = smbfiles[y].getName();
								int index = fileExtension.lastIndexOf(".");
								if (index != -1) {
									fileExtension = fileExtension.substring(index + 1);

								} else {
									fileExtension = "";
								}
								fileList[i] = new Item(smbfiles[y].getName(), Utility.getDrawableIDLargeIcon(fileExtension), false);
								i++;
								y++;
							}
						}

						// Compacts fileList before the main thread reads it.
						fileList=removeNullValues();




						// currentpath is extended only after the listing succeeds, so a failed or
						// empty folder leaves the path unchanged.
						if (!selectedfile.equals(""))
							currentpath =currentpath+ selectedfile+"/";
						if(!selectedfile.equals("")) {
							displayHeader = selectedfile;
							if (displayHeader.indexOf("_") != -1 && UtilityLocalBackupAll.containsDevice(selectedfile)) {
								displayHeader = selectedfile.substring(0, selectedfile.indexOf("_"));
							}
						}
						else if(currentpath.equalsIgnoreCase(deviceRootPath))
							displayHeader = getResources().getString(R.string.local_backup);


					}

					// Checked again outside the success branch so the root title shows even when
					// the listing failed.
					if(currentpath.equalsIgnoreCase(deviceRootPath))
						displayHeader = getResources().getString(R.string.local_backup);
					if(selectedfile.equals(""))
					{
						isFirstTimeListing = false;
					}
				} catch (SmbException e) {
					// On an SMB error fileList keeps its previous content, and the handler below
					// still closes the dialog.
					e.printStackTrace();
					try {
						swipeView.setEnabled(true);
						swipeView.setRefreshing(false);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}

				// Hands over to the main thread, which calls SetList, removes dialog 2 and stops
				// the spinner.
				loadfilelistHandler.sendEmptyMessage(0);

			}
		};

		Thread thread = new Thread(loadingFilesRunnable);
		thread.start();


	}

	/**
	 * Finds the share that holds the user's backup folder, creating folders as needed, sets
	 * currentpath and deviceRootPath to it, then lists it. Runs on a worker thread; on an SMB
	 * error the handler is posted without listing.
	 */
	public void getRootDisplayPath()
	{
		final String ipaddresspath="smb://"+ipaddress+"/";
		showDialog(2);
		Runnable loadingRootsRunnable = new Runnable() {
			@Override
			public void run() {

				SmbFileFilter directoryFilter=new SmbFileFilter() {

					@Override
					public boolean accept(SmbFile file) throws SmbException {
						if (file.isDirectory() && !file.isHidden()) {
							return true;
						}
						return false;
					}
				};




				SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String wifi_username=prefs.getString("wifidevice_username", "admin");
				String pwd=prefs.getString("wifidevice_password", "");
				String username=prefs.getString("username", "");
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null,wifi_username, pwd);

				SmbFile ipaddressroot = null;
				try {
						ipaddressroot = new SmbFile(ipaddresspath, auth);


					if(ipaddressroot.isDirectory())
					{
						SmbFile files[]=ipaddressroot.listFiles(directoryFilter);

						// With one share the backup and user folders are created there when
						// missing.
						if(files.length==1)
						{
							String path=files[0].getCanonicalPath()+"IDrive Mobile Backup/"+username;
							SmbFile pathfile=new SmbFile(path,auth);
							if(!pathfile.exists())
							{
								pathfile.mkdirs();
							}

							// Canonical paths may lack the final slash, which the listing code
							// needs.
							if(!pathfile.getCanonicalPath().endsWith("/")) {
								currentpath=pathfile.getCanonicalPath()+"/";
							}else {
								currentpath = pathfile.getCanonicalPath();
							}
							deviceRootPath=currentpath;
						}
						else
						{
							// With several shares, the first one already holding the backup folder
							// wins and the loop stops. Example: shares A, B, C where only B has
							// it, so B is used. If none has it, the user folder is created on the
							// last share, C.
							for(int i=0;i<files.length;i++)
							{
								String path=files[i].getCanonicalPath()+"IDrive Mobile Backup";
								SmbFile pathfile=new SmbFile(path,auth);
								if(!pathfile.exists())
								{
									if(i==files.length-1)
									{
										String pathY=path+"/"+username;
										SmbFile pathFileY=new SmbFile(pathY,auth);
										if(!pathFileY.exists())
										{
											pathFileY.mkdirs();
										}
										if(!pathFileY.getCanonicalPath().endsWith("/")) {
											currentpath=pathFileY.getCanonicalPath()+"/";
										}else {
											currentpath = pathFileY.getCanonicalPath();
										}
										deviceRootPath=currentpath;
									}
								}
								else
								{
									// The backup folder exists here, so mkdir creates only the
									// user folder inside it.
									String pathX=path+"/"+username;
									SmbFile pathFileX=new SmbFile(pathX,auth);
									if(!pathFileX.exists())
									{
										pathFileX.mkdir();
									}
									if(!pathFileX.getCanonicalPath().endsWith("/")) {
										currentpath=pathFileX.getCanonicalPath()+"/";
									}else {
										currentpath = pathFileX.getCanonicalPath();
									}
									deviceRootPath=currentpath;
									// The first share that holds the backup folder is the root.
									break;
								}
							}
						}

					}

					// The first listing of the root records its folders as device folders.
					isFirstTimeListing = true;
					loadFileList("");

				} catch (MalformedURLException e) {
					e.printStackTrace();
					loadfilelistHandler.sendEmptyMessage(0);
				} catch (SmbAuthException e) {
					e.printStackTrace();
					loadfilelistHandler.sendEmptyMessage(0);
				} catch (SmbException e) {
					e.printStackTrace();
					loadfilelistHandler.sendEmptyMessage(0);
				}


			}
		};

		Thread rootDirThread = new Thread(loadingRootsRunnable);
		rootDirThread.start();


	}


	/**
	 * Empties the static selection list shared across instances.
	 */
	public static void clearselectAllPath() {
		selectAllPath.clear();
	}
	/**
	 * Clears the static list and both of UtilityBackupAll's pending file lists.
	 */
	protected void clearAllList() {
		selectAllPath.clear();
		UtilityBackupAll.clearOtherfilesList();
		UtilityBackupAll.clearOtherfilesFromAccessRestore();
	}

	/**
	 * Handles the edit-mode bottom bar buttons: restore the selection, or toggle select-all.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.id_restore:
				onClickRestore();
				break;
			// Select-all stores every row name with its folder flag; deselect clears the map. Rows
			// with a queued download are also put in the map.
			case R.id.id_selectall:
				// All Selection and Un Selection.
				if (is_selectall) {
					for (int i = 0; i < fileList.length; i++) {
						String name = fileList[i].toString();
						boolean isFolder=fileList[i].isFolder();
						listAdapter.checkBoxMap.put(name, isFolder);
					}
				} else {
					listAdapter.checkBoxMap.clear();
				}

				// Invalidating makes onPrepareActionMode recount the selection, update the title
				// and flip the select-all label.
				oActionMode.invalidate();
				listAdapter.notifyDataSetChanged();

				break;

		}

	}
	/**
	 * Asks for confirmation (dialog 1) before cancelling every queued restore.
	 */
	private View.OnClickListener cancelallrestoringfiles=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(1);
		}
	};

	/**
	 * Single tap. Rows named after a restorable category go through the generated permission
	 * dispatcher with that category's permissions; any other row goes straight to
	 * callItemListClicking. Within each category every branch calls the same dispatcher method;
	 * the rationale test only decides whether isNeverAskAgainPermission is set. Exceptions here
	 * are ignored.
	 */
	private AdapterView.OnItemClickListener olistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			try {

				chosenFile = fileList[position].toString();
				boolean isFolder=fileList[position].isFolder();
				// The flag is re-read on each tap so a choice saved in onRequestPermissionsResult
				// takes effect.
				SharedPreferences sp=getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
				showRationale=sp.getBoolean("isNeverAskAgain", showRationale);


				if (chosenFile.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
					if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, contactsPermissions))
					{
						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, contactsPermissions))
						{
							WifiDriveListingActivityPermissionsDispatcher.listOnContactsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
						else
						{
							if(!showRationale)
								isNeverAskAgainPermission=true;

							WifiDriveListingActivityPermissionsDispatcher.listOnContactsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.listOnContactsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
					}
				} else if (chosenFile.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
					if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, calendarPermissions))
					{
						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, calendarPermissions))
						{
							WifiDriveListingActivityPermissionsDispatcher.listOnCalendarListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
						else
						{
							if(!showRationale)
								isNeverAskAgainPermission=true;

							WifiDriveListingActivityPermissionsDispatcher.listOnCalendarListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.listOnCalendarListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
					}
				} else if (chosenFile.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
					if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, smsPermissions))
					{
						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, smsPermissions))
						{
							WifiDriveListingActivityPermissionsDispatcher.listOnSMSListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
						else
						{
							if(!showRationale)
								isNeverAskAgainPermission=true;

							WifiDriveListingActivityPermissionsDispatcher.listOnSMSListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.listOnSMSListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
					}
				} else if (chosenFile.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
					if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, callLogsPermissions))
					{
						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, callLogsPermissions))
						{
							WifiDriveListingActivityPermissionsDispatcher.listOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
						else
						{
							if(!showRationale)
								isNeverAskAgainPermission=true;

							WifiDriveListingActivityPermissionsDispatcher.listOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.listOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,v,isFolder);
					}
				} else if (chosenFile.equals("Apps") || chosenFile.equals("Photos") || chosenFile.equals("Videos") || chosenFile.equals("Music") || chosenFile.equals("Call Logs") || chosenFile.equals("Other Files") ) {
					if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, storagePermissions))
					{
						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, storagePermissions))
						{
							WifiDriveListingActivityPermissionsDispatcher.listOnListnerPOVAMWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
						else
						{
							if(!showRationale)
								isNeverAskAgainPermission=true;

							WifiDriveListingActivityPermissionsDispatcher.listOnListnerPOVAMWithCheck(WifiDriveListingActivity.this,v,isFolder);
						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.listOnListnerPOVAMWithCheck(WifiDriveListingActivity.this,v,isFolder);
					}
				}

				else {
					// Rows outside every category need no permission check on tap.
					callItemListClicking(v,isFolder);
				}
			}
			catch(Exception ex)
			{

			}

		}
	};



	/**
	 * Long press starts edit mode with the pressed row selected, after the permission check for
	 * its category; rows outside every category need the full requestPermissions set.
	 */
	private AdapterView.OnItemLongClickListener olongclicklistener = new AdapterView.OnItemLongClickListener()
	{

		public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {

			chosenFile = fileList[position].toString();
			boolean isFolder=fileList[position].isFolder();

			// While edit mode is active, returning false lets the press act as an ordinary tap.
			if (oActionMode != null)
				return false;

			SharedPreferences sp=getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
			showRationale=sp.getBoolean("isNeverAskAgain", showRationale);

			if (chosenFile.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, contactsPermissions))
				{
					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, contactsPermissions))
					{
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickContactsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
					else
					{
						if(!showRationale)
							isNeverAskAgainPermission=true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickContactsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickContactsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
				}
			} else if (chosenFile.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, calendarPermissions))
				{
					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, calendarPermissions))
					{
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCalendarListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
					else
					{
						if(!showRationale)
							isNeverAskAgainPermission=true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCalendarListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCalendarListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
				}
			} else if (chosenFile.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, smsPermissions))
				{
					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, smsPermissions))
					{
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickSMSListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
					else
					{
						if(!showRationale)
							isNeverAskAgainPermission=true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickSMSListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickSMSListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
				}
			} else if (chosenFile.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, callLogsPermissions))
				{
					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, callLogsPermissions))
					{
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCallLogsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
					else
					{
						if(!showRationale)
							isNeverAskAgainPermission=true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCallLogsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickCallLogsListnerWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
				}
			} else if (chosenFile.equals("Apps") || chosenFile.equals("Photos") || chosenFile.equals("Videos") || chosenFile.equals("Music") || chosenFile.equals("Call Logs") || chosenFile.equals("Other Files")) {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, storagePermissions))
				{
					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, storagePermissions))
					{
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerPOVAMWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
					else
					{
						if(!showRationale)
							isNeverAskAgainPermission=true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerPOVAMWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerPOVAMWithCheck(WifiDriveListingActivity.this,chosenFile,v,isFolder);
				}
			}
			else {
				if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, requestPermissions)) {

					if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, requestPermissions)) {
						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerForDeviceFoldersWithCheck(WifiDriveListingActivity.this, chosenFile, v,isFolder);
					} else {
						if (!showRationale)
							isNeverAskAgainPermission = true;

						WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerForDeviceFoldersWithCheck(WifiDriveListingActivity.this, chosenFile, v,isFolder);
					}
				} else {
					WifiDriveListingActivityPermissionsDispatcher.callListOnLongClickListnerForDeviceFoldersWithCheck(WifiDriveListingActivity.this, chosenFile, v,isFolder);
				}
			}

			// Redraws rows so checkboxes appear in edit mode.
			listAdapter.notifyDataSetChanged();
			return true;
		}
	};

	/**
	 * Worker threads post here so that views are only touched on the main thread.
	 */
	Handler loadfilelistHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			SetList();
			removeDialog(2);

			swipeView.setEnabled(true);
			swipeView.setRefreshing(false);

		}
	};

	/**
	 * Starts the refresh spinner and blocks a second pull while a listing runs.
	 */
	Handler refreshHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			swipeView.setEnabled(false);
			swipeView.setRefreshing(true);

		}
	};

	/**
	 * Lets the restore worker thread have the tasks started from the main thread: what 0 runs
	 * downloadHelperTask, what 1 runs checkLocalDriveTableTask. Each field must be set before the
	 * message is sent.
	 */
	Handler downloadTasksHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==0) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					downloadHelperTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
				else
					downloadHelperTask.execute();
			}
			else if(msg.what==1)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					checkLocalDriveTableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
				else
					checkLocalDriveTableTask.execute();
			}
		}
	};


	/*
	 * private class for defining the type of items in the listview
	 */

	class Item {
		/**
		 * Bare name without a trailing slash; it is the row's selection key and is appended to
		 * currentpath to form its full path.
		 */
		private String file;
		private int icon;
		private boolean isfolder;

		/**
		 * icon is a drawable id: the folder icon for folders, an extension-based icon for files.
		 */
		public Item(String file, Integer icon, boolean isfolder) {
			this.file = file;
			this.icon = icon;
			this.isfolder=isfolder;
		}

		@Override
		public String toString() {
			return file;
		}

		public Integer toRetnIcon() {
			return icon;
		}

		public boolean isFolder() {
			return isfolder;
		}
	}

	/**
	 * Filled fresh in every getView call and not stored on the row view.
	 */
	static class ViewHolder {
		RelativeLayout ckeckboxlayouty;
		ImageView image;
		TextView lmdView;
		ImageView oCancel;
		CheckBox ocheckBox;
		ImageView restoreView;
		TextView title;
		ImageView videoIcon;
	}

	/*
	 * custom list adapter class for listview
	 */

	public class CustomListAdapter extends BaseAdapter {

		/**
		 * The array given at construction, not the activity field; a new listing needs a new
		 * adapter.
		 */
		private Item[] fileList;

		private WifiDriveListingActivity oGetListViewActivity;

		/**
		 * NON_EDIT_MODE hides checkboxes; EDIT_MODE shows them on rows with no download in
		 * progress.
		 */
		private int mode = Constants.NON_EDIT_MODE;

		/**
		 * Selected row names mapped to their folder flag. Keys are bare names, so they only make
		 * sense with the current folder's path.
		 */
		public EditModeHashmap checkBoxMap;

		public CustomListAdapter(WifiDriveListingActivity oGetListViewActivity,
								 Item[] filelistarray) {
			this.oGetListViewActivity = oGetListViewActivity;
			fileList = filelistarray;
			checkBoxMap = new EditModeHashmap();
		}

        /**
         * Used by SetList to keep an edit-mode selection across a new listing; the mode starts as
         * EDIT_MODE.
         */
        public CustomListAdapter(WifiDriveListingActivity oGetListViewActivity,
                                 Item[] filelistarray,EditModeHashmap checkBoxMap) {
            this.oGetListViewActivity = oGetListViewActivity;
            fileList = filelistarray;
            mode=Constants.EDIT_MODE;
			this.checkBoxMap = checkBoxMap;
        }


		/**
		 * Wraps a HashMap: putting an existing name overwrites its flag, and get returns null for
		 * a name not selected.
		 */
		public class EditModeHashmap{
			public HashMap<String,Boolean> checkBoxMap1;

			public EditModeHashmap(){
				checkBoxMap1 = new HashMap<String, Boolean>();
			}

			public boolean containsKey(String key){
				return checkBoxMap1.containsKey(key);
			}

			public Boolean get(String key){
				return checkBoxMap1.get(key);
			}

			public Set<String> keySet()
			{
				return checkBoxMap1.keySet();
			}

			public int size(){
				return checkBoxMap1.size();
			}

			public void clear(){checkBoxMap1.clear();}
			public void put(String key, Boolean val){
				checkBoxMap1.put(key,val);
			}

			public void remove(String key){
				checkBoxMap1.remove(key);
			}
		}




		/**
		 * Returns 0 when no array has been given.
		 */
		public int getCount() {

			try {
				return fileList.length;
			} catch(Exception ex) {
				return 0;
			}

		}

		public void setMode(int mode) {
			this.mode = mode;

		}

		public int getMode() {
			return this.mode;

		}

		/**
		 * Callers index the activity's fileList by position instead.
		 */
		public Object getItem(int position) {

			return null;

		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on each call and binds it to the row's full path. The status is
		 * settled in two passes: first from download progress and queue status, then adjusted by
		 * the adapter mode.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();

			View v = oGetListViewActivity.getLayoutInflater().inflate(R.layout.itemwifidrivefiles, null);
			holder.ckeckboxlayouty = (RelativeLayout) v.findViewById(R.id.ck_rllayout);
			holder.image = (ImageView) v.findViewById(R.id.id_ImageView_shortcut);
			holder.title = (TextView) v.findViewById(R.id.filefoldername);
			holder.lmdView = (TextView) v.findViewById(R.id.filefoldermoddate);
			holder.restoreView = (ImageView) v.findViewById(R.id.id_restore);
			holder.oCancel = (ImageView) v.findViewById(R.id.id_download_cancel);
			holder.ocheckBox = (CheckBox) v.findViewById(R.id.id_checkbox);
			holder.videoIcon=(ImageView) v.findViewById(R.id.vdoIcon);

			final String filename=  fileList[position].toString();
			final boolean isfolder=fileList[position].isFolder();

			final String fullPath=currentpath+filename;

			// The full path identifies the row for progress broadcasts
			v.setContentDescription(fullPath);
			// The cancel icon removes this path from the download queue and from the running
			// service.
			holder.oCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					removeFileFromDownloadList(fullPath);

				}
			});

			// The restore icon checks permissions for the row's category and then restores the
			// single item through callCheckLocalDriveTableExists. The media branch also matches
			// when currentpath contains a media folder name, so files inside a Photos folder need
			// storage permissions.
			holder.restoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPreferences sp=getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
					showRationale=sp.getBoolean("isNeverAskAgain", showRationale);

					if (filename.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, contactsPermissions))
						{
							if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, contactsPermissions))
							{
								WifiDriveListingActivityPermissionsDispatcher.callListOnContactsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
							else
							{		   if(!showRationale)
								isNeverAskAgainPermission=true;

								WifiDriveListingActivityPermissionsDispatcher.callListOnContactsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
						}
						else
						{
							WifiDriveListingActivityPermissionsDispatcher.callListOnContactsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
						}
					} else if (filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, calendarPermissions))
						{
							if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, calendarPermissions))
							{
								WifiDriveListingActivityPermissionsDispatcher.callListOnCalendarListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
							else
							{
								if(!showRationale)
									isNeverAskAgainPermission=true;

								WifiDriveListingActivityPermissionsDispatcher.callListOnCalendarListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
						}
						else
						{
							WifiDriveListingActivityPermissionsDispatcher.callListOnCalendarListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
						}
					} else if (filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, smsPermissions))
						{
							if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, smsPermissions))
							{
								WifiDriveListingActivityPermissionsDispatcher.callListOnSMSListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
							else
							{
								if(!showRationale)
									isNeverAskAgainPermission=true;

								WifiDriveListingActivityPermissionsDispatcher.callListOnSMSListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
						}
						else
						{
							WifiDriveListingActivityPermissionsDispatcher.callListOnSMSListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
						}
					} else if (filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, callLogsPermissions))
						{
							if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, callLogsPermissions))
							{
								WifiDriveListingActivityPermissionsDispatcher.callListOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
							else
							{
								if(!showRationale)
									isNeverAskAgainPermission=true;

								WifiDriveListingActivityPermissionsDispatcher.callListOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
						}
						else
						{
							WifiDriveListingActivityPermissionsDispatcher.callListOnCallLogsListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
						}
					} else if (filename.equals(getResources().getString(R.string.PHOTOS_lISTITEM)) ||currentpath.contains(getResources().getString(R.string.PHOTOS_lISTITEM)) || filename.equals(getResources().getString(R.string.VIDEOS_lISTITEM)) || currentpath.contains(getResources().getString(R.string.VIDEOS_lISTITEM)) || filename.equals(getResources().getString(R.string.MUSIC_lISTITEM)) || currentpath.contains(getResources().getString(R.string.MUSIC_lISTITEM)) || filename.equals(getResources().getString(R.string.APPS_lISTITEM)) ||currentpath.contains(getResources().getString(R.string.APPS_lISTITEM)) || filename.equals(getResources().getString(R.string.OTHERFILES_lISTITEM_TEXT)) || currentpath.contains(getResources().getString(R.string.OTHERFILES_lISTITEM_TEXT))) {

						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, storagePermissions))
						{
							if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, storagePermissions))
							{
								WifiDriveListingActivityPermissionsDispatcher.callListOnListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
							else
							{
								if(!showRationale)
									isNeverAskAgainPermission=true;

								WifiDriveListingActivityPermissionsDispatcher.callListOnListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
							}
						}
						else
						{
							WifiDriveListingActivityPermissionsDispatcher.callListOnListnerWithCheck(WifiDriveListingActivity.this,filename,isfolder);
						}
					}

					else
					{
						// Rows outside every category need the full permission set before
						// restoring.
						if (!PermissionUtils.hasSelfPermissions(WifiDriveListingActivity.this, requestPermissions)) {

						if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, requestPermissions)) {
							WifiDriveListingActivityPermissionsDispatcher.callListWithCheck(WifiDriveListingActivity.this, filename, isfolder);
						} else {
							if (!showRationale)
								isNeverAskAgainPermission = true;

							WifiDriveListingActivityPermissionsDispatcher.callListWithCheck(WifiDriveListingActivity.this, filename, isfolder);

						}
					}
					else
					{
						WifiDriveListingActivityPermissionsDispatcher.callListWithCheck(WifiDriveListingActivity.this,filename,isfolder);
					}
					}
				}
			});

			// Only folders that are known device folders are shortened; files keep the full name.
			String displayName=filename;
			if(isfolder && (displayName.indexOf("_") != -1) && UtilityLocalBackupAll.containsDevice(displayName)) {
				displayName = filename.substring(0, filename.indexOf("_"));
			}
			holder.title.setText(displayName);

			// Image and video rows load a thumbnail asynchronously; other rows show the static
			// icon from their Item.
			String mimeType = Utility
					.getMimeTypeFromExtension(filename);

			if (mimeType.indexOf("image")!=-1) { // images

				loadImage(oGetListViewActivity, position, fullPath,
						holder.image.getWidth(), holder.image.getHeight(),
						mimeType,holder.image);

			} else if(mimeType.indexOf("video")!=-1){

				loadImage(oGetListViewActivity, position, fullPath,
						holder.image.getWidth(), holder.image.getHeight(),
						mimeType,holder.image);

			} else {
				holder.image.setImageResource(fileList[position].toRetnIcon());

			}

			// Video rows also show a play overlay on top of the thumbnail.
			if(mimeType.indexOf("video") != -1)
			{
				holder.videoIcon.setVisibility(View.VISIBLE);
			}


			// First pass: progress "100" wins and shows the restore icon; then status null,
			// "finished" or "not in queue" shows it too; "new" shows cancel with a percentage if
			// the service is running this path, else a waiting message; "started" shows the
			// percentage. Example: status "new", path running, progress "42" gives "42%
			// downloaded".
			String Status=Utility.getLocalDownloadFileStatus(oGetListViewActivity,fullPath);
			String percentage_download=getProgress(fullPath);
			if(percentage_download.equalsIgnoreCase("100"))
			{
				holder.lmdView.setVisibility(View.GONE);
				holder.oCancel.setVisibility(View.GONE);
				holder.restoreView.setVisibility(View.VISIBLE);
			}
			else if(Status==null  || Status.equals("finished") || Status.equals("not in queue"))
			{
				holder.oCancel.setVisibility(View.GONE);
				holder.lmdView.setVisibility(View.GONE);
				holder.restoreView.setVisibility(View.VISIBLE);
			}
			else if(Status.equals("new"))
			{
				holder.oCancel.setVisibility(View.VISIBLE);
				holder.restoreView.setVisibility(View.GONE);
				if(getDownloadStatus(fullPath).equals("started")|| LocalBackupDownloadService.runningTaskPath.equals(fullPath))
				{
					holder.lmdView.setTextColor(Color.RED);

					holder.lmdView.setText(percentage_download + "% downloaded");
				}
				else
				{
					holder.lmdView.setTextColor(Color.RED);
					holder.lmdView.setText("Waiting to download...");
				}

				holder.lmdView.setVisibility(View.VISIBLE);

			}
			else if(Status.equals("started"))
			{
				holder.restoreView.setVisibility(View.GONE);
				holder.oCancel.setVisibility(View.VISIBLE);
				holder.lmdView.setTextColor(Color.RED);

				holder.lmdView.setText(percentage_download + "% downloaded");
				holder.lmdView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.restoreView.setVisibility(View.VISIBLE);
				holder.oCancel.setVisibility(View.GONE);
				holder.lmdView.setVisibility(View.GONE);
			}

			// Second pass by mode: outside edit mode checkboxes stay hidden; in edit mode idle
			// rows swap the restore icon for a checkbox ticked from checkBoxMap, while queued rows
			// keep the cancel icon.
			if (mode == Constants.NON_EDIT_MODE) {

				if (Status == null || Status.equals("finished") || Status.equals("not in queue")) {
					holder.ocheckBox.setVisibility(View.GONE);
					holder.restoreView.setVisibility(View.VISIBLE);
					holder.oCancel.setVisibility(View.GONE);
					holder.lmdView.setVisibility(View.GONE);
				} else if (Status.equals("new") || Status.equals("started"))
				{
					holder.ocheckBox.setVisibility(View.GONE);
					holder.restoreView.setVisibility(View.GONE);
					holder.oCancel.setVisibility(View.VISIBLE);
				}
			} else {
				if (Status == null || Status.equals("finished") || Status.equals("not in queue")) {

					holder.ocheckBox.setVisibility(View.VISIBLE);
					holder.restoreView.setVisibility(View.GONE);
					holder.oCancel.setVisibility(View.GONE);

					if (checkBoxMap.containsKey(filename)) {
						holder.ocheckBox.setChecked(true);
					} else {
						holder.ocheckBox.setChecked(false);
					}

				} else if (Status.equals("new") || Status.equals("started")) {
					holder.ocheckBox.setVisibility(View.GONE);
					holder.restoreView.setVisibility(View.GONE);
					holder.oCancel.setVisibility(View.VISIBLE);

					if (checkBoxMap.containsKey(filename)) {
						holder.ocheckBox.setChecked(true);
					} else {
						holder.ocheckBox.setChecked(false);
					}

				}
			}
			return v;
		}
	}

	/**
	 * Runs on a worker thread from onClickRestore. Derives a common path from the first folder, or
	 * else the first file, and either starts the download at once when the local table already has
	 * entries under it, or creates the table and runs CheckLocalDriveTableTask first. Empty lists
	 * return without starting anything.
	 */
	public void checkLocalDriveTableExists(final ArrayList<String> folderpaths,ArrayList<String> filepaths)
	{
		String commonPath="";
		LocalDriveInfoDB db=null;
		db=new LocalDriveInfoDB(getApplicationContext());
		SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String username=prefs.getString("username", "");
		try {
			String temp="";
			String idriveBackup="/IDrive Mobile Backup/";
			if(folderpaths.size()>0) {
				temp = folderpaths.get(0);
			} else if(filepaths.size()>0) {
				temp = filepaths.get(0);
			} else {
				return;
			}
			// Common path is the user's backup root plus the first folder below it
			commonPath=temp.substring(0,temp.indexOf(idriveBackup+username+"/"))+idriveBackup+username+"/";
			// The common path is the user folder plus the first name below it. Example:
			// ".../<backup>/bob/Photos/a.jpg" gives ".../<backup>/bob/Photos";
			// ".../<backup>/bob/a.jpg" gives ".../<backup>/bob/a.jpg". A path without the user
			// folder throws here, the exception is printed and nothing is queued.
			temp=temp.replaceFirst(Pattern.quote(commonPath), "");
			if(temp.indexOf("/")==-1)
			{
				commonPath=commonPath+temp;
			}
			else
			{
				temp=temp.substring(0,temp.indexOf("/"));
				commonPath=commonPath+temp;
			}

			// Entries already recorded under the common path let the download start without the
			// table check.
			if(db.isTablePresent(username) && (db.get_files_commonpath_count(commonPath, username) > 0))
			{
				downloadHelperTask=new DownloadHelperTask(folderpaths,filepaths,getApplicationContext(),this,ipaddress);
				downloadTasksHandler.sendEmptyMessage(0);
				startService(new Intent(getApplicationContext(),LocalBackupDownloadService.class));
				doBindingService();
			}
			else
			{
				// CheckLocalDriveTableTask later calls onCheckLocalDriveTableTaskCompleted with
				// both lists, which starts the download.
				Utility.createLocalDrivetable(getApplicationContext(),username);

				checkLocalDriveTableTask=new CheckLocalDriveTableTask(folderpaths,filepaths,getApplicationContext(),this,commonPath);
				downloadTasksHandler.sendEmptyMessage(1);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Queues one file or folder: shows the download dialog, runs DownloadHelperTask for the path,
	 * then starts and binds the download service.
	 */
	public void restoreFiles(final String downloadPath,final boolean isFolder)
	{

		ArrayList<String> foldersList=new ArrayList<String>();

		foldersList.add(downloadPath);


		// progressDialog holds whichever of dialogs 0, 2 or 3 was built last, so this reads that
		// dialog's state.
		if (progressDialog!=null && !progressDialog.isShowing() && !isFinishing())
		{
			showDialog(0);
		}
		downloadHelperTask=new DownloadHelperTask(foldersList,isFolder,getApplicationContext(),this,ipaddress);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			downloadHelperTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
		else
			downloadHelperTask.execute();
		startService(new Intent(getApplicationContext(),LocalBackupDownloadService.class));
		doBindingService();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches the adapter to edit mode with an empty selection and starts the action bar; callers
	 * add the first selection after this call.
	 */
	public void getEditMode() {
		listAdapter.setMode(Constants.EDIT_MODE);
		listAdapter.checkBoxMap.clear();
		listAdapter.notifyDataSetChanged();
		oActionMode = startActionMode(fileListingActionModeCallback);

	}

	/**
	 * Unregisters any earlier instances first, so calling it from both onCreate and onResume does
	 * not register a receiver twice. One receiver takes per-file progress, the other the service's
	 * general updates.
	 */
	public void registerAllRecievers()
	{
		IntentFilter filter = new IntentFilter(ProgressReceiver.ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if(progressReceiver!=null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		progressReceiver= new ProgressReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);

		LocalBroadcastManager.getInstance(WifiDriveListingActivity.this).registerReceiver(downloadReceiver, new IntentFilter("com.dordero.android.localbackup.LocalBackupDownloadService"));
	}

	/**
	 * Keeps the service running and bound while the queue holds a "new" entry, and stops an idle
	 * running service when nothing is queued.
	 */
	private void startDownloadService()
	{
		String nextDownloadPath=Utility.getNextLocalDownloadPath(getApplicationContext(), "new");
		boolean isServiceRunning=Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.localbackup.LocalBackupDownloadService");
		if(nextDownloadPath!=null && !nextDownloadPath.equalsIgnoreCase(""))
		{
			if(isServiceRunning)
			{
				doBindingService();
			}
			else
			{
				Intent intent=new Intent(getApplicationContext(),LocalBackupDownloadService.class);
				getApplicationContext().startService(intent);
				doBindingService();
			}
		}
		else if(isServiceRunning)
		{
			// Nothing left to download
			Intent intent=new Intent(getApplicationContext(),LocalBackupDownloadService.class);
			getApplicationContext().stopService(intent);
		}
	}

	/**
	 * Updates only the visible row whose content description equals the broadcast path. When that
	 * row is off screen the lookup finds no view and the exception is ignored; getView recomputes
	 * the row when it is shown again.
	 */
	private class ProgressReceiver extends BroadcastReceiver {
		public static final String ACTION_RESP =
				"com.dordero.intent.action.idrive.LOCAL_DOWNLOAD_PROGRESS";

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String path = intent.getStringExtra("path");
				Integer per = intent.getIntExtra("progress", 0);
				View v = null;

				for (int i = 0; i < list.getChildCount(); i++) {
					View child = list.getChildAt(i);
					if (child.getContentDescription().equals(path)) {
						v = child;
						break;
					}
				}

				TextView lmd1 = (TextView) v.findViewById(R.id.filefoldermoddate);


				ImageView restoreview = (ImageView) v.findViewById(R.id.id_restore);
				ImageView cancelView = (ImageView) v.findViewById(R.id.id_download_cancel);

				// Progress 100 or -1 ends the row's download display. Example: 57 shows "57" plus
				// the downloaded text in red.
				if (per != 100 && per != -1) {
					cancelView.setVisibility(View.VISIBLE);
					restoreview.setVisibility(View.GONE);
					lmd1.setTextColor(Color.RED);
					lmd1.setText(per + getResources().getString(R.string.downloaded));
					lmd1.setVisibility(View.VISIBLE);
				} else {
					// everything done
					lmd1.setVisibility(View.GONE);
					cancelView.setVisibility(View.GONE);
					restoreview.setVisibility(View.VISIBLE);
				}
			} catch(Exception ex){

			}
		}

	}



	/**
	 * mIsBound is set as soon as the bind is requested, without waiting for onServiceConnected.
	 */
	void doBindingService() {
		bindService(new Intent(getApplicationContext(),LocalBackupDownloadService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	/**
	 * onServiceConnected keeps the service reference; onServiceDisconnected leaves the old
	 * reference in place.
	 */
	public ServiceConnection serviceConnection= new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
									   IBinder localbinder) {
			myDownloadService = ((LocalBackupDownloadBinder) localbinder)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {

		}
	};

	void doUnbindingService() {
		if (mIsBound) {
			unbindService(serviceConnection);
			mIsBound = false;

		}
	}

	/**
	 * Returns "not connected" when no service is bound or the call fails.
	 */
	public String getDownloadStatus(String path)
	{
		try {
			return myDownloadService.getDownloadStatusForPath(path);
		} catch(Exception ex) {
			return "not connected";
		}

	}

	/**
	 * Returns "0" when no service is bound or the call fails.
	 */
	public String getProgress(String filePath)
	{
		try {
			return myDownloadService.getProgressForPath(filePath);
		} catch(Exception ex) {
			return "0";
		}

	}

	/**
	 * Removes the path from the stored queue and, if bound, from the service's tasks, then redraws
	 * the rows.
	 */
	public void removeFileFromDownloadList(String path)
	{
		Utility.removeFileFromLocalDownload(getApplicationContext(), path);
		if(myDownloadService!=null)
		{
			myDownloadService.removeTaskWithPath(path);
		}
		listAdapter.notifyDataSetChanged();
	}


	/**
	 * Closes the download dialog, binds to the service and refreshes the cancel bar.
	 */
	@Override
	public void onDownloadHelperTaskCompleted()
	{
		removeDialog(0);

		doBindingService();
		handleRestoreBottomLayout();
	}

	public ResponseReceiverForLocalDownload downloadReceiver;
	/**
	 * Any service update refreshes the cancel bar and redraws every row.
	 */
	public class ResponseReceiverForLocalDownload extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				handleRestoreBottomLayout();
				listAdapter.notifyDataSetChanged();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Cancels the helper task if it is still running, deletes every queued entry with status
	 * "new", stops the service's current task, and redraws.
	 */
	public void restoreCancelDialog()
	{
		if(downloadHelperTask!=null && downloadHelperTask.getStatus()!= AsyncTask.Status.FINISHED) {
			downloadHelperTask.cancel(true);
		}
		// Only entries still waiting are removed from the stored queue.
		Utility.removeFileFromLocalDownloadDB(getApplicationContext(),"new");
		if(myDownloadService!=null)
		{
			myDownloadService.removeCurrentRunningTask();
		}
		listAdapter.notifyDataSetChanged();
		handleRestoreBottomLayout();
	}

	/**
	 * The cancel bar is shown while any file is queued for local download.
	 */
	public void handleRestoreBottomLayout()
	{
		if(Utility.getAllFilesForLocalDownload_count(this) > 0) {
			cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			cancel_restore_bottom_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Single-item path: only the first path is restored, with its folder flag.
	 */
	@Override
	public void onCheckLocalDriveTableTaskCompleted(ArrayList<String> folderPaths,boolean isFolder)
	{
		restoreFiles(folderPaths.get(0),isFolder);
	}

	/**
	 * Multi-item path from checkLocalDriveTableExists: queues both lists and starts and binds the
	 * service.
	 */
	@Override
	public void onCheckLocalDriveTableTaskCompleted(ArrayList<String> folderPaths,ArrayList<String> filePaths)
	{
		downloadHelperTask=new DownloadHelperTask(folderPaths,filePaths,getApplicationContext(),this,ipaddress);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			downloadHelperTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
		else
			downloadHelperTask.execute();
		startService(new Intent(getApplicationContext(),LocalBackupDownloadService.class));
		doBindingService();
	}

	/**
	 * Tries the stored credentials first; AuthenticateTask shows the prompt if they fail.
	 */
	public void authenticDevice()
	{
		SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String wifi_username=prefs.getString("wifidevice_username", "admin");
		String pwd=prefs.getString("wifidevice_password", "");
		AuthenticateTask authenticateTask=new AuthenticateTask(wifi_username,pwd);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			authenticateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
		} else {
			authenticateTask.execute();
		}
	}

	/**
	 * Returns "" when every share can be listed, "1" when the device exposes a
	 * single share and "2" when authentication fails.
	 */
	public String authenticateWifiDevice(String username,String password)
	{
		// share stays null if listing the host fails, which makes the result "2".
		String share[] = null;
		NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null,
				username, password);
		String ipaddresspath="smb://"+ipaddress+"/";

		try {
			SmbFile fileToBrowse = new SmbFile(ipaddresspath, auth);
			share = fileToBrowse.list();
		} catch (SmbAuthException e) {
			e.printStackTrace();
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Starts from failure; a non-empty share list with more than one entry is then probed
		// share by share.
		String responseStatus="2";
		if (share != null && share.length > 0)
		{
			if(share.length==1)
			{
				responseStatus="1";
			}
			else
			{
				// Each share that lists sets "", and the first failure ends the loop with "2".
				// Example: shares A and B where B throws an auth error give "2". A hidden share is
				// not listed but still counts as accessible.
				for(int i=0;i<share.length;i++)
				{
					try {
						ipaddresspath="smb://"+ipaddress+"/";
						SmbFile fileToBrowse = new SmbFile(ipaddresspath+share[i]+"/", auth);
						if(fileToBrowse.isDirectory() && !fileToBrowse.isHidden()) {
							fileToBrowse.list();
						}
						responseStatus="";
					}
					catch(SmbAuthException aEx)
					{
						aEx.printStackTrace();
						responseStatus="2";
						break;
					}
					catch(MalformedURLException ex)
					{
						ex.printStackTrace();
						responseStatus="2";
						break;

					}
					catch(SmbException sex)
					{
						sex.printStackTrace();
						responseStatus="2";
						break;
					}
				}

			}
		}
		return responseStatus;
	}


	/**
	 * Shows a cached thumbnail at once, or binds a placeholder to a new BitmapWorkerTask. The full
	 * SMB path is the cache key and the position identifies the work.
	 */
	public void loadImage(Context context,int index, String fileName,
						  int requiredwidth, int requiredheight, String mimeType,
						  ImageView mImageView) {

		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
				IMAGE_CACHE_DIR);

		int DEFAULT_T_IMAGE = R.drawable.jpeg;
		Bitmap loading = null;

		// The placeholder is a movie icon for video and a JPEG icon otherwise.
		if(mimeType.indexOf("video") != -1)
		{
			loading = BitmapFactory.decodeResource(context.getResources(), R.drawable.mov);
		}
		else
		{
			loading =BitmapFactory.decodeResource(context.getResources(),DEFAULT_T_IMAGE);
		}

		cacheParams.setMemCacheSizePercent(context, 0.25f); // Set memory cache
		// to 25% of mem
		// class

		if (mImageCache == null) {
			mImageCache = new ImageCache(cacheParams);
		}
		// The memory cache is checked on the main thread; disk lookups happen in the worker.
		final Bitmap bitmapCache = mImageCache != null ? mImageCache
						.getBitmapFromMemCache(String.valueOf(fileName)) : null;

		if (bitmapCache != null) {
			mImageView.setImageBitmap(bitmapCache);
		} else if (cancelPotentialWork(index, mImageView)) {


			// cancelPotentialWork returned true, so no task is already loading this position into
			// this view.
			final BitmapWorkerTask task = new BitmapWorkerTask(context,
					mImageView);


			// The drawable ties the view to the task, which getBitmapWorkerTask later reads back.
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					context.getResources(), loading, task);
			mImageView.setImageDrawable(asyncDrawable);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index
					+ "", fileName, requiredwidth + "", requiredheight + "", mimeType);// To  execute AsyncTasks in parallel
			else
				task.execute(index
						+ "", fileName, requiredwidth + "", requiredheight + "", mimeType);
		}

	}

	/**
	 * Loads and decrypts a thumbnail off the UI thread.
	 */

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * List position parsed from the first parameter; stays 0 until doInBackground starts, so
		 * cancelPotentialWork sees a task that has not started as position 0.
		 */
		private int data = 0;
		/**
		 * A weak reference lets a discarded row be collected while the task runs.
		 */
		private final WeakReference<ImageView> imageViewReference;
		Context con;

		public BitmapWorkerTask(Context context, ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			con = context;
		}

		/**
		 * Parameters arrive as strings: position, full path, width, height, MIME type.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {

			data = Integer.parseInt(params[0]);
			final String fileName = params[1];
			final int requiredwidth = Integer.parseInt(params[2]);
			final int requiredheight = Integer.parseInt(params[3]);
			final String mimetype = params[4];

			Bitmap bitmap = null;
			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}

			try {

				// Check disk cache in background thread
				if (mImageCache != null && !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {

					 if (mImageCache != null) {
						 mImageCache.initDiskCache();
					 }
					bitmap = mImageCache.getBitmapFromDiskCache(String.valueOf(fileName));
				} else {
					bitmap = null;

				}

				// Not cached: decode it, unless the task was cancelled or the view moved on
				if (bitmap == null && !isCancelled() && getAttachedImageView() != null
						&& !mExitTasksEarly) {
					bitmap = decodeSampledBitmapFromUri(con, fileName,
							requiredwidth, requiredheight, mimetype);
				}

				if (bitmap != null && mImageCache != null) {

					mImageCache.addBitmapToCache(String.valueOf(fileName), bitmap);
				}
				// A second decode runs without the cancellation, view and early-exit checks.
				if (bitmap == null) {
					bitmap = decodeSampledBitmapFromUri(con, fileName,
							requiredwidth, requiredheight, mimetype);
				}

			} catch (Exception e) {

			}

			return bitmap;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task never sets its bitmap.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();

				// A view now bound to a newer task keeps that task's image.
				if (this == getBitmapWorkerTask(imageView) && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */

		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			if (this == getBitmapWorkerTask(imageView)) {
				return imageView;
			}
			return null;
		}

		/**
		 * Fetches the encrypted thumbnail beside the file on the drive, decrypts it into a local
		 * file, decodes that, and deletes the local copy in finally. Returns null when there is no
		 * thumbnail or any step fails.
		 */
		public Bitmap decodeSampledBitmapFromUri(Context context, String photoPath,
												 int requiredwidth, int requiredheight, String mimetype) {

			// Decode image size
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// Bounds-only decoding reads the dimensions that calculateInSampleSize needs without
			// allocating pixels.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, bounds);


			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inSampleSize = calculateInSampleSize(bounds, requiredwidth,
					requiredheight);
			opts.inJustDecodeBounds = false;

			SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String wifi_username=prefs.getString("wifidevice_username", "admin");
			String pwd=prefs.getString("wifidevice_password", "");

			// Key and IV strings come from the app preferences.
			String keyForEncryption=prefs.getString("keyForEncryption", "YOUR_ENCRYPTION_KEY");
			String IVValue=prefs.getString("IVValue", "YOUR_IV_VALUE");

			SmbFileInputStream fisSmb = null;
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null,wifi_username,pwd);
			FileOutputStream fos = null;
			File thumbFile = null;
			Cipher Dcipher = null;

			try {
				Dcipher=CryptLib.getCipherInstance();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}

			try {

				if (Dcipher != null) {

					// AES needs a fixed key and IV length: UTF-8 bytes are copied into 32 and 16
					// byte arrays, longer input is cut and shorter input leaves the rest zero.
					// Example: a 20-byte key fills 20 bytes and leaves 12 zero.
					byte[] keyBytes = new byte[32];
					byte[] initializationVector = new byte[16];

					int keysize = keyForEncryption.getBytes("UTF-8").length;
					if (keyForEncryption.getBytes("UTF-8").length > keyBytes.length) {
						keysize = keyBytes.length;
					}
					int ivSize = IVValue.getBytes("UTF-8").length;
					if (IVValue.getBytes("UTF-8").length > initializationVector.length) {
						ivSize = initializationVector.length;
					}


					System.arraycopy(keyForEncryption.getBytes("UTF-8"), 0,
							keyBytes, 0, keysize);
					System.arraycopy(IVValue.getBytes("UTF-8"), 0,
							initializationVector, 0, ivSize);

					SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
					Dcipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(
							initializationVector));

					// The encrypted thumbnail lives in an idrive.thumbs folder next to the file
					String fileName=photoPath.substring(photoPath.lastIndexOf("/")+1);
					String smbPath=photoPath.substring(0,photoPath.lastIndexOf("/"+fileName))+"/idrive.thumbs/"+fileName;
					SmbFile smbFile = new SmbFile(smbPath, auth);
					boolean mediaOrImageExists=smbFile.exists();

					// A file without a thumbnail gives null, keeping the placeholder.
					if(mediaOrImageExists) {

						fisSmb = new SmbFileInputStream(smbFile);
					}
					else
					{
						return null;
					}

					File thumbFolder = new File(Utility.getLocalPath("",context.getApplicationContext()));
					if (!thumbFolder.exists()) {
						thumbFolder.mkdirs();
					}

					// A ".nomedia" file keeps the decrypted copies out of the device's media scan.
					File noMedia=new File(thumbFolder,".nomedia");
					if(!(noMedia.exists()))
					{
						try {
							noMedia.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

					// Deleting and recreating an existing copy starts it empty.
					thumbFile = new File(thumbFolder, fileName);
					if (!thumbFile.exists()) {
						thumbFile.createNewFile();
					} else {
						thumbFile.delete();
						thumbFile.createNewFile();
					}

					fos = new FileOutputStream(thumbFile);

					// Each chunk is decrypted on its own, so the buffer size must match the encrypted chunk size
					byte[] bytCrypt;
					// 1024 * 1024 + 16 = 1,048,592 bytes per read.
					byte[] buf = new byte[1024 * 1024 + 16];
					int n;
					while ((n = fisSmb.read(buf)) > 0) {
						bytCrypt = Dcipher.doFinal(buf, 0, n);
						fos.write(bytCrypt);

					}

					// The local copy is deleted in finally, after this decode has returned its
					// bitmap.
					Bitmap bmp=BitmapFactory.decodeFile(thumbFile.getCanonicalPath());
					return bmp;
				} else
					return null;

			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SmbException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (fisSmb != null) {
					try {
						fisSmb.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The decrypted copy is only needed for decoding
				if (thumbFile != null) {
					try {
						thumbFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			return null;
		}

		/**
		 * Picks the downsampling factor from the smaller dimension, or 1 when the image already
		 * fits. Example: 4000x3000 at 200x200 is wider than tall, so round(3000 / 200) = 15;
		 * 1000x2000 at 100x100 gives round(1000 / 100) = 10.
		 */
		public int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth,
										 int reqHeight) {
			// Raw height and width of image
			final int height = opts.outHeight;
			final int width = opts.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				// Calculate ratios of height and width to requested height and
				// width
				if (width > height) {
					inSampleSize = Math.round((float) height / (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			} else {
				return inSampleSize;
			}

			return inSampleSize;
		}

	}

	/**
	 * A Drawable attached to the imageView while the work is in progress.
	 * Holds a reference to the worker task so that it can be cancelled if a
	 * new binding is required.
	 */

	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference lets a cancelled task be collected while its placeholder is still
		 * shown.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
							 BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns false if a task for the same position is already bound to the
	 * image view; otherwise cancels any other bound task and returns true.
	 */

	public static boolean cancelPotentialWork(int data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			// Matching positions mean the same work is bound, so no new task is started.
			final int bitmapData = bitmapWorkerTask.data;
			if (bitmapData == data) {
				// The same work is already in progress
				return false;
			}
			// Cancel previous task
			bitmapWorkerTask.cancel(true);
		}

		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Pauses or resumes the thumbnail tasks.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiting workers re-check mPauseWork after waking, so they only need waking when it
			// is cleared.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Opens the dashboard and closes this screen.
	 */
	private void gotoHomeScreen()
	{
		startActivity(new Intent(this, DashboardActivity.class));
		finish();
	}

	/**
	 * The passthrough item is enabled only when the phone is on Wi-Fi and the DHCP gateway equals
	 * the drive address; an empty or "0x" SSID counts as no connection.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wifi_drive_listing, menu);
		MenuItem passthroughItem = menu.findItem(R.id.id_wifi_passthrough);
		String ssid = _wifiManager.getConnectionInfo().getSSID();
		if (ssid != null && !ssid.equals("") && !ssid.equals("0x")) {
			String gateway = Formatter.formatIpAddress(_wifiManager.getDhcpInfo().gateway);
			if (gateway != null && gateway.equals(Utility.getWifiDriveAddress())) {
				passthroughItem.setIcon(R.drawable.wifi_enable_white);
				passthroughItem.setEnabled(true);
			} else {
				passthroughItem.setIcon(R.drawable.wifi_disable);
				passthroughItem.setEnabled(false);
			}
		} else {
			passthroughItem.setIcon(R.drawable.wifi_disable);
			passthroughItem.setEnabled(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBack();
				break;
			case R.id.id_wifi_home:
				gotoHomeScreen();
				break;
			// Opens the gateway's web page in a browser and shows a toast when no browser is
			// installed.
			case R.id.id_wifi_passthrough:
				try {
					if (!_wifiManager.getConnectionInfo().getSSID().equals("")) {
						String gateway = Formatter.formatIpAddress(_wifiManager.getDhcpInfo().gateway);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + gateway + "/")));
					}
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, getResources().getString(R.string.please_install_webbrowser), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			// Opens the network list and closes this screen.
			case R.id.id_wifi_shorcut:
				startActivity(new Intent(getApplicationContext(), WifiNetworksListingActivity.class));
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Drives the edit-mode action bar. The bottom bar is shown only while it is active, and
	 * closing it returns the adapter to normal mode.
	 */
	public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode,
										  android.view.Menu menu) {

			mode.setTitle("Select items");
			is_selectall = true;

			bottombar.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode,
										   android.view.Menu menu) {

			// The menu is cleared, so only the title and bottom bar change as the selection does.
			menu.clear();

			if (listAdapter.checkBoxMap.size() == 0)
				mode.setTitle(getResources().getString(R.string.MESG_SELECT_ITEM));
			else
				mode.setTitle(listAdapter.checkBoxMap.size()+" "+getResources().getString(R.string.selected));

			if (listAdapter.checkBoxMap.size() > 0)
			{
				imgRestore_but.setEnabled(true);

			} else {
				imgRestore_but.setEnabled(false);

			}

			// Equal counts flip the button to deselect: 4 rows and 4 selected names show
			// deselect-all.
			if (fileList.length == listAdapter.checkBoxMap.size())
			{
				imgSelectAll_but.setText(R.string.restore_deselect_all);
				is_selectall = false;
			} else {
				imgSelectAll_but.setText(R.string.restore_select_all);
				is_selectall = true;

			}

			return true;
		}

		// The delete item shows dialog 0 and closes the action bar when online with a selection;
		// otherwise it shows a toast.
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {

				case R.id.id_delete:

					if (Utility.isOnline(getApplicationContext())) {

						if (listAdapter.checkBoxMap != null
								&& listAdapter.checkBoxMap.size() > 0) {

							showDialog(0);
							mode.finish();

						} else {

							Toast.makeText(
									getApplicationContext(),
									getApplicationContext()
											.getResources()
											.getString(R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE),
									Toast.LENGTH_SHORT).show();
						}
					} else {

						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getResources().getString(
										R.string.ERROR), Toast.LENGTH_SHORT)
								.show();

						mode.finish();
					}

					return true;

			}
			return false;
		}

		// Clearing oActionMode lets the next long press start a new action bar.
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			bottombar.setVisibility(View.GONE);
			is_selectall = false;
			oActionMode = null;
			listAdapter.setMode(Constants.NON_EDIT_MODE);
			listAdapter.notifyDataSetChanged();
		}

	};

	public void onClickRestore()
	{
		// Split the selection into folders and files, then restore them on a worker thread
		folderpaths=new ArrayList<String>();
		filepaths=new ArrayList<String>();

		// Each name is joined to currentpath, so the paths hold only for the folder the selection
		// was made in.
		for (String str :listAdapter.checkBoxMap.keySet())
		{
			Boolean isfolder=listAdapter.checkBoxMap.get(str);
			if(isfolder){
				folderpaths.add(currentpath + str);
			} else {
				filepaths.add(currentpath + str);
			}

		}


		// The lists are already built, so closing the action bar here does not lose the selection.
		oActionMode.finish();
		showDialog(0);
		listAdapter.notifyDataSetChanged();
		// The database check runs off the main thread; it posts to downloadTasksHandler to start
		// the tasks.
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkLocalDriveTableExists(folderpaths,filepaths);
			}
		}).start();
	}

	/**
	 * Re-lists the current folder, recording its folders as device folders.
	 */
	@Override
	public void onRefresh() {
		isFirstTimeListing = true;
		loadFileList("");
	}


	public static String getWebdavThumbPath(String path)
	{
		String thumbPath="";
		path=path.replaceFirst("smb://"+Utility.getWifiDriveAddress()+"/","");

		String dev = path.substring(0,path.indexOf("/"));
		String fileName = path.substring(path.indexOf("/")+1);

		dev = dev.replaceAll("_", "/");

		String usbPath = "http://"+Utility.getWifiDriveAddress()+"/data/"+dev.replaceFirst("WiFi","Usb")+"/"+fileName;

		thumbPath=usbPath.substring(0,usbPath.lastIndexOf("/"))+"/idrive.thumbs/"+usbPath.substring(usbPath.lastIndexOf("/")+1);

		return thumbPath;
	}

	/**
	 * Restores one item: directly through restoreFiles when the local table has entries under the
	 * item's path, otherwise by creating the table and running CheckLocalDriveTableTask, which
	 * later calls restoreFiles. Exceptions are ignored.
	 */
	private void callCheckLocalDriveTableExists(String filename,boolean isFolder)
	{
		LocalDriveInfoDB db=null;
		db=new LocalDriveInfoDB(getApplicationContext());
		SharedPreferences prefs=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String username=prefs.getString("username", "");
		try {

			String temp = currentpath + filename;
			// Unlike checkLocalDriveTableExists, the lookup uses the item's own full path.
			if (db.isTablePresent(username) && (db.get_files_commonpath_count(temp, username) > 0))
			{
				restoreFiles(temp, isFolder);
			}
			else
			{
				// The common path is derived the same way as in checkLocalDriveTableExists: user
				// folder plus first name below it.
				Utility.createLocalDrivetable(getApplicationContext(),username);
				ArrayList<String> foldersList=new ArrayList<String>();
				foldersList.add(currentpath + filename);
				String temp1 = currentpath + filename;
				String commonPath = "";
				String idriveBackup="/IDrive Mobile Backup/";
				commonPath=temp1.substring(0,temp1.indexOf(idriveBackup+username+"/"))+idriveBackup+username+"/";
				temp1=temp1.replaceFirst(Pattern.quote(commonPath), "");
				if(temp1.indexOf("/")==-1)
				{
					commonPath=commonPath+temp1;
				}
				else
				{
					temp1=temp1.substring(0,temp1.indexOf("/"));
					commonPath=commonPath+temp1;
				}
				showDialog(0);

				checkLocalDriveTableTask=new CheckLocalDriveTableTask(foldersList,isFolder,getApplicationContext(),this,commonPath);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					checkLocalDriveTableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// To  execute AsyncTasks in parallel
				else
					checkLocalDriveTableTask.execute();
			}
		}catch(Exception ex){

		}
	}

	/**
	 * The six callList methods are what the permission dispatcher calls once a category's
	 * permissions are granted; each starts the same single-item restore.
	 */
	public void callList(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	public void callListOnContactsListner(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	public void callListOnCalendarListner(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	public void callListOnSMSListner(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	public void callListOnCallLogsListner(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	public void callListOnListner(String filename, boolean isFolder) {

		callCheckLocalDriveTableExists(filename,isFolder);

	}

	/**
	 * The six long-press methods are dispatcher targets; each enters edit mode with the pressed
	 * row selected.
	 */
	public void callListOnLongClickContactsListner(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}

	public void callListOnLongClickCalendarListner(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}

	public void callListOnLongClickSMSListner(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}

	public void callListOnLongClickCallLogsListner(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}

	public void callListOnLongClickListnerPOVAM(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}
	public void callListOnLongClickListnerForDeviceFolders(final String filename, final View v, final boolean isfolder)
	{
		callOnLongItemClick(filename,v,isfolder);
	}

	/**
	 * The five tap methods are dispatcher targets; each passes the tap to callItemListClicking.
	 */
	public void listOnContactsListner(final View v, final boolean isfolder) {

		callItemListClicking(v,isfolder);

	}

	public void listOnCalendarListner(final View v, final boolean isfolder) {

		callItemListClicking(v,isfolder);

	}

	public void listOnSMSListner(final View v, final boolean isfolder) {

		callItemListClicking(v,isfolder);

	}

	public void listOnCallLogsListner(final View v, final boolean isfolder) {

		callItemListClicking(v,isfolder);

	}

	public void listOnListnerPOVAM(final View v, final boolean isfolder) {

		callItemListClicking(v,isfolder);

	}


	/**
	 * getEditMode clears the selection first, so the pressed row becomes the only selection.
	 * chosenFile is the key, not filename.
	 */
	private void callOnLongItemClick(final String filename,final View v,boolean isFolder)
	{
		getEditMode();
		CheckBox checkBox = (CheckBox) v
				.findViewById(R.id.id_checkbox);
		listAdapter.checkBoxMap.put(chosenFile, isFolder);
		checkBox.setChecked(true);

		oActionMode.invalidate();
	}

	/**
	 * In edit mode a tap toggles the row in checkBoxMap. Otherwise tapping a folder opens it, and
	 * tapping a file does nothing.
	 */
	private void callItemListClicking(View v,boolean isFolder)
	{
		if (listAdapter.getMode() == Constants.EDIT_MODE) {
			CheckBox checkBox = (CheckBox) v
					.findViewById(R.id.id_checkbox);
			if (listAdapter.checkBoxMap.containsKey(chosenFile)) {
				listAdapter.checkBoxMap.remove(chosenFile);
				checkBox.setChecked(false);

			} else {
				listAdapter.checkBoxMap.put(chosenFile, isFolder);
				checkBox.setChecked(true);
			}
			oActionMode.invalidate();
			listAdapter.notifyDataSetChanged();
		} else {
			if(isFolder) {
				// These four category folders are not browsable and can only be restored as a
				// whole.
				if(!chosenFile.equals("Contacts") && !chosenFile.equals("Calendar")  && !chosenFile.equals("Call Logs") && !chosenFile.equals("SMS"))
				{
					loadFileList(chosenFile);
				}
			}
		}
	}

    public void restoreFilesAndFolders()
    {

    }

	/**
	 * On a denial, saves the rationale answer as "isNeverAskAgain" and, when permanent denial is
	 * suspected, shows a settings dialog worded for the requested permissions; otherwise the
	 * result goes to the generated dispatcher. Both branches under a denial behave the same.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		SharedPreferences preferences=getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView rationalText = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

		if(grantResults.length > 0 && ArrayUtils.contains(grantResults,PackageManager.PERMISSION_DENIED)){

			if (PermissionUtils.shouldShowRequestPermissionRationale(WifiDriveListingActivity.this, requestPermissions))
			{
				int length=permissions.length;
				for(int i=0;i<length;i++)
				{
					// showRationale ends as the answer for the last permission; any true answer
					// clears isNeverAskAgainPermission.
					showRationale= shouldShowRequestPermissionRationale(permissions[i]);
					if(showRationale)
						isNeverAskAgainPermission=false;
				}
				editor.putBoolean("isNeverAskAgain",showRationale);
				editor.commit();
				if(isNeverAskAgainPermission){
					if(dialogForOpenSettings.isShowing())
					{

					}
					else {
						// Combined texts are tried before single ones: contacts plus storage is
						// chosen for a request holding both WRITE_CONTACTS and
						// WRITE_EXTERNAL_STORAGE.
						if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_contacts_storage_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_calendar_storage_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_phone_storage_state_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
							rationalText.setText(R.string.permission_deny_sms_storage_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
							rationalText.setText(R.string.permission_deny_contacts_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
							rationalText.setText(R.string.permission_deny_calendar_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
							rationalText.setText(R.string.permission_deny_phone_state_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
							rationalText.setText(R.string.permission_deny_sms_rationale);
						} else {
							rationalText.setText(R.string.permission_deny_storage_rationale);
						}
						Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
						button.setText(R.string.open_settings);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogForOpenSettings.dismiss();
								Utility.startInstalledAppDetailsActivity(WifiDriveListingActivity.this);
							}
						});

						dialogForOpenSettings.show();
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.onRequestPermissionsResult(WifiDriveListingActivity.this,requestCode,grantResults);
				}
			}
			else
			{
				int length=permissions.length;
				for(int i=0;i<length;i++)
				{
					showRationale= shouldShowRequestPermissionRationale(permissions[i]);
					if(showRationale)
						isNeverAskAgainPermission=false;
				}
				editor.putBoolean("isNeverAskAgain",showRationale);
				editor.commit();
				if(isNeverAskAgainPermission){
					if(dialogForOpenSettings.isShowing())
					{

					}
					else {
						if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_contacts_storage_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_calendar_storage_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
							rationalText.setText(R.string.permission_deny_phone_storage_state_rationale);
						} else if ((Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
							rationalText.setText(R.string.permission_deny_sms_storage_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
							rationalText.setText(R.string.permission_deny_contacts_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
							rationalText.setText(R.string.permission_deny_calendar_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
							rationalText.setText(R.string.permission_deny_phone_state_rationale);
						} else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
							rationalText.setText(R.string.permission_deny_sms_rationale);
						} else {
							rationalText.setText(R.string.permission_deny_storage_rationale);
						}
						Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
						button.setText(R.string.open_settings);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogForOpenSettings.dismiss();
								Utility.startInstalledAppDetailsActivity(WifiDriveListingActivity.this);
							}
						});

						dialogForOpenSettings.show();
					}
				}
				else
				{
					WifiDriveListingActivityPermissionsDispatcher.onRequestPermissionsResult(WifiDriveListingActivity.this,requestCode,grantResults);
				}
			}
		}
		else
		{

			WifiDriveListingActivityPermissionsDispatcher.onRequestPermissionsResult(WifiDriveListingActivity.this,requestCode,grantResults);
		}

	}

	/**
	 * Checks credentials on a background thread with the authenticating dialog showing, then lists
	 * the drive on success or reopens the credentials prompt.
	 */
	public class AuthenticateTask extends AsyncTask<Void, Void, Void>
	{
		String username="";
		String password="";
		String[] share=null;
		String toastType="";

		public AuthenticateTask(String username,String password)
		{
			this.username=username;
			this.password=password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(3);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// SMB calls cannot run on the main thread, so authenticateWifiDevice runs here.
			toastType=authenticateWifiDevice(username,password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			removeDialog(3);
			// Credentials are saved only after every share listed, so rejected ones are not kept.
			if(toastType.equals(""))
			{
				SharedPreferences.Editor editor=getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
				editor.putString("wifidevice_username", username);
				editor.putString("wifidevice_password", password);
				editor.commit();
				getRootDisplayPath();
			}
			else if(toastType.equals("1"))
			{
				// With a single share or a failed login the prompt is shown again with a toast.
				showDialog(4);
				Toast.makeText(getApplicationContext(), R.string.unabletoaccessdrive, Toast.LENGTH_SHORT).show();
			}
			else if(toastType.equals("2"))
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.authentication_to)+ipaddress+getResources().getString(R.string.isfailed), Toast.LENGTH_SHORT).show();
				showDialog(4);
			}
		}
	}

}

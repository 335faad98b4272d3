package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fragment that shows the synced files and folders, handles navigation between
 * folders and back presses, and sets up the loader that queries the sync table.
 */
public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface,ExportDialogFragment.ExportInterface,	TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	private static Boolean isBackPressed=false;

	private ActionBar actionBar;

	public SwipeRefreshLayout swipeView;
	
	private DialogFragment newFragment =  null;

	public TextView filePathView = null;
	public SyncFileListAdapter myListAdapter = null;
	public String strSelectedDrivePath = "";
	public String strSelectedDriveName = "";
	public TextView textMiddle = null;
	public TextView textNoFile = null;
	public ProgressBar titleProgressBar = null;
	private String isFromSearch = null;
	private TextView countView = null;
	public SQLiteCursorLoader queueloader = null;
	private String rawQuery = "";
	private String strDeviceID = "";
	private String strDeviceName = "";
	private String strSearchRoot = "";

	  public ActionMode oActionMode = null;
	  private boolean ismyphonefolder_selected=false;
	  private boolean isbackupAll=false;
	  public String strSyncEnabled="";

	public boolean isLoadingFinished_forwelcome=false;
	public boolean isfromWelcome=false;
	
	public String pathToDisplay="";
	public boolean fromBack=false;
	private String pasteFrom="";
	private boolean isFromEditMenu=false;
	
	/**
	 * Any fragment tagged with the id is detached first. The new dialog is tagged "upgrade", which
	 * is the tag removeUpgradeDialog looks up.
	 */
	public void showUpgradeDialog(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id));
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        newFragment = new MyDialogfileFragment(this,id);
    	newFragment.show(ft, "upgrade");
	}
	
	
	
	
	/**
	 * Errors while dismissing are ignored, for example when the fragment manager is no longer
	 * available.
	 */
	public void removeUpgradeDialog()
	{
		try{
			
			DialogFragment upFragment = ((DialogFragment) getFragmentManager().findFragmentByTag("upgrade"));
			if(upFragment!=null)
			{
				upFragment.dismiss();
			}
		}catch (Exception e) {
		}
	}
	/**
	 * Same as showUpgradeDialog, but the dialog is tagged "auto".
	 */
	void showDialog_forautoUpload(int id) {
        
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id));
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        newFragment = new MyDialogfileFragment(this,id);
    	newFragment.show(ft, "auto");
	}
	/**
	 * Upload-finished, offline-progress and adapter-update broadcasts all only redraw the current
	 * rows. They do not re-query.
	 */
	private BroadcastReceiver mSyncUploadFinishedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	myListAdapter.notifyDataSetChanged();
        }
	};
	
	
	Activity act =  null;
	private boolean loadingStarted = false;
	/**
	 * Every receiver registered with LocalBroadcastManager is unregistered here, together with
	 * unbinding the sync upload service.
	 */
	@Override
	public void onDestroy() {

	try{
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);

    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(updateFileAdapterReceiver);
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(offlineprogressReceiver);

    doUnbindSyncUploadService();
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(mProgressRecieverSync);
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(mSyncUploadFinishedReciever);
	super.onDestroy();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
	private BroadcastReceiver offlineprogressReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	myListAdapter.notifyDataSetChanged();
        }
	};
	BroadcastReceiver updateFileAdapterReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	myListAdapter.notifyDataSetChanged();
        }
	};
	        public String getQuery(String referenceFolder) {
			String selectQuery = "";
			// sqlEscapeString quotes the folder, so a folder name with an apostrophe cannot break
			// the WHERE clause.
			String whereClause = "fileinfo.referencefolder="+ android.database.DatabaseUtils.sqlEscapeString(referenceFolder);
			selectQuery = "SELECT fileinfo._id,downloadinfo.downloadfilestatus,fileinfo.filename,fileinfo.contentlength,fileinfo.lastmodifieddate,fileinfo.savedate,fileinfo.filetype,fileinfo.hasthumbnail," + "fileinfo.version,fileinfo.referencefolder,fileinfo.devicetype,fileinfo.version,fileinfo.isdevice,fileinfo.isshortcut,fileinfo.uploadstatus,fileinfo.filesrcpath FROM "+ "fileinfo LEFT JOIN downloadinfo ON downloadinfo.referencefolder = fileinfo.referencefolder AND downloadinfo.filename = fileinfo.filename WHERE " + whereClause + " ORDER BY " + getSortString();

			return selectQuery;
		}
	private String getSortString(){
		String sortstr=Utility.getSortTechnique(getActivity().getApplicationContext());
		// Only "SORTA2Z" picks alphabetical order. Every other stored value falls back to
		// last-modified order.
		if(sortstr.equalsIgnoreCase("SORTA2Z")){
		 return getDefaultSort();
		 }
		else
		return getLmdSort();
	}
	
	private String getSortStringForSync(){
		String sortstr=Utility.getSortTechnique(getActivity().getApplicationContext());
		if(sortstr.equalsIgnoreCase("SORTA2Z")){
		 return getDefaultSortForSync();
		 }
		else
		return getLmdSortForSync();
	}

	public void goToFilesScreen(String driveName, String drivePath){
		if(getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment)!=null){
			BrandingFragment branding = new BrandingFragment();
			getActivity().getSupportFragmentManager()
			.beginTransaction().replace(R.id.id_detailfragment, branding).commit();
		}
		
	// A requested landscape orientation marks the backup-all path from the welcome flow. The
	// loading dialog shows only until loading has finished, and afterwards the orientation is
	// released.
	if(getActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
	{
		isbackupAll=true;
		if(!isLoadingFinished_forwelcome)
		{
			if(!newFragment.isVisible())
				showDialog(1);
			isfromWelcome=true;	
		
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
		getActivity().invalidateOptionsMenu();
		countView.setVisibility(View.GONE);
		// The list is emptied and the loading text shown, so rows of the previous folder are not
		// shown while the new query runs.
		myListAdapter.changeCursor(null);
		textMiddle.setText(R.string.MESG_LOADING);
		textMiddle.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);
		countView.setVisibility(View.GONE);

		strSelectedDrivePath = drivePath;
		strSelectedDriveName = driveName;
		// A null or empty path means the root "/", and a null or empty name shows as "Sync".
		if(strSelectedDrivePath == null || strSelectedDrivePath.equalsIgnoreCase("")) 
			strSelectedDrivePath = "/";
		if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase("")) 
			strSelectedDriveName = "Sync";
		
		// A trailing slash is dropped only when the path is longer than the root, so "/Docs/"
		// becomes "/Docs" while "/" stays as it is.
		if(strSelectedDrivePath.length() > 1 && strSelectedDrivePath.endsWith("/"))
				{
			strSelectedDrivePath=strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
		 }
		
		if(strSelectedDrivePath.equals("/")){
			 
				if(pasteFrom.equalsIgnoreCase("copy"))
					actionBar.setTitle(R.string.copy_to);
				else if(pasteFrom.equalsIgnoreCase("move"))
					actionBar.setTitle(R.string.move_to);
				else
					actionBar.setTitle(Utility.truncateText(Utility.truncateText(getResources().getString(R.string.sync))));
			
			filePathView.setText(R.string.home);
			
		 
		}else{

			if(pasteFrom.equalsIgnoreCase("copy"))
				actionBar.setTitle(R.string.copy_to);
			else if(pasteFrom.equalsIgnoreCase("move"))
				actionBar.setTitle(R.string.move_to);
			else
				actionBar.setTitle(Utility.truncateText(Utility.truncateText(strSelectedDriveName)));
			
			if(strSelectedDrivePath.equals("/") || strSelectedDrivePath.equals("")){
				filePathView.setText(R.string.home);
			}else{
				// When going back, onback has already trimmed the last segment, so appending here
				// would add the folder being left again.
				if(!fromBack){
					pathToDisplay=pathToDisplay+"/"+Utility.truncateText(Utility.truncateText(strSelectedDriveName));
				}
				
				filePathView.setText(pathToDisplay);
			}
			
		}
		
		// Folders opened from search or a shortcut always refresh the file table, even on back.
		if(isFromSearch != null && (isFromSearch.equalsIgnoreCase("search") || isFromSearch.equalsIgnoreCase("shortcut"))){
			Utility.refreshFileTable(strSelectedDrivePath,getActivity().getApplicationContext(),true);
			refreshLoader("",1);
		}else{
			// isBackPressed is static, so its value is shared by every instance. On back the
			// loader reloads without calling refreshFileTable first. A forward move refreshes the
			// folder's table before reloading.
			if(isBackPressed){
				refreshLoader("", 0);
			}else{
				Utility.refreshFileTable(strSelectedDrivePath,getActivity().getApplicationContext(),true);
				refreshLoader("",1);
			}
		}
	}
	
	String getDriveNameFromDeviceList(String deviceid){
		String driveName = null;
		ArrayList<Hashtable<String, String>> deviceList =  DeviceList.getDeviceList(act);
		if(deviceList!=null && deviceList.size() > 0){
		for(Hashtable<String, String> hash : deviceList){
			// Device entries store their path as "/<id>/", so the id is wrapped in slashes before
			// it is matched against any value of the table.
			if(hash.containsValue("/"+deviceid+"/")){
				driveName = hash.get("Name");
				break;
			}
		}
		}
		// The stored name is URL-encoded. If no device matches, the decoded device id itself is
		// returned as the name.
		if(driveName!=null){
			try {
				driveName = URLDecoder.decode(driveName,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return driveName;
		}else{
			try{
				deviceid = URLDecoder.decode(deviceid,"UTF-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return deviceid;
		}
		
	}

	// Collects the files of the current folder that have thumbnails
	void getThumbDetails(){
		Cursor thumbCursor = new SyncFileInfoDB(getActivity().getApplicationContext()).getThumbnail_new(strSelectedDrivePath);
		// Entries from the previously shown folder are discarded before this folder's rows are
		// added.
		ArrayListContainer.setSyncFilesWithThumb(null);
		// An empty or null cursor leaves no entries.
		if(thumbCursor!=null && thumbCursor.getCount() > 0){
			thumbCursor.moveToFirst();
			do{
				String fileName = thumbCursor.getString(thumbCursor.getColumnIndex("filename"));
				String lastModified = thumbCursor.getString(thumbCursor.getColumnIndex("lastmodifieddate"));
				// The thumbnail key hashes folder, name and last-modified date, so a modified file
				// gets a new key and its older thumbnail is not reused.
				String thumbKey = MD5.md5(strSelectedDrivePath+fileName+lastModified);
				String captureDate = thumbCursor.getString(thumbCursor.getColumnIndex("capturedate"));
				FileInfo info = new FileInfo(fileName, strSelectedDrivePath, thumbKey, "1", captureDate, "");
				ArrayListContainer.getSyncFilesWithThumb().add(info);
			}while(thumbCursor.moveToNext());
		}
		if(thumbCursor!=null){
			try{
				thumbCursor.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Only dialog id 4 is handled as back navigation. Other ids do nothing.
	  */
	 public void onback(int id )
		{
			if(id==4)
			{
				try{
				 if(!strSelectedDrivePath.equals("/"))
				 {
					 // This drops the last displayed segment, so "/A/B" becomes "/A". If there is
					 // no slash, substring throws, the exception is ignored and pathToDisplay
					 // stays unchanged.
					 pathToDisplay=pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
				 }
					 }catch(Exception e){}
				fromBack=true;
				isBackPressed=true;
				ismyphonefolder_selected=false;
				if(isFromSearch==null)
				{
					// In edit mode, back only closes the action mode and stays in the folder.
					if(!(myListAdapter.getMode() == Constants.EDIT_MODE )){
						if(strSelectedDrivePath.equalsIgnoreCase("/")){
							if(oActionMode!=null){
								oActionMode.finish();
							}
							isFromEditMenu=false;
							// During a copy or move, back at the root stays on this screen so the
							// paste target can still be chosen.
							if(pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")){
								goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
								handleCasesAfterCopyOrMove();
							}else{
								gotoHomeScreen();
							}
							
						}else{
							// Finding the parent works on the path with a trailing slash. For
							// "/A/B" named "B", the path becomes "/A/B/", lastIndexOf("B") is 3,
							// and the cut gives "/A/". The lines below then give tempPath1 "/A"
							// and the name "A".
							if(!strSelectedDrivePath.endsWith("/"))
								strSelectedDrivePath= strSelectedDrivePath + "/";
							// Inside the path the default phone folder appears as
							// deviceName_deviceID and not under its display name, so the name is
							// swapped before it is searched for in the path.
							if(strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))){
								strSelectedDriveName = strDeviceName+"_"+strDeviceID;
							}
							int index = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
							// If the name is not in the path, the path keeps its trailing slash
							// and the parent name is taken from the path itself.
							if(index !=-1 ){							
								strSelectedDrivePath =  strSelectedDrivePath.substring(0,index);
							}
							
							if(strSelectedDrivePath.equalsIgnoreCase("/") || strSelectedDrivePath.equalsIgnoreCase(""))
							{
								strSelectedDrivePath = "/";
								strSelectedDriveName = "";
							}else{
								String tempPath1 = strSelectedDrivePath.substring(0,strSelectedDrivePath.lastIndexOf("/"));
								strSelectedDriveName = tempPath1.substring(tempPath1.lastIndexOf("/")+1, tempPath1.length());
							}
							goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);	
						}
					}else{
						if(oActionMode!=null){
							oActionMode.finish();
						}
						isFromEditMenu=false;
					}
					
				}
				else // when coming from Search tab
				{
					// Going back from the folder where the search started, or from the root,
					// closes the activity instead of moving up.
					if(strSelectedDrivePath.equalsIgnoreCase(strSearchRoot)){
						IDriveApplication.isAppWentToBg = false;
						getActivity().finish();
						
					}
					else{
						if(strSelectedDrivePath.equalsIgnoreCase("/")){
							IDriveApplication.isAppWentToBg = false;
							getActivity().finish();
							
						}else {
							if(!strSelectedDrivePath.endsWith("/"))
								strSelectedDrivePath= strSelectedDrivePath + "/";
							int index = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
						
							// index is used as it is here. If the name is absent it is -1 and
							// substring throws.
							String tempPath = strSelectedDrivePath.substring(0,index);
							strSelectedDrivePath  = tempPath;
							tempPath = tempPath.substring(0,tempPath.lastIndexOf("/"));
							strSelectedDriveName = tempPath.substring(tempPath.lastIndexOf("/")+1, tempPath.length());
							
							goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
						}
					}
	  			}
			}
				
			
			
		}
	   /**
	    * isAppWentToBg is cleared before finishing, so the switch to the dashboard is not treated
	    * as the app going to the background.
	    */
	   private void gotoHomeScreen(){

		   IDriveApplication.isAppWentToBg = false;
		IDriveActivity.isBackPressed = true;
		Intent dashboard = new Intent(getActivity(),
				DashboardActivityNew.class);
		startActivity(dashboard);
		getActivity().finish();
	}
	   /**
	    * The sync preference is read on every load. Swipe-to-refresh is disabled while the query
	    * runs, and loadingStarted marks that a load is in progress.
	    */
	   @Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		   strSyncEnabled=getActivity().getSharedPreferences(
					"IDrivePrefFile", Context.MODE_PRIVATE).getString(
					"syncEnabled", "");
		   swipeView.setEnabled(false);
		   swipeView.setRefreshing(true);
		   SyncFileInfoDB dbHelper = new SyncFileInfoDB(getActivity().getApplicationContext());
		   loadingStarted = true;
		  rawQuery =getSyncQuery(strSelectedDrivePath);
		  // The selection is escaped the same way as in getQuery and is passed to the loader
		  // together with the raw query and the sort order.
		  String selectionStr = "syncfileinfo.referencefolder="+ android.database.DatabaseUtils.sqlEscapeString(strSelectedDrivePath);
		  String sort = getSortStringForSync();
		  queueloader = new SQLiteCursorLoader(getActivity().getApplicationContext(), dbHelper, rawQuery, null,strSelectedDrivePath,id,selectionStr,sort);
		  ActivityCompat.invalidateOptionsMenu(getActivity());
		  return queueloader;
		   
		}
	
}

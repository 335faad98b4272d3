package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface,
		ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,
		DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface{

	private boolean fromSharedByme=false;
	
	OnShareItemSelectedListener mListener;
	private CallbackManager callbackManager = null;
    private Context mContext;

    public ShareListAdapter myListAdapter = null;
	private ShareInfoDB shareinfoDb = null;
	public String strSelectedDrivePath = ""; // drivePath
	private Boolean isBackPressed = false;
	public ActionMode oActionMode = null;
	public boolean isphonefolder_selected = false;
	HashMap<String, String> offline_menu_item;
	private boolean is_only_files_selected = true;
	private boolean syncAcc=false;
	private String strSharePassword="";
	private Button but_select_all=null;
	private int resfolderCount=0;
	public DownloadProcessTask downloadProcesstask = null;
	private int itemPostion=0;
	Activity act = null;
	String parentDevieType="/Home";
	String strSingleFolderPath = "";
	String parentDevieType_longClick="/Home";

	public void restoreAllFilesAndFolder() {
		if (myListAdapter.checkBoxMap.size() > 0) {
			
			if(resfolderCount>0){
				showDialog(19);
			}
			else{
				mulitpleRestore();
			}
			
		} else {
			Utility.showToast(getActivity(), getResources().getString(
					R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
		}
	}
	
	
	public void mulitpleRestore(){
		String key;
		String path;
		
		Set<String> keys_map = myListAdapter.checkBoxMap.keySet();
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		String deviceUniqueid= "";
		int index =0;
		
		for (String keys : keys_map) {
			key = keys;
			path = key.substring(key.lastIndexOf("/"),key.length());
			Utility.getshareRefrencepath(act.getApplicationContext(), path, strSelectedDrivePath);
			if (resfolderCount == 0) {
				fileRefreshPath.add(key);
				
			} else {

				if (((String) myListAdapter.checkBoxMap.get(key).get("filetype"))
						.equalsIgnoreCase("folder")) {

					folderRefreshPath.add(key);
					
				} else {
					fileRefreshPath.add(key);
				}
			}
			if (index == 0) {
				deviceUniqueid = (String) myListAdapter.checkBoxMap.get(key)
						.get("filedeviceuniqueid");
				index++;
			}
		}
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(getActivity(), this,
					fileRefreshPath, folderRefreshPath, fromSharedByme,deviceUniqueid,syncAcc);
			
			downloadProcesstask.execute();
		
	}
	
	public void singleRestore(String file, String fileType,String deviceUniqueId) {
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		if (fileType.equals("0")) {
			strSingleFolderPath = file;
			folderRefreshPath.add(strSingleFolderPath);
			
			showDialog_folderRestore(21,deviceUniqueId);
			
		} else {
			fileRefreshPath.add(file);
			
			showDialog(18);
			downloadProcesstask = new DownloadProcessTask(
					getActivity(), this, fileRefreshPath, folderRefreshPath,
					fromSharedByme,deviceUniqueId,syncAcc);
	
			downloadProcesstask.execute();
			
		}
	}
	
	public void singleRestoreShowDialog(String deviceUniqueId) {
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		
		folderRefreshPath.add(strSingleFolderPath);
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(getActivity(), this,
				fileRefreshPath, folderRefreshPath, fromSharedByme,deviceUniqueId,syncAcc);

		downloadProcesstask.execute();
		strSingleFolderPath = "";
	}
	
	
	public void restoreCancelDialog(boolean foldercreated) {
		if (act instanceof ShareListActivity) {
			DownloadProcessTask.isCancelled = true;
			if (downloadProcesstask != null
					&& downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
				downloadProcesstask.cancel(true);
			}

			int filesSize = Utility.areFilesExistsForRestore(getActivity().getApplicationContext());
			if (filesSize > 0) {
				((ShareListActivity) act)
						.removeAllFileFromDownloadList_with_refreshLoader(foldercreated);
				refreshLoader("", 0);
			} else {
				refreshLoader("", 0);
			}

		}
	}
	
	@Override
	public void onDownloadProcessCompleted(String result) {
		removeDialog();
		if(result!=null && result.equalsIgnoreCase("SUCCESS")){
			if(act!=null && !act.isFinishing()){
				refreshLoader("", 0);
			}
			
		}
	}
	
	public void SharetaskWithPassword(String Strpwd) {
		// Restart the loader to reload the listing
		getActivity().getSupportLoaderManager().restartLoader(1, null,
                this);
	}

	public void setPassword(String password) {
		this.strSharePassword = password;
		refreshListing();
	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}
	
	private String getImageURL(String strufilename, String strfolderPath,
			String Flag, String previous_Path, String version,String deviceuniqueid) {
		String strVURL = null;
		String server = null;
		String vUrl = null;

		SharedPreferences oSharedPref = this
				.getActivity()
				.getApplicationContext()
				.getSharedPreferences("IDrivePrefFile",
						Context.MODE_PRIVATE);
		String uid = null;
		String pwd = null;
		if (Flag.equalsIgnoreCase("1")) {
			server = oSharedPref.getString("idrive_sync_server_address", "");
			uid = oSharedPref.getString("idrivesync_username", "");
			pwd = oSharedPref.getString("idrivesync_password", "");
		} else {
			uid = oSharedPref.getString("username", "");
			pwd = oSharedPref.getString("password", "");
			server = oSharedPref.getString("servername", "");
		}

        vUrl = new String("https://" + server + "/sc/evs/getThumbnail");
		try {
			if (!(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))) {
				if (strfolderPath.endsWith("/")) {
					strVURL = URLEncoder.encode(strfolderPath + strufilename,
							"UTF-8");
				} else {
					strVURL = URLEncoder.encode(strfolderPath + "/"
							+ strufilename, "UTF-8");
				}
			} else {
				if (Flag.equalsIgnoreCase("1")) {
					if (strfolderPath.endsWith("/")) {
						strVURL = URLEncoder.encode(strfolderPath
								+ strufilename, "UTF-8");
					} else {
						strVURL = URLEncoder.encode(strfolderPath + "/"
								+ strufilename, "UTF-8");
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		uid = URLEncoder.encode(uid);
		pwd = URLEncoder.encode(pwd);

		if (deviceuniqueid == null || deviceuniqueid.isEmpty()) {
			vUrl = new String(vUrl + "?uid=" + uid + "&pwd=" + pwd + "&p="
					+ strVURL + "&thumbnail_type=I&version=" + version);
		} else {
			String filePathforDedupUsers = null;
			String folderpath = strfolderPath;
			if (folderpath.endsWith("/")) {
				folderpath = folderpath + strufilename;
			} else {
				folderpath = folderpath + "/" + strufilename;
			}

			filePathforDedupUsers = Utility
					.getFilePathforDedupUsers(folderpath);
			try {
				filePathforDedupUsers = URLEncoder.encode(
						filePathforDedupUsers, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			vUrl = new String(vUrl + "?uid=" + uid + "&pwd=" + pwd + "&p="
					+ filePathforDedupUsers + "&thumbnail_type=I&version="
					+ version + "&device_id=" + deviceuniqueid);

		}

		return vUrl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	private void getServerThreadCall() {
		Runnable sharestartThread = new Runnable() {
			public void run() {
				SharedPreferences prefs = ShareListFragment.this
						.getActivity().getSharedPreferences(
								"IDrivePrefFile",
								Context.MODE_PRIVATE);
				String uid = prefs.getString("username", "");
				String pwd = prefs.getString("password", "");
				boolean encrypted_url = false;
				HttpUtils.getServerAddress(uid, pwd, mContext, encrypted_url);

			}
		};

		Thread thread_shareStart = new Thread(sharestartThread);

		thread_shareStart.start();
	}

	
	private void callOnLongItemClick(String filename, String filetype,
			String Filemd5, String strThumbnail, String version,
			String refDrivepath, View myView, String deviceuniqueid,
			String strRefrencePath) {
		
		String key = "";
		HashMap<String, String> map;
		
		
		getEditMode();
		if(strSelectedDrivePath.endsWith("/")){
			key = strSelectedDrivePath+filename;
		}
		else{
			key = strSelectedDrivePath+"/"+filename;
		}
		
		
		String strMD5 = MD5.md5(strSelectedDrivePath + filename + Filemd5);

		ArrayList<FileInfo> oFileArrInfo = ArrayListContainer
				.getShareFilesWithThumb();
		FileInfo oFileInfo = new FileInfo(filename, strSelectedDrivePath, strMD5);
		itemPostion = oFileArrInfo.indexOf(oFileInfo);

		parentDevieType_longClick = parentDevieType_longClick+"/"+strRefrencePath;
		isBackPressed = false;
		isphonefolder_selected = false;
		CheckBox cb = (CheckBox) myView.findViewById(R.id.id_checkBox); 
		map = new HashMap<String, String>();

		try {
			shareinfoDb = new ShareInfoDB(this.getActivity()
					.getApplicationContext());
			if (shareinfoDb.isPhoneFolder(key)) {
				shareinfoDb.isMyPhoneFolder(key);
				isphonefolder_selected = true;
			} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

				if (key.endsWith("Contacts") || key.endsWith("Photos")
						|| key.endsWith("Videos") || key.endsWith("Calendar")
						|| key.endsWith("Call Logs")
						|| key.endsWith("Other Files") || key.endsWith("SMS")
						|| key.endsWith("Apps") || key.endsWith("Music")) {
					isphonefolder_selected = true;
				}
			}

		} catch (Exception e) {
			
		}

		// add the item to the selection map
		String key_path = null;
		if (refDrivepath.endsWith(File.separator)) {
			key_path = refDrivepath + filename;
		} else {
			key_path = refDrivepath + File.separator + filename;
		}
		if (filetype.equals("0")) {
			map.put("filetype", "folder");
			map.put("filethumb", strThumbnail);
			map.put("filename", filename);
			map.put("fileversion", version);
			map.put("filedeviceuniqueid", deviceuniqueid);
			myListAdapter.checkBoxMap.put(key_path, map,
					isphonefolder_selected);
			resfolderCount++;
			offline_menu_item.put(filename, "false");
			if (is_only_files_selected) {
				is_only_files_selected = false;
			}
		} else {

			map.put("filetype", "file");
			map.put("filethumb", strThumbnail);
			map.put("filename", filename);
			map.put("fileversion", version);
			map.put("filedeviceuniqueid", deviceuniqueid);
			myListAdapter.checkBoxMap.put(key_path, map,
					isphonefolder_selected);
			offline_menu_item.put(filename, "true");
		}

		cb.setChecked(true);

		if (myListAdapter.getCount() == myListAdapter.checkBoxMap.size()) {
			but_select_all
					.setText(R.string.restore_deselect_all);
		}

		oActionMode.invalidate();
	}
	
private void callItemListClicking(String filename, String filetype,
			String Filemd5, String strThumbnail, String version,
			String refDrivepath, View myView, String strRefrencePath,
			boolean isSharedByME, String deviceuniqueid, int fileSize,
			String h1) {

		String key = "";
		HashMap<String, String> map;
		if(strSelectedDrivePath.endsWith("/")){
			key = strSelectedDrivePath+filename;
		}
		else{
			key = strSelectedDrivePath+"/"+filename;
		}

		
		
		
		SharedPreferences oPref = getActivity()
				.getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
		Boolean isbackup = oPref.getBoolean("isbackup",
				false);

		isBackPressed = false;
		if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
			if (filetype.equals("0")) {
				if (isbackup) {
					if (Utility.isOnline(getActivity()
							.getApplicationContext())) {
						goToFilesScreen(filename, key, parentDevieType+"/"
								+ strRefrencePath, isSharedByME);
					} else {
						Toast.makeText(
								getActivity()
										.getApplicationContext(),
								Utility.getNoInternetErrorMessage(getActivity()
										.getApplicationContext()),
								Toast.LENGTH_SHORT).show();
					}
				} else {

					shareinfoDb = new ShareInfoDB(getActivity()
							.getApplicationContext());
					if (shareinfoDb.isMyPhoneFolder(key)) {
						Fragment pFileList = getActivity()
								.getSupportFragmentManager()
								.findFragmentById(R.id.id_detailfragment);
						if (pFileList != null) {
							BrandingFragment bf = new BrandingFragment();
							getFragmentManager().beginTransaction()
									.replace(R.id.id_detailfragment, bf)
									.commit();
						}

						if (Utility.isOnline(getActivity()
								.getApplicationContext())) {
							goToFilesScreen(filename, key, parentDevieType+"/"
									+ strRefrencePath, isSharedByME);
						} else {
							Toast.makeText(
									getActivity()
											.getApplicationContext(),
									Utility.getNoInternetErrorMessage(getActivity()
											.getApplicationContext()),
									Toast.LENGTH_SHORT).show();
						}

					} else {

						if (Utility.isOnline(getActivity()
								.getApplicationContext())) {
							goToFilesScreen(filename, key, parentDevieType+"/"
									+ strRefrencePath, isSharedByME);
						} else {
							Toast.makeText(
									getActivity().getApplicationContext(),
									Utility.getNoInternetErrorMessage(getActivity()
											.getApplicationContext()),
									Toast.LENGTH_SHORT).show();
						}

					}

				}

			} else {

				String extension = filename.substring(
						filename.lastIndexOf(".") + 1, filename.length());
				MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(extension);

				ArrayList<FileInfo> oFileArrInfo = ArrayListContainer
						.getShareFilesWithThumb();
				String strMD5 = MD5.md5(strSelectedDrivePath + filename + Filemd5);
				FileInfo oFileInfo;
				if (syncAcc) {
					oFileInfo = new FileInfo(filename, strSelectedDrivePath,
							strMD5, "1", deviceuniqueid);
				} else {
					oFileInfo = new FileInfo(filename, strSelectedDrivePath,
							strMD5, "0", deviceuniqueid);
				}
				int fileid = oFileArrInfo.indexOf(oFileInfo);

				mListener.onItemSelected(fileid, filename, key, Filemd5,
						deviceuniqueid, fileSize, h1);

			}
		} else {

			// Edit mode
			// check item already present or not.
			isphonefolder_selected = false;
			String key_path = null;
			if (refDrivepath.endsWith(File.separator)) {
				key_path = refDrivepath + filename;
			} else {
				key_path = refDrivepath + File.separator + filename;
			}
			CheckBox cb = (CheckBox) myView.findViewById(R.id.id_checkBox);
			if (myListAdapter.checkBoxMap.containsKey(key_path)) {
				try {
					shareinfoDb = new ShareInfoDB(this.getActivity()
							.getApplicationContext());
					if (shareinfoDb.isPhoneFolder(key)) {
						shareinfoDb.isMyPhoneFolder(key);
						isphonefolder_selected = true;
					} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

						if (key.endsWith("Contacts") || key.endsWith("Photos")
								|| key.endsWith("Videos")
								|| key.endsWith("Calendar")
								|| key.endsWith("Call Logs")
								|| key.endsWith("Other Files")
								|| key.endsWith("SMS") || key.endsWith("Apps")
								|| key.endsWith("Music")) {
							isphonefolder_selected = true;
						}
					}

				} catch (Exception e) {

				}
				cb.setChecked(false);
				myListAdapter.checkBoxMap
						.remove(key_path, isphonefolder_selected);
				but_select_all
						.setText(R.string.restore_select_all);

				if (resfolderCount != 0) {
					resfolderCount--;
				}
				offline_menu_item.remove(filename);
				if (offline_menu_item.containsValue("false")) {
					is_only_files_selected = false;
				} else {
					is_only_files_selected = true;
				}
			} else {

				map = new HashMap<String, String>();

				try {
					shareinfoDb = new ShareInfoDB(this.getActivity()
							.getApplicationContext());
					if (shareinfoDb.isPhoneFolder(key)) {
						shareinfoDb.isMyPhoneFolder(key);
						isphonefolder_selected = true;
					} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

						if (key.endsWith("Contacts") || key.endsWith("Photos")
								|| key.endsWith("Videos")
								|| key.endsWith("Calendar")
								|| key.endsWith("Call Logs")
								|| key.endsWith("Other Files")
								|| key.endsWith("SMS") || key.endsWith("Apps")
								|| key.endsWith("Music")) {
							isphonefolder_selected = true;
						}
					}

				} catch (Exception e) {

				}

				// add the item to the selection map
				if (filetype.equals("0")) {
					map.put("filetype", "folder");
					map.put("filethumb", strThumbnail);
					map.put("filename", filename);
					map.put("fileversion", version);
					map.put("filedeviceuniqueid", deviceuniqueid);
					myListAdapter.checkBoxMap.put(key_path, map,
							isphonefolder_selected);
					resfolderCount++;
					offline_menu_item.put(filename, "false");
					if (is_only_files_selected) {
						is_only_files_selected = false;
					}
				} else {
					// put file info
					map.put("filetype", "file");
					map.put("filethumb", strThumbnail);
					map.put("filename", filename);
					map.put("fileversion", version);
					map.put("filedeviceuniqueid", deviceuniqueid);
					myListAdapter.checkBoxMap.put(key_path, map,
							isphonefolder_selected);
					offline_menu_item.put(filename, "true");
				}

				cb.setChecked(true);

				if (myListAdapter.getCount() == myListAdapter.checkBoxMap
						.size()) {
					but_select_all
							.setText(R.string.restore_deselect_all);
				}
			}
			oActionMode.invalidate();
		}
	}
}

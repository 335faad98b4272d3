package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
		 MultipleDeleteInterFace, CopyInterface, RenameInterface,
		CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface,DownloadProcessInterface,PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface
		,AddNickNameInterface,DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

	public String deviceType;
	public FileListAdapter_new myListAdapter = null;
	public String strSelectedDrivePath  = "";
	public TextView textMiddle;
	public ProgressBar titleProgressBar;
	CheckBox checkBox;
	SwipeRefreshLayout swipeView;

	private static Boolean isBackPressed = false;
	public Boolean isphonefolder_selected;
	private Boolean ismyphonefolder_selected;
	private Boolean is_only_files_selected;
	public LinearLayout restoring_bottom_layout;
	private Button but_select_all;
	private int resfolderCount;
	public DownloadProcessTask downloadProcesstask;
	public String is_syncList;
	private int itemPostion;
	private String[] requestPermissions_selecAll;
	private boolean showRationale;
	private Dialog dialogForOpenSettings;
	public boolean selectall_clicked;
	private boolean list_item_click;
	private boolean list_item_long_click;
	private boolean restore_button_click;
	String filetype,filename,lmd,fileThumb,fileVersion,pasteFrom,fileDeviceIdbyServ;
	private boolean isDefaultFolderSelected;
	Activity act;
    String strSingleFolderPath;


    public void singleRestore(final String folderName, String isfolder, String device_id){
		ArrayList<String> folderPath = new ArrayList<>();
		ArrayList<String> oFilePath = new ArrayList<>();
		// For "0" the path is kept in strSingleFolderPath and the download waits until dialog 21
		// leads to singleRestoreShowDialog(String). Any other value starts the download at once
		// with the name in folderPath.
		if(isfolder.equals("0")){

			strSingleFolderPath = folderName;
			oFilePath.add(folderName);
			showDialog_folderRestore(21, device_id);

		}else{
			folderPath.add(folderName);
			downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,device_id);
			downloadProcesstask.execute();
		}

	}

	public void singleRestoreShowDialog(String deviceId){
		ArrayList<String> folderPath = new ArrayList<>();
		ArrayList<String> oFilePath = new ArrayList<>();
		oFilePath.add(strSingleFolderPath);
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,deviceId);
		downloadProcesstask.execute();
		// Clearing after the task is built keeps a later call from reusing this path. The list
		// passed to the task already holds it.
		strSingleFolderPath = "";

	}

    public void singleRestoreShowDialog(String filename, String deviceId){
        ArrayList<String> folderPath = new ArrayList<>();
        ArrayList<String> oFilePath = new ArrayList<>();
        oFilePath.add(filename);
        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,deviceId);
        downloadProcesstask.execute();

    }
	public void restoreCancelDialog(){
		// The flag is static on DownloadProcessTask and is set even when this fragment holds no
		// running task.
		DownloadProcessTask.isCancelled = true;
		if (downloadProcesstask != null
				&& downloadProcesstask.getStatus()!= AsyncTask.Status.FINISHED) {
			downloadProcesstask.cancel(true);
		}
		// The pending download list is cleared only when the host is a FileListActivity.
		if(act instanceof FileListActivity) {
			((FileListActivity) act).removeAllFileFromDownloadList();
		}

	}

	@Override
	public void onDownloadProcessCompleted(String result) {
	try {
		// Closes the dialog 18 shown by singleRestoreShowDialog. The list reloads only on
		// "SUCCESS" in any case; null or other results leave it as is.
		removeDialog(18);

		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				refreshLoader("",0);
			}
		}
	}catch (Exception e){
		e.printStackTrace();
	}


	}





	public void getUpgradeURL() {
		// Dialog 16 stays up until onGetTokenTaskCompleted removes it.
		showDialog(16);
		getTokenTask = new GetTokenTask(this.getActivity().getApplicationContext(),
				this);
		getTokenTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "upgrade" });
	}

	GetTokenTask getTokenTask;
	@Override
	public void onGetTokenTaskCompleted(String output) {
		removeDialog(16);
		// Output has the form "STATUS:message", for example "SUCCESS:abc" gives token "abc". Text
		// after a second colon is dropped, and output with no colon only closes the dialog.
		if(output.indexOf(":") != -1) {
			String mStrArray[] = output.split(":");
			String message = mStrArray[1];
			if (mStrArray[0].equalsIgnoreCase("SUCCESS")) {
				gotoUpgradePage(message);
			} else if (message.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (message.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else {
				Utility.showToast(getActivity().getApplicationContext(),
						message);
			}
		}
	}

	public void gotoUpgradePage(String token) {
		String upgradeURL = "https://www.backupvendor.example/app/desktop/Auto?token="
				+ token;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(upgradeURL));
		startActivity(intent);
	}


	public ActionMode oActionMode;
	HashMap<String, String> offline_menu_item;
	private SharedPreferences sharedPreferences;
	private FileInfoDB fileDb = null;
	Context context;

	@Override
	public void onRefresh() {
		// The table is refreshed and the adapter emptied before the loader restarts, so the
		// loading text shows in place of stale rows.
		Utility.refreshFileTable(strSelectedDrivePath, this.getActivity().getApplicationContext(),false);
		myListAdapter.swapCursor(null);
		textMiddle.setVisibility(View.VISIBLE);
		textMiddle.setText(R.string.MESG_LOADING);
		titleProgressBar.setVisibility(View.VISIBLE);
		swipeView.setRefreshing(true);
		refreshLoader("",1);
		getActivity().invalidateOptionsMenu();
	}

	public void updateRestoreBar() {
		// Shows the bar while downloads are pending. Otherwise it cancels any unfinished task and
		// hides the bar.
		if (Utility.getAllFilesForDownload_count(act,"0") > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {

			if (downloadProcesstask != null
					&& downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
				downloadProcesstask.cancel(true);
			}
			restoring_bottom_layout.setVisibility(View.GONE);
		}
	}

	private void callOnLongItemClick(String filename, String filetype, String lmd, String fileThumb, String fileVersion, String fileDeviceId,CheckBox checkBox, String deviceType) {
	 // pasteFrom must be non-null here. While a copy or move is pending, the long click has no
	 // effect.
	 if(pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")){
			// long clicks are ignored while a copy or move is pending
		} else {
		// With an action mode already open, a long click adds nothing to the selection.
		if(oActionMode != null) {

			} else {

				// On a dedup server at the root, the row name is compared with the stored
				// current_device value to choose the dialog.
				if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes") && isRootPath()) {

					if (deviceType.equalsIgnoreCase("android")) {
						String currentDeviceId = context.getSharedPreferences("IDrivePrefFile", 0)
								.getString("current_device", "");
						if (currentDeviceId.equalsIgnoreCase(filename)) {
							showNickNameMenuDialog(38, filename, fileDeviceId, deviceType); // this device
						} else {
							showNickNameMenuDialog(35, filename, fileDeviceId, deviceType); // for android device
						}
					} else {
						showNickNameMenuDialog(36, filename, fileDeviceId, deviceType); // for other devices
					}
				} else  {
					String fullPath = "";
					// Adds a separator only when the path lacks one. Both "/a/" + "b" and "/a" +
					// "b" give "/a/b".
					if (strSelectedDrivePath.endsWith("/")) {
						fullPath = strSelectedDrivePath + filename;
					} else {
						fullPath = strSelectedDrivePath + "/" + filename;
					}

					ArrayList<FileInfo> data = ArrayListContainer.getGalleryFilesWithThumb();
					// The hash input joins path, name and lmd with no separator. The probe
					// FileInfo uses "0", and itemPostion becomes -1 when no equal entry is in the
					// gallery list.
					String md5sumString = MD5.md5(strSelectedDrivePath + filename + lmd);
					itemPostion = data.indexOf(new FileInfo(filename, strSelectedDrivePath, md5sumString, "0", fileDeviceId));
					isBackPressed = false;
					isphonefolder_selected = false;
					HashMap<String, String> map = new HashMap<String, String>();

					try {
						fileDb = new FileInfoDB(this.getActivity().getApplicationContext());

						if (fileDb.isPhoneFolder(fullPath)) {
							if (fileDb.isMyPhoneFolder(fullPath)) {
								ismyphonefolder_selected = true;
							} else {
								ismyphonefolder_selected = false;
							}
							isDefaultFolderSelected = false;
							isphonefolder_selected = true;

						} else if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
							// The match uses endsWith, so any name ending in one of these category
							// names counts as a default folder.
							if (fullPath.endsWith("Contacts") || fullPath.endsWith("Photos") || fullPath.endsWith("Videos")
									|| fullPath.endsWith("Calendar") || fullPath.endsWith("Call Logs") || fullPath.endsWith("Other Files")
									|| fullPath.endsWith("SMS") || fullPath.endsWith("Apps") || fullPath.endsWith("Music")) {
								ismyphonefolder_selected = true;
								isDefaultFolderSelected = true;
								isphonefolder_selected = true;
							}
						}
					} catch (Exception ef) {

					}

					if (filetype.equals("0")) {
						map.put("filetype", "folder");
						map.put("filethumb", fileThumb);
						map.put("filename", filename);
						map.put("fileversion", fileVersion);
						map.put("filedeviceuniqueid", fileDeviceId);

						myListAdapter.checkBoxMap.put(fullPath, map, isphonefolder_selected);
						resfolderCount++;
						offline_menu_item.put(filename, "false");
						if (is_only_files_selected) {
							is_only_files_selected = false;
						}
					} else {

						map.put("filetype", "file");
						map.put("filethumb", fileThumb);
						map.put("filename", filename);
						map.put("fileversion", fileVersion);
						map.put("filedeviceuniqueid", fileDeviceId);
						myListAdapter.checkBoxMap.put(fullPath, map, isphonefolder_selected);
						offline_menu_item.put(filename, "true");

					}

					SharedPreferences sharedPrefFile = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
					String configType = sharedPrefFile.getString("configtype", "");
					String advertisingId = sharedPrefFile.getString("advertising_id", "");

					AppLogger.log(getActivity().getApplicationContext()," from file fragment id = " + advertisingId);
					// A user phone folder that is not one of the default categories opens dialog
					// 43 instead of being selected.
					if (isphonefolder_selected && ismyphonefolder_selected && !isDefaultFolderSelected) {
						showShareAndResetIDMenuDialogForEVS(43, filename,deviceType,
								configType,advertisingId);
					}else {
						getEditMode(false);
						checkBox.setChecked(true);
						// When every row is checked, the select-all button switches to its
						// deselect text.
						if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
							but_select_all.setText(R.string.restore_deselect_all);
						}
						oActionMode.invalidate();

					}
				}
			}
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);


		context.getSharedPreferences("IDrivePremissionFile", 0).edit();

		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);


		ArrayList<String> requests = new ArrayList<>();
		for(int i=0; i<requestPermissions_selecAll.length; i++){
			requests.add(requestPermissions_selecAll[i]);
		}
		ArrayList<String> result = new ArrayList<>();
		for(int i=0; i<permissions.length; i++){
			result.add(permissions[i]);
		}

		ArrayList<String> activated = new ArrayList<>();
		requests.removeAll(result);

		// requests now holds the permissions not asked for plus the granted ones
		for(int i=0; i<permissions.length; i++){
			// Android reports a refusal as -1 (PERMISSION_DENIED), so this adds back every
			// permission from this result that was granted. After the loop, requests holds
			// everything in requestPermissions_selecAll that was not part of this result, plus
			// everything granted in it.
			if(grantResults[i] != -1){
				requests.add(permissions[i]);
			}
		}

		ArrayList<String> denied = new ArrayList<>();
		for(String permsn : requestPermissions_selecAll){
			showRationale = shouldShowRequestPermissionRationale(permsn);
			// A permission is treated as refused for good only when it is absent from requests and
			// the system would no longer show a rationale for it. Such permissions are sent to the
			// settings dialog instead of being asked for again.
			if(!showRationale && !requests.contains(permsn)){
				denied.add(permsn);
			}
		}


		// Each refused permission maps to one group label, added only once. For example, READ_ and
		// WRITE_EXTERNAL_STORAGE both give a single "Storage".
		if (denied.size() > 0) {
			ArrayList<String> a = new ArrayList<>();
			for (int i = 0; i < denied.size(); i++) {
				if (denied.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || denied.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					if (!a.contains("Storage")) {
						a.add("Storage");
					}
				} else if (denied.get(i).equals("android.permission.READ_CONTACTS") || denied.get(i).equals("android.permission.WRITE_CONTACTS") ) {

					if (!a.contains("Contacts")) {
						a.add("Contacts");
					}
				} else if (denied.get(i).equals("android.permission.READ_CALENDAR") || denied.get(i).equals("android.permission.WRITE_CALENDAR")) {
					if (!a.contains("Calendar")) {
						a.add("Calendar");
					}
				} else if (denied.get(i).equals("android.permission.READ_CALL_LOG") || denied.get(i).equals("android.permission.WRITE_CALL_LOG") ) {
					if (!a.contains("Phone")) {
						a.add("Phone");
					}
				} else if (denied.get(i).equals("android.permission.READ_SMS")) {
					if (!a.contains("SMS")) {
						a.add("SMS");
					}
				}
			}



			// The list prints as "[Storage, SMS]", and removing the brackets leaves "Storage, SMS"
			// for the message.
			String rationale = a.toString();
			rationale = rationale.replace("[", "");
			rationale = rationale.replace("]", "");
			textView.setText(getResources().getString(R.string.permission_deny_rationale) +" " + rationale);
			Button btn = (Button) dialogForOpenSettings.findViewById(R.id.button);
			btn.setText(R.string.open_settings);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogForOpenSettings.dismiss();
					Utility.startInstalledAppDetailsActivity(act);
				}
			});


			dialogForOpenSettings.show();
		}

		// Only one deferred action runs per result, checked in this order: select all, item click,
		// long click, restore icon, restore button. Each flag is cleared before its action runs,
		// so the action runs once.
		if(selectall_clicked){
			Cursor cursor = myListAdapter.getCursor();
			HashMap<Integer, String> selAllCheckIds = new HashMap<>();
			// Each granted group adds fixed keys. The map works as a set, so repeated puts for
			// READ_ and WRITE_ of the same group change nothing.
			for (int i = 0; i < requests.size(); i++) {
				if (requests.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || requests.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					selAllCheckIds.put(1, "");
					selAllCheckIds.put(2, "");
					selAllCheckIds.put(7, "");
					selAllCheckIds.put(8, "");
					selAllCheckIds.put(9, "");
				} else if (requests.get(i).equals("android.permission.READ_CONTACTS") || requests.get(i).equals("android.permission.WRITE_CONTACTS")) {
					selAllCheckIds.put(0, "");
				} else if (requests.get(i).equals("android.permission.READ_CALENDAR") || requests.get(i).equals("android.permission.WRITE_CALENDAR")) {
					selAllCheckIds.put(4, "");
				} else if (requests.get(i).equals("android.permission.READ_CALL_LOG") || requests.get(i).equals("android.permission.WRITE_CALL_LOG")) {
					selAllCheckIds.put(6, "");
				} else if (requests.get(i).equals("android.permission.READ_SMS")) {
					selAllCheckIds.put(5, "");
				}
			}

			selectall_clicked = false;
			callSelectAll(cursor, selAllCheckIds);
		} else if (list_item_click) {
			// Any single refusal drops the deferred click. An empty grantResults array does not
			// count as a refusal, so the click then goes ahead.
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				list_item_click = false;
				return;
			}
			list_item_click = false;
			callItemListClicking(filename, filetype,lmd,fileThumb,fileVersion,fileDeviceIdbyServ,checkBox);
		} else if (list_item_long_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				list_item_long_click = false;
				return;
			}
			list_item_long_click = false;
			callOnLongItemClick(filename, filetype,lmd,fileThumb,fileVersion,fileDeviceIdbyServ,checkBox,deviceType);
		} else 	if (((FileListActivity)act).restore_icon_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				((FileListActivity)act).restore_icon_click = false;
				return;
			}
			((FileListActivity)act).restore_icon_click = false;
			((FileListActivity)act).callRestoreIconClick();
		} else 	if (restore_button_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				restore_button_click = false;
				return;
			}
			restore_button_click = false;
			restoreAllFilesAndFolder();
		}
	}

}

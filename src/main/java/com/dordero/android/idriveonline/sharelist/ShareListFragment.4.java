package com.dordero.android.idriveonline.sharelist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>,
		CommonShareInterface,
		ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
    TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,ShareSettingInterface,DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
		PagerFragmentOtherFiles.UpdateListAdapterInterface{

	
	
	private View oView=null;
	public ListView listView = null;
	public ImageView dummyView = null;
	public ShareListAdapter myListAdapter = null;
	public String strSelectedDrivePath = "";
	public String strSelectedDriveName = "";
	public String strRootPhotoPath = "";
	public TextView textMiddle = null;
	public TextView textNoFile = null;
	public ProgressBar titleProgressBar = null;
	private String isFromSearch = null;
	private View footerView = null;
	private TextView countView = null;	
	private String strDeviceID = "";
	private String strDeviceName = "";
	private String strSearchRoot = "";	
	public boolean isMyPhone = false;
	
	public ActionMode oActionMode=null;
	private String strShareid="";
	private String shared_resources="";
	private boolean syncAcc=false;
	private boolean isfrombrowser=false;
	private ImageFetcher tinyImageFetcher=null;
	public String fullpath_forWelcomeScreen="";
	public String strSyncEnabled = "";
	private boolean isFromSignup=false;
	private LinearLayout restore_bottom_layout=null;
	public LinearLayout restoring_bottom_layout=null;
	private Button but_restore=null;
	private Button but_select_all=null;
	private TextView restoringCountText=null;
	private ImageView img_cancel_restore=null;
	private TextView sharedFiles=null;
	private int resfolderCount=0;
	public boolean isPhoneFolder=false;
	private Context mContext=null;
	
	// runtime permission Related 
	private String[] requestPermissions= { Manifest.permission.
			WRITE_EXTERNAL_STORAGE,Manifest.permission.
			READ_EXTERNAL_STORAGE,Manifest.permission.
			READ_CONTACTS,Manifest.permission.
			WRITE_CONTACTS,Manifest.permission.
			READ_CALENDAR,Manifest.permission.
			WRITE_CALENDAR,Manifest.permission.READ_SMS };
	private String fileDate;
	private boolean fromSharedByme;
	private boolean fromSharedWithme;

	private boolean showRationale = true;
	private Dialog dialogForOpenSettings = null;
	private boolean selectall_clicked=false;
	public  String filename1 = "";
	public  String filetype1 = "";
	public  String lmd1 = "";
	public  String fileThumb1 = "";
	public  String fileVersion1 = "";
	public  String rootpath1 = "";
	public  String deviceType1 = "";
	public  int rowId1 = 0;
	public  String hasThumbnails1="";
	private ActionBar actionBar;
	public View arg = null;
	boolean list_item_long_click = false;
	/**
	 * Request code used for every permission request in this fragment. The requests go through the
	 * activity, so results reach the activity's onRequestPermissionsResult with this code, not the
	 * fragment's.
	 */
	public  int shareListFragment=103;

	private boolean isPhoneFolder_click=false;
	private String device_id_by_server="";

	Activity act = null;

	/**
	 * Parent device path read by select all. It starts as "/Home", which selects the storage-only
	 * permission branch.
	 */
	String parentDevieType_longClick = "/Home";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		strDeviceID = Utility.getDeviceID(getActivity().getApplicationContext());
		strDeviceName = Build.MODEL;

			oView = inflater.inflate(R.layout.sharefilelist, container, false);

		// Device key made of model and ID. Model "Pixel 5" with ID "a1b2" gives "Pixel 5_a1b2".
		fullpath_forWelcomeScreen= strDeviceName + "_" + strDeviceID;
		
		getActivity().invalidateOptionsMenu();
 		Bundle extras = getActivity().getIntent().getExtras();
 		if (extras != null) {
 			strShareid = extras.getString("shareid");
 			isfrombrowser = extras.getBoolean("isfrombrowser");
 			fromSharedByme=extras.getBoolean("fromSharedByMe");
 			fromSharedWithme=extras.getBoolean("fromSharedWithMe");
 			fileDate=extras.getString("filedate");
 			// shared_resources and syncAcc are read only on the shared-by-me entry. Otherwise they
 			// keep "" and false.
 			if(fromSharedByme){
 				shared_resources=extras.getString("shared_resources");
 				syncAcc=extras.getBoolean("syncAcc");
 			
 			}
 		}
 		// A missing path defaults to the root "/", and both the search root and photo root start
 		// from it.
 		if (strSelectedDrivePath == null
 				|| strSelectedDrivePath.equalsIgnoreCase("")) {
 			strSelectedDrivePath = "/";
 		}
 		strSearchRoot = strSelectedDrivePath;
 		// The default names must match the strings tested below, which pick the title from them.
 		if (strSelectedDriveName == null
 				|| strSelectedDriveName.equalsIgnoreCase("")) {
 			if(fromSharedByme){
 				strSelectedDriveName = "Shared by me";
 			}else{
 				strSelectedDriveName = "Shared with me";
 			}

 		}
 		strRootPhotoPath = strSelectedDrivePath;

 		listView = (ListView) oView.findViewById(R.id.mylistview);
 		dummyView = (ImageView) oView.findViewById(R.id.dummyview);
 		dummyView.setVisibility(View.GONE);
 		restore_bottom_layout=(LinearLayout) oView.findViewById(R.id.id_bottom_bar);
 		restoring_bottom_layout=(LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
 		// Tapping the progress bar opens the downloads list.
 		restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 					
 			Intent downIntent=new Intent(getActivity()
				.getApplicationContext(),
				DownloadsListActivity.class);
 			startActivity(downIntent);
 			}
 		});
 		restoringCountText=(TextView) oView.findViewById(R.id.progressText);
 		sharedFiles=(TextView) oView.findViewById(R.id.shared_username);
 		but_restore=(Button) oView.findViewById(R.id.id_restore);
 		but_select_all=(Button) oView.findViewById(R.id.id_selectall);
 		img_cancel_restore=(ImageView) oView.findViewById(R.id.id_download_cancel);
 		sharedFiles.setVisibility(View.GONE);
 		SharedPreferences prefs = getActivity().getSharedPreferences(
				"IDrivePrefFile", 0);
		// strSyncEnabled is "" when the preference was never stored.
		strSyncEnabled = prefs.getString("syncEnabled", "");
 		 
 		listView.setOnItemClickListener(myClickListener);
 		
 		dialogForOpenSettings = new Dialog(act);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);

 		// Only one row can be the chosen item at a time. Multi-select is tracked separately in
 		// checkBoxMap.
 		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
 		
 		// The download progress bar shows only while shared files are queued for download.
 		if(Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size()>0){
 			
 			restoring_bottom_layout.setVisibility(View.VISIBLE);
 		}
 		else{

 			restoring_bottom_layout.setVisibility(View.GONE);
 		}
 		
 		 Bundle bundle = new Bundle();
 		 bundle.putBoolean("fromSharedByme", fromSharedByme);
 		 
 		 Utility.deleteShareDataForDelete(act.getApplicationContext());


 		 // Loader 0 gets the shared-by-me flag in its bundle. If a loader with id 0 already
 		 // exists, LoaderManager reuses it and ignores this bundle.
 		 getActivity().getSupportLoaderManager().initLoader(0, bundle, this);

 		
 		img_cancel_restore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showDialog(22);

			}
		});
 		 
 		 but_select_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				selectall_clicked=true;
				Cursor cursr=myListAdapter.getCursor();
				// Select all works as a toggle. When the checked map already covers every row, the
				// click clears all checks. Otherwise it tries to check everything.
				if(myListAdapter.getCount()==myListAdapter.checkBoxMap.size()){
					
					myListAdapter.checkBoxMap.clear();
					CheckBox ch=(CheckBox) listView.findViewById(R.id.id_checkBox);
                     ch.setChecked(false);
					resfolderCount=0;
					
					but_select_all.setText(R.string.restore_select_all);
					myListAdapter.notifyDataSetChanged();
				}
				else{
					
					String filename2="";

					ArrayList<String> arrList=new ArrayList<>();

				    if (cursr.moveToFirst()) {
				    	
				    	do{
				    		
				    		filename2=cursr.getString(cursr.getColumnIndex("filename"));
					    	cursr.getString(cursr.getColumnIndex("devicetype"));
					    	String refernceFolder = cursr.getString(cursr.getColumnIndex("referencefolder"))+"/";
					    	Utility.isPhoneFolder(refernceFolder,DeviceList.getDeviceList(act));
					    	// The branch depends on parentDevieType_longClick, not on the row.
					    	// With its default "/Home" the final branch runs and only storage
					    	// permissions are collected.
					    	if (parentDevieType_longClick.equalsIgnoreCase("/Home/android")) {
                                if (filename2.equals("Contacts")) {
									// Contacts
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
										arrList.add(Manifest.permission.WRITE_CONTACTS);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
										arrList.add(Manifest.permission.READ_CONTACTS);
									}
								} else if (filename2.equals("Calendar")) {
									// Calendar
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
										arrList.add(Manifest.permission.WRITE_CALENDAR);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
										arrList.add(Manifest.permission.READ_CALENDAR);
									}


								} else if (filename2.equals("Photos") || filename2.equals("Videos") || filename2.equals("Music") || filename2.equals("Apps") || filename2.equals("Other Files")) {
									// Photos Videos & Music
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
									}

								} else if (filename2.equals("Call Logs")) {
									// Call Logs
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !arrList.contains(Manifest.permission.WRITE_CALL_LOG)){
										arrList.add(Manifest.permission.WRITE_CALL_LOG);
									}

									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !arrList.contains(Manifest.permission.READ_CALL_LOG)){
										arrList.add(Manifest.permission.READ_CALL_LOG);
									}


								} else if (filename2.equals("SMS")) {
									// SMS Messages
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !arrList.contains(Manifest.permission.READ_SMS)){
										arrList.add(Manifest.permission.READ_SMS);
									}

								}
							} else if (parentDevieType_longClick.equalsIgnoreCase("/Home/iphone") ||parentDevieType_longClick.equalsIgnoreCase("/Home/ipad") ||
									parentDevieType_longClick.equalsIgnoreCase("/Home/ipod touch")) {


                                if (filename2.equals("Contacts")) {
									// Contacts
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
										arrList.add(Manifest.permission.WRITE_CONTACTS);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
										arrList.add(Manifest.permission.READ_CONTACTS);
									}
								} else if (filename2.equals("Calendar")) {
									// Calendar
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
										arrList.add(Manifest.permission.WRITE_CALENDAR);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
										arrList.add(Manifest.permission.READ_CALENDAR);
									}


								} else if (filename2.equals("Photos") || filename2.equals("Videos") ) {
									// Photos & Videos
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
									}

								}


                            } else {
								// Other device types
								if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
									arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								}
								if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
									arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
								}

							}

				    	}while(cursr.moveToNext());
				    	
				    	
				    }
				   // If anything is missing, nothing is selected on this click and the permissions
				   // are requested instead. selectall_clicked stays true on this path and is
				   // cleared only when callSelectAll runs.
				   if(arrList.size()>0){

					   String arr_str[] = new String[arrList.size()];
					   for (int i = 0; i < arrList.size(); i++) {
						   arr_str[i] = arrList.get(i);
					   }


					   if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {

						   ActivityCompat.requestPermissions(act, arr_str, shareListFragment);

					   } else {
						   ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
						   // Permissions have not been granted yet. Request them directly.
					   }




				   }
				   else{
					   HashMap<Integer, String> map = new HashMap<Integer, String>();
					   map.put(1, "");
					   map.put(2, "");
					   map.put(7, "");
					   map.put(8, "");
					   map.put(9, "");
					   map.put(0, "");
					   map.put(4, "");
					   map.put(6, "");
					   map.put(5, "");
					   selectall_clicked=false;
					   callSelectAll(cursr, map);

				   }
					
					// The button label follows the result: "deselect all" only when every row
					// ended up checked.
					if(myListAdapter.getCount()==myListAdapter.checkBoxMap.size()){

						but_select_all.setText(R.string.restore_deselect_all);
					}
					else{

						but_select_all.setText(R.string.restore_select_all);
					}
					
					// Invalidating makes the action mode prepare its menu again, so it reflects
					// the new selection.
					if(oActionMode!=null){

						oActionMode.invalidate();
					}
					myListAdapter.notifyDataSetChanged();
				}
			}
		});
 		
 			but_restore.setOnClickListener(new View.OnClickListener() {
			
 				@Override
 				public void onClick(View v) {
 					// Restore needs a connection. When offline, only a toast is shown and the
 					// action mode stays open.
 					boolean isOnLine = Utility.isOnline(getActivity().getApplicationContext());
 					boolean is_Phone_folder = false;
 					if (isOnLine) {
 						Cursor cursor = myListAdapter.getCursor();
 						if (cursor.moveToFirst()) {
 							do {
 								String deviceType = cursor.getString(cursor
 										.getColumnIndex("devicetype"));
 								cursor.getString(cursor
 										.getColumnIndex("filename"));
 								// Device types match without regard to case. One phone-type row is
 								// enough to pass true for the whole restore.
 								if (deviceType.equalsIgnoreCase("android")
 										|| deviceType.equalsIgnoreCase("iphone")
 										|| deviceType.equalsIgnoreCase("ipad")
 										|| deviceType
 												.equalsIgnoreCase("ipod touch")
 										|| deviceType
 												.equalsIgnoreCase("WindowsPhone")) {
 										is_Phone_folder = true;
 									}
 							} while (cursor.moveToNext());
 						}
 						callRestoreAllFilesFolders(is_Phone_folder, "");

 						// The action mode is closed after the restore starts, so the selection UI
 						// does not linger.
 						if (oActionMode != null) {
 							oActionMode.finish();
 						}
 					}
 						 else {
 						Toast.makeText(
 								getActivity().getApplicationContext(),
 								Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()),
 								Toast.LENGTH_SHORT).show();
 					}
 				}
 			});
 		 listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view,
											   final int pos, long id) {
					list_item_long_click = true;
					ArrayList<String> arrList = new ArrayList<>();
					// While an action mode is open the long press is not consumed: returning false
					// lets the list treat it as a normal click, and the restore bar is hidden.
					if(oActionMode!=null) {
						restore_bottom_layout.setVisibility(View.GONE);
						return false;
					}
					final Cursor cr = (Cursor) listView.getItemAtPosition(pos);
					if(cr!=null) {

						String filename = cr.getString(cr.getColumnIndex("filename"));
						String filetype = cr.getString(cr.getColumnIndex("filetype"));
						String lmd = cr.getString(cr.getColumnIndex("lastmodifieddate"));
						String thumb = cr.getString(cr.getColumnIndex("hasthumbnail"));
						String version = cr.getString(cr.getColumnIndex("version"));
						String rootpath = cr.getString(cr.getColumnIndex("referencefolder"));
						String device_id_byserver = cr.getString(cr.getColumnIndex("device_id_byserver"));
						String deviceType = cr.getString(cr.getColumnIndex("devicetype"));
                        device_id_by_server=device_id_byserver;

						int rowId=cr.getInt(cr.getColumnIndex("_id"));
						String hasthumbs=cr.getString(cr.getColumnIndex("hasthumbnail"));
						SharedPreferences sharedPref = act.getSharedPreferences("IDrivePremissionFile",
								Context.MODE_PRIVATE);
						// Keeps the current showRationale value when the preference is absent.
						showRationale = sharedPref.getBoolean("isNeverAskAgain", showRationale);


						// These copies of the pressed row outlive this call. When permissions are
						// missing, callOnLongItemClick is not run here and list_item_long_click
						// stays true, so these fields are all that remain of the pending item.
						filename1 = filename;
						filetype1 = filetype;
						lmd1 = lmd;
						fileThumb1 = thumb;
						fileVersion1 = version;
						rootpath1 = rootpath;
						arg = view;
						deviceType1 = deviceType;
						rowId1=rowId;
						hasThumbnails1=hasthumbs;


						// A row counts as a phone folder in one of two ways. With a dedup server
						// and a non-sync account, the own device list decides. Otherwise the share
						// device list decides.
						isPhoneFolder_click = Utility.isRootPhoneShareFolder(mContext, rootpath);
						boolean isDedupServerapplicable = Utility.isDedubServer(mContext).
								equalsIgnoreCase("yes") ? true : false;
						if (isDedupServerapplicable && !syncAcc) {

							if (DeviceList.getDeviceList(mContext) != null) {
								// For "shared with me" every row counts as a phone folder whenever
								// a device list exists.
								if (!fromSharedByme) {
									isPhoneFolder_click = true;
								} else {
									// from Shared By me
									if (rootpath.equals("/")) {
										isPhoneFolder_click = false;
									} else {
										String deviceNameByServer = Utility.getDeviceFolderName(rootpath, DeviceList.getDeviceList(mContext));
										// if root path contains device name then it's considered as phone folder
										if (rootpath.contains(deviceNameByServer)) {
											isPhoneFolder_click = true;
										} else {
											isPhoneFolder_click = false;
										}
									}

								}
							} else {
								isPhoneFolder_click = false;
							}

						} else {
							if (DeviceList.getShareDeviceList() != null) {
								if (rootpath.equals("/")) {
									isPhoneFolder_click = false;
								} else {
									// Assumes rootpath is non-empty and ends with "/". For
									// "/Home/Pixel_5/" the trimmed path is "/Home/Pixel_5", so
									// substr is "Pixel_5", the last folder, which is then checked
									// for the device identifier.
									String trimmedPath = rootpath.substring(0, rootpath.length() - 1);
									String substr = trimmedPath.substring(trimmedPath.lastIndexOf("/") + 1);
									String deviceNameByServer = Utility.getDeviceidentifier(rootpath, DeviceList.getShareDeviceList());

									if (substr.contains(deviceNameByServer)) {
										isPhoneFolder_click = true;
									} else {
										isPhoneFolder_click = false;
									}
								}
							} else {
								isPhoneFolder_click = false;
							}

						}

                         // CONTACTS
						if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
							// Contacts
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
								arrList.add(Manifest.permission.WRITE_CONTACTS);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
								arrList.add(Manifest.permission.READ_CONTACTS);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}



							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
							 	} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Contact permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
											rootpath, view, device_id_byserver, deviceType);

							}

                        // CALENDAR
						}
						else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
								arrList.add(Manifest.permission.WRITE_CALENDAR);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
								arrList.add(Manifest.permission.READ_CALENDAR);
							}


							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}


							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						  // SMS
						}else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !arrList.contains(Manifest.permission.READ_SMS)){
								arrList.add(Manifest.permission.READ_SMS);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

							// CALLLOG
						}else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !arrList.contains(Manifest.permission.WRITE_CALL_LOG)){
								arrList.add(Manifest.permission.WRITE_CALL_LOG);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !arrList.contains(Manifest.permission.READ_CALL_LOG)){
								arrList.add(Manifest.permission.READ_CALL_LOG);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						}else if (isPhoneFolder_click && (filename.equals("Apps") || filename.equals("Photos") ||
								filename.equals("Videos") || filename.equals("Music")
								|| filename.equals("Call Logs") || filename.equals("Other Files"))) {

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						
						}else{
							list_item_long_click = false;
							callOnLongItemClick(filename, filetype, lmd, thumb, version,
									rootpath, view, device_id_byserver, deviceType);

						}




						}
					// Once no action mode is open the long press is always consumed, even when the
					// row has no cursor.
					return true;
				}
			});


 		textMiddle = (TextView) oView.findViewById(R.id.empty);
 		textNoFile = (TextView) oView.findViewById(R.id.no_files);
 		titleProgressBar = (ProgressBar) oView.findViewById(R.id.title_progress_bar);
 		// The loading text and title progress bar stay visible until data arrives.
 		textMiddle.setText(R.string.MESG_LOADING);
 		textNoFile.setVisibility(View.GONE);
 		new ShareListActivity();
 		if (isFromSignup) {
 			showDialog(1);

 		}
 		titleProgressBar.setVisibility(View.VISIBLE);
 		if (!strSelectedDriveName.equals("")) {


 			try {
 				// A drive name holding both this device's ID and model is this phone. It is
 				// renamed and isMyPhone is set before the device list lookup. Any exception leaves
 				// the name as it stood at that point.
 				if (strSelectedDriveName.indexOf(strDeviceID) != -1
 						&& strSelectedDriveName.indexOf(strDeviceName) != -1) {
 					strSelectedDriveName = "My Device Backup";

 					isMyPhone = true;
 				}
 				strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
 			} catch (Exception ex) {
 			}

 		}

 		if(isfrombrowser){

 			actionBar.setTitle(R.string.name_share);
 		}
 		else{

 			if (strSelectedDriveName.equalsIgnoreCase("Shared by me")) {

				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(act.getApplicationContext()
														.getResources()
														.getString(
																R.string.shared_by_me))));
			}
			else if (strSelectedDriveName
					.equalsIgnoreCase("Shared with me")) {
				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(act.getApplicationContext()
														.getResources()
														.getString(
																R.string.shared_with_me))));
			} 
			else if (strSelectedDriveName.equals("")) {
				actionBar.setTitle(R.string.name_share);
			} else {
				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(strSelectedDriveName)));
			}
 		}

 		
 		// addFooterView comes before setAdapter. On older platform versions, adding a footer after
 		// the adapter is set throws.
 		footerView = inflater.inflate(R.layout.countfooter, null);
 		footerView.setClickable(false);
 		// The adapter starts with no cursor, so the list shows no rows until a cursor is supplied.
 		myListAdapter = new ShareListAdapter(getActivity(), null,tinyImageFetcher,fromSharedByme);
 		listView.addFooterView(footerView);
 		listView.setAdapter(myListAdapter);
 		countView = (TextView) footerView.findViewById(R.id.id_count);
 		countView.setVisibility(View.GONE);
 		// A search entry goes straight to the files screen for the selected path, with "/Home" as
 		// the parent.
 		if(isFromSearch!=null && isFromSearch.equalsIgnoreCase("search")){

 			goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, "/Home",isPhoneFolder_click);
 		}
 		

		

		// The refresh flag is used once: it is cleared right after the listing refreshes.
		if (Utility.getFilelistRefreshPref(getActivity())) {
			refreshListing();
			Utility.setFilelistRefreshPref(getActivity(),false);
		}

		
		return oView;
	}



}

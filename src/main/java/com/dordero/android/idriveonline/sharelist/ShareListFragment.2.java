package com.dordero.android.idriveonline.sharelist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

/**
 * List screen for shared items, fed by a Cursor loader. A tap on a phone-backup folder may first
 * need runtime permissions before the tap is acted on.
 */
public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>,CommonShareInterface,ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,
		ShareSettingInterface,
		DownloadProcessInterface,PagerFragmentNew.UpdateListAdapterInterface,PagerFragmentOtherFiles.UpdateListAdapterInterface{

	private View oView = null;
	public ListView listView = null;
	public ShareListAdapter myListAdapter = null;
	private Context mContext;
	private boolean fromSharedByme;
	public ActionMode oActionMode = null;
	public boolean isphonefolder_selected = false;
	private boolean is_only_files_selected = true;
	private boolean syncAcc = false;

	private LinearLayout restore_bottom_layout = null;
	private Button but_select_all = null;

	private String[] requestPermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_SMS};

	private boolean  showRationale = true;

	public String filename1 ="";
	public String filetype1 = "";
	public String lmd1 = "";
	public String fileThumb1 = "";
	public String fileVersion1 = "";
	public String rootpath1 = "";
	public String deviceType1 = "";
	public int rowId1 = 0;
	public View arg = null;
	boolean list_item_click = false;

	/**
	 * Request code for every permission request made on a tap. The request goes through the host
	 * activity, so the result comes back to the activity under this code.
	 */
	public int shareListFragment = 103;

	private boolean isPhoneFolder_click = false;

	private String device_id_by_server = "";

	Activity act = null;




	/**
	 * Copies the tapped row into fields, works out whether it is a phone folder, and asks for any
	 * missing permissions that folder needs. If nothing is missing, the tap is handled at once.
	 */
	final AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg, int position,
				long id) {
			// The list's items are Cursors moved to the tapped row. A null item ends the tap with
			// no effect.
			Cursor dbCursor = (Cursor) listView.getItemAtPosition(position);
			if (dbCursor != null) {
				String fileName = dbCursor.getString(dbCursor
						.getColumnIndex("filename"));
				String filetype = dbCursor.getString(dbCursor
						.getColumnIndex("filetype"));
				String lmd = dbCursor.getString(dbCursor
						.getColumnIndex("lastmodifieddate"));
				String fileThumb = dbCursor.getString(dbCursor
						.getColumnIndex("hasthumbnail"));
				String fileversion = dbCursor.getString(dbCursor
						.getColumnIndex("version"));
				String rootpath = dbCursor.getString(dbCursor
						.getColumnIndex("referencefolder"));
				String deviceType = dbCursor.getString(dbCursor
						.getColumnIndex("devicetype"));
				String device_id_byServer = dbCursor.getString(dbCursor.getColumnIndex("device_id_byserver"));
				final int rowId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
				String thumbnail = dbCursor.getString(dbCursor.getColumnIndex("hasthumbnail"));
				device_id_by_server = device_id_byServer;

				// These fields keep the tapped row so it can still be handled after the
				// asynchronous permission request, when the local variables are gone.
				filename1 = fileName;
				filetype1 = filetype;
				lmd1 = lmd;
				fileThumb1 = fileThumb;
				fileVersion1 = fileversion;
				rootpath1 = rootpath;
				ShareListFragment.this.arg = arg;
				deviceType1 = deviceType;
				rowId1 = rowId;

				// This flag stays true only on paths that end in a permission request. Every path
				// that handles the tap directly clears it first.
				list_item_click = true;



				ArrayList<String> missing_permissions_list = new ArrayList<>();






				// A stored value wins over the current one. The current value is only the default
				// when nothing has been saved.
				SharedPreferences prefs = act.getSharedPreferences("IDrivePremissionFile",
						Context.MODE_PRIVATE);

				showRationale = prefs.getBoolean("isNeverAskAgain",showRationale);



				isPhoneFolder_click = Utility.isRootPhoneShareFolder(mContext, rootpath);

				// A non-empty server device id from a non-sync account marks a shared-by-me row.
				// Everything else, including a null id, takes the share-list branch below.
				if(device_id_byServer != null && !device_id_byServer.isEmpty() && !syncAcc) {
					//DeviceId sever is non empty string, this code will execute for shared by me files

				    	if (DeviceList.getDeviceList(mContext) != null) {

							// Outside shared-by-me, such a row always counts as a phone folder.
							if(!fromSharedByme){
								isPhoneFolder_click = true;
							}else{
								if(rootpath.equals("/")){
									/**
									 * a root level share is not treated as a phone folder
									 */

									isPhoneFolder_click = false;
								}else {
									/**
									 * if cell phone folder shared in shared by me then isphone fodler is true
									 */
									if (rootpath.contains(Utility.getDeviceFolderName(rootpath, DeviceList.getDeviceList(mContext)))) {
										isPhoneFolder_click = true;
									} else {
										isPhoneFolder_click = false;
									}
								}
							}
				    	}else{
				    		isPhoneFolder_click = false;
				    	}
				 }
				else {

					//DeviceId server is null or empty, or this is a sync account

					/**
					 * Getting deviceList from Singleton using getShareDeviceList function
					 * */

					if (DeviceList.getShareDeviceList() != null) {

						// The root share is never a phone folder. It must be caught here because
						// the trimming below needs a path of at least one character.
						if(rootpath.equals("/")){
							isPhoneFolder_click = false;
						}else {
							// Expects the path to end with a slash. For example, "/a/b/" becomes
							// "/a/b" after this line, and then "b" after the next one. Only that
							// last segment is matched against the device identifier.
							String folderPath = rootpath.substring(0, rootpath.length() - 1);
							folderPath = folderPath.substring(folderPath.lastIndexOf("/") + 1);
							if (folderPath.contains(Utility.getDeviceidentifier(rootpath, DeviceList.getShareDeviceList()))) {
								isPhoneFolder_click = true;

							} else {
								isPhoneFolder_click = false;

							}
						}
					}else{
						isPhoneFolder_click = false;
					}

				}


				// The row's name picks which permissions to check. Each list below starts empty
				// for this tap, and the contains checks keep every permission to a single entry.
				if(isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CONTACT_lISTITEM))){

					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CONTACTS))
							missing_permissions_list.add(Manifest.permission.WRITE_CONTACTS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CONTACTS))
							missing_permissions_list.add(Manifest.permission.READ_CONTACTS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					// Only the missing permissions are requested. When none are missing, the tap
					// is handled right away with the values just read.
					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}
						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;

						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);

					}

				}else if (isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {

					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CALENDAR))
							missing_permissions_list.add(Manifest.permission.WRITE_CALENDAR);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CALENDAR))
							missing_permissions_list.add(Manifest.permission.READ_CALENDAR);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}

				}else if(isPhoneFolder_click && fileName.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))){


					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_SMS))
							missing_permissions_list.add(Manifest.permission.READ_SMS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}


					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}



				}else if (isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {

					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CALL_LOG))
							missing_permissions_list.add(Manifest.permission.WRITE_CALL_LOG);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CALL_LOG))
							missing_permissions_list.add(Manifest.permission.READ_CALL_LOG);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}
						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;

						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}

				} else if (isPhoneFolder_click && ( fileName.equals("Apps") || fileName.equals("Photos")
						|| fileName.equals("Videos") || fileName.equals("Music") || fileName.equals("Call Logs")
						|| fileName.equals("Other Files"))) {


					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}
				}






				else{
					list_item_click = false;
					callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
							isPhoneFolder_click,device_id_byServer,rowId,thumbnail);

				}


			}
		}
	};

	  HashMap<String, String> offline_menu_item;
	  UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
			
			@Override
			public void onSuccess(String requestType, String[] filepath) {
			}
			
			@Override
			public void onFailure(String requestType, String[] filepath) {
			}
		};
		/**
		 * Multi-select mode for the list. The title tracks how many rows are checked.
		 */
		public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


	        	// With nothing checked, the title asks the user to select an item instead of
	        	// showing "0 selected".
	        	if(myListAdapter.checkBoxMap.size() == 0){
	        		mode.setTitle(R.string.MESG_SELECT_ITEM);
                }else{
                    mode.setTitle(myListAdapter.checkBoxMap.size() + " " +getResources().getString(R.string.selected));
                }


				return true;
	        }

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Returning false leaves every action item unhandled by this callback.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

				but_select_all.setText(R.string.restore_select_all);
				restore_bottom_layout.setVisibility(View.GONE);
				isphonefolder_selected = false;
				oView.setSelected(false);
				// A null here is how the rest of the fragment knows no action mode is active.
				oActionMode = null;
				myListAdapter.setMode(Constants.NON_EDIT_MODE);
				myListAdapter.notifyDataSetChanged();
				is_only_files_selected = true;

				// This map is created in onCreateActionMode, so this clear assumes the mode was
				// created before it is destroyed.
				offline_menu_item.clear();

			}
	 String strEncStatus = "";

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Reads the stored config type each time the mode starts, with an empty string
				// when none is saved.
				strEncStatus = getActivity()
						.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("configtype", "");

				mode.setTitle(R.string.MESG_SELECT_ITEM);
				// A fresh map per action mode, so nothing carries over from an earlier selection.
				offline_menu_item = new HashMap<String, String>();
				return true;
			}


		};

	String parentDevieType = "/Home";

	public boolean loadingStarted = false;

}

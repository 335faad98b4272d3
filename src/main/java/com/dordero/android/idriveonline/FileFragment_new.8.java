package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DeleteFacebookBackupRequest;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that lists the folders of a drive and acts as the callback target for the copy, move,
 * rename, delete, share, export, download and Twitter tasks.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoaderManager.LoaderCallbacks<Cursor>,MultipleDeleteInterFace,CopyInterface,RenameInterface,CommonShareInterface,ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,ShareSettingInterface,MoveInterface,DownloadProcessInterface,PagerFragmentNew.UpdateListAdapterInterface,GetTokenTask.GetTokenTaskInterface,AddNickNameInterface,DeleteDeviceFolderInterface,UpdateUniqueIDInterface{
	String pasteFrom;
	public Boolean isLoadingFinished_forwelcome,isfromWelcome;
	Context context;
	public TextView filePathView = null;
	public TextView textMiddle;
	private FileInfoDB fileDb = null;
	public String strSelectedDrivePath = "", strSelectedDriveName = "", pathToDisplay;
	public ProgressBar titleProgressBar;
	private DialogFragment newFragment = null;
	public boolean fromBack, isRootPhoneFolder, isPhoneFolder,isMyPhoneFolder;

	private ActionBar actionBar;

	private static Boolean isBackPressed = false;

	public FileListAdapter_new myListAdapter = null;
	private TextView countView;
	public TextView textNoFile;
	Activity act;
	private Boolean isbackupAll;

	/**
	 * Opens a folder. It refuses phone category folders while picking a paste target. Otherwise it
	 * clears the list, works out the phone-folder flags, and either starts a dedicated activity or
	 * updates the title and path and reloads. pasteFrom must be non-null here.
	 */
	public void goToFilesScreen(String drivename, String drivepath) {

		// These nine names are the fixed category folders of a phone backup. During copy or move
		// they are rejected with a toast and no state changes.
		if((pasteFrom.equalsIgnoreCase("copy") || pasteFrom
				.equalsIgnoreCase("move"))
				&& (drivename.equals("Contacts")
						|| drivename.equals("Photos")
						|| drivename.equals("Videos")
						|| drivename.equals("Calendar")
						|| drivename.equals("Call Logs")
						|| drivename.equals("Other Files")
						|| drivename.equals("SMS")
						|| drivename.equals("Apps")
						|| drivename.equals("Music"))) {

			Toast.makeText(
					context,
					getResources().getString(
							R.string.ERROR_PASTE_DEVICE_FOLDER),
					Toast.LENGTH_SHORT).show();
		} else {

			SharedPreferences prefs = getActivity()
					.getSharedPreferences("IDrivePrefFile", 0);
			String dedupstr = prefs.getString("dedup", "no");

			ArrayList<String> fbidlist = Utility.getFb_idList_withstatus(
					getActivity().getApplicationContext(),
					"completed");

			String devicename = Utility.getDeviceidentifier(drivename,
					DeviceList.getDeviceList(act));
			// Each completed Facebook backup whose id matches this device identifier sends its own
			// delete request, so duplicate ids send duplicate requests.
			for (int k = 0; k < fbidlist.size(); k++) {
				String fbid = fbidlist.get(k);
				if (devicename.equalsIgnoreCase(fbid)) {
					// send delete backup request.
					DeleteFacebookBackupRequest delfbtask = new DeleteFacebookBackupRequest(
							getActivity().getApplicationContext());
					// Both branches pass the same single device name. The first runs it on
					// THREAD_POOL_EXECUTOR.
					if (Build.VERSION.SDK_INT >= 14) {
						delfbtask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { devicename });
					} else {
						delfbtask.execute(devicename);
					}
				}
			}

			// Clears the old folder's rows so they are not shown while the new folder loads.
			myListAdapter.swapCursor(null);

			// The detail pane exists only in the two-pane layout. It is reset to branding so it
			// does not keep showing an item from the previous folder.
			if (getActivity().getSupportFragmentManager().findFragmentById(
					R.id.id_detailfragment) != null) {
				BrandingFragment brandingfrag = new BrandingFragment();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.id_detailfragment, brandingfrag).commit();
			}
			

			// Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE, which marks the backup-all flow.
			// isLoadingFinished_forwelcome is a Boolean and must be non-null by now, or unboxing
			// throws. The orientation lock is released afterwards.
			if(getActivity().getRequestedOrientation()==0){
				isbackupAll =true;
				if(!isLoadingFinished_forwelcome)
				{
					if(newFragment!=null && !newFragment.isVisible())
					{
						showDialog(1);
					}
					isfromWelcome = true;
				}

				getActivity()
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
			getActivity().invalidateOptionsMenu();
			
			countView.setVisibility(View.GONE);
			myListAdapter.swapCursor(null);

			textMiddle.setText(R.string.MESG_LOADING);
			textMiddle.setVisibility(View.VISIBLE);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.GONE);


			// For a category folder, strSelectedDrivePath still holds the parent here, because it
			// is only replaced further down. isMyPhoneFolder changes only when the parent is a
			// phone folder. On an exception both flags keep their previous values.
			if (drivename.equals("Contacts")
					|| drivename.equals("Photos")
					|| drivename.equals("Videos")
					|| drivename.equals("Calendar")
					|| drivename.equals("Call Logs")
					|| drivename.equals("Other Files")
					|| drivename.equals("SMS")
					|| drivename.equals("Apps")
					|| drivename.equals("Music")) {
				// a phone data folder is a root phone folder when its parent (the current folder) is a phone folder
				try {
					fileDb = new FileInfoDB(getActivity()
							.getApplicationContext());
					isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
					if (isRootPhoneFolder) {
						isMyPhoneFolder = fileDb.isMyPhoneFolder(strSelectedDrivePath);
					}
				} catch (Exception e) {

				}
			} else {
				// Inside a category folder, the root is the current path cut before the category
				// name. For example, current "/Dev1/Photos" and drivepath "/Dev1/Photos/Trip":
				// indexOf("Photos") is 6, so rootPath is "/Dev1/".
				isRootPhoneFolder = false;
				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {
					// substring throws when the index from drivepath is past the end of the
					// current path. That case is caught and treated as not a root phone folder.
					try {
						String rootPath = "";
						if (drivepath.indexOf("/Photos/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));

						} else if (drivepath.indexOf("/Apps/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));

						} else if (drivepath.indexOf("/Music/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));

						} else if (drivepath
								.indexOf("/Other Files/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));

						}
						if (fileDb.isPhoneFolder(rootPath)) {
							isRootPhoneFolder = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}
				}

				// Unlike the checks above, this one tests the target folder itself.
				try {
					fileDb = new FileInfoDB(getActivity()
							.getApplicationContext());
					if (fileDb.isPhoneFolder(drivepath)) {
						isPhoneFolder = true;
						isMyPhoneFolder = fileDb.isMyPhoneFolder(drivepath);

					} else {
						isMyPhoneFolder = false;
						isPhoneFolder = false;
					}
				} catch (Exception e) {

				}
			}

			// Contacts, Calendar, Call Logs and SMS directly under a phone folder open their own
			// activities instead of a file list. The current path is not changed on these
			// branches.
			if (isRootPhoneFolder && drivename.equals("Contacts")) {

				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);
				
				// For dedup accounts, the device id and path come from the lookup on drivepath.
				// Otherwise the device id is empty and drivepath is passed as given.
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					contactIntent.putExtra("device_id", deviceid);
					contactIntent.putExtra("drivepath", path);
				} else {
					contactIntent.putExtra("device_id", "");
					contactIntent.putExtra("drivepath", drivepath);
				}
				contactIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				contactIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				startActivity(contactIntent);
			} else if (isRootPhoneFolder
					&& drivename.equals("Calendar")) {

				Intent calendarIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				calendarIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					calendarIntent.putExtra("device_id", deviceid);
					calendarIntent.putExtra("drivepath", path);
				} else {
					calendarIntent.putExtra("device_id", "");
					calendarIntent.putExtra("drivepath", drivepath);
				}
				calendarIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				calendarIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(calendarIntent);
			} else if (isRootPhoneFolder
					&& drivename.equals("Call Logs")) {

				Intent calllogIntent = new Intent(getActivity(),
						CallLogActivity.class);
				calllogIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					calllogIntent.putExtra("device_id", deviceid);
					calllogIntent.putExtra("drivepath", path);
				} else {
					calllogIntent.putExtra("device_id", "");
					calllogIntent.putExtra("drivepath", drivepath);
				}
				calllogIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				calllogIntent
						.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(calllogIntent);
			} else if (isRootPhoneFolder && drivename.equals("SMS")) {

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					smsIntent.putExtra("device_id", deviceid);
					smsIntent.putExtra("drivepath", path);
				} else {
					smsIntent.putExtra("device_id", "");
					smsIntent.putExtra("drivepath", drivepath);
				}
				smsIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				smsIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(smsIntent);
			} else {

				// This also matches paths that end in the category name without a trailing slash,
				// for example "/Dev1/Photos". A match also sets isPhoneFolder.
				if (!isRootPhoneFolder
						&& (drivepath.indexOf("/Photos/") != -1
								|| drivepath.indexOf("/Videos/") != -1
								|| drivepath.indexOf("/Apps/") != -1
								|| drivepath.indexOf("/Music/") != -1
								|| drivepath.indexOf("/Other Files/") != -1
								|| drivepath.indexOf("/Photos") != -1
								|| drivepath.indexOf("/Videos") != -1
								|| drivepath.indexOf("/Apps") != -1
								|| drivepath.indexOf("/Music") != -1
								|| drivepath.indexOf("/Other Files") != -1)) {
					try {
						String rootPath = "";
						if (drivepath.indexOf("/Photos/") != -1 || drivepath.indexOf("/Photos") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1 || drivepath.indexOf("/Videos") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));

						} else if (drivepath.indexOf("/Apps/") != -1 || drivepath.indexOf("/Apps") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));

						} else if (drivepath.indexOf("/Music/") != -1 || drivepath.indexOf("/Music") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));

						} else if (drivepath.indexOf("/Other Files/") != -1 || drivepath.indexOf("/Other Files") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));

						}
						if (fileDb.isPhoneFolder(rootPath)) {
							isRootPhoneFolder = true;
							isPhoneFolder = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}
				}

				countView.setVisibility(View.GONE);
				// The target becomes the current folder only here, after all the parent-based
				// checks.
				this.strSelectedDrivePath = drivepath;
				this.strSelectedDriveName = drivename;

				// An empty or null path becomes "/" and an empty or null name becomes "IDrive".
				if (strSelectedDrivePath == null
						|| strSelectedDrivePath.equalsIgnoreCase("")) {
					strSelectedDrivePath = "/";
				}
				if (strSelectedDriveName == null
						|| strSelectedDriveName.equalsIgnoreCase("")) {
					strSelectedDriveName = "IDrive";
				}

				// Strips one trailing slash but keeps the root, so "/A/B/" becomes "/A/B" and "/"
				// stays "/".
				if (strSelectedDrivePath.length() > 1
						&& strSelectedDrivePath.endsWith("/")) {
					strSelectedDrivePath = strSelectedDrivePath
							.substring(0, strSelectedDrivePath
									.lastIndexOf("/"));
				}

				// Title and breadcrumb take three forms: this device's phone folder, another
				// device's phone folder, or an ordinary folder.
				if (isPhoneFolder && isMyPhoneFolder) {
					
					if (isRootPhoneFolder) {
						actionBar
								.setTitle(Utility.truncateText(
										Utility.truncateText(strSelectedDriveName)));

						if (strSelectedDrivePath.equals("/")
								|| strSelectedDrivePath.equals("")) {
							filePathView.setVisibility(View.GONE);
						} else {
							// When going back, pathToDisplay already matches the target, so no
							// segment is appended.
							if (!fromBack) {
								pathToDisplay += "/" + Utility.truncateText(
										Utility.truncateText(strSelectedDriveName));
							}
							filePathView.setVisibility(View.VISIBLE);
							filePathView.setText(pathToDisplay);
						}

					} else {
						actionBar
								.setTitle(Utility.truncateText(
										Utility.truncateText(getResources()
												.getString(R.string.DEFAULT_PHONE_NAME))));

						if (strSelectedDrivePath.equals("/")
								|| strSelectedDrivePath.equals("")) {
							filePathView.setVisibility(View.GONE);
						} else {
							if (!fromBack) {
								pathToDisplay += "/"
										+ Utility.truncateText(
												Utility.truncateText(getResources()
														.getString(R.string.DEFAULT_PHONE_NAME)));
							}
							filePathView.setVisibility(View.VISIBLE);
							filePathView.setText(pathToDisplay);
						}

					}
				} else if (isPhoneFolder && !isMyPhoneFolder) {
					actionBar
							.setTitle(Utility.truncateText(
									Utility.getPhoneName(strSelectedDriveName,
											DeviceList.getDeviceList(act))));
					
					
					if (strSelectedDrivePath.equals("/")
							|| strSelectedDrivePath.equals("")) {
						filePathView.setVisibility(View.GONE);
					} else {
						if (!fromBack) {
							// On an empty breadcrumb the phone name starts it. Otherwise the
							// existing breadcrumb is first passed through getPhoneName before the
							// new segment is added.
							if (pathToDisplay.equals(""))
							{
								pathToDisplay += "/" + Utility
										.truncateText(
												Utility.getPhoneName(strSelectedDriveName,
														DeviceList.getDeviceList(act)));
							}
							else
							{
								pathToDisplay = Utility
										.getPhoneName(pathToDisplay, DeviceList.getDeviceList(act));
								pathToDisplay += "/" + Utility
										.truncateText(
												Utility.getPhoneName(strSelectedDriveName,
														DeviceList.getDeviceList(act)));
							}
							
						}
						filePathView.setVisibility(View.VISIBLE);
						filePathView.setText(pathToDisplay);
					}
				} else {
					// While picking a paste target, the title names the action instead of the
					// folder.
					if(pasteFrom.equalsIgnoreCase("copy")){
						actionBar.setTitle(R.string.copy_to); 
					} else if(pasteFrom.equalsIgnoreCase("move")){
						actionBar.setTitle(R.string.move_to); 
					} else {
						actionBar.setTitle(Utility.truncateText(
								Utility.truncateText(strSelectedDriveName)));
					}
					
					if (strSelectedDrivePath.equals("/")
							|| strSelectedDrivePath.equals("")) {
						filePathView.setVisibility(View.GONE);
					} else {
						if (!fromBack) {
							pathToDisplay += "/" + Utility.truncateText(
									Utility.truncateText(strSelectedDriveName));
						}
						filePathView.setVisibility(View.VISIBLE);
						filePathView.setText(pathToDisplay);
					}
				}

				if (isBackPressed) {
					refreshLoader("", 0);
				} else {
					refreshLoader("", 0);
				}

				getActivity().invalidateOptionsMenu();
			}
		}
	}

	/**
	 * A stored value of "SORTA2Z" (any case) selects the default sort. Every other value selects
	 * the LMD sort.
	 */
	private String getSortString(){
		String sort = Utility.getSortTechnique(getActivity().getApplicationContext());
		if(sort.equalsIgnoreCase("SORTA2Z"))
		{
			return getDefaultSort();
		}
		else
		{
			return getLmdSort();
		}
	}

}

package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.interfaces.NickNameMenuInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface,
		RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
		PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, AddNickNameInterface,
		DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

	OnItemSelectedListener mListener;

	/** import export objects **********/
	private DialogFragment newFragment = null;

	/** row select objects **********/
	public FileListAdapter_new myListAdapter = null;
	public String strSelectedDrivePath = "";
	boolean isLoading;

	public TextView textMiddle;

	public TextView textNoFile;

	public ProgressBar titleProgressBar;
	private TextView countView;
	/** rename objects **********/
	private RenameTask renameTask;
	public LinearLayout restoring_bottom_layout;
	private int itemPostion;
	String filename;
	Context context;
	Activity act;
	private boolean loadingStarted;

	NickNameMenuInterface nickNameMenuInterface;
	CommonShareInterface commonShareInterface;
	
	private void getServerThreadCall() {
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("IDrivePrefFile", 0);
				String encuser_name = sharedPreferences.getString(
						"username", "");
				String encpasswd = sharedPreferences.getString(
						"password", "");
				HttpUtils.getServerAddress(
						encuser_name, encpasswd, context,
						false);
			}
		};
		Thread t = new Thread(thread);
		t.start();
	}
	
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder())
			return 1;		
		else
			return 0;		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private SharedPreferences sharedPreferences;

	/**
	 * Returns the url of the thumbnail, for the given file name and path (I - thumbnail display type)
	 * 
	 * @return finalURL
	 */
	public String getURLforI_Thmb(final String fileName, final String path, final String password) {
		String finalURL = "";
		String serverName;
		String uname;
		String passd;

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", 0);

		final String pvtKey = sharedPreferences.getString("encpassword", "");

		serverName = sharedPreferences.getString("servername", "");
		uname = sharedPreferences.getString("username", "");
		passd = sharedPreferences.getString("password", "");

		String key = pvtKey == null ? "" : pvtKey;
		if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
			key = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), pvtKey);
		}

		String fileVersion = Utility.getFileVersion(getActivity().getApplicationContext(), fileName, path, false);

		MD5.md5(path + fileName + password);

		String filePath;
		if (path.endsWith("/")) {
			filePath = path + fileName;

		} else {
			filePath = path + "/" + fileName;

		}

		if (key == null) {
			key = "";
		}

		try {

			String uRL = "https://" + serverName + "/sc/evs/getThumbnail?";
			String finalUrlString = uRL + "uid=" + URLEncoder.encode(uname, "UTF-8") + "&pwd=" + URLEncoder.encode(passd, "UTF-8") + "&p=" + URLEncoder.encode(filePath, "UTF-8") + "&thumbnail_type=I&version="
					+ fileVersion + "&pvtkey=" + URLEncoder.encode(key, "UTF-8");
			finalURL = finalUrlString;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return finalURL;
	}

	public Boolean isLoading() {
		return loadingStarted;
	}

	
	public boolean refreshLoader(String strCurrentDrive, int orderBy) {

		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment);

		PagerFragmentNew pfn = new PagerFragmentNew();
		PagerFragmentOtherFiles pfnfl = new PagerFragmentOtherFiles();
		if (fragment != null && (fragment.getClass() == pfn.getClass() || fragment.getClass() == pfnfl.getClass())) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.detach(prev);
			}

		}
		countView.setVisibility(View.GONE);

		getActivity().getSupportLoaderManager().restartLoader(orderBy, null, this);

		int resto_count = Utility.getAllFilesForDownload_count(act, "0");
		if (resto_count > 0)
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		else
			restoring_bottom_layout.setVisibility(View.GONE);

		int count1 = myListAdapter.getItemCount();

		if (count1 == 0) {
			textMiddle.setVisibility(View.VISIBLE);
			textMiddle.setText(R.string.MSG_LOADING);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	/**
	 * Shows share dialog for all user's devices.
	 */
	private void showShareDialog() {

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		MyDialogfileFragment newFragment = new MyDialogfileFragment(commonShareInterface, getActivity(), 10);

		newFragment.show(ft, "dialog");
	}

	/**
	 * Shows the nick name menu dialog for a device
	 */
	private void showNickNameMenuDialog(int dialog_id, String selectedListItem, String deviceDetail, String deviceType) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
		Bundle args = new Bundle();
		args.putString("filename", selectedListItem);
		args.putString("device_id", deviceDetail);
		args.putString("deviceType", deviceType);
		newFragment.setArguments(args);
		newFragment.show(ft, "dialog");
	}
	//For reset id dialog and ad id dialog for EVS
	private void showShareAndResetIDMenuDialogForEVS(int dialog_id, String selectedListItem, String deviceType, String encryptType, String accountDisplay) {
		AppLogger.log(getActivity().getApplicationContext()," showShareAndResetIDMenuDialogForEVS  :::::::  filename = "+selectedListItem+" adID  = "+  accountDisplay);
		
		if(!encryptType.equalsIgnoreCase("private")&& (accountDisplay.isEmpty() || !(selectedListItem.contains(accountDisplay)))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("shouldShowShareOrResetID",false);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}else if(!encryptType.equalsIgnoreCase("private") && (selectedListItem.contains(accountDisplay))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);

			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("shouldShowShareOrResetID",true);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}else if(encryptType.equalsIgnoreCase("private") && (accountDisplay.isEmpty() || !(selectedListItem.contains(accountDisplay)))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("isFromDefaultFolder",false);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}
	}
	
	/**
	 * Shows the nickname dialog for a device or file
	 * 
	 * @param dialog_id
	 *            the id of the dialog
	 * @param selectedListItem
	 *            name of the file or device
	 */
	private void showNickNameDialog(int dialog_id, String selectedListItem, String deviceDetail) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		try {
			if (!act.isFinishing() && !isRemoving()) {
				if (!selectedListItem.equals("")) {
					newFragment = new MyDialogfileFragment(this, dialog_id);
					if (newFragment != null) {
						if (!newFragment.isVisible()) {
							newFragment.setTargetFragment(this, dialog_id);
							Bundle args = new Bundle();
							args.putString("oldFileName", selectedListItem);
							args.putString("device_id", deviceDetail);
							newFragment.setArguments(args);
							newFragment.show(ft, dialog_id + "_dialog");

						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}
	}
	private void showDeviceDeleteDialog(int dialog_id, String selectedListItem, String deviceDetail,String deviceType) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		try {
			if (!act.isFinishing() && !isRemoving()) {
				if (!selectedListItem.equals("")) {
					newFragment = new MyDialogfileFragment(this, dialog_id);
					if (newFragment != null) {
						if (!newFragment.isVisible()) {
							newFragment.setTargetFragment(this, dialog_id);
							Bundle args = new Bundle();
							args.putString("device_name", selectedListItem);
							args.putString("device_id", deviceDetail);
							args.putString("deviceType", deviceType);
							newFragment.setArguments(args);
							newFragment.show(ft, dialog_id + "_dialog");

						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}
	}
	
		private void showDeviceIDResetDialog(int dialog_id, String selectedItem) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			try {
				if (!act.isFinishing() && !isRemoving()) {
					if (!filename.equals("")) {
						newFragment = new MyDialogfileFragment(this, dialog_id);
						if (newFragment != null) {
							if (!newFragment.isVisible()) {
								newFragment.setTargetFragment(this, dialog_id);
								Bundle args = new Bundle();
								args.putString("device_name", selectedItem);
								newFragment.setArguments(args);
								newFragment.show(ft, dialog_id + "_dialog");

							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				newFragment = null;
			}
		}

	@Override
	public void onTaskRenameCompleted() {
		// clear the image cache
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(getActivity().getApplicationContext()).clearDiskCache();

			}
		});
		thread.start();
		Glide.get(getActivity().getApplicationContext()).clearMemory();

		removeDialog(2);
		String result = this.renameTask.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {
			// for reflecting datausage count -- start.
			FolderDetailsTask folderDetailsTask = new FolderDetailsTask(getActivity().getApplicationContext());
			if (Build.VERSION.SDK_INT >= 14)
				folderDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				folderDetailsTask.execute();
			// for reflecting datausage count -- End

			String oldPath = this.strSelectedDrivePath;
			String oldName = renameTask.getOldName();
			String newName = renameTask.getNewName();

			Utility.changeFileFromCacheForRename(getActivity().getApplicationContext(), oldPath, oldName, newName);
			Utility.updateFileDataForRename(getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath, renameTask.getNewPath(), false);
			OfflineUtility.updateFileReName(getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath, renameTask.getNewPath(), "0");

			OfflineUtility.changeFileFromSDcardForRename(getActivity().getApplicationContext(),oldPath,oldName,newName,"0");
			refreshLoader("", 0);

			if (Utility.isTabletDevice(getActivity()))
				mListener.updatePagerFragment(this.itemPostion, "gallery", renameTask.getNewName());
			else
				mListener.updatePagerFragment(this.itemPostion, "gallery");

			Toast mesg = Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_RENAME_FOLDER, Toast.LENGTH_SHORT);
			mesg.show();

		} else {
			if (result.equals("")) {
				Toast mesg = Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_RENAME, Toast.LENGTH_SHORT);
				mesg.show();
			}

			else {
				if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
					Utility.deleteAlldata(getActivity().getApplicationContext());
					Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

				} else {

					if(result.indexOf("INVALID SERVER ADDRESS") != -1)
					{
						getServerThreadCall();
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().
								getString(R.string.ERROR_INVALID_SERVER));
					}else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

					} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

					} else if (result != null && (result.indexOf("ACCOUNT IS BLOCKED") != -1)) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));

					} else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
					} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
						Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

					} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
						Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
					} else {
						Toast mesg = Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT);
						mesg.show();
					}
				}
			}
		}
	}

	@Override
	public void showProgressForRenameTask() {
		showDialog(2);
	}

	
	public void onPrivateXMLTaskCompleted() {
		removeDialog(1);

	}

	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("", "");
	}

	/*
	 * Send email
	 */
	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;
		onShareSettingDilaogClosed("NO", "");
	}

	/*
	 * post on our wall
	 */
	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("", "");
	}

	/*
	 * post on a friend's wall
	 */ 
	@Override
	public void postOnFriendWall() {
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}

	// send tweet to twitter
	@Override
	public void twtMesg() {
		this.shareType = ShareType.TWEET;
		authenticateWithTwitter();
	}

	TwitterAuthenticateTask task;

	ShareType shareType;
}

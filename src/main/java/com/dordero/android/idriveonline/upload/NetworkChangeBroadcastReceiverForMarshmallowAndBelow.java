/*
 * Reacts to connectivity-change broadcasts by checking, through content provider queries, whether
 * upload, gallery, sync, restore or offline-download work is pending. On Android M and above it
 * only forwards the new online state to the registered listener, and only while such work exists.
 * Below M it acts itself: when online it resumes uploads on Wi-Fi, or on mobile data if the user's
 * UploadMethod allows it and the battery is not low, and restarts restores the same way; when
 * offline it updates statuses and shows notifications. Each is-pending helper returns true if its
 * query yields at least one row, and false on no rows or on any exception.
 */
package com.dordero.android.idriveonline.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.IDriveRestoreNotificationHelper;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.UtilityWorkManager;

public class NetworkChangeBroadcastReceiverForMarshmallowAndBelow extends BroadcastReceiver
{
	private String TAG = NetworkChangeBroadcastReceiverForMarshmallowAndBelow.class.getSimpleName();
	/**
	 * Set only by the one-argument constructor. With the no-argument constructor it stays null, so
	 * the M-and-above path throws inside the try and the exception is only printed.
	 */
	private ConnectivityReceiverListener mConnectivityReceiverListener;
	private boolean prevState = false;

	public NetworkChangeBroadcastReceiverForMarshmallowAndBelow(){
		super();
	}

	public NetworkChangeBroadcastReceiverForMarshmallowAndBelow(ConnectivityReceiverListener connectivityReceiverListener){
		mConnectivityReceiverListener = connectivityReceiverListener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		IDriveNotificationHelper.getInstance();
		// May be null, so each use below is guarded.
		IDriveRestoreNotificationHelper mIDriveRestoreNotificationHelper = IDriveRestoreNotificationHelper.getInstance();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{	
			try{
				// Counts a connecting network as online.
				boolean isOnline = isConnected(context.getApplicationContext());
				prevState = isOnline;
				// On M and above, no network type, battery or preference checks happen here; the
				// listener receives the state and the application context.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(isUploadingModule(context.getApplicationContext()) || isRestoreInProgress(context.getApplicationContext())
						|| isUploadingFromGallery(context.getApplicationContext()) || isUploadingFromSync(context.getApplicationContext())
							|| isOfflineDownloadInProgress(context.getApplicationContext()) ){
						mConnectivityReceiverListener.onNetworkConnectionChanged(isOnline, context.getApplicationContext());
					}
				}else{
					if (isOnline)
					{
						// Upload handling needs a row in the upload category table and auto upload
						// turned on; the restore check after this block runs on its own, so both
						// can act on one broadcast.
						if(isUploadingModule(context) && Utility.isAutoUploadEnabled(context))
						{
							// Wi-Fi is tried first. Mobile data is used only when UploadMethod
							// contains "data", and a low battery skips the resume in both cases.
							if(isCurrentlyUsingWifi(context.getApplicationContext()))
							{
								if (!Utility.isBatteryLow(context.getApplicationContext()))
								{
									checkForUploadNotStartedCase(context.getApplicationContext());
								}
							}else if(shouldUploadInDataPlan(context.getApplicationContext())){
								if (!Utility.isBatteryLow(context.getApplicationContext()))
								{
									checkForUploadNotStartedCase(context.getApplicationContext());
								}
							}
							else{
								// On a mobile network that UploadMethod does not allow, the
								// current category is marked as having no internet and the
								// cellular-data notification is shown.
								Utility.updateStausForNoInternet(context, Utility.getCurrentlyUploadingCategory(context));
								Utility.showNotificationForCellularData(context);
							}

						}

						if(isRestoreInProgress(context.getApplicationContext()))
						{
							// Restores follow the same network rule as uploads. The notification
							// flag is cleared before the download service starts.
							if(isCurrentlyUsingWifi(context.getApplicationContext()) || shouldUploadInDataPlan(context.getApplicationContext()))
							{
								if (!Utility.isBatteryLow(context.getApplicationContext()))
								{
									UtilityWorkManager.clearNotificationFlagRestore(context.getApplicationContext());
									UtilityWorkManager.startDownloadServiceOnSuccess(context.getApplicationContext());
								}
								// The special restore notification is cancelled even when a low
								// battery stopped the service from starting.
								if(mIDriveRestoreNotificationHelper != null){
									mIDriveRestoreNotificationHelper.cancelSpecialNotification(context.getApplicationContext());
								}
							}
							else{
								Utility.updateFileStatusInDownloadInfo(context, "new", "fileinqueue");
								Utility.showNotificationForCellularDataWhileRestore(context.getApplicationContext());
							}
						}
					}
					else
					{
						if(isUploadingModule(context.getApplicationContext()) && Utility.isAutoUploadEnabled(context)){
							Utility.updateStausForNoInternet(context, Utility.getCurrentlyUploadingCategory(context));
							// The no-Wi-Fi notification is shown only if
							// Utility.isInternetAvailable also finds no connection.
							if(!Utility.isInternetAvailable(context)){
								Utility.showNotificationForNoWifiConnection(context.getApplicationContext());
							}
						}


						if(isRestoreInProgress(context.getApplicationContext()) && mIDriveRestoreNotificationHelper != null){
							if(!Utility.isInternetAvailable(context)){
								mIDriveRestoreNotificationHelper.createSpecialNotification(context.getApplicationContext().getResources().getString(R.string.internet_connection_not_available),context.getApplicationContext());
							}
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return;
	}


	private boolean isCurrentlyUsingWifi(Context context){
		// No active network gives a null type, which counts as not Wi-Fi.
		Integer networkTypeObj = getNetworkType(context);
		return ((networkTypeObj != null) ? networkTypeObj.equals(Integer.valueOf(1)) : false);
	}

	private Integer getNetworkType(Context context){
		Integer networkType = null;
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, and the caller then gets null.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			networkType = Integer.valueOf(networkInfo.getType());
		}
		return networkType;
	}

	private boolean shouldUploadInDataPlan(Context context)
	{
		// The preferences are kept per user; a missing UploadMethod gives "", which returns false.
		SharedPreferences m = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),Context.MODE_PRIVATE);
		String uploadMethod = m.getString("UploadMethod", "");
		if(uploadMethod.contains("data")){
			return true;
		}
		return false;
	}

	private boolean isConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager or no active network both give false.
		NetworkInfo info = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
		return (info != null && info.isConnectedOrConnecting());
	}

	private void checkForUploadNotStartedCase(Context context){
		// Runs on a new, untracked thread so the category checks and upload start stay off the
		// broadcast's thread. The network type is checked again there because it may have changed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean hasUnProcessedCategories = Utility.checkUnProcessedCategoriesNoInternet(context);
				if(hasUnProcessedCategories){
					// The two branches do the same thing: unprocessed categories are uploaded on
					// Wi-Fi, or on another network when mobile data uploads are allowed.
					if(!isCurrentlyUsingWifi(context) && shouldUploadInDataPlan(context)){
						new UploadCategoriesHandler(context).uploadUnprocessedCategoriesWhenNoInternet();
					}else if(isCurrentlyUsingWifi(context))
					{
						new UploadCategoriesHandler(context).uploadUnprocessedCategoriesWhenNoInternet();
					}
				}else{
					int currentCatInUpload = Utility.getCurrentlyUploadingCategory(context);
					// With nothing unprocessed, the upload service starts only when the current
					// category value is 1 and auto upload is on.
					if(currentCatInUpload == 1 && Utility.isAutoUploadEnabled(context)){
						UtilityWorkManager.startUploadServiceFromReceivers(context);
					}
				}
			}
		}).start();
	}

	private boolean isUploadingModule(Context context) {
		Cursor cursor = null;
		try {
			//fetch all the upload categories ordered by name and source module
			String orderby = Constants.UPLOAD_CATEGORY_COL_NAME + ","+ Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
			cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, orderby);
			if (cursor != null && cursor.getCount() > 0) {
				// Moving the cursor has no effect on the answer; any row at all means true.
				cursor.moveToFirst();
				return true;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	private boolean isUploadingFromGallery(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return true;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	private boolean isUploadingFromSync(Context context) {
		Cursor cursor = null;
		try {
			// sqlEscapeString adds the quotes, so this matches rows whose uploadstatus is the text
			// '0' or 'started'.
			String itemsBySyncNew = "uploadstatus = " + DatabaseUtils.sqlEscapeString("0") +
					" OR uploadstatus = " + DatabaseUtils.sqlEscapeString("started");
			cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, itemsBySyncNew, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return true;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	private boolean isRestoreInProgress(Context context) {
		Cursor cursor = null;
		try {
			// A restore counts as in progress while any row is 'new', 'started' or 'fileinqueue'.
			String itemBy = "downloadfilestatus = " + DatabaseUtils.sqlEscapeString("new") +
					" OR downloadfilestatus = " + DatabaseUtils.sqlEscapeString("started")
					+ " OR downloadfilestatus = " + DatabaseUtils.sqlEscapeString("fileinqueue");
			cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null, itemBy, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return true;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	private boolean isOfflineDownloadInProgress(Context context) {
		Cursor cursor = null;
		try {
			// Unlike the restore check, 'failed' rows also count as pending here.
			String onlineDownload = "status = " + DatabaseUtils.sqlEscapeString("new")+" OR status = " + DatabaseUtils.sqlEscapeString("started")+" OR status = " + DatabaseUtils.sqlEscapeString("failed");
			cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null, onlineDownload, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return true;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Called on M and above with the online flag and the application context, only while some
	 * upload, restore or offline download is pending.
	 */
	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged(boolean isConnected, Context context);
	}
}

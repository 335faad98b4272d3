/*
 * Runs a queued backup of local files to an SMB share reached through the Wi-Fi gateway, one
 * IntentService request at a time. onHandleIntent starts any pending contacts, calendar, SMS or
 * call-log backup for the current category. It then makes sure a backup root folder on the share
 * is cached in preferences and pulls pending paths from Utility into initiate. initiate checks
 * login, drive failure flags, storage permission, battery and external media, then submits a
 * LocalBackupUploadHandler to a thread pool sized to the CPU count. Handlers report back through
 * setProgress, onSuccess and onFailure, which update the shared status map, retry counters and
 * notifications; media and battery receivers pause handlers or restart the service.
 */
package com.dordero.android.localbackup;

import android.Manifest;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.upload.UploadEntity;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

import permissions.dispatcher.PermissionUtils;

public final class LocalBackupUploadService extends IntentService {

	/**
	 * Path to UploadEntity (progress plus one of the status constants below); initiate adds
	 * entries as NEW, updateStatus changes them and removeFromQueue drops them after success or
	 * failure, while handler threads write progress concurrently through setProgress.
	 */
	private ConcurrentHashMap<String, UploadEntity> uploadTaskMap = new ConcurrentHashMap<String, UploadEntity>();// for all upload types
	private SharedPreferences settings = null;
	private WifiManager wifiManager = null;
	// uploading status
	boolean isSomeAsyncTaskRunning = false;
	private boolean isInternetAvailable = true;
	boolean showFinishedNotification = false;
	private PowerManager _powerManagement;
	private WifiManager.WifiLock _wifiLock;
	private PowerManager.WakeLock _wakeLock;
	String pathForNotification = "";
	/**
	 * Localized pause messages, loaded once in onCreate so the receivers and checks can post them
	 * without another resource lookup.
	 */
	private String pause_reason_enable_celluar = "", pause_reason_network = "", pause_reason_battery = "";
	private boolean pauseUpload = false;
	/**
	 * Set by batteryCheck, sdcardCheck and the battery and media receivers; while either flag is
	 * true initiate returns false, which also ends the onHandleIntent loop.
	 */
	private boolean batterypauseUpload = false;
	private boolean sdcardpauseUpload = false;
	boolean driveConnectionFailedPauseUpload=false;
	boolean driveAuthenticationFailedPauseUpload=false;


	private HttpClient httpClient;
	private HttpPut putRequest;
	private HttpPost postRequest;
	public static Cipher cipher;


	// notification received and processed
	private NetworkChangeReceiver networkChangeReceiver;
	private IntentFilter networkIntentFilter;
	private BatteryChangeReceiver batteryChangeReceiver;
	private IntentFilter batteryIntentFilter;
	private SDStateChangeReceiver stateChangeReceiver;
	private IntentFilter sdcardIntentFilter;
	/**
	 * Path most recently handed to the pool; with several handlers running it names only the last
	 * one started, and any success or failure resets it to "".
	 */
	String runningTaskPath = "";
	private String path = "";
	/**
	 * Last pending count that triggered an update broadcast in sendBroadcastToBackupAll, used to
	 * suppress repeat broadcasts while the count has not changed.
	 */
	private int templeft = 0;
	/**
	 * totalCount comes from Utility.getUploadCount_local, totalCount_temp keeps its last positive
	 * value, uploadFileCount holds the pending count from getFilesForUploadCount_local_0or2status,
	 * and TotalUploadedFileCount is the "upload_filecount" preference read when the batch
	 * finishes.
	 */
	private int totalCount = 0, totalCount_temp= 0,uploadFileCount = 0, TotalUploadedFileCount = 0;
	/**
	 * Progress notification for the current batch; set to null once the completion notification is
	 * shown so the next batch creates a fresh one.
	 */
	private LocalBackupNotificationHelper mNotificationHelper = null;
	/**
	 * Separate helper for the low-battery and cellular pause notifications, fetched again by each
	 * battery broadcast.
	 */
	private LocalBackupNotificationHelper mNotificationHelper_networkchange=null;
	/**
	 * One-shot guard for showNotificationWhenUploadFinished; initiate clears it each time a path
	 * is started.
	 */
	public boolean shownotificationwhenuploadfinishedcalled=false;
	/**
	 * Path to handler for uploads started through initiate; it is parked in Utility by onDestroy
	 * and reclaimed by the next onCreate, so handlers can be found and cancelled across service
	 * instances.
	 */
	private ConcurrentHashMap<String, LocalBackupUploadHandler> runningThreads;
	ExecutorService executorService = null;
	/**
	 * Static running-upload counter compared against the CPU count in onHandleIntent; it rises
	 * after each successful submit and is forced to zero by removeTaskWithAllRunningPath.
	 */
	public static int numberOfThreadsRunning;
	
	/**
	 * Both storage permissions must be granted for permissionCheck to let uploads start.
	 */
	private String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	private boolean permissionDenied = false;

	// Upload task statuses
	static final String NEW = "new";
	/**
	 * Upload states kept in UploadEntity; NOT_IN_QUEUE is also what getDownloadStatusForPath
	 * reports for a path with no entry.
	 */
	static final String STARTED = "started";
	static final String NOT_IN_QUEUE = "not in queue";
	static final String FINISHED = "finished";
	static final String FAILED = "failed";



	public LocalBackupUploadService() {
		// Names the single worker thread on which IntentService runs every onHandleIntent call in
		// turn.
		super("LocalBackup Upload Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Receivers are registered before anything else, and the battery broadcast is sticky, so
		// its handler can run as soon as the main thread is free after onCreate.
		registerMyReceivers();
		runningThreads = new ConcurrentHashMap<String, LocalBackupUploadHandler>();
		// Takes over the handler map parked by the previous instance's onDestroy; this may be
		// null, in which case initiate creates a new map on first use.
		runningThreads = Utility.getRunningThreads_local();
		// Clearing the parked copy means only one service instance ever claims that map.
		Utility.setRunningThreads_local(null);
		getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE).edit();
		// Each new instance starts with the "localuploadtaskrunning" flag cleared in the main
		// preference file.
		editor.putBoolean("localuploadtaskrunning", false);
		editor.commit();
		pause_reason_enable_celluar = getResources().getString(
				R.string.wifi_disconnected_cellular_data);
		pause_reason_network = getResources().getString(
				R.string.internet_connection_not_available);
		pause_reason_battery = getResources().getString(
				R.string.low_battery_charge_to_continue);		
		// Pool size matches the CPU count used as the start limit in onHandleIntent, so every
		// submitted handler can normally run without queuing.
		executorService = Executors.newFixedThreadPool(Utility.getNumberOfCPUAvailable());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients receive a binder holding this service instance rather than a separate
		// interface object.
		return new LocalBackupUploadBinder<LocalBackupUploadService>(
				LocalBackupUploadService.this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs before the share check, so a contacts, calendar, SMS or call-log backup for the
		// current category starts even when no share folder can be found.
		shutDownCaseForOthers();
		// File uploads go ahead only when a backup root folder is already cached or can be found
		// or created on the share.
		if (createIDriveWifiMobileFolder()) {
			// This loop exits when no path is left or a returned path cannot be started. While the
			// running count is at the CPU limit, a returned path is skipped rather than started.
			do {
				String path=Utility.getNextUploadFilePath_local(getApplicationContext());
					if(path != null)
					{
						if(numberOfThreadsRunning < Utility.getNumberOfCPUAvailable())
						{
							// One failed check in initiate (login, drive flags, permission,
							// battery, media or a rejected submit) ends this pass; the queue
							// resumes only when another intent arrives, for example from a
							// receiver restarting the service.
							if(!initiate(path))
								break;
						}
					}
					else{
						break;
					}
			} while (true);
		}
	}

	/*
	 * Increased every time an upload thread is started.
	 */
	public synchronized void increment_noOfThreadsRunning(){
		numberOfThreadsRunning++;		
	}
	
	/*
	 * Decreases the number of running threads, never below zero.
	 */
	public synchronized void decrement_noOfThreadsRunning(){
		if(numberOfThreadsRunning != 0){
			numberOfThreadsRunning = numberOfThreadsRunning-1;
		}
	}

	/**
	 * Returns true when a backup root folder path is cached under "wifidriverootpath" or can be
	 * found or created now; once that key is stored the share is never probed again here.
	 */
	public boolean createIDriveWifiMobileFolder() {
		Context context = getApplicationContext();

		SharedPreferences settings = context.getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (settings.getString("wifidriverootpath", null) == null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(WIFI_SERVICE);
			int ipAddress = wifiManager.getDhcpInfo().gateway;
			String device_ipAddress = Formatter.formatIpAddress(ipAddress);
			// Share credentials come from the main preference file, with "admin" as the fallback
			// username.
			String device_username = settings.getString(
					"wifidevice_username", "admin");
			String device_password = settings.getString(
					"wifidevice_password", "");

			// A null domain leaves the domain part of the NTLM login unset.
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
					null, device_username, device_password);
			String destPath = "smb://" + device_ipAddress + "/";
			try {
				SmbFile fileToUpload = new SmbFile(destPath, auth);

				// List all visible directories on the share
				SmbFile[] _listSmbFile;
				try {
					// Only visible directories count as candidate shares, so hidden administrative
					// shares are skipped.
					_listSmbFile = fileToUpload
							.listFiles(new SmbFileFilter() {
								public boolean accept(SmbFile file)
										throws SmbException {
									return file.isDirectory()
											&& !file.isHidden();
								}
							});
					// With no visible share nothing is cached and false is returned, so
					// onHandleIntent starts no uploads.
					if (_listSmbFile.length == 0) {
						return false;
					} else if (_listSmbFile.length == 1) {
						String path = _listSmbFile[0].getCanonicalPath();
						SmbFile smbFile;
						// Avoids a doubled slash when the canonical path already ends with "/".
						if (path.endsWith("/")) {
							smbFile = new SmbFile(path
									+ "IDrive Mobile Backup", auth);
						} else {
							smbFile = new SmbFile(path + "/"
									+ "IDrive Mobile Backup", auth);
						}
						if (smbFile.exists()) {
							editor.putString("wifidriverootpath",
									smbFile.getCanonicalPath());
							editor.commit();
						} else {
							// If mkdir throws an SmbException it is caught below, the path is not
							// cached and the method returns false.
							smbFile.mkdir();
							editor.putString("wifidriverootpath",
									smbFile.getCanonicalPath());
							editor.commit();
						}
						return true;
					} else {
						// With several shares the first one that already has the backup folder
						// wins; for shares A, B and C with the folder only in B, B's folder is
						// cached, and with the folder in none of them it is created in C, the last
						// listed.
						for (int i = 0; i < _listSmbFile.length; i++) {
							String path = _listSmbFile[i].getCanonicalPath();
							SmbFile smbFile;
							if (path.endsWith("/")) {
								smbFile = new SmbFile(path
										+ "IDrive Mobile Backup", auth);
							} else {
								smbFile = new SmbFile(path + "/"
										+ "IDrive Mobile Backup", auth);
							}
							if (smbFile.exists()) {
								editor.putString("wifidriverootpath",
										smbFile.getCanonicalPath());
								editor.commit();
								return true;
							} else {
								if (i == _listSmbFile.length - 1) {
									smbFile.mkdir();
									editor.putString("wifidriverootpath",
											smbFile.getCanonicalPath());
									editor.commit();
									return true;
								}
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (SmbAuthException e) {
					e.printStackTrace();
				} catch (SmbException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			// A cached root path is trusted without contacting the share.
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Must mirror registerMyReceivers exactly; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterMyReceivers();
		showFinishedNotification = false;
		if (mNotificationHelper != null) {
			mNotificationHelper = null;
		}
		// Parks the handler map so the next instance's onCreate can pick it up and cancel or reuse
		// those handlers.
		Utility.setRunningThreads_local(runningThreads);
		// shutdown accepts no new tasks but lets handlers already submitted run to completion, so
		// uploads can outlive this service instance.
		executorService.shutdown();
		super.onDestroy();
	}

	/** Whether the path was handed to the pool. */
	private boolean initiate(String path) {
		// When the user is not logged in nothing is started and false is returned.
		if(Utility.isLogin(getApplicationContext())){
			pathForNotification = path;
			Context context = getApplicationContext();
			SharedPreferences settings = getSharedPreferences(
					"IDrivePrefFile", Context.MODE_PRIVATE);
			totalCount = Utility.getUploadCount_local(context);
			// A zero total does not overwrite totalCount_temp, which keeps the last positive
			// total.
			if(totalCount>0){
				totalCount_temp = totalCount;
			}
			if (path != null) {
				boolean driveConnectionFailed = settings.getBoolean("driveConnectionFailed", false);
				boolean driveAuthenticationFailed = settings.getBoolean("driveAuthenticationFailed", false);
				// A connection failure is forgiven only when the current gateway matches the
				// stored drive address; on any other network the path is refused.
				if (driveConnectionFailed) {
					WifiManager wifiManager = (WifiManager) getApplicationContext()
							.getSystemService(WIFI_SERVICE);
					int ipAddress = wifiManager.getDhcpInfo().gateway;
					String device_ipAddress = Formatter.formatIpAddress(ipAddress);
					if (device_ipAddress.equals(Utility.getWifiDriveAddress())) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("driveConnectionFailed", false);
						editor.commit();
					} else {
						return false;
					}
				}
				// The authentication failure flag is not cleared here, so every path is refused
				// while it stays set.
				if (driveAuthenticationFailed) {
					return false;
				}
				// Order is permission, battery, then media; each check updates its flag, which is
				// read immediately after.
				permissionCheck();
				if(permissionDenied) {
					return false;
				}

				batteryCheck();
				if (batterypauseUpload) {
					return false;
				}
				sdcardCheck();
				if (sdcardpauseUpload) {
					return false;
				}
				shownotificationwhenuploadfinishedcalled = false;
				uploadFileCount = Utility.getFilesForUploadCount_local_0or2status(getApplicationContext());
				
				
					// An existing entry for the path keeps its progress; only a missing one is
					// added as NEW.
					UploadEntity uploadEntity = uploadTaskMap.get(path);
					if (uploadEntity == null) {
						uploadTaskMap.put(path, new UploadEntity(0, NEW));
					}
					runningTaskPath = path;
					try {
						// Marks the current category as in progress for category ids 1, 2, 6, 7
						// and 8; a failure such as a non-numeric id is only logged, so the upload
						// still goes ahead.
						shutDownCase();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The first started path creates the progress notification and tells the
					// backup screen; later paths only update its counts.
					if (uploadFileCount != 0) {
						LocalBackupNotificationHelper helper = mNotificationHelper;
						if (helper == null) {
							helper = LocalBackupNotificationHelper.getInstance(getApplicationContext());
							mNotificationHelper = helper;
							helper.createNotification(uploadFileCount, totalCount);
							sendBroadcastToBackupAll(uploadFileCount, "");
						} else {
							helper.totalRequestUpdate(uploadFileCount, totalCount);
						}
						Utility.sendbroadcastForUpdate_local(getApplicationContext());
					}
					updateStatus(path,STARTED);
					
					// The map is null when no earlier instance parked one in onDestroy.
					if (runningThreads == null) {
						runningThreads = new ConcurrentHashMap<String, LocalBackupUploadHandler>();
					}
					
					LocalBackupUploadHandler myUploadTask ;
					// A handler already registered for this path, for example one carried over
					// from a previous instance, is resubmitted instead of creating a second one.
					if (!runningThreads.containsKey(path)) {
						myUploadTask = new LocalBackupUploadHandler(path, this);
					    runningThreads.put(path, myUploadTask);
					}else{
						myUploadTask = runningThreads.get(path);
					}
					isSomeAsyncTaskRunning = true;
					// The row for this path is written with status "2" before the handler is
					// submitted, after its map entry is already STARTED.
					Utility.UpdateFileDetailsInUploadTable_local_temp(getApplicationContext(), path, "2");
					
					try {
					// The counter is raised only after execute returns; if execute throws, for
					// example after the pool has been shut down, the error is logged and the
					// method falls through to return false.
					executorService.execute(myUploadTask);
					increment_noOfThreadsRunning();
					return true;
					} catch (Exception e) {
								e.printStackTrace();
					}
					
					
			} else {
				// With a null path this branch closes the batch: it shows the completion
				// notification when one is pending, or reports the category as "CANCELLED" when no
				// progress helper exists.
				if (showFinishedNotification) {
					if (mNotificationHelper != null) {
						showFinishedNotification = false;
						UtilityLocalBackupAll.setgotonext(false);
						mNotificationHelper.completed();
						NotificationManager notificationManager = (NotificationManager) getApplication()
								.getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(1120);
						boolean is_send_broadcast = showNotificationWhenUploadFinished(uploadFileCount,totalCount_temp);
						if (is_send_broadcast) {
							sendBroadcastToBackupAll(uploadFileCount, "completed");
						}
						mNotificationHelper = null;
					} else {
						sendBroadcastToBackupAll(uploadFileCount, "CANCELLED");
					}
				}

			}
		}
		return false;
	}

	/*
	 * Updates progress entry in data structure - this method is triggered by
	 * UploadHandler thread
	 */
	synchronized void setProgress(String filePath, Integer progress) {
		// Progress for a path without an entry, for example one already removed after success or
		// failure, is ignored.
		UploadEntity uploadEntity = uploadTaskMap.get(filePath);
		if (uploadEntity != null) {
			uploadEntity.setProgress(progress);
		}
	}

	/*
	 * It is called once a file uploading is fully completed.
	 * 
	 * This method removes that particular thread from thread pool and notifies
	 * user if there is no more file available for upload
	 */

	synchronized void onSuccess(String path, String file,String installalltype) {
		
		// Every successful file adds one to "upload_filecount", which
		// showNotificationWhenUploadFinished reads and then resets to zero.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("IDrivePrefFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = pref.edit();
		int temp_count = pref.getInt("upload_filecount", 0);
		editor1.putInt("upload_filecount", temp_count + 1);
		editor1.commit();
	
			// Handlers are keyed by the file argument, the same key used for them in initiate.
			if (runningThreads != null && runningThreads.containsKey(file)) {

				runningThreads.remove(file);
			}
			isSomeAsyncTaskRunning = false;
			runningTaskPath = "";

			// After logout the status map and notifications are left alone.
			if (!Utility.getLogout()) {
				uploadFileCount = Utility
						.getFilesForUploadCount_local_0or2status(getApplicationContext());
				// The completion notification appears only when no rows are pending and no handler
				// remains in the map, so with parallel uploads the last handler to finish shows
				// it.
				if (uploadFileCount == 0) 
				{
					if (runningThreads == null) {
						showNotification();
					}
					if (runningThreads != null && runningThreads.size() == 0) {
						showNotification();
					}
				} else {
					updateNotification();
				}
				
				updateStatus(file, NOT_IN_QUEUE);
					
				
				if (uploadFileCount > 0) {
					uploadFileCount = uploadFileCount - 1;
					
				}
				removeFromQueue(file);
			}
		
	}

	/**
	 * Closes the batch: marks the progress notification completed, cancels id 1120 and posts the
	 * finished notification in its place.
	 */
	private void showNotification() {

		if (!Utility.getLogout()) {
			
			if (mNotificationHelper == null) {
				mNotificationHelper = LocalBackupNotificationHelper
						.getInstance(getApplicationContext());
			}
			if (mNotificationHelper != null) {
				showFinishedNotification = false;
				UtilityLocalBackupAll.setgotonext(false);
				mNotificationHelper.completed();
				NotificationManager notificationManager = (NotificationManager) getApplication()
						.getSystemService(NOTIFICATION_SERVICE);
				notificationManager
						.cancel(1120);
				// The category is told "completed" only when the one-shot finished notification
				// was actually posted.
				boolean is_send_broadcast = showNotificationWhenUploadFinished(uploadFileCount,totalCount_temp);
				if (is_send_broadcast) {
					sendBroadcastToBackupAll(uploadFileCount, "completed");
				}
				// Dropping the helper makes the next batch's initiate create a fresh progress
				// notification.
				mNotificationHelper = null;
				
			}
		}

	}



	/* If the task is cancelled or failed, mark path as failed */
	synchronized void onFailure(String path, String file,
			String installalltype,HashMap<String, String> fileinfo , boolean iscancalled) {

		// Called on the handler's thread; synchronization keeps it from interleaving with
		// onSuccess and updateStatus on this instance.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("IDrivePrefFile",
				Context.MODE_PRIVATE);
		if (runningThreads != null && runningThreads.containsKey(file)) {
			runningThreads.remove(file);
		}
		String uploadpath ="";
		if(fileinfo!=null){
		uploadpath = fileinfo.get("uploadpath");
		}
		
		// Cancelled uploads are not counted as failures, so they never use up retries.
		if(!iscancalled){
			SharedPreferences.Editor editor1 = pref.edit();
			// The retry count is stored under the file path itself with a default of 1: the first
			// failure stores 2, the second stores 3, and the third sees 3 and removes both the
			// counter and the upload row.
			int count = pref.getInt(file, 1);
				if (count < 3) {
					editor1.putInt(file, count + 1);
					// The row is reset to status "0" only when the handler passed a non-empty
					// "uploadpath"; otherwise it keeps its current status.
					if(uploadpath!=null && !uploadpath.equals("")){
						Utility.UpdateFileDetailsInUploadTable_local(getApplicationContext(), file, "0", uploadpath);
					}
				}
				else {
					editor1.remove(file);
					Utility.removeFileFromUploadTable_local(getApplicationContext(), file);
				}
				editor1.commit();
		}
		isSomeAsyncTaskRunning = false;
		runningTaskPath = "";
		updateStatus(file, FAILED);
		if (uploadFileCount > 0) {
			uploadFileCount = uploadFileCount - 1;
		}
		removeFromQueue(file);
		
		// The pending count is re-read after the row may have been reset or removed, so the choice
		// between finishing and updating uses fresh data.
		uploadFileCount = Utility.getFilesForUploadCount_local_0or2status(getApplicationContext());
	if (uploadFileCount == 0) {
			if (runningThreads == null) {
				showNotification();
			}
			if (runningThreads != null && runningThreads.size() == 0) {
				showNotification();
			}
			} else {
			updateNotification();
		}
		
		// Drive failure flags are read after the counts are updated, and each failure while a flag
		// is set posts its notification again.
		boolean driveAuthenticationFailed = pref.getBoolean("driveAuthenticationFailed", false);
		boolean driveConnectionFailed = pref.getBoolean("driveConnectionFailed", false);

		if (mNotificationHelper == null) {
			mNotificationHelper = LocalBackupNotificationHelper.getInstance(getApplicationContext());
		}
		if (driveAuthenticationFailed) {
				mNotificationHelper.createDeviceAuthFailedNotification("Drive authentication failed. Signin to Drive again.");
		}
		if (driveConnectionFailed) {
				mNotificationHelper.createDeviceConnFailedNotification(getResources().getString(R.string.deviceconnfailedmsg));
		}

	}

	private void registerMyReceivers() {
		sdcardIntentFilter = new IntentFilter();
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: URI, so without this data scheme the filter would match
		// none of them.
		sdcardIntentFilter.addDataScheme("file");
		sdcardIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		stateChangeReceiver = new SDStateChangeReceiver();
		registerReceiver(stateChangeReceiver, sdcardIntentFilter);

		networkIntentFilter = new IntentFilter();
		networkIntentFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		networkChangeReceiver = new NetworkChangeReceiver();
		registerReceiver(networkChangeReceiver, networkIntentFilter);
		batteryIntentFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering.
		batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		batteryChangeReceiver = new BatteryChangeReceiver();
		registerReceiver(batteryChangeReceiver, batteryIntentFilter);
	}

	private class SDStateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The current media state is read again instead of the broadcast action; mounted and
			// read-only mounted both count as available.
			String state = Utility.checkExternalMedia();
			if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)
					|| state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				sdcardpauseUpload = false;
				// Restarting the service queues another onHandleIntent pass, which resumes the
				// queue.
				startService(new Intent(getApplicationContext(),
						LocalBackupUploadService.class));
			} else {
				sdcardpauseUpload = true;
				// Running handlers are cancelled with false, as a pause rather than the user
				// cancel used by removeTaskWithAllRunningPath.
				pauseUpload();

			}
		}
	}

	private void unregisterMyReceivers() {

		unregisterReceiver(networkChangeReceiver);
		unregisterReceiver(batteryChangeReceiver);

		unregisterReceiver(stateChangeReceiver);
	}

	/* Provide upload status for filePath */
	String getDownloadStatusForPath(String filePath) {
		// A path never queued, or already removed after finishing, reports NOT_IN_QUEUE.
		UploadEntity uploadEntity = uploadTaskMap.get(filePath);
		if (uploadEntity == null) {
			return NOT_IN_QUEUE;
		}
		return uploadEntity.getStatus();
	}


	/* Provide upload progress for filePath */
	String getProgressForPath(String filePath) {
		// Returns null for an unknown path, otherwise the progress as a decimal string.
		UploadEntity uploadEntity = uploadTaskMap.get(filePath);
		if (uploadEntity == null) {
			return null;
		}
		return String.valueOf(uploadEntity.getProgress());
	}


	/**
	 * Same availability rule as SDStateChangeReceiver, but it only sets the flag, without pausing
	 * or restarting anything.
	 */
	private void sdcardCheck() {

		String state = Utility.checkExternalMedia();
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)
				|| state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			sdcardpauseUpload = false;
		} else {
			sdcardpauseUpload = true;

		}
	}
	
	

	private void batteryCheck() {
		try {
			// Registering a null receiver only returns the sticky battery intent and registers
			// nothing.
			Intent intent = registerReceiver(null, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			// EXTRA_PLUGGED is 0 when the device runs on battery, the only case where the level
			// can pause uploads.
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			if (plugged == 0) {
				if (shouldPauseUploadForBattery(level, scale)) {
					batterypauseUpload = true;
					if (mNotificationHelper_networkchange == null) {
						mNotificationHelper_networkchange = LocalBackupNotificationHelper
								.getInstance(getApplicationContext());
					}
					// The low-battery notice is posted only when rows are still pending.
					if (Utility
							.getFilesForUploadCount_local_0or2status(getApplicationContext()) > 0) {
						mNotificationHelper_networkchange
								.createSpecialNotification(pause_reason_battery);
					}

				} else {
					batterypauseUpload = false;
				}
			} else {
				batterypauseUpload = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void networkCheck() {
		if (Utility.isOnline(getApplicationContext())) {
			if (!isCurrentlyUsingWifi()) {
				if (shouldUploadInDataPlan()) {
					pauseUpload = false;
				} else {
					pauseUpload = true;
					mNotificationHelper_networkchange = LocalBackupNotificationHelper
							.getInstance(getApplicationContext());
					if (Utility
							.getFilesForUploadCount_local_0or2status(getApplicationContext()) > 0) {
						mNotificationHelper_networkchange
								.createWifiCellularNotification(pause_reason_enable_celluar);
					}

				}
			} else {
				pauseUpload = false;
			}
		} else {
			pauseUpload = true;
		}
	}

	private boolean shouldPauseUploadForBattery(int level, int scale) {
		SharedPreferences settings = getSharedPreferences(
				Utility.getPreferenceNameWithUsername(getApplicationContext()),
				Context.MODE_PRIVATE);
		// The threshold percent comes from the per-user preference file and defaults to 20.
		int batteryhigh = settings.getInt("battercheckpref", 20);
		// Integer percent, truncated: level 15 of 100 gives 15 and pauses; level 39 of 200 gives
		// 3900/200 = 19 and pauses; level 40 of 200 gives exactly 20 and does not.
		if (((level * 100) / scale) < batteryhigh) {
			return true;
		} else {
			return false;
		}
	}

	

	private boolean shouldUploadInDataPlan() {
		SharedPreferences preferences = getSharedPreferences(
				Utility.getPreferenceNameWithUsername(LocalBackupUploadService.this),
				MODE_PRIVATE);
		String uploadMethod = preferences.getString("UploadMethod", "");
		if (uploadMethod.contains("data")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * For category ids 1, 2, 6, 7 and 8 the current category is marked as in progress; any other
	 * id, or no current category, changes nothing.
	 */
	private void shutDownCase() {
		SharedPreferences settings=getSharedPreferences("IDrivePrefFile",MODE_PRIVATE);
		String CurrentBackUp=settings.getString("currentlocalbackup", "");	
		if(!CurrentBackUp.equalsIgnoreCase("")){
			// Integer.valueOf throws NumberFormatException for a non-numeric id; initiate catches
			// it around this call.
			int installalltype=Integer.valueOf(Utility.getidFor_backupAll_Local(CurrentBackUp));
			switch (installalltype) {
				case 1:
					UtilityLocalBackupAll.setProgress_Type(CurrentBackUp,true);
				break;
				case 2:
					UtilityLocalBackupAll.setProgress_Type(CurrentBackUp,true);
					break;
				case 6:
					UtilityLocalBackupAll.setProgress_Type(CurrentBackUp,true);
					break;
				case 7:
					UtilityLocalBackupAll.setProgress_Type(CurrentBackUp,true);
					break;
				case 8:
					UtilityLocalBackupAll.setProgress_Type(CurrentBackUp,true);
					break;

			}
		}
		
	}
	private Integer getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null ? info.getType() : null;
	}

	private boolean isCurrentlyUsingWifi() {
		Integer networkType = getNetworkType();
		boolean result = networkType != null ? networkType
				.equals(ConnectivityManager.TYPE_WIFI) : false;
		return result;
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
		}
	}
	
	private class BatteryChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The helper is fetched again on every battery broadcast, which can arrive often.
				mNotificationHelper_networkchange = LocalBackupNotificationHelper
						.getInstance(getApplicationContext());
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				// On battery, a level below the threshold cancels running handlers and posts the
				// warning, while a level at or above it restarts the service and clears the
				// warning.
				if (plugged == 0) {
					if (shouldPauseUploadForBattery(level, scale)) {
						batterypauseUpload = true;
						pauseUpload();
						if (Utility
								.getFilesForUploadCount_local_0or2status(getApplicationContext()) > 0) {
							mNotificationHelper_networkchange
									.createSpecialNotification(pause_reason_battery);
						}
					} else {
						batterypauseUpload = false;
						startService(new Intent(getApplicationContext(),
								LocalBackupUploadService.class));
						mNotificationHelper_networkchange.cancelSpecialNotification();
					}
				} else {
					// When plugged in, uploads are always allowed and the service is restarted, so
					// each charging broadcast queues another onHandleIntent pass.
					batterypauseUpload = false;
					startService(new Intent(getApplicationContext(),
							LocalBackupUploadService.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-reads the pending count; with rows left the progress notification is created or updated,
	 * and with none the service is restarted so the next pass can start the next category or close
	 * the batch.
	 */
	void updateNotification() {
		uploadFileCount = Utility
				.getFilesForUploadCount_local_0or2status(getApplicationContext());
		if (uploadFileCount != 0) {
			if (mNotificationHelper == null) {
				mNotificationHelper = LocalBackupNotificationHelper
						.getInstance(getApplicationContext());
				mNotificationHelper.createNotification(uploadFileCount, totalCount);
			} else {
				mNotificationHelper.totalRequestUpdate(uploadFileCount, totalCount);
			}
		} else {
			Intent i = new Intent(getApplicationContext(),
					LocalBackupUploadService.class);
			startService(i);
		}

	}



	/**
	 * Cancels every registered handler with true, resets the cancel flags for photos and videos
	 * and restarts the service so onHandleIntent can pull the next paths.
	 */
	public void removeTaskWithAllRunningPath(String path) {
		// Set before handlers are cancelled; showNotification and initiate's finishing branch set
		// it back to false.
		UtilityLocalBackupAll.setgotonext(true);
		
		try {
			if (runningThreads != null && runningThreads.size() > 0) {
				for (LocalBackupUploadHandler myTask : runningThreads.values()) {			
					myTask.cancelUpload(true);
				}
			}
			
			// The counter drops to zero at once, without waiting for the cancelled handlers to
			// report back, so the next pass can start up to the CPU limit again.
			numberOfThreadsRunning = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		UtilityLocalBackupAll.setProgress_cancel(false);
		UtilityLocalBackupAll.setProgress_video_cancel(false);
		isSomeAsyncTaskRunning = false;
		Intent i = new Intent(getApplicationContext(),
				LocalBackupUploadService.class);
		startService(i);
	}

	private void removeFromQueue(String filePath) {
		if (uploadTaskMap.containsKey(filePath)) {
			uploadTaskMap.remove(filePath);
		}
	}

	/*
	 * synchronized method so that UploadHandler threads can read updated status
	 */

	synchronized void updateStatus(String filePath, String status) {
		// A status for a path without an entry is ignored rather than creating one.
		if (uploadTaskMap.containsKey(filePath)) {
			UploadEntity uploadEntity = uploadTaskMap.get(filePath);
			uploadEntity.setStatus(status);
		}
	}

	/**
	 * Returns the most recently started path, or "" after any success or failure.
	 */
	public String getUploadingFile()
	{
		return runningTaskPath;
	}

	/**
	 * One-shot per batch: the guard is reset only in initiate. While another chosen file category
	 * is still to be copied, the drive backup goes on and nothing is shown. It reads and then zeroes
	 * "upload_filecount"; for example, 5 successful uploads give "5 " followed by the
	 * FILES_UPLOADED text. The notification reuses id 1120, which callers cancel just before.
	 * FLAG_UPDATE_CURRENT on request code 1001 replaces the extras of any existing PendingIntent.
	 * Rows with status "1" are deleted last.
	 */
	private boolean showNotificationWhenUploadFinished(final int filesremaining,
			final int total) {
		if(shownotificationwhenuploadfinishedcalled || UtilityLocalBackupAll.isFileCategoryLeft(getApplicationContext())){
			return false;
		}
		// Set before anything is posted, so a second call in the same batch returns false even if
		// this one throws partway.
		shownotificationwhenuploadfinishedcalled = true;
		
		int icon = R.drawable.idrive_logo_ticker;

		String title = getApplicationContext().getResources().getString(R.string.idrivewifi_name);
	

		Context context = getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		 TotalUploadedFileCount = settings.getInt("upload_filecount", 0);

		String msg = TotalUploadedFileCount + " "+ getResources().getString(R.string.FILES_UPLOADED);

		// Cancel flags for photos, videos and other files are reset so the next batch starts
		// uncancelled.
		UtilityLocalBackupAll.setProgress_cancel(false);
		UtilityLocalBackupAll.setProgress_video_cancel(false);
		UtilityLocalBackupAll.setProgress__other_cancel(false);
		editor.putInt("upload_filecount", 0);
		editor.commit();


		long when = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setSmallIcon(icon);
		builder.setContentTitle(title);
		builder.setContentText(msg);
		builder.setTicker(msg);
		builder.setWhen(when);
		// Posting again with the same id updates silently, and the user's tap dismisses it through
		// setAutoCancel.
		builder.setOnlyAlertOnce(true);
		builder.setAutoCancel(true);

		// The PendingIntent to launch our activity if the user selects this
		// notification
		Intent notifIntent = new Intent(getApplicationContext(), LocalBackupallActivtiy.class);
		notifIntent.putExtra("ipaddress", Utility.getWifiDriveAddress());
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
		stackBuilder.addNextIntent(notifIntent);
		PendingIntent contentIntent = stackBuilder.getPendingIntent(1001, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		notificationManager.notify(1120, builder.build());
		Utility.removeAllPhotosFromUploadWithStatus_local(getApplicationContext(), "1");
		
		return true;

	}

	/**
	 * Cancels running handlers without removing them from the map; on error the HTTP fields are
	 * dropped before the state is marked idle.
	 */
	private void pauseUpload() {
		try {
			if (runningThreads != null && runningThreads.size() > 0) {
				for (LocalBackupUploadHandler task : runningThreads.values()) {
					task.cancelUpload(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpClient=null;
			putRequest=null;
			postRequest=null;
		}
			isSomeAsyncTaskRunning = false;
	}
	
	/**
	 * For category ids 0, 3, 4 and 5 the matching backup is started once: its progress flag is set
	 * before the call, so repeated intents do not start it again while the flag stays true.
	 */
	private void shutDownCaseForOthers() {
		SharedPreferences settings=getSharedPreferences("IDrivePrefFile",MODE_PRIVATE);
		String CurrentBackUp=settings.getString("currentlocalbackup", "");	
		if(!CurrentBackUp.equalsIgnoreCase("")){
			int installalltype=Integer.valueOf(Utility.getidFor_backupAll_Local(CurrentBackUp));
			switch (installalltype) {
				case 0:
				{
					if(!UtilityLocalBackupAll.getprogressbarContact()){
						UtilityLocalBackupAll.setContactStatus(false);
						UtilityLocalBackupAll.setprogressbarContact(true);
						UtilityLocalBackupAll.backupContacts(getApplicationContext(), Utility.getdeviceModel_deviceId(getApplicationContext()));
					}
				}
				break;
				case 3:
					 {
						 if(!UtilityLocalBackupAll.getprogressbarCalendar()){
							 UtilityLocalBackupAll.setCalendarStatus(false);
							 UtilityLocalBackupAll.setprogressbarCalendar(true);
							 UtilityLocalBackupAll.backupCalendar(getApplicationContext(), Utility.getdeviceModel_deviceId(getApplicationContext()));
						 }
					}					
					break;
				case 4:
					 {
					 if(!UtilityLocalBackupAll.getprogressbarSms()){
						 UtilityLocalBackupAll.setSmsStatus(false);
						 UtilityLocalBackupAll.setprogressbarSms(true);
						 UtilityLocalBackupAll.backupSms(getApplicationContext(), Utility.getdeviceModel_deviceId(getApplicationContext()));
					 }
				 }					
					break;
				case 5:
					 {
					if(!UtilityLocalBackupAll.getprogressbarCallLogs()){
						UtilityLocalBackupAll.setCallLogsStatus(false);
						UtilityLocalBackupAll.setprogressbarCallLogs(true);
						UtilityLocalBackupAll.backupCalllogs(getApplicationContext(), Utility.getdeviceModel_deviceId(getApplicationContext()));
					}
				}					
				break;
			
			}
			
		}

		
	}
	
	/**
	 * The passed count is replaced by a fresh read; if that read throws, the caller's value is
	 * used instead.
	 */
	private void sendBroadcastToBackupAll(int uploadFileCount2,String str) {
		try {
			uploadFileCount2 = Utility.getFilesForUploadCount_local_0or2status(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences settings=getSharedPreferences("IDrivePrefFile",MODE_PRIVATE);
		String CurrentBackUp=settings.getString("currentlocalbackup", "");
		// For the current category the remaining count text is set to the count followed by the
		// LEFT string, or "" when the count is 0.
		if(CurrentBackUp.equalsIgnoreCase("Photos")){
			int total =Utility.getAllImageFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Photos",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Photos","");
			}
			UtilityLocalBackupAll.settext_Type("Photos", "");
			if(!UtilityLocalBackupAll.getPhotoStatus()){
				// While the photo backup is not marked done, an update goes out only when the
				// count is nonzero and differs from the last one sent: with templeft 5, a count of
				// 5 sends nothing and 4 sends one and stores 4.
				if(uploadFileCount2 !=0 && uploadFileCount2 != templeft)
				{
					templeft = uploadFileCount2;
					Utility.sendbroadcastForUpdate_local(getApplicationContext());
				}
			}

			else{
				Utility.sendbroadcastForUpdate_local(getApplicationContext());
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Videos")){
			int total =Utility.getAllVideoFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Videos",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Videos","");
			}
			UtilityLocalBackupAll.settext_Type("Videos", "");
			if(!UtilityLocalBackupAll.getVideoStatus()){
				if(uploadFileCount2 !=0 && uploadFileCount2 != templeft)
				{
					templeft = uploadFileCount2;
					Utility.sendbroadcastForUpdate_local(getApplicationContext());
				}
			}

			else{
				Utility.sendbroadcastForUpdate_local(getApplicationContext());
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Apps")){
		
			int total =Utility.getAllApkFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Apps",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Apps","");
			}
			UtilityLocalBackupAll.settext_Type("Apps", "");
			if(!UtilityLocalBackupAll.getAppsStatus()){
				// Unlike photos and videos, a drop to zero still counts as a change here and sends
				// an update.
				if(uploadFileCount2 !=templeft)
				{
					templeft = uploadFileCount2;
					Utility.sendbroadcastForUpdate_local(getApplicationContext());
				}
			}

			else{
				Utility.sendbroadcastForUpdate_local(getApplicationContext());
				// When the apps category is done the current category is cleared, so later calls
				// that read it find no category.
				if(settings.getString("currentlocalbackup", "").equalsIgnoreCase("Apps")){
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("currentlocalbackup", "");
					editor.commit();
				}
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("OtherFiles")){
			try{
				int total =Utility.getAllOtherFilesForLocalUpload_count(getApplicationContext());
				if(total != 0){
					UtilityLocalBackupAll.setcount_Type("OtherFiles",String.valueOf(total)+getResources().getString(R.string.LEFT));
				}
				else{
					UtilityLocalBackupAll.setcount_Type("OtherFiles","");
				}
			}catch(Exception e){
				UtilityLocalBackupAll.setcount_Type("OtherFiles","");
			}
			
			UtilityLocalBackupAll.settext_Type("OtherFiles", "");
			if(!UtilityLocalBackupAll.getOtherfileStatus()){
				if(uploadFileCount2 !=templeft)
				{
					templeft = uploadFileCount2;
					Utility.sendbroadcastForUpdate_local(getApplicationContext());
				}
			}

			else{
				Utility.sendbroadcastForUpdate_local(getApplicationContext());
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Music")){
			int total =Utility.getAllMusicFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Music",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Music","");
			}
			UtilityLocalBackupAll.settext_Type("Music", "");
			if(!UtilityLocalBackupAll.getMusicStatus()){
				if(uploadFileCount2 !=templeft)
				{
					templeft = uploadFileCount2;
					Utility.sendbroadcastForUpdate_local(getApplicationContext());
				}
			}

			else{
				Utility.sendbroadcastForUpdate_local(getApplicationContext());
			}
		}
	}
	
	/**
	 * Refreshes only the count text for the current category, without status checks or templeft,
	 * and always sends one update broadcast, even when no category is set.
	 */
	void sendBroadcastForProgressUpdate(){
		
		SharedPreferences settings=getSharedPreferences("IDrivePrefFile",MODE_PRIVATE);
		String CurrentBackUp=settings.getString("currentlocalbackup", "");
		
		if(CurrentBackUp.equalsIgnoreCase("Photos")){
			int total =Utility.getAllImageFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Photos",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Photos","");
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Videos")){
			int total =Utility.getAllVideoFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Videos",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Videos","");
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Apps")){
		
			int total =Utility.getAllApkFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Apps",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Apps","");
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("OtherFiles")){
			try{
				int total =Utility.getAllOtherFilesForLocalUpload_count(getApplicationContext());
				if(total != 0){
					UtilityLocalBackupAll.setcount_Type("OtherFiles",String.valueOf(total)+getResources().getString(R.string.LEFT));
				}
				else{
					UtilityLocalBackupAll.setcount_Type("OtherFiles","");
				}
			}catch(Exception e){
				UtilityLocalBackupAll.setcount_Type("OtherFiles","");
			}
		}
		else if(CurrentBackUp.equalsIgnoreCase("Music")){
			int total =Utility.getAllMusicFilesForLocalUpload_count(getApplicationContext());
			if(total != 0){
				UtilityLocalBackupAll.setcount_Type("Music",String.valueOf(total)+getResources().getString(R.string.LEFT));
			}
			else{
				UtilityLocalBackupAll.setcount_Type("Music","");
			}
		}
		Utility.sendbroadcastForUpdate_local(getApplicationContext());
	}
	
	private void permissionCheck() {
		if (!PermissionUtils.hasSelfPermissions(LocalBackupUploadService.this, permissions)) {
			permissionDenied = true;
			pauseUpload = true;
			try {
				// On denial the batch is closed through showNotification, which can post the
				// finished notification and reset the upload count; if it throws, it is called
				// once more.
				showNotification();
			} catch (Exception e) {
				e.printStackTrace();
				showNotification();
			}

		}
		else {
			permissionDenied = false;
			pauseUpload = false;
		}
	}

	/**
	 * Inner, non-static receiver, so it needs a service instance; each broadcast re-reads
	 * totalCount, which later progress updates use.
	 */
	public class UploadCountReceiver extends BroadcastReceiver {
		public static final String ACTION_RESP = "com.dordero.android.idrive.update.uploadcount";

		@Override
		public void onReceive(Context context, Intent intent) {
			totalCount = Utility.getUploadCount_local(getApplicationContext());
		}
	}
	
	public class OtherFilesBackupReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Scans from the external storage root and hands the files to getAllFiles together
			// with the device id; this runs on the thread that delivers the broadcast.
			File directory = new File(Environment.getExternalStorageDirectory().toString());
			UtilityLocalBackupAll.getAllFiles(directory, context, Utility.getdeviceModel_deviceId(context));
		}
	}
}

/*
 * Runs queued sync uploads one file at a time on the JobIntentService worker thread. onHandleWork
 * pulls the next pending row from the sync upload table. initiate then checks permission, network,
 * battery and storage, records the file in uploadTaskMap, marks it started, launches a
 * SyncUploadJobIntentHandler thread and blocks in wait() until onSuccess or onFailure calls
 * notify(). Broadcast receivers registered in onCreate watch connectivity, battery and media state
 * on the main thread, set the shared pause flags and cancel running handler threads, and the
 * network receiver enqueues new work when uploading is allowed again. When nothing is left to
 * send, the progress notification gives way to a finished notification and a local broadcast.
 */
package com.dordero.android.jobIntentService;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.SyncNotificationHelper;
import com.dordero.android.idriveonline.upload.UploadEntity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import permissions.dispatcher.PermissionUtils;

public final class SyncFileUploadJobIntentService extends JobIntentService {

    private String TAG = SyncFileUploadJobIntentService.class.getName();
    /**
     * In-memory status and progress per local file path. Entries are added in initiate and removed
     * when a file succeeds, fails or is cancelled. A concurrent map because the worker thread, the
     * synchronized callbacks and the receivers all reach it.
     */
    private ConcurrentHashMap<String, UploadEntity> uploadTaskMap = new ConcurrentHashMap<String, UploadEntity>();
    /**
     * True while one file is in flight. initiate starts a new upload only when this is false, and
     * the success, failure, pause and cancel paths below reset it.
     */
    boolean isSomeAsyncTaskRunning = false;
    /**
     * Starts true and is read by initiate. When it is false while a task runs, initiate cancels
     * the running handler and rewrites the current row instead of starting a new file.
     */
    private boolean isInternetAvailable = true;
    boolean showFinishedNotification = false;

    /**
     * Pause messages loaded from string resources in onCreate; they are empty until then.
     */
    private String PAUSE_REASON_SDCARD = "";
    private String PAUSE_REASON_ENABLE_CELLULAR = "";
    private String PAUSE_REASON_NETWORK = "";
    private String PAUSE_REASON_BATTERY = "";

    private String pauseReason = "";    // If the upload is paused, this String shows the string containing reason for pausing upload
    private boolean pauseUpload = false;  // This variable/flag value gets set if a there is some internet connection issue
    // and upload is paused

    private String batterypauseReason = "";    // If the upload is paused due to low battery, this String shows the string containing reason for pausing upload
    private boolean batterypauseUpload = false;  // This variable/flag value gets set if the battery is low
    // and upload is paused

    private String sdcardpauseReason = "";    // If the upload is paused due to a missing SD card, this String shows the string containing reason for pausing upload
    private boolean sdcardpauseUpload = false;  // This variable/flag value gets set if the SD card is not mounted
    // and upload is paused
    private String strSyncEnabled = "";
    /**
     * Maps a local path to the handler thread uploading it. Entries are added in initiate and
     * removed in onSuccess and onFailure, so an empty map after a result means no handler is still
     * registered.
     */
    private HashMap<String, SyncUploadJobIntentHandler> runningThreads;

    private IntentFilter sdcardIntentFilter;
    private IntentFilter networkIntentFilter;
    private IntentFilter batteryIntentFilter;
    private IntentFilter uploadIntentFilter;

    /**
     * Each receiver is registered in onCreate and unregistered in onDestroy. They are kept as
     * fields so that the same instances can be unregistered.
     */
    private SDStateChangeReceiver stateChangeReceiver;
    private NetworkChangeReceiver networkChangeReceiver;
    private BatteryChangeReceiver batteryChangeReceiver;
    private OtherFilesBackupReceiver oOtherfilesBackupReceiver;
    private UploadCountReceiver uploadCountReceiver;
    /**
     * Holds the file being uploaded under the keys path and uploadpath. It is cleared on success,
     * failure, cancel and network loss.
     */
    HashMap<String, String> runningTaskPath = new HashMap<>();
    /**
     * Local path of the last file picked by initiate. removeTaskWithPermissionDenied and the
     * network-loss branch act on this value.
     */
    private String path = "";
    /**
     * Pending count from the sync upload table; a cancel lowers it by one. totalCount_temp keeps
     * its last non-zero value, so the finished notification still has a total after the table
     * empties.
     */
    private int totalCount = 0;
    private int totalCount_temp = 0;
    /**
     * Count of rows still in state 0, used for the progress notification. onFailure lowers it by
     * one without going below zero.
     */
    private int uploadFileCount = 0;
    /**
     * Mirrors the cumulative uploaded-file counter read from preferences when the finished
     * notification is built.
     */
    private int TotalUploadedFileCount = 0;


    /**
     * Progress notification for the running batch. It is created lazily and set back to null after
     * the finished notification, so the next batch builds a new one.
     */
    private SyncNotificationHelper mSyncNotificationHelper = null;
    /**
     * Separate helper for the Wi-Fi, offline and low-battery notices, so cancelling those does not
     * touch the progress notification.
     */
    private SyncNotificationHelper mSyncNotificationHelper_networkchange = null;
    /**
     * Set by permissionCheck. It makes onHandleWork stop both loops and clear the sync upload
     * table.
     */
    private boolean permissionDenied = false;
    private SharedPreferences settings = null;
    /**
     * Both storage permissions must be held; permissionCheck treats the case where either is
     * missing as a denial.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Status strings written both to UploadEntity and, through updateFileStatus, to the
     * uploadstatus column.
     */
    static final String STARTED = "started";
    static final String FINISHED = "finished";
    static final String FAILED = "failed";
    static final String NEW = "new";
    static final String NOT_IN_QUEUE = "not in queue";
    /**
     * Set from the isfromTextEditor extra only when the intent carries it, so the last value
     * persists across later work items on the same service instance. When true, the finished
     * notification shows a saved message and is skipped if no uploads were counted.
     */
    private String isfromTextEditor = "false";

    /**
     * Maps local path to destination path for files already retried once in this run.
     */
    private HashMap<String, String> mapFailedFilePaths = new HashMap<>();

    // Give a set of intents to the job service, which executes all the intents one by one.
    public static void enqueueWork(Context context, Intent work, int jobId) {
        // JobIntentService expects one job id for all work enqueued to this class; the calls
        // inside this class pass 99003.
        enqueueWork(context, SyncFileUploadJobIntentService.class, jobId, work);
    }

    @Override
    public void onCreate() {
        // Receivers are registered before the pause-reason strings are loaded. Their callbacks run
        // on the main thread after onCreate returns, so the strings are set by the time any
        // receiver reads them.
        super.onCreate();

        registerMyReceivers();
        runningThreads = new HashMap<String, SyncUploadJobIntentHandler>();
        // These preferences hold the sync quota flag, which the loops and initiate read again for
        // every file.
        settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        strSyncEnabled = settings.getString("syncEnabled", strSyncEnabled);

        PAUSE_REASON_SDCARD = getResources().getString(R.string.no_SD_card_found);
        PAUSE_REASON_ENABLE_CELLULAR =
                getResources().getString(R.string.wifi_disconnected_cellular_data);
        PAUSE_REASON_NETWORK =
                getResources().getString(R.string.internet_connection_not_available);
        PAUSE_REASON_BATTERY =
                getResources().getString(R.string.low_battery_charge_to_continue);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // onHandleWork runs on the JobIntentService background thread. Each initiate call blocks
        // that thread until the current file reports a result.
        try {
            if (intent.getStringExtra("isfromTextEditor") != null)
                isfromTextEditor = intent.getStringExtra("isfromTextEditor");

            // Drains new files first, then files whose database status is still started. Each loop
            // stops when no path is returned, when the user is logged out, when the sync quota flag
            // is anything other than "false", or after a network, battery or storage pause or a
            // permission denial.
            while (true) {

                // --- Sync New Files ---
                HashMap<String, String> mapPathDetails = Utility.getNextSyncUploadFilePathDetails(getApplicationContext());

                // Login and quota are checked again on every pass, so the loop ends as soon as
                // either changes between files.
                if (mapPathDetails != null && mapPathDetails.get("path") != null && Utility.isLogin(getApplicationContext())
                        && settings.getString("issyncquotafull", "false").equalsIgnoreCase("false")) {
                    initiate(mapPathDetails);
                    // initiate returns early with one of these flags set instead of starting an
                    // upload. The break stops further rows from being tried while the pause holds.
                    if (pauseUpload || permissionDenied || batterypauseUpload || sdcardpauseUpload) {
                        break;
                    }
                } else break;
            }


            // Second pass: rows whose status is still started, such as those left by a run that
            // was paused or cancelled mid-upload.
            while (true) {
                // --- Sync Started Files ---
                HashMap<String, String> mapPathDetailsStatusStarted = Utility.getNextSyncUploadFilePathDetailsStatusStarted(getApplicationContext());
                if (mapPathDetailsStatusStarted != null && mapPathDetailsStatusStarted.get("path") != null && Utility.isLogin(getApplicationContext())
                        && settings.getString("issyncquotafull", "false").equalsIgnoreCase("false")) {
                    initiate(mapPathDetailsStatusStarted);
                    if (pauseUpload || permissionDenied || batterypauseUpload || sdcardpauseUpload) {
                        break;
                    }
                } else break;
            }

            // A denied permission clears the whole sync upload table and drops the in-memory entry
            // for the last path, so the queue is not retried without storage access.
            if (permissionDenied) {
                Utility.removeUploadTable_Sync(getApplicationContext());
                removeTaskWithPermissionDenied();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one file and blocks until its handler reports back. The checks run in a fixed order:
     * permission, network, battery, storage. The first one that sets its flag returns before any
     * upload state is touched and leaves the flag for onHandleWork to see.
     */
    private void initiate(HashMap<String, String> mapPathDetails) {
        if (Utility.isLogin(getApplicationContext())) {

            // Disable special notifications
            if (mSyncNotificationHelper_networkchange == null)
                mSyncNotificationHelper_networkchange = new SyncNotificationHelper(getApplicationContext());
            // Any earlier offline, Wi-Fi or battery notice is removed before the next file is
            // tried.
            mSyncNotificationHelper_networkchange.cancelSpecialNotification();

            // One file at a time: a new upload starts only when none is running and the internet
            // flag is set.
            if (!isSomeAsyncTaskRunning && isInternetAvailable) {
                path = null;
                String uploadPath = "";
                if (mapPathDetails != null) {
                    path = mapPathDetails.get("path");
                    uploadPath = mapPathDetails.get("uploadpath");

                    // A missing upload path becomes an empty string, so the notification and
                    // database calls get a non-null value.
                    if (uploadPath == null)
                        uploadPath = "";
                }

                String isupload = settings.getString("issyncquotafull", "false");
                // Example: with 5 rows both totalCount and totalCount_temp become 5. Once the
                // table reports 0, totalCount_temp still holds 5 for the finished notification.
                totalCount = Utility.getSyncUploadCount(getApplicationContext());

                if (totalCount > 0)
                    totalCount_temp = totalCount;

                if (path != null && isupload.equalsIgnoreCase("false")) {
                    permissionCheck();
                    if (permissionDenied) {
                        return;
                    }
                    networkCheck();
                    if (pauseUpload) {
                        return;
                    }

                    batteryCheck();
                    if (batterypauseUpload) {
                        return;
                    }

                    sdcardCheck();
                    if (sdcardpauseUpload) {
                        return;
                    }

                    uploadFileCount = Utility.getRemaingFilesForSyncUpload(getApplicationContext(), "0");

                    // A retried path keeps its existing UploadEntity, so its stored progress is
                    // not reset.
                    UploadEntity mUploadEntity = uploadTaskMap.get(path);
                    if (mUploadEntity == null) {
                        mUploadEntity = new UploadEntity(0, NEW);
                        uploadTaskMap.put(path, mUploadEntity);
                    }

                    // Recorded before the thread starts, so the cancel and network-loss handling
                    // know which file is in flight.
                    runningTaskPath.put("path", path);
                    runningTaskPath.put("uploadpath", uploadPath);
                    isSomeAsyncTaskRunning = true;

                    // The progress notification is shown only while rows remain. The first call
                    // creates it and later calls update its counts.
                    if (uploadFileCount != 0) {
                        if (mSyncNotificationHelper == null) {
                            mSyncNotificationHelper = new SyncNotificationHelper(getApplicationContext());
                            mSyncNotificationHelper.createNotification(uploadFileCount, totalCount, uploadPath);
                        } else
                            mSyncNotificationHelper.totalRequestUpdate(uploadFileCount, totalCount, uploadPath);
                    }
                    // update Status of new to start after get path from uploadsyncinfoTable

                    updateStatus(this.path, STARTED);

                    // The in-memory entry and the database row are both marked started before the
                    // thread runs. A run that stops mid-upload therefore leaves the row for the
                    // started-files loop.
                    updateFileStatus(getApplicationContext(), STARTED, path, uploadPath);

                    if (runningThreads == null) {
                        runningThreads = new HashMap<String, SyncUploadJobIntentHandler>();
                    }

                    // Wait until the upload reports success or failure. The thread is started
                    // while holding the monitor, so its notify cannot come before wait.
                    synchronized (this) {
                        // A path that already has a handler thread is not started twice, but the
                        // worker thread still waits for its result.
                        if (!runningThreads.containsKey(path)) {
                            SyncUploadJobIntentHandler mUploadAPITask = new SyncUploadJobIntentHandler(path, this, mSyncNotificationHelper);
                            if (runningThreads != null) {
                                runningThreads.put(path, mUploadAPITask);
                            }
                            mUploadAPITask.start();
                        }

                        try {
                            // wait() releases the monitor, so the handler's callbacks, which
                            // synchronize on this service, can run and then call notify().
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no path, or with the quota flag set, the progress notification is still
                    // refreshed when unsent rows remain.
                    if (Utility.getRemaingFilesForSyncUpload(getApplicationContext(), "0") > 0
                            && uploadFileCount != 0 && isupload.equalsIgnoreCase("false")) {
                        if (mSyncNotificationHelper == null) {
                            mSyncNotificationHelper = new SyncNotificationHelper(getApplicationContext());
                            mSyncNotificationHelper.createNotification(uploadFileCount, totalCount, uploadPath);
                        } else
                            mSyncNotificationHelper.totalRequestUpdate(uploadFileCount, totalCount, uploadPath);
                    }
                }
            } else if (isSomeAsyncTaskRunning && !isInternetAvailable) {

                if (!runningTaskPath.equals("")) {

                    // Cancels the running handler with false, the same argument pauseUpload uses,
                    // unlike the true passed when a task is removed.
                    if (runningThreads != null && runningThreads.containsKey(path)) {
                        SyncUploadJobIntentHandler uploadAPITask = runningThreads.get(path);
                        uploadAPITask.cancelUpload(false);
                    }

                    // The current row is read again and rewritten with the value 0 and a fresh
                    // timestamp, keeping its stored upload path.
                    HashMap<String, String> details = Utility.getFileDetailsForUploadSync(getApplicationContext(),
                            runningTaskPath.get("path"),
                            "0");

                    Utility.UpdateFileDetailsInSyncUploadTable(getApplicationContext(),
                            runningTaskPath.get("path"), "0", Utility.getCurrentTimeinlong().toString(),
                            details.get("uploadpath"));
                }

                isSomeAsyncTaskRunning = false;
                setisUploadStatusRunning(false);
                // A new empty map replaces the old one, so no file is reported as in flight.
                runningTaskPath = new HashMap<String, String>();
            }
        }//end of __login
    }

    @Override
    public void onDestroy() {
        try {

            // Deletes the sync compression folder and everything in it each time the service shuts
            // down.
            deleteCompDir();
            // Pairs with registerMyReceivers in onCreate: each receiver registered there is
            // unregistered here.
            unregisterMyReceivers();

            showFinishedNotification = false;
            if (mSyncNotificationHelper != null) {
                mSyncNotificationHelper = null;
            }

            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers five receivers on the service context without a handler, so onReceive runs on the
     * main thread while uploads run on the worker thread. The pause flags they set are shared
     * across those threads.
     */
    private void registerMyReceivers() {

        sdcardIntentFilter = new IntentFilter();
        sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI as their data, and an IntentFilter with no data scheme
        // does not match intents that have data. This line is therefore needed for the receiver to
        // fire.
        sdcardIntentFilter.addDataScheme("file");
        sdcardIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        stateChangeReceiver = new SDStateChangeReceiver();
        registerReceiver(stateChangeReceiver, sdcardIntentFilter);

        networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, networkIntentFilter);

        batteryIntentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state to
        // BatteryChangeReceiver right away.
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        batteryChangeReceiver = new BatteryChangeReceiver();
        registerReceiver(batteryChangeReceiver, batteryIntentFilter);

        uploadIntentFilter = new IntentFilter();
        uploadIntentFilter.addAction(UploadCountReceiver.ACTION_RESP);
        uploadIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        uploadCountReceiver = new UploadCountReceiver();
        registerReceiver(uploadCountReceiver, uploadIntentFilter);

        oOtherfilesBackupReceiver = new OtherFilesBackupReceiver();
        registerReceiver(oOtherfilesBackupReceiver, new IntentFilter("com.dordero.android.idriveonline.uploadservice.otherfiles"));
    }

    private void unregisterMyReceivers() {
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(batteryChangeReceiver);
        unregisterReceiver(stateChangeReceiver);
        unregisterReceiver(uploadCountReceiver);
        unregisterReceiver(oOtherfilesBackupReceiver);
    }

    /**
     * Cancels one file and takes it out of the queue; componentPath is the local path.
     * isUploadStarted is queried with destpath as the destination and uploadPath as the file name.
     * If that row is started, the in-flight markers are cleared and a new handler is built only to
     * call cancelUpload(true).
     */
    public void removeTaskWithPath_cancel(Context context, String componentPath, String uploadPath, String destpath) {
        boolean isUploadStarted = isUploadStarted(context, destpath, uploadPath);
        if (isUploadStarted) {

            if (runningTaskPath != null && runningTaskPath.containsValue(componentPath)) {
                runningTaskPath.remove("path");
                runningTaskPath.remove("uploadpath");
            }
            isSomeAsyncTaskRunning = false;
            setisUploadStatusRunning(false);
            SyncUploadJobIntentHandler mSyncUploadIntentHandler = new SyncUploadJobIntentHandler(componentPath, this, mSyncNotificationHelper);
            mSyncUploadIntentHandler.cancelUpload(true);
        }

        // The handler actually uploading the path, if there is one, is cancelled as well.
        if (runningThreads != null && runningThreads.containsKey(componentPath)) {
            SyncUploadJobIntentHandler uploadAPITask = runningThreads.get(componentPath);
            uploadAPITask.cancelUpload(true);
        }

        updateStatus(componentPath, NOT_IN_QUEUE);
        // Example: totalCount 3 becomes 2, and at 0 it stays 0.
        if (totalCount > 0)
            totalCount = totalCount - 1;

        removeFromQueue(componentPath);
        uploadFileCount = Utility.getRemaingFilesForSyncUpload(context, "0");
        if (mSyncNotificationHelper == null)
            mSyncNotificationHelper = new SyncNotificationHelper(context);

        try {
            // The notification gets the parent folder of componentPath: /storage/DCIM/a.jpg gives
            // /storage/DCIM. A path with no slash makes substring throw, and the catch absorbs
            // that.
            if (uploadFileCount != 0)
                mSyncNotificationHelper.totalRequestUpdate(uploadFileCount, totalCount, componentPath.substring(0, componentPath.lastIndexOf("/")));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFromQueue(String path) {
        if (uploadTaskMap.containsKey(path))
            uploadTaskMap.remove(path);
    }

    /**
     * Does nothing for a path without an entry, such as one already removed by removeFromQueue.
     */
    synchronized void updateStatus(String path, String status) {
        if (uploadTaskMap.containsKey(path)) {
            UploadEntity entity = uploadTaskMap.get(path);
            entity.setStatus(status);
        }
    }

    /**
     * The count shown comes from the sync_upload_filecount preference that onSuccess increments.
     * After posting, the method clears uploaded rows, broadcasts completion and empties the retry
     * map.
     */
    private void showNotificationWhenUploadFinished(int uploadfilesize, int totalFileCount, String path) {

        try {
            NotificationManager manager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


            SharedPreferences sp = getApplicationContext().getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            int filescount = 0;

            filescount = sp.getInt("sync_upload_filecount", 0);

            TotalUploadedFileCount = filescount;


            String remoteName = "";
            String message = "";

            // For text-editor saves, a zero counter means nothing was uploaded, so the method
            // returns before notifying, clearing rows or clearing the retry map. Otherwise a
            // counter of 4 gives 4 followed by the files-synced string, with no space added.
            if (isfromTextEditor.equalsIgnoreCase("true")) {
                if (filescount == 0)
                    return;
                message = getResources().getString(R.string.file_saved);
            } else
                message = TotalUploadedFileCount + getResources().getString(R.string.files_synced);

            int notificationId = 77345678;
            long when = System.currentTimeMillis();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "435265");
            builder.setSmallIcon(R.drawable.idrive_logo_ticker);
            builder.setContentTitle("IDrive Online");
            builder.setContentText(message);
            builder.setTicker(message);
            builder.setWhen(when);
            builder.setOnlyAlertOnce(true);
            builder.setAutoCancel(true);

            Intent intent = new Intent(getApplicationContext(), SyncFileListActivity.class);
            // Example: path /Sync/Photos opens the file list with drivename Photos and drivepath
            // /Sync/Photos. An empty or null path opens the root.
            if (path != null && !path.equals("")) {
                remoteName = path.substring(path.lastIndexOf("/") + 1);
                intent.putExtra("drivename", remoteName);
                intent.putExtra("drivepath", path);
            } else {
                intent.putExtra("drivename", "");
                intent.putExtra("drivepath", "/");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The back stack puts the dashboard's declared parents under the file list. If adding
            // them fails, the failure is printed and the file list intent is still added.
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            try {
                stackBuilder.addParentStack(DashboardActivityNew.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stackBuilder.addNextIntent(intent);

            // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier pending
            // intent created here, so tapping opens the latest folder.
            PendingIntent pending = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );


            builder.setContentIntent(pending);
            // The channel id passed here matches the id given to the builder above.
            Utility.createNotificationsForOreoAndAbove(manager, "435265", "Sync Backup");
            if (manager != null) {
                manager.notify(notificationId, builder.build());
            }

            // Rows with the value 1, which sendBroadCastForProgressUpdate writes on success, are
            // removed from the upload table.
            Utility.removeAllFilesFromUpload(getApplicationContext(), "1");
            sendBroadcastForUploadFinished();

            // Clearing the retry map here lets files that fail in a later batch be retried once
            // again.
            if (mapFailedFilePaths != null && mapFailedFilePaths.size() > 0) {
                mapFailedFilePaths.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local broadcast, so only receivers inside this app process see the finish event.
     */
    private void sendBroadcastForUploadFinished() {
        Intent intent = new Intent("com.dordero.android.idriveonline.upload.syncfinishedreceiver");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Cancels every live handler with cancelUpload(false) and marks nothing as running. Receivers
     * call this from the main thread, so the handler list is copied under the monitor before
     * cancelling, while the synchronized callbacks may be removing entries.
     */
    private void pauseUpload() {
        try {
            if (runningThreads != null && runningThreads.size() > 0) {
                ArrayList<SyncUploadJobIntentHandler> threads;
                synchronized (this) {
                    threads = new ArrayList<SyncUploadJobIntentHandler>(runningThreads.values());
                }
                for (SyncUploadJobIntentHandler thread : threads) {
                    if (thread.isAlive()) {
                        thread.cancelUpload(false);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(getApplicationContext(), "Exception in SyncFileUploadJobIntentService -> pauseUpload() -> " + Utility.getStackTrace(e));
        }
        isSomeAsyncTaskRunning = false;
        setisUploadStatusRunning(false);
    }

    /**
     * Reports progress for one file by local broadcast. destpath must be non-null, because
     * endsWith is called on it for every status. Only a SUCCESS status with a non-empty destpath
     * also updates the database.
     */
    synchronized void sendBroadCastForProgressUpdate(String component_path, int progress, String uploadstatus, String destpath, String uploadfilename,
                                                     String container, String filesize, String completefilepath) {
        Intent intent = new Intent("com.dordero.android.idriveonline.upload.SyncUploadTabActivity");

        // On success the upload-table row gets 1 and a new timestamp, and the file-info row is
        // marked finished with its name and size.
        if (destpath != null && !destpath.equals("") && uploadstatus.equalsIgnoreCase("SUCCESS")) {
            Utility.UpdateFileDetailsInSyncUploadTable(getApplicationContext(),
                    component_path, "1", Utility.getCurrentTimeinlong().toString(), destpath);

            ContentValues cValues = new ContentValues();
            cValues.put("uploadstatus", "finished");
            cValues.put("filename", uploadfilename);
            cValues.put("contentlength", filesize);
            Utility.updateUploadstatusInSyncFileInfoDb(getApplicationContext(), uploadfilename, destpath, cValues);
        }

        // Example: destpath /Sync with name a.jpg gives /Sync/a.jpg, and /Sync/ gives the same
        // path without a double slash.
        if (destpath.endsWith("/"))
            intent.putExtra("path", destpath + uploadfilename);
        else
            intent.putExtra("path", destpath + "/" + uploadfilename);

        intent.putExtra("progress", progress);
        intent.putExtra("uploadresult", uploadstatus);


        intent.putExtra("uploadpath", destpath);


        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Returns null, not a type, when there is no active network.
     */
    private Integer getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null ? activeNetworkInfo.getType() : null;
    }

    private boolean isCurrentlyUsingWifi() {
        Integer networkType = getNetworkType();
        // With no active network the result is false, so that case counts as not on Wi-Fi.
        return networkType != null && networkType.equals(ConnectivityManager.TYPE_WIFI);
    }


    private void deleteCompDir() {
        String extstoragepath = Utility.getCompressFolderPathForSync(getApplicationContext());
        File file = new File(extstoragepath);
        if (file.exists()) {
            Utility.deleteRecursive(file);
        }
    }


    /**
     * Read-only media still counts as present, so only a missing or unmounted card pauses uploads.
     */
    private void sdcardCheck() {
        String state = Utility.checkExternalMedia();

        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ||
                state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {

            this.sdcardpauseReason = null;
            this.sdcardpauseUpload = false;

        } else {
            this.sdcardpauseReason = PAUSE_REASON_SDCARD;
            this.sdcardpauseUpload = true;
        }
    }

    private void batteryCheck() {

        try {
            // Passing a null receiver returns the current sticky battery intent without
            // registering anything.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);


            // EXTRA_PLUGGED is 0 when running on battery. Any charger source clears the battery
            // pause whatever the level.
            if (chargePlug == 0) {
                boolean shallpause = shouldPauseUploadForBattery(level, scale);
                if (shallpause) {
                    this.batterypauseReason = PAUSE_REASON_BATTERY;
                    this.batterypauseUpload = true;

                } else {
                    this.batterypauseReason = null;
                    this.batterypauseUpload = false;
                }
            } else {
                this.batterypauseReason = null;
                this.batterypauseUpload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets pauseUpload. Offline pauses with the network reason and Wi-Fi clears the pause. On
     * cellular the pause is cleared only when the upload method allows data; otherwise it pauses
     * and shows the Wi-Fi notice if rows remain.
     */
    private void networkCheck() {
        boolean internetavailable = Utility.isOnline(getApplicationContext());
        if (internetavailable) {
            boolean isWiFi = isCurrentlyUsingWifi();
            if (!isWiFi) {
                if (shouldUploadInDataPlan()) {
                    this.pauseReason = null;
                    this.pauseUpload = false;
                } else {
                    this.pauseReason = new String(PAUSE_REASON_ENABLE_CELLULAR);
                    this.pauseUpload = true;

                    mSyncNotificationHelper_networkchange = new SyncNotificationHelper(getApplicationContext());
                    int filecount = Utility.getFilesForSyncUpload_count(getApplicationContext(), "0");
                    if (filecount > 0) {
                        mSyncNotificationHelper_networkchange.createWifiCellularNotification(PAUSE_REASON_ENABLE_CELLULAR);
                    }
                }
            } else {
                this.pauseReason = null;
                this.pauseUpload = false;
            }
        } else {
            this.pauseReason = PAUSE_REASON_NETWORK;
            this.pauseUpload = true;
        }

    }

    /**
     * Example: level 19 of scale 100 gives 19, which is at or below the default threshold of 20,
     * so uploads pause; level 21 does not. Integer division rounds down, and a scale of 0 throws,
     * which both callers catch. The threshold comes from the per-user preferences file.
     */
    private boolean shouldPauseUploadForBattery(int level, int scale) {
        SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
        int prefvalue = settings.getInt("battercheckpref", 20);
        int percent = (level * 100) / scale;
        return (percent <= prefvalue);
    }

    /**
     * Allows cellular uploads only when the per-user UploadMethod setting contains data. The
     * default empty value keeps uploads to Wi-Fi.
     */
    private boolean shouldUploadInDataPlan() {
        SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), MODE_PRIVATE);
        String uploadsetting = settings.getString("UploadMethod", "");
        boolean isInternetConnected = true;
        if (uploadsetting.contains("data"))
            return isInternetConnected;
        return false;
    }

    /**
     * Returns 0 for a path with no entry, which includes files already finished and removed from
     * the map.
     */
    public Integer getProgressForPath(String path) {
        UploadEntity mUploadEntity = uploadTaskMap.get(path);

        Integer retval = 0;
        if (mUploadEntity == null) {
            retval = 0;
        } else {
            retval = mUploadEntity.getProgress();
        }

        return retval;
    }

    synchronized void setProgress(String path, Integer progress) {
        UploadEntity mUploadEntity = uploadTaskMap.get(path);
        if (mUploadEntity != null) {
            mUploadEntity.setProgress(progress);
        }
    }

    /**
     * Success callback. It fires a SendNotificationTask for the remote name, increments the
     * uploaded counter, clears the in-flight markers, marks the row finished, shows the finished
     * notification when nothing is left, and finally wakes the worker thread waiting in initiate.
     */
    synchronized void onSuccess(String result, String path, String uploadpath, String fileName) {

        final SendNotificationTask task = new SendNotificationTask(getApplicationContext());
        String remote_file_name = "";
        // Example: uploadpath /Sync and fileName a.jpg give /Sync/a.jpg.
        if (uploadpath.endsWith("/")) {
            remote_file_name = uploadpath + fileName;
        } else {
            remote_file_name = uploadpath + "/" + fileName;
        }
        task.execute(remote_file_name, "1001");

        SharedPreferences sp = getApplicationContext().getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int filescount = 0;

        filescount = sp.getInt("sync_upload_filecount", 0);
        // The counter persists across runs in preferences and is the number the finished
        // notification displays.
        filescount = filescount + 1;
        editor.putInt("sync_upload_filecount", filescount);
        editor.apply();

        if (runningThreads != null && runningThreads.containsKey(path)) {
            runningThreads.remove(path);
        }
        isSomeAsyncTaskRunning = false;
        setisUploadStatusRunning(false);

        if (runningTaskPath.containsValue(path)) {
            runningTaskPath.remove("path");
            runningTaskPath.remove("uploadpath");
        }

        updateFileStatus(getApplicationContext(), FINISHED, path, uploadpath);

        AppLogger.log(getApplicationContext(), "onSuccess path = " + path);

        if (!Utility.getLogout()) {

            // The finished notification appears only when no rows in state 0 remain and no handler
            // thread is still registered. After logout the in-memory entry is also left in place.
            if (Utility.getFilesInSyncUploadQueue(getApplicationContext(), "0") == 0) {

                if (runningThreads == null)
                    showNotification(uploadpath);

                if (runningThreads != null && runningThreads.size() == 0)
                    showNotification(uploadpath);

            }
            this.updateStatus(path, NOT_IN_QUEUE);
            removeFromQueue(path);
        }
        // If this file is the one saved as resumable, its resume details are reset to empty
        // strings.
        if (sp.contains("FILE_PATH")) {
            String tempclasspath = sp.getString("FILE_PATH", "");
            if (tempclasspath.equalsIgnoreCase(path)) {
                AppLogger.log(getApplicationContext(), "SyncUploadIntentService onSuccess");
                Utility.setFileResumable(getApplicationContext(), "", "", "");
            }
        }

        // Wakes the worker thread blocked in initiate. The method already holds the monitor, so
        // this block re-enters it.
        synchronized (this) {
            notify();
        }
    }

    /**
     * Completes the progress notification, posts the finished one and drops the helper, so the
     * next batch builds a new progress notification.
     */
    private void showNotification(String uploadpath) {
        if (mSyncNotificationHelper == null)
            mSyncNotificationHelper = new SyncNotificationHelper(getApplicationContext());

        if (mSyncNotificationHelper != null) {
            showFinishedNotification = false;
            mSyncNotificationHelper.completed();

            showNotificationWhenUploadFinished(uploadFileCount, totalCount_temp, uploadpath);
            mSyncNotificationHelper = null;
        }
    }

    /**
     * Failure callback. It removes the handler and may requeue the file once. It clears the
     * in-flight state, then posts the finished notification or refreshes progress with the
     * remaining count, and ends by waking initiate.
     */
    void onFailure(String errorMsg, String path, String mainTxt, HashMap<String, String> detailMap, boolean enablePauseButton) {

        synchronized (this) {

            if (runningThreads != null && runningThreads.containsKey(path)) {
                runningThreads.remove(path);
            }

            String destpath = "";
            String fileName = "";

            if (detailMap != null) {
                destpath = detailMap.get("uploadpath");
                fileName = detailMap.get("filename");
            }

            // Retries each failed local path at most once. The map stores local path to
            // destination path, and containsKey(path) skips files that already failed. The map is
            // cleared only when the finished notification is shown, so a file that fails again in
            // the retry run is not requeued. When enablePauseButton is true, the failure never
            // triggers a retry.
            if (!enablePauseButton && mapFailedFilePaths != null && !mapFailedFilePaths.containsKey(path)) {
                mapFailedFilePaths.put(path, destpath);

                // Both the status column and the upload-table details are set back to new, so the
                // requeued run picks the file up as a fresh row.
                updateFileStatus(getApplicationContext(), NEW, path, destpath);
                Utility.UpdateFileDetailsInSyncUploadTable(getApplicationContext(),
                        path, NEW, Utility.getCurrentTimeinlong().toString(), destpath);

                Intent start_internet_intent = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
                // Enqueuing from here adds another work item, and JobIntentService runs it after
                // the current one because work is handled serially.
                enqueueWork(getApplicationContext(), start_internet_intent, 99003);// try to upload failed files once again
            }

            isSomeAsyncTaskRunning = false;
            setisUploadStatusRunning(false);

            if (runningTaskPath.containsValue(path)) {
                runningTaskPath.remove("path");
                runningTaskPath.remove("uploadpath");
            }

            updateStatus(path, FAILED);
            // Example: 3 remaining drops to 2, and the count never goes below 0.
            if (uploadFileCount > 0)
                uploadFileCount = uploadFileCount - 1;

            removeFromQueue(path);

            int notStartedCount = Utility.getFilesInSyncUploadQueue(getApplicationContext(), "0");

            if (notStartedCount == 0) {

                if (runningThreads == null)
                    showNotification(destpath);


                if (runningThreads != null && runningThreads.size() == 0)
                    showNotification(destpath);

            } else {
                // Both branches call createNotification with the remaining count, so the progress
                // notification is rebuilt rather than updated.
                if (mSyncNotificationHelper == null) {
                    mSyncNotificationHelper = new SyncNotificationHelper(getApplicationContext());
                    mSyncNotificationHelper.createNotification(notStartedCount, totalCount, destpath);
                } else
                    mSyncNotificationHelper.createNotification(notStartedCount, totalCount, destpath);
            }
            // Same wake-up as in onSuccess. It re-enters the monitor that the enclosing block
            // already holds.
            synchronized (this) {
                notify();
            }
        }
    }

    public class UploadCountReceiver extends BroadcastReceiver {
        /**
         * The action uploadIntentFilter listens for; a broadcast with it makes this receiver read
         * the total again.
         */
        public static final String ACTION_RESP = "com.dordero.android.idrivesync.update.uploadcount";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh the total count of pending sync uploads
            totalCount = Utility.getSyncUploadCount(getApplicationContext());
        }
    }

    public class OtherFilesBackupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Runs on each connectivity broadcast. When uploading is allowed, it clears the pause and
     * enqueues work so the queue restarts. On disallowed cellular it cancels the running threads.
     * Offline it only records the reason and shows the notice when rows remain.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            int remainingcount = Utility.getFilesForSyncUpload_count(getApplicationContext(), "0");
            mSyncNotificationHelper_networkchange = new SyncNotificationHelper(getApplicationContext());

            boolean internetavailable = Utility.isOnline(getApplicationContext());
            if (internetavailable) {
                boolean isWiFi = isCurrentlyUsingWifi();
                if (!isWiFi) {
                    if (shouldUploadInDataPlan()) {
                        pauseReason = null;
                        pauseUpload = false;
                        Intent start_internet_intent = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
                        // Each change that allows uploads enqueues work even if a run is already
                        // in progress; the extra item runs after that run.
                        SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), start_internet_intent, 99003);// auto start backup
                    } else {
                        pauseReason = PAUSE_REASON_ENABLE_CELLULAR;
                        pauseUpload = true;
                        pauseUpload();
                        if (remainingcount > 0)
                            mSyncNotificationHelper_networkchange.createWifiCellularNotification(PAUSE_REASON_ENABLE_CELLULAR);
                    }
                } else {
                    pauseReason = null;
                    pauseUpload = false;
                    Intent start_internet_intent = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
                    SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), start_internet_intent, 99003);// auto start backup
                }
            } else {
                pauseReason = PAUSE_REASON_NETWORK;
                if (remainingcount > 0) {
                    mSyncNotificationHelper_networkchange.createSpecialNotification(PAUSE_REASON_NETWORK);
                }
            }
        }
    }

    /**
     * Same mount test as sdcardCheck, but an unmounted card also cancels any running handler
     * threads at once.
     */
    private class SDStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String state = Utility.checkExternalMedia();

            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ||
                    state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {

                sdcardpauseReason = null;
                sdcardpauseUpload = false;

            } else {
                sdcardpauseReason = PAUSE_REASON_SDCARD;
                sdcardpauseUpload = true;
                pauseUpload();
            }
        }
    }

    /**
     * Reads the level and plug state from the delivered broadcast instead of querying the sticky
     * intent. It then applies the same rule as batteryCheck and cancels running threads when it
     * pauses.
     */
    private class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            try {

                int remainingcount = Utility.getFilesForSyncUpload_count(getApplicationContext(), "0");
                mSyncNotificationHelper_networkchange = new SyncNotificationHelper(getApplicationContext());

                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                if (chargePlug == 0) {
                    boolean shallpause = shouldPauseUploadForBattery(level, scale);
                    if (shallpause) {
                        batterypauseReason = PAUSE_REASON_BATTERY;
                        batterypauseUpload = true;
                        pauseUpload();
                        if (remainingcount > 0)
                            mSyncNotificationHelper_networkchange.createSpecialNotification(PAUSE_REASON_BATTERY);

                    } else {
                        batterypauseReason = null;
                        batterypauseUpload = false;
                    }
                } else {
                    batterypauseReason = null;
                    batterypauseUpload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the field path, the last file initiate picked, which is the file being checked when
     * the permission was denied.
     */
    public void removeTaskWithPermissionDenied() {
        SyncUploadJobIntentHandler uploadAPITask = runningThreads.get(path);
        if (uploadAPITask != null)
            uploadAPITask.cancelUpload(true);

        isSomeAsyncTaskRunning = false;
        updateStatus(path, NOT_IN_QUEUE);
        removeFromQueue(path);
    }

    /**
     * On denial it sets both permissionDenied and pauseUpload and shows the finished notification
     * for the destination of the current path. If looking that destination up throws, the
     * notification is shown with an empty path.
     */
    private void permissionCheck() {

        if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            permissionDenied = true;
            pauseUpload = true;
            try {
                if (path != null && !path.equalsIgnoreCase(""))
                    showNotification(Utility.getDestinationPathFromSyncUploadInfo(getApplicationContext(), path));
                else
                    showNotification("");
            } catch (Exception e) {
                e.printStackTrace();
                showNotification("");
            }
        } else {
            permissionDenied = false;
            pauseUpload = false;
        }
    }

    /**
     * True when at least one upload-table row has this destination, this file name compared
     * case-insensitively through COLLATE NOCASE, and status started. Values go through
     * sqlEscapeString, so quotes become SQL string literals. A SQLException yields false, and the
     * cursor is closed in finally.
     */
    private boolean isUploadStarted(Context context, String uploaddestpath, String uploadfilename) {
        Cursor cursor = null;
        String selection = "uploaddestpath=" + DatabaseUtils.sqlEscapeString(uploaddestpath) + " AND "
                + "uploadfilename=" + DatabaseUtils.sqlEscapeString(uploadfilename) + " COLLATE NOCASE AND "
                + "uploadstatus=" + DatabaseUtils.sqlEscapeString(STARTED);

        boolean isUploadStarted = false;
        try {
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                    null, selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isUploadStarted = true;
            }

        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {

                }
            }
        }
        return isUploadStarted;

    }

    /**
     * Sets uploadstatus on every row that matches both the local file path and the destination. If
     * destPath differs from the stored value, no row is updated.
     */
    public void updateFileStatus(Context mContext, String Status, String filePath, String destPath) {
        ContentValues cValues = new ContentValues();
        cValues.put("uploadstatus", Status);
        String iString = "uploadfilepath=" + DatabaseUtils.sqlEscapeString(filePath)
                + " AND " + "uploaddestpath=" + DatabaseUtils.sqlEscapeString(destPath);

        mContext.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, cValues, iString, null);

    }

    void setisUploadStatusRunning(Boolean isrunning) {
    }
}

/*
 * Runs a serial upload queue on the JobIntentService worker thread. onHandleWork reads the next
 * row from the selective upload table through Utility and passes it to initiate. initiate runs
 * permission, network, battery and storage checks, then hands the row to a new
 * GalleryUploadJobIntentHandler. The package-private callbacks (setProgress, onSuccess, onFailure,
 * sendBroadCastForProgressUpdate) keep the in-memory uploadTaskMap and the upload table current,
 * and post a completion notification once no rows counted with status "0" remain. Three broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, set the pause flags shared with
 * the worker loop, cancel the running handler, and enqueue the service again when conditions
 * recover.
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
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.FileListActivity;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.NotificationHelper;
import com.dordero.android.idriveonline.upload.UploadEntity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.task.FaceClusteringTask;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import permissions.dispatcher.PermissionUtils;

/**
 * JobIntentService delivers enqueued intents one at a time to onHandleWork on a single background
 * thread, while the receivers below run on the main thread, so the pause flags are written and
 * read from both threads.
 */
public final class GalleryFileUploadJobIntentService extends JobIntentService {

    /**
     * Status values stored in each UploadEntity through updateStatus. NEW is set when initiate
     * inserts an entry and STARTED just before the upload. NOT_IN_QUEUE is set on success and
     * FAILED on failure, and in both cases the entry is then removed from the map.
     */
    static final String STARTED = "started";
    static final String FINISHED = "finished";
    static final String FAILED = "failed";
    static final String NOT_IN_QUEUE = "not in queue";
    static final String NEW = "new";
    private static final int JOB_ID = 9902;
    /**
     * Keyed by the local file path from the row's "filepath" value. Entries are added in initiate
     * and removed by removeFromQueue after success or failure, so only the item in flight has
     * progress to report.
     */
    private ConcurrentHashMap<String, UploadEntity> uploadTaskMap = new ConcurrentHashMap<String, UploadEntity>();
    /**
     * Assigned in onCreate, which runs before any onHandleWork call. onHandleWork reads the
     * "isquotafull" flag from it.
     */
    private SharedPreferences settings = null;
    /**
     * Set to true only for the duration of startUploadProcess in initiate. It is cleared again by
     * onSuccess, onFailure, pauseUpload and removeTaskWithPermissionDenied.
     */
    boolean isSomeAsyncTaskRunning = false;
    /**
     * Set by showNotification once the completion notice is posted, and reset in onDestroy.
     */
    boolean isFinishedNotificationShown = false;
    /**
     * The last local path passed to initiate. permissionCheck uses it to look up the destination
     * folder for the completion notification.
     */
    String pathForNotification = "";
    /**
     * These three pause messages stay empty until onCreate loads them from resources.
     */
    private String PAUSE_REASON_ENABLE_CELLULAR = "";
    private String PAUSE_REASON_NETWORK = "";
    private String PAUSE_REASON_BATTERY = "";
    /**
     * receiver for monitoring the connection status changes.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * receiver for handling battery level changes.
     */
    private BatteryChangeReceiver batteryChangeReceiver;

    /**
     * receiver for monitoring external storage(SD card) status changes.
     */
    private SDStateChangeReceiver stateChangeReceiver;

    /**
     * Indication for pausing upload due to network disconnection.
     */
    private boolean pauseUpload = false;

    /**
     * Indication for pausing upload due to low battery level.
     */
    private boolean batterypauseUpload = false;

    /**
     * Indication for pausing upload due to unavailable external storage(SD card).
     */
    private boolean sdcardpauseUpload = false;

    /**
     * the intent filter to be used for registering the SD card state change
     * receiver.
     */
    private IntentFilter sdcardIntentFilter;

    /**
     * the intent filter to be used for registering the network state change
     * receiver.
     */
    private IntentFilter networkIntentFilter;

    /**
     * the intent filter to be used for registering the battery level change
     * receiver.
     */
    private IntentFilter batteryIntentFilter;

    /**
     * Path of the current item which is in upload process.
     */
    private String path = "";

    /**
     * Remaining files left in the selected folders.
     */
    private int templeft = 0;

    /**
     * Total number of files that are waiting in queue.
     */
    private int uploadFileCount = 0;

    /**
     * Handles notifications while uploading.
     */
    private NotificationHelper mNotificationHelper = null;
    /**
     * A second helper used only by the network and battery receivers, for pause notices. It keeps
     * those notices apart from the progress helper, which cancelUploadingFile and onDestroy may
     * replace or null.
     */
    private NotificationHelper mNotificationHelper_networkchange = null;

    public boolean uploadService = false;
    /**
     * PermissionUtils.hasSelfPermissions passes only when every listed permission is granted, so
     * losing either one counts as a denial.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set by permissionCheck. When true, the loop in onHandleWork stops and the queued work is
     * discarded.
     */
    private boolean permissionDenied = false;
    /**
     * The handler of the most recent item, replaced on each call to initiate. It is kept so
     * pauseUpload and removeTaskWithPermissionDenied can cancel it from other threads.
     */
    private GalleryUploadJobIntentHandler uploadHandler = null;

    /**
     * Holds "true" or "false" as text. It is only overwritten when an intent carries the extra, so
     * a value from an earlier intent handled by the same instance carries over.
     */
    private String isfromTextEditor = "false";
    private String TAG = GalleryFileUploadJobIntentService.class.getSimpleName();

    /**
     * Thin wrapper over JobIntentService.enqueueWork with a caller-chosen job id. The receivers in
     * this class always pass 99002.
     */
    public static void enqueueWork(Context context, Intent intent, int id){
        enqueueWork(context, GalleryFileUploadJobIntentService.class, id, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // to handle the intent filters for monitoring the network, battery
        // level and sd card status.
        registerMyReceivers();

        // commit writes synchronously, so "uploadtaskrunning" is false on disk before any work
        // runs. The same preferences file is reopened by name in onFailure and in the completion
        // notification.
        settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("uploadtaskrunning", false);
        editor.commit();

        // to get the string from resource file
        PAUSE_REASON_ENABLE_CELLULAR = getResources().getString(R.string.wifi_disconnected_cellular_data);
        // The receivers registered above run onReceive on the main thread, which is busy in this
        // method. The sticky battery broadcast delivered at registration is therefore handled only
        // after these strings are set.
        PAUSE_REASON_NETWORK = getResources().getString(R.string.internet_connection_not_available);
        PAUSE_REASON_BATTERY = getResources().getString(R.string.low_battery_charge_to_continue);

        // to create notificationhelper object
        mNotificationHelper = new NotificationHelper(getApplicationContext());
        // Each service instance gets fresh helpers. onDestroy drops the progress helper, and
        // cancelUploadingFile recreates it when it is null.
        mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the JobIntentService worker thread. It loops until the table has no next item (or one
     * without a path), the user is logged out, the quota flag is set, or a network, battery or
     * storage pause or a permission denial is recorded.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        HashMap<String, String> nextItemDetails;
        String status = "false";
        try {
            // to get the intent extra value (whether the upload is started
            // from the text editor or not).
            if (intent.getStringExtra("isfromTextEditor") != null) {
                // getStringExtra returns null when the extra is absent, which leaves the previous
                // value in place.
                isfromTextEditor = intent.getStringExtra("isfromTextEditor");
            }

            // The next row is queried again on every pass instead of being cached. Changes made by
            // onFailure (a status reset to "0" or a deleted row) therefore take effect before the
            // next pick.
            do {
                nextItemDetails = Utility.getNextUploadFilePathDetails_selective(getApplicationContext());
                // Stops when the table has no next row, when the row's filepath is empty, or when
                // the user is not logged in. Each of these ends this work item quietly.
                if (nextItemDetails == null || "".equals(nextItemDetails.get("filepath")) || !Utility.isLogin(getApplicationContext())) {
                    break;
                }

                // Missing key defaults to "false". Any other value, compared case-insensitively,
                // stops the loop before the row is touched.
                status = settings.getString("isquotafull", "false");
                if (!status.equalsIgnoreCase("false")) {
                    break;
                }

                initiate(nextItemDetails);

                // initiate returns early without uploading when a check fails. Without this break
                // the loop would keep re-entering initiate for an item it cannot send.
                if (pauseUpload || permissionDenied || batterypauseUpload || sdcardpauseUpload) {
                    break;
                }
            } while (true);

            // Only a permission denial discards work here. Network, battery and storage pauses
            // leave the table as it is, so a receiver can enqueue the service again when
            // conditions recover.
            if (permissionDenied) {
                Utility.removeUploadTable_selective(getApplicationContext());
                removeTaskWithPermissionDenied();
            }
        } catch (Exception e) {
            // Any exception from the loop ends this work item. JobIntentService then moves on to
            // the next enqueued intent or stops.
            Log.e("permission denied ex", "permission denied ex");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, for example when registerMyReceivers failed partway. The surrounding
                // catch absorbs it.
                unregisterMyReceivers();
                isFinishedNotificationShown = false;
                if (mNotificationHelper != null) {
                    mNotificationHelper = null;
                }
                super.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * Upload starts with choosing the next item in the files list for uploading
     * the file/cluster and then verifying the network connectivity,battery
     * charge and external storage availability.
     *
     * @param nextItemDetails item details of next file to be uploaded.
     */
    private synchronized void initiate(HashMap<String, String> nextItemDetails) {

        // synchronized shares the service monitor with onSuccess, onFailure and updateStatus. Java
        // monitors are reentrant, so those methods can still be entered on the same thread while
        // startUploadProcess runs.
        if (Utility.isLogin(getApplicationContext()) && (nextItemDetails != null)) {

            // This local shadows the field path, so the field keeps its previous value through an
            // upload.
            String path = nextItemDetails.get("filepath");

            if (path.equals("")) {
                return;
            }

            // for showing notifications
            pathForNotification = path;

            // Checks run in a fixed order: permission, network, battery, storage. The first
            // failing check sets its flag and returns, so later checks are skipped. For example,
            // with the network down batteryCheck is not run on that pass.
            permissionCheck();

            if (permissionDenied) {
                return;
            }

            // network connectivity check
            networkCheck();
            // permissionCheck already reset pauseUpload to false when permissions are granted, and
            // networkCheck now overwrites it with the network result.
            if (pauseUpload) {
                return;
            }

            // battery level check
            batteryCheck();
            if (batterypauseUpload) {
                return;
            }

            // external storage availability check
            sdcardCheck();
            if (sdcardpauseUpload) {
                return;
            }

            // An entry is inserted only when missing, so an entry that survived from an earlier
            // attempt keeps its stored progress. updateStatus below needs the entry to exist.
            UploadEntity uploadEntity = uploadTaskMap.get(path);
            if (uploadEntity == null) {
                uploadTaskMap.put(path, new UploadEntity(0, NEW));
            }

            updateStatus(path, STARTED);

            isSomeAsyncTaskRunning = true;
            if (mNotificationHelper != null) {
                mNotificationHelper.totalRequestUpdate_selective(nextItemDetails.get("uploadpath"));
            }

            // A new handler is built per item and given this service, so it can reach the
            // package-private callbacks. It shares the progress notification helper.
            uploadHandler = new GalleryUploadJobIntentHandler(nextItemDetails, this, mNotificationHelper);
            // start uploading process for file
            uploadHandler.startUploadProcess();
            // Reached only after startUploadProcess returns. A receiver may already have cleared
            // the flag through pauseUpload.
            isSomeAsyncTaskRunning = false;
        }
    }

    /**
     * Reports on the selective queue after a file is cancelled. While rows counted with "0"
     * remain, it refreshes the progress notification for the cancelled file's folder. Once both
     * the "0" count and the "" count are zero, it replaces the ongoing notification with the
     * completion notice.
     */
    public void cancelUploadingFile(Context context, String uploadpath) {

        try {
            uploadFileCount = Utility.getFilesForUploadCount_selective(context, "0");
            if (uploadFileCount > 0) {
                if (mNotificationHelper == null) {
                    mNotificationHelper = new NotificationHelper(context);
                }

                // Takes the folder part of the remote path. For example, "/Photos/a.jpg" gives
                // "/Photos" and "/a.jpg" gives "", which is mapped to "/". A path without "/"
                // makes substring throw, and the outer catch swallows that.
                String dstPath = uploadpath.substring(0, uploadpath.lastIndexOf("/"));
                if (dstPath.equals("")) {
                    dstPath = "/";
                }
                mNotificationHelper.totalRequestUpdate_selective(dstPath);
            } else {
                if ((Utility.getFilesForUploadCount_selective(context, "")) == 0) {
                    String dstPath = uploadpath.substring(0, uploadpath.lastIndexOf("/"));
                    if (dstPath.equals("")) {
                        dstPath = "/";
                    }
                    if (mNotificationHelper != null) {
                        mNotificationHelper.completed_selective();
                    }
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels the ongoing notification id, the same id that
                    // showNotificationWhenUploadFinished then posts, so the completion notice
                    // takes its place.
                    mNotificationManager.cancel(2001);
                    showNotificationWhenUploadFinished(context, dstPath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To update the uploading progress percentage of current upload item.
     *
     * @param path Path of the current upload item.
     * @param progressPercentage Progress percentage.
     */
    void setProgress(String path, Integer progressPercentage) {
        // Has no effect for a path not in the map, such as one already finished or removed by a
        // pause.
        UploadEntity uploadEntity = uploadTaskMap.get(path);
        if (uploadEntity != null) {
            uploadEntity.setProgress(progressPercentage);
        }
    }

    /**
     * To show uploading status on success.
     *
     * @param path Path of the current upload item.
     * @param uploadfolderpath User selected destination path in IDrive.
     */
    synchronized void onSuccess(String path, String uploadfolderpath) {
        // Marks the entry NOT_IN_QUEUE and then drops it. After this, getProgressForPath returns
        // null for this path.
        try {
            updateStatus(path, NOT_IN_QUEUE);
            removeFromQueue(path);
            isSomeAsyncTaskRunning = false;

            // While logged out, nothing is counted or notified.
            if (!Utility.getLogout()) {
                uploadFileCount = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");
                // The completion notification is posted only when no rows counted with "0" remain.
                // With files still waiting, the progress notification is left as is.
                if (uploadFileCount == 0) {
                    showNotification(uploadfolderpath);
                }
                if (uploadFileCount > 0) {
                    // This decrement only affects the field until the next method recounts it from
                    // the table.
                    --uploadFileCount;
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Shows the notification on completion of uploading.
     *
     * @param uploadfolderpath User selected destination path in IDrive.
     */
    private void showNotification(String uploadfolderpath) {
        // Exceptions are swallowed, so a failure here leaves isFinishedNotificationShown false.
        try {
            if (!Utility.getLogout()) {

                NotificationManager mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                if (this.mNotificationHelper != null) {
                    this.mNotificationHelper.completed_selective();
                }
                // The ongoing notification id 2001 is cancelled before the completion variant
                // posts under the same id.
                mNotificationManager.cancel(2001);
                // The text-editor variant shows a fixed "saved" message and posts nothing when no
                // rows counted with "1" exist. The other variant shows that count.
                if (isfromTextEditor.equalsIgnoreCase("true")) {
                    showNotificationWhenUploadFinishedTextEditor(getApplicationContext(), uploadfolderpath);
                } else {
                    showNotificationWhenUploadFinished(getApplicationContext(), uploadfolderpath);
                }

                // Set even when the chosen variant returned early without posting.
                isFinishedNotificationShown = true;
            }

        } catch (Exception e) {

        }
    }

    /**
     * To show uploading status on failure or cancel.
     *
     * @param result Result of the api call.
     * @param path Path of the current upload item.
     * @param message Result message of the call.
     * @param uploadInfo Upload info of the current upload item.
     * @param cancel Indication that the upload is cancelled or not.
     */
    synchronized void onFailure(String result, String path, String message, HashMap<String, String> uploadInfo, boolean cancel) {
        // Stays empty when uploadInfo is null, so the table updates below then match on an empty
        // destination.
        String uploadfolderpath = "";
        String fileName = "";
        if (uploadInfo != null) {
            uploadfolderpath = uploadInfo.get("uploadpath");
        }
        // Cancellations skip the retry bookkeeping, so they neither use up attempts nor change the
        // table.
        if (!cancel) {
            Context context = getApplicationContext();
            SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Per-file attempt counter in shared preferences, keyed by the local path and starting
            // at 1. Trace: first failure 1→2 and the row is reset to "0"; second failure 2→3 and
            // reset again; third failure reads 3, so the key is removed, the row deleted and
            // "uploadfail_count" incremented.
            int count = pref.getInt(path, 1);
            if (count < 3) {
                editor.putInt(path, count + 1);
                updateFileDetailsInUploadTable(context, path, uploadfolderpath, "0");
            } else {
                editor.remove(path);
                removeFileFromUploadTable(path, uploadfolderpath);
                count = pref.getInt("uploadfail_count", 0);
                editor.putInt("uploadfail_count", ++count);
            }
            // One commit covers both the counter change and the fail count. It is written
            // synchronously before the queue is checked below.
            editor.commit();
        }
        isSomeAsyncTaskRunning = false;

        if (cancel || message.equalsIgnoreCase("fail")) {
            fileName = uploadInfo.get("filename");
        }

        // The entry is set to FAILED and then removed, so it does not linger in the map between
        // retries.
        updateStatus(path, FAILED);
        removeFromQueue(path);

        // After a retry reset the row counts as "0" again, so no completion notice is posted until
        // the file's last attempt is dropped.
        if (Utility.getFilesForUploadCount_selective(getApplicationContext(), "0") == 0) {
            showNotification(uploadfolderpath);
        }

    }

    private void updateFileDetailsInUploadTable(Context context, String path, String uploadfolderpath, String statusToUpdate) {

        // sqlEscapeString quotes each value and doubles embedded single quotes, so "it's.jpg"
        // becomes 'it''s.jpg'. Matching on both path and destination means the same file queued
        // for two folders is updated row by row. Selection args stay null because the values are
        // inlined.
        String query = "uploadfilepath = " + DatabaseUtils.sqlEscapeString(path) + " AND uploaddestpath = " + DatabaseUtils.sqlEscapeString(uploadfolderpath);
        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put("uploadstatus", statusToUpdate);
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, updateValues, query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeFileFromUploadTable(String path, String uploadfolderpath) {
        // Uses the same selection as updateFileDetailsInUploadTable, so only the row for this path
        // and destination pair is deleted.
        String query = "uploadfilepath = " + DatabaseUtils.sqlEscapeString(path) + " AND uploaddestpath = " + DatabaseUtils.sqlEscapeString(uploadfolderpath);
        try {
            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the network connectivity, battery level and sd card status
     * change receivers.
     */
    private void registerMyReceivers() {
        try {

            // All three registrations share one try block, so an exception in one leaves the later
            // receivers unregistered.
            sdcardIntentFilter = new IntentFilter();
            sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry a file: data URI, and a filter with no data scheme does
            // not match intents that have data, so this line is needed for the receiver to fire.
            sdcardIntentFilter.addDataScheme("file");
            sdcardIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            stateChangeReceiver = new SDStateChangeReceiver();
            if (stateChangeReceiver != null && sdcardIntentFilter != null) {
                registerReceiver(stateChangeReceiver, sdcardIntentFilter);
            }

            networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            networkChangeReceiver = new NetworkChangeReceiver();
            if (networkChangeReceiver != null && networkIntentFilter != null) {
                registerReceiver(networkChangeReceiver, networkIntentFilter);
            }

            batteryIntentFilter = new IntentFilter();
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // to BatteryChangeReceiver right away.
            batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            batteryIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            batteryChangeReceiver = new BatteryChangeReceiver();
            if (batteryChangeReceiver != null && batteryIntentFilter != null) {
                registerReceiver(batteryChangeReceiver, batteryIntentFilter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters the network connectivity, battery level and sd card status
     * change receivers.
     */
    private void unregisterMyReceivers() {
        // If one call throws, the receivers after it stay registered, and the exception reaches
        // the catch in onDestroy.
        unregisterReceiver(this.networkChangeReceiver);
        unregisterReceiver(this.batteryChangeReceiver);
        unregisterReceiver(this.stateChangeReceiver);
    }

    /**
     * Returns null both for a null path and for a path with no entry. The null check comes first
     * because ConcurrentHashMap.get throws NullPointerException for a null key.
     */
    public Integer getProgressForPath(String path) {
        if (path == null) {
            return null;
        }
        UploadEntity uploadentity = this.uploadTaskMap.get(path);
        if (uploadentity == null) {
            return null;
        }
        return uploadentity.getProgress();

    }

    /**
     * This class checks the SD card state.
     */
    private class SDStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's action is ignored and the current state is read again. Only MOUNTED
            // and MOUNTED_READ_ONLY count as available, the same rule sdcardCheck uses.
            String state = Utility.checkExternalMedia();
            if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED) && !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                sdcardpauseUpload = true;
                // Cancels the running item right away, while the worker loop sees
                // sdcardpauseUpload after initiate returns.
                pauseUpload();

            } else {

                sdcardpauseUpload = false;

                // The running check compares against this class's fully qualified name as a
                // literal string, so moving or renaming the class also needs this string and the
                // matching ones below updated.
                if (!Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService")) {
                    Intent mServiceIntent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                    enqueueWork(getApplicationContext(), mServiceIntent, 99002);
                }
            }
        }

    }

    /**
     * Checks for Sd Card status, the upload will be paused on the absence of
     * SD Card in the device.
     */
    private void sdcardCheck() {
        // Called from initiate before each item, so storage removed between broadcasts is still
        // caught at the next pick.
        String sdCardState = Utility.checkExternalMedia();
        if (!sdCardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED) && !sdCardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            sdcardpauseUpload = true;
        } else {
            sdcardpauseUpload = false;
        }
    }

    /**
     * Checks the battery level, the upload will be paused when the device is
     * not charging and the level is below the preferred limit.
     */
    private void batteryCheck() {
        try {
            // Passing a null receiver returns the last sticky battery intent without registering
            // anything.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = batteryStatus.getIntExtra("plugged", 0);
            int level = batteryStatus.getIntExtra("level", 0);
            int scale = batteryStatus.getIntExtra("scale", 100);
            // A "plugged" value of 0 means running on battery. Any charging source clears the
            // pause whatever the level. A missing "level" reads as 0, which pauses when unplugged.
            // The catch leaves the flag unchanged, for example if the sticky intent is null.
            if (plugged == 0) {
                if (shouldPauseUploadForBattery(level, scale)) {
                    batterypauseUpload = true;
                } else {
                    batterypauseUpload = false;
                }
            } else {
                batterypauseUpload = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * This class checks the internet connectivity status.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Online on Wi-Fi, or on another network with a data preference: the pause is
                // cleared and the service enqueued when rows counted with "0" exist and it is not
                // running. Online without a data preference: the current item is cancelled and a
                // notice shown. Offline: only a notice, with the flags left for networkCheck to
                // set at the next item.
                if (Utility.isOnline(getApplicationContext())) {
                    int count = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");
                    // Any non-Wi-Fi network, including when no active network info exists, goes
                    // through the data-plan preference.
                    if (isCurrentlyUsingWifi()) {
                        pauseUpload = false;
                        if (count > 0) {
                            if (!Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService")) {
                                Intent mServiceIntent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                                enqueueWork(getApplicationContext(), mServiceIntent, 99002);
                            }
                        }
                    } else {
                        if (shouldUploadInDataPlan()) {
                            pauseUpload = false;
                            if (count > 0) {
                                if (!Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService")) {
                                    Intent mServiceIntent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                                    enqueueWork(getApplicationContext(), mServiceIntent, 99002);
                                }
                            }
                        } else {
                            pauseUpload = true;
                            pauseUpload();

                            count = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");
                            if (count > 0) {
                                if (mNotificationHelper_networkchange != null) {
                                    mNotificationHelper_networkchange.createWifiCellularNotification_selective(PAUSE_REASON_ENABLE_CELLULAR);
                                }

                            }
                        }
                    }
                } else {

                    int count = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");
                    if (count > 0) {
                        if (mNotificationHelper_networkchange != null) {
                            mNotificationHelper_networkchange.createSpecialNotification_selective(PAUSE_REASON_NETWORK);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns the active network type.
     * @return type NetworkinfoType.
     */
    private Integer getNetworkType() {
        // Returns null when there is no active network. isCurrentlyUsingWifi treats that as not
        // Wi-Fi.
        Integer type = null;
        ConnectivityManager connectivityManagerObject = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aActiveInfo = connectivityManagerObject.getActiveNetworkInfo();
        if (aActiveInfo != null) {
            type = Integer.valueOf(aActiveInfo.getType());
        }
        return type;
    }

    private boolean isCurrentlyUsingWifi() {
        Integer networkType = getNetworkType();
        return networkType != null ? networkType.equals(ConnectivityManager.TYPE_WIFI) : false;
    }

    /**
     * Checks the network connectivity, upload will be paused when there is no
     * internet connectivity or connected with cellular network while user has
     * not chosen cellular option for uploading.
     */
    private void networkCheck() {
        // Truth table: offline pauses, Wi-Fi resumes, and other networks resume only when
        // shouldUploadInDataPlan is true.
        if (Utility.isOnline(getApplicationContext())) {
            if (!isCurrentlyUsingWifi()) {
                pauseUpload = shouldUploadInDataPlan() ? false : true;
            } else {
                pauseUpload = false;
            }
        } else {
            pauseUpload = true;
        }
    }


    /**
     * Whether the upload preference is cellular data. Invoking method is responsible for checking network status.
     *
     * @return Whether the upload preferences contains data.
     */
    private boolean shouldUploadInDataPlan(){
        // Reads the per-user preferences file. A missing "UploadMethod" gives "", which contains
        // no "data", so uploads then run on Wi-Fi only.
        String pref = this.getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE).getString("UploadMethod", "");
        return pref.contains("data");
    }

    /**
     * This class checks for the battery level and charging status.
     */
    private class BatteryChangeReceiver extends BroadcastReceiver {
        public BatteryChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // This fires on every battery change, so the isMyServiceRunning check keeps it
                // from enqueueing again while the service is already running.
                int plugged = intent.getIntExtra("plugged", 0);
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int count = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");

                // Unplugged and low: pause, cancel and notify. Unplugged and high enough: resume,
                // enqueue and cancel the special notice. Plugged in: resume and enqueue without
                // cancelling the notice.
                if (plugged == 0) {
                    if (shouldPauseUploadForBattery(level, scale)) {
                        batterypauseUpload = true;
                        pauseUpload();

                        count = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");
                        if (count > 0) {
                            if (mNotificationHelper_networkchange != null) {
                                mNotificationHelper_networkchange.createSpecialNotification_selective(PAUSE_REASON_BATTERY);
                            }
                        }
                    } else {
                        batterypauseUpload = false;
                        if (count > 0) {

                            if (!Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService")) {

                                Intent mServiceIntent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                                enqueueWork(getApplicationContext(), mServiceIntent, 99002);
                            }
                        }
                        if (mNotificationHelper_networkchange != null) {
                            mNotificationHelper_networkchange.cancelSpecialNotification();
                        }
                    }
                } else {
                    batterypauseUpload = false;
                    if (count > 0) {
                        if (!Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService")) {
                            Intent mServiceIntent = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                            enqueueWork(getApplicationContext(), mServiceIntent, 99002);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks the battery level.
     *
     * @param level battery level.
     * @param scale maximum scale.
     * @return true,if level is less.
     */
    private boolean shouldPauseUploadForBattery(int level, int scale) {
        // The threshold comes from per-user "battercheckpref" and defaults to 20.
        SharedPreferences sharedPreferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
        int batteryLeftPreferencesValue = sharedPreferences.getInt("battercheckpref", 20);
        // Integer division floors the percentage. For example, level 39 at scale 200 gives 19,
        // which pauses with the default 20, while level 40 gives 20, which does not. A scale of 0
        // throws ArithmeticException, which both callers catch.
        final int percent = (level * 100) / scale;
        return percent < batteryLeftPreferencesValue ? true : false;
    }

    /**
     * To send broadcast for update the progress bar.
     *
     * @param path Path of the current upload item.
     * @param progressPercentage Progress percentage.
     */
    void sendBroadCastForProgressUpdate(String path, int progressPercentage, String message, String destFolderPath, String fileName, String fileSize) {
        // Broadcasts through LocalBroadcastManager, so only receivers inside this process see the
        // update.
        Intent intent = new Intent("com.dordero.android.idriveonline.upload.selectiveprogressreceiver");
        // Only a "SUCCESS" message, compared case-insensitively, marks the file finished in the
        // file info store, together with its name and size.
        if (message.equalsIgnoreCase("SUCCESS")) {
            ContentValues cv = new ContentValues();
            cv.put("uploadstatus", "finished");
            cv.put("filename", fileName);
            cv.put("contentlength", fileSize);
            Utility.updateUploadstatusInFileInfoDb(getApplicationContext(), fileName, destFolderPath, cv);
        }
        // Replaces the path argument with the remote destination path. For example, "/Photos" and
        // "a.jpg" give "/Photos/a.jpg", and "/" gives "/a.jpg". Listeners therefore key progress
        // on the remote path, not the local one.
        if (destFolderPath.endsWith("/")) {
            path = destFolderPath + fileName;
        } else {
            path = destFolderPath + "/" + fileName;
        }
        intent.putExtra("path", path);
        intent.putExtra("progress", progressPercentage);
        intent.putExtra("uploadresult", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * To send broadcast for uploading is finished.
     */
    private void sendBroadcastForUploadFinished() {
        Intent intent = new Intent("com.dordero.android.idriveonline.upload.selectivefinishedreceiver");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }



    /**
     * Updates the upload notification when files are still waiting in queue.
     */
    void updateNotification() {

        // Recounts from the table, which also resets any decrement made in onSuccess, and
        // refreshes with "/" as the destination.
        uploadFileCount = Utility.getFilesForUploadCount_selective(getApplicationContext(), "0");

        if (uploadFileCount != 0) {
            if (this.mNotificationHelper != null) {
                this.mNotificationHelper.totalRequestUpdate_selective("/");
            }
        }

    }

    /**
     * removes the item from the upload queue.
     *
     * @param path Path of the current upload item.
     */
    private void removeFromQueue(String path) {
        // The null check is needed because ConcurrentHashMap.containsKey throws
        // NullPointerException for a null key.
        if (path != null && uploadTaskMap.containsKey(path)) {
            uploadTaskMap.remove(path);
        }
    }

    synchronized void updateStatus(String path, String status) {
        // Has no effect for paths that have no entry, so statuses are only kept for items initiate
        // has registered.
        if ((this.uploadTaskMap != null) && (this.uploadTaskMap.containsKey(path))) {
            UploadEntity uploadEntity = this.uploadTaskMap.get(path);
            if (uploadEntity != null) {
                uploadEntity.setStatus(status);
            }
        }
    }

    /**
     * Deletes the compress dir.
     */
    private void deleteCompDir() {
        String compressFolderPath = Utility.getCompressFolderPath_selective(getApplicationContext());
        File compressFolder = new File(compressFolderPath);
        if (compressFolder.exists()) {
            Utility.deleteRecursive(compressFolder);
        }
    }

    /**
     * Shows notification with message that number of file uploaded
     * successfully.
     *
     * @param context It is the application context.
     * @param srcPath User selected destination path in IDrive.
     */
    private void showNotificationWhenUploadFinished(Context context, String srcPath) {
        if (context == null) {
            return;
        }
        int count = 0;
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Counts rows with status "1" before they are removed below, so the message reflects this
        // run. For example, 5 rows give "5 " followed by the localized text.
        count = Utility.getFilesForUploadCount_selective(context, "1");
        String message = count + " " + getResources().getString(R.string.FILES_UPLOADED);

        long when = System.currentTimeMillis();
        NotificationCompat.Builder bldr = new NotificationCompat.Builder(context, "435263");
        bldr.setSmallIcon(R.drawable.idrive_logo_ticker);
        bldr.setContentTitle(getResources().getString(R.string.app_name));
        bldr.setContentText(message);
        bldr.setTicker(message);
        bldr.setWhen(when);
        bldr.setOnlyAlertOnce(true);
        bldr.setAutoCancel(true);

        Intent notificationIntent = null;
        try {
            notificationIntent = new Intent(context, FileListActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The folder's last segment becomes the displayed name. For example, "/Photos/2020"
            // gives "2020". An empty or null path opens the root.
            if (srcPath != null && !srcPath.equalsIgnoreCase("")) {

                notificationIntent.putExtra("drivename", srcPath.substring(srcPath.lastIndexOf("/") + 1));
                notificationIntent.putExtra("drivepath", srcPath);
            } else {
                notificationIntent.putExtra("drivename", "");
                notificationIntent.putExtra("drivepath", "/");
            }


        } catch (Exception e) {
            e.printStackTrace();
            notificationIntent = new Intent(context, DashboardActivityNew.class);

        }

        PendingIntent pendingIntent = null;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT is shared by both completion variants, so the
        // newest extras replace those of any earlier pending intent.
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        bldr.setContentIntent(pendingIntent);

        // The channel is created before notify, which Android 8 and later require for the
        // notification to appear. It is posted only while logged in, but the cleanup below runs
        // either way.
        Utility.createNotificationsForOreoAndAbove(mgr, "435263", "Backup");
        if (Utility.isLogin(context)) {
            mgr.notify(2001, bldr.build());
        }
        // Cleanup follows the count above: compressed copies are deleted and rows with status "1"
        // removed, so the next run starts its count at zero.
        deleteCompDir();
        Utility.removeAllPhotosFromUploadWithStatus_selective(context, "1");
        SharedPreferences prefs = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        String status = prefs.getString("dedup", "no");
        // Face clustering starts only when the "dedup" preference is "yes", compared
        // case-insensitively. It defaults to "no".
        if (!status.isEmpty() && status.equalsIgnoreCase("yes")) {
            callFaceClusteringTask(context);
        }

        sendBroadcastForUploadFinished();
    }

    /**
     * Shows notification with message that the file is saved from the text
     * editor.
     *
     * @param context It is the application context.
     * @param srcPath User selected destination path in IDrive.
     */
    private void showNotificationWhenUploadFinishedTextEditor(Context context, String srcPath) {
        if (context == null) {
            return;
        }
        int count = 0;
        count = Utility.getFilesForUploadCount_selective(context, "1");

        // Returns before posting, cleaning up or broadcasting when no rows counted with "1" exist,
        // so finished rows then stay in the table.
        if (count == 0) {
            return;
        }

        String message = getResources().getString(R.string.file_saved);
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        NotificationCompat.Builder bldr = new NotificationCompat.Builder(context, "435263");
        bldr.setSmallIcon(R.drawable.idrive_logo_ticker);
        bldr.setContentTitle(getResources().getString(R.string.app_name));
        bldr.setContentText(message);
        bldr.setTicker(message);
        bldr.setWhen(when);
        bldr.setOnlyAlertOnce(true);
        bldr.setAutoCancel(true);

        Intent notificationIntent = null;
        try {
            notificationIntent = new Intent(context, FileListActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (srcPath != null && !srcPath.equalsIgnoreCase("")) {

                notificationIntent.putExtra("drivename", srcPath.substring(srcPath.lastIndexOf("/") + 1));
                notificationIntent.putExtra("drivepath", srcPath);
            } else {
                notificationIntent.putExtra("drivename", "");
                notificationIntent.putExtra("drivepath", "/");
            }


        } catch (Exception e) {
            e.printStackTrace();
            notificationIntent = new Intent(context, DashboardActivityNew.class);

        }

        PendingIntent pendingIntent = null;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        bldr.setContentIntent(pendingIntent);

        Utility.createNotificationsForOreoAndAbove(mgr, "435263", "Backup");
        if (Utility.isLogin(context)) {
            mgr.notify(2001, bldr.build());
        }
        deleteCompDir();
        Utility.removeAllPhotosFromUploadWithStatus_selective(context, "1");
        sendBroadcastForUploadFinished();
    }

    /**
     * Stops the uploading process of the current running upload item.
     */
    private void pauseUpload() {
        // Called from the receivers on the main thread while the worker thread may be inside
        // startUploadProcess. It passes false to cancelUpload, whereas
        // removeTaskWithPermissionDenied passes true.
        try {
            if (this.uploadHandler != null) {
                this.uploadHandler.cancelUpload(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSomeAsyncTaskRunning = false;

    }


    /**
     * Both read and write storage permissions are required. A denial also sets pauseUpload so the
     * work loop stops. It also shows the completion notification for the destination looked up
     * from upload info for the remembered path, or for the root when that path is empty.
     */
    private void permissionCheck() {
        if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            permissionDenied = true;
            pauseUpload = true;
            try {
                // The destination comes from upload info for the last path initiate saw. Any
                // failure during that lookup falls back to the root notification.
                if (pathForNotification != null && !pathForNotification.equalsIgnoreCase("")) {
                    String destPath = Utility.getDestinationPathFromUploadInfo(getApplicationContext(), pathForNotification);
                    showNotification(destPath);
                } else {
                    showNotification("");
                }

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
     * Remove the file from the queue when the permission is denied by the user.
     */
    public void removeTaskWithPermissionDenied() {
        // Cancels with true, then updates and removes the entry for the field path. initiate does
        // not assign that field.
        if (this.uploadHandler != null) {
            this.uploadHandler.cancelUpload(true);
        }
        isSomeAsyncTaskRunning = false;
        updateStatus(path, NOT_IN_QUEUE);
        removeFromQueue(path);
    }

    /**
     * To start the face clustering task.
     * @param context used for background task.
     */
    private void callFaceClusteringTask(Context context) {
        try {

            // Creation is posted to the main looper, and the task itself then runs on
            // THREAD_POOL_EXECUTOR. The per-user "people" preference defaults to true, so
            // clustering runs unless it is turned off.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    try {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), MODE_PRIVATE);
                        if (sharedPreferences.getBoolean("people", true)) {
                            FaceClusteringTask faceClusteringTask = new FaceClusteringTask(context);
                            faceClusteringTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    } catch (Exception e) {
                        AppLogger.log(context, TAG + " :: callFaceClusteringTask Exception = " + Utility.getStackTrace(e));
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The no-argument Handler binds to the looper of the constructing thread. This field
     * initializer runs while the service object is built, so toasts are shown on that thread.
     * Messages without a "result" string are ignored.
     */
    public Handler showToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            String result = bundle.getString("result");

            if (result != null) {

                try {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };
}

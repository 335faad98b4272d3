/*
 * A WorkManager worker that uploads pending files only while auto upload is enabled. It first
 * starts a separate thread that promotes itself to the foreground with a progress notification
 * built from two counts of the upload-info table. It then checks six conditions: the battery flag,
 * storage permission, the quota flag, being online, mounted media and auto upload. When all pass,
 * it hands the input paths and the current category to FileUploadHandlerWorkManager and maps that
 * handler's result string to success or failure. The path fields and the category are set in
 * doWork before the handler is built, and uploadResult carries the handler's answer back.
 */
package com.dordero.android.workmanager;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;

public class FileuploadWorkManager extends Worker {


    /**
     * These start as "" but doWork overwrites them with the input values, which are null when the
     * "filepath" or "destpath" keys are absent.
     */
    private String path = "";
    private String destinationpath = "";
    /**
     * Stays "" unless the upload actually runs, and "" makes doWork return failure.
     */
    private String uploadResult = "";
    /**
     * Holds the current-upload category read from the provider, or -1 when none is flagged.
     */
    private int currentUploadingCategory;
    /**
     * Makes createForegroundInfo cancel the completed and special notifications at most once per
     * worker instance.
     */
    private boolean cancelCompletedNotificationCalled = false;
    private final Context mContext;

    public FileuploadWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.e("Log","stopped ->"+isStopped());
        Data inputData = getInputData();
        inputData.getString("filepath");
        inputData.getString("destpath");

        // Without auto upload the worker fails at once, with no foreground notification and no
        // upload.
        if (Utility.isAutoUploadEnabled(mContext)) {
            // setForegroundAsync runs on its own thread, in parallel with the checks below. Any
            // exception there is only printed, so the upload path continues either way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setForegroundAsync(createForegroundInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // getting the total file count for upload
            int tottalFileCount = getTotalFileCount(1,mContext);
            // Cancels the special notification if auto upload is off, the uploading status for 1
            // is not set, the user is not logged in, or nothing is pending. The work still goes on
            // to the later checks.
            if (!Utility.isAutoUploadEnabled(mContext)
                    || !Utility.isStausUploading(mContext, 1)
                    || !Utility.isLogin(getApplicationContext())
                    || tottalFileCount == 0) {

                // cancel special notification
                IDriveNotificationHelper.getInstance().cancelSpecialNotification(mContext);
            }


            this.path = getInputData().getString("filepath");
            this.destinationpath = getInputData().getString("destpath");

            //get currently uploading category
            currentUploadingCategory = getCurrentlyUploadingCategory(getApplicationContext());


            //run upload only if battery is not low and all preconditions are met
            if (!isBatteryLow(getApplicationContext())
                    && storagePermissionEnabled(getApplicationContext())
                    && !quotaCheck(getApplicationContext())
                    && Utility.isOnline(getApplicationContext())
                    && !sdCardCheck()
                    && Utility.isAutoUploadEnabled(getApplicationContext())) {
                // Runs only when all six conditions hold. Otherwise uploadResult keeps "" and the
                // result below is failure, although the upload service start call still runs.
                prepareFilesToUploadToServer();
            }

            //start upload process
            UtilityWorkManager.startUploadServiceOnSuccess(getApplicationContext());

            // Only "SUCCESS" or "CANCELLED", compared ignoring case, give success. For example,
            // "cancelled" succeeds, while null, "" or "ERROR" fail.
            try {
                if (uploadResult != null && !uploadResult.isEmpty() && (uploadResult.equalsIgnoreCase("SUCCESS")||uploadResult.equalsIgnoreCase("CANCELLED"))) {
                    return Result.success();
                }else{
                    return Result.failure();
                }
            } catch (Exception ex) { Log.e("Log","Exception"); }

        } else {
            return Result.failure();
        }
        // Reached only when the result check throws, and that exception is only logged.
        return Result.failure();
    }


    /**
     * @param context
     * @return currently uploading category, or -1 if none
     */
    private int getCurrentlyUploadingCategory(Context context) {

        // Stays -1 when the cursor is null or empty or the query throws.
        int category = -1;
        Cursor cur = null;
        try {

            // The bound argument "1" selects category rows whose current-upload column equals 1.
            // If several match, only the first row's name is used.
            String selection = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
            String[] selectionArgs1 = {String.valueOf(1)};

            cur = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null,
                    selection, selectionArgs1, null);
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                category = cur.getInt(cur.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the normal path and on the exception path.
            if (cur != null)
                cur.close();
        }

        return category;
    }

    private void prepareFilesToUploadToServer() {
        // The handler receives this worker and the fields set in doWork, so path, destinationpath
        // and currentUploadingCategory must already be assigned. Its string result decides the
        // worker's outcome.
        FileUploadHandlerWorkManager handler = new FileUploadHandlerWorkManager(this.path, this.destinationpath, this, getApplicationContext(),currentUploadingCategory);
        this.uploadResult = handler.startUploadProcess();
    }

    public void totalRequestUpdate() {
    }

    /**
     * @param type
     * @param context
     * @return get total count of files to be uploaded
     */
    private int getTotalFileCount(int type, Context context) {

        // Stays 0 for a null or empty cursor or when the query throws.
        int count = 0;
        Cursor cur = null;
        try {

            // sqlEscapeString quotes the literal, so the selection reads uploadstatus <>
            // 'uploadedToServer'. Under SQL rules, rows whose status is NULL do not match.
            String statusColma = "uploadstatus" +" <> "+DatabaseUtils.sqlEscapeString("uploadedToServer");
            cur = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, statusColma, null,
                    null);
            if (cur != null && cur.getCount() > 0) {
                // The count is the cursor's row count, so every matching row is fetched just to be
                // counted.
                count = cur.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return count;
    }



    /**
     * @return true if the battery-low flag is set in preferences
     */
    private boolean isBatteryLow(Context context) {
        SharedPreferences myPreference;

        myPreference = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // A missing "isBatteryLow" key reads as false, so the upload is not blocked.
        boolean mBoolean = myPreference.getBoolean("isBatteryLow", false);
        if (mBoolean) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the active network's type, or null when there is no ConnectivityManager or no active
     * network.
     */
    private Integer getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }
        if (info != null) {
            return info.getType();  //  where ConnectivityManager.TYPE_MOBILE == 0  and ConnectivityManager.TYPE_WIFI == 1
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @return true if read external storage permission is granted
     */
    private boolean storagePermissionEnabled(Context context) {

        // Only READ_EXTERNAL_STORAGE is checked, and any other permission state blocks the upload.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean quotaCheck(Context context) {
        SharedPreferences myPreference;
        myPreference = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // The flag is stored as a string with a default of "false". Any other value, such as
        // "true" or "FALSE", counts as full, gets logged and blocks the upload.
        String quotaFull = myPreference.getString("isquotafull", "false");
        if (quotaFull.equals("false")) {
            return false;
        } else {
            AppLogger.log(context, "quotaCheck():Quota is full");
            return true;
        }
    }

    /**
     * @param context
     * @return preference name combined with the stored username
     */
    private String getPreferenceNameWithUsername(Context context) {

        SharedPreferences myPreference;
        StringBuilder preferenceName = new StringBuilder();

        myPreference = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // An absent username yields "IDrivePref_", and username "u1" yields "IDrivePref_u1".
        String username = myPreference.getString("username", "");

        preferenceName.append("IDrivePref");
        preferenceName.append("_");
        preferenceName.append(username);

        return preferenceName.toString();
    }

    /**
     * @return true if external storage is not mounted
     */
    private boolean sdCardCheck() {
        // If checkExternalMedia throws, or returns null so that equalsIgnoreCase throws, this
        // stays false and the media is treated as usable.
        boolean isERROR = false;
        try {
            String medistate = Utility.checkExternalMedia();
            // The states mounted and mounted read-only clear the error. Any other state, for
            // example "removed", makes this return true and blocks the upload.
            isERROR = (medistate.equalsIgnoreCase(Environment.MEDIA_MOUNTED) || medistate.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY));
            isERROR = !isERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isERROR;
    }

    // Creates an instance of ForegroundInfo which can be used to update the
    // ongoing notification.
    private ForegroundInfo createForegroundInfo() {
        Intent intent = null;
        PendingIntent pIntent = null;

        // The flag keeps these cancellations from repeating if this method runs again on the same
        // instance.
        if (!cancelCompletedNotificationCalled) {
            // cancel 'backup completed' notification if upload service is called
            // after uploading is completed
            IDriveNotificationHelper.getInstance().cancelCompletedNotification(mContext);
            IDriveNotificationHelper.getInstance().cancelSpecialNotification(mContext);
            this.cancelCompletedNotificationCalled = true;
        }
        //reset mobile data notification in shared preference
        SharedPreferences sp = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        // Resets the cellular notification counter to 0 only when it is nonzero, and marks the
        // upload-count notification as shown. apply() writes the edits to disk asynchronously.
        if (sp.getInt("notification_cellular", 0) != 0) {
            spEditor.putInt("notification_cellular", 0);
        }
        if (!UtilityBackupAll.isUploadCountNotificationShown(mContext)) {
            spEditor.putBoolean("uploadCountNotificationShown", true);
        }
        spEditor.apply();

        NotificationCompat.Builder mBuilder = null;
        NotificationManager motificationManager = null;

        int tottalFileCount = getTotalFileCount(1, mContext);
        int uploadedFileCount = getProcessedFileCount(1, mContext);
        NotificationCompat.BigTextStyle bigTextStyle = null;

        motificationManager =
                (NotificationManager) mContext.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence contentText;
        long when = System.currentTimeMillis();
        int upload_progress = 0;
        int progress = 0;

        // Integer percentage, guarded against division by zero. For example, 3 processed of 8
        // pending gives 300/8 = 37, and 8 - 3 = 5 remaining is broadcast. The two counts come from
        // separate queries.
        progress = tottalFileCount > 0 ? (uploadedFileCount * 100) / tottalFileCount : 0;
        upload_progress = tottalFileCount - uploadedFileCount;
        if (upload_progress != 0) {
            /*******Broadcasting Upload Status *********/
            UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(mContext, "Upload In Progress", upload_progress, progress);
        }

        intent = new Intent(mContext, TimeLineViewActivity_new.class);
        // Tapping the notification opens TimeLineViewActivity_new. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses and updates one PendingIntent.
        pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        StringBuilder sBuilder = null;

        long notification_when = 0;

        // When nothing has been processed, the text shows 1 instead of 0, while the bar keeps the
        // progress computed above. The timestamp is `when` in both branches.
        if (uploadedFileCount == 0) {
            notification_when = when;
            uploadedFileCount = 1;
        } else {
            notification_when = when;
        }

        sBuilder = new StringBuilder();
        // The text is the processed count, the files_out_of string and the total, such as 3 +
        // resource text + 8.
        sBuilder.append(uploadedFileCount).append(mContext.getResources().getString(R.string.files_out_of)).append(tottalFileCount);

        contentText = sBuilder.toString();
        when = notification_when;

        // The channel id "435263" matches the one passed to the channel helper below, along with
        // the name "Backup".
        mBuilder =
                new NotificationCompat.Builder(mContext,"435263");
        mBuilder
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), android.R.drawable.stat_sys_upload))
                .setContentText(contentText);

        bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        mBuilder.setStyle(bigTextStyle);

        // setOnlyAlertOnce keeps repeated updates from alerting again, and setOngoing(false)
        // leaves the notification dismissible.
        mBuilder.setContentTitle(mContext.getResources().getString(R.string.upload_in_progress_txt))
                .setWhen(when)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setProgress(100, progress, false)
                .setContentIntent(pIntent);


        Utility.createNotificationsForOreoAndAbove(motificationManager,"435263","Backup");
        // Posts the notification directly under id 3456789. ForegroundInfo gets the same id, so
        // both refer to one notification slot, and each build() call creates its own Notification
        // object.
        motificationManager.notify(3456789, mBuilder.build());

        Notification notification = mBuilder.build();
        return new ForegroundInfo(3456789, notification);

    }
    /**
     * @return count of files already processed
     */
    private int getProcessedFileCount(int type, Context context) {

        int count = 0;
        Cursor cur = null;
        try {
            // The placeholders are bound to "1" and "7", and every row having either status is
            // counted.
            String where = "uploadstatus" + " IN(?,?)";
            String[] statusArray = new String[2];
            statusArray[0] = String.valueOf(1);
            statusArray[1] = String.valueOf(7);
            cur = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
                    where, statusArray, null);
            if (cur != null && cur.getCount() > 0) {
                count = cur.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return count;
    }
    /**
     * @param context
     * @param uploadingCategory
     * @return check whether currently uploading category status is in canceled mode
     */
    private boolean isUploadingCategoryWithStatusCanceled(Context context, int uploadingCategory) {
        boolean canceled = false;
        Cursor cur = null;
        try {

            // The selection is built by concatenating integers. For category 2 it becomes <name
            // column>=2 AND <status column>=3, and any matching row makes the result true.
            String selection = Constants.UPLOAD_CATEGORY_COL_NAME + "=" + String.valueOf(uploadingCategory) + " AND " + Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + "=" + String.valueOf(3);
            cur = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null,
                    selection, null, null);
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                canceled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return canceled;
    }
}

/*
 * Keeps a battery listener alive through JobScheduler while the upload category table has rows.
 * registerJob builds or reuses a job with id 313100000 and schedules it. When the job starts, the
 * service registers a BatteryChangeBroadcastReceiverForMarshmallowAndBelow for power-connected and
 * battery-changed broadcasts, and that receiver reports back through onBatteryChanged. On low
 * battery the current upload category is marked and notifications are shown; otherwise uploads and
 * restores restart when the network, auto-upload and storage-permission conditions hold. The
 * static JOB_INFO is shared by registerJob, scheduleJob and rescheduleJob, so scheduling does
 * nothing until registerJob or isRegistered has set it.
 */
package com.dordero.android.idriveonline.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.IDriveRestoreNotificationHelper;
import com.dordero.android.idriveonline.upload.BatteryChangeBroadcastReceiverForMarshmallowAndBelow;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.util.List;

public class BatteryChangeBroadcastReceiverForNougatAndAbove extends JobService implements BatteryChangeBroadcastReceiverForMarshmallowAndBelow.BatteryReceiverListener {

    private String TAG = BatteryChangeBroadcastReceiverForNougatAndAbove.class.getSimpleName();
    /**
     * Static so every instance, including the one the system creates to run the job, schedules the
     * same JobInfo; null means nothing gets scheduled.
     */
    private static JobInfo JOB_INFO;
    /**
     * Created in onCreate with this service as its listener; registered in onStartJob and
     * unregistered in onStopJob.
     */
    private BatteryChangeBroadcastReceiverForMarshmallowAndBelow batteryChangeBroadcastReceiverForMarshmallowAndBelow;

    IDriveNotificationHelper mNotificationHelper_batteryChange = null;
    IDriveRestoreNotificationHelper iDriveRestoreNotificationHelper = null;

    @Override
    public void onCreate() {
        super.onCreate();
        batteryChangeBroadcastReceiverForMarshmallowAndBelow = new BatteryChangeBroadcastReceiverForMarshmallowAndBelow(this);
        mNotificationHelper_batteryChange = IDriveNotificationHelper.getInstance();
        iDriveRestoreNotificationHelper = IDriveRestoreNotificationHelper.getInstance();
    }

    /**
     * Looks through the pending jobs for id 313100000 and, when one is found, caches that JobInfo
     * in JOB_INFO as a side effect; a null list counts as not registered.
     */
    public boolean isRegistered(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        if (allPendingJobs == null) {
            return false;
        }
        for (int i = 0; i < allPendingJobs.size(); i++) {
            if (allPendingJobs.get(i).getId() == 313100000) {
                JOB_INFO = allPendingJobs.get(i);
                return true;
            }
        }
        return false;
    }
    /**
     * On API 23 and above, a new JobInfo is built only when no job with this id is pending; either
     * way it is then scheduled, and scheduling a JobInfo with an existing id replaces that pending
     * job. Below API 23 JOB_INFO is cleared, so scheduleJob and rescheduleJob do nothing.
     */
    public void registerJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(isRegistered(context))) {
                final JobInfo.Builder builder = new JobInfo.Builder(313100000, new ComponentName(context, BatteryChangeBroadcastReceiverForNougatAndAbove.class.getName()));
                // The job starts no sooner than 10 s after scheduling and must run by 30 s.
                builder.setMinimumLatency(10000);
                builder.setOverrideDeadline(30000);
                JOB_INFO =builder.build();
            }
            scheduleJob(context);
        } else {
            JOB_INFO = null;
        }
    }
    /**
     * scheduleJob and rescheduleJob both schedule the cached JOB_INFO and skip quietly when it is
     * null.
     */
    public void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (JOB_INFO != null) {
            jobScheduler.schedule(JOB_INFO);
        }
    }
    public void rescheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (JOB_INFO != null) {
            jobScheduler.schedule(JOB_INFO);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            // With no rows in the upload category table, the job is finished and queued again. The
            // receiver is then not registered.
            if (!isUploadingModule(this.getApplicationContext())) {
                jobFinished(jobParameters, false);
                scheduleJob(getApplicationContext());
                return false;
            }

            // The receiver is registered on the application context, so it stays active after this
            // call until onStopJob unregisters it.
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            if (batteryChangeBroadcastReceiverForMarshmallowAndBelow != null)
            {
                getApplicationContext().registerReceiver(batteryChangeBroadcastReceiverForMarshmallowAndBelow, batteryFilter);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the system the job is still running, which keeps the receiver
        // registered; an exception during registration is only printed and still returns true.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        try {

            if (batteryChangeBroadcastReceiverForMarshmallowAndBelow != null)
            {
                // If unregistering throws, the catch below prints the error, and both jobFinished
                // and the reschedule are skipped.
                getApplicationContext().unregisterReceiver(batteryChangeBroadcastReceiverForMarshmallowAndBelow);
            }

            jobFinished(params, true);

            // The job is scheduled again only while upload categories remain.
            if (isUploadingModule(this.getApplicationContext())) {
                rescheduleJob(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onBatteryChanged(boolean isLowBattery, Context context) {
        if(isLowBattery){
            if(isUploadingModule(context)){
                // Marks the category returned by getCurrentlyUploadingCategory with the
                // low-battery status before the notification is shown.
                Utility.updateStausForLowBattery(context, Utility.getCurrentlyUploadingCategory(context));
                Utility.showNotificationForLowBattery(context.getApplicationContext());
            }
            if(isRestoreInProgress(context.getApplicationContext())){
                if(iDriveRestoreNotificationHelper != null){
                    iDriveRestoreNotificationHelper.createSpecialNotification(context.getApplicationContext().getResources().getString(R.string.low_battery_charge_to_continue), context.getApplicationContext());
                }
            }
        }else{
            SharedPreferences sharedPreferences = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Clears the low-battery-notification flag in the per-user preference file as soon as
            // the battery is no longer low.
            editor.putBoolean("lowBatteryNotificationIsVisisble", false);
            editor.apply();
            if(isUploadingModule(context.getApplicationContext())) {
                //check if there are un processed cases.
                //verify wifi or data_usage and proceed
                if (Utility.isOnline(context)
                        && Utility.isAutoUploadEnabled(context)
                        && (Utility.isCurrentlyUsingWifi(context.getApplicationContext()) || Utility.shouldUploadInDataPlan(context.getApplicationContext()))
                        && Utility.storagePermissionEnabled(context)) {
                 checkForUploadNotStartedCase(context.getApplicationContext());

                }
            }
            // The restore branch checks the network type and storage permission but not
            // Utility.isOnline or auto upload, unlike the upload branch.
            if(isRestoreInProgress(context.getApplicationContext())){
                if((Utility.isCurrentlyUsingWifi(context.getApplicationContext()) || Utility.shouldUploadInDataPlan(context.getApplicationContext())) && Utility.storagePermissionEnabled(context)){
                    UtilityWorkManager.startRestoreWorkManager(context.getApplicationContext());
                }
            }
        }

    }
    /**
     * True when the upload category table has at least one row; the sort order does not affect the
     * count, and a query error is logged and gives false.
     */
    private boolean isUploadingModule(Context context) {
        boolean status = false;
        Cursor cursor = null;
        try {
            String sortOrderForUploadCategoryTable = Constants.UPLOAD_CATEGORY_COL_NAME + "," + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, sortOrderForUploadCategoryTable);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                status  = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            AppLogger.log(context, TAG + " Exception in isUploadingModule() " + Utility.getStackTrace(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return status;
    }

    /**
     * On a new thread, categories left unprocessed by low battery are resumed through
     * UploadCategoriesHandler; if there are none, the upload service starts only when
     * getCurrentlyUploadingCategory returns 1 and auto upload is enabled.
     */
    private void checkForUploadNotStartedCase(final Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(Utility.checkUnProcessedCategoriesLowBattery(context)){
                    UploadCategoriesHandler uploadCategoriesHandler = new UploadCategoriesHandler(context);
                    uploadCategoriesHandler.uploadUnprocessedCategoriesWhenLowBattery();
                }else{
                    int currentlyUploadingCategory = Utility.getCurrentlyUploadingCategory(context);
                    if(currentlyUploadingCategory== 1 && Utility.isAutoUploadEnabled(context)){
                        UtilityWorkManager.startUploadServiceFromReceivers(context);
                    }

                }
            }
        });
        thread.start();
    }
    /**
     * True when the sync upload table has a row whose uploadstatus is '0' or 'started'; errors
     * give false.
     */
    private boolean isUploadingFromSync(Context context) {
        boolean status = false;
        Cursor cursor = null;
        try {
            String selection = "uploadstatus = " + DatabaseUtils.sqlEscapeString("0") + " OR " +
                    "uploadstatus = " + DatabaseUtils.sqlEscapeString("started");
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return status;
    }


    /**
     * A restore counts as in progress when any download row has status new, started or
     * fileinqueue; the values are escaped into the selection string rather than passed as
     * arguments, and errors give false.
     */
    private boolean isRestoreInProgress(Context context) {
        boolean status = false;
        Cursor cursor = null;
        try {
            String selectionString = "downloadfilestatus = " + DatabaseUtils.sqlEscapeString("new")
                    + " OR " +
                    "downloadfilestatus = " + DatabaseUtils.sqlEscapeString("started")
                    + " OR " +
                    "downloadfilestatus = " + DatabaseUtils.sqlEscapeString("fileinqueue");
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null, selectionString, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = true;
            } else {
                status = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return status;
    }
    /**
     * Same pattern for the offline table, matching status new or started.
     */
    private boolean isOfflineDownloadInProgress(Context context) {
        boolean status = false;
        Cursor cursor = null;
        try {
            String selectionString = "status = " + DatabaseUtils.sqlEscapeString("new")
                    + " OR " +
                    "status = " + DatabaseUtils.sqlEscapeString("started");
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null, selectionString, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = true;
            } else {
                status = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return status;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the service is started through startService and then killed, the
        // system does not recreate it for that start.
        return START_NOT_STICKY;
    }
}

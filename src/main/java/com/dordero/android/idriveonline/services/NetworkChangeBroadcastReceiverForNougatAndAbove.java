/*
 * Keeps a connectivity listener running through JobScheduler and resumes or pauses upload and
 * restore work as the network changes. registerJob builds a job with a fixed ID that needs any
 * network, and when the system starts it, onStartJob registers the connectivity receiver made in
 * onCreate, which holds this service as its listener. onNetworkConnectionChanged weighs Wi-Fi
 * against the stored data-plan preference, battery level and the auto-upload setting, then
 * restarts work or shows no-network notifications. onStopJob unregisters the receiver and
 * schedules the job again while content-provider queries find pending uploads, restores or offline
 * downloads. The JobInfo sits in a static field filled by isRegistered or registerJob, so
 * scheduleJob and rescheduleJob do nothing until one of those has run.
 */
package com.dordero.android.idriveonline.services;

import android.app.Activity;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.IDriveRestoreNotificationHelper;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.upload.NetworkChangeBroadcastReceiverForMarshmallowAndBelow;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.util.List;

public class NetworkChangeBroadcastReceiverForNougatAndAbove extends JobService implements NetworkChangeBroadcastReceiverForMarshmallowAndBelow.ConnectivityReceiverListener {
    /**
     * Built in onCreate with this service as its listener; registered in onStartJob and
     * unregistered in onStopJob, so it only listens while the job runs.
     */
    private  NetworkChangeBroadcastReceiverForMarshmallowAndBelow mConnectivityReceiver;
    /**
     * Static, so a JobInfo found or built through one instance is used by scheduleJob and
     * rescheduleJob on any other; null until set, and cleared below API 23.
     */
    private static  JobInfo JOB_INFO;
    private String TAG = NetworkChangeBroadcastReceiverForNougatAndAbove.class.getSimpleName();
    private IDriveRestoreNotificationHelper iDriveRestoreNotificationHelper = null;


    @Override
    public void onCreate() {
        super.onCreate();
        mConnectivityReceiver = new NetworkChangeBroadcastReceiverForMarshmallowAndBelow(
                NetworkChangeBroadcastReceiverForNougatAndAbove.this);
        iDriveRestoreNotificationHelper = IDriveRestoreNotificationHelper.getInstance();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it when it
        // was started as a plain service.
        return START_NOT_STICKY;
    }
    /**
     * Returns true when a pending job carries the same ID that registerJob uses, and caches that
     * JobInfo in JOB_INFO as a side effect so later scheduling reuses it.
     */
    public boolean isRegistered(Context ctx) {
        JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if (jobInfos == null) {
            return false;
        }
        for (int j = 0; j < jobInfos.size(); j++) {
            if (jobInfos.get(j).getId() == 2121000) {
                JOB_INFO = jobInfos.get(j);
                return true;
            }
        }
        return false;
    }
    public void registerJob(Context context)
    {
        // Below API 23 nothing is scheduled and JOB_INFO is cleared, so later schedule calls do
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            JOB_INFO = null;
            return;
        }
        // Stops a second build of the same job ID; isRegistered has already refreshed JOB_INFO at
        // this point.
        if(isRegistered(context))
            return;

        JobInfo.Builder builder = new JobInfo.Builder(2121000, new ComponentName(context, NetworkChangeBroadcastReceiverForNougatAndAbove.class.getName()));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // condition that schedules the job

        // The job runs no sooner than 1 s after scheduling, and the 3 s override deadline makes it
        // run by then even if the network constraint is not yet met.
        builder.setMinimumLatency(1000l);
        builder.setOverrideDeadline(3000l);

        JOB_INFO = builder.build();

        scheduleJob(context);
    }

    /**
     * Scheduling under an ID that is already pending replaces that job rather than adding another.
     */
    public void scheduleJob(Context ctx) {
        JobScheduler scheduler = (JobScheduler) ctx.getSystemService(JOB_SCHEDULER_SERVICE);
        if(JOB_INFO != null)
            scheduler.schedule(JOB_INFO);
    }

    public void rescheduleJob(Context ctx) {
        JobScheduler scheduler = (JobScheduler) ctx.getSystemService(JOB_SCHEDULER_SERVICE);
        if (JOB_INFO != null)
            scheduler.schedule(JOB_INFO);
    }

    /**
     * Returning true tells JobScheduler the job is still running, which keeps the service and its
     * receiver alive until onStopJob.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            if (mConnectivityReceiver != null)
                getApplicationContext().registerReceiver(mConnectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        try {
            if (mConnectivityReceiver != null)
                getApplicationContext().unregisterReceiver(mConnectivityReceiver);
            // Passing true asks the system to reschedule with backoff; the check below also
            // schedules JOB_INFO directly when work is pending.
            jobFinished(params, true);

            // Pending work means any upload-category row, a restore in progress, any
            // selective-upload row, sync rows in state 0 or started, or offline downloads that are
            // new, started or failed.
            if (isUploadingModule(getApplicationContext()) || Utility.isRestoreInProgress(getApplicationContext())
                    || isUploadingFromGallery(getApplicationContext())
                    || isUploadingFromSync(getApplicationContext())
                    || isOfflineDownloadInProgress(getApplicationContext())) {
                rescheduleJob(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true from onStopJob also asks the system to reschedule the job.
        return true;
    }

    /**
     * On connect, uploads restart only when auto upload is on, the network is Wi-Fi or the
     * preference allows data, and the battery is not low; restore follows the same network and
     * battery rules.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, Context mcontext) {


        if(isConnected){
            //Internet Connected
            IDriveNotificationHelper.getInstance().
                    cancelNoNetworkNotification(mcontext.getApplicationContext());
            /*CANCEL ANY "NO INTERNET CONNECTION" NOTIFICATION COMING FROM UPLOAD CASE */
            if (isUploadingModule(mcontext)
                    && Utility.isAutoUploadEnabled(mcontext)) {
                /*RESTART UPLOAD ONLY IF AUTO UPLOAD IS ENABLED*/
                if (isCurrentlyUsingWifi(getApplicationContext())
                        || shouldUploadInDataPlan(getApplicationContext())) {
                    //Add only if not low battery
                    if (!Utility.isBatteryLow(mcontext.getApplicationContext())) {
                        IDriveNotificationHelper.getInstance().
                                cancelNoNetworkNotification(mcontext.getApplicationContext());
                        /* IF ANY MODULE UPLOAD NOT STARTED SO FAR, FORCE START THE SERVICE ONCE*/
                        checkForUploadNotStartedCase();
                    }
                } else {
                    // Reached when the network is not Wi-Fi and the UploadMethod preference lacks
                    // "data": the current upload category is marked as waiting for internet and
                    // the user is prompted about cellular data.
                    Utility.updateStausForNoInternet(mcontext,
                            Utility.getCurrentlyUploadingCategory(mcontext));
                    //show notification asking for set up
                    Utility.showNotificationForCellularData(mcontext);
                }
            }
            /*CHECK FOR RESTORE CASE*/
            if(Utility.isRestoreInProgress(mcontext.getApplicationContext())) {
                /*CHECK WITH USER'S RESTORE PREFERENCE*/
                //check for wifi connection before restoring
                if(isCurrentlyUsingWifi(mcontext.getApplicationContext())
                        || shouldUploadInDataPlan(mcontext.getApplicationContext())){
                    //Add only if not low battery
                    if (!Utility.isBatteryLow(mcontext.getApplicationContext())) {
                        //resume restore
                        UtilityWorkManager.clearNotificationFlagRestore(mcontext.getApplicationContext());
                        // The restore notification flag is cleared first, then the download work
                        // is started again.
                        UtilityWorkManager.startDownloadServiceOnSuccess(mcontext.getApplicationContext());
                    }
                    /*CANCEL NO INTERNET FLAG IF ANY*/
                    if (iDriveRestoreNotificationHelper != null)
                        iDriveRestoreNotificationHelper.cancelSpecialNotification(mcontext.getApplicationContext());
                }else{
                    //show notification asking for download in cellular over set up
                    Utility.updateFileStatusInDownloadInfo(mcontext, "new","fileinqueue");
                    // Restore stays paused on cellular without permission, so the user is prompted
                    // to allow data.
                    Utility.showNotificationForCellularDataWhileRestore(mcontext.getApplicationContext());
                }
            }
        }
        else{//when internet is disconnected
            // On disconnect, the upload status is updated and the restore state checked, but a
            // notification is shown only when Utility.isInternetAvailable also reports false.
            if (isUploadingModule(mcontext)
                    && Utility.isAutoUploadEnabled(mcontext)) {
                Utility.updateStausForNoInternet(mcontext,Utility.getCurrentlyUploadingCategory(mcontext));
                AppLogger.log(mcontext.getApplicationContext(), TAG+" showNotificationForNoWifiConnection() shown");
                if(!Utility.isInternetAvailable(mcontext))
                    Utility.showNotificationForNoWifiConnection(mcontext.getApplicationContext());
            }
            if(Utility.isRestoreInProgress(mcontext.getApplicationContext())){
                if(iDriveRestoreNotificationHelper != null && !Utility.isInternetAvailable(mcontext)){
                    //No Network
                    iDriveRestoreNotificationHelper.createSpecialNotification(mcontext.getApplicationContext().getResources().getString(R.string.internet_connection_not_available),mcontext.getApplicationContext());
                }
            }

        }

    }

    /**
     * Any row in the upload-category table counts as an upload in progress; the sort order does
     * not change the count. A failed query is logged and read as false.
     */
    private boolean isUploadingModule(Context context){
        Cursor cursor = null;
        boolean isUploadInProgress = false;
        try {
            final String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME
                    + ","
                    + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;

            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, sortOrder);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isUploadInProgress = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        return isUploadInProgress;

    }
    private boolean isUploadingFromGallery(Context context){
        Cursor cursor = null;
        boolean isUploadInProgress = false;
        try {
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isUploadInProgress = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        return isUploadInProgress;
    }
    private boolean isUploadingFromSync(Context context){
        Cursor cursor = null;
        boolean isUploadInProgress = false;
        try {

            // sqlEscapeString quotes each literal, giving uploadstatus = '0' OR uploadstatus =
            // 'started'.
            String sync_selection = "uploadstatus" + " = " + DatabaseUtils.sqlEscapeString("0") + " OR " +
                    "uploadstatus" + " = " + DatabaseUtils.sqlEscapeString("started");
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, sync_selection, null, null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isUploadInProgress = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        return isUploadInProgress;
    }

    private boolean isOfflineDownloadInProgress(Context context){
        Cursor cursor = null;
        boolean isDownloadInProgress = false;
        try {

            // Failed downloads count as in progress too, so the job keeps rescheduling while any
            // new, started or failed offline row remains.
            String offline_selection = "status" + " = " + DatabaseUtils.sqlEscapeString("new") + " OR " +
                    "status" + " = " + DatabaseUtils.sqlEscapeString("started") + " OR "+ "status" + " = " + DatabaseUtils.sqlEscapeString("failed");
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null, offline_selection, null, null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isDownloadInProgress = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        return isDownloadInProgress;

    }

    /*START UPLOAD ON A BACKGROUND THREAD IF AUTO UPLOAD IS ENABLED*/
    private void checkForUploadNotStartedCase() {

        // The auto-upload setting is checked again on this thread before starting the upload work,
        // because it may have changed since the caller's check.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                /*CHECK IF UPLOAD WAS REALLY ENABLED FROM SETTINGS & TRY TO RESTART*/
                if (Utility.isAutoUploadEnabled(getApplicationContext())) {
                    UtilityWorkManager.startUploadServiceFromReceivers(getApplicationContext());
                }

            }
        });
        mThread.start();
    }


    /**
     * When there is no active network, getNetworkType returns null and this yields false.
     */
    private boolean isCurrentlyUsingWifi(Context context) {
        //check WiFi connectivity
        Integer currConnectivityType = getNetworkType(context);
        return (currConnectivityType != null) ? currConnectivityType
                .equals(ConnectivityManager.TYPE_WIFI) : false;
    }

    /**
     * Returns the ConnectivityManager type of the active network, boxed so that null can mean no
     * active network.
     */
    private Integer getNetworkType(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.getType();
        }
        return null;
    }

    /**
     * The preferences file is named per user; the test is a substring match, so "wifi+data" gives
     * true while "wifi" or a missing value (default "") gives false.
     */
    private boolean shouldUploadInDataPlan(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                Utility.getPreferenceNameWithUsername(context),
                Activity.MODE_PRIVATE);
        String uploadMethod = settings.getString(
                "UploadMethod", "");
        if (uploadMethod.contains("data"))
            return true;
        else
            return false;
    }

    /**
     * Hands off to Utility.sendbroadcastForUpdate with the given context.
     */
    private void sendBroadcastToBackupAll(Context context) {
        Utility.sendbroadcastForUpdate(context);
    }
}

/*
 * Schedules one WorkManager job per file for uploads and downloads, driven by rows in the app's
 * local transfer tables. It also holds helpers for the uploaded-images table, for starting a
 * server restore, for a background device-list refresh and for TLS checks. Each upload or download
 * entry point checks device conditions, pulls the next row maps through Utility, packs their paths
 * into Data and enqueues a FileuploadWorkManager or FilesDownloadWorkManager request. Each request
 * is unique work named after the file's source path. The private WorkManager probes block on
 * getWorkInfosForUniqueWork, and their result decides between REPLACE and KEEP, or skips a file
 * whose job is running. A restore runs initiateRestoreApi, then InitRestoreServerTask, then
 * getRestoreProgress, whose callbacks feed startRestoreWorkManager.
 */
package com.dordero.android.workmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.http.X509TrustManagerExtensions;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.Task.InitRestoreServerTask;
import com.dordero.android.idriveonline.Task.RestoreProgressServerTask;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.DownloadInfoDB;
import com.dordero.android.idriveonline.interfaces.InitRestoreTaskCallback;
import com.dordero.android.idriveonline.interfaces.RestoreProgressTaskCallback;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.GetEVSDeviceListClass;
import com.dordero.android.idriveonline.util.RestoreServerProcessInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every member is static and takes the Context it needs. The only state kept between statements is
 * the two flags below.
 */
public class UtilityWorkManager {

    /**
     * Holds the result of the latest isWorkScheduled probe. Each method writes it just before the
     * branch that reads it, so it means nothing between calls, and every thread entering these
     * methods shares it.
     */
    private static boolean isWorkScheduled;

    /**
     * Holds the result of the latest isWorkScheduledRunning or isDownloadWorkScheduledRunning
     * probe, used the same way as the flag above.
     */
    private static boolean isWorkScheduledRunning;

    /**
     * Queues up to six pending uploads, but only when every gate in the condition holds:
     * quotaCheck false, isBatteryLow false, storage permission enabled, isOnline true, sdCardCheck
     * false, isAutoUploadEnabled true and getVerifyFilesAPICallStatus true. Any exception,
     * including one thrown by a gate, is printed and dropped, so the caller never sees a failure.
     */
    public static void startUploadService(Context context) {
        try {
            if (!Utility.quotaCheck(context) && !Utility.isBatteryLow(context) && Utility.storagePermissionEnabled(context) && Utility.isOnline(context) && !Utility.sdCardCheck() && Utility.isAutoUploadEnabled(context) && UtilityBackupAll.getVerifyFilesAPICallStatus(context)) {
                // filepath and destpath are the only fields read from each row map, and both go to
                // the worker unchanged.
                HashMap<String, String> hmap = Utility.getNextUploadFilePathDetails(context);
                // When no row is ready, updateTrasferringFilesStatusToReadyToUpload runs and the
                // query is repeated once, so rows left in a transferring state can be picked up
                // again.
                if (hmap == null){
                    Utility.updateTrasferringFilesStatusToReadyToUpload(context);
                    hmap = Utility.getNextUploadFilePathDetails(context);
                }
                int count = 0;
                // count runs from 0 to 5, so one call issues at most six requests. hmap is fetched
                // again at the end of each pass, and the cap still ends the loop if the query
                // keeps returning the same row.
                while (hmap != null && count < 6) {
                    String sourceFilePath = hmap.get("filepath");
                    String destFilePath = hmap.get("destpath");

                    // The request carries only these two strings, stored under the same keys as
                    // the row map.
                    Data data = new Data.Builder()
                            .putString("filepath", sourceFilePath)
                            .putString("destpath", destFilePath)
                            .build();

                    final Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    // A last state of ENQUEUED or FAILED means an older request for this file
                    // exists. REPLACE drops any unfinished request of that name and enqueues this
                    // one, so a file whose job failed is tried again.
                    isWorkScheduled = isWorkScheduled(context, sourceFilePath);
                    if (isWorkScheduled){
                        OneTimeWorkRequest uploadWorkRequest =
                                new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                        .setInputData(data)
                                        .addTag("uploadServiceWorkManagerTag")
                                        .build();

                        WorkManager
                                .getInstance(context.getApplicationContext())
                                .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                                .enqueue();
                    }else {
                        // Otherwise the row's status is set to 4 first. KEEP then enqueues only if
                        // no unfinished work of that name exists, so a running upload of the same
                        // file is left alone.
                        Utility.changeUploadStatus(context, sourceFilePath, String.valueOf(4), destFilePath);
                        OneTimeWorkRequest uploadWorkRequest =
                                new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                        .setInputData(data)
                                        .addTag("uploadServiceWorkManagerTag")
                                        .build();

                        WorkManager
                                .getInstance(context.getApplicationContext())
                                .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.KEEP, uploadWorkRequest)
                                .enqueue();
                    }

                    count++;
                    hmap = Utility.getNextUploadFilePathDetails(context);
                }
                // hmap is null here only when the queue emptied within the six passes. Stopping on
                // the cap leaves it non-null, which skips both the completion broadcast and the
                // category cleanup.
                if (hmap == null) {
                    UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(context, "Upload completed", 0, 0);
                    Utility.deleteUploadedCategoryAndModule(context);
                }
            }

        }catch (Exception e){
            // A failure ends the batch quietly, and any requests already enqueued stay scheduled.
            e.printStackTrace();
        }
    }

    /**
     * Works like startUploadService without the verify-files gate. It drains up to seven pending
     * rows, then gives one failed row, one in-queue row and one uploading row a chance to be
     * queued again.
     */
    public static void startUploadServiceOnSuccess(Context context) {

        try {

            if (!Utility.quotaCheck(context) && !Utility.isBatteryLow(context) && Utility.storagePermissionEnabled(context) && Utility.isOnline(context) && !Utility.sdCardCheck() && Utility.isAutoUploadEnabled(context)) {
                HashMap<String, String> hmap = Utility.getNextUploadFilePathDetails(context);
                int count = 0;
                // count <= 6 allows passes 0 through 6, seven in all, one more than
                // startUploadService allows.
                while (hmap != null && count <= 6) {
                    String sourceFilePath = hmap.get("filepath");
                    String destFilePath = hmap.get("destpath");


                    // Each pending row is set to status 4 before its request is enqueued with
                    // REPLACE, whatever WorkManager already holds for that name.
                    Utility.changeUploadStatus(context, sourceFilePath, String.valueOf(4), destFilePath);
                    Data data = new Data.Builder()
                            .putString("filepath", sourceFilePath)
                            .putString("destpath", destFilePath)
                            .build();

                    final Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    OneTimeWorkRequest uploadWorkRequest =
                            new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                    .setInputData(data)
                                    .addTag("uploadServiceWorkManagerTag")
                                    .build();
                    // A row without a filepath still has its status changed above, but it is not
                    // enqueued.
                    if (sourceFilePath != null) {
                        WorkManager
                                .getInstance(context.getApplicationContext())
                                .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                                .enqueue();
                    }
                    count++;
                    hmap = Utility.getNextUploadFilePathDetails(context);
                }

                // At most one failed row is retried per call, and only when its last WorkManager
                // state is ENQUEUED or FAILED. A row with no recorded work, or whose work ended in
                // another state, is left for a later call.
                HashMap<String, String> hmapUploadedFailed = Utility.getNextUploadFilePathDetailsForUploadFailed(context);

                // This step and the two after it run even when the loop above reached its cap, so
                // one call can issue up to ten requests: seven, plus one, one and one.
                if (hmapUploadedFailed != null) {
                    String sourceFilePath = hmapUploadedFailed.get("filepath");
                    String destFilePath = hmapUploadedFailed.get("destpath");

                    Data data = new Data.Builder()
                            .putString("filepath", sourceFilePath)
                            .putString("destpath", destFilePath)
                            .build();

                    final Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    isWorkScheduled = isWorkScheduled(context, sourceFilePath);
                    if (isWorkScheduled){
                        // Here status 4 is set only after the probe reports an older request, and
                        // REPLACE then takes that request's place.
                        Utility.changeUploadStatus(context, sourceFilePath, String.valueOf(4), destFilePath);
                        OneTimeWorkRequest uploadWorkRequest =
                                new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                        .setInputData(data)
                                        .addTag("uploadServiceWorkManagerTag")
                                        .build();

                        if (sourceFilePath!=null) {
                            WorkManager
                                    .getInstance(context.getApplicationContext())
                                    .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                                    .enqueue();
                        }
                    }
                }
                // One in-queue row gets the same ENQUEUED-or-FAILED check, but its status is not
                // changed before the REPLACE.
                HashMap<String, String> hmapUploadInQueue = Utility.getNextUploadFilePathDetailsForUploadInQueue(context);

                if (hmapUploadInQueue != null) {
                    String sourceFilePath = hmapUploadInQueue.get("filepath");
                    String destFilePath = hmapUploadInQueue.get("destpath");

                    Data data = new Data.Builder()
                            .putString("filepath", sourceFilePath)
                            .putString("destpath", destFilePath)
                            .build();

                    final Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    isWorkScheduled = isWorkScheduled(context, sourceFilePath);
                    if (isWorkScheduled) {

                        OneTimeWorkRequest uploadWorkRequest =
                                new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                        .setInputData(data)
                                        .addTag("uploadServiceWorkManagerTag")
                                        .build();
                        WorkManager
                                .getInstance(context.getApplicationContext())
                                .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                                .enqueue();
                    }
                }

                // For a row marked as uploading, the probe cancels any FAILED unique work of that
                // name and resets the row's status to 0. A new request is enqueued unless the last
                // state is RUNNING.
                HashMap<String, String> hmapTransferring = Utility.getNextUploadFilePathDetailsForFilesUploading(context);

                if (hmapTransferring != null) {
                    String sourceFilePath = hmapTransferring.get("filepath");
                    String destFilePath = hmapTransferring.get("destpath");

                    Data data = new Data.Builder()
                            .putString("filepath", sourceFilePath)
                            .putString("destpath", destFilePath)
                            .build();

                    final Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    isWorkScheduledRunning = isWorkScheduledRunning(context, sourceFilePath,destFilePath);
                    // A transfer whose job is not running is started again with REPLACE, whether
                    // its work failed, was cancelled or was never recorded.
                    if (!isWorkScheduledRunning) {
                        OneTimeWorkRequest uploadWorkRequest =
                                new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                        .setInputData(data)
                                        .addTag("uploadServiceWorkManagerTag")
                                        .build();
                        WorkManager
                                .getInstance(context.getApplicationContext())
                                .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                                .enqueue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver entry point with the same gates as startUploadServiceOnSuccess but no try/catch, so
     * an exception from a gate, a query or WorkManager reaches the caller. Each call queues at
     * most three files, in this order: one in-queue row, one uploading row and the next pending
     * row.
     */
    public static void startUploadServiceFromReceivers(Context context) {
        if (!Utility.quotaCheck(context) && !Utility.isBatteryLow(context) && Utility.storagePermissionEnabled(context) && Utility.isOnline(context) && !Utility.sdCardCheck() && Utility.isAutoUploadEnabled(context)) {

            HashMap<String, String> hmapUploadInQueue = Utility.getNextUploadFilePathDetailsForUploadInQueue(context);

            if (hmapUploadInQueue != null) {
                String sourceFilePath = hmapUploadInQueue.get("filepath");
                String destFilePath = hmapUploadInQueue.get("destpath");

                Data data = new Data.Builder()
                        .putString("filepath", sourceFilePath)
                        .putString("destpath", destFilePath)
                        .build();

                final Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The row is queued again with REPLACE only when its last state is ENQUEUED or
                // FAILED. There is no KEEP fallback here, so an in-queue row with no recorded work
                // gets no request from this step.
                isWorkScheduled = isWorkScheduled(context, sourceFilePath);
                if (isWorkScheduled) {
                    OneTimeWorkRequest uploadWorkRequest =
                            new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                    .setInputData(data)
                                    .addTag("uploadServiceWorkManagerTag")
                                    .build();
                    WorkManager
                            .getInstance(context.getApplicationContext())
                            .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                            .enqueue();

                }
            }

            HashMap<String, String> hmapTransferring = Utility.getNextUploadFilePathDetailsForFilesUploading(context);

            if (hmapTransferring != null) {
                String sourceFilePath = hmapTransferring.get("filepath");
                String destFilePath = hmapTransferring.get("destpath");

                Data data = new Data.Builder()
                        .putString("filepath", sourceFilePath)
                        .putString("destpath", destFilePath)
                        .build();

                final Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The uploading row gets the RUNNING probe, with its FAILED cleanup and status
                // reset to 0, exactly as in startUploadServiceOnSuccess.
                isWorkScheduledRunning = isWorkScheduledRunning(context, sourceFilePath,destFilePath);
                if (!isWorkScheduledRunning) {
                    OneTimeWorkRequest uploadWorkRequest =
                            new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                    .setInputData(data)
                                    .addTag("uploadServiceWorkManagerTag")
                                    .build();
                    WorkManager
                            .getInstance(context.getApplicationContext())
                            .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                            .enqueue();
                }
            }

            // The next pending row is enqueued unless its job is RUNNING. The probe's FAILED
            // cleanup applies here too, and no status 4 is set first.
            HashMap<String, String> hmap = Utility.getNextUploadFilePathDetails(context);
            if (hmap != null) {
                String sourceFilePath = hmap.get("filepath");
                String destFilePath = hmap.get("destpath");

                Data data = new Data.Builder()
                        .putString("filepath", sourceFilePath)
                        .putString("destpath", destFilePath)
                        .build();

                final Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                isWorkScheduledRunning = isWorkScheduledRunning(context, sourceFilePath,destFilePath);
                if (!isWorkScheduledRunning){

                    OneTimeWorkRequest uploadWorkRequest =
                            new OneTimeWorkRequest.Builder(FileuploadWorkManager.class)
                                    .setInputData(data)
                                    .addTag("uploadServiceWorkManagerTag")
                                    .build();
                    WorkManager
                            .getInstance(context.getApplicationContext())
                            .beginUniqueWork(sourceFilePath, ExistingWorkPolicy.REPLACE, uploadWorkRequest)
                            .enqueue();
                }
            }
        }
    }

    /**
     * Reads every WorkInfo for the unique name and blocks the calling thread until WorkManager
     * answers. The loop overwrites running for each entry, so only the last entry's state counts:
     * ENQUEUED or FAILED gives true. An empty list, an interrupt or a failed lookup gives false.
     */
    private static boolean isWorkScheduled(Context context, String tag) {
        WorkManager instance = WorkManager.getInstance(context.getApplicationContext());
        ListenableFuture<List<WorkInfo>> uploadStatuses = instance.getWorkInfosForUniqueWork(tag);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = uploadStatuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.FAILED;
            }
            return running;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
    private static boolean isRestoreWorkScheduled(Context context, String tag) {
        WorkManager instance = WorkManager.getInstance(context.getApplicationContext());
        ListenableFuture<List<WorkInfo>> uploadStatuses = instance.getWorkInfosForUniqueWork(tag);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = uploadStatuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.BLOCKED;
            }
            return workInfoList.size() > 0;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same blocking lookup and returns true only if the last entry is RUNNING. Each
     * FAILED entry cancels the whole unique work and sets the upload row for tag and destPath to
     * status 0. With entries FAILED then RUNNING, the name is cancelled and the status reset, yet
     * the method still returns true.
     */
    private static boolean isWorkScheduledRunning(Context context, String tag, String destPath) {
        WorkManager instance = WorkManager.getInstance(context.getApplicationContext());
        ListenableFuture<List<WorkInfo>> uploadStatuses = instance.getWorkInfosForUniqueWork(tag);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = uploadStatuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.RUNNING;
                if (state == WorkInfo.State.FAILED){
                    instance.cancelUniqueWork(tag);
                    Utility.changeUploadStatus(context, tag, String.valueOf(0), destPath);
                }
            }
            return running;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Download counterpart of isWorkScheduledRunning. It applies the same RUNNING test on the last
     * entry and the same cancel on FAILED, but touches no database row and never reads destPath.
     */
    private static boolean isDownloadWorkScheduledRunning(Context context, String tag, String destPath) {
        WorkManager instance = WorkManager.getInstance(context.getApplicationContext());
        ListenableFuture<List<WorkInfo>> uploadStatuses = instance.getWorkInfosForUniqueWork(tag);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = uploadStatuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = state == WorkInfo.State.RUNNING;
                if (state == WorkInfo.State.FAILED){
                    instance.cancelUniqueWork(tag);
                }
            }
            return running;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the last entry for the unique name is CANCELLED. No entries, or a
     * failed lookup, give false, and the call blocks like the other probes.
     */
    public static boolean isWorkCancelled(Context context, String tag) {
        WorkManager instance = WorkManager.getInstance(context.getApplicationContext());
        ListenableFuture<List<WorkInfo>> uploadStatuses = instance.getWorkInfosForUniqueWork(tag);
        try {
            boolean isCancelled = false;
            List<WorkInfo> workInfoList = uploadStatuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                isCancelled = state == WorkInfo.State.CANCELLED;
            }
            return isCancelled;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Starts a server restore with no callback. It requires isBatteryLow false, storage permission
     * and network, and when a gate fails nothing happens and nothing is reported.
     */
    public static void startDownloadService(Context context) {
        if (!Utility.isBatteryLow(context) && Utility.storagePermissionEnabled(context) && Utility.isOnline(context)) {
            initiateRestoreApi(context,null);
        }
    }

    /**
     * Starts a restore and reports failures. The gates are checked in order, battery, network,
     * then storage permission, and only the first failing one reaches callback.onError as a
     * localized message. A null callback is allowed on every path.
     */
    public static void startDownloadService(Context context, RestoreServerProcessInterface callback) {
        if (!Utility.isBatteryLow(context)) {
            if (Utility.isOnline(context)) {
                if (Utility.storagePermissionEnabled(context)) {
                    initiateRestoreApi(context,callback);
                } else {
                    if (callback != null)
                        callback.onError(context.getString(R.string.enable_storage_permission_notification));
                }
            } else {
                if (callback != null)
                    callback.onError(context.getString(R.string.internet_connection_not_available));
            }
        } else {
            if (callback != null)
                callback.onError(context.getString(R.string.battery_low_msg));
        }
    }

    /**
     * Enqueues up to four "new" download rows as FilesDownloadWorkManager jobs, each unique work
     * named by its downloadsrcfilepath. Any exception is logged through AppLogger with its stack
     * trace instead of being thrown.
     */
    public static void startRestoreWorkManager(Context context) {

        try {
            // An empty map means no "new" row. A null result throws on size() and ends in the
            // catch below.
            HashMap<String,String> nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
            AppLogger.log(context,"Inside insertDataToDownloadTableForList() -> nextFilePathDetails size is -> "+nextFilePathDetails.size());
            if(nextFilePathDetails.size() == 0){
                // Updates the download-info statuses with "fileinqueue" and "new", then repeats
                // the query once. If the result is still empty, the loop below does not run.
                Utility.updateFileStatusInDownloadInfo(context,"fileinqueue","new");
                nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
            }

            int count = 0;
            // count is raised before each enqueue, so at most four passes run, and a null or empty
            // map also stops the loop.
            while (nextFilePathDetails != null && count < 4 && nextFilePathDetails.size() > 0) {

                // Cleared on every pass, right before that pass's job is queued.
                FilesDownloadWorkManager.setCancelAllFlag(false);

                String filePath = nextFilePathDetails.get("filename");
                String srcPath = nextFilePathDetails.get("downloadsrcfilepath");
                String isFromSync = nextFilePathDetails.get("downloadisfromsync");
                String destPath = nextFilePathDetails.get("downloaddestfilepath");
                String deviceIdByServer = nextFilePathDetails.get("device_id_byserver");
                String isFromShare = nextFilePathDetails.get("downloadisfromshare");

                count++;
                // All six row fields go to the worker under the row's own key names.
                Data data = new Data.Builder()
                        .putString("filename", filePath)
                        .putString("downloadsrcfilepath", srcPath)
                        .putString("downloadisfromsync", isFromSync)
                        .putString("downloaddestfilepath", destPath)
                        .putString("device_id_byserver", deviceIdByServer)
                        .putString("downloadisfromshare", isFromShare)
                        .build();

                final Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                // The row is marked before the WorkManager check below, so its status changes even
                // when KEEP leaves an existing job in place.
                Utility.updateStatusDownloadInfo(srcPath, "fileinqueue", context, isFromSync);
                OneTimeWorkRequest downloadWorkRequest =
                        new OneTimeWorkRequest.Builder(FilesDownloadWorkManager.class)
                                .addTag("downloadServiceWorkManagerTag")
                                .setInputData(data)
                                .build();

                // Same decision as for uploads: a last state of ENQUEUED or FAILED leads to
                // REPLACE, and anything else to KEEP, which leaves a running download of the same
                // source path untouched.
                if (isWorkScheduled(context, srcPath)) {
                    Log.e("startRestoreWorkManager", "Work scheduled");
                    WorkManager
                            .getInstance(context.getApplicationContext())
                            .beginUniqueWork(srcPath, ExistingWorkPolicy.REPLACE, downloadWorkRequest)
                            .enqueue();
                } else {
                    Log.e("startRestoreWorkManager", "Work not scheduled");
                    WorkManager
                            .getInstance(context.getApplicationContext())
                            .beginUniqueWork(srcPath, ExistingWorkPolicy.KEEP, downloadWorkRequest)
                            .enqueue();
                }

                nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
            }

        }catch (Exception e){
            AppLogger.log(context,"Exception in () UtilityWorkManager -> startDownloadService() : "+Utility.getStackTrace(e));
        }
    }

    /**
     * Collects the paths to restore, marks each one "initiated" in the download-info table, then
     * starts one InitRestoreServerTask for all of them on the shared thread pool. A null or empty
     * list reports FILES_ALREADY_RESTRORED through the callback instead.
     */
    private static void initiateRestoreApi(Context context,RestoreServerProcessInterface callback){
        ArrayList<String> pathlist = getFilesToRestoreCursor(context);
        if(pathlist != null && pathlist.size() > 0){
            for (String path: pathlist) {
                Utility.updateDownloadInfoDB(path,"initiated",context,"");
            }
            AppLogger.log(context,"UtilityWorkManager -> initialteRestoreApi() : to be restored filecount "+pathlist.size());
            // Rows are marked "initiated" before the task starts, and onError does not undo that,
            // so after a failed request those rows keep the status.
            new InitRestoreServerTask(context, pathlist.toArray(new String[pathlist.size()]), new InitRestoreTaskCallback() {

                @Override
                public void onResponseSuccess(String restId) {
                    // The progress poll starts 100 ms later on a Handler built without a Looper
                    // argument. This callback must therefore run on a thread that has a Looper,
                    // such as the main thread.
                    new Handler().postDelayed(() -> getRestoreProgress(context, restId,callback),100);
                }

                @Override
                public void onError(String errorMessage) {
                    // An empty server message is replaced by the unknown_error string, so the
                    // callback never receives an empty string.
                    if (callback != null)
                        callback.onError(errorMessage.equals("")?context.getString(R.string.unknown_error):errorMessage);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            if (callback != null)
                callback.onError(context.getResources().getString(R.string.FILES_ALREADY_RESTRORED));
        }
    }

    /**
     * Polls restore progress for restoreId. Every progress update and the completion both rerun
     * startRestoreWorkManager, so the "new" rows present at that moment are queued before the
     * caller's callback is told.
     */
    private static void getRestoreProgress(Context context, String restoreId, RestoreServerProcessInterface callback){
        new RestoreProgressServerTask(context, restoreId, new RestoreProgressTaskCallback() {
            @Override
            public void onRestoreProgressUpdate() {
                startRestoreWorkManager(context);
                if (callback != null)
                    callback.onRestoreProgressUpdate();
            }

            @Override
            public void onRestoreProgressCompleted() {
                startRestoreWorkManager(context);
                if (callback != null)
                    callback.onRestoreCompleted();
            }

            @Override
            public void onRestoreEmptyFilesList() {
                // An empty restore list is only logged, and the caller's callback gets no call in
                // this case.
                AppLogger.log(context,context.getString(R.string.no_files_to_restore));
            }

            @Override
            public void onError(String errorMessage) {

                // A generic toast is shown whatever the server said, while the callback gets the
                // server's text, or unknown_error when that text is empty.
                Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();

                if (callback != null)
                    callback.onError(errorMessage.equals("")?context.getString(R.string.unknown_error):errorMessage);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a new DownloadInfoDB on each call and returns its list of paths to restore.
     * initiateRestoreApi treats a null list and an empty list the same way.
     */
    public static ArrayList<String> getFilesToRestoreCursor(Context context){
        DownloadInfoDB downloadInfoDB = new DownloadInfoDB(context);
        return downloadInfoDB.getFilePathsToRestoreNew();
    }

    /**
     * Queues a single "new" download row, with the same REPLACE-or-KEEP choice as
     * startRestoreWorkManager. Unlike the other download starts, it does not check the battery,
     * and any exception is only printed.
     */
    public static void startDownloadServiceOnSuccess(Context context) {
        try {
            if (Utility.storagePermissionEnabled(context) && Utility.isOnline(context)) {
                HashMap<String,String> nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
                // Same fallback as in startRestoreWorkManager: one status update, then one retry
                // of the query.
                if(nextFilePathDetails.size() == 0){
                    Utility.updateFileStatusInDownloadInfo(context,"fileinqueue","new");
                    nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
                }
                if (nextFilePathDetails != null) {
                    if(nextFilePathDetails.size() > 0) {
                        String filePath = nextFilePathDetails.get("filename");
                        String srcPath = nextFilePathDetails.get("downloadsrcfilepath");
                        String isFromSync = nextFilePathDetails.get("downloadisfromsync");
                        String destPath = nextFilePathDetails.get("downloaddestfilepath");
                        String deviceIdByServer = nextFilePathDetails.get("device_id_byserver");
                        String isFromShare = nextFilePathDetails.get("downloadisfromshare");

                        Data data = new Data.Builder()
                                .putString("filename", filePath)
                                .putString("downloadsrcfilepath", srcPath)
                                .putString("downloadisfromsync", isFromSync)
                                .putString("downloaddestfilepath", destPath)
                                .putString("device_id_byserver", deviceIdByServer)
                                .putString("downloadisfromshare", isFromShare)
                                .build();

                        final Constraints constraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();
                        Utility.updateStatusDownloadInfo(srcPath, "fileinqueue", context, isFromSync);
                        OneTimeWorkRequest downloadWorkRequest =
                                new OneTimeWorkRequest.Builder(FilesDownloadWorkManager.class)
                                        .addTag("downloadServiceWorkManagerTag")
                                        .setInputData(data)
                                        .build();

                        if (isWorkScheduled(context, srcPath)) {
                            Log.e("startDownloadServiceOnSuccess", "Work scheduled");
                            WorkManager
                                    .getInstance(context.getApplicationContext())
                                    .beginUniqueWork(srcPath, ExistingWorkPolicy.REPLACE, downloadWorkRequest)
                                    .enqueue();
                        } else {
                            Log.e("startDownloadServiceOnSuccess", "Work not scheduled");
                            WorkManager
                                    .getInstance(context.getApplicationContext())
                                    .beginUniqueWork(srcPath, ExistingWorkPolicy.KEEP, downloadWorkRequest)
                                    .enqueue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver entry point for downloads. After the battery, storage-permission and network gates,
     * it queues at most one "new" row and then one "started" row, and prints and drops any
     * failure.
     */
    public static void startDownloadServiceFromReceivers(Context context) {
        try {
            if (!Utility.isBatteryLow(context)) {
                if (Utility.storagePermissionEnabled(context)) {
                    if (Utility.isOnline(context)) {
                        HashMap<String, String> nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context, "new");
                        if(nextFilePathDetails.size() == 0){
                            Utility.updateFileStatusInDownloadInfo(context,"fileinqueue","new");
                            nextFilePathDetails = Utility.getFileDetailsOfNextDownloadPath(context,"new");
                        }
                        if (nextFilePathDetails != null) {
                            if(nextFilePathDetails.size() > 0) {
                                String srcPath = nextFilePathDetails.get("downloadsrcfilepath");
                                String isFromSync = nextFilePathDetails.get("downloadisfromsync");
                                String destPath = nextFilePathDetails.get("downloaddestfilepath");
                                String deviceIdByServer = nextFilePathDetails.get("device_id_byserver");
                                String isFromShare = nextFilePathDetails.get("downloadisfromshare");

                                // No filename entry is added here, unlike in
                                // startRestoreWorkManager and startDownloadServiceOnSuccess, so
                                // Data holds no filename for these requests.
                                Data data = new Data.Builder()
                                        .putString("downloadsrcfilepath", srcPath)
                                        .putString("downloadisfromsync", isFromSync)
                                        .putString("downloaddestfilepath", destPath)
                                        .putString("device_id_byserver", deviceIdByServer)
                                        .putString("downloadisfromshare", isFromShare)
                                        .build();

                                final Constraints constraints = new Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build();
                                Utility.updateStatusDownloadInfo(srcPath, "fileinqueue", context, isFromSync);

                                // Writes the shared flag, then branches on it: REPLACE when the
                                // last state is ENQUEUED or FAILED, KEEP otherwise. Both branches
                                // build the same request.
                                isWorkScheduled = isWorkScheduled(context, srcPath);
                                if (isWorkScheduled){
                                    OneTimeWorkRequest downloadWorkRequest =
                                            new OneTimeWorkRequest.Builder(FilesDownloadWorkManager.class)
                                                    .addTag("downloadServiceWorkManagerTag")
                                                    .setInputData(data)
                                                    .build();
                                    WorkManager
                                            .getInstance(context.getApplicationContext())
                                            .beginUniqueWork(srcPath, ExistingWorkPolicy.REPLACE, downloadWorkRequest)
                                            .enqueue();
                                }else{
                                    OneTimeWorkRequest downloadWorkRequest =
                                            new OneTimeWorkRequest.Builder(FilesDownloadWorkManager.class)
                                                    .addTag("downloadServiceWorkManagerTag")
                                                    .setInputData(data)
                                                    .build();
                                    WorkManager
                                            .getInstance(context.getApplicationContext())
                                            .beginUniqueWork(srcPath, ExistingWorkPolicy.KEEP, downloadWorkRequest)
                                            .enqueue();
                                }

                            }
                        }

                        // A row already "started" is queued again with REPLACE unless its job is
                        // RUNNING. The probe cancels a FAILED job for that path first, but does
                        // not reset the row's status.
                        HashMap<String, String> nextFilePathDetailsStarted = Utility.getFileDetailsOfNextDownloadPath( context, "started");
                        if (nextFilePathDetailsStarted != null) {
                            if(nextFilePathDetailsStarted.size() > 0) {
                                String srcPath = nextFilePathDetailsStarted.get("downloadsrcfilepath");
                                String isFromSync = nextFilePathDetailsStarted.get("downloadisfromsync");
                                String destPath = nextFilePathDetailsStarted.get("downloaddestfilepath");
                                String deviceIdByServer = nextFilePathDetailsStarted.get("device_id_byserver");
                                String isFromShare = nextFilePathDetailsStarted.get("downloadisfromshare");

                                Data data = new Data.Builder()
                                        .putString("downloadsrcfilepath", srcPath)
                                        .putString("downloadisfromsync", isFromSync)
                                        .putString("downloaddestfilepath", destPath)
                                        .putString("device_id_byserver", deviceIdByServer)
                                        .putString("downloadisfromshare", isFromShare)
                                        .build();
                                isWorkScheduledRunning = isDownloadWorkScheduledRunning(context, srcPath, destPath);
                                if (!isWorkScheduledRunning) {
                                    OneTimeWorkRequest downloadWorkRequest =
                                            new OneTimeWorkRequest.Builder(FilesDownloadWorkManager.class)
                                                    .addTag("downloadServiceWorkManagerTag")
                                                    .setInputData(data)
                                                    .build();
                                    WorkManager
                                            .getInstance(context.getApplicationContext())
                                            .beginUniqueWork(srcPath, ExistingWorkPolicy.REPLACE, downloadWorkRequest)
                                            .enqueue();
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one uploaded-images row has galleryfilename equal to dBFileName.
     * The name is bound as a selection argument, so quotes in it need no escaping. Errors are
     * printed and treated as false, and the cursor is closed on every path.
     */
    public static boolean checkIfFileWithTheSameNameExists(Context context, String filePath, String dBFileName){
        Cursor cursor = null;
        try {
            String selection = "galleryfilename = ?";
            String[] selectionArgs = new String[] {dBFileName};
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE,
                    null, selection, selectionArgs, null);
            if ((cursor != null) && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Same lookup, narrowed to rows where both galleryfilename and gallerysourcepath match.
     * addUploadedFilesToUploadedImagesDB calls it before every insert, so one name and source pair
     * never gets a second row from there.
     */
    public static boolean checkFileNameWithFilePathExists(Context context, String sourcePath, String dBFileName, String trimedPathNew){
        Cursor cursor = null;
        try {
            String selection = "galleryfilename = ?"+" AND " + "gallerysourcepath = ?";
            String[] selectionArgs = new String[] {dBFileName,sourcePath};
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE,
                    null, selection, selectionArgs, null);
            if ((cursor != null) && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    public static void deleteFileFromUploadedImagesTable(Context context, String sourceFilePath) {
        // Matches bucketpath equal to the path or lying under it. "/Photos/Camera" matches
        // "/Photos/Camera/a.jpg" but not "/Photos/Camera2/b.jpg". '%' and '_' inside the path are
        // matched literally.
        final String prefix = sourceFilePath.endsWith("/") ? sourceFilePath : sourceFilePath + "/";
        // Backslashes are escaped first, so the backslashes added for % and _ are not doubled. For
        // /a_b the LIKE argument becomes /a\_b/%, and the ESCAPE clause makes \_ match a literal
        // underscore.
        final String escapedPrefix = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        // The = test uses sourceFilePath as given, not the slash-ended prefix. So /Photos/Camera/
        // passed in matches only a row stored with that trailing slash.
        final String mSelectionClause =  "(" + "bucketpath" + " = ? OR " + "bucketpath" + " LIKE ? ESCAPE '\\')";
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE, mSelectionClause,
                new String[]{sourceFilePath, escapedPrefix + "%"});
        Log.e("","");
    }

    /**
     * Deletes rows whose bucketpath is the folder part of destFilePath and whose galleryfilename
     * is fileName; for /Photos/Camera/a.jpg the folder is /Photos/Camera. A path with no slash
     * makes lastIndexOf return -1, and substring then throws. The values are spliced into the
     * clause rather than bound, so sqlEscapeString wraps each one in single quotes and doubles any
     * quote inside.
     */
    public static void deleteFileFromUploadedImagesTable(Context context, String destFilePath,String fileName) {
        int index = destFilePath.lastIndexOf("/");
        final String mSelectionClause = "bucketpath" + " = " + DatabaseUtils.sqlEscapeString(destFilePath.substring(0,index)) + " AND " + "galleryfilename" + " = "+
                DatabaseUtils.sqlEscapeString(fileName);
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE, mSelectionClause, null);
    }

    /**
     * Checks whether a local media file already has a backed-up copy by trying up to three forms
     * of its server path in turn. On the first hit it records the file in the uploaded-images
     * table and returns true. Each form is lowercased and looked up as a key in filesFromDevice.
     * With isDeviceIdNull "yes", the key must also pass isFileAlreadyBackedUp; with "no", the key
     * alone, or a filesFromDevice value equal to isntancePath, is enough. isntancePath is the
     * caller's argument, not the local instancePath, and cv is filled in place.
     */
    public static boolean addUploadedFilesToUploadedImagesDB(HashMap<String,String> filesFromDevice, Context context, String sourceFileName, String fileName,  String isDeviceIdNull, String deviceId, final String bucketName,final ContentValues cv, String isPhotoOrVideo, String isntancePath, HashMap<String, ArrayList<String>> uploadedFilesFromServer, int i) {
        String trimedPathNew = "";
        String instancePath;
        try {
            // Any isPhotoOrVideo containing "image" uses Photos, and every other value uses
            // Videos. The first form is /Photos/bucketName/fileName, or /Videos/..., with
            // /deviceId in front unless isDeviceIdNull is "yes". Bucket Camera, file a.jpg and
            // device D1 give /D1/Photos/Camera/a.jpg, looked up as /d1/photos/camera/a.jpg.
            if (isPhotoOrVideo.contains("image")) {
                String type = String.valueOf(1);
                if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                    instancePath = "/" + "Photos" + "/" + bucketName + "/" + fileName;
                } else {
                    instancePath = "/" + deviceId + "/" + "Photos" + "/" + bucketName + "/" + fileName;
                }
            } else {
                String type = String.valueOf(2);
                if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                    instancePath = "/" + "Videos" + "/" + bucketName + "/" + fileName;
                } else {
                    instancePath = "/" + deviceId + "/" + "Videos" + "/" + bucketName + "/" + fileName;
                }
            }
            // The server list for the key may be null when the key is absent, and it is passed to
            // isFileAlreadyBackedUp as it is.
            ArrayList<String> filesFromServer = uploadedFilesFromServer.get(instancePath.toLowerCase());
            if (filesFromDevice.containsKey(instancePath.toLowerCase())) {

                if (Utility.isFileAlreadyBackedUp(isntancePath, filesFromServer)){
                    if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                        cv.put("galleryfilename", fileName);
                        cv.put("gallerysourcepath", sourceFileName);
                        cv.put("bucketpath", instancePath);
                        // The row is inserted only if no row has the same galleryfilename and
                        // gallerysourcepath, but true is returned either way, so a repeated match
                        // adds no duplicate.
                        if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, instancePath)){
                            insertDataToImageGalleryDatabase(context, cv);
                        }
                        return true;
                    }
                }
            }
            // For "yes", this block is reached only when the backed-up check failed, and it then
            // does nothing because it requires "no". An isDeviceIdNull value that is neither "yes"
            // nor "no" matches neither block.
            if(filesFromDevice.containsKey(instancePath.toLowerCase()) || filesFromDevice.containsValue(isntancePath)){
                if (isDeviceIdNull.equalsIgnoreCase("no")) {
                    cv.put("galleryfilename", fileName);
                    cv.put("gallerysourcepath", sourceFileName);
                    cv.put("bucketpath", instancePath);
                    if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, instancePath)){
                        insertDataToImageGalleryDatabase(context, cv);
                    }
                    return true;
                }
            }
            String searchInstancePath_ImagebucketForFileCOunt;
            // The second form is derived from the device path. For a source under either download
            // folder that contains Photos, it is the tail from Photos on, with / or /deviceId/ in
            // front, so a source ending in Photos/Camera/a.jpg gives /Photos/Camera/a.jpg. Tails
            // naming External Storage or Internal Storage are then passed through
            // selectedFile_incrementalCheckForPhotos.
            if (isPhotoOrVideo.contains("image")) {
                if ((sourceFileName.contains("IDrive_download") || sourceFileName.contains("IBackup_download")) && sourceFileName.contains("Photos")) {
                    if (isDeviceIdNull.equalsIgnoreCase("yes")){
                        trimedPathNew = "/"+sourceFileName.substring(sourceFileName.indexOf("Photos"));
                    }else{
                        trimedPathNew = "/"+deviceId+"/"+sourceFileName.substring(sourceFileName.indexOf("Photos"));
                    }
                    if ((trimedPathNew.contains("External Storage") || trimedPathNew.contains("Internal Storage")) && trimedPathNew.contains("Photos")) {
                        trimedPathNew = UtilityBackupAll.selectedFile_incrementalCheckForPhotos(trimedPathNew);
                    }
                } else {
                    // Other sources go through getTrimedPathNewForCount, and /Photos is added in
                    // front when the result lacks it.
                    if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                        trimedPathNew = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Photos");
                        if (!trimedPathNew.contains("Photos")) {
                            trimedPathNew = "/" + "Photos" + trimedPathNew;
                        }
                    } else {
                        trimedPathNew = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Photos");
                        // With a device id, /deviceId is put in front, plus /Photos when the
                        // result lacks it, so a result of /Camera/a.jpg becomes
                        // /D1/Photos/Camera/a.jpg.
                        if (trimedPathNew.contains("Photos")){
                            trimedPathNew = "/" + deviceId + trimedPathNew;
                        }else{
                            trimedPathNew = "/" + deviceId + "/" + "Photos" + trimedPathNew;
                        }
                    }
                }
            } else {
                // Videos follow the same rules with Videos as the anchor, and the storage-name
                // case goes through the same selectedFile_incrementalCheckForPhotos helper.
                if ((sourceFileName.contains("IDrive_download") || sourceFileName.contains("IBackup_download")) && sourceFileName.contains("Videos")) {
                    if (isDeviceIdNull.equalsIgnoreCase("yes")){
                        trimedPathNew = "/"+sourceFileName.substring(sourceFileName.indexOf("Videos"));
                    }else{
                        trimedPathNew = "/"+deviceId+"/"+sourceFileName.substring(sourceFileName.indexOf("Videos"));
                    }
                    if ((trimedPathNew.contains("External Storage") || trimedPathNew.contains("Internal Storage")) && trimedPathNew.contains("Videos")) {
                        trimedPathNew = UtilityBackupAll.selectedFile_incrementalCheckForPhotos(trimedPathNew);
                    }
                } else {
                    if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                        trimedPathNew = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Videos");
                        if (!trimedPathNew.contains("Videos")) {
                            trimedPathNew = "/" + "Videos" + trimedPathNew;
                        }
                    } else {
                        trimedPathNew = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Videos");
                        if (trimedPathNew.contains("Videos")){
                            trimedPathNew = "/" + deviceId + trimedPathNew;
                        }else{
                            trimedPathNew = "/" + deviceId + "/" + "Videos" + trimedPathNew;
                        }
                    }
                }
            }


            // The second form is checked with the same two rules as the first, and trimedPathNew
            // is written into bucketpath.
            filesFromServer = uploadedFilesFromServer.get(trimedPathNew.toLowerCase());
            if (filesFromDevice.containsKey(trimedPathNew.toLowerCase())) {

                if (Utility.isFileAlreadyBackedUp(isntancePath, filesFromServer)){
                    if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                        cv.put("galleryfilename", fileName);
                        cv.put("gallerysourcepath", sourceFileName);
                        cv.put("bucketpath", trimedPathNew);
                        if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, trimedPathNew)){
                            insertDataToImageGalleryDatabase(context, cv);
                        }
                        return true;
                    }
                }
            }
            if(filesFromDevice.containsKey(trimedPathNew.toLowerCase()) || filesFromDevice.containsValue(isntancePath)){
                if (isDeviceIdNull.equalsIgnoreCase("no")) {
                    cv.put("galleryfilename", fileName);
                    cv.put("gallerysourcepath", sourceFileName);
                    cv.put("bucketpath", trimedPathNew);
                    if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, trimedPathNew)){
                        insertDataToImageGalleryDatabase(context, cv);
                    }
                    return true;
                }
            }

            // Photos
            if ((sourceFileName.contains("IDrive_download") || sourceFileName.contains("IBackup_download"))) {
                if (sourceFileName.contains("Photos")){
                    if (isDeviceIdNull.equalsIgnoreCase("yes")){
                        searchInstancePath_ImagebucketForFileCOunt = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Photos");
                    }else{
                        searchInstancePath_ImagebucketForFileCOunt = "/"+deviceId+"/"+UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName.substring(sourceFileName.indexOf("Photos")),"Photos");
                    }
                    // Results naming a storage location pass through the same helper as in the
                    // second form before the lookup.
                    if ((searchInstancePath_ImagebucketForFileCOunt.contains("External Storage") || searchInstancePath_ImagebucketForFileCOunt.contains("Internal Storage"))
                            && searchInstancePath_ImagebucketForFileCOunt.contains("Photos")) {
                        searchInstancePath_ImagebucketForFileCOunt = UtilityBackupAll.selectedFile_incrementalCheckForPhotos(searchInstancePath_ImagebucketForFileCOunt);
                    }
                    filesFromServer = uploadedFilesFromServer.get(searchInstancePath_ImagebucketForFileCOunt.toLowerCase());
                    if (filesFromDevice.containsKey(searchInstancePath_ImagebucketForFileCOunt.toLowerCase())) {

                        if (Utility.isFileAlreadyBackedUp(isntancePath, filesFromServer)){
                            if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                                cv.put("galleryfilename", fileName);
                                cv.put("gallerysourcepath", sourceFileName);
                                cv.put("bucketpath", searchInstancePath_ImagebucketForFileCOunt);
                                if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, searchInstancePath_ImagebucketForFileCOunt)){
                                    insertDataToImageGalleryDatabase(context, cv);
                                }
                                return true;
                            }
                        }
                    }
                    if(filesFromDevice.containsKey(searchInstancePath_ImagebucketForFileCOunt.toLowerCase()) || filesFromDevice.containsValue(isntancePath)){
                        if (isDeviceIdNull.equalsIgnoreCase("no")) {
                            cv.put("galleryfilename", fileName);
                            cv.put("gallerysourcepath", sourceFileName);
                            cv.put("bucketpath", searchInstancePath_ImagebucketForFileCOunt);
                            if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, searchInstancePath_ImagebucketForFileCOunt)){
                                insertDataToImageGalleryDatabase(context, cv);
                            }
                            return true;
                        }
                    }
                }
            }

            // Videos
            if ((sourceFileName.contains("IDrive_download") || sourceFileName.contains("IBackup_download"))) {
                // A path containing both Photos and Videos was already handled by the Photos
                // block, so this block takes only paths containing Videos alone.
                if (sourceFileName.contains("Videos") && !sourceFileName.contains("Photos")){
                    if (isDeviceIdNull.equalsIgnoreCase("yes")){
                        searchInstancePath_ImagebucketForFileCOunt = UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName,"Videos");
                    }else{
                        searchInstancePath_ImagebucketForFileCOunt = "/"+deviceId+"/"+UtilityBackupAll.getTrimedPathNewForCount(context, sourceFileName.substring(sourceFileName.indexOf("Videos")),"Videos");
                    }
                    if ((searchInstancePath_ImagebucketForFileCOunt.contains("External Storage") || searchInstancePath_ImagebucketForFileCOunt.contains("Internal Storage"))
                            && searchInstancePath_ImagebucketForFileCOunt.contains("Videos")) {
                        searchInstancePath_ImagebucketForFileCOunt = UtilityBackupAll.selectedFile_incrementalCheckForPhotos(searchInstancePath_ImagebucketForFileCOunt);
                    }
                    filesFromServer = uploadedFilesFromServer.get(searchInstancePath_ImagebucketForFileCOunt.toLowerCase());
                    if (filesFromDevice.containsKey(searchInstancePath_ImagebucketForFileCOunt.toLowerCase())) {

                        if (Utility.isFileAlreadyBackedUp(isntancePath, filesFromServer)){
                            if (isDeviceIdNull.equalsIgnoreCase("yes")) {
                                cv.put("galleryfilename", fileName);
                                cv.put("gallerysourcepath", sourceFileName);
                                cv.put("bucketpath", searchInstancePath_ImagebucketForFileCOunt);
                                if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, searchInstancePath_ImagebucketForFileCOunt)){
                                    insertDataToImageGalleryDatabase(context, cv);
                                }
                                return true;
                            }
                        }
                    }
                    if(filesFromDevice.containsKey(searchInstancePath_ImagebucketForFileCOunt.toLowerCase()) || filesFromDevice.containsValue(isntancePath)){
                        if (isDeviceIdNull.equalsIgnoreCase("no")) {
                            cv.put("galleryfilename", fileName);
                            cv.put("gallerysourcepath", sourceFileName);
                            cv.put("bucketpath", searchInstancePath_ImagebucketForFileCOunt);
                            if (!checkFileNameWithFilePathExists(context, sourceFileName, fileName, searchInstancePath_ImagebucketForFileCOunt)){
                                insertDataToImageGalleryDatabase(context, cv);
                            }
                            return true;
                        }
                    }
                }
            }

        }catch (Exception e){
            // Any exception, such as one from a null map argument, is printed, and the method
            // returns false as if nothing had matched.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plain insert with no duplicate check of its own. Every caller in this class checks
     * checkFileNameWithFilePathExists first.
     */
    public static void insertDataToImageGalleryDatabase(Context context, ContentValues cv){
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE,  cv);
    }

    /**
     * Reads the dedup preference on the calling thread, defaulting to "no", then does the network
     * work on a new thread and returns at once. For "yes" in any case it runs createBucketDedup.
     * Otherwise it saves the device id before fetching the device list, so the id stays stored
     * even if the fetch fails. Exceptions stay on that thread and are only printed.
     */
    public static void getDeviceIDForDuplicateCheck(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // The editor is created here and used inside the thread. apply updates memory at once and
        // writes to disk in the background.
        final SharedPreferences.Editor edit = sp.edit();
        final String dedup = sp.getString("dedup", "no");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dedup.equalsIgnoreCase("yes")) {
                        new CreateBucketDedupClass().createBucketDedup(context.getApplicationContext(), false);
                    } else {
                        edit.putString("evsidentifier", Utility.getDeviceID(context));
                        edit.apply();
                        new GetEVSDeviceListClass(context.getApplicationContext(), true, false).getDeviceList();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * An absent key leaves the preferences file untouched, and apply updates memory at once and
     * writes to disk in the background.
     */
    public static void clearNotificationFlagRestore(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.contains("notification_cellular_restore")) {
            editor.remove("notification_cellular_restore");
            editor.apply();
        }
    }

    /**
     * Returns true as soon as any certificate in the platform-validated chain has a public-key pin
     * in pins; otherwise it throws SSLPeerUnverifiedException. A pin is the Base64 form, with no
     * line wrap, of the SHA-256 of the key's encoded form, so pins must hold bare Base64 without a
     * sha256/ prefix. An empty pins set always ends in the exception, and a missing SHA-256
     * algorithm is rethrown as SSLException.
     */
    public static boolean validatePinning(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection connection, Set<String> pins) throws SSLException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String chain = "";
            for (X509Certificate cert : trustedChain(trustManagerExt, connection)) {
                byte[] publicKey = cert.getPublicKey().getEncoded();
                md.update(publicKey, 0, publicKey.length);
                // digest() returns the hash and resets md, so each certificate's key is hashed on
                // its own without creating a new MessageDigest.
                String pin = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                // Each line reads sha256/<pin> : <subject DN>. The exception is thrown only after
                // the loop, so its message lists every certificate that was checked.
                chain += "    sha256/" + pin + " : " + cert.getSubjectDN().toString() + "\n";
                if (pins.contains(pin)) {
                    return true;
                }
            }
            throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:\n" + chain);
        } catch (NoSuchAlgorithmException e) {
            throw new SSLException(e);
        }
    }

    /**
     * Asks the platform trust manager to validate the server's chain for this host with auth type
     * RSA, and returns the chain it used for verification. The connection must already be
     * connected, because getServerCertificates needs an established session. CertificateException
     * from validation becomes SSLException.
     */
    private static List<X509Certificate> trustedChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection connection) throws SSLException {
        Certificate[] certChain = connection.getServerCertificates();
        // Copying with X509Certificate[].class throws ArrayStoreException if any certificate is
        // not an X509Certificate.
        X509Certificate[] x509Certificates = Arrays.copyOf(certChain, certChain.length, X509Certificate[].class);
        String host = connection.getURL().getHost();
        try {
            return trustManagerExt.checkServerTrusted(x509Certificates, "RSA", host);
        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }

    public static boolean validateSSLPinning(Context context, SSLSocketFactory sslSocketFactory, URL endpoint) {

        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection)new URL("https://ping.service.example").openConnection();
            connection.setSSLSocketFactory(sslSocketFactory);
            // Throws an exception if the server's certificate is not trusted
            connection.connect();
            AppLogger.log(context, " : connection.connect() after status == " + connection.getResponseCode() + "  isValidPin  ==  false");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * Returns normally only when no proxy host is set and a request to the fixed ping endpoint
     * through sslSocketFactory returns 200. A set proxy, a failed handshake or connection, or any
     * other status ends in an IOException with the client_certificate_exception message.
     */
    public static void validateSSLCertificate(Context context, SSLSocketFactory sslSocketFactory) throws IOException {
        HttpsURLConnection connection = null;
        try{

            String proxyValue = getProxyDetails(context);
            // getProxyDetails returns null when http.proxyHost is unset, and the literal string
            // "null" is treated the same way. Any other non-empty host rejects the call before a
            // connection is opened.
            if(proxyValue != null && !proxyValue.equalsIgnoreCase("null") && !proxyValue.isEmpty()) {
                throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
            }
            connection = (HttpsURLConnection)new URL("https://ping.service.example").openConnection();
            connection.setSSLSocketFactory(sslSocketFactory);
            // Throws an exception if the server's certificate is not trusted
            connection.connect();

            // getResponseCode sends the request and reads the status line, so a server that
            // completes the handshake but answers with a status other than 200 still fails.
            int status = connection.getResponseCode();
            AppLogger.log(context, " : connection.connect() after status == " + status);

            if(status != 200) {
                throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
            }

        }catch (IOException ioException){
            // Every IOException, including the ones thrown above, is replaced by a new IOException
            // with the same localized message, so callers see one message and no cause for every
            // kind of failure.
            throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
        }finally {
            // Runs on every path; after a proxy rejection the connection is still null, so there
            // is nothing to disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the JVM's http.proxyHost property, which is null when none is set. The empty default
     * survives only if reading the property throws, for example with a SecurityException.
     */
    public static String getProxyDetails(Context context){
        String proxyHost = "";
        try {
            proxyHost = System.getProperty("http.proxyHost");
            AppLogger.log(context, "proxy Address ========   " + proxyHost);
        }catch (Exception e){
            AppLogger.log(context, "Exception in Utility -> getProxyDetails()------> " + Utility.getStackTrace(e));
        }
        return proxyHost;
    }

    private static void deleteUploadedCategoryAndModule(Context context) {
        String where = Constants.UPLOAD_CATEGORY_COL_NAME + "=1" + " AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + "=1";
        try {
            context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

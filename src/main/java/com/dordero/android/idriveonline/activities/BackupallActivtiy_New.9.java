package com.dordero.android.idriveonline.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.work.WorkManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.BackupAllAdapter_new;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.FileUploadHandlerWorkManager;
import java.lang.ref.WeakReference;

public class BackupallActivtiy_New extends IDriveActivity  implements AddonClickedListener, BackupAllItemClickListenerInterface, GetTokenTask.GetTokenTaskInterface, AutoCameraDialogInterface,
        DialogInterface.OnCancelListener, InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener, CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor> {
    SharedPreferences autoCameraUploadsettings;
    private IDriveNotificationHelper mNotificationHelper_networkchange;

    private boolean isPhotosSelectedForBackup = false; //used for updation of progress of total files to backup. updated in dashboard.
    private boolean isVideosSelectedForBackup = false;
    private boolean isSelectiveBackupPhotos = false;
    private boolean isSelectiveBackupVideos = false;


    static String TAG = "BackupallActivtiy_New";

    public enum BackupType {
        Contacts, Calendar, Addons, Sms, CallLogs, Music, Photos, Videos, OtherFiles, empty;
    }
    /**
     * Holds the context weakly so the thread does not keep the activity alive. The handler is
     * built from the application context.
     */
    private static class UploadCategoriesHandlerThread extends Thread {
        WeakReference<Context> con= null;

        public UploadCategoriesHandlerThread(Context con) {
            super();
            this.con = new WeakReference<Context>(con);
        }

        public void run() {
            UploadCategoriesHandler oUploadCategoriesHandler = new UploadCategoriesHandler(con.get().getApplicationContext());
            AppLogger.log(con.get().getApplicationContext(), TAG + ":" + "addToUploadCategoryDB:calling UploadCategoriesHandler");
            oUploadCategoriesHandler.onBackupNowButtonClicked();
        }
    }

    private static class MyAutocamerauploadThread extends Thread{
        WeakReference<BackupallActivtiy_New> context = null;
        ContentValues[] values = null;
        public MyAutocamerauploadThread(ContentValues[] contentValues, BackupallActivtiy_New contet){
            this.values = contentValues;
            this.context = new WeakReference<BackupallActivtiy_New>(contet);
        }

        @Override
        public void run() {
            // Returns without queuing anything if the activity has already been collected.
            if (context.get() == null){
                return ;
            }

            UploadCategoriesHandler oUploadCategoriesHandler = new UploadCategoriesHandler(context.get().getApplicationContext());
            // A null array skips the handler call.
            if (values != null) {
                oUploadCategoriesHandler.onAutoCameraUploadSelected(values);
            }
        }
    }


    public class ListItem {
        public int id;
        public String itemName;

        public ListItem(int id, String itemName) {
            this.id = id;
            this.itemName = itemName;
        }
    }
    public BackupAllAdapter_new oBackupAllAdapter;
    private void addAutoCameraCategrotyToDB(){
        ContentValues[] values = null;
        int numOfvalues = 1;
        SharedPreferences autoCameraUploadInfoPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), MODE_PRIVATE);
        // oCheckeditems is keyed by category, so this removes key 1 (photos), not a position. Auto
        // camera queues photos itself below, so the checked-items path does not also queue them.
        oBackupAllAdapter.oCheckeditems.remove(1);
        // A missing UploadVideo value reads as "", so videos count as disabled unless the pref
        // says enable.
        if (autoCameraUploadsettings.getString("UploadVideo", "").equalsIgnoreCase("enable")) {
            // Key 2 (videos) is removed only when auto camera also uploads videos. Otherwise a
            // checked videos entry stays in the map.
            oBackupAllAdapter.oCheckeditems.remove(2);
            values = new ContentValues[2];
            numOfvalues = 2;
            // Missing counts read as 0.
            int count = autoCameraUploadInfoPref.getInt("otherUploadstotalPhotosCountDashboard", 0); //updating total files backup count of photos
            int countVid = autoCameraUploadInfoPref.getInt("otherUploadstotalVideosCountDashboard", 0); //updating total files backup count of videos
            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, count);
            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, countVid);
            isPhotosSelectedForBackup = true;
            isVideosSelectedForBackup = true;
        } else{
            // With video upload off, video files are removed from the progress pref and only
            // photos are queued.
            UtilityBackupAll.removeAllFilesFromPrefInCancelCase(this, 2);//removing files of videos from pref
            values = new ContentValues[1];
            int count = autoCameraUploadInfoPref.getInt("otherUploadstotalPhotosCountDashboard", 0); //updating total files backup count of photos
            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, count);
            isPhotosSelectedForBackup = true;
            isVideosSelectedForBackup = false;
        }
        // Reads the photo and video flags set just above and clears them again, so they must be
        // set before this call.
        updatePreferenceForDashboardProgress();  //common code for both dashboard and backupall screen
        // Category ids run 1..numOfvalues and match the photos (1) and videos (2) keys. With
        // videos enabled this writes rows for 1 and 2 into values[0] and values[1]. Otherwise it
        // writes only category 1, matching the array length of 1.
        for (int i = 1; i <= numOfvalues; i++) {
            ContentValues cv = new ContentValues();
            cv.put(Constants.UPLOAD_CATEGORY_COL_NAME, i);
            // Module 2 marks these rows as auto camera. removeAutoCategoryFromuploadDB deletes by
            // this same value.
            cv.put(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE, 2); // auto camera upload module
            cv.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 0); // false
            values[i-1] = cv;
        }
        Thread thread = new MyAutocamerauploadThread(values, this);
        thread.start();
    }

    private void addToUploadCategoryDB() {
        // This must run before updatePreferenceForDashboardProgress, which resets the
        // isSelectiveBackup flags to false at its end. Reversing the two calls would make the
        // selective counts never reach the pref.
        updatePrefForSelectiveUpload(); //updating shared pref for selective backup
        updatePreferenceForDashboardProgress(); //common code for both dashboard and backupall screen
        int i = 0;
        // The array is sized from the map before it is cleared below. Rows follow the map's key
        // order. An empty map gives an empty insert.
        ContentValues values[] = new ContentValues[oBackupAllAdapter.oCheckeditems.size()];
        for (Integer cateogry : oBackupAllAdapter.oCheckeditems.keySet()) {
            ContentValues cv = new ContentValues();
            cv.put(Constants.UPLOAD_CATEGORY_COL_NAME, cateogry);
            cv.put(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE, oBackupAllAdapter.oCheckeditems.get(cateogry));
            cv.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 0); // false
            values[i] = cv;
            i++;
        }
        // The values are already built, so the checked items can be cleared now without losing the
        // selection being queued.
        clearCategoryStatus_onBackupClicked();
        oBackupAllAdapter.oCheckeditems.clear();
        changeSelectAllText();
        // The insert finishes on this thread before the worker starts, so the handler sees the new
        // category rows.
        getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                UploadCategoriesHandler oUploadCategoriesHandler = new UploadCategoriesHandler(getApplicationContext());
                AppLogger.log(BackupallActivtiy_New.this, TAG + ":" + "addToUploadCategoryDB:calling UploadCategoriesHandler");
                oUploadCategoriesHandler.onBackupNowButtonClicked();
            }
        });
        thread.start();
    }

    //common code for both dashboard and backupall screen
    private void updatePreferenceForDashboardProgress() {
        SharedPreferences autoCameraUploadInfoPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), MODE_PRIVATE);
        // Example: with 40 photos and 10 videos in the dashboard prefs, the combined total written
        // is 50.
        if (isPhotosSelectedForBackup && isVideosSelectedForBackup) { //if both photos and videos are selected for backup(either by selective or my backup all selection)
            int photosAndVideosCount = autoCameraUploadInfoPref.getInt("totalPhotosCountDashboard", 0) + autoCameraUploadInfoPref.getInt("totalVideosCountDashboard", 0);
            UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, photosAndVideosCount); //updating total files to backup count of both videos and photos
        } else if (isPhotosSelectedForBackup) { // if only photos selected(either by selective or my backup all selection)
            int photosCount = autoCameraUploadInfoPref.getInt("totalPhotosCountDashboard", 0); // photos count updated by default even if it is not present in categories
            // Only photos were chosen now, but videos already queued or checked still count toward
            // the shared total.
            if (oBackupAllAdapter.isInUploadingCateogriesMap(2) || oBackupAllAdapter.oCheckeditems.containsKey(2)) { //if videos is present in either uploading categories or checked categories
                int totalPhotosAndVideosCount = photosCount + autoCameraUploadInfoPref.getInt("totalVideosCountDashboard", 0);
                UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, totalPhotosAndVideosCount);
            } else { //if videos is not present.
                UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, photosCount);
            }
        } else if (isVideosSelectedForBackup) { //if only videos selected(either by selective or my backup all selection)
            int photosCount = 0;
            // Photos already queued or checked are added to the videos count. Otherwise the total
            // is videos alone.
            if (oBackupAllAdapter.isInUploadingCateogriesMap(1) || oBackupAllAdapter.oCheckeditems.containsKey(1)) { // if photos is already present in uploading or checked categories.
                photosCount = autoCameraUploadInfoPref.getInt("totalPhotosCountDashboard", 0);
                int totalPhotosAndVideosCount = photosCount + autoCameraUploadInfoPref.getInt("totalVideosCountDashboard", 0);
                UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, totalPhotosAndVideosCount);
            } else { //if photos is not present in checked categories.
                int videosCount = autoCameraUploadInfoPref.getInt("totalVideosCountDashboard", 0);
                UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, videosCount);
            }
        }
        // The flags describe one selection only. Callers must set them again before the next call.
        isPhotosSelectedForBackup = false;  //setting to default value so as to use in future case.
        isVideosSelectedForBackup = false;
        isSelectiveBackupPhotos = false;
        isSelectiveBackupVideos = false;
    }

    //updating shared pref for selective backup. selective backup uses its own pref values.
    private void updatePrefForSelectiveUpload() {
        SharedPreferences autoCameraUploadInfoPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), MODE_PRIVATE);
        // Selective backup keeps its own counts. Only the per-type totals for the selected types
        // are overwritten here.
        if (isSelectiveBackupPhotos && isSelectiveBackupVideos) {
            int photosCount = autoCameraUploadInfoPref.getInt("totalPhotosCountSelectiveDashboard", 0);//update photos count for selective backup
            int videosCount = autoCameraUploadInfoPref.getInt("totalVideosCountSelectiveDashboard", 0); //update videos count for selective backup
            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, photosCount);
            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, videosCount);
        } else if (isSelectiveBackupPhotos) {
            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, autoCameraUploadInfoPref.getInt("totalPhotosCountSelectiveDashboard", 0)); //update photos count for selective backup
        } else if (isSelectiveBackupVideos) {
            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, autoCameraUploadInfoPref.getInt("totalVideosCountSelectiveDashboard", 0)); //update videos count for selective backup
        }
    }



    // marks the pending and started uploads of the given mime as cancelled
    private void updateUploadFilesStatusToCancel(int fileMime) {
        ContentValues oContentValues = new ContentValues();
        // Pending (0) and started (2) rows of this mime are set to 6.
        oContentValues.put("uploadstatus", String.valueOf(6));
        String selectionArgs = "uploadfilemime = ? AND uploadstatus IN(?,?)";
        String[] whereArgs = {String.valueOf(fileMime),
                String.valueOf(0),
                String.valueOf(2)};
        getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, oContentValues, selectionArgs, whereArgs);

    }

    private void updateUploadFilesStatusToCancelAutoCamera(int fileMime) {
        ContentValues oContentValues = new ContentValues();
        oContentValues.put("uploadstatus", String.valueOf(6));
        // Same as updateUploadFilesStatusToCancel, but limited to rows with uploadautoupload = 1.
        // Files of that mime queued by other means keep their status.
        String selectionArgs = "uploadfilemime = ? AND uploadstatus IN(?,?) AND uploadautoupload = ? ";
        String[] whereArgs = {String.valueOf(fileMime),
                String.valueOf(0),
                String.valueOf(2),
                "1"};
        getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, oContentValues, selectionArgs, whereArgs);

    }

    private void updateCategoryStausForCancelling(int catId) {
        // Only the row flagged as the current upload for catId is changed. Queued rows of the same
        // category keep their status.
        String selection = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND " + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
        String args[] = {String.valueOf(catId), String.valueOf(1)};
        ContentValues cv = new ContentValues();
        cv.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, 3);
        getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, cv, selection, args);
    }

    void doBindServices() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void removeAutoCategoryFromuploadDB(int category) {
        // Only rows written by module 2 are deleted. A row for the same category from another
        // module stays.
        String selection = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + " = ?";
        String args[] = {String.valueOf(category), String.valueOf(2)};
        getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, selection, args);
    }

    /**
     * True when any auto-upload file of this mime is in status 0, 2 or 4. No such file, a null
     * cursor or a query failure gives false.
     */
    private boolean checkFilesExistFromAutoCamera(int category){
        String selectionArgs = "uploadfilemime = ? AND uploadstatus IN ( ?, ?, ? ) AND uploadautoupload = ? ";
        String[] whereArgs = {String.valueOf(category), String.valueOf(0), String.valueOf(2), String.valueOf(4), "1"};
        Cursor cursorAutoUploadCategoryFiles = null;
        try {
            cursorAutoUploadCategoryFiles = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, selectionArgs, whereArgs, null);
            if (cursorAutoUploadCategoryFiles != null && cursorAutoUploadCategoryFiles.getCount() > 0) {
                return  true;
            }
            Log.e(TAG, "Only Auto camera files are in UPLoad DB category = " + category);

        } catch (Exception e) {
            Log.e(TAG, "Exception::::" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursorAutoUploadCategoryFiles != null) {
                cursorAutoUploadCategoryFiles.close();
            }
        }
        return false;
    }

    private boolean isStausChecking(int category) {
        boolean isStatusChecking = false;
        Cursor cursor = null;
        try {
            String selection = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND " + Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + " = ?";
            // True when at least one category row of this id has status 1.
            String args[] = {String.valueOf(category), String.valueOf(1)};
            cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, selection, args, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                isStatusChecking = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  isStatusChecking;
    }

    private void checkForUploadNotStartedCase() {
        Thread oThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Queues run again only when unprocessed categories exist and the device is
                // online. The check and the handler run off the UI thread.
                if (Utility.checkUnProcessedCategoriesNoInternet(getApplicationContext()) && Utility.isOnline(getApplicationContext())) {
                    UploadCategoriesHandler oUploadCategoriesHandler = new UploadCategoriesHandler(getApplicationContext());
                    oUploadCategoriesHandler.onBackupNowButtonClicked();
                }
            }
        });
        oThread.start();
    }

    public int getCurrentlyUploadingCategory() {
        Cursor cursor = null;
        int category = -1;
        try {
            String selection = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = 1";
            cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, selection, null, null);
            // Returns -1 when no row is flagged current or the query fails. If several rows are
            // flagged, the first one returned wins.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                category = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return category;
    }

    public int getCurrentlyUploadingCategoryStatus() {
        Cursor cursor = null;
        // -1 means no current row or a failed query, not a stored status.
        int categoryStauts = -1;
        try {
            String selection = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = 1";
            cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, selection, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                categoryStauts = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return categoryStauts;
    }

    private void cancelUploadingThreadsfromWorkManager(int category) {
        // Cancel queued upload work and flag the running uploads to stop.
        WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("uploadServiceWorkManagerTag");
        FileUploadHandlerWorkManager.setCancelAllFlag(true);
        // Only categories 1, 2, 6 and 7 get the cancelled notification.
        if (category == 1
                || category == 2
                || category == 6
                || category == 7) {
            mNotificationHelper_networkchange.showCompletedNotification_cancelledCase(getApplicationContext(), category);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * The quota is fetched off the UI thread. The callback runs only while an activity is
     * attached, and setActivity(null) detaches it.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void>{

        private String result = "";
        private BackupallActivtiy_New activity = null;
        public GetQuotaTask(BackupallActivtiy_New activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // result keeps its "" default until this assignment runs.
            result = getAccQuota();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (activity != null){
                activity.onQuotaTaskCompleted();
            }
        }

        public String getResult(){
            return result;
        }

        public void setActivity(BackupallActivtiy_New activity){
            this.activity = activity;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}

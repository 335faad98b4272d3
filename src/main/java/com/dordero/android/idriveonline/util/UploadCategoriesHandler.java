package com.dordero.android.idriveonline.util;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.upload.PhotoAndVideoProcessingHandler;
import com.dordero.android.people.task.FaceDownloadTask;
import com.dordero.android.workmanager.FileUploadHandlerWorkManager;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * This class is used whenever the user chooses to enable or change any upload option
 * under the settings screen. Each option is stored as a category (with the module it
 * came from) in the upload category table, and categories are uploaded one at a time.
 */

public class UploadCategoriesHandler {
    /**
     * Prefix put before every message this class passes to AppLogger.
     */
    String TAG = "UploadCategoriesHandler";
    /**
     * Only the application context is kept, so the handler and the receivers and threads it starts
     * do not hold on to the screen or service that built it.
     */
    Context context;

    /**
     * IDrivePrefFile preferences; module_insertion is written here and dedup and current_device
     * are read when server folders are built.
     */
    SharedPreferences settings = null;
    /**
     * One editor shared by all methods; commit() is used on it so module_insertion is on disk
     * before the processing that follows starts, and back to false before the method returns.
     */
    SharedPreferences.Editor editor = null;

    private IDriveNotificationHelper mNotificationHelper_networkchange = null;

    /**
     * Preferences are opened through the caller's context, but both it and the stored application
     * context resolve to the same IDrivePrefFile.
     */
    public UploadCategoriesHandler(Context context) {
        this.context = context.getApplicationContext();
        settings = context.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        mNotificationHelper_networkchange = IDriveNotificationHelper.getInstance();
        editor = settings.edit();
    }

    /**
     * Adds the auto camera upload rows to the category table; the code pairs valuesToAdd[0] with
     * category 1 and, when a second entry is given, valuesToAdd[1] with category 2. With nothing
     * current every row is inserted and the whole backup starts; otherwise each category is
     * handled on its own, either skipped, processed at once because it is the one uploading, or
     * inserted to wait its turn.
     */
    public void onAutoCameraUploadSelected(ContentValues[] valuesToAdd) {
        // -1 means no row is flagged current, or the lookup failed; see
        // getCurrentlyUploadingCategory.
        int currentCategory = getCurrentlyUploadingCategory();

        if (currentCategory == -1) {
            // All rows go in before the start, so startUploadingCategory sees every chosen
            // category when it counts the map's keys.
            context.getContentResolver().bulkInsert(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    valuesToAdd);
            AppLogger
                    .log(context,
                            TAG
                                    + " currentCategory  :: called from onAutoCameraUploadSelected"
                                    + currentCategory);

            // If no current uploading is running(fresh backup, or previous
            // backup is completed) call backupnow.
            onBackupNowButtonClicked();
        } else {
            // Read once and reused for both categories below, so it reflects the table as it was
            // before any insert made by this call.
            HashMap<Integer, ArrayList<Integer>> mapOfAllExistUploadingCategory = getUploadingCategoriesMap();
            if (mapOfAllExistUploadingCategory
                    .containsKey(1)) {
                ArrayList<Integer> categoryModules = mapOfAllExistUploadingCategory
                        .get(1);

                // Only a category whose rows carry none of modules 1 to 4 reaches the else branch:
                // for example modules [0] reach it, while [0, 3] or [2] do not.
                if (categoryModules
                        .contains(2)
                        || categoryModules
                        .contains(3)
                        || categoryModules
                        .contains(1)
                        || categoryModules
                        .contains(4)) {
                    // do nothing as the categories already exist in tables
                } else {
                    // When category 1 is the one uploading, no row is added; its photos are
                    // processed straight away instead, with 2 passed to processPhotos.
                    if (currentCategory == 1) {
                        // module_insertion is true for the whole processPhotos call and reset in
                        // the finally block, so it is false again even when processing throws;
                        // loaders are cleaned up there as well.
                        editor.putBoolean("module_insertion", true);
                        editor.commit();
                        PhotosProcessingHandler photosProcessingHandler = new PhotosProcessingHandler(
                                context);
                        try {
                            AppLogger
                                    .log(context,
                                            TAG
                                                    + " :: called from onAutoCameraUploadSelected 1 ");
                            photosProcessingHandler
                                    .processPhotos(2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            photosProcessingHandler.handleLoadersCleanup();
                            editor.putBoolean("module_insertion", false);
                            editor.commit();
                        }
                    } else {
                        // A different category is uploading, so the new row only waits in the
                        // table until processNextCategory reaches category 1.
                        context.getContentResolver().insert(
                                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                valuesToAdd[0]);
                    }
                }

            } else {
                // No row for category 1 exists yet, so the first entry becomes its first row and
                // waits its turn.
                context.getContentResolver().insert(
                        MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        valuesToAdd[0]);
            }
            // The second entry is optional; with a single ContentValues only category 1 is handled
            // and valuesToAdd[1] is never read.
            if (valuesToAdd.length > 1) {
                if (mapOfAllExistUploadingCategory
                        .containsKey(2)) {
                    ArrayList<Integer> categoryModules = mapOfAllExistUploadingCategory
                            .get(2);

                    // Same module check as above, applied to category 2's rows.
                    if (categoryModules
                            .contains(2)
                            || categoryModules
                            .contains(3)
                            || categoryModules
                            .contains(1)
                            || categoryModules
                            .contains(4)) {
                        // do nothing as the categories already exist in tables
                    } else {
                        // Category 2 is uploading: face download is posted to the main thread
                        // first, then its videos are processed directly with 2 passed in, with
                        // module_insertion raised around the call as for photos.
                        if (currentCategory == 2) {
                            AppLogger.log(context,
                                    TAG + " :: called from onAutoCameraUploadSelected");
                            callFaceDownloadTask();
                            editor.putBoolean("module_insertion", true);
                            editor.commit();
                            VideosProcessingHandler videoProcessingHandler = new VideosProcessingHandler(
                                    context);

                            try {
                                videoProcessingHandler
                                        .processVideos(2);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                editor.putBoolean("module_insertion",
                                        false);
                                editor.commit();
                                videoProcessingHandler.handleLoadersCleanup();
                            }
                        } else {
                            // Another category is uploading, so the second row waits in the table
                            // for its turn.
                            context.getContentResolver().insert(
                                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                    valuesToAdd[1]);
                        }
                    }

                } else {
                    // No row for category 2 exists yet, so the second entry becomes its first row.
                    context.getContentResolver().insert(
                            MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                            valuesToAdd[1]);
                }
            }

        }

    }

    /*
     * This method is called when the user wants to enable videos under Auto
     * Camera Upload option. If no uploading is running, just add the current
     * category in the category table and start uploading.
     */
    public void onAutoCameraVideosEnable(ContentValues valuesToAdd) {
        // Same decisions as the category 2 half of onAutoCameraUploadSelected, for a single row;
        // with nothing current it is inserted alone instead of in a bulk insert.
        int currentCategory = getCurrentlyUploadingCategory();

        if (currentCategory == -1) {
            context.getContentResolver().insert(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    valuesToAdd);
            AppLogger
                    .log(context,
                            TAG
                                    + " currentCategory :: called from onAutoCameraVideosEnable"
                                    + currentCategory);
            // If no current uploading is running(fresh backup, or previous
            // backup is completed) call backupnow.
            onBackupNowButtonClicked();
        } else {
            HashMap<Integer, ArrayList<Integer>> mapOfAllExistUploadingCategory = getUploadingCategoriesMap();
            if (mapOfAllExistUploadingCategory
                    .containsKey(2)) {
                ArrayList<Integer> categoryModules = mapOfAllExistUploadingCategory
                        .get(2);

                // Modules 1 to 4 already under category 2 mean nothing is added; only rows with
                // other module numbers, such as 0, reach the else branch.
                if (categoryModules
                        .contains(2)
                        || categoryModules
                        .contains(3)
                        || categoryModules
                        .contains(1)
                        || categoryModules
                        .contains(4)) {
                    // do nothing as the categories already exist in tables
                } else {
                    if (currentCategory == 2) {
                        // The videos category is currently uploading, so
                        // process the videos right away.
                        AppLogger.log(context,
                                TAG + " :: called from onAutoCameraVideosEnable");

                        // Face download is posted before processing begins; module_insertion stays
                        // true until the finally block resets it, even if processVideos throws.
                        callFaceDownloadTask();
                        editor.putBoolean("module_insertion", true);
                        editor.commit();
                        VideosProcessingHandler videoProcessingHandler = new VideosProcessingHandler(
                                context);

                        try {

                            videoProcessingHandler
                                    .processVideos(2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            editor.putBoolean("module_insertion", false);
                            editor.commit();
                            videoProcessingHandler.handleLoadersCleanup();
                        }
                    } else {
                        // A different category is uploading, so the row is only inserted and waits
                        // for processNextCategory.
                        context.getContentResolver().insert(
                                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                valuesToAdd);
                    }
                }

            } else {
                // No category 2 row exists yet, so this one becomes its first and waits its turn.
                context.getContentResolver().insert(
                        MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        valuesToAdd);
            }

        }

    }

    /*
     * This method is called when the user clicks on the backup now(the very
     * first backup) or when a fresh backup is started by receiving
     * onAutocameraUploadSelected
     */

    public void onBackupNowButtonClicked() {

        // Nothing else happens here; all the work of starting is in startUploadingCategory.
        startUploadingCategory();

    }

    /*
     * This method returns the current uploading category.
     */
    public int getCurrentlyUploadingCategory() {
        // Returns the category of the first row whose is-current column is 1; -1 when no row is
        // flagged, the cursor is null, or the query throws. With several flagged rows, only the
        // first one the provider returns counts.
        int currentUploadingCategory = -1;

        Cursor uploadCategoryCursor = null;
        try {
            String selectionClause = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD
                    + "=" + String.valueOf(1);

            uploadCategoryCursor = context
                    .getContentResolver()
                    .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                            null, selectionClause, null, null);
            if (uploadCategoryCursor != null
                    && uploadCategoryCursor.getCount() > 0) {
                if (uploadCategoryCursor.moveToFirst()) {
                    currentUploadingCategory = uploadCategoryCursor
                            .getInt(uploadCategoryCursor
                                    .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uploadCategoryCursor != null) {
                // Closed in the finally block, so the cursor is released on the exception path
                // too.
                uploadCategoryCursor.close();
            }
        }
        return currentUploadingCategory;

    }

    /*
     * Registers the network and battery jobs, clears the pending notification flags and
     * starts processing photos and videos.
     */
    private void startUploadingCategory() {
        UtilityBackupAll.registerReceivers(context.getApplicationContext());
        FileUploadHandlerWorkManager.setCancelAllFlag(false);
        // The four notification keys are dropped on every start, including restarts from
        // processNextCategory and the charging, no-internet, low-battery and app-killed paths.
        clearNotificationFlag();
        // The chosen categories other than contacts, calendar, SMS and call logs (counted before their backups start).
        int otherCategories = getUploadingCategoriesMap().size()
                - backupPhoneData(0, com.dordero.android.idriveonline.phone.MyContactService.class, "filelist",
                com.dordero.android.idriveonline.phone.MyContactService.ACTION_RESP, "contacts.xml", "Contacts")
                - backupPhoneData(3, com.dordero.android.idriveonline.phone.CalendarService.class, "filelist_calendar",
                com.dordero.android.idriveonline.phone.CalendarService.ACTION_RESP, "events.xml", "Calendar")
                - backupMessagesOrCalls(4, com.dordero.android.idriveonline.sms.OnSMSUploadClass.ACTION_PROGRESS)
                - backupMessagesOrCalls(5, com.dordero.android.idriveonline.calllogs.OnCallogUploadClass.ACTION_PROGRESS);
        // The others go up through the upload queue, which sends only while auto upload is on: with it off they wait in
        // the table, none of them current, until switching it on starts them (onAutoCameraUploadSelected).
        if (!Utility.isAutoUploadEnabled(context))
            return;
        // Music and other files send the files chosen on their pickers (music's checkbox: every song); the photos pass
        // runs for photos or videos.
        int chosenFiles = backupChosenFiles(6) + backupChosenFiles(7);
        // Reached only with auto upload on; the phone data backups counted above have already been
        // started either way. Example: photos (1), contacts (0) and music (6) give 3 keys,
        // contacts subtracts 1 to leave 2, and music makes chosenFiles 1, so 2 > 1 runs the photos
        // pass; with only music chosen, 1 > 1 fails and the else branch starts the upload service
        // directly.
        if (otherCategories > chosenFiles) {
            // The photos pass backs up the chosen photos and videos: they become the categories uploading.
            for (int category = 1; category <= 2; category++)
                if (isChosen(category))
                    updateCurrentUploadingCategory(category, 0);
            // Categories 1 and 2 are flagged current before the pass runs, because
            // updateStausForUploading below only changes rows already flagged.
            backupPhotosAndVideos();
            // Checked and queued, they upload until the queue is done.
            updateStausForUploading(1);
            // An unchosen category has no row, so its update matches nothing and changes nothing.
            updateStausForUploading(2);
        }
        else if (chosenFiles > 0) {
            // Only music or other files are left to send, so the server check and upload service
            // start without a photo and video pass; the handler's loaders are released right
            // after.
            PhotoAndVideoProcessingHandler handler = new PhotoAndVideoProcessingHandler(context.getApplicationContext());
            handler.checkWithServerAndStartUploadService(context.getApplicationContext(), false);
            handler.handleLoadersCleanup();
        }
    }

    /*
     * Music (6) or other files (7): the files chosen on the category's picker wait in the upload table as chosen
     * ("3"); they become ready to upload ("0"), to be checked with the server's files, and the category uploading,
     * until the queue is done; with none chosen, one not uploading yet ends at once. 1 when the category is chosen.
     */
    private int backupChosenFiles(int category) {
        // Returns 0 without touching either table when the category has no row, so the caller's
        // count only includes chosen categories.
        if (!isChosen(category))
            return 0;
        // The map holds key 6 because isChosen just found a row for it; module 1 in its list means
        // every song on the device is chosen first.
        if (category == 6 && getUploadingCategoriesMap().get(6).contains(1))
            chooseAllSongs();
        if (category == 7 && getUploadingCategoriesMap().get(7).contains(1))
            chooseAllOtherFiles();
        // Rows move from 3 (chosen) to 0 with checkedwithserver false; the number of rows updated
        // tells whether any file of the category was chosen at all.
        ContentValues ready = new ContentValues();
        ready.put("uploadstatus", "0");
        ready.put("checkedwithserver", "false");
        if (context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, ready,
                "uploadfilemime=? AND uploadstatus=?", new String[]{String.valueOf(category), "3"}) > 0) {
            // Flagged current first and given status 2 after, since updateStausForUploading
            // matches only rows flagged current.
            updateCurrentUploadingCategory(category, 0);
            updateStausForUploading(category);
        } else {
            // No file was chosen: the row is deleted only while its is-current value is 0, so a
            // category already uploading keeps its row.
            context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, Constants.UPLOAD_CATEGORY_COL_NAME
                    + "=? AND " + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + "=?", new String[]{String.valueOf(category), "0"});
        }
        // 1 even when the row was just deleted, because the caller counts chosen categories, not
        // queued files.
        return 1;
    }

    /*
     * Music chosen by its checkbox (module 1: "all the device's songs selected"): each song not queued yet is chosen
     * as its picker chooses it, into its album's folder below the device's music folder.
     */
    private void chooseAllSongs() {
        // With dedup set to yes the songs go under /Music/, otherwise under a folder built from
        // the device; the album name is appended, for example album Live gives /Music/Live.
        String folder = settings.getString("dedup", "no").equalsIgnoreCase("yes") ? "/Music/"
                : "/" + Utility.getdeviceModel_deviceId(context) + "/Music/";
        // The projection fixes the column order, so path, album and date added are read by
        // position 0, 1 and 2 below.
        Cursor songs = context.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                android.provider.MediaStore.Audio.Media.DATA, android.provider.MediaStore.Audio.Media.ALBUM,
                android.provider.MediaStore.Audio.Media.DATE_ADDED}, null, null, null);
        // A null cursor skips the loop entirely, and songs without a path are passed over.
        while (songs != null && songs.moveToNext()) {
            String path = songs.getString(0);
            if (path != null)
                choose(path, folder + songs.getString(1), "6", Utility.getFileSize(path), songs.getString(2));
        }
        if (songs != null)
            songs.close();
    }

    /*
     * Other files chosen by their checkbox (module 1: "all files selected"): each document of the device's storage not
     * queued yet is chosen as the other files' picker chooses it, into its folder below the device's other files.
     */
    private void chooseAllOtherFiles() {
        // The file's parent folder, passed through UtilityBackupAll.getTrimedPath, is appended to
        // this base, so files keep their folder layout under Other Files.
        String folder = settings.getString("dedup", "no").equalsIgnoreCase("yes") ? "/Other Files"
                : "/" + Utility.getdeviceModel_deviceId(context) + "/Other Files";
        for (String path : com.dordero.android.localbackup.UtilityLocalBackupAll.getCountForAllDocFiles(context)) {
            // The value stored as checksum is the String hashCode of last-modified time, size and
            // file name joined, so a change to any of them gives a different value.
            String lmd = Utility.getFileLMD(path);
            choose(path, folder + UtilityBackupAll.getTrimedPath(context, path.substring(0, path.lastIndexOf("/"))), "7",
                    String.valueOf((lmd + Utility.getFileSize(path) + path.substring(path.lastIndexOf("/") + 1)).hashCode()), lmd);
        }
    }

    /* A device file of the category, not queued yet, chosen for the backup ("3") into the server folder given. */
    private void choose(String path, String folder, String category, String checksum, String dateTime) {
        // A file already in the upload table under the same path, in any status, is left alone, so
        // choosing all files twice queues each path once.
        Cursor queued = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
                "uploadfilepath=?", new String[]{path}, null);
        boolean known = queued != null && queued.getCount() > 0;
        if (queued != null)
            queued.close();
        if (known)
            return;
        // New rows carry status 3 so backupChosenFiles can move them to ready; uploadfilemime
        // holds the category number as text, which is what its update matches on.
        ContentValues file = new ContentValues();
        file.put("uploadfilename", path.substring(path.lastIndexOf("/") + 1));
        file.put("uploadfilepath", path);
        file.put("uploaddestpath", folder);
        file.put("uploadfileornt", "0");
        file.put("uploadfilesize", Utility.getFileSize(path));
        file.put("uploadstatus", "3");
        file.put("uploaddatetime", dateTime);
        file.put("isbackupall", "1");
        file.put("uploadfilemime", category);
        file.put("uploadfilemd5", checksum);
        file.put("uploadlocation", "x");
        file.put("isphoto", "0");
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, file);
    }

    /* Whether the category is in the upload category table, waiting or uploading. */
    private boolean isChosen(int category) {
        // Matches any module and any is-current value; the result is computed before the finally
        // block closes the cursor.
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null,
                Constants.UPLOAD_CATEGORY_COL_NAME + "=?", new String[]{String.valueOf(category)}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /*
     * A chosen phone data category (contacts, calendar) goes up through its service as one file into this
     * phone's folder of its kind; the category leaves the table once the service answers that it was sent. 1 when it was chosen.
     */
    private int backupPhoneData(final int category, Class<?> service, String extra, String answer, String name, String kind) {
        // Returns 0 for an unchosen category, so nothing is subtracted for it in
        // startUploadingCategory.
        if (!isChosen(category))
            return 0;
        final Context appContext = context.getApplicationContext();
        // The receiver is registered before the service is started, so an answer sent right away
        // still finds it; it unregisters itself on the first broadcast for that action, success or
        // not.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, android.content.Intent intent) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
                // Only an uploadresult of SUCCESS, in any letter case, removes the category row;
                // any other answer leaves the row in the table.
                if (!"SUCCESS".equalsIgnoreCase(intent.getStringExtra("uploadresult")))
                    return;
                appContext.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        Constants.UPLOAD_CATEGORY_COL_NAME + "=?", new String[]{String.valueOf(category)});
            }
        }, new android.content.IntentFilter(answer));
        // A single row describes the one file: the name twice, the destination folder and the
        // operation backup, handed to the service in a ParcelList under the service's extra key.
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[]{name, name, phoneDataFolder(kind), "backup"});
        ParcelList list = new ParcelList();
        list.setList(rows);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable(extra, list);
        appContext.startService(new android.content.Intent(appContext, service).putExtras(bundle));
        return 1;
    }

    /*
     * Chosen SMS (4) or call logs (5): the phone's sms.xml / calllogs.xml, written as for the Wi-Fi drive, go up
     * into this phone's SMS / Call Logs folder; once sent, 100 is reported and the category leaves the table.
     */
    private int backupMessagesOrCalls(final int category, final String progress) {
        // Writing the file and posting it run on a new thread, so 1 is returned before the upload
        // ends.
        if (!isChosen(category))
            return 0;
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Category 4 writes SMS and any other value call logs; only 4 and 5 are ever
                    // passed in.
                    java.io.File xml = category == 4 ? com.dordero.android.localbackup.UtilityLocalBackupAll.writeSms(appContext)
                            : com.dordero.android.localbackup.UtilityLocalBackupAll.writeCalllogs(appContext);
                    com.dordero.android.idriveonline.phone.MyContactService.postFile(appContext, xml,
                            phoneDataFolder(category == 4 ? "SMS" : "Call Logs"));
                } catch (Exception e) {
                    // On any exception the category row stays and no progress is broadcast.
                    e.printStackTrace();
                    return;
                }
                // The row is deleted before 100 is broadcast, so anything reacting to the progress
                // already finds the category gone.
                appContext.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        Constants.UPLOAD_CATEGORY_COL_NAME + "=?", new String[]{String.valueOf(category)});
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext)
                        .sendBroadcast(new android.content.Intent(progress).putExtra("progress", 100));
            }
        }).start();
        return 1;
    }

    /*
     * This phone's folder of a kind of phone data, where its screens read it as the file browser opens them
     * ("/<device folder>/Contacts/"): a dedup account's device folder is current_device, else model_deviceId.
     */
    private String phoneDataFolder(String kind) {
        // The kind is appended last with a trailing slash; callers pass Contacts, Calendar, SMS or
        // Call Logs.
        return "/" + (settings.getString("dedup", "no").equalsIgnoreCase("yes") ? settings.getString("current_device", "")
                : Utility.getdeviceModel_deviceId(context)) + "/" + kind + "/";
    }

    /**
     * Removes up to four notification keys when present; a local editor is used instead of the
     * shared field, and apply() writes in the background, with each call also carrying the
     * removals made earlier on the same editor.
     */
    private void clearNotificationFlag() {
        SharedPreferences iDrivePref = context.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = iDrivePref.edit();
        if (iDrivePref.contains("notification_upgrade")) {
            editor.remove("notification_upgrade");
            editor.apply();
        }
        if (iDrivePref.contains("notification_cellular")) {
            editor.remove("notification_cellular");
            editor.apply();
        }
        if (iDrivePref.contains("notification_wifi")) {
            editor.remove("notification_wifi");
            editor.apply();
        }
        if (iDrivePref.contains("notification_low_battery")) {
            editor.remove("notification_low_battery");
            editor.apply();
        }
    }

    /**
     * Failures are logged with their stack trace and swallowed, so startUploadingCategory still
     * goes on to set status 2; loaders are cleaned up in every case.
     */
    private void backupPhotosAndVideos() {
        PhotoAndVideoProcessingHandler photoandVideoHandler = new PhotoAndVideoProcessingHandler(
                context.getApplicationContext());
        try {
            photoandVideoHandler.processPhotosAndVideos();
        } catch (Exception e) {
            AppLogger
                    .log(context,
                            TAG
                                    + " :: backupPhotos Exception == "
                                    + Utility
                                    .getStackTrace(e));
            e.printStackTrace();
        } finally {
            photoandVideoHandler.handleLoadersCleanup();
        }

    }

    /*
     * This method deletes the current uploading category from the table once
     * the uploading of that category is over and process the next one.
     */
    public void removeCurrentAndProcessNext() {
        // Category and module come from the first current row; both stay -1 when none is found or
        // the query fails, which ends in cancelling the network change job instead of moving on.
        Cursor cursor = null;
        int currentCategory = -1;
        int currentCategoryModule = -1;
        try {
            String selection = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD
                    + " = 1";

            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    null, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    currentCategory = cursor.getInt(cursor
                            .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));

                    currentCategoryModule = cursor
                            .getInt(cursor
                                    .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                    if (DashboardActivityNew.set_uploadCategories != null && DashboardActivityNew.set_uploadCategories
                            .contains(currentCategory)) {
                        DashboardActivityNew.set_uploadCategories
                                .remove(currentCategory);
                    }

                }
            }
        } catch (Exception e) {
            AppLogger
                    .log(context, TAG
                            + ":removeCurrentAndProcessNext exception "
                            + Utility.getStackTrace(e));
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        if (currentCategory != -1 && currentCategoryModule != -1) {
            AppLogger.log(context, TAG
                    + ":removeCurrentAndProcessNext  category =  "
                    + currentCategory + " module = " + currentCategoryModule);
            // Deletes only the category's rows still flagged current; rows of the same category
            // that are not current stay and can be picked again by processNextCategory.
            String selectionArgs = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD
                    + " = 1 AND "
                    + Constants.UPLOAD_CATEGORY_COL_NAME
                    + " = " + currentCategory;

            context.getContentResolver().delete(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    selectionArgs, null);

            AppLogger.log(context, TAG + ":deleted current uploading category = " + currentCategory);
            // Now process the next category.
            processNextCategory(currentCategory, currentCategoryModule);
        } else {
            unRegisterReceivers(context.getApplicationContext());
        }
    }

    /*
     * This method processes the task on the basis of next category.
     */
    private void processNextCategory(int currentCategory, int currentModule) {
        // Read after the delete, so the finished rows are no longer in the map.
        HashMap<Integer, ArrayList<Integer>> mapOfAllExistUploadingCategory = getUploadingCategoriesMap();
        AppLogger.log(context, TAG
                + ":processNextCategory  category =  "
                + mapOfAllExistUploadingCategory + " module = " + currentModule);

        int next_category = -1;

        SortedSet<Integer> set = new TreeSet<>(
                mapOfAllExistUploadingCategory.keySet());

        if (!set.isEmpty()) {
            // tailSet includes currentCategory itself, so remaining rows of the same category come
            // first. Example: keys {1, 7} after finishing 4 give 7, keys {1, 4, 7} give 4 again,
            // and keys {1, 2} after finishing 6 wrap to 1.
            SortedSet<Integer> tailSet = set.tailSet(currentCategory);
            if (!tailSet.isEmpty()) {
                next_category = tailSet.first();
            } else {
                next_category = set.first();
            }
        }
        if (next_category != -1) {

            AppLogger.log(context, TAG + ":processNextCategory  next_category = " + next_category);

            // The first module in the list is the smallest, as the map is built in category then
            // module order; updateCurrentUploadingCategory uses it only in its log line.
            updateCurrentUploadingCategory(next_category,
                    mapOfAllExistUploadingCategory.get(next_category).get(0));

            // Offline, the next category stays flagged current and the network change job is
            // registered instead of starting; online, the full start runs again.
            if (Utility.isOnline(context)) {

                startUploadingCategory();
            } else {
                registerReceivers(context.getApplicationContext());
            }

        } else {
            AppLogger.log(context, TAG + " unRegisterReceivers 2");
            // No categories are left, so the network change job is cancelled.
            unRegisterReceivers(context);
            AppLogger.log(context, TAG + ":processNextCategory :: next_category  = " + next_category);

        }

    }

    /*
     * This method will return a map from the database. Here key is the category
     * number and value is the list of module numbers.
     */
    public HashMap<Integer, ArrayList<Integer>> getUploadingCategoriesMap() {
        // Example: rows (1,0), (1,3) and (6,1) give {1=[0, 3], 6=[1]}, modules in sort order. An
        // empty table, a null cursor or a failed query give an empty map, never null; a failure
        // partway leaves the rows read so far.
        HashMap<Integer, ArrayList<Integer>> mapCategoryModule = new HashMap<>();
        Cursor cursor = null;
        try {
            String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                    + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    null, null, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {

                Integer category = null;
                Integer module = null;
                // getCount() above zero was checked, so the do-while reads at least the first row.
                cursor.moveToFirst();
                do {
                    category = cursor
                            .getInt(cursor
                                    .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
                    module = cursor
                            .getInt(cursor
                                    .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                    if (!mapCategoryModule.containsKey(category)) {
                        ArrayList<Integer> modules = new ArrayList<>();
                        modules.add(module);
                        mapCategoryModule.put(category, modules);
                    } else {
                        ArrayList<Integer> existingModules = mapCategoryModule
                                .get(category);
                        existingModules.add(module);
                        mapCategoryModule.put(category, existingModules);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return mapCategoryModule;
    }

    /*
     * This method returns the first module other than module 0 found under
     * the given category, or -1 if there is none.
     */
    private int checkForOtherModulesInCurrentCategory(int currentCategory) {
        int module = -1;
        Cursor cursor = null;
        try {
            String whereClause = Constants.UPLOAD_CATEGORY_COL_NAME
                    + " = ? AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE
                    + " <> ?";
            String[] seletionArgs = new String[]{
                    String.valueOf(currentCategory),
                    String.valueOf(0)};

            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    null, whereClause, seletionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    module = cursor
                            .getInt(cursor
                                    .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return module;
    }

    private boolean checkSelectiveBackupFilesExist(int currentCategory) {
        boolean found = false;
        Cursor cursor = null;
        try {

            String whereClause = "uploadfilemime = ? AND uploadstatus = ?";
            String[] seletionArgs = new String[]{
                    String.valueOf(currentCategory),
                    String.valueOf(3)};

            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                    null, whereClause, seletionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return found;

    }

    private void removeModulesExceptSelective(int currentCategory) {
        try {
            String whereClause = Constants.UPLOAD_CATEGORY_COL_NAME
                    + " = ? AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE
                    + " <> ?";
            String[] seletionArgs = new String[]{
                    String.valueOf(currentCategory),
                    String.valueOf(0)};

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Marks the given category as the current uploading category in the
     * database.
     */
    private void updateCurrentUploadingCategory(int category, int module) {
        // Flags every row of the category current, whatever its module; the category number is
        // concatenated into the clause.
        String selectionClause = Constants.UPLOAD_CATEGORY_COL_NAME
                + " = "
                + category;

        ContentValues values = new ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 1);
        // Categories 0, 3, 4 and 5, the ones startUploadingCategory sends as contacts, calendar,
        // SMS and call logs, also get upload status 1; for the others the status column is left as
        // it was.
        if ((category == 0)
                || (category == 3)
                || (category == 4)
                || (category == 5)) {
            values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS,
                    1);
            AppLogger.log(context,
                    TAG
                            + " updateCurrentUploadingCategory  category :: "
                            + category + " module :: " + module);
        }
        // onChargeUploadSettingsCheck calls this with -1 when the table is empty, in which case no
        // row matches and nothing changes.
        context.getContentResolver()
                .update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        values, selectionClause, null);

    }

    /**
     * Same update as updateCurrentUploadingCategory, but status 1 is written for any category;
     * module is not used.
     */
    private void updateCurrentUploadingCategoryLowBatteryNoInternetCase(int category, int module) {
        String selectionClause = Constants.UPLOAD_CATEGORY_COL_NAME
                + " = "
                + category;

        ContentValues values = new ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 1);
        values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS,
                1);
        context.getContentResolver()
                .update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                        values, selectionClause, null);

    }

    /**
     * With nothing current, the first row by category and module is flagged and, online, the
     * backup restarts; offline it is marked as waiting for internet and the network change job
     * registered. With a category already current, only the online case acts: module 4 restarts
     * the whole flow, any other module starts the upload service when auto upload is on.
     */
    public void onChargeUploadSettingsCheck() {
        int currentcategory = getCurrentlyUploadingCategory();

        if (currentcategory == -1) {
            int category = -1;
            int module = -1;

            Cursor cursor = null;
            try {

                String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                        + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;

                cursor = context
                        .getContentResolver()
                        .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                null, null, null, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        category = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));

                        module = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            // Runs before the online check, so the first category is flagged current even when
            // offline.
            updateCurrentUploadingCategory(category, module);
            if (Utility.isOnline(context)) {

                // -1 here means the table had no rows or the query failed: nothing is left to
                // upload, so the network change job is cancelled.
                if (category != -1 && module != -1) {
                    callFaceDownloadTask();
                    startUploadingCategory();
                } else {
                    // all update finished , so no need to monitor
                    // internet return
                    unRegisterReceivers(context);
                }

            } else {
                // mark the category as waiting for internet
                Utility.updateStausForNoInternet(context, category);

                registerReceivers(context.getApplicationContext());
            }

        } else {
            // a category is already running
            if (Utility.isOnline(context)) {
                AppLogger.log(context,
                        TAG + " :: called from onChargeUploadSettingsCheck else case");
                callFaceDownloadTask();
                // The current category's module decides the path; only module 4 leads to a full
                // restart.
                int moduleNo = Utility.getCurrentUploadingModule(context,
                        currentcategory);
                if (moduleNo == 4) {
                    callFaceDownloadTask();
                    startUploadingCategory();

                } else {
                    AppLogger.log(context,
                            TAG + " :: called from onChargeUploadSettingsCheck else case 1");
                    if (Utility.isAutoUploadEnabled(context.getApplicationContext())) {
                        UtilityWorkManager.startUploadServiceFromReceivers(context.getApplicationContext());
                    }
                }


            }
        }

    }

    /**
     * Picks the first row with upload status 4, flags its category current with status 1 and
     * restarts the backup; without such a row the network change job is cancelled, even if rows
     * with other statuses remain. An empty table does nothing.
     */
    public void uploadUnprocessedCategoriesWhenNoInternet() {
        if (isExistToUploadCategories(context)) {
            int category = -1;
            int module = -1;

            Cursor cursor = null;
            try {

                String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                        + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
                String selectionClause = Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS
                        + "=" + String.valueOf(4);
                cursor = context
                        .getContentResolver()
                        .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                null, selectionClause, null, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        category = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));

                        module = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                        // Flagged while the cursor is still open; all rows of that category are
                        // flagged, not only the matching one.
                        updateCurrentUploadingCategoryLowBatteryNoInternetCase(category, module);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            if (category != -1 && module != -1) {
                AppLogger.log(context, TAG + " startUploadingCategory no internet");
                startUploadingCategory();
            } else {
                AppLogger.log(context, TAG + " unRegisterReceivers 4");
                unRegisterReceivers(context);
            }
        }
    }

    /**
     * Same flow as uploadUnprocessedCategoriesWhenNoInternet, but for rows with upload status 5.
     */
    public void uploadUnprocessedCategoriesWhenLowBattery() {
        if (isExistToUploadCategories(context)) {
            AppLogger.log(context, TAG + " :uploadUnprocessedCategoriesWhenLowBattery called");
            int category = -1;
            int module = -1;

            Cursor cursor = null;
            try {

                String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                        + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
                String selectionClause = Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS
                        + "=" + String.valueOf(5);
                cursor = context
                        .getContentResolver()
                        .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                null, selectionClause, null, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        category = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));

                        module = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                        updateCurrentUploadingCategoryLowBatteryNoInternetCase(category, module);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            if (category != -1 && module != -1) {
                AppLogger.log(context, TAG + " startUploadingCategory no battery");
                startUploadingCategory();

            } else {
                AppLogger.log(context, TAG + " unRegisterReceivers 5");
                unRegisterReceivers(context);
            }
        }
    }

    /**
     * True when the query returns at least one row; a null cursor or a thrown exception give
     * false. The parameter shadows the field, so the caller's context is the one queried.
     */
    private boolean isExistToUploadCategories(Context context) {
        Cursor cursor = null;
        try {
            String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                    + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
            cursor = context
                    .getContentResolver()
                    .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                            null, null, null, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    private boolean isStausCanceled(int category) {
        boolean found = false;
        Cursor cursor = null;
        try {
            String whereClause = Constants.UPLOAD_CATEGORY_COL_NAME
                    + " = ? AND "
                    + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
            String[] seletionArgs = new String[]{
                    String.valueOf(category),
                    String.valueOf(3)};

            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    null, whereClause, seletionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return found;

    }

    /**
     * Sets upload status 2 on the category's rows flagged current; rows not yet current are
     * untouched, which is why callers flag them first.
     */
    private void updateStausForUploading(int category) {
        String selection = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND "
                + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(category),
                String.valueOf(1)};
        ContentValues valueCv = new ContentValues();
        valueCv.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS,
                Integer.valueOf(2));
        context.getContentResolver().update(
                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                valueCv, selection, selectionArgs);

    }

    /**
     * Posts to the main looper, so the AsyncTask is created on the main thread; the per-user
     * people preference, true when absent, decides whether FaceDownloadTask runs, and the thread
     * pool executor lets it run alongside other AsyncTasks instead of queueing behind them.
     */
    private void callFaceDownloadTask() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    SharedPreferences iDrivePref = context.getSharedPreferences(
                            Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
                    boolean faceScanEnabled = iDrivePref.getBoolean(
                            "people", true);
                    if (faceScanEnabled) {

                        new FaceDownloadTask(context.getApplicationContext())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }

                } catch (Exception e) {
                    // Failures are logged and swallowed; the caller has already returned by the
                    // time this runs.
                    AppLogger.log(context, TAG
                            + " :: callFaceDownloadTask Exception = "
                            + Utility.getStackTrace(e));
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * On API 23 and above the network change job is registered unless the receiver reports it
     * already is; below that nothing happens.
     */
    private void registerReceivers(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkChangeBroadcastReceiverForNougatAndAbove broadcastReceiver = new NetworkChangeBroadcastReceiverForNougatAndAbove();
            if (!broadcastReceiver.isRegistered(context)) {
                broadcastReceiver.registerJob(context);
            }
        }
    }

    /**
     * Cancels job 2121000 through JobScheduler only when the receiver reports being registered;
     * below API 23 nothing happens.
     */
    private void unRegisterReceivers(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            NetworkChangeBroadcastReceiverForNougatAndAbove broadcastReceiver = new NetworkChangeBroadcastReceiverForNougatAndAbove();
            if (broadcastReceiver.isRegistered(context)) {
                if (jobScheduler != null) {
                    jobScheduler.cancel(2121000);
                }
            }
        }
    }

    /**
     * Restarts the backup when the table has any row, without changing which row is current; the
     * category and module read here only decide between restarting and cancelling the network
     * change job.
     */
    public void addFilesToDBWhenAppKilled() {
        if (isExistToUploadCategories(context)) {
            AppLogger.log(context, TAG + " :addFilesToDBWhenAppKilled called");
            int category = -1;
            int module = -1;

            Cursor cursor = null;
            try {

                String sortOrder = Constants.UPLOAD_CATEGORY_COL_NAME + ","
                        + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;

                cursor = context
                        .getContentResolver()
                        .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                                null, null, null, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        category = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));

                        module = cursor
                                .getInt(cursor
                                        .getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            if (category != -1 && module != -1) {
                AppLogger.log(context, TAG + " addFilesToDBWhenAppKilled if block ");
                startUploadingCategory();
            } else {
                AppLogger.log(context, TAG + " unRegisterReceivers 4");
                unRegisterReceivers(context);

            }
        }
    }
}

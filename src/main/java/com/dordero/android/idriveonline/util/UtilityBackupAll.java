package com.dordero.android.idriveonline.util;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.BatteryChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the backup of all photos, videos, music and other files: the device's media, the
 * server paths the files go to, the checksums already known, the counts the progress shows, the
 * receivers that pause and resume the backup.
 */
public class UtilityBackupAll {

    private static final String PREF_FILE = "IDrivePrefFile";
    private static final String SETTINGS_PROGRESS_ACTION =
            "com.dordero.android.idriveonline.settings.UploadProgressPreference.receiverToUpdateProgressInSettings";

    /** Checksums computed on this device, by server path. */
    private static final HashMap<String, String> localMd5 = new HashMap<>();
    /** Checksums of the files the server holds, by server path. */
    private static final HashMap<String, String> md5CheckList = new HashMap<>();

    // --- the device's media

    /** The device's photos and videos, newest first, with the columns the backup reads. */
    public static Cursor getCursorForPhotosAndVideos(Context context) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, args,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    private static int count(Context context, android.net.Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static int getCursorForPhotosCount(Context context) {
        return count(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static int getCursorForVideosCount(Context context) {
        return count(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    public static int getMusicFilesCount(Context context) {
        return count(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    private static Hashtable<String, String> ids(Context context, android.net.Uri uri) {
        Hashtable<String, String> ids = new Hashtable<>();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID}, null, null, null);
        if (cursor == null) {
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null && cursor.getString(1) != null) {
                    ids.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** The media store id of each device photo, by its path. */
    public static Hashtable<String, String> getCursorForPhotos_id(Context context) {
        return ids(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The media store id of each device video, by its path. */
    public static Hashtable<String, String> getCursorForVideos_id(Context context) {
        return ids(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** A video's length as h:mm:ss, or m:ss under an hour. */
    public static String convertMilliSecondsToHHMMSSFormat(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    // --- server paths of device folders

    /**
     * The device folder as the server names it: the phone's storage as "/Internal Storage", a
     * card as "/External Storage", then the folders below.
     */
    public static String getTrimedPath(Context context, String localPath) {
        if (localPath == null) {
            return "";
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        if (localPath.startsWith(primary)) {
            return "/Internal Storage" + localPath.substring(primary.length());
        }
        if (localPath.startsWith("/storage/")) {
            int volumeEnd = localPath.indexOf('/', "/storage/".length());
            return "/External Storage" + (volumeEnd < 0 ? "" : localPath.substring(volumeEnd));
        }
        return localPath;
    }

    /** The server folder of a device photo or video (its parent folder's server name). */
    public static String getTrimedPathNewForCount(Context context, String filePath, String category) {
        String folder = filePath.contains("/") ? filePath.substring(0, filePath.lastIndexOf('/')) : "";
        return getTrimedPath(context, folder);
    }

    /** Photos and videos go below their category folder without the storage's name. */
    public static String selectedFile_incrementalCheckForPhotos(String path) {
        return path.replace("/Internal Storage", "").replace("/External Storage", "");
    }

    /** The server path below the device's folder (the device folder taken off its front). */
    public static String selectedFile_incrementalCheck(String drivePath, String deviceFolder) {
        if (deviceFolder != null && !deviceFolder.isEmpty() && drivePath.startsWith(deviceFolder)) {
            return drivePath.substring(deviceFolder.length());
        }
        return drivePath;
    }

    /** The device paths of the backup queue's files with the status given ("3": chosen on a picker) of the category given. */
    public static ArrayList<String> getUploadPaths(Context context, String status, String category) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{"uploadfilepath"}, "uploadfilemime=? AND uploadstatus=?", new String[]{category, status}, "_id");
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    // --- checksums

    public static HashMap<String, String> getLocalMd5() {
        return localMd5;
    }

    public static void AddItemToLocalMd5(String serverPath, String md5) {
        localMd5.put(serverPath, md5);
    }

    public static void clearMd5Selectivelist() {
        localMd5.clear();
    }

    public static HashMap<String, String> getmd5List() {
        return md5CheckList;
    }

    public static void addToMd5Checklist(String md5, String serverPath) {
        md5CheckList.put(serverPath, md5);
    }

    public static void clearMd5Checklist() {
        md5CheckList.clear();
    }

    /** The list of other files chosen for backup is emptied (it is kept in the checksums of the chosen folder). */
    public static void clearOtherfilesList() {
        md5CheckList.clear();
    }

    public static void clearOtherfilesFromAccessRestore() {
        localMd5.clear();
    }

    /**
     * Reads the checksums of the files the server holds in the folder (getMD5List) into the check
     * list; isFromSync reads the sync account's server. Returns the server's answer word.
     */
    public static String getMd5_NEW(String folder, Context context, boolean isFromSync) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String user = pref.getString(isFromSync ? "idrivesync_username" : "username", "");
        String password = pref.getString(isFromSync ? "idrivesync_password" : "password", "");
        String server = pref.getString(isFromSync ? "idrive_sync_server_address" : "servername", "");
        String pvtKey = pref.getString("encpassword", "");
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        String path = folder.endsWith("/") ? folder : folder + "/";
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", user });
            fields.add(new String[] { "pwd", password });
            fields.add(new String[] { "p", path });
            if (pvtKey != null && pvtKey.length() > 0) {
                fields.add(new String[] { "pvtkey", pvtKey });
            }
            String answer = EvsRequest.postUrl(context, "https://" + server + "/sc/evs/getMD5List", fields);
            XMLParser parser = new XMLParser(8, context);
            parser.parseDocument(answer);
            String result = parser.getResponse();
            if ("SUCCESS".equalsIgnoreCase(result) && parser.isApiTypeMd5()) {
                ArrayList<Hashtable<String, String>> list = parser.getTotalList();
                for (int i = 1; i < list.size(); i++) {
                    Hashtable<String, String> row = list.get(i);
                    if (row.get("md5") != null && row.get("name") != null) {
                        addToMd5Checklist(row.get("md5"), path + row.get("name"));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            AppLogger.log(context, "UtilityBackupAll getMd5_NEW: " + e.getMessage());
            return null;
        }
    }

    // --- the backup of all photos and videos

    /**
     * Auto backup switched on: the photos (and the videos, unless their upload is off) of the
     * device go into the category table as the camera module (2) and the category handler backs
     * them up, watched by the network and battery jobs.
     */
    public static void backupAllPhotosAndVideosFromGallery(final Context context, boolean isFromLogin) {
        Utility.updateIsFromLogin(context, isFromLogin);
        registerReceivers(context);
        SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        boolean videos = !prefs.getString("UploadVideo", "enable").isEmpty();
        final ContentValues[] values = new ContentValues[videos ? 2 : 1];
        for (int i = 1; i <= values.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put(Constants.UPLOAD_CATEGORY_COL_NAME, i);
            cv.put(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE, 2);
            cv.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 0);
            values[i - 1] = cv;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UploadCategoriesHandler(context.getApplicationContext()).onAutoCameraUploadSelected(values);
            }
        }).start();
    }

    public static boolean isPhotosVideosInsertionInProgress(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("phtosandvideos_insertion", false);
    }

    /** Whether the check of the queued files against the server's succeeded (uploads wait until it has): not before the first check. */
    public static boolean getVerifyFilesAPICallStatus(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("verifyFilesAPICallStatus", false);
    }

    /** Whether the check of the queued files against the server's succeeded (uploads wait until it has). */
    public static void setVerifyFilesAPICallStatus(Context context, boolean status) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("verifyFilesAPICallStatus", status).apply();
    }

    public static boolean isUploadCountNotificationShown(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("uploadCountNotificationShown", false);
    }

    /** Whether the "preparing" progress was already shown for this backup. */
    public static boolean showHidePreparingProgress(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("preparingProgressShown", false);
    }

    public static boolean preparingBroadCastReceivedInSettings(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("preparingBroadcastReceived", false);
    }

    /** A finished backup: the next one shows its "preparing" state again. */
    public static void updatePreparingBroadCastReceivedInSettingsPref(Context context) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("preparingBroadcastReceived", false)
                .putBoolean("preparingProgressShown", false).putBoolean("uploadCountNotificationShown", false).apply();
    }

    /** The settings' upload progress row: its state, the files left and the percentage. */
    public static void sendBroadcastToShowUploadProgressInSettings(Context context, String status, int itemsLeft, int progress) {
        Intent intent = new Intent(SETTINGS_PROGRESS_ACTION);
        intent.putExtra("uploadStatus", status);
        intent.putExtra("uploadItemsLeftCount", itemsLeft);
        intent.putExtra("uploadProgress", progress);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** Marks the category as the one being backed up, from the module given. */
    public static void updateCurrentUploadingCategory(Context context, int category, int module) {
        ContentValues values = new ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 1);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values,
                Constants.UPLOAD_CATEGORY_COL_NAME + "=? AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + "=?",
                new String[]{String.valueOf(category), String.valueOf(module)});
    }

    // --- the counts the dashboard and the backup screen show (per user)

    private static void putCount(Context context, String key, int value) {
        context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit()
                .putInt(key, Math.max(0, value)).apply();
    }

    public static void updateTotalFileCountOfPhotosInPref(Context context, int count) {
        putCount(context, "totalPhotosCountDashboard", count);
    }

    public static void updateTotalFileCountOfVideosInPref(Context context, int count) {
        putCount(context, "totalVideosCountDashboard", count);
    }

    public static void updateTotalFileCountOfPhotosAndVideosInPref(Context context, int count) {
        putCount(context, "totalPhotosVideosCountDashboard", count);
    }

    public static void updateOtherUploadsTotalFileCountOfPhotosInPref(Context context, int count) {
        putCount(context, "otherUploadstotalPhotosCountDashboard", count);
    }

    public static void updateOtherUploadsTotalFileCountOfVideosInPref(Context context, int count) {
        putCount(context, "otherUploadstotalVideosCountDashboard", count);
    }

    public static void updateProcessedCountOfPhotosInPref(Context context, int count) {
        putCount(context, "processedPhotosCountDashboard", count);
    }

    public static void updateProcessedCountOfVideosInPref(Context context, int count) {
        putCount(context, "processedVideosCountDashboard", count);
    }

    public static void updateTotalFileCountOfCurrentCategoryInPrefForBackupall(Context context, int count) {
        putCount(context, "totalFileCountOfCurrentCategory", count);
    }

    public static void updateTotalProcessedCountOfCurrentCategoryInPrefForBackupall(Context context, int count) {
        putCount(context, "totalProcessedCountOfCurrentCategory", count);
    }

    /** Whether photos or videos are chosen for the backup. */
    public static void updatePhotosVideosBackupStatusInPref(Context context, boolean status) {
        context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit()
                .putBoolean("photosVideosBackupStatus", status).apply();
    }

    /** A cancelled category (photos 1, videos 2) leaves the counts the progress shows. */
    public static void removeAllFilesFromPrefInCancelCase(Context context, int category) {
        if (category == 1) {
            updateTotalFileCountOfPhotosInPref(context, 0);
            updateOtherUploadsTotalFileCountOfPhotosInPref(context, 0);
            updateProcessedCountOfPhotosInPref(context, 0);
        } else if (category == 2) {
            updateTotalFileCountOfVideosInPref(context, 0);
            updateOtherUploadsTotalFileCountOfVideosInPref(context, 0);
            updateProcessedCountOfVideosInPref(context, 0);
        }
    }

    // --- the jobs that pause and resume the backup

    /** The network and battery jobs watch the backup while it runs. */
    public static void registerReceivers(Context context) {
        NetworkChangeBroadcastReceiverForNougatAndAbove network = new NetworkChangeBroadcastReceiverForNougatAndAbove();
        if (!network.isRegistered(context)) {
            network.registerJob(context);
        }
        BatteryChangeBroadcastReceiverForNougatAndAbove battery = new BatteryChangeBroadcastReceiverForNougatAndAbove();
        if (!battery.isRegistered(context)) {
            battery.registerJob(context);
        }
    }

    public static void unRegisterReceivers(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(2121000);
            jobScheduler.cancel(313100000);
        }
    }
}

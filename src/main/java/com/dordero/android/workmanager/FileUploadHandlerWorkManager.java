/*
 * Uploads one queued local file to a server from a background work job, then records the outcome
 * in the content-provider upload and gallery tables and in notifications. The constructor fixes
 * the file path, destination, category and context. startUploadProcess checks the stored quota and
 * battery flags, storage permission, connectivity, the file's current upload status and the
 * auto-upload setting. If all pass, it marks the row as status 2, runs sendFileToServer, upload
 * and makeHttpPostRequestUsing_Retrofit, and passes the returned result string to
 * completeUploadProcess. That method maps the string to status changes, toasts and notifications.
 * Progress travels from the upload callback through publishProgress and ProgressUploadHandler on
 * the main looper to setProgress, which sends a local broadcast. The static cancel flags are
 * shared by every instance.
 */
package com.dordero.android.workmanager;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.UploadUtility.UploadingFileInfo;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.UploadInfoDB;
import com.dordero.android.idriveonline.util.UploadStatus;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.XMLParser;
import com.dordero.android.retrofit.RetrofitUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the upload of a file to server.
 */
public class FileUploadHandlerWorkManager implements RetrofitUtility.FileUploadCallBackInterface {

    /**
     * Static, so it is shared by every instance. setCancelFlag sets it, and the chunk loop in
     * makeHttpPostRequestUsingClient_UrlConnection reads it and resets it to false once it has
     * stopped a transfer.
     */
    private static boolean isCancelled;
    /**
     * Also static and shared. Unlike isCancelled, nothing in this class resets it, so it stays in
     * force until setCancelAllFlag(false) is called.
     */
    private static boolean cancelAll;
    /**
     * Lazily created by getInstance with the no-argument constructor, so this shared instance
     * keeps the default path, category and a null context.
     */
    private static FileUploadHandlerWorkManager fileUploadHandlerWorkManager;
    /**
     * Formatter for timestamps written as year:month:day and 24-hour time. The static block below
     * pins it to UTC.
     */
    private static SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    static {
        // Runs once when the class loads, so formatted times do not depend on the device's time
        // zone.
        sFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String TAG = "FileUploadHandlerWorkManager";

    /**
     * Obtained as a singleton in the constructor. Every notification update in the outcome
     * handlers goes through it.
     */
    private IDriveNotificationHelper mNotificationHelper = null;
    /**
     * Row map loaded by sendFileToServer for the current path. finish clears it.
     */
    private HashMap<String, String> fileDetails = null;
    private String path = "";
    private String destPath = "";
    private String selectedDrivePath = "";
    private String strImageName = "";
    private String fmd5 = "";
    /**
     * Holds "0" until sendFileToServer copies the row's date into it.
     */
    private String captured_date = "0";
    /**
     * The default "x" contains no coordinates: "x".split("x") gives an empty array, so
     * getAddressLine skips the geocoder lookup for it.
     */
    private String location = "x";
    private Long number_uploaded_bytes;
    /**
     * Handle to the shared preference file. It is read here for the dedup flag, device id,
     * username, password, encrypted key and quota flag.
     */
    private volatile SharedPreferences settings_log_count = null;
    private Looper looper;
    private int category;
    /**
     * Set the first time an invalid-server-address result triggers a resend. This limits
     * completeUploadProcess to a single retry per instance.
     */
    private boolean serverAddressRefreshed = false;
    /**
     * Preferences named after the username stored when the constructor ran.
     */
    private SharedPreferences settings_username = null;

    private Context context = null;
    /**
     * Parser built once per instance and reused by parseUploadResponse for every response body.
     */
    private XMLParser responseParser = null;

    /**
     * Highest percentage broadcast so far for this path. setProgress only ever raises it.
     */
    private int progress = 0;
    /**
     * Connection shared by makeHttpPostRequestUsingClient_UrlConnection and
     * getUploadResponseFromResponse. Each sets it back to null after disconnecting.
     */
    private HttpsURLConnection urlConnection = null;
    /**
     * Filled by getUploadID when the server reports SUCCESS.
     * openHttpConnectionForCheckingUploadSize later sends it together with myUploadAuth.
     */
    private String myUploadID;
    private String myUploadAuth;
    /**
     * Last result string from startUploadProcess, exposed through getUploadResult.
     */
    private String uploadResult = null;
    private UploadingFileInfo uploadingFileInfo = null;
    private FileuploadWorkManager workManagerService = null;
    private String PROGRESS = "PROGRESS";
    private int count = 0;
    private ProgressUploadHandler progressUploadHandler;
    /**
     * Bound to the main looper so that completeUploadProcess, which runs on the worker, can show a
     * toast on the UI thread. The text travels under the "result" key, and a missing key shows
     * nothing.
     */
    Handler showToastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String toastMessage = bundle.getString("result");
            if (toastMessage != null) {
                try {
                    // Uses the application context so the toast does not depend on the lifetime of
                    // the context the handler was built with. Any failure is only printed.
                    Toast.makeText(context.getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public FileUploadHandlerWorkManager() {
    }

    /**
     * Binds this handler to one file and category. It prepares the notification helper, the two
     * preference handles and the response parser, all of which later steps use without re-reading.
     */
    public FileUploadHandlerWorkManager(String filePath, String destPath, FileuploadWorkManager service, Context context, int category) {
        path = filePath;
        this.destPath = destPath;
        workManagerService = service;
        this.context = context;
        this.category = category;
        mNotificationHelper = IDriveNotificationHelper.getInstance();
        settings_log_count = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // The preference name is worked out from the username saved at this moment, so a later
        // change of user does not affect this instance.
        settings_username = context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        responseParser = new XMLParser(11, context);
    }

    /**
     * The check and the creation are not synchronized. The instance returned has no context, so
     * only methods that do not touch the context can be used on it.
     */
    public static FileUploadHandlerWorkManager getInstance() {
        if (fileUploadHandlerWorkManager == null) {
            fileUploadHandlerWorkManager = new FileUploadHandlerWorkManager();
        }
        return fileUploadHandlerWorkManager;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only moves forward. After 40, a call with 35 is ignored and a call with 55 is stored and
     * broadcast locally with the path and the new value. Nothing in this class lowers the field,
     * so a resend on the same instance broadcasts again only once it passes the earlier peak.
     */
    public void setProgress(int progress) {
        if (progress > this.progress) {
            this.progress = progress;
            Intent mupdateIntent = new Intent();
            mupdateIntent.setAction("com.dordero.android.idriveonline.services.FilesUploadService");
            mupdateIntent.putExtra("path", path);
            mupdateIntent.putExtra("progress", progress);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mupdateIntent);
        }
    }

    /**
     * Same forward-only rule and the same broadcast as setProgress.
     */
    public void setProgressBackupAllActivity(int progress) {
        if (progress > this.progress) {
            this.progress = progress;
            Intent mupdateIntent = new Intent();
            mupdateIntent.setAction("com.dordero.android.idriveonline.services.FilesUploadService");
            mupdateIntent.putExtra("path", path);
            mupdateIntent.putExtra("progress", progress);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mupdateIntent);
        }

    }

    /**
     * Compares paths without regard to case. Any other path gets 0 rather than this file's
     * progress.
     */
    public int getProgress(String myPath) {
        if (this.path.equalsIgnoreCase(myPath))
            return progress;
        else
            return 0;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    private void setUploadResult(String res) {
        uploadResult = res;
    }

    public String getDestPath() {
        return destPath;
    }

    public int getCategory() {
        return category;
    }

    public UploadingFileInfo getUploadingFileInfo() {
        return uploadingFileInfo;
    }

    /**
     * Quits the looper if one was stored, then drops the references so a finished handler holds no
     * row data.
     */
    private void finish() {
        if (looper != null)
            looper.quit();
        looper = null;
        fileDetails = null;
    }

    /**
     * Returns the final result string, or null when a precondition stops the upload before any
     * network work is done. Only when the user is logged in does it go on to
     * completeUploadProcess, where the row status is updated for the outcome.
     */
    public String startUploadProcess() {
        String result = null;
        // Gives "" when the file has no row in the upload table for this category.
        String status = isStatusUploadingOrCanceled(category, path);
        // Any one of these stops the upload: the quota-full flag, the battery-low flag, missing
        // read-storage permission, or no network. quotaCheck runs first and logs when the quota is
        // full.
        boolean stopUpload = quotaCheck(context) || isBatteryLow(context) || !storagePermissionEnabled(context) || !Utility.isOnline(context);
        if (!stopUpload) {
            // Status 2 is what this method writes just below, and 6 is what the cancel helpers
            // write. A file already in either state is not sent again. Any other status, including
            // "" for a missing row, may proceed when auto upload is on.
            if (!status.equalsIgnoreCase(String.valueOf(2)) && !status.equalsIgnoreCase(String.valueOf(6))) {
                if (Utility.isAutoUploadEnabled(context)) {
                    stopUpload = false;
                } else {
                    stopUpload = true;
                }
            } else {
                stopUpload = true;
            }
            if (!stopUpload) {
                mNotificationHelper.totalRequestUpdate(context, category);
                // The row is marked before the transfer starts, so a second handler for the same
                // path sees status 2 and stops at the check above.
                changeUploadStatus(context, path, String.valueOf(2), destPath);
                try {
                    String appName = UtilityWorkManager.getProxyDetails(context);
                    // Only when no proxy detail is stored (null, empty or the literal text "null")
                    // is the file sent. Otherwise the result is "", which is then handled as a
                    // failure.
                    if (appName == null || appName.equalsIgnoreCase("null") || appName.isEmpty()) {
                        result = sendFileToServer(path);
                    } else {
                        result = "";
                    }
                    // Logs only the file name, the part after the last slash. For
                    // "/sdcard/DCIM/a.jpg" that is "a.jpg".
                    if (result != null) {
                        AppLogger.log(context, "Upload Result for " + path.substring(path.lastIndexOf("/") + 1) + ":" + result);
                    } else {
                        AppLogger.log(context, "Upload Result for " + path.substring(path.lastIndexOf("/") + 1) + ":is null");
                    }
                    // An empty result goes to handleFailureCase here. completeUploadProcess has no
                    // branch for "", so nothing more happens to it there.
                    if (result != null && result.isEmpty()) {
                        handleFailureCase();
                    }
                    setUploadResult(result);
                    // When the user has logged out in the meantime, the outcome is stored but the
                    // row status and notifications are left as they are.
                    if (Utility.isLogin(context.getApplicationContext())) {
                        completeUploadProcess(result);

                    }
                } catch (Exception e) {
                    // A failure in any of these steps is only logged. The method then returns
                    // whatever result was set before the exception.
                    AppLogger.log(context, "In startUploadProcess() Exception " + e.getMessage());
                    e.getStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Loads this path's row details, reads the credentials, marks the gallery entry as uploading
     * and delegates to upload. Returns the server result, or "file details not found in DB" when
     * there is no row, which completeUploadProcess treats as a failure.
     */
    private String sendFileToServer(String strImagePath) {
        String strResponse = "";
        selectedDrivePath = "";
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String appusername = settings.getString("username", "");
        String apppassword = settings.getString("password", "");
        String appdecpassword = settings_log_count.getString("encpassword", "");
        // The stored key is decrypted only when one is present. An empty value is passed on as it
        // is.
        if (!(appdecpassword.equalsIgnoreCase(""))) {
            appdecpassword = Utility.getDecryptedPvtKey(context.getApplicationContext(), appdecpassword);
        }
        // The "2" matches the status startUploadProcess has just written for this path.
        fileDetails = getFileDetailsForUpload(context.getApplicationContext(), strImagePath, String.valueOf(2));
        if (fileDetails != null) {
            strImageName = fileDetails.get("filename");
            selectedDrivePath = fileDetails.get("uploadpath");
            String strFileSize = fileDetails.get("filesize");
            String strImageOrientation = fileDetails.get("fileornt");
            fmd5 = fileDetails.get("filemd5");
            captured_date = fileDetails.get("filedate");
            String mimeType = fileDetails.get("uploadfilemime");
            location = fileDetails.get("filelocation");
            String lmd = Utility.getFileLMD(strImagePath);
            // Flags the matching gallery row so the photo view can show an in-progress indicator.
            // handleSuccessCase and handleFailureCase clear the flag again.
            updateGalleryPhotosTableToShowProgress(context.getApplicationContext(), strImageName, fileDetails.get("filemd5"));
            UtilityBackupAll.updateCurrentUploadingCategory(context.getApplicationContext(), 1, 1);
            // Captures the metadata of the file being sent, which getUploadingFileInfo exposes.
            uploadingFileInfo = new UploadingFileInfo(strImageName, path, destPath, strFileSize, lmd, captured_date, location, fmd5);
            strResponse = upload(selectedDrivePath, strImagePath, strFileSize, strImageName, appusername, apppassword, appdecpassword,
                    strImageOrientation, fmd5, captured_date, mimeType, location);
            // Removes any file with the same name from the compressed-copy folder. This runs after
            // every upload attempt, whatever its result.
            deleteCompressFile(strImageName);
        } else {
            AppLogger.log(context, "In FileUploadHandler:fileDetails = null");
            strResponse = "file details not found in DB";
        }
        return strResponse;
    }

    /**
     * Matches the gallery row by both name and checksum, with each value escaped as an SQL
     * literal. It then broadcasts so the photo list redraws its progress indicator. Errors are
     * logged, not thrown.
     */
    private void updateGalleryPhotosTableToShowProgress(Context context, String fileName, String checkSum) {
        try {
            ContentValues values = new ContentValues();
            values.put("isUploadInProgress", "true");
            String where = "name=" + DatabaseUtils.sqlEscapeString(fileName) + " AND md5=" + DatabaseUtils.sqlEscapeString(checkSum);
            int rows = context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, values, where, null);
            Log.e("changeUploadStatus", "rows = " + rows + " fileName = " + fileName + " status = " + checkSum);
            sendBroadcastToShowOrHideCircleProgress(context);
        } catch (Exception ex) {
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> updateGalleryPhotosTableToShowProgress() : " + Utility.getStackTrace(ex));
        }
    }

    /**
     * Builds the postFile address from the stored server name and checks that the path is a
     * readable regular file. It then passes the file, the file and row metadata and the stored
     * settings on to the Retrofit helper.
     */
    private String upload(String strImageServerpath, String strImagePath, String strFileSize, String strImageName, String appusername, String apppassword, String pvtKey, String
            strImageOrientation_, String fmd5, String captured_date, String image_mime_type, String location) {
        String strResponse = "";
        SharedPreferences settings_upload = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String serverName = settings_upload.getString("servername", "");
        String dedup = settings_upload.getString("dedup", "no");
        String device_id = settings_upload.getString("current_device", "");
        String deviceID = settings_upload.getString("device_id_byserver", "");
        String faceserverName = settings_upload.getString("faceservername", "");
        SharedPreferences mSharedPreference = getContext().getSharedPreferences(getPreferenceNameWithUsername(getContext()), Context.MODE_PRIVATE);
        boolean isPeopleEnabled = mSharedPreference.getBoolean("people", true);
        String strUrl = "https://" + serverName + "/evs/postFile";
        String lmd = Utility.getFileLMD(strImagePath);
        String filemimevalue = Utility.getMimeTypeFromExtension(strImageName);
        File file = new File(strImagePath);
        try {
            // A missing, unreadable or non-regular file removes the row from the upload table and
            // returns "unable to read file". completeUploadProcess maps that result to
            // handleUnableToReadFileCase.
            if (file.exists() && file.canRead() && file.isFile()) {
                // The size sent comes from the file on disk now, not from the size recorded in the
                // row.
                String size = file.length() + "";
                strResponse = makeHttpPostRequestUsing_Retrofit(strUrl, file, strImageName, size, fmd5, captured_date,
                        strImageOrientation_, strImageServerpath, appusername, apppassword, pvtKey, lmd, strFileSize,
                        image_mime_type, location, faceserverName, isPeopleEnabled, filemimevalue);
                AppLogger.log(context, "In upload(): strResponse = :" + strResponse + " filename = " + file.getName() + fmd5);
            } else {
                deleteFileFromUploadTable(strImagePath);
                try {
                    AppLogger.log(context, "In upload(): Unable to read file = : file.exists() : " + file.exists()
                            + ", file.canRead()  " + file.canRead() + ", file.isFile()  " + file.isFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strResponse = "unable to read file";
            }
        } catch (Exception e) {
            AppLogger.log(context, "In upload():Exception is---" + strImageName + ":size" + strFileSize + "::" + e.getMessage());
            strResponse = "Exception occured while processing upload";
            e.printStackTrace();
        }
        return strResponse;
    }

    /**
     * Deletes every upload-table row whose source path equals the given path, escaped as an SQL
     * literal. Returns how many rows were removed (0 when none matched).
     */
    public int deleteFileFromUploadTable(String strImagePath) {
        int rows = 0;
        String where = "uploadfilepath=" + DatabaseUtils.sqlEscapeString(strImagePath);
        rows = context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, where, null);
        return rows;
    }

    /**
     * Streams the file as a chunked HTTPS POST body and sends the metadata as request headers.
     * Before each chunk it checks whether the work was cancelled, then parses the XML reply. It
     * stores its connection in the shared urlConnection field and always disconnects and clears it
     * in the finally block.
     */
    private String makeHttpPostRequestUsingClient_UrlConnection(String strUrl, File file, String strImageName, String strFileSize, String fmd5,
                                                                String captured_date, String
                                                                        strImageOrientation_, String filemimevalue, String appusername, String apppassword, String pvtkey,
                                                                String lmd, String uploadFileSize, String location_type, String location, String
                                                                        location_desc, boolean isPeopleEnabled) {
        String strResponse = "";
        InputStream is = null;
        InputStream fis = null;
        String dedup = settings_log_count.getString("dedup", "no");
        String deviceID = settings_log_count.getString("device_id_byserver", "");
        BufferedOutputStream out = null;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();

            // Read and connect timeouts are both three minutes (1000 * 180 ms).
            urlConnection.setReadTimeout(1000 * 180);

            urlConnection.setConnectTimeout(1000 * 180);

            urlConnection.setDoOutput(true);

            urlConnection.setDoInput(true);

            // Don't use a cached copy.

            urlConnection.setUseCaches(false);

            // Chunked mode with 1024-byte chunks means the body is not buffered in memory to work
            // out a content length.
            urlConnection.setChunkedStreamingMode(1024);
            // Asks the server for an uncompressed reply.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");

            urlConnection.setAllowUserInteraction(false);


            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("Connection", "Keep-Alive");


            urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android("
                    + Utility.getVersionName(context.getApplicationContext()) + ")");

            urlConnection.setRequestProperty("uid", appusername);
            // Only the password, private key, device id, mime value and file name are URL-encoded.
            // The size, orientation, checksum and modified time go out as given.
            urlConnection.setRequestProperty("pwd", URLEncoder.encode(apppassword, "UTF-8"));

            if (pvtkey != null && !pvtkey.equals("")) {

                urlConnection.setRequestProperty("pvtkey", URLEncoder.encode(pvtkey, "UTF-8"));
            }
            // The device id header is added only when the stored dedup setting is "yes".
            if (dedup.equalsIgnoreCase("yes")) {
                urlConnection.setRequestProperty("device_id", URLEncoder.encode(deviceID, "UTF-8"));
            }
            urlConnection.setRequestProperty("p", URLEncoder.encode(filemimevalue, "UTF-8"));
            urlConnection.setRequestProperty("file_name", URLEncoder.encode(strImageName, "UTF-8"));
            urlConnection.setRequestProperty("file_size", strFileSize);
            urlConnection.setRequestProperty("ornt", strImageOrientation_);
            urlConnection.setRequestProperty("async", "yes");
            urlConnection.setRequestProperty("isRootUpload", "false");
            urlConnection.setRequestProperty("from", "IDrive_Photos");
            try {
                if (isPeopleEnabled)
                    urlConnection.setRequestProperty("isPeopleEnabled", "1");
                else
                    urlConnection.setRequestProperty("isPeopleEnabled", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ///SET CAPTURE TIME START
            JSONObject capture_time_JsonObject = new JSONObject();
            try {
                // Sends the capture date and the location string as a small JSON header, for
                // example {"ct":"1690000000","lc":"12.5x77.6"}.
                capture_time_JsonObject.put("ct", captured_date).put("lc", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            urlConnection.setRequestProperty("capture_time", capture_time_JsonObject.toString());

            JSONObject locai_JSONObject = new JSONObject();
            try {
                // A reverse-geocoded address is sent only when location_type is "1" or "2".
                // Otherwise the header carries empty strings for loc, time and desc.
                if (!location_type.equals(String.valueOf(1)) && !location_type.equals(String.valueOf(2))) {
                    locai_JSONObject.put("loc", "").put("time", "").put("desc", "");
                } else {
                    locai_JSONObject.put("loc", getAddressLine(location)).put("time", "").put("desc", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlConnection.setRequestProperty("location", locai_JSONObject.toString());
            urlConnection.setRequestProperty("file_lmd", lmd);
            urlConnection.setRequestProperty("chk", fmd5);

            out = new BufferedOutputStream(urlConnection.getOutputStream());
            fis = new FileInputStream(file);

            // write bytes to the output stream
            byte[] bytes = new byte[16384]; // i.e. 16K
            // The expected total comes from the size string passed in. A value that is not a
            // number throws here and ends in the outer catch as "exception occured while
            // uploading".
            int bytesRead;
            long totalBytesRead = 0;
            long totalBytes = 0;

            totalBytes = Long.parseLong(strFileSize);
            boolean status = false;
            while ((bytesRead = fis.read(bytes)) >= 0) {

                // Checked before each chunk. The transfer stops on either static flag, on a
                // work-cancelled result from the previous pass, when off Wi-Fi without mobile-data
                // uploads allowed, or when the battery flag is set. It then resets isCancelled and
                // cancels the unique work named after this path.
                if (isCancelled || cancelAll || status || ((!isCurrentlyUsingWifi(context) && !shouldUploadInDataPlan(context)) || isBatteryLow(context))) {
                    isCancelled = false;
                    WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork(path);
                    // streams and connection are released in the finally block
                    return "uploading cancelled";
                } else {
                    // The cancellation lookup is stored and acted on at the start of the next
                    // pass, so at most one more chunk is written after the work is cancelled.
                    status = UtilityWorkManager.isWorkCancelled(context.getApplicationContext(), path);
                }
                totalBytesRead += bytesRead;
                try {
                    out.write(bytes, 0, bytesRead);
                    // Percentage of the expected size, for example 32768 of 65536 bytes gives 50.
                    // The inner catch ends the loop on any write or progress error, and the
                    // request is then finished with what was already sent.
                    publishProgress((int) (totalBytesRead * 100 / totalBytes));
                } catch (Exception e) {
                    break;
                }
            }

            out.flush();

            out.close();

            // One more check after the whole body is written. A cancellation that came in during
            // the last chunk still yields "uploading cancelled" instead of reading the reply.
            boolean statusFinal = UtilityWorkManager.isWorkCancelled(context.getApplicationContext(), path);

            if (isCancelled || cancelAll || statusFinal) {
                isCancelled = false;
                strResponse = "uploading cancelled";
            } else {
                // Responses from the server (code and message)
                try {
                    is = urlConnection.getInputStream();

                    // Joins all reply lines without separators before parsing. parseUploadResponse
                    // turns the XML into a status or a message.
                    if (is != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder resbuffer = new StringBuilder();
                        String line = "";

                        while ((line = reader.readLine()) != null) {
                            resbuffer.append(line);
                        }

                        strResponse = parseUploadResponse(resbuffer.toString());

                    } else {
                        strResponse = "input stream is not available";
                    }
                } catch (IOException e) {
                    // The response code is requested after the read fails, and then the failure is
                    // logged and reported as "exception occured while uploading".
                    urlConnection.getResponseCode();
                    AppLogger.log(context, "IOException in makeHttpPostRequestUsingClient_UrlConnection:" + strImageName + ":" + e.getMessage());
                    e.printStackTrace();
                    strResponse = "exception occured while uploading";
                } catch (Exception e) {
                    AppLogger.log(context, "IOException in makeHttpPostRequestUsingClient_UrlConnection:" + strImageName + ":" + e.getMessage());
                    e.printStackTrace();
                    strResponse = "exception occured while uploading";
                }
                // Replaces a blank or whitespace-only result with "fail".
                if (strResponse.trim().equals("")) {
                    strResponse = "fail";
                }
            }

        } catch (IOException ieo) {
            // Connection and stream errors from anywhere in the request, including opening the
            // file, are all reported with the same result string.
            AppLogger.log(context, "IOException in makeHttpPostRequestUsingClient_UrlConnection:" + strImageName + ":" + ieo.getMessage());

            strResponse = "exception occured while uploading";
        } catch (Exception e) {
            AppLogger.log(context, "Exception in makeHttpPostRequestUsingClient_UrlConnection:" + strImageName + ":" + e.getMessage());

            strResponse = "exception occured while uploading";
        } finally {
            // the request body is only finished once the file has been opened
            if (fis != null) {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }

        }
        // Every path that reaches this line logs the final result, including the exception ones.
        // The early cancel return skips it.
        AppLogger.log(context, "makeHttpPostRequestUsingClient_UrlConnection response: " + strImageName + " :: response = " + strResponse);
        return strResponse;
    }

    /**
     * Hands the upload to RetrofitUtility and passes this object as the progress callback. A
     * "ServerChanged" result triggers one identical second call, and its result is returned
     * unchanged, even if it is "ServerChanged" again.
     */
    private String makeHttpPostRequestUsing_Retrofit(String strUrl, File file, String strImageName, String fileSize, String fmd5,
                                                     String captured_date, String
                                                             strImageOrientation_, String filemimevalue, String appusername, String apppassword, String pvtkey,
                                                     String lmd, String uploadFileSize, String location_type, String location, String
                                                             location_desc, boolean isPeopleEnabled, String mimeType) {

        // The dedup flag and server-assigned device id are read fresh from preferences for each
        // upload.
        String dedup = settings_log_count.getString("dedup", "no");
        String deviceID = settings_log_count.getString("device_id_byserver", "");
        RetrofitUtility retrofitUtility = new RetrofitUtility(context);

        String result = retrofitUtility.constructHeadersForFileUploadPostRequest(strUrl, file, strImageName, fileSize, fmd5,
                captured_date, strImageOrientation_, filemimevalue, appusername, apppassword, pvtkey, lmd, location_type, location, isPeopleEnabled, dedup, deviceID, path, selectedDrivePath, false, false, this, mimeType);

        if (result.equals("ServerChanged")) {
            result = retrofitUtility.constructHeadersForFileUploadPostRequest(strUrl, file, strImageName, fileSize, fmd5,
                    captured_date, strImageOrientation_, filemimevalue, appusername, apppassword, pvtkey, lmd, location_type, location, isPeopleEnabled, dedup, deviceID, path, selectedDrivePath, false, false, this, mimeType);
        }
        return result;
    }

    /**
     * Invoked by the Retrofit helper as bytes go out. For example, 3,145,728 of 12,582,912 bytes
     * gives 25. Values outside 1 to 100 are dropped later by ProgressUploadHandler.
     */
    @Override
    public void fileUploadProgressUpdateCallBackMethod(long totalRead, long totalSize) {
        publishProgress((int) ((totalRead * 100) / totalSize));
    }

    /**
     * URL-encodes a name as UTF-8. If encoding fails, the original name is returned unchanged.
     */
    private String encodeString(String filename) {
        String encodedFileName = filename;
        try {
            encodedFileName = URLEncoder.encode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedFileName;
    }

    /**
     * Reverse-geocodes a location string of the form latitude "x" longitude, for example
     * "12.5x77.6", into a JSON object of address parts. Keys whose values cannot be found stay as
     * empty strings, so the object always has all eight keys.
     */
    private JSONObject getAddressLine(String Gps_Location_Latitude_GPS) {

        String[] mediaLocationArr = Gps_Location_Latitude_GPS.split("x");
        String latitudeText = "";
        String longitudeText = "";
        // With fewer than two parts, for example "x" or "", both texts stay empty and no lookup is
        // made.
        if (mediaLocationArr.length > 1) {
            latitudeText = mediaLocationArr[0];
            longitudeText = mediaLocationArr[1];
        }
        String Locality = "";
        String Name = "";
        String AdminArea = "";
        String subAdminArea = "";
        String subLocality = "";
        String thoroughfare = "";
        String subthoroughfare = "";
        String country = "";

        if (!latitudeText.equals("") && !longitudeText.equals("")) {
            // A part that is not a number throws NumberFormatException out of this method. The
            // caller in the header-building code catches it.
            double latitutde = Double.parseDouble(latitudeText);
            double longitude = Double.parseDouble(longitudeText);
            // A coordinate of exactly 0.0 or one outside ±90 latitude or ±180 longitude skips the
            // lookup, leaving every field empty.
            if (latitutde == 0.0 || longitude == 0.0) {
            } else if (latitutde < -90.0 || latitutde > 90.0 || longitude < -180.0 || longitude > 180.0) {
            } else {
                Geocoder geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());

                List<Address> loc = null;
                try {
                    // Asks for one result. An IOException from the geocoder leaves the list null,
                    // so all fields stay empty.
                    loc = geocoder.getFromLocation(latitutde, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Address address = null;
                if (loc != null && loc.size() > 0 && loc.get(0) != null)
                    address = loc.get(0);
                if (address != null) {
                    // Each field the geocoder leaves null becomes "" so that every key in the JSON
                    // still holds a string.
                    Name = (address.getFeatureName() != null) ? address.getFeatureName() : "";
                    AdminArea = (address.getAdminArea() != null) ? address.getAdminArea() : "";
                    subAdminArea = (address.getSubAdminArea() != null) ? address.getSubAdminArea() : "";
                    Locality = (address.getLocality() != null) ? address.getLocality() : "";
                    subLocality = (address.getSubLocality() != null) ? address.getSubLocality() : "";
                    thoroughfare = (address.getThoroughfare() != null) ? address.getThoroughfare() : "";
                    subthoroughfare = (address.getSubThoroughfare() != null) ? address.getSubThoroughfare() : "";
                    country = (address.getCountryName() != null) ? address.getCountryName() : "";
                }
            }
        }
        JSONObject locJSON = new JSONObject();
        try {
            locJSON.put("nm", Name).put("adm", AdminArea).put("sadm", subAdminArea).put("loc", Locality).put("sloc", subLocality).put
                    ("tf", thoroughfare).put("stf", subthoroughfare).put("cn", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locJSON;
    }

    /**
     * Posts to the main thread, and there sends a message to a fresh ProgressUploadHandler. As a
     * result, setProgress and its broadcast always run on the main looper, whichever thread
     * reports progress.
     */
    private void publishProgress(final Integer value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new handler is built on every call and stored in the field. Each message
                    // is handled by the instance that sent it.
                    progressUploadHandler = new ProgressUploadHandler(Looper.getMainLooper());
                    Message msg = progressUploadHandler.obtainMessage();

                    Bundle bundle = new Bundle();

                    bundle.putInt("value", value);
                    msg.setData(bundle);
                    progressUploadHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Main-looper handler that takes the "value" int from the message. It applies the value only
     * when the context is set and the value is between 1 and 100, so 0 and overshoots above 100
     * are dropped.
     */
    private class ProgressUploadHandler extends Handler {

        ProgressUploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int value = bundle.getInt("value");

            if (context != null && value > 0 && value <= 100) {
                try {
                    setProgress(value);
                } catch (Exception e) {
                    // A failure in setProgress is logged with the file name and does not stop the
                    // upload.
                    AppLogger.log(context, "Exception while publishing progress:" + path.substring(path.lastIndexOf("/") + 1) + ":" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the row details again with "1", the status handleSuccessCase writes just before
     * calling this. It then marks the matching gallery row as uploaded and no longer in progress,
     * and broadcasts so the UI refreshes.
     */
    private void updateGalleryPhotosTableToHideProgress(Context context) {
        try {
            HashMap<String, String> fileDetails = getFileDetailsForUpload(context.getApplicationContext(), path, String.valueOf(1));
            if (fileDetails != null) {
                String fileName = fileDetails.get("filename");
                String checkSum = fileDetails.get("filemd5");
                ContentValues values = new ContentValues();
                values.put("isUploadInProgress", "false");
                values.put("isuploaded", "true");
                String where = "name=" + DatabaseUtils.sqlEscapeString(fileName) + " AND md5=" + DatabaseUtils.sqlEscapeString(checkSum);
                context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, values, where, null);
                sendBroadcastToShowOrHideCircleProgress(context);
            }
        } catch (Exception ex) {
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> updateGalleryPhotosTableToHideProgress() : " + Utility.getStackTrace(ex));
        }
    }

    /**
     * Looks up the row with "5", the status handleFailureCase writes just before calling this.
     * Only the in-progress flag is cleared, and the uploaded flag is left as it is.
     */
    private void updateGalleryPhotosTableFailedCase(Context context) {
        try {
            HashMap<String, String> fileDetails = getFileDetailsForUpload(context.getApplicationContext(), path, String.valueOf(5));
            if (fileDetails != null) {
                String fileName = fileDetails.get("filename");
                String checkSum = fileDetails.get("filemd5");
                ContentValues values = new ContentValues();
                values.put("isUploadInProgress", "false");
                String where = "name=" + DatabaseUtils.sqlEscapeString(fileName) + " AND md5=" + DatabaseUtils.sqlEscapeString(checkSum);
                int rows = context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, values, where, null);
                Log.e("changeUploadStatus", "rows = " + rows + " fileName = " + fileName + " checkSum = " + checkSum);
                sendBroadcastToShowOrHideCircleProgress(context);
            }
        } catch (Exception ex) {
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> updateGalleryPhotosTableFailedCase() : " + Utility.getStackTrace(ex));
        }
    }

    /**
     * Sends the local broadcast the photo screen uses to show or hide the upload indicator. Any
     * failure is logged and swallowed.
     */
    private static void sendBroadcastToShowOrHideCircleProgress(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.dordero.android.idriveonline.fragments.PhotosFragment.updateUploadProgress");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception ex) {
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> sendBroadcastToShowOrHideCircleProgress() : " + Utility.getStackTrace(ex));
        }
    }

    /**
     * Maps the upload result string to an outcome. The first matching branch wins, and some
     * branches compare exactly, some without case and some by substring. A result that matches no
     * branch, such as "Empty Response" or "fail", leaves the row at the status 2 that
     * startUploadProcess wrote.
     */
    private void completeUploadProcess(String result) {
        String dedup = settings_log_count.getString("dedup", "no");
        boolean stopUploadProcess = false;
        // Re-checks connectivity, the battery flag and permission after the transfer. If any of
        // them fails, the row goes to status 4 and the result itself is not examined.
        if (!Utility.isOnline(context) || isBatteryLow(context) || !storagePermissionEnabled(context)) {
            stopUploadProcess = true;
            handleNoInternetCase();
            AppLogger.log(context, TAG + " completeUploadProcess else block");
        }
        if (!stopUploadProcess) {
            if (result == null) {
                handleFailureCase();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                handleSuccessCase();
            } else if (result.equals("file details not found in DB")) {
                handleFailureCase();
            } else if (result.equals("unable to read file")) {
                handleUnableToReadFileCase();
            } else if (result.equalsIgnoreCase("exception occured while processing upload")) {
                handleIncompleteUploads();
            } else if (result.equals("exception occured while uploading")) {
                handleIncompleteUploads();
            } else if (result.equals("uploading cancelled")) {
                handleCancelledCase();
            } else if (result.equals("input stream is not available")) {
                handleIncompleteUploads();
            } else if (result.equalsIgnoreCase("UPLOADED DATA IS INVALID")) {
                handleIncompleteUploads();
            } else if (result.toUpperCase().contains("INVALID SERVER ADDRESS")) {
                // The server address is refreshed and the row is set to status 4. The one resend
                // then passes the status check in startUploadProcess again, because 4 is neither 2
                // nor 6.
                getServerThreadCall();
                AppLogger.log(context, "In completeUploadProcess(): getServerThreadCall() called");
                handleIncompleteUploads();
                // The file is sent once more, after the first refresh only.
                if (!serverAddressRefreshed) {
                    serverAddressRefreshed = true;
                    startUploadProcess();
                }
            } else if (result.equalsIgnoreCase("invalid username or password") || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.toUpperCase().contains("ACCOUNT NOT YET CONFIGURED")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.accountnotyetconfigured));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.contains("you are trying to access a canceled account")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.try_to_access_cancelled_account));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.toUpperCase().contains("ACCOUNT IS BLOCKED")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.account_blocked));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.contains("Your account is temporarily unavailable")) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
                Utility.deleteAlldata(context);
            } else if (result.equalsIgnoreCase(context.getResources().getString(R.string.server_error_connection_msg))) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", context.getResources().getString(R.string.server_error_connection_msg));
                msg.setData(bundle);
                showToastHandler.sendMessage(msg);
            } else if (result.contains("File could not be transferred. Used quota reached the limit")) {
                SharedPreferences.Editor editor = settings_log_count.edit();
                editor.putString("isquotafull", "true");
                editor.apply();
                Utility.quotaCheck(context);
                handleQuotaFullCase();
            } else if (result.contains("Your files could not be uploaded. Try again later")) {
                // no action
            } else if (result.contains("FILE ALREADY EXISTS")) {
                handleSuccessCase();
            } else if (result.contains("INCOMPLETE UPLOAD")) {
                handleIncompleteUploads();
            } else if (result.contains("INVALID DEVICE ID") && dedup.equalsIgnoreCase("yes")) {
                SharedPreferences.Editor editor = settings_log_count.edit();
                editor.putString("devicefolderdeldedup", "true");
                editor.apply();
                removeAllUploadCategories();
                updateCategoryStausForCancelling(category);
                updateUploadFilesStatusToCancel(category);
                WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag("uploadServiceWorkManagerTag");
                handleCancelledCase();
                mNotificationHelper.completed(context);
            }
        }
    }

    /**
     * Smallest whole-number sample step that brings the decoded pixel count down to at most twice
     * the requested area. It raises the step one at a time until the total divided by step² is no
     * more than that cap.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down
        // further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Worked example: 4000x3000 is 12,000,000 pixels and a 1000x1000 request gives a cap of
        // 2,000,000. Step 1 gives 12M and step 2 gives 3M, both above the cap, and step 3 gives
        // about 1.33M, so the method returns 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Deletes the file of that name from the compressed-copy folder if it exists. Errors are
     * printed and ignored.
     */
    private void deleteCompressFile(String compFileName) {
        try {
            String compressedFolderPath = getCompressFolderPath(context.getApplicationContext());
            File file = new File(compressedFolderPath + File.separator + compFileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server how much of the upload named by myUploadID and myUploadAuth has arrived. It
     * returns "" when the uploaded and actual sizes match and "SUCCESS" when they differ. For
     * example, 500 of 1000 bytes gives "SUCCESS" and 1000 of 1000 gives "".
     */
    private String checkUploadedSize() {
        String response = "SUCCESS";

        SharedPreferences settings_login = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String servername = settings_login.getString("servername", "");

        String strUrl = "https://" + servername + "/sc/evs/checkUploadedSize";
        try {
            String strResponse = openHttpConnectionForCheckingUploadSize(strUrl);
            // An empty reply body returns the localized no-response message.
            if (strResponse.trim().equals("")) {
                return context.getApplicationContext().getResources().getString(R.string.ERROR_NO_RESPONSE);
            } else {
                XMLParser responseParser = new XMLParser(8, context.getApplicationContext());
                responseParser.parseDocument(strResponse);
                String retStatus = responseParser.getResponse();
                if (!retStatus.equalsIgnoreCase("SUCCESS")) {
                    // An invalid server address triggers a refresh and returns null. A plain
                    // "ERROR" returns "". Any other non-success reply returns the no-response
                    // message.
                    if (retStatus.indexOf("INVALID SERVER ADDRESS") != -1) {
                        getServerThreadCall();
                        return null;
                    } else {
                        if (retStatus.equalsIgnoreCase("ERROR"))
                            return "";
                        else
                            return context.getApplicationContext().getResources().getString(R.string.ERROR_NO_RESPONSE);
                    }
                } else {
                    Hashtable<String, String> currentTable = responseParser.getTotalList().get(0);
                    // The first parsed row holds both sizes. Either value being missing or not a
                    // number throws, and the generic catch turns that into the localized exception
                    // message.
                    number_uploaded_bytes = Long.parseLong(currentTable.get("uploaded_file_size"));
                    AppLogger.log(context.getApplicationContext(), TAG + " uploaded bytes = " + number_uploaded_bytes);
                    Long actual_file_size = Long.parseLong(currentTable.get("actual_file_size"));
                    if (number_uploaded_bytes.equals(actual_file_size)) {
                        response = "";
                    }
                }
            }
        } catch (IOException e) {
            // A refused connection is reported as maintenance, and any other I/O error as the
            // localized connection-error message.
            if (e.getMessage().contains("Connection refused")) {
                response = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                response = context.getApplicationContext().getResources().getString(R.string.server_error_connection_msg);
            }

        } catch (Exception e) {
            return context.getApplicationContext().getResources().getString(R.string.ERROR_EXCEPTION);
        }
        return response;
    }

    /**
     * Posts a form to the getUploadID endpoint to get an upload id and auth for a resumable
     * upload. On success it stores both in the fields, the upload table and the resumable-file
     * record. It returns "SUCCESS", the server's error message, a localized message, or null on
     * I/O failure.
     */
    private String getUploadID(String strFileSize, String image_mime_type, String imageName, String
            strImageOrientation_, String filePath_, String fmd5, String captured_date, String uploadFromPath, String lmd, String extension, String
                                       file_type_, String location, String dedup, String drive_Name, String device_id_byServer) {
        String strResponse = "";

        AppLogger.log(context, "getUploadID::" + imageName);

        InputStream is = null;
        OutputStream os = null;
        SharedPreferences settings_login = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String appusername = settings_login.getString("username", "");
        String apppassword = settings_login.getString("password", "");
        String serverName = settings_login.getString("servername", "");
        // The stored key is decrypted only when it is non-empty. Otherwise "pvtkey" is left out of
        // the form.
        String appkey = settings_login.getString("encpassword", "");
        if (!(appkey == null || appkey.equalsIgnoreCase(""))) {
            appkey = Utility.getDecryptedPvtKey(context.getApplicationContext(), appkey);
        }

        String strUrl = "https://" + serverName + "/sc/evs/getUploadID";

        String currentTime = captured_date;


        // A capture date of "-1" is replaced by the current time.
        if (captured_date.equalsIgnoreCase("-1"))
            currentTime = (Utility.getCurrentTimeinlong()).toString();

        // The empty branch keeps a usable modified time. Only an empty value or "-1" is replaced
        // by the current time below.
        if (!(lmd.equals("")) && !lmd.equalsIgnoreCase("-1")) {

        } else {
            lmd = (Utility.getCurrentTimeinlong()).toString();
        }

        HttpsURLConnection urlConnection = null;
        try {

            URL url = new URL(strUrl);

            urlConnection = (HttpsURLConnection) url.openConnection();
            try {
                // The connection uses the socket factory from
                // Utility.getSSLSocketFactory_Certificate. Each setup failure becomes an
                // IOException with the localized certificate message, which the IOException catch
                // below turns into a null result.
                urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            }

            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(1000 * 60);
            urlConnection.setConnectTimeout(1000 * 60);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android("
                    + Utility.getVersionName(context.getApplicationContext()) + ")");

            // Uri.Builder percent-encodes every parameter, and getEncodedQuery later joins them
            // into one form body.
            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("uid", appusername)
                    .appendQueryParameter("pwd", apppassword)
                    .appendQueryParameter("p", image_mime_type).appendQueryParameter
                            ("file_name", imageName)
                    .appendQueryParameter("file_size", strFileSize)
                    .appendQueryParameter("ornt", strImageOrientation_);

            if (!appkey.equals("")) {

                uriBuilder.appendQueryParameter("pvtkey", appkey);
            }
            if (dedup.equalsIgnoreCase("yes")) {
                uriBuilder.appendQueryParameter("device_id", device_id_byServer);
            }
            String photo_MD5 = fmd5;
            // A checksum of "0" is replaced by the file size string, so the server still gets a
            // value for both Photo_MD5 and chk.
            if (photo_MD5.equalsIgnoreCase("0")) {
                photo_MD5 = strFileSize;
            }
            // Photo_MD5 and Camera_upload are added only for accounts that
            // Utility.isAccountCreatedNewely does not report as newly created.
            if (!Utility.isAccountCreatedNewely(context.getApplicationContext())) {
                uriBuilder.appendQueryParameter("Photo_MD5", photo_MD5);
                uriBuilder.appendQueryParameter("Camera_upload", "Yes");
            }
            uriBuilder.appendQueryParameter("file_lmd", lmd);

            JSONObject json = new JSONObject();

            try {
                json.put("ct", currentTime).put("lc", location);


            } catch (JSONException e) {
                AppLogger.log(context, "getUploadID::" + imageName + "JSONException :: " + Utility.getStackTrace(e));
            } catch (Exception e) {
                AppLogger.log(context, "getUploadID::" + imageName + "Exception :: " + Utility.getStackTrace(e));
                e.printStackTrace();
            }

            uriBuilder.appendQueryParameter("capture_time", json.toString());


            // Both branches send the same checksum, so the file type does not change the request.
            if (file_type_.equals("3")) {
                uriBuilder.appendQueryParameter("chk", photo_MD5);
            } else {
                uriBuilder.appendQueryParameter("chk", photo_MD5);
            }

            String query = uriBuilder.build().getEncodedQuery();
            os = urlConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    os, "UTF-8"));

            // The whole form goes out in one write as UTF-8. The streams are closed before the
            // reply is read.
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // Responses from the server (code and message)
            is = urlConnection.getInputStream();
            // Reply lines are joined with no separators before XML parsing.
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                strResponse = buffer.toString();
            } else {
                return null;
            }

            // A blank reply returns the localized no-response message without parsing.
            if (strResponse.trim().equals("")) {
                return context.getApplicationContext().getResources().getString(
                        R.string.ERROR_NO_RESPONSE);

            }

            else {
                XMLParser responseParser = new XMLParser(8, context.getApplicationContext());
                responseParser.parseDocument(strResponse);
                String strResult = responseParser.getResponse();

                if (strResult.equalsIgnoreCase("SUCCESS")) {
                    Hashtable<String, String> currentTable = responseParser.getTotalList().get(0);
                    myUploadID = currentTable.get("upload_id");
                    myUploadAuth = currentTable.get("auth");

                    // inserting upload ID and auth in the DB
                    if (dedup.equalsIgnoreCase("yes")) {
                        updateUploadIDInDb("/" + drive_Name + filePath_, myUploadID, myUploadAuth);
                        Utility.setFileResumable(context.getApplicationContext(), "/" + drive_Name + filePath_, myUploadAuth, myUploadID);
                    } else {
                        updateUploadIDInDb(filePath_, myUploadID, myUploadAuth);
                        Utility.setFileResumable(context.getApplicationContext(), filePath_, myUploadAuth, myUploadID);
                    }
                    strResponse = "SUCCESS";

                } else {
                    strResponse = responseParser.getErrorMessage();
                    // An invalid server address in the error message also triggers a server
                    // refresh. The message itself is still returned.
                    if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
                        getServerThreadCall();
                    }
                }

            }

        } catch (IOException e) {
            // Any I/O failure, including the certificate failures converted above, is logged and
            // gives a null result.
            AppLogger.log(context, "getUploadID::" + imageName + "IOException :: " + Utility.getStackTrace(e));
            if (e.getMessage() != null)
                new IOException(e.getMessage()).printStackTrace();
            else
                new IOException(context.getApplicationContext().getResources().getString(R.string.server_error_connection_msg)).printStackTrace();
            strResponse = null;
        } catch (Exception e1) {

            AppLogger.log(context, "getUploadID::" + imageName + "Exception 1 :: " + Utility.getStackTrace(e1));
            strResponse = context.getApplicationContext().getResources()
                    .getString(R.string.ERROR_EXCEPTION);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return strResponse;
    }

    /**
     * Writes the upload id and auth into the upload-table row for the given path through Utility.
     * Failures are printed and ignored.
     */
    private void updateUploadIDInDb(String uploadFromPath, String uploadID, String uploadAuth) {
        try {

            ContentValues values = new ContentValues();
            values.put("uploadid", uploadID);
            values.put("uploadauth", uploadAuth);

            Utility.updateUploadtable(context.getApplicationContext(), uploadFromPath, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns Utility's upload record for the path, excluding the given status. Any exception
     * gives null.
     */
    private UploadStatus getUploadIDFromDbNotEqualStatus(String myPath, String notEqualStatus) {
        UploadStatus uploadStatus = null;

        try {
            uploadStatus = Utility.getUploadIdForfilepath(context.getApplicationContext(), myPath, notEqualStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uploadStatus;
    }

    /**
     * Sets the shared flag for all instances. Whichever transfer loop checks it next stops and
     * resets it.
     */
    public static void setCancelFlag(boolean status) {
        isCancelled = status;
    }

    /**
     * Sets the shared cancel-all flag. Unlike setCancelFlag, the transfer loop does not reset it.
     */
    public static void setCancelAllFlag(boolean status) {
        cancelAll = status;
    }

    /**
     * Asks HttpUtils to look up the server address again with the stored username and password.
     * Without a context it does nothing.
     */
    private void getServerThreadCall() {

        if (context != null) {
            String username = settings_log_count.getString("username", "");
            String password = settings_log_count.getString("password", "");
            HttpUtils.getServerAddress(username, password, context, false);
        }
    }

    /**
     * Posts the upload id, auth and, when dedup is "yes", the device id, and returns the raw reply
     * body. The result is "" when there is no input stream. I/O errors are rethrown with their
     * message, or with the localized connection-error text when they have none.
     */
    private String openHttpConnectionForCheckingUploadSize(String strUrl) throws IOException {
        HttpsURLConnection urlConnection = null;
        String strResponse = "";
        OutputStream os = null;
        InputStream is = null;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            try {
                urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(1000 * 60);
            urlConnection.setConnectTimeout(1000 * 60);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android("
                    + Utility.getVersionName(context.getApplicationContext()) + ")");

            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("upload_id", myUploadID)
                    .appendQueryParameter("auth", myUploadAuth);
            String dedup = settings_log_count.getString("dedup", "no");
            String deviceID = settings_log_count.getString("device_id_byserver", "");
            if (dedup.equalsIgnoreCase("yes")) {
                uriBuilder.appendQueryParameter("device_id", deviceID);
            }


            String query = uriBuilder.build().getEncodedQuery();
            os = urlConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    os, "UTF-8"));

            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // Responses from the server (code and message)
            is = urlConnection.getInputStream();
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                strResponse = buffer.toString();
            }

        } catch (IOException e) {
            if (e.getMessage() != null)
                throw new IOException(e.getMessage());
            else
                throw new IOException(context.getApplicationContext().getResources().getString(R.string.server_error_connection_msg));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strResponse;
    }

    /**
     * Sets the row to failed status 5 unless it is already at the cancel status 6. In both cases
     * it updates the notification totals and clears the gallery in-progress flag.
     */
    private void handleFailureCase() {
        boolean fileStatus = isStatusCancelled(category, path);
        if (!fileStatus) {
            Log.e("handleFailureCase", " path = " + path);
            changeUploadStatus(context, path, String.valueOf(5), destPath);
        }
        mNotificationHelper.totalRequestUpdate(context, category);
        updateGalleryPhotosTableFailedCase(context);
    }

    /**
     * Sets status 8 for an unreadable file. It then shows the completed notification when no file
     * of this category is at status 7, 0, 2 or 4, and otherwise only updates the totals.
     */
    private void handleUnableToReadFileCase() {
        changeUploadStatus(context, path, String.valueOf(8), destPath);
        boolean status_transferred_exists = areFilesWithTransferredStatusExist(category);
        if (!status_transferred_exists) {
            AppLogger.log(context, TAG + ": handleFailureCase() calling showCompletedNotification() ");
            mNotificationHelper.showCompletedNotification(context, category);
        } else {
            mNotificationHelper.totalRequestUpdate(context, category);
        }
    }

    /**
     * Sets status 4 so the file can be sent again, unless the row is already at the cancel status
     * 6. The notification totals are updated either way.
     */
    private void handleIncompleteUploads() {
        boolean cancelledTheFile = isStatusCancelled(category, path);
        if (!cancelledTheFile) {
            changeUploadStatus(context, path, String.valueOf(4), destPath);
        }
        mNotificationHelper.totalRequestUpdate(context, category);
    }

    /**
     * True when the upload table holds a row for this path whose uploadfilemime column equals the
     * category and whose status is 6. Query errors give false.
     */
    private boolean isStatusCancelled(int category, String path) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            String where = "uploadfilemime=" + String.valueOf(category)
                    + " AND uploadstatus=" + String.valueOf(6) +
                    " AND uploadfilepath=" + DatabaseUtils.sqlEscapeString(path);
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, where, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * The quota-full and no-internet handlers both leave the row at status 4, the same as an
     * incomplete upload.
     */
    private void handleQuotaFullCase() {
        changeUploadStatus(context, path, String.valueOf(4), destPath);
    }

    private void handleNoInternetCase() {
        changeUploadStatus(context, path, String.valueOf(4), destPath);
    }

    /**
     * Order matters here. Writing status 1 first lets the next two helpers find the row with "1".
     * makeFavoriteServerCall must run before the gallery row is flagged as uploaded, because it
     * only matches rows whose isuploaded is still "false".
     */
    private void handleSuccessCase() {
        changeUploadStatus(context, path, String.valueOf(1), destPath);
        makeFavoriteServerCall(context);
        updateGalleryPhotosTableToHideProgress(context);
        // Status 1 is already written, so the file just finished is not counted among the
        // category's pending rows.
        boolean status_transferred_exists = areFilesWithTransferredStatusExist(category);
        if (!status_transferred_exists) {
            mNotificationHelper.showCompletedNotification(context, category);
        } else {
            if (Utility.isAutoUploadEnabled(context)) {
                mNotificationHelper.totalRequestUpdate(context, category);
            }
        }
    }

    /**
     * If the gallery row for this file is marked as favourite but not yet uploaded, it sends that
     * row's name to addToFavoriteApiCall. The first match is used, and any error is printed and
     * ignored.
     */
    private void makeFavoriteServerCall(Context context) {
        HashMap<String, String> fileDetails = getFileDetailsForUpload(context.getApplicationContext(), path, String.valueOf(1));
        if (fileDetails != null) {
            String fileName = fileDetails.get("filename");
            String checkSum = fileDetails.get("filemd5");
            Cursor cursor = null;
            try {
                String selection = "name=" + DatabaseUtils.sqlEscapeString(fileName) + " AND md5 = "
                        + DatabaseUtils.sqlEscapeString(checkSum) + " AND isfav=" +
                        DatabaseUtils.sqlEscapeString("true") + " AND isuploaded = "
                        + DatabaseUtils.sqlEscapeString("false");

                cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, selection, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String filePath = cursor.getString(cursor.getColumnIndex("name"));
                    addToFavoriteApiCall(context, filePath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs only when online. It starts UpdateStarTask from a timer thread, passing the stored
     * credentials, server name and device id. The slash-prefixed path goes in the second array,
     * while the params array carries the path as it was given.
     */
    private void addToFavoriteApiCall(Context context, String filePath) {
        String finalPathToAdd = filePath;
        if (!finalPathToAdd.startsWith("/")) {
            finalPathToAdd = "/" + finalPathToAdd;
        }
        if (Utility.isOnline(context)) {
            final String[] filesForFavoriteAdding = new String[1];
            filesForFavoriteAdding[0] = finalPathToAdd;
            SharedPreferences sharedPref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String userName = sharedPref.getString("username", "");
            String password = sharedPref.getString("password", "");
            String serverAddress = sharedPref.getString("servername", "");
            String isIdriveServer = "1";
            String devicePrivateKey = sharedPref.getString("encpassword", "");
            if (null == devicePrivateKey) {
                devicePrivateKey = "";
            }
            String deviceMobileNumber = "";
            final String deviceID = sharedPref.getString("device_id_byserver", "");
            final String[] params = {userName, password, serverAddress,
                    devicePrivateKey, deviceMobileNumber, isIdriveServer, filePath};

            // Delay 0: the task runs at once on the timer's own thread, and the timer is
            // cancelled after that single run.
            final Timer opTimer = new Timer();
            opTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        // Both callbacks are empty, so the result of the favourite call is not
                        // acted on.
                        UpdateStarInterface starAddCallback = new UpdateStarInterface() {
                            @Override
                            public void onSuccess(String result, String[] filePath) {

                            }

                            @Override
                            public void onFailure(String result, String[] filePath) {

                            }
                        };
                        UpdateStarTask asyncTask = new UpdateStarTask(starAddCallback, context, "0", deviceID);
                        asyncTask.execute(params, filesForFavoriteAdding);
                    } catch (Exception e) {
                    } finally {
                        opTimer.cancel();
                    }
                }
            }, 0, (1000 * 60));
        }
    }

    /**
     * Shows the completed notification when no file of this category is still at status 7, 0, 2 or
     * 4. Otherwise it updates the totals, and only when auto upload is on.
     */
    private void handleCancelledCase() {
        boolean status_transferred_exists = areFilesWithTransferredStatusExist(category);
        if (!status_transferred_exists) {
            AppLogger.log(context, TAG + ": handleCancelledCase() calling showCompletedNotification()");
            mNotificationHelper.showCompletedNotification(context, category);
        } else {
            if (Utility.isAutoUploadEnabled(context)) {
                mNotificationHelper.totalRequestUpdate(context, category);
            }
        }
    }

    /**
     * Sets the category table's status column to 3 for rows of this category marked as the current
     * upload. The values are bound as arguments rather than joined into the SQL.
     */
    private void updateCategoryStausForCancelling(int category) {
        String where = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND " + Constants.
                UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";

        String[] whereArgs = {String.valueOf(category), String.valueOf(1)};

        ContentValues values = new ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, 3);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values, where, whereArgs);
    }

    /**
     * Moves every file of this category that is still at status 0 to the cancel status 6. Rows at
     * any other status are left alone.
     */
    private void updateUploadFilesStatusToCancel(int category) {
        ContentValues values = new ContentValues();
        values.put("uploadstatus", String.valueOf(6));
        String whereClause = "uploadfilemime = ? AND uploadstatus = ?";
        String[] whereArgs = {String.valueOf(category), String.valueOf(0)};
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values, whereClause, whereArgs);
    }

    /**
     * A null where-clause deletes every row in the category table.
     */
    private void removeAllUploadCategories() {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null);
    }

    /**
     * True when at least one file of this category is at status 7, 0, 2 or 4. Query errors give
     * false, so callers then treat the category as finished.
     */
    private boolean areFilesWithTransferredStatusExist(int category) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            String where = "uploadfilemime=" + String.valueOf(category)
                    + " AND uploadstatus IN(?,?,?,?)";
            String[] whereArgs = {String.valueOf(7), String.valueOf(0),
                    String.valueOf(2), String.valueOf(4)};

            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, where, whereArgs, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Overload that writes the cancel status 6 for one path and destination through Utility.
     */
    private void updateUploadFilesStatusToCancel(String filePath, String destPath) {
        Utility.changeUploadStatus(context, filePath, String.valueOf(6), destPath);
    }

    /**
     * True when a row matches the path, the destination and status 6. Query errors give false.
     */
    private boolean ifFilesStatusCancelled(String filePath, String destPath) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            String where = "uploadfilepath=" + DatabaseUtils.sqlEscapeString(filePath)
                    + " AND uploaddestpath=" + DatabaseUtils.sqlEscapeString(destPath) +
                    " AND uploadstatus=" + String.valueOf(6);
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, where, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Reads and parses the reply on the shared urlConnection, whose request must already have been
     * sent. Any failure, including a null connection, returns "exception occured while uploading".
     * In every case the connection is disconnected and the field cleared.
     */
    private String getUploadResponseFromResponse() {
        String strResponse = ("exception occured while uploading");
        // Responses from the server (code and message)
        InputStream is = null;

        try {
            is = urlConnection.getInputStream();

            // Lines are joined with no separators and then handed to parseUploadResponse.
            if (is != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder resbuffer = new StringBuilder();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    resbuffer.append(line);
                }

                strResponse = parseUploadResponse(resbuffer.toString());
            } else {
                strResponse = ("input stream is not available");
            }
        } catch (IOException ioex) {
            try {
                strResponse = ("exception occured while uploading");
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    urlConnection = null;
                }
            }
        } catch (Exception e) {
            try {
                strResponse = ("exception occured while uploading");
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    urlConnection = null;
                }
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }
        }
        return strResponse;
    }

    /**
     * Turns a raw XML reply into one result string. An "ERROR" status gives the server's error
     * message. A "SUCCESS" status gives "SUCCESS" only when the "message" entry is also SUCCESS;
     * otherwise it gives the "desc" entry or "". Other statuses pass through. Any blank or null
     * outcome becomes "Empty Response".
     */
    private String parseUploadResponse(String uploadResponse) {
        String strResponse = null;
        if (uploadResponse != null && !uploadResponse.equals("")) {
            responseParser.parseDocument(uploadResponse);
            strResponse = responseParser.getResponse();

            if (strResponse.equalsIgnoreCase("ERROR")) {
                strResponse = responseParser.getErrorMessage();
            } else if (strResponse.equalsIgnoreCase("SUCCESS")) {
                Hashtable<String, String> result = responseParser.getTableData();
                if (result.containsKey("message")) {
                    // Example: status SUCCESS with message "FAILED" and desc "INCOMPLETE UPLOAD"
                    // returns "INCOMPLETE UPLOAD", which completeUploadProcess routes to
                    // handleIncompleteUploads.
                    if (!result.get("message").equalsIgnoreCase("SUCCESS")) {
                        if (result.containsKey("desc"))
                            strResponse = result.get("desc");
                        else
                            strResponse = "";
                    }
                } else {
                    strResponse = "";
                }
            }
            if (strResponse == null || strResponse.equals("")) {
                strResponse = "Empty Response";
            }
        } else {
            strResponse = "Empty Response";
        }
        return strResponse;
    }

    /**
     * Returns the status text of the first row for this category and path. It returns "" when
     * there is no row or the query fails, and startUploadProcess lets such files proceed.
     */
    private String isStatusUploadingOrCanceled(int category, String path) {
        String status = "";
        Cursor cursor = null;
        try {

            String selection = "uploadfilemime=" + String.valueOf(category) +
                    " AND uploadfilepath=" + DatabaseUtils.sqlEscapeString(path);
            String[] projection = {"uploadstatus"};
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, projection, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    status = cursor.getString(cursor.getColumnIndex("uploadstatus"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Reads a stored battery-low flag, false by default, rather than querying the battery.
     */
    private boolean isBatteryLow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        Boolean isBatteryLow = sharedPreferences.getBoolean("isBatteryLow", false);
        if (isBatteryLow) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mobile-data uploads are allowed when the per-user "UploadMethod" value contains "data". A
     * missing value gives "", so they are not allowed.
     */
    private boolean shouldUploadInDataPlan(Context context) {
        SharedPreferences sharedPrefernces = context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        String currentUploadingMethod = sharedPrefernces.getString("UploadMethod", "");
        if (currentUploadingMethod.contains("data")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False when there is no active network. Otherwise true only if the active network's type is
     * Wi-Fi.
     */
    private boolean isCurrentlyUsingWifi(Context context) {

        Integer currentNetworkType = getNetworkType(context);
        if (currentNetworkType != null)
            return currentNetworkType.equals(ConnectivityManager.TYPE_WIFI);
        else
            return false;
    }

    /**
     * Return network type which is currently active, or null if there is none.
     */
    private Integer getNetworkType(Context context) {
        // A missing connectivity service or no active network both leave the type null.
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectManager != null) {
            info = connectManager.getActiveNetworkInfo();
        }
        Integer networkType = null;
        if (info != null) {
            networkType = info.getType();
        }
        return networkType;
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked. Without it, startUploadProcess and
     * completeUploadProcess both stop.
     */
    private boolean storagePermissionEnabled(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only the exact text "false" counts as quota available, so any other stored value, such as
     * "true" or "FALSE", stops uploads and is logged.
     */
    private boolean quotaCheck(Context context) {
        SharedPreferences sharedPrefernces = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String quotaStatus = sharedPrefernces.getString("isquotafull", "false");
        if (quotaStatus.equals("false")) {
            return false;
        } else {
            AppLogger.log(context, "quotaCheck():Quota is full");
            return true;
        }
    }

    /**
     * Opens a new UploadInfoDB for each call. Failures are logged, not thrown, so the outcome
     * handlers continue even if the status write fails.
     */
    private void changeUploadStatus(Context context, String path, String status, String destPath) {
        UploadInfoDB uploadInfoDB;
        try {
            uploadInfoDB = new UploadInfoDB(context);
            uploadInfoDB.changeUploadStatus(path, status, destPath);
        } catch (Exception ex) {
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> changeUploadStatus() : " + Utility.getStackTrace(ex));
        }
    }

    /**
     * The type string is passed through to UploadInfoDB.getFileDetailsForPath. Any exception gives
     * null, which callers treat as no row found.
     */
    private HashMap<String, String> getFileDetailsForUpload(Context context, String path, String type) {
        HashMap<String, String> fileDetails = null;
        UploadInfoDB uploadInfoDB = new UploadInfoDB(context);
        try {
            fileDetails = uploadInfoDB.getFileDetailsForPath(path, type);
        } catch (Exception ex) {
            fileDetails = null;
            AppLogger.log(context, "Exception in FileUploadHandlerWorkManager -> getFileDetailsForUpload() : " + Utility.getStackTrace(ex));
        }
        return fileDetails;
    }

    /**
     * Builds the folder path as external storage, then Android/data, the package name and "comp".
     * deleteCompressFile looks there for files named after the upload.
     */
    private String getCompressFolderPath(Context context) {
        String dir = "";
        dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + "comp";
        return dir;
    }

    /**
     * The per-user preference name is a fixed prefix followed by the stored username. With no
     * username saved, only the prefix remains.
     */
    private String getPreferenceNameWithUsername(Context context) {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        return "IDrivePref_" + username;
    }
}

/*
 * Runs one upload from the sync queue on its own thread. run looks up the file's row in the
 * provider by its path, sends the file by HTTPS POST to postFile on the sync server named in
 * preferences, and reports the outcome to the service. The request is built like the gallery
 * upload's, but with the sync account's credentials and without a private key or device id, and
 * its answer goes through GalleryUploadJobIntentHandler.parse.
 */
package com.dordero.android.jobIntentService;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.SyncNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads one file of the sync account's upload queue (syncuploadinfo) to its folder on the sync
 * account's server on a thread of its own, and hands the result to the service. A file that fails is marked "failed"
 * before the service decides whether to try it again.
 */
class SyncUploadJobIntentHandler extends Thread {

    /**
     * The local path both selects the queue row and names the file read.
     */
    private final String path;
    private final SyncFileUploadJobIntentService service;
    private final SyncNotificationHelper notificationHelper;
    /**
     * Volatile so that a cancel from another thread is seen between chunks.
     */
    private volatile boolean cancelled;

    SyncUploadJobIntentHandler(String path, SyncFileUploadJobIntentService service, SyncNotificationHelper notificationHelper) {
        this.path = path;
        this.service = service;
        this.notificationHelper = notificationHelper;
    }

    /**
     * Sets the flag that upload checks before each write and that run passes to onFailure.
     */
    void cancelUpload(boolean all) {
        cancelled = true;
    }

    /** The upload, on this handler's own thread. */
    @Override
    public void run() {
        Context context = service.getApplicationContext();
        HashMap<String, String> details = details(context);
        // With no row for this path nothing is sent, and the failure is reported with true and no
        // details.
        if (details == null) {
            service.onFailure("file details not found in DB", path, "fail", null, true);
            return;
        }
        String destPath = details.get("uploadpath");
        String fileName = details.get("filename");
        String result = upload(context, details);
        if (result.equalsIgnoreCase("SUCCESS")) {
            // Success is reported as 100 percent first, then passed to onSuccess with the
            // destination and name from the row.
            service.setProgress(path, 100);
            service.onSuccess(result, path, destPath, fileName);
        } else {
            AppLogger.log(context, "SyncUploadJobIntentHandler: " + fileName + " -> " + result);
            if (result.toLowerCase().contains("quota")) {
                // Quota failures set issyncquotafull, separate from the main account's
                // isquotafull.
                context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putString("issyncquotafull", "true").apply();
            }
            // A cancel also ends here: it is logged and marked failed like an error, and only the
            // cancelled argument tells onFailure apart.
            service.updateFileStatus(context, "failed", path, destPath);
            service.onFailure(result, path, "fail", details, cancelled);
        }
    }

    private HashMap<String, String> details(Context context) {
        // The projection's order fixes the column indexes read below; ordering by _id means the
        // row with the lowest _id is used when a path is queued more than once.
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                new String[]{"uploadfilename", "uploaddestpath", "uploadfilesize", "uploadfilemd5", "uploaddatetime", "uploadfileornt"},
                "uploadfilepath=?", new String[]{path}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            // No matching row returns null; finally closes the cursor on every path.
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> details = new HashMap<>();
            // These keys are the same as those in the gallery handler's item map.
            details.put("filename", cursor.getString(0));
            details.put("uploadpath", cursor.getString(1));
            details.put("filesize", cursor.getString(2));
            details.put("filemd5", cursor.getString(3));
            details.put("filedate", cursor.getString(4));
            details.put("fileornt", cursor.getString(5));
            return details;
        } finally {
            cursor.close();
        }
    }

    private String upload(Context context, HashMap<String, String> details) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return "unable to read file";
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        HttpsURLConnection connection = null;
        try {
            // Host and credentials come from the sync account's preferences, not the main
            // account's.
            connection = (HttpsURLConnection) new URL("https://" + settings.getString("idrive_sync_server_address", "")
                    + "/evs/postFile").openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Chunked streaming keeps the body from being buffered whole in memory.
            connection.setChunkedStreamingMode(16384);
            connection.setConnectTimeout(180000);
            connection.setReadTimeout(180000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            connection.setRequestProperty("uid", settings.getString("idrivesync_username", ""));
            connection.setRequestProperty("pwd", URLEncoder.encode(settings.getString("idrivesync_password", ""), "UTF-8"));
            connection.setRequestProperty("p", URLEncoder.encode(details.get("uploadpath"), "UTF-8"));
            connection.setRequestProperty("file_name", URLEncoder.encode(details.get("filename"), "UTF-8"));
            connection.setRequestProperty("file_size", String.valueOf(file.length()));
            connection.setRequestProperty("ornt", details.get("fileornt") == null ? "0" : details.get("fileornt"));
            // ct comes from the row's upload date time; lc is a fixed value here.
            connection.setRequestProperty("capture_time", new JSONObject().put("ct", details.get("filedate")).put("lc", "x").toString());
            connection.setRequestProperty("file_lmd", Utility.getFileLMD(path));
            connection.setRequestProperty("chk", details.get("filemd5") == null ? "" : details.get("filemd5"));
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = new BufferedOutputStream(connection.getOutputStream())) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    // Checked before each write; returning still closes the streams and
                    // disconnects.
                    if (cancelled) {
                        return "uploading cancelled";
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    // Progress goes to the service after every chunk, repeats included, e.g. 32768
                    // of 65536 bytes gives 50.
                    service.setProgress(path, total == 0 ? 100 : (int) (sent * 100 / total));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // An error status of 400 or above makes getInputStream throw and ends in the catch.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
            }
            return GalleryUploadJobIntentHandler.parse(context, answer.toString("UTF-8"));
        } catch (Exception e) {
            AppLogger.log(context, "SyncUploadJobIntentHandler upload: " + e.getMessage());
            // An exception raised while cancelled is reported as a cancel.
            return cancelled ? "uploading cancelled" : "exception occured while uploading";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

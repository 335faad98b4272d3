/*
 * Uploads one queued file by HTTPS POST to postFile on the server named in preferences, then
 * updates the queue row and reports to the service. startUploadProcess reads the item map, sets
 * the row's uploadstatus to "2", calls upload, and on "SUCCESS" deletes the row; otherwise it
 * reports a cancel or a failure. upload sends the file's details as request headers and its bytes
 * in 16 KiB chunks, passing percentages to the service. parse turns the XML answer into "SUCCESS"
 * or a reason. cancelUpload may be called from another thread, and the volatile flags are read
 * between chunks.
 */
package com.dordero.android.jobIntentService;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.NotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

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
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads one file of the gallery's upload queue (selectiveuploadinfo) to its chosen server
 * folder: the file's details as postFile's headers, its bytes as the body, progress and the result
 * handed to the service.
 */
class GalleryUploadJobIntentHandler {

    /**
     * Queue values keyed filepath, uploadpath, filename, filesize, fileornt, filedate,
     * filelocation and filemd5.
     */
    private final HashMap<String, String> item;
    private final GalleryFileUploadJobIntentService service;
    private final NotificationHelper notificationHelper;
    /**
     * Volatile because cancelUpload runs on a different thread from the upload; cancelled also
     * tells a cancel apart from an error after upload returns.
     */
    private volatile boolean cancelled;
    private volatile boolean cancelAll;

    GalleryUploadJobIntentHandler(HashMap<String, String> item, GalleryFileUploadJobIntentService service,
                                  NotificationHelper notificationHelper) {
        this.item = item;
        this.service = service;
        this.notificationHelper = notificationHelper;
    }

    /** Stops the running upload; all stops the queue's other files too. */
    void cancelUpload(boolean all) {
        cancelled = true;
        cancelAll = all;
    }

    void startUploadProcess() {
        Context context = service.getApplicationContext();
        String path = item.get("filepath");
        String destPath = item.get("uploadpath");
        String fileName = item.get("filename");
        // The row is matched by source and destination together, so the same file queued to two
        // folders is handled as two rows.
        setStatus(context, path, destPath, "2");
        String result = upload(context, path, destPath, fileName);
        // Only the exact result SUCCESS, in any case, counts; every other string is a message from
        // upload or parse.
        if (result.equalsIgnoreCase("SUCCESS")) {
            // On success the row leaves the queue, 100 percent is broadcast with the file size,
            // and then the service is told.
            context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE,
                    "uploadfilepath=? AND uploaddestpath=?", new String[]{path, destPath});
            service.sendBroadCastForProgressUpdate(path, 100, "SUCCESS", destPath, fileName, item.get("filesize"));
            service.onSuccess(path, destPath);
        } else if (cancelled) {
            service.onFailure(result, path, "cancelled", item, true);
        } else {
            AppLogger.log(context, "GalleryUploadJobIntentHandler: " + fileName + " -> " + result);
            // Any failure text containing quota, in any case, sets isquotafull in preferences.
            if (result.toLowerCase().contains("quota")) {
                context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putString("isquotafull", "true").apply();
            }
            service.sendBroadCastForProgressUpdate(path, 0, result, destPath, fileName, item.get("filesize"));
            service.onFailure(result, path, "fail", item, false);
        }
    }

    private static void setStatus(Context context, String path, String destPath, String status) {
        ContentValues values = new ContentValues();
        values.put("uploadstatus", status);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, values,
                "uploadfilepath=? AND uploaddestpath=?", new String[]{path, destPath});
    }

    /** "SUCCESS", the server's reason, or why the file was not sent. */
    private String upload(Context context, String path, String destPath, String fileName) {
        File file = new File(path);
        // Missing, non-regular or unreadable files fail before any connection is opened.
        if (!file.isFile() || !file.canRead()) {
            return "unable to read file";
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pvtKey = settings.getString("encpassword", "");
        // The stored key is decrypted only when present; an empty one sends no pvtkey header.
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "") + "/evs/postFile").openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Chunked streaming stops HttpURLConnection from buffering the whole body in memory
            // before sending.
            connection.setChunkedStreamingMode(16384);
            connection.setConnectTimeout(180000);
            connection.setReadTimeout(180000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            connection.setRequestProperty("uid", settings.getString("username", ""));
            // Text headers are URL-encoded as UTF-8 so that reserved or non-ASCII characters in
            // passwords, paths and names fit in a header.
            connection.setRequestProperty("pwd", URLEncoder.encode(settings.getString("password", ""), "UTF-8"));
            if (pvtKey != null && !pvtKey.isEmpty()) {
                connection.setRequestProperty("pvtkey", URLEncoder.encode(pvtKey, "UTF-8"));
            }
            if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                connection.setRequestProperty("device_id", URLEncoder.encode(settings.getString("device_id_byserver", ""), "UTF-8"));
            }
            connection.setRequestProperty("p", URLEncoder.encode(destPath, "UTF-8"));
            connection.setRequestProperty("file_name", URLEncoder.encode(fileName, "UTF-8"));
            connection.setRequestProperty("file_size", String.valueOf(file.length()));
            connection.setRequestProperty("ornt", item.get("fileornt") == null ? "0" : item.get("fileornt"));
            // With org.json, a null value passed to put removes its key, so a missing filedate or
            // filelocation simply leaves ct or lc out.
            connection.setRequestProperty("capture_time", new JSONObject().put("ct", item.get("filedate"))
                    .put("lc", item.get("filelocation")).toString());
            connection.setRequestProperty("file_lmd", Utility.getFileLMD(path));
            connection.setRequestProperty("chk", item.get("filemd5") == null ? "" : item.get("filemd5"));
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(file); OutputStream out = new BufferedOutputStream(connection.getOutputStream())) {
                byte[] buffer = new byte[16384];
                int n;
                // read returns -1 only at end of file; a read of 0 writes nothing and the loop
                // goes on.
                while ((n = in.read(buffer)) >= 0) {
                    // Checked before each write; returning here still closes both streams and
                    // disconnects in finally.
                    if (cancelled || cancelAll) {
                        return "uploading cancelled";
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    // An empty file reports 100; otherwise 5 MB sent of 20 MB gives 25. Only
                    // changed values are passed on, so the service gets at most 101 calls.
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        service.setProgress(path, percent);
                    }
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Reading the answer completes the request; an error status of 400 or above makes
            // getInputStream throw, which lands in the catch.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
            }
            return parse(context, answer.toString("UTF-8"));
        } catch (Exception e) {
            AppLogger.log(context, "GalleryUploadJobIntentHandler upload: " + e.getMessage());
            // An exception raised while cancelled is reported as a cancel, not as a failure.
            return cancelled ? "uploading cancelled" : "exception occured while uploading";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** postFile's XML answer: "SUCCESS" or the server's description. */
    static String parse(Context context, String xml) {
        // A null or blank answer reads as Empty Response.
        if (xml == null || xml.trim().isEmpty()) {
            return "Empty Response";
        }
        XMLParser parser = new XMLParser(11, context);
        parser.parseDocument(xml);
        String response = parser.getResponse();
        // An ERROR response returns the parser's error message.
        if ("ERROR".equalsIgnoreCase(response)) {
            return parser.getErrorMessage();
        }
        Hashtable<String, String> table = parser.getTableData();
        // Success needs both the response and the message field to read SUCCESS.
        if ("SUCCESS".equalsIgnoreCase(response) && table != null && "SUCCESS".equalsIgnoreCase(table.get("message"))) {
            return "SUCCESS";
        }
        // Otherwise the server's desc is returned when it is non-empty, and Empty Response when it
        // is not.
        return table != null && table.get("desc") != null && !table.get("desc").isEmpty() ? table.get("desc") : "Empty Response";
    }
}

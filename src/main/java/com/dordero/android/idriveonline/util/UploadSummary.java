/*
 * Reports a finished category backup by POSTing one JSON body to the upload summary address. The
 * body carries the stored user name and password, the device id, the status, the category, both
 * counts and the current time. The whole reply is read and its "message" field returned. Any
 * failure while building, sending or reading is logged and gives null, and the connection is
 * disconnected on every path.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reports a finished backup of a category to the account's backup report page: the category's
 * report type, how many files went up and how many failed, at this time.
 */
public class UploadSummary {

    private final Context context;

    public UploadSummary(Context context) {
        // The application context is kept so that an instance outlives no screen that created it.
        this.context = context.getApplicationContext();
    }

    /** Sends the summary; returns the server's message, or null when it could not be sent. */
    public String uploadSummary(String status, String category, int successCount, int failedCount) {
        // With no category nothing is sent, and the caller gets the same null as a failed send.
        if (category == null || category.isEmpty()) {
            return null;
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        HttpsURLConnection conn = null;
        // Report times are kept in the server's time zone, the one the backup report's days are read in.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // For example, a call at 12:00 UTC in winter, when the zone is eight hours behind, writes
        // "04:00:00" on the same date.
        serverTime.setTimeZone(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            // Both counts go as JSON strings, not numbers: 3 files sent and 1 failed become "3"
            // and "1".
            JSONObject body = new JSONObject()
                    .put("username", settings.getString("username", ""))
                    .put("password", settings.getString("password", ""))
                    .put("device_id", Utility.getDeviceID(context))
                    .put("status", status)
                    .put("backup_time", serverTime.format(new Date()))
                    .put("backup_type", category)
                    .put("backup_file_count", String.valueOf(successCount))
                    .put("backup_failure_file_count", String.valueOf(failedCount));
            conn = (HttpsURLConnection) new URL(ServerCallsList.IDUploadSummary).openConnection();
            conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Each of connect and read may wait a full minute, so this method belongs on a worker
            // thread.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String answer;
            // An HTTP error status makes getInputStream throw, so such answers end in the catch
            // and return null.
            try (InputStream in = conn.getInputStream()) {
                answer = new String(readAll(in), StandardCharsets.UTF_8);
            }
            // A reply without "message" gives "" rather than null, so null still means the summary
            // was not sent or the reply could not be read.
            String message = new JSONObject(answer).optString("message");
            AppLogger.log(context, "UploadSummary: " + category + " " + successCount + "/" + failedCount + " -> " + message);
            return message;
        } catch (Exception e) {
            AppLogger.log(context, "UploadSummary: " + e.getMessage());
            return null;
        } finally {
            // conn is still null when the failure came before the connection was opened, for
            // example while building the JSON.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Collects the whole stream in memory, 4096 bytes at a time, until read reports the end.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

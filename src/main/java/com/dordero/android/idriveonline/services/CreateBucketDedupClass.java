package com.dordero.android.idriveonline.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes this phone a device of the account on the server (createBucket: its name, "android" and
 * its own identifier) and keeps the server's id of it (device_id_byserver), which the uploads
 * send as device_id.
 */
public class CreateBucketDedupClass {

    /** "SUCCESS", or the server's reason or the connection error. isSync makes the device of the sync account. */
    public String createBucketDedup(Context context, boolean isSync) {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String user = settings.getString(isSync ? "idrivesync_username" : "username", "");
        String password = settings.getString(isSync ? "idrivesync_password" : "password", "");
        String server = settings.getString(isSync ? "idrive_sync_server_address" : "servername", "");
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        HttpsURLConnection connection = null;
        try {
            String form = "uid=" + URLEncoder.encode(user, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                    + "&nick_name=" + URLEncoder.encode(Utility.getDeviceName(), "UTF-8") + "&os=android"
                    + "&uniqueId=" + URLEncoder.encode(Utility.getDeviceID(context), "UTF-8");
            if (pvtKey != null && !pvtKey.isEmpty()) {
                form = form + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
            }
            connection = (HttpsURLConnection) new URL("https://" + server + ServerCallsList.EVSCreateBucket).openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
            }
            XMLParser parser = new XMLParser(0, context);
            parser.parseDocument(answer.toString("UTF-8"));
            if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
                return parser.getErrorMessage();
            }
            ArrayList<Hashtable<String, String>> rows = parser.getTotalList();
            String deviceId = rows.size() > 1 ? rows.get(1).get("device_id") : null;
            if (deviceId == null || deviceId.isEmpty()) {
                return "ERROR";
            }
            settings.edit().putString("device_id_byserver", deviceId).putString("dedup", "yes").apply();
            AppLogger.log(context, "CreateBucketDedupClass: device " + deviceId);
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "CreateBucketDedupClass: " + e.getMessage());
            return context.getResources().getString(com.dordero.android.idriveonline.R.string.server_error_connection_msg);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONArray;
import org.json.JSONObject;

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
 * The device list of an account that is not a dedup account (the EVS device list page: username,
 * password, the private key if set). Each device becomes a row with the keys the device screens
 * read (Name and Nickname, Identifier, AdvertisingID and DeviceUniqueId, BucketCreationTime,
 * Type); with keepList the rows become DeviceList's. isSync asks with the sync account.
 */
public class GetEVSDeviceListClass {

    private final Context context;
    private final boolean keepList;
    private final boolean isSync;

    public GetEVSDeviceListClass(Context context, boolean keepList, boolean isSync) {
        this.context = context;
        this.keepList = keepList;
        this.isSync = isSync;
    }

    /** "SUCCESS", or the server's reason or the connection error. Runs on the caller's thread. */
    public String getDeviceList() {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.equals("")) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        HttpsURLConnection connection = null;
        try {
            String form = "username=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_username" : "username", ""), "UTF-8")
                    + "&password=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_password" : "password", ""), "UTF-8");
            if (pvtKey != null && !pvtKey.equals("")) {
                form += "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
            }
            connection = (HttpsURLConnection) new URL(ServerCallsList.IDEvsDeviceList).openConnection();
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
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            if (!"SUCCESS".equalsIgnoreCase(json.optString("res"))) {
                return json.optString("desc");
            }
            ArrayList<Hashtable<String, String>> rows = new ArrayList<Hashtable<String, String>>();
            JSONArray devices = json.optJSONArray("devices");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                Hashtable<String, String> row = new Hashtable<String, String>();
                row.put("Name", device.optString("nick_name"));
                row.put("Nickname", device.optString("nick_name"));
                row.put("Identifier", device.optString("uniqueId"));
                row.put("AdvertisingID", device.optString("device_id"));
                row.put("DeviceUniqueId", device.optString("device_id"));
                row.put("BucketCreationTime", device.optString("bucket_ctime"));
                row.put("Type", device.optString("os"));
                rows.add(row);
            }
            if (keepList) {
                DeviceList.setDeviceList(rows);
            }
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "GetEVSDeviceListClass: " + e.getMessage());
            return context.getResources().getString(R.string.server_error_connection_msg);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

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
 * Type), kept as DeviceList's. With createDevice, a phone that is not yet among them (its
 * evsidentifier) is linked to the account as a new device (the link page: its identifier and name).
 * isSync asks with the sync account.
 */
public class GetEVSDeviceListClass {

    private final Context context;
    private final boolean createDevice;
    private final boolean isSync;

    public GetEVSDeviceListClass(Context context, boolean createDevice, boolean isSync) {
        this.context = context;
        this.createDevice = createDevice;
        this.isSync = isSync;
    }

    /** "SUCCESS", or the server's reason or the connection error. Runs on the caller's thread. */
    public String getDeviceList() {
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.equals("")) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        try {
            String form = "username=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_username" : "username", ""), "UTF-8")
                    + "&password=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_password" : "password", ""), "UTF-8");
            if (pvtKey != null && !pvtKey.equals("")) {
                form += "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
            }
            JSONObject json = new JSONObject(post(ServerCallsList.IDEvsDeviceList, form));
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
            DeviceList.setDeviceList(rows);
            String identifier = settings.getString("evsidentifier", "");
            boolean listed = false;
            for (Hashtable<String, String> row : rows) {
                listed |= identifier.equals(row.get("Identifier"));
            }
            if (createDevice && !listed && !identifier.equals("")) {
                String link = "username=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_username" : "username", ""), "UTF-8")
                        + "&password=" + URLEncoder.encode(settings.getString(isSync ? "idrivesync_password" : "password", ""), "UTF-8")
                        + "&device_id=" + URLEncoder.encode(identifier, "UTF-8")
                        + "&device_name=" + URLEncoder.encode(Utility.getDeviceName(), "UTF-8");
                JSONObject linked = new JSONObject(post(ServerCallsList.IDLink, link));
                if (!"SUCCESS".equalsIgnoreCase(linked.optString("res"))) {
                    return linked.optString("desc");
                }
            }
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "GetEVSDeviceListClass: " + e.getMessage());
            return context.getResources().getString(R.string.server_error_connection_msg);
        }
    }

    private String post(String url, String form) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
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
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Fetches the account's linked devices from the device list service and hands them to the listener
 * as DeviceRow objects, together with a status string. The background step posts the stored user
 * name and password, plus the decrypted private key when one is saved. It parses the JSON answer,
 * and onPostExecute delivers the row list and the status on the main thread. The status is
 * "SUCCESS" or a message to show the user.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the account's linked devices from the server and hands them to the listener as rows.
 * A device's type is the number the device list shows its icon by: 0 Windows, 1 Mac, 2 iPhone,
 * 3 iPad, 5 Android.
 */
public class DeviceListTask extends AsyncTask<Void, Void, String> {

    /**
     * Endpoint of the device list service. Its JSON answer carries res, desc and a devices array.
     */
    private static final String DEVICE_LIST_URL = "https://app.cloudvault.example/idrivee/appjsp/idriveDeviceList.jsp";

    private final Context context;
    private final DeviceListInterface listener;
    /**
     * Filled only in doInBackground. onPostExecute passes this same list to the listener.
     */
    private final ArrayList<DeviceListInterface.DeviceRow> rows = new ArrayList<DeviceListInterface.DeviceRow>();

    public DeviceListTask(Context context, DeviceListInterface listener) {
        // Keeps the application context, so a running task holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // When offline, this returns the message at once and no request is made.
        if (!Utility.isOnline1(context)) {
            return context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pvtKey = settings.getString("encpassword", "");
        // An empty encpassword means no private key, so the pvtkey field is left out below.
        if (!pvtKey.equals("")) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "username", settings.getString("username", "") });
            fields.add(new String[] { "password", settings.getString("password", "") });
            if (!pvtKey.equals("")) {
                fields.add(new String[] { "pvtkey", pvtKey });
            }
            String response = EvsRequest.postUrl(context, DEVICE_LIST_URL, fields, null, 30000, 60000);
            // A blank body is reported as no response instead of being parsed as JSON.
            if (response.trim().equals("")) {
                return context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
            JSONObject json = new JSONObject(response);
            // Any res other than SUCCESS (case ignored) returns the server's desc, which is empty
            // when desc is absent.
            if (!json.optString("res").equalsIgnoreCase("SUCCESS")) {
                return json.optString("desc");
            }
            JSONArray devices = json.optJSONArray("devices");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // A missing devices array adds no rows but still ends in SUCCESS.
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                String created = "";
                // bucket_ctime is in seconds, so multiplying by 1000 gives milliseconds, formatted
                // in the device's default time zone. For example, 60 becomes 1970-01-01 00:01:00
                // in UTC. An empty value leaves the date blank, and a non-number throws and ends
                // in ERROR_EXCEPTION.
                if (device.optString("bucket_ctime").length() > 0) {
                    created = format.format(new Date(Long.parseLong(device.optString("bucket_ctime")) * 1000));
                }
                rows.add(new DeviceListInterface.DeviceRow(device.optString("nick_name"), device.optString("uniqueId"),
                        created, deviceType(device.optString("os")), device.optString("bucket_type")));
            }
            return "SUCCESS";
        } catch (IOException e) {
            AppLogger.log(context, "DeviceListTask : " + Utility.getStackTrace(e));
            // A refused connection is reported as maintenance. Other I/O failures get the generic
            // connection message.
            if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                return "ACCOUNT IS UNDER MAINTENANCE";
            }
            return context.getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            AppLogger.log(context, "DeviceListTask : " + Utility.getStackTrace(e));
            return context.getResources().getString(R.string.ERROR_EXCEPTION);
        }
    }

    /**
     * The order of the tests matters: "ipad" is checked before "iph" and "ios", so an iPad is not
     * typed as an iPhone. Anything unmatched, including null or "android", gives "5", and "Mac OS
     * X" gives "1".
     */
    private static String deviceType(String os) {
        String name = os == null ? "" : os.toLowerCase(Locale.US);
        if (name.contains("ipad")) {
            return "3";
        } else if (name.contains("iph") || name.contains("ios")) {
            return "2";
        } else if (name.contains("mac")) {
            return "1";
        } else if (name.contains("win")) {
            return "0";
        }
        return "5";
    }

    @Override
    protected void onPostExecute(String result) {
        // The list may hold rows added before a failure stopped the loop.
        listener.DeviceListTaskCompleted(rows, result);
    }
}

/*
 * Builds a form from the saved username and password plus this device's id, name, type, app type
 * and link flag, posts it, and turns the JSON reply or any failure into one string. run() hands
 * that string to the listener together with the device id and the isDevice flag, passed through
 * unchanged, so the caller can tell which device a reply is for. Being offline, getting a blank
 * reply, an I/O failure and any other exception each give a different resource message instead of
 * throwing.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlinks one of the account's devices on the server (its backup goes with it), on the thread
 * that runs it; the listener hears "SUCCESS" or the server's refusal there.
 */
public class LinkUnlinkDeviceTask implements Runnable {

    private static final String UNLINK_URL = "https://app.cloudvault.example/idrivee/appjsp/idriveUnlink.jsp";

    private final Context context;
    private final String deviceID;
    private final String deviceName;
    private final boolean isDevice;
    private final DeviceListInterface listener;
    private final String deviceType;
    private final boolean link;
    private final String appType;

    public LinkUnlinkDeviceTask(Context context, String deviceID, String deviceName, boolean isDevice,
                                DeviceListInterface listener, String deviceType, boolean link, String appType) {
        // Only the application context is kept, which outlives any screen that built the task.
        this.context = context.getApplicationContext();
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.isDevice = isDevice;
        this.listener = listener;
        this.deviceType = deviceType;
        this.link = link;
        this.appType = appType;
    }

    @Override
    public void run() {
        // The listener is called on failure too; the string is the only signal, "SUCCESS" meaning
        // done and anything else a message to show.
        listener.onLinkTaskCompleted(deviceID, unlink(), isDevice);
    }

    private String unlink() {
        // Connectivity is checked before preferences are read, so no request is tried offline.
        if (!Utility.isOnline1(context)) {
            return context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "username", settings.getString("username", "") });
            fields.add(new String[] { "password", settings.getString("password", "") });
            fields.add(new String[] { "device_id", deviceID });
            fields.add(new String[] { "device_name", deviceName });
            fields.add(new String[] { "device_type", deviceType });
            fields.add(new String[] { "app_type", appType });
            // The boolean is sent as text, e.g. link=false posts link=no.
            fields.add(new String[] { "link", link ? "yes" : "no" });
            String response = EvsRequest.postUrl(context, UNLINK_URL, fields, null, 30000, 60000);
            // A blank or whitespace-only body is caught here; JSON parsing would otherwise throw
            // and report the generic exception message instead of no-response.
            if (response.trim().equals("")) {
                return context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
            JSONObject json = new JSONObject(response);
            // Only a res of SUCCESS, in any letter case, maps to the literal "SUCCESS"; otherwise
            // desc is returned, which optString gives as "" when absent.
            return json.optString("res").equalsIgnoreCase("SUCCESS") ? "SUCCESS" : json.optString("desc");
        } catch (IOException e) {
            AppLogger.log(context, "LinkUnlinkDeviceTask : " + Utility.getStackTrace(e));
            return context.getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            AppLogger.log(context, "LinkUnlinkDeviceTask : " + Utility.getStackTrace(e));
            return context.getResources().getString(R.string.ERROR_EXCEPTION);
        }
    }
}

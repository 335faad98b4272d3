package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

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
        listener.onLinkTaskCompleted(deviceID, unlink(), isDevice);
    }

    private String unlink() {
        if (!Utility.isOnline1(context)) {
            return context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        HttpsURLConnection connection = null;
        try {
            String data = "username=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
                    + "&password=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
                    + "&device_id=" + URLEncoder.encode(deviceID, "UTF-8")
                    + "&device_name=" + URLEncoder.encode(deviceName == null ? "" : deviceName, "UTF-8")
                    + "&device_type=" + URLEncoder.encode(deviceType == null ? "" : deviceType, "UTF-8")
                    + "&app_type=" + URLEncoder.encode(appType == null ? "" : appType, "UTF-8")
                    + "&link=" + (link ? "yes" : "no");
            connection = (HttpsURLConnection) new URL(UNLINK_URL).openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(data);
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                body.write(buffer, 0, read);
            }
            in.close();
            String response = new String(body.toByteArray(), "UTF-8");
            if (response.trim().equals("")) {
                return context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
            JSONObject json = new JSONObject(response);
            return json.optString("res").equalsIgnoreCase("SUCCESS") ? "SUCCESS" : json.optString("desc");
        } catch (IOException e) {
            AppLogger.log(context, "LinkUnlinkDeviceTask : " + Utility.getStackTrace(e));
            return context.getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            AppLogger.log(context, "LinkUnlinkDeviceTask : " + Utility.getStackTrace(e));
            return context.getResources().getString(R.string.ERROR_EXCEPTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Tells the account's other devices about a change through the push server: params are the path
 * (or device id) the change is about, the event id (1001 copy, 1004 delete or move, 1006 rename,
 * 1203 unlink) and, for an unlink, "1" when a device was unlinked. Nothing is shown for the answer.
 */
public class SendNotificationTask extends AsyncTask<String, Void, Void> {

    private final Context context;

    public SendNotificationTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pnsServer = pref.getString("pns_server", "");
        if (pnsServer.equals("") || !Utility.isOnline1(context)) {
            return null;
        }
        HttpsURLConnection connection = null;
        try {
            JSONObject payLoad = new JSONObject();
            payLoad.put("UID", Utility.getDeviceID(context));
            payLoad.put("TOPIC", pref.getString("username", "") + "_PHONES");
            payLoad.put("path", params.length > 0 ? params[0] : "");
            payLoad.put("id", params.length > 1 ? params[1] : "");
            if (params.length > 2) {
                payLoad.put("isDevice", params[2]);
            }
            String data = "action=publish&payLoad=" + URLEncoder.encode(payLoad.toString(), "UTF-8");
            connection = (HttpsURLConnection) new URL("https://" + pnsServer + "/pns/broadcast").openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(data);
            out.close();
            InputStream in = connection.getInputStream();
            in.close();
        } catch (Exception e) {
            AppLogger.log(context, "SendNotificationTask : " + Utility.getStackTrace(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}

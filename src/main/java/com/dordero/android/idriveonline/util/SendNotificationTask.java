package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        try {
            JSONObject payLoad = new JSONObject();
            payLoad.put("UID", Utility.getDeviceID(context));
            payLoad.put("TOPIC", pref.getString("username", "") + "_PHONES");
            payLoad.put("path", params.length > 0 ? params[0] : "");
            payLoad.put("id", params.length > 1 ? params[1] : "");
            if (params.length > 2) {
                payLoad.put("isDevice", params[2]);
            }
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "action", "publish" });
            fields.add(new String[] { "payLoad", payLoad.toString() });
            EvsRequest.postUrl(context, "https://" + pnsServer + "/pns/broadcast", fields, null, 30000, 30000);
        } catch (Exception e) {
            AppLogger.log(context, "SendNotificationTask : " + Utility.getStackTrace(e));
        }
        return null;
    }
}

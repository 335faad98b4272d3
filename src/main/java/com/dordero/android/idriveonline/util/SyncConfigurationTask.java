package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Configures the sync account again after the backup account's encryption was set: looks up the
 * sync account's server and stores it as "idrive_sync_server_address", where the sync calls read
 * it, and links this phone for the sync account's push messages. Runs only for accounts whose sync
 * is enabled. Given a page (the sync account check at sign-in, or its configure when sync is
 * enabled), it first asks the page for the account's sync account and stores it ("syncEnabled",
 * "idrivesync_username", "idrivesync_password", and "pns_server", the push server of its messages).
 */
public class SyncConfigurationTask extends AsyncTask<Void, Void, String> {

    private final Context mContext;
    private final String mPage;

    public SyncConfigurationTask(Context context) {
        this(context, null);
    }

    public SyncConfigurationTask(Context context, String page) {
        mContext = context.getApplicationContext();
        mPage = page;
    }

    @Override
    protected String doInBackground(Void... voids) {
        SharedPreferences settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        try {
            if (mPage != null) {
                List<String[]> account = new ArrayList<String[]>();
                account.add(new String[] { "username", settings.getString("username", "") });
                account.add(new String[] { "password", settings.getString("password", "") });
                JSONObject json = new JSONObject(EvsRequest.postUrl(mContext, mPage, account));
                settings.edit().putString("syncEnabled", json.optString("res").equalsIgnoreCase("SUCCESS")
                        && json.optString("syncEnabled").equalsIgnoreCase("YES") ? "YES" : "NO")
                        .putString("idrivesync_username", json.optString("sync_username"))
                        .putString("idrivesync_password", json.optString("sync_password"))
                        .putString("pns_server", json.optString("pns_server")).commit();
            }
            String username = settings.getString("idrivesync_username", "");
            String password = settings.getString("idrivesync_password", "");
            if (!settings.getString("syncEnabled", "NO").equalsIgnoreCase("YES") || username.isEmpty()) {
                return "";
            }
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", username });
            fields.add(new String[] { "pwd", password });
            String answer = EvsRequest.postUrl(mContext, ServerCallsList.IDSyncGetServerAddress, fields);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(answer));
            while (parser.next() != XmlPullParser.START_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // the root element holds the answer
            }
            if ("SUCCESS".equalsIgnoreCase(parser.getAttributeValue(null, "message"))) {
                String server = parser.getAttributeValue(null, "webApiServer");
                settings.edit().putString("idrive_sync_server_address", server).putString("evsidentifier",
                        Utility.getDeviceID(mContext)).commit();
                new GetEVSDeviceListClass(mContext, true, false).getDeviceList();
                return server;
            }
            return "";
        } catch (Exception e) {
            AppLogger.log(mContext, "SyncConfigurationTask : " + Utility.getStackTrace(e));
            return "";
        }
    }
}

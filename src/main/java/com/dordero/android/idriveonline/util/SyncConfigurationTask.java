package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Configures the sync account again after the backup account's encryption was set: looks up the
 * sync account's server and stores it as "idrive_sync_server_address", where the sync calls read
 * it. Runs only for accounts whose sync is enabled.
 */
public class SyncConfigurationTask extends AsyncTask<Void, Void, String> {

    private final Context mContext;

    public SyncConfigurationTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... voids) {
        SharedPreferences settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = settings.getString("idrivesync_username", "");
        String password = settings.getString("idrivesync_password", "");
        if (!settings.getString("syncEnabled", "NO").equalsIgnoreCase("YES") || username.isEmpty()) {
            return "";
        }
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", username });
            fields.add(new String[] { "pwd", password });
            String answer = EvsRequest.postUrl(mContext, ServerCallsList.IDSyncGetServerAddress, fields);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(answer));
            while (parser.next() != XmlPullParser.START_TAG) {
                // the root element holds the answer
            }
            if ("SUCCESS".equalsIgnoreCase(parser.getAttributeValue(null, "message"))) {
                String server = parser.getAttributeValue(null, "webApiServer");
                settings.edit().putString("idrive_sync_server_address", server).apply();
                return server;
            }
            return "";
        } catch (Exception e) {
            AppLogger.log(mContext, "SyncConfigurationTask : " + Utility.getStackTrace(e));
            return "";
        }
    }
}

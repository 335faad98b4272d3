package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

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
            HttpsURLConnection conn = (HttpsURLConnection) new URL(ServerCallsList.IDSyncGetServerAddress).openConnection();
            conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext));
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(mContext) + ")");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes("uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8"));
            wr.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[1024];
                int j;
                while ((j = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, j);
                }
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(out.toString("UTF-8")));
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

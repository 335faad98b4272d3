package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Looks up the server that holds the account's files and stores it: "servername" for the account,
 * "idrive_sync_server_address" for the sync account. Callers run it when a call was refused with
 * INVALID SERVER ADDRESS, then call again.
 */
public class HttpUtils {

    public static void getServerAddress(String username, String password, Context context, boolean isSync) {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(isSync ? ServerCallsList.IDSyncGetServerAddress : ServerCallsList.IDGetServerAddress);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            String body = "uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                answer.write(buffer, 0, read);
            }
            in.close();

            XMLParser parser = new XMLParser(8, context);
            parser.parseDocument(new String(answer.toByteArray(), "UTF-8"));
            String server = parser.getTotalList().isEmpty() ? null : parser.getTotalList().get(0).get("webApiServer");
            if (parser.getResponse().equalsIgnoreCase("SUCCESS") && server != null && server.length() > 0) {
                context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit()
                        .putString(isSync ? "idrive_sync_server_address" : "servername", server).commit();
            } else {
                AppLogger.log(context, "getServerAddress : " + parser.getErrorMessage());
            }
        } catch (Exception e) {
            AppLogger.log(context, "getServerAddress : " + Utility.getStackTrace(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

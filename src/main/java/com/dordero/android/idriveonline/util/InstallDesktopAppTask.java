package com.dordero.android.idriveonline.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.FreeSpaceDetailsActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asks the server to mail the account the desktop app's download link (the app mail page,
 * uid and pwd). The result is "mailSent" once the server accepted it, else the server's reason or
 * the connection error; FreeSpaceDetailsActivity reads it when the task ends.
 */
public class InstallDesktopAppTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final FreeSpaceDetailsActivity activity;
    private String result = "";

    public InstallDesktopAppTask(Activity context, FreeSpaceDetailsActivity activity) {
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    public String getinstallDesktopResult() {
        return result;
    }

    @Override
    protected String doInBackground(String... params) {
        if (!Utility.isOnline1(context)) {
            result = Utility.getNoInternetErrorMessage(context);
            return result;
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        HttpsURLConnection connection = null;
        try {
            String form = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
                    + "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8");
            connection = (HttpsURLConnection) new URL(ServerCallsList.IDSendAppMail).openConnection();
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
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            result = "SUCCESS".equalsIgnoreCase(json.optString("res")) ? "mailSent" : json.optString("desc");
        } catch (Exception e) {
            result = context.getResources().getString(R.string.server_error_connection_msg);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        if (activity != null)
            activity.onInstallDesktopAppTaskCompleted();
    }
}

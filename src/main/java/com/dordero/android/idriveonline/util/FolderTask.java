package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes a new folder in a server folder (createFolder; params: the folder, the new name). The
 * result is "SUCCESS", the server's reason (the item's result or the tree's desc) or the
 * connection error; isSync makes it in the sync account.
 */
public class FolderTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final FolderInterface folderInterface;
    private final boolean isSync;
    private String result = "";
    private String newFolderName = "";

    public FolderTask(Context context, FolderInterface folderInterface, boolean isSync) {
        this.context = context.getApplicationContext();
        this.folderInterface = folderInterface;
        this.isSync = isSync;
    }

    public String getResult() {
        return result;
    }

    public String getNewFolderName() {
        return newFolderName;
    }

    @Override
    protected void onPreExecute() {
        folderInterface.showProgressForFolderTask();
    }

    @Override
    protected String doInBackground(String... params) {
        String parent = params[0];
        newFolderName = params[1].trim();
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String user = settings.getString(isSync ? "idrivesync_username" : "username", "");
        String password = settings.getString(isSync ? "idrivesync_password" : "password", "");
        String server = settings.getString(isSync ? "idrive_sync_server_address" : "servername", "");
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        String path = (parent.endsWith("/") ? parent : parent + "/") + newFolderName;
        HttpsURLConnection connection = null;
        try {
            String form = "uid=" + URLEncoder.encode(user, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                    + "&p=" + URLEncoder.encode(path, "UTF-8") + "&device_id="
                    + URLEncoder.encode(settings.getString("device_id_byserver", ""), "UTF-8");
            if (pvtKey != null && !pvtKey.isEmpty()) {
                form = form + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
            }
            connection = (HttpsURLConnection) new URL("https://" + server + ServerCallsList.EVSCreateFolder).openConnection();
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
            XMLParser parser = new XMLParser(0, context);
            parser.parseDocument(answer.toString("UTF-8"));
            if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
                result = parser.getErrorMessage();
            } else {
                ArrayList<Hashtable<String, String>> rows = parser.getTotalList();
                result = rows.size() > 1 && rows.get(1).get("result") != null ? rows.get(1).get("result") : "SUCCESS";
            }
        } catch (Exception e) {
            AppLogger.log(context, "FolderTask: " + e.getMessage());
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
        folderInterface.onTaskFolderCompleted();
    }
}

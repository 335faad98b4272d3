/*
 * onPreExecute shows the listener's progress, doInBackground posts the create request for the
 * account chosen by isSync, and onPostExecute tells the listener it finished. The listener reads
 * the outcome through getResult and getNewFolderName, not through a callback argument, so those
 * getters mean something only after completion.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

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
        // The trimmed name is stored before the request, so getNewFolderName reports it even when
        // the call fails; params[1] must be non-null.
        newFolderName = params[1].trim();
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String user = settings.getString(isSync ? "idrivesync_username" : "username", "");
        String password = settings.getString(isSync ? "idrivesync_password" : "password", "");
        String server = settings.getString(isSync ? "idrive_sync_server_address" : "servername", "");
        // The private key is always read from the main account's "encpassword" entry, even when
        // isSync selects the sync account's credentials.
        String pvtKey = settings.getString("encpassword", "");
        if (!pvtKey.isEmpty()) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        // Joins with exactly one slash: parent "/Photos" or "/Photos/" with name "Trip" both give
        // "/Photos/Trip".
        String path = (parent.endsWith("/") ? parent : parent + "/") + newFolderName;
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", user });
            fields.add(new String[] { "pwd", password });
            fields.add(new String[] { "p", path });
            fields.add(new String[] { "device_id", settings.getString("device_id_byserver", "") });
            if (pvtKey != null && !pvtKey.isEmpty()) {
                fields.add(new String[] { "pvtkey", pvtKey });
            }
            String answer = EvsRequest.postUrl(context, "https://" + server + ServerCallsList.EVSCreateFolder, fields);
            XMLParser parser = new XMLParser(0, context);
            parser.parseDocument(answer);
            if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
                result = parser.getErrorMessage();
            } else {
                ArrayList<Hashtable<String, String>> rows = parser.getTotalList();
                // After a SUCCESS tree, the second parsed row's result attribute, when present,
                // overrides success; with a single row or no such attribute the result is
                // "SUCCESS".
                result = rows.size() > 1 && rows.get(1).get("result") != null ? rows.get(1).get("result") : "SUCCESS";
            }
        } catch (Exception e) {
            AppLogger.log(context, "FolderTask: " + e.getMessage());
            // Any exception, parse failures included, is logged and then reported as the
            // connection-error string.
            result = context.getResources().getString(R.string.server_error_connection_msg);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        folderInterface.onTaskFolderCompleted();
    }
}

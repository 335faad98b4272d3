package com.dordero.android.idriveonline.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.FreeSpaceDetailsActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", settings.getString("username", "") });
            fields.add(new String[] { "pwd", settings.getString("password", "") });
            String answer = EvsRequest.postUrl(context, ServerCallsList.IDSendAppMail, fields);
            JSONObject json = new JSONObject(answer);
            result = "SUCCESS".equalsIgnoreCase(json.optString("res")) ? "mailSent" : json.optString("desc");
        } catch (Exception e) {
            result = context.getResources().getString(R.string.server_error_connection_msg);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        if (activity != null)
            activity.onInstallDesktopAppTaskCompleted();
    }
}

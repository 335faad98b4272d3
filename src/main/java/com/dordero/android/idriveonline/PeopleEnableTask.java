/*
 * doInBackground answers either the server's face_enabled value or a message text, and
 * onPostExecute tells them apart. Only "true" or "false", in any case, is stored in the user's
 * "people" preference. Any other text falls back to the value already stored. The task keeps the
 * application context, the FaceActivity and the check box until it finishes.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.activities.FaceActivity;
import com.dordero.android.people.task.FaceServerCall;

import org.json.JSONObject;

/**
 * The people switch of the account (IDFRStatus.jsp). With status "true" it asks whether people is on; otherwise
 * it sends the operation (params: username, password, operation) as the flag ("enable" turns it on). The answer
 * is kept in the user's "people" preference and handed to the people screen (isPeopleEnabledByUser); a check
 * box given shows it.
 */
public class PeopleEnableTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final FaceActivity activity;
    private final String status;
    private final CheckBox checkBox;
    private final boolean isFromServer;

    public PeopleEnableTask(Context context, FaceActivity activity, String status, CheckBox checkBox, boolean isFromServer) {
        // Only the application context is kept, since onPostExecute needs it for preferences after
        // the calling screen may be gone.
        this.context = context.getApplicationContext();
        this.activity = activity;
        this.status = status;
        this.checkBox = checkBox;
        this.isFromServer = isFromServer;
    }

    @Override
    protected String doInBackground(String... args) {
        // Offline, the no-connection text comes back, and onPostExecute treats it like any other
        // non-answer.
        if (!Utility.isOnline1(context)) {
            return context.getString(R.string.NO_INTERNET_CONNECTION);
        }
        try {
            // A status of "true" sends only the password. Otherwise args[2] is sent as the flag.
            // args[0] is not read here.
            JSONObject answer = "true".equalsIgnoreCase(status)
                    ? FaceServerCall.post(context, ServerCallsList.IDPeopleEnabledStatus, "password", args[1])
                    : FaceServerCall.post(context, ServerCallsList.IDPeopleEnabledStatus, "password", args[1], "flag", args[2]);
            // An answer without face_enabled gives its message, which is never stored.
            return answer.has("face_enabled") ? answer.getString("face_enabled") : FaceServerCall.message(answer);
        } catch (Exception e) {
            AppLogger.log(context, "PeopleEnableTask :: " + Utility.getStackTrace(e));
            // The failure text is handled like any message, keeping the stored value.
            return FaceServerCall.failure(context, e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        boolean enabled = "true".equalsIgnoreCase(result);
        // For example, "TRUE" stores true, while "No Internet" leaves the preference unchanged and
        // uses what is stored, false when nothing is.
        if ("true".equalsIgnoreCase(result) || "false".equalsIgnoreCase(result)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("people", enabled);
            editor.apply();
        } else {
            enabled = prefs.getBoolean("people", false);
        }
        if (checkBox != null) {
            checkBox.setChecked(enabled);
        }
        // A finishing activity is not called back.
        if (activity != null && !activity.isFinishing()) {
            activity.isPeopleEnabledByUser(enabled, isFromServer);
        }
    }
}

package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for a one-time web token of the signed-in account (the upgrade page and the
 * web sign-in open with it). The result handed to the listener is "STATUS:text": "SUCCESS:token",
 * or "ERROR:" with the server's refusal or a local message.
 */
public class GetTokenTask extends AsyncTask<String, Void, String> {

    public interface GetTokenTaskInterface {
        public void onGetTokenTaskCompleted(String result);
    }

    private static final String TOKEN_URL = "https://www.cloudvault.example/idrive/desktop/getToken";

    private final Context context;
    private GetTokenTaskInterface listener;

    public GetTokenTask(Context context, GetTokenTaskInterface listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** A null listener drops the result (the screen that asked is gone). */
    public void setActivity(GetTokenTaskInterface listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        if (!Utility.isOnline1(context)) {
            return "ERROR:" + Utility.getNoInternetErrorMessage(context);
        }
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        String password = settings.getString("password", "");
        try {
            List<String[]> fields = new ArrayList<String[]>();
            fields.add(new String[] { "uid", username });
            fields.add(new String[] { "pwd", password });
            String result = EvsRequest.postUrl(context, TOKEN_URL, fields, null, 30000, 60000).trim();
            if (result.equals("")) {
                return "ERROR:" + context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
            return result;
        } catch (IOException e) {
            AppLogger.log(context, "GetTokenTask : " + Utility.getStackTrace(e));
            if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                return "ERROR:ACCOUNT IS UNDER MAINTENANCE";
            }
            return "ERROR:" + context.getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            AppLogger.log(context, "GetTokenTask : " + Utility.getStackTrace(e));
            return "ERROR:" + context.getResources().getString(R.string.ERROR_EXCEPTION);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onGetTokenTaskCompleted(result);
        }
    }
}

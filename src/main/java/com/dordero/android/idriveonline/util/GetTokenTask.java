package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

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
        HttpsURLConnection connection = null;
        try {
            String data = "uid=" + URLEncoder.encode(username, "UTF-8")
                    + "&pwd=" + URLEncoder.encode(password, "UTF-8");
            connection = (HttpsURLConnection) new URL(TOKEN_URL).openConnection();
            connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(data);
            out.flush();
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                body.write(buffer, 0, read);
            }
            in.close();
            String result = new String(body.toByteArray(), "UTF-8").trim();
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
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onGetTokenTaskCompleted(result);
        }
    }
}

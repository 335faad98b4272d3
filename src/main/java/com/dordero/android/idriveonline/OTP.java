/*
 * Works in three steps. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground builds a URL-encoded form and sends it through post. onPostExecute closes the
 * dialog, parses the JSON answer and acts on it. The user name and password are kept in fields so
 * that onPostExecute can pass them on with a verify answer. A failed request, a missing body and a
 * non-JSON body all end in the same connection-error toast.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.fragments.TwoStepVerificationFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * The two-step code of a sign-in. With verify true the code (third parameter) is checked with the
 * user name and password (first and second) and a good code finishes the sign-in; with verify
 * false a new code is sent, by SMS when is2FAForSMS is set, and the code screen's timer starts
 * again.
 */
public class OTP extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private final Context mContext;
    private final boolean verify;
    private final String progressMessage;
    private final boolean is2FAForSMS;
    /**
     * Created in onPreExecute, and null before that, which is why onPostExecute checks it.
     */
    private ProgressDialog progressDialog;
    /**
     * Empty until doInBackground copies params[0] and params[1] in.
     */
    private String strUsername = "";
    private String strPassword = "";

    public OTP(Activity activity, Context context, boolean verify, String progressMessage, boolean is2FAForSMS) {
        this.activity = activity;
        this.mContext = context;
        this.verify = verify;
        this.progressMessage = progressMessage;
        this.is2FAForSMS = is2FAForSMS;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(progressMessage);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // params needs at least two entries, and a third when verify is set, or this throws
        // ArrayIndexOutOfBoundsException.
        strUsername = params[0];
        strPassword = params[1];
        try {
            // Each value is URL-encoded as UTF-8, so a password such as "a&b" is sent as "a%26b"
            // and cannot split the form into extra fields.
            String form = "username=" + URLEncoder.encode(strUsername, "UTF-8")
                    + "&password=" + URLEncoder.encode(strPassword, "UTF-8");
            if (verify) {
                // The device model and device ID are sent along with the code.
                form += "&otp=" + URLEncoder.encode(params[2], "UTF-8")
                        + "&Type=android&Name=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                        + "&uniqueId=" + URLEncoder.encode(Utility.getDeviceID(mContext), "UTF-8");
                return post(mContext, ServerCallsList.IDVerifyOTP, form);
            }
            // Asks for a new code, with twofatype "sms" when is2FAForSMS is set and "email"
            // otherwise.
            form += "&first=false&twofatype=" + (is2FAForSMS ? "sms" : "email");
            return post(mContext, ServerCallsList.IDSendOTP, form);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        JSONObject json = null;
        try {
            // A null response and a body that is not JSON both leave json null.
            json = response == null ? null : new JSONObject(response);
        } catch (JSONException e) {
            json = null;
        }
        if (json == null) {
            Utility.showLongToast(mContext, mContext.getResources().getString(R.string.server_error_connection_msg));
            return;
        }
        if (verify) {
            // The verify answer goes to HomescreenActivity together with the credentials, whatever
            // its status is.
            HomescreenActivity.onLoginAnswer(activity, strUsername, strPassword, json);
            return;
        }
        // The server's message is shown for a resend whether or not it succeeded.
        Utility.showLongToast(mContext, json.optString("message"));
        // Only a "SUCCESS" status, in any case, from a FragmentActivity host can reach the code
        // screen's timer.
        if (json.optString("status").equalsIgnoreCase("SUCCESS") && activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag(HomescreenActivity.TWO_STEP_TAG);
            // The fragment must still have its view, so the restarted timer has a screen to
            // update.
            if (fragment instanceof TwoStepVerificationFragment && fragment.getView() != null) {
                ((TwoStepVerificationFragment) fragment).startCountDownTimer(true);
            }
        }
    }

    /**
     * Posts a form to one of the account pages and answers the body, gzip-decoded when the server
     * sends it so.
     */
    static String post(Context context, String url, String form) throws IOException {
        // The cast needs an https URL. An http one would throw ClassCastException here.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        try {
            // Any failure while setting the socket factory is rethrown as an IOException carrying
            // the connection-error text, so callers handle a single exception type.
            conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
        } catch (Exception e) {
            throw new IOException(context.getResources().getString(R.string.server_error_connection_msg), e);
        }
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // writeBytes keeps only the low byte of each char. That loses nothing here because a
        // URL-encoded form is plain ASCII.
        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        wr.writeBytes(form);
        wr.flush();
        wr.close();
        // For an HTTP error status, getInputStream throws IOException, so no error body is read.
        InputStream in = conn.getInputStream();
        try {
            // The body is decompressed only when the server declares gzip, even though gzip was
            // requested above.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int j;
            // Copies the body in 1024-byte chunks until read returns -1.
            while ((j = in.read(buffer)) >= 0) {
                out.write(buffer, 0, j);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closing the GZIPInputStream also closes the stream it wraps.
            in.close();
        }
    }

}

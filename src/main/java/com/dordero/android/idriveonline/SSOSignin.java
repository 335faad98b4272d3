/*
 * Signs a user in through single sign-on, using one background task for two kinds of request. The
 * continue button posts the trimmed e-mail as a form to the SSO address. validatetheKey posts the
 * stored user id and password with the typed private key to the account's own server. The task
 * picks the address from the form's first field, so both callers must keep their prefixes. An SSO
 * answer with a url opens the validating screen, and any other answer goes to the shared login
 * handling; a key answer in XML either stores the key and opens the dashboard or shows the
 * server's reason.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URLEncoder;

/**
 * Single sign-on: the company account's e-mail is sent to the SSO page, whose sign-in page opens in
 * SSOValidatingActiivty; a refusal shows the server's reason. An account with a private key is
 * asked for it (validatetheKey) before it goes on.
 */
public class SSOSignin extends IDriveActivity implements View.OnClickListener {

    /** The private key field of the key dialog, handed over by that dialog. */
    public EditText enckey;

    private EditText emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.activity_sso_signin);
        emailText = findViewById(R.id.sso_email);
        findViewById(R.id.sso_continue_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so that a field of spaces counts as empty; because of the order of the checks,
        // an empty field is reported even when the device is offline.
        String email = emailText.getText().toString().trim();
        if (email.isEmpty()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EMPTY_USERNAME));
        } else if (!Utility.isOnline(getApplicationContext())) {
            Utility.showToast(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()));
        } else {
            Utility.hideSoftKeyboard(this);
            new SSOTask(email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "username=" + Uri.encode(email));
        }
    }

    /** Checks the private key typed in the key dialog against the signed-in account. */
    public void validatetheKey() {
        // enckey stays null until the key dialog hands its field over; a null field is read as an
        // empty key and refused with the toast below.
        String key = enckey == null ? "" : enckey.getText().toString().trim();
        if (key.isEmpty()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_ENCRYPTION_KEY_EMPTY));
            return;
        }
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        try {
            // The key-check form holds the user id and password stored at sign-in plus the key,
            // each URL-encoded as UTF-8 (a space becomes +). It must start with uid= because
            // doInBackground tells the two requests apart by that prefix.
            new SSOTask(key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "uid=" + URLEncoder.encode(pref.getString("username", ""), "UTF-8")
                            + "&pwd=" + URLEncoder.encode(pref.getString("password", ""), "UTF-8")
                            + "&pvtkey=" + URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // URLEncoder.encode with a charset name declares this checked exception; it is
            // reported like a failed connection.
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        }
    }

    /** The key is not given: the single sign-on's stored session is dropped. */
    public void clearLoginInfo() {
        Utility.deleteAllDataInBackground(getApplicationContext());
        if (enckey != null) {
            enckey.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_VALIDATE_KEY opens the dashboard; any other result leaves
        // this screen as it is.
        if (requestCode == HomescreenActivity.REQUEST_VALIDATE_KEY && resultCode == RESULT_OK) {
            HomescreenActivity.openDashboard(this, true);
        }
    }

    /** The SSO page (form of the e-mail) or, for a form with a key, the key check. */
    private class SSOTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the e-mail for an SSO request or the private key for a key check; it is passed on
         * as the username, or stored as the key on success.
         */
        private final String value;
        /**
         * Set in doInBackground from the form and read in onPostExecute to choose which answer
         * parser runs.
         */
        private boolean keyCheck;
        private ProgressDialog progressDialog;

        SSOTask(String value) {
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SSOSignin.this);
            progressDialog.setMessage(getResources().getString(R.string.signin_progress));
            // Not cancelable, so the user stays on the screen during the request; onPostExecute
            // dismisses it whatever the answer.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Example: "uid=u&pwd=p&pvtkey=k" gives true, and "username=a%40b.com" gives false.
            keyCheck = params[0].startsWith("uid=");
            try {
                // The key check goes to the server name stored in the preferences for this
                // account; the SSO request uses the fixed SSOLogin address.
                String url = keyCheck ? "https://" + getSharedPreferences("IDrivePrefFile", MODE_PRIVATE)
                        .getString("servername", "") + "/sc/evs/validatePvtKey" : ServerCallsList.SSOLogin;
                return OTP.post(getApplicationContext(), url, params[0]);
            } catch (Exception e) {
                // Any failure, network or other, becomes null, which onPostExecute reports as a
                // connection error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response == null) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else if (keyCheck) {
                onKeyAnswer(response);
            } else {
                onSSOAnswer(response);
            }
        }

        private void onSSOAnswer(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // The answer needs both a res of SUCCESS (any case) and a url field; a success
                // without a url falls through to the login handling, as a refusal does.
                if (json.optString("res").equalsIgnoreCase("SUCCESS") && json.has("url")) {
                    Intent intent = new Intent(getApplicationContext(), SSOValidatingActiivty.class);
                    intent.putExtra("URL", json.optString("url"));
                    startActivity(intent);
                } else {
                    // Passes on the e-mail, the answer's password field (empty when absent, as
                    // optString returns) and the whole answer, so the shared handler can show the
                    // reason or carry the sign-in on.
                    HomescreenActivity.onLoginAnswer(SSOSignin.this, value, json.optString("password"), json);
                }
            } catch (JSONException e) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            }
        }

        private void onKeyAnswer(String response) {
            String message = "";
            String desc = "";
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(response));
                int type;
                // Stops at the first start tag, which is the root, or at the end of an empty
                // document; anything the parser throws leads to the failure branch below.
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    // the root element holds the answer
                }
                // String.valueOf turns a missing attribute into "null", which fails the SUCCESS
                // check instead of throwing.
                message = String.valueOf(parser.getAttributeValue(null, "message"));
                String d = parser.getAttributeValue(null, "desc");
                desc = d == null ? "" : d;
            } catch (Exception e) {
                message = "";
            }
            if (message.equalsIgnoreCase("SUCCESS")) {
                // Only a SUCCESS stores the key and goes on; otherwise a desc from the server is
                // shown in place of the app's own invalid-key message.
                Utility.setEncryptedPvtKey(getApplicationContext(), value);
                HomescreenActivity.openDashboard(SSOSignin.this, true);
            } else {
                Utility.showLongToast(getApplicationContext(), desc.isEmpty()
                        ? getResources().getString(R.string.ERROR_INVALID_ENCRYPTION_KEY) : desc);
            }
        }
    }
}

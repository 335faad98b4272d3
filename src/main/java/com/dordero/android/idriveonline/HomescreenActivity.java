/*
 * Drives the signed-out sign-in from the typed e-mail and password to the next screen. signIn
 * checks the fields and starts LoginTask, which posts the form off the main thread and hands the
 * parsed JSON answer to onLoginAnswer. onLoginAnswer then either shows the refusal, stores the
 * two-step details and opens the code screen, or stores the session and moves on to the encryption
 * choice, the private-key check or the dashboard. The key check's result comes back through
 * onActivityResult. The shared state is IDrivePrefFile: onLoginAnswer writes username_2FA,
 * password and the two-step type there, and goto2FA and twoFactorAuth read them back later. The
 * static helpers take any Activity, so another sign-in screen such as Signup can reuse the same
 * answer handling.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.fragments.TwoStepVerificationFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.SyncConfigurationTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * The signed-out landing: sign in with e-mail and password (and the two-step code of
 * TwoStepVerificationFragment when the account asks for one), single sign-on, forgot password,
 * sign up and report a problem. A signed-in user goes on to the dashboard.
 */
public class HomescreenActivity extends IDriveActivity implements View.OnClickListener,
        ClearableEditText.SocialMediaLoginCallBack {

    /**
     * Serves as both the fragment tag and the back-stack name, so findFragmentByTag with it tells
     * onBackPressed and onLoginAnswer whether the code screen is up.
     */
    static final String TWO_STEP_TAG = "two_step_verification";
    static final String CHOOSE_ENCRYPTION_TAG = "choose_encryption";
    static final String DASHBOARD = "com.dordero.android.idriveonline.activities.DashboardActivityNew";
    static final String VALIDATE_KEY = "com.dordero.android.idriveonline.ValidateEncryptionKey";
    static final String FORGOT_PASSWORD = "com.dordero.android.idriveonline.ForgotPassword";
    /**
     * onLoginAnswer starts the key check with this code on the activity it was given, and
     * onActivityResult matches it here.
     */
    static final int REQUEST_VALIDATE_KEY = 101;

    EditText usernameText;
    EditText passwordText;
    private TextView ssoSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        // An already signed-in user goes straight on with fromLogin false; the early return skips
        // setContentView, so the view fields stay null while openDashboard finishes this screen.
        if (Utility.isLogin(getApplicationContext())) {
            openDashboard(this, false);
            return;
        }
        setContentView(R.layout.activity_homescreen);
        usernameText = findViewById(R.id.signin_username);
        passwordText = findViewById(R.id.signin_password);
        Button signinButton = findViewById(R.id.signin_button);
        signinButton.setOnClickListener(this);
        findViewById(R.id.signin_forgot_password).setOnClickListener(this);
        ssoSignin = findViewById(R.id.signin_sso);
        ssoSignin.setOnClickListener(this);
        findViewById(R.id.signin_signup).setOnClickListener(this);
        findViewById(R.id.signin_report_problem).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signin_button) {
            signIn();
        } else if (id == R.id.signin_forgot_password) {
            showForgotPasswordScreen();
        } else if (id == R.id.signin_sso) {
            launchSSOSignin();
        } else if (id == R.id.signin_signup) {
            startActivity(new Intent(getApplicationContext(), Signup.class));
        } else if (id == R.id.signin_report_problem) {
            showReportProblem();
        }
    }

    private void signIn() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        String username = usernameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // The checks run in order (user name, password, connectivity) and only the first failure
        // is toasted; nothing is sent unless all three pass.
        if (username.isEmpty()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EMPTY_USERNAME));
        } else if (password.isEmpty()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EMPTY_PASSWORD));
        } else if (!Utility.isOnline(getApplicationContext())) {
            Utility.showToast(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()));
        } else {
            Utility.hideSoftKeyboard(this);
            // The arguments arrive in doInBackground as params[0] (user name) and params[1]
            // (password), and "username" is the name of the user field in the posted form.
            new LoginTask(this, ServerCallsList.IDLogin, "username").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    username, password);
        }
    }

    /** Sends a new two-step code and shows the code screen. */
    public void goto2FA() {
        // These keys are the ones onLoginAnswer stores in its two-step branch; "3" is the value it
        // writes for an "sms" type, so the last constructor argument is true only for SMS
        // accounts.
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        new OTP(this, getApplicationContext(), false, getResources().getString(R.string.resending_code),
                pref.getString("two_factor_authentication_type", "").equalsIgnoreCase("3"))
                .execute(pref.getString("username_2FA", ""), pref.getString("password", ""), "");
        // The code screen opens without waiting for the resend; showTwoStepVerification adds
        // nothing if it is already showing.
        showTwoStepVerification(this);
    }

    /** Checks a two-step code typed outside the code screen. */
    public void twoFactorAuth(String code) {
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        // The typed code is the third parameter, where goto2FA passes an empty one.
        new OTP(this, getApplicationContext(), true, getResources().getString(R.string.verifying_code), false)
                .execute(pref.getString("username_2FA", ""), pref.getString("password", ""), code);
    }

    /** The keyboard resizes the window, so the code field and its buttons stay in sight. */
    public void adjustUIWhenKeyboardIsUP() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void launchSSOSignin() {
        startActivity(new Intent(getApplicationContext(), SSOSignin.class));
    }

    public void showForgotPasswordScreen() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), FORGOT_PASSWORD);
        startActivity(intent);
    }

    /** A mail to support with the app version and the device. */
    public void showReportProblem() {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@cloudvault.example"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.report_problem));
        mailIntent.putExtra(Intent.EXTRA_TEXT, "Version : " + Utility.getVersionName(getApplicationContext())
                + "\nAndroid Api Level : " + Build.VERSION.SDK_INT + "\nModel Name : " + Build.MODEL + "\n");
        try {
            // The chooser lets the user pick a mail app; when none can take the intent, the
            // ActivityNotFoundException becomes a toast instead of a crash.
            startActivity(Intent.createChooser(mailIntent, getResources().getString(R.string.report_problem)));
        } catch (ActivityNotFoundException ex) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.signin_no_mail_app));
        }
    }

    public void emptyPasswordEditTextFromDialogFragment() {
        // onLoginAnswer calls this after a refusal so the user retypes only the password.
        passwordText.setText("");
        passwordText.requestFocus();
    }

    /** The address that an Apple sign-in gives for the account's mails. */
    public void updateCommunicationEmailAddressForAppleSignin(String email) {
        getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).edit().putString("communication_email", email).apply();
    }

    @Override
    public void setAlphaForSocialMediaLogin() {
        // ssoSignin is null when onCreate returned early for a signed-in user.
        if (ssoSignin != null) {
            ssoSignin.setAlpha(1f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_KEY) {
            if (resultCode == RESULT_OK) {
                // A validated key finishes the sign-in the same way a plain account does, with
                // fromLogin true.
                openDashboard(this, true);
            } else {
                // Without the private key the account can't be read: the sign-in is undone.
                Utility.deleteAllDataInBackground(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment twoStep = getSupportFragmentManager().findFragmentByTag(TWO_STEP_TAG);
        if (twoStep != null) {
            // Back while the code screen is up removes only that fragment, through the back-stack
            // entry that showTwoStepVerification added. This returns before IDriveActivity's
            // handler runs, so its isBackPressed flag is not set.
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    static void showTwoStepVerification(FragmentActivity activity) {
        // This guard keeps a second call, for example goto2FA after onLoginAnswer, from stacking a
        // second code screen.
        if (activity.getSupportFragmentManager().findFragmentByTag(TWO_STEP_TAG) != null) {
            return;
        }
        // The fragment is added on top of the form in R.id.fragment rather than replacing it, so
        // popping the back stack shows the form again. commitAllowingStateLoss lets the commit go
        // through even when it comes from a task's result after the activity state was saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, new TwoStepVerificationFragment(), TWO_STEP_TAG)
                .addToBackStack(TWO_STEP_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The answer of a sign-in, sign-up or two-step check: a refusal shows the server's reason; an
     * account with two-step verification stores what the code screen reads and opens it; else the
     * session is stored, its sync account is asked for (SyncConfigurationTask), and the account goes
     * on: to the choice of its encryption when it has none yet (ChooseEncryptionFragment, in the
     * screen's container), through its private key when it has one.
     */
    static void onLoginAnswer(Activity activity, String username, String password, JSONObject json) {
        // The application context serves the preferences and toasts, while the activity itself is
        // needed for fragments and for starting screens.
        Context context = activity.getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).edit();
        // Any "res" other than SUCCESS in any letter case, including a missing one (optString
        // gives ""), counts as a refusal.
        if (!json.optString("res").equalsIgnoreCase("SUCCESS")) {
            String desc = json.optString("desc");
            Utility.showLongToast(context, desc.isEmpty() ? context.getResources().getString(R.string.server_error_connection_msg) : desc);
            // The password is cleared on this screen only when its form is present and no code
            // screen is up, so a wrong two-step code leaves the form alone.
            if (activity instanceof HomescreenActivity && activity.findViewById(R.id.signin_password) != null
                    && ((HomescreenActivity) activity).getSupportFragmentManager().findFragmentByTag(TWO_STEP_TAG) == null) {
                ((HomescreenActivity) activity).emptyPasswordEditTextFromDialogFragment();
            } else if (activity instanceof Signup) {
                ((Signup) activity).emptyPasswordEditTextFromDialogFragment();
            }
            return;
        }
        if (json.optBoolean("is2FAEnabled", false)) {
            String type = json.optString("2fa_type");
            editor.putString("username_2FA", username);
            editor.putString("password", password);
            // The type is matched case-insensitively: "sms" or "SMS" becomes "3", "totp" becomes
            // "2", and anything else, including a missing type, becomes "1".
            editor.putString("two_factor_authentication_type", type.equalsIgnoreCase("sms") ? "3"
                    : type.equalsIgnoreCase("totp") ? "2" : "1");
            editor.putString("two_factor_authentication_type_email_address", json.optString("email"));
            editor.putString("two_factor_authentication_type_mobile_number", json.optString("phone"));
            // commit writes synchronously, so goto2FA and twoFactorAuth read these values straight
            // after.
            editor.commit();
            if (activity instanceof FragmentActivity) {
                showTwoStepVerification((FragmentActivity) activity);
            }
            return;
        }
        JSONObject device = json.optJSONObject("dedupDevices");
        // The server's spelling of the user name is stored when it sends one; otherwise the typed
        // name is kept.
        editor.putString("username", json.optString("username", username));
        editor.putString("password", password);
        editor.putString("servername", json.optString("servername"));
        editor.putString("websock_server", json.optString("websock_server"));
        editor.putString("configstatus", json.optString("configstatus"));
        editor.putString("configtype", json.optString("configtype"));
        editor.putString("encstatus", json.optString("encstatus"));
        editor.putString("accounttype", json.optString("acc_type"));
        // accounttype always holds the raw acc_type, while acctype holds "evs" instead whenever
        // isEVSUser is true.
        editor.putString("acctype", json.optBoolean("isEVSUser", false) ? "evs" : json.optString("acc_type"));
        editor.putBoolean("isaccountempty", json.optBoolean("isEmpty", false));
        // The dedup flag depends only on whether a dedupDevices object came back, not on its
        // content.
        editor.putString("dedup", device != null ? "yes" : "no");
        if (device != null) {
            // This device's folder on the account: its nickname and identifier, as the device list names it.
            editor.putString("device_id_byserver", device.optString("device_id"));
            editor.putString("nick_name_of_current_device", device.optString("nick_name"));
            // For example, nick_name "Pixel" and uniqueId "a1" give the name "Pixel_a1".
            editor.putString("current_device", device.optString("nick_name") + "_" + device.optString("uniqueId"));
        }
        // Only username_2FA is dropped; the password key stays, overwritten with the password just
        // used.
        editor.remove("username_2FA");
        editor.commit();
        Utility.islogout = false;
        new SyncConfigurationTask(context, ServerCallsList.IDSyncAccountCheck).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Any configstatus other than SET leads to the encryption choice, but only in a
        // FragmentActivity. Any other activity falls through to the encstatus check and then to
        // the dashboard.
        if (!json.optString("configstatus").equalsIgnoreCase("SET") && activity instanceof FragmentActivity) {
            // The account's encryption is still to choose: the choice opens the next screen.
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new ChooseEncryptionFragment(), CHOOSE_ENCRYPTION_TAG)
                    .commitAllowingStateLoss();
        } else if (json.optString("encstatus").equalsIgnoreCase("PRIVATE")) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), VALIDATE_KEY);
            // The result returns to the onActivityResult of the activity passed in, under
            // REQUEST_VALIDATE_KEY.
            activity.startActivityForResult(intent, REQUEST_VALIDATE_KEY);
        } else {
            openDashboard(activity, true);
        }
    }

    static void openDashboard(Activity activity, boolean fromLogin) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), DASHBOARD);
        intent.putExtra("fromLogin", fromLogin);
        // NEW_TASK with CLEAR_TASK empties the task, so back from the dashboard can't return to
        // the sign-in screens; finish ends the calling one too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A sign-in or sign-up call: the page, and the form name of the user field; the parameters
     * are the user name and password. The phone is named by its identifier (Utility.getDeviceID),
     * as its device's link and the push check name it, so the account's device is this phone's.
     */
    static class LoginTask extends AsyncTask<String, Void, String> {
        private final Activity activity;
        private final String url;
        private final String userField;
        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        /**
         * These are set in doInBackground and read in onPostExecute, so onLoginAnswer gets exactly
         * the credentials that were sent.
         */
        private String strUsername;
        private String strPassword;

        LoginTask(Activity activity, String url, String userField) {
            this.activity = activity;
            this.url = url;
            this.userField = userField;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.signin_progress));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            strUsername = params[0];
            strPassword = params[1];
            try {
                return OTP.post(activity.getApplicationContext(), url, userField + "=" + URLEncoder.encode(strUsername, "UTF-8")
                        + "&password=" + URLEncoder.encode(strPassword, "UTF-8")
                        + "&Type=android&Name=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                        + "&uniqueId=" + URLEncoder.encode(Utility.getDeviceID(activity), "UTF-8"));
            } catch (IOException e) {
                // A null result becomes an empty string in onPostExecute, whose JSON parse fails,
                // so a network error ends in the generic connection toast rather than in
                // onLoginAnswer.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed only if still showing, before the answer can open another
            // screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                onLoginAnswer(activity, strUsername, strPassword, new JSONObject(response == null ? "" : response));
            } catch (JSONException e) {
                Utility.showLongToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.server_error_connection_msg));
            }
        }
    }
}

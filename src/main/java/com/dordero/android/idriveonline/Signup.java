/*
 * Checks the sign-up form on the main thread, then hands the e-mail and password to the shared
 * LoginTask pointed at the sign-up address, so a new account takes the same sign-in path. The
 * sign-in link just closes this screen. The dialog code can clear both password fields, and an OK
 * result from key validation opens the dashboard.
 */
package com.dordero.android.idriveonline;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Makes an account with an e-mail address and a password; the new account is signed in as the
 * landing signs in.
 */
public class Signup extends IDriveActivity implements View.OnClickListener {

    /** The private key field of the key dialog, handed over by that dialog. */
    public EditText enckey;

    private EditText emailText;
    private EditText passwordText;
    private EditText confirmPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.activity_signup);
        emailText = findViewById(R.id.signup_email);
        passwordText = findViewById(R.id.signup_password);
        confirmPasswordText = findViewById(R.id.signup_confirm_password);
        findViewById(R.id.signup_button).setOnClickListener(this);
        findViewById(R.id.signup_signin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The sign-in link only closes this screen, which returns the user to whatever opened it.
        if (v.getId() == R.id.signup_signin) {
            finish();
            return;
        }
        // The e-mail is trimmed but the password is not, so spaces in a password are kept and must
        // match the confirmation exactly.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // The checks run in this order and stop at the first failure; a mismatch also clears the
        // confirmation, so it must be typed again.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EMAIL_IS_INVALID));
        } else if (password.isEmpty()) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EMPTY_PASSWORD));
        } else if (!password.equals(confirmPasswordText.getText().toString())) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.signup_password_mismatch));
            confirmPasswordText.setText("");
        } else if (!Utility.isOnline(getApplicationContext())) {
            Utility.showToast(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()));
        } else {
            Utility.hideSoftKeyboard(this);
            // This is the same task as the landing's sign-in, pointed at the sign-up address; it
            // gets the e-mail and then the password, in that order.
            new HomescreenActivity.LoginTask(this, ServerCallsList.IDSignUp, "email")
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password);
        }
    }

    /**
     * Clears both password fields and focuses the first, so a retry after the dialog starts with
     * empty passwords.
     */
    public void emptyPasswordEditTextFromDialogFragment() {
        passwordText.setText("");
        confirmPasswordText.setText("");
        passwordText.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the key-validation request opens the dashboard.
        if (requestCode == HomescreenActivity.REQUEST_VALIDATE_KEY && resultCode == RESULT_OK) {
            HomescreenActivity.openDashboard(this, true);
        }
    }
}

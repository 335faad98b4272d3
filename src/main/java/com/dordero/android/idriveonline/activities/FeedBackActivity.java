/*
 * Collects a feedback message, checks it, and sends it by email with account and device details
 * plus the app log file when one exists. Send needs at least ten characters after trimming. It
 * then builds the HTML body into content and opens ExportActivity for result with request code
 * 4000. The component that comes back, through onActivityResult or the ExportInterface callback
 * doSomethingWithReceivedIntent, becomes the explicit target of an ACTION_SEND intent. Once the
 * mail app starts, the keyboard is hidden and the activity finishes.
 */
package com.dordero.android.idriveonline.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dordero.android.idriveonline.ExportActivity;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.TextInputWatcher;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class FeedBackActivity extends IDriveActivity implements ExportDialogFragment.ExportInterface {
    Context mContext;
    TextInputEditText feedbackEditText;
    TextInputLayout feedbackInputLayout;
    private String appVersion;
    private boolean openMailIntent = false;
    /**
     * HTML body from generateContent, stored by showReportProblem before ExportActivity starts so
     * onActivityResult can pass it to openMailIntent.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_layout);

        mContext = this;

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.toolbar_color));
        Toolbar myToolbar =  findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.send_feedback);
        myToolbar.setPadding(0,0,0,0);
        myToolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });

        feedbackInputLayout = findViewById(R.id.feedback_input);
        feedbackEditText = findViewById(R.id.edt_feedback);
        feedbackEditText.requestFocus();
        feedbackEditText.addTextChangedListener(new TextInputWatcher(feedbackInputLayout));

        Button reportBtn = findViewById(R.id.btn_send);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks use the trimmed text, so whitespace-only input gets the empty error
                // and, for example, "  thanks  " trims to 6 characters and gets the minimum-length
                // error. The error icon is cleared so only the message shows.
                if (getFeedbackMessage().isEmpty()) {
                    feedbackInputLayout.setError(getResources().getString(R.string.error_empty_feedback));
                    feedbackEditText.requestFocus();
                    feedbackInputLayout.setErrorIconDrawable(null);
                } else if (getFeedbackMessage().length() < 10) {
                    feedbackInputLayout.setError(getResources().getString(R.string.error_min_feedback_chars));
                    feedbackEditText.requestFocus();
                    feedbackInputLayout.setErrorIconDrawable(null);
                } else {
                    showReportProblem();
                }
            }
        });
    }

    private void handleBackButton() {
        isBackPressed = true;
        IDriveApplication.isAppWentToBg = false;
        finish();
    }

    public void showReportProblem() {
        // When offline, nothing is composed or launched and the user only sees a toast.
        if (Utility.isOnline(mContext)) {

            content = generateContent();

            Intent intent = new Intent(mContext, ExportActivity.class);
            intent.putExtra("mail", "yes");
            // Request code 4000 is the value onActivityResult checks before sending.
            startActivityForResult(intent, 4000);

        } else {
            Utility.showToast(mContext, Utility.getNoInternetErrorMessage(mContext));
        }

    }

    /**
     * Builds the body as the trimmed message, a blank line, then the username from IDrivePrefFile
     * (empty if unset), app version, API level and device model, each ended by <br>. An exception
     * keeps whatever was appended before it, or returns an empty string if it happens at the first
     * step.
     */
    private String generateContent() {
        String message = "";
        try {
            appVersion = Utility.getVersionName(mContext);
            SharedPreferences preferences = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String username = preferences.getString("username", "");
            message = getFeedbackMessage() + "<br><br>";
            message = message + "UserName : " + username + "<br>";
            message = message + "Version : " + appVersion + "<br>";
            message = message + "Android Api Level : " + Build.VERSION.SDK_INT + "<br>";
            message = message + "Model Name : " + Build.MODEL + "<br>";
        } catch (Exception ex) {
        }

        return message;
    }

    @Override
    public void doSomethingWithReceivedIntent(Intent intent) {
        // The body is rebuilt from the current text instead of reusing the field, and the
        // component of the received intent becomes the mail target.
        content = generateContent();
        ComponentName cName = intent.getComponent();
        openMailIntent(content, cName);
    }

    private String getFeedbackMessage() {
        // requireNonNull throws NullPointerException if the field holds no Editable. Trimming
        // makes leading and trailing whitespace not count toward the length checks.
        return Objects.requireNonNull(feedbackEditText.getText()).toString().trim();
    }

    private void openMailIntent(String content, ComponentName cName) {
        // The subject is the localized prefix string followed directly by the message, with no
        // separator added.
        String emailSubj = getFeedbackMessage();
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.setData(Uri.parse("mailto:"));
        // setComponent makes the intent explicit, so it goes straight to the app picked in
        // ExportActivity without a chooser.
        emailIntent.setComponent(cName);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.idrive_photos) + emailSubj);


        // Html.fromHtml turns the <br> tags into line breaks, so the extra text shows the body on
        // separate lines.
        CharSequence charSequence = Html.fromHtml(content);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, charSequence);

        File directory = Environment.getExternalStorageDirectory();
        File filesDir = mContext.getFilesDir();
        File appLogFolder = new File(filesDir, "Applogger");
        // The log is attached only if this file exists under the app's internal files directory. A
        // FileProvider content URI plus a read grant is needed for another app to read it, and the
        // authority must match a provider declared for the app.
        File appLogFile = new File(appLogFolder, "idrive_photos_log.txt");
        if (appLogFile.exists()) {
            Uri fileUri = FileProvider.getUriForFile(mContext, "com.evlanix.photos.android.provider", appLogFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean, grant read access to every app that can handle the intent
                List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mContext.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }

        // finish only runs after a mail app accepted the intent. With none installed, the activity
        // stays open with the text intact so the user can try again.
        try {
            startActivity(emailIntent);
            Utility.hideSoftKeyboard(this);
            finish();
        } catch (ActivityNotFoundException e) {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.NO_EMAIL_CLIENTS_INSTALLED));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4000) {
            if (data != null) {
                // Any result that carries data leads to sending; null data does nothing. Sending
                // is skipped only when openMailIntent is set and the result code is 123.
                if (!(openMailIntent && resultCode == 123)) {
                    openMailIntent(content, data.getComponent());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

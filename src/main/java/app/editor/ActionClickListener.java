/*
 * Handles a click in one of two ways, chosen by the action code given at construction. Action 0
 * closes a CallbackDialogFragment and notifies its callback. Any other value treats the fragment
 * as a ReportProblem screen and turns its feedback into an email. That path checks the text
 * length, builds an HTML body with app and device details, attaches the log file through a
 * FileProvider when it exists, and opens an email chooser. The fragment's real type must match the
 * action, because each branch casts it without checking.
 */
package app.editor;

import app.common.AppConstants;
import app.common.Utilities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.ReportProblem;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 has its own meaning, and every other value means
     * report-problem.
     */
    public final int action;
    public final Fragment fragment;

    public ActionClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Dismissing first and then calling onClose matches CallbackDialog's back-press
                // handling, so both ways of closing notify the callback.
                CallbackDialogFragment dialogFragment = (CallbackDialogFragment) fragment;
                dialogFragment.dismiss();
                CallbackDialogFragment.Callback callback = dialogFragment.callback;
                if (callback != null) {
                    callback.onClose();
                }
                return;
            }
            default: {
                ReportProblem problem = (ReportProblem) fragment;
                // Empty text and text of 1 to 9 characters get different error messages; for
                // example "bad" (3 chars) hits the second branch. Focus moves to the input so the
                // user can correct it, and the error icon is removed so only the message shows.
                if (problem.getFeedbackText().length() == 0) {
                    problem.binding.feedbackLayout.setError(problem.getResources().getString(R.string.error_empty_feedback));
                    problem.binding.feedbackInput.requestFocus();
                    problem.binding.feedbackLayout.setErrorIconDrawable(null);
                } else if (problem.getFeedbackText().length() < 10) {
                    problem.binding.feedbackLayout.setError(problem.getResources().getString(R.string.error_min_feedback_chars));
                    problem.binding.feedbackInput.requestFocus();
                    problem.binding.feedbackLayout.setErrorIconDrawable(null);
                } else {
                    // The body is HTML so that Html.fromHtml below turns each <br> into a line
                    // break; the feedback is followed by a blank line, then version, API level and
                    // device model lines.
                    String appVersionName = Utilities.getAppVersionName(problem.requireActivity());
                    StringBuilder append = new StringBuilder();
                    append.append(problem.getFeedbackText());
                    append.append("<br><br>");
                    append.append("Version : ");
                    append.append(appVersionName);
                    append.append("<br>");
                    append.append("Android Api Level : ");
                    append.append(Build.VERSION.SDK_INT);
                    append.append("<br>");
                    append.append("Model Name : ");
                    append.append(Build.MODEL);
                    append.append("<br>");
                    String feedText = append.toString();
                    
                    // The subject repeats the full feedback text after a prefix string resource.
                    String subject = problem.getFeedbackText();
                    Intent uriIntent = new Intent("android.intent.action.SENDTO");
                    uriIntent.setData(Uri.parse("mailto:"));
                    Intent emailIntent = new Intent("android.intent.action.SEND");
                    emailIntent.putExtra("android.intent.extra.EMAIL", AppConstants.supportEmails);
                    StringBuilder emailSubject = new StringBuilder();
                    emailSubject.append(problem.getResources().getString(R.string.idrive_txt));
                    emailSubject.append(subject);
                    emailIntent.putExtra("android.intent.extra.SUBJECT", emailSubject.toString());
                    emailIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(feedText));
                    // Read permission lets the chosen email app open the content URI of the
                    // attached log.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The mailto: SENDTO selector limits the chooser to apps that handle email,
                    // while the SEND intent carries the recipients, subject, body and attachment.
                    emailIntent.setSelector(uriIntent);
                    
                    // attach the app log if it exists
                    try {
                        File file = new File(problem.requireActivity().getFilesDir(), "Applogger");
                        File requestFile = new File(file, "acme_gallery_android_log.txt");
                        
                        if (requestFile.exists()) {
                            // getUriForFile throws if the path is not covered by the provider's
                            // configured paths; the catch below then lets the email go out without
                            // the attachment.
                            emailIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(problem.requireActivity(), problem.providerAuthority, requestFile));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        // Hiding the keyboard and leaving the screen happen only if the chooser
                        // starts; when no activity can handle it, the user stays on the form and
                        // sees a toast.
                        problem.startActivity(Intent.createChooser(emailIntent, "Report problem"));
                        Utilities.hideKeyboard(problem.requireActivity());
                        problem.requireActivity().onBackPressed();
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(problem.requireActivity(), problem.getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }
}

/*
 * Builds the settings list from XML and acts as the callback target for its rows. onCreate fills
 * the date-format and download-path summaries from the user's preferences and reads the plan end
 * date used by shouldPromptUserForUpgrade. A password change runs in ChangePasswordTask, which
 * reports back through onChangePasswordTaskCompleted; upgradeAccount gets a token through
 * GetTokenTask and opens a web page. save gathers the timeline table's rows for PrepareRestoreTask
 * and then starts the download workers, with dialog 35 shown meanwhile and cancelRestore wired to
 * dialog 36. A single progressDialog is shared by the password and upgrade calls, and onDestroy
 * dismisses it.
 */
package com.dordero.android.idriveonline.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.preference.PreferenceFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.ManageDeviceSpaceActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import android.database.Cursor;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkManager;

import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.tasks.PrepareRestoreTask;
import com.dordero.android.idriveonline.util.PrepareRestoreCallback;
import com.dordero.android.idriveonline.util.RestoreServerProcessInterface;
import com.dordero.android.workmanager.FilesDownloadWorkManager;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The settings list (res/xml/idrive_settings.xml) of SettingsActivity. The settings preferences
 * find it in android.R.id.content and call back into it.
 */
public class SettingsPreferenceFragment extends PreferenceFragment implements GetTokenTask.GetTokenTaskInterface,
        TimeLineViewPhotosTaskInterface {

    private static final String TAG = SettingsPreferenceFragment.class.getSimpleName() + " ::";
    /**
     * The keys must match the preference keys in res/xml/idrive_settings.xml, or findPreference
     * returns null and the related update is skipped.
     */
    private static final String KEY_DATE_FORMAT = "dateformat";
    private static final String KEY_DOWNLOAD_PATH = "downloadpath";
    private static final String KEY_UPLOAD_PROGRESS = "uploadprogress";
    private static final String KEY_BACKUP_CATEGORY = "backupcategory";
    /** The upgrade prompt starts this long before the plan's end date. */
    private static final long UPGRADE_PROMPT_PERIOD = 7L * 24 * 60 * 60 * 1000;

    /**
     * Anchored and built on *, so the whole password must consist of letters, digits and the
     * listed punctuation; a space fails the check, while an empty string matches.
     */
    public final Pattern TEXT_PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_\\!\\@\\#\\$\\%\\^\\&\\*\\-\\+\\=\\(\\)\\<\\>\\/\\,\\{\\}\\[\\]\\~\\`\\'\\;\\?\\.\\\"\\|]*$");
    /**
     * The default colour for summaries; callers may pass a different one to the summary setters.
     */
    public int SUMMARY_DEFAULT_COLOR = Color.parseColor("#758baa");

    /** Now, and the plan's end date in ms (0 when the account has none): the upgrade dialogs compare them. */
    public Date current_date;
    /**
     * Read once in onCreate; shouldPromptUserForUpgrade refreshes only current_date, so an end
     * date stored later is not seen until the fragment is created again.
     */
    public long lPurchaseDateVal;

    /**
     * True only between onResume and onPause, so callers can tell whether the list is on screen
     * before they update it.
     */
    private boolean viewVisible = false;
    /**
     * A reference is kept because once the row is removed from its group, findPreference can no
     * longer return it for adding back.
     */
    private Preference uploadProgressPreference;
    private PreferenceGroup backupCategory;
    private ProgressDialog progressDialog;
    /**
     * Held so onDestroy can clear the activity the running task points to.
     */
    private GetTokenTask getTokenTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.idrive_settings);
        backupCategory = (PreferenceGroup) findPreference(KEY_BACKUP_CATEGORY);
        uploadProgressPreference = findPreference(KEY_UPLOAD_PROGRESS);

        Context context = getActivity();
        SharedPreferences userSettings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        String dateFormat = userSettings.getString("DateFormat", "MM/DD/YYYY");
        // "DD/MM/YYYY" maps to date_first and "YYYY/MM/DD" to year_first; any other value, the
        // "MM/DD/YYYY" default included, shows month_first.
        int dateFormatText = dateFormat.equalsIgnoreCase("DD/MM/YYYY") ? R.string.date_first
                : dateFormat.equalsIgnoreCase("YYYY/MM/DD") ? R.string.year_first : R.string.month_first;
        setSummaryTextDateFormat(getString(dateFormatText), SUMMARY_DEFAULT_COLOR);
        String memory = userSettings.getString("intextmemory", "int");
        // Only the exact value "ext" selects the external-memory text; a missing or other value
        // shows internal.
        setSummaryTextDownloadPath(getString(memory.equals("ext") ? R.string.EXTERNAL_MEMORY_SELECTED : R.string.INTERNAL_MEMORY_SELECTED),
                SUMMARY_DEFAULT_COLOR);

        current_date = new Date();
        lPurchaseDateVal = getPlanEndDate(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewVisible = true;
        // Runs on every resume, so the row follows an auto-upload setting changed on another
        // screen.
        addOrRemoveUploadProgressPreference();
        // The plan row fills in from the account's stored plan once its view is made.
        final Context context = getActivity().getApplicationContext();
        final SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // Posting to the list view delays the broadcast until after the current layout pass, so
        // the plan row's receiver can be registered before it is sent.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                sendBroadcastPlanTypeInSettings(context, settings.getString("playtype", ""), settings.getString("accounttype", ""));
            }
        });
    }

    @Override
    public void onPause() {
        viewVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The task may finish after the fragment is gone, so its activity is cleared to keep it
        // from calling back into a destroyed screen.
        if (getTokenTask != null) {
            getTokenTask.setActivity(null);
        }
        // Dismissing here keeps a dialog from outliving its window when the screen closes during a
        // request.
        dismissProgress();
        super.onDestroy();
    }

    public boolean isViewVisible() {
        return viewVisible;
    }

    /** The upload progress row is shown while auto upload is on. */
    public void addOrRemoveUploadProgressPreference() {
        if (backupCategory == null || uploadProgressPreference == null) {
            return;
        }
        // Asking the group, not the fragment, shows whether the row is attached now, so the row is
        // never added twice or removed when it is absent.
        boolean shown = backupCategory.findPreference(KEY_UPLOAD_PROGRESS) != null;
        if (Utility.isAutoUploadEnabled(getActivity())) {
            if (!shown) {
                backupCategory.addPreference(uploadProgressPreference);
            }
        } else if (shown) {
            backupCategory.removePreference(uploadProgressPreference);
        }
    }

    public void setSummaryTextDateFormat(String text, int color) {
        setSummary(KEY_DATE_FORMAT, text, color);
    }

    public void setSummaryTextDownloadPath(String text, int color) {
        setSummary(KEY_DOWNLOAD_PATH, text, color);
    }

    private void setSummary(String key, String text, int color) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }
        SpannableString summary = new SpannableString(text);
        // The colour span covers the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading
        // to text inserted at either end.
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        preference.setSummary(summary);
    }

    public static void sendBroadcastPlanTypeInSettings(Context context, String planType, String accountType) {
        try {
            Intent intent = new Intent();
            // The action is the plan preference's class name plus a fixed suffix, and the receiver
            // has to register this exact string.
            intent.setAction(IDrivePlanPreference.class.getName() + ".receiverToUpdatePlanDetails");
            intent.putExtra("planDetails", planType);
            intent.putExtra("accountType", accountType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            // Failures are only logged; the plan row then keeps whatever it showed before.
            AppLogger.log(context, "Exception in SettingsPreferenceFragment -> sendBroadcastPlanTypeInSettings() : " + Utility.getStackTrace(e));
        }
    }

    public void launchManageDeviceSpaceScreen() {
        startActivity(new Intent(getActivity(), ManageDeviceSpaceActivity.class));
    }

    /** Signs out: the account's data is wiped and the signed-out home opens. */
    public void logOutFromApp() {
        AppLogger.log(getActivity(), TAG + " logout from settings");
        Utility.deleteAlldata(getActivity());
        // Finishing the activity after the wipe leaves the settings screen, so it cannot be seen
        // while signed out.
        getActivity().finish();
    }

    /** The characters a password may hold. */
    public boolean checkPassword(String password) {
        return TEXT_PASSWORD_PATTERN.matcher(password).matches();
    }

    /** Sends the checked passwords to the server; the dialog's own checks have passed. */
    public void showPasswordDialog(String oldPassword, String newPassword, String confirmPassword) {
        // Checked before the dialog opens, so going offline never leaves a progress dialog
        // waiting.
        if (!Utility.isOnline(getActivity())) {
            Utility.showToast(getActivity(), Utility.getNoInternetErrorMessage(getActivity()));
            return;
        }
        showProgress(R.string.MESG_LOADING);
        // Only the old and new passwords go to the task; on the thread pool it does not wait
        // behind other tasks on the serial executor.
        new ChangePasswordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldPassword, newPassword);
    }

    /**
     * Called only from the task's onPostExecute after checking isAdded, so getActivity is not null
     * here.
     */
    void onChangePasswordTaskCompleted(String result) {
        dismissProgress();
        Context context = getActivity().getApplicationContext();
        // null means the task produced no result string at all, which is treated like an empty
        // server answer.
        if (result == null) {
            Utility.showToast(context, getString(R.string.ERROR_NO_RESPONSE));
        } else if (result.equalsIgnoreCase("SUCCESS")) {
            Utility.showToast(context, getString(R.string.SUCCESS_PASS_CHANGED));
        } else if (result.toLowerCase().contains("invalid username or password")
                || result.equalsIgnoreCase("INVALID PASSWORD") || result.equalsIgnoreCase("INVALID USER")) {
            // The current password was checked against the stored one: the server refusing it
            // means the stored sign-in is no longer valid.
            Utility.deleteAlldata(context);
            Utility.showToast(context, getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(context, getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else {
            Utility.showToast(context, result);
        }
    }

    /** A prompt is due from a week before the plan's end date on. */
    public boolean shouldPromptUserForUpgrade() {
        current_date = new Date();
        // With an end date of day 30, the prompt starts just after midnight of day 23, that is end
        // − 604,800,000 ms; an end date of 0 means no stored plan and never prompts.
        return lPurchaseDateVal > 0 && current_date.getTime() > lPurchaseDateVal - UPGRADE_PROMPT_PERIOD;
    }

    /** Opens the upgrade page with a web token of the account. */
    public void upgradeAccount() {
        showProgress(R.string.MESG_LOADING);
        getTokenTask = new GetTokenTask(getActivity(), this);
        // The argument names the page the token is for; the result comes back in
        // onGetTokenTaskCompleted.
        getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    @Override
    public void onGetTokenTaskCompleted(String result) {
        dismissProgress();
        // A result with no colon is dropped silently, with the progress dialog already closed.
        if (!result.contains(":")) {
            return;
        }
        // The limit −1 keeps empty fields, so "SUCCESS:" yields an empty token instead of an array
        // with a single element.
        String[] response = result.split(":", -1);
        if (response[0].equalsIgnoreCase("SUCCESS")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The token is put into the query string as it is, without encoding.
            intent.setData(Uri.parse("https://upgrade.example/desktop/Auto?token=" + response[1]));
            startActivity(intent);
        } else if (response[1].equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity(), getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else {
            Utility.showToast(getActivity(), response[1]);
        }
    }

    /** The plan's end date ("enddate" of the account information) in ms, 0 when none is stored. */
    public static long getPlanEndDate(Context context) {
        String endDate = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("enddate", "");
        if (endDate == null || endDate.trim().length() == 0) {
            return 0;
        }
        // SimpleDateFormat.parse needs only a leading match, so the full date-and-time form comes
        // first; tried earlier, "yyyy-MM-dd" would accept the value and drop its time.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(endDate.trim()).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        // A value that matches none of the three forms is treated like a missing date, which turns
        // the upgrade prompt off.
        return 0;
    }

    /**
     * Restore all: every photo and video of the timeline's table (the account's backed up ones and this
     * device's) is given to PrepareRestoreTask, which queues those not on the device, as the timeline's
     * restore of its chosen rows does; then the download workers start. The table holds the account's photos
     * once the timeline has listed them (RestoreAllPreference waits while it does): while it holds none, the
     * first restore all of this screen starts that listing and says so.
     */
    public void save() {
        final Context context = getActivity();
        if (!Utility.isOnline(context)) {
            Toast.makeText(context, Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
            return;
        }
        String deviceName = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE)
                .getString("nick_name_of_current_device", "Name");
        ArrayList<HashMap<String, String>> filesDetailList = new ArrayList<HashMap<String, String>>();
        boolean listed = false;
        // The newest rows come first, so PrepareRestoreTask receives the files in order of
        // creation date, newest first.
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                null, null, null, "creationdate DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndex("name"));
                HashMap<String, String> filesDetail = new HashMap<String, String>();
                filesDetail.put("filename", fileName);
                // Names without a leading slash get one; for example, "a.jpg" becomes "/a.jpg",
                // while "/x/a.jpg" stays as it is.
                filesDetail.put("filepath", !fileName.startsWith("/") ? "/" + fileName : fileName);
                filesDetail.put("lmd", cursor.getString(cursor.getColumnIndex("creationdate")));
                filesDetail.put("version", cursor.getString(cursor.getColumnIndex("ver")));
                filesDetail.put("parentpath", "/");
                filesDetail.put("size", cursor.getString(cursor.getColumnIndex("size")));
                filesDetail.put("device_id", cursor.getString(cursor.getColumnIndex("device_id")));
                filesDetail.put("device_name", deviceName);
                filesDetail.put("chk", cursor.getString(cursor.getColumnIndex("md5")));
                filesDetail.put("isFileUploadedToServer", cursor.getString(cursor.getColumnIndex("isuploaded")));
                // The key differs from "filepath" only in case: one holds the server-side path
                // built above, the other the local photo path from the table.
                filesDetail.put("filePath", cursor.getString(cursor.getColumnIndex("photopath")));
                filesDetailList.add(filesDetail);
                // A single uploaded row is enough to count the table as listed.
                listed |= "true".equals(filesDetail.get("isFileUploadedToServer"));
            }
            cursor.close();
        }
        // On the first tap with no uploaded rows, the listing starts and the method returns; a
        // second tap goes on with whatever rows exist, because the flag stays set for the
        // fragment's lifetime.
        if (!listed && !timelineListingStarted) {
            timelineListingStarted = true;
            Utility.getAlreadySyncedImagesFromServer(context, 0, this);
            Toast.makeText(context, context.getString(R.string.timeline_fetching_in_progress), Toast.LENGTH_LONG).show();
            return;
        }
        // Dialog 35 cannot be cancelled, and it stays until one of the callbacks below removes it.
        showingDialog(35);
        prepareRestoreTask = new PrepareRestoreTask(context, new PrepareRestoreCallback() {
            @Override
            public void onPrepareRestoreUpdate(Integer count) {
                // The download workers start as soon as any rows are queued, so downloads can
                // begin before the preparation has finished.
                if (count > 0) {
                    startRestore(context);
                }
            }

            @Override
            public void onPrepareRestoreCompleted(String result) {
                if ("SUCCESS".equalsIgnoreCase(result)) {
                    startRestore(context);
                } else {
                    // Any result other than "SUCCESS" closes the dialog without a message.
                    removingDialog(35);
                }
            }

            @Override
            public void onEmptyList(String message) {
                removingDialog(35);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }, filesDetailList);
        prepareRestoreTask.execute();
    }

    /**
     * Each path of the download service's callback (first progress, error, completion) removes
     * dialog 35, so whichever comes first closes it.
     */
    private void startRestore(final Context context) {
        UtilityWorkManager.startDownloadService(context.getApplicationContext(), new RestoreServerProcessInterface() {
            @Override
            public void onRestoreProgressUpdate() {
                removingDialog(35);
            }

            @Override
            public void onInitRestore() {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                removingDialog(35);
            }

            @Override
            public void onRestoreCompleted() {
                removingDialog(35);
            }
        });
    }

    /** 35: the restore is being prepared (tag fetching); 36: asks whether to stop the running restore (tag cancelrestore). */
    public void showingDialog(int type) {
        String tag = type == 35 ? "fetching" : "cancelrestore";
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            // Detaching the earlier fragment with the same tag in the same transaction means only
            // one dialog of that kind shows at a time.
            ft.detach(prev);
        }
        MyDialogFragment newFragment = type == 35 ? new MyDialogFragment(type) : new MyDialogFragment(type, cancelRestore);
        // Dialog 35 cannot be dismissed by the user; dialog 36 can, and it carries cancelRestore
        // for its stop action.
        newFragment.setCancelable(type != 35);
        newFragment.show(ft, tag);
    }

    private void removingDialog(int type) {
        // The callbacks can arrive after the fragment has left its activity; in that case nothing
        // is done.
        if (getActivity() == null) {
            return;
        }
        Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(type == 35 ? "fetching" : "cancelrestore");
        // dismissAllowingStateLoss is used because the callback can run after the activity has
        // saved its state, when a plain dismiss would throw.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Kept so cancelRestore can stop a preparation that is still running.
     */
    private PrepareRestoreTask prepareRestoreTask;
    /** Whether restore all of this screen has started the timeline's listing. */
    private boolean timelineListingStarted;

    /** The listing fills the timeline's table; restore all reads it when asked again. */
    @Override
    public void onTimeLineViewPhotosTaskCompleted() {
    }

    /**
     * Required by the timeline task interface; restore all does not react to the insert and reads
     * the table on its next call.
     */
    @Override
    public void onPhotosInstertionIntoDB() {
    }

    /** Stops a preparation still running and empties the restore queue, as the timeline's cancel does. */
    private final MyDialogFragment.CancelRestore cancelRestore = new MyDialogFragment.CancelRestore() {
        @Override
        public void cancelRestoring() {
            if (prepareRestoreTask != null && prepareRestoreTask.getStatus() != AsyncTask.Status.FINISHED) {
                prepareRestoreTask.cancel(true);
            }
            // The static flag and the cancel-all flag are set even when no task is running, so
            // preparation or download work that starts afterwards also sees the cancel.
            PrepareRestoreTask.isPrepareTaskCancelled = true;
            FilesDownloadWorkManager.setCancelAllFlag(true);
            // Download work is found by its tag, so only work queued with
            // "downloadServiceWorkManagerTag" is cancelled.
            WorkManager.getInstance(getActivity().getApplicationContext()).cancelAllWorkByTag("downloadServiceWorkManagerTag");
            Utility.handleCancelAllCase(getActivity().getApplicationContext(), "");
        }
    };

    private void showProgress(int message) {
        // Any earlier dialog is closed first, so the shared field never loses track of one that is
        // still showing.
        dismissProgress();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(message));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later call starts from
        // nothing.
        progressDialog = null;
    }

    /** Changes the account's password on the server (LiteEditPassword) and stores the new one. */
    private static class ChangePasswordTask extends AsyncTask<String, Void, String> {
        /**
         * A weak reference lets the fragment be collected while the request runs, and
         * onPostExecute then does nothing.
         */
        private final WeakReference<SettingsPreferenceFragment> fragment;
        private final Context context;

        ChangePasswordTask(SettingsPreferenceFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
            // The application context is taken in the constructor, while the fragment is still
            // attached, because the background thread may outlive the fragment.
            this.context = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(String... params) {
            String oldPassword = params[0];
            String newPassword = params[1];
            SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String username = settings.getString("username", "");
            String pvtKey = settings.getString("encpassword", "");
            // The key is decrypted only when one is stored, and it is sent only when the result is
            // not empty.
            if (pvtKey != null && !pvtKey.equals("")) {
                pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
            }
            try {
                List<String[]> fields = new ArrayList<String[]>();
                fields.add(new String[] { "USERNAME", username });
                fields.add(new String[] { "PASSWORD", oldPassword });
                fields.add(new String[] { "NEW_PASSWORD", newPassword });
                if (pvtKey != null && !pvtKey.equals("")) {
                    fields.add(new String[] { "pvtkey", pvtKey });
                }
                String response = EvsRequest.postUrl(context, "https://app.storage.example/appjsp/LiteEditPassword.jsp", fields, null,
                        30000, 60000);
                // A blank answer is reported as "no response" before any parsing is tried.
                if (response.trim().equals("")) {
                    return context.getString(R.string.ERROR_NO_RESPONSE);
                }
                XMLParser xmlParser = new XMLParser(18, context);
                xmlParser.parseDocument(response);
                if (xmlParser.getResponse().equals("SUCCESS")) {
                    // commit writes synchronously, which is fine on this background thread; the
                    // new password is stored only after the server reports SUCCESS.
                    settings.edit().putString("password", newPassword).commit();
                    return "SUCCESS";
                }
                return xmlParser.getErrorMessage();
            } catch (IOException e) {
                AppLogger.log(context, TAG + " change password : " + Utility.getStackTrace(e));
                if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                    // This exact text is what onChangePasswordTaskCompleted matches to show the
                    // maintenance message.
                    return "ACCOUNT IS UNDER MAINTENANCE";
                }
                return context.getString(R.string.server_error_connection_msg);
            } catch (Exception e) {
                AppLogger.log(context, TAG + " change password : " + Utility.getStackTrace(e));
                // Any other failure, a parse error included, returns the generic error text, which
                // the fragment then shows as a toast.
                return context.getString(R.string.ERROR_EXCEPTION);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            SettingsPreferenceFragment settingsFragment = fragment.get();
            // isAdded makes sure the fragment is still attached to an activity, since the
            // completion code needs getActivity.
            if (settingsFragment != null && settingsFragment.isAdded()) {
                settingsFragment.onChangePasswordTaskCompleted(result);
            }
        }
    }
}

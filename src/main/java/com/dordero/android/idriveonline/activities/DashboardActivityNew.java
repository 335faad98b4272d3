/*
 * Runs the signed-in main menu. onCreate sends a signed-out user to the home screen, hides each
 * menu row whose target screen the package can't resolve and wires the rest. It also registers a
 * local receiver for the queue count and, when online, starts AccountInfoTask to refresh the quota
 * and plan. onResume redraws the account from the preferences and the pending-upload count, and
 * shows an upgrade prompt near or after the plan's end date. Upgrading fetches a web token through
 * GetTokenTask and opens the upgrade page in a browser; logging out resets the static upload state
 * and wipes the account's data.
 */
package com.dordero.android.idriveonline.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.ManageDeviceSpaceActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyHelpActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.SyncConfigurationTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in hub of the file-backup module: the account, and the module's screens. The screens
 * of parts that are declared by name are shown only once the app declares them.
 */
public class DashboardActivityNew extends IDriveActivity implements GetTokenTask.GetTokenTaskInterface {

    private static final String TAG = DashboardActivityNew.class.getSimpleName() + " ::";
    /**
     * Local broadcast action; any sender of it makes this screen recount the upload queue.
     */
    public static final String ACTION_UPDATE_COUNT = "com.dordero.android.idriveonline.DashboardActivity.updatecount";

    /** The upload categories queued by the backup screens; the upload handler removes each as it finishes. */
    public static Set<Integer> set_uploadCategories = new HashSet<Integer>();
    /**
     * Static, so it outlives this activity; logOutFromApp resets it to false.
     */
    public static boolean isUploadStarted = false;

    /** Now, and the plan's end date in ms (0 when the account has none): the upgrade dialogs compare them. */
    public Date current_date;
    /**
     * Read from the settings in onCreate and again after each successful account refresh.
     */
    public long lPurchaseDateVal;

    /** Each entry: the row's id and the screen it opens. */
    private static final Object[][] SCREENS = {
            {R.id.id_dashboard_files, "com.dordero.android.idriveonline.FileListActivity"},
            {R.id.id_dashboard_sync_files, "com.dordero.android.idriveonline.activities.SyncFileListActivity"},
            {R.id.id_dashboard_favourites, "com.dordero.android.idriveonline.ShortcutActivity"},
            {R.id.id_dashboard_offline, "com.dordero.android.idriveonline.offline.OfflineActivity"},
            {R.id.id_dashboard_backup, "com.dordero.android.idriveonline.activities.BackupallActivtiy_New"},
            {R.id.id_dashboard_timeline, "com.dordero.android.idriveonline.activities.TimeLineViewActivity_new"},
            {R.id.id_dashboard_people, "com.dordero.android.people.activities.FaceActivity"},
            {R.id.id_dashboard_shared, "com.dordero.android.idriveonline.sharelist.SharedWithMeTabActivity"},
            {R.id.id_dashboard_share_history, "com.dordero.android.idriveonline.sharelist.ShareHistoryListActivity"},
            {R.id.id_dashboard_downloads, "com.dordero.android.idriveonline.activities.DownloadsListActivity"},
            {R.id.id_dashboard_contacts, "com.dordero.android.idriveonline.phone.ContactActivity"},
            {R.id.id_dashboard_calendar, "com.dordero.android.idriveonline.phone.CalendarActivity"},
            {R.id.id_dashboard_sms, "com.dordero.android.idriveonline.sms.MySMSActivity"},
            {R.id.id_dashboard_calllogs, "com.dordero.android.idriveonline.calllogs.CallLogActivity"},
            {R.id.id_dashboard_localbackup, "com.dordero.android.localbackup.LocalBackupHomePage"},
            {R.id.id_dashboard_backup_report, "com.dordero.android.idriveonline.backupreport.BackupReportMainActivity"},
            {R.id.id_dashboard_manage_devices, "com.dordero.android.idriveonline.ManageDeviceActivity"},
            {R.id.id_dashboard_manage_space, ManageDeviceSpaceActivity.class.getName()},
            {R.id.id_dashboard_free_space, "com.dordero.android.idriveonline.FreeSpaceDetailsActivity"},
            {R.id.id_dashboard_feedback, "com.dordero.android.idriveonline.activities.FeedBackActivity"},
            {R.id.id_dashboard_settings, SettingsActivity.class.getName()},
            {R.id.id_dashboard_help, MyHelpActivity.class.getName()},
    };

    /**
     * These stay null when onCreate stops early for a signed-out user; onResume and updateCount
     * test for that.
     */
    private TextView usernameText, quotaText, countText;
    private ProgressDialog progressDialog;
    /**
     * Kept so that onDestroy can clear the task's reference to this activity.
     */
    private GetTokenTask getTokenTask;

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private final BroadcastReceiver updateCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        // Checked before setContentView, so a signed-out user never sees the menu; finish and
        // return end creation here.
        if (!Utility.isLogin(getApplicationContext())) {
            // Signed out: the signed-out home is shown instead.
            startActivity(new Intent().setClassName(getPackageName(), "com.dordero.android.idriveonline.HomescreenActivity"));
            finish();
            return;
        }
        setContentView(R.layout.dashboard_new);
        // A public static field can be replaced from outside, so a null is swapped for an empty
        // set, giving code that adds to it a set to work with.
        if (set_uploadCategories == null) {
            set_uploadCategories = new HashSet<Integer>();
        }
        usernameText = findViewById(R.id.id_dashboard_username);
        quotaText = findViewById(R.id.id_dashboard_quota);
        countText = findViewById(R.id.id_dashboard_count);

        // Each SCREENS entry becomes one row. Because the target is named by a class string, a
        // screen the package doesn't contain resolves to null, and its row is hidden.
        for (Object[] screen : SCREENS) {
            View row = findViewById((Integer) screen[0]);
            final Intent intent = new Intent().setClassName(getPackageName(), (String) screen[1]);
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                row.setVisibility(View.GONE);
                continue;
            }
            // Only the sync-files row needs the sync check; it is decided once per row here and
            // captured by the listener.
            final boolean isSync = (Integer) screen[0] == R.id.id_dashboard_sync_files;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each tap, since the preference can change while the menu is open;
                    // any value other than YES (any case), including the default NO, counts as not
                    // set up.
                    if (isSync && !getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).getString("syncEnabled", "NO")
                            .equalsIgnoreCase("YES")) {
                        // No sync account yet: the question whether to set it up (syncAccountConfiguration).
                        new MyDialogFragment(8).show(getSupportFragmentManager(), "dialog");
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }
        findViewById(R.id.id_dashboard_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutConfirmation();
            }
        });
        // Registered only once past the signed-out exit above; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateCountReceiver,
                new IntentFilter(ACTION_UPDATE_COUNT));
        current_date = new Date();
        lPurchaseDateVal = SettingsPreferenceFragment.getPlanEndDate(this);
        // When offline, no refresh is made and the stored quota is shown as it is.
        if (Utility.isOnline(getApplicationContext())) {
            new AccountInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // usernameText is null when onCreate ended early for a signed-out user; nothing is drawn
        // then.
        if (usernameText == null) {
            return;
        }
        showAccount();
        updateCount();
        // The prompt is checked on every resume, so it can come back each time the user returns to
        // this screen.
        if (shouldPromptUserForUpgrade()) {
            showUpgradePrompt();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCountReceiver);
        if (getTokenTask != null) {
            // Clears the task's reference to this activity before the activity goes.
            getTokenTask.setActivity(null);
        }
        // A dialog left showing would outlive the destroyed activity; dismissProgress closes it.
        dismissProgress();
        super.onDestroy();
    }

    /** The account's name and quota as last stored. */
    private void showAccount() {
        SharedPreferences settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        usernameText.setText(settings.getString("username", ""));
        String totalQuota = settings.getString("totalquota", "");
        // A missing or zero total means no account data has been stored yet, so a loading text is
        // shown instead.
        if (totalQuota.equals("") || totalQuota.equals("0")) {
            quotaText.setText(R.string.MESG_LOADING);
        } else {
            // Shown as the used amount, the "of" text, then the total, each formatted by Utility.
            quotaText.setText(Utility.getFileSizeForSettings(settings.getString("usedquota", ""))
                    + getResources().getString(R.string.of) + Utility.getTotalQuota(totalQuota));
        }
    }

    void onAccountInfoTaskCompleted(String result) {
        // SUCCESS is what AccountInfoTask returns after storing the fields; the new end date and
        // quota are then read back from the preferences.
        if (result.equalsIgnoreCase("SUCCESS")) {
            lPurchaseDateVal = SettingsPreferenceFragment.getPlanEndDate(this);
            showAccount();
        } else if (result.equalsIgnoreCase("INVALID PASSWORD") || result.equalsIgnoreCase("INVALID USER")
                || result.toLowerCase().contains("invalid username or password")) {
            // The stored sign-in is refused: the account's data goes and the signed-out home opens.
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            finish();
        } else {
            // Any other text, such as the server's desc or a connection message, is shown in the
            // quota line in place of the figures.
            quotaText.setText(result);
        }
    }

    /** The files waiting in the upload queue, refreshed on each updatecount broadcast. */
    private void updateCount() {
        if (countText == null) {
            return;
        }
        // Counted on the main thread each time the screen resumes and each time the count
        // broadcast arrives.
        int count = Utility.getTotalUploadFileCount(getApplicationContext());
        countText.setText(count + " " + getResources().getString(R.string.items_left_txt));
        // The line is hidden when nothing is queued.
        countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** A prompt is due from a week before the plan's end date on. */
    public boolean shouldPromptUserForUpgrade() {
        // Now is refreshed here, so showUpgradePrompt compares against the same moment.
        current_date = new Date();
        // 7 days is 604,800,000 ms. Example: with the end 10 days away, the check is false and
        // there is no prompt; with 3 days left, it is true. An end date of 0 never prompts.
        return lPurchaseDateVal > 0
                && current_date.getTime() > lPurchaseDateVal - 7L * 24 * 60 * 60 * 1000;
    }

    private void showUpgradePrompt() {
        // Past the end date the expired text is shown; within the last week the about-to-expire
        // text is shown.
        int message = current_date.getTime() > lPurchaseDateVal ? R.string.acct_expired : R.string.acct_yet_to_expire;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpgradeDialogNew();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /** The upgrade offer; continue opens the upgrade page. */
    public void showUpgradeDialogNew() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT)
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upgradeAccount();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /** Opens the upgrade page with a web token of the account. */
    public void upgradeAccount() {
        // The dialog stays up until onGetTokenTaskCompleted dismisses it.
        showProgress(R.string.MESG_LOADING);
        getTokenTask = new GetTokenTask(getApplicationContext(), this);
        getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    @Override
    public void onGetTokenTaskCompleted(String result) {
        dismissProgress();
        // A result without a colon is dropped silently, after the dialog has already been closed.
        if (!result.contains(":")) {
            return;
        }
        // The limit -1 keeps empty fields: "SUCCESS:abc" gives the token abc, and "SUCCESS:" gives
        // an empty token. Any text after a second colon is not used.
        String[] response = result.split(":", -1);
        if (response[0].equalsIgnoreCase("SUCCESS")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://upgrade.example/desktop/Auto?token=" + response[1]));
            startActivity(intent);
        } else if (response[1].equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else {
            Utility.showToast(getApplicationContext(), response[1]);
        }
    }

    /** Sets up the account's sync account on the server, then its server and this phone's link. */
    public void syncAccountConfiguration() {
        // Runs with the application context, so the task does not hold this activity.
        new SyncConfigurationTask(getApplicationContext(), ServerCallsList.IDSyncAccountConfigure)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showLogoutConfirmation() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.LOGOUT_CONFIRM_DEVICE)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOutFromApp();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /** Signs out: the account's data is wiped and the signed-out home opens. */
    public void logOutFromApp() {
        AppLogger.log(getApplicationContext(), TAG + " logout from dashboard");
        // These static upload markers outlive the activity, so they are reset before the data is
        // wiped.
        if (set_uploadCategories != null) {
            set_uploadCategories.clear();
        }
        isUploadStarted = false;
        Utility.deleteAlldata(getApplicationContext());
        finish();
    }

    private void showProgress(int message) {
        // Any dialog already showing is closed first, so the field holds only one dialog.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(message));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so the next check starts fresh.
        progressDialog = null;
    }

    /**
     * The account's quota and plan (AccountInfoLite), stored under the keys the module reads:
     * totalquota, usedquota, accounttype, playtype, typeofaccount, freeTrialDaysLeft, enddate.
     */
    private static class AccountInfoTask extends AsyncTask<Void, Void, String> {
        /**
         * A weak reference lets the activity be collected while the request runs; the result is
         * then dropped.
         */
        private final WeakReference<DashboardActivityNew> activity;
        private final Context context;

        AccountInfoTask(DashboardActivityNew activity) {
            this.activity = new WeakReference<>(activity);
            // The application context outlives the activity and is used for both the preferences
            // and the request.
            this.context = activity.getApplicationContext();
        }

        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            String pvtKey = prefs.getString("encpassword", "");
            // The stored private key is decrypted only when one is stored; an account without one
            // sends no pvtkey field.
            if (!pvtKey.equals("")) {
                pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
            }
            try {
                List<String[]> fields = new ArrayList<String[]>();
                fields.add(new String[] { "USERNAME", prefs.getString("username", "") });
                fields.add(new String[] { "PASSWORD", prefs.getString("password", "") });
                fields.add(new String[] { "json", "yes" });
                if (!pvtKey.equals("")) {
                    fields.add(new String[] { "pvtkey", pvtKey });
                }
                String response = EvsRequest.postUrl(context, "https://app.storage.example/appjsp/AccountInfoLite.jsp", fields, null,
                        30000, 60000);
                // A blank answer is reported as no response rather than parsed.
                if (response.trim().equals("")) {
                    return context.getString(R.string.ERROR_NO_RESPONSE);
                }
                JSONObject json = new JSONObject(response);
                if (!json.optString("res").equalsIgnoreCase("SUCCESS")) {
                    // A refusal returns the server's desc, which onAccountInfoTaskCompleted tests
                    // for sign-in errors; a missing desc gives an empty string.
                    return json.optString("desc");
                }
                SharedPreferences.Editor editor = prefs.edit();
                // Each pair maps a server field to a preference key: planCode is stored as
                // typeofaccount and free_trial_days as freeTrialDaysLeft, while the other names
                // match.
                String[][] keys = {{"totalquota", "totalquota"}, {"usedquota", "usedquota"}, {"accounttype", "accounttype"},
                        {"playtype", "playtype"}, {"planCode", "typeofaccount"}, {"free_trial_days", "freeTrialDaysLeft"},
                        {"enddate", "enddate"}};
                for (String[] key : keys) {
                    // A field absent from the answer keeps its stored value.
                    if (json.has(key[0])) {
                        editor.putString(key[1], json.getString(key[0]));
                    }
                }
                // commit writes synchronously, here on the background thread, so the values are in
                // place when onPostExecute reads them.
                editor.commit();
                return "SUCCESS";
            } catch (Exception e) {
                AppLogger.log(context, TAG + " account info : " + Utility.getStackTrace(e));
                // Any failure, whether parsing or network, is logged with its stack trace and
                // reported as a connection error.
                return context.getString(R.string.server_error_connection_msg);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            DashboardActivityNew target = activity.get();
            // A finishing or collected activity gets no result.
            if (target != null && !target.isFinishing()) {
                target.onAccountInfoTaskCompleted(result);
            }
        }
    }
}

/*
 * Shows a free-trial banner with the days left, lets the user close it or tap Upgrade, and records
 * in the per-user preferences that the banner was shown. Upgrade shows an UpgradeDialogFragment
 * tagged "_dialog" and runs GetTokenTask on the thread pool. The task's callback removes that
 * dialog. On a "SUCCESS:token" reply it opens a browser page carrying the token; otherwise it
 * shows the error text.
 */
package com.dordero.android.idriveonline.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.UpgradeDialogFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;

public class FirstFullBackupCompletedBannerActivity extends IDriveActivity implements GetTokenTask.GetTokenTaskInterface {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_first_fullbackup_completed_red);

        SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // The count is stored as a string. A missing key gives "0", but a value that is not a
        // whole number makes parseInt throw NumberFormatException.
        String freeTrailDaysLeft = settings.getString("freeTrialDaysLeft", "0");
        int days = Integer.parseInt(freeTrailDaysLeft);

        TextView textView = findViewById(R.id.subscription_msg);
        // Only exactly 1 gets the singular suffix, e.g. "1" + trail_day; 0, 2 and any other count
        // use the plural suffix.
        if (days == 1) {
            textView.setText(getResources().getString(R.string.free_trail_days_banner) + freeTrailDaysLeft + getResources().getString(R.string.trail_day));
        } else {
            textView.setText(getResources().getString(R.string.free_trail_days_banner) + freeTrailDaysLeft + getResources().getString(R.string.trail_days));
        }

        ImageView closeView = findViewById(R.id.close_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout linearLayout = findViewById(R.id.id_banner_upgrade_now_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpgradeURL();
            }
        });

        // Written on every creation to the preference file named for the current user, so the flag
        // is kept per account; apply saves in the background.
        SharedPreferences preferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fullBackupCompletedBannerShowed", true);
        editor.apply();

    }

    public void getUpgradeURL() {
        // The dialog goes up before the task starts. onGetTokenTaskCompleted later finds and
        // dismisses it by the same "_dialog" tag.
        showUpgradeDialog(0);
        String urlKey = "upgrade";
        GetTokenTask logoutTask = new GetTokenTask(this.getApplicationContext(), this);
        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlKey);
    }

    private void showUpgradeDialog(int mode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An existing fragment with the same tag is detached in the same transaction that shows
        // the new one, so repeated taps don't leave two dialogs up.
        Fragment upgradePrev = getSupportFragmentManager().findFragmentByTag("_dialog");
        if (upgradePrev != null) {
            transaction.detach(upgradePrev);
        }
        UpgradeDialogFragment mUpgradeDialogFragment = new UpgradeDialogFragment(mode);
        mUpgradeDialogFragment.show(transaction, "_dialog");
    }

    @Override
    public void onGetTokenTaskCompleted(String result) {
        removeUpgradeDialog();
        // Replies without a colon are dropped after the dialog closes. split with limit -1 keeps
        // trailing empty parts, so "SUCCESS:" yields an empty token, and only the first two parts
        // are read: "SUCCESS:abc:def" uses "abc".
        if (result.contains(":")) {
            String[] data = result.split(":", -1);
            String msg = data[1];
            if (data[0].equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(msg);
            } else {
                if (msg.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    Utility.showLongToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (!msg.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.server_error_connection_msg))) {
                    Utility.showToast(getApplicationContext(), msg);
                }
            }
        }
    }

    public void gotoUpgradePage(String token) {

        // The token is appended to the query string as received, with no URL encoding.
        String url = "https://www.app.example/desktop/Auto?token=" + token;

        Intent upgradeIntent = new Intent(Intent.ACTION_VIEW);
        upgradeIntent.setData(Uri.parse(url));
        startActivity(upgradeIntent);
    }

    private void removeUpgradeDialog() {
        // Any exception while finding or dismissing the dialog is swallowed, so the rest of the
        // result handling still runs.
        try {
            DialogFragment alertFragment = (DialogFragment) (getSupportFragmentManager().findFragmentByTag("_dialog"));
            if (alertFragment != null) {
                alertFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }
}

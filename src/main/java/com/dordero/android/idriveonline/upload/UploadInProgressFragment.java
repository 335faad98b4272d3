package com.dordero.android.idriveonline.upload;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * The upload queue's page as the quota dialog sees it: its upgrade opens the account's upgrade
 * page signed in with a token.
 */
public class UploadInProgressFragment extends Fragment implements GetTokenTask.GetTokenTaskInterface {

    /** Asks for a token, then opens the upgrade page with it. */
    public void getUpgradeURL() {
        new GetTokenTask(getActivity().getApplicationContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    @Override
    public void onGetTokenTaskCompleted(String output) {
        if (getActivity() == null) {
            return;
        }
        String[] parts = output == null ? new String[0] : output.split(":");
        if (parts.length > 1 && parts[0].equalsIgnoreCase("SUCCESS")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backupvendor.example/app/desktop/Auto?token=" + parts[1])));
        } else if (parts.length > 1) {
            Utility.showToast(getActivity().getApplicationContext(), parts[1]);
        } else {
            Utility.showToast(getActivity().getApplicationContext(), getString(R.string.server_error_connection_msg));
        }
    }
}

/*
 * Shows the plan details and, for "P" accounts only, an upgrade button in a custom settings row.
 * New plan text and account type can arrive later by local broadcast, which updates the row in
 * place. Pressing upgrade shows a waiting dialog tagged "upgrade" and starts GetTokenTask with
 * "upgrade". The task's callback removes that dialog and parses a "STATUS:token" reply. It then
 * opens the upgrade page in a browser or shows a toast.
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.UpgradeDialogFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;

public class IDrivePlanPreference extends Preference implements GetTokenTask.GetTokenTaskInterface {
    private String TAG = SettingsPreferenceFragment.class.getSimpleName() + " ::";
    private TextView plan_header,plan_details;
    private Button upgrade_button;
    private Context context;
    private Activity activity;
    SharedPreferences sharedPreferences;

    public IDrivePlanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast needs the context to be an Activity, and the lifecycle observer below also
        // needs a FragmentActivity.
        this.activity = (Activity) context; 
        // Registered for the preference's lifetime and unregistered in onPrepareForRemoval, or at
        // the activity's destruction.
        // Senders must use this exact action: the class name plus ".receiverToUpdatePlanDetails".
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverToUpdatePlanDetails, new IntentFilter(IDrivePlanPreference.class.getName()+".receiverToUpdatePlanDetails"));
        ((FragmentActivity) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // LocalBroadcastManager ignores unregistering a receiver that is already removed, so
            // this and onPrepareForRemoval may both run.
            if (event == Lifecycle.Event.ON_DESTROY) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverToUpdatePlanDetails);
            }
        });
    }

    private final BroadcastReceiver receiverToUpdatePlanDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
               // The views exist only after onCreateView. A broadcast arriving earlier, or one
               // without an accountType extra, throws, and the catch prints the exception.
               String planDetails = intent.getStringExtra("planDetails");
                String accountType = intent.getStringExtra("accountType");
                plan_details.setText(planDetails);
                showOrHideUpgradeButton(accountType);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflated without a parent; the list places the returned view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_preference_idrive_plan, null);
        plan_header = (TextView) view.findViewById(R.id.id_plan_header);
        plan_details = (TextView) view.findViewById(R.id.id_plan_details);
        upgrade_button = (Button) view.findViewById(R.id.id_upgrade_button);
        
        upgrade_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getUpgradeURL();
            }
        });
        sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        sharedPreferences.getString("playtype", "");
        // A missing key gives "", which hides the upgrade button.
        String accountType = sharedPreferences.getString("accounttype", "");
        showOrHideUpgradeButton(accountType);
        return view;
    }
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverToUpdatePlanDetails);
    }

    private void showOrHideUpgradeButton(String accountType){
        // Only "P", in any case, shows the button; every other value, "" included, hides it.
        if(accountType.equalsIgnoreCase("P"))
        	upgrade_button.setVisibility(View.VISIBLE);
        else
        	upgrade_button.setVisibility(View.GONE);
    }
    /**
     * Get the upgrade URL
     */
	public void getUpgradeURL() {
		// Dialog id 0 is handed to UpgradeDialogFragment, shown under the tag that
		// removeUpgradeDialog later looks up.
		showUpgradeDialog(0);
		GetTokenTask getTokenTask = new GetTokenTask(context, this);
		// The task runs on the THREAD_POOL_EXECUTOR of the app's AsyncTask class with the single
		// argument "upgrade". Its reply comes back through onGetTokenTaskCompleted.
		getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { "upgrade" });
	}
	
	/**
	 * Show the temporary dialog while URL is being fetched from server
	 * @param dialogId
	 */
	void showUpgradeDialog(int dialogId) {
		UpgradeDialogFragment frag = new UpgradeDialogFragment(dialogId);
		FragmentManager fm = ((FragmentActivity) getContext())
				.getSupportFragmentManager();
		frag.show(fm, "upgrade");
	}

	@Override
	public void onGetTokenTaskCompleted(String result) {
		// The dialog is removed first, so it closes whatever the reply is, the early return
		// included.
		removeUpgradeDialog();
		String status = "", token = "";
		// With limit -1 trailing empty parts are kept. "SUCCESS:abc" gives status "SUCCESS" and
		// token "abc"; "ERROR:" gives token "". For "ERROR:a:b" the token is only "a". A reply
		// with no colon returns with no message.
		if (result.contains(":")) {
			String[] aResponse = result.split(":", -1);
			token = aResponse[1];
			status = aResponse[0];
		} else {
			return;
		}
		// Continue only if success
		if (status.equalsIgnoreCase("SUCCESS")) {
			gotoUpgradePage(token);
		} else if(token.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){ /* Show error common error message for account under maintenance*/
			Utility.showLongToast(context, context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}else {
			// For a failure the token holds the server's message. It is shown unless it equals the
			// connection-error string.
			if(!token.equalsIgnoreCase(context.getResources().getString(R.string.server_error_connection_msg)))
				Utility.showToast(context, token);
		}
	}

	/**
	 * Open the upgrade page in the browser
	 *
	 * @param token
	 */
	public void gotoUpgradePage(String token) {
		// The token is appended directly after "token=". ACTION_VIEW lets a browser open it, and
		// startActivity goes through the Activity context.
		String upgrdurl = "https://upgrade.example/desktop/Auto?token=";
		upgrdurl += token;
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(upgrdurl));
		context.startActivity(myIntent);
	}

	/**
	 * Remove the progress dialog while fetching the URL
	 */
	private void removeUpgradeDialog() {
		try {
			FragmentManager fm = ((FragmentActivity) getContext())
					.getSupportFragmentManager();
			// Uses the same "upgrade" tag as showUpgradeDialog. Any exception here, such as from
			// committing after state is saved, is swallowed.
			Fragment upgradeFragment = fm.findFragmentByTag("upgrade");
			if (upgradeFragment != null) {
				FragmentManager mgr = ((FragmentActivity) getContext())
						.getSupportFragmentManager();
				mgr.beginTransaction().remove(upgradeFragment).commit();
			}
		} catch (Exception e) {
		}
	}
}

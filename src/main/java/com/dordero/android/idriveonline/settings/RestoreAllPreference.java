/*
 * Shows restore progress in a settings row with a Restore all or a cancel button. At view creation
 * it reads the pending count, total and downloaded count through Utility to pick a state. It then
 * switches the row between idle (Restore all button and description) and running (cancel button
 * and an "x of y files" line). The same check runs again on each progress broadcast from the
 * download worker while the settings view is visible. Both buttons act through the
 * SettingsPreferenceFragment in the activity's content container.
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;

public class RestoreAllPreference extends Preference {
    private String TAG = SettingsPreferenceFragment.class.getSimpleName() + " ::";
    private ImageView restore_all_button, restore_cancel_button;
    private TextView upload_progress_header, upload_progress_items_left;
	private Context context;
	private Activity activity;
	SharedPreferences sharedPreferences;

	public RestoreAllPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The cast needs the context to be an Activity; the lifecycle observer further needs a
		// FragmentActivity.
		this.activity = (Activity) context;
		sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE); 
		// The receiver is registered here and again on every bind. onPrepareForRemoval, or the
		// activity's destruction, unregisters it.
		registerBroadcastReceiver();
		((FragmentActivity) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
			if (event == Lifecycle.Event.ON_DESTROY) {
				LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(downloadReceiver);
			}
		});
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.custome_preference_restore_all, null);
		upload_progress_header = (TextView) view.findViewById(R.id.id_upload_progress_header);
		upload_progress_items_left = (TextView) view.findViewById(R.id.id_upload_progress_items_left);
		
		restore_all_button = (ImageView) view.findViewById(R.id.id_restore_button);
		restore_cancel_button = (ImageView) view.findViewById(R.id.id_restore_cancel_button);

		int totalFilesToDownload = Utility.getTotalFilesForDownload(context);
		
		// A count above zero is taken as a restore in progress; zero shows the idle state.
		int count = Utility.getNewFilesDownloadInfoDb(context.getApplicationContext());
		if (count > 0) {
		 	int downloadCount = Utility.getDownloadedFilesCountFromPref(context);
		 	// A downloaded count of 0 is shown as 1, so with 0 done of 5 the line reads "1" + of +
		 	// "5" + files rather than starting at 0.
		 	downloadCount = (downloadCount == 0) ? 1 : downloadCount;
		 	
		 	// With pending files but a total of 0 only the header shows, with no "x of y" line.
		 	if(totalFilesToDownload == 0) {
				upload_progress_header.setText(context.getResources().getString(R.string.restore_inprograss));
				upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.restoring_files_txt_color));
				upload_progress_items_left.setVisibility(View.GONE);
				restore_all_button.setVisibility(View.GONE);
				restore_cancel_button.setVisibility(View.VISIBLE);
	 		} else {
				upload_progress_header.setText(context.getResources().getString(R.string.restore_inprograss));
				upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.restoring_files_txt_color));
				upload_progress_items_left.setVisibility(View.VISIBLE);
				// Built by concatenation. For 2 done of 7 it gives "2" + of + "7" + files_small,
				// and a total of exactly 1 uses the singular file_small.
				upload_progress_items_left.setText(downloadCount+
						context.getResources().getString(R.string.of)+ 
						totalFilesToDownload+(totalFilesToDownload == 1 ? context.getResources().getString(R.string.file_small) : context.getResources().getString(R.string.files_small)));
				restore_all_button.setVisibility(View.GONE);
				restore_cancel_button.setVisibility(View.VISIBLE);
	 		}
		} else {
			upload_progress_header.setText(context.getResources().getString(R.string.restore_all));
			upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.black_color));
			upload_progress_items_left.setVisibility(View.VISIBLE);
			upload_progress_items_left.setText(context.getResources().getString(R.string.restore_all_desc));
			restore_all_button.setVisibility(View.VISIBLE);
			restore_cancel_button.setVisibility(View.GONE);
		}
		
		restore_all_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restore all is refused with a toast while a timeline fetch is running.
				if (Utility.isTimelineFetchingInProgress()) {
					Toast.makeText(context, context.getString(R.string.timeline_fetching_in_progress), Toast.LENGTH_LONG).show();
				} else {
					FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
					SettingsPreferenceFragment settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);
	
					if (settingsPreferenceFragment != null) {
						AppLogger.log(context, "Restore all clicked from settings");
						// The click is logged, then handed to the fragment's save(). A missing
						// fragment makes the click do nothing.
						settingsPreferenceFragment.save();
					}
				}
			}
		});
		
		restore_cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
				SettingsPreferenceFragment settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);

				if (settingsPreferenceFragment != null) {
					// dialog asking to stop the running restore
					settingsPreferenceFragment.showingDialog(36);
				}
			}
		});
		
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// LocalBroadcastManager keeps one entry per registerReceiver call. Its unregisterReceiver
		// drops every entry of the receiver at once, so one unregister clears all of these.
		registerBroadcastReceiver();
	}
	
	public void registerBroadcastReceiver() {
		LocalBroadcastManager.getInstance(context.getApplicationContext())
				.registerReceiver(downloadReceiver, new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
	}

	@Override
	public void onPrepareForRemoval() {
		super.onPrepareForRemoval();
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(downloadReceiver);
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
				SettingsPreferenceFragment settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);
				
				// Updates only while the fragment reports its view visible; other broadcasts are
				// dropped, not queued.
				if (settingsPreferenceFragment != null && settingsPreferenceFragment.isViewVisible()) {
					updateRestoreUIProgress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void updateRestoreUIProgress() {
    	// The Handler binds to the looper of the thread running onReceive. post defers the update
    	// to a later message on that thread.
    	Handler handler = new Handler();
    	handler.post(()-> {
    		// The row's views are made only once the list first shows it; until then there is nothing to update.
    		if (upload_progress_header == null) return;
    		int totalFilesToDownload = Utility.getTotalFilesForDownload(context);
	    	int count = Utility.getNewFilesDownloadInfoDb(context.getApplicationContext());
			if (count > 0) {
				// Each update that still finds pending files marks restore-all as running in the
				// preferences.
				Utility.updateRestoreAllRunningPreference(context, true);
				int downloadCount = Utility.getDownloadedFilesCountFromPref(context);
		 		downloadCount = (downloadCount == 0) ? 1 : downloadCount;
		 		
		 		// Unlike onCreateView, a total of 0 here shows the paused header rather than in
		 		// progress.
		 		if(totalFilesToDownload == 0) {
		 			upload_progress_header.setText(context.getResources().getString(R.string.restore_paused));
		 			upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.restoring_files_txt_color));
					upload_progress_items_left.setVisibility(View.GONE);
					restore_all_button.setVisibility(View.GONE);
					restore_cancel_button.setVisibility(View.VISIBLE);
		 		} else {
					upload_progress_header.setText(context.getResources().getString(R.string.restore_inprograss));
					upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.restoring_files_txt_color));
					upload_progress_items_left.setVisibility(View.VISIBLE);
					upload_progress_items_left.setText(downloadCount+
							context.getResources().getString(R.string.of)+ 
							totalFilesToDownload+( totalFilesToDownload == 1 ? context.getResources().getString(R.string.file_small) : context.getResources().getString(R.string.files_small)));
					restore_all_button.setVisibility(View.GONE);
					restore_cancel_button.setVisibility(View.VISIBLE);
		 		}
			} else {
				// With nothing pending the downloaded and total counts are reset to 0 before the
				// row returns to idle, so a later restore starts its count afresh.
				Utility.updateFilesDownloadCountInPref(context, 0, 0);
				upload_progress_header.setText(context.getResources().getString(R.string.restore_all));
				upload_progress_header.setTextColor(ContextCompat.getColor(context, R.color.black_color));
				upload_progress_items_left.setVisibility(View.VISIBLE);
				upload_progress_items_left.setText(context.getResources().getString(R.string.restore_all_desc));
				restore_all_button.setVisibility(View.VISIBLE);
				restore_cancel_button.setVisibility(View.GONE);
			}
    	});
	}
}

/*
 * Shows the state of background uploading as a custom settings row and keeps it current from local
 * broadcasts. The constructor registers a receiver on a fixed action; each broadcast carries a
 * status string, an items-left count and a progress value, which the receiver stores in the
 * "IDrivePrefFile" preferences and, once the row's views exist, applies to the header, the count
 * text, the circular bar and the two images. onCreateView inflates the row and rebuilds the same
 * display from the stored values, so a row created after broadcasts arrived still shows the last
 * state. Statuses are matched ignoring case against five fixed strings.
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Customized Preference to show custom preference for uploading progress
 */
public class UploadProgressPreference extends Preference {
    private Context context;
    private Activity activity;

    //CUSTOM PREFERENCE UI ELEMENTS
    protected TextView txt_upload_progress_header, txt_upload_progress_items_left;
    protected CircularProgressBar upload_progressBar;
    protected ImageView upload_arrow_image;
    private ImageView backup_completed_image;
    private String  TAG = SettingsPreferenceFragment.class.getSimpleName() + " ::";
    private String uploadStatus = "";
    SharedPreferences settings;
    /**
     * One preferences file, not per user, shared by the constructor, onCreateView, the receiver
     * and clearPreference; the keys used are "uploadStatus", "uploadItemsLeftCount",
     * "uploadProgress" and "preparingBroadcastReceived".
     */
    SharedPreferences sharedPreferences;
    /**
     * This field and the next two hold the values from the latest broadcast; onCreateView reads
     * its own copies from the preferences instead.
     */
    private int uploadItemsLeftCount;
    private int uploadProgress;


    public UploadProgressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast here and the FragmentActivity cast below require the preference to be inflated
        // with an activity context, a FragmentActivity in fact; any other context throws
        // ClassCastException during construction.
        activity = ((Activity) context);
        sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // Registered here rather than only on binding, so broadcasts sent before the row is first
        // shown are still stored for onCreateView.
        registerBroadcastReceiver();
        // onPrepareForRemoval, or the activity's destruction, unregisters it.
        ((FragmentActivity) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Only ON_DESTROY is acted on; other lifecycle events leave the receiver registered.
            if (event == Lifecycle.Event.ON_DESTROY) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverToUpdateProgressInSettings);
            }
        });

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(((Activity) context));
        View v = li.inflate(R.layout.custom_preference_upload_progress, null);

        txt_upload_progress_header = v.findViewById(R.id.id_upload_progress_header);
        txt_upload_progress_items_left = v.findViewById(R.id.id_upload_progress_items_left);
        upload_progressBar = v.findViewById(R.id.id_upload_progressbar);
        upload_arrow_image = v.findViewById(R.id.id_upload_arrow_image);
        backup_completed_image = v.findViewById(R.id.id_backup_completed_image);
        // With nothing stored the status defaults to "Preparing", so a first display shows the
        // indeterminate bar and hides the count.
        String uploadStatus = sharedPreferences.getString("uploadStatus", "Preparing");
        int uploadItemsLeftCount = sharedPreferences.getInt("uploadItemsLeftCount", 0);
        int uploadProgress = sharedPreferences.getInt("uploadProgress", 0);

        // A total upload count of zero overrides any stored status; for example a stored "Upload
        // In Progress" with no files to upload is shown as completed.
        if(Utility.getTotalUploadFileCount(context) == 0){
            uploadStatus = "Upload completed";
        }

        // Checked before any status, so being off Wi-Fi with cellular uploads disallowed wins over
        // every stored state and shows only the header with the cellular message.
        if(!Utility.isCurrentlyUsingWifi(context) && !Utility.shouldUploadInDataPlan(context)){
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.wifi_disconnected_cellular_data_for_settings));
            txt_upload_progress_items_left.setVisibility(View.GONE);
            upload_progressBar.setVisibility(View.GONE);
            upload_arrow_image.setVisibility(View.GONE);
            backup_completed_image.setVisibility(View.GONE);

        }else if (uploadStatus.equalsIgnoreCase("Preparing")) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            backup_completed_image.setVisibility(View.GONE);
            upload_progressBar.setVisibility(View.VISIBLE);
            upload_arrow_image.setVisibility(View.VISIBLE);
            //set header text
            txt_upload_progress_header.setText(context.getResources().getString(R.string.preparing_files_to_upload));
            //hide items left text
            txt_upload_progress_items_left.setVisibility(View.GONE);
            // Preparing has no count or progress yet, so the bar spins instead of showing a value.
            upload_progressBar.setIndeterminate(true);
        } else if (uploadStatus.equalsIgnoreCase("Upload In Progress")) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            backup_completed_image.setVisibility(View.GONE);
            upload_progressBar.setVisibility(View.VISIBLE);
            upload_arrow_image.setVisibility(View.VISIBLE);
            //set item left to text
            txt_upload_progress_items_left.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.upload_in_progress_txt));
            // The count is joined to the resource text with one space; a stored count of 12 gives
            // "12 " followed by items_left_txt.
            txt_upload_progress_items_left.setText(uploadItemsLeftCount + " " + context.getResources().getString(R.string.items_left_txt));
            upload_progressBar.setIndeterminate(false);
            //set progress
            upload_progressBar.setProgress(uploadProgress);
        } else if (uploadStatus.equalsIgnoreCase("Upload completed")) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.backup_completed));
            txt_upload_progress_items_left.setVisibility(View.GONE);
            upload_progressBar.setVisibility(View.GONE);
            upload_arrow_image.setVisibility(View.GONE);
            backup_completed_image.setVisibility(View.VISIBLE);
        } else if (uploadStatus.equalsIgnoreCase("No Internet")) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            txt_upload_progress_items_left.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.Upload_is_paused));
            txt_upload_progress_items_left.setText(context.getResources().getString(R.string.waiting_for_wifi));
            upload_progressBar.setVisibility(View.GONE);
            upload_arrow_image.setVisibility(View.GONE);
            backup_completed_image.setVisibility(View.GONE);
        }else if (uploadStatus.equalsIgnoreCase("No WIFI")) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.Upload_is_paused));
            txt_upload_progress_items_left.setVisibility(View.VISIBLE);
            txt_upload_progress_items_left.setText(context.getResources().getString(R.string.wifi_disconnected_cellular_data_for_settings));
            upload_progressBar.setVisibility(View.GONE);
            upload_arrow_image.setVisibility(View.GONE);
            backup_completed_image.setVisibility(View.GONE);
        }  else if (!Utility.isPendingFilesPresentInUploadTableToUpload(context)) {
            txt_upload_progress_header.setVisibility(View.VISIBLE);
            txt_upload_progress_header.setText(context.getResources().getString(R.string.backup_completed));
            txt_upload_progress_items_left.setVisibility(View.GONE);
            upload_progressBar.setVisibility(View.GONE);
            upload_arrow_image.setVisibility(View.GONE);
            backup_completed_image.setVisibility(View.VISIBLE);
            // Zeroes the stored count and progress but leaves "uploadStatus" as stored.
            clearPreference();
        }

        return v;
    }

    @Override
    protected void onBindView(View view) {
        // Called each time the row is bound to a view, which can happen several times while the
        // screen is shown.
        super.onBindView(view);
        //register broadcast receiver
        registerBroadcastReceiver();

    }

    public void registerBroadcastReceiver() {
        // The sender must use this exact action string; LocalBroadcastManager delivers only within
        // this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverToUpdateProgressInSettings, new IntentFilter("com.dordero.android.idriveonline.settings.UploadProgressPreference.receiverToUpdateProgressInSettings"));
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiverToUpdateProgressInSettings);
    }

    private final BroadcastReceiver receiverToUpdateProgressInSettings = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "uploadStatus" extra gives null and fails at the first comparison. The
            // catch below then skips editor.apply(), so nothing from that broadcast is stored.
            try {
                // The fields are updated before the view check, so they hold the latest values
                // even when nothing is drawn.
                uploadStatus = intent.getStringExtra("uploadStatus");
                uploadItemsLeftCount = intent.getIntExtra("uploadItemsLeftCount", 0);
                uploadProgress = intent.getIntExtra("uploadProgress", 0);
                //update preferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("uploadStatus", uploadStatus);
                editor.putInt("uploadItemsLeftCount", uploadItemsLeftCount);
                editor.putInt("uploadProgress", uploadProgress);
                if (txt_upload_progress_header == null) {
                    // No view yet: store the values so onCreateView can restore them.
                    if (uploadStatus.equalsIgnoreCase("Preparing")) {
                        // The flag is only ever set to true in this class, here and in the
                        // Preparing branch below; nothing here reads or clears it.
                        editor.putBoolean("preparingBroadcastReceived", true);
                    }
                    editor.apply();
                    return;
                }
                // Unlike onCreateView, the broadcast status drives the display directly, with no
                // Wi-Fi check and no total-count check, and an unknown status leaves the views
                // unchanged.
                if (uploadStatus.equalsIgnoreCase("Preparing")) {
                    txt_upload_progress_header.setVisibility(View.VISIBLE);
                    backup_completed_image.setVisibility(View.GONE);
                    upload_progressBar.setVisibility(View.VISIBLE);
                    upload_arrow_image.setVisibility(View.VISIBLE);
                    //set header text
                    txt_upload_progress_header.setText(context.getResources().getString(R.string.preparing_files_to_upload));
                    //hide items left text
                    txt_upload_progress_items_left.setVisibility(View.GONE);
                    //set indeterminte to true
                    upload_progressBar.setIndeterminate(true);
                    editor.putBoolean("preparingBroadcastReceived", true);
                } else if (uploadStatus.equalsIgnoreCase("Upload In Progress")) {
                    txt_upload_progress_header.setVisibility(View.VISIBLE);
                    backup_completed_image.setVisibility(View.GONE);
                    upload_progressBar.setVisibility(View.VISIBLE);
                    upload_arrow_image.setVisibility(View.VISIBLE);
                    //set item left to text
                    txt_upload_progress_items_left.setVisibility(View.VISIBLE);
                    txt_upload_progress_header.setText(context.getResources().getString(R.string.upload_in_progress_txt));
                    // Reads the same extra as the field above, so the value shown equals the one
                    // stored.
                    int uploadItemsLeftCount = intent.getIntExtra("uploadItemsLeftCount", 0);
                    txt_upload_progress_items_left.setText(uploadItemsLeftCount + " " + context.getResources().getString(R.string.items_left_txt));
                    upload_progressBar.setIndeterminate(false);
                    //set progress
                    upload_progressBar.setProgress(uploadProgress);
                } else if (uploadStatus.equalsIgnoreCase("Upload completed")) {
                    txt_upload_progress_header.setVisibility(View.VISIBLE);
                    txt_upload_progress_header.setText(context.getResources().getString(R.string.backup_completed));
                    txt_upload_progress_items_left.setVisibility(View.GONE);
                    upload_progressBar.setVisibility(View.GONE);
                    upload_arrow_image.setVisibility(View.GONE);
                    backup_completed_image.setVisibility(View.VISIBLE);
                    // Zeroes the stored count and progress through a separate editor that is
                    // applied at once.
                    clearPreference();
                } else if (uploadStatus.equalsIgnoreCase("No Internet")) {
                    txt_upload_progress_header.setVisibility(View.VISIBLE);
                    txt_upload_progress_items_left.setVisibility(View.VISIBLE);
                    txt_upload_progress_header.setText(context.getResources().getString(R.string.Upload_is_paused));
                    txt_upload_progress_items_left.setText(context.getResources().getString(R.string.waiting_for_wifi));
                    upload_progressBar.setVisibility(View.GONE);
                    upload_arrow_image.setVisibility(View.GONE);
                    backup_completed_image.setVisibility(View.GONE);
                }else if (uploadStatus.equalsIgnoreCase("No WIFI")) {
                    txt_upload_progress_header.setVisibility(View.VISIBLE);
                    txt_upload_progress_header.setText(context.getResources().getString(R.string.Upload_is_paused));
                    txt_upload_progress_items_left.setVisibility(View.VISIBLE);
                    txt_upload_progress_items_left.setText(context.getResources().getString(R.string.wifi_disconnected_cellular_data_for_settings));
                    upload_progressBar.setVisibility(View.GONE);
                    upload_arrow_image.setVisibility(View.GONE);
                    backup_completed_image.setVisibility(View.GONE);
                }
                //commit preferences
                editor.apply();
            } catch (Exception e) {
                // An exception is only logged; views changed before it keep their new state.
                e.printStackTrace();
            }
        }
    };


    /**
     * Reset the stored item count and progress values
     */
    private void clearPreference() {
        // Writes only the count and progress keys; the status and the Preparing flag are not
        // touched.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("uploadItemsLeftCount", 0);
        editor.putInt("uploadProgress", 0);
        //commit preferences
        editor.apply();
    }


}

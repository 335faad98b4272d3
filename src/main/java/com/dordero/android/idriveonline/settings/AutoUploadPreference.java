/*
 * Implements the settings row that switches automatic camera upload on or off, keeping the switch
 * in step with a per-user preference. A click on the row either turns the feature off, which
 * cancels queued upload work and resets upload state in the app's content provider on a background
 * thread, or turns it on, which is allowed only when online and on Wi‑Fi or an allowed data plan
 * and then starts a gallery backup. After either change the hosting SettingsPreferenceFragment is
 * asked to add or remove its upload progress row.
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.FileUploadHandlerWorkManager;

/**
 * Custom preference whose view holds a SwitchCompat inside a clickable RelativeLayout; the switch
 * only displays state, and the layout's click listener decides every change.
 */
public class AutoUploadPreference extends Preference {

    SwitchCompat auto_upload_toggleButton;
    RelativeLayout auto_upload_layout;
    private Context context;
    private Activity activity;
    SharedPreferences settings;
    public SharedPreferences settings_new;
    private CheckBox checkBox;
    private SettingsPreferenceFragment settingsPreferenceFragment = null;
    private String TAG = SettingsPreferenceFragment.class.getSimpleName() + " ::";
    private IDriveNotificationHelper mNotificationHelper = null;

    /**
     * The context is cast to Activity here, so this preference must be inflated from an Activity
     * context or construction throws ClassCastException.
     */
    public AutoUploadPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) context;
        mNotificationHelper = IDriveNotificationHelper.getInstance();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The layout is inflated without a parent, and the stored flag is read again each time the
        // view is created, so a rebuilt view always shows the saved value.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.custom_preference_auto_upload, null);
        auto_upload_toggleButton = (SwitchCompat) view.findViewById(R.id.auto_upload_toggleButton);
        // getting the settings file and shared preferences

        final SharedPreferences sharedPref = context.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);

        // Two preference files are involved: the per-user file, named through
        // Utility.getPreferenceNameWithUsername, holds "Autocameraupload", while the shared
        // "IDrivePrefFile" holds "phtosandvideos_insertion".
        final SharedPreferences prefAutoUpload = activity.getSharedPreferences(
                Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        boolean autoUploadEnabled = prefAutoUpload.getBoolean("Autocameraupload",
                false);
        auto_upload_toggleButton.setChecked(autoUploadEnabled);

        auto_upload_layout = (RelativeLayout) view.findViewById(R.id.auto_upload_layout);

        // Reads the switch's current state to choose the branch, so the switch's checked state and
        // the stored flag must agree for a click to do the right thing.
        auto_upload_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor1;
                editor1 = prefAutoUpload.edit();
                SharedPreferences.Editor uploadEditor = sharedPref.edit();
                // Turning off clears both flags, while turning on sets only "Autocameraupload" and
                // leaves "phtosandvideos_insertion" as it was.
                if (auto_upload_toggleButton.isChecked()) {
                    auto_upload_toggleButton.setChecked(false);
                    editor1.putBoolean("Autocameraupload", false);
                    uploadEditor.putBoolean("phtosandvideos_insertion", false);
                    editor1.apply();
                    uploadEditor.apply();
                    AppLogger.log(activity, TAG + ", PREFERENCE_IS_AUTO_UPLOAD_ENABLED ->   false");
                    // Cancellation runs after the flags are saved, and the fragment is refreshed
                    // last so its progress row reflects the new state.
                    cancelUploadingThreadsFromWorkManager(activity);
                    addOrHideUploadProgressPreference();
                } else {
                    // Enabling needs a network connection, and then either Wi‑Fi or the user's
                    // permission to upload over mobile data; each failed check only shows a toast
                    // and leaves the switch and preferences unchanged.
                    if (Utility.isOnline(activity.getApplicationContext())) {
                        if (Utility.isCurrentlyUsingWifi(context)
                                || (Utility.shouldUploadInDataPlan(context))) {
                            auto_upload_toggleButton.setChecked(true);
                            editor1.putBoolean("Autocameraupload", true);
                            editor1.apply();
                            AppLogger.log(activity, TAG + ", PREFERENCE_IS_AUTO_UPLOAD_ENABLED ->   true");
                            UtilityBackupAll.backupAllPhotosAndVideosFromGallery(activity.getApplicationContext(), false);
                            addOrHideUploadProgressPreference();
                        } else {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getApplicationContext().getResources().getString(R.string.wifi_disconnected_cellular_data_for_auto_upload_enable_case), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {
                        Toast.makeText(activity.getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Finds the fragment currently shown in android.R.id.content and lets it add or remove its
     * upload progress preference; if no fragment is there, nothing happens.
     */
    private void addOrHideUploadProgressPreference() {

        settingsPreferenceFragment = (SettingsPreferenceFragment) ((FragmentActivity) getContext())
                .getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        if (settingsPreferenceFragment != null) {
            settingsPreferenceFragment.addOrRemoveUploadProgressPreference();
        }
    }

    /**
     * Stops uploads in a fixed order: clear notifications, cancel every WorkManager job tagged
     * "uploadServiceWorkManagerTag", raise the static cancel-all flag on
     * FileUploadHandlerWorkManager, then reset database rows.
     */
    private void cancelUploadingThreadsFromWorkManager(final Context context) {
        try {
            IDriveNotificationHelper.getInstance().cancelSpecialNotification(context);
            IDriveNotificationHelper.getInstance().showCompletedNotification_cancelledCase(context, 1);
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.cancelAllWorkByTag("uploadServiceWorkManagerTag");
            FileUploadHandlerWorkManager.setCancelAllFlag(true);
            // The content-provider deletes and updates run on a new thread so they stay off the UI
            // thread; the click handler returns before they finish.
            Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //clear Category table
                    deleteUploadCategoryTable(activity, 1);

                    //update uploadinfo table
                    updateUploadFilesStatusForFailedCase(activity, 1);
                    changeFileStatusInGalleryPhotosTable(context);
                }
            });
            updateThread.start();
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e);
        }
    }

    /**
     * Resets the in-progress marker in the gallery photos table row by row, matching each row on
     * both name and md5.
     */
    private void changeFileStatusInGalleryPhotosTable(Context context) {
        Cursor cursor = null;
        try {
            // Values are quoted with sqlEscapeString, so the selection reads
            // isUploadInProgress='true'; the flag is stored and compared as text, not as a
            // boolean.
            String sel = "isUploadInProgress" + "="
                    + DatabaseUtils.sqlEscapeString("true");

            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, sel, null,
                    null);
            // The loop runs only when the cursor has at least one row; for an empty result the
            // body, including the broadcast, is skipped.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {

                    int name = cursor.getColumnIndex("name");
                    String fileName = cursor.getString(name);

                    int md5 = cursor
                            .getColumnIndex("md5");
                    String md5NameValue = cursor.getString(md5);

                    ContentValues galleryPhotosTablevalues = new ContentValues();
                    galleryPhotosTablevalues
                            .put("isUploadInProgress",
                                    "false");

                    // For a file named O'Brien.jpg, sqlEscapeString yields 'O''Brien.jpg', so
                    // names containing quotes still form a valid where clause.
                    String whereClause = "name" + "="
                            + DatabaseUtils.sqlEscapeString(fileName)
                            + " AND " + "md5" + "="
                            + DatabaseUtils.sqlEscapeString(md5NameValue);

                    context.getContentResolver()
                            .update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                                    galleryPhotosTablevalues, whereClause, null);
                }
                while (cursor.moveToNext());

                // Sent once after all rows are updated, so listeners reload upload progress a
                // single time.
                sendBroadcastToShowOrHideCircleProgress(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses a LocalBroadcastManager broadcast, which reaches only receivers registered in this
     * process for the same action string.
     */
    private static void sendBroadcastToShowOrHideCircleProgress(Context context) {
        try {
            Intent intent = new Intent();
            String ACTION = "com.dordero.android.idriveonline.fragments.PhotosFragment.updateUploadProgress";
            intent.setAction(ACTION);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.log(context, "Exception in AutoUploadPreference -> " +
                    "sendBroadcastToShowOrHideCircleProgress() : " + Utility.getStackTrace(e));
        }
    }

    /**
     * Passes a null selection, so the delete removes every row of the upload category table.
     */
    private void deleteUploadCategoryTable(Context context, int category) {
        context.getContentResolver().delete(
                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                null, null);
    }

    private void updateUploadFilesStatusForFailedCase(Context context, int category) {
        // mark every pending upload of this category as failed
        ContentValues uplodInfotablevalues = new ContentValues();
        // Stored as the string "0"; the first selection argument binds uploadfilemime to the
        // category number, and the other five bind the IN list to the status codes 4, 2, 5, 6 and
        // 8.
        uplodInfotablevalues.put("uploadstatus", String.valueOf(0));

        String selwhereClause = "uploadfilemime" + " = ?"
                + " AND " + "uploadstatus" + " IN(?,?,?,?,?)";

        String[] selwhereArgs = new String[]{
                String.valueOf(category),
                String.valueOf(4),
                String.valueOf(2),
                String.valueOf(5),
                String.valueOf(6),
                String.valueOf(8)
        };

        context.getContentResolver()
                .update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                        uplodInfotablevalues, selwhereClause, selwhereArgs);
    }

}

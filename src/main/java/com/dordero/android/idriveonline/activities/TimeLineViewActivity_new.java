/*
 * Hosts a two-tab timeline (photos and favorites) in a view pager, shown only once read and write
 * storage permissions are held, and shows backup upload state through a progress bar and an arrow
 * icon. onCreate wires the views, buttons and tabs and registers a local broadcast receiver for
 * upload updates. Each onResume either shows a permission layout and asks for access, or creates
 * the pager adapter once, restores the last upload state from preferences and starts the gallery
 * backup. The receiver writes every status it gets into the same preferences that onResume reads,
 * so the icon still matches after the screen was away.
 */
package com.dordero.android.idriveonline.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.FavoritesFragment;
import com.dordero.android.idriveonline.fragments.PhotosFragment;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;

public class TimeLineViewActivity_new extends IDriveActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TimelineViewPagerAdapter viewPagerAdapter;
    private ActionBar actionBar = null;
    private Toolbar toolbar = null;
    private ProgressBar uploadProgressBar, preparingUploadProgressBar;
    private ImageView uploadProgressArrowImage;
    private LinearLayout mPermissionLayout, mAllowAccessLayout;
    private Button mAllowAccessBtn, mGoToSettingsButton;

    private final String READ_STORAGE_PERMISSION = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    private final String WRITE_STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String ACCESS_MEDIA_LOCATION_PERMISSION = android.Manifest.permission.ACCESS_MEDIA_LOCATION;

    private final int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Read and write are always checked, requested and tested for a rationale together, so one
     * missing permission counts as no access.
     */
    String[] REQUIRED_PERMISSIONS = new String[]{
            READ_STORAGE_PERMISSION, WRITE_STORAGE_PERMISSION};

    /**
     * Set by the permission result callback; getExternalStoragePermission reads it to decide
     * between showing the settings layout and asking again.
     */
    private boolean isDeniedManually = false;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Starts as Constants.NON_EDIT_MODE; this class only stores it through setMode and returns it
     * through getMODE.
     */
    private int MODE = Constants.NON_EDIT_MODE;
    private boolean isFromSignup = false, isFromLogin = false;
    /**
     * Shared by the permission-asked flag, onResume and the receiver. After onCreate it refers to
     * "IDrivePrefFile", not "app_preference".
     */
    private SharedPreferences sharedPreferences;

    SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timelineview_new);

        mPermissionLayout = findViewById(R.id.permissions_layout);
        mAllowAccessLayout = findViewById(R.id.allow_access_layout);

        mAllowAccessBtn = findViewById(R.id.btn_allow_access);
        mGoToSettingsButton = findViewById(R.id.btn_go_to_settings);

        sharedPreferences = getApplicationContext().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
        // The lambda reads the sharedPreferences field at click time, so the flag lands in the
        // file assigned below, the same one getExternalStoragePermission reads.
        mAllowAccessBtn.setOnClickListener(view -> {
            ActivityCompat.requestPermissions(TimeLineViewActivity_new.this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            sharedPreferences.edit().putBoolean("permission_asked_before", true).commit();
        });
        // Opens the system details page for this package, so the user can grant access there after
        // the dialog can no longer be shown.
        mGoToSettingsButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.timeline_statusbar_bg));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        // Replaces the "app_preference" instance assigned above; every later read and write of the
        // field uses this file.
        sharedPreferences = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        // settings button
        FrameLayout mSettingsButtonLayout = findViewById(R.id.id_settings_button_layout);
        mSettingsButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }
        });

        // Missing keys read as false, so a plain launch counts as neither signup nor login;
        // isFromLogin is passed on to the backup start in onResume.
        if (getIntent().getExtras() != null) {
            try {
                isFromSignup = getIntent().getExtras().getBoolean("isfromsignup");
                isFromLogin = getIntent().getExtras().getBoolean("fromLogin");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLogger.log(this, "TimeLineViewActivity_new -> " + "isFromSignup : " + isFromSignup + ", " + "isFromLogin : " + isFromLogin);

        uploadProgressBar = findViewById(R.id.id_upload_progressbar);
        preparingUploadProgressBar = findViewById(R.id.id_preparing_upload_progress);
        // Hidden here and never shown again by this class; the "Preparing" state only changes the
        // arrow icon.
        preparingUploadProgressBar.setVisibility(View.GONE);
        uploadProgressArrowImage = findViewById(R.id.id_upload_arrow_image);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.photos)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.favorites)));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page listener moves the selected tab when the user swipes, and the tab listener
        // moves the page when a tab is tapped, so both stay in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Registered here and unregistered in onDestroy, so updates keep arriving while the
        // activity exists, even when it is not in front.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                receiverToUpdateProgressInSettings,
                new IntentFilter("com.dordero.android.idriveonline.settings.UploadProgressPreference.receiverToUpdateProgressInSettings"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after the permission dialog closes, so a grant hides both permission
        // layouts here.
        if (hasPermissions(REQUIRED_PERMISSIONS)) {
            mAllowAccessLayout.setVisibility(View.GONE);
            mPermissionLayout.setVisibility(View.GONE);
            // The adapter is built only once; a resume that already has one keeps the current
            // fragments.
            if (viewPagerAdapter == null) {
                viewPagerAdapter = new TimelineViewPagerAdapter(this, getSupportFragmentManager(), 2);
                mViewPager.setAdapter(viewPagerAdapter);
            }


            // With no insertion and no upload running, the icon comes only from whether pending
            // files remain. Otherwise the last status saved by the receiver is replayed.
            if (!UtilityBackupAll.isPhotosVideosInsertionInProgress(this) && !Utility.isStausUploading(this, 1)) {
                updateSettingsIconBasedOnUploadStatus();
            } else {
                String uploadStatus = sharedPreferences.getString("uploadStatus", "");
                int progress = sharedPreferences.getInt("uploadProgress", 0);
                if (uploadStatus.equalsIgnoreCase("Preparing")) {
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_progress_tickmark);
                } else if (uploadStatus.equalsIgnoreCase("Upload In Progress")) {
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_progress_tickmark);
                    // The bar only moves forward here. For example, a stored 40 with the bar at 55
                    // leaves it at 55, while a stored 70 sets it to 70.
                    if (progress > uploadProgressBar.getProgress()) {
                        uploadProgressBar.setProgress(progress);
                    }
                } else if (uploadStatus.equalsIgnoreCase("Upload completed")) {
                    uploadProgressBar.setProgress(100);
                    uploadProgressArrowImage.setImageResource(R.drawable.timeline_backup_done);
                    // Zeroes the stored progress and item count; the "Upload completed" status
                    // itself stays in preferences.
                    clearPreference(this);
                } else if (uploadStatus.equalsIgnoreCase("No Internet")) {
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_mobile_data_turned_off);
                } else if (uploadStatus.equalsIgnoreCase("No WIFI")) {
                    uploadProgressBar.setProgress(0);
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_off_icon);
                } else {
                    updateSettingsIconBasedOnUploadStatus();
                }
            }


            // Runs after the status branches, so with auto upload off the bar shows 0 and the off
            // icon whatever they chose.
            if (!Utility.isAutoUploadEnabled(getApplicationContext())) {
                uploadProgressBar.setProgress(0);
                uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_off_icon);
            }

            // Called on every resume that has the permissions, not only the first.
            UtilityBackupAll.backupAllPhotosAndVideosFromGallery(getApplicationContext(), isFromLogin);
        } else {
            getExternalStoragePermission();
        }
    }

    /**
     * Pending rows in the upload table give 0 and the off icon; an empty table gives 100 and the
     * done icon.
     */
    private void updateSettingsIconBasedOnUploadStatus() {
        if (Utility.isPendingFilesPresentInUploadTableToUpload(this)) {
            uploadProgressBar.setProgress(0);
            uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_off_icon);
        } else {
            uploadProgressBar.setProgress(100);
            uploadProgressArrowImage.setImageResource(R.drawable.timeline_backup_done);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //disable menu key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (requestCode == REQUEST_CODE_PERMISSIONS) {
                // Tests the permissions named in the callback, not the grant array, and installs a
                // new adapter even if one already exists.
                if (grantResults.length > 0 && hasPermissions(permissions)) {
                    viewPagerAdapter = new TimelineViewPagerAdapter(this, getSupportFragmentManager(), 2);
                    mViewPager.setAdapter(viewPagerAdapter);
                    isDeniedManually = false;
                } else {
                    //if permission denied
                    isDeniedManually = true;
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The first branch runs when shouldShowPermissionRationale returns true. After a denial it
     * shows the settings layout; otherwise it asks again. In the other branch the
     * "permission_asked_before" flag picks the settings layout over the allow-access layout.
     */
    private void getExternalStoragePermission() {
        if (shouldShowPermissionRationale(REQUIRED_PERMISSIONS)) {
            if (isDeniedManually) {
                mAllowAccessLayout.setVisibility(View.GONE);
                mPermissionLayout.setVisibility(View.VISIBLE);
            } else {
                ActivityCompat.requestPermissions(TimeLineViewActivity_new.this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            // Set only by the allow-access button, so a first launch shows that button rather than
            // the settings prompt.
            boolean permissionAskedBefore = sharedPreferences.getBoolean("permission_asked_before", false);
            if (permissionAskedBefore) {
                mPermissionLayout.setVisibility(View.VISIBLE);
                mAllowAccessLayout.setVisibility(View.GONE);
            } else {
                mAllowAccessLayout.setVisibility(View.VISIBLE);
                mPermissionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty array returns true; otherwise the first permission that is not granted
     * returns false.
     */
    public boolean hasPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // returns false as soon as any permission asks for a rationale
    public boolean shouldShowPermissionRationale(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on any tab but the first goes to the photos tab instead of leaving.
        int currentTabPosition = mTabLayout.getSelectedTabPosition();
        if (currentTabPosition != 0) {
            mTabLayout.getTabAt(0).select();
        } else {
            // Only a second press within 2000 ms of the first reaches the default back handling.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;

            // The Handler is created on the UI thread, so the reset runs there 2000 ms later and
            // closes the window.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);
        }
    }

    /**
     * The count comes from the constructor; this activity always passes 2, matching the two tabs
     * added in onCreate.
     */
    class TimelineViewPagerAdapter extends FragmentStatePagerAdapter {

        int totalTabs;
        private Context myContext;

        public TimelineViewPagerAdapter(Context context, FragmentManager fm, int totalTabs) {
            super(fm);
            this.myContext = context;
            this.totalTabs = totalTabs;
        }

        /**
         * Position 0 builds the photos fragment and 1 the favorites fragment; with a count of 2
         * the null default is never asked for.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return PhotosFragment.newInstance();

                case 1:
                    return FavoritesFragment.newInstance();


                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiverToUpdateProgressInSettings);
    }


    public void setMode(int mode) {
        this.MODE = mode;
    }

    public int getMODE() {
        return MODE;
    }


    /**
     * Writes to "IDrivePrefFile" and leaves "uploadStatus" untouched.
     */
    private void clearPreference(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putInt("uploadItemsLeftCount", 0);
        sharedPrefEditor.putInt("uploadProgress", 0);
        sharedPrefEditor.apply();
    }

    private final BroadcastReceiver receiverToUpdateProgressInSettings = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extras are saved before the UI is touched, so onResume can replay them.
                // Missing numbers are stored as 0.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String updatedStatus = intent.getStringExtra("uploadStatus");
                int uploadProgress = intent.getIntExtra("uploadProgress", 0);
                int uploadItemsLeftCount = intent.getIntExtra("uploadItemsLeftCount", 0);

                editor.putString("uploadStatus", updatedStatus);
                editor.putInt("uploadProgress", uploadProgress);
                editor.putInt("uploadItemsLeftCount", uploadItemsLeftCount);
                editor.apply();
                // A broadcast without "uploadStatus" makes this call throw; the catch swallows it
                // after the null status has already been saved.
                if (updatedStatus.equalsIgnoreCase("Preparing")) {
                    // "Preparing" starts a new run from an empty bar, unlike onResume, which only
                    // raises it.
                    if (uploadProgressBar.getProgress() != 0) {
                        uploadProgressBar.setProgress(0);
                    }
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_progress_tickmark);
                } else if (updatedStatus.equalsIgnoreCase("Upload In Progress")) {
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_progress_tickmark);
                    uploadProgressBar.setProgress(uploadProgress);
                } else if (updatedStatus.equalsIgnoreCase("Upload completed")) {
                    uploadProgressBar.setProgress(100);
                    uploadProgressArrowImage.setImageResource(R.drawable.timeline_backup_done);
                    clearPreference(context);
                } else if (updatedStatus.equalsIgnoreCase("No Internet")) {
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_mobile_data_turned_off);
                } else if (updatedStatus.equalsIgnoreCase("No WIFI")) {
                    uploadProgressBar.setProgress(0);
                    uploadProgressArrowImage.setImageResource(R.drawable.ic_backup_off_icon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}

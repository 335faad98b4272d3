package com.dordero.android.idriveonline.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.CountForPhotosVideosTask;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.BackupAllAdapter_new;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BackupallActivtiy_New extends IDriveActivity implements
        AddonClickedListener, BackupAllItemClickListenerInterface,
        GetTokenTask.GetTokenTaskInterface, AutoCameraDialogInterface, DialogInterface.OnCancelListener,
        InternetAvailableOrNotTask.InternetCallBack,
        View.OnClickListener, CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor> {
    public BackupAllAdapter_new oBackupAllAdapter;
    Button oBackupButton;
    Button oSelectAll;
    boolean isFromSignup;
    SwitchCompat oToggleButton;
    ProgressDialog progressDialog;
    LinearLayoutManager mLayoutManager;
    private boolean isAutoUploadEnabled;
    private TextView autoCameraUpload;
    boolean isbackupnowclicked;
    File path;
    public boolean isFirstTimeSelection;
    LinearLayout bottombarLayout;
    boolean isSelectall;
    ArrayList<String> oArrayList;
    ImageButton oInfoButton;

    RecyclerView olistView;
    private BroadcastReceiver oUpdateReceiver;
    private BroadcastReceiver ResponseRecieverforQuotaFull;
    private BroadcastReceiver updateBackupAll;
    private Dialog dialogForOpenSettings;
    private String[] requestDefaultSelectionPermission;
    private BroadcastReceiver updateNewCaptureCount;
    private GetQuotaTask getQuotaTask;
    private ArrayList<ListItem> listItems;
    FolderDetailsTask folderDetailsTask;
    CountForPhotosVideosTask countForPhotosVideosTask;

    /**
     * Runs getAccQuota() in the background and reports back to the activity on completion. result
     * stays "" until doInBackground finishes. The activity reference can be swapped with
     * setActivity; when it is null, the completion callback is skipped.
     */
    private class GetQuotaTask extends com.dordero.android.idriveonline.util.AsyncTask<Void, Void, Void> {

        private String result = "";
        private BackupallActivtiy_New activity;

        public GetQuotaTask(BackupallActivtiy_New activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = getAccQuota();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // A null activity means no screen is told about the quota result. The result is still
            // kept and can be read with getResult().
            if (this.activity != null) {
                this.activity.onQuotaTaskCompleted();
            }
        }

        public String getResult() {
            return result;
        }

        public void setActivity(BackupallActivtiy_New activity) {
            this.activity = activity;
        }

    }
    /**
     * Builds the list rows and wires up the controls. oArrayList must already be non-null before
     * this runs. listItems is cleared and refilled on each call, but the adapter is created only
     * once.
     */
    private void setUpBackupAllScreen() {
        dialogForOpenSettings = new Dialog(this);
        olistView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        olistView.setLayoutManager(mLayoutManager);
        olistView.setItemAnimator(new DefaultItemAnimator());
        oToggleButton = (SwitchCompat) findViewById(R.id.toggleButton);
        // The switch itself does not take clicks. Taps on switchLayout flip it by passing the
        // opposite of its current checked state.
        oToggleButton.setClickable(false);
        oBackupButton = (Button) findViewById(R.id.id_backup_button);
        oSelectAll = (Button) findViewById(R.id.id_select_all);
        oInfoButton = (ImageButton) findViewById(R.id.id_Autoupload_info);
        bottombarLayout = (LinearLayout) findViewById(R.id.id_bottombar_backupall);
        getSharedPreferences("IDrivePrefFile", 0).edit();

        autoCameraUpload = (TextView) findViewById(R.id.id_Autoupload_text);
        autoCameraUpload.setSelected(true);
        autoCameraUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogFromFragment(44);
            }
        });
        oInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogFromFragment(44);
            }
        });

        RelativeLayout switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        switchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (oToggleButton.isChecked()) {

                    callAutoCameraToggleButton(false);

                } else {
                    callAutoCameraToggleButton(true);

                }

            }
        });

        path = new File(Environment.getExternalStorageDirectory() + "");

        // isFromSignup stays false when there are no extras or reading them throws.
        if (getIntent().getExtras() != null) {
            try {
                isFromSignup = getIntent().getExtras().getBoolean(
                        "isfromsignup");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        oSelectAll.setText(R.string.restore_select_all);

        SharedPreferences preferences =
                getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
        // The toggle starts from the per-user "Autocameraupload" preference, which defaults to
        // off.
        isAutoUploadEnabled = preferences.getBoolean("Autocameraupload", false);

        if (isAutoUploadEnabled) {

            oToggleButton.setChecked(true);
        } else {
            oToggleButton.setChecked(false);
        }

        oSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSelectall) {
                    callSelectAll();
                } else {
                    DeselectAll();
                }

            }
        });

        oBackupButton.setOnClickListener(this);
        if (listItems == null) {
            listItems = new ArrayList<>();
        }

        listItems.clear();

        // Row ids are category indexes, except the "Addons" row, which uses -1. Example with
        // addons shown: nine rows, where ids 0,1,2 come before Addons and 3..7 come after it. With
        // addons hidden there are only four rows: Contacts, Photos, Videos and Addons.
        boolean addonShow = Utility.getAddonLayoutVisibility(this);
        try {
            if (addonShow) {
                folderDetailsTask = new FolderDetailsTask(getApplicationContext());
                folderDetailsTask.executeOnExecutor
                        (com.dordero.android.idriveonline.util.AsyncTask.THREAD_POOL_EXECUTOR);
                listItems.add(new ListItem(0, "Contacts"));
                listItems.add(new ListItem(1, "Photos"));
                listItems.add(new ListItem(2, "Videos"));
                listItems.add(new ListItem(-1, "Addons"));
                listItems.add(new ListItem(3, "Calendar"));
                listItems.add(new ListItem(4, "Sms"));
                listItems.add(new ListItem(5, "CallLogs"));
                listItems.add(new ListItem(6, "Music"));
                listItems.add(new ListItem(7, "OtherFiles"));
                setBackupNowbuttonInRight();
                oSelectAll.setVisibility(View.VISIBLE);
            } else {
                countForPhotosVideosTask = new CountForPhotosVideosTask(getApplicationContext(),
                        1);
                countForPhotosVideosTask.executeOnExecutor
                    (com.dordero.android.idriveonline.util.AsyncTask.THREAD_POOL_EXECUTOR);
                listItems.add(new ListItem(0, "Contacts"));
                listItems.add(new ListItem(1, "Photos"));
                listItems.add(new ListItem(2, "Videos"));
                listItems.add(new ListItem(-1, "Addons"));
                setBackupNowbuttonInCenter();
                oSelectAll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // add(index, value) needs the list to hold at least index entries. On an empty list these
        // calls place the names at 0..7, matching the ListItem ids above. The list is not cleared
        // here first.
        oArrayList.add(0, "Contacts");
        oArrayList.add(1, "Photos");
        oArrayList.add(2, "Videos");
        oArrayList.add(3, "Calendar");
        oArrayList.add(4, "Sms");
        oArrayList.add(5, "CallLogs");
        oArrayList.add(6, "Music");
        oArrayList.add(7, "OtherFiles");

        // Later calls keep the existing adapter and refill the same listItems object.
        if (oBackupAllAdapter == null) {
            oBackupAllAdapter = new BackupAllAdapter_new(this, listItems, this);
            olistView.setAdapter(oBackupAllAdapter);
        }

        if (isFromSignup) {
            // The flag is cleared before the call, so the default selection runs once per time
            // isFirstTimeSelection is set.
            if (isFirstTimeSelection) {
                isFirstTimeSelection = false;
                callDefaultSelection();
            }

        }

    }

    public void enableOrDisableAutocameraFromDialog() {
        if (oToggleButton.isChecked()) {
            callAutoCameraToggleButton(false);
        } else {
            callAutoCameraToggleButton(true);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            checkForUploadNotStartedCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects Contacts (0), Photos (1) and Videos (2) with value 1. On Marshmallow and later
     * this happens only when every permission in requestDefaultSelectionPermission is already
     * granted. Otherwise the missing ones are requested under code 14 and nothing is selected
     * here. requestDefaultSelectionPermission must be non-null on that path.
     */
    private void callDefaultSelection() {
        ArrayList<String> requestPermission = new ArrayList<>();
        if (Utility.isDeviceMarshmallow()) {


            for (int i = 0; i < requestDefaultSelectionPermission.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, requestDefaultSelectionPermission[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission.add(requestDefaultSelectionPermission[i]);
                }
            }

            if (requestPermission.size() > 0) {
                String[] requestPermissionArray = new String[requestPermission.size()];
                for (int k = 0; k < requestPermission.size(); k++) {
                    requestPermissionArray[k] = requestPermission.get(k);
                }

                ActivityCompat.requestPermissions(this, requestPermissionArray,
                        14);

            } else {



                HashMap<Integer, Integer> defaultSelectionCategories = new HashMap<Integer, Integer>();

                defaultSelectionCategories.put(0, 1);
                defaultSelectionCategories.put(1, 1);
                defaultSelectionCategories.put(2, 1);

                defaultSelection(defaultSelectionCategories);
            }

        } else {

            HashMap<Integer, Integer> defaultSelectionCategories = new HashMap<Integer, Integer>();

            defaultSelectionCategories.put(0, 1);
            defaultSelectionCategories.put(1, 1);
            defaultSelectionCategories.put(2, 1);
            defaultSelection(defaultSelectionCategories);
        }

    }
    private void setBackupNowbuttonInCenter() {
        try {
            bottombarLayout.setWeightSum(1.0f);
            // params is the bottom bar's own LayoutParams object, so setting gravity and weight
            // changes the bar as well, and the button then shares that same object. The cast fails
            // unless the bar sits in a LinearLayout; any exception is swallowed and the layout is
            // left as it was.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottombarLayout
                    .getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.weight = 1.0f;
            oBackupButton.setLayoutParams(params);
            oBackupButton.setTextSize(22);
            // setBackground exists only from API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                oBackupButton.setBackground(ContextCompat.getDrawable(this,
                        R.drawable.button_selector));
            }
        } catch (Exception e) {
        }
    }
    private void setBackupNowbuttonInRight() {
        try {

            // Weight sum 2 with weight 1 each: both buttons take one shared params object and
            // split the bar in half.
            bottombarLayout.setWeightSum(2.0f);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottombarLayout
                    .getLayoutParams();
            params.weight = 1.0f;
            oBackupButton.setLayoutParams(params);
            oSelectAll.setLayoutParams(params);

            oBackupButton.setTextSize(20);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                oBackupButton.setBackground(ContextCompat.getDrawable(this,
                        R.drawable.button_selector));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called when the activity will start interacting with the user. At this
     * point your activity is at the top of the activity stack, with user input
     * going to it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The three receivers registered here are unregistered in onPause, so they listen only
        // while the screen is in the foreground. The adapter must exist by this point, because it
        // is used just below.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                oUpdateReceiver,
                new IntentFilter(
                        "com.dordero.android.idriveonline.BackupallActivtiy.updateadapter"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                ResponseRecieverforQuotaFull,
                new IntentFilter(
                        "com.dordero.android.idriveonline.upload.MyUploadQueue"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                updateBackupAll,
                new IntentFilter(
                        "com.dordero.android.idriveonline.DashboardActivity.updatecount"));

        onBackupNowButtonChangeColor();
        oBackupAllAdapter.notifyDataSetChanged();
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This can
     * happen either because the activity is finishing (someone called finish()
     * on it, or because the system is temporarily destroying this instance of
     * the activity to save space. You can distinguish between these two
     * scenarios with the isFinishing() method.
     */
    @Override
    protected void onDestroy() {
        // updateNewCaptureCount is not registered in onResume. Only onDestroy unregisters it.
        if (updateNewCaptureCount != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    updateNewCaptureCount);
        }

        try {
            // Category status is reset only when the activity is really finishing, not when it is
            // destroyed for recreation.
            if (this.isFinishing()) {
                setAllCategoryStatus_onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                super.onWindowFocusChanged((this.hasWindowFocus()));
            }
        }
        // The quota task is cancelled on every pause. Its callback is guarded by a null activity
        // check.
        if (getQuotaTask != null) {
            getQuotaTask.cancel(true);
        }
        if (oUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    oUpdateReceiver);
        }
        if (ResponseRecieverforQuotaFull != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    ResponseRecieverforQuotaFull);
        }

        if (updateBackupAll != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    updateBackupAll);
        }
        super.onPause();
    }


    /**
     * Handles back and home key presses by returning to the home screen.
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only BACK and HOME set isBackPressed, but gotoHomeScreen runs for any key code. If
            // anything throws, the event is reported as handled.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                isBackPressed = true;
            }
            gotoHomeScreen();

            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void backupNow() {

        // The selection is written to the upload category store before the clicked flag is set.
        addToUploadCategoryDB();
        isbackupnowclicked = true;
    }

    public void onBackupNowButtonChangeColor() {
        //backup button color changes for selection

        if (oBackupAllAdapter.oCheckeditems.size() > 0) {

            oBackupButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            oSelectAll.setTextColor(ContextCompat.getColor(this,R.color.white));
            oBackupButton.setEnabled(true);
            bottombarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.backupnow_highlight));

        } else {
            oBackupButton.setTextColor(ContextCompat.getColor(this,R.color.selectall_text_color));
            oSelectAll.setTextColor(ContextCompat.getColor(this,R.color.backupnow_highlight));
            oBackupButton.setEnabled(false);
            bottombarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.selectall_bg));

        }

    }


    /**
     * Shows the dialog with the given id, detaching any earlier instance.
     */
    public void showDialogFromFragment(int dialogId) {

        // Dialog tags take the form "<id>_dialog", for example 44 gives "44_dialog". An earlier
        // instance with the same tag is detached, not removed, in the same transaction that shows
        // the new one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(dialogId)
                + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // This overload passes the activity to the fragment. The overload that takes a category
        // does not, and sends the category in the arguments under "category".
        MyDialogFragment dialog = new MyDialogFragment(dialogId, this);
        dialog.show(ft, String.valueOf(dialogId) + "_dialog");
    }

    public void showDialogFromFragment(int dialogId, int category) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(dialogId)
                + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogFragment dialog = new MyDialogFragment(dialogId);
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        dialog.setArguments(arguments);
        dialog.show(ft, String.valueOf(dialogId) + "_dialog");
    }



    public void removeDialogFragment(int dialogId) {
        try {
            // A fragment with that tag that is not a DialogFragment makes the cast throw, and that
            // exception is swallowed.
            DialogFragment dialogFragment = (DialogFragment)getSupportFragmentManager()
                    .findFragmentByTag(String.valueOf(dialogId) + "_dialog");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

        } catch (Exception e) {
        }
    }

    /**
     * When an item in the context menu is selected, this will be called. Should
     * catch click events for that item.
     *
     * @param aItem
     */

    public boolean onContextItemSelected(MenuItem aItem) {

        return super.onContextItemSelected(aItem);
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu
     *
     * @return
     */

    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Prepare the Screen's standard options menu to be displayed. This is
     * called right before the menu is shown, every time it is shown.
     *
     * @param aMenu
     *
     * @return
     */

    public boolean onPrepareOptionsMenu(Menu aMenu) {

        return super.onPrepareOptionsMenu(aMenu);
    }

    /**
     * called when the menu option is selected
     *
     * @param item
     *
     * @return
     */

    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            gotoHomeScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    private void gotoHomeScreen() {
        // The background flag is reset before the dashboard is started. CLEAR_TOP returns to an
        // existing dashboard instance if one is on the stack, and finish() closes this screen.
        IDriveApplication.isAppWentToBg = false;
        Intent i = new Intent(getApplicationContext(), DashboardActivityNew.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    /**
     * id is a category index, or -1 for the Addons row.
     */
    public class ListItem{

        public int id;
        public String itemName;
        public ListItem(int id, String itemName){
            this.id = id;
            this.itemName = itemName;
        }
    }


    /**
     * Adds only categories that are neither checked already nor currently uploading. Only those
     * newly added are passed on for status update. Example: incoming {0,1,2} with 1 already
     * checked and 2 uploading gives {0}.
     */
    public void Selectall(HashMap<Integer, Integer> hashmapcatagories) {


        HashMap<Integer, Integer> ohashmapincoming = new HashMap<Integer, Integer>();
        Iterator iterator;

        for (iterator = hashmapcatagories.entrySet().iterator(); iterator
                .hasNext(); ) {

            Map.Entry mapEntry = (Map.Entry) iterator.next();

            Integer ktemp = (Integer) mapEntry.getKey();

            Integer vtemp = (Integer) mapEntry.getValue();





            // An existing entry keeps its old value, and the incoming value is ignored.
            if (!(oBackupAllAdapter.oCheckeditems.containsKey(ktemp))) {

                if (!oBackupAllAdapter.isInUploadingCateogriesMap(ktemp)) {



                    oBackupAllAdapter.oCheckeditems.put(ktemp, vtemp);

                    ohashmapincoming.put(ktemp, vtemp);
                }


            }

        }

        changeSelectAllText();

        setAllCategoryStatus_SelectAll(ohashmapincoming);




    }



    public void DeselectAll() {

        // Status is cleared while oCheckeditems still holds the old selection; the map is emptied
        // afterwards.
        setAllCategoryStatus_ClearAll();



        oBackupAllAdapter.oCheckeditems.clear();
        changeSelectAllText();
    }


     /**
      * Same as Selectall, but categories that are currently uploading are not skipped here.
      */
     public void defaultSelection(HashMap<Integer, Integer> hashmapcatagories) {

        HashMap<Integer, Integer> ohashmapincoming = new HashMap<Integer, Integer>();
        Iterator iterator;

        for (iterator = hashmapcatagories.entrySet().iterator(); iterator
                .hasNext(); ) {

            Map.Entry mapEntry = (Map.Entry) iterator.next();

            Integer ktemp = (Integer) mapEntry.getKey();

            Integer vtemp = (Integer) mapEntry.getValue();

            if (!(oBackupAllAdapter.oCheckeditems.containsKey(ktemp))) {

                oBackupAllAdapter.oCheckeditems.put(ktemp, vtemp);

                ohashmapincoming.put(ktemp, vtemp);

            }
        }

        changeSelectAllText();


        setAllCategoryStatus_SelectAll(ohashmapincoming);


    }



}

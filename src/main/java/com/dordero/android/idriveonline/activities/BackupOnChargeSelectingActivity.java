/*
 * Lets the user pick which data categories (contacts, photos, videos, calendar, SMS, call logs,
 * music, other files) are backed up while charging, and starts that backup. The screen lists eight
 * ListItem rows whose ids 0–7 also serve as adapter keys, switch cases and runtime-permission
 * request codes. A tap flows through onCheckboxClicked, possibly a permission request and
 * onRequestPermissionsResult, into addItemCategoryToMap, which toggles the key in the adapter's
 * oCheckeditems map. Done checks storage permission, saves the checked keys under
 * "selected_categories" in the per-user preferences and calls startBackupOnCharge, which launches
 * the upload thread only when no "startDate" is stored yet. Cancel either finishes or, when a
 * saved selection exists, shows dialog 43; clearBackuOnChargeSetting wipes the saved keys so the
 * next Done starts a fresh run.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.BackupOnChargeCategorySelectingAdapter;
import com.dordero.android.idriveonline.interfaces.BackUpOnChargeClearSettingsInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as click listener for both bottom buttons and as callback target for adapter row taps and
 * the clear-settings interface, so the selection state lives here and in the adapter's
 * oCheckeditems.
 */
public class BackupOnChargeSelectingActivity extends IDriveActivity implements BackupAllItemClickListenerInterface, View.OnClickListener, BackUpOnChargeClearSettingsInterface {

    private final static String TAG = BackupOnChargeSelectingActivity.class.getSimpleName() + " :: ";
    /**
     * Request code for the storage check made from Done. Its value lies outside 0–7, so
     * onRequestPermissionsResult can tell it apart from the per-category requests, which use the
     * row position as their code.
     */
    private final int requestCode_storage_next = 1019;
    private RecyclerView olistView;
    private LinearLayoutManager mLayoutManager = null;
    /**
     * Filled on Done with each checked key mapped to 4 and handed to startBackupOnCharge; created
     * empty in onCreate and only added to afterwards.
     */
    private HashMap<Integer, Integer> categories = null;
    /**
     * Keys restored from the "selected_categories" preference. They pre-check rows and decide
     * whether Cancel reads "clear" and asks through a dialog; emptied when the user cancels or
     * presses Done with nothing checked.
     */
    private Set<String> selected_categories;

    /**
     * Per-user preference file named by Utility.getPreferenceNameWithUsername; the editor below is
     * created once from it and reused by onClick, clearBackuOnChargeSetting and the permission
     * callback.
     */
    private SharedPreferences settings_username = null;
    private SharedPreferences.Editor editor = null;


    private Button cancel_button, done_button;

    public BackupOnChargeCategorySelectingAdapter backupOnChargeCategorySelectingAdapter;

    /**
     * The permission arrays below are checked one entry at a time, so only the entries not yet
     * granted are requested; onCheckboxClicked picks the array by row position.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] contactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private String[] calendarPermissions = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    private String[] callLogsPermissions = new String[]{
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    /**
     * Only read access is requested for SMS, unlike the other categories.
     */
    private String[] smsPermissions = new String[]{
            Manifest.permission.READ_SMS
    };

    /**
     * A single dialog is reused for every "open settings" prompt, and its content is reset before
     * each use.
     */
    private Dialog dialogForOpenSettings = null;

    private ArrayList<ListItem> listItems = null;

    /**
     * True when a saved selection existed at screen setup, which makes Cancel open the
     * confirmation dialog instead of just finishing. It is set false again when Done is pressed
     * with nothing checked.
     */
    private boolean categoriesSelected = false;

    /**
     * Order matters here. Preferences must be read into selected_categories before
     * setUpBackupAllScreen, which reads its size to label Cancel. The adapter must also exist
     * before the saved keys are handed to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.schedule_backup_category_selection);

        //Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        //Setting ActionBar Title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.backup_on_charge_title);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color_backupall));

        categories = new HashMap<Integer, Integer>();
        settings_username = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
        editor = settings_username.edit();
        // Copied into a new HashSet because the set returned by getStringSet must not be modified,
        // and this one is cleared later.
        selected_categories = new HashSet<>(settings_username.getStringSet("selected_categories", new HashSet<String>()));

        setUpBackupAllScreen();
        //Restore previously selected categories
        backupOnChargeCategorySelectingAdapter.setPreviouslySelectedCategories(selected_categories);
        backupOnChargeCategorySelectingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Cancel with a saved selection shows dialog 43; otherwise it drops the in-memory selection
     * and closes. Done with at least one checked row checks storage access when
     * Utility.isDeviceMarshmallow() is true. If any storage permission is missing, it requests
     * them under requestCode_storage_next and the save happens in onRequestPermissionsResult.
     * Otherwise, or on older devices, it saves and starts at once. Done with nothing checked
     * resets Cancel to its plain label and shows a toast without closing.
     */
    @Override
    public void onClick(View item) {
        int itemId = item.getId();
        if (itemId == R.id.id_cancel) {
            if (categoriesSelected) {
                showDialogFromFragment(43);
            } else {
                selected_categories.clear();
                finish();
            }
        } else if (itemId == R.id.id_done) {
            int count = backupOnChargeCategorySelectingAdapter.oCheckeditems.size();
            if (count > 0) {
                // Example: checked keys 1 and 3 give the stored set {"1","3"} and the map {1=4,
                // 3=4}. Keys are saved as strings because preference sets hold only strings.
                Set<String> oSet = new HashSet<>();
                ArrayList<String> permissionsAL = new ArrayList<>();
                for (String permission : storagePermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsAL.add(permission);
                    }
                }
                if (Utility.isDeviceMarshmallow()) {
                    if (permissionsAL.size() > 0) {
                        ActivityCompat.requestPermissions(this, permissionsAL.toArray(new String[permissionsAL.size()]), requestCode_storage_next);
                    } else {
                        for (Map.Entry<Integer, Integer> entry : backupOnChargeCategorySelectingAdapter.oCheckeditems.entrySet()) {
                            oSet.add(String.valueOf(entry.getKey()));
                            categories.put(entry.getKey(), 4);
                        }
                        editor.putStringSet("selected_categories", oSet);
                        editor.apply();
                        startBackupOnCharge(categories);
                        finish();
                    }
                } else {
                    for (Map.Entry<Integer, Integer> entry : backupOnChargeCategorySelectingAdapter.oCheckeditems.entrySet()) {
                        oSet.add(String.valueOf(entry.getKey()));
                        categories.put(entry.getKey(), 4);
                    }
                    editor.putStringSet("selected_categories", oSet);
                    editor.apply();
                    startBackupOnCharge(categories);
                    finish();
                }
            } else {
                selected_categories.clear();
                cancel_button.setText(getResources().getString(R.string.cancel));
                categoriesSelected = false;
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.SELECT_ITEMS_FOR_BACKUP_ON_CHARGE));
            }
        }
    }

    /**
     * Resets the saved selection to an empty set and removes the run markers, including
     * "startDate". With "startDate" gone, the next Done makes startBackupOnCharge record a new
     * start and launch the upload thread again. Each removal is guarded by contains, so missing
     * keys are skipped. The activity then closes.
     */
    @Override
    public void clearBackuOnChargeSetting() {
        editor.putStringSet("selected_categories", new HashSet<>());
        if (settings_username.contains("startDate")) {
            editor.remove("startDate");
        }
        if (settings_username.contains("uploadStartedithDiffrenceDate")) {
            editor.remove("uploadStartedithDiffrenceDate");
        }
        if (settings_username.contains("startTime")) {
            editor.remove("startTime");
        }
        if (settings_username.contains("backupOnChargeStartedForCurrentDay")) {
            editor.remove("backupOnChargeStartedForCurrentDay");
        }
        editor.apply();
        AppLogger.log(getApplicationContext(), TAG + " :: Backup on charge settings cleared");
        finish();
    }


    /**
     * Builds the fixed eight-row list. Each ListItem id equals its row position, and every switch
     * in this class relies on that, so adding or reordering rows means updating onCheckboxClicked,
     * addItemCategoryToMap and showSettingsPermissionPrompt together.
     */
    private void setUpBackupAllScreen() {
        dialogForOpenSettings = new Dialog(this);
        olistView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        olistView.setLayoutManager(mLayoutManager);
        olistView.setItemAnimator(new DefaultItemAnimator());
        listItems = new ArrayList<>();
        listItems.add(new ListItem(0, "Contacts"));
        listItems.add(new ListItem(1, "Photos"));
        listItems.add(new ListItem(2, "Videos"));
        listItems.add(new ListItem(3, "Calendar"));
        listItems.add(new ListItem(4, "Sms"));
        listItems.add(new ListItem(5, "CallLogs"));
        listItems.add(new ListItem(6, "Music"));
        listItems.add(new ListItem(7, "OtherFiles"));
        backupOnChargeCategorySelectingAdapter = new BackupOnChargeCategorySelectingAdapter(this, listItems);
        olistView.setAdapter(backupOnChargeCategorySelectingAdapter);

        cancel_button = findViewById(R.id.id_cancel);
        cancel_button.setOnClickListener(this);


        done_button = findViewById(R.id.id_done);
        done_button.setText(getResources().getString(R.string.done));
        done_button.setOnClickListener(this);

        // With a saved selection, Cancel reads "clear" and routes to the confirmation dialog;
        // otherwise it is a plain cancel.
        if (selected_categories.size() > 0) {
            cancel_button.setText(getResources().getString(R.string.clear));
            categoriesSelected = true;
        } else {
            cancel_button.setText(getResources().getString(R.string.cancel));
            categoriesSelected = false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backuponcharge_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key marks the exit as a back press and clears the background flag before finishing,
     * then still passes the event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IDriveApplication.isAppWentToBg = false;
            isBackPressed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Home behaves like the back key. The info icon opens the help page through ACTION_VIEW only
     * when online and shows the no-internet toast otherwise. If no activity can handle the intent,
     * the exception is caught and only printed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        int itemId = aItem.getItemId();
        if (itemId == android.R.id.home) {

            isBackPressed = true;
            IDriveApplication.isAppWentToBg = false;
            finish();

        } else if (itemId == R.id.menu_info_icon) {

            if (Utility.isOnline(getApplicationContext())) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/android-help-wifi/backup-on-charge.htm"));
                    startActivityForResult(browserIntent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(this), Toast.LENGTH_SHORT).show();
            }

        }

        return super.onOptionsItemSelected(aItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Row taps and checkbox taps take the same path, so both toggle the same entry.
     */
    @Override
    public void onItemClickListener(int position) {
        onCheckboxClicked(position);
    }

    @Override
    public void onCheckboxClickListener(int position) {
        onCheckboxClicked(position);
    }

    /**
     * Collects the permissions for the tapped category that are not yet granted. When
     * Utility.isDeviceMarshmallow() is true and some are missing, they are requested with the row
     * position as request code, and the toggle waits for onRequestPermissionsResult. If none are
     * missing, or on older devices, the row toggles at once. Example: tapping Calendar (3) with
     * READ_CALENDAR granted but WRITE_CALENDAR not requests only WRITE_CALENDAR under code 3.
     */
    private void onCheckboxClicked(int position) {
        ArrayList<String> permissionsAL = new ArrayList<>();
        switch (position) {
            case 0:
                for (String permission : contactsPermissions)
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsAL.add(permission);
                break;
            // SMS also depends on contacts. If any contacts permission is missing while READ_SMS
            // is also missing, dialog 61 is shown and the method returns without requesting or
            // toggling anything. If READ_SMS is already granted, only the SMS array is gathered.
            case 4:
                for (String permission : smsPermissions)
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsAL.add(permission);
                for (String permission : contactsPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                        showDialogFromFragment(61);
                        return;
                    }
                }
                break;
            // Photos, videos, music and other files all share the storage permissions.
            case 1:
            case 2:
            case 6:
            case 7:
                for (String permission : storagePermissions)
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsAL.add(permission);
                break;
            case 3:
                for (String permission : calendarPermissions)
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsAL.add(permission);
                break;
            case 5:
                for (String permission : callLogsPermissions)
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        permissionsAL.add(permission);
                break;
        }
        if (Utility.isDeviceMarshmallow()) {
            if (permissionsAL.size() > 0)
                ActivityCompat.requestPermissions(this, permissionsAL.toArray(new String[permissionsAL.size()]), position);
            else
                addItemCategoryToMap(position, 4);
        } else {
            addItemCategoryToMap(position, 4);
        }
    }

    /**
     * Requests SMS together with both contacts permissions under code 4. The result is then
     * handled by the category branch of onRequestPermissionsResult, which toggles the SMS row if
     * any of the three is granted.
     */
    public void requestPermissionForSMS() {
        ArrayList<String> permissionsAL = new ArrayList<>();
        permissionsAL.add(Manifest.permission.READ_SMS);
        permissionsAL.add(Manifest.permission.WRITE_CONTACTS);
        permissionsAL.add(Manifest.permission.READ_CONTACTS);
        ActivityCompat.requestPermissions(this, permissionsAL.toArray(new String[permissionsAL.size()]), 4);
    }

    /**
     * Toggles a category: a present key is removed (unchecked) and an absent one is added with
     * val. Every caller shown passes 4. Positions outside 0–7 change nothing, but the adapter is
     * still refreshed so the checkboxes redraw from oCheckeditems.
     */
    private void addItemCategoryToMap(int position, int val) {
        switch (position) {
            case 0:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(0))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(0);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(0, val);
                break;
            case 1:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(1))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(1);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(1, val);
                break;
            case 2:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(2))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(2);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(2, val);
                break;
            case 3:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(3))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(3);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(3, val);
                break;
            case 4:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(4))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(4);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(4, val);
                break;
            case 5:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(5))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(5);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(5, val);
                break;
            case 6:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(6))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(6);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(6, val);
                break;
            case 7:
                if (backupOnChargeCategorySelectingAdapter.oCheckeditems.containsKey(7))
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.remove(7);
                else
                    backupOnChargeCategorySelectingAdapter.oCheckeditems.put(7, val);
                break;
        }
        backupOnChargeCategorySelectingAdapter.notifyDataSetChanged();
    }

    /**
     * Two kinds of result arrive here. requestCode_storage_next comes from Done. If at least one
     * storage permission was granted, the checked categories are saved and the backup started,
     * exactly as onClick does when no request is needed. If all were denied and
     * shouldShowRequestPermissionRationale returns false for the first denied permission (and for
     * the second when there is one), the storage settings prompt appears. Codes 0–7 come from row
     * taps: any grant toggles that row, while a full denial with no rationale opens the settings
     * prompt for that category.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        switch (requestCode) {
            case requestCode_storage_next:
                ArrayList<String> granted_permissionsAL = new ArrayList<>();
                ArrayList<String> denied_categoriesAL = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    // Any result other than PERMISSION_DENIED counts as granted.
                    if (grantResults[i] != PackageManager.PERMISSION_DENIED)
                        granted_permissionsAL.add(permissions[i]);
                    else
                        denied_categoriesAL.add(permissions[i]);
                }
                if (granted_permissionsAL.size() > 0) {
                    Set<String> oSet = new HashSet<>();
                    for (Map.Entry<Integer, Integer> entry : backupOnChargeCategorySelectingAdapter.oCheckeditems.entrySet()) {
                        oSet.add(String.valueOf(entry.getKey()));
                        categories.put(entry.getKey(), 4);
                    }
                    editor.putStringSet("selected_categories", oSet);
                    editor.apply();
                    startBackupOnCharge(categories);
                    finish();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, denied_categoriesAL.get(0)) && (denied_categoriesAL.size() < 2 || !ActivityCompat.shouldShowRequestPermissionRationale(this, denied_categoriesAL.get(1))))
                    // Storage prompt
                    showSettingsPermissionPrompt(1);
                break;
            case 0:
            case 1:
            case 4:
            case 2:
            case 5:
            case 3:
            case 6:
            case 7:
                try {
                    ArrayList<String> grantedAL = new ArrayList<>();
                    ArrayList<String> denied_perAL = new ArrayList<>();
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_DENIED)
                            grantedAL.add(permissions[i]);
                        else
                            denied_perAL.add(permissions[i]);
                    }
                    if (grantedAL.size() > 0)
                        addItemCategoryToMap(requestCode, 4);
                    else if (denied_perAL.size() > 0) {
                        // Only the first two denied permissions are checked, although the request
                        // from requestPermissionForSMS can carry three.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, denied_perAL.get(0))
                                && (denied_perAL.size() < 2 || !ActivityCompat.shouldShowRequestPermissionRationale(this, denied_perAL.get(1))))
                            showSettingsPermissionPrompt(requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Appends a category label to the rationale string, chosen by request code. Codes 1, 2, 6 and
     * 7 all say "Storage", and 5 says "Phone" for call logs; any other code leaves the plain
     * rationale. The button dismisses the dialog and then calls
     * Utility.startInstalledAppDetailsActivity with this activity.
     */
    private void showSettingsPermissionPrompt(int requestCode) {
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView textView = dialogForOpenSettings.findViewById(R.id.textView);
        String categoryToSet = getString(R.string.permission_deny_rationale);
        switch (requestCode) {
            case 0:
                categoryToSet = categoryToSet.concat(" ").concat("Contacts");
                break;
            case 1:
            case 2:
            case 6:
            case 7:
                categoryToSet = categoryToSet.concat(" ").concat("Storage");
                break;
            case 3:
                categoryToSet = categoryToSet.concat(" ").concat("Calendar");
                break;
            case 4:
                categoryToSet = categoryToSet.concat(" ").concat("SMS");
                break;
            case 5:
                categoryToSet = categoryToSet.concat(" ").concat("Phone");
                break;
        }
        textView.setText(categoryToSet);
        Button button = dialogForOpenSettings.findViewById(R.id.button);
        button.setText(R.string.open_settings);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogForOpenSettings.dismiss();
                Utility.startInstalledAppDetailsActivity(BackupOnChargeSelectingActivity.this);
            }
        });
        dialogForOpenSettings.show();
    }

    /**
     * The categories map is only logged here. If "startDate" is already stored, the method parses
     * the stored date and today's date with the same MM/dd/yyyy pattern and takes the whole days
     * between them. For example, dates 172,800,000 ms apart divided by 86,400,000 give 2, and a
     * parse failure leaves 0. Otherwise it stores today's date and time as the start and launches
     * MyChargeUploadThread. The thread therefore starts only on the first run or after
     * clearBackuOnChargeSetting has removed "startDate".
     */
    private void startBackupOnCharge(HashMap<Integer, Integer> categories) {
        AppLogger.log(this, TAG + ":: categories == " + categories);
        SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
        String currentDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        SharedPreferences.Editor editor = settings.edit();
        long dayDifference = 0;
        if (settings.contains("startDate")) {
            String datePreference = settings.getString("startDate", "");
            String timeReference = settings.getString("startTime", "");
            AppLogger.log(this, TAG + " datePreference == " + datePreference + " strat time = " + timeReference);

            try {
                dayDifference = 0;
                Date currentTimePreference = formatter.parse(datePreference);
                Date d2 = formatter.parse(currentDate);
                // Math.abs makes the result the same whichever date is later.
                long diff = Math.abs(currentTimePreference.getTime() - d2.getTime());
                dayDifference = diff / (24 * 60 * 60 * 1000);
                AppLogger.log(this, TAG + " dayDifference == " + dayDifference);
            } catch (Exception e) {
                //does nothing
            }
        } else {
            editor.putString("startDate", currentDate);
            editor.putString("startTime", currentTime);
            editor.apply();
            AppLogger.log(this, TAG + " datePreference else block == " + currentDate + " start time = " + currentTime);
            new MyChargeUploadThread().start();
        }
    }

    /**
     * Any fragment already under the tag "<code>_dialog" is detached in the same transaction
     * before the new dialog is shown with that tag, so repeated calls reuse one tag per code. The
     * activity, which implements the clear-settings interface, is passed to MyDialogFragment along
     * with the code.
     */
    public void showDialogFromFragment(int requestCode) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(requestCode + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogFragment fragment = new MyDialogFragment(requestCode, this);
        fragment.show(ft, requestCode + "_dialog");
    }

    @Override
    public void onCancelClickListener(int position) {

    }

    /**
     * A static nested class, so it holds no reference to the activity. It builds
     * OnChargeUploadClass from the application instance, and the thread keeps running after
     * finish() is called right after start.
     */
    private static class MyChargeUploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            OnChargeUploadClass myUploadClass = new OnChargeUploadClass(IDriveApplication.getInstance());
            myUploadClass.handleChargeUpload();
        }
    }

    /**
     * Row model for the adapter; id is the category key that ends up in oCheckeditems and in the
     * saved "selected_categories" set.
     */
    public class ListItem {
        public int id;
        public String itemName;

        public ListItem(int id, String itemName) {
            this.id = id;
            this.itemName = itemName;
        }
    }
}

/*
 * Lets the user pick which kinds of phone data (contacts, photos, videos, calendar, SMS, call
 * logs, music, apps, other files) to queue for backup to a Wi‑Fi storage device reached over SMB.
 * The live choice is the adapter's oCheckeditems map, keyed by list position as a string;
 * backupNow merges it into a persisted set of queued ids and empties the map. Backup Now checks
 * the Wi‑Fi gateway, then AuthenticateTask lists SMB shares before backupNow runs and the upload
 * service is started and bound. Taps and select-all go through the generated permissions
 * dispatcher; progress reaches rows through onReceiveForUpload and a broadcast receiver.
 */
package com.dordero.android.localbackup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.cursorloader.LocalUploadSQLiteCursorLoader;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Acts as the loader callback for the upload-queue cursor and as the cancel listener of the
 * open-settings permission dialog, so cancelling that dialog routes to onCancel below.
 */
public class LocalBackupallActivtiy extends IDriveActivity
    implements LoaderManager.LoaderCallbacks<Cursor>, DialogInterface.OnCancelListener {

    Button oBackupButton, oSelectAll;
    ListView olistView;
    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it to false once it
     * has run the default selection while no local backup was in progress.
     */
    public static boolean isFirstTimeSelection = true;
    public static ArrayList<String> selectAll = new ArrayList<String>();
    /**
     * Static running count of checked types, moved up and down by each toggle, set to 9 by
     * Selectall and to 0 by DeselectAll; it is kept apart from oCheckeditems.size(), which is what
     * the select-all label logic actually reads.
     */
    public static int itemCount = 0;
    LocalBackupAllAdapter oLocalBackupAllAdapter;
    TextView oprogressUpdateText;
    private AlertDialog myStatusDialog;
    String plan;
    ProgressDialog progressDialog;
    ResponseReceiverToUpdateAdapter oUpdateReceiver;
    int totalPhotoCount;
    int totalVideoCount;
    /**
     * Request code for the speech recognizer; onActivityResult ignores any result whose request
     * code differs from this value.
     */
    private int requestCode = 1100;
    int fileCount = 0;
    boolean showScheduleDailog = true;
    String uploadType = "";
    String rawQuery = "";
    /**
     * Set by backupNow; if it is still false when the activity is destroyed, onDestroy deletes the
     * rows this screen queued so an abandoned selection leaves nothing behind.
     */
    Boolean isbackupnowclicked = false;
    WifiManager _wifiManager;
    boolean isToCheckPath = false;
    Thread cancelThread;
    /**
     * True from OtherFilesTask.onPreExecute until its onPostExecute, so Selectall does not start a
     * second file count while one is running.
     */
    public boolean isTaskCalled = false;
    File[] fileSize;
    File itemPath;
    int filecount = 0;
    String fileName;
    /**
     * These row views are cached from the last row that onCheckboxClick matched; OtherFilesTask
     * writes into the other-files ones later, which is why it null-checks each of them.
     */
    CheckBox checkBox = null;
    CheckBox checkBox_otherfiles = null;
    ImageView imageview = null;
    ImageView imageview_otherfiles = null;
    String strDeviceName, strDeviceID;
    String[] File_List;
    String[] Folder_List;
    String[] file_List_new;
    String[] folder_List_new;

    private String rawUploadQueueQuery = "";
    AlertDialog alertDialog = null;
    Button okButton = null;
    Button cancelButton = null;
    ClearableEditText edit_Username = null;
    ClearableEditText edit_Password = null;
    /**
     * Host used for the SMB URL, the credential dialog title and the value saved after a
     * successful login; onCreate overwrites it from the "ipaddress" intent extra when extras are
     * present.
     */
    String ipaddress = "abc";
    /**
     * When true, onCreate opens the credential dialog at once and a successful login only saves
     * the credentials without calling backupNow.
     */
    boolean isFromLocalUploadNotification = false;
    File path = new File("" + Environment.getExternalStorageDirectory());
    /**
     * Set in onServiceConnected; the removeAll... methods skip the service call while it is still
     * null.
     */
    LocalBackupUploadService myUploadServiceHandle = null;
    LocalUploadSQLiteCursorLoader queueloader = null;
    /**
     * Tracks whether bindService was called, so doUnbindService never unbinds a connection that
     * was not bound.
     */
    private boolean mIsBound = false;
    boolean isFromSignup = false;
    Set<String> set1 = new HashSet<String>();
    /**
     * Maps a list position to its type name; positions 0 to 8 double as the string keys of
     * oCheckeditems and of the persisted queued set, so this order must match the types array in
     * onCreate.
     */
    ArrayList<String> oArrayList = new ArrayList<String>(10);
    /**
     * Decides what the select-all button does next: false means it selects, true means it clears.
     */
    boolean isSelectall = false;
    TextView waitingText = null;
    TextView waitingText_Otherfiles = null;
    ProgressBar loaingIcon = null;
    ProgressBar loadingIcon_Otherfiles = null;
    boolean alerdialogStatus = false;
    /**
     * Flags read by onRequestPermissionsResult to choose between handing the result to the
     * dispatcher and showing the open-settings dialog; the click paths set them just before each
     * dispatcher call.
     */
    private boolean isNeverAskAgainPermission = false;
    /**
     * Permission groups checked per row: position 0 uses contacts, 3 calendar, 4 SMS, 5 call logs,
     * and every other position uses storage.
     */
    private String[] storagePermissions ={android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] contactsPermissions ={android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS};
    private String[] calendarPermissions ={android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR};
    private String[] callLogsPermissions ={android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG};
    private String[] smsPermissions ={android.Manifest.permission.READ_SMS};
    /**
     * Combined group used by callSelectAll and by the rationale test in
     * onRequestPermissionsResult, whatever group was actually requested.
     */
    private String[] requestPermissions ={android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
            ,android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS
            ,android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR
            ,android.Manifest.permission.READ_SMS};
    /**
     * Created once in onCreate and reused; onRequestPermissionsResult checks isShowing so repeated
     * denials do not stack dialogs.
     */
    private Dialog dialogForOpenSettings = null;
    private boolean firstTimePermissionDeny = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base activity's two-argument onCreate, passing this class's name.
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.localbackupall);
        getSupportActionBar().setTitle(R.string.local_backup);
        getSupportActionBar().setIcon(R.drawable.home_icon);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The loader's query string is still empty here; onLoadFinished only dismisses dialog 0.
        getSupportLoaderManager().initLoader(0, null, this);
        olistView = (ListView) findViewById(R.id.mylistview);
        oBackupButton = (Button) findViewById(R.id.id_backup_button);
        oSelectAll = (Button) findViewById(R.id.id_selectall_button);
        // Recomputes the external storage root, the same value as the field initializer.
        path = new File("" + Environment.getExternalStorageDirectory());

        // Extras are read inside a try so a malformed extra only logs and the screen keeps its
        // defaults.
        if (getIntent().getExtras() != null) {
            try {
                isFromSignup = getIntent().getExtras().getBoolean("isfromsignup");
                ipaddress = getIntent().getExtras().getString("ipaddress");
                isFromLocalUploadNotification = getIntent().getExtras().getBoolean("isFromLocalUploadNotification");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling the open-settings dialog calls onCancel, which sets firstTimePermissionDeny
        // back to true.
        this.dialogForOpenSettings = new Dialog(this);
        this.dialogForOpenSettings.setOnCancelListener(this);
        oSelectAll.setText(R.string.restore_select_all);
        strDeviceID = Utility.getDeviceID(getApplicationContext());
        strDeviceName = android.os.Build.MODEL;
        // Device label built as model + "_" + device id, e.g. a model "X1" and id "42" give
        // "X1_42".
        fileName = strDeviceName + "_" + strDeviceID;
        _wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The select-all button toggles: selecting goes through the permission check in
        // callSelectAll, while clearing needs no permission and calls DeselectAll directly.
        oSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectall) {
                    callSelectAll();
                } else {
                    isSelectall = false;
                    oSelectAll.setText(R.string.restore_select_all);
                    DeselectAll();
                }
            }
        });

        // With nothing checked only a toast is shown; otherwise the Wi‑Fi gateway address must
        // equal Utility.getWifiDriveAddress() before authentication starts, and any other network
        // sends the user to the networks list, which finishes this screen.
        oBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oLocalBackupAllAdapter.oCheckeditems.keySet().size() == 0) {
                    showToast();

                } else {
                    WifiManager mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    DhcpInfo dhcpInfo = mainWifiObj.getDhcpInfo();
                    // Formatter.formatIpAddress turns the DHCP gateway int into dotted form for
                    // the string comparison below.
                    String GateWayIP = Formatter.formatIpAddress(dhcpInfo.gateway);
                    if (GateWayIP.equals(Utility.getWifiDriveAddress())) {
                        authenticDevice();
                    } else {
                        showToast1();
                        gotoNetworksScreen();
                    }
                }
            }
        });
        // The adapter receives these names in this order, so a row's position is also its key in
        // oCheckeditems and its index in oArrayList.
        String[] types = {"Contacts", "Photos", "Videos", "Calendar", "Sms", "CallLogs", "Music", "Apps", "OtherFiles"};
        oArrayList.add(0, "Contacts");
        oArrayList.add(1, "Photos");
        oArrayList.add(2, "Videos");
        oArrayList.add(3, "Calendar");
        oArrayList.add(4, "Sms");
        oArrayList.add(5, "CallLogs");
        oArrayList.add(6, "Music");
        oArrayList.add(7, "Apps");
        oArrayList.add(8, "OtherFiles");
        // The activity is passed both as context and as the owner whose callbacks the adapter
        // uses.
        oLocalBackupAllAdapter = new LocalBackupAllAdapter(this, types, this);
        olistView.setAdapter(oLocalBackupAllAdapter);
        // The default selection is applied only when no local backup is running, so an ongoing
        // backup's state is not replaced by fresh picks.
        if (!UtilityLocalBackupAll.isLocalBackupinprogress(getApplicationContext())) {
            // Every branch here reaches the same dispatcher wrapper; the only difference is that
            // isNeverAskAgainPermission becomes true when the system says a rationale should be
            // shown for the phone-state permission.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    isNeverAskAgainPermission = true;
                    LocalBackupallActivtiyPermissionsDispatcher.DefaultSelectionWithCheck(this);
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.DefaultSelectionWithCheck(this);
                }
            }else{
                LocalBackupallActivtiyPermissionsDispatcher.DefaultSelectionWithCheck(this);
            }
            isFirstTimeSelection = false;
        }
        // Item clicks go through listOnclickListener, which checks the permission group for the
        // tapped position first.
        olistView.setOnItemClickListener(this.listOnclickListener);
        // Registered here and unregistered in onDestroy; the action string must match what the
        // sender broadcasts for rows to refresh.
        oUpdateReceiver = new ResponseReceiverToUpdateAdapter();
        registerReceiver(oUpdateReceiver, new IntentFilter(
                "com.dordero.android.localbackup.LocalBackupallActivtiy.updateadapter"));

        // Dialog 1 is the credential dialog built in onCreateDialog.
        if (isFromLocalUploadNotification) {
            showDialog(1);
        }
        // Resets the three cancel flags so a cancel from an earlier session does not stop a new
        // run.
        UtilityLocalBackupAll.setProgress_cancel(false);
        UtilityLocalBackupAll.setProgress_video_cancel(false);
        UtilityLocalBackupAll.setProgress__other_cancel(false);


    }

    public void showToast(){
        Toast.makeText(this, R.string.ERROR_FILES_NOT_SELECTED_BACKUP, Toast.LENGTH_SHORT).show();
    }

    public void showToast1(){
        Toast.makeText(this, R.string.deviceconnfailedmsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes this screen after starting the networks list, so Back does not return here.
     */
    public void gotoNetworksScreen() {
        Intent networksListingActivity = new Intent(this, WifiNetworksListingActivity.class);
        startActivity(networksListingActivity);
        this.finish();
    }


    /**
     * Posts to the UI thread because onResume calls this from a worker thread and these methods
     * touch views.
     */
    public void doOperationsOnResume() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                onBackupNowButtonChangeColor();
                setprogress();
                setwaitingtext();
            }
        });
    }

    /**
     * Each resume re-applies button colour, progress flags and waiting labels, then starts or
     * binds the upload service; onPause unbinds, so binding is redone on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                doOperationsOnResume();
            }
        };
        new Thread(runnable).start();
        startUploadService();

    }


    /**
     * Unregisters the receiver registered in onCreate, then, if Backup Now was never used, deletes
     * queued rows under the five codes passed to DeletefromUploadDB.
     */
    @Override
    protected void onDestroy() {
        if (oUpdateReceiver != null)
            unregisterReceiver(oUpdateReceiver);
        if (!isbackupnowclicked) {
            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "0", "3");
            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "1", "3");
            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "4", "3");
            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "2", "3");
            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "3", "3");

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        doUnbindService();
    }

    /**
     * Back and Home both go to the home page, which finishes this activity; any exception is
     * logged and the key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                IDriveActivity.isBackPressed = true;
                gotoHomeScreen();
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Adds the checked types to the queued set and clears the live selection. On Honeycomb and
     * later the set is the "localBackupAllSet" string set in preferences; earlier versions use
     * UtilityLocalBackupAll's backup set. Each newly queued type gets the Waiting_ForUpload label.
     * Example: queued {"0","1"} and checked {"1","6"} give queued {"0","1","6"}, with only Music
     * relabelled, since Photos was already waiting.
     */
    public void backupNow() {
        isbackupnowclicked = true;
        Set<String> oCheckeditems = new HashSet<String>();
        SharedPreferences appPreferencesPref = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Copied into a new HashSet because the set returned by getStringSet must not be
            // modified in place.
            oCheckeditems = new HashSet<String>(appPreferencesPref.getStringSet("localBackupAllSet", new HashSet<String>()));
            // An empty queued set means nothing is waiting, so the whole current selection becomes
            // the new queue.
            if (oCheckeditems.size() == 0) {
                oCheckeditems.addAll(this.oLocalBackupAllAdapter.oCheckeditems.keySet());
                SharedPreferences.Editor oEditor = appPreferencesPref.edit();
                oEditor.putStringSet("localBackupAllSet", oCheckeditems);
                oEditor.commit();
                // Re-read after commit so the local set reflects what was stored.
                oCheckeditems = appPreferencesPref.getStringSet("localBackupAllSet", new HashSet<String>());
                for (int i = 0; i < oArrayList.size(); i++) {
                    if (this.oLocalBackupAllAdapter.oCheckeditems.keySet().contains("" + i)) {
                        UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
                    }
                }
                // Clears the whole map as soon as any checked position is found, i.e. it empties
                // the selection whenever something was checked.
                for (int i = 0; i < oArrayList.size(); i++) {
                    if (this.oLocalBackupAllAdapter.oCheckeditems.containsKey("" + i)) {
                        this.oLocalBackupAllAdapter.oCheckeditems.clear();
                        break;
                    }
                }
            } else {
                // Only ids not already queued are added and relabelled, so types already waiting
                // keep their current label.
                for (int i = 0; i < oArrayList.size(); i++) {
                    if (this.oLocalBackupAllAdapter.oCheckeditems.containsKey("" + i)) {
                        if (!oCheckeditems.contains("" + i)) {
                            oCheckeditems.add("" + i);
                            UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
                        }
                    }
                }
                this.oLocalBackupAllAdapter.oCheckeditems.clear();
                SharedPreferences.Editor oEditor = appPreferencesPref.edit();
                oEditor.putStringSet("localBackupAllSet", oCheckeditems);
                oEditor.commit();
            }
            // Still empty after merging means nothing was checked and nothing was queued.
            if (oCheckeditems.size() == 0) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_BACKUP), Toast.LENGTH_SHORT).show();
            }
        } else {
            Set<String> oCheckeditemsOld = UtilityLocalBackupAll.getBackupSet();
            if (this.oLocalBackupAllAdapter.oCheckeditems.keySet().size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_BACKUP), Toast.LENGTH_SHORT).show();
            }
            // Branch for versions before Honeycomb, which keep the queued set in
            // UtilityLocalBackupAll instead of preferences.
            if (oCheckeditemsOld != null && oCheckeditemsOld.size() == 0) {
                UtilityLocalBackupAll.setBackupSet(this.oLocalBackupAllAdapter.oCheckeditems.keySet());
                for (int i = 0; i < oArrayList.size(); i++) {
                    if (this.oLocalBackupAllAdapter.oCheckeditems.containsKey("" + i)) {
                        this.oLocalBackupAllAdapter.oCheckeditems.clear();
                        UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
                        break;
                    }
                }
            } else {
                for (int i = 0; i < oArrayList.size(); i++) {
                    if (this.oLocalBackupAllAdapter.oCheckeditems.containsKey("" + i)) {
                        if (!oCheckeditemsOld.contains("" + i)) {
                            oCheckeditemsOld.add("" + i);
                            UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
                        }
                    }
                }
                this.oLocalBackupAllAdapter.oCheckeditems.clear();
                UtilityLocalBackupAll.setBackupSet((HashSet<String>) oCheckeditemsOld);
            }

        }
        // The adapter is redrawn and select-all reset because the live selection is now empty.
        oLocalBackupAllAdapter.notifyDataSetChanged();
        isSelectall = false;
        oSelectAll.setText(R.string.restore_select_all);
    }

    /**
     * Written by onReceiveForUpload and read by its UI-thread runnable, so the runnable sees the
     * latest call's values.
     */
    public String strResult = "", strBackuptype = "";
    public int prog = 0;

    /**
     * Updates the visible row whose content description equals the backup type name. Status
     * messages (selected counts, already uploaded, check-for-duplicates) are stored with
     * settext_Type and shown as text; anything else is treated as a running count, e.g. progress
     * 12 shows "12 Left" with a spinner and cancel icon. Rows not on screen are not touched here.
     */
    public void onReceiveForUpload(int progress, String Result, String Backuptype) {
        strResult = Result;
        strBackuptype = Backuptype;
        prog = progress;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // getChildCount covers only the rows currently laid out, not the whole list.
                int childCount = olistView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    try {
                        View mView = olistView.getChildAt(i);

                        if (mView.getContentDescription().equals(strBackuptype)) {
                            ProgressBar loaingIcon_Others = null;
                            TextView mprogressUpdateText_Others = null;
                            ImageView mCancelsyncingImage_Others = null;
                            TextView waitingText_Others = null;
                            TextView waitingText_OtherfilesDups = null;


                            if (mView != null) {
                                loaingIcon_Others = (ProgressBar) mView.findViewById(R.id.Progress_backupall);
                                waitingText_Others = (TextView) mView.findViewById(R.id.waitingTextview);
                                mprogressUpdateText_Others = (TextView) mView.findViewById(R.id.progresstext);
                                mCancelsyncingImage_Others = (ImageView) mView
                                        .findViewById(R.id.id_cancel);
                                waitingText_OtherfilesDups = (TextView) mView.findViewById(R.id.waitingTextview);
                            }
                            // These strings mark a status message rather than a running upload, so
                            // the count and spinner are not shown for them.
                            if (strResult.contains("Selected") || strResult.contains("File(s) already Uploaded") || strResult.contains(getResources().getString(R.string.CHECK_FOR_DUPLICATES))) {
                                UtilityLocalBackupAll.settext_Type(strBackuptype, strResult);
                                waitingText_OtherfilesDups.setVisibility(View.VISIBLE);
                                waitingText_OtherfilesDups.setText(strResult);

                            } else {
                                mprogressUpdateText_Others.setText(prog + " Left");
                                mprogressUpdateText_Others.setVisibility(View.VISIBLE);
                                mCancelsyncingImage_Others.setVisibility(View.VISIBLE);
                                loaingIcon_Others.setVisibility(View.VISIBLE);
                                loaingIcon_Others.setIndeterminate(true);
                                waitingText_Others.setText("");
                                waitingText_Others.setVisibility(View.INVISIBLE);
                            }

                            // A "completed" or "CANCELLED" result is also handled by the else
                            // branch above, so these blocks then stop the spinner and hide the
                            // cancel icon it just showed.
                            if (strResult.equalsIgnoreCase("completed")) {
                                loaingIcon_Others.setIndeterminate(false);
                                loaingIcon_Others.setVisibility(View.INVISIBLE);
                                mCancelsyncingImage_Others.setVisibility(View.INVISIBLE);
                                waitingText_Others.setText("");
                                waitingText_Others.setVisibility(View.VISIBLE);
                            }
                            if (strResult.equalsIgnoreCase("CANCELLED")) {
                                loaingIcon_Others.setIndeterminate(false);
                                loaingIcon_Others.setVisibility(View.INVISIBLE);
                                mCancelsyncingImage_Others.setVisibility(View.INVISIBLE);
                                waitingText_Others.setText("");
                                waitingText_Others.setText(getResources().getString(R.string.CANCELLED));
                                waitingText_Others.setVisibility(View.VISIBLE);
                            }
                            // Stops at the first matching row; each type has a single row.
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Starting the service before binding keeps it running after this screen unbinds in onPause;
     * if it is already running only the bind is needed.
     */
    public void startUploadService() {
        if (Utility.isMyServiceRunning(getApplicationContext(), "com.dordero.android.localbackup.LocalBackupUploadService")) {
            doBindService();
        } else {
            Intent i = new Intent(getApplicationContext(), LocalBackupUploadService.class);
            getApplicationContext().startService(i);
            doBindService();
        }

    }

    /**
     * Any checked item gives the button the fixed colour value; an empty selection restores the
     * drawable background.
     */
    public void onBackupNowButtonChangeColor() {
        if (oLocalBackupAllAdapter.oCheckeditems.size() > 0) {
            oBackupButton.setBackgroundColor(-10571803);

        } else {
            oBackupButton.setBackgroundResource(R.drawable.button_draw);
        }

    }

    /**
     * Toggles one type by name after the storage permission check. It finds the row by content
     * description and caches its views; a checked, visible box is unchecked, its key removed, its
     * queued rows deleted and its label cleared. Otherwise the key is added and a count label is
     * built, e.g. 120 installed apps give "120" plus the apps_selected text. Afterwards select-all
     * reflects whether all nine keys are present.
     */
    public void onCheckboxClick(final String TypeId) {
        int childCount = olistView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                View mView = olistView.getChildAt(i);

                if (mView.getContentDescription().equals(TypeId)) {

                    if (mView != null) {
                        waitingText = (TextView) mView.findViewById(R.id.waitingTextview);
                        checkBox = (CheckBox) mView.findViewById(R.id.id_checkBox);
                        loaingIcon = (ProgressBar) mView.findViewById(R.id.title_progress_bar);
                        imageview = (ImageView) mView.findViewById(R.id.id_checkBoxImage);

                    }
                    // Apps count every installed application reported by the package manager.
                    if (TypeId.equalsIgnoreCase("Apps")) {
                        if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {
                            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "2", "3");
                            itemCount--;
                            checkBox.setChecked(false);
                            oLocalBackupAllAdapter.oCheckeditems.remove(Utility.getidFor_backupAll_Local(TypeId));
                            onBackupNowButtonChangeColor();
                            UtilityLocalBackupAll.settext_Type(TypeId, "");
                            waitingText.setText("");
                        } else {
                            checkBox.setChecked(true);
                            oLocalBackupAllAdapter.oCheckeditems.put(Utility.getidFor_backupAll_Local(TypeId), TypeId);
                            itemCount++;
                            onBackupNowButtonChangeColor();
                            List<ApplicationInfo> packages = getApplicationContext().getPackageManager().getInstalledApplications(PackageManager
                                    .GET_META_DATA);
                            UtilityLocalBackupAll.settext_Type("Apps", packages.size() + getResources().getString(R.string.apps_selected));
                            waitingText.setText(packages.size() + getResources().getString(R.string.apps_selected));
                        }
                        waitingText.setVisibility(View.VISIBLE);
                        break;
                    } else if (TypeId.equalsIgnoreCase("Music")) {
                        if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {
                            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "4", "3");
                            checkBox.setChecked(false);
                            itemCount--;
                            oLocalBackupAllAdapter.oCheckeditems.remove(Utility.getidFor_backupAll_Local(TypeId));
                            onBackupNowButtonChangeColor();
                            UtilityLocalBackupAll.settext_Type(TypeId, "");
                            waitingText.setText("");
                        } else {
                            oLocalBackupAllAdapter.oCheckeditems.put(Utility.getidFor_backupAll_Local(TypeId), TypeId);
                            checkBox.setChecked(true);
                            itemCount++;
                            onBackupNowButtonChangeColor();
                            int MusicCount = UtilityLocalBackupAll.getMusicFilesCount(getApplicationContext());
                            UtilityLocalBackupAll.settext_Type("Music", MusicCount + getResources().getString(R.string.music_files_selected));
                            waitingText.setText(MusicCount + getResources().getString(R.string.music_files_selected));
                        }
                        waitingText.setVisibility(View.VISIBLE);
                        break;
                    } else if (TypeId.equalsIgnoreCase("OtherFiles")) {

                        waitingText_Otherfiles = (TextView) mView.findViewById(R.id.waitingTextview);
                        loadingIcon_Otherfiles = (ProgressBar) mView.findViewById(R.id.title_progress_bar);
                        checkBox_otherfiles = (CheckBox) mView.findViewById(R.id.id_checkBox);
                        imageview_otherfiles = (ImageView) mView.findViewById(R.id.id_checkBoxImage);

                        if (checkBox_otherfiles.isChecked() && checkBox_otherfiles.getVisibility() == View.VISIBLE) {
                            checkBox_otherfiles.setChecked(false);
                            checkBox_otherfiles.setEnabled(true);
                            imageview_otherfiles.setEnabled(true);
                            checkBox_otherfiles.setVisibility(View.VISIBLE);
                            itemCount--;
                            oLocalBackupAllAdapter.oCheckeditems.remove(Utility.getidFor_backupAll_Local(TypeId));
                            onBackupNowButtonChangeColor();
                            UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "3", "3");
                            UtilityLocalBackupAll.settext_Type(TypeId, "");
                            waitingText_Otherfiles.setText("");
                            waitingText_Otherfiles.setVisibility(View.VISIBLE);
                            // Resets the shown file count along with the selection.
                            filecount = 0;

                        } else {
                            // From Honeycomb on, the file count runs in OtherFilesTask, and the
                            // key, itemCount and label are added in its onPostExecute rather than
                            // here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                OtherFilesTask off_Task = new OtherFilesTask(LocalBackupallActivtiy.this, TypeId);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    off_Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    off_Task.execute();
                                }
                            } else {

                                // On older versions no count is made and the label shows the "all"
                                // text instead of a number.
                                checkBox_otherfiles.setChecked(true);
                                itemCount++;
                                oLocalBackupAllAdapter.oCheckeditems.put(Utility.getidFor_backupAll_Local(TypeId), TypeId);

                                String all = getResources().getString(R.string.all);
                                UtilityLocalBackupAll.settext_Type("OtherFiles", all + getResources().getString(R.string.files_selected));
                                waitingText_Otherfiles.setText(all + getResources().getString(R.string.files_selected));
                                checkBox_otherfiles.setEnabled(true);
                                imageview_otherfiles.setEnabled(true);
                                checkBox_otherfiles.setVisibility(View.VISIBLE);
                                waitingText_Otherfiles.setVisibility(View.VISIBLE);
                                onBackupNowButtonChangeColor();
                            }
                        }
                        break;

                    } else {
                        if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {

                            if (TypeId.equalsIgnoreCase("Photos")) {
                                // Deselecting also clears the per-type id list kept in
                                // UtilityLocalBackupAll before deleting the queued rows.
                                UtilityLocalBackupAll.clearPhotosidList();
                                UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "0", "3");
                            } else {
                                UtilityLocalBackupAll.clearVideosidList();
                                UtilityLocalBackupAll.DeletefromUploadDB(getApplicationContext(), "1", "3");
                            }
                            checkBox.setChecked(false);
                            itemCount--;
                            oLocalBackupAllAdapter.oCheckeditems.remove(Utility.getidFor_backupAll_Local(TypeId));
                            onBackupNowButtonChangeColor();
                            UtilityLocalBackupAll.settext_Type(TypeId, "");
                            waitingText.setText("");
                            waitingText.setVisibility(View.VISIBLE);
                        }

                        else {
                            checkBox.setChecked(true);
                            itemCount++;
                            oLocalBackupAllAdapter.oCheckeditems.put(Utility.getidFor_backupAll_Local(TypeId), TypeId);
                            onBackupNowButtonChangeColor();
                            if (TypeId.equalsIgnoreCase("Photos")) {
                                // The cursor only supplies a count and is closed at once; a null
                                // cursor leaves the count at 0.
                                Cursor oCursorForPhotos = UtilityLocalBackupAll.getCursorForPhotos(getApplicationContext());
                                int PhotosCount = 0;
                                if (oCursorForPhotos != null) {
                                    PhotosCount = oCursorForPhotos.getCount();
                                    oCursorForPhotos.close();
                                }
                                UtilityLocalBackupAll.settext_Type("Photos", getResources().getString(R.string.photos_selected, PhotosCount));
                                // The row text and the stored label are built from different
                                // resources, so they can read differently.
                                waitingText.setText(PhotosCount + " " + getResources().getString(R.string.PHOTOS_lISTITEM));
                            } else {
                                Cursor oCursorForVideos = UtilityLocalBackupAll.getCursorForVideos(getApplicationContext());
                                int VideosCount = 0;
                                if (oCursorForVideos != null) {
                                    VideosCount = oCursorForVideos.getCount();
                                    oCursorForVideos.close();
                                }
                                UtilityLocalBackupAll.settext_Type("Videos", VideosCount + getResources().getString(R.string.videos_selected));
                                waitingText.setText(VideosCount + " " + getResources().getString(R.string.VIDEOS_lISTITEM));
                            }
                            waitingText.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All nine types checked switches the button to Deselect All; any other size switches it
        // back to Select All.
        if (oLocalBackupAllAdapter.oCheckeditems.size() == 9) {
            isSelectall = true;
            oSelectAll.setText(R.string.restore_deselect_all);
        } else {
            isSelectall = false;
            oSelectAll.setText(R.string.restore_select_all);
        }
        oLocalBackupAllAdapter.notifyDataSetChanged();
    }

    /**
     * Stops one type's backup. valueOf needs the exact enum name, so an unknown name throws. The
     * four record types set their status flag, drop out of the queued set, clear their
     * notification and write their backupProgress preference as false. The file types also reset
     * their progress and label, then run their removeAll... method through runOnUiThread.
     */
    public void onCancelclick(String TypeId) {
        SharedPreferences appUserInfoPref = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appUserInfoPref.edit();
        switch (BackupType.valueOf("" + TypeId)) {
            case Contacts:
                UtilityLocalBackupAll.setContactStatus(true);
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                oLocalBackupAllAdapter.notifyDataSetChanged();
                // Each record type passes its own notification id, name and index to
                // clearNotification.
                UtilityLocalBackupAll.clearNotification(getApplicationContext(), 1111, "Contacts", 0);
                editor.putBoolean("backupProgressContact", false);
                editor.commit();
                break;
            case Calendar:
                UtilityLocalBackupAll.setCalendarStatus(true);
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                oLocalBackupAllAdapter.notifyDataSetChanged();
                UtilityLocalBackupAll.clearNotification(getApplicationContext(), 1113, "Calendar", 3);
                editor.putBoolean("backupProgressCalendar", false);
                editor.commit();
                break;
            case Sms:
                UtilityLocalBackupAll.setSmsStatus(true);
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                oLocalBackupAllAdapter.notifyDataSetChanged();
                UtilityLocalBackupAll.clearNotification(getApplicationContext(), 1115, "Sms", 4);
                editor.putBoolean("backupProgressSms", false);
                editor.commit();
                break;
            case CallLogs:
                UtilityLocalBackupAll.setCallLogsStatus(true);
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                oLocalBackupAllAdapter.notifyDataSetChanged();
                UtilityLocalBackupAll.clearNotification(getApplicationContext(), 1117, "CallLogs", 5);
                editor.putBoolean("backupProgressCalllog", false);
                editor.commit();
                break;
            case Photos:
                // Photos sets no cancel flag here; removeAllPhotos resets the photo cancel flag
                // afterwards.
                UtilityLocalBackupAll.setProgress_Type(TypeId, false);
                UtilityLocalBackupAll.setPhotoStatus(true);
                UtilityLocalBackupAll.settext_Type(TypeId, "");
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllPhotos();
                    }
                });
                oLocalBackupAllAdapter.notifyDataSetChanged();
                break;
            case Videos:
                UtilityLocalBackupAll.setProgress_Type(TypeId, false);
                // Videos uses their own cancel flag; removeAllVideos may reset it when nothing is
                // pending.
                UtilityLocalBackupAll.setProgress_video_cancel(true);
                UtilityLocalBackupAll.setVideoStatus(true);
                UtilityLocalBackupAll.settext_Type(TypeId, "");
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllVideos();
                    }
                });
                oLocalBackupAllAdapter.notifyDataSetChanged();
                break;
            case OtherFiles:
                UtilityLocalBackupAll.setProgress_Type(TypeId, false);
                UtilityLocalBackupAll.setProgress__other_cancel(true);
                UtilityLocalBackupAll.settext_Type(TypeId, "");
                UtilityLocalBackupAll.setOtherfileStatus(true);
                // The other-files work runs inside the posted runnable: interrupt the insert
                // thread, drop the type from the queued set, wait 100 ms, then remove pending
                // files.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            try {
                                // Wrapped in try so a null insert thread only logs and cancelling
                                // continues.
                                UtilityLocalBackupAll.insertThread_otherfiles.interrupt();
                                UtilityLocalBackupAll.insertThread_otherfiles = null;
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);

                        try {
                            // The 100 ms sleep runs on the UI thread, which is blocked for that
                            // time.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        removeAllOtherfilesFiles();
                        oLocalBackupAllAdapter.notifyDataSetChanged();

                    }
                });
                break;
            case Apps:
                UtilityLocalBackupAll.setProgress_Type(TypeId, false);
                // Apps and Music share the other-files cancel flag with OtherFiles.
                UtilityLocalBackupAll.setProgress__other_cancel(true);
                UtilityLocalBackupAll.setAppsStatus(true);
                UtilityLocalBackupAll.settext_Type(TypeId, "");
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                // This 100 ms sleep happens on the calling thread before the removal is posted.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllApkFiles();
                    }
                });
                oLocalBackupAllAdapter.notifyDataSetChanged();

                break;

            case Music:
                UtilityLocalBackupAll.setProgress_Type(TypeId, false);
                UtilityLocalBackupAll.setProgress__other_cancel(true);
                UtilityLocalBackupAll.setMusicStatus(true);
                UtilityLocalBackupAll.settext_Type(TypeId, "");
                UtilityLocalBackupAll.removefromPrefSet(getApplicationContext(), TypeId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        removeAllMusicFiles();
                    }
                });
                oLocalBackupAllAdapter.notifyDataSetChanged();

                break;

        }
    }

    /**
     * Builds the queue loader on the upload-info database with rawUploadQueueQuery, which stays
     * empty in this class.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LocalBackupUploadInfoDB oDBHandler = new LocalBackupUploadInfoDB(getApplicationContext());
        queueloader = new LocalUploadSQLiteCursorLoader(getApplicationContext(), oDBHandler, rawUploadQueueQuery, null);
        return queueloader;
    }

    /**
     * The only work on load is removing the loading dialog.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        removeDialog(0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Managed dialogs: 0 is a loading spinner, 1 the credential form, 2 an authenticating spinner.
     * Each is removed with removeDialog so the next showDialog builds it again; this is why dialog
     * 1 can be reshown after a failed login.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {


            case 0:
                progressDialog = new ProgressDialog(this);

                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                return progressDialog;

            case 1:
                //custom dialog
                View.OnClickListener oClickListener_ok = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The keypad is hidden before the credentials are read and the dialog is
                        // dropped.
                        InputMethodManager imm = (InputMethodManager) edit_Password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit_Password.getApplicationWindowToken(), 0); // hide keypad

                        String strUsername = edit_Username.getText().toString();
                        String strPassword = edit_Password.getText().toString();
                        // Typed credentials go through the same task as stored ones; only success
                        // saves them.
                        AuthenticateTask oAuthenticateTask = new AuthenticateTask(strUsername, strPassword);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            oAuthenticateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            oAuthenticateTask.execute();
                        }
                        // The form is removed right away; AuthenticateTask shows it again on
                        // failure.
                        removeDialog(1);

                    }

                };
                View.OnClickListener oClickListener_cancel = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeDialog(1);
                    }
                };
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCanceledOnTouchOutside(false);
                // Back cancels the form, but touching outside it does not.
                alertDialog.setCancelable(true);
                alertDialog.setTitle(ipaddress);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View passwordView;
                passwordView = inflater.inflate(R.layout.enterwifidevicepassword, (ViewGroup) findViewById(R.id.wifipasswordlayout));
                edit_Username = (ClearableEditText) passwordView.findViewById(R.id.wifideviceusername);
                edit_Password = (ClearableEditText) passwordView.findViewById(R.id.wifidevicepassword);
                okButton = (Button) passwordView.findViewById(R.id.id_but_ok);
                cancelButton = (Button) passwordView.findViewById(R.id.id_but_cancel);
                okButton.setOnClickListener(oClickListener_ok);
                cancelButton.setOnClickListener(oClickListener_cancel);
                alertDialog.setView(passwordView, 0, 0, 0, 0);
                alertDialog.setInverseBackgroundForced(true);
                // Keeps the keyboard hidden until a field is tapped.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                return alertDialog;

            case 2:
                progressDialog = new ProgressDialog(this);

                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.authenticating));
                return progressDialog;

        }
        return super.onCreateDialog(id);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; mIsBound is set at once, not when
     * the connection arrives.
     */
    void doBindService() {
        bindService(new Intent(getApplicationContext(), LocalBackupUploadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, so the flag guards
     * it.
     */
    void doUnbindService() {
        if (mIsBound) {
            unbindService(serviceConnection);
            mIsBound = false;
        }
    }

    /**
     * Receives the binder after bindService; the cast needs the service to return a
     * LocalBackupUploadBinder.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            myUploadServiceHandle = (LocalBackupUploadService) ((LocalBackupUploadBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * Cancels the progress notification, then, if image files are still pending for upload and the
     * service is bound, asks the service to drop its running tasks; the photo cancel flag is reset
     * in every case.
     */
    public void removeAllPhotos() {

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LocalBackupNotificationHelper.PROGRESS_ID);
        if (Utility.getAllImageFilesForLocalUpload_count(getApplicationContext()) > 0) {
            if (myUploadServiceHandle != null) {
                myUploadServiceHandle.removeTaskWithAllRunningPath("");
            }
        } else {
            getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        }
        UtilityLocalBackupAll.setProgress_cancel(false);
    }

    /**
     * When nothing is pending, the video cancel flag is reset only if the running backup type is
     * Videos.
     */
    public void removeAllVideos() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LocalBackupNotificationHelper.PROGRESS_ID);
        if (Utility.getAllVideoFilesForLocalUpload_count(getApplicationContext()) > 0) {
            if (myUploadServiceHandle != null) {
                myUploadServiceHandle.removeTaskWithAllRunningPath("");
            }
        } else {
            String runningbackup_type = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("currentlocalbackup", "");
            if (runningbackup_type.equalsIgnoreCase("Videos")) {
                UtilityLocalBackupAll.setProgress_video_cancel(false);
            }
        }
    }
    /**
     * Same pattern as removeAllPhotos for app packages; with nothing pending the shared
     * other-files cancel flag is reset.
     */
    public void removeAllApkFiles() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LocalBackupNotificationHelper.PROGRESS_ID);
        if (Utility.getAllApkFilesForLocalUpload_count(getApplicationContext()) > 0) {
            if (myUploadServiceHandle != null) {
                myUploadServiceHandle.removeTaskWithAllRunningPath("");
            }
        } else {
            getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            UtilityLocalBackupAll.setProgress__other_cancel(false);
        }
    }
    /**
     * Same pattern for music files.
     */
    public void removeAllMusicFiles() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LocalBackupNotificationHelper.PROGRESS_ID);
        if (Utility.getAllMusicFilesForLocalUpload_count(getApplicationContext()) > 0) {
            if (myUploadServiceHandle != null) {
                myUploadServiceHandle.removeTaskWithAllRunningPath("");
            }
        } else {
            getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("currentlocalbackup", "");
            UtilityLocalBackupAll.setProgress__other_cancel(false);
        }
    }
    /**
     * Same pattern for other files.
     */
    public void removeAllOtherfilesFiles() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LocalBackupNotificationHelper.PROGRESS_ID);
        if (Utility.getAllOtherFilesForLocalUpload_count(getApplicationContext()) > 0) {
            if (myUploadServiceHandle != null) {
                myUploadServiceHandle.removeTaskWithAllRunningPath("");
            }
        } else {
            getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            UtilityLocalBackupAll.setProgress__other_cancel(false);
        }
    }

    /**
     * Starts the free-form speech recognizer in US English; the result comes back in
     * onActivityResult under requestCode.
     */
    public void speakNow() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Turns a recognized phrase into an action by case-insensitive matching of the first result.
     * "Backup X" checks type X and calls backupNow; "Select X" checks X, stores true under that
     * type's index in preferences and redraws. For example "back up photos" puts "1"→Photos then
     * queues it. Auto-upload phrases are accepted with no action, and unmatched text shows a
     * toast.
     */
    @Override
    protected void onActivityResult(int receivedRequestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(receivedRequestCode, resultCode, data);

        getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();

        if (requestCode == receivedRequestCode) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The recognizer lists its best guess first, so only that guess is matched.
                String text = result.get(0);

                if (text.equalsIgnoreCase("select all")) {
                    this.Selectall();
                    // Voice select-all uses fixed English labels rather than the string resources
                    // used by the button.
                    oSelectAll.setText("Clear All");
                } else if (text.equalsIgnoreCase("clear all")) {
                    this.DeselectAll();
                    isSelectall = false;
                    oSelectAll.setText("Select All");
                } else if (text.equalsIgnoreCase("Backup Now") ||
                        text.equalsIgnoreCase("Back up Now") ||
                        text.equalsIgnoreCase("BackupNow")) {
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Backup all") ||
                        text.equalsIgnoreCase("Back up all") ||
                        text.equalsIgnoreCase("Backupall")) {
                    // "Backup all" checks all nine types directly, without permission checks or
                    // file counts, then queues them.
                    this.oLocalBackupAllAdapter.oCheckeditems.put("0", "Contacts");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("3", "Calendar");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("4", "Sms");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("5", "CallLogs");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("1", "Photos");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("2", "Videos");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("6", "Music");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("7", "Apps");
                    this.oLocalBackupAllAdapter.oCheckeditems.put("8", "OtherFiles");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Backup contact") ||
                        text.equalsIgnoreCase("Back up contact") ||
                        text.equalsIgnoreCase("Backupcontact") ||
                        text.equalsIgnoreCase("Backup contacts") ||
                        text.equalsIgnoreCase("Back up contacts") ||
                        text.equalsIgnoreCase("Backupcontacts")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("0", "Contacts");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select contact") ||
                        text.equalsIgnoreCase("Selectcontact") ||
                        text.equalsIgnoreCase("Select contacts") ||
                        text.equalsIgnoreCase("Selectcontacts")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("0", "Contacts");
                    // Key "0" is the contacts index; the select branches store true under their
                    // type index.
                    editor.putBoolean(0 + "", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup calendar") ||
                        text.equalsIgnoreCase("Back up calendar") ||
                        text.equalsIgnoreCase("Backupcalendar")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("3", "Calendar");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select calendar") ||
                        text.equalsIgnoreCase("Selectcalendar")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("3", "Calendar");
                    editor.putBoolean(3 + "", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup sms") ||
                        text.equalsIgnoreCase("Back up s m s") ||
                        text.equalsIgnoreCase("Back up sms") ||
                        text.equalsIgnoreCase("Backupsms") ||
                        text.equalsIgnoreCase("Backup text") ||
                        text.equalsIgnoreCase("Back up text") ||
                        text.equalsIgnoreCase("Backuptext")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("4", "Sms");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select sms") ||
                        text.equalsIgnoreCase("Selectsms") ||
                        text.equalsIgnoreCase("Select s m s")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("4", "Sms");
                    editor.putBoolean(4 + "", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup calllog") ||
                        text.equalsIgnoreCase("Back up calllog") ||
                        text.equalsIgnoreCase("Back up call log") ||
                        text.equalsIgnoreCase("Back up call logs") ||
                        text.equalsIgnoreCase("Backupcalllog") ||
                        text.equalsIgnoreCase("Backup calllogs") ||
                        text.equalsIgnoreCase("Back up calllogs") ||
                        text.equalsIgnoreCase("Backupcalllogs")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("5", "CallLogs");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select calllog") ||
                        text.equalsIgnoreCase("Selectcalllog") ||
                        text.equalsIgnoreCase("Select calllogs") ||
                        text.equalsIgnoreCase("Selectcalllogs")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("5", "CallLogs");
                    editor.putBoolean("5", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup photo") ||
                        text.equalsIgnoreCase("Back up photo") ||
                        text.equalsIgnoreCase("Backupphoto") ||
                        text.equalsIgnoreCase("Backup photos") ||
                        text.equalsIgnoreCase("Back up photos") ||
                        text.equalsIgnoreCase("Backupphotos")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("1", "Photos");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select photo") ||
                        text.equalsIgnoreCase("Selectphoto") ||
                        text.equalsIgnoreCase("Select photos") ||
                        text.equalsIgnoreCase("Selectphotos")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("1", "Photos");
                    editor.putBoolean("1", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup video") ||
                        text.equalsIgnoreCase("Back up video") ||
                        text.equalsIgnoreCase("Backupvideo") ||
                        text.equalsIgnoreCase("Backup videos") ||
                        text.equalsIgnoreCase("Back up videos") ||
                        text.equalsIgnoreCase("Backupvideos")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("2", "Videos");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select video") ||
                        text.equalsIgnoreCase("Selectvideo") ||
                        text.equalsIgnoreCase("Select videos") ||
                        text.equalsIgnoreCase("Selectvideos")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("2", "Videos");
                    editor.putBoolean("2", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup music") ||
                        text.equalsIgnoreCase("Back up music") ||
                        text.equalsIgnoreCase("Backupmusic") ||
                        text.equalsIgnoreCase("Backup musics") ||
                        text.equalsIgnoreCase("Back up musics") ||
                        text.equalsIgnoreCase("Backupmusics")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("6", "Music");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select music") ||
                        text.equalsIgnoreCase("Selectmusic") ||
                        text.equalsIgnoreCase("Select musics") ||
                        text.equalsIgnoreCase("Selectmusics")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("6", "Music");
                    editor.putBoolean("6", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup app") ||
                        text.equalsIgnoreCase("Back up app") ||
                        text.equalsIgnoreCase("Backupapp") ||
                        text.equalsIgnoreCase("Backup apps") ||
                        text.equalsIgnoreCase("Back up apps") ||
                        text.equalsIgnoreCase("Backupapps")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("7", "Apps");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select app") ||
                        text.equalsIgnoreCase("Selectapp") ||
                        text.equalsIgnoreCase("Select apps") ||
                        text.equalsIgnoreCase("Selectapps")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("7", "Apps");
                    editor.putBoolean("7", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Backup sdcard") ||
                        text.equalsIgnoreCase("Back up sdcard") ||
                        text.equalsIgnoreCase("Back up sd card") ||
                        text.equalsIgnoreCase("Backup otherfiles") ||
                        text.equalsIgnoreCase("Back up otherfiles") ||
                        text.equalsIgnoreCase("Back up other files") ||
                        text.equalsIgnoreCase("Backupotherfiles")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("8", "OtherFiles");
                    this.backupNow();
                } else if (text.equalsIgnoreCase("Select sdcard") ||
                        text.equalsIgnoreCase("Selectsdcard") ||
                        text.equalsIgnoreCase("Select otherfiles") ||
                        text.equalsIgnoreCase("Select other files") ||
                        text.equalsIgnoreCase("Selectotherfiles")) {
                    this.oLocalBackupAllAdapter.oCheckeditems.put("8", "OtherFiles");
                    editor.putBoolean("8", true);
                    editor.commit();
                    this.oLocalBackupAllAdapter.notifyDataSetChanged();
                } else if (text.equalsIgnoreCase("Auto camera upload on") ||
                        text.equalsIgnoreCase("Autocamera upload on") ||
                        text.equalsIgnoreCase("Autocameraupload on") ||
                        text.equalsIgnoreCase("Autocamerauploadon") ||
                        text.equalsIgnoreCase("Auto cameraupload on") ||
                        text.equalsIgnoreCase("Auto camerauploadon") ||
                        text.equalsIgnoreCase("Auto camera uploadon") ||
                        text.equalsIgnoreCase("Auto upload on") ||
                        text.equalsIgnoreCase("Autoupload on") ||
                        text.equalsIgnoreCase("Autouploadon") ||
                        text.equalsIgnoreCase("Auto uploadon") ||
                        text.equalsIgnoreCase("upload on") ||
                        text.equalsIgnoreCase("uploadon") ||
                        text.equalsIgnoreCase("Auto camera on") ||
                        text.equalsIgnoreCase("Auto cameraon") ||
                        text.equalsIgnoreCase("Autocameraon") ||
                        text.equalsIgnoreCase("on")) {

                } else {
                    Toast.makeText(getApplicationContext(), "Unable to recognize the text...", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == 5) {
                Toast.makeText(getApplicationContext(), "Audio Error", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 4) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The Wi‑Fi shortcut is enabled only when an SSID other than "" and "0x" is reported and the
     * gateway equals the drive address; otherwise it is greyed out.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_backup_menu, menu);
        MenuItem item = menu.findItem(R.id.id_wifi_passthrough);
        String ssid = _wifiManager.getConnectionInfo().getSSID();
        if (ssid != null && !ssid.equals("") && !ssid.equals("0x")) {
            String gateWayIP = Formatter.formatIpAddress(_wifiManager.getDhcpInfo().gateway);
            if (gateWayIP != null && gateWayIP.equals(Utility.getWifiDriveAddress())) {
                item.setIcon(R.drawable.wifi_enable_white);
                item.setEnabled(true);
            } else {
                item.setIcon(R.drawable.wifi_disable);
                item.setEnabled(false);
            }
        } else {
            item.setIcon(R.drawable.wifi_disable);
            item.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                gotoHomeScreen();
                break;
            case R.id.id_wifi_passthrough:
                try {
                    String SSID = _wifiManager.getConnectionInfo().getSSID();
                    if (!SSID.equals("")) {
                        DhcpInfo dhcpInfo = _wifiManager.getDhcpInfo();
                        String ipAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
                        Intent launchWifiWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + ipAddress + "/"));
                        startActivity(launchWifiWebPage);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.please_install_webbrowser, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.id_wifi_shorcut:
                Intent syncActivity = new Intent(getApplicationContext(), WifiNetworksListingActivity.class);
                startActivity(syncActivity);
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before leaving, clears the label of every type not in the queued set, so picks that were
     * never queued do not keep their selected text. The loop runs to 9 and relies on oArrayList
     * holding nine names.
     */
    private void gotoHomeScreen() {
        Set<String> oCheckeditems = new HashSet<String>();
        SharedPreferences appPreferencesPref = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            oCheckeditems = appPreferencesPref.getStringSet("localBackupAllSet", new HashSet<String>());

        } else {
            oCheckeditems = UtilityLocalBackupAll.getBackupSet();
        }


        for (int i = 0; i < 9; i++) {
            if (!oCheckeditems.contains("" + i)) {
                UtilityLocalBackupAll.settext_Type(oArrayList.get(i), "");
            }
        }


        // Starts the home page and finishes this screen, so it is not kept on the back stack.
        IDriveApplication.isAppWentToBg = false;
        Intent intent = new Intent(this, LocalBackupHomePage.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Checks every type not already queued. Contacts, calendar, call logs and SMS are put
     * directly; photos, videos, music and apps are skipped if already checked and get count
     * labels; other files start a background count unless one is running. Example: queued {"1"}
     * leaves Photos unchecked, so the map ends with eight keys while the button still shows
     * Deselect All.
     */
    public void Selectall() {
        itemCount = 9;
        isSelectall = true;
        oSelectAll.setText(R.string.restore_deselect_all);
        Set<String> oCheckeditems = new HashSet<String>();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Types already in the queued set are left out, since they are waiting for upload.
            oCheckeditems = sharedPreferences.getStringSet("localBackupAllSet", new HashSet<String>());

        } else {
            oCheckeditems = UtilityLocalBackupAll.getBackupSet();
        }
        if (!oCheckeditems.contains("0"))
            this.oLocalBackupAllAdapter.oCheckeditems.put("0", oArrayList.get(0));
        if (!oCheckeditems.contains("3"))
            this.oLocalBackupAllAdapter.oCheckeditems.put("3", oArrayList.get(3));
        if (!oCheckeditems.contains("5"))
            this.oLocalBackupAllAdapter.oCheckeditems.put("5", oArrayList.get(5));
        if (!oCheckeditems.contains("4"))
            this.oLocalBackupAllAdapter.oCheckeditems.put("4", oArrayList.get(4));
        if (!oCheckeditems.contains("1") && !oLocalBackupAllAdapter.oCheckeditems.containsKey("1")) {
            this.oLocalBackupAllAdapter.oCheckeditems.put("1", oArrayList.get(1));
            Cursor oCursorForPhotos = UtilityLocalBackupAll.getCursorForPhotos(getApplicationContext());
            int PhotosCount = 0;
            if (oCursorForPhotos != null) {
                PhotosCount = oCursorForPhotos.getCount();
                oCursorForPhotos.close();
            }
            UtilityLocalBackupAll.settext_Type("Photos", getResources().getString(R.string.photos_selected, PhotosCount));
        }

        if (!oCheckeditems.contains("2") && !oLocalBackupAllAdapter.oCheckeditems.containsKey("2")) {

            this.oLocalBackupAllAdapter.oCheckeditems.put("2", oArrayList.get(2));
            Cursor oCursorForVideos = UtilityLocalBackupAll.getCursorForVideos(getApplicationContext());
            int VideosCount = 0;
            if (oCursorForVideos != null) {
                VideosCount = oCursorForVideos.getCount();
                oCursorForVideos.close();
            }
            UtilityLocalBackupAll.settext_Type("Videos", VideosCount + getResources().getString(R.string.videos_selected));
        }
        if (!oCheckeditems.contains("6") && !oLocalBackupAllAdapter.oCheckeditems.containsKey("6")) {

            this.oLocalBackupAllAdapter.oCheckeditems.put("6", oArrayList.get(6));

            UtilityLocalBackupAll.settext_Type("Music", UtilityLocalBackupAll.getMusicFilesCount(getApplicationContext()).intValue() +
                    getResources().getString(R.string.music_files_selected));
        }
        if (!oCheckeditems.contains("7") && !oLocalBackupAllAdapter.oCheckeditems.containsKey("7")) {
            this.oLocalBackupAllAdapter.oCheckeditems.put("7", oArrayList.get(7));
            List<ApplicationInfo> packages = getApplicationContext().getPackageManager().getInstalledApplications(PackageManager
                .GET_META_DATA);
            UtilityLocalBackupAll.settext_Type("Apps", packages.size() + getResources().getString(R.string.apps_selected));


        }
        if (!oCheckeditems.contains("8") && !oLocalBackupAllAdapter.oCheckeditems.containsKey("8")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // With a count already running, its onPostExecute will add the other-files
                    // key, so nothing is started here.
                    if (!isTaskCalled) {
                        OtherFilesTask off_Task = new OtherFilesTask(LocalBackupallActivtiy.this, "OtherFiles");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            off_Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            off_Task.execute();
                        }
                    }

                } else {
                    itemCount++;
                    this.oLocalBackupAllAdapter.oCheckeditems.put("8", oArrayList.get(8));

                    UtilityLocalBackupAll.settext_Type("OtherFiles", getResources().getString(R.string.all) + getResources().getString(R.string.files_selected));
                }
            } catch (Exception e) {
                itemCount++;
                this.oLocalBackupAllAdapter.oCheckeditems.put("8", oArrayList.get(8));

                UtilityLocalBackupAll.settext_Type("OtherFiles", getResources().getString(R.string.all) + getResources().getString(R.string.files_selected));

            }
        }
        onBackupNowButtonChangeColor();
        oLocalBackupAllAdapter.notifyDataSetChanged();


    }

    /**
     * Clears every selection. A label is cleared only when the stored text contains the localized
     * "selected" word, so waiting or progress text stays. The name is read from the map before the
     * key is removed, as the removal would lose it.
     */
    public void DeselectAll() {
        itemCount = 0;

        for (int i = 0; i < 9; i++) {
            if (UtilityLocalBackupAll.gettext_Type(i + "").contains(getResources().getString(R.string.selected))) {
                UtilityLocalBackupAll.settext_Type(this.oLocalBackupAllAdapter.oCheckeditems.get(i + ""), "");
            }
            this.oLocalBackupAllAdapter.oCheckeditems.remove(i + "");
        }
        onBackupNowButtonChangeColor();
        this.oLocalBackupAllAdapter.notifyDataSetChanged();
    }

    /**
     * Default picks at start: every type except apps and other files, with count labels for
     * photos, videos and music; apps and other files need an explicit tap because of their counts.
     */
    public void DefaultSelection() {
        this.oLocalBackupAllAdapter.oCheckeditems.put("0", "Contacts");
        this.oLocalBackupAllAdapter.oCheckeditems.put("3", "Calendar");
        this.oLocalBackupAllAdapter.oCheckeditems.put("1", "Photos");
        this.oLocalBackupAllAdapter.oCheckeditems.put("2", "Videos");
        this.oLocalBackupAllAdapter.oCheckeditems.put("5", "CallLogs");
        this.oLocalBackupAllAdapter.oCheckeditems.put("4", "Sms");
        this.oLocalBackupAllAdapter.oCheckeditems.put("6", "Music");


        Cursor oCursorForPhotos = UtilityLocalBackupAll.getCursorForPhotos(getApplicationContext());
        int PhotosCount = 0;
        if (oCursorForPhotos != null) {
            PhotosCount = oCursorForPhotos.getCount();
            oCursorForPhotos.close();
        }
        UtilityLocalBackupAll.settext_Type("Photos", getResources().getString(R.string.photos_selected, PhotosCount));

        Cursor oCursorForVideos = UtilityLocalBackupAll.getCursorForVideos(getApplicationContext());
        int VideosCount = 0;
        if (oCursorForVideos != null) {
            VideosCount = oCursorForVideos.getCount();
            oCursorForVideos.close();
        }
        UtilityLocalBackupAll.settext_Type("Videos", VideosCount + getResources().getString(R.string.videos_selected));


        UtilityLocalBackupAll.settext_Type("Music", UtilityLocalBackupAll.getMusicFilesCount(getApplicationContext()).intValue() +
                getResources().getString(R.string.music_files_selected));

        oLocalBackupAllAdapter.notifyDataSetChanged();
    }

    /**
     * Re-marks every queued type as waiting, so the labels survive the activity being recreated;
     * the queued set is read again for each type.
     */
    public void setwaitingtext() {
        for (int i = 0; i < oArrayList.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                Set<String> oCheckeditems = sharedPreferences.getStringSet("localBackupAllSet", new HashSet<String>());
                if (oCheckeditems.contains("" + i))
                    UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
            } else {
                Set<String> oCheckeditems = new HashSet<String>();
                oCheckeditems = UtilityLocalBackupAll.getBackupSet();
                if (oCheckeditems.contains("" + i))
                    UtilityLocalBackupAll.settext_Type(oArrayList.get(i), getResources().getString(R.string.Waiting_ForUpload));
            }
        }
    }

    /**
     * Reads the type currently being backed up and turns on its progress flag. Photos, videos,
     * music, apps and other files turn it on only while files of that kind are still pending. An
     * empty name does nothing.
     */
    public void setprogress() {
        SharedPreferences appPreferencesPref = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String runningbackup_type = appPreferencesPref.getString("currentlocalbackup", "");
        if (!runningbackup_type.equalsIgnoreCase("") && runningbackup_type != null) {
            // getidFor_backupAll_Local must return a numeric string for the switch, e.g. "Videos"
            // reaching case 2.
            switch (Integer.valueOf(Utility.getidFor_backupAll_Local(runningbackup_type))) {

                case 0:
                    UtilityLocalBackupAll.setprogressbarContact(true);
                    break;
                case 1:
                    if (Utility.getAllImageFilesForLocalUpload_count(getApplicationContext()) > 0)
                        UtilityLocalBackupAll.setprogressbarPhoto(true);
                    break;
                case 2:
                    if (Utility.getAllVideoFilesForLocalUpload_count(getApplicationContext()) > 0)
                        UtilityLocalBackupAll.setprogressbarVideo(true);
                    break;
                case 3:
                    UtilityLocalBackupAll.setprogressbarCalendar(true);
                    break;
                case 4:
                    UtilityLocalBackupAll.setprogressbarSms(true);
                    break;
                case 6:
                    if (Utility.getAllMusicFilesForLocalUpload_count(getApplicationContext()) > 0) {
                        UtilityLocalBackupAll.setprogressbarMusic(true);
                    }
                    break;
                case 7:
                    if (Utility.getAllApkFilesForLocalUpload_count(getApplicationContext()) > 0)

                        UtilityLocalBackupAll.setprogressbarApps(true);
                    break;
                case 8:
                    if (Utility.getAllOtherFilesForLocalUpload_count(getApplicationContext()) > 0)

                        UtilityLocalBackupAll.setprogressbarOthers(true);
                    break;


            }
        }
    }

    /**
     * Authenticates with the stored username and password, falling back to the defaults given
     * here, on a pool thread from Ice Cream Sandwich on.
     */
    public void authenticDevice() {
        SharedPreferences appUserInfoPref = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String strUsername = appUserInfoPref.getString("wifidevice_username", "admin");
        String strPassword = appUserInfoPref.getString("wifidevice_password", "");
        AuthenticateTask oAuthenticateTask = new AuthenticateTask(strUsername, strPassword);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            oAuthenticateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            oAuthenticateTask.execute();
        }
    }

    /**
     * Counts document files off the UI thread. onPreExecute hides the other-files checkbox and
     * shows the spinner; doInBackground calls getFileCount; onPostExecute checks the type, shows
     * the count or the "all" text, and restores the checkbox.
     */
    public class OtherFilesTask extends AsyncTask<Void, Void, String> {
        private LocalBackupallActivtiy activity;
        /**
         * Stays -1 when counting fails, which selects the "all" label.
         */
        private int size = -1;
        private String Type;

        private OtherFilesTask(LocalBackupallActivtiy localBackupallActivtiy, String Type) {
            this.activity = localBackupallActivtiy;
            this.Type = Type;
        }

        @Override
        protected void onPreExecute() {

            // These views are set only once onCheckboxClick has matched the other-files row, so a
            // count started from Selectall may find them null.
            if (checkBox_otherfiles != null) {
                checkBox_otherfiles.setChecked(false);
                checkBox_otherfiles.setEnabled(false);
                checkBox_otherfiles.setVisibility(View.GONE);
            }
            if (imageview_otherfiles != null)
                imageview_otherfiles.setEnabled(false);
            if (loadingIcon_Otherfiles != null)
                loadingIcon_Otherfiles.setVisibility(View.VISIBLE);


            isTaskCalled = true;
            oLocalBackupAllAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(Void... params) {
            size = getFileCount();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            isTaskCalled = false;
            // When the activity is finishing, the selection and views are not touched, but the
            // adapter is still notified.
            if (!activity.isFinishing()) {
                oLocalBackupAllAdapter.oCheckeditems.put(Utility.getidFor_backupAll_Local(Type), Type);
                if (size == -1) {
                    UtilityLocalBackupAll.settext_Type("OtherFiles", getResources().getString(R.string.all) + getResources().getString(R.string.files_selected));
                    if (waitingText_Otherfiles != null) {
                        waitingText_Otherfiles.setText(getResources().getString(R.string.all) + getResources().getString(R.string.files_selected));
                    }
                } else {
                    UtilityLocalBackupAll.settext_Type("OtherFiles", size + getResources().getString(R.string.files_selected));
                    if (waitingText_Otherfiles != null) {
                        waitingText_Otherfiles.setText(size + getResources().getString(R.string.files_selected));
                    }
                }
                if (waitingText_Otherfiles != null) {
                    waitingText_Otherfiles.setVisibility(View.VISIBLE);
                }
                if (loadingIcon_Otherfiles != null) {
                    loadingIcon_Otherfiles.setVisibility(View.INVISIBLE);
                }
                if (checkBox_otherfiles != null) {
                    checkBox_otherfiles.setEnabled(true);
                    checkBox_otherfiles.setVisibility(View.VISIBLE);
                    checkBox_otherfiles.setChecked(true);

                }
                if (imageview_otherfiles != null) {
                    imageview_otherfiles.setEnabled(true);
                }
                itemCount++;
                onBackupNowButtonChangeColor();
                if (oLocalBackupAllAdapter.oCheckeditems.size() == 9) {
                    isSelectall = true;
                    oSelectAll.setText(R.string.restore_deselect_all);
                } else {
                    isSelectall = false;
                    oSelectAll.setText(R.string.restore_select_all);
                }
            }
            oLocalBackupAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the number of document files found, or -1 if the lookup throws for any reason.
     */
    public int getFileCount() {
        int mcount = -1;
        try {
            mcount = UtilityLocalBackupAll.getCountForAllDocFiles(getApplicationContext()).size();
        } catch (Exception e) {
        }

        return mcount;
    }

    /**
     * Runs authenticateWifiDevice off the UI thread with dialog 2 shown. An empty result saves the
     * credentials and host, clears both failure flags and, unless opened from a notification,
     * queues the selection and starts the service. "1" and "2" show the credential form again with
     * a toast.
     */
    public class AuthenticateTask extends AsyncTask<Void, Void, Void> {

        String username = "", password = "";
        String toastType = "";
        String[] share = null;

        public AuthenticateTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            toastType = authenticateWifiDevice(username, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            removeDialog(2);
            if (toastType.equals("")) {
                SharedPreferences.Editor oEditor = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
                oEditor.putString("wifidevice_username", username);
                oEditor.putString("wifidevice_password", password);
                oEditor.putString("wifidevice_ipaddress", ipaddress);
                oEditor.putBoolean("driveConnectionFailed", false);
                oEditor.putBoolean("driveAuthenticationFailed", false);
                oEditor.commit();
                if (!isFromLocalUploadNotification) {
                    backupNow();
                    startUploadService();
                    // The backup button goes back to its plain drawable because backupNow has just
                    // emptied the selection.
                    oBackupButton.setBackgroundResource(R.drawable.button_draw);

                }
            } else if (toastType.equals("1")) {

                showDialog(1);
                Toast.makeText(getApplicationContext(), R.string.unabletoaccessdrive, Toast.LENGTH_SHORT).show();
            } else if (toastType.equals("2")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.authentication_to) + ipaddress
                        + getResources().getString(R.string.isfailed), Toast.LENGTH_SHORT).show();
                showDialog(1);

            }
        }

    }

    public String authenticateWifiDevice(String username, String password) {
        String returnstatus = "2";
        String[] sharedResources = null;
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, username, password);
        String strDriveUrl = "smb://" + ipaddress + "/";
        SmbFile smbDriveFile = null;
        try {
            smbDriveFile = new SmbFile(strDriveUrl, auth);
            sharedResources = smbDriveFile.list();
        } catch (jcifs.smb.SmbAuthException e) {
            e.printStackTrace();
        } catch (jcifs.smb.SmbException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A null or empty listing keeps the initial "2".
        if (sharedResources != null && sharedResources.length > 0) {
            if (sharedResources.length == 1) {

                returnstatus = "1";
            } else {
                String strUrl = "smb://" + ipaddress + "/";
                // every visible share must be listable with these credentials
                for (int ii = 0; ii < sharedResources.length; ii++) {
                    try {
                        SmbFile s = new SmbFile(strUrl + sharedResources[ii] + "/", auth);
                        // Hidden shares and non-directories are skipped and do not affect the
                        // result.
                        if (s.isDirectory() && !s.isHidden()) {
                            s.list();
                        }
                    } catch (SmbAuthException e) {
                        e.printStackTrace();
                        return "2";
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return "2";
                    } catch (SmbException e) {
                        e.printStackTrace();
                        return "2";
                    }
                }

                returnstatus = "";
            }
        }
        return returnstatus;

    }

    /**
     * Refreshes the list when the upload side broadcasts, and marks the type in the "type_id"
     * extra as checked. The extra must be a numeric index 0–8, since it is parsed and looked up in
     * oArrayList.
     */
    public class ResponseReceiverToUpdateAdapter extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String typeid = intent.getStringExtra("type_id");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (oLocalBackupAllAdapter != null) {
                        oLocalBackupAllAdapter.notifyDataSetChanged();
                    }

                    if (typeid != null && !typeid.equalsIgnoreCase("")) {

                        oLocalBackupAllAdapter.oCheckeditems.put(typeid, oArrayList.get(Integer.valueOf(typeid)));
                    }
                }
            });
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles a row tap. If the row's checkbox is visible and its checkbox image is invisible, the
     * position is toggled directly in the selection. Otherwise photos, videos, music, apps and
     * other files go to callOnCheckBoxClick when their image is visible; photos and videos are
     * skipped while the row shows the check-for-duplicates text. Contacts and calendar do nothing
     * there.
     */
    private void callOnListItemsListner(View view,int position){
        ImageView bottomButtonTextview = view.findViewById(R.id.id_cancel);
        ImageView checkBoxImageView = (ImageView) view.findViewById(R.id.id_checkBoxImage);
        CheckBox mLable = (CheckBox) view.findViewById(R.id.id_checkBox);
        ProgressBar loadingIcon = (ProgressBar) view.findViewById(R.id.Progress_backupall);
        if (mLable.getVisibility() == View.VISIBLE && checkBoxImageView.getVisibility() == View.INVISIBLE) {

            if (oLocalBackupAllAdapter.oCheckeditems.containsKey(position + "")) {

                itemCount--;
                oLocalBackupAllAdapter.oCheckeditems.remove(position + "");
                mLable.setChecked(false);
                // The colour only needs resetting when the selection becomes empty, since any
                // non-empty selection keeps the same colour.
                if (oLocalBackupAllAdapter.oCheckeditems.size() == 0)
                    onBackupNowButtonChangeColor();
            } else {

                itemCount++;
                oLocalBackupAllAdapter.oCheckeditems.put(position + "", oArrayList.get(position));
                mLable.setChecked(true);

                onBackupNowButtonChangeColor();
            }

        } else {
            // valueOf needs the exact enum name from oArrayList.
            switch (BackupType.valueOf(oArrayList.get(position))) {

                case Contacts:
                    break;
                case Calendar:
                    break;
                case Music:
                    TextView waitingText = (TextView) view
                            .findViewById(R.id.waitingTextview);
                    String DupsText = waitingText.getText().toString();
                    if (checkBoxImageView.getVisibility() == View.VISIBLE)
                        callOnCheckBoxClick("Music");
                    break;
                case Photos:
                    TextView waitingText_Photos = (TextView) view
                            .findViewById(R.id.waitingTextview);
                    String DupsText_Photos = waitingText_Photos.getText().toString();
                    if (!DupsText_Photos.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.CHECK_FOR_DUPLICATES)) && checkBoxImageView.getVisibility() == View.VISIBLE)
                        callOnCheckBoxClick("Photos");
                    break;
                case Videos:
                    TextView waitingText_Videos = (TextView) view
                            .findViewById(R.id.waitingTextview);
                    String DupsText_Videos = waitingText_Videos.getText().toString();
                    if (!DupsText_Videos.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.CHECK_FOR_DUPLICATES)) && checkBoxImageView.getVisibility() == View.VISIBLE)

                        callOnCheckBoxClick("Videos");

                    break;

                case Apps:
                    if (checkBoxImageView.getVisibility() == View.VISIBLE) {
                        TextView waitingTextApps = (TextView) view
                                .findViewById(R.id.waitingTextview);
                        String DupsTextApps = waitingTextApps.getText().toString();

                        callOnCheckBoxClick("Apps");
                    }
                    break;
                case OtherFiles:

                    if (checkBoxImageView.getVisibility() == View.VISIBLE)
                        callOnCheckBoxClick("OtherFiles");
                    break;
            }
        }


        if (oLocalBackupAllAdapter.oCheckeditems.size() == 9) {
            isSelectall = true;
            oSelectAll.setText(R.string.restore_deselect_all);
        } else {
            isSelectall = false;
            oSelectAll.setText(R.string.restore_select_all);
        }
    }
  /**
   * Target of the storage-permission wrapper used for positions other than 0, 3, 4 and 5.
   */
  public void callListOnListner(View v,int position) {
      callOnListItemsListner(v,position);
  }



    /**
     * Continues the permission request without showing a rationale.
     */
    void showRationaleForContact(final PermissionRequest request) {
        request.proceed();
    }
    /**
     * Target of the contacts wrapper; the calendar, SMS and call-log methods below play the same
     * role for their groups.
     */
    public void callListOnContactsListner(View v,int position) {
        callOnListItemsListner(v,position);
    }


    public   void callListOnCalendarListner(View v,int position) {
        callOnListItemsListner(v,position);
    }

    public  void callListOnSMSListner(View v,int position) {
        callOnListItemsListner(v,position);
    }

    public  void callListOnCallLogsListner(View v,int position) {
        callOnListItemsListner(v,position);

    }

    /**
     * Chooses the permission group by position (0 contacts, 3 calendar, 4 SMS, 5 call logs,
     * otherwise storage) and calls the matching dispatcher wrapper. When a rationale should be
     * shown, both flags are cleared; when it should not and permission is missing,
     * firstTimePermissionDeny is set. onRequestPermissionsResult reads both flags.
     */
    final AdapterView.OnItemClickListener listOnclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            if(i==0){
                if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, contactsPermissions)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, contactsPermissions)) {
                    firstTimePermissionDeny = false;
                    isNeverAskAgainPermission = false;
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnContactsListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }else{
                        firstTimePermissionDeny = true;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnContactsListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnContactsListnerWithCheck(LocalBackupallActivtiy.this,view,i);

                }
            }

            else if(i==3){
                if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, calendarPermissions)) {
                    if(PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, calendarPermissions)){
                        firstTimePermissionDeny = false;
                        isNeverAskAgainPermission = false;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnCalendarListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }else{
                        firstTimePermissionDeny = true;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnCalendarListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnCalendarListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                }

            }

            else if(i==4){
                if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, smsPermissions)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, smsPermissions)) {
                        firstTimePermissionDeny = false;
                        isNeverAskAgainPermission = false;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnSMSListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }else{
                        firstTimePermissionDeny = true;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnSMSListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnSMSListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                }

            }

            else if(i==5){
                if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, callLogsPermissions)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, callLogsPermissions)) {
                        firstTimePermissionDeny = false;
                        isNeverAskAgainPermission = false;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnCallLogsListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }else{
                        firstTimePermissionDeny = true;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnCallLogsListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnCallLogsListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                }

            }

            else {
                if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, storagePermissions)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, storagePermissions)) {
                        firstTimePermissionDeny = false;
                        isNeverAskAgainPermission = false;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }else{
                        firstTimePermissionDeny = true;
                        LocalBackupallActivtiyPermissionsDispatcher.callListOnListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                    }
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.callListOnListnerWithCheck(LocalBackupallActivtiy.this,view,i);
                }
            }

        }
    };
    /**
     * Cancelling the open-settings dialog counts as a denial for the next permission result.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        firstTimePermissionDeny = true;
    }

    /**
     * Select-all needs the combined group; the button label changes here only when everything is
     * already granted, and otherwise Selectall changes it after the grant.
     */
    public void callSelectAll(){
        if (!PermissionUtils.hasSelfPermissions(LocalBackupallActivtiy.this, requestPermissions)) {
            isSelectall = false;
            if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, requestPermissions)) {
                firstTimePermissionDeny = false;
                isNeverAskAgainPermission = false;
                LocalBackupallActivtiyPermissionsDispatcher.SelectallWithCheck(LocalBackupallActivtiy.this);
            }else{
                firstTimePermissionDeny = true;
                LocalBackupallActivtiyPermissionsDispatcher.SelectallWithCheck(LocalBackupallActivtiy.this);
            }
        } else {
            isSelectall = true;
            oSelectAll.setText(R.string.restore_deselect_all);
            LocalBackupallActivtiyPermissionsDispatcher.SelectallWithCheck(LocalBackupallActivtiy.this);
        }
    }
    /**
     * Looks only at the first grant result. A grant goes to the dispatcher. On a denial with a
     * rationale due, the settings dialog appears only when firstTimePermissionDeny and
     * isNeverAskAgainPermission are both true, and when firstTimePermissionDeny is false
     * isNeverAskAgainPermission is set. With no rationale due, the dialog appears when
     * firstTimePermissionDeny is true and isNeverAskAgainPermission false. Every other case hands
     * the result to the dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocalBackupallActivtiyPermissionsDispatcher.onRequestPermissionsResult(LocalBackupallActivtiy.this, requestCode, grantResults);

        } else {
            // The rationale test always uses the combined group, not the group that was requested.
            if (PermissionUtils.shouldShowRequestPermissionRationale(LocalBackupallActivtiy.this, this.requestPermissions)) {
                if (this.firstTimePermissionDeny) {
                    if (this.isNeverAskAgainPermission) {
                        if (this.dialogForOpenSettings.isShowing()) {
                            return;
                        }
                        this.dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
                        TextView openSettingsText = (TextView) this.dialogForOpenSettings.findViewById(R.id.textView);
                        // The last matching permission sets the text, e.g. contacts ending with
                        // WRITE_CONTACTS give the contacts text and the storage pair gives the
                        // storage text.
                        for (String permission : permissions) {
                            if (android.Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                                openSettingsText.setText(R.string.permission_deny_contacts_rationale);
                            } else if (android.Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                                openSettingsText.setText(R.string.permission_deny_calendar_rationale);
                            }else if (android.Manifest.permission.WRITE_CALL_LOG.equals(permission)) {
                                openSettingsText.setText(R.string.permission_deny_phone_state_rationale);
                            }else if (android.Manifest.permission.READ_SMS.equals(permission)) {
                                openSettingsText.setText(R.string.permission_deny_sms_rationale);
                            } else {
                                openSettingsText.setText(R.string.permission_deny_storage_rationale);
                            }
                        }
                        Button openSettingsButton = (Button) this.dialogForOpenSettings.findViewById(R.id.button);
                        openSettingsButton.setText(R.string.open_settings);
                        openSettingsButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                LocalBackupallActivtiy.this.dialogForOpenSettings.dismiss();
                                // Opens this app's system settings page so the user can grant the
                                // permission by hand.
                                Utility.startInstalledAppDetailsActivity(LocalBackupallActivtiy.this);
                            }
                        });
                        this.dialogForOpenSettings.show();
                    } else {
                        LocalBackupallActivtiyPermissionsDispatcher.onRequestPermissionsResult(LocalBackupallActivtiy.this, requestCode, grantResults);
                    }
                } else {
                    // Records that the user has already seen the request, so a later denial shows
                    // the settings dialog.
                    this.isNeverAskAgainPermission = true;
                    LocalBackupallActivtiyPermissionsDispatcher.onRequestPermissionsResult(LocalBackupallActivtiy.this, requestCode, grantResults);
                }
            } else if (this.firstTimePermissionDeny) {
                if (!this.isNeverAskAgainPermission) {
                    if (this.dialogForOpenSettings.isShowing()) {
                        return;
                    }
                    this.dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
                    TextView permissionOnTextView = (TextView) this.dialogForOpenSettings.findViewById(R.id.textView);

                    for (String permission : permissions) {
                        if (android.Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                            permissionOnTextView.setText(R.string.permission_deny_contacts_rationale);
                        } else if (android.Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                            permissionOnTextView.setText(R.string.permission_deny_calendar_rationale);
                        }else if (android.Manifest.permission.WRITE_CALL_LOG.equals(permission)) {
                            permissionOnTextView.setText(R.string.permission_deny_phone_state_rationale);
                        }else if (android.Manifest.permission.READ_SMS.equals(permission)) {
                            permissionOnTextView.setText(R.string.permission_deny_sms_rationale);
                        } else {
                            permissionOnTextView.setText(R.string.permission_deny_storage_rationale);
                        }
                    }
                    Button openSettingsButton = (Button) this.dialogForOpenSettings.findViewById(R.id.button);
                    openSettingsButton.setText(R.string.open_settings);
                    openSettingsButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            LocalBackupallActivtiy.this.dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(LocalBackupallActivtiy.this);
                        }
                    });
                    this.dialogForOpenSettings.show();
                } else {
                    LocalBackupallActivtiyPermissionsDispatcher.onRequestPermissionsResult(LocalBackupallActivtiy.this, requestCode, grantResults);
                }
            } else {
                // No rationale due and not a first denial resets the never-ask flag before handing
                // off.
                this.isNeverAskAgainPermission = false;
                LocalBackupallActivtiyPermissionsDispatcher.onRequestPermissionsResult(LocalBackupallActivtiy.this, requestCode, grantResults);
            }
        }

    }

    /**
     * Checkbox taps on file types need the storage group; the flags are set as in the list click
     * listener before calling the onCheckboxClick wrapper.
     */
    public void callOnCheckBoxClick(String typeId){
        if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
                firstTimePermissionDeny = false;
                isNeverAskAgainPermission = false;
                LocalBackupallActivtiyPermissionsDispatcher.onCheckboxClickWithCheck(LocalBackupallActivtiy.this,typeId);
            }else{
                firstTimePermissionDeny = true;
                LocalBackupallActivtiyPermissionsDispatcher.onCheckboxClickWithCheck(LocalBackupallActivtiy.this,typeId);
            }
        } else {
            LocalBackupallActivtiyPermissionsDispatcher.onCheckboxClickWithCheck(LocalBackupallActivtiy.this,typeId);
        }
    }

    /**
     * Names must match the strings given to valueOf in onCancelclick and callOnListItemsListner;
     * empty has no case in either switch.
     */
    public enum BackupType {Contacts, Calendar, Sms, CallLogs, Music, Photos, Videos, Apps, OtherFiles, empty}
}

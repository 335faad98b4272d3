/*
 * Shows the schedule backup summary screen as a list with one row per backup category, plus a
 * toolbar whose Up arrow closes the screen. onCreate builds the category array, hands it to
 * ScheduleDetailAdapter, and registers a broadcast receiver. Whenever the matching update
 * broadcast arrives, the receiver tells the adapter to redraw its rows. onDestroy unregisters that
 * receiver again, so registration and removal are tied to the activity's lifetime.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ScheduleDetailAdapter;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

public class ScheduleDetailActivtiy extends IDriveActivity {
    public enum BackupType {
        Contacts, Calendar, Sms, CallLogs, Photos, Videos, Music, OtherFiles
    }

    ListView olistView;

    String[] ScheduleList;

    ScheduleDetailAdapter oScheduleAdapter;

    ResponseReceiverToUpdateAdapter oUpdateReceiver;

    ProgressDialog progressDialog;

    String strDeviceID;

    String strDeviceName;

    String fileName;

    ArrayList<String> oArrayList = new ArrayList<String>(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, getClass().getName());

        setContentView(R.layout.scheduledetail);

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.schedule_backup_summary_report);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        olistView = findViewById(R.id.mylistview);
        // Rows appear in the order of this array, which is what the adapter receives; to change
        // the displayed order or add a category, edit this array.
        ScheduleList = new String[]{"Contacts", "Photos", "Videos", "Calendar", "Sms", "CallLogs", "Music", "OtherFiles"};

        strDeviceID = Utility.getDeviceID(this.getApplicationContext());
        strDeviceName = Build.MODEL;
        // The name joins the device model and the device ID with an underscore, so model
        // "SM-G960F" with ID "1234" gives "SM-G960F_1234".
        fileName = strDeviceName + "_" + strDeviceID;


        oArrayList.add(0, "Contacts");
        oArrayList.add(1, "Photos");
        oArrayList.add(2, "Videos");
        oArrayList.add(3, "Calendar");
        oArrayList.add(4, "Sms");
        oArrayList.add(5, "CallLogs");
        oArrayList.add(6, "Music");
        oArrayList.add(7, "OtherFiles");

        // Binding Array Adapter with ListView
        oScheduleAdapter = new ScheduleDetailAdapter(this, ScheduleList);
        olistView.setAdapter(oScheduleAdapter);

        oUpdateReceiver = new ResponseReceiverToUpdateAdapter();
        // The receiver stays registered until onDestroy; if this registration is moved, the
        // unregisterReceiver call there must move with it, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        registerReceiver(oUpdateReceiver, new IntentFilter(
                "com.dordero.android.idriveonline.BackupallActivtiy.updateadapter"));

    }

    public class ResponseReceiverToUpdateAdapter extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on the main thread for receivers registered this way, so it is safe to touch
            // the adapter here; it only redraws the rows and does not rebuild the category list.
            oScheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(oUpdateReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:

                // After finish() the switch still falls through to the super call, so the base
                // class also sees the Up press.
                finish();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Sets the back-press flag and clears the background flag before closing, so the app-wide
        // state treats this close as navigation rather than the app leaving the foreground.
        isBackPressed = true;
        IDriveApplication.isAppWentToBg = false;

        finish();
    }
}

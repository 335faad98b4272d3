/*
 * Lets the user choose which stored backup device this phone continues as, or create a new one,
 * then moves on to the next screen. onCreateView fills a list from one of two sources. When the
 * "dedup" preference is "yes" it uses DeviceList filtered to android entries; otherwise it uses
 * the device list passed in the arguments. Picking a row enables Continue. For an existing device,
 * the fragment saves it as current_device, unlinks the old identifier in the background and then
 * starts an identifier update, passing this fragment as the listener for the result. Row 0 creates
 * a bucket or folder instead. Results either lead on through gotoHome_AutoCameraUploadCheck or
 * show a message and clear stored data, while a progress dialog tagged "dialog" covers the wait
 * and is closed by removeDialog.
 */
package com.dordero.android.android10;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.upload.UploadFromGalleryActivity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetEVSDeviceListClass;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;

/**
 * Acts as the Continue button's click listener and as the UpdateUniqueIDInterface listener that
 * receives the results of the identifier update tasks started in callUpdateID.
 */
public class DedupDeviceListFragment extends Fragment implements View.OnClickListener, UpdateUniqueIDInterface{

    private Context mContext;
    /**
     * Prefix for the AppLogger lines written in onClickOfContinue and
     * callCreateBucketOrCreateFolder.
     */
    private String TAG = DedupDeviceListFragment.class.getSimpleName() + ":::::::::::::::";

    private Button button_continue;

    /**
     * -1 means no row is picked yet. Row 0 is the create-new-device row and row 1 is ignored, so
     * real devices start at position 2.
     */
    private int listItemSelectedPosition = -1;
    /**
     * Filled only in dedup mode. Device row p maps to index p - 2 in this list.
     */
    private ArrayList<Hashtable<String, String>> list_dedup_devices_android;

    private SharedPreferences settings = null;
    private boolean isCountZero = false;
    /**
     * Devices passed in under the "listOfDevices" argument and used when dedup is off.
     * onClickOfContinue reads their "Name", "Identifier" and "AdvertisingID" keys, not the dedup
     * key names.
     */
    private ArrayList<Hashtable<String, String>> listOfDevicesFromBrowseFolderCall;
    /**
     * A non-empty value sends the user to ShareListActivity after success instead of the usual
     * next screen.
     */
    private String share_id = "";
    private boolean extras_sharefromGallery = false;
    /**
     * This field and the two maps below are only forwarded to UploadFromGalleryActivity when
     * extras_sharefromGallery is set.
     */
    private ArrayList<String> listImgPath = null;
    private HashMap<String, String> locationForupload = null;
    private HashMap<String, String> dateTakenForupload = null;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the info menu item never appears.
        setHasOptionsMenu(true);
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_of_dedup_devices, container, false);

        // The application context is kept for later calls that may run after the activity changes.
        // requireNonNull throws if the fragment is not attached yet.
        mContext = Objects.requireNonNull(getActivity()).getApplicationContext();
        // Same preference file that the tasks and callbacks below read and write, such as "dedup",
        // "acctype" and "current_device".
        settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);


        Toolbar mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.choose_device);
        mToolbar.setPadding(0, 0, 0, 0);
        mToolbar.setContentInsetsAbsolute(0, 0);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The toolbar arrow does the same as the hardware back key. It runs handleBackButton
        // rather than popping the fragment.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });


        // The view must hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one press runs handleBackButton once rather
                // than on both down and up. Returning true consumes the key so the activity does
                // not also handle it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button
                        handleBackButton();
                        return true;
                    }
                }
                return false;
            }
        });


        // Empty defaults used when no arguments exist. With arguments present, getStringArrayList
        // and getSerializable return null for an absent key, so these fields can end up null.
        listImgPath = new ArrayList<>();
        locationForupload = new HashMap<>();
        dateTakenForupload = new HashMap<>();
        listOfDevicesFromBrowseFolderCall = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            isCountZero = bundle.getBoolean("isCountZero", isCountZero);
            share_id = bundle.getString("share_id", share_id);
            extras_sharefromGallery = bundle.getBoolean("extras_sharefromGallery", extras_sharefromGallery);
            listImgPath = bundle.getStringArrayList("listImgPath");
            locationForupload = (HashMap<String, String>) bundle.getSerializable("locationForupload");
            dateTakenForupload = (HashMap<String, String>) bundle.getSerializable("dateTakenForupload");
            listOfDevicesFromBrowseFolderCall = (ArrayList<Hashtable<String, String>>) bundle.getSerializable("listOfDevices");

        }

        // Tablets keep their current orientation; phones are locked to portrait.
        if (Utility.isTabletDevice(getActivity().getApplicationContext())) {
            Utility.setOrientationBasedOnDeviceCurrentOrientation(getActivity());
        } else {
            Utility.setOrientationToPortrait(getActivity());
        }


        TextView textView_desc = view.findViewById(R.id.id_description_text);
        // Builds the device label from manufacturer and model. For example, "Acme" and "Model X"
        // give "ACME MODEL X device".
        String instructions = Utility.getDeviceManufacturer().toUpperCase() + " " + Utility.getDeviceName().toUpperCase() + " device";
        String description = getResources().getString(R.string.choose_device_desc) + " " + instructions;
        textView_desc.setText(description);


        button_continue = view.findViewById(R.id.id_continue_button);
        // Continue starts disabled and in the dimmed colour. The item click listener below is what
        // enables it.
        button_continue.setClickable(false);
        button_continue.setEnabled(false);
        button_continue.setBackgroundColor(getResources().getColor(R.color.signup_button_opacity));
        button_continue.setOnClickListener(this);

        DedupDevicesListCutomAdapter adapter = null;
        ListView listView = view.findViewById(R.id.id_listview);
        // The same "dedup" check appears in callCreateBucketOrCreateFolder and onClickOfContinue,
        // so the list shown here and the list indexed later come from the same source. A missing
        // value counts as "no".
        if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {


            ArrayList<Hashtable<String, String>> hashtableArrayListDedup = DeviceList.getDeviceList(mContext);
            list_dedup_devices_android = new ArrayList<>();
            if (hashtableArrayListDedup.size() > 0) {

                for (int i = 0; i < hashtableArrayListDedup.size(); i++) {
                    Hashtable<String, String> tempHashTable = new Hashtable<String, String>();

                    Hashtable<String, String> data = hashtableArrayListDedup.get(i);

                    String deviceName = data.get("Nickname");
                    String id = data.get("Identifier");
                    String bucketCreationTime = data.get("BucketCreationTime");
                    String serverID = data.get("DeviceUniqueId");
                    String deviceType = data.get("Type");

                    // Entries whose Type is not android are skipped, so list positions only ever
                    // refer to android devices.
                    if (deviceType != null && !deviceType.isEmpty() && deviceType.equalsIgnoreCase("android")) {


                        // Only these four keys are copied. Hashtable rejects null values, so each
                        // android entry needs all four fields present.
                        tempHashTable.put("Nickname", deviceName);
                        tempHashTable.put("Identifier", id);
                        tempHashTable.put("BucketCreationTime", bucketCreationTime);
                        tempHashTable.put("DeviceUniqueId", serverID);


                        list_dedup_devices_android.add(tempHashTable);
                    }

                }

            }
            // With no android device, no adapter is set, stored data is cleared and a connection
            // error is shown.
            if (list_dedup_devices_android.size() > 0) {
                adapter = new DedupDevicesListCutomAdapter(mContext, list_dedup_devices_android);
                listView.setAdapter(adapter);
            } else {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            }
        } else {

            Hashtable<String, String> hashtableToBeSetAsAdapter = new Hashtable<>();
            // Same empty-list handling as the dedup branch, applied to the devices from the
            // arguments.
            if (listOfDevicesFromBrowseFolderCall.size() > 0) {
                adapter = new DedupDevicesListCutomAdapter(mContext, listOfDevicesFromBrowseFolderCall);
                listView.setAdapter(adapter);
            } else {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            }

        }


        // A local copy is needed because the anonymous listener can only capture an effectively
        // final variable. It is null only when no adapter was set, in which case the list has no
        // rows to click.
        DedupDevicesListCutomAdapter finalAdapter = adapter;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Row 1 cannot be selected, so Continue stays in its previous state. Row 0 (new
                // device) and device rows both enable Continue.
                if (position == 1) {
                    return;
                }

                button_continue.setClickable(true);
                button_continue.setEnabled(true);
                button_continue.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                // The adapter marks the chosen radio button, and notifyDataSetChanged redraws the
                // rows so the previous choice is cleared.
                finalAdapter.setSelectedRadioButton(position);
                finalAdapter.notifyDataSetChanged();
                listItemSelectedPosition = position;

            }
        });


        return view;
    }


    /**
     * This method will handle the backbutton
     */
    private void handleBackButton() {
        // Back hides the keyboard and wipes stored data through deleteAlldata. No fragment or
        // activity navigation happens here.
        Utility.hideSoftKeyboard(getActivity());
        Utility.deleteAlldata(mContext.getApplicationContext());
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.id_continue_button) {

            // Continue only proceeds once a row was picked, by opening dialog 68 through
            // MyDialogFragment; otherwise a toast asks for a choice.
            if (listItemSelectedPosition != -1) {
                showDialogFromFragment(68);
            } else {
                Toast.makeText(mContext, R.string.select_device_to_continue, Toast.LENGTH_LONG).show();

            }

        }

    }


    /**
     * Dialogs are always added under the tag "dialog", which is the tag removeDialog looks up, so
     * only the most recent one can be found and dismissed.
     */
    public void showDialogFromFragment(int id) {
        MyDialogFragment dialogFragment = new MyDialogFragment(this, id);
        dialogFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                "dialog");

    }

    public void removeDialog() {

        // Failures are printed and ignored. For example, getFragmentManager returns null once the
        // fragment is detached, and the resulting exception is caught here.
        try {
            DialogFragment dialogFragment = (DialogFragment) getFragmentManager()
                    .findFragmentByTag("dialog");

            // Dismisses only a dialog that is actually showing; with no dialog under the tag this
            // is a no-op.
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.dismiss();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.dedup_device_list_menu, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // The info item opens dialog 69. The call still falls through to super for every item.
        if (id == R.id.menu_info) {
            showDialogFromFragment(69);
        }

       return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden as the fragment goes away so it does not stay open over the next
        // screen.
        Utility.hideSoftKeyboard(getActivity());
    }


    /**
     * This is the interface listener for Updated ID
     *
     * @param result : SUCCESS or ERROR
     * @param newId  : New ID to be updated from server
     */
    @Override
    public void updatedUniqueID(String result, String newId, String nickName) {

        // The progress dialog is closed first, whatever the result.
        removeDialog();

        try {
            // "SUCCESS" in any case updates the local records and navigates. Every other branch
            // below clears stored data with deleteAlldata and shows a message; text matching none
            // of the known forms is shown as it is.
            if (result.equalsIgnoreCase("SUCCESS")) {
                // One editor is shared across matching entries, so if several share the nickname
                // the preferences end with the last one written.
                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();


                // The device list is reloaded here and edited in place, then written back with
                // setDeviceList.
                ArrayList<Hashtable<String, String>> listdevices = DeviceList.getDeviceList(mContext);
                if (listdevices.size() > 0) {

                    for (int i = 0; i < listdevices.size(); i++) {
                        Hashtable<String, String> data = listdevices.get(i);
                        String nickname = data.get("Nickname");
                        String bucketCreationTime = data.get("BucketCreationTime");
                        String advertisingID = data.get("DeviceUniqueId");
                        String identifier = data.get("Identifier");

                        // Matching is by nickname, ignoring case, against the nickName the task
                        // reported.
                        if (nickname != null && !nickname.isEmpty() && nickname.equalsIgnoreCase(nickName)) {

                            // When the stored identifier already equals newId, nothing is changed
                            // for that entry.
                            if (!identifier.equalsIgnoreCase(newId)) {


                                // For example, nickname "Phone" and newId "A1" give reference
                                // folder "/Phone_A1/", file name "Phone_A1" and current_device
                                // "Phone_A1".
                                String referenceFolder = "/" + nickname + "_" + newId + "/";
                                data.put("Identifier", newId);
                                data.put("ReferencingFolder", referenceFolder);


                                // sqlEscapeString quotes and escapes both values, so a nickname
                                // containing an apostrophe still forms a valid clause. Rows are
                                // matched on device name and the entry's DeviceUniqueId.
                                String whereClause = "devicename = " + DatabaseUtils.sqlEscapeString(nickname) + " AND device_id_byserver = " + DatabaseUtils.sqlEscapeString(advertisingID);
                                ContentValues values = new ContentValues();
                                values.put("filename", nickname + "_" + newId);
                                values.put("devicereferencepath", referenceFolder);
                                values.put("device_identifier", newId);
                                getActivity().getApplicationContext().getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, values, whereClause, null);


                                editor.putString("device_id_byserver", advertisingID);

                                editor.putString("current_device", nickname + "_" + newId);
                                editor.putString("nick_name_of_current_device", nickname);
                                editor.apply();

                            }
                        }

                    }
                    // Saves the list including the identifier and folder changes made above.
                    DeviceList.setDeviceList(listdevices);

                }

                // Navigation happens on SUCCESS even if no entry matched or needed a change.
                gotoHome_AutoCameraUploadCheck();

            } else if (result.equalsIgnoreCase("ERROR")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));

            } else if (result.toLowerCase().contains("invalid username or password")
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {

                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if (result.contains("INVALID SERVER ADDRESS")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));

            } else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            }else if (result.equalsIgnoreCase("INVALID DEVICE ID")){
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplication(),getResources().getString(R.string.other_device_folder_deleted));
            } else {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // The exception is only printed after the dialog was removed, so the user stays on
            // this screen.
            e.printStackTrace();
        }


    }

    /**
     * Chooses the next screen. A share link goes to ShareListActivity, a gallery share goes to the
     * upload screen, and otherwise an empty account goes to the backup welcome flow while a
     * non-empty one goes to the dashboard.
     */
    private void gotoHome_AutoCameraUploadCheck() {
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String account_type = prefs.getString("acctype", "");

        SharedPreferences.Editor editor = prefs.edit();
        // Set before any navigation; CreateBucketOrCreateFolder also sets it before calling here.
        editor.putBoolean("launchfromdevicefragmentdedup", true);
        editor.apply();

        boolean isaccountemptycheckbool = prefs.getBoolean("isaccountempty", false);
        // Only an "evs" account type moves on. Any other value clears stored data and leaves the
        // user here.
        if (account_type.equalsIgnoreCase("evs")) {
            // An empty account finishes inside each branch, because gotoHomeForWelcome and
            // getGallerySharedDetails both call finish. The non-empty branch finishes once after
            // the chosen launch.
            if (isaccountemptycheckbool) {


                if (share_id != null && !share_id.equals("")) {
                    Intent goShare = new Intent(getActivity().getApplicationContext(), ShareListActivity.class);
                    goShare.putExtra("shareid", share_id);
                    goShare.putExtra("isfrombrowser", true);
                    startActivity(goShare);
                    getActivity().finish();
                } else if (extras_sharefromGallery) {
                    getGallerySharedDetails();
                } else {
                    gotoHomeForWelcome();
                }
            } else {
                if (share_id != null && !share_id.equals("")) {
                    Intent goShare = new Intent(getActivity().getApplicationContext(), ShareListActivity.class);
                    goShare.putExtra("shareid", share_id);
                    goShare.putExtra("isfrombrowser", true);
                    startActivity(goShare);
                } else if (extras_sharefromGallery) {
                    getGallerySharedDetails();
                } else {
                    Intent intentdashboard = new Intent(getActivity().getApplicationContext(), DashboardActivityNew.class);
                    intentdashboard.putExtra("fromLogin", true);
                    startActivity(intentdashboard);
                }
                getActivity().finish();
            }
        } else {
            Utility.deleteAlldata(getActivity().getApplicationContext());
        }


    }

    /**
     * Forwards the gallery paths and their location and date maps to the upload screen, then
     * closes this activity.
     */
    private void getGallerySharedDetails() {
        //for GOTO Gallery in case of Gallery Share
        Intent intent = new Intent(getActivity().getApplicationContext(), UploadFromGalleryActivity.class);
        intent.putStringArrayListExtra("uploadPathsArraylist", listImgPath);
        intent.putExtra("locationslist", locationForupload);
        intent.putExtra("datetakenlist", dateTakenForupload);
        getActivity().startActivity(intent);
        getActivity().finish();
    }


    private void gotoHomeForWelcome() {
        // These counts live in the per-user preference file, not in IDrivePrefFile.
        SharedPreferences settingsuserspecific = getActivity().getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);

        SharedPreferences.Editor alertdialogEditor = settingsuserspecific.edit();
        alertdialogEditor.putString("photoscountinaccount", "0");
        alertdialogEditor.putString("videoscountinaccount", "0");
        // commit writes synchronously, so both zero counts are stored before the next activity
        // starts.
        alertdialogEditor.commit();

        if (!extras_sharefromGallery) {
            // Send to backup activity as coming from signup
            Intent intent = new Intent(getActivity().getApplicationContext(), BackupallActivtiy_New.class);
            intent.putExtra("isfromsignup", true);
            startActivity(intent);
        }

        getActivity().finish();

    }


    /**
     * Starts the update task for the account type. The two task constructors take the same values
     * in different orders, so arguments must be placed by position with care when changing either
     * call. This fragment is passed as the listener for the result.
     */
    private void callUpdateID(String deviceIDByServer, String deviceUniqueIDOld, String nickName, boolean isFromDedup) {

        if (isFromDedup) {
            UpdateUniqueIdWithAdIdForDedupAccountsTask updateUniqueIdWithAdIdForDedupAccountsTask = new
                    UpdateUniqueIdWithAdIdForDedupAccountsTask(
                    getActivity().getApplicationContext(), deviceIDByServer, deviceUniqueIDOld, this, nickName, false
            );
            updateUniqueIdWithAdIdForDedupAccountsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            UpdateDeviceNameWithAdIdForEVSAccountsTask updateDeviceNameWithAdIdForEVSAccountsTask = new
                    UpdateDeviceNameWithAdIdForEVSAccountsTask(
                    getActivity().getApplicationContext(), this, nickName, deviceUniqueIDOld ,deviceIDByServer, false
            );
            updateDeviceNameWithAdIdForEVSAccountsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Unlinks the old device identifier in the background. On success, or when the record is
     * already gone, it goes on to callUpdateID with the server-side id and nickname it holds.
     */
    private class UnlinkDevice extends AsyncTask<String, Void, Void> {

        private Context context;
        private String strResult = "";
        private String deviceUniqueIDOld = "";
        private String deviceIDByServer = "";
        private String nickName = "";
        private boolean isFromDedup = true;

        SharedPreferences settings;
        String strSyncEnabled = "";



        private UnlinkDevice(Context context , String deviceUniqueIDOld , String deviceUniqueIDNew,String nickName ,boolean isFromDedup){

            this.context = context;
            this.deviceUniqueIDOld = deviceUniqueIDOld;
            // The caller passes the DeviceUniqueId (dedup) or AdvertisingID (EVS) as
            // deviceUniqueIDNew, and it is kept as deviceIDByServer.
            this.deviceIDByServer = deviceUniqueIDNew;
            this.nickName = nickName;
            this.isFromDedup = isFromDedup;
            settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            // syncEnabled is read once, when the task is built, so onPostExecute does not see
            // later changes to the preference.
            strSyncEnabled = settings.getString("syncEnabled", "");
        }


        public String getResult() {
            return strResult;
        }

        @Override
        protected Void doInBackground(String... voids) {


            // Offline, the result becomes the no-internet message. With sync on, that message
            // falls into the error branch of onPostExecute.
            if (com.dordero.android.idriveonline.util.Utility.isOnline1(context)) {


                strResult = Utility.runUnlinkTask(context, deviceUniqueIDOld, true);

            } else {
                strResult = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // With sync enabled the update proceeds only when unlinking succeeded or the record
            // was already gone; any other result closes the progress dialog opened on continue,
            // is shown and clears the stored data. Otherwise the dialog stays up until the update
            // reports back. With sync off the unlink result is ignored. endsWith("YES") is
            // case-sensitive.
            if (strSyncEnabled.endsWith("YES")) {
                if (strResult.equalsIgnoreCase("SUCCESS")) {
                    callUpdateID(deviceIDByServer, deviceUniqueIDOld, nickName, isFromDedup);
                } else if (strResult
                        .equalsIgnoreCase("Unlinking failed. The record does not exist.")) {
                    callUpdateID(deviceIDByServer, deviceUniqueIDOld, nickName, isFromDedup);
                } else {
                    removeDialog();
                    Utility.showToast(context, strResult);
                    Utility.deleteAlldata(context);
                }
            } else {
                callUpdateID(deviceIDByServer, deviceUniqueIDOld, nickName, isFromDedup);
            }

        }
    }

    /**
     * Creates a new device entry for this phone: a bucket in dedup mode, or a device list fetch in
     * EVS mode. It shows a progress dialog while it runs.
     */
    private class CreateBucketOrCreateFolder extends AsyncTask<String, Void, Void> {

        private Context context;
        private String strResult = "";


        private CreateBucketOrCreateFolder(Context context) {

            this.context = context;

        }


        public String getResult() {
            return strResult;
        }

        protected void onPreExecute() {
            // A Handler built with no arguments is bound to the looper of the thread running
            // onPreExecute. The dialog is therefore posted to that thread's queue and shown after
            // the current message finishes.
            Handler mainHandler = new Handler();
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    showDialogFromFragment(1);
                }
            };
            mainHandler.post(myRunnable);
        }

        @Override
        protected Void doInBackground(String... voids) {


            // The network work only runs when online; otherwise the no-internet message becomes
            // the result and is shown in onPostExecute.
            if (com.dordero.android.idriveonline.util.Utility.isOnline1(context)) {


                strResult = callCreateBucketOrCreateFolder();

            } else {
                strResult = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog is closed before either outcome is handled.
            removeDialog();

            // Any result other than "SUCCESS" (case ignored), including the no-internet message,
            // is shown as a toast and stored data is cleared.
            if (strResult.equalsIgnoreCase("SUCCESS")) {
                SharedPreferences.Editor Editor = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
                Editor.putBoolean("launchfromdevicefragmentdedup", true);
                Editor.apply();
                gotoHome_AutoCameraUploadCheck();
            } else {
                Utility.showToast(context, strResult);
                Utility.deleteAlldata(context);
            }
        }
    }

    /**
     * Runs on the background thread of CreateBucketOrCreateFolder. It relies on the settings field
     * set in onCreateView and returns the text compared against "SUCCESS".
     */
    private String callCreateBucketOrCreateFolder() {
        String result = "";
        if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
            CreateBucketDedupClass createBucketDedupClass = new CreateBucketDedupClass();
            result = createBucketDedupClass.createBucketDedup(mContext.getApplicationContext(), false);
        } else {

            SharedPreferences.Editor Editor = settings.edit();
            // The EVS identifier is stored as this phone's device id before the device list is
            // fetched.
            Editor.putString("evsidentifier", Utility.getDeviceID(mContext.getApplicationContext()));
            Editor.apply();

            AppLogger.log(mContext.getApplicationContext(), TAG + "callCreateBucketOrCreateFolder  :: EVS_IDENTIFIER :: " + Utility.getDeviceID(mContext.getApplicationContext()));


            GetEVSDeviceListClass getEVSDeviceListClass = new GetEVSDeviceListClass(mContext.getApplicationContext(), true, false);
            result = getEVSDeviceListClass.getDeviceList();


        }

        return result;

    }

    /**
     * Acts on the saved row. Row 0 creates a new device, row 1 does nothing, and rows from 2
     * unlink and re-identify the chosen existing device.
     */
    public void onClickOfContinue() {

        try {
            SharedPreferences.Editor settingsEditor = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
            if (listItemSelectedPosition == 0) {
                //create new device
                AppLogger.log(getActivity().getApplicationContext(), TAG + "on click continue  :: selected position 0");
                CreateBucketOrCreateFolder aC = new CreateBucketOrCreateFolder(getActivity().getApplicationContext());
                // The task opens its own progress dialog in onPreExecute, so none is shown here.
                aC.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);


            } else if (listItemSelectedPosition == 1) {
                //Select the device header view


            } else {

                if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                    // Row p maps to list index p - 2. For example, row 3 picks the second android
                    // device.
                    Hashtable<String, String> data = list_dedup_devices_android.get(listItemSelectedPosition - 2);
                    String id = data.get("Identifier");
                    String serverID = data.get("DeviceUniqueId");
                    String nickName = data.get("Nickname");

                    // This dialog stays up until UnlinkDevice reports an error or one of the
                    // update callbacks calls removeDialog.
                    showDialogFromFragment(1);

                    // current_device is saved with the old identifier before unlinking.
                    // updatedUniqueID may later rewrite it as nickname_newId.
                    settingsEditor.putString("current_device", nickName + "_" + id);
                    settingsEditor.apply();

                    AppLogger.log(getActivity().getApplicationContext(), TAG + "on click continue else block deudp :: old id :: "
                            + id + " serverID :: " + serverID + "nickName :: " + nickName);

                    UnlinkDevice unlinkDevice = new UnlinkDevice(getActivity().getApplicationContext(),
                            id, serverID, nickName, true);
                    unlinkDevice.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);

                } else {

                    // EVS entries use "Name" and "AdvertisingID" keys rather than the dedup list's
                    // "Nickname" and "DeviceUniqueId".
                    Hashtable<String, String> data = listOfDevicesFromBrowseFolderCall.get(listItemSelectedPosition - 2);
                    String nickName = data.get("Name");
                    String id = data.get("Identifier");
                    String advertisingId = data.get("AdvertisingID");

                    showDialogFromFragment(1);

                    // The chosen device's identifier becomes the EVS identifier, replacing any
                    // value stored earlier.
                    settingsEditor.putString("evsidentifier", id);
                    settingsEditor.putString("current_device", nickName + "_" + id);
                    settingsEditor.apply();

                    AppLogger.log(getActivity().getApplicationContext(), TAG + "on click continue else block evs ::  id :: " + id + " aid :: " + advertisingId + "nickName :: " + nickName);

                    UnlinkDevice unlinkDevice = new UnlinkDevice(getActivity().getApplicationContext(),
                            id, advertisingId, nickName, false);
                    unlinkDevice.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);

                }


            }
        } catch (Exception e) {
            // Any failure here, such as an index outside the list, clears stored data and shows a
            // connection error.
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            e.printStackTrace();
        }


    }


    @Override
    public void updatedDeviceNameWithAdID(String result) {
        // Same result handling as updatedUniqueID, except that "SUCCESS" navigates straight away
        // without changing the local device list, database or preferences.
        removeDialog();
        try {

            if (result.equalsIgnoreCase("SUCCESS")) {
                gotoHome_AutoCameraUploadCheck();
            } else if (result.equalsIgnoreCase("ERROR")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));

            } else if (result.toLowerCase().contains("invalid username or password")
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {

                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if (result.contains("INVALID SERVER ADDRESS")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));

            } else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            }else if (result.equalsIgnoreCase("INVALID DEVICE ID")){
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplication(),getResources().getString(R.string.other_device_folder_deleted));
            } else {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

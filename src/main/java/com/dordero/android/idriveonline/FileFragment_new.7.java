package com.dordero.android.idriveonline;

import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;

import permissions.dispatcher.PermissionUtils;

/**
 * Fragment that lists files of a selected drive. It switches the list between normal and edit
 * mode, asks for runtime permissions before long clicks on phone backup folders, and shows its
 * dialogs through tags built from the dialog id.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        MultipleDeleteInterFace, CopyInterface, RenameInterface,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface,
        DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
        AddNickNameInterface, DeleteDeviceFolderInterface,
        UpdateUniqueIDInterface {

    Context context;
    private DialogFragment newFragment = null;
    public FileListAdapter_new myListAdapter = null;

    private FileInfoDB fileDb = null;
    /**
     * Path of the drive being listed. It starts empty and is checked against FileInfoDB on each
     * long click to decide whether permissions are needed.
     */
    public String strSelectedDrivePath = "";
    private LinearLayout restore_bottom_layout;
    private Button but_select_all;
    public ActionMode oActionMode;

    public boolean isRootPhoneFolder;
    /**
     * Used as the request code for every permission request made from a long click.
     */
    public int fileFragment;
    private boolean list_item_long_click;
    String filename;
    String filetype;
    String lmd;
    String fileThumb;
    String fileVersion;
    String fileDeviceIdbyServ;
    CheckBox checkBox;
    public String deviceType;
    private boolean showRationale;
    private boolean isFromEditMenu;
    private BroadcastReceiver mProgressReciever;
    private BroadcastReceiver mSelectiveProgressReciever;
    private BroadcastReceiver mSelectiveUploadFinishedReciever;
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;

    Activity act;
    public ActionMode.Callback fileListingActionModeCallback;

    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver offlineprogressReceiver;


    // Phone backup folders need runtime permissions before the long click is handled
    public void onListitemLongClicking(final String fileName, final String fileType, final String fileLmd, final String fileThumblUrl, String fileVersion, final String fileDeviceIdByServ, final CheckBox checkBox, final String deviceType, String longItemClickEvent) {

        // When edit mode was opened from the menu, "new" and "started" events are ignored so that
        // a long press does not drop the list back to non-edit mode. Other events still go
        // through.
        if (isFromEditMenu) {
            if (longItemClickEvent.equalsIgnoreCase("new") || longItemClickEvent.equalsIgnoreCase("started")) {
                return;
            }
        }
        // "new" and "started" only reset the adapter to non-edit mode. None of the item fields
        // below are stored for them.
        if (longItemClickEvent.equalsIgnoreCase("new") || longItemClickEvent.equalsIgnoreCase("started")) {

            myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
            myListAdapter.notifyDataSetChanged();
        } else {
            // The clicked item is kept in fields because the permission branches below can return
            // without calling callOnLongItemClick.
            filename = fileName;
            this.filetype = fileType;
            this.lmd = fileLmd;
            this.fileThumb = fileThumblUrl;
            this.fileVersion = fileVersion;
            this.fileDeviceIdbyServ = fileDeviceIdByServ;
            this.checkBox = checkBox;
            this.deviceType = deviceType;

            // Stays true whenever the item is one of the permission-guarded phone folders, whether
            // or not a request is made. It is reset to false only in the two fallback branches.
            list_item_long_click = true;

            final ArrayList<String> premissionsNeeded = new ArrayList();
            SharedPreferences pref = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);

            // The current field value is the default, so a missing preference key keeps the
            // earlier value.
            showRationale = pref.getBoolean("isNeverAskAgain", showRationale);

            // A new FileInfoDB is created on every long click. The phone-folder test depends on
            // strSelectedDrivePath at that moment.
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);

            if (isRootPhoneFolder) {

                // Matching is by exact, case-sensitive equality with localized resource strings.
                // The media folders further down are matched by fixed English names instead.
                if (fileName.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
                    // The contains checks keep each permission at most once in the request. When
                    // both permissions are already granted, the list stays empty and the click is
                    // handled at once.
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CONTACTS) && !premissionsNeeded.contains(WRITE_CONTACTS)) {
                        premissionsNeeded.add(WRITE_CONTACTS);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        // Both paths send the same request with fileFragment as the code, so the
                        // result handler receives that value.
                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CALENDAR) && !premissionsNeeded.contains(WRITE_CALENDAR)) {
                        premissionsNeeded.add(WRITE_CALENDAR);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {

                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
                    if (!PermissionUtils.hasSelfPermissions(act, READ_SMS) && !premissionsNeeded.contains(READ_SMS)) {
                        premissionsNeeded.add(READ_SMS);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CALL_LOG) && !premissionsNeeded.contains(WRITE_CALL_LOG)) {
                        premissionsNeeded.add(WRITE_CALL_LOG);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && (fileName.equals("Apps") || fileName.equals("Photos") || fileName.equals("Videos") || fileName.equals("Music") || fileName.equals("Other Files"))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else {
                    // Items in a phone folder that match none of the names above need no
                    // permission.
                    list_item_long_click = false;
                    callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                }
            } else {
                // Folders that are not phone folders are handled immediately with no permission
                // check.
                list_item_long_click = false;
                callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
            }

        }


    }

    // ******************** public method that switches the list into EDIT MODE **************

    public void getEditMode(boolean isFromEditMenu) {
        // Remembered so that later "new" or "started" long-click events cannot leave edit mode.
        this.isFromEditMenu = isFromEditMenu;
        but_select_all.setText(R.string.restore_select_all);
        restore_bottom_layout.setVisibility(View.VISIBLE);
        myListAdapter.setMode(Constants.EDIT_MODE, "");
        // Clears earlier selections so that a new edit session starts with nothing checked.
        myListAdapter.checkBoxMap.clear();
        myListAdapter.notifyDataSetChanged();
        // oActionMode holds the started mode so that it can be finished later.
        oActionMode = getActivity().startActionMode(this.fileListingActionModeCallback);
    }

    public void removeDialog(int pId) {
        try {
            // The tag must match the id + "_dialog" form used by showDialog and
            // showDialog_folderRestore. Any exception, including a missing fragment manager, is
            // ignored.
            DialogFragment df = (DialogFragment) getFragmentManager().findFragmentByTag(String.valueOf(pId)
                    + "_dialog");
            if (df != null) {
                // Dismiss the dialog safely
                df.dismiss();
            }
        } catch (Exception e) {

        }
    }

    // ************ show Dialog Method ************************//
    public void showDialog(int id) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");

        if (prevm != null) {
            // A previous dialog with the same tag is detached in the same transaction that shows
            // the new one.
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        try {
            // A finishing activity or a fragment being removed skips the dialog, since show
            // commits a transaction.
            if (!act.isFinishing() && !isRemoving()) {

                if (newFragment != null && !newFragment.isVisible()) {
                    newFragment.show(ft, String.valueOf(id) + "_dialog");
                    // Only dialog id 5 is made non-cancelable.
                    if (id == 5) {
                        newFragment.setCancelable(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even after a failure, so the field never keeps this dialog. The shown dialog
            // is reached again by its tag.
            newFragment = null;
        }

    }

    public void showUpgradeDialog(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id));

        if (prevm != null) {
            ft.detach(prevm);
        }

        // Unlike showDialog, newFragment keeps this dialog after the call returns.
        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        newFragment.show(ft, "upgrade");
    }

    void showDialog_forautoUpload(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id));

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        newFragment.show(ft, "auto");
    }

    private void showDialog_folderRestore(int id, String temp) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        try {
            if (!act.isFinishing() && !isRemoving()) {

                if (newFragment != null && !newFragment.isVisible()) {
                    Bundle args = new Bundle();
                    // The server device id reaches the dialog only through its arguments, under
                    // the key "deviceIdbyServ".
                    args.putString("deviceIdbyServ", temp);
                    newFragment.setArguments(args);

                    newFragment.show(ft, String.valueOf(id) + "_dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        // All unregistrations share one try block. If any of them throws, the remaining ones and
        // super.onDestroy are skipped.
        try {

            LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(
                    downloadReceiver);
            // This receiver is unregistered through the activity, not through
            // LocalBroadcastManager.
            getActivity().unregisterReceiver(updateFileAdapterReceiver);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
                    offlineprogressReceiver);
            doUnbindSelectiveUploadService();

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgressReciever);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSelectiveProgressReciever);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSelectiveUploadFinishedReciever);

            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the display name of the first device whose values contain "/" + folderName + "/".
     * For example, "abc" matches a device holding "/abc/" and returns its "Name". If no device
     * matches, folderName itself is returned.
     */
    String getDriveNameFromDeviceList(String folderName) {
        String driveName = null;
        ArrayList<Hashtable<String, String>> deviceList = DeviceList.getDeviceList(act);
        if (deviceList != null && deviceList.size() > 0) {
            for (Hashtable<String, String> device : deviceList) {
                // containsValue checks every value of the device entry, not one particular key.
                if (device.containsValue("/" + folderName + "/")) {
                    driveName = device.get("Name");
                    break;
                }
            }
        }
        if (driveName != null) {
            try {
                // The stored name is URL-encoded, so "My%20Phone" becomes "My Phone" and "+" also
                // becomes a space. A malformed "%" escape here throws IllegalArgumentException,
                // which this block does not catch.
                driveName = URLDecoder.decode(driveName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return driveName;
        } else {
            try {
                // If decoding throws, the assignment does not happen and the raw folderName is
                // returned unchanged.
                folderName = URLDecoder.decode(folderName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return folderName;
        }
    }
}

package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

public class ShareListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CommonShareInterface,
         ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface,
        DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface  {

    private boolean fromSharedByme;
    public ListView listView = null;
    public ShareListAdapter myListAdapter = null;
    private ShareInfoDB shareinfoDb = null;
    public String strSelectedDrivePath = "";
    public boolean isphonefolder_selected = false;
    /**
     * Starts true and turns false as soon as callSelectAll meets a folder row.
     */
    private boolean is_only_files_selected = true;
    private int resfolderCount = 0;
    private boolean restore_button_click = false;
    /**
     * Request code passed to requestPermissions, so the permission result for a restore carries
     * 103.
     */
    public int shareListFragment = 103;
    Activity act = null;

    /**
     * Marks every row of the cursor as selected in the adapter's checkBoxMap and ticks the
     * checkbox. A null or empty cursor changes nothing. The keys of hashMap decide which standard
     * phone-backup folders may be selected: Contacts 0, Photos 1, Videos 2, Calendar 4, SMS 5,
     * Call Logs 6, Music 7, Apps 8, Other Files 9. Values in the map are never read.
     */
    public void callSelectAll(Cursor cursorFromDB, HashMap<Integer, String> hashMap) {
        if (cursorFromDB != null && cursorFromDB.getCount() > 0) {
            cursorFromDB.moveToFirst();
            while (true) {
                String filename = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("filename"));
                String filetype = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("filetype"));
                cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("lastmodifieddate"));

                String fileThumbExist = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("hasthumbnail"));

                String version = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("version"));

                String filePathName = "";
                // Adds a slash only when one is missing, for example "/Backup" or "/Backup/" plus
                // "a.txt" both give "/Backup/a.txt".
                if (strSelectedDrivePath.endsWith("/")) {
                    filePathName = strSelectedDrivePath + filename;
                } else {
                    filePathName = strSelectedDrivePath + "/" + filename;
                }

                String referencepath = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("referencefolder"));
                // Built with File.separator rather than "/", and used as the checkBoxMap key for
                // files and non-phone folders.
                if (referencepath.endsWith(File.separator)) {
                    referencepath = referencepath + filename;
                } else {
                    referencepath = referencepath + File.separator + filename;
                }

                // Reset for every row so that a phone folder on the previous row does not mark
                // this one.
                isphonefolder_selected = false;
                CheckBox idCheckBoxview = listView.findViewById(R.id.id_checkBox);

                String device_unique_id = cursorFromDB.getString(cursorFromDB.getColumnIndex("device_id_byserver"));

                HashMap<String, String> filestatemap = new HashMap<String, String>();

                try {

                    // If any call here throws, isphonefolder_selected stays false, because it is
                    // set to true only after the lookups succeed. The row is then keyed by its
                    // reference path like an ordinary item.
                    shareinfoDb = new ShareInfoDB(getActivity().getApplicationContext());
                    if (shareinfoDb.isPhoneFolder(filePathName)) {
                        shareinfoDb.isMyPhoneFolder(filePathName);
                        isphonefolder_selected = true;
                    } else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {
                        // standard phone-backup folders inside a phone folder
                        if (filePathName.endsWith("Contacts") || filePathName.endsWith("Photos") || filePathName.endsWith("Videos") || filePathName.endsWith("Calendar") || filePathName.endsWith("Call Logs") || filePathName.endsWith("Other Files") || filePathName.endsWith("SMS") || filePathName.endsWith("Apps") || filePathName.endsWith("Music")) {
                            isphonefolder_selected = true;
                        } else {
                            isphonefolder_selected = false;
                        }
                    }

                } catch (Exception e) {
                    // selection goes on even if the phone folder lookup fails
                }

                // filetype must not be null, or equals throws. Every value other than "0" is
                // handled as a file.
                if (filetype.equals("0")) {
                    // if this a folder then this is used for creating the folder
                    // structure

                    filestatemap.put("filetype", "folder");
                    filestatemap.put("filethumb", fileThumbExist);
                    filestatemap.put("filename", filename);
                    filestatemap.put("fileversion", version);
                    filestatemap.put("filedeviceuniqueid", device_unique_id);

                    // A phone folder whose key is missing from hashMap is left out of checkBoxMap.
                    // It is still counted in resfolderCount and still ticks the checkbox.
                    if (isphonefolder_selected == true) {
                        // a phone folder is selected only if its type is in the given map
                        if (filename.equals("Contacts") && hashMap.containsKey(0)) {
                            // Phone folders are keyed by their drive path, while every other row
                            // is keyed by referencepath.
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Photos") && hashMap.containsKey(1)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Videos") && hashMap.containsKey(2)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Calendar") && hashMap.containsKey(4)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Call Logs") && hashMap.containsKey(6)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Other Files") && hashMap.containsKey(9)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("SMS") && hashMap.containsKey(5)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("Apps") && hashMap.containsKey(8)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("Music") && hashMap.containsKey(7)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        }
                    } else {
                        myListAdapter.checkBoxMap.put(referencepath, filestatemap,
                                isphonefolder_selected);
                    }


                    // Counts folder rows, adding to whatever earlier calls left, since it is not
                    // reset in this method.
                    resfolderCount++;

                    // Once any folder row is seen this stays false, because nothing in this method
                    // sets it back to true.
                    if (is_only_files_selected == true) {
                        is_only_files_selected = false;
                    }

                } else {
                    filestatemap.put("filetype", "file");
                    filestatemap.put("filethumb", fileThumbExist);
                    filestatemap.put("filename", filename);
                    filestatemap.put("fileversion", version);
                    filestatemap.put("filedeviceuniqueid", device_unique_id);

                    myListAdapter.checkBoxMap.put(referencepath, filestatemap,
                            isphonefolder_selected);

                }

                idCheckBoxview.setChecked(true);

                // The loop runs at least once (count > 0) and stops after the last row has been
                // handled.
                if (!cursorFromDB.moveToNext()) {
                    break;
                }
            }
        }
    }

    /**
     * Collects the runtime permissions a restore needs that are not yet granted. If any are
     * missing they are requested with request code shareListFragment and restore_button_click
     * stays true. If none are missing the flag is cleared, and the restore either starts at once
     * (fromSharedByme) or dialog 37 is shown.
     */
    public void callRestoreAllFilesFolders(boolean includePhoneData, String path) {
        // Set before any permission request, so it is still true while a request is pending.
        restore_button_click = true;
        ArrayList<String> permissionList = new ArrayList<String>();
        // Phone data needs contacts, calendar, SMS and call log access on top of the two storage
        // permissions used in the else branch.
        if (includePhoneData) {
            // phone data restore needs the contacts, calendar, SMS and call log permissions as well
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CONTACTS")
                    && !permissionList.contains("android.permission.WRITE_CONTACTS")) {
                permissionList.add("android.permission.WRITE_CONTACTS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CALENDAR")
                    && !permissionList.contains("android.permission.WRITE_CALENDAR")) {
                permissionList.add("android.permission.WRITE_CALENDAR");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_SMS")
                    && !permissionList.contains("android.permission.READ_SMS")) {
                permissionList.add("android.permission.READ_SMS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CALL_LOG")
                    && !permissionList.contains("android.permission.WRITE_CALL_LOG")) {
                permissionList.add("android.permission.WRITE_CALL_LOG");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CONTACTS")
                    && !permissionList.contains("android.permission.READ_CONTACTS")) {
                permissionList.add("android.permission.READ_CONTACTS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CALENDAR")
                    && !permissionList.contains("android.permission.READ_CALENDAR")) {
                permissionList.add("android.permission.READ_CALENDAR");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CALL_LOG")
                    && !permissionList.contains("android.permission.READ_CALL_LOG")) {
                permissionList.add("android.permission.READ_CALL_LOG");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (permissionList.size() > 0) {
                // requestPermissions takes an array, so the collected list is copied in the same
                // order.
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissions)) {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                } else {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                }
            } else {
                // No permission dialog will come back here, so the flag is cleared before the
                // restore goes ahead.
                restore_button_click = false;
                if (fromSharedByme) {
                    restoreAllFilesAndFolder();
                } else {
                    ((ShareListActivity) act).showDialogFromFragment(37);
                }
            }
        } else {
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissions)) {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                } else {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                }
            } else {
                restore_button_click = false;
                if (fromSharedByme) {
                    restoreAllFilesAndFolder();
                } else {
                    ((ShareListActivity) act).showDialogFromFragment(37);
                }
            }
        }
    }

    /**
     * Current device first, then other devices, then by filetype, then by name ignoring case.
     */
    private String getDefaultSort() {
        return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.filename COLLATE NOCASE";
    }

    /**
     * Same order as getDefaultSort but on the syncfileinfo table.
     */
    private String getDefaultSortForSync() {
        return "syncfileinfo.iscurrentdevice DESC ,syncfileinfo.isdevice DESC ,syncfileinfo.filetype ,syncfileinfo.filename COLLATE NOCASE";
    }

    /**
     * Same leading keys as getDefaultSort, with the newest lastmodifieddate first in place of the
     * name.
     */
    private String getLmdSort() {
        return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.lastmodifieddate DESC";
    }

    /**
     * Same order as getLmdSort but on the syncfileinfo table.
     */
    private String getLmdSortForSync() {
        return "syncfileinfo.iscurrentdevice DESC ,syncfileinfo.isdevice DESC ,syncfileinfo.filetype ,syncfileinfo.lastmodifieddate DESC";
    }

    public String getQuery(String selection) {
        return "";
    }

    @Override
    public void onDownloadProcessStarted() {
    }


    /**
     * Redraws the list on broadcast, so myListAdapter must already be set when the receiver is
     * registered.
     */
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            myListAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Redraws the list on broadcast, so myListAdapter must already be set when the receiver is
     * registered.
     */
    public class ResponseReceiverForOffline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            myListAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Callbacks for a selected share item and for changing pager pages. updatePagerFragment is
     * overloaded to take either a screen name or a filetype and filename.
     */
    public static interface OnShareItemSelectedListener {


        public void onItemSelected(int selectedScreenInd, String filename,
                                   String lastModifiedDate, String filetype, String filethumb,
                                   int selectedDatePickerInd, String filedeviceuniqueid);

        public void updatePagerFragment(int pagerInd, String screenName);

        public void removePager1();

        public void updatePagerFragment(int pagerInd, String filetype, String filename);

    }
}

package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

/**
 * Lists the files of a backup location and handles row taps in both browse and edit (multi-select)
 * modes, and restore permission requests.
 */
public class FileFragment_new extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface,
        ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface,UpdateUniqueIDInterface {

    /**
     * Static, so it is shared by every instance of this fragment; each row tap resets it to false.
     */
    private static Boolean isBackPressed = false;
    Context context;
    Activity act;

    // File list related
    public RecyclerView listView = null;
    public FileListAdapter_new myListAdapter = null;
    private FileInfoDB fileDb = null;

    // Keep track of listener
    OnItemSelectedListener mListener;


    /**
     * The folder currently listed. "" or "/" means root, and tapped names are joined onto it to
     * form full paths.
     */
    public String strSelectedDrivePath = "";


    private String strDeviceID;
    private String strDeviceName;

    // Contextual action related
    public ActionMode oActionMode;
    private SharedPreferences sharedPreferences;

    public Boolean isphonefolder_selected; //to check file type is of phone folder or not ex- photos,videos,contacts,etc
    private Boolean ismyphonefolder_selected; // to check selected item is a my-phone folder or one of its category folders

    /**
     * Maps each selected name to "true" for a file or "false" for a folder; is_only_files_selected
     * is derived from it.
     */
    HashMap<String, String> offline_menu_item;
    private Boolean is_only_files_selected;

    private LinearLayout restore_bottom_layout;
    private Button but_select_all;
    /**
     * Number of folders counted as selected.
     */
    private int resfolderCount;

    public boolean fromBack;


    /**
     * Handles a tap on a list row. In browse mode a folder is opened (only when online) and a file
     * is reported to mListener. In edit mode the row's full path is toggled in checkBoxMap, and
     * the phone-folder flags, folder count, files-only flag, select-all label and action bar are
     * kept in step. Only IndexOutOfBoundsException is caught here.
     */
    private void callItemListClicking(String fileName, String fileType, String fileSize, final String fileThumb, String fileversion, String filedeviceuniqueid, CheckBox tempCheckBox) {

        try {

            String strCurrentFilePath = fileName;

            // Build the full path of the clicked item
            if (strSelectedDrivePath.endsWith("/")) {
                strCurrentFilePath = strSelectedDrivePath + strCurrentFilePath;
            } else {
                strCurrentFilePath = strSelectedDrivePath + "/" + strCurrentFilePath;
            }
            // Mode 0 is the private mode for the preferences file.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                    "IDrivePrefFile", 0);
            String dedup = sharedPreferences.getString("dedup", "no");
            boolean backup_operation = sharedPreferences.getBoolean(
                    "isbackup", false);
            isBackPressed = false;
            // Check if in non-edit mode
            if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                // isFromCurrentDevice is set true only when the path holds this device's ID and
                // the name matches. With dedup on, the name must equal the stored current_device
                // ignoring case; otherwise it only has to contain the device name. When the ID is
                // present but the name does not match, the flag keeps its earlier value.
                if (strCurrentFilePath.contains(strDeviceID)) {
					/*
					 * Checking current device name for dedupe case
					 *
					 * */
                    if (dedup.equalsIgnoreCase("yes")) {
                        String current_deviceName = sharedPreferences.getString("current_device", "");
                        if (fileName.equalsIgnoreCase(current_deviceName)) {
                            isFromCurrentDevice = true;
                        }
                    } else {
                        if (fileName.contains(strDeviceName)) {
                            isFromCurrentDevice = true;
                        }
                    }
                } else {
                    isFromCurrentDevice = false;
                }
                // Type "0" marks a folder; any other value is handled as a file.
                if (fileType.equals("0")) { // folder
                    fromBack = false;
                    if (!backup_operation) { // restore

                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        // For a my-phone folder, the detail pane is swapped for a
                        // BrandingFragment, but only when a fragment already occupies that
                        // container.
                        if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                            if (getActivity().getSupportFragmentManager()
                                    .findFragmentById(R.id.id_detailfragment) != null) {
                                BrandingFragment newfrag_obj = new BrandingFragment();
                                FragmentTransaction fragTrans = getFragmentManager()
                                        .beginTransaction();
                                fragTrans.replace(R.id.id_detailfragment, newfrag_obj);
                                fragTrans.commit();
                            }
                            // Every folder branch needs connectivity. Offline, only a toast is
                            // shown and the current folder stays as it is.
                            if (Utility.isOnline(getActivity()
                                    .getApplicationContext()) == true) {
                                goToFilesScreen(fileName, strCurrentFilePath);
                            } else {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        Utility.getNoInternetErrorMessage(context),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (Utility.isOnline(getActivity().getApplicationContext())) {
                                goToFilesScreen(fileName, strCurrentFilePath);
                            } else {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        Utility.getNoInternetErrorMessage(context),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else { // if backup
                        if (Utility.isOnline(getActivity().getApplicationContext())) {
                            goToFilesScreen(fileName, strCurrentFilePath);
                        } else {
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    Utility.getNoInternetErrorMessage(context),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else { // file

                    // The text after the last dot. A name with no dot yields the whole name, since
                    // lastIndexOf returns -1, e.g. "README" gives "README".
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    String mimetype = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension);

                    ArrayList<FileInfo> mFilesList = ArrayListContainer.getGalleryFilesWithThumb();


                    // The probe is built from the parent path, name and size joined with no
                    // separator, so a gallery entry matches only if its stored values agree
                    // exactly. indexOf returns -1 when nothing matches, and that -1 is passed on
                    // to the listener unchanged.
                    String hashpath = MD5.md5(strSelectedDrivePath + fileName + fileSize);
                    FileInfo mInfoVersion = new FileInfo(fileName, strSelectedDrivePath, hashpath, "0", filedeviceuniqueid);
                    int selectedItemPosition = mFilesList.indexOf(mInfoVersion);
                    mListener.onItemSelected(selectedItemPosition, fileName, strCurrentFilePath, fileSize, strSelectedDrivePath);

                }
            } else { // Edit mode. Selecting and de-selecting items
                // isphonefolder_selected is reset on every edit-mode tap so the previous row's
                // classification does not carry over.
                isphonefolder_selected = false;
                restore_bottom_layout.setVisibility(View.VISIBLE);

                // Whether the full path is already a key in checkBoxMap decides between selecting
                // and deselecting. Keys are full paths, while offline_menu_item is keyed by name
                // only.
                if (!myListAdapter.checkBoxMap
                        .containsKey(strCurrentFilePath)) {
                    HashMap<String, String> fileBrowserInfo = new HashMap<String, String>();

                    try {
                        fileDb = new FileInfoDB(
                                getActivity().getApplicationContext());
                        // An item counts as a phone folder either by its own path, or when its
                        // parent is a phone folder and its path ends with one of the nine category
                        // names. That is a suffix test on the whole path.
                        if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                            if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                ismyphonefolder_selected = true;
                            }
                            isphonefolder_selected = true;
                        } else {
                            if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                if (strCurrentFilePath.endsWith("Contacts")
                                        || strCurrentFilePath.endsWith("Photos")
                                        || strCurrentFilePath.endsWith("Videos")
                                        || strCurrentFilePath.endsWith("Calendar")
                                        || strCurrentFilePath.endsWith("Call Logs")
                                        || strCurrentFilePath.endsWith("Other Files")
                                        || strCurrentFilePath.endsWith("SMS")
                                        || strCurrentFilePath.endsWith("Apps")
                                        || strCurrentFilePath.endsWith("Music")) {
                                    ismyphonefolder_selected = true;
                                    isphonefolder_selected = true;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // ignored, the item is treated as a regular one
                    } catch (Throwable e) {
                        throw e;
                    }

                    if (fileType.equals("0")) { // 0 - folder

                        fileBrowserInfo.put("filetype", "folder");
                        fileBrowserInfo.put("filethumb", fileThumb);
                        fileBrowserInfo.put("filename", fileName);
                        fileBrowserInfo.put("fileversion", fileversion);
                        fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);
                        // The phone-folder flag is passed with the entry, and the same flag is
                        // passed again on removal.
                        myListAdapter.checkBoxMap.put(
                                strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                        resfolderCount++;

                        // Folders are recorded as "false" and files as "true"; any selected folder
                        // makes the selection no longer files-only.
                        offline_menu_item.put(fileName, "false");
                        if (is_only_files_selected == true) {
                            is_only_files_selected = false;
                        }
                    } else {
                        fileBrowserInfo.put("filetype", "file");
                        fileBrowserInfo.put("filethumb", fileThumb);
                        fileBrowserInfo.put("filename", fileName);
                        fileBrowserInfo.put("fileversion", fileversion);
                        fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);
                        myListAdapter.checkBoxMap.put(
                                strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);

                        offline_menu_item.put(fileName, "true");
                    }
                    tempCheckBox.setChecked(true);

                    // Compares counts only. When every adapter row has an entry, the button
                    // switches to "deselect all".
                    if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                        but_select_all.setText(R.string.restore_deselect_all);

                    }
                } else { // Deselect this item from selection list

                    try {
                        fileDb = new FileInfoDB(
                                getActivity().getApplicationContext());
                        if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                            if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                ismyphonefolder_selected = false;
                            }
                            isphonefolder_selected = true;
                        } else {
                            if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                if (strCurrentFilePath.endsWith("Contacts")
                                        || strCurrentFilePath.endsWith("Photos")
                                        || strCurrentFilePath.endsWith("Videos")
                                        || strCurrentFilePath.endsWith("Calendar")
                                        || strCurrentFilePath.endsWith("Call Logs")
                                        || strCurrentFilePath.endsWith("Other Files")
                                        || strCurrentFilePath.endsWith("SMS")
                                        || strCurrentFilePath.endsWith("Apps")
                                        || strCurrentFilePath.endsWith("Music")) {
                                    ismyphonefolder_selected = true;
                                    isphonefolder_selected = true;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // ignored, the item is treated as a regular one
                    } catch (Throwable e) {
                        throw e;
                    }

                    tempCheckBox.setChecked(false);
                    myListAdapter.checkBoxMap.remove(strCurrentFilePath, isphonefolder_selected);
                    // After any deselection not every row is selected, so the label always returns
                    // to "select all".
                    but_select_all.setText(R.string.restore_select_all);

                    // Decremented on every deselection, but never below zero.
                    if (resfolderCount != 0) {
                        resfolderCount--;
                    }
                    offline_menu_item.remove(fileName);


                    // The remaining entries decide the flag. If any folder ("false") is still
                    // selected, the selection is not files-only. An empty map also yields true,
                    // because containsValue finds nothing.
                    if (offline_menu_item.containsValue("false")) {

                        is_only_files_selected = false;
                    } else {

                        is_only_files_selected = true;

                    }


                }
                // Refreshes the contextual action bar so its menu reflects the new selection. An
                // IndexOutOfBoundsException raised here is only logged.
                try {
                    oActionMode.invalidate();
                } catch (IndexOutOfBoundsException e) {
                    AppLogger.log(context, "In myClickListener::Exception occured");
                }
            }
        } catch (IndexOutOfBoundsException e) {
            AppLogger.log(context, "In myClickListener::Exception occured");
        }
    }

    /**
     * Selects every row of the cursor while the adapter is in edit mode, using the same
     * phone-folder classification as a single tap. The cursor must provide the columns filename,
     * filetype, lastmodifieddate, hasthumbnail, version and device_id_byserver. The loop stops as
     * soon as the adapter leaves edit mode.
     */
    public void callSelectAll(Cursor GcurCur, HashMap<Integer, String> fileTypes) {

		/*
         * Loop over the result set while the adapter is in edit mode, add each row to the
         * check box map and set the check box value to true
		 * */

        try {
            // A null or empty cursor skips the loop, but the action bar and the select-all label
            // below are still refreshed.
            if (GcurCur != null && GcurCur.getCount() > 0) {

                // This moves the caller's cursor. Afterwards it sits past its last row, or on the
                // row where edit mode ended.
                GcurCur.moveToFirst();
                do {
                    //Checking whether the adapter is in edit mode or not
                    if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        break;
                    } else {// edit mode
                        String fileName = GcurCur.getString(GcurCur.getColumnIndex("filename"));
                        String fileType = GcurCur.getString(GcurCur.getColumnIndex("filetype"));
                        String fileSize = GcurCur.getString(GcurCur.getColumnIndex("lastmodifieddate"));
                        String fileThumb = GcurCur.getString(GcurCur.getColumnIndex("hasthumbnail"));
                        String fileversion = GcurCur.getString(GcurCur.getColumnIndex("version"));
                        String filedeviceuniqueid = GcurCur.getString(GcurCur.getColumnIndex("device_id_byserver"));
                        String strCurrentFilePath = fileName;

                        if (strSelectedDrivePath.endsWith("/")) {
                            strCurrentFilePath = strSelectedDrivePath + strCurrentFilePath;
                        } else {
                            strCurrentFilePath = strSelectedDrivePath + "/" + strCurrentFilePath;
                        }

                        isphonefolder_selected = false;
                        CheckBox tempCheckBox = (CheckBox) listView
                                .findViewById(R.id.id_checkBox);

                        HashMap<String, String> fileBrowserInfo = new HashMap<String, String>();

                        try {

                            Context context = getActivity().getApplicationContext();
                            fileDb = new FileInfoDB(context);
                            String strHomePath = strSelectedDrivePath;
                            if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                                if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                    ismyphonefolder_selected = true;
                                }
                                isphonefolder_selected = true;
                            } else {
                                if (fileDb.isPhoneFolder(strHomePath)) {
                                    if (strCurrentFilePath.endsWith("Contacts") ||
                                            strCurrentFilePath.endsWith("Photos") ||
                                            strCurrentFilePath.endsWith("Videos") ||
                                            strCurrentFilePath.endsWith("Calendar") ||
                                            strCurrentFilePath.endsWith("Call Logs") ||
                                            strCurrentFilePath.endsWith("Other Files") ||
                                            strCurrentFilePath.endsWith("SMS") ||
                                            strCurrentFilePath.endsWith("Apps") ||
                                            strCurrentFilePath.endsWith("Music")) {
                                        ismyphonefolder_selected = true;
                                        isphonefolder_selected = true;
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // ignored, the item is treated as a regular one
                        } catch (Throwable e) {
                            throw e;
                        }

                        if (fileType.equals("0")) { // 0 - folder

                            fileBrowserInfo.put("filetype", "folder");
                            fileBrowserInfo.put("filethumb", fileThumb);
                            fileBrowserInfo.put("filename", fileName);
                            fileBrowserInfo.put("fileversion", fileversion);
                            fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);


                            // Phone category folders are selected only when their type key is
                            // present in fileTypes: Contacts 0, Photos 1, Videos 2, Calendar 4,
                            // SMS 5, Call Logs 6, Music 7, Apps 8, Other Files 9. Ordinary folders
                            // are always added.
                            if (isphonefolder_selected) {

                                if (fileName.equals("Contacts") && fileTypes.containsKey(0)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Photos") && fileTypes.containsKey(1)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Videos") && fileTypes.containsKey(2)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Calendar") && fileTypes.containsKey(4)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Call Logs") && fileTypes.containsKey(6)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Other Files") && fileTypes.containsKey(9)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("SMS") && fileTypes.containsKey(5)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Apps") && fileTypes.containsKey(8)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Music") && fileTypes.containsKey(7)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                }

                            } else {

                                myListAdapter.checkBoxMap.put(
                                        strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                            }

                            resfolderCount++;

                            if (is_only_files_selected == true) {
                                is_only_files_selected = false;
                            }

                        } else {
                            fileBrowserInfo.put("filetype", "file");
                            fileBrowserInfo.put("filethumb", fileThumb);
                            fileBrowserInfo.put("filename", fileName);
                            fileBrowserInfo.put("fileversion", fileversion);
                            fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);


                            myListAdapter.checkBoxMap.put(
                                    strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                        }
                        if (tempCheckBox != null && myListAdapter.getMode() == Constants.EDIT_MODE) {

                            tempCheckBox.setChecked(true);
                        }
                    }
                }while (GcurCur.moveToNext());
            }

            // Refresh the contextual action bar
            if (oActionMode != null) {
                oActionMode.invalidate();
            }
            // The label follows whether every adapter row is now in the map, whichever way the
            // loop ended.
            if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                but_select_all.setText(R.string.restore_deselect_all);
            } else {
                but_select_all.setText(R.string.restore_select_all);
            }
        } catch (Exception ex) {
            // Any failure is only printed, and the entries added before it stay selected.
            ex.printStackTrace();
        }
    }

    private boolean restore_button_click;

    // Requests the missing permissions, or starts the restore when all are granted
    private void callRestoreAllFilesFolders(final boolean showPhoneFolders, String restoreLocation) {
        // Set on every call, before any permission is checked or requested.
        restore_button_click = true;
        ArrayList<String> PermList_restore = new ArrayList<String>();
        if (showPhoneFolders == true) { // check all permissions
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CONTACTS)) {
                    PermList_restore.add(Manifest.permission.WRITE_CONTACTS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CALENDAR)) {
                    PermList_restore.add(Manifest.permission.WRITE_CALENDAR);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                if (!PermList_restore.contains(Manifest.permission.READ_SMS)) {
                    PermList_restore.add(Manifest.permission.READ_SMS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CALL_LOG)) {
                    PermList_restore.add(Manifest.permission.WRITE_CALL_LOG);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CONTACTS)) {
                    PermList_restore.add(Manifest.permission.READ_CONTACTS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CALENDAR)) {
                    PermList_restore.add(Manifest.permission.READ_CALENDAR);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CALL_LOG)) {
                    PermList_restore.add(Manifest.permission.READ_CALL_LOG);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            if (PermList_restore.size() > 0) {
                String[] myarray = new String[PermList_restore.size()];
                for (int i = 0; i < PermList_restore.size(); i++) {
                    myarray[i] = PermList_restore.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, myarray)) {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                } else {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                }
            } else {
                restoreAllFilesAndFolder();
            }
        } else { // check only External storage permission
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (PermList_restore.size() > 0) {
                String[] myarray = new String[PermList_restore.size()];
                for (int i = 0; i < PermList_restore.size(); i++) {
                    myarray[i] = PermList_restore.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, myarray)) {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                } else {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                }
            } else {
                restoreAllFilesAndFolder();
            }
        }

    }

    //variable to check entire operation is from current device
    public boolean isFromCurrentDevice;

    // for bound object
    private boolean mIsBound;

    public void doUnbindSelectiveUploadService() {
        if (mIsBound) {
            mIsBound = false;

        }
    }

    /**
     * Used as the request code for requestPermissions; the platform returns this same value with
     * the permission result.
     */
    public int fileFragment;

    /**
     * This method return the status of to check
     * whether the current location is root location or not
     */
    public boolean isRootPath() {
        // Root is either the empty string or "/", e.g. "" and "/" give true, "/Backup" gives
        // false. Both comparisons are always evaluated.
        return strSelectedDrivePath.equals("") | strSelectedDrivePath.equals("/");
    }
}

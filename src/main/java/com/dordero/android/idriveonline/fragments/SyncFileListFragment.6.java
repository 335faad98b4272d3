package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import java.util.ArrayList;

import permissions.dispatcher.PermissionUtils;

/**
 * List screen for synced files. A tap or long press on a phone-folder category (contacts,
 * calendar, SMS, call logs, media) first makes sure the runtime permissions it needs are granted.
 * The class also hosts edit mode and the id-tagged dialogs.
 */
public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface {
    CheckBox checkBox;
    /**
     * Used to read the permission preferences file. It must be non-null before the first click.
     */
    Context context;
    private DialogFragment newFragment = null;
    public SyncFileListAdapter myListAdapter = null;
    private FileInfoDB fileDb = null;
    /**
     * Path of the folder being listed. FileInfoDB.isPhoneFolder on this path decides whether a
     * tapped name is treated as a phone-folder category.
     */
    public String strSelectedDrivePath = "";
    public ActionMode oActionMode = null;
    private LinearLayout restore_bottom_layout = null;
    private Button but_select_all = null;

    public boolean isRootPhoneFolder = false;
    /**
     * Request code sent with every permission request from this fragment. The permission result
     * must be matched against this same value.
     */
    public int fileFragment = 101;
    private boolean showRationale = true;

    private boolean list_item_click = false, list_item_long_click = false;


    String filename = "", filetype = "", lmd = "", fileThumb = "", fileVersion = "";


    /**
     * Set only through getEditMode. It changes how long presses on in-progress records are
     * treated.
     */
    private boolean isFromEditMenu = false;

    /**
     * Activity used for permission checks, permission requests and the finishing check in
     * showDialog. It must be set before any click or dialog call arrives.
     */
    Activity act=null;

    /**
     * Handles a single tap on a list row. Either it opens the item through callItemListClicking,
     * or it first asks the activity for the runtime permissions that item needs.
     */
    public void onListitemClicking(String Filename, String FileType,
                                    String LMD, final String FileThumb, String FileVersion, CheckBox box, String recordStatus) {


        // Records whose status is "new" or "started", in any letter case, do nothing when tapped.
        // A null recordStatus throws here before anything else runs.
        if (recordStatus.equalsIgnoreCase("new") || recordStatus.equalsIgnoreCase("started")) {
            //do nothing
        } else {
            // The tapped item's details are copied into fields before any permission check. When a
            // request is sent instead of opening the item, these fields are the only remaining
            // record of which item was tapped.
            filename = Filename;
            filetype = FileType;
            lmd = LMD;
            fileThumb = FileThumb;
            fileVersion = FileVersion;
            checkBox = box;
            // Marks that a tap is being handled through the permission path. The catch-all branch
            // below clears it again because that path opens the item at once.
            list_item_click = true;
            // Reads the stored "isNeverAskAgain" flag, falling back to the current field value
            // when the key is absent.
            SharedPreferences preferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            showRationale = preferences.getBoolean("isNeverAskAgain", showRationale);
            ArrayList<String> permissionList = new ArrayList<String>();
            int i = 0;
            // Whether the special phone-folder rules apply is worked out again on every tap from
            // the current strSelectedDrivePath. Changing the folder path between taps changes
            // which branch runs.
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
            // The contacts, calendar, SMS and call-log items are matched against string resources.
            // The media items further down are matched against fixed English names.
            if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                    // The contains check keeps each permission in the list at most once. Within
                    // one branch no permission is checked twice, so the list never holds
                    // duplicates.
                    if (!permissionList.contains(Manifest.permission.WRITE_CONTACTS))
                        permissionList.add(Manifest.permission.WRITE_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
                    if (!permissionList.contains(Manifest.permission.READ_CONTACTS))
                        permissionList.add(Manifest.permission.READ_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                // The item is opened straight away only when every permission it needs is already
                // granted. An empty list means nothing has to be asked.
                if (permissionList.size() > 0) {
                    // The array keeps the order in which missing permissions were found. For
                    // example, tapping the contacts item with nothing granted gives
                    // WRITE_CONTACTS, READ_CONTACTS, WRITE_EXTERNAL_STORAGE,
                    // READ_EXTERNAL_STORAGE.
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        // The request goes through the activity, so the result arrives in the
                        // activity's onRequestPermissionsResult under request code fileFragment,
                        // not in this fragment's own callback. The tapped item is not opened here
                        // in that case.
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_CALENDAR))
                        permissionList.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
                    if (!permissionList.contains(Manifest.permission.READ_CALENDAR))
                        permissionList.add(Manifest.permission.READ_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                    if (!permissionList.contains(Manifest.permission.READ_SMS))
                        permissionList.add(Manifest.permission.READ_SMS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_CALL_LOG))
                        permissionList.add(Manifest.permission.WRITE_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
                    if (!permissionList.contains(Manifest.permission.READ_CALL_LOG))
                        permissionList.add(Manifest.permission.READ_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && (filename.equals("Apps") || filename.equals("Photos") || filename.equals("Videos") || filename.equals("Music") || filename.equals("Other Files"))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else {
                // Items that are not special phone-folder entries never need a runtime permission
                // and are opened immediately.
                list_item_click = false;
                callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
            }
        }
    }

    /**
     * Long-press counterpart of onListitemClicking. It uses the same permission gate but ends in
     * callOnLongItemClick.
     */
    public void onListitemLongClicking(String Filename, String FileType,
                                        String LMD, String FileThumb, String FileVersion, CheckBox box, String recordStatus) {

        // Once edit mode has been entered from the edit menu, a long press on a record still being
        // uploaded ("new" or "started") is ignored, so the edit state is left as it is.
        if (isFromEditMenu && (recordStatus.equalsIgnoreCase("new") || recordStatus.equalsIgnoreCase("started"))) {
            return;
        }
        // Outside that edit-menu state, a long press on an in-progress record drops the adapter
        // back to non-edit mode and does not open the item.
        if (recordStatus.equalsIgnoreCase("new") || recordStatus.equalsIgnoreCase("started")) {
            myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
            myListAdapter.notifyDataSetChanged();
        } else {
            filename = Filename;
            filetype = FileType;
            lmd = LMD;
            fileThumb = FileThumb;
            fileVersion = FileVersion;
            checkBox = box;
            // Marks that a long press is being handled through the permission path, in the same
            // way list_item_click does for taps.
            list_item_long_click = true;
            ArrayList<String> permissionList = new ArrayList<String>();
            SharedPreferences preferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            showRationale = preferences.getBoolean("isNeverAskAgain", showRationale);
            int i = 0;
            // The database helper is built from the application context, so it does not hold on to
            // the activity.
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
            if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_CONTACTS))
                        permissionList.add(Manifest.permission.WRITE_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
                    if (!permissionList.contains(Manifest.permission.READ_CONTACTS))
                        permissionList.add(Manifest.permission.READ_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_CALENDAR))
                        permissionList.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
                    if (!permissionList.contains(Manifest.permission.READ_CALENDAR))
                        permissionList.add(Manifest.permission.READ_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                    if (!permissionList.contains(Manifest.permission.READ_SMS))
                        permissionList.add(Manifest.permission.READ_SMS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_CALL_LOG))
                        permissionList.add(Manifest.permission.WRITE_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
                    if (!permissionList.contains(Manifest.permission.READ_CALL_LOG))
                        permissionList.add(Manifest.permission.READ_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else if (isRootPhoneFolder && (filename.equals("Apps") || filename.equals("Photos") || filename.equals("Videos") || filename.equals("Music") || filename.equals("Other Files"))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (!permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissionList.size() > 0) {
                    String[] listPermissions = new String[permissionList.size()];
                    for (i = 0; i < permissionList.size(); i++) {
                        listPermissions[i] = permissionList.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                            listPermissions)) {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, listPermissions,
                                fileFragment);
                    }
                } else {
                    callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
                }
            } else {
                // As with a tap, items that are not special phone-folder entries skip the
                // permission check and go straight to the long-click handling.
                list_item_long_click = false;
                callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
            }
        }
    }

    /**
     * Puts the list into multi-select mode. The select-all button, the bottom bar and the adapter
     * are used without null checks, so the view must already be built before this is called.
     */
    public void getEditMode(boolean isFromEditMenu) {
        this.isFromEditMenu = isFromEditMenu;
        // The button label is reset to "select all" each time, whatever state it was left in.
        but_select_all.setText(R.string.restore_select_all);
        restore_bottom_layout.setVisibility(View.VISIBLE);
        myListAdapter.setMode(Constants.EDIT_MODE, "");
        // Clearing the checkbox map means no earlier selection carries over into a new edit
        // session.
        myListAdapter.checkBoxMap.clear();
        myListAdapter.notifyDataSetChanged();
        oActionMode = getActivity().startActionMode(fileListingActionModeCallback);
    }

    /* to dismiss the dialog */
    public void removeDialog(int which) {
        // dismissing a dialog that no longer exists may throw; ignore it
        try {
            // Dialog tags are the id followed by "_dialog", for example 5 gives "5_dialog". This
            // must match the tag used in showDialog, or the dialog is not found and stays open.
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(
                    String.valueOf(which)
                            + "_dialog");
            // If no dialog with that tag is showing, nothing happens.
            if (fragment != null)
                fragment.dismiss();
        } catch (Exception e) {

        }
    }

    // Show different dialogs depending on what request code is
    public void showDialog(int id) {
        // The fragment manager in use must be available, so this can only be called while the
        // fragment is attached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog already registered under the same tag is detached in the same transaction that
        // adds the new one. This keeps two dialogs with one tag from stacking on screen.
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new MyDialogfileFragment(this, id);
        try {
            // Showing a dialog while the activity is finishing or this fragment is being removed
            // would fail. Any exception from committing the transaction is caught and printed.
            if (!act.isFinishing() && !isRemoving() && !newFragment.isVisible()) {
                newFragment.show(ft, String.valueOf(id) + "_dialog");
                // Dialog 5 cannot be closed with back or by touching outside it. Only code such as
                // removeDialog(5) dismisses it.
                if (id == 5)
                    newFragment.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reference is dropped whether or not the show succeeded. From here on the
            // FragmentManager alone holds the dialog.
            newFragment = null;
        }

    }

}

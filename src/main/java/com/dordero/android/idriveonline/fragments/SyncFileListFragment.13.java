package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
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
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

public class SyncFileListFragment extends Fragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        MultipleDeleteInterFace, CopyInterface, RenameInterface,
        CommonShareInterface,
        ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, MoveInterface, DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

    Context context;

    public SwipeRefreshLayout swipeView;
    public RecyclerView listView = null;
    public SyncFileListAdapter myListAdapter = null;
    private FileInfoDB fileDb = null;

    // the path of the folder in drive currently
    // selected for view.
    public String strSelectedDrivePath = "";

    //contains the selection MODE actions
    public ActionMode oActionMode = null;

    //flag set for identifying whether
    //a folder associated with one of the phone data
    //sources such as contacts, calendar, sms, photos,
    //videos, call logs and others is selected.
    // is used for selection mode.
    public boolean isphonefolder_selected = false;

    //set when the selected phone data folder is
    //a My phone folder
    private boolean ismyphonefolder_selected = false;

    // stays true as long as no folder is among
    // the selected items
    private boolean is_only_files_selected = true;

    //to set the state of the selection button to either show
    // select all or deselect all
    private Button but_select_all = null;

    //no of folders selected
    private int resfolderCount = 0;

    //used for scrolling behaviour
    LinearLayoutManager mLayoutManager = null;

    // request code for the permission requests
    public int fileFragment = 101;
    private boolean restore_button_click = false;

    //flags for the paste action
    private String pasteFrom = "";

    Activity act = null;

    /**
     * Selects every row of the cursor by adding it to the adapter's checkBoxMap, keyed by its full
     * drive path. A null or empty cursor adds nothing, but the select-all button text is still
     * updated at the end.
     */
    public void callSelectAll(Cursor resultCursor, HashMap<Integer, String> mRestoreFoldersList) {

        if (null != resultCursor) {
            if (resultCursor.getCount() > 0) {
                resultCursor.moveToFirst();
                do {
                    // Stops as soon as the adapter leaves edit mode, so a selection cancelled part
                    // way through the walk is not filled in further.
                    if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        break;
                    }
                    String filename = resultCursor.getString(resultCursor
                            .getColumnIndex("filename"));
                    String filetype = resultCursor.getString(resultCursor
                            .getColumnIndex("filetype"));
                    resultCursor.getString(resultCursor
                            .getColumnIndex("lastmodifieddate"));
                    String filethumb = resultCursor.getString(resultCursor
                            .getColumnIndex("hasthumbnail"));
                    String version = resultCursor.getString(resultCursor
                            .getColumnIndex("version"));
                    String selected_file_path = "";

                    // Joins folder and name with exactly one slash. For example "/Docs/" + "a.txt"
                    // and "/Docs" + "a.txt" both give "/Docs/a.txt".
                    if (strSelectedDrivePath.endsWith("/")) {
                        selected_file_path = strSelectedDrivePath + filename;
                    } else {
                        selected_file_path = strSelectedDrivePath + "/" + filename;
                    }

                    // Reset for each row so a phone-folder result from the previous row does not
                    // carry over. ismyphonefolder_selected is never cleared in this method, so
                    // once set it stays true for the rest of the walk.
                    isphonefolder_selected = false;

                    CheckBox chek = (CheckBox) listView
                            .findViewById(R.id.id_checkBox);
                    HashMap<String, String> nameMap = new HashMap<String, String>();

                    // If the database lookup throws, the row keeps isphonefolder_selected false
                    // and is handled as an ordinary file or folder.
                    try {
                        Context context = getActivity()
                                .getApplicationContext();
                        fileDb = new FileInfoDB(context);
                        if (fileDb.isPhoneFolder(selected_file_path)) {
                            if (fileDb.isMyPhoneFolder(selected_file_path)) {
                                ismyphonefolder_selected = true;
                            }
                            isphonefolder_selected = true;
                        } else {
                            // When the current folder is itself a phone folder, a child whose path
                            // ends in one of these names counts as a phone folder even if the
                            // database does not mark it as one.
                            if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                if (selected_file_path.endsWith("Contacts")
                                        || selected_file_path.endsWith("Photos")
                                        || selected_file_path.endsWith("Videos")
                                        || selected_file_path.endsWith("Calendar")
                                        || selected_file_path.endsWith("Call Logs")
                                        || selected_file_path.endsWith("Other Files")
                                        || selected_file_path.endsWith("SMS")
                                        || selected_file_path.endsWith("Apps")
                                        || selected_file_path.endsWith("Music")) {
                                    ismyphonefolder_selected = true;
                                    isphonefolder_selected = true;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // In this cursor a filetype of "0" marks a folder. Every other value is
                    // handled as a file.
                    if (filetype.equals("0")) {
                        // to add select all folders
                        nameMap.put("filetype", "folder");
                        nameMap.put("filethumb", filethumb);
                        nameMap.put("filename", filename);
                        nameMap.put("fileversion", version);

                        // A phone-data folder is added only when its key is in
                        // mRestoreFoldersList. For example, Contacts needs key 0 and Music needs
                        // key 7. A phone folder whose name is not listed here is never added.
                        if (isphonefolder_selected) {
                            if (filename.equals("Contacts")) {
                                if (mRestoreFoldersList.containsKey(0)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Photos")) {
                                if (mRestoreFoldersList.containsKey(1)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Videos")) {
                                if (mRestoreFoldersList.containsKey(2)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Calendar")) {
                                if (mRestoreFoldersList.containsKey(4)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Call Logs")) {
                                if (mRestoreFoldersList.containsKey(6)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Other Files")) {
                                if (mRestoreFoldersList.containsKey(9)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("SMS")) {
                                if (mRestoreFoldersList.containsKey(5)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Apps")) {
                                if (mRestoreFoldersList.containsKey(8)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            } else if (filename.equals("Music")) {
                                if (mRestoreFoldersList.containsKey(7)) {
                                    myListAdapter.checkBoxMap.put(selected_file_path,
                                            nameMap, isphonefolder_selected);
                                }
                            }
                        } else {
                            myListAdapter.checkBoxMap.put(selected_file_path, nameMap,
                                    isphonefolder_selected);
                        }
                        // Counted for every folder row, including phone folders that were skipped
                        // above.
                        resfolderCount++;

                        if (is_only_files_selected) {
                            is_only_files_selected = false;
                        }
                    } else {

                        nameMap.put("filetype", "file");
                        nameMap.put("filethumb", filethumb);
                        nameMap.put("filename", filename);
                        nameMap.put("fileversion", version);
                        myListAdapter.checkBoxMap.put(selected_file_path, nameMap,
                                isphonefolder_selected);
                    }

                    // Only ticks the checkbox while still in edit mode, so a box is not checked
                    // after the mode has ended.
                    if (null != chek) {
                        if (myListAdapter.getMode() == Constants.EDIT_MODE) {
                            chek.setChecked(true);
                        }
                    }

                } while (resultCursor.moveToNext());
            }
        }
        // show deselect all once every item is selected
        if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
            but_select_all.setText(R.string.restore_deselect_all);
        } else {
            but_select_all.setText(R.string.restore_select_all);
        }
    }

    /**
     * Gathers the runtime permissions that are not yet granted. Contact restores need contacts,
     * calendar, SMS, call log and storage access; other restores need storage only. When nothing
     * is missing, the restore starts at once. Otherwise the permissions are requested with request
     * code fileFragment and the restore does not start here.
     */
    private void callRestoreAllFilesFolders(boolean iscontact,
                                            String current_path) {

        // Set before any permission check, so it is true on both the request path and the direct
        // restore path.
        restore_button_click = true;

        ArrayList<String> requiredPermissions = new ArrayList<String>();

        if (iscontact) {


            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_CONTACTS)) {
                // The list starts empty and each permission is checked once, so this guard only
                // matters if the checks are ever repeated or reordered.
                if (!requiredPermissions
                        .contains(Manifest.permission.WRITE_CONTACTS)) {
                    requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_CALENDAR)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.WRITE_CALENDAR)) {
                    requiredPermissions.add(Manifest.permission.WRITE_CALENDAR);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_SMS)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_SMS)) {
                    requiredPermissions.add(Manifest.permission.READ_SMS);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_CALL_LOG)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.WRITE_CALL_LOG)) {
                    requiredPermissions.add(Manifest.permission.WRITE_CALL_LOG);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requiredPermissions
                            .add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_CONTACTS)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_CONTACTS)) {
                    requiredPermissions
                            .add(Manifest.permission.READ_CONTACTS);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_CALENDAR)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_CALENDAR)) {
                    requiredPermissions
                            .add(Manifest.permission.READ_CALENDAR);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_CALL_LOG)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_CALL_LOG)) {
                    requiredPermissions
                            .add(Manifest.permission.READ_CALL_LOG);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requiredPermissions
                            .add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }


            // ActivityCompat.requestPermissions takes an array, so the list is copied into one.
            // Both rationale branches make the same request, so the outcome does not depend on the
            // rationale check.
            if (requiredPermissions.size() > 0) {
                String[] permission_array = new String[requiredPermissions
                        .size()];
                for (int cnt_perm = 0; cnt_perm < requiredPermissions.size(); cnt_perm++) {
                    permission_array[cnt_perm] = requiredPermissions
                            .get(cnt_perm);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                        permission_array)) {
                    ActivityCompat.requestPermissions(act, permission_array,
                            fileFragment);

                } else {

                    ActivityCompat.requestPermissions(act,
                            permission_array, fileFragment);

                }

            } else {
                restoreAllFilesAndFolder();
            }
        } else {

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requiredPermissions
                            .add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!requiredPermissions
                        .contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requiredPermissions
                            .add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }


            // Same array copy and request as the contact branch, limited to the storage
            // permissions.
            if (requiredPermissions.size() > 0) {
                String[] permission_array = new String[requiredPermissions
                        .size()];
                for (int cnt_perm = 0; cnt_perm < requiredPermissions.size(); cnt_perm++) {
                    permission_array[cnt_perm] = requiredPermissions
                            .get(cnt_perm);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act,
                        permission_array)) {
                    ActivityCompat.requestPermissions(act, permission_array,
                            fileFragment);

                } else {


                    ActivityCompat.requestPermissions(act,
                            permission_array, fileFragment);

                }

            } else {
                restoreAllFilesAndFolder();
            }
        }

    }

    /**
     * Shows a one-off success dialog that closes on back or on a touch outside it.
     * requestWindowFeature must run before setContentView, or Android throws.
     */
    private void showCollaboratorShareSuccessDialog() {

        Dialog dialog = new Dialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Making dialog box transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Order for fileinfo rows. The current device comes first, then device rows, then ascending
     * filetype. Within that, uploads marked 'started' (2) come before 'new' (1), which come before
     * all others (0). Last comes the name, ignoring case, so "apple" and "Apple" sort together.
     */
    private String getDefaultSort() {
        return "fileinfo.iscurrentdevice" + " DESC" + " ,"
                + "fileinfo.isdevice" + " DESC" + " ," + "fileinfo.filetype" + " ," +
                "case when fileinfo.uploadstatus='started' then 2 when " +
                "fileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "fileinfo.filename"
                + " COLLATE NOCASE";
    }

    /**
     * Same ordering as getDefaultSort but on the syncfileinfo table. Keep the two in step when
     * either changes.
     */
    private String getDefaultSortForSync() {
        return "syncfileinfo.iscurrentdevice" + " DESC" + " ,"
                + "syncfileinfo.isdevice" + " DESC" + " ," + "syncfileinfo.filetype" + " ," +
                "case when syncfileinfo.uploadstatus='started' then 2 when " +
                "syncfileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "syncfileinfo.filename"
                + " COLLATE NOCASE";
    }

    /**
     * Same leading keys as getDefaultSort, but the final key is last modified date with the newest
     * first.
     */
    private String getLmdSort() {
        return "fileinfo.iscurrentdevice" + " DESC" + " ,"
                + "fileinfo.isdevice" + " DESC" + " ," + "fileinfo.filetype" + " ," +
                "case when fileinfo.uploadstatus='started' then 2 when " +
                "fileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "fileinfo.lastmodifieddate" + " DESC";
    }

    /**
     * syncfileinfo version of getLmdSort. Keep the two in step.
     */
    private String getLmdSortForSync() {
        return "syncfileinfo.iscurrentdevice" + " DESC" + " ,"
                + "syncfileinfo.isdevice" + " DESC" + " ," + "syncfileinfo.filetype" + " ," +
                "case when syncfileinfo.uploadstatus='started' then 2 when " +
                "syncfileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "syncfileinfo.lastmodifieddate" + " DESC";
    }

    /**
     * Has no upload-status term. After device and filetype, rows are ordered only by save date,
     * newest first.
     */
    private String getSaveDateSort() {
        return "fileinfo.iscurrentdevice" + " DESC" + " ,"
                + "fileinfo.isdevice" + " DESC" + " ," + "fileinfo.filetype"
                + " ," + "fileinfo.savedate" + " DESC";
    }


    public void OnImageselected(Integer position, String folderpath) {

    }

    public void OnImageselected1(Integer position, String folderpath,
                                 String filePath, String is_device, String is_current_device) {

    }

    void doBindSyncUploadService() {

    }

    void doUnbindSyncUploadService() {

    }


    /**
     * The LEFT JOIN keeps sync rows that have no download record; for those rows
     * downloadfilestatus is null. A download record matches only when both its folder and its file
     * name agree.
     */
    public String getSyncQuery(String path) {
        String sql = "SELECT syncfileinfo._id,downloadinfo.downloadfilestatus,syncfileinfo.filename,syncfileinfo.contentlength,syncfileinfo.lastmodifieddate,syncfileinfo.filetype,syncfileinfo.hasthumbnail," +
                "syncfileinfo.version,syncfileinfo.referencefolder,syncfileinfo.devicetype,syncfileinfo.version,syncfileinfo.isdevice," +
                "syncfileinfo.isshortcut,syncfileinfo.uploadstatus,syncfileinfo.filesrcpath FROM syncfileinfo LEFT JOIN downloadinfo ON downloadinfo.referencefolder = syncfileinfo.referencefolder AND downloadinfo.filename = syncfileinfo.filename";

        return sql;
    }

    @Override
    public void onDownloadProcessStarted() {


    }

    /**
     * Fetches the account quota off the main thread. When offline, result holds the no-internet
     * message instead, so callers must not assume it is quota data. It is set in the background
     * and read via getResult after onQuotaTaskCompleted.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        private String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (Utility.isOnline1(context)) {
                result = getAccQuota();
            } else {
                result = context.getResources().getString(
                        R.string.NO_INTERNET_CONNECTION);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            super.onPostExecute(arg0);
            onQuotaTaskCompleted();
        }

        public String getResult() {
            return result;
        }
    }


    class ScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {
        public ScrollListenerForRecyclerView() {
            super();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Decides whether swipe-to-refresh may be enabled after each scroll.
            super.onScrolled(recyclerView, dx, dy);
            boolean enable = false;

            // While a copy or move is waiting to be pasted, a pull-to-refresh gesture must not
            // reload the list underneath it.
            if ((pasteFrom.equalsIgnoreCase("copy"))
                    || (pasteFrom.equalsIgnoreCase("move"))) {

                //if copy or move is selected
                // swipe to refresh is disabled
                swipeView.setEnabled(false);

            } else {


                if ((swipeView != null)
                        && (recyclerView != null)
                        && (mLayoutManager != null)) {
                    if (!swipeView.isRefreshing()) {


                        // Refresh is allowed only when the first item is fully in view at the top.
                        // A missing first child, as with an empty list, also allows it.
                        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        if ((firstVisibleItemPosition == 0)
                                && ((listView.getChildAt(0) == null) || (listView.getChildAt(0).getTop() == 0))) {
                            enable = true;
                        }

                    }

                    // While a selection action mode is open, the enabled state is left as it is,
                    // so scrolling cannot turn refresh back on during selection.
                    if (oActionMode == null) {
                        swipeView.setEnabled(enable);
                    }
                }

            }

        }

    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos, String aname, String aactualname, String is_device, String is_current_device);

        void removePager1();

        void updatePagerFragment(int pos, String name);

        void updatePagerFragment(int pos, String name,String currentpath);
    }

    public interface OnOtherFileSelectedListener{
        void onOtherFileSelected(String parentpath, String sTypeList, String currentpath);
    }

}

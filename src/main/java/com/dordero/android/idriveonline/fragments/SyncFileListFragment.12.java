package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.ActionMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Lists sync files under strSelectedDrivePath and manages the selection edit mode and the restore
 * bar. It also replays clicks that had to wait for a runtime permission.
 */
public   class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface,  CommonShareInterface, ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,PagerFragmentOtherFiles.UpdateListAdapterInterface {
      Context context;
      GetTokenTask getTokenTask;
    /**
     * Maps each selected item name to "true" for a file or "false" for a folder; any "false"
     * clears is_only_files_selected.
     */
    HashMap<String, String> offline_menu_item;
    CheckBox checkBox;
    public SyncFileListAdapter myListAdapter = null;
    private FileInfoDB fileDb = null;
    /**
     * Static, so its value is shared by every instance of this fragment.
     */
    private static Boolean isBackPressed = false;
    public String strSelectedDrivePath = "";
    public TextView textMiddle = null;
    public SwipeRefreshLayout swipeView;
    public ProgressBar titleProgressBar = null;
    public ActionMode oActionMode = null;
    OnItemSelectedListener mListener;

    public boolean isphonefolder_selected = false;
    private boolean ismyphonefolder_selected = false;
    private boolean is_only_files_selected = true;
    public LinearLayout restoring_bottom_layout = null;
    private Button but_select_all = null;
    private int resfolderCount = 0;
    public DownloadProcessTask downloadProcesstask = null;
    private int itemPostion = 0;
    public boolean fromBack =false;
    private boolean showRationale = true;
    private Dialog dialogForOpenSettings = null;
    public boolean selectall_clicked = false;
    /**
     * Records which action is waiting on a permission result. The flag is cleared when the result
     * is handled.
     */
    private boolean list_item_click = false;
    private boolean list_item_long_click = false;
    private boolean restore_button_click = false;
    /**
     * Arguments of the click that triggered a permission request, kept so
     * onRequestPermissionsResult can replay it.
     */
    String filename = "";
    String filetype = "";
    String lmd = "";
    String fileThumb = "";
    String fileVersion = "";
    /**
     * Holds "copy" or "move" while a paste is pending; long presses are ignored then.
     */
    private  String pasteFrom = "";
    Activity act = null;



      /**
       * Requests a token for the upgrade page; the answer arrives in onGetTokenTaskCompleted.
       */
      public void getUpgradeURL() {
          SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
          String usernameStr = settings.getString("username", null);
          String passwordStr = settings.getString("password", null);
          // Progress dialog 16 stays up until onGetTokenTaskCompleted removes it.
          showDialog(16);
          getTokenTask = new GetTokenTask(getActivity().getApplicationContext(), this);
          // On API 14 and later the task goes to the thread pool executor instead of the plain
          // execute path.
          if(Build.VERSION.SDK_INT>=14)
              getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
          else
              getTokenTask.execute("upgrade");
      }

      @Override
      public void onGetTokenTaskCompleted(String result) {
          // Closes the dialog opened in getUpgradeURL before any outcome is shown.
          removeDialog(16);
          // The result is expected as "STATUS:message". A result with no colon is ignored once the
          // dialog is closed. Only the text between the first and second colon is used, as the
          // token or the message.
          if(result.indexOf(":") != -1) {
              String[] strArray = result.split(":");
              String resultStr = strArray[1];
              if(strArray[0].equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(resultStr);
            } else if(resultStr.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                  Utility.showLongToast(getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
              } else if (resultStr.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string
                          .server_error_connection_msg));
            } else {
                  Utility.showToast(getActivity().getApplicationContext(), resultStr);
            }
        }
    }
      /**
       * Opens the upgrade page, with the token appended as returned, through whichever app handles
       * ACTION_VIEW.
       */
      public void gotoUpgradePage(String token) {

          String URL = "https://www.backupservice.example/desktop/Auto?token=" + token;
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(URL));
          startActivity(intent);

    }



      @Override
      public void onRefresh() {

          // The stored file table for the current path is refreshed before the loader reads it.
          Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
          // Clearing the cursor empties the list at once, so stale rows are not shown while loader
          // 1 reloads.
          myListAdapter.changeCursor(null);
          textMiddle.setVisibility(View.VISIBLE);
          textMiddle.setText(R.string.MESG_LOADING);
          titleProgressBar.setVisibility(View.VISIBLE);
          swipeView.setRefreshing(true);
          refreshLoader("", 1);
          // Rebuilds the options menu to match the emptied, loading state.
          getActivity().invalidateOptionsMenu();

    }
    /**
     * Shows or hides the restore bar from the count of pending downloads.
     */
    public void updateRestoreBar() {

          int filescount = 0;
          // Counts queued downloads with status "1"; the bar shows while any remain.
          filescount = Utility.getAllFilesForDownload_count(act, "1");
          if (filescount > 0) {
              restoring_bottom_layout.setVisibility(View.VISIBLE);

        } else {
            // With nothing left to restore, a task that is still running is cancelled with
            // interruption before the bar is hidden.
            if (downloadProcesstask != null) {
                if (downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
                    downloadProcesstask.cancel(true);
                }
            }


              restoring_bottom_layout.setVisibility(View.GONE);
        }
    }








    /**
     * Adds the long-pressed item to the selection and enters edit mode. Unlike a tap in edit mode,
     * this only adds and never deselects.
     */
    private void  callOnLongItemClick(String filename, String filetype,String lmd,String fileThumb,String fileversion,CheckBox checkbox){



        // During a copy or move paste, long presses do nothing.
        if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {

        } else {
            // A long press only starts a selection; while action mode is open it is ignored.
            if (oActionMode != null) {
                return;
            }

            // The invalidate at the end expects getEditMode to have set oActionMode.
            getEditMode(false);

            String fileFullPath = "";
            // Joins without doubling the slash: "/a/" or "/a" with "b" both give "/a/b".
            if (strSelectedDrivePath.endsWith("/")) {
                fileFullPath = strSelectedDrivePath + filename;
            } else {
                fileFullPath = strSelectedDrivePath + "/" + filename;
            }

            ArrayList<FileInfo> arlSyncFiles = ArrayListContainer.getSyncFilesWithThumb();
            // The id is the MD5 of parent path, name and lmd, so all three must match the stored
            // entry. indexOf gives -1 when nothing matches.
            String sId =MD5.md5(strSelectedDrivePath+filename+lmd);
            FileInfo sModel = new FileInfo(filename, strSelectedDrivePath,sId, "1","");
            itemPostion = arlSyncFiles.indexOf(sModel);
            isBackPressed = false;

            // ismyphonefolder_selected is not reset here, so a true value from an earlier
            // selection carries over.
            isphonefolder_selected=false;
            HashMap<String, String> fileInfo = new HashMap<String, String>();
            try {
                fileDb = new FileInfoDB(getActivity().getApplicationContext());
                // An item is a phone folder when the database says so for its own path. It is also
                // one when its parent is a phone folder and its name ends with one of the fixed
                // category names; that second case marks it as a my-phone folder too. Database
                // errors are swallowed and leave the flags as they were.
                if (fileDb.isPhoneFolder(fileFullPath)) {
                    if (fileDb.isMyPhoneFolder(fileFullPath)) {
                        ismyphonefolder_selected = true;
                    }

                    isphonefolder_selected =  true;
                }else if(fileDb.isPhoneFolder(strSelectedDrivePath) && (fileFullPath.endsWith("Contacts") ||
                        fileFullPath.endsWith("Photos") || fileFullPath.endsWith("Videos") ||
                        fileFullPath.endsWith("Calendar") || fileFullPath.endsWith("Call Logs") ||
                        fileFullPath.endsWith("Other Files") || fileFullPath.endsWith("SMS") || fileFullPath.endsWith(
                        "Apps") || fileFullPath.endsWith("Music"))) {
                    ismyphonefolder_selected =  true;
                    isphonefolder_selected =  true;
                }
            } catch(Exception se){
            }

            // Filetype "0" is a folder. Folders raise resfolderCount and are recorded as "false"
            // in offline_menu_item, while files are recorded as "true". That map is keyed by name,
            // not full path, so same-named items in different folders share one entry.
            if (filetype.equals("0")) {
                fileInfo.put("filetype", "folder");
                fileInfo.put("filethumb", fileThumb);
                fileInfo.put("filename", filename);
                fileInfo.put("fileversion", fileversion);
                myListAdapter.checkBoxMap.put(fileFullPath, fileInfo,isphonefolder_selected);
                resfolderCount++;
                offline_menu_item.put(filename, "false");
                if(is_only_files_selected) {
                    is_only_files_selected=false;
                }

            } else {


                fileInfo.put("filetype", "file");
                fileInfo.put("filethumb", fileThumb);
                fileInfo.put("filename", filename);
                fileInfo.put("fileversion", fileversion);
                myListAdapter.checkBoxMap.put(fileFullPath, fileInfo,isphonefolder_selected);
                offline_menu_item.put(filename, "true");
            }
            checkbox.setChecked(true);
            // Once every row is selected, the button switches to deselect all.
            if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                but_select_all.setText(R.string.restore_deselect_all);

            }
            oActionMode.invalidate();
        }
    }

    /**
     * Works out which permissions are refused for good and offers the app settings for them. Then
     * it resumes the action that asked for the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences pref = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // dialogForOpenSettings and context must already be set. The layout is reapplied on every
        // result before its views are looked up.
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
        ArrayList<String> allPermissions = new ArrayList<String>();
        for (int x=0;x<requestPermissions_selecAll.length;x++) {
            allPermissions.add(requestPermissions_selecAll[x]);
        }

        final ArrayList<String> permissionsThatAreReturned = new ArrayList<String>();
        for (int i=0;i<permissions.length;i++) {
            permissionsThatAreReturned.add(permissions[i]);
        }
        final ArrayList<String> permissions_GrantedOrRevoked = new  ArrayList<String>();
        // allPermissions starts as every requested permission. Dropping those returned here and
        // adding back the granted ones leaves "not asked this time, or granted". For example, with
        // A, B and C requested and a result that grants A and denies B, the list ends as C, A.
        allPermissions.removeAll(permissionsThatAreReturned);
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_DENIED) {
                allPermissions.add(permissions[i]);

            }
        }

        ArrayList<String> deniedPermissionList = new ArrayList<String>();
        // A permission counts as refused for good only when the system shows no rationale for it
        // and it is not in allPermissions. That is the case after a "don't ask again" denial.
        // showRationale keeps the value from the last permission checked.
        for (String permission : requestPermissions_selecAll) {
            showRationale = shouldShowRequestPermissionRationale(permission);
            if (showRationale || allPermissions.contains(permission)) {
            } else {
                deniedPermissionList.add(permission);
            }
        }

        if (deniedPermissionList.size() > 0) {
            // Several permissions map to one group label, and the contains check keeps each label
            // once. So READ and WRITE contacts both show as a single "Contacts".
            ArrayList<String> deniedPermissionNames = new ArrayList<String>();
            for (int i=0;i < deniedPermissionList.size();i++) {
                if (deniedPermissionList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || deniedPermissionList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    if (!deniedPermissionNames.contains("Storage"))
                        deniedPermissionNames.add("Storage");
                if (deniedPermissionList.get(i).equals(Manifest.permission.READ_CONTACTS)
                        || deniedPermissionList.get(i).equals(Manifest.permission.WRITE_CONTACTS))
                    if (!deniedPermissionNames.contains("Contacts"))
                        deniedPermissionNames.add("Contacts");
                if (deniedPermissionList.get(i).equals(Manifest.permission.READ_CALENDAR)
                        || deniedPermissionList.get(i).equals(Manifest.permission.WRITE_CALENDAR))
                    if (!deniedPermissionNames.contains("Calendar"))
                        deniedPermissionNames.add("Calendar");
                if (deniedPermissionList.get(i).equals(Manifest.permission.READ_CALL_LOG)
                        || deniedPermissionList.get(i).equals(Manifest.permission.WRITE_CALL_LOG))
                    if (!deniedPermissionNames.contains("Phone"))
                        deniedPermissionNames.add("Phone");
                if (deniedPermissionList.get(i).equals(Manifest.permission.READ_SMS))
                    if (!deniedPermissionNames.contains("SMS"))
                        deniedPermissionNames.add("SMS");
            }
            // List.toString gives "[Storage, SMS]", and stripping the brackets leaves "Storage,
            // SMS" for the dialog text.
            String permissionName = deniedPermissionNames.toString();
            permissionName = permissionName.replace("[","");
            permissionName = permissionName.replace("]","");

            textView.setText(getResources().getString(R.string.permission_deny_rationale) + " " + permissionName);
            Button cancelBtn = (Button) dialogForOpenSettings.findViewById(R.id.button);
            cancelBtn.setText(R.string.open_settings);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogForOpenSettings.dismiss();
                    Utility.startInstalledAppDetailsActivity(act);
                }
            });
            dialogForOpenSettings.show();
        }

        // Only one pending action is replayed per result, in this order: select all, item click,
        // long click, restore icon, restore button. Each flag is cleared before acting or
        // returning, so a later result does not replay the same action.
        if (selectall_clicked) {
            // keys handed to callSelectAll for each granted permission group
            HashMap<Integer, String> permissionMap = new HashMap<Integer, String>();
            Cursor cursor = myListAdapter.getCursor();
            // Select all goes ahead even when only some permissions were granted. Only groups
            // present in allPermissions add their keys, and a storage grant adds five keys at
            // once.
            for (int i=0;i<allPermissions.size();i++) {
                if (allPermissions.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || allPermissions.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionMap.put(1, "");
                    permissionMap.put(2, "");
                    permissionMap.put(7, "");
                    permissionMap.put(8, "");
                    permissionMap.put(9, "");
                }
                if (allPermissions.get(i).equals(Manifest.permission.READ_CONTACTS)
                        || allPermissions.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
                    permissionMap.put(0, "");
                }
                if (allPermissions.get(i).equals(Manifest.permission.READ_CALENDAR)
                        || allPermissions.get(i).equals(Manifest.permission.WRITE_CALENDAR)) {
                    permissionMap.put(4, "");
                }
                if (allPermissions.get(i).equals(Manifest.permission.READ_CALL_LOG)
                        || allPermissions.get(i).equals(Manifest.permission.WRITE_CALL_LOG)) {
                    permissionMap.put(6, "");
                }
                if (allPermissions.get(i).equals(Manifest.permission.READ_SMS)) {
                    permissionMap.put(5, "");
                }
            }
            selectall_clicked = false;
            callSelectAll(cursor, permissionMap);
        } else if (list_item_click) {
            // Any denied entry (-1 is PERMISSION_DENIED) drops the click. An empty grantResults,
            // which the system sends when the request is interrupted, still replays it.
            if (grantResults.length > 0) {
                if (ArrayUtils.contains(grantResults,-1)) {
                    list_item_click = false;
                    return;
                }
            }
            list_item_click = false;
            // Replays the click with the arguments saved in the fields before the permission
            // request was made.
            callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, checkBox);
        } else if (list_item_long_click) {
            if (grantResults.length > 0) {
                if (ArrayUtils.contains(grantResults,-1)) {
                    list_item_long_click = false;
                    return;
                }
            }
            list_item_long_click = false;
            callOnLongItemClick(filename, filetype, lmd, fileThumb, fileVersion, checkBox);
        } else if (((SyncFileListActivity)act).restore_icon_click) {
            if (grantResults.length > 0) {
                if (ArrayUtils.contains(grantResults,-1)) {
                    ((SyncFileListActivity)act).restore_icon_click = false;
                    return;
                }
            }
            ((SyncFileListActivity)act).restore_icon_click = false;
            ((SyncFileListActivity)act).callRestoreIconClick();
        } else if (restore_button_click) {
            if (grantResults.length > 0) {
                if (ArrayUtils.contains(grantResults,-1)) {
                    restore_button_click = false;
                    return;
                }
            }
            restore_button_click = false;
            restoreAllFilesAndFolder();
        }
    }

    /**
     * In normal mode this opens a folder (only while online) or reports a file to mListener. In
     * edit mode it toggles the item's selection. Only IndexOutOfBoundsException is caught and
     * logged; other exceptions reach the caller.
     */
    private void callItemListClicking(String filename,String filetype,String lmd,String fileThumb,String fileversion,CheckBox checkbox){

        try {
            String fileFullPath = "";
            if (strSelectedDrivePath.endsWith("/")) {
                fileFullPath = strSelectedDrivePath + filename;
            } else {
                fileFullPath = strSelectedDrivePath + "/" + filename;
            }

            SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            boolean isbackuporrestore = settings.getBoolean("isbackup", false);
            isBackPressed = false;
            if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {

                if (filetype.equals("0")) {

                    fromBack = false;
                    // When isbackup is false and the folder is a my-phone folder, a detail pane
                    // that is showing is replaced by BrandingFragment before navigating.
                    if (!isbackuporrestore) {
                        boolean myphone = false;
                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        myphone = fileDb.isMyPhoneFolder(fileFullPath);
                        if (myphone) {
                            Fragment fragment = (Fragment) getActivity()
                                    .getSupportFragmentManager().findFragmentById(R.id.id_detailfragment);
                            if (fragment != null) {
                                BrandingFragment newFragment = new BrandingFragment();
                                getFragmentManager().beginTransaction().replace(R.id.id_detailfragment, newFragment)
                                        .commit();

                            }
                            if (Utility.isOnline(getActivity().getApplicationContext())) {
                                goToFilesScreen(filename, fileFullPath);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            if (Utility.isOnline(getActivity().getApplicationContext())) {
                                goToFilesScreen(filename, fileFullPath);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        if (Utility.isOnline(getActivity().getApplicationContext())) {
                            goToFilesScreen(filename, fileFullPath);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // With no dot in the name, lastIndexOf is -1 and the whole name becomes the
                    // extension.
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType = myMime.getMimeTypeFromExtension(extension);

                    ArrayList<FileInfo> arlSyncFiles = ArrayListContainer.getSyncFilesWithThumb();

                String sfId =MD5.md5(strSelectedDrivePath+filename+lmd);
                FileInfo sfModel = new FileInfo(filename, strSelectedDrivePath, sfId,"1","");
                    // Passes -1 as the position when the file is not in the sync list.
                    mListener.onItemSelected(arlSyncFiles.indexOf(sfModel), filename, fileFullPath,lmd, strSelectedDrivePath);

                }

            } else {
                String fileFullPathForCheckBox = "";
                if (strSelectedDrivePath.endsWith("/")) {
                    fileFullPathForCheckBox = strSelectedDrivePath + filename;
                } else {
                    fileFullPathForCheckBox = strSelectedDrivePath + "/" + filename;
                }

                isphonefolder_selected=false;

                // The full path is the selection key: absent means select, present means deselect.
                if (!myListAdapter.checkBoxMap
                        .containsKey(fileFullPathForCheckBox)) {

                    HashMap<String, String> fileInfo = new HashMap<String, String>();
                    try {
                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        if (fileDb.isPhoneFolder(fileFullPathForCheckBox)) {
                            if (fileDb
                                    .isMyPhoneFolder(fileFullPathForCheckBox)) {
                                ismyphonefolder_selected = true;
                            }
                            isphonefolder_selected = true;
                        } else if (fileDb.isPhoneFolder(strSelectedDrivePath) && (fileFullPath.endsWith("Contacts") ||
                                fileFullPath.endsWith("Photos") || fileFullPath.endsWith("Videos") ||
                                fileFullPath.endsWith("Calendar") || fileFullPath.endsWith("Call Logs") ||
                                fileFullPath.endsWith("Other Files") || fileFullPath.endsWith("SMS") || fileFullPath.endsWith(
                                "Apps") || fileFullPath.endsWith("Music"))) {
                            ismyphonefolder_selected =  true;
                            isphonefolder_selected =  true;
                        }

                    } catch(Exception se){
                    }


                    if (filetype.equals("0")) {
                        fileInfo.put("filetype", "folder");
                        fileInfo.put("filethumb", fileThumb);
                        fileInfo.put("filename", filename);
                        fileInfo.put("fileversion", fileversion);
                        myListAdapter.checkBoxMap.put(
                                fileFullPathForCheckBox, fileInfo,isphonefolder_selected);
                        resfolderCount++;
                        offline_menu_item.put(filename, "false");
                        if(is_only_files_selected) {
                            is_only_files_selected=false;
                        }

                    } else {


                        fileInfo.put("filetype", "file");
                        fileInfo.put("filethumb", fileThumb);
                        fileInfo.put("filename", filename);
                        fileInfo.put("fileversion", fileversion);
                        myListAdapter.checkBoxMap.put(
                                fileFullPathForCheckBox, fileInfo,isphonefolder_selected);
                        offline_menu_item.put(filename, "true");
                    }
                    checkbox.setChecked(true);
                    if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                        but_select_all.setText(R.string.restore_deselect_all);

                    }

                }

                else {

                    String fileFullPathToRemove = "";
                    if (strSelectedDrivePath.endsWith("/")) {
                        fileFullPathToRemove = strSelectedDrivePath + filename;
                    } else {
                        fileFullPathToRemove = strSelectedDrivePath + "/" + filename;
                    }
                    try {
                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        if (fileDb.isPhoneFolder(fileFullPathToRemove)) {
                            if (fileDb
                                    .isMyPhoneFolder(fileFullPathToRemove)) {
                                ismyphonefolder_selected=false;
                            }
                            isphonefolder_selected = true;
                        } else if (fileDb.isPhoneFolder(strSelectedDrivePath) && (fileFullPath.endsWith("Contacts") ||
                                fileFullPath.endsWith("Photos") || fileFullPath.endsWith("Videos") ||
                                fileFullPath.endsWith("Calendar") || fileFullPath.endsWith("Call Logs") ||
                                fileFullPath.endsWith("Other Files") || fileFullPath.endsWith("SMS") || fileFullPath.endsWith(
                                "Apps") || fileFullPath.endsWith("Music"))) {
                            ismyphonefolder_selected =  true;
                            isphonefolder_selected =  true;
                        }
                    } catch(Exception se){
                    }
                    //remove from checkbox map
                    checkbox.setChecked(false);
                    myListAdapter.checkBoxMap
                            .remove(fileFullPathToRemove,isphonefolder_selected);

                    but_select_all.setText(R.string.restore_select_all);

                    // Never goes below zero.
                    if(resfolderCount!=0)
                        resfolderCount=resfolderCount-1;

                    offline_menu_item.remove(filename);
                    // The flag is recomputed from what is still selected, so it returns to true
                    // once no folder remains.
                    if(offline_menu_item.containsValue("false")) {
                        is_only_files_selected = false;
                    } else {
                        is_only_files_selected =  true;
                    }

                }

                // Refreshes the action mode menu so it reflects the new selection.
                oActionMode.invalidate();
            }
        } catch(IndexOutOfBoundsException e){
            AppLogger.log(context, "In myClickListener::Exception occured");
        }
    }

}

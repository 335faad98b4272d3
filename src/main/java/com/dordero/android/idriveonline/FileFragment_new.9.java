package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is used for Files listing.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface,
        RenameInterface, CommonShareInterface,
        ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface,
        UpdateUniqueIDInterface {
    /**
     * This is static, so every instance of this fragment shares the value.
     */
    private static Boolean isBackPressed = false;
    Context context;
    SwipeRefreshLayout swipeView;
    public RecyclerView listView = null;
    public FileListAdapter_new myListAdapter = null;
    public String strSelectedDrivePath = "";
    public String strSelectedDriveName = "";
    /**
     * Device id of the PC based PC.
     */
    public String device_id = "";
    public String strRootPhotoPath = "";
    /**
     * Displays status messages in the middle of the list.
     */
    public TextView textMiddle;
    /**
     * Used to Display No Files Message..
     */
    public TextView textNoFile;
    /**
     * Displays progress of file listing.
     */
    public ProgressBar titleProgressBar;
    private TextView countView;
    private String strDeviceID;
    private String strDeviceName;
    private Boolean ismyphonefolder_selected;

    private Boolean isbackupAll;

    public SQLiteCursorLoader queueloader;

    private String rawQuery;
    private boolean isFromEditMenu;
    private String strSearchRoot;
    public ActionMode oActionMode;
    private MultipleDeleteTask omultipleDeleteTask;
    public String strSyncEnabled;
    public Boolean isLoadingFinished_forwelcome;
    public Boolean isfromWelcome;
    private boolean loadingStarted;

    /**
     * Displays restoring files wheel image.
     */
    public LinearLayout restoring_bottom_layout;
    public String pathToDisplay;
    public boolean fromBack;
    private String isFromSearch;
    public boolean isRootPhoneFolder;
    public boolean isMyPhoneFolder;
    /**
     * This is compared without case against "copy" and "move" when going back at the root.
     */
    String pasteFrom;
    LinearLayoutManager mLayoutManager;

    void getThumbDetails() {
        FileInfoDB fileinfoDB = new FileInfoDB(context);
        Cursor fileListCursor = fileinfoDB.getThumbnail_new(strSelectedDrivePath);
        // The shared gallery list is reset before this folder's rows are added, so it never mixes
        // entries from two folders.
        ArrayListContainer.setGalleryFilesWithThumb(null);
        try {
            if (fileListCursor != null && fileListCursor.getCount() > 0) {
                fileListCursor.moveToFirst();

                String filename;
                String fullfilePath;
                String lastModifiedDate;
                String captureDate;
                String md5;


                do {

                    filename = fileListCursor.getString(fileListCursor.getColumnIndex
                            ("filename"));
                    lastModifiedDate = fileListCursor.getString(fileListCursor.getColumnIndex
                            ("lastmodifieddate"));
                    // The thumbnail key hashes folder, file name and modified date together, so a
                    // file whose modified date changes gets a different key.
                    fullfilePath = strSelectedDrivePath + filename + lastModifiedDate;
                    md5 = MD5.md5(fullfilePath);
                    captureDate = fileListCursor.getString(fileListCursor.getColumnIndex("capturedate"));
                    String device_id = fileListCursor.getString(fileListCursor.getColumnIndex(
                            "device_id_byserver"));
                    FileInfo oFileInfo = new FileInfo
                            (filename, strSelectedDrivePath, md5,
                                    "0", captureDate, device_id);
                    ArrayListContainer.getGalleryFilesWithThumb().add(oFileInfo);
                } while (fileListCursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed on every path, including an empty result or a failure partway
            // through.
            if (fileListCursor != null)
                fileListCursor.close();
        }
    }

    public void onback(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (!strSelectedDrivePath.equals("/")) {
                    // The last "/" segment is trimmed from the displayed path, so "/Photos/2020"
                    // becomes "/Photos". If there is no "/", substring throws and the catch at the
                    // end ends the method with nothing else done.
                    pathToDisplay = pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
                }

                fromBack = true;
                isBackPressed = true;


                ismyphonefolder_selected = false;

                // When the listing came from a search, going back past the search root or past "/"
                // closes the activity instead of moving up.
                if (isFromSearch != null) {

                    if (strSelectedDrivePath.equalsIgnoreCase(strSearchRoot)) {

                        IDriveApplication.isAppWentToBg = false;

                        getActivity().finish();
                    } else {
                        if (strSelectedDrivePath.equalsIgnoreCase("/")) {

                            IDriveApplication.isAppWentToBg = false;

                            getActivity().finish();
                        } else {
                            // The parent is found by cutting at the last place
                            // strSelectedDriveName occurs in the path, not by segment. For
                            // example, "/A/B" with name "B" becomes "/A/B/", then "/A/", and the
                            // new name is "A".
                            if (!strSelectedDrivePath.endsWith("/")) {
                                strSelectedDrivePath = strSelectedDrivePath + "/";
                            }
                            //get parent of current folder
                            strSelectedDrivePath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf(strSelectedDriveName));
                            String temppath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                            //get name of parent selected folder
                            strSelectedDriveName = temppath;
                            strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                            goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);


                        }
                    }
                } else {
                    // In edit mode, back only leaves the action mode and the current folder stays
                    // listed.
                    if (myListAdapter.getMode() == Constants.EDIT_MODE) {
                        if (oActionMode != null)
                            oActionMode.finish();
                        isFromEditMenu = false;
                    } else {
                        if (strSelectedDrivePath.equalsIgnoreCase("/")) {

                            if (oActionMode != null)
                                oActionMode.finish();
                            isFromEditMenu = false;

                            // At the root after a copy or move, the root listing is reloaded and
                            // the paste is handled instead of going home.
                            if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {
                                goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
                                handleCasesAfterCopyOrMove();
                            } else {
                                gotoHomeScreen();
                            }

                        } else {
                            if (!strSelectedDrivePath.endsWith("/")) {
                                strSelectedDrivePath = strSelectedDrivePath + "/";
                            }
                            // Phone folders sit in the path under the device name and ID joined by
                            // "_", not under the default display name, so that segment is what
                            // gets removed.
                            if (strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))) {
                                strSelectedDriveName = strDeviceName + "_" + strDeviceID;

                            }
                            // If the name is not found, the path is left as it is and only the
                            // name is recomputed below.
                            int removeindex = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
                            if (removeindex != -1) {
                                strSelectedDrivePath = strSelectedDrivePath.substring(0, removeindex);
                            }

                            //if parent folder is  root folder
                            if (strSelectedDrivePath.equalsIgnoreCase("/") || strSelectedDrivePath.equalsIgnoreCase("")) {
                                strSelectedDrivePath = "/";
                                strSelectedDriveName = "";
                            } else {
                                String temppath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                                //get name of parent selected folder
                                strSelectedDriveName = temppath;
                                strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                            }


                            goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * These flags are set before the dashboard starts and this activity finishes.
     */
    private void gotoHomeScreen() {
        IDriveApplication.isAppWentToBg = false;

        IDriveActivity.isBackPressed = true;

        startActivity(new Intent(getActivity(), DashboardActivityNew.class));

        getActivity().finish();
    }

    /**
     * Swipe refresh is turned off while a load runs. onLoadFinished turns it back on only when the
     * list is scrolled to the top.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        //Returns a new CursorLoader
        SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", 0);
        strSyncEnabled = oSharedPreferences.getString("syncEnabled", "");
        swipeView.setEnabled(false);
        swipeView.setRefreshing(true);

        FileInfoDB oFileInfoDb = new FileInfoDB(getActivity().getApplicationContext());
        loadingStarted = true;

        rawQuery = getQuery(strSelectedDrivePath);

        // The folder path is escaped as an SQL literal, so a quote in a folder name cannot break
        // the where clause.
        String strwhereclause = "fileinfo.referencefolder=" + DatabaseUtils.sqlEscapeString(strSelectedDrivePath);
        String strorderby = getSortString();

        queueloader = new SQLiteCursorLoader(getActivity().getApplicationContext(),
                oFileInfoDb, rawQuery,
                null, strSelectedDrivePath, id, strwhereclause,
                strorderby, device_id);

        // The options menu is rebuilt after loadingStarted is set, so it sees that a load is in
        // progress.
        ActivityCompat.invalidateOptionsMenu(getActivity());

        return queueloader;
    }

    /**
     * The loader's result text decides the branch. "SUCCESS" shows the list or a per-folder empty
     * message. Account errors wipe local data and show a toast. Any other non-empty text is shown
     * as a toast.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        try {
            loadingStarted = false;
            isLoadingFinished_forwelcome = true;
            String result = "";
            // A missing loader is treated as an empty result, which falls through to the no-files
            // message.
            if (queueloader != null)
                result = queueloader.getResult();
            else
                result = "";

            // The new cursor is swapped into the adapter before any branch runs, so even an error
            // result replaces the listed rows.
            myListAdapter.swapCursor(cursor);
            textNoFile.setText("");
            textMiddle.setText("");
            textMiddle.setVisibility(TextView.GONE);
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.id_detailfragment);
            }
            textNoFile.setVisibility(TextView.INVISIBLE);
            titleProgressBar.setVisibility(View.INVISIBLE);
            if (result.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() <= 0) {


                titleProgressBar.setVisibility(View.INVISIBLE);
                textMiddle.setVisibility(TextView.GONE);

                // Folder names are matched without case. Photos and videos show the
                // backup-in-progress message only when upload is running and this is the root
                // photo path of the phone folder.
                if (strSelectedDriveName.equalsIgnoreCase("photos")) {
                    if (Utility.isAllPhotoUploadInProgress(getActivity()
                            .getApplicationContext())
                            && isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
                        textNoFile.setVisibility(View.VISIBLE);
                        textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);
                    } else if (isRootPhoneFolder) {
                        textNoFile.setText(R.string.no_photos);
                        textNoFile.setVisibility(View.VISIBLE);
                    } else {
                        textMiddle.setVisibility(TextView.VISIBLE);
                        textMiddle.setText(R.string.no_files);
                    }
                } else if (strSelectedDriveName.equalsIgnoreCase("videos")) {
                    if (Utility.isAllPhotoUploadInProgress(getActivity()
                            .getApplicationContext()) &&
                            isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
                        textNoFile.setVisibility(View.VISIBLE);
                        textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);
                    } else if (isRootPhoneFolder) {
                        textNoFile.setVisibility(View.VISIBLE);
                        textNoFile.setText(R.string.NOVIDEO_TOUPLOAD);
                    } else {
                        textMiddle.setVisibility(TextView.VISIBLE);
                        textMiddle.setText(R.string.no_files);
                    }
                } else if (strSelectedDriveName.equalsIgnoreCase("Other Files")) {
                    if (isRootPhoneFolder) {
                        textNoFile.setVisibility(View.VISIBLE);
                        textNoFile.setText(R.string.no_files);
                    } else {
                        textMiddle.setVisibility(TextView.VISIBLE);
                        textMiddle.setText(R.string.no_files);
                    }
                } else if (strSelectedDriveName.equalsIgnoreCase("Apps")) {
                    if (isRootPhoneFolder) {
                        textNoFile.setVisibility(View.VISIBLE);
                        textNoFile.setText(R.string.no_apps);
                    } else {
                        textNoFile.setText(R.string.no_files);
                        textNoFile.setVisibility(View.VISIBLE);
                    }

                } else {
                    textMiddle.setVisibility(TextView.VISIBLE);
                    textMiddle.setText(R.string.no_files);
                }
                countView.setVisibility(View.GONE);

                // After a backup-all, an empty result triggers one more server refresh.
                if (isbackupAll) {
                    removeDialog(1);
                    refreshListing();
                }
            } else if (result.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() > 0) {


                titleProgressBar.setVisibility(View.INVISIBLE);
                textMiddle.setText("");
                textMiddle.setVisibility(TextView.GONE);
                getThumbDetails();
                // The folder and file counts are hidden while the restoring bar is visible.
                if (restoring_bottom_layout.getVisibility() != View.VISIBLE) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(Utility.getFolderCountForFileDB(getActivity().getApplicationContext(), strSelectedDrivePath, "0", false)
                            + getActivity().getApplicationContext().getResources().getString(R.string.folders)
                            + Utility.getFileCountForFileDB(getActivity().getApplicationContext(), strSelectedDrivePath, "1", false)
                            + getActivity().getApplicationContext().getResources().getString(R.string.files));
                } else
                    countView.setVisibility(View.GONE);

                // On the welcome path, fewer than 4 rows triggers one server refresh. The flag is
                // cleared either way, so this happens only once.
                if (isfromWelcome) {
                    if (cursor.getCount() >= 4) {
                        removeDialog(1);
                        isfromWelcome = false;

                    } else {
                        refreshListing();
                        removeDialog(1);
                        isfromWelcome = false;
                    }
                } else {

                    removeDialog(1);

                }


            } else if (result.equalsIgnoreCase("invalid username or password") ||
                    result.equalsIgnoreCase("INVALID PASSWORD")) {
                // A rejected password wipes all local data before the toast is shown.
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(),
                        getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE)
                );

            } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
            } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getApplicationContext().getResources().getString(R.string.accountnotyetconfigured));

            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getApplicationContext().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                Utility.deleteAlldata(getActivity().getApplicationContext());

            } else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
            } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(context))) {

                textMiddle.setVisibility(TextView.VISIBLE);
                textMiddle.setText(Utility.getNoInternetErrorMessage(context));
                titleProgressBar.setVisibility(View.INVISIBLE);

            } else {
                // An unrecognised non-empty result is shown to the user as it is.
                if (!result.equals(""))
                    Utility.showToast(getActivity().getApplicationContext(), result);

                textNoFile.setVisibility(View.VISIBLE);
                textNoFile.setText(R.string.no_files);
            }

            getActivity().invalidateOptionsMenu();

            // The refresh spinner is always stopped here, whatever the result.
            swipeView.setRefreshing(false);
            // make sure we can only refresh if we are at the top of the list
            if (mLayoutManager.findFirstVisibleItemPosition() == 0 && (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() == 0))
                swipeView.setEnabled(true);
            // else dont allow swipe to refresh
            else
                swipeView.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // The adapter drops its cursor so it holds nothing the loader may close.
        myListAdapter.swapCursor(null);
    }

    /**
     * Used for calling refreshLoader().
     */
    private void refreshListing() {

        Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), false);

        myListAdapter.swapCursor(null);

        textMiddle.setVisibility(TextView.VISIBLE);
        textMiddle.setText(R.string.MESG_LOADING);
        titleProgressBar.setVisibility(View.VISIBLE);
        refreshLoader("", 0);

        getActivity().invalidateOptionsMenu();

    }

    /**
     * Builds the list of selected paths and starts one background delete for all of them.
     */
    void multipleDelete() {
        //create a string to use in base class for delete
        Set<String> s = myListAdapter.checkBoxMap.keySet();
        int count = 0;
        String filePath;
        String fileType;
        // The array is sized to the selection, and count fills it in iteration order.
        String[] filesToDelete = new String[s.size()];
        Iterator it = s.iterator();
        // device_id keeps the value of the last entry read. That single value goes to the task
        // when the server reports dedup as "yes"; otherwise an empty id is sent.
        String device_id = "";

        while (it.hasNext()) {
            filePath = (String) it.next();
            fileType = (String) myListAdapter.checkBoxMap.get(filePath).get("filetype");
            device_id = (String) myListAdapter.checkBoxMap.get(filePath).get("filedeviceuniqueid");
            // Folders are sent with a trailing "/" so the delete can tell them from files. A "/"
            // is not added twice.
            if (fileType.equalsIgnoreCase("folder")) {
                //adding special character so that it knows this is a folder
                if (filePath.endsWith("/"))
                    filesToDelete[count] = filePath;
                else
                    filesToDelete[count] = filePath + "/";
            } else
                filesToDelete[count] = filePath;
            count++;

        }


        // The progress dialog is shown before the task starts, so it is up before any callback can
        // arrive.
        showDialog(5);
        if (Utility.isDedubServer(getActivity().getApplicationContext()).equalsIgnoreCase("yes"))
            omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this,
                    "0", device_id);
        else
            omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this,
                    "0", "");
        // The thread pool executor lets this delete run alongside other tasks instead of waiting
        // behind them.
        omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{filesToDelete});
    }

}

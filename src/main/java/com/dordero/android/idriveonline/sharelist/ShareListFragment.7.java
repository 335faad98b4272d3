package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SharedWithMeTabNew;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Lists one folder of a share, for both shared-by-me and shared-with-me, loaded through
 * ShareSQLiteCursorLoader. The server's result string decides whether the list, an empty-state
 * message, a password prompt or an error is shown.
 */
public class ShareListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface,
        ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,
        DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface {

    private String TAG = ShareListFragment.class.getName() + " :: ";

    public static String ACTIVE_TAB = "activeTab";

    public ShareListAdapter myListAdapter = null;

    public String strSelectedDrivePath = "", strSelectedDriveName = "";
    public String strSelectedDrivePath_1 = "";
    private boolean fromSharedByme, fromSharedWithme;

    public TextView textMiddle = null;
    public TextView textNoFile = null;
    private Boolean isBackPressed = false;
    public ProgressBar titleProgressBar = null;

    private String isFromSearch = null;
    private TextView countView = null, sharedFiles;

    public ShareSQLiteCursorLoader queueloader = null;

    private String rawQuery = "", strDeviceID = "";

    private String strDeviceName = "";
    private String strSearchRoot = "";

    public ActionMode oActionMode = null;

    private String strShareid = "", shared_resources = "";

    private boolean syncAcc = false;

    private boolean isfrombrowser = false;

    private String strSharePassword = "";

    public String strSyncEnabled = "";
    String shaerdUserName;

    private boolean isPhoneFolder_click = false;

    Activity act = null;
    private Context mContext;
    private String fileDate;

    String parentDevieType = "/Home";

    public boolean loadingStarted = false;

    /**
     * Lets password-related results show dialog 29 after a delay rather than from inside
     * onLoadFinished.
     */
    Handler shareHandler_Dailog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShareListFragment.this.showDialog(29);
        }
    };

    void getFileDetails() {
        ShareInfoDB db = new ShareInfoDB(getActivity().getApplicationContext());
        // Thumbnails are looked up by folder path with a trailing slash, so "/A" and "/A/" hit the
        // same rows.
        Cursor csr = db.getThumbnails(!this.strSelectedDrivePath.endsWith("/") ? this.strSelectedDrivePath + "/" : this.strSelectedDrivePath);
        // Resets the shared list so entries from the previously opened folder do not carry over.
        ArrayListContainer.setShareFilesWithThumb(null);
        if (csr != null && csr.getCount() > 0) {
            csr.moveToFirst();
            do {
                String fname = csr.getString(csr.getColumnIndex("filename"));
                String lastmodifieddate = csr.getString(csr.getColumnIndex("lastmodifieddate"));
                // The key joins the path exactly as stored, the file name and the modified date.
                // Any change in the path's trailing slash gives a different hash.
                String md5Name = MD5.md5(this.strSelectedDrivePath + fname + lastmodifieddate);
                String deviceid = csr.getString(csr.getColumnIndex("device_id_byserver"));
                FileInfo infoObj = null;
                // The fourth FileInfo argument is "1" for a sync account and "0" otherwise.
                if (syncAcc) {
                    infoObj = new FileInfo(fname, this.strSelectedDrivePath, md5Name, "1", deviceid);
                } else {
                    infoObj = new FileInfo(fname, this.strSelectedDrivePath, md5Name, "0", deviceid);
                }
                ArrayListContainer.getShareFilesWithThumb().add(infoObj);
            } while (csr.moveToNext());
        }
        // The close sits in a try so a null cursor from getThumbnails is not thrown out of this
        // method.
        try {
            csr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back navigation has three cases. In edit mode it only ends the action mode. At the root it
     * leaves the screen. Otherwise it moves up one folder and reopens the file listing. A search
     * has its own root, and reaching that root or "/" closes the activity.
     */
    void onback(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At the root, a shared-with-me listing first asks about cancelling restores.
            // Shared-by-me skips this.
            if (this.strSelectedDrivePath.equals("/")) {
                if (fromSharedByme) {
                    Log.i("Restore cancel", "Don't cancel restore for shared by me");
                } else {
                    restoreCancelDialog(false);
                }
            }

            this.isBackPressed = true;

            if (isFromSearch == null) {
                if (myListAdapter.getMode() == Constants.EDIT_MODE) {
                    if (oActionMode != null)
                        oActionMode.finish();
                } else if (strSelectedDrivePath.equalsIgnoreCase("/")) {
                    if (oActionMode != null)
                        oActionMode.finish();
                    gotoHomeScreen();
                } else {
                    if (!strSelectedDrivePath.endsWith("/")) {
                        strSelectedDrivePath = strSelectedDrivePath + "/";
                    }
                    if (this.strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))) {
                        // The default phone name shown to the user is not what appears in the
                        // path, so it is replaced by deviceName + "_" + deviceID before the path
                        // is searched for it.
                        this.strSelectedDriveName = this.strDeviceName + "_" + this.strDeviceID;
                    }

                    // Walks up one level by cutting the path at the last occurrence of the current
                    // folder name. For "/A/B/" with name "B", lastIndexOf gives 3 and the path
                    // becomes "/A/". If the name is not in the path, lastIndexOf returns -1 and
                    // substring throws.
                    strSelectedDrivePath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf(strSelectedDriveName));

                    if (strSelectedDrivePath.equalsIgnoreCase("/") || strSelectedDrivePath.equalsIgnoreCase("")) {
                        strSelectedDrivePath = "/";
                        strSelectedDriveName = "";
                    } else {
                        // The parent folder name is taken from the path without touching the path itself
                        String parentPath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                        strSelectedDriveName = parentPath;
                        strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                    }
                    // With parentDevieType at "/Home", the cut up to the last "/" passes "".
                    goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, parentDevieType.substring(0, parentDevieType.lastIndexOf("/")), isPhoneFolder_click);
                }
            } else {
                // Inside a search, reaching the search root or "/" closes the activity instead of
                // moving up.
                if (strSelectedDrivePath.equalsIgnoreCase(strSearchRoot)) {
                    showDialog(28);
                    getActivity().finish();
                } else if (strSelectedDrivePath.equalsIgnoreCase("/")) {
                    showDialog(28);
                    getActivity().finish();
                } else {
                    if (!strSelectedDrivePath.endsWith("/")) {
                        strSelectedDrivePath = strSelectedDrivePath + "/";
                    }
                    strSelectedDrivePath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf(strSelectedDriveName));
                    String parentPath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                    strSelectedDriveName = parentPath;
                    strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                    goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, parentDevieType.substring(0, parentDevieType.lastIndexOf("/")), isPhoneFolder_click);
                }
            }
        }
    }


    private void gotoHomeScreen() {
        // Stored share data is cleared when leaving a shared-with-me listing, but kept for
        // shared-by-me.
        if (!fromSharedByme) {
            Utility.deleteShareDataForDelete(act.getApplicationContext());
        }
        getActivity().finish();
    }

    private void gotoDashboard() {
        startActivity(new Intent(getActivity(), DashboardActivityNew.class));
        getActivity().finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Read again on every loader creation so a changed sync setting applies to the next load.
        strSyncEnabled = getActivity().getSharedPreferences("IDrivePrefFile", 0).getString("syncEnabled", "");

        ShareInfoDB db = new ShareInfoDB(getActivity().getApplicationContext());
        loadingStarted = true;

        // The trailing slash is added before the query is built, so getQuery and the loader always
        // get the folder form of the path.
        if (!strSelectedDrivePath.endsWith("/")) {
            strSelectedDrivePath = strSelectedDrivePath + "/";
        }
        if (id == 1) {
            try {
                // Same parent-trim as on back. A name missing from strSelectedDrivePath_1 makes
                // substring(0, -1) throw, which here falls back to "/".
                this.strSelectedDrivePath_1 = this.strSelectedDrivePath_1.substring(0, this.strSelectedDrivePath_1.lastIndexOf(strSelectedDriveName));
            } catch (Exception e) {
                e.printStackTrace();
                strSelectedDrivePath_1 = "/";
            }
        }
        String refPath = Utility.getshareRefrencepath(getActivity().getApplicationContext(), strSelectedDriveName, strSelectedDrivePath_1) + strSelectedDriveName + "/";

        this.rawQuery = getQuery(strSelectedDrivePath);

        // Loader Start.
        if (fromSharedByme) {
            // Only the shared-by-me loader receives shared_resources and syncAcc. The boolean
            // argument is true in this branch and false in the other.
            queueloader = new ShareSQLiteCursorLoader(getActivity().getApplicationContext(), db, rawQuery, this.strShareid, this.strSharePassword, refPath, this.isfrombrowser, (fromSharedByme) ? true : false, this.shared_resources, syncAcc, this.strSelectedDrivePath);
        } else {
            queueloader = new ShareSQLiteCursorLoader(getActivity().getApplicationContext(), db, rawQuery, this.strShareid, this.strSharePassword, refPath, this.isfrombrowser, (fromSharedByme) ? true : false, this.strSelectedDrivePath);
        }
        // The password reaches only the loader created in this call. Later loaders get an empty
        // password unless it is set again first.
        this.strSharePassword = "";

        ActivityCompat.invalidateOptionsMenu(getActivity());

        return queueloader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Stays empty when queueloader is null, so the SUCCESS branches below do not match in that
        // case.
        String result = "";
        String resultDesc = "";

        shaerdUserName = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0).getString("shareusername", "");
        if (fromSharedByme) {
            // Drops a trailing fractional-second part, so "12:30:45.0" is shown as "12:30:45".
            if (fileDate.endsWith(".0")) {
                fileDate = fileDate.substring(0, fileDate.length() - 2);
            }
            sharedFiles.setText(mContext.getResources().getString(R.string.shared_on) + fileDate);
            sharedFiles.setVisibility(View.VISIBLE);
        } else {

            sharedFiles.setText(shaerdUserName + " " + getActivity().getResources().getString(R.string.shared_files));
            sharedFiles.setVisibility(View.VISIBLE);
        }

        // These branches finish the activity or open the dashboard but do not return, so the
        // cursor is still swapped and the result checks below still run.
        if (null != queueloader) {
            result = queueloader.getResult();
            resultDesc = queueloader.getResultDesc();
            AppLogger.log(act, TAG + " result = " + result + " description = " + resultDesc);
            if (result.equalsIgnoreCase("INVALID SHARE")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.INVALID_SHARE_LINK, Toast.LENGTH_SHORT).show();
                if (!fromSharedWithme) {
                    gotoDashboard();
                } else {
                    getActivity().finish();
                }
            } else if (resultDesc.equalsIgnoreCase("INVALID PATH")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.INVALID_SHARE_FILE_PATH, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (result.equalsIgnoreCase("access denied")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.share_access_denied, Toast.LENGTH_SHORT).show();
                gotoDashboard();
            }
        }
        loadingStarted = false;
        // loadingStarted is cleared before the cursor is handed to the adapter.
        myListAdapter.swapCursor(cursor);

        textMiddle.setText("");

        textMiddle.setVisibility(View.GONE);
        textNoFile.setVisibility(View.INVISIBLE);
        titleProgressBar.setVisibility(View.INVISIBLE);

        // 0 is SCREEN_ORIENTATION_LANDSCAPE, so the dialog is removed here only when the activity
        // is locked to landscape.
        if (getActivity().getRequestedOrientation() == 0) {
            removeDialog();
        }

        if (result.equalsIgnoreCase("SUCCESS") && cursor.getCount() <= 0) {
            titleProgressBar.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.GONE);

            if (this.strSelectedDriveName.equalsIgnoreCase("photos")) {
                textNoFile.setText(R.string.no_photos);
                textNoFile.setVisibility(View.VISIBLE);
            } else if (this.strSelectedDriveName.equalsIgnoreCase("videos")) {
                textNoFile.setVisibility(View.VISIBLE);
                textNoFile.setText(R.string.NOVIDEO_TOUPLOAD);
            } else if (strSelectedDriveName.equalsIgnoreCase("Other Files")) {
                textNoFile.setVisibility(View.VISIBLE);
                textNoFile.setText(R.string.no_files);
            } else if (strSelectedDriveName.equalsIgnoreCase("Apps")) {
                textNoFile.setVisibility(View.VISIBLE);
                textNoFile.setText(R.string.no_apps);
            } else {
                textMiddle.setVisibility(View.VISIBLE);
                textMiddle.setText(R.string.no_files);
            }

        } else if (result.equalsIgnoreCase("SUCCESS") && cursor.getCount() > 0) {
            titleProgressBar.setVisibility(View.INVISIBLE);
            textMiddle.setText("");
            getFileDetails();
            countView.setVisibility(View.VISIBLE);
            // Type "0" is counted as folders and "1" as files, both for the current path.
            countView.setText(Utility.getFolderCountForShareInfoDB(getActivity(), strSelectedDrivePath, "0") + getResources().getString(R.string.folders) + Utility.getFolderCountForShareInfoDB(getActivity(), strSelectedDrivePath, "1") + getResources().getString(R.string.files));

        } else if (result.equalsIgnoreCase("PASSWORD REQUIRED")) {
            sharedFiles.setVisibility(View.GONE);
            // The password dialog is posted through the handler after ShareTask.DELAY instead of
            // being shown inside this loader callback.
            shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
        } else if (result.equalsIgnoreCase("invalid username or password")) {
            sharedFiles.setVisibility(View.GONE);
            shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_INVALID));
        } else if (result.equalsIgnoreCase("INVALID PASSWORD")) {

            if (fromSharedByme) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                Utility.deleteAlldata(getActivity().getApplicationContext());
            } else {
                sharedFiles.setVisibility(View.GONE);
                shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_INVALID));
            }

        } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
        } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        } else if (result.equalsIgnoreCase("ERROR")) {
            // A "same user" error switches to the Shared With Me screen with tab 0 selected. Other
            // ERROR descriptions leave the screen as it is.
            if (resultDesc.equalsIgnoreCase("same user")) {

                SharedPreferences sharedPreferences = act.getSharedPreferences("IDrivePrefFile", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ACTIVE_TAB, 0);//set active tab to Shared To me.
                // commit writes synchronously, so the tab choice is stored before the next
                // activity starts and reads it.
                editor.commit();
                startActivity(new Intent(act.getApplicationContext(), SharedWithMeTabNew.class));
                getActivity().finish();
            }
        } else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()))) {
            textNoFile.setVisibility(View.VISIBLE);
            textNoFile.setText(Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()));
            titleProgressBar.setVisibility(View.INVISIBLE);
        }

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.myListAdapter.swapCursor(null);
    }


    /**
     * Clears the list and shows the loading state before a new load is requested.
     */
    private void refreshListing() {
        this.myListAdapter.swapCursor(null);
        textMiddle.setVisibility(View.VISIBLE);
        textMiddle.setText(R.string.MESG_LOADING);
        titleProgressBar.setVisibility(View.VISIBLE);
        refreshLoader("", 0);
        getActivity().invalidateOptionsMenu();
    }

}

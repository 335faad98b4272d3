/*
 * Shows one file from the user's cloud storage on a pager page and runs the actions on it: open,
 * stream, save to device storage, export to another app, share by link, email, Facebook or
 * Twitter, star, offline toggling and delete. The arguments passed to newInstance set the file
 * name, server path, category and sync flag; onCreateView reads them, and each handler uses them
 * to pick a local table and the server credentials. Most actions start an async task, and a
 * callback such as onTaskMultipleDeleteCompleted, onShareTaskCompleted, onDownloadTaskCompleted or
 * streamingFile finishes the work. Fields such as shareType, isExportCalled, exportPath and the
 * pending-permission flags carry state from the click to that callback. Storage actions first
 * request read and write storage permission and resume from onRequestPermissionsResult, and
 * onAttach rejects any host activity that lacks the list-refresh and pager-removal interfaces.
 */
package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.FileListActivity;
import com.dordero.android.idriveonline.FileVersionListingFragment;
import com.dordero.android.idriveonline.FileVersionListingShareFragment;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SearchListActivity;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.ShortcutActivity;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.adapters.DialogItem;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.tasks.ShareTaskPager;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.CheckVersionTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetStreamTokenShareTask;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.UtilityWorkManager;

import de.jockels.open.Environment2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.PermissionUtils;

/**
 * Implements the callback interface of each task and dialog it starts, so every async result lands
 * back on this same fragment instance, which then reads the task it kept in a field.
 */
public class PagerFragmentOtherFiles extends Fragment implements View.OnClickListener, MultipleDeleteInterFace,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface, ShareSettingInterface, CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener,
        ShowSDcardInterface, DownloadProcessInterface, GetTokenShareInterface, View.OnLongClickListener {
    private Context mContext;
    /**
     * Holds "1" when the file lives in the sync space and "0" otherwise. onCreateView sets it, and
     * almost every table lookup, task constructor and credential choice below receives it to pick
     * sync or backup data.
     */
    public String strIsfromsync = "0";
    private String deviceServerID;
    /**
     * Names the local table that holds this file's metadata. The code compares it exactly with
     * "search", "shortcut", "sharelist", "sync" and "gallery", and by prefix with "offline",
     * "sharelist" and "sync". It stays null until onCreateView, so no handler may run before the
     * view exists.
     */
    private String category = null;
    /**
     * Stays true from the moment an export starts until the exported file has been handed to the
     * chosen app. doSomethingWithReceivedIntent and onDownloadTaskCompleted test it to decide
     * whether a returned chooser intent receives the file or a share link instead.
     */
    public boolean isExportCalled = false;
    /**
     * Page position taken from the arguments. A value of -1 stops a tap on the icon from streaming
     * a non-audio file, and a negative value stops export from taking the thumbnail-download
     * route.
     */
    private int position = 0;
    private View oView = null;
    private TextView countView = null;
    private boolean isDualPane = false;
    private SharedPreferences settings = null;
    public String strFileName = "";
    public String strFilePath = "";
    public String strFileLMD = "";
    private boolean isFromSharedByMe;
    /**
     * Server directory that holds the file. It is joined with strFileName to build full paths,
     * with a "/" added only when the directory does not already end in one. For share-list
     * categories onCreateView rewrites it through Utility.getshareRefrencepath.
     */
    private String strSelectedDrivePath = "";
    String strSelectedDriveName = "";
    private String isSyncFile = "";

    String strServerName = "";

    /**
     * The two storage permissions that onRequestPermissionsResult walks to decide which ones the
     * user has permanently refused.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Result of the latest shouldShowRequestPermissionRationale check, or of the stored never-ask
     * flag. When it is false before a request, the open-settings dialog is shown.
     */
    private boolean showRationale = true;
    /**
     * Set by callSave when it has to ask for permission, so that a grant resumes save(). The
     * shared-with-me variant below resumes dialog 5 instead.
     */
    private boolean isCalledSave = false;
    private boolean isCalledSaveForShareWithMe = false;

    /**
     * Collects storage permissions that were refused with no rationale left to show.
     * callNeverAskAgainDialog reads it to word the settings prompt.
     */
    ArrayList<String> neverAskAgainList = new ArrayList<>();
    private boolean isfromSyncSearch = false;

    private TextView textForDialogSettings;
    Dialog dialogForOpenSettings = null;

    /**
     * Set when a DownloadTask starts for opening or export and cleared in onDownloadTaskCompleted.
     * While it is true, taps on the file icon return at once so a second download does not start.
     */
    private boolean isDownloadinProgress = false;

    /**
     * Local copy found for audio streaming. When it exists and is readable, a version check runs
     * in place of a token request.
     */
    private File toBeDisplayed;

    private GetStreamTokenTask getTokenTask;
    private CheckVersionTask versionTask;
    public OfflineUtility oOfflineUtility = new OfflineUtility();
    OfflineJobIntentService mOfflineService;
    private TextView filelmd_textView = null;
    private ImageView fileicon_imageview = null;
    private ProgressBar progressBar = null;

    private GetStreamTokenShareTask getStreamTokenShareTask;

    /**
     * The download task started most recently. onDownloadTaskCompleted reads its result, and
     * onDestroyView cancels it so a late completion does not reach a torn-down view.
     */
    public DownloadTask downloadTask = null;
    /******************************************* Share *****************************************************/
    public Boolean isfacebookshare = false;
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private String strComponentSelectedName = "";
    TwitterAuthenticateTask task;
    private String toTweet;
    private TweetTask tweetTask;
    /**
     * Receives the Facebook share dialog outcome, because onCreate registers it on shareDialog.
     * Only onSuccess gives visible feedback, a toast; cancel and error are only logged.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("sharecallback", "dialog got canceled");

        }

        @Override
        public void onError(FacebookException exception) {
            Log.d("sharecallback FbExc", "dialog got canceled");
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("sharecallback FbExc", "dialog got canceled");
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Filled once in onCreate from ShareDialog.canShow, so each flag reflects whether the
     * installed Facebook components can present link or photo content.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    /******************************************* Share *****************************************************/

    /******************************************* Download *****************************************************/
    public DownloadProcessTask downloadProcesstask = null;
    /******************************************* Download *****************************************************/

    public String strSyncEnabled = "";

    /**
     * Factory that carries every input in the bundle. onCreateView reads the keys position,
     * category, isDualPane, filename, filepath, filelmd, isfromSharedByme, drivepath, drivename,
     * isfromSyncSearch, deviceserverID and isSyncFile; a missing "category" makes onCreateView
     * throw when it compares the value.
     */
    public static PagerFragmentOtherFiles newInstance(Bundle bundle) {
        PagerFragmentOtherFiles pagerFragment = new PagerFragmentOtherFiles();
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the footer buttons again each time the page becomes visible.
        showBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels any running download and the footer auto-hide timer along with the view. Exceptions
     * are printed, so a failure here never stops destruction.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            if (downloadTask != null)
                downloadTask.cancel(true);
            clearBtmTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager and share dialog are created, because
        // both depend on it. The same callbackManager is later fed every activity result in
        // onActivityResult, which is how login and share outcomes reach the callbacks.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Registers a login callback that only writes empty log lines. It exists so the login
        // manager has a callback for results passed through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(
                            LoginResult loginResult) {
                        Log.e("", "");
                    }

                    @Override
                    public void onCancel() {
                        Log.e("", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("", "");
                    }
                });

        // Built on this fragment rather than the activity, so the share result comes back through
        // this fragment's onActivityResult and then to shareCallback.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Can we present the share dialog for regular links?
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);

        // Can we present the share dialog for photos?
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);
    }

    /**
     * Any message posted here launches a share task with an empty can-view flag and password.
     * shareCallBack posts the message with a delay once Twitter authentication succeeds.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            launchShareTask("", "");
            return true;
        }
    });

    /**
     * Runs when the delete task ends. On "SUCCESS" it removes every deleted path from each local
     * table and download list, clears the quota-full flag, refreshes the list and closes the page.
     * Any other result is matched against known server messages in order, and the first match
     * wins.
     */
    @Override
    public void onTaskMultipleDeleteCompleted(String strFilePath, ArrayList<String> arrFileList, String deviceServer_id, boolean detailview) {
        try {
            String strresult = "";
            // The progress dialog opened as dialog 4 in multipleDelete is dismissed before the
            // result is examined, so it goes away on every outcome.
            removeDialog();
            // The result is read from the task kept in omultipleDeleteTask, not from the callback
            // arguments. It must therefore be the task that multipleDelete started.
            strresult = omultipleDeleteTask.getResult();
            if (strresult.equalsIgnoreCase(
                    "SUCCESS"
            )) {
                if (category.equalsIgnoreCase("sync")) {
                    // For sync files the code sends notification code "1004" after a delete, with
                    // an empty first argument.
                    new SendNotificationTask(mContext).execute(new String[]{
                            "",
                            "1004"
                    });
                }
                for (String filePath : arrFileList) {
                    // Splits each server path at its last slash. For "/Docs/a.txt", index is 5,
                    // fileName becomes "a.txt" and dirPath becomes "/Docs".
                    int index = filePath.lastIndexOf("/");
                    String fileName = filePath.substring(
                            index + 1
                    );
                    String dirPath = "";
                    dirPath = filePath.substring(
                            0, index
                    );

                    // A file in the root such as "/a.txt" gives index 0 and an empty dirPath. It
                    // is mapped to "/" so that the table lookups, which store the root as "/",
                    // still match.
                    if (dirPath.equalsIgnoreCase(
                            ""
                    )) {
                        dirPath = "/";
                    }

                    // Search results keep their own rows, so they are removed from the search
                    // table as well.
                    if (category.equalsIgnoreCase("search")) {
                        Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(), dirPath, fileName);
                    }
                    // Timeline and uploaded-image rows exist only for backup files, so sync
                    // deletes skip this block. The path is escaped with sqlEscapeString before it
                    // is placed in the where clause.
                    if (strIsfromsync.equals("0")) {
                        final String where = "sourcepath = " + DatabaseUtils.sqlEscapeString(filePath);
                        String devicewhere = where;
                        // On a deduplicating server the same path can exist under several devices,
                        // so the delete is also narrowed to this file's device id.
                        if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                            devicewhere = where + " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(
                                    deviceServer_id
                            );
                        }
                        getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, devicewhere, null);
                        UtilityWorkManager.deleteFileFromUploadedImagesTable(mContext, filePath, fileName);
                    }
                    // Removes the entry from the file, favourites and offline tables, each keyed
                    // by directory and name and told whether it is a sync file.
                    Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), dirPath, fileName, strIsfromsync);
                    Utility.deleteFileDataForFav(dirPath, fileName, getActivity().getApplicationContext(), strIsfromsync);
                    OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), dirPath, fileName, strIsfromsync);
                    // Only a host of one of these three activity types keeps a download list, so
                    // each type is checked before the cast. Any failure is printed and the loop
                    // goes on to the next path.
                    try {
                        if (FileListActivity.class.isInstance(getActivity())) {
                            ((FileListActivity) getActivity()).removeFileFromDownloadList(filePath);
                        }
                        if (SearchListActivity.class.isInstance(getActivity())) {
                            ((SearchListActivity) getActivity()).removeFileFromDownloadList(filePath);
                        }
                        if (ShortcutActivity.class.isInstance(getActivity())) {
                            ((ShortcutActivity) getActivity()).removeFileFromDownloadList(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Freeing space means the account can no longer be over quota. The flag for the
                // space just used is set to "false" when it reads "true", or when it is missing,
                // since a missing flag defaults to "true".
                SharedPreferences pref = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (strIsfromsync.equals("1")) {
                    String issyncquotaexceeded = pref.getString("issyncquotafull", "true");

                    if (issyncquotaexceeded.equalsIgnoreCase("true")) {
                        editor.putString("issyncquotafull", "false");
                    }
                } else {
                    String isquotaexceeded = pref.getString("isquotafull", "true");
                    if (isquotaexceeded.equalsIgnoreCase("true")) {
                        editor.putString("isquotafull", "false");
                    }
                }
                // A single apply writes the quota change, whichever branch ran.
                editor.apply();
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
                // After the list refresh, a dual-pane layout removes this pager, while a
                // single-pane layout finishes the activity, because the deleted file can no longer
                // be shown.
                oUpdateListView.updateListview("");
                if (isDualPane) {
                    launchBrandingFrag.removePager();
                } else {
                    getActivity().finish();
                }

            } else if (strresult.equals("")) {

                // An empty result means the task produced no answer, so a generic delete error is
                // shown.
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();

            } else if (strresult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || strresult.equalsIgnoreCase("INVALID PASSWORD")) {
                // A credential failure is matched as a case-insensitive substring, or as an exact
                // "INVALID PASSWORD". All local account data is then wiped before the toast, which
                // in effect signs the user out.
                Utility.deleteAlldata(
                        getActivity().getApplicationContext()
                );
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if (strresult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(
                        getActivity().getApplicationContext()
                );
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));

            } else if (strresult != null && strresult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(
                        getActivity().getApplicationContext()
                );
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.account_blocked));


            } else if (strresult.indexOf("INVALID SERVER ADDRESS") != -1) {
                // nothing is shown for an invalid server address
            } else if (strresult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(
                        getActivity().getApplicationContext()
                );
                Utility.showToast(
                        getActivity()
                                .getApplicationContext(),
                        getActivity().getResources()
                                .getString(
                                        R.string.accountnotyetconfigured
                                )
                );
            } else if (strresult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                // Maintenance leaves local data alone and only shows a long toast, because the
                // account is still valid.
                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (strresult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                // Compared with the app's own connection-error string, so a task that reports that
                // string gets the same text back as a toast.
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else if (strresult
                    .equalsIgnoreCase(
                            "AUTHENTICATION FAILED"
                    )) {
                Utility.deleteAlldata(
                        getActivity().getApplicationContext()
                );
                Utility.showToast(
                        getActivity()
                                .getApplicationContext(),
                        getActivity().getResources()
                                .getString(
                                        R.string.MSG_AUTHEHTICATION_FAILED
                                )
                );
            } else if (strresult
                    .equalsIgnoreCase(
                            "INVALID DEVICE ID"
                    )) {
                Utility.showToast(
                        getActivity()
                                .getApplicationContext(),
                        getResources()
                                .getString(
                                        R.string.device_folder_deleted
                                )
                );
            } else if (!strresult.equalsIgnoreCase(
                    ""
            )) {
                // Any other non-empty server text is shown to the user as it was received.
                Toast.makeText(
                        getActivity()
                                .getApplicationContext(),
                        strresult,
                        Toast.LENGTH_SHORT
                ).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the window full screen each time the activity is created, hiding the status bar
        // while the page is on screen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page, copies every argument into fields, works out the sync flag and then
        // builds the views. The settings dialog is created before setUpViewsForOtherFiles because
        // that method sets the dialog's layout.
        oView = inflater.inflate(R.layout.otherfiles_detailview, container, false);
        dialogForOpenSettings = new Dialog(getActivity());

        isExportCalled = false;
        // getArguments() must be non-null here, which newInstance guarantees, and "category" must
        // be present because it is dereferenced below.
        position = getArguments().getInt("position");


        category = getArguments().getString("category");
        isDualPane = getArguments().getBoolean("isDualPane");

        strFileName = getArguments().getString("filename");
        strFilePath = getArguments().getString("filepath");
        strFileLMD = getArguments().getString("filelmd");
        isFromSharedByMe = getArguments().getBoolean("isfromSharedByme");

        strSelectedDrivePath = getArguments().getString("drivepath");
        strSelectedDriveName = getArguments().getString("drivename");
        isfromSyncSearch = getArguments().getBoolean("isfromSyncSearch");
        deviceServerID = getArguments().getString("deviceserverID");
        isSyncFile = getArguments().getString("isSyncFile");
        mOfflineService = new OfflineJobIntentService();

        // A missing isSyncFile argument is turned into "" so the string comparison below cannot
        // fail on null.
        if (isSyncFile == null) {
            isSyncFile = "";
        }
        // The file counts as a sync file when the category is "sync", when it came from a sync
        // search, or when isSyncFile is "1". For example, category "search" with isfromSyncSearch
        // true gives "1".
        if (category.equalsIgnoreCase("sync") || isfromSyncSearch || isSyncFile.equalsIgnoreCase("1")) {
            strIsfromsync = "1";
        } else {
            strIsfromsync = "0";
        }

        // Share-list pages map the drive path to its share reference path. This needs oActivity,
        // which onAttach has already set because attach always precedes view creation.
        if (category.startsWith("sharelist")) {
            strSelectedDrivePath = Utility.getshareRefrencepath(oActivity.getApplicationContext(), strFileName, strSelectedDrivePath);
        }

        settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // Errors while the views are set up are printed, and the inflated view is still returned,
        // so the page shows even if a view was not found.
        try {
            setUpViewsForOtherFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oView;
    }

    /**
     * Set in onAttach only when the context is an Activity. Most toasts, dialog managers and
     * permission checks in this class rely on it.
     */
    private FragmentActivity oActivity = null;

    /**
     * Looks up each view, hides buttons that do not fit the category, wires every button to this
     * fragment's click and long-click handlers, sets the offline icon from the offline table and
     * picks a large icon by extension.
     */
    public void setUpViewsForOtherFiles() {
        textFileName = (TextView) oView.findViewById(R.id.filedata);
        filelmd_textView = (TextView) oView.findViewById(R.id.filelmd);
        fileicon_imageview = (ImageView) oView.findViewById(R.id.id_fileIcon);
        progressBar = (ProgressBar) oView.findViewById(R.id.progressBar_otherfiles);
        bottomBar = oView.findViewById(R.id.id_footer);
        delete_button = (ImageView) oView.findViewById(R.id.id_delete);
        save_button = (ImageView) oView.findViewById(R.id.id_save);
        share_button = (ImageView) oView.findViewById(R.id.id_share);
        export_button = (ImageView) oView.findViewById(R.id.id_export);
        open_button = (ImageView) oView.findViewById(R.id.id_open);
        offline_button = oView.findViewById(R.id.id_offline_icon);


        // A "private" configuration hides sharing and leaves every other button as it was.
        String configType = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("configtype", "");

        // Only the exact category "sharelist" hides delete, share, export, open and offline, which
        // leaves save as the only action. Other checks in this class use startsWith("sharelist")
        // instead.
        if (category.equalsIgnoreCase("sharelist")) {
            delete_button.setVisibility(View.GONE);
            share_button.setVisibility(View.GONE);
            export_button.setVisibility(View.GONE);
            open_button.setVisibility(View.GONE);
            offline_button.setVisibility(View.GONE);
        }
        if (configType.equalsIgnoreCase("private")) {
            share_button.setVisibility(View.GONE);
        }

        delete_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        export_button.setOnClickListener(this);
        open_button.setOnClickListener(this);
        fileicon_imageview.setOnClickListener(this);
        offline_button.setOnClickListener(this);

        delete_button.setOnLongClickListener(this);
        save_button.setOnLongClickListener(this);
        share_button.setOnLongClickListener(this);
        export_button.setOnLongClickListener(this);
        open_button.setOnLongClickListener(this);
        fileicon_imageview.setOnLongClickListener(this);
        offline_button.setOnLongClickListener(this);
        // The last-modified text is filled in but kept hidden, and the progress bar stays
        // invisible until a download starts.
        textFileName.setText(strFileName);
        filelmd_textView.setText(strFileLMD);
        filelmd_textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        // The offline table returns "0" for files not marked offline, which shows the outline
        // icon; any other value shows the filled icon. Categories not listed here keep the icon
        // set in the layout.
        if (category.equalsIgnoreCase("gallery") || category.equalsIgnoreCase("sync")) {
            if (OfflineUtility.getOfflineValFromOfflineTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath, strIsfromsync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
            }
        } else if (category.startsWith("offline")) {
            offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
        } else if (category.equalsIgnoreCase("search")) {
            if (OfflineUtility.getOfflineValFromOfflineTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath, strIsfromsync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
            }
        } else if (category.equalsIgnoreCase("shortcut")) {
            if (OfflineUtility.getOfflineValFromOfflineTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath, strIsfromsync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
            }
        }
        // The extension is the text after the last dot: "report.pdf" gives "pdf". A name without a
        // dot gives the whole name, because lastIndexOf returns -1 and the substring starts at 0.
        String extension = strFileName.substring(strFileName.lastIndexOf(".") + 1);
        fileicon_imageview.setImageResource(Utility.getDrawableIDLargeIcon(extension));

        // The settings dialog gets its layout and its text view here, once per view, so
        // callNeverAskAgainDialog only has to set the text and the button.
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        textForDialogSettings = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

    }

    /**
     * Host callback that rebuilds the file list. The argument is "" after delete, offline or
     * shortcut changes and "star" after a failed star update.
     */
    public interface UpdateListView {
        void updateListview(
                String category
        );
    }

    /**
     * Host callback used only in dual-pane layouts to take this pager off screen in place of
     * finishing the activity.
     */
    public interface LauncBrandingFragment {

        void removePager();
    }

    /**
     * Saves the activity for dialogs and toasts and the application context for long-lived work.
     * It then casts the host to all three callback interfaces.
     */
    @Override
    public void onAttach(
            Context activity
    ) {
        super.onAttach(activity);
        if (activity instanceof Activity)
            oActivity = (FragmentActivity) activity;
        // The application context is kept so that toasts and database calls made from task
        // callbacks do not hold a reference to the activity.
        mContext = activity.getApplicationContext();
        try {
            oUpdateListView = (UpdateListView) activity;
            launchBrandingFrag = (LauncBrandingFragment) activity;
            updatelistInterface = (UpdateListAdapterInterface) activity;
        } catch (ClassCastException e) {
            // A host that lacks any of the three interfaces fails at attach time with one message
            // naming the host, not later at the first callback.
            throw new ClassCastException(
                    activity.toString()
                            + " must implement all interface"
            );
        }
    }

    /**
     * Flips the file's star flag. It reads the current value from the table that matches the
     * category, writes the new value into the search, file, favourites and offline tables, then
     * sends it to the server through UpdateStarTask. Without a network it only shows a toast.
     */
    public void toggleStar(View view) {
        if (Utility.isOnline(oActivity)) {
            String selectedFilePath = strFileName;
            String dir_location = strSelectedDrivePath;
            String devicId = deviceServerID;
            String starVal = "";
            // A shortcut page treats the file as already starred ("1"), so a tap always unstars
            // it. Other categories read the real value from their own table.
            if (category.equalsIgnoreCase("search")) {
                starVal = Utility.getStarredValFromSearchTable(selectedFilePath, dir_location, getActivity().getApplicationContext());
            } else if (category.equalsIgnoreCase("shortcut")) {
                starVal = "1";
            } else if (category.startsWith("offline")) {
                starVal = OfflineUtility.getStarredValFromOfflineTable(getActivity().getApplicationContext(), selectedFilePath, dir_location, strIsfromsync);
            } else {
                starVal = Utility.getStarredValFromFileTable(selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
            }
            // Layout passed to UpdateStarTask: 0 username, 1 password, 2 server address, 3
            // decrypted private key, 4 empty, 5 new star value, 6 file name.
            String[] params = new String[7];
            // Only "0" and "1" are handled. Any other stored value leaves params[5] null, and no
            // local table is changed.
            if (starVal.equalsIgnoreCase("0")) {
                params[5] = "1";
                Utility.updatesearchdbForStar("1", selectedFilePath, dir_location, getActivity().getApplicationContext());
                Utility.updatedbForStar("1", selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                Utility.removefavdbForStar("1", selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                ContentValues contentValue = new ContentValues();
                contentValue.put("isshortcut", "1");
                if (!"".endsWith(strIsfromsync)) {
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), selectedFilePath, dir_location, strIsfromsync, contentValue);
                }
            } else if (starVal.equals("1")) {
                params[5] = "0";
                Utility.updatesearchdbForStar("0", selectedFilePath, dir_location, getActivity().getApplicationContext());
                Utility.updatedbForStar("0", selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                Utility.removefavdbForStar("0", selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                ContentValues contentValue = new ContentValues();
                contentValue.put("isshortcut", "0");
                if (!"".endsWith(strIsfromsync)) {
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), selectedFilePath, dir_location, strIsfromsync, contentValue);
                }
            }
            // Backup-account credentials are read first. The defaults are the still-null array
            // slots, so a missing key stays null.
            params[0] = settings.getString("username", params[0]);
            params[1] = settings.getString("password", params[1]);
            params[2] = settings.getString("servername", params[2]);
            String key;
            // The encrypted private key is decrypted only when one is stored, and is left as ""
            // otherwise.
            key = settings.getString("encpassword", "");

            if (key == null) {
                key = "";
            }
            if (key != null && !key.equalsIgnoreCase("")) {
                key = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), key);
            }
            String filepath = "";
            // Builds the full server path. "/Docs" with "a.txt" gives "/Docs/a.txt", and "/" with
            // "a.txt" gives "/a.txt".
            if (dir_location.endsWith("/")) {
                filepath = dir_location + selectedFilePath;
            } else {
                filepath = dir_location + "/" + selectedFilePath;
            }
            // A sync file replaces all three credentials with the sync-account values. A backup
            // file keeps the values read above and records the server name in strServerName.
            if (strIsfromsync.equals("1")) {
                params[2] = settings.getString("idrive_sync_server_address", "");
                params[0] = settings.getString("idrivesync_username", "");
                params[1] = settings.getString("idrivesync_password", "");
            } else {
                strServerName = settings.getString("servername", "");
            }
            params[3] = key;
            params[4] = "";
            params[6] = selectedFilePath;

            // A sync star update passes sync flag "1" and an empty device id. A backup update
            // passes "0" and this file's device id.
            if (strIsfromsync.equals("1")) {
                new UpdateStarTask(updateStarCallback, getActivity().getApplicationContext(), strIsfromsync, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params, new String[]{filepath});
            } else {
                new UpdateStarTask(updateStarCallback, getActivity().getApplicationContext(), "0", devicId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params, new String[]{filepath});
            }

            // In dual pane the neighbouring list is refreshed so its star marks match, except for
            // shortcut and offline pages, which refresh and close below.
            if (isDualPane) {
                if (!category.equalsIgnoreCase("shortcut") && !category.startsWith("offline")) {
                    updatelistInterface.updateListAdapter();
                }
            }

            // Unstarring from the shortcut list removes the entry from that list, so the list is
            // refreshed and the page is closed.
            if (category.equalsIgnoreCase("shortcut")) {
                oUpdateListView.updateListview("");
                if (isDualPane) {
                    launchBrandingFrag.removePager();
                } else {
                    oActivity.finish();
                }
            }
        } else {
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the file to or removes it from offline storage, using the value in the offline table.
     * Adding queues a download job for the file, and removing also clears the download
     * notification once nothing is left to download.
     */
    public void toggleOffline(View view) {
        if (Utility.isOnline(oActivity)) {
            String selectedFilePath = strFileName;
            String dir_location = strSelectedDrivePath;
            String devicID = deviceServerID;
            String offlineVal = "";


            // On offline pages the file is offline by definition, so the value is forced to "1"
            // and a tap always removes it.
            if (category.startsWith("offline")) {
                offlineVal = "1";
            } else {
                offlineVal = OfflineUtility.getOfflineValFromOfflineTable(getActivity().getApplicationContext(), selectedFilePath, dir_location, strIsfromsync);
            }
            // The icon changes before the database work, so the button responds at once. The
            // details map is read from the table that matches the category.
            if (offlineVal.equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
                HashMap<String, String> dataMap = null;

                if (category.equalsIgnoreCase("search")) {
                    dataMap = Utility.getFileDetailsFromSearch(selectedFilePath, dir_location, getActivity().getApplicationContext());
                } else if (category.equalsIgnoreCase("shortcut")) {
                    dataMap = Utility.getFileDetailsFromShortcut(selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                } else {
                    dataMap = Utility.getFileDetails(selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                }
                // The star value is copied into the offline row so that the offline list can show
                // starred files.
                String isshortcut = Utility.getStarredValFromFileTable(selectedFilePath, dir_location, getActivity().getApplicationContext(), strIsfromsync);
                // A download job is queued only when addToOffine reports that the row was added. A
                // sync file passes true and no device id; a backup file passes false and its
                // device id.
                if (oOfflineUtility.addToOffine(getActivity().getApplicationContext(), dataMap, isshortcut, strIsfromsync)) {
                    if (strIsfromsync.equalsIgnoreCase("1")) {
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(), dir_location, selectedFilePath, true, "");
                    } else {
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(), dir_location, selectedFilePath, false, devicID);
                    }
                }
            } else if (offlineVal.equals("1")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
                oOfflineUtility.removeFileFromOfflineDownload(getActivity(), selectedFilePath, dir_location, strIsfromsync);
                int totalCount = OfflineUtility.getTotalFilesForDownload(getActivity());

                // When no offline download is left, the progress notification with this fixed id
                // is cancelled.
                if (totalCount <= 0) {
                    Utility.cancelNotificationswithId(getActivity(), 92345679);
                }
            }

            if (isDualPane) {
                if (!category.startsWith("offline")) {
                    updatelistInterface.updateListAdapter();
                }
            }
            // Removing the file from an offline list leaves that page with nothing to show, so the
            // list is refreshed and the page is closed.
            if (category.startsWith("offline")) {
                oUpdateListView.updateListview("");
                if (isDualPane) {
                    launchBrandingFrag.removePager();
                } else {
                    oActivity.finish();
                }
            }
        } else {
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends each button to its action. Export and shared-with-me save first collect any missing
     * storage permission, set a pending flag and return. onRequestPermissionsResult then resumes
     * the action when the user grants.
     */
    @Override
    public void onClick(View v) {
        // Built fresh on each click, so only the permissions missing at this moment are requested.
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        switch (v.getId()) {
            case R.id.id_open:
                try {
                    open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_export:
                try {
                    // The flag is set before the check, so a permission request that ends in a
                    // grant knows to resume export. It is cleared only when export runs at once.
                    isExportCalledForPermission = true;
                    if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!permissionsNeeded.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (!permissionsNeeded.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }
                    // shouldShowRequestPermissionRationale exists only on API 23 and up. On older
                    // versions the previous value of showRationale is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (permissionsNeeded.size() > 0) {
                        String[] askMultiplePermission = new String[permissionsNeeded.size()];
                        for (int i = 0; i < permissionsNeeded.size(); i++) {
                            askMultiplePermission[i] = permissionsNeeded.get(i);
                        }
                        // On the platform, the rationale check returns false both after the user
                        // chose never to be asked again and before the first request, so the
                        // settings prompt can appear in either case. The request below is still
                        // sent.
                        if (!showRationale) {
                            callNeverAskAgainDialog();
                        }
                        if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, askMultiplePermission)) {
                            // Requests the missing permissions under request code
                            // pagerFragmentOtherFiles (402). The answer comes back to
                            // onRequestPermissionsResult on this fragment, because the fragment's
                            // own requestPermissions is used.
                            requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
                        } else {
                            requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
                        }
                        // Returning here leaves the pending flag set, which is how
                        // onRequestPermissionsResult knows what to resume.
                        return;
                    }
                    isExportCalledForPermission = false;
                    export();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_delete:
                try {
                    delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_save:
                try {
                    // Files shared by this user go through the normal save path. Files shared with
                    // this user need storage permission and then open dialog 5 in place of save().
                    if (category.equalsIgnoreCase("sharelist")) {
                        if (isFromSharedByMe) {
                            callSave();
                            break;
                        }
                        isCalledSaveForShareWithMe = true;
                        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!permissionsNeeded.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (!permissionsNeeded.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (permissionsNeeded.size() > 0) {
                            String[] askMultiplePermission = new String[permissionsNeeded.size()];
                            for (int i = 0; i < permissionsNeeded.size(); i++) {
                                askMultiplePermission[i] = permissionsNeeded.get(i);
                            }
                            if (!showRationale) {
                                callNeverAskAgainDialog();
                            }
                            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, askMultiplePermission)) {
                                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
                            } else {
                                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
                            }
                            return;
                        }
                        isCalledSaveForShareWithMe = false;
                        // Permission is already held, so dialog 5 opens directly and the pending
                        // flag is cleared first.
                        showDialog(5);

                        break;
                    }
                    callSave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Sharing with collaborators requires a network. The current version is read from the
            // table that matches the category, stored as the single share entry and handed to the
            // collaborator screen. Its outcome returns through onActivityResult.
            case R.id.id_share:
                if (Utility.isOnline(oActivity)) {
                    try {
                        String currentFileVersion = "";
                        if (category.startsWith("offline")) {
                            currentFileVersion = OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                        } else if (category.equalsIgnoreCase("search")) {
                            currentFileVersion = Utility.getFileVersionFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
                        } else if (category.equalsIgnoreCase("shortcut")) {
                            currentFileVersion = Utility.getFileVersionFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                        } else if (category.equalsIgnoreCase("sharelist")) {
                            currentFileVersion = Utility.getFileVersionFromSharelistTable(getActivity(), strFileName, strSelectedDrivePath);
                        } else {
                            if (strIsfromsync.equalsIgnoreCase("1")) {
                                currentFileVersion = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, true);
                            } else {
                                currentFileVersion = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, false);
                            }
                        }
                        // The static share list is reset, then this file is added with type
                        // "file", flag "N", its version, sync flag and device id, for the
                        // collaborator screen to read.
                        ArrayListContainer.setFilesForShare(null);
                        ArrayListContainer.getFilesForShare().add(new ShareInfo(strFilePath, "file", strFileName, "N", currentFileVersion, strIsfromsync, deviceServerID));

                        Intent targetIntent = new Intent(getActivity().getApplicationContext(), ShareAddCollaboratorsActivity.class);
                        if (strIsfromsync.equals("1")) {
                            targetIntent.putExtra("isFromSync", true);
                        } else {
                            targetIntent.putExtra("isFromSync", false);
                        }

                        // Request code 331. onActivityResult checks for 331 to show the share
                        // outcome.
                        startActivityForResult(targetIntent, 331);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_offline_icon:
                try {
                    toggleOffline(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A tap on the icon either streams the file, opens a local offline copy, or opens it
            // through a version check and download, depending on the file type and the category.
            case R.id.id_fileIcon:
                if (isDownloadinProgress) {
                    return;
                }
                // && binds tighter than ||, so streaming is chosen for any audio file, or for any
                // file on a non-offline page whose position is not -1. For example, a PDF on an
                // offline page does not stream and goes to openFile.
                boolean canStream = Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1 || !category.startsWith("offline") && position != -1;
                if (canStream) {
                    // An offline file that streams is audio, so a readable local copy opens
                    // directly. Without one, a toast says the offline download has not finished.
                    if (category.startsWith("offline")) {
                        File file = null;
                        file = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, strIsfromsync);
                        if (file != null && file.exists() && file.canRead()) {
                            String devicrvreID = OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                            openFile(strFileName, strSelectedDrivePath, devicrvreID, "");
                        } else {
                            Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utility.isOnline(oActivity))
                            Streaming();
                        else
                            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Files that do not stream open through openFile. Offline pages use the
                    // offline table's version, and other pages look up version and last-modified
                    // date by category.
                    if (category.startsWith("offline")) {
                        String devicrvreID = OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                        openFile(strFileName, strSelectedDrivePath, devicrvreID, "");
                    } else {
                        String versionsTring = "";
                        String lmd = "";
                        if (category.equalsIgnoreCase("search")) {
                            versionsTring = Utility.getFileVersionFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);

                            lmd = Utility.getFileLMDFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
                        } else if (category.equalsIgnoreCase("shortcut")) {
                            versionsTring = Utility.getFileVersionFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);

                            lmd = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                        } else if (category.equalsIgnoreCase("sharelist")) {
                            versionsTring = Utility.getFileVersionFromSharelistTable(getActivity(), strFileName, strSelectedDrivePath);

                            lmd = Utility.getFileLMDFromSharelistTable(getActivity(), strFileName, strSelectedDrivePath);
                        } else {
                            if (strIsfromsync.equalsIgnoreCase("1")) {
                                versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, true);
                            } else {
                                versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, false);
                            }
                            lmd = Utility.getFileLMD(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                        }

                        // The last-modified value is normalised to day/month/year form. Empty,
                        // null and "0" are left alone.
                        if (lmd != null && !lmd.equals("") && !lmd.equals("0")) {
                            Date d = null;
                            Locale locale = new Locale("en");
                            // The source pattern is year/month/day, and both formats use English
                            // so month parsing does not depend on the device locale.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", locale);
                            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", locale);
                            try {
                                d = format.parse(lmd);
                            } catch (Exception e) {
                                // A value that fails to parse, such as a plain number of
                                // milliseconds, is read as epoch milliseconds and formatted. A
                                // value that is neither throws NumberFormatException, which
                                // onClick does not catch here.
                                if (!lmd.equals(""))
                                    lmd = format1.format(new Date(Long.parseLong(lmd)));
                                e.printStackTrace();
                            }

                            if (d != null)
                                lmd = format1.format(d);
                        }

                        if (Utility.isOnline(oActivity)) {
                            try {
                                // Version "1" or "0" opens the file directly. Any other version
                                // shows the version list, except on share lists, which open with
                                // an empty version.
                                if (versionsTring.equals("1") || versionsTring.equals("0")) {
                                    openFile(strFileName, strSelectedDrivePath, versionsTring, lmd);
                                } else {
                                    if (category.equalsIgnoreCase("sharelist")) {
                                        openFile(strFileName, strSelectedDrivePath, "", lmd);
                                    } else {
                                        showVersionDialog(strFileName, strFilePath, strSelectedDrivePath, lmd);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * Opens the file from the open button. Offline files open directly with their stored version.
     * Other files need a network and open directly when the version is "1", "0" or empty, and
     * otherwise through the version dialog, except on share lists.
     */
    private void open() {
        String versionsTring = "";
        String lmd = "";
        if (category.startsWith("offline")) {
            versionsTring = (OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync));
            openFile(strFileName, strSelectedDrivePath, versionsTring, "");
        } else {
            if (category.equalsIgnoreCase("search")) {
                versionsTring = Utility.getFileVersionFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
                lmd = Utility.getFileLMDFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
            } else if (category.equalsIgnoreCase("shortcut")) {
                versionsTring = Utility.getFileVersionFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                lmd = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
            } else if (category.startsWith("sharelist")) {
                versionsTring = Utility.getFileVersionFromSharelistTable(getActivity(), strFileName, strSelectedDrivePath);
                // Share-list pages take the version from the share-list table but the
                // last-modified date from the general file table.
                lmd = Utility.getFileLMD(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
            } else {
                // Plain file and sync pages pass an empty last-modified date to the version
                // dialog.
                if (category.startsWith("sync")) {
                    versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, true);
                    lmd = "";
                } else {
                    versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, false);
                    lmd = "";
                }
            }
            if (Utility.isOnline(oActivity)) {
                // Unlike the icon-tap path, an empty version also opens directly here instead of
                // showing the version dialog.
                if (versionsTring.equals("1") || versionsTring.equals("0") || versionsTring.equals("")) {
                    openFile(strFileName, strSelectedDrivePath, versionsTring, "");
                } else {
                    if (category.startsWith("sharelist")) {
                        openFile(strFileName, strSelectedDrivePath, "", "");
                    } else {
                        showVersionDialog(strFileName, strFilePath, strSelectedDrivePath, lmd);
                    }
                }
            } else
                Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
        }
    }

    public void export() {
        if (Utility.isOnline(oActivity.getApplicationContext())) {
            isExportCalled = true;
            String mimeType = Utility.getMimeTypeFromExtension(strFileName);
            if (mimeType == null || mimeType.equalsIgnoreCase("")) {
                if (Utility.willThumbFormForPhoto(strFileName)) {
                    mimeType = "image/*";
                } else if (Utility.willThumbFormForVideo(strFileName)) {
                    mimeType = "video/*";
                }
            }
            exportFile(mimeType);
        } else {
            Toast.makeText(oActivity.getApplicationContext(), Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Footer that holds the action buttons. postOnWall hides it and onShareTaskCompleted shows it
     * again.
     */
    private View bottomBar = null;
    View topBar = null;


    private ImageView delete_button = null;
    private ImageView share_button = null;
    private ImageView save_button = null;
    private ImageView export_button = null;
    private ImageView offline_button = null;
    private ImageView open_button = null;


    private UpdateListView oUpdateListView = null;
    private LauncBrandingFragment launchBrandingFrag = null;

    /**
     * Shows the file name above the footer. hideBottomBar also hides it.
     */
    public TextView textFileName = null;
    private UpdateListAdapterInterface updatelistInterface = null;

    public interface UpdateListAdapterInterface {
        public void updateListAdapter();
    }

    /**
     * Delete needs a network and starts by showing confirmation dialog 0 from MyDialogFragment.
     */
    private void delete() {
        if (Utility.isOnline(oActivity))
            showDialog(
                    0
            );
        else
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
    }

    /**
     * Set when openFile has to ask for permission, so a grant resumes callOpenFile with the
     * arguments saved in the *_permission fields.
     */
    private boolean isCalledOpenFile = false;

    /**
     * Chooses where downloads go before saving. With no stored "downloadpath" and a mounted
     * secondary card, phones below API 19 are asked to choose storage, while newer ones save at
     * once. When a stored path exists but no secondary card is found, the stored path is reset to
     * null first.
     */
    public void save() {
        if (Utility.isOnline(oActivity)) {
            Context ctx = mContext;
            // The download location lives in a preference file named per user, so each account
            // keeps its own choice.
            SharedPreferences prefereces = ctx.getSharedPreferences(Utility.getPreferenceNameWithUsername(ctx), Context.MODE_PRIVATE);

            if (prefereces.getString("downloadpath", null) == null) {
                String secondaryMainStorage = "";
                try {
                    // Environment2 must rescan the devices before its state is read. Any failure
                    // counts as "no secondary storage".
                    Environment2.updateDevices();
                    String state = Environment2.getSecondaryExternalStorageState();
                    if (state.equalsIgnoreCase("mounted")) {
                        secondaryMainStorage = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                    }
                } catch (Exception e) {
                    secondaryMainStorage = "";
                    e.printStackTrace();
                }
                // Below API 19 dialog 30 asks the user to choose storage, and the choice returns
                // through path_InternalMemory or path_ExternalMemory, each of which calls
                // showSDCardDialog.
                if (!secondaryMainStorage.equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();
                    } else {
                        promptSDCardDilog();
                    }
                } else {
                    showSDCardDialog();
                }
            } else {
                String secondaryMainStorage = "";
                try {
                    Environment2.updateDevices();
                    String state = Environment2.getSecondaryExternalStorageState();
                    if (state.equalsIgnoreCase("mounted")) {
                        secondaryMainStorage = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                    }
                } catch (Exception e) {
                    secondaryMainStorage = "";
                    e.printStackTrace();
                }
                // A stored path that pointed at a card which is no longer mounted is cleared, so
                // later code falls back to internal storage.
                if (secondaryMainStorage.equals("")) {
                    SharedPreferences.Editor editor = prefereces.edit();
                    editor.putString("downloadpath", null);
                    editor.commit();
                }
                showSDCardDialog();
            }
        } else
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
    }

    /**
     * Despite its name, reads the file's version, size, date and device id from the table that
     * matches the category. It then decides whether a same-sized copy already exists on the
     * device, and if not, starts a DownloadProcessTask and reports that restore has begun.
     */
    private void showSDCardDialog() {
        listFilePath = new ArrayList<>();
        save_fromSync = strIsfromsync;
        // Defaults used when no metadata row is found: version "1", and empty size, date and
        // device id.
        String strVersion = "1";
        String strContentLength = "";
        String strLMD = "";
        String strDeviceId = "";
        String deviceFolder = "";
        HashMap<String, String> fileDetails = null;
        boolean isSyncFileList = false;

        if (category.equalsIgnoreCase("search")) {
            fileDetails = Utility.getFileSizeVersionFromSearchTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath);
        } else if (category.equalsIgnoreCase("shortcut")) {
            if (save_fromSync.equalsIgnoreCase("1")) {
                fileDetails = Utility.getFileSizeVersionFromShortcutTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath, "idrivesyncthumb");
            } else {
                fileDetails = Utility.getFileSizeVersionFromShortcutTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath);
            }
        } else if (category.startsWith("offline")) {
            fileDetails = Utility.getFileSizeVersionFromOfflineTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath, save_fromSync);
        } else if (category.startsWith("sharelist")) {
            fileDetails = Utility.getFileSizeVersionFromShareTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath);
        } else if (category.startsWith("sync")) {
            isSyncFileList = true;
            fileDetails = Utility.getFileSizeVersionFromSyncFileListTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath);
        } else {
            fileDetails = Utility.getFileSizeVersionFromFileListTable(getActivity().getApplicationContext(), strFileName, strSelectedDrivePath);
        }
        if (fileDetails != null) {
            strVersion = fileDetails.get("version");
            strContentLength = fileDetails.get("contentlength");
            strLMD = fileDetails.get("lastmodifieddate");
            // the sync file list never carries a device id
            if (!isSyncFileList && !save_fromSync.equalsIgnoreCase("1") && fileDetails.containsKey("device_id_byserver")) {
                // The device id is taken only for backup files whose row carries one. It selects
                // the device folder name below.
                strDeviceId = fileDetails.get("device_id_byserver");
            }
        }

        // Full server path of the file, joined with a single slash. "/Docs" and "a.txt" give
        // "/Docs/a.txt".
        String strFullPath = strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath + strFileName : strSelectedDrivePath + "/" + strFileName;
        // Older local layout: the download root with the whole server directory appended.
        String strDownloadPath = Utility.getRootDownloadPath(getActivity().getApplicationContext()) + strSelectedDrivePath;
        String mimeType = Utility.getMimeTypeFromExtension(strFileName);
        String strFileType = "other";
        boolean isFileExist;
        String strTargetName;
        // Videos and audio are looked up in the media store by name and size, not by path, and
        // keep their original name.
        if (mimeType.contains("video")) {
            isFileExist = Utility.isVideoExistInMedia(mContext, strFileName, strContentLength);
            strFileType = "video";
            strTargetName = strFileName;
        } else if (!mimeType.contains("audio")) {
            // Files outside the root are checked in two local layouts. The newer layout maps the
            // device folder to a relative path.
            if (!strSelectedDrivePath.equals("/")) {
                String deviceFolderName;
                if (strDeviceId != null && !strDeviceId.isEmpty()) {
                    deviceFolderName = Utility.getDeviceFolderName(strDeviceId, DeviceList.getDeviceList(mContext));
                } else {
                    deviceFolderName = "";
                }
                try {
                    if (deviceFolderName.isEmpty()) {
                        // Without a device folder name, the first path segment is used:
                        // "/Phone/DCIM" gives "/Phone". A path with no second slash, such as
                        // "/Phone", throws inside substring; the exception is caught and the
                        // folder stays "".
                        deviceFolder = strSelectedDrivePath.substring(0, strSelectedDrivePath.indexOf("/", 1));
                    } else {
                        deviceFolder = deviceFolderName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Relative path under the newer download root. It comes from the server directory
                // with the device folder part handled by selectedFile_incrementalCheck.
                String relativePath = UtilityBackupAll.selectedFile_incrementalCheck(strSelectedDrivePath, deviceFolder);
                String strNewDownloadPath = Utility.getRootDownloadPathNew(mContext, strSelectedDrivePath) + relativePath;
                strTargetName = strFileName;
                int count = 1;
                // look for an existing copy of the same size, renaming on every size mismatch
                while (true) {
                    // The newer layout is checked first, then the older one. A same-name file of a
                    // different size moves on to the next numbered name, with count starting at 1.
                    // The loop stops with isFileExist true when a same-size copy is found, and
                    // false when the name is free in both layouts.
                    if (new File(strNewDownloadPath + File.separator + strTargetName).exists()) {
                        if (!Utility.getFileSize(strNewDownloadPath + File.separator + strTargetName).equalsIgnoreCase(strContentLength)) {
                            strTargetName = Utility.getFileNameForDownloadIncrementalCheck(strTargetName, count);
                            count++;
                            continue;
                        }
                    } else {
                        if (!new File(strDownloadPath + File.separator + strTargetName).exists()) {
                            isFileExist = false;
                            break;
                        }
                        if (!Utility.getFileSize(strDownloadPath + File.separator + strTargetName).equalsIgnoreCase(strContentLength)) {
                            strTargetName = Utility.getFileNameForDownloadIncrementalCheck(strTargetName, count);
                            count++;
                            continue;
                        }
                    }
                    isFileExist = true;
                    break;
                }
            } else {
                // Root files have only the older layout. Each name that exists with a different
                // size is replaced by the next numbered name until a free name or a same-size
                // match is found.
                strTargetName = strFileName;
                int count = 1;
                isFileExist = false;
                while (new File(strDownloadPath + File.separator + strTargetName).exists()) {
                    if (Utility.getFileSize(strDownloadPath + File.separator + strTargetName).equalsIgnoreCase(strContentLength)) {
                        isFileExist = true;
                        break;
                    }
                    strTargetName = Utility.getFileNameForDownloadIncrementalCheck(strTargetName, count);
                    count++;
                }
            }
        } else {
            isFileExist = Utility.isMusicFileExistInMedia(mContext, strFileName, strContentLength);
            strTargetName = strFileName;
        }
        // Downloads only when no matching copy exists. The argument order is name, server
        // directory, version, "inserted", full path, type, download directory, sync flag, target
        // name, date and device id.
        if (!isFileExist) {
            if (category != null && category.equalsIgnoreCase("sharelist")) {
                // Share-list saves always pass sync flag "1" and tell the task whether the file
                // was shared by this user, using the task's share-specific mode values.
                downloadProcesstask = new DownloadProcessTask(getActivity(), this, 5, 3, true, isFromSharedByMe);
                downloadProcesstask.execute(new String[]{strFileName, strSelectedDrivePath, strVersion, "inserted", strFullPath, strFileType, strDownloadPath, "1", strTargetName, strLMD, strDeviceId});
            } else {
                downloadProcesstask = new DownloadProcessTask(getActivity(), this, 0, 3, false, false);
                downloadProcesstask.execute(new String[]{strFileName, strSelectedDrivePath, strVersion, "inserted", strFullPath, strFileType, strDownloadPath, save_fromSync, strTargetName, strLMD, strDeviceId});
            }
            Toast.makeText(oActivity.getApplicationContext(), mContext.getResources().getString(R.string.RESTORE_INITIATED), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(oActivity.getApplicationContext(), mContext.getResources().getString(R.string.FILE_ALREADY_RESTORED), Toast.LENGTH_LONG).show();
        }
    }

    private void showShareDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(this, getActivity(), 10).show(ft, "dialog");
    }

    /**
     * Shows dialog 30, which asks the user to choose internal or external storage.
     */
    private void promptSDCardDilog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(getActivity(), this, 30).show(ft, "dialog");
    }

    /**
     * Before the version list opens, the stored never-ask flag is loaded into showRationale, with
     * the current value as default.
     */
    private void showVersionDialog(String filename, String desDirectory, String currentPath, String lmd) {
        showRationale = oActivity.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean("isNeverAskAgain", showRationale);
        callShowVersionDialog(filename, desDirectory, currentPath, lmd);

    }

    /**
     * Streams audio or video. Audio with a readable local copy starts a version check; without
     * one, a stream token is requested. Video with a local copy opens through openFile, otherwise
     * a token is requested with "y". Each token arrives in streamingFile or streamingShareFile.
     */
    private void Streaming() {
        String mimetype = Utility.getMimeTypeFromExtension(strFileName);
        int audioIndex = mimetype.indexOf("audio");
        if (audioIndex != -1) {
            if (category.startsWith("offline"))
                toBeDisplayed = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, strIsfromsync);
            else
                toBeDisplayed = Utility.doesFileExist(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName);
            if (toBeDisplayed != null && toBeDisplayed.exists() && toBeDisplayed.canRead()) {
                String currentFileVersion = "";
                if (category.equalsIgnoreCase("search")) {
                    currentFileVersion = Utility.getFileVersionFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    currentFileVersion = Utility.getFileVersionFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                } else if (category.startsWith("offline")) {
                    currentFileVersion = OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
                } else if (category.startsWith("sync")) {
                    currentFileVersion = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, true);
                } else
                    currentFileVersion = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, false);
                if (category.startsWith("offline")) {
                    versionTask = new CheckVersionTask(getActivity().getApplicationContext(), this, strIsfromsync);
                } else {
                    versionTask = new CheckVersionTask(getActivity().getApplicationContext(), this, strIsfromsync);
                }
                // Parameters are the stored version, the server directory and the file name. The
                // result arrives in onTaskVersionCheckCompleted.
                versionTask.execute(currentFileVersion, strSelectedDrivePath, strFileName);
            } else {
                try {
                    // Share lists use the share token task, which needs the shared-by-me flag.
                    // Other pages use the normal token task with the sync flag.
                    if (category != null && category.equalsIgnoreCase("sharelist")) {
                        String filePath;
                        if (strSelectedDrivePath.endsWith("/")) {
                            filePath = strSelectedDrivePath + strFileName;
                        } else {
                            filePath = strSelectedDrivePath + "/" + strFileName;
                        }
                        getStreamTokenShareTask = new GetStreamTokenShareTask(getActivity().getApplicationContext(), this, isFromSharedByMe, deviceServerID);
                        getStreamTokenShareTask.execute(filePath, "audio", "N");
                    } else {
                        getTokenTask = new GetStreamTokenTask(getActivity().getApplicationContext(), this, strIsfromsync, deviceServerID);
                        // The normal audio token request passes strFilePath as stored in the
                        // arguments. Video requests build the path from directory and name.
                        getTokenTask.execute(new String[]{strFilePath, "audio", "N"});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Utility.willThumbFormForVideo(strFileName)) {
            File file = Utility.doesFileExist(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName);
            if (file != null && file.exists() && file.canRead()) {
                openFile(strFileName, strSelectedDrivePath, "", "");
            } else {

                if (category != null && category.equalsIgnoreCase("sharelist")) {
                    getStreamTokenShareTask = new GetStreamTokenShareTask(getActivity().getApplicationContext(), this, isFromSharedByMe, deviceServerID);
                    getStreamTokenShareTask.execute(strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath + strFileName : strSelectedDrivePath + "/" + strFileName, "video", "y");
                } else {
                    getTokenTask = new GetStreamTokenTask(getActivity().getApplicationContext(), this, strIsfromsync, deviceServerID);
                    getTokenTask.execute(strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath + strFileName : strSelectedDrivePath + "/" + strFileName, "video", "y");

                }
            }
        }
    }

    public void openAudioVideoFile(String filePath, String filename) {
        Intent newIntent = null;
        String extension = filename.substring(filename.lastIndexOf(".") + 1);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.getDefault()));
        if (category.startsWith("offline")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    @SuppressWarnings("rawtypes")
                    Class clazz = Class.forName("android.os.StrictMode");
                    Method method = clazz.getMethod("disableDeathOnFileUriExposure");
                    method.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1) {
            newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.parse("file://" + filePath), "audio/*");
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.parse(filePath), "video/*");
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        try {
            // When no activity matches the intent, the no-viewer toast is shown instead of
            // starting it.
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() <= 0) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(newIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Arguments of the open that was waiting for permission, saved so onRequestPermissionsResult
     * can resume it.
     */
    private String strFileName_permission = "";
    private String strSelectedDrivePath_permission = "";
    private String fileVersion_permission = "";
    private String lmd_permission = "";

    /**
     * Entry point for opening a file. It makes sure storage permission is held, asks for it when
     * missing and keeps the arguments for later, or calls callOpenFile at once. Its last two
     * parameters are named currentPath and lmd, but callers pass a version string and a
     * last-modified date.
     */
    public void openFile(String filename, String desDirectory, String currentPath, String lmd) {

        // showRationale starts from the stored never-ask flag and is replaced by the platform
        // check on API 23 and up.
        showRationale = mContext.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean("isNeverAskAgain", showRationale);

        isCalledOpenFile = true;
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        strFileName_permission = filename;
        strSelectedDrivePath_permission = desDirectory;
        fileVersion_permission = currentPath;
        lmd_permission = lmd;
        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!permissionsNeeded.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }


        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!permissionsNeeded.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsNeeded.size() > 0) {
            String[] askMultiplePermission = new String[permissionsNeeded.size()];
            for (int i = 0; i < permissionsNeeded.size(); i++) {
                askMultiplePermission[i] = permissionsNeeded.get(i);
            }
            if (!showRationale) {
                callNeverAskAgainDialog();
            }
            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, askMultiplePermission)) {
                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
            } else {
                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
            }
            return;
        } else {
            isCalledOpenFile = false;
            // Permission is already held, so the pending flag is cleared and the file opens now.
            callOpenFile(filename, desDirectory, currentPath, lmd);
        }
    }

    /**
     * Puts the MIME type in a bundle for the export chooser. The app the user picks comes back
     * through doSomethingWithReceivedIntent.
     */
    private void exportFile(String mimeType) {
        isExportCalled = true;

        Bundle oBundle = new Bundle();
        oBundle.putString("mimetype", mimeType);

        showExportDialog(oBundle);
    }

    /**
     * Shows MyDialogFragment with the given id under the tag "dialog". Any fragment already under
     * that tag is detached in the same transaction. Ids in use here: 0 delete confirmation, 1
     * streaming, 3 sharing, 4 deleting, 5 shared-with-me save, 12 tweeting, 13 Twitter login.
     */
    void showDialog(
            int dialogId
    ) {
        try {
            FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
            Fragment prev = oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.detach(prev);
            }
            newFragment = new MyDialogFragment(this, dialogId);
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses whatever dialog holds the "dialog" tag. Failures, including a host that is gone,
     * are ignored silently.
     */
    public void removeDialog() {

        try {
            newFragment = null;

            DialogFragment fragment = (DialogFragment) oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {


        }
    }

    private MyDialogFragment newFragment = null;

    /**
     * Deletes this one file on the server. It wraps strFilePath in a one-element array, shows
     * progress dialog 4 and runs MultipleDeleteTask on the thread pool.
     * onTaskMultipleDeleteCompleted receives the result.
     */
    public void multipleDelete() {
        try {

            final String[] arrFilesToDelete = new String[1];

            arrFilesToDelete[0] = strFilePath;

            showDialog(4);
            omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, strIsfromsync, deviceServerID);
            omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{arrFilesToDelete});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a share link and copies it to the clipboard in onShareTaskCompleted. shareType must
     * be set before the task starts, because the callback branches on it.
     */
    @Override
    public void copyPublicLink() {
        isExportCalled = false;
        shareType = ShareType.COPY_PUBLIC_LINK;
        launchShareTask("", "");
    }

    /**
     * Email sharing opens the export chooser with mail flags. Because isExportCalled is false, the
     * chosen app leads to launchShareTask, and onShareTaskCompleted mails the link through the
     * chosen component.
     */
    @Override
    public void emailLink() {
        isExportCalled = false;
        shareType = ShareType.NORMAL_SHARE;
        onShareDirectSend("NO", "");
    }


    /**
     * The footer is hidden while the share link is made. onShareTaskCompleted shows it again.
     */
    @Override
    public void postOnWall() {
        bottomBar.setVisibility(View.INVISIBLE);
        isExportCalled = false;
        shareType = ShareType.POST_ON_WALL;
        launchShareTask("", "");
    }


    @Override
    public void postOnFriendWall() {
        isExportCalled = false;
        shareType = ShareType.POST_ON_FRIENDS_WALL;
    }

    /**
     * Twitter sharing first makes sure the user is signed in. authenticateWithTwitter either
     * starts the share task or starts login.
     */
    @Override
    public void twtMesg() {
        isExportCalled = false;
        shareType = ShareType.TWEET;
        authenticateWithTwitter();
    }

    /**
     * Handles the share-link result. On "SUCCESS" it routes the link by shareType to Facebook, the
     * friend list, the clipboard, Twitter or email. Otherwise it maps known server messages to
     * toasts, wiping local data on credential failures.
     */
    @Override
    public void onShareTaskCompleted(String[] fileFolder) {


        // If the activity is finishing, nothing is touched, because the dialogs and toasts below
        // need a live host.
        if (oActivity.isFinishing()) {
            return;
        }

        // isfacebookshare is true only while this result is being handled and is reset at the end.
        isfacebookshare = true;

        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        removeDialog();

        // Reads the result from the ShareTaskPager field, which launchShareTask sets just before
        // it starts the task.
        String result = shareTaskPager.getResult();
        if (result.equalsIgnoreCase(
                "SUCCESS"
        )) {
            String shareLink = shareTaskPager.getShareLink();
            String isSyncFile = shareTaskPager.get_isSyncFile();
            String deviceIdnossub = shareTaskPager.getDeviceServerId();

            if (shareType == ShareType.POST_ON_WALL) {
                showFBPostDialog(strFilePath, "file", strFileName, shareLink, isSyncFile, deviceIdnossub);
            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                showFacebookFriendList(strFilePath, "file", strFileName, shareLink, isSyncFile);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                if (shareLink != null) {
                    ClipboardInterface.copyLink(mContext, shareLink);
                }
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(shareLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                // Email sharing relies on imageReturnedIntent having been set by
                // doSomethingWithReceivedIntent, since it takes the chosen app's component from
                // it.
                EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), getActivity(), fileFolder);
            }

        } else if (result.toLowerCase(Locale.getDefault())
                .indexOf("invalid username or password") != -1
                || result.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

        } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
            // nothing is shown for an invalid server address
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));

        } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(mContext.getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

        } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(mContext.getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        } else if (!result.equalsIgnoreCase("")) {
            Utility.showToast(mContext, result);

        }
        isfacebookshare = false;
    }

    /**
     * Shows the export chooser under the "dialog" tag, targeting this fragment with request code
     * EXPORTDIALOGFRAGMENT (4000). If the chooser is on screen it is removed and added again with
     * the new arguments; in every other case a new instance is added.
     */
    void showExportDialog(Bundle obundle) {
        try {
            Fragment prev = oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (exportDialogFragment == null) {
                exportDialogFragment = new ExportDialogFragment();
            }
            if (prev != null && prev instanceof ExportDialogFragment) {
                if ((exportDialogFragment.getDialog() != null) && (exportDialogFragment.getDialog().isShowing())) {
                    oActivity.getSupportFragmentManager().beginTransaction().remove(exportDialogFragment).commit();
                    FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
                    exportDialogFragment.setArguments(obundle);
                    exportDialogFragment.setTargetFragment(this, EXPORTDIALOGFRAGMENT);
                    ft.add(exportDialogFragment, "dialog");
                    ft.commit();
                } else {
                    exportDialogFragment = new ExportDialogFragment();
                    FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
                    exportDialogFragment.setArguments(obundle);
                    exportDialogFragment.setTargetFragment(this, EXPORTDIALOGFRAGMENT);
                    ft.add(exportDialogFragment, "dialog");
                    ft.commit();
                }

            } else {

                exportDialogFragment = new ExportDialogFragment();
                FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
                exportDialogFragment.setArguments(obundle);
                exportDialogFragment.setTargetFragment(this, EXPORTDIALOGFRAGMENT);
                ft.add(exportDialogFragment, "dialog");
                ft.commit();

            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts the share task after ShareTask.DELAY milliseconds through shareHandler, which then
     * runs launchShareTask with empty arguments.
     */
    public void shareCallBack() {
        shareHandler.sendEmptyMessageDelayed(
                0,
                ShareTask.DELAY
        );
    }

    /**
     * Dismisses the chooser or any other dialog under the "dialog" tag, using this fragment's
     * fragment manager. Failures are ignored.
     */
    public void removeExportDialog() {
        try {
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {

        }

    }

    /**
     * The intent the chooser returned for the picked app. Export and email later fill it with the
     * file or the link and start it.
     */
    Intent imageReturnedIntent;

    /**
     * Called with the app the user picked. A name containing "facebook" switches shareType to
     * posting on the wall. During export the intent is sent the local file, downloading it first
     * if needed; otherwise the can-view and password extras start a share-link task.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent intent){
        removeExportDialog();
        imageReturnedIntent = intent;
        String strCanview = "";
        String strPassword = "";

        Bundle b = intent.getExtras();
        // The "name" extra must be present, because indexOf is called on it directly.
        strComponentSelectedName = b.getString("name");
        if (strComponentSelectedName.indexOf("facebook")!=-1) {
            shareType = ShareType.POST_ON_WALL;
        }

        if (isExportCalled) {
            imageReturnedIntent = intent;

            if (Utility.isOnline(getActivity().getApplicationContext())) {
                String packageSelected = imageReturnedIntent.getComponent().getPackageName();
                String strCurrentFileVersion = "";
                String lmd = "";
                // Export target fields are set here, because onDownloadTaskCompleted reads them to
                // find the downloaded file.
                exportPath = strSelectedDrivePath;
                exportFileName = strFileName;
                export_fromSync = strIsfromsync;
                if (category.equalsIgnoreCase("search")) {
                    strCurrentFileVersion = Utility.getFileVersionFromSearchTable(getActivity(), exportFileName, exportPath);
                    lmd = Utility.getFileLMDFromSearchTable(getActivity(), exportFileName, exportPath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    strCurrentFileVersion = Utility.getFileVersionFromShortcutTable(getActivity(), exportFileName, exportPath, export_fromSync);
                    lmd = Utility.getFileLMDFromShortcutTable(getActivity(), exportFileName, exportPath, export_fromSync);
                } else if (category.startsWith("offline")) {
                    strCurrentFileVersion = OfflineUtility.getFileVersion(getActivity(), exportFileName, exportPath, export_fromSync);
                    lmd = "";
                } else {
                    if (category.equalsIgnoreCase("sync")) {
                        strCurrentFileVersion = Utility.getFileVersion(getActivity(), exportFileName, exportPath, true);
                    } else {
                        strCurrentFileVersion = Utility.getFileVersion(getActivity(), exportFileName, exportPath, false);
                    }
                    lmd = Utility.getFileLMD(getActivity(), exportFileName, exportPath, export_fromSync);
                }

                File dir = null;
                boolean isthubnailavailable = false;
                // Offline files are treated as already local. Other files are checked with
                // checkVersionForDownload against the stored date before the local copy is looked
                // up.
                if (category.startsWith("offline")) {
                    isthubnailavailable = true;
                } else {
                    isthubnailavailable = Utility.checkVersionForDownload(exportPath, lmd, exportFileName, getActivity().getApplicationContext());
                }
                if (isthubnailavailable) {
                    if (category.startsWith("offline")) {
                        dir = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    } else {
                        dir = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    }
                    // A local copy is shared through FileProvider under the package name plus
                    // ".provider", with read permission granted to the receiving app.
                    if (dir != null) {
                        Uri uri = FileProvider.getUriForFile(
                                mContext, mContext.getApplicationContext().getPackageName() + ".provider", dir);
                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(imageReturnedIntent);
                    } else {
                        boolean isthubnailRequired = false;
                        // && binds after the ||, so a download for export happens for video, image
                        // or photo names only when position is 0 or more. Offline pages always
                        // download.
                        isthubnailRequired = (Utility.willThumbFormForVideo(strFileName)
                                || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1 || Utility.willThumbFormForPhoto(strFileName)) && position >= 0;
                        if (isthubnailRequired || category
                                .startsWith(
                                        "offline"
                                )) {
                            // isDownloadinProgress blocks icon taps until onDownloadTaskCompleted.
                            // That method sees isExportCalled still true and attaches the file to
                            // the chosen app.
                            isDownloadinProgress = true;

                            if (category.startsWith("offline")) {
                                downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                            } else {
                                downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                            }
                            if (exportPath.endsWith(
                                    "/"
                            )) {
                                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + exportFileName, strCurrentFileVersion});
                            } else {
                                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + "/" + exportFileName, strCurrentFileVersion});
                            }
                        } else {
                            // Files that do not qualify for download fall back to openFile, which
                            // shows the app chooser in place of sending the file.
                            try {
                                openFile(strFileName, strSelectedDrivePath, "", lmd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    boolean ishumnail = false;
                    ishumnail = (Utility.willThumbFormForVideo(strFileName)
                            || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1 || Utility.willThumbFormForPhoto(strFileName)) && position >= 0;

                    if (ishumnail || category
                            .startsWith(
                                    "offline"
                            )) {
                        isDownloadinProgress = true;
                        if (category.startsWith(
                                "offline"
                        )) {
                            downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                        } else {
                            downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                        }
                        if (exportPath.endsWith("/")) {
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + exportFileName, strCurrentFileVersion});
                        } else {
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + "/" + exportFileName, strCurrentFileVersion});
                        }
                    } else {
                        openFile(strFileName, strSelectedDrivePath, "", lmd);
                    }

                }
            } else {
                Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(mContext));
            }
        } else {

            // For sharing, the can-view and password extras are passed on, and they may be null if
            // the bundle lacks them.
            if (b != null) {
                strCanview = b.getString("sharecanview");
                strPassword = b.getString("sharepassword");
            }
            launchShareTask(strCanview, strPassword);
        }
    }

    /**
     * Builds a share link for this file. It shows progress dialog 3, reads the version from the
     * table that matches the category and runs ShareTaskPager with the file path, version, device
     * id, sync flag and "N". The can-view flag and password go in as the task parameters.
     */
    void launchShareTask(String isCanView, String strPassword) {

        // Dialog 3 stays up until onShareTaskCompleted removes it.
        showDialog(3);
        String versionsTring = "";
        if (category.startsWith("offline")) {
            versionsTring = (OfflineUtility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync));
            openFile(strFileName, strSelectedDrivePath, versionsTring, "");
        } else if (category.equalsIgnoreCase("search")) {
            versionsTring = Utility.getFileVersionFromSearchTable(getActivity(), strFileName, strSelectedDrivePath);
        } else if (category.equalsIgnoreCase("shortcut")) {
            versionsTring = Utility.getFileVersionFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath, strIsfromsync);
        } else if (category.equalsIgnoreCase("sharelist")) {
            versionsTring = Utility.getFileVersionFromSharelistTable(getActivity(), strFileName, strSelectedDrivePath);
        } else {
            if (strIsfromsync.equalsIgnoreCase("1")) {
                versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, true);
            } else {
                versionsTring = Utility.getFileVersion(getActivity(), strFileName, strSelectedDrivePath, false);
            }
        }
        shareTaskPager = new ShareTaskPager(getActivity(), this, strFilePath, versionsTring, deviceServerID, strIsfromsync, "N");
        shareTaskPager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{isCanView, strPassword});

    }

    /**
     * Passes path, type, name, link and sync flag to the friend-share screen as extras.
     */
    void showFacebookFriendList(String strFilePath, String strFileType, String strFileName, String shareLink, String isSyncFile) {
        Intent shareFacebook = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle extras = new Bundle();
        extras.putString("filepath", strFilePath);
        extras.putString("filetype", strFileType);
        extras.putString("fileName", strFileName);
        extras.putString("fileLink", shareLink);
        extras.putString("isSyncFile", isSyncFile);
        shareFacebook.putExtras(extras);
        startActivity(shareFacebook);
    }

    /**
     * A stored user token means the user is already signed in, so sharing starts at once.
     * Otherwise the host is told which fragment class to call back, dialog 13 shows while
     * TwitterAuthenticateTask runs, and openTwitterWebview later shows the login page.
     */
    void authenticateWithTwitter() {
        if (getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(getClass().getName());
            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Replaces the progress dialog with the login web view for the given URL.
     */
    @Override
    public void openTwitterWebview(String url) {
        removeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        showTwitterAuthenticatonDialog(bundle);
    }

    /**
     * Shows the Twitter login web view under the "dialog" tag, detaching any earlier dialog.
     */
    void showTwitterAuthenticatonDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new TwitterWebviewFragment(getActivity(), this, bundle.getString("url")).show(ft, "dialog");
    }

    /**
     * Sends the tweet text typed in TwitterPostDialog. " \n" is replaced with a space, so "a \nb"
     * becomes "a b". Text that is empty after trimming sends nothing and leaves the post dialog
     * open.
     */
    @Override
    public void tweet(String toTweet) {
        this.toTweet = toTweet;
        this.toTweet = toTweet.replace(" \n", " ");
        if (this.toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(12);
            tweetTask = new TweetTask(getActivity(), this);
            tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.toTweet});
        }
    }

    /**
     * A null result does nothing. "Authenticate" restarts login, "retweet" says that this text
     * cannot be sent, and other text is shown when the device is online, or the no-network message
     * otherwise.
     */
    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String result = tweetTask.getResult();
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(mContext, getResources().getString(R.string.SUCCESS_TWEET));
            } else if (result.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();
            } else if (result.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity(), mContext.getResources().getString(R.string.THE_TWEET) + toTweet + mContext.getResources().getString(R.string.CAN_NOT_SENT));
            } else if (Utility.isOnline(getActivity())) {
                Utility.showToast(mContext, result);
            } else {
                Utility.showToast(mContext, Utility.getNoInternetErrorMessage(mContext));
            }
        }
    }

    /**
     * Opens the tweet editor with the share link, replacing any earlier dialog.
     */
    void showTwitterPostDialog(String shareLink) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new TwitterPostDialog(getActivity(), shareLink, this).show(ft, "dialog");
    }

    /**
     * Result code 10001 means login finished and sharing can continue. It then arrives through the
     * delayed shareHandler message.
     */
    @Override
    public void onTwitterAuthenticationFinished(Integer resultCode) {
        removeDialog();
        if (resultCode != null && resultCode.intValue() == 10001) {
            shareCallBack();
        }
    }

    /**
     * Request code given to the export chooser as its target fragment code.
     */
    private static final int EXPORTDIALOGFRAGMENT = 4000;

    /**
     * Location and sync flag of the file being exported or opened. callOpenFile and
     * doSomethingWithReceivedIntent set them before they start a download, and
     * onDownloadTaskCompleted uses them to find the file.
     */
    private String exportPath = "";
    private String exportFileName = "";
    private String export_fromSync = "";
    private String save_fromSync = "";
    private ExportDialogFragment exportDialogFragment = null;

    /**
     * Last download progress that the download task reported through setProgress.
     */
    int progress = 0;
    ShareTaskPager shareTaskPager;
    /**
     * Chosen share action. Each share entry point sets it before starting a task, and
     * onShareTaskCompleted branches on it.
     */
    ShareType shareType;

    private MultipleDeleteTask omultipleDeleteTask = null;
    ArrayList<ArrayList<String>> listFilePath = null;

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
    }

    private String getImageURL(String filename, String filepath, String isSync, String thumbType, String thumbVersion, String deviceId) {

        SharedPreferences shareprefernce = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String connectionUrl = "", username = "", password = "";
        if (isSync.equalsIgnoreCase("1")) {
            connectionUrl = shareprefernce.getString("idrive_sync_server_address", "");
            username = shareprefernce.getString("idrivesync_username", "");
            password = shareprefernce.getString("idrivesync_password", "");
        } else {
            username = shareprefernce.getString("username", "");
            password = shareprefernce.getString("password", "");

            connectionUrl = shareprefernce.getString("servername", "");

        }

        String connectURL = "https://" + connectionUrl + "/sc/evs/getThumbnail";
        String path = null;
        try {
            String isDedubServer = Utility.isDedubServer(mContext);
            if (!isDedubServer.equalsIgnoreCase("yes")) {
                path = (filepath.endsWith("/") ? URLEncoder.encode(filepath + filename, "UTF-8") : URLEncoder.encode(filepath + "/" + filename, "UTF-8"));
            } else {
                if (isSync.equalsIgnoreCase("1")) {
                    path = (filepath.endsWith("/") ? URLEncoder.encode(filepath + filename, "UTF-8") : URLEncoder.encode(filepath + "/" + filename, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encodedUserName = URLEncoder.encode(username);
        String encodedPassword = URLEncoder.encode(password);

        String url = "";
        url = connectURL + "?uid=" + encodedUserName + "&pwd=" + encodedPassword + "&p=" + path + "&thumbnail_type=I" + "&version=" + thumbVersion;

        boolean isValidInputs = deviceId != null && !deviceId.isEmpty();
        if (isValidInputs) {
            String dropboxPath = Utility.getFilePathforDedupUsers(filepath.endsWith("/") ? filepath + filename : filepath + "/" + filename);
            try {
                dropboxPath = URLEncoder.encode(dropboxPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = connectURL + "?uid=" + encodedUserName + "&pwd=" + encodedPassword + "&p=" + dropboxPath + "&thumbnail_type=I" + "&version=" + thumbVersion + "&device_id=" + deviceId;
        }
        return url;
    }

    /**
     * Shares only the link, and only when the Facebook dialog can show link content. The outcome
     * goes to shareCallback through callbackManager.
     */
    void showFBPostDialog(String strFilePath, String strFileType, String strFileName, String shareLink, String isSyncFile, String deviceIDnonsub) {
        Bundle bundle = new Bundle();

        try {

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newFragment = null;
    }


    /**
     * callbackManager gets every result first, so Facebook login and share results are delivered
     * whatever the code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 331 carries the collaborator share outcome in the "Result" extra. A
        // missing intent is ignored, and a missing extra shows a generic error.
        if (resultCode == 331) {
            if (data == null) {
                return;
            }
            String err = data.getStringExtra("Result");
            if (err == null) {
                Utility.showToast(mContext, mContext.getResources().getString(R.string.ERROR_EXCEPTION));
                return;
            }
            if ((err != null) && (err.equalsIgnoreCase("SUCCESS"))) {
                // Success shows a dialog that confirms the file was shared with collaborators.
                showCollaboratorShareSuccessDialog();
            } else if (err != null && err.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || err.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (err != null && err.indexOf("INVALID SERVER ADDRESS") != -1) {
                Utility.showToast(mContext, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (err != null && err.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, getActivity().getResources().getString(R.string.accountnotyetconfigured));
            } else if (err != null && err.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (err.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(mContext, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (err.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(mContext, getResources().getString(R.string.server_error_connection_msg));
            } else if (err != null && !err.equalsIgnoreCase("")) {
                Utility.showToast(mContext, err);
            }
        } else if (requestCode == 100) {
            // Request code 100 comes back after the viewer picked in openFileIntent returns. On
            // phones the page's activity is closed then, while tablets keep it.
            if(!Utility.isTabletDevice(mContext))
            {
                getActivity().finish();
            }

        }
    }

    @Override
    public void onTaskVersionCheckCompleted() {
    }

    /**
     * Moves the progress bar as the download task reports progress.
     */
    @Override
    public void setProgress(Integer progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    @Override
    public void showProgressForVersionCheck() {
    }

    @Override
    public void showMyDialog() {
    }


    /**
     * Opens the export chooser in email-share mode, passing the can-view flag and password so they
     * come back with the chosen app.
     */
    public void onShareDirectSend(String strCanview, String strPassword) {
        Bundle oBundle = new Bundle();
        oBundle.putString("mimetype", "text/*");
        oBundle.putString("mail", "yes");
        oBundle.putString("share", "yes");
        oBundle.putString("sharecanview", strCanview);
        oBundle.putString("sharepassword", strPassword);
        showExportDialog(oBundle);
    }

    /**
     * Any earlier timer is cancelled first, so only one timer runs. The footer then hides 5000 ms
     * after this call.
     */
    private void startBtmTimer() {
        clearBtmTimer();
        m_bottomBarTimer = new Timer();
        m_bottomBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so hideBottomBar moves the view changes onto the UI
                // thread.
                hideBottomBar();
            }
        }, 5000);
    }

    private void hideBottomBar() {
        try {
            if (bottomBar != null) {
                oActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            bottomBar.setVisibility(View.INVISIBLE);
                            countView.setVisibility(View.INVISIBLE);
                            textFileName.setVisibility(View.INVISIBLE);
                            topBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the footer and starts the auto-hide timer only when the name counts both as a video
     * thumbnail type and as an image MIME type.
     */
    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);

            if (Utility.willThumbFormForVideo(strFileName)
                    && Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1) {
                startBtmTimer();
            }
        }
    }

    private Timer m_bottomBarTimer = null;

    /**
     * Cancels and purges the timer and drops it, so startBtmTimer can always create a new one.
     */
    private void clearBtmTimer() {
        if (m_bottomBarTimer != null) {
            m_bottomBarTimer.cancel();
            m_bottomBarTimer.purge();
            m_bottomBarTimer = null;
        }
    }

    /**
     * The user chose internal storage. The download path is set to a fixed folder under external
     * storage, "intextmemory" is set to "int", the values are committed and the save starts.
     */
    @Override
    public void path_InternalMemory() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();
        editor.putString("downloadpath", externalStorageDirectory.getAbsolutePath() + "/Idrive_download");
        editor.putString("intextmemory", "int");
        editor.commit();
        showSDCardDialog();
    }

    /**
     * The user chose the card. A mounted secondary card gets the fixed download folder with "ext";
     * otherwise the code falls back to external storage with "int". Either way the save then
     * starts.
     */
    @Override
    public void path_ExternalMemory() {
        String secondaryMainStorage = "";
        try {
            Environment2.updateDevices();
            String state = Environment2.getSecondaryExternalStorageState();
            if (state.equalsIgnoreCase("mounted")) {
                secondaryMainStorage = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            secondaryMainStorage = "";
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();
        if (!secondaryMainStorage.equals("")) {
            editor.putString("downloadpath", secondaryMainStorage + "/Idrive_download");
            editor.putString("intextmemory", "ext");
            editor.commit();
        } else {
            editor.putString("downloadpath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Idrive_download");
            editor.putString("intextmemory", "int");
            editor.commit();
        }
        showSDCardDialog();
    }

    /**
     * After a save finishes with "SUCCESS", the list next to the pager is refreshed in dual pane,
     * so it can show the saved state.
     */
    @Override
    public void onDownloadProcessCompleted(String result) {
        if (result.equalsIgnoreCase("SUCCESS")) {
            if (isDualPane) {
                oUpdateListView.updateListview("");
            }
        }


    }

    @Override
    public void onDownloadProcessStarted() {

    }

    /**
     * Shows a cancellable dialog without a title and with a transparent background, confirming the
     * collaborator share.
     */
    private void showCollaboratorShareSuccessDialog() {
        Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE
        );
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                Color.TRANSPARENT
                        )
                );
        dialog.setContentView(
                dialogLayout
        );
        dialog.show();
    }

    private File saveFile(Context context, String path) {
        File localFile = null;
        File dir = context.getFilesDir();
        localFile = new File(dir, path);
        try {
            FileOutputStream out = new FileOutputStream(localFile);
            out.flush();
            out.close();
            return localFile;
        } catch (Exception e) {
            return localFile;
        }
    }

    /**
     * The share settings dialog returns the can-view flag and password. They travel through the
     * export chooser in email mode, just as in onShareDirectSend.
     */
    @Override
    public void onShareSettingDilaogClosed(String strCanview, String strPassword) {
        Bundle oBundle = new Bundle();
        oBundle.putString("mimetype", "text/*");
        oBundle.putString("mail", "yes");
        oBundle.putString("share", "yes");
        oBundle.putString("sharecanview", strCanview);
        oBundle.putString("sharepassword", strPassword);
        showExportDialog(oBundle);
    }


    /**
     * Ends a download started for opening or export. It resets the progress UI, then either hands
     * the file to the chosen app, opens the viewer chooser, or maps the error to a message. On
     * success it also records the file's size and date in the cache table.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDownloadTaskCompleted(String strconlength, String strLMDFrmServerResp) {
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // The flag is cleared and the progress dialog removed before the result is checked, so a
        // failed download also lets the icon respond again.
        isDownloadinProgress = false;
        removeDialog();
        String result = "";
        // With no task the result stays "" and falls through to the generic download error.
        if (downloadTask != null) {
            result = downloadTask.getResult();
        }
        if (result.equalsIgnoreCase("SUCCESS")) {
            File dir = null;
            if (exportPath != "" && exportPath != "") {
                dir = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
            } else {
                dir = Utility.doesFileExist1(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, strIsfromsync);
            }
            // The file is marked with savetoMD5Preference only when a local copy is found.
            if (dir != null) {
                Utility.savetoMD5Preference(mContext, exportPath, exportFileName, strIsfromsync);
                // During export the flag is cleared and the file goes to the app chosen earlier
                // with read access. Otherwise the viewer chooser opens with a FileProvider URI
                // built under a fixed authority.
                if (isExportCalled) {
                    isExportCalled = false;
                    Uri uri = FileProvider.getUriForFile(
                            mContext, mContext.getApplicationContext().getPackageName() + ".provider", dir);
                    imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(imageReturnedIntent);
                } else {
                    Uri uri = FileProvider.getUriForFile(
                            mContext, "com.evlanix.photos.android.provider", dir);
                    if (exportPath != "" && exportPath != "") {
                        openFileIntent(exportPath, exportFileName, uri, dir);
                    } else {
                        openFileIntent(strSelectedDrivePath, strFileName, uri, dir);
                    }
                }
            }
            // Size and date from the server response are stored under the export name and path.
            // The existing cache row is updated, or a new one is inserted.
            if (Utility.isFileExistsinCacheDB(exportFileName, exportPath, getActivity().getApplicationContext())) {
                Utility.updateDataToCacheDB(exportFileName, exportPath, strconlength, strLMDFrmServerResp, getActivity().getApplicationContext());
            } else {
                Utility.insertDataToCacheDB(
                        exportFileName,
                        exportPath,
                        strconlength,
                        strLMDFrmServerResp,
                        getActivity().getApplicationContext()
                );
            }

        } else if (result.toLowerCase(Locale.getDefault())
                .indexOf("invalid username or password") != -1
                || result.equalsIgnoreCase("INVALID PASSWORD")) {
            // The same order of server-message checks as the delete callback. Credential,
            // cancelled-account, blocked and unconfigured results wipe local data; anything
            // unmatched shows a generic download error.
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();


        } else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(), R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
        } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(), R.string.account_blocked, Toast.LENGTH_SHORT).show();


        } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
            // nothing is shown for an invalid server address
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

        } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

        } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        } else if (result.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
            Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.NO_INTERNET_CONNECTION));

        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DOWNLOADING_FILE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing happens on success. On failure the dual-pane list is refreshed with "star", because
     * the local tables were already changed before the server call.
     */
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String arg0, String[] arg1) {

        }

        @Override
        public void onFailure(String arg0, String[] arg1) {

            if (isDualPane) {
                oUpdateListView.updateListview("star");
            }

        }

    };

    /**
     * Shows an app chooser for viewing the local file. It needs mounted external media and a known
     * MIME type, and builds one intent per matching app carrying this page's file details. The
     * selected intent starts with request code 100.
     */
    private void openFileIntent(String exportPath, String exportFileName, Uri uri, File dir) {

        if ((Utility.checkExternalMedia()).equals("mounted")) {
            String mimetype = Utility.getMimeTypeFromExtension(exportFileName);
            if (mimetype == null) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NO_VIEWER));
            } else {
                final Intent intent;
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, mimetype);
                // One ACTION_VIEW intent per app found for the URI and type. Each one is aimed at
                // that app's package, so the custom list can start the app the user tapped.
                final List<Intent> targetedshareIntents = new ArrayList<Intent>();
                List<ResolveInfo> candidates = getActivity().getPackageManager().queryIntentActivities(intent, 0);

                List<DialogItem> items = new ArrayList<DialogItem>();
                if (!candidates.isEmpty()) {
                    for (ResolveInfo resolveInfo : candidates) {
                        Intent targetedShareIntent = new Intent(Intent.ACTION_VIEW);
                        String packageName = resolveInfo.activityInfo.packageName;
                        targetedShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        targetedShareIntent.setDataAndType(uri, mimetype);
                        targetedShareIntent.putExtra("filename", strFileName);
                        targetedShareIntent.putExtra("destPath", strSelectedDrivePath);
                        targetedShareIntent.putExtra("strIsFromSync", strIsfromsync);
                        targetedShareIntent.putExtra("deviceServerID", deviceServerID);
                        targetedShareIntent.putExtra("category", category);
                        targetedShareIntent.putExtra("isfromSyncSearch", isfromSyncSearch);
                        targetedShareIntent.setPackage(packageName);
                        // On pages whose category is exactly "offline" or "sharelist", this app's
                        // own viewers are left out of the list. Other pages include them.
                        if (!category.equalsIgnoreCase("offline") && !category.equalsIgnoreCase("sharelist")) {

                            targetedshareIntents.add(targetedShareIntent);
                            items.add(new DialogItem(resolveInfo.loadLabel(getActivity().getPackageManager()).toString(), resolveInfo.loadIcon(getActivity().getPackageManager())));

                        } else {
                            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase(getActivity().getApplicationContext().getPackageName())) {
                                targetedshareIntents.add(targetedShareIntent);
                                items.add(new DialogItem(resolveInfo.loadLabel(getActivity().getPackageManager()).toString(), resolveInfo.loadIcon(getActivity().getPackageManager())));

                            }

                        }

                    }
                }

                try {

                    // The adapter fills each row from the matching DialogItem, so items and
                    // targetedshareIntents must keep the same order: a tap at a given position
                    // starts the intent at that same position.
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    final ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(mContext.getApplicationContext(),
                            R.layout.custom_chooser_item, R.id.textView1, items) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = (TextView) view.findViewById(R.id.textView1);
                            textView.setText(items.get(position).app);
                            ImageView mImageView = (ImageView) view.findViewById(R.id.imageView1);
                            mImageView.setImageDrawable(items.get(position).icon);

                            return view;
                        }

                    };
                    // When no app can view the file, only a toast is shown.
                    if (items.size() == 0) {
                        Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NO_VIEWER));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(oActivity);
                        builder.setTitle("Choose app");
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                startActivityForResult(targetedshareIntents.get(position), 100);
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            @SuppressWarnings("rawtypes")
                            Class clazz = Class.forName("android.os.StrictMode");
                            Method method = clazz.getMethod("disableDeathOnFileUriExposure");
                            method.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.setDataAndType(Uri.fromFile(dir), mimetype);
                    if (openFileIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        oActivity.startActivity(openFileIntent);
                    } else {
                        Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NO_VIEWER));
                    }
                } catch (Exception e) {
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NO_VIEWER));
                }
            }
        } else {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_MEDIA_NOT_CONNECTED));
        }
    }

    /**
     * Builds the stream URL from the token and opens it in a player. When no player is installed
     * it downloads the file instead, with dialog 1 and isDownloadinProgress set. A failed token
     * result is mapped to a message.
     */
    @Override
    public void streamingFile(String strResult, String type, String token, String ServerAddress, String isCancel, String strIsfromSync) {
        String filePathEncoded = ServerAddress;
        if ((strResult != null) && (strResult.equalsIgnoreCase("SUCCESS"))) {
            SharedPreferences pref = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

            String idevsserver = pref.getString("servername", "");
            // Despite its name, filename holds the text after the last dot of the server path:
            // "/m/song.mp3" gives "mp3". It picks the audio MIME type.
            String filename = ServerAddress.substring(ServerAddress.lastIndexOf(".") + 1);
            try {
                filePathEncoded = URLEncoder.encode(ServerAddress, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            strSyncEnabled = pref.getString(
                    "syncEnabled",
                    ""
            );

            // The host is the sync server for sync files and the backup server otherwise, chosen
            // by the sync flag the token task returned.
            if (strIsfromSync.equalsIgnoreCase("1")) {
                idevsserver = pref.getString("idrive_sync_server_address", "");
            } else {
                idevsserver = pref.getString("servername", "");
            }

            String SERVER_URL = "";

            String EVS_HTTP_INIT = "https://";
            String HTTP_REQUEST_SEPARATOR = "/";
            String IDEVSCMD = "evs";
            String FILECMD = "datafiles";
            String TOKEN = "?token=";


            String evsCmdSep = HTTP_REQUEST_SEPARATOR + IDEVSCMD + HTTP_REQUEST_SEPARATOR + FILECMD + HTTP_REQUEST_SEPARATOR;
            String usrIdParams = filePathEncoded + TOKEN + token;


            SERVER_URL = EVS_HTTP_INIT + idevsserver + evsCmdSep + usrIdParams;

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(filename.toLowerCase(Locale.getDefault()));
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            if (type.equalsIgnoreCase("audio")) {
                newIntent.setDataAndType(Uri.parse(SERVER_URL), mimeType);
            } else {
                if (isCancel.equalsIgnoreCase("y") || type.equalsIgnoreCase("video")) {
                    SERVER_URL = SERVER_URL + "&mp4_stream=yes";
                }

                newIntent.setDataAndType(Uri.parse(SERVER_URL), "video/*");
            }
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // With no player installed the file is downloaded. The version and date are looked
                // up by category, and onDownloadTaskCompleted then opens the viewer chooser.
                if (list.size() <= 0) {
                    String lmd = "";
                    String currentFileVersion = "";
                    if (category.equalsIgnoreCase("search")) {
                        currentFileVersion = Utility.getFileVersionFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                        lmd = Utility.getFileLMDFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        currentFileVersion = Utility.getFileVersionFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                        lmd = Utility.getFileLMDFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    } else {
                        if (category.equalsIgnoreCase("sync")) {
                            currentFileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, true);
                        } else {
                            currentFileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, false);
                        }
                        lmd = Utility.getFileLMD(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    }
                    showDialog(1);
                    isDownloadinProgress = true;
                    downloadTask = new DownloadTask(mContext, this, false, strIsfromsync, lmd, deviceServerID);
                    downloadTask.execute(new String[]{strFileName, strFilePath, currentFileVersion});
                } else
                    startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Error results are mapped in order. Credential, cancelled-account, blocked and
            // unconfigured results wipe local data, an invalid server address is silent, and
            // anything else is shown as it was received.
            if (strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
            } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
            } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.account_blocked));

            } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {
                // nothing is shown for an invalid server address
            } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));

            } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else {
                Toast.makeText(mContext, strResult, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Streaming tasks show dialog 1 while the token is fetched and remove it through
     * removeDailogStreaming.
     */
    @Override
    public void showDailogStreaming() {
        showDialog(1);
    }

    @Override
    public void removeDailogStreaming() {
        removeDialog();
    }

    /**
     * Same stream-URL flow for share lists. Internal shares use the backup server and others use
     * the stored share server. With no player installed only a toast is shown; no download starts.
     */
    @Override
    public void streamingShareFile(String strResult, String type, String token, String sourcePath, String isCancel, boolean isInternal) {
        if (strResult.equalsIgnoreCase("SUCCESS")) {
            try {
                // The path is encoded before the extension is taken. URLEncoder leaves "." as it
                // is, so "song.mp3" still yields "mp3".
                sourcePath = URLEncoder.encode(sourcePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SharedPreferences pref = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String filename = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);

            String SERVER_URL = "https://";

            if (isInternal) {
                SERVER_URL = SERVER_URL + pref.getString("servername", "");
            } else {
                SERVER_URL = SERVER_URL + pref.getString("shareevsserver", "");
            }

            String DATAFIlE_URL = "/evs/datafiles/";

            String TOKEN = "?token=";

            String usrIdParams = sourcePath + TOKEN + token;


            SERVER_URL = SERVER_URL + DATAFIlE_URL + usrIdParams;


            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(filename.toLowerCase(Locale.getDefault()));
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            if (type.equalsIgnoreCase("audio")) {
                newIntent.setDataAndType(Uri.parse(SERVER_URL), mimeType);
            } else {
                if (isCancel.equalsIgnoreCase("y") || type.equalsIgnoreCase("video")) {
                    SERVER_URL = SERVER_URL + "&mp4_stream=yes";
                }

                newIntent.setDataAndType(Uri.parse(SERVER_URL), "video/*");
            }
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() <= 0) {
                    Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
                } else
                    startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
            } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.account_blocked, Toast.LENGTH_SHORT).show();
            } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
            } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {
                // nothing is shown for an invalid server address
            } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));

            } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(mContext, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(mContext, getResources().getString(R.string.server_error_connection_msg));
            } else {
                Toast.makeText(mContext, strResult, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Long press shows the button's label as a toast centred horizontally. Returning false leaves
     * the press unconsumed, so the platform also delivers the normal click when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        Toast toast;
        switch (v.getId()) {
            case R.id.id_delete:
                toast = Toast.makeText(oActivity, R.string.delete, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_save:
                toast = Toast.makeText(oActivity, R.string.save, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_share:
                toast = Toast.makeText(oActivity, R.string.share, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_open:
                toast = Toast.makeText(oActivity, R.string.OPEN, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_export:
                toast = Toast.makeText(oActivity, R.string.menu_export, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_offline_icon:
                toast = Toast.makeText(oActivity, R.string.btn_offline, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;
            case R.id.id_fileIcon:

                break;
            default:
                break;
        }

        return false;

    }

    /**
     * Save entry point that checks permission. It sets isCalledSave and asks for any missing
     * storage permission, leaving save() to onRequestPermissionsResult, or calls save() at once
     * when both are held.
     */
    public void callSave() {
        isCalledSave = true;
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!permissionsNeeded.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }


        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!permissionsNeeded.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionsNeeded.size() > 0) {
            String[] askMultiplePermission = new String[permissionsNeeded.size()];
            for (int i = 0; i < permissionsNeeded.size(); i++) {
                askMultiplePermission[i] = permissionsNeeded.get(i);
            }
            if (!showRationale) {
                callNeverAskAgainDialog();
            }
            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, askMultiplePermission)) {
                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
            } else {
                requestPermissions(askMultiplePermission, pagerFragmentOtherFiles);
            }
            return;
        } else {
            isCalledSave = false;
            save();
        }
    }

    /**
     * Request code 402, used for every storage permission request from this fragment.
     */
    private int pagerFragmentOtherFiles = 402;
    /**
     * Set while export waits for permission. A refused request clears it in
     * onRequestPermissionsResult.
     */
    private boolean isExportCalledForPermission = false;

    /**
     * Works out which storage permissions are now held and records the ones refused for good. When
     * every requested permission is granted, it resumes the action that was waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts from both storage permissions, drops those in this request and adds back the ones
        // granted. If only write was requested and it was denied, the list ends up holding only
        // read.
        ArrayList<String> permissionsGranted = new ArrayList<String>();
        for (int i = 0; i < storagePermissions.length; i++) {
            permissionsGranted.add(storagePermissions[i]);
        }
        ArrayList<String> setP = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            setP.add(permissions[i]);
        }
        permissionsGranted.removeAll(setP);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                permissionsGranted.add(permissions[i]);
            }
        }

        // A storage permission that is not held and has no rationale left counts as "never ask
        // again". callNeverAskAgainDialog uses these to word its text.
        for (int i = 0; i < storagePermissions.length; i++) {
            String permission = storagePermissions[i];
            showRationale = shouldShowRequestPermissionRationale(permission);
            if (!showRationale && !permissionsGranted.contains(permission)) {
                neverAskAgainList.add(storagePermissions[i]);
            }
        }

        // Nothing resumes unless every result is granted. An empty grantResults, which happens
        // when the request is interrupted, also resumes nothing. The checks run in a fixed order:
        // shared-with-me save, save, export, open. Only the first flag that is set is cleared and
        // acted on. A refused request clears the pending export flag.
        if (grantResults.length > 0
                && !org.apache.commons.lang3.ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
            neverAskAgainList = null;
            if (isCalledSaveForShareWithMe) {
                isCalledSaveForShareWithMe = false;
                showDialog(5);
            } else if (isCalledSave) {
                isCalledSave = false;
                save();
            } else if (isExportCalledForPermission) {
                isExportCalledForPermission = false;
                export();
            } else if (isCalledOpenFile) {
                isCalledOpenFile = false;
                callOpenFile(strFileName_permission, strSelectedDrivePath_permission, fileVersion_permission, lmd_permission);
            }


        } else {
            isExportCalledForPermission = false;
        }

    }

    /**
     * Opens the file once permission is held. Online, a version check decides between using a
     * local copy and downloading, and offline pages can open their local copy. Without a network,
     * only offline files open; other files get the no-network toast.
     */
    public void callOpenFile(String filename, String desDirectory, String currentPath, String lmd) {
        if (Utility.isOnline(getActivity().getApplicationContext())) {
            try {
                // The export fields are filled so that onDownloadTaskCompleted finds this file
                // after any download started below.
                exportPath = strSelectedDrivePath;
                exportFileName = strFileName;
                export_fromSync = strIsfromsync;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String devicrvreID = currentPath;

            if (devicrvreID == null) {
                devicrvreID = "";
            }
            // An empty version is looked up in the table that matches the category, and is then
            // used as the third download parameter.
            if (devicrvreID.equals("")) {
                if (category.equalsIgnoreCase("search")) {
                    devicrvreID = Utility.getFileVersionFromSearchTable(getActivity(), exportFileName, exportPath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    devicrvreID = Utility.getFileVersionFromShortcutTable(getActivity(), exportFileName, exportPath, strIsfromsync);
                } else if (category.startsWith("offline")) {
                    devicrvreID = OfflineUtility.getFileVersion(getActivity(), exportFileName, exportPath, strIsfromsync);
                } else if (category.startsWith("sharelist")) {
                    devicrvreID = Utility.getFileVersionFromSharelistTable(getActivity(), exportFileName, exportPath);
                } else {
                    if (category.equalsIgnoreCase("sync")) {
                        devicrvreID = Utility.getFileVersion(getActivity(), exportFileName, exportPath, true);
                    } else {
                        devicrvreID = Utility.getFileVersion(getActivity(), exportFileName, exportPath, false);
                    }
                }
            }

            // When the version check passes, a local copy opens straight away and is marked with
            // savetoMD5Preference. Without one, the file downloads with the progress bar shown.
            if (Utility.checkVersionForDownload(exportPath, lmd, exportFileName, getActivity().getApplicationContext())) {
                File dir = null;
                if (category.startsWith("offline")) {
                    dir = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), exportPath, exportFileName, strIsfromsync);
                } else {
                    dir = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, strIsfromsync);
                }
                if (dir != null) {
                    Uri uri = FileProvider.getUriForFile(
                            mContext, mContext.getApplicationContext().getPackageName() + ".provider", dir);
                    Utility.savetoMD5Preference(mContext, exportPath, exportFileName, strIsfromsync);
                    openFileIntent(exportPath, exportFileName, uri, dir);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    isDownloadinProgress = true;

                    if (category.startsWith("offline")) {
                        // Offline downloads pass an empty date, and other pages pass the date they
                        // were given.
                        downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, "", deviceServerID);
                    } else {
                        downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                    }
                    if (exportPath.endsWith("/")) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + exportFileName, devicrvreID});
                    } else {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + "/" + exportFileName, devicrvreID});
                    }
                }
            } else {
                // The version check failed, so the file is fetched again. Offline pages instead
                // open the stored copy, or report that the offline download has not finished.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (category.startsWith("offline")) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    File dir = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), exportPath, exportFileName, strIsfromsync);
                    if (dir != null) {
                        Uri uri = FileProvider.getUriForFile(
                                mContext, mContext.getApplicationContext().getPackageName() + ".provider", dir);
                        openFileIntent(exportPath, exportFileName, uri, dir);
                    } else {
                        Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.OFFLINE_DOWNLOAD_MSG));
                    }
                } else {
                    isDownloadinProgress = true;
                    // Share-list downloads pick the constructor by who shared the file: files
                    // shared by this user carry the sync flag, and files shared with this user use
                    // the share form.
                    if (category.equalsIgnoreCase("sharelist")) {
                        if (isFromSharedByMe) {
                            downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, false, lmd, deviceServerID, strIsfromsync);
                        } else {
                            downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, true, lmd, deviceServerID);
                        }
                    } else {
                        Utility.savetoMD5Preference(mContext, exportPath, exportFileName, strIsfromsync);
                        downloadTask = new DownloadTask(getActivity().getApplicationContext(), this, false, export_fromSync, lmd, deviceServerID);
                    }
                    if (exportPath.endsWith("/")) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + exportFileName, devicrvreID});
                    } else {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exportFileName, exportPath + "/" + exportFileName, devicrvreID});
                    }
                }
            }
        } else {
            // With no network only offline files open, from their local copy. Missing copies give
            // a not-available toast, and other categories get the no-network message.
            if (category.startsWith("offline")) {
                exportPath = strSelectedDrivePath;
                exportFileName = strFileName;
                File dir = null;
                if (category.startsWith("offline")) {
                    dir = oOfflineUtility.doesFileExist(getActivity().getApplicationContext(), exportPath, exportFileName, strIsfromsync);
                } else {
                    dir = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, strIsfromsync);
                }
                if (dir != null) {
                    Uri uri = FileProvider.getUriForFile(
                            mContext, mContext.getApplicationContext().getPackageName() + ".provider", dir);
                    openFileIntent(exportPath, exportFileName, uri, dir);
                } else {
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.FILE_NOT_AVAIL_MSG));
                }
            } else {
                Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(mContext));
            }
        }
    }

    /**
     * Opens the file-version list for this page's file. The filename, desDirectory and currentPath
     * parameters are not read; the fields are used instead. Share lists get the share variant, and
     * other pages get the standard variant with the custom dialog style.
     */
    public void callShowVersionDialog(String filename, String desDirectory, String currentPath, String lmd) {
        Bundle args = new Bundle();
        args.putString("filename", strFileName);
        args.putString("filepath", strFilePath);
        args.putString("drivepath", strSelectedDrivePath);
        args.putString("deviceserverID", deviceServerID);
        // is_fromSync is added only for offline, shortcut and sync pages, and for search results
        // from the sync space.
        if (category.startsWith("offline")) {
            args.putString("is_fromSync", strIsfromsync);
        }
        if (category.startsWith("shortcut")) {
            args.putString("is_fromSync", strIsfromsync);
        }
        if (category.startsWith("sync")) {
            args.putString("is_fromSync", strIsfromsync);
        }
        if (category.equalsIgnoreCase("search") && isfromSyncSearch) {
            args.putString("is_fromSync", strIsfromsync);
        }
        args.putString("lmd", lmd);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        if (category.startsWith("sharelist")) {
            // Showing is posted to the main looper, so it runs after the current call returns,
            // using the transaction that already detached the old dialog.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FileVersionListingShareFragment versionFragment = FileVersionListingShareFragment.getInstance(args);
                    versionFragment.show(ft, "dialog");
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    FileVersionListingFragment versionFragment = FileVersionListingFragment.getInstance(args);
                    versionFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                    versionFragment.show(ft, "dialog");

                }
            });

        }

    }

    /**
     * A version picked from the list opens through openFile, which checks permissions before
     * callOpenFile downloads or opens it.
     */
    @Override
    public void onFileVersionClickReload(String strFileName, String strFilePath, String strDrivePath, String strCurrentVersion, String lmd) {
        openFile(strFileName, strDrivePath, strCurrentVersion, lmd);

    }

    /**
     * Shows the open-settings dialog and names each refused storage permission. For example, a
     * list that holds both read and write becomes the single label "Storage".
     */
    private void callNeverAskAgainDialog() {
        ArrayList<String> rationalList = new ArrayList<>();
        for (int i = 0; i < neverAskAgainList.size(); i++) {
            if (neverAskAgainList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || neverAskAgainList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!rationalList.contains("Storage")) {
                    rationalList.add("Storage");
                }
            }
        }
        // The list's text form loses its brackets: "[Storage]" becomes "Storage", and an empty
        // list gives "".
        String rationale = rationalList.toString().replace("[", "").replace("]", "");

        textForDialogSettings.setText(getResources().getString(R.string.permission_deny_rationale) + " " + rationale);
        Button btnAllow = (Button) dialogForOpenSettings.findViewById(R.id.button);
        btnAllow.setText(R.string.open_settings);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the app's system details screen opens so the user
                // can grant the permission there.
                dialogForOpenSettings.dismiss();
                Utility.startInstalledAppDetailsActivity(
                        oActivity
                );
            }
        });
        dialogForOpenSettings.setCanceledOnTouchOutside(false);
        dialogForOpenSettings.show();
    }

    public interface LaunchThumbnailFragment {
        void launchThumbnailFragment(String category);
    }

    public interface SetHideFragment {
        boolean hideFragmentfrom_thumb();
    }

    public interface OnImageSelectedListener1 {
        void onImageSelected(Integer position, String fileName, String filePath, String drivePath, String category);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Integer position, String category);
    }

}

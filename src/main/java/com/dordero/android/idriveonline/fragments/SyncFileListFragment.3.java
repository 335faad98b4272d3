package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.SyncUploadInfoTable;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;

public class SyncFileListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface,
        ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,
        MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface {
    public ImageView dummyView = null;
    public String strSelectedDrivePath = "";
    public TextView textNoFile = null;
    public SQLiteCursorLoader queueloader = null;
    private static Boolean isBackPressed = false;


    private ImageFetcher tinyImageFetcher = null;
    public LinearLayout restoring_bottom_layout = null;
    private TextView restoringCountText;


    private CallbackManager callbackManager = null;
    Context context;
    private ShareDialog shareDialog = null;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    OfflineJobIntentService mOfflineService;

    OfflineUtility offlineUtility = new OfflineUtility();

    private SyncFileUploadJobIntentService syncIntetnUploadService = null;
    private BroadcastReceiver mSyncUploadFinishedReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "thumbs");
        // Caps the thumbnail memory cache at 10% of the app's available memory.
        cacheParams.setMemCacheSizePercent(getActivity(), (float) 0.10);

        tinyImageFetcher = new ImageFetcher(getActivity(), 50);
        tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);

        tinyImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
                cacheParams);
        tinyImageFetcher.setImageFadeIn(true);

        syncIntetnUploadService = new SyncFileUploadJobIntentService();

        mOfflineService = new OfflineJobIntentService();

        // All receivers are registered on the application context's LocalBroadcastManager, and act
        // must already be non-null here. Each receiver only repaints the list, so progress and
        // state changes show without reloading the cursor.
        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(downloadReceiver,
                        new IntentFilter(
                                "com.dordero.android.workmanager.FilesDownloadWorkManager"));
        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(updateFileAdapterReceiver,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.FileFragment_new.updatefilelist"));

        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(offlineprogressReceiver,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.offlineprogress"));

        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(mProgressRecieverSync,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.SyncUploadTabActivity"));

        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(mSyncUploadFinishedReciever,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.syncfinishedreceiver"));

        FacebookSdk.sdkInitialize(act.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        Log.e("First time login done", "");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Checked once at creation, so later changes in what the share dialog supports are not
        // picked up.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 331 is handled below; the Facebook callback manager above sees every
        // result first, so login and share callbacks still fire for other codes.
        if (resultCode == 331) {
            // A missing intent is ignored silently, while an intent without a "Result" extra gets
            // the generic error toast.
            if (intent == null) {
                return;
            }
            String msg = intent.getStringExtra("Result");

            if (msg == null) {
                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
                return;
            }


            // From here msg is never null, because the null case returned above. Branches are
            // tested in order, so the first match wins.
            if (msg != null && msg.equalsIgnoreCase("SUCCESS")) {


                showCollaboratorShareSuccessDialog();


            } else if ((msg != null && msg.toLowerCase().indexOf(
                    "invalid username or password") != -1)
                    || msg.equalsIgnoreCase("INVALID PASSWORD")) {
                // Credential failures wipe all local data before the toast is shown. The same
                // happens for an unconfigured account and for failed authentication, but not for
                // an invalid server address.
                Utility.deleteAlldata(context);

                Utility.showToast(context,
                        getActivity().getResources().
                                getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if ((msg != null && msg.indexOf("INVALID SERVER ADDRESS") != -1)) {
                Utility.showToast(context,
                        getActivity().getResources()
                                .getString(R.string.ERROR_INVALID_SERVER));
            } else if ((msg != null && msg.indexOf("ACCOUNT NOT YET CONFIGURED") != -1)) {
                Utility.deleteAlldata(context);

                Utility.showToast(context,
                        getActivity().getResources()
                                .getString(R.string.accountnotyetconfigured));
            } else if ((msg != null && msg
                    .equalsIgnoreCase("AUTHENTICATION FAILED"))) {
                Utility.deleteAlldata(context);

                Utility.showToast(context,
                        getActivity().getResources()
                                .getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (msg
                    .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(context,
                        getResources().getString(
                                R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (msg
                    .equalsIgnoreCase(getResources().getString(
                            R.string.server_error_connection_msg))) {

                Utility.showToast(context, getResources()
                        .getString(R.string.server_error_connection_msg));
            } else if (msg != null && !msg.equalsIgnoreCase("")) {

                Utility.showToast(context, msg);
            }

        }

    }

    /**
     * Returns null when the service is missing. In that case it only starts a rebind, so callers
     * must handle null and ask again later.
     */
    public Integer getProgressForSyncUpload(
            String path) {
        Integer downloadProgress = null;
        if (syncIntetnUploadService != null) {
            downloadProgress = syncIntetnUploadService
                    .getProgressForPath(path);
        } else {

            Log.e("at progress Service=", "null");
            doBindSyncUploadService();
        }
        return downloadProgress;
    }

    /**
     * Cleanup order: cancel the queued task, delete the file's data, drop its sync-upload row,
     * then reload so the list no longer shows it. With no service, nothing is cancelled or
     * removed; it only rebinds.
     */
    public void stopSyncUploading(String dataSource,
                                  String fileName, String destPath) {

        if (syncIntetnUploadService != null) {
            syncIntetnUploadService
                    .removeTaskWithPath_cancel(getActivity().getApplicationContext(),
                            dataSource, fileName, destPath);
            Utility.deleteFileDataForDelete(getActivity(), destPath,
                    fileName, "1");
            removeFileFromSyncUploadTable(fileName, destPath);
            // remove file from listview
            if (queueloader != null) {

                queueloader.forceLoad();
            }
        } else {

            Log.e("sync upload Service=", "null");
            doBindSyncUploadService();
        }


    }

    private void removeFileFromUploadTable(
            String fName, String destPath) {
        // Both values are escaped with sqlEscapeString. COLLATE NOCASE applies only to the file
        // name, so the destination path must match exactly.
        String selection = "uploadfilename = "
                + DatabaseUtils.sqlEscapeString(fName)
                + " COLLATE NOCASE AND uploaddestpath = "
                + DatabaseUtils.sqlEscapeString(destPath);

        // Delete failures are only logged, so the caller cannot tell whether a row was removed.
        try {
            getActivity().getContentResolver().delete(
                    MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE,
                    selection, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeFileFromSyncUploadTable(
            String fName, String destPath) {

        // Failures are swallowed here too, and the reload in stopSyncUploading still runs.
        try {

            SyncUploadInfoTable syncUploadInfoTable = new SyncUploadInfoTable(getActivity());
            syncUploadInfoTable.deleteUploadfileDestnPath_Filename(destPath, fName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public
    String isFileInOffline(Context context, String filename, String destnpath, String drivePath) {
        // Defaults to "0" when offlineUtility is null. It is set at declaration, so this only
        // applies if it is reassigned to null.
        String fileExists = "0";
        if (offlineUtility != null) {
            fileExists = offlineUtility.isFileInOffline(context, filename, destnpath, drivePath);
        }

        return fileExists;
    }

    private BroadcastReceiver offlineprogressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };

    boolean isActivityFreshlyStarted = true;
    Activity act = null;

    BroadcastReceiver updateFileAdapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        dummyView.setVisibility(View.GONE);

        // With no sync uploads pending, the stored count is reset to 0 so a stale count does not
        // carry over.
        if (Utility.getSyncUploadCount(context) == 0) {
            SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = prefs.edit();

            prefsEditor.putInt("sync_upload_filecount", 0);
            prefsEditor.apply();
        }

        // The first resume skips the reload and only clears the flag; every later resume refreshes
        // the loader.
        if (!isActivityFreshlyStarted) {
            // isBackPressed is static, so it is shared by every instance of this fragment.
            if (queueloader != null && isBackPressed) {
                textNoFile.setVisibility(View.GONE);

                // After a back press the file table is refreshed before the loader reloads, so the
                // reload reads the updated table.
                Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
                refreshLoader("", 1);
            } else if (queueloader != null) {
                // The second argument is 1 after a back press or when offline. It is 0 when
                // returning from background or when online.
                if (IDriveApplication.isAppWentToBg) {
                    refreshLoader("", 0);
                } else {
                    if (!Utility.isOnline(getActivity().getApplicationContext())) {
                        refreshLoader("", 1);
                    } else {
                        refreshLoader("", 0);
                    }
                }
            }
        } else {

            isActivityFreshlyStarted = false;
        }

        // Rebinds on every resume, so getProgressForSyncUpload and stopSyncUploading have a
        // service again.
        doBindSyncUploadService();


        if (Utility.getAllFilesForDownload_count(act, "1") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);

            int total_download = Utility.getTotalFilesCountForDownloadFromPref(context);
            int downloaded_file_count = Utility.getDownloadedFilesCountFromPref(context);
            // The downloaded count is floored at 1, so 0 done out of 5 reads "1 of 5" rather than
            // "0 of 5".
            if (downloaded_file_count == 0) downloaded_file_count = 1;
            // A total of 0 means no stored count, so the generic restoring message is shown
            // instead of "x of y".
            if (total_download == 0) {

                restoringCountText
                        .setText(getResources().getString(R.string.MESG_RESTORING));

            } else {
                restoringCountText.setText(getResources().getString(R.string.restoring_file) + downloaded_file_count + getResources().getString(R.string.of) + total_download
                        + getResources().getString(R.string.dots));
            }
        }

    }


}

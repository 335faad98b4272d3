package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;

/**
 * Fragment listing files; it also hosts upload, restore and offline progress, and the social
 * sharing callbacks for the screen.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface, UpdateUniqueIDInterface {


    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    Context context;
    Activity act;

    private ImageFetcher tinyImageFetcher;
    public ImageView dummyView = null;


    boolean isActivityFreshlyStarted;

    public SQLiteCursorLoader queueloader;

    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;

    public LinearLayout restoring_bottom_layout;

    private TextView restoringCountText;
    OfflineUtility offlineUtility;

    private BroadcastReceiver mProgressReciever;
    private BroadcastReceiver mSelectiveProgressReciever;
    private BroadcastReceiver mSelectiveUploadFinishedReciever;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);


        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "thumbs");

        // Set memory cache to 10% of app memory
        cacheParams.setMemCacheSizePercent(getActivity(), 0.10f);

        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        tinyImageFetcher = new ImageFetcher(getActivity(), 50);
        tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
        tinyImageFetcher.addImageCache(getActivity()
                .getSupportFragmentManager(), cacheParams);
        tinyImageFetcher.setImageFadeIn(true);


        // The same receiver instance is kept in a field so that the registration below refers to
        // it.
        updateFileAdapterReceiver = new ResponseReceiverForUpdateFileAdapter();


        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(downloadReceiver,
                        new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));


        galleryFileUploadJobIntentService = new GalleryFileUploadJobIntentService();

        // This is registered with the activity, not with LocalBroadcastManager. It reacts to the
        // updatefilelist action by redrawing the adapter, without reloading data.
        getActivity().registerReceiver(updateFileAdapterReceiver,
                new IntentFilter("com.dordero.android.idriveonline.FileFragment_new.updatefilelist"));

        mOfflineService = new OfflineJobIntentService();


        LocalBroadcastManager
                .getInstance(getActivity().getApplicationContext())
                .registerReceiver(offlineprogressReceiver,
                        new IntentFilter("com.dordero.android.idriveonline.offlineprogress"));

        ///facebook share initialization
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // The login callback handlers are empty; the manager is mainly shared with the share
        // dialog's callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);
        // Both canShow checks run once at creation and are cached for the fragment's lifetime.
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);


    }

    // refreshes the file list when the update broadcast arrives
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            myListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook callback manager must see every result so that its login and share dialogs
        // get their outcome, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 331 is handled here. Any other code goes only to the Facebook callback
        // manager and to super.
        if (resultCode == 331) {
            if (data == null)
                return;

            String Result = data.getStringExtra("Result");
            // A missing Result shows the generic error and none of the branches below run. The
            // order of checks matters: the first match wins.
            if (Result == null) {

                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            } else

            if (Result != null && Result.equalsIgnoreCase("SUCCESS")) {

                showCollaboratorShareSuccessDialog();

            } else if ((Result != null && Result.toLowerCase().indexOf("invalid username or password") != -1)
                    || (Result.equalsIgnoreCase("INVALID PASSWORD"))) {
                // Credential and account failures wipe all local data before the toast, so the
                // user has to sign in again.
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if ((Result != null && Result.indexOf("INVALID SERVER ADDRESS") != -1)) {
                // An invalid server address starts a new server lookup as well as telling the
                // user.
                getServerThreadCall();

                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

            } else if ((Result != null && Result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1)) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if ((Result != null && Result.equalsIgnoreCase("AUTHENTICATION FAILED"))) {

                Utility.deleteAlldata(context);

                Utility.showToast(context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (Result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(context, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (Result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(context, getResources().getString(R.string.server_error_connection_msg));

            } else if (Result != null && !Result.equalsIgnoreCase("")) {
                Utility.showToast(context, Result);
            }


        }

    }

    private void showCollaboratorShareSuccessDialog() {

        final Dialog dialog = new Dialog(getActivity());

        View promptView =
                getLayoutInflater().inflate(R.layout.collaborator_share_success_dialog, null);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own shape show. The dialog
        // closes on back or on a touch outside it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(promptView);
        dialog.show();
    }

    private GalleryFileUploadJobIntentService galleryFileUploadJobIntentService;

    /**
     * Returns null while no service reference is held, after asking for a bind. Callers must treat
     * null as "progress unknown", not as zero.
     */
    public Integer getProgressForSelectiveUpload(String filepath) {

        Integer proress = null;
        if (null != galleryFileUploadJobIntentService) {
            proress = galleryFileUploadJobIntentService.getProgressForPath(filepath);
        } else {
            doBindSelectiveUploadService();
            return null;
        }
        return proress;
    }

    public void stopUploading(String filepath, String filename, String path) {


        // The order is: drop the stored file data, remove its upload-table row, reload the queue,
        // then cancel the transfer. With no service reference, none of this happens and only a
        // bind is requested.
        if (galleryFileUploadJobIntentService != null) {
            // remove data
            Utility.deleteFileDataForDelete(getActivity(), path, filename, "" + 0);
            // remove from upload table
            removeFileFromUploadTable(filename, path);

            // refresh loader
            queueloader.forceLoad();
            galleryFileUploadJobIntentService.cancelUploadingFile(getActivity().getApplicationContext(), filepath);
        } else {
            Log.e("at stop upload Service=", "null");
            doBindSelectiveUploadService();

        }
    }


    /**
     * Both values go through sqlEscapeString, so quotes in names cannot break the WHERE clause.
     * The filename match ignores case, while the destination path must match exactly.
     */
    private void removeFileFromUploadTable(String filename, String destpath) {
        // delete the file's row from the selective upload table


        StringBuilder where = new StringBuilder();

        where.append("uploadfilename = ")
                .append(DatabaseUtils.sqlEscapeString(filename))
                .append(" COLLATE NOCASE AND ");
        where.append("uploaddestpath = ")
                .append(DatabaseUtils.sqlEscapeString(destpath));

        // A failed delete is only logged. The caller still goes on to refresh and cancel.
        try {
            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, where.toString(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    OfflineJobIntentService mOfflineService;


    /**
     * Reports "0" when no offline helper is set. Otherwise the helper decides.
     */
    public String isFileInOffline(Context ctx, String filepath, String serverpath, String objecttype) {

        if (offlineUtility != null) {
            return offlineUtility.isFileInOffline(ctx, filepath, serverpath, objecttype);
        }
        return "0";
    }


    private FacebookCallback<Sharer.Result> shareCallback;

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder view is hidden again on every resume.
        dummyView.setVisibility(View.GONE);

        // registering progressreceiver
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(mProgressReciever,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.MyUploadQueue"));
        // The selective progress and finished receivers are registered on each resume, alongside
        // the queue progress receiver.
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(mSelectiveProgressReciever,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.selectiveprogressreceiver"));
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(mSelectiveUploadFinishedReciever,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.selectivefinishedreceiver"));

        // The first resume after creation skips the reload and just clears the flag. Later resumes
        // reload the queue with an empty filter and 0, if a loader exists.
        if (!isActivityFreshlyStarted) {
            if (queueloader != null) {

                refreshLoader("", 0);
            }


        }else {

            isActivityFreshlyStarted = false;
        }


        // The selective upload service binding is requested again on every resume.
        doBindSelectiveUploadService();


        // The restoring bar is made visible only while downloads are still pending.
        if (Utility.getAllFilesForDownload_count(act, "0") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);

            int totalFiles = Utility.getTotalFilesCountForDownloadFromPref(context);
            int downloadedFiles = Utility.getDownloadedFilesCountFromPref(context);
            // The displayed count starts at 1. For example, 0 downloaded of 5 shows "1 of 5"
            // rather than "0 of 5".
            if (downloadedFiles == 0) {
                downloadedFiles = 1;
            }

            // With no stored total, a generic restoring message replaces the count.
            if (totalFiles == 0) {
                restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
            } else {
                // The text is built from resource pieces. For 3 of 10 it reads restoring_file +
                // "3" + of + "10" + dots.
                String downloadingFileCount = getResources().getString(R.string.restoring_file)
                        + downloadedFiles
                        + getResources().getString(R.string.of)
                        + totalFiles
                        + getResources().getString(R.string.dots);

                restoringCountText.setText(downloadingFileCount);
            }

        }
    }

    private BroadcastReceiver downloadReceiver;


    private BroadcastReceiver offlineprogressReceiver;
}

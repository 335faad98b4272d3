package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;
import java.util.HashMap;

/**
 * List of synced files with pull-to-refresh. It receives the result callbacks of the delete, copy,
 * move, rename, share, tweet, token and download tasks, and list-update calls from both pager
 * fragments.
 */
public class SyncFileListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace,
        CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

    /**
     * The activity that creates an instance of this fragment must implement
     * this interface in order to receive event callbacks.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(int id, String path, String itemtype, String previewtype, String lastmodif);

        public void updatePagerFragment(int id, String itemtype, String previewtype);

        public void updatePagerFragment(int id, String itemtype);

        public void removePager1();

    }

    /**
     * Fetches the account quota off the main thread. When offline, result holds the no-connection
     * message instead. onQuotaTaskCompleted runs on completion and can read it through getResult.
     * result stays "" until doInBackground has run.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        private String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (Utility.isOnline1(context)) {
                result = getAccQuota();
            } else {
                result = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            onQuotaTaskCompleted();
        }

        public String getResult() {
            return result;
        }
    }

    //Widgets
    public SwipeRefreshLayout swipeView;
    OnItemSelectedListener mListener;
    /**
     * Static, so the value is shared by every instance of this fragment and survives recreating
     * it.
     */
    private static Boolean isBackPressed = false;
    private ActionBar actionBar;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    CheckBox checkBox;
    Context context;
    GetTokenTask getTokenTask;
    Intent imageReturnedIntent;
    ScrollListenerForRecyclerView listener;
    OfflineJobIntentService mOfflineService;
    ShareTask shareTask;
    ShareType shareType;
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;
    private String toTweet;
    HashMap<String, String> offline_menu_item;

    /**
     * Null until Facebook sharing is set up, so check before use.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private DialogFragment newFragment = null;

    /**
     * Null until the fragment's view is created.
     */
    private View oView = null; // view root
    public RecyclerView listView = null; // View listview

    public TextView filePathView = null; // View filepathview

    public ImageView dummyView = null; // View - Progress dummy view

    public SyncFileListAdapter myListAdapter = null;
    private FileInfoDB fileDb = null;
    public String strSelectedDrivePath = "";
    public String strSelectedDriveName = "";
    public String strRootPhotoPath = "";
    boolean isLoading = false; // Boolean indicating the items are loading.
    boolean moveTaskToBackCalled = false; // Boolean indicator whether the task is moved to back.
    public TextView textMiddle = null;
    public TextView textNoFile = null;
    boolean pauseOnScroll = false; // Or true to pause loading
    boolean pauseOnFling = true;
    public ProgressBar titleProgressBar = null;
    private String isFromSearch = null;
    private TextView countView = null;
    public SQLiteCursorLoader queueloader = null;
    private String rawQuery = "";
    private String strDeviceID = "";
    private String strErrorMessage = "";
    private String strDeviceName = "";
    private String strSearchRoot = "";
    private String strSourceFolder = "";
    public String oldFileName = "";
    public boolean isloaderActive = false;
    public boolean isMyPhone = false;
    private String strRestoreStatus = "";
    /**
     * Null when no selection action mode is active.
     */
    public ActionMode oActionMode = null;
    private MultipleDeleteTask omultipleDeleteTask = null;
    private boolean isMove = false;
    private MoveTask moveTask = null;
    private CopyTask copyTask = null;
    private RenameTask renameTask = null;
    public boolean isphonefolder_selected = false;
    private boolean ismyphonefolder_selected = false;
    private boolean is_only_files_selected = true;
    private boolean isbackupAll = false;
    private ImageFetcher tinyImageFetcher = null;
    /**
     * Used only for the welcome screen.
     */
    public String fullpath_forWelcomeScreen = "";
    public String strSyncEnabled = "";
    public boolean isLoadingFinished_forwelcome = false;
    public boolean isfromWelcome = false;
    private boolean isFromSignup = false;
    private LinearLayout restore_bottom_layout = null;
    public LinearLayout restoring_bottom_layout = null;
    private Button but_restore = null;
    private Button but_select_all = null;
    private ImageView img_cancel_restore = null;
    private int resfolderCount = 0;
    public DownloadProcessTask downloadProcesstask = null;
    public String is_syncList = "1";
    private int itemPostion = 0;
    /**
     * Path shown to the user, which can differ from strSelectedDrivePath.
     */
    public String pathToDisplay = "";
    public boolean fromBack = false;
    public boolean isRootPhoneFolder = false;

    public boolean isPhoneFolder = false;

    public boolean isMyPhoneFolder = false;
    private TextView restoringCountText;
    GetQuotaTask getQuotaTask = null;

    //OFFLINE
    OfflineUtility offlineUtility = new OfflineUtility();
    private SyncFileUploadJobIntentService syncIntetnUploadService = null;
    private boolean mIsBound = false;
    LinearLayoutManager mLayoutManager = null;

    /**
     * Each data-type group also carries both storage permissions, so one request covers reading
     * the data and writing it to storage.
     */
    private String[] contactsPermissions = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] callLogsPermissions = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] smsPermissions = {
            Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Covers every group except call logs, which are requested only in the select-all set below.
     */
    private String[] requestPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_SMS};
    /**
     * Union of all the group arrays above, including call-log permissions.
     */
    private String[] requestPermissions_selecAll = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
            Manifest.permission.READ_SMS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG};
    public int fileFragment = 101;

    /**
     * Storage-only set, for actions that touch files but no personal data.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private boolean showRationale = true;
    private Dialog dialogForOpenSettings = null;
    public boolean selectall_clicked = false;
    private boolean list_item_click = false;
    private boolean list_item_long_click = false;
    private boolean restore_button_click = false;
    String filename = "";
    String filetype = "";
    String lmd = "";
    String fileThumb = "";
    String fileVersion = "";
    private String pasteFrom = "";
    private boolean isFromEditMenu = false;
    /**
     * Starts empty, so the first broadcast with a non-empty path always triggers a full list
     * refresh.
     */
    private String currentlyUploadingFilePath = "";
    public boolean isFragmentVisisble = true;

    //Offline
    private boolean mIsSyncBound = false;

    /**
     * Only a successful post shows a toast. Cancel and error are just logged, so the user sees
     * nothing for them.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("sharecallback", "dialog got canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("sharecallback", "onError");
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("sharecallback", "onSuccess");
            // Uses the fragment's context field, so it must be set before a share completes.
            Toast.makeText(context.getApplicationContext(),
                    context.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };

/*Broadcast Receiver for SYNC FILES */
    private BroadcastReceiver mProgressRecieverSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            String status = intent.getStringExtra("uploadresult");
            String filePath = intent.getStringExtra("uploadpath");
            String path = intent.getStringExtra("path");
            // Refresh the whole list once each time the uploading path changes, so the row for the
            // new file is redrawn. Later broadcasts for the same path only touch its progress bar.
            if (!currentlyUploadingFilePath.equalsIgnoreCase(path)) {
                myListAdapter.notifyDataSetChanged();
                currentlyUploadingFilePath = path;
            }
            // Any failure while updating the rows is logged here and never leaves onReceive.
            try {
                View view = null;
                // Updating progress bar
                int mVisibleChildCount = listView.getChildCount();
                // Look for the visible row whose content description matches the upload path,
                // ignoring case. Only rows on screen are checked, so an off-screen file gets no
                // bar update here.
                for (int i = 0; i < mVisibleChildCount; i++) {
                    try {
                        view = listView.getChildAt(i);
                        String contentDesc = view.getContentDescription()
                                .toString();
                        if (contentDesc.equalsIgnoreCase(path)) {
                            break;
                        }
                        // Clear the candidate so that, after the loop, a non-null view means a
                        // matching row was found.
                        view = null;
                    } catch (Exception e) {
                    }
                }
                ProgressBar upload_progress = null;
                if (view != null)
                    upload_progress = (ProgressBar) view
                            .findViewById(R.id.upload_progress);
                // The bar only moves forward. A broadcast carrying a lower value than the one
                // shown is ignored, so out-of-order updates cannot pull it back. A missing
                // "progress" extra reads as 0.
                if (upload_progress != null
                        && (progress >= upload_progress.getProgress()))
                    upload_progress
                            .setProgress(progress);
                // Both 100 and -1 end this file's broadcasts, and the loader is refreshed in
                // either case.
                if (progress == 100 || progress == -1) {

                    // Only a SUCCESS status whose "uploadpath" exactly matches the folder on
                    // screen (case-sensitive, unlike the row match) forces the queue loader to
                    // reload.
                    if (status != null && status.equalsIgnoreCase("SUCCESS") && (strSelectedDrivePath.equals(filePath))) {
                        queueloader.setIabackValue(0);
                        queueloader.forceLoad();
                    }

                    refreshLoader("", 0);

                }
            } catch (Exception e) {
                Log.e("Exception", "Sync Update receiver:" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Any upload-finished broadcast redraws every row. The intent's extras are not read.
     */
    private BroadcastReceiver mSyncUploadFinishedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };

    boolean isActivityFreshlyStarted = true;
    private String totalQuota = "";
    private String totalspace = "";
    private String usedspace = "";
    private String usedQuota = "";
    /**
     * True when the list and the pager are shown side by side.
     */
    public boolean mDualFragments = false;


    Activity act = null;

    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String starValue, String[] mStarItemPath) {

        }

        @Override
        public void onFailure(String starValue, String[] mStarItemPath) {

        }

    };

}

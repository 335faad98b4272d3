/*
 * Full-screen pager that shows the files of one listing, picked by the "category" argument, with
 * one page per row of a cursor loaded from the app's content provider. onCreateView reads the
 * arguments, sets up the views and starts the loader. onLoadFinished finds the row the user
 * tapped, stores the cursor and builds the adapter; each page builds a thumbnail or download URL
 * and hands it to Utility.loadImage. Toolbar actions (delete, save, share, export, open, offline,
 * star) read the row at the pager's current item, start a background task and get its result
 * through one of the callback interfaces this class implements. Storage-permission requests set a
 * flag naming the action that asked, so onRequestPermissionsResult can resume it. Most task
 * results are matched by their text: account errors clear local data, and other messages are shown
 * as toasts.
 */
package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.FileListActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SearchListActivity;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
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
import com.dordero.android.idriveonline.util.MyThreadPoolExecutor;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import com.dordero.android.workmanager.UtilityWorkManager;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements the callbacks of every task and dialog it starts, so each result comes back into this
 * fragment's own methods. These callbacks share the cursor, the flag fields and the export fields
 * declared below.
 */
public class PagerFragmentNew extends Fragment implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        MultipleDeleteInterFace,
        CommonShareInterface,
        ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        DownloadInterface,
        ShareSettingInterface,
        CheckVersionInterface,
        GetTokenInterface,
        ShowSDcardInterface,
        DownloadProcessInterface,
        PhotoViewAttacher.OnPhotoTapListener,
        GetTokenShareInterface, View.OnLongClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Single-position callback declared for hosts. onAttach casts the activity only to the
     * five-argument variant below, so a host does not need to implement this one for the pager to
     * attach.
     */
    public interface OnImageSelectedListener {
        public void onImageSelected(Integer position, String selectedDRive);
    }

    /**
     * Implemented by the host activity. onPageSelected calls it only in dual-pane mode, passing
     * the new index, the file's path with a trailing slash, the file name, an empty string, and
     * that path joined to the name again.
     */
    public interface OnImageSelectedListener1 {
        public void onImageSelected(Integer position, String selectedDRive, String curFile, String sharePathFile, String fileListPath);
    }

    /**
     * Implemented by the host. The boolean it returns decides which arrow icon the hide-fragment
     * button shows after a tap: true gives the right arrow, false the left.
     */
    public interface SetHideFragment {

        public boolean hideFragmentfrom_thumb();

    }

    /**
     * Implemented by the host. The thumbnail button calls it with this pager's category, but only
     * while the device is online.
     */
    public interface LaunchThumbnailFragment {
        public void launchThumbnailFragment(String strCategory);
    }

    /**
     * Implemented by the host to refresh its list. This fragment passes an empty string after a
     * delete or a finished save, and "star" after a failed star update.
     */
    public interface UpdateListView {

        public void updateListview(String str);
    }

    /**
     * Implemented by the host. setUpViewsForPager calls it when writing the counter or file name
     * throws IndexOutOfBoundsException.
     */
    public interface LauncBrandingFragment {

        public void removePager();
    }

    /**
     * Implemented by the host. Called in dual-pane mode after a star toggle outside the shortcut
     * and offline categories, and after an offline toggle outside the offline categories.
     */
    public interface UpdateListAdapterInterface {
        public void updateListAdapter();
    }

    //for facebook
    private boolean canPresentShareDialog;
    /**
     * Both flags are set in onCreate from ShareDialog.canShow. showFBPostDialog checks link
     * support again itself when it runs.
     */
    private boolean canPresentShareDialogWithPhotos;

    /**
     * Token task for files in the shared listing. Its result arrives in streamingShareFile, not in
     * streamingFile.
     */
    private GetStreamTokenShareTask getStreamTokenShareTask;

    /**
     * Application context captured in onAttach. Resources, preferences and tasks use it, so none
     * of them holds on to the activity.
     */
    private Context mContext;

    /**
     * One CallbackManager serves both the login callback and the share dialog. onActivityResult
     * forwards every result to it before doing its own handling.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    /**
     * The "name" extra of the app picked in the export dialog. If it contains "facebook", the
     * share type becomes a wall post.
     */
    private String strComponentSelectedName = "";

    /**
     * Root view inflated in onCreateView. initializeViewsForPager and setUpViewsForPager look up
     * the toolbar views from it.
     */
    private View oView = null;
    /**
     * Shows the 1-based page number, the localized "of" string and the row count.
     */
    private TextView countView = null;
    /**
     * Its current item decides which cursor row every toolbar action reads; moveCursorToPosition
     * moves the shared cursor to that item first.
     */
    HackyViewPager viewPager = null;
    /**
     * Rebuilt by setUpViewsForPager with five core threads, five maximum threads, a 100-second
     * keep-alive and myLinkedBlockingQueue as its work queue.
     */
    MyThreadPoolExecutor myThreadPoolExecutor = null;
    /**
     * Main account password from preferences. setUpViewsForPager replaces it, along with the user
     * and server, with the sync account values when the category is sync.
     */
    String strPassword = "";
    /**
     * Private key decrypted from the "encpassword" preference in initializeViewsForPager. It stays
     * empty when nothing is stored. Shared-by-me URLs always carry it, while shared-with-me URLs
     * add it only when the stored value is not empty.
     */
    private String strEncPass = "";
    /**
     * A new adapter is made on every call to setUpViewsForPager and set on the pager, so the pages
     * are rebuilt from the current cursor.
     */
    private MyPagerAdapter myPagerAdapter = null;
    /**
     * Index of the shown page. On the first load it is found by counting rows up to
     * selectedFileRowId. onPageSelected then updates it, and a later load clamps it when rows
     * disappear.
     */
    private int position = 0;
    private SharedPreferences settings = null;
    private LinkedBlockingQueue<Runnable> myLinkedBlockingQueue = null;
    String strUsername = "", strServerName = "";
    /**
     * One of gallery, sync, offline, shortcut, search or sharelist. It picks the provider table,
     * the sort order, which buttons show and how URLs are built. Most checks use equalsIgnoreCase,
     * but the offline checks and one sharelist check use startsWith.
     */
    private String category = null;
    /**
     * Reassigned by every instantiateItem call. It therefore points at the most recently built
     * page, which may be a neighbour of the visible one.
     */
    private PhotoView imageView;
    /**
     * The six host interfaces are cast from the activity in onAttach. If any cast fails, attaching
     * throws.
     */
    private OnImageSelectedListener1 oImageSelectedListener1 = null;
    private SetHideFragment oSetHideFragment = null;
    private LaunchThumbnailFragment oLaunchThumbnailFragment = null;
    private UpdateListView oUpdateListView = null;
    /**
     * The top bar, bottom bar, counter and file name hide together five seconds after being shown
     * for a media file, and reappear when the photo is tapped.
     */
    private View bottomBar = null;
    View topBar = null;
    /**
     * Toolbar buttons share this fragment as their click and long-click listener. onClick and
     * onLongClick tell them apart by view id.
     */
    private ImageView delete_button = null;
    private ImageView share_button = null;
    private ImageView save_button = null;
    private ImageView export_button = null;
    private ImageView thumbnail_button = null;
    private ImageView offline_button = null;
    private ImageView open_button = null;
    /**
     * Shown only in dual-pane mode. Its icon follows the boolean returned by SetHideFragment.
     */
    private ImageButton hidefragmentButton = null;
    public TextView textFileName = null;

    /**
     * Read from the "isDualPane" argument. When true, the host's list is told about star, offline,
     * delete and save changes, and the hide button is shown.
     */
    private boolean isDualPane = false;
    private LauncBrandingFragment launchBrandingFrag = null;

    private UpdateListAdapterInterface updatelistInterface = null;

    /**
     * Kept so that onTaskMultipleDeleteCompleted can read the task's own result string instead of
     * the one passed to the callback.
     */
    private MultipleDeleteTask omultipleDeleteTask = null;
    /**
     * Folder argument. For sharelist it is replaced in onCreateView by the reference path looked
     * up for the file. The gallery, sync and sharelist queries filter on it.
     */
    private String strSelectedDrivePath = "";
    String strSelectedDriveName = "";
    /**
     * Set to true by export and exportFile, and to false by every share entry point.
     * doSomethingWithReceivedIntent uses it to tell an export pick from a share pick.
     */
    public boolean isExportCalled = false;
    /**
     * Like imageView, it holds the bar of the page built last. callOpenFile shows it while a
     * download runs, and onDownloadTaskCompleted hides it and resets it to 0.
     */
    private ProgressBar progressBar = null;
    private FragmentActivity oActivity = null;
    /**
     * Set to true only while onShareTaskCompleted runs, and set back to false at its end.
     */
    public Boolean isfacebookshare = false;

    /**
     * Save task started by showSDCardDialog. Its completion is reported to
     * onDownloadProcessCompleted.
     */
    public DownloadProcessTask downloadProcesstask = null;
    /**
     * Cursor delivered by the loader and replaced on every load. The adapter and every action
     * share it, so each user must first move it to the row it needs.
     */
    private Cursor cursor = null;
    /**
     * Refreshed from the "syncEnabled" preference each time a thumbnail or download URL is built
     * or a stream starts.
     */
    public String strSyncEnabled = "";
    /**
     * Progress dialog last shown by showDialog. setProgress writes to its bar only while this
     * field is not null. onDestroy and onDestroyView clear it.
     */
    private MyDialogFragment newFragment = null;
    /**
     * exportPath, exportFileName and export_fromSync hold the folder, name and sync flag of the
     * row picked for export. doSomethingWithReceivedIntent sets them, and onDownloadTaskCompleted
     * reads them to find the downloaded file and update the cache table.
     */
    private String exportPath = "";
    private String exportFileName = "";
    private String export_fromSync = "";

    /**
     * Last value passed to setProgress. It is stored even when no dialog is shown.
     */
    int progress = 0;
    /**
     * Name of the file on screen. It starts from the "filename" argument and setUpViewsForPager
     * overwrites it. showBottomBar uses its type to decide whether to start the auto-hide timer.
     */
    public String strFileName = "";
    public String selectedFileName = "";
    public String strFilePath = "";
    public String strFileLMD = "";
    /**
     * Last download started from this fragment. onDownloadTaskCompleted reads its result, and
     * onDestroyView cancels it.
     */
    public DownloadTask downloadTask = null;
    public OfflineUtility oOfflineUtility = new OfflineUtility();
    /**
     * Created directly in onCreateView. toggleOffline uses it to queue offline downloads through
     * addTasksWithpath.
     */
    OfflineJobIntentService mOfflineService;
    /**
     * "1" for sync-side files and "0" otherwise, worked out in onCreateView. It chooses sync or
     * main credentials and server, and decides whether the device id is read from the row.
     */
    private String isFromSync = "0";
    private String isSyncFile = "";

    /**
     * When true, every sort builder uses its simpler thumbnail-listing order. For example, gallery
     * rows are then ordered by capturedate with the newest first.
     */
    private boolean isFromThumbnailListing;
    /**
     * The _id of the row to show first. The first onLoadFinished scans the cursor for it.
     */
    private int selectedFileRowId;
    private String deviceServerID;

    /**
     * True until the first non-empty load. That load finds the selected row and builds the pager;
     * later loads only refresh it.
     */
    private boolean isActivityCreated = true;
    /**
     * Pending five-second auto-hide of the bars. It is cleared on pause and when the view is
     * destroyed, and restarted whenever the bars are shown for a media file.
     */
    private Timer m_bottomBarTimer = null;

    /**
     * Each flag records which action asked for storage permission. onRequestPermissionsResult
     * resumes only the first flag set, checking them in the order share-with-me save, save,
     * export, open.
     */
    private boolean isCalledSave = false;
    private boolean isCalledSaveForShareWithMe = false;
    /**
     * Request code passed to every requestPermissions call in this fragment.
     */
    private int pagerFragmentNew = 302;
    private boolean isExportCalledForPermission = false;
    private boolean isCalledOpenFile = false;
    /**
     * The six *_permission fields keep openFile's arguments while the permission request is
     * pending, so callOpenFile can get them once access is granted.
     */
    private String strFileName_permission = "";
    private String strSelectedDrivePath_permission = "";
    private String fileVersion_permission = "";
    private String lmd_permission = "";
    private String isSyncThumb_permission = "";
    private String deviceServerID_permission = "";

    /**
     * Reusable "open settings" dialog. Its layout is set once in initializeViewsForPager and its
     * text is filled in by callNeverAskAgainDialog.
     */
    Dialog dialogForOpenSettings = null;
    /**
     * Storage permissions denied while the system would no longer show a rationale. Set to null
     * after a fully granted request, and callNeverAskAgainDialog shows nothing while it is null.
     */
    ArrayList<String> neverAskAgainList = new ArrayList<String>();
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Result of the last shouldShowRequestPermissionRationale check for write access. It is
     * refreshed before each request and for each permission in the result callback.
     */
    private boolean showRationale = true;

    /**
     * Factory for the pager. The bundle is expected to carry the keys onCreateView reads:
     * category, isDualPane, filename, filepath, filelmd, isfromSharedByme, drivepath, drivename,
     * isfromSyncSearch, deviceserverID, selectedFileRowId, isFromThumbnailListing and isSyncFile.
     */
    public static PagerFragmentNew newInstance(Bundle args) {
        PagerFragmentNew pfn = new PagerFragmentNew();
        pfn.setArguments(args);
        return pfn;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bars on every resume. For an image or video this also restarts the five-second
        // auto-hide.
        showBottomBar();
    }

    @Override
    public void onPause() {
        // Cancels the timer before the fragment pauses, so hideBottomBar cannot fire while the
        // fragment is not in front.
        clearBtmTimer();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newFragment = null;
    }

    @Override
    public void onDestroyView() {
        // Cancels any running download, drops the dialog reference and the timer, and destroys the
        // loader under this fragment's id. A new view then starts fresh through initLoader. Any
        // exception here is only printed.
        try {
            super.onDestroyView();
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            newFragment = null;
            clearBtmTimer();
            getActivity()
                    .getSupportLoaderManager()
                    .destroyLoader(PAGERFRAGMENT_LOADER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the Facebook SDK and one CallbackManager shared by the login callback and the
        // share dialog. A Facebook dialog only completes if onActivityResult forwards the result
        // to callbackManager.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The login callbacks only log. The share flow depends on shareCallback, not on login
        // results.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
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
        // The dialog is bound to this fragment, so its result comes back through this fragment's
        // onActivityResult.
        shareDialog = new ShareDialog(this);
        this.shareDialog.registerCallback(callbackManager, shareCallback);
        // Can we present the share dialog for regular links?
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
        // Can we present the share dialog for photos?
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);
    }

    /**
     * Only a successful share shows a toast. Cancel and error are only written to the log.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("sharecallback", "dialog got canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("sharecallback FbExc", "dialog got canceled");

        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("sharecallback FbExc", "dialog got canceled");
            Toast.makeText(getContext(), mContext.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * initLoader, restartLoader and destroyLoader all use this id on the activity's loader
     * manager, so each restart replaces the loader made in onCreateView.
     */
    private final int PAGERFRAGMENT_LOADER_ID = 500;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoad = null;

        if (category.equalsIgnoreCase("gallery")) {
            // sqlEscapeString quotes its values. A folder /My Pics gives referencefolder='/My
            // Pics'. The trailing COLLATE NOCASE applies to the hasthumbnail test, so a lower-case
            // y also matches.
            String selectsql = "referencefolder"
                    + "="
                    + DatabaseUtils.sqlEscapeString(strSelectedDrivePath)
                    + " AND "
                    + "hasthumbnail"
                    + "="
                    + DatabaseUtils.sqlEscapeString("Y") + " COLLATE NOCASE";
            String sortOrder = getSortString();
            cursorLoad = new CursorLoader(mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, null,
                    selectsql, null, sortOrder);
        } else if (category.equalsIgnoreCase("sync")) {
            String selectsql = "referencefolder"
                    + "="
                    + DatabaseUtils.sqlEscapeString(strSelectedDrivePath)
                    + " AND "
                    + "hasthumbnail"
                    + "="
                    + DatabaseUtils.sqlEscapeString("Y") + " COLLATE NOCASE";
            String sortOrder = getSortString();
            cursorLoad = new CursorLoader(mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE,
                    null, selectsql, null, sortOrder);
        } else if (category.equalsIgnoreCase("offline")) {
            // Offline rows are picked by their isoffline flag rather than by folder, so they can
            // come from any folder.
            String selectsql = "isoffline"
                    + "="
                    + DatabaseUtils.sqlEscapeString("1")
                    + " AND "
                    + "hasthumbnail"
                    + "="
                    + DatabaseUtils.sqlEscapeString("Y")
                    + " COLLATE NOCASE";

            String offlineSortOrder = getSortStringForOffline();
            cursorLoad = new CursorLoader(
                    mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
                    null, selectsql, null, offlineSortOrder);

        } else if (category.equalsIgnoreCase("shortcut")) {
            String selectsql = "isshortcut"
                    + "="
                    + DatabaseUtils.sqlEscapeString("1")
                    + " AND "
                    + "hasthumbnail"
                    + "="
                    + DatabaseUtils.sqlEscapeString("Y")
                    + " COLLATE NOCASE";
            String shortcutSortOrder = getSortStringForShortcut();
            cursorLoad = new CursorLoader(mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, null,
                    selectsql, null, shortcutSortOrder);

        } else if (category.equalsIgnoreCase("search")) {
            // Search has no filter. Every row in the search table becomes a page, including rows
            // without a thumbnail.
            String searchSortOrder = getSortStringForSearch();

            cursorLoad = new CursorLoader(mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, null, null,
                    null, searchSortOrder);

        } else if (category.equalsIgnoreCase("sharelist")) {
            String selectsql = "referencefolder"
                    + "="
                    + DatabaseUtils.sqlEscapeString(strSelectedDrivePath)
                    + " AND "
                    + "hasthumbnail"
                    + "="
                    + DatabaseUtils.sqlEscapeString("Y") + " COLLATE NOCASE";

            String shareSortOrder = getSortStringForShareList();
            cursorLoad = new CursorLoader(mContext,
                    MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, null,
                    selectsql, null, shareSortOrder);
        }
        return cursorLoad;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor returnCursor) {

        // An empty or null cursor finishes the host activity, for example after the last file was
        // deleted. The code below then does nothing because its non-empty check fails.
        int cursorCount = 0;
        if(returnCursor == null || returnCursor.getCount()==0){
            getActivity().finish();
        } else {
            cursorCount = returnCursor.getCount();
        }

        if (returnCursor != null && returnCursor.getCount() > 0) {

            // Only the first non-empty load looks for the selected row; later loads keep the page
            // the user is on.
            if (isActivityCreated) {
                isActivityCreated = false;
                String strFileNamePager = "";
                String strPathPager = "";
                boolean isRowPresent = false;
                if (returnCursor != null) {
                    if (returnCursor.getCount() != 0) {

                        returnCursor.moveToFirst();
                        // Counts rows until _id matches selectedFileRowId. A match on the third
                        // row leaves position at 2.
                        do {

                            if (returnCursor.getInt(returnCursor
                                    .getColumnIndex("_id")) == selectedFileRowId) {
                                strFileNamePager = returnCursor
                                        .getString(returnCursor
                                                .getColumnIndex("filename"));
                                strPathPager = returnCursor.getString(returnCursor
                                        .getColumnIndex("referencefolder"));
                                isRowPresent = true;
                                break;
                            }
                            position++;
                        } while (returnCursor.moveToNext());

                        // if row is not found after sync then position is
                        // set to 0.
                        if (!isRowPresent) {
                            position = 0;
                        }
                    }
                }
                // The cursor is stored before the views are built, because the adapter and
                // setUpViewsForPager read it through getCursor.
                setCursor(returnCursor);
                setUpViewsForPager(strFileNamePager, cursorCount,
                        strPathPager);
            } else {

                setCursor(returnCursor);
                // When rows were removed, the page is clamped to the last row. Page index 5 with 5
                // rows left becomes index 4.
                if (position >= returnCursor.getCount()) {
                    position = returnCursor.getCount() - 1;
                    myPagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(position);
                    getCursor().moveToPosition(position);
                    String strFileNamePager = returnCursor
                            .getString(returnCursor
                                    .getColumnIndex("filename"));
                    String strPathPager = returnCursor
                            .getString(returnCursor
                                    .getColumnIndex("referencefolder"));
                    setUpViewsForPager(strFileNamePager, returnCursor.getCount(),

                            strPathPager);
                } else {
                    // Otherwise the pager stays on its current item, and the title and counter are
                    // rebuilt from that row.
                    myPagerAdapter.notifyDataSetChanged();
                    int currentPage = viewPager.getCurrentItem();
                    getCursor().moveToPosition(currentPage);
                    String strFileNamePager = returnCursor
                            .getString(returnCursor
                                    .getColumnIndex("filename"));
                    String strPathPager = returnCursor
                            .getString(returnCursor
                                    .getColumnIndex("referencefolder"));
                    setUpViewsForPager(strFileNamePager, returnCursor.getCount(),
                            strPathPager);

                }

            }

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Jumps to the page whose _id equals rowId. If no row matches, position ends equal to the row
     * count and the loader is restarted; ViewPager.setCurrentItem clamps an index past the end to
     * its last page.
     */
    public void onPagerItemSelected(int rowId) {
        boolean isRowPresent = false;
        position = 0;
        if (getCursor() != null) {
            getCursor().moveToFirst();
            do
            {
                if (getCursor().getInt(getCursor().getColumnIndex("_id")) == rowId)
                {
                    isRowPresent = true;
                    break;
                }
                position++;
            } while (getCursor().moveToNext());

            // if row is not found after sync then the loader is restarted.
            if (!isRowPresent) {
                getActivity().getSupportLoaderManager().restartLoader(PAGERFRAGMENT_LOADER_ID, null, this);
            }

            viewPager.setCurrentItem(position);
            myPagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onTaskMultipleDeleteCompleted(String strResult, ArrayList<String> aList, String strDeviceId, boolean deleted) {
        // isSyncThumb is read from the cursor before the dialog is dismissed and the loader
        // restarted, while the deleted row is still there.
        try {

            String isSyncThumb = isSyncThumbnail();


            removeDialog();

            // The decision uses the task's own getResult value; the strResult parameter is not
            // read.
            String strRes = omultipleDeleteTask.getResult();

            if (strRes.equalsIgnoreCase("SUCCESS")) {

                updateDeletedBooleanValue();
                // Each deleted path is split at its last slash. /Photos/a.jpg gives the folder
                // /Photos and the name a.jpg. /a.jpg gives an empty folder, which becomes /.
                for (String strDelSearchPath1 : aList) {

                    int previous = strDelSearchPath1.lastIndexOf("/");
                    String strDelSearchFileName1 = strDelSearchPath1.substring(previous + 1);

                    String strDelSearchPath2 = strDelSearchPath1.substring(0, previous);
                    if (strDelSearchPath2.equalsIgnoreCase("")) {
                        strDelSearchPath2 = "/";

                    }

                    if (category.equalsIgnoreCase("search")) {

                        Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(),
                                strDelSearchPath2, strDelSearchFileName1);
                    }
                    // Only non-sync files have timeline and uploaded-image rows to remove.
                    if (isSyncThumb.equals("0")) {

                        String filePathForDedupUsers = "";
                        String selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(strDelSearchPath1);
                        // Accounts whose Utility.isDedubServer value is "yes" also match on
                        // device_id_byserver, so only this device's copy of the path is removed.
                        if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                            selection = selection + " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(strDeviceId);
                        }
                        getActivity().getContentResolver()
                                .delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE
                                        , selection, null);
                        if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                            filePathForDedupUsers = Utility.getFilePathforDedupUsers(strDelSearchPath1);
                        } else {
                            filePathForDedupUsers = strDelSearchPath1;
                        }
                        UtilityWorkManager
                                .deleteFileFromUploadedImagesTable(mContext, filePathForDedupUsers, strDelSearchFileName1);
                    }

                    // The file, favourite and offline tables are cleaned for every deleted path,
                    // with the sync flag choosing which table set is used.
                    Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), strDelSearchPath2,
                            strDelSearchFileName1, isSyncThumb);

                    Utility.deleteFileDataForFav(strDelSearchPath2, strDelSearchFileName1,
                            getActivity().getApplicationContext(), isSyncThumb);

                    OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), strDelSearchPath2,
                            strDelSearchFileName1, isSyncThumb);

                    try {
                        if (FileListActivity.class.isInstance(getActivity())) {
                            ((FileListActivity) getActivity()).removeFileFromDownloadList(strDelSearchPath1);
                        }
                        if (SearchListActivity.class.isInstance(getActivity())) {
                            ((SearchListActivity) getActivity()).removeFileFromDownloadList(strDelSearchPath1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The restarted loader drives onLoadFinished again, which moves the pager to a
                // remaining page or finishes the activity when none are left.
                myPagerAdapter.notifyDataSetChanged();
                getActivity().getSupportLoaderManager().restartLoader(PAGERFRAGMENT_LOADER_ID, null, this);
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE,
                        Toast.LENGTH_SHORT).show();

                if (isDualPane) {
                    oUpdateListView.updateListview("");
                }
            } else {
                // Error cascade. An empty result gives a generic delete error. "invalid username
                // or password" in any case, INVALID PASSWORD, the cancelled-account text, ACCOUNT
                // IS BLOCKED, ACCOUNT NOT YET CONFIGURED and AUTHENTICATION FAILED all clear local
                // data before their toast. INVALID SERVER ADDRESS shows nothing, and any other
                // text is shown as it is.
                if (strRes.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE,
                            Toast.LENGTH_SHORT).show();
                } else if (strRes.toLowerCase(Locale.getDefault()).indexOf(
                        "invalid username or password") != -1
                        || strRes.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (strRes
                        .equalsIgnoreCase(mContext
                                .getResources()
                                .getString(
                                        R.string.cancelled_account))) {
                    Utility.deleteAlldata(getActivity()
                            .getApplicationContext());
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources()
                                    .getString(
                                            R.string.try_to_access_cancelled_account));
                } else if (strRes != null
                        && strRes.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(getActivity()
                            .getApplicationContext());
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(
                                    R.string.account_blocked));
                } else if (strRes.indexOf("INVALID SERVER ADDRESS") != -1) {

                } else if (strRes
                        .indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getActivity()
                            .getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), mContext
                            .getResources().getString(
                                    R.string.accountnotyetconfigured));
                } else if (strRes.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getActivity()
                            .getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(),
                            mContext.getResources().getString(
                                    R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (strRes.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                    Utility.showLongToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

                } else if (strRes
                        .equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(R.string.server_error_connection_msg));


                } else if (strRes.equalsIgnoreCase("INVALID DEVICE ID")) {

                    Utility.showToast(getActivity().getApplicationContext(),
                            getResources().getString(R.string.device_folder_deleted));

                } else if (!strRes.equalsIgnoreCase("")) {
                    Toast.makeText(oActivity.getApplicationContext(),
                            strRes, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Switches the host window to full screen every time the fragment's activity is created.
        super.onActivityCreated(savedInstanceState);
        // Make your activity become full screen.

        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The settings dialog is created here because initializeViewsForPager sets its layout.
        oView = inflater.inflate(R.layout.myviewpager, container, false);
        dialogForOpenSettings = new Dialog(getActivity());
        isExportCalled = false;
        // category must be present: almost every method calls a String method on it.
        category = getArguments().getString("category");
        isDualPane = getArguments().getBoolean("isDualPane");
        strFileName = getArguments().getString("filename");
        strFilePath = getArguments().getString("filepath");
        strFileLMD = getArguments().getString("filelmd");
        isfromSharedByMe = getArguments().getBoolean("isfromSharedByme");
        strSelectedDrivePath = getArguments().getString("drivepath");
        strSelectedDriveName = getArguments().getString("drivename");
        isfromSyncSearch = getArguments().getBoolean("isfromSyncSearch");
        deviceServerID = getArguments().getString("deviceserverID");
        selectedFileRowId = getArguments().getInt("selectedFileRowId");
        isFromThumbnailListing = getArguments().getBoolean("isFromThumbnailListing");
        isSyncFile = getArguments().getString("isSyncFile");
        mOfflineService = new OfflineJobIntentService();
        // Sync category or sync-search gives "1". Otherwise an isSyncFile argument of "1" gives
        // "1", and anything else, including a missing value, gives "0".
        if (category.equalsIgnoreCase("sync") || isfromSyncSearch) {
            isFromSync = "1";
        } else {
            if (isSyncFile != null && isSyncFile.equalsIgnoreCase("1")) {
                isFromSync = "1";
            } else {
                isFromSync = "0";
            }
        }
        // for shared files the actual reference folder path is looked up
        if (category.equalsIgnoreCase("sharelist")) {
            // Shared files use the reference folder looked up for the file. oActivity comes from
            // onAttach, which runs before this method.
            strSelectedDrivePath = Utility.getshareRefrencepath(oActivity
                    .getApplicationContext(), strFileName, strSelectedDrivePath);
        }

        settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        // Views are set up before initLoader, because a loader that already has data can call
        // onLoadFinished at once, and that touches these views.
        initializeViewsForPager();
        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getActivity().getSupportLoaderManager().initLoader(PAGERFRAGMENT_LOADER_ID, null, this);

        return oView;

    }

    private void initializeViewsForPager() {
        // Main account credentials are loaded here. setUpViewsForPager later swaps in the sync
        // account for the sync category.
        strUsername = settings.getString("username", "");
        strPassword = settings.getString("password", "");
        strServerName = settings.getString("servername", "");

        strEncPass = settings.getString("encpassword", "");
        // Only a stored key is decrypted; an empty preference leaves strEncPass empty.
        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);
        }


        topBar = oView.findViewById(R.id.topbar);
        bottomBar = oView.findViewById(R.id.id_footer);
        // The auto-hide starts as soon as the bars are found.
        startBtmTimer();
        countView = (TextView) oView.findViewById(R.id.id_count_pager);
        textFileName = (TextView) oView.findViewById(R.id.id_pager_image_name);
        viewPager = (HackyViewPager) oView.findViewById(R.id.viewPager);

        //set page transformation to enable our custom transition effect
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -10);
            }

        });
        hidefragmentButton = (ImageButton) oView
                .findViewById(R.id.id_hide_fragment);
        delete_button = (ImageView) oView.findViewById(R.id.id_delete);
        save_button = (ImageView) oView.findViewById(R.id.id_save);
        share_button = (ImageView) oView.findViewById(R.id.id_share);
        export_button = (ImageView) oView.findViewById(R.id.id_export);
        open_button = (ImageView) oView.findViewById(R.id.id_open);
        thumbnail_button = (ImageView) oView.findViewById(R.id.id_thumbnail);
        offline_button = (ImageView) oView.findViewById(R.id.id_offline_icon);

        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String accounType = sharedPref.getString("configtype", "");
        // Private-key accounts get no share button, whatever the category.
        if (accounType.equalsIgnoreCase("private")) {
            share_button.setVisibility(View.GONE);
        }
        if (isDualPane) {
            hidefragmentButton.setVisibility(View.VISIBLE);
        } else {
            hidefragmentButton.setVisibility(View.GONE);
        }
        // Set on item click listener for toolbar buttons

        delete_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        export_button.setOnClickListener(this);
        open_button.setOnClickListener(this);
        thumbnail_button.setOnClickListener(this);
        hidefragmentButton.setOnClickListener(this);
        offline_button.setOnClickListener(this);

        // A long press shows the button's label as a toast (see onLongClick).
        delete_button.setOnLongClickListener(this);
        save_button.setOnLongClickListener(this);
        share_button.setOnLongClickListener(this);
        export_button.setOnLongClickListener(this);
        open_button.setOnLongClickListener(this);
        thumbnail_button.setOnLongClickListener(this);
        hidefragmentButton.setOnLongClickListener(this);
        offline_button.setOnLongClickListener(this);

        // The shared listing leaves only save and, in dual-pane mode, the hide button visible.
        if (category.equalsIgnoreCase("sharelist")) {

            delete_button.setVisibility(View.GONE);
            share_button.setVisibility(View.GONE);
            export_button.setVisibility(View.GONE);
            open_button.setVisibility(View.GONE);
            thumbnail_button.setVisibility(View.GONE);
            offline_button.setVisibility(View.GONE);

        }

        // for permission dialog initializations
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        textForDialogSettings = dialogForOpenSettings.findViewById(R.id.textView);
    }

    private TextView textForDialogSettings;

    public void setUpViewsForPager(String strFileNamePager, int cnt, String strPathPager) {

        if (category.equalsIgnoreCase("gallery")
                || category.equalsIgnoreCase("sync")) {
            String strVal = "";

            // The star value is looked up using the strFileName field, while the offline lookup
            // below uses the row name passed in.
            strVal = Utility.getStarredValFromFileTable(strFileName,
                    strPathPager, mContext, isFromSync);

            // "0" in the offline table means the file is not kept offline, so the plain icon is
            // shown.
            if (OfflineUtility.getOfflineValFromOfflineTable(getActivity().
                            getApplicationContext(), strFileNamePager,
                    strPathPager, isFromSync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                // fill with green color
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);
            }

            if (strVal.equalsIgnoreCase("0")) {

                hidefragmentButton = (ImageButton) oView
                        .findViewById(R.id.id_hide_fragment);
                delete_button = (ImageView) oView.findViewById(R.id.id_delete);
                save_button = (ImageView) oView.findViewById(R.id.id_save);
                share_button = (ImageView) oView.findViewById(R.id.id_share);
                export_button = (ImageView) oView.findViewById(R.id.id_export);
                open_button = (ImageView) oView.findViewById(R.id.id_open);
                thumbnail_button = (ImageView) oView
                        .findViewById(R.id.id_thumbnail);
                offline_button = (ImageView) oView
                        .findViewById(R.id.id_offline_icon);

            }

        } else if (category.startsWith("offline")) {

            // In the offline category the icon is always the filled one, because every row there
            // is offline.
            if (OfflineUtility.getStarredValFromOfflineTable(getActivity().
                            getApplicationContext(), strFileNamePager, strPathPager,
                    isFromSync).equalsIgnoreCase("0")) {

                delete_button.setOnClickListener(this);
                save_button.setOnClickListener(this);
                share_button.setOnClickListener(this);
                export_button.setOnClickListener(this);
                open_button.setOnClickListener(this);
                thumbnail_button.setOnClickListener(this);
                hidefragmentButton.setOnClickListener(this);
                offline_button.setOnClickListener(this);

            }
            // fill with green color
            offline_button
                    .setImageResource(R.drawable.addtooffline_fill_pager);

        } else if (category.equalsIgnoreCase("sharelist")) {

            delete_button.setVisibility(View.GONE);
            share_button.setVisibility(View.GONE);
            export_button.setVisibility(View.GONE);
            open_button.setVisibility(View.GONE);
            thumbnail_button.setVisibility(View.GONE);
            offline_button.setVisibility(View.GONE);

        } else if (category.equalsIgnoreCase("search")) {
            String strVal = OfflineUtility.getOfflineValFromOfflineTable(
                    getActivity().getApplicationContext(),
                    strFileNamePager, strPathPager, isFromSync);
            if (strVal.equalsIgnoreCase("0")) {

                offline_button.setImageResource(R.drawable.offline_menu_icon);

            } else {
                // fill with green color
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);
            }
        }

        // Sync pages use the sync account's server, user and password. Every other category only
        // refreshes the main server name.
        if (category.equalsIgnoreCase("sync")) {
            strServerName = settings.getString("idrive_sync_server_address", "");
            strUsername = settings.getString("idrivesync_username", "");
            strPassword = settings.getString("idrivesync_password", "");
        } else {
            strServerName = settings.getString("servername", "");
        }

        // A new queue and executor are made on each call, along with the new adapter.
        myLinkedBlockingQueue = new LinkedBlockingQueue<>();
        myThreadPoolExecutor = new MyThreadPoolExecutor(5, 5, 100, TimeUnit.SECONDS, myLinkedBlockingQueue);
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        // If moveToPosition fails, position is outside the cursor and the activity is finished
        // instead of showing a pager.
        if (getCursor().moveToPosition(position)) {
            viewPager.setCurrentItem(position);
            viewPager.addOnPageChangeListener(this);
        } else {
            getActivity().finish();
        }


        try {
            // The counter is 1-based. Position 2 of 7 rows shows 3, then the "of" string, then 7.
            countView.setText(position + 1 + getResources().getString(R.string.of)
                    + cnt);
            textFileName.setText(strFileNamePager);
            strFileName = strFileNamePager;
        } catch (IndexOutOfBoundsException ex) {
            launchBrandingFrag.removePager();

        }
    }

    @Override
    public void onAttach(Context activity) {
        // The host must implement all six callback interfaces; otherwise attaching throws
        // ClassCastException naming the activity. oActivity is set only when the context is an
        // Activity.
        super.onAttach(activity);
        if (activity instanceof Activity) {
            oActivity = (FragmentActivity) activity;
        }
        mContext = activity.getApplicationContext();

        try {
            oImageSelectedListener1 = (OnImageSelectedListener1) activity;
            oSetHideFragment = (SetHideFragment) activity;
            oLaunchThumbnailFragment = (LaunchThumbnailFragment) activity;
            oUpdateListView = (UpdateListView) activity;
            launchBrandingFrag = (LauncBrandingFragment) activity;
            updatelistInterface = (UpdateListAdapterInterface) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement all interface");
        }

    }

    /**
     * Builds one page per cursor row on demand. getItemPosition returns POSITION_NONE, so each
     * notifyDataSetChanged rebuilds every live page. saveState returns null, so nothing is kept
     * across a restore.
     */
    private class MyPagerAdapter extends PagerAdapter {
        TextView textMiddle;
        ImageView vdoIcon;
        ImageView gifIcon;
        LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The inflater is looked up once and reused for later pages.
            if (inflater == null) {
                inflater = (LayoutInflater) container.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            ViewGroup containerLayout = (ViewGroup) container.findViewById(R.id.container);
            // The page is inflated against the container's inner layout for its layout parameters,
            // but it is not attached here. addView below adds it.
            View item = inflater.inflate(R.layout.viewpageritem, containerLayout, false);

            // The new page's progress bar becomes the shared progressBar field, which callOpenFile
            // later shows.
            progressBar = (ProgressBar) item
                    .findViewById(R.id.progress_pager);
            progressBar.setVisibility(View.GONE);

            vdoIcon = ((ImageView) item
                    .findViewById(R.id.vdoIcon));
            vdoIcon.setOnClickListener(PagerFragmentNew.this);

            gifIcon = ((ImageView) item
                    .findViewById(R.id.gifIcon));
            Boolean isGif = false;


            imageView = (PhotoView) item.findViewById(R.id.imgView1);
            imageView.setOnPhotoTapListener(PagerFragmentNew.this);

            textMiddle = (TextView) item.findViewById(R.id.textMesg);

            // This moves the shared cursor to the page being built. Actions that need the visible
            // row must move it back, which is why moveCursorToPosition exists.
            getCursor().moveToPosition(position);
            String strFileNamePager = getCursor().getString(
                    getCursor().getColumnIndex("filename"));

            String strPathPager = getCursor().getString(
                    getCursor().getColumnIndex("referencefolder"));
            String strDeviceServerID = "";
            //for dedup user
            if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1"))
            {
                strDeviceServerID = getCursor().getString(getCursor().getColumnIndex("device_id_byserver"));

            }


            String selectedFilePath = "";
            // Joins folder and name with exactly one slash. Both /Photos/ and /Photos plus a.jpg
            // give /Photos/a.jpg.
            if (strPathPager.endsWith("/")) {
                selectedFilePath = strPathPager + strFileNamePager;
            } else {
                selectedFilePath = strPathPager + "/" + strFileNamePager;
            }

            textMiddle.setText("");
            String mimetype = Utility
                    .getMimeTypeFromExtension(strFileNamePager);
            // Extension is the text after the last dot. A name without a dot gives the whole name,
            // since lastIndexOf returns -1.
            String extension = strFileNamePager.substring(strFileNamePager
                    .lastIndexOf(".") + 1);
            boolean isVideo = false;
            if (Utility.willThumbFormForVideo(strFileNamePager)) {
                isVideo = true;
            }
            // Only video, image-MIME and photo-thumbnail files get a remote picture. Every other
            // type gets a large type icon instead.
            if (Utility.willThumbFormForVideo(strFileNamePager)
                    || Utility.getMimeTypeFromExtension(strFileNamePager)
                    .indexOf("image") != -1
                    || Utility.willThumbFormForPhoto(strFileNamePager)) {
                // Shared files build their URLs here from the share version and the share server
                // settings.
                if (category.equalsIgnoreCase("sharelist")) {

                    String filePathForDedupUsers = "";
                    String shareVersion = Utility
                            .getFileVersionFromSharelistTable(oActivity,
                                    strFileNamePager, strPathPager);
                    try {
                        if (isfromSharedByMe) {

                            String serverName = settings.getString(
                                    "servername", "");

                            String evsServerAdd = settings.getString(
                                    "idrive_sync_server_address", "");

                            String shareServerName = settings.getString(
                                    "shareevsserver", "");

                            String encPassword = strEncPass;

                            String strServerURL = "";
                            // When the share server is the sync server, the sync account's user
                            // and password are sent.
                            if (shareServerName
                                    .equalsIgnoreCase(evsServerAdd)) {
                                String uName_sync = settings.getString(
                                        "idrivesync_username", "");
                                String password_sync = settings.getString(
                                        "idrivesync_password", "");
                                // Only "gif" and "GIF" match. A GIF is fetched whole through
                                // downloadFile and marked isGif for loadImage. Any other image,
                                // including a "Gif" extension, asks for an image thumbnail through
                                // getThumbnail.
                                if (extension.equals("gif")
                                        || extension.equals("GIF")) {

                                    isGif = true;

                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/downloadFile"
                                            + "?uid="
                                            + URLEncoder.encode(uName_sync,
                                            "UTF-8")
                                            + "&pwd="
                                            + URLEncoder.encode(
                                            password_sync, "UTF-8") + "&p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&version=" + shareVersion
                                            + "&pvtkey="
                                            + URLEncoder.encode(encPassword, "UTF-8");
                                } else {

                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/getThumbnail" + "?uid="
                                            + URLEncoder.encode(uName_sync, "UTF-8")
                                            + "&pwd="
                                            + URLEncoder.encode(
                                            password_sync, "UTF-8") + "&p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&thumbnail_type=I&version="
                                            + shareVersion + "&pvtkey="
                                            + URLEncoder.encode(encPassword, "UTF-8");
                                }

                            } else {

                                String strUsername = settings.getString(
                                        "username", "");
                                String strPassword = settings.getString(
                                        "password", "");

                                // A "yes" from isDedubServer for a non-sync file sends the dedup
                                // form of the path plus the row's device id.
                                if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
                                    filePathForDedupUsers = Utility.
                                            getFilePathforDedupUsers(selectedFilePath);

                                    if (extension.equals("gif")
                                            || extension.equals("GIF")) {
                                        isGif = true;
                                        strServerURL = "https://"
                                                + serverName
                                                + "/sc/evs/downloadFile"
                                                + "?uid="
                                                + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd="
                                                + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p="
                                                + URLEncoder.encode(filePathForDedupUsers, "UTF-8")
                                                + "&version=" + shareVersion
                                                + "&pvtkey="
                                                + URLEncoder.encode(encPassword, "UTF-8")
                                                + "&device_id=" + URLEncoder.encode(strDeviceServerID, "UTF-8");
                                    } else {
                                        strServerURL = "https://"
                                                + serverName
                                                + "/sc/evs/getThumbnail"
                                                + "?uid="
                                                + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd="
                                                + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p="
                                                + URLEncoder.encode(filePathForDedupUsers, "UTF-8")
                                                + "&thumbnail_type=I&version="
                                                + shareVersion + "&pvtkey="
                                                + URLEncoder.encode(encPassword, "UTF-8")
                                                + "&device_id=" + URLEncoder.encode(strDeviceServerID, "UTF-8");
                                    }


                                } else {

                                    if (extension.equals("gif")
                                            || extension.equals("GIF")) {
                                        isGif = true;
                                        strServerURL = "https://"
                                                + serverName
                                                + "/sc/evs/downloadFile"
                                                + "?uid="
                                                + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd="
                                                + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p="
                                                + URLEncoder.encode(selectedFilePath, "UTF-8")
                                                + "&version=" + shareVersion
                                                + "&pvtkey="
                                                + URLEncoder.encode(encPassword, "UTF-8");
                                    } else {
                                        strServerURL = "https://"
                                                + serverName
                                                + "/sc/evs/getThumbnail"
                                                + "?uid="
                                                + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd="
                                                + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p="
                                                + URLEncoder.encode(selectedFilePath, "UTF-8")
                                                + "&thumbnail_type=I&version="
                                                + shareVersion + "&pvtkey="
                                                + URLEncoder.encode(encPassword, "UTF-8");
                                    }
                                }
                            }

                            Utility.loadImage(oActivity, imageView,
                                    strServerURL, isGif, gifIcon, progressBar, isVideo);

                        } else {
                            // Files shared with the user send no user or password, only path,
                            // version, and a device id when the row has one.
                            String shareServerName = settings.getString(
                                    "shareevsserver", "");
                            String strServerURL = "";
                            String encPassword = settings.getString("encpassword",
                                    "");

                            String strDeviceId = getCursor().getString(
                                    getCursor().getColumnIndex(
                                            "device_id_byserver"));
                            if (strDeviceId != null && !strDeviceId.isEmpty()) {

                                if (extension.equals("gif")
                                        || extension.equals("GIF")) {
                                    isGif = true;
                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/downloadFile"
                                            + "?p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&version="
                                            + shareVersion
                                            + "&device_id=" + strDeviceId;
                                } else {
                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/getThumbnail"
                                            + "?p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&thumbnail_type=I&version="
                                            + shareVersion
                                            + "&device_id=" + strDeviceId;
                                }
                            } else {

                                if (extension.equals("gif")
                                        || extension.equals("GIF")) {
                                    isGif = true;
                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/downloadFile"
                                            + "?p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&version=" + shareVersion;
                                } else {
                                    strServerURL = "https://"
                                            + shareServerName
                                            + "/sc/evs/getThumbnail"
                                            + "?p="
                                            + URLEncoder.encode(selectedFilePath, "UTF-8")
                                            + "&thumbnail_type=I&version="
                                            + shareVersion;
                                }
                            }
                            // The key is added only when the stored encpassword preference is not
                            // empty. The value sent is the decrypted strEncPass.
                            if (!encPassword.equals("")) {
                                strServerURL = strServerURL
                                        + "&pvtkey="
                                        + URLEncoder.encode(strEncPass, "UTF-8");
                            }

                            Utility.loadImage(oActivity, imageView,
                                    strServerURL, isGif, gifIcon, progressBar, isVideo);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    // For non-shared files, the URL comes from getServerDownloadURL for GIFs and
                    // from getServerURL for everything else.
                    if (Utility.isOnline(mContext)) {

                        if (extension.equals("gif")
                                || extension.equals("GIF")) {

                            isGif = true;
                            String strServerURL = getServerDownloadURL(selectedFilePath, strFileNamePager, isFromSync,
                                    strDeviceServerID);

                            Utility.loadImage(getActivity(), imageView,
                                    strServerURL, isGif, gifIcon, progressBar, isVideo);
                        } else {
                            String strServerURL = getServerURL(selectedFilePath, strFileNamePager, isFromSync,
                                    strDeviceServerID);

                            Utility.loadImage(getActivity(), imageView,
                                    strServerURL, isGif, gifIcon, progressBar, isVideo);

                        }
                    } else {
                        // Offline files without a network look for a local copy first.
                        if (category.equalsIgnoreCase("offline")) {
                            // no internet
                            File sdCard = Environment
                                    .getExternalStorageDirectory();
                            String strPathpp = "";
                            if (isFromSync.equalsIgnoreCase("1")) {
                                strPathpp = sdCard.getAbsolutePath()
                                        + "/Android/data/"
                                        + mContext.getPackageName()
                                        + "/Offline/Sync/files/temp"
                                        + selectedFilePath + "/"
                                        + strFileNamePager;
                            } else {
                                strPathpp = sdCard.getAbsolutePath()
                                        + "/Android/data/"
                                        + mContext.getPackageName()
                                        + "/Offline/files/temp"
                                        + selectedFilePath + "/"
                                        + strFileNamePager;
                            }

                            File oFile = new File(strPathpp);
                            Uri myUri = Uri.fromFile(oFile);
                            try {
                                // If the local file exists it is shown from disk. Otherwise the
                                // network URL is still handed to loadImage, and any exception
                                // leaves the page blank.
                                if (oFile.exists()) {

                                    Utility.loadImageOffline(getActivity(), imageView, myUri, isGif, gifIcon, progressBar);
                                } else {
                                    // no local file and no network
                                    if (extension.equals("gif")
                                            || extension.equals("GIF")) {

                                        isGif = true;
                                        String strServerURLpp = getServerDownloadURL(selectedFilePath,
                                                strFileNamePager, isFromSync, strDeviceServerID);
                                        Utility.loadImage(getActivity(), imageView,
                                                strServerURLpp, isGif, gifIcon, progressBar, isVideo);
                                    } else {
                                        String strServerURLpp = getServerURL(selectedFilePath, strFileNamePager, isFromSync,
                                                strDeviceServerID);
                                        Utility.loadImage(getActivity(), imageView,
                                                strServerURLpp, isGif, gifIcon, progressBar, isVideo);
                                    }
                                }
                            } catch (Exception ee) {

                            }
                        } else {
                            // no internet
                            if (extension.equals("gif")
                                    || extension.equals("GIF")) {

                                isGif = true;
                                String strServerURLpp = getServerDownloadURL(selectedFilePath, strFileNamePager, isFromSync,
                                        strDeviceServerID);
                                Utility.loadImage(getActivity(), imageView,
                                        strServerURLpp, isGif, gifIcon, progressBar, isVideo);
                            } else {
                                String strServerURLpp = getServerURL(selectedFilePath, strFileNamePager, isFromSync,
                                        strDeviceServerID);
                                Utility.loadImage(getActivity(), imageView,
                                        strServerURLpp, isGif, gifIcon, progressBar, isVideo);
                            }
                        }
                    }
                }
            } else {
                // Non-media files show a large icon chosen by their extension.
                imageView.setImageResource(Utility
                        .getDrawableIDLargeIcon(extension));
            }

            // Each page is added at index 0. The play overlay is shown only for video files.
            container.addView(item, 0);
            if (Utility.willThumbFormForVideo(strFileNamePager)) {
                vdoIcon.setVisibility(View.VISIBLE);
            }
            return item;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so new cursor contents always show.
            return POSITION_NONE;

        }

        @Override
        public int getCount() {
            // Reports 0 pages until the loader has delivered a cursor.
            return getCursorCount();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The bitmap is cleared before the page is removed, so the discarded page does not
            // keep its image.
            View view = (View) object;
            PhotoView image = (PhotoView) view.findViewById(R.id.imgView1);
            image.setImageBitmap(null);
            container.removeView(view);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

    }

    public int getCursorCount() {
        // Returns 0 rather than failing when no cursor has been loaded yet.
        if (getCursor() != null) {
            return getCursor().getCount();
        } else {
            return 0;
        }
    }

    public void toggleStar(View v) {
        // Works only online. It reads the visible row, writes the flipped star value to the local
        // search, file, favourite and offline tables, then sends the same value to the server
        // through UpdateStarTask.
        if (Utility.isOnline(oActivity)) {
            Cursor tempFileCursor = moveCursorToPosition();
            String strFileNamePagerStar = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
            String strPathPagerStar = "";
            strPathPagerStar = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));

            String strDeviceServerID = "";
            //for dedup user
            if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
                strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));

            }

            String starrVal = "";
            // Every shortcut row is starred (the query keeps isshortcut='1'), so the flag is not
            // read there.
            if (category.equalsIgnoreCase("shortcut")) {

                starrVal = "1";

            } else {

                starrVal = tempFileCursor.getString(tempFileCursor.getColumnIndex("isshortcut"));

            }

            // the new starred value sent to the server
            String strNewStarVal = null;
            // "0" becomes "1" and "1" becomes "0". Any other value leaves strNewStarVal null and
            // skips the local updates.
            if (starrVal.equalsIgnoreCase("0")) {

                strNewStarVal = "1";
                Utility.updatesearchdbForStar("1", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext());

                // update search and file info tables for favourite i.e. the isshortcut column

                Utility.updatedbForStar("1", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext(), isFromSync);

                Utility.removefavdbForStar("1", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext(), isFromSync);

                ContentValues oValues = new ContentValues();

                oValues.put("isshortcut", "1");

                if (!"".endsWith(isFromSync)) {
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), strFileNamePagerStar,
                            strPathPagerStar, isFromSync, oValues);
                }

            } else if (starrVal.equals("1")) {

                strNewStarVal = "0";
                Utility.updatesearchdbForStar("0", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext());

                Utility.updatedbForStar("0", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext(), isFromSync);

                Utility.removefavdbForStar("0", strFileNamePagerStar, strPathPagerStar,
                        getActivity().getApplicationContext(), isFromSync);

                ContentValues oValues = new ContentValues();

                oValues.put("isshortcut", "0");

                if (!"".endsWith(isFromSync)) {
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), strFileNamePagerStar,
                            strPathPagerStar, isFromSync, oValues);
                }

            }

            // Main account values have null defaults. The sync branch below replaces user,
            // password and server for sync files.
            String userName = settings.getString("username", null);
            String password = settings.getString("password", null);

            String serverName = settings.getString("servername", null);
            String pvtKey = settings.getString("encpassword", "");


            // The key is decrypted only when one is stored, and an empty key stays empty.
            if (pvtKey == null) {
                pvtKey = "";
            }
            if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
                pvtKey = Utility.getDecryptedPvtKey(getActivity()
                        .getApplicationContext(), pvtKey);
            }
            String strPathFile = "";
            if (strPathPagerStar.endsWith("/")) {
                strPathFile = strPathPagerStar + strFileNamePagerStar;
            } else {
                strPathFile = strPathPagerStar + "/" + strFileNamePagerStar;
            }
            String unusedSlot = "";

            String fileName = "";
            if (isFromSync.equals("1")) {
                serverName = settings.getString("idrive_sync_server_address", "");
                userName = settings.getString("idrivesync_username", "");
                password = settings.getString("idrivesync_password", "");
            } else {
                strServerName = settings.getString("servername", "");
            }
            // starred status web api has to be called
            fileName = strFileNamePagerStar;
            // Positional values for UpdateStarTask, in order: user, password, server, key, an
            // empty slot, new star value, file name.
            String[] settingsvaluesss = {userName, password, serverName, pvtKey, unusedSlot, strNewStarVal, fileName};
            String[] aList = new String[]{strPathFile};
            // Sync files pass their flag and no device id. Others pass "0" and the dedup device
            // id.
            if (isFromSync.equals("1")) {
                UpdateStarTask oUpdateStarTask = new UpdateStarTask(updateStarCallback, getActivity()
                        .getApplicationContext(), isFromSync, "");
                oUpdateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        settingsvaluesss, aList);
            } else {

                String consider_isFromSync = "0";
                UpdateStarTask oUpdateStarTask = new UpdateStarTask(updateStarCallback, getActivity().
                        getApplicationContext(), consider_isFromSync, strDeviceServerID);
                oUpdateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        settingsvaluesss, aList);

            }
            if (isDualPane) {
                if (category.equalsIgnoreCase("shortcut")
                        || category.startsWith("offline")) {
                } else {
                    updatelistInterface.updateListAdapter();
                }
            }
            // The local tables are already updated, so the restarted loader shows the new star
            // state at once.
            myPagerAdapter.notifyDataSetChanged();
            getActivity().getSupportLoaderManager().restartLoader(PAGERFRAGMENT_LOADER_ID, null, this);


        } else {
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
                    Toast.LENGTH_SHORT).show();
        }

    }

    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        // On failure the pager is refreshed, and in dual pane the host list is told "star".
        // Success needs nothing more, because the tables were changed before the task ran.
        @Override
        public void onFailure(String sFlag, String[] aRes) {
            myPagerAdapter.notifyDataSetChanged();
            if (isDualPane) {
                oUpdateListView.updateListview("star");
            }

        }

        @Override
        public void onSuccess(String sFlag, String[] aRes) {
        }

    };

    public void toggleOffline(View v) {
        // Works only online. In offline categories every row counts as offline ("1"). Elsewhere
        // the offline table decides. "0" adds the row and queues its download. "1" removes it and
        // stops the download notification when nothing is left queued.
        if (Utility.isOnline(oActivity)) {

            Cursor tempFileCursor = moveCursorToPosition();
            String strFileNamePagerOffline = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
            String strPathPagerOffline = "";
            strPathPagerOffline = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
            String strVal = "";
            String strDeviceServerID = "";
            if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
                strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));
            }

            if (category.startsWith("offline")) {

                strVal = "1";
            } else {
                strVal = OfflineUtility.getOfflineValFromOfflineTable(
                        getActivity().getApplicationContext(),
                        strFileNamePagerOffline, strPathPagerOffline, isFromSync);
            }

            if (strVal.equalsIgnoreCase("0")) {
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);

                // Row details come from the shared cursor, which moveCursorToPosition has already
                // placed on the visible row.
                HashMap<String, String> fileInfoMap = null;
                if (category.equalsIgnoreCase("search")) {

                    fileInfoMap = getFileDetailsFromCursor(getCursor());

                } else if (category.equalsIgnoreCase("shortcut")) {

                    fileInfoMap = getFileDetailsFromCursor(getCursor());

                } else {

                    fileInfoMap = getFileDetailsFromCursor(getCursor());

                }
                // default star val
                String starredValue = Utility.getStarredValFromFileTable(strFileNamePagerOffline,
                        strPathPagerOffline, getActivity()
                                .getApplicationContext(), isFromSync);

                // add to Offline
                boolean result = oOfflineUtility.addToOffine(getActivity()
                                .getApplicationContext(), fileInfoMap, starredValue,
                        isFromSync);

                // The download is queued only when addToOffine reports success. Sync files are
                // queued without a device id.
                if (result) {
                    if (isFromSync.equalsIgnoreCase("1")) {
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),
                                strPathPagerOffline, strFileNamePagerOffline, true, "");

                    } else {
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),
                                strPathPagerOffline, strFileNamePagerOffline, false, strDeviceServerID);
                    }
                }

            } else if (strVal.equals("1")) {

                offline_button
                        .setImageResource(R.drawable.offline_menu_icon);

                oOfflineUtility.removeFileFromOfflineDownload(getActivity(),
                        strFileNamePagerOffline, strPathPagerOffline, isFromSync);

                long totalFiles = OfflineUtility.getTotalFilesForDownload(getActivity());

                // Cancels the notification with this id once no offline downloads remain.
                if (totalFiles <= 0) {
                    // cancel notification
                    Utility.cancelNotificationswithId(getActivity(),
                            92345679);
                }

            }

            // Offline categories skip the host list update.
            if (isDualPane) {
                if (!category.startsWith("offline")) {

                    updatelistInterface.updateListAdapter();
                    if (myPagerAdapter != null) {
                        myPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
            myPagerAdapter.notifyDataSetChanged();
            // The restarted loader removes the page from an offline listing or refreshes the icon
            // elsewhere.
            getActivity().getSupportLoaderManager().restartLoader(PAGERFRAGMENT_LOADER_ID, null, this);

        } else {
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the columns addToOffine needs from the cursor's current row. device_id_byserver is
     * copied only when isFromSync is "0". The cursor's table must have every other listed column.
     */
    private HashMap<String, String> getFileDetailsFromCursor(Cursor fileCursor) {

        HashMap<String, String> fileInfoMap = new HashMap<String, String>();
        fileInfoMap.put("filename",
                fileCursor.getString(fileCursor.getColumnIndex("filename")));
        fileInfoMap.put("filetype",
                fileCursor.getString(fileCursor.getColumnIndex("filetype")));
        fileInfoMap.put("contentlength",
                fileCursor.getString(fileCursor.getColumnIndex("contentlength")));
        fileInfoMap.put("referencefolder",
                fileCursor.getString(fileCursor.getColumnIndex("referencefolder")));

        fileInfoMap.put("version",
                fileCursor.getString(fileCursor.getColumnIndex("version")));

        fileInfoMap.put("lastmodifieddate",
                fileCursor.getString(fileCursor.getColumnIndex("lastmodifieddate")));

        fileInfoMap.put("hasthumbnail",
                fileCursor.getString(fileCursor.getColumnIndex("hasthumbnail")));

        if (isFromSync.equals("0")) {
            fileInfoMap.put("device_id_byserver",
                    fileCursor.getString(fileCursor.getColumnIndex("device_id_byserver")));
        }
        fileInfoMap.put("chk",
                fileCursor.getString(fileCursor.getColumnIndex("chk")));
        return fileInfoMap;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // position = current visible images position here.
    @Override
    public void onPageSelected(int position) {

        // Moves the cursor to the new page, refreshes the offline icon for categories that track
        // it, records position, and updates the counter and name.
        getCursor().moveToPosition(position);
        String strFileNamePager = getCursor().getString(
                getCursor().getColumnIndex("filename"));

        String strPathPager = getCursor().getString(
                getCursor().getColumnIndex("referencefolder"));

        String selectedFilePath = "";

        if (strPathPager.endsWith("/")) {
            selectedFilePath = strPathPager + strFileNamePager;
        } else {
            selectedFilePath = strPathPager + "/" + strFileNamePager;
        }

        // Gallery and sync pages take their icon from the offline table, just like search and
        // shortcut below.
        if (category.equalsIgnoreCase("gallery")
                || category.equalsIgnoreCase("sync")) {

            if (OfflineUtility.getOfflineValFromOfflineTable(getActivity().
                            getApplicationContext(), strFileNamePager, strPathPager,
                    isFromSync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                // fill with green color
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);
            }

        }

        if (category.startsWith("offline")) {

            offline_button
                    .setImageResource(R.drawable.addtooffline_fill_pager);
        } else if (category.equalsIgnoreCase("search")) {

            if (OfflineUtility.getOfflineValFromOfflineTable(
                    getActivity().getApplicationContext(),
                    strFileNamePager, strPathPager, isFromSync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                // fill with green color
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);
            }

        } else if (category.equalsIgnoreCase("shortcut")) {

            if (OfflineUtility.getOfflineValFromOfflineTable(
                    getActivity().getApplicationContext(),
                    strFileNamePager, strPathPager, isFromSync).equalsIgnoreCase("0")) {
                offline_button.setImageResource(R.drawable.offline_menu_icon);
            } else {
                // fill with green color
                offline_button
                        .setImageResource(R.drawable.addtooffline_fill_pager);
            }

        }
        // Rebuilding pages here moves the shared cursor again through instantiateItem, which is
        // why the row values were read above first.
        myPagerAdapter.notifyDataSetChanged();

        try {
            this.position = position;
            countView.setText(position + 1 + getResources().getString(R.string.of)
                    + getCursorCount());
            textFileName.setText(strFileNamePager);
            String strFileNamePager1 = strFileNamePager;

            // The path gets a trailing slash before the host call. /Photos/a.jpg becomes
            // /Photos/a.jpg/, and the fifth argument becomes /Photos/a.jpg/a.jpg.
            if (!selectedFilePath.endsWith("/")) {
                selectedFilePath = selectedFilePath + "/";
            }

            // API level 13 (HONEYCOMB_MR2) is left out of the dual-pane selection callback.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {

                if (isDualPane) {
                    oImageSelectedListener1.onImageSelected(this.position, selectedFilePath, strFileNamePager1, "", selectedFilePath
                            + strFileNamePager);
                }
            }

            String mimetype = Utility
                    .getMimeTypeFromExtension(strFileNamePager1);
            // The open button is hidden again on every page change.
            open_button.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by the share entry points (emailLink, copyPublicLink, the two wall posts, tweet).
     * onShareTaskCompleted reads it to decide what to do with the link.
     */
    ShareType shareType;
    ShareTaskPager shareTaskPager;
    private boolean isfromSharedByMe;
    /**
     * Intent for the app picked in the export dialog. callOpenFile, onDownloadTaskCompleted and
     * the NORMAL_SHARE branch send the file or link through it.
     */
    Intent imageReturnedIntent;
    private Cursor getCursor() {

        return cursor;
    }

    private void setCursor(Cursor mCursor) {
        this.cursor = mCursor;
    }

    /**
     * Moves the shared cursor to the pager's current item. Actions call this so they read the row
     * on screen even after instantiateItem moved the cursor to a neighbouring page.
     */
    private Cursor moveCursorToPosition() {

        Cursor tempCursor = getCursor();
        tempCursor.moveToPosition(viewPager.getCurrentItem());
        return tempCursor;

    }

    private String isSyncThumbnail() {

        String syncThumb = isFromSync;

        if (category.equalsIgnoreCase("shortcut")) {

            Cursor tempFileCursor = getCursor();
            String isSyncThumb = tempFileCursor.getString(tempFileCursor.getColumnIndex("issyncthumb"));

            if (isSyncThumb.equalsIgnoreCase("idrivesyncthumb")) {
                syncThumb = "1";
            } else {
                syncThumb = "0";
            }

        } else if (category.startsWith("offline")) {

            Cursor tempFileCursor = getCursor();
            syncThumb = tempFileCursor.getString(tempFileCursor.getColumnIndex("isfromsync"));

        }
        return syncThumb;
    }

    @Override
    public void onClick(View v) {
        // Permissions still missing for the pressed action; each storage permission is added at
        // most once.
        ArrayList<String> permissionsRequired = new ArrayList<>();

        switch (v.getId()) {
            // delete only opens the confirmation dialog; multipleDelete does the server call.
            case R.id.id_delete:
                try {
                    delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.id_save:
                try {
                    // Saving from the shared-with-me list checks storage permission here and then
                    // opens dialog 5. Shared-by-me and every other category go through callSave.
                    if (category.equalsIgnoreCase("sharelist")) {

                        if (isfromSharedByMe) {

                            callSave();

                        } else {

                            isCalledSaveForShareWithMe = true;
                            if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (!permissionsRequired.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }

                            if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                if (!permissionsRequired.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                            }

                            // Checked before the request, so a false value can trigger the
                            // settings dialog below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                showRationale = shouldShowRequestPermissionRationale(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (permissionsRequired.size() > 0) {
                                String[] permissionRequest = new String[permissionsRequired.size()];

                                for (int i = 0; i < permissionsRequired.size(); i++) {
                                    permissionRequest[i] = permissionsRequired.get(i);
                                }

                                // With rationale off, callNeverAskAgainDialog runs. It shows the
                                // settings dialog whenever neverAskAgainList is not null, and the
                                // system request is made either way.
                                if (!showRationale) {
                                    callNeverAskAgainDialog();
                                }

                                if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
                                        permissionRequest)) {
                                    requestPermissions(permissionRequest, pagerFragmentNew);
                                } else {
                                    requestPermissions(permissionRequest, pagerFragmentNew);
                                }
                                // Returns without saving. onRequestPermissionsResult resumes the
                                // action through isCalledSaveForShareWithMe.
                                return;
                            } else {
                                isCalledSaveForShareWithMe = false;
                                showDialog(5);
                            }
                        }


                    } else {
                        callSave();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.id_share:
                // Sharing works only online. The visible row becomes the single entry of the
                // shared file list, and the collaborator screen opens with request code 331 and
                // the row's sync flag.
                if (Utility.isOnline(oActivity)) {
                    try {

                        Cursor tempFileCursor = moveCursorToPosition();
                        String isSync = isSyncThumbnail();
                        String strFileNamePager = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
                        String strPathPager = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
                        String strLmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("version"));
                        String strDeviceServerID = "";
                        //for dedup user
                        if (isSync.equalsIgnoreCase("0")) {
                            // Non-sync rows always send their device id here, whatever the
                            // account's dedup setting.
                            strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));

                        }

                        String selectedFilePath = "";

                        if (strPathPager.endsWith("/")) {
                            selectedFilePath = strPathPager + strFileNamePager;
                        } else {
                            selectedFilePath = strPathPager + "/" + strFileNamePager;
                        }


                        // The shared holder is cleared before this row is added, so only one file
                        // is shared.
                        ArrayListContainer.setFilesForShare(null);
                        ArrayListContainer.getFilesForShare().add(new ShareInfo(selectedFilePath, "file",
                                strFileNamePager, "Y", strLmd, isSync, strDeviceServerID));

                        Intent sintent = new Intent(
                                getActivity()
                                        .getApplicationContext(),
                                ShareAddCollaboratorsActivity.class);

                        if (isSync.equals("1")) {

                            sintent.putExtra("isFromSync", true);

                        } else {

                            sintent.putExtra("isFromSync", false);

                        }
                        startActivityForResult(sintent, 331);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(oActivity,
                            Utility.getNoInternetErrorMessage(mContext),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_export:
                try {
                    // Export uses the same permission steps as save. export() runs at once when
                    // both storage permissions are already held.
                    isExportCalledForPermission = true;
                    if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!permissionsRequired.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                    if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (!permissionsRequired.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale = shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (permissionsRequired.size() > 0) {
                        String[] permissionRequest = new String[permissionsRequired.size()];

                        for (int i = 0; i < permissionsRequired.size(); i++) {
                            permissionRequest[i] = permissionsRequired.get(i);
                        }

                        if (!showRationale) {
                            callNeverAskAgainDialog();
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
                                permissionRequest)) {
                            requestPermissions(permissionRequest, pagerFragmentNew);
                        } else {
                            requestPermissions(permissionRequest, pagerFragmentNew);
                        }
                        return;
                    } else {
                        isExportCalledForPermission = false;
                        export();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.id_open:
                // open() handles streaming or opening based on file type and category.
                try {
                    open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.id_thumbnail:

                try {
                    // The thumbnail view opens only online; the host receives the category.
                    if (Utility.isOnline(oActivity)) {
                        oLaunchThumbnailFragment.launchThumbnailFragment(category);
                    } else {
                        Toast.makeText(oActivity,
                                Utility.getNoInternetErrorMessage(mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_hide_fragment:

                // Needs a connection. The host's answer only changes the arrow icon.
                if (Utility.isOnline(oActivity)) {
                    if (oSetHideFragment.hideFragmentfrom_thumb()) {
                        hidefragmentButton.setImageResource(R.drawable.tap_btn_right_arrow);

                    } else {
                        hidefragmentButton.setImageResource(R.drawable.tap_btn_left_arrow);

                    }
                } else {
                    Toast.makeText(oActivity,
                            Utility.getNoInternetErrorMessage(mContext),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_offline_icon:
                try {
                    toggleOffline(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Play overlay on video pages. Offline videos open from local storage. Others open
            // through openFile when a readable local copy exists, and otherwise a stream token is
            // requested with "y", which streamingFile turns into an mp4 stream URL.
            case R.id.vdoIcon: {
                String isSync = isSyncThumbnail();
                Cursor tempFileCursor = moveCursorToPosition();
                String strFileNamePager = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
                String strPathPager = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
                String strLmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("version"));
                String strDeviceServerID = "";
                //for dedup user
                if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
                    strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));

                }
                String mimetype = "";

                // Files that are not videos do nothing here.
                if (Utility.willThumbFormForVideo(strFileNamePager)) {
                    mimetype = "video";

                    if (category.startsWith("offline")) {

                        File tobeDisplayed = oOfflineUtility.doesFileExist(
                                getActivity().getApplicationContext(),
                                strPathPager, strFileNamePager, isSync);

                        if (tobeDisplayed != null && tobeDisplayed.exists()
                                && tobeDisplayed.canRead()) {

                            openAudioVideoFile(tobeDisplayed.getAbsolutePath(),
                                    strFileNamePager);

                        } else {
                            Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        File tobeDisplayed = Utility.doesFileExist(getActivity()
                                        .getApplicationContext(), strPathPager,
                                strFileNamePager);


                        if (tobeDisplayed != null && tobeDisplayed.exists()
                                && tobeDisplayed.canRead()) {
                            openFile(strFileNamePager, strPathPager,
                                    strLmd, "", isSync, strDeviceServerID);

                        } else {
                            // Streaming
                            if (category != null
                                    && category.equalsIgnoreCase("sharelist")) {
                                String strServerPathFile = "";
                                if (strSelectedDrivePath.endsWith("/")) {
                                    strServerPathFile = strPathPager
                                            + strFileNamePager;

                                } else {
                                    strServerPathFile = strPathPager + "/"
                                            + strFileNamePager;
                                }
                                getStreamTokenShareTask = new GetStreamTokenShareTask(
                                        getActivity().getApplicationContext(), this, isfromSharedByMe, strDeviceServerID);
                                getStreamTokenShareTask.execute(
                                        strServerPathFile, mimetype, "y");
                            } else {
                                String strServerPathFile = "";
                                if (strPathPager.endsWith("/")) {
                                    strServerPathFile = strPathPager
                                            + strFileNamePager;

                                } else {
                                    strServerPathFile = strPathPager + "/"
                                            + strFileNamePager;
                                }
                                getTokenTask = new GetStreamTokenTask(
                                        getActivity().getApplicationContext(), this, isSync, strDeviceServerID);
                                getTokenTask.execute(strServerPathFile,
                                        mimetype, "y");
                            }

                        }
                    }
                }

                break;
            }

            default:
                break;
        }

    }

    /**
     * Builds a getThumbnail URL for the current cursor row. The first argument is used as the
     * file's full server path. A sync file uses the sync server and account; otherwise the main
     * ones are used. For /Photos/a b.jpg, URLEncoder sends p=%2FPhotos%2Fa+b.jpg.
     */
    public String getServerURL(String strFileNamePager, String strPathPager, String isSync, String strDeviceserverID) {

        SharedPreferences settings1 = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // Credentials are read again from preferences, not from the fields.
        strSyncEnabled = settings1.getString("syncEnabled", "");

        Cursor tempFileCursor = getCursor();

        String userName = "";
        String password = "";

        String pvtKey = "";
        // If encoding fails, the value stays an empty string.
        try {
            userName = URLEncoder.encode(settings1.getString("username", ""), "UTF-8");
        } catch (Exception e) {

        }

        try {
            password = URLEncoder.encode(settings1.getString("password", ""), "UTF-8");
        } catch (Exception e) {

        }

        try {

            pvtKey = settings1.getString("encpassword", "");

            // Only a stored key is decrypted, then it is URL-encoded.
            if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
                pvtKey = Utility.getDecryptedPvtKey(getActivity()
                        .getApplicationContext(), pvtKey);
            }

            pvtKey = URLEncoder.encode(pvtKey, "UTF-8");

        } catch (Exception e) {

        }

        String syncThumb = "";

        // Shortcut and offline rows carry their own sync marker. The other categories rely only on
        // the isSync argument.
        if (category.equalsIgnoreCase("shortcut")) {
            syncThumb = tempFileCursor.getString(tempFileCursor
                    .getColumnIndex("issyncthumb"));
        } else if (category.startsWith("offline")) {
            syncThumb = tempFileCursor.getString(tempFileCursor
                    .getColumnIndex("isfromsync"));
        }
        String viewUrl = "";
        // Version is read from wherever the cursor sits. instantiateItem has just moved it to the
        // page being built.
        String version = tempFileCursor.getString(tempFileCursor
                .getColumnIndex("version"));
        String strWrkServerName = "";
        // The sync server and account are used for an isSync of "1", or a row marker of the sync
        // thumb value or "1".
        if (isSync.equalsIgnoreCase("1")
                || syncThumb.equalsIgnoreCase("idrivesyncthumb")
                || syncThumb.equalsIgnoreCase("1")) {

            strWrkServerName = settings1.getString("idrive_sync_server_address", "");

            // This single-argument URLEncoder.encode uses the platform's default charset.
            userName = URLEncoder.encode(settings1.getString("idrivesync_username", ""));
            password = URLEncoder.encode(settings1.getString("idrivesync_password", ""));

        } else {

            strWrkServerName = settings1.getString("servername", "");

        }

        viewUrl = "https://" + strWrkServerName + "/sc/evs/getThumbnail";
        String strDedup = settings1.getString("dedup", "no");

        // A "yes" dedup preference for a non-sync file sends the dedup form of the path plus
        // device_id.
        if ((strDedup.equalsIgnoreCase("yes")) && (!isSync.equalsIgnoreCase("1")) && (!syncThumb.equalsIgnoreCase("1"))) {

            String filePathForDedupUsers = Utility.getFilePathforDedupUsers(strFileNamePager);

            try {

                filePathForDedupUsers = URLEncoder.encode(filePathForDedupUsers, "UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            strFileNamePager = "?uid=" + userName + "&"
                    + "pwd=" + password + "&" + "p="
                    + filePathForDedupUsers + "&"
                    + "thumbnail_type=I&version=" + version + "&" + "pvtkey=" + pvtKey + "&" + "device_id=" + strDeviceserverID;

        } else {

            try {
                strFileNamePager = URLEncoder.encode(strFileNamePager, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strFileNamePager = "?uid=" + userName + "&" + "pwd=" + password + "&"
                    + "p=" + strFileNamePager + "&"
                    + "thumbnail_type=I&version=" + version + "&" + "pvtkey=" + pvtKey;

        }
        return viewUrl + strFileNamePager;

    }

    /**
     * Same as getServerURL, but it targets downloadFile and leaves out thumbnail_type, so the
     * whole file comes back. Used for GIF pages.
     */
    public String getServerDownloadURL(String strFileNamePager, String strPathPager, String isSync, String strDeviceserverID) {

        SharedPreferences settings1 = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        strSyncEnabled = settings1.getString("syncEnabled", "");

        Cursor tempFileCursor = getCursor();

        String userName = "";
        String password = "";
        String pvtKey = "";
        try {
            userName = URLEncoder.encode(
                    settings1.getString("username", ""), "UTF-8");
        } catch (Exception e) {

        }

        try {
            password = URLEncoder.encode(
                    settings1.getString("password", ""), "UTF-8");
        } catch (Exception e) {

        }

        try {

            pvtKey = settings1.getString("encpassword", "");

            if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
                pvtKey = Utility.getDecryptedPvtKey(getActivity()
                        .getApplicationContext(), pvtKey);
            }

            pvtKey = URLEncoder.encode(pvtKey, "UTF-8");

        } catch (Exception e) {

        }

        String syncThumb = "";

        if (category.equalsIgnoreCase("shortcut")) {
            syncThumb = tempFileCursor.getString(tempFileCursor
                    .getColumnIndex("issyncthumb"));
        } else if (category.startsWith("offline")) {

            syncThumb = tempFileCursor.getString(tempFileCursor
                    .getColumnIndex("isfromsync"));

        }
        String downloadViewUrl = "";
        String version = tempFileCursor.getString(tempFileCursor
                .getColumnIndex("version"));
        String strWrkServerName = "";
        if (isSync.equalsIgnoreCase("1")
                || syncThumb.equalsIgnoreCase("idrivesyncthumb")
                || syncThumb.equalsIgnoreCase("1")) {

            strWrkServerName = settings1.getString(
                    "idrive_sync_server_address", "");

            userName = URLEncoder.encode(settings1.getString("idrivesync_username", ""));
            password = URLEncoder.encode(settings1.getString("idrivesync_password", ""));

        } else {

            strWrkServerName = settings1.getString("servername", "");

        }

        downloadViewUrl = "https://" + strWrkServerName
                + "/sc/evs/downloadFile";

        String strDedup = settings1.getString("dedup", "no");

        if ((strDedup.equalsIgnoreCase("yes")) && (!isSync.equalsIgnoreCase("1")) && (!syncThumb.equalsIgnoreCase("1"))) {

            String filePathForDedupUsers = Utility.getFilePathforDedupUsers(strFileNamePager);

            try {

                filePathForDedupUsers = URLEncoder.encode(filePathForDedupUsers, "UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            strFileNamePager = "?uid=" + userName + "&"
                    + "pwd=" + password + "&" + "p="
                    + filePathForDedupUsers + "&"
                    + "version=" + version + "&" + "pvtkey=" + pvtKey + "&"
                    + "device_id=" + strDeviceserverID;

        } else {

            try {
                strFileNamePager = URLEncoder.encode(strFileNamePager, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            {
                strFileNamePager = "?uid=" + userName + "&" + "pwd=" + password + "&"
                        + "p=" + strFileNamePager + "&" + "version=" + version + "&" + "pvtkey=" + pvtKey;
            }


        }


        return downloadViewUrl + strFileNamePager;

    }

    public void multipleDelete() {

        try {

            Cursor tempFileCursor = moveCursorToPosition();
            String isSync = isSyncThumbnail();
            String strFileNamePager = tempFileCursor
                    .getString(tempFileCursor
                            .getColumnIndex("filename"));
            String strPathPager = tempFileCursor
                    .getString(tempFileCursor
                            .getColumnIndex("referencefolder"));
            String strPathFile = "";
            String strDeviceServerID = "";
            // Only accounts with dedup set to "yes" send a device id, and only for non-sync files.
            if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
                strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));
            }

            if (strPathPager.endsWith("/")) {
                strPathFile = strPathPager + strFileNamePager;
            } else {
                strPathFile = strPathPager + "/" + strFileNamePager;
            }

            String[] aList = new String[]{strPathFile};
            showDialog(4);
            omultipleDeleteTask = new MultipleDeleteTask(
                    getActivity().getApplicationContext(), this, isSync, strDeviceServerID);

            // The path array is wrapped in a String[][], because the task takes arrays of paths as
            // its parameters.
            omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{aList});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void open() {
        // Audio files, and any file outside the offline categories, take the streaming branch.
        // Only non-audio offline files use openFile. The audio test reads the strFileName field.
        String isSync = isSyncThumbnail();
        Cursor tempFileCursor = moveCursorToPosition();
        String strFileNamePager = tempFileCursor
                .getString(tempFileCursor
                        .getColumnIndex("filename"));
        String strPathPager = tempFileCursor
                .getString(tempFileCursor
                        .getColumnIndex("referencefolder"));

        // The "version" column is passed on as the file's version for the later checks.
        String strDbLmd = tempFileCursor
                .getString(tempFileCursor
                        .getColumnIndex("version"));

        String strDeviceServerID = "";
        //for dedup user
        if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
            strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));

        }
        // audio files and files outside offline are streamed
        boolean value = true;
        if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1) {
            value = true;
        } else {
            value = !category.startsWith("offline");
        }
        if (value) {
            // STREAMING
            if (category.startsWith("offline")) {
                // Offline audio plays from its local copy. A missing copy shows the
                // offline-download message.
                File tobeDisplayed = oOfflineUtility.doesFileExist(getActivity()
                                .getApplicationContext(), strPathPager,
                        strFileNamePager, isSync);
                if (tobeDisplayed != null && tobeDisplayed.exists()
                        && tobeDisplayed.canRead()) {
                    openAudioVideoFile(tobeDisplayed.getAbsolutePath(),
                            strFileNamePager);
                } else {
                    // If not, then, notify user about the file unavailability
                    // in offline

                    Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
                            Toast.LENGTH_SHORT).show();
                }
            } else {

                if (Utility.isOnline(oActivity)) {
                    // Online files go to Streaming, which checks a local copy, version or token
                    // depending on type.
                    Streaming(strFileNamePager, strPathPager, strDbLmd, "",
                            isSync, strDeviceServerID);
                } else {
                    Toast.makeText(oActivity,
                            Utility.getNoInternetErrorMessage(mContext),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (category.startsWith("offline")) {
                // Offline files open through openFile, which handles permissions and the local
                // copy.
                openFile(strFileNamePager, strPathPager, strDbLmd, "",
                        isSync, strDeviceServerID);
            } else {
                if (Utility.isOnline(oActivity)) {
                    // A version of "1", "0" or empty opens directly. Other versions open only in
                    // the shared listing.
                    if (strDbLmd.equals("1") || strDbLmd.equals("0")
                            || strDbLmd.equals("")) {

                        openFile(strFileNamePager, strPathPager, strDbLmd, "",
                                isSync, strDeviceServerID);
                    } else {
                        if (category.startsWith("sharelist")) {
                            openFile(strFileNamePager, strPathPager, strDbLmd, "",
                                    isSync, strDeviceServerID);
                        }
                    }
                } else {
                    Toast.makeText(oActivity,
                            Utility.getNoInternetErrorMessage(mContext),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    public void export() {
        if (Utility.isOnline(oActivity)) {
            Cursor tempFileCursor = moveCursorToPosition();
            String strFileNamePager = tempFileCursor.getString(tempFileCursor
                    .getColumnIndex("filename"));
            isExportCalled = true;
            String mimeType = Utility.getMimeTypeFromExtension(strFileNamePager);
            if (mimeType == null || mimeType.equalsIgnoreCase("")) {

                if (Utility.willThumbFormForPhoto(strFileNamePager)) {
                    mimeType = "image/*";
                } else if (Utility.willThumbFormForVideo(strFileNamePager)) {
                    mimeType = "video/*";

                }
            }
            exportFile(mimeType);
        } else {
            Toast.makeText(oActivity.getApplicationContext(),
                    Utility.getNoInternetErrorMessage(mContext),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void delete() {
        // The delete confirmation dialog opens only online.
        if (Utility.isOnline(oActivity)) {
            showDialog(0);
        } else {
            Toast.makeText(oActivity.getApplicationContext(),
                    Utility.getNoInternetErrorMessage(mContext),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks where to save. With no stored download path and a mounted secondary card, devices
     * before KitKat get the storage chooser, while newer devices and devices without a card save
     * at once. With a stored path, it is cleared when no secondary storage is mounted, then the
     * save runs.
     */
    public void save() {

        if (Utility.isOnline(oActivity)) {

            SharedPreferences downloadSettings = mContext.getSharedPreferences(
                    Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
            String strDownloadPath = downloadSettings.getString("downloadpath", null);
            String externalMemoryPath = "";

            if (strDownloadPath == null) {

                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState()
                            .equalsIgnoreCase("mounted")) {
                        externalMemoryPath = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                    }
                } catch (NoSecondaryStorageException ex) {
                    ex.printStackTrace();
                }
                if (!(externalMemoryPath == null || externalMemoryPath
                        .equals(""))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();

                        } else {
                            promptSDCardDilog();
                        }


                } else {
                    // no secondary memory, use the default path
                    showSDCardDialog();

                }
            } else {
                // default path is set, check whether the sdcard is attached

                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState()
                            .equalsIgnoreCase("mounted")) {
                        externalMemoryPath = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                    }
                } catch (NoSecondaryStorageException ex) {
                    ex.printStackTrace();
                }
                if (externalMemoryPath.equals("")) {

                    SharedPreferences.Editor editor = downloadSettings.edit();
                    // putString with null removes the key, so the next save sees no stored path.
                    editor.putString("downloadpath", null);
                    editor.commit();
                }
                showSDCardDialog();
            }

        } else {
            Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Audio: a local copy triggers a version check, and a missing one asks for a stream token with
     * "N". Video: a readable cached copy opens through openFile, and a missing one asks for a
     * token with "y". Other types do nothing here.
     */
    private void Streaming(String strFileNamePagerSTreaming, String strPathPagerSTreaming,
                           String strDbLmd, String strServerUrl, String isSync, String strDeviceServerID) {
        String strDbVersion = strDbLmd;
        boolean isFileInCache = true;

        if (Utility.getMimeTypeFromExtension(strFileNamePagerSTreaming).indexOf(
                "audio") != -1) {

            if (category.startsWith("offline")) {
                // The result goes into the tobeDisplayed field, read just below.
                tobeDisplayed = oOfflineUtility.doesFileExist(
                        getActivity().getApplicationContext(),
                        strPathPagerSTreaming, strFileNamePagerSTreaming,
                        isSync);
            } else {
                tobeDisplayed = Utility.doesFileExist(getActivity()
                                .getApplicationContext(), strPathPagerSTreaming,
                        strFileNamePagerSTreaming);
            }

            String mimetype = "audio";
            if (tobeDisplayed == null || !tobeDisplayed.exists()
                    || !tobeDisplayed.canRead()) {

                isFileInCache = false;
            }

            // A cached audio file is only checked against its version. Both CheckVersionTask
            // branches pass the same arguments.
            if (isFileInCache) {

                if (category.startsWith("offline")) {
                    versionTask = new CheckVersionTask(getActivity()
                            .getApplicationContext(), this, isSync);
                } else {
                    versionTask = new CheckVersionTask(getActivity()
                            .getApplicationContext(), this, isSync);
                }
                versionTask.execute(strDbVersion, strPathPagerSTreaming,

                        strFileNamePagerSTreaming);
            } else {

                // The shared listing gets its token through the share task, which streams from the
                // share server.
                if (category != null
                        && category.equalsIgnoreCase("sharelist")) {
                    String strServerPathFile = "";
                    if (strPathPagerSTreaming.endsWith("/")) {
                        strServerPathFile = strPathPagerSTreaming
                                + strFileNamePagerSTreaming;

                    } else {
                        strServerPathFile = strPathPagerSTreaming + "/"
                                + strFileNamePagerSTreaming;
                    }
                    getStreamTokenShareTask = new GetStreamTokenShareTask(
                            getActivity().getApplicationContext(), this, isfromSharedByMe, strDeviceServerID);
                    getStreamTokenShareTask.execute(strServerPathFile,
                            mimetype, "N");
                } else {
                    getTokenTask = new GetStreamTokenTask(
                            getActivity().getApplicationContext(), this, isSync, strDeviceServerID);
                    // Folder and name are joined with one slash, as elsewhere in this class.
                    getTokenTask.execute(strPathPagerSTreaming.endsWith("/")
                            ? strPathPagerSTreaming + strFileNamePagerSTreaming
                            : strPathPagerSTreaming + "/" + strFileNamePagerSTreaming, mimetype, "N");
                }
            }
        } else if (Utility.willThumbFormForVideo(strFileNamePagerSTreaming)) {
            File tobeDisplayed = Utility.doesFileExist(getActivity()
                            .getApplicationContext(), strPathPagerSTreaming,
                    strFileNamePagerSTreaming);
            if (tobeDisplayed != null && tobeDisplayed.exists()
                    && tobeDisplayed.canRead()) {
                openFile(strFileNamePagerSTreaming, strPathPagerSTreaming,
                        strDbVersion, "", isSync, strDeviceServerID);
            } else {
                String mimetype = "video";
                if (category != null
                        && category.equalsIgnoreCase("sharelist")) {
                    String strServerPathFile = "";
                    if (strPathPagerSTreaming.endsWith("/")) {
                        strServerPathFile = strPathPagerSTreaming
                                + strFileNamePagerSTreaming;

                    } else {
                        strServerPathFile = strPathPagerSTreaming + "/"
                                + strFileNamePagerSTreaming;
                    }
                    getStreamTokenShareTask = new GetStreamTokenShareTask(
                            getActivity().getApplicationContext(), this, isfromSharedByMe, strDeviceServerID);
                    getStreamTokenShareTask.execute(strServerPathFile,
                            mimetype, "y");
                } else {
                    String strServerPathFile = "";
                    if (strPathPagerSTreaming.endsWith("/")) {
                        strServerPathFile = strPathPagerSTreaming
                                + strFileNamePagerSTreaming;

                    } else {
                        strServerPathFile = strPathPagerSTreaming + "/"
                                + strFileNamePagerSTreaming;
                    }
                    getTokenTask = new GetStreamTokenTask(
                            getActivity().getApplicationContext(), this, isSync, strDeviceServerID);
                    getTokenTask.execute(strServerPathFile, mimetype, "y");
                }
            }
        }
    }

    /**
     * Token task for non-shared files. Its result arrives in streamingFile.
     */
    private GetStreamTokenTask getTokenTask;

    private File tobeDisplayed;
    /**
     * Version-check task for cached audio files. Its callbacks in this class are empty.
     */
    private CheckVersionTask versionTask;

    void showDialog(int progress) {

        try {
            FragmentTransaction ft = oActivity.getSupportFragmentManager()
                    .beginTransaction();

            Fragment prev = oActivity.getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            if (prev != null) {
                ft.detach(prev);
            }

            // Create and show the dialog.
            newFragment = new MyDialogFragment(PagerFragmentNew.this,
                    progress);

            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
            newFragment = null;
        }

    }

    public void removeDialog() {
        // Dismisses whatever dialog carries the "dialog" tag. Exceptions, such as a failed cast,
        // are only logged.
        try {
            DialogFragment prev = (DialogFragment) oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                prev.dismiss();
            }
        } catch (Exception e) {
            Log.i("Exception block", "Exception occured");
        }
    }

    // Fragment callback
    @Override
    public void showMyDialog() {
        // Dialog code 14 is what callers of this callback get.
        showDialog(14);
    }

    @Override
    public void setProgress(Integer progress) {
        // The value is always stored, and it reaches the bar only when a progress dialog is up.
        this.progress = progress;
        if (newFragment != null && newFragment.progressBar != null) {
            newFragment.progressBar.setProgress(progress);
        }
    }

    private void openFileIntent(String strFileNamePager, String strPathfile, Uri data) {
        // Check to see if an SD card is inserted
        if (Utility.checkExternalMedia().equals("mounted")) {

            // The MIME type comes from the path argument, not the file name argument.
            String extension = Utility.getMimeTypeFromExtension(strPathfile);
            if (extension == null) {
                // Notify the user that there is no viewer for this file
                Utility.showToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.ERROR_NO_VIEWER));
            } else {
                // Create an intent to open the file
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setDataAndType(data, extension);
                // The viewer gets read access to the content URI. Any failure to start it shows
                // the no-viewer message.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // Invoke the intent to open the file
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    // Notify the user that there is no viewer for this file
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(
                                    R.string.ERROR_NO_VIEWER));

                } catch (Exception e) {
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(
                                    R.string.ERROR_NO_VIEWER));
                }
            }
        } else {

            // Notify the user that the sd card is unavailable
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.ERROR_MEDIA_NOT_CONNECTED));
        }
    }

    public void openFile(String strFileName, String strPath,
                         String dbSourceFileVersion, String strServerURL,
                         String isSync, String strDeviceserverID) {
        // openFile saves its arguments and asks for storage permission if needed. When both
        // permissions are held it calls callOpenFile directly; otherwise
        // onRequestPermissionsResult calls it with the saved values.
        isCalledOpenFile = true;
        ArrayList<String> permissionsRequired = new ArrayList<>();

        strFileName_permission = strFileName;
        strSelectedDrivePath_permission = strPath;
        fileVersion_permission = dbSourceFileVersion;
        lmd_permission = strServerURL;
        isSyncThumb_permission = isSync;
        deviceServerID_permission = strDeviceserverID;

        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!permissionsRequired.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!permissionsRequired.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionsRequired.size() > 0) {
            String[] permissionRequest = new String[permissionsRequired.size()];

            for (int i = 0; i < permissionsRequired.size(); i++) {
                permissionRequest[i] = permissionsRequired.get(i);
            }

            if (!showRationale) {
                callNeverAskAgainDialog();
            }

            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
                    permissionRequest)) {
                requestPermissions(permissionRequest, pagerFragmentNew);
            } else {
                requestPermissions(permissionRequest, pagerFragmentNew);
            }
        } else {
            isCalledOpenFile = false;
            callOpenFile(strFileName, strPath, dbSourceFileVersion,
                    strServerURL, isSync, strDeviceserverID);
        }
    }

    private void showShareDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        MyDialogfileFragment newFragment = new MyDialogfileFragment(
                PagerFragmentNew.this, getActivity(),
                10);
        newFragment.show(ft, "dialog");
    }

    private void promptSDCardDilog() {

        // Storage chooser for devices before KitKat (code 30). Its picks return through
        // path_InternalMemory and path_ExternalMemory.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        MyDialogfileFragment newFragment = new MyDialogfileFragment(getActivity(),
                PagerFragmentNew.this, 30);
        newFragment.show(ft, "dialog");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent1) {
        // Every result goes to the Facebook callback manager first, so share dialogs can finish.
        callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent1);
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent1);
        // Only result code 331 is handled. A missing intent returns quietly, and a missing
        // "Result" extra shows the generic error.
        if (resultCode == 331) {
            if (imageReturnedIntent1 == null) {
                return;
            }

            String strResult = imageReturnedIntent1.getStringExtra("Result");

            if (strResult == null) {
                Utility.showToast(mContext, mContext.getResources().getString(
                        R.string.ERROR_EXCEPTION));
                return;
            }

            // SUCCESS opens the collaborator confirmation dialog. Account errors clear local data,
            // INVALID SERVER ADDRESS shows a server error, and any other non-empty text is shown
            // as it is.
            if (strResult != null && strResult.equalsIgnoreCase("SUCCESS")) {
                showCollaboratorShareSuccessDialog();
            }

            else if (strResult != null
                    && strResult.toLowerCase().indexOf(
                    "invalid username or password") != -1
                    || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);

                Utility.showToast(mContext, getActivity().getResources()
                        .getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if (strResult != null
                    && strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

                Utility.showToast(mContext, getActivity().getResources().getString(
                        R.string.ERROR_INVALID_SERVER));

            } else if (strResult != null && strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);

                Utility.showToast(mContext, getActivity().getResources().getString(
                        R.string.accountnotyetconfigured));
            } else if (strResult != null && strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);

                Utility.showToast(mContext, getActivity().getResources().getString(
                        R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(mContext, getResources().getString(
                        R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (strResult.equalsIgnoreCase(getResources().getString(
                    R.string.server_error_connection_msg))) {
                Utility.showToast(mContext, getResources().getString(
                        R.string.server_error_connection_msg));

            } else {
                if (strResult != null && !strResult.equalsIgnoreCase(""))
                    Utility.showToast(mContext, strResult);
            }

        }
    }

    private void showSDCardDialog() {

        // Saves the visible row to the root download path plus the row's folder. For example,
        // folder /Photos and name a.jpg give <root>/Photos/a.jpg. Nothing is downloaded if the
        // media store already holds a match or that file exists; both cases show the
        // already-restored message.
        Cursor tempFileCursor = moveCursorToPosition();
        String syncThumb = isSyncThumbnail();
        String fileName = "";
        String strPathPager = "";
        String dbLmd = "";
        String dbContLength = "";
        String dbCksum = "";
        String lmd = "";

        fileName = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
        strPathPager = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
        dbLmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("version"));
        dbContLength = tempFileCursor.getString(tempFileCursor.getColumnIndex("contentlength"));
        lmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("lastmodifieddate"));

        String strDeviceServerID = "";
        if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isFromSync.equalsIgnoreCase("1")) {
            strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));

        }
        dbCksum = tempFileCursor.getString(tempFileCursor.getColumnIndex("chk"));

        String mimetype = Utility.getMimeTypeFromExtension(fileName);

        // Image types pass "image" to the task, and every other type passes "video".
        String dialogAppName = "";
        if (mimetype.indexOf("image") != -1) {
            dialogAppName = "image";
        } else {
            dialogAppName = "video";
        }
        String strPath = "";
        if (strPathPager.endsWith("/")) {
            strPath = strPathPager + fileName;
        } else {
            strPath = strPathPager + "/" + fileName;
        }

        String dirName = Utility.getRootDownloadPath(getActivity().
                getApplicationContext()) + strPathPager;

        // A checksum of "NA" or empty is replaced by the content length for the media-store match.
        if (dbCksum.equalsIgnoreCase("NA") || dbCksum.equals("")) {
            dbCksum = dbContLength;
        }
        boolean isFileexistsInMedia = false;

        if (mimetype.contains("image")) {

            isFileexistsInMedia = Utility.isPhotoExistInMedia(mContext, fileName, dbContLength, dbCksum);
        } else if (mimetype.contains("video")) {

            isFileexistsInMedia = Utility.isVideoExistInMedia(mContext, fileName, dbContLength);
        }

        if (!isFileexistsInMedia) {
            String destFile = "";
            if (dirName.endsWith("/")) {
                destFile = dirName + fileName;
            } else {
                destFile = dirName + "/" + fileName;
            }
            boolean isFileInSD = false;
            File file = new File(destFile);
            if (file.exists()) {
                isFileInSD = true;
            }
            if (isFileInSD) {
                String msg = mContext.getResources().getString(
                        R.string.FILE_ALREADY_RESTORED);
                Toast.makeText(oActivity.getApplicationContext(), msg,
                        Toast.LENGTH_SHORT).show();

            } else {

                // Shared files run the task with sharing options and the shared-by-me flag. Other
                // files use the plain setup.
                if (category != null
                        && category.equalsIgnoreCase("sharelist")) {
                    // Call for shared files

                    downloadProcesstask = new DownloadProcessTask(
                            getActivity(), PagerFragmentNew.this,
                            5,
                            3, true, isfromSharedByMe);
                    // Positional task arguments, in order: name, folder, version, "inserted", full
                    // path, media kind, destination folder, sync flag, name again, last-modified
                    // date, device id.
                    String[] aList = {fileName, strPathPager, dbLmd,
                            "inserted", strPath, dialogAppName, dirName,
                            syncThumb, fileName, lmd, strDeviceServerID};
                    downloadProcesstask.execute(aList);

                } else {
                    downloadProcesstask = new DownloadProcessTask(
                            getActivity(), PagerFragmentNew.this,
                            0,
                            3, false, false);
                    String[] aList = {fileName, strPathPager, dbLmd,
                            "inserted", strPath, dialogAppName, dirName,
                            syncThumb, fileName, lmd, strDeviceServerID};
                    downloadProcesstask.execute(aList);

                }

                // The save-started toast appears as soon as the task is queued, before it
                // finishes.
                String msg = mContext.getResources().getString(
                        R.string.RESTORE_INITIATED);
                Toast.makeText(oActivity.getApplicationContext(), msg,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            String msg = mContext.getResources().getString(
                    R.string.FILE_ALREADY_RESTORED);

            Toast.makeText(oActivity.getApplicationContext(), msg,
                    Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    public void onDownloadProcessStarted() {
    }

    @Override
    public void onDownloadProcessCompleted(String strresult) {

        // Only a successful save refreshes the dual-pane host list.
        if (strresult.equalsIgnoreCase("SUCCESS")) {

            if (isDualPane) {
                oUpdateListView.updateListview("");
            }
        }

    }

    @Override
    public void emailLink() {
        isExportCalled = false;
        shareType = ShareType.NORMAL_SHARE;
        onShareDirectSend("NO", "");

    }

    @Override
    public void copyPublicLink() {
        // The share task creates a link, and onShareTaskCompleted copies it to the clipboard.
        isExportCalled = false;
        shareType = ShareType.COPY_PUBLIC_LINK;
        launchShareTask("", "");

    }

    @Override
    public void postOnFriendWall() {
        isExportCalled = false;
        // Once the link exists, onShareTaskCompleted opens the Facebook friend picker.
        shareType = ShareType.POST_ON_FRIENDS_WALL;
        launchShareTask("", "");

    }

    @Override
    public void postOnWall() {
        // The bottom bar is hidden for the wall post. onShareTaskCompleted shows it again.
        bottomBar.setVisibility(View.INVISIBLE);
        isExportCalled = false;
        shareType = ShareType.POST_ON_WALL;
        launchShareTask("", "");
    }

    @Override
    public void twtMesg() {
        // The tweet dialog opens after authentication and link creation, through
        // onShareTaskCompleted.
        isExportCalled = false;
        shareType = ShareType.TWEET;
        authenticateWithTwitter();

    }

    private void exportFile(String mimeType) {
        // Sends the MIME type to the export dialog, whose pick comes back to
        // doSomethingWithReceivedIntent.
        isExportCalled = true;
        Bundle bundle = new Bundle();
        bundle.putString("mimetype", mimeType);
        showExportDialog(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Builds the set of storage permissions that were not asked this time or were granted. For
        // example, a request for write and read with only read granted leaves [read], so write is
        // added to neverAskAgainList when its rationale is off.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ArrayList<String> currentPermisssions = new ArrayList<>();
        for (int i = 0; i < storagePermissions.length; i++) {
            currentPermisssions.add(storagePermissions[i]);
        }

        ArrayList<String> remainingPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            remainingPermissions.add(permissions[i]);
        }

        currentPermisssions.removeAll(remainingPermissions);

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            } else {
                currentPermisssions.add(permissions[i]);
            }

        }

        for (int i = 0; i < storagePermissions.length; i++) {
            showRationale = shouldShowRequestPermissionRationale(storagePermissions[i]);
            if (!showRationale && !currentPermisssions.contains(storagePermissions[i])) {
                neverAskAgainList.add(storagePermissions[i]);
            }
        }

        // A full grant means no result equals -1 (PERMISSION_DENIED). The first pending flag is
        // then resumed, in order: share-with-me save, save, export, open.
        if (grantResults.length > 0 && !ArrayUtils.contains(grantResults, -1)) {

            // The never-ask list is dropped after a full grant, so callNeverAskAgainDialog has
            // nothing to show.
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
                callOpenFile(strFileName_permission, strSelectedDrivePath_permission, fileVersion_permission, lmd_permission,
                        isSyncThumb_permission, deviceServerID_permission);
            }

        } else {
            // On denial only the export flag is cleared; the other flags stay set until a later
            // full grant resumes them.
            isExportCalledForPermission = false;
        }
    }

    /**
     * Opens or downloads a file once permission is held. Its fourth argument is used as the
     * last-modified value for checkVersionForDownload and DownloadTask, and every call in this
     * class passes an empty string.
     */
    public void callOpenFile(String strFileName, String strPath,
                             String dbSourceFileVersion, String strServerURL,
                             String isSync, String strDeviceserverID) {
        if (Utility.isOnline(getActivity().getApplicationContext())) {

            String dbFileLmd = strServerURL;
            // If the version check passes, a local copy is opened or handed to the chosen app, and
            // a missing copy is downloaded.
            if (Utility.checkVersionForDownload(strPath, strServerURL,
                    strFileName, getActivity().getApplicationContext())) {

                File tobeDisplayed = null;
                if (category.startsWith("offline")) {
                    tobeDisplayed = oOfflineUtility.doesFileExist(
                            getActivity().getApplicationContext(),
                            strPath, strFileName, isSync);
                } else {
                    tobeDisplayed = Utility.doesFileExist1(
                            getActivity().getApplicationContext(),
                            strPath, strFileName, isSync);
                }

                if (tobeDisplayed != null) {
                    Uri contentUri = FileProvider.getUriForFile(
                            mContext,
                            mContext.getApplicationContext().getPackageName() + ".provider",
                            tobeDisplayed);
                    // Without an export pick the file opens in a viewer. With one, it is attached
                    // as EXTRA_STREAM to the chosen app.
                    if (imageReturnedIntent == null) {
                        openFileIntent(strFileName, tobeDisplayed.getAbsolutePath(), contentUri);
                    } else {
                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(imageReturnedIntent);
                    }

                } else {
                    // Versions are same but files are not present locally,
                    // launch download task
                    progressBar.setVisibility(View.VISIBLE);
                    // Offline files download without a last-modified value; others pass it on.
                    if (category.startsWith("offline")) {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                this, false, isSync, "", strDeviceserverID);
                    } else {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                this, false, isSync, dbFileLmd, strDeviceserverID);
                    }

                    // Download arguments are name, full path with one slash, and the version from
                    // the row.
                    if (strPath.endsWith("/")) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strFileName,
                                strPath + strFileName, dbSourceFileVersion);
                    } else {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                strFileName, strPath + "/" + strFileName,
                                dbSourceFileVersion);
                    }
                }
            } else {
                // check versions and launch download task
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Offline categories never download here. They open the local copy or show the
                // offline-download message.
                if (category.startsWith("offline")) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    File tobeDisplayed = oOfflineUtility.doesFileExist(
                            getActivity().getApplicationContext(),
                            strPath, strFileName, isSync);

                    if (tobeDisplayed != null) {
                        Uri contentUri = FileProvider.getUriForFile(
                                mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                tobeDisplayed);
                        if (imageReturnedIntent == null) {
                            openFileIntent(strFileName, tobeDisplayed.getAbsolutePath(), contentUri);
                        } else {
                            imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            startActivity(imageReturnedIntent);
                        }
                    } else {
                        Utility.showToast(getActivity()
                                        .getApplicationContext(),
                                getResources().getString(
                                        R.string.OFFLINE_DOWNLOAD_MSG));
                    }
                } else {

                    // Shared files pick the task's sync setting from the list: false for
                    // shared-by-me, true for shared-with-me.
                    if (category.equalsIgnoreCase("sharelist")) {
                        if (isfromSharedByMe) {

                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    this, false, false, dbFileLmd, strDeviceserverID);

                        } else {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    this, false, true, dbFileLmd, strDeviceserverID);

                        }
                    } else {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                this, false, export_fromSync, dbFileLmd, strDeviceserverID);
                    }
                    if (strPath.endsWith("/")) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strFileName,
                                strPath + strFileName, dbSourceFileVersion);
                    } else {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                strFileName, strPath + "/" + strFileName,
                                dbSourceFileVersion);
                    }
                }

            }
        } else {
            // Without a network only offline files can open, from their local copy. Everything
            // else shows the no-internet message.
            if (category.startsWith("offline")) {
                File tobeDisplayed = null;
                if (category.startsWith("offline")) {
                    tobeDisplayed = oOfflineUtility.doesFileExist(
                            getActivity().getApplicationContext(),
                            strPath, strFileName, isSync);
                } else {
                    tobeDisplayed = Utility.doesFileExist1(
                            getActivity().getApplicationContext(),
                            strPath, strFileName, isSync);
                }

                if (tobeDisplayed != null) {
                    Uri contentUri = FileProvider.getUriForFile(
                            mContext,
                            mContext.getApplicationContext().getPackageName() + ".provider",
                            tobeDisplayed);
                    if (imageReturnedIntent == null) {
                        openFileIntent(strFileName, tobeDisplayed.getAbsolutePath(), contentUri);
                    } else {
                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(imageReturnedIntent);
                    }
                } else {
                    Utility.showToast(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(
                                    R.string.FILE_NOT_AVAIL_MSG));
                }

            } else {
                Utility.showToast(getActivity()
                                .getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }
        }
    }

    private String getSortStringForOffline() {
        String strSort = "";
        // Offline listings sort by name without case. The thumbnail listing leaves out the
        // explicit ASC, which is the default order anyway.
        if (isFromThumbnailListing) {
            strSort = "filename"
                    + " COLLATE NOCASE";
        } else {
            strSort = "filename"
                    + " COLLATE NOCASE ASC";
        }
        return strSort;
    }

    private String getSortStringForShareList() {
        String strSort = "";
        if (isFromThumbnailListing) {
            // The shared list puts device rows first (isdevice DESC) unless opened from the
            // thumbnail listing. Both orders then sort by file type and name.
            strSort = "filetype" + " ,"
                    + "filename"
                    + " COLLATE NOCASE ASC";
        } else {
            strSort = "isdevice" + " DESC ,"
                    + "filetype" + " , "
                    + "filename"
                    + " COLLATE NOCASE";
        }
        return strSort;
    }

    private String getSortString() {
        String strSort = "";
        // The thumbnail listing sorts by capture date, newest first. Otherwise the user's
        // preference picks name order (SORTA2Z) or date order.
        if (isFromThumbnailListing) {
            strSort = "capturedate"
                    + " DESC";
        } else {
            String strSortPreference = Utility
                    .getSortTechnique(getActivity().getApplicationContext());

            if (strSortPreference
                    .equalsIgnoreCase("SORTA2Z")) {
                strSort = getDefaultSort();
            } else {
                strSort = getLmdSort();
            }
        }
        return strSort;

    }

    private String getDefaultSort() {
        // Orders current-device rows first, then device rows, then by file type. Uploads marked
        // 'started' rank 2, 'new' 1 and others 0, with higher first. The file name without case
        // breaks ties.
        String strDefaultSort = "iscurrentdevice"
                + " DESC ," + "isdevice"
                + " DESC ," + "filetype" + " ,"
                + "case when uploadstatus='started' "
                + "then 2 when uploadstatus='new' then 1 else 0 end DESC,"
                + "filename" + " COLLATE NOCASE";
        return strDefaultSort;
    }

    private String getLmdSort() {

        // Same as the name sort, but newer last-modified dates come first instead of names.
        String strTimeSort = "iscurrentdevice"
                + " DESC ," + "isdevice"
                + " DESC ," + "filetype" + " ,"
                + "case when uploadstatus='started' "
                + "then 2 when uploadstatus='new' then 1 else 0 end DESC,"
                + "lastmodifieddate" + " DESC";
        return strTimeSort;
    }

    private String getSortStringForSearch() {
        String strSort = "";
        // Search and shortcut listings sort by file type, then name ignoring case.
        strSort = "filetype" + " ,"
                + "filename"
                + " COLLATE NOCASE ASC";

        return strSort;
    }

    private String getSortStringForShortcut() {
        String strSort = "";
        strSort = "filetype" + " ,"
                + "filename"
                + " COLLATE NOCASE ASC";

        return strSort;
    }

    /*
     * Keeps the file size and last modified date in the cache table.
     */
    @Override
    public void onDownloadTaskCompleted(String fileSize, String fileLmd) {
        // Called for every DownloadTask, whether from export, open or the streaming fallback. On
        // SUCCESS the file is found under the recorded export location, or else under the selected
        // drive path and strFileName, and sent to the chosen app with read access.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        removeDialog();
        String result = "";
        if (downloadTask != null) {
            result = downloadTask.getResult();
        }

        if (result.equalsIgnoreCase("SUCCESS")) {
            File localFile = null;
            // The export location is used once doSomethingWithReceivedIntent has recorded one.
            if (exportPath != ""
                    && exportPath != "") {
                localFile = Utility.doesFileExist1(
                        getActivity().getApplicationContext(), exportPath,
                        exportFileName, export_fromSync);
            } else {
                localFile = Utility.doesFileExist1(
                        getActivity().getApplicationContext(),
                        strSelectedDrivePath, strFileName, isFromSync);
            }

            if (localFile != null) {

                Uri contentUri = FileProvider.getUriForFile(
                        mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        localFile);
                imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(imageReturnedIntent);
            }

            // save data to CacheDB
            if (Utility.isFileExistsinCacheDB(exportFileName, exportPath,
                    getActivity().getApplicationContext())) {

                // update data to cache DB
                Utility.updateDataToCacheDB(exportFileName, exportPath, fileSize,
                        fileLmd, getActivity().getApplicationContext());

            } else {
                // insert data to cache DB
                Utility.insertDataToCacheDB(exportFileName, exportPath, fileSize,
                        fileLmd, getActivity().getApplicationContext());

            }

        } else {

            // Failure cascade. Account errors clear local data, INVALID SERVER ADDRESS shows
            // nothing, a no-internet result gets a long toast, and anything else shows the generic
            // download error.
            if (result.toLowerCase(Locale.getDefault()).indexOf(
                    "invalid username or password") != -1
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();

            } else if (result
                    .equalsIgnoreCase(mContext
                            .getResources()
                            .getString(
                                    R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());

                Toast.makeText(
                        getActivity().getApplicationContext(),
                        R.string.try_to_access_cancelled_account,
                        Toast.LENGTH_SHORT).show();

            } else if (result != null
                    && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        R.string.account_blocked,
                        Toast.LENGTH_SHORT).show();

            } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {

            }

            else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        mContext.getResources()
                                .getString(
                                        R.string.accountnotyetconfigured));
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        mContext.getResources()
                                .getString(
                                        R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(getActivity()
                                .getApplicationContext(),
                        getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result
                    .equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity()
                                .getApplicationContext(),
                        getResources().getString(R.string.server_error_connection_msg));

            } else if (result
                    .equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                Utility.showLongToast(getActivity()
                                .getApplicationContext(),
                        getResources().getString(R.string.NO_INTERNET_CONNECTION));
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.ERROR_DOWNLOADING_FILE, Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    public void onShareDirectSend(String canView, String password) {
        // Passes the view option and share password to the export dialog. Its pick then leads to
        // launchShareTask with these values.
        Bundle bundle = new Bundle();

        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", canView);
        bundle.putString("sharepassword", password);
        showExportDialog(bundle);
    }

    @Override
    public void onShareSettingDilaogClosed(String canView, String password) {
        // Builds the same bundle as onShareDirectSend, so both paths reach the export dialog the
        // same way.
        Bundle bundle = new Bundle();

        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", canView);
        bundle.putString("sharepassword", password);
        showExportDialog(bundle);
    }

    /**
     * Returns a thumbnail URL for a given image path.
     */
    private String getImageURL(String strFileNamePager, String strPathPager, String isSync, String strEnc,
                               String strLmd, String strDeviceServerID) {

        // The full path is encoded for accounts whose isDedubServer value is not "yes" and for
        // sync files. When a device id is given, the dedup form of the path and device_id are sent
        // instead.
        String putStr, viewUrl;

        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String userName = "";
        String password = "";
        String strWrkServerName = "";

        if (isSync.equalsIgnoreCase("1")) {
            // Sync Thumbnail
            strWrkServerName = settings.getString("idrive_sync_server_address", "");
            userName = settings.getString("idrivesync_username", "");
            password = settings.getString("idrivesync_password", "");

        } else {
            userName = settings.getString("username", "");
            password = settings.getString("password", "");
            strWrkServerName = settings.getString("servername", "");
        }
        viewUrl = "https://" + strWrkServerName + "/sc/evs/getThumbnail";

        String strFileNamePager1 = null;
        try {
            if (!Utility.isDedubServer(mContext).equalsIgnoreCase("yes")) {

                if (strPathPager.endsWith("/")) {
                    strFileNamePager1 = URLEncoder.encode(strPathPager + strFileNamePager, "UTF-8");
                } else {
                    strFileNamePager1 = URLEncoder.encode(strPathPager + "/" + strFileNamePager, "UTF-8");
                }
            } else if (isSync.equalsIgnoreCase("1")) {

                if (strPathPager.endsWith("/")) {
                    strFileNamePager1 = URLEncoder.encode(strPathPager + strFileNamePager, "UTF-8");
                } else {
                    strFileNamePager1 = URLEncoder.encode(strPathPager + "/" + strFileNamePager, "UTF-8");
                }
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String version = strLmd;

        userName = URLEncoder.encode(userName);
        password = URLEncoder.encode(password);


        if (strDeviceServerID != null && !strDeviceServerID.isEmpty()) {
            String strFileNamePagerSub1 = "";
            String strPathFile1 = "";
            if (strPathPager.endsWith("/")) {
                strPathFile1 = strPathPager + strFileNamePager;
            } else {
                strPathFile1 = strPathPager + "/" + strFileNamePager;
            }

            String fileForDedupUsers = Utility.getFilePathforDedupUsers(strPathFile1);
            strFileNamePagerSub1 = fileForDedupUsers;
            try {
                strFileNamePagerSub1 = URLEncoder.encode(fileForDedupUsers, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            putStr = new String(viewUrl +
                    "?uid=" + userName +
                    "&pwd=" + password +
                    "&p=" + strFileNamePagerSub1 +
                    "&thumbnail_type=I" +
                    "&version=" + version + "&device_id=" + strDeviceServerID);

        } else {
            putStr = new String(viewUrl +
                    "?uid=" + userName +
                    "&pwd=" + password +
                    "&p=" + strFileNamePager1 +
                    "&thumbnail_type=I" +
                    "&version=" + version);
        }

        return putStr;
    }

    public void shareCallBack() {
        // Posts a message that launches the share task after ShareTask.DELAY milliseconds.
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
    }

    /**
     * A delayed handler to launch the share task.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            launchShareTask("", "");
            return true;
        }
    });

    public void removeExportDialog() {
        // The export dialog was added through this fragment's manager (see showExportDialog), so
        // it is looked up there and not in the activity's manager.
        try {
            DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                prev.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void doSomethingWithReceivedIntent(Intent imageReturnedIntent1) {
        // Handles the app picked in the export dialog. The visible row is read first. Its
        // "version" column goes into hasThumbnail and is later passed to DownloadTask as the
        // version.
        removeExportDialog();
        String fileName, filePath, hasThumbnail, lmd;
        String strDeviceServerID = "";

        Cursor tempFileCursor = moveCursorToPosition();
        String isSync = isSyncThumbnail();

        fileName = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
        filePath = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
        hasThumbnail = tempFileCursor.getString(tempFileCursor.getColumnIndex("version"));
        lmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("lastmodifieddate"));
        if (isSync.equalsIgnoreCase("0")) {
            strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));
        }

        selectedFileName = fileName;


        imageReturnedIntent = imageReturnedIntent1;


        Bundle extras = imageReturnedIntent1.getExtras();
        strComponentSelectedName = extras.getString("name");

        // Picking an app whose name contains "facebook" turns the share into a wall post.
        if (strComponentSelectedName.indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }

        // Export path: online, a local copy that passes the version check (offline categories skip
        // it) is attached and the app started. Otherwise DownloadTask fetches the file and
        // onDownloadTaskCompleted finishes the handoff.
        if (isExportCalled) {

            imageReturnedIntent = imageReturnedIntent1;

            if (Utility.isOnline(getActivity().getApplicationContext())) {

                String strPackageName = imageReturnedIntent.getComponent().getPackageName();
                // These fields let onDownloadTaskCompleted find the file after the download.
                exportPath = filePath;
                exportFileName = fileName;
                export_fromSync = isSync;

                boolean versionCheckSucess = true;
                if (category.startsWith("offline")) {
                    versionCheckSucess = true;
                } else {
                    versionCheckSucess = Utility.checkVersionForDownload(
                            exportPath, lmd, exportFileName,
                            getActivity().getApplicationContext());
                }
                if (versionCheckSucess) {
                    // start a intent chooser activity to launch / open.

                    File tobeDisplayed = null;
                    if (category.startsWith("offline")) {
                        tobeDisplayed = oOfflineUtility.doesFileExist(
                                getActivity().getApplicationContext(),
                                exportPath, exportFileName, export_fromSync);
                    } else {
                        tobeDisplayed = Utility.doesFileExist1(
                                getActivity().getApplicationContext(),
                                exportPath, exportFileName, export_fromSync);
                    }

                    if (tobeDisplayed != null) {
                        Uri contentUri = FileProvider.getUriForFile(
                                mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                tobeDisplayed);
                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(imageReturnedIntent);

                    } else {

                        if (category.startsWith("offline")) {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    this, false, export_fromSync, lmd, strDeviceServerID);
                        } else {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    this, false, export_fromSync, lmd, strDeviceServerID);
                        }

                        if (exportPath.endsWith("/")) {
                            downloadTask.
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName, exportPath
                                                    + exportFileName,
                                            hasThumbnail);
                        } else {
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    exportFileName, exportPath
                                            + "/" + exportFileName,
                                    hasThumbnail);
                        }
                    }

                } else {

                    if (category.startsWith("offline")) {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                this, false, export_fromSync, lmd, strDeviceServerID);
                    } else {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                this, false, export_fromSync, lmd, strDeviceServerID);
                    }
                    if (exportPath.endsWith("/")) {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                exportFileName,
                                exportPath
                                        + exportFileName, hasThumbnail);
                    } else {
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                exportFileName, exportPath
                                        + "/" + exportFileName, hasThumbnail);
                    }
                }
            } else {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }

        } else {

            // The share path creates the link with the dialog's view and password extras.
            launchShareTask(extras.getString("sharecanview"),
                    extras.getString("sharepassword"));
        }

    }

    void launchShareTask(String sharecanview, String sharepassword) {
        // Dialog 3 stays up until onShareTaskCompleted removes it. Only non-sync rows send their
        // device id, and the "Y" flag is passed through to ShareTaskPager.
        showDialog(3);

        Cursor tempFileCursor = moveCursorToPosition();
        String isSync = isSyncThumbnail();
        String fileName = "";
        String filePath = "";
        String lmd = "";
        String strDeviceServerID = "";

        fileName = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
        filePath = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
        lmd = tempFileCursor.getString(tempFileCursor.getColumnIndex("version"));
        if (isSync.equalsIgnoreCase("0")) {
            strDeviceServerID = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));
        }

        String fullPath = "";
        if (filePath.endsWith("/")) {
            fullPath = filePath + fileName;
        } else {
            fullPath = filePath + "/" + fileName;
        }
        shareTaskPager = new ShareTaskPager(getActivity(), this, fullPath,
                lmd, strDeviceServerID, isSync, "Y");

        shareTaskPager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharecanview, sharepassword);
    }

    @Override
    public void onShareTaskCompleted(String[] message) {
        // Skips everything if the activity is finishing, so no dialogs start on a closing screen.
        if (oActivity.isFinishing())
            return;
        isfacebookshare = true;
        if (bottomBar != null)
            bottomBar.setVisibility(View.VISIBLE);
        removeDialog();
        String result = shareTaskPager.getResult();
        // On SUCCESS the link is used according to shareType: wall post, friend picker, clipboard,
        // tweet dialog, or mail to the picked app. Failures follow the usual account-error
        // cascade.
        if (result.equalsIgnoreCase("SUCCESS")) {
            String shareLink = shareTaskPager.getShareLink();
            String isSync = shareTaskPager.get_isSyncFile();
            String strDeviceServerID = shareTaskPager.getDeviceServerId();

            Cursor tempFileCursor = moveCursorToPosition();

            String fileName = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
            String filePath = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
            String hasThumbnail = tempFileCursor.getString(tempFileCursor.getColumnIndex("hasthumbnail"));

            if (shareType == ShareType.POST_ON_WALL) {
                String fullPath = "";
                if (filePath.endsWith("/")) {
                    fullPath = filePath + fileName;
                } else {
                    fullPath = filePath + "/" + fileName;
                }

                showFBPostDialog(fullPath, "file", fileName, shareLink,
                        isSync, strDeviceServerID, filePath, hasThumbnail);

            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                String fullPath = "";
                if (filePath.endsWith("/")) {
                    fullPath = filePath + fileName;
                } else {
                    fullPath = filePath + "/" + fileName;
                }
                showFacebookFriendList(fullPath, "file", fileName, shareLink, isSync);

            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                if (shareLink != null) {
                    ClipboardInterface.copyLink(mContext, shareLink);
                }

            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(shareLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                // Email sharing needs the component picked in the export dialog; without one
                // nothing is sent.
                if (imageReturnedIntent.getComponent() != null) {
                    EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), getActivity(), message);
                }
            }

        } else if (result.toLowerCase(Locale.getDefault()).indexOf(
                "invalid username or password") != -1
                || result.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, getResources().getString(
                    R.string.ERROR_PASSWORD_CHANGE));
        } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(
                    R.string.accountnotyetconfigured));
        } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(
                    R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

            Utility.showLongToast(mContext.getApplicationContext(), getResources().getString(
                    R.string.ERROR_ACCOUNT_MAINTENANCE));

        } else if (result.equalsIgnoreCase(getResources().getString(
                R.string.server_error_connection_msg))) {
            Utility.showToast(mContext.getApplicationContext(), getResources().getString(
                    R.string.server_error_connection_msg));

        } else if (!result.equalsIgnoreCase("")) {
            Utility.showToast(mContext, result);
        }
        isfacebookshare = false;
    }

    void showExportDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        DialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(PagerFragmentNew.this, 4000);
        newFragment.show(ft, "dialog");

    }

    void showFacebookFriendList(String filePath, String fileType, String fileName, String shareLink, String isSync) {
        // Sends the file details and link to the friend picker screen.
        Intent intent = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle extra = new Bundle();
        extra.putString("filepath", filePath);
        extra.putString("filetype", fileType);
        extra.putString("fileName", fileName);
        extra.putString("fileLink", shareLink);
        extra.putString("isSyncFile", isSync);

        intent.putExtras(extra);
        startActivity(intent);
    }

    void showFBPostDialog(String filePath, String fileType, String fileName, String shareLink, String issync, String strDeviceServerID, String strPath, String strHasthumb) {
        // Shares only the link, as ShareLinkContent. It returns quietly when the dialog cannot
        // show links, and any exception is printed.
        Bundle params = new Bundle();

        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent sharePhotoContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                shareDialog.show(sharePhotoContent);


            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPublishPermission() {
        // True only when the current access token holds "publish_actions".
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (accessToken.getPermissions().contains("publish_actions")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    void authenticateWithTwitter() {
        // A stored "user_token" preference means the account is already linked, so the link is
        // created right away. Otherwise the host is told this class name to call back, and
        // TwitterAuthenticateTask starts behind dialog 13.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        String user_token = "user_token";
        if (sharedPref.contains(user_token)) {
            launchShareTask("", "");

        } else {
            ((TargetFragmentInterface) getActivity())
                    .setFragmentToCall(this.getClass().getName());

            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        }
    }

    @Override
    public void openTwitterWebview(String url) {
        // The authentication page opens in a web-view dialog after the progress dialog closes.
        removeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        showTwitterAuthenticatonDialog(bundle);
    }

    void showTwitterAuthenticatonDialog(Bundle bundle) {

        // Replaces any fragment tagged "dialog" with the web view for the given URL.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.

        TwitterWebviewFragment oFrag = new TwitterWebviewFragment(getActivity(),
                PagerFragmentNew.this, bundle.getString("url"));

        oFrag.show(ft, "dialog");


    }

    @Override
    public void tweet(String stuff) {
        // " \n" is folded to one space, so "Hi \nthere" becomes "Hi there". Text that is empty
        // after trimming is ignored.
        toTweet = stuff;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeDialog();

            showDialog(12);
            tweetTask = new TweetTask(getActivity(), PagerFragmentNew.this);
            tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
        }
    }

    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        // SUCCESS shows a toast, "Authenticate" runs the sign-in again, and "retweet" wraps the
        // text in a cannot-send message. Anything else is shown, or replaced by the no-internet
        // message when offline.
        String result = tweetTask.getResult();
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(mContext, getResources().getString(
                        R.string.SUCCESS_TWEET));
            } else if (result.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();
            } else if (result.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity(), mContext.getResources()
                        .getString(R.string.THE_TWEET)
                        + toTweet
                        + mContext.getResources().getString(R.string.CAN_NOT_SENT));

            } else {
                if (Utility.isOnline(getActivity())) {
                    Utility.showToast(mContext, result);
                } else {
                    Utility.showToast(mContext,
                            Utility.getNoInternetErrorMessage(mContext));
                }
            }

        }
    }

    /**
     * Last tweet text, kept for the retweet error message.
     */
    private String toTweet;
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;

    void showTwitterPostDialog(String postText) {

        // The tweet dialog is filled in with the share link.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        TwitterPostDialog oFrag = new TwitterPostDialog(getActivity(), postText,
                PagerFragmentNew.this);

        oFrag.show(ft, "dialog");


    }

    @Override
    public void onTwitterAuthenticationFinished(Integer result) {

        removeDialog();
        // Only result 10001 continues, by scheduling the share task through shareCallBack.
        if (result != null && result == 10001) {

            shareCallBack();

        }

    }

    @Override
    public void onTaskVersionCheckCompleted() {
    }

    @Override
    public void showProgressForVersionCheck() {
    }

    public void openAudioVideoFile(String strFileNamePathSound, String strFileNameVideo) {
        Intent intent;

        String fileExtension = strFileNameVideo.substring(strFileNameVideo.lastIndexOf(".") + 1);
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        final String type = mime.getMimeTypeFromExtension(fileExtension
                .toLowerCase(Locale.getDefault()));

        if (Utility.getMimeTypeFromExtension(strFileNameVideo).indexOf("audio") != -1) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + strFileNamePathSound),
                    "audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + strFileNamePathSound), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }

        try {
            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int count = activities.size();
            if (count > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();

            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void streamingFile(String message, String mimetype, String qtsrc, String filename, String strTusmure, String isSync) {

        String filenameServer = filename;
        String extension = "";
        if (message != null && message.equalsIgnoreCase("SUCCESS")) {

            String strWrkServerName = "";
            SharedPreferences shprf = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            strWrkServerName = shprf.getString("servername", "");
            extension = filename.substring(filename.lastIndexOf(".") + 1);
            try {
                filenameServer = URLEncoder.encode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strSyncEnabled = shprf.getString("syncEnabled", "");
            if (isSync.equalsIgnoreCase("1")) {
                strWrkServerName = "https://" + shprf.getString("idrive_sync_server_address", "");
            } else {
                strWrkServerName = "https://" + shprf.getString("servername", "");
            }


            String temp = strWrkServerName + "/evs/datafiles/" + filenameServer + "?token=" + qtsrc;

            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension
                    .toLowerCase(Locale.getDefault()));

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (mimetype.equalsIgnoreCase("audio")) {

                intent.setDataAndType(Uri.parse(temp), type);
            } else {

                if (strTusmure.equalsIgnoreCase("y") || mimetype.equalsIgnoreCase("video")) {
                    temp = temp + "&mp4_stream=yes";
                }

                intent.setDataAndType(Uri.parse(temp), "video/*");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                PackageManager pm = mContext.getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                int count = activities.size();
                if (count > 0) {
                    startActivity(intent);
                } else {
                    // no player available, download the file instead
                    String appVersion = "";
                    String lastModified = "";
                    Cursor tempFileCursor = moveCursorToPosition();
                    String curFileName = tempFileCursor.getString(tempFileCursor.getColumnIndex("filename"));
                    String curPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("referencefolder"));
                    String curFilePath = curPath.endsWith("/") ? curPath + curFileName : curPath + "/" + curFileName;
                    String curDeviceId = "";
                    if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !isSync.equalsIgnoreCase("1")) {
                        curDeviceId = tempFileCursor.getString(tempFileCursor.getColumnIndex("device_id_byserver"));
                    }

                    if (category.equalsIgnoreCase("search")) {
                        appVersion = Utility.getFileVersionFromSearchTable(mContext, curFileName, curPath);
                        lastModified = Utility.getFileLMDFromSearchTable(mContext, curFileName, curPath);
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        appVersion = Utility.getFileVersionFromShortcutTable(mContext, curFileName, curPath, isSync);
                        lastModified = Utility.getFileLMDFromShortcutTable(mContext, curFileName, curPath, isSync);
                    } else {

                        if (category.equalsIgnoreCase("sync")) {

                            appVersion = Utility.getFileVersion(mContext,
                                    curFileName, curPath, true);
                        } else {
                            appVersion = Utility.getFileVersion(mContext,
                                    curFileName, curPath, false);
                        }
                        lastModified = Utility.getFileLMD(mContext, curFileName, curPath, isSync);
                    }
                    showDialog(1);
                    downloadTask = new DownloadTask(mContext, this, false, isSync, lastModified, curDeviceId);
                    downloadTask.execute(curFileName, curFilePath, appVersion);

                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Failure cascade. Account errors clear local data, INVALID SERVER ADDRESS shows
            // nothing, and any other message is shown as it is.
            if (message.toLowerCase(Locale.getDefault()).indexOf(
                    "invalid username or password") != -1
                    || message.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);

                Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE,
                        Toast.LENGTH_SHORT).show();
            } else if (message
                    .equalsIgnoreCase(mContext
                            .getResources()
                            .getString(
                                    R.string.cancelled_account))) {
                Utility.deleteAlldata(mContext);

                Toast.makeText(mContext,
                        R.string.try_to_access_cancelled_account,
                        Toast.LENGTH_SHORT).show();
            } else if (message != null
                    && message.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(
                        mContext,
                        mContext.getResources().getString(
                                R.string.account_blocked));
            } else if (message.indexOf("INVALID SERVER ADDRESS") != -1) {

            }

            else if (message
                    .indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(
                        mContext,
                        mContext.getResources()
                                .getString(
                                        R.string.accountnotyetconfigured));
            } else if (message.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(
                        mContext,
                        mContext.getResources()
                                .getString(
                                        R.string.MSG_AUTHEHTICATION_FAILED));
            } else {
                Toast.makeText(mContext, message,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void showDailogStreaming() {
        // Streaming tasks show dialog 1 while they fetch a token.
        showDialog(1);
    }

    @Override
    public void removeDailogStreaming() {

        removeDialog();

    }

    private void startBtmTimer() {
        // Replaces any pending timer, then hides the bars once after 5000 ms on the timer's own
        // thread. hideBottomBar hands the view changes to the UI thread.
        clearBtmTimer();
        m_bottomBarTimer = new Timer();
        m_bottomBarTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                hideBottomBar();
            }

        }, 5000);
    }

    private void hideBottomBar() {

        // Runs on the timer thread as well as on taps, so every view change is posted with
        // runOnUiThread.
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

                        } catch (Exception er) {
                            er.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBottomBar() {

        // Non-media files keep the bars visible, because only images and videos restart the timer.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            textFileName.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            if (Utility.willThumbFormForVideo(strFileName)
                    || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1
                    || Utility.willThumbFormForPhoto(strFileName)) {
                startBtmTimer();
            }
        }
    }

    private void toggleBtmBarVisibility() {
        // A tap shows hidden bars, or hides visible ones.
        if (bottomBar != null) {
            if (bottomBar.getVisibility() == View.INVISIBLE) {
                showBottomBar();
            } else {
                hideBottomBar();
            }

        }
    }

    private void bottomBarHideAction() {
        toggleBtmBarVisibility();
    }

    private void clearBtmTimer() {
        // Cancelling and clearing the reference means startBtmTimer never leaves two timers
        // running.
        if (m_bottomBarTimer != null) {
            m_bottomBarTimer.cancel();
            m_bottomBarTimer.purge();
            m_bottomBarTimer = null;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {

        // Toggles the bars, then puts the window back in full screen when the action bar is
        // hidden. A null action bar ends in the NullPointerException catch.
        bottomBarHideAction();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                if (!getActivity().getActionBar().isShowing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    getActivity().getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(8);
                }
            } else {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

    }

    public void onOutsidePhotoTap() {

    }

    @Override
    public void path_InternalMemory() {

        // Storage-chooser callback. It stores a fixed download folder under primary external
        // storage, marks it "int", and continues the save.
        File sd = Environment.getExternalStorageDirectory();
        SharedPreferences settings = getActivity().getSharedPreferences(
                Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("downloadpath", sd.getAbsolutePath()
                + "/Idrive_download");
        editor.putString("intextmemory", "int");
        editor.commit();
        showSDCardDialog();

    }

    @Override
    public void path_ExternalMemory() {

        // Uses the secondary card when it is mounted, marked "ext". Otherwise it falls back to
        // primary storage, marked "int". Either way the save continues.
        String externalMemoryPath = "";
        try {
            Environment2.updateDevices();
            if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(
                    "mounted")) {
                externalMemoryPath = Environment2
                        .getSecondaryExternalStorageDirectory().getAbsolutePath();
            }
        } catch (NoSecondaryStorageException ex1) {
            ex1.printStackTrace();
        }

        SharedPreferences settings = getActivity().getSharedPreferences(
                Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (!externalMemoryPath.equals("")) {
            editor.putString("downloadpath", externalMemoryPath
                    + "/Idrive_download");
            editor.putString("intextmemory", "ext");
            editor.commit();
        } else {
            File sd = Environment.getExternalStorageDirectory();
            editor.putString("downloadpath", sd.getAbsolutePath()
                    + "/Idrive_download");
            editor.putString("intextmemory", "int");
            editor.commit();

        }
        showSDCardDialog();

    }

    @Override
    public void streamingShareFile(String message, String mimetype,
                                   String qtsrc, String filename, String strTusmure, boolean _isSync) {

        // Version of streamingFile for shared files. A true _isSync flag picks the main server,
        // and false picks the share server. With no player, only the no-viewer message is shown.
        String filenameServer = filename;
        String extension = "";
        if (message.equalsIgnoreCase("SUCCESS")) {

            String strWrkServerName = "";

            try {
                filenameServer = URLEncoder.encode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            SharedPreferences settingsFile = getActivity().getSharedPreferences(
                    "IDrivePrefFile", Context.MODE_PRIVATE);

            // The extension comes from the encoded name, so "a b.mp3" becomes "a+b.mp3" and still
            // gives "mp3".
            extension = filenameServer.substring(filenameServer.lastIndexOf(".") + 1);
            if (_isSync) {
                strWrkServerName = settingsFile.getString("servername", "");
            } else {
                strWrkServerName = settingsFile.getString("shareevsserver", "");
            }

            String temp = "https://" + strWrkServerName
                    + "/evs/datafiles/" + filenameServer + "?token=" + qtsrc;
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension
                    .toLowerCase(Locale.getDefault()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (mimetype.equalsIgnoreCase("audio")) {

                intent.setDataAndType(Uri.parse(temp), type);
            } else {

                if (strTusmure.equalsIgnoreCase("y")
                        || mimetype.equalsIgnoreCase("video")) {
                    temp = temp + "&mp4_stream=yes";
                }

                intent.setDataAndType(Uri.parse(temp), "video/*");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                PackageManager pm = getActivity().getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                int count = activities.size();
                if (count > 0) {
                    startActivity(intent);

                } else {
                    Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            // Failure cascade. Account errors clear local data, INVALID SERVER ADDRESS shows
            // nothing, and maintenance and connection errors get their own messages.
            if (message.toLowerCase(Locale.getDefault()).indexOf(
                    "invalid username or password") != -1
                    || message.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE,
                        Toast.LENGTH_SHORT).show();
            } else if (message != null
                    && message.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext, R.string.account_blocked,
                        Toast.LENGTH_SHORT).show();
            } else if (message
                    .equalsIgnoreCase(mContext
                            .getResources()
                            .getString(
                                    R.string.cancelled_account))) {
                Utility.deleteAlldata(mContext);
                Toast.makeText(mContext,
                        R.string.try_to_access_cancelled_account,
                        Toast.LENGTH_SHORT).show();

            } else if (message.indexOf("INVALID SERVER ADDRESS") != -1) {
            }

            else if (message
                    .indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(
                        mContext,
                        mContext.getResources()
                                .getString(
                                        R.string.accountnotyetconfigured));
            } else if (message.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(mContext);
                Utility.showToast(
                        mContext,
                        mContext.getResources()
                                .getString(
                                        R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (message.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                Utility.showLongToast(mContext, getResources().getString(
                        R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (message.equalsIgnoreCase(getResources().getString(
                    R.string.server_error_connection_msg))) {
                Utility.showToast(mContext, getResources().getString(
                        R.string.server_error_connection_msg));

            } else {
                Toast.makeText(mContext, message,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Shows the button's label centred horizontally. Returning false leaves the long press
        // unconsumed.
        Toast toast = null;
        switch (v.getId()) {
            case R.id.id_delete:
                toast = Toast.makeText(oActivity, R.string.delete, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;

            case R.id.id_export:
                toast = Toast.makeText(oActivity, R.string.menu_export, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;

            case R.id.id_hide_fragment:
                toast = Toast.makeText(oActivity, R.string.FULL_VIEW, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;

            case R.id.id_offline_icon:
                toast = Toast.makeText(oActivity, R.string.btn_offline, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;

            case R.id.id_open:
                toast = Toast.makeText(oActivity, R.string.OPEN, Toast.LENGTH_SHORT);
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

            case R.id.id_thumbnail:
                toast = Toast.makeText(oActivity, R.string.THUMBNAIL, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                break;

            default:
                break;
        }
        return false;

    }

    public void callSave() {
        // Storage-permission gate for save. The flag lets onRequestPermissionsResult call save()
        // after a full grant, and save() runs at once when both permissions are held.
        isCalledSave = true;
        ArrayList<String> permissionsRequired = new ArrayList<>();

        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!permissionsRequired.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!PermissionUtils.hasSelfPermissions(oActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!permissionsRequired.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionsRequired.size() > 0) {
            String[] permissionRequest = new String[permissionsRequired.size()];

            for (int i = 0; i < permissionsRequired.size(); i++) {
                permissionRequest[i] = permissionsRequired.get(i);
            }

            if (!showRationale) {
                callNeverAskAgainDialog();
            }

            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
                    permissionRequest)) {
                requestPermissions(permissionRequest, pagerFragmentNew);
            } else {
                requestPermissions(permissionRequest, pagerFragmentNew);
            }
        } else {
            isCalledSave = false;
            save();
        }
    }

    /**
     * Read from the "isfromSyncSearch" argument. When true, isFromSync becomes "1" whatever the
     * category.
     */
    private boolean isfromSyncSearch = false;

    private void callNeverAskAgainDialog() {

        // Merges both storage permissions into one "Storage" label. [write, read] gives "Storage",
        // and the list's brackets are removed from toString.
        ArrayList<String> neverAskAgainPermissions = new ArrayList<>();
        if (neverAskAgainList != null) {
            for (int i = 0; i < neverAskAgainList.size(); i++) {
                if (neverAskAgainList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        (neverAskAgainList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    if (!neverAskAgainPermissions.contains("Storage")) {
                        neverAskAgainPermissions.add("Storage");
                    }
                }
            }

            String permissionNames = neverAskAgainPermissions.toString()
                    .replace("[", "")
                    .replace("]", "");
            textForDialogSettings.setText(getResources().getString(R.string.permission_deny_rationale) + " " + permissionNames);
            Button okButton = dialogForOpenSettings.findViewById(R.id.button);
            okButton.setText(R.string.open_settings);
            // The button closes the dialog and opens the app's details screen in system settings.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForOpenSettings.dismiss();
                    Utility.startInstalledAppDetailsActivity(oActivity);
                }
            });

            dialogForOpenSettings.setCanceledOnTouchOutside(false);
            dialogForOpenSettings.show();
        }
    }

    private void showCollaboratorShareSuccessDialog() {
        // A dialog without a title and with a transparent background confirms that collaborator
        // sharing succeeded. A tap outside closes it.
        final Dialog oDialog = new Dialog(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.collaborator_share_success_dialog, null);

        oDialog.setCancelable(true);
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        oDialog.setContentView(alertLayout);
        oDialog.show();
    }

    public boolean updateDeletedBooleanValue() {
        // Returns true. onTaskMultipleDeleteCompleted calls it first on success.
        return true;
    }
}

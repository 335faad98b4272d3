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
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.dordero.android.idriveonline.util.Constants;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.SyncUploadInfoTable;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import java.util.ArrayList;
import permissions.dispatcher.PermissionUtils;
import com.dordero.android.idriveonline.util.XMLParser;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.client.ClientProtocolException;
import androidx.fragment.app.FragmentTransaction;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import android.content.pm.ActivityInfo;
import androidx.loader.content.Loader;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.content.ContentValues;
import android.content.res.Resources;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import java.util.Iterator;
import java.util.Set;
import android.view.inputmethod.InputMethodManager;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ShareInfo;
import android.net.Uri;
import com.facebook.AccessToken;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.SelectionDescription;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;
import com.dordero.android.idriveonline.util.AppLogger;
import org.apache.commons.lang3.ArrayUtils;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The hosting activity and several task classes reach this fragment through the interfaces listed
 * here. Each background task is handed this fragment and calls its matching completion method,
 * which then reads the task's result from the field that holds it (moveTask, copyTask, renameTask,
 * shareTask and so on). Those fields are overwritten by each new request, so a completion handler
 * reads the latest task of its kind that was started.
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
        /**
         * callItemListClicking calls this when a file, not a folder, is tapped outside edit mode.
         * It passes, in this order, the file's index in the shared thumbnail list (or -1), the
         * file name, its full path, its last-modified date and the current folder.
         */
        public void onItemSelected(int id, String path, String itemtype, String previewtype, String lastmodif);

        /**
         * Used on tablets after a successful rename, with the long-pressed item's position, the
         * literal "sync" and the new name.
         */
        public void updatePagerFragment(int id, String itemtype, String previewtype);

        /**
         * Called with position 0 and "sync" after a move, copy or delete that changed the folder,
         * and with the stored item position after a rename on non-tablet devices.
         */
        public void updatePagerFragment(int id, String itemtype);

        /**
         * onTaskMultipleDeleteCompleted calls this instead of updatePagerFragment when the number
         * of deleted paths equals the number of rows the adapter held.
         */
        public void removePager1();

    }

    /**
     * Fetches the sync account's quota off the UI thread. doInBackground leaves its outcome in
     * result, onPostExecute hands control to onQuotaTaskCompleted, and that method reads the value
     * back through getResult. The result can be null when getAccQuota hit an invalid server
     * address, and onQuotaTaskCompleted treats null as nothing to report.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        private String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline no request is made and the no-connection text becomes the result.
            // Unless it matches one of the earlier cases in onQuotaTaskCompleted, it reaches that
            // method's last branch and is shown as a toast.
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
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * OnItemSelectedListener makes attaching fail.
     */
    OnItemSelectedListener mListener;
    /**
     * Static, so every instance shares it. onback sets it and item clicks clear it.
     * goToFilesScreen reads it to skip Utility.refreshFileTable after a back step, while onResume
     * reads it to refresh the table and restart loader 1.
     */
    private static Boolean isBackPressed = false;
    private ActionBar actionBar;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    /**
     * Together with filename, filetype, lmd, fileThumb and fileVersion below, this keeps the
     * arguments of the last tap or long press. onRequestPermissionsResult uses them to replay that
     * click once the user has answered the permission request.
     */
    CheckBox checkBox;
    /**
     * Application context taken in onAttach, used for toasts, preference reads and other calls
     * that only need an application-wide context.
     */
    Context context;
    GetTokenTask getTokenTask;
    /**
     * The intent handed over by the export dialog in doSomethingWithReceivedIntent. For a
     * NORMAL_SHARE, onShareTaskCompleted takes its component to open the chosen mail app.
     */
    Intent imageReturnedIntent;
    /**
     * Created once in onCreateView and reused if the view is rebuilt; it switches pull-to-refresh
     * on and off as the list scrolls.
     */
    ScrollListenerForRecyclerView listener;
    /**
     * Constructed directly in onCreate; addToOffline uses it to queue downloads for items newly
     * accepted into offline storage.
     */
    OfflineJobIntentService mOfflineService;
    ShareTask shareTask;
    /**
     * Set by the share choice (copyPublicLink, emailLink, postOnWall, postOnFriendWall, twtMesg,
     * or a multi-item share in sendDataForShare). onShareTaskCompleted reads it to decide what to
     * do with the returned link.
     */
    ShareType shareType;
    /**
     * Twitter sign-in task, started by authenticateWithTwitter when no stored user_token exists.
     */
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;
    /**
     * Kept after tweet() so onTweetTaskCompleted can quote the text in the message for a "retweet"
     * result.
     */
    private String toTweet;
    /**
     * Maps a file name to "true" for a selected file or "false" for a selected folder. It is
     * created in onCreateActionMode and cleared when the mode ends. When an item is deselected,
     * is_only_files_selected is recomputed from whether any "false" value remains.
     */
    HashMap<String, String> offline_menu_item;
    /**
     * Keys copied from the selection on the main thread, read by addToOffline.
     */
    private volatile ArrayList<String> offlineKeys = new ArrayList<String>();

    /**
     * Receives the Facebook login and share-dialog results; onActivityResult forwards every result
     * here before doing anything else.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    /**
     * Scratch holder for the dialog being shown. showDialog resets it to null in its finally
     * block, while showUpgradeDialog and showDialog_forautoUpload leave their fragment in it.
     */
    private DialogFragment newFragment = null;

    private View oView = null; // view root
    public RecyclerView listView = null; // View listview

    public TextView filePathView = null; // View filepathview

    public ImageView dummyView = null; // View - Progress dummy view

    /**
     * Owns checkBoxMap, the current selection keyed by each item's full path, which every
     * selection action in this fragment reads.
     */
    public SyncFileListAdapter myListAdapter = null;
    private FileInfoDB fileDb = null;
    /**
     * Folder currently listed, for example "/A/B", with "/" meaning the root. goToFilesScreen
     * strips a trailing slash except on the root, and onback adds one back for a moment while
     * working out the parent.
     */
    public String strSelectedDrivePath = "";

    /**
     * Display name of the current folder, normally its last path segment. onback looks it up in
     * strSelectedDrivePath to find the parent, and the paste and empty-list checks compare it with
     * names such as "photos" or "apps".
     */
    public String strSelectedDriveName = "";
    /**
     * Folder the screen was opened on. onLoadFinished compares the current path with it so the
     * backup-in-progress message appears only there.
     */
    public String strRootPhotoPath = "";
    boolean isLoading = false; // Boolean indicating the items are loading.
    boolean moveTaskToBackCalled = false; // Boolean indicator whether the task is moved to back.
    public TextView textMiddle = null;
    public TextView textNoFile = null;
    boolean pauseOnScroll = false; // Or true to pause loading
    boolean pauseOnFling = true;
    public ProgressBar titleProgressBar = null;
    /**
     * The "category" extra. "search" or "shortcut" makes back navigation stop at strSearchRoot and
     * finish the activity instead of climbing to the root.
     */
    private String isFromSearch = null;
    private TextView countView = null;
	// This loader takes care of getting the data into the List View and other
	// UI components.
    public SQLiteCursorLoader queueloader = null;
    private String rawQuery = "";
    private String strDeviceID = "";
    private String strErrorMessage = "";
    private String strDeviceName = "";

	// Search part related
    private String strSearchRoot = "";
	// Source folder of the files selected for moving
    private String strSourceFolder = "";
    /**
     * Name of the single item picked for rename. rename() takes it from the selection key and
     * renameFileFolder compares it with the name typed.
     */
    public String oldFileName = "";
    public boolean isloaderActive = false;
    public boolean isMyPhone = false;
    private String strRestoreStatus = "";
    /**
     * Non-null while the contextual action bar is showing. callOnLongItemClick does nothing if one
     * is already open, and the scroll listener leaves pull-to-refresh alone while it is set.
     */
    public ActionMode oActionMode = null;
    /**
     * onTaskMultipleDeleteCompleted reads its result, so it must be the instance multipleDelete
     * started.
     */
    private MultipleDeleteTask omultipleDeleteTask = null;

    /**
     * Set when cut or copy is chosen, so that onPrepareActionMode offers the paste menu instead of
     * the edit menu; onDestroyActionMode clears it again.
     */
    private boolean isMove = false;
    /**
     * moveTask, copyTask and renameTask are read by their completion callbacks for the result, the
     * destination and the per-item details.
     */
    private MoveTask moveTask = null;
    private CopyTask copyTask = null;
    private RenameTask renameTask = null;

    //flag set for identifying whether
    //a folder associated with one of the phone data
    //sources such as contacts, calendar, sms, photos,
    //videos, call logs and others is selected.
    // is used for selection mode.
    public boolean isphonefolder_selected = false;

    //set when the selected phone data folder is
    //a My phone folder
    private boolean ismyphonefolder_selected = false;
    /**
     * True until a folder joins the selection. It picks between filelist_edit_actionmode and its
     * no_offline variant, and between the two private-encryption menus.
     */
    private boolean is_only_files_selected = true;
    /**
     * Set by goToFilesScreen when it finds the activity locked to landscape. onLoadFinished then
     * dismisses dialog 1 and loads once more if the folder came back empty.
     */
    private boolean isbackupAll = false;
    /**
     * Thumbnail loader handed to the adapter. onCreate gives it a memory cache named "thumbs" with
     * share 0.10, a placeholder image and fade-in.
     */
    private ImageFetcher tinyImageFetcher = null;
    /**
     * Device model and device ID joined by an underscore, for example "ModelX_1234".
     */
    public String fullpath_forWelcomeScreen = "";
    public String strSyncEnabled = "";
    public boolean isLoadingFinished_forwelcome = false;
    public boolean isfromWelcome = false;
    private boolean isFromSignup = false;
    /**
     * Bottom bar holding the select-all and restore buttons, shown in edit mode and while a paste
     * is pending.
     */
    private LinearLayout restore_bottom_layout = null;
    /**
     * Download progress bar, shown while files queued for download remain; tapping it opens
     * DownloadsListActivity.
     */
    public LinearLayout restoring_bottom_layout = null;
    /**
     * Its label doubles as state. When it reads the cancel string a click leaves paste mode;
     * otherwise a click starts a restore of the selection.
     */
    private Button but_restore = null;

    //to set the state of the selection button to either show
    // select all or deselect all
    private Button but_select_all = null;
    /**
     * Cancel control on the download bar; it opens dialog 22.
     */
    private ImageView img_cancel_restore = null;

    //no of folders selected
    private int resfolderCount = 0;
    /**
     * Latest restore task; restoreCancelDialog and updateRestoreBar cancel it if it is still
     * running.
     */
    public DownloadProcessTask downloadProcesstask = null;
    /**
     * Passed as "1" to DownloadProcessTask by every restore path here.
     */
    public String is_syncList = "1";
    /**
     * Index of the last long-pressed item in the shared thumbnail list, or -1.
     * onTaskRenameCompleted passes it to updatePagerFragment.
     */
    private int itemPostion = 0;
    /**
     * Breadcrumb shown in filePathView. goToFilesScreen appends the entered folder's name unless
     * fromBack is set, and onback cuts the last segment off.
     */
    public String pathToDisplay = "";
    public boolean fromBack = false;
	// Boolean to identify root phone folder
    public boolean isRootPhoneFolder = false;

    /**
     * Checked before any paste: inside a phone folder named photos, other files, videos, music or
     * apps, pasting is refused.
     */
    public boolean isPhoneFolder = false;

	// Boolean to identify inside phone folder
    public boolean isMyPhoneFolder = false;
    private TextView restoringCountText;
    GetQuotaTask getQuotaTask = null;

    //OFFLINE
    OfflineUtility offlineUtility = new OfflineUtility();
    /**
     * Constructed directly in onCreate. getProgressForSyncUpload and stopSyncUploading call it for
     * per-path progress and for cancellation.
     */
    private SyncFileUploadJobIntentService syncIntetnUploadService = null;
    private boolean mIsBound = false;

    //used for scrolling behaviour
    LinearLayoutManager mLayoutManager = null;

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
    private String[] requestPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_SMS};
    /**
     * Every permission the fragment asks for. onRequestPermissionsResult treats it as the full set
     * from which it works out which permissions are usable and which were denied for good.
     */
    private String[] requestPermissions_selecAll = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
            Manifest.permission.READ_SMS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG};
    /**
     * Request code 101, given to every ActivityCompat.requestPermissions call here.
     */
    public int fileFragment = 101;

    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Loaded from the "isNeverAskAgain" preference on each click, then overwritten per permission
     * in onRequestPermissionsResult.
     */
    private boolean showRationale = true;
    /**
     * One dialog object, created in onCreateView and reused each time the open-settings prompt is
     * needed.
     */
    private Dialog dialogForOpenSettings = null;
    /**
     * selectall_clicked, list_item_click, list_item_long_click and restore_button_click record
     * which action was waiting on a permission request. onRequestPermissionsResult checks them in
     * that order, with the activity's restore_icon_click just before restore_button_click, and
     * resumes only the first one that is set.
     */
    public boolean selectall_clicked = false;
    private boolean list_item_click = false;
    private boolean list_item_long_click = false;
    private boolean restore_button_click = false;
    String filename = "";
    String filetype = "";
    String lmd = "";
    String fileThumb = "";
    String fileVersion = "";
    /**
     * "copy", "move" or empty. While it is non-empty the screen is in paste mode: the title reads
     * copy_to or move_to, most menu items are hidden, and the scroll listener keeps
     * pull-to-refresh off.
     */
    private String pasteFrom = "";


    /**
     * Set by getEditMode. While it is true, a long press on a row whose upload is new or started
     * is ignored outright.
     */
    private boolean isFromEditMenu = false;
    /**
     * Path of the row named in the latest progress broadcast. When a broadcast names a different
     * path, the whole list is redrawn once.
     */
    private String currentlyUploadingFilePath = "";
    public boolean isFragmentVisisble = true;

    //Offline
    private boolean mIsSyncBound = false;

    /**
     * Only a successful share produces something visible, a toast; cancel and error are only
     * logged.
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
            Toast.makeText(context.getApplicationContext(),
                    context.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };

/*Broadcast Receiver for SYNC FILES */
    private BroadcastReceiver mProgressRecieverSync = new BroadcastReceiver() {
        // Receives per-file sync upload progress. It finds the on-screen row for the file, moves
        // that row's bar forward, and once the upload ends reloads the listing so the row shows
        // its final state.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras: progress (0 if missing), the uploadresult status, uploadpath (the
            // destination folder) and path (the item the row stands for).
            int progress = intent.getIntExtra("progress", 0);
            String status = intent.getStringExtra("uploadresult");
            String filePath = intent.getStringExtra("uploadpath");
            String path = intent.getStringExtra("path");
            if (!currentlyUploadingFilePath.equalsIgnoreCase(path)) {
                myListAdapter.notifyDataSetChanged();
                currentlyUploadingFilePath = path;
            }
            try {
                View view = null;
                // Updating progress bar
                int mVisibleChildCount = listView.getChildCount();
                // Only rows currently attached to the RecyclerView are searched, so an upload
                // whose row is off screen updates nothing. A row without a content description
                // throws in the inner try and is skipped.
                for (int i = 0; i < mVisibleChildCount; i++) {
                    try {
                        view = listView.getChildAt(i);
                        String contentDesc = view.getContentDescription()
                                .toString();
                        if (contentDesc.equalsIgnoreCase(path)) {
                            break;
                        }
                        view = null;
                    } catch (Exception e) {
                        view = null;
                    }
                }
                ProgressBar upload_progress = null;
                if (view != null)
                    upload_progress = (ProgressBar) view
                            .findViewById(R.id.upload_progress);
                // The bar only moves forward. If it shows 60 and a late broadcast says 55, the 55
                // is dropped.
                if (upload_progress != null
                        && (progress >= upload_progress.getProgress()))
                    upload_progress
                            .setProgress(progress);
                // 100 marks the end of an upload and -1 a failure; in both cases the listing is
                // reloaded.
                if (progress == 100 || progress == -1) {

                    // Only a successful upload into the folder on screen forces the current loader
                    // at once, after its IabackValue is set to 0.
                    if (status != null && status.equalsIgnoreCase("SUCCESS") && (strSelectedDrivePath.equals(filePath))) {
                        queueloader.setIabackValue(0);
                        queueloader.forceLoad();
                    }

                    // refreshLoader restarts loader 0 and also updates the download bar, whatever
                    // the status was.
                    refreshLoader("", 0);

                }
            } catch (Exception e) {
                Log.e("Exception", "Sync Update receiver:" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Only redraws the rows when uploads finish; it does not restart the loader.
     */
    private BroadcastReceiver mSyncUploadFinishedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * True until the first onResume, which skips reloading because onCreateView has already
     * started the loader.
     */
    boolean isActivityFreshlyStarted = true;
    /**
     * totalQuota and usedQuota hold raw byte counts as strings; totalspace and usedspace hold
     * their formatted forms. All four are filled by onQuotaTaskCompleted.
     */
    private String totalQuota = "";
    private String totalspace = "";
    private String usedspace = "";
    private String usedQuota = "";
    public boolean mDualFragments = false;



    /**
     * Host activity, from onAttach. onCreate registers receivers through it, which works because a
     * fragment is attached before its onCreate runs.
     */
    Activity act = null;


    /**
     * Given to UpdateStarTask by addtoShorcut; both outcomes are ignored.
     */
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String starValue, String[] mStarItemPath) {

        }

        @Override
        public void onFailure(String starValue, String[] mStarItemPath) {

        }

    };
    /**
     * Drives the contextual action bar used while items are selected. The menu is rebuilt on every
     * invalidate from the state of the selection, and each action item checks connectivity and the
     * selection before doing its work.
     */
    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

        // The "configtype" preference, read when the mode is created; "private" selects the menus
        // meant for private encryption.
        String strEncStatus = "";

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Pull-to-refresh is switched off while selecting so a pull cannot reload the cursor
            // under the selection. onDestroyActionMode decides whether to turn it back on.
            swipeView.setEnabled(false);
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("IDrivePrefFile",
                            Context.MODE_PRIVATE);
            strEncStatus = preferences.getString(
                    "configtype", "");

            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater menuInflater = getActivity()
                    .getMenuInflater();
            if (strEncStatus.equalsIgnoreCase("private")) {
                menuInflater.inflate(R.menu.filelist_edit_actionmode_private_enc,
                        menu);
            } else {
                menuInflater.inflate(R.menu.filelist_edit_actionmode, menu);
            }
            // A fresh map for each action mode; onDestroyActionMode clears it.
            offline_menu_item = new HashMap<String, String>();
            return true;
        }

        // Runs on every oActionMode.invalidate(), which item clicks trigger after each selection
        // change, so the menu and title follow the selection. A device folder in the selection
        // takes priority, then a pending move or copy, then the plain edit menus.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            // A selection containing a device folder gets a reduced menu. Non-private accounts get
            // share only for this phone's own folder and share plus delete otherwise. Private
            // accounts get the shortcut menu for the own folder and delete only otherwise.
            if (isphonedeviceitemPresent() == 1) {

                if (!strEncStatus
                        .equalsIgnoreCase("private")) {
                    if (ismyphonefolder_selected) {
                        getActivity().getMenuInflater().inflate(
                                R.menu.share_only_actionmode, menu);
                    } else {
                        getActivity().getMenuInflater().inflate(
                                R.menu.share_delete_actionmode, menu);
                    }
                } else {
                    if (ismyphonefolder_selected) {
                        getActivity()
                                .getMenuInflater()
                                .inflate(R.menu.enc_shortcut_actionmode, menu);
                    } else {

                        getActivity().getMenuInflater().inflate(
                                R.menu.only_delete_actionmode, menu);
                    }
                }

            } else if (!isMove) {
                mode.setTitle(getResources()
                        .getString(R.string.MESG_SELECT_ITEM));
                if (strEncStatus
                        .equalsIgnoreCase("private")) {
                    if (is_only_files_selected) {
                        getActivity()
                                .getMenuInflater()
                                .inflate(
                                        R.menu.filelist_edit_actionmode_private_enc,
                                        menu);

                    } else {
                        getActivity()
                                .getMenuInflater()
                                .inflate(
                                        R.menu.filelist_edit_actionmode_no_offline_private_enc,
                                        menu);

                    }
                } else {
                    if (is_only_files_selected) {

                        getActivity().getMenuInflater().inflate(
                                R.menu.filelist_edit_actionmode, menu);
                    } else {
                        getActivity().getMenuInflater().inflate(
                                R.menu.filelist_edit_no_offline_actionmode,
                                menu);
                    }
                }
            } else {
                // A move or copy is waiting for a destination. The paste menu is shown and the
                // adapter leaves edit mode, so taps open folders again.
                mode.setTitle(R.string.SUCCESS_MOVE_SELECTED);
                getActivity().getMenuInflater().inflate(
                        R.menu.paste_actionmode, menu);
                myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
                myListAdapter.notifyDataSetChanged();
                but_select_all.setText(R.string.restore_select_all);
                restore_bottom_layout.setVisibility(View.GONE);

            }
            // The title shows the count; for example, three selected items give "3 " followed by
            // the selected string.
            if (myListAdapter.checkBoxMap.size() == 0) {
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            } else {
                mode.setTitle(myListAdapter.checkBoxMap.size() + " "
                        + getResources().getString(R.string.selected));
            }
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                // Shows dialog 0 and ends the mode. onDestroyActionMode does not clear
                // checkBoxMap, so the selection is still there for whatever dialog 0 leads to.
                case R.id.id_delete: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            showDialog(0);
                            mode.finish();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                }

                case R.id.id_offline: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            // The keys are copied before mode.finish() and before the worker
                            // starts, because addToOffline runs off the UI thread and reads only
                            // this copy, not the adapter map.
                            offlineKeys = new ArrayList<String>(myListAdapter.checkBoxMap.keySet());
                            mode.finish();
                            // More than 100 items get dialog 39 while the worker runs. The worker
                            // dismisses 39 in either case, which does nothing when it was never
                            // shown.
                            if (myListAdapter.checkBoxMap != null
                                    && myListAdapter.checkBoxMap.size() > 100) {
                                showDialog(39);
                            }
                            Thread offlineThread = new Thread(new Runnable() {
                                public void run() {
                                    addToOffline();

                                    // Skipped if the fragment was detached while the worker ran,
                                    // since there is then no activity to post the UI updates to.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                new Runnable() {
                                                    public void run() {
                                                        removeDialog(39);
                                                        myListAdapter.notifyDataSetChanged();
                                                        Toast.makeText(
                                                                getActivity().getApplicationContext(),
                                                                R.string.FILES_ADDED_TO_OFFLINE,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                });
                                    }
                                }
                            });
                            offlineThread.start();

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_OFFLINE,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();

                        mode.finish();
                    }
                    return true;
                }
                // Same reset as onDestroyActionMode, done here too so the paste state is dropped
                // before the mode is finished.
                case R.id.id_cancel_paste: {
                    but_select_all.setText(R.string.restore_select_all);
                    restore_bottom_layout.setVisibility(View.GONE);
                    isMove = false;
                    isphonefolder_selected = false;
                    oView.setSelected(false);
                    oActionMode = null;
                    myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
                    myListAdapter.notifyDataSetChanged();
                    is_only_files_selected = true;
                    offline_menu_item.clear();
                    boolean enabling = true;
                    // Pull-to-refresh comes back only at the very top: the first visible position
                    // is 0 and its top edge is at 0, or the list is empty. Scrolled down by any
                    // amount, it stays off.
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        if (listView.getChildAt(0) == null) {
                            enabling = true;

                        } else {
                            enabling = listView.getChildAt(0).getTop() == 0;

                        }
                    } else {
                        enabling = false;
                    }
                    swipeView.setEnabled(enabling);
                    mode.finish();

                    return true;
                }

                // Cut and copy both snapshot the selection through multipleMove and differ only in
                // pasteFrom. The paste itself happens later, in move_paste or copy_paste.
                case R.id.id_cut: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            actionBar.setTitle(R.string.move_to);
                            pasteFrom = "move";
                            isMove = true;
                            if (mode != null) {
                                mode.finish();
                            }

                            // Runs after mode.finish() and relies on checkBoxMap surviving the end
                            // of the mode.
                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }

                    return true;
                }
                case R.id.id_copy: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            actionBar.setTitle(R.string.copy_to);
                            pasteFrom = "copy";
                            isMove = true;
                            if (mode != null) {
                                mode.finish();
                            }
                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_COPY,
                                    Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }

                    return true;
                }

                // Pasting is refused inside the device media folders photos, other files, videos,
                // music and apps; elsewhere pasteFrom chooses between move and copy.
                case R.id.id_paste: {
                    if (isPhoneFolder
                            && (strSelectedDriveName.equalsIgnoreCase("photos")
                            || strSelectedDriveName
                            .equalsIgnoreCase("other files")
                            || strSelectedDriveName
                            .equalsIgnoreCase("videos")
                            || strSelectedDriveName
                            .equalsIgnoreCase("music") || strSelectedDriveName
                            .equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.ERROR_PASTE_DEVICE_FOLDER,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        if (pasteFrom.equalsIgnoreCase("move")) {
                            move_paste();

                        } else {

                            copy_paste();

                        }
                        isMove = false;
                        mode.finish();
                    }
                    return true;
                }
                // Rename needs exactly one selected item. Zero or several items only show a toast
                // and keep the mode open.
                case R.id.id_rename: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() == 1) {
                            rename();
                            mode.finish();
                        } else if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 1) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_MORE_FILES__SELECTED_RENAME,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_RENAME,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();

                    }
                    return true;
                }
                // sendDataForShare finishes the mode itself when there is something to share.
                case R.id.id_share: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        sendDataForShare(mode);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                }

                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the selection UI and flags but leaves checkBoxMap as it is; getEditMode
            // clears it when selection mode next starts.
            but_select_all.setText(R.string.restore_select_all);
            restore_bottom_layout.setVisibility(View.GONE);
            isMove = false;
            isphonefolder_selected = false;
            oView.setSelected(false);
            oActionMode = null;
            myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
            myListAdapter.notifyDataSetChanged();
            is_only_files_selected = true;
            offline_menu_item.clear();
            boolean enabling = true;
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                if (listView.getChildAt(0) == null) {
                    enabling = true;

                } else {
                    enabling = listView.getChildAt(0).getTop() == 0;

                }
            } else {
                enabling = false;
            }
            swipeView.setEnabled(enabling);
        }
    };
    /**
     * True from onCreateLoader until onLoadFinished. isLoading() exposes it so
     * onPrepareOptionsMenu can hide refresh and other items during a load.
     */
    private boolean loadingStarted = false;

    /**
     * Reached through shareCallBack after Twitter sign-in succeeds. Each message shows dialog 11
     * and starts a new ShareTask with empty view and password options.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(11);
            shareTask = new ShareTask(getActivity(), SyncFileListFragment.this, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{"", ""});
            } else {
                shareTask.execute(new String[]{"", ""});
            }
        }

    };
    String strComponentSelectedName = "";
    String strSingleFolderPath = "";
    /**
     * Updates the download bar text from counts kept in preferences. For example, 0 downloaded of
     * 5 reads as file 1 of 5, because a zero count is shown as 1. When no downloads remain it
     * hides the bar and resets both counts to 0.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utility.getTotalFilesCountForDownloadFromPref(context) > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int totalFiles = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int file = Utility.getDownloadedFilesCountFromPref(context);

                    if (file == 0) {
                        file = 1;
                    }
                    if (totalFiles == 0) {
                        restoringCountText.setText(getResources().getString(
                                R.string.MESG_RESTORING));
                    } else {
                        restoringCountText.setText(getResources().getString(
                                R.string.restoring_file)
                                + file
                                + getResources().getString(R.string.of)
                                + totalFiles
                                + getResources().getString(R.string.dots));
                    }
                } else {
                    restoring_bottom_layout.setVisibility(View.GONE);
                    Utility.updateFilesDownloadCountInPref(context, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    private BroadcastReceiver offlineprogressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };
    BroadcastReceiver updateFileAdapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Sets up what lives for the fragment's whole life. That covers the thumbnail fetcher, the
     * upload and offline service objects, five local broadcast receivers that onDestroy
     * unregisters, the Facebook callbacks and share dialog, and the single quota request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "thumbs");
        cacheParams.setMemCacheSizePercent(getActivity(), (float) 0.10);

        tinyImageFetcher = new ImageFetcher(getActivity(), 50);
        tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);

        tinyImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
                cacheParams);
        tinyImageFetcher.setImageFadeIn(true);

        syncIntetnUploadService = new SyncFileUploadJobIntentService();

        mOfflineService = new OfflineJobIntentService();

        // Each registration pairs an action string with one of the receiver fields above;
        // onDestroy removes the same receivers.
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

        // The SDK is initialised before CallbackManager and ShareDialog are created, since both
        // rely on it.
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

        // The dialog is bound to this fragment, so its result arrives in onActivityResult and
        // reaches shareCallback through callbackManager.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);

        // The sync account's quota is read once a screen; a full quota shows the upgrade dialog (onQuotaTaskCompleted).
        getQuotaTask = new GetQuotaTask();
        getQuotaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes every result to callbackManager first for the Facebook flows. It then handles a
     * result code of 331, the same number sendDataForShare uses as request code for the
     * collaborator screen; the "Result" extra holds a server status string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == 331) {
            if (intent == null) {
                return;
            }
            String msg = intent.getStringExtra("Result");

            // A 331 result without a "Result" extra shows the generic error.
            if (msg == null) {
                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
                return;
            }


            // SUCCESS shows the share-success dialog. The statuses that follow report account or
            // credential trouble, and several of them wipe local data through
            // Utility.deleteAlldata before the toast.
            if (msg != null && msg.equalsIgnoreCase("SUCCESS")) {


                showCollaboratorShareSuccessDialog();


            } else if ((msg != null && msg.toLowerCase().indexOf(
                    "invalid username or password") != -1)
                    || msg.equalsIgnoreCase("INVALID PASSWORD")) {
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

                // Any other non-empty status is shown as it came.
                Utility.showToast(context, msg);
            }

        }

    }

    /**
     * Returns null while syncIntetnUploadService is missing, after calling
     * doBindSyncUploadService.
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
     * Cancels one sync upload. It removes the task from the service, deletes the file's record
     * with flag "1", removes its row from the sync upload table, then forces a reload so the row
     * disappears. Without a service object only the bind call is made.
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

    /**
     * Deletes matching rows through the provider. COLLATE NOCASE binds to the file-name comparison
     * only, so "A.txt" matches "a.txt" while the destination path must match exactly. Both values
     * are escaped with sqlEscapeString; for example, it's becomes 'it''s'.
     */
    private void removeFileFromUploadTable(
            String fName, String destPath) {
        String selection = "uploadfilename = "
                + DatabaseUtils.sqlEscapeString(fName)
                + " COLLATE NOCASE AND uploaddestpath = "
                + DatabaseUtils.sqlEscapeString(destPath);

        try {
            getActivity().getContentResolver().delete(
                    MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE,
                    selection, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same cleanup done through SyncUploadInfoTable; failures are printed and ignored.
     */
    private void removeFileFromSyncUploadTable(
            String fName, String destPath) {

        try {

            SyncUploadInfoTable syncUploadInfoTable = new SyncUploadInfoTable(getActivity());
            syncUploadInfoTable.deleteUploadfileDestnPath_Filename(destPath, fName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Answers "0" when no OfflineUtility is present, otherwise whatever OfflineUtility reports for
     * the file.
     */
    public
    String isFileInOffline(Context context, String filename, String destnpath, String drivePath) {
        String fileExists = "0";
        if (offlineUtility != null) {
            fileExists = offlineUtility.isFileInOffline(context, filename, destnpath, drivePath);
        }

        return fileExists;
    }


    /**
     * Chooses how to reload on return. The first resume loads nothing, because onCreateView
     * already did. After a back step it refreshes the table and uses loader 1, after the app was
     * in the background loader 0, and otherwise loader 1 when offline or loader 0 when online. The
     * id goes to SQLiteCursorLoader, which decides what it changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        dummyView.setVisibility(View.GONE);

        // With no sync uploads pending, the stored upload count is forced back to 0.
        if (Utility.getSyncUploadCount(context) == 0) {
            SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = prefs.edit();

            prefsEditor.putInt("sync_upload_filecount", 0);
            prefsEditor.apply();
        }

        if (!isActivityFreshlyStarted) {
            if (queueloader != null && isBackPressed) {
                textNoFile.setVisibility(View.GONE);

                Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
                refreshLoader("", 1);
            } else if (queueloader != null) {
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

        doBindSyncUploadService();


        // Restores the download bar and its "file X of Y" text when files are still queued.
        if (Utility.getAllFilesForDownload_count(act, "1") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);

            int total_download = Utility.getTotalFilesCountForDownloadFromPref(context);
            int downloaded_file_count = Utility.getDownloadedFilesCountFromPref(context);
            if (downloaded_file_count == 0) downloaded_file_count = 1;
            if (total_download == 0) {

                restoringCountText
                        .setText(getResources().getString(R.string.MESG_RESTORING));

            } else {
                restoringCountText.setText(getResources().getString(R.string.restoring_file) + downloaded_file_count + getResources().getString(R.string.of) + total_download
                        + getResources().getString(R.string.dots));
            }
        }

    }

	/**
	 * Builds the view and starts the first load. The folder comes from the intent extras
	 * drivepath, drivename, category and isFromSignup. A missing path means the root and a missing
	 * name means the localized sync title.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// syncEnabled is read from this file further down.
		SharedPreferences appPreference = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		
		strDeviceID = Utility.getDeviceID(getActivity().getApplicationContext());
		strDeviceName = Build.MODEL;
		
		oView = inflater.inflate(R.layout.filelist_new, container, false);

		// For example, model "ModelX" and device ID "1234" give "ModelX_1234".
		fullpath_forWelcomeScreen =  strDeviceName+"_"+strDeviceID;


		getActivity().invalidateOptionsMenu();
		Bundle extras = getActivity().getIntent().getExtras();
		
		// The host has to be an AppCompatActivity for this cast to succeed.
		actionBar = ((AppCompatActivity)act).getSupportActionBar();

		if(extras != null)
		{ 
			strSelectedDrivePath = extras.getString("drivepath");
			strSelectedDriveName = extras.getString("drivename");
			isFromSearch = extras.getString("category");
			isFromSignup = extras.getBoolean("isFromSignup");
			
		}
		
		// pathToDisplay is seeded only from a real path; an absent or empty one becomes "/", whose
		// breadcrumb later reads as home.
		if(strSelectedDrivePath != null && !strSelectedDrivePath.equalsIgnoreCase(""))
			pathToDisplay = strSelectedDrivePath;
		else
			strSelectedDrivePath = "/";


		// Entry folder; in search mode onback finishes the activity once it climbs back here.
		strSearchRoot = strSelectedDrivePath;
		
		if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase(""))
		{
			strSelectedDriveName = getResources().getString(R.string.sync);
		}	
		strRootPhotoPath = strSelectedDrivePath;
		listView = oView.findViewById(R.id.mylistview);

		// Kept in a field because the scroll listener and every swipe-enable check ask it for the
		// first visible position.
		mLayoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(mLayoutManager);
		listView.setItemAnimator(new DefaultItemAnimator());

		filePathView = oView.findViewById(R.id.filepath);
		filePathView.setSelected(true);
		dialogForOpenSettings = new Dialog(act);
		restore_bottom_layout = (LinearLayout) oView.findViewById(R.id.id_bottom_bar);
		restoring_bottom_layout = oView.findViewById(R.id.bottom_progress_bar);
		restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DownloadsListActivity.class));
			}
		});
		dummyView = oView.findViewById(R.id.dummyview);
		dummyView.setVisibility(View.GONE);
		restoringCountText = oView.findViewById(R.id.progressText);
		but_restore = (Button) oView.findViewById(R.id.id_restore);
		but_restore.setTransformationMethod(null);

		but_select_all = (Button) oView.findViewById(R.id.id_selectall);
		but_select_all.setTransformationMethod(null);
		img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);
		strSyncEnabled = appPreference.getString("syncEnabled", "");

		swipeView = (SwipeRefreshLayout)oView.findViewById(R.id.swipe_container);
		swipeView.setOnRefreshListener(this);
		swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"),Color.parseColor("#0086cb"), Color.parseColor("#a685b4"));

		if(Utility.getAllFilesForDownload_count(act, "1") > 0){
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		}else{
			restoring_bottom_layout.setVisibility(View.GONE);
		}
		img_cancel_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(22);
			}
		});

		// One button with three jobs, chosen by its label. The paste string runs copy_paste, the
		// move string runs move_paste, and any other label toggles select-all or deselect-all for
		// the current cursor.
		but_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.paste))) {
					if(isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files") || strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music") ||
							strSelectedDriveName.equalsIgnoreCase("apps")))
						Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
					else {
						copy_paste();
						isMove = false;
					}
				}else if(but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.move))){
					if(isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files") || strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music") ||
							strSelectedDriveName.equalsIgnoreCase("apps")))
						Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
					else{
						move_paste();
						isMove = false;
					}
				}else{
					Cursor oCursor = myListAdapter.getCursor();
					selectall_clicked = true;
					fileDb = new FileInfoDB(getActivity().getApplicationContext());
					// Recomputed here because the permission check below only applies inside a
					// root phone folder.
					isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);

					// Everything is already selected, so this press deselects all. findViewById
					// returns only the first matching checkbox, so only that one is unchecked
					// here; notifyDataSetChanged at the end redraws the rest.
					if(myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()){
						myListAdapter.checkBoxMap.clear();
						CheckBox chk = (CheckBox) listView.findViewById(R.id.id_checkBox);
						if (chk != null)
							chk.setChecked(false);
						resfolderCount = 0;
						selectall_clicked = false;
						but_select_all.setText(R.string.restore_select_all);
					}else{
						// Collects, without duplicates, the permissions needed to select each row.
						// Phone-folder entries need the group named by the entry; every other
						// entry needs storage access.
						ArrayList<String> requiredPermissions = new ArrayList<>();
						if (oCursor != null && oCursor.getCount() > 0) {
							if (oCursor.moveToFirst()) {
								do {
									String filename = oCursor.getString(oCursor.getColumnIndex("filename"));
									oCursor.getColumnIndex("devicetype");
									String filepath = oCursor.getString(oCursor.getColumnIndex("referencefolder"));
									// An entry counts as a phone-folder entry when its parent
									// folder plus a trailing slash is a known device path.
									boolean isPhoneFolderEntry = Utility.isPhoneFolder(filepath+"/",
											DeviceList.getDeviceList(act));

									if (isPhoneFolderEntry) {
										if (filename.equals("Contacts")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !requiredPermissions.contains(Manifest.permission.WRITE_CONTACTS)) {
												requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !requiredPermissions.contains(Manifest.permission.READ_CONTACTS)) {
												requiredPermissions.add(Manifest.permission.READ_CONTACTS);
											}
										} else if (filename.equals("Calendar")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !requiredPermissions.contains(Manifest.permission.WRITE_CALENDAR)) {
												requiredPermissions.add(Manifest.permission.WRITE_CALENDAR);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !requiredPermissions.contains(Manifest.permission.READ_CALENDAR)) {
												requiredPermissions.add(Manifest.permission.READ_CALENDAR);
											}
										} else if (filename.equals("Photos") || filename.equals("Videos") || filename.equals("Music") || filename.equals("Apps") || filename.equals("Other Files")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
												requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
												requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
											}
										} else if (filename.equals("Call Logs")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !requiredPermissions.contains(Manifest.permission.WRITE_CALL_LOG)) {
												requiredPermissions.add(Manifest.permission.WRITE_CALL_LOG);
											}
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !requiredPermissions.contains(Manifest.permission.READ_CALL_LOG)) {
												requiredPermissions.add(Manifest.permission.READ_CALL_LOG);
											}
										} else if (filename.equals("SMS")) {
											if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !requiredPermissions.contains(Manifest.permission.READ_SMS)) {
												requiredPermissions.add(Manifest.permission.READ_SMS);
											}
										}
									} else {
										if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
											requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
										}
										if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
											requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
										}
									}
								} while (oCursor.moveToNext());
							}
						}
						// Permissions are requested only inside a root phone folder, and both
						// branches make the same request. The answer reaches
						// onRequestPermissionsResult with selectall_clicked still set, and that
						// method rebuilds the group map from what was granted.
						if (requiredPermissions.size() > 0 && isRootPhoneFolder) {
							String[] permissionArray = new String[requiredPermissions.size()];
							for (int i = 0; i < requiredPermissions.size(); i++) {
								permissionArray[i] = requiredPermissions.get(i);
							}
							if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionArray)) {
								ActivityCompat.requestPermissions(act, permissionArray, fileFragment);
							} else {
								ActivityCompat.requestPermissions(act, permissionArray, fileFragment);
							}
						}else {
									// No request is needed, so every group key is present and
									// callSelectAll may pick every phone folder. The keys are 0
									// Contacts, 1 Photos, 2 Videos, 4 Calendar, 5 SMS, 6 Call
									// Logs, 7 Music, 8 Apps and 9 Other Files. selectall_clicked
									// is cleared first so a later permission answer does not
									// repeat the selection.
									HashMap<Integer, String> map = new HashMap<>();
									map.put(1, "");
									map.put(2, "");
									map.put(7, "");
									map.put(8, "");
									map.put(9, "");
									map.put(0, "");
									map.put(4, "");
									map.put(6, "");
									map.put(5, "");
									selectall_clicked = false;

									callSelectAll(oCursor, map);
								}
					}
					// The label follows the result and shows deselect-all only when every row
					// ended up selected.
					if(myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()){
						but_select_all.setText(R.string.restore_deselect_all);
					}else{
						but_select_all.setText(R.string.restore_select_all);
					}
					// Refreshes the action bar title with the new count.
					if(oActionMode != null){
						oActionMode.invalidate();
					}
					myListAdapter.notifyDataSetChanged();
				}
			}
		});

		// A cancel label means leave paste mode. Otherwise, any phone-type row in the listing
		// makes callRestoreAllFilesFolders ask for the broader phone permission set before
		// restoring. Errors in the scan, such as a missing cursor, are swallowed.
		but_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(but_restore.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.cancel))){
					handleCasesAfterCopyOrMove();
				}
				else {
					Cursor oCursor = myListAdapter.getCursor();
					boolean isPhone = false;
					try {
						if (oCursor.moveToFirst()) {
							do {
								String deviceType = oCursor.getString(oCursor.getColumnIndex("devicetype"));
								oCursor.getString(oCursor.getColumnIndex("filename"));
								if (deviceType.equalsIgnoreCase("android") ||
										deviceType.equalsIgnoreCase("iphone") ||
										deviceType.equalsIgnoreCase("ipad") ||
										deviceType.equalsIgnoreCase("ipod touch") ||
										deviceType.equalsIgnoreCase("WindowsPhone")) {
                                 isPhone = true;
								}
							} while (oCursor.moveToNext());
						}

						if(myListAdapter.checkBoxMap.size() > 0){
							callRestoreAllFilesFolders(isPhone, "");
							if(oActionMode != null)
								oActionMode.finish();
							isFromEditMenu = false;
						}else{
							Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
						}
					}
					catch (Exception e) {
					}

				}
			}
		});

		textMiddle = oView.findViewById(R.id.empty);
		textNoFile = oView.findViewById(R.id.no_files);

		titleProgressBar = oView.findViewById(R.id.title_progress_bar);

		textMiddle.setText(R.string.MESG_LOADING);
		textMiddle.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);
		
		// A sign-up entry opens dialog 1 straight away; onLoadFinished dismisses it later.
		if(isFromSignup)
		{
			showDialog(1);
		}
		
		titleProgressBar.setVisibility(View.VISIBLE);


		if(strSelectedDrivePath.equals("/") || strSelectedDrivePath.equals(""))
			filePathView.setText(R.string.home);
		else
			filePathView.setText(strSelectedDrivePath);
		
		if(strSelectedDriveName.equals(""))
		{
			actionBar.setTitle(R.string.sync);
		}
		else
		{
			try
			{
			// The stored literal "Sync" is shown through the localized string; other names appear
			// as they are.
			if(strSelectedDriveName.equals("Sync")) 
			{
				actionBar.setTitle(R.string.sync);
			}
			else {
				actionBar.setTitle(strSelectedDriveName);
			}
			}catch(Exception e){actionBar.setTitle(R.string.sync);}
		}
		
		// Starts with no cursor; onLoadFinished swaps in the loader's cursor.
		myListAdapter = new SyncFileListAdapter(getActivity(), null, tinyImageFetcher, SyncFileListFragment.this);
		listView.setAdapter(myListAdapter);
		if(listener == null) {
			listener = new ScrollListenerForRecyclerView();
		}
		listView.setOnScrollListener(listener
		);

		countView = (TextView)oView.findViewById(R.id.id_count);
		countView.setVisibility(View.GONE);

			// Search and shortcut entries drop the last segment from pathToDisplay because
			// goToFilesScreen appends the folder name again. For example, "/A/B" with name "B"
			// becomes "/A" and is rebuilt as "/A/B".
			if (isFromSearch != null) {
				if (isFromSearch.equalsIgnoreCase("search") || isFromSearch.equalsIgnoreCase("shortcut")) {
					pathToDisplay = pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
					goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
					IDriveApplication.isAppWentToBg = false;
				} else {
					Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
					// initLoader reuses a loader with id 1 if one already exists, for instance
					// after a configuration change. refreshLoader uses restartLoader when a fresh
					// query is wanted.
					getActivity().getSupportLoaderManager().initLoader(1, null, SyncFileListFragment.this);
				}
			} else {
				Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
				getActivity().getSupportLoaderManager().initLoader(1, null, SyncFileListFragment.this);
			}

		// Either preference flag triggers one refreshListing, after which each flag that was set
		// is cleared.
		if(Utility.getFilelistRefreshPref(getActivity()) || Utility.getFilelistRefreshPrefInstagram(getActivity()))
		{
			refreshListing();
			if(Utility.getFilelistRefreshPref(getActivity()))
				Utility.setFilelistRefreshPref(getActivity(), false);	
			if(Utility.getFilelistRefreshPrefInstagram(getActivity()))
				Utility.setFilelistRefreshPrefInstagram(getActivity(), false);
		}

		IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		return oView;
	
	}

    /**
     * Captures the activity, the listener and the application context. A host that does not
     * implement OnItemSelectedListener gets a ClassCastException naming it.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			act = activity;
			mListener = (OnItemSelectedListener) activity;
			context = activity.getApplicationContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Runs on GetQuotaTask's worker thread. It posts the sync account's credentials to the
	 * account-info service, reads the whole reply as UTF-8 and parses it with XMLParser. On
	 * SUCCESS it stores total and used quota, file count, play type, end date and plan code in
	 * preferences. It returns "SUCCESS", an error text, or null when the reply names an invalid
	 * server address and a new address fetch has been started.
	 */
	private String getAccQuota() {
		try {
			Context context = getActivity();
			SharedPreferences appPrefs = context
					.getSharedPreferences("IDrivePrefFile",
							context.MODE_PRIVATE);
			String username = appPrefs.getString("idrivesync_username", "");
			String pass = appPrefs.getString("idrivesync_password", "");
			appPrefs.getString("idrive_sync_server_address", pass);
			String encryptedPassword = appPrefs.getString("encpassword", "");

			// With no stored encrypted value the key stays empty and
			// OpenHttpConnectionForServerAddressForQuota leaves the pvtkey field out; otherwise
			// the value is decrypted first.
			String pvtKey = encryptedPassword;
			if (encryptedPassword != null
					&& !encryptedPassword.equalsIgnoreCase("")) {
				pvtKey = Utility.getDecryptedPvtKey(getActivity(),
						encryptedPassword);
			}

			InputStream in = null;
			ByteArrayOutputStream bo = null;
			String result = null;
			try {
				in = OpenHttpConnectionForServerAddressForQuota(
						"https://app.cloudstore.example/appsvc/appjsp/AccountInfo.jsp", username, pass, pvtKey);
				bo = new ByteArrayOutputStream();

				int i = 0;
				byte[] buffer = new byte[8192];

				// Copies the stream in chunks of up to 8192 bytes until read returns -1.
				while ((i = in.read(buffer)) >= 0) {
					bo.write(buffer, 0, i);
				}

				byte[] responseArr = bo.toByteArray();
				String respStr = new String(responseArr, "UTF-8");
				if (respStr.trim().equals("")) {
					result = getResources().getString(R.string.ERROR_NO_RESPONSE);

				} else {

					XMLParser responseParser = new XMLParser(
							22, getActivity());
					responseParser.parseDocument(respStr);
					String acccount_quota_task_result = responseParser.getResponse();
					if (acccount_quota_task_result.equalsIgnoreCase(
							"SUCCESS")) {
						ArrayList<Hashtable<String, String>> userinfo_List = responseParser
								.getTotalList();
						if (userinfo_List != null && userinfo_List.size() > 0) {
							Hashtable<String, String> userinfo_hash = userinfo_List
									.get(0);
							String totalquota = userinfo_hash.get("totalquota");
							String usedquota = userinfo_hash.get("usedquota");
							String fcount = userinfo_hash.get("fcount");
							String playtype = userinfo_hash.get("playtype");
							String enddate = userinfo_hash.get("enddate");
							String planCode = userinfo_hash.get("planCode");
							// The values are kept only when totalquota is present. commit writes
							// synchronously, which suits this worker thread.
							if (totalquota != null) {

								SharedPreferences.Editor editor = appPrefs.edit();
								editor.putString("synctotalquota",
										totalquota);
								editor.putString("syncusedquota",
										usedquota);
								editor.putString("syncfilecount",
										fcount);
								editor.putString("playtype", playtype);
								editor.putString("enddate", enddate);
								editor.putString("typeofaccount", planCode);
								editor.commit();
								result = "SUCCESS";
							} else {
								result = getResources().getString(
										R.string.ERROR_NO_RESPONSE);
							}
						} else {
							result = getResources().getString(
									R.string.ERROR_NO_RESPONSE);
						}
					} else if (acccount_quota_task_result.indexOf("INVALID SERVER ADDRESS") != -1) {
						getServerThreadCall();
					} else {
						result = responseParser.getErrorMessage();
					}

				}

			} catch (ClientProtocolException e) {
				result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);

			} catch (IOException e) {
				// A refused connection is reported as the maintenance status, which
				// onQuotaTaskCompleted turns into a long toast.
				if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
					result = "ACCOUNT IS UNDER MAINTENANCE";
				} else {
					result = getResources()
							.getString(R.string.server_error_connection_msg);
				}

			} catch (Exception e) {
				result = getResources().getString(R.string.ERROR_EXCEPTION);

			} finally {
				try {

					if (in != null)
						in.close();
					if (bo != null)
						bo.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/** What the block above throws for whatever escaped it: the unchecked throwable itself, else it wrapped. */
	private static RuntimeException rethrow$(Throwable t) {
		// The caller writes throw rethrow$(...), so the compiler knows that path ends. An Error
		// cannot be returned as a RuntimeException, so it is thrown here directly.
		if (t instanceof Error)
			throw (Error) t;
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	/**
	 * Sends the quota request and returns the response stream, unwrapped from gzip when the server
	 * says so. The form body is URL-encoded and a client-certificate SSL factory is installed
	 * first. Every failure leaves as an IOException carrying a message, falling back to the
	 * server-connection text when the original had none.
	 */
	private InputStream OpenHttpConnectionForServerAddressForQuota(
			String serveraddress, String username, String password, String pvtKey) throws IOException,
			ClientProtocolException {
		InputStream in = null;
		try {
			if (pvtKey == null) {
				pvtKey = "";
			}

			StringBuilder urlParameters = new StringBuilder();
			// For example, user "a b" and password "p&q" give USERNAME=a+b&PASSWORD=p%26q. The
			// pvtkey field follows only when a key is present.
			urlParameters.append("USERNAME=")
			.append(URLEncoder.encode(username, "UTF-8")).append("&")
			.append("PASSWORD=")
			.append(URLEncoder.encode(password, "UTF-8"));
			
			if(!pvtKey.equals("")){
				urlParameters.append("&pvtkey=").append(
					URLEncoder.encode(pvtKey, "UTF-8"));
			}

			URL url = new URL(serveraddress);
			HttpsURLConnection connection = (HttpsURLConnection) url
					.openConnection();

			SSLSocketFactory sslSocketFactory = null;
			try {
				sslSocketFactory = Utility.getSSLSocketFactory_Certificate(getActivity().getApplicationContext());
				connection.setSSLSocketFactory(sslSocketFactory);
			} catch (CertificateException e) {
				// All four certificate setup failures become the same IOException, so callers need
				// only one catch.
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			}


			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("User-Agent", "IDriveOnline-Android("+Utility.getVersionName(context)+")");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// writeBytes keeps only the low byte of each char. Nothing is lost here because the
			// body is already URL-encoded ASCII.
			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			wr.writeBytes(urlParameters.toString());
			wr.flush();
			wr.close();
			in = connection.getInputStream();
			// Holds the Content-Encoding header; a value of gzip means the body has to be inflated
			// before it is read.
			String responseCode = connection.getContentEncoding();
			if (responseCode != null && responseCode.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught before the
			// general IOException.
			throw new ClientProtocolException(e.getMessage());

		} catch (IOException e) {

			String errorMsg = e.getMessage();
			if (errorMsg != null) {
				throw new IOException(errorMsg);
			} else {
				throw new IOException(getResources().getString(
						R.string.server_error_connection_msg));
			}

		}
		return in;
	}


	/**
	 * Runs on the UI thread after GetQuotaTask. On SUCCESS it compares the quotas and may open the
	 * upgrade dialog through ForFullQuota. Other results are matched against the known server
	 * statuses; most end in a toast and several also call Utility.deleteAlldata.
	 */
	public void onQuotaTaskCompleted() {
		String result = getQuotaTask.getResult();

		// no result is left when the server address had to be fetched again
		if (result == null) {
			return;
		}

		if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences mPrefs = getActivity()
                    .getSharedPreferences("IDrivePrefFile",
                            getActivity().MODE_PRIVATE);
			 totalQuota = mPrefs.getString("synctotalquota", totalQuota);
			 usedQuota = mPrefs.getString("syncusedquota", usedQuota);
			 totalspace = getFileSize(totalQuota);
			 usedspace = getFileSize(usedQuota);
			// For example, used 5000000000 and total 5000000000: used is not less than total, so
			// the quota counts as full.
			Double totalquota = Double.parseDouble(totalQuota);
			Double usedquota = Double.parseDouble(usedQuota);
            // If the quota was marked exceeded before, the account counts as upgraded only when
            // today's total is larger than the total stored then. Stored 2e9 and now 5e9 means
            // upgraded, and nothing happens. Stored 5e9 and now 5e9 goes on to ForFullQuota.
            if(mPrefs.contains("totalQuotaWhenQuotaExceeded"))
            {
            	
                String totalQuotaWhenQuotaExceeded = mPrefs.getString("totalQuotaWhenQuotaExceeded", usedQuota);
                Double totalQuotaWhenQuotaExceededDobule = Double.valueOf(Double.parseDouble(totalQuotaWhenQuotaExceeded));
                boolean isAccUpgraded = totalQuotaWhenQuotaExceededDobule < totalquota;
                if(!isAccUpgraded)
				{
				    ForFullQuota();
				}

            }
            else if (!(usedquota < totalquota)) {
				ForFullQuota();
			}
		} else if ((result != null && result.toLowerCase().indexOf(
				"invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")
				|| result.equalsIgnoreCase("INVALID USER")) {

				Utility.deleteAlldata(getActivity());
					Toast.makeText(getActivity(),
							R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
				
		} else if (result != null
				&& result.equalsIgnoreCase("you are trying to access a canceled account.")) {
			
				Utility.deleteAlldata(getActivity());
					Toast.makeText(getActivity(),
							R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT)
							.show();
				
		} else if (result != null
				&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Toast.makeText(getActivity(),
								R.string.account_blocked, Toast.LENGTH_SHORT).show();
				
		} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity(),
						R.string.accountnotyetconfigured, Toast.LENGTH_SHORT)
						.show();
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.indexOf("Your account is temporarily unavailable") != -1 ) {
			Utility.showToast(getActivity(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE") ) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		}
		else {
				// Anything not matched above is shown as it is.
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
					.show();
		}

	}

	


    /**
     * Formats a byte count given as text, with two decimals, in GB, MB or KB, using steps of 1024
     * and strict greater-than. For example, 1536 gives "1.5 KB", exactly 1073741824 gives "1024.0
     * MB", and unparseable text counts as 0 and gives "0.0 KB". The formatting sits in finally so
     * it also runs when parsing failed, and doubleValue drops trailing zeros, so 2.50 prints as
     * 2.5.
     */
    private String getFileSize(String fileSizeinBytesStr) {
		String fileSizeStr = "";
		double fileSizeinBytes = 0l;
		try {
			fileSizeinBytes = Double.valueOf(fileSizeinBytesStr);
		} catch (Exception e) {

		} finally {
			double KBOfFileSize = 1024.0;
			double MBOfFileSize = 1024.0 * KBOfFileSize;
			double GBOfFileSize = 1024.0 * MBOfFileSize;
			if (fileSizeinBytes > GBOfFileSize) {
				double gbvalue = fileSizeinBytes / GBOfFileSize;
				BigDecimal bd = new BigDecimal(gbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				gbvalue = bd.doubleValue();
				fileSizeStr = gbvalue + " GB";
			} else if (fileSizeinBytes > MBOfFileSize) {
				double mbvalue = fileSizeinBytes / MBOfFileSize;
				BigDecimal bd = new BigDecimal(mbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				mbvalue = bd.doubleValue();
				fileSizeStr = mbvalue + " MB";
			} else {
				double kbvalue = fileSizeinBytes / KBOfFileSize;
				BigDecimal bd = new BigDecimal(kbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				kbvalue = bd.doubleValue();
				fileSizeStr = kbvalue + " KB";
			}

		}
		return fileSizeStr;

	}
	/**
	 * Asks Utility.isAccountUpgraded with the stored used and total values. When it says no,
	 * upgrade dialog 23 opens; otherwise the issyncquotafull flag is set to "false".
	 */
	private void ForFullQuota() {
		if(!Utility.isAccountUpgraded(getActivity(), usedQuota, totalQuota))
		{
			showUpgradeDialog(23);
		}else{
			SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
			final SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("issyncquotafull", "false");
			edit.commit();
		}

	}

    /**
     * Rows whose upload is new or started do nothing on tap. Otherwise the click is stored in
     * fields. Inside a root phone folder, the Contacts, Calendar, SMS, Call Logs and media entries
     * first check their permissions; missing ones are requested and onRequestPermissionsResult
     * replays the click later. Everything else goes straight to callItemListClicking.
     */
    public void onListitemClicking(String Filename, String FileType,
                                    String LMD, final String FileThumb, String FileVersion, CheckBox box, String recordStatus) {


        if (recordStatus.equalsIgnoreCase("new") || recordStatus.equalsIgnoreCase("started")) {
            //do nothing
        } else {
            filename = Filename;
            filetype = FileType;
            lmd = LMD;
            fileThumb = FileThumb;
            fileVersion = FileVersion;
            checkBox = box;
            list_item_click = true;
            list_item_long_click = false;
            SharedPreferences preferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            showRationale = preferences.getBoolean("isNeverAskAgain", showRationale);
            ArrayList<String> permissionList = new ArrayList<String>();
            int i = 0;
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            // Recomputed on each click because the current folder may have changed.
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
            // Contacts, Calendar, SMS and Call Logs are matched by localized string resources; the
            // media folders further down are matched by fixed English names.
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
                    // Both branches make the same request; the answer is handled in
                    // onRequestPermissionsResult with list_item_click still set.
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
                // No permission gate applies, so the flag is cleared to keep a later permission
                // answer from replaying this click.
                list_item_click = false;
                callItemListClicking(Filename, FileType, LMD, FileThumb, FileVersion, box);
            }
        }
    }

    /**
     * Long-press counterpart of onListitemClicking, ending in callOnLongItemClick. A long press on
     * a new or started row is ignored in edit mode entered from the menu; otherwise it forces the
     * adapter out of edit mode.
     */
    public void onListitemLongClicking(String Filename, String FileType,
                                        String LMD, String FileThumb, String FileVersion, CheckBox box, String recordStatus) {

        if (isFromEditMenu && (recordStatus.equalsIgnoreCase("new") || recordStatus.equalsIgnoreCase("started"))) {
            return;
        }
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
            list_item_long_click = true;
            list_item_click = false;
            ArrayList<String> permissionList = new ArrayList<String>();
            SharedPreferences preferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            showRationale = preferences.getBoolean("isNeverAskAgain", showRationale);
            int i = 0;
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
                list_item_long_click = false;
                callOnLongItemClick(Filename, FileType, LMD, FileThumb, FileVersion, box);
            }
        }
    }

    /**
     * Enters selection mode with an empty selection and starts the action bar. isFromEditMenu
     * records whether the menu started it; callOnLongItemClick passes false.
     */
    public void getEditMode(boolean isFromEditMenu) {
        this.isFromEditMenu = isFromEditMenu;
        but_select_all.setText(R.string.restore_select_all);
        restore_bottom_layout.setVisibility(View.VISIBLE);
        myListAdapter.setMode(Constants.EDIT_MODE, "");
        myListAdapter.checkBoxMap.clear();
        resfolderCount = 0;
        myListAdapter.notifyDataSetChanged();
        oActionMode = getActivity().startActionMode(fileListingActionModeCallback);
    }

    /* to dismiss the dialog */
    public void removeDialog(int which) {
        // dismissing a dialog that no longer exists may throw; ignore it
        try {
            // Dialog tags take the form id + "_dialog", for example "5_dialog", the same form
            // showDialog uses.
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(
                    String.valueOf(which)
                            + "_dialog");
            if (fragment != null)
                fragment.dismiss();
        } catch (Exception e) {

        }
    }

    // Show different dialogs depending on what request code is
    public void showDialog(int id) {
        // Shows MyDialogfileFragment for the given id under the tag id + "_dialog", after
        // detaching any fragment already using that tag. Nothing is shown while the activity is
        // finishing or the fragment is being removed. Dialog 5, shown by multipleDelete, cannot be
        // cancelled, and newFragment is cleared afterwards whatever happens.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new MyDialogfileFragment(this, id);
        try {
            if (!act.isFinishing() && !isRemoving() && !newFragment.isVisible()) {
                newFragment.show(ft, String.valueOf(id) + "_dialog");
                if (id == 5)
                    newFragment.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newFragment = null;
        }

    }
	
	/**
	 * Shows the upgrade dialog under the tag "upgrade", which removeUpgradeDialog looks up.
	 */
	public void showUpgradeDialog(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id));
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        newFragment = new MyDialogfileFragment(this,id);
    	newFragment.show(ft, "upgrade");
	}
	
	
	
	
	/**
	 * Dismisses the "upgrade" dialog if it is present; errors are ignored.
	 */
	public void removeUpgradeDialog()
	{
		try{
			
			DialogFragment upFragment = ((DialogFragment) getFragmentManager().findFragmentByTag("upgrade"));
			if(upFragment!=null)
			{
				upFragment.dismiss();
			}
		}catch (Exception e) {
		}
	}
	/**
	 * Shows the dialog with the given id under the fixed tag "auto".
	 */
	void showDialog_forautoUpload(int id) {
        
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(id));
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        newFragment = new MyDialogfileFragment(this,id);
    	newFragment.show(ft, "auto");
	}
	/**
	 * Undoes the receiver registrations made in onCreate.
	 */
	@Override
	public void onDestroy() {

	try{
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);

    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(updateFileAdapterReceiver);
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(offlineprogressReceiver);

    doUnbindSyncUploadService();
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(mProgressRecieverSync);
    LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(mSyncUploadFinishedReciever);
	super.onDestroy();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
	        /**
	         * Builds the listing query for the fileinfo table, filtered by an escaped
	         * referencefolder and ordered by getSortString. The LEFT JOIN keeps rows that have no
	         * downloadinfo entry, giving them a null downloadfilestatus.
	         */
	        public String getQuery(String referenceFolder) {
			String selectQuery = "";
			String whereClause = "fileinfo.referencefolder="+ android.database.DatabaseUtils.sqlEscapeString(referenceFolder);
			selectQuery = "SELECT fileinfo._id,downloadinfo.downloadfilestatus,fileinfo.filename,fileinfo.contentlength,fileinfo.lastmodifieddate,fileinfo.savedate,fileinfo.filetype,fileinfo.hasthumbnail," + "fileinfo.version,fileinfo.referencefolder,fileinfo.devicetype,fileinfo.version,fileinfo.isdevice,fileinfo.isshortcut,fileinfo.uploadstatus,fileinfo.filesrcpath FROM "+ "fileinfo LEFT JOIN downloadinfo ON downloadinfo.referencefolder = fileinfo.referencefolder AND downloadinfo.filename = fileinfo.filename WHERE " + whereClause + " ORDER BY " + getSortString();

			return selectQuery;
		}
	/**
	 * SORTA2Z selects name order; any other setting selects last-modified order.
	 */
	private String getSortString(){
		String sortstr=Utility.getSortTechnique(getActivity().getApplicationContext());
		if(sortstr.equalsIgnoreCase("SORTA2Z")){
		 return getDefaultSort();
		 }
		else
		return getLmdSort();
	}
	
	/**
	 * Same choice for the syncfileinfo columns; onCreateLoader uses it.
	 */
	private String getSortStringForSync(){
		String sortstr=Utility.getSortTechnique(getActivity().getApplicationContext());
		if(sortstr.equalsIgnoreCase("SORTA2Z")){
		 return getDefaultSortForSync();
		 }
		else
		return getLmdSortForSync();
	}

	/**
	 * Opens a folder. It clears the detail pane, empties the list and shows loading, normalises
	 * path and name, and sets the title and breadcrumb before reloading. A back step
	 * (isBackPressed) reloads through loader 0 only; search entries and forward steps call
	 * Utility.refreshFileTable and restart loader 1.
	 */
	public void goToFilesScreen(String driveName, String drivePath){
		if(getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment)!=null){
			BrandingFragment branding = new BrandingFragment();
			getActivity().getSupportFragmentManager()
			.beginTransaction().replace(R.id.id_detailfragment, branding).commit();
		}
		
	// A landscape lock is taken as the welcome backup flow. isbackupAll and isfromWelcome are set,
	// dialog 1 is shown unless loading already finished, and the lock is released.
	if(getActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
	{
		isbackupAll=true;
		if(!isLoadingFinished_forwelcome)
		{
			if(newFragment == null || !newFragment.isVisible())
				showDialog(1);
			isfromWelcome=true;	
		
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
		getActivity().invalidateOptionsMenu();
		countView.setVisibility(View.GONE);
		myListAdapter.changeCursor(null);
		textMiddle.setText(R.string.MESG_LOADING);
		textMiddle.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);
		countView.setVisibility(View.GONE);

		strSelectedDrivePath = drivePath;
		strSelectedDriveName = driveName;
		if(strSelectedDrivePath == null || strSelectedDrivePath.equalsIgnoreCase("")) 
			strSelectedDrivePath = "/";
		if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase("")) 
			strSelectedDriveName = "Sync";
		
		// For example, "/A/B/" becomes "/A/B"; "/" stays as it is.
		if(strSelectedDrivePath.length() > 1 && strSelectedDrivePath.endsWith("/"))
				{
			strSelectedDrivePath=strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
		 }
		
		if(strSelectedDrivePath.equals("/")){
			 
				if(pasteFrom.equalsIgnoreCase("copy"))
					actionBar.setTitle(R.string.copy_to);
				else if(pasteFrom.equalsIgnoreCase("move"))
					actionBar.setTitle(R.string.move_to);
				else
					actionBar.setTitle(Utility.truncateText(Utility.truncateText(getResources().getString(R.string.sync))));
			
			filePathView.setText(R.string.home);
			
		 
		}else{

			if(pasteFrom.equalsIgnoreCase("copy"))
				actionBar.setTitle(R.string.copy_to);
			else if(pasteFrom.equalsIgnoreCase("move"))
				actionBar.setTitle(R.string.move_to);
			else
				actionBar.setTitle(Utility.truncateText(Utility.truncateText(strSelectedDriveName)));
			
			if(strSelectedDrivePath.equals("/") || strSelectedDrivePath.equals("")){
				filePathView.setText(R.string.home);
			}else{
				// Forward steps append the name, so "/A" becomes "/A/B"; back steps have already
				// cut the breadcrumb in onback.
				if(!fromBack){
					pathToDisplay=pathToDisplay+"/"+Utility.truncateText(Utility.truncateText(strSelectedDriveName));
				}
				
				filePathView.setText(pathToDisplay);
			}
			
		}
		
		if(isFromSearch != null && (isFromSearch.equalsIgnoreCase("search") || isFromSearch.equalsIgnoreCase("shortcut"))){
			Utility.refreshFileTable(strSelectedDrivePath,getActivity().getApplicationContext(),true);
			refreshLoader("",1);
		}else{
			if(isBackPressed){
				refreshLoader("", 0);
			}else{
				Utility.refreshFileTable(strSelectedDrivePath,getActivity().getApplicationContext(),true);
				refreshLoader("",1);
			}
		}
	}
	
	/**
	 * Finds the device entry that has "/" + id + "/" among its values and returns its Name,
	 * URL-decoded. With no match the id itself is returned decoded, so "My%20Phone" reads as "My
	 * Phone".
	 */
	String getDriveNameFromDeviceList(String deviceid){
		String driveName = null;
		ArrayList<Hashtable<String, String>> deviceList =  DeviceList.getDeviceList(act);
		if(deviceList!=null && deviceList.size() > 0){
		for(Hashtable<String, String> hash : deviceList){
			if(hash.containsValue("/"+deviceid+"/")){
				driveName = hash.get("Name");
				break;
			}
		}
		}
		if(driveName!=null){
			try {
				driveName = URLDecoder.decode(driveName,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return driveName;
		}else{
			try{
				deviceid = URLDecoder.decode(deviceid,"UTF-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return deviceid;
		}
		
	}

	// Collects the files of the current folder that have thumbnails
	void getThumbDetails(){
		// Rebuilds the shared list of files with thumbnails for the current folder. Each entry's
		// key is the MD5 of folder + name + last-modified date. callItemListClicking and
		// callOnLongItemClick build the same key to find a row's index with indexOf.
		Cursor thumbCursor = new SyncFileInfoDB(getActivity().getApplicationContext()).getThumbnail_new(strSelectedDrivePath);
		ArrayListContainer.setSyncFilesWithThumb(null);
		if(thumbCursor!=null && thumbCursor.getCount() > 0){
			thumbCursor.moveToFirst();
			do{
				String fileName = thumbCursor.getString(thumbCursor.getColumnIndex("filename"));
				String lastModified = thumbCursor.getString(thumbCursor.getColumnIndex("lastmodifieddate"));
				String thumbKey = MD5.md5(strSelectedDrivePath+fileName+lastModified);
				String captureDate = thumbCursor.getString(thumbCursor.getColumnIndex("capturedate"));
				FileInfo info = new FileInfo(fileName, strSelectedDrivePath, thumbKey, "1", captureDate, "");
				ArrayListContainer.getSyncFilesWithThumb().add(info);
			}while(thumbCursor.moveToNext());
		}
		if(thumbCursor!=null){
			try{
				thumbCursor.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Handles back (id 4 only). Outside search, edit mode just ends the selection; at the root it
	  * either leaves paste mode or returns to the dashboard; elsewhere it climbs to the parent. In
	  * search mode it finishes the activity at the search root or at "/", and otherwise climbs
	  * too.
	  */
	 public void onback(int id )
		{
			if(id==4)
			{
				try{
				 if(!strSelectedDrivePath.equals("/"))
				 {
					 // Cuts the last breadcrumb segment, turning "/A/B" into "/A"; an exception
					 // here is ignored.
					 pathToDisplay=pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
				 }
					 }catch(Exception e){}
				fromBack=true;
				isBackPressed=true;
				ismyphonefolder_selected=false;
				if(isFromSearch==null)
				{
					if(!(myListAdapter.getMode() == Constants.EDIT_MODE )){
						if(strSelectedDrivePath.equalsIgnoreCase("/")){
							if(oActionMode!=null){
								oActionMode.finish();
							}
							isFromEditMenu=false;
							if(pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")){
								goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
								handleCasesAfterCopyOrMove();
							}else{
								gotoHomeScreen();
							}
							
						}else{
							if(!strSelectedDrivePath.endsWith("/"))
								strSelectedDrivePath= strSelectedDrivePath + "/";
							// The default phone display name is not part of the path, so it is
							// replaced by model_deviceID before the path is searched for it.
							if(strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))){
								strSelectedDriveName = strDeviceName+"_"+strDeviceID;
							}
							// Works out the parent by cutting at the last occurrence of the name.
							// "/A/B" named "B" becomes "/A/B/", is cut to "/A/", and the new name
							// is "A". "/A" named "A" is cut to "/" and the name becomes empty.
							int index = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
							if(index !=-1 ){							
								strSelectedDrivePath =  strSelectedDrivePath.substring(0,index);
							}
							
							if(strSelectedDrivePath.equalsIgnoreCase("/") || strSelectedDrivePath.equalsIgnoreCase(""))
							{
								strSelectedDrivePath = "/";
								strSelectedDriveName = "";
							}else{
								String tempPath1 = strSelectedDrivePath.substring(0,strSelectedDrivePath.lastIndexOf("/"));
								strSelectedDriveName = tempPath1.substring(tempPath1.lastIndexOf("/")+1, tempPath1.length());
							}
							goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);	
						}
					}else{
						if(oActionMode!=null){
							oActionMode.finish();
						}
						isFromEditMenu=false;
					}
					
				}
				else // when coming from Search tab
				{
					if(strSelectedDrivePath.equalsIgnoreCase(strSearchRoot)){
						IDriveApplication.isAppWentToBg = false;
						getActivity().finish();
						
					}
					else{
						if(strSelectedDrivePath.equalsIgnoreCase("/")){
							IDriveApplication.isAppWentToBg = false;
							getActivity().finish();
							
						}else {
							if(!strSelectedDrivePath.endsWith("/"))
								strSelectedDrivePath= strSelectedDrivePath + "/";
							// Same parent calculation as above, without the check for a name that
							// is not found.
							int index = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
						
							String tempPath = strSelectedDrivePath.substring(0,index);
							strSelectedDrivePath  = tempPath;
							tempPath = tempPath.substring(0,tempPath.lastIndexOf("/"));
							strSelectedDriveName = tempPath.substring(tempPath.lastIndexOf("/")+1, tempPath.length());
							
							goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);
						}
					}
	  			}
			}
				
			
			
		}
	   /**
	    * Clears the background flag, marks IDriveActivity.isBackPressed, opens the dashboard and
	    * closes this activity.
	    */
	   private void gotoHomeScreen(){

		   IDriveApplication.isAppWentToBg = false;
		IDriveActivity.isBackPressed = true;
		Intent dashboard = new Intent(getActivity(),
				DashboardActivityNew.class);
		startActivity(dashboard);
		getActivity().finish();
	}
	   /**
	    * Creates the cursor loader for the current folder. The base query has no WHERE clause; the
	    * escaped referencefolder filter and the sort go to SQLiteCursorLoader separately, and the
	    * loader id is passed through. A quote is escaped by doubling, so /A's becomes '/A''s'.
	    */
	   @Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		   strSyncEnabled=getActivity().getSharedPreferences(
					"IDrivePrefFile", Context.MODE_PRIVATE).getString(
					"syncEnabled", "");
		   // Swipe stays disabled and the spinner stays visible until onLoadFinished decides
		   // again.
		   swipeView.setEnabled(false);
		   swipeView.setRefreshing(true);
		   SyncFileInfoDB dbHelper = new SyncFileInfoDB(getActivity().getApplicationContext());
		   loadingStarted = true;
		  rawQuery =getSyncQuery(strSelectedDrivePath);
		  String selectionStr = "syncfileinfo.referencefolder="+ android.database.DatabaseUtils.sqlEscapeString(strSelectedDrivePath);
		  String sort = getSortStringForSync();
		  queueloader = new SQLiteCursorLoader(getActivity().getApplicationContext(), dbHelper, rawQuery, null,strSelectedDrivePath,id,selectionStr,sort);
		  ActivityCompat.invalidateOptionsMenu(getActivity());
		  return queueloader;
		   
		}

	/**
	 * Puts the new cursor into the list and reads the loader's status string. SUCCESS with no rows
	 * shows an empty message chosen by folder name. SUCCESS with rows rebuilds the thumbnail list,
	 * shows counts and dismisses dialog 1. Known server statuses get their messages, some of them
	 * wiping local data, and pull-to-refresh is turned back on only when the list sits at the top.
	 */
	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor c) {
		try {
			loadingStarted = false;
			isLoadingFinished_forwelcome = true;
			String result = "";
			if (queueloader != null)
				result = queueloader.getResult();

			myListAdapter.swapCursor(c);
			textNoFile.setText("");
			textMiddle.setText("");
			textMiddle.setVisibility(View.GONE);

			getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.id_detailfragment);
			textNoFile.setVisibility(View.INVISIBLE);

			titleProgressBar.setVisibility(View.INVISIBLE);
			if (result.equalsIgnoreCase("SUCCESS")
					&& c != null && c.getCount() <= 0) {
				// This happens when no files are there for a
				// user.
				titleProgressBar.setVisibility(View.INVISIBLE);
				textMiddle.setVisibility(View.GONE);
				if ( strSelectedDriveName
						.equalsIgnoreCase("photos")) {
					// The backup-in-progress text appears only in this phone's own photo or video
					// folder, at the screen's entry path, while a photo upload runs.
					if (Utility.isAllPhotoUploadInProgress(getActivity().getApplicationContext())
							&& isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);
					}else if (isRootPhoneFolder) {
						textNoFile.setText(R.string.no_photos);
						textNoFile.setVisibility(View.VISIBLE);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				} else if ( strSelectedDriveName
						.equalsIgnoreCase("videos")) {
					if (Utility.
							isAllPhotoUploadInProgress(getActivity().getApplicationContext())
							&& isMyPhoneFolder && strSelectedDrivePath.equals(strRootPhotoPath)) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);

					} else if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.NOVIDEO_TOUPLOAD);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				}else if ( strSelectedDriveName
						.equalsIgnoreCase("Other Files")) {

					if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.no_files);
					} else {
						textMiddle.setVisibility(View.VISIBLE);
						textMiddle.setText(R.string.no_files);
					}
				}else if ( strSelectedDriveName
						.equalsIgnoreCase("Apps")) {

					if (isRootPhoneFolder) {
						textNoFile.setVisibility(View.VISIBLE);
						textNoFile.setText(R.string.no_apps);
					} else {
						textNoFile.setText(R.string.no_files);
						textNoFile.setVisibility(View.VISIBLE);
					}
				}else {
					textMiddle.setVisibility(View.VISIBLE);
					textMiddle.setText(R.string.no_files);
				}
				countView.setVisibility(View.GONE);
				// In the landscape welcome flow an empty result dismisses dialog 1 and loads
				// again.
				if (isbackupAll) {

					removeDialog(1);
					refreshListing();
				}
			} else if (result.equalsIgnoreCase("SUCCESS")
					&& c != null && c.getCount() > 0) {
				titleProgressBar.setVisibility(View.INVISIBLE);
				textMiddle.setText("");
				textMiddle.setVisibility(View.GONE);
				// Has to run before any row is tapped, since taps look up their index in this
				// list.
				getThumbDetails();

				// The counts are hidden while the download bar is up; otherwise they read, for
				// example, 3 folders and 5 files using the folders and files strings.
				if (restoring_bottom_layout.getVisibility() != View.VISIBLE) {
					countView.setVisibility(View.VISIBLE);
					countView
							.setText(Utility.getFolderCountForFileDB(
									getActivity(),
									strSelectedDrivePath, "0", true)
									+ getResources().getString(R.string.folders)
									+
									Utility.getFileCountForFileDB(getActivity(),
											strSelectedDrivePath, "1", true)
							 + getResources().getString(R.string.files));
				} else {
					countView.setVisibility(View.GONE);
				}

				// After a welcome entry, fewer than 4 rows trigger one more refreshListing. The
				// flag is cleared either way, so this happens only once.
				if (isfromWelcome) {
					if (c.getCount() >= 4) {
						removeDialog(1);
						isfromWelcome = false;
					} else {
						refreshListing();
						removeDialog(1);
						isfromWelcome = false;
					}
				} else
					removeDialog(1);
			} else if (result.equalsIgnoreCase("invalid username or password")
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(
						getActivity().getApplicationContext(),
						getActivity()
								.getResources()
								.getString(R.string.ERROR_PASSWORD_CHANGE));

			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {

			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getApplicationContext()
								.getResources()
								.getString(R.string.accountnotyetconfigured));

			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getApplicationContext()
								.getResources()
								.getString(R.string.MSG_AUTHEHTICATION_FAILED));

			} else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources()
								.getString(R.string.account_blocked));

			} else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {

				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources()
								.getString(R.string.account_blocked));

			} else if (result
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {

				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(
								R.string.server_error_connection_msg));
			}
			else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(context))) {

				// Offline with nothing listed, the message replaces the list; when rows are
				// already shown they stay and a toast appears instead.
				if (myListAdapter != null && myListAdapter.getItemCount() == 0) {

					textMiddle.setVisibility(View.VISIBLE);
					textMiddle.setText(Utility.getNoInternetErrorMessage(context));
					titleProgressBar.setVisibility(View.INVISIBLE);
				}
				else
					Toast.makeText(context, Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
			}
			else {
				// Any other non-empty status is shown, followed by the no-files text.
				if (!result.equals(""))
					Utility.showToast(getActivity().getApplicationContext(),
							result);

				textNoFile.setVisibility(View.VISIBLE);
				textNoFile.setText(R.string.no_files);
			}

			getActivity().invalidateOptionsMenu();
			swipeView.setRefreshing(false);

			boolean enable = false;
			if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
				// check if we can really verify that we are at top
				if (listView.getChildAt(0) == null) { // if childCount is
					// 0 then listView
					// is empty
					enable = true;
				} else { // check if the top is visible
					enable = listView.getChildAt(0).getTop() == 0;
				}
			}
			swipeView.setEnabled(enable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets go of the cursor the loader is about to release, through swapCursor on API 11 and up
	 * and changeCursor before that.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			myListAdapter.swapCursor(null);
		else
			myListAdapter.changeCursor(null);
	}

	/**
	 * Full reload: calls Utility.refreshFileTable for the folder, empties the list, shows loading
	 * and restarts loader 0.
	 */
	private void refreshListing() {

		Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);

		myListAdapter.changeCursor(null);
		textMiddle.setVisibility(View.VISIBLE);
		textMiddle.setText(R.string.MESG_LOADING);
		titleProgressBar.setVisibility(View.VISIBLE);
		refreshLoader("", 0);
		getActivity().invalidateOptionsMenu();
	}
	/**
	 * Turns the selection into server paths, adding a trailing slash to folders. Folder "/A/B"
	 * becomes "/A/B/" and file "/A/c.txt" stays as it is. Dialog 5 stays up until
	 * onTaskMultipleDeleteCompleted removes it.
	 */
	public void multipleDelete() {
		Set<String> set = myListAdapter.checkBoxMap.keySet();
		Iterator<String> itr = set.iterator();
		String[] paths = new String[set.size()];
		String key;
		int cnt = 0;
		while (itr.hasNext()) {
			key = itr.next();
			// to delete folder, append "/".
			if (myListAdapter.checkBoxMap.get(key).get("filetype")
					.equalsIgnoreCase("folder")) {
				if (key.endsWith("/")) {
					paths[cnt] = key;
				} else {
					paths[cnt] = key + "/";
				}
			} else {
				paths[cnt] = key;
			}
			cnt++;
		}
		showDialog(5);
		omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(),
				SyncFileListFragment.this, "1", "");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			omultipleDeleteTask.executeOnExecutor(MultipleDeleteTask.THREAD_POOL_EXECUTOR,
					paths);
		else
			omultipleDeleteTask.execute(paths);

	}

	/**
	 * Runs on the worker thread started by the offline action, over the offlineKeys snapshot. Each
	 * key is split into name and parent, so "/A/b.jpg" gives "b.jpg" under "/A" and "/b.jpg" gives
	 * parent "/". Items OfflineUtility accepts are queued for download. Items with a thumbnail
	 * also get it loaded into the hidden dummyView on the UI thread.
	 */
	private void addToOffline() {
		String key;
		String filename = "", parentpath = "";
		String isStar = "";

		Iterator<String> itr = offlineKeys.iterator();
		while (itr.hasNext()) {
			key = itr.next();
			int index1 = key.lastIndexOf("/");
			filename = key.substring(index1 + 1);
			parentpath = key.substring(0, index1);
			if (parentpath.equalsIgnoreCase("")) {
				parentpath = "/";
			}
			HashMap<String, String> map = Utility.getFileDetails(filename,
					parentpath, getActivity().getApplicationContext(), "1");

			isStar = Utility.getStarredValFromFileTable(filename, parentpath,
					getActivity().getApplicationContext(), "1");

			if (offlineUtility.addToOffine(getActivity().getApplicationContext(), map, isStar, "1")) {

				mOfflineService.addTasksWithpath(
						getActivity().getApplicationContext(),
						parentpath, filename, true, "");
			}
			if (map.get("hasthumbnail").equalsIgnoreCase("Y")) {
				SyncFileListActivity syncFileListActivity=(SyncFileListActivity)getActivity();

				final String data = getURLforI_Thmb(filename, parentpath,
						map.get("lastmodifieddate"));
				// to load the image in
				// dummyView
				// variable.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.loadImage(context.getApplicationContext(),
									dummyView, data);
						}
					});
				}
			}
		}
	}

	/**
	 * Stars the selected items and marks them as shortcuts. data holds 0 user, 1 password, 2
	 * server, 3 decrypted key (or empty), 4 empty, 5 "1" and 6 the names joined with trailing
	 * commas, e.g. "a.txt,b.jpg,". It goes to UpdateStarTask with the full paths. The local file
	 * and offline tables are updated first, all with the current folder as parent.
	 */
	void addtoShorcut() {
		Set<String> set = myListAdapter.checkBoxMap.keySet();
		Iterator<String> itr = set.iterator();
		StringBuffer strBuff = new StringBuffer();
		String[] paths = new String[set.size()];
		SharedPreferences sharedpreferences = getActivity().
				getSharedPreferences("IDrivePrefFile",
						Context.MODE_PRIVATE);
		String[] data = new String[7];

		data[0] = sharedpreferences.getString("username", data[0]);
		data[1] = sharedpreferences.getString("password", data[1]);
		data[2] = sharedpreferences.getString("servername", data[2]);
		data[3] = "";

		String key, enpwd = "";
		int cnt = 0;
		enpwd = sharedpreferences
				.getString("encpassword", "");
		if (enpwd == null)
			enpwd = "";
		if (enpwd != null && !enpwd.equalsIgnoreCase(""))
			data[3] = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(),
					enpwd);
		data[5] = "1";
		while (itr.hasNext()) {
			key = itr.next();

			int index1 = key.lastIndexOf("/");
			paths[cnt] = key;
			strBuff.append(key.substring(index1 + 1) + ",");

			Utility.updatedbForStar("1",
					key.substring(index1 + 1), strSelectedDrivePath,
					getActivity().getApplicationContext(), "1");

			ContentValues cv = new ContentValues();
			cv.put("isshortcut", "1");
			OfflineUtility.updateOfflinedbForStar(
					getActivity().getApplicationContext(),
					key.substring(index1 + 1), strSelectedDrivePath,
					"1", cv);
			cnt++;

		}
		data[4] = "";
		data[6] = strBuff.toString();

		UpdateStarTask oupdateStarTask = new UpdateStarTask(updateStarCallback,
				getActivity().getApplicationContext(), "1", "");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			oupdateStarTask.executeOnExecutor(UpdateStarTask.THREAD_POOL_EXECUTOR,
					data, paths);
		else
			oupdateStarTask.execute(data, paths);

	}

	/**
	 * Snapshots each selected item's database row into ArrayListContainer's move list and
	 * remembers the source folder, then switches the bottom bar into paste mode. The completion
	 * handlers pair task result i with entry i of this list, so the list must stay as it is until
	 * the task finishes.
	 */
	void multipleMove() {
		if (myListAdapter.checkBoxMap.size() > 0) {
			// Remember the source path of the files to be moved
			strSourceFolder = strSelectedDrivePath;
			ArrayListContainer.setFilesForMove(null);


			for (String key : myListAdapter.checkBoxMap.keySet()) {
				String filename = "", parentpath = "";

				int index1 = key.lastIndexOf("/");
				filename = key.substring(index1 + 1);
				parentpath = key.substring(0, index1);
				if (parentpath.equalsIgnoreCase("")) {
					parentpath = "/";
				}

				HashMap<String, String> map = Utility.getFileDetails(
						filename, parentpath,
						getActivity().getApplicationContext(), "1");

				ArrayListContainer.getFilesForMove().add(map);
			}

			handleCasesBeforeCopyOrMove();
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.SUCCESS_MOVE_SELECTED));
		} else {
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources()
							.getString(
									R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));
		}
	}


	/**
	 * Leaves edit mode, tagged "copyOrMove", and shows the bottom bar with cancel and with paste
	 * or move. The button handlers read those labels to decide what to do.
	 */
	private void handleCasesBeforeCopyOrMove() {


		myListAdapter.setMode(Constants.NON_EDIT_MODE, "copyOrMove");
		myListAdapter.notifyDataSetChanged();

		getActivity().invalidateOptionsMenu();
		restore_bottom_layout.setVisibility(View.VISIBLE);
		but_restore.setText(R.string.cancel);
		if (pasteFrom.equalsIgnoreCase("copy")) {

			but_select_all.setText(R.string.paste);
		} else
		{
			// Implementation for move API
			but_select_all.setText(R.string.move);
		}
	}

	/**
	 * Leaves paste mode and restores the title. A name containing this device's ID is looked up in
	 * the device list; it is first replaced by "My Device Backup" when it also holds the model.
	 * Any other name loses everything from its last underscore on, so "Laptop_1234" shows as
	 * "Laptop".
	 */
	private void handleCasesAfterCopyOrMove() {
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
		myListAdapter.notifyDataSetChanged();

		but_restore.setText(R.string.retore_button_text);
		but_select_all.setText(R.string.restore_select_all);
		restore_bottom_layout.setVisibility(View.GONE);
		// Reset the paste source
		pasteFrom = "";

		if (strSelectedDriveName.indexOf(strDeviceID) != -1) {
			if (strSelectedDriveName.indexOf(strDeviceName) != -1) {
				strSelectedDriveName = "My Device Backup";
				isMyPhone = true;
			}
			strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
			actionBar.setTitle(strSelectedDriveName);
		} else {
			if (strSelectedDriveName.contains("_")) {

				String title = strSelectedDriveName.substring(0,
						strSelectedDriveName.lastIndexOf("_"));
				actionBar.setTitle(title);
			} else
				actionBar.setTitle(strSelectedDriveName);
		}

		getActivity().invalidateOptionsMenu();
		swipeView.setEnabled(false);
	}

	/**
	 * Validates and starts the move into the current folder. A destination equal to the source
	 * folder, or to one of the selected items, is refused. The move starts as soon as one item is
	 * absent from the destination according to Utility.isFileExistsInFileInfoDB. For example,
	 * moving a.txt and b.txt where only a.txt exists still starts; only when all exist is the
	 * exists error shown.
	 */
	void move_paste() {
		try {
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else {
				ArrayList<HashMap<String, String>> arrToMove = ArrayListContainer.getFilesForMove();
				boolean isSourceDestSame = false, blnFilesAlreadyExists = false;
				for (int i = 0; i < arrToMove.size(); i++) {
					HashMap<String, String> map = arrToMove.get(i);
					String strSourceFolder = map.get("referencefolder");
					String strFileName = map.get("filename");
					// The item's own full path; if it equals the destination, the user is pasting
					// a folder into itself.
					String strFile = strSourceFolder.endsWith("/") ? strSourceFolder + strFileName : strSourceFolder + "/" + strFileName;
					if (strFile.equalsIgnoreCase(strSelectedDrivePath)) {
						isSourceDestSame = true;
					}
					if (!Utility.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, true)) {
						blnFilesAlreadyExists = true;
					}
				}
				if (isSourceDestSame) {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
				} else if (blnFilesAlreadyExists) {
					showDialog(6);
					moveTask = new MoveTask(getActivity().getApplicationContext(), this, true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath);
					else
						moveTask.execute(strSelectedDrivePath);
				} else {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_FOLDERS_EXISTS));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same checks as move_paste, then CopyTask runs under dialog 7.
	 */
	void copy_paste() {
		if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
		} else {
			ArrayList<HashMap<String, String>> arrToCopy = ArrayListContainer.getFilesForMove();
			boolean isSourceDestSame = false, blnFilesAlreadyExists = false;
			for (int i = 0; i < arrToCopy.size(); i++) {
				HashMap<String, String> map = arrToCopy.get(i);
				String strSourceFolder = map.get("referencefolder");
				String strFileName = map.get("filename");
				String strFile = strSourceFolder.endsWith("/") ? strSourceFolder + strFileName : strSourceFolder + "/" + strFileName;
				if (strFile.equalsIgnoreCase(strSelectedDrivePath)) {
					isSourceDestSame = true;
				}
				if (!Utility.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, true)) {
					blnFilesAlreadyExists = true;
				}
			}
			if (isSourceDestSame) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else if (blnFilesAlreadyExists) {
				showDialog(7);
				copyTask = new CopyTask(getActivity().getApplicationContext(), this, true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath);
				else
					copyTask.execute(strSelectedDrivePath);
			} else {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_FOLDERS_EXISTS));
			}
		}
	}

	/**
	 * Takes the name of the single selected item and opens dialog 3; renameFileFolder closes that
	 * dialog once the typed name passes its checks.
	 */
	private void rename() {
		if (myListAdapter.checkBoxMap.size() == 1) {
			Set<String> keys = myListAdapter.checkBoxMap.keySet();
			for (String key : keys) {
				oldFileName = key.substring(key.lastIndexOf("/") + 1);
			}
		} else {
			Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));
		}
		showDialog(3);
	}

	/**
	 * Hides the keyboard and validates the typed name, which is trimmed first ("  b.txt " becomes
	 * "b.txt"). An empty name, an unchanged name or a listed special character keeps dialog 3 open
	 * with a toast. A valid name closes the dialog and starts RenameTask with the old name, the
	 * new name and the folder.
	 */
	public void renameFileFolder(ClearableEditText ed) {
		// hide keypad
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
		String strNewName = ed.getText().toString().trim();
		boolean hasInvalidChars = false;
		strErrorMessage = "";
		if (strNewName.equals("") || strNewName.length() <= 0) {
			Toast.makeText(getActivity(), R.string.ERROR_RENAME_EMPTY, Toast.LENGTH_SHORT).show();
		} else if (oldFileName.equals(strNewName)) {
			Toast.makeText(getActivity(), R.string.ERROR_FILE_FOLDER_EXISTS, Toast.LENGTH_SHORT).show();
		} else {
			hasInvalidChars = Utility.checkSpecialCharacters(strNewName);
			if (hasInvalidChars) {
				Toast.makeText(getActivity(), getResources().getString(R.string.ERROR_FILENAME_CHARACTERS_TEXT) + " < > ` / ? | : * \" ." , Toast.LENGTH_SHORT).show();
			} else {
				removeDialog(3);
				renameTask = new RenameTask(getActivity().getApplicationContext(), this, true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					renameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldFileName, strNewName, strSelectedDrivePath);
				else
					renameTask.execute(oldFileName, strNewName, strSelectedDrivePath);
			}
		}
	}

	/**
	 * Leaves paste mode first, then on SUCCESS updates every local record of each moved item,
	 * pairing result i with entry i of the move list. For example, "a.txt" moved from "/A" into
	 * "/X" becomes "/X/a.txt" in cache, file, favourite and offline data. Zero successes mean
	 * every item already existed. Dialog 6 is removed at the end in every case.
	 */
	public void onMoveTaskCompleted() {
		handleCasesAfterCopyOrMove();
		String result = moveTask.getResult();
		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				new SendNotificationTask(getActivity().getApplicationContext()).execute("", "1004");
				String strDestPath = moveTask.getDestinationPath();
				ArrayList<Hashtable<String, String>> alResults = moveTask.getDetails();
				int successCount = 0;
				for (int i = 0; i < alResults.size(); i++) {
					Hashtable<String, String> hs = alResults.get(i);
					String status = hs.get("result");
					if (status.equalsIgnoreCase("SUCCESS")) {
						successCount++;
						HashMap<String, String> map = ArrayListContainer.getFilesForMove().get(i);
						String oldFileName = map.get("filename");
						String oldPath = map.get("referencefolder");
						String newFileName = "";
						if (strDestPath.endsWith("/")) {
							newFileName = strDestPath + oldFileName;
						} else {
							newFileName = strDestPath + "/" + oldFileName;
						}

						String fileFullPath = oldPath.endsWith("/") ? oldPath + oldFileName : oldPath + "/" + oldFileName;
						Utility.updateCacheDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath);
						Utility.updateFileDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath,
								true);
						Utility.changeFileFromCacheForMove(getActivity().getApplicationContext(), fileFullPath, newFileName, oldFileName);
						Utility.updateFavDataForRename(getActivity().getApplicationContext(), oldFileName, oldFileName, oldPath, strDestPath);

						OfflineUtility.updateFilePathInMove(getActivity().getApplicationContext(), oldFileName, oldPath, strDestPath, "1");
						OfflineUtility.changeFileFromSDcardForMove(getActivity().getApplicationContext(), fileFullPath, newFileName, oldFileName,
								"1");
					}

				}
				if (successCount > 0) {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_MOVE_FILE_FOLDER));
					refreshLoader("", 0);
					mListener.updatePagerFragment(0, "sync");
				} else {
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILE_EXISTS));
				}
			} else if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else if (!result.equalsIgnoreCase("")) {
				Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		}
		removeDialog(6);
	}

	/**
	 * Removes dialog 5, then stops if the activity is closing or there is no result. On SUCCESS it
	 * clears each deleted item from every local store, resets the quota-full flag, reloads and
	 * chooses how to update the pager. Other results go through the usual status handling.
	 */
	public void onTaskMultipleDeleteCompleted(String tag, ArrayList<String> paths, String strBackup,boolean isCompleted) {
		removeDialog(5);
		if (act.isFinishing()) {
			return;
		}
		String result = omultipleDeleteTask.getResult();
		if (result == null)
			return;

		if (result.equalsIgnoreCase("SUCCESS")) {
			new SendNotificationTask(getActivity().getApplicationContext()).execute("", "1004");
			// Delete the successful deleted files from DB.
			// and remove the same from UI

			for (String del_item : paths) {
				if (del_item.endsWith("/")) {

					// Folder paths arrive with the slash multipleDelete added. It is removed
					// before splitting, so "/A/B/" becomes name "B" under "/A".
					del_item = del_item.substring(0, del_item.lastIndexOf("/"));
				}
				int lastIndx = del_item.lastIndexOf("/");
				String strFileName = del_item.substring(lastIndx + 1);
				String strFilePath = del_item.substring(0, lastIndx);
				if (strFilePath.equalsIgnoreCase("")) {
					strFilePath = "/";
				}
				Utility.deleteSyncFileDataForDelete(getActivity().getApplicationContext(), strFilePath, strFileName);
				OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), strFilePath, strFileName, "1");
				Utility.deleteCacheDataForDelete(getActivity().getApplicationContext(), strFilePath, strFileName);
				Utility.deleteFileDataForFav(strFilePath, strFileName, getActivity().getApplicationContext(), "1");
				Utility.deleteFileFromCache(getActivity().getApplicationContext(), strFilePath, strFileName);
				Utility.deleteFileFromUploadDB(getActivity().getApplicationContext(), strFilePath, strFileName);

				final SharedPreferences iDrivePrefs = getActivity().getSharedPreferences("IDrivePrefFile", 0);
				final SharedPreferences.Editor editprefs = iDrivePrefs.edit();
				String strIsSyncQuotaFull = iDrivePrefs.getString("issyncquotafull", "true");
				// Deleting frees space, so a quota-full mark is lifted.
				if (strIsSyncQuotaFull.equalsIgnoreCase("true")) {
					editprefs.putString("issyncquotafull", "false");
					editprefs.commit();
				}

				try {
					((SyncFileListActivity) act).removeFileFromDownloadList(del_item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			myListAdapter.checkBoxMap.clear();
			if (queueloader != null) {
				queueloader.forceLoad();
			}
			// If as many paths were deleted as the adapter had rows, the pager is removed instead
			// of updated.
			if (myListAdapter.getItemCount() != paths.size()) {
				mListener.updatePagerFragment(0, "sync");
			} else {
				mListener.removePager1();
			}
			if (paths.size() > 1)
				Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
		} else if (result.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
		} else if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
		} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (strErrorMessage.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (strErrorMessage.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		} else if (!result.equalsIgnoreCase("")) {
			Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Leaves paste mode, then on SUCCESS records each copied item. The snapshot row's
	 * referencefolder becomes the destination, for example "/A" to "/X". The row is updated if
	 * "/X" already has that name and inserted otherwise. Dialog 7 is removed at the end.
	 */
	@Override
	public void onCopyTaskCompleted() 
	{
		if(act.isFinishing()) {
			return;
		}
		handleCasesAfterCopyOrMove();
		
		String strResult = copyTask.getResult();
		
		if(strResult.equalsIgnoreCase("SUCCESS"))
		{
			new SendNotificationTask(this.getActivity().getApplicationContext()).execute("","1001");			

			String path = copyTask.getDestinationPath();
			ArrayList<Hashtable<String,String>> list = copyTask.getDetails();
			int successCount =0;
			for (int i=0; i<list.size();i++)
			{
				if(list.get(i).get("result").equalsIgnoreCase("SUCCESS"))
				{
					successCount = successCount+1;					
					HashMap<String,String> map = ArrayListContainer.getFilesForMove().get(i);					
					map.remove("referencefolder");
					map.put("referencefolder", path);					  			

					boolean doesFileExists = Utility.checkFileExists_sync(this.getActivity().getApplicationContext(),map.get("referencefolder"), map.get("filename"));
					if(doesFileExists)
					{
						Utility.updateFileDb(this.getActivity().getApplicationContext(), map.get("filename"), map.get("referencefolder"), map.get("contentlength"), map.get("lastmodifieddate"), map.get("hasthumbnail"),map.get("version"),true);
					}
					else
					{
						Utility.insertToFileInfoDBForCopy(map,this.getActivity().getApplicationContext(), true);
					}					
				}
			}
			if(successCount>0)
			{
				Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.SUCCESS_COPY_FILE_FOLDER));
				refreshLoader("",0);
				mListener.updatePagerFragment(0, "sync");
			}
			else
			{
				Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_FILE_FOLDER_EXISTS));
			}
		}
		else
		{
			if(strResult.toLowerCase().indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD"))
			{
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			}
			else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")){
				
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
			}
			else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!=-1){
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.account_blocked));
			}
			else if(strResult.indexOf("INVALID SERVER ADDRESS") != -1){
				getServerThreadCall();
				Utility.showToast(this.getActivity().getApplicationContext(), this.getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			}
			else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) //accountnotyetconfigured
			{
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.accountnotyetconfigured));
			}
			else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} 
      	    else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
      	    	Utility.showLongToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
      	    }
      	    else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				
		   		 Utility.showToast(this.getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			 }

			else if(!strResult.equalsIgnoreCase(""))
				Toast.makeText(this.getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
		}
		
		removeDialog(7);
	}
	
	/**
	 * Fetches a fresh server address for the sync account on a new thread, so the network call
	 * stays off the caller's thread.
	 */
	private void getServerThreadCall(){

		Runnable r = new Runnable()
		{
			public void run()
			{
				SharedPreferences settings = getActivity().getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
				String userName = settings.getString("idrivesync_username", "");
				String pwd = settings.getString("idrivesync_password", "");
				HttpUtils.getServerAddress(userName, pwd,context,true);
			}
		};
		Thread t = new Thread(r);
		t.start();
		
	}

	
	/**
	 * Returns 1 when checkBoxMap holds a device folder, else 0.
	 */
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder()) {
			return 1;
		}

		return 0;
	}

	
	
	public void onPause()
	{
	
		super.onPause(); 
	}
	
	
	
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
	}
	
	/**
	 * Builds the image-thumbnail URL for a sync file. It uses the stored server, user and
	 * password, the file's version from the local table and the decrypted key, each URL-encoded;
	 * for example, folder "/A" and "b.jpg" give p=%2FA%2Fb.jpg.
	 */
	public String getURLforI_Thmb(String strFileName,String strDrivePath,String strGuid){
		
		SharedPreferences settings = this.getActivity().getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);

		String strUrl ="";

        String encyrptedpwd = settings.getString("encpassword", "");    
        String strUserName = settings.getString("idrivesync_username", "");
		String strPassword = settings.getString("idrivesync_password", "");
		String strServeraddress = settings.getString("idrive_sync_server_address","");

		if(encyrptedpwd == null)
			encyrptedpwd = "";
	    
	    if(encyrptedpwd != null && !encyrptedpwd.equalsIgnoreCase(""))	      
	    	encyrptedpwd = Utility.getDecryptedPvtKey(this.getActivity().getApplicationContext(),encyrptedpwd);
    	
	    String itemVersion = Utility.getFileVersion(this.getActivity().getApplicationContext(),strFileName,strDrivePath,true);
	    
		String strFinalPath = MD5.md5(strDrivePath+strFileName+strGuid);
		
		String strVirtualItemPath = "";
		if(strDrivePath.endsWith("/"))
			strVirtualItemPath = strDrivePath+strFileName;
		else
			strVirtualItemPath = strDrivePath+"/"+strFileName;
			
		try {
			strUrl = "https://"+strServeraddress+"/sc/evs/getThumbnail?uid="+URLEncoder.encode(strUserName, "UTF-8")+"&pwd="+URLEncoder.encode(strPassword, "UTF-8")+"&p="+URLEncoder.encode(strVirtualItemPath, "UTF-8")+"&thumbnail_type="+"I"+"&version="+itemVersion+"&pvtkey="+URLEncoder.encode(encyrptedpwd,"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
		
           e.printStackTrace();
		}
	
		return strUrl;
	}

	public Boolean isLoading(){
		
		return loadingStarted;
	}
	
	/**
	 * Restarts the loader with the given id, which discards the old query and runs onCreateLoader
	 * again. It then shows or hides the download bar by the pending count and, while the list is
	 * empty, shows the loading state. Returns true.
	 */
	public Boolean refreshLoader(String searchFiler , int loaderId){

		Fragment f = this.getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment);
		PagerFragmentNew newPager = new PagerFragmentNew();
		if(f != null && f.getClass() == newPager.getClass()){
			FragmentTransaction ft1 = this.getActivity().getSupportFragmentManager().beginTransaction();
			
			Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
			    ft1.detach(prev);
			}
		}
		countView.setVisibility(View.GONE);
		getActivity().getSupportLoaderManager().restartLoader(loaderId, null, this);
		
		int noOfFolersForDownload =  Utility.getAllFilesForDownload_count(act,"1");
		if(noOfFolersForDownload > 0)
		{
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			restoring_bottom_layout.setVisibility(View.GONE);			
		}
		
		// True when the adapter has no rows yet.
		boolean isDataAvail = (myListAdapter.getItemCount() == 0);

		if(isDataAvail){
			textMiddle.setVisibility(View.VISIBLE);
			textMiddle.setText(R.string.MESG_LOADING);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	/**
	 * Shows dialog 10 under the tag "dialog".
	 */
	private void showShareDialog(){
		
		FragmentTransaction ft1 = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft1.detach(prev);
		}
		
		DialogFragment df = new MyDialogfileFragment(this,this.getActivity(),10);
		df.show(ft1, "dialog");
	}
	
	 
	/**
	 * Closes dialog 2. On SUCCESS it renames the item in the cache, the file table, the offline
	 * table and the stored copy, reloads, updates the pager (passing the new name on tablets) and
	 * confirms. An empty result gets the generic rename error; other statuses get the usual
	 * handling.
	 */
	@Override
	public void onTaskRenameCompleted()
	{
		removeDialog(2);
			
		String strResult = renameTask.getResult();		
		
		if(strResult.equalsIgnoreCase("SUCCESS"))
		{
			new SendNotificationTask(this.getActivity().getApplicationContext()).execute("","1006");
			Utility.changeFileFromCacheForRename(this.getActivity().getApplicationContext(), strSelectedDrivePath, renameTask.getOldName(), renameTask.getNewName());

			Utility.updateFileDataForRename(this.getActivity().getApplicationContext(),renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath,renameTask.getNewPath(), true);
			OfflineUtility.updateFileReName(this.getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath,renameTask.getNewPath(),"1");
			OfflineUtility.changeFileFromSDcardForRename(this.getActivity().getApplicationContext(),  strSelectedDrivePath, renameTask.getOldName(), renameTask.getNewName(),"1");

			this.refreshLoader("",0);	
			if (Utility.isTabletDevice(getActivity()))
				mListener.updatePagerFragment	(itemPostion, "sync",renameTask.getNewName());
			else
				mListener.updatePagerFragment	(itemPostion, "sync");
			Toast.makeText(this.getActivity().getApplicationContext(), R.string.SUCCESS_RENAME_FOLDER, Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(strResult.equals(""))
				Toast.makeText(this.getActivity().getApplicationContext(), R.string.ERROR_RENAME, Toast.LENGTH_SHORT).show();
			else
			{	
				if(strResult.toLowerCase().indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD"))
				{
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
				}
				else if(strResult.indexOf("INVALID SERVER ADDRESS") != -1){
					getServerThreadCall();
					Utility.showToast(this.getActivity().getApplicationContext(), this.getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
				}
				else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) //accountnotyetconfigured
				{
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.accountnotyetconfigured));
				}
				else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
				}
				else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!=-1){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.account_blocked));
				}
				else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.try_to_access_cancelled_account));				
				}	
	      	    else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
	      	    	Utility.showLongToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
				}
				else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
					
			   		 Utility.showToast(this.getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
				 }
				else
					Toast.makeText(this.getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * RenameTask calls this so dialog 2 covers the request.
	 */
	@Override
	public void showProgressForRenameTask() {
		showDialog(2);
	}
	
	/**
	 * Each share choice sets shareType for onShareTaskCompleted. Copy link and wall post start the
	 * share task directly, email goes through the export dialog, a friend's wall only records the
	 * choice, and a tweet signs in first.
	 */
	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("","");
	}
	
	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;
		onShareSettingDilaogClosed("NO","");
	}
	
	
	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("","");
	}
	
	
	@Override
	public void postOnFriendWall() {
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}
	
	@Override
	public void twtMesg() {
		shareType = ShareType.TWEET;
		authenticateWithTwitter();
	}
	
	/**
	 * Snapshots the selection into ArrayListContainer's share list as ShareInfo entries, opens the
	 * collaborator screen with request 331 and ends the mode. More than one item forces
	 * NORMAL_SHARE; an empty selection only shows a toast.
	 */
	void sendDataForShare(ActionMode mode){
		
      
	   
	    if(myListAdapter.checkBoxMap.size() >0){
	    	
            if(myListAdapter.checkBoxMap.size()==1)
            {
                ArrayListContainer.setFilesForShare(null);	    

			   final Set<String> itemID = myListAdapter.checkBoxMap.keySet();
			   for(String keys:itemID)
			   {
			    	HashMap<String,String> map = myListAdapter.checkBoxMap.get(keys);
			    	ArrayListContainer.getFilesForShare().add(new ShareInfo(keys,map.get("filetype").toString(),map.get("filename").toString(), map.get("filethumb").toString(),map.get("fileversion").toString(),"1",""));
			    	
			   }
            }
            else
            {
            	shareType = ShareType.NORMAL_SHARE;
            	
                ArrayListContainer.setFilesForShare(null);
			    final Set<String> itemID = myListAdapter.checkBoxMap.keySet();
			    int i=0;
			    for(String keys:itemID)
			    {
			    	HashMap<String,String> map = myListAdapter.checkBoxMap.get(keys);
			    	ArrayListContainer.getFilesForShare().add(i,new ShareInfo(keys,map.get("filetype").toString(),map.get("filename").toString(), map.get("filethumb").toString(),map.get("fileversion").toString(),"1",""));	
			    	i++;
			    }
            }
			Intent intent = new Intent(this.getActivity().getApplicationContext(),ShareAddCollaboratorsActivity.class);
			intent.putExtra("isFromSync",true);
			startActivityForResult(intent, 331);
			mode.finish();
		}
		else
		{
			Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
		}
				
	}
	
	
	
	/**
	 * Shows the export dialog with the given options and sets this fragment as its target, with
	 * request 4000.
	 */
	void showExportDialog(Bundle bundle)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	
		Fragment prev = getFragmentManager().findFragmentByTag("exportdialog");
		if (prev != null) {
		    ft.detach(prev);
		}
		DialogFragment mdf = new ExportDialogFragment();
		mdf.setArguments(bundle);
		mdf.setTargetFragment(this, 4000);
		mdf.show(ft, "exportdialog");
	}

	
	/**
	 * Waits ShareTask.DELAY before shareHandler runs the share.
	 */
	public void shareCallBack(){
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}
	

	public void removeExportDialog()
	{
          try {
				DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("exportdialog");
				if (prev != null) {
				    prev.dismiss();
				}
			} catch (Exception e) {
			}
	}
	
	/**
	 * Takes the export dialog's choice. It keeps the intent for the mail path and launches the
	 * share task with the chosen view and password options. It switches to a wall post when the
	 * chosen component name contains "facebook".
	 */
	@Override
	public void doSomethingWithReceivedIntent(Intent intent)
	{
		removeExportDialog();
		imageReturnedIntent = intent;
		Bundle bundle = intent.getExtras();
		strComponentSelectedName = bundle.getString("name");
		launchShareTask(bundle.getString("sharecanview"),bundle.getString("sharepassword"));
		if(strComponentSelectedName.indexOf("facebook") != -1 )
			shareType = ShareType.POST_ON_WALL;
	}
	
	/**
	 * Shows dialog 11, which onShareTaskCompleted removes, and runs ShareTask with the two
	 * options.
	 */
	private void launchShareTask(String shareCanView,String sharePassword){
		showDialog(11);
		shareTask = new ShareTask(this.getActivity(),this,false);
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,shareCanView,sharePassword);
		else
			shareTask.execute(shareCanView,sharePassword);
		
	}

    /**
     * Uses the share link according to shareType: a Facebook link post, the friend list screen,
     * the clipboard, the tweet dialog, or a mail intent aimed at the component chosen in the
     * export dialog. A null result gives the generic error; other statuses get the usual handling.
     */
    @Override
    public void onShareTaskCompleted(String[] mailTo) {

        removeDialog(11);
        String result = shareTask.getResult();
        if (result == null) {
            Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            return;
        }
        if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            String fileLink = shareTask.getShareLink();
            String filePath = shareTask.getPath();
            String fileType = shareTask.getFileType();
            String isSyncFile = shareTask.get_isSyncFile();
            String deviceServerId = shareTask.getDeviceServerId();
            if (shareType == ShareType.POST_ON_WALL) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                showFBPostDialog(filePath, fileType, fileName, fileLink, isSyncFile, deviceServerId);

            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                showFacebookFriendList(filePath, fileType, fileName, fileLink, isSyncFile);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                ClipboardInterface.copyLink(this.context.getApplicationContext(), fileLink);
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(fileLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), this.context.getApplicationContext(), mailTo);
            }

        } else if ((result != null && result.toLowerCase().indexOf("invalid username or password") != -1) || result.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
            getServerThreadCall();
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
        } else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(this.context, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(this.context, getResources().getString(R.string.server_error_connection_msg));
        } else if (result != null && !result.equalsIgnoreCase("")) {
            Utility.showToast(this.context, result);
        }
    }

    /**
     * Builds a thumbnail URL from the sync credentials when is_syncList is "1", otherwise from the
     * main account's. With a deviceServerId, the path is rewritten by
     * Utility.getFilePathforDedupUsers and device_id is appended.
     */
    private String getImageURL(String fileName, String path, String is_syncList, String fileType, String filePreviewEnabled, String deviceServerId) {
        SharedPreferences prefFile = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String server;
        String userName;
        String password;
        if (is_syncList.equalsIgnoreCase("1")) {
            server = prefFile.getString("idrive_sync_server_address", "");
            userName = prefFile.getString("idrivesync_username", "");
            password = prefFile.getString("idrivesync_password", "");
        } else {
            userName = prefFile.getString("username", "");
            password = prefFile.getString("password", "");
            server = prefFile.getString("servername", "");
        }
        String strURL = "https://" + server + "/sc/evs/getThumbnail";
        String strPath = null;
        try {
            if (!Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
                strPath = path.endsWith("/") ? URLEncoder.encode(path + fileName, "UTF-8") : URLEncoder.encode(path + "/" + fileName, "UTF-8");
            } else if (is_syncList.equalsIgnoreCase("1")) {
                strPath = path.endsWith("/") ? URLEncoder.encode(path + fileName, "UTF-8") : URLEncoder.encode(path + "/" + fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        userName = URLEncoder.encode(userName);
        password = URLEncoder.encode(password);
        String fileUrl;
        if (deviceServerId == null || deviceServerId.isEmpty()) {
            fileUrl = new String(strURL + "?uid=" + userName + "&pwd=" + password + "&p=" + strPath + "&thumbnail_type=I&version=" + filePreviewEnabled);
        } else {
            // dedup accounts address the file by its device-relative path
            String dedupPath = Utility.getFilePathforDedupUsers(path.endsWith("/") ? path + fileName : path + "/" + fileName);
            try {
                dedupPath = URLEncoder.encode(dedupPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            fileUrl = new String(strURL + "?uid=" + userName + "&pwd=" + password + "&p=" + dedupPath + "&thumbnail_type=I&version=" + filePreviewEnabled + "&device_id=" + deviceServerId);
        }

        return fileUrl;
    }

    /**
     * Posts only the link; nothing happens when the share dialog cannot show link content.
     */
    void showFBPostDialog(String filePath, String fileType, String fileName, String fileLink, final String isSyncFile, String deviceServerId) {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(fileLink)).build();

                shareDialog.show(linkContent);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is a current access token and it includes publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Replaces any earlier tweet dialog; the dialog calls tweet() with the text.
     */
    void showTwitterPostDialog(String fileLink) {
        DialogFragment newFragment;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new TwitterPostDialog(getActivity(), fileLink, this);
        newFragment.show(ft, "twitterpostdialog");
    }

    void removeTwitterPostDialog() {
        DialogFragment df = null;
        try {
            df = (DialogFragment) getFragmentManager().findFragmentByTag("twitterpostdialog");
            if (df != null) {
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    void showFacebookFriendList(String filePath, String fileType, String fileName, String fileLink, String isSyncFile) {
        Intent fbFriendList = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle data = new Bundle();
        data.putString("filepath", filePath);
        data.putString("filetype", fileType);
        data.putString("fileName", fileName);
        data.putString("fileLink", fileLink);
        data.putString("isSyncFile", isSyncFile);
        fbFriendList.putExtras(data);
        startActivity(fbFriendList);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paste mode hides everything but create-folder. Otherwise a non-empty list shows the full
     * menu, with thumbnails only when the folder has some and with upload and create-folder hidden
     * in phone folders. An empty list hides edit, sort, thumbnails and search, and while loading
     * also refresh, home and settings. A missing item throws and is caught, leaving the rest as
     * set.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {
            menu.findItem(R.id.menu_edit).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_createFolder).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_refresh).setVisible(false);
            menu.findItem(R.id.menu_home).setVisible(false);
            menu.findItem(R.id.menu_thumb).setVisible(false);
            menu.findItem(R.id.menu_upload).setVisible(false);
            menu.findItem(R.id.menu_createFolder).setVisible(true);
            menu.findItem(R.id.menu_settings).setVisible(false);
        } else {
            try {
                if (doesFileFragmentHaveListItems()) {
                    menu.findItem(R.id.menu_edit).setVisible(true);
                    menu.findItem(R.id.menu_search).setVisible(true);
                    menu.findItem(R.id.menu_createFolder).setVisible(true);
                    menu.findItem(R.id.menu_sort).setVisible(true);
                    menu.findItem(R.id.menu_refresh).setVisible(true);
                    menu.findItem(R.id.menu_home).setVisible(true);
                    if (ispathhavethumb(strSelectedDrivePath)) {
                        menu.findItem(R.id.menu_thumb).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_thumb).setVisible(false);
                    }
                    if (isRootPhoneFolder || isPhoneFolder) {
                        menu.findItem(R.id.menu_upload).setVisible(false);
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_upload).setVisible(true);
                        menu.findItem(R.id.menu_createFolder).setVisible(true);
                    }
                } else {
                    menu.findItem(R.id.menu_edit).setVisible(false);
                    menu.findItem(R.id.menu_sort).setVisible(false);
                    menu.findItem(R.id.menu_thumb).setVisible(false);
                    if (isLoading())
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                    else
                        menu.findItem(R.id.menu_createFolder).setVisible(true);
                    menu.findItem(R.id.menu_upload).setVisible(false);
                    // Hidden here, then shown again below for a non-phone folder once loading is
                    // over.
                    menu.findItem(R.id.menu_createFolder).setVisible(false);
                    menu.findItem(R.id.menu_search).setVisible(false);
                    menu.findItem(R.id.menu_refresh).setVisible(true);
                    if (isLoading()) {
                        menu.findItem(R.id.menu_refresh).setVisible(false);
                        menu.findItem(R.id.menu_upload).setVisible(false);
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                        menu.findItem(R.id.menu_settings).setVisible(false);
                        menu.findItem(R.id.menu_home).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_refresh).setVisible(true);
                        menu.findItem(R.id.menu_home).setVisible(true);
                        if (isRootPhoneFolder || isPhoneFolder) {
                            menu.findItem(R.id.menu_upload).setVisible(false);
                            menu.findItem(R.id.menu_createFolder).setVisible(false);
                        } else {
                            menu.findItem(R.id.menu_upload).setVisible(true);
                            menu.findItem(R.id.menu_createFolder).setVisible(true);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean doesFileFragmentHaveListItems() {
        if (myListAdapter == null) return false;
        if (myListAdapter.getItemCount() > 0) return true;
        return false;
    }

    private boolean ispathhavethumb(String filePath) {
        Context context = act.getApplicationContext();
        return Utility.isThumbExist(context, filePath, "sync");
    }

    /**
     * A stored user_token means the share can start at once. Otherwise the activity is told which
     * fragment to call back, dialog 13 shows, and the sign-in task later calls openTwitterWebview.
     */
    void authenticateWithTwitter() {
        Context context = getActivity().getApplicationContext();
        SharedPreferences prefFile = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (prefFile.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(getClass().getName());
            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Swaps dialog 13 for the sign-in web view at the given URL.
     */
    @Override
    public void openTwitterWebview(String url) {
        removeDialog(13);
        Bundle data = new Bundle();
        data.putString("url", url);
        showTwitterAuthenticatonDialog(data);
    }

    void showTwitterAuthenticatonDialog(Bundle data) {
        DialogFragment newFragment;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new TwitterWebviewFragment(getActivity(), this, data.getString("url"));
        newFragment.show(ft, "twitterauthdialog");

    }

    void removeTwitterAuthenticatonDialog() {
        DialogFragment df = (DialogFragment) getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (df != null) {
            df.dismiss();
        }
    }

    /**
     * Turns " \n" breaks into a space, so "hi \nthere" becomes "hi there". Text that is blank
     * after trimming is not sent.
     */
    @Override
    public void tweet(String tweet) {
        toTweet = tweet;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeTwitterPostDialog();
            showDialog(14);
            tweetTask = new TweetTask(getActivity(), this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
            } else {
                tweetTask.execute(toTweet);
            }
        }

    }

    /**
     * SUCCESS confirms, "Authenticate" restarts sign-in, and "retweet" quotes the rejected text.
     * Anything else is shown as it is, or the no-connection text is shown when offline.
     */
    @Override
    public void onTweetTaskCompleted() {
        removeDialog(14);
        String result = tweetTask.getResult();
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_TWEET));
            } else if (result.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();
            } else if (result.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity().getApplicationContext(), context.getResources().getString(R.string.THE_TWEET) + toTweet + context.getResources().getString(R.string.CAN_NOT_SENT));
            } else {

                if (Utility.isOnline(getActivity())) {
                    Utility.showToast(getActivity().getApplicationContext(), result);
                } else {
                    Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context));
                }
            }
        }
    }

    /**
     * Closes the sign-in dialog; only a status of 10001 goes on to the delayed share.
     */
    @Override
    public void onTwitterAuthenticationFinished(Integer statusCode) {
        removeTwitterAuthenticatonDialog();
        if (statusCode != null && statusCode == 10001) {
            shareCallBack();
        }
    }

    /**
     * Packs the share settings for the export dialog. sharecanview and sharepassword come back to
     * doSomethingWithReceivedIntent, which passes them to ShareTask.
     */
    @Override
    public void onShareSettingDilaogClosed(String confirmStatus, String validity) {
        Bundle bundle = new Bundle();
        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", confirmStatus);
        bundle.putString("sharepassword", validity);
        showExportDialog(bundle);
    }

    /**
     * isMultiple is true for two or more items. itemType is the single item's "folder" or "file",
     * and empty otherwise.
     */
    public SelectionDescription describeSelection() {
        SelectionDescription selDesc = new SelectionDescription();
        selDesc.isMultiple = (myListAdapter.checkBoxMap.size() > 1) ? true : false;
        if (myListAdapter.checkBoxMap.size() == 1) {
            String key = null;
            Set res = myListAdapter.checkBoxMap.keySet();
            for (Iterator iter = res.iterator(); iter.hasNext(); ) {
                key = (String) iter.next();
            }
            selDesc.itemType = myListAdapter.checkBoxMap.get(key).get("filetype");
        } else {
            selDesc.itemType = "";
        }
        return selDesc;
    }

    @Override
    public void updateListAdapter() {
        myListAdapter.notifyDataSetChanged();
    }

    /**
     * Any selected folder makes dialog 19 come first; a files-only selection restores at once.
     */
    public void restoreAllFilesAndFolder() {
        if (myListAdapter.checkBoxMap.size() > 0) {
            if (resfolderCount > 0) {
                showDialog(19);
            } else {
                mulitpleRestore();
            }
        } else {
            Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
        }
    }

    /**
     * With no folder selected every key is treated as a file; otherwise keys are split by type.
     * Dialog 18 stays up until onDownloadProcessCompleted.
     */
    public void mulitpleRestore() {

        Set<String> valuePairs = myListAdapter.checkBoxMap.keySet();
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();
        for (String key : valuePairs) {
            if (resfolderCount == 0)
                fileslist.add(key);
            else {
                if (myListAdapter.checkBoxMap.get(key).get("filetype").equalsIgnoreCase("folder"))
                    folderslist.add(key);
                else
                    fileslist.add(key);
            }
        }
        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();
    }

    /**
     * A folder ("0") is remembered and dialog 21 asks first; a file downloads at once, without
     * dialog 18.
     */
    public void singleRestore(String strPath, String fileFlag) {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();
        if (fileFlag.equals("0")) {
            strSingleFolderPath = strPath;
            folderslist.add(strPath);
            showDialog(21);
        } else {

            fileslist.add(strPath);

            downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
            downloadProcesstask.execute();
        }
    }

    /**
     * Restores the folder remembered by singleRestore, then clears it.
     */
    public void singleRestoreShowDialog() {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();

        folderslist.add(strSingleFolderPath);

        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();
        strSingleFolderPath = "";
    }

    public void singleRestoreShowDialog(String strPath) {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();

        folderslist.add(strPath);

        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();

    }

    /**
     * Cancels an unfinished restore task and, when SyncFileListActivity is the host, empties its
     * download list.
     */
    public void restoreCancelDialog() {
        // stop asynctask
        if (downloadProcesstask != null && downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadProcesstask.cancel(true);
        }
        if (act instanceof SyncFileListActivity) {
            ((SyncFileListActivity) act).removeAllFileFromDownloadList();
        }
    }

    @Override
    public void onDownloadProcessCompleted(String result) {
        try {
            removeDialog(18);
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                refreshLoader("", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



      public void getUpgradeURL() {
          SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
          String usernameStr = settings.getString("username", null);
          String passwordStr = settings.getString("password", null);
          showDialog(16);
          getTokenTask = new GetTokenTask(getActivity().getApplicationContext(), this);
          if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
              getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
          else
              getTokenTask.execute("upgrade");
      }

      /**
       * The result has the form status:value; "SUCCESS:abc" opens the upgrade page with token
       * "abc". The limit -1 keeps an empty value such as "SUCCESS:", and a result without a colon
       * is ignored.
       */
      @Override
      public void onGetTokenTaskCompleted(String result) {
          removeDialog(16);
          if(result.indexOf(":") != -1) {
              String[] strArray = result.split(":", -1);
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
       * Opens the upgrade page in an external viewer with the token in the query string.
       */
      public void gotoUpgradePage(String token) {

          String URL = "https://www.backupservice.example/desktop/Auto?token=" + token;
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(URL));
          startActivity(intent);

    }



      /**
       * Pull-to-refresh: calls Utility.refreshFileTable, empties the list and restarts loader 1.
       */
      @Override
      public void onRefresh() {

          Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), true);
          myListAdapter.changeCursor(null);
          textMiddle.setVisibility(View.VISIBLE);
          textMiddle.setText(R.string.MESG_LOADING);
          titleProgressBar.setVisibility(View.VISIBLE);
          swipeView.setRefreshing(true);
          refreshLoader("", 1);
          getActivity().invalidateOptionsMenu();

    }
    /**
     * Shows the download bar while files are queued; otherwise hides it and cancels a restore task
     * that is still running.
     */
    public void updateRestoreBar() {

          int filescount = 0;
          filescount = Utility.getAllFilesForDownload_count(act, "1");
          if (filescount > 0) {
              restoring_bottom_layout.setVisibility(View.VISIBLE);

        } else {
            if (downloadProcesstask != null) {
                if (downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
                    downloadProcesstask.cancel(true);
                }
            }


              restoring_bottom_layout.setVisibility(View.GONE);
        }
    }








    /**
     * Starts selection on a long press, except in paste mode or when a selection is already open.
     * It enters edit mode, records the item's thumbnail index, marks whether the item is a phone
     * folder, adds it to checkBoxMap and rebuilds the menu.
     */
    private void  callOnLongItemClick(String filename, String filetype,String lmd,String fileThumb,String fileversion,CheckBox checkbox){



        if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {

        } else {
            if (oActionMode != null) {
                return;
            }

            getEditMode(false);

            String fileFullPath = "";
            if (strSelectedDrivePath.endsWith("/")) {
                fileFullPath = strSelectedDrivePath + filename;
            } else {
                fileFullPath = strSelectedDrivePath + "/" + filename;
            }

            ArrayList<FileInfo> arlSyncFiles = ArrayListContainer.getSyncFilesWithThumb();
            String sId =MD5.md5(strSelectedDrivePath+filename+lmd);
            FileInfo sModel = new FileInfo(filename, strSelectedDrivePath,sId, "1","");
            // -1 when the item has no thumbnail entry.
            itemPostion = arlSyncFiles.indexOf(sModel);
            isBackPressed = false;

            isphonefolder_selected=false;
            HashMap<String, String> fileInfo = new HashMap<String, String>();
            try {
                fileDb = new FileInfoDB(getActivity().getApplicationContext());
                // A phone-folder path, or a known data-source name inside one, marks the item as a
                // phone folder; the flag goes into checkBoxMap with the entry.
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
            if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                but_select_all.setText(R.string.restore_deselect_all);

            }
            oActionMode.invalidate();
        }
    }

    /**
     * Works out which permissions are usable, offers the settings screen for groups that were
     * denied for good, then resumes whichever action was waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences pref = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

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
        // allPermissions ends up holding every permission not in this answer plus those granted in
        // it. Asking for READ_SMS and WRITE_CONTACTS with only SMS granted leaves everything
        // except WRITE_CONTACTS.
        allPermissions.removeAll(permissionsThatAreReturned);
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_DENIED) {
                allPermissions.add(permissions[i]);

            }
        }

        ArrayList<String> deniedPermissionList = new ArrayList<String>();
        // A permission counts as denied for good when it is not usable and the system no longer
        // offers a rationale for it.
        for (String permission : requestPermissions_selecAll) {
            showRationale = shouldShowRequestPermissionRationale(permission);
            if (showRationale || allPermissions.contains(permission)) {
            } else {
                deniedPermissionList.add(permission);
            }
        }

        if (deniedPermissionList.size() > 0) {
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
            // The list's toString gives "[Storage, SMS]", and the brackets are stripped to leave
            // "Storage, SMS".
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

        if (selectall_clicked) {
            // keys handed to callSelectAll for each granted permission group
            HashMap<Integer, String> permissionMap = new HashMap<Integer, String>();
            Cursor cursor = myListAdapter.getCursor();
            // Group keys match callSelectAll: storage opens 1, 2, 7, 8 and 9, contacts 0, calendar
            // 4, call logs 6 and SMS 5. Permissions that were not part of this answer count as
            // usable too.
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
            if (grantResults.length > 0) {
                // -1 is PERMISSION_DENIED; any denial drops the pending click.
                if (ArrayUtils.contains(grantResults,-1)) {
                    list_item_click = false;
                    return;
                }
            }
            list_item_click = false;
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
     * Outside edit mode, a folder opens when online and a file goes to the listener with its
     * thumbnail index. In edit mode the tap toggles the item in checkBoxMap and updates
     * resfolderCount, offline_menu_item, is_only_files_selected, the select-all label and the
     * action menu.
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
                    // All three folder branches open the folder when online; the own-phone branch
                    // also clears the detail pane first.
                    if (!isbackuporrestore) {
                        boolean myphone = false;
                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        myphone = fileDb.isMyPhoneFolder(fileFullPath);
                        if (myphone) {
                            Fragment fragment = getActivity()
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
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType = myMime.getMimeTypeFromExtension(extension);

                    ArrayList<FileInfo> arlSyncFiles = ArrayListContainer.getSyncFilesWithThumb();

                // Same key formula as getThumbDetails, so indexOf finds the file's position or
                // returns -1.
                String sfId =MD5.md5(strSelectedDrivePath+filename+lmd);
                FileInfo sfModel = new FileInfo(filename, strSelectedDrivePath, sfId,"1","");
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
                            ismyphonefolder_selected =  false;
                            isphonefolder_selected =  true;
                        }
                    } catch(Exception se){
                    }
                    //remove from checkbox map
                    checkbox.setChecked(false);
                    myListAdapter.checkBoxMap
                            .remove(fileFullPathToRemove,isphonefolder_selected);

                    but_select_all.setText(R.string.restore_select_all);

                    if(resfolderCount!=0)
                        resfolderCount=resfolderCount-1;

                    // For example, removing the last selected folder leaves no "false" value, so
                    // the offline menu item comes back.
                    offline_menu_item.remove(filename);
                    if(offline_menu_item.containsValue("false")) {
                        is_only_files_selected = false;
                    } else {
                        is_only_files_selected =  true;
                    }

                }

                oActionMode.invalidate();
            }
        } catch(IndexOutOfBoundsException e){
            AppLogger.log(context, "In myClickListener::Exception occured");
        }
    }

    /**
     * Adds the cursor's rows to checkBoxMap. Phone folders whose group key is missing from
     * mRestoreFoldersList are left out; other entries are added unconditionally. It stops as soon
     * as the adapter is no longer in edit mode, and sets the select-all label from the final
     * counts.
     */
    public void callSelectAll(Cursor resultCursor, HashMap<Integer, String> mRestoreFoldersList) {

        if (null != resultCursor) {
            if (resultCursor.getCount() > 0) {
                resultCursor.moveToFirst();
                do {
                    // Selection was left, for example while a permission prompt was up, so nothing
                    // more is added.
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

                    if (strSelectedDrivePath.endsWith("/")) {
                        selected_file_path = strSelectedDrivePath + filename;
                    } else {
                        selected_file_path = strSelectedDrivePath + "/" + filename;
                    }

                    isphonefolder_selected = false;

                    // Only the first matching checkbox is found; the select-all handler's
                    // notifyDataSetChanged redraws the rest.
                    CheckBox chek = (CheckBox) listView
                            .findViewById(R.id.id_checkBox);
                    HashMap<String, String> nameMap = new HashMap<String, String>();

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

                    if (filetype.equals("0")) {
                        // to add select all folders
                        nameMap.put("filetype", "folder");
                        nameMap.put("filethumb", filethumb);
                        nameMap.put("filename", filename);
                        nameMap.put("fileversion", version);

                        // Phone-data folders are selected only when their permission group key is
                        // present. With contacts denied, key 0 is absent and Contacts stays
                        // unselected.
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
     * Sets restore_button_click so a permission answer resumes restoreAllFilesAndFolder.
     * Phone-type listings need contacts, calendar, SMS, call log and storage permissions; other
     * listings need only storage. With none missing, the restore starts at once.
     */
    private void callRestoreAllFilesFolders(boolean iscontact,
                                            String current_path) {

        restore_button_click = true;

        ArrayList<String> requiredPermissions = new ArrayList<String>();

        if (iscontact) {


            if (!PermissionUtils.hasSelfPermissions(act,
                    Manifest.permission.WRITE_CONTACTS)) {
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
     * Orders by current device first, then devices, then filetype ascending. Uploads in progress
     * come next (started ranks 2, new 1, others 0, highest first), then the name, ignoring case.
     */
    private String getDefaultSort() {
        return "fileinfo.iscurrentdevice" + " DESC" + " ,"
                + "fileinfo.isdevice" + " DESC" + " ," + "fileinfo.filetype" + " ," +
                "case when fileinfo.uploadstatus='started' then 2 when " +
                "fileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "fileinfo.filename"
                + " COLLATE NOCASE";
    }

    private String getDefaultSortForSync() {
        return "syncfileinfo.iscurrentdevice" + " DESC" + " ,"
                + "syncfileinfo.isdevice" + " DESC" + " ," + "syncfileinfo.filetype" + " ," +
                "case when syncfileinfo.uploadstatus='started' then 2 when " +
                "syncfileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "syncfileinfo.filename"
                + " COLLATE NOCASE";
    }

    /**
     * Same leading keys as the name sort, ending with the newest modification first.
     */
    private String getLmdSort() {
        return "fileinfo.iscurrentdevice" + " DESC" + " ,"
                + "fileinfo.isdevice" + " DESC" + " ," + "fileinfo.filetype" + " ," +
                "case when fileinfo.uploadstatus='started' then 2 when " +
                "fileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "fileinfo.lastmodifieddate" + " DESC";
    }

    private String getLmdSortForSync() {
        return "syncfileinfo.iscurrentdevice" + " DESC" + " ,"
                + "syncfileinfo.isdevice" + " DESC" + " ," + "syncfileinfo.filetype" + " ," +
                "case when syncfileinfo.uploadstatus='started' then 2 when " +
                "syncfileinfo.uploadstatus='new' then 1 else 0 end DESC," +
                "syncfileinfo.lastmodifieddate" + " DESC";
    }

    /**
     * Saved-date order, without the upload ranking.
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
     * Selects the listing columns from syncfileinfo, joined to downloadinfo by folder and name so
     * rows without a download still appear. The folder filter and sort are not in this string;
     * onCreateLoader passes them to SQLiteCursorLoader.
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
     * Turns pull-to-refresh on only when the list is at its very top and no refresh is running.
     * Paste mode forces it off, and an open selection leaves it as it is.
     */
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
            super.onScrolled(recyclerView, dx, dy);
            boolean enable = false;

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


                        // For example, first position 0 with top 0 turns it on; a partly scrolled
                        // first row, with top -12, does not.
                        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        if ((firstVisibleItemPosition == 0)
                                && ((listView.getChildAt(0) == null) || (listView.getChildAt(0).getTop() == 0))) {
                            enable = true;
                        }

                    }

                    if (oActionMode == null) {
                        swipeView.setEnabled(enable);
                    }
                }

            }

        }

    }

    public interface OnOtherFileSelectedListener{
        void onOtherFileSelected(String parentpath, String sTypeList, String currentpath);
    }
}

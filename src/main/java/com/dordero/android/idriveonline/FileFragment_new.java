/*
 * Lists one backed-up folder from a local file table through a cursor loader. Users can open
 * folders and files, select entries in an edit mode, and run delete, rename, copy, move, offline,
 * share and restore jobs on them. strSelectedDrivePath and strSelectedDriveName hold the current
 * folder; goToFilesScreen and onback change them, then refreshLoader restarts the loader, and
 * onLoadFinished swaps the new cursor into the adapter. Selections live in the adapter's
 * checkBoxMap, which the action-mode callback and the task starters read. Each background task
 * calls back here to update local tables, reload the list and turn server replies into toasts.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.interfaces.NickNameMenuInterface;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.tasks.AddNickNameTask;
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
import com.dordero.android.idriveonline.util.FileListAdapter_new;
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
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import java.util.HashMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;
import com.facebook.FacebookException;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ShareInfo;
import java.util.Iterator;
import java.util.Set;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.ImageCache;
import android.Manifest;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.util.IDriveApplication;
import java.util.ArrayList;
import permissions.dispatcher.PermissionUtils;
import com.dordero.android.idriveonline.instagram.DeleteInstagramBackupRequest;
import com.dordero.android.idriveonline.tasks.DeleteDeviceFolderTask;
import com.dordero.android.idriveonline.util.DeleteFacebookBackupRequest;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.XMLParser;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.HttpsURLConnection;
import org.apache.http.client.ClientProtocolException;
import java.math.BigDecimal;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import androidx.fragment.app.FragmentTransaction;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.content.pm.ActivityInfo;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import android.view.KeyEvent;
import androidx.loader.content.Loader;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.MD5;
import android.content.ContentValues;
import android.view.inputmethod.InputMethodManager;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.bumptech.glide.Glide;
import com.dordero.android.workmanager.UtilityWorkManager;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.util.HttpUtils;
import android.net.Uri;
import com.facebook.AccessToken;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.util.SelectionDescription;
import android.content.pm.PackageManager;
import org.apache.commons.lang3.ArrayUtils;
import android.webkit.MimeTypeMap;
import com.dordero.android.android10.UpdateDeviceNameWithAdIdForEVSAccountsTask;
import com.dordero.android.android10.UpdateUniqueIdWithAdIdForDedupAccountsTask;

/**
 * Implements one callback interface per kind of background task it starts, so each task reports
 * completion by calling a method on this fragment. The host activity must implement
 * OnItemSelectedListener, because onAttach casts it and throws otherwise.
 */
public class FileFragment_new extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        MultipleDeleteInterFace,
        CopyInterface,
        RenameInterface,
        CommonShareInterface,
        ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface,
        MoveInterface,
        DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface,
        AddNickNameInterface,
        DeleteDeviceFolderInterface,
        UpdateUniqueIDInterface
{

    /**
     * Static, so every instance of this fragment shares it. onback sets it true, and
     * callItemListClicking and callOnLongItemClick set it back to false.
     */
    private static Boolean isBackPressed = false;
    private ActionBar actionBar;
    /**
     * Filled in onCreate from ShareDialog.canShow for link content; the photo variant below is
     * filled the same way.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    CheckBox checkBox;
    /**
     * Set in onAttach to the application context, not the activity. Preferences, resources and
     * toasts read through it, so it is null until onAttach has run.
     */
    Context context;
    public String deviceType;
    GetTokenTask getTokenTask;
    /**
     * Intent last returned by the export dialog in doSomethingWithReceivedIntent.
     * onShareTaskCompleted takes its component to open the chosen mail app for a NORMAL_SHARE, so
     * it must be set before such a share completes.
     */
    Intent imageReturnedIntent;
    ScrollListenerForRecyclerView listener;

    // Keep track of listener
    OnItemSelectedListener mListener;
    OfflineJobIntentService mOfflineService;

    /**
     * Maps the name of each selected item to "false" for a folder or "true" for a file. After a
     * deselect, is_only_files_selected becomes whether no "false" value is left. Keys are bare
     * names, not full paths.
     */
    HashMap<String, String> offline_menu_item;
    private TextView restoringCountText;
    ShareTask shareTask;
    /**
     * Pending share action. The share menu methods set it, and onShareTaskCompleted reads it to
     * choose between posting, copying the link, tweeting or opening mail.
     */
    ShareType shareType;
    private SharedPreferences sharedPreferences;
    SwipeRefreshLayout swipeView;
    TwitterAuthenticateTask task;
    private String toTweet;
    private TweetTask tweetTask;
    /**
     * Registered with the activity in onCreate and unregistered in onDestroy; each broadcast it
     * receives only rebinds the list rows.
     */
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;
    /**
     * Created in onCreate. onActivityResult hands every result to it before anything else, so the
     * social SDK's login and share dialogs get their results.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;

	/** import export objects **********/
    private DialogFragment newFragment = null;
    /**
     * Root view inflated in onCreateView; the action-mode teardown calls setSelected(false) on it.
     */
    private View oView = null;

    //Listing View
    public RecyclerView listView = null;
    /**
     * Breadcrumb line above the list; hidden at the root and otherwise showing pathToDisplay.
     */
    public TextView filePathView = null;
    /**
     * Hidden image view. addtoOffline loads thumbnails into it, and onResume hides it again.
     */
    public ImageView dummyView = null;

	/** row select objects **********/
    public FileListAdapter_new myListAdapter = null;
    private FileInfoDB fileDb = null;
    /**
     * Path of the folder being listed, with "/" as the root. goToFilesScreen drops a trailing
     * slash from anything longer than "/", and onback adds one back before it cuts the path to the
     * parent.
     */
    public String strSelectedDrivePath = "";
    /**
     * Display name of the current folder. onback searches for it inside strSelectedDrivePath to
     * find the parent, so it has to match the last path segment.
     */
    public String strSelectedDriveName = "";
    /**
     * Device id of the PC based PC.
     */
    public String device_id = "";
    /**
     * Path the fragment first opened with. onLoadFinished shows the backup-in-progress text for an
     * empty Photos or Videos folder only while the current path still equals it.
     */
    public String strRootPhotoPath = "";
    boolean isLoading = false;
    boolean moveTaskToBackCalled = false;
    /**
     * Displays status messages in the middle of the list.
     */
    public TextView textMiddle = null;
    /**
     * Used to Display No Files Message..
     */
    public TextView textNoFile = null;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    /**
     * Displays progress of file listing.
     */
    public ProgressBar titleProgressBar = null;
    private String isFromSearch = null;
    private TextView countView = null;
    /**
     * Loader built by the latest onCreateLoader call. The upload receivers call forceLoad on it
     * and the restore code reads its result, so they rely on the loader having been created.
     */
    public SQLiteCursorLoader queueloader = null;
    /**
     * SQL text built by getQuery for the loader.
     */
    private String rawQuery = "";
    /**
     * Id of this phone from Utility.getDeviceID. A folder name that contains it belongs to this
     * device.
     */
    private String strDeviceID = "";
    private String strErrorMessage = "";
    /**
     * Model name of this phone, taken from Build.MODEL.
     */
    private String strDeviceName = "";
    /**
     * Path opened from search or a shortcut. onback finishes the activity once the user is back at
     * this path.
     */
    private String strSearchRoot = "";
    /**
     * Folder where a copy or move began, stored by multipleMove. move_paste and copy_paste compare
     * it with the current folder and refuse to paste into the same place.
     */
    private String strSourceFolder = "";
    /**
     * Last path segment of the item picked for renaming, set by rename. renameFileFolder rejects a
     * new name equal to it.
     */
    public String oldFileName = "";
    public Boolean isloaderActive = false;
    /**
     * Set when the opened folder's name holds both this phone's id and its model name.
     */
    public Boolean isMyPhone = false;
    private String strRestoreStatus = "";
    // Contextual action related
    public ActionMode oActionMode = null;
    private MultipleDeleteTask omultipleDeleteTask = null;
    /**
     * True while a copy or move waits for a destination; onPrepareActionMode then inflates the
     * paste menu.
     */
    private boolean isMove = false;
    private MoveTask moveTask = null;
    private CopyTask copyTask = null;
	/** rename objects **********/
    private RenameTask renameTask = null;
    private AddNickNameTask addNickNameTask = null;
    /**
     * Whether the item being selected is a phone backup folder or one of its data folders. Every
     * checkBoxMap.put and remove passes this flag along with the entry.
     */
    public Boolean isphonefolder_selected = false;
    /**
     * Whether the selection includes a folder of this phone. onPrepareActionMode uses it to choose
     * between the share-only and share-and-delete menus for device folders.
     */
    private Boolean ismyphonefolder_selected = false;
    /**
     * True while no folder is selected. It chooses the menus that include an offline action, which
     * only applies to files.
     */
    private Boolean is_only_files_selected = true;
    /**
     * Set by goToFilesScreen when the requested orientation is SCREEN_ORIENTATION_LANDSCAPE (value
     * 0). onLoadFinished then refreshes an empty listing once more.
     */
    private Boolean isbackupAll = false;
    /**
     * Thumbnail loader made in onCreate, given to the list adapter, with a memory cache of ten
     * percent of app memory.
     */
    private ImageFetcher tinyImageFetcher = null;
    /**
     * Model name and device id joined by "_"; for example, model "X1" with id "42" gives "X1_42".
     */
    public String fullpath_forWelcomeScreen = "";
    public String strSyncEnabled = "";
    /**
     * Set when a load finishes. goToFilesScreen reads it to decide whether the landscape case
     * still needs loading dialog 1.
     */
    public Boolean isLoadingFinished_forwelcome = false;
    /**
     * When true, onLoadFinished refreshes once more if fewer than four rows came back, and then
     * clears the flag.
     */
    public Boolean isfromWelcome = false;
    private Boolean isFromSignup = false;
    private Boolean ShowAutocameraDialog = false;
    //Below is for restore
    private LinearLayout restore_bottom_layout = null;
    /**
     * Displays restoring files wheel image.
     */
    public LinearLayout restoring_bottom_layout = null;
    /**
     * Its label doubles as state. It reads "cancel" while a copy or move is pending, and the click
     * handler checks that label before it restores.
     */
    private Button but_restore = null;
    /**
     * Its label chooses the click action: "paste" and "move" finish a pending copy or move, and
     * any other label selects or deselects everything.
     */
    private Button but_select_all = null;
    private ImageView img_cancel_restore = null;
    /**
     * Number of folders in the selection. restoreAllFilesAndFolder asks through dialog 19 first
     * when it is above zero, and only then does mulitpleRestore put folders in their own list.
     */
    private int resfolderCount = 0;
    //Below is for restore from welcomescreen
    String welcomeitemname = "";
    String welcomeitempath = "";
    /**
     * Last restore task started. restoreCancelDialog and updateRestoreBar cancel it while it is
     * still running.
     */
    public DownloadProcessTask downloadProcesstask = null;
    /**
     * Passed as-is to every DownloadProcessTask this fragment starts.
     */
    public String is_syncList = "0";
    /**
     * Position of the long-clicked item in the gallery list, or -1 when indexOf finds no match.
     * onTaskRenameCompleted passes it to the pager.
     */
    private int itemPostion = 0;
    /**
     * Breadcrumb text for filePathView. goToFilesScreen appends the opened folder unless fromBack
     * is set, and onback removes the part after the last "/".
     */
    public String pathToDisplay = "";
    /**
     * Set by onback and cleared when a folder is clicked, so going back does not append the
     * parent's name to the breadcrumb again.
     */
    public boolean fromBack = false;
    /**
     * True when the folder being opened is a data folder (Contacts, Photos and the like) directly
     * inside a phone backup folder, or lies below one of the media folders.
     */
    public boolean isRootPhoneFolder = false;
    public boolean isPhoneFolder = false;
    public boolean isMyPhoneFolder = false;
    /**
     * AsyncTask that fetches quota. onQuotaTaskCompleted reads its result through this field, so a
     * running quota task must be stored here.
     */
    GetQuotaTask getQuotaTask = null;
    OfflineUtility offlineUtility = new OfflineUtility();
    /**
     * Created with new in onCreate. stopUploading and getProgressForSelectiveUpload call into it,
     * and fall back to doBindSelectiveUploadService when it is null.
     */
    private GalleryFileUploadJobIntentService galleryFileUploadJobIntentService = null;
    // for bound object
    private boolean mIsBound = false;
    LinearLayoutManager mLayoutManager = null;
    /**
     * All nine runtime permissions this screen may ask for. onRequestPermissionsResult goes
     * through each one to find the permissions refused with no rationale left to show.
     */
    private String[] requestPermissions_selecAll = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR", "android.permission.READ_SMS", "android.permission.WRITE_CALL_LOG",
            "android.permission.READ_CALL_LOG"};
    /**
     * Request code for every ActivityCompat.requestPermissions call in this fragment.
     */
    public int fileFragment = 101;
    private boolean showRationale = true;
    /**
     * Reused dialog that lists refused permission groups and offers to open the app's settings
     * page.
     */
    private Dialog dialogForOpenSettings = null;
    /**
     * Set when select-all starts. If a permission request interrupts it, the flag stays true so
     * onRequestPermissionsResult finishes the select-all.
     */
    public boolean selectall_clicked = false;
    /**
     * Set before a click on a phone data folder checks permissions, so onRequestPermissionsResult
     * can replay the click; the next flag does the same for long clicks.
     */
    private boolean list_item_click = false;
    private boolean list_item_long_click = false;
    /**
     * Set by callRestoreAllFilesFolders so onRequestPermissionsResult can start the restore once
     * the permissions are granted.
     */
    private boolean restore_button_click = false;
    /**
     * Arguments of the last click or long click, kept here so onRequestPermissionsResult can
     * replay it with the same values after the user answers a permission prompt.
     */
    String filename = "";
    String filetype = "";
    String lmd = "";
    String fileThumb = "";
    String fileVersion = "";
    String pasteFrom = "";
    String fileDeviceIdbyServ = "";
    /**
     * Server-side device id from the intent extras. When it is not empty it replaces device_id,
     * which goes to the loader.
     */
    public String deviceServerID = "";
    public boolean isFragmentVisisble = true;
    /**
     * True when edit mode came from the menu through getEditMode(true). In that case long clicks
     * on rows whose status is "new" or "started" are ignored.
     */
    private boolean isFromEditMenu = false;
    //variable to check entire operation is from current device
    public boolean isFromCurrentDevice = false;
    /**
     * Path of the file last reported by the selective progress broadcast. A different path
     * triggers one full rebind of the list before its bar is updated.
     */
    private String currentlyUploadingFilePath = "";
    /**
     * True when the long-pressed item is one of the fixed data folders (Contacts, Photos and so
     * on) inside a phone folder. In that case callOnLongItemClick enters edit mode instead of
     * showing dialog 43.
     */
    private boolean isDefaultFolderSelected= false;
    /**
     * Result callback for the social share dialog. Only success reaches the user, as a toast;
     * cancel and error are just logged.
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

            Toast.makeText(context, context.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Reloads the list when an upload queue broadcast reports a path equal to the folder on
     * screen, and asks the pager to refresh its gallery.
     */
    private BroadcastReceiver mProgressReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                Bundle bundle = intent.getExtras();
                String path= "";
                // With no extras, path stays empty, and nothing reloads unless the current path is
                // empty too.
                if(bundle != null){
                    path =  bundle.getString("uploadpath");
                }

                if(strSelectedDrivePath.equals(path)) {
                    queueloader.forceLoad();
                    mListener.updatePagerFragment(0, "gallery");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Moves the progress bar of the row being uploaded and reloads when that file reaches 100.
     */
    private BroadcastReceiver mSelectiveProgressReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String path = intent.getStringExtra("path");
                int progress = intent.getIntExtra("progress", 0);

                // A new file path means a different row is now uploading, so all rows are rebound
                // once before the matching bar is updated.
                if(!currentlyUploadingFilePath.equalsIgnoreCase(path)) {
                    myListAdapter.notifyDataSetChanged();
                    currentlyUploadingFilePath = path;
                }

                View view = null;
                ProgressBar progressBar = null;

                // Rows are found by comparing their content description with the broadcast path,
                // ignoring case. Only rows currently on screen are children, so an off-screen file
                // gets no bar update.
                int count =listView.getChildCount();

                for (int i=0; i < count; i++) {
                    View child = listView.getChildAt(i);
                    if(child.getContentDescription().toString().equalsIgnoreCase(path)) {
                        view = child;
                        break;
                    }
                }


                if(view != null )
                    progressBar = (ProgressBar) view.findViewById(R.id.upload_progress);


                // The bar only moves forward. A late broadcast of 35 after 40 is ignored, while 40
                // followed by 55 moves the bar to 55.
                if(progressBar != null && progress >= progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }

                // At 100 the table is reloaded so the list shows the finished upload.
                if(progress == 100)
                    queueloader.forceLoad();

            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Same row lookup as the selective receiver, plus a reload on every intermediate progress
     * value and handling of a final upload status.
     */
    private BroadcastReceiver mProgressRecieverSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Integer progressTemp =intent.getIntExtra("progress", 0);
            String status = intent.getStringExtra("uploadresult");
            String uploadPath = intent.getStringExtra("uploadpath");
            String path = intent.getStringExtra("path");


            try {
                View view = null;
                ProgressBar progressBar = null;

                int count =listView.getChildCount();

                for (int i=0; i < count; i++) {
                    // A row with no content description makes toString throw; the inner catch
                    // skips that row so the search goes on.
                    try {
                        View child = listView.getChildAt(i);
                        if(child.getContentDescription().toString().equalsIgnoreCase(path)) {
                            view = child;
                            break;
                        }
                    }
                    catch(Exception e){

                    }
                }

                if(view != null )
                    progressBar = (ProgressBar) view.findViewById(R.id.upload_progress);

                int progress = progressTemp;
                if(progressBar != null && progress >= progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }

                // Any value other than 100 or -1 (for example 55) just reloads and returns. Only a
                // final 100 or -1 goes on to the status check below.
                if (progress != 100 && progress != -1) {
                    queueloader.forceLoad();
                    return;
                }

                // A SUCCESS for the folder on screen resets the loader's value through
                // setIabackValue(0), forces a load and refreshes the gallery pager.
                if((status != null) && (status.equalsIgnoreCase("SUCCESS"))) {
                    if(strSelectedDrivePath.equals(uploadPath)){
                        queueloader.setIabackValue(0);
                        queueloader.forceLoad();
                        mListener.updatePagerFragment(0, "gallery");
                    }
                }

            } catch (Exception e) {
                Log.e("Exception","Sync Update receiver:" +e.getMessage());
                e.printStackTrace();
                return;
            }
        }
    };
    /**
     * Sent when selective uploads finish; it only clears the bound flag through
     * doUnbindSelectiveUploadService.
     */
    private BroadcastReceiver mSelectiveUploadFinishedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                doUnbindSelectiveUploadService();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Lets the first onResume skip a reload, because onCreateView has just started the loader.
     */
    boolean isActivityFreshlyStarted = true;
    /**
     * Byte counts read from preferences, and the readable sizes that getFileSize makes from them
     * in onQuotaTaskCompleted.
     */
    private String totalQuota = "";
    private String totalspace = "";
    private String usedspace = "";
    private String usedQuota = "";
    public boolean mDualFragments = false;
    Activity act =null;
    /**
     * Given to UpdateStarTask by addtoShorcut; its methods are empty, so star updates give the
     * user no feedback.
     */
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String strMessage, String[] values) {

        }

        @Override
        public void onFailure(String strMessage, String[] values) {

        }
    };
    /**
     * Contextual action bar for edit mode. It chooses menus by account type, selection and
     * copy/move state, and runs the chosen action on checkBoxMap.
     */
    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

        // configtype saved by onCreateActionMode. onPrepareActionMode reuses it instead of reading
        // preferences again.
        String strEncStatus = "";

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Pull-to-refresh is off while the mode is up; teardown turns it back on only if the
            // list is scrolled to the top.
            swipeView.setEnabled(false);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", Context
                    .MODE_PRIVATE);
            strEncStatus = sharedPreferences.getString("configtype", "");
            String en = sharedPreferences.getString("dedup", "no");
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater menuInflater = getActivity().getMenuInflater();

            // A configtype of "private" picks the private-key menus. With dedup "yes" at the root,
            // both account types get the device-level menu instead.
            if(strEncStatus.equalsIgnoreCase("private")){
                if(en.equalsIgnoreCase("yes") && isRootPath()){
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
                }
                else
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_private_enc, menu);
            }
            else{
                if(en.equalsIgnoreCase("yes") && isRootPath()){
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
                }
                else {
                    menuInflater.inflate(R.menu.filelist_edit_actionmode, menu);
                }
            }

            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Cleared first, so each invalidate builds the menu from the current selection instead
            // of adding items to it.
            menu.clear();
            SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String en = prefs.getString("dedup", "no");
            // At the root of a dedup account the device-level menu wins over every other case.
            if(en.equalsIgnoreCase("yes") && isRootPath()){
                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
            }
            else
                // This If condition only to check for Phone folder.
                if (isphonedeviceitemPresent()==1) {
                    if (!strEncStatus.equalsIgnoreCase("private")) {
                        if (ismyphonefolder_selected) {
                            //Share only for phone files/folders
                            getActivity().getMenuInflater().inflate(R.menu.share_only_actionmode, menu);
                        } else {
                            getActivity().getMenuInflater().inflate(R.menu.share_delete_actionmode, menu);
                        }
                    } else {
                        if (ismyphonefolder_selected) {
                            getActivity().getMenuInflater().inflate(R.menu.enc_shortcut_actionmode, menu);
                        } else {
                            getActivity().getMenuInflater().inflate(R.menu.only_delete_actionmode, menu);
                        }

                    }
                    restore_bottom_layout.setVisibility(View.GONE);
                }
                else if (!isMove) {
                    mode.setTitle(getResources().getString(R.string.MESG_SELECT_ITEM));
                    if (strEncStatus.equalsIgnoreCase("private")) {
                        if (is_only_files_selected) {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_private_enc_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_private_enc, menu);
                        } else {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_no_offline_private_enc_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_no_offline_private_enc, menu);
                        }
                    } else {
                        if (is_only_files_selected) {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode, menu);
                        } else {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_no_offline_actionmode_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_no_offline_actionmode, menu);
                        }
                    }
                    restore_bottom_layout.setVisibility(View.VISIBLE);

                } else {
                    mode.setTitle(R.string.SUCCESS_MOVE_SELECTED);
                    getActivity().getMenuInflater().inflate(R.menu.paste_actionmode, menu);
                    myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
                    myListAdapter.notifyDataSetChanged();

                    but_select_all.setText(R.string.restore_select_all);
                    restore_bottom_layout.setVisibility(View.GONE);
                }
                // Runs in every branch and overrides any title set above: an empty selection shows
                // the prompt, and three items give "3 selected".
                if(myListAdapter.checkBoxMap.size()==0){

                    mode.setTitle(R.string.MESG_SELECT_ITEM);
                }else {
                    mode.setTitle(myListAdapter.checkBoxMap.size() +" " +
                            getResources().getString(R.string.selected));
                }

            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem oActionItem) {
            switch (oActionItem.getItemId()) {
                // Delete needs a connection and at least one selected item. It opens dialog 0 and
                // ends the mode; teardown here resets the adapter mode and does not clear
                // checkBoxMap itself.
                case R.id.id_delete:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            showDialog(0);
                            mode.finish();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_rename:
                    // Rename needs exactly one item. With more than one, the mode stays open after
                    // the error toast, so the user can deselect.
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() == 1)) {
                            rename();
                            mode.finish();

                        }else if((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 1)){
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_MORE_FILES__SELECTED_RENAME, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_RENAME, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_offline:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            mode.finish();

                            // Show waiting dialog
                            if((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 100)) {

                                showDialog(39);
                            }


                            // The offline work runs off the UI thread. The result is posted back
                            // only if getActivity() is still non-null when the work ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileFragment_new.this.addtoOffline();
                                    if(getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the UI thread. removeDialog(39) is safe
                                                // even when the dialog was never shown, because it
                                                // only dismisses a fragment it finds.
                                                removeDialog(39);
                                                myListAdapter.notifyDataSetChanged(); // To show offline icon
                                                Toast.makeText(getActivity().getApplicationContext(),R.string.FILES_ADDED_TO_OFFLINE , Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }).start();

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_OFFLINE, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_cut:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            // Move stores "move" in pasteFrom, and multipleMove copies the
                            // selection into the shared move list before the user picks a
                            // destination.
                            actionBar.setTitle(R.string.move_to);
                            pasteFrom = "move";
                            isMove = true;
                            if (mode != null)
                                mode.finish();
                            multipleMove();
                        }
                        else {
                            Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                // Copy follows the same path as move, with pasteFrom set to "copy".
                case R.id.id_copy:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {

                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            actionBar.setTitle(R.string.copy_to);
                            pasteFrom = "copy";
                            isMove = true;

                            if (mode != null)
                                mode.finish();
                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_COPY, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_paste:
                    // Pasting is refused inside phone data folders named photos, other files,
                    // videos, music or apps (compared ignoring case). Otherwise pasteFrom picks
                    // move_paste or copy_paste, and the pending state is cleared.
                    if(isPhoneFolder &&(strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||
                            strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music")||
                            strSelectedDriveName.equalsIgnoreCase("apps"))){
                        Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_PASTE_DEVICE_FOLDER,Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if(pasteFrom.equalsIgnoreCase("move"))
                            move_paste();
                        else
                            copy_paste();
                        isMove = false;
                        mode.finish();
                        pasteFrom="";
                    }
                    return true;
                // Cancel resets the same state as onDestroyActionMode and then finishes the mode.
                case R.id.id_cancel_paste:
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
                    boolean enabled = false;
                    // Pull-to-refresh is allowed only at the very top: first visible position 0,
                    // and either no child or a first child whose top is 0.
                    enabled = (mLayoutManager.findFirstVisibleItemPosition() == 0) && (listView.getChildAt(0) == null ||
                            listView.getChildAt(0).getTop() == 0);
                    swipeView.setEnabled(enabled);
                    mode.finish();
                    return true;
                case R.id.id_share:
                    Intent intent;

                    if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                        // The shared share list is reset, then filled in key order with one
                        // ShareInfo per selected item for ShareAddCollaboratorsActivity to read.
                        ArrayListContainer.setFilesForShare(null);
                        Set<String> selectedItemPaths = myListAdapter.checkBoxMap.keySet();

                        Iterator<String> entries = selectedItemPaths.iterator();
                        int i = 0;

                        while (entries.hasNext()) {
                            String pathkey = entries.next();
                            HashMap<String, String> hashMap = myListAdapter.checkBoxMap.get(pathkey);
                            ArrayListContainer.getFilesForShare().add(i, new ShareInfo(pathkey, hashMap.get("filetype"), hashMap.get("filename"), hashMap.get("filethumb"), hashMap.get("fileversion"), "0", hashMap.get("filedeviceuniqueid")));
                            i++;
                        }

                        intent = new Intent(getActivity().getApplicationContext(), ShareAddCollaboratorsActivity.class);

                        // Request code 331. onActivityResult handles the reply when the result
                        // code is also 331.
                        startActivityForResult(intent, 331);
                        mode.finish();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE, Toast.LENGTH_SHORT).show();
                    }

                    return true;
                default:
                    return false;
            }
        }

        // Puts the screen back in browse mode and re-enables swipe at the top. checkBoxMap and
        // resfolderCount are not cleared here.
        public void onDestroyActionMode(ActionMode mode) {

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

            boolean enabled = false;
            enabled = (mLayoutManager.findFirstVisibleItemPosition() == 0) && (listView.getChildAt(0) == null ||
                    listView.getChildAt(0).getTop() == 0);
            swipeView.setEnabled(enabled);
        }
    };
    private boolean loadingStarted = false;
    /**
     * Options from the device menu dialog. Each one opens a follow-up dialog (27 for nickname, 37
     * for delete, 41 for reset), or starts the share flow directly.
     */
    NickNameMenuInterface nickNameMenuInterface = new NickNameMenuInterface() {
        @Override
        public void onNickNameMenuOptionSelected(String fileFolderName, String itemPath) {
            showNickNameDialog(27, fileFolderName, itemPath);
        }

        @Override
        public void onDeleteMenuOptionSelected(String fileFolderName, String itemPath, String deviceID) {
            showDeviceDeleteDialog(37, fileFolderName, itemPath, deviceID);
        }

        @Override
        public void onResetOptionSelected(String itemPath, String deviceID) {
            showDeviceIDResetDialog(41, itemPath);
        }

        @Override
        public void onShareMenuOptionSelected(String deviceID) {
            Intent intent;

            if (myListAdapter.checkBoxMap!=null &&(myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                // Same share list build as the action bar's share item, without finishing an
                // action mode.
                ArrayListContainer.setFilesForShare(null);
                Set<String> selectedItemPaths = myListAdapter.checkBoxMap.keySet();

                Iterator<String> entries = selectedItemPaths.iterator();
                int i = 0;

                while (entries.hasNext()) {
                    String pathkey = entries.next();
                    HashMap<String, String> hashMap = myListAdapter.checkBoxMap.get(pathkey);
                    ArrayListContainer.getFilesForShare().add(i, new ShareInfo(pathkey, hashMap.get("filetype"), hashMap.get("filename"), hashMap.get("filethumb"), hashMap.get("fileversion"), "0", hashMap.get("filedeviceuniqueid")));
                    i++;
                }

                intent = new Intent(getActivity().getApplicationContext(), ShareAddCollaboratorsActivity.class);

                startActivityForResult(intent, 331);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE, Toast.LENGTH_SHORT).show();
            }
        }


    };
    /**
     * Share menu entries passed to the dialog from showShareDialog; they mirror this fragment's
     * own CommonShareInterface methods.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {
        @Override
        public void copyPublicLink() {
            shareType = ShareType.COPY_PUBLIC_LINK;
            launchShareTask("", "");
        }

        @Override
        public void emailLink() {
            shareType = ShareType.NORMAL_SHARE;
            onShareSettingDilaogClosed("NO", "");
        }

        @Override
        public void postOnWall() {
            shareType = ShareType.POST_ON_WALL;
            launchShareTask("", "");
        }

        // Only sets the type; no share task starts from here.
        @Override
        public void postOnFriendWall() {
            shareType = ShareType.POST_ON_FRIENDS_WALL;
        }

        @Override
        public void twtMesg() {
            shareType = ShareType.TWEET;
            authenticateWithTwitter();
        }

        // Unlike the fragment's own onShareTaskCompleted, a null result shows the error toast and
        // then falls through every branch without returning.
        @Override
        public void onShareTaskCompleted(String[] values) {
            removeDialog(11);
            String result = shareTask.getResult();
            if (result == null) {
                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            }
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareTask.getShareLink();
                String path = shareTask.getPath();
                String fileType = shareTask.getFileType();
                String isSyncFile = shareTask.get_isSyncFile();
                String deviceServerId = shareTask.getDeviceServerId();
                if (shareType == ShareType.POST_ON_WALL) {
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    showFBPostDialog(path, fileType, name, shareLink, isSyncFile, deviceServerId);
                } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    showFacebookFriendList(path, fileType, name, shareLink, isSyncFile);
                } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                    ClipboardInterface.copyLink(context, shareLink);
                } else if (shareType == ShareType.TWEET) {
                    showTwitterPostDialog(shareLink);
                } else if (shareType == ShareType.NORMAL_SHARE) {
                    EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), context, values);
                }
            } else if (result != null && (result.toLowerCase().indexOf("invalid username or password") != -1
                    || result.equalsIgnoreCase("INVALID PASSWORD"))) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
                getServerThreadCall();
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.accountnotyetconfigured));
            } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result != null && result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(context, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result != null && result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(context, getResources().getString(R.string.server_error_connection_msg));
            } else if (result != null && !result.equalsIgnoreCase("")) {
                Utility.showToast(context, result);
            }
        }

        @Override
        public void tweet(String message) {
            toTweet = message;
            toTweet = toTweet.replace(" \n", " ");
            if (toTweet.trim().length() > 0) {
                removeTwitterPostDialog();
                showDialog(14);
                tweetTask = new TweetTask(getActivity(), FileFragment_new.this);
                // API level 14 and up runs the task on the shared thread pool; older levels use
                // the default execute.
                if(Build.VERSION.SDK_INT >= 14){
                    tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{toTweet});
                } else {
                    tweetTask.execute(new String[]{toTweet});
                }
            }
        }
    };
    /**
     * Reached through shareCallBack after ShareTask.DELAY. It starts a ShareTask with empty view
     * and password settings behind dialog 11.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(11);
            shareTask = new ShareTask(getActivity(), FileFragment_new.this, false);
            if(Build.VERSION.SDK_INT >= 14){
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
            } else {
                shareTask.execute(new String[]{"", ""});
            }
        }
    };
    String strComponentSelectedName = "";
    String strSingleFolderPath = "";
    /**
     * Updates the restore bar from the download counts in preferences, or hides it and resets both
     * counts to 0 when nothing is pending.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utility.getTotalFilesCountForDownloadFromPref(context) > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int totalFilesCount = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int countToBeShown = Utility.getDownloadedFilesCountFromPref(context);
                    // A downloaded count of 0 is shown as 1, so the first file reads "1 of N"
                    // instead of "0 of N".
                    countToBeShown = (countToBeShown == 0) ? 1 : countToBeShown;
                    if (totalFilesCount == 0) {
                        restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                    } else {
                        restoringCountText.setText(getResources().getString(R.string.restoring_file)
                                + countToBeShown + getResources().getString(R.string.of) + totalFilesCount + getResources().getString(R.string.dots));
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
    /**
     * Offline progress broadcasts only rebind the rows, so offline icons update without a reload.
     */
    private BroadcastReceiver offlineprogressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            myListAdapter.notifyDataSetChanged();

        }
    };


    /**
     * Broadcast receiver class for the app-wide list-update action; it rebinds rows without
     * reloading the cursor.
     */
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver{
        @Override
        public void onReceive(Context arg0, Intent in) {
            myListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Implemented by the host activity. This fragment calls it to open a file in the detail pager
     * and to refresh or remove that pager.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, String name, String path, String type, String extra);

        void removePager1();

        void updatePagerFragment(int position, String path);

        void updatePagerFragment(int position, String path, String name);
    }


    /**
     * Fetches quota off the UI thread. onPostExecute calls onQuotaTaskCompleted, which reads the
     * result through the getQuotaTask field.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        private String result = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Offline, the result becomes the no-internet text, which onQuotaTaskCompleted shows
            // through its final toast branch.
            if(Utility.isOnline1(context))
            {
                result=getAccQuota();
            }
            else
            {
                result=context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onQuotaTaskCompleted();
        }

        public String getResult()
        {
            return result;
        }
    }





    /**
     * Public no-argument constructor that the fragment framework needs to recreate this fragment.
     */
    public FileFragment_new() {
    }


    /**
     * Sets up the thumbnail loader, the receivers that live for the whole fragment, and the social
     * SDK share dialog. It relies on onAttach having set act.
     */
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


        updateFileAdapterReceiver = new ResponseReceiverForUpdateFileAdapter();


        // Registered here and unregistered in onDestroy, so the restore bar keeps updating while
        // the fragment is paused.
        LocalBroadcastManager
                .getInstance(act.getApplicationContext())
                .registerReceiver(downloadReceiver,
                        new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));


        galleryFileUploadJobIntentService = new GalleryFileUploadJobIntentService();

        // Registered on the activity for a system-wide action, unlike the local broadcasts around
        // it.
        getActivity().registerReceiver(updateFileAdapterReceiver,
                new IntentFilter("com.dordero.android.idriveonline.FileFragment_new.updatefilelist"));

        mOfflineService = new OfflineJobIntentService();


        LocalBroadcastManager
                .getInstance(getActivity().getApplicationContext())
                .registerReceiver(offlineprogressReceiver,
                        new IntentFilter("com.dordero.android.idriveonline.offlineprogress"));

        ///facebook share initialization
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The login callback is registered with empty handlers, so login results produce no
        // reaction here.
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

        // The share dialog reports through callbackManager, which onActivityResult feeds, to
        // shareCallback.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passed to the SDK first so its dialogs get every result, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose result code is 331 are handled. The Result extra holds the server's
        // reply text, and a missing Intent ends the method.
        if (resultCode == 331) {
            if (data == null)
                return;

            String Result = data.getStringExtra("Result");
            // A missing Result extra shows the generic error; SUCCESS opens the confirmation
            // dialog.
            if (Result == null) {

                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            } else

            if (Result != null && Result.equalsIgnoreCase("SUCCESS")) {

                showCollaboratorShareSuccessDialog();

            } else if ((Result != null && Result.toLowerCase().indexOf("invalid username or password") != -1)
                    || (Result.equalsIgnoreCase("INVALID PASSWORD"))) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if ((Result != null && Result.indexOf("INVALID SERVER ADDRESS") != -1)) {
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

    /**
     * Plain confirmation dialog with no title and a transparent window. Tapping outside or
     * pressing back closes it.
     */
    private void showCollaboratorShareSuccessDialog() {

        final Dialog dialog = new Dialog(getActivity());

        View promptView =
                getLayoutInflater().inflate(R.layout.collaborator_share_success_dialog, null);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(promptView);
        dialog.show();
    }

    /**
     * Returns the upload progress for a path, or null. Null also comes back when no service
     * instance exists, in which case a bind is requested and the caller can ask again later.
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

    /**
     * Stops one selective upload. The local file row and the upload-table row are removed and the
     * list reloads before the service is told to cancel. Without a service instance it only logs
     * and asks to bind.
     */
    public void stopUploading(String filepath, String filename, String path) {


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
     * Deletes the upload-table row for a file. The file name matches ignoring case, and the
     * destination must match exactly.
     */
    private void removeFileFromUploadTable(String filename, String destpath) {
        // delete the file's row from the selective upload table


        StringBuilder where = new StringBuilder();

        where.append("uploadfilename = ")
                .append(DatabaseUtils.sqlEscapeString(filename))
                .append(" COLLATE NOCASE AND ");
        where.append("uploaddestpath = ")
                .append(DatabaseUtils.sqlEscapeString(destpath));

        try {
            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, where.toString(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to OfflineUtility and returns its status string, or "0" when no utility exists.
     */
    public String isFileInOffline(Context ctx, String filepath, String serverpath, String objecttype) {

        if (offlineUtility != null) {
            return offlineUtility.isFileInOffline(ctx, filepath, serverpath, objecttype);
        }
        return "0";
    }

    /**
     * Registers the three upload receivers, reloads the list except on the first resume, and shows
     * the restore bar when downloads are pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        dummyView.setVisibility(View.GONE);

        // registering progressreceiver
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(mProgressReciever,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.upload.MyUploadQueue"));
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

        // onCreateView has already started the loader on the first resume, so only later resumes
        // restart it.
        if (!isActivityFreshlyStarted) {
            if (queueloader != null) {

                refreshLoader("", 0);
            }


        }else {

            isActivityFreshlyStarted = false;
        }


        doBindSelectiveUploadService();


        // The bar text is built as restoring_file + done + of + total + dots. With 0 of 5 done it
        // shows 1 of 5, because a count of 0 is bumped to 1.
        if (Utility.getAllFilesForDownload_count(act, "0") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);

            int totalFiles = Utility.getTotalFilesCountForDownloadFromPref(context);
            int downloadedFiles = Utility.getDownloadedFilesCountFromPref(context);
            if (downloadedFiles == 0) {
                downloadedFiles = 1;
            }

            if (totalFiles == 0) {
                restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
            } else {
                String downloadingFileCount = getResources().getString(R.string.restoring_file)
                        + downloadedFiles
                        + getResources().getString(R.string.of)
                        + totalFiles
                        + getResources().getString(R.string.dots);

                restoringCountText.setText(downloadingFileCount);
            }

        }
    }

    // Sets up the file list screen: views, restore and select-all controls, the list adapter and loaders.
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        Boolean finishFlag = false;

        // Relies on onAttach having set context; requireContext is not used here.
        sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        sharedPreferences.getString("dedup","no");

        strDeviceID = Utility.getDeviceID( getActivity().getApplicationContext() );
        strDeviceName = Build.MODEL;
        getActivity().invalidateOptionsMenu();
        // Reads the activity's launch extras, not fragment arguments, so every fragment in that
        // activity sees the same drive path and name.
        Bundle oBundle = getActivity().getIntent().getExtras();
        this.actionBar = ( (AppCompatActivity)act ).getSupportActionBar();

        int landsmlayoutId = R.layout.filelist_new;

        if( oBundle != null )
        {
            this.strSelectedDrivePath = oBundle.getString( "drivepath" );
            this.strSelectedDriveName = oBundle.getString( "drivename" );
            this.device_id = oBundle.getString( "device_id" );
            isFromSearch = oBundle.getString( "category" );
            isFromSignup = oBundle.getBoolean("isFromSignup");
            deviceServerID = oBundle.getString("deviceServerID");
            // A non-empty server device id replaces device_id, which onCreateLoader passes to the
            // loader.
            if(deviceServerID != null && ! deviceServerID.isEmpty()) {
                device_id = this.deviceServerID;
            }
        }

        // From the welcome screen the first listing goes through goToFilesScreen with these saved
        // values, further down.
        if( isFromSearch != null && isFromSearch.equals( "welcome" ) ) {

            welcomeitemname = this.strSelectedDriveName;
            welcomeitempath = this.strSelectedDrivePath;
        }

        this.oView = inflater.inflate( landsmlayoutId, container, finishFlag );



        Utility.setStatusBarColor(act.getWindow(), ContextCompat.getColor(context, R.color.statusbar_color));

        this.fullpath_forWelcomeScreen = (this.strDeviceName + "_" + this.strDeviceID);

        // An empty or missing path means the root "/"; otherwise the breadcrumb starts as the
        // incoming path.
        if( this.strSelectedDrivePath != null && ! this.strSelectedDrivePath.equalsIgnoreCase( "" ) )
        {
            this.pathToDisplay = this.strSelectedDrivePath;
        }
        else
        {
            this.strSelectedDrivePath = "/";
        }

        // The opening path is kept both as the search root for onback and as the root photo path
        // for onLoadFinished.
        strSearchRoot = strSelectedDrivePath;

        if( this.strSelectedDriveName == null || this.strSelectedDriveName.equalsIgnoreCase( "" ) )

        {

            this.strSelectedDriveName = getResources().getString( R.string.idrive_menu );
        }

        strRootPhotoPath = strSelectedDrivePath;

        this.listView = (RecyclerView) this.oView.findViewById( R.id.mylistview );
        mLayoutManager = new LinearLayoutManager(this.context);
        this.listView.setLayoutManager(mLayoutManager);
        this.listView.setItemAnimator(new DefaultItemAnimator());

        this.filePathView = (TextView) this.oView.findViewById( R.id.filepath );
        this.filePathView.setSelected( true );


        dialogForOpenSettings = new Dialog(act);

        restore_bottom_layout = (LinearLayout) this.oView.findViewById(R.id.id_bottom_bar);
        restoring_bottom_layout = (LinearLayout) this.oView.findViewById(R.id.bottom_progress_bar);
        restoring_bottom_layout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DownloadsListActivity.class);
                startActivity(intent);
            }
        } );

        this.dummyView = (ImageView) this.oView.findViewById(R.id.dummyview);
        this.dummyView.setVisibility(View.GONE);

        but_restore = (Button) oView.findViewById(R.id.id_restore);
        but_restore.setTransformationMethod(null);
        but_select_all = (Button) oView.findViewById(R.id.id_selectall);
        but_select_all.setTransformationMethod(null);
        img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);

        restoringCountText = (TextView) oView.findViewById(R.id.progressText);
        strSyncEnabled = sharedPreferences.getString("syncEnabled","");
        swipeView = (SwipeRefreshLayout) oView.findViewById(R.id.swipe_container);
        swipeView.setOnRefreshListener(this);
        // Four colours cycle through the pull-to-refresh spinner.
        swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"),
                Color.parseColor("#ecb24e"),
                Color.parseColor("#0086cb"),
                Color.parseColor("#a685b4"));

        int count = Utility.getAllFilesForDownload_count( act, "0" );

        if( count > 0 ) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            restoring_bottom_layout.setVisibility(View.GONE);
        }

        offline_menu_item = new HashMap<String, String>();


        img_cancel_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(22);
            }
        });



        // Button with four roles, chosen by its label: paste, move, select all and deselect all.
        but_select_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.paste))) {
                    // Pasting into a phone data folder is refused here, as in the action bar, by
                    // comparing the folder name with the five media names.
                    if (isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||strSelectedDriveName.equalsIgnoreCase("videos")||strSelectedDriveName.equalsIgnoreCase("music")||strSelectedDriveName.equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        copy_paste();
                        isMove = false;
                    }
                    } else if (but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.move))) {
                    if (isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||strSelectedDriveName.equalsIgnoreCase("videos")||strSelectedDriveName.equalsIgnoreCase("music")||strSelectedDriveName.equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        move_paste();
                        isMove = false;
                    }
                    } else {
                    Cursor oFileInfoCursor = myListAdapter.getCursor();
                    selectall_clicked = true;
                    fileDb = new FileInfoDB(getActivity().getApplicationContext());
                    // Phone-folder status of the folder on screen; it decides whether missing
                    // permissions must be asked for before select-all.
                    isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
                    try {
                        // When everything is already selected, this acts as deselect-all. Only the
                        // first row check box found is unchecked here; the notifyDataSetChanged at
                        // the end rebinds the rest.
                        if ((myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size())) {
                            myListAdapter.checkBoxMap.clear();
                            CheckBox oCheckBox = (CheckBox) listView.findViewById(R.id.id_checkBox);
                            if (oCheckBox != null) {
                                oCheckBox.setChecked(false);
                            }
                            resfolderCount = 0;
                            selectall_clicked = false;

                            but_select_all.setText(R.string.restore_select_all);

                        } else {
                            String perWriteContacts = Manifest.permission.WRITE_CONTACTS;
                            String perWriteCalendar = Manifest.permission.WRITE_CALENDAR;
                            String perWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            String permCallLog = Manifest.permission.WRITE_CALL_LOG;
                            String permSms = Manifest.permission.READ_SMS;

                            String[] Permissions;

                            ArrayList<String> permReqList = new ArrayList<>();
                            // Collects only the permissions that are not yet granted, without
                            // duplicates. A row outside a phone folder needs storage; phone data
                            // folders need the permission of their data type.
                            if (oFileInfoCursor != null && oFileInfoCursor.getCount() > 0) {

                                if (oFileInfoCursor.moveToFirst()) {
                                    do {
                                        String filename = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("filename"));
                                        oFileInfoCursor.getColumnIndex("devicetype");
                                        String referenceFolder = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("referencefolder"));

                                        // Decides whether the row's parent folder (with a "/"
                                        // added) is a phone folder in the device list.
                                        boolean blnDeviceMatch = Utility.isPhoneFolder(referenceFolder + "/", DeviceList.getDeviceList(act));

                                        if (!blnDeviceMatch) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteExternalStorage) || permReqList.contains(perWriteExternalStorage)) {
                                            } else {
                                                permReqList.add(perWriteExternalStorage);
                                            }
                                        } else if (filename.equals( "Apps" ) || filename.equals( "Photos" )  || filename.equals( "Videos" ) || filename.equals( "Music" ) ||  filename.equals( "Apps" ) || filename.equals( "Other Files" )){
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteExternalStorage) || permReqList.contains(perWriteExternalStorage)) {
                                            } else {
                                                permReqList.add(perWriteExternalStorage);
                                            }
                                        } else if (filename.equals( "Contacts" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteContacts) || permReqList.contains(perWriteContacts)) {
                                            } else {
                                                permReqList.add(perWriteContacts);
                                            }
                                        } else if (filename.equals( "Calendar" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteCalendar) || permReqList.contains(perWriteCalendar)) {
                                            } else {
                                                permReqList.add(perWriteCalendar);
                                            }
                                        }  else if (filename.equals( "Call Logs" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, permCallLog) || permReqList.contains(permCallLog)) {
                                            } else {
                                                permReqList.add(permCallLog);
                                            }
                                        }  else if (filename.equals( "SMS" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, permSms) || permReqList.contains(permSms)) {
                                            } else {
                                                permReqList.add(permSms);
                                            }
                                        }

                                    } while (oFileInfoCursor.moveToNext());
                                }

                            }
                            // Permissions are requested only when some are missing and the current
                            // folder is a phone folder. Both rationale branches make the same
                            // request, and select-all resumes in onRequestPermissionsResult.
                            if (permReqList.size() > 0 && isRootPhoneFolder) {
                                Permissions = new String[permReqList.size()];
                                for (int i = 0; i < permReqList.size(); i++) {

                                    Permissions[i] = permReqList.get(i);
                                }

                                if (PermissionUtils.shouldShowRequestPermissionRationale(act, Permissions)) {
                                    ActivityCompat.requestPermissions(act, Permissions, fileFragment);
                                } else {
                                    ActivityCompat.requestPermissions(act, Permissions, fileFragment);
                                }
                            } else {

                                // All nine data-type keys are allowed, so callSelectAll will
                                // select every row, phone data folders included.
                                HashMap<Integer, String> oCopyOperationMap = new HashMap<Integer, String>();
                                oCopyOperationMap.put(1, "");
                                oCopyOperationMap.put(2, "");
                                oCopyOperationMap.put(7, "");
                                oCopyOperationMap.put(8, "");
                                oCopyOperationMap.put(9, "");
                                oCopyOperationMap.put(0, "");
                                oCopyOperationMap.put(4, "");
                                oCopyOperationMap.put(6, "");
                                oCopyOperationMap.put(5, "");

                                // selectall_clicked was set at the top of this handler. It is
                                // cleared here and on the deselect path, and stays true after a
                                // permission request.
                                FileFragment_new.this.selectall_clicked = false;
                                callSelectAll(oFileInfoCursor, oCopyOperationMap);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Updates the label from the selection count. After a permission request the
                    // selection has not changed yet, so the label stays "select all".
                    if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                        but_select_all.setText(R.string.restore_deselect_all);


                    } else {
                        but_select_all.setText(R.string.restore_select_all);

                    }
                    myListAdapter.notifyDataSetChanged();

                    }

            }
    });
        // Reads "cancel" during a copy or move, which ends the pending operation. Otherwise it
        // restores the selected items.
        but_restore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (but_restore.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.cancel))) {
                    handleCasesAfterCopyOrMove();
                } else {
                    Cursor oFileInfoCursor = myListAdapter.getCursor();

                    try {
                        if (oFileInfoCursor != null && oFileInfoCursor.moveToFirst()) {

                            do {
                                int iDeviceType = 0;
                                String filename = "";
                                String deviceType = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("devicetype"));
                                filename = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("filename"));



                                if (deviceType.equalsIgnoreCase("android") || deviceType.equalsIgnoreCase("iphone") ||
                                        deviceType.equalsIgnoreCase("ipad") || deviceType.equalsIgnoreCase("ipod touch") ||
                                        deviceType.equalsIgnoreCase("WindowsPhone")) {

                                        iDeviceType = 1;

                                } else {
                                    iDeviceType = 2;
                                }
                            }while (oFileInfoCursor.moveToNext());
                        }




                        // Restore only checks the storage permission (showPhoneFolders false) and
                        // leaves edit mode once the restore has been started or requested.
                        if (myListAdapter.checkBoxMap.size() > 0) {
                            callRestoreAllFilesFolders(false, "");

                            if (oActionMode != null) {
                                oActionMode.finish();
                            }
                            isFromEditMenu = false;
                        } else {
                            Utility.showToast(getActivity(),
                                    getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_EXCEPTION));
                    }catch (Throwable th){
                        // Errors are rethrown unchanged; only ordinary exceptions reach the toast
                        // above.
                        throw th;

                    }
                }
            }

        });

        this.textMiddle = (TextView) this.oView.findViewById( R.id.empty );
        this.textNoFile = (TextView) this.oView.findViewById( R.id.no_files );
        this.titleProgressBar = (ProgressBar) this.oView.findViewById( R.id.title_progress_bar );
        // Shows the fetching message and spinner until onLoadFinished replaces them.
        textMiddle.setText(R.string.fetching_backed_up_files);
        textMiddle.setVisibility(View.VISIBLE);
        textNoFile.setVisibility(View.GONE);

        // Coming from signup shows dialog 1, which onLoadFinished later removes.
        if(isFromSignup) {

            showDialog(1);
        }
        titleProgressBar.setVisibility( View.VISIBLE );


        if( ! this.strSelectedDrivePath.equals( "/" ) && ! this.strSelectedDrivePath.equals( "" ) )
        {
            this.filePathView.setVisibility( View.VISIBLE );
            this.filePathView.setText( this.strSelectedDrivePath );
        }
        else
        {
            this.filePathView.setVisibility( View.GONE );
        }

        // If no device name was set then set it to the
        // defaultname
        if( this.strSelectedDriveName.equals( "" ) )
        {
            this.actionBar.setTitle( R.string.app_name );
        }
        else
        {

            try
            {
                // A name that contains this phone's id is a folder of this device. If it also
                // contains the model name, the title becomes "My Device Backup" before the
                // device-list lookup.
                if( this.strSelectedDriveName.indexOf( this.strDeviceID ) != - 1 )
                {

                    if( this.strSelectedDriveName.indexOf( this.strDeviceName ) != - 1 )
                    {
                        this.strSelectedDriveName = "My Device Backup";
                        this.isMyPhone = true;
                    }

                    this.strSelectedDriveName = this.getDriveNameFromDeviceList( this.strSelectedDriveName );

                }

                this.actionBar.setTitle( this.strSelectedDriveName );

            }
            catch( Exception e )
            {
                this.actionBar.setTitle( R.string.app_name );
            }

        }


        // Created with no cursor; the loader supplies one in onLoadFinished.
        myListAdapter = new FileListAdapter_new(getActivity(), // Context.
                null, // Pass the cursor as null, as the data
                // would be loaded in a background
                // thread.
                tinyImageFetcher,  // Provide mTinyImageFetcher
                FileFragment_new.this);
        listView.setAdapter(myListAdapter);

        if (listener == null)
            listener = new ScrollListenerForRecyclerView();
        listView.setOnScrollListener(listener);

        // When a refresh flag is set, it is cleared and loader id 1 is used instead of 0.
        // initLoader reuses an existing loader with the same id and delivers its last data.
        if( !Utility.getFilelistRefreshPref(getActivity()) &&
                !Utility.getFilelistRefreshPrefInstagram(getActivity())) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this);
        } else {
            if(Utility.getFilelistRefreshPref(getActivity())) {
                Utility.setFilelistRefreshPref(getActivity(),false);
            }
            if(Utility.getFilelistRefreshPrefInstagram(getActivity())) {
                Utility.setFilelistRefreshPrefInstagram(getActivity(),false);
            }
            getActivity().getSupportLoaderManager().initLoader(1, null, this);
        }
        countView = (TextView) oView.findViewById( R.id.id_count );
        countView.setVisibility( View.GONE );

        // From search or a shortcut, the breadcrumb is cut back to the parent first, so the
        // segment goToFilesScreen appends is not doubled. For example, "/A/B/C" becomes "/A/B",
        // and then C is added back.
        if( this.isFromSearch != null && ( this.isFromSearch.equalsIgnoreCase( "search" ) || this.isFromSearch.equalsIgnoreCase( "shortcut" ) ) )
        {


            String path = pathToDisplay;
            int startOfFullPath = path.lastIndexOf( "/" );
            path = path.substring( 0, startOfFullPath );
            this.pathToDisplay = path;
            this.goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);

            IDriveApplication.isAppWentToBg = false;
        }

        // The welcome path opens this phone's folder with the default phone name as title, and
        // adds that name to the breadcrumb unless the user came back from deeper.
        if( this.isFromSearch != null && this.isFromSearch.equalsIgnoreCase( "welcome" ) )
        {
            this.goToFilesScreen(welcomeitemname, welcomeitempath);
            this.actionBar.setTitle(R.string.DEFAULT_PHONE_NAME);
            if( this.strSelectedDrivePath.equals( "/" ) || this.strSelectedDrivePath.equals( "" ) )
            {
                this.filePathView.setVisibility( View.GONE );
            }
            else
            {
                if (!fromBack) {
                    pathToDisplay = pathToDisplay + "/" +  getResources().getString(R.string.DEFAULT_PHONE_NAME);
                }

                this.filePathView.setVisibility( View.VISIBLE );
                this.filePathView.setText( pathToDisplay );
            }
        }


        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        return this.oView;
    }

    /**
     * Checks the new nickname before starting the task. It must not be empty, must differ from the
     * old name, and must not hold special characters. The input dialog 27 then closes and progress
     * dialog 2 shows.
     */
    @Override
    public void addNickName(String strSelectedDrivePath, String strOldNickName, String strNewNickName, String strDeviceTempId) {
        if (!strNewNickName.equals("") && strNewNickName.length() > 0) {
            if (strOldNickName.equals(strNewNickName)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICK_NAME_SAME_EMPTY, Toast.LENGTH_SHORT).show();
            } else if (Utility.checkSpecialCharacters(strNewNickName)) {
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NICK_NAME_CHARACTERS_TEXT) + " < > ` / ? | : * \" .", Toast.LENGTH_SHORT).show();
            } else {
                removeDialog(27);
                showDialog(2);
                addNickNameTask = new AddNickNameTask(getActivity(), this);
                addNickNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath, strOldNickName, strNewNickName, strDeviceTempId);
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICK_NAME_EMPTY, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reply handler for the nickname task. Nothing is shown if the activity is finishing; SUCCESS
     * reloads, and "" gives a generic error.
     */
    @Override
    public void addNickNameTaskCompleted(String strSelectedDrivePath, String strOldNickName, String result) {
        removeDialog(2);
        if (!act.isFinishing()) {

            if (result.equalsIgnoreCase("SUCCESS")) {
                refreshLoader("", 0);
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_NICKNAME_FOLDER, Toast.LENGTH_SHORT).show();
            } else if (result.equals("")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICKNAME, Toast.LENGTH_SHORT).show();
            } else if (result.toLowerCase().contains("invalid username or password") || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString((R.string.ERROR_PASSWORD_CHANGE)));
            } else if (result.contains("INVALID SERVER ADDRESS")) {
                getServerThreadCall();
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
            } else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));

            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
                Utility.showToast(getActivity().getApplication(), getResources().getString(R.string.other_device_folder_deleted));

            } else {
                Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Dialog 5 is shown, and showDialog makes id 5 non-cancelable, so the user waits for
     * onDeleteDeviceFolderTaskCompleted to remove it.
     */
    @Override
    public void deleteDeviceFolder(String selectedItem, String uniqueid, String prevDevType) {
        showDialog(5);
        new DeleteDeviceFolderTask(getActivity(), this, selectedItem, uniqueid, prevDevType)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onDeleteDeviceFolderTaskCompleted(String result, String prevDevType, String fromwhere) {
        if (result != null) {
            // On success, a folder deleted from a Facebook or Instagram backup also sends a delete
            // request for that backup. Folder details are then recounted.
            if (result.equalsIgnoreCase("SUCCESS")) {

                if (fromwhere.equalsIgnoreCase("FACEBOOK")) {
                    String deviceName = Utility.getDeviceidentifier(prevDevType, DeviceList.getDeviceList(act));
                    new DeleteFacebookBackupRequest(getActivity().getApplicationContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceName);
                }else if(fromwhere.equalsIgnoreCase("INSTAGRAM")){
                    String deviceName = Utility.getInstagramIdPref(context);
                    new DeleteInstagramBackupRequest(getActivity().getApplicationContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,deviceName);

                }
                new FolderDetailsTask(act.getApplicationContext())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // If the activity is finishing, it returns here and skips the reload and toast.
                if (act.isFinishing()) {
                    return;
                }
                refreshLoader("", 0);
                Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            } else {
                // INVALID DEVICE ID marks the current folder for refresh and restarts the loader
                // with id 1.
                if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
                    Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), false);
                    refreshLoader("", 1);
                    Toast.makeText(context, getResources().getString(R.string.other_device_folder_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }

            }

        }
        removeDialog(5);
    }

    /**
     * Posts the sync account credentials to the account-info page and stores the quota fields from
     * its XML reply in preferences. It returns "SUCCESS", an error text, or null after an
     * invalid-server reply.
     */
    private String getAccQuota() {
        String result = null;

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = "";
        String password = "";
        String encpassword = "";

        username = prefs.getString("idrivesync_username", "");
        password = prefs.getString("idrivesync_password", "");
        prefs.getString("idrive_sync_server_address",
                password);
        encpassword = prefs.getString("encpassword", "");
        // A stored private key is decrypted before sending; an empty one stays empty and is left
        // out of the request.
        encpassword = (encpassword != null && !encpassword.equalsIgnoreCase("")) ? Utility.getDecryptedPvtKey(getActivity(), encpassword) : encpassword;
        try {
            is = OpenHttpConnectionForServerAddressForQuota(
                    "https://app.cloudvendor.example/appjsp/AccountInfo.jsp",
                    username, password, encpassword);
            baos = new ByteArrayOutputStream();

            byte[] byteBuffer = new byte[8192];
            int byteRead = 0;
            // Reads the whole reply in 8192-byte chunks until read returns -1.
            while ((byteRead = is.read(byteBuffer)) >= 0) {

                baos.write(byteBuffer, 0, byteRead);
            }
            byte[] byteArray = baos.toByteArray();
            String xml = new String(byteArray, "UTF-8");

            if (xml.trim().equals("")) {
                result = getResources().getString(R.string.ERROR_NO_RESPONSE);
            } else {
                XMLParser xp = new XMLParser(22, getActivity());
                xp.parseDocument(xml);
                String strResponse = xp.getResponse();
                // On SUCCESS the first entry of the total list is saved. A missing list or a
                // missing totalquota sets result to the no-response text, and otherwise result
                // becomes "SUCCESS".
                if (strResponse.equalsIgnoreCase("SUCCESS")) {
                    ArrayList<Hashtable<String, String>> total = xp.getTotalList();
                    if (total != null && total.size() > 0) {
                        Hashtable<String, String> totallist = total.get(0);
                        String strTotalQuota = totallist.get("totalquota");
                        String strUsedQuota = totallist.get("usedquota");
                        String strFileCount = totallist.get("fcount");
                        String strPlaytype = totallist.get("playtype");
                        String strenddate = totallist.get("enddate");
                        String strplancode = totallist.get("planCode");

                        if (strTotalQuota != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("synctotalquota", strTotalQuota);
                            editor.putString("syncusedquota", strUsedQuota);
                            editor.putString("syncfilecount", strFileCount);
                            editor.putString("playtype", strPlaytype);
                            editor.putString("enddate", strenddate);
                            editor.putString("typeofaccount", strplancode);

                            editor.commit();
                        } else {
                            result = getResources()
                                    .getString(R.string.ERROR_NO_RESPONSE);
                        }
                    } else {
                        result = getResources().getString(
                                R.string.ERROR_NO_RESPONSE);
                    }
                    if (result == null) result = "SUCCESS";
                } else if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
                    getServerThreadCall();
                } else {
                    result = xp.getErrorMessage();
                }
            }
        } catch (ClientProtocolException e) {
            result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
        } catch (IOException e) {

            // A refused connection is reported as the maintenance reply; any other I/O failure
            // becomes the connection error text.
            if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                result = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                result = getResources().getString(
                        R.string.server_error_connection_msg);
            }
        } catch (Exception e) {

            result = getResources().getString(R.string.ERROR_EXCEPTION);

        } finally {

            // Both streams are closed whatever happened above; errors on close are only printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Opens an HTTPS POST with form fields USERNAME, PASSWORD and, when present, pvtkey, each
     * URL-encoded in UTF-8. For example, the user "a b" is sent as "a+b".
     */
    private InputStream OpenHttpConnectionForServerAddressForQuota(
            String strURL, String username, String password, String encpassword) throws IOException,
            ClientProtocolException {
        InputStream inputStream = null;
        HttpsURLConnection httpConn = null;
        try {
            if (encpassword == null) {
                encpassword = "";
            }
            String content = "USERNAME="
                    + URLEncoder.encode(username, "UTF-8") + "&PASSWORD="
                    + URLEncoder.encode(password, "UTF-8");
            if (!encpassword.equals("")) {
                content = content + "&pvtkey="
                        + URLEncoder.encode(encpassword, "UTF-8");
            }

            URL url = new URL(strURL);
            httpConn = (HttpsURLConnection) url.openConnection();
            try {
                // Uses the app's certificate socket factory; any certificate or key-store failure
                // is rethrown as an IOException with the client certificate message.
                httpConn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getActivity().getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            }
            httpConn.setRequestMethod("POST");
            // Asks for gzip; the stream is wrapped in a GZIPInputStream only when the reply's
            // Content-Encoding says gzip.
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("User-Agent", "CloudApp-Android(" + Utility.getVersionName(context) + ")");

            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

            dos.writeBytes(content);


            dos.flush();
            dos.close();
            inputStream = httpConn.getInputStream();

            String contentEncoding = httpConn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {

            // An IOException with no message gets the connection-error text, so getAccQuota always
            // has a message to test for "Connection refused".
            String strMsg = e.getMessage();
            if (strMsg != null) {
                throw new IOException(strMsg);
            } else {
                throw new IOException(getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return inputStream;
    }

    /**
     * Turns the quota result into either an upgrade check or an error reaction. A null result,
     * which an invalid-server reply produces, ends the method silently.
     */
    public void onQuotaTaskCompleted() {
        String result = getQuotaTask.getResult();
        if (result == null)
            return;
        if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            totalQuota = sharedPreferences.getString("synctotalquota", totalQuota);
            usedQuota = sharedPreferences.getString("syncusedquota", usedQuota);
            totalspace = this.getFileSize(totalQuota);
            usedspace = this.getFileSize(usedQuota);

            // Both quotas are parsed as doubles from the strings saved by getAccQuota.
            Double d_tTotalQuota = Double.parseDouble(totalQuota);
            Double d_tUsedQuota = Double.parseDouble(usedQuota);

            // If the total recorded when the quota was exceeded is still not below the current
            // total, the upgrade check runs. For example, a recorded 5e9 with a current total of
            // 5e9 runs it, and a current total of 1e10 skips it.
            if (sharedPreferences.contains("totalQuotaWhenQuotaExceeded")) {

                String tempTotalQuota = sharedPreferences.getString(
                        "totalQuotaWhenQuotaExceeded", usedQuota);

                Double dQuotaWhileExceeded = Double.parseDouble(tempTotalQuota);
                if (!(dQuotaWhileExceeded < d_tTotalQuota))
                    ForFullQuota();

            } else if (d_tUsedQuota < d_tTotalQuota)
                return;
            else
                ForFullQuota();

        } else if ((result != null && result.toLowerCase().indexOf(
                "invalid username or password") != -1)
                || result.equalsIgnoreCase("INVALID PASSWORD")
                || result.equalsIgnoreCase("INVALID USER")) {
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(),
                    R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
        } else if (result != null
                && result
                .equalsIgnoreCase(getActivity().getApplicationContext()
                        .getResources().getString(R.string.cancelled_account))) {
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(), R.string.try_to_access_cancelled_account,
                    Toast.LENGTH_SHORT).show();
        } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity(), R.string.account_blocked,
                    Toast.LENGTH_SHORT).show();
        } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
            getServerThreadCall();
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(), R.string.accountnotyetconfigured,
                    Toast.LENGTH_SHORT).show();
        }
        else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

        } else if ((result.indexOf("Your account is temporarily unavailable")) != -1) {
            Utility.showToast(getActivity(),
                    getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity().getApplicationContext(), getResources()
                    .getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase(getResources().getString(
                R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.server_error_connection_msg));
        }
        else {
            // Any other text, including the no-internet message from GetQuotaTask, is shown as a
            // toast.
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Formats a byte count with two decimals and a GB, MB or KB unit. 1572864 gives "1.5 MB",
     * exactly 1048576 is not above the MB limit and gives "1024.0 KB", and text that is not a
     * number gives "0.0 KB".
     */
    private String getFileSize(String bytes) {
        String retStr = "";
        double size = 0;
        try {
            size = Double.valueOf(bytes);
        } catch (Exception err) {
            size = 0;
        }
        // 1024*1024*1024 is 1073741824, which still fits in an int, so no overflow happens before
        // the division; 2147483648 bytes gives "2.0 GB".
        if (size > (1024 * 1024 * 1024)) {
            double doubleSize = new BigDecimal(size
                    / (double) (1024 * 1024 * 1024)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " GB";
        } else if (size > (1024 * 1024)) {
            double doubleSize = new BigDecimal(size / (double) (1024 * 1024))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " MB";
        } else {
            double doubleSize = new BigDecimal(size / 1024)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " KB";
        }
        return retStr;
    }

    /**
     * Shows upgrade dialog 23 unless Utility.isAccountUpgraded reports the account as upgraded for
     * these quotas. In that case the quota-full flag in preferences is set to "false".
     */
    private void ForFullQuota() {
        boolean isAccountUpgraded = Utility.isAccountUpgraded(
            getActivity(), usedQuota, totalQuota);
        if (!isAccountUpgraded) {
            showUpgradeDialog(23);
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("issyncquotafull", "false");
            editor.commit();
        }
    }

    /**
     * Sets act, mListener and the application context before onCreate runs. The cast fails with a
     * clear message if the activity does not implement OnItemSelectedListener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            act = a;
            mListener = (OnItemSelectedListener) a;
            context = a.getApplicationContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement OnItemSelectedListener");
        }

    }


    /**
     * Ignores rows whose status is "new" or "started", the upload states that the sort order ranks
     * first. Other clicks save their arguments so onRequestPermissionsResult can replay them.
     */
    public void onListitemClicking(String filename, String filetype, String lmd, String fileThumb, String fileVersion,
                                   String fileDeviceIdbyServ, CheckBox checkBox, String selectedITemStatus) {
        if (!selectedITemStatus.equalsIgnoreCase("new") && !selectedITemStatus.equalsIgnoreCase("started")) {
            this.filename = filename;
            this.filetype = filetype;
            this.lmd = lmd;
            this.fileThumb = fileThumb;
            this.fileVersion = fileVersion;
            this.fileDeviceIdbyServ = fileDeviceIdbyServ;
            this.checkBox = checkBox;
            this.list_item_click = true;

            SharedPreferences sharedPreferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            showRationale = sharedPreferences.getBoolean("isNeverAskAgain", showRationale);
            ArrayList<String> permisionsRequested = new ArrayList<String>();
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
            // In a phone backup folder, opening Contacts needs WRITE_CONTACTS and storage,
            // Calendar needs WRITE_CALENDAR and storage, SMS needs READ_SMS and storage, Call Logs
            // needs WRITE_CALL_LOG and storage, and the media folders need storage only.
            if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CONTACT_lISTITEM)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CONTACTS))
                        permisionsRequested.add(Manifest.permission.WRITE_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Both rationale branches make the same request. The click continues in
                // onRequestPermissionsResult, and only if nothing was denied.
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CALENDAR))
                        permisionsRequested.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                    if (!permisionsRequested.contains(Manifest.permission.READ_SMS))
                        permisionsRequested.add(Manifest.permission.READ_SMS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CALL_LOG))
                        permisionsRequested.add(Manifest.permission.WRITE_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && ((filename.equals("Apps") || filename.equals("Photos") || filename.equals("Videos") ||
                    filename.equals("Music") || filename.equals("Other Files")))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);


                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else {
                // No permission is involved, so the replay flag is cleared before the click is
                // handled directly.
                this.list_item_click = false;
                callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
            }
        }
    }


    // Phone backup folders need runtime permissions before the long click is handled
    public void onListitemLongClicking(final String fileName, final String fileType, final String fileLmd, final String fileThumblUrl, String fileVersion, final String fileDeviceIdByServ, final CheckBox checkBox, final String deviceType, String longItemClickEvent) {

        // In edit mode started from the menu, long clicks on uploading rows are ignored entirely.
        if (isFromEditMenu) {
            if (longItemClickEvent.equalsIgnoreCase("new") || longItemClickEvent.equalsIgnoreCase("started")) {
                return;
            }
        }
        // Otherwise a long click on an uploading row just returns the list to browse mode.
        if (longItemClickEvent.equalsIgnoreCase("new") || longItemClickEvent.equalsIgnoreCase("started")) {

            myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
            myListAdapter.notifyDataSetChanged();
        } else {
            filename = fileName;
            this.filetype = fileType;
            this.lmd = fileLmd;
            this.fileThumb = fileThumblUrl;
            this.fileVersion = fileVersion;
            this.fileDeviceIdbyServ = fileDeviceIdByServ;
            this.checkBox = checkBox;
            this.deviceType = deviceType;

            list_item_long_click = true;

            final ArrayList<String> premissionsNeeded = new ArrayList();
            SharedPreferences pref = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);

            showRationale = pref.getBoolean("isNeverAskAgain", showRationale);

            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);

            // Same permission table as onListitemClicking. The long click continues in
            // onRequestPermissionsResult when a request was needed.
            if (isRootPhoneFolder) {

                if (fileName.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CONTACTS) && !premissionsNeeded.contains(WRITE_CONTACTS)) {
                        premissionsNeeded.add(WRITE_CONTACTS);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CALENDAR) && !premissionsNeeded.contains(WRITE_CALENDAR)) {
                        premissionsNeeded.add(WRITE_CALENDAR);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {

                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {
                    if (!PermissionUtils.hasSelfPermissions(act, READ_SMS) && !premissionsNeeded.contains(READ_SMS)) {
                        premissionsNeeded.add(READ_SMS);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && fileName.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_CALL_LOG) && !premissionsNeeded.contains(WRITE_CALL_LOG)) {
                        premissionsNeeded.add(WRITE_CALL_LOG);
                    }
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else if (isRootPhoneFolder && (fileName.equals("Apps") || fileName.equals("Photos") || fileName.equals("Videos") || fileName.equals("Music") || fileName.equals("Other Files"))) {
                    if (!PermissionUtils.hasSelfPermissions(act, WRITE_EXTERNAL_STORAGE) && !premissionsNeeded.contains(WRITE_EXTERNAL_STORAGE)) {
                        premissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                    }
                    if (premissionsNeeded.size() > 0) {
                        String[] permissionsArray = new String[premissionsNeeded.size()];
                        for (int i = 0; i < premissionsNeeded.size(); i++) {
                            permissionsArray[i] = premissionsNeeded.get(i);
                        }

                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionsArray)) {
                            ActivityCompat.requestPermissions(act, permissionsArray, fileFragment);
                        } else {
                            ActivityCompat.requestPermissions(act,
                                    permissionsArray, fileFragment);
                        }
                    } else {
                        callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                    }
                } else {
                    // Ordinary items need no permission, so the replay flag is cleared before the
                    // long click is handled.
                    list_item_long_click = false;
                    callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
                }
            } else {
                list_item_long_click = false;
                callOnLongItemClick(fileName, fileType, fileLmd, fileThumblUrl, fileVersion, fileDeviceIdByServ, checkBox, deviceType);
            }

        }


    }

    // ******************** public method that switches the list into EDIT MODE **************

    public void getEditMode(boolean isFromEditMenu) {
        // Clears the selection and folder count before starting the action mode. Callers that want
        // an item selected have to add it afterwards, as callOnLongItemClick does.
        this.isFromEditMenu = isFromEditMenu;
        but_select_all.setText(R.string.restore_select_all);
        restore_bottom_layout.setVisibility(View.VISIBLE);
        myListAdapter.setMode(Constants.EDIT_MODE, "");
        myListAdapter.checkBoxMap.clear();
        resfolderCount = 0;
        myListAdapter.notifyDataSetChanged();
        oActionMode = getActivity().startActionMode(this.fileListingActionModeCallback);
    }

    /**
     * Dismisses the dialog tagged "<id>_dialog"; for example, id 5 looks up "5_dialog". A missing
     * dialog or any exception is ignored.
     */
    public void removeDialog(int pId) {
        try {
            DialogFragment df = (DialogFragment) getFragmentManager().findFragmentByTag(String.valueOf(pId)
                    + "_dialog");
            if (df != null) {
                // Dismiss the dialog safely
                df.dismiss();
            }
        } catch (Exception e) {

        }
    }

    // ************ show Dialog Method ************************//
    public void showDialog(int id) {

        // A dialog with the same tag is detached in the same transaction that shows the new one,
        // so only one dialog per id is attached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        try {
            // Nothing is shown while the activity is finishing or this fragment is being removed.
            // Id 5 is made non-cancelable.
            if (!act.isFinishing() && !isRemoving()) {

                if (newFragment != null && !newFragment.isVisible()) {
                    newFragment.show(ft, String.valueOf(id) + "_dialog");
                    if (id == 5) {
                        newFragment.setCancelable(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newFragment = null;
        }

    }

    /**
     * Shows the dialog under the fixed tag "upgrade", so removeDialog with an id does not find it.
     */
    public void showUpgradeDialog(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id));

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        newFragment.show(ft, "upgrade");
    }

    /**
     * Shows the dialog under the fixed tag "auto", with no finishing checks.
     */
    void showDialog_forautoUpload(int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id));

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        newFragment.show(ft, "auto");
    }

    /**
     * Same as showDialog, but passes the server device id to the dialog as the deviceIdbyServ
     * argument.
     */
    private void showDialog_folderRestore(int id, String temp) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prevm = getFragmentManager().findFragmentByTag(String.valueOf(id) + "_dialog");

        if (prevm != null) {
            ft.detach(prevm);
        }

        newFragment = new MyDialogfileFragment(FileFragment_new.this, id);
        try {
            if (!act.isFinishing() && !isRemoving()) {

                if (newFragment != null && !newFragment.isVisible()) {
                    Bundle args = new Bundle();
                    args.putString("deviceIdbyServ", temp);
                    newFragment.setArguments(args);

                    newFragment.show(ft, String.valueOf(id) + "_dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newFragment = null;
        }
    }

    /**
     * Unregisters the receivers from onCreate and onResume and clears the bound flag. Any failure
     * is printed.
     */
    @Override
    public void onDestroy() {
        try {

            LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(
                    downloadReceiver);
            getActivity().unregisterReceiver(updateFileAdapterReceiver);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
                    offlineprogressReceiver);
            doUnbindSelectiveUploadService();

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgressReciever);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSelectiveProgressReciever);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSelectiveUploadFinishedReciever);

            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the device whose entry holds the value "/folderName/" and returns its URL-decoded
     * "Name", so "My%20Phone" becomes "My Phone". With no match, the folder name itself is
     * decoded, where "+" becomes a space.
     */
    String getDriveNameFromDeviceList(String folderName) {
        String driveName = null;
        ArrayList<Hashtable<String, String>> deviceList = DeviceList.getDeviceList(act);
        if (deviceList != null && deviceList.size() > 0) {
            for (Hashtable<String, String> device : deviceList) {
                if (device.containsValue("/" + folderName + "/")) {
                    driveName = device.get("Name");
                    break;
                }
            }
        }
        if (driveName != null) {
            try {
                driveName = URLDecoder.decode(driveName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return driveName;
        } else {
            try {
                folderName = URLDecoder.decode(folderName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return folderName;
        }
    }

	/**
	 * Opens a folder. Phone Contacts, Calendar, Call Logs and SMS open their own activities;
	 * everything else sets the current path and name, updates the title and breadcrumb, and
	 * restarts the loader.
	 */
	public void goToFilesScreen(String drivename, String drivepath) {

		// While a copy or move is pending, these nine phone data folders cannot be entered as a
		// destination.
		if((pasteFrom.equalsIgnoreCase("copy") || pasteFrom
				.equalsIgnoreCase("move"))
				&& (drivename.equals("Contacts")
						|| drivename.equals("Photos")
						|| drivename.equals("Videos")
						|| drivename.equals("Calendar")
						|| drivename.equals("Call Logs")
						|| drivename.equals("Other Files")
						|| drivename.equals("SMS")
						|| drivename.equals("Apps")
						|| drivename.equals("Music"))) {

			Toast.makeText(
					context,
					getResources().getString(
							R.string.ERROR_PASTE_DEVICE_FOLDER),
					Toast.LENGTH_SHORT).show();
		} else {

			SharedPreferences prefs = getActivity()
					.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String dedupstr = prefs.getString("dedup", "no");

			// If the folder being opened belongs to a device whose Facebook backup is marked
			// completed, a delete-backup request is sent for that device id.
			ArrayList<String> fbidlist = Utility.getFb_idList_withstatus(
					getActivity().getApplicationContext(),
					"completed");

			String devicename = Utility.getDeviceidentifier(drivename,
					DeviceList.getDeviceList(act));
			for (int k = 0; k < fbidlist.size(); k++) {
				String fbid = fbidlist.get(k);
				if (devicename.equalsIgnoreCase(fbid)) {
					// send delete backup request.
					DeleteFacebookBackupRequest delfbtask = new DeleteFacebookBackupRequest(
							getActivity().getApplicationContext());
					if (Build.VERSION.SDK_INT >= 14) {
						delfbtask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { devicename });
					} else {
						delfbtask.execute(devicename);
					}
				}
			}

			// The old cursor is dropped so the old rows do not show while the new folder loads.
			myListAdapter.swapCursor(null);

			// In the two-pane layout the detail pane is reset to the branding view.
			if (getActivity().getSupportFragmentManager().findFragmentById(
					R.id.id_detailfragment) != null) {
				BrandingFragment brandingfrag = new BrandingFragment();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.id_detailfragment, brandingfrag).commit();
			}
			

			// A landscape request (value 0) comes from the welcome flow. It shows loading dialog 1
			// if loading has not finished, and frees the orientation again.
			if(getActivity().getRequestedOrientation()==0){
				isbackupAll =true;
				if(!isLoadingFinished_forwelcome)
				{
					if(newFragment!=null && !newFragment.isVisible())
					{
						showDialog(1);
					}
					isfromWelcome = true;
				}

				getActivity()
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
			getActivity().invalidateOptionsMenu();
			
			countView.setVisibility(View.GONE);
			myListAdapter.swapCursor(null);

			textMiddle.setText(R.string.MESG_LOADING);
			textMiddle.setVisibility(View.VISIBLE);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.GONE);


			// One of the nine data folder names counts as a root phone folder when the current
			// folder, its parent, is a phone folder.
			if (drivename.equals("Contacts")
					|| drivename.equals("Photos")
					|| drivename.equals("Videos")
					|| drivename.equals("Calendar")
					|| drivename.equals("Call Logs")
					|| drivename.equals("Other Files")
					|| drivename.equals("SMS")
					|| drivename.equals("Apps")
					|| drivename.equals("Music")) {
				// a phone data folder is a root phone folder when its parent (the current folder) is a phone folder
				try {
					fileDb = new FileInfoDB(getActivity()
							.getApplicationContext());
					isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
					if (isRootPhoneFolder) {
						isMyPhoneFolder = fileDb.isMyPhoneFolder(strSelectedDrivePath);
					}
				} catch (Exception e) {

				}
			} else {
				isRootPhoneFolder = false;
				// Inside a media folder, the part of the current path before the media name is
				// checked. For drivepath "/Dev/Photos/2020" and current path "/Dev/Photos", the
				// prefix is "/Dev/".
				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {
					try {
						String rootPath = "";
						if (drivepath.indexOf("/Photos/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));

						} else if (drivepath.indexOf("/Apps/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));

						} else if (drivepath.indexOf("/Music/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));

						} else if (drivepath
								.indexOf("/Other Files/") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));

						}
						if (fileDb.isPhoneFolder(rootPath)) {
							isRootPhoneFolder = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}
				}

				// The target folder itself decides isPhoneFolder and isMyPhoneFolder for the title
				// code below.
				try {
					fileDb = new FileInfoDB(getActivity()
							.getApplicationContext());
					if (fileDb.isPhoneFolder(drivepath)) {
						isPhoneFolder = true;
						isMyPhoneFolder = fileDb.isMyPhoneFolder(drivepath);

					} else {
						isMyPhoneFolder = false;
						isPhoneFolder = false;
					}
				} catch (Exception e) {

				}
			}

			if (isRootPhoneFolder && drivename.equals("Contacts")) {

				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);
				
				// For dedup accounts, the device id and path come from
				// Utility.getDeviceUniqueIdforDedupUsers; otherwise the device id is empty and the
				// raw path is sent.
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					contactIntent.putExtra("device_id", deviceid);
					contactIntent.putExtra("drivepath", path);
				} else {
					contactIntent.putExtra("device_id", "");
					contactIntent.putExtra("drivepath", drivepath);
				}
				contactIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				contactIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				startActivity(contactIntent);
			} else if (isRootPhoneFolder
					&& drivename.equals("Calendar")) {

				Intent calendarIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				calendarIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					calendarIntent.putExtra("device_id", deviceid);
					calendarIntent.putExtra("drivepath", path);
				} else {
					calendarIntent.putExtra("device_id", "");
					calendarIntent.putExtra("drivepath", drivepath);
				}
				calendarIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				calendarIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(calendarIntent);
			} else if (isRootPhoneFolder
					&& drivename.equals("Call Logs")) {

				Intent calllogIntent = new Intent(getActivity(),
						CallLogActivity.class);
				calllogIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					calllogIntent.putExtra("device_id", deviceid);
					calllogIntent.putExtra("drivepath", path);
				} else {
					calllogIntent.putExtra("device_id", "");
					calllogIntent.putExtra("drivepath", drivepath);
				}
				calllogIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				calllogIntent
						.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(calllogIntent);
			} else if (isRootPhoneFolder && drivename.equals("SMS")) {

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				
				if (dedupstr.equalsIgnoreCase("yes")) {
					
					HashMap<String, String> mapDevice = Utility.getDeviceUniqueIdforDedupUsers(getActivity(), drivepath);
					String deviceid = mapDevice.get("device_id");
					String path = mapDevice.get("path");
					
					smsIntent.putExtra("device_id", deviceid);
					smsIntent.putExtra("drivepath", path);
				} else {
					smsIntent.putExtra("device_id", "");
					smsIntent.putExtra("drivepath", drivepath);
				}
				smsIntent.putExtra("isrootphonefolder", isRootPhoneFolder);
				smsIntent.putExtra("isrootmyphonefolder", isMyPhoneFolder);
				startActivity(smsIntent);
			} else {

				// Repeats the root check for media paths, also catching paths that end in the
				// media name with no trailing slash, such as "/Dev/Photos".
				if (!isRootPhoneFolder
						&& (drivepath.indexOf("/Photos/") != -1
								|| drivepath.indexOf("/Videos/") != -1
								|| drivepath.indexOf("/Apps/") != -1
								|| drivepath.indexOf("/Music/") != -1
								|| drivepath.indexOf("/Other Files/") != -1
								|| drivepath.indexOf("/Photos") != -1
								|| drivepath.indexOf("/Videos") != -1
								|| drivepath.indexOf("/Apps") != -1
								|| drivepath.indexOf("/Music") != -1
								|| drivepath.indexOf("/Other Files") != -1)) {
					try {
						String rootPath = "";
						if (drivepath.indexOf("/Photos/") != -1 || drivepath.indexOf("/Photos") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1 || drivepath.indexOf("/Videos") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));

						} else if (drivepath.indexOf("/Apps/") != -1 || drivepath.indexOf("/Apps") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));

						} else if (drivepath.indexOf("/Music/") != -1 || drivepath.indexOf("/Music") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));

						} else if (drivepath.indexOf("/Other Files/") != -1 || drivepath.indexOf("/Other Files") != -1) {
							rootPath = this.strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));

						}
						if (fileDb.isPhoneFolder(rootPath)) {
							isRootPhoneFolder = true;
							isPhoneFolder = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}
				}

				// Normalises the new location: an empty path becomes "/", an empty name becomes
				// the fixed default, and a trailing slash is dropped, so "/Dev/" becomes "/Dev"
				// while "/" stays.
				countView.setVisibility(View.GONE);
				this.strSelectedDrivePath = drivepath;
				this.strSelectedDriveName = drivename;

				if (strSelectedDrivePath == null
						|| strSelectedDrivePath.equalsIgnoreCase("")) {
					strSelectedDrivePath = "/";
				}
				if (strSelectedDriveName == null
						|| strSelectedDriveName.equalsIgnoreCase("")) {
					strSelectedDriveName = "IDrive";
				}

				if (strSelectedDrivePath.length() > 1
						&& strSelectedDrivePath.endsWith("/")) {
					strSelectedDrivePath = strSelectedDrivePath
							.substring(0, strSelectedDrivePath
									.lastIndexOf("/"));
				}

				// Folders of this phone are titled with the folder name when it is a root phone
				// folder, and with the default phone name otherwise. Each adds the same text to
				// the breadcrumb unless fromBack is set.
				if (isPhoneFolder && isMyPhoneFolder) {
					
					if (isRootPhoneFolder) {
						actionBar
								.setTitle(Utility.truncateText(
										Utility.truncateText(strSelectedDriveName)));

						if (strSelectedDrivePath.equals("/")
								|| strSelectedDrivePath.equals("")) {
							filePathView.setVisibility(View.GONE);
						} else {
							if (!fromBack) {
								pathToDisplay += "/" + Utility.truncateText(
										Utility.truncateText(strSelectedDriveName));
							}
							filePathView.setVisibility(View.VISIBLE);
							filePathView.setText(pathToDisplay);
						}

					} else {
						actionBar
								.setTitle(Utility.truncateText(
										Utility.truncateText(getResources()
												.getString(R.string.DEFAULT_PHONE_NAME))));

						if (strSelectedDrivePath.equals("/")
								|| strSelectedDrivePath.equals("")) {
							filePathView.setVisibility(View.GONE);
						} else {
							if (!fromBack) {
								pathToDisplay += "/"
										+ Utility.truncateText(
												Utility.truncateText(getResources()
														.getString(R.string.DEFAULT_PHONE_NAME)));
							}
							filePathView.setVisibility(View.VISIBLE);
							filePathView.setText(pathToDisplay);
						}

					}
				} else if (isPhoneFolder && !isMyPhoneFolder) {
					// Folders of other phones take their display name from the device list through
					// Utility.getPhoneName, and the breadcrumb is mapped the same way.
					actionBar
							.setTitle(Utility.truncateText(
									Utility.getPhoneName(strSelectedDriveName,
											DeviceList.getDeviceList(act))));
					
					
					if (strSelectedDrivePath.equals("/")
							|| strSelectedDrivePath.equals("")) {
						filePathView.setVisibility(View.GONE);
					} else {
						if (!fromBack) {
							if (pathToDisplay.equals(""))
							{
								pathToDisplay += "/" + Utility
										.truncateText(
												Utility.getPhoneName(strSelectedDriveName,
														DeviceList.getDeviceList(act)));
							}
							else
							{
								pathToDisplay = Utility
										.getPhoneName(pathToDisplay, DeviceList.getDeviceList(act));
								pathToDisplay += "/" + Utility
										.truncateText(
												Utility.getPhoneName(strSelectedDriveName,
														DeviceList.getDeviceList(act)));
							}
							
						}
						filePathView.setVisibility(View.VISIBLE);
						filePathView.setText(pathToDisplay);
					}
				} else {
					// Outside phone folders the title shows "copy to" or "move to" while an
					// operation is pending, and the truncated folder name otherwise.
					if(pasteFrom.equalsIgnoreCase("copy")){
						actionBar.setTitle(R.string.copy_to); 
					} else if(pasteFrom.equalsIgnoreCase("move")){
						actionBar.setTitle(R.string.move_to); 
					} else {
						actionBar.setTitle(Utility.truncateText(
								Utility.truncateText(strSelectedDriveName)));
					}
					
					if (strSelectedDrivePath.equals("/")
							|| strSelectedDrivePath.equals("")) {
						filePathView.setVisibility(View.GONE);
					} else {
						if (!fromBack) {
							pathToDisplay += "/" + Utility.truncateText(
									Utility.truncateText(strSelectedDriveName));
						}
						filePathView.setVisibility(View.VISIBLE);
						filePathView.setText(pathToDisplay);
					}
				}

				if (isBackPressed) {
					refreshLoader("", 0);
				} else {
					refreshLoader("", 0);
				}

				getActivity().invalidateOptionsMenu();
			}
		}
	}

	/**
	 * "SORTA2Z" gives name order; any other setting gives newest-first order.
	 */
	private String getSortString(){
		String sort = Utility.getSortTechnique(getActivity().getApplicationContext());
		if(sort.equalsIgnoreCase("SORTA2Z"))
		{
			return getDefaultSort();
		}
		else
		{
			return getLmdSort();
		}
	}

    /**
     * Rebuilds the shared gallery list from the current folder's thumbnail rows. The pager and
     * click lookups work from this list.
     */
    void getThumbDetails() {
        FileInfoDB fileinfoDB = new FileInfoDB(context);
        Cursor fileListCursor = fileinfoDB.getThumbnail_new(strSelectedDrivePath);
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
                    // The hash key is path, name and last-modified date with no separator;
                    // "/Pics", "a.jpg" and "1700" hash "/Picsa.jpg1700". Both click handlers build
                    // the same string to find an item.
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
            if (fileListCursor != null)
                fileListCursor.close();
        }
    }

    /**
     * Goes up one level, leaves edit mode, or leaves the screen, depending on where the user is.
     * Only KEYCODE_BACK is handled.
     */
    public void onback(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (!strSelectedDrivePath.equals("/")) {
                    // Drops the last breadcrumb segment, so "/Dev/Photos" becomes "/Dev". If
                    // pathToDisplay has no "/", substring throws and the outer catch ignores the
                    // whole back press.
                    pathToDisplay = pathToDisplay.substring(0, pathToDisplay.lastIndexOf("/"));
                }

                fromBack = true;
                isBackPressed = true;


                ismyphonefolder_selected = false;

                if (isFromSearch != null) {

                    // Opened from search or a shortcut, back at the search root or at "/" finishes
                    // the activity instead of going higher.
                    if (strSelectedDrivePath.equalsIgnoreCase(strSearchRoot)) {

                        IDriveApplication.isAppWentToBg = false;

                        getActivity().finish();
                    } else {
                        if (strSelectedDrivePath.equalsIgnoreCase("/")) {

                            IDriveApplication.isAppWentToBg = false;

                            getActivity().finish();
                        } else {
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
                    // In edit mode, back only ends the action mode and stays in the folder.
                    if (myListAdapter.getMode() == Constants.EDIT_MODE) {
                        if (oActionMode != null)
                            oActionMode.finish();
                        isFromEditMenu = false;
                    } else {
                        if (strSelectedDrivePath.equalsIgnoreCase("/")) {

                            if (oActionMode != null)
                                oActionMode.finish();
                            isFromEditMenu = false;

                            // At the root with a copy or move pending, the root is reloaded and
                            // the operation cancelled; otherwise back goes to the dashboard.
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
                            // The title may show the default phone name, but the path holds
                            // "model_id", so the real segment is restored before the path is
                            // searched for it.
                            if (strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))) {
                                strSelectedDriveName = strDeviceName + "_" + strDeviceID;

                            }
                            int removeindex = strSelectedDrivePath.lastIndexOf(strSelectedDriveName);
                            // If the name is not found in the path, the path stays as it is, and
                            // the parent is taken from whatever path results.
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
     * Marks the back press on the activity class so the next activity knows, opens the dashboard,
     * and finishes this activity.
     */
    private void gotoHomeScreen() {
        IDriveApplication.isAppWentToBg = false;

        IDriveActivity.isBackPressed = true;

        startActivity(new Intent(getActivity(), DashboardActivityNew.class));

        getActivity().finish();
    }

    /**
     * Builds the loader for the current folder and shows the refreshing state until
     * onLoadFinished. The id passed in is handed to SQLiteCursorLoader together with the query,
     * where clause, sort order and device id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        //Returns a new CursorLoader
        SharedPreferences oSharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        strSyncEnabled = oSharedPreferences.getString("syncEnabled", "");
        swipeView.setEnabled(false);
        swipeView.setRefreshing(true);

        FileInfoDB oFileInfoDb = new FileInfoDB(getActivity().getApplicationContext());
        loadingStarted = true;

        rawQuery = getQuery(strSelectedDrivePath);

        // The folder path is escaped and quoted, so "/Bob's" becomes
        // fileinfo.referencefolder='/Bob''s'.
        String strwhereclause = "fileinfo.referencefolder=" + DatabaseUtils.sqlEscapeString(strSelectedDrivePath);
        String strorderby = getSortString();

        queueloader = new SQLiteCursorLoader(getActivity().getApplicationContext(),
                oFileInfoDb, rawQuery,
                null, strSelectedDrivePath, id, strwhereclause,
                strorderby, device_id);

        ActivityCompat.invalidateOptionsMenu(getActivity());

        return queueloader;
    }

    /**
     * Swaps in the new cursor and chooses the empty, filled or error state from the loader's
     * result string. It finally re-enables pull-to-refresh only at the top of the list.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        try {
            loadingStarted = false;
            isLoadingFinished_forwelcome = true;
            String result = "";
            if (queueloader != null)
                result = queueloader.getResult();
            else
                result = "";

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
            // An empty but successful load shows a folder-specific message. Photos and Videos of
            // this phone show backup-in-progress while a full photo upload runs at the original
            // path.
            if (result.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() <= 0) {


                titleProgressBar.setVisibility(View.INVISIBLE);
                textMiddle.setVisibility(TextView.GONE);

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

                // In the landscape welcome flow, an empty listing triggers one full refresh after
                // dialog 1 is removed.
                if (isbackupAll) {
                    removeDialog(1);
                    refreshListing();
                }
            } else if (result.equalsIgnoreCase("SUCCESS") && cursor != null && cursor.getCount() > 0) {


                titleProgressBar.setVisibility(View.INVISIBLE);
                textMiddle.setText("");
                textMiddle.setVisibility(TextView.GONE);
                // A filled load rebuilds the gallery list, and shows the folder and file counts
                // unless the restore bar occupies that space.
                getThumbDetails();
                if (restoring_bottom_layout.getVisibility() != View.VISIBLE) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(Utility.getFolderCountForFileDB(getActivity().getApplicationContext(), strSelectedDrivePath, "0", false)
                            + getActivity().getApplicationContext().getResources().getString(R.string.folders)
                            + Utility.getFileCountForFileDB(getActivity().getApplicationContext(), strSelectedDrivePath, "1", false)
                            + getActivity().getApplicationContext().getResources().getString(R.string.files));
                } else
                    countView.setVisibility(View.GONE);

                if (isfromWelcome) {
                    // From the welcome screen, fewer than four rows triggers one refresh; either
                    // way the flag is cleared and dialog 1 removed.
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
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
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
                if (!result.equals(""))
                    Utility.showToast(getActivity().getApplicationContext(), result);

                textNoFile.setVisibility(View.VISIBLE);
                textNoFile.setText(R.string.no_files);
            }

            getActivity().invalidateOptionsMenu();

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
        myListAdapter.swapCursor(null);
    }

    /**
     * Used for calling refreshLoader().
     */
    private void refreshListing() {

        // Marks the folder's table for refresh, clears the rows, shows loading, and restarts the
        // loader with id 0.
        Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), false);

        myListAdapter.swapCursor(null);

        textMiddle.setVisibility(TextView.VISIBLE);
        textMiddle.setText(R.string.MESG_LOADING);
        titleProgressBar.setVisibility(View.VISIBLE);
        refreshLoader("", 0);

        getActivity().invalidateOptionsMenu();

    }

    /**
     * Deletes every selected item through MultipleDeleteTask behind non-cancelable dialog 5.
     * Folder paths get a trailing "/" so the task can tell them from files, so "/Docs/Old" becomes
     * "/Docs/Old/".
     */
    void multipleDelete() {
        //create a string to use in base class for delete
        Set<String> s = myListAdapter.checkBoxMap.keySet();
        int count = 0;
        String filePath;
        String fileType;
        String[] filesToDelete = new String[s.size()];
        Iterator it = s.iterator();
        String device_id = "";

        while (it.hasNext()) {
            filePath = (String) it.next();
            fileType = (String) myListAdapter.checkBoxMap.get(filePath).get("filetype");
            // device_id is overwritten on each pass, so dedup accounts pass the value of the last
            // key iterated.
            device_id = (String) myListAdapter.checkBoxMap.get(filePath).get("filedeviceuniqueid");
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


        showDialog(5);
        if (Utility.isDedubServer(getActivity().getApplicationContext()).equalsIgnoreCase("yes"))
            omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this,
                    "0", device_id);
        else
            omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this,
                    "0", "");
        omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{filesToDelete});
    }

	/**
	 * Runs on the worker thread started by the offline action. For each selected path it stores
	 * the file for offline use and queues its download; for example "/Docs/a.txt" gives folder
	 * "/Docs" and name "a.txt".
	 */
	private void addtoOffline() {
		for (String keyPath : myListAdapter.checkBoxMap.keySet()) {

			String folderPath = "/", filename = null, filedeviceuniqueid = null;

			int slashIndex = keyPath.lastIndexOf("/");
			filename = keyPath.substring(slashIndex + 1);
			filedeviceuniqueid = (String) myListAdapter.checkBoxMap.get(keyPath)
					.get("filedeviceuniqueid");
			String tempPath = keyPath.substring(0, slashIndex);
			// A file at the root, such as "/a.txt", yields an empty prefix and keeps the folder
			// "/".
			if (!tempPath.equalsIgnoreCase("")) {
				folderPath = tempPath;
			}

			HashMap<String, String> fileDetailsMap = Utility.getFileDetails(
					filename, folderPath, getActivity()
							.getApplicationContext(), "0");
			String isStar = Utility.getStarredValFromFileTable(filename,
					folderPath, getActivity().getApplicationContext(), "0");


			// The download is queued only when addToOffine reports the file as added.
			if(offlineUtility.addToOffine(getActivity().getApplicationContext(), fileDetailsMap, isStar, "0"))
			{
				AppLogger.log(context," FileFragmentNew  :: addtoOffline ");
				mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),folderPath,filename,false,filedeviceuniqueid);
			}

			String hasThumbNail = fileDetailsMap.get("hasthumbnail");
			// For files with a thumbnail, the thumbnail URL is loaded into the hidden dummyView on
			// the UI thread; the URL's third argument is the last-modified date.
			if(hasThumbNail.equalsIgnoreCase("Y")) {
				ImageFetcher iFetch = ((FileListActivity)getActivity()).pagerImageFetcher;
				final String iThumURL = getURLforI_Thmb(filename, folderPath, fileDetailsMap.get("lastmodifieddate"));
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.loadImage(context.getApplicationContext(), dummyView, iThumURL);
						}
					});
				}
			}

		}
	}

	/**
	 * Marks each selected item as a shortcut and star in the file table and the offline table,
	 * then sends the list to the server through UpdateStarTask.
	 */
	void addtoShorcut(String starflag)
	{
		Set<String> keys = myListAdapter.checkBoxMap.keySet();
		String[] fromPaths = new String[keys.size()];

		int index = 0;
		String filename = null;
		SharedPreferences mypref = getActivity().getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		// Seven slots: username, password, server, decrypted private key, an empty slot 4 and "1"
		// in slot 5. Slot 6 stays null.
		String[] params = new String[7];
		params[0] = mypref.getString("username", params[0]);
		params[1] = mypref.getString("password", params[1]);
		params[2] = mypref.getString("servername", params[2]);
		String pvtKey = mypref.getString("encpassword", "");
		if (pvtKey == null)
			pvtKey = "";

		if (pvtKey != null && (!pvtKey.equalsIgnoreCase(""))) {
			pvtKey = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), pvtKey);
		}
		params[3] = pvtKey;
		params[5] = "1";

		for (String keyPath : keys) {
			int slashIndex = keyPath.lastIndexOf("/");
			fromPaths[index] = keyPath;
			filename = keyPath.substring(slashIndex + 1);
			// Each item is updated under the current folder path, so all keys must come from the
			// folder on screen.
			Utility.updatedbForStar("1", filename, strSelectedDrivePath, getActivity().getApplicationContext(), "0");

			ContentValues updatevalues = new ContentValues();
			updatevalues.put("isshortcut", "1");
			OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), filename, strSelectedDrivePath, "0", updatevalues);
			index++;

		}
		params[4] = "";

		UpdateStarTask updateStarTask = new UpdateStarTask(updateStarCallback,
				getActivity().getApplicationContext(), "0", starflag);

		if (Build.VERSION.SDK_INT  >= 14) {
			updateStarTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params, fromPaths);
		} else {
			updateStarTask.execute(params, fromPaths);
		}
	}

	/**
	 * Copies the details of each selected item into the shared move list, and remembers the source
	 * folder. move_paste, copy_paste and the task callbacks read that list by index.
	 */
	void multipleMove() {
		if (myListAdapter.checkBoxMap.size() > 0) {
			strSourceFolder = strSelectedDrivePath;
			// by default set filesForMove to null
			ArrayListContainer.setFilesForMove(null);
			for (String keyPath : myListAdapter.checkBoxMap.keySet()) {

				String folderPath = "/", filename;

				int slashIndex = keyPath.lastIndexOf("/");
				filename = keyPath.substring(slashIndex + 1);
				String tempPath = keyPath.substring(0, slashIndex);
				if (!tempPath.equalsIgnoreCase("")) {
					folderPath = tempPath;
				}

				HashMap<String, String> fileDetailsMap = Utility.getFileDetails(
						filename, folderPath, getActivity()
								.getApplicationContext(), "0");

				ArrayListContainer.getFilesForMove().add(fileDetailsMap);
			}

			handleCasesBeforeCopyOrMove();

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.SUCCESS_MOVE_SELECTED));
		} else {
			Utility.showToast(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE));

		}

	}

	/**
	 * Puts the adapter in copyOrMove mode and shows the bottom bar. Its labels ("cancel", "paste"
	 * or "move") then route the button clicks.
	 */
	private void handleCasesBeforeCopyOrMove() {
		// Remove non-actionable icons
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "copyOrMove");
		myListAdapter.notifyDataSetChanged();
		getActivity().invalidateOptionsMenu();

		// show bottom layout for cancel and paste/move
		restore_bottom_layout.setVisibility(View.VISIBLE);
		but_restore.setText(R.string.cancel);

		if (pasteFrom.equalsIgnoreCase("copy"))
			but_select_all.setText(R.string.paste);
		else
			but_select_all.setText(R.string.move);

	}

	/**
	 * Returns to browse mode and restores the button labels and title. pasteFrom is cleared so
	 * goToFilesScreen and the scroll listener treat navigation as normal.
	 */
	private void handleCasesAfterCopyOrMove() {
		myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
		myListAdapter.notifyDataSetChanged();

		// Move or copy completed so restore the button texts
		but_restore.setText(R.string.retore_button_text);
		but_select_all.setText(R.string.restore_select_all);

		// hide bottom layout
		restore_bottom_layout.setVisibility(View.GONE);
		pasteFrom = "";
		// The title is rebuilt as in onCreateView. A name with an underscore but no device id is
		// cut at the last "_", so "Tab_7f3" shows "Tab".
		if (strSelectedDriveName.indexOf(strDeviceID) != -1) {
			if (strSelectedDriveName.indexOf(strDeviceName) != -1) {
				strSelectedDriveName = "My Device Backup";
				isMyPhone = true;
			}
			strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
			actionBar.setTitle(strSelectedDriveName);
		} else if (strSelectedDriveName.contains("_")) {
			String trimmedName = strSelectedDriveName.substring(0,
					strSelectedDriveName.lastIndexOf("_"));
			actionBar.setTitle(trimmedName);
		} else {
			actionBar.setTitle(strSelectedDriveName);
		}
		getActivity().invalidateOptionsMenu();
		// Swipe stays off until the next scroll event re-enables it at the top.
		swipeView.setEnabled(false);

	}



	/**
	 * Moves the shared move list into the current folder after three checks: not the source
	 * folder, not into one of the moved items, and at least one item whose name the destination
	 * does not already hold.
	 */
	void move_paste() {
		try {
			// if source and destination are same then dont allow the move
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_SOURCE_DESTINATION_SAME));

			} else {

				boolean isSrcPathSameAsDestPath = false;
				boolean isAnyMissingInLocalDB = false;

				ArrayList<HashMap<String, String>> filesForMove = ArrayListContainer
						.getFilesForMove();
				for (int i = 0; i < filesForMove.size(); i++) {
					HashMap<String, String> fileDetailsMap = filesForMove
									.get(i);
					String rfolder = fileDetailsMap.get("referencefolder");
					String filename = fileDetailsMap.get("filename");

					// check if destination is one of the selected items
					if (rfolder.endsWith("/")) {
						// For source folder "/A" and item "B", the destination "/A/B" is the item
						// itself, so the move is refused.
						if ((rfolder + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					} else {
						if ((rfolder + "/" + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					}

					// check if destination file/folder available or not in local
					// db
					if (!Utility.isFileExistsInFileInfoDB(
							getActivity().getApplicationContext(), strSelectedDrivePath, filename, false)) {
						isAnyMissingInLocalDB = true;
					}
				}

				if (isSrcPathSameAsDestPath) {
					Utility.showToast(getActivity()
							.getApplicationContext(), getResources().getString(
							R.string.ERROR_SOURCE_DESTINATION_SAME));

				} else if (isAnyMissingInLocalDB) {
					showDialog(6);
					moveTask = new MoveTask(getActivity()
							.getApplicationContext(), this, false);
					if (Build.VERSION.SDK_INT  >= 14) {
						moveTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { strSelectedDrivePath });
					} else {
						moveTask.execute(strSelectedDrivePath);
					}

				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.ERROR_FILES_FOLDERS_EXISTS));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same checks as move_paste, then CopyTask behind dialog 7.
	 */
	void copy_paste() {
		try {
			// if source and destination are same then dont allow the copy
			if (strSourceFolder.equalsIgnoreCase(strSelectedDrivePath)) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_SOURCE_DESTINATION_SAME));
			} else {

				boolean isSrcPathSameAsDestPath = false;
				boolean isAnyMissingInLocalDB = false;

				ArrayList<HashMap<String, String>> filesForMove = ArrayListContainer
						.getFilesForMove();
				for (int i = 0; i < filesForMove.size(); i++) {
					HashMap<String, String> fileDetailsMap = filesForMove
							.get(i);

					String rfolder = fileDetailsMap
							.get("referencefolder");
					String filename = fileDetailsMap
							.get("filename");

					// check if destination is one of the selected items
					if (rfolder.endsWith("/")) {
						if ((rfolder + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					} else {
						if ((rfolder + "/" + filename)
								.equalsIgnoreCase(strSelectedDrivePath))
							isSrcPathSameAsDestPath = true;
					}

					// check if destination file/folder available or not in local
					// db
					if (!Utility
							.isFileExistsInFileInfoDB(getActivity().getApplicationContext(), strSelectedDrivePath, filename, false)) {
						isAnyMissingInLocalDB = true;
					}
				}
				if (isSrcPathSameAsDestPath) {
					Utility.showToast(getActivity()
							.getApplicationContext(), getResources().getString(
							R.string.ERROR_SOURCE_DESTINATION_SAME));

				} else if (isAnyMissingInLocalDB) {
					showDialog(7);

					copyTask = new CopyTask(getActivity()
							.getApplicationContext(), this, false);
					if (Build.VERSION.SDK_INT  >= 14) {
						copyTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { strSelectedDrivePath });
					} else {
						copyTask.execute(strSelectedDrivePath);
					}

				
				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.ERROR_FILES_FOLDERS_EXISTS));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the last path segment of the first selected key and opens rename dialog 3. With no
	 * selection, oldFileName keeps its previous value.
	 */
	private void rename() {
		// Iterate to get element at object. i.e. get filename at position 0
		Iterator<String> iterSet = myListAdapter.checkBoxMap.keySet()
				.iterator();
		if (iterSet.hasNext()) {
			String keyPath = iterSet.next();
			int slashIndex = keyPath.lastIndexOf("/");
			oldFileName = keyPath.substring(slashIndex + 1);
		}

		showDialog(3);
	}

	/**
	 * Validates the typed name and starts RenameTask with the old name, the new name and the
	 * current folder. Each rejection leaves dialog 3 open.
	 */
	void renameFileFolder(ClearableEditText editText) {
		// hide the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);

		String strNewName = editText.getText().toString().trim();
		strErrorMessage = "";
		if (!strNewName.equals("") && strNewName.length() > 0) {
			if (oldFileName.equals(strNewName)) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.ERROR_FILE_FOLDER_EXISTS, Toast.LENGTH_SHORT)
						.show();

			} else if (Utility.checkSpecialCharacters(strNewName)) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_FILENAME_CHARACTERS_TEXT)
								+ " < > ` / ? | : * \" .", Toast.LENGTH_SHORT)
						.show();
			} else {

				// close the rename dialog
				removeDialog(3);

				renameTask = new RenameTask(getActivity()
						.getApplicationContext(), this, false);
				if (Build.VERSION.SDK_INT  >= 14) {
					renameTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									oldFileName, strNewName,
									strSelectedDrivePath });
				} else {
					renameTask.execute(oldFileName, strNewName,
							strSelectedDrivePath);
				}
			}

		} else {
			Toast.makeText(
					getActivity().getApplicationContext(),
					R.string.ERROR_RENAME_EMPTY, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Applies successful moves to local caches, file rows, favourites and offline copies, then
	 * reloads. Entry i of the task's details must match entry i of the shared move list.
	 */
	@Override
	public void onMoveTaskCompleted() {

		handleCasesAfterCopyOrMove();

		String result = moveTask.getResult();

		if (result != null) {

			if (result.equalsIgnoreCase("SUCCESS"))
			{

				FolderDetailsTask oFolderDet = new FolderDetailsTask(context);
				if (android.os.Build.VERSION.SDK_INT >= 14)
					oFolderDet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				else
					oFolderDet.execute(new String[0]);
				String destinationpath = moveTask.getDestinationPath();
				ArrayList<Hashtable<String, String>> details = moveTask.getDetails();
				int successfulMoveCount = 0;

				for (int i = 0; i < details.size(); i++) {
					Hashtable<String, String> detailHash = details.get(i);
					if (detailHash.get("result").equalsIgnoreCase("SUCCESS")) {

						successfulMoveCount++;
						HashMap<String, String> successFileDetails = (HashMap<String, String>) ArrayListContainer
								.getFilesForMove().get(i);
						String referenceFolder = successFileDetails.get("referencefolder");
						String fileName = successFileDetails.get("filename");
						String newPath, oldPath;
						// New and old full paths: moving "a.jpg" from "/A" to "/B/" gives old
						// "/A/a.jpg" and new "/B/a.jpg".
						if (destinationpath.endsWith("/")) {
							newPath = destinationpath + fileName;
						} else {
							newPath = destinationpath + "/" + fileName;
						}
						if (referenceFolder.endsWith("/")) {
							oldPath = referenceFolder + fileName;
						} else {
							oldPath = referenceFolder + "/" + fileName;
						}
						Utility.updateCacheDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath);
						Utility.updateFileDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath, false);
						Utility.changeFileFromCacheForMove(getActivity().getApplicationContext(), oldPath,
								newPath, fileName);

						Utility.updateFavDataForRename(getActivity().getApplicationContext(), fileName,
								fileName, referenceFolder, destinationpath);
						OfflineUtility.updateFilePathInMove(getActivity().getApplicationContext(), fileName,
								referenceFolder, destinationpath, "0");
						OfflineUtility.changeFileFromSDcardForMove(getActivity().getApplicationContext(),
								oldPath, newPath, fileName, "0");

					}
				}

				// If no item succeeded, the items already existed in the destination, so that
				// error is shown instead of a reload.
				if (successfulMoveCount > 0) {
					Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.SUCCESS_MOVE_FILE_FOLDER));

					refreshLoader("", 0);
					mListener.updatePagerFragment(0, "gallery");

				} else {
					Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_FILE_EXISTS));
				}
			} else if ((result.toLowerCase().indexOf("invalid username or password") != -1)
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (result
					.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
						.getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.account_blocked));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.server_error_connection_msg));
			} else {
				if (!result.equalsIgnoreCase(""))
					Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}

		}

		removeDialog(6);

	}

	/**
	 * Clears image caches and updates every local table for each deleted path, then reloads.
	 * Glide's disk cache is cleared on a new thread and its memory cache on this thread.
	 */
	@Override
	public void onTaskMultipleDeleteCompleted(String uniqueid, ArrayList<String> listArr, String device_id_byserver,
											  boolean removeFromShareList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(getActivity().getApplicationContext()).clearDiskCache();
			}
		}).start();
		Glide.get(getActivity().getApplicationContext()).clearMemory();

		FolderDetailsTask oFolderDet = new FolderDetailsTask(act.getApplicationContext());
		if (android.os.Build.VERSION.SDK_INT >= 14)
			oFolderDet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		else
			oFolderDet.execute(new String[0]);

		removeDialog(5);
		if (act.isFinishing()) {
			return;
		}
		// Dialog 5 is removed first. A finishing activity or a null result ends the method without
		// any local cleanup.
		String result = omultipleDeleteTask.getResult();

		if (result == null)
			return;
		if (result.equalsIgnoreCase("SUCCESS")) {

			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String dedup = sharedPreferences.getString("dedup", "no");

			int itemCount = listArr.size();
			int i = 0;
			while (i < itemCount) {
				String filenameI = listArr.get(i);
				String filenameWithOutSlashI;
				// "/Docs/Old/" loses its slash and splits into name "Old" under "/Docs". "/a.txt"
				// has an empty parent, which becomes "/".
				if (filenameI.endsWith("/"))
					filenameWithOutSlashI = filenameI.substring(0, filenameI.lastIndexOf("/"));
				else
					filenameWithOutSlashI = filenameI;
				int lastIndex = filenameWithOutSlashI.lastIndexOf("/");
				String fileNameOnly = filenameWithOutSlashI.substring(lastIndex + 1);
				String parentPath = filenameWithOutSlashI.substring(0, lastIndex);
				if (parentPath.equalsIgnoreCase(""))
					parentPath = "/";

				Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), parentPath, fileNameOnly,
						"0");
				OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), parentPath,
						fileNameOnly, "0");
				Utility.deleteCacheDataForDelete(getActivity().getApplicationContext(), parentPath,
						fileNameOnly);
				Utility.deleteFileDataForFav(parentPath, fileNameOnly, getActivity().getApplicationContext(),
						"0");
				String qSrcPath = filenameWithOutSlashI;
				if (dedup.equalsIgnoreCase("yes"))

					qSrcPath = Utility.getFilePathforDedupUsers(filenameWithOutSlashI);
				String deleteaddtimelinequery;
				String[] deleteaddtimelineargs = null;

				// folders match every entry below them, files match their own source path
				if (filenameI.endsWith("/")) {
					deleteaddtimelinequery = "(fileparentpath=? OR fileparentpath LIKE ? ESCAPE '\\')";
					// LIKE wildcards in the path are escaped, so "/a_b" matches itself and
					// "/a\_b/%" instead of any single character in place of "_".
					deleteaddtimelineargs = new String[] { qSrcPath,
							qSrcPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%" };
				} else
					deleteaddtimelinequery = "sourcepath=" + DatabaseUtils.sqlEscapeString(qSrcPath);
				// Dedup accounts also limit the timeline delete to the task's server device id.
				if (dedup.equalsIgnoreCase("yes"))
					deleteaddtimelinequery += " AND device_id_byserver="
							+ DatabaseUtils.sqlEscapeString(device_id_byserver);

				getActivity().getContentResolver().delete(
						MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
						deleteaddtimelinequery, deleteaddtimelineargs);

				if (filenameI.endsWith("/")) {
					UtilityWorkManager.deleteFileFromUploadedImagesTable(getActivity().getApplicationContext(),

							qSrcPath);
				} else {
					UtilityWorkManager.deleteFileFromUploadedImagesTable(getActivity().getApplicationContext(),
							qSrcPath, fileNameOnly);
				}

				Utility.deleteFileFromCache(getActivity().getApplicationContext(), parentPath, fileNameOnly);
				Utility.deleteFileFromUploadDB(getActivity().getApplicationContext(), parentPath,
						fileNameOnly);

				// Deleting frees space, so a stored quota-full flag is reset to "false".
				if (sharedPreferences.getString("isquotafull", "true").equalsIgnoreCase("true")) {
					editor.putString("isquotafull", "false");
					editor.commit();
				}
				try {
					((FileListActivity) act).removeFileFromDownloadList(filenameWithOutSlashI);
				} catch (Exception e) {
					e.printStackTrace();
				}

				i += 1;
			}
			myListAdapter.checkBoxMap.clear();
			refreshLoader("", 0);
			// The pager is updated when the adapter's row count differs from the number deleted,
			// and removed when they are equal.
			if (myListAdapter.getItemCount() != listArr.size())
				mListener.updatePagerFragment(0, "gallery");
			else
				mListener.removePager1();
			if (listArr.size() > 1)
				Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
		} else if (result.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT)
					.show();
		} else {
			if ((result.toLowerCase().indexOf("invalid username or password") != -1) || result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			} else if (result
					.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
						.getString(R.string.try_to_access_cancelled_account));
			} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.account_blocked));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),
						getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.server_error_connection_msg));
			} else if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.device_folder_deleted));
			} else {
				if (!result.equalsIgnoreCase(""))
					Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Inserts or updates a destination row for each successful copy, then reloads. As with move,
	 * entry i of the details must match entry i of the shared move list.
	 */
	@Override
	public void onCopyTaskCompleted() {

		if (act.isFinishing()) {
			return;
		}
		handleCasesAfterCopyOrMove();

		String result = copyTask.getResult();


		if (result.equalsIgnoreCase("SUCCESS"))
		{
			String destinationPath = copyTask.getDestinationPath();
			ArrayList<Hashtable<String, String>> details = copyTask.getDetails();

			int successfulCopyCount = 0;

			for (int i = 0; i < details.size(); i++) {
				Hashtable<String, String> detailHash = details.get(i);

				if (detailHash.get("result").equalsIgnoreCase("SUCCESS")) {
					successfulCopyCount++;
					HashMap<String, String> successFileDetails = (HashMap<String, String>) ArrayListContainer
							.getFilesForMove().get(i);

					// The shared move-list entry is changed in place to point at the destination
					// before it is written.
					successFileDetails.remove("referencefolder");
					successFileDetails.put("referencefolder", destinationPath);
					if (Utility.checkFileExists(getActivity().getApplicationContext(), successFileDetails.get("referencefolder"),
							successFileDetails.get("filename"))) {
						Utility.updateFileDb(getActivity().getApplicationContext(), successFileDetails.get("filename"),
								successFileDetails.get("referencefolder"), successFileDetails.get("contentlength"),
								successFileDetails.get("lastmodifieddate"), successFileDetails.get("hasthumbnail"),
								successFileDetails.get("version"), false);
					} else {
						Utility.insertToFileInfoDBForCopy(successFileDetails,
								getActivity().getApplicationContext(), false);
					}

				}
			}

			if (successfulCopyCount > 0) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.SUCCESS_COPY_FILE_FOLDER));
				refreshLoader("", 0);
				mListener.updatePagerFragment(0, "gallery");
			} else {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_FILE_FOLDER_EXISTS));
			}

		} else if ((result.toLowerCase().indexOf("invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (result
				.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources()
					.getString(R.string.try_to_access_cancelled_account));
		} else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));
		} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else {
			if (!result.equalsIgnoreCase(""))
				Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}

		removeDialog(7);
	}
	
	/**
	 * Refreshes the stored server address on a new thread, using the saved username and password.
	 */
	private void getServerThreadCall() {
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String encuser_name = sharedPreferences.getString(
						"username", "");
				String encpasswd = sharedPreferences.getString(
						"password", "");
				HttpUtils.getServerAddress(
						encuser_name, encpasswd, context,
						false);
			}
		};
		Thread t = new Thread(thread);
		t.start();
	}
	
	/**
	 * Returns 1 when the selection holds a device folder and 0 otherwise; onPrepareActionMode
	 * compares the result with 1.
	 */
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder())
			return 1;		
		else
			return 0;		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the url of the thumbnail, for the given file name and path (I - thumbnail display type)
	 * 
	 * @return finalURL
	 */
	public String getURLforI_Thmb(final String fileName, final String path, final String password) {
		String finalURL = "";
		String serverName;
		String uname;
		String passd;

		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		final String pvtKey = sharedPreferences.getString("encpassword", "");

		serverName = sharedPreferences.getString("servername", "");
		uname = sharedPreferences.getString("username", "");
		passd = sharedPreferences.getString("password", "");

		String key = pvtKey == null ? "" : pvtKey;
		// A stored private key is decrypted first; an empty one is sent as an empty pvtkey.
		if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
			key = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), pvtKey);
		}

		String fileVersion = Utility.getFileVersion(getActivity().getApplicationContext(), fileName, path, false);

		MD5.md5(path + fileName + password);

		String filePath;
		if (path.endsWith("/")) {
			filePath = path + fileName;

		} else {
			filePath = path + "/" + fileName;

		}

		if (key == null) {
			key = "";
		}

		try {

			String uRL = "https://" + serverName + "/sc/evs/getThumbnail?";
			String finalUrlString = uRL + "uid=" + URLEncoder.encode(uname, "UTF-8") + "&pwd=" + URLEncoder.encode(passd, "UTF-8") + "&p=" + URLEncoder.encode(filePath, "UTF-8") + "&thumbnail_type=I&version="
					+ fileVersion + "&pvtkey=" + URLEncoder.encode(key, "UTF-8");
			finalURL = finalUrlString;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return finalURL;
	}

	public Boolean isLoading() {
		return loadingStarted;
	}

	
	/**
	 * Restarts the list loader with orderBy as the loader id (0 or 1, passed on to
	 * SQLiteCursorLoader). strCurrentDrive is not read.
	 */
	public boolean refreshLoader(String strCurrentDrive, int orderBy) {

		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment);

		PagerFragmentNew pfn = new PagerFragmentNew();
		PagerFragmentOtherFiles pfnfl = new PagerFragmentOtherFiles();
		if (fragment != null && (fragment.getClass() == pfn.getClass() || fragment.getClass() == pfnfl.getClass())) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.detach(prev);
			}

		}
		countView.setVisibility(View.GONE);

		// restartLoader drops the previous load, so onLoadFinished only gets data for the current
		// path.
		getActivity().getSupportLoaderManager().restartLoader(orderBy, null, this);

		int resto_count = Utility.getAllFilesForDownload_count(act, "0");
		if (resto_count > 0)
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		else
			restoring_bottom_layout.setVisibility(View.GONE);

		int itemCount = myListAdapter.getItemCount();

		// With no rows yet, the loading text and spinner show until onLoadFinished; the method
		// always returns true.
		if (itemCount == 0) {
			textMiddle.setVisibility(View.VISIBLE);
			textMiddle.setText(R.string.MSG_LOADING);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	/**
	 * Shows share dialog for all user's devices.
	 */
	private void showShareDialog() {

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		MyDialogfileFragment newFragment = new MyDialogfileFragment(commonShareInterface, getActivity(), 10);

		newFragment.show(ft, "dialog");
	}

	/**
	 * Shows the nick name menu dialog for a device
	 */
	private void showNickNameMenuDialog(int dialog_id, String selectedListItem, String deviceDetail, String deviceType) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
		Bundle args = new Bundle();
		args.putString("filename", selectedListItem);
		args.putString("device_id", deviceDetail);
		args.putString("deviceType", deviceType);
		newFragment.setArguments(args);
		newFragment.show(ft, "dialog");
	}
	//For reset id dialog and ad id dialog for EVS
	private void showShareAndResetIDMenuDialogForEVS(int dialog_id, String selectedListItem, String deviceType, String encryptType, String accountDisplay) {
		AppLogger.log(getActivity().getApplicationContext()," showShareAndResetIDMenuDialogForEVS  :::::::  filename = "+selectedListItem+" adID  = "+  accountDisplay);
		
		// Three cases for an account that is not private: no ad id, or a name that lacks the ad
		// id, sets shouldShowShareOrResetID false, and a name that contains the ad id sets it
		// true. A private account with no matching ad id gets isFromDefaultFolder false, and a
		// private name containing the ad id gets no dialog.
		if(!encryptType.equalsIgnoreCase("private")&& (accountDisplay.isEmpty() || !(selectedListItem.contains(accountDisplay)))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("shouldShowShareOrResetID",false);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}else if(!encryptType.equalsIgnoreCase("private") && (selectedListItem.contains(accountDisplay))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);

			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("shouldShowShareOrResetID",true);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}else if(encryptType.equalsIgnoreCase("private") && (accountDisplay.isEmpty() || !(selectedListItem.contains(accountDisplay)))){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialog_id + "dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			MyDialogfileFragment newFragment = new MyDialogfileFragment(nickNameMenuInterface, getActivity(), dialog_id);
			Bundle args = new Bundle();
			args.putString("filename", selectedListItem);
			args.putString("deviceType", deviceType);
			args.putString("encStatus",encryptType);
			args.putString("adid",accountDisplay);
			args.putBoolean("isFromDefaultFolder",false);
			newFragment.setArguments(args);
			newFragment.show(ft, "dialog");
		}
	}
	
	/**
	 * Shows the nickname dialog for a device or file
	 * 
	 * @param dialog_id
	 *            the id of the dialog
	 * @param selectedListItem
	 *            name of the file or device
	 */
	private void showNickNameDialog(int dialog_id, String selectedListItem, String deviceDetail) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		try {
			// Skipped while the activity finishes or this fragment is being removed, and for an
			// empty name. The dialog gets this fragment as target so it can call addNickName.
			if (!act.isFinishing() && !isRemoving()) {
				if (!selectedListItem.equals("")) {
					newFragment = new MyDialogfileFragment(this, dialog_id);
					if (newFragment != null) {
						if (!newFragment.isVisible()) {
							newFragment.setTargetFragment(this, dialog_id);
							Bundle args = new Bundle();
							args.putString("oldFileName", selectedListItem);
							args.putString("device_id", deviceDetail);
							newFragment.setArguments(args);
							newFragment.show(ft, dialog_id + "_dialog");

						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}
	}
	/**
	 * Same guards as showNickNameDialog; passes the device name, server id and type for the delete
	 * confirmation.
	 */
	private void showDeviceDeleteDialog(int dialog_id, String selectedListItem, String deviceDetail,String deviceType) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		try {
			if (!act.isFinishing() && !isRemoving()) {
				if (!selectedListItem.equals("")) {
					newFragment = new MyDialogfileFragment(this, dialog_id);
					if (newFragment != null) {
						if (!newFragment.isVisible()) {
							newFragment.setTargetFragment(this, dialog_id);
							Bundle args = new Bundle();
							args.putString("device_name", selectedListItem);
							args.putString("device_id", deviceDetail);
							args.putString("deviceType", deviceType);
							newFragment.setArguments(args);
							newFragment.show(ft, dialog_id + "_dialog");

						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}
	}
	
		/**
		 * Opens the reset dialog with the given device name. Its guard reads the filename field
		 * saved by the last click.
		 */
		private void showDeviceIDResetDialog(int dialog_id, String selectedItem) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(dialog_id + "_dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			try {
				if (!act.isFinishing() && !isRemoving()) {
					if (!filename.equals("")) {
						newFragment = new MyDialogfileFragment(this, dialog_id);
						if (newFragment != null) {
							if (!newFragment.isVisible()) {
								newFragment.setTargetFragment(this, dialog_id);
								Bundle args = new Bundle();
								args.putString("device_name", selectedItem);
								newFragment.setArguments(args);
								newFragment.show(ft, dialog_id + "_dialog");

							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				newFragment = null;
			}
		}

	/**
	 * Updates caches, file rows and offline copies for the renamed item, then reloads and tells
	 * the pager. Any failure text goes through the usual reply mapping.
	 */
	@Override
	public void onTaskRenameCompleted() {
		// clear the image cache
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(getActivity().getApplicationContext()).clearDiskCache();

			}
		});
		thread.start();
		Glide.get(getActivity().getApplicationContext()).clearMemory();

		removeDialog(2);
		String result = this.renameTask.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {
			// for reflecting datausage count -- start.
			FolderDetailsTask folderDetailsTask = new FolderDetailsTask(getActivity().getApplicationContext());
			if (Build.VERSION.SDK_INT >= 14)
				folderDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				folderDetailsTask.execute();
			// for reflecting datausage count -- End

			String oldPath = this.strSelectedDrivePath;
			String oldName = renameTask.getOldName();
			String newName = renameTask.getNewName();

			Utility.changeFileFromCacheForRename(getActivity().getApplicationContext(), oldPath, oldName, newName);
			Utility.updateFileDataForRename(getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath, renameTask.getNewPath(), false);
			OfflineUtility.updateFileReName(getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath, renameTask.getNewPath(), "0");

			OfflineUtility.changeFileFromSDcardForRename(getActivity().getApplicationContext(),oldPath,oldName,newName,"0");
			refreshLoader("", 0);

			// Tablets also pass the new name to the pager; phones pass only the position.
			if (Utility.isTabletDevice(getActivity()))
				mListener.updatePagerFragment(this.itemPostion, "gallery", renameTask.getNewName());
			else
				mListener.updatePagerFragment(this.itemPostion, "gallery");

			Toast mesg = Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_RENAME_FOLDER, Toast.LENGTH_SHORT);
			mesg.show();

		} else {
			if (result.equals("")) {
				Toast mesg = Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_RENAME, Toast.LENGTH_SHORT);
				mesg.show();
			}

			else {
				if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
					Utility.deleteAlldata(getActivity().getApplicationContext());
					Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

				} else {

					if(result.indexOf("INVALID SERVER ADDRESS") != -1)
					{
						getServerThreadCall();
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().
								getString(R.string.ERROR_INVALID_SERVER));
					}else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

					} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

					} else if (result != null && (result.indexOf("ACCOUNT IS BLOCKED") != -1)) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));

					} else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
					} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
						Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

					} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
						Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
					} else {
						Toast mesg = Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT);
						mesg.show();
					}
				}
			}
		}
	}

	/**
	 * Called by RenameTask; onTaskRenameCompleted removes the same dialog 2.
	 */
	@Override
	public void showProgressForRenameTask() {
		showDialog(2);
	}

	
	/**
	 * Removes dialog 1 once the private-key XML task ends.
	 */
	public void onPrivateXMLTaskCompleted() {
		removeDialog(1);

	}

	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("", "");
	}

	/*
	 * Send email
	 */
	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;
		onShareSettingDilaogClosed("NO", "");
	}

	/*
	 * post on our wall
	 */
	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("", "");
	}

	/*
	 * post on a friend's wall
	 */ 
	@Override
	public void postOnFriendWall() {
		// Only records the type; unlike the other entries, nothing starts here.
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}

	// send tweet to twitter
	@Override
	public void twtMesg() {
		this.shareType = ShareType.TWEET;
		authenticateWithTwitter();
	}

    /**
     * Fills the shared share list from the selection and opens the share menu. More than one item
     * forces a NORMAL_SHARE. The action mode ends either way, while an empty selection only
     * toasts.
     */
    void sendDataForShare(ActionMode mode) {
		if (myListAdapter.checkBoxMap.size() > 0) {
			if (myListAdapter.checkBoxMap.size() == 1) {

				ArrayListContainer.setFilesForShare(null);

				Set<String> keys = myListAdapter.checkBoxMap.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String path = it.next();
					HashMap<String, String> hmap = myListAdapter.checkBoxMap
							.get(path);
					ArrayListContainer.getFilesForShare().add(
							new ShareInfo(path, hmap.get("filetype"), hmap
									.get("filename"), hmap.get("filethumb"),
									hmap.get("fileversion"), "0",
									hmap.get("filedeviceuniqueid")));
				}

				showShareDialog();

			} else {
				shareType = ShareType.NORMAL_SHARE;
				ArrayListContainer.setFilesForShare(null);
				Set<String> keys = myListAdapter.checkBoxMap.keySet();
				Iterator<String> it = keys.iterator();
				String path;
				HashMap<String, String> hmap;
				int i = 0;
				while (it.hasNext()) {
					path = it.next();
					hmap = myListAdapter.checkBoxMap.get(path);
					ArrayListContainer.getFilesForShare().add(
							i,
							new ShareInfo(path, hmap.get("filetype"), hmap
									.get("filename"), hmap.get("filethumb"),
									hmap.get("fileversion"), "0",
									hmap.get("filedeviceuniqueid")));
					i++;
				}

				showShareDialog();

			}
			mode.finish();
		} else
			Utility.showToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));

	}

	/**
	 * The share starts after ShareTask.DELAY through shareHandler instead of right away.
	 */
	public void shareCallBack() {
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	/**
	 * Opens the export chooser with the given options. Its result returns through
	 * doSomethingWithReceivedIntent, with this fragment as target and request code 4000.
	 */
	void showExportDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();        
        Fragment prev = getFragmentManager().findFragmentByTag("exportdialog");
        if (prev != null) {
            ft.detach(prev);
        }
		
        ExportDialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(this, 4000);
        newFragment.show(ft, "exportdialog");
    }
	 
	 public void removeExportDialog(){
		try{
			DialogFragment fm = (DialogFragment) getFragmentManager()
					.findFragmentByTag("exportdialog");
	
			if (fm != null) {
				fm.dismiss();
			}
		} catch (Exception e) {
		}
	 }
	 
	 
    /**
     * Handles the app chosen in the export dialog. It keeps the intent for mail and starts the
     * share task with the chosen view and password settings; a component name containing
     * "facebook" switches the type to POST_ON_WALL.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
    	removeExportDialog();
    	imageReturnedIntent = data;
    	final Bundle bundle = data.getExtras();
    	// name of component selected
		strComponentSelectedName  = bundle.getString("name");
		launchShareTask(bundle.getString("sharecanview"), bundle.getString("sharepassword"));
		if ( strComponentSelectedName.indexOf("facebook") != -1) 
        	shareType = ShareType.POST_ON_WALL;
    }
    
    /**
     * Shows progress dialog 11 and runs ShareTask with the view and password settings;
     * onShareTaskCompleted removes the dialog.
     */
    private void launchShareTask(final String canView, final String password) {
    	showDialog(11);
		shareTask = new ShareTask(
				getActivity(),
				this, false);		
		if (Build.VERSION.SDK_INT >= 14) {
    		shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canView, password);}	
    	else{
    		shareTask.execute(canView, password);}
    	
	}
    
  
	/**
	 * Dispatches a finished share. A null result shows the generic error and returns; on SUCCESS
	 * the file name is the part of the path after the last "/".
	 */
	@Override
    public void onShareTaskCompleted(String[] selectedFiles) {
        
        removeDialog(11);
		String result = shareTask.getResult();      
        if (result == null) {
        	Utility.showToast(context,
        			context.getResources().getString(R.string.ERROR_EXCEPTION));
        	return;
        }
        
		if (result != null && result.equalsIgnoreCase("SUCCESS")) {       	
		
            String share_public_link = shareTask.getShareLink();            
			String filePath = shareTask.getPath();
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			String fileType =shareTask.getFileType();
            String isSyncFile = shareTask.get_isSyncFile();
            String deviceuniqueid = shareTask.getDeviceServerId();
            
            if (shareType == ShareType.POST_ON_WALL) { 
			
		            showFBPostDialog(filePath,fileType,fileName,share_public_link, isSyncFile,deviceuniqueid);
		    			
	        }
	        
	       else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
			
	            showFacebookFriendList(filePath,fileType,fileName,share_public_link, isSyncFile);
	    			
	        } 	
	       
	       else if(shareType == ShareType.COPY_PUBLIC_LINK){
	    	   ClipboardInterface.copyLink(context, share_public_link);
	       }
	       else if (shareType == ShareType.TWEET){      	
	    	   showTwitterPostDialog(share_public_link);
	       }
	       else if(shareType == ShareType.NORMAL_SHARE){
	    	   EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(),context,selectedFiles );
	       }
        	
        } else if ((result != null && result.toLowerCase().indexOf(
				"invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources()
					.getString(R.string.ERROR_PASSWORD_CHANGE));

		} else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}
		else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(context,getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}
		else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(context,getResources().getString(R.string.server_error_connection_msg));

		}
		
		else {
			
			if (result != null && !result.equalsIgnoreCase(""))
				Utility.showToast(context, result);

		}
		
	
    }
    
/**
 * Builds a thumbnail URL with sync-account or normal credentials. With a unique id, the path is
 * converted by getFilePathforDedupUsers and device_id is added.
 */
private String getImageURL(final String fileName, final String filePath, final String isSyncFile, final String backuplocation, final String fileVersion, final String fileUniqueid) {
		
		final SharedPreferences mPrefs = getActivity().getApplicationContext()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		
		String username;
		String password;
		String serverName;
		if (isSyncFile.equalsIgnoreCase("1")) {
			serverName = mPrefs.getString("idrive_sync_server_address", "");
			username = mPrefs.getString("idrivesync_username", "");
			password = mPrefs.getString("idrivesync_password", "");
		} else {
			username = mPrefs.getString("username", "");
			password = mPrefs.getString("password", "");
			serverName = mPrefs.getString("servername", "");
		}

		String urlActionCheckSentence = "https://"+ serverName +"/sc/evs/getThumbnail";
		
		String path1 = null;
				try {
					if (Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
					if (filePath.endsWith("/")) {
						path1 = URLEncoder.encode(filePath + fileName,
								"UTF-8");
					}

					else {
						path1 = URLEncoder.encode(filePath + "/" + fileName,
								"UTF-8");
					}

				} else if (isSyncFile.equalsIgnoreCase("1")) {
					if (filePath.endsWith("/")) {
						path1 = URLEncoder.encode(filePath + fileName,
								"UTF-8");
					}

					else {
						path1 = URLEncoder.encode(filePath + "/" + fileName,
								"UTF-8");
					}
				}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				String u_id= URLEncoder.encode(username);
				String p_word = URLEncoder.encode(password);
				String url;
				if(fileUniqueid == null || fileUniqueid.isEmpty())
				 url = new String(urlActionCheckSentence + "?uid=" + u_id
						+ "&pwd=" + p_word + "&p=" + path1
						+ "&thumbnail_type=I" + "&version=" + fileVersion);
				
				else
				{
					String path = Utility.getFilePathforDedupUsers((filePath.endsWith("/")) ? filePath
                            + fileName
                            : filePath+"/"
                            + fileName );
					try {
						path = URLEncoder.encode(path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					 url = new String(urlActionCheckSentence + "?uid=" + u_id
							+ "&pwd=" + p_word + "&p=" + path
							+ "&thumbnail_type=I" + "&version=" + fileVersion + "&device_id=" + fileUniqueid);
					
				}

				//Send the url to the calling function
				return url;
	}

//------- Facebook Code --------------------------//
	
	void showFBPostDialog(String filePath,String fileType,String fileName,String share_public_link, String isSyncFile, String deviceuniqueid) {
	
		  // Shows a link post for the public share link only when the dialog can show link
		  // content; otherwise nothing happens.
		  if (ShareDialog.canShow(ShareLinkContent.class)) {
	            ShareLinkContent linkContent = new ShareLinkContent.Builder()
	                    .setContentUrl(Uri.parse(share_public_link))
	                    .build();

	            shareDialog.show(linkContent);
	        }
		
    }

		/**
		 * True only when a current access token exists and includes the publish_actions
		 * permission.
		 */
		private boolean hasPublishPermission() {
	        AccessToken accessToken = AccessToken.getCurrentAccessToken();
	        return ((accessToken != null) && accessToken.getPermissions().contains("publish_actions"));
	    }


//------- Facebook Code --------------------------//		
		
		
//	 ----------- Twitter Code-----------------------------------//
		void showTwitterPostDialog(final String share_public_link) {		
			
			// Opens the tweet composer for the share link, replacing any earlier one with the same
			// tag.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostdialog");
	        if (prev != null) {
	            ft.detach(prev);	            
	        }
			DialogFragment alert = new TwitterPostDialog(getActivity(),share_public_link,FileFragment_new.this);			
			alert.show(ft, "twitterpostdialog");
		}
		
		void removeTwitterPostDialog(){
			try{
				DialogFragment fm = (DialogFragment) getFragmentManager()
						.findFragmentByTag("twitterpostdialog");

				if (fm != null) {
					fm.dismiss();
				}
			} catch (Exception e) {
			}
		}
		
	/**
	 * Starts the friend picker with the file's path, type, name, link and sync flag as extras.
	 */
	void showFacebookFriendList(String filePath, String fileType, String fileName, String fileLink, String isSyncFile){

		Intent fshare= new Intent(getActivity(),FbFriendShareActivity.class);
		
		Bundle fetch = new Bundle();
		fetch.putString("filepath", filePath);
		fetch.putString("filetype", fileType);		
		fetch.putString("fileName", fileName);
		fetch.putString("fileLink", fileLink);
		fetch.putString("isSyncFile", isSyncFile);
				
		fshare.putExtras(fetch);		
		startActivity(fshare);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * False when there is no adapter or it has no rows.
     */
    private boolean doesFileFragmentHaveListItems() {
        
        if(myListAdapter == null)
            return false;
        else if(myListAdapter.getItemCount() > 0)
            return true;
        else
            return false;
    }


    /**
     * Asks Utility whether a thumbnail exists for this file type.
     */
    private boolean ispathhavethumb( String filetype){
    	boolean isthumb = false;
    	
    	isthumb = Utility.isThumbExist(context, filetype, "file");
    	
    	return isthumb;
    }


//	-------------------twitter code ------------------//
	
	void authenticateWithTwitter() {
		SharedPreferences mPrefs = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		if (!mPrefs.contains("user_token")) {
			// call the activity that waits for the result
			((TargetFragmentInterface) getActivity())
					.setFragmentToCall(this.getClass().getName());

			showDialog(13);
			task = new TwitterAuthenticateTask(getActivity(), this);

			if (Build.VERSION.SDK_INT >= 14) {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				task.execute(new String[0]);
			}
		} else
			launchShareTask("", "");

	}

	/**
	 * Swaps progress dialog 13 for the login web view.
	 */
	@Override
	public void openTwitterWebview(String url) {
		// remove the progress bar
		removeDialog(13);
		// launch the web view dialog
		Bundle bundle = new Bundle();
		bundle.putString("url", url);		
		showTwitterAuthenticatonDialog(bundle);
	}

	void showTwitterAuthenticatonDialog(final Bundle bundle) {
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();        
        Fragment prev = getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
		
		DialogFragment alert = new TwitterWebviewFragment(getActivity(),
				FileFragment_new.this, bundle.getString("url"));
				
		alert.show(ft, "twitterauthdialog");
	}
	
	void removeTwitterAuthenticatonDialog(){
		
		// Get Fragment twitterauthdialog that is currently attached to the activity
        DialogFragment fm = (DialogFragment) getFragmentManager().findFragmentByTag("twitterauthdialog");
        
        if (fm != null) {
        	fm.dismiss();
        }
	}


	/**
	 * Same cleaning as the share interface's tweet, but always runs on the shared thread pool.
	 */
	@Override
	public void tweet(String textToSend) {
		
		toTweet = textToSend;
		// replace the " \n" with space
		toTweet = toTweet.replace(" \n", " ");
		if (toTweet.trim().length() > 0) {
			removeTwitterPostDialog();
			showDialog(14);
			tweetTask = new TweetTask(getActivity(), this);

			tweetTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, toTweet);

		}

	}

	/**
	 * "Authenticate" restarts the login flow, and "retweet" shows that the same text cannot be
	 * sent again. Other text is shown when online, and the no-internet message otherwise.
	 */
	@Override
	public void onTweetTaskCompleted() {
		// remove the progress bar
		removeDialog(14);

		// process the result
		String result = tweetTask.getResult();
		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS"))
				Utility.showToast(getActivity().getApplicationContext(), getResources()
						.getString(R.string.SUCCESS_TWEET));
			
			else if (result.equalsIgnoreCase("Authenticate")){
	
				// check with twitter user credentials
				authenticateWithTwitter();
			}
			else if (result.equalsIgnoreCase("retweet"))
				Utility.showLongToast(
						getActivity().getApplicationContext(),context.getResources()
								.getString(R.string.THE_TWEET)
								+ toTweet
								+ context.getResources().getString(
										R.string.CAN_NOT_SENT));
			
			else {
				if (Utility.isOnline(getActivity()))
					Utility.showToast(getActivity().getApplicationContext(),
							result);
				else
					Utility.showToast(getActivity().getApplicationContext(), Utility
							.getNoInternetErrorMessage(context));
			}
		}

	}

	/**
	 * Closes the web view; only result code 10001 goes on to the delayed share.
	 */
	@Override
	public void onTwitterAuthenticationFinished(Integer resultCode) {
		// remove the webview dialog
		removeTwitterAuthenticatonDialog();

		// process the resultCode
		if (resultCode != null) {

			if (resultCode == 10001) {
				shareCallBack();
			}
		}

	}


	@Override
	public void onShareSettingDilaogClosed(String canView, String password) {	
		
		Bundle bundle = new Bundle();
        bundle.putString("mimetype","text/*");
        bundle.putString("mail","yes");
        bundle.putString("share","yes");
        bundle.putString("sharecanview",canView);
        bundle.putString("sharepassword",password);
    	showExportDialog(bundle);	
	}


	/**
	 * Reports whether several items are selected, and for a single item its type ("folder" or
	 * "file"); with zero or many the type is empty.
	 */
	public SelectionDescription describeSelection() {
		SelectionDescription description = new SelectionDescription();

		description.isMultiple = (myListAdapter.checkBoxMap.size() > 1);
		
		// need to set the filetype also
		if (myListAdapter.checkBoxMap.size() == 1) {
			String path = null;
			Set<String> keys = myListAdapter.checkBoxMap.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				path = it.next();
			}
			HashMap<String, String> hmap = myListAdapter.checkBoxMap
					.get(path);
			description.itemType = hmap.get("filetype");
		} else 
			description.itemType = "" ;
		
		return description;
	}


	@Override
	public void updateListAdapter() {

		myListAdapter.notifyDataSetChanged();

	}

	/**
	 * Restores the selection. With folders in it, dialog 19 is shown first; with only files it
	 * restores at once.
	 */
	public void restoreAllFilesAndFolder() {
		if (myListAdapter.checkBoxMap.size() > 0){
			if(resfolderCount > 0){
				showDialog(19);
			}
			else
				mulitpleRestore();
			
		}
			
		else
			Utility.showToast(getActivity(), getResources()
					.getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));

	}
	
	
	/**
	 * Splits the selection for DownloadProcessTask. With no folders every path goes in the first
	 * list; otherwise folders go in the second. The device id comes from the first entry iterated.
	 */
	public void mulitpleRestore(){
    	Set<String> keys = myListAdapter.checkBoxMap.keySet();
    	     	
    	ArrayList<String> selectedList = new ArrayList<String>();
    	ArrayList<String> selectedFolderList = new ArrayList<String>();
    	String path;
    	String deviceuniqueid ="";
    	Iterator<String> it = keys.iterator();
    	int count = 0;
		while (it.hasNext()) {
			path = it.next();
			HashMap<String, String> hmap = myListAdapter.checkBoxMap
					.get(path);
			if (resfolderCount == 0){
				selectedList.add(path);
			}
			else{
			if(hmap.get("filetype").equalsIgnoreCase("folder"))
				selectedFolderList.add(path);
			else{
				selectedList.add(path);
				}
			}
			if (count == 0) {
				deviceuniqueid = hmap.get("filedeviceuniqueid");
				count = count+1;
			}
		}
		
		showDialog(18);
		// send it to multiple Restore
		downloadProcesstask = new DownloadProcessTask(getActivity() , FileFragment_new.this , selectedList , selectedFolderList, is_syncList, deviceuniqueid);
		downloadProcesstask.execute();
	} 


    /**
     * isfolder "0" keeps the path and opens dialog 21, which continues in singleRestoreShowDialog.
     * Otherwise the path goes in the third argument, the slot mulitpleRestore uses for files.
     */
    public void singleRestore(final String folderName, String isfolder, String device_id){
		ArrayList<String> folderPath = new ArrayList<>();
		ArrayList<String> oFilePath = new ArrayList<>();
		if(isfolder.equals("0")){

			strSingleFolderPath = folderName;
			oFilePath.add(folderName);
			showDialog_folderRestore(21, device_id);

		}else{
			folderPath.add(folderName);
			downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,device_id);
			downloadProcesstask.execute();
		}

	}

	/**
	 * Restores the path saved by singleRestore, passed in the fourth argument, behind dialog 18,
	 * then clears the saved path.
	 */
	public void singleRestoreShowDialog(String deviceId){
		ArrayList<String> folderPath = new ArrayList<>();
		ArrayList<String> oFilePath = new ArrayList<>();
		oFilePath.add(strSingleFolderPath);
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,deviceId);
		downloadProcesstask.execute();
		strSingleFolderPath = "";

	}

    public void singleRestoreShowDialog(String filename, String deviceId){
        ArrayList<String> folderPath = new ArrayList<>();
        ArrayList<String> oFilePath = new ArrayList<>();
        oFilePath.add(filename);
        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(this.getActivity(), FileFragment_new.this,folderPath,oFilePath,is_syncList,deviceId);
        downloadProcesstask.execute();

    }
	/**
	 * Sets the task class's static cancel flag before cancelling the running task, and then clears
	 * the activity's download list.
	 */
	public void restoreCancelDialog(){
		DownloadProcessTask.isCancelled = true;
		if (downloadProcesstask != null
				&& downloadProcesstask.getStatus()!= AsyncTask.Status.FINISHED) {
			downloadProcesstask.cancel(true);
		}
		if(act instanceof FileListActivity) {
			((FileListActivity) act).removeAllFileFromDownloadList();
		}

	}

	@Override
	public void onDownloadProcessCompleted(String result) {
	try {
		removeDialog(18);

		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				refreshLoader("",0);
			}
		}
	}catch (Exception e){
		e.printStackTrace();
	}


	}





	/**
	 * Shows dialog 16 and asks the server for an upgrade token.
	 */
	public void getUpgradeURL() {
		showDialog(16);
		getTokenTask = new GetTokenTask(this.getActivity().getApplicationContext(),
				this);
		getTokenTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "upgrade" });
	}
	@Override
	public void onGetTokenTaskCompleted(String output) {
		removeDialog(16);
		// Replies look like "STATUS:message", split on every colon. "SUCCESS:tok" opens the
		// upgrade page with "tok", and only the text between the first and second colon is used.
		if(output.indexOf(":") != -1) {
			String mStrArray[] = output.split(":", -1);
			String message = mStrArray[1];
			if (mStrArray[0].equalsIgnoreCase("SUCCESS")) {
				gotoUpgradePage(message);
			} else if (message.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (message.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else {
				Utility.showToast(getActivity().getApplicationContext(),
						message);
			}
		}
	}

	/**
	 * Opens the upgrade page in a viewer app with the token appended to the query.
	 */
	public void gotoUpgradePage(String token) {
		String upgradeURL = "https://www.backupvendor.example/app/desktop/Auto?token="
				+ token;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(upgradeURL));
		startActivity(intent);
	}

	/**
	 * Pull-to-refresh marks the table for refresh and restarts the loader with id 1.
	 */
	@Override
	public void onRefresh() {
		Utility.refreshFileTable(strSelectedDrivePath, this.getActivity().getApplicationContext(),false);
		myListAdapter.swapCursor(null);
		textMiddle.setVisibility(View.VISIBLE);
		textMiddle.setText(R.string.MESG_LOADING);
		titleProgressBar.setVisibility(View.VISIBLE);
		swipeView.setRefreshing(true);
		refreshLoader("",1);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Shows the bar while downloads are pending; otherwise it cancels a restore task that is still
	 * running and hides the bar.
	 */
	public void updateRestoreBar() {
		if (Utility.getAllFilesForDownload_count(act,"0") > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {

			if (downloadProcesstask != null
					&& downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
				downloadProcesstask.cancel(true);
			}
			restoring_bottom_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles a long click: ignored while a copy or move is pending or while an action mode is
	 * open. At the root of a dedup account it opens a device menu; elsewhere it selects the item
	 * and enters edit mode.
	 */
	private void callOnLongItemClick(String filename, String filetype, String lmd, String fileThumb, String fileVersion, String fileDeviceId,CheckBox checkBox, String deviceType) {
	 if(pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")){
			// long clicks are ignored while a copy or move is pending
		} else {
		if(oActionMode != null) {

			} else {

				if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes") && isRootPath()) {

					// Dialog 38 is for this device (current_device equals the name), 35 for other
					// devices of type android, and 36 for every other type.
					if (deviceType.equalsIgnoreCase("android")) {
						String currentDeviceId = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE)
								.getString("current_device", "");
						if (currentDeviceId.equalsIgnoreCase(filename)) {
							showNickNameMenuDialog(38, filename, fileDeviceId, deviceType); // this device
						} else {
							showNickNameMenuDialog(35, filename, fileDeviceId, deviceType); // for android device
						}
					} else {
						showNickNameMenuDialog(36, filename, fileDeviceId, deviceType); // for other devices
					}
				} else  {
					String fullPath = "";
					if (strSelectedDrivePath.endsWith("/")) {
						fullPath = strSelectedDrivePath + filename;
					} else {
						fullPath = strSelectedDrivePath + "/" + filename;
					}

					ArrayList<FileInfo> data = ArrayListContainer.getGalleryFilesWithThumb();
					String md5sumString = MD5.md5(strSelectedDrivePath + filename + lmd);
					// -1 when the hashed item is not in the gallery list; it is used later to
					// point the pager after a rename.
					itemPostion = data.indexOf(new FileInfo(filename, strSelectedDrivePath, md5sumString, "0", fileDeviceId));
					isBackPressed = false;
					isphonefolder_selected = false;
					HashMap<String, String> map = new HashMap<String, String>();

					try {
						fileDb = new FileInfoDB(this.getActivity().getApplicationContext());

						// A phone folder sets both flags. A fixed data folder inside a phone
						// folder also counts as one of this phone's and is marked as a default
						// folder.
						if (fileDb.isPhoneFolder(fullPath)) {
							if (fileDb.isMyPhoneFolder(fullPath)) {
								ismyphonefolder_selected = true;
							} else {
								ismyphonefolder_selected = false;
							}
							isDefaultFolderSelected = false;
							isphonefolder_selected = true;

						} else if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
							if (fullPath.endsWith("Contacts") || fullPath.endsWith("Photos") || fullPath.endsWith("Videos")
									|| fullPath.endsWith("Calendar") || fullPath.endsWith("Call Logs") || fullPath.endsWith("Other Files")
									|| fullPath.endsWith("SMS") || fullPath.endsWith("Apps") || fullPath.endsWith("Music")) {
								ismyphonefolder_selected = true;
								isDefaultFolderSelected = true;
								isphonefolder_selected = true;
							}
						}
					} catch (Exception ef) {

					}

					if (filetype.equals("0")) {
						map.put("filetype", "folder");
						map.put("filethumb", fileThumb);
						map.put("filename", filename);
						map.put("fileversion", fileVersion);
						map.put("filedeviceuniqueid", fileDeviceId);

						myListAdapter.checkBoxMap.put(fullPath, map, isphonefolder_selected);
						resfolderCount++;
						offline_menu_item.put(filename, "false");
						if (is_only_files_selected) {
							is_only_files_selected = false;
						}
					} else {

						map.put("filetype", "file");
						map.put("filethumb", fileThumb);
						map.put("filename", filename);
						map.put("fileversion", fileVersion);
						map.put("filedeviceuniqueid", fileDeviceId);
						myListAdapter.checkBoxMap.put(fullPath, map, isphonefolder_selected);
						offline_menu_item.put(filename, "true");

					}

					SharedPreferences sharedPrefFile = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
					String configType = sharedPrefFile.getString("configtype", "");
					String advertisingId = sharedPrefFile.getString("advertising_id", "");

					AppLogger.log(getActivity().getApplicationContext()," from file fragment id = " + advertisingId);
					// For one of this phone's device folders (not a default data folder), the
					// reset and ad id menu 43 opens instead of edit mode.
					if (isphonefolder_selected && ismyphonefolder_selected && !isDefaultFolderSelected) {
						showShareAndResetIDMenuDialogForEVS(43, filename,deviceType,
								configType,advertisingId);
					}else {
						getEditMode(false);
						myListAdapter.checkBoxMap.put(fullPath, map, isphonefolder_selected);
						// getEditMode cleared the selection and its folder count; the pressed folder counts again.
						if (filetype.equals("0")) {
							resfolderCount++;
						}
						checkBox.setChecked(true);
						if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
							but_select_all.setText(R.string.restore_deselect_all);
						}
						// Rebuilds the action bar menu and title for the new selection.
						oActionMode.invalidate();

					}
				}
			}
		}
	}



	/**
	 * Shows a settings dialog for permissions refused with no rationale left, then resumes the
	 * action that asked: select-all first, then click, long click, the activity's restore icon,
	 * and finally the restore button.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);


		context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).edit();

		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);


		// Starts from all nine permissions and removes those just asked about, then adds back the
		// ones just granted (any result other than -1, PackageManager.PERMISSION_DENIED).
		ArrayList<String> requests = new ArrayList<>();
		for(int i=0; i<requestPermissions_selecAll.length; i++){
			requests.add(requestPermissions_selecAll[i]);
		}
		ArrayList<String> result = new ArrayList<>();
		for(int i=0; i<permissions.length; i++){
			result.add(permissions[i]);
		}

		ArrayList<String> activated = new ArrayList<>();
		// If WRITE_CONTACTS and storage were asked and only storage was granted, requests holds
		// the seven not asked plus storage.
		requests.removeAll(result);

		// requests now holds the permissions not asked for plus the granted ones
		for(int i=0; i<permissions.length; i++){
			if(grantResults[i] != -1){
				requests.add(permissions[i]);
			}
		}

		ArrayList<String> denied = new ArrayList<>();
		for(String permsn : requestPermissions_selecAll){
			// A permission goes in the denied list when no rationale can be shown and it is not in
			// requests.
			showRationale = shouldShowRequestPermissionRationale(permsn);
			if(!showRationale && !requests.contains(permsn)){
				denied.add(permsn);
			}
		}


		// Refused permissions are named by group once each; for example, Storage and SMS print as
		// "Storage, SMS" after the brackets are removed.
		if (denied.size() > 0) {
			ArrayList<String> a = new ArrayList<>();
			for (int i = 0; i < denied.size(); i++) {
				if (denied.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || denied.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					if (!a.contains("Storage")) {
						a.add("Storage");
					}
				} else if (denied.get(i).equals("android.permission.READ_CONTACTS") || denied.get(i).equals("android.permission.WRITE_CONTACTS") ) {

					if (!a.contains("Contacts")) {
						a.add("Contacts");
					}
				} else if (denied.get(i).equals("android.permission.READ_CALENDAR") || denied.get(i).equals("android.permission.WRITE_CALENDAR")) {
					if (!a.contains("Calendar")) {
						a.add("Calendar");
					}
				} else if (denied.get(i).equals("android.permission.READ_CALL_LOG") || denied.get(i).equals("android.permission.WRITE_CALL_LOG") ) {
					if (!a.contains("Phone")) {
						a.add("Phone");
					}
				} else if (denied.get(i).equals("android.permission.READ_SMS")) {
					if (!a.contains("SMS")) {
						a.add("SMS");
					}
				}
			}



			String rationale = a.toString();
			rationale = rationale.replace("[", "");
			rationale = rationale.replace("]", "");
			textView.setText(getResources().getString(R.string.permission_deny_rationale) +" " + rationale);
			Button btn = (Button) dialogForOpenSettings.findViewById(R.id.button);
			btn.setText(R.string.open_settings);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogForOpenSettings.dismiss();
					Utility.startInstalledAppDetailsActivity(act);
				}
			});


			dialogForOpenSettings.show();
		}

		// Select-all resumes with the data types whose permissions are in requests: storage allows
		// keys 1, 2, 7, 8 and 9, contacts 0, calendar 4, call log 6 and SMS 5.
		if(selectall_clicked){
			Cursor cursor = myListAdapter.getCursor();
			HashMap<Integer, String> selAllCheckIds = new HashMap<>();
			for (int i = 0; i < requests.size(); i++) {
				if (requests.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || requests.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					selAllCheckIds.put(1, "");
					selAllCheckIds.put(2, "");
					selAllCheckIds.put(7, "");
					selAllCheckIds.put(8, "");
					selAllCheckIds.put(9, "");
				} else if (requests.get(i).equals("android.permission.READ_CONTACTS") || requests.get(i).equals("android.permission.WRITE_CONTACTS")) {
					selAllCheckIds.put(0, "");
				} else if (requests.get(i).equals("android.permission.READ_CALENDAR") || requests.get(i).equals("android.permission.WRITE_CALENDAR")) {
					selAllCheckIds.put(4, "");
				} else if (requests.get(i).equals("android.permission.READ_CALL_LOG") || requests.get(i).equals("android.permission.WRITE_CALL_LOG")) {
					selAllCheckIds.put(6, "");
				} else if (requests.get(i).equals("android.permission.READ_SMS")) {
					selAllCheckIds.put(5, "");
				}
			}

			selectall_clicked = false;
			callSelectAll(cursor, selAllCheckIds);
		} else if (list_item_click) {
			// Any denial drops the saved click; otherwise it is replayed with the saved arguments.
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				list_item_click = false;
				return;
			}
			list_item_click = false;
			callItemListClicking(filename, filetype,lmd,fileThumb,fileVersion,fileDeviceIdbyServ,checkBox);
		} else if (list_item_long_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				list_item_long_click = false;
				return;
			}
			list_item_long_click = false;
			callOnLongItemClick(filename, filetype,lmd,fileThumb,fileVersion,fileDeviceIdbyServ,checkBox,deviceType);
		} else 	if (((FileListActivity)act).restore_icon_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				((FileListActivity)act).restore_icon_click = false;
				return;
			}
			((FileListActivity)act).restore_icon_click = false;
			((FileListActivity)act).callRestoreIconClick();
		} else 	if (restore_button_click) {
			if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
				restore_button_click = false;
				return;
			}
			restore_button_click = false;
			restoreAllFilesAndFolder();
		}
	}


    /**
     * Opens an item in browse mode or toggles it in edit mode. The third argument, named fileSize,
     * is the value onListitemClicking saved as lmd.
     */
    private void callItemListClicking(String fileName, String fileType, String fileSize, final String fileThumb, String fileversion, String filedeviceuniqueid, CheckBox tempCheckBox) {

        try {

            String strCurrentFilePath = fileName;

            // Build the full path of the clicked item
            if (strSelectedDrivePath.endsWith("/")) {
                strCurrentFilePath = strSelectedDrivePath + strCurrentFilePath;
            } else {
                strCurrentFilePath = strSelectedDrivePath + "/" + strCurrentFilePath;
            }
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                    "IDrivePrefFile", Context.MODE_PRIVATE);
            String dedup = sharedPreferences.getString("dedup", "no");
            boolean backup_operation = sharedPreferences.getBoolean(
                    "isbackup", false);
            isBackPressed = false;
            // Check if in non-edit mode
            if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                // isFromCurrentDevice: for dedup accounts the name must equal the stored current
                // device name; otherwise it must contain the model name.
                if (strCurrentFilePath.contains(strDeviceID)) {
					/*
					 * Checking current device name for dedupe case
					 *
					 * */
                    if (dedup.equalsIgnoreCase("yes")) {
                        String current_deviceName = sharedPreferences.getString("current_device", "");
                        if (fileName.equalsIgnoreCase(current_deviceName)) {
                            isFromCurrentDevice = true;
                        }
                    } else {
                        if (fileName.contains(strDeviceName)) {
                            isFromCurrentDevice = true;
                        }
                    }
                } else {
                    isFromCurrentDevice = false;
                }
                // A folder opens only with a network connection. Folders of this phone in restore
                // mode first reset the detail pane.
                if (fileType.equals("0")) { // folder
                    fromBack = false;
                    if (!backup_operation) { // restore

                        fileDb = new FileInfoDB(getActivity().getApplicationContext());
                        if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                            if (getActivity().getSupportFragmentManager()
                                    .findFragmentById(R.id.id_detailfragment) != null) {
                                BrandingFragment newfrag_obj = new BrandingFragment();
                                FragmentTransaction fragTrans = getFragmentManager()
                                        .beginTransaction();
                                fragTrans.replace(R.id.id_detailfragment, newfrag_obj);
                                fragTrans.commit();
                            }
                            if (Utility.isOnline(getActivity()
                                    .getApplicationContext()) == true) {
                                goToFilesScreen(fileName, strCurrentFilePath);
                            } else {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        Utility.getNoInternetErrorMessage(context),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (Utility.isOnline(getActivity().getApplicationContext())) {
                                goToFilesScreen(fileName, strCurrentFilePath);
                            } else {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        Utility.getNoInternetErrorMessage(context),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else { // if backup
                        if (Utility.isOnline(getActivity().getApplicationContext())) {
                            goToFilesScreen(fileName, strCurrentFilePath);
                        } else {
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    Utility.getNoInternetErrorMessage(context),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else { // file

                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    String mimetype = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension);

                    ArrayList<FileInfo> mFilesList = ArrayListContainer.getGalleryFilesWithThumb();


                    // The file is looked up in the gallery list with the same hash getThumbDetails
                    // built; the position is -1 if it is absent.
                    String hashpath = MD5.md5(strSelectedDrivePath + fileName + fileSize);
                    FileInfo mInfoVersion = new FileInfo(fileName, strSelectedDrivePath, hashpath, "0", filedeviceuniqueid);
                    int selectedItemPosition = mFilesList.indexOf(mInfoVersion);
                    mListener.onItemSelected(selectedItemPosition, fileName, strCurrentFilePath, fileSize, strSelectedDrivePath);

                }
            } else { // Edit mode. Selecting and de-selecting items
                isphonefolder_selected = false;
                restore_bottom_layout.setVisibility(View.VISIBLE);

                // Edit mode adds a new path with its details and phone-folder flag, or removes it
                // if it is already selected.
                if (!myListAdapter.checkBoxMap
                        .containsKey(strCurrentFilePath)) {
                    HashMap<String, String> fileBrowserInfo = new HashMap<String, String>();

                    try {
                        fileDb = new FileInfoDB(
                                getActivity().getApplicationContext());
                        if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                            if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                ismyphonefolder_selected = true;
                            }
                            isphonefolder_selected = true;
                        } else {
                            if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                if (strCurrentFilePath.endsWith("Contacts")
                                        || strCurrentFilePath.endsWith("Photos")
                                        || strCurrentFilePath.endsWith("Videos")
                                        || strCurrentFilePath.endsWith("Calendar")
                                        || strCurrentFilePath.endsWith("Call Logs")
                                        || strCurrentFilePath.endsWith("Other Files")
                                        || strCurrentFilePath.endsWith("SMS")
                                        || strCurrentFilePath.endsWith("Apps")
                                        || strCurrentFilePath.endsWith("Music")) {
                                    ismyphonefolder_selected = true;
                                    isphonefolder_selected = true;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // ignored, the item is treated as a regular one
                    } catch (Throwable e) {
                        throw e;
                    }

                    if (fileType.equals("0")) { // 0 - folder

                        fileBrowserInfo.put("filetype", "folder");
                        fileBrowserInfo.put("filethumb", fileThumb);
                        fileBrowserInfo.put("filename", fileName);
                        fileBrowserInfo.put("fileversion", fileversion);
                        fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);
                        myListAdapter.checkBoxMap.put(
                                strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                        resfolderCount++;

                        offline_menu_item.put(fileName, "false");
                        if (is_only_files_selected == true) {
                            is_only_files_selected = false;
                        }
                    } else {
                        fileBrowserInfo.put("filetype", "file");
                        fileBrowserInfo.put("filethumb", fileThumb);
                        fileBrowserInfo.put("filename", fileName);
                        fileBrowserInfo.put("fileversion", fileversion);
                        fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);
                        myListAdapter.checkBoxMap.put(
                                strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);

                        offline_menu_item.put(fileName, "true");
                    }
                    // Label shows "deselect all" once every row is selected.
                    tempCheckBox.setChecked(true);

                    if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                        but_select_all.setText(R.string.restore_deselect_all);

                    }
                } else { // Deselect this item from selection list

                    try {
                        fileDb = new FileInfoDB(
                                getActivity().getApplicationContext());
                        if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                            if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                ismyphonefolder_selected = false;
                            }
                            isphonefolder_selected = true;
                        } else {
                            if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                if (strCurrentFilePath.endsWith("Contacts")
                                        || strCurrentFilePath.endsWith("Photos")
                                        || strCurrentFilePath.endsWith("Videos")
                                        || strCurrentFilePath.endsWith("Calendar")
                                        || strCurrentFilePath.endsWith("Call Logs")
                                        || strCurrentFilePath.endsWith("Other Files")
                                        || strCurrentFilePath.endsWith("SMS")
                                        || strCurrentFilePath.endsWith("Apps")
                                        || strCurrentFilePath.endsWith("Music")) {
                                    ismyphonefolder_selected = true;
                                    isphonefolder_selected = true;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // ignored, the item is treated as a regular one
                    } catch (Throwable e) {
                        throw e;
                    }

                    tempCheckBox.setChecked(false);
                    myListAdapter.checkBoxMap.remove(strCurrentFilePath, isphonefolder_selected);
                    but_select_all.setText(R.string.restore_select_all);

                    // The folder count never goes below zero, even when a file is deselected.
                    if (resfolderCount != 0) {
                        resfolderCount--;
                    }
                    offline_menu_item.remove(fileName);


                    // is_only_files_selected is recomputed from the remaining values, so removing
                    // the last folder brings back the offline menus.
                    if (offline_menu_item.containsValue("false")) {

                        is_only_files_selected = false;
                    } else {

                        is_only_files_selected = true;

                    }


                }
                try {
                    // The action bar rebuilds from the new selection; an IndexOutOfBoundsException
                    // during that is only logged.
                    oActionMode.invalidate();
                } catch (IndexOutOfBoundsException e) {
                    AppLogger.log(context, "In myClickListener::Exception occured");
                }
            }
        } catch (IndexOutOfBoundsException e) {
            AppLogger.log(context, "In myClickListener::Exception occured");
        }
    }

    public void callSelectAll(Cursor GcurCur, HashMap<Integer, String> fileTypes) {

		/*
         * Loop over the result set while the adapter is in edit mode, add each row to the
         * check box map and set the check box value to true
		 * */

        try {
            if (GcurCur != null && GcurCur.getCount() > 0) {

                GcurCur.moveToFirst();
                do {
                    //Checking whether the adapter is in edit mode or not
                    if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        break;
                    } else {// edit mode
                        String fileName = GcurCur.getString(GcurCur.getColumnIndex("filename"));
                        String fileType = GcurCur.getString(GcurCur.getColumnIndex("filetype"));
                        String fileSize = GcurCur.getString(GcurCur.getColumnIndex("lastmodifieddate"));
                        String fileThumb = GcurCur.getString(GcurCur.getColumnIndex("hasthumbnail"));
                        String fileversion = GcurCur.getString(GcurCur.getColumnIndex("version"));
                        String filedeviceuniqueid = GcurCur.getString(GcurCur.getColumnIndex("device_id_byserver"));
                        String strCurrentFilePath = fileName;

                        if (strSelectedDrivePath.endsWith("/")) {
                            strCurrentFilePath = strSelectedDrivePath + strCurrentFilePath;
                        } else {
                            strCurrentFilePath = strSelectedDrivePath + "/" + strCurrentFilePath;
                        }

                        isphonefolder_selected = false;
                        CheckBox tempCheckBox = (CheckBox) listView
                                .findViewById(R.id.id_checkBox);

                        HashMap<String, String> fileBrowserInfo = new HashMap<String, String>();

                        try {

                            Context context = getActivity().getApplicationContext();
                            fileDb = new FileInfoDB(context);
                            if (fileDb.isPhoneFolder(strCurrentFilePath)) {
                                if (fileDb.isMyPhoneFolder(strCurrentFilePath)) {
                                    ismyphonefolder_selected = true;
                                }
                                isphonefolder_selected = true;
                            } else {
                                if (fileDb.isPhoneFolder(strSelectedDrivePath)) {
                                    if (strCurrentFilePath.endsWith("Contacts") ||
                                            strCurrentFilePath.endsWith("Photos") ||
                                            strCurrentFilePath.endsWith("Videos") ||
                                            strCurrentFilePath.endsWith("Calendar") ||
                                            strCurrentFilePath.endsWith("Call Logs") ||
                                            strCurrentFilePath.endsWith("Other Files") ||
                                            strCurrentFilePath.endsWith("SMS") ||
                                            strCurrentFilePath.endsWith("Apps") ||
                                            strCurrentFilePath.endsWith("Music")) {
                                        ismyphonefolder_selected = true;
                                        isphonefolder_selected = true;
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // ignored, the item is treated as a regular one
                        } catch (Throwable e) {
                            throw e;
                        }

                        if (fileType.equals("0")) { // 0 - folder

                            fileBrowserInfo.put("filetype", "folder");
                            fileBrowserInfo.put("filethumb", fileThumb);
                            fileBrowserInfo.put("filename", fileName);
                            fileBrowserInfo.put("fileversion", fileversion);
                            fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);


                            // Phone data folders are selected only when their key is in fileTypes:
                            // 0 Contacts, 1 Photos, 2 Videos, 4 Calendar, 5 SMS, 6 Call Logs, 7
                            // Music, 8 Apps, 9 Other Files.
                            if (isphonefolder_selected) {

                                if (fileName.equals("Contacts") && fileTypes.containsKey(0)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Photos") && fileTypes.containsKey(1)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Videos") && fileTypes.containsKey(2)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Calendar") && fileTypes.containsKey(4)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Call Logs") && fileTypes.containsKey(6)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Other Files") && fileTypes.containsKey(9)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("SMS") && fileTypes.containsKey(5)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Apps") && fileTypes.containsKey(8)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                } else if (fileName.equals("Music") && fileTypes.containsKey(7)) {

                                    myListAdapter.checkBoxMap.put(
                                            strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                                }

                            } else {

                                myListAdapter.checkBoxMap.put(
                                        strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                            }

                            resfolderCount++;

                            if (is_only_files_selected == true) {
                                is_only_files_selected = false;
                            }

                        } else {
                            fileBrowserInfo.put("filetype", "file");
                            fileBrowserInfo.put("filethumb", fileThumb);
                            fileBrowserInfo.put("filename", fileName);
                            fileBrowserInfo.put("fileversion", fileversion);
                            fileBrowserInfo.put("filedeviceuniqueid", filedeviceuniqueid);


                            myListAdapter.checkBoxMap.put(
                                    strCurrentFilePath, fileBrowserInfo, isphonefolder_selected);
                        }
                        if (tempCheckBox != null && myListAdapter.getMode() == Constants.EDIT_MODE) {

                            tempCheckBox.setChecked(true);
                        }
                    }
                }while (GcurCur.moveToNext());
            }

            // Refresh the contextual action bar
            if (oActionMode != null) {
                // Rebuilds the action bar and sets the button label from the final count.
                oActionMode.invalidate();
            }
            if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                but_select_all.setText(R.string.restore_deselect_all);
            } else {
                but_select_all.setText(R.string.restore_select_all);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Requests the missing permissions, or starts the restore when all are granted
    private void callRestoreAllFilesFolders(final boolean showPhoneFolders, String restoreLocation) {
        // Set before any request, so onRequestPermissionsResult knows to start the restore after
        // the user answers.
        restore_button_click = true;
        ArrayList<String> PermList_restore = new ArrayList<String>();
        // Restoring phone folders needs all read and write permissions for contacts, calendar,
        // SMS, call log and storage. Other restores only check storage write.
        if (showPhoneFolders == true) { // check all permissions
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CONTACTS)) {
                    PermList_restore.add(Manifest.permission.WRITE_CONTACTS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CALENDAR)) {
                    PermList_restore.add(Manifest.permission.WRITE_CALENDAR);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                if (!PermList_restore.contains(Manifest.permission.READ_SMS)) {
                    PermList_restore.add(Manifest.permission.READ_SMS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_CALL_LOG)) {
                    PermList_restore.add(Manifest.permission.WRITE_CALL_LOG);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CONTACTS)) {
                    PermList_restore.add(Manifest.permission.READ_CONTACTS);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CALENDAR)) {
                    PermList_restore.add(Manifest.permission.READ_CALENDAR);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
                if (!PermList_restore.contains(Manifest.permission.READ_CALL_LOG)) {
                    PermList_restore.add(Manifest.permission.READ_CALL_LOG);
                }
            }
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            if (PermList_restore.size() > 0) {
                String[] myarray = new String[PermList_restore.size()];
                for (int i = 0; i < PermList_restore.size(); i++) {
                    myarray[i] = PermList_restore.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, myarray)) {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                } else {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                }
            } else {
                restoreAllFilesAndFolder();
            }
        } else { // check only External storage permission
            if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermList_restore.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermList_restore.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (PermList_restore.size() > 0) {
                String[] myarray = new String[PermList_restore.size()];
                for (int i = 0; i < PermList_restore.size(); i++) {
                    myarray[i] = PermList_restore.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, myarray)) {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                } else {
                    ActivityCompat.requestPermissions(act, myarray, fileFragment);
                }
            } else {
                restoreAllFilesAndFolder();
            }
        }

    }

    /**
     * Clears the bound flag if it was set; it has no other effect here.
     */
    public void doUnbindSelectiveUploadService() {
        if (mIsBound) {
            mIsBound = false;

        }
    }

    /**
     * This method return the status of to check
     * whether the current location is root location or not
     */
    public boolean isRootPath() {
        // True for "" or "/"; "/Docs" gives false. The single | evaluates both tests.
        return strSelectedDrivePath.equals("") | strSelectedDrivePath.equals("/");
    }


	/**
	 * Shows dialog 42 and re-registers this device. Dedup accounts update the unique id with the
	 * server device id, Android id and nickname; other accounts update the device name with the
	 * model name.
	 */
	public void resetDeviceID(String deviceName) {
		SharedPreferences applicationPrefs = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String dedupStatus = applicationPrefs.getString("dedup", "no");
		showDeviceIDResetDialog(42, "");
		if (dedupStatus.equalsIgnoreCase("yes")) {
			String device_id_byserver = applicationPrefs.getString("device_id_byserver", "");
			String deviceNickName = applicationPrefs.getString("nick_name_of_current_device", "");
			String androidID = Utility.getDeviceID(getActivity().getApplicationContext());
			new UpdateUniqueIdWithAdIdForDedupAccountsTask(getActivity().getApplicationContext(),
					device_id_byserver, androidID, this, deviceNickName, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
		else {
			String evsIdentifier = applicationPrefs.getString("evsidentifier", "");
			new UpdateDeviceNameWithAdIdForEVSAccountsTask(getActivity().getApplicationContext(), this, Build.MODEL, evsIdentifier, "", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	/**
	 * SUCCESS wipes local data so the user signs in again. Unlike the other reply handlers,
	 * credential and account errors here only show a toast and keep local data.
	 */
	@Override
	public void updatedUniqueID(String authenticationResult, String errorMsg, String hostName) {
		removeDialog(42);
		if (authenticationResult.equalsIgnoreCase("SUCCESS")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.reset_account));
		} else if(authenticationResult.equalsIgnoreCase("ERROR")) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));

		}
		else if ((authenticationResult.toLowerCase().contains("invalid username or password"))
				|| (authenticationResult.equalsIgnoreCase("INVALID PASSWORD"))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

		}

		else if (authenticationResult.contains("INVALID SERVER ADDRESS")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (authenticationResult.contains("ACCOUNT NOT YET CONFIGURED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (authenticationResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}

		else if (authenticationResult.contains("ACCOUNT IS BLOCKED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));

		} else if (authenticationResult.equalsIgnoreCase(getActivity().getApplicationContext()
				.getResources().getString(R.string.cancelled_account))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (authenticationResult.equalsIgnoreCase("Account is under maintenance")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

		} else if (authenticationResult
				.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else if (authenticationResult.equalsIgnoreCase("INVALID DEVICE ID")) {
			Utility.showToast(getActivity().getApplication(),
					getResources().getString(R.string.other_device_folder_deleted));
		} else
			Toast.makeText(getActivity().getApplicationContext(), authenticationResult, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Same reply handling as updatedUniqueID, for the account type without dedup.
	 */
	@Override
	public void updatedDeviceNameWithAdID(String authenticationResult) {
		removeDialog(42);
		if (authenticationResult.equalsIgnoreCase("SUCCESS")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.reset_account));
		} else if(authenticationResult.equalsIgnoreCase("ERROR")) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));

		}
		else if ((authenticationResult.toLowerCase().contains("invalid username or password"))
				|| (authenticationResult.equalsIgnoreCase("INVALID PASSWORD"))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

		}

		else if (authenticationResult.contains("INVALID SERVER ADDRESS")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (authenticationResult.contains("ACCOUNT NOT YET CONFIGURED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (authenticationResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}

		else if (authenticationResult.contains("ACCOUNT IS BLOCKED")) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.account_blocked));

		} else if (authenticationResult.equalsIgnoreCase(getActivity().getApplicationContext()
				.getResources().getString(R.string.cancelled_account))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
		} else if (authenticationResult.equalsIgnoreCase("Account is under maintenance")) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

		} else if (authenticationResult
				.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		} else if (authenticationResult.equalsIgnoreCase("INVALID DEVICE ID")) {
			Utility.showToast(getActivity().getApplication(),
					getResources().getString(R.string.other_device_folder_deleted));
		} else
			Toast.makeText(getActivity().getApplicationContext(), authenticationResult, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Default sort order for the file list View
	 */
	private String getDefaultSort() {
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,"
				+ "case when fileinfo.uploadstatus='started' then 2 when fileinfo.uploadstatus='new' then 1 else 0 end DESC,"
				+ "fileinfo.filename COLLATE NOCASE";
	}

	/*
	 * Last modified date sort orders for the file list View
	 */
	private String getLmdSort() {
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,"
				+ "case when fileinfo.uploadstatus='started' then 2 when fileinfo.uploadstatus='new' then 1 else 0 end DESC,"
				+ "fileinfo.lastmodifieddate DESC";
	}

	/*
	 * Save date sort orders for the file list View
	 */
	private String getSaveDateSort() {
		return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.savedate DESC";
	}

	public void OnImageselected(Integer imagePager, String val) {
	}

	public void OnImageselected1(Integer integer, String path, String filelocationIdentifier, String searchVersionId, String newQuery) {
	}

	/*
	 * File list query joined with the download status of each file; the argument is not used.
	 */
	public String getQuery(String query) {
		return "SELECT fileinfo._id,downloadinfo.downloadfilestatus,fileinfo.filename,"
				+ "fileinfo.contentlength,fileinfo.lastmodifieddate,fileinfo.savedate,"
				+ "fileinfo.filetype,fileinfo.hasthumbnail,"
				+ "fileinfo.version,fileinfo.referencefolder,"
				+ "fileinfo.devicetype,fileinfo.version,"
				+ "fileinfo.isdevice,fileinfo.isshortcut,"
				+ "fileinfo.uploadstatus,fileinfo.filesrcpath,"
				+ "fileinfo.device_id_byserver FROM fileinfo"
				+ " LEFT JOIN downloadinfo ON "
				+ "downloadinfo.referencefolder = fileinfo.referencefolder AND "
				+ "downloadinfo.filename = fileinfo.filename";
	}




	void doBindSelectiveUploadService() {
	}

	@Override
	public void onDownloadProcessStarted() {
	}

	public interface OnOtherFileSelectedListener {
		void onOtherFileSelected(String filePath, String datasourcelocationIdentifier, String location);
	}

	/*
	 * Scroll listener class for the recycler view
	 * to provide the refresh based on the position of the scrollbar.
	 */
	class ScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {

		public ScrollListenerForRecyclerView() {
			super();
		}

		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);

		}

		@Override
		public void onScrolled(RecyclerView view, int firstVisibleItem, int visibleItemCount) {
			super.onScrolled(view, firstVisibleItem, visibleItemCount);
			// While a copy or move is pending, swipe stays off. Otherwise it turns on only at the
			// top and when not refreshing, and only while no action mode is open.
			if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {
				swipeView.setEnabled(false);
			} else {
				if (swipeView != null && view != null && mLayoutManager != null) {
					boolean enable = false;
					if (!swipeView.isRefreshing()
							&& (mLayoutManager.findFirstVisibleItemPosition() == 0)
							&& ((listView.getChildAt(0) == null) || (listView
									.getChildAt(0).getTop() == 0))) {
						enable = true;
					}
					if (oActionMode == null)
						swipeView.setEnabled(enable);

				}
			}
		}

	}
}

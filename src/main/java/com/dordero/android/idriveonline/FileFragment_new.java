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

/**
 * File listing fragment. It implements the callback interfaces of the tasks and dialogs it starts,
 * so each one reports back to this instance.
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
     * Static, so the flag is shared by every instance of this fragment and keeps its value when
     * the fragment is recreated.
     */
    private static Boolean isBackPressed = false;
    private ActionBar actionBar;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    CheckBox checkBox;
    Context context;
    public String deviceType;
    GetTokenTask getTokenTask;
    Intent imageReturnedIntent;
    ScrollListenerForRecyclerView listener;
    OnItemSelectedListener mListener;
    OfflineJobIntentService mOfflineService;
    HashMap<String, String> offline_menu_item;
    private TextView restoringCountText;
    ShareTask shareTask;
    ShareType shareType;
    private SharedPreferences sharedPreferences;
    SwipeRefreshLayout swipeView;
    TwitterAuthenticateTask task;
    private String toTweet;
    private TweetTask tweetTask;
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private DialogFragment newFragment = null;
    private View oView = null;
    public RecyclerView listView = null;
    public TextView filePathView = null;
    public ImageView dummyView = null;
    public FileListAdapter_new myListAdapter = null;
    private FileInfoDB fileDb = null;
    /**
     * These path, name and id fields start as empty strings rather than null, so they can be read
     * before any drive or device is selected.
     */
    public String strSelectedDrivePath = "";
    public String strSelectedDriveName = "";
    public String device_id = "";
    public String strRootPhotoPath = "";
    boolean isLoading;
    boolean moveTaskToBackCalled;
    public TextView textMiddle;
    public TextView textNoFile;
    boolean pauseOnScroll;
    boolean pauseOnFling;
    public ProgressBar titleProgressBar;
    private String isFromSearch;
    private TextView countView;
    public SQLiteCursorLoader queueloader;
    private String rawQuery;
    private String strDeviceID;
    private String strErrorMessage;
    private String strDeviceName;
    private String strSearchRoot;
    private String strSourceFolder;
    public String oldFileName;
    public Boolean isloaderActive;
    public Boolean isMyPhone;
    private String strRestoreStatus;
    public ActionMode oActionMode;
    private MultipleDeleteTask omultipleDeleteTask;
    private boolean isMove;
    private MoveTask moveTask;
    private CopyTask copyTask;
    private RenameTask renameTask;
    private AddNickNameTask addNickNameTask;
    public Boolean isphonefolder_selected;
    private Boolean ismyphonefolder_selected;
    private Boolean is_only_files_selected;
    private Boolean isbackupAll;
    private ImageFetcher tinyImageFetcher;
    public String fullpath_forWelcomeScreen;
    public String strSyncEnabled;
    public Boolean isLoadingFinished_forwelcome;
    public Boolean isfromWelcome;
    private Boolean isFromSignup;
    private Boolean ShowAutocameraDialog;
    private LinearLayout restore_bottom_layout;
    public LinearLayout restoring_bottom_layout;
    private Button but_restore;
    private Button but_select_all;
    private ImageView img_cancel_restore;
    private int resfolderCount;
    String welcomeitemname;
    String welcomeitempath;
    public DownloadProcessTask downloadProcesstask;
    public String is_syncList;
    private int itemPostion;
    public String pathToDisplay;
    public boolean fromBack;
    public boolean isRootPhoneFolder;
    public boolean isPhoneFolder;
    public boolean isMyPhoneFolder;
    GetQuotaTask getQuotaTask;
    OfflineUtility offlineUtility;
    private GalleryFileUploadJobIntentService galleryFileUploadJobIntentService;
    private boolean mIsBound;
    LinearLayoutManager mLayoutManager;
    private String[] requestPermissions_selecAll;
    public int fileFragment;
    private boolean showRationale;
    private Dialog dialogForOpenSettings;
    public boolean selectall_clicked;
    private boolean list_item_click;
    private boolean list_item_long_click;
    private boolean restore_button_click;
    String filename;
    String filetype;
    String lmd;
    String fileThumb;
    String fileVersion;
    String pasteFrom;
    String fileDeviceIdbyServ;
    public String deviceServerID;
    public boolean isFragmentVisisble;
    private boolean isFromEditMenu;
    public boolean isFromCurrentDevice;
    private String currentlyUploadingFilePath;
    private boolean isDefaultFolderSelected;
    private FacebookCallback<Sharer.Result> shareCallback;
    private BroadcastReceiver mProgressReciever;
    private BroadcastReceiver mSelectiveProgressReciever;
    private BroadcastReceiver mProgressRecieverSync;
    private BroadcastReceiver mSelectiveUploadFinishedReciever;
    boolean isActivityFreshlyStarted;
    private String totalQuota;
    private String totalspace;
    private String usedspace;
    private String usedQuota;
    public boolean mDualFragments;
    Activity act;
    UpdateStarInterface updateStarCallback;
    public ActionMode.Callback fileListingActionModeCallback;
    private boolean loadingStarted;
    NickNameMenuInterface nickNameMenuInterface;
    CommonShareInterface commonShareInterface;
    Handler shareHandler;
    String strComponentSelectedName;
    String strSingleFolderPath;
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver offlineprogressReceiver;


    /**
     * Broadcast receiver that refreshes the file list when an update broadcast arrives. It is
     * public so it can be registered and unregistered through updateFileAdapterReceiver.
     */
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver{
        @Override
        public void onReceive(Context arg0, Intent in) {
            // Only rebinds the rows from data the adapter already holds. myListAdapter must be
            // assigned before this receiver is registered, because the field starts as null.
            myListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Callbacks for the object held in mListener. The two updatePagerFragment overloads differ
     * only by the extra name argument.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, String name, String path, String type, String extra);

        void removePager1();

        void updatePagerFragment(int position, String path);

        void updatePagerFragment(int position, String path, String name);
    }


    /**
     * Fetches the account quota in the background and then hands off to onQuotaTaskCompleted. The
     * outcome is kept as a String in the task and is never returned through the AsyncTask result
     * type.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the empty string until doInBackground assigns it, so getResult() returns "" if it
         * is called before the task has run.
         */
        private String result = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The quota request is made only when isOnline1 reports a connection. Otherwise the
            // localized no-internet message goes into the same field as a real reply, so a reader
            // of getResult() can only tell the offline case apart by comparing against that
            // resource string.
            if(Utility.isOnline1(context))
            {
                result=getAccQuota();
            }
            else
            {
                result=context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }

            // Returns null because the task's output is passed through the result field, not
            // through the return value.
            return null;

        }

        /**
         * The parameter named result is the Void output of doInBackground, so it is always null
         * here and it hides the String field of the same name. onQuotaTaskCompleted has to read
         * the quota text through getResult().
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onQuotaTaskCompleted();
        }

        /**
         * Either the reply from getAccQuota() or the no-internet message, depending on the
         * connectivity check made in doInBackground.
         */
        public String getResult()
        {
            return result;
        }
    }



}

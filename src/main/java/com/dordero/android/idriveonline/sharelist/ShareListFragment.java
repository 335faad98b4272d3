package com.dordero.android.idriveonline.sharelist;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import java.util.HashMap;

/**
 * Lists shared items from a Cursor loader and receives callbacks from the share, export, Twitter,
 * download and pager components it implements, so it must stay attached while any of them can
 * still report back.
 */
public class ShareListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {
    /**
     * Public, static and not final, so any class can replace the key for every instance.
     */
    public static String ACTIVE_TAB = "activeTab";
    private ActionBar actionBar;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private String fileDate;
    private String toTweet;
    private TextView restoringCountText;
    Intent imageReturnedIntent;
    String shaerdUserName;
    ShareType shareType;
    private boolean fromSharedByme;
    private boolean fromSharedWithme ;
    private TextView sharedFiles;
    HashMap<String, String> offline_menu_item;
    /**
     * The " :: " suffix lets log text be appended directly after the class name.
     */
    private String TAG = ShareListFragment.class.getName() + " :: ";
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private String strComponentSelectedName = "";
    private DialogFragment newFragment = null;
    private Context mContext;
    private View oView = null;
    public ListView listView = null;
    public ImageView dummyView = null;
    public ShareListAdapter myListAdapter = null;
    private ShareInfoDB shareinfoDb = null;
    public String strSelectedDrivePath = "";
    public String strSelectedDriveName = "";
    public String strSelectedDrivePath_1 = "";
    public String strRootPhotoPath = "";
    boolean isLoading = false;
    boolean moveTaskToBackCalled = false;
    public TextView textMiddle = null;
    public TextView textNoFile = null;
    /**
     * A boxed Boolean, so comparing it with == against another Boolean checks identity, not value.
     */
    private Boolean isBackPressed = false;
    public ProgressBar titleProgressBar = null;
    private String isFromSearch = null;
    private View footerView = null;
    private TextView countView = null;
    public ShareSQLiteCursorLoader queueloader = null;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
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
    public ActionMode oActionMode = null;
    public boolean isphonefolder_selected = false;
    /**
     * Starts true and stays true until a selection shows otherwise.
     */
    private boolean is_only_files_selected = true;
    private String strShareid = "";
    private String shared_resources = "";
    private boolean syncAcc = false;
    private boolean isfrombrowser = false;
    private String strSharePassword = "";
    private ImageFetcher tinyImageFetcher = null;
    public String fullpath_forWelcomeScreen ="";
    public String strSyncEnabled = "";
    public String strReferencePath ="";
    private boolean isFromSignup= false;
    private LinearLayout restore_bottom_layout = null;
    public LinearLayout restoring_bottom_layout = null;
    private Button but_restore = null;
    private Button but_select_all = null;
    private ImageView img_cancel_restore = null;
    private int resfolderCount = 0;
    public DownloadProcessTask downloadProcesstask = null;
    /**
     * This is a string flag, not a boolean, so compare it by value with "0".
     */
    public String is_syncList ="0" ;
    private int itemPostion = 0;
    public boolean isRootPhoneFolder = false;
    public boolean isPhoneFolder=false;
    public boolean isMyPhoneFolder = false;
    private boolean isNeverAskAgainPermission = false;
    /**
     * Each data group asks for its own read and write permissions plus external storage, since the
     * data is read from and written to storage.
     */
    private String[] contactsPermissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] calendarPermissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] callLogsPermissions = {"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Only read access is requested for SMS, with no matching write permission.
     */
    private String[] smsPermissions = {"android.permission.READ_SMS", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] requestPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS"};
    private String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Starts true, so the rationale is offered before the first permission request.
     */
    private boolean showRationale = true;
    private Dialog dialogForOpenSettings = null;
    private boolean selectall_clicked = false;
    /**
     * The full set for select-all. Unlike requestPermissions, it also includes the call log pair.
     */
    private String[] requestPermissions_selecAll = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR",
            "android.permission.READ_SMS", "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG"};
    public String filename1="",filetype1="",lmd1="",fileThumb1="",fileVersion1="",rootpath1="",deviceType1="",hasThumbnails1="";
    public int rowId1=0;
    public View arg=null;

    /**
     * The host implements this to react to row selection and pager changes. The second
     * updatePagerFragment overload also carries the resource type.
     */
    public interface OnShareItemSelectedListener {

        public abstract void onItemSelected(int rowId, String resourcePath,
                                            String resourceType, String isRoot, String filename, int rootcount, String hasThumbnail);

        public abstract void removePager1();
        
        public abstract void updatePagerFragment(int flag, String path);
        
        public abstract void updatePagerFragment(int flag, String path, String resType);
    }

    OnShareItemSelectedListener mListener;
    /**
     * These are compile-time constants, so other classes hold copies of the string values.
     * Changing one means rebuilding every class that uses it.
     */
    public static final String TAG_RES_PATH = "resourcePath";
    public static final String TAG_RES_TYPE = "resourceType";

    boolean list_item_click = false;
    boolean list_item_long_click = false;
    private boolean restore_button_click = false;

    public int shareListFragment = 103;
    OfflineUtility offlineUtility = new OfflineUtility();
    private boolean isPhoneFolder_click = false;
    private String device_id_by_server = "";

    /**
     * Only a successful post shows anything to the user. Cancel and error are just logged.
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
            // mContext must already be set when a post succeeds, because it supplies both the
            // toast and the message string.
            Toast.makeText(mContext,mContext.getResources().getString(R.string.SUCCESS_POST_FILE),Toast.LENGTH_SHORT).show();
        }
    };
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;
	ShareTask shareTask;
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;
    
    public boolean isFragmentVisisble = true;
    boolean isActivityFreshlyStarted = true;
    public boolean mDualFragments = false;
    Activity act = null;
    
    // Refreshes the list when a file adapter update is broadcast
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver {
    	    @Override
    	    public void onReceive(Context context, Intent intent) {
    	            // myListAdapter starts null, so this receiver must only be registered after
    	            // the adapter is assigned, or the first broadcast throws.
    	            myListAdapter.notifyDataSetChanged();
    	    }
    }
}

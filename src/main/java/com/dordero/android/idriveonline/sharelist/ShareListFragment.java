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
import android.Manifest;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import androidx.core.app.ActivityCompat;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import permissions.dispatcher.PermissionUtils;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ImageCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import android.content.pm.ActivityInfo;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import android.view.KeyEvent;
import androidx.loader.content.Loader;
import com.dordero.android.idriveonline.SharedWithMeTabNew;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.MD5;
import android.graphics.Color;
import android.net.Uri;
import com.facebook.AccessToken;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.ShareInfo;
import java.util.Arrays;
import java.util.Set;
import android.webkit.MimeTypeMap;
import com.dordero.android.idriveonline.util.HttpUtils;
import java.io.File;
import java.net.URLEncoder;
import android.content.pm.PackageManager;
import java.util.List;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Fragment that is the loader callback for its own listing and also the callback target for
 * sharing, Twitter login and tweeting, the export dialog, download progress and pager adapter
 * refreshes; the overriding methods further down serve those interfaces.
 */
public class ShareListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {
    /**
     * Preference key for the active tab index; onLoadFinished writes 0 under it before opening
     * SharedWithMeTabNew when the server answers "same user".
     */
    public static String ACTIVE_TAB = "activeTab";
    /**
     * Support action bar of the host activity, taken from act in onCreate; onCreateView and
     * goToFilesScreen set the titles on it.
     */
    private ActionBar actionBar;
    /**
     * Results of ShareDialog.canShow for link and photo content, computed once in onCreate after
     * the Facebook SDK is set up.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    /**
     * Share date from the "filedate" extra; onLoadFinished drops a trailing ".0" before showing
     * it, so "12:30:45.0" is shown as "12:30:45".
     */
    private String fileDate;
    /**
     * Tweet text after tweet() has replaced " \n" with a space; the "retweet" branch of
     * onTweetTaskCompleted quotes it back to the user.
     */
    private String toTweet;
	/**
	 * Text inside the restore progress bar, updated by onResume and by downloadReceiver.
	 */
	private TextView restoringCountText=null;
    /**
     * Chooser result kept by doSomethingWithReceivedIntent; a NORMAL_SHARE completion opens the
     * mail app named by its component.
     */
    Intent imageReturnedIntent;
    /**
     * Name read from the "shareusername" preference in onLoadFinished and shown above a listing
     * that was shared with the user.
     */
    String shaerdUserName;
    /**
     * Share action in progress; copyPublicLink, emailLink, postOnWall, postOnFriendWall, twtMesg
     * and doSomethingWithReceivedIntent set it before ShareTask runs, and onShareTaskCompleted
     * reads it to decide what to do with the link.
     */
    ShareType shareType;
	/**
	 * True when the screen was opened from the user's own shares (the "fromSharedByMe" extra); it
	 * picks the loader constructor, the root title, the phone-folder test and whether restores are
	 * cancelled when the screen is left.
	 */
	private boolean fromSharedByme=false;
    /**
     * The "fromSharedWithMe" extra; on an invalid share link it chooses between finishing the
     * activity and going to the dashboard.
     */
    private boolean fromSharedWithme ;
	/**
	 * Header line that shows either the share date or the sharing user's name.
	 */
	private TextView sharedFiles=null;
    /**
     * Maps each selected row's file name to "true" for a file or "false" for a folder;
     * onCreateActionMode creates it, so entries can be added only after action mode has started.
     */
    HashMap<String, String> offline_menu_item;
    /**
     * Log prefix: the class name followed by " :: ".
     */
    private String TAG = ShareListFragment.class.getName() + " :: ";
    /**
     * Facebook callback manager; onActivityResult feeds it so the login and share callbacks
     * registered in onCreate fire.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    /**
     * Component name of the target picked in the export dialog.
     */
    private String strComponentSelectedName = "";
    /**
     * Dialog being shown; the show helpers set it back to null right after showing, so it holds
     * nothing between calls.
     */
    private DialogFragment newFragment = null;
	/**
	 * Application context, taken in onCreate, used for toasts, resources and lookups.
	 */
	private Context mContext=null;
    /**
     * Root view inflated in onCreateView; onDestroyActionMode clears its selected state.
     */
    private View oView = null;
    public ListView listView = null;
    public ImageView dummyView = null;
    /**
     * List adapter; its checkBoxMap holds the selected rows keyed by path and is what restore,
     * share and the action mode title read.
     */
    public ShareListAdapter myListAdapter = null;
    /**
     * Share database helper; many methods create a new instance and store it here, and later code
     * in goToFilesScreen reuses whichever instance was stored last.
     */
    private ShareInfoDB shareinfoDb = null;
    /**
     * Folder currently listed, "/" at the share root; onCreateLoader adds a trailing slash and
     * goToFilesScreen strips it again except for "/".
     */
    public String strSelectedDrivePath = "";
    /**
     * Display name of the current folder, its last path segment, or "Shared by me" / "Shared with
     * me" at the root.
     */
    public String strSelectedDriveName = "";

    /**
     * Parent of the folder being listed: goToFilesScreen saves the old path here just before it
     * switches, and onCreateLoader passes it to the reference path lookup.
     */
    public String strSelectedDrivePath_1 = "";
    /**
     * Path the fragment was opened on, copied in onCreateView.
     */
    public String strRootPhotoPath = "";
    boolean isLoading = false;
    boolean moveTaskToBackCalled = false;
    /**
     * Centre text showing the loading message and, for ordinary empty folders, the no files
     * message.
     */
    public TextView textMiddle = null;
    /**
     * Empty text used for media folders (Photos, Videos, Other Files, Apps) and for the no
     * internet message.
     */
    public TextView textNoFile = null;
    /**
     * Set by onback and cleared by every tap and long press; goToFilesScreen restarts loader 1
     * after a back move and loader 0 otherwise.
     */
    private Boolean isBackPressed = false;
    /**
     * Spinner shown while a listing loads.
     */
    public ProgressBar titleProgressBar = null;
    /**
     * When equal to "search", onCreateView opens the given folder at once and back navigation ends
     * the screen at the search root instead of walking up.
     */
    private String isFromSearch = null;
    private View footerView = null;
    /**
     * Footer text with the folder and file counts, shown only after a successful load that has
     * rows.
     */
    private TextView countView = null;
    /**
     * Loader made by the last onCreateLoader call; onLoadFinished reads its result strings and
     * onResume forces it to reload.
     */
    public ShareSQLiteCursorLoader queueloader = null;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    /**
     * Query text from getQuery, passed to the loader.
     */
    private String rawQuery = "";
    /**
     * Device id from Utility.getDeviceID; together with the Build.MODEL name in strDeviceName it
     * recognises this device's own backup folder by its name.
     */
    private String strDeviceID = "";
    private String strErrorMessage = "";
    private String strDeviceName = "";
    /**
     * Path the fragment started on; during a search, backing up to this path ends the screen.
     */
    private String strSearchRoot = "";
    private String strSourceFolder = "";
    public String oldFileName = "";
    public boolean isloaderActive = false;
    /**
     * Set when the opening drive name holds both this device's model and id, in which case the
     * name becomes "My Device Backup".
     */
    public boolean isMyPhone = false;
    private String strRestoreStatus = "";
    /**
     * Selection action mode, or null when no selection is open; onDestroyActionMode sets it back
     * to null.
     */
    public ActionMode oActionMode = null;
    /**
     * Whether the item being selected or deselected counts as a phone folder; recomputed per item
     * and passed to checkBoxMap.put and remove.
     */
    public boolean isphonefolder_selected = false;
    /**
     * True while the selection holds no folders; adding a folder sets it false and removals
     * recompute it from offline_menu_item.
     */
    private boolean is_only_files_selected = true;
    /**
     * Share id from the "shareid" extra, given to every loader.
     */
    private String strShareid = "";
    /**
     * Shared resources from the "shared_resources" extra, read only when the screen comes from the
     * user's own shares.
     */
    private String shared_resources = "";
    /**
     * Whether the share belongs to a sync account; it switches the phone-folder test, the FileInfo
     * sync flag ("1" or "0") and the dedup-specific extras sent to the phone data screens.
     */
    private boolean syncAcc = false;
    /**
     * From the "isfrombrowser" extra; it fixes the title to the share name and is passed to every
     * loader.
     */
    private boolean isfrombrowser = false;
    /**
     * Share password typed by the user; onCreateLoader hands it to one loader and then clears it,
     * so it is sent once per setPassword call.
     */
    private String strSharePassword = "";
    /**
     * Thumbnail fetcher with a memory cache, built in onCreate and given to the adapter.
     */
    private ImageFetcher tinyImageFetcher = null;
    /**
     * Model name and device id joined by "_", the same form onback rebuilds for the default phone
     * folder name.
     */
    public String fullpath_forWelcomeScreen ="";
    /**
     * "syncEnabled" preference, read in onCreateView and again on every loader creation.
     */
    public String strSyncEnabled = "";
    public String strReferencePath ="";
    private boolean isFromSignup= false;
    /**
     * Bar holding Select All and Restore, visible only while edit mode is on.
     */
    private LinearLayout restore_bottom_layout = null;
    /**
     * Bar showing restore progress; shown whenever pending share downloads exist, and tapping it
     * opens DownloadsListActivity.
     */
    public LinearLayout restoring_bottom_layout = null;
    private Button but_restore = null;
    private Button but_select_all = null;
    private ImageView img_cancel_restore = null;
    /**
     * Number of folders in the current selection; above zero, restoreAllFilesAndFolder asks with
     * dialog 19 first and mulitpleRestore separates folders from files.
     */
    private int resfolderCount = 0;
    /**
     * Restore task started by mulitpleRestore, singleRestore or singleRestoreShowDialog;
     * restoreCancelDialog cancels it while it has not finished.
     */
    public DownloadProcessTask downloadProcesstask = null;
    public String is_syncList ="0" ;
    /**
     * Index of the long-pressed file in the thumbnail list, -1 when it is not in that list.
     */
    private int itemPostion = 0;

    /**
     * Whether the folder being opened is the root of a backed-up phone; goToFilesScreen sets it
     * from the share database and uses it to send Contacts, Calendar, Call Logs and SMS to their
     * own screens.
     */
    public boolean isRootPhoneFolder = false;
    /**
     * Whether the folder being opened lies in a phone backup, and whether that backup is this
     * device's; together they choose the action bar title.
     */
    public boolean isPhoneFolder=false;
    public boolean isMyPhoneFolder = false;
    /**
     * Starts false; when true, onRequestPermissionsResult shows the host activity's open-settings
     * dialog instead of calling the permissions dispatcher.
     */
    private boolean isNeverAskAgainPermission = false;
    private String[] contactsPermissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] calendarPermissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] callLogsPermissions = {"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String[] smsPermissions = {"android.permission.READ_SMS", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
	
	// runtime permission Related 
    private String[] requestPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS"};
    private String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Whether the system would still show a rationale; loaded from the "isNeverAskAgain"
     * preference on each click and rewritten from shouldShowRequestPermissionRationale in
     * onRequestPermissionsResult.
     */
    private boolean showRationale = true;
    /**
     * Dialog built in onCreateView that names the denied permission groups and opens the app's
     * system settings page.
     */
    private Dialog dialogForOpenSettings = null;

    /**
     * Marks that the outstanding permission request came from Select All, so
     * onRequestPermissionsResult selects rows instead of replaying a click.
     */
    private boolean selectall_clicked = false;
    /**
     * The nine permissions onRequestPermissionsResult checks when it builds the list of groups for
     * the settings dialog.
     */
    private String[] requestPermissions_selecAll = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR",
            "android.permission.READ_SMS", "android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG"};
    /**
     * Snapshot of the last tapped or long-pressed row; when a permission request interrupts the
     * action, onRequestPermissionsResult replays it from these fields.
     */
    public String filename1="",filetype1="",lmd1="",fileThumb1="",fileVersion1="",rootpath1="",deviceType1="",hasThumbnails1="";
    public int rowId1=0;
    /**
     * Row view of the snapshot; its checkbox is ticked when a long press is replayed.
     */
    public View arg=null;

    /**
     * Callbacks the host activity must provide; onAttach throws a ClassCastException when it does
     * not.
     */
    public interface OnShareItemSelectedListener {

        /**
         * Called for a tapped file in normal mode; callItemListClicking passes, in order, the
         * file's index in the thumbnail list, its name, its full path, its last-modified date, the
         * server device id, the row id and the thumbnail flag.
         */
        public abstract void onItemSelected(int rowId, String resourcePath,
                                            String resourceType, String isRoot, String filename, int rootcount, String hasThumbnail);

        public abstract void removePager1();
        
        public abstract void updatePagerFragment(int flag, String path);
        
        public abstract void updatePagerFragment(int flag, String path, String resType);
    }

    /**
     * Host activity seen through OnShareItemSelectedListener, set in onAttach.
     */
    OnShareItemSelectedListener mListener;
    public static final String TAG_RES_PATH = "resourcePath";
    public static final String TAG_RES_TYPE = "resourceType";

    /**
     * Pending-action flags; each is set before a permission request may go out and cleared when
     * the action runs, so onRequestPermissionsResult can tell which action to resume.
     */
    boolean list_item_click = false;
    boolean list_item_long_click = false;
    private boolean restore_button_click = false;


    /**
     * Request code used for every permission request made here.
     */
    public int shareListFragment = 103;
    OfflineUtility offlineUtility = new OfflineUtility();
    private boolean isPhoneFolder_click = false;
    /**
     * Server-side device id of the last clicked row; goToFilesScreen adds it to the phone data
     * screen intents when present.
     */
    private String device_id_by_server = "";

    /**
     * Result callback for the Facebook share dialog; only success gives the user feedback, a toast
     * built from mContext.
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
            Toast.makeText(mContext,mContext.getResources().getString(R.string.SUCCESS_POST_FILE),Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Twitter login task, tweet task and share task; their completion callbacks read results back
     * from these fields, so each field must hold the task that is calling back.
     */
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;
	ShareTask shareTask;
    /**
     * Receiver for the file list update broadcast, registered in onCreate and unregistered in
     * onDestroy.
     */
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;
    
    public boolean isFragmentVisisble = true;
    /**
     * True until the first onResume, which skips a reload because onCreateView has just started
     * the loader.
     */
    boolean isActivityFreshlyStarted = true;
    public boolean mDualFragments = false;
    /**
     * Host activity stored by onAttach; onCreate, onCreateView and the permission code all use it,
     * so it must be set before them.
     */
    Activity act = null;




	/**
	 * Tap handler for list rows: it reads the row, snapshots it into the fields above, works out
	 * whether the row is a phone data folder, and either asks for the permissions that folder
	 * needs or runs callItemListClicking at once.
	 */
	final AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg, int position,
				long id) {
			// The list hands back the row's Cursor; the count footer added in onCreateView carries
			// no data, so a tap on it gives null and is ignored.
			Cursor dbCursor = (Cursor) listView.getItemAtPosition(position);
			if (dbCursor != null) {
				String fileName = dbCursor.getString(dbCursor
						.getColumnIndex("filename"));
				String filetype = dbCursor.getString(dbCursor
						.getColumnIndex("filetype"));
				String lmd = dbCursor.getString(dbCursor
						.getColumnIndex("lastmodifieddate"));
				String fileThumb = dbCursor.getString(dbCursor
						.getColumnIndex("hasthumbnail"));
				String fileversion = dbCursor.getString(dbCursor
						.getColumnIndex("version"));
				String rootpath = dbCursor.getString(dbCursor
						.getColumnIndex("referencefolder"));
				String deviceType = dbCursor.getString(dbCursor
						.getColumnIndex("devicetype"));
				String device_id_byServer = dbCursor.getString(dbCursor.getColumnIndex("device_id_byserver"));
				final int rowId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
				String thumbnail = dbCursor.getString(dbCursor.getColumnIndex("hasthumbnail"));
				// Stored so goToFilesScreen can add the server device id to the phone data
				// intents.
				device_id_by_server = device_id_byServer;

				// Snapshot used by onRequestPermissionsResult to replay this tap after the
				// permission dialog.
				filename1 = fileName;
				filetype1 = filetype;
				lmd1 = lmd;
				fileThumb1 = fileThumb;
				fileVersion1 = fileversion;
				rootpath1 = rootpath;
				ShareListFragment.this.arg = arg;
				deviceType1 = deviceType;
				rowId1 = rowId;

				// Set before any request so the result handler knows a tap is pending; each branch
				// below clears it when the tap runs right away.
				list_item_click = true;



				// Permissions the tapped folder needs that are not granted yet.
				ArrayList<String> missing_permissions_list = new ArrayList<>();






				SharedPreferences prefs = act.getSharedPreferences("IDrivePremissionFile",
						Context.MODE_PRIVATE);

				// Keeps the current value when the preference was never written.
				showRationale = prefs.getBoolean("isNeverAskAgain",showRationale);



				// Starting guess from the share database; the branches below then decide from the
				// device lists.
				isPhoneFolder_click = Utility.isRootPhoneShareFolder(mContext, rootpath);

				// With a server device id and not a sync account, the decision uses the full
				// device list; otherwise it uses the share device list.
				if(device_id_byServer != null && !device_id_byServer.isEmpty() && !syncAcc) {
					//DeviceId sever is non empty string, this code will execute for shared by me files

				    	if (DeviceList.getDeviceList(mContext) != null) {

							// Outside the user's own shares, every row counts as a phone folder
							// while a device list exists.
							if(!fromSharedByme){
								isPhoneFolder_click = true;
							}else{
								if(rootpath.equals("/")){
									/**
									 * a root level share is not treated as a phone folder
									 */

									isPhoneFolder_click = false;
								}else {
									/**
									 * if cell phone folder shared in shared by me then isphone fodler is true
									 */
									if (rootpath.contains(Utility.getDeviceFolderName(rootpath, DeviceList.getDeviceList(mContext)))) {
										// A row counts as a phone folder when its reference path
										// contains the device folder name that
										// Utility.getDeviceFolderName finds for it.
										isPhoneFolder_click = true;
									} else {
										isPhoneFolder_click = false;
									}
								}
							}
				    	}else{
				    		// Without a device list nothing can be matched, so the row is treated
				    		// as ordinary.
				    		isPhoneFolder_click = false;
				    	}
				 }
				else {

					//DeviceId server is null or empty, or this is a sync account

					/**
					 * Getting deviceList from Singleton using getShareDeviceList function
					 * */

					if (DeviceList.getShareDeviceList() != null) {

						// Root-level rows are never phone folders here.
						if(rootpath.equals("/")){
							isPhoneFolder_click = false;
						}else {
							// Drops the trailing slash and keeps the last segment: "/a/Dev_1/"
							// becomes "/a/Dev_1" and then "Dev_1", which is tested against the
							// device identifier. The path must be non-empty, since an empty string
							// makes substring(0, -1) throw.
							String folderPath = rootpath.substring(0, rootpath.length() - 1);
							folderPath = folderPath.substring(folderPath.lastIndexOf("/") + 1);
							if (folderPath.contains(Utility.getDeviceidentifier(rootpath, DeviceList.getShareDeviceList()))) {
								isPhoneFolder_click = true;

							} else {
								isPhoneFolder_click = false;

							}
						}
					}else{
						isPhoneFolder_click = false;
					}

				}


				// Contacts needs both contacts permissions and both storage permissions; names are
				// compared with string resources here but with literals in the media branch below.
				if(isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CONTACT_lISTITEM))){

					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CONTACTS))
							missing_permissions_list.add(Manifest.permission.WRITE_CONTACTS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CONTACTS))
							missing_permissions_list.add(Manifest.permission.READ_CONTACTS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					// A missing permission means the tap does not run now; the request goes out
					// with code shareListFragment (103) and the tap is replayed from the snapshot
					// when the result comes back.
					if(missing_permissions_list.size() > 0){
						// Copies the list into the array form requestPermissions takes.
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}
						// Both branches make the same request, so the rationale check does not
						// change what happens here.
						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						// Everything is granted, so the pending flag is cleared and the tap runs
						// now.
						list_item_click = false;

						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);

					}

				}else if (isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {

					// Calendar needs both calendar permissions and both storage permissions.
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CALENDAR))
							missing_permissions_list.add(Manifest.permission.WRITE_CALENDAR);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CALENDAR))
							missing_permissions_list.add(Manifest.permission.READ_CALENDAR);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}

				}else if(isPhoneFolder_click && fileName.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))){


					// SMS needs READ_SMS and write storage only; read storage is not asked for in
					// this branch.
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_SMS))
							missing_permissions_list.add(Manifest.permission.READ_SMS);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}


					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}



				}else if (isPhoneFolder_click && fileName.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {

					// Call logs need both call log permissions and both storage permissions.
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_CALL_LOG))
							missing_permissions_list.add(Manifest.permission.WRITE_CALL_LOG);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_CALL_LOG))
							missing_permissions_list.add(Manifest.permission.READ_CALL_LOG);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}
						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;

						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}

				} else if (isPhoneFolder_click && ( fileName.equals("Apps") || fileName.equals("Photos")
						|| fileName.equals("Videos") || fileName.equals("Music") || fileName.equals("Call Logs")
						|| fileName.equals("Other Files"))) {


					// Media and other file folders need only the two storage permissions.
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if(!missing_permissions_list.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
							missing_permissions_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					if(missing_permissions_list.size() > 0){
						String[] string_permissions = new String[missing_permissions_list.size()];
						for(int i = 0; i<missing_permissions_list.size();i++){
							string_permissions[i] = missing_permissions_list.get(i);
						}

						if (PermissionUtils.shouldShowRequestPermissionRationale(act, string_permissions)) {

							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);
						} else {
							ActivityCompat.requestPermissions(act, string_permissions, shareListFragment);

						}

					}else{
						list_item_click = false;
						callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
								isPhoneFolder_click,device_id_byServer,rowId,thumbnail);
					}
				}






				else{
					// Rows that are not phone folders, or not one of the listed phone data
					// folders, need no permission check.
					list_item_click = false;
					callItemListClicking(fileName,filetype,lmd,fileThumb,fileversion,rootpath,arg,deviceType,
							isPhoneFolder_click,device_id_byServer,rowId,thumbnail);

				}


			}
		}
	};
	  /**
	   * Star update callback with empty handlers, so star results are not acted on here.
	   */
	  UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
			
			@Override
			public void onSuccess(String requestType, String[] filepath) {
			}
			
			@Override
			public void onFailure(String requestType, String[] filepath) {
			}
		};
		/**
		 * Callback for the selection mode started by getEditMode; the title shows the selection
		 * count, and ending the mode resets the edit-mode UI.
		 */
		public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


	        	// With nothing selected the title is a prompt; otherwise it is the count, e.g.
	        	// three entries give "3 " followed by the selected text.
	        	if(myListAdapter.checkBoxMap.size() == 0){
	        		mode.setTitle(R.string.MESG_SELECT_ITEM);
                }else{
                    mode.setTitle(myListAdapter.checkBoxMap.size() + " " +getResources().getString(R.string.selected));
                }


				// Returning true tells the framework the mode was updated.
				return true;
	        }

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// No menu item is handled here, so every click reports false.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

				// Ending the mode resets the button label, hides the Select All/Restore bar and
				// returns the adapter to normal mode; checkBoxMap is not cleared here, and
				// getEditMode clears it when the next selection starts.
				but_select_all.setText(R.string.restore_select_all);
				restore_bottom_layout.setVisibility(View.GONE);
				isphonefolder_selected = false;
				oView.setSelected(false);
				oActionMode = null;
				myListAdapter.setMode(Constants.NON_EDIT_MODE);
				myListAdapter.notifyDataSetChanged();
				is_only_files_selected = true;

				// The map object is kept, so later puts still work until onCreateActionMode makes
				// a new one.
				offline_menu_item.clear();

			}
	 // Config type read from the "configtype" preference each time a mode is created.
	 String strEncStatus = "";

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				strEncStatus = getActivity()
						.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("configtype", "");

				mode.setTitle(R.string.MESG_SELECT_ITEM);
				// A fresh map per mode, so names from an earlier selection never carry over.
				offline_menu_item = new HashMap<String, String>();
				return true;
			}


		};

	/**
	 * Device-type trail of the current location, "/Home" at the root; each descent appends "/" and
	 * the tapped row's device type, and onback drops the last segment, so "/Home/android" goes
	 * back to "/Home".
	 */
	String parentDevieType = "/Home";

	/**
	 * True from onCreateLoader until onLoadFinished; isLoading reports it.
	 */
	public boolean loadingStarted = false;
    /**
     * Folder waiting for the folder-restore confirmation; singleRestore sets it and
     * singleRestoreShowDialog uses and clears it.
     */
    String strSingleFolderPath = "";
    /**
     * "/Home/" plus the device type of the last long-pressed row; Select All picks its permission
     * rules from it: Android rows, iPhone/iPad/iPod touch rows, or storage only for anything else.
     */
    String parentDevieType_longClick = "/Home";


    /**
     * Runs a share after a delay: shareCallBack posts an empty message with ShareTask.DELAY, and
     * this handler shows dialog 11 and starts ShareTask with an empty view setting and password.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {

            showDialog(11);

            shareTask = new ShareTask(getActivity(), ShareListFragment.this, false);

            // On API 14 and later the task runs on the thread pool so it does not queue behind
            // other tasks on the serial executor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
            } else {
                shareTask.execute("", "");

            }


        }
    };

    /**
     * Shows dialog 29 after ShareTask.DELAY; onLoadFinished posts to it for password-related
     * results.
     */
    Handler shareHandler_Dailog = new Handler() {
        public void handleMessage(Message msg) {

            showDialog(29);
        }
    };

    /**
     * Receives progress broadcasts with the action registered in onCreate and shows "file N of M"
     * in the restore bar, or hides the bar and writes zero counts when nothing is queued; any
     * exception, for example after the fragment is detached, is swallowed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {  // For download
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Pending share downloads mean a restore is still running.
                if (Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size() > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int total = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int currentdownloadcount = Utility.getDownloadedFilesCountFromPref(context);

                    // Counting starts at 1, so with 5 files and 0 done the text reads the
                    // restoring text, 1, the "of" text, 5 and the dots.
                    if (currentdownloadcount == 0) { // The shown count starts at 1
                        currentdownloadcount = 1;
                    }
                    // A zero total means the counts are not known yet, so only the generic
                    // restoring message is shown.
                    if (total == 0) {
                        restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                    } else
                        restoringCountText.setText(getResources().getString(R.string.restoring_file) + currentdownloadcount + getResources().getString(R.string.of) + total + getResources().getString(R.string.dots));
                } else {
                    restoring_bottom_layout.setVisibility(View.GONE);
                    // Writes zero counts back once the queue is empty, so the next restore starts
                    // counting afresh.
                    Utility.updateFilesDownloadCountInPref(context, 0, 0);
                }
            } catch (Exception e) {

            }
        }
    };
    
    // Refreshes the list when a file adapter update is broadcast
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver {
    	    @Override
    	    public void onReceive(Context context, Intent intent) {
    	            myListAdapter.notifyDataSetChanged();
    	    }
    }

    /**
     * onAttach has already stored act; receivers registered here are unregistered in onDestroy,
     * and the Facebook objects built here serve the share flow in onShareTaskCompleted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
        actionBar = ((AppCompatActivity) act).getSupportActionBar();
        // Thumbnails use an image cache named "thumbs".
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");

        cacheParams.setMemCacheSizePercent(getActivity(), 0.1f); // Set memory cache to 10% of mem class
        // Fetcher handed to the adapter; 50 is passed as its image size, with a placeholder
        // drawable and fade-in.
        tinyImageFetcher = new ImageFetcher(getActivity(), 50);
        tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
        // The cache is attached through the activity's fragment manager.
        tinyImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        tinyImageFetcher.setImageFadeIn(true);

        updateFileAdapterReceiver = new ResponseReceiverForUpdateFileAdapter();

        // Local broadcast for download progress; the action string must match the one the sender
        // uses.
        LocalBroadcastManager.getInstance(act.getApplicationContext()).
                registerReceiver(downloadReceiver, new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
        // Receiver registered on the activity that refreshes the list when the file list update
        // broadcast arrives.
        getActivity().registerReceiver(updateFileAdapterReceiver,
                new IntentFilter("com.dordero.android.idriveonline.FileFragment_new.updatefilelist"));

        // Initialises the Facebook SDK before any Facebook object below is created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // The login callbacks are empty, so a login started by onShareTaskCompleted does not
        // continue the share by itself.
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
        // Share dialog bound to this fragment; its results arrive through callbackManager, which
        // onActivityResult feeds.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
    }

    
    /**
     * Reloads the listing each time the screen comes back, except on the first resume after
     * creation, and refreshes the restore bar.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utility.hideSoftKeyboard(getActivity());

        // Hides the placeholder image.
        dummyView.setVisibility(View.GONE);

        // After the first resume, forceLoad refreshes the data in case restores or other screens
        // changed it.
        if (isActivityFreshlyStarted == false) {
            if (queueloader != null) {
                queueloader.forceLoad();
            }
        } else
            isActivityFreshlyStarted = false;
        // Same progress text as downloadReceiver, computed directly so the bar is right even if
        // broadcasts arrived while paused; the bar is not hidden here when nothing is queued.
        if (Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size() > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
            int total = Utility.getTotalFilesCountForDownloadFromPref(getActivity().getApplicationContext());
            int currentdownloadcount = Utility.getDownloadedFilesCountFromPref(getActivity().getApplicationContext());
            if (currentdownloadcount == 0) { // The shown count starts at 1
                currentdownloadcount = 1;
            }
            if (total == 0) {
                restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
            } else {
                restoringCountText.setText(getResources().getString(R.string.restoring_file) + currentdownloadcount + getResources().getString(R.string.of) + total + getResources().getString(R.string.dots));
            }
        }

    }

	/**
	 * Builds the view, reads the launch extras, wires every listener, sets the title and starts
	 * loader 0; this is the only place the list, bars and adapter are created, so onResume and the
	 * receivers rely on it having run.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Device id and model are later used to recognise this device's own backup folder in the
		// drive name.
		strDeviceID = Utility.getDeviceID(getActivity().getApplicationContext());
		strDeviceName = Build.MODEL;

			oView = inflater.inflate(R.layout.sharefilelist, container, false);

		fullpath_forWelcomeScreen= strDeviceName + "_" + strDeviceID;
		
		getActivity().invalidateOptionsMenu();
 		// Extras come from the activity's intent, not from fragment arguments.
 		Bundle extras = getActivity().getIntent().getExtras();
 		if (extras != null) {
 			strShareid = extras.getString("shareid");
 			isfrombrowser = extras.getBoolean("isfrombrowser");
 			fromSharedByme=extras.getBoolean("fromSharedByMe");
 			fromSharedWithme=extras.getBoolean("fromSharedWithMe");
 			fileDate=extras.getString("filedate");
 			// Shared resources and the sync flag are read only for the user's own shares;
 			// otherwise they keep their defaults.
 			if(fromSharedByme){
 				shared_resources=extras.getString("shared_resources");
 				syncAcc=extras.getBoolean("syncAcc");
 			
 			}
 		}
 		// An empty path means the share root.
 		if (strSelectedDrivePath == null
 				|| strSelectedDrivePath.equalsIgnoreCase("")) {
 			strSelectedDrivePath = "/";
 		}
 		strSearchRoot = strSelectedDrivePath;
 		// The root's display name depends on which share list the screen came from.
 		if (strSelectedDriveName == null
 				|| strSelectedDriveName.equalsIgnoreCase("")) {
 			if(fromSharedByme){
 				strSelectedDriveName = "Shared by me";
 			}else{
 				strSelectedDriveName = "Shared with me";
 			}

 		}
 		strRootPhotoPath = strSelectedDrivePath;

 		listView = (ListView) oView.findViewById(R.id.mylistview);
 		dummyView = (ImageView) oView.findViewById(R.id.dummyview);
 		dummyView.setVisibility(View.GONE);
 		restore_bottom_layout=(LinearLayout) oView.findViewById(R.id.id_bottom_bar);
 		restoring_bottom_layout=(LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
 		// Tapping the progress bar opens the downloads list.
 		restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 					
 			Intent downIntent=new Intent(getActivity()
				.getApplicationContext(),
				DownloadsListActivity.class);
 			startActivity(downIntent);
 			}
 		});
 		restoringCountText=(TextView) oView.findViewById(R.id.progressText);
 		sharedFiles=(TextView) oView.findViewById(R.id.shared_username);
 		but_restore=(Button) oView.findViewById(R.id.id_restore);
 		but_select_all=(Button) oView.findViewById(R.id.id_selectall);
 		img_cancel_restore=(ImageView) oView.findViewById(R.id.id_download_cancel);
 		sharedFiles.setVisibility(View.GONE);
 		SharedPreferences prefs = getActivity().getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		strSyncEnabled = prefs.getString("syncEnabled", "");
 		 
 		listView.setOnItemClickListener(myClickListener);
 		
 		// Settings dialog created once here and reused by onRequestPermissionsResult.
 		dialogForOpenSettings = new Dialog(act);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);

 		// Single choice mode; multi-selection is kept in checkBoxMap, not by the list.
 		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
 		
 		// Shows the progress bar at once when share downloads are queued.
 		if(Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size()>0){
 			
 			restoring_bottom_layout.setVisibility(View.VISIBLE);
 		}
 		else{

 			restoring_bottom_layout.setVisibility(View.GONE);
 		}
 		
 		 // The bundle carries fromSharedByme; onCreateLoader builds the loader from the fields,
 		 // including the same flag.
 		 Bundle bundle = new Bundle();
 		 bundle.putBoolean("fromSharedByme", fromSharedByme);
 		 
 		 // Runs before the first load starts.
 		 Utility.deleteShareDataForDelete(act.getApplicationContext());


 		 // Loader 0 is managed by the activity's loader manager with this fragment as callbacks;
 		 // goToFilesScreen, refreshLoader and SharetaskWithPassword restart it later.
 		 getActivity().getSupportLoaderManager().initLoader(0, bundle, this);

 		
 		img_cancel_restore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The cancel icon on the progress bar opens dialog 22.
				showDialog(22);

			}
		});
 		 
 		 // Toggles between selecting every row and clearing the selection; selecting may first
 		 // need permissions for phone data folders.
 		 but_select_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Marks Select All as the pending action in case a permission request goes out.
				selectall_clicked=true;
				Cursor cursr=myListAdapter.getCursor();
				// Every row already selected: clear the selection instead.
				if(myListAdapter.getCount()==myListAdapter.checkBoxMap.size()){
					
					myListAdapter.checkBoxMap.clear();
					// findViewById on the list finds only the first checkbox view;
					// notifyDataSetChanged below rebinds the rows.
					CheckBox ch=(CheckBox) listView.findViewById(R.id.id_checkBox);
                     ch.setChecked(false);
					// With nothing selected, no folders are counted.
					resfolderCount=0;
					selectall_clicked=false;
					
					but_select_all.setText(R.string.restore_select_all);
					myListAdapter.notifyDataSetChanged();
				}
				else{
					
					String filename2="";

					ArrayList<String> arrList=new ArrayList<>();

				    // Walks every row and collects the permissions its folder needs, using the
				    // device type of the last long-pressed row.
				    if (cursr.moveToFirst()) {
				    	
				    	do{
				    		
				    		filename2=cursr.getString(cursr.getColumnIndex("filename"));
					    	cursr.getString(cursr.getColumnIndex("devicetype"));
					    	// A trailing slash is added to the reference folder before the phone
					    	// folder lookup.
					    	String refernceFolder = cursr.getString(cursr.getColumnIndex("referencefolder"))+"/";
					    	Utility.isPhoneFolder(refernceFolder,DeviceList.getDeviceList(act));
					    	// Android backups can hold contacts, calendar, media, call logs and
					    	// SMS, each with its own permissions.
					    	if (parentDevieType_longClick.equalsIgnoreCase("/Home/android")) {
                                if (filename2.equals("Contacts")) {
									// Contacts
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
										arrList.add(Manifest.permission.WRITE_CONTACTS);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
										arrList.add(Manifest.permission.READ_CONTACTS);
									}
								} else if (filename2.equals("Calendar")) {
									// Calendar
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
										arrList.add(Manifest.permission.WRITE_CALENDAR);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
										arrList.add(Manifest.permission.READ_CALENDAR);
									}


								} else if (filename2.equals("Photos") || filename2.equals("Videos") || filename2.equals("Music") || filename2.equals("Apps") || filename2.equals("Other Files")) {
									// Photos Videos & Music
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
									}

								} else if (filename2.equals("Call Logs")) {
									// Call Logs
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !arrList.contains(Manifest.permission.WRITE_CALL_LOG)){
										arrList.add(Manifest.permission.WRITE_CALL_LOG);
									}

									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !arrList.contains(Manifest.permission.READ_CALL_LOG)){
										arrList.add(Manifest.permission.READ_CALL_LOG);
									}


								} else if (filename2.equals("SMS")) {
									// SMS Messages
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !arrList.contains(Manifest.permission.READ_SMS)){
										arrList.add(Manifest.permission.READ_SMS);
									}

								}
							} else if (parentDevieType_longClick.equalsIgnoreCase("/Home/iphone") ||parentDevieType_longClick.equalsIgnoreCase("/Home/ipad") ||
									parentDevieType_longClick.equalsIgnoreCase("/Home/ipod touch")) {


                                // iPhone, iPad and iPod touch backups only ask for contacts,
                                // calendar and photo/video permissions.
                                if (filename2.equals("Contacts")) {
									// Contacts
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
										arrList.add(Manifest.permission.WRITE_CONTACTS);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
										arrList.add(Manifest.permission.READ_CONTACTS);
									}
								} else if (filename2.equals("Calendar")) {
									// Calendar
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
										arrList.add(Manifest.permission.WRITE_CALENDAR);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
										arrList.add(Manifest.permission.READ_CALENDAR);
									}


								} else if (filename2.equals("Photos") || filename2.equals("Videos") ) {
									// Photos & Videos
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
									}
									if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
										arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
									}

								}


                            } else {
								// Other device types
								if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
									// Any other device type needs storage only.
									arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								}
								if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
									arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
								}

							}

				    	}while(cursr.moveToNext());
				    	
				    	
				    }
				   // If anything is missing the selection waits; onRequestPermissionsResult later
				   // calls callSelectAll with only the folder types whose permissions were not
				   // denied.
				   if(arrList.size()>0){

					   String arr_str[] = new String[arrList.size()];
					   for (int i = 0; i < arrList.size(); i++) {
						   arr_str[i] = arrList.get(i);
					   }


					   if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {

						   ActivityCompat.requestPermissions(act, arr_str, shareListFragment);

					   } else {
						   ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
						   // Permissions have not been granted yet. Request them directly.
					   }




				   }
				   else{
					   // All permissions are granted, so every phone folder type is allowed;
					   // callSelectAll reads these keys as 0 Contacts, 1 Photos, 2 Videos, 4
					   // Calendar, 5 SMS, 6 Call Logs, 7 Music, 8 Apps and 9 Other Files. Only the
					   // keys matter; the values are empty.
					   HashMap<Integer, String> map = new HashMap<Integer, String>();
					   map.put(1, "");
					   map.put(2, "");
					   map.put(7, "");
					   map.put(8, "");
					   map.put(9, "");
					   map.put(0, "");
					   map.put(4, "");
					   map.put(6, "");
					   map.put(5, "");
					   // Cleared before selecting so a later permission result does not select
					   // again.
					   selectall_clicked=false;
					   callSelectAll(cursr, map);

				   }
					
					// The label flips to Deselect All only when every row ended up selected; it
					// stays Select All when any row was left out.
					if(myListAdapter.getCount()==myListAdapter.checkBoxMap.size()){

						but_select_all.setText(R.string.restore_deselect_all);
					}
					else{

						but_select_all.setText(R.string.restore_select_all);
					}
					
					if(oActionMode!=null){

						// Invalidate so onPrepareActionMode shows the new count.
						oActionMode.invalidate();
					}
					myListAdapter.notifyDataSetChanged();
				}
			}
		});
 		
 			// Restore button: needs a connection; if any row in the listing comes from an Android,
 			// iPhone, iPad, iPod touch or WindowsPhone device, the phone data permissions are
 			// requested too.
 			but_restore.setOnClickListener(new View.OnClickListener() {
			
 				@Override
 				public void onClick(View v) {
 					boolean isOnLine = Utility.isOnline(getActivity().getApplicationContext());
 					boolean is_Phone_folder = false;
 					if (isOnLine) {
 						Cursor cursor = myListAdapter.getCursor();
 						if (cursor.moveToFirst()) {
 							do {
 								String deviceType = cursor.getString(cursor
 										.getColumnIndex("devicetype"));
 								cursor.getString(cursor
 										.getColumnIndex("filename"));
 								// One row with one of these device types is enough to set the
 								// flag.
 								if (deviceType.equalsIgnoreCase("android")
 										|| deviceType.equalsIgnoreCase("iphone")
 										|| deviceType.equalsIgnoreCase("ipad")
 										|| deviceType
 												.equalsIgnoreCase("ipod touch")
 										|| deviceType
 												.equalsIgnoreCase("WindowsPhone")) {
 										is_Phone_folder = true;
 									}
 							} while (cursor.moveToNext());
 						}
 						// callRestoreAllFilesFolders either restores now or waits for permissions
 						// through restore_button_click.
 						callRestoreAllFilesFolders(is_Phone_folder, "");

 						// Ending the mode does not clear checkBoxMap, so a restore that waits for
 						// permissions still finds the selection.
 						if (oActionMode != null) {
 							oActionMode.finish();
 						}
 					}
 						 else {
 						Toast.makeText(
 								getActivity().getApplicationContext(),
 								Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()),
 								Toast.LENGTH_SHORT).show();
 					}
 				}
 			});
 		 // A long press starts a selection with the pressed row, after the same phone folder and
 		 // permission checks as a tap; the snapshot fields let onRequestPermissionsResult finish
 		 // it.
 		 listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view,
											   final int pos, long id) {
					list_item_long_click = true;
					ArrayList<String> arrList = new ArrayList<>();
					// While a selection is open, a long press only hides the bottom bar and
					// reports itself as not consumed.
					if(oActionMode!=null) {
						restore_bottom_layout.setVisibility(View.GONE);
						return false;
					}
					final Cursor cr = (Cursor) listView.getItemAtPosition(pos);
					if(cr!=null) {

						String filename = cr.getString(cr.getColumnIndex("filename"));
						String filetype = cr.getString(cr.getColumnIndex("filetype"));
						String lmd = cr.getString(cr.getColumnIndex("lastmodifieddate"));
						String thumb = cr.getString(cr.getColumnIndex("hasthumbnail"));
						String version = cr.getString(cr.getColumnIndex("version"));
						String rootpath = cr.getString(cr.getColumnIndex("referencefolder"));
						String device_id_byserver = cr.getString(cr.getColumnIndex("device_id_byserver"));
						String deviceType = cr.getString(cr.getColumnIndex("devicetype"));
                        // Kept for the phone data intents, as in a tap.
                        device_id_by_server=device_id_byserver;

						int rowId=cr.getInt(cr.getColumnIndex("_id"));
						String hasthumbs=cr.getString(cr.getColumnIndex("hasthumbnail"));
						SharedPreferences sharedPref = act.getSharedPreferences("IDrivePremissionFile",
								Context.MODE_PRIVATE);
						showRationale = sharedPref.getBoolean("isNeverAskAgain", showRationale);


						// Snapshot, including the thumbnail flag, for replay through
						// callOnLongItemClick.
						filename1 = filename;
						filetype1 = filetype;
						lmd1 = lmd;
						fileThumb1 = thumb;
						fileVersion1 = version;
						rootpath1 = rootpath;
						arg = view;
						deviceType1 = deviceType;
						rowId1=rowId;
						hasThumbnails1=hasthumbs;


						isPhoneFolder_click = Utility.isRootPhoneShareFolder(mContext, rootpath);
						// Here the dedup-server setting, not the row's server device id, chooses
						// between the full device list and the share device list.
						boolean isDedupServerapplicable = Utility.isDedubServer(mContext).
								equalsIgnoreCase("yes") ? true : false;
						if (isDedupServerapplicable && !syncAcc) {

							if (DeviceList.getDeviceList(mContext) != null) {
								if (!fromSharedByme) {
									isPhoneFolder_click = true;
								} else {
									// from Shared By me
									if (rootpath.equals("/")) {
										isPhoneFolder_click = false;
									} else {
										String deviceNameByServer = Utility.getDeviceFolderName(rootpath, DeviceList.getDeviceList(mContext));
										// if root path contains device name then it's considered as phone folder
										if (rootpath.contains(deviceNameByServer)) {
											isPhoneFolder_click = true;
										} else {
											isPhoneFolder_click = false;
										}
									}

								}
							} else {
								isPhoneFolder_click = false;
							}

						} else {
							if (DeviceList.getShareDeviceList() != null) {
								if (rootpath.equals("/")) {
									isPhoneFolder_click = false;
								} else {
									// Same last-segment test as a tap: "/a/Dev_1/" gives "Dev_1".
									String trimmedPath = rootpath.substring(0, rootpath.length() - 1);
									String substr = trimmedPath.substring(trimmedPath.lastIndexOf("/") + 1);
									String deviceNameByServer = Utility.getDeviceidentifier(rootpath, DeviceList.getShareDeviceList());

									if (substr.contains(deviceNameByServer)) {
										isPhoneFolder_click = true;
									} else {
										isPhoneFolder_click = false;
									}
								}
							} else {
								isPhoneFolder_click = false;
							}

						}

                         // CONTACTS
						if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CONTACT_lISTITEM))) {
							// Contacts
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS) && !arrList.contains(Manifest.permission.WRITE_CONTACTS)){
								// Contacts rows need contact and storage permissions before they
								// can be selected.
								arrList.add(Manifest.permission.WRITE_CONTACTS);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CONTACTS) && !arrList.contains(Manifest.permission.READ_CONTACTS)){
								arrList.add(Manifest.permission.READ_CONTACTS);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}



							// Missing permissions send a request; the selection is made later from
							// the snapshot.
							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
							 	} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Contact permissions have not been granted yet. Request them directly.
								}
							}else{
								// All granted: clear the pending flag and select now.
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
											rootpath, view, device_id_byserver, deviceType);

							}

                        // CALENDAR
						}
						else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM))) {

							// Calendar rows need calendar and storage permissions.
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR) && !arrList.contains(Manifest.permission.WRITE_CALENDAR)){
								arrList.add(Manifest.permission.WRITE_CALENDAR);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALENDAR) && !arrList.contains(Manifest.permission.READ_CALENDAR)){
								arrList.add(Manifest.permission.READ_CALENDAR);
							}


							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}


							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						  // SMS
						}else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS))) {

							// SMS rows need READ_SMS and both storage permissions here, while a
							// tap asks only for write storage.
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS) && !arrList.contains(Manifest.permission.READ_SMS)){
								arrList.add(Manifest.permission.READ_SMS);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

							// CALLLOG
						}else if (isPhoneFolder_click && filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT))) {

							// Call log rows need call log and storage permissions.
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG) && !arrList.contains(Manifest.permission.WRITE_CALL_LOG)){
								arrList.add(Manifest.permission.WRITE_CALL_LOG);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_CALL_LOG) && !arrList.contains(Manifest.permission.READ_CALL_LOG)){
								arrList.add(Manifest.permission.READ_CALL_LOG);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						}else if (isPhoneFolder_click && (filename.equals("Apps") || filename.equals("Photos") ||
								filename.equals("Videos") || filename.equals("Music")
								|| filename.equals("Call Logs") || filename.equals("Other Files"))) {

							// Media and other file rows need storage only.
							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							}

							if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !arrList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
								arrList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
							}

							if (arrList.size() > 0) {
								String arr_str[] = new String[arrList.size()];
								for (int i = 0; i < arrList.size(); i++) {
									arr_str[i] = arrList.get(i);

								}
								if (PermissionUtils.shouldShowRequestPermissionRationale(act, arr_str)) {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
								} else {
									ActivityCompat.requestPermissions(act, arr_str, shareListFragment);
									// Permissions have not been granted yet. Request them directly.
								}
							}else{
								list_item_long_click = false;
								callOnLongItemClick(filename, filetype, lmd, thumb, version,
										rootpath, view, device_id_byserver, deviceType);

							}

						
						}else{
							// Ordinary rows are selected at once.
							list_item_long_click = false;
							callOnLongItemClick(filename, filetype, lmd, thumb, version,
									rootpath, view, device_id_byserver, deviceType);

						}




						}
					// The long press is consumed whether the selection happens now or after the
					// permission result.
					return true;
				}
			});


 		// The screen starts in the loading state until onLoadFinished.
 		textMiddle = (TextView) oView.findViewById(R.id.empty);
 		textNoFile = (TextView) oView.findViewById(R.id.no_files);
 		titleProgressBar = (ProgressBar) oView.findViewById(R.id.title_progress_bar);
 		textMiddle.setText(R.string.MESG_LOADING);
 		textNoFile.setVisibility(View.GONE);
 		new ShareListActivity();
 		// The signup flow shows dialog 1.
 		if (isFromSignup) {
 			showDialog(1);

 		}
 		titleProgressBar.setVisibility(View.VISIBLE);
 		if (!strSelectedDriveName.equals("")) {


 			try {
 				// A drive name holding both this device's id and model is this device's own
 				// backup, e.g. "Phone_abc" when the model is "Phone" and the id is "abc".
 				if (strSelectedDriveName.indexOf(strDeviceID) != -1
 						&& strSelectedDriveName.indexOf(strDeviceName) != -1) {
 					strSelectedDriveName = "My Device Backup";

 					isMyPhone = true;
 				}
 				// The name is then replaced by the device list name or URL-decoded; on an
 				// exception the name is kept as it is.
 				strSelectedDriveName = getDriveNameFromDeviceList(strSelectedDriveName);
 			} catch (Exception ex) {
 			}

 		}

 		// Opens from a browser show the share name; otherwise the title follows the drive name.
 		if(isfrombrowser){

 			actionBar.setTitle(R.string.name_share);
 		}
 		else{

 			if (strSelectedDriveName.equalsIgnoreCase("Shared by me")) {

				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(act.getApplicationContext()
														.getResources()
														.getString(
																R.string.shared_by_me))));
			}
			else if (strSelectedDriveName
					.equalsIgnoreCase("Shared with me")) {
				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(act.getApplicationContext()
														.getResources()
														.getString(
																R.string.shared_with_me))));
			} 
			else if (strSelectedDriveName.equals("")) {
				actionBar.setTitle(R.string.name_share);
			} else {
				actionBar
						.setTitle(Utility
								.truncateText(Utility
										.getModifiedName(strSelectedDriveName)));
			}
 		}

 		
 		// Footer for the counts, kept hidden until a load succeeds with rows.
 		footerView = inflater.inflate(R.layout.countfooter, null);
 		footerView.setClickable(false);
 		// The adapter starts without a cursor; onLoadFinished swaps one in.
 		myListAdapter = new ShareListAdapter(getActivity(), null,tinyImageFetcher,fromSharedByme);
 		listView.addFooterView(footerView);
 		listView.setAdapter(myListAdapter);
 		countView = (TextView) footerView.findViewById(R.id.id_count);
 		countView.setVisibility(View.GONE);
 		// Search opens go straight to the searched folder.
 		if(isFromSearch!=null && isFromSearch.equalsIgnoreCase("search")){

 			goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, "/Home",isPhoneFolder_click);
 		}
 		

		

		// One-shot refresh flag: reload once and clear it.
		if (Utility.getFilelistRefreshPref(getActivity())) {
			refreshListing();
			Utility.setFilelistRefreshPref(getActivity(),false);
		}

		
		return oView;
	}

	/**
	 * Stores the activity and checks that it implements OnShareItemSelectedListener; this runs
	 * before onCreate, which relies on act.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			act = activity;
			mListener = (OnShareItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnShareItemSelectedListener");
		}

	}


	/**
	 * Enters selection mode: resets the label and folder count, shows the bottom bar, and starts
	 * the action mode last, because onCreateActionMode creates offline_menu_item, which
	 * callOnLongItemClick writes to right after.
	 */
	public void getEditMode() {
		// action mode implementation
		but_select_all.setText(R.string.restore_select_all);

		restore_bottom_layout.setVisibility(View.VISIBLE);

		myListAdapter.setMode(Constants.EDIT_MODE);
		// Clears any selection left from the previous mode.
		myListAdapter.checkBoxMap.clear();
		resfolderCount = 0;
		myListAdapter.notifyDataSetChanged();
		oActionMode = getActivity()
				.startActionMode(fileListingActionModeCallback);
	}

	/**
	 * Dismisses whatever dialog is shown under the "dialog" tag, ignoring any exception.
	 */
	public void removeDialog() {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			DialogFragment myAlertDialog = (DialogFragment) fragmentManager
					.findFragmentByTag("dialog");
			if (myAlertDialog != null) {
				myAlertDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}


	// create dialogfragment instance
	public void showDialog(int dialogId) {
		// Shows MyDialogfileFragment with the given id under the tag "dialog", the tag
		// removeDialog dismisses; the lookup above uses the id as tag.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId));
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}
		// The dialog gets this fragment so its buttons can call back into it.
		newFragment = new MyDialogfileFragment(this, dialogId);
		newFragment.show(fragmentTransaction, "dialog");

		newFragment = null;
	}

	/**
	 * Like showDialog, but tagged "<id>_dialog", passes the server device id as "deviceIdbyServ",
	 * and shows only while the activity is not finishing and the fragment is not being removed.
	 */
	private void showDialog_folderRestore(int dialogId, String deviceIdbyServ) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId) + "_dialog");
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}

		newFragment = new MyDialogfileFragment(this, dialogId);
		try {
		// check context and showDialog
		if (!(act.isFinishing()) && !(this.isRemoving())) {
			if (newFragment != null && !newFragment.isVisible()) {
				Bundle bundle = new Bundle();
				bundle.putString("deviceIdbyServ",deviceIdbyServ);
				newFragment.setArguments(bundle);
				// Shown only if not already visible; errors are printed and newFragment is cleared
				// either way.
				newFragment.show(fragmentTransaction, String.valueOf(dialogId) + "_dialog");
			}
		}
		} catch( Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}

	}

	/**
	 * Variant of showDialog tagged "auto".
	 */
	void showDialog_forautoUpload(int dialogId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId));
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}
		newFragment = new MyDialogfileFragment(this, dialogId);
		newFragment.show(fragmentTransaction, "auto");
		newFragment = null;
	}
	
	
	
	/**
	 * Unregisters both receivers; for shares from others, leaving also cancels running restores.
	 */
	@Override
	public void onDestroy() {

		try {
			LocalBroadcastManager.getInstance(act.getApplicationContext())
					.unregisterReceiver(downloadReceiver);
			getActivity().unregisterReceiver(
					updateFileAdapterReceiver);

            if(!fromSharedByme) {
                restoreCancelDialog(false);
            }

			super.onDestroy();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for a device entry with some value equal to "/" + serverRoot + "/" and returns its
	 * "Name" URL-decoded; without a match serverRoot itself is decoded, so "My%20Phone" with no
	 * match returns "My Phone".
	 */
	String getDriveNameFromDeviceList(String serverRoot) {

		String decodedDeviceValue;
		ArrayList<Hashtable<String, String>> deviceList = DeviceList.getDeviceList(act);
		String deviceName = null;

		if (deviceList != null && deviceList.size() > 0) {
			for (Hashtable<String, String> hashtable : deviceList) {
				// containsValue checks every value of the entry, not one key.
				if (hashtable.containsValue("/" + serverRoot + "/")) {
					deviceName = hashtable.get("Name");
					break;
				}

			}
		}

		if (deviceName != null) {
			try {
				decodedDeviceValue = URLDecoder.decode(deviceName, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				decodedDeviceValue = deviceName;
				e1.printStackTrace();
			}

		} else {

			try {
				decodedDeviceValue = URLDecoder.decode(serverRoot, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				decodedDeviceValue = serverRoot;
				e1.printStackTrace();
			} catch (Exception e) {
				decodedDeviceValue = serverRoot;
				e.printStackTrace();
			}
		}

		return decodedDeviceValue;
	}

	/**
	 * Opens a folder: clears the list, then either launches a phone data screen for Contacts,
	 * Calendar, Call Logs or SMS at a phone root, or switches the current path and name, sets the
	 * title and restarts the loader. drivetype becomes the new device-type trail and isRootDrive
	 * is the phone folder flag of the tapped row.
	 */
	public void goToFilesScreen(String drivename, String drivepath, String drivetype,
			boolean isRootDrive) {
		// Stored first so onback can strip its last segment.
		this.parentDevieType = drivetype;		
		// Empties the list so the previous folder's rows are not shown while loading.
		myListAdapter.swapCursor(null);

		// In landscape, the detail pane is reset to the branding screen when it is present.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			if (getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.id_detailfragment) != null) {
				Fragment detailFragment = new BrandingFragment();
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_detailfragment, detailFragment)
						.commit();
			}
		}

		getActivity().invalidateOptionsMenu();
		countView.setVisibility(View.GONE);

		textMiddle.setText(R.string.MESG_LOADING);

		titleProgressBar.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);

		// A phone root's standard folder: look up its reference path and ask the share database
		// whether it is a phone folder, and if so whether it is this device's.
		if (isRootDrive
				&& (drivename.equals("Contacts") || drivename.equals("Photos")
						|| drivename.equals("Videos")
						|| drivename.equals("Calendar")
						|| drivename.equals("Call Logs")
						|| drivename.equals("Other Files")
						|| drivename.equals("SMS")
						|| drivename.equals("Apps") || drivename
							.equals("Music"))) {

			try {
				shareinfoDb = new ShareInfoDB(getActivity()
						.getApplicationContext());

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				isRootPhoneFolder = shareinfoDb.isPhoneFolder(refrencePath);
				if (isRootPhoneFolder) {
					isMyPhoneFolder = shareinfoDb
							.isMyPhoneFolder(refrencePath);
				}

			} catch (Exception e) {

			}
		} else {

			// For other folders the phone root flag starts false and is recomputed only for media
			// paths.
			isRootPhoneFolder = false;

			if (isRootDrive) {

				// A media path is tested through its parent, the part of the current path before
				// the media folder name.
				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {

					try {

						// Parent path in front of the media folder name
						String refrencepath = "";

						if (drivepath.indexOf("/Photos/") != -1) {
							// The index comes from drivepath but is applied to the old current
							// path; with "/X/Dev/" as current path and "/X/Dev/Photos/" as
							// drivepath, index 7 gives "/X/Dev/".
							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));
						} else if (drivepath.indexOf("/Apps/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));
						} else if (drivepath.indexOf("/Music/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));
						} else if (drivepath
								.indexOf("/Other Files/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));
						}

						// shareinfoDb is whichever instance was stored last; if none exists yet
						// the call throws and the catch sets the flag false.
						isRootPhoneFolder = shareinfoDb
								.isPhoneFolder(refrencepath);

					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}

				}

			}

			// Phone folder and own-phone flags for the folder itself, used for the title below.
			try {
				shareinfoDb = new ShareInfoDB(getActivity()
						.getApplicationContext());

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				isPhoneFolder = shareinfoDb.isPhoneFolder(refrencePath);
				if (isPhoneFolder) {
					isMyPhoneFolder = shareinfoDb
							.isMyPhoneFolder(refrencePath);
				} else {
					isMyPhoneFolder = false;
				}

			} catch (Exception e) {

			}

		}

		// Contacts at a phone root open ContactActivity instead of a listing; the current path and
		// loader stay as they are.
		if (isRootDrive && isRootPhoneFolder && drivename.equals("Contacts")) {

			// For the user's own shares the intent carries no "isfromShare"; on a dedup server
			// outside sync accounts the path goes through getFilePathforDedupUsers and the device
			// id is added.
			if (fromSharedByme) {
				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);

				contactIntent.putExtra(("isrootphonefolder"),
						isRootPhoneFolder);
				contactIntent.putExtra(("isrootmyphonefolder"),
						isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					// The dedup path is built from the reference path plus the folder name, e.g.
					// "/X/Dev/" and "Contacts".
					contactIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					contactIntent.putExtra("device_id", (device_id_by_server));
				}else{
					contactIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(contactIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);

				contactIntent.putExtra(("isrootphonefolder"),
						isRootPhoneFolder);
				contactIntent.putExtra(("isrootmyphonefolder"),
						isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				contactIntent.putExtra(("isfromShare"), ("yes"));
				// Shares from others mark the intent with "isfromShare" = "yes" and pass the
				// reference path unchanged, adding the device id when the row had one.
				contactIntent.putExtra("fromSharedByme", fromSharedByme);

				if (device_id_by_server != null && !device_id_by_server.isEmpty()  && !syncAcc) {
					contactIntent.putExtra(("drivepath"), refrencePath);				
					contactIntent.putExtra("device_id", (device_id_by_server));
				} else {
					contactIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(contactIntent);
			}

		} else if (isRootDrive && isRootPhoneFolder
				&& drivename.equals("Calendar")) {
			// Calendar follows the same pattern with CalendarActivity.
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent cIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				cIntent.putExtra("drivename", drivename);

				cIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				cIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					cIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					cIntent.putExtra("device_id", (device_id_by_server));
				}else{
					cIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(cIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent cIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				cIntent.putExtra("drivename", drivename);

				cIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				cIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				cIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty()  && !syncAcc) {
					cIntent.putExtra(("drivepath"), refrencePath);				
					cIntent.putExtra("device_id", (device_id_by_server));
				} else{
					cIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(cIntent);
			}
		} else if (isRootDrive && isRootPhoneFolder
				&& drivename.equals("Call Logs")) {
			// Call Logs follow the same pattern with CallLogActivity.
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent callIntent = new Intent(getActivity()
						.getApplicationContext(), CallLogActivity.class);
				callIntent.putExtra("drivename", drivename);
				callIntent
						.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				callIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					callIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					callIntent.putExtra("device_id", (device_id_by_server));
				}else{
					callIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(callIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent callIntent = new Intent(getActivity()
						.getApplicationContext(), CallLogActivity.class);
				callIntent.putExtra("drivename", drivename);
				callIntent
						.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				callIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				callIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty() && !syncAcc) {
					callIntent.putExtra(("drivepath"), refrencePath);				
					callIntent.putExtra("device_id", (device_id_by_server));
				} else{
					callIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(callIntent);
			}
		} else if (isRootDrive && isRootPhoneFolder && drivename.equals("SMS")) {
			// SMS follows the same pattern with MySMSActivity.
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				smsIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				smsIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					smsIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					smsIntent.putExtra("device_id", (device_id_by_server));
				}else{
					smsIntent.putExtra(("drivepath"), refrencePath);
				}

				startActivity(smsIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				smsIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				smsIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				smsIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty() && !syncAcc) {
					smsIntent.putExtra(("drivepath"), refrencePath);				
					smsIntent.putExtra("device_id", (device_id_by_server));
				} else{
					smsIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(smsIntent);
			}
		} else {

			// Ordinary listing: if the phone root flag is still false, media paths get the same
			// parent test as above.
			if (!isRootPhoneFolder) {

				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {

					try {

						String refrencepath = "";

						if (drivepath.indexOf("/Photos/") != -1) {
							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));
						} else if (drivepath.indexOf("/Apps/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));
						} else if (drivepath.indexOf("/Music/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));
						} else if (drivepath
								.indexOf("/Other Files/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));
						}

						isRootPhoneFolder = shareinfoDb
								.isPhoneFolder(refrencepath);

					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}

				}
			}

			// Keeps the old path as the parent for the next onCreateLoader, then moves to the new
			// one.
			strSelectedDrivePath_1 = strSelectedDrivePath;
			strSelectedDrivePath = drivepath;

			strSelectedDriveName = drivename;

			if (strSelectedDrivePath == null
					|| strSelectedDrivePath.equalsIgnoreCase("")) {
				strSelectedDrivePath = ("/");
			}

			if (strSelectedDriveName == null
					|| strSelectedDriveName.equalsIgnoreCase("")) {
				if (fromSharedByme) {
					strSelectedDriveName = "Shared by me";
				} else {
					strSelectedDriveName = "Shared with me";
				}

			}

			// Drops a trailing slash except at the root: "/A/B/" becomes "/A/B", while "/" stays.
			if (strSelectedDrivePath.length() > 1
					&& strSelectedDrivePath.endsWith("/")) {

				strSelectedDrivePath = strSelectedDrivePath.substring(0,
						strSelectedDrivePath.lastIndexOf("/"));
			}

			// Inside this device's backup, phone roots show the folder name and deeper folders
			// show the default phone name.
			if (isPhoneFolder && isMyPhoneFolder) {
				if (isRootPhoneFolder) {
					
					if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

						actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
					} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
						actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
					} else {
						actionBar.setTitle(Utility
								.truncateText(strSelectedDriveName));
					}
					
					
				} else {
					actionBar.setTitle(Utility.truncateText(Utility
							.truncateText(getResources().getString(
									R.string.DEFAULT_PHONE_NAME))));
				}
			} else if (isPhoneFolder && !isMyPhoneFolder) {
				// In another device's backup the title is the phone name from the share device
				// list.
				if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
				} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
				} else {
					actionBar.setTitle(Utility.truncateText(Utility
							.getPhoneName(strSelectedDriveName,
									DeviceList.getShareDeviceList())));
				}
			} else {
				if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
				} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
				} else {
					actionBar.setTitle(Utility
							.truncateText(strSelectedDriveName));
				}
				
				
			}

			// After a back move the loader id is 1, which tells onCreateLoader to trim
			// strSelectedDrivePath_1 to the new parent.
			if (isBackPressed) {
				refreshLoader("", 1);
			} else {
				refreshLoader("", 0);
			}

			// Refreshes the menu for the new folder.
			getActivity().invalidateOptionsMenu();

		}

	}

	/**
	 * ORDER BY text for the "fileinfo" table by the saved sort choice: "SORTA2Z" gives name order,
	 * anything else newest first.
	 */
	private String getSortString() {
		String sortTech = Utility.getSortTechnique(getActivity().getApplicationContext());
		String strSort = "";
		if (sortTech.equalsIgnoreCase("SORTA2Z")) {
			strSort = getDefaultSort();
		} else {
			strSort = getLmdSort();
		}
		return strSort;
	}

	/**
	 * Same choice for the "syncfileinfo" table.
	 */
	private String getSortStringForSync() {
		String sortTech = Utility.getSortTechnique(getActivity().getApplicationContext());
		String strSort = "";
		if (sortTech.equalsIgnoreCase("SORTA2Z")) {
			strSort = getDefaultSortForSync();
		} else {
			strSort = getLmdSortForSync();
		}
		return strSort;
	}

    /**
     * Rebuilds the shared thumbnail list for the current folder: one FileInfo per thumbnail row,
     * keyed by the MD5 of path, name and last-modified date, the same input callItemListClicking
     * and callOnLongItemClick hash when they look a file up.
     */
    void getFileDetails() {
        ShareInfoDB db = new ShareInfoDB(getActivity().getApplicationContext());
        // The database query needs a trailing slash; the MD5 below uses the path as it stands,
        // which after onCreateLoader already ends in "/".
        Cursor csr = db.getThumbnails(!this.strSelectedDrivePath.endsWith("/") ? this.strSelectedDrivePath + "/" : this.strSelectedDrivePath);
        ArrayListContainer.setShareFilesWithThumb(null);
        // With no rows the list stays as it was reset above.
        if (csr != null && csr.getCount() > 0) {
            csr.moveToFirst();
            do {
                String fname = csr.getString(csr.getColumnIndex("filename"));
                String lastmodifieddate = csr.getString(csr.getColumnIndex("lastmodifieddate"));
                String md5Name = MD5.md5(this.strSelectedDrivePath + fname + lastmodifieddate);
                String deviceid = csr.getString(csr.getColumnIndex("device_id_byserver"));
                FileInfo infoObj = null;
                // "1" marks a sync account file and "0" a normal one; callItemListClicking builds
                // its FileInfo with the same flag.
                if (syncAcc) {
                    infoObj = new FileInfo(fname, this.strSelectedDrivePath, md5Name, "1", deviceid);
                } else {
                    infoObj = new FileInfo(fname, this.strSelectedDrivePath, md5Name, "0", deviceid);
                }
                ArrayListContainer.getShareFilesWithThumb().add(infoObj);
            } while (csr.moveToNext());
        }
        // A null cursor makes close throw; the exception is printed.
        try {
            csr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back key handling: at the root it may cancel restores and leaves; in edit mode it only ends
     * the selection; otherwise it moves up one folder by cutting the current name out of the path.
     * For "/A/B/" named "B", the path becomes "/A/", the name "A", and the device-type trail loses
     * its last segment.
     */
    void onback(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At the share root, leaving cancels restores except for the user's own shares.
            if (this.strSelectedDrivePath.equals("/")) {
                if (fromSharedByme) {
                    Log.i("Restore cancel", "Don't cancel restore for shared by me");
                } else {
                    restoreCancelDialog(false);
                }
            }

            // Marks the move so goToFilesScreen restarts loader 1.
            this.isBackPressed = true;

            if (isFromSearch == null) {
                // In edit mode the back press just ends the selection.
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
                    // The default phone name in the title does not appear in the path, so it is
                    // mapped back to the model_id folder name first.
                    if (this.strSelectedDriveName.equalsIgnoreCase(getResources().getString(R.string.DEFAULT_PHONE_NAME))) {
                        this.strSelectedDriveName = this.strDeviceName + "_" + this.strDeviceID;
                    }

                    // strSelectedDriveName must occur in the path; lastIndexOf cuts at its last
                    // occurrence.
                    strSelectedDrivePath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf(strSelectedDriveName));

                    // Reaching the root clears the name so goToFilesScreen restores the root name.
                    if (strSelectedDrivePath.equalsIgnoreCase("/") || strSelectedDrivePath.equalsIgnoreCase("")) {
                        strSelectedDrivePath = "/";
                        strSelectedDriveName = "";
                    } else {
                        // The parent folder name is taken from the path without touching the path itself
                        String parentPath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                        strSelectedDriveName = parentPath;
                        // The new name is the last segment of the parent path: "/A/" gives "/A"
                        // and then "A".
                        strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                    }
                    // "/Home/android" becomes "/Home"; at "/Home" the trail becomes "".
                    goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, parentDevieType.substring(0, parentDevieType.lastIndexOf("/")), isPhoneFolder_click);
                }
            } else {
                // During a search, reaching the search root or the share root shows dialog 28 and
                // ends the screen.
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
                    // Same one-level step up as above.
                    strSelectedDrivePath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf(strSelectedDriveName));
                    String parentPath = strSelectedDrivePath.substring(0, strSelectedDrivePath.lastIndexOf("/"));
                    strSelectedDriveName = parentPath;
                    strSelectedDriveName = strSelectedDriveName.substring(strSelectedDriveName.lastIndexOf("/") + 1, strSelectedDriveName.length());
                    goToFilesScreen(strSelectedDriveName, strSelectedDrivePath, parentDevieType.substring(0, parentDevieType.lastIndexOf("/")), isPhoneFolder_click);
                }
            }
        }
    }


    /**
     * Closes the screen; for shares from others the temporary share data is removed first.
     */
    private void gotoHomeScreen() {
        if (!fromSharedByme) {
            Utility.deleteShareDataForDelete(act.getApplicationContext());
        }
        getActivity().finish();
    }

    /**
     * Goes to the dashboard and closes this screen.
     */
    private void gotoDashboard() {
        startActivity(new Intent(getActivity(), DashboardActivityNew.class));
        getActivity().finish();
    }

    /**
     * Builds the loader for the current folder. Loader 1 follows a back move and trims
     * strSelectedDrivePath_1 to the parent of the new folder: "/A/" with name "A" becomes "/". The
     * reference path is that parent's reference path plus the name and "/".
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        strSyncEnabled = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("syncEnabled", "");

        ShareInfoDB db = new ShareInfoDB(getActivity().getApplicationContext());
        // Stays true until onLoadFinished.
        loadingStarted = true;

        // Paths reach the loader with a trailing slash.
        if (!strSelectedDrivePath.endsWith("/")) {
            strSelectedDrivePath = strSelectedDrivePath + "/";
        }
        if (id == 1) {
            try {
                // A name missing from the path makes substring throw; the catch falls back to "/".
                this.strSelectedDrivePath_1 = this.strSelectedDrivePath_1.substring(0, this.strSelectedDrivePath_1.lastIndexOf(strSelectedDriveName));
            } catch (Exception e) {
                e.printStackTrace();
                strSelectedDrivePath_1 = "/";
            }
        }
        String refPath = Utility.getshareRefrencepath(getActivity().getApplicationContext(), strSelectedDriveName, strSelectedDrivePath_1) + strSelectedDriveName + "/";

        // Query text from getQuery for the current path.
        this.rawQuery = getQuery(strSelectedDrivePath);

        // Loader Start.
        if (fromSharedByme) {
            // The user's own shares also pass the shared resources and the sync account flag.
            queueloader = new ShareSQLiteCursorLoader(getActivity().getApplicationContext(), db, rawQuery, this.strShareid, this.strSharePassword, refPath, this.isfrombrowser, (fromSharedByme) ? true : false, this.shared_resources, syncAcc, this.strSelectedDrivePath);
        } else {
            queueloader = new ShareSQLiteCursorLoader(getActivity().getApplicationContext(), db, rawQuery, this.strShareid, this.strSharePassword, refPath, this.isfrombrowser, (fromSharedByme) ? true : false, this.strSelectedDrivePath);
        }
        // The password goes with this loader only.
        this.strSharePassword = "";

        ActivityCompat.invalidateOptionsMenu(getActivity());

        return queueloader;
    }

    /**
     * Shows the header, handles server results that end the screen, swaps in the cursor, then sets
     * empty text, counts or error messages from the result string.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        String result = "";
        String resultDesc = "";

        shaerdUserName = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("shareusername", "");
        if (fromSharedByme) {
            // "x.0" becomes "x".
            if (fileDate.endsWith(".0")) {
                fileDate = fileDate.substring(0, fileDate.length() - 2);
            }
            sharedFiles.setText(mContext.getResources().getString(R.string.shared_on) + fileDate);
            sharedFiles.setVisibility(View.VISIBLE);
        } else {

            sharedFiles.setText(shaerdUserName + " " + getActivity().getResources().getString(R.string.shared_files));
            sharedFiles.setVisibility(View.VISIBLE);
        }

        // Results that end the screen come first: an invalid share link, an invalid path or denied
        // access; the cursor is still swapped in below.
        if (null != queueloader) {
            result = queueloader.getResult();
            resultDesc = queueloader.getResultDesc();
            AppLogger.log(act, TAG + " result = " + result + " description = " + resultDesc);
            if (result.equalsIgnoreCase("INVALID SHARE")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.INVALID_SHARE_LINK, Toast.LENGTH_SHORT).show();
                // Opened from shared with me, the screen just finishes; otherwise the user goes to
                // the dashboard.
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
        myListAdapter.swapCursor(cursor);

        textMiddle.setText("");

        textMiddle.setVisibility(View.GONE);
        textNoFile.setVisibility(View.INVISIBLE);
        titleProgressBar.setVisibility(View.INVISIBLE);

        // Requested orientation 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; then any open
        // dialog is dismissed.
        if (getActivity().getRequestedOrientation() == 0) {
            removeDialog();
        }

        // A successful empty load picks its message by folder name, e.g. "photos" gives the no
        // photos text.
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
            // A successful load with rows rebuilds the thumbnail list and shows counts, folders
            // being filetype "0" and files "1": 2 folders and 5 files give "2", the folders text,
            // "5" and the files text.
            getFileDetails();
            countView.setVisibility(View.VISIBLE);
            countView.setText(Utility.getFolderCountForShareInfoDB(getActivity(), strSelectedDrivePath, "0") + getResources().getString(R.string.folders) + Utility.getFolderCountForShareInfoDB(getActivity(), strSelectedDrivePath, "1") + getResources().getString(R.string.files));

        } else if (result.equalsIgnoreCase("PASSWORD REQUIRED")) {
            // A password is needed: hide the header and show the password dialog after
            // ShareTask.DELAY.
            sharedFiles.setVisibility(View.GONE);
            shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
        } else if (result.equalsIgnoreCase("invalid username or password")) {
            sharedFiles.setVisibility(View.GONE);
            shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_INVALID));
        } else if (result.equalsIgnoreCase("INVALID PASSWORD")) {

            // For the user's own shares an invalid password wipes local data; for others the
            // password dialog comes back.
            if (fromSharedByme) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                Utility.deleteAlldata(getActivity().getApplicationContext());
            } else {
                sharedFiles.setVisibility(View.GONE);
                shareHandler_Dailog.sendEmptyMessageDelayed(0, ShareTask.DELAY);
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_INVALID));
            }

        } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            // Authentication failure, an unconfigured account or a blocked account wipe local data
            // and show a message.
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
            // "same user" means the share belongs to this user, so the active tab is set to 0 and
            // the shared-with-me tabs open instead.
            if (resultDesc.equalsIgnoreCase("same user")) {

                SharedPreferences sharedPreferences = act.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ACTIVE_TAB, 0);//set active tab to Shared To me.
                editor.commit();
                startActivity(new Intent(act.getApplicationContext(), SharedWithMeTabNew.class));
                getActivity().finish();
            }
        } else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()))) {
            // No internet: the message is shown in the list area.
            textNoFile.setVisibility(View.VISIBLE);
            textNoFile.setText(Utility.getNoInternetErrorMessage(getActivity().getApplicationContext()));
            titleProgressBar.setVisibility(View.INVISIBLE);
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * The loader's cursor is going away, so the adapter drops it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.myListAdapter.swapCursor(null);
    }


    /**
     * Clears the list, shows loading and restarts loader 0 for the same folder.
     */
    private void refreshListing() {
        this.myListAdapter.swapCursor(null);
        textMiddle.setVisibility(View.VISIBLE);
        textMiddle.setText(R.string.MESG_LOADING);
        titleProgressBar.setVisibility(View.VISIBLE);
        refreshLoader("", 0);
        getActivity().invalidateOptionsMenu();
    }

	/**
	 * Highlights the visible row whose content description matches; if none is visible, scrolls to
	 * the file by adding the folder count, so position 2 with 3 folders goes to row 5, and
	 * highlights the second visible child.
	 */
	public void OnImageselected(Integer position, String contentDescription) {
		Boolean booolflag = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (view.getContentDescription().equals(contentDescription)) {
				view.setFocusable(true);
				view.setBackgroundResource(R.drawable.strip_hover_ft);
				booolflag = true;
				// Rows at the edges are nudged one row into view.
				if (i == (listView.getChildCount() - 1)) {
					listView.smoothScrollByOffset(1);
				}
				if (i == 0) {
					listView.smoothScrollByOffset(-1);
				}
			} else {
				view.setFocusable(false);
				view.setBackgroundResource(R.drawable.strip_ft);

			}
		}
		if (!booolflag) {
			Integer mFilesInprivate = new ShareInfoDB(getActivity()
					.getApplicationContext()).getFileCount(strSelectedDrivePath,
					"0");
			listView.setSelectionFromTop(position + mFilesInprivate, 1);
			View selectedRow = listView.getChildAt(1);
			if (selectedRow != null)
				selectedRow.setBackgroundResource(
						R.drawable.strip_hover_ft);
		}

	}

	/**
	 * Like OnImageselected, but finds the file's index in the thumbnail list from its name, the
	 * current path and its key, then offsets it by the folder count; a file not in the list gives
	 * -1 plus the count.
	 */
	public void OnImageselected1(Integer position, String FileName,
			String filedrivepath, String fileKey, String contentDescription) {

		Integer mFolderslist = ArrayListContainer.getShareFilesWithThumb()
				.indexOf(
						new FileInfo(FileName, strSelectedDrivePath,
								fileKey));
		Boolean booolflag = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (view.getContentDescription().equals(contentDescription)) {
				view.setFocusable(true);
				Integer mFilesInprivate = new ShareInfoDB(getActivity()
						.getApplicationContext()).getFileCount(strSelectedDrivePath,
						"0");
				listView.setSelectionFromTop(mFolderslist + mFilesInprivate,
						1);
				// After the scroll, the second visible child is coloured cyan.
				listView.getChildAt(1).setBackgroundColor(Color.CYAN);
				booolflag = true;
				if (i == (listView.getChildCount() - 1)) {
					listView.smoothScrollByOffset(1);
				}
				if (i == 0) {
					listView.smoothScrollByOffset(-1);
				}
			} else {
				view.setFocusable(false);
				view.setBackgroundResource(R.drawable.strip_ft);

			}

		}
		if (!booolflag) {
			Integer mFilesInprivate = new ShareInfoDB(getActivity()
					.getApplicationContext()).getFileCount(strSelectedDrivePath,
					"0");
			listView.setSelectionFromTop(mFolderslist + mFilesInprivate, 1);
		}
	}

	/**
	 * Returns 1 when the selection includes a device folder and 0 otherwise.
	 */
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder()) {
			return 1;
		} else
			return 0;
	}

	public boolean isLoading() {
		return loadingStarted;
	}

	/**
	 * Restarts the given loader id (0 normally, 1 after back), updates the restore bar and shows
	 * the loading text while the list is empty; sort only decides whether the count footer is
	 * hidden first. Returns true in every case.
	 */
	public boolean refreshLoader(String sort, int loader) {
		if (sort.equals("")) {
			countView.setVisibility(View.GONE);
			getActivity().getSupportLoaderManager()
					.restartLoader(loader, null, this);
		} else {
			getActivity().getSupportLoaderManager()
					.restartLoader(loader, null, this);

		}

		final long downloads = Utility
				.getAllFilesForDownload_share(getActivity()
						.getApplicationContext()).size();
		if (downloads > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			restoring_bottom_layout.setVisibility(View.GONE);
		}
		if (listView != null) {
			if (listView.getCount() == 0) {
				textMiddle.setVisibility(View.VISIBLE);
				textMiddle.setText(R.string.MESG_LOADING);
			}
		}
		return true;
	}

	/**
	 * Shows the restore bar only while share downloads are queued.
	 */
	public void updateRestoreBar() {
		final long downloads = Utility
				.getAllFilesForDownload_share(getActivity()
						.getApplicationContext()).size();
		if (downloads > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			restoring_bottom_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the share options dialog, id 10, under the "dialog" tag.
	 */
	private void showShareDialog() {

		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();

		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		DialogFragment newFragment = new MyDialogfileFragment(this,
				getActivity(), 10);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Public link: ShareTask runs at once and onShareTaskCompleted copies the link to the
	 * clipboard.
	 */
	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("", "");
	}

	/**
	 * Email link: a normal share through the export dialog with a text mime type; ShareTask starts
	 * after a target is picked.
	 */
	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;

		Bundle bundle = new Bundle();
		bundle.putString("mimetype", "text");
		bundle.putString("mail", "yes");
		bundle.putString("share", "yes");

		showExportDialog(bundle);

	}

	/**
	 * Wall post: ShareTask runs, then the link goes to the Facebook share dialog, or a login
	 * starts when there is no token.
	 */
	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("", "");

	}

	/**
	 * Friend wall: only the type is set here.
	 */
	@Override
	public void postOnFriendWall() {
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}

	/**
	 * Tweet: authenticate first, or run ShareTask when a token is stored.
	 */
	@Override
	public void twtMesg() {
		shareType = ShareType.TWEET;
		authenticateWithTwitter();

	}

	/**
	 * Copies the selection into ArrayListContainer for ShareTask, opens the share options dialog
	 * and ends the selection; with nothing selected it shows a message. Each entry is a ShareInfo
	 * of path, type, name, thumbnail flag and version.
	 */
	void sendDataForShare(ActionMode mode) {
		if (myListAdapter.checkBoxMap.size() > 0) {
			if (myListAdapter.checkBoxMap.size() == 1) {

				// Reset before filling.
				ArrayListContainer.setFilesForShare(null);

				Set<String> set = myListAdapter.checkBoxMap.keySet();
				for (String key : set) {
					HashMap<String, String> value = myListAdapter.checkBoxMap
							.get(key);
					ArrayListContainer.getFilesForShare().add(
							new ShareInfo(key, value.get("filetype")
									.toString(), value.get("filename")
									.toString(), value.get("filethumb")
									.toString(), value.get("fileversion")
									.toString()));

				}

				showShareDialog();

			} else {
				// Several items can only be shared as a normal share.
				shareType = ShareType.NORMAL_SHARE;
				ArrayListContainer.setFilesForShare(null);

				Set<String> set = myListAdapter.checkBoxMap.keySet();
				int i = 0;
				for (String key : set) {
					HashMap<String, String> value = myListAdapter.checkBoxMap
							.get(key);
					// Entries are inserted at increasing indexes in keySet order.
					ArrayListContainer.getFilesForShare().add(
							i,
							new ShareInfo(key, value.get("filetype").toString(),
									value.get("filename").toString(), value
											.get("filethumb").toString(), value
											.get("fileversion").toString()));

					i++;
				}

				showShareDialog();

			}
			mode.finish();
		} else {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(
							R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
		}

	}

	/**
	 * Delayed share through shareHandler; onTwitterAuthenticationFinished calls it.
	 */
	public void shareCallBack() {
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	/**
	 * The export dialog replaces any "dialog" fragment and has this fragment as target under
	 * request code 4000; the picked target comes back through doSomethingWithReceivedIntent, which
	 * this fragment implements for ExportDialogFragment.ExportInterface.
	 */
	void showExportDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		ExportDialogFragment exportDialogFragment = new ExportDialogFragment();
		exportDialogFragment.setArguments(bundle);
		exportDialogFragment.setTargetFragment(this, 4000);
		exportDialogFragment.show(ft, "dialog");
	}

	public void removeExportDialog() {
		try {
			DialogFragment newFragment = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");
			if (newFragment != null)
				newFragment.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the picked share target, switches to a wall post when its name contains "facebook",
	 * and starts ShareTask with the view setting and password from the dialog.
	 */
	@Override
	public void doSomethingWithReceivedIntent(Intent imageReturnedIntent) {

		// Closes the export dialog before the work starts.
		removeExportDialog();
		this.imageReturnedIntent = imageReturnedIntent;
		Bundle b = imageReturnedIntent.getExtras();

		String strComponent = "";

		strComponent = b.getString("name");

		strComponentSelectedName = strComponent;

		if (strComponent.indexOf("facebook") != -1) {
			shareType = ShareType.POST_ON_WALL;
		}
		launchShareTask(b.getString("sharecanview"),
				b.getString("sharepassword"));

	}

	/**
	 * Shows dialog 11 and runs ShareTask with the view setting and password; onShareTaskCompleted
	 * then reads the result from shareTask.
	 */
	private void launchShareTask(String strShareCanView, String strPassword) {
		showDialog(11);
		shareTask = new ShareTask(getActivity(), this, false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					strShareCanView, strPassword);
		} else {
			shareTask.execute(strShareCanView, strPassword);
		}
	}

	/**
	 * Closes the progress dialog and, on success, acts on shareType with the link ShareTask
	 * produced; failures become messages, and credential errors wipe local data.
	 */
	@Override
	public void onShareTaskCompleted(String[] shareDetails) {

		removeDialog();
		String result = shareTask.getResult();

		if (result.equalsIgnoreCase("SUCCESS")) {
			String strShareLink = shareTask.getShareLink();
			final String strPath = shareTask.getPath();
			final String strFileType = shareTask.getFileType();
			final String strIsSyncFile = shareTask.get_isSyncFile();
			final String strDeviceId = shareTask.getDeviceServerId();
			if (shareType == ShareType.POST_ON_WALL) {
				// The file name is the part after the last "/": "/A/b.jpg" gives "b.jpg".
				int indx = strPath.lastIndexOf("/");
				final String strFileName = strPath.substring(indx + 1);
				// With a Facebook token the share dialog opens now; otherwise a publish login
				// starts, and the empty login callbacks do not resume the share.
				if (AccessToken.getCurrentAccessToken() != null) {
					showFBPostDialog(strPath, strFileType, strFileName,
							strShareLink, strIsSyncFile, strDeviceId);
				} else {
					LoginManager.getInstance()
							.logInWithPublishPermissions(
									this,
									Arrays.asList("publish_stream,publish_actions"));
				}
			} else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
				int indx = strPath.lastIndexOf("/");
				final String strFileName = strPath.substring(indx + 1);

				showFacebookFriendList(strPath, strFileType, strFileName,
						strShareLink, strIsSyncFile);
			} else if (shareType == ShareType.COPY_PUBLIC_LINK) {
				ClipboardInterface.copyLink(getActivity().getApplicationContext(), strShareLink);
			} else if (shareType == ShareType.TWEET) {
				showTwitterPostDialog(strShareLink);
			} else if (shareType == ShareType.NORMAL_SHARE) {
				// Email share opens the mail app the export dialog picked, with the share details.
				EmailInterface.openMailIntentForShare(
						imageReturnedIntent.getComponent(),
						getActivity(), shareDetails);
			}

		} else if (result.toLowerCase().indexOf("invalid username or password") != -1
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			// Password errors wipe local data and tell the user the password changed.
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity()
					.getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity()
					.getResources().getString(
							R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(),
					getResources()
							.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(
				R.string.server_error_connection_msg))) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(
							R.string.server_error_connection_msg));

		}

		else if (!result.equalsIgnoreCase("")) {
			// Any other non-empty result is shown as it is; an empty result shows nothing.
			Utility.showToast(getActivity().getApplicationContext(), result);
		}

	}

	/**
	 * Shares the link through the Facebook share dialog when link content can be shown; only
	 * strShareLink goes into the content.
	 */
	void showFBPostDialog(String strPath, String strFileType,
			String strFileName, String strShareLink, String strIsSyncFile,
			String strDeviceId) {

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(strShareLink)).build();
			shareDialog.show(linkContent);
		}
	}

	/**
	 * Shows the tweet editor with the link, with this fragment as its callback.
	 */
	void showTwitterPostDialog(String strShareLink) {

		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		TwitterPostDialog twitterPostDialog = new TwitterPostDialog(
				getActivity(), strShareLink, this);

		twitterPostDialog.show(ft, "dialog");
	}

	/**
	 * Opens the Facebook friend picker with the file and link details as extras.
	 */
	void showFacebookFriendList(String strPath, String strFileType,
			String strFileName, String strShareLink, String strIsSyncFile) {

		Intent mIntent = new Intent(getActivity(),
				FbFriendShareActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("filepath", strPath);
		mBundle.putString("filetype", strFileType);
		mBundle.putString("fileName", strFileName);
		mBundle.putString("fileLink", strShareLink);
		mBundle.putString("isSyncFile", strIsSyncFile);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * A stored "user_token" preference means Twitter is ready, so ShareTask starts; otherwise the
	 * host is told which fragment to call back, dialog 13 shows and TwitterAuthenticateTask runs.
	 */
	void authenticateWithTwitter() {
		final SharedPreferences settings = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		if (settings.contains("user_token")) {
			launchShareTask("", "");
		} else {
			((TargetFragmentInterface) getActivity())
					.setFragmentToCall(getClass().getName());
			showDialog(13);
			task = new TwitterAuthenticateTask(getActivity(), this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

	/**
	 * Called with a login URL: closes the progress dialog and opens the URL in the web view
	 * dialog.
	 */
	@Override
	public void openTwitterWebview(String strUrl) {
		removeDialog();

		Bundle bundle = new Bundle();
		bundle.putString("url", strUrl);

		showTwitterAuthenticatonDialog(bundle);

	}

	/**
	 * Web view dialog for the Twitter login, under the "dialog" tag.
	 */
	void showTwitterAuthenticatonDialog(Bundle bundle) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		TwitterWebviewFragment twitterWebviewFragment = new TwitterWebviewFragment(
				getActivity(), this, bundle.getString("url"));

		twitterWebviewFragment.show(ft, "dialog");
	}

	/**
	 * Replaces " \n" with a space, so "Hi \nthere" becomes "Hi there"; text that is blank after
	 * trimming sends nothing.
	 */
	@Override
	public void tweet(String twtMesg) {
		toTweet = twtMesg;
		twtMesg = twtMesg.replace(" \n", " ");
		toTweet = twtMesg;
		if (twtMesg.trim().length() > 0) {
			removeDialog();
			showDialog(13);
			// Runs TweetTask on the thread pool; onTweetTaskCompleted reads its result.
			tweetTask = new TweetTask(getActivity(), this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						twtMesg);
			} else {
				tweetTask.execute(twtMesg);
			}
		}

	}

	/**
	 * Maps the tweet result: success shows a toast, "Authenticate" restarts the login, "retweet"
	 * quotes the text as not sent, and any other text is shown when online or replaced by the no
	 * internet message; a null result does nothing.
	 */
	@Override
	public void onTweetTaskCompleted() {
		removeDialog();

		String result = tweetTask.getResult();

		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.SUCCESS_TWEET));
			} else if (result.equalsIgnoreCase("Authenticate")) {
				authenticateWithTwitter();
			} else if (result.equalsIgnoreCase("retweet")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						mContext.getResources().getString(R.string.THE_TWEET)
								+ toTweet
								+ mContext.getResources().getString(
										R.string.CAN_NOT_SENT));
			} else {
				if (Utility.isOnline(getActivity())) {
					Utility.showToast(getActivity().getApplicationContext(),
							result);
				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							Utility.getNoInternetErrorMessage(getActivity()
									.getApplicationContext()));
				}
			}
		}

	}

	@Override
	public void onTwitterAuthenticationFinished(Integer requestType) {
		removeDialog();
		if (requestType != null) {
			// Request type 10001 resumes sharing through shareCallBack; other types only close the
			// dialog.
			if (requestType == 10001) {
				shareCallBack();

			}
		}

	}

	/**
	 * After the share settings dialog, opens the export dialog with the view setting and password
	 * so they reach ShareTask through doSomethingWithReceivedIntent.
	 */
	@Override
	public void onShareSettingDilaogClosed(String strShareCanView,
			String strPassword) {

		Bundle bundle = new Bundle();
		bundle.putString("mimetype", "text/*");
		bundle.putString("mail", "yes");
		bundle.putString("share", "yes");
		bundle.putString("sharecanview", strShareCanView);
		bundle.putString("sharepassword", strPassword);
		showExportDialog(bundle);

	}

	/**
	 * Reports whether several items are selected and, for exactly one, its type ("folder" or
	 * "file"); for none or several the type is empty.
	 */
	public SelectionDescription describeSelection() {
		SelectionDescription selectionDescription = new SelectionDescription();
		selectionDescription.isMultiple = myListAdapter.checkBoxMap.size() > 1;
		if (myListAdapter.checkBoxMap.size() == 1) {
			Set<String> set = myListAdapter.checkBoxMap.keySet();
			String key = null;
			// The key kept is the last one iterated, which with one entry is that entry.
			for (String item : set) {
				key = item;
			}
			HashMap<String, String> value = myListAdapter.checkBoxMap.get(key);
			selectionDescription.itemType = value.get("filetype");
		} else {
			selectionDescription.itemType = "";
		}
		return selectionDescription;
	}

	@Override
	public void updateListAdapter() {
		this.myListAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the selection: with folders in it, dialog 19 asks first; with files only,
	 * mulitpleRestore runs now; with nothing selected a message is shown.
	 */
	public void restoreAllFilesAndFolder() {
		if (myListAdapter.checkBoxMap.size() > 0) {
			
			if(resfolderCount>0){
				showDialog(19);
			}
			else{
				mulitpleRestore();
			}
			
		} else {
			Utility.showToast(getActivity(), getResources().getString(
					R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
		}
	}
	
	
	/**
	 * Sends every selected path to DownloadProcessTask, split into file and folder lists when
	 * folders are selected, and uses the device id of the first key iterated for all of them.
	 */
	public void mulitpleRestore(){
		String key;
		String path;
		
		Set<String> keys_map = myListAdapter.checkBoxMap.keySet();
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		String deviceUniqueid= "";
		int index =0;
		
		for (String keys : keys_map) {
			key = keys;
			path = key.substring(key.lastIndexOf("/"),key.length());
			Utility.getshareRefrencepath(act.getApplicationContext(), path, strSelectedDrivePath);
			// With no folders counted, every key goes to the file list without checking its type.
			if (resfolderCount == 0) {
				fileRefreshPath.add(key);
				
			} else {

				if (myListAdapter.checkBoxMap.get(key).get("filetype")
						.equalsIgnoreCase("folder")) {

					folderRefreshPath.add(key);
					
				} else {
					fileRefreshPath.add(key);
				}
			}
			// Only the first entry's device id is taken.
			if (index == 0) {
				deviceUniqueid = myListAdapter.checkBoxMap.get(key)
						.get("filedeviceuniqueid");
				index++;
			}
		}
		// Dialog 18 shows while the task runs on the default executor.
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(getActivity(), this,
					fileRefreshPath, folderRefreshPath, fromSharedByme,deviceUniqueid,syncAcc);
			
			downloadProcesstask.execute();
		
	}
	
	/**
	 * Restores one item: type "0" marks a folder, which waits for confirmation in dialog 21 and is
	 * kept in strSingleFolderPath, while a file starts DownloadProcessTask at once.
	 */
	public void singleRestore(String file, String fileType,String deviceUniqueId) {
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		if (fileType.equals("0")) {
			strSingleFolderPath = file;
			folderRefreshPath.add(strSingleFolderPath);
			
			showDialog_folderRestore(21,deviceUniqueId);
			
		} else {
			fileRefreshPath.add(file);
			
			showDialog(18);
			downloadProcesstask = new DownloadProcessTask(
					getActivity(), this, fileRefreshPath, folderRefreshPath,
					fromSharedByme,deviceUniqueId,syncAcc);
	
			downloadProcesstask.execute();
			
		}
	}
	
	/**
	 * Runs the confirmed restore of strSingleFolderPath and then clears it.
	 */
	public void singleRestoreShowDialog(String deviceUniqueId) {
		ArrayList<String> fileRefreshPath = new ArrayList<String>();
		ArrayList<String> folderRefreshPath = new ArrayList<String>();
		
		folderRefreshPath.add(strSingleFolderPath);
		showDialog(18);
		downloadProcesstask = new DownloadProcessTask(getActivity(), this,
				fileRefreshPath, folderRefreshPath, fromSharedByme,deviceUniqueId,syncAcc);

		downloadProcesstask.execute();
		strSingleFolderPath = "";
	}
	
	
	/**
	 * Cancels restores when the host is ShareListActivity: sets the cancel flag, cancels a running
	 * task and, if files are still queued, asks the activity to clear them; the listing reloads
	 * either way. With any other host nothing happens.
	 */
	public void restoreCancelDialog(boolean foldercreated) {
		if (act instanceof ShareListActivity) {
			// A static field on DownloadProcessTask, set before the running task is cancelled.
			DownloadProcessTask.isCancelled = true;
			if (downloadProcesstask != null
					&& downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
				downloadProcesstask.cancel(true);
			}

			int filesSize = Utility.areFilesExistsForRestore(getActivity().getApplicationContext());
			if (filesSize > 0) {
				((ShareListActivity) act)
						.removeAllFileFromDownloadList_with_refreshLoader(foldercreated);
				refreshLoader("", 0);
			} else {
				refreshLoader("", 0);
			}

		}
	}
	
	/**
	 * After a successful restore the listing reloads unless the activity is finishing.
	 */
	@Override
	public void onDownloadProcessCompleted(String result) {
		removeDialog();
		if(result!=null && result.equalsIgnoreCase("SUCCESS")){
			if(act!=null && !act.isFinishing()){
				refreshLoader("", 0);
			}
			
		}
	}
	
	/**
	 * Restarts loader 1, so onCreateLoader trims strSelectedDrivePath_1 as it does after a back
	 * move.
	 */
	public void SharetaskWithPassword(String Strpwd) {
		// Restart the loader to reload the listing
		getActivity().getSupportLoaderManager().restartLoader(1, null,
                this);
	}

	/**
	 * Stores the password for the next loader and reloads.
	 */
	public void setPassword(String password) {
		this.strSharePassword = password;
		refreshListing();
	}

	/**
	 * True when the current Facebook token holds "publish_actions".
	 */
	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}
	
	/**
	 * Builds a thumbnail request URL: credentials for the sync account (Flag "1") or the normal
	 * account, the encoded path, the version and, when a device id is given, the dedup form of the
	 * path plus the id.
	 */
	private String getImageURL(String strufilename, String strfolderPath,
			String Flag, String previous_Path, String version,String deviceuniqueid) {
		String strVURL = null;
		String server = null;
		String vUrl = null;

		SharedPreferences oSharedPref = this
				.getActivity()
				.getApplicationContext()
				.getSharedPreferences("IDrivePrefFile",
						Context.MODE_PRIVATE);
		String uid = null;
		String pwd = null;
		if (Flag.equalsIgnoreCase("1")) {
			server = oSharedPref.getString("idrive_sync_server_address", "");
			uid = oSharedPref.getString("idrivesync_username", "");
			pwd = oSharedPref.getString("idrivesync_password", "");
		} else {
			uid = oSharedPref.getString("username", "");
			pwd = oSharedPref.getString("password", "");
			server = oSharedPref.getString("servername", "");
		}

        vUrl = new String("https://" + server + "/sc/evs/getThumbnail");
		try {
			if (!(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))) {
				// Path and name are joined with one slash and URL-encoded: "/A" and "b c.jpg" give
				// "%2FA%2Fb+c.jpg".
				if (strfolderPath.endsWith("/")) {
					strVURL = URLEncoder.encode(strfolderPath + strufilename,
							"UTF-8");
				} else {
					strVURL = URLEncoder.encode(strfolderPath + "/"
							+ strufilename, "UTF-8");
				}
			} else {
				// On a dedup server only sync accounts encode the plain path here.
				if (Flag.equalsIgnoreCase("1")) {
					if (strfolderPath.endsWith("/")) {
						strVURL = URLEncoder.encode(strfolderPath
								+ strufilename, "UTF-8");
					} else {
						strVURL = URLEncoder.encode(strfolderPath + "/"
								+ strufilename, "UTF-8");
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		uid = URLEncoder.encode(uid);
		pwd = URLEncoder.encode(pwd);

		// Without a device id the plain encoded path is used.
		if (deviceuniqueid == null || deviceuniqueid.isEmpty()) {
			vUrl = new String(vUrl + "?uid=" + uid + "&pwd=" + pwd + "&p="
					+ strVURL + "&thumbnail_type=I&version=" + version);
		} else {
			// With a device id the path goes through getFilePathforDedupUsers before encoding and
			// the id is appended.
			String filePathforDedupUsers = null;
			String folderpath = strfolderPath;
			if (folderpath.endsWith("/")) {
				folderpath = folderpath + strufilename;
			} else {
				folderpath = folderpath + "/" + strufilename;
			}

			filePathforDedupUsers = Utility
					.getFilePathforDedupUsers(folderpath);
			try {
				filePathforDedupUsers = URLEncoder.encode(
						filePathforDedupUsers, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			vUrl = new String(vUrl + "?uid=" + uid + "&pwd=" + pwd + "&p="
					+ filePathforDedupUsers + "&thumbnail_type=I&version="
					+ version + "&device_id=" + deviceuniqueid);

		}

		return vUrl;
	}

	/**
	 * Forwards results to the Facebook callback manager so the login and share callbacks fire.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Runs HttpUtils.getServerAddress on a new thread with the stored user name and password.
	 */
	private void getServerThreadCall() {
		Runnable sharestartThread = new Runnable() {
			public void run() {
				SharedPreferences prefs = ShareListFragment.this
						.getActivity().getSharedPreferences(
								"IDrivePrefFile",
								Context.MODE_PRIVATE);
				String uid = prefs.getString("username", "");
				String pwd = prefs.getString("password", "");
				boolean encrypted_url = false;
				HttpUtils.getServerAddress(uid, pwd, mContext, encrypted_url);

			}
		};

		Thread thread_shareStart = new Thread(sharestartThread);

		thread_shareStart.start();
	}

	
	/**
	 * Starts a selection with the long-pressed row: enters edit mode, records the row's index in
	 * the thumbnail list and the device-type trail, decides whether it is a phone folder, adds it
	 * to checkBoxMap under its reference path and ticks its checkbox. Arguments arrive as name,
	 * type, last-modified date, thumbnail flag, version, reference folder, row view, server device
	 * id and device type.
	 */
	private void callOnLongItemClick(String filename, String filetype,
			String Filemd5, String strThumbnail, String version,
			String refDrivepath, View myView, String deviceuniqueid,
			String strRefrencePath) {
		
		String key = "";
		HashMap<String, String> map;
		
		
		// Must run first: it clears checkBoxMap and creates offline_menu_item, which this method
		// fills.
		getEditMode();
		if(strSelectedDrivePath.endsWith("/")){
			key = strSelectedDrivePath+filename;
		}
		else{
			key = strSelectedDrivePath+"/"+filename;
		}
		
		
		// Same MD5 input as getFileDetails, so indexOf can find the file; it returns -1 when the
		// file is not in the list.
		String strMD5 = MD5.md5(strSelectedDrivePath + filename + Filemd5);

		ArrayList<FileInfo> oFileArrInfo = ArrayListContainer
				.getShareFilesWithThumb();
		FileInfo oFileInfo = new FileInfo(filename, strSelectedDrivePath, strMD5);
		itemPostion = oFileArrInfo.indexOf(oFileInfo);

		// "/Home/" plus the row's device type, e.g. "/Home/android"; Select All reads it.
		parentDevieType_longClick = "/Home"+"/"+strRefrencePath;
		isBackPressed = false;
		isphonefolder_selected = false;
		CheckBox cb = (CheckBox) myView.findViewById(R.id.id_checkBox); 
		map = new HashMap<String, String>();

		try {
			shareinfoDb = new ShareInfoDB(this.getActivity()
					.getApplicationContext());
			// A row counts as a phone folder when the database says so, or when the current folder
			// is one and the row is one of the standard backup folders.
			if (shareinfoDb.isPhoneFolder(key)) {
				shareinfoDb.isMyPhoneFolder(key);
				isphonefolder_selected = true;
			} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

				if (key.endsWith("Contacts") || key.endsWith("Photos")
						|| key.endsWith("Videos") || key.endsWith("Calendar")
						|| key.endsWith("Call Logs")
						|| key.endsWith("Other Files") || key.endsWith("SMS")
						|| key.endsWith("Apps") || key.endsWith("Music")) {
					isphonefolder_selected = true;
				}
			}

		} catch (Exception e) {
			
		}

		// add the item to the selection map
		String key_path = null;
		// Selection keys come from the reference folder: "/Dev/" and "a.txt" give "/Dev/a.txt".
		if (refDrivepath.endsWith(File.separator)) {
			key_path = refDrivepath + filename;
		} else {
			key_path = refDrivepath + File.separator + filename;
		}
		// Type "0" marks a folder: it raises resfolderCount and marks the selection as not files
		// only.
		if (filetype.equals("0")) {
			map.put("filetype", "folder");
			map.put("filethumb", strThumbnail);
			map.put("filename", filename);
			map.put("fileversion", version);
			map.put("filedeviceuniqueid", deviceuniqueid);
			myListAdapter.checkBoxMap.put(key_path, map,
					isphonefolder_selected);
			resfolderCount++;
			offline_menu_item.put(filename, "false");
			if (is_only_files_selected) {
				is_only_files_selected = false;
			}
		} else {

			map.put("filetype", "file");
			map.put("filethumb", strThumbnail);
			map.put("filename", filename);
			map.put("fileversion", version);
			map.put("filedeviceuniqueid", deviceuniqueid);
			myListAdapter.checkBoxMap.put(key_path, map,
					isphonefolder_selected);
			offline_menu_item.put(filename, "true");
		}

		// The pressed row's checkbox is ticked directly.
		cb.setChecked(true);

		// Deselect All is offered once every row is selected.
		if (myListAdapter.getCount() == myListAdapter.checkBoxMap.size()) {
			but_select_all
					.setText(R.string.restore_deselect_all);
		}

		// Refreshes the count in the title.
		oActionMode.invalidate();
	}
	
/**
 * Handles a tap. In normal mode a folder opens through goToFilesScreen when online and a file goes
 * to the host listener; in edit mode the row's selection is toggled. Arguments arrive as name,
 * type, last-modified date, thumbnail flag, version, reference folder, row view, device type,
 * phone folder flag, server device id, row id and thumbnail flag.
 */
private void callItemListClicking(String filename, String filetype,
			String Filemd5, String strThumbnail, String version,
			String refDrivepath, View myView, String strRefrencePath,
			boolean isSharedByME, String deviceuniqueid, int fileSize,
			String h1) {

		String key = "";
		HashMap<String, String> map;
		// Full path of the row inside the current folder.
		if(strSelectedDrivePath.endsWith("/")){
			key = strSelectedDrivePath+filename;
		}
		else{
			key = strSelectedDrivePath+"/"+filename;
		}

		
		
		
		SharedPreferences oPref = getActivity()
				.getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
		Boolean isbackup = oPref.getBoolean("isbackup",
				false);

		// A tap is never a back move, so the next load uses loader 0.
		isBackPressed = false;
		if (myListAdapter.getMode() == Constants.NON_EDIT_MODE) {
			if (filetype.equals("0")) {
				// With the "isbackup" preference the folder opens directly; without it, this
				// device's own folders first reset the detail pane.
				if (isbackup) {
					if (Utility.isOnline(getActivity()
							.getApplicationContext())) {
						// The device-type trail grows by the row's device type, and the phone
						// folder flag becomes goToFilesScreen's isRootDrive.
						goToFilesScreen(filename, key, parentDevieType+"/"
								+ strRefrencePath, isSharedByME);
					} else {
						Toast.makeText(
								getActivity()
										.getApplicationContext(),
								Utility.getNoInternetErrorMessage(getActivity()
										.getApplicationContext()),
								Toast.LENGTH_SHORT).show();
					}
				} else {

					shareinfoDb = new ShareInfoDB(getActivity()
							.getApplicationContext());
					// This device's own folder: the detail pane is reset when it is present.
					if (shareinfoDb.isMyPhoneFolder(key)) {
						Fragment pFileList = getActivity()
								.getSupportFragmentManager()
								.findFragmentById(R.id.id_detailfragment);
						if (pFileList != null) {
							BrandingFragment bf = new BrandingFragment();
							getFragmentManager().beginTransaction()
									.replace(R.id.id_detailfragment, bf)
									.commit();
						}

						if (Utility.isOnline(getActivity()
								.getApplicationContext())) {
							goToFilesScreen(filename, key, parentDevieType+"/"
									+ strRefrencePath, isSharedByME);
						} else {
							Toast.makeText(
									getActivity()
											.getApplicationContext(),
									Utility.getNoInternetErrorMessage(getActivity()
											.getApplicationContext()),
									Toast.LENGTH_SHORT).show();
						}

					} else {

						if (Utility.isOnline(getActivity()
								.getApplicationContext())) {
							goToFilesScreen(filename, key, parentDevieType+"/"
									+ strRefrencePath, isSharedByME);
						} else {
							Toast.makeText(
									getActivity().getApplicationContext(),
									Utility.getNoInternetErrorMessage(getActivity()
											.getApplicationContext()),
									Toast.LENGTH_SHORT).show();
						}

					}

				}

			} else {

				String extension = filename.substring(
						filename.lastIndexOf(".") + 1, filename.length());
				MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(extension);

				// File lookup key built as in getFileDetails, with the sync flag "1" or "0".
				ArrayList<FileInfo> oFileArrInfo = ArrayListContainer
						.getShareFilesWithThumb();
				String strMD5 = MD5.md5(strSelectedDrivePath + filename + Filemd5);
				FileInfo oFileInfo;
				if (syncAcc) {
					oFileInfo = new FileInfo(filename, strSelectedDrivePath,
							strMD5, "1", deviceuniqueid);
				} else {
					oFileInfo = new FileInfo(filename, strSelectedDrivePath,
							strMD5, "0", deviceuniqueid);
				}
				// -1 when the file has no entry in the thumbnail list.
				int fileid = oFileArrInfo.indexOf(oFileInfo);

				mListener.onItemSelected(fileid, filename, key, Filemd5,
						deviceuniqueid, fileSize, h1);

			}
		} else {

			// Edit mode
			// check item already present or not.
			isphonefolder_selected = false;
			// Selection key from the reference folder, matching callOnLongItemClick.
			String key_path = null;
			if (refDrivepath.endsWith(File.separator)) {
				key_path = refDrivepath + filename;
			} else {
				key_path = refDrivepath + File.separator + filename;
			}
			CheckBox cb = (CheckBox) myView.findViewById(R.id.id_checkBox);
			// Already selected: uncheck it, remove it and update the counts.
			if (myListAdapter.checkBoxMap.containsKey(key_path)) {
				try {
					shareinfoDb = new ShareInfoDB(this.getActivity()
							.getApplicationContext());
					if (shareinfoDb.isPhoneFolder(key)) {
						shareinfoDb.isMyPhoneFolder(key);
						isphonefolder_selected = true;
					} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

						if (key.endsWith("Contacts") || key.endsWith("Photos")
								|| key.endsWith("Videos")
								|| key.endsWith("Calendar")
								|| key.endsWith("Call Logs")
								|| key.endsWith("Other Files")
								|| key.endsWith("SMS") || key.endsWith("Apps")
								|| key.endsWith("Music")) {
							isphonefolder_selected = true;
						}
					}

				} catch (Exception e) {

				}
				cb.setChecked(false);
				myListAdapter.checkBoxMap
						.remove(key_path, isphonefolder_selected);
				but_select_all
						.setText(R.string.restore_select_all);

				// The folder count does not go below zero.
				if (resfolderCount != 0) {
					resfolderCount--;
				}
				// Files only again when no folder entry ("false") remains.
				offline_menu_item.remove(filename);
				if (offline_menu_item.containsValue("false")) {
					is_only_files_selected = false;
				} else {
					is_only_files_selected = true;
				}
			} else {

				// Not selected yet: add it with the same fields as a long press.
				map = new HashMap<String, String>();

				try {
					shareinfoDb = new ShareInfoDB(this.getActivity()
							.getApplicationContext());
					if (shareinfoDb.isPhoneFolder(key)) {
						shareinfoDb.isMyPhoneFolder(key);
						isphonefolder_selected = true;
					} else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {

						if (key.endsWith("Contacts") || key.endsWith("Photos")
								|| key.endsWith("Videos")
								|| key.endsWith("Calendar")
								|| key.endsWith("Call Logs")
								|| key.endsWith("Other Files")
								|| key.endsWith("SMS") || key.endsWith("Apps")
								|| key.endsWith("Music")) {
							isphonefolder_selected = true;
						}
					}

				} catch (Exception e) {

				}

				// add the item to the selection map
				if (filetype.equals("0")) {
					map.put("filetype", "folder");
					map.put("filethumb", strThumbnail);
					map.put("filename", filename);
					map.put("fileversion", version);
					map.put("filedeviceuniqueid", deviceuniqueid);
					myListAdapter.checkBoxMap.put(key_path, map,
							isphonefolder_selected);
					resfolderCount++;
					offline_menu_item.put(filename, "false");
					if (is_only_files_selected) {
						is_only_files_selected = false;
					}
				} else {
					// put file info
					map.put("filetype", "file");
					map.put("filethumb", strThumbnail);
					map.put("filename", filename);
					map.put("fileversion", version);
					map.put("filedeviceuniqueid", deviceuniqueid);
					myListAdapter.checkBoxMap.put(key_path, map,
							isphonefolder_selected);
					offline_menu_item.put(filename, "true");
				}

				cb.setChecked(true);

				if (myListAdapter.getCount() == myListAdapter.checkBoxMap
						.size()) {
					but_select_all
							.setText(R.string.restore_deselect_all);
				}
			}
			// Refreshes the count in the title.
			oActionMode.invalidate();
		}
	}

    /**
     * Handles the result of every request made with code shareListFragment. It names the
     * permission groups now denied without rationale in the settings dialog, resumes the pending
     * action (Select All, tap, long press, the activity's restore icon, or the restore button,
     * checked in that order), and then handles denials through the host's settings dialog or the
     * PermissionsDispatcher helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences settings = act.getSharedPreferences("IDrivePremissionFile",
                act.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        TextView text = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

        // Starts from all nine permissions, removes the requested ones and adds back those
        // granted: requesting READ_SMS and WRITE_EXTERNAL_STORAGE with only SMS granted leaves the
        // seven others plus READ_SMS.
        ArrayList notDeniedPermissions = new ArrayList();
        for(int i = 0; i < requestPermissions_selecAll.length; i++) {
            notDeniedPermissions.add(requestPermissions_selecAll[i]);
        }
        ArrayList requestedPermissions = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            requestedPermissions.add(permissions[i]);
        }

        ArrayList arrayList = new ArrayList();
        notDeniedPermissions.removeAll(requestedPermissions);

        for(int j = 0; j < permissions.length; j++) {
            // grantResults is parallel to permissions.
            if(grantResults[j] != PackageManager.PERMISSION_DENIED) {
                notDeniedPermissions.add(permissions[j]);
            }
        }

        ArrayList denolist = new ArrayList();

        // A permission is listed when the system would show no rationale and it is not in the kept
        // list; permissions not requested this time are in the kept list, so they are never
        // listed.
        for(int i = 0; i<requestPermissions_selecAll.length;i++) {
            showRationale = shouldShowRequestPermissionRationale(requestPermissions_selecAll[i]);
            if (!showRationale && !notDeniedPermissions.contains(requestPermissions_selecAll[i])) {
                denolist.add(requestPermissions_selecAll[i]);
            }
        }

        if(denolist.size()>0)
        {
            List<String> permission =  new ArrayList<String>();
            for(int i=0;i<denolist.size();i++){
                // Permissions are grouped into Storage, Contacts, Calendar, Phone and SMS, each
                // name once.
                if(denolist.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || denolist.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permission.contains("Storage")) {
                        permission.add("Storage");
                    }
                }else if(denolist.get(i).equals(Manifest.permission.READ_CONTACTS) || denolist.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
                    if (!permission.contains("Contacts")) {
                        permission.add("Contacts");
                    }
                }else if(denolist.get(i).equals(android.Manifest.permission.READ_CALENDAR) || denolist.get(i).equals(android.Manifest.permission.WRITE_CALENDAR)) {
                    if (!permission.contains("Calendar")) {
                        permission.add("Calendar");
                    }
                }else if(denolist.get(i).equals(Manifest.permission.READ_CALL_LOG) || denolist.get(i).equals(Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permission.contains("Phone")) {
                        permission.add("Phone");
                    }
                }
                else if(denolist.get(i).equals(Manifest.permission.READ_SMS)) {
                    if (!permission.contains("SMS")) {
                        permission.add("SMS");
                    }
                }

            }
            // List text "[Storage, SMS]" becomes "Storage, SMS".
            String p = permission.toString();
            p = p.replace("[","");
            p = p.replace("]","");

            text.setText(
                    getResources().getString(R.string.permission_deny_rationale)
                            + " "
                            + p
            );
            Button mbutton = (Button) dialogForOpenSettings.findViewById(R.id.button);
            mbutton.setText(R.string.open_settings);
            mbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForOpenSettings.dismiss();
                    Utility.startInstalledAppDetailsActivity(act);
                }
            });
            dialogForOpenSettings.show();

        }

        // Select All resumes with only the folder types whose permissions were not denied; storage
        // covers Photos, Videos, Music, Apps and Other Files (keys 1, 2, 7, 8 and 9).
        if(selectall_clicked) {

            Cursor cursor = myListAdapter.getCursor();

            HashMap<Integer, String> hashMap = new HashMap<>();

            for(int i = 0; i<notDeniedPermissions.size(); i++) {
                if(notDeniedPermissions.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || notDeniedPermissions.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    hashMap.put(1, "");
                    hashMap.put(2, "");
                    hashMap.put(7, "");
                    hashMap.put(8, "");
                    hashMap.put(9, "");
                }else if(notDeniedPermissions.get(i).equals(Manifest.permission.READ_CONTACTS)
                        || notDeniedPermissions.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
                    hashMap.put(0, "");
                }else if(notDeniedPermissions.get(i).equals(Manifest.permission.READ_CALENDAR)
                        || notDeniedPermissions.get(i).equals(Manifest.permission.WRITE_CALENDAR)) {
                    hashMap.put(4, "");
                }else if(notDeniedPermissions.get(i).equals(Manifest.permission.READ_CALL_LOG)
                        || notDeniedPermissions.get(i).equals(Manifest.permission.WRITE_CALL_LOG)) {
                    hashMap.put(6, "");
                }else if(notDeniedPermissions.get(i).equals(Manifest.permission.READ_SMS)) {
                    hashMap.put(5, "");
                }
            }

            selectall_clicked = false;

            callSelectAll(cursor, hashMap);

        }else if(list_item_click) {

            // Any denial drops the pending tap.
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                list_item_click = false;
                return;
            }

            list_item_click = false;
            callItemListClicking(filename1, filetype1, lmd1, fileThumb1, fileVersion1,
                    rootpath1, arg, deviceType1, isPhoneFolder_click, device_id_by_server, rowId1, hasThumbnails1);


        }else if(list_item_long_click) {

            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                list_item_long_click = false;
                return;
            }

            list_item_long_click = false;

            callOnLongItemClick(filename1, filetype1, lmd1, fileThumb1, fileVersion1,
                    rootpath1, arg, device_id_by_server, deviceType1);

        }else if(((ShareListActivity) act).restore_icon_click) {
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                ((ShareListActivity) act).restore_icon_click = false;
                return;
            }

            ((ShareListActivity) act).restore_icon_click = false;
            ((ShareListActivity) act).callRestoreIconClick();

        }else if(restore_button_click ) {
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                restore_button_click = false;
                return;
            }

            restore_button_click = false;

            // The restore button resumes as callRestoreAllFilesFolders does when nothing is
            // missing.
            if (fromSharedByme) {
                restoreAllFilesAndFolder();
            } else {
                ((ShareListActivity) act).showDialogFromFragment(37);
            }
        }

        // After a denial the rationale state is saved to "isNeverAskAgain"; the loop overwrites
        // showRationale for each permission, so the saved value is that of the last one.
        if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(act, requestPermissions)) {

                for(int i = 0; i<permissions.length;i++) {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    if (showRationale) {
                        isNeverAskAgainPermission = false;
                    }
                }
                editor.putBoolean("isNeverAskAgain", showRationale);
                editor.commit();

                if (isNeverAskAgainPermission) {
                    // If the host's settings dialog is already open, nothing more is shown.
                    if(((ShareListActivity)act).dialogForOpenSettings.isShowing())
                        return;

                    // The host's dialog text names the groups involved, checked from the most
                    // specific pair down to storage alone.
                    if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_storage_state_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_state_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_rationale));
                    } else {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_storage_rationale));
                    }
                    Button mbutton = (Button) ((ShareListActivity)act).dialogForOpenSettings.findViewById(R.id.button);
                    mbutton.setText(R.string.open_settings);
                    mbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ShareListActivity)act).dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(act);
                        }
                    });
                    ((ShareListActivity)act).dialogForOpenSettings.show();

                } else {
                    // Otherwise the PermissionsDispatcher helper handles the result.
                    ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
                }

            } else {

                // Same handling when the system would show no rationale for the general permission
                // list.
                for(int i = 0; i<permissions.length;i++) {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    if (showRationale) {
                        isNeverAskAgainPermission = false;
                    }
                }

                editor.putBoolean("isNeverAskAgain", showRationale);
                editor.commit();

                if (isNeverAskAgainPermission) {
                    if(((ShareListActivity)act).dialogForOpenSettings.isShowing())
                        return;

                    if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_storage_rationale));
                    } else if(Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_storage_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_storage_state_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_storage_rationale));
                    }  else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_state_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_rationale));
                    }
                    else {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_storage_rationale));
                    }
                    Button mbutton = (Button) ((ShareListActivity)act).dialogForOpenSettings.findViewById(R.id.button);
                    mbutton.setText(R.string.open_settings);
                    mbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ShareListActivity)act).dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(act);
                        }
                    });
                    ((ShareListActivity)act).dialogForOpenSettings.show();
                } else {

                    ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
                }
            }
        } else {
            // No denial: the helper gets the result.
            ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
        }
    }

    /**
     * Selects every row of the cursor. Phone folders are selected only when the map holds their
     * key (0 Contacts, 1 Photos, 2 Videos, 4 Calendar, 5 SMS, 6 Call Logs, 7 Music, 8 Apps, 9
     * Other Files); other folders and all files go in under their reference path. A null or empty
     * cursor selects nothing.
     */
    public void callSelectAll(Cursor cursorFromDB, HashMap<Integer, String> hashMap) {
        if (cursorFromDB != null && cursorFromDB.getCount() > 0) {
            cursorFromDB.moveToFirst();
            while (true) {
                String filename = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("filename"));
                String filetype = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("filetype"));
                cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("lastmodifieddate"));

                String fileThumbExist = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("hasthumbnail"));

                String version = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("version"));

                String filePathName = "";
                // Path inside the current folder, used for phone folder lookups and keys.
                if (strSelectedDrivePath.endsWith("/")) {
                    filePathName = strSelectedDrivePath + filename;
                } else {
                    filePathName = strSelectedDrivePath + "/" + filename;
                }

                String referencepath = cursorFromDB.getString(cursorFromDB
                        .getColumnIndex("referencefolder"));
                // Reference path key, built as in callOnLongItemClick.
                if (referencepath.endsWith(File.separator)) {
                    referencepath = referencepath + filename;
                } else {
                    referencepath = referencepath + File.separator + filename;
                }

                isphonefolder_selected = false;
                // The first checkbox view found in the list; it is ticked for every row.
                CheckBox idCheckBoxview = listView.findViewById(R.id.id_checkBox);

                String device_unique_id = cursorFromDB.getString(cursorFromDB.getColumnIndex("device_id_byserver"));

                HashMap<String, String> filestatemap = new HashMap<String, String>();

                try {

                    shareinfoDb = new ShareInfoDB(getActivity().getApplicationContext());
                    if (shareinfoDb.isPhoneFolder(filePathName)) {
                        shareinfoDb.isMyPhoneFolder(filePathName);
                        isphonefolder_selected = true;
                    } else if (shareinfoDb.isPhoneFolder(strSelectedDrivePath)) {
                        // standard phone-backup folders inside a phone folder
                        if (filePathName.endsWith("Contacts") || filePathName.endsWith("Photos") || filePathName.endsWith("Videos") || filePathName.endsWith("Calendar") || filePathName.endsWith("Call Logs") || filePathName.endsWith("Other Files") || filePathName.endsWith("SMS") || filePathName.endsWith("Apps") || filePathName.endsWith("Music")) {
                            isphonefolder_selected = true;
                        } else {
                            isphonefolder_selected = false;
                        }
                    }

                } catch (Exception e) {
                    // selection goes on even if the phone folder lookup fails
                }

                if (filetype.equals("0")) {
                    // if this a folder then this is used for creating the folder
                    // structure

                    filestatemap.put("filetype", "folder");
                    filestatemap.put("filethumb", fileThumbExist);
                    filestatemap.put("filename", filename);
                    filestatemap.put("fileversion", version);
                    filestatemap.put("filedeviceuniqueid", device_unique_id);

                    // Phone folders are keyed by their current-folder path, unlike the other rows.
                    if (isphonefolder_selected == true) {
                        // a phone folder is selected only if its type is in the given map
                        if (filename.equals("Contacts") && hashMap.containsKey(0)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Photos") && hashMap.containsKey(1)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Videos") && hashMap.containsKey(2)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Calendar") && hashMap.containsKey(4)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Call Logs") && hashMap.containsKey(6)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if (filename.equals("Other Files") && hashMap.containsKey(9)) {
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("SMS") && hashMap.containsKey(5)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("Apps") && hashMap.containsKey(8)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        } else if(filename.equals("Music") && hashMap.containsKey(7)){
                            myListAdapter.checkBoxMap.put(filePathName, filestatemap,
                                    isphonefolder_selected);
                        }
                    } else {
                        myListAdapter.checkBoxMap.put(referencepath, filestatemap,
                                isphonefolder_selected);
                    }


                    // Every folder row raises the folder count.
                    resfolderCount++;

                    if (is_only_files_selected == true) {
                        is_only_files_selected = false;
                    }

                } else {
                    filestatemap.put("filetype", "file");
                    filestatemap.put("filethumb", fileThumbExist);
                    filestatemap.put("filename", filename);
                    filestatemap.put("fileversion", version);
                    filestatemap.put("filedeviceuniqueid", device_unique_id);

                    myListAdapter.checkBoxMap.put(referencepath, filestatemap,
                            isphonefolder_selected);

                }

                idCheckBoxview.setChecked(true);

                // Stops after the last row.
                if (!cursorFromDB.moveToNext()) {
                    break;
                }
            }
        }
    }

    /**
     * Marks the restore button as the pending action, then requests missing permissions, all nine
     * when phone data is included or only storage otherwise. With everything granted, the user's
     * own shares restore at once and other shares ask the host to show dialog 37.
     */
    public void callRestoreAllFilesFolders(boolean includePhoneData, String path) {
        restore_button_click = true;
        ArrayList<String> permissionList = new ArrayList<String>();
        if (includePhoneData) {
            // phone data restore needs the contacts, calendar, SMS and call log permissions as well
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CONTACTS")
                    && !permissionList.contains("android.permission.WRITE_CONTACTS")) {
                permissionList.add("android.permission.WRITE_CONTACTS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CALENDAR")
                    && !permissionList.contains("android.permission.WRITE_CALENDAR")) {
                permissionList.add("android.permission.WRITE_CALENDAR");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_SMS")
                    && !permissionList.contains("android.permission.READ_SMS")) {
                permissionList.add("android.permission.READ_SMS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_CALL_LOG")
                    && !permissionList.contains("android.permission.WRITE_CALL_LOG")) {
                permissionList.add("android.permission.WRITE_CALL_LOG");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CONTACTS")
                    && !permissionList.contains("android.permission.READ_CONTACTS")) {
                permissionList.add("android.permission.READ_CONTACTS");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CALENDAR")
                    && !permissionList.contains("android.permission.READ_CALENDAR")) {
                permissionList.add("android.permission.READ_CALENDAR");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_CALL_LOG")
                    && !permissionList.contains("android.permission.READ_CALL_LOG")) {
                permissionList.add("android.permission.READ_CALL_LOG");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissions)) {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                } else {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                }
            } else {
                // Nothing to request: clear the flag and continue now.
                restore_button_click = false;
                if (fromSharedByme) {
                    restoreAllFilesAndFolder();
                } else {
                    ((ShareListActivity) act).showDialogFromFragment(37);
                }
            }
        } else {
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!PermissionUtils.hasSelfPermissions(act, "android.permission.READ_EXTERNAL_STORAGE")
                    && !permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissions)) {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                } else {
                    ActivityCompat.requestPermissions(act, permissions, shareListFragment);
                }
            } else {
                restore_button_click = false;
                if (fromSharedByme) {
                    restoreAllFilesAndFolder();
                } else {
                    ((ShareListActivity) act).showDialogFromFragment(37);
                }
            }
        }
    }

    /**
     * Rows from this device first, then device folders, then by file type, then by name ignoring
     * case.
     */
    private String getDefaultSort() {
        return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.filename COLLATE NOCASE";
    }

    private String getDefaultSortForSync() {
        return "syncfileinfo.iscurrentdevice DESC ,syncfileinfo.isdevice DESC ,syncfileinfo.filetype ,syncfileinfo.filename COLLATE NOCASE";
    }

    /**
     * Same order, but newest first after the file type.
     */
    private String getLmdSort() {
        return "fileinfo.iscurrentdevice DESC ,fileinfo.isdevice DESC ,fileinfo.filetype ,fileinfo.lastmodifieddate DESC";
    }

    private String getLmdSortForSync() {
        return "syncfileinfo.iscurrentdevice DESC ,syncfileinfo.isdevice DESC ,syncfileinfo.filetype ,syncfileinfo.lastmodifieddate DESC";
    }

    /**
     * Returns an empty query for any selection; the loader receives it as rawQuery.
     */
    public String getQuery(String selection) {
        return "";
    }

    @Override
    public void onDownloadProcessStarted() {
    }

    /**
     * Receiver that only refreshes the list adapter when its broadcast arrives.
     */
    public class ResponseReceiverForOffline extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            myListAdapter.notifyDataSetChanged();

        }

    }
}

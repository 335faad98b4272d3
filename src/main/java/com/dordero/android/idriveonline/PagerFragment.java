/*
 * Shows one file from a cloud file list full-screen and runs its actions: save, export, open or
 * stream, share, delete, offline marking and rotation. onCreateView reads the arguments and builds
 * one of two views. One is a swipeable pager over the ArrayListContainer list for the category;
 * the other is a single-file detail view. Either way the bar buttons are wired to onClick. Each
 * action starts a background task whose callback here updates local tables, the shared lists and
 * the host activity through the interfaces cast in onAttach. Fields such as position, category,
 * selectedFile, strIsfromsync and the export fields carry state from an action to its callback.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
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
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineActivity;
import com.dordero.android.idriveonline.offline.OfflineService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.CheckVersionTask;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetStreamTokenShareTask;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.MyThreadPoolExecutor;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.RotateImageTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import android.app.Activity;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import permissions.dispatcher.PermissionUtils;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import androidx.fragment.app.FragmentTransaction;
import java.util.List;
import androidx.fragment.app.DialogFragment;
import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.EmailInterface;
import androidx.core.content.FileProvider;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.dordero.android.idriveonline.util.ShareInfo;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.database.DatabaseUtils;
import com.facebook.AccessToken;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import android.content.ContentValues;
import com.dordero.android.idriveonline.offline.OfflineInfoDB;
import com.dordero.android.idriveonline.util.FavInfoDB;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.SearchInfoDB;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import com.dordero.android.idriveonline.util.ThumbnailManipulator;
import java.util.TimerTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import org.apache.commons.lang3.ArrayUtils;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Implements every task, dialog and pager callback interface itself. Each background task is
 * constructed with this fragment and reports its result straight back to one of the methods below,
 * not to a separate listener object.
 */
public class PagerFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		MultipleDeleteInterFace, CommonShareInterface,ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface,DownloadInterface,ShareSettingInterface,CheckVersionInterface,
		GetTokenInterface,FileVersionListingFragment.FileVersionClickListener,RotateInterface, ShowSDcardInterface,
		DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface, View.OnLongClickListener {

	/**
	 * Host-activity hook that refreshes its list adapter. toggleOffline calls it in dual-pane mode
	 * for non-offline categories, and onRotateImageTaskCompleted calls it after a rotation has
	 * changed a file's version.
	 */
	public interface UpdateListAdapterInterface {
		public void updateListAdapter();
	}

	/**
	 * Host-activity hook that removes this pager. It is used in dual-pane mode when the last page
	 * is deleted or dropped from offline, and by setUpViewsForPager when the start position lies
	 * outside the list.
	 */
	public interface LauncBrandingFragment {
		public void removePager();
	}

	/**
	 * Host-activity hook to refresh its list view. The action string is "star" from
	 * updateStarCallback and empty from every other caller in this class.
	 */
	public interface UpdateListView {
		public void updateListview(String action);
	}

	/**
	 * Receives the category string when the thumbnail button is pressed while online, so the host
	 * can show the grid for the same list.
	 */
	public interface LaunchThumbnailFragment {
		public void launchThumbnailFragment(String value);
	}

	/**
	 * Returns whether the list pane is hidden after the call; onClick shows the right-arrow icon
	 * when true and the left-arrow icon when false.
	 */
	public interface SetHideFragment {
		public boolean hideFragment();
	}

	/**
	 * Dual-pane selection hook. onPageSelected passes, in this order, the new position, the folder
	 * path ending in a slash, the file name, the file ID and the full path of the selected file.
	 */
	public interface OnImageSelectedListener1 {
		public void onImageSelected(Integer position, String fileName, String filePath, String fileLmd, String extra);
	}

	/**
	 * Filled in by mConnection once the bind started in onResume completes. toggleOffline queues
	 * downloads on it, so it stays null until the service has connected.
	 */
	OfflineService mOfflineService;
	/**
	 * Set in onCreate from ShareDialog.canShow for link content. When true, showFBPostDialog shows
	 * the share dialog; otherwise it posts through ShareApi, and only if a profile exists and
	 * publish permission is granted.
	 */
	private boolean canPresentShareDialog;
	 private boolean canPresentShareDialogWithPhotos;
    /**
     * Task that gets the stream token of a shared audio or video file.
     */
	 private GetStreamTokenShareTask getStreamTokenShareTask;
	 /**
	  * Stream-token task for audio and video outside the share list; its result arrives in
	  * streamingFile together with the media type and MP4 flag given at launch.
	  */
	 private GetStreamTokenTask getTokenTask;
/**
 * PhotoView of the page built last by MyPagerAdapter.instantiateItem. The pager also builds
 * neighbouring pages, so this is not necessarily the page on screen.
 */
private PhotoView imageView;
    /**
     * Server-side device ID from the "deviceserverID" argument. It may be null, and it is handed
     * to the stream, download and delete tasks and to the version dialog.
     */
    private String deviceServerID = null;
/**
 * Twitter authentication task started by authenticateWithTwitter when no user token is stored. It
 * reports back through openTwitterWebview and onTwitterAuthenticationFinished.
 */
TwitterAuthenticateTask task;
/**
 * Local copy of the current audio file as found by Streaming; when it exists and is readable, a
 * version check runs instead of a stream request.
 */
private File toBeDisplayed;
/**
 * Text of the last tweet after tweet() has replaced " \n" with a space; onTweetTaskCompleted
 * quotes it in the message shown for a "retweet" result.
 */
private String toTweet;
/**
 * Tweet task created by tweet(); onTweetTaskCompleted reads its result.
 */
private TweetTask tweetTask;
	private Context mContext = null;
/**
 * Version-check task started by Streaming when a readable local audio copy exists.
 */
private CheckVersionTask versionTask;

/**
 * Facebook callback manager created in onCreate. onActivityResult forwards every result to it so
 * that the login and share callbacks can fire.
 */
private CallbackManager callbackManager = null;
	/**
	 * Facebook share dialog bound to this fragment in onCreate and registered with shareCallback.
	 */
	private ShareDialog shareDialog = null;
	/**
	 * The "name" extra of the intent returned by the export dialog. A value containing "facebook"
	 * switches shareType to POST_ON_WALL before the intent is handled.
	 */
	private String strComponentSelectedName = "";

	/**
	 * Root view inflated by onCreateView, either the pager layout or the detail layout; every
	 * findViewById lookup in the setup methods goes through it.
	 */
	private View oView = null;

	/**
	 * Pager counter label, set to the one-based index, the "of" string and the list size.
	 */
	private TextView countView = null;
    /**
     * indicate whether the tapped file is from the shared-by-me list or not.
     */
	private boolean isFromSharedByMe;

	/**
	 * Pager view; setUpViewsForPager gives it its adapter, start page and page listener.
	 */
	HackyViewPager viewPager = null;
	/** ShareTask member variable **/
	ShareTask shareTask;

	/**
	 * Pool with five core and five maximum threads and a 100-second keep-alive, built in
	 * setUpViewsForPager over myLinkedBlockingQueue.
	 */
	MyThreadPoolExecutor myThreadPoolExecutor = null;
	ArrayList<FileInfo> imageDownLoadErrorList = new ArrayList<FileInfo>();
	 /**
	  * Share action in progress. copyPublicLink, emailLink, postOnWall, postOnFriendWall, twtMesg
	  * and doSomethingWithReceivedIntent set it, and onShareTaskCompleted reads it to decide what
	  * to do with the returned link.
	  */
	 ShareType shareType;

	/**
	 * Account password read from preferences in setUpViewsForPager; for the sync category it is
	 * replaced by the sync account's password.
	 */
	String strPassword = "";
	/**
	 * Stored private key, decrypted in setUpViewsForPager when non-empty. instantiateItem appends
	 * it as pvtkey to image URLs for files shared with the user.
	 */
	private String strEncPass = "";

	
	/**
	 * Adapter created in setUpViewsForPager. It stays null in the detail layout, which is why
	 * toggleOffline checks it before notifying.
	 */
	private MyPagerAdapter myPagerAdapter = null;

	/**
	 * Index of the shown file in filenameList. A value of -1 means the file was opened without a
	 * list position; most actions then fall back to strFileName, strFilePath and
	 * strSelectedDrivePath instead of list entries.
	 */
	private int position = 0;
	/**
	 * List returned by ArrayListContainer for the category in setUpViewsForPager. It stays null in
	 * the detail layout, and many methods use that null to tell the two layouts apart.
	 */
	private ArrayList<FileInfo> filenameList = null;
	/**
	 * Clone of filenameList taken at setup. After items are removed from filenameList, indexOf on
	 * this clone still gives each file's original index, which is recorded in ArrayListContainer's
	 * removed and deleted index lists.
	 */
	private ArrayList<FileInfo> filenameList_copy = null;


	/**
	 * Main preference file, loaded in onCreateView before either layout is set up.
	 */
	private SharedPreferences settings = null;
	private LinkedBlockingQueue<Runnable> myLinkedBlockingQueue = null;

	String strUsername = "";
	String strServerName = "";
	
	/**
	 * File on the current pager page, set in setUpViewsForPager and moved by onPageSelected; null
	 * in the detail layout.
	 */
	public FileInfo selectedFile = null;
	
	/**
	 * Set by setUpViewsForOtherFiles for offline categories from the offline list without
	 * thumbnails, and null otherwise. The share, export and delete paths check it before falling
	 * back to the fragment fields.
	 */
	public OtherFileInfo selectedOtherFile = null;
	
	/**
	 * Source list of the file. Some checks use equalsIgnoreCase and others startsWith, so a
	 * category that only begins with "offline" or "sharelist" reaches the startsWith branches but
	 * not the exact-match ones.
	 */
	private String category = null;
	
	/**
	 * Host-activity callbacks cast from the activity in onAttach.
	 */
	private OnImageSelectedListener1 oImageSelectedListener1 = null;
	private SetHideFragment oSetHideFragment = null;
	private LaunchThumbnailFragment oLaunchThumbnailFragment = null;
	private UpdateListView oUpdateListView = null;

	/**
	 * Bottom action bar. The timer and postOnWall hide it; showBottomBar and onShareTaskCompleted
	 * show it again.
	 */
	private View bottomBar = null;

	/**
	 * Top bar of the pager layout; only that layout has one, so showBottomBar touches it only when
	 * isPagerView is true.
	 */
	View topBar = null;
	/**
	 * Action buttons of the bars; the pager layout also has the thumbnail button, the detail
	 * layout does not.
	 */
	private ImageView Delete_button = null, Share_button = null,
			Save_button = null, Export_button = null, Thumbnail_button = null,
			Offline_button = null,Open_button = null;
	/**
	 * Button for hiding the list pane, shown only in dual-pane mode.
	 */
	private ImageButton hidefragmentButton = null;

	/**
	 * File name label; in the detail layout this is the view with id filedata.
	 */
	public TextView textFileName = null;

	/**
	 * Whether the fragment sits next to the list in a two-pane layout. It decides whether the host
	 * removes the pager or the activity finishes when nothing is left to show.
	 */
	private boolean isDualPane = false;

	/**
	 * Host callback cast in onAttach and used to remove the pager in dual-pane mode.
	 */
	private LauncBrandingFragment launchBrandingFrag = null;

	private UpdateListAdapterInterface updatelistInterface = null;

	/**
	 * Delete task started by multipleDelete; onTaskMultipleDeleteCompleted reads its result.
	 */
	private MultipleDeleteTask omultipleDeleteTask = null;
	/**
	 * Folder of the file from the "drivepath" argument; for share-list categories onCreateView
	 * rewrites it with Utility.getshareRefrencepath.
	 */
	private String strSelectedDrivePath  = "";
	String strSelectedDriveName = "";
	
	
	/**
	 * Marks an export in progress. doSomethingWithReceivedIntent takes the export branch when it
	 * is true and the share branch when it is false. onDownloadTaskCompleted clears it after
	 * starting the export intent in the detail layout.
	 */
	public boolean isExportCalled = false;

	private TextView filelmd_textView = null;
	private ImageView fileicon_imageview = null;
	/**
	 * Inline progress bar. In the pager layout it is reassigned to the bar of each page that
	 * instantiateItem builds.
	 */
	private ProgressBar progressBar = null;
	/**
	 * Activity saved in onAttach and used for toasts, permission checks and fragment transactions.
	 */
	private FragmentActivity oActivity = null;
	
	/**
	 * True only while onShareTaskCompleted runs.
	 */
	public Boolean isfacebookshare = false;
	 /**
	  * Save task started by showSDCardDialog; its result arrives in onDownloadProcessCompleted.
	  */
	 public DownloadProcessTask downloadProcesstask = null;
	 
	 /**
	  * Sync setting read from preferences by onCreateView, getServerURL, getServerDownloadURL and
	  * streamingFile.
	  */
	 public String strSyncEnabled = "";
	 
	 /**
	  * Last dialog created by showDialog; in the pager layout setProgress writes download progress
	  * into its progress bar.
	  */
	 private MyDialogFragment newFragment = null;
	 /**
	  * Folder and name of the file being exported or opened. doSomethingWithReceivedIntent and
	  * callOpenFile set them, and onDownloadTaskCompleted reads them once the download ends.
	  */
	 private String exportPath = "";
	 private String exportFileName = "";
	 /**
	  * Sync flag of the file being exported or opened, used to find the local copy and to pick the
	  * download account.
	  */
	 private String export_fromSync = "";
	 /**
	  * Sync flag of the file being saved, set at the start of showSDCardDialog.
	  */
	 private String save_fromSync = "";
	 /**
	  * Last progress value given to setProgress.
	  */
	 int progress = 0;

    /**
     * fields used by streaming file
     */
	 public String strFileName = "";
	 /**
	  * Path and last-modified date from the "filepath" and "filelmd" arguments.
	  */
	 public String strFilePath = "";
	 public String strFileLMD = "";
	 Set<String> pref_isfromsync;
	 /**
	  * "1" when the file belongs to the sync account, "0" otherwise, or the item's own is_fromSync
	  * value. It picks the tables, server and credentials in most lookups and tasks.
	  */
	 public String strIsfromsync = "0";
	 
	 /**
	  * True for the pager layout. When true, download progress goes to a dialog and a finished
	  * download starts the share intent. When false, the inline bar is used and the file opens
	  * with a view intent.
	  */
	 public boolean isPagerView = false;
	 ArrayList<ArrayList<String>> listFilePath = null;
	 /**
	  * Download task used by export, open and the streaming fallback. onDestroyView cancels it,
	  * and onDownloadTaskCompleted reads its result.
	  */
	 public DownloadTask downloadTask = null;
	 /**
	  * Image fetcher borrowed from the host activity in onActivityCreated;
	  * onRotateImageTaskCompleted uses it to turn thumbnail URLs into cache keys.
	  */
	 private ImageFetcher pagerImageFetcher = null;
	 private RotateImageTask rotateImageTask = null;
	 /**
	  * Intent chosen in the export dialog. Once the file is local, a content URI is added as
	  * EXTRA_STREAM and the intent is started.
	  */
	 Intent imageReturnedIntent;
	 /**
	  * Helper for the offline table: adding and removing offline files and finding their local
	  * copies.
	  */
	 public OfflineUtility oOfflineUtility = new OfflineUtility();
	 /**
	  * Timer that hides the bars five seconds after startBtmTimer; each start replaces it and
	  * clearBtmTimer cancels it.
	  */
	 private Timer m_bottomBarTimer = null;
	 final int threshold = 50;
	 /**
	  * Dialog created in onCreateView and shown by showSnackBar to send the user to the app's
	  * settings.
	  */
	 Dialog dialogForOpenSettings = null;
	 /**
	  * Both storage permissions, checked before save, export, open and the version dialog.
	  */
	 private String[] storagePermissions = {
	             Manifest.permission.WRITE_EXTERNAL_STORAGE,
	             Manifest.permission.READ_EXTERNAL_STORAGE
	     };
	 private boolean isNeverAskAgainPermission = false;
	 /**
	  * Whether a rationale can still be shown. It is reloaded from the "isNeverAskAgain" key
	  * before permission checks and written back in onRequestPermissionsResult.
	  */
	 private boolean showRationale = true;
	 /**
	  * "isfromSyncSearch" argument; a search result from the sync account is then treated as a
	  * sync file.
	  */
	 private boolean isfromSyncSearch = false;

	 /**
	  * Bound in onResume and unbound in onPause; on connection it keeps the service taken from the
	  * binder.
	  */
	 ServiceConnection mConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName name, IBinder binder) {
	            OfflineService.OfflineBinder offlineBinder = (OfflineService.OfflineBinder) binder;
	            mOfflineService = offlineBinder.getService();
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName name) {
	        }
	    };
	 
	   /**
	    * Callback for Facebook shares made through shareDialog and ShareApi; only a successful
	    * share shows a toast.
	    */
	   private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
	        @Override
	        public void onCancel() {
	            Log.d("sharecallback", "dialog got canceled");

	        }

	        @Override
	        public void onError(FacebookException e) {

	            Log.d("sharecallback FbExc", "dialog got canceled");
	        }

	        @Override
	        public void onSuccess(Sharer.Result result) {
	            Log.d("sharecallback FbExc", "dialog got canceled");
	            Toast.makeText(getContext(),getContext().getResources().getString(R.string.SUCCESS_POST_FILE),Toast.LENGTH_SHORT).show();
	        }
	    };

	   /**
	    * Star update callback. On failure it refreshes the pager when a page is shown and, in dual
	    * pane, asks the host to refresh its list with "star"; success does nothing.
	    */
	   UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
	        @Override
	        public void onFailure(String s, String[] ss) {
	            if (position == -1) {
	                if (isDualPane) {
	                    oUpdateListView.updateListview("star");
	                }
	            } else {
	                myPagerAdapter.notifyDataSetChanged();
	                if (isDualPane) {
	                    oUpdateListView.updateListview("star");
	                }
	            }
	        }

	        @Override
	        public void onSuccess(String s, String[] ss) {
	        }
	    };

	   /**
	    * Runs on the thread that created the fragment. The delayed empty message from
	    * shareCallBack shows dialog 11 and starts a ShareTask with empty can-view and password
	    * values.
	    */
	   Handler shareHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message message) {
	            showDialog(11);
	            shareTask = new ShareTask(oActivity, PagerFragment.this, false);
	            // SDK 14 and later start the task on AsyncTask.THREAD_POOL_EXECUTOR, older
	            // versions use plain execute; the same split recurs for the other tasks below.
	            if (Build.VERSION.SDK_INT >= 14) {
	                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
	            } else {
	                shareTask.execute(new String[]{"", ""});
	            }
	            return true;
	        }
	    });

	
	/**
	 * Empty public constructor the framework needs to recreate the fragment; arguments go through
	 * newInstance.
	 */
	public PagerFragment(){
		
	}
	
	/**
	 * Attaches the argument bundle. onCreateView reads position, category, isDualPane, filename,
	 * filepath, filelmd, isfromSharedByme, drivepath, drivename, isfromSyncSearch and
	 * deviceserverID, and for offline categories also hasThumbnails.
	 */
	public static PagerFragment newInstance(Bundle args) {
		PagerFragment fragment = new PagerFragment();
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Starts the offline service when it is not running, then binds in both cases so that
	 * mOfflineService gets set. The bars are then shown again and their hide timer restarted.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(getActivity().getApplicationContext(), OfflineService.class);
		// The running service is found by its fully qualified class name, so this string has to
		// follow the class if it moves.
		if (!Utility.isMyServiceRunning(getActivity().getApplicationContext(),
				"com.dordero.android.idriveonline.offline.OfflineService")) {
			getActivity().startService(intent);
			getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} else {
			getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
		showBottomBar();
	}

	/**
	 * Unbinds the connection made in onResume, keeping bind and unbind paired over the fragment's
	 * visible life.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unbindService(mConnection);
	}

	/**
	 * Cancels a running download and the bar timer so that neither calls back into views that no
	 * longer exist; errors are only logged.
	 */
	@Override
	public void onDestroyView() {
		try {
			super.onDestroyView();
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			clearBtmTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up Facebook. The SDK is initialised before the callback manager, the login callbacks
	 * only log, and the share dialog is registered with shareCallback. The canShow results later
	 * decide how showFBPostDialog posts.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				Log.e("", "");
			}

			@Override
			public void onCancel() {
				Log.e("", "");
			}

			@Override
			public void onError(FacebookException e) {
				Log.e("", "");
			}
		});
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
	}

	/**
	 * Takes the image fetcher from whichever known host activity this is. The checks are
	 * independent, and a host that is none of these leaves pagerImageFetcher null.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Full-screen flag is set on every API level
		if (Build.VERSION.SDK_INT > 11) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (FileListActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((FileListActivity) getActivity()).getImageFetcher();
		}
		if (SearchListActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((SearchListActivity) getActivity()).getImageFetcher();
		}
		if (ShortcutActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((ShortcutActivity) getActivity()).getImageFetcher();
		}
		if (PagerActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((PagerActivity) getActivity()).getImageFetcher();
		}
		if (OfflineActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((OfflineActivity) getActivity()).getImageFetcher();
		}
		if (ShareListActivity.class.isInstance(getActivity())) {
			pagerImageFetcher = ((ShareListActivity) getActivity()).getImageFetcher();
		}
	}

	/**
	 * Reads the arguments and fills in a missing file name from the list. Offline files without
	 * thumbnails, and files that are neither image nor video, get the detail layout; the rest get
	 * the pager. Setup errors are logged and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// Created here so that onRequestPermissionsResult and showSnackBar have a dialog to test
		// and to show.
		dialogForOpenSettings = new Dialog(getActivity());
		// Each new view starts with no export in progress.
		isExportCalled = false;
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
		// Without a filename argument the name comes from the category's list at position. An
		// out-of-range position leaves it null, which then selects the pager layout.
		if (strFileName == null) {
			try {
				if (category.equalsIgnoreCase("gallery")) {
					strFileName = ((FileInfo) ArrayListContainer.getGalleryFilesWithThumb().get(position)).filename;
				} else if (category.equalsIgnoreCase("sync")) {
					strFileName = ((FileInfo) ArrayListContainer.getSyncFilesWithThumb().get(position)).filename;
				} else if (category.equalsIgnoreCase("offline")) {
					strFileName = ((FileInfo) ArrayListContainer.getOfflineFilesWithThumb().get(position)).filename;
				} else if (category.equalsIgnoreCase("shortcut")) {
					strFileName = ((FileInfo) ArrayListContainer.getFavFilesWithThumb().get(position)).filename;
				} else if (category.equalsIgnoreCase("search")) {
					strFileName = ((FileInfo) ArrayListContainer.getSearchFilesWithThumb().get(position)).filename;
				} else if (category.equalsIgnoreCase("sharelist")) {
					strFileName = ((FileInfo) ArrayListContainer.getShareFilesWithThumb().get(position)).filename;
				}
			} catch (IndexOutOfBoundsException e) {
				// position outside the list: file name stays unset
			}
		}
		// For offline categories the sync flag is read at position from the list without
		// thumbnails when hasThumbnails is "N", and from the list with thumbnails otherwise.
		if (category.startsWith("offline") && ArrayListContainer.getOfflineFilesWithOutThumb() != null
				&& ArrayListContainer.getOfflineFilesWithOutThumb().size() > 0) {
			if (getArguments().getString("hasThumbnails").equalsIgnoreCase("N")) {
				strIsfromsync = ((OtherFileInfo) ArrayListContainer.getOfflineFilesWithOutThumb().get(position)).is_fromSync;
			} else {
				strIsfromsync = ((FileInfo) ArrayListContainer.getOfflineFilesWithThumb().get(position)).is_fromSync;
			}
		}
		// Share-list files are looked up in their shared folder. This uses oActivity, which
		// onAttach sets before this method runs.
		if (category.startsWith("sharelist")) {
			strSelectedDrivePath = Utility.getshareRefrencepath(oActivity.getApplicationContext(), strFileName,
					strSelectedDrivePath);
		}
		settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		if (strFileName != null) {
			// The sync setting is read only when a file name is known.
			strSyncEnabled = settings.getString("syncEnabled", "");
			// With a known name, offline files without thumbnails use the detail layout and return
			// early, before the type test below.
			if (category.startsWith("offline") && getArguments().getString("hasThumbnails").equalsIgnoreCase("N")) {
				isPagerView = false;
				oView = inflater.inflate(R.layout.otherfiles_detailview, group, false);
				try {
					setUpViewsForOtherFiles();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return oView;
			}
			// && binds tighter than ||, so the test reads (not video and not image by MIME and not
			// photo) or position < 0. "report.pdf" at position 3 gets the detail view. "a.jpg" at
			// position -1 gets it too, since a negative position cannot index the list.
			if (!Utility.willThumbFormForVideo(strFileName)
					&& Utility.getMimeTypeFromExtension(strFileName).indexOf("image") == -1
					&& !Utility.willThumbFormForPhoto(strFileName) || position < 0) {
				isPagerView = false;
				oView = inflater.inflate(R.layout.otherfiles_detailview, group, false);
				try {
					setUpViewsForOtherFiles();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				isPagerView = true;
				oView = inflater.inflate(R.layout.myviewpager, group, false);
				try {
					setUpViewsForPager();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// With no known name the pager is used, and setUpViewsForPager then reads the name
			// from the list entry at position.
			isPagerView = true;
			oView = inflater.inflate(R.layout.myviewpager, group, false);
			try {
				setUpViewsForPager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return oView;
	}
	

	/**
	 * Builds the pager layout: picks the list for the category, fixes the sync flag, loads
	 * credentials, binds the bars, sets the offline icon, creates the adapter and moves to
	 * position. The page listener is attached last.
	 */
	public void setUpViewsForPager() {
		// Picks the shared list. A category matching none of these leaves filenameList null, so
		// the clone below throws, and onCreateView catches the exception.
		if (category.equalsIgnoreCase("search")) {
			filenameList = ArrayListContainer.getSearchFilesWithThumb();
		} else if (category.equalsIgnoreCase("gallery")) {
			filenameList = ArrayListContainer.getGalleryFilesWithThumb();
		} else if (category.equalsIgnoreCase("sync")) {
			filenameList = ArrayListContainer.getSyncFilesWithThumb();
		} else if (category.equalsIgnoreCase("shortcut")) {
			filenameList = ArrayListContainer.getFavFilesWithThumb();
		} else if (category.startsWith("offline")) {
			filenameList = ArrayListContainer.getOfflineFilesWithThumb();
		} else if (category.startsWith("sharelist")) {
			filenameList = ArrayListContainer.getShareFilesWithThumb();
		}

		// The clone keeps the original order so that removals can be recorded by original index;
		// see toggleOffline and onTaskMultipleDeleteCompleted.
		filenameList_copy = (ArrayList<FileInfo>) filenameList.clone();
		// The sync category and a search from the sync account are forced to "1"; other categories
		// take the flag of the list entry at position.
		if (category.equalsIgnoreCase("sync")) {
			strIsfromsync = "1";
		} else if (category.equalsIgnoreCase("search") && isfromSyncSearch) {
			strIsfromsync = "1";
		} else {
			strIsfromsync = filenameList.get(position).is_fromSync;
		}

		strUsername = settings.getString("username", "");
		strPassword = settings.getString("password", "");
		strEncPass = settings.getString("encpassword", "");
		// An empty or missing key is left as it is; only a stored key is decrypted.
		if (strEncPass != null && !strEncPass.equalsIgnoreCase(""))
			strEncPass = Utility.getDecryptedPvtKey(getActivity()
					.getApplicationContext(), strEncPass);
		strServerName = settings.getString("servername", "");
		// Bars and labels of the pager layout.
		topBar = (View) oView.findViewById(R.id.topbar);
		bottomBar = (View) oView.findViewById(R.id.id_footer);
		// The bars hide five seconds after setup unless showBottomBar restarts the timer.
		startBtmTimer();
		countView = (TextView) oView.findViewById(R.id.id_count_pager);
		textFileName = (TextView) oView.findViewById(R.id.id_pager_image_name);
		viewPager = (HackyViewPager) oView.findViewById(R.id.viewPager);
		hidefragmentButton = (ImageButton) oView
				.findViewById(R.id.id_hide_fragment);
		Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
		Save_button = (ImageView) oView.findViewById(R.id.id_save);
		Share_button = (ImageView) oView.findViewById(R.id.id_share);
		Export_button = (ImageView) oView.findViewById(R.id.id_export);
		Open_button = (ImageView) oView.findViewById(R.id.id_open);
		Thumbnail_button = (ImageView) oView.findViewById(R.id.id_thumbnail);
		Offline_button = (ImageView) oView.findViewById(R.id.id_offline_icon);

		SharedPreferences settings1;
		settings1 = getActivity().getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		String configType = settings1.getString("configtype", "");

		// Share is hidden for accounts whose configtype is "private".
		if (configType.equalsIgnoreCase("private")) {
			Share_button.setVisibility(View.GONE);
		}

		if (isDualPane) {
			hidefragmentButton.setVisibility(View.VISIBLE);
		} else {
			hidefragmentButton.setVisibility(View.GONE);
		}

		// Long presses on the same buttons show name toasts through onLongClick.
		Delete_button.setOnClickListener(this);
		Save_button.setOnClickListener(this);
		Share_button.setOnClickListener(this);
		Export_button.setOnClickListener(this);
		Open_button.setOnClickListener(this);
		Thumbnail_button.setOnClickListener(this);
		hidefragmentButton.setOnClickListener(this);
		Offline_button.setOnClickListener(this);

		Delete_button.setOnLongClickListener(this);
		Save_button.setOnLongClickListener(this);
		Share_button.setOnLongClickListener(this);
		Export_button.setOnLongClickListener(this);
		Open_button.setOnLongClickListener(this);
		Thumbnail_button.setOnLongClickListener(this);
		hidefragmentButton.setOnLongClickListener(this);
		Offline_button.setOnLongClickListener(this);

		// The share list is read-only here; only save and, in dual pane, the hide button stay
		// visible.
		if (category.equalsIgnoreCase("sharelist")) {

			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Thumbnail_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		}

		// For gallery and sync the offline icon shows whether the current file is in the offline
		// table: "0" gives the outline icon, any other value the filled one.
		if (category.equalsIgnoreCase("gallery")
				|| category.equalsIgnoreCase("sync")) {

			String starCount = Utility.getStarredValFromFileTable(strFileName,
					strSelectedDrivePath, getActivity()
							.getApplicationContext(), strIsfromsync);
			// When the star value is "0", the button fields are looked up again from the same
			// layout.
			if (starCount.equalsIgnoreCase("0")) {
				hidefragmentButton = (ImageButton) oView
						.findViewById(R.id.id_hide_fragment);
				Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
				Save_button = (ImageView) oView.findViewById(R.id.id_save);
				Share_button = (ImageView) oView.findViewById(R.id.id_share);
				Export_button = (ImageView) oView.findViewById(R.id.id_export);
				Open_button = (ImageView) oView.findViewById(R.id.id_open);
				Thumbnail_button = (ImageView) oView
						.findViewById(R.id.id_thumbnail);
				Offline_button = (ImageView) oView
						.findViewById(R.id.id_offline_icon);
			}

			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		} else if (category.startsWith("offline")) {
			// For offline categories the icon is always the filled one; the star value only
			// decides whether the listeners are registered again.
			String OfflineVal = OfflineUtility.getStarredValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Delete_button.setOnClickListener(this);
				Save_button.setOnClickListener(this);
				Share_button.setOnClickListener(this);
				Export_button.setOnClickListener(this);
				Open_button.setOnClickListener(this);
				Thumbnail_button.setOnClickListener(this);
				hidefragmentButton.setOnClickListener(this);
				Offline_button.setOnClickListener(this);
			}
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
		} else if (category.equalsIgnoreCase("sharelist")) {
			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Thumbnail_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		} else if (category.equalsIgnoreCase("search")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		} else if (category.equalsIgnoreCase("shortcut")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		}
		// The sync category reads server and credentials from the sync keys; every other category
		// uses the main server set earlier.
		if (category.equalsIgnoreCase("sync")) {
			strServerName = settings.getString("idrive_sync_server_address", "");
			strUsername = settings.getString("idrivesync_username", "");
			strPassword = settings.getString("idrivesync_password", "");
		} else {
			strServerName = settings.getString("servername", "");
		}

		myLinkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
		// Five core and five maximum threads with a 100-second keep-alive.
		myThreadPoolExecutor = new MyThreadPoolExecutor(5, 5, 100,
				TimeUnit.SECONDS, myLinkedBlockingQueue);

		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		// The start page is set before the listener below is attached, so selecting it does not
		// run onPageSelected.
		viewPager.setCurrentItem(position);

		// The counter shows position + 1, the "of" string and the list size; the third of ten
		// files shows "3", the string and "10".
		try {
			selectedFile = (FileInfo) filenameList.get(position);
			countView.setText((position + 1)
					+ getResources().getString(R.string.of)
					+ filenameList.size());

			textFileName.setText(selectedFile.filename);
			strFileName = selectedFile.filename;

		} catch (IndexOutOfBoundsException e) {

			// An out-of-range position leaves nothing to show, so the host is asked to remove the
			// pager.
			launchBrandingFrag.removePager();
		}

		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Builds the detail layout for a single file. It finds the views, resolves the sync flag and
	 * hides buttons for the share list and private accounts. It then wires the listeners, sets the
	 * offline icon and shows a large icon chosen by extension.
	 */
	public void setUpViewsForOtherFiles() {
		textFileName = (TextView) oView.findViewById(R.id.filedata);
		filelmd_textView = (TextView) oView.findViewById(R.id.filelmd);
		fileicon_imageview = (ImageView) oView.findViewById(R.id.id_fileIcon);
		progressBar = (ProgressBar) oView
				.findViewById(R.id.progressBar_otherfiles);

		bottomBar = (View) oView.findViewById(R.id.id_footer);
		Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
		Save_button = (ImageView) oView.findViewById(R.id.id_save);
		Share_button = (ImageView) oView.findViewById(R.id.id_share);
		Export_button = (ImageView) oView.findViewById(R.id.id_export);
		Open_button = (ImageView) oView.findViewById(R.id.id_open);
		Offline_button = (ImageView) oView.findViewById(R.id.id_offline_icon);

		SharedPreferences settings1;
		settings1 = getActivity().getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		String configType = settings1.getString("configtype", "");

		// Offline files shown here come from the offline list without thumbnails, indexed by
		// position.
		if (category.startsWith("offline")) {
			selectedOtherFile = ((OtherFileInfo) ArrayListContainer
					.getOfflineFilesWithOutThumb().get(position));

		}
		if (category.equalsIgnoreCase("sharelist")) {
			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		}
		// Sync flag order: the offline entry's own flag, then "1" for sync or a sync search, else
		// "0".
		if (selectedOtherFile != null) {
			strIsfromsync = selectedOtherFile.is_fromSync;
		} else if (category.equalsIgnoreCase("sync")) {
			strIsfromsync = "1";
		} else if (category.equalsIgnoreCase("search") && isfromSyncSearch) {
			strIsfromsync = "1";
		} else {
			strIsfromsync = "0";
		}

		if (category.equalsIgnoreCase("shortcut")) {
			strIsfromsync = getArguments().getString("isSyncFile");
		}
		// For shortcuts the flag is first taken from the "isSyncFile" argument and then
		// overwritten by Utility.isSync_Shortcut, so the second value is the one used.
		if (category.equalsIgnoreCase("shortcut")) {
			strIsfromsync = Utility
					.isSync_Shortcut(oActivity.getApplicationContext(),
							this.strFileName, strSelectedDrivePath);
		}

		if (configType.equalsIgnoreCase("private")) {
			Share_button.setVisibility(View.GONE);
		}
		Delete_button.setOnClickListener(this);
		Save_button.setOnClickListener(this);
		Share_button.setOnClickListener(this);
		Export_button.setOnClickListener(this);
		Open_button.setOnClickListener(this);
		// Tapping the large file icon opens or streams the file through the id_fileIcon case in
		// onClick.
		fileicon_imageview.setOnClickListener(this);
		Offline_button.setOnClickListener(this);

		Delete_button.setOnLongClickListener(this);
		Save_button.setOnLongClickListener(this);
		Share_button.setOnLongClickListener(this);
		Export_button.setOnLongClickListener(this);
		Open_button.setOnLongClickListener(this);
		fileicon_imageview.setOnLongClickListener(this);
		Offline_button.setOnLongClickListener(this);

		textFileName.setText(strFileName);
		filelmd_textView.setText(strFileLMD);
		// The date text is set but kept hidden, and the progress bar waits invisible until a
		// download runs.
		filelmd_textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		// Same offline-icon rule as the pager layout, but keyed by strFileName and
		// strSelectedDrivePath, since there is no list entry here.
		if (category.equalsIgnoreCase("gallery")
				|| category.equalsIgnoreCase("sync")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		} else if (category.startsWith("offline")) {
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
		} else if (category.equalsIgnoreCase("search")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		} else if (category.equalsIgnoreCase("shortcut")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		}
		// Extension after the last dot. With no dot, lastIndexOf returns -1 and the whole name is
		// used: "notes.txt" gives "txt", "README" gives "README".
		String strExt = this.strFileName.substring(this.strFileName
				.lastIndexOf(".") + 1);

		int fileIcon = 0;
		fileIcon = Utility.getDrawableIDLargeIcon(strExt);

		fileicon_imageview.setImageResource(fileIcon);

	}

	/**
	 * Saves the activity and its application context and casts the activity to all six host
	 * interfaces. If any cast fails, a ClassCastException naming the activity is thrown, so every
	 * host must implement all of them.
	 */
	@Override
	public void onAttach(Activity oActivity) {
		super.onAttach(oActivity);
		this.oActivity = (FragmentActivity) oActivity;
		mContext = oActivity.getApplicationContext();
		try {
			oImageSelectedListener1 = (OnImageSelectedListener1) oActivity;
			oSetHideFragment = (SetHideFragment) oActivity;
			oLaunchThumbnailFragment = (LaunchThumbnailFragment) oActivity;
			oUpdateListView = (UpdateListView) oActivity;

			launchBrandingFrag = (LauncBrandingFragment) oActivity;
			updatelistInterface = (UpdateListAdapterInterface) oActivity;

		} catch (ClassCastException e) {
			throw new ClassCastException(oActivity.toString()
					+ " must implement all interface");
		}
	}
	/**
	 * Marks the current file for offline use or removes the mark, online only. The stored state
	 * sets the direction: adding writes an offline row and queues a download on the service,
	 * removing deletes the row. In offline categories the file then leaves the list and the next
	 * page shows, or the view closes.
	 */
	public void toggleOffline(View v)
	{
		int adapterPosition = position;
		String filePath = null;
		String fileName = null ;
		String strDeviceServerID = "";
		
		if(Utility.isOnline(oActivity) == true)
		{
				// A pager page takes name, path and device from the list. The detail view uses
				// selectedOtherFile or, failing that, the fragment's own fields, as does position
				// -1.
				if(adapterPosition != -1){
				    if(filenameList != null){
					     fileName = filenameList.get(adapterPosition).filename;
					     filePath = filenameList.get(adapterPosition).filepath;
					     strDeviceServerID = filenameList.get(this.position).deviceID;
				    }else if(selectedOtherFile != null)
				    {
				    	 fileName = selectedOtherFile.filename;
					     filePath = selectedOtherFile.filepath;
					     strDeviceServerID = selectedOtherFile.deviceID;
				    }else
				    {
				    	fileName = strFileName;
					    filePath = strSelectedDrivePath;
					    strDeviceServerID = deviceServerID;
				    }
					
				}else{
					 fileName = strFileName;
				     filePath = strSelectedDrivePath;
				     strDeviceServerID = deviceServerID;
				}

				String strExistingVal = "";
				if(category.startsWith("offline"))
				{
						// Files shown in the offline category are always treated as offline files
						strExistingVal = "1";
				}
				else
				{
					// The stored value sets the direction: "0" means the file is not offline yet
					// and is added, "1" means it is removed.
					if(filenameList != null){
						strExistingVal  = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), fileName,filePath,filenameList.get(this.position).is_fromSync);
					}else{
						strExistingVal  = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), fileName,filePath,strIsfromsync);
					}
				}
				
				
					// If existing file is not an offline file , make it as an offline file
					if( strExistingVal.equalsIgnoreCase("0"))
					{
						Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
						// Details come from the table that matches the category, so the offline
						// row gets the same metadata the list showed.
						HashMap<String,String> fileDetails = null;
							if(category.equalsIgnoreCase("search"))
							{
								// Get the details from search tabel then pass to offline
								fileDetails = Utility.getFileDetailsFromSearch(fileName,filePath,this.getActivity().getApplicationContext());
								
							}
							else if(category.equalsIgnoreCase("shortcut"))
							{
								// Get the details from shortcuts tabel then pass to offline
								fileDetails = Utility.getFileDetailsFromShortcut(fileName, filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							}
							else
							{
								
								fileDetails = Utility.getFileDetails(fileName, filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							}		
								
							// The file's star value is copied into the new offline row.
							String tempStarredVal = Utility.getStarredValFromFileTable(fileName,filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							// The download is queued only when the offline row was written.
							boolean bStatus = oOfflineUtility.addToOffine(this.getActivity().getApplicationContext(),fileDetails,tempStarredVal,strIsfromsync);
							if(bStatus == true)
							{
								// Sync files are queued with true and no device ID; other files
								// pass false and their device ID.
								if(strIsfromsync.equalsIgnoreCase("1"))
								{
									mOfflineService.addTasksWithpath(filePath,fileName,true,"");
								}else
								{
									mOfflineService.addTasksWithpath(filePath,fileName,false,strDeviceServerID);
								}
								
							}
							
					}
					// If existing value is an offline value then make the value as normal
					else if(strExistingVal.equals("1"))
					{
							
						Offline_button.setImageResource(R.drawable.addtooffline_pager);
						// Removal uses the page entry's sync flag in the pager and strIsfromsync
						// in the detail view.
						if(filenameList != null){
						    oOfflineUtility.removeFileFromOfflineDownload(this.getActivity(), fileName, filePath, filenameList.get(this.position).is_fromSync);
						}else{
							oOfflineUtility.removeFileFromOfflineDownload(this.getActivity(), fileName, filePath, strIsfromsync);
						}
						// When no offline downloads are left, the notification with this id is
						// cancelled.
						if(OfflineUtility.getTotalFilesForDownload(this.getActivity())<= 0)
						{
							Utility.cancelNotificationswithId(this.getActivity(), 92345679);
						}
					}
					
					// In dual pane the host list and the pager are refreshed so both show the new
					// offline state; offline categories are handled below instead.
					if(isDualPane == true)
					{	
				
						if(!category.startsWith("offline"))
						{
							updatelistInterface.updateListAdapter();
							if(position != -1)
							{
								if(myPagerAdapter != null)
								{
									myPagerAdapter.notifyDataSetChanged();
									
								}
							}
						}
					}
					
					// In offline categories the file no longer belongs to the list, so it is
					// removed and the view moves to a neighbour or closes.
					if(category.startsWith("offline") && position != -1)
					{					
						final int NUMBER_OF_FRAGMENTS;
						final int currentItem;
						if(filenameList != null){
							 NUMBER_OF_FRAGMENTS =filenameList.size();
							 // currentItem is the index before removal and copy_index the index in
							 // the setup-time clone. copy_index is recorded so the removal can be
							 // mapped back to the original list.
							 currentItem = filenameList.indexOf(selectedFile);
							 int copy_index = filenameList_copy.indexOf(selectedFile);							
                             filenameList.remove(selectedFile);
                             ArrayListContainer.getOfflineRemovedIndexes().add(copy_index);
							 myPagerAdapter.notifyDataSetChanged();
							
						}else
						{
						      // Detail view: the entry is removed from the offline list without
						      // thumbnails, and the view then closes below.
						      NUMBER_OF_FRAGMENTS = ArrayListContainer.getOfflineFilesWithOutThumb().size();
						      currentItem = ArrayListContainer.getOfflineFilesWithOutThumb().indexOf(selectedOtherFile);
						      ArrayListContainer.getOfflineFilesWithOutThumb().remove(selectedOtherFile);
						}
						
						if(filenameList != null){
							// Removing the last file leaves nothing to page through, so in dual
							// pane the pager is removed; otherwise the activity finishes.
							if(filenameList.size() < 1)
                            {
                            	if(isDualPane == true)
                            	{
                            	    oUpdateListView.updateListview("");
                            	    launchBrandingFrag.removePager();
                            	}else
                            	{
                            		this.getActivity().finish();
                            	}
                            	
                             
                            }else
                                {
                                	 oUpdateListView.updateListview("");
                                	 // If the removed page was the last one, for example index 4
                                	 // of 5, the new last page at index 3 is selected. Otherwise
                                	 // the same index now holds the following file.
                                	 if(currentItem == NUMBER_OF_FRAGMENTS-1)
                                     {
                                    	 onPageSelected(currentItem-1);
                                     }
                                	 else
                                	 {
                                        // Display the image of position , which is  not deleted
                                        onPageSelected(currentItem);
                                        
                                    }
                              }	
						}else
						{
							oUpdateListView.updateListview("");
							 if(isDualPane == true)
                             {
                           	     launchBrandingFrag.removePager();
                             }else
                             {
                         		oActivity.finish();
                         	 }
						}
                             
						 
					}else
					{
						// An offline file opened without a position leaves nothing to show once it
						// is no longer offline, so the view closes.
						if(category.startsWith("offline"))
						{
							oUpdateListView.updateListview("");
							 if(isDualPane == true)
	                         {
	                       	     launchBrandingFrag.removePager();
	                         }else
	                         {
	                     		oActivity.finish();
	                     	 }
						}
					}
				
		}else
		{
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Called by the pager when a page becomes current, and by this class after removals. It
	 * refreshes the offline icon and rebuilds the pages. It then moves selectedFile, position,
	 * counter and name to the new page, and in dual pane tells the host; errors are only logged.
	 */
	@Override
	public void onPageSelected(int position) {
    	if(category.equalsIgnoreCase("gallery") || category.equalsIgnoreCase("sync") )
		{
        	String	val=OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
        if(category.startsWith("offline"))
		{
			// Offline categories always show the filled icon, and the sync flag follows the new
			// page.
			OfflineUtility.getStarredValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath,filenameList.get(position).is_fromSync);
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
			strIsfromsync = filenameList.get(position).is_fromSync;
		}else if(category.equalsIgnoreCase("search"))
		{
			String val = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			 Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			String val= OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
       
       // getItemPosition returns POSITION_NONE, so this makes the pager rebuild every page view
       // and pick up changed lists and icons.
       myPagerAdapter.notifyDataSetChanged();
       try
       {
	       selectedFile=filenameList.get(position);
	       this.position = position;
	       countView.setText(this.position+1 + getResources().getString(R.string.of) + filenameList.size());
	       textFileName.setText(selectedFile.filename);
           // Folder path with a trailing slash: "/Photos" and "/Photos/" both give "/Photos/".
           String filePathAfterEndingSlash="";
           if(filenameList.get(this.position).filepath.endsWith("/"))
           {
        	   filePathAfterEndingSlash = filenameList.get(this.position).filepath;
           }else
           {
        		 filePathAfterEndingSlash = filenameList.get(this.position).filepath + "/";
           }
	       
	       // On API 13 the host is not told about the new selection.
	       if(Build.VERSION.SDK_INT != 13)
	       {
	    	   if(isDualPane == true)
		       {
		       		// To update the position and pathname of the selected file
		       	 	oImageSelectedListener1.onImageSelected(this.position,
		       	 			filePathAfterEndingSlash,
		       	 			filenameList.get(this.position).filename,
		       	 			filenameList.get(this.position).fileID,
		       	 			filePathAfterEndingSlash + filenameList.get(this.position).filename);
		       }
	       }
	       
	       Utility.getMimeTypeFromExtension(filenameList.get(this.position).filename);
	       
	       // The open button stays hidden on pager pages; video pages play through their own play
	       // icon.
	       Open_button.setVisibility(View.GONE);
	       zoomOutCurrentView();
       }catch(Exception e)
       {
    	   e.printStackTrace();
       }
        
	}

	/**
	 * Routes taps from the bar buttons, the video play icon and the large file icon. The stored
	 * never-ask-again flag is reloaded first so that later permission steps see the current value.
	 */
	@Override
	public void onClick(View view) {

		showRationale=oActivity.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean(
				"isNeverAskAgain", showRationale);

		switch (view.getId()) {
		case R.id.id_hide_fragment:

			// Toggling the pane needs a connection; offline it only shows the no-internet toast.
			if (Utility.isOnline(oActivity)) {
				boolean isfragmentHidden = oSetHideFragment.hideFragment();
				if (isfragmentHidden == true) {
					hidefragmentButton
							.setImageResource(R.drawable.tap_btn_right_arrow);
				} else {
					hidefragmentButton
							.setImageResource(R.drawable.tap_btn_left_arrow);
				}
			} else {
				Toast.makeText(oActivity,
						Utility.getNoInternetErrorMessage(mContext),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.id_save:
			try {
				// Share-list files shared by the user save through callSave. Files shared with the
				// user go through callShowDialogWithCheck, the same call in all three branches,
				// which leads to dialog 5 once permission is held.
				if (category.equalsIgnoreCase("sharelist")) {
					if (isFromSharedByMe) {
						callSave();
					} else {
						if (!PermissionUtils.hasSelfPermissions(oActivity,
								storagePermissions)) {
							if (PermissionUtils
									.shouldShowRequestPermissionRationale(
											oActivity, storagePermissions)) {
								PagerFragmentPermissionsDispatcher
										.callShowDialogWithCheck(PagerFragment.this);
							} else {
								PagerFragmentPermissionsDispatcher
										.callShowDialogWithCheck(PagerFragment.this);

							}

						} else {
							PagerFragmentPermissionsDispatcher
									.callShowDialogWithCheck(PagerFragment.this);

						}

					}
				} else {

					callSave();
				}
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			break;
		// Play icon on a video page; only files that pass the video-thumbnail check go on.
		case R.id.vdoIcon:
			/** Only streamable videos are handled */
			if (!Utility.willThumbFormForVideo(filenameList.get(position).filename)) {
				return;
			}

			/**
			 * If category is offline
			 * */
			if (category.startsWith("offline")) {

				// An offline video plays from its local copy when that is readable; otherwise a
				// toast says it has not been downloaded yet.
				File file = oOfflineUtility
						.doesFileExist(
								getActivity().getApplicationContext(),
								filenameList.get(position).filepath,
								filenameList.get(position).filename,
								filenameList.get(position).is_fromSync);
				if (file != null && file.exists() && file.canRead()) {

					openAudioVideoFile(file.getAbsolutePath(),
							filenameList.get(position).filename);
				} else {
					Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				/**
				 * If category is not offline
				 * */

				File file = Utility.doesFileExist(getActivity()
						.getApplicationContext(), strSelectedDrivePath,
						filenameList.get(position).filename);
				// A readable local copy goes through openFile with an empty version and date.
				if (file != null && file.exists() && file.canRead()) {

					openFile(filenameList.get(position).filename,
							filenameList.get(position).filepath,
							strSelectedDrivePath, "", "");

				} else {

					if (category != null
							&& category.equalsIgnoreCase("sharelist")) {
						getStreamTokenShareTask=new GetStreamTokenShareTask(getActivity()
								.getApplicationContext(), PagerFragment.this,
								isFromSharedByMe,
								filenameList.get(position).deviceID);
						// Shared files build the path from the selected folder and the name of the
						// file on the current page, adding a slash only when the folder lacks one.
						// "/Videos" and "/Videos/" both give "/Videos/a.mp4".
						getStreamTokenShareTask
								.execute((strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath
										+ filenameList.get(position).filename
										: strSelectedDrivePath
												+ "/" + filenameList.get(position).filename), "video","y");
					} else {
						/**
						 * Fires the task to get the streaming url
						 * */
						getTokenTask = new GetStreamTokenTask(
								getActivity().getApplicationContext(),
								PagerFragment.this,
								filenameList.get(position).is_fromSync,
								filenameList.get(position).deviceID);
						// Otherwise a stream token is requested for the full path with "video" and
						// "y", and the result arrives in streamingFile.
						getTokenTask
								.execute((filenameList.get(position).filepath
										.endsWith("/") ? filenameList.get(
										position).filepath
										+ filenameList.get(position).filename
										: filenameList.get(position).filepath
												+ "/"
												+ filenameList.get(position).filename),
										"video","y");

					}

				}
			}
			break;
		// Sharing needs a connection before the share options dialog opens.
		case R.id.id_share:

			if (Utility.isOnline(oActivity)) {
				try {
					showShareDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
						Toast.LENGTH_SHORT).show();
			}

			break;
		// When online, delete asks for confirmation through dialog 0.
		case R.id.id_delete:

			try {
				delete();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		case R.id.id_export:

			try {
				// Export runs through the dispatcher's exportWithCheck; all three branches make
				// the same call, so the rationale test changes nothing here.
				if (!PermissionUtils.hasSelfPermissions(oActivity,
						storagePermissions)) {
					if (PermissionUtils.shouldShowRequestPermissionRationale(
							oActivity, storagePermissions)) {
						PagerFragmentPermissionsDispatcher
								.exportWithCheck(PagerFragment.this);
					} else {
						PagerFragmentPermissionsDispatcher
								.exportWithCheck(PagerFragment.this);

					}

				} else {
					PagerFragmentPermissionsDispatcher
							.exportWithCheck(PagerFragment.this);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		case R.id.id_open:

			try {
				open();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		// The thumbnail grid is requested from the host only when online.
		case R.id.id_thumbnail: {
			try {
				if (Utility.isOnline(oActivity)) {
					oLaunchThumbnailFragment
							.launchThumbnailFragment(this.category);
				} else {
					Toast.makeText(oActivity,
							Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		}
		// Toggles the offline mark; errors are logged.
		case R.id.id_offline_icon: {
			try {
				toggleOffline(view);
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
		// Large file icon in the detail view. Audio files, and non-offline files that have a list
		// position, are played or streamed. Every other file is opened, through the version list
		// when its version is neither "1" nor "0".
		case R.id.id_fileIcon:

			// && binds tighter than ||, so the test reads: audio, or (not offline and position not
			// -1).
			if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1
					|| !category.startsWith("offline") && position != -1) {
				/**
				 * Format is Audio type
				 * */
				if (category.startsWith("offline")) {
					File file = oOfflineUtility
							.doesFileExist(
									getActivity()
											.getApplicationContext(),
									strSelectedDrivePath, strFileName,
									strIsfromsync);
					if (file != null && file.exists() && file.canRead()) {

						openAudioVideoFile(file.getAbsolutePath(), strFileName);
					} else {
						Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					if (Utility.isOnline(oActivity)) {
						Streaming();
					} else
						Toast.makeText(oActivity,
								Utility.getNoInternetErrorMessage(mContext),
								Toast.LENGTH_SHORT).show();
				}
			} else {

				/**
				 * In offline category
				 * */
				if (category.startsWith("offline")) {
					// Offline files open their local copy, passing the version stored in the
					// offline table.
					String fileversion = OfflineUtility.getFileVersion(
							getActivity(), strFileName,
							strSelectedDrivePath, this.selectedOtherFile.is_fromSync);
					openFile(strFileName, strFilePath, strSelectedDrivePath,
							fileversion, "");

				} else {

					/**
					 * In Online Category
					 */

					String strFileVersion = "";
					String strFileLMD = "";
					// Version and last-modified date come from the table that matches the
					// category; other categories use the file table of the sync or the main
					// account.
					if (category.equalsIgnoreCase("search")) {
						strFileVersion = Utility.getFileVersionFromSearchTable(
								getActivity(), strFileName,
								strSelectedDrivePath);
						strFileLMD = Utility.getFileLMDFromSearchTable(
								getActivity(), strFileName,
								strSelectedDrivePath);

					} else if (category.equalsIgnoreCase("shortcut")) {
						strFileVersion = Utility.getFileVersionFromShortcutTable(
								getActivity(), strFileName,
								strSelectedDrivePath,strIsfromsync);
						strFileLMD = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath,strIsfromsync);

					} else if (category.equalsIgnoreCase("sharelist")) {
						strFileVersion = Utility
								.getFileVersionFromSharelistTable(
										getActivity(), strFileName,
										strSelectedDrivePath);
						strFileLMD = Utility.getFileLMDFromSharelistTable(
								getActivity(), strFileName,
								strSelectedDrivePath);

					} else {
						// if from Sync device
						if(strIsfromsync.equalsIgnoreCase("1")){
							strFileVersion = Utility.getFileVersion(getActivity(),strFileName , strSelectedDrivePath,true);
							}else{
								strFileVersion = Utility.getFileVersion(getActivity(),strFileName , strSelectedDrivePath,false);
							}

						strFileLMD = Utility.getFileLMD(getActivity(),
								strFileName, strSelectedDrivePath,strIsfromsync);

					}

					// A null, empty or "0" date is passed on unchanged. Anything else is parsed as
					// "yyyy/MM/dd HH:mm:ss" in the default time zone and replaced by epoch
					// milliseconds as a decimal string. If parsing fails, the original text is
					// kept.
					if (strFileLMD == null  || strFileLMD.equals("") || strFileLMD.equals("0")) {
						// do nothing
					} else {
						Locale loc = new Locale("en");
						// The locale is fixed so that parsing the numeric pattern does not depend
						// on the device language.
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",loc);

						try {
							strFileLMD = Long.toString(format.parse(strFileLMD).getTime());
						} catch (ParseException e) {

							e.printStackTrace();
						}

					}

					if (Utility.isOnline(oActivity)) {

						try {
							// A version other than "1" and "0" opens the version list, except in
							// the share list, which opens the file directly; "3" shows the list,
							// "1" opens the file.
							if ((!strFileVersion.equals("1")) && (!strFileVersion.equals("0"))) {
								if (category.equalsIgnoreCase("sharelist")) {
									openFile(strFileName, strFilePath,strSelectedDrivePath, "", strFileLMD);

								} else {

									showVersionDialog(strFileName,
											strFilePath,
											strSelectedDrivePath,
											strFileLMD);

								}

							} else {

								openFile(strFileName, strFilePath,
										strSelectedDrivePath, strFileVersion,
										strFileLMD);

							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					} else {
						Toast.makeText(oActivity,
								Utility.getNoInternetErrorMessage(mContext),
								Toast.LENGTH_SHORT).show();

					}

				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts an export. It sets isExportCalled, works out a MIME type from the file name and opens
	 * the export dialog with it; the chosen app returns through doSomethingWithReceivedIntent.
	 */
	public void export() {

		if (Utility.isOnline(oActivity)) {
			String strInternalType = "";
			isExportCalled = true;
			// The name comes from strFileName at position -1, from the list in the pager, and from
			// selectedOtherFile otherwise.
			if (position == -1) {
				strInternalType = Utility.getMimeTypeFromExtension(strFileName);
			} else if (filenameList != null) {
				strInternalType = Utility.getMimeTypeFromExtension(filenameList
						.get(position).filename);

			} else {
				strInternalType = Utility
						.getMimeTypeFromExtension(this.selectedOtherFile.filename);
			}

			if (strInternalType == null || strInternalType.equalsIgnoreCase("")) {
				if (Utility.willThumbFormForPhoto(strFileName)) {
					strInternalType = "image/*";
				} else if (Utility.willThumbFormForVideo(strFileName)) {
					strInternalType = "video/*";
				}
			}
			exportFile(strInternalType);
		} else {
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Open button handler. It mirrors the file-icon case in onClick with three differences.
	 * Offline files open without a version, an empty version also opens directly, and outside
	 * search, shortcut and share list the date stays empty.
	 */
	private void open() {


		if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1
				|| !category.startsWith("offline") && position != -1) {
			/**
			 * Format is Audio type
			 * */
			if (category.startsWith("offline")) {
				// Offline audio plays from its local copy when readable.
				File file = oOfflineUtility.doesFileExist(getActivity()
						.getApplicationContext(), strSelectedDrivePath,
						strFileName, strIsfromsync);
				if (file != null && file.exists() && file.canRead()) {

					openAudioVideoFile(file.getAbsolutePath(), strFileName);
				} else {
					Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (Utility.isOnline(oActivity))
					Streaming();
				else
					Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();
			}
		} else {

			/**
			 * In offline category
			 * */
			if (category.startsWith("offline")) {
				// getting file version
				OfflineUtility.getFileVersion(
						getActivity(), strFileName, strFilePath,
						strIsfromsync);

                 openFile(strFileName, strFilePath,
                         strSelectedDrivePath, "", "");
			} else {

				/**
				 * In Online Category
				 */

				String strFileVersion = "";
				String strFileLMD = "";
				if (category.equalsIgnoreCase("search")) {
					strFileVersion = Utility.getFileVersionFromSearchTable(
							getActivity(), strFileName,
							strSelectedDrivePath);
					strFileLMD = Utility.getFileLMDFromSearchTable(
							getActivity(), strFileName,
							strSelectedDrivePath);
				} else if (category.equalsIgnoreCase("shortcut")) {
					strFileVersion = Utility.getFileVersionFromShortcutTable(
							getActivity(), strFileName,
							strSelectedDrivePath,strIsfromsync);
					strFileLMD = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath,strIsfromsync);

				} else if (category.startsWith("sharelist")) {
					strFileVersion = Utility
							.getFileVersionFromSharelistTable(
									getActivity(), strFileName,
									strSelectedDrivePath);
					strFileLMD = Utility.getFileLMD(getActivity(),
							strFileName, strSelectedDrivePath,strIsfromsync);

				} else {
					if (category.startsWith("sync")) {
						strFileVersion = Utility.getFileVersion(
								getActivity(), strFileName,
								strSelectedDrivePath, true);
					} else {
						strFileVersion = Utility.getFileVersion(
								getActivity(), strFileName,
								strSelectedDrivePath, false);
					}

					strFileLMD = "";
				}

				if (Utility.isOnline(oActivity)) {

					// "1", "0" and "" open the file directly. Any other version shows the version
					// list, except in share lists; "2" shows the list.
					if ((!strFileVersion.equals("1"))
							&& (!strFileVersion.equals("0"))
							&& (!strFileVersion.equals(""))) {
						if (category.startsWith("sharelist")) {
							openFile(strFileName, strFilePath,
									strSelectedDrivePath, "", "");
						} else {

							showVersionDialog(strFileName,
									strFilePath, strSelectedDrivePath,
									strFileLMD);
						}

					} else {
						openFile(strFileName, strFilePath,
								strSelectedDrivePath, "", "");
					}

				} else {
					Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();

				}

			}

		}

	}

	/**
	 * Runs after the storage permission check. Online, it checks the saved download folder and the
	 * secondary card. It then calls showSDCardDialog, which starts the download, or on older
	 * versions with a card promptSDCardDilog.
	 */
	public void save() {

		if (Utility.isOnline(oActivity)) {
			SharedPreferences prefs = mContext.getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext),Context.MODE_PRIVATE);

			// Per-user download folder, null until one has been chosen.
			String path = prefs.getString("downloadpath", null);

			if (path == null) {
				String defaultPath = "";

				try {
					Environment2.updateDevices();
					String sdstate = Environment2
							.getSecondaryExternalStorageState();
					if (sdstate.equalsIgnoreCase("mounted")) {
						defaultPath = Environment2
								.getSecondaryExternalStorageDirectory()
								.getAbsolutePath();
					} else {
						defaultPath = "";
					}

				} catch (NoSecondaryStorageException nse) {
					nse.printStackTrace();
				}

				/**
				 * With a mounted SD card on older versions the user is
				 * prompted to choose the storage
				 * */
				if (!defaultPath.equals("")) {

					// With a card present, SDK 19 and later go straight to showSDCardDialog, while
					// older versions show dialog 30.
					if (Build.VERSION.SDK_INT >= 19) {
						showSDCardDialog();
					} else {

						promptSDCardDilog();
					}

				} else {

					showSDCardDialog();

				}

			} else {

				String defaultPath = "";
				try {
					Environment2.updateDevices();
					String sdstate = Environment2
							.getSecondaryExternalStorageState();
					if (sdstate.equalsIgnoreCase("mounted")) {
						defaultPath = Environment2
								.getSecondaryExternalStorageDirectory()
								.getAbsolutePath();

					}

				} catch (NoSecondaryStorageException nse) {
					nse.printStackTrace();
				}

				// A folder is saved but the card is gone, so the saved folder is cleared and the
				// next save takes the no-folder branch.
				if (defaultPath.equals("")) {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("downloadpath", null);
					editor.commit();

				}

				showSDCardDialog();

			}
		} else {
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(this.mContext),
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Confirms through dialog 0 when online and otherwise shows the no-internet toast.
	 */
	private void delete()
	{
		if (Utility.isOnline(oActivity))
		{
			showDialog(0);
		}
		else
		{
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the file version dialog after the storage permission check
	 */
	private void showVersionDialog(String strFileName, String strFilePath,
								   String strSelectedDrivePath, String strFileLMD) {
		// Reloads the never-ask-again flag, then shows the version list through the dispatcher.
		// Every branch makes the same call, which ends in callShowVersionDialog with the same four
		// values.
		showRationale=oActivity.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean(
				"isNeverAskAgain", showRationale);
		if (!PermissionUtils.hasSelfPermissions(oActivity,
				storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(
					oActivity, storagePermissions)) {
				PagerFragmentPermissionsDispatcher
						.callShowVersionDialogWithCheck(
								PagerFragment.this, strFileName,
								strFilePath, strSelectedDrivePath, strFileLMD);
			} else {
				PagerFragmentPermissionsDispatcher
						.callShowVersionDialogWithCheck(
								PagerFragment.this, strFileName,
								strFilePath, strSelectedDrivePath, strFileLMD);

			}

		} else {
			PagerFragmentPermissionsDispatcher
					.callShowVersionDialogWithCheck(
							PagerFragment.this, strFileName, strFilePath,
							strSelectedDrivePath, strFileLMD);

		}

	}

    /**
     * Plays the current audio or video file, locally if a readable copy exists,
     * otherwise by getting a stream token.
     */
    private void Streaming() {
        // Audio with a readable local copy gets a version check; otherwise a stream token is
        // requested. Video with a readable local copy opens; otherwise a token is requested. Other
        // types do nothing.
        int iAudioIndex = Utility.getMimeTypeFromExtension(strFileName).indexOf("audio");
        if (iAudioIndex != -1) {
            /** check if file exists or not */
            if (category.startsWith("offline"))
                toBeDisplayed = oOfflineUtility.doesFileExist(
                        getActivity().getApplicationContext(), strSelectedDrivePath, strFileName,
                        strIsfromsync);
            else
                toBeDisplayed = Utility.doesFileExist(
                        getActivity().getApplicationContext(), strSelectedDrivePath, strFileName);

            // With a local copy, the stored version is sent to CheckVersionTask with the folder
            // and name; the offline and the other branch build the same task.
            if (toBeDisplayed != null && toBeDisplayed.exists()
                    && toBeDisplayed.canRead()) {

                String fileVersion;
                if (category.equalsIgnoreCase("search")) {
                    fileVersion = Utility
                            .getFileVersionFromSearchTable(getActivity(), strFileName,
                                    strSelectedDrivePath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    fileVersion = Utility.getFileVersionFromShortcutTable(
                            getActivity(), strFileName, strSelectedDrivePath,
                            strIsfromsync);
                } else if (category.startsWith("offline")) {
                    fileVersion = OfflineUtility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath,
                            strIsfromsync);
                } else if (category.startsWith("sync")) {

                    fileVersion = Utility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath,
                            true);

                } else {

                    fileVersion = Utility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath, false);
                }

                /**
                 * check whether the local file is up to date
                 */
                if (category.startsWith("offline"))
                    versionTask = new CheckVersionTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync);
                else
                    versionTask = new CheckVersionTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync);
                versionTask
                        .execute(fileVersion, strSelectedDrivePath, strFileName);
            } else {
                try {
                    if ((category != null)
                            && category.equalsIgnoreCase("sharelist")) {
                        // Share-list audio streams the full shared path with flag "N" and the
                        // device of the list entry at position.
                        String selectedDrivePath1 = strSelectedDrivePath;
                         if (selectedDrivePath1.endsWith("/")) {
                            selectedDrivePath1 = selectedDrivePath1 + strFileName;
                        } else {
                            selectedDrivePath1 = selectedDrivePath1
                                    + "/" + strFileName;
                        }
                        getStreamTokenShareTask = new GetStreamTokenShareTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, isFromSharedByMe,
                                filenameList.get(position).deviceID);
                        getStreamTokenShareTask.execute(selectedDrivePath1,
                                "audio", "N");
                    } else {
                        getTokenTask = new GetStreamTokenTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, strIsfromsync, deviceServerID);
                        // Other audio streams strFilePath with flag "N".
                        getTokenTask.execute(strFilePath, "audio", "N");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Utility.willThumbFormForVideo(strFileName)) {
            /** check if file already exists and then try to open */
            File doesFileExists = Utility
                    .doesFileExist(getActivity().getApplicationContext(),
                            strSelectedDrivePath, strFileName);

            // A readable local video opens through openFile; otherwise the full path is built and
            // a token requested with "y".
            if (doesFileExists != null && doesFileExists.exists()
                    && doesFileExists.canRead()) {
                openFile(strFileName, strFilePath, strSelectedDrivePath, "","");

            } else {
                String selectedDrivePath1 = strSelectedDrivePath;

                 if (selectedDrivePath1.endsWith("/")) {
                    selectedDrivePath1 = selectedDrivePath1 + strFileName;
                } else {
                    selectedDrivePath1 = selectedDrivePath1 + "/"
                            + strFileName;
                }
                if ((category != null)
                        && category.equalsIgnoreCase("sharelist")) {
                    getStreamTokenShareTask = new GetStreamTokenShareTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, isFromSharedByMe,
                            filenameList.get(position).deviceID);
                    getStreamTokenShareTask.execute(selectedDrivePath1,
                            "video", "y");
                } else {
                    getTokenTask = new GetStreamTokenTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync, deviceServerID);
                    getTokenTask.execute(selectedDrivePath1,
                            "video", "y");
                }
            }
        }
    }

    /**
     * Open audio and video file in an external player
     */
    public void openAudioVideoFile(String strLocalFilePath2, String strFullFileName) {

        // Audio gets a FileProvider content URI with read permission granted; video gets Uri.parse
        // of the plain path without a grant. A viewer starts only when queryIntentActivities finds
        // one; otherwise, and on any error, a no-viewer toast shows.
        String strUrl = strLocalFilePath2;
        String strFileExt = strFullFileName.substring(strFullFileName
                .lastIndexOf(".") + 1);
        MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(strFileExt.toLowerCase(Locale.getDefault()));
        Intent intent;

        /** If File type is audio, opens audio player. */
        if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", new File(strUrl)),
                    "audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            /** If file type is video, opens video player. */
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(strUrl), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        try {
            /** Check if any app is able to handle the intent or not. */
            List<ResolveInfo> lri = getActivity().getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (lri.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the file through the storage permission check.
     */
    public void openFile(String strFileNamePath,
                         String strLocalFilePath, String strLocalFileName, String strOnlineFilePathName, String strOnlineFileName) {
        // Storage-permission gate for opening. Callers pass name, path, drive path, version and
        // last-modified date. Every branch hands them unchanged to callOpenFileWithCheck, which
        // ends in callOpenFile with the version as tag and the date as mtime.
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
        showRationale = sharedPrefs.getBoolean("isNeverAskAgain", showRationale);

        if (!PermissionUtils.hasSelfPermissions(oActivity, storagePermissions)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, storagePermissions)) {
                PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                        strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
            } else {
                PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                        strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
            }
        } else {
            PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                    strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
        }
    }

    /**
     * Shows the share dialog on top of the current activity.
     */
    private void showShareDialog() {
        // Detaches any fragment tagged "dialog", then shows share options dialog 10 under that
        // tag.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(this, getActivity(), 10).show(
                ft, "dialog");
    }

    /**
     * Shows the SD card dialog on top of the current activity.
     */
    private void promptSDCardDilog() {
        // Storage choice dialog 30, shown in place of any current "dialog" fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(getActivity(), this, 30).show(
                ft, "dialog");
    }

    /**
     * Results go to the Facebook callback manager first so that its share and login callbacks
     * fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

	/**
	 * Copies a public link. It records the type and the file, then starts the share task at once;
	 * onShareTaskCompleted puts the link on the clipboard.
	 */
	@Override
	public void copyPublicLink() {
		isExportCalled = false;
		shareType = ShareType.COPY_PUBLIC_LINK;
		setFileToShare();
		launchShareTask("", "");

	}

	/**
	 * Email share. It records the file and opens the export dialog in share mode. The chosen app
	 * returns through doSomethingWithReceivedIntent, which starts the share task, and the
	 * completion opens the mail intent.
	 */
	@Override
	public void emailLink() {
		isExportCalled = false;
		shareType = ShareType.NORMAL_SHARE;
		setFileToShare();
		onShareDirectSend("NO", "");

	}

	/**
	 * Export dialog with the MIME type; isExportCalled routes the returned intent to the export
	 * branch.
	 */
	private void exportFile(String mimeType) {
		isExportCalled = true;
		Bundle bundle = new Bundle();
		bundle.putString("mimetype", mimeType);
		showExportDialog(bundle);

	}

	/**
	 * Wall post. The bottom bar hides while the share task runs, and onShareTaskCompleted shows it
	 * again before posting the link.
	 */
	@Override
	public void postOnWall() {
		bottomBar.setVisibility(View.INVISIBLE);
		isExportCalled = false;
		shareType = ShareType.POST_ON_WALL;
		setFileToShare();
		launchShareTask("", "");

	}

	/**
	 * Records the friend-wall type and the file to share.
	 */
	@Override
	public void postOnFriendWall() {
		isExportCalled = false;
		shareType = ShareType.POST_ON_FRIENDS_WALL;
		setFileToShare();

	}

	/**
	 * Tweet: records the file, then authenticates, or shares at once when a token is stored.
	 */
	@Override
	public void twtMesg() {
		isExportCalled = false;
		shareType = ShareType.TWEET;
		setFileToShare();
		authenticateWithTwitter();

	}

	/**
	 * Handles the share task result, returning at once when the activity is finishing. On SUCCESS
	 * the link is used according to shareType. Otherwise the error text picks a message;
	 * credential and account errors first call Utility.deleteAlldata.
	 */
	@Override
	public void onShareTaskCompleted(String[] shareData) {
		if (oActivity.isFinishing())
			return;
		isfacebookshare = true;
		if (bottomBar != null)
			bottomBar.setVisibility(View.VISIBLE);

		removeDialog();
		String result = shareTask.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {
			String shareLink = shareTask.getShareLink();
			String isSyncFile = shareTask.get_isSyncFile();
			String deviceServerId = shareTask.getDeviceServerId();

			if (shareType == ShareType.POST_ON_WALL) {
				// Without a list position the fragment's path and name are used; otherwise the
				// pager file or, failing that, the detail file, with path and name joined by one
				// slash.
				if (position == -1) {

					showFBPostDialog(strFilePath, "file", strFileName,
							shareLink, isSyncFile, deviceServerId);
				} else {
					if (selectedFile != null) {
						String strFullPath;
						if (selectedFile.filepath.endsWith("/"))
							strFullPath = selectedFile.filepath
									+ selectedFile.filename;
						else
							strFullPath = selectedFile.filepath + "/"
									+ selectedFile.filename;
						showFBPostDialog(strFullPath, "file",
								selectedFile.filename, shareLink, isSyncFile,
								deviceServerId);
					} else {
						String strFullPath;
						if (selectedOtherFile.filepath.endsWith("/"))
							strFullPath = selectedOtherFile.filepath
									+ selectedOtherFile.filename;
						else
							strFullPath = selectedOtherFile.filepath + "/"
									+ selectedOtherFile.filename;
						showFBPostDialog(strFullPath, "file",
								selectedOtherFile.filename, shareLink,
								isSyncFile, deviceServerId);
					}
				}
			} else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
				if (position == -1) {

					showFacebookFriendList(strFilePath, "file", strFileName,
							shareLink, isSyncFile);
				} else {
					if (selectedFile != null) {
						String strFullPath;
						if (selectedFile.filepath.endsWith("/"))
							strFullPath = selectedFile.filepath
									+ selectedFile.filename;
						else
							strFullPath = selectedFile.filepath + "/"
									+ selectedFile.filename;
						showFacebookFriendList(strFullPath, "file",
								selectedFile.filename, shareLink, isSyncFile);

					} else {
						String strFullPath;
						if (selectedOtherFile.filepath.endsWith("/"))
							strFullPath = selectedOtherFile.filepath
									+ selectedOtherFile.filename;
						else
							strFullPath = selectedOtherFile.filepath + "/"
									+ selectedOtherFile.filename;
						showFacebookFriendList(strFullPath, "file",
								selectedOtherFile.filename, shareLink,
								isSyncFile);

					}
				}

			} else if (shareType == ShareType.COPY_PUBLIC_LINK) {
				// A null link copies nothing.
				if (shareLink != null)
					ClipboardInterface.copyLink(mContext, shareLink);
			} else if (shareType == ShareType.TWEET) {
				showTwitterPostDialog(shareLink);
			} else if (shareType == ShareType.NORMAL_SHARE) {
				// The mail intent targets the component the user picked in the export dialog.
				EmailInterface.openMailIntentForShare(imageReturnedIntent
						.getComponent(), getActivity(), shareData);
			}

		} else {
			// Order matters: the credential text is tested before the server, configuration and
			// authentication texts. An invalid server address shows nothing, and any other
			// non-empty text is shown as it is.
			if (result.toLowerCase(Locale.getDefault()).indexOf(
					"invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, getResources().getString(
						R.string.ERROR_PASSWORD_CHANGE));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an invalid server address
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(
						R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(
						R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(mContext.getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {
				Utility.showToast(mContext.getApplicationContext(), getResources().getString(
						R.string.server_error_connection_msg));
			} else {
				if (!result.equalsIgnoreCase(""))
					Utility.showToast(mContext, result);

			}
		}
		isfacebookshare = false;

	}

	/**
	 * Shows the export dialog with this fragment as target and request code 4000, detaching any
	 * fragment tagged "dialog" first.
	 */
	void showExportDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		ExportDialogFragment fragment = new ExportDialogFragment();
		fragment.setArguments(bundle);
		fragment.setTargetFragment(this, 4000);
		fragment.show(ft, "dialog");

	}

	/**
	 * Starts the share task after ShareTask.DELAY through shareHandler;
	 * onTwitterAuthenticationFinished uses it after a successful sign-in.
	 */
	public void shareCallBack() {
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	/**
	 * Dismisses the fragment tagged "dialog", ignoring any failure.
	 */
	public void removeExportDialog() {
		try {
			DialogFragment prev = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				prev.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Despite its name, this starts the save. It resolves path, name, version, size, date and
	 * device for the file and looks for a local copy of equal size. It then either starts a
	 * DownloadProcessTask or reports the file as already restored.
	 */
	private void showSDCardDialog() {
		String strFullPath = "";
		listFilePath = new ArrayList<ArrayList<String>>();
		String strIdrivePath = "";
		String strFileName;
		String device_id_byserver = "";
		if (filenameList != null) {
			save_fromSync = filenameList.get(position).is_fromSync;
		} else {
			save_fromSync = strIsfromsync;
		}

		// Defaults kept when no table row is found: version "1", empty size and date, type
		// "image".
		String contentLength = "";
		String mimeType = "image";
		String version = "1";
		String lastmodifieddate = "";
		// Without a list position the metadata comes from the category's table and the type is
		// "other".
		if (position == -1) {
			strIdrivePath = strSelectedDrivePath;
			strFileName = this.strFileName;
			mimeType = "other";
			if (category.equalsIgnoreCase("search")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSearchTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");

				}
			} else if (category.equalsIgnoreCase("shortcut")) {
				HashMap<String, String> selectedItem = null;
				if (save_fromSync.equalsIgnoreCase("1")) {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath, "idrivesyncthumb");

				} else {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath);
				}
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					if (!save_fromSync.equalsIgnoreCase("1")) {
						selectedItem.containsKey("device_id_byserver");
					}
					device_id_byserver = selectedItem.get("device_id_byserver");

				}
			} else if (category.startsWith("offline")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromOfflineTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath, save_fromSync);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");
				}
			} else if (category.startsWith("sharelist")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromShareTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");
				}
			} else if (category.startsWith("sync")) {

				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSyncFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}

			} else {
				HashMap<String, String> selectedItem1 = Utility
						.getFileSizeVersionFromFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem1 != null) {
					version = selectedItem1.get("version");
					contentLength = selectedItem1.get("contentlength");
					lastmodifieddate = selectedItem1.get("lastmodifieddate");
					device_id_byserver = selectedItem1
							.get("device_id_byserver");
				}
			}

		} else {
			// With a list position, path, name and device come from the list entry, or from
			// selectedOtherFile in the detail view; only version, size and date come from the
			// table.
			if (filenameList != null) {
				FileInfo oFile = filenameList.get(position);
				strIdrivePath = oFile.filepath;
				strFileName = oFile.filename;
				device_id_byserver = oFile.deviceID;
			} else {
				OtherFileInfo oFile = selectedOtherFile;
				strIdrivePath = oFile.filepath;
				strFileName = oFile.filename;
				device_id_byserver = oFile.deviceID;
			}

			if (category.equalsIgnoreCase("search")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSearchTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
				}
			} else if (category.equalsIgnoreCase("shortcut")) {
				HashMap<String, String> selectedItem = null;
				if (save_fromSync.equalsIgnoreCase("1")) {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath, "idrivesyncthumb");

				} else {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath);
				}
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else if (category.startsWith("offline")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromOfflineTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath, save_fromSync);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else if (category.startsWith("sharelist")) {
				// Share-list paths are first mapped to the share reference path.
				strIdrivePath = Utility.getshareRefrencepath(
						oActivity.getApplicationContext(), strFileName,
						strIdrivePath);
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromShareTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else {
				HashMap<String, String> selectedItem1 = Utility
						.getFileSizeVersionFromFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem1 != null) {
					version = selectedItem1.get("version");
					contentLength = selectedItem1.get("contentlength");
					lastmodifieddate = selectedItem1.get("lastmodifieddate");
				}

			}

			// Any type that is not an image is sent as "video".
			mimeType = Utility.getMimeTypeFromExtension(strFileName);
			if (mimeType.indexOf("image") != -1) {
				mimeType = "image";
			} else {
				mimeType = "video";
			}
		}
		if (strIdrivePath.endsWith("/")) {
			strFullPath = strIdrivePath + strFileName;
		} else {
			strFullPath = strIdrivePath + "/" + strFileName;
		}
		// The local target folder is the root download folder followed by the remote folder path.
		String strLocalPath = Utility.getRootDownloadPath(getActivity()
				.getApplicationContext())
				+ strIdrivePath;

		boolean isLocallyRestored = false;
		String strNewFileName = strFileName;
		int currFileIndex = 1;
		// A same-name local file of equal size counts as restored. A different size moves on to
		// the next incremental name, index 1, then 2, until a name is free. For an existing
		// "a.jpg" of another size, the name for index 1 is checked next.
		while (true) {
			// a local file of the same size counts as restored; otherwise try the next incremental name

			if (new File(strLocalPath + File.separator + strNewFileName)
					.exists()) {
				String strSize = Utility.getFileSize(strLocalPath
						+ File.separator + strNewFileName);
				// The size string from Utility.getFileSize must equal contentLength as text.
				if (strSize.equalsIgnoreCase(contentLength)) {
					isLocallyRestored = true;
					break;
				} else {
					strNewFileName = Utility
							.getFileNameForDownloadIncrementalCheck(
									strNewFileName, currFileIndex);
				}
				currFileIndex++;

			} else {
				break;
			}
		}
		if (!isLocallyRestored) {
			if (category != null
					&& category.equalsIgnoreCase("sharelist")) {
				// Share-list saves pass "1" in the sync-flag slot together with the shared-by-me
				// flag; other saves pass save_fromSync.
				downloadProcesstask = new DownloadProcessTask(getActivity(),this, 5,
						3, true, isFromSharedByMe);

				downloadProcesstask.execute(strFileName, strIdrivePath,
						version, "inserted", strFullPath, mimeType,
						strLocalPath, "1", strNewFileName, lastmodifieddate,
						device_id_byserver);
			} else {
				downloadProcesstask = new DownloadProcessTask(getActivity(),this, 0,
						3, false, false);

				downloadProcesstask.execute(strFileName, strIdrivePath,
						version, "inserted", strFullPath, mimeType,
						strLocalPath, save_fromSync, strNewFileName,
						lastmodifieddate, device_id_byserver);
			}

			String strmsg = mContext.getResources().getString(
					R.string.RESTORE_INITIATED);
			Toast.makeText(oActivity.getApplicationContext(), strmsg,
					Toast.LENGTH_LONG).show();

		} else {
			String strmsg = mContext.getResources().getString(
					R.string.FILE_ALREADY_RESTORED);
			Toast.makeText(oActivity.getApplicationContext(), strmsg,
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * On SUCCESS starts the download service and, in dual pane, refreshes the host list.
	 */
	@Override
	public void onDownloadProcessCompleted(String result) {

		if (result.equalsIgnoreCase("SUCCESS")) {

			Intent serviceIntent = new Intent(
					oActivity.getApplicationContext(),
					DownloadService.class);
			oActivity.startService(serviceIntent);
			if (isDualPane) {
				oUpdateListView.updateListview("");
			}
		}

	}

    /**
     * Receives the app chosen in the export dialog. In export mode it sends the file's local copy,
     * opens non-media files through openFile, or downloads the file first. In share mode it starts
     * the share task with the chosen visibility and password.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
        removeExportDialog();

        imageReturnedIntent = data;
        Bundle extras_mime = data.getExtras();
        strComponentSelectedName = extras_mime.getString("name");
        if (strComponentSelectedName.indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }

        // The export branch runs only online.
        if (isExportCalled) {
            this.imageReturnedIntent = data;
            if (Utility.isOnline(getActivity().getApplicationContext())) {
                data.getComponent().getPackageName();

                // The file is chosen as in the other actions: fragment fields at position -1, else
                // the pager file, else the detail file.
                if (position == -1) {
                    exportPath = strSelectedDrivePath;
                    exportFileName = strFileName;
                } else {
                    if (selectedFile != null) {
                        exportPath = selectedFile.filepath;
                        exportFileName = selectedFile.filename;
                    } else {
                        exportPath = selectedOtherFile.filepath;
                        exportFileName = selectedOtherFile.filename;
                    }
                }

                if (category.startsWith("offline")) {
                    if (selectedFile != null) {
                        export_fromSync = selectedFile.is_fromSync;
                    } else {
                        export_fromSync = selectedOtherFile.is_fromSync;
                    }
                } else {
                    if (selectedFile != null) {
                        export_fromSync = selectedFile.is_fromSync;
                    } else {
                        export_fromSync = strIsfromsync;
                    }
                }

                String version = "", lmd = "";
                if (category.equalsIgnoreCase("search")) {
                    version = Utility.getFileVersionFromSearchTable(
                            getActivity(), exportFileName,
                            exportPath);
                    lmd = Utility.getFileLMDFromSearchTable(getActivity(), exportFileName, exportPath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    version = Utility.getFileVersionFromShortcutTable(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                    lmd = Utility.getFileLMDFromShortcutTable(getActivity(), exportFileName, exportPath, export_fromSync);
                } else if (category.startsWith("offline")) {
                    version = OfflineUtility.getFileVersion(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                } else {
                    if (category.equalsIgnoreCase("sync")) {
                        version = Utility.getFileVersion(
                                getActivity(), exportFileName,
                                exportPath, true);
                    } else {
                        version = Utility.getFileVersion(
                                getActivity(), exportFileName,
                                exportPath, false);
                    }

                    lmd = Utility.getFileLMD(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                }

                boolean downloadFile = false;

                // Offline files count as downloadable; for the rest
                // Utility.checkVersionForDownload decides, using the date.
                if (category.startsWith("offline")) {
                    downloadFile = true;
                } else {
                    downloadFile = Utility
                            .checkVersionForDownload(exportPath,
                                    lmd, exportFileName,
                                    getActivity().getApplicationContext());
                }

                if (downloadFile) {
                    File file = null;
                    if (category.startsWith("offline")) {
                        file = oOfflineUtility.doesFileExist(
                                getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    } else {
                        file = Utility.doesFileExist1(
                                getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    }

                    // A local copy is shared at once as a content URI with read permission.
                    if (file != null) {
                        // The file is already available locally, so it is shared directly
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                        this.imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        this.imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(this.imageReturnedIntent);
                    } else if ((!Utility.willThumbFormForVideo(strFileName)
                            && Utility.getMimeTypeFromExtension(strFileName).indexOf(
                            "image") == -1
                            && !Utility.willThumbFormForPhoto(strFileName) || position < 0)
                            && !category.startsWith("offline")) {
                        // Non-media files outside offline categories, or files without a position,
                        // go through openFile with the date instead.
                        try {
                            openFile(strFileName, strFilePath, strSelectedDrivePath,
                                    "", lmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (category.startsWith("offline")) {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                        } else {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                        }

                        // The remote path is the folder and the name with exactly one slash
                        // between them.
                        if (exportPath.endsWith("/")) {
                            if (Build.VERSION.SDK_INT >= 14) {
                                downloadTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{exportFileName,
                                                exportPath + exportFileName,
                                                version});
                            } else {
                                downloadTask.execute(new String[]{exportFileName,
                                        exportPath + exportFileName, version});
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 14) {
                                downloadTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{exportFileName,
                                                exportPath + "/" + exportFileName,
                                                version});
                            } else {
                                downloadTask.execute(new String[]{exportFileName,
                                        exportPath + "/" + exportFileName, version});
                            }
                        }
                    }
                } else if (!Utility.willThumbFormForVideo(strFileName)
                        && Utility.getMimeTypeFromExtension(strFileName).indexOf(
                        "image") == -1
                        && !Utility.willThumbFormForPhoto(strFileName) || position < 0) {
                    // When no new download is needed the same choice is made: non-media files
                    // open, media files are downloaded.
                    openFile(strFileName, strFilePath, strSelectedDrivePath,
                            "", lmd);
                } else {
                    if (category.startsWith("offline")) {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                    } else {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                    }

                    if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            downloadTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{exportFileName,
                                            exportPath + exportFileName,
                                            version});
                        } else {
                            downloadTask.execute(new String[]{exportFileName,
                                    exportPath + exportFileName, version});
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 14) {
                            downloadTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{exportFileName,
                                            exportPath + "/" + exportFileName,
                                            version});
                        } else {
                            downloadTask.execute(new String[]{exportFileName,
                                    exportPath + "/" + exportFileName, version});
                        }
                    }
                }

            } else {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }

        } else {
            // Share mode: visibility and password come from the dialog's extras.
            String strcanview = extras_mime.getString("sharecanview");
            String strPassword = extras_mime.getString("sharepassword");

            launchShareTask(strcanview, strPassword);

        }

    }

    /**
     * Shows dialog 3 and starts the share task with visibility and password; the result arrives in
     * onShareTaskCompleted.
     */
    void launchShareTask(String strcanview, String strPassword) {

        showDialog(3);

        shareTask = new ShareTask(getActivity(), this, false);

        if (Build.VERSION.SDK_INT >= 14) {
            shareTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                            strcanview, strPassword});
        } else {
            shareTask.execute(new String[]{strcanview, strPassword});
        }

    }

    /**
     * Puts one ShareInfo for the current file into the container's share list: full path, "file",
     * name, a type flag, version, sync flag and device ID.
     */
    void setFileToShare() {

        String version = "", deviceId = "";
        String filePath = null;
        String fileType = "N";

        String fileName = "";

        if (position == -1) {
            filePath = strFilePath;
            fileName = strFileName;
            deviceId = deviceServerID;
            if (deviceId == null)
                deviceId = "";

        } else {
            // Type flag: "Y" for a pager file, "N" for a detail file or no position, and "" when
            // neither file is set.
            if (selectedFile != null) {
                fileName = selectedFile.filename;
                fileType = "Y";
                deviceId = selectedFile.deviceID;
            } else if (selectedOtherFile != null) {
                fileName = selectedOtherFile.filename;
                deviceId = selectedOtherFile.deviceID;
            } else {
                fileType = "";
            }
            if (selectedFile != null) {

                if (selectedFile.filepath.endsWith("/")) {
                    filePath = selectedFile.filepath + selectedFile.filename;
                } else {
                    filePath = selectedFile.filepath + "/"
                            + selectedFile.filename;
                }

            } else if (selectedOtherFile != null) {
                if (selectedOtherFile.filepath.endsWith("/")) {
                    filePath = selectedOtherFile.filepath
                            + selectedOtherFile.filename;
                } else {
                    filePath = selectedOtherFile.filepath + "/"
                            + selectedOtherFile.filename;
                }

            }
        }

        // The drive is the text before the name, minus the separator. "/Photos/a.jpg" gives index
        // 8 and "/Photos"; "/a.jpg" gives "" and then "/".
        String drive = "";
        if (filePath != null) {
            if (filePath.contains(fileName)) {

                drive = filePath.substring(0, filePath.indexOf(fileName) - 1);
            }

        }

        if (drive.equals("")) {
            drive = "/";
        }

        if (category.equalsIgnoreCase("search")) {
            version = Utility.getFileVersionFromSearchTable(getActivity(), fileName,
                    drive);

        } else if (category.equalsIgnoreCase("shortcut")) {
            String is_fromSync = strIsfromsync;
            if (filenameList != null)
                is_fromSync = filenameList.get(position).is_fromSync;

            version = Utility.getFileVersionFromShortcutTable(
                    getActivity(), fileName,
                    drive, is_fromSync);
            

        } else if (category.startsWith("offline")) {
            String is_fromSync = strIsfromsync;
            if (filenameList != null)
                is_fromSync = filenameList.get(position).is_fromSync;

            version = OfflineUtility.getFileVersion(
                    getActivity(), fileName,
                    drive, is_fromSync);

        } else {
            if (category.equalsIgnoreCase("sync")) {
                version = Utility.getFileVersion(getActivity(), fileName,
                        drive, true);

            } else {
                version = Utility.getFileVersion(getActivity(), fileName,
                        drive, false);

            }
        }

        // The list is reset to null and then added to, so this relies on getFilesForShare
        // supplying a list after the reset.
        ArrayListContainer.setFilesForShare(null);

        String is_fromSync = strIsfromsync;
        if (filenameList != null)
            is_fromSync = filenameList.get(position).is_fromSync;

        ArrayListContainer.getFilesForShare().add(
                new ShareInfo(filePath, "file", fileName, fileType, version,
                        is_fromSync, deviceId));


    }

    /**
     * Opens the friend share screen with path, type, name, link and sync flag as extras.
     */
    void showFacebookFriendList(String filePath, String fileType,
                                       String fileName, String fileLink, String is_fromSync) {
        Intent intent = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", filePath);
        bundle.putString("filetype", fileType);
        bundle.putString("fileName", fileName);
        bundle.putString("fileLink", fileLink);
        bundle.putString("isSyncFile", is_fromSync);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds nothing to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the getThumbnail URL for a wall post. Sync files use the sync server and account, the
     * rest the main ones. The path parameter is the encoded full path; with a device ID it is the
     * encoded dedup path plus device_id.
     */
    private String getImageURL(String strFileName, String strSelectedDrivePath, String isfromsync, String strHasThumb, String strVersion, String deviceId) {
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String limitedAcc_UName = "", limitedAcc_Passwd = "", serverName = "";

        if (isfromsync.equalsIgnoreCase("1")) {
            serverName = prefs.getString("idrive_sync_server_address", "");
            limitedAcc_UName = prefs.getString("idrivesync_username", "");
            limitedAcc_Passwd = prefs.getString("idrivesync_password", "");


        } else {
            limitedAcc_UName = prefs.getString("username", "");
            limitedAcc_Passwd = prefs.getString("password", "");
            serverName = prefs.getString("servername", "");

        }

        String baseurl = "https://"
                + serverName
                + "/sc/evs/getThumbnail";

        String encoded_userName = null;
        try {
            String hname;

            // The full path is encoded for non-dedup servers and for sync files.
            if (!(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))) {

                if (strSelectedDrivePath.endsWith("/")) {
                    hname = strSelectedDrivePath + strFileName;
                } else {
                    hname = strSelectedDrivePath + "/" + strFileName;
                }

                encoded_userName = URLEncoder.encode(hname, "UTF-8");
            } else if (isfromsync.equalsIgnoreCase("1")) {

                if (strSelectedDrivePath.endsWith("/")) {
                    hname = strSelectedDrivePath + strFileName;
                } else {
                    hname = strSelectedDrivePath + "/" + strFileName;
                }

                encoded_userName = URLEncoder.encode(hname, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The one-argument encode uses the platform's default charset.
        String encoded_LA_userName = URLEncoder.encode(limitedAcc_UName);
        String encoded_LA_password = URLEncoder.encode(limitedAcc_Passwd);

        String imgeURL = "";

        if (((deviceId == null) || deviceId.isEmpty())) {
            imgeURL = new String(baseurl + "?uid=" + encoded_LA_userName
                    + "&pwd=" + encoded_LA_password + "&p=" + encoded_userName
                    + "&thumbnail_type=I&version=" + strVersion);

        } else {

            String filePath = Utility.getFilePathforDedupUsers(strSelectedDrivePath.endsWith("/") ?
                    strSelectedDrivePath + strFileName :
                    strSelectedDrivePath + "/" + strFileName);

            try {
                filePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            imgeURL = new String(baseurl + "?uid=" + encoded_LA_userName
                    + "&pwd=" + encoded_LA_password
                    + "&p=" + filePath
                    + "&thumbnail_type=I&version=" + strVersion + "&device_id=" + deviceId);
        }


        return imgeURL;
    }

    /**
     * Posts a share link to Facebook. Thumbnail flag, date and version come from the file, search
     * or shortcut table, whichever first returns a row. A missing thumbnail flag is inferred from
     * the file type, and the quote is the name plus a suffix string.
     */
    void showFBPostDialog(String strFilepath, String fileType,
                                 String strFileName, String strFileLink,
                                 String is_fromSync, String deviceId) {
        String strHasThumb = null;
        String lastModifiedDate = "";
        String strVersion = "";
        Bundle fbParams = new Bundle();
        try {


            HashMap<String, String> result = Utility.getFileDetails(strFileName, strSelectedDrivePath, getActivity().getApplicationContext(), is_fromSync);

            if (result == null) {
                result = Utility.getFileDetailsFromSearch(strFileName, strSelectedDrivePath, getActivity()
                        .getApplicationContext());
            }

            if (result == null) {
                result = Utility.getFileDetailsFromShortcut(strFileName, strSelectedDrivePath, getActivity()
                        .getApplicationContext(), is_fromSync);
            }

            if (result != null) {
                strHasThumb = result.get("hasthumbnail");
                lastModifiedDate = result.get("lastmodifieddate");
                strVersion = result.get("version");
            }

            if (strHasThumb == null) {
                // Photo and video names count as having a thumbnail.
                if (Utility.willThumbFormForPhoto(strFileName) || Utility.willThumbFormForVideo(strFileName)) {
                    strHasThumb = "y";
                } else {
                    strHasThumb = "n";
                }
            }

            Profile profile = Profile.getCurrentProfile();

            ShareLinkContent linkContent;
            if (strHasThumb.equalsIgnoreCase("y")) {
                String strImgUrl = getImageURL(strFileName, strSelectedDrivePath, is_fromSync, strHasThumb, strVersion, deviceId);
                linkContent = new ShareLinkContent.Builder()

                        .setQuote(strFileName + getResources().getString(R.string.via_idrive))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            } else if (fileType.equalsIgnoreCase("folder")) {
                linkContent = new ShareLinkContent.Builder()
                        .setQuote(strFileName + getResources().getString(R.string.via_idrive))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            } else {
                int index = strFileName.lastIndexOf(".");
                String extn = strFileName.substring(index + 1);
                linkContent = new ShareLinkContent.Builder()
                        .setQuote(strFileName + getResources().getString(R.string.via_idrive))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            }

            // The dialog is used when it can show; otherwise a direct share needs a current
            // profile and the publish_actions permission.
            if (canPresentShareDialog) {
                shareDialog.show(linkContent);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(linkContent, shareCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True only when a current access token grants publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }


    /**
     * Shows dialog val after detaching any fragment tagged with val as text. The new dialog is
     * tagged "dialog", the tag removeDialog dismisses.
     */
    void showDialog(int val) {
        try {
            FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
            // Create and show the dialog.
            Fragment prev = oActivity.getSupportFragmentManager().findFragmentByTag(String.valueOf(val));
            if (prev != null) {
                ft.detach(prev);
            }
            newFragment = new MyDialogFragment(this, val);
            // Show the dialog.
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the fragment tagged "dialog", which covers the dialogs from showDialog; failures
     * are ignored.
     */
    public void removeDialog() {
        try {
            DialogFragment prev = (DialogFragment) oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                prev.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes the current file on the server. It builds the full path, shows dialog 4 and starts
     * MultipleDeleteTask with sync flag and device ID; the result arrives in
     * onTaskMultipleDeleteCompleted.
     */
    void multipleDelete() {
        try {
            String[] filespath = new String[1];
            FileInfo oFileInfo = null;
            // Without a position the path is strFilePath as given.
            if (position == -1) {
                filespath[0] = strFilePath;
            } else {
                if (filenameList != null) {
                    oFileInfo = filenameList.get(position);

                    if (oFileInfo.filepath.endsWith("/"))
                        filespath[0] = oFileInfo.filepath + oFileInfo.filename;
                    else
                        filespath[0] = oFileInfo.filepath + "/" + oFileInfo.filename;
                } else {
                    if (selectedOtherFile.filepath.endsWith("/"))
                        filespath[0] = selectedOtherFile.filepath + selectedOtherFile.filename;
                    else
                        filespath[0] = selectedOtherFile.filepath + "/" + selectedOtherFile.filename;
                }
            }

            showDialog(4);
            // Offline categories use the file's own sync flag and device.
            if (category.startsWith("offline")) {
                if (filenameList != null)
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, oFileInfo.is_fromSync, oFileInfo.deviceID);
                else
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, selectedOtherFile.is_fromSync, selectedOtherFile.deviceID);
            } else {
                // Otherwise the fragment's device ID wins when non-empty, then the list entry's
                // device, then the fragment's value again.
                if (deviceServerID != null && !deviceServerID.isEmpty())
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, strIsfromsync, deviceServerID);
                else
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, strIsfromsync, (oFileInfo != null) ? oFileInfo.deviceID : this.deviceServerID);
            }
            if (Build.VERSION.SDK_INT >= 14) {
                omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filespath);
            } else {
                omultipleDeleteTask.execute(filespath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a stored user token the share task starts at once. Otherwise the host is told which
     * fragment to call back, dialog 13 shows, and the authentication task runs.
     */
    void authenticateWithTwitter() {
        SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (settings.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(this.getClass().getName());
            showDialog(13);

            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            else task.execute(new String[0]);
        }
    }

    /**
     * Handles the delete result. Without a position the view closes after success; with a pager
     * position the entry leaves the list and the next page shows. On success both paths clean the
     * local tables and the host download lists. Errors pick messages as in onShareTaskCompleted.
     */
    @Override
    public void onTaskMultipleDeleteCompleted(String strMessage, ArrayList<String> filepath, String deviceIDbyserver, boolean isFromMirror) {
        try {
            if (position == -1) {
                removeDialog();

                String strResult = omultipleDeleteTask.getResult();
                if (strResult.equalsIgnoreCase("SUCCESS")) {

                    // Sync deletes send notification "1004", and non-offline deletes refresh
                    // folder details in the background.
                    if (category.equalsIgnoreCase("sync")) {
                        new SendNotificationTask(mContext).execute("", "1004");

                    }
                    if (!category.startsWith("offline")) {

                        FolderDetailsTask task = new FolderDetailsTask(mContext);
                        if (Build.VERSION.SDK_INT >= 14) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            task.execute(new String[0]);
                        }
                    }
                    for (String path : filepath) {


                        // Each path is split at its last slash: "/Photos/a.jpg" gives folder
                        // "/Photos" and name "a.jpg"; "/a.jpg" gives "" and then "/".
                        int slashIndex = path.lastIndexOf("/");

                        String file_name = path.substring(slashIndex + 1);
                        String folder_path = path.substring(0, slashIndex);
                        if (folder_path.equalsIgnoreCase("")) {
                            folder_path = "/";
                        }

                        if (category.equalsIgnoreCase("search")) {
                            Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(), folder_path, file_name);
                        }

                        // For main-account files the timeline row is deleted by source path,
                        // escaped with sqlEscapeString; on dedup servers the device ID must match
                        // too.
                        if (strIsfromsync.equals("0")) {
                            String selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(path);

                            if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                                selection += " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceIDbyserver);
                            }
                            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, selection, null);
                        }
                        Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);
                        Utility.deleteFileDataForFav(folder_path, file_name, getActivity().getApplicationContext(), strIsfromsync);
                        OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);


                        // Known host activities each keep a download list from which the path is
                        // removed; other hosts are skipped.
                        try {
                            if (FileListActivity.class.isInstance(getActivity())) {

                                ((FileListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (SearchListActivity.class.isInstance(getActivity())) {

                                ((SearchListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (ShortcutActivity.class.isInstance(getActivity())) {

                                ((ShortcutActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    SharedPreferences pre = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    // A successful delete frees space, so the quota-full flag of the matching
                    // account is set to "false" when it was "true".
                    if (strIsfromsync.equals("1")) {
                        String strQuota = pre.getString("issyncquotafull", "true");
                        if (strQuota.equalsIgnoreCase("true")) {
                            editor.putString("issyncquotafull", "false");
                        }
                    } else {
                        String strQuota = pre.getString("isquotafull", "true");
                        if (strQuota.equalsIgnoreCase("true")) {
                            editor.putString("isquotafull", "false");
                        }
                    }
                    editor.apply();

                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();

                    oUpdateListView.updateListview("");

                    // Dual pane removes the pager; single pane finishes the activity.
                    if (isDualPane) {
                        launchBrandingFrag.removePager();
                    } else
                        getActivity().finish();

                } else if (strResult.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if ((strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
                } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.account_blocked));
                } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

                } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
                } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                    Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (!strResult.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Old length and index are read before removal so the next page can still be
                // chosen; the entry is removed only on SUCCESS.
                int currentIndex = 0;
                int oldLength = 0;
                if (filenameList != null) {
                    oldLength = filenameList.size();
                    currentIndex = filenameList.indexOf(selectedFile);
                    // Original index from the setup-time clone, recorded among the container's
                    // deleted indexes.
                    int currentActualIndex = filenameList_copy.indexOf(selectedFile);

                    // The item is dropped from the list and its index recorded only when the
                    // server reports a successful delete.
                    if ("SUCCESS".equalsIgnoreCase(omultipleDeleteTask.getResult())) {
                        filenameList.remove(selectedFile);
                        ArrayListContainer.getdeletedIndexes().add(currentActualIndex);
                    }
                    myPagerAdapter.notifyDataSetChanged();
                } else {
                    oldLength = ArrayListContainer.getOfflineFilesWithOutThumb().size();
                    currentIndex = ArrayListContainer.getOfflineFilesWithOutThumb().indexOf(selectedOtherFile);
                    if ("SUCCESS".equalsIgnoreCase(omultipleDeleteTask.getResult())) {
                        ArrayListContainer.getOfflineFilesWithOutThumb().remove(selectedOtherFile);
                    }
                }
                removeDialog();
                String strResult = omultipleDeleteTask.getResult();


                if (strResult.equalsIgnoreCase("SUCCESS")) {


                    for (String path : filepath) {


                        int slashIndex = path.lastIndexOf("/");
                        String file_name = path.substring(slashIndex + 1);
                        String folder_path = path.substring(0, slashIndex);
                        if (folder_path.equalsIgnoreCase("")) {
                            folder_path = "/";
                        }

                        if (category.equalsIgnoreCase("search")) {
                            Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(), folder_path, file_name);
                        }

                        if (strIsfromsync.equals("0")) {
                            String selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(path);
                            if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                                selection += " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceIDbyserver);
                            }
                            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, selection, null);
                        }
                        Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);
                        Utility.deleteFileDataForFav(folder_path, file_name, getActivity().getApplicationContext(), strIsfromsync);
                        OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);

                        try {
                            if (FileListActivity.class.isInstance(getActivity())) {

                                ((FileListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (SearchListActivity.class.isInstance(getActivity())) {

                                ((SearchListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (ShortcutActivity.class.isInstance(getActivity())) {

                                ((ShortcutActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();

                    if (isDualPane) {
                        oUpdateListView.updateListview("");
                    }

                    if (filenameList != null) {
                        if (filenameList.size() < 1) {
                            if (isDualPane) {
                                launchBrandingFrag.removePager();
                            } else
                                getActivity().finish();
                        } else {
                            // Deleting the last page, index 4 of 5, selects index 3; any other
                            // page keeps its index, which now holds the following file.
                            if (currentIndex == (oldLength - 1)) {
                                onPageSelected(oldLength - 2);
                            } else {
                                onPageSelected(currentIndex);
                            }
                        }
                    } else {
                        // Detail view: after a delete the view closes.
                        if (ArrayListContainer.getOfflineFilesWithOutThumb() != null) {
                            if (isDualPane) {
                                launchBrandingFrag.removePager();
                            } else
                                getActivity().finish();
                        }
                    }
                } else if (strResult.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if ((strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
                } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.account_blocked));
                } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

                } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
                } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                    Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                else if (!strResult.equalsIgnoreCase(""))
                    Toast.makeText(oActivity.getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Twitter web sign-in for the URL in the bundle, replacing any "dialog" fragment.
     */
    void showTwitterAuthenticatonDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // Create and show the dialog.
        TwitterWebviewFragment newFragment = new TwitterWebviewFragment(getActivity(), this, bundle.getString("url"));
        // Show the dialog.
        newFragment.show(ft, "dialog");

    }

    /**
     * Called with the sign-in URL: the progress dialog closes and the web view opens.
     */
    @Override
    public void openTwitterWebview(String url) {
        removeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        showTwitterAuthenticatonDialog(bundle);
    }

    /**
     * Sends a tweet unless the text is blank after the newline replacement; dialog 12 shows while
     * TweetTask runs.
     */
    @Override
    public void tweet(String tweet) {
        toTweet =tweet;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(12);

            tweetTask = new TweetTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
            else
                tweetTask.execute(toTweet);
        }

    }



	/**
	 * Shows the tweet editor, seeded with the share link passed in.
	 */
	void showTwitterPostDialog(String strExceptionMessage) {
        FragmentTransaction fragTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity()
                .getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragTransaction.detach(prev);
        }
        TwitterPostDialog editNameDialog = new TwitterPostDialog(
                getActivity(), strExceptionMessage,this);
        editNameDialog.show(fragTransaction, "dialog");
	}

    /**
     * Only the result 10001 goes on to the delayed share task.
     */
    @Override
    public void onTwitterAuthenticationFinished(Integer result) {
        removeDialog();
        if (result != null && result == 10001) {
            shareCallBack();
        }

    }

    /**
     * SUCCESS shows a toast and "Authenticate" restarts sign-in. "retweet" quotes the text; other
     * results show the text when online and the no-internet message offline. A null result shows
     * nothing.
     */
    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String actionResult = tweetTask.getResult();
        if (actionResult != null) {
            if (actionResult.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(mContext, getResources().getString(R.string.SUCCESS_TWEET));
            } else if (actionResult.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();

            } else if (actionResult.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity(), mContext.getResources().getString(R.string.THE_TWEET) + toTweet + mContext.getResources().getString(R.string.CAN_NOT_SENT));
            } else {
                if (Utility.isOnline(getActivity()))
                    Utility.showToast(mContext, actionResult);
                else
                    Utility.showToast(mContext,Utility.getNoInternetErrorMessage(mContext));
            }
        }

    }

    /**
     * Opens a local file with a view intent, using the MIME type of its name, after checking that
     * external storage is mounted. No type or no viewer gives the no-viewer message.
     */
    private void openFileIntent(String strSelectedDrivePath2, String strFileName2, Uri uri)  {
		if (Utility.checkExternalMedia().equals("mounted")) {
			final String mimeType = Utility.getMimeTypeFromExtension(strFileName2);
			if (mimeType == null)
				Utility.showToast(
						getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_NO_VIEWER));
			else {
				Intent fWIntent = new Intent(android.content.Intent.ACTION_VIEW);
				fWIntent.setDataAndType(uri, mimeType);
				fWIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fWIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				try
                {
                	startActivity(fWIntent);
                } catch (ActivityNotFoundException ae) {
                    Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_NO_VIEWER));
                } catch (Exception e) {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_NO_VIEWER));
				}
			}
			
		}
		else
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.ERROR_MEDIA_NOT_CONNECTED));
		
	}
				
	
	public String getServerURL(FileInfo fileinfo) {
		String s;
		String strPassword = "";
		String strUserName = "";
		String strServerName = "";
		String strPrivateKey ="";
		SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strSyncEnabled = prefs.getString("syncEnabled", "");
		String fileNamePath = "";
		if (fileinfo.filepath.endsWith("/")) {
			fileNamePath = fileinfo.filepath + fileinfo.filename;
		} else {
			fileNamePath = fileinfo.filepath + "/" + fileinfo.filename;
		}

		// parent folder of the file, "/" for the root
		String path = "";

		// Parent folder: "/Photos/a.jpg" gives "/Photos"; a file in the root gives "" and then
		// "/".
		if (!(fileNamePath.equals("/")))
			path = fileNamePath.substring(0, fileNamePath.indexOf(fileinfo.filename) - 1);
		if (path.equals(""))
			path = "/";

		// encode the credentials for the query string
		try {
			strUserName = URLEncoder.encode(prefs.getString("username", ""),
					"UTF-8");
			strPassword = URLEncoder.encode(
					prefs.getString("password", ""), "UTF-8");
			// decrypt the stored private key before encoding it
			strPrivateKey=prefs.getString("encpassword", "");
			if(strPrivateKey!=null && !strPrivateKey.equalsIgnoreCase("")) {
				strPrivateKey=Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), strPrivateKey);
			}

			// Any failure while reading, decrypting or encoding is swallowed, leaving the values
			// reached so far.
			strPrivateKey = URLEncoder.encode(strPrivateKey,"UTF-8");
		} catch (Exception ex) {

		}

		String fileVersion=null;
		if (category.equalsIgnoreCase("search"))
		{
			fileVersion = Utility.getFileVersionFromSearchTable(
					getActivity(), fileinfo.filename,path);
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			fileVersion = Utility.getFileVersionFromShortcutTable(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}


		else if (category.startsWith("offline")) {
			fileVersion = OfflineUtility.getFileVersion(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}

		else if (category.equalsIgnoreCase("sync")) {
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,true);

		} else
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,false);


		if (fileinfo.is_fromSync.equalsIgnoreCase("1")) {
			strServerName = prefs.getString("idrive_sync_server_address", "");
			strUserName = prefs.getString("idrivesync_username", "");
			strPassword = prefs.getString("idrivesync_password", "");
		} else {
			strServerName = prefs.getString("servername", "");
		}

		s = "https://" + strServerName + "/sc/evs/getThumbnail";


		String dedupEnabled = prefs.getString("dedup", "no");
		String strDeviceID = fileinfo.deviceID;
    		if(dedupEnabled.equalsIgnoreCase("yes") && !fileinfo.is_fromSync.equalsIgnoreCase("1") ){
    			String strFilePathforDedup = Utility.getFilePathforDedupUsers(fileNamePath);
    			try {
					strFilePathforDedup = URLEncoder.encode(strFilePathforDedup, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

    			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
    					+ "&p=" + strFilePathforDedup + "&thumbnail_type=I&version="+fileVersion+"&pvtkey="+strPrivateKey
    					+"&device_id="+strDeviceID);
    		}
    		else{
	        	try {
					fileNamePath = URLEncoder.encode(fileNamePath, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
						+ "&p=" + fileNamePath
						+ "&thumbnail_type=I&version="+fileVersion+"&pvtkey="+strPrivateKey);
        	}

		return s;
		}

	/**
	 * Same steps as getServerURL, but for the downloadFile endpoint and without a thumbnail type;
	 * instantiateItem uses it for GIFs.
	 */
	public String getServerDownloadURL(FileInfo fileinfo) {
		String s;
		String strPassword = "";
		String strUserName = "";
		String strServerName = "";
		String strPrivateKey ="";
		SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strSyncEnabled = prefs.getString("syncEnabled", "");
		String fileNamePath = "";
		if (fileinfo.filepath.endsWith("/")) {
			fileNamePath = fileinfo.filepath + fileinfo.filename;
		} else {
			fileNamePath = fileinfo.filepath + "/" + fileinfo.filename;
		}

		// parent folder of the file, "/" for the root
		String path = "";

		if (!(fileNamePath.equals("/")))
			path = fileNamePath.substring(0, fileNamePath.indexOf(fileinfo.filename) - 1);
		if (path.equals(""))
			path = "/";

		// encode the credentials for the query string
		try {
			strUserName = URLEncoder.encode(prefs.getString("username", ""),
					"UTF-8");
			strPassword = URLEncoder.encode(
					prefs.getString("password", ""), "UTF-8");
			// decrypt the stored private key before encoding it
			strPrivateKey=prefs.getString("encpassword", "");
			if(strPrivateKey!=null && !strPrivateKey.equalsIgnoreCase("")) {
				strPrivateKey=Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), strPrivateKey);
			}

			strPrivateKey = URLEncoder.encode(strPrivateKey,"UTF-8");
		} catch (Exception ex) {

		}

		String fileVersion=null;
		if (category.equalsIgnoreCase("search"))
		{
			fileVersion = Utility.getFileVersionFromSearchTable(
					getActivity(), fileinfo.filename,path);
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			fileVersion = Utility.getFileVersionFromShortcutTable(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}


		else if (category.startsWith("offline")) {
			fileVersion = OfflineUtility.getFileVersion(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}

		else if (category.equalsIgnoreCase("sync")) {
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,true);

		} else
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,false);


		if (fileinfo.is_fromSync.equalsIgnoreCase("1")) {
			strServerName = prefs.getString("idrive_sync_server_address", "");
			strUserName = prefs.getString("idrivesync_username", "");
			strPassword = prefs.getString("idrivesync_password", "");
		} else {
			strServerName = prefs.getString("servername", "");
		}

		s = "https://" + strServerName + "/sc/evs/downloadFile";


		String dedupEnabled = prefs.getString("dedup", "no");
		String strDeviceID = fileinfo.deviceID;
		if(dedupEnabled.equalsIgnoreCase("yes") && !fileinfo.is_fromSync.equalsIgnoreCase("1") ){
			String strFilePathforDedup = Utility.getFilePathforDedupUsers(fileNamePath);
			try {
				strFilePathforDedup = URLEncoder.encode(strFilePathforDedup, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
					+ "&p=" + strFilePathforDedup + "&version="+fileVersion+"&pvtkey="+strPrivateKey
					+"&device_id="+strDeviceID);
		}
		else{
			try {
				fileNamePath = URLEncoder.encode(fileNamePath, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
					+ "&p=" + fileNamePath
					+ "&version="+fileVersion+"&pvtkey="+strPrivateKey);
		}

		return s;
	}



	/**
	 * Handles the end of a download. On SUCCESS the local copy is shared (pager or export) or
	 * opened with a view intent, and the cache table row is inserted or updated. Failures pick
	 * messages and call Utility.deleteAlldata for credential and account errors.
	 */
	@Override
	public void onDownloadTaskCompleted(String filePath,String remoteFilePath) {
        // Detail view: the inline progress bar is hidden and reset.
        if (!isPagerView)
        {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
		removeDialog();

        String strResult="";
        // Without a task the result stays empty, which falls through to the generic download
        // error.
        if(downloadTask != null)
        {
            strResult = downloadTask.getResult();
        }
        if (strResult.equalsIgnoreCase("SUCCESS")) {

            File exportFilePath =null;
            // an already exported file is opened instead of being downloaded again
            if(exportPath!="" && exportPath!="") {
                exportFilePath = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
            }
            else {
                exportFilePath = Utility.doesFileExist1(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, strIsfromsync);
            }
            if (exportFilePath!=null) {

                String file1path[] = new String[1];
                file1path[0] = "";

                // The pager layout sends the file with the export intent; in the detail layout an
                // export does the same and clears isExportCalled, and anything else opens the
                // file.
                if (isPagerView){
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);
                    imageReturnedIntent.putExtra(Intent.EXTRA_STREAM,tempuri);
                    imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(imageReturnedIntent);
                }
                else if (isExportCalled) {//exporting
                    isExportCalled = false;
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);
                    imageReturnedIntent.putExtra(Intent.EXTRA_STREAM,tempuri);
                    imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(imageReturnedIntent);
                }
                else
                {
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);

                    // an already exported file is opened instead of being downloaded again
                    if(exportPath!="" && exportPath!="") {
                        openFileIntent(exportPath, exportFileName, tempuri);

                    }
                    else
                    openFileIntent(strSelectedDrivePath, strFileName, tempuri);

                }

            }
            // The cache table is keyed by export name and folder and stores the local and remote
            // paths.
            if(!Utility.isFileExistsinCacheDB(exportFileName,exportPath,getActivity().getApplicationContext()))
                Utility.insertDataToCacheDB(exportFileName,exportPath,filePath,remoteFilePath,getActivity().getApplicationContext());
            else
                Utility.updateDataToCacheDB(exportFileName,exportPath,filePath,remoteFilePath,getActivity().getApplicationContext());
        }
        else if (strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password")!= -1
				|| strResult.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.ERROR_PASSWORD_CHANGE,
					Toast.LENGTH_SHORT).show();

		}

		else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.try_to_access_cancelled_account,
					Toast.LENGTH_SHORT).show();
		}

		else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!= -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.account_blocked,
					Toast.LENGTH_SHORT).show();

		}
		else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1)
		{
			// nothing is shown for an invalid server address
		}
		else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1)
		{
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),getActivity().getResources().getString(R.string.accountnotyetconfigured));
		}
		else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}
		else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}

		else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		}else if(strResult.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION)))
			Utility.showLongToast(getActivity().getApplicationContext(),getResources().getString(R.string.NO_INTERNET_CONNECTION));

		else {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.ERROR_DOWNLOADING_FILE,
					Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Download dialog 14 shows only in the pager layout; the detail layout uses its inline bar.
	 */
	@Override
	public void showMyDialog() {

        if(isPagerView)
        {
            	showDialog(14);
        }

	}

	/**
	 * Progress goes to the inline bar in the detail layout, and in the pager layout to the
	 * dialog's bar when that dialog exists.
	 */
	@Override
	public void setProgress(Integer value) {
        if(!isPagerView)
        {
            progress = value.intValue();
            progressBar.setProgress(value.intValue());
        }
        else {
            progress = value.intValue();
            if(newFragment!=null && newFragment.progressBar!=null)
                newFragment.progressBar.setProgress(value.intValue());

        }

	}

	/**
	 * Opens the export dialog in share mode for text, with the given visibility and password; the
	 * picked app comes back to doSomethingWithReceivedIntent.
	 */
	public void onShareDirectSend(String canView, String password) {

		Bundle args = null;
		args = new Bundle();
		args.putString("mimetype", "text/*");
		args.putString("mail", "yes"); // background process
		args.putString("share", "yes"); // share mode
		args.putString("sharecanview", canView);
		args.putString("sharepassword", password);
		showExportDialog(args);
	}

	/**
	 * Same bundle as onShareDirectSend, built from the share settings dialog's values.
	 */
	@Override
	public void onShareSettingDilaogClosed(String canView, String password) {

        Bundle args = null;
        args = new Bundle();
        args.putString("mimetype", "text/*");
        args.putString("mail", "yes"); // background process
        args.putString("share", "yes"); // share mode
        args.putString("sharecanview", canView);
        args.putString("sharepassword", password);
        showExportDialog(args);

    }

    public String getServerURLForRatateChanges(FileInfo fInfo, String rotatedFlag) {
        String strUsername = "";
        String strPassword = "", strServerName = "", strKey = "";
        String strEFilePath = "";

        SharedPreferences prefs1 = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String strFilePath = fInfo.filepath;
        if (strFilePath.endsWith("/"))
            strEFilePath = fInfo.filepath + fInfo.filename;
        else
            strEFilePath = fInfo.filepath + "/" + fInfo.filename;

        String strParent = "";

        if (!strEFilePath.equals("/")) {
            int ifileNamePos = strEFilePath.indexOf(fInfo.filename);
            strParent = strEFilePath.substring(0, ifileNamePos - 1);
        }

        if (strParent.equals(""))
            strParent = "/";

        // each step runs only when the previous one succeeded
        try {
            strUsername = URLEncoder.encode(prefs1.getString("username", ""), "UTF-8");
            try {
                strPassword = URLEncoder.encode(prefs1.getString("password", ""), "UTF-8");
                try {
                    strServerName = prefs1.getString("servername", "");
                    strKey = prefs1.getString("encpassword", "");
                    if (strKey != null && !strKey.equalsIgnoreCase(""))
                        strKey = Utility.getDecryptedPvtKey(
                                getActivity().getApplicationContext(),
                                strKey);
                    strKey = URLEncoder.encode(strKey, "UTF-8");
                    strEFilePath = URLEncoder.encode((strEFilePath), "UTF-8");
                } catch (Exception e) {
                    // keep the key and path as far as they were obtained
                }
            } catch (Exception e) {
                // A failed password encoding leaves the password empty; a failed user encoding
                // leaves the user empty.
                strPassword = "";
            }
        } catch (Exception e) {
            strUsername = "";
        }
        String version = null;

        String fileName = fInfo.filename;
        String path = strParent;
        if (category.equalsIgnoreCase("search")) {
            version = Utility.getFileVersionFromSearchTable(getActivity(), fileName, path);
        } else if (category.equalsIgnoreCase("shortcut")) {
            version = Utility.getFileVersionFromShortcutTable(getActivity(), fileName, path, fInfo.is_fromSync);
        } else if (category.startsWith("offline")) {
            version = OfflineUtility.getFileVersion(getActivity(), fileName, path, fInfo.is_fromSync);
        } else if (category.equalsIgnoreCase("sync")) {
            version = Utility.getFileVersion(getActivity(), fileName, path, true);
        } else {
            version = Utility.getFileVersion(getActivity(), fileName, path, false);
        }

        String url = null;
        if (fInfo.is_fromSync.equalsIgnoreCase("1")) {
            strServerName = prefs1.getString("idrive_sync_server_address", "");
            strUsername = prefs1.getString("idrivesync_username", "");
            strPassword = prefs1.getString("idrivesync_password", "");
        } else {
            strServerName = prefs1.getString("servername", "");
        }
        String strBaseUrl = "https://" + strServerName + "/sc/evs/getThumbnail";
        if (rotatedFlag.equalsIgnoreCase("Tiny")) {
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=T&version=" + version + "&pvtkey=" + strKey);
        } else if (rotatedFlag.equalsIgnoreCase("version")) {
            // The stored version must be numeric here; a null or non-numeric value throws
            // NumberFormatException.
            int responseversion = Integer.valueOf(version).intValue();
            int iVer = responseversion + 1;
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=I&version=" + String.valueOf(iVer) + "&pvtkey=" + strKey);
        } else if (rotatedFlag.equalsIgnoreCase("versionTiny")) {
            int responseversion = Integer.valueOf(version).intValue();
            int iVer = responseversion + 1;
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=T&version=" + String.valueOf(iVer) + "&pvtkey=" + strKey);
        } else
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=I&version=" + version + "&pvtkey=" + strKey);


        return url;
    }


    /**
     * Stored version of a list entry from the category's table, keyed by parent folder as in
     * getServerURL.
     */
    private String getfileversion(FileInfo fInfo) {
        String fileversion = null;
        String strFilePath = fInfo.filepath;
        String strEFilePath = "";
        if (strFilePath.endsWith("/"))
            strEFilePath = fInfo.filepath + fInfo.filename;
        else
            strEFilePath = fInfo.filepath + "/" + fInfo.filename;

        String strParent = "";

        if (!strEFilePath.equals("/")) {
            int ifileNamePos = strEFilePath.indexOf(fInfo.filename);
            strParent = strEFilePath.substring(0, ifileNamePos - 1);
        }

        if (strParent.equals("")) {
            strParent = "/";
        }
        if (category.equalsIgnoreCase("search")) {
            fileversion = Utility.getFileVersionFromSearchTable(getActivity(), fInfo.filename, strParent);
        } else if (category.equalsIgnoreCase("shortcut")) {
            fileversion = Utility.getFileVersionFromShortcutTable(getActivity(), fInfo.filename, strParent, fInfo.is_fromSync);
        } else if (category.startsWith("offline")) {
            fileversion = OfflineUtility.getFileVersion(getActivity(), fInfo.filename, strParent, fInfo.is_fromSync);
        } else if (category.equalsIgnoreCase("sync")) {
            fileversion = Utility.getFileVersion(getActivity(), fInfo.filename, strParent, true);
        } else {
            fileversion = Utility.getFileVersion(getActivity(), fInfo.filename, strParent, false);
        }

        return fileversion;
    }


    /**
     * Result of a stream-token request. On SUCCESS it builds the datafiles URL with the token and
     * opens a player; with no player the file is downloaded instead. Failures pick messages and
     * call Utility.deleteAlldata for credential and account errors.
     */
    @Override
    public void streamingFile(String callbackstatus, String strDeviceId,
                              String strServerTokenKey, String strFilePath, String strMP4Flag,
                              String issync) {
        String encodedFilePath = strFilePath;

        if (callbackstatus != null && callbackstatus.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences prefs1 = mContext.getSharedPreferences(
                    "IDrivePrefFile", Context.MODE_PRIVATE);
            String serverName = prefs1.getString("servername", "");
            String extenstion = strFilePath.substring(strFilePath
                    .lastIndexOf(".") + 1);

            try {
                encodedFilePath = URLEncoder.encode(strFilePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            this.strSyncEnabled = prefs1.getString("syncEnabled", "");

            // Sync files stream from the sync server.
            if (issync.equalsIgnoreCase("1")) {
                serverName = prefs1.getString("idrive_sync_server_address", "");
            }

            String type = "https://" + serverName;

            // The request path is the encoded file path, with the token as query parameter.
            String getMediaimage1 = "/evs/datafiles/" + encodedFilePath + "?token=" + strServerTokenKey;

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extenstion
                    .toLowerCase(Locale.getDefault()));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            if (strDeviceId.equalsIgnoreCase("audio"))
                intent.setDataAndType(Uri.parse(type + getMediaimage1), mimeType);
            else {
                if (strMP4Flag.equalsIgnoreCase("y")
                        || strDeviceId.equalsIgnoreCase("video")) {
                    getMediaimage1 = getMediaimage1 + "&mp4_stream=yes";
                }
                intent.setDataAndType(Uri.parse(type + getMediaimage1),
                        "video/*");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // When no app can play the URL, version and date are looked up and a download
                // starts behind dialog 1.
                if (mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivity(intent);
                } else {
                    String fileVersion = null;
                    String lastModifiedDate = null;
                    if (category.equalsIgnoreCase("search")) {
                        fileVersion = Utility.getFileVersionFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                        lastModifiedDate = Utility.getFileLMDFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        fileVersion = Utility.getFileVersionFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                        lastModifiedDate = Utility.getFileLMDFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    } else if (category.equalsIgnoreCase("sync")) {
                        fileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, true);
                        lastModifiedDate = Utility.getFileLMD(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    } else {
                        fileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, false);
                        lastModifiedDate = Utility.getFileLMD(mContext, strFileName, strSelectedDrivePath, strIsfromsync);

                    }
                    showDialog(1);

                    downloadTask = new DownloadTask(mContext, this, false, strIsfromsync, lastModifiedDate, deviceServerID);
                    downloadTask.execute(new String[]{strFileName, strFilePath, fileVersion});
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }

        } else if (callbackstatus.toLowerCase(Locale.getDefault()).indexOf(
                "invalid username or password") != -1
                || callbackstatus.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(mContext);
            Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE,
                    Toast.LENGTH_SHORT).show();
        } else if (callbackstatus
                .equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(mContext);
            Toast.makeText(mContext, R.string.try_to_access_cancelled_account,
                    Toast.LENGTH_SHORT).show();
        } else if (callbackstatus != null
                && callbackstatus.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.account_blocked));
        } else if (callbackstatus.indexOf("INVALID SERVER ADDRESS") != -1) {
            // nothing is shown for an invalid server address
        } else if (callbackstatus.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));
        } else if (callbackstatus.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else {
            Toast.makeText(mContext, callbackstatus, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Dialog 1 shows while a stream token is fetched.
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
     * Reopens a chosen version by passing the arguments on to openFile in the same order.
     */
    @Override
    public void onFileVersionClickReload(String url, String strFileName, String strFilePath, String strIsfromsync, String deviceServerID) {
        openFile( url, strFileName, strFilePath, strIsfromsync, deviceServerID);
    }

    /**
     * A left turn is sent as 270 degrees, a right turn as 90.
     */
    @Override
    public void rotateLeft() {
        rotateImage(270);
    }

    @Override
    public void rotateRight() {
        rotateImage(90);
    }

    /**
     * Applies a successful rotation locally. Cached thumbnails under the current-version keys are
     * rotated and renamed to the next-version keys, so the next load at version plus one finds the
     * turned images. The four tables and the lists are then updated.
     */
    @Override
    public void onRotateImageTaskCompleted(String status, String lastModifiedDate, String version, String contentlength, String rotation) {
        // a turn the server refused changes nothing here: the cached pictures and the lists keep the old version
        if (status == null || !status.equalsIgnoreCase("SUCCESS")) {
            removeDialog();
            Utility.showToast(mContext, status == null ? getResources().getString(R.string.ERROR_EXCEPTION) : status);
            return;
        }
        // Cache keys are the fetcher's hash of each URL plus ".0".
        String ImageKeyAtActionBar = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, ""))+ ".0";
        String TinyImageKeyAtActionBar = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "Tiny"))+ ".0";

        String TinyImageKeyAtTwoOrMoreCount = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "versionTiny"))+ ".0";
        String ImageKeyAtTwoOrMoreCount = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "version"))+ ".0";

        ThumbnailManipulator.rotateIntermediateThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.renameIntermediateThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);

        ThumbnailManipulator.rotateTinyThumbnail(getActivity(), TinyImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.rotateSmallThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.rotateCommomThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));

        ThumbnailManipulator.renameTinyThumbnail(getActivity(), TinyImageKeyAtActionBar, TinyImageKeyAtTwoOrMoreCount);
        ThumbnailManipulator.renameSmallThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);
        ThumbnailManipulator.renameCommomThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);

        // An empty version from the server is replaced by the stored version plus one: "4" gives
        // "5".
        if (version != null && version.equalsIgnoreCase("")) {
            Integer responseversion = Integer.valueOf(getfileversion(selectedFile));
            int iVer = responseversion.intValue() + 1;
            version = "" + iVer;
            if (version != null && version.equalsIgnoreCase("31")) {
                version = "31";
            }

        }
        // Sync rotations send notification "1001".
        if (category.equalsIgnoreCase("sync"))
            new SendNotificationTask(mContext).execute(new String[]{
                    " ", "1001"});
        updateFileDataForFileInfo(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength,selectedFile.is_fromSync);
        updateFileDataForSearch(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength);
        updateFileDataForFav(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength,selectedFile.is_fromSync);
        updateFileDataForOfflineInfo(selectedFile.filepath, selectedFile.filename, lastModifiedDate, version,
                contentlength, selectedFile.is_fromSync);
        myPagerAdapter.notifyDataSetChanged();
        updatelistInterface.updateListAdapter();
        removeDialog();
    }

    /**
     * Shows dialog 1 and sends the full path and the angle to RotateImageTask; the result arrives
     * in onRotateImageTaskCompleted.
     */
    void rotateImage(Integer i) {
        showDialog(1);
        String strFilePath = selectedFile.filepath;
        String strEFilePath = "";
        if (strFilePath.endsWith("/"))
            strEFilePath = selectedFile.filepath + selectedFile.filename;
        else
            strEFilePath = selectedFile.filepath + "/" + selectedFile.filename;
        if (category.startsWith("offline")) {
            rotateImageTask = new RotateImageTask(mContext, this, selectedFile.is_fromSync);
        } else {
            rotateImageTask = new RotateImageTask(mContext, this, selectedFile.is_fromSync);
        }
        rotateImageTask.execute(new String[]{strEFilePath, i.toString()});
    }

    /**
     * The task runs on the Timer's own thread after five seconds, which is why hideBottomBar posts
     * its work to the UI thread.
     */
    private void startBtmTimer() {
        clearBtmTimer();

        m_bottomBarTimer = new Timer();

        m_bottomBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideBottomBar();
            }
        }, 5 * 1000);
    }

    /**
     * Views may be changed only on the UI thread, so the hide runs through runOnUiThread; errors
     * are logged.
     */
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
     * Shows the bars; the top bar and labels exist only in the pager layout. The timer restarts
     * only for pager images and videos, so other files keep their bars on screen.
     */
    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            if (isPagerView) {
                countView.setVisibility(View.VISIBLE);
                textFileName.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
            }

            if (position != -1 && selectedOtherFile == null
                    && (Utility.willThumbFormForVideo(strFileName)
                    || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1))
                startBtmTimer();
        }
    }

    /**
     * Toggles by the bottom bar's state: INVISIBLE shows the bars, anything else hides them.
     */
    private void toggleBtmBarVisibility() {
        if (bottomBar != null) {
            if (bottomBar.getVisibility() == View.INVISIBLE) {
                showBottomBar();
            } else {
                hideBottomBar();
            }
        }
    }

    /**
     * update query for search lastmodifieddate after rotation
     */
    protected void updateFileDataForSearch(String filepath, String filename,
                                           String lastmodifieddate, String version, String contentlength) {
        // A null version is left out so the row keeps its old one; date and size are written as
        // given.
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);

            SearchInfoDB searchInfoDB = new SearchInfoDB(mContext);
            searchInfoDB.updateFileDetails(values, filepath, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update query for fav table
     */
    protected void updateFileDataForFav(String filepath, String filename,
                                        String lastmodifieddate, String version, String contentlength,String isFromSync) {
        // Same update in the favourites table, matched by path, name and sync flag; the updated
        // row count is printed.
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);

            FavInfoDB favInfoDB = new FavInfoDB(mContext);
            System.out.println("no of rows updated after rotation in Fav TAble"
                    + favInfoDB.updateFileDetails(values, filepath, filename,isFromSync));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update query for file info table
     */
    protected void updateFileDataForFileInfo(String filepath, String filename,
                                             String lastmodifieddate, String version, String contentlength,
                                             String is_fromSync) {
        // Sync files update the sync file table, the rest the main file table.
        try {
            ContentValues values = new ContentValues();
            if (is_fromSync.equalsIgnoreCase("1")) {
                values.put("lastmodifieddate", lastmodifieddate);
                if (version != null)
                    values.put("version", version);
                values.put("contentlength", contentlength);

                SyncFileInfoDB syncFileInfoDB = new SyncFileInfoDB(mContext);
                syncFileInfoDB.updateFileDetails(values, filepath, filename);
            } else {
                values.put("lastmodifieddate", lastmodifieddate);
                if (version != null)
                    values.put("version", version);
                values.put("contentlength", contentlength);

                FileInfoDB fileInfoDB = new FileInfoDB(mContext);
                fileInfoDB.updateFileDetails(values, filepath, filename);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update for the file's offline row.
     */
    protected void updateFileDataForOfflineInfo(String filepath, String filename, String lastmodifieddate,
                                                String version, String contentlength, String is_fromSync) {
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);
            OfflineInfoDB offlineInfoDB = new OfflineInfoDB(mContext);
            offlineInfoDB.updateFileDetails(filename, filepath, is_fromSync, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo taps toggle the bars.
     */
    private void bottomBarHideAction() {
        toggleBtmBarVisibility();
    }

	/** Clear the btm timer. */
	private void clearBtmTimer() {
		// purge drops the cancelled task and the field is cleared. A cancelled Timer cannot
		// schedule again, so startBtmTimer creates a new one.
		if (m_bottomBarTimer != null) {
			m_bottomBarTimer.cancel();
			m_bottomBarTimer.purge();
			m_bottomBarTimer = null;
		}
	}

	/**
	 * Toggles the bars and, when the action bar is hidden, puts the window back into full screen.
	 * A missing action bar throws NullPointerException, which is caught.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		bottomBarHideAction();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (!getActivity().getActionBar().isShowing()) {
					getActivity()
							.getWindow()
							.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().getWindow().getDecorView()
							.setSystemUiVisibility(8);
				}
			}
			else {
				getActivity()
						.getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Storage choice "internal": saves a download folder under primary external storage with
	 * "int", then continues the save.
	 */
	@Override
	public void path_InternalMemory() {
		File extFile = Environment.getExternalStorageDirectory();
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();

		editor.putString("downloadpath", extFile.getAbsolutePath() + "/Idrive_download");
		editor.putString("intextmemory", "int");
		editor.commit();
		showSDCardDialog();
	}

	/**
	 * Storage choice "external": uses the mounted secondary card with "ext", or else primary
	 * storage with "int", then continues the save.
	 */
	@Override
	public void path_ExternalMemory() {
		String secondaryPath = "";
		try {
			Environment2.updateDevices();
			String sdStatus = Environment2.getSecondaryExternalStorageState();
			if (sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				File file = Environment2.getSecondaryExternalStorageDirectory();
				secondaryPath = file.getAbsolutePath();
			}
		}
		catch (NoSecondaryStorageException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();
		if (!secondaryPath.equals("")) {
			editor.putString("downloadpath", secondaryPath + "/Idrive_download");
			editor.putString("intextmemory", "ext");
			editor.commit();
		}
		else {
			secondaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			editor.putString("downloadpath", secondaryPath + "/Idrive_download");
			editor.putString("intextmemory", "int");
			editor.commit();
		}
		showSDCardDialog();
	}

	/**
	 * Result of a stream-token request for a shared file. On SUCCESS it builds the datafiles URL
	 * on the main server when m_isEvsServer is true, and on the share server otherwise, then opens
	 * a player. Failures pick messages as in streamingFile.
	 */
	@Override
	public void streamingShareFile(String retStatus, String fileType, String streamToken,
			String filename, String toastMsg, boolean m_isEvsServer) {

		if (retStatus.equalsIgnoreCase("SUCCESS")) {

			try {
				filename = URLEncoder.encode(filename, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
			String evsUrl;
			if (m_isEvsServer) {
				evsUrl = "https://" + prefs.getString("servername", "") + "/evs/datafiles/" + filename + "?" + "token=" + streamToken;
			}
			else {
				evsUrl = "https://" + prefs.getString("shareevsserver", "") + "/evs/datafiles/" + filename + "?" + "token=" + streamToken;
			}

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String type = mime.getMimeTypeFromExtension(fileExt.toLowerCase(Locale.getDefault()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (fileType.equalsIgnoreCase("audio")) {
				Uri uri = Uri.parse(evsUrl);
				intent.setDataAndType(uri, type);
			}
			else {
				// toastMsg carries the MP4 flag here: "y", or the type "video", adds
				// mp4_stream=yes.
				if (toastMsg.equalsIgnoreCase("y") || fileType.equalsIgnoreCase("video")) {
					Uri uri = Uri.parse(evsUrl + "&mp4_stream=yes");
					intent.setDataAndType(uri, "video/*");
				}
				else {
					Uri uri = Uri.parse(evsUrl);
					intent.setDataAndType(uri, "video/*");
				}
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				int intentActivty = 0;
				
				PackageManager packageManager = getActivity().getPackageManager();
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				intentActivty = list.size();
				
				if(intentActivty > 0){
				startActivity(intent);
				}else{
					Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
				}
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
			}

		}
		else {
			if (retStatus.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus != null && retStatus.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.account_blocked, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.equalsIgnoreCase("you are trying to access a canceled account.")){
					Utility.deleteAlldata(mContext);
					Toast.makeText(mContext, R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.indexOf("INVALID SERVER ADDRESS") != -1) {
				// Nothing is shown for an invalid server address.
			}
			else if (retStatus.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));
			}
			else if (retStatus.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (retStatus.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(mContext, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if(retStatus.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(mContext, getResources().getString(R.string.server_error_connection_msg));
			}
			else {
				Toast.makeText(mContext, retStatus, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Long presses on bar buttons show the button's name as a centred toast. Other views return
	 * false, so normal handling continues.
	 */
	@Override
	public boolean onLongClick(View v) {
		Toast customToast;
		switch (v.getId()) {
			case R.id.id_hide_fragment:
				customToast = Toast.makeText(oActivity, R.string.FULL_VIEW, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_offline_icon:
				customToast = Toast.makeText(oActivity, R.string.btn_offline, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_thumbnail:
				customToast = Toast.makeText(oActivity, R.string.THUMBNAIL, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_delete:
				customToast = Toast.makeText(oActivity, R.string.delete, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_export:
				customToast = Toast.makeText(oActivity, R.string.menu_export, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_open:
				customToast = Toast.makeText(oActivity, R.string.OPEN, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_save:
				customToast = Toast.makeText(oActivity, R.string.save, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_share:
				customToast = Toast.makeText(oActivity, R.string.share, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			default:
				return false;
		}
		// Returning true marks the long press as handled, so the view's normal click does not
		// follow on release.
		return true;
	}

	/**
	 * Runs save through the dispatcher's storage check; all three branches make the same call.
	 */
	public void callSave() {
		if (!PermissionUtils.hasSelfPermissions(oActivity, storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
					storagePermissions)) {
				PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);

			}
			else {
				PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);
			}
		}
		else {
			PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);
		}
	}

	/**
	 * Dialog 5, reached from the share-list save path after the permission check.
	 */
	public void callShowDialog(){
		showDialog(5);
	}

	/**
	 * Handles storage permission results. When any result is denied (-1), it works out which
	 * storage permissions are held and which are denied with no rationale left. It saves the
	 * never-ask-again flag and shows the settings dialog for the latter. Otherwise the result goes
	 * to the dispatcher.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SharedPreferences permissionPreference = mContext.getSharedPreferences(
				"IDrivePremissionFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor permissionEditor = permissionPreference.edit();
		if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
					storagePermissions)) {

				// Held set: both storage permissions, minus those asked for now, plus those asked
				// for now and not denied.
				ArrayList<String> localPermission = new ArrayList<>();

				for (int i = 0; i < storagePermissions.length; i++) {
					localPermission.add(storagePermissions[i]);
				}
				ArrayList<String> remotePermission = new ArrayList<>();
				for (int i = 0; i < permissions.length; i++) {
					remotePermission.add(permissions[i]);
				}
				ArrayList<String> grantedPermission = new ArrayList<>();
				localPermission.removeAll(remotePermission);
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != -1) {
						localPermission.add(permissions[i]);
					}
				}
				ArrayList<String> deniedPermission = new ArrayList<>();
				for (int i = 0; i < storagePermissions.length; i++) {
					String per = storagePermissions[i];
					// A permission with no rationale left that is not held counts as denied for
					// good. If both were asked and write was denied with never-ask-again, read is
					// held and write goes to the denied list.
					showRationale = shouldShowRequestPermissionRationale(per);
					if (!showRationale && !localPermission.contains(per)) {
						deniedPermission.add(storagePermissions[i]);
					}
				}
				// Stores the rationale value of the last permission checked.
				permissionEditor.putBoolean("isNeverAskAgain", showRationale);
				permissionEditor.commit();
				if (deniedPermission.size() > 0) {
					if (dialogForOpenSettings.isShowing()) {
						return;
					}
					else {
						showSnackBar();
					}
				}
				else {
					PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
							requestCode, grantResults);
				}
			}
			else {
				// Same computation as the branch above.
				ArrayList<String> localPermission = new ArrayList<>();

				for (int i = 0; i < storagePermissions.length; i++) {
					localPermission.add(storagePermissions[i]);
				}
				ArrayList<String> remotePermission = new ArrayList<>();
				for (int i = 0; i < permissions.length; i++) {
					remotePermission.add(permissions[i]);
				}
				ArrayList<String> grantedPermission = new ArrayList<>();
				localPermission.removeAll(remotePermission);
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != -1) {
						localPermission.add(permissions[i]);
					}
				}
				ArrayList<String> deniedPermission = new ArrayList<>();
				for (int i = 0; i < storagePermissions.length; i++) {
					String per = storagePermissions[i];
					showRationale = shouldShowRequestPermissionRationale(per);
					if (!showRationale && !localPermission.contains(per)) {
						deniedPermission.add(storagePermissions[i]);
					}
				}
				permissionEditor.putBoolean("isNeverAskAgain", showRationale);
				permissionEditor.commit();
				if (deniedPermission.size() > 0) {
					if(dialogForOpenSettings.isShowing()) {
						return;
					}
					else {
						showSnackBar();
					}
				}
				else {
					PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
							requestCode, grantResults);
				}
			}
		}
		else {
			PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
					requestCode, grantResults);
		}
	}

	/**
	 * Fills the settings dialog, returning early if it is already showing. Its button dismisses
	 * the dialog and opens the app details screen.
	 */
	private void showSnackBar() {
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);

		TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		if(dialogForOpenSettings.isShowing()) {
			return;
		}
		textView.setText(R.string.permission_deny_storage_rationale);
		Button dialogButton = (Button) dialogForOpenSettings.findViewById(R.id.button);
		dialogButton.setText(R.string.open_settings);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogForOpenSettings.dismiss();
				Utility.startInstalledAppDetailsActivity(oActivity);

			}
		});

		dialogForOpenSettings.show();
	}

	/**
	 * Opens or exports a file after the permission check; tag is the version and mtime the
	 * last-modified date. Online, it picks the file, looks up a missing version, then shares or
	 * opens a local copy or downloads the file. Offline, only offline copies can open.
	 */
	public void callOpenFile(String action, String currentName, String currentPath, String tag,
                             String mtime) {

		if(Utility.isOnline(getActivity().getApplicationContext())) {

			try {

				// Without a position, or for a video, the fragment's own fields name the file.
				if (position == -1
						|| Utility.willThumbFormForVideo(strFileName)) {
					exportPath = strSelectedDrivePath;
					exportFileName = strFileName;
				} else {
					if (selectedFile != null) {
						exportPath = selectedFile.filepath;
						exportFileName = selectedFile.filename;
					} else if (selectedOtherFile != null) {
						exportPath = selectedOtherFile.filepath;
						exportFileName = selectedOtherFile.filename;
					} else {
						exportPath = strSelectedDrivePath;
						exportFileName = strFileName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (category.startsWith("offline")) {
				if (selectedFile != null) {
					export_fromSync = selectedFile.is_fromSync;
				} else {
					export_fromSync = selectedOtherFile.is_fromSync;
				}
			} else {
				if (selectedFile != null) {
					export_fromSync = selectedFile.is_fromSync;
				} else {
					export_fromSync = strIsfromsync;
				}
			}

			// An empty version is looked up in the category's table.
			if (tag == null) {
				tag = "";
			}

			if (tag.equals("")) {
				if (category.equalsIgnoreCase("search")) {
					tag = Utility.getFileVersionFromSearchTable(
							getActivity(), exportFileName, exportPath);
				} else if (category.equalsIgnoreCase("shortcut")) {
					tag = Utility.getFileVersionFromShortcutTable(
							getActivity(), exportFileName, exportPath, strIsfromsync);
				} else if (category.startsWith("offline")) {
					tag = OfflineUtility.getFileVersion(getActivity(),
                            exportFileName, exportPath, strIsfromsync);
				} else if (category.startsWith("sharelist")) {
					tag = Utility.getFileVersionFromSharelistTable(
							getActivity(), exportFileName, exportPath);

				} else if (category.equalsIgnoreCase("sync")) {
					tag = Utility.getFileVersion(getActivity(),
							exportFileName, exportPath, true);
				} else {
					tag = Utility.getFileVersion(getActivity(),
							exportFileName, exportPath, false);
				}
			}

			// When a newer version may exist, a local copy is used if one is found; otherwise the
			// inline bar shows and the file downloads.
			if (Utility.checkVersionForDownload(exportPath, mtime,
					exportFileName, getActivity().getApplicationContext())) {

				File f_appopen = null;

				if (category.startsWith("offline")) {
					f_appopen = oOfflineUtility.doesFileExist(getActivity()
									.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);
				} else {
					f_appopen = Utility.doesFileExist1(getActivity()
							.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);
				}

				if (f_appopen != null) {

					// The pager layout sends the file with the export intent, the detail layout
					// opens it.
					if (isPagerView) {
						Uri theme = FileProvider.getUriForFile(mContext,
								mContext.getApplicationContext().getPackageName() + ".provider",
								f_appopen);

						imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, theme);
						startActivity(imageReturnedIntent);

					} else {

						Uri theme = FileProvider.getUriForFile(mContext,
								mContext.getApplicationContext().getPackageName() + ".provider",
								f_appopen);
						openFileIntent(exportPath, exportFileName,
								theme);

					}

				} else {

					progressBar.setVisibility(View.VISIBLE);

					// Offline downloads pass an empty date, the others pass mtime.
					if (category.startsWith("offline")) {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, "",
								deviceServerID);
					} else {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, mtime,
								deviceServerID);
					}
					if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + exportFileName, tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + exportFileName, tag);
                        }
					} else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + "/" + exportFileName,
                                            tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + "/" + exportFileName,
                                    tag);
                        }
					}


				}
			} else {

                // No newer version: offline files open their local copy or show a not-downloaded
                // toast, and other files download.
                if(progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

				if (category.startsWith("offline")) {
                    if(progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }

					File f = oOfflineUtility.doesFileExist(getActivity()
							.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);

					if (f != null) {

						if (isPagerView) {

                            Uri uri = FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    f);

                            imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            startActivity(imageReturnedIntent);

						} else {

                            Uri uri = FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    f);

                            openFileIntent(exportPath, exportFileName, uri);

                        }

					} else {
						Utility.showToast(getActivity()
										.getApplicationContext(),
								getResources().getString(
										R.string.OFFLINE_DOWNLOAD_MSG));
					}
				} else {

					// Share-list downloads pass false for files shared by the user and true for
					// files shared with them.
					if (category.equalsIgnoreCase("sharelist")) {
						if (isFromSharedByMe) {
							downloadTask = new DownloadTask(
									getActivity()
											.getApplicationContext(), this,
									false, false, mtime,
									deviceServerID);
						} else {
							downloadTask = new DownloadTask(
									getActivity()
											.getApplicationContext(), this,
									false, true, mtime,
									deviceServerID);
						}

					} else {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, mtime,
								deviceServerID);
					}
					if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + exportFileName, tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + exportFileName, tag);
                        }
					} else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + "/" + exportFileName,
                                            tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + "/" + exportFileName,
                                    tag);
                        }
					}

				}
			}
		}  else {

            // Offline with no connection: only offline copies can open; other categories show the
            // no-internet toast.
            if (category.startsWith("offline")) {
                exportPath = selectedOtherFile.filepath;
                exportFileName = selectedOtherFile.filename;

                File f_appopen;

                if (category.startsWith("offline")) {
                    f_appopen = oOfflineUtility.doesFileExist(getActivity()
                                    .getApplicationContext(), exportPath,
                            exportFileName, strIsfromsync);
                } else {
                    f_appopen = Utility.doesFileExist1(getActivity()
                            .getApplicationContext(), exportPath,
                            exportFileName, strIsfromsync);
                }

                if (f_appopen != null) {

                    if (isPagerView) {

                        Uri theme = FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                f_appopen);

                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, theme);
                        startActivity(imageReturnedIntent);

                    } else {
                        Uri theme = FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                f_appopen);

                        openFileIntent(exportPath, exportFileName,
                                theme);
                    }

                } else {
                    //Show alert that file is not available in your device

                    Utility.showToast(getActivity().getApplicationContext(),
                            getResources().getString(R.string.FILE_NOT_AVAIL_MSG));

                }
            } else {
                Utility.showToast(getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }
        }
	}

	/**
	 * Shows the version list for the file. Name, paths, device and date go into a bundle, plus the
	 * sync flag for offline, shortcut, sync and sync-search files. The show is posted to a
	 * handler, so it runs after the current event.
	 */
	public void callShowVersionDialog(String action, String currentName, String currentPath, String mtime) {

        final Bundle barg = new Bundle();
        barg.putString("filename", strFileName);
        barg.putString("filepath", strFilePath);
        barg.putString("drivepath", strSelectedDrivePath);
        barg.putString("deviceserverID", deviceServerID);

        if (category.startsWith("offline")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.startsWith("shortcut")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.startsWith("sync")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.equalsIgnoreCase("search")) {
            if (isfromSyncSearch) {
                barg.putString("is_fromSync", strIsfromsync);
            }
        }

        barg.putString("lmd", mtime);

        final FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        Fragment prevW = getFragmentManager().findFragmentByTag(
                "dialog");
        if (prevW != null) {
            fragmentTransaction.detach(prevW);
        }

        // Share-list files use the share version list.
        if (category.startsWith("sharelist")) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    FileVersionListingShareFragment fversion = FileVersionListingShareFragment
                            .getInstance(barg);
                    fversion.show(fragmentTransaction, "dialog");
                }
            });

        } else {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    FileVersionListingFragment fversion = FileVersionListingFragment
                            .getInstance(barg);
                    fversion.show(fragmentTransaction, "dialog");
                }
            });
        }

	}

	/**
	 * Nothing to do while the pager scrolls.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Has no body, so the calls from onPageSelected and instantiateItem change nothing.
	 */
	void zoomOutCurrentView() {

	}

	/**
	 * Empty download and version-check callbacks.
	 */
	@Override
	public void onDownloadProcessStarted() {
	}

	@Override
	public void onTaskVersionCheckCompleted() {

	}

	@Override
	public void showProgressForVersionCheck() {

	}
	public void onOutsidePhotoTap() {

	}

	/**
	 * Selection hook taking a position and a relative path.
	 */
	public static interface OnImageSelectedListener {
	    public void onImageSelected(Integer position, String relativePath);
	}
	
	/**
	 * Builds one page per list entry, as a view added straight to the pager. Pages are rebuilt on
	 * every notifyDataSetChanged, and all data comes from the fragment's fields.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		ImageView gifIcon;
		LayoutInflater inflater;
		TextView textMiddle;
		ImageView vdoIcon;

		/**
		 * Clears the bitmap before removing the page so the removed view no longer holds the
		 * image.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			View vi = (View) object;
			PhotoView imgView = (PhotoView) vi.findViewById(R.id.imgView1);
			imgView.setImageBitmap(null);
			((HackyViewPager) container).removeView(vi);
		}

		/**
		 * Page count is the list size, so filenameList must be set, as it is in the pager layout.
		 */
		@Override
		public int getCount() {
			return filenameList.size();
		}

		/**
		 * Inflates a page and points the fragment's progressBar and imageView at its views. It
		 * then builds the image URL for the entry, starts loading it and adds the page at index 0.
		 */
		@Override
		public Object instantiateItem(View anyView, int position) {
			zoomOutCurrentView();
			if (inflater == null) {
				inflater = (LayoutInflater) anyView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			View view = null;
			ViewGroup layout = (ViewGroup)anyView.findViewById(R.id.container);
			view = inflater.inflate(R.layout.viewpageritem,layout,false);

			progressBar = (ProgressBar) view.findViewById(R.id.progress_pager);
			progressBar.setVisibility(View.GONE);
			vdoIcon = (ImageView) view.findViewById(R.id.vdoIcon);
			vdoIcon.setOnClickListener(PagerFragment.this);
			gifIcon=(ImageView) view.findViewById(R.id.gifIcon);
			Boolean isGifDownload=false;
			imageView=(PhotoView) view.findViewById(R.id.imgView1);
			imageView.setOnPhotoTapListener(PagerFragment.this);
			textMiddle = (TextView) view.findViewById(R.id.textMesg);
			FileInfo obj = filenameList.get(position);
			textMiddle.setText("");
			if(position==filenameList.size()){
				position -=1;
			}
			Utility.getMimeTypeFromExtension(obj.filename);
			String strExtension = obj.filename;
			strExtension = strExtension.substring(strExtension.lastIndexOf(".")+1);
			boolean isVideo = Utility.willThumbFormForVideo(obj.filename);
			// The media test uses the fragment's strFileName, so every page takes the same branch.
			if(Utility.willThumbFormForVideo(strFileName) || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1 || Utility.willThumbFormForPhoto(strFileName)){
				String filepath = filenameList.get(position).filepath;
				String device_id=filenameList.get(position).deviceID;

				// Share-list images take their version and path from the share table and the
				// selected folder.
				if(category.equalsIgnoreCase("sharelist"))   //load shared-list images.
				{
					String fileVersion = Utility.getFileVersionFromSharelistTable(oActivity,obj.filename,strSelectedDrivePath);

					String filePath = strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath + obj.filename : strSelectedDrivePath +"/"+ obj.filename;
					

					try {
						// For files shared by the user, the sync account is used when the share
						// server equals the sync server. Otherwise the main account is used, with
						// the dedup path and device on dedup servers.
						if(isFromSharedByMe)  //load SharedByMe images
						{
							String servername= settings.getString("servername", "");
							String strEVS= settings.getString("idrive_sync_server_address", "");
							String shareEVS= settings.getString("shareevsserver", "");
							String encpwd= settings.getString("encpassword", "");

							String uName = "";
							String pwd = "";
							String ThumbnailUrl=null;

							if(shareEVS.equalsIgnoreCase(strEVS)){
								uName = settings.getString("idrivesync_username", "");
								 pwd = settings.getString("idrivesync_password", "");
								 // GIFs load through downloadFile and set isGifDownload; other
								 // images ask getThumbnail for type I.
								 if(strExtension.equals("gif") || strExtension.equals("GIF")){
									 ThumbnailUrl="https://"+shareEVS+ "/sc/evs/downloadFile?uid="
											 +URLEncoder.encode(uName, "UTF-8")
											 +"&pwd="+URLEncoder.encode(pwd, "UTF-8")
											 +"&p="+URLEncoder.encode(filePath, "UTF-8")
											 +"&version="+fileVersion
											 +"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
									 isGifDownload=true;
								 } else {
									 ThumbnailUrl="https://"+shareEVS+ "/sc/evs/getThumbnail?uid="
											 +URLEncoder.encode(uName, "UTF-8")
											 +"&pwd="+URLEncoder.encode(pwd, "UTF-8")
											 +"&p="+URLEncoder.encode(filePath, "UTF-8")
											 +"&thumbnail_type=I&version="+fileVersion
											 +"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
								 }
							}else{
								uName = settings.getString("username", "");
								 pwd = settings.getString("password", "");
								 if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
									filePath=Utility.getFilePathforDedupUsers(filePath);
								 if(strExtension.equals("gif") || strExtension.equals("GIF")){
					                 ThumbnailUrl= "https://"+servername+"/sc/evs/downloadFile?uid="
                            	 					+URLEncoder.encode(uName, "UTF-8")
                                 					+"&pwd="+URLEncoder.encode(pwd, "UTF-8")
                                 					+"&p="+URLEncoder.encode(filePath, "UTF-8")
						                         	+"&version="+fileVersion
						                         	+"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
                            		 if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
                            		 	ThumbnailUrl=ThumbnailUrl+"&device_id="+URLEncoder.encode(device_id, "UTF-8");
						             isGifDownload=true;
								 }else{
					                 ThumbnailUrl= "https://"+servername+"/sc/evs/getThumbnail?uid="
                            				 		+URLEncoder.encode(uName, "UTF-8")
                            				 		+"&pwd="+URLEncoder.encode(pwd, "UTF-8")
                            				 		+"&p="+URLEncoder.encode(filePath, "UTF-8")
					                         		+"&thumbnail_type=I&version="+fileVersion
                                 					+"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
					                  if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
					                	  ThumbnailUrl=ThumbnailUrl+"&device_id="+URLEncoder.encode(device_id, "UTF-8");
								 }
							}

							Utility.loadImage(oActivity, imageView, ThumbnailUrl, isGifDownload, gifIcon,progressBar, isVideo);
						}else{

							// Files shared with the user carry no account. A device ID adds
							// device_id, and a stored key adds the decrypted key as pvtkey.
							String imgUrl = "";
							String strEncrptionKey= settings.getString("encpassword", "");
							String sharebyme_evs_url = settings.getString("shareevsserver", "");
			                 if(null==device_id || device_id.isEmpty() )
			                 {
				                 if(strExtension.equals("gif") || strExtension.equals("GIF")){
				                	 imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/downloadFile?p="+URLEncoder.encode(filePath, "UTF-8")+"&version="+fileVersion;
				                	 isGifDownload=true;
				                 }else{
				                	 imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/getThumbnail?p="+URLEncoder.encode(filePath, "UTF-8")+"&thumbnail_type=I&version="+fileVersion;
				                 }
			                 }
			                 else
			                 {
				                 if(strExtension.equals("gif") || strExtension.equals("GIF")){
				                     imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/downloadFile?p="+URLEncoder.encode(filePath, "UTF-8")+"&version="+fileVersion+ "&device_id=" + device_id;
							         isGifDownload=true;
				                 }else{
				                     imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/getThumbnail?p="+URLEncoder.encode(filePath, "UTF-8")+"&thumbnail_type=I&version="+fileVersion+ "&device_id=" + device_id;
				                 }
			                 }

			                 if(!strEncrptionKey.equals(""))
				                 imgUrl=imgUrl+"&pvtkey="+URLEncoder.encode(strEncPass,"UTF-8");

							Utility.loadImage(oActivity, imageView, imgUrl, isGifDownload, gifIcon,progressBar, isVideo);

						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{

					// Other categories use getServerDownloadURL for GIFs and getServerURL for
					// everything else.
					if(strExtension.equals("gif") || strExtension.equals("GIF"))
					{
						filepath = getServerDownloadURL(obj);
						isGifDownload=true;
					}
					else{
						filepath = getServerURL(obj);
					}
					Utility.loadImage(getActivity(), imageView, filepath, isGifDownload, gifIcon,progressBar, isVideo);
				}
			}else{
				// Files without a thumbnail show the large icon for their extension.
				imageView.setImageResource(Utility.getDrawableIDLargeIcon(strExtension));
			}

			((HackyViewPager) anyView).addView(view,0);
			// The play icon shows only on video pages, where onClick handles its taps.
			if (Utility.willThumbFormForVideo(obj.filename)) {
				vdoIcon.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void startUpdate(ViewGroup container) {
			
		}
	}
}

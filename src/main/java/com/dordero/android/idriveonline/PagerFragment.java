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

/**
 * Shows a file chosen from a list, either as a swipeable image pager or as a detail view for files
 * without a thumbnail, and hosts the share, delete, export and offline actions for it.
 */
public class PagerFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		MultipleDeleteInterFace, CommonShareInterface,ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface,DownloadInterface,ShareSettingInterface,CheckVersionInterface,
		GetTokenInterface,FileVersionListingFragment.FileVersionClickListener,RotateInterface, ShowSDcardInterface,
		DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface, View.OnLongClickListener {

	public interface UpdateListAdapterInterface {
		public void updateListAdapter();
	}

	public interface LauncBrandingFragment {
		public void removePager();
	}

	public interface UpdateListView {
		public void updateListview(String action);
	}

	public interface LaunchThumbnailFragment {
		public void launchThumbnailFragment(String value);
	}

	public interface SetHideFragment {
		public boolean hideFragment();
	}

	public interface OnImageSelectedListener1 {
		public void onImageSelected(Integer position, String fileName, String filePath, String fileLmd, String extra);
	}

	OfflineService mOfflineService;
	private boolean canPresentShareDialog;
	 private boolean canPresentShareDialogWithPhotos;
	 private GetStreamTokenShareTask getStreamTokenShareTask;
	 private GetStreamTokenTask getTokenTask;
private PhotoView imageView;
private String deviceServerID;
TwitterAuthenticateTask task;
private File toBeDisplayed;
private String toTweet;
private TweetTask tweetTask;
private Context mContext;
private CheckVersionTask versionTask;

private CallbackManager callbackManager = null;
	private ShareDialog shareDialog = null;
	private String strComponentSelectedName = "";

	private View oView = null;

	private TextView countView = null;
	private boolean isFromSharedByMe;

	HackyViewPager viewPager = null;
	ShareTask shareTask;

	MyThreadPoolExecutor myThreadPoolExecutor = null;
	ArrayList<FileInfo> imageDownLoadErrorList = new ArrayList<FileInfo>();
	 ShareType shareType;

	String strPassword = "";
	private String strEncPass = "";

	
	private MyPagerAdapter myPagerAdapter = null;

	private int position = 0;
	private ArrayList<FileInfo> filenameList = null;
	private ArrayList<FileInfo> filenameList_copy = null;


	private SharedPreferences settings = null;
	private LinkedBlockingQueue<Runnable> myLinkedBlockingQueue = null;

	String strUsername = "";
	String strServerName = "";
	
	public FileInfo selectedFile = null;
	
	public OtherFileInfo selectedOtherFile = null;
	
	private String category = null;
	
	private OnImageSelectedListener1 oImageSelectedListener1 = null;
	private SetHideFragment oSetHideFragment = null;
	private LaunchThumbnailFragment oLaunchThumbnailFragment = null;
	private UpdateListView oUpdateListView = null;

	private View bottomBar = null;

	View topBar = null;
	private ImageView Delete_button = null, Share_button = null,
			Save_button = null, Export_button = null, Thumbnail_button = null,
			Offline_button = null,Open_button = null;
	private ImageButton hidefragmentButton = null;

	public TextView textFileName = null;

	private boolean isDualPane = false;

	private LauncBrandingFragment launchBrandingFrag = null;

	private UpdateListAdapterInterface updatelistInterface = null;

	private MultipleDeleteTask omultipleDeleteTask = null;
	private String strSelectedDrivePath  = "";
	String strSelectedDriveName = "";
	
	
	public boolean isExportCalled = false;

	private TextView filelmd_textView = null;
	private ImageView fileicon_imageview = null;
	private ProgressBar progressBar = null;
	private FragmentActivity oActivity = null;
	
	public Boolean isfacebookshare = false;
	 public DownloadProcessTask downloadProcesstask = null;
	 
	 public String strSyncEnabled = "";
	 
	 private MyDialogFragment newFragment = null;
	 private String exportPath = "";
	 private String exportFileName = "";
	 private String export_fromSync = "";
	 private String save_fromSync = "";
	 int progress = 0;
	 public String strFileName = "";
	 public String strFilePath = "";
	 public String strFileLMD = "";
	 Set<String> pref_isfromsync;
	 public String strIsfromsync = "0";
	 
	 public boolean isPagerView = false;
	 ArrayList<ArrayList<String>> listFilePath = null;
	 public DownloadTask downloadTask = null;
	 private ImageFetcher pagerImageFetcher = null;
	 private RotateImageTask rotateImageTask = null;
	 Intent imageReturnedIntent;
	 public OfflineUtility oOfflineUtility = new OfflineUtility();
	 private Timer m_bottomBarTimer = null;
	 final int threshold = 50;
	 Dialog dialogForOpenSettings = null;
	 private String[] storagePermissions = {
	             Manifest.permission.WRITE_EXTERNAL_STORAGE,
	             Manifest.permission.READ_EXTERNAL_STORAGE
	     };
	 private boolean isNeverAskAgainPermission = false;
	 private boolean showRationale = true;
	 private boolean isfromSyncSearch = false;

	 /**
	  * mOfflineService is set only once binding completes, so it stays null until the first
	  * onServiceConnected call. A disconnect leaves the old reference in place.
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

	   UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
	        @Override
	        public void onFailure(String s, String[] ss) {
	            // At -1 the pager adapter is not refreshed; only the dual-pane list is told that
	            // the star changed.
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
	    * The handler is created with the fragment and uses that thread's looper. Each message
	    * opens dialog 11 and starts a new ShareTask.
	    */
	   Handler shareHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message message) {
	            showDialog(11);
	            shareTask = new ShareTask(oActivity, PagerFragment.this, false);
	            // From API 14 the task is sent to the shared thread pool. Both branches pass the
	            // same two empty arguments.
	            if (Build.VERSION.SDK_INT >= 14) {
	                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
	            } else {
	                shareTask.execute(new String[]{"", ""});
	            }
	            // Returning true marks the message as handled.
	            return true;
	        }
	    });

	
	/**
	 * The framework recreates fragments through this public no-argument constructor, so all state
	 * has to come from the arguments bundle.
	 */
	public PagerFragment(){
		
	}
	
	/**
	 * onCreateView reads these keys: position, category, isDualPane, filename, filepath, filelmd,
	 * isfromSharedByme, drivepath, drivename, isfromSyncSearch and deviceserverID. hasThumbnails
	 * is also needed for offline categories.
	 */
	public static PagerFragment newInstance(Bundle args) {
		PagerFragment fragment = new PagerFragment();
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The service is started before binding when it is not already running. A started service
		// keeps running after onPause unbinds.
		Intent intent = new Intent(getActivity().getApplicationContext(), OfflineService.class);
		if (!Utility.isMyServiceRunning(getActivity().getApplicationContext(),
				"com.dordero.android.idriveonline.offline.OfflineService")) {
			getActivity().startService(intent);
			getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} else {
			getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
		showBottomBar();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This unbind pairs with the bind in onResume, so each resume must be followed by exactly
		// one pause.
		getActivity().unbindService(mConnection);
	}

	@Override
	public void onDestroyView() {
		try {
			super.onDestroyView();
			// The download is cancelled with interruption so that it does not keep running against
			// a destroyed view.
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			clearBtmTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The SDK is initialised before the callback manager, login manager and share dialog below
		// are used.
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
		// Share results reach shareCallback only through this callback manager.
		shareDialog.registerCallback(callbackManager, shareCallback);
		// The canShow results are cached once per fragment creation.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Full-screen flag is set on every API level
		if (Build.VERSION.SDK_INT > 11) {
			getActivity().getWindow().setFlags(1024, 1024);
		} else {
			getActivity().getWindow().setFlags(1024, 1024);
		}
		// The image fetcher is borrowed from whichever known activity hosts the pager. With any
		// other host, pagerImageFetcher stays null.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		dialogForOpenSettings = new Dialog(getActivity());
		// The export flag is reset whenever a new view is built.
		isExportCalled = false;
		// category is dereferenced without a null check below, so every caller must supply it.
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
		// With no file name in the arguments, the name is looked up by position in the list for
		// the category. An unknown category leaves it null.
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
		// Offline entries take is_fromSync from one of two lists indexed by the same position. The
		// lists are OtherFileInfo objects when hasThumbnails is "N" and FileInfo objects
		// otherwise. hasThumbnails must be present, because equalsIgnoreCase is called on it
		// directly.
		if (category.startsWith("offline") && ArrayListContainer.getOfflineFilesWithOutThumb() != null
				&& ArrayListContainer.getOfflineFilesWithOutThumb().size() > 0) {
			if (getArguments().getString("hasThumbnails").equalsIgnoreCase("N")) {
				strIsfromsync = ((OtherFileInfo) ArrayListContainer.getOfflineFilesWithOutThumb().get(position)).is_fromSync;
			} else {
				strIsfromsync = ((FileInfo) ArrayListContainer.getOfflineFilesWithThumb().get(position)).is_fromSync;
			}
		}
		// Shared-list files replace the drive path with one resolved from the file name.
		if (category.startsWith("sharelist")) {
			strSelectedDrivePath = Utility.getshareRefrencepath(oActivity.getApplicationContext(), strFileName,
					strSelectedDrivePath);
		}
		// Mode 0 is Context.MODE_PRIVATE.
		settings = getActivity().getSharedPreferences("IDrivePrefFile", 0);
		if (strFileName != null) {
			strSyncEnabled = settings.getString("syncEnabled", "");
			// Offline files without thumbnails always get the detail view and return early, which
			// skips the type checks below.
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
			// && binds tighter than ||. The detail view is used when the file is neither a
			// thumbnailable video, nor an image MIME type, nor a thumbnailable photo. It is also
			// used for any negative position, whatever the type.
			if (!Utility.willThumbFormForVideo(strFileName)
					&& Utility.getMimeTypeFromExtension(strFileName).indexOf("image") == -1
					&& !Utility.willThumbFormForPhoto(strFileName) || position < 0) {
				// isPagerView records which layout was inflated, so later code can tell the pager
				// from the detail view.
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
					// Setup failures are only logged, so the inflated view is returned even if it
					// was only partly set up.
					setUpViewsForPager();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// A file name that is still null, for example after an out-of-range position, falls
			// through to the pager layout rather than the detail view.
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
	
}

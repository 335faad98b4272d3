/*
 * Shows a grid of thumbnails for the files of one listing, chosen by the "category" argument:
 * offline, shortcut, search, sharelist, gallery or sync. onActivityCreated starts GetImageTask,
 * which reads that category's table into a static FileInfo list in ArrayListContainer.
 * onTaskCompleted then turns each FileInfo into a thumbnail request URL and gives the URL list to
 * ImageAdapter, so position i in the grid, the URL list and the container list all name the same
 * file. A long press opens an action mode whose selection lives in the adapter's checkBoxMap,
 * keyed by those positions; delete, restore, share and add-to-offline all read it. The share flow
 * stores a ShareType, runs ShareTask, and sends the public link to Facebook, Twitter, the
 * clipboard or a mail intent.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.DownloadBinder;
import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.offline.OfflineInfoDB;
import com.dordero.android.idriveonline.offline.OfflineService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FavInfoDB;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.ImageAdapter;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.SearchInfoDB;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;

import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import permissions.dispatcher.PermissionUtils;

public class ThumbnailFragment extends Fragment implements MultipleDeleteInterFace,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, DownloadProcessInterface,ShowSDcardInterface {
    /**
     * Host activity, set in onAttach. onCreate registers the receiver through it, onTaskCompleted
     * checks isFinishing on it, and the permission checks use it.
     */
    Activity act = null;
    /**
     * Application context taken in onAttach. GetImageTask reads it on its worker thread, and
     * several toasts and database helpers use it.
     */
    Context context;
    /* Callback for Fragment */
    private OnItemSelectedListenerGallery onItemSelectedListenerGallery = null;
    /**
     * Host activity cast in onAttach. Only taps in the sharelist category call it; every other
     * category goes through onItemSelectedListenerGallery.
     */
    private OnItemSelectedListenerGalleryShare onItemSelectedListenerGalleryShare = null;
    /**
     * Host callback for the collapse button; its boolean result picks the arrow icon shown on the
     * button.
     */
    private SetHideFragmentFromThumb setHideFragment = null;

    /**
     * Set by the share-option callbacks before ShareTask runs, and read by onShareTaskCompleted to
     * choose where the public link goes. While it is still null, no branch there matches and a
     * successful result does nothing.
     */
    ShareType shareType;

    /**
     * Holds the thumbnail URL list and checkBoxMap, the selected positions. Those positions also
     * index the ArrayListContainer list for the current category, so both lists must shrink
     * together.
     */
    public ImageAdapter imageAdapter = null;
    private GetImageTask getImageTask = null;
    /**
     * Account password read from preferences in onActivityCreated. The URL builders in
     * onTaskCompleted declare locals with the same name and read preferences again.
     */
    private String strPassword = "";
    private String strUsername = "";

    private SharedPreferences settings = null;

    /**
     * Last segment of strCommonPath, worked out in onActivityCreated.
     */
    private String strFolderName = "";
    /**
     * The "drivepath" argument. It is the folder that the sharelist, gallery and sync thumbnail
     * queries are limited to.
     */
    private String strCommonPath = "";
    /**
     * Chooses which table getThumbnailListFromDb reads and which ArrayListContainer list every
     * other method works on. Most checks compare it exactly, ignoring case; offline is matched
     * with startsWith, so any value starting with "offline" counts.
     */
    private String category = "";
    /**
     * Status string copied from GetImageTask: "SUCCESS", "ERROR" when no rows came back, or the
     * no-internet message.
     */
    private String strResultData = "";
    /**
     * Private key, decrypted in onActivityCreated. The non-offline branch of onTaskCompleted
     * URL-encodes it into every thumbnail URL as pvtkey.
     */
    private String strEncPass = "";

    /**
     * Thumbnail endpoint. It is first built from the main server name and then rebuilt for each
     * item in onTaskCompleted, so after the loop it holds the last item's server.
     */
    private String strURL = "";
    private String strServerName = "";
    private String strErrorMessage = "";

    /**
     * The "selectedFullPath" argument. Search rows use it to look up a device id when none has
     * been found yet.
     */
    String selectedPath;

    /**
     * Cache settings for the "smallthumb" image cache, configured in onCreate before the fetcher
     * is built.
     */
    ImageCache.ImageCacheParams cacheParams;
    /**
     * Thumbnail edge length in pixels from resources. It sizes the fetcher's images and feeds the
     * column count in the layout listener.
     */
    private int mImageThumbSize;

    private int mImageThumbSpacing;

    /**
     * Loads images for ImageAdapter, using the memory cache attached in onCreate.
     */
    ImageFetcher thumbImageFetcher;
    private GridView gridView = null;
    private TextView textEmpty = null;

    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;

    /**
     * Non-null only while the selection action mode is open. The long-click listener checks it so
     * that a second action mode is never started, and onDestroyActionMode resets it.
     */
    public ActionMode oActionMode = null;
    private View oView = null;
    /**
     * Holds the most recent delete task. When both groups are deleted, it ends up holding the
     * second one started.
     */
    private MultipleDeleteTask omultipleDeleteTask = null;
    private DialogFragment newFragment = null;

    private ImageButton hidefragmentButton = null;

    /**
     * Filled from the "isDualPane" argument. getBoolean gives false when the key is missing, so
     * the later unboxing in if statements gets a value once onCreateView has run.
     */
    private Boolean isDualPane = null;
    private FragmentActivity oFragActivity = null;
    private String strSyncEnabled = "";

    /**
     * The "isfromSharedByme" argument. It selects which server and credentials the sharelist URLs
     * use, and whether restoring sharelist items needs the extra dialog.
     */
    private boolean isfromSharedByme;

    public DownloadProcessTask downloadProcesstask = null;
    /**
     * Bottom bar with the cancel-download icon. It is always hidden on tablets; on phones it shows
     * while Utility.getAllFilesForDownload returns any entries.
     */
    public LinearLayout cancel_restore_bottom_layout = null;

    private ImageView img_cancel_restore = null;

    /**
     * Placeholder image view. onCreateView and every onResume hide it.
     */
    public ImageView dummyThumb = null;

    /**
     * Set in onCreateView and cleared at the end of onResume. It lets the first resume after a
     * fresh view skip applying removed indexes, because GetImageTask is about to rebuild the whole
     * list anyway.
     */
    private boolean onCreateViewCalled = false;
    /**
     * Mirrors the "isNeverAskAgain" preference, which onRequestPermissionsResult writes and the
     * save action reads back.
     */
    private boolean showRationale = true;
    /**
     * Both storage permissions are checked together before a restore can start.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set by the save action when the system gives no rationale and the stored flag is false.
     * onRequestPermissionsResult then shows the open-settings dialog in place of forwarding the
     * denial.
     */
    private boolean isNeverAskAgainPermission = false;
    /**
     * Built once in onCreateView. onRequestPermissionsResult fills its layout and shows it when
     * the permissions were refused for good.
     */
    private Dialog dialogForOpenSettings = null;

    /**
     * Filled only after mConnection connects, so it stays null until the first bind in onResume
     * completes. addToOffline queues downloads through it.
     */
    OfflineService mOfflineService;
    public DownloadService myDownloadService = null;
    /**
     * Guards doUnbindService so the download service is unbound only after doBindService has bound
     * it.
     */
    public boolean mIsBound = false;

    /**
     * Connection for OfflineService. onResume binds it and onDestroyView unbinds it.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires OfflineService to return an OfflineBinder from its bind call.
            OfflineService.OfflineBinder binder = (OfflineService.OfflineBinder) service;
            mOfflineService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Connection for DownloadService, used only by doBindService and doUnbindService. It stores
     * the service taken from the DownloadBinder.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myDownloadService = (DownloadService) ((DownloadBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Result handler passed to the UpdateStarTask instances in addtoShorcut. Both methods are
     * empty, so the star update's outcome is not reported to the user.
     */
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {
        @Override
        public void onFailure(String strResult, String[] params) {
        }

        @Override
        public void onSuccess(String strResult, String[] params) {
        }
    };

    /**
     * The Bundle must carry the keys read in onCreateView and onActivityCreated: drivepath,
     * category, drivename, selectedFullPath, isDualPane and isfromSharedByme.
     */
    public static ThumbnailFragment newInstance(Bundle args) {
        ThumbnailFragment f = new ThumbnailFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Caches the activity and its application context, then casts the activity to the three
     * callback interfaces. The host must implement all three; if any cast fails, a
     * ClassCastException is thrown again with a message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast sits outside the try block, so a host that is not a FragmentActivity fails
        // with the plain ClassCastException.
        oFragActivity = ((FragmentActivity) activity);
        try {
            act = activity;
            context = activity.getApplicationContext();
            onItemSelectedListenerGallery = (OnItemSelectedListenerGallery) activity;
            onItemSelectedListenerGalleryShare = (OnItemSelectedListenerGalleryShare) activity;
            setHideFragment = (SetHideFragmentFromThumb) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemSelectedListener");
        }

    }

    /**
     * Applies removals that other screens recorded in ArrayListContainer while this one was
     * hidden, then clears them and rebinds OfflineService. Only one of the three index lists is
     * applied per resume, chosen by the else-if order deleted, star-removed, offline-removed, yet
     * all three are cleared below.
     */
    @Override
    public void onResume() {
        super.onResume();
        dummyThumb.setVisibility(View.GONE);

        if (!onCreateViewCalled) {
            // Index lists filled by other screens. The size checks below assume these getters
            // return a non-null list on every resume.
            ArrayList<Integer> array = ArrayListContainer.getdeletedIndexes();
            ArrayList<Integer> stararray = ArrayListContainer
                    .getStarRemovedIndexes();
            ArrayList<Integer> offlinearray = ArrayListContainer
                    .getOfflineRemovedIndexes();

            ArrayList<String> urls = null;
            if (array.size() > 0 && imageAdapter != null) {
                // The indexes are sorted ascending, and i counts removals already made, because
                // each removal shifts every later URL left by one. For indexes [2, 5] on seven
                // URLs, position 2 is removed first, then position 5 - 1 = 4, which held the
                // original sixth URL.
                Collections.sort(array);
                urls = new ArrayList<String>();
                urls = imageAdapter.getURLs();
                int i = 0;
                for (Integer index : array) {
                    // Skips positions that would be negative. For indexes [0, 0], the first
                    // removes position 0 and the second would give 0 - 1 = -1, so it is skipped.
                    if ((index - i) < 0) {
                        continue;
                    }
                    urls.remove(index - i);
                    i++;
                }
                // Only the adapter's URL list is shortened here; the ArrayListContainer FileInfo
                // lists are left as they are.
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.getCount() == 0) {
                    textEmpty.setText(R.string.no_files);
                }
            } else if (stararray.size() > 0 && imageAdapter != null) {
                Collections.sort(stararray);
                urls = new ArrayList<String>();
                // An index past the end makes remove throw. The exception is logged and the URLs
                // removed before it stay removed.
                try {
                    urls = imageAdapter.getURLs();
                    int i = 0;
                    for (Integer index : stararray) {
                        if ((index - i) < 0) {
                            continue;
                        }
                        urls.remove(index - i);
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.getCount() == 0) {
                    textEmpty.setText(R.string.no_files);
                }
            } else if (offlinearray.size() > 0 && imageAdapter != null) {
                Collections.sort(offlinearray);
                urls = null;
                try {
                    urls = new ArrayList<String>();
                    urls = imageAdapter.getURLs();
                    int i = 0;
                    for (Integer index : offlinearray) {
                        if ((index - i) < 0) {
                            continue;
                        }
                        urls.remove(index - i);
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.getCount() == 0) {
                    textEmpty.setText(R.string.no_files);
                }
            }
        }

        // Cleared on every resume, including the first one after onCreateView, so a recorded
        // removal is applied at most once.
        ArrayListContainer.setdeletedIndexes(null);
        ArrayListContainer.setStarRemovedIndexes(null);
        ArrayListContainer.setOfflineRemovedIndexes(null);
        // The service is started only when Utility reports it is not running, so it outlives the
        // binding; both branches bind it so mOfflineService gets filled.
        Intent intent_service = new Intent(getActivity()
                .getApplicationContext(), OfflineService.class);
        if (!Utility
                .isMyServiceRunning(
                        getActivity()
                                .getApplicationContext(),
                        "com.dordero.android.idriveonline.offline.OfflineService")) {
            getActivity().startService(intent_service);
            getActivity().bindService(intent_service,
                    mConnection, Context.BIND_AUTO_CREATE);
        } else {
            getActivity().bindService(intent_service,
                    mConnection, Context.BIND_AUTO_CREATE);
        }
        // Reset here so the next resume, after the user returns from another screen, applies any
        // removed indexes.
        onCreateViewCalled = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Releases the OfflineService binding made in onResume.
        super.onDestroyView();
        getActivity().unbindService(mConnection);

    }

    /**
     * Listens on the local broadcast action registered in onCreate and refreshes the bottom bar.
     * It shows the bar on phones while downloads are still pending and hides it once none remain.
     * Any exception, such as the view already being gone, is only logged.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                if (Utility.isTabletDevice(oFragActivity
                        .getApplicationContext())) {
                    cancel_restore_bottom_layout.setVisibility(View.GONE);
                } else {
                    if (Utility.getAllFilesForDownload(oFragActivity
                            .getApplicationContext()).size() > 0) {
                        cancel_restore_bottom_layout
                                .setVisibility(View.VISIBLE);
                    } else {
                        cancel_restore_bottom_layout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Unregisters the download receiver registered in onCreate. Exceptions are caught and logged,
     * so a receiver that was never registered does not crash the teardown.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(act.getApplicationContext())
                    .unregisterReceiver(downloadReceiver);
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the thumbnail fetcher and its cache, registers the download receiver, and sets up
     * Facebook login and sharing. The CallbackManager created here is the one onActivityResult
     * forwards results to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "smallthumb");
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_phone_gallery_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(
                R.dimen.image_phone_gallery_thumbnail_spacing);
        // Up to 30 % of the app's available memory goes to the thumbnail memory cache.
        cacheParams.setMemCacheSizePercent(getActivity(), 0.3f);
        thumbImageFetcher = new ImageFetcher(getActivity(),
                mImageThumbSize);
        // Placeholder drawable shown in each cell until its thumbnail has loaded.
        thumbImageFetcher.setLoadingImage(R.drawable.thumbnail_preview_icon);
        thumbImageFetcher.addImageCache(getActivity()
                .getSupportFragmentManager(), cacheParams);
        // Registered through act, which onAttach has already set because attach always runs before
        // onCreate.
        LocalBroadcastManager.getInstance(act.getApplicationContext())
                .registerReceiver(
                        downloadReceiver,
                        new IntentFilter(
                                "com.dordero.android.workmanager.FilesDownloadWorkManager"));
        // The SDK is initialised before the CallbackManager and ShareDialog that depend on it are
        // created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // All three login callbacks are empty, so a login result gives no feedback here.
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

        // Share results come back through onActivityResult into callbackManager, which passes them
        // to shareCallback.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Worked out once per fragment instance. showFBPostDialog uses it to choose between the
        // dialog and ShareApi.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog
                .canShow(SharePhotoContent.class);

    }

    /**
     * Reads the arguments, creates the adapter with an empty URL list, finds the views and wires
     * the grid listeners. The grid's content arrives later, when GetImageTask finishes and
     * onTaskCompleted fills the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        onCreateViewCalled = true;
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        oView = inflater.inflate(R.layout.viewthumbnails, null);
        strCommonPath = getArguments().getString("drivepath");

        category = getArguments().getString("category");
        isfromSharedByme = getArguments().getBoolean("isfromSharedByme");
        isDualPane = getArguments().getBoolean("isDualPane");
        selectedPath = getArguments().getString("selectedFullPath");
        ArrayList<String> urls = new ArrayList<String>();
        // Created with an empty list so the grid can be attached at once and stay empty while the
        // background load runs.
        imageAdapter = new ImageAdapter(this, strCommonPath, category,
                thumbImageFetcher);
        imageAdapter.setMode(Constants.NON_EDIT_MODE);
        imageAdapter.setURLs(urls);
        textEmpty = (TextView) oView.findViewById(R.id.empty);
        gridView = (GridView) oView.findViewById(R.id.id_thumb_grid);
        hidefragmentButton = (ImageButton) oView
                .findViewById(R.id.id_hide_fragment);
        cancel_restore_bottom_layout = (LinearLayout) oView
                .findViewById(R.id.bottom_progress_bar);
        img_cancel_restore = (ImageView) oView
                .findViewById(R.id.id_download_cancel);
        dummyThumb = (ImageView) oView.findViewById(R.id.dummythumbnail);
        dummyThumb.setVisibility(View.GONE);
        dialogForOpenSettings = new Dialog(oFragActivity);

        img_cancel_restore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the MyDialogfileFragment with id 22 under the shared "dialog" tag.
                showDialog(22);

            }
        });
        hidefragmentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback's boolean result decides which arrow the button shows next.
                if (setHideFragment.hideFragmentfrom_thumb()) {
                    hidefragmentButton
                            .setImageResource(R.drawable.tap_btn_right_arrow);
                } else {
                    hidefragmentButton
                            .setImageResource(R.drawable.tap_btn_left_arrow);
                }
            }
        });

        // The bar is never shown on tablets. On phones it depends on whether any downloads are
        // queued right now, the same rule the receiver uses.
        if (Utility.isTabletDevice(getActivity()
                .getApplicationContext())) {
            cancel_restore_bottom_layout.setVisibility(View.GONE);
        } else {
            // The null check guards the size call; the list is fetched twice.
            if (Utility.getAllFilesForDownload(
                    getActivity().getApplicationContext()) != null
                    && Utility.getAllFilesForDownload(
                    getActivity().getApplicationContext())
                    .size() > 0) {
                cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                cancel_restore_bottom_layout.setVisibility(View.GONE);
            }
        }
        gridView.setAdapter(imageAdapter);

        // In normal mode a tap opens the item through the host activity. In edit mode it toggles
        // that position in checkBoxMap and refreshes the action mode title.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                String strURL = "";
                // Finds the cell's check box by a tag equal to its position as text, so the
                // adapter must tag each cell's check box that way.
                CheckBox checkBox = (CheckBox) v
                        .findViewWithTag(position + "");
                strURL = (String) gridView.getItemAtPosition(position);
                String strTempURL = "";
                if (strURL != null) {
                    strTempURL = strURL.substring(strURL.lastIndexOf("="),
                            strURL.length());
                    if (imageAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        checkBox.setVisibility(View.INVISIBLE);
                        // Sharelist taps look up the FileInfo at the same position to pass its
                        // name with the selected drive. If that lookup throws, for example when
                        // the share list is shorter than the grid, the general gallery callback is
                        // used instead.
                        if (category != null
                                && category.equalsIgnoreCase("sharelist")) {
                            String strComponentSelectedName = "";
                            try {
                                FileInfo info = ArrayListContainer
                                        .getShareFilesWithThumb().get(position);
                                strComponentSelectedName = info.filename;
                                onItemSelectedListenerGalleryShare
                                        .onItemSelectedGallery_shareList(
                                                position, category,
                                                strComponentSelectedName,
                                                strSelectedDrivePath,
                                                strsSelectedDriveName);
                            } catch (Exception ex) {
                                onItemSelectedListenerGallery
                                        .onItemSelectedGallery(position, category);
                            }

                        } else {
                            onItemSelectedListenerGallery.onItemSelectedGallery(
                                    position, category);
                        }

                    } else {
                        // A position is either absent from the map or mapped to true, so removing
                        // the key is enough to deselect it.
                        if (imageAdapter.checkBoxMap.containsKey(position)) {
                            imageAdapter.checkBoxMap.remove(position);
                            checkBox.setChecked(false);
                        } else {
                            imageAdapter.checkBoxMap.put(position, true);
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setChecked(true);
                        }
                        // Invalidating makes onPrepareActionMode recompute the title, for example
                        // "3 selected".
                        if (oActionMode != null)
                            oActionMode.invalidate();
                    }
                }
            }
        });

        // Opens selection mode with the pressed item already ticked. While an action mode is open
        // it returns false, so the long press is not consumed.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                if (oActionMode != null) {
                    return false;
                }
                // getEditMode clears checkBoxMap first, so a new selection always starts with only
                // this item.
                getEditMode();
                String strURL = "";
                CheckBox checkBox = (CheckBox) v
                        .findViewWithTag(position + "");
                strURL = (String) gridView.getItemAtPosition(position);

                if (strURL != null) {
                    imageAdapter.checkBoxMap.put(position, true);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                    if (oActionMode != null)
                        oActionMode.invalidate();
                }
                return true;
            }
        });

        // The collapse button only makes sense when a second pane exists.
        if (isDualPane)
            hidefragmentButton.setVisibility(View.VISIBLE);
        else
            hidefragmentButton.setVisibility(View.GONE);

        // Works out the column count and cell height once, when the grid first has a width; later
        // layouts do nothing because getNumColumns is then non-zero.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (imageAdapter.getNumColumns() == 0) {
                            int mNumColumns = gridView.getWidth();
                            // Integer division already truncates, so Math.floor changes nothing.
                            // For a 1080 px grid with 200 px thumbnails and 10 px spacing: 1080 /
                            // 210 = 5 columns, each 1080 / 5 - 10 = 206 px high.
                            mNumColumns = (int) Math.floor(gridView
                                    .getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing));
                            // A zero width before the first real layout gives 0 columns, and the
                            // work is retried on the next layout pass.
                            if (mNumColumns > 0) {
                                final int columnWidth = (gridView
                                        .getWidth() / mNumColumns)
                                        - mImageThumbSpacing;
                                imageAdapter.setNumColumns(mNumColumns);
                                imageAdapter.setItemHeight(columnWidth);
                            }
                        }
                    }
                });

        return oView;

    }

    /**
     * Loads credentials and the decrypted private key from preferences, re-reads the arguments,
     * shows the progress dialog and starts GetImageTask. The progress dialog is removed in
     * onTaskCompleted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settings = getActivity().getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        strUsername = settings.getString("username", strUsername);
        strPassword = settings.getString("password", strPassword);
        strServerName = settings.getString("servername", strServerName);

        strEncPass = settings.getString("encpassword", strEncPass);
        strSyncEnabled = settings.getString("syncEnabled", "");

        // The stored key is decrypted only when present; an empty value stays empty and goes into
        // the URLs as an empty pvtkey.
        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);

        }

        // Default endpoint on the main server. onTaskCompleted rebuilds it for each item.
        strURL = "https://" + strServerName + "/sc/evs/getThumbnail";
        if (strEncPass == null || strEncPass.equals("")) {
            strEncPass = "";
        }

        strCommonPath = getArguments().getString("drivepath");

        category = getArguments().getString("category");

        // These two fields are declared near the end of the class. They are passed to the
        // sharelist callback and used for the file-detail lookups in showFBPostDialog.
        strsSelectedDriveName = getArguments().getString("drivename");
        strSelectedDrivePath = getArguments().getString("drivepath");
        isDualPane = getArguments().getBoolean("isDualPane");

        // A missing path becomes "", so the substring below always has a string to work on.
        if (strCommonPath == null)
            strCommonPath = "";
        // Takes the text after the last slash: "/Photos/Trip" gives "Trip". For "" the index is -1
        // + 1 = 0, so the result is also "".
        if (strCommonPath != null)
            strFolderName = strCommonPath.substring(strCommonPath
                    .lastIndexOf("/") + 1);
        if (strFolderName == null)
            strFolderName = "";
        // Progress dialog id 1. removeDialog in onTaskCompleted dismisses it through the shared
        // "dialog" tag.
        showDialog(1);
        getImageTask = new GetImageTask(this);
        // On API 14 and above the task runs on the thread pool, so it does not wait behind other
        // tasks on the serial executor.
        if (Build.VERSION.SDK_INT >= 14)
            getImageTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{});
        else
            getImageTask.execute(new Uri[]{});

    }

    /**
     * Callbacks the host activity must implement, checked in onAttach. updateListview and
     * removePager are called after deletes empty the grid or change it.
     */
    public interface OnItemSelectedListenerGallery {
        public void onItemSelectedGallery(Integer position, String category);

        public void updateListview(String path);

        public void removePager();
    }

    public interface OnItemSelectedListenerGalleryShare {
        public void onItemSelectedGallery_shareList(Integer position,
                                                    String category, String fileName,
                                                    String drivePath, String driveName);
    }

    public interface SetHideFragmentFromThumb {
        public boolean hideFragmentfrom_thumb();
    }

    /**
     * Runs on the main thread after GetImageTask. It dismisses the progress dialog, then on
     * "SUCCESS" builds one thumbnail URL per FileInfo in order, so URL i matches list entry i.
     * Failures clear stored data for account errors, or close the screen for the no-internet and
     * other cases.
     */
    private void onTaskCompleted() {
        removeDialog();
        strResultData = getImageTask.getResult();

        // When the activity is already finishing, no views or toasts are touched.
        if (act.isFinishing())
            return;

        // Each category maps to the same ArrayListContainer list that getThumbnailListFromDb just
        // filled.
        if (strResultData.equalsIgnoreCase("SUCCESS")) {
            ArrayList<FileInfo> filesInfo = null;
            if (category.startsWith("offline")) {
                filesInfo = ArrayListContainer.getOfflineFilesWithThumb();

            } else if (category.equalsIgnoreCase("shortcut")) {
                filesInfo = ArrayListContainer.getFavFilesWithThumb();
            } else if (category.equalsIgnoreCase("search")) {
                filesInfo = ArrayListContainer.getSearchFilesWithThumb();
            } else if (category.equalsIgnoreCase("sharelist")) {
                filesInfo = ArrayListContainer.getShareFilesWithThumb();
            } else if (category.equalsIgnoreCase("gallery")) {
                filesInfo = ArrayListContainer.getGalleryFilesWithThumb();
            } else if (category.equalsIgnoreCase("sync")) {
                filesInfo = ArrayListContainer.getSyncFilesWithThumb();
            }

            if (filesInfo != null && filesInfo.size() > 0) {
                textEmpty.setText("");

                /* Creating URLs for GridView */
                ArrayList<String> urls = new ArrayList<String>();
                // kept across items; when building a URL fails the previous one is reused
                String strEncUsername = "";
                String strEncPassword = "";
                String strEncPvtKey = "";
                String strVersion = "";
                String strContentUrl = "";
                // Every iteration adds exactly one URL, so the URL list and filesInfo keep the
                // same length and order.
                for (int i = 0; i < filesInfo.size(); i++) {
                    FileInfo info = filesInfo.get(i);
                    String strFilename = info.filename;
                    int dotIndex = strFilename.lastIndexOf(".") + 1;
                    String strExtension = strFilename.substring(dotIndex);
                    // Offline items can come from either account. The credentials, server and key
                    // are read from preferences again for each item, because is_fromSync can
                    // differ row by row.
                    if (category.startsWith("offline")) {
                        String strEncPass, strUsername, strPassword, strServerName;
                        Context context = getActivity().getApplicationContext();
                        OfflineInfoDB oOfflineInfoDB = new OfflineInfoDB(context);

                        if (info.is_fromSync.equals("1")) {
                            strUsername = settings.getString(
                                    "idrivesync_username", "");
                            strPassword = settings.getString(
                                    "idrivesync_password", "");

                            strEncPass = settings.getString("encpassword", "");
                            strServerName = settings.getString(
                                    "idrive_sync_server_address", "");
                        } else {
                            strUsername = settings.getString("username", "");
                            strPassword = settings.getString("password", "");
                            strServerName = settings.getString(
                                    "servername", "");
                            strEncPass = settings.getString("encpassword", "");
                        }
                        // Version of this file as recorded for offline use. A null result becomes
                        // "" so that encoding it does not fail.
                        String versionServer = OfflineUtility.getFileVersion(
                                getActivity().getApplicationContext(),
                                info.filename, info.filepath, info.is_fromSync);

                        if (versionServer == null) {
                            versionServer = "";
                        }
                        // The key is decrypted for each item because the local strEncPass was just
                        // read raw from preferences.
                        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
                            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                                    .getApplicationContext(), strEncPass);
                        }
                        try {
                            String reference_path = "";
                            // Joins folder and name without doubling the slash: "/Pics/" with
                            // "a.jpg" and "/Pics" with "a.jpg" both give "/Pics/a.jpg".
                            if (info.filepath.endsWith("/")) {
                                reference_path = info.filepath + info.filename;
                            } else {
                                reference_path = info.filepath + "/"
                                        + info.filename;
                            }

                            strEncUsername = URLEncoder.encode(strUsername,
                                    "UTF-8");
                            strEncPassword = URLEncoder.encode(strPassword,
                                    "UTF-8");
                            strEncPvtKey = URLEncoder.encode(strEncPass, "UTF-8");
                            strVersion = URLEncoder.encode(
                                    versionServer, "UTF-8");
                            strURL = "https://" + strServerName
                                    + "/sc/evs/getThumbnail";

                            // Dedup accounts address main-account files by the path from
                            // getFilePathforDedupUsers plus a device_id parameter. Sync-account
                            // items always use the plain path.
                            if (Utility.isDedubServer(context).equalsIgnoreCase(
                                    "yes")
                                    && !info.is_fromSync
                                    .equals("1")) {
                                String dedupPath = Utility.getFilePathforDedupUsers(reference_path);

                                String device_id = info.deviceID;
                                String slash = strURL
                                        + "?uid="
                                        + strEncUsername
                                        + "&pwd="
                                        + strEncPassword
                                        + "&p="
                                        + URLEncoder.encode(dedupPath,
                                        "UTF-8") + "&thumbnail_type=I"
                                        + "&version="
                                        + strVersion
                                        + "&device_id="
                                        + device_id
                                        + "&pvtkey=" + strEncPvtKey;
                                strContentUrl = new String(slash);
                            } else {
                                String slash = strURL + "?uid=" + strEncUsername
                                        + "&pwd=" + strEncPassword + "&p=" + URLEncoder.encode(reference_path, "UTF-8")
                                        + "&thumbnail_type=I" + "&version=" + strVersion + "&pvtkey=" + strEncPvtKey;
                                strContentUrl = new String(slash);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (category.startsWith("sharelist")) {
                        String versionServer = Utility
                                .getFileVersionFromSharelistTable_ref_share(
                                        getActivity()
                                                .getApplicationContext(),
                                        info.filename, info.filepath);
                        if (versionServer == null) {
                            versionServer = "";
                        }

                        String strPath = info.filepath;
                        String slash = "";
                        String referencePath = "";

                        // The reference path is encoded here once and used in the non-dedup URLs
                        // below.
                        try {
                            if (strPath.endsWith("/")) {
                                referencePath = strPath + info.filename;
                                referencePath = URLEncoder.encode(referencePath, "UTF-8");
                            } else {
                                referencePath = strPath + "/" + info.filename;
                                referencePath = URLEncoder.encode(referencePath, "UTF-8");
                            }
                            String strUsername = "";
                            String strPassword = "";
                            String strEncPass = "";
                            String strIDriveSyncUserName = null;
                            String strIDriveSyncPassword = null;
                            String strIDriveSyncServer = null;
                            strVersion = URLEncoder.encode(versionServer, "UTF-8");

                            if (isfromSharedByme) {
                                settings.getString("servername", "");
                                String idriveServer = settings.getString("idrive_sync_server_address", "");
                                String evssServer = settings.getString("shareevsserver", "");
                                strEncPass = settings.getString("encpassword", "");

                                // When the share server differs from the sync server, the main
                                // account's credentials and its dedup setting apply. Otherwise the
                                // sync account's credentials are sent, with no dedup handling.
                                if (!evssServer.equalsIgnoreCase(idriveServer)) {
                                    strUsername = settings.getString("username", "");
                                    strPassword = settings.getString("password", "");
                                    String dedup = settings.getString("dedup", "no");
                                    strURL = "https://" + evssServer + "/sc/evs/getThumbnail";

                                    // As in the offline branch, dedup plus a main-account file
                                    // switches p to the converted path and appends device_id.
                                    if (dedup.equalsIgnoreCase("yes")
                                            && !info.is_fromSync
                                            .equals("1")) {
                                        String dedupPath;
                                        if (strPath.endsWith("/")) {
                                            dedupPath = URLEncoder.encode(Utility.getFilePathforDedupUsers(strPath + info.filename), "UTF-8");
                                        } else {
                                            dedupPath = URLEncoder.encode(Utility.getFilePathforDedupUsers(strPath + "/" + info.filename), "UTF-8");
                                        }
                                        String deviceID = info.deviceID;
                                        slash = strURL + "?uid=" + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd=" + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p=" + dedupPath + "&thumbnail_type=I"
                                                + "&version="
                                                + strVersion + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8")
                                                + "&device_id=" + deviceID;
                                        strContentUrl = new String(slash);

                                    } else {
                                        slash = strURL + "?uid=" + URLEncoder.encode(strUsername, "UTF-8")
                                                + "&pwd=" + URLEncoder.encode(strPassword, "UTF-8")
                                                + "&p=" + referencePath + "&thumbnail_type=I"
                                                + "&version="
                                                + strVersion + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8");

                                        strContentUrl = new String(slash);
                                    }
                                } else {
                                    strIDriveSyncUserName = settings.getString("idrivesync_username", "");
                                    strIDriveSyncPassword = settings.getString("idrivesync_password", "");
                                    strURL = "https://" + evssServer + "/sc/evs/getThumbnail";
                                    slash = strURL + "?uid=" + URLEncoder.encode(strIDriveSyncUserName, "UTF-8")
                                            + "&pwd=" + URLEncoder.encode(strIDriveSyncPassword, "UTF-8")
                                            + "&p=" + referencePath + "&thumbnail_type=I"
                                            + "&version="
                                            + strVersion + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8");
                                    strContentUrl = new String(slash);
                                }
                            } else {
                                strIDriveSyncServer = settings.getString("shareevsserver", "");
                                strEncPass = settings.getString("encpassword", "");

                                String device_id = info.deviceID;
                                String dedup = settings.getString("dedup", "no");

                                strURL = "https://" + strIDriveSyncServer
                                        + "/sc/evs/getThumbnail";

                                if (!device_id.isEmpty()) {
                                    slash = strURL + "?p=" + referencePath + "&thumbnail_type=I"
                                            + "&version="
                                            + strVersion + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8")
                                            + "&device_id=" + device_id;
                                    strContentUrl = new String(slash);
                                } else {
                                    // Rebuilds and re-encodes the same reference path as above,
                                    // starting from the raw folder.
                                    if (strPath.endsWith("/"))
                                        referencePath = strPath + info.filename;
                                    else
                                        referencePath = strPath + "/" + info.filename;
                                    referencePath = URLEncoder.encode(referencePath, "UTF-8");

                                    slash = strURL + "?p=" + referencePath + "&thumbnail_type=I"
                                            + "&version="
                                            + strVersion + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8");
                                    strContentUrl = new String(slash);

                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String tempReferencePath = "";
                        try {
                            if (info.filepath.endsWith("/")) {
                                tempReferencePath = URLEncoder.encode(info.filepath + info.filename, "UTF-8");
                            } else {
                                tempReferencePath = URLEncoder.encode(info.filepath + "/" + info.filename, "UTF-8");
                            }
                            String strUsername = "";
                            String strPassword = "";
                            String strServerName = "";

                            if (info.is_fromSync.equals("1")) {
                                strUsername = settings.getString("idrivesync_username", "");
                                strPassword = settings.getString("idrivesync_password", "");
                                strServerName = settings.getString("idrive_sync_server_address", "");
                            } else {
                                strUsername = settings.getString("username", "");
                                strPassword = settings.getString("password", "");
                                strServerName = settings.getString("servername", "");
                            }
                            strEncUsername = URLEncoder.encode(strUsername, "UTF-8");
                            strEncPassword = URLEncoder.encode(strPassword, "UTF-8");

                            // Unlike the offline branch, this uses the field strEncPass decrypted
                            // once in onActivityCreated.
                            strEncPvtKey = URLEncoder.encode(strEncPass, "UTF-8");
                            strURL = "https://" + strServerName + "/sc/evs/getThumbnail";

                            String strPath = "";
                            if (info.filepath.endsWith("/")) {
                                strPath = info.filepath + info.filename;
                            } else {
                                strPath = info.filepath + "/" + info.filename;
                            }
                            // Recovers the parent folder by cutting at the file name. "/Pics" with
                            // "a.jpg" gives "/Pics/a.jpg", the index is 6, so the result is
                            // "/Pics". A root folder gives an empty string, which becomes "/"
                            // below.
                            String strBasePath = "";
                            if (!strPath.equals("/")) {
                                int startIndex = 0;
                                startIndex = strPath.indexOf(info.filename);
                                strBasePath = strPath.substring(0, startIndex - 1);
                            }
                            if (strBasePath.equals("")) {
                                strBasePath = "/";
                            }
                            // Each category looks up the version in its own table using the parent
                            // folder worked out above; gallery and sync both use getFileVersion
                            // with a different sync flag.
                            if (category.equalsIgnoreCase("search")) {
                                strVersion = Utility.getFileVersionFromSearchTable(getActivity(), info.filename, strBasePath);
                            } else if (category.equalsIgnoreCase("shortcut")) {
                                strVersion = Utility.getFileVersionFromShortcutTable(getActivity(), info.filename, strBasePath, info.is_fromSync);
                            } else if (category.equalsIgnoreCase("gallery")) {
                                strVersion = Utility.getFileVersion(getActivity(), info.filename, strBasePath, false);
                            } else if (category.equalsIgnoreCase("sync")) {
                                strVersion = Utility.getFileVersion(getActivity(), info.filename, strBasePath, true);
                            }

                            String dedup = settings.getString("dedup", "no");
                            String slash;

                            // Dedup accounts replace p with the converted path for main-account
                            // files and add device_id, matching the other branches.
                            if (dedup.equalsIgnoreCase("yes") && !info.is_fromSync.equals("1")) {

                                if (info.filepath.endsWith("/"))
                                    tempReferencePath = URLEncoder.encode(Utility.getFilePathforDedupUsers(info.filepath + info.filename), "UTF-8");
                                else
                                    tempReferencePath = URLEncoder.encode(Utility.getFilePathforDedupUsers(info.filepath + "/" + info.filename), "UTF-8");
                                String device_id = info.deviceID;


                                slash = strURL + "?uid=" + strEncUsername + "&pwd=" + strEncPassword + "&p=" + tempReferencePath + "&thumbnail_type=I" + "&version=" + strVersion + "&device_id=" + device_id + "&pvtkey=" + strEncPvtKey;
                                strContentUrl = new String(slash);
                            } else {
                                if (info.filepath.endsWith("/"))
                                    tempReferencePath = URLEncoder.encode(info.filepath + info.filename, "UTF-8");
                                else
                                    tempReferencePath = URLEncoder.encode(info.filepath + "/" + info.filename, "UTF-8");
                                slash = strURL + "?uid=" + strEncUsername + "&pwd=" + strEncPassword + "&p=" + tempReferencePath + "&thumbnail_type=I" + "&version=" + strVersion + "&pvtkey=" + strEncPvtKey;
                                strContentUrl = new String(slash);
                            }
                        } catch (Exception e) {
                        }
                    }

                    urls.add(strContentUrl);
                }

                // The adapter is created in onCreateView, so this only matters if it was never
                // built.
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(this, strCommonPath,
                            category, thumbImageFetcher);
                }
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();

            } else {
                // An empty or missing list shows the "no files" text and keeps the grid empty.
                textEmpty.setText(R.string.no_files);
            }
        } else if (strResultData.equalsIgnoreCase("invalid username or password")
                || strResultData.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
        } else if (strResultData.indexOf("INVALID SERVER ADDRESS") != -1) {

        } else if (strResultData.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (strResultData.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (strResultData.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT)
                    .show();
        } else if (strResultData != null
                && strResultData.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.account_blocked, Toast.LENGTH_SHORT)
                    .show();
        } else if (strResultData.equalsIgnoreCase(context
                .getResources().getString(R.string.NO_INTERNET_CONNECTION))) {

            // Without a connection, the dual-pane layout swaps the detail pane for
            // BrandingFragment if one is present; a single pane simply closes the activity.
            if (isDualPane) {
                Fragment details = getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.id_detailfragment);
                if (details != null) {
                    Fragment fragment = new BrandingFragment();

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.id_detailfragment, fragment).commit();
                }
            } else {

                getActivity().finish();

            }
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                    .show();
        } else {

            // Every other result lands here, including "ERROR" from getThumbnailListFromDb when
            // the table has no thumbnail rows, so an empty listing closes this screen or clears
            // the detail pane.
            if (isDualPane) {
                Fragment details = getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.id_detailfragment);
                if (details != null) {
                    Fragment fragment = new BrandingFragment();

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.id_detailfragment, fragment).commit();
                }
            } else {

                getActivity().finish();

            }
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.NO_FILES_TO_DISPLAY, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on GetImageTask's worker thread. It clears the category's ArrayListContainer list,
     * queries that category's table and appends one FileInfo per row that has a file name. It
     * returns "SUCCESS" for any non-empty cursor, otherwise "ERROR".
     */
    private String getThumbnailListFromDb() {

        String error_message = "ERROR";
        String strName = "";
        String strRefrencePath = "";
        String strServerName = settings.getString("servername", "");
        String strDevice_Server_Id = "";
        Vector<String> arrayData = new Vector<String>();

        Cursor cursor = null;

        if (category.equalsIgnoreCase("search")) {
            ArrayListContainer.setSearchFilesWithThumb(null);
            SearchInfoDB searchInfoDatabase = new SearchInfoDB(context);

            cursor = searchInfoDatabase.getThumbnails();
        } else if (category.equalsIgnoreCase("shortcut")) {
            ArrayListContainer.setFavFilesWithThumb(null);
            FavInfoDB favDatabse = new FavInfoDB(context);

            cursor = favDatabse.getThumbnails();
        } else if (category.equalsIgnoreCase("sharelist")) {
            ArrayListContainer.setShareFilesWithThumb(null);
            ShareInfoDB shareInfoDatabase = new ShareInfoDB(context);
            cursor = shareInfoDatabase.getThumbnails(strCommonPath);
        } else if (category.startsWith("offline")) {
            ArrayListContainer.setOfflineFilesWithThumb(null);
            OfflineInfoDB oOfflineInfoDB = new OfflineInfoDB(context);
            cursor = oOfflineInfoDB.getThumbnails();
        } else if (category.equalsIgnoreCase("gallery")) {
            ArrayListContainer.setGalleryFilesWithThumb(null);
            FileInfoDB filedb = new FileInfoDB(act.getApplicationContext());
            cursor = filedb.getThumbnail(strCommonPath);
        } else if (category.equalsIgnoreCase("sync")) {
            ArrayListContainer.setSyncFilesWithThumb(null);
            SyncFileInfoDB sf = new SyncFileInfoDB(act.getApplicationContext());
            cursor = sf.getThumbnail(strCommonPath);
        }
        try {
            // A null cursor, such as an unknown category, or an empty one leaves error_message as
            // "ERROR".
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // a non-empty cursor counts as success even if reading a row fails
                error_message = "SUCCESS";
                do {

                    strName = cursor.getString(cursor.getColumnIndex("filename"));
                    String strNameDate = cursor.getString(cursor.getColumnIndex("lastmodifieddate"));
                    strRefrencePath = cursor.getString(cursor.getColumnIndex("referencefolder"));

                    String tempVersion = cursor.getString(cursor.getColumnIndex("version"));

                    // Hash of folder, name and modified date. It is stored as the third FileInfo
                    // field, so a changed date gives a different value for the same file.
                    String strMD5Name = MD5.md5(strRefrencePath + strName + strNameDate);

                    // Drops a trailing slash from the folder unless the folder is the root:
                    // "/Pics/" becomes "/Pics" and "/" stays. getIndexOf relies on this form when
                    // it compares parent paths.
                    if (strRefrencePath.endsWith("/") && (strRefrencePath.length() > 1)) {
                        strRefrencePath = strRefrencePath.substring(0, strRefrencePath.lastIndexOf("/"));
                    }

                    // The sync flag comes from a different place per category: the offline
                    // "isfromsync" column, "" for sharelist, "issyncthumb" mapped to "1" or "0"
                    // for shortcut, the raw "issyncthumb" value for search, fixed "0" for gallery
                    // and fixed "1" for sync.
                    if (category.startsWith("offline")) {
                        String strIsFromSync = "";

                        if (strName != null) {
                            arrayData.add(strName);

                            strIsFromSync = cursor.getString(cursor.getColumnIndex("isfromsync"));
                            strDevice_Server_Id = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, strIsFromSync, strDevice_Server_Id);
                            ArrayListContainer.getOfflineFilesWithThumb().add(fileInfo);
                        }
                    } else if (category.equalsIgnoreCase("sharelist")) {
                        String strIsFromSync = "";

                        if (strName != null) {
                            arrayData.add(strName);

                            strDevice_Server_Id = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, "", strDevice_Server_Id);
                            ArrayListContainer.getShareFilesWithThumb().add(fileInfo);
                        }
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        String strIsFromSync = "";

                        if (strName != null) {
                            arrayData.add(strName);

                            strIsFromSync = cursor.getString(cursor.getColumnIndex("issyncthumb"));
                            if (strIsFromSync.equalsIgnoreCase("idrivesyncthumb"))
                                strIsFromSync = "1";
                            else
                                strIsFromSync = "0";

                            strDevice_Server_Id = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, strIsFromSync, strDevice_Server_Id);
                            ArrayListContainer.getFavFilesWithThumb().add(fileInfo);
                        }
                    } else if (category.equalsIgnoreCase("search")) {
                        String strIsFromSync = "";

                        if (strName != null) {
                            arrayData.add(strName);

                            strIsFromSync = cursor.getString(cursor.getColumnIndex("issyncthumb"));

                            // strDevice_Server_Id starts as "" and search rows never read a device
                            // column. The first row fetches an id from the search table using
                            // selectedPath, and every later row reuses it.
                            if (strDevice_Server_Id.equalsIgnoreCase(""))
                                strDevice_Server_Id = Utility.getDeviceServerIDFromSearchInfoTable(act.getApplicationContext(), selectedPath);

                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, strIsFromSync, strDevice_Server_Id);
                            ArrayListContainer.getSearchFilesWithThumb().add(fileInfo);
                        }
                    } else if (category.equalsIgnoreCase("gallery")) {
                        String strIsFromSync = "0";
                        if (strName != null) {
                            arrayData.add(strName);

                            strDevice_Server_Id = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, strIsFromSync, strDevice_Server_Id);
                            ArrayListContainer.getGalleryFilesWithThumb().add(fileInfo);
                        }
                    } else if (category.equalsIgnoreCase("sync")) {
                        String strIsFromSync = "1";
                        if (strName != null) {
                            arrayData.add(strName);
                            FileInfo fileInfo = new FileInfo(strName, strRefrencePath, strMD5Name, strIsFromSync, "");
                            ArrayListContainer.getSyncFilesWithThumb().add(fileInfo);
                        }
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers a row that throws part way through; rows appended
            // before the failure stay in the list.
            if (cursor != null)
                cursor.close();
        }

        return error_message;

    }


    /**
     * Loads the thumbnail list off the main thread and reports back through onTaskCompleted. The
     * completed flag lets setActivity deliver the callback at once to a fragment attached after
     * the task already finished.
     */
    private class GetImageTask extends
            AsyncTask<Uri, Void, Void> {
        private ThumbnailFragment activity;
        private boolean completed;
        private String strResult = "";

        /**
         * Replaces the target fragment, and if the task is already done, notifies it immediately
         * instead of waiting for onPostExecute.
         */
        private void setActivity(ThumbnailFragment activity) {
            this.activity = activity;
            if (completed) {
                notifyActivityTaskCompleted();
            }
        }

        private GetImageTask(ThumbnailFragment activity) {
            this.activity = activity;
        }

        public String getResult() {
            return strResult;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Uri... params) {

            // The local table is only read when the device is online. Otherwise the result is the
            // no-internet string, which onTaskCompleted matches against the same resource.
            if (Utility.isOnline1(context)) {
                strResult = getThumbnailListFromDb();
            } else {
                strResult = context.getResources().getString(
                        R.string.NO_INTERNET_CONNECTION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Marked complete before notifying, so a later setActivity call still delivers the
            // result.
            completed = true;
            notifyActivityTaskCompleted();
        }

        private void notifyActivityTaskCompleted() {
            // A null target drops the notification, and only setActivity can deliver it later.
            if (null != activity) {
                activity.onTaskCompleted();
            }
        }
    }

    /**
     * Dismisses whatever DialogFragment is under the "dialog" tag, using the host's support
     * fragment manager. Any exception, including a wrong cast, is ignored.
     */
    public void removedialog() {
        try {
            DialogFragment newFragment = (DialogFragment) oFragActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            if (newFragment != null) {
                newFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every dialog in this class shares the "dialog" tag. The previous one is detached first, then
     * a MyDialogfileFragment with the given id is added. commitAllowingStateLoss lets task
     * callbacks call this after the activity has saved its state without an IllegalStateException.
     */
    void showDialog(int id) {
        FragmentTransaction ft = oFragActivity.getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = oFragActivity.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        newFragment = new MyDialogfileFragment(this, id);
        ft.add(newFragment, "dialog");
        ft.commitAllowingStateLoss();

    }

    /**
     * Marks every selected item as starred in the local file, search, favourites and offline
     * tables, then sends the change to the server with up to two UpdateStarTask runs. The groups
     * are split by is_fromSync.
     */
    void addtoShorcut() {
        Set<Integer> x = imageAdapter.checkBoxMap.keySet();
        SharedPreferences pref = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        // Parameter array for UpdateStarTask: [0] user, [1] password, [2] server, [3] decrypted
        // key, [4] "", [5] "1", [6] "".
        String[] temp = new String[7];
        temp[5] = "1";
        String strEncPass = pref.getString("encpassword", "");
        if (strEncPass == null)
            strEncPass = "";
        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);

        }
        temp[3] = strEncPass;

        ArrayList<FileInfo> _filesWithThumb = null;
        if (category.startsWith("offline")) {
            _filesWithThumb = ArrayListContainer.getOfflineFilesWithThumb();
        } else if (category.equalsIgnoreCase("shortcut")) {
            _filesWithThumb = ArrayListContainer.getFavFilesWithThumb();
        } else if (category.equalsIgnoreCase("search")) {
            _filesWithThumb = ArrayListContainer.getSearchFilesWithThumb();
        } else if (category.equalsIgnoreCase("gallery")) {
            _filesWithThumb = ArrayListContainer.getGalleryFilesWithThumb();
        } else if (category.equalsIgnoreCase("sync")) {
            _filesWithThumb = ArrayListContainer.getSyncFilesWithThumb();
        }

        // Counts by is_fromSync. "1" goes to file_count and "0" to folder_count; any other value
        // is counted in neither and left out of both arrays below.
        int file_count = 0, folder_count = 0;

        for (Integer index : x) {
            FileInfo info = _filesWithThumb.get(index);
            String strIS_FineProvider = info.is_fromSync;

            if (strIS_FineProvider
                    .equals("1")) {
                file_count++;
            } else if (strIS_FineProvider
                    .equals("0")) {
                folder_count++;
            }
        }

        String[] arr_file = null;
        String[] arr_Folder = null;
        String strDeviceId = "";
        if (folder_count > 0) {
            arr_Folder = new String[folder_count];
        }
        if (file_count > 0) {
            arr_file = new String[file_count];
        }
        int file_count_ = 0, folder_count_ = 0;
        for (Integer index : x) {
            FileInfo info = _filesWithThumb.get(index);
            String strIS_FineProvider = info.is_fromSync;

            // temp[0..2] is overwritten on every pass, so both tasks get the credentials of the
            // last selected item's account.
            if (strIS_FineProvider
                    .equals("1")) {
                temp[0] = pref.getString("idrivesync_username",
                        temp[0]);
                temp[1] = pref.getString("idrivesync_password",
                        temp[1]);
                temp[2] = pref.getString(
                        "idrive_sync_server_address", temp[2]);
            } else {
                temp[0] = pref.getString("username", temp[0]);
                temp[1] = pref.getString("password", temp[1]);
                temp[2] = pref.getString("servername",
                        temp[2]);
            }
            // Only the last item's device id survives the loop, and it goes to the "0" group's
            // task.
            strDeviceId = info.deviceID;

            String strPath = "";
            if (info.filepath.endsWith("/")) {
                strPath = info.filepath + info.filename;
            } else {
                strPath = info.filepath + "/" + info.filename;
            }
            int lastIndex = strPath.lastIndexOf("/");

            if (strIS_FineProvider
                    .equals("1")) {
                arr_file[file_count_] = strPath;
                file_count_++;
            } else if (strIS_FineProvider
                    .equals("0")) {
                arr_Folder[folder_count_] = strPath;
                folder_count_++;
            }

            // Updates the starred value in the file table and favourites table under the item's
            // sync flag, and in the search table without one.
            if (strIS_FineProvider
                    .equals("1")) {
                Utility.updatedbForStar("1", info.filename,
                        info.filepath, getActivity()
                                .getApplicationContext(), "1");
            } else {
                Utility.updatedbForStar("1", info.filename,
                        info.filepath, getActivity()
                                .getApplicationContext(), "0");
            }
            Utility.updatesearchdbForStar("1",
                    info.filename, info.filepath, getActivity()
                            .getApplicationContext());

            if (strIS_FineProvider
                    .equals("1")) {
                Utility.removefavdbForStar("1",
                        info.filename, info.filepath, getActivity()
                                .getApplicationContext(), "1");
            } else {
                Utility.removefavdbForStar("1",
                        info.filename, info.filepath, getActivity()
                                .getApplicationContext(), "0");
            }
            // for updating star value in Offline tab if present
            ContentValues contentvalues = new ContentValues();
            // Offline rows get isshortcut set to "1", so the Offline tab shows the same star.
            contentvalues.put("isshortcut", "1");
            if (strIS_FineProvider
                    .equals("1")) {
                OfflineUtility.updateOfflinedbForStar(
                        getActivity().getApplicationContext(),
                        info.filename, info.filepath, "1", contentvalues);
            } else
                OfflineUtility.updateOfflinedbForStar(
                        getActivity().getApplicationContext(),
                        info.filename, info.filepath, "0", contentvalues);
        }
        temp[4] = "";
        temp[6] = "";

        // The "0" group is sent with the device id; the "1" group is sent with an empty one.
        if (folder_count > 0) {
            UpdateStarTask updatetaskforget = new UpdateStarTask(
                    updateStarCallback, getActivity()
                    .getApplicationContext(), "0", strDeviceId);
            if (Build.VERSION.SDK_INT >= 14)
                updatetaskforget.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, temp,
                        arr_Folder);
            else
                updatetaskforget.execute(temp, arr_Folder);
        }

        if (file_count > 0) {
            UpdateStarTask updatetaskforget = new UpdateStarTask(
                    updateStarCallback, getActivity()
                    .getApplicationContext(), "1", "");
            if (Build.VERSION.SDK_INT >= 14)
                updatetaskforget.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, temp,
                        arr_file);
            else
                updatetaskforget.execute(temp, arr_file);
        }
    }

    /**
     * Splits the selection by sync flag and starts one MultipleDeleteTask per non-empty group.
     * Items flagged "1" go to arr_Folder and the task tagged "1"; all others go to arr_file and
     * the task tagged "0". Gallery items always count as "0" and sync items as "1".
     */
    void multipleDelete() {
        Set<Integer> x = imageAdapter.checkBoxMap.keySet();
        FileInfo info = null;
        // Only the last main-account item's device id is kept; it is sent with the "0" task.
        String strDevice_Server_Id = "";
        int file_count = 0;
        int folder_count = 0;
        String strIS_FineProvider = "0";

        for (Integer index : x) {

            if (category.equalsIgnoreCase("shortcut")) {
                info = ArrayListContainer.getFavFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
                strDevice_Server_Id = info.deviceID;
            } else if (category.equalsIgnoreCase("gallery")) {
                info = ArrayListContainer.getGalleryFilesWithThumb().get(index);
                strDevice_Server_Id = info.deviceID;
                strIS_FineProvider = "0";
            } else if (category.equalsIgnoreCase("sync")) {
                info = ArrayListContainer.getSyncFilesWithThumb().get(index);
                strIS_FineProvider = "1";
            } else if (category.equalsIgnoreCase("search")) {
                info = ArrayListContainer.getSearchFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
                strDevice_Server_Id = info.deviceID;
            } else if (category.startsWith("offline")) {
                info = ArrayListContainer.getOfflineFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
                strDevice_Server_Id = info.deviceID;
            }
            if (strIS_FineProvider
                    .equals("1")) {
                folder_count++;
            } else {
                file_count++;
            }
        }

        // Sized exactly from the first pass, which the second pass fills in the same key order.
        String[] arr_file = new String[file_count];
        String[] arr_Folder = new String[folder_count];

        int file_count_ = 0;
        int folder_count_ = 0;

        for (Integer index : x) {
            if (category.equalsIgnoreCase("shortcut")) {
                info = ArrayListContainer.getFavFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
            } else if (category.equalsIgnoreCase("gallery")) {
                info = ArrayListContainer.getGalleryFilesWithThumb().get(index);
                strIS_FineProvider = "0";
            } else if (category.equalsIgnoreCase("sync")) {
                info = ArrayListContainer.getSyncFilesWithThumb().get(index);
                strIS_FineProvider = "1";
            } else if (category.equalsIgnoreCase("search")) {
                info = ArrayListContainer.getSearchFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
            } else if (category.startsWith("offline")) {
                info = ArrayListContainer.getOfflineFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
            }
            String strPath = "";
            if (info.filepath.endsWith("/")) {
                strPath = info.filepath + info.filename;
            } else {
                strPath = info.filepath + "/" + info.filename;
            }

            if (strIS_FineProvider
                    .equals("1")) {
                arr_Folder[folder_count_] = strPath;
                folder_count_++;
            } else {
                arr_file[file_count_] = strPath;
                file_count_++;
            }
        }
        // Progress dialog id 5. Each task's completion calls removedialog, so with two tasks the
        // first result already dismisses it.
        showDialog(5);
        // The two tasks may run at the same time, and each one reports separately to
        // onTaskMultipleDeleteCompleted with its own list of paths.
        if (file_count > 0) {
            omultipleDeleteTask = new MultipleDeleteTask(getActivity()
                    .getApplicationContext(), this, "0", strDevice_Server_Id);
            if (Build.VERSION.SDK_INT >= 14)
                omultipleDeleteTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[][]{arr_file});
            else
                omultipleDeleteTask.execute(new String[][]{arr_file});
        }
        if (folder_count > 0) {
            omultipleDeleteTask = new MultipleDeleteTask(getActivity()
                    .getApplicationContext(), this, "1", "");
            if (Build.VERSION.SDK_INT >= 14)
                omultipleDeleteTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[][]{arr_Folder});
            else
                omultipleDeleteTask.execute(new String[][]{arr_Folder});
        }
    }

    /**
     * Switches the adapter to check-box mode with an empty selection and starts the contextual
     * action bar. Its callbacks below build the menu and act on checkBoxMap.
     */
    public void getEditMode() {
        imageAdapter.setMode(Constants.EDIT_MODE);
        imageAdapter.checkBoxMap.clear();
        imageAdapter.notifyDataSetChanged();
        oActionMode = getActivity().startActionMode(
                galleryActionModeCallback);
    }

    /**
     * Finds a file's position in the current category's list by name and parent folder, or returns
     * -1. "/Pics/a.jpg" with "a.jpg" gives parent "/Pics", and "/a.jpg" gives "" which becomes
     * "/". That matches how getThumbnailListFromDb stores folders.
     */
    int getIndexOf(String strName, String strFullPath) {
        String strParentPath = "/";
        int lastIndex = strFullPath.lastIndexOf("/" + strName);
        String strTempPath = strFullPath.substring(0, lastIndex);
        if (!strTempPath.equalsIgnoreCase("")) {
            strParentPath = strTempPath;
        }
        ArrayList<FileInfo> filesInfo = null;
        // Categories are matched here with startsWith; the rest of the class mostly uses exact,
        // case-insensitive comparisons.
        if (category.startsWith("offline")) {
            filesInfo = ArrayListContainer.getOfflineFilesWithThumb();
        } else if (category.startsWith("shortcut")) {
            filesInfo = ArrayListContainer.getFavFilesWithThumb();
        } else if (category.startsWith("search")) {
            filesInfo = ArrayListContainer.getSearchFilesWithThumb();
        } else if (category.startsWith("gallery")) {
            filesInfo = ArrayListContainer.getGalleryFilesWithThumb();
        } else if (category.startsWith("sync")) {
            filesInfo = ArrayListContainer.getSyncFilesWithThumb();
        }
        for (int i = 0; i < filesInfo.size(); i++) {
            FileInfo info = filesInfo.get(i);
            if (info.filename.equals(strName) && info.filepath.equals(strParentPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs once per MultipleDeleteTask. On "SUCCESS" it first cleans each deleted path out of the
     * local tables, the quota flags and the host's download list. It then removes the path from
     * the adapter and the container list, and closes or refreshes the screen when nothing is left.
     * Other results map to the same account-error handling as onTaskCompleted.
     */
    @Override
    public void onTaskMultipleDeleteCompleted(String strMessage, ArrayList<String> arrPaths,
                                              String strDeviceServerId, boolean isSyncTask) {
        removedialog();
        String strResult = strMessage;
        if (strResult.equalsIgnoreCase("SUCCESS")) {
            if (category.equalsIgnoreCase("sync")) {
                // After a sync-category delete, a SendNotificationTask is started with the
                // arguments shown.
                new SendNotificationTask(getActivity().getApplicationContext())
                        .execute(new String[]{"", "1004"});
            }
            // Every category except offline starts FolderDetailsTask after a successful delete.
            if (!category.startsWith("offline")) {
                FolderDetailsTask folderDetailsTask = new FolderDetailsTask(context);
                if (Build.VERSION.SDK_INT >= 14)
                    folderDetailsTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                else
                    folderDetailsTask.execute(new String[]{});
            }
            // Local cleanup runs before any list entry is removed, because getIndexOf must still
            // find the entry to read its sync flag.
            for (String strPath : arrPaths) {
                // "/Pics/a.jpg" splits into name "a.jpg" and parent "/Pics". A root-level file has
                // an empty parent, which becomes "/".
                String strName = strPath.substring(strPath.lastIndexOf("/") + 1);
                String strParentPath = strPath.substring(0, strPath.lastIndexOf("/" + strName));
                if (strParentPath == null || strParentPath.equals("")) {
                    strParentPath = "/";
                }
                Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(),
                        strParentPath, strName);
                int index = getIndexOf(strPath.substring(strPath.lastIndexOf("/") + 1), strPath);
                String strIsSync = "0";
                if (index != -1) {
                    if (category.startsWith("offline")) {
                        strIsSync = ArrayListContainer.getOfflineFilesWithThumb().get(index).is_fromSync;
                    } else if (category.equalsIgnoreCase("search")) {
                        strIsSync = ArrayListContainer.getSearchFilesWithThumb().get(index).is_fromSync;
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        strIsSync = ArrayListContainer.getFavFilesWithThumb().get(index).is_fromSync;
                    } else if (!category.equalsIgnoreCase("gallery") && category.equalsIgnoreCase("sync")) {
                        strIsSync = "1";
                    }
                }
                Utility.deleteFileDataForDelete(getActivity().getApplicationContext(),
                        strParentPath, strName, strIsSync);
                Utility.deleteFileDataForFav(strParentPath, strName,
                        getActivity().getApplicationContext(), strIsSync);
                OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(),
                        strParentPath, strName, strIsSync);
                // Timeline rows are only removed for main-account files. Both values are quoted
                // with sqlEscapeString, and dedup accounts also match on the device id reported by
                // the task.
                if (!strIsSync.equals("1")) {
                    String strWhere = "sourcepath=" + DatabaseUtils.sqlEscapeString(strPath);
                    if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                        strWhere = strWhere + " AND device_id_byserver="
                                + DatabaseUtils.sqlEscapeString(strDeviceServerId);
                    }
                    getActivity().getContentResolver()
                            .delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, strWhere, null);
                }
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // A delete frees space, so the quota-full flag for that account is set to "false".
                // A missing key counts as "true" and is also written.
                if (strIsSync.equals("1")) {
                    if (prefs.getString("issyncquotafull", "true").equalsIgnoreCase("true")) {
                        editor.putString("issyncquotafull", "false");
                    }
                } else if (prefs.getString("isquotafull", "true").equalsIgnoreCase("true")) {
                    editor.putString("isquotafull", "false");
                }
                editor.commit();
                try {
                    // Only the host activity types listed here keep a download list to update; any
                    // other host is skipped.
                    if (FileListActivity.class.isInstance(getActivity())) {
                        ((FileListActivity) getActivity()).removeFileFromDownloadList(strPath);
                    }
                    if (SearchListActivity.class.isInstance(getActivity())) {
                        ((SearchListActivity) getActivity()).removeFileFromDownloadList(strPath);
                    }
                    if (ShortcutActivity.class.isInstance(getActivity())) {
                        ((ShortcutActivity) getActivity()).removeFileFromDownloadList(strPath);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Removes the paths one at a time, pausing 100 ms before each. getIndexOf is called
            // again for every path because each removal shifts later positions down.
            for (String strPath : arrPaths) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int index = getIndexOf(strPath.substring(strPath.lastIndexOf("/") + 1), strPath);
                ArrayList<String> urls;
                if (index != -1) {
                    // The URL list and the container list lose the same index, which keeps grid
                    // positions, URLs and FileInfo entries lined up.
                    urls = imageAdapter.getURLs();
                    urls.remove(index);
                    if (category.startsWith("offline")) {
                        ArrayListContainer.getOfflineFilesWithThumb().remove(index);
                    } else if (category.equalsIgnoreCase("search")) {
                        ArrayListContainer.getSearchFilesWithThumb().remove(index);
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        ArrayListContainer.getFavFilesWithThumb().remove(index);
                    } else if (category.equalsIgnoreCase("gallery")) {
                        ArrayListContainer.getGalleryFilesWithThumb().remove(index);
                    } else if (category.equalsIgnoreCase("sync")) {
                        ArrayListContainer.getSyncFilesWithThumb().remove(index);
                    }
                } else {
                    urls = imageAdapter.getURLs();
                }
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(this, strCommonPath,
                            category, thumbImageFetcher);
                }
                // The adapter leaves check-box mode once the deleted items are gone.
                imageAdapter.setMode(Constants.NON_EDIT_MODE);
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
                // An emptied grid either tells the dual-pane host to refresh and remove its pager,
                // or finishes the single-pane activity.
                if (imageAdapter.getCount() == 0) {
                    if (isDualPane) {
                        onItemSelectedListenerGallery.updateListview("");
                        onItemSelectedListenerGallery.removePager();
                    } else {
                        getActivity().finish();
                    }
                } else if (isDualPane) {
                    onItemSelectedListenerGallery.updateListview("");
                }
            }
            // The plural message is used only when this task deleted more than one path.
            if (arrPaths.size() > 1) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            }
        } else if (strResult.equals("")) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
        } else if (strResult.toLowerCase().indexOf(
                "invalid username or password") != -1
                || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

        } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.try_to_access_cancelled_account));
        } else if (strResult != null
                && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.account_blocked));
        } else if (strResult != null
                && strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (strResult != null && strResult.equalsIgnoreCase(
                getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.server_error_connection_msg));
        } else if (!strResult.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), strResult, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Menu for selection mode. The title shows the count of checked items. Finishing the mode
     * leaves checkBoxMap intact, so actions that finish the mode first can still read the
     * selection.
     */
    public ActionMode.Callback galleryActionModeCallback = new ActionMode.Callback() {
        String strEncStatus = "";

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            // Accounts whose "configtype" is "private" get their own menu, unless the category is
            // sharelist.
            strEncStatus = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString(
                    "configtype", "");
            MenuInflater inflater = getActivity().getMenuInflater();
            if (category.equalsIgnoreCase("sharelist")) {
                inflater.inflate(R.menu.sharelist_edit_actionmode, menu);
            } else if (strEncStatus.equalsIgnoreCase("private")) {
                inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);
            } else if (category.equalsIgnoreCase("shortcut")
                    || category.equalsIgnoreCase("offline")) {
                if (Utility.isDedubServer(context).equalsIgnoreCase("yes"))
                    inflater.inflate(R.menu.thumb_edit_actionmode_private_enc_dedup, menu);
                else
                    inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);
            } else
                inflater.inflate(R.menu.thumb_edit_actionmode, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // An empty selection shows the prompt title instead of "0 selected".
            if (imageAdapter.checkBoxMap.size() == 0)
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            else {
                mode.setTitle(imageAdapter.checkBoxMap.size() + " "
                        + getResources().getString(R.string.selected));
            }

            // Both branches hide the offline item, so it is hidden whenever the menu contains it.
            MenuItem deleteitem = menu.findItem(R.id.id_offline);

            if (category.startsWith("offline")
                    && Utility.isDedubServer(context).equalsIgnoreCase("yes"))
                deleteitem.setVisible(false);
            else if (deleteitem != null)
                deleteitem.setVisible(false);

            category.equalsIgnoreCase("shortcut");

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Dialog id 0 is shown only when online and something is selected. Finishing the
                // mode keeps checkBoxMap, so multipleDelete can still read the selection
                // afterwards.
                case R.id.id_delete:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (imageAdapter.checkBoxMap != null
                                && imageAdapter.checkBoxMap.size() > 0) {

                            showDialog(0);
                            mode.finish();
                        } else {
                            Utility.showToast(
                                    getActivity().getApplicationContext(),
                                    getResources().getString(
                                            R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE));
                        }
                    } else {
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                // Every branch ends in the same dispatcher call, which checks the storage
                // permissions before callOnRestore. The branches differ only in setting
                // isNeverAskAgainPermission when no rationale is due and the stored flag is false.
                case R.id.id_save:

                    SharedPreferences premissionPref = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
                    // The stored flag defaults to the current field value when the preference has
                    // never been written.
                    showRationale = premissionPref.getBoolean("isNeverAskAgain", showRationale);
                    if (!PermissionUtils.hasSelfPermissions(act, storagePermissions)) {
                        if (PermissionUtils.shouldShowRequestPermissionRationale(act, storagePermissions)) {
                            ThumbnailFragmentPermissionsDispatcher.callOnRestoreWithCheck(ThumbnailFragment.this, mode);
                        } else {
                            if (!showRationale) {
                                isNeverAskAgainPermission = true;
                            }
                            ThumbnailFragmentPermissionsDispatcher.callOnRestoreWithCheck(ThumbnailFragment.this, mode);
                        }
                    } else {
                        ThumbnailFragmentPermissionsDispatcher.callOnRestoreWithCheck(ThumbnailFragment.this, mode);
                    }
                    return true;

                case R.id.id_share:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        sendDataForShare(mode);
                    } else {
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                // The mode is finished before addToOffline runs; this works because finishing does
                // not clear checkBoxMap.
                case R.id.id_offline:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (imageAdapter.checkBoxMap.keySet().size() > 0) {
                            mode.finish();
                            addToOffline();
                            if (isDualPane)
                                onItemSelectedListenerGallery.updateListview("");

                        } else {
                            Utility.showToast(
                                    getActivity().getApplicationContext(),
                                    getResources().getString(
                                            R.string.ERROR_FILES_NOT_SELECTED_OFFLINE));
                        }
                    } else {
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                case R.id.id_selectall:
                    selectAllThumb(mode);
                    return true;
                case R.id.id_menu_deselect_all:
                    deSelectAll(mode);
                    return true;

                default:
                    return false;
            }

        }

        // Leaves edit mode but keeps checkBoxMap. Delete, restore and offline all depend on the
        // selection surviving mode.finish().
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            oView.setSelected(false);
            oActionMode = null;

            imageAdapter.setMode(Constants.NON_EDIT_MODE);
            imageAdapter.notifyDataSetChanged();
            // Same bottom-bar rule as onCreateView and the download receiver.
            if (Utility.isTabletDevice(getActivity()
                    .getApplicationContext())) {
                cancel_restore_bottom_layout.setVisibility(View.GONE);
            } else {
                ArrayList<String> arrPaths = Utility
                        .getAllFilesForDownload(getActivity()
                                .getApplicationContext());
                if (arrPaths != null && arrPaths.size() > 0) {
                    cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    cancel_restore_bottom_layout.setVisibility(View.GONE);
                }

            }


        }


    };

    /**
     * Keys 0 to getCount() - 1 are set to true: a grid of 4 gets keys 0, 1, 2 and 3.
     */
    public void selectAllThumb(ActionMode mode) {
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            imageAdapter.checkBoxMap.put(i, true);
        }
        imageAdapter.notifyDataSetChanged();

        if (mode != null)
            mode.invalidate();
    }

    public void deSelectAll(ActionMode mode) {
        imageAdapter.checkBoxMap.clear();
        imageAdapter.notifyDataSetChanged();
        if (mode != null)
            mode.invalidate();
    }

    /**
     * Copies the selected items into ArrayListContainer's share list as ShareInfo entries of type
     * "file", then opens the share-option dialog and finishes the mode. Only search, gallery, sync
     * and shortcut have lists here.
     */
    void sendDataForShare(ActionMode mode) {

        if (imageAdapter.checkBoxMap.size() > 0) {
            ArrayList<FileInfo> array
                    = new ArrayList<FileInfo>();
            FileInfo info = null;

            if (category.equalsIgnoreCase("search")) {
                array = ArrayListContainer.getSearchFilesWithThumb();
            } else if (category.equalsIgnoreCase("gallery")) {
                array = ArrayListContainer.getGalleryFilesWithThumb();
            } else if (category.equalsIgnoreCase("sync")) {
                array = ArrayListContainer.getSyncFilesWithThumb();
            } else if (category.equalsIgnoreCase("shortcut")) {
                array = ArrayListContainer.getFavFilesWithThumb();
            }
            // Both branches build the same entries. Only the multi-item branch also sets shareType
            // to NORMAL_SHARE; a single item keeps whatever type was set before.
            if (imageAdapter.checkBoxMap.size() == 1) {

                String strPath = "";
                String strFileName = "";
                String strName = "";
                String versionServer = "";
                String deviceId = "";

                // The share list is reset before filling; showFBPostDialog later counts it to
                // decide between the multi-item and single-file posts.
                ArrayListContainer.setFilesForShare(null);
                for (Integer index : imageAdapter.checkBoxMap.keySet()) {
                    info = array.get(index);
                    if (info.filepath.endsWith("/")) {
                        strPath = info.filepath + info.filename;
                        strName = info.filename;
                    } else {
                        strPath = info.filepath + "/" + info.filename;
                        strName = info.filename;
                    }
                    strFileName = strPath;
                    deviceId = info.deviceID;

                    // The version comes from the sync table or the main file table, following the
                    // item's flag.
                    if (info.is_fromSync.equals("1")) {
                        versionServer = Utility.getFileVersion(getActivity(), info.filename, info.filepath, true);
                    } else {
                        versionServer = Utility.getFileVersion(getActivity(), info.filename, info.filepath, false);
                    }

                    String strIS_SYNC = info.is_fromSync;
                    String strIS_SHARED = "Y";

                    ArrayListContainer.getFilesForShare().add(
                            new ShareInfo(strFileName, "file", strName,
                                    strIS_SHARED, versionServer, strIS_SYNC, deviceId));
                }
                showShareDialog();
            } else {


                String strPath = "";
                String strFileName = "";
                String strName = "";
                String versionServer = "";

                shareType = ShareType.NORMAL_SHARE;
                ArrayListContainer.setFilesForShare(null);
                String deviceId = "";

                for (Integer index : imageAdapter.checkBoxMap.keySet()) {
                    info = array.get(index);
                    if (info.filepath.endsWith("/")) {
                        strPath = info.filepath + info.filename;
                        strName = info.filename;
                    } else {
                        strPath = info.filepath + "/" + info.filename;
                        strName = info.filename;
                    }
                    strFileName = strPath;
                    deviceId = info.deviceID;

                    if (info.is_fromSync.equals("1")) {
                        versionServer = Utility.getFileVersion(getActivity(), info.filename, info.filepath, true);
                    } else {
                        versionServer = Utility.getFileVersion(getActivity(), info.filename, info.filepath, false);
                    }

                    String strIS_SYNC = info.is_fromSync;
                    String strIS_SHARED = "Y";

                    ArrayListContainer.getFilesForShare().add(
                            new ShareInfo(strFileName, "file", strName,
                                    strIS_SHARED, versionServer, strIS_SYNC, deviceId));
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
     * Shows the share-option dialog, id 10, in place of any dialog under the "dialog" tag.
     */
    private void showShareDialog() {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        new MyDialogfileFragment(this, getActivity(), 10)
                .show(ft, "dialog");
    }

    /**
     * Tells the host activity which fragment class to send later callbacks to;
     * authenticateWithTwitter does the same before starting the login.
     */
    void callAuthorizeOnParentActivity() {
        ((TargetFragmentInterface) getActivity())
                .setFragmentToCall(getClass().getName());
    }

    /**
     * Created in onCreate. onActivityResult forwards every result to it so Facebook login and
     * share callbacks fire.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;

    private String strComponentSelectedName = "";
    ShareTask shareTask;
    /**
     * Intent returned by ExportDialogFragment through doSomethingWithReceivedIntent. Its component
     * is the mail target for NORMAL_SHARE.
     */
    Intent imageReturnedIntent;


    /**
     * On any message, shows dialog 11 and starts ShareTask with an empty view setting and
     * password. shareCallBack posts that message after ShareTask.DELAY ms.
     */
    Handler shareHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            showDialog(11);
            shareTask = new ShareTask(oFragActivity,
                    ThumbnailFragment.this, false);
            if (Build.VERSION.SDK_INT >= 14)
                shareTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
            else
                shareTask.execute(new String[]{"", ""});

        }
    };

    /**
     * Sends a successful share link where shareType points: Facebook post, friend list, clipboard,
     * tweet dialog or mail intent. Failures go through the same account-error handling used after
     * loading and deleting. A null result from the task is ignored.
     */
    @Override
    public void onShareTaskCompleted(String[] emailParams) {
        removeDialog();
        String strResult = shareTask.getResult();
        if (strResult == null)
            return;
        if (strResult.equalsIgnoreCase("SUCCESS")) {
            String strPublicURL = shareTask.getShareLink();
            String strPath = shareTask.getPath();
            String strFileType = shareTask.getFileType();
            String strIsSync = shareTask.get_isSyncFile();
            String _deviceId = shareTask.getDeviceServerId();

            // The file name passed on is the text after the last slash of the shared path.
            if (shareType == ShareType.POST_ON_WALL) {
                showFBPostDialog(strPath, strFileType,
                        strPath.substring(strPath.lastIndexOf("/") + 1),
                        strPublicURL, strIsSync, _deviceId);
            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                showFacebookFriendList(strPath, strFileType,
                        strPath.substring(strPath.lastIndexOf("/") + 1),
                        strPublicURL, strIsSync);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                ClipboardInterface.copyLink(
                        getActivity().getApplicationContext(),
                        strPublicURL);
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(strPublicURL);
            } else if (shareType == ShareType.NORMAL_SHARE) {

                // Uses the component the user picked in the export dialog, so NORMAL_SHARE needs
                // doSomethingWithReceivedIntent to have run first.
                EmailInterface.openMailIntentForShare(
                        imageReturnedIntent.getComponent(), getActivity(),
                        emailParams);

            }
        } else if (strResult.toLowerCase().indexOf(
                "invalid username or password") != -1
                || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(
                    getActivity().getApplicationContext(),
                    getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

        } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility
                    .showLongToast(
                            getActivity().getApplicationContext(),
                            getResources().getString(
                                    R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        } else {
            if (!strResult.equalsIgnoreCase(""))
                Utility.showToast(getActivity().getApplicationContext(),
                        strResult);
        }
    }

    /**
     * Every branch builds a ShareLinkContent with just the public URL. With more than one shared
     * item it also counts folders and files into strFolders, for example "2" plus the folders text
     * plus ", 1" plus the files text. A single file looks up its details first. The content then
     * goes to the share dialog, or to ShareApi when a profile with publish permission exists.
     */
    void showFBPostDialog(String strPath, String strFileType, String fileName,
                          String strPublicURL, String strIsSync, String _deviceId) {
        ShareLinkContent shareContent = null;

        Profile profile = Profile.getCurrentProfile();
        int totalfilesToShre = ArrayListContainer.getFilesForShare().size();
        int folderCount = 0;
        int fileCount = 0;
        String strFolders = "";

        if (totalfilesToShre > 1) {

            for (ShareInfo info : ArrayListContainer.getFilesForShare()) {
                if (info.fileType.equalsIgnoreCase("folder")) {
                    folderCount++;
                } else {
                    fileCount++;
                }
            }
            if (folderCount > 0) {
                strFolders = folderCount
                        + getResources().getString(R.string.folders_new);
            }
            // fileCount <= 1 and fileCount != 0 together mean exactly one file. The comma
            // separator is added only when a folder count was written first.
            if (fileCount <= 1 && fileCount != 0) {
                if (folderCount == 0) {
                    strFolders += fileCount
                            + getResources().getString(R.string.files);
                } else {
                    strFolders += ", " + fileCount
                            + getResources().getString(R.string.files);
                }
            } else if (fileCount > 1) {
                if (folderCount == 0) {
                    strFolders += fileCount
                            + getResources().getString(R.string.files);
                } else {
                    strFolders += ", " + fileCount
                            + getResources().getString(R.string.files);
                }
            }
            shareContent = new ShareLinkContent.Builder()

                    .setContentUrl(Uri.parse(strPublicURL)).build();

        } else {
            // Details are looked up in the file table first, then the search table, then the
            // shortcut table, stopping at the first non-null map.
            HashMap<String, String> _map = Utility.getFileDetails(fileName,
                    strSelectedDrivePath, getActivity()
                            .getApplicationContext(), strIsSync);
            if (_map == null) {
                _map = Utility.getFileDetailsFromSearch(fileName,
                        strSelectedDrivePath, getActivity()
                                .getApplicationContext());
            }
            if (_map == null) {
                _map = Utility.getFileDetailsFromShortcut(fileName,
                        strSelectedDrivePath, getActivity()
                                .getApplicationContext(), strIsSync);
            }

            String hasThumbnail = null;
            String lastModifiedTime = null;
            String strFileVersion = "";
            String strDeviceId = "";
            String tempFileName = fileName;
            if (_map != null) {
                hasThumbnail = _map.get("hasthumbnail");
                lastModifiedTime = _map.get("lastmodifieddate");
                strFileVersion = _map.get("version");
                strDeviceId = _map.get("isdevice");
            }
            // A missing "isdevice" value counts as "0". For "1", the name is mapped through
            // getPhoneName with the stored device list before the thumbnail check.
            if (strDeviceId == null)
                strDeviceId = "0";
            if (strDeviceId.equals("1")) {
                tempFileName = Utility.getPhoneName(fileName, DeviceList
                        .getDeviceList(getActivity()
                                .getApplicationContext()));
            }

            // When the table has no answer, the photo and video checks on the name decide whether
            // a thumbnail can exist.
            if (hasThumbnail == null) {
                if (Utility.willThumbFormForPhoto(tempFileName)
                        || Utility.willThumbFormForVideo(tempFileName))
                    hasThumbnail = "y";
                else
                    hasThumbnail = "n";
            }
            if (hasThumbnail.equalsIgnoreCase("y")) {

                shareContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse(strPublicURL)).build();
            } else if (strFileType.equalsIgnoreCase("folder")) {

                shareContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse(strPublicURL)).build();
            } else {

                shareContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse(strPublicURL)).build();
            }
        }
        // When the dialog cannot be shown and there is no profile with publish permission, nothing
        // is posted and no message appears.
        if (canPresentShareDialog) {
            shareDialog.show(shareContent);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(shareContent, shareCallback);
        }
    }

    void showTwitterPostDialog(String strPublicURL) {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // TwitterPostDialog receives this fragment, which implements the tweet callback used to
        // send the text.
        new TwitterPostDialog(getActivity(), strPublicURL, this)
                .show(ft, "dialog");
    }

    /**
     * Opens FbFriendShareActivity with the shared file's path, type, name, public link and sync
     * flag as extras.
     */
    void showFacebookFriendList(String strPath, String strFileType,
                                String fileName, String strPublicURL, String strIsSync) {
        Intent i = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", strPath);
        bundle.putString("filetype", strFileType);
        bundle.putString("fileName", fileName);
        bundle.putString("fileLink", strPublicURL);
        bundle.putString("isSyncFile", strIsSync);

        i.putExtras(bundle);

        startActivity(i);
    }

    /**
     * A stored "user_token" means the app is already authorised, so the share task starts at once.
     * Otherwise the host is told to route callbacks here, dialog 13 is shown, and
     * TwitterAuthenticateTask runs, ending in openTwitterWebview.
     */
    void authenticateWithTwitter() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);

        if (prefs.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity())
                    .setFragmentToCall(getClass().getName());
            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            else
                task.execute(new String[]{});
        }
    }

    TwitterAuthenticateTask task;

    /**
     * Called by TwitterAuthenticateTask with the login page address. The progress dialog is
     * replaced by the web view dialog.
     */
    @Override
    public void openTwitterWebview(String authenticationURL) {
        removeDialog();
        Bundle args = new Bundle();
        args.putString("url", authenticationURL);
        showTwitterAuthenticatonDialog(args);

    }

    void showTwitterAuthenticatonDialog(Bundle args) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(
                "dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // The web view dialog reports back through onTwitterAuthenticationFinished.
        new TwitterWebviewFragment(getActivity(), this, args
                .getString("url")).show(ft, "dialog");
    }

    @Override
    public void onTwitterAuthenticationFinished(Integer result) {
        removeDialog();
        // Only the result 10001 continues to sharing; the share task then starts after
        // ShareTask.DELAY via shareHandler.
        if (result != null && result == 10001) {
            shareCallBack();
        }
    }

    private TweetTask tweetTask;
    private String toTweet;

    /**
     * Replaces each space followed by a newline with a single space: "Look \nhere" becomes "Look
     * here". Text that is only whitespace does not start a tweet.
     */
    @Override
    public void tweet(String msg) {
        toTweet = msg;
        toTweet = msg.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(13);
            tweetTask = new TweetTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                tweetTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{toTweet});
            else
                tweetTask.execute(new String[]{toTweet});

        }
    }

    /**
     * "Authenticate" restarts the Twitter login; "retweet" shows that this text could not be sent.
     * Other results are shown as they are when online, otherwise the no-internet message is shown.
     */
    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String strResult = tweetTask.getResult();
        if (strResult != null) {
            if (strResult.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        getResources().getString(R.string.SUCCESS_TWEET));
            } else if (strResult.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();
            } else if (strResult.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(
                        getActivity(),
                        context.getResources().getString(R.string.THE_TWEET)
                                + toTweet
                                + context.getResources().getString(
                                R.string.CAN_NOT_SENT));
            } else if (Utility.isOnline(getActivity())) {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        strResult);
            } else {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(context));
            }
        }
    }

    /**
     * Delays the share task by ShareTask.DELAY ms through shareHandler instead of starting it
     * right away.
     */
    public void shareCallBack() {
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
    }

    /**
     * Same as removedialog but through getFragmentManager; any exception is ignored.
     */
    public void removeDialog() {
        try {
            DialogFragment newFragment = (DialogFragment) getFragmentManager()
                    .findFragmentByTag("dialog");
            if (newFragment != null) {
                newFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The wall post starts the share task at once with an empty view setting and password.
     */
    @Override
    public void postOnWall() {
        shareType = ShareType.POST_ON_WALL;
        launchShareTask("", "");
    }

    /**
     * Only records the type; nothing here starts the share task.
     */
    @Override
    public void postOnFriendWall() {
        shareType = ShareType.POST_ON_FRIENDS_WALL;
    }

    @Override
    public void copyPublicLink() {
        shareType = ShareType.COPY_PUBLIC_LINK;
        launchShareTask("", "");
    }

    /**
     * Mail sharing skips the share-settings step, passing "NO" and an empty password straight to
     * the export dialog.
     */
    @Override
    public void emailLink() {
        shareType = ShareType.NORMAL_SHARE;
        onShareSettingDilaogClosed("NO", "");
    }

    @Override
    public void twtMesg() {
        shareType = ShareType.TWEET;
        authenticateWithTwitter();
    }

    /**
     * Packs the share settings for ExportDialogFragment, which returns them in the intent handled
     * by doSomethingWithReceivedIntent.
     */
    @Override
    public void onShareSettingDilaogClosed(String strCanView,
                                           String strPassword) {
        Bundle args = new Bundle();
        args.putString("mimetype", "text/*");
        args.putString("mail", "yes");
        args.putString("share", "yes");
        args.putString("sharecanview", strCanView);
        args.putString("sharepassword", strPassword);

        showExportDialog(args);
    }

    void showExportDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(
                "dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        ExportDialogFragment fragment = new ExportDialogFragment();
        fragment.setArguments(args);
        // Target fragment, request code 4000, so the export dialog can hand its result back to
        // this fragment.
        fragment.setTargetFragment(this, 4000);
        fragment.show(ft, "dialog");

    }

    public void removeExportDialog() {
        try {
            DialogFragment newFragment = (DialogFragment) getFragmentManager()
                    .findFragmentByTag("dialog");
            if (newFragment != null) {
                newFragment.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stores the chosen app's intent and starts the share task with the view setting and password
     * carried back in it. A chosen name containing "facebook" switches the result to a wall post
     * instead of mail.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
        removeExportDialog();
        imageReturnedIntent = data;
        Bundle b = data.getExtras();
        strComponentSelectedName = b.getString("name");
        if (strComponentSelectedName.indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }
        launchShareTask(b.getString("sharecanview"), b.getString("sharepassword"));
    }

    /**
     * Shows dialog 11 and runs ShareTask with the view setting and password as its two parameters;
     * onShareTaskCompleted receives the result.
     */
    private void launchShareTask(String strCanView, String strPassword) {

        showDialog(11);
        shareTask = new ShareTask(getActivity(), this, false);

        if (Build.VERSION.SDK_INT >= 14)
            shareTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                            strCanView, strPassword});
        else
            shareTask.execute(new String[]{strCanView, strPassword});
    }

    /**
     * Set in onActivityCreated from the "drivepath" and "drivename" arguments.
     */
    private String strSelectedDrivePath = "";
    private String strsSelectedDriveName = "";

    /**
     * isMultiple is true only for two or more checked positions; the type is always reported as
     * "file".
     */
    public SelectionDescription describeSelection() {
        SelectionDescription description = new SelectionDescription();
        description.isMultiple = imageAdapter.checkBoxMap.size() > 1;
        description.itemType = "file";
        return description;
    }

    /**
     * On "SUCCESS" from DownloadProcessTask, starts DownloadService and refreshes the dual-pane
     * list. Any other result only dismisses the progress dialog.
     */
    @Override
    public void onDownloadProcessCompleted(String result) {
        try {

            removedialog();
            if (result.equalsIgnoreCase("SUCCESS")) {

                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), DownloadService.class);
                oFragActivity.startService(intent);
                if (isDualPane)
                    onItemSelectedListenerGallery.updateListview("");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDownloadProcessStarted() {

    }

    /**
     * Only a ThumbnailActivity host clears its download list; other hosts are left alone.
     */
    public void restoreCancelDialog() {

        if (act instanceof ThumbnailActivity)
            ((ThumbnailActivity) act).removeAllFileFromDownloadList();
    }

    /**
     * Checks for a connection and a selection, makes sure the saved download folder is still
     * usable, then continues to showSDCardDialog or the older-API chooser. The mode is finished
     * afterwards; the selection in checkBoxMap stays for the restore.
     */
    public void callOnRestore(ActionMode mode) {

        if (Utility.isOnline(getActivity().getApplicationContext())) {
            if (imageAdapter.checkBoxMap.keySet().size() > 0) {

                SharedPreferences maskingSettings = getActivity()
                        .getSharedPreferences(
                                Utility.getPreferenceNameWithUsername(getActivity()
                                        .getApplicationContext()),
                                Context.MODE_PRIVATE);
                // With no folder saved yet, a mounted secondary card on API 19 and above, or no
                // card at all, goes straight on. Below API 19 with a card, the user is asked to
                // choose first.
                if (maskingSettings.getString("downloadpath", null) == null) {
                    String strSecondaryPath = "";
                    try {
                        de.jockels.open.Environment2.updateDevices();
                        if (de.jockels.open.Environment2
                                .getSecondaryExternalStorageState().equalsIgnoreCase(
                                        Environment.MEDIA_MOUNTED)) {
                            strSecondaryPath = de.jockels.open.Environment2
                                    .getSecondaryExternalStorageDirectory().getAbsolutePath();
                        }
                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }
                    if (!strSecondaryPath.equals("")) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            showSDCardDialog();
                        } else {
                            promptSDCardDilog();
                        }
                    } else {
                        showSDCardDialog();
                    }
                } else {
                    // A saved folder whose secondary card is no longer mounted is cleared;
                    // putString with null removes the key. The restore then goes on.
                    String strSecondaryPath = "";
                    try {
                        de.jockels.open.Environment2.updateDevices();
                        if (de.jockels.open.Environment2
                                .getSecondaryExternalStorageState().equalsIgnoreCase(
                                        Environment.MEDIA_MOUNTED)) {
                            strSecondaryPath = de.jockels.open.Environment2
                                    .getSecondaryExternalStorageDirectory().getAbsolutePath();
                        }
                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }
                    if (strSecondaryPath.equals("")) {
                        SharedPreferences.Editor editor = maskingSettings.edit();
                        editor.putString("downloadpath", null);
                        editor.commit();
                    }
                    showSDCardDialog();
                }
                mode.finish();
            } else {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        getResources().getString(
                                R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    Utility.getNoInternetErrorMessage(context),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Despite its name, this usually starts the restore. Only sharelist items not shared by me
     * first show dialog 32.
     */
    private void showSDCardDialog() {

        if (category.startsWith("sharelist")) {
            if (isfromSharedByme) {
                multipleRestore();
            } else {
                showDialog(32);
            }
        } else {
            multipleRestore();
        }
    }

    // storage location chooser used on API levels below 19

    private void promptSDCardDilog() {

        // Shows the chooser dialog, id 30, with this fragment passed in. path_InternalMemory and
        // path_ExternalMemory, the ShowSDcardInterface callbacks, store the choice and continue
        // the restore.
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.

        new MyDialogfileFragment(getActivity(), this,
                30)
                .show(ft, "dialog");

    }

    // for restore only

    public void multipleRestore() {
        // Shows progress dialog 18 and runs DownloadProcessTask on the selected keys. The category
        // code passed is gallery 0, search 1, shortcut 2, offline 4, sharelist 5 and sync 6;
        // onDownloadProcessCompleted receives the result.
        showDialog(18);

        Set<Integer> keySet = imageAdapter.checkBoxMap.keySet();
        if (category.equalsIgnoreCase("search")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 1,
                    3, false, false);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("shortcut")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 2,
                    3, false, false);
            downloadProcesstask.execute();
        } else if (category.startsWith("offline")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 4,
                    3, false, false);
            downloadProcesstask.execute();
        } else if (category.startsWith("sharelist")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 5,
                    3, true, isfromSharedByme);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("gallery")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 0,
                    3, false, false);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("sync")) {
            downloadProcesstask = new DownloadProcessTask(
                    getActivity(),
                    ThumbnailFragment.this, keySet, 6,
                    3, false, false);
            downloadProcesstask.execute();
        }

    }

    public OfflineUtility oOfflineUtility = new OfflineUtility();

    /**
     * For each selected item, reads its details from the category's table and adds a row through
     * OfflineUtility. When the row is added, the file is queued in OfflineService. Shortcut items
     * are always stored as starred; the other categories read the starred value from the file
     * table.
     */
    private void addToOffline() {

        Set<Integer> keySet = imageAdapter.checkBoxMap.keySet();

        HashMap<String, String> resultFields = new HashMap<String, String>();
        FileInfo info = null;
        String strIS_FineProvider = "";
        String strUpdatedTime = "";
        String strStarredValue = "";
        for (Integer index : keySet) {

            if (category.equalsIgnoreCase("shortcut")) {
                info = ArrayListContainer.getFavFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
                resultFields = Utility.getFileDetailsFromShortcut(
                        info.filename, info.filepath,
                        getActivity().getApplicationContext(),
                        strIS_FineProvider);
                strStarredValue = "1";

            } else if (category.equalsIgnoreCase("gallery")) {
                info = ArrayListContainer.getGalleryFilesWithThumb().get(index);
                strIS_FineProvider = "0";
                resultFields = Utility.getFileDetails(info.filename,
                        info.filepath, getActivity()
                                .getApplicationContext(), strIS_FineProvider);
                strStarredValue = Utility.getStarredValFromFileTable(
                        info.filename, info.filepath, getActivity()
                                .getApplicationContext(), strIS_FineProvider);
            } else if (category.equalsIgnoreCase("sync")) {
                info = ArrayListContainer.getSyncFilesWithThumb().get(index);
                resultFields = Utility.getFileDetails(info.filename,
                        info.filepath, getActivity()
                                .getApplicationContext(), "1");
                strStarredValue = Utility.getStarredValFromFileTable(
                        info.filename, info.filepath,
                        getActivity().getApplicationContext(), "1");
                strIS_FineProvider = "1";
            } else if (category.equalsIgnoreCase("search")) {
                info = ArrayListContainer.getSearchFilesWithThumb().get(index);
                strIS_FineProvider = info.is_fromSync;
                resultFields = Utility.getFileDetailsFromSearch(info.filename,
                        info.filepath, getActivity()
                                .getApplicationContext());
                strStarredValue = Utility.getStarredValFromFileTable(
                        info.filename, info.filepath, getActivity()
                                .getApplicationContext(), strIS_FineProvider);
            }

            // mOfflineService is used only when the row was added, so files already present are
            // not queued twice.
            boolean isAdded = oOfflineUtility.addToOffine(
                    getActivity().getApplicationContext(),
                    resultFields, strStarredValue, strIS_FineProvider);
            if (isAdded) {
                // Sync-account files are queued without a device id; main-account files pass
                // theirs.
                if (strIS_FineProvider.equals("1"))
                    mOfflineService.addTasksWithpath(info.filepath,
                            info.filename, true, "");
                else
                    mOfflineService.addTasksWithpath(info.filepath,
                            info.filename, false, info.deviceID);

            }

            // Details may be null when the table lookup fails; the thumbnail URL step is then
            // skipped.
            if (resultFields != null) {
                strUpdatedTime = resultFields.get("lastmodifieddate");
                getURLforI_Thmb(info.filename, info.filepath, strUpdatedTime,
                        strIS_FineProvider);
            }

        }

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a thumbnail URL for one file from the account chosen by isfromsync. The query carries
     * uid, pwd, the encoded p path, thumbnail_type=I, the version and pvtkey, in that order. It
     * has no dedup or device_id handling.
     */
    public String getURLforI_Thmb(String strFileName, String strPath,
                                  String lastmodifieddate, String isfromsync) {
        SharedPreferences sharedPrefs = getActivity()
                .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String ContentURI = "";
        String strEncPass = sharedPrefs.getString("encpassword", "");
        String strUserName = "";
        String strPassword = "";
        String strServerAddress = "";
        if (isfromsync.equals("1")) {
            strUserName = sharedPrefs.getString(
                    "idrivesync_username", "");
            strPassword = sharedPrefs.getString(
                    "idrivesync_password", "");
            strServerAddress = sharedPrefs.getString(
                    "idrive_sync_server_address",
                    "");
        } else {
            strServerAddress = sharedPrefs.getString("servername",
                    "");
            strUserName = sharedPrefs.getString("username", "");
            strPassword = sharedPrefs.getString("password", "");
        }
        if (strEncPass == null)
            strEncPass = "";
        // The stored key is decrypted only when present, as in onActivityCreated.
        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);

        }
        String strVersion = "";
        if (isfromsync.equals("1"))
            strVersion = Utility.getFileVersion(getActivity()
                    .getApplicationContext(), strFileName, strPath, true);
        else
            strVersion = Utility.getFileVersion(getActivity()
                    .getApplicationContext(), strFileName, strPath, false);
        MD5.md5(strPath + strFileName + lastmodifieddate);
        String strRef_file_path = "";
        // Folder and name are joined the same way as everywhere else, adding a slash only when the
        // folder lacks one.
        if (strPath.endsWith("/"))
            strRef_file_path = strPath + strFileName;
        else
            strRef_file_path = strPath + "/" + strFileName;
        try {

            ContentURI = "https://" + strServerAddress
                    + "/sc/evs/getThumbnail" + "?uid="
                    + URLEncoder.encode(strUserName, "UTF-8") + "&pwd="
                    + URLEncoder.encode(strPassword, "UTF-8") + "&p="
                    + URLEncoder.encode(strRef_file_path, "UTF-8")
                    + "&thumbnail_type=I"
                    + "&version=" + strVersion + "&pvtkey="
                    + URLEncoder.encode(strEncPass, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ContentURI;
    }

    /**
     * Saves a download folder on primary external storage, marks the choice as "int", and
     * continues the restore through showSDCardDialog.
     */
    @Override
    public void path_InternalMemory() {
        File sdCard = Environment.getExternalStorageDirectory();
        String strPrimaryPath = sdCard.getAbsolutePath();
        SharedPreferences maskingSettings = getActivity()
                .getSharedPreferences(
                        Utility.getPreferenceNameWithUsername(getActivity()
                                .getApplicationContext()),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = maskingSettings.edit();
        editor.putString("downloadpath", strPrimaryPath + "/Idrive_download");
        editor.putString("intextmemory",
                "int");
        editor.commit();

        showSDCardDialog();
    }

    /**
     * Uses the secondary card when it is mounted, marking "ext"; otherwise it falls back to
     * primary storage and marks "int", so a folder is always saved before continuing.
     */
    @Override
    public void path_ExternalMemory() {

        String strSecondaryPath = "";
        try {
            de.jockels.open.Environment2.updateDevices();
            if (de.jockels.open.Environment2.getSecondaryExternalStorageState()
                    .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                strSecondaryPath = de.jockels.open.Environment2
                        .getSecondaryExternalStorageDirectory().getAbsolutePath();
            }
        } catch (NoSecondaryStorageException e) {
            e.printStackTrace();
        }
        SharedPreferences maskingSettings = getActivity()
                .getSharedPreferences(
                        Utility.getPreferenceNameWithUsername(getActivity()
                                .getApplicationContext()),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = maskingSettings.edit();
        if (!strSecondaryPath.equals("")) {
            editor.putString("downloadpath",
                    strSecondaryPath + "/Idrive_download");
            editor.putString("intextmemory",
                    "ext");
            editor.commit();
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            String strPrimaryPath = sdCard.getAbsolutePath();
            editor.putString(
                    "downloadpath",
                    strPrimaryPath + "/Idrive_download");
            editor.putString("intextmemory",
                    "int");
            editor.commit();

        }

        showSDCardDialog();

    }

    // facebook code
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    /**
     * Facebook share results: a cancel is only logged, an error is ignored, and a success shows
     * the posted-file toast.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("sharecallback", "dialog got canceled");
        }

        @Override
        public void onError(FacebookException error) {
        }

        @Override
        public void onSuccess(Sharer.Result result) {

            String resultMsg = context.getResources().getString(R.string.SUCCESS_POST_FILE);

            Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Forwards to the Facebook CallbackManager first, so login and share dialogs started from this
     * fragment get their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when a token exists and its granted permissions include "publish_actions".
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null
                && accessToken.getPermissions().contains("publish_actions");
    }

    // facebook code end..
    private String getImageURL(String fileName, String path, String strIsSync,
                               String hasThumbnail, String version, String _deviceId) {

        // Builds a thumbnail URL from the account chosen by strIsSync. A non-empty device id
        // switches p to the getFilePathforDedupUsers form and appends device_id; otherwise p is
        // the plain reference path. No pvtkey is added.
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String contentURL = "";
        String strReferencePath = null;
        String strServerName = "";
        String strUsername = "";
        String strPassword = "";
        if (strIsSync.equalsIgnoreCase("1")) {
            strServerName = settings.getString("idrive_sync_server_address", "");
            strUsername = settings.getString("idrivesync_username", "");
            strPassword = settings.getString("idrivesync_password", "");
        } else {
            strUsername = settings.getString("username", "");
            strPassword = settings.getString("password", "");
            strServerName = settings.getString("servername", "");
        }
        contentURL = "https://" + strServerName + "/sc/evs/getThumbnail";

        try {

            if (Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
                if (strIsSync.equalsIgnoreCase("1")) {
                    if (path.endsWith("/"))
                        strReferencePath = path + fileName;
                    else
                        strReferencePath = path + "/" + fileName;
                    strReferencePath = URLEncoder.encode(strReferencePath, "UTF-8");
                }
            } else {
                if (path.endsWith("/"))
                    strReferencePath = URLEncoder.encode(path + fileName, "UTF-8");
                else
                    strReferencePath = URLEncoder.encode(path + "/" + fileName, "UTF-8");
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The one-argument encode uses the platform default charset rather than naming UTF-8.
        strPassword = URLEncoder.encode(strPassword);
        strUsername = URLEncoder.encode(strUsername);

        if (_deviceId != null && !_deviceId.isEmpty()) {
            String strPath = "";
            if (path.endsWith("/"))
                strPath = path + fileName;
            else
                strPath = path + "/" + fileName;

            strPath = Utility.getFilePathforDedupUsers(strPath);

            try {
                strPath = URLEncoder.encode(strPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            contentURL = new String(contentURL + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" +
                    strPath + "&thumbnail_type=I" + "&version=" + version + "&device_id=" + _deviceId);

        } else
            contentURL = new String(contentURL + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" +
                    strReferencePath + "&thumbnail_type=I" + "&version=" + version);

        return contentURL;
    }

    /**
     * Records in preferences whether a rationale may still be shown. A grant, or a denial without
     * the never-ask state, goes to the dispatcher. When isNeverAskAgainPermission is set, the user
     * gets a dialog with a button that opens this app's system settings instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Context context = this.context;
        SharedPreferences.Editor editor = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).edit();
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
        // Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            ThumbnailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(act, storagePermissions)) {
            for (String permission : permissions) {
                // The assignment inside the condition leaves showRationale holding the last
                // permission's answer, and any true answer clears the never-ask state.
                if (showRationale = shouldShowRequestPermissionRationale(permission)) {
                    isNeverAskAgainPermission = false;
                }
            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            if (isNeverAskAgainPermission) {
                // While the settings dialog is already showing, a second result returns early
                // without forwarding to the dispatcher.
                if (dialogForOpenSettings.isShowing()) {
                    return;
                }
                for (String permission : permissions) {
                    textView.setText(R.string.permission_deny_storage_rationale);
                }
                Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                button.setText(R.string.open_settings);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        // The dialog is dismissed before leaving for the app's settings screen, so
                        // it does not linger on return.
                        Utility.startInstalledAppDetailsActivity(act);
                    }
                });
                dialogForOpenSettings.show();
            } else {
                ThumbnailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
            }
        } else {
            for (String permission : permissions) {
                if (showRationale = shouldShowRequestPermissionRationale(permission)) {
                    isNeverAskAgainPermission = false;
                }
            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            if (isNeverAskAgainPermission) {
                if (dialogForOpenSettings.isShowing()) {
                    return;
                }
                for (String permission : permissions) {
                    textView.setText(R.string.permission_deny_storage_rationale);
                }
                Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                button.setText(R.string.open_settings);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        Utility.startInstalledAppDetailsActivity(act);
                    }
                });
                dialogForOpenSettings.show();
            } else {
                ThumbnailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
            }
        }
    }

    /**
     * Binds DownloadService through serviceConnection and marks it bound at once;
     * myDownloadService is filled only after the connection arrives.
     */
    void doBindService() {
        Intent intent = new Intent(context, DownloadService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unbinds only when doBindService bound earlier, and resets the flag so a repeated call does
     * nothing.
     */
    void doUnbindService() {
        if (mIsBound) {
            getActivity().unbindService(serviceConnection);
            mIsBound = false;
        }
    }

}

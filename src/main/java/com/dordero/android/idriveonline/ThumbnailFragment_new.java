/*
 * Shows a grid of image thumbnails for one list category (offline, shortcut, search, sharelist,
 * gallery or sync) and runs actions on the selected images. onActivityCreated starts GetImageTask,
 * which reads the category's database rows on a background thread into a static list in
 * ArrayListContainer. onTaskCompleted then turns each FileInfo into a thumbnail request URL for
 * ImageAdapter_new. A long press opens an action mode, and its checkBoxMap selection drives
 * delete, offline, restore, share and star actions, each of which looks up the same static list by
 * grid position. Because of that, the adapter's URL list and the static list must keep the same
 * order, and removals are applied to both.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.offline.OfflineInfoDB;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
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
import com.dordero.android.idriveonline.util.ImageAdapter_new;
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
import com.dordero.android.workmanager.UtilityWorkManager;

import de.jockels.open.Environment2;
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

/**
 * Implements the callbacks of the tasks and dialogs it starts. MultipleDeleteTask reports to
 * onTaskMultipleDeleteCompleted and ShareTask to onShareTaskCompleted. The Twitter tasks report to
 * openTwitterWebview, onTweetTaskCompleted and onTwitterAuthenticationFinished, and
 * DownloadProcessTask reports to onDownloadProcessCompleted. The share-setting and
 * storage-location choices come back through the interface methods further down.
 */
public class ThumbnailFragment_new extends Fragment implements MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, DownloadProcessInterface,ShowSDcardInterface {

    private static ThumbnailFragment_new instance;
    /**
     * Created in onCreate and shared by the login callback and shareDialog; onActivityResult
     * forwards every activity result to it, so Facebook results reach their callbacks.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    /**
     * Set once in onCreate from ShareDialog.canShow; showFBPostDialog uses it to choose between
     * the share dialog and a direct ShareApi post.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    /**
     * Name taken from the export dialog's result extras; if it contains "facebook",
     * doSomethingWithReceivedIntent switches shareType to POST_ON_WALL.
     */
    private String strComponentSelectedName = "";
    /**
     * Holds the thumbnail URL maps and checkBoxMap, the set of selected grid positions (present
     * key means selected), which every bulk action reads.
     */
    public ImageAdapter_new imageAdapter = null;
    /**
     * Started in onActivityCreated; onTaskCompleted reads its result string after the background
     * read finishes.
     */
    private GetImageTask getImageTask = null;
    private String strPassword = "", strUsername = "";
    private SharedPreferences settings = null;
    private String strFolderName = "";
    private String strCommonPath = "";
    private String category = "";
    /**
     * Result of the last GetImageTask: "SUCCESS", "ERROR" when the database had no rows, or a
     * no-internet message.
     */
    private String strResultData = "";
    /**
     * Decrypted private key from the preferences, or "" when none is stored; it is URL-encoded
     * into the pvtkey parameter of the thumbnail URLs.
     */
    private String strEncPass = "";
    /**
     * Thumbnail endpoint on the account's server; onTaskCompleted and refreshThumbs rebuild it for
     * each file from that file's account server.
     */
    private String strURL = "";
    private String strServerName = "";
    private String strErrorMessage = "";
    private GridView gridView = null;
    private TextView textEmpty = null;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;
    /**
     * Non-null while the selection action mode is open; the long-click listener does nothing while
     * it is set, and onDestroyActionMode clears it.
     */
    public ActionMode oActionMode = null;
    private View oView = null;
    private MultipleDeleteTask omultipleDeleteTask = null;
    private ImageButton hidefragmentButton = null;
    /**
     * Read from the arguments; true selects the two-pane layout, where the hide button is shown
     * and emptied lists refresh the host's list instead of finishing the activity.
     */
    private Boolean isDualPane = null;
    private FragmentActivity oFragActivity = null;
    Context context;
    private String strSyncEnabled = "";
    /**
     * The three listeners are the host activity cast in onAttach; item clicks, list refreshes and
     * pane hiding go through them.
     */
    private OnItemSelectedListenerGallery onItemSelectedListenerGallery = null;
    private OnItemSelectedListenerGalleryShare onItemSelectedListenerGalleryShare = null;
    private SetHideFragmentFromThumb setHideFragment = null;
    /**
     * The restore task most recently started by multipleRestore for the current selection.
     */
    public DownloadProcessTask downloadProcesstask = null;

    /**
     * Bottom bar with a cancel control for pending downloads; it stays hidden on tablets and is
     * shown on phones while Utility reports files waiting to download.
     */
    public LinearLayout cancel_restore_bottom_layout = null;
    private ImageView img_cancel_restore = null;
    /**
     * Placeholder image view that onCreateView and every onResume hide.
     */
    public ImageView dummyThumb = null;
    public OfflineUtility oOfflineUtility = new OfflineUtility();

    /**
     * Host activity stored in onAttach; onCreate and onDestroy take the application context from
     * it for the local broadcast registration.
     */
    Activity act = null;
    /**
     * From the arguments; for the sharelist category it chooses between restoring directly and
     * showing dialog 32 first.
     */
    private boolean isfromSharedByme;
    /**
     * Drive path and name from the arguments, passed to the share-list item listener;
     * showFBPostDialog also uses the path to look up file details.
     */
    private String strSelectedDrivePath = "";
    private String strsSelectedDriveName = "";

    /**
     * True from onCreateView until the next onResume; onResume applies externally recorded
     * deletions only when it is false, meaning the grid was not rebuilt in between.
     */
    private boolean onCreateViewCalled = false;
    /**
     * One dialog created per view and reused by onRequestPermissionsResult to send the user to the
     * app settings.
     */
    private Dialog dialogForOpenSettings = null;

    /**
     * Last rationale state, persisted under "isNeverAskAgain" in the permission preference file;
     * when it is false at a save request, the request is marked as never-ask-again.
     */
    private boolean showRationale = true;
    /**
     * Storage permissions that must be held before selected images are restored to the device.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Set when a save is requested with no rationale to show and the stored flag is false;
     * onRequestPermissionsResult then shows the open-settings dialog instead of handing the denial
     * on.
     */
    private boolean isNeverAskAgainPermission = false;

    /**
     * Implemented by the host; hideFragmentfrom_thumb toggles the pane and returns the new hidden
     * state, which picks the arrow icon.
     */
    public interface SetHideFragmentFromThumb {
        boolean hideFragmentfrom_thumb();
    }

    /**
     * Called for sharelist items with the position, category, file name from the share list, and
     * the selected drive path and name.
     */
    public interface OnItemSelectedListenerGalleryShare {
        void onItemSelectedGallery_shareList(Integer args, String category, String cloudname, String driveSelectedpath, String drivename);
    }

    /**
     * Host callbacks: open an item, refresh the host's list after changes, and remove the pager
     * when the grid becomes empty in two-pane mode.
     */
    public interface OnItemSelectedListenerGallery {
        void onItemSelectedGallery(Integer args, String category);

        void updateListview(String strDrivePath);

        void removePager();
    }

    /**
     * The arguments are read later under "drivepath", "category", "drivename", "isfromSharedByme"
     * and "isDualPane"; the method returns null only if construction throws.
     */
    public static ThumbnailFragment_new newInstance(Bundle args) {
        ThumbnailFragment_new fragment = null;
        try {
            fragment = new ThumbnailFragment_new();
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Caches the host and casts it to all three listener interfaces, so a host that lacks any of
     * them fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        oFragActivity = (FragmentActivity) activity;
        try {
            this.act = activity;
            // The application context is kept for database helpers and resources used on the
            // background thread, where it can outlive the activity.
            context = activity.getApplicationContext();
            onItemSelectedListenerGallery = (OnItemSelectedListenerGallery) activity;
            onItemSelectedListenerGalleryShare = (OnItemSelectedListenerGalleryShare) activity;
            setHideFragment = (SetHideFragmentFromThumb) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }


    /**
     * Applies deletions recorded in ArrayListContainer by another screen, but only when this
     * fragment resumes without having rebuilt its view.
     */
    @Override
    public void onResume() {
        super.onResume();
        dummyThumb.setVisibility(View.GONE);
        if (!onCreateViewCalled) {
            ArrayList<Integer> selectedIndexList = ArrayListContainer.getdeletedIndexes();
            if (selectedIndexList.size() > 0) {
                if (imageAdapter != null) {
                    // Indexes are sorted ascending because each removal shifts later items left.
                    // The counter subtracts earlier removals: for deleted {1, 3}, item 1 is
                    // removed, then 3 - 1 = 2 removes what was item 3.
                    Collections.sort(selectedIndexList);
                    ArrayList<HashMap<String, String>> urls = imageAdapter.getURLs();
                    int index = 0;
                    for (Integer selectedIndex : selectedIndexList) {
                        selectedIndex = selectedIndex - index;
                        if (selectedIndex >= 0) {
                            // An index past the end is skipped but still counted, so later indexes
                            // are shifted as if it had been removed.
                            if (selectedIndex <= urls.size() - 1) {
                                urls.remove(selectedIndex.intValue());
                            }
                            index++;
                        }
                    }
                    imageAdapter.setURLs(urls);
                    imageAdapter.notifyDataSetChanged();
                    // If the adapter has no items left after the removals, the empty text is
                    // shown.
                    if (imageAdapter.getCount() == 0) {
                        textEmpty.setText(R.string.no_files);
                    }
                }
            }
        }
        // The recorded indexes are cleared in every case so they are not applied again, and the
        // flag is reset so the next resume without a rebuild applies new deletions.
        ArrayListContainer.setdeletedIndexes(null);
        onCreateViewCalled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the receiver registered in onCreate; the registration used the same application
     * context.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache settings and the fetcher are built once in onCreate and handed to every
     * ImageAdapter_new this fragment creates.
     */
    ImageCache.ImageCacheParams cacheParams;

    ImageFetcher thumbImageFetcher;

    ShareTask shareTask;

    /**
     * Thumbnail size and spacing in pixels from resources; the global layout listener uses them to
     * work out the column count.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    /**
     * Result intent from the export dialog; a NORMAL_SHARE success opens mail with its component.
     */
    Intent imageReturnedIntent;
    /**
     * Chosen by the share-setting callbacks or by doSomethingWithReceivedIntent;
     * onShareTaskCompleted dispatches on it.
     */
    ShareType shareType;
    /**
     * Queues downloads for files newly added to offline storage in addToOffline.
     */
    OfflineJobIntentService mOfflineService;

    /**
     * Runs on each local broadcast from the download worker and recomputes the bottom bar's
     * visibility with the same rule as onCreateView.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utility.isTabletDevice(oFragActivity.getApplicationContext())) {
                    cancel_restore_bottom_layout.setVisibility(View.GONE);
                } else if (Utility.getAllFilesForDownload(oFragActivity.getApplicationContext()).size() > 0) {
                    cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    cancel_restore_bottom_layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Memory cache named "smallthumb" and limited to 30% of the app's memory, attached to a
        // fetcher that decodes to the thumbnail size and shows a placeholder while loading.
        cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "smallthumb");

        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_phone_gallery_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(
                R.dimen.image_phone_gallery_thumbnail_spacing);

        cacheParams.setMemCacheSizePercent(getActivity(), 0.30f);

        thumbImageFetcher = new ImageFetcher(getActivity(),
                mImageThumbSize);
        thumbImageFetcher.setLoadingImage(R.drawable.thumbnail_preview_icon);
        // The cache is attached through the activity's fragment manager.
        thumbImageFetcher.addImageCache(getActivity()
                .getSupportFragmentManager(), cacheParams);

        // The filter action matches the download worker's class name; LocalBroadcastManager
        // delivers only broadcasts sent inside this process.
        IntentFilter dowloadfilter = new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager");
        //Register Broadcaster for download notification
        LocalBroadcastManager.getInstance(act.getApplicationContext()).registerReceiver(downloadReceiver, dowloadfilter);

        // The Facebook SDK is initialised before the callback manager, login registration and
        // share dialog are created.
        FacebookSdk.sdkInitialize(getActivity()
                .getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Login results are routed through callbackManager, but all three handlers are empty.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });


        // The share dialog is bound to this fragment, so its result comes back through
        // onActivityResult and callbackManager to shareCallback.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Whether the installed Facebook client can show a link share; computed once per fragment
        // creation.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog
                .canShow(SharePhotoContent.class);

    }

    /**
     * Populate Fragment layout.
     */

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before onResume runs, so onResume knows this view was just built and does not
        // reapply deletions.
        onCreateViewCalled = true;
        oView = inflater.inflate(R.layout.viewthumbnails_new, null);


        // Path and category are read here as well as in onActivityCreated because the adapter
        // needs them now.
        strCommonPath = getArguments().getString("drivepath");
        category = getArguments().getString("category");
        isfromSharedByme = getArguments().getBoolean("isfromSharedByme");
        isDualPane = getArguments().getBoolean("isDualPane");
        // The adapter starts empty and in non-edit mode; onTaskCompleted fills it when the
        // background read finishes.
        ArrayList<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();
        this.imageAdapter = new ImageAdapter_new(this, strCommonPath, category,
                thumbImageFetcher);
        imageAdapter.setMode(Constants.NON_EDIT_MODE);
        imageAdapter.setURLs(urls);
        mOfflineService = new OfflineJobIntentService();
        textEmpty = (TextView) oView.findViewById(R.id.empty);
        gridView = (GridView) oView.findViewById(R.id.id_thumb_grid);
        this.hidefragmentButton = (ImageButton) oView.findViewById(R.id.id_hide_fragment);
        this.cancel_restore_bottom_layout = (LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
        this.img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);

        dummyThumb = (ImageView) oView.findViewById(R.id.dummythumbnail);
        dummyThumb.setVisibility(View.GONE);

        // Built once per view against the host activity and reused by onRequestPermissionsResult.
        dialogForOpenSettings = new Dialog(oFragActivity);

        img_cancel_restore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog 22 is shown through the shared "dialog" tag.
                showDialog(22);
            }
        });

        hidefragmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host toggles the pane; a right arrow means the pane is now hidden, a left
                // arrow that it is shown.
                boolean hideFragment = setHideFragment.hideFragmentfrom_thumb();
                if (hideFragment)
                    hidefragmentButton.setImageResource(R.drawable.tap_btn_right_arrow);
                else
                    hidefragmentButton.setImageResource(R.drawable.tap_btn_left_arrow);


            }
        });

        // Same visibility rule as downloadReceiver, applied once when the view is created.
        if (Utility.isTabletDevice(getActivity().getApplicationContext())) {
            cancel_restore_bottom_layout.setVisibility(View.GONE);
        } else {
            if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()) != null && Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0) {
                cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                cancel_restore_bottom_layout.setVisibility(View.GONE);
            }
        }
        gridView.setAdapter(imageAdapter);

        // Outside edit mode a tap opens the item through the host; in edit mode it toggles the
        // position in checkBoxMap and the matching checkbox.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {

                // Each checkbox is tagged with its position as a string, so it is looked up by
                // that tag.
                CheckBox chk = (CheckBox) a.findViewWithTag(position + "");
                String strURL = imageAdapter.getURLFromArrayList(position);

                // Positions without a URL are ignored.
                if (strURL != null) {
                    String urlLastPart = strURL.substring(strURL.lastIndexOf("="), strURL.length());
                    if (imageAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        chk.setVisibility(View.INVISIBLE);
                        // For sharelist the file name comes from the static share list at the same
                        // position; any exception there, such as a missing entry, falls back to
                        // the generic callback.
                        if (category != null && category.equalsIgnoreCase("sharelist")) {
                            try {
                                onItemSelectedListenerGalleryShare.onItemSelectedGallery_shareList(position, category, ArrayListContainer.getShareFilesWithThumb().get(position).filename, strSelectedDrivePath, strsSelectedDriveName);
                            } catch (Exception ex) {
                                onItemSelectedListenerGallery.onItemSelectedGallery(position, category);
                            }
                        } else
                            onItemSelectedListenerGallery.onItemSelectedGallery(position, category);
                    } else {
                        // A present key means selected, so removing it deselects. invalidate then
                        // reruns onPrepareActionMode, which updates the count in the title.
                        if (imageAdapter.checkBoxMap.containsKey(position)) {
                            imageAdapter.checkBoxMap.remove(position);
                            chk.setChecked(false);
                        } else {
                            imageAdapter.checkBoxMap.put(position, true);
                            chk.setVisibility(View.VISIBLE);
                            chk.setChecked(true);
                        }
                        if (oActionMode != null)
                            oActionMode.invalidate();
                    }
                }
            }
        });

        // Returns false while an action mode is open, so the long press is not consumed and the
        // normal click handling applies.
        gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View v,
                                           int position, long id) {
                if (oActionMode != null)
                    return false;

                // getEditMode clears any previous selection, so the long-pressed item ends up as
                // the only selected one.
                getEditMode();

                CheckBox chk = (CheckBox) a.findViewWithTag(position + "");
                String strURL = imageAdapter.getURLFromArrayList(position);
                if (strURL != null) {
                    imageAdapter.checkBoxMap.put(position, true);
                    chk.setVisibility(View.VISIBLE);
                    chk.setChecked(true);
                    if (oActionMode != null)
                        oActionMode.invalidate();
                }
                return true;
            }
        });
        if (isDualPane)
            hidefragmentButton.setVisibility(View.VISIBLE);
        else
            hidefragmentButton.setVisibility(View.GONE);

        // Works out the column layout the first time the grid has a width. For example, a width of
        // 1080, size 200 and spacing 16 gives floor(1080 / 216) = 5 columns, each 1080 / 5 - 16 =
        // 200 pixels. The numColumns == 0 check makes later layout passes do nothing.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (imageAdapter.getNumColumns() == 0) {
                            final int numColumns = (int) Math.floor(gridView
                                    .getWidth()
                                    / (mImageThumbSize + mImageThumbSpacing));
                            // A zero width gives zero columns, so nothing is set and a later
                            // layout pass tries again.
                            if (numColumns > 0) {
                                final int columnWidth = (gridView.getWidth() / numColumns)
                                        - mImageThumbSpacing;
                                imageAdapter.setNumColumns(numColumns);
                                imageAdapter.setItemHeight(columnWidth);
                            }
                        }
                    }
                });
        return oView;
    }

    /**
     * Reads the account settings, shows dialog 1, and starts the background read; onTaskCompleted
     * dismisses the dialog through removeDialog.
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

        // The stored private key is decrypted only when it is non-empty; a null result is turned
        // into "" below.
        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);

        }

        // Base endpoint for the main account; per-file URLs are rebuilt in onTaskCompleted because
        // sync files use a different server.
        strURL = "https://" + strServerName + "/sc/evs/getThumbnail";
        if (strEncPass == null || strEncPass.equals("")) {
            strEncPass = "";
        }

        // The drive path defaults to "" when missing, so later string calls on it do not fail.
        strCommonPath = getArguments().getString("drivepath");
        category = getArguments().getString("category");
        strsSelectedDriveName = getArguments().getString("drivename");
        strSelectedDrivePath = getArguments().getString("drivepath");

        isDualPane = getArguments().getBoolean("isDualPane");
        if (strCommonPath == null)
            strCommonPath = "";

        if (strCommonPath != null)
            strFolderName = strCommonPath.substring(strCommonPath
                    .lastIndexOf("/") + 1);

        if (null == strFolderName) {
            strFolderName = "";
        }

        // The dialog is committed before the task starts, so the task's completion can dismiss it.
        showDialog(1);
        getImageTask = new GetImageTask(this);
        // On API 14 and later the task runs on the thread-pool executor; older versions use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getImageTask.execute();
        }
    }

    /**
     * Runs on the main thread from GetImageTask.onPostExecute. On SUCCESS it builds one URL map
     * per cached file for the adapter; otherwise it maps the result text to a message, and some
     * results wipe stored data.
     */
    private void onTaskCompleted() {

        removeDialog();

        strResultData = getImageTask.getResult();

        // If the activity is finishing, the result is not applied, so no UI work is done on a
        // closing screen.
        if (act.isFinishing()) {
            return;
        }

        if (strResultData.equalsIgnoreCase("SUCCESS")) {
            ArrayList<FileInfo> files = null;
            // Picks the static list filled by getThumbnailListFromDb for this category; offline
            // uses a prefix match, so any category starting with "offline" qualifies.
            if (category.startsWith("offline")) {
                files = ArrayListContainer.getOfflineFilesWithThumb();
            } else if (category.equalsIgnoreCase("shortcut")) {
                files = ArrayListContainer.getFavFilesWithThumb();
            } else if (category.equalsIgnoreCase("search")) {
                files = ArrayListContainer.getSearchFilesWithThumb();
            } else if (category.equalsIgnoreCase("sharelist")) {
                files = ArrayListContainer.getShareFilesWithThumb();
            } else if (category.equalsIgnoreCase("gallery")) {
                files = ArrayListContainer.getGalleryFilesWithThumb();
            } else if (category.equalsIgnoreCase("sync")) {
                files = ArrayListContainer.getSyncFilesWithThumb();
            }
            if (files != null && files.size() > 0) {
                textEmpty.setText("");
                ArrayList<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();
                String strEncUrl = "";
                // One map is added per file in list order, so adapter position i and static-list
                // index i refer to the same image.
                for (int i = 0; i < files.size(); i++) {
                    FileInfo file = files.get(i);
                    try {
                        String filePath = "";

                        // Joins folder and name without a doubled slash: "/Photos/" or "/Photos"
                        // with "a.jpg" both give "/Photos/a.jpg".
                        if (file.filepath.endsWith("/"))
                            filePath = file.filepath + file.filename;
                        else
                            filePath = file.filepath + "/" + file.filename;

                        String username = "", password = "", basePath = "";
                        // Sync files ("1") use the separate sync account's username, password and
                        // server; all other files use the main account.
                        if (file.is_fromSync.equals("1")) {
                            username = settings.getString(
                                    "idrivesync_username", "");
                            password = settings.getString(
                                    "idrivesync_password", "");
                            basePath = settings.getString(
                                    "idrive_sync_server_address", "");
                        } else {
                            username = settings
                                    .getString("username", "");
                            password = settings
                                    .getString("password", "");
                            basePath = settings
                                    .getString("servername", "");
                        }

                        // Credentials and key are URL-encoded because they go into the query
                        // string.
                        String strEncUsername = URLEncoder.encode(
                                username, "UTF-8");
                        String strEncPassword = URLEncoder.encode(
                                password, "UTF-8");
                        String mstrEncPass = URLEncoder.encode(
                                strEncPass, "UTF-8");
                        strURL = "https://" + basePath
                                + "/sc/evs/getThumbnail";

                        // Cuts the parent folder off at the file name: "/Photos/a.jpg" with
                        // "a.jpg" gives substring(0, 7) = "/Photos", and a root file "/a.jpg"
                        // gives "", which becomes "/".
                        String strSubPath = filePath;
                        String subPath = "";
                        if (!strSubPath.equals("/")) {
                            subPath = strSubPath.substring(0,
                                    strSubPath.indexOf(file.filename) - 1);
                        }
                        if (subPath.equals(""))
                            subPath = "/";
                        String fileVersion = "";
                        // The version is looked up by name and parent folder in the sync or the
                        // main file table, depending on the flag.
                        if (file.is_fromSync.equals("1")) {
                            fileVersion = Utility.getFileVersion(
                                    getActivity(),
                                    file.filename, subPath, true);
                        } else {
                            fileVersion = Utility.getFileVersion(
                                    getActivity(),
                                    file.filename, subPath, false);
                        }

                        int index = file.filename.lastIndexOf(".");
                        boolean isDedupAccount = settings.getString("dedup", "no")
                                .equalsIgnoreCase("yes");
                        // On accounts whose "dedup" preference is "yes", non-sync files use the
                        // path from getFilePathforDedupUsers and add a device_id parameter.
                        if (isDedupAccount && !file.is_fromSync.equals("1")) {
                            StringBuffer strEncfilePath = null;
                            if (file.filepath.endsWith("/")) {
                                strEncfilePath = new StringBuffer(URLEncoder.encode(Utility.getFilePathforDedupUsers(file.filepath + file.filename), "UTF-8"));
                            } else {
                                strEncfilePath = new StringBuffer(URLEncoder.encode(Utility.getFilePathforDedupUsers(file.filepath + "/" + file.filename), "UTF-8"));
                            }
                            String deviceId = file.deviceID;
                            strEncUrl = new String(strURL + "?uid=" + strEncUsername
                                    + "&pwd=" + strEncPassword + "&p="
                                    + strEncfilePath
                                    + "&thumbnail_type=I&version="
                                    + fileVersion + "&pvtkey="
                                    + mstrEncPass + "&device_id=" + deviceId);
                        } else {
                            StringBuffer strEncfilePath = null;
                            if (file.filepath.endsWith("/")) {
                                strEncfilePath = new StringBuffer(URLEncoder.encode(file.filepath + file.filename, "UTF-8"));
                            } else {
                                strEncfilePath = new StringBuffer(URLEncoder.encode(file.filepath + "/" + file.filename, "UTF-8"));
                            }
                            strEncUrl = new String(strURL + "?uid=" + strEncUsername
                                    + "&pwd=" + strEncPassword + "&p="
                                    + strEncfilePath
                                    + "&thumbnail_type=I&version="
                                    + fileVersion + "&pvtkey="
                                    + mstrEncPass);
                        }
                    } catch (Exception e) {
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", strEncUrl);
                    // Capture date travels with the URL for the adapter.
                    map.put("capturedate", file.capturedate);
                    urls.add(map);
                }
                // A new adapter is created only if none exists.
                if (imageAdapter == null) {
                    this.imageAdapter = new ImageAdapter_new(this,
                            strCommonPath, category, thumbImageFetcher);
                }
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
            } else {
                textEmpty.setText(R.string.no_files);
            }
        } else {
            // Credential errors wipe all stored data through Utility.deleteAlldata before showing
            // a message; a result containing "INVALID SERVER ADDRESS" shows nothing.
            if (strResultData
                    .equalsIgnoreCase("invalid username or password")
                    || strResultData
                    .equalsIgnoreCase("INVALID PASSWORD")) {

                Utility.deleteAlldata(getActivity()
                        .getApplicationContext());
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
                        .show();

            } else {
                if (strResultData.indexOf("INVALID SERVER ADDRESS") == -1) {
                    if (strResultData.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                        Utility.deleteAlldata(getActivity()
                                .getApplicationContext());
                        Utility.showToast(
                                getActivity()
                                        .getApplicationContext(),
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.accountnotyetconfigured));
                    } else if (strResultData
                            .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                        Utility.deleteAlldata(getActivity()
                                .getApplicationContext());
                        Utility.showToast(
                                getActivity()
                                        .getApplicationContext(),
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.MSG_AUTHEHTICATION_FAILED));
                    } else if (strResultData
                            .equalsIgnoreCase("you are trying to access a canceled account.")) {
                        Utility.deleteAlldata(getActivity()
                                .getApplicationContext());
                        Toast.makeText(
                                getActivity()
                                        .getApplicationContext(),
                                R.string.try_to_access_cancelled_account,
                                Toast.LENGTH_SHORT).show();
                    } else if (strResultData != null && strResultData
                            .indexOf("ACCOUNT IS BLOCKED") != -1) {
                        Utility.deleteAlldata(getActivity()
                                .getApplicationContext());
                        Toast.makeText(
                                getActivity()
                                        .getApplicationContext(),
                                R.string.account_blocked,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        if (strResultData != null
                                && strResultData
                                .equalsIgnoreCase(getResources()
                                        .getString(
                                                R.string.NO_INTERNET_CONNECTION))) {
                            // With no connection, two-pane mode replaces an existing detail pane
                            // with BrandingFragment and single-pane mode finishes the activity,
                            // then a toast explains why.
                            if (isDualPane) {
                                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment) != null) {
                                    BrandingFragment mbranding = new BrandingFragment();
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.id_detailfragment, mbranding).commit();
                                }
                            } else {
                                getActivity().finish();
                            }
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    R.string.NO_INTERNET_CONNECTION,
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Every other result, including "ERROR" for an empty database, closes
                            // the screen the same way but reports that there are no files to show.
                            if (isDualPane) {
                                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment) != null) {
                                    BrandingFragment mbranding = new BrandingFragment();
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.id_detailfragment, mbranding).commit();
                                }
                            } else {
                                getActivity().finish();
                            }
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    R.string.NO_FILES_TO_DISPLAY,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on GetImageTask's background thread. It resets the category's static list, queries that
     * category's database and appends one FileInfo per row with a non-null name. It returns
     * "ERROR" when the query has no cursor or zero rows and "SUCCESS" otherwise.
     */
    private String getThumbnailListFromDb() {
        String url = settings.getString("servername", "");
        Cursor cursor = null;
        if (category != null && category.equalsIgnoreCase("search")) {
            // Each branch resets its static list before rows are appended to it through its getter
            // below.
            ArrayListContainer.setSearchFilesWithThumb(null);
            SearchInfoDB infoDB = new SearchInfoDB(context);
            cursor = infoDB.getThumbnails();
        } else if (category != null && category.equalsIgnoreCase("shortcut")) {
            ArrayListContainer.setFavFilesWithThumb(null);
            FavInfoDB infoDB = new FavInfoDB(context);
            cursor = infoDB.getThumbnails();
        } else if (category != null && category.equalsIgnoreCase("sharelist")) {
            ArrayListContainer.setShareFilesWithThumb(null);
            ShareInfoDB infoDB = new ShareInfoDB(context);
            // Share, gallery and sync rows are filtered by the current drive path; search,
            // shortcut and offline rows are not.
            cursor = infoDB.getThumbnails(strCommonPath);
        } else if (category != null && category.startsWith("offline")) {

            ArrayListContainer.setOfflineFilesWithThumb(null);
            OfflineInfoDB infoDB = new OfflineInfoDB(context);
            cursor = infoDB.getThumbnails();
        } else if (category.equalsIgnoreCase("gallery")) {

            ArrayListContainer.setGalleryFilesWithThumb(null);
            FileInfoDB infoDB;
            infoDB = new FileInfoDB(act.getApplicationContext());
            cursor = infoDB.getThumbnail_new(strCommonPath);

        } else if (category.equalsIgnoreCase("sync")) {

            ArrayListContainer.setSyncFilesWithThumb(null);
            SyncFileInfoDB infoDB;
            infoDB = new SyncFileInfoDB(act.getApplicationContext());
            cursor = infoDB.getThumbnail_new(strCommonPath);

        }
        String fileName = "";
        Vector<String> fileList = new Vector<String>();
        // For a cursor with rows, a failure part way through keeps the rows read so far, and the
        // method still returns "SUCCESS".
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    fileName = cursor.getString(cursor
                            .getColumnIndex("filename"));
                    String lastModifiedDate = cursor.getString(cursor
                            .getColumnIndex("lastmodifieddate"));
                    String filepath_ref = cursor.getString(cursor
                            .getColumnIndex("referencefolder"));
                    String datetaken = cursor.getString(cursor
                            .getColumnIndex("capturedate"));
                    // The MD5 key is computed from reference folder, name and modification date
                    // before the trailing slash is trimmed.
                    String strMD5 = MD5.md5(filepath_ref + fileName
                            + lastModifiedDate);
                    // A trailing slash is trimmed except on root: "/Photos/" becomes "/Photos" and
                    // "/" stays. getIndexOf compares parents in this trimmed form.
                    if (filepath_ref.endsWith("/") && filepath_ref.length() > 1) {
                        filepath_ref = filepath_ref.substring(0, filepath_ref
                                .lastIndexOf("/"));
                    }
                    // Gallery rows are marked as main-account files ("0") with their server device
                    // id; sync rows are marked "1" with no device id.
                    if (category.equalsIgnoreCase("gallery")) {
                        if (fileName != null) {
                            fileList.add(fileName);
                            String deviceID = cursor.getString(cursor
                                    .getColumnIndex("device_id_byserver"));
                            FileInfo ofile = new FileInfo(fileName,
                                    filepath_ref, strMD5, "0", datetaken, deviceID);
                            ArrayListContainer.getGalleryFilesWithThumb()
                                    .add(ofile);

                        }
                    } else if (category.equalsIgnoreCase("sync")) {
                        if (fileName != null) {
                            fileList.add(fileName);
                            FileInfo ofile = new FileInfo(fileName,
                                    filepath_ref, strMD5, "1", datetaken, "");
                            ArrayListContainer.getSyncFilesWithThumb().add(
                                    ofile);

                        }
                    } else if (fileName != null) {
                        // search, shortcut, sharelist and offline: each row carries its sync flag
                        // and its device
                        fileList.add(fileName);
                        FileInfo ofile = new FileInfo(fileName, filepath_ref, strMD5,
                                cursor.getString(cursor.getColumnIndex("isfromsync")), datetaken,
                                cursor.getString(cursor.getColumnIndex("device_id_byserver")));
                        if (category.equalsIgnoreCase("search")) {
                            ArrayListContainer.getSearchFilesWithThumb().add(ofile);
                        } else if (category.equalsIgnoreCase("shortcut")) {
                            ArrayListContainer.getFavFilesWithThumb().add(ofile);
                        } else if (category.equalsIgnoreCase("sharelist")) {
                            ArrayListContainer.getShareFilesWithThumb().add(ofile);
                        } else if (category.startsWith("offline")) {
                            ArrayListContainer.getOfflineFilesWithThumb().add(ofile);
                        }
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return "ERROR";

        }
        return "SUCCESS";
    }

    /**
     * Dismisses the fragment tagged "dialog" through the host's support fragment manager and
     * ignores any failure; removeDialog does the same through getFragmentManager.
     */
    public void removedialog() {
        try {
            DialogFragment newFragment = (DialogFragment) oFragActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (newFragment != null) {
                newFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every dialog here shares the tag "dialog", so a new one first detaches the old one.
     * commitAllowingStateLoss lets task callbacks show a dialog even after the activity's state
     * has been saved.
     */
    void showDialog(int id) {
        // Detach any dialog fragment already shown by this helper.
        FragmentTransaction ft = oFragActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = oFragActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // Create and show the dialog.
        DialogFragment newFragment = new MyDialogfileFragment(this, id);
        ft.add(newFragment, "dialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Stars the selected files. It first marks them starred in the local file, search, favourite
     * and offline tables, then sends one UpdateStarTask for main-account files and one for sync
     * files.
     */
    void addtoShorcut() {

        String strUsername = null;
        String strPassword = null;
        String strServername = null;
        String filePath = "";
        String strdriveID = "";
        String strEncPassword = "";
        // Both loops iterate the same key set of checkBoxMap, so they visit positions in the same
        // order.
        Set<Integer> keysChecked = imageAdapter.checkBoxMap.keySet();
        String strstaredVal = "1";

        SharedPreferences settings = getActivity()
                .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        strEncPassword = settings.getString("encpassword", "");


        if (strEncPassword == null) {
            strEncPassword = "";
        }
        if (strEncPassword != null && !strEncPassword.equalsIgnoreCase("")) {
            strEncPassword = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPassword);
        }
        ArrayList<FileInfo> files = null;
        if (category.startsWith("offline")) {
            files = ArrayListContainer.getOfflineFilesWithThumb();
        } else if (category.equalsIgnoreCase("shortcut")) {
            files = ArrayListContainer.getFavFilesWithThumb();
        } else if (category.equalsIgnoreCase("search")) {
            files = ArrayListContainer.getSearchFilesWithThumb();
        } else if (category.equalsIgnoreCase("gallery")) {
            files = ArrayListContainer.getGalleryFilesWithThumb();
        } else if (category.equalsIgnoreCase("sync")) {
            files = ArrayListContainer.getSyncFilesWithThumb();
        }

        // The first pass counts each kind so the path arrays can be sized exactly; only flags "0"
        // and "1" are counted and stored.
        int remoteFileCount = 0;
        int syncFileCount = 0;
        FileInfo file = null;
        for (Integer position : keysChecked) {
            file = files.get(position);
            if (file.is_fromSync.equals("1")) {
                syncFileCount++;
            } else if (file.is_fromSync.equals("0")) {
                remoteFileCount++;
            }
        }
        String[] remoteFiles = null;
        String[] syncFiles = null;
        if (remoteFileCount > 0)
            remoteFiles = new String[remoteFileCount];
        if (syncFileCount > 0)
            syncFiles = new String[syncFileCount];
        int filesLeftIndex = 0, remoteFilesLeftIndex = 0;
        for (Integer position : keysChecked) {
            file = files.get(position);
            if (file.is_fromSync.equals("1")) {
                // The account credentials are read again for each file; the params array below
                // gets the values set by the last file processed.
                strUsername = settings.getString("idrivesync_username",
                        strUsername);
                strPassword = settings.getString("idrivesync_password",
                        strPassword);
                strServername = settings.getString(
                        "idrive_sync_server_address", strServername);
            } else {
                strUsername = settings.getString("username", strUsername);
                strPassword = settings.getString("password", strPassword);
                strServername = settings.getString("servername", strServername);
            }
            strdriveID = file.deviceID;
            if (file.filepath.endsWith("/"))
                filePath = file.filepath + file.filename;
            else
                filePath = file.filepath + "/" + file.filename;
            if (file.is_fromSync.equals("1")) {
                syncFiles[filesLeftIndex] = filePath;
                filesLeftIndex++;
            } else if (file.is_fromSync.equals("0")) {
                remoteFiles[remoteFilesLeftIndex] = filePath;
                remoteFilesLeftIndex++;
            }
            int index = filePath.lastIndexOf("/");

            if (file.is_fromSync.equals("1")) {

                // The last argument tells the helpers which account's table to update.
                Utility.updatedbForStar(strstaredVal, file.filename,
                        file.filepath,
                        getActivity().getApplicationContext(), "1");
            } else {
                Utility.updatedbForStar(strstaredVal, file.filename,
                        file.filepath,
                        getActivity().getApplicationContext(), "0");
            }
            Utility.updatesearchdbForStar(strstaredVal, file.filename,
                    file.filepath, getActivity().getApplicationContext());

            if (file.is_fromSync.equals("1")) {
                Utility.removefavdbForStar(strstaredVal, file.filename,
                        file.filepath,
                        getActivity().getApplicationContext(), "1");
            } else {
                Utility.removefavdbForStar(strstaredVal, file.filename,
                        file.filepath,
                        getActivity().getApplicationContext(), "0");
            }
            // Offline rows get isshortcut = "1" so the offline list also shows the star.
            ContentValues offlineContentValues = new ContentValues();
            offlineContentValues.put("isshortcut", "1");

            if (file.is_fromSync.equals("1")) {
                OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), file.filename, file.filepath, "1", offlineContentValues);
            } else {
                OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(), file.filename, file.filepath, "0", offlineContentValues);
            }
        }

        // Shared task arguments: username, password, server and decrypted key in slots 0 to 3,
        // with slot 5 holding "1", the same starred value written locally.
        String[] params = new String[7];
        params[0] = strUsername;
        params[1] = strPassword;
        params[2] = strServername;
        params[3] = strEncPassword;
        params[4] = "";
        params[5] = "1";
        params[6] = "";
        // The main-account task gets the device id of the last file processed; the sync task gets
        // an empty one.
        if (remoteFileCount > 0) {
            UpdateStarTask updateStarTask = new UpdateStarTask(
                    updateStarCallback, getActivity().getApplicationContext(), "0", strdriveID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        params, remoteFiles);
            } else {
                updateStarTask.execute(params, remoteFiles);
            }
        }
        if (syncFileCount > 0) {
            UpdateStarTask updateStarTask = new UpdateStarTask(
                    updateStarCallback, getActivity().getApplicationContext(), "1", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        params, syncFiles);
            } else {
                updateStarTask.execute(params, syncFiles);
            }
        }
    }

    /**
     * Both star results are received, but no action is taken on them.
     */
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String encPassword, String[] params) {

        }

        @Override
        public void onFailure(String strOut, String[] params) {

        }

    };

    /**
     * Splits the selection into main-account and sync paths with two passes and starts a
     * MultipleDeleteTask for each non-empty group. Each task reports to
     * onTaskMultipleDeleteCompleted, and the field keeps the one started last.
     */
    void multipleDelete() {
        Set<Integer> keysChecked = imageAdapter.checkBoxMap.keySet();
        String strdeviceId = "";
        String filePath = "";
        String strSyncEnabled = "0";
        FileInfo file = null;
        int remoteFilesCount = 0, syncFilesCount = 0;
        for (Integer position : keysChecked) {
            // Shortcut, search and offline files keep their own sync flag; gallery files are
            // forced to "0" and sync files to "1". Only shortcut, gallery and offline update the
            // device id, so it is the last such file's.
            if (category.equalsIgnoreCase("shortcut")) {
                file = ArrayListContainer.getFavFilesWithThumb().get(position);
                strSyncEnabled = file.is_fromSync;
                strdeviceId = file.deviceID;
            } else if (category.equalsIgnoreCase("gallery")) {
                file = ArrayListContainer.getGalleryFilesWithThumb().get(
                        position);
                strdeviceId = file.deviceID;
                strSyncEnabled = "0";
            } else if (category.equalsIgnoreCase("sync")) {

                file = ArrayListContainer.getSyncFilesWithThumb().get(position);
                strSyncEnabled = "1";

            } else if (category.equalsIgnoreCase("search")) {
                file = ArrayListContainer.getSearchFilesWithThumb()
                        .get(position);
                strSyncEnabled = file.is_fromSync;
            } else if (category.startsWith("offline")) {
                file = ArrayListContainer.getOfflineFilesWithThumb().get(
                        position);
                strSyncEnabled = file.is_fromSync;
                strdeviceId = file.deviceID;

            }
            // Here any flag other than "1" counts as a main-account file.
            if (strSyncEnabled.equals("1")) {
                syncFilesCount++;
            } else {
                remoteFilesCount++;
            }
        }
        // The arrays are sized by the first pass, so the second pass fills them completely.
        String[] remoteFiles = new String[remoteFilesCount];
        String[] syncFiles = new String[syncFilesCount];
        int syncIndex = 0, remoteIndex = 0;
        for (Integer position : keysChecked) {
            if (category.equalsIgnoreCase("shortcut")) {
                file = ArrayListContainer.getFavFilesWithThumb().get(position);
                strSyncEnabled = file.is_fromSync;
            } else if (category.equalsIgnoreCase("gallery")) {
                file = ArrayListContainer.getGalleryFilesWithThumb().get(
                        position);
                strSyncEnabled = "0";
            } else if (category.equalsIgnoreCase("sync")) {

                file = ArrayListContainer.getSyncFilesWithThumb().get(position);
                strSyncEnabled = "1";

            } else if (category.equalsIgnoreCase("search")) {
                file = ArrayListContainer.getSearchFilesWithThumb()
                        .get(position);
                strSyncEnabled = file.is_fromSync;
            } else if (category.startsWith("offline")) {
                file = ArrayListContainer.getOfflineFilesWithThumb().get(
                        position);
                strSyncEnabled = file.is_fromSync;
            }

            // Same path join as onTaskCompleted: "/Photos" with "a.jpg" gives "/Photos/a.jpg".
            if (file.filepath.endsWith("/"))
                filePath = file.filepath + file.filename;
            else
                filePath = file.filepath + "/" + file.filename;

            if (strSyncEnabled.equals("1")) {
                syncFiles[syncIndex] = filePath;
                syncIndex++;
            } else {
                remoteFiles[remoteIndex] = filePath;
                remoteIndex++;
            }
        }
        // Dialog 5 is shown once before both tasks; onTaskMultipleDeleteCompleted dismisses it
        // through removedialog.
        showDialog(5);
        if (remoteFiles.length > 0) {
            omultipleDeleteTask = new MultipleDeleteTask(getActivity()
                    .getApplicationContext(), this, "0", strdeviceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                omultipleDeleteTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, remoteFiles);

            } else {
                omultipleDeleteTask.execute(remoteFiles);
            }
        }
        if (syncFiles.length > 0) {
            omultipleDeleteTask = new MultipleDeleteTask(getActivity()
                    .getApplicationContext(), this, "1", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                omultipleDeleteTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, syncFiles);

            } else {
                omultipleDeleteTask.execute(syncFiles);
            }
        }
    }

    /**
     * Switches the adapter to edit mode, clears the selection and starts the action mode. The
     * returned mode is kept so clicks can invalidate it and the long-click listener can tell that
     * it is open.
     */
    public void getEditMode() {
        imageAdapter.setMode(Constants.EDIT_MODE);
        imageAdapter.checkBoxMap.clear();
        imageAdapter.notifyDataSetChanged();
        ActionMode.Callback actionModeCallback = galleryActionModeCallback;
        oActionMode = getActivity().startActionMode(actionModeCallback);
    }

    /**
     * Finds the position of a file in the category's static list by name and parent folder, or -1.
     * For "/Photos/a.jpg" the parent is "/Photos"; for "/a.jpg" the cut gives "", which becomes
     * "/".
     */
    int getIndexOf(String fileName, String fullPath) {
        String parentPath = "/";
        String subPath = fullPath.substring(0, fullPath.lastIndexOf("/" + fileName));
        if (!subPath.equalsIgnoreCase("")) {
            parentPath = subPath;
        }
        ArrayList<FileInfo> files = null;
        if (category.startsWith("offline")) {
            files = ArrayListContainer.getOfflineFilesWithThumb();
        } else if (category.startsWith("shortcut")) {
            files = ArrayListContainer.getFavFilesWithThumb();
        } else if (category.startsWith("search")) {
            files = ArrayListContainer.getSearchFilesWithThumb();
        } else if (category.startsWith("gallery")) {
            files = ArrayListContainer.getGalleryFilesWithThumb();
        } else if (category.startsWith("sync")) {
            files = ArrayListContainer.getSyncFilesWithThumb();
        }
        for (int i = 0; i < files.size(); i++) {
            FileInfo file = files.get(i);
            // Matching depends on the trimmed parent folder stored by getThumbnailListFromDb.
            if (file.filename.equals(fileName) && file.filepath.equals(parentPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On SUCCESS it refreshes server-side counts, removes each deleted file from the local tables
     * and caches, and then removes it from the adapter and the static list. Any other output is
     * mapped to a message, and credential errors wipe stored data.
     */
    @Override
    public void onTaskMultipleDeleteCompleted(String output, ArrayList<String> deletedFiles, String deviceId, boolean flag) {
        removedialog();
        String strOut = output;
        if (strOut.equalsIgnoreCase("SUCCESS")) {
            // For the sync category a SendNotificationTask is started; outside the offline
            // categories a FolderDetailsTask refreshes folder details.
            if (category.equals("sync")) {
                new SendNotificationTask(getActivity().getApplicationContext())
                        .execute(new String[]{"", "1004"});
            }
            if (!category.startsWith("offline")) {
                FolderDetailsTask folderDetailsTask = new FolderDetailsTask(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    folderDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    folderDetailsTask.execute(new String[0]);
                }
            }
            for (String filePath : deletedFiles) {
                // Splits each path: "/Photos/a.jpg" gives name "a.jpg" and parent "/Photos"; a
                // root file gets parent "/".
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String parentPath = filePath.substring(0, filePath.lastIndexOf("/" + fileName));
                if (parentPath == null || parentPath.equals("")) {
                    parentPath = "/";
                }
                Utility.deleteSearchDataForDelete(context, parentPath, fileName);
                // The index is looked up before the second loop removes anything, so the file's
                // sync flag can still be read from the static list; gallery files stay "0" and
                // sync-category files become "1".
                int index = getIndexOf(filePath.substring(filePath.lastIndexOf("/") + 1), filePath);
                String isFromSync = "0";
                if (index != -1) {
                    if (category.startsWith("offline")) {
                        isFromSync = ArrayListContainer.getOfflineFilesWithThumb().get(index).is_fromSync;
                    } else if (category.equalsIgnoreCase("search")) {
                        isFromSync = ArrayListContainer.getSearchFilesWithThumb().get(index).is_fromSync;
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        isFromSync = ArrayListContainer.getFavFilesWithThumb().get(index).is_fromSync;
                    } else if (!category.equalsIgnoreCase("gallery") && category.equalsIgnoreCase("sync")) {
                        isFromSync = "1";
                    }
                }
                // The file is removed from the main, favourite and offline tables of the account
                // given by isFromSync.
                Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), parentPath, fileName, isFromSync);
                Utility.deleteFileDataForFav(parentPath, fileName, getActivity().getApplicationContext(), isFromSync);
                OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), parentPath, fileName, isFromSync);
                // Main-account files are also removed from the timeline table by escaped source
                // path, matched on device id as well on dedup servers, and from the
                // uploaded-images table.
                if (!isFromSync.equals("1")) {
                    String where = "sourcepath=" + DatabaseUtils.sqlEscapeString(filePath);
                    if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                        where = where + " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceId);
                    }
                    getActivity().getContentResolver()
                            .delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, where, null);
                    UtilityWorkManager.deleteFileFromUploadedImagesTable(context, filePath, fileName);
                }
                // Deleting frees space, so that account's quota-full flag is written as "false"
                // when it reads "true"; a missing key reads "true", so it is written as "false"
                // too.
                SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (isFromSync.equals("1")) {
                    if (prefs.getString("issyncquotafull", "true").equalsIgnoreCase("true")) {
                        editor.putString("issyncquotafull", "false");
                    }
                } else if (prefs.getString("isquotafull", "true").equalsIgnoreCase("true")) {
                    editor.putString("isquotafull", "false");
                }
                editor.commit();
                // Each of the three host types keeps its own download list, and the deleted path
                // is removed from it.
                try {
                    if (getActivity() instanceof FileListActivity) {
                        ((FileListActivity) getActivity()).removeFileFromDownloadList(filePath);
                    }
                    if (getActivity() instanceof SearchListActivity) {
                        ((SearchListActivity) getActivity()).removeFileFromDownloadList(filePath);
                    }
                    if (getActivity() instanceof ShortcutActivity) {
                        ((ShortcutActivity) getActivity()).removeFileFromDownloadList(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The second loop looks up the index again for each file because every removal shifts
            // later positions; it also pauses 100 ms per file on the calling thread.
            for (String filePath : deletedFiles) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int index = getIndexOf(filePath.substring(filePath.lastIndexOf("/") + 1), filePath);
                ArrayList<HashMap<String, String>> urls;
                if (index != -1) {
                    urls = imageAdapter.getURLs();
                    if (urls != null) {
                        try {
                            // The same index is removed from the adapter's URL list and from the
                            // static list, keeping positions aligned.
                            urls.remove(index);
                        } catch (Exception e) {
                        }
                    }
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
                    this.imageAdapter = new ImageAdapter_new(this,
                            strCommonPath, category, thumbImageFetcher);
                }
                // After each removal the adapter returns to non-edit mode and the grid redraws.
                imageAdapter.setMode(Constants.NON_EDIT_MODE);
                imageAdapter.setURLs(urls);
                imageAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
                // An emptied grid removes the pager in two-pane mode or finishes the activity in
                // single-pane mode; a non-empty grid in two-pane mode only refreshes the host
                // list.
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
            // The plural message is used when more than one file was deleted.
            if (deletedFiles.size() > 1) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            }
        } else if (strOut.equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
        } else if (strOut.toLowerCase().indexOf("invalid username or password") != -1
                || strOut.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (strOut.indexOf("INVALID SERVER ADDRESS") == -1) {
            if (strOut.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(),
                        getActivity().getResources().getString(R.string.accountnotyetconfigured));
            } else if (strOut.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(),
                        getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (strOut.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.try_to_access_cancelled_account));
            } else if (strOut != null && strOut.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.account_blocked));
            } else if (strOut != null && strOut.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (strErrorMessage != null && strErrorMessage.equalsIgnoreCase(getResources()
                    .getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.server_error_connection_msg));
            } else if (strOut != null && !strOut.equalsIgnoreCase("")) {
                Toast.makeText(act, strOut, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Menu callbacks for the selection action mode; its actions run on the positions in
     * imageAdapter.checkBoxMap.
     */
    public ActionMode.Callback galleryActionModeCallback = new ActionMode.Callback() {
        String strEncStatus = "";

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.MESG_SELECT_ITEM);

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            strEncStatus = sharedPreferences.getString("configtype", "");
            MenuInflater inflater = getActivity().getMenuInflater();
            // sharelist gets its own menu. A "private" configtype, or the shortcut or exact
            // "offline" category, gets the private_enc menu; everything else gets the standard
            // menu.
            if (category.equalsIgnoreCase("sharelist")) {
                inflater.inflate(R.menu.sharelist_edit_actionmode, menu);
            } else {

                if (strEncStatus.equalsIgnoreCase("private")) {
                    inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);
                } else {
                    if (category.equalsIgnoreCase("shortcut") || category.equalsIgnoreCase("offline")) {
                        inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);
                    } else {
                        inflater.inflate(R.menu.thumb_edit_actionmode, menu);
                    }
                }

            }
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Updates the title on each invalidate: 3 selected items show "3 " followed by the
            // localised "selected" text.
            int selectedCount = imageAdapter.checkBoxMap.size();
            if (selectedCount == 0) {
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            } else {
                mode.setTitle(selectedCount + " " + getResources().getString(R.string.selected));
            }

            MenuItem offline = menu.findItem(R.id.id_offline);
            // Adding to offline is hidden when the list is already an offline list.
            if (category.startsWith("offline")) {
                offline.setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Needs a connection and at least one selected item. mode.finish() triggers
                // onDestroyActionMode, which leaves checkBoxMap unchanged, so addToOffline still
                // sees the selection.
                case R.id.id_offline:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (imageAdapter.checkBoxMap.keySet().size() > 0) {
                            mode.finish();
                            addToOffline();
                            if (isDualPane)
                                onItemSelectedListenerGallery.updateListview("");
                        } else {
                            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_OFFLINE));
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                    }
                    return true;

                case R.id.id_delete:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (imageAdapter.checkBoxMap != null && imageAdapter.checkBoxMap.size() > 0) {
                            // Dialog 0 is shown before the mode closes; the selection stays in
                            // checkBoxMap for the delete that follows.
                            showDialog(0);
                            mode.finish();
                        } else {
                            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE));
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                    }
                    return true;

                // The stored rationale flag is reloaded on each save. When permissions are
                // missing, no rationale can be shown and the flag is false, the request is marked
                // as never-ask-again. Every path then goes through
                // ThumbnailFragment_newPermissionsDispatcher.callRestoreWithCheck.
                case R.id.id_save:
                    SharedPreferences prefPermission = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
                    showRationale = prefPermission.getBoolean("isNeverAskAgain", showRationale);
                    if (imageAdapter.checkBoxMap.keySet().size() > 0) {
                        if (!PermissionUtils.hasSelfPermissions(act, storagePermissions)) {
                            if (PermissionUtils.shouldShowRequestPermissionRationale(act, storagePermissions)) {
                                ThumbnailFragment_newPermissionsDispatcher.callRestoreWithCheck(ThumbnailFragment_new.this, mode);
                            } else {
                                if (!showRationale)
                                    isNeverAskAgainPermission = true;

                                ThumbnailFragment_newPermissionsDispatcher.callRestoreWithCheck(ThumbnailFragment_new.this, mode);
                            }
                        } else {
                            ThumbnailFragment_newPermissionsDispatcher.callRestoreWithCheck(ThumbnailFragment_new.this, mode);
                        }
                    } else {
                        Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
                    }
                    return true;

                // Select all and deselect all only change checkBoxMap and invalidate the mode; the
                // mode stays open.
                case R.id.id_menu_deselect_all:
                    deSelectAll(mode);
                    return true;

                case R.id.id_selectall:
                    selectAllThumb(mode);
                    return true;

                case R.id.id_share:
                    // Sharing needs a connection because the link is created on the server.
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        sendDataForShare(mode);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            oView.setSelected(false);
            oActionMode = null;
            imageAdapter.setMode(Constants.NON_EDIT_MODE);
            imageAdapter.notifyDataSetChanged();
            if (Utility.isTabletDevice(getActivity().getApplicationContext())) {
                cancel_restore_bottom_layout.setVisibility(View.GONE);
            } else {
                ArrayList<String> pendingdownloads = Utility.getAllFilesForDownload(getActivity().getApplicationContext());
                if (pendingdownloads != null && pendingdownloads.size() > 0) {
                    cancel_restore_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    cancel_restore_bottom_layout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Started by shareCallBack after ShareTask.DELAY ms; it shows dialog 11 and runs a ShareTask
     * with empty view-permission and password arguments.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(11);
            int shareTaskDelay = ShareTask.DELAY;
            shareTask = new ShareTask(oFragActivity, ThumbnailFragment_new.this,
                    false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "",
                        "");
            } else {
                shareTask.execute("", "");
            }
        }
    };

    /**
     * Only a ThumbnailActivity host clears its pending download list.
     */
    public void restoreCancelDialog() {
        if (act instanceof ThumbnailActivity)
            ((ThumbnailActivity) act).removeAllFileFromDownloadList();

    }

    /**
     * Saves a download folder on primary external storage with the "int" marker in the
     * user-specific preferences, then continues the restore through showSDCardDialog.
     */
    @SuppressLint("NewApi")
    @Override
    public void path_InternalMemory() {
        File intenalPathMemory = Environment.getExternalStorageDirectory();
        SharedPreferences settings1 = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings1.edit();
        editor.putString("downloadpath", intenalPathMemory.getAbsolutePath() + "/Idrive_download");
        editor.putString("intextmemory", "int");
        editor.commit();
        showSDCardDialog();
    }

    /**
     * Uses secondary storage when Environment2 reports it as "mounted"; otherwise it falls back to
     * the primary external storage path and marks "int". Then it continues the restore.
     */
    @SuppressLint("NewApi")
    @Override
    public void path_ExternalMemory() {
        String exterPath = "";
        String external_Memory = "";
        try {
            Environment2.updateDevices();
            external_Memory = Environment2
                    .getSecondaryExternalStorageState();
            if (external_Memory.equalsIgnoreCase("mounted")) {
                File externalPath = Environment2
                        .getSecondaryExternalStorageDirectory();
                exterPath = externalPath.getAbsolutePath();
            }

        } catch (NoSecondaryStorageException e) {
            e.printStackTrace();
        }
        SharedPreferences settings12 = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings12.edit();
        if (!exterPath.equals("")) {
            editor1.putString("downloadpath",
                    exterPath + "/Idrive_download");
            editor1.putString("intextmemory", "ext");
            editor1.commit();
        } else {
            editor1.putString("downloadpath", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/Idrive_download");
            editor1.putString("intextmemory", "int");
            editor1.commit();
        }
        showSDCardDialog();
    }

    public void deSelectAll(ActionMode mode) {
        imageAdapter.checkBoxMap.clear();
        imageAdapter.notifyDataSetChanged();
        if (mode != null) {
            mode.invalidate();
        }
    }

    /**
     * Marks every position from 0 to getCount() - 1 as selected.
     */
    public void selectAllThumb(ActionMode mode) {
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            imageAdapter.checkBoxMap.put(i, true);
        }
        imageAdapter.notifyDataSetChanged();
        if (mode != null) {
            mode.invalidate();
        }
    }

    /**
     * Copies the selected files into ArrayListContainer's share list as ShareInfo entries and
     * opens the share dialog. With more than one file, shareType is set to NORMAL_SHARE first;
     * with one, it keeps its earlier value. The files list is picked for search, gallery, sync and
     * shortcut.
     */
    void sendDataForShare(ActionMode mode) {

        if (imageAdapter.checkBoxMap.size() > 0) {

            ArrayList<FileInfo> files = new ArrayList<FileInfo>();
            if (category.equalsIgnoreCase("search")) {
                files = ArrayListContainer.getSearchFilesWithThumb();
            } else if (category.equalsIgnoreCase("gallery")) {
                files = ArrayListContainer.getGalleryFilesWithThumb();
            } else if (category.equalsIgnoreCase("sync")) {
                files = ArrayListContainer.getSyncFilesWithThumb();

            } else if (category.equalsIgnoreCase("shortcut")) {
                files = ArrayListContainer.getFavFilesWithThumb();
            }
            if (imageAdapter.checkBoxMap.size() == 1) {
                // The share list is reset so it holds only this selection.
                ArrayListContainer.setFilesForShare(null);
                for (Integer position : imageAdapter.checkBoxMap.keySet()) {

                    FileInfo file = files.get(position);

                    String filePath = "";

                    if (file.filepath.endsWith("/")) {
                        filePath = file.filepath + file.filename;
                    } else {
                        filePath = file.filepath + "/" + file.filename;
                    }
                    String fileVersion = "";
                    if (file.is_fromSync.equals("1")) {
                        // The version lookup here uses the stored parent folder directly.
                        fileVersion = Utility.getFileVersion(getActivity(), file.filename, file.filepath, true);

                    } else {
                        fileVersion = Utility.getFileVersion(getActivity(), file.filename, file.filepath, false);
                    }

                    ArrayListContainer.getFilesForShare().add(

                            new ShareInfo(filePath, "file", file.filename,
                                    "Y", fileVersion, file.is_fromSync, file.deviceID));

                }
                showShareDialog();
            } else {
                shareType = ShareType.NORMAL_SHARE;
                ArrayListContainer.setFilesForShare(null);
                for (Integer position : imageAdapter.checkBoxMap.keySet()) {

                    FileInfo file = files.get(position);

                    String filePath = "";

                    if (file.filepath.endsWith("/")) {
                        filePath = file.filepath + file.filename;
                    } else {
                        filePath = file.filepath + "/" + file.filename;
                    }
                    String fileVersion = "";
                    if (file.is_fromSync.equals("1")) {
                        fileVersion = Utility.getFileVersion(getActivity(), file.filename, file.filepath, true);

                    } else {
                        fileVersion = Utility.getFileVersion(getActivity(), file.filename, file.filepath, false);
                    }

                    ArrayListContainer.getFilesForShare().add(

                            new ShareInfo(filePath, "file", file.filename, "Y",
                                    fileVersion, file.is_fromSync, file.deviceID));

                }
                showShareDialog();
            }
            // The action mode closes after the share dialog is requested.
            mode.finish();
        } else {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
        }
    }

    /**
     * Posts to shareHandler after ShareTask.DELAY ms instead of starting the share task at once.
     */
    public void shareCallBack() {
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);

    }


    /**
     * Opens the export dialog under the shared "dialog" tag with this fragment as target and
     * request code 4000.
     */
    void showExportDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(this, 4000);
        newFragment.show(ft, "dialog");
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
     * Keeps the returned intent for a mail share and switches to a wall post when the chosen
     * component's name contains "facebook". It then starts the share task with the view permission
     * and password from the extras.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
        removeExportDialog();
        imageReturnedIntent = data;

        Bundle extras = data.getExtras();
        strComponentSelectedName = extras.getString("name");

        if (strComponentSelectedName.indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }

        launchShareTask(extras.getString("sharecanview"),
                extras.getString("sharepassword"));
    }

    /**
     * Shows dialog 11 and starts a ShareTask; its result comes back in onShareTaskCompleted.
     */
    private void launchShareTask(String sharecanview, String password) {
        showDialog(11);

        shareTask = new ShareTask(getActivity(), this, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    sharecanview, password);
        } else {
            shareTask.execute(sharecanview, password);
        }
    }

    /**
     * A null result is ignored. SUCCESS is dispatched on shareType to a Facebook post, the friend
     * list, the clipboard, a tweet or a mail intent; other results go through the same error
     * checks as the delete callback.
     */
    @Override
    public void onShareTaskCompleted(String[] params) {
        removeDialog();
        String strOut = shareTask.getResult();
        if (strOut == null) {
            return;
        }
        if (strOut.equalsIgnoreCase("SUCCESS")) {


            String shareLink = shareTask.getShareLink();

            String path = shareTask.getPath();

            String fileType = shareTask.getFileType();

            String _isSyncFile = shareTask.get_isSyncFile();

            String deviceServerId = shareTask.getDeviceServerId();


            if (shareType == ShareType.POST_ON_WALL) {
                // The file name is the text after the last slash of the shared path.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                showFBPostDialog(path, fileType, fileName, shareLink,
                        _isSyncFile, deviceServerId);
            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                showFacebookFriendList(path, fileType, fileName, shareLink, _isSyncFile);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                ClipboardInterface.copyLink(getActivity().getApplicationContext(), shareLink);
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(shareLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(),
                        getActivity(), params);
            }

        } else if (strOut.toLowerCase().indexOf(
                "invalid username or password") != -1
                || strOut.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (strOut.indexOf("INVALID SERVER ADDRESS") == -1) {
            if (strOut.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getActivity());
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        getActivity()
                                .getResources()
                                .getString(
                                        R.string.accountnotyetconfigured));
            } else if (strOut
                    .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity());
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        getActivity().getResources().getString(
                                R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (strOut
                    .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(
                        getActivity().getApplicationContext(),
                        getResources().getString(
                                R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (strOut.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        getResources().getString(R.string.server_error_connection_msg));
            } else if (!strOut.equalsIgnoreCase("")) {
                Utility.showToast(
                        getActivity().getApplicationContext(), strOut);
            }
        }
    }

    /**
     * Builds a link share for Facebook. It shows the share dialog when the client can show it, or
     * otherwise posts through ShareApi when a profile exists with publish permission; if neither
     * applies, nothing is posted.
     */
    void showFBPostDialog(String path, String fileType, String fileName,
                          String shareLink, String is_SyncFile, String deviceId) {
        String refDeviceId = "";
        int syncedFileCount = 0, favFileCount = 0;

        Profile profile = Profile.getCurrentProfile();

        ShareLinkContent shareLinkContent;
        if (ArrayListContainer.getFilesForShare().size() <= 1) {
            HashMap<String, String> fileList = null;
            String fileVersion = "";
            // File details are looked up in the file table first, then the search table, then the
            // shortcut table.
            fileList = Utility.getFileDetails(fileName, strSelectedDrivePath, getActivity().getApplicationContext(), is_SyncFile);
            if (fileList == null) {
                fileList = Utility.getFileDetailsFromSearch(fileName, strSelectedDrivePath, getActivity().getApplicationContext());
            }
            if (fileList == null) {
                fileList = Utility.getFileDetailsFromShortcut(fileName, strSelectedDrivePath, getActivity().getApplicationContext(), is_SyncFile);
            }
            String strthumbStatus = null;
            if (fileList != null) {
                strthumbStatus = fileList.get("hasthumbnail");
                String datelastmodified = fileList
                        .get("lastmodifieddate");
                fileVersion = fileList.get("version");
                refDeviceId = (String) fileList.get("isdevice");
                // A missing isdevice value counts as "0"; "1" makes the file name go through
                // getPhoneName with the device list.
                if (refDeviceId == null) {
                    refDeviceId = "0";
                }
            }
            if (refDeviceId.equals("1")) {

                java.util.ArrayList<java.util.Hashtable<String, String>> deviceNameandId = DeviceList
                        .getDeviceList(getActivity().getApplicationContext());
                fileName = Utility.getPhoneName(fileName, deviceNameandId);

            }
            // When no table gave a thumbnail status, it is decided from the file extension as a
            // photo or video.
            if (strthumbStatus == null) {
                if (Utility.willThumbFormForPhoto(fileName)
                        || Utility.willThumbFormForVideo(fileName)) {
                    strthumbStatus = "y";
                } else {
                    strthumbStatus = "n";
                }
            }

            // Every branch builds the same link-only content from shareLink.
            if (strthumbStatus.equalsIgnoreCase("y")) {
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink)).build();
            } else {
                if (fileType.equalsIgnoreCase("folder")) {
                    shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareLink)).build();

                } else {
                    String ext_tp = fileName.substring(
                            fileName.lastIndexOf(".") + 1, fileName.length());

                    shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareLink)).build();
                }
            }
        } else {
            // Folder entries and file entries in the share list are counted separately.
            for (ShareInfo shareInfo : ArrayListContainer.getFilesForShare()) {
                if (shareInfo.fileType
                        .equalsIgnoreCase("folder")) {
                    syncedFileCount++;
                } else {
                    favFileCount++;
                }
            }
            String title = "";
            if (syncedFileCount > 0) {
                title = syncedFileCount
                        + getResources()
                        .getString(R.string.folders_new);
            }
            if (favFileCount > 1) {
                if (syncedFileCount == 0) {
                    title += favFileCount
                            + getResources()
                            .getString(R.string.files);
                } else {
                    title += ", " + favFileCount
                            + getResources()
                            .getString(R.string.files);
                }
            } else if (favFileCount == 1) {
                if (syncedFileCount == 0) {
                    title += favFileCount
                            + getResources()
                            .getString(R.string.files);
                } else {
                    title += ", " + favFileCount
                            + getResources()
                            .getString(R.string.files);
                }
            }
            shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink)).build();
        }
        if (canPresentShareDialog) {
            shareDialog.show(shareLinkContent);

        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(shareLinkContent, shareCallback);
        }
    }

    /**
     * The tweet dialog replaces whatever dialog holds the shared "dialog" tag.
     */
    void showTwitterPostDialog(String shareLink) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        TwitterPostDialog dialog = new TwitterPostDialog(getActivity(), shareLink, this);
        dialog.show(ft, "dialog");
    }

    /**
     * Hands the shared path, type, name, link and sync flag to FbFriendShareActivity in a bundle.
     */
    void showFacebookFriendList(String path, String fileType, String fileName, String shareLink, String isSyncedFile) {
        Intent intent = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", path);
        bundle.putString("filetype", fileType);
        bundle.putString("fileName", fileName);
        bundle.putString("fileLink", shareLink);
        bundle.putString("isSyncFile", isSyncedFile);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * With a stored "user_token" the share starts at once. Otherwise the host is told which
     * fragment class to call back, dialog 13 is shown, and TwitterAuthenticateTask runs, reporting
     * to openTwitterWebview.
     */
    void authenticateWithTwitter() {

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        if (prefs.contains("user_token")) {
            launchShareTask("", "");
        } else {
            TargetFragmentInterface targetFragmentInterface = (TargetFragmentInterface) getActivity();
            targetFragmentInterface.setFragmentToCall(getClass().getName());

            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    TwitterAuthenticateTask task = null;

    /**
     * Opens the authentication URL returned by the task in the webview dialog.
     */
    @Override
    public void openTwitterWebview(String resultOfAuthenticate) {
        removeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", resultOfAuthenticate);
        showTwitterAuthenticatonDialog(bundle);
    }

    /**
     * The webview dialog reports back to this fragment through TwitterCallBackInterface.
     */
    void showTwitterAuthenticatonDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        TwitterWebviewFragment dialog = new TwitterWebviewFragment(getActivity(), this,
                bundle.getString("url"));

        dialog.show(ft, "dialog");
    }

    private String toTweet = "";
    private TweetTask tweetTask = null;

    /**
     * Replaces " \n" with a space and ignores blank text; otherwise it shows dialog 13 and runs
     * TweetTask, which reports to onTweetTaskCompleted.
     */
    @Override
    public void tweet(String tweet) {
        toTweet = tweet;
        toTweet = toTweet.replace(" \n", " ");

        if (toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(13);
            tweetTask = new TweetTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        toTweet);
            } else {
                tweetTask.execute(toTweet);
            }
        }
    }

    /**
     * "Authenticate" restarts Twitter authentication and "retweet" reports that the tweet text
     * could not be sent; other failures show the result when online and a no-internet message when
     * offline.
     */
    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String strOut = tweetTask.getResult();
        if (strOut == null) {
            return;
        }
        if (strOut.equalsIgnoreCase("SUCCESS")) {
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_TWEET));
        } else if (strOut.equalsIgnoreCase("Authenticate")) {
            authenticateWithTwitter();
        } else if (strOut.equalsIgnoreCase("retweet")) {
            Utility.showLongToast(getActivity(), context.getResources().getString(R.string.THE_TWEET) + toTweet + context.getResources().getString(R.string.CAN_NOT_SENT));
        } else {
            if (Utility.isOnline(getActivity())) {
                Utility.showToast(getActivity().getApplicationContext(), strOut);
            } else {
                Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context));
            }
        }

    }

    /**
     * Only action code 10001 continues by scheduling the share task through shareCallBack.
     */
    @Override
    public void onTwitterAuthenticationFinished(Integer actionCode) {
        removeDialog();
        if (actionCode != null && actionCode == 10001) {
            shareCallBack();
        }
    }

    /**
     * Facebook share outcomes are received here, but all three handlers are empty.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }

        @Override
        public void onSuccess(Sharer.Result result) {
        }

    };

    /**
     * Dismisses the fragment under the shared "dialog" tag and ignores any failure, so calling it
     * with no dialog open is harmless.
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
     * Copying a link and posting on a wall start the share task at once; an email link goes
     * through the export dialog with view permission "NO".
     */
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

    /**
     * Only records the share type; no task is started here.
     */
    @Override
    public void postOnFriendWall() {
        shareType = ShareType.POST_ON_FRIENDS_WALL;

    }

    /**
     * A tweet first needs Twitter authentication.
     */
    @Override
    public void twtMesg() {
        shareType = ShareType.TWEET;
        authenticateWithTwitter();
    }

    /**
     * Builds the export dialog's arguments; doSomethingWithReceivedIntent later reads
     * "sharecanview" and "sharepassword" back from the result extras.
     */
    @Override
    public void onShareSettingDilaogClosed(String userSelection, String password) {
        Bundle trData = new Bundle();
        trData.putString("mimetype", "text/*");
        trData.putString("mail", "yes");
        trData.putString("share", "yes");
        trData.putString("sharecanview", userSelection);
        trData.putString("sharepassword", password);
        showExportDialog(trData);

    }

    @Override
    public void onDownloadProcessStarted() {

    }

    /**
     * Dismisses the restore dialog; after a successful restore in two-pane mode the host list is
     * refreshed.
     */
    @Override
    public void onDownloadProcessCompleted(String outputStatus) {
        try {
            removedialog();
            if (outputStatus.equalsIgnoreCase("SUCCESS")) {
                if (isDualPane)
                    onItemSelectedListenerGallery.updateListview("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * More than one selected position counts as a multiple selection, and the item type is file in
     * every case.
     */
    public SelectionDescription describeSelection() {
        SelectionDescription description = new SelectionDescription();
        description.isMultiple = imageAdapter.checkBoxMap.size() > 1;
        description.itemType = "file";
        return description;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the superclass so Facebook share and login results reach
        // callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when a current access token holds the "publish_actions" permission.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private String getImageURL(String fileName, String filePath, String isSyncFile,
                               String thumbStatus, String fileVersion, String deviceId) {
        SharedPreferences settings = getActivity().getApplicationContext()
                .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String strServername, strUsername, strPassword;
        if (isSyncFile.equalsIgnoreCase("1")) {
            strServername = settings.getString("idrive_sync_server_address", "");
            strUsername = settings.getString("idrivesync_username", "");
            strPassword = settings.getString("idrivesync_password", "");
        } else {
            strUsername = settings.getString("username", "");
            strPassword = settings.getString("password", "");
            strServername = settings.getString("servername", "");
        }
        String thumbUrl = "https://" + strServername + "/sc/evs/getThumbnail";
        String strEncFilePath = null;
        try {
            if (!Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
                strEncFilePath = filePath.endsWith("/") ? URLEncoder.encode(filePath + fileName, "UTF-8")
                        : URLEncoder.encode(filePath + "/" + fileName, "UTF-8");
            } else if (isSyncFile.equalsIgnoreCase("1")) {
                strEncFilePath = filePath.endsWith("/") ? URLEncoder.encode(filePath + fileName, "UTF-8")
                        : URLEncoder.encode(filePath + "/" + fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String strEncUsername = URLEncoder.encode(strUsername);
        String strEncPassword = URLEncoder.encode(strPassword);
        String imageUrl;
        if (deviceId == null || deviceId.isEmpty()) {
            imageUrl = new String(thumbUrl + "?uid=" + strEncUsername + "&pwd=" + strEncPassword + "&p="
                    + strEncFilePath + "&thumbnail_type=I&version=" + fileVersion);
        } else {
            String dedupFilePath = Utility.getFilePathforDedupUsers(filePath.endsWith("/")
                    ? filePath + fileName : filePath + "/" + fileName);
            try {
                dedupFilePath = URLEncoder.encode(dedupFilePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            imageUrl = new String(thumbUrl + "?uid=" + strEncUsername + "&pwd=" + strEncPassword + "&p="
                    + dedupFilePath + "&thumbnail_type=I&version=" + fileVersion + "&device_id=" + deviceId);
        }
        return imageUrl;
    }


    /**
     * Reads the thumbnail rows off the main thread. doInBackground stores a result string and
     * onPostExecute reports it to the fragment on the main thread.
     */
    private class GetImageTask extends AsyncTask<Uri, Void, Void> {
        private ThumbnailFragment_new activity;
        private boolean completed;
        private String strResult = "";

        private GetImageTask(ThumbnailFragment_new activity) {

            this.activity = activity;
        }


        public String getResult() {
            return strResult;
        }

        /**
         * Perform get the image list in background.
         *
         * @param query The query.
         */
        @Override
        protected Void doInBackground(Uri... query) {
            // Without a connection the read is skipped and the result is the no-internet string,
            // which onTaskCompleted matches.
            if (Utility.isOnline1(context)) {
                strResult = getThumbnailListFromDb();
            } else {
                strResult = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The completed flag lets setActivity report the result again to a fragment attached
            // after completion.
            completed = true;
            notifyActivityTaskCompleted();
        }

        /**
         * sets the activity.
         *
         * @param activity The activity.
         */
        private void setActivity(ThumbnailFragment_new activity) {
            this.activity = activity;
            if (completed) {
                notifyActivityTaskCompleted();
            }
        }

        private void notifyActivityTaskCompleted() {
            if (null != activity) {
                activity.onTaskCompleted();
            }
        }


        @Override
        protected void onPreExecute() {

        }

    }

    /**
     * Shows dialog 18 and starts a DownloadProcessTask over the selected positions. The numeric
     * source differs by category: 1 search, 2 shortcut, 3 gallery, 4 offline, 5 sharelist, 6 sync.
     * Only sharelist passes true and the shared-by-me flag.
     */
    public void multipleRestore() {

        showDialog(18);
        Set<Integer> keysChecked = imageAdapter.checkBoxMap.keySet();


        if (category.equalsIgnoreCase("search")) {
            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 1, 3, false, false);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("shortcut")) {
            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 2, 3, false, false);
            downloadProcesstask.execute();
        } else if (category.startsWith("offline")) {
            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 4, 3, false, false);
            downloadProcesstask.execute();
        } else if (category.startsWith("sharelist")) {
            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 5, 3, true, isfromSharedByme);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("gallery")) {
            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 3, 3, false, false);
            downloadProcesstask.execute();
        } else if (category.equalsIgnoreCase("sync")) {

            downloadProcesstask = new DownloadProcessTask(getActivity(), this, keysChecked, 6, 3, false, false);
            downloadProcesstask.execute();

        }

    }


    /**
     * Starts the restore directly, except for a sharelist not shared by this user, which first
     * shows dialog 32.
     */
    private void showSDCardDialog() {
        if (category.startsWith("sharelist")) {
            if (isfromSharedByme)
                multipleRestore();
            else
                showDialog(32);
        } else
            multipleRestore();
    }

    /**
     * Shows storage-choice dialog 30, built with the activity, under the shared tag.
     */
    private void promptSDCardDilog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogfileFragment dialog = new MyDialogfileFragment(getActivity(), this, 30);
        dialog.show(ft, "dialog");
    }


    /**
     * Shows share dialog 10 under the shared tag; its choices come back through the
     * ShareSettingInterface methods.
     */
    private void showShareDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogfileFragment dialog = new MyDialogfileFragment(this, getActivity(), 10);
        dialog.show(ft, "dialog");

    }

    /**
     * Builds a thumbnail URL with the account credentials, the file path, its version and the
     * decrypted key. Sync files ("1") use the sync account and server. The path is joined as in
     * onTaskCompleted, but the folder is not cut back out.
     */
    public String getURLforI_Thmb(String filename, String filePath,
                                  String datelastmodified, String syncVal) {

        String strURL = "";

        SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);


        String strEncPass = settings.getString("encpassword", "");

        String strUsername = "", strPassword = "", strURL1 = "", fileVersion = "", strServername = "";
        if (syncVal.equals("1")) {
            strUsername = settings.getString("idrivesync_username", "");
            strPassword = settings.getString("idrivesync_password", "");
            strServername = settings.getString("idrive_sync_server_address",
                    "");
            fileVersion = Utility.getFileVersion(
                    getActivity().getApplicationContext(), filename, filePath, true);

        } else {
            strServername = settings.getString("servername", "");
            strUsername = settings.getString("username", "");
            strPassword = settings.getString("password", "");
            fileVersion = Utility.getFileVersion(
                    getActivity().getApplicationContext(), filename, filePath, false);
        }

        // A missing key becomes "", and a non-empty one is decrypted before encoding.
        if (strEncPass == null) {
            strEncPass = "";
        }

        if (strEncPass != null && !strEncPass.equalsIgnoreCase("")) {
            strEncPass = Utility.getDecryptedPvtKey(getActivity()
                    .getApplicationContext(), strEncPass);
        }


        String as = filePath + filename + datelastmodified;
        String strMD5 = MD5.md5(as);
        String subPath = "";
        String strSubPath = filePath;
        if (strSubPath.endsWith("/"))
            subPath = strSubPath + filename;
        else
            subPath = strSubPath + "/" + filename;
        try {

            strURL1 = "https://" + strServername + "/sc/evs/getThumbnail";
            strURL = strURL1 + "?uid=" + URLEncoder.encode(strUsername, "UTF-8")
                    + "&pwd=" + URLEncoder.encode(strPassword, "UTF-8") + "&p=" + URLEncoder.encode(subPath, "UTF-8")
                    + "&thumbnail_type=I" + "&version=" + fileVersion
                    + "&pvtkey=" + URLEncoder.encode(strEncPass, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        return strURL;
    }

    /**
     * Adds each selected file to offline storage using details from its category's table. When the
     * offline helper reports that an entry was added, a download is queued with the file's sync
     * flag and, for main-account files, its device id.
     */
    private void addToOffline() {

        Set<Integer> keysChecked = imageAdapter.checkBoxMap.keySet();
        HashMap<String, String> fileList = new HashMap<String, String>();

        String strstaredVal = "";
        FileInfo file = null;
        for (Integer position : keysChecked) {

            String strSyncEnabled = "";
            // Shortcut files count as starred ("1"); gallery, sync and search files read their
            // starred value from the file table.
            if (category.equalsIgnoreCase("shortcut")) {
                file = ArrayListContainer.getFavFilesWithThumb().get(position);
                strSyncEnabled = file.is_fromSync;
                fileList = Utility.getFileDetailsFromShortcut(file.filename,
                        file.filepath, getActivity().getApplicationContext(), strSyncEnabled);

                strstaredVal = "1";
            } else if (category.equalsIgnoreCase("gallery")) {
                file = ArrayListContainer.getGalleryFilesWithThumb().get(
                        position);
                strSyncEnabled = "0";
                fileList = Utility.getFileDetails(file.filename, file.filepath,
                        getActivity().getApplicationContext(), strSyncEnabled);
                strstaredVal = Utility.getStarredValFromFileTable(file.filename,
                        file.filepath, getActivity().getApplicationContext(), strSyncEnabled);


            } else if (category.equalsIgnoreCase("sync")) {

                file = ArrayListContainer.getSyncFilesWithThumb().get(position);
                fileList = Utility.getFileDetails(file.filename, file.filepath,
                        getActivity().getApplicationContext(), "1");
                strstaredVal = Utility.getStarredValFromFileTable(file.filename,
                        file.filepath, getActivity().getApplicationContext(), "1");
                strSyncEnabled = "1";

            } else if (category.equalsIgnoreCase("search")) {
                file = ArrayListContainer.getSearchFilesWithThumb()
                        .get(position);
                strSyncEnabled = file.is_fromSync;
                fileList = Utility.getFileDetailsFromSearch(file.filename, file.filepath, getActivity().getApplicationContext());

                strstaredVal = Utility.getStarredValFromFileTable(file.filename,
                        file.filepath, getActivity().getApplicationContext(), strSyncEnabled);
            }

            boolean entered = oOfflineUtility.addToOffine(
                    getActivity().getApplicationContext(), fileList, strstaredVal,
                    strSyncEnabled);

            if (entered) {

                if (strSyncEnabled.equals("1")) {
                    mOfflineService
                            .addTasksWithpath(getActivity().getApplicationContext(), file.filepath, file.filename, true, "");

                } else {
                    mOfflineService
                            .addTasksWithpath(getActivity().getApplicationContext(), file.filepath, file.filename, false, file.deviceID);

                }

            }


            // The URL is built only when details were found.
            if (fileList != null) {
                String datelastmodified = fileList
                        .get("lastmodifieddate");
                getURLforI_Thmb(file.filename, file.filepath, datelastmodified,
                        strSyncEnabled);
            }
        }
        // The grid redraws so the offline state shows on the thumbnails.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a connection and a selection. With no saved download path, a mounted secondary
     * storage on versions before KitKat prompts dialog 30 to pick a location; other cases restore
     * directly. The action mode closes afterwards.
     */
    public void callRestore(ActionMode mode) {
        if (Utility.isOnline(getActivity()
                .getApplicationContext())) {
            if (imageAdapter.checkBoxMap.keySet().size() > 0) {
                SharedPreferences settings = getActivity()
                        .getSharedPreferences(
                                Utility.getPreferenceNameWithUsername(
                                        getActivity()
                                                .getApplicationContext()),
                                Context.MODE_PRIVATE);
                String strDownloadPath = settings.getString(
                        "downloadpath", null);


                if (strDownloadPath == null) {
                    boolean isSDCard = false;
                    String sdpath = "";
                    String external_Memory = "";
                    try {
                        Environment2.updateDevices();
                        external_Memory = Environment2
                                .getSecondaryExternalStorageState();
                        if (external_Memory.equalsIgnoreCase("mounted")) {
                            File externalPath = Environment2
                                    .getSecondaryExternalStorageDirectory();
                            sdpath = externalPath.getAbsolutePath();
                        }


                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }
                    isSDCard = (((sdpath.equals("")) ? false : true));
                    if (isSDCard) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            showSDCardDialog();
                        } else {
                            promptSDCardDilog();
                        }
                    } else {
                        showSDCardDialog();
                    }

                } else {
                    String sdpath = "";
                    String external_Memory = "";
                    try {
                        Environment2.updateDevices();
                        external_Memory = Environment2
                                .getSecondaryExternalStorageState();
                        if (external_Memory.equalsIgnoreCase("mounted")) {
                            File externalPath = Environment2
                                    .getSecondaryExternalStorageDirectory();
                            sdpath = externalPath.getAbsolutePath();
                        }

                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }

                    // A saved path is reset when no secondary storage is mounted now.
                    if (sdpath.equals("")) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("downloadpath", null);
                        editor.commit();
                    }
                    showSDCardDialog();
                }
                mode.finish();
            } else {
                Utility.showToast(getActivity()
                        .getApplicationContext(), getResources()
                        .getString(
                                R.string.ERROR_FILES_NOT_SELECTED_RESTORE));

            }
        } else {
            Toast.makeText(getActivity()
                            .getApplicationContext(),
                    Utility.getNoInternetErrorMessage(context),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the URL list for the gallery or sync category from its static list, using the same
     * rules as onTaskCompleted. It is synchronized on the fragment, and other categories or an
     * empty list show the empty text.
     */
    public synchronized void refreshThumbs() {

        ArrayList<FileInfo> files = null;
        if (category.equalsIgnoreCase("gallery")) {
            files = ArrayListContainer.getGalleryFilesWithThumb();
        } else if (category.equalsIgnoreCase("sync")) {
            files = ArrayListContainer.getSyncFilesWithThumb();
        }

        if (files != null && files.size() > 0) {

            textEmpty.setText("");

            ArrayList<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();


            for (int i = 0; i < files.size(); i++) {
                try {
                    FileInfo file = files.get(i);

                    String filePath = "";

                    if (file.filepath.endsWith("/"))
                        filePath = file.filepath + file.filename;
                    else
                        filePath = file.filepath + "/" + file.filename;

                    String strEncFilePath = "";

                    if (file.filepath.endsWith("/")) {
                        strEncFilePath = file.filepath + file.filename;
                        strEncFilePath = URLEncoder.encode(strEncFilePath,
                                "UTF-8");
                    } else {
                        strEncFilePath = file.filepath + "/" + file.filename;
                        strEncFilePath = URLEncoder.encode(strEncFilePath,
                                "UTF-8");
                    }
                    String username = "", password = "", basePath = "";
                    if (file.is_fromSync.equals("1")) {
                        username = settings.getString("idrivesync_username",
                                "");
                        password = settings.getString("idrivesync_password",
                                "");
                        basePath = settings.getString(
                                "idrive_sync_server_address", "");
                    } else {
                        username = settings
                                .getString("username", "");
                        password = settings
                                .getString("password", "");
                        basePath = settings
                                .getString("servername", "");
                    }

                    String strEncUsername = URLEncoder.encode(username,
                            "UTF-8");
                    String strEncPassword = URLEncoder.encode(password,
                            "UTF-8");
                    String mstrEncPass = URLEncoder.encode(strEncPass,
                            "UTF-8");
                    strURL = "https://" + basePath
                            + "/sc/evs/getThumbnail";
                    String strEncUrl = "";
                    String strSubPath = filePath;
                    String subPath = "";
                    if (!strSubPath.equals("/")) {
                        // Same parent cut as onTaskCompleted: "/Photos/a.jpg" gives "/Photos", and
                        // a root file gives "/".
                        subPath = strSubPath.substring(0,
                                strSubPath.indexOf(file.filename) - 1);

                    }
                    if (subPath.equals(""))
                        subPath = "/";
                    String fileVersion = "";
                    if (file.is_fromSync.equals("1")) {
                        fileVersion = Utility.getFileVersion(
                                getActivity(),
                                file.filename, subPath, true);
                    } else {
                        fileVersion = Utility.getFileVersion(
                                getActivity(),
                                file.filename, subPath, false);
                    }

                    int index = file.filename.lastIndexOf(".");
                    boolean isDedupAccount = settings.getString("dedup", "no").equalsIgnoreCase("yes");
                    // On dedup accounts, main-account files use the dedup path and a device_id
                    // parameter.
                    if (isDedupAccount && !file.is_fromSync.equals("1")) {
                        StringBuffer strEncfilePath = null;
                        if (file.filepath.endsWith("/")) {
                            strEncfilePath = new StringBuffer(URLEncoder.encode(Utility.getFilePathforDedupUsers(file.filepath + file.filename), "UTF-8"));
                        } else {

                            strEncfilePath = new StringBuffer(URLEncoder.encode(Utility.getFilePathforDedupUsers(file.filepath + "/" + file.filename), "UTF-8"));
                        }
                        String deviceId = file.deviceID;
                        strEncUrl = new String(strURL + "?uid=" + strEncUsername
                                + "&pwd=" + strEncPassword + "&p="
                                + strEncfilePath
                                + "&thumbnail_type=I&version="
                                + fileVersion + "&device_id=" + deviceId + "&pvtkey="
                                + mstrEncPass);
                    } else {

                        StringBuffer strEncfilePath = null;
                        if (file.filepath.endsWith("/")) {
                            strEncfilePath = new StringBuffer(URLEncoder.encode(file.filepath + file.filename, "UTF-8"));
                        } else {
                            strEncfilePath = new StringBuffer(URLEncoder.encode(file.filepath + "/" + file.filename, "UTF-8"));
                        }
                        strEncUrl = new String(strURL + "?uid=" + strEncUsername
                                + "&pwd=" + strEncPassword + "&p="
                                + strEncfilePath
                                + "&thumbnail_type=I&version="
                                + fileVersion + "&pvtkey="
                                + mstrEncPass);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", strEncUrl);
                    map.put("capturedate", file.capturedate);

                    urls.add(map);
                } catch (Exception e) {

                }
            }


            if (imageAdapter == null) {
                this.imageAdapter = new ImageAdapter_new(this,
                        strCommonPath, category, thumbImageFetcher);
            }

            imageAdapter.setURLs(urls);
            imageAdapter.notifyDataSetChanged();
        } else {
            textEmpty.setText(R.string.no_files);
        }
    }

    /**
     * A grant goes straight to the dispatcher. On a denial, the rationale state of each permission
     * is recorded; a never-ask-again denial shows the open-settings dialog once, and other denials
     * go to the dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences prefPermission = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefPermission.edit();
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView md = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ThumbnailFragment_newPermissionsDispatcher.onRequestPermissionsResult(ThumbnailFragment_new.this, requestCode, grantResults);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(act, storagePermissions)) {
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                // showRationale ends up holding the last permission's state, and any permission
                // that still allows a rationale clears the never-ask-again flag.
                showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }
            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            if (isNeverAskAgainPermission) {
                // Returns when the dialog is already showing, so repeated results do not stack
                // dialogs.
                if (dialogForOpenSettings.isShowing())
                    return;
                for (String per : permissions) {
                    md.setText(R.string.permission_deny_storage_rationale);
                }
                Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                button.setText(R.string.open_settings);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        // The button closes the dialog and opens this app's details screen so the
                        // permission can be granted there.
                        Utility.startInstalledAppDetailsActivity(act);

                    }
                });
                dialogForOpenSettings.show();
            } else {
                ThumbnailFragment_newPermissionsDispatcher.onRequestPermissionsResult(ThumbnailFragment_new.this, requestCode, grantResults);
            }
        } else {
            int lengthPermission = permissions.length;
            for (int i = 0; i < lengthPermission; i++) {
                showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }

            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            if (isNeverAskAgainPermission) {
                if (dialogForOpenSettings.isShowing())
                    return;
                for (String per : permissions) {
                    md.setText(R.string.permission_deny_storage_rationale);
                }
                Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                button.setText(R.string.open_settings);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        Utility.startInstalledAppDetailsActivity(act);

                    }
                });
                dialogForOpenSettings.show();
            } else {
                ThumbnailFragment_newPermissionsDispatcher.onRequestPermissionsResult(ThumbnailFragment_new.this, requestCode, grantResults);
            }
        }

    }
}

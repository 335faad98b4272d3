/*
 * Shows the device's photos and videos, merged with rows synced from the server, as a grid
 * timeline read from the gallery photos table of the app's content provider, and runs select,
 * delete, restore, favorite and share actions on it. On view creation a background task walks the
 * MediaStore photo and video cursor and writes one row per new file, deduplicated by md5. It
 * publishes progress as it goes, so the CursorLoader is restarted and the grid fills in batches.
 * Broadcasts, task callbacks, search filters and leaving edit mode reload the grid through
 * restartLoader, which holds back forced reloads while search is open or the action-mode menu
 * shows items. Search swaps the default query for a mime_type or address filter on a second loader
 * id. Edit mode keys the selection by cursor position, so each action handler reads the selected
 * rows back out of the adapter's current cursor.
 */
package com.dordero.android.idriveonline.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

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
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.Task.FetchAlreadyUploadedFilesFromServerTask;
import com.dordero.android.idriveonline.Task.GetQuotaTask;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.Task.ShareEmailTask;
import com.dordero.android.idriveonline.UpgradeDialogFragment;
import com.dordero.android.idriveonline.sharelist.ShareHistoryListActivity;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.activities.TimeLineViewPagerActivity;
import com.dordero.android.idriveonline.adapters.LocationTimelineSearchAdapter;
import com.dordero.android.idriveonline.adapters.ObjectSerializer;
import com.dordero.android.idriveonline.adapters.PhotosAdapter;
import com.dordero.android.idriveonline.adapters.RecentSearchAdapter;
import com.dordero.android.idriveonline.adapters.TimelineSearchAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.model.PhotoInfo;
import com.dordero.android.idriveonline.model.PhotoInfoTemp;
import com.dordero.android.idriveonline.services.AutoCameraEventReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.tasks.PrepareRestoreTask;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.PrepareRestoreCallback;
import com.dordero.android.idriveonline.util.RestoreServerProcessInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.widget.AutofitRecyclerView;
import com.dordero.android.workmanager.FilesDownloadWorkManager;
import com.dordero.android.workmanager.UtilityWorkManager;
import com.wang.avi.AVLoadingIndicatorView;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One instance is the target of every callback the screen needs: the loader callbacks for the
 * gallery table, the adapter's click and upload-progress callbacks, the online-check and
 * token-task callbacks, the export dialog result and the search view's editor, suggestion and
 * focus listeners.
 */
public class PhotosFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, TimeLineViewPhotosTaskInterface,
        PhotosAdapter.OnListItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener,
        ExportDialogFragment.ExportInterface, InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener,
        TextView.OnEditorActionListener, SearchView.OnSuggestionListener,
        PhotosAdapter.UploadProgressListener,
        GetTokenTask.GetTokenTaskInterface {
    /**
     * Loader id for the unfiltered timeline. Search filters use SEARCH_LOADER_ID instead, and both
     * are restarted through the activity's LoaderManager with this fragment as the callbacks.
     */
    private static final int PHOTOS_LOADER_ID = 102;
    /**
     * Matches a name with no whitespace that ends in .jpg, .png, .gif or .bmp; the inline (?i)
     * flag makes the extension match ignore case. For example "a.JPG" matches, while "my pic.jpg"
     * does not, because of the space.
     */
    private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)";
    /**
     * Once this many gallery rows have been scanned in photoInfoInsertToDB, one early loader
     * restart is triggered, so the grid shows something before the whole scan ends. Later restarts
     * come every 250 rows.
     */
    private static final int TEMP_PIC_COUNT = 30;
    /**
     * Loader id used by the Photos, Videos and place filters. onCreateLoader tells the two ids
     * apart only through the args bundle, not through the id.
     */
    private static final int SEARCH_LOADER_ID = 103;
    /**
     * The grid view. Its GridLayoutManager is taken from it in onCreateView, and the scroll
     * listener reads that manager to decide when pull-to-refresh may start.
     */
    private AutofitRecyclerView recyclerView = null;
    private GridLayoutManager gridLayoutManager = null;
    /**
     * The IDrivePrefFile preferences, opened in onCreateView. addPhotosTofavorites and
     * onQuotaTaskCompleted read credentials and quota values from this same instance later.
     */
    private SharedPreferences settings = null;
    private String username = "";
    /**
     * Holds the stored value from the encpassword key. It is replaced by its decrypted form only
     * when the stored value is non-empty.
     */
    private String enckey = "";
    private String isDedup = "";
    private PhotosAdapter photosAdapter = null;
    private TimeLineViewActivity_new timeLineViewActivity_new = null;
    /**
     * The CursorLoader most recently built by onCreateLoader. Each create replaces it, whichever
     * id asked.
     */
    private CursorLoader loader = null;
    /**
     * Non-null only while the edit action mode is active. It is set in enableEditMode and cleared
     * in onDestroyActionMode, and restartLoader skips forced reloads while its menu has visible
     * items.
     */
    private ActionMode oActionMode = null;
    private SwipeRefreshLayout swipeView = null;
    private ProgressBar progressBar = null;
    private TextView loadinText = null;
    private ProgressBar toolbarProgressBar = null;
    private TextView no_photos_txt;
    private TextView no_photos_msg_tv;
    /**
     * Created once and kept in this field, then added to each new RecyclerView built in
     * onCreateView.
     */
    private ScrollListenerForRecyclerView listener = null;
    /**
     * True from onCreateView until the first onLoadFinished, which then takes the first-load
     * branch. The refresh path clears it before reloading, so a refresh load takes the normal
     * branch.
     */
    private boolean onCreateCalled = false;
    /**
     * The running server delete. deleteFilesCallbackInterface reads its result when it reports
     * back.
     */
    private MultipleDeleteTask deleteTask = null;
    /**
     * The link-share task started by launchShareLinkTask. commonShareInterface reads its result
     * and link when a share completes.
     */
    private ShareEmailTask shareEmailTask;
    private ShareTask shareTask = null;
    private TwitterAuthenticateTask twitterAuthenticateTask = null;
    private TweetTask tweetTask = null;
    /**
     * Receives every activity result through onActivityResult and passes it to the Facebook SDK
     * for login and share dialogs.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private RelativeLayout no_media_layout;
    private PrepareRestoreTask prepareRestoreTask = null;
    /**
     * Storage read and write permission names, kept as one array for a permission request.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private FrameLayout relativeLayout;
    /**
     * A plain Dialog created on every onCreateView.
     */
    private Dialog dialogForOpenSettings = null;
    /**
     * Reloaded from the isNeverAskAgain key of IDrivePremissionFile on each action-mode click; the
     * current value is used as the default.
     */
    private boolean showRationale = true;
    private boolean isNeverAskAgainPermission = false;
    /**
     * A fresh instance is registered in each onStart and unregistered in onStop.
     */
    private UploadProgressReceiver uploadProgressReceiver = null;
    private SearchView searchView = null;
    private AutoCompleteTextView editText_search;
    private ImageView mCloseButton_searchView;
    /**
     * True while the search overlay is open. It is set by the search click and cleared by
     * closeSeachView. It blocks pull-to-refresh and stops task completions and upload broadcasts
     * from reloading over a filtered list.
     */
    private boolean searchCalled = false;
    /**
     * Suggestion adapter of the SearchView. populateAdapter gives it new cursors, and
     * onSuggestionClick reads the chosen row from it.
     */
    private SimpleCursorAdapter mAdapter;
    private ArrayList<String> list = null;
    /**
     * Set when the user picks Videos, Photos or a place from the overlay. The next onLoadFinished
     * removes the overlay and clears all three flags.
     */
    private boolean onVideosClicked = false;
    private boolean onPhotosClicked = false;
    /**
     * Copied from PhotosAdapter's static place list each time search opens, then used to fill the
     * places card.
     */
    private ArrayList<String> items_location = new ArrayList<String>();
    private boolean onLocationSearch = false;
    private RelativeLayout upgradeNowLayout;
    private TextView freeTrialDaysLeftText;
    private GetQuotaTask getQuotaTask;
    private FetchAlreadyUploadedFilesFromServerTask countForPhotosVideosTask;
    private ListView search_listView;
    private ListView location_listview;
    private ListView recent_search_listview;
    ProgressDialog myProgressDialog;
    private View searchViewList;
    private TimelineSearchAdapter timelineSearchAdapter;
    private LocationTimelineSearchAdapter locationTimelineSearchAdapter;
    /**
     * actionExpand is set when the search item expands and cleared when a filter is chosen or
     * search closes.
     */
    private boolean actionExpand = false;
    /**
     * Set by closeSeachView. While it is set, the query listeners do not re-add the overlay, and
     * the close button re-adds it only when it is set.
     */
    private boolean actionClosed = false;
    ShareType shareType;
    Intent imageReturnedIntent;
    private ArrayList<String> location = null;
    private CardView cardView_recentSearch, cardView_locationSearch, cardView_defaultSearch;
    /**
     * Set when a scan or insert callback has run, or when the first load has rows.
     */
    private boolean onTimeLineViewPhotosTaskCompleted = false;
    /**
     * Search action item. setUserVisibleHint and restartLoader check whether its action view is
     * expanded.
     */
    private MenuItem searchMenuItem;
    /**
     * Menu items hidden while search is expanded and shown again on collapse or on back.
     */
    MenuItem editMenuItem, sharedFilesMenuItem;
    private RecentSearchAdapter recentSearchAdapter;
    boolean isFromTimelinePagerView = false;
    /**
     * Up to three recent search strings, newest first. They are saved in serialized form under the
     * recentsearch key of IDrivePrefFile.
     */
    private ArrayList recent_search = new ArrayList();
    /**
     * Full place addresses taken from PhotosAdapter when search opens. populateAdapter matches
     * typed text against these.
     */
    private ArrayList<String> location_complete_address = new ArrayList<String>();
    private View view = null;
    /**
     * Rows scanned in the current gallery pass. It is compared with TEMP_PIC_COUNT, and
     * onPostExecute sets it back to 0.
     */
    private int tempCount = 0;
    /**
     * Makes sure the early restart at TEMP_PIC_COUNT happens once per scan.
     */
    boolean restartedLoaderForTempCount = false;
    /**
     * Rows scanned since the last periodic restart. It wraps back to 0 at 250.
     */
    private int insertionCount = 0;
    /**
     * Which type filter the last load used. These flags set the empty-state text, the extras
     * passed to the pager and the query restartLoader repeats while search is open.
     */
    private boolean photosSearchClicked = false;
    private boolean videosSearchClicked = false;
    /**
     * Filled by getGalleryInfoList and getLocalDBNameList on a background thread, then compared by
     * compareLocalDBAndGallery.
     */
    private ArrayList<PhotoInfo> galleryInfoList = new ArrayList<PhotoInfo>();
    private ArrayList<PhotoInfo> localDBInfoList = new ArrayList<PhotoInfo>();
    /**
     * Spinner dialog shown while a server delete is running. It is built once in onCreateView.
     */
    ProgressDialog deleteProgressbar = null;
    /**
     * Bottom bar showing restore progress. It is shown and hidden by onCreateView, onResume,
     * downloadReceiver, initRestoreProcessOnServer and cancelRestore.
     */
    private LinearLayout restoring_bottom_layout = null;
    private AVLoadingIndicatorView restore_spinner = null;
    private TextView restoringCountText = null;
    private ImageView img_cancel_restore = null;
    /**
     * Reset on each resume and only increased in the debug log of forced restarts.
     */
    private int loaderCount = 0;

    /**
     * Factory for the host activity. The fragment takes no arguments, and all of its state comes
     * from preferences and the provider.
     */
    public static PhotosFragment newInstance() {
        PhotosFragment fragment = new PhotosFragment();
        return fragment;
    }

    /**
     * Counts filled by launchShareLinkTask over the selection. localFileCount goes back to 0 after
     * shareFileWithOtherApps, on the local limit, and on the 500-item limit.
     */
    int localFileCount = 0;
    int serverFileCount = 0;
    /**
     * Updated by setUserVisibleHint. It is true only when a view exists and the fragment is
     * visible.
     */
    private boolean isViewShown = false;

    /**
     * Registered in onCreateView for the updatesync action and unregistered in onDestroyView. Each
     * broadcast forces a timeline reload, which restartLoader may still skip during search or a
     * selection.
     */
    private BroadcastReceiver updateNewCaptureCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                restartLoader(PHOTOS_LOADER_ID, null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // headers take the whole row, items take a single span
    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        // View type 0 is the header type. In a 4-column grid a header returns 4 and takes the
        // whole row, while a photo cell returns 1.
        @Override
        public int getSpanSize(int position) {
            int itemViewType = photosAdapter.getItemViewType(position);
            return itemViewType == 0 ? gridLayoutManager.getSpanCount() : 1;
        }
    };

    /**
     * Registered in onResume and unregistered in onPause for the download worker's action. A
     * LocalBroadcastManager delivers on the main thread, so the Handler posts to the main looper
     * and the update runs after the current message.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                new Handler().post(() -> {
                    int totalResFilesForDownload = Utility.getTotalFilesForDownload(getActivity());
                    if (Utility.getNewFilesDownloadInfoDb(FacebookSdk.getApplicationContext()) > 0) {
                        restoring_bottom_layout.setVisibility(View.VISIBLE);
                        restore_spinner.show();
                        restore_spinner.setVisibility(View.VISIBLE);
                        int downloadedFilesCount = Utility.getDownloadedFilesCountFromPref(context);
                        // The stored count is 0 until the first file finishes. It is raised to 1
                        // so the text counts the file in progress, e.g. 1 of 5 rather than 0 of 5.
                        if (downloadedFilesCount == 0)
                            downloadedFilesCount = 1;
                        // With a total of 0 the generic restoring message is shown instead of the
                        // n-of-m text. A total of exactly 1 takes the singular file string and
                        // anything else takes the plural.
                        if (totalResFilesForDownload == 0) {
                            restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                        } else {
                            restoringCountText.setText(downloadedFilesCount +
                                    getResources().getString(R.string.of) +
                                    totalResFilesForDownload +
                                    ((totalResFilesForDownload == 1) ? context.getResources().getString(R.string.file_small) : context.getResources().getString(R.string.files_small)));
                        }
                    } else {
                        // With no pending download rows, the bar is hidden and the stored
                        // downloaded and total counts are reset to 0 and 0, so the next restore
                        // starts counting again.
                        restoring_bottom_layout.setVisibility(View.GONE);
                        restore_spinner.hide();
                        Utility.updateFilesDownloadCountInPref(context, 0, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called when a pager tab's visibility changes. Hiding the tab collapses search and leaves
     * edit mode, and closeEditMode also forces a reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, so an early visible hint also goes to the else
        // branch and resets search and edit state.
        if (getView() != null && isVisibleToUser) {
            isViewShown = true;
        } else {
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
            closeEditMode();
            Log.e("Menu item collapsed", "Search");
            isViewShown = false;
        }
    }

    /**
     * Lets the host activity see whether edit mode is active.
     */
    public ActionMode getoActionMode() {
        return oActionMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        new MyDialogFragment(this, 17).setShowsDialog(true);

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_photos, null);
        setHasOptionsMenu(true);

        dialogForOpenSettings = new Dialog(getContext());

        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recyclerView);
        // The AutofitRecyclerView supplies its own GridLayoutManager. The span lookup set next
        // makes header rows take the full width.
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        gridLayoutManager.setSmoothScrollbarEnabled(true);

        // A fixed size, a 500-item view cache and no item animator trade memory for smoother
        // scrolling. Without an animator, each cursor swap redraws without change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(500);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(null);
        relativeLayout = (FrameLayout) view.findViewById(R.id.relative_layout);

        // The adapter starts without a cursor, and onLoadFinished swaps one in. Stable ids let the
        // RecyclerView keep view holders matched across those swaps.
        photosAdapter = new PhotosAdapter(requireActivity(), this, null, this);
        photosAdapter.setHasStableIds(true);

        // Starts the gallery scan as soon as the view exists. Its progress and completion
        // callbacks restart the loader, so the grid fills while the scan is still running.
        PhotoInfoInserToDBTask task = new PhotoInfoInserToDBTask();
        task.execute();

        // Tapping the upgrade banner shows a waiting dialog and requests a token.
        // onGetTokenTaskCompleted removes the dialog and opens the upgrade page.
        upgradeNowLayout = (RelativeLayout) view.findViewById(R.id.id_upgrade_now_layout);
        upgradeNowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getUpgradeURL();
            }
        });

		/*ProgressBar for spinner at bottom to load Files on restore*/
        restoring_bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_progress_bar);
        restoringCountText = (TextView) view.findViewById(R.id.progressText);
        img_cancel_restore = (ImageView) view.findViewById(R.id.id_download_cancel);
        restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks on the restore progress bar
            }
        });

        restore_spinner = (AVLoadingIndicatorView) view.findViewById(R.id.id_spinner);
        // Counts the download rows stored with the "0" argument. If any are pending when the view
        // is built, the spinner shows with empty text until downloadReceiver or onResume fills in
        // the n-of-m count.
        if (Utility.getAllFilesForDownload_count(FacebookSdk.getApplicationContext(), "0") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
            restoringCountText.setText("");
            restore_spinner.setVisibility(View.VISIBLE);
            restore_spinner.show();
        } else {
            if (restore_spinner != null) {
                restoring_bottom_layout.setVisibility(View.GONE);
                restore_spinner.hide();
            }
        }
        // Tapping the cancel icon shows dialog type 36 under the cancelrestore tag. It is wired to
        // cancelRestore, which stops the preparation task and all queued downloads.
        img_cancel_restore.setOnClickListener((v) -> showingDialog(36));

        // The listener is reused across view recreation, so the fragment holds one instance, but
        // it is added to each new RecyclerView.
        if (listener == null) {
            listener = new ScrollListenerForRecyclerView();
        }
        recyclerView.addOnScrollListener(listener);

        recyclerView.setAdapter(photosAdapter);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeView.setOnRefreshListener(this);
        // Colors of the pull-to-refresh spinner, one color per animation step.
        swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"),
                Color.parseColor("#ecb24e"), Color.parseColor("#0086cb"),
                Color.parseColor("#a685b4"));
        freeTrialDaysLeftText = (TextView) view.findViewById(R.id.id_free_trial_days_left);
        upgradeNowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getUpgradeURL();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.title_progress_bar);
        loadinText = (TextView) view.findViewById(R.id.loading_text);
        no_media_layout = (RelativeLayout) view.findViewById(R.id.no_media_layout);
        no_photos_txt = (TextView) view.findViewById(R.id.no_photos_txt);
        no_photos_msg_tv = (TextView) view.findViewById(R.id.no_photos_msg_tv);

        toolbarProgressBar = (ProgressBar) view
                .findViewById(R.id.progress_bar);
        toolbarProgressBar.setVisibility(View.GONE);
        // Built once and reused for every delete. It is shown only when some selected file must be
        // deleted on the server.
        deleteProgressbar = new ProgressDialog(getActivity());
        deleteProgressbar.setCancelable(true);
        deleteProgressbar.setMessage(getResources().getString(
                R.string.MESG_DELETING));
        deleteProgressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Pull-to-refresh stays off until the first load that returns rows turns it on.
        swipeView.setEnabled(false);
        onCreateCalled = true;
        progressBar.setVisibility(View.VISIBLE);
        loadinText.setText("");
        loadinText.setVisibility(View.GONE);
        // Credentials and flags are read once here. Later methods reread preferences where they
        // need fresh values.
        settings = getContext().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        username = settings.getString("username", "");
        enckey = settings.getString("encpassword", "");
        // A stored empty key is left as is. Only a non-empty value is decrypted before use.
        if (enckey != null && !enckey.equalsIgnoreCase(""))
            enckey = Utility.getDecryptedPvtKey(
                    FacebookSdk.getApplicationContext(), enckey);
        isDedup = settings.getString("dedup", "no");
        // Prepares the Facebook SDK and a CallbackManager. onActivityResult forwards every result
        // to that manager, and share results arrive at shareCallback.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Login results are received but not acted on. Registering the callback lets the manager
        // accept login results.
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

        // The share dialog is bound to the activity. canShow records whether link and photo
        // content can be presented on this device.
        shareDialog = new ShareDialog(requireActivity());
        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog
                .canShow(SharePhotoContent.class);

        // Any new capture or sync update broadcast forces a reload of the timeline.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                updateNewCaptureCount,
                new IntentFilter(
                        "com.dordero.android.idriveonline.BackupallActivtiy.updatesync"));
        // The "fromOnCreate" tag makes isInternetAvailable return after its attachment checks,
        // with no UI work.
        Utility.checkInternetAvailableOrNot(requireActivity(), null, 0,
                PhotosFragment.this, "fromOnCreate");

        /**
         * Register the broadcast receiver to receive the upload progress
         */
        LocalBroadcastManager
                .getInstance(requireActivity())
                .registerReceiver(
                        receiverToUpdateProgressWhenUploadInProgress,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.fragments.PhotosFragment.updateUploadProgress"));
        // The fragment must be hosted by TimeLineViewActivity_new, otherwise this cast throws.
        // Edit mode and the search view also use that activity's action bar and mode setter.
        timeLineViewActivity_new = (TimeLineViewActivity_new) requireActivity();

        return view;
    }

    /**
     * Shows the waiting dialog first, so onGetTokenTaskCompleted has something to remove, then
     * fetches a token on the pool executor with the "upgrade" argument.
     */
    public void getUpgradeURL() {
        showUpgradeDialog(0);
        GetTokenTask getTokenTask = new GetTokenTask(FacebookSdk.getApplicationContext(), this);
        getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    /**
     * Shows the upgrade dialog under the tag upgrade. removeUpgradeDialog finds it again by that
     * tag.
     */
    private void showUpgradeDialog(int type) {
        UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment(type);
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        upgradeDialogFragment.show(fragmentManager, "upgrade");
    }

    /**
     * The result has the form STATUS:payload and is split at every colon, with -1 so empty parts
     * are kept. For example "SUCCESS:abc" opens the upgrade page with abc. Only the second part is
     * read, so text after a second colon is dropped. A result with no colon is ignored, and a
     * connection-error payload shows no toast.
     */
    @Override
    public void onGetTokenTaskCompleted(String taskResult) {
        removeUpgradeDialog();
        String[] tokenResult;
        String upgradeUrl;
        if (taskResult.contains(":")) {
            tokenResult = taskResult.split(":", -1);
            upgradeUrl = tokenResult[1];
            if (tokenResult[0].equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(upgradeUrl);
            } else if (upgradeUrl.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (!upgradeUrl.equalsIgnoreCase(FacebookSdk.getApplicationContext().getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(FacebookSdk.getApplicationContext(), upgradeUrl);
            }
        }
    }

    /**
     * Appends the token as a query value to a fixed page address and opens it with ACTION_VIEW.
     * startActivity throws ActivityNotFoundException when no app can view the address.
     */
    public void gotoUpgradePage(String urlData) {
        String urlFinal = "https://www.vendor.example/app/desktop/Auto?token=" + urlData;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlFinal));
        startActivity(intent);
    }

    /**
     * Removes the upgrade dialog by tag. Any exception, for example from a fragment that has lost
     * its context, is swallowed.
     */
    private void removeUpgradeDialog() {
        try {
            Fragment prev = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("upgrade");
            if (prev != null) {
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * initLoader reuses a loader with this id if one survives in the activity's LoaderManager.
     * Otherwise it calls onCreateLoader with null args, which means the unfiltered timeline.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getSupportLoaderManager()
                .initLoader(PHOTOS_LOADER_ID, null, PhotosFragment.this);
    }

    /**
     * Pairs with the registration in onResume, so download updates are received only while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager
                        .getInstance(FacebookSdk.getApplicationContext())
                        .unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers downloadReceiver, sets up back-key handling, starts the quota check and refreshes
     * the trial text and restore bar, all on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager
                .getInstance(FacebookSdk.getApplicationContext())
                .registerReceiver(
                        downloadReceiver,
                        new IntentFilter(
                                "com.dordero.android.workmanager.FilesDownloadWorkManager"));
        // Resets the debug counter that forced restarts increase.
        loaderCount = 0;

        // With no view yet, only the receiver registration above takes effect.
        if (getView() == null) {
            return;
        }
        // The view takes focus so it gets key events. Back is consumed only while search or edit
        // mode is active; it then closes both, shows the hidden menu items and rebuilds the menu.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && (searchCalled || photosAdapter.getMODE() == Constants.EDIT_MODE)) {
                    editMenuItem.setVisible(true);
                    sharedFilesMenuItem.setVisible(true);
                    closeSeachView();
                    closeEditMode();
                    requireActivity().invalidateOptionsMenu();
                    return true;
                }
                return false;
            }
        });

        // Above Marshmallow, registers the camera-event job and registers the network-change job
        // unless it is already registered.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            AutoCameraEventReceiverForNougatAndAbove autoCameraEventReceiverForNougatAndAbove = new AutoCameraEventReceiverForNougatAndAbove();
            autoCameraEventReceiverForNougatAndAbove.registerJob(FacebookSdk.getApplicationContext());

            NetworkChangeBroadcastReceiverForNougatAndAbove networkChangeBroadReceiver = new NetworkChangeBroadcastReceiverForNougatAndAbove();
            if (!networkChangeBroadReceiver.isRegistered(FacebookSdk.getApplicationContext()))
                networkChangeBroadReceiver.registerJob(FacebookSdk.getApplicationContext());
        }

        SharedPreferences idrivePref = FacebookSdk.getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String playType = idrivePref.getString("playtype", "");
        String accountType = idrivePref.getString("accounttype", "");
        String freeTrialDaysLeftPref = idrivePref.getString("freeTrialDaysLeft", "0");
        // The quota task runs only when online, and onQuotaTaskCompleted handles its result.
        // Offline, a no-internet toast is shown on every resume.
        if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
            getQuotaTask = new GetQuotaTask(this, FacebookSdk.getApplicationContext());
            getQuotaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utility.showToast(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()));
        }
        // Only accounts of type "P" show trial text. A value of 0 or less shows the expired
        // string, 1 the singular day string and, for example, 5 the plural. Integer.parseInt
        // throws if the stored value is not a number.
        if (accountType.equalsIgnoreCase("P")) {
            int freeTrialDaysLeft = Integer.parseInt(freeTrialDaysLeftPref);
            if (freeTrialDaysLeft <= 0) {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_expired));
            } else if (freeTrialDaysLeft == 1) {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) +
                        freeTrialDaysLeftPref + getResources().getString(R.string.trail_day));
            } else {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) +
                        freeTrialDaysLeftPref + getResources().getString(R.string.trail_days));
            }
        }
        // The upgrade banner is shown for type "P" accounts and hidden otherwise, on each resume.
        showOrHideUpgradeLayout(accountType);

        // Repeats the downloadReceiver update, because broadcasts sent while paused were not
        // received. The difference is that with no pending downloads it clears the
        // restore-all-running preference instead of resetting the counts.
        Handler h = new Handler();
        h.post(() -> {
            int totalResFilesForDownload = Utility.getTotalFilesForDownload(getActivity());
            if (Utility.getNewFilesDownloadInfoDb(FacebookSdk.getApplicationContext()) > 0) {
                int downloadedFilesCount = Utility.getDownloadedFilesCountFromPref(requireActivity());
                if (downloadedFilesCount == 0)
                    downloadedFilesCount = 1;

                restoring_bottom_layout.setVisibility(View.VISIBLE);
                restore_spinner.show();
                restore_spinner.setVisibility(View.VISIBLE);

                restoringCountText.setText(downloadedFilesCount +
                        getResources().getString(R.string.of) +
                        totalResFilesForDownload +
                        ((totalResFilesForDownload == 1) ? requireActivity().getResources().getString(R.string.file_small) : requireActivity().getResources().getString(R.string.files_small)));

            } else {
                restoring_bottom_layout.setVisibility(View.GONE);
                restore_spinner.hide();
                Utility.updateRestoreAllRunningPreference(FacebookSdk.getApplicationContext(), false);
            }

        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop and onDestroy, so bar updates arrive only
        // while the fragment is started.
        try {
            // This receiver updates single progress bars from upload-service broadcasts. It is
            // unregistered in onStop.
            LocalBroadcastManager.getInstance(
                    getActivity().getApplicationContext())
                    .registerReceiver(
                            UploadProgressReciever,
                            new IntentFilter(
                                    "com.dordero.android.idriveonline.services.FilesUploadService"));
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            // A new receiver per start, kept in the field so onStop unregisters that same object.
            uploadProgressReceiver = new UploadProgressReceiver();
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(
                    uploadProgressReceiver,
                    new IntentFilter(
                            "com.dordero.android.idriveonline.upload.timeline"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the capture-count receiver registered in onCreateView, and the adapter's static
     * serverCallFinished receiver when one is set.
     */
    @Override
    public void onDestroyView() {
        try {
            if (updateNewCaptureCount != null) {
                LocalBroadcastManager
                        .getInstance(FacebookSdk.getApplicationContext())
                        .unregisterReceiver(updateNewCaptureCount);
            }
            if (PhotosAdapter.serverCallFinished != null) {
                LocalBroadcastManager
                        .getInstance(FacebookSdk.getApplicationContext())
                        .unregisterReceiver(PhotosAdapter.serverCallFinished);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Unregisters both upload receivers from onStart. Exceptions are logged, and super.onStop
     * still runs.
     */
    @Override
    public void onStop() {
        try {
            if (uploadProgressReceiver != null) {
                LocalBroadcastManager.getInstance(
                        FacebookSdk.getApplicationContext()).unregisterReceiver(
                        uploadProgressReceiver);
            }
            LocalBroadcastManager.getInstance(
                    FacebookSdk.getApplicationContext()).unregisterReceiver(
                    UploadProgressReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Builds a CursorLoader over the gallery photos table, newest creationdate first. Null args
     * mean the unfiltered timeline. "Photos" and "Videos" filter on mime_type, which
     * photoInfoInsertToDB stores as "image" or "video". Any other query is a place: "Paris" gives
     * address LIKE '%Paris%' with the pattern as a bound argument.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "creationdate DESC";
        if (args != null) {
            // Callers must put a non-null searchquery string; every caller here does.
            String query = args.getString("searchquery");
            if (query.equals("Photos")) {
                photosSearchClicked = true;
                videosSearchClicked = false;
                // sqlEscapeString wraps the literal in single quotes, giving mime_type='image'.
                selection = "mime_type="
                        + DatabaseUtils.sqlEscapeString("image");
            } else if (query.equals("Videos")) {
                videosSearchClicked = true;
                photosSearchClicked = false;
                selection = "mime_type="
                        + DatabaseUtils.sqlEscapeString("video");
            } else {
                // a place: the rows whose address names it
                photosSearchClicked = false;
                videosSearchClicked = false;
                // The place is bound as an argument rather than joined into the SQL, so quotes in
                // a place name cannot break the statement.
                selection = "address LIKE ?";
                selectionArgs = new String[]{"%" + query + "%"};
            }
        } else {
            photosSearchClicked = false;
            videosSearchClicked = false;
        }
        loader = new CursorLoader(getActivity(),
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null,
                selection, selectionArgs, sortOrder);
        return loader;
    }

    /**
     * Handles results for both loader ids. The first load after creation only hides the spinner
     * and enables pull-to-refresh when rows exist; an empty first load keeps the spinner, since
     * the gallery scan may still be inserting rows.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        toolbarProgressBar.setVisibility(View.GONE);
        no_media_layout.setVisibility(View.GONE);
        if (onCreateCalled) {
            onCreateCalled = false;
            int count = ((Cursor) data).getCount();
            if (count > 0) {
                onTimeLineViewPhotosTaskCompleted = true;
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
            }
        } else {
            // A load started from an overlay choice removes the overlay, so the filtered grid
            // becomes visible.
            if (onVideosClicked || onPhotosClicked || onLocationSearch) {
                onPhotosClicked = false;
                onVideosClicked = false;
                onLocationSearch = false;
                if (searchViewList != null) {
                    relativeLayout.removeView(searchViewList);
                }
            }
            // Every load after the first stops the refresh animation, whether or not rows came
            // back.
            swipeView.setRefreshing(false);
            int count = ((Cursor) data).getCount();
            // files found, hide the loading views
            if (count > 0) {
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }// no files in timeline , show no files to view notice to user
            else {
                if (loader.getId() != 1) {
                    // empty cursor returned
                    if (photosSearchClicked) {
                        no_photos_txt.setText(getString(R.string.no_photos));
                        no_photos_msg_tv.setText(getString(R.string.no_photos_on_filter_msg));
                    } else if (videosSearchClicked) {
                        no_photos_txt.setText(getString(R.string.no_videos));
                        no_photos_msg_tv.setText(getString(R.string.no_videos_on_filter_msg));
                    } else {
                        no_photos_txt.setText(getString(R.string.no_photos));
                        no_photos_msg_tv.setText(getString(R.string.no_media_message));
                    }
                    no_media_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // loader with id 1: show no internet msg on view
                    loadinText.setText(getResources().getString(
                            R.string.NO_INTERNET_CONNECTION));
                    loadinText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Pull-to-refresh is allowed only outside edit mode and when the list is empty or its
            // first item is fully visible, so a downward swipe mid-list scrolls instead of
            // refreshing. The scroll listener keeps this up to date afterwards.
            boolean enable = false;
            if (photosAdapter.getMODE() == Constants.NON_EDIT_MODE) {
                if (recyclerView.getChildAt(0) == null) {
                    enable = true;
                } else {
                    if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        enable = true;
                    } else {
                        enable = false;
                    }
                }
            } else {
                enable = false;
            }
            // While search is open the swipe stays off whatever the scroll position.
            if (searchCalled) {
                swipeView.setEnabled(false);
                swipeView.setRefreshing(false);
            } else {
                swipeView.setEnabled(enable);
            }
        }
        if (!swipeView.isRefreshing()) {
            if (toolbarProgressBar.getVisibility() != View.VISIBLE)
                toolbarProgressBar.setVisibility(View.VISIBLE);
        } else {
            toolbarProgressBar.setVisibility(View.GONE);
        }
        // Hands the loaded cursor to the adapter. The selection handlers later read rows from it
        // by position through getCursor.
        photosAdapter.swapCursor((Cursor) data);
        int count = ((Cursor) data).getCount();
        toolbarProgressBar.setVisibility(View.GONE);
    }

    /**
     * Called from the onPostExecute of both background tasks. It is ignored while search is open,
     * so a finished scan does not replace a filtered list. The post to the main looper moves the
     * restart out of the current callback, and isAdded guards against a detached fragment.
     */
    @Override
    public void onTimeLineViewPhotosTaskCompleted() {
        if (!searchCalled) {

            onTimeLineViewPhotosTaskCompleted = true;
            if (getActivity() != null && isAdded()) {
                Handler hnd = new Handler(Looper.getMainLooper());
                hnd.post(new Runnable() {

                    @Override
                    public void run() {
                        restartLoader(PHOTOS_LOADER_ID, null, true);
                    }
                });
            }

        }
    }

    /**
     * This method destroys and recreates a loader
     **/
    private void restartLoader(final int id, final Bundle args,
                               boolean isForceRestart) {
        // Does nothing when the fragment is detached, since requireActivity would throw.
        if (isAdded()) {
            // With search expanded, the requested id is ignored: the active Photos or Videos
            // filter is reloaded instead, and a place search or an open search with no filter gets
            // no reload. Outside search, a forced reload is skipped while the action-mode menu
            // shows items, because the selection is stored by cursor position.
            if (isForceRestart) {
                if (searchMenuItem != null
                        && searchMenuItem.isActionViewExpanded()) {
                    if (oActionMode != null
                            && oActionMode.getMenu().hasVisibleItems()) {
                        return;
                    }
                    if (photosSearchClicked) {
                        if (oActionMode != null
                                && oActionMode.getMenu().hasVisibleItems()) {
                            return;
                        } else {

                            Bundle args1 = new Bundle();
                            args1.putString("searchquery", "Photos");
                            requireActivity().getSupportLoaderManager().restartLoader(SEARCH_LOADER_ID, args1, PhotosFragment.this);

                            return;
                        }
                    }
                    if (videosSearchClicked) {
                        if (oActionMode != null
                                && oActionMode.getMenu().hasVisibleItems()) {
                            return;
                        } else {
                            Bundle args1 = new Bundle();
                            args1.putString("searchquery", "Videos");
                            requireActivity().getSupportLoaderManager().restartLoader(SEARCH_LOADER_ID, args1, PhotosFragment.this);
                            return;
                        }
                    }
                    return;
                }
                if (oActionMode != null
                        && oActionMode.getMenu().hasVisibleItems()) {
                    return;
                } else {
                    Log.d("Loader restart count", "" + ++loaderCount);
                    requireActivity().getSupportLoaderManager().restartLoader(id, args, this);
                    return;
                }
            } else {
                requireActivity().getSupportLoaderManager().restartLoader(id, args, this);
                return;
            }
        }
    }

    /**
     * Called from the scan task's onProgressUpdate for each batch of scanned rows. It follows the
     * same rules as onTimeLineViewPhotosTaskCompleted, so a filtered search is not overwritten
     * mid-scan.
     */
    @Override
    public void onPhotosInstertionIntoDB() {
        if (!searchCalled) {

            onTimeLineViewPhotosTaskCompleted = true;
            if (getActivity() != null && isAdded()) {
                Handler hnd = new Handler(Looper.getMainLooper());
                hnd.post(new Runnable() {

                    @Override
                    public void run() {
                        restartLoader(PHOTOS_LOADER_ID, null, true);
                    }
                });
            }
        }
    }

    /**
     * Opens the pager at the tapped position with request code 101, which onActivityResult checks.
     * The isFromWhichFragment extra names the list the tap came from: photos filter, videos filter
     * or the full timeline.
     */
    @Override
    public void onItemClick(int itemPosition, String fileName) {
        Intent i = new Intent(FacebookSdk.getApplicationContext(),
                TimeLineViewPagerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("position", itemPosition);
        i.putExtra("path", fileName);
        if (photosSearchClicked) {
            i.putExtra("isFromWhichFragment", "isfromphotossearch");

        } else if (videosSearchClicked) {
            i.putExtra("isFromWhichFragment", "isfromvideosSearch");
        } else {
            i.putExtra("isFromWhichFragment", "isfromphotosfragment");
        }
        // In search mode the text in the box decides the extras. The localized photo or video
        // label sets a flag, and any other text is passed as a place query. Outside search the
        // category is Photos.
        if (searchCalled) {
            String strsearachquery = editText_search.getText().toString();
            if (strsearachquery.equals(getResources().getString(
                    R.string.photo_search))) {
                i.putExtra("photosSearch", true);

            } else if (strsearachquery.equals(getResources().getString(
                    R.string.video_search)))
                i.putExtra("videosSearch", true);
            else {
                i.putExtra("strSearchQuery", strsearachquery);
                i.putExtra("locationSearch", true);
            }
        } else {
            i.putExtra("category", "Photos");
        }

        startActivityForResult(i, 101);
    }

    /**
     * Ignored while an action mode exists. Otherwise it starts edit mode, which clears the
     * selection, then records the long-pressed position and stores the item under its header name
     * for delete. During search the activity is also switched to edit mode.
     */
    @Override
    public void onItemLongClick(int position, PhotoInfoTemp photoInfoTemp, String headerName) {
        if (oActionMode != null) {

            return;
        }
        if (photosAdapter.getMODE() == Constants.NON_EDIT_MODE) {
            enableEditMode();
            if (searchCalled) {
                timeLineViewActivity_new.setMode(Constants.EDIT_MODE);

            }
            photosAdapter.checkBoxMapWithHeaders.put(position, path);
            photosAdapter.mapFileDetailsToDelete.put(headerName,
                    photoInfoTemp);
            photosAdapter.notifyDataSetChanged();
            oActionMode.invalidate();

        }
    }

    /**
     * Drops the table row for a file gone from the gallery, then broadcasts so the timeline
     * refreshes from the synced list.
     */
    @Override
    public void onGalleryImageDeleted(String fileName) {
        Utility.removeFileFromLocalIfNotExistGallery(getActivity(),
                fileName);
        Utility.sendbroadcastForAlreadySyncedImageFromServer(getActivity());
    }

    /**
     * Hides both spinners at once. The refresh spinner is turned on again only after the online
     * check confirms a connection.
     */
    @Override
    public void onRefresh() {
        // Local server-sourced rows, the fetch and the reload are handled only after the online
        // check calls back with "fromOnRefresh".
        progressBar.setVisibility(View.GONE);
        toolbarProgressBar.setVisibility(View.GONE);
        Utility.checkInternetAvailableOrNot(
                FacebookSdk.getApplicationContext(), null, 0, this,
                "fromOnRefresh");
    }

    /**
     * Builds a SearchView in code, themed from the action bar, and installs it as the search
     * item's collapsible action view. The edit and shared-files items are kept in fields so search
     * and back can hide and show them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photos_menu_timeline_search, menu);

        searchView = new SearchView(((TimeLineViewActivity_new) getActivity())
                .getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getResources().getString(R.string.filter_hint));
        searchMenuItem = menu.findItem(R.id.action_search);
        editMenuItem = menu.findItem(R.id.action_edit);
        sharedFilesMenuItem = menu.findItem(R.id.action_shared_files);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // A private configtype hides the shared-links item.
        SharedPreferences idrivePrefFile = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String strEncStatus = idrivePrefFile.getString("configtype", "");
        if (strEncStatus.equalsIgnoreCase("private")) {
            sharedFilesMenuItem.setVisible(false);
        } else {
            sharedFilesMenuItem.setVisible(true);
        }

		/* suggestions part */
        final String[] from = new String[]{"address"};
        final int[] to = new int[]{R.id.listdata};
        // Suggestion rows show the address column in the listdata view. The adapter starts with no
        // cursor.
        mAdapter = new SimpleCursorAdapter(getContext(),
                R.layout.list_recent_search, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(mAdapter);
        searchView.setOnSuggestionListener(this);
        editText_search = (AutoCompleteTextView) searchView
                .findViewById(R.id.search_src_text);
        editText_search.setHighlightColor(getResources().getColor(
                R.color.white));
        editText_search.setLinkTextColor(getResources().getColor(R.color.white));

        editText_search.setThreshold(0);
        editText_search.setHintTextColor(getResources().getColor(R.color.white));
        editText_search.setEnabled(false);
        editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        editText_search.setSingleLine(true);
        // The IME search key reaches onEditorAction, which records a recent search and runs a
        // place filter.
        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText_search.setTextColor(getResources().getColor(R.color.white));
        editText_search.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.search_query_size));
        editText_search.setOnEditorActionListener(this);
        editText_search.setOnFocusChangeListener(this);

        mCloseButton_searchView = (ImageView) searchView
                .findViewById(R.id.search_close_btn);

        // A custom close icon with this fragment as its click listener, so onClick here decides
        // how the box is cleared.
        mCloseButton_searchView.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_search_menu_close_icon));
        mCloseButton_searchView.setOnClickListener(this);

        // The item expands into the SearchView and collapses back. Collapsing runs
        // onMenuItemActionCollapse below.
        MenuItemCompat.setShowAsAction(searchMenuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        recyclerView.setVisibility(View.VISIBLE);

        // Reads back the action view just set, which is the same SearchView, then attaches its
        // listeners.
        if (searchMenuItem != null) {
            searchView = (SearchView) MenuItemCompat
                    .getActionView(searchMenuItem);
            // Opening search inflates the overlay with the Photos and Videos choices, the places
            // collected by the adapter and the saved recent searches, and adds it over the grid.
            // The place lists are copied from PhotosAdapter's static lists at this moment, so
            // places found later appear only the next time search opens.
            searchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchView.clearFocus();
                    mCloseButton_searchView.requestFocus();
                    searchCalled = true;
                    actionClosed = false;
                    searchViewList = v;

                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    searchViewList = inflater.inflate(
                            R.layout.timeline_search_view, null, true);
                    relativeLayout.addView(searchViewList);

                    search_listView = (ListView) searchViewList.findViewById(R.id.search_listview);
                    location_listview = (ListView) searchViewList.findViewById(R.id.location_listview);
                    recent_search_listview = (ListView) searchViewList.findViewById(R.id.recentsearch_listview);
                    cardView_recentSearch = (CardView) searchViewList.findViewById(R.id.cardView_recentSearch);
                    cardView_locationSearch = (CardView) searchViewList.findViewById(R.id.cardView_locationSearch);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The same list object as the adapter's static field; populateAdapter matches
                    // against it.
                    location_complete_address = PhotosAdapter.location_complete_address;
                    SharedPreferences settings = getContext().getSharedPreferences("IDrivePrefFile",
                            Context.MODE_PRIVATE);
                    list = new ArrayList<String>();
                    location = new ArrayList<String>();

                    list.add("Photos");
                    list.add("Videos");
                    items_location = PhotosAdapter.list_location;
                    for (int i = 0; i < items_location.size(); i++) {
                        location.add(items_location.get(i));
                    }
                    timelineSearchAdapter = new TimelineSearchAdapter(
                            getContext(), requireActivity(), list);
                    locationTimelineSearchAdapter = new LocationTimelineSearchAdapter(getContext(),
                            requireActivity(), location);
                    // The places card appears only when at least one place is known; its taps go
                    // to onClickLocation.
                    if (location.size() > 0) {
                        cardView_locationSearch.setVisibility(View.VISIBLE);
                        location_listview.setAdapter(locationTimelineSearchAdapter);
                        location_listview.setOnItemClickListener(locationListClickListner);
                    } else
                        cardView_locationSearch.setVisibility(View.GONE);
                    // The default value is a serialized empty list, so a missing key gives an
                    // empty list. On an IOException the previous list is kept.
                    try {
                        recent_search = (ArrayList) ObjectSerializer.deserialize(settings.getString("recentsearch", ObjectSerializer
                                .serialize(new ArrayList<String>())));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    recentSearchAdapter = new RecentSearchAdapter(getContext(), getActivity(), recent_search);
                    if (recent_search.size() > 0) {
                        cardView_recentSearch.setVisibility(View.VISIBLE);
                        recent_search_listview.setAdapter(recentSearchAdapter);

                        recent_search_listview.setOnItemClickListener(recentSearchListClickListner);
                    } else
                        cardView_recentSearch.setVisibility(View.GONE);
                    search_listView.setAdapter(timelineSearchAdapter);
                    search_listView.setOnItemClickListener(searchListClickListner);
                }

            });
            // Both callbacks hide the overlay once the box has text and bring it back when the box
            // is empty, unless search was closed. The localized photo or video label in the box
            // runs that filter; place names do nothing here. Returning false leaves the default
            // handling to the SearchView.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);
                    String strLoc_Query = editText_search.getText().toString();
                    if (query.length() > 0 || strLoc_Query.length() > 0) {
                        relativeLayout.removeView(searchViewList);

                    } else {
                        if (searchViewList != null
                                && searchViewList.getParent() == null && !actionClosed) {
                            relativeLayout.addView(searchViewList);
                        }
                    }

                    if (strLoc_Query.equalsIgnoreCase(getResources().getString(
                            R.string.photo_search))) {

                        photosSearchFilter();
                    } else if (strLoc_Query.equalsIgnoreCase(getResources()
                            .getString(R.string.video_search))) {

                        videosSearchFilter();

                    }
                    return false;


                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);
                    String strLoc_Query = editText_search.getText().toString();
                    if (newText.length() > 0 || strLoc_Query.length() > 0) {
                        relativeLayout.removeView(searchViewList);
                    } else {
                        if (searchViewList != null
                                && searchViewList.getParent() == null && !actionClosed) {
                            relativeLayout.addView(searchViewList);
                        }
                    }

                    if (strLoc_Query.equalsIgnoreCase(getResources().getString(
                            R.string.photo_search))) {

                        photosSearchFilter();
                    } else if (strLoc_Query.equalsIgnoreCase(getResources()
                            .getString(R.string.video_search))) {

                        videosSearchFilter();
                    }


                    return false;

                }
            });

        }
        // Expanding hides the edit and shared-links items and turns off pull-to-refresh.
        // Collapsing shows them again, rebuilds the menu and calls closeSeachView, which reloads
        // the unfiltered timeline.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                editMenuItem.setVisible(false);
                sharedFilesMenuItem.setVisible(false);
                swipeView.setEnabled(false);
                swipeView.setRefreshing(false);
                actionExpand = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                editMenuItem.setVisible(true);
                sharedFilesMenuItem.setVisible(true);
                requireActivity().invalidateOptionsMenu();
                closeSeachView();
                return true;
            }

        });
    }

    /**
     * Clears the search state, marks search closed so the query callbacks do not re-add the
     * overlay, and removes the overlay if it is attached.
     */
    private void closeSeachView() {
        searchCalled = false;
        actionExpand = false;
        actionClosed = true;
        swipeView.setEnabled(true);
        if (searchViewList != null) {
            if (searchViewList.getParent() != null) {
                relativeLayout.removeView(searchViewList);
            }
        }

        // Non-forced, so the reload is not blocked by the search-expanded checks in restartLoader.
        restartLoader(PHOTOS_LOADER_ID, null, false);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called through the timeline interface when the selection changes. invalidate re-runs
     * onPrepareActionMode, which refreshes the title and the enabled actions.
     */
    @Override
    public void invalidatemenu() {
        if (oActionMode != null) {
            oActionMode.invalidate();
        }
    }

    /**
     * Edit starts selection mode only from non-edit mode. Shared files opens the share history
     * activity. Both fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            //enable the edit mode of photos
            if (photosAdapter.getMODE() == Constants.NON_EDIT_MODE) {
                enableEditMode();
                photosAdapter.notifyDataSetChanged();
                oActionMode.invalidate();
            }
        } else if (id == R.id.action_shared_files) {
            //navigate to shared link activity
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), ShareHistoryListActivity.class);
            getActivity().startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The mode is set and the selections cleared before the action mode starts, because starting
     * it runs onPrepareActionMode, which reads the selection size for its title and icons.
     */
    private void enableEditMode() {
        photosAdapter.setMode(Constants.EDIT_MODE);
        photosAdapter.checkBoxMapWithHeaders.clear();
        photosAdapter.mapFileDetailsToDelete.clear();
        oActionMode = ((TimeLineViewActivity_new) requireActivity()).startSupportActionMode(fileListingActionModeCallback);
        swipeView.setEnabled(false);
    }

    /**
     * Finishing the action mode runs onDestroyActionMode, which calls this method again; that
     * inner call finds oActionMode null, so the recursion stops after one level. Each call forces
     * a reload.
     */
    public void closeEditMode() {
        if (swipeView != null) {
            swipeView.setEnabled(true);
        }
        if (oActionMode != null) {
            oActionMode.finish();
        }
        restartLoader(PHOTOS_LOADER_ID, null, true);
    }

    /**
     * Drives the edit-mode toolbar. It reads the selection from the adapter on each prepare and
     * each click.
     */
    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {
        String strEncStatus = "";

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SharedPreferences idrivePrfFile = getContext()
                    .getSharedPreferences("IDrivePrefFile",
                            Context.MODE_PRIVATE);
            strEncStatus = idrivePrfFile.getString("configtype", "");
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            requireActivity().getMenuInflater().inflate(R.menu.timeline_action_mode_menu, menu);
            return true;
        }

        // Rebuilds the menu on each invalidate: clear, re-inflate, then enable the four actions at
        // full icon alpha only when something is selected. For example 3 selected items give the
        // title "3" followed by the selected string; alpha 130 of 255 dims the disabled icons.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            menu.clear();
            mode.setTitle(getResources().getString(R.string.MESG_SELECT_ITEM));
            requireActivity().getMenuInflater().inflate(
                    R.menu.timeline_action_mode_menu, menu);

            MenuItem restoreMenu = menu.findItem(R.id.id_restore);
            MenuItem favoriteMenu = menu.findItem(R.id.id_favorite);
            MenuItem shareMenu = menu.findItem(R.id.id_share);
            MenuItem deleteMenu = menu.findItem(R.id.id_delete);

            // The map of selected positions; its size alone decides the title and whether the
            // actions are enabled.
            HashMap<Integer, String> checkBoxMap = photosAdapter.getCheckBoxMap();
            if (checkBoxMap.size() == 0) {

                mode.setTitle(R.string.MESG_SELECT_ITEM);

                // if no files are selected, make the menu icons disabled
                restoreMenu.setEnabled(false);
                restoreMenu.getIcon().setAlpha(130);
                favoriteMenu.setEnabled(false);
                favoriteMenu.getIcon().setAlpha(130);
                shareMenu.setEnabled(false);
                shareMenu.getIcon().setAlpha(130);
                deleteMenu.setEnabled(false);
                deleteMenu.getIcon().setAlpha(130);
            } else {

                mode.setTitle(checkBoxMap.size()
                        + " "
                        + getResources().getString(R.string.selected));

                // if files are selected, make the menu icons enabled
                restoreMenu.setEnabled(true);
                restoreMenu.getIcon().setAlpha(255);
                favoriteMenu.setEnabled(true);
                favoriteMenu.getIcon().setAlpha(255);
                shareMenu.setEnabled(true);
                shareMenu.getIcon().setAlpha(255);
                deleteMenu.setEnabled(true);
                deleteMenu.getIcon().setAlpha(255);

            }

			/*
             * The restore menu icon is shown only if the restore all process
			 * has not started
			 */

            if (getActivity()
                    .getApplicationContext()
                    .getSharedPreferences("IDrivePrefFile",
                            Context.MODE_PRIVATE)
                    .getBoolean("restoreAllStarted", false)) {
                // restore service is running
                restoreMenu.setVisible(false);
            } else {
                // restore service stopped
                restoreMenu.setVisible(true);
            }

            SharedPreferences idrivePrfFile = getActivity().getSharedPreferences("IDrivePrefFile",
                    Context.MODE_PRIVATE);
            strEncStatus = idrivePrfFile.getString("configtype", "");
            if (strEncStatus.equalsIgnoreCase("private")) {
                shareMenu.setVisible(false);
            } else {
                shareMenu.setVisible(true);
            }


            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            SharedPreferences idrivePremission_Pref = getContext()
                    .getSharedPreferences(
                            "IDrivePremissionFile",
                            Context.MODE_PRIVATE);
            showRationale = idrivePremission_Pref.getBoolean(
                    "isNeverAskAgain",
                    showRationale);
            HashMap<Integer, String> checkBoxMap = photosAdapter.getCheckBoxMap();
            switch (item.getItemId()) {
                case R.id.id_delete:
                    // DELETING
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (checkBoxMap != null && checkBoxMap.size() > 0) {
                            // Over 500 selected items, a limit toast is shown and edit mode stays
                            // open so the selection can be reduced.
                            if (checkBoxMap != null && checkBoxMap.size() > 500) {
                                Toast.makeText(
                                        getActivity(),
                                        R.string.delete_files_limit_message,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getContext());
                                if (checkBoxMap.size() > 1) {
                                    builder.setMessage(getResources().getString(
                                            R.string.CONFIRM_MESSAGE_DELETE_ITEM_COMMON));
                                } else {
                                    builder.setMessage(getResources().getString(
                                            R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE));
                                }
                                builder.setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                delete();
                                            }
                                        });
                                builder.setNegativeButton(
                                        getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                // The confirm dialog is shown and edit mode closes at once, before
                                // the user answers. delete() still works afterwards because
                                // mapFileDetailsToDelete is cleared only when edit mode next
                                // starts, or after a successful server delete.
                                builder.show();
                                closeEditMode();
                            }
                        } else {
                            Toast.makeText(
                                    FacebookSdk.getApplicationContext(),
                                    R.string.ERROR_NO_FILE_SELECTED_FOR_DELETE,
                                    Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(
                                FacebookSdk.getApplicationContext(),
                                Utility.getNoInternetErrorMessage(FacebookSdk
                                        .getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                        closeEditMode();

                    }
                    return true;
                case R.id.id_restore:
                    // RESTORING
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (checkBoxMap != null && checkBoxMap.size() > 0) {
                            if (checkBoxMap.size() > 500) {
                                Toast.makeText(getActivity(), R.string.restore_files_limit_message, Toast.LENGTH_SHORT).show();
                            } else {
                                // save() usually reads the selection at once through
                                // multipleFilesRestore, so it must run before the action mode is
                                // finished here.
                                save();
                                if (oActionMode != null) {
                                    oActionMode.finish();
                                }
                            }
                        } else {
                            Utility.showToast(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
                        }
                    } else {
                        Toast.makeText(
                                FacebookSdk.getApplicationContext(),
                                Utility.getNoInternetErrorMessage(FacebookSdk
                                        .getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    return true;
                case R.id.id_share:
                    // SHARING
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (checkBoxMap != null && checkBoxMap.size() > 0) {
                            // Over 500 items clears the selection and the local counter, but
                            // leaves edit mode open.
                            if (checkBoxMap.size() > 500) {
                                Toast.makeText(getActivity(), R.string.share_files_limit_message, Toast.LENGTH_SHORT).show();
                                checkBoxMap.clear();
                                localFileCount = 0;
                            } else {
                                // The share task reads the selection from the cursor first, and
                                // only then does edit mode close.
                                launchShareLinkTask();
                                closeEditMode();
                            }
                        } else {
                            Toast.makeText(
                                    FacebookSdk.getApplicationContext(),
                                    R.string.ERROR_NO_FILE_SELECTED_FOR_SHARE,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                FacebookSdk.getApplicationContext(),
                                Utility.getNoInternetErrorMessage(FacebookSdk
                                        .getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    return true;
                case R.id.id_favorite:
                    // FAVORITES
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (checkBoxMap != null && checkBoxMap.size() > 0) {

                            if (checkBoxMap != null
                                    && checkBoxMap.size() > 500) {
                                Toast.makeText(
                                        getActivity(),
                                        R.string.favorites_files_limit_message,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Favorites are marked locally and, for uploaded files, on the
                                // server before edit mode closes.
                                addPhotosTofavorites();
                                closeEditMode();
                            }
                        } else {
                            Toast.makeText(
                                    FacebookSdk.getApplicationContext(),
                                    R.string.ERROR_NO_FILE_SELECTED_FOR_FAVORITE,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(
                                FacebookSdk.getApplicationContext(),
                                Utility.getNoInternetErrorMessage(FacebookSdk
                                        .getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }

        // Runs however the mode ends, by back, close or finish. It switches the adapter out of
        // edit mode and reloads through closeEditMode.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            oActionMode = null;
            photosAdapter.setMode(Constants.NON_EDIT_MODE);
            closeEditMode();
            photosAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Takes the export dialog's result. A chosen target whose name contains facebook switches to
     * POST_ON_WALL, then the share task runs with the view permission and password the user chose.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent imageReturnedIntent) {

        removeExportDialog();

        this.imageReturnedIntent = imageReturnedIntent;
        Bundle bundleData = imageReturnedIntent.getExtras();
        if (bundleData.getString("name").indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }
        launchShareTask(bundleData.getString("sharecanview"),
                bundleData.getString("sharepassword"));
    }

    /**
     * Shows processing dialog type 3, then runs ShareTask on the pool executor with the view flag
     * and password; on platforms older than ICE_CREAM_SANDWICH it uses plain execute instead.
     */
    void launchShareTask(String sharecanview, String sharepassword) {
        showingDialog(3);
        shareTask = new ShareTask(getContext(), commonShareInterface, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{sharecanview, sharepassword});
        } else {
            shareTask.execute(sharecanview, sharepassword);
        }
    }

    /**
     * Used by ShareTask, ShareEmailTask and the share and tweet dialogs. Each menu callback picks
     * a ShareType before starting its task.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {

        // Reads the outcome from shareEmailTask. On SUCCESS its link opens the text chooser.
        // Credential and configuration errors wipe local data through deleteAlldata before showing
        // a message; maintenance and connection errors only show a message; an invalid server
        // address shows nothing; any other non-empty text is shown as is.
        @Override
        public void onShareTaskCompleted(String[] args) {

            if (requireActivity().isFinishing())
                return;
            removeShareDialog();
            String result = shareEmailTask.getResult();
            if (result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareEmailTask.getShareLink();
                createChooserForShare(FacebookSdk
                        .getApplicationContext(), shareLink);
            } else if (result.toLowerCase(Locale.getDefault()).contains(
                    "invalid username or password")
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Utility.showToast(FacebookSdk.getApplicationContext(),
                        getResources()
                                .getString(
                                        R.string.ERROR_PASSWORD_CHANGE));

            } else if (result.contains("INVALID SERVER ADDRESS")) {
                // nothing is shown for an invalid server address
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Utility.showToast(FacebookSdk.getApplicationContext(),
                        getResources().getString(
                                R.string.accountnotyetconfigured));

            } else if (result
                    .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Utility.showToast(
                        FacebookSdk.getApplicationContext(),
                        getResources().getString(
                                R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(FacebookSdk.getApplicationContext(),
                        getResources().getString(
                                R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result
                    .equalsIgnoreCase(getResources()
                            .getString(
                                    R.string.server_error_connection_msg))) {
                Utility.showToast(
                        FacebookSdk.getApplicationContext(),
                        getResources().getString(
                                R.string.server_error_connection_msg));
            } else if (!result.equalsIgnoreCase("")) {
                Utility.showToast(FacebookSdk.getApplicationContext(), result);
            }

        }

        // Copy and post both start the share task with an empty view flag and password, after
        // choosing their ShareType.
        @Override
        public void copyPublicLink() {

            shareType = ShareType.COPY_PUBLIC_LINK;
            launchShareTask("", "");
        }

        @Override
        public void postOnFriendWall() {

        }

        @Override
        public void postOnWall() {

            shareType = ShareType.POST_ON_WALL;

            launchShareTask("", "");

        }

        // Opens the export dialog with canview "NO" and an empty password. The result comes back
        // through doSomethingWithReceivedIntent.
        @Override
        public void emailLink() {

            shareType = ShareType.NORMAL_SHARE;
            onShareDirectSend("NO", "");

        }

        // Tweeting needs authorization first; authenticateWithTwitter either shares at once or
        // opens the authorization flow.
        @Override
        public void twtMesg() {
            shareType = ShareType.TWEET;
            authenticateWithTwitter();
        }

        // Replaces each space-newline pair with one space, so "a \nb" becomes "a b", and keeps the
        // text in toTweet for the retweet message. Text that is blank after trimming sends
        // nothing.
        @Override
        public void tweet(String tweetText) {
            // Created tweet task and which post data on twitter
            toTweet = tweetText.replace(" \n", " ");
            removeTwitterPostDialog();
            if (toTweet.trim().length() > 0) {
                showingDialog(12);
                tweetTask = new TweetTask(getContext(), tweetTaskInterface);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{toTweet});
                } else {
                    tweetTask.execute(new String[]{toTweet});
                }
            }

        }
    };

    /**
     * Callback of Utility.checkInternetAvailableOrNot; task names the caller. For fromOnRefresh it
     * shows the big spinner only on an empty grid, calls
     * Utility.deleteFileFromLocalDBIsFromServer, asks the server for synced files with this
     * fragment as the callback, and reloads from the local table at once. Offline, a toast is
     * shown and the swipe is switched off until a load or scroll turns it back on.
     */
    @Override
    public void isInternetAvailable(boolean flag, View view, int position,
                                    String task) {
        if (flag) {
            // The check can finish after the fragment has left its activity; both guards stop UI
            // work in that case.
            if (!isAdded())
                return;
            if (requireActivity().isFinishing())
                return;
            if (task.equalsIgnoreCase("fromOnCreate")) {
                // nothing to do when called from onCreateView
            } else if (task.equalsIgnoreCase("fromOnRefresh")) {

                if (photosAdapter.getItemCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadinText.setText("");
                    loadinText.setVisibility(View.GONE);
                }
                toolbarProgressBar.setVisibility(View.VISIBLE);
                swipeView.setEnabled(false);
                swipeView.setRefreshing(true);

                Utility.deleteFileFromLocalDBIsFromServer(getActivity(), false);
                Utility.getAlreadySyncedImagesFromServer(requireActivity(), 0,
                        this);
                onCreateCalled = false;
                restartLoader(PHOTOS_LOADER_ID, null, true);
            }
        } else {
            Utility.showToast(requireActivity(),
                    getResources()
                            .getString(R.string.NO_INTERNET_CONNECTION));
            swipeView.setEnabled(false);
            swipeView.setRefreshing(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Close-button click. Unless the box shows the search hint, it clears the text; when the
     * overlay is detached it also hides the keyboard, and re-adds the overlay only when search was
     * marked closed.
     */
    @Override
    public void onClick(View v) {
        if (searchView != null
                && !editText_search
                .getText()
                .toString()
                .equalsIgnoreCase(
                        getResources().getString(
                                R.string.search_hint))) {

            if (searchViewList != null && searchViewList.getParent() == null) {
                editText_search.setText("");
                searchViewList.requestFocus();
                Utility.hideSoftKeyboard(getActivity());
                if (actionClosed) {
                    relativeLayout.addView(searchViewList);
                }
            }

        }

    }

    /**
     * This method passes the file details selected to the MultipleDeleteTask
     * class
     **/
    private void delete() {

        String[] filesToServerForDelete;

        // The first pass counts uploaded entries so the server array has the exact size; for
        // example 3 selected items with 2 uploaded give an array of 2.
        int totalFilesToServerForDelete = 0;
        for (Map.Entry<String, PhotoInfoTemp> entry : photosAdapter.mapFileDetailsToDelete
                .entrySet()) {
            if (entry.getValue().isUploaded().equalsIgnoreCase("true")) {
                totalFilesToServerForDelete = totalFilesToServerForDelete + 1;
            }
        }
        filesToServerForDelete = new String[totalFilesToServerForDelete];
        int temp = 0;
        boolean isFileToDeleteFromCloud = false;
        for (Map.Entry<String, PhotoInfoTemp> entry : photosAdapter.mapFileDetailsToDelete
                .entrySet()) {
            String header = entry.getKey();
            PhotoInfoTemp photoInfoTemp = entry.getValue();
            if (photoInfoTemp != null) {
                // Uploaded files are only queued for the server here. Their local copies go in
                // deleteFilesCallbackInterface, once the server confirms.
                if (!photoInfoTemp.isUploaded().isEmpty()
                        && photoInfoTemp.isUploaded().equalsIgnoreCase("true")) {
                    // file is in the cloud, delete it on the server
                    deleteProgressbar.show();
                    // Server paths start with a slash, so "a.jpg" is sent as "/a.jpg".
                    if (!header.startsWith("/")) {
                        header = "/" + header;
                    }
                    filesToServerForDelete[temp] = header;
                    temp++;
                    isFileToDeleteFromCloud = true;
                    continue;
                }
                // Files that were never uploaded are removed from MediaStore and both tables right
                // away. The last flag passed is whether an uploaded entry has been seen so far in
                // this pass; while it is false, each such deletion also shows a single-item toast.
                if (!photoInfoTemp.getPhotoPath().isEmpty()) {
                    deleteFileFromGallery(
                            FacebookSdk.getApplicationContext(),
                            photoInfoTemp.getPhotoPath(), header, true,
                            isFileToDeleteFromCloud);
                }
            }
        }
        // The server array is wrapped in a String[][], because executeOnExecutor takes varargs of
        // the task's String[] parameter type.
        if (isFileToDeleteFromCloud) {

            deleteTask = new MultipleDeleteTask(
                    FacebookSdk.getApplicationContext(),
                    deleteFilesCallbackInterface,
                    photosAdapter.mapFileDetailsToDelete);
            deleteTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[][]{filesToServerForDelete});
        } else {
            // Local-only delete: the dialog is dismissed and one summary toast is shown, plural
            // when more than one entry was selected.
            deleteProgressbar.dismiss();
            if (!isFileToDeleteFromCloud) {
                if (photosAdapter.mapFileDetailsToDelete.size() > 1) {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            R.string.SUCCESS_DELETE_ITEM_SINGLE,
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Reads each selected position from the adapter's current cursor. Every row gets isfav set in
     * the table, matched by name and md5, and uploaded rows are also sent to the server. Both maps
     * are keyed by file name, so a repeated name keeps only its last row.
     */
    private void addPhotosTofavorites() {
        Set<Integer> indexs = photosAdapter.getCheckBoxMap().keySet();
        Cursor cursor = photosAdapter.getCursor();
        HashMap<String, String> hashmap = new HashMap<String, String>();
        HashMap<String, String> hashmapForLocalDB = new HashMap<String, String>();
        boolean isAnyNewFavourite = false;
        for (Integer index : indexs) {

            if (!cursor.isClosed()) {
                if (cursor.moveToPosition(index)) {
                    String uniqueNumber = cursor.getString(cursor
                            .getColumnIndex("device_id"));
                    String fileName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    String isUploaded = cursor
                            .getString(cursor
                                    .getColumnIndex("isuploaded"));
                    String isFavourite = cursor.getString(cursor
                            .getColumnIndex("isfav"));
                    hashmapForLocalDB
                            .put(fileName,
                                    cursor.getString(cursor
                                            .getColumnIndex("md5")));
                    // Any selected row not yet marked "true" makes the final toast say the files
                    // were added.
                    if (!"true".equalsIgnoreCase(isFavourite)) {
                        isAnyNewFavourite = true;
                    }
                    if (isUploaded.equalsIgnoreCase("true")) {
                        hashmap.put(fileName, uniqueNumber);
                    }
                }
            }
        }
        // The server call is made only when some selected row is uploaded. The local update below
        // runs in either case.
        if (hashmap.size() > 0) {
            if (!Utility.isOnline(getActivity())) {
                Toast.makeText(getContext(),
                        Utility.getNoInternetErrorMessage(getContext()),
                        Toast.LENGTH_SHORT).show();
            } else {

                // Server names get a leading slash, e.g. "a.jpg" becomes "/a.jpg"; names that
                // already start with one are kept.
                String[] filesToServerForAddFav = new String[hashmap.size()];
                int index = 0;
                for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                    String file = entry.getKey();
                    if (!file.startsWith("/")) {
                        filesToServerForAddFav[index] = "/" + file;
                        index = index + 1;
                    } else {
                        filesToServerForAddFav[index] = file;
                        index = index + 1;
                    }
                }

                String pvtKey = settings.getString("encpassword", "");
                if (pvtKey == null)
                    pvtKey = "";
                if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
                    pvtKey = Utility.getDecryptedPvtKey(
                            getActivity().getApplicationContext(),
                            pvtKey);
                }

                // Seven slots: username, password, server name, decrypted key and "1" in slot
                // five. Slots four and six stay null.
                String[] scriptParameters = new String[7];
                scriptParameters[0] = settings
                        .getString("username",
                                scriptParameters[0]);
                scriptParameters[1] = settings
                        .getString("password",
                                scriptParameters[1]);
                scriptParameters[2] = settings
                        .getString("servername",
                                scriptParameters[2]);
                scriptParameters[3] = pvtKey;
                scriptParameters[5] = "1";

                // onSuccess does nothing, because the table was already updated below. onFailure
                // handles the error strings: credential and account errors wipe local data and
                // show a message, and maintenance errors only show one.
                UpdateStarTask updateStarTask = new UpdateStarTask(
                        new UpdateStarInterface() {
                            @Override
                            public void onSuccess(String result,
                                                  String[] fileNamesToAdd) {

                            }

                            @Override
                            public void onFailure(String error,
                                                  String[] fileNamesToRemove) {
                                String errorTemp = error;
                                if (errorTemp != null
                                        && errorTemp
                                        .toLowerCase()
                                        .contains(
                                                "invalid username or password")
                                        || errorTemp
                                        .equalsIgnoreCase("INVALID PASSWORD")
                                        || errorTemp
                                        .equalsIgnoreCase("INVALID USER")) {

                                    Utility.deleteAlldata(FacebookSdk
                                            .getApplicationContext());

                                    Toast.makeText(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.ERROR_PASSWORD_CHANGE),
                                            Toast.LENGTH_LONG).show();

                                } else if (errorTemp
                                        .equalsIgnoreCase("you are trying to access a canceled account.")) {
                                    Utility.deleteAlldata(FacebookSdk
                                            .getApplicationContext());
                                    Toast.makeText(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.try_to_access_cancelled_account),
                                            Toast.LENGTH_SHORT).show();

                                } else if (errorTemp
                                        .contains("ACCOUNT IS BLOCKED")) {
                                    Utility.deleteAlldata(FacebookSdk
                                            .getApplicationContext());

                                    Toast.makeText(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.account_blocked),
                                            Toast.LENGTH_SHORT).show();

                                } else if (errorTemp
                                        .contains("ACCOUNT NOT YET CONFIGURED")) {
                                    Utility.deleteAlldata(FacebookSdk
                                            .getApplicationContext());
                                    Toast.makeText(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.accountnotyetconfigured),
                                            Toast.LENGTH_SHORT).show();

                                } else if (error
                                        .equalsIgnoreCase("AUTHENTICATION FAILED")) {

                                    Utility.deleteAlldata(FacebookSdk
                                            .getApplicationContext());
                                    Utility.showToast(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.MSG_AUTHEHTICATION_FAILED));

                                } else if (errorTemp
                                        .contains("Your account is temporarily unavailable")) {
                                    Utility.showToast(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.ERROR_ACCOUNT_MAINTENANCE));
                                } else if (error
                                        .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                                    Utility.showLongToast(
                                            FacebookSdk
                                                    .getApplicationContext(),
                                            FacebookSdk
                                                    .getApplicationContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.ERROR_ACCOUNT_MAINTENANCE));

                                }

                            }
                        }, getActivity()
                        .getApplicationContext(), "0", "");
                updateStarTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, scriptParameters,
                        filesToServerForAddFav);

            }
        }

        // mark the files as favorite in the gallery photos table
        ContentValues imageIntoDBValues = new ContentValues();
        imageIntoDBValues.put("isfav", "true");

        // Each update matches both name and md5 with escaped literals, so another file with the
        // same name but other content is not marked.
        for (Map.Entry<String, String> entry : hashmapForLocalDB.entrySet()) {
            String file = entry.getKey();
            String md5 = entry.getValue();
            String querytoUpdateFile = "name"
                    + "="
                    + DatabaseUtils.sqlEscapeString(file)
                    + " AND "
                    + "md5"
                    + "="
                    + DatabaseUtils.sqlEscapeString(md5);
            getActivity()
                    .getContentResolver()
                    .update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                            imageIntoDBValues, querytoUpdateFile, null);
        }
        // Forced reload so the favorite marks show; restartLoader may still skip it while a
        // selection is showing.
        restartLoader(PHOTOS_LOADER_ID, null, true);

        // "Already" is shown only when every selected row was a favorite before. An empty
        // selection falls to "added".
        if (!hashmapForLocalDB.isEmpty() && !isAnyNewFavourite) {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.already_to_favorites));
        } else {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.added_to_favorites));
        }

    }

    /**
     * Called when MultipleDeleteTask finishes. On SUCCESS each returned entry is removed locally;
     * error strings are handled as in the share path, and the dialog is dismissed in every branch.
     */
    MultipleDeleteTask.DeleteFilesCallbackInterface deleteFilesCallbackInterface = new MultipleDeleteTask.DeleteFilesCallbackInterface() {
        @Override
        public void onDeletedFilesCallback(String result, HashMap<String, PhotoInfoTemp> listofFileNameForDelete) {
            result = deleteTask.getResult();
            // A finishing activity or a null result skips all UI work except dismissing the
            // dialog.
            if (!requireActivity().isFinishing() && result != null) {

                SharedPreferences idrivePrfFile = getContext()
                        .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = idrivePrfFile.edit();
                String strDedup = idrivePrfFile.getString("dedup", "no");
                if (result.equalsIgnoreCase("SUCCESS")) {

                    // Entries with a local path go through MediaStore and both tables, and entries
                    // without one through the tables only. Both pass isShowDeleteDialog false, so
                    // no per-file reload or toast, and a single reload and summary toast follow.
                    for (Map.Entry<String, PhotoInfoTemp> entry : listofFileNameForDelete.entrySet()) {
                        String key = entry.getKey();
                        PhotoInfoTemp photoInfoTemp = entry.getValue();
                        if (!photoInfoTemp.getPhotoPath().isEmpty()) {
                            deleteFileFromGallery(FacebookSdk.getApplicationContext(), photoInfoTemp.getPhotoPath(), key, false, true);
                        } else {
                            deleteFilesFromDBAfterDeletingFromGallery(FacebookSdk.getApplicationContext(), key, false, true);
                        }

                    }
                    // The map is cleared after success so a later delete does not see these
                    // entries.
                    if (photosAdapter.mapFileDetailsToDelete != null) {
                        photosAdapter.mapFileDetailsToDelete.clear();
                    }
                    restartLoader(PHOTOS_LOADER_ID, null, true);
                    if (listofFileNameForDelete.size() > 1) {
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                R.string.SUCCESS_DELETE_ITEM_SINGLE,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (result.equals("")) {
                    // An empty result is shown as a generic delete error.
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if (result.toLowerCase().indexOf(
                        "invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(FacebookSdk
                            .getApplicationContext());
                    Utility.showLongToast(
                            FacebookSdk
                                    .getApplicationContext(),
                            getResources()
                                    .getString(
                                            R.string.ERROR_PASSWORD_CHANGE));
                } else if (result
                        .equalsIgnoreCase(FacebookSdk.getApplicationContext().getResources()
                                .getString(R.string.cancelled_account))) {
                    Utility.deleteAlldata(FacebookSdk
                            .getApplicationContext());
                    Utility.showToast(
                            FacebookSdk.getApplicationContext(),
                            getResources()
                                    .getString(
                                            R.string.try_to_access_cancelled_account));
                } else if (result != null
                        && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(FacebookSdk
                            .getApplicationContext());
                    Utility.showToast(
                            FacebookSdk.getApplicationContext(),
                            getResources().getString(
                                    R.string.account_blocked));

                } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(FacebookSdk
                            .getApplicationContext());
                    Utility.showToast(
                            FacebookSdk.getApplicationContext(),
                            getResources().getString(
                                    R.string.accountnotyetconfigured));

                } else if (result
                        .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(FacebookSdk
                            .getApplicationContext());
                    Utility.showToast(
                            FacebookSdk.getApplicationContext(),
                            getResources().getString(
                                    R.string.MSG_AUTHEHTICATION_FAILED));

                } else if (result
                        .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    Utility.showLongToast(
                            FacebookSdk.getApplicationContext(),
                            getResources().getString(
                                    R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (result
                        .equalsIgnoreCase(getResources()
                                .getString(
                                        R.string.server_error_connection_msg))) {
                    Utility.showToast(
                            FacebookSdk.getApplicationContext(),
                            getResources().getString(
                                    R.string.server_error_connection_msg));
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            result, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after the result has been handled, on error branches as
                // well.
                deleteProgressbar.dismiss();

            } else {
                deleteProgressbar.dismiss();
            }
        }
    };

    /**
     * This method deletes files from Gallery on selecting the files from
     * Timeline view and Deleting
     **/
    private void deleteFileFromGallery(Context context, String myFile,
                                       String headerName, boolean isShowDeleteDialog,
                                       boolean removeDeleteProgressDialog) {
        // Deletes MediaStore rows whose DATA column exactly equals the path, across all external
        // file types. The count is only logged, and the table cleanup runs even when 0 rows
        // matched.
        int i = context.getContentResolver().delete(
                MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{myFile});
        Log.e("Deleted image count", "i -> " + i);
        deleteFilesFromDBAfterDeletingFromGallery(context, headerName,
                isShowDeleteDialog, removeDeleteProgressDialog);

    }

    /**
     * This method deletes files from tables gallery photos table and Backup
     * table from database
     **/
    private void deleteFilesFromDBAfterDeletingFromGallery(Context context,
                                                           String headerName, boolean isShowDeleteDialog,
                                                           boolean removeDeleteProgressDialog) {
        // Both tables are keyed by the header name: the upload-info table by uploadfilename, and
        // the gallery table by name, which the scan stores as the bare file name. Every row with
        // that name is removed.
        int j = context.getContentResolver().delete(
                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                "uploadfilename=?",
                new String[]{headerName});
        Log.e("Deleted image count", "j -> " + j);
        int k = context.getContentResolver().delete(
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                "name=?",
                new String[]{headerName});
        Log.e("Deleted image count", "k -> " + k);
        // Single-file deletes reload here. They also toast unless the caller is part of a cloud
        // delete that reports on its own.
        if (isShowDeleteDialog) {
            restartLoader(PHOTOS_LOADER_ID, null, true);
            if (!removeDeleteProgressDialog)
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT)
                        .show();
        }
        // Drops any pending download record for the same name, so a deleted file is not restored
        // again.
        Utility.removeFileFromDownload(context, headerName);
    }

    /**
     * Set in onCreateView from ShareDialog.canShow for link content and for photo content.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    /**
     * Shares links of the selected uploaded files, or shares the selected
     * local files with other apps.
     */
    private void launchShareLinkTask() {
        // Shows the sharing spinner first. Every branch below either dismisses it through
        // removeShareDialog or leaves it to the share-complete callback.
        showSharingDialog();
        // Splits the selected rows by isuploaded. "false" rows only increase the local count;
        // other rows are stored under their position with a leading slash, to be sent to
        // ShareEmailTask for links.
        Set<Integer> indexs = photosAdapter.getCheckBoxMap().keySet();
        Cursor cursor = photosAdapter.getCursor();
        HashMap<Integer, String> hashmap = new HashMap<Integer, String>();
        boolean isServerFileExists = false;
        boolean isLocalFileExists = false;
        for (Integer index : indexs) {

            if (!cursor.isClosed()) {
                if (cursor.moveToPosition(index)) {
                    String fileInfo = cursor
                            .getString(cursor
                                    .getColumnIndex("name"));
                    String isUploaded = cursor
                            .getString(cursor
                                    .getColumnIndex("isuploaded"));
                    if (isUploaded.equalsIgnoreCase("false")) {
                        isLocalFileExists = true;
                        // localFileCount carries over between calls until one of the resets sets
                        // it back to 0.
                        localFileCount = localFileCount + 1;
                        continue;

                    } else {
                        serverFileCount = serverFileCount + 1;

                        isServerFileExists = true;
                    }
                    if (!fileInfo.startsWith("/")) {
                        fileInfo = "/" + fileInfo;
                    }
                    hashmap.put(index, fileInfo);

                }
            }

        }


        // With any uploaded row, links are made only for uploaded files, and local ones are
        // skipped with a notice.
        if (isServerFileExists) {

            if (isLocalFileExists) {
                Utility.showLongToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.share_skip_not_uploaded_files_timeline));
            }
            shareEmailTask = new ShareEmailTask(getActivity().getApplicationContext(), commonShareInterface, hashmap);
            shareEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } else {

            if (localFileCount > 0) {       // only locally present files

                removeShareDialog();
                // With no uploaded rows, up to 10 local files are shared as files; for example 12
                // local files only show the limit message and reset the count.
                if (localFileCount <= 10) {
                    shareFileWithOtherApps();
                } else {
                    localFileCount = 0;
                    Utility.showLongToast(FacebookSdk.getApplicationContext(), getString(R.string.local_file_share_limit));
                }
            } else {
                removeShareDialog();
                Utility.showLongToast(
                        FacebookSdk.getApplicationContext(),
                        getResources().getString(
                                R.string.share_skip_not_uploaded_files));
            }
        }
    }


    /**
     * Shares the selected files' local paths as content URIs in a single ACTION_SEND_MULTIPLE.
     */
    private void shareFileWithOtherApps() {
        List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
        Set<Integer> indexs = photosAdapter.getCheckBoxMap().keySet();
        Cursor cursor = photosAdapter.getCursor();
        String fileName = "";
        String fileSize = "";
        String photoPath = "";
        for (Integer index : indexs) {

            if (!cursor.isClosed()) {
                if (cursor.moveToPosition(index)) {
                    fileName = cursor
                            .getString(cursor
                                    .getColumnIndex("name"));
                    photoPath = cursor
                            .getString(cursor
                                    .getColumnIndex("photopath"));
                    fileSize = cursor
                            .getString(cursor
                                    .getColumnIndex("size"));
                    // The MIME type comes from the file name's extension, and the media check
                    // called depends on whether it names an image or a video.
                    String mimeType = Utility.getMimeTypeFromExtension(fileName);

                    if (mimeType.contains("image")) {
                        isPhotoExistInMedia(fileName,
                                fileSize, fileSize);
                    } else if (mimeType.contains("video")) {
                        isVideoExistInMedia(fileName,
                                fileSize);
                    }

                }
            }
            // One PhotoInfo per selected position, holding the name, path and size read above.
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setName(fileName);
            photoInfo.setPhotoPath(photoPath);
            photoInfo.setSize(Long.getLong(fileSize));
            photoInfoList.add(photoInfo);

        }
        // getUriForFile throws IllegalArgumentException when a path lies outside the paths set for
        // the provider, whose authority is packageName plus ".provider".
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < photoInfoList.size(); i++) {
            // content uri for the file through the app's file provider
            Uri contentUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplicationContext().getPackageName() + ".provider", new File(photoInfoList.get(i).getPhotoPath()));
            uris.add(contentUri);

        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Adding Uri List
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);//multiple images
        share.setType("*/*");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Intent.createChooser(share, getResources().getText(
                R.string.share_with)));
        localFileCount = 0;
    }

    /**
     * Shares a link as plain text. From Android 10 the system chooser is used directly.
     */
    private void createChooserForShare(Context context, String localPath) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        SharedPreferences preferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String userfirstname = preferences.getString("firstname", "");
        String userlastname = preferences.getString("lastname", "");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, localPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getActivity().startActivity(Intent.createChooser(sharingIntent,getResources().getText(R.string.share_with)));
        } else {
            // Before Android 10: each app that handles the text intent is checked, packages whose
            // names contain one of a fixed list of fragments are dropped, and the rest get their
            // own targeted intent.
            PackageManager pm = context.getPackageManager();
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Set<String> idriveAppPackages = new HashSet<String>();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(sharingIntent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;

                if (!packageName.contains("com.dordero.android")
                        && !packageName.contains("com.evlanix.photos.android")
                        && !packageName.contains("facebook")
                        && !packageName.contains("twitter")
                        && !packageName.contains("bluetooth")
                        && !packageName.contains("dropbox")
                        && !packageName.contains("instagram")
                        && !packageName.contains("vlc")
                        && !packageName.contains("skype")) {
                    Intent targetedIntent = new Intent(sharingIntent);
                    targetedIntent.setPackage(resolveInfo.activityInfo.packageName);
                    idriveAppPackages.add(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedIntent);
                }
            }

            // Throws ActivityNotFoundException when nothing resolves or every handler was filtered
            // out.
            ResolveInfo resolved = pm.resolveActivity(sharingIntent, 0);
            if (resolved == null || idriveAppPackages.isEmpty()) {
                throw new ActivityNotFoundException();
            } else {
                // When the default handler survived the filter, the intent goes straight to it.
                // When several apps qualify, resolveActivity usually returns the platform
                // resolver, whose package is not in the set, so the chooser path runs.
                if (idriveAppPackages.contains(resolved.activityInfo.packageName)) {

                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sharingIntent);
                } else {
                    // The first remaining intent becomes the chooser's main target and the others
                    // go in as initial intents, e.g. 3 apps give 1 main and 2 extra. The app
                    // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    Intent chooserIntent = Intent.createChooser(
                            targetedShareIntents.remove(0), context.getResources().getText(
                                    R.string.share_with));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targetedShareIntents.toArray(new Parcelable[]{}));
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooserIntent);

                }
            }
        }
    }

    /**
     * Posts message 0 after ShareTask.DELAY. It is called once authorization finishes, and its
     * handler starts the share.
     */
    public void shareCallBack() {
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);

    }

    /**
     * Runs on the looper of the thread that built the fragment. It shows the processing dialog and
     * starts ShareTask with an empty view flag and password.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            showingDialog(3);
            shareTask = new ShareTask(getContext(), commonShareInterface,
                    true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                                "", ""});
            } else {
                shareTask.execute("", "");
            }
            return true;
        }
    });

    /**
     * Callback of the task preparing the files to restore from the server
     **/
    PrepareRestoreCallback prepareRestoreCallback = new PrepareRestoreCallback() {
        // Restore preparation callback. A positive count starts the download work at once; a
        // detached fragment only removes the fetching dialog.
        @Override
        public void onPrepareRestoreUpdate(Integer count) {
            if (isAdded()) {
                if (count > 0) {
                    initRestoreProcessOnServer();
                }
            } else {
                removingDialog(35);
            }
        }

        // SUCCESS starts the download work. Any other result, an exception, a finishing activity
        // or a detached fragment only removes the fetching dialog.
        @Override
        public void onPrepareRestoreCompleted(
                String result) {
            if (isAdded()) {
                if (requireActivity().isFinishing()) {
                    removingDialog(35);
                    return;
                }

                try {

                    if (result != null
                            && result.equalsIgnoreCase("SUCCESS")) {
                        initRestoreProcessOnServer();
                    } else {
                        removingDialog(35);
                    }
                } catch (Exception e) {
                    removingDialog(35);
                }

            } else {
                removingDialog(35);
            }
        }

        // An empty list closes the dialog and shows the task's message while the fragment is
        // attached.
        @Override
        public void onEmptyList(String s) {
            removingDialog(35);
            if (isAdded())
                Toast.makeText(requireContext(), s, Toast.LENGTH_LONG).show();

        }
    };

    /**
     * This method initiates the process for restoring files from the server
     **/
    private void initRestoreProcessOnServer() {
        // Hands off to the work-manager download service. Its callbacks only close the fetching
        // dialog, and an error is also shown as a toast.
        UtilityWorkManager.startDownloadService(getActivity().getApplicationContext(), new RestoreServerProcessInterface() {
            @Override
            public void onRestoreProgressUpdate() {
                removingDialog(35);
            }

            @Override
            public void onInitRestore() {

            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                removingDialog(35);
            }

            @Override
            public void onRestoreCompleted() {
                // closing the progress dialog
                removingDialog(35);
            }
        });

        // Shows the bottom bar when any download rows counted with the "0" argument are pending;
        // its text stays empty until downloadReceiver fills in the n-of-m count.
        if (Utility.getAllFilesForDownload_count(FacebookSdk
                .getApplicationContext(), "0") > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
            restore_spinner.show();
            restoringCountText.setText("");
            restore_spinner.setVisibility(View.VISIBLE);


        } else {
            restoring_bottom_layout.setVisibility(View.GONE);
            restore_spinner.hide();
        }

    }

    /**
     * Facebook share dialog results. Cancel and error are only logged; success shows a posted
     * toast.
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
            Toast.makeText(
                    getContext(),
                    getResources()
                            .getString(
                                    R.string.SUCCESS_POST_FILE),
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shares filenm as the link address when link content can be shown. The other arguments are
     * not read.
     */
    void showFBPostDialog(String albumDir, String fbcaption, String thumbname,
                          String filenm, String parentpath, String attrib, String md5) {

        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(filenm)).build();
                shareDialog.show(content);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True only when a current access token exists and its granted permissions include
     * publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return accessToken.getPermissions().contains("publish_actions");
        }
        return false;
    }

    /**
     * This method removes all files from the waiting list which are currently being downloaded as well as for which download process has not started
     **/

    public void removeAllFileFromDownloadList() {
        // Sets the worker class's static cancel-all flag, cancels all work tagged
        // downloadServiceWorkManagerTag, then calls Utility.handleCancelAllCase with an empty
        // string.
        FilesDownloadWorkManager.setCancelAllFlag(true);
        WorkManager.getInstance(FacebookSdk.getApplicationContext()).cancelAllWorkByTag("downloadServiceWorkManagerTag");
        Utility.handleCancelAllCase(FacebookSdk.getApplicationContext(), "");
    }

    private void showShareDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("sharedialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        MyDialogfileFragment newFragment = new MyDialogfileFragment(
                commonShareInterface, getContext(), 10);
        newFragment.show(ft, "sharedialog");
    }

    /**
     * The url comes from the bundle built by openTwitterWebview. The web view dialog reports back
     * through twitterCallBackInterface.
     */
    private void showTwitterAuthenticatonDialog(Bundle args) {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        TwitterWebviewFragment newFragment = new TwitterWebviewFragment(
                getContext(), twitterCallBackInterface, args.getString("url"));
        newFragment.show(ft, "twitterauthdialog");
    }

    /**
     * Dismisses by tag. Exceptions, such as a lost activity, are swallowed.
     */
    private void removeTwitterAuthenticatonDialog() {
        try {
            DialogFragment dialog1 = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("twitterauthdialog");
            if (dialog1 != null) {
                dialog1.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the tweet editor with the caption. Its tweet() callback sends the final text.
     */
    void showTwitterPostDialog(String tcaption) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostingdialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        TwitterPostDialog newFragment = new TwitterPostDialog(getContext(), tcaption,
                commonShareInterface);
        newFragment.show(ft, "twitterpostingdialog");
    }

    void removeTwitterPostDialog() {
        try {
            DialogFragment dialog1 = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostingdialog");
            if (dialog1 != null) {
                dialog1.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps a dialog type to a fragment tag: 3 processingdialog, 4 deletion, 12 tweeting, 13
     * checkingtwitter, 35 and 75 fetching, 36 cancelrestore. Any other type shows nothing. Types
     * 4, 35 and 75 cannot be cancelled by the user.
     */
    private void showingDialog(int type) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = null;
        // The old dialog with the same tag is detached in the same transaction that adds the new
        // one.
        if (type == 3) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("processingdialog");
        } else if (type == 4) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("deletion");
        } else if (type == 12) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("tweeting");
        } else if (type == 13) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("checkingtwitter");
        } else if (type == 35) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("fetching");
        } else if (type == 36) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("cancelrestore");
        }

        if (prev != null) {
            ft.detach(prev);
        }

        // Errors while showing, such as a state-loss exception after onSaveInstanceState, are
        // logged and nothing is shown.
        try {
            if (type == 3) {
                // Create and show the dialog.
                MyDialogFragment newFragment = new MyDialogFragment(type);
                newFragment.show(ft, "processingdialog");
            } else if (type == 4) {
                // Create and show the dialog.
                MyDialogFragment newFragment = new MyDialogFragment(type);
                newFragment.setCancelable(false);
                newFragment.show(ft, "deletion");
            } else if (type == 12) {
                // Create and show the dialog.
                MyDialogFragment newFragment = new MyDialogFragment(type);
                newFragment.show(ft, "tweeting");
            } else if (type == 13) {
                // Create and show the dialog.
                MyDialogFragment newFragment = new MyDialogFragment(type);
                newFragment.show(ft, "checkingtwitter");
            } else if (type == 35
                    || type == 75) {
                // Create and show the dialog.
                MyDialogFragment newFragment = new MyDialogFragment(type);
                newFragment.setCancelable(false);
                newFragment.show(ft, "fetching");
            } else if (type == 36) {
                MyDialogFragment newFragment = new MyDialogFragment(type, cancelRestore);
                newFragment.show(ft, "cancelrestore");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bar, cancels the preparation task if it has not finished, sets
     * PrepareRestoreTask's static cancel flag, then cancels all queued downloads.
     */
    private MyDialogFragment.CancelRestore cancelRestore = new MyDialogFragment.CancelRestore() {
        @Override
        public void cancelRestoring() {
            restoring_bottom_layout.setVisibility(View.GONE);
            restore_spinner.hide();
            if (prepareRestoreTask != null) {
                if (prepareRestoreTask.getStatus() != AsyncTask.Status.FINISHED) {
                    prepareRestoreTask.cancel(true);
                }
            }
            PrepareRestoreTask.isPrepareTaskCancelled = true;
            removeAllFileFromDownloadList();
        }
    };

    /**
     * Dismisses by the same tag table as showingDialog, minus type 36. Exceptions are swallowed.
     */
    private void removingDialog(int type) {
        try {
            DialogFragment dialog = null;
            if (type == 3) {
                dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processingdialog");
            } else if (type == 4) {
                dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("deletion");
            } else if (type == 12) {
                dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tweeting");
            } else if (type == 13) {
                dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("checkingtwitter");
            } else if (type == 35
                    || type == 75) {
                dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("fetching");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the export dialog with the share bundle as its arguments, replacing any open export
     * dialog.
     */
    private void showExportDialog(Bundle share) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("exportdialog");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        ExportDialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(share);
        newFragment.show(ft, "exportdialog");

    }

    private void removeExportDialog() {
        try {
            DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("exportdialog");
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the export dialog's arguments. doSomethingWithReceivedIntent reads the same
     * sharecanview and sharepassword keys back.
     */
    public void onShareDirectSend(String canview, String pwd) {
        Bundle share = new Bundle();
        share.putString("mimetype", "text/*");
        share.putString("mail", "yes");
        share.putString("share", "yes");
        share.putString("sharecanview", canview);
        share.putString("sharepassword", pwd);
        showExportDialog(share);
    }

    /**
     * A stored user_token means the account is already authorized, so the share task runs at once.
     * Otherwise dialog 13 shows while TwitterAuthenticateTask runs and reports a url to
     * openTwitterWebview.
     */
    void authenticateWithTwitter() {
        SharedPreferences preferences = getContext().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        if (preferences.contains("user_token")) {
            launchShareTask("", "");
        } else {
            showingDialog(13);
            twitterAuthenticateTask = new TwitterAuthenticateTask(getContext(),
                    twitterAuthenticateTaskInterface);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                twitterAuthenticateTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                twitterAuthenticateTask.execute();
            }
        }
    }

    TwitterAuthenticateTask.TwitterAuthenticateTaskInterface twitterAuthenticateTaskInterface = new TwitterAuthenticateTask.TwitterAuthenticateTaskInterface() {

        @Override
        public void openTwitterWebview(String url) {
            removingDialog(13);

            Bundle args = new Bundle();
            args.putString("url", url);
            showTwitterAuthenticatonDialog(args);
        }
    };

    /**
     * Closes the web view dialog. Only a result of 10001 goes on to shareCallBack.
     */
    TwitterWebviewFragment.TwitterCallBackInterface twitterCallBackInterface = new TwitterWebviewFragment.TwitterCallBackInterface() {
        @Override
        public void onTwitterAuthenticationFinished(Integer result) {
            removeTwitterAuthenticatonDialog();
            if (result != null && result.intValue() == 10001) {
                shareCallBack();
            }
        }
    };

    /**
     * SUCCESS shows a toast and "Authenticate" starts authorization again. "retweet" shows the
     * tweet text in a cannot-send message. Anything else is shown when online, otherwise the
     * no-internet message.
     */
    TweetTask.TweetTaskInterface tweetTaskInterface = new TweetTask.TweetTaskInterface() {
        @Override
        public void onTweetTaskCompleted() {
            removingDialog(12);
            String result = tweetTask.getResult();
            if (result != null) {
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Utility.showToast(FacebookSdk.getApplicationContext(),
                            getResources().getString(R.string.SUCCESS_TWEET));
                } else if (result.equalsIgnoreCase("Authenticate")) {
                    authenticateWithTwitter();
                } else if (result.equalsIgnoreCase("retweet")) {
                    Utility.showLongToast(FacebookSdk.getApplicationContext(),
                            getResources().getString(R.string.THE_TWEET)
                                    + toTweet
                                    + getResources().getString(R.string.CAN_NOT_SENT));
                } else if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                    Utility.showToast(FacebookSdk.getApplicationContext(), result);
                } else {
                    Utility.showToast(FacebookSdk.getApplicationContext(),
                            Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()));
                }
            }
        }
    };

    /**
     * Text of the last tweet, kept for the retweet message.
     */
    String toTweet = "";

    /**
     * Builds one detail map per selected row for PrepareRestoreTask, then starts that task.
     */
    public void multipleFilesRestore() {
        Set<Integer> indexs = photosAdapter.getCheckBoxMap().keySet();
        Cursor cursor = photosAdapter.getCursor();

        ArrayList<HashMap<String, String>> filesDetailList = new ArrayList<HashMap<String, String>>();
        SharedPreferences idrivePrefFile = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        // Current device nickname, default "Name", sent with every file.
        String deviceName = idrivePrefFile.getString("nick_name_of_current_device", "Name");
        AppLogger.log(requireActivity(), "PhotosFragment multipleFilesRestore() selected file count " + indexs.size() + "\n"
                + " cursor selective count " + cursor.getCount());
        // Positions the cursor cannot reach are skipped.
        for (Integer index : indexs) {
            if (!cursor.moveToPosition(index)) {
                continue;
            }
            String fileName = cursor.getString(cursor.getColumnIndex("name"));
            // Server-style path with a leading slash: "a.jpg" becomes "/a.jpg"; parentpath is
            // always "/".
            String filePath = !fileName.startsWith("/") ? "/" + fileName : fileName;
            String creationdate = cursor.getString(cursor.getColumnIndex("creationdate"));
            String isUploaded = cursor.getString(cursor.getColumnIndex("isuploaded"));
            String version = cursor.getString(cursor.getColumnIndex("ver"));
            String size = cursor.getString(cursor.getColumnIndex("size"));
            String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
            String md5 = cursor.getString(cursor.getColumnIndex("md5"));
            String photoPath = cursor.getString(cursor.getColumnIndex("photopath"));
            HashMap<String, String> filesDetail = new HashMap<String, String>();
            filesDetail.put("filename", fileName);
            filesDetail.put("filepath", filePath);
            filesDetail.put("lmd", creationdate);
            filesDetail.put("version", version);
            filesDetail.put("parentpath", "/");
            filesDetail.put("size", size);
            filesDetail.put("device_id", deviceId);
            filesDetail.put("device_name", deviceName);
            filesDetail.put("chk", md5);
            filesDetail.put("isFileUploadedToServer", isUploaded);
            // "filePath" and "filepath" are separate keys, since map keys are case-sensitive. The
            // first holds the local photopath and the second the server-style name.
            filesDetail.put("filePath", photoPath);
            filesDetailList.add(filesDetail);

        }
        // More than one file shows dialog 35 and otherwise dialog 75; both use the fetching tag
        // and cannot be cancelled.
        if (filesDetailList.size() > 1) {
            showingDialog(35);
        } else {
            showingDialog(75);
        }
        if (filesDetailList.size() > 0) {
            prepareRestoreTask = new PrepareRestoreTask(getContext(), prepareRestoreCallback, filesDetailList);
            prepareRestoreTask.execute();

        }
        // Edit mode closes only after the selection has been read.
        closeEditMode();
    }

    /**
     * Settles the download location before restoring. The location is stored per user in the
     * preference file named by getPreferenceNameWithUsername.
     */
    public void save() {
        if (Utility.isOnline(getContext())) {
            SharedPreferences idriveFilePrefs = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getContext()),
                    Context.MODE_PRIVATE);
            // No stored path: before KitKat with a mounted secondary storage the user is asked
            // where to save; in every other case the restore starts at once.
            if (idriveFilePrefs.getString("downloadpath", null) == null) {
                String secondary_path = "";
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        // We can read and write the media
                        secondary_path = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();

                    }
                } catch (NoSecondaryStorageException e1) {
                    e1.printStackTrace();
                }

                if (!secondary_path.equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();
                    } else {
                        promptSDCardDilog();
                    }
                } else {
                    // showing default internal storage path
                    showSDCardDialog();
                }
            } else {
                String storage_path = "";
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        storage_path = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();

                    }
                } catch (NoSecondaryStorageException e) {
                    e.printStackTrace();
                }
                // A stored path with no secondary storage mounted now is cleared; putString with
                // null removes the key.
                if (storage_path.equals("")) {
                    SharedPreferences.Editor editor = idriveFilePrefs.edit();
                    editor.putString("downloadpath", null);
                    editor.commit();
                }
                showSDCardDialog();
            }
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers from the storage prompt. Each stores a download folder and an int or ext marker,
     * then starts the restore.
     */
    ShowSDcardInterface showSDcardInterface = new ShowSDcardInterface() {
        @Override
        public void path_ExternalMemory() {
            String secondary_path = "";
            try {
                Environment2.updateDevices();
                if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    // we can read and write the media
                    secondary_path = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                }
            } catch (NoSecondaryStorageException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(FacebookSdk.getApplicationContext()), Context.MODE_PRIVATE).edit();
            // Uses the secondary storage when it is mounted. Otherwise it falls back to primary
            // external storage and stores "int".
            if (!secondary_path.equals("")) {
                editor.putString("downloadpath", secondary_path + "/Idrive_download");
                editor.putString("intextmemory", "ext");
                editor.commit();
            } else {
                editor.putString("downloadpath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Idrive_download");
                editor.putString("intextmemory", "int");
                editor.commit();
            }
            showSDCardDialog();
        }


        @Override
        public void path_InternalMemory() {

            File sdcard = Environment.getExternalStorageDirectory();
            SharedPreferences.Editor editor = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(FacebookSdk.getApplicationContext()), Context.MODE_PRIVATE).edit();
            editor.putString("downloadpath", sdcard.getAbsolutePath() + "/Idrive_download");
            editor.putString("intextmemory", "int");
            editor.commit();
            showSDCardDialog();
        }

    };

    // starts the restore of the selected files
    private void showSDCardDialog() {

        // No dialog is shown here; the selected files are restored at once.
        multipleFilesRestore();

    }

    /**
     * Pre-KitKat prompt, type 30, whose answers go to showSDcardInterface.
     */
    private void promptSDCardDilog() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("sdcardprompt");
        if (prev != null) {
            ft.detach(prev);
        }

        // Create and show the dialog.
        MyDialogfileFragment newFragment = new MyDialogfileFragment(
                getContext(), showSDcardInterface, 30);
        newFragment.show(ft, "sdcardprompt");
    }

    /**
     * Only puts the localized photo label in the box. The text change reaches onQueryTextChange,
     * which sees the label and runs photosSearchFilter; onPhotosClicked makes that load remove the
     * overlay.
     */
    public void onClickPhotosSearch() {
        onPhotosClicked = true;
        actionExpand = false;
        editText_search.setText(getResources().getString(
                R.string.photo_search));
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();

    }

    /**
     * Forced, but with search expanded restartLoader repeats the Photos query anyway, because
     * photosSearchClicked is set first.
     */
    public void photosSearchFilter() {
        photosSearchClicked = true;
        videosSearchClicked = false;
        Bundle query = new Bundle();
        query.putString("searchquery", "Photos");
        restartLoader(SEARCH_LOADER_ID, query, true);

    }

    /**
     * Same path as photos, with the video label and onVideosClicked.
     */
    public void onClickVideosSearch() {
        onVideosClicked = true;
        actionExpand = false;
        editText_search.setText(getResources().getString(
                R.string.video_search));
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();
    }

    public void videosSearchFilter() {
        photosSearchClicked = false;
        videosSearchClicked = true;
        Bundle query = new Bundle();
        query.putString("searchquery", "Videos");
        restartLoader(SEARCH_LOADER_ID, query, true);

    }

    /**
     * Only the Photos and Videos entries are acted on.
     */
    AdapterView.OnItemClickListener searchListClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String SearchQuery = (String) parent.getItemAtPosition(position);
            if (SearchQuery.equals("Photos")) {
                onClickPhotosSearch();
            } else if (SearchQuery.equals("Videos")) {
                onClickVideosSearch();
            }
        }
    };

    /**
     * A null or empty address is ignored. Otherwise it is sent to the search loader as a forced
     * restart.
     */
    public void locationSearchFilter(String address) {

        if (address != null && !address.equals("")) {
            Bundle query = new Bundle();
            query.putString("searchquery", address);
            restartLoader(SEARCH_LOADER_ID, query, true);
        }

    }

    /**
     * IME search records the text as a recent search and runs a place filter. Returning false
     * tells the text view the action was not consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            editText_search.setSingleLine(true);
            editText_search.setMaxLines(1);
            callRecentSearch(editText_search.getText().toString());
        }

        return false;
    }

    /**
     * Builds suggestions from the full addresses whose start matches the query, ignoring case;
     * "pa" matches "Paris, France". The row id is the index in the list. An empty query leaves the
     * current cursor.
     */
    private void populateAdapter(String query) {

        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "place"});
        if (!query.isEmpty()) {
            for (int i = 0; i < location_complete_address.size(); ++i) {
                if (location_complete_address.get(i).toLowerCase().startsWith(query.toLowerCase()))
                    c.addRow(new Object[]{i, location_complete_address.get(i)});

            }
            mAdapter.changeCursor(c);
        }
    }

    AdapterView.OnItemClickListener locationListClickListner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String SearchQuery = (String) parent.getItemAtPosition(position);
            onClickLocation(SearchQuery);


        }


    };
    /**
     * A recent search is run the same way as a place tap.
     */
    AdapterView.OnItemClickListener recentSearchListClickListner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String SearchQuery = (String) parent.getItemAtPosition(position);
            onClickLocation(SearchQuery);
        }
    };

    public void onClickLocation(String SearchQuery) {
        // A place name matches neither label in the query listener, so the place's load starts
        // here. onLocationSearch tells that load to remove the overlay.
        onLocationSearch = true;
        actionExpand = false;
        editText_search.setText(SearchQuery);
        placeSearchFilter(SearchQuery);

        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();
    }

    /**
     * Returning false leaves selection handling to the SearchView.
     */
    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Reads the address of the chosen suggestion, puts it in the box, records it and filters by
     * it.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = null;
        String searchKey = "";
        try {
            cursor = mAdapter.getCursor();
            if (cursor.moveToPosition(position)) {
                searchKey = cursor.getString(cursor
                        .getColumnIndex("address"));
            }

            editText_search.setText(searchKey);
            callRecentSearch(searchKey);


        } finally {

            // The adapter's cursor is closed once it has been read.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();

            }

        }
        // True tells the SearchView the click was handled.
        return true;
    }

    /**
     * The search key is trimmed. The restart is non-forced, so it runs even with search expanded.
     */
    private void placeSearchFilter(String searchKey) {
        searchView.clearFocus();
        Bundle query = new Bundle();
        query.putString("searchquery", searchKey.trim());
        restartLoader(SEARCH_LOADER_ID, query, false);

    }

    /**
     * Keeps at most three entries, newest first. At three the oldest is dropped before the key is
     * checked, so [c, b, a] plus d gives [d, c, b], while [c, b, a] plus b gives [c, b]. An empty
     * key adds nothing.
     */
    private boolean callRecentSearch(String searchKey) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than only hiding it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if (recent_search.size() == 3) {
            recent_search.remove(recent_search.size() - 1);
        }
        if (recent_search.size() < 3) {
            if (!recent_search.contains(searchKey) && !searchKey.isEmpty()) {
                recent_search.add(0, searchKey);
            }
        }
        // Saving the list and running the place filter happen only while the overlay exists.
        if (searchViewList != null) {
            if (recent_search.size() > 0) {
                cardView_recentSearch.setVisibility(View.VISIBLE);
                recent_search_listview.setAdapter(recentSearchAdapter);
                recent_search_listview.setOnItemClickListener(recentSearchListClickListner);

            } else
                cardView_recentSearch.setVisibility(View.GONE);
            SharedPreferences settings = getContext().getSharedPreferences(
                    "IDrivePrefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try {
                // The list is saved in serialized form under recentsearch; on an IOException the
                // old value stays.
                editor.putString("recentsearch", ObjectSerializer
                        .serialize(recent_search));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
            recentSearchAdapter = new RecentSearchAdapter(getContext(), getActivity(), recent_search);
            recyclerView.setVisibility(View.VISIBLE);
            placeSearchFilter(searchKey);

        }
        return true;
    }

    /**
     * A title-less dialog on a transparent background that is dismissed by tapping outside it.
     */
    private void showCollaboratorShareSuccessDialog() {
        Dialog dialog = new Dialog(requireActivity());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(
                R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Every result is passed to the Facebook callback manager first, then checked by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:

                // Result code 201 from the pager, opened with code 101, carries isDeleted; a
                // deletion there reloads the grid.
                if (resultCode == 201) {
                    boolean isDeleted = false;
                    isDeleted = data.getBooleanExtra("isDeleted", isDeleted);
                    isFromTimelinePagerView = data.getBooleanExtra(
                            "isFromTimelinePagerView", false);
                    if (isDeleted) {

                        restartLoader(PHOTOS_LOADER_ID, null, true);

                    }
                }
                break;
            case 331:
                // Code 331 carries a Result string. A null intent returns, and a null result shows
                // a generic error.
                if (data == null) {
                    return;
                }
                String result = data.getStringExtra("Result");
                if (result == null) {
                    Utility.showToast(getContext(), getResources().getString(R.string.ERROR_EXCEPTION));
                    break;
                }
                // SUCCESS shows the collaborator-share dialog. Credential and account errors wipe
                // local data; other non-empty text is shown as is.
                if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                    showCollaboratorShareSuccessDialog();
                } else if (result != null
                        && result.toLowerCase().indexOf("invalid username or password") != -1
                        || result.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getContext());
                    Utility.showToast(getContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                } else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
                    Utility.showToast(getContext(), getResources().getString(R.string.ERROR_INVALID_SERVER));
                } else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getContext());
                    Utility.showToast(getContext(), getResources().getString(R.string.accountnotyetconfigured));
                } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getContext());
                    Utility.showToast(getContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    Utility.showLongToast(getContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                    Utility.showToast(getContext(), getResources().getString(R.string.server_error_connection_msg));
                } else if (result != null && !result.equalsIgnoreCase("")) {
                    Utility.showToast(getContext(), result);
                }
                break;
        }
    }

    /**
     * Started with execute(), so it runs on android.os.AsyncTask's serial executor. Its progress
     * and completion reload the grid on the main thread.
     */
    protected class PhotoInfoInserToDBTask extends
            android.os.AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Requests the server's synced files when online, then scans the gallery on this worker
         * thread.
         */
        @Override
        protected String doInBackground(String... params) {
            if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                Utility.getAlreadySyncedImagesFromServer(
                        getActivity(), 0,
                        PhotosFragment.this);
            }

            boolean isTabletDevice = Utility
                    .isTabletDevice(FacebookSdk.getApplicationContext());

            photoInfoInsertToDB(isTabletDevice, this);
            return "Task Completed.";
        }

        /**
         * Publishes progress, which calls onProgressUpdate
         */
        public void updateProgress(int count) {
            // publishProgress is protected and final, so this public wrapper lets
            // photoInfoInsertToDB report batches from the worker thread.
            this.publishProgress(count);
        }

        /**
         * The progress value is not read; each update just triggers a reload.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            onPhotosInstertionIntoDB();
            super.onProgressUpdate(values);
        }

        /**
         * Resets the early-restart counters so the next scan reloads after its first 30 rows
         * again.
         */
        @Override
        protected void onPostExecute(String result) {
            tempCount = 0;
            restartedLoaderForTempCount = false;
            onTimeLineViewPhotosTaskCompleted();
        }

    }

    /**
     * This method inserts the gallery photos and videos info into the gallery
     * photos table
     **/
    private void photoInfoInsertToDB(boolean isTab,
                                     PhotoInfoInserToDBTask task) {
        Cursor cursor = null;

        try {
            // Runs on the worker thread. Any exception ends the scan, keeping the rows already
            // inserted.
            cursor = UtilityBackupAll.getCursorForPhotosAndVideos(getActivity());

            String columnValueBucketName;
            String columnValuePath;
            String columnValueCreatedDate;
            Double latitude = 0.0;
            Double longitude = 0.0;
            String md5 = "";
            String fileSize = "";

            System.out.println("cursorsize" + cursor.getCount());

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each file's place is its own: one without GPS has none.
                    latitude = 0.0;
                    longitude = 0.0;
                    // Column indexes are looked up for each row, using the names of the combined
                    // photo and video cursor.
                    int columnIndexBucketName = cursor
                            .getColumnIndex("bucket_display_name");
                    int columnIndexPath = cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA);
                    int columnIndexCreatedDate = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                    int columnIndexLat = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
                    int columnIndexLng = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);

                    columnValueBucketName = cursor.getString(columnIndexBucketName);
                    columnValuePath = cursor.getString(columnIndexPath);

                    columnValueCreatedDate = cursor
                            .getString(columnIndexCreatedDate);
                    // Before Android 10 the MediaStore latitude and longitude columns are read.
                    // From Android 10 those columns are deprecated, so the location comes from the
                    // file's EXIF tags.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        latitude = cursor.getDouble(columnIndexLat);
                        longitude = cursor.getDouble(columnIndexLng);
                    } else {
                        try {
                            ExifInterface exif = new ExifInterface(columnValuePath);
                            double[] output = exif.getLatLong();
                            if (output != null && output.length == 2) {
                                latitude = output[0];
                                longitude = output[1];
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String locationComplName = "";
                    String locaPlace = "";
                    // A value of exactly 0 on either axis counts as no location. Otherwise the key
                    // is "lat x lng", e.g. "48.85x2.35", which getAddressLine resolves to an
                    // address and a place.
                    if (latitude != 0.0d && longitude != 0.0d) {
                        String position = latitude + "x" + longitude;
                        JSONObject json = Utility.getAddressLine(getActivity(), position);
                        if (json != null) {
                            locationComplName = Utility.getLocationFromJSON(json);
                            locaPlace = (json.has("loc") ? json.get("loc")
                                    .toString() : "");
                        }

                    }
                    String gallaryRowId = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));

                    // md5 is taken from the thumbnail by the gallery row id. getNewMD5 is tried
                    // only when that result is empty.
                    md5 = GetMd5FromThumbnail
                            .getMD5(
                                    getActivity(),
                                    columnValuePath,
                                    gallaryRowId,
                                    Utility.getMimeTypeFromExtension(columnValuePath));

                    if (TextUtils.isEmpty(md5)) {
                        md5 = GetMd5FromThumbnail
                                .getNewMD5(
                                        getActivity(),
                                        columnValuePath,
                                        gallaryRowId,
                                        Utility.getMimeTypeFromExtension(columnValuePath));
                    }

                    // The name is what follows the last slash, so "/storage/DCIM/a.jpg" gives
                    // "a.jpg".
                    String fileName = columnValuePath.substring(columnValuePath.lastIndexOf("/") + 1);
                    fileSize = Utility.getFileSize(columnValuePath);

                    String mimeType = Utility
                            .getMimeTypeFromExtension(fileName);
                    // Full types such as "image/jpeg" become "image" or "video" so the mime_type
                    // filters in onCreateLoader match; other types are stored as they are.
                    if (mimeType.contains("image")) {
                        mimeType = "image";
                    } else if (mimeType.contains("video")) {
                        mimeType = "video";
                    }
                    // New local rows start as not uploaded, not favorite, version "1" and present
                    // in the device, with server fields empty.
                    ContentValues imageIntoDBValues = new ContentValues();
                    imageIntoDBValues.put("name", fileName);
                    imageIntoDBValues.put("photopath", columnValuePath);
                    imageIntoDBValues.put("mime_type", mimeType);
                    imageIntoDBValues.put(
                            "isUploadInProgress", "false");
                    imageIntoDBValues.put("isfav", "false");

                    imageIntoDBValues.put("md5", md5);
                    imageIntoDBValues.put("latitude", latitude);
                    imageIntoDBValues.put("city", locaPlace);
                    imageIntoDBValues.put("address", locationComplName);
                    imageIntoDBValues.put("longitude", longitude);
                    imageIntoDBValues.put("size", fileSize);
                    imageIntoDBValues.put(
                            "isuploaded", "false");

                    // An empty DATE_TAKEN falls back to the file's last-modified date, so every
                    // row has a creationdate to sort by.
                    if (columnValueCreatedDate != null && !columnValueCreatedDate.equals("")) {
                        imageIntoDBValues.put("creationdate", columnValueCreatedDate);
                    } else {
                        imageIntoDBValues.put("creationdate",
                                Utility.getFileLMD(columnValuePath));
                    }

                    imageIntoDBValues.put("save_time", "");

                    imageIntoDBValues.put("is_dir", "");
                    imageIntoDBValues.put("thumb_exists", "true");
                    // device_id comes from device_id_byserver, which is read again from
                    // preferences for every row.
                    imageIntoDBValues
                            .put("device_id",
                                    getActivity()
                                            .getSharedPreferences(
                                                    "IDrivePrefFile",
                                                    Context.MODE_PRIVATE).getString(
                                                    "device_id_byserver", ""));
                    imageIntoDBValues.put("unique_id", "");
                    imageIntoDBValues.put("serverpath",
                            "");
                    imageIntoDBValues.put("lc", "");
                    imageIntoDBValues.put("os", "");
                    imageIntoDBValues.put("ver", "1");
                    imageIntoDBValues.put("lmd", "");
                    // 0 means file not starred, 1 means file starred
                    imageIntoDBValues.put("attrib_star", "0");
                    imageIntoDBValues.put("dm", "");
                    imageIntoDBValues.put("share", "");
                    imageIntoDBValues.put("split_backup", "0");
                    imageIntoDBValues.put("ispresentindevice", "true");
                    imageIntoDBValues.put("c_loc", "");

                    // A row is inserted only when its md5 is not already in the table and the file
                    // is outside the download folder.
                    if (!checkIfAlreadyFileIsPresentInGalleryPhotosTable(
                            getActivity(), md5, columnValuePath)) {
                        getActivity()
                                .getContentResolver()
                                .insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                                        imageIntoDBValues);
                    }
                    // Counted for every scanned row, inserted or not. 600 rows give reloads at 30,
                    // 250 and 500, plus one from onPostExecute.
                    tempCount = tempCount + 1;
                    insertionCount = insertionCount + 1;
                    if (tempCount == TEMP_PIC_COUNT
                            && !restartedLoaderForTempCount) {
                        restartedLoaderForTempCount = true;
                        task.updateProgress(15);
                    }
                    if (insertionCount == 250) {
                        task.updateProgress(15);
                        insertionCount = 0;
                    }

                } while (cursor.moveToNext());
            } else {
                // An empty gallery shows the toolbar spinner; the change is posted to the main
                // looper because this runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(() ->
                        toolbarProgressBar.setVisibility(View.VISIBLE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when any row already has this md5, or when the path lies under an
     * IDrive_Photos_Download folder.
     */
    private boolean checkIfAlreadyFileIsPresentInGalleryPhotosTable(
            Context context, String md5, String columnValuePath) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            String sortOrder = null;
            // The md5 is escaped as a quoted literal for the where clause.
            String query = "md5 = "
                    + DatabaseUtils.sqlEscapeString(md5);
            cursor = context.getContentResolver().query(
                    MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, query, null,
                    sortOrder);
            if ((cursor != null && cursor.getCount() > 0)
                    || isFileExistsInIDrivePhotosDownload(columnValuePath)) {
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * A case-sensitive substring match anywhere in the path.
     */
    private boolean isFileExistsInIDrivePhotosDownload(
            String columnValuePatha) {
        boolean ret = false;
        if (columnValuePatha
                .contains("IDrive_Photos_Download")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Arguments are name, size and an optional second size. With three arguments and a third that
     * is neither empty nor "NA", either size may match, e.g. ("a.jpg", "100", "200") gives DATA
     * LIKE '%/a.jpg' AND (size = 100 OR size = 200).
     */
    public boolean isPhotoExistInMedia(String... params) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String clause = "";
            // A non-numeric size makes Long.parseLong throw; the catch below then returns false.
            if (params.length == 3 && !params[2].equals("")
                    && !params[2].equalsIgnoreCase("NA")) {
                clause = MediaStore.MediaColumns.DATA
                        + " LIKE "
                        + DatabaseUtils.sqlEscapeString("%/" + params[0])
                        + " AND ("
                        + MediaStore.MediaColumns.SIZE
                        + " = "
                        + Long.parseLong(params[1])
                        + " OR "
                        + MediaStore.MediaColumns.SIZE
                        + " = "
                        + Long.parseLong(params[2]) + ")";
            } else {
                clause = MediaStore.MediaColumns.DATA + " LIKE "
                        + DatabaseUtils.sqlEscapeString("%/" + params[0])
                        + " AND " + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(params[1]);
            }
            // Any matching row counts, and in LIKE the _ and % characters in a name also act as
            // wildcards.
            cursor = requireActivity().getContentResolver().query(contentUri,
                    projection, clause, null, null);
            if (cursor != null && cursor.getCount() > 0)
                ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return ret;
    }

    /**
     * Video version with a single size: name "v.mp4" and size "500" give DATA LIKE '%/v.mp4' AND
     * size = 500.
     */
    public boolean isVideoExistInMedia(String fileInfo, String fileSize) {
        boolean ret = false;
        Cursor cursor = null;
        try {

            String[] projection = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String clause = MediaStore.MediaColumns.DATA
                    + " LIKE "
                    + DatabaseUtils.sqlEscapeString("%/" + fileInfo) + " AND "
                    + MediaStore.MediaColumns.SIZE + " = "
                    + Long.parseLong(fileSize);
            cursor = requireActivity().getContentResolver().query(contentUri,
                    projection, clause, null, null);
            if (cursor != null && cursor.getCount() > 0)
                ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return ret;
    }

    /**
     * Reads the table and the gallery on a pool thread, compares them there, then reloads on the
     * main thread.
     */
    private class CompareGalleryAndLocalDBTask extends
            android.os.AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            getLocalDBNameList(getActivity());
            getGalleryInfoList();

            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            onTimeLineViewPhotosTaskCompleted();
        }

    }

    /**
     * Loads name, md5 and isuploaded of every table row into localDBInfoList, replacing its
     * previous contents.
     */
    public void getLocalDBNameList(Context context) {
        localDBInfoList.clear();
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, null, null,
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo
                                .setName(cursor.getString(cursor
                                        .getColumnIndex("name")));
                        photoInfo.setMd5(cursor.getString(cursor
                                .getColumnIndex("md5")));
                        photoInfo
                                .setIsUploaded(cursor.getString(cursor
                                        .getColumnIndex("isuploaded")));
                        localDBInfoList.add(photoInfo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Works on copies so the shared lists stay intact. removeAll relies on PhotoInfo.equals to
     * decide which entries match.
     */
    public void compareLocalDBAndGallery() {
        ArrayList<PhotoInfo> listLocalDB = new ArrayList<PhotoInfo>();
        listLocalDB.addAll(localDBInfoList);
        ArrayList<PhotoInfo> listGallery = new ArrayList<PhotoInfo>();
        listGallery.addAll(galleryInfoList);
        List<PhotoInfo> listLocalDBCopy = new ArrayList<PhotoInfo>(listLocalDB);
        List<PhotoInfo> listGalleryCopy = new ArrayList<PhotoInfo>(listGallery);
        // What is left in listLocalDBCopy are the table rows with no matching gallery entry.
        listLocalDBCopy.removeAll(listGallery);
        listGalleryCopy.removeAll(listLocalDB);
        System.out.println(listLocalDBCopy);
        System.out.println(listGalleryCopy);
        // listLocalDBCopy holds the local db entries missing from the gallery

        Boolean refreshListNecessary = false;
        // Only rows whose isuploaded is not "true" are removed; uploaded rows stay in the table.
        for (int i = 0; i < listLocalDBCopy.size(); i++) {

            if (!listLocalDBCopy.get(i).getIsUploaded()
                    .equals(String.valueOf(true))) {
                // code for deleting entry from local db
                refreshListNecessary = true;
                Utility.removeFileFromLocalIfNotExistGallery(
                        getActivity(), listLocalDBCopy.get(i)
                                .getName());

            }

        }
        // A single broadcast follows when at least one row was removed.
        if (refreshListNecessary) {
            Utility.sendbroadcastForAlreadySyncedImageFromServer(getActivity());

        }

    }

    /**
     * Rebuilds galleryInfoList from the gallery cursor, storing name and md5 per file.
     */
    private void getGalleryInfoList() {
        galleryInfoList.clear();

        Cursor cursor = null;
        try {
            cursor = UtilityBackupAll.getCursorForPhotosAndVideos(getActivity());
            System.out.println("cursorsize" + cursor.getCount());
            String columnValuePath;
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        columnValuePath = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.MediaColumns.DATA));
                        String gallaryRowId = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media._ID));

                        String md5 = GetMd5FromThumbnail
                                .getMD5(
                                        getActivity(),
                                        columnValuePath,
                                        gallaryRowId,
                                        Utility.getMimeTypeFromExtension(columnValuePath));
                        String fileName = columnValuePath.substring(columnValuePath
                                .lastIndexOf("/") + 1);
                        PhotoInfo photoinfo = new PhotoInfo();
                        photoinfo.setName(fileName);
                        photoinfo.setMd5(md5);
                        galleryInfoList.add(photoinfo);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The comparison runs in finally, after the cursor is closed, whether or not the scan
            // completed.
            compareLocalDBAndGallery();
        }


    }

    /**
     * The adapter asks for a path's progress. Only the path from the latest upload broadcast has a
     * value, and others get 0. After a broadcast for "/x.jpg" at 40, "/X.JPG" also gets 40, since
     * the match ignores case; a null stored path is caught and gives 0.
     */
    @Override
    public int getUploadProgress(String path) {
        int progress = 0;
        try {
            if (!this.path.isEmpty() && this.path.equalsIgnoreCase(path)) {
                progress = this.progress;
            }

        } catch (Exception e) {
        }
        return progress;
    }

    /**
     * Any timeline upload broadcast forces a reload unless search is open.
     */
    class UploadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive()", "calling refreshloader");
            if (!searchCalled) {
                restartLoader(PHOTOS_LOADER_ID, null, true);
            }
        }

    }

	/*
	 * Runs the CompareGalleryAndLocalDBTask to delete files from DB which were
	 * deleted from Gallery by the user through another file manager
	 */
    public void callAsyncForHardwareDeletion() {
        // Runs on the pool executor, so the comparison is not queued behind the serial scan task.
        CompareGalleryAndLocalDBTask task = new CompareGalleryAndLocalDBTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Handles GetQuotaTask's result. On SUCCESS it refreshes the trial text from the stored values
     * and the upgrade banner; other results are checked as account errors. Exceptions, such as a
     * non-numeric day count, are caught.
     */
    public void onQuotaTaskCompleted() {
        try {
            String result = getQuotaTask.getResult();
            if (result == null) {
                result = "";
            }
            if (result.equalsIgnoreCase("SUCCESS")) {

                String quota = settings.getString("totalquota", "");
                String freeQuota = settings.getString("usedquota", "");
                String accountType = settings.getString("accounttype", "");
                String playType = settings.getString("playtype", "");
                String freeTrialDaysLeftPref = settings.getString("freeTrialDaysLeft", "0");
                // A trial at 0 or fewer days opens dialog 74. A type "P" account also sends the
                // plan to the settings screen.
                if (accountType.equalsIgnoreCase("P")) {
                    int freeTrialDaysLeft = Integer.parseInt(freeTrialDaysLeftPref);
                    if (freeTrialDaysLeft <= 0) {
                        freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_expired));
                        showDialogFromFragment(74);
                    } else if (freeTrialDaysLeft == 1) {
                        freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) +
                                freeTrialDaysLeftPref + getResources().getString(R.string.trail_day));
                    } else {
                        freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) +
                                freeTrialDaysLeftPref + getResources().getString(R.string.trail_days));
                    }
                    sendBroadcastPlanTypeInSettings(FacebookSdk.getApplicationContext(), playType, accountType);
                }
                showOrHideUpgradeLayout(accountType);
            } else if (result.toLowerCase().contains(
                    "invalid username or password")
                    || result.equalsIgnoreCase("INVALID PASSWORD")
                    || result.equalsIgnoreCase("INVALID USER")) {

                Utility.deleteAlldata(FacebookSdk.getApplicationContext());

                Toast.makeText(
                        FacebookSdk.getApplicationContext(),
                        R.string.ERROR_PASSWORD_CHANGE,
                        Toast.LENGTH_LONG).show();
            } else if (result
                    .equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Toast.makeText(
                        FacebookSdk.getApplicationContext(),
                        R.string.try_to_access_cancelled_account,
                        Toast.LENGTH_SHORT).show();
            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        R.string.account_blocked, Toast.LENGTH_SHORT).show();
            } else if (result.contains("INVALID SERVER ADDRESS")) {
                // An invalid server address starts a background lookup with the normal
                // credentials.
                getServerThreadCall(false, FacebookSdk
                        .getApplicationContext());
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Toast.makeText(FacebookSdk.getApplicationContext(),
                        R.string.accountnotyetconfigured, Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                Utility.showToast(FacebookSdk.getApplicationContext(),
                        FacebookSdk.getApplicationContext().getResources()
                                .getString(R.string.MSG_AUTHEHTICATION_FAILED));

            } else if (result.contains("Your account is temporarily unavailable")) {
                Utility.showToast(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and given only a Context, so the thread holds no reference to the fragment. isSync
     * picks the idrivesync credentials over the normal ones.
     */
    private static void getServerThreadCall(final boolean isSync,
                                            final Context mContext) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SharedPreferences idrivePref = mContext
                        .getSharedPreferences("IDrivePrefFile",
                                Context.MODE_PRIVATE);
                if (isSync) {
                    HttpUtils.getServerAddress(idrivePref.getString(
                            "idrivesync_username", ""), idrivePref.getString(
                            "idrivesync_password", ""), mContext, true);
                } else {
                    HttpUtils.getServerAddress(
                            idrivePref.getString("username", ""),
                            idrivePref.getString("password", ""), mContext,
                            false);
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Type "P" shows the upgrade banner; every other type hides it.
     */
    private void showOrHideUpgradeLayout(String accountType) {
        if (accountType.equalsIgnoreCase("P")) {
            upgradeNowLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeNowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the plan and account type to the plan preference screen's receiver as a local
     * broadcast; failures are logged, not thrown.
     */
    public static void sendBroadcastPlanTypeInSettings(Context context,
                                                       String planType, String accountType) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.dordero.android.idriveonline.settings.IDrivePlanPreference.receiverToUpdatePlanDetails");
            intent.putExtra("planDetails", planType);
            intent.putExtra("accountType", accountType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger
                    .log(context,
                            "Exception in SettingsPreferenceFragment -> sendBroadcastPlanTypeInSettings() : "
                                    + Utility.getStackTrace(e));
        }
    }

    /**
     * Detaches any dialog tagged deletion, then shows a non-cancelable dialog of the given type
     * under the tag dialog, which removeDialog dismisses.
     */
    private void showDialogFromFragment(int dialogType) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("deletion");
            if (prev != null) {
                ft.detach(prev);
            }
            // Create and show the dialog.
            MyDialogFragment newFragment = new MyDialogFragment(this,
                    dialogType);
            newFragment.setCancelable(false);
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDialog() {
        try {
            DialogFragment dialog1 = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog1 != null) {
                dialog1.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Creates a new dialog on each call; removeShareDialog dismisses the most recent one.
     */
    private void showSharingDialog() {
        myProgressDialog = new ProgressDialog(
                getActivity());
        myProgressDialog.setMessage(getResources().getString(R.string.sharing));
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(true);
        myProgressDialog.setCanceledOnTouchOutside(false);
        myProgressDialog.show();
    }

    private void removeShareDialog() {
        myProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered while the fragment still has its activity.
        if (getActivity() != null) {

            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
                    .unregisterReceiver(
                            receiverToUpdateProgressWhenUploadInProgress);
            LocalBroadcastManager.getInstance(
                    getActivity().getApplicationContext())
                    .unregisterReceiver(UploadProgressReciever);
        }
    }

    /**
     * Reloads the list when the upload progress is updated
     **/

    private final BroadcastReceiver receiverToUpdateProgressWhenUploadInProgress = new BroadcastReceiver() {
        // Registered in onCreateView and unregistered in onDestroy. Each broadcast clears the
        // progress map and forces a reload on the main looper.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Handler hnd = new Handler(Looper.getMainLooper());
                hnd.post(new Runnable() {

                    @Override
                    public void run() {
                        // The map is cleared before the reload; it is keyed by adapter position,
                        // and UploadProgressReciever walks it.
                        photosAdapter.progressUpdateMap.clear();
                        restartLoader(PHOTOS_LOADER_ID, null, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Path and percent from the latest upload broadcast, shared with getUploadProgress.
     */
    private String path = "";
    int progress = 0;

    /**
     * For each adapter position whose map holds this path, only a higher percent is applied, so a
     * late broadcast does not move a bar back: stored 40 with a new 35 is ignored, while 60
     * updates both the map and the visible bar. Positions off screen have no holder and change
     * only in the map.
     */
    private BroadcastReceiver UploadProgressReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                path = intent.getStringExtra("path");
                progress = intent.getIntExtra("progress", 0);
				/*
				 * Go through the recycler view items and update the progress of
				 * the item whose path matches
				 */
                for (Map.Entry<Integer, HashMap<String, Integer>> pairs : photosAdapter.progressUpdateMap.entrySet()) {
                    if (pairs.getValue() != null && pairs.getValue().get(path) != null) {
                        if (progress > pairs.getValue().get(path)) {
                            pairs.getValue().put(path, progress);
                            int index = pairs.getKey();
                            PhotosAdapter.ViewHolder holder = (PhotosAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                            if (holder != null) {
                                if (holder.itemView != null) {
                                    ((ProgressBar) holder.itemView.findViewById(R.id.id_upload_progressbar)).setProgress(progress);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the first fully visible and last visible positions in PhotosAdapter's static fields,
     * and reconsiders pull-to-refresh on every scroll.
     */
    class ScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {
        public ScrollListenerForRecyclerView() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            PhotosAdapter.firstVisibleItemOnScroll = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            PhotosAdapter.lastVisibleItemOnScroll = gridLayoutManager.findLastVisibleItemPosition();
            if (swipeView != null && recyclerView != null && gridLayoutManager != null) {
                // pull to refresh only at the top of the list and outside edit mode
                boolean enable = true;
                // && binds before ||, so the swipe is off while refreshing, in edit mode, or when
                // a child exists and the first item is not fully visible. An empty list counts as
                // at the top.
                if (swipeView.isRefreshing() || photosAdapter.getMODE() != Constants.NON_EDIT_MODE
                        || recyclerView.getChildAt(0) != null
                        && gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    enable = false;
                }
                // While search is open the swipe is left as it is, which keeps it off.
                if (!searchCalled) {
                    swipeView.setEnabled(enable);
                }
            }
        }
    }

}

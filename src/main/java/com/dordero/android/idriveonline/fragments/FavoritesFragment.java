/*
 * Shows the user's favorite media as a grid, backed by a CursorLoader over the gallery photos
 * table. The query keeps rows whose isfav column is true, newest creationdate first. Visibility
 * changes, upload broadcasts, timeline task callbacks, deletes and search filters all restart that
 * loader, and onLoadFinished hands the cursor to FavoritesAdapter and updates the progress,
 * empty-state and pull-to-refresh views. A long press starts an action mode: the positions
 * selected in the adapter's checkBoxMap drive share, restore and delete, and each of these runs an
 * async task that reports back through an anonymous callback field. Restore progress comes from
 * local broadcasts sent by the download work manager, and Facebook, Twitter and upgrade flows run
 * through tagged dialog fragments.
 */
package com.dordero.android.idriveonline.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.UpgradeDialogFragment;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.activities.TimeLineViewPagerActivity;
import com.dordero.android.idriveonline.adapters.FavoritesAdapter;
import com.dordero.android.idriveonline.adapters.LocationTimelineSearchAdapter;
import com.dordero.android.idriveonline.adapters.ObjectSerializer;
import com.dordero.android.idriveonline.adapters.RecentSearchAdapter;
import com.dordero.android.idriveonline.adapters.TimelineSearchAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.tasks.PrepareRestoreTask;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.PrepareRestoreCallback;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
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
import java.util.Locale;
import java.util.Set;

import permissions.dispatcher.PermissionUtils;

/**
 * The loader callbacks are implemented with raw types, so onCreateLoader returns a plain Loader
 * and onLoadFinished receives an Object that it casts to Cursor. The other interfaces let the task
 * classes and dialogs call back into this fragment directly.
 */
public class FavoritesFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks,
        TimeLineViewPhotosTaskInterface, FavoritesAdapter.OnListItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnFocusChangeListener, ExportDialogFragment.ExportInterface, InternetAvailableOrNotTask.InternetCallBack,
        View.OnClickListener, TextView.OnEditorActionListener, SearchView.OnSuggestionListener,
        GetTokenTask.GetTokenTaskInterface {

    /**
     * Id under which the favorites query is registered. initLoader reuses a loader already
     * registered under it, while restartLoader with a new args bundle replaces the query. A search
     * filter is applied that way, and a restart with null args drops it again.
     */
    private static final int FAVORITE_LOADER_ID = 111;
    private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)";

    private AutofitRecyclerView mRecyclerViewFavorites = null;
    private GridLayoutManager gridLayoutManager = null;
    private SharedPreferences settings = null;
    /**
     * These are read from the app's main preference file in onCreateView. The stored encrypted key
     * is decrypted only when it is non-empty. isDedup defaults to "no" when the key is absent.
     */
    private String username = "", enckey = "", isDedup = "";
    private FavoritesAdapter favoritesAdapter = null;
    private CursorLoader loader = null;
    private ActionMode oActionMode = null;
    private SwipeRefreshLayout swipeView = null;
    private ProgressBar progressBar = null;
    private TextView loadinText = null;
    private ProgressBar toolbarProgressBar = null;
    private RelativeLayout no_media_layout;
    private ScrollListenerForRecyclerView listener = null;
    /**
     * Set in onCreateView and cleared by the next onLoadFinished, which therefore takes its
     * first-load branch exactly once per created view. A confirmed pull-to-refresh clears it
     * before reloading, so that load takes the later branch.
     */
    private boolean onCreateCalled = false;
    private MultipleDeleteTask deleteTask = null;
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private PrepareRestoreTask prepareRestoreTask = null;
    private String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private AVLoadingIndicatorView restore_spinner;
    private TextView restoringCountText;
    private Dialog dialogForOpenSettings = null;
    /**
     * Only the restore action reads these. When storage permission is missing and showRationale is
     * false, isNeverAskAgainPermission is set to true.
     */
    private boolean showRationale = true, isNeverAskAgainPermission = false;
    private LinearLayout restoring_bottom_layout = null;
    private ImageView img_cancel_restore = null;
    private RelativeLayout upgradeNowLayout = null;
    private TextView freeTrialDaysLeftText = null;

    private FrameLayout relativeLayout;
    private UploadProgressReceiver uploadProgressReceiver = null;

    private ListView search_listView, location_listview, recent_search_listview;
    private SimpleCursorAdapter mAdapter;
    /**
     * While this is true, upload broadcasts and timeline task callbacks do not restart the loader,
     * so an active search filter is not replaced by the unfiltered query. Pull-to-refresh is also
     * kept disabled in onLoadFinished, and the scroll listener leaves it as it is.
     */
    private boolean searchCalled = false;

    private ArrayList<String> list = null;
    /**
     * Set by the Photos, Videos and place click handlers. The next onLoadFinished outside the
     * first load clears all three and removes the search overlay view from the layout.
     */
    private boolean onVideosClicked = false, onPhotosClicked = false;
    private boolean mIsBound;
    private TimelineSearchAdapter timelineSearchAdapter;
    private LocationTimelineSearchAdapter locationTimelineSearchAdapter;
    private ArrayList<String> items_location = new ArrayList<String>();
    private boolean onLocationSearch = false;
    private View searchViewList;
    private ImageView mCloseButton_searchView;
    private AutoCompleteTextView editText_search;
    private CardView cardView_defaultSearch, cardView_locationSearch, cardView_recentSearch;
    private MenuItem searchMenuItem;
    private RecentSearchAdapter recentSearchAdapter;
    private androidx.appcompat.widget.SearchView searchView;
    private boolean actionExpand = false;
    private boolean actionClosed = false;
    private ArrayList<String> location = null;
    private boolean onTimeLineViewPhotosTaskCompleted = false;

    boolean isFromTimelinePagerView = false;
    /**
     * Holds at most three recent queries, newest first, as kept by callRecentSearch. It is saved
     * serialized under "recentsearch" in the main preference file each time a search runs while
     * the overlay exists.
     */
    private ArrayList recent_search = new ArrayList();
    /**
     * Holds the candidate place strings that populateAdapter prefix-matches for search
     * suggestions. The index of each entry becomes the _id of its suggestion row.
     */
    private ArrayList<String> location_complete_address = new ArrayList<>();
    private View view = null;
    private boolean isViewShown = false;
    Intent imageReturnedIntent;

    public static FavoritesFragment newInstance() {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        return favoritesFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null && isVisibleToUser) {
            isViewShown = true;
            requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, this);
        } else {
            isViewShown = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLoader on the activity's loader manager either creates the favorites loader through
        // onCreateLoader, or reattaches this fragment to an existing one and delivers its last
        // cursor again.
        super.onActivityCreated(savedInstanceState);
        getActivity().getSupportLoaderManager().initLoader(FAVORITE_LOADER_ID, null, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorites, null);
        dialogForOpenSettings = new Dialog(getContext());
        mRecyclerViewFavorites = (AutofitRecyclerView) view.findViewById(R.id.recyclerViewFavorites);
        // With no item animator, cursor swaps update the grid without change animations.
        mRecyclerViewFavorites.setItemAnimator(null);
        relativeLayout = (FrameLayout) view.findViewById(R.id.relative_layout);
        // The adapter starts without a cursor; onLoadFinished supplies one through swapCursor.
        favoritesAdapter = new FavoritesAdapter(requireActivity(), this, null);
        gridLayoutManager = (GridLayoutManager) mRecyclerViewFavorites.getLayoutManager();
        // The span lookup reads the adapter's view types, so section-style items can take the
        // whole row.
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        getContext().getResources();
        // The listener field keeps its value across view recreation, so the same scroll listener
        // object is reused and attached to each new RecyclerView.
        if (listener == null) {
            listener = new ScrollListenerForRecyclerView();
        }
        mRecyclerViewFavorites.addOnScrollListener(listener);
        mRecyclerViewFavorites.setAdapter(favoritesAdapter);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"), Color.parseColor("#0086cb"), Color.parseColor("#a685b4"));
        progressBar = (ProgressBar) view.findViewById(R.id.title_progress_bar);
        loadinText = (TextView) view.findViewById(R.id.loading_text);
        no_media_layout = (RelativeLayout) view.findViewById(R.id.no_media_layout);
        toolbarProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Pull-to-refresh stays off and the progress UI stays up until the first load returns at
        // least one row. An empty first result leaves these views as they are set here, apart from
        // the toolbar bar and the empty-state layout.
        swipeView.setEnabled(false);
        onCreateCalled = true;
        progressBar.setVisibility(View.VISIBLE);
        loadinText.setText(getResources().getString(R.string.fetching_files));
        loadinText.setVisibility(View.VISIBLE);
        // This file holds the login and account settings read throughout
        // the class.
        settings = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = settings.getString("username", "");
        enckey = settings.getString("encpassword", "");

        if ((enckey != null) && (!enckey.equalsIgnoreCase(""))) {
            enckey = Utility.getDecryptedPvtKey(FacebookSdk.getApplicationContext(), enckey);
        }
        isDedup = settings.getString("dedup", "no");
        restoring_bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_progress_bar);
        restoringCountText = (TextView) view.findViewById(R.id.progressText);
        img_cancel_restore = (ImageView) view.findViewById(R.id.id_download_cancel);
        // Setting a click listener makes the bar clickable, so taps on it are consumed and do not
        // reach the grid underneath.
        restoring_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty
            }
        });

        restore_spinner = (AVLoadingIndicatorView) view.findViewById(R.id.id_spinner);
        // A restore that is already pending shows the spinner and the bar straight away. The count
        // text starts empty and is filled in by downloadReceiver and onResume.
        if (Utility.getAllFilesForDownload_count(FacebookSdk.getApplicationContext(), "0") > 0) {
            restore_spinner.show();
            restoringCountText.setText("");
            restoring_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            restoring_bottom_layout.setVisibility(View.GONE);
            restore_spinner.hide();
        }
        img_cancel_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancel-restore dialog, which is wired to cancelRestore.
                showingDialog(36);
            }
        });

        upgradeNowLayout = (RelativeLayout) view.findViewById(R.id.id_upgrade_now_layout);
        freeTrialDaysLeftText = (TextView) view.findViewById(R.id.id_free_trial_days_left);
        upgradeNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpgradeURL();
            }
        });

        // The SDK is initialized before the CallbackManager and ShareDialog that depend on it are
        // created. The login callbacks registered below do nothing.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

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
        // Share results come back through callbackManager, which onActivityResult feeds first for
        // every request code.
        shareDialog = new ShareDialog(requireActivity());
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);
        //check internet availability or not
        Utility.checkInternetAvailableOrNot(FacebookSdk.getApplicationContext(), null, 0, this, "fromOnCreate");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // downloadReceiver is registered here and unregistered in onPause, so restore progress
            // broadcasts update the bar only while the fragment is resumed.
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).
                    registerReceiver(downloadReceiver,
                            new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences settings = FacebookSdk.getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
        settings.getString("playtype", "");
        String accounttype = settings.getString("accounttype", "");
        String freeTrialDaysLeft = settings.getString("freeTrialDaysLeft", "0");
        // For account type "P" the trial text is chosen by the stored day count. For example, "0"
        // or a negative value gives the expired text, "1" gives the singular day suffix, and "5"
        // gives the prefix, then "5", then the plural suffix. The stored value must be an integer
        // string, because Integer.parseInt throws on anything else.
        if (accounttype.equalsIgnoreCase("P")) {
            int value = Integer.parseInt(freeTrialDaysLeft);
            if (value <= 0) {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_expired));
            } else if (value == 1) {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) + freeTrialDaysLeft + getResources().getString(R.string.trail_day));
            } else {
                freeTrialDaysLeftText.setText(getResources().getString(R.string.free_trail_days) + freeTrialDaysLeft + getResources().getString(R.string.trail_days));
            }
        }
        showOrHideUpgradeLayout(accounttype);

        //restore item
        final Handler handler = new Handler();
        // The update is posted to run after the current main-thread work. While downloads are
        // pending, the downloaded count is raised to at least 1, so the bar reads like "1 of 4
        // files" before the first file finishes. With nothing pending, the bar is hidden and the
        // restore-all-running flag is reset.
        handler.post(() -> {
            int totalFilesToDownload = 0;
            totalFilesToDownload = Utility.getTotalFilesForDownload(getActivity());
            if (Utility.getNewFilesDownloadInfoDb(FacebookSdk.getApplicationContext()) > 0) {
                int downloadedFileCount = Utility.getDownloadedFilesCountFromPref(requireActivity());
                if (downloadedFileCount == 0) {
                    downloadedFileCount = 1;
                }
                restoring_bottom_layout.setVisibility(View.VISIBLE);
                restore_spinner.show();
                restore_spinner.setVisibility(View.VISIBLE);
                restoringCountText.setText(downloadedFileCount + getResources().getString(R.string.of) + totalFilesToDownload + (totalFilesToDownload == 1 ? requireActivity().getResources().getString(R.string.file_small) : requireActivity().getResources().getString(R.string.files_small)));
            } else {
                restoring_bottom_layout.setVisibility(View.GONE);
                restore_spinner.hide();
                Utility.updateRestoreAllRunningPreference(FacebookSdk.getApplicationContext(), false);
            }
        });
        //end restore item
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start and unregistered in onStop, so upload
            // broadcasts refresh the list only while the fragment is started.
            uploadProgressReceiver = new UploadProgressReceiver();
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).
                    registerReceiver(uploadProgressReceiver,
                            new IntentFilter("com.dordero.android.idriveonline.upload.timeline"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
                        .unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            if (uploadProgressReceiver != null) {
                LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).
                        unregisterReceiver(uploadProgressReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selection_args = {"%image%"};
        selection = "isfav=" + DatabaseUtils.sqlEscapeString("true");
        if (args != null) {
            // A search keeps the favorites it names: "Photos" and "Videos" by mime_type, any other
            // query (a place) those whose address contains it.
            String query = args.getString("searchquery");
            if (query.equals("Photos")) {
                // Photos keeps the default argument "%image%", so it matches any mime type
                // containing "image".
                selection += " AND mime_type LIKE ?";
            } else if (query.equals("Videos")) {
                selection += " AND mime_type LIKE ?";
                selection_args = new String[]{"%video%"};
            } else {
                selection += " AND address LIKE ?";
                selection_args = new String[]{"%" + query + "%"};
            }
        }
        loader = new CursorLoader(requireActivity(),
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                null,
                selection,
                args != null ? selection_args : null,
                "creationdate DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        toolbarProgressBar.setVisibility(View.GONE);
        no_media_layout.setVisibility(View.GONE);
        if (onCreateCalled) {
            onCreateCalled = false;
            if (((Cursor) data).getCount() > 0) {
                onTimeLineViewPhotosTaskCompleted = true;
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
            }
        } else {
            if (onVideosClicked || onPhotosClicked || onLocationSearch) {
                onPhotosClicked = false;
                onVideosClicked = false;
                onLocationSearch=false;
                if (searchViewList != null)
                    relativeLayout.removeView(searchViewList);
            }
            swipeView.setRefreshing(false);
            if (((Cursor) data).getCount() > 0) {
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                // This loader's id is FAVORITE_LOADER_ID, so an empty favorites result shows the
                // empty-media layout.
                if (loader.getId() != 1) {
                    no_media_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    loadinText.setText(getResources().getString(R.string.NO_INTERNET_CONNECTION));
                    loadinText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
            // Pull-to-refresh is allowed only outside edit mode and with the grid at its top,
            // meaning it has no children or position 0 is fully visible. An active search always
            // keeps it off.
            boolean enable = false;
            if (favoritesAdapter.getMODE() == Constants.NON_EDIT_MODE) {
                if (mRecyclerViewFavorites.getChildAt(0) == null || gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    enable = true;
                }
            }
            if (searchCalled) {
                swipeView.setEnabled(false);
                swipeView.setRefreshing(false);
            } else {
                swipeView.setEnabled(enable);
            }

        }
        // swapCursor leaves the previous cursor open. The CursorLoader owns its cursors and closes
        // old ones itself.
        favoritesAdapter.swapCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onTimeLineViewPhotosTaskCompleted() {
        if (!searchCalled) {
            onTimeLineViewPhotosTaskCompleted = true;
            requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, this);
        }
    }

    @Override
    public void onPhotosInstertionIntoDB() {
        if (!searchCalled) {
            onTimeLineViewPhotosTaskCompleted = true;
            requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, this);
        }
    }

    @Override
    public void onItemClick(int itemPosition, String sourcPath) {
        Intent intent = new Intent(requireActivity(), TimeLineViewPagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("position", itemPosition);
        intent.putExtra("path", sourcPath);
        intent.putExtra("isFromWhichFragment", "isfromfavoritesfragment");
        if (searchCalled) {
            String searchString = editText_search.getText().toString();
            if (searchString.equals(getResources().getString(R.string.photo_search))) {
                intent.putExtra("photosSearch", true);
            } else if (searchString.equals(getResources().getString(R.string.video_search))) {
                intent.putExtra("videosSearch", true);
            } else {
                intent.putExtra("strSearchQuery", searchString);
                intent.putExtra("locationSearch", true);
            }
        } else {
            intent.putExtra("category", "Photos");
        }
        startActivityForResult(intent, 101);
    }

    @Override
    public void onItemLongClick(int itemPosition, String sourcePath) {
        if (oActionMode != null) {
            return;
        }
        if (favoritesAdapter.getMODE() == Constants.NON_EDIT_MODE) {
            getEditMode();
            favoritesAdapter.checkBoxMap.put(itemPosition, sourcePath);
            favoritesAdapter.notifyDataSetChanged();
            oActionMode.invalidate();
        }
    }

    /**
     * An item whose view type is 0 fills the whole row, and every other item takes one column. For
     * example, with a span count of 3, a type-0 item returns 3 and a photo returns 1.
     * gridLayoutManager is read when the lookup is called, not when this field is created.
     */
    final GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int itemViewType = favoritesAdapter.getItemViewType(position);
            return (itemViewType == 0) ? gridLayoutManager.getSpanCount() : 1;
        }
    };

    @Override
    public void onRefresh() {
        // Both progress bars are hidden while the check runs. isInternetAvailable shows them again
        // if the refresh goes ahead.
        progressBar.setVisibility(View.GONE);
        toolbarProgressBar.setVisibility(View.GONE);
        // Locally cached server entries are removed once a connection is confirmed, and the
        // reload then runs from isInternetAvailable with the tag "fromOnRefresh".
        Utility.checkInternetAvailableOrNot(FacebookSdk.getApplicationContext(), null, 0, this, "fromOnRefresh");
    }

    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

        String strEncStatus = "";

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;

        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            //Checking the device have internet connection.
            switch (item.getItemId()) {
                case R.id.id_share:
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (favoritesAdapter.checkBoxMap != null && favoritesAdapter.checkBoxMap.size() > 0) {
                            sendDataForShare();
                            closeEditMode();
                        } else {
                            //Data is empty. Either user didn't come to this activity through proper channel or no files are avaiable/selected in this folder.
                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()), Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    return true;

                case R.id.id_restore:
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        if (favoritesAdapter.checkBoxMap != null && favoritesAdapter.checkBoxMap.size() > 0) {
                            // Without storage permission the restore is not started and the mode
                            // is just closed. With permission, save runs and closeEditMode follows
                            // through mulitpleRestore.
                            if (!PermissionUtils.hasSelfPermissions(getContext(), storagePermissions)) {
                                if (!showRationale) {
                                    isNeverAskAgainPermission = true;
                                }
                                closeEditMode();
                            } else {
                                save();
                            }
                        } else {
                            //Data is empty. Either user didn't come to this activity through proper channel or no files are avaiable/selected in this folder.
                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_RESTORE, Toast.LENGTH_SHORT).show();
                            closeEditMode();
                        }
                    } else {
                        return false;
                    }
                    return true;

                case R.id.id_delete:
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {

                        if (favoritesAdapter.checkBoxMap != null && favoritesAdapter.checkBoxMap.size() > 0) {
                            // The message is plural for more than one selected item. The mode is
                            // closed right after the dialog is shown, but checkBoxMap keeps its
                            // entries until getEditMode clears it, so the OK button still finds
                            // the selection in delete().
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            if (favoritesAdapter.checkBoxMap.size() > 1) {
                                builder.setMessage(getResources().getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_COMMON));
                            } else {
                                builder.setMessage(getResources().getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE));
                            }
                            builder.setPositiveButton(getResources().getString(R.string.ok), new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();
                            closeEditMode();
                        } else {
                            //Data is empty. Either user didn't come to this activity through proper channel or no files are available/selected in this folder.
                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()), Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            oActionMode = null;
            favoritesAdapter.setMode(Constants.NON_EDIT_MODE);
            favoritesAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The host activity must be a TimeLineViewActivity_new, since the cast fails otherwise.
     * Pull-to-refresh is turned off for as long as items are being selected.
     */
    private void getEditMode() {
        favoritesAdapter.setMode(Constants.EDIT_MODE);
        favoritesAdapter.checkBoxMap.clear();
        oActionMode = ((TimeLineViewActivity_new) requireActivity()).startSupportActionMode(fileListingActionModeCallback);
        swipeView.setEnabled(false);
    }

    /**
     * Pull-to-refresh is turned back on whatever the scroll position. Finishing the mode runs
     * onDestroyActionMode.
     */
    private void closeEditMode() {
        swipeView.setEnabled(true);
        if(oActionMode!=null)
            oActionMode.finish();
    }

    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
        removeExportDialog();
        imageReturnedIntent = data;
        Bundle extras = imageReturnedIntent.getExtras();
        if (extras.getString("name").indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }
        launchShareTask(extras.getString("sharecanview"), extras.getString("sharepassword"));
    }

    /**
     * Once the authorization URL is known, the "checking Twitter" dialog (id 13) is dismissed and
     * the sign-in web view is shown.
     */
    TwitterAuthenticateTask.TwitterAuthenticateTaskInterface twitterAuthenticateTaskInterface = new TwitterAuthenticateTask.TwitterAuthenticateTaskInterface() {
        @Override
        public void openTwitterWebview(String url) {
            removingDialog(13);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            showTwitterAuthenticatonDialog(bundle);
        }
    };

    TwitterWebviewFragment.TwitterCallBackInterface twitterCallBackInterface = new TwitterWebviewFragment.TwitterCallBackInterface() {
        @Override
        public void onTwitterAuthenticationFinished(Integer flag) {
            removeTwitterAuthenticatonDialog();
            if (flag != null) {
                if (flag == 10001) {
                    shareCallBack();
                }
            }
        }
    };

    TweetTask.TweetTaskInterface tweetTaskInterface = new TweetTask.TweetTaskInterface() {
        @Override
        public void onTweetTaskCompleted() {
            removingDialog(12);
            String tweetResult = tweetTask.getResult();
            if (null != tweetResult) {
                if (tweetResult.equalsIgnoreCase("SUCCESS")) {
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.SUCCESS_TWEET));
                } else if (tweetResult.equalsIgnoreCase("Authenticate")) {
                    authenticateWithTwitter();
                } else if (tweetResult.equalsIgnoreCase("retweet")) {
                    //The tweet can't be sent because it has already been posted previously.
                    Utility.showLongToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.THE_TWEET) + toTweet + getResources().getString(R.string.CAN_NOT_SENT));
                } else {
                    if (Utility.isOnline(FacebookSdk.getApplicationContext())) {
                        Utility.showToast(FacebookSdk.getApplicationContext(), tweetResult);
                    } else {
                        Utility.showToast(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()));
                    }
                }
            }
        }
    };

    /**
     * Keeps the last tweet text so the "retweet" message can quote it.
     */
    String toTweet = "";

    /**
     * Each action sets shareType before starting its work, and onShareTaskCompleted then decides
     * from that field what to do with the share link. An email share goes through the export
     * dialog first and reaches the share task through doSomethingWithReceivedIntent.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {
        @Override
        public void postOnWall() {
            shareType = ShareType.POST_ON_WALL;
            launchShareTask("", "");
        }

        @Override
        public void postOnFriendWall() {

        }

        @Override
        public void twtMesg() {
            shareType = ShareType.TWEET;
            authenticateWithTwitter();
        }

        @Override
        public void emailLink() {
            shareType = ShareType.NORMAL_SHARE;
            onShareDirectSend("NO", "");
        }

        @Override
        public void copyPublicLink() {
            shareType = ShareType.COPY_PUBLIC_LINK;
            launchShareTask("", "");
        }

        @Override
        public void onShareTaskCompleted(String[] recepients) {
            if (getActivity().isFinishing()) {
                return;
            }
            removingDialog(3);
            String result = shareTask.getResult();
            if (result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareTask.getShareLink();
                if (shareType == ShareType.POST_ON_WALL) {
                    String filepath = shareTask.getPath();
                    String type = shareTask.getFileType();
                    String syncstring = shareTask.get_isSyncFile();
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    String version = shareTask.getVersion();
                    String hasthumb = shareTask.getHasthumb();
                    showFBPostDialog(filepath, type, filename, shareLink, syncstring, version, hasthumb);
                } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                    if (shareLink != null) {
                        ClipboardInterface.copyLink(FacebookSdk.getApplicationContext(), shareLink);
                    }
                } else if (shareType == ShareType.TWEET) {
                    showTwitterPostDialog(shareLink);
                } else if (shareType == ShareType.NORMAL_SHARE) {
                    EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), FacebookSdk.getApplicationContext(), recepients);
                }
            } else {
                if (result.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
                    // no message is shown for an invalid server address
                } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.accountnotyetconfigured));
                } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    Utility.showLongToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                } else if (!result.equalsIgnoreCase("")) {
                    Utility.showToast(FacebookSdk.getApplicationContext(), result);
                }
            }
        }

        @Override
        public void tweet(String message) {
            // The space before each line break is collapsed, so "hi \nthere" becomes "hi there".
            // Text that is empty after trimming closes the dialog without sending anything.
            toTweet = message.replace(" \n", " ");
            removeTwitterPostDialog();
            if (toTweet.trim().length() > 0) {
                showingDialog(12);
                tweetTask = new TweetTask(getContext(), tweetTaskInterface);
                // From API 14 the task runs on the shared thread pool, so it runs alongside other
                // tasks instead of queuing behind them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
                } else {
                    tweetTask.execute(toTweet);
                }
            }
        }
    };

    /**
     * The tasks are kept in fields so that their callbacks can read their results and details
     * through these references.
     */
    private ShareTask shareTask = null;
    private TwitterAuthenticateTask twitterAuthenticateTask = null;
    private TweetTask tweetTask = null;

    ShareType shareType;

    void launchShareTask(String canView, String password) {
        // Shows the processing dialog (id 3), which onShareTaskCompleted dismisses. canView and
        // password become the task's two parameters.
        showingDialog(3);
        shareTask = new ShareTask(getContext(), commonShareInterface, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canView, password);
        } else {
            shareTask.execute(canView, password);
        }
    }

    MultipleDeleteInterFace multipleDeleteInterFace = new MultipleDeleteInterFace() {
        @Override
        public void onTaskMultipleDeleteCompleted(String deviceId, ArrayList<String> filepaths, String deviceName, boolean isSync) {
            String result = deleteTask.getResult();
            //To check whether the activity is running on foreground.
            if (!getActivity().isFinishing() && result != null) {
                SharedPreferences settings = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String isDedup = settings.getString("dedup", "no");
                // if deletion is successful
                if (result.equalsIgnoreCase("SUCCESS")) {
                    for (String sourcepath : filepaths) {
                        // With dedup on, only the timeline row that belongs to the given device is
                        // removed, because the same path can exist for several devices.
                        String whereClause = "sourcepath = " + DatabaseUtils.sqlEscapeString(sourcepath);
                        if (isDedup.equalsIgnoreCase("yes")) {
                            whereClause += " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceName);
                        }

                        getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, whereClause, null);

                        String uploadedPath = isDedup.equalsIgnoreCase("yes") ? Utility.getFilePathforDedupUsers(sourcepath) : sourcepath;
                        String filePath;
                        String actualFile;

                        // The path is split into a parent folder and a name. "/DCIM/Camera/a.jpg"
                        // gives "/DCIM/Camera" and "a.jpg". "/a.jpg" gives an empty parent, which
                        // becomes "/". A trailing slash is dropped first, so "/Photos/" becomes
                        // "/Photos", giving parent "/" and name "Photos". uploadedPath is computed
                        // before this stripping.
                        if (sourcepath.endsWith("/")) {
                            sourcepath = sourcepath.substring(0, sourcepath.lastIndexOf("/"));
                        }

                        int index = sourcepath.lastIndexOf("/");

                        actualFile = sourcepath.substring(index + 1);
                        filePath = sourcepath.substring(0, index);

                        if (filePath.equalsIgnoreCase("")) {
                            filePath = "/";
                        }

                        UtilityWorkManager.deleteFileFromUploadedImagesTable(getContext(),uploadedPath,actualFile);

                        Utility.deleteFileDataForDelete(FacebookSdk.getApplicationContext(), filePath, actualFile, "0");
                        OfflineUtility.deleteFileDataForOffline(FacebookSdk.getApplicationContext(), filePath, actualFile, "0");
                        Utility.deleteCacheDataForDelete(FacebookSdk.getApplicationContext(), filePath, actualFile);
                        Utility.deleteFileDataForFav(filePath, actualFile, FacebookSdk.getApplicationContext(), "0");
                        Utility.deleteFileFromCache(FacebookSdk.getApplicationContext(), filePath, actualFile);
                        // A successful delete frees space, so a stored full-quota flag is reset to
                        // "false".
                        if (settings.getString("isquotafull", "true").equalsIgnoreCase("true")) {
                            editor.putString("isquotafull", "false");
                            editor.commit();
                        }
                        // A failure here is caught for each path, so the remaining paths are still
                        // cleaned.
                        try {
                            Utility.removeFileFromDownload(FacebookSdk.getApplicationContext(), sourcepath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    getActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, FavoritesFragment.this);
                    if (filepaths.size() > 1) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.SUCCESS_DELETE_ITEM, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
                    }
                } else if (result.equals("")) {

                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if ((result.toLowerCase().indexOf("invalid username or password") != -1)
                        || result.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                } else if (result.equalsIgnoreCase(FacebookSdk.getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
                } else if (null != result && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.account_blocked));
                } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.accountnotyetconfigured));
                } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(FacebookSdk.getApplicationContext());
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    Utility.showLongToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if(result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                }
                else{
                    Toast.makeText(FacebookSdk.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                }
                removingDialog(4);

            } else {
                removingDialog(4);
            }
        }
    };

    // receives the upload broadcast and refreshes the list

    class UploadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive()", "calling refreshloader");
            if (!searchCalled) {
                requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, FavoritesFragment.this);
            }
        }

    }

    // enables pull-to-refresh only when the list is scrolled to the top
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
            // Returns early while the views are not set up. A running refresh or edit mode keeps
            // pull-to-refresh disabled, and during a search the current setting is left alone.
            if (swipeView == null || recyclerView == null || gridLayoutManager == null)
                return;

            boolean enable = false;
            if (swipeView != null && swipeView.isRefreshing()) {
                enable = false;
            } else if (favoritesAdapter.getMODE() != Constants.NON_EDIT_MODE) {
                enable = false;
            } else if (recyclerView.getChildAt(0) == null || gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                enable = true;
            }
            if (!searchCalled) {
                swipeView.setEnabled(enable);
            }
        }
    }

    private void delete() {
        // Copies the selected source paths into an array in the key-set's iteration order. The
        // array is wrapped in a String[][] so the task's varargs receive it as one parameter. The
        // deletion dialog cannot be cancelled and is closed by multipleDeleteInterFace.
        Set<Integer> set = favoritesAdapter.checkBoxMap.keySet();
        String[] filepaths = new String[set.size()];
        int i = 0;
        for (Integer itempos : set) {
            filepaths[i] = favoritesAdapter.checkBoxMap.get(itempos);
            i++;
        }
        showingDialog(4);
        deleteTask = new MultipleDeleteTask(getContext(), multipleDeleteInterFace, "0", "", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{filepaths});
        } else {
            deleteTask.execute(new String[][]{filepaths});
        }
    }

    private void sendDataForShare() {
        // Rebuilds the shared list of files to share from the selected cursor rows. Positions the
        // cursor can't move to are skipped. The collaborators screen opens with request code 331
        // only when at least one file was added.
        ShareInfo oShareInfo = null;
        ArrayListContainer.setFilesForShare(null);
        Set<Integer> set = favoritesAdapter.checkBoxMap.keySet();
        Cursor cur = favoritesAdapter.getCursor();
        for (Integer itempos : set) {
            if (cur.moveToPosition(itempos) == true) {
                String path = cur.getString(cur.getColumnIndex("sourcepath"));
                String fileName = cur.getString(cur.getColumnIndex("filename"));
                String hasThumbnail = cur.getString(cur.getColumnIndex("hasthumbnail"));
                String revision = cur.getString(cur.getColumnIndex("version"));
                String strDedupDeviceId = cur.getString(cur.getColumnIndex("device_id_byserver"));
                oShareInfo = new ShareInfo(path, "file", fileName, hasThumbnail, revision, "0", strDedupDeviceId);
                ArrayListContainer.getFilesForShare().add(oShareInfo);
            }
        }
        if (ArrayListContainer.getFilesForShare().size() > 0) {
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), ShareAddCollaboratorsActivity.class);
            startActivityForResult(intent, 331);
        }
    }

    @Override
    public void isInternetAvailable(boolean isConnected, View view, int position, String toCallFunction) {
        if (!isConnected) {
            Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.NO_INTERNET_CONNECTION));
            swipeView.setEnabled(false);
            swipeView.setRefreshing(false);
        } else {
            if (!isAdded())
                return;
            else if ((null != getActivity())&&(getActivity().isFinishing()))
                return;

            if (isConnected && toCallFunction.equalsIgnoreCase("fromOnCreate")) {
                androidx.loader.app.LoaderManager.getInstance(this).initLoader(FAVORITE_LOADER_ID, null, this);
            } else if (isConnected && toCallFunction.equalsIgnoreCase("fromOnRefresh")) {
                // The full fetching UI appears only when the grid is empty; otherwise only the
                // toolbar bar and the refresh spinner show.
                if (favoritesAdapter.getItemCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadinText.setText(getResources().getString(R.string.fetching_files));
                    loadinText.setVisibility(View.VISIBLE);
                }
                toolbarProgressBar.setVisibility(View.VISIBLE);
                swipeView.setEnabled(false);
                swipeView.setRefreshing(true);
                // Entries that came from the server are cleared and fetched again. The fetch
                // reports through onTimeLineViewPhotosTaskCompleted or onPhotosInstertionIntoDB,
                // and both restart the loader. Clearing onCreateCalled makes the next
                // onLoadFinished stop the spinner.
                Utility.deleteFileFromLocalDBIsFromServer(getActivity(), true);
                Utility.getAlreadySyncedImagesFromServer(getActivity(), 0, this);
                onCreateCalled = false;
                getActivity().getSupportLoaderManager().initLoader(FAVORITE_LOADER_ID, null, this);
            }
        }
    }

    public void shareCallBack() {
        // The share task starts after ShareTask.DELAY milliseconds, through shareHandler.
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
    }

    /**
     * Created while the fragment is being constructed, so the handler uses that thread's looper.
     * Any message starts a share task with empty view and password options.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showingDialog(3);
            shareTask = new ShareTask(getContext(), commonShareInterface, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
            } else {
                shareTask.execute("", "");
            }
            return true;
        }
    });

    //restore spinner handles
    PrepareRestoreCallback prepareRestoreCallback = new PrepareRestoreCallback() {
        @Override
        public void onPrepareRestoreUpdate(Integer position) {
            handleRestoreProgressDisplay();
        }

        @Override
        public void onEmptyList(String result) {
        }

        @Override
        public void onPrepareRestoreCompleted(String result) {
            if (getActivity().isFinishing()) {
                return;
            }
            try {
                removingDialog(35);
                if (result != null) {
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        handleRestoreProgressDisplay();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private void handleRestoreProgressDisplay() {
        // Shows the bar while downloads are pending, with its count text blanked until a download
        // broadcast fills it.
        if (Utility.getAllFilesForDownload_count(FacebookSdk.getApplicationContext(), "0") > 0) {
            restore_spinner.show();
            restoringCountText.setText("");
            restoring_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            restoring_bottom_layout.setVisibility(View.GONE);
            restore_spinner.hide();
        }
    }

    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    /**
     * Results of the Facebook share dialog arrive here through callbackManager. Only a successful
     * share shows a toast to the user.
     */
    private FacebookCallback<Sharer.Result> shareCallback
            = new FacebookCallback<Sharer.Result>() {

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
            Toast.makeText(getContext(), getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };

    void showFBPostDialog(String filepath, String type, String filename, String shareLink, String isSyncFile, String version, String hasthumb) {

        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                shareDialog.show(linkContent);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPublishPermission() {
        // True only when there is a current access token and it lists "publish_actions".
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final Handler handler = new Handler();
                handler.post(() -> {
                    /*Get the total number of files to be downloaded from sharedPreferences*/
                    int totalFilesToDownload = Utility.getTotalFilesForDownload(getActivity());
                    int downloadedFileCount = 0;
                    if (Utility.getNewFilesDownloadInfoDb(FacebookSdk.getApplicationContext()) > 0) {
                        restoring_bottom_layout.setVisibility(View.VISIBLE);
                        restore_spinner.show();
                        restore_spinner.setVisibility(View.VISIBLE);
                        downloadedFileCount = Utility.getDownloadedFilesCountFromPref(context);
                        if (downloadedFileCount == 0) {
                            downloadedFileCount = 1;
                        }
                        if (totalFilesToDownload == 0) {
                            restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                        } else {
                            restoringCountText.setText(downloadedFileCount + getResources().getString(R.string.of) + totalFilesToDownload + (totalFilesToDownload == 1 ? context.getResources().getString(R.string.file_small) : context.getResources().getString(R.string.files_small)));
                        }
                    } else {
                        restoring_bottom_layout.setVisibility(View.GONE);
                        restore_spinner.hide();
                        Utility.updateFilesDownloadCountInPref(context, downloadedFileCount, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MyDialogFragment.CancelRestore cancelRestore = new MyDialogFragment.CancelRestore() {
        @Override
        public void cancelRestoring() {
            restoring_bottom_layout.setVisibility(View.GONE);
            restore_spinner.hide();
            if ((prepareRestoreTask != null) && (prepareRestoreTask.getStatus() != AsyncTask.Status.FINISHED)) {
                prepareRestoreTask.cancel(true);
            }
            PrepareRestoreTask.isPrepareTaskCancelled = true;
            removeAllFileFromDownloadList();
        }
    };

    /**
     * Method to cancel all file from the download list and then clear it.
     */
    public void removeAllFileFromDownloadList() {
        FilesDownloadWorkManager.setCancelAllFlag(true);
        WorkManager.getInstance(FacebookSdk.getApplicationContext()).cancelAllWorkByTag("downloadServiceWorkManagerTag");

        String result = "";
        Utility.handleCancelAllCase(FacebookSdk.getApplicationContext(), result);
    }

    private void showShareDialog() {
        // Like the other show methods, any fragment already under the tag is detached in the same
        // transaction that shows the new dialog.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("sharedialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new MyDialogfileFragment(commonShareInterface, getContext(), 10);
        newFragment.show(ft, "sharedialog");
    }

    private void showTwitterAuthenticatonDialog(Bundle bundle) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new TwitterWebviewFragment(getContext(), twitterCallBackInterface, bundle.getString("url"));
        newFragment.show(ft, "twitterauthdialog");
    }


    private void removeTwitterAuthenticatonDialog() {
        // Exceptions are swallowed, so calling this with no dialog present or after the activity
        // is gone does nothing.
        try {
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("twitterauthdialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    void showTwitterPostDialog(String shareLink) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostingdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new TwitterPostDialog(getContext(), shareLink, commonShareInterface);
        newFragment.show(ft, "twitterpostingdialog");
    }

    void removeTwitterPostDialog() {
        try {
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostingdialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void showingDialog(int id) {
        // Maps each id to a tag: 3 "processingdialog", 4 "deletion", 12 "tweeting", 13
        // "checkingtwitter", 35 "fetching" and 36 "cancelrestore". Dialogs 4 and 35 cannot be
        // cancelled, and dialog 36 gets the cancelRestore callback. Any other id commits nothing
        // new. Exceptions while showing are only printed.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = null;
        if (id == 3) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("processingdialog");
        } else if (id == 4) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("deletion");
        } else if (id == 12) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("tweeting");
        } else if (id == 13) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("checkingtwitter");
        } else if (id == 35) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("fetching");
        } else if (id == 36) {
            prev = getActivity().getSupportFragmentManager().findFragmentByTag("cancelrestore");
        }
        if (prev != null) {
            ft.detach(prev);
        }
        try {
            if (id == 3) {

                DialogFragment newFragment = new MyDialogFragment(id);
                newFragment.show(ft, "processingdialog");
            } else if (id == 4) {
                DialogFragment newFragment = new MyDialogFragment(id);
                newFragment.setCancelable(false);
                newFragment.show(ft, "deletion");
            } else if (id == 12) {
                DialogFragment newFragment = new MyDialogFragment(id);
                newFragment.show(ft, "tweeting");
            } else if (id == 13) {
                DialogFragment newFragment = new MyDialogFragment(id);
                newFragment.show(ft, "checkingtwitter");
            } else if (id == 35) {

                DialogFragment newFragment = new MyDialogFragment(id);
                newFragment.setCancelable(false);
                newFragment.show(ft, "fetching");
            } else if (id == 36) {
                DialogFragment newFragment = new MyDialogFragment(id, cancelRestore);
                newFragment.show(ft, "cancelrestore");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removingDialog(int id) {
        // Dismisses the dialog for ids 3, 4, 12, 13 and 35. There is no branch for 36, and any
        // other id does nothing. Errors are swallowed.
        try {
            DialogFragment fragment = null;
            if (id == 3) {
                fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processingdialog");
            } else if (id == 4) {
                fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("deletion");
            } else if (id == 12) {
                fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tweeting");
            } else if (id == 13) {
                fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("checkingtwitter");
            } else if (id == 35) {
                fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("fetching");
            }

            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {

        }
    }


    private void showExportDialog(Bundle bundle) {
        // The chosen target comes back through doSomethingWithReceivedIntent, from the
        // ExportInterface this fragment implements.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("exportdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "exportdialog");
    }

    private void removeExportDialog() {
        try {
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("exportdialog");
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void onShareDirectSend(String canview, String password) {

        final Bundle bundle = new Bundle();
        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", canview);
        bundle.putString("sharepassword", password);
        showExportDialog(bundle);
    }

    //Twitter authentication is carried out before Twitter share operation
    void authenticateWithTwitter() {

        SharedPreferences settings = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        //If credentials are already present start the share task directly else carry out authentication
        if (settings.contains("user_token")) {
            launchShareTask("", "");
        } else {
            showingDialog(13);
            twitterAuthenticateTask = new TwitterAuthenticateTask(getContext(), twitterAuthenticateTaskInterface);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                twitterAuthenticateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                twitterAuthenticateTask.execute();
            }
        }

    }

    public void mulitpleRestore() {
        // Builds one map per selected cursor row, renaming columns to the keys the restore task
        // reads. For example, "lastmodifieddate" becomes "lmd" and "device_id_byserver" becomes
        // "device_id". The task and its "fetching" dialog start only for a non-empty list, and
        // edit mode is closed either way.
        Set<Integer> set = favoritesAdapter.checkBoxMap.keySet();
        Cursor cur = favoritesAdapter.getCursor();
        HashMap<String, String> map = null;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        for (Integer itempos : set) {
            if (cur.moveToPosition(itempos) == true) {
                String fileName = cur.getString(cur.getColumnIndex("filename"));
                String filePath = cur.getString(cur.getColumnIndex("sourcepath"));
                String lastModifieddate = cur.getString(cur.getColumnIndex("lastmodifieddate"));
                String version = cur.getString(cur.getColumnIndex("version"));
                String parentPath = cur.getString(cur.getColumnIndex("fileparentpath"));
                String size = cur.getString(cur.getColumnIndex("size"));
                String device_id_byserver = cur.getString(cur.getColumnIndex("device_id_byserver"));
                String devicename = cur.getString(cur.getColumnIndex("devicename"));
                String isSync = cur.getString(cur.getColumnIndex("chk"));

                map = new HashMap<String, String>();
                map.put("filename", fileName);
                map.put("filepath", filePath);
                map.put("lmd", lastModifieddate);
                map.put("version", version);
                map.put("parentpath", parentPath);
                map.put("size", size);
                map.put("device_id", device_id_byserver);
                map.put("device_name", devicename);
                map.put("chk", isSync);
                list.add(map);

            }
        }

        if (list.size() > 0) {
            showingDialog(35);
            prepareRestoreTask = new PrepareRestoreTask(getContext(), prepareRestoreCallback, list);
            // Unlike the other tasks here, this one uses execute instead of the thread pool.
            prepareRestoreTask.execute();
        }
        closeEditMode();
    }

    public void save() { //performing save operation
        // Needs a connection. With no saved download path, an SD card mounted before KitKat brings
        // up the card prompt, and every other case starts the restore directly. With a saved path,
        // the path is cleared when no SD card is mounted, and then the restore starts.
        boolean ExtsdCardFlag = false;
        if (Utility.isOnline(getContext())) {
            SharedPreferences settings;
            settings = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getContext()), 0);
            String downloadpath = settings.getString("downloadpath", null);
            if (null == downloadpath) {
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase("mounted")) {
                        ExtsdCardFlag = !Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath().equals("");
                    }
                } catch (NoSecondaryStorageException e) {
                    //Exception Occured with SD Card
                    e.printStackTrace();
                }
                if (ExtsdCardFlag)// if SD card is present
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();
                    } else {
                        promptSDCardDilog();
                    }
                }
                else // no SD card use internal memory
                {
                    showSDCardDialog();
                }
            } else {
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase("mounted")) {
                        ExtsdCardFlag = !Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath().equals("");
                    }
                } catch (NoSecondaryStorageException e) {
                    //Exception Occured with SD Card
                    e.printStackTrace();
                }
                if (!ExtsdCardFlag) {
                    SharedPreferences.Editor editor = settings.edit();
                    // Storing null under a key removes it, so the next restore goes down the
                    // no-path branch again.
                    editor.putString("downloadpath", null);
                    editor.commit();
                }
                showSDCardDialog();
            }
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), Utility.getNoInternetErrorMessage(FacebookSdk.getApplicationContext()), Toast.LENGTH_SHORT).show();
        }
    }


    private void showSDCardDialog() {
        // Starts the restore of the selection directly; no dialog is shown here.
        mulitpleRestore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager sees every result first. Code 101 comes from the pager,
        // and its result code 201 can report a delete, which triggers a reload. Code 331 comes
        // from the collaborators screen, where a missing Result shows a generic error, "SUCCESS"
        // shows a dialog, and errors are handled like the share results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == 201) {
                boolean isDeleted = data.getBooleanExtra("isDeleted", false);
                isFromTimelinePagerView = data.getBooleanExtra("isFromTimelinePagerView", false);
                if (isDeleted) {
                    getActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, null, this);
                }
            }
        } else if (requestCode == 331) {
            if (null == data) {
                return;
            }
            String strResult = data.getStringExtra("Result");
            if (null == strResult) {
                Utility.showToast(getContext(), getResources().getString(R.string.ERROR_EXCEPTION));
            }
            if ((null != strResult)&&strResult.equalsIgnoreCase("SUCCESS")) {
                showCollaboratorShareSuccessDialog();
            } else if ((null != strResult)&&(strResult.toLowerCase().indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD"))) {
                Utility.deleteAlldata(getContext());
                Utility.showToast(getContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if ((null != strResult)&&strResult.indexOf("INVALID SERVER ADDRESS") != -1) {
                Utility.showToast(getContext(), getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if ((null != strResult)&&strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getContext());
                Utility.showToast(getContext(), getResources().getString(R.string.accountnotyetconfigured));
            } else if ((null != strResult)&&strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getContext());
                Utility.showToast(getContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if ((null != strResult)&&strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if ((null != strResult)&&strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getContext(), getResources().getString(R.string.server_error_connection_msg));
            }
            else if ((null != strResult)&&!strResult.equalsIgnoreCase("")) {
                Utility.showToast(getContext(), strResult);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
    }

    private void promptSDCardDilog() {
        // Opens the storage choice dialog (type 30). Its answer arrives in showSDcardInterface,
        // which saves the path and starts the restore.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("sdcardprompt");
        if (prev != null) {
            ft.detach(prev);
        }

        DialogFragment newFragment = new MyDialogfileFragment(getContext(), showSDcardInterface, 30);
        newFragment.show(ft, "sdcardprompt");
    }

    ShowSDcardInterface showSDcardInterface = new ShowSDcardInterface() {
        // Each choice saves downloadpath and an "int"/"ext" marker in the per-user preferences,
        // and then starts the restore. Choosing the card falls back to the internal folder when no
        // card is mounted, or when its path is empty.
        @Override
        public void path_InternalMemory() {
            File path = Environment.getExternalStorageDirectory();
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(FacebookSdk.getApplicationContext()), 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("downloadpath", path.getAbsolutePath() + "/Idrive_download");
            editor.putString("intextmemory", "int");
            editor.commit();
            showSDCardDialog();
        }

        @Override
        public void path_ExternalMemory() {

            String SDcardPath = "";
            try {
                Environment2.updateDevices();
                String extStorageState = Environment2.getSecondaryExternalStorageState();
                if (extStorageState.equalsIgnoreCase("mounted")) {
                    File path = Environment2.getSecondaryExternalStorageDirectory();
                    SDcardPath = path.getAbsolutePath();
                }
            } catch (NoSecondaryStorageException e) {
                //Exception Occured with SD Card
                e.printStackTrace();
            }
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(FacebookSdk.getApplicationContext()), 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!SDcardPath.equals("")) {
                editor.putString("downloadpath", SDcardPath + "/Idrive_download");
                editor.putString("intextmemory", "ext");
                editor.commit();
            } else //restoring to default choice of path if no SD card is present in the device
            {
                File path = Environment.getExternalStorageDirectory();
                editor.putString("downloadpath", path.getAbsolutePath() + "/Idrive_download");
                editor.putString("intextmemory", "int");
                editor.commit();
            }
            showSDCardDialog();
        }
    };

    public void onClickPhotosSearch() {
        // Puts the localized Photos label in the search box and flags the choice, so the next load
        // removes the overlay. The loader itself is restarted by photosSearchFilter.
        onPhotosClicked = true;
        actionExpand = false;
        editText_search.setText(getResources().getString(R.string.photo_search));
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();
    }

    public void photosSearchFilter() {
        // The literal "Photos", not the localized label, is what onCreateLoader matches exactly to
        // apply the image mime-type filter.
        Bundle bundle = new Bundle();
        String photos = "Photos";
        bundle.putString("searchquery", photos);
        requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, bundle, this);
    }

    public void onClickVideosSearch() {
        onVideosClicked = true;
        actionExpand = false;
        editText_search.setText(getResources().getString(R.string.video_search));
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();
    }

    /**
     * The literal "Videos" makes onCreateLoader swap in the "%video%" mime-type argument.
     */
    public void videosSearchFilter() {
        Bundle bundle = new Bundle();
        String photos = "Videos";
        bundle.putString("searchquery", photos);
        requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, bundle, this);
    }

    AdapterView.OnItemClickListener searchListClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only the exact items "Photos" and "Videos" do anything; any other item is ignored.
            String item = (String) adapterView.getItemAtPosition(position);
            if (item.equals("Photos")) {
                onClickPhotosSearch();
            } else if (item.equals("Videos")) {
                onClickVideosSearch();
            }
        }
    };

    AdapterView.OnItemClickListener locationListClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String item = (String) adapterView.getItemAtPosition(position);
            onClickLocation(item);
        }
    };

    AdapterView.OnItemClickListener recentSearchListClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String item = (String) adapterView.getItemAtPosition(position);
            onClickLocation(item);
        }
    };

    public void locationSearchFilter(String location) {
        // Null or empty text is ignored. Any other text becomes an address LIKE filter.
        if (location != null && !location.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("searchquery", location);
            requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, bundle, this);
        }
    }

    private void populateAdapter(String query) {
        // Suggestions are entries whose lowercase form starts with the lowercase query. For
        // example, "par" matches "Paris, France" but not "Rue de Paris". An empty query leaves the
        // adapter's current cursor in place. changeCursor closes the cursor it replaces.
        final MatrixCursor c = new MatrixCursor(new String[]{"_id", "place"});
        if (!query.isEmpty()) {
            for (int i = 0; i < location_complete_address.size(); i++) {
                if (location_complete_address.get(i).toLowerCase().startsWith(query.toLowerCase()))
                    c.addRow(new Object[]{i, location_complete_address.get(i)});
            }
            mAdapter.changeCursor(c);
        }
    }

    @Override
    public boolean onSuggestionSelect(int i) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        Cursor cursor = null;
        String text ="";
        try {
            cursor = mAdapter.getCursor();
            if (cursor.moveToPosition(i)) {
                text = cursor.getString(cursor.getColumnIndex("place"));
            }
            editText_search.setText(text);
            callRecentSearch(text);
        } finally {
            if ((cursor != null)&&!cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

    public void onClickLocation(String item) {
        // Like the Photos and Videos handlers, this only sets the text and the flag.
        // placeSearchFilter or locationSearchFilter runs the query.
        onLocationSearch = true;
        actionExpand = false;
        editText_search.setText(item);
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);
        searchView.clearFocus();
    }

    private void placeSearchFilter(String query) {
        // The query is trimmed first, so "  Paris " matches "%Paris%". A blank query becomes "%%",
        // which matches every favorite with a non-null address.
        searchView.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putString("searchquery", query.trim());
        requireActivity().getSupportLoaderManager().restartLoader(FAVORITE_LOADER_ID, bundle, this);

    }

    @Override
    public void onClick(View view) {
        //Clears the search text and shows the default search list again
        if ((searchView != null) && (!editText_search.getText().toString().equalsIgnoreCase(getResources().getString(R.string.search_hint)))) {
            // Only acts when the overlay is detached. It brings up the keyboard and clears the
            // text, and the overlay is added back only after the search action has been closed.
            if ((searchViewList != null) && (searchViewList.getParent() == null)) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                searchView.requestFocus();
                editText_search.setText("");
                if (actionClosed)
                    relativeLayout.addView(searchViewList);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search box becomes a single ellipsized line. Returning false leaves the editor's
        // default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            editText_search.setSingleLine(true);
            editText_search.setMaxLines(1);

            callRecentSearch(editText_search.getText().toString());
        }
        return false;
    }

    private boolean callRecentSearch(String query) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // Recent searches hold at most three entries, newest first. A full list drops its last
        // entry only when a new non-empty query goes in at index 0. For example
        // ["c","b","a"] searched with "d" becomes ["d","c","b"].
        if (recent_search.size() == 3 && !recent_search.contains(query) && !query.isEmpty()) {
            recent_search.remove(recent_search.size() - 1);
        }
        if (recent_search.size() < 3 && !recent_search.contains(query) && !query.isEmpty()) {
            recent_search.add(0, query);
        }

        // The recent list is updated even without an overlay, but it is shown, saved and searched
        // only when the overlay exists. The grid is made visible again before the place filter
        // runs.
        if (searchViewList != null) {
            if (recent_search.size() > 0) {
                cardView_recentSearch.setVisibility(View.VISIBLE);
                recent_search_listview.setAdapter(recentSearchAdapter);
                recent_search_listview.setOnItemClickListener(recentSearchListClickListner);
            } else {
                cardView_recentSearch.setVisibility(View.GONE);
            }
            SharedPreferences.Editor editor = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
            try {
                editor.putString("recentsearch", ObjectSerializer.serialize(recent_search));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();

            recentSearchAdapter = new RecentSearchAdapter(getContext(), getActivity(), recent_search);
            mRecyclerViewFavorites.setVisibility(View.VISIBLE);
            placeSearchFilter(query);
        }
        return true;
    }

    @Override
    public void invalidatemenu() {
    }

    private void showCollaboratorShareSuccessDialog() {
        // The window has no title and a transparent background, so only the inflated layout shows.
        // The dialog closes on back or on a touch outside it.
        Dialog dialog = new Dialog(requireActivity());
        // get layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }

    private void showOrHideUpgradeLayout(String accountType) {
        // Type "P" matches in any case.
        if (accountType.equalsIgnoreCase("P")) {
            upgradeNowLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeNowLayout.setVisibility(View.GONE);
        }
    }

    public static void sendBroadcastPlanTypeInSettings(Context c, String planDetails, String accountType) {
        // Sends plan details to the settings screen's receiver as a local broadcast. Any exception
        // is logged with its stack trace instead of being thrown.
        try {
            Intent intent = new Intent();
            intent.setAction("com.dordero.android.idriveonline.settings.IDrivePlanPreference.receiverToUpdatePlanDetails");
            intent.putExtra("planDetails", planDetails);
            intent.putExtra("accountType", accountType);
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.log(c, "Exception in SettingsPreferenceFragment -> sendBroadcastPlanTypeInSettings() : " + Utility.getStackTrace(e));
        }
    }

    public void getUpgradeURL() {
        // The upgrade dialog (id 0) stays up until onGetTokenTaskCompleted removes it.
        showUpgradeDialog(0);
        GetTokenTask getTokenTask = new GetTokenTask(FacebookSdk.getApplicationContext(), this);
        getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    private void showUpgradeDialog(int id) {
        DialogFragment newFragment = new UpgradeDialogFragment(id);
        newFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "upgrade");
    }

    @Override
    public void onGetTokenTaskCompleted(String result) {
        removeUpgradeDialog();
        if (result.contains(":")) {
            String[] data = result.split(":", -1);
            String token = data[1];
            if (data[0].equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(token);
            } else if (token.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if(!token.equalsIgnoreCase(FacebookSdk.getApplicationContext().getResources().getString(R.string.server_error_connection_msg))){
                Utility.showToast(FacebookSdk.getApplicationContext(), token);
            }
        }
    }

    public void gotoUpgradePage(String token) {
        // Opens the upgrade page in a viewer for ACTION_VIEW, with the token added as the query
        // parameter.
        String url = "https://www.backupvendor.example/desktop/Auto?token=" + token;
        Intent sIntent = new Intent(Intent.ACTION_VIEW);
        sIntent.setData(Uri.parse(url));
        startActivity(sIntent);
    }

    private void removeUpgradeDialog() {
        // A plain commit throws after the activity has saved its state. That exception, like any
        // other here, is swallowed, and the dialog is then left in place.
        try {
            Fragment upgradeDialogFragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("upgrade");
            if (upgradeDialogFragment != null)
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(upgradeDialogFragment).commit();
        } catch (Exception e) {
        }
    }
}

/*
 * Shows a grid of file thumbnails read from the app's content provider and lets the user select
 * items for sharing, saving to device storage, deleting, starring or keeping offline. The
 * arguments read in onCreateView set the category and drive path. onResume starts a loader,
 * onCreateLoader picks the table, filter and sort order for that category, and onLoadFinished
 * swaps the cursor into ThumbsImageAdapter. The adapter's checkBoxMap holds the selection keyed by
 * cursor position, and each action reads the current rows at those positions, splits them into
 * sync and non-sync paths and hands them to background tasks. Task callbacks update local tables,
 * show results and restart the loader. Progress and choice dialogs share one fragment slot tagged
 * "dialog", and a local broadcast keeps the restore progress bar current.
 */
package com.dordero.android.idriveonline.fragments;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.FileListActivity;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SearchListActivity;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.activities.ThumbnailContentProviderActivity;
import com.dordero.android.idriveonline.adapters.ThumbsImageAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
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
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.AutoFitRecyclerViewThumbnails;
import com.dordero.android.workmanager.UtilityWorkManager;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

/**
 * The many implemented interfaces are how dialogs and tasks created here report back: share,
 * export and tweet tasks, the download process, the SD card choice, the loader and the adapter's
 * click listener all call methods on this fragment. The host activity must also implement
 * OnItemSelectedListenerGallery and SetHideFragmentFromThumb, which onAttach enforces.
 */
public class ThumbnailContentProviderFragment extends Fragment implements CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, DownloadProcessInterface, ShowSDcardInterface, LoaderManager.LoaderCallbacks<Cursor>, ThumbsImageAdapter.OnListItemClickListener
{

    /**
     * Host context set in onAttach; used for the loader, toasts, resource strings and the offline
     * query.
     */
    Context con;
    /**
     * Created in onCreateView with no cursor. Its checkBoxMap is the single source of the current
     * selection, keyed by cursor position, which every bulk action below iterates.
     */
    public ThumbsImageAdapter thumbsImageAdapter = null;
    /**
     * Saved by doSomethingWithReceivedIntent. The NORMAL_SHARE branch of onShareTaskCompleted
     * reads its component later, so the export dialog must deliver its intent before that share
     * task completes.
     */
    Intent imageReturnedIntent;
    /**
     * Created in onCreate and fed every onActivityResult so the share dialog's registered callback
     * receives its result.
     */
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    /**
     * Set by each share entry point before a ShareTask starts; onShareTaskCompleted reads it to
     * choose the follow-up: post, friend list, clipboard, tweet or mail.
     */
    ShareType shareType;
    ProgressBar progressBar;
    TextView loadingText;
    private TextView restoringCountText;
    /**
     * Request code passed to requestPermissions for the storage permissions asked before a save.
     */
    public int thumbnailFragment = 301;

    /**
     * The action mode whose item was last clicked. It is kept so onRequestPermissionsResult can
     * hand it to callRestore, which finishes it after the permissions are granted.
     */
    private ActionMode actionMode;
    private String strPassword = "";
    private String strUsername = "";
    private String category = "";
    private boolean isfromSharedByme = false;
    private String strEncPass = "";
    private String strServerName = "";
    /**
     * Non-null only while the selection bar is shown. onItemLongClick ignores presses while it is
     * set, and onDestroyActionMode clears it.
     */
    public ActionMode oActionMode = null;
    private View oView = null;
    /**
     * Filled from the arguments with getBoolean, so a missing key gives false. It decides between
     * a detail pane inside this activity and a separate pager activity.
     */
    private Boolean isDualPane = null;
    private FragmentActivity oFragActivity = null;
    private OnItemSelectedListenerGallery onItemSelectedListenerGallery = null;
    private SetHideFragmentFromThumb setHideFragment = null;
    public DownloadProcessTask downloadProcesstask = null;
    public LinearLayout restoring_bottom_layout = null;
    public OfflineUtility oOfflineUtility = new OfflineUtility();
    Activity act = null;
    /**
     * Folder used in the gallery, sync and sharelist queries and forwarded to the pager when an
     * item is opened.
     */
    private String strSelectedDrivePath = "";
    private Dialog dialogForOpenSettings = null;
    /**
     * Starts true, so the open-settings dialog cannot appear until a rationale check or a
     * permission result sets it to false.
     */
    private boolean showRationale = true;
    /**
     * The full set of storage permissions that onRequestPermissionsResult checks one by one for
     * the never-ask-again state.
     */
    private String[] storagePermissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The last loader built by onCreateLoader. addToOffline reuses its URI, projection, selection
     * and sort order to run the same query on a worker thread.
     */
    private CursorLoader cursorLoader = null;
    /**
     * Set true only after a successful delete. It changes how onLoadFinished treats an empty
     * result: the page or pane closes instead of showing the no-files text. A failed delete resets
     * it to false.
     */
    private boolean multipleDeletCalled = false;
    /**
     * One loader id is used for every init, restart and destroy call on the activity's loader
     * manager, so it must not clash with another loader in the same activity.
     */
    private int THUMB_ID = 10001;
    private String strsSelectedDriveName = "";
    private TextView textForDialogSettings;
    /**
     * Instance kept only to queue offline downloads through addTasksWithpath.
     */
    OfflineJobIntentService mOfflineService;


    /* Facebook code start */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
    {
        // A cancelled share and a failed share both end silently, with no message to the user.
        @Override
        public void onCancel()
        {
        }

        @Override
        public void onError(FacebookException error)
        {
        }

        // Reached through callbackManager when the share dialog reports a successful post.
        @Override
        public void onSuccess(Sharer.Result result)
        {
            Toast.makeText(con, con.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }

    };
    /* Facebook code end */

    /* Start code for twitter */
    TwitterAuthenticateTask task;
    /**
     * Holds the last text passed to tweet() so the "retweet" reply in onTweetTaskCompleted can
     * quote it back to the user.
     */
    private String toTweet;
    private TweetTask tweetTask;
    /* end code for twitter */

    private GridLayoutManager gridLayoutManager = null;

    /**
     * The bundle should carry drivepath, category, isfromSharedByme, isDualPane and drivename,
     * which onCreateView reads. The category must not be null because onCreateLoader and the
     * action handlers call string methods on it directly.
     */
    public static ThumbnailContentProviderFragment newInstance(Bundle bundle)
    {
        ThumbnailContentProviderFragment fragment = new ThumbnailContentProviderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context activity)
    {
        // The cast to FragmentActivity sits outside the try, so a host that is not a
        // FragmentActivity fails with the platform's own ClassCastException. Only the two listener
        // casts are rewrapped with the message below.
        super.onAttach(activity);
        oFragActivity = (FragmentActivity) activity;
        try
        {
            if (activity != null)
            {
                act = (Activity) activity;
            }
            con = activity;
            // Both interfaces are needed later: the gallery listener for dual-pane list updates
            // and pager removal, the hide interface for the arrow button.
            onItemSelectedListenerGallery = (OnItemSelectedListenerGallery) activity;
            setHideFragment = (SetHideFragmentFromThumb) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loads the account values from the shared preference file. Stored values replace the
        // field defaults only when the keys exist.
        SharedPreferences oSharedPref =
                getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        strUsername = oSharedPref.getString("username", strUsername);
        strPassword = oSharedPref.getString("password", strPassword);
        strServerName = oSharedPref.getString("servername", strServerName);
        strEncPass = oSharedPref.getString("encpassword", strEncPass);
        // Only a non-empty stored key is passed to decryption; an empty one is left as it is.
        if (strEncPass != null && !strEncPass.equalsIgnoreCase(""))
        {
            strEncPass = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), strEncPass);
        }
        // A null result from decryption is turned into "", so strEncPass is never null after this
        // method.
        if (strEncPass == null || strEncPass.equals(""))
        {
            strEncPass = "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers on the application context with act, which onAttach has set by this point.
        // onDestroy unregisters the same receiver, so the pair must stay in these two callbacks.
        LocalBroadcastManager.getInstance(act.getApplicationContext())
                .registerReceiver(downloadReceiver, new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
        // The factory creates the manager that showFBPostDialog registers the share callback with
        // and that onActivityResult feeds.
        this.callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root layout's own layout_ attributes are not
        // applied against a container.
        oView = inflater.inflate(R.layout.thumbnail_fragment, null);
        Bundle pagerParameters = this.getArguments();
        // Values from newInstance's bundle. Category and path drive the loader query; the rest are
        // forwarded when an item is opened.
        strSelectedDrivePath = pagerParameters.getString("drivepath");
        category = pagerParameters.getString("category");
        isfromSharedByme = pagerParameters.getBoolean("isfromSharedByme");
        isDualPane = pagerParameters.getBoolean("isDualPane");
        strsSelectedDriveName = pagerParameters.getString("drivename");

        // Created here so addToOffline can queue offline work through it later.
        mOfflineService = new OfflineJobIntentService();
        // Starts without a cursor; onLoadFinished supplies one and onLoaderReset removes it.
        thumbsImageAdapter = new ThumbsImageAdapter(con, this, category, null, isfromSharedByme);
        // Non-edit mode is required for onItemLongClick to open the selection bar.
        thumbsImageAdapter.setMode(Constants.NON_EDIT_MODE);
        AutoFitRecyclerViewThumbnails rvThumbnails = (AutoFitRecyclerViewThumbnails) oView.findViewById(R.id.recyclerView);
        gridLayoutManager = (GridLayoutManager) rvThumbnails.getLayoutManager();
        // Gives header rows the full width of the grid; see onSpanSizeLookup.
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        rvThumbnails.setHasFixedSize(true);
        rvThumbnails.setAdapter(thumbsImageAdapter);

        progressBar = (ProgressBar) oView.findViewById(R.id.title_progress_bar);
        loadingText = (TextView) oView.findViewById(R.id.loading_text);
        // The loading text and spinner stay visible until onLoadFinished decides between rows, the
        // no-files text or closing the page.
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.MESG_LOADING));
        loadingText.setVisibility(View.VISIBLE);
        final ImageButton hide_fragment_button = (ImageButton) oView.findViewById(R.id.id_hide_fragment);

        restoring_bottom_layout = (LinearLayout) oView.findViewById(R.id.bottom_progress_bar);
        // A tap anywhere on the restore bar opens the downloads list screen.
        restoring_bottom_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(oFragActivity.getApplicationContext(), DownloadsListActivity.class));
            }
        });
        restoringCountText = (TextView) oView.findViewById(R.id.progressText);
        ImageView cancelButton = (ImageView) oView.findViewById(R.id.id_download_cancel);

        // Built once per view and reused by callNeverAskAgainDialog, which only sets its text and
        // button before showing it.
        dialogForOpenSettings= new Dialog(oFragActivity);
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        textForDialogSettings = dialogForOpenSettings.findViewById(R.id.textView);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cancel icon on the restore bar opens MyDialogfileFragment with code 22 in
                // the shared "dialog" slot.
                showDialog(22);
            }
        });
        hide_fragment_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The host returns whether the pane is now hidden: true shows the right arrow,
                // false the left arrow.
                boolean hidefragment = setHideFragment.hideFragmentfrom_thumb();
                if (hidefragment)
                    hide_fragment_button.setImageResource(R.drawable.tap_btn_right_arrow);
                else
                    hide_fragment_button.setImageResource(R.drawable.tap_btn_left_arrow);
            }
        });

        // Tablets never show the restore bar. On phones it shows only when the pending download
        // list exists and is not empty.
        if (Utility.isTabletDevice(getActivity().getApplicationContext()))
        {
            restoring_bottom_layout.setVisibility(View.GONE);
        } else
        {
            // The null check runs first so size() is never called on a missing list.
            if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()) == null)
            {
                restoring_bottom_layout.setVisibility(View.GONE);
            } else if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0)
            {
                restoring_bottom_layout.setVisibility(View.VISIBLE);
            } else
            {
                restoring_bottom_layout.setVisibility(View.GONE);
            }
        }

        // The hide button only makes sense beside a detail pane, so single-pane layouts hide it.
        if (isDualPane)
        {
            hide_fragment_button.setVisibility(View.VISIBLE);
        } else
        {
            hide_fragment_button.setVisibility(View.GONE);
        }
        return oView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Destroying any existing loader before initLoader makes each resume run a fresh query
        // instead of redelivering a cached cursor.
        Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(THUMB_ID);
        if (loader != null)
        {
            getActivity().getSupportLoaderManager().destroyLoader(THUMB_ID);
        }
        getActivity().getSupportLoaderManager().initLoader(THUMB_ID, null, this);
        // Restores the bar's state on return, since broadcasts sent while the fragment was in the
        // background may have been missed.
        if (Utility.getAllFilesForDownload(getActivity().getApplicationContext()).size() > 0)
        {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
            int downloadTotal =
                    Utility.getTotalFilesCountForDownloadFromPref(oFragActivity.getApplicationContext());
            int downloadCount =
                    Utility.getDownloadedFilesCountFromPref(oFragActivity.getApplicationContext());
            // The counter shows the file now in progress, so zero finished is shown as 1. With 0
            // of 5 done, the text is restoring_file + "1" + of + "5" + dots.
            if (downloadCount == 0)
            {
                downloadCount = downloadCount + 1;
            }
            // Without a known total there is no "n of m" count, so the generic restoring message
            // is shown.
            if (downloadTotal == 0)
            {
                restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
            } else
            {
                restoringCountText.setText(getResources().getString(R.string.restoring_file) + downloadCount +
                        getResources().getString(R.string.of) + downloadTotal +
                        getResources().getString(R.string.dots));
            }
        } else
        {
            restoring_bottom_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // Destroying the loader here stops load callbacks from touching views that no longer
        // exist. A detached fragment skips the call, and any exception is only logged.
        super.onDestroyView();
        try
        {

            if (getActivity() != null)
            {
                getActivity().getSupportLoaderManager().destroyLoader(THUMB_ID);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Pairs with the registration in onCreate. super.onDestroy runs after it inside the
            // same try.
            LocalBroadcastManager.getInstance(act.getApplicationContext()).unregisterReceiver(downloadReceiver);
            super.onDestroy();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        try
        {
            String where;
            if (category.equalsIgnoreCase("gallery"))
            {
                where = "referencefolder=" +
                        DatabaseUtils.sqlEscapeString(strSelectedDrivePath) +
                        " AND hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE,
                        null, where, null, "capturedate DESC");

            } else if (category.equalsIgnoreCase("sync"))
            {
                where = "referencefolder=" +
                        DatabaseUtils.sqlEscapeString(strSelectedDrivePath) +
                        " AND hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE,
                        null, where, null, "capturedate DESC");
            } else if (category.equalsIgnoreCase("offline"))
            {
                where = "hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
                        null, where, null, "filename COLLATE NOCASE");
            } else if (category.equalsIgnoreCase("shortcut"))
            {
                where = "hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE,
                        null, where, null,
                        "filename COLLATE NOCASE ASC");
            } else if (category.equalsIgnoreCase("search"))
            {
                where = "hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
                        null, where, null,
                        "filetype ,filename COLLATE NOCASE ASC");
            } else if (category != null && category.equalsIgnoreCase("sharelist"))
            {
                where = "refrencepathshare=" +
                        DatabaseUtils.sqlEscapeString(strSelectedDrivePath) +
                        " AND hasthumbnail=" +
                        DatabaseUtils.sqlEscapeString("Y");
                cursorLoader = new CursorLoader(con,
                        MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE,
                        null, where, null,
                        "filetype ,filename COLLATE NOCASE ASC");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // Only a non-empty result hides the loading state here; the other cases are handled below.
        if (cursor != null && cursor.getCount() > 0)
        {
            loadingText.setText("");
            loadingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            thumbsImageAdapter.swapCursor(cursor);
            thumbsImageAdapter.notifyDataSetChanged();
        } else
        {
            // The cursor is swapped in even when empty, so the adapter drops rows that are no
            // longer in the table.
            thumbsImageAdapter.swapCursor(cursor);
            thumbsImageAdapter.notifyDataSetChanged();
            // After a delete, an empty result means nothing is left to show. In dual pane the list
            // is refreshed and the pager removed; otherwise the whole activity is closed.
            if (multipleDeletCalled)
            {
                if (cursor.getCount() == 0)
                {
                    if (isDualPane)
                    {
                        onItemSelectedListenerGallery.updateListview("");
                        // A Handler built on the main thread posts removePager as a later message,
                        // so it runs after this loader callback has returned.
                        Handler handler = new Handler();
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onItemSelectedListenerGallery.removePager();
                            }
                        });
                    } else
                    {
                        getActivity().finish();
                    }
                } else
                {
                    if (isDualPane)
                    {
                        onItemSelectedListenerGallery.updateListview("");
                        loadingText.setText("");
                        loadingText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else
            {
                // Without a preceding delete, an empty result shows the no-files text instead of
                // closing anything.
                loadingText.setText(R.string.no_files);
                loadingText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // The loader is about to close this cursor, so the adapter must drop its reference first.
        thumbsImageAdapter.swapCursor(null);
        thumbsImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String stringData, String fileName, String filePaths, String lmd, String deviceServerId, int i,
                            String fileType, String hasThumbNails, int rowId, String isSyncFileFlag)
    {

        String isSyncFile;
        // Only "1", in any case, marks a sync file. null or any other value becomes "0".
        if (isSyncFileFlag != null && isSyncFileFlag.equalsIgnoreCase("1"))
        {
            isSyncFile = "1";
        } else
        {
            isSyncFile = "0";
        }
        Bundle args = new Bundle();
        args.putInt("position", i);
        args.putString("category", stringData);
        args.putBoolean("isDualPane", isDualPane);
        args.putString("drivepath", strSelectedDrivePath);
        args.putString("drivename", strsSelectedDriveName);
        args.putString("filename", fileName);
        args.putString("filepath", filePaths);
        args.putString("filelmd", lmd);
        args.putString("deviceserverID", deviceServerId);
        args.putInt("selectedFileRowId", rowId);
        args.putString("hasThumbnails", hasThumbNails);
        args.putBoolean("isFromThumbnailListing", true);
        args.putBoolean("isfromSharedByme", isfromSharedByme);
        args.putString("isSyncFile", isSyncFile);
        if (isDualPane)
        {
            PagerFragmentNew pagerFrag = PagerFragmentNew.newInstance(args);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // An empty container gets an add and an occupied one a replace, so only one pager is
            // ever in the detail container.
            if (fm.findFragmentById(R.id.id_detailfragment) == null)
            {
                ft.add(R.id.id_detailfragment, pagerFrag);
            } else
            {
                ft.replace(R.id.id_detailfragment, pagerFrag);
            }
            ft.commit();
        } else
        {
            Intent pagerintent = new Intent(act, PagerActivityNew.class);
            pagerintent.putExtra("pagerdata", args);
            // onActivityResult reloads the grid when this screen returns resultCode 1001 with
            // isDeleted set.
            startActivityForResult(pagerintent, 1001);
        }
    }

    @Override
    public void onItemLongClick(int position, String filepath, String lmd)
    {
        // A long press while the selection bar is open does nothing; taps then go through the
        // adapter's own edit mode.
        if (oActionMode != null)
        {
            return;
        }
        if (thumbsImageAdapter.getMODE() == Constants.NON_EDIT_MODE)
        {
            // getEditMode clears checkBoxMap, so it must run before the pressed item is added or
            // that item would be lost.
            getEditMode();
            thumbsImageAdapter.checkBoxMap.put(position, filepath);
            thumbsImageAdapter.notifyDataSetChanged();
            // Invalidate runs onPrepareActionMode again, so the title shows the new count.
            oActionMode.invalidate();
        }
    }

    @Override
    public void invalidatemenu()
    {
        if (oActionMode != null)
        {
            oActionMode.invalidate();
        }
    }
    public void refreshThumbs()
    {
        if (getActivity() != null)
        {
            getActivity().getSupportLoaderManager().restartLoader(THUMB_ID, null, this);
        }
    }

    public SelectionDescription describeSelection()
    {
        SelectionDescription oSelectedDesc = new SelectionDescription();
        oSelectedDesc.isMultiple = (thumbsImageAdapter.checkBoxMap.size() > 1);
        oSelectedDesc.itemType = "file";
        return oSelectedDesc;
    }

    public void removedialog() {
        // Closes whatever DialogFragment holds the shared "dialog" tag in the activity's manager.
        // Errors, such as a non-dialog fragment under that tag, are swallowed.
        try {
            DialogFragment prev = (DialogFragment) oFragActivity.getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            if (prev != null)
                prev.dismiss();
        } catch (Exception e) {
        }
    }

    void showDialog(int i) {
        // The old "dialog" fragment is detached in its own transaction before the new one is added
        // under the same tag, so the slot holds one dialog at a time. Both commits allow state
        // loss, so this does not throw when called after the activity has saved its state. The
        // integer is handed to MyDialogfileFragment unchanged.
        FragmentTransaction ft = oFragActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = oFragActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
            ft.commitAllowingStateLoss();
        }
        DialogFragment newFragment = new MyDialogfileFragment(this, i);
        FragmentTransaction fts = oFragActivity.getSupportFragmentManager().beginTransaction();
        fts.add(newFragment, "dialog");
        fts.commitAllowingStateLoss();
    }

    // This function is for add to short-cut operation
    void addtoShorcut()
    {

        // Each selected row is starred locally in the file, offline and search tables, and its
        // full path is put in the sync or non-sync list. Each list is then sent to the server by
        // its own UpdateStarTask.
        Set<Integer> s = this.thumbsImageAdapter.checkBoxMap.keySet();
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<String> syncFileNames = new ArrayList<String>();
        SharedPreferences pref = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = null;
        String password = null;
        String servername = null;
        String encpassword = null;
        String islocationchanged = "1";
        String deviceserverID = "";
        // Seven slots, filled in order below: user, password, server, decrypted key, an empty
        // slot, the location-changed flag and another empty slot.
        int listSize = 7;
        String[] attribute = new String[listSize];
        Cursor favourite = thumbsImageAdapter.getCursor();
        String strfileName = "";
        String strRefFolder = "";
        String refFolder;
        String strSyncFlag = "0";
        for (int i : s) {
            // Positions that no longer exist in the cursor are skipped.
            if (favourite.moveToPosition(i)) {
                strfileName = favourite.getString(favourite.getColumnIndex("filename"));
                strRefFolder = favourite.getString(favourite.getColumnIndex("referencefolder"));
                ContentValues values = new ContentValues();
                values.put("isshortcut", "1");
                // The full path joins folder and name with one slash: "/Photos" or "/Photos/" plus
                // "a.jpg" both give "/Photos/a.jpg".
                if (strRefFolder.endsWith("/")) {
                    refFolder = strRefFolder + strfileName;
                } else {
                    refFolder = strRefFolder + "/" + strfileName;
                }
                // The sync flag comes from a different place per category: issyncthumb for
                // shortcut and search, isfromsync for offline, fixed "0" for gallery and "1" for
                // sync. A device id is read only for non-sync rows.
                if (category.equalsIgnoreCase("shortcut")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("issyncthumb"));
                    if (!strSyncFlag.equals("1")) {
                        deviceserverID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }

                } else if (category.equalsIgnoreCase("gallery")) {
                    deviceserverID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    strSyncFlag = "0";

                } else if (category.equalsIgnoreCase("sync")) {
                    strSyncFlag = "1";
                } else if (category.equalsIgnoreCase("search")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("issyncthumb"));
                    if (!strSyncFlag.equals("1")) {
                        deviceserverID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }
                } else if (category.startsWith("offline")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("isfromsync"));
                    if (!strSyncFlag.equals("1")) {
                        deviceserverID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }
                }
                // Sync rows use the sync account credentials and the "1" table flag; other rows
                // use the main account and "0".
                if (strSyncFlag.equals("1")) {
                    username = pref.getString("idrivesync_username", username);
                    password = pref.getString("idrivesync_password", password);
                    servername = pref.getString("idrive_sync_server_address", servername);
                    Utility.updatedbForStar("1", strfileName, strRefFolder, getActivity().getApplicationContext(), "1");
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(),strfileName,strRefFolder,"1", values);
                } else {
                    username = pref.getString("username", username);
                    password = pref.getString("password", password);
                    servername = pref.getString("servername", servername);
                    Utility.updatedbForStar("1", strfileName, strRefFolder, getActivity().getApplicationContext(), "0");
                    OfflineUtility.updateOfflinedbForStar(getActivity().getApplicationContext(),strfileName,strRefFolder,"0", values);
                }
                Utility.updatesearchdbForStar("1",strfileName,strRefFolder,getActivity().getApplicationContext());

                if (strSyncFlag.equals("1")) {
                    syncFileNames.add(refFolder);
                } else {
                    fileNames.add(refFolder);
                }
            }
        }
        // The stored key is decrypted only when present; an empty value is sent as "".
        encpassword = pref.getString("encpassword", "");
        if (!encpassword.equalsIgnoreCase("")) {
            encpassword = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), encpassword);
        }
        attribute[0] = username;
        attribute[1] = password;
        attribute[2] = servername;
        attribute[3] = encpassword;
        attribute[4] = "";
        attribute[5] = islocationchanged;
        attribute[6] = "";

        String[] strArFileNames = new String[fileNames.size()];
        strArFileNames = fileNames.toArray(strArFileNames);
        String[] strArSyncFileNames = new String[syncFileNames.size()];
        strArSyncFileNames = syncFileNames.toArray(strArSyncFileNames);
        // The non-sync batch carries flag "0" and the device id; the sync batch carries "1" and no
        // device id. A batch runs only when it has paths, and both may run at once on the thread
        // pool.
        if (strArFileNames.length > 0) {
            UpdateStarTask updateStarTask =
                    new UpdateStarTask(updateStarInterface, getActivity().getApplicationContext(), "0", deviceserverID);
            updateStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attribute,
                    strArFileNames);
        }
        if (strArSyncFileNames.length > 0) {
            UpdateStarTask updateStarTask =
                    new UpdateStarTask(updateStarInterface, getActivity().getApplicationContext(), "1", "");
            updateStarTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attribute, strArSyncFileNames);
        }
    }

    UpdateStarInterface updateStarInterface = new UpdateStarInterface()
    {

        @Override
        public void onFailure(String strInfo, String[] fileOrfolderList)
        {
        }

        @Override
        public void onSuccess(String strInfo, String[] fileOrfolderList)
        {
            try
            {
                if (getActivity() != null)
                {
                    getActivity().getSupportLoaderManager().restartLoader(THUMB_ID, null, ThumbnailContentProviderFragment.this);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    };

    MultipleDeleteInterFace multipleDeleteInterFace = new MultipleDeleteInterFace()
    {
        @Override
        public void onTaskMultipleDeleteCompleted(String strResponse, ArrayList<String> deletedPaths, String deviceID,
                                                  boolean isSyncFile)
        {
            // Closes the progress dialog opened by multipleDelete through the shared "dialog"
            // slot.
            removedialog();
            if (strResponse.equalsIgnoreCase("SUCCESS")) {
                // Lets onLoadFinished close the page or pane if the reload comes back empty.
                multipleDeletCalled = true;
                if (category.equals("sync")) {
                    new SendNotificationTask(getActivity().getApplicationContext()).execute("", "1004");
                }
                if (!category.startsWith("offline")) {
                    new FolderDetailsTask(con).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
                for (String path : deletedPaths) {
                    String parentFolder = "/";
                    // The last path segment is the file name, and the text before the last "/"
                    // is the folder. Example: "/Photos/2019/a.jpg" gives fileName
                    // "a.jpg" and folder "/Photos/2019". For "/a.jpg" the folder is empty, so
                    // parentFolder stays "/".
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String folder = path.substring(0, path.lastIndexOf("/"));
                    if (!folder.isEmpty()) {
                        parentFolder = folder;
                    }
                    String strSyncFlag;
                    // The task's sync flag applies to every path it reports and selects the table
                    // rows below.
                    if (isSyncFile) {
                        strSyncFlag = "1";
                    } else {
                        strSyncFlag = "0";
                    }
                    Utility.deleteSearchDataForDelete(con, parentFolder, fileName);
                    Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), parentFolder, fileName,
                            strSyncFlag);
                    Utility.deleteFileDataForFav(parentFolder, fileName, getActivity().getApplicationContext(),
                            strSyncFlag);
                    OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), parentFolder,
                            fileName, strSyncFlag);
                    // Timeline and uploaded-image records exist only for non-sync files. On a
                    // dedup server the timeline delete also matches the device id, for example
                    // sourcepath='/a.jpg' AND device_id_byserver='<id>'.
                    if (!strSyncFlag.equals("1")) {
                        String where = "sourcepath=" + DatabaseUtils.sqlEscapeString(path);
                        if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                            where = where + " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceID);
                        }
                        getActivity().getContentResolver()
                                .delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, where, null);
                        // Dedup users store uploaded paths in a converted form, so the same
                        // conversion is applied before matching.
                        String uploadedPath = Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")
                                ? Utility.getFilePathforDedupUsers(path) : path;
                        UtilityWorkManager.deleteFileFromUploadedImagesTable(getActivity().getApplicationContext(),
                                uploadedPath, fileName);
                    }
                    SharedPreferences pref = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // A delete frees space, so the quota-full flag for that account is reset to
                    // "false". A missing key defaults to "true" and is therefore also written as
                    // "false".
                    if (strSyncFlag.equals("1")) {
                        if (pref.getString("issyncquotafull", "true").equalsIgnoreCase("true")) {
                            editor.putString("issyncquotafull", "false");
                        }
                    } else if (pref.getString("isquotafull", "true").equalsIgnoreCase("true")) {
                        editor.putString("isquotafull", "false");
                    }
                    editor.apply();
                    try {
                        // Only these two host screens keep a download list that could still hold
                        // the deleted path.
                        if (getActivity() instanceof FileListActivity) {
                            ((FileListActivity) getActivity()).removeFileFromDownloadList(path);
                        }
                        if (getActivity() instanceof SearchListActivity) {
                            ((SearchListActivity) getActivity()).removeFileFromDownloadList(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (getActivity() != null) {
                    getActivity().getSupportLoaderManager().restartLoader(THUMB_ID, null, ThumbnailContentProviderFragment.this);
                }
                // The plural message is used for two or more deleted paths, the singular one
                // otherwise.
                if (deletedPaths.size() > 1) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Resetting the flag makes a later empty reload show the no-files text instead of
                // closing the screen.
                multipleDeletCalled = false;
                // An empty response gets a generic error. Wrong-password replies, an unconfigured
                // account and failed authentication wipe local data before their message. An
                // invalid device id gets its own message, and any other text is shown as it is.
                if (strResponse.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE,
                            Toast.LENGTH_SHORT).show();
                } else if (!strResponse.toLowerCase().contains("invalid username or password")
                        && !strResponse.equalsIgnoreCase("INVALID PASSWORD")) {
                    if (strResponse.contains("ACCOUNT NOT YET CONFIGURED")) {
                        Utility.deleteAlldata(getActivity().getApplicationContext());
                        Utility.showToast(getActivity().getApplicationContext(),
                                getActivity().getResources().getString(R.string.accountnotyetconfigured));
                    } else if (strResponse.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                        Utility.deleteAlldata(getActivity().getApplicationContext());
                        Utility.showToast(getActivity().getApplicationContext(),
                                getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                    } else if ("".equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                        Utility.showToast(getActivity().getApplicationContext(),
                                getResources().getString(R.string.server_error_connection_msg));
                    } else if (strResponse.equalsIgnoreCase("INVALID DEVICE ID")) {
                        Utility.showToast(getActivity().getApplicationContext(),
                                getResources().getString(R.string.device_folder_deleted));
                    } else if (!strResponse.equalsIgnoreCase("")) {
                        Toast.makeText(act, strResponse, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(),
                            getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                }
            }
        }
    };

    public void multipleDelete()
    {
        // Collects the full path of each selected row, split by sync flag with the same
        // per-category rules as addtoShorcut, then opens dialog 5 and starts one
        // MultipleDeleteTask per non-empty group. Results arrive in multipleDeleteInterFace.
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<String> syncFileNames = new ArrayList<String>();
        Set<Integer> s = this.thumbsImageAdapter.checkBoxMap.keySet();
        Cursor favourite = thumbsImageAdapter.getCursor();
        String strfileName = "";
        String strRefFolder;
        String strSyncFlag = "0";
        String deviceID = "";
        for (int i : s)
        {
            if (favourite.moveToPosition(i))
            {
                strfileName = favourite.getString(favourite.getColumnIndex("filename"));
                strRefFolder = favourite.getString(favourite.getColumnIndex("referencefolder"));

                if (category.equalsIgnoreCase("shortcut")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("issyncthumb"));
                    if (!strSyncFlag.equals("1")) {
                        deviceID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }

                } else if (category.equalsIgnoreCase("gallery")) {
                    deviceID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    strSyncFlag = "0";

                } else if (category.equalsIgnoreCase("sync")) {
                    strSyncFlag = "1";
                } else if (category.equalsIgnoreCase("search")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("issyncthumb"));
                    if (!strSyncFlag.equals("1")) {
                        deviceID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }
                } else if (category.startsWith("offline")) {
                    strSyncFlag = favourite.getString(favourite.getColumnIndex("isfromsync"));
                    if (!strSyncFlag.equals("1")) {
                        deviceID = favourite.getString(favourite.getColumnIndex("device_id_byserver"));
                    }

                }
                // Same path join as in addtoShorcut: folder "/Photos" and name "a.jpg" give
                // "/Photos/a.jpg".
                if (strRefFolder.endsWith("/"))
                {
                    strRefFolder = strRefFolder + strfileName;
                } else
                {
                    strRefFolder = strRefFolder + "/" + strfileName;
                }
                if (strSyncFlag.equals("1")) {
                    syncFileNames.add(strRefFolder);
                }
                else
                {
                    fileNames.add(strRefFolder);
                }
            }

        }

        String[] strArFileNames = new String[fileNames.size()];
        strArFileNames = fileNames.toArray(strArFileNames);
        String[] strArSyncFileNames = new String[syncFileNames.size()];
        strArSyncFileNames = syncFileNames.toArray(strArSyncFileNames);
        showDialog(5);
        if (strArFileNames.length>0)
        {
            MultipleDeleteTask multipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), multipleDeleteInterFace, "0", deviceID);
            // The task takes its paths as one String[] wrapped in the varargs String[][].
            multipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{strArFileNames});
        }
        if (strArSyncFileNames.length>0)
        {
            MultipleDeleteTask multipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), multipleDeleteInterFace, "1", "");
            multipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{strArSyncFileNames});
        }

    }

    public void getEditMode()
    {
        // Clears any earlier selection and stores the new action mode, which blocks further long
        // presses until onDestroyActionMode clears it.
        thumbsImageAdapter.setMode(Constants.EDIT_MODE);
        thumbsImageAdapter.checkBoxMap.clear();
        oActionMode = getActivity().startActionMode(galleryActionModeCallback);
    }

    private void addToOffline()
    {
        try
        {
            Set<Integer> s = this.thumbsImageAdapter.checkBoxMap.keySet();
            HashMap<String, String> oFileInfo = new HashMap<>();
            // Runs its own query with the loader's parameters instead of using the adapter's
            // cursor from a worker thread. Positions match the selection as long as the table has
            // not changed since the last load.
            Cursor c = con.getContentResolver().query(cursorLoader.getUri(), cursorLoader.getProjection(),
                    cursorLoader.getSelection(), cursorLoader.getSelectionArgs(), cursorLoader.getSortOrder());
            String isShortCut = "";
            String strSyncFlag = "";
            String deviceServerID = "";
            String strfileName = "";
            String strRefFolder = "";
            for (int i : s)
            {
                if (c.moveToPosition(i))
                {
                    strfileName = c.getString(c.getColumnIndex("filename"));
                    strRefFolder = c.getString(c.getColumnIndex("referencefolder"));

                    if (category.equalsIgnoreCase("shortcut")) {
                        strSyncFlag = c.getString(c.getColumnIndex("issyncthumb"));
                        if (!strSyncFlag.equals("1")) {
                            deviceServerID = c.getString(c.getColumnIndex("device_id_byserver"));
                        }

                        // Shortcut rows take their details from the shortcut table and are always
                        // marked as shortcuts.
                        oFileInfo =
                                Utility.getFileDetailsFromShortcut(strfileName, strRefFolder, getActivity().getApplicationContext(),
                                        strSyncFlag);
                        isShortCut = "1";

                    } else if (category.equalsIgnoreCase("gallery")) {
                        deviceServerID = c.getString(c.getColumnIndex("device_id_byserver"));
                        isShortCut = c.getString(c.getColumnIndex("isshortcut"));
                        strSyncFlag = "0";
                        oFileInfo =
                                Utility.getFileDetails(strfileName, strRefFolder, getActivity().getApplicationContext(), "0");

                    } else if (category.equalsIgnoreCase("sync")) {
                        isShortCut = c.getString(c.getColumnIndex("isshortcut"));
                        oFileInfo =
                                Utility.getFileDetails(strfileName, strRefFolder, getActivity().getApplicationContext(), "1");
                        strSyncFlag = "1";

                    } else if (category.equalsIgnoreCase("search")) {
                        strSyncFlag = c.getString(c.getColumnIndex("issyncthumb"));
                        if (!strSyncFlag.equals("1")) {
                            deviceServerID = c.getString(c.getColumnIndex("device_id_byserver"));
                        }
                        isShortCut = c.getString(c.getColumnIndex("isshortcut"));
                        oFileInfo = Utility.getFileDetailsFromSearch(strfileName, strRefFolder, getActivity().getApplicationContext());
                    } else if (category.startsWith("offline")) {
                        strSyncFlag = c.getString(c.getColumnIndex("isfromsync"));
                        if (!strSyncFlag.equals("1")) {
                            deviceServerID = c.getString(c.getColumnIndex("device_id_byserver"));
                        }
                    }
                }
                // Download work is queued only for rows the offline table accepted. Sync rows pass
                // true and an empty device id.
                if (oOfflineUtility.addToOffine(getActivity().getApplicationContext(), oFileInfo, isShortCut, strSyncFlag)) {
                    // start offline services here.
                    if (strSyncFlag.equals("1")) {
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),
                                strRefFolder, strfileName, true, "");
                    } else
                        mOfflineService.addTasksWithpath(getActivity().getApplicationContext(),
                                strRefFolder, strfileName, false, deviceServerID);
                }
            }
            // Closes the private cursor; an exception before this line is logged by the catch
            // below.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void multipleRestore()
    {
        showDialog(18);
        Set<Integer> s = this.thumbsImageAdapter.checkBoxMap.keySet();
        Cursor thumbImage = thumbsImageAdapter.getCursor();
        // The selection must not be empty, or next() throws; callRestore checks the size before
        // any path reaches here.
        thumbImage.moveToPosition(s.iterator().next());

        String strRefFolder;
        if(category.equalsIgnoreCase("sync"))
        {
            strRefFolder = thumbImage.getString(thumbImage.getColumnIndex("referencefolder"));
        }
        else if (category.equalsIgnoreCase("sharelist"))
        {
            // Share-list rows keep their folder in refrencepathshare instead of referencefolder.
            strRefFolder = thumbImage.getString(thumbImage.getColumnIndex("refrencepathshare"));
        }
        else {
            strRefFolder = thumbImage.getString(thumbImage.getColumnIndex("referencefolder"));
        }

        if (category.equalsIgnoreCase("search"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 1, 3, false,
                            false,strRefFolder);
            downloadProcesstask.execute();
        }else if (category.equalsIgnoreCase("shortcut"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 2, 3, false,
                            false,strRefFolder);
            downloadProcesstask.execute();
        } else if (category.startsWith("offline"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 4, 3, false, false,strRefFolder);
            downloadProcesstask.execute();
        }
        else if (category.startsWith("sharelist"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 5, 3, true, isfromSharedByme,strRefFolder);
            downloadProcesstask.execute();
        }
        else if (category.equalsIgnoreCase("gallery"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 3, 3, false, false,strRefFolder);
            downloadProcesstask.execute();
        }else if (category.equalsIgnoreCase("sync"))
        {
            downloadProcesstask =
                    new DownloadProcessTask(getActivity(), this, s, 6, 3, false, false,strRefFolder);
            downloadProcesstask.execute();
        }
    }

    private void showSDCardDialog()
    {
        if(category.startsWith("sharelist")) {
            if(isfromSharedByme)
            {
                multipleRestore();
            }
            else
            {
                showDialog(32);
            }
        }
        else {
            multipleRestore();
        }
    }

    private void promptSDCardDilog()
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.detach(prev);
        }
        DialogFragment newFragment = new MyDialogfileFragment(getActivity(), this, 30);
        newFragment.show(ft, "dialog");
    }

    private void showShareDialog() {
        // Opens the share options dialog 10 in the shared slot, with this fragment passed for the
        // share callbacks.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment =
                new MyDialogfileFragment(this, getActivity(), 10);
        newFragment.show(ft, "dialog");
    }

    @Override
    public void copyPublicLink()
    {
        // No view or password settings apply to a public link, so the task starts with empty
        // values and onShareTaskCompleted copies the link.
        shareType = ShareType.COPY_PUBLIC_LINK;
        launchShareTask("", "");

    }

    @Override
    public void emailLink()
    {
        // Goes through the export dialog with sharecanview "NO" and an empty name; its returned
        // intent reaches doSomethingWithReceivedIntent, which starts the task.
        shareType = ShareType.NORMAL_SHARE;
        onShareSettingDilaogClosed("NO", "");
    }

    @Override
    public void postOnWall()
    {
        // Starts the share task right away; onShareTaskCompleted then opens the share dialog with
        // the resulting link.
        shareType = ShareType.POST_ON_WALL;
        launchShareTask("", "");

    }

    @Override
    public void postOnFriendWall()
    {
        // Only records the share type; onShareTaskCompleted reads it to open the friend list
        // screen.
        shareType = ShareType.POST_ON_FRIENDS_WALL;

    }

    @Override
    public void twtMesg()
    {
        // Authentication comes first; the share task runs once a stored token exists or after the
        // web login finishes.
        shareType = ShareType.TWEET;
        authenticateWithTwitter();

    }

    public void selectAllThumb(ActionMode mode) {

        for (int i = 0; i < thumbsImageAdapter.getItemCount(); i++) {
            if (!thumbsImageAdapter.isHeaderPosition(i)) {
                int cursorPosition = thumbsImageAdapter.getCursorPositionForPosition(i);
                thumbsImageAdapter.checkBoxMap.put(cursorPosition, "");
            }
        }
        thumbsImageAdapter.notifyDataSetChanged();
        if (mode != null) {
            mode.invalidate();
        }
    }

    public void deSelectAll(ActionMode mode) {
        // Clears the selection but keeps the bar open; invalidate resets the title to the select
        // prompt.
        thumbsImageAdapter.checkBoxMap.clear();
        thumbsImageAdapter.notifyDataSetChanged();
        if (mode != null) {
            mode.invalidate();
        }
    }

    void sendDataForShare(ActionMode mode) {
        // Builds a ShareInfo for every selected row in the shared list held by ArrayListContainer,
        // which is reset first, then opens the collaborator screen for a result and closes the
        // selection bar. An empty selection only shows a message.
        Set<Integer> s = null;
        Cursor c = null;
        if (thumbsImageAdapter.checkBoxMap.size() > 0) {
            s = this.thumbsImageAdapter.checkBoxMap.keySet();
            c = thumbsImageAdapter.getCursor();
            ArrayListContainer.setFilesForShare(null);
            String strfileName = "";
            String strRefFolder = "";
            String refFolder = "";
            String strSyncFlag = "0";
            String deviceID = "";
            String version = "";

            for (int i : s) {
                if (c.moveToPosition(i)) {
                    strfileName = c.getString(c.getColumnIndex("filename"));
                    strRefFolder = c.getString(c.getColumnIndex("referencefolder"));
                    if (strRefFolder.endsWith("/")) {
                        refFolder = strRefFolder + strfileName;
                    } else {
                        refFolder = strRefFolder + "/" + strfileName;
                    }


                    // Version is read for every category; device id only for non-sync rows, and
                    // the sync flag comes from the same per-category columns as in the other bulk
                    // actions.
                    if (category.equalsIgnoreCase("shortcut")) {
                        strSyncFlag = c.getString(c.getColumnIndex("issyncthumb"));
                        if(!strSyncFlag.equals("1")) {
                            version = c.getString(c.getColumnIndex("version"));
                            deviceID = c.getString(c.getColumnIndex("device_id_byserver"));
                        } else {
                            version = c.getString(c.getColumnIndex("version"));
                        }

                    }  else if (category.equalsIgnoreCase("gallery")) {
                        deviceID = c.getString(c.getColumnIndex("device_id_byserver"));
                        version = c.getString(c.getColumnIndex("version"));
                        strSyncFlag = "0";

                    }  else if (category.equalsIgnoreCase("sync")) {
                        version = c.getString(c.getColumnIndex("version"));
                        strSyncFlag = "1";
                    }  else if (category.equalsIgnoreCase("search")) {
                        strSyncFlag = c.getString(c.getColumnIndex("issyncthumb"));
                        if(!strSyncFlag.equals("1")) {
                            version = c.getString(c.getColumnIndex("version"));
                            deviceID = c.getString(c.getColumnIndex("device_id_byserver"));
                        } else {
                            version = c.getString(c.getColumnIndex("version"));
                        }

                    }    else if (category.startsWith("offline")) {
                        strSyncFlag = c.getString(c.getColumnIndex("isfromsync"));
                        if(!strSyncFlag.equals("1")) {
                            version = c.getString(c.getColumnIndex("version"));
                            deviceID = c.getString(c.getColumnIndex("device_id_byserver"));
                        } else {
                            version = c.getString(c.getColumnIndex("version"));
                        }
                    }
                }

                ArrayList<ShareInfo> oShareInfoList = ArrayListContainer.getFilesForShare();
                ShareInfo oShareInfo = null;
                // Each entry is typed "file" with thumbnail flag "Y", matching the thumbnail-only
                // query.
                oShareInfo =
                        new ShareInfo(refFolder, "file", strfileName, "Y", version, strSyncFlag, deviceID);
                oShareInfoList.add(oShareInfo);
            }

            Intent oIntent = new Intent(getActivity().getApplicationContext(),
                    ShareAddCollaboratorsActivity.class);
            // The flag left by the last row visited decides isFromSync for the whole batch.
            if (strSyncFlag.equals("1"))
            {
                oIntent.putExtra("isFromSync", true);

            } else
            {
                oIntent.putExtra("isFromSync", false);
            }
            // The reply is handled in onActivityResult, which branches on result code 331.
            startActivityForResult(oIntent, 331);
            mode.finish();

        } else {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
        }

    }

    public void shareCallBack() {
        // The share task starts after ShareTask.DELAY milliseconds through handlerforparent
        // instead of immediately.
        handlerforparent.sendEmptyMessageDelayed(0, ShareTask.DELAY);

    }

    /* This handler is used to call asynchronous task */
    Handler handlerforparent = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Same steps as launchShareTask, with the FragmentActivity captured in onAttach as
            // context.
            showDialog(11);
            shareTask =
                    new ShareTask(oFragActivity, ThumbnailContentProviderFragment.this, false);
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
        }

    };

    /* Start of code for export as mail */
    void showExportDialog(Bundle info) {
        // Targets this fragment with request code 4000 so the export dialog can reach it. Any
        // earlier dialog in the shared slot is detached first.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(info);
        newFragment.setTargetFragment(this, 4000);
        newFragment.show(ft, "dialog");
    }

    public void removeExportDialog() {
        // Closes the dialog under the shared tag in this fragment's manager; errors are swallowed.
        try {
            DialogFragment prev =
                    (DialogFragment) this.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
                prev.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void doSomethingWithReceivedIntent(Intent oIntent) {
        // The extras must include "name"; a name containing "facebook" turns the share into a wall
        // post no matter which entry point set the type. The intent is kept for the mail case, and
        // the view setting and password are passed to the task.
        removeExportDialog();
        imageReturnedIntent = oIntent;
        Bundle oInfo = oIntent.getExtras();
        String canView = oInfo.getString("sharecanview");
        String password = oInfo.getString("sharepassword");
        if (oInfo.getString("name").contains("facebook")) {
            shareType = ShareType.POST_ON_WALL;
        }
        launchShareTask(canView, password);
    }

    /**
     * Kept so onShareTaskCompleted can read the result, link, path, type, sync flag and device id
     * from the task that just finished.
     */
    ShareTask shareTask;

    private void launchShareTask(String canView, String password) {
        // Opens the progress dialog 11 before the task; onShareTaskCompleted closes it.
        showDialog(11);
        shareTask = new ShareTask(getActivity(), this, false);
        shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canView, password);
    }

    // After Task completion this function will be called.
    @Override
    public void onShareTaskCompleted(String[] strArr) {
        // The progress dialog is closed first. A null result then ends the method with no message.
        removeDialog();
        String strResponse = shareTask.getResult();
        if (strResponse == null) {
            return;
        }
        if (strResponse.equalsIgnoreCase("SUCCESS")) {
            String strShareLink = shareTask.getShareLink();
            String strFileRefPath = shareTask.getPath();
            String strFileType = shareTask.getFileType();
            String strIssyncfile = shareTask.get_isSyncFile();
            String deviceIDByServer = shareTask.getDeviceServerId();
            if (shareType == ShareType.POST_ON_WALL) {
                // The file name is the text after the last slash: "/Photos/a.jpg" gives "a.jpg".
                showFBPostDialog(strFileType, strFileRefPath.substring(strFileRefPath
                        .lastIndexOf("/") + 1), strShareLink, strIssyncfile, deviceIDByServer);
            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                showFacebookFriendList(strFileRefPath, strFileType, strFileRefPath
                        .substring(strFileRefPath.lastIndexOf("/") + 1), strShareLink, strIssyncfile);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                ClipboardInterface.copyLink(getActivity().getApplicationContext(), strShareLink);
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(strShareLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), getActivity(),
                        strArr);
            }
        } else if (strResponse.toLowerCase().indexOf("invalid username or password") != -1
                || strResponse.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (strResponse.contains("ACCOUNT NOT YET CONFIGURED")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (strResponse.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (strResponse
                .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity().getApplicationContext(), getResources()
                    .getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (strResponse.equalsIgnoreCase(getResources()
                .getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.server_error_connection_msg));
        } else if (!strResponse.equalsIgnoreCase("")) {
            Utility.showToast(getActivity().getApplicationContext(), strResponse);
        }
    }

    void showFBPostDialog(String strFileType, String path, String strFileLink, String strIssyncfile, String deviceServerId) {
        // Only the share link goes into the post. When the dialog cannot show link content,
        // nothing appears and no message is given.
        shareDialog = new ShareDialog(this);
        // The result reaches shareCallback through callbackManager, which onActivityResult feeds.
        shareDialog.registerCallback(callbackManager, shareCallback);
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content =
                        new ShareLinkContent.Builder().setContentUrl(Uri.parse(strFileLink)).build();
                shareDialog.show(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showTwitterPostDialog(String strFileLink) {
        // Replaces the shared "dialog" slot with the compose dialog holding the link.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment =
                new TwitterPostDialog(getActivity(), strFileLink, this);
        newFragment.show(ft, "dialog");
    }

    /* End of code for Facebook */

    /* Start of code for twitter */

    void showFacebookFriendList(String strFilePath, String strFileType, String strFileName,
                                String strFileLink, String strIssyncfile) {
        // Hands the link and file details to the friend-sharing screen as extras.
        Intent oFbFrindListIntent = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle obFbFrindListBundle = new Bundle();
        obFbFrindListBundle.putString("filepath", strFilePath);
        obFbFrindListBundle.putString("filetype", strFileType);
        obFbFrindListBundle.putString("fileName", strFileName);
        obFbFrindListBundle.putString("fileLink", strFileLink);
        obFbFrindListBundle.putString("isSyncFile", strIssyncfile);
        oFbFrindListIntent.putExtras(obFbFrindListBundle);
        startActivity(oFbFrindListIntent);
    }

    void authenticateWithTwitter() {
        // A stored user_token skips authentication and goes straight to the share task.
        SharedPreferences twitterPefernce =
                getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (twitterPefernce.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(this.getClass()
                    .getName());
            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        }
    }

    @Override
    public void openTwitterWebview(String loggintUrl) {
        // Closes the progress dialog and opens the login page in a web view dialog.
        removeDialog();
        Bundle info = new Bundle();
        info.putString("url", loggintUrl);
        showTwitterAuthenticatonDialog(info);
    }

    void showTwitterAuthenticatonDialog(Bundle info) {
        // The login URL is passed to the web view dialog, which takes over the shared "dialog"
        // slot.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment =
                new TwitterWebviewFragment(getActivity(), this, info.getString("url"));
        newFragment.show(ft, "dialog");
    }

    @Override
    public void tweet(String msg) {
        // " \n" becomes a single space: "Look \nhere" gives "Look here". Text that is blank after
        // trimming is ignored and the compose dialog stays open.
        toTweet = msg;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(13);
            tweetTask = new TweetTask(getActivity(), this);
            tweetTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
        }
    }

    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String strResponse = tweetTask.getResult();
        if (strResponse != null) {
            if (strResponse.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(getActivity().getApplicationContext(),
                        getResources().getString(R.string.SUCCESS_TWEET));
            } else if (strResponse.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();

            } else if (strResponse.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity(), con.getResources().getString(R.string.THE_TWEET) + toTweet +
                        con.getResources().getString(R.string.CAN_NOT_SENT));
            } else {
                if (Utility.isOnline(getActivity())) {
                    Utility.showToast(getActivity().getApplicationContext(), strResponse);
                } else {
                    Utility.showToast(getActivity().getApplicationContext(),
                            Utility.getNoInternetErrorMessage(con));

                }
            }
        }
    }

    @Override
    public void onTwitterAuthenticationFinished(Integer results) {
        // Only a result equal to 10001 continues to shareCallBack; null or any other value just
        // closes the dialog.
        removeDialog();
        if (results != null && results.intValue() == 10001) {
            shareCallBack();
        }
    }

    // This function is used to dismiss the dialog which has been opened
    public void removeDialog() {
        // Unlike removedialog, this looks in this fragment's manager and dismisses with state loss
        // allowed, so it does not throw after the state is saved.
        try {
            DialogFragment prev =
                    (DialogFragment) this.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                prev.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onShareSettingDilaogClosed(String isPrivate, String userShareName) {
        // Builds the export dialog's arguments: plain-text mail sharing with the chosen view
        // setting and name.
        Bundle info = new Bundle();
        info.putString("mimetype", "text/*");
        info.putString("mail", "yes");
        info.putString("share", "yes");
        info.putString("sharecanview", isPrivate);
        info.putString("sharepassword", userShareName);
        showExportDialog(info);
    }

    /* End of code for twitter */

    @Override
    public void onDownloadProcessStarted()
    {
    }


    @Override
    public void onDownloadProcessCompleted(String strResponse) {

        try {
            // Closes the progress dialog. On "SUCCESS" in dual pane the host list is refreshed;
            // other results change nothing here.
            removedialog();

            if (strResponse != null && strResponse.equalsIgnoreCase("SUCCESS")) {
                if (isDualPane) {
                    onItemSelectedListenerGallery.updateListview("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The implementation returns whether the pane is hidden after the toggle, which picks the
     * arrow icon.
     */
    public interface SetHideFragmentFromThumb {
        boolean hideFragmentfrom_thumb();
    }

    public void restoreCancelDialog() {
        // Only this host type holds the download list that a cancelled restore must clear.
        if (act instanceof ThumbnailContentProviderActivity) {
            ThumbnailContentProviderActivity oThumbNailActivity = (ThumbnailContentProviderActivity) act;
            oThumbNailActivity.removeAllFileFromDownloadList();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Runs for each download progress broadcast from the work manager. It recomputes the
        // restore bar from the stored counters rather than from the intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utility.isTabletDevice(oFragActivity.getApplicationContext())) {
                    restoring_bottom_layout.setVisibility(View.GONE);
                } else {
                    int totalFiles = Utility.getTotalFilesCountForDownloadFromPref(context);
                    if (totalFiles > 0) {
                        restoring_bottom_layout.setVisibility(View.VISIBLE);

                        // A zero count is shown as 1, the file now in progress: 0 of 3 done reads
                        // "1 of 3".
                        int completed = Utility.getDownloadedFilesCountFromPref(context);
                        if(completed==0)
                        {
                            completed = completed + 1;
                        }
                        if (totalFiles == 0) {
                            restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                        } else {
                            restoringCountText.setText(getResources().getString(R.string.restoring_file) + completed +
                                    getResources().getString(R.string.of) + totalFiles +
                                    getResources().getString(R.string.dots));
                        }
                    } else {
                        // With no files left the bar hides and both stored counters are reset to
                        // zero, so the next batch counts from the start.
                        restoring_bottom_layout.setVisibility(View.GONE);
                        Utility.updateFilesDownloadCountInPref(context, 0, 0);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * The host must implement this. Dual-pane code calls updateListview("") after changes and
     * removePager when a delete empties the grid.
     */
    public interface OnItemSelectedListenerGallery {
        public void onItemSelectedGallery(Integer position, String imageId);
        public void removePager();
        void updateListview(String category);
    }

    public ActionMode.Callback galleryActionModeCallback = new ActionMode.Callback() {
        // Read from the configtype preference each time the bar opens; "private" selects the
        // reduced menu.
        String strEncStatus = "";

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            SharedPreferences preferences =
                    getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            strEncStatus = preferences.getString("configtype", "");
            MenuInflater inflater = getActivity().getMenuInflater();
            if (category.equalsIgnoreCase("sharelist")) {
                inflater.inflate(R.menu.sharelist_edit_actionmode, menu);
            } else {
                if (strEncStatus.equalsIgnoreCase("private")) {
                    inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);
                }

                else if(category.equalsIgnoreCase("shortcut") ||category.equalsIgnoreCase("offline")) {
                    inflater.inflate(R.menu.thumb_edit_actionmode_private_enc, menu);

                } else {
                    inflater.inflate(R.menu.thumb_edit_actionmode, menu);
                }

            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title shows the count: three selected gives "3 " + the selected text. An empty
            // selection shows the prompt.
            if (thumbsImageAdapter.checkBoxMap.size() == 0) {
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            } else {
                mode.setTitle(thumbsImageAdapter.checkBoxMap.size() + " " + getResources().getString(R.string.selected));
            }
            MenuItem oMenuItem = menu.findItem(R.id.id_offline);
            // Offline items are already offline, so the add-to-offline entry is hidden.
            if (category.startsWith("offline")) {
                oMenuItem.setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Saved before any permission request so the later permission result can finish this
            // mode.
            actionMode = mode;
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            String[] permissionArr;
            switch (item.getItemId())
            {
                case R.id.id_share:
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        sendDataForShare(mode);
                    } else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), Utility
                                .getNoInternetErrorMessage(con), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                case R.id.id_save:
                    // Collects the storage permissions not yet granted. With none missing the
                    // restore starts at once; otherwise they are requested and
                    // onRequestPermissionsResult resumes the restore.
                    if (thumbsImageAdapter.checkBoxMap.keySet().size() > 0) {


                        if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !listPermissionsNeeded.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) && !listPermissionsNeeded.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                        // The rationale query exists only from API 23; below that showRationale
                        // keeps its current value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (listPermissionsNeeded.size() > 0) {
                            permissionArr = new String[listPermissionsNeeded.size()];
                            for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                                permissionArr[i] = listPermissionsNeeded.get(i);
                            }

                            // When a previous result recorded never-ask-again and no rationale
                            // would show, the settings dialog opens; the permission request below
                            // is made in every case.
                            if (!showRationale && neverAskAgainList != null && !neverAskAgainList.isEmpty())
                            {
                                callNeverAskAgainDialog();

                            } if (PermissionUtils.shouldShowRequestPermissionRationale(act, permissionArr)) {
                                requestPermissions(permissionArr, thumbnailFragment);
                            } else {
                                requestPermissions(permissionArr, thumbnailFragment);
                            }

                        } else {
                            callRestore(mode);
                        }

                    } else {
                        Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
                    }
                    return true;
                case R.id.id_delete:
                    if (Utility.isOnline(getActivity().getApplicationContext()))
                    {

                        // Finishing the mode does not clear checkBoxMap, since only getEditMode
                        // and deSelectAll do, so the selection can still be read after the bar
                        // closes.
                        if (thumbsImageAdapter.checkBoxMap != null && thumbsImageAdapter.checkBoxMap.size() > 0)
                        {

                            // Opens dialog 0 in the shared slot, then closes the bar.
                            showDialog(0);
                            mode.finish();
                        } else
                        {
                            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE));
                        }
                    } else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), Utility
                                .getNoInternetErrorMessage(con), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                case R.id.id_offline:
                    if (Utility.isOnline(getActivity().getApplicationContext()))
                    {
                        if (thumbsImageAdapter.checkBoxMap.keySet().size() > 0)
                        {
                            // The bar closes first, but the selection stays in checkBoxMap for
                            // addToOffline to read on the worker thread.
                            mode.finish();
                            // Dialog 39 is shown only for selections over 100 items.
                            if (thumbsImageAdapter.checkBoxMap.keySet()
                                    .size() > 100) {
                                showDialog(39);
                            }
                            // The lookups and inserts run off the main thread. The dialog, reload,
                            // toast and dual-pane list refresh are then posted back to the UI
                            // thread, and are skipped once the fragment is detached.
                            Thread oThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    addToOffline();
                                    if (getActivity()!=null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeDialog();
                                                thumbsImageAdapter.notifyDataSetChanged();
                                                try {
                                                    if (getActivity() != null)
                                                    {
                                                        getActivity().getSupportLoaderManager().restartLoader(THUMB_ID, null, ThumbnailContentProviderFragment.this);
                                                        Toast.makeText(getActivity().getApplicationContext(), R.string.FILES_ADDED_TO_OFFLINE, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (isDualPane) {
                                                    onItemSelectedListenerGallery.updateListview("");
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            oThread.start();
                        }
                        else {
                            Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_OFFLINE));
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), Utility
                                .getNoInternetErrorMessage(con), Toast.LENGTH_SHORT).show();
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

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves edit mode and clears oActionMode so long presses work again. The restore bar
            // is then recomputed the same way as in onCreateView.
            oView.setSelected(false);
            oActionMode = null;
            thumbsImageAdapter.setMode(Constants.NON_EDIT_MODE);
            thumbsImageAdapter.notifyDataSetChanged();
            if (Utility.isTabletDevice(getActivity().getApplicationContext())) {
                restoring_bottom_layout.setVisibility(View.GONE);
            } else {
                ArrayList<String> oTempList =
                        Utility.getAllFilesForDownload(getActivity().getApplicationContext());
                if (oTempList != null && oTempList.size() > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    restoring_bottom_layout.setVisibility(View.GONE);
                }
            }
        }
    };

    public void callRestore(ActionMode mode) {
        // With no saved download path and a mounted secondary storage, API 19 and up go straight
        // on while older versions ask where to save. With a saved path that points to storage no
        // longer present, the path is cleared before going on. Offline and empty selections only
        // show a message.
        if (Utility.isOnline(getActivity().getApplicationContext())) {
            if (thumbsImageAdapter.checkBoxMap.keySet().size() > 0) {
                SharedPreferences preferences =
                        getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);
                String strDownLoadPath = preferences.getString("downloadpath", null);
                if (strDownLoadPath == null) {
                    String strExternalMemory = "";
                    try {

                        // The device list is refreshed before asking for the secondary storage
                        // state; a missing card leaves strExternalMemory empty.
                        Environment2.updateDevices();
                        String externalState2 = Environment2.getSecondaryExternalStorageState();
                        if (externalState2.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            strExternalMemory = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                        }
                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }
                    if (!strExternalMemory.equals("")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            showSDCardDialog();
                        } else {
                            promptSDCardDilog();
                        }
                    } else {
                        showSDCardDialog();
                    }
                } else {
                    String strExternalMemory = "";
                    try {
                        Environment2.updateDevices();
                        String externalState2 = Environment2.getSecondaryExternalStorageState();
                        if (externalState2.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            strExternalMemory = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                        }
                    } catch (NoSecondaryStorageException e) {
                        e.printStackTrace();
                    }
                    if (strExternalMemory.equals("")) {
                        SharedPreferences.Editor editor =
                                preferences.edit();
                        // putString with null removes the key, so the next restore takes the
                        // no-saved-path branch.
                        editor.putString("downloadpath", null);
                        editor.apply();
                    }
                    showSDCardDialog();

                }
                // The mode is finished on every online path, including after a permission grant,
                // where it is the stored actionMode.
                mode.finish();
            } else {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(con), Toast.LENGTH_SHORT).show();
        }

    }


    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup()
    {
        @Override
        public int getSpanSize(int position)
        {
            // With a span count of 4, a header takes all 4 columns and every thumbnail takes 1.
            int returnValue = 1;
            // Header rows (view type 0) span the whole row
            if (thumbsImageAdapter.getItemViewType(position) == 0)
            {
                returnValue = gridLayoutManager.getSpanCount();
            }
            return returnValue;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent oIntent)
    {
        // Forwarded first so share dialog results reach shareCallback whatever the request was.
        this.callbackManager.onActivityResult(requestCode, resultCode, oIntent);
        // The branch is chosen by the returned result code; the pager returns 1001 and a deleted
        // file then triggers a reload.
        if (resultCode == 1001) {
            if (oIntent.getBooleanExtra("isDeleted", false)) {
                if (getActivity() != null) {
                    getActivity().getSupportLoaderManager().restartLoader(THUMB_ID, null, this);
                }
            }
        } else if (resultCode == 331) {
            // No intent means nothing to report. An intent without Result gets a generic error
            // message.
            if (oIntent == null) {
                return;
            }
            String stringExtra = oIntent.getStringExtra("Result");
            if (stringExtra == null) {
                Utility.showToast(con, con.getResources().getString(R.string.ERROR_EXCEPTION));
                return;
            }

            if (stringExtra != null && stringExtra.equalsIgnoreCase("SUCCESS")) {
                showCollaboratorShareSuccessDialog();

            } else if ((stringExtra != null && stringExtra.toLowerCase().indexOf("invalid username or password") != -1) ||
                    stringExtra.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(con);
                Utility.showToast(con,
                        getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (stringExtra != null && stringExtra.indexOf("INVALID SERVER ADDRESS") != -1) {
                Utility
                        .showToast(con,
                                getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (stringExtra != null && stringExtra.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(con);
                Utility.showToast(con,
                        getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if (stringExtra != null && stringExtra.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(con);
                Utility.showToast(con,
                        getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (stringExtra.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(con, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (stringExtra.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(con,
                        getResources().getString(R.string.server_error_connection_msg));
            } else if (stringExtra != null && !stringExtra.equalsIgnoreCase("")) {
                Utility.showToast(con, stringExtra);

            }
        }

    }
    @Override
    public void path_InternalMemory()
    {
        // Saves a fixed download folder on primary external storage, marks the choice "int", then
        // continues the restore.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        SharedPreferences oSharedPref =
                getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = oSharedPref.edit();

        editor.putString("downloadpath",
                externalStorageDirectory.getAbsolutePath() + "/Idrive_download");
        editor.putString("intextmemory", "int");
        editor.apply();
        showSDCardDialog();
    }

    @Override
    public void path_ExternalMemory()
    {
        // Uses the secondary storage when it is mounted and marks the choice "ext". Otherwise it
        // falls back to the primary storage folder marked "int", written with the synchronous
        // commit. The restore then continues either way.
        String strExternalMemory = "";
        try
        {
            Environment2.updateDevices();
            String externalState2 = Environment2.getSecondaryExternalStorageState();
            if (externalState2.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                strExternalMemory = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
            }

        } catch (NoSecondaryStorageException e) {
            e.printStackTrace();
        }
        SharedPreferences oSharedPref = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = oSharedPref.edit();
        if (!(strExternalMemory.equals(""))) {
            editor.putString("downloadpath", strExternalMemory + "/Idrive_download");
            editor.putString("intextmemory", "ext");
            editor.apply();
        } else {
            strExternalMemory =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Idrive_download";
            editor.putString("downloadpath", strExternalMemory);
            editor.putString("intextmemory", "int");
            editor.commit();
        }
        showSDCardDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Builds the list of storage permissions that were not asked this time or were granted.
        // Each one that is absent from that list and has no rationale is recorded as
        // never-ask-again. When every requested permission is granted the restore resumes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> listAllPermissions = new ArrayList<>();

        //Getting all the permission strings in list
        for (int i = 0; i < storagePermissions.length; i++)
        {
            listAllPermissions.add(storagePermissions[i]);
        }
        ArrayList<String> listExcludePermissions = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++)
        {
            listExcludePermissions.add(permissions[i]);
        }
        // Keep only the permissions that were not requested this time,
        // then add back the requested ones that were granted.
        listAllPermissions.removeAll(listExcludePermissions);
        for (int i = 0; i < permissions.length; i++)
        {
            // Any result other than DENIED counts as granted. Asking WRITE and READ with only
            // WRITE denied leaves the list as [READ].
            if (grantResults[i] != PackageManager.PERMISSION_DENIED)
            {
                listAllPermissions.add(permissions[i]);
            }
        }

        for (int i = 0; i < storagePermissions.length; i++)
        {
            // A false rationale for a permission that was not granted means the user chose never
            // ask again, so only the settings screen can grant it.
            showRationale = shouldShowRequestPermissionRationale(storagePermissions[i]);

            if (!showRationale) {
                if (!listAllPermissions.contains(storagePermissions[i])) {
                    neverAskAgainList.add(storagePermissions[i]);
                }
            }
        }

        // A cancelled request returns empty arrays and so does not resume the restore.
        if (grantResults.length > 0 && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED))
        {
            // Cleared to null after a full grant; both readers check for null before use.
            neverAskAgainList = null;
            callRestore(actionMode);
        }
    }

    /**
     * Storage permissions the user has blocked; callNeverAskAgainDialog builds its message from
     * this list.
     */
    private ArrayList<String> neverAskAgainList = new ArrayList<>();

    private void callNeverAskAgainDialog()
    {
        // Both storage permissions map to one "Storage" label, added at most once.
        ArrayList<String> listNeverAsk = new ArrayList<>();

        if ( neverAskAgainList!= null)
        {
            for (int i = 0; i < neverAskAgainList.size(); i++)
            {
                if (neverAskAgainList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || neverAskAgainList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    if (!listNeverAsk.contains("Storage"))
                        listNeverAsk.add("Storage");
                }
            }

            // toString of the list gives "[Storage]", and removing the brackets leaves "Storage"
            // to append to the rationale text.
            String message = listNeverAsk.toString().replace("[", "");
            message = message.replace("]", "");
            textForDialogSettings.setText(getResources().getString(R.string.permission_deny_rationale) + " " + message);
            Button AppSettings= (Button)dialogForOpenSettings.findViewById(R.id.button);
            AppSettings.setText(R.string.open_settings);
            // The button closes the dialog and opens this app's system settings page, the only
            // place a blocked permission can still be granted.
            AppSettings.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialogForOpenSettings.dismiss();
                    Utility.startInstalledAppDetailsActivity(act);
                }
            });
            // Touching outside does not close this dialog; only the button does.
            dialogForOpenSettings.setCanceledOnTouchOutside(false);
            dialogForOpenSettings.show();
        }

    }




    private void showCollaboratorShareSuccessDialog()
    {
        // A title-less dialog on a transparent background that back or an outside touch can close.
        Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View customTitleView = inflater.inflate(R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(customTitleView);
        dialog.show();

    }

}

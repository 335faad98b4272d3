/*
 * A full-screen, swipeable viewer for the photo and video rows of the gallery-photos content
 * provider, opened at the row index passed in the launch intent. A CursorLoader supplies a cursor
 * shared by the whole activity. The inner adapter builds one page per row and loads a local file
 * or a server image into it, and page changes move that cursor to update the counter and title.
 * The per-page icons call back into onClick to delete, favourite, download or share the current
 * row, and every database change restarts the loader so onLoadFinished can re-select a page
 * through deletedPosition. Server result strings from the delete, download, stream, favourite and
 * share tasks go through similar if-chains, and the credential-type failures among them wipe local
 * data with Utility.deleteAlldata.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.Task.ShareEmailTask;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.fragments.ShareViewPagerFragment;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.model.PhotoInfoTemp;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import com.dordero.android.workmanager.FilesDownloadWorkManager;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.PermissionUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity passes itself as the callback to the tasks it starts. MultipleDeleteTask calls
 * onDeletedFilesCallback, DownloadTask calls onDownloadTaskCompleted, GetStreamTokenTask calls
 * streamingFile, DownloadProcessTask calls onDownloadProcessCompleted and
 * onDownloadProcessStarted, and ExportDialogFragment calls doSomethingWithReceivedIntent. The
 * pager and the loader call the LoaderCallbacks and OnPageChangeListener methods.
 */
public class TimeLineViewPagerActivity extends IDriveActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener, View.OnClickListener, MultipleDeleteTask.DeleteFilesCallbackInterface, DownloadProcessInterface, ExportDialogFragment.ExportInterface, GetTokenInterface, DownloadInterface {
    private HackyViewPager viewPager = null;
    private TimelinePagerAdapter timelinePagerAdapter = null;
    /**
     * The row index taken from the "position" extra, or -1 when the extra is missing. It is used
     * only for the first selection after the first non-empty load; later reloads select from
     * deletedPosition.
     */
    private int position = 0;
    private SharedPreferences settings = null;
    /**
     * Set by export and exportFile. doSomethingWithReceivedIntent acts on the intent the export
     * dialog returns only while this is true, and nothing in this class sets it back to false.
     */
    public boolean isExportCalled = false;
    private String category = null;
    private String path = "";
    private CursorLoader loader = null;
    public View bottomBar = null;
    private ImageView edit_downloadFile, edit_shareFile, Delete_button;
    private ImageView edit_deleteFile, Share_button;
    private ImageView edit_favorites, Save_button;
    private ImageView Open_button;
    public DownloadTask downloadTask = null;
    public TextView textFileName = null;
    private TextView filelmd_textView = null;
    private ImageView fileicon_imageview, gifIcon;
    private FragmentActivity oActivity = null;
    int progress = 0;
    public String strFileName = "";
    public String strFilePath = "";
    public String strIsfromsync = "0";
    /**
     * Set true in onCreate. It gates whether showBottomBar makes the counter and the file name
     * visible again.
     */
    public boolean isPagerView = false;
    private TextView countView = null;
    private TextView loading_text = null;
    private ActionBar actionBar = null;
    private Timer m_bottomBarTimer = null;
    /**
     * The same id is used for initLoader and for every restartLoader call, so a restart replaces
     * the one pager loader instead of creating a second one.
     */
    private int PAGER_LOADER_ID = 400;
    /**
     * Tracks whether the toolbar and system bars are showing. hideSystemUI and showSystemUI set
     * it, and the photo tap listeners of every page read it to decide which way to toggle.
     */
    private boolean isBackButtonVisible = true;
    /**
     * The single cursor that every part of the activity reads. Its row position is shared, so
     * instantiateItem, onPageSelected and the action methods each move it to the row they need
     * right before reading.
     */
    public Cursor cursor = null;
    private String fullpath = "";
    private String deviceIdbyServ = "";
    /**
     * True from onCreate until the first non-empty load. onLoadFinished uses it to tell the first
     * load, which selects the intent's position, from reloads after a delete or favourite, which
     * select from deletedPosition.
     */
    private boolean isActivityCreated = false;
    private String username = "", encStatus = "", enckey = "";
    private String isDedup = "";
    private boolean isDeleted = false;
    private DownloadProcessTask downloadProcesstask = null;
    private MultipleDeleteTask deleteTask;
    private GetStreamTokenTask getTokenTask;
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    private ShareEmailTask shareEmailTask;
    private ShareTask shareTask = null;

    /**
     * Both storage permissions are checked together by the permission utilities before a save or
     * an open.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the last value of shouldShowRequestPermissionRationale from
     * onRequestPermissionsResult. It starts true. A later false makes the next download or open
     * tap set isNeverAskAgainPermission.
     */
    private boolean showRationale = true;
    private Dialog dialogForOpenSettings = null;
    /**
     * When true at the time a permission result comes back denied, onRequestPermissionsResult
     * shows the open-settings dialog instead of handing the result to the dispatcher.
     */
    private boolean isNeverAskAgainPermission = false;
    private boolean onVideosClicked = false, onPhotosClicked = false;
    private boolean onLocationSearch = false;
    private String strSearchQuery = "";
    private String isFromWhichFragment = "";
    /**
     * Overwritten each time instantiateItem builds a page and on each pass of the onPageSelected
     * loop. It holds whichever PhotoView was assigned last.
     */
    private PhotoView imgView;
    private Toolbar toolbar = null;

    /**
     * Runs on every return to the activity, so the toolbar and system bars are visible again after
     * coming back from a viewer, a share target or the settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        timelinePagerAdapter.showSystemUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Undoes the receiver registration made at the end of onCreate and cancels any pending
     * bottom-bar timer. Any exception from these steps is printed and ignored.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadProgressReceiver);
            clearBtmTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads settings and launch extras and builds the views, then starts the loader. The
        // adapter is attached only when onLoadFinished receives rows, so nothing here reads the
        // cursor.
        super.onCreate(savedInstanceState);
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, android.R.color.black));
        setContentView(R.layout.timelineview_pager);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(toolbar);

        // On API 19 and below the toolbar is given a black background explicitly, to match the
        // black status bar set above.
        if (Build.VERSION.SDK_INT <= 19) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's up arrow takes the same path as the system back key, so both return result
        // 201 with the same extras.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackButtonPress();
            }
        });

        // "IDrivePrefFile" is the preferences file read throughout this class. Here the account
        // name, the config type and the stored encryption key are read once.
        settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        username = settings.getString("username", "");
        encStatus = settings.getString("configtype", "");
        enckey = settings.getString("encpassword", "");
        // The stored key is decrypted only when one is present. An empty key is left as the empty
        // string.
        if (enckey != null && !enckey.equalsIgnoreCase("")) {
            enckey = Utility.getDecryptedPvtKey(getApplicationContext(), enckey);
        }
        isDedup = settings.getString("dedup", "no");
        isPagerView = true;
        isActivityCreated = true;
        timelinePagerAdapter = new TimelinePagerAdapter();
        // A missing extra gives -1. In onLoadFinished, moveToPosition(-1) returns false, so the
        // activity finishes instead of showing a page.
        position = getIntent().getIntExtra("position", -1);
        category = getIntent().getStringExtra("category");
        path = getIntent().getStringExtra("path");
        onPhotosClicked = getIntent().getBooleanExtra("photosSearch", false);
        onVideosClicked = getIntent().getBooleanExtra("videosSearch", false);
        onLocationSearch = getIntent().getBooleanExtra("locationSearch", false);
        strSearchQuery = getIntent().getStringExtra("strSearchQuery");
        // onCreateLoader compares this tag against three fixed values to choose the row filter, so
        // it has to carry the same tag the launching screen used.
        isFromWhichFragment = getIntent().getStringExtra("isFromWhichFragment");
        // Seeds the reload selection with the launch row, so a reload before any other action
        // returns to the same page.
        deletedPosition = position;
        // The dialog is created once here and filled in and shown by onRequestPermissionsResult
        // when storage access has been refused for good.
        dialogForOpenSettings = new Dialog(TimeLineViewPagerActivity.this);
        try {
            setUpViewsForPager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts loader 400 with this activity as its callbacks. onCreateLoader builds the query,
        // and onLoadFinished receives each result, including the ones after every restartLoader.
        getSupportLoaderManager().initLoader(PAGER_LOADER_ID, null, this);

        // The Facebook SDK is set up before CallbackManager is created. The same callbackManager
        // is fed every activity result in onActivityResult, which is how login and share results
        // reach their callbacks.
        FacebookSdk.sdkInitialize(getApplicationContext());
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

        // The dialog used by showFBPostDialog to post a link. Its results go to shareCallback
        // through the shared callbackManager.
        shareDialog = new ShareDialog(this);

        // this part is optional
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Can we present the share dialog for regular links?
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);

        // Can we present the share dialog for photos?
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);
        // Listens for local progress broadcasts and drives downloadProgressBarDialog. It stays
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(downloadProgressReceiver, new IntentFilter(
                        "com.dordero.intent.action.idrive.DOWNLOAD_PROGRESS"));
    }

    /**
     * Starts the five-second bottom-bar timer and sets up the pager. The offscreen page limit is
     * set only in portrait: one page on API 24 and above, three below. Landscape keeps the pager's
     * default until onConfigurationChanged runs.
     */
    public void setUpViewsForPager() {
        startBtmTimer();
        countView = (TextView) findViewById(R.id.id_count_pager);
        textFileName = (TextView) findViewById(R.id.id_pager_image_name);
        loading_text = (TextView) findViewById(R.id.loading_text);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= 24) {
                viewPager.setOffscreenPageLimit(1);
            } else {
                viewPager.setOffscreenPageLimit(3);
            }
        }

        // Each page is turned about its vertical axis in proportion to its offset from the centre.
        // For example, an offset of 0.5 gives -15 degrees, and an offset of -1 gives 30 degrees.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                page.setRotationY(position * -30);
            }
        });
    }

    /**
     * Pages are built directly from rows of the activity's shared cursor and are never cached by
     * position. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all
     * live pages from the current cursor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class TimelinePagerAdapter extends PagerAdapter {
        /**
         * Created on the first instantiateItem from the container's context and reused for every
         * later page.
         */
        LayoutInflater inflater;
        ImageView vdoIcon;
        TextView textMiddle;

        /**
         * Holds the last value getCount returned. The pager reads the count through getCount, not
         * through this field.
         */
        int count = 0;

        /**
         * The PhotoView's bitmap is cleared before the page is removed, so a destroyed page no
         * longer holds its image.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View mylayout = (View) object;
            PhotoView imgView = (PhotoView) mylayout.findViewById(R.id.imgView1);
            imgView.setImageBitmap(null);
            ((HackyViewPager) container).removeView(mylayout);
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        /**
         * Reads the count from the shared cursor on every call, so a new cursor from the loader
         * shows up after the next notifyDataSetChanged or setAdapter. It returns 0 while no cursor
         * is set.
         */
        @Override
        public int getCount() {
            count = getCursorCount();
            return count;
        }

        /**
         * Builds one page for the given row. It inflates the layout, wires the action icons to the
         * activity, picks one of three image sources, and sets up the play icon for videos. The
         * page view itself is returned as the key object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Created on the main thread, where the pager builds pages. It lets the Glide failure
            // listener below post its fallback load back to this thread.
            final Handler handler = new Handler();
            if (inflater == null) {
                inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // The result is used only as the parent for layout parameters. Because attachToRoot is
            // false, the inflated page is added to the pager by hand at the end.
            ViewGroup vp = (ViewGroup) container.findViewById(R.id.container);
            final View mylayout = inflater.inflate(R.layout.viewpageritem, vp, false);
            final ProgressBar progress_pager = (ProgressBar) mylayout.findViewById(R.id.progress_pager);
            final TableLayout layout_editOptions = mylayout.findViewById(R.id.pager_options_layout);
            vdoIcon = mylayout.findViewById(R.id.vdoIcon);
            imgView = mylayout.findViewById(R.id.imgView1);
            // A tap on the photo, or outside it, toggles full screen. The page's own options row
            // is hidden or shown together with the toolbar, using the activity-wide
            // isBackButtonVisible as the current state.
            imgView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (isBackButtonVisible) {
                        layout_editOptions.setVisibility(View.GONE);
                        hideSystemUI();
                    } else {
                        layout_editOptions.setVisibility(View.VISIBLE);
                        showSystemUI();
                    }
                }

                public void onOutsidePhotoTap() {
                    if (isBackButtonVisible) {
                        layout_editOptions.setVisibility(View.GONE);
                        hideSystemUI();
                    } else {
                        layout_editOptions.setVisibility(View.VISIBLE);
                        showSystemUI();
                    }
                }
            });

            // A page built while the activity is in full screen, for example a neighbour created
            // during a swipe, starts without its options row, so it matches the pages already
            // shown.
            if (toolbar.getVisibility() == View.GONE) {
                layout_editOptions.setVisibility(View.GONE);
            } else {
                layout_editOptions.setVisibility(View.VISIBLE);
            }

            textMiddle = (TextView) mylayout.findViewById(R.id.textMesg);
            textMiddle.setVisibility(View.GONE);
            edit_shareFile = (ImageView) mylayout.findViewById(R.id.edit_share);
            edit_shareFile.setOnClickListener(TimeLineViewPagerActivity.this);
            // The share icon is hidden when the stored config type equals "private", ignoring
            // case, and shown for any other value.
            String configType = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).getString("configtype", "");
            if (configType.equalsIgnoreCase("private")) {
                edit_shareFile.setVisibility(View.GONE);
            } else {
                edit_shareFile.setVisibility(View.VISIBLE);
            }
            edit_downloadFile = (ImageView) mylayout.findViewById(R.id.edit_download);
            edit_downloadFile.setOnClickListener(TimeLineViewPagerActivity.this);
            edit_deleteFile = (ImageView) mylayout.findViewById(R.id.edit_delete);
            edit_deleteFile.setOnClickListener(TimeLineViewPagerActivity.this);
            edit_favorites = (ImageView) mylayout.findViewById(R.id.edit_favorites);
            edit_favorites.setOnClickListener(TimeLineViewPagerActivity.this);
            // Moves the shared cursor to this page's row. Pages are built for neighbours too, so
            // the cursor afterwards points at whichever page was built last, not at the visible
            // one.
            getCursor().moveToPosition(position);
            String filePath = getCursor().getString(getCursor().getColumnIndex("photopath"));
            final String size = getCursor().getString(getCursor().getColumnIndex("size"));
            final String version = getCursor().getString(getCursor().getColumnIndex("ver"));
            final String filename = getCursor().getString(getCursor().getColumnIndex("name"));
            final String isUploaded = cursor.getString(cursor.getColumnIndex("isuploaded"));

            // The favourite flag is stored as text. Only "true", ignoring case, shows the
            // favourite icon. Any other value shows the add-to-favourites icon.
            String isFavorite = getCursor().getString(getCursor().getColumnIndex("isfav"));

            if (isFavorite.equalsIgnoreCase("true")) {
                edit_favorites.setImageResource(R.drawable.idrive_photos_favorite_icon);
            } else {
                edit_favorites.setImageResource(R.drawable.idrive_photos_add_to_favorite_icon);
            }
            String fullName;
            // Server paths need a leading slash. For example, "IMG_1.jpg" becomes "/IMG_1.jpg",
            // and "/a/IMG_1.jpg" is used as it is.
            if (!filename.startsWith("/")) {
                fullName = "/" + filename;
            } else {
                fullName = filename;
            }
            final String deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
            String password = settings.getString("password", "");
            final String serverName = settings.getString("servername", "");

            // The MIME type guessed from the file name decides which MediaStore table is searched.
            // Names that are neither image nor video are not searched, so they count as not in the
            // gallery.
            String mimeType = Utility.getMimeTypeFromExtension(filename);
            boolean isFileExistsInGallery = false;

            if (mimeType.contains("image")) {
                // The row's size is passed twice, so both size comparisons in isPhotoExistInMedia
                // use the same value.
                isFileExistsInGallery = isPhotoExistInMedia(filename, size, size);
            } else if (mimeType.contains("video")) {
                isFileExistsInGallery = isVideoExistInMedia(filename, size);
            }

            gifIcon = mylayout.findViewById(R.id.gifIcon);

            // Takes the text after the last dot. A name without a dot gives the whole name. Only
            // "gif" and "GIF" match: for example, "anim.GIF" matches but "anim.Gif" does not.
            final String extension = filename.substring(filename.lastIndexOf(".") + 1);
            // GIFs load the whole file so they can animate. The local file is shared through the
            // FileProvider when a photo path is stored. Otherwise the URL points at the server's
            // downloadFile endpoint, not at a thumbnail.
            if (extension.equals("gif") || extension.equals("GIF")) {
                String urlThumb = "";
                if (!filePath.isEmpty()) {
                    Uri uri = FileProvider.getUriForFile(TimeLineViewPagerActivity.this, getPackageName() + ".provider", new File(filePath));
                    Utility.loadImage(TimeLineViewPagerActivity.this, imgView, uri.toString(), true, gifIcon, progress_pager, Utility.willThumbFormForVideo(filename));
                } else {
                    // The account name, password, path and device id are URL-encoded as UTF-8.
                    // Java requires every platform to support UTF-8, so the unencoded fallback in
                    // the catch block does not run in practice.
                    try {
                        urlThumb = "https://" + serverName +
                                "/sc/evs/" + "downloadFile"
                                + "?uid=" + URLEncoder.encode(username, "UTF-8")
                                + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                                + "&p=" + URLEncoder.encode(fullName, "UTF-8")
                                + "&version=" + version
                                + "&device_id=" + URLEncoder.encode(deviceIdbyServ, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        urlThumb = "https://" + serverName +
                                "/sc/evs/" + "downloadFile"
                                + "?uid=" + username
                                + "&pwd=" + password
                                + "&p=" + fullName
                                + "&version=" + version
                                + "&device_id=" + deviceIdbyServ;
                    }
                    Utility.loadImage(TimeLineViewPagerActivity.this, imgView, urlThumb, true, gifIcon, progress_pager, Utility.willThumbFormForVideo(filename));
                }
            } else if (isFileExistsInGallery && !filePath.isEmpty()) {
                progress_pager.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(TimeLineViewPagerActivity.this).load(Uri.fromFile(new File(filePath)));
                final String finalServerName = serverName,
                        finalPassword = password,
                        finalVersion = version,
                        finalDeviceIdbyServ = deviceIdbyServ;
                // On failure the listener falls back to the server thumbnail. On success it hides
                // the spinner. The options after it give a black placeholder, cache the decoded
                // result on disk, request immediate priority and turn off Glide's transition
                // animation.
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Only uploaded rows have a server copy to fall back to. For any other row
                        // nothing more is loaded after the local load fails.
                        if (isUploaded.equalsIgnoreCase("true")) {
                            String fullName;
                            if (!filename.startsWith("/")) {
                                fullName = "/" + filename;
                            } else {
                                fullName = filename;
                            }
                            String url = "";
                            try {
                                url = "https://" + finalServerName +
                                        "/sc/evs/" + "getThumbnail"
                                        + "?uid=" + URLEncoder.encode(username, "UTF-8")
                                        + "&pwd=" + URLEncoder.encode(finalPassword, "UTF-8")
                                        + "&p=" + URLEncoder.encode(fullName, "UTF-8")
                                        + "&thumbnail_type=I"
                                        + "&version=" + finalVersion
                                        + "&device_id=" + URLEncoder.encode(finalDeviceIdbyServ, "UTF-8");

                            } catch (UnsupportedEncodingException e1) {
                                url = "https://" + finalServerName +
                                        "/sc/evs/" + "getThumbnail"
                                        + "?uid=" + username
                                        + "&pwd=" + finalPassword
                                        + "&p=" + fullName
                                        + "&thumbnail_type=I"
                                        + "&version=" + finalVersion
                                        + "&device_id=" + finalDeviceIdbyServ;
                            }
                            String finalUrl = url;
                            // The fallback load is posted to the main thread, so it starts after
                            // Glide has returned from this failure callback instead of inside it.
                            handler.post(() -> {
                                Utility.loadImageForPagerView(TimeLineViewPagerActivity.this,
                                        imgView, finalUrl, false, gifIcon, progress_pager,
                                        Utility.willThumbFormForVideo(filename), filePath);

                            });
                        }
                        // Returning false tells Glide the failure was not handled here, so Glide
                        // goes on with its own failure handling for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Hides the spinner once the local image is ready. Returning false lets
                        // Glide put the drawable into the view itself.
                        progress_pager.setVisibility(View.GONE);
                        return false;
                    }
                })
                        .placeholder(R.drawable.placeholder_bg_black)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.IMMEDIATE)
                        .dontAnimate()
                        .into(imgView);
            } else {
                // Used when the file is neither a GIF nor a local gallery copy. The image comes
                // from the server's getThumbnail endpoint with thumbnail_type=I. The local path is
                // passed along to loadImageForPagerView as well.
                String url = "";
                try {
                    url = "https://" + serverName +
                            "/sc/evs/" + "getThumbnail"
                            + "?uid=" + URLEncoder.encode(username, "UTF-8")
                            + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                            + "&p=" + URLEncoder.encode(fullName, "UTF-8")
                            + "&thumbnail_type=I"
                            + "&version=" + version
                            + "&device_id=" + URLEncoder.encode(deviceIdbyServ, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = "https://" + serverName +
                            "/sc/evs/" + "getThumbnail"
                            + "?uid=" + username
                            + "&pwd=" + password
                            + "&p=" + fullName
                            + "&thumbnail_type=I"
                            + "&version=" + version
                            + "&device_id=" + deviceIdbyServ;
                }
                Utility.loadImageForPagerView(TimeLineViewPagerActivity.this, imgView, url, false, gifIcon, progress_pager, Utility.willThumbFormForVideo(filename), filePath);
            }

            // A final copy is needed because the play-icon lambda below captures it.
            final String finalFilePath = filePath;
            // Remembers the visible page so a later reload returns to it. A local gallery copy
            // with a stored path opens in an external viewer through a content URI. Anything else
            // asks the server for a stream token, and streamingFile then opens the stream URL.
            vdoIcon.setOnClickListener(v -> {
                deletedPosition = viewPager.getCurrentItem();
                String fullName1;
                if (!filename.startsWith("/")) {
                    fullName1 = "/" + filename;
                } else {
                    fullName1 = filename;
                }
                if (isVideoExistInMedia(filename, size) && !finalFilePath.isEmpty()) {
                    Uri uri = FileProvider.
                            getUriForFile(TimeLineViewPagerActivity.this, getApplicationContext().getPackageName() + ".provider", new File(finalFilePath));
                    openFile(uri, fullName1, filename, finalFilePath);
                } else {
                    callGetTokenTask(fullName1, filename);
                }
            });
            // The play icon appears only on rows whose names Utility.willThumbFormForVideo
            // accepts.
            if (Utility.willThumbFormForVideo(filename)) {
                vdoIcon.setVisibility(View.VISIBLE);

            } else {
                vdoIcon.setVisibility(View.GONE);
            }
            ((HackyViewPager) container).addView(mylayout, 0);
            return mylayout;
        }

        /**
         * Identity comparison is enough, because instantiateItem returns the page view itself as
         * the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * Hides the toolbar and both system bars. With the non-sticky immersive flag, the bars
         * stay hidden until the user swipes in from an edge, and that swipe brings them back.
         */
        public void hideSystemUI() {
            isBackButtonVisible = false;

            toolbar.setVisibility(View.GONE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            // The same layout flags are kept in showSystemUI, so content stays laid out behind the
            // bars and does not jump when full screen is toggled.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        /**
         * Shows the toolbar and both bars again and marks the chrome as visible, so the next tap
         * hides it.
         */
        public void showSystemUI() {
            isBackButtonVisible = true;

            toolbar.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        /**
         * Every notifyDataSetChanged throws away all live pages and rebuilds them. This is needed
         * after a delete, because each following row moves down by one index.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * No adapter state is saved or restored. After re-creation the pages come only from the
         * loader's new cursor.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }

    /**
     * The filter depends on the launching screen's tag. For example, the favourites tag gives
     * "isfav='true'". A location search adds "address LIKE ?" with the query wrapped in percent
     * signs, so "Paris" gives the argument "%Paris%". Rows are sorted newest first by creation
     * date, and the launch position indexes this exact result.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        String selection = null;

        // The tags are compared ignoring case. Any other tag leaves the selection null, so all
        // rows are loaded.
        if (isFromWhichFragment.equalsIgnoreCase("isfromfavoritesfragment")) {
            selection = "isfav" + "=" + DatabaseUtils.sqlEscapeString("true");
        } else if (isFromWhichFragment.equalsIgnoreCase("isfromphotossearch")) {
            selection = "mime_type" + "=" + DatabaseUtils.sqlEscapeString("image");
        } else if (isFromWhichFragment.equalsIgnoreCase("isfromvideosSearch")) {
            selection = "mime_type" + "=" + DatabaseUtils.sqlEscapeString("video");
        }
        // a place search's rows, as the timeline listed them
        String[] selectionArgs = onLocationSearch ? new String[]{"%" + strSearchQuery + "%"} : null;
        // The address clause is joined with AND when a tag filter already exists. For example,
        // favourites plus a location search gives "isfav='true' AND address LIKE ?".
        if (onLocationSearch) {
            selection = (selection == null ? "" : selection + " AND ") + "address LIKE ?";
        }

        cursorLoader = new CursorLoader(this, MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                null, selection, selectionArgs, "creationdate" + " DESC");
        // Keeps the last loader created, so the activity holds a reference to the pager loader.
        loader = cursorLoader;
        return cursorLoader;
    }

    /**
     * Attaches the cursor to the pager and selects a page. The first load uses the launch
     * position. Later loads use deletedPosition, clamped to the new row count. An empty or null
     * result closes the viewer with result 201 and isDeleted set to true.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int count = 0;
        // The loading text is hidden whatever the result.
        loading_text.setVisibility(View.GONE);
        // With a null cursor, finish is requested here, and the code below still reaches the
        // empty-result branch, which sets result 201 before finishing again.
        if (cursor == null) {
            finish();
        } else {
            count = cursor.getCount();
        }

        if (cursor != null && count > 0) {
            // The page-change listener is first registered here, after the adapter is attached and
            // the first page is selected.
            if (isActivityCreated) {
                isActivityCreated = false;
                setCursor(cursor);
                viewPager.setAdapter(timelinePagerAdapter);

                // Fails when the launch position is outside the new result. For example, -1, or 10
                // when only 10 rows exist (indices 0 to 9), closes the viewer.
                if (getCursor().moveToPosition(position)) {
                    deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
                    fullpath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                    String name = getCursor().getString(getCursor().getColumnIndex("name"));

                    // The counter is one-based. For example, row index 4 of 10 rows shows "5",
                    // then the "of" string, then "10".
                    countView.setText((position + 1) + getResources().getString(R.string.of) + getCursorCount());
                    textFileName.setText(name);
                    viewPager.setCurrentItem(position);
                    viewPager.addOnPageChangeListener(this);
                } else {
                    finish();
                }
            } else {
                // Attaching the adapter again makes the pager rebuild every page from the new
                // cursor.
                setCursor(cursor);
                viewPager.setAdapter(timelinePagerAdapter);
                // Selection rules: a single row is always index 0; an index still in range stays
                // the same, so the next item slides into the deleted one's place; otherwise the
                // last row is used. For example, deleting index 4 of 5 rows leaves 4 rows, and 4
                // is greater than 3, so index 3 shows "4 of 4".
                if (count == 1) {
                    getCursor().moveToPosition(0);
                    countView.setText("1" + getResources().getString(R.string.of) + getCursorCount());
                    viewPager.setCurrentItem(0);
                } else if (deletedPosition <= (count - 1)) {
                    getCursor().moveToPosition(deletedPosition);
                    countView.setText((deletedPosition + 1) + getResources().getString(R.string.of) + getCursorCount());
                    viewPager.setCurrentItem(deletedPosition);
                } else {
                    getCursor().moveToPosition(count - 1);
                    countView.setText(count + getResources().getString(R.string.of) + getCursorCount());
                    viewPager.setCurrentItem(count - 1);
                }

                // The device id and local path are refreshed from the selected row, so later
                // stream-token requests use the new current row.
                deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
                String fullName = getCursor().getString(getCursor().getColumnIndex("photopath"));
                this.fullpath = fullName;
                String name = getCursor().getString(getCursor().getColumnIndex("name"));
                textFileName.setText(name);
                // Removing the listener before adding it keeps exactly one registration across
                // repeated reloads.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);
            }
        } else {
            // Reached when the filtered result is empty, for example after the last photo is
            // deleted. The caller receives result 201 with both flags set and can refresh its own
            // list.
            Intent intent = new Intent();
            intent.putExtra("isDeleted", true);
            intent.putExtra("isFromTimelinePagerView", true);
            setResult(201, intent);
            finish();
        }
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Only the reference is replaced. The loader owns the cursors it delivers and closes them.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
    }

    /**
     * Returns 0 while no cursor has been delivered, so the adapter shows no pages instead of
     * failing.
     */
    public int getCursorCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Nothing is cleared here. The field keeps its previous cursor reference.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Called by MultipleDeleteTask when a server delete ends. On success each deleted entry is
     * removed locally, the pager is refreshed, and the loader is restarted. Every failure text is
     * mapped to a message, and the "deletion" progress dialog is dismissed after every non-null
     * result.
     */
    @Override
    public void onDeletedFilesCallback(String td_res, HashMap<String, PhotoInfoTemp> fileInLocalpaths) {

        try {
            String result = deleteTask.getResult();
            // With a null result only the dialog is dismissed. If the activity is finishing and
            // the result is not null, the method returns without dismissing anything.
            if (isFinishing() || result == null) {
                if (result == null) {
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("deletion");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                }
                return;
            }

            getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).edit();
            if (result.equalsIgnoreCase("SUCCESS")) {
                // Each key is the bare file name put into the map by delete(). Rows with a stored
                // photo path also lose their MediaStore entry. Rows without one only lose their
                // database rows. The false flag keeps the toast and the reload for the lines after
                // the loop, so they run once.
                for (Map.Entry<String, PhotoInfoTemp> entry : fileInLocalpaths.entrySet()) {
                    String pathWithOutSlash = entry.getKey();
                    PhotoInfoTemp photoInfo = entry.getValue();
                    if (!photoInfo.getPhotoPath().isEmpty()) {
                        deleteFileFromGallery(getApplicationContext(), photoInfo.getPhotoPath(), pathWithOutSlash, false);
                    } else {
                        deleteFilesFromDBAfterDeletingFromGallery(getApplicationContext(), pathWithOutSlash, false);
                    }
                }
                // The pages rebuild from the old cursor at once. The restarted loader then
                // delivers the result without the deleted row, and onLoadFinished selects
                // deletedPosition again.
                timelinePagerAdapter.notifyDataSetChanged();
                getSupportLoaderManager().restartLoader(PAGER_LOADER_ID, null, this);
                Toast.makeText(getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            } else if (result.equals("")) {
                Toast.makeText(getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
            } else if (result.toLowerCase().indexOf("invalid username or password") != -1 || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
            } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.account_blocked));
            } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.accountnotyetconfigured));
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else {
                // Any other result text is shown to the user unchanged.
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }

            Fragment prev = getSupportFragmentManager().findFragmentByTag("deletion");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page index to re-select after the next reload. It is set by onCreate, delete,
     * updatedbForFavorites and the play icon, and it is clamped to the row count in
     * onLoadFinished.
     */
    private int deletedPosition = 0;

    /**
     * Deletes every MediaStore Files row whose data column equals the local path, logs the count,
     * and then removes the database rows for the same file.
     */
    private void deleteFileFromGallery(Context context, String photoPath, String pathWithOutSlash, boolean fromListener) {

        // Delete the images from gallery
        Uri images = MediaStore.Files.getContentUri("external");

        int i = context.getContentResolver().delete(images,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{photoPath}
        );
        Log.e("Deleted image count", "i -> " + i);

        deleteFilesFromDBAfterDeletingFromGallery(context, pathWithOutSlash, fromListener);
    }

    /**
     * Removes upload-info rows whose upload file name, and gallery rows whose name, equal the
     * given bare name. When the call comes from a local-only delete, it also refreshes the pager,
     * restarts the loader and shows the success toast, because no task callback will follow.
     */
    private void deleteFilesFromDBAfterDeletingFromGallery(Context context,
                                                           String pathWithOutSlash, boolean fromListener) {

        // Delete rows from database
        int j = context.getContentResolver().delete(
                MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                "uploadfilename" + "=?", new String[]{
                        pathWithOutSlash
                }
        );
        Log.e("Deleted image count", "j -> " + j);

        int k = context.getContentResolver().delete(
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                "name" + "=?", new String[]{
                        pathWithOutSlash
                }
        );
        Log.e("Deleted image count", "k -> " + k);

        if (fromListener) {
            removingDialog(4);

            timelinePagerAdapter.notifyDataSetChanged();
            getSupportLoaderManager().restartLoader(PAGER_LOADER_ID, null, this);

            Toast.makeText(getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
        }

        // The file's entry in the download list is removed on both paths, local and server.
        Utility.removeFileFromDownload(context, pathWithOutSlash);
    }

    /**
     * Maps dialog ids to fragment tags: 3 to "processingdialog", 4 to "deletion", 12 to
     * "tweeting", 13 to "checkingtwitter" and 35 to "fetching". Other ids do nothing. The tags
     * must stay the same as the ones used when these dialogs are shown.
     */
    private void removingDialog(int dialogId) {
        try {
            DialogFragment df = null;

            if (dialogId == 3) {
                Fragment prev = getSupportFragmentManager().findFragmentByTag("processingdialog");
                df = (DialogFragment) prev;
            } else if (dialogId == 4) {
                Fragment prev = getSupportFragmentManager().findFragmentByTag("deletion");
                df = (DialogFragment) prev;
            } else if (dialogId == 12) {
                Fragment prev = getSupportFragmentManager().findFragmentByTag("tweeting");
                df = (DialogFragment) prev;
            } else if (dialogId == 13) {
                Fragment prev = getSupportFragmentManager().findFragmentByTag("checkingtwitter");
                df = (DialogFragment) prev;
            } else if (dialogId == 35) {
                Fragment prev = getSupportFragmentManager().findFragmentByTag("fetching");
                df = (DialogFragment) prev;
            }

            if (df != null) {
                df.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Intent imageReturnedIntent;

    /**
     * Receives the target intent chosen in the export dialog. When export was requested and the
     * device is online, a local copy is attached as EXTRA_STREAM with read permission and the
     * chosen target is launched. Otherwise the file is downloaded first.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent _intent) {

        removeExportDialog();
        // The file is taken from the currently visible page, not from wherever the shared cursor
        // was last moved.
        int selectedPosition = viewPager.getCurrentItem();
        String name, fullName, version;
        Cursor c = getCursor();
        if (c != null) {

            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));
            c.getString(c.getColumnIndex(
                    "photopath"));
            c.getString(c.getColumnIndex("size"));
            version = c.getString(c.getColumnIndex(
                    "ver"));

            if (!name.startsWith("/")) {
                fullName = "/" + name;
            } else {
                fullName = name;
            }
            imageReturnedIntent = _intent;
            imageReturnedIntent.getExtras();

            if (isExportCalled) {
                imageReturnedIntent = _intent;
                if (Utility.isOnline(getApplicationContext())) {
                    imageReturnedIntent.getComponent().
                            getPackageName();
                    // Looks for a local copy of the file. The last argument is passed as "0".
                    File fileUri = Utility.doesFileExist1(getApplicationContext(),
                            fullName, name, "0");
                    if (fileUri != null) {
                        Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileUri);
                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(imageReturnedIntent);
                    } else {
                        // With no local copy, the shared progress dialog (tag "dialog") is shown
                        // and a DownloadTask is started. onDownloadTaskCompleted later opens a
                        // send chooser for the downloaded file; it does not relaunch the chosen
                        // intent.
                        showDialogFromFragment(1, null);
                        downloadTask = new DownloadTask(getApplicationContext(), this, deviceIdbyServ);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, fullName, version);
                    }
                } else {
                    Toast.makeText(TimeLineViewPagerActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the processing dialog and starts a ShareTask with the view option and password. The
     * task reports back through commonShareInterface.
     */
    void launchShareTask(String canView, String password) {
        showingDialog(3);

        shareTask = new ShareTask(TimeLineViewPagerActivity.this, commonShareInterface, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canView, password);
        } else {
            shareTask.execute(canView, password);
        }
    }

    /**
     * Called when a DownloadTask ends. On success the downloaded file is shared through a send
     * chooser. On failure the result text is mapped to a message.
     */
    @Override
    public void onDownloadTaskCompleted(String resultTag, String fullName) {

        // The progress dialog opened before the download is dismissed before the result is
        // checked, whatever the result is.
        removeDialog();

        String name_res = "";

        // Without a task the result stays empty, so the method falls through to the generic
        // download error.
        if (downloadTask != null) {
            name_res = downloadTask.getResult();
        }

        // The leading slash is removed so the lookup uses the bare name. For example, "/IMG_1.mp4"
        // becomes "IMG_1.mp4".
        if (fullName.startsWith("/")) {
            fullName = fullName.substring(1);
        }

        String extension = Utility.getMimeTypeFromExtension(fullName);

        if (name_res.equalsIgnoreCase("SUCCESS")) {
            File filePath = null;
            filePath = Utility.isFileDownloadedAlready(getApplicationContext(), fullName);
            if (filePath != null) {
                Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", filePath);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                if (extension.contains("image")) {
                    share.setType("image/*");
                } else {
                    share.setType("video/*");
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getResources().getText(R.string.share_with)));
            }
        } else if (name_res.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1 || name_res.equalsIgnoreCase("INVALID PASSWORD")) {
            // As elsewhere in this class, account failures call deleteAlldata before the toast.
            // Only the first matching check runs.
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
        } else if (name_res.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.cancelled_account))) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
        } else if (name_res.contains("ACCOUNT IS BLOCKED")) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.account_blocked, Toast.LENGTH_SHORT).show();
        } else if (name_res.contains("INVALID SERVER ADDRESS")) {
            // no message for an invalid server address
        } else if (name_res.contains("ACCOUNT NOT YET CONFIGURED")) {
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accountnotyetconfigured));
        } else if (name_res.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (name_res.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (name_res.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
        } else if (name_res.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
            Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.NO_INTERNET_CONNECTION));
        } else {
            // Any result not matched above gets the generic download error message.
            Toast.makeText(getApplicationContext(), R.string.ERROR_DOWNLOADING_FILE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the counter, the title and the device id in step with the visible page. It also resets
     * the zoom of every page the pager still holds, so a page swiped back to starts unzoomed.
     */
    @Override
    public void onPageSelected(int pos) {
        getCursor().moveToPosition(pos);
        String name = getCursor().getString(getCursor().getColumnIndex(
                "name"));

        countView.setText((pos + 1) + getResources().getString(R.string.of) + getCursorCount());
        textFileName.setText(name);
        // Updated here because callGetTokenTask sends this device id, not the value read inside
        // the page.
        deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));

        // The pager's children are the pages it keeps (the selected one and its neighbours), in no
        // order of position, so each kept page is shown unzoomed.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childAt = viewPager.getChildAt(i);
            imgView = childAt.findViewById(R.id.imgView1);
            // Sets the scale back to 1 without animation, so the reset is not visible during the
            // swipe.
            imgView.setScale(1f, false);
        }
    }

    /**
     * Shares the current file from one of three places: the gallery copy at its stored path, an
     * already downloaded copy, or a new download. In the last case onDownloadTaskCompleted opens
     * the chooser once the file arrives.
     */
    private void shareFileWithOtherApps(Context context) {
        int selectedPosition = viewPager.getCurrentItem();
        String name = "", fullName = "", localPath = "", filesize = "";
        Cursor c = getCursor();
        boolean isFileExistsInGallery = false;

        if (c != null) {
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));
            localPath = c.getString(c.getColumnIndex(
                    "photopath"));
            filesize = c
                    .getString(c.getColumnIndex("size"));
            fullName = name;
            if (!name.startsWith("/")) {
                fullName = "/" + name;
            }
            String extension = Utility.getMimeTypeFromExtension(name);

            if (extension.contains("image")) {
                isFileExistsInGallery = isPhotoExistInMedia(name, filesize, filesize);
            } else if (extension.contains("video")) {
                isFileExistsInGallery = isVideoExistInMedia(name, filesize);
            }

            // A gallery match means a file of the same name and size exists in MediaStore. The
            // stored photo path is then shared through the FileProvider.
            if (isFileExistsInGallery) {
                Uri uriForFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(localPath));
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                if (extension.contains("image")) {
                    share.setType("image/*");
                } else {
                    share.setType("video/*");
                }
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(share, getResources().getText(R.string.share_with)));
            } else {
                File filePath1 = null;
                filePath1 = Utility.isFileDownloadedAlready(getApplicationContext(), name);
                if (filePath1 != null) {
                    Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", filePath1);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    if (extension.contains("image")) {
                        share.setType("image/*");
                    } else {
                        share.setType("video/*");
                    }
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, getResources().getText(R.string.share_with)));
                } else {
                    String version = c.getString(c.getColumnIndex("ver"));
                    String deviceId = c.getString(c.getColumnIndex("device_id"));
                    // The row's own device id is used for the download, not the activity-wide one.
                    showDialogFromFragment(1, null);
                    downloadTask = new DownloadTask(getApplicationContext(), this, deviceId);
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, fullName, version);
                }
            }
        }
    }

    @Override
    public void showMyDialog() {
    }

    void zoomOutCurrentView() {
    }

    /**
     * Sent back as the "isDeleted" extra when the viewer is closed with back. The delete icon sets
     * it before the user confirms; the favourite icon sets it only when online.
     */
    Boolean isDeletedorFav = false;

    /**
     * Handles the icons on every page. Each action works on viewPager.getCurrentItem(), and all
     * except download first check connectivity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_delete:
                isDeletedorFav = true;
                String msg = getResources().getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);

                if (Utility.isOnline(getApplicationContext())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(msg);

                    alert.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete();
                        }
                    });
                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                } else {
                    Toast.makeText(TimeLineViewPagerActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }
                break;

            // All three permission branches call saveWithCheck. They differ only in setting
            // isNeverAskAgainPermission when no rationale would be shown and the last permission
            // result also showed none. The dispatcher then calls save() or asks for the
            // permissions.
            case R.id.edit_download:
                if (Utility.isOnline(getApplicationContext())) {
                    if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
                        if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
                            TimeLineViewPagerActivityPermissionsDispatcher.saveWithCheck(TimeLineViewPagerActivity.this);
                        } else {
                            if (!showRationale) {
                                isNeverAskAgainPermission = true;
                            }
                            TimeLineViewPagerActivityPermissionsDispatcher.saveWithCheck(TimeLineViewPagerActivity.this);
                        }
                    } else {
                        TimeLineViewPagerActivityPermissionsDispatcher.saveWithCheck(TimeLineViewPagerActivity.this);
                    }
                } else {
                    Toast.makeText(TimeLineViewPagerActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.edit_favorites:
                if (Utility.isOnline(getApplicationContext())) {
                    isDeletedorFav = true;
                    addOrRemovefavorite();
                } else {
                    Toast.makeText(TimeLineViewPagerActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            // The icon is disabled for one second, so a quick double tap cannot open the share
            // screen twice.
            case R.id.edit_share:
                v.setEnabled(false);
                //Re-enable button after 1 second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                if (Utility.isOnline(getApplicationContext())) {

                    int selectedPosition = viewPager.getCurrentItem();
                    Cursor cursor = getCursor();

                    if (cursor != null) {
                        cursor.moveToPosition(selectedPosition);
                        String localPath = cursor.getString(cursor.getColumnIndex(
                                "photopath"));

                        // The share screen gets the visible page's index, its local path and the
                        // same source tag, so it can work on the same row.
                        Intent intent = new Intent(getApplicationContext(), ShareViewPagerFragment.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("position", selectedPosition);
                        intent.putExtra("path", localPath);
                        intent.putExtra("isFromWhichFragment", isFromWhichFragment);
                        intent.putExtra("category", "photos");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    Toast.makeText(TimeLineViewPagerActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the favourite flag of the current row. Uploaded rows are updated on the server first,
     * and the database is updated in the success callback. Rows not uploaded are updated in the
     * database at once.
     */
    private void addOrRemovefavorite() {
        int selectedPosition = viewPager.getCurrentItem();
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(selectedPosition);
            final String name = cursor.getString(cursor.getColumnIndex(
                    "name"));

            String fullName = name;
            if (!fullName.startsWith("/")) {
                fullName = "/" + fullName;
            }

            cursor.getString(cursor.getColumnIndex(
                    "device_id"));

            final String isFavorite = cursor.getString(cursor.getColumnIndex(
                    "isfav"));

            final String isUploaded = cursor.getString(cursor.getColumnIndex(
                    "isuploaded"));

            final String chk_sum = cursor.getString(cursor.getColumnIndex(
                    "md5"));

            if (Utility.isOnline(TimeLineViewPagerActivity.this)) {
                String dedup_deviceid = "";
                String[] filepaths = new String[1];
                // The device id is sent only when the server reports dedup as "yes". Otherwise it
                // stays the empty string.
                String isdedup = Utility.isDedubServer(this);
                if (isdedup.equalsIgnoreCase("yes")) {
                    dedup_deviceid = cursor.getString(cursor.getColumnIndex(
                            "device_id"));
                }
                // username, password, server, access key, "", favorite flag, file name
                String[] params = new String[7];
                // The default passed is params[0], which is still null at this point. A missing
                // setting therefore gives null.
                params[0] = settings.getString(
                        "username", params[0]);
                params[1] = settings.getString(
                        "password", params[1]);
                params[2] = settings.getString(
                        "servername", params[2]);
                // The stored key is decrypted only when one is present. A null key becomes the
                // empty string first.
                String encPassword = settings.getString("encpassword",
                        "");
                if (encPassword == null) {
                    encPassword = "";
                }

                if (encPassword != null && !encPassword.equalsIgnoreCase("")) {
                    encPassword = Utility.getDecryptedPvtKey(getApplicationContext(),
                            encPassword);
                }
                params[3] = encPassword;
                params[4] = "";

                // The flag sent is the opposite of the current value: "0" removes a favourite and
                // "1" adds one. The progress dialog is shown only when a server call will follow.
                if (isFavorite.equalsIgnoreCase("true")) {
                    params[5] = "0";
                    if (isUploaded.equalsIgnoreCase("true")) {
                        showDialogFromFragment(73,
                                getString(R.string.removing_from_favorite));
                    }
                } else {
                    params[5] = "1";
                    if (isUploaded.equalsIgnoreCase("true")) {
                        showDialogFromFragment(73,
                                getString(R.string.adding_to_favorites));
                    }
                }
                params[6] = name;
                filepaths[0] = fullName;

                // On success the database is updated with the old flag, which updatedbForFavorites
                // inverts. On failure the progress dialog is dismissed and the message is mapped:
                // credential failures wipe local data, and maintenance or connection errors only
                // show a message.
                UpdateStarTask updateStarTask = new UpdateStarTask(
                        new UpdateStarInterface() {
                            @Override
                            public void onSuccess(String message,
                                                  String[] favoriteDetails) {
                                updatedbForFavorites(isFavorite, name, chk_sum);
                            }

                            @Override
                            public void onFailure(String message,
                                                  String[] favoriteFiles) {
                                removeDialog();
                                if ((message != null && message.toLowerCase().contains(
                                        "invalid username or password"))
                                        || message.equalsIgnoreCase("INVALID PASSWORD")
                                        || message.equalsIgnoreCase("INVALID USER")) {
                                    Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                                    Toast.makeText(
                                            TimeLineViewPagerActivity.this,
                                            getResources().getString(
                                                    R.string.ERROR_PASSWORD_CHANGE),
                                            Toast.LENGTH_SHORT).show();
                                } else if (message
                                        .equalsIgnoreCase("you are trying to access a canceled account.")) {
                                    Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                                    Toast.makeText(
                                            TimeLineViewPagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.try_to_access_cancelled_account),
                                            Toast.LENGTH_SHORT).show();
                                } else if (message
                                        .contains("ACCOUNT IS BLOCKED")) {
                                    Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                                    Toast.makeText(
                                            TimeLineViewPagerActivity.this,
                                            getResources().getString(
                                                    R.string.account_blocked),
                                            Toast.LENGTH_SHORT).show();
                                } else if (message.contains("ACCOUNT NOT YET CONFIGURED")) {
                                    Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                                    Toast.makeText(
                                            TimeLineViewPagerActivity.this,
                                            getResources().getString(
                                                    R.string.accountnotyetconfigured),
                                            Toast.LENGTH_SHORT).show();
                                } else if (message
                                        .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                                    Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                                    Utility.showToast(TimeLineViewPagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.MSG_AUTHEHTICATION_FAILED));
                                } else if (message
                                        .contains("Your account is temporarily unavailable")) {
                                    Utility.showToast(TimeLineViewPagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.ERROR_ACCOUNT_MAINTENANCE));
                                } else if (message
                                        .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                                    Utility.showLongToast(TimeLineViewPagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.ERROR_ACCOUNT_MAINTENANCE));
                                } else if (message.equalsIgnoreCase(getResources()
                                        .getString(
                                                R.string.server_error_connection_msg))) {
                                    Utility.showToast(TimeLineViewPagerActivity.this,
                                            getString(R.string.unknown_error));
                                }
                            }
                        }, getApplicationContext(), "0", dedup_deviceid);

                // The two string arrays are passed as the task's two parameters: the settings
                // array first and the one-element path array second.
                if (isUploaded.equalsIgnoreCase("true")) {
                    updateStarTask.execute(params, filepaths);
                } else {
                    updatedbForFavorites(isFavorite, name, chk_sum);
                }
            } else {
                Toast.makeText(TimeLineViewPagerActivity.this,
                        Utility.getNoInternetErrorMessage(TimeLineViewPagerActivity.this),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the flag value from before the change and stores its opposite. For example, "true"
     * stores "false" and shows the removed message. Rows are matched on both name and checksum.
     */
    public void updatedbForFavorites(String isEdited, String name,
                                     String md5checksum) {
        // Remembering the visible page makes the reload return to it.
        deletedPosition = viewPager.getCurrentItem();
        String where = "";
        ContentValues values = new ContentValues();
        int isFav = 0;
        if (isEdited.equalsIgnoreCase("true")) {
            isFav = 0;
            values.put("isfav", "false");
        } else {
            isFav = 1;
            values.put("isfav", "true");
        }

        where = "name" + "="
                + DatabaseUtils.sqlEscapeString(name) + " AND "
                + "md5" + "="
                + DatabaseUtils.sqlEscapeString(md5checksum);

        // The where clause is built from sqlEscapeString values, so a name like a'b.jpg becomes
        // 'a''b.jpg' and stays one literal.
        getContentResolver().update(
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                values, where, null);

        Log.i("Updating DB", "Fav column");

        // Dismisses the progress dialog and restarts the loader. onLoadFinished then rebuilds the
        // pages with the new flag.
        restartLoader();

        Utility.showToast(this, isFav != 0 ? getString(R.string.added_to_favorite)
                : getString(R.string.removed_from_favorite));

    }

    /**
     * The shared progress dialog (tag "dialog") is dismissed before the reload starts.
     */
    private void restartLoader() {
        removeDialog();
        getSupportLoaderManager().restartLoader(PAGER_LOADER_ID, null, this);
    }

    /**
     * Facebook's callback manager sees every result first. Only result code 331 is read here, from
     * its "Result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //facebook
        callbackManager.onActivityResult(requestCode, resultCode, data);
        //end facebook
        super.onActivityResult(requestCode, resultCode, data);
        // With no data the result is ignored. A missing "Result" extra shows a generic error.
        if (resultCode == 331) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("Result");

            if (result == null) {
                Utility.showToast(TimeLineViewPagerActivity.this,
                        getResources()
                                .getString(
                                        R.string.ERROR_EXCEPTION));
                return;
            }

            // "SUCCESS" opens a small confirmation dialog. The other known failure texts are
            // mapped in order.
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                showCollaboratorShareSuccessDialog();
            } else if ((result != null && result.toLowerCase().indexOf(
                    "invalid username or password") != -1)
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                Utility.showToast(TimeLineViewPagerActivity.this, getResources()
                        .getString(R.string.ERROR_PASSWORD_CHANGE));

            } else if ((result != null && result.indexOf("INVALID SERVER ADDRESS") != -1)) {
                Utility.showToast(
                        TimeLineViewPagerActivity.this,
                        getResources().getString(
                                R.string.ERROR_INVALID_SERVER));
            } else if ((result != null && result.indexOf(
                    "ACCOUNT NOT YET CONFIGURED") != -1)) {
                Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                Utility.showToast(TimeLineViewPagerActivity.this,
                        getResources().getString(R.string.accountnotyetconfigured));
            } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(TimeLineViewPagerActivity.this);
                Utility.showToast(TimeLineViewPagerActivity.this,
                        getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(TimeLineViewPagerActivity.this,
                        getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources()
                    .getString(R.string.server_error_connection_msg))) {
                Utility.showToast(TimeLineViewPagerActivity.this, getResources()
                        .getString(R.string.server_error_connection_msg));
            } else if (result != null && !result.equalsIgnoreCase("")) {
                // Any other non-empty text is shown as it is. An empty text shows nothing.
                Utility.showToast(TimeLineViewPagerActivity.this, result);
            }
        }
    }

    /**
     * Cancels any pending timer first, so only one hide is scheduled. The timer runs once, after
     * 5000 ms, on the timer's own thread.
     */
    private void startBtmTimer() {
        clearBtmTimer();
        m_bottomBarTimer = new Timer();
        m_bottomBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideBottomBar();
            }
        }, 5000);
    }

    /**
     * Does nothing while bottomBar is null. Otherwise the hiding is posted to the UI thread,
     * because it is called from the timer thread.
     */
    private void hideBottomBar() {
        try {
            if (bottomBar != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bottomBar.setVisibility(View.INVISIBLE);
                            countView.setVisibility(View.INVISIBLE);
                            textFileName.setVisibility(View.INVISIBLE);
                            toolbar.setVisibility(View.GONE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
     * Makes the bar visible. The timer is restarted only when position is not -1 and the current
     * name is accepted as a video thumbnail and also has an image MIME type.
     */
    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            if (isPagerView) {
                countView.setVisibility(View.VISIBLE);
                textFileName.setVisibility(View.VISIBLE);
            }
            if (position != -1 && Utility.willThumbFormForVideo(strFileName)
                    && Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1) {
                startBtmTimer();
            }
        }
    }

    /**
     * Shows the bar when it is invisible and hides it otherwise. It does nothing while bottomBar
     * is null.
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

    private void bottomBarHideAction() {
        toggleBtmBarVisibility();
    }

    /**
     * Cancels the pending task, clears the timer's queue, and drops the reference so startBtmTimer
     * can create a fresh timer.
     */
    private void clearBtmTimer() {
        if (m_bottomBarTimer != null) {
            m_bottomBarTimer.cancel();
            m_bottomBarTimer.purge();
            m_bottomBarTimer = null;
        }
    }

    // Photo viewer functionality starts
    protected BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        // Reads "progress" from the broadcast, with 0 as the default. A value of 100 closes the
        // dialog, and any other value moves the bar. If no progress dialog has been created, the
        // call fails and the exception is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int downloadProgressCounter = intent.getIntExtra("progress", 0);

                if (downloadProgressCounter == 100) {
                    downloadProgressBarDialog.dismiss();
                } else {
                    downloadProgressBarDialog.setProgress(downloadProgressCounter);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Created by showDownloadProgressDialog only when the restore queue is empty. It is closed by
     * the receiver at 100 or by its cancel button.
     */
    ProgressDialog downloadProgressBarDialog = null;

    /**
     * Set by showSDCardDialog to the slash-prefixed path. The cancel button passes it to
     * stopDownload as the unique work name.
     */
    String currentlyDownloadingPath = "";

    @Override
    public void setProgress(Integer totalProgress) {
    }

    @Override
    public void showDailogStreaming() {
    }

    @Override
    public void removeDailogStreaming() {
    }

    /**
     * Called with the stream-token result. On success it builds the URL from the server name, the
     * URL-encoded file name and the token, then opens it in an external player. Failure texts are
     * mapped in order.
     */
    @Override
    public void streamingFile(String streaming_result, String filetype, String tokenValue,
                              String filenames, String imagestreamflag, String filepath) {

        if (streaming_result != null && streaming_result.equalsIgnoreCase("SUCCESS")) {
            String fullPathUrl = "", serverName;
            SharedPreferences pref = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            serverName = pref.getString("servername", "");
            String extension = filenames.substring(filenames.lastIndexOf(".") + 1);

            // URLEncoder escapes the slash too. For example, "/My Clip.mp4" becomes
            // "%2FMy+Clip.mp4".
            try {
                filenames = URLEncoder.encode(filenames, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            fullPathUrl = "https://" + serverName + "/evs/datafiles/"
                    + filenames + "?token=" + tokenValue;

            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(
                            extension.toLowerCase(Locale.getDefault()));

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            if (filetype.equalsIgnoreCase("audio")) {
                intent.setDataAndType(Uri.parse(fullPathUrl), mimeType);
            } else {
                // callGetTokenTask passes "video" and "y", so play-icon streams always get
                // "&mp4_stream=yes" added.
                if (imagestreamflag.equalsIgnoreCase("y")
                        || filetype.equalsIgnoreCase("video")) {
                    fullPathUrl = fullPathUrl + "&mp4_stream=yes";
                }
                intent.setDataAndType(Uri.parse(fullPathUrl), "video/*");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A missing player and any other launch error both end in the no-viewer message.
            try {
                PackageManager pm = getPackageManager();
                pm.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.ERROR_NO_VIEWER,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (streaming_result.toLowerCase(Locale.getDefault()).indexOf(
                "invalid username or password") != -1
                || streaming_result.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(),
                    R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
        } else if (streaming_result.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
        } else if (streaming_result != null
                && streaming_result.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.account_blocked));
        } else if (streaming_result.indexOf("INVALID SERVER ADDRESS") != -1) {
            // no message for an invalid server address
        } else if (streaming_result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.accountnotyetconfigured));
        } else if (streaming_result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else {
            Toast.makeText(getApplicationContext(), streaming_result,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The callbacks of the storage prompt shown by promptSDCardDilog. Each stores the download
     * folder and the "int" or "ext" choice in the per-user preferences file, then starts the
     * download through showSDCardDialog.
     */
    ShowSDcardInterface showSDcardInterface = new ShowSDcardInterface() {

        @Override
        public void path_InternalMemory() {
            File externalStorageDirectory = Environment
                    .getExternalStorageDirectory();
            SharedPreferences preferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("downloadpath", externalStorageDirectory.getAbsolutePath() + File.separator + "IDrive_Photos_Download");
            editor.putString("intextmemory", "int");
            editor.commit();
            showSDCardDialog();
        }

        // Uses secondary storage only when it reports mounted. A missing or unmounted card falls
        // back to the internal folder and records "int".
        @Override
        public void path_ExternalMemory() {
            String in_ex_path = "";
            try {
                Environment2.updateDevices();
                if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    in_ex_path = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
                }
            } catch (NoSecondaryStorageException e) {
                in_ex_path = "";
                e.printStackTrace();
            }
            SharedPreferences preferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (!in_ex_path.equals("")) {
                editor.putString("downloadpath", in_ex_path
                        + File.separator + "IDrive_Photos_Download");
                editor.putString("intextmemory", "ext");
                editor.commit();
            } else {
                editor.putString("downloadpath",
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + File.separator + "IDrive_Photos_Download");
                editor.putString("intextmemory", "int");
                editor.commit();
            }
            showSDCardDialog();
        }

    };

    /**
     * Called through the permissions dispatcher once storage access is granted. It decides whether
     * to prompt for a storage location, then starts the download through showSDCardDialog.
     */
    public void save() {
        if (Utility.isOnline(this)) {
            SharedPreferences pref = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), MODE_PRIVATE);
            String downloadPath = pref.getString("downloadpath", null);
            // With no stored folder, only API levels below 19 that have a mounted secondary card
            // get the storage prompt. Every other case goes straight to the download.
            if (downloadPath == null) {
                String in_ex_path = "";

                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState()
                            .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        in_ex_path = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                    }
                } catch (NoSecondaryStorageException e) {
                    e.printStackTrace();
                }
                if (!in_ex_path.equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();
                    } else {
                        promptSDCardDilog();
                    }
                } else {
                    showSDCardDialog();
                }
            } else {
                String in_ex_path1 = "";
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState()
                            .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        in_ex_path1 = Environment2
                                .getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                    }
                } catch (NoSecondaryStorageException e) {
                    e.printStackTrace();
                }
                // When no secondary card is mounted, the stored folder is cleared. Writing null to
                // a preferences editor removes the key.
                if (in_ex_path1.equals("")) {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("downloadpath", null);
                    editor.commit();
                }
                showSDCardDialog();
            }
        } else {
            Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the current row. Rows marked "false" for uploaded are removed locally at once. Any
     * other value goes to MultipleDeleteTask, whose result arrives in onDeletedFilesCallback.
     * These comparisons are case-sensitive.
     */
    private void delete() {
        int selectedPosition = viewPager.getCurrentItem();
        String name = "", localPath = "", fullName = "", isUploaded = "";
        Cursor c = getCursor();
        if (c != null) {
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));

            if (!name.startsWith("/")) {
                fullName = "/" + name;
            } else {
                fullName = name;
            }
            c.getString(c.getColumnIndex(
                    "device_id"));

            c.getString(c.getColumnIndex(
                    "size"));
            localPath = c.getString(c.getColumnIndex(
                    "photopath"));

            isUploaded = this.cursor.getString(this.cursor.getColumnIndex(
                    "isuploaded"));
            final String[] strDelfileNames = {fullName};

            try {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("deletion");
                if (prev != null) {
                    ft.detach(prev);
                }
                DialogFragment dialogFragment = new MyDialogFragment(4);
                dialogFragment.setCancelable(false);
                // The progress dialog is shown only for exactly "true". Any other value besides
                // "false" still goes to the server delete, but without a dialog.
                if (isUploaded.equals("true")) {
                    dialogFragment.show(ft, "deletion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isUploaded.equals("false")) {
                deleteFileFromGallery(this, localPath, name, true);
            } else {
                // The map key is the bare name. onDeletedFilesCallback uses it for the database
                // deletes and uses the stored path for the MediaStore delete.
                HashMap<String, PhotoInfoTemp> filesMap = new HashMap<>();
                PhotoInfoTemp photoInfo = new PhotoInfoTemp();
                photoInfo.setPhotoPath(localPath);
                photoInfo.setIsUploaded(isUploaded);
                filesMap.put(name, photoInfo);

                deleteTask = new MultipleDeleteTask(this, this, filesMap);
                deleteTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, strDelfileNames);
                // After the server delete, the reload selects the same index, which the next row
                // now fills.
                deletedPosition = selectedPosition;
            }
        }
    }

    /**
     * Shows a non-cancelable MyDialogFragment with the given id and optional message under the tag
     * "dialog", which removeDialog looks for. Only an existing "deletion" fragment is detached
     * first.
     */
    private void showDialogFromFragment(int id, String customMessage) {
        try {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Fragment prev = getSupportFragmentManager().findFragmentByTag("deletion");
            if (prev != null) {
                ft.detach(prev);
            }
            DialogFragment dialogFragment = new MyDialogFragment(id, customMessage);
            dialogFragment.setCancelable(false);
            dialogFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared progress dialog if there is one. Failures are ignored.
     */
    public void removeDialog() {
        try {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no fragment back stack, the viewer closes with result 201, reporting whether a delete
     * or favourite action was used. Otherwise the top fragment is popped after 200 ms on the main
     * thread.
     */
    private void handleBackButtonPress() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("count1234");
        if (count == 0) {
            System.out.println("count12345");
            // These static flags are set before finishing, so code outside this class sees the
            // close as a back navigation.
            IDriveApplication.isAppWentToBg = false;
            IDriveActivity.isBackPressed = true;

            Intent intent = new Intent();
            intent.putExtra("isDeleted", isDeletedorFav);
            intent.putExtra("isFromTimelinePagerView", true);
            setResult(201, intent);
            finish();
        } else {
            System.out.println("count123");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            }, 200);
        }
    }

    /**
     * The system back key goes through the same path as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        handleBackButtonPress();
    }

    /**
     * Opens the storage choice prompt, mode 30. Its answers come back through showSDcardInterface.
     */
    private void promptSDCardDilog() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("sdcardprompt");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogfileFragment dialogFragment = new MyDialogfileFragment(this, showSDcardInterface, 30);
        dialogFragment.show(ft, "sdcardprompt");
    }

    /**
     * Opens the share options fragment, mode 10, whose actions come back through
     * commonShareInterface.
     */
    private void showShareDialog() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("sharedialog");
        if (prev != null) {
            ft.detach(prev);
        }
        MyDialogfileFragment dialogFragment = new MyDialogfileFragment(commonShareInterface, TimeLineViewPagerActivity.this, 10);
        dialogFragment.show(ft, "sharedialog");
    }

    /**
     * Starts saving the current row to the device unless a copy already exists. A copy exists if
     * MediaStore has a match, or the stored or default local file exists, or the row is not
     * uploaded. A row marked not uploaded therefore always shows the already-restored message,
     * even without a file.
     */
    private void showSDCardDialog() {
        int selectedPosition = viewPager.getCurrentItem();
        String name = "", fullName = "", filesize = "", localPath = "", version = "", deviceId = "", md5checksum = "", creationDate = "", isUploaded = "";
        Cursor c = getCursor();
        boolean isFileExistsInGallery = false;

        if (c != null) {
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex("name"));
            version = c.getString(c.getColumnIndex("ver"));
            isUploaded = c.getString(c.getColumnIndex("isuploaded"));
            fullName = name;
            if (!name.startsWith("/")) {
                fullName = "/" + name;
            }

            filesize = c.getString(c.getColumnIndex("size"));
            creationDate = c.getString(c.getColumnIndex("creationdate"));
            deviceId = c.getString(c.getColumnIndex("device_id"));
            md5checksum = c.getString(c.getColumnIndex("md5"));

            String mimeType = Utility.getMimeTypeFromExtension(name);
            localPath = c.getString(c.getColumnIndex("photopath"));

            String rootDownloadPath = Utility.getRootDownloadPath(getApplicationContext());
            String typeOfFile = "other";

            if (mimeType.contains("image")) {
                isFileExistsInGallery = isPhotoExistInMedia(name, filesize, filesize);
                typeOfFile = "image";
            } else if (mimeType.contains("video")) {
                isFileExistsInGallery = isVideoExistInMedia(name, filesize);
                typeOfFile = "video";
            }

            if (!isFileExistsInGallery) {
                File localPathFile = null;
                // Without a stored path, the default download folder under external storage is
                // checked for the bare name.
                if (localPath != null && !localPath.equalsIgnoreCase("")) {
                    localPathFile = new File(localPath);
                } else {
                    if (name != null && !name.equalsIgnoreCase("")) {
                        File file = Environment.getExternalStorageDirectory();
                        localPathFile = new File(
                                file.getAbsolutePath()
                                        + "/IDrive_Photos_Download/" + name);
                    }
                }

                if ((localPathFile != null && localPathFile.exists())
                        || isUploaded.equalsIgnoreCase("false")) {
                    isFileExistsInGallery = true;
                }
            }

            if (!isFileExistsInGallery) {

                int mRestoreQueueSize;

                // If other restores are queued, the user gets a queued message instead of the
                // progress dialog, and the broadcast receiver then has no dialog to update.
                mRestoreQueueSize = Utility
                        .getAllFilesForDownload_count(
                                getApplicationContext(), "0");
                if (mRestoreQueueSize > 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.restore_file_added_to_queue),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showDownloadProgressDialog();
                }

                currentlyDownloadingPath = fullName;

                downloadProcesstask = new DownloadProcessTask(this, this, 0,
                        3, false, false);
                // The task receives the bare name, "/" as the parent, the version, "inserted", the
                // full path, the file kind, the download root, an empty value, the name again, the
                // creation date and the device id.
                downloadProcesstask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, "/", version, "inserted", fullName, typeOfFile, rootDownloadPath, "", name, creationDate, deviceId);

            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.FILE_ALREADY_RESTORED),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets ArrayListContainer's share list to null and then adds one ShareInfo for the current
     * row, through the list returned by getFilesForShare. The entry holds the slash-prefixed path,
     * its type "file", the name, "Y", the version, "0" and the device id.
     */
    void setFileToShare() {
        String version = "";
        String name = "";
        int selectedPosition = viewPager.getCurrentItem();
        String deviceId = "";
        Cursor c = getCursor();
        if (c != null) {
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));
            String fullName = name;
            if (!fullName.startsWith("/")) {
                fullName = "/" + fullName;
            }
            version = c.getString(c.getColumnIndex(
                    "ver"));
            deviceId = c.getString(c.getColumnIndex(
                    "device_id"));

            ArrayListContainer.setFilesForShare(null);
            ArrayListContainer.getFilesForShare().add(new ShareInfo(fullName, "file", name, "Y", version, "0", deviceId));
        }
    }

    /**
     * Opens the export dialog with text MIME and share flags. The picked intent comes back to
     * doSomethingWithReceivedIntent, which acts only while isExportCalled is true.
     */
    public void onShareDirectSend(String canView, String password) {
        Bundle extras = new Bundle();
        extras.putString("mimetype", "text/*");
        extras.putString("mail", "yes");
        extras.putString("share", "yes");
        extras.putString("sharecanview", canView);
        extras.putString("sharepassword", password);
        showExportDialog(extras);
    }

    ShareType shareType;
    private TwitterAuthenticateTask twitterAuthenticateTask = null;

    /**
     * If a stored "user_token" exists, sharing starts at once. Otherwise a progress dialog is
     * shown and the authenticate task runs, handing back a URL through openTwitterWebview.
     */
    void authenticateWithTwitter() {
        SharedPreferences settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        if (settings.contains("user_token")) {
            launchShareTask("", "");
        } else {
            showingDialog(13);
            twitterAuthenticateTask = new TwitterAuthenticateTask(
                    TimeLineViewPagerActivity.this,
                    twitterAuthenticateTaskInterface);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                twitterAuthenticateTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            } else {
                twitterAuthenticateTask.execute(new String[]{});
            }
        }
    }

    /**
     * Closes the checking dialog and opens the web view fragment on the URL the authenticate task
     * returned.
     */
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
     * Closes the web view. Only a result of 10001 goes on to share, after ShareTask.DELAY. Any
     * other result, or null, ends the flow.
     */
    TwitterWebviewFragment.TwitterCallBackInterface twitterCallBackInterface = new TwitterWebviewFragment.TwitterCallBackInterface() {

        @Override
        public void onTwitterAuthenticationFinished(Integer result) {
            removeTwitterAuthenticatonDialog();
            if (result != null
                    && result.intValue() == 10001) {
                shareCallBack();
            }
        }

    };

    private void showTwitterAuthenticatonDialog(Bundle args) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        TwitterWebviewFragment twdialog = new TwitterWebviewFragment(TimeLineViewPagerActivity.this, twitterCallBackInterface, args.getString("url"));
        twdialog.show(ft, "twitterauthdialog");
    }

    private void removeTwitterAuthenticatonDialog() {
        try {
            Fragment prev = getSupportFragmentManager().findFragmentByTag(
                    "twitterauthdialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void export() {
        if (Utility.isOnline(getApplicationContext())) {

            int selectedPosition = viewPager.getCurrentItem();
            String name = "";

            Cursor c = getCursor();
            if (c == null) {
                return;
            }
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));

            isExportCalled = true;

            String extension = Utility.getMimeTypeFromExtension(name);
            if (extension == null || extension.equalsIgnoreCase("")) {
                if (Utility.willThumbFormForPhoto(name)) {
                    extension = "image/*";
                } else if (Utility.willThumbFormForVideo(name)) {
                    extension = "video/*";
                }
            }

            exportFile(extension);
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    Utility.getNoInternetErrorMessage(getApplicationContext()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void exportFile(String extension) {
        isExportCalled = true;

        Bundle extras = new Bundle();
        extras.putString("mimetype", extension);
        showExportDialog(extras);
    }

    /**
     * Any earlier export dialog is detached in the same transaction that shows the new one, so
     * only one stays attached.
     */
    private void showExportDialog(Bundle extras) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("exportdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        ExportDialogFragment dialogFragment = new ExportDialogFragment();
        dialogFragment.setArguments(extras);
        dialogFragment.show(ft, "exportdialog");
    }

    private void removeExportDialog() {
        try {
            Fragment prev = getSupportFragmentManager().findFragmentByTag(
                    "exportdialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a progress dialog for id 3, 12 or 13 under the same tag removingDialog uses for that
     * id. Any other id shows nothing.
     */
    private void showingDialog(int dialogId) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = null;
        DialogFragment mydialog = null;
        if (dialogId == 3) {
            prev = getSupportFragmentManager().findFragmentByTag("processingdialog");
        } else if (dialogId == 12) {
            prev = getSupportFragmentManager().findFragmentByTag("tweeting");
        } else if (dialogId == 13) {
            prev = getSupportFragmentManager().findFragmentByTag("checkingtwitter");
        }

        if (prev != null) {
            ft.detach(prev);
        }
        if (dialogId == 3) {
            mydialog = new MyDialogFragment(dialogId);
            mydialog.show(ft, "processingdialog");
        } else if (dialogId == 12) {
            mydialog = new MyDialogFragment(dialogId);
            mydialog.show(ft, "tweeting");
        } else if (dialogId == 13) {
            mydialog = new MyDialogFragment(dialogId);
            mydialog.show(ft, "checkingtwitter");
        }
    }

    /**
     * Called when a TweetTask ends. It dismisses the tweeting dialog and maps the result:
     * "Authenticate" restarts authorisation, and "retweet" shows a message that quotes toTweet.
     */
    TweetTask.TweetTaskInterface tweetTaskInterface = new TweetTask.TweetTaskInterface() {

        @Override
        public void onTweetTaskCompleted() {
            removingDialog(12);
            String result = tweetTask.getResult();
            if (result != null) {
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Utility.showToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.SUCCESS_TWEET));
                } else if (result.equalsIgnoreCase("Authenticate")) {
                    authenticateWithTwitter();
                } else if (result.equalsIgnoreCase("retweet")) {
                    Utility.showLongToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.THE_TWEET)
                                    + toTweet
                                    + getResources().getString(
                                    R.string.CAN_NOT_SENT));
                } else {
                    // Unknown results are shown as they are only while online. Offline, the
                    // standard no-connection message is shown instead.
                    if (Utility.isOnline(getApplicationContext())) {
                        Utility.showToast(getApplicationContext(), result);
                    } else {
                        Utility.showToast(
                                getApplicationContext(),
                                Utility.getNoInternetErrorMessage(getApplicationContext()));

                    }
                }
            }
        }

    };
    private TweetTask tweetTask = null;

    /**
     * The share actions used by the share dialogs and tasks. Each action records shareType and
     * starts the matching flow.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {

        @Override
        public void twtMesg() {
            shareType = ShareType.TWEET;
            authenticateWithTwitter();
        }

        @Override
        public void postOnWall() {
            shareType = ShareType.POST_ON_WALL;
            launchShareTask("", "");
        }

        @Override
        public void postOnFriendWall() {

        }

        @Override
        public void tweet(String toTweetMsg) {
            // Every space-newline pair becomes one space. For example, "Look \nhere" becomes "Look
            // here".
            toTweet = toTweetMsg.replace(" \n", " ");

            removeTwitterPostDialog();

            // A message that is blank after trimming is not sent. The post dialog is still
            // dismissed.
            if (toTweet.trim().length() > 0) {
                showingDialog(12);

                tweetTask = new TweetTask(
                        getApplicationContext(),
                        tweetTaskInterface);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tweetTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
                } else {
                    tweetTask.execute(toTweet);
                }
            }
        }

        @Override
        public void copyPublicLink() {
            shareType = ShareType.COPY_PUBLIC_LINK;
            launchShareTask("", "");
        }

        @Override
        public void emailLink() {
            shareType = ShareType.NORMAL_SHARE;
            onShareDirectSend("NO", "");
        }

        // Called when a share task ends. The result is always read from shareEmailTask, so this
        // path expects launchShareLinkTask to have started one. On success the returned link is
        // offered through createChooserForShare.
        @Override
        public void onShareTaskCompleted(String[] results) {
            removeDialog();

            String result = shareEmailTask.getResult();
            if (result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareEmailTask.getShareLink();

                createChooserForShare(TimeLineViewPagerActivity.this,
                        shareLink);
            } else if (result.toLowerCase(Locale.getDefault()).contains(
                    "invalid username or password")
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(),
                        getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (result.contains("INVALID SERVER ADDRESS")) {
                // no message for an invalid server address
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(),
                        getResources().getString(R.string.accountnotyetconfigured));
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(),
                        getResources()
                                .getString(
                                        R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(
                    R.string.server_error_connection_msg))) {
                Utility.showToast(getApplicationContext(),
                        getResources().getString(
                                R.string.server_error_connection_msg));
            } else if (!result.equalsIgnoreCase("")) {
                Utility.showToast(getApplicationContext(), result);
            }
        }
    };
    /**
     * The last message sent from the post dialog. The "retweet" result message includes it.
     */
    String toTweet = "";

    void showTwitterPostDialog(String toTweet) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(
                "twitterpostingdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        TwitterPostDialog twitterPostDialogFragment = new TwitterPostDialog(TimeLineViewPagerActivity.this, toTweet, commonShareInterface);
        twitterPostDialogFragment.show(ft, "twitterpostingdialog");
    }

    void removeTwitterPostDialog() {
        try {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("twitterpostingdialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The handler is created with the activity, on the main thread, so the delayed share task
     * starts on the main thread.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            showingDialog(3);
            shareTask = new ShareTask(TimeLineViewPagerActivity.this, commonShareInterface, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
            } else {
                shareTask.execute("", "");
            }
            return true;
        }
    });

    /**
     * Waits ShareTask.DELAY milliseconds before handleMessage starts the share task.
     */
    public void shareCallBack() {
        shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
    }

    //Facebook
    private FacebookCallback<Sharer.Result> shareCallback =
            new FacebookCallback<Sharer.Result>() {
                // Results of the Facebook share dialog. Cancel and error are only logged. Success
                // shows the posted message.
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
                    Toast.makeText(TimeLineViewPagerActivity.this,
                            getResources().getString(R.string.SUCCESS_POST_FILE),
                            Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Posts only the link. Nothing is shown when the share dialog cannot present link content, and
     * any exception is printed.
     */
    void showFBPostDialog(String message, String link) {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a Facebook token is present and its permission set contains
     * "publish_actions".
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Requests a public link for the current file. Rows not uploaded only get a skip message.
     * Otherwise progress dialog 70 is shown, and ShareEmailTask gets a map with the slash-prefixed
     * path under key 0.
     */
    private void launchShareLinkTask() {
        int selectedPosition = viewPager.getCurrentItem();
        String name = "";
        Cursor c = getCursor();
        if (c != null) {
            c.moveToPosition(selectedPosition);
            name = c.getString(c.getColumnIndex(
                    "name"));
            String isUploaded = c.getString(c.getColumnIndex(
                    "isuploaded"));

            if (isUploaded.equalsIgnoreCase("false")) {
                Utility.showLongToast(getApplicationContext(),
                        getResources().getString(R.string.share_skip_not_uploaded_file_pager_view));
            } else {
                showDialogFromFragment(70, null);

                String fullName = name;
                if (!fullName.startsWith("/")) {
                    fullName = "/" + fullName;
                }

                HashMap<Integer, String> fileInfo = new HashMap<Integer, String>();

                fileInfo.put(0, fullName);

                // initialize the public share task
                shareEmailTask = new ShareEmailTask(
                        getApplicationContext(), commonShareInterface, fileInfo);
                shareEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Sends the link as plain text. From API 29 on, the system chooser is used directly. On older
     * versions, apps whose package names contain any of the listed words are left out, and a
     * chooser is built from the apps that remain.
     */
    private void createChooserForShare(Context context, String shareLink) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        settings.getString("firstname", "");
        settings.getString("lastname", "");

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_with)));
        } else {
            PackageManager pm = context.getPackageManager();
            List<Intent> targetedShareIntents = new ArrayList<>();
            Set<String> hashSet = new HashSet<>();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (!packageName.contains("com.dordero.android")
                            && !packageName.contains("com.evlanix.photos.android")
                            && !packageName.contains("facebook")
                            && !packageName.contains("twitter")
                            && !packageName.contains("bluetooth")
                            && !packageName.contains("dropbox")
                            && !packageName.contains("instagram")
                            && !packageName.contains("vlc")
                            && !packageName.contains("skype")
                    ) {
                        Intent targetedShareIntent = new Intent(shareIntent);
                        targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName);
                        hashSet.add(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                }

                // If the preferred handler's package is among the apps kept, the plain intent is
                // started and goes straight to it. Otherwise the first kept intent heads a chooser
                // and the rest are extra entries. For example, if mail and messages remain, the
                // chooser opens on mail and lists messages too.
                ResolveInfo resolveInfo = pm.resolveActivity(shareIntent, 0);
                // When nothing is kept or nothing resolves, ActivityNotFoundException is thrown to
                // the caller. This method does not catch it.
                if (resolveInfo == null || hashSet.isEmpty()) {
                    throw new ActivityNotFoundException();
                }
                if (hashSet.contains(resolveInfo.activityInfo.packageName)) {
                    context.startActivity(shareIntent);
                } else {
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getResources().getText(R.string.share_with));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            } else {
                throw new ActivityNotFoundException();
            }
        }
    }

    /**
     * Routes storage permission results. A grant of the first permission goes to the dispatcher. A
     * denial recomputes showRationale, stores it under "isNeverAskAgain", and then either shows
     * the open-settings dialog or hands the denial to the dispatcher. The two denial branches do
     * the same work.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences premissionPrefs = getSharedPreferences("IDrivePremissionFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = premissionPrefs.edit();

        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView message = dialogForOpenSettings.findViewById(R.id.textView);

        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            TimeLineViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(TimeLineViewPagerActivity.this, requestCode, grantResults);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
            // A permission that would show a rationale clears the never-ask flag. Example: after a
            // plain denial, showRationale stays true. If the user later also ticks never ask
            // again, showRationale becomes false, so the next tap sets the flag and the following
            // denial shows the settings dialog.
            for (final String permission : permissions) {
                showRationale = shouldShowRequestPermissionRationale(permission);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }
            }

            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();

            // Shows the settings dialog only if it is not already showing. Its button opens this
            // app's details screen through Utility.
            if (isNeverAskAgainPermission) {
                // user denied flagging NEVER ASK AGAIN: explain and direct to the app settings
                if (!dialogForOpenSettings.isShowing()) {
                    for (final String permission : permissions) {
                        message.setText(R.string.permission_deny_storage_rationale);
                    }

                    Button btn_ok = dialogForOpenSettings.findViewById(R.id.button);
                    btn_ok.setText(R.string.open_settings);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(TimeLineViewPagerActivity.this);
                        }
                    });

                    dialogForOpenSettings.show();
                }
            } else {
                TimeLineViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(TimeLineViewPagerActivity.this, requestCode, grantResults);
            }
        } else {
            for (final String permission : permissions) {
                showRationale = shouldShowRequestPermissionRationale(permission);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }
            }

            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();

            if (isNeverAskAgainPermission) {
                // user denied flagging NEVER ASK AGAIN: explain and direct to the app settings
                if (!dialogForOpenSettings.isShowing()) {
                    for (final String permission : permissions) {
                        message.setText(R.string.permission_deny_storage_rationale);
                    }

                    Button btn_ok = dialogForOpenSettings.findViewById(R.id.button);
                    btn_ok.setText(R.string.open_settings);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(TimeLineViewPagerActivity.this);
                        }
                    });

                    dialogForOpenSettings.show();
                }
            } else {
                TimeLineViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(TimeLineViewPagerActivity.this, requestCode, grantResults);
            }
        }
    }

    /**
     * All three branches call callOpenFileWithCheck. They differ only in setting
     * isNeverAskAgainPermission when no rationale would be shown and the last result also showed
     * none. The dispatcher calls callOpenFile once access is granted.
     */
    public void openFile(final Uri uri, final String fullPath,
                         final String name, final String localpaths) {

        if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
                TimeLineViewPagerActivityPermissionsDispatcher.callOpenFileWithCheck(TimeLineViewPagerActivity.this, uri, fullPath, name, localpaths);
            } else {
                if (!showRationale) {
                    // user also checked "never ask again"
                    isNeverAskAgainPermission = true;
                }
                TimeLineViewPagerActivityPermissionsDispatcher.callOpenFileWithCheck(TimeLineViewPagerActivity.this, uri, fullPath, name, localpaths);
            }
        } else {
            TimeLineViewPagerActivityPermissionsDispatcher.callOpenFileWithCheck(TimeLineViewPagerActivity.this, uri, fullPath, name, localpaths);
        }
    }

    /**
     * The open goes ahead only when Utility.isOnline is true. Offline, the no-connection message
     * is shown instead.
     */
    public void callOpenFile(Uri uri, String fullPath, String name, String localpaths) {
        if (Utility.isOnline(this)) {
            openFileIntent(fullPath, name, uri, localpaths);
        } else {
            Utility.showToast(getApplicationContext(),
                    Utility.getNoInternetErrorMessage(getApplicationContext()));
        }
    }

    /**
     * Requires mounted external storage. The MIME type comes from the file name, and a null type
     * gives the no-viewer message. Otherwise a view intent with read permission on the URI is
     * started, and any launch failure gives the no-viewer message.
     */
    private void openFileIntent(String fullPath, final String name,
                                Uri uri, String localPaths) {

        if (Utility.checkExternalMedia().equals(Environment.MEDIA_MOUNTED)) {

            String extension = Utility.getMimeTypeFromExtension(name);

            if (extension == null) {
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.ERROR_NO_VIEWER));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, extension);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Utility.showToast(getApplicationContext(),
                            getResources().getString(R.string.ERROR_NO_VIEWER));
                } catch (Exception e) {
                    Utility.showToast(getApplicationContext(),
                            getResources().getString(R.string.ERROR_NO_VIEWER));
                }
            }
        } else {
            Utility.showToast(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.ERROR_MEDIA_NOT_CONNECTED));
        }
    }

    /**
     * Requests a stream token for the path, using the activity-wide device id that onPageSelected
     * and onLoadFinished keep up to date. The "video" and "y" arguments make streamingFile add the
     * mp4 stream option.
     */
    private void callGetTokenTask(String path, String name) {
        if (Utility.isOnline(TimeLineViewPagerActivity.this)) {
            getTokenTask = new GetStreamTokenTask(TimeLineViewPagerActivity.this,
                    this, "", deviceIdbyServ, true);
            getTokenTask.execute(new String[]{path, "video", "y"});
        } else {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.NO_INTERNET_CONNECTION));
        }
    }

    /**
     * Takes the name, a size and an optional second size. With a non-empty second size other than
     * "NA", either size may match. For example, name IMG_1.jpg with size 2048 twice gives data
     * LIKE '%/IMG_1.jpg' AND (size = 2048 OR size = 2048). One or more matching rows make the
     * method return true.
     */
    public boolean isPhotoExistInMedia(String... strings) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            final String[] columns = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA
            };
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String columnName = "";

            // In LIKE, an underscore in the name matches any single character, so IMG_1.jpg also
            // matches IMGx1.jpg if the size is the same. A size that is not a number throws, the
            // exception is caught, and the method returns false.
            if (strings.length == 3 && !strings[2].equals("") && !strings[2].equalsIgnoreCase("NA")) {
                columnName = MediaStore.Images.Media.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + strings[0]) + " AND " +
                        "(" + MediaStore.Images.Media.SIZE + " = " + Long.parseLong(strings[1]) + " OR " +
                        MediaStore.Images.Media.SIZE + " = " + Long.parseLong(strings[2]) + ")";
            } else {
                columnName = MediaStore.Images.Media.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + strings[0]) + " AND " +
                        MediaStore.Images.Media.SIZE + " = " + Long.parseLong(strings[1]);
            }

            cursor =
                    getContentResolver().query(
                            images,
                            columns,
                            columnName,
                            null, null);

            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return exist;
    }

    /**
     * The same name-and-size test as for photos, with a single size, against the video table. The
     * Images column constants give the same column names here.
     */
    public boolean isVideoExistInMedia(String name, String filesize) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            final String[] columns = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA
            };
            Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String columnName = "";
            // A non-numeric size throws, the exception is caught, and the method returns false.
            columnName = MediaStore.Images.Media.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + name) + " AND " +
                    MediaStore.Images.Media.SIZE + " = " + Long.parseLong(filesize);

            cursor =
                    getContentResolver().query(
                            video,
                            columns,
                            columnName,
                            null, null);

            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return exist;
    }

    /**
     * A title-less dialog on a transparent window, closed by back or by touching outside it.
     */
    private void showCollaboratorShareSuccessDialog() {
        Dialog dialog = new Dialog(TimeLineViewPagerActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.collaborator_share_success_dialog, null);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(alertLayout);
        dialog.show();
    }

    /**
     * A horizontal progress bar with no number text. It can only be closed by its Cancel button,
     * which stops the current download, or by the progress broadcast reaching 100.
     */
    private void showDownloadProgressDialog() {
        downloadProgressBarDialog = new ProgressDialog(this);
        downloadProgressBarDialog.setTitle(getResources().getString(R.string.saving));
        downloadProgressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressBarDialog.setProgressNumberFormat(null);

        downloadProgressBarDialog.setCancelable(false);
        downloadProgressBarDialog.setCanceledOnTouchOutside(false);

        downloadProgressBarDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        stopDownload(currentlyDownloadingPath);
                        downloadProgressBarDialog.dismiss();
                    }
                });

        downloadProgressBarDialog.setProgress(0);

        downloadProgressBarDialog.show();
    }

    /**
     * Cancels the WorkManager job whose unique name is the path and removes the path from the
     * download list. When a restore has already started, it also raises the worker's cancel flag.
     */
    public void stopDownload(String path) {

        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(path);

        if (Utility.isStatusStartedForRestore(this, path)) {
            Utility.removeFileFromDownload(
                    getApplicationContext(), path);

            FilesDownloadWorkManager.setCancelFlag(true);
        } else {
            Utility.removeFileFromDownload(getApplicationContext(), path);
        }
    }

    @Override
    public void onDownloadProcessCompleted(String path) {

    }

    @Override
    public void onDownloadProcessStarted() {

    }

    /**
     * Runs only when the activity handles configuration changes itself. Portrait gets a limit of
     * three here on every API level, unlike setUpViewsForPager, which uses one on API 24 and
     * above.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Offscreen page limit depends on the orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewPager.setOffscreenPageLimit(1);
        } else {
            viewPager.setOffscreenPageLimit(3);
        }
    }
}

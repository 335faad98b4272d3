/*
 * Shows the rows of the app's gallery-photos content provider table, newest first, as a swipeable
 * pager of images, and lets the user tap pages to build a selection that is then shared. onCreate
 * reads account settings from the "IDrivePrefFile" preferences, seeds the selection with the
 * launching page and starts a CursorLoader; onLoadFinished stores the cursor, attaches
 * TimelinePagerAdapter and moves to the right page. The adapter, launchShareLinkTask and
 * shareFileWithOtherApps all use one cursor, and each moves it to the row it needs, so every read
 * must come right after its own moveToPosition. Pressing share sends uploaded rows to a
 * ShareEmailTask, whose result arrives in commonShareInterface.onShareTaskCompleted and opens a
 * text chooser with the link; a selection of only local rows goes out as file URIs instead. Once
 * either chooser has started, isBackEnabled is set, so onResume closes the activity when the user
 * comes back.
 */
package com.dordero.android.idriveonline.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.Task.ShareEmailTask;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.model.PhotoInfo;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Runs as an activity, not a fragment; it is its own loader callback for the single pager cursor,
 * its own page-change listener and the receiver of download-task callbacks.
 */
public class ShareViewPagerFragment extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ViewPager.OnPageChangeListener, DownloadInterface {

    private TextView selectedItemCount;
    private TextView selectItemDefaultText;
    private LinearLayout fragmentClose;
    /**
     * An EditText from the activity layout that is used as the share button through its click
     * listener, not for text entry.
     */
    private EditText sharePopupButton;
    /**
     * Opened in onCreate; instantiateItem reads the password and server name from it again for
     * every page it builds.
     */
    private SharedPreferences settings = null;
    /**
     * Created in onCreate but attached to the pager only in onLoadFinished, once a non-empty
     * cursor exists, so that getCount has rows to report.
     */
    private TimelinePagerAdapter timelinePagerAdapter = null;
    private String username = "";
    private String encStatus = "";
    /**
     * After onCreate this holds the decrypted key when the stored value was non-empty, and the
     * empty string otherwise.
     */
    private String enckey = "";
    private String isDedup = "";
    public boolean isPagerView = false;
    /**
     * Row index of the launching item in the loader's creationdate-descending order, taken from
     * the intent; it is -1 when the extra is missing.
     */
    private int position = 0;
    private String category = null;
    private String path = "";
    /**
     * Holds the most recent loader built by onCreateLoader.
     */
    private CursorLoader loader = null;

    private boolean onVideosClicked = false;
    private boolean onPhotosClicked = false;
    private boolean onLocationSearch = false;
    private String strSearchQuery = "";
    private String isFromWhichFragment = "";
    /**
     * True from onCreate until the first non-empty load; it tells onLoadFinished whether to jump
     * to the launch position or to restore deletedPosition after a reload.
     */
    private boolean isActivityCreated = false;
    private Dialog dialogForOpenSettings = null;
    /**
     * Loader id passed to initLoader; it only has to be unique among this activity's loaders.
     */
    private int PAGER_LOADER_ID = 498;
    private ShareDialog shareDialog = null;
    private CallbackManager callbackManager = null;
    /**
     * Cursor delivered by the loader and shared by the adapter and both share paths; moving it in
     * one place changes the current row for the others.
     */
    public Cursor cursor = null;
    private HackyViewPager viewPager = null;
    private String deviceIdbyServ = "";
    private String fullpath = "";
    /**
     * Gets the selection map itself added on each tap that selects a page and loses one equal
     * entry on each tap that deselects one.
     */
    List<HashMap<Integer, String>> selctedShareItemsList = new ArrayList<HashMap<Integer, String>>();
    private ShareTask shareTask = null;
    public DownloadTask downloadTask = null;
    /**
     * The current selection, keyed by cursor row position; every value is the activity's launch
     * path, so only the keys matter to the share methods, which look up names and paths in the
     * cursor.
     */
    HashMap<Integer, String> selctedShareItem = new HashMap<Integer, String>();
    /**
     * Set after a share chooser has been launched; onResume then calls onBackPressed, so returning
     * from the chooser closes this screen.
     */
    private Boolean isBackEnabled = false;
    private ImageView gifIcon;
    private EditText edit_shareFile;
    /**
     * This and the next flag are filled in onCreate from ShareDialog.canShow for link and photo
     * content.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private ShareEmailTask shareEmailTask;
    /**
     * Replaced by showSharingDialog on every call, so removeShareDialog dismisses only the most
     * recent progress dialog.
     */
    ProgressDialog myProgressDialog;

    /**
     * Registered on shareDialog in onCreate; only a successful post gives the user feedback, a
     * toast, while cancel and error are just logged.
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
            Toast.makeText(ShareViewPagerFragment.this, getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Page to return to when the loader reloads; it starts at the launch position and is updated
     * to the current page when the video icon is tapped.
     */
    private int deletedPosition;
    /**
     * Records which share action was requested; the interface callbacks set it before they start
     * any work.
     */
    ShareType shareType;
    String toTweet = "";
    /**
     * Callback object handed to ShareTask and ShareEmailTask; each action method sets shareType
     * before it starts a task or dialog, and onShareTaskCompleted handles the email task's outcome
     * on return.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {

        public void twtMesg() {
            shareType = ShareType.TWEET;

        }

        public void tweet(String message) {

        }

        public void copyPublicLink() {
            shareType = ShareType.COPY_PUBLIC_LINK;
            // Starts ShareTask with two empty string parameters, showing the progress dialog
            // first.
            launchShareTask("", "");

        }

        public void emailLink() {
            shareType = ShareType.NORMAL_SHARE;
            // Opens the export dialog with can-view set to "NO" and no share password.
            onShareDirectSend("NO", "");

        }

        public void postOnWall() {
            shareType = ShareType.POST_ON_WALL;
            launchShareTask("", "");
        }

        @Override
        public void postOnFriendWall() {

        }

        // Reads the outcome from shareEmailTask, the task that launchShareLinkTask starts, and
        // turns it into a chooser on success or a message on failure.
        public void onShareTaskCompleted(String[] params) {

            // If the activity is already finishing, no dialog is dismissed and no chooser or toast
            // is shown.
            if (isFinishing()) {
                return;
            }

            // Closes the progress dialog that launchShareLinkTask opened before it started the
            // task.
            removeShareDialog();
            String result = shareEmailTask.getResult();

            // On success the link goes to a text chooser, the selection is emptied and
            // isBackEnabled makes onResume close this screen once the user returns.
            if (result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareEmailTask.getShareLink();

                createChooserForShare(getApplicationContext(), shareLink);
                selctedShareItem.clear();
                isBackEnabled = true;

            } else {
                // The checks run in order and the first match wins; for example "Error: Invalid
                // Username or Password" matches here through the lower-cased contains, and this
                // branch wipes stored data before the toast.
                if (result.toLowerCase(Locale.getDefault()).contains("invalid username or password")
                        || result.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getApplicationContext());
                    Utility.showToast(getApplicationContext(),
                            getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
                } else if (result.contains("INVALID SERVER ADDRESS")) {

                } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                    // "ACCOUNT NOT YET CONFIGURED" is matched with a case-sensitive contains,
                    // unlike the equalsIgnoreCase checks around it, and it also wipes stored data.
                    Utility.deleteAlldata(getApplicationContext());
                    Utility.showToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.accountnotyetconfigured));
                } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getApplicationContext());
                    Utility.showToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                    // Maintenance is the one account error that keeps the stored data and only
                    // shows a long toast.
                    Utility.showLongToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {

                    // Compared with the localized connection-error string, so the task must report
                    // that exact resource text for this branch to match.
                    Utility.showToast(getApplicationContext(), getResources().getString(
                            R.string.server_error_connection_msg));
                } else if (!result.equalsIgnoreCase("")) {
                    // Any other non-empty result is shown as it is; an empty result shows nothing.
                    Utility.showToast(getApplicationContext(), result);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colour is set before setContentView so that the window takes it from the
        // start.
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(ShareViewPagerFragment.this, R.color.share_bar_color));
        setContentView(R.layout.share_viewpager_legacy);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // Puts a 15-pixel gap between neighbouring pages.
        viewPager.setPageMargin(15);
        selectedItemCount = (TextView) findViewById(R.id.selected_item_count);
        selectItemDefaultText = (TextView) findViewById(R.id.id_count_default_text);
        fragmentClose = (LinearLayout) findViewById(R.id.fragment_close);
        sharePopupButton = (EditText) findViewById(R.id.share_popup);

        settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = settings.getString("username", "");
        encStatus = settings.getString("configtype", "");

        enckey = settings.getString("encpassword", "");
        // Decryption runs only for a non-empty stored value, so an account without that setting
        // keeps the empty string.
        if (enckey != null && !enckey.equalsIgnoreCase("")) {
            enckey = Utility.getDecryptedPvtKey(getApplicationContext(), enckey);
        }
        isDedup = settings.getString("dedup", "no");

        isPagerView = true;
        isActivityCreated = true;
        timelinePagerAdapter = new TimelinePagerAdapter();
        // -1 when the extra is absent; onLoadFinished then fails to move the cursor to that row
        // and finishes the activity.
        position = getIntent().getIntExtra("position", -1);
        category = getIntent().getStringExtra("category");
        path = getIntent().getStringExtra("path");
        isFromWhichFragment = getIntent().getStringExtra("isFromWhichFragment");
        // Until a page is tapped or the video icon is used, a reload returns to the launch
        // position.
        deletedPosition = position;
        dialogForOpenSettings = new Dialog(this);
        // Loading is asynchronous: onCreateLoader builds the query and onLoadFinished later
        // receives the cursor, so pages cannot be built before that callback.
        getSupportLoaderManager().initLoader(PAGER_LOADER_ID, null, this);
        // The SDK is initialised before the CallbackManager and ShareDialog below are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Login results are registered with the same callback manager but are not acted on.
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
        // Seeds the selection with the launching row, so the share button works without any tap; a
        // tap on that page removes it again.
        selctedShareItem.put(position, path);


        shareDialog = new ShareDialog(ShareViewPagerFragment.this);

        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(
                SharePhotoContent.class);
        // An empty selection gives a hint toast, more than 500 entries give a limit toast (501
        // selected is refused, 500 is accepted), and anything in between starts
        // launchShareLinkTask.
        sharePopupButton.setOnClickListener(v -> {
            if (selctedShareItem.size() > 0) {
                if (selctedShareItem.size() > 500) {
                    Toast.makeText(this, R.string.share_files_limit_message, Toast.LENGTH_SHORT).show();
                } else {
                    launchShareLinkTask();
                }
            } else {
                Toast.makeText(ShareViewPagerFragment.this,
                        getResources().getString(R.string.least_one_item),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The close control behaves exactly like the back key.
        fragmentClose.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Also runs on return from a share chooser, where isBackEnabled closes the screen before the
     * counter is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isBackEnabled) {
            onBackPressed();
        }
        // Shows the selection count with the "selected" label, or an empty count with the "select
        // items" prompt when nothing is picked.
        if (selctedShareItem.size() > 0) {
            selectedItemCount.setText("" + selctedShareItem.size());
            selectItemDefaultText.setText(getString(R.string.share_selected));
        } else {
            selectedItemCount.setText("");
            selectItemDefaultText.setText(getString(R.string.select_items));
        }
    }

    /**
     * isFromWhichFragment comes from the launching intent; the favourites and photo/video search
     * sources add a filter, and any other value leaves whereQuery null, which queries every row.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        String whereQuery = null;
        if (isFromWhichFragment.equalsIgnoreCase("isfromfavoritesfragment")) {
            // sqlEscapeString quotes the literal, so the clause becomes isfav='true'.
            whereQuery = "isfav=" + DatabaseUtils.sqlEscapeString("true");
        } else if (isFromWhichFragment.equalsIgnoreCase("isfromphotossearch")) {
            whereQuery = "mime_type=" + DatabaseUtils.sqlEscapeString("image");
        } else if (isFromWhichFragment.equalsIgnoreCase("isfromvideosSearch")) {
            whereQuery = "mime_type=" + DatabaseUtils.sqlEscapeString("video");

        }
        // The creationdate DESC ordering defines what each row position means; the position extra
        // and every key in selctedShareItem are indexes into this ordering.
        return loader = new CursorLoader(ShareViewPagerFragment.this,
                MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null,
                whereQuery, null,
                "creationdate DESC");

    }

    /**
     * Chooses between the first load, later reloads and an empty result; an empty cursor sends
     * result code 201 with the isDeleted extra back to the caller before finishing.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        int count = 0;
        // A null cursor finishes the activity here and then also falls into the final else branch
        // below, which sets the 201 result.
        if (cursor == null) {
            finish();
        } else {
            count = cursor.getCount();
        }
        if (cursor != null && count > 0) {

            // First load: the flag is cleared, so later reloads take the other branch, and the
            // pager opens at the launch row.
            if (isActivityCreated) {
                isActivityCreated = false;
                setCursor(cursor);
                viewPager.setAdapter(timelinePagerAdapter);
                // moveToPosition returns false for -1 or for an index past the end, and in that
                // case the activity finishes instead of showing a wrong page.
                boolean moved = getCursor().moveToPosition(position);
                if (moved) {
                    deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
                    fullpath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                    String name = getCursor().getString(getCursor().getColumnIndex("name"));
                    viewPager.setCurrentItem(position);
                    viewPager.addOnPageChangeListener(this);
                } else {
                    finish();
                }
            } else {
                // Reload after the data changed: the adapter is reattached so that every page is
                // rebuilt from the new cursor.
                setCursor(cursor);
                viewPager.setAdapter(timelinePagerAdapter);
                if (count == 1) {
                    getCursor().moveToPosition(0);
                    viewPager.setCurrentItem(0);
                } else {
                    // deletedPosition is clamped to the last row; for example with 5 rows and
                    // deletedPosition 7 the pager goes to page 4, and with a single row it goes to
                    // page 0.
                    if (deletedPosition <= (count - 1)) {
                        getCursor().moveToPosition(deletedPosition);
                        viewPager.setCurrentItem(deletedPosition);
                    } else {
                        getCursor().moveToPosition(count - 1);
                        viewPager.setCurrentItem(count - 1);
                    }
                }
                // Refreshes the device id and path fields from the row that was just selected.
                deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
                fullpath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                String name = fullpath.substring(fullpath.lastIndexOf("/") + 1);
                viewPager.addOnPageChangeListener(this);

            }

        } else {

            // Result code 201 with isDeleted and isFromTimelinePagerView tells the caller that no
            // rows remain.
            Intent intent = new Intent();
            intent.putExtra("isDeleted", true);
            intent.putExtra("isFromTimelinePagerView", true);
            setResult(201, intent);
            finish();

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Page changes need no handling; the share flow reads the selection map, and the video icon
     * reads viewPager.getCurrentItem.
     */
    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Shows a non-cancelable dialog fragment with the given message.
     */
    private void showDialogFromFragment(int stringID, String strTextMessage) {

        // A fragment tagged "deletion" is detached before the new dialog is shown under the tag
        // "dialog", the tag removeDialog looks for; any exception is printed rather than thrown.
        try {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(
                    "deletion");
            if (prev != null) {
                ft.detach(prev);
            }
            MyDialogFragment newFragment = new MyDialogFragment(stringID, strTextMessage);
            newFragment.setCancelable(false);
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the fragment tagged "dialog" if there is one; onDownloadTaskCompleted calls it
     * first, and any exception is ignored.
     */
    public void removeDialog() {
        try {
            DialogFragment df = (DialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            if (df != null) {
                df.dismiss();
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Reached from the close control and from onResume once a share has been launched.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one page per cursor row; every page reads its row from the shared cursor at the
     * moment it is created.
     */
    @SuppressWarnings("deprecation")
    private class TimelinePagerAdapter extends PagerAdapter {

        /**
         * Cached by getCount, which recomputes it on every call.
         */
        int count = 0;
        LayoutInflater inflater;
        /**
         * This field and the two below are overwritten each time a page is built, so they refer to
         * the most recently built page.
         */
        TextView textMiddle;
        ImageView vdoIcon;
        CheckBox image_checkbox;

        /**
         * Reads the live cursor count each time, so it is 0 until setCursor has run and follows
         * the new cursor after a reload.
         */
        @Override
        public int getCount() {
            count = getCursorCount();
            return count;
        }

        /**
         * Inflates the page, picks an image source (local GIF, GIF from the server, a local media
         * file or a server thumbnail), wires tap-to-select and adds the view to the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Created on the thread that builds pages; the Glide failure listener posts its
            // fallback load through it.
            final Handler handler = new Handler();


            // The inflater is fetched once and reused for every later page.
            if (inflater == null)
                inflater = (LayoutInflater) container.getContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);

            // Used only as the parent for layout parameters; inflate does not attach the item to
            // it.
            ViewGroup contl = (ViewGroup) container.findViewById(R.id.container);

            View itemView = inflater.inflate(R.layout.share_viewpageritem,
                    contl, false);


            final ProgressBar progress = (ProgressBar) itemView
                    .findViewById(R.id.progress_pager);
            progress.setVisibility(View.GONE);


            TableLayout highLightedImages = (TableLayout) itemView
                    .findViewById(R.id.pager_options_layout);


            vdoIcon = (ImageView) itemView.findViewById(R.id.vdoIcon);
            image_checkbox = (CheckBox) itemView.findViewById(R.id.image_checkbox);

            // Stored in the activity field, so after this call the field refers to this page's
            // image view.
            imgView = (PhotoView) itemView.findViewById(R.id.imgView1);

            textMiddle = (TextView) itemView.findViewById(R.id.textMesg);
            textMiddle.setVisibility(View.GONE);

            edit_shareFile = (EditText) itemView.findViewById(R.id.share_popup);
            SharedPreferences Settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            String storedConfigType = Settings.getString("configtype", "");
            // Accounts whose config type is "private" get the share field hidden on each page.
            if (storedConfigType.equalsIgnoreCase("private")) {
                edit_shareFile.setVisibility(View.GONE);

            } else {
                edit_shareFile.setVisibility(View.VISIBLE);
            }

            // Moves the shared cursor to this page's row; every column read below depends on this
            // move happening first.
            getCursor().moveToPosition(position);
            final String photopath = getCursor().getString(getCursor().getColumnIndex("photopath"));
            final String size = getCursor().getString(getCursor().getColumnIndex("size"));
            final String version = getCursor().getString(getCursor().getColumnIndex("ver"));
            final String filename = getCursor().getString(getCursor().getColumnIndex("name"));
            // Reads through the field directly; it is the same cursor object that getCursor
            // returns.
            final String isUploaded = cursor.getString(cursor
                    .getColumnIndex("isuploaded"));
            String favString = getCursor().getString(getCursor().getColumnIndex("isfav"));
            // Server paths need a leading slash; for example "a.jpg" becomes "/a.jpg", while
            // "/a.jpg" stays as it is.
            final String dPath = !filename.startsWith("/") ? "/" + filename
                    : filename;
            final String deviceIdbyServ = getCursor().getString(getCursor().getColumnIndex("device_id"));
            final String pass = settings.getString("password", "");
            final String serverName = settings.getString("servername", "");
            // Images are checked with the size passed twice and videos with one size; any other
            // type counts as not present locally.
            String mimeString = Utility.getMimeTypeFromExtension(filename);
            boolean isFileExistInMediaStore = false;
            if (mimeString.contains("image")) {
                isFileExistInMediaStore = isPhotoExistInMedia(filename, size, size);
            } else if (mimeString.contains("video")) {
                isFileExistInMediaStore = isVideoExistInMedia(filename, size);
            }


            gifIcon = (ImageView) itemView.findViewById(R.id.gifIcon);

            // Text after the last dot; a name with no dot yields the whole name, for example
            // "clip.GIF" gives "GIF" and "clip" gives "clip".
            final String extension = filename.substring(filename.lastIndexOf(".") + 1);

            // GIFs skip the media-store check: a local path is loaded through a FileProvider URI
            // whose authority is the package name plus ".provider", and an empty path loads the
            // file from the server.
            if (extension.equals("gif") || extension.equals("GIF")) {
                if (!photopath.isEmpty()) {

                    Uri uri = FileProvider.getUriForFile(ShareViewPagerFragment.this, ShareViewPagerFragment.this.getPackageName() + ".provider", new File(photopath));
                    Utility.loadImage(ShareViewPagerFragment.this, imgView, uri.toString(), true, gifIcon, progress, Utility.willThumbFormForVideo(filename));

                } else {
                    String url;
                    try {
                        // Query values are URL-encoded as UTF-8 except version; every Java
                        // platform must support UTF-8, so the unencoded catch branch is not
                        // expected to run.
                        url = "https://" + serverName + "/sc/evs/downloadFile" + "?uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(pass, "UTF-8") + "&p=" + URLEncoder.encode(dPath, "UTF-8") + "&version=" + version + "&device_id=" + URLEncoder.encode(deviceIdbyServ, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        url = "https://" + serverName + "/sc/evs/downloadFile" + "?uid=" + username + "&pwd=" + pass + "&p=" + dPath + "&version=" + version + "&device_id=" + deviceIdbyServ;
                    }
                    Utility.loadImage(ShareViewPagerFragment.this, imgView, url, true, gifIcon, progress, Utility.willThumbFormForVideo(filename));
                }
            } else if (isFileExistInMediaStore && !photopath.isEmpty()) {
                progress.setVisibility(View.VISIBLE);

                // Loads the local file with a black placeholder, disk caching of the decoded
                // resource, immediate priority and no fade animation.
                Glide.with(ShareViewPagerFragment.this)
                        .load(Uri.fromFile(new File(photopath)))


                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Fall back to the server thumbnail when the local file cannot be loaded
                                if (isUploaded.equalsIgnoreCase("true")) {
                                    String p = filename;
                                    if (!filename.startsWith("/")) {
                                        p = "/" + p;
                                    }
                                    String url;
                                    try {
                                        url = "https://" + serverName + "/sc/evs/getThumbnail" + "?uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(pass, "UTF-8") + "&p=" + URLEncoder.encode(p, "UTF-8") + "&thumbnail_type=I" + "&version=" + version + "&device_id=" + URLEncoder.encode(deviceIdbyServ, "UTF-8");
                                    } catch (UnsupportedEncodingException e1) {
                                        url = "https://" + serverName + "/sc/evs/getThumbnail" + "?uid=" + username + "&pwd=" + pass + "&p=" + p + "&thumbnail_type=I" + "&version=" + version + "&device_id=" + deviceIdbyServ;
                                    }
                                    final String finalUrl = url;
                                    // The fallback thumbnail load is posted to the handler so it
                                    // starts outside Glide's callback; returning false still lets
                                    // Glide do its own failure handling on the target.
                                    handler.post(() -> Utility.loadImageForPagerView(ShareViewPagerFragment.this, imgView, finalUrl, false, gifIcon, progress, Utility.willThumbFormForVideo(filename), photopath));
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Hides the spinner; returning false lets Glide put the drawable
                                // into the view itself.
                                progress.setVisibility(View.GONE);
                                return false;
                            }
                        })

                        .placeholder(R.drawable.placeholder_bg_black)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.IMMEDIATE)
                        .dontAnimate()
                        .into(imgView);

            } else {

                // Files not present locally, or without a local path, are shown from the server's
                // image thumbnail, thumbnail_type I.
                String url;
                try {
                    String p = filename;
                    if (!filename.startsWith("/")) {
                        p = "/" + p;
                    }
                    url = "https://" + serverName + "/sc/evs/getThumbnail" + "?uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(pass, "UTF-8") + "&p=" + URLEncoder.encode(p, "UTF-8") + "&thumbnail_type=I" + "&version=" + version + "&device_id=" + URLEncoder.encode(deviceIdbyServ, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = "https://" + serverName + "/sc/evs/getThumbnail" + "?uid=" + username + "&pwd=" + pass + "&p=" + dPath + "&thumbnail_type=I" + "&version=" + version + "&device_id=" + deviceIdbyServ;
                }

                // Passes photopath along with the thumbnail URL so the utility can use the local
                // path as well.
                Utility.loadImageForPagerView(ShareViewPagerFragment.this, imgView, url, false, gifIcon, progress, Utility.willThumbFormForVideo(filename), photopath);
            }

            // Tapping the photo toggles this page's row in the selection; the key is the page
            // index captured by this call, not the activity's position field.
            imgView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    // Logs the activity's launch position, not the page that was tapped.
                    System.out.println("positioon" + ShareViewPagerFragment.this.position);

                    int pos = position;
                    if (selctedShareItem.containsKey(pos)) {
                        selctedShareItem.remove(pos);
                        selctedShareItemsList.remove(selctedShareItem);
                    } else {
                        selctedShareItem.put(pos, path);
                        selctedShareItemsList.add(selctedShareItem);
                    }
                    // Because getItemPosition returns POSITION_NONE, this rebuilds the live pages
                    // so their checkboxes show the new selection.
                    notifyDataSetChanged();
                    if (selctedShareItem.size() > 0) {
                        selectedItemCount.setText("" + selctedShareItem.size());
                        selectItemDefaultText.setText(getString(R.string.share_selected));
                    } else {
                        selectedItemCount.setText("");
                        selectItemDefaultText.setText(getString(R.string.select_items));
                    }
                }

                public void onOutsidePhotoTap() {
                    System.out.println("outsidePhoto");
                }
            });
            // The checkbox state is updated only when the layout shows it.
            if (image_checkbox.getVisibility() == View.VISIBLE) {
                if (selctedShareItem.containsKey(position)) {
                    progress.setVisibility(View.GONE);
                    image_checkbox.setChecked(true);
                } else {
                    image_checkbox.setChecked(false);
                }
            }
            vdoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int curruntPosition = viewPager.getCurrentItem();
                    // Remembering the current page means a later reload returns to it through
                    // onLoadFinished.
                    deletedPosition = curruntPosition;
                    String p = filename;
                    if (!filename.startsWith("/")) {
                        p = "/" + filename;
                    }
                    boolean isVideoExistInMediaStore = isVideoExistInMedia(filename, size);
                    if (isVideoExistInMediaStore && !photopath.isEmpty()) {

                        Uri uri = FileProvider.getUriForFile(ShareViewPagerFragment.this, getApplicationContext().getPackageName() + ".provider", new File(photopath));
                    }

                }
            });
            // The video icon is shown only for files that Utility.willThumbFormForVideo accepts.
            if (Utility.willThumbFormForVideo(filename)) {
                vdoIcon.setVisibility(View.VISIBLE);
            } else {
                vdoIcon.setVisibility(View.GONE);
            }

            ((HackyViewPager) container).addView(itemView, 0);
            // The view itself serves as the page key, which isViewFromObject relies on.
            return itemView;
        }

        /**
         * The bitmap is cleared before the view is removed so the page stops holding the image.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            PhotoView img = view.findViewById(R.id.imgView1);
            img.setImageBitmap(null);

            ((HackyViewPager) container).removeView(view);

        }

        /**
         * Matches by identity, because instantiateItem returns the page view itself as its key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation; restoreState
         * above has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        /**
         * Every page counts as changed, so notifyDataSetChanged rebuilds all live pages; the
         * selection checkboxes and a reloaded cursor depend on that.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Assigned by each instantiateItem call, so it refers to the most recently built page, not
     * necessarily the one on screen.
     */
    private PhotoView imgView;

    /**
     * Only replaces the reference; the old cursor is not closed here, because CursorLoader manages
     * the cursors it delivers.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Behaves the same as setCursor.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * 0 when no cursor has arrived yet, which keeps the pager empty.
     */
    public int getCursorCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Expects the file name, its size and optionally an alternative size.
     */
    public boolean isPhotoExistInMedia(String... fileDetails) {
        // Matches MediaStore images whose data path ends in "/"+name and whose size equals the
        // given size, or the second size when a third argument is present that is neither empty
        // nor "NA"; ("a.jpg","1024","2048") gives _data LIKE '%/a.jpg' AND (_size = 1024 OR _size
        // = 2048).
        boolean isMatch = false;
        Cursor cursor = null;
        try {
            StringBuilder whereCondition = new StringBuilder();
            String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            Uri tempStorage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            if (fileDetails.length == 3 && !fileDetails[2].equals("") && !fileDetails[2].equalsIgnoreCase("NA")) {
                // The name is escaped as an SQL literal, but % and _ inside it still act as LIKE
                // wildcards; a non-numeric size throws NumberFormatException, which the catch
                // turns into false.
                whereCondition.append(MediaStore.MediaColumns.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + fileDetails[0]) + " AND (" + MediaStore.MediaColumns.SIZE
                        + " = " + Long.parseLong(fileDetails[1]) + " OR " + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(fileDetails[2]) + ")");
            } else {
                whereCondition.append(MediaStore.MediaColumns.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + fileDetails[0]) + " AND " + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(fileDetails[1]));
            }

            // Only whether any row comes back matters; the projected columns are never read.
            cursor = getContentResolver().query(tempStorage, proj, whereCondition.toString(), null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isMatch = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The query cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isMatch;
    }

    /**
     * Same lookup as isPhotoExistInMedia against the video table with one exact size; bad input or
     * a failing query returns false.
     */
    public boolean isVideoExistInMedia(String fileName, String size) {
        boolean isMatch = false;
        Cursor cursor = null;
        try {

            StringBuilder whereCondition = new StringBuilder();
            String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
            Uri tempStorage = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            whereCondition.append(MediaStore.MediaColumns.DATA + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + fileName) + " AND " + MediaStore.MediaColumns.SIZE + " = "
                    + Long.parseLong(size));
            cursor = getContentResolver().query(tempStorage, proj, whereCondition.toString(), null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isMatch = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isMatch;
    }

    /**
     * In portrait the pager keeps one neighbour page alive on Android N and later and three on
     * older versions, while landscape keeps the default; each page is rotated about the Y axis by
     * -30 degrees per page of offset, so 0.5 gives -15 degrees.
     */
    public void setUpViewsForPager() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewPager.setOffscreenPageLimit(1);
            } else {
                viewPager.setOffscreenPageLimit(3);
            }
        }
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float rotation = position * -30;
                page.setRotationY(rotation);

            }
        });

    }

    /**
     * Shows the progress dialog, then splits the selected rows into uploaded and local ones;
     * uploaded names with a leading slash go to ShareEmailTask, keyed by row position, and a
     * selection of only local rows is shared as files.
     */
    private void launchShareLinkTask() {
        showSharingDialog();

        HashMap<Integer, String> localShareItem = new HashMap<Integer, String>();
        Set<Integer> ids = selctedShareItem.keySet();
        Cursor cursor = getCursor();
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        HashMap<Integer, String> localPathMap = new HashMap<Integer, String>();
        boolean isFileUploaded = false;
        boolean isFileNotUploaded = false;
        int localCount=0;

        // Keys that no longer map to a row, or a closed cursor, are skipped without being counted.
        for (Integer id : ids) {
            if (!cursor.isClosed()) {
                if (cursor.moveToPosition(id)) {

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String isUploaded = cursor.getString(cursor
                            .getColumnIndex("isuploaded"));
                    // Only the text "false", in any case, counts as not uploaded; every other
                    // value is treated as uploaded.
                    if (isUploaded.equalsIgnoreCase("false")) {
                        isFileNotUploaded = true;
                        localCount++;
                    } else {
                        isFileUploaded = true;
                    }
                    if (!name.startsWith("/")) {
                        name = "/" + name;
                    }
                    // Only uploaded files are shared through a link
                    if (!isUploaded.equalsIgnoreCase("false")) {
                        map.put(id, name);
                    }
                }
            }

        }
        // With 3 uploaded and 2 local rows, the skip toast is shown and the 3 uploaded names are
        // sent; the progress dialog stays open until onShareTaskCompleted closes it.
        if (isFileUploaded) {
            if (isFileNotUploaded) {
                Utility.showLongToast(getApplicationContext(),getResources().getString(R.string.share_skip_not_uploaded_files_timeline));
            }
            shareEmailTask = new ShareEmailTask(getApplicationContext(), commonShareInterface, map);
            shareEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Local-only selections of 1 to 10 files are shared directly and 11 or more get the
            // limit toast; if no selected row could be read at all, the skip message is shown.
            if(localCount>0){
                removeShareDialog();
                if(localCount<=10){
                    shareFileWithOtherApps();
                }else{
                    Utility.showLongToast(getApplicationContext(),getString(R.string.local_file_share_limit));
                }
            }else {
                removeShareDialog();
                Utility.showLongToast(getApplicationContext(),getResources().getString(R.string.share_skip_not_uploaded_files));
            }

        }
    }

    /**
     * A new dialog on each call: back cancels it, but a touch outside does not.
     */
    private void showSharingDialog() {
        myProgressDialog = new ProgressDialog(this);
        myProgressDialog.setMessage(getResources().getString(R.string.sharing));
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(true);
        myProgressDialog.setCanceledOnTouchOutside(false);
        myProgressDialog.show();
    }

    /**
     * Precondition: showSharingDialog must have run first, since the dialog field is null until
     * then.
     */
    private void removeShareDialog() {
        myProgressDialog.dismiss();
    }

    /**
     * Starts ShareTask with this activity, the shared callback and the flag true, passing both
     * strings as task parameters; from Ice Cream Sandwich on it runs on the thread-pool executor.
     */
    void launchShareTask(String first, String toTweet) {

        showSharingDialog();

        shareTask = new ShareTask(ShareViewPagerFragment.this, commonShareInterface, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, first, toTweet);
        } else {
            shareTask.execute(first, toTweet);
        }
    }

    /**
     * Sends the link as plain text; from Android Q on the system chooser is used directly, and
     * earlier versions get a chooser built from the apps that remain after filtering.
     */
    private void createChooserForShare(Context context, String shareLink) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        SharedPreferences preferences = context.getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        String firstName = preferences.getString("firstname",
                "");
        String lastName = preferences.getString("lastname",
                "");

        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
        } else {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            List<Intent> intentList = new ArrayList<>();
            Set<String> supportedActivities = new HashSet<>();
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // Handlers whose package name contains any of these substrings are left out of the
                // list.
                if (packageName.contains("com.dordero.android") || packageName.contains("com.evlanix.photos.android") || packageName.contains("facebook") || packageName.contains("twitter") || packageName.contains("bluetooth") || packageName.contains("dropbox") || packageName.contains("instagram") || packageName.contains("vlc") || packageName.contains("skype")) {
                    continue;
                }
                Intent packageIntent = new Intent(intent);
                packageIntent.setPackage(resInfo.activityInfo.packageName);

                supportedActivities.add(resInfo.activityInfo.packageName);
                intentList.add(packageIntent);
            }

            // Take primary supported activity as target of chooser and
            // remaining supported activities as
            // initial intents
            ResolveInfo primaryResInfo = pm.resolveActivity(intent, 0);
            // If the default handler is among the kept apps it is started directly; otherwise the
            // first kept intent becomes the chooser target and the rest become initial intents,
            // and if nothing is kept or nothing resolves, the plain chooser is used.
            if (primaryResInfo != null) {
                if (!supportedActivities.isEmpty()) {
                    // The context passed in is the application context, so starting from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (supportedActivities.contains(primaryResInfo.activityInfo.packageName))
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    else {
                        Intent chooserIntent = Intent.createChooser(intentList.remove(0), context.getResources()
                                .getText(R.string.share_with));
                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                intentList.toArray(new Parcelable[]{}));
                        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooserIntent);
                    }
                } else {
                    startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
                }
            } else {
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
            }
        }
    }

    /**
     * Packs text mime type, mail and share flags, the can-view setting and the password into the
     * arguments that ExportDialogFragment receives.
     */
    public void onShareDirectSend(String isCanView, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", isCanView);
        bundle.putString("sharepassword", password);
        showExportDialog(bundle);
    }

    private void showExportDialog(Bundle bundle) {
        // Any fragment already tagged "exportdialog" is detached in the same transaction that adds
        // the new one under that tag.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("exportdialog");
        if (prevFragment != null) {
            fragmentTransaction.detach(prevFragment);
        }
        ExportDialogFragment newDialogFragment = new ExportDialogFragment();
        newDialogFragment.setArguments(bundle);
        newDialogFragment.show(fragmentTransaction, "exportdialog");
    }

    /**
     * Reached from launchShareLinkTask only when no selected row is uploaded; it builds a
     * PhotoInfo for each readable selected row and sends all their files in a single multi-item
     * share.
     */
    private void shareFileWithOtherApps() {


        HashMap<Integer, String> localShareMap = new HashMap<Integer, String>();
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        Set<Integer> ids = selctedShareItem.keySet();
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        Cursor cursor = getCursor();
        String name = "";
        String size = "";
        String photoPath = "";
        for (Integer id : ids) {
            if (!cursor.isClosed()) {
                if (cursor.moveToPosition(id)) {

                    name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    photoPath = cursor.getString(cursor
                            .getColumnIndex("photopath"));
                    size = cursor
                            .getString(cursor.getColumnIndex("size"));
                    String mimeString = Utility.getMimeTypeFromExtension(name);
                    boolean isFileExistInMediaStore = false;
                    if (mimeString.contains("image")) {
                        isFileExistInMediaStore = isPhotoExistInMedia(name, size, size);
                    } else if (mimeString.contains("video")) {
                        isFileExistInMediaStore = isVideoExistInMedia(name, size);
                    }
                } else {
                    // Rows that cannot be reached are skipped, so they add no entry to the list.
                    continue;
                }


            } else {
                continue;
            }
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setName(name);
            photoInfo.setPhotoPath(photoPath);
            // The size column must hold digits; Long.valueOf throws NumberFormatException
            // otherwise, and nothing here catches it.
            photoInfo.setSize(Long.valueOf(size));
            photoInfoList.add(photoInfo);

        }

        ArrayList<Uri> imageUris = new ArrayList<>();


        for (int i = 0; i < photoInfoList.size(); i++) {
            // Each local path becomes a content URI from the app's FileProvider, using the package
            // name plus ".provider" as authority.
            imageUris.add(FileProvider.getUriForFile(ShareViewPagerFragment.this, getApplicationContext().getPackageName() + ".provider", new File(photoInfoList.get(i).getPhotoPath())));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_with)));
        // As in the link path, the selection is emptied and onResume will close the screen on
        // return.
        selctedShareItem.clear();
        isBackEnabled=true;


    }

    /**
     * Download progress updates are ignored.
     */
    @Override
    public void setProgress(Integer progress) {

    }


    /**
     * Dismisses the "dialog" fragment, then reads the outcome from downloadTask; with no task the
     * result stays empty and ends in the generic download-error toast.
     */
    @Override
    public void onDownloadTaskCompleted(String type, String resultFromDownloadTask) {
        removeDialog();
        String result = "";
        if (downloadTask != null) {
            result = downloadTask.getResult();
        }
        String localPath = resultFromDownloadTask;
        // Strips one leading slash; for example "/DCIM/a.mp4" becomes "DCIM/a.mp4" before the mime
        // type and cache lookups.
        if (localPath.startsWith("/")) {
            localPath = localPath.substring(1);
        }
        String mimeString = Utility.getMimeTypeFromExtension(localPath);
        if (result.equalsIgnoreCase("SUCCESS")) {

            File cacheLocation = Utility.isFileDownloadedAlready(getApplicationContext(), localPath);
            // If the file is not found in the cache, no share is started and nothing is shown.
            if (cacheLocation != null) {
                Uri uriToApp = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cacheLocation);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uriToApp);

                // Any mime type without "image" is shared as video.
                if (mimeString.contains("image")) {
                    share.setType("image/*");
                } else {
                    share.setType("video/*");
                }
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getResources().getText(R.string.share_with)));
            }

        } else {
            // Same ordered error matching as onShareTaskCompleted, with cancelled and blocked
            // accounts also wiping stored data, and a no-connection message.
            if (result.toLowerCase(Locale.getDefault()).contains("invalid username or password") || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(), R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(), R.string.account_blocked, Toast.LENGTH_SHORT).show();
            } else if (result.contains("INVALID SERVER ADDRESS")) {
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accountnotyetconfigured));
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getApplicationContext(), getResources().getString(
                        R.string.server_error_connection_msg));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                Utility.showLongToast(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.NO_INTERNET_CONNECTION));

            } else {
                Toast.makeText(getApplicationContext(), R.string.ERROR_DOWNLOADING_FILE, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing is shown when the download side asks for a dialog.
     */
    @Override
    public void showMyDialog() {

    }
}

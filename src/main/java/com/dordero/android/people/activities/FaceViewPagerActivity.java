/*
 * Shows a swipeable, full-screen gallery of face-detail photos read from a content provider,
 * newest first, and lets the user delete, download or share the photo on screen. A CursorLoader
 * fills the shared cursor field. The pager adapter, the page listener and each action method move
 * that same cursor to a pager index before reading columns, so a pager position is always a cursor
 * row. Deleting runs a background task whose callback purges local tables and caches, then
 * restarts the loader; that re-enters onLoadFinished, which reselects a clamped position or leaves
 * for FaceActivity when nothing is left. Downloading passes through a generated runtime-permission
 * dispatcher, an optional storage-location prompt and a background download task. Tapping a photo
 * switches between visible controls and immersive full screen.
 */
package com.dordero.android.people.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import com.dordero.android.workmanager.UtilityWorkManager;

import de.jockels.open.Environment2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The PermissionsDispatcher annotation processor generates
 * FaceViewPagerActivityPermissionsDispatcher from this class. Its saveWithCheck wraps save() in
 * the storage permission request, and its onRequestPermissionsResult completes that request.
 */
@RuntimePermissions
public class FaceViewPagerActivity extends IDriveActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener, View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener, MultipleDeleteInterFace, DownloadProcessInterface {
    private TextView countView = null;
    private TextView loading_text = null;
    private HackyViewPager viewPager = null;
    private FacePagerAdapter jpAdaptor = null;
    /**
     * Starting page index from the launching intent, or -1 when the extra is missing. On the first
     * load, moveToPosition(-1) returns false, so the activity finishes.
     */
    private int position = 0;
    private SharedPreferences settings = null;
    private String category = null;
    private String path = "";
    private String facethumbnailpath="";
    private PhotoView imgView;
    private ImageView edit_shareFile;
    private ImageView edit_downloadFile;
    private ImageView edit_deleteFile;
    private LinearLayout layout_editOptions;
    private CursorLoader loader = null;
    public View bottomBar = null;
    RelativeLayout topBar = null;
    private ImageView Delete_button = null;
    private ImageView Share_button = null;
    private ImageView Save_button = null;
    private ImageView Open_button = null;
    public TextView textFileName = null;
    private TextView filelmd_textView = null;
    private ImageView fileicon_imageview = null;
    private ProgressBar progressBar = null;
    private FragmentActivity oActivity = null;
    int progress = 0;
    public String strFileName = "", strFilePath = "";
    public String strIsfromsync = "0";
    public boolean isPagerView = false;
    private Timer m_bottomBarTimer = null;
    /**
     * Loader id shared by initLoader in onCreate and restartLoader after a successful delete, so
     * the restart replaces the same loader instead of adding a second one.
     */
    private int PAGER_LOADER_ID = 400;
    /**
     * True while the toolbar and edit options are shown. hideSystemUI and showSystemUI flip it,
     * and both tap handlers read it to decide which of the two to call.
     */
    private boolean isBackButtonVisible = true;
    /**
     * Single cursor shared by the adapter, the page listener and the action methods. Each of them
     * repositions it, so any reader must call moveToPosition first rather than trust the current
     * row.
     */
    public Cursor cursor = null;
    /**
     * Cached column index of sourcepath, refreshed whenever setCursor or swapCursor receives a
     * non-null cursor.
     */
    private int fullpathIndex = 0;
    private String fullpath = "";
    private String deviceIdbyServ = "";
    /**
     * True only until the first onLoadFinished. It separates the first load, which selects the
     * intent's position, from reloads after a delete, which select deletedPosition.
     */
    private boolean isActivityCreated = false;
    private String username = "";
    private String encStatus = "";
    private String enckey = "";
    private String isDedup = "";
    /**
     * Set after a successful delete and sent back in the result extras from both the Up button and
     * the back key, so the caller can tell that rows were removed.
     */
    private boolean isDeleted = false;
    /**
     * Index to reselect after a reload. It starts as the intent position, and delete() sets it to
     * the page being deleted. onLoadFinished clamps it to the last row of the new cursor.
     */
    private int deletedPosition;
    private MultipleDeleteTask deleteTask;

    private DownloadProcessTask downloadProcesstask = null;
    private CallbackManager callbackManager = null;

    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the rationale flag from the most recent permission result. onClick reads it; when it
     * is false and the system says no rationale is needed, the user has chosen not to be asked
     * again.
     */
    private boolean showRationale = true;
    /**
     * Built once in onCreate; onRequestPermissionsResult sets its content and shows it when the
     * storage permission can only be granted from system settings.
     */
    private Dialog dialogForOpenSettings = null;
    private boolean isNeverAskAgainPermission = false;
    private ActionBar actionBar = null;
    private Toolbar toolbar = null;

    @Override
    public void onResume() {
        // Controls are shown again on every resume, so the activity never comes back in immersive
        // mode with the toolbar hidden.
        super.onResume();
        showSystemUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending hide timer so its task cannot fire after the activity is destroyed.
        try {
            super.onDestroy();
            clearBtmTimer();

        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());

        // Clears the application-wide background flag when this screen is created.
        IDriveApplication.isAppWentToBg = false;

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, android.R.color.black));

        setContentView(R.layout.faceview_pager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        // The black toolbar background is set only on API 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        }

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Up navigation ends with result code 2003 and the same two extras as the back key in
        // onKeyDown. The caller then learns through isDeleted whether anything was removed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDriveApplication.isAppWentToBg = false;
                isBackPressed = true;

                Intent intent = new Intent();
                intent.putExtra("isDeleted", isDeleted);
                intent.putExtra("isFromFacePagerView", true);
                setResult(2003, intent);
                finish();

            }
        });

        // Account settings are read once here. A non-empty stored key is decrypted before use, and
        // the username, key and dedup flag are later written into every thumbnail URL the adapter
        // builds.
        settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = settings.getString("username", "");
        encStatus = settings.getString("configtype", "");
        enckey = settings.getString("encpassword", "");
        if (enckey != null && !enckey.equalsIgnoreCase(""))
            enckey = Utility.getDecryptedPvtKey(getApplicationContext(), enckey);
        isDedup = settings.getString("dedup", "no");


        isPagerView = true;
        isActivityCreated = true;

        jpAdaptor = new FacePagerAdapter();
        position = getIntent().getIntExtra("position", -1);
        category = getIntent().getStringExtra("category");
        path = getIntent().getStringExtra("path");
        facethumbnailpath = getIntent().getStringExtra("facethumbnailpath");
        // Seeding deletedPosition with the start index gives a reload a valid target even before
        // any delete has run.
        deletedPosition = position;

        dialogForOpenSettings = new Dialog(FaceViewPagerActivity.this);

        // Exceptions from view setup are only logged. If they occur, later calls that use these
        // views, such as onLoadFinished, will fail instead.
        try {
            setUpViewsForPager();

        } catch (Exception e) {
           e.printStackTrace();
        }

        // Starts the load after the views exist, because onLoadFinished uses loading_text,
        // viewPager and the labels as soon as the cursor arrives.
        getSupportLoaderManager().initLoader(PAGER_LOADER_ID, null, this);



        //Facebook authentication

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The callback manager has to exist before any activity result arrives, because
        // onActivityResult forwards every result to it. The registered login callbacks do nothing.
        callbackManager = CallbackManager.Factory.create();


        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });


    }

    // This method is used to define various view for ViewPager UI.
    public void setUpViewsForPager() {
        // Binds the three edit buttons to this activity's onClick. When the account's configtype
        // is "private", the share button is hidden.
        layout_editOptions = (LinearLayout) findViewById(R.id.layout_edit_options);
        edit_shareFile = (ImageView) findViewById(R.id.edit_share);
        edit_shareFile.setOnClickListener(this);
        edit_downloadFile = (ImageView) findViewById(R.id.edit_download);
        edit_downloadFile.setOnClickListener(this);
        edit_deleteFile = (ImageView) findViewById(R.id.edit_delete);
        edit_deleteFile.setOnClickListener(this);

        if(encStatus.equalsIgnoreCase("private"))
        {
            edit_shareFile.setVisibility(View.GONE);
        }

        // Starts the five-second timer that calls hideBottomBar.
        startBtmTimer();

        countView = (TextView) findViewById(R.id.id_count_pager);
        textFileName = (TextView) findViewById(R.id.id_pager_image_name);
        loading_text = (TextView) findViewById(R.id.loading_text);

        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // Each page is turned about its vertical axis in proportion to its offset from the center.
        // For example, a page half scrolled in at position 0.5 turns -15 degrees, and the centered
        // page at 0 is not turned.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                view.setRotationY(position * -30);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {

        String as[] = {"sourcepath", "device_id_byserver"};

        // Loads every column and every row of the face-details table, sorted by savedate
        // descending, so cursor row 0 and pager page 0 are the newest photo.
        loader = new CursorLoader(this, MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE,
                null, null, null, "savedate" + " DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        loading_text.setVisibility(View.GONE);
        int count = 0;

        // A null cursor finishes the activity, and the next test also treats it as empty, so it
        // continues into the return-to-FaceActivity branch below.
        if (cursor == null) {
            finish();
        } else {
            count = cursor.getCount();
        }
        // An empty table, for example right after the last photo has been deleted, removes this
        // face's thumbnail row and goes back to FaceActivity, clearing activities above it, with
        // the isFromFacePagerView extra set.
        if (cursor == null || count <= 0) {

            faceThumbnailDelete();
            Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFromFacePagerView", true);
            startActivity(intent);
            finish();
            return;
        }

        if (isActivityCreated) {
            isActivityCreated = false;
            // The cursor has to be set before the adapter, because setting the adapter makes the
            // pager call getCount and instantiateItem, and both read the cursor.
            setCursor(cursor);
            viewPager.setAdapter(jpAdaptor);

            // An intent position outside the cursor, such as -1 or a value equal to or above the
            // count, ends the activity.
            if (getCursor().moveToPosition(position)) {
                deviceIdbyServ = getCursor().getString(cursor.getColumnIndex("device_id_byserver"));
                String fullname = fullpath = getCursor().getString(cursor.getColumnIndex("sourcepath"));
                String filename = fullname.substring(fullname.lastIndexOf("/") + 1);
                // The counter reads as a 1-based index, the "of" string, then the total. With
                // position 2 and 10 rows it shows "3", then the "of" string, then "10".
                countView.setText(position + 1 + getResources()
                        .getString(R.string.of) + getCursorCount());
                textFileName.setText(filename);

                viewPager.setCurrentItem(position);
                // The listener is added after setCurrentItem, so the labels for this first
                // selection are set above rather than by onPageSelected.
                viewPager.addOnPageChangeListener(this);

            } else {
                finish();
                return;
            }


        } else {
            setCursor(cursor);

            // Setting the adapter again, together with getItemPosition returning POSITION_NONE,
            // rebuilds every page from the new, shorter cursor.
            viewPager.setAdapter(jpAdaptor);
            if (count == 1) {
                getCursor().moveToPosition(0);
                countView.setText("1" + getResources().getString(R.string.of)
                        + getCursorCount());
                viewPager.setCurrentItem(0);

            } else {
                // Clamps the reselected index to the new range. For example, with 6 photos,
                // deleting index 5 leaves a count of 5, so 5 > 4 selects index 4. Deleting index 2
                // keeps index 2, which now shows the photo that used to follow it.
                if (deletedPosition <= count - 1) {
                    getCursor().moveToPosition(deletedPosition);
                    countView.setText((deletedPosition + 1) + getResources().getString(R.string.of)
                            + getCursorCount());
                    viewPager.setCurrentItem(deletedPosition);

                } else {
                    getCursor().moveToPosition(count - 1);
                    countView.setText(count + getResources().getString(R.string.of)
                            + getCursorCount());
                    viewPager.setCurrentItem(count - 1);
                }
            }

            // Reads the cursor left on the clamped row to refresh the stored device id, the full
            // path and the file name label.
            deviceIdbyServ = getCursor().getString(cursor.getColumnIndex("device_id_byserver"));
            String fullname = fullpath = getCursor().getString(fullpathIndex);
            String filename = fullname.substring(fullname.lastIndexOf("/") + 1);
            textFileName.setText(filename);
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Removes the row whose sourcepath equals the intent's facethumbnailpath from the face-info
     * table. A null or empty path skips the delete. sqlEscapeString quotes the value for the WHERE
     * clause.
     */
    private void faceThumbnailDelete() {

        if (facethumbnailpath != null && !facethumbnailpath.isEmpty()) {
            String WHERE = "sourcepath" + " = "
                    + DatabaseUtils.sqlEscapeString(facethumbnailpath);
            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE,
                    WHERE, null);
            Log.e("","");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Stores the cursor and caches the sourcepath column index; a null cursor keeps the previous
     * index.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        if (cursor != null)
            fullpathIndex = cursor.getColumnIndex("sourcepath");
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        if (cursor != null)
            fullpathIndex = cursor.getColumnIndex("sourcepath");
    }

    /**
     * Returns 0 when no cursor has loaded yet, so the adapter reports an empty pager until
     * onLoadFinished runs.
     */
    public int getCursorCount() {
        if (cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onTaskMultipleDeleteCompleted(String taskType, ArrayList<String> mArrayListPath, String deviceId, boolean isFromPeople) {

        try {
            String WHERE = null;

            // The result string comes from the task field set in delete(), not from the callback
            // arguments. A null result only dismisses the progress dialog.
            String result = deleteTask.getResult();

            // Does nothing once the activity is finishing.
            if (FaceViewPagerActivity.this.isFinishing()) {
                return;
            } else if (result == null) {
                Fragment dialog = getSupportFragmentManager().findFragmentByTag("deletion");
                if (dialog != null) {
                    DialogFragment df = (DialogFragment) dialog;
                    df.dismiss();
                }
                return;
            }

            SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String dedup = settings.getString("dedup", "no");

            if (result.equalsIgnoreCase("SUCCESS")) {
                isDeleted = true;

                new FolderDetailsTask(getApplicationContext()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);

                String path;
                // Only the first returned path is used, because delete() always sends exactly one
                // path.
                if (mArrayListPath != null && mArrayListPath.size() > 0) {
                    path = mArrayListPath.get(0);
                } else {
                    path = "";
                }
                // Dedup accounts store rows keyed by a converted path plus the server device id,
                // so both must match. Other accounts match on the path alone.
                if (dedup.equalsIgnoreCase("yes")) {
                    WHERE = "sourcepath"
                            + " = "
                            + DatabaseUtils.sqlEscapeString(Utility.getFilePathforDedupUsers(path))
                            + " AND " + "device_id_byserver"
                            + "=" + DatabaseUtils.sqlEscapeString(deviceId);
                } else {
                    WHERE = "sourcepath"
                            + " = " + DatabaseUtils.sqlEscapeString(path);
                }

                getContentResolver().delete(
                        MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
                        WHERE, null);
                // Removing the row from the face-details table is what makes the restarted loader
                // return one row fewer.
                getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE,
                        WHERE, null);

                // The uploaded-images table is keyed by the stored form of the path, which is the
                // converted path for dedup accounts and the raw path otherwise.
                String storedpath = path;
                if (dedup.equalsIgnoreCase("yes")) {
                    storedpath = Utility.getFilePathforDedupUsers(path);
                }
                // Splits the path at its last slash. For example, "/Pictures/a.jpg" gives file
                // name "a.jpg" and parent "/Pictures", while "/a.jpg" gives an empty parent, which
                // becomes "/".
                if (path.endsWith("/")) {
                    path = path.substring(0, path.lastIndexOf("/"));
                }
                int index = path.lastIndexOf("/");
                String filename = path.substring(index + 1);
                String parentPath = path.substring(0, index);
                if (parentPath.equalsIgnoreCase("")) {
                    parentPath = "/";
                }
                UtilityWorkManager.deleteFileFromUploadedImagesTable(this, storedpath, filename);
                Utility.deleteFileDataForDelete(getApplicationContext(), parentPath, filename, "0");
                OfflineUtility.deleteFileDataForOffline(getApplicationContext(), parentPath,
                        filename, "0");
                Utility.deleteCacheDataForDelete(getApplicationContext(), parentPath, filename);
                Utility.deleteFileDataForFav(parentPath, filename, getApplicationContext(), "0");
                Utility.deleteFileFromCache(getApplicationContext(), parentPath, filename);
                // A delete frees space, so a stored quota-full flag is switched off.
                if (settings.getString("isquotafull", "true").equalsIgnoreCase("true")) {
                    editor.putString("isquotafull", "false");
                    editor.commit();
                }
                Utility.removeFileFromDownload(getApplicationContext(), path);

                jpAdaptor.notifyDataSetChanged();
                // Restarting the loader sends control back to onLoadFinished. Because
                // isActivityCreated is already false, it takes the reload branch and reselects
                // deletedPosition.
                getSupportLoaderManager().restartLoader(PAGER_LOADER_ID, null, this);
                Toast.makeText(getApplicationContext(),
                        R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            } else if (result.equals("")) {
                Toast.makeText(getApplicationContext(), R.string.ERROR_DELETE,
                        Toast.LENGTH_SHORT).show();
            } else if (result.toLowerCase().indexOf("invalid username or password") != -1
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.ERROR_PASSWORD_CHANGE));

            } else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.try_to_access_cancelled_account));

            } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.account_blocked));
            } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.accountnotyetconfigured));
            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(getApplicationContext(),
                        getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.server_error_connection_msg));
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                        .show();
            }


            // Closes the non-cancelable progress dialog that delete() showed under the tag
            // "deletion".
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("deletion");
            if (dialog != null) {
                DialogFragment df = (DialogFragment) dialog;
                df.dismiss();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the shared cursor to the page just selected so that the name and counter match it.
        getCursor().moveToPosition(position);

        String fileName = getCursor().getString(fullpathIndex);
        String filename = fileName.substring(fileName.lastIndexOf("/") + 1);
        countView.setText(position + 1 + getResources().getString(R.string.of)
                + getCursorCount());
        textFileName.setText(filename);

        // The pager's children are the pages it keeps (the selected one and its neighbours), in no
        // order of position, so each kept page is shown unzoomed.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            imgView = (PhotoView) viewPager.getChildAt(i).findViewById(R.id.imgView1);
            imgView.setScale(1.0f, false);
        }


    }

    @Override
    public void onClick(View v) {
        // All three actions first check for a network connection and only show a toast when the
        // device is offline.
        switch (v.getId()) {
            case R.id.edit_delete:
                if (Utility.isOnline(getApplicationContext())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String setMessage = getResources().getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);
                    builder.setMessage(setMessage);


                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichbutton) {


                                    delete();

                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichbutton) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    Toast.makeText(this,
                            R.string.internet_connection_not_available,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_download:
                if (Utility.isOnline(getApplicationContext())) {
                    // Every branch ends in saveWithCheck. The only difference is that when the
                    // system says no rationale is needed and the last permission result also gave
                    // none, the "never ask again" flag is set, so the next denial opens the
                    // settings dialog.
                    if (!PermissionUtils.hasSelfPermissions(FaceViewPagerActivity.this, storagePermissions)) {
                        if (PermissionUtils.shouldShowRequestPermissionRationale(FaceViewPagerActivity.this, storagePermissions)) {

                            FaceViewPagerActivityPermissionsDispatcher.saveWithCheck(FaceViewPagerActivity.this);

                        } else {
                            if (!showRationale) {
                                isNeverAskAgainPermission = true;
                            }

                            FaceViewPagerActivityPermissionsDispatcher.saveWithCheck(FaceViewPagerActivity.this);
                        }

                    } else {
                        FaceViewPagerActivityPermissionsDispatcher.saveWithCheck(FaceViewPagerActivity.this);
                    }


                } else {
                    Toast.makeText(this,
                            R.string.internet_connection_not_available,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_share:
                if (Utility.isOnline(getApplicationContext())) {

                    // Puts the current photo into the static share list before launching the
                    // collaborator screen with request code 331.
                    setFileToShare();
                    Intent addCollaboratorsIntent = new Intent(getApplicationContext(), ShareAddCollaboratorsActivity.class);
                    addCollaboratorsIntent.putExtra("isFromTimeline", true);

                    startActivityForResult(addCollaboratorsIntent, 331);


                }
                else {
                    Toast.makeText(this, R.string.internet_connection_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the login callback manager first, whatever its request
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose result code is 331 are handled here; the request code is not checked.
        if (resultCode == 331) {
            if (data == null)
                return;

            String result = data.getStringExtra("Result");

            if (result == null) {
                Utility
                        .showToast(this,
                                getResources()
                                        .getString(
                                                R.string.ERROR_EXCEPTION));
                return;
            }
            // "SUCCESS" shows the confirmation dialog. Credential and configuration failures wipe
            // local data, an invalid server address only shows a toast, other non-empty text is
            // shown as it is, and an empty string shows nothing.
            if (result != null
                    && result.equalsIgnoreCase("SUCCESS")) {
                showCollaboratorShareSuccessDialog();
            } else if (result != null
                    && result.toLowerCase().indexOf(
                    "invalid username or password") != -1
                    || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(this);
                Utility.showToast(
                        this,
                        getResources().getString(
                                R.string.ERROR_PASSWORD_CHANGE));

            } else if (result != null
                    && result.indexOf("INVALID SERVER ADDRESS") != -1) {
                Utility.showToast(this,
                        getResources().getString(R.string.ERROR_INVALID_SERVER));

            } else if (result != null
                    && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(this);
                Utility.showToast(
                        this,
                        getResources().getString(
                                R.string.accountnotyetconfigured));

            } else if (result != null
                    && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(this);
                Utility.showToast(this,
                        getResources().getString(
                                R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(this, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result.equalsIgnoreCase(getResources().getString(
                    R.string.server_error_connection_msg))) {
                Utility.showToast(
                        this,
                        getResources().getString(
                                R.string.server_error_connection_msg));
            } else if (result != null && !result.equalsIgnoreCase("")) {
                Utility.showToast(this, result);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void startBtmTimer() {
        // Cancels any earlier timer first, so only one hide task is ever pending.
        clearBtmTimer();
        m_bottomBarTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, which is why hideBottomBar posts its view
        // changes to the UI thread.
        m_bottomBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideBottomBar();
            }
        }, 5000);
    }

    private void hideBottomBar() {
        try {
            // Does nothing while bottomBar is null.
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

    private void clearBtmTimer() {
        // A cancelled Timer cannot schedule again, so the field is set to null and startBtmTimer
        // creates a new one.
        if (m_bottomBarTimer != null) {
            m_bottomBarTimer.cancel();
            m_bottomBarTimer.purge();
            m_bottomBarTimer = null;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {

        // Each tap on a photo switches between hidden and shown controls, based on
        // isBackButtonVisible.
        if (isBackButtonVisible) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    public void onOutsidePhotoTap() {
        if (isBackButtonVisible) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    private void hideSystemUI() {


        // Hides the toolbar and edit options and enters immersive full screen, with the status and
        // navigation bars hidden until the user swipes from an edge.
        isBackButtonVisible = false;
        toolbar.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layout_editOptions.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    private void showSystemUI() {


        // Keeps the layout-stable and layout-fullscreen flags while showing the bars again, so the
        // content does not shift when the controls return.
        isBackButtonVisible = true;
        toolbar.setVisibility(View.VISIBLE);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layout_editOptions.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    /**
     * Builds each page from the shared cursor row at its index. After instantiateItem the cursor
     * is left on the last page built, which may be a neighbor, so other methods move it back to
     * getCurrentItem before reading.
     */
    private class FacePagerAdapter extends PagerAdapter {
        int count = 0;
        LayoutInflater inflater;
        TextView textMiddle;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View layout = (View) object;
            PhotoView imgPicture = (PhotoView) layout
                    .findViewById(R.id.imgView1);
            // Releases the image before the page view is removed from the pager.
            imgPicture.setImageBitmap(null);
            ((HackyViewPager) container).removeView(layout);
        }

        @Override
        public int getCount() {
            // The count is read from the cursor on every call, so a swapped cursor changes the
            // page total at once.
            count = getCursorCount();
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            Utility.getDeviceName();
            Utility.getDeviceID(getApplicationContext());
            if (inflater == null)
                inflater = (LayoutInflater) container.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The container child is passed only to supply layout parameters; attachToRoot is
            // false, and the page is added to the pager itself further down.
            ViewGroup layoutPager = (ViewGroup) container.findViewById(R.id.container);
            View viewLayout = inflater.inflate(R.layout.viewpageritem,
                    layoutPager, false);
            progressBar = (ProgressBar) viewLayout
                    .findViewById(R.id.progress_pager);
            progressBar.setVisibility(View.GONE);
            imgView = (PhotoView) viewLayout.findViewById(R.id.imgView1);
            imgView.setOnPhotoTapListener(FaceViewPagerActivity.this);
            textMiddle = (TextView) viewLayout.findViewById(R.id.textMesg);
            textMiddle.setText("");

            // Moves the shared cursor to this page's row before reading its path and device id.
            getCursor().moveToPosition(position);
            String fullname = getCursor().getString(fullpathIndex);
            String filename = fullname.substring(fullname.lastIndexOf("/") + 1);
            String deviceIDByServ = getCursor().getString(cursor.getColumnIndex("device_id_byserver"));

            String serverpass = settings.getString("password", "");
            String servername = settings.getString("servername", "");
            String fullpath = "";

            try {
                // The thumbnail URL carries the username, the stored password, the file path and
                // the decrypted key as URL-encoded query parameters. Dedup accounts also send the
                // server device id.
                fullpath = "https://" + servername + "/sc/evs/getThumbnail?uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(serverpass, "UTF-8") + "&p=" + URLEncoder.encode(fullname, "UTF-8") + "&thumbnail_type=I&version=1&pvtkey=" + URLEncoder.encode(enckey, "UTF-8");

                if (isDedup.equalsIgnoreCase("yes")) {
                    fullpath = fullpath + "&device_id="
                            + URLEncoder.encode(deviceIDByServ, "UTF-8");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                fullpath = "https://" + servername + "/sc/evs/getThumbnail?uid=" + username + "&pwd=" + serverpass + "&p=" + fullname + "&thumbnail_type=I&version=1&pvtkey=" + enckey;

                if (isDedup.equalsIgnoreCase("yes")) {
                    fullpath = fullpath + "&device_id=" + deviceIDByServ;
                }
            }


            // The raw loader resource is shown as the thumbnail until the image loads. The
            // RESOURCE disk cache strategy stores the decoded image, not the original download.
            Glide.with(FaceViewPagerActivity.this)
                    .load(fullpath)
                    .thumbnail(Glide.with(FaceViewPagerActivity.this).load(R.raw.ide_loader))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imgView);



            ((HackyViewPager) container).addView(viewLayout, 0);
            return viewLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is matched to its key by identity, because instantiateItem returns the
            // inflated view itself as the key.
            return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable bundl, ClassLoader clsLoader) {
        }

        /**
         * No adapter state is saved, so restoring the pager keeps nothing from before.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so a delete never leaves a stale page.
            return POSITION_NONE;
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void save() {
        // Runs only after the storage permissions are granted. With no saved download path and a
        // mounted secondary card, API 19 and above downloads straight away, while older versions
        // first ask where to save. Without a card, it downloads straight away.
        if (Utility.isOnline(FaceViewPagerActivity.this)) {
            SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
            String downloadLoc = settings.getString("downloadpath", null);
            String sdpath = "";
            if (downloadLoc == null) {
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED))
                        sdpath = Environment2.getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!sdpath.equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showSDCardDialog();
                    } else {
                        promptSDCardDilog();
                    }
                } else {
                    showSDCardDialog();
                }

            } else {
                try {
                    Environment2.updateDevices();
                    if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED))
                        sdpath = Environment2.getSecondaryExternalStorageDirectory()
                                .getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A saved path with no secondary card now mounted is cleared. Writing a null
                // string through the editor removes the key.
                if (sdpath.equals("")) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("downloadpath", null);
                    editor.commit();

                }

                showSDCardDialog(); // simply shows the dialog by using
                // existing path

            }
        } else {
            Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
        }

    }




    private void delete() {
        // Deletes the photo on the page shown now. The cursor is moved to that page because the
        // adapter may have left it on a neighbor.
        int currentPosition = viewPager.getCurrentItem();

        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(currentPosition);

            String fullpath = cursor.getString(cursor.getColumnIndex("sourcepath"));
            String deviceID = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
            String paths[] = new String[1];
            paths[0] = fullpath;

            try {
                FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
                // Any earlier "deletion" dialog is detached in the same transaction before the new
                // non-cancelable one is shown, so only one is active.
                Fragment dialog = getSupportFragmentManager().findFragmentByTag("deletion");
                if (dialog != null) {
                    fragTransaction.detach(dialog);
                }

                MyDialogFragment deldialog = new MyDialogFragment(
                        4);
                deldialog.setCancelable(false);
                deldialog.show(fragTransaction, "deletion");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task reports back through onTaskMultipleDeleteCompleted on this activity, which
            // reads deleteTask's result. deletedPosition then records which index to reselect
            // after the reload.
            deleteTask = new MultipleDeleteTask(this, this, "0", deviceID, true);
            deleteTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
                    paths);
            deletedPosition = currentPosition;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the same result as the Up button. The superclass's default back handling then
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IDriveApplication.isAppWentToBg = false;
            isBackPressed = true;

            Intent intent = new Intent();
            intent.putExtra("isDeleted", isDeleted);
            intent.putExtra("isFromFacePagerView", true);
            setResult(2003, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks where downloads should go. The choice returns through showSDcardInterface, which saves
     * the path and starts the download.
     */
    private void promptSDCardDilog() {
        // Alert dialog to ask user if SD card or internal storage.
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("sdcardprompt");
        if (dialog != null) {
            fragTransaction.detach(dialog);
        }
        MyDialogfileFragment restoreDialog = new MyDialogfileFragment(
                this, showSDcardInterface, 30);
        restoreDialog.show(fragTransaction, "sdcardprompt");
    }



    private void showShareDialog() {
        try {

            // Like setFileToShare, but it also stores the photo's version column in the share
            // entry.
            int currentPosition = viewPager.getCurrentItem();

            Cursor cursor = getCursor();
            if (cursor == null)
                return;

            cursor.moveToPosition(currentPosition);

            String fullpath = cursor.getString(cursor.getColumnIndex("sourcepath"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String deviceIdByserver= cursor.getString(cursor.getColumnIndex("device_id_byserver"));

            // Resets the static share list with setFilesForShare(null), then adds one entry for
            // the current photo.
            ArrayListContainer.setFilesForShare(null);
            ArrayListContainer.getFilesForShare().add(new ShareInfo(fullpath, "file", filename, "Y",version,"0",deviceIdByserver));

        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }

    private void showSDCardDialog() {

        try {

            // Starts the download of the current photo, unless a copy with the same name and size
            // is already in the media store.
            String type = "image";
            int currentPosition = viewPager.getCurrentItem();

            Cursor cursor = getCursor();
            if (cursor == null)
                return;

            cursor.moveToPosition(currentPosition);

            String path = cursor.getString(cursor.getColumnIndex("sourcepath"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            // The folder is the path up to its last slash. For example, "/Pictures/a.jpg" gives
            // "/Pictures". For dedup accounts both path and folder get a device folder prefix,
            // giving "/Phone/Pictures/a.jpg" for a device folder named "Phone". The destination is
            // the download root followed by that folder.
            String storepath = path.substring(0, path.lastIndexOf("/"));
            if (isDedup.equalsIgnoreCase("yes")) {
                String device_name = Utility.getDeviceFolderName(
                        cursor.getString(cursor.getColumnIndex("device_id_byserver")), DeviceList.getDeviceList(this));
                path = "/" + device_name + path;
                storepath = "/" + device_name + storepath;
            }
            String filesize = cursor.getString(cursor.getColumnIndex("size"));
            String lmd = cursor.getString(cursor.getColumnIndex("savedate"));
            String deviceIdByserver = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
            String chk = cursor.getString(cursor.getColumnIndex("chk"));
            String mimeType = Utility.getMimeTypeFromExtension(filename);
             String destinationpath = Utility.getRootDownloadPath(getApplicationContext())
                                            + storepath;

            boolean isExist =false;
            // Only image files are checked against the media store. Any other type is always
            // downloaded, with the type set to "other".
            if (mimeType.contains("image")) {
                isExist = isPhotoExistInMedia(filename, filesize, chk);
                type="image";
            }
            else
                type="other";
            if (!isExist) {

                downloadProcesstask = new DownloadProcessTask(this, this, 0, 3, false,false);
                downloadProcesstask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filename, storepath, "1", "new", path, type, destinationpath, "", filename,lmd,deviceIdByserver);

                // A toast tells the user that the download has started or that the file is already
                // present.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.RESTORE_INITIATED), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.FILE_ALREADY_RESTORED), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage chooser callbacks. Each one saves a download path and an internal-or-external flag
     * in the user's preferences, then starts the download through showSDCardDialog.
     */
    ShowSDcardInterface showSDcardInterface = new ShowSDcardInterface() {

        @Override
        public void path_ExternalMemory() {

            String sdpath = "";

            try {
                Environment2.updateDevices();
                if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(
                        Environment.MEDIA_MOUNTED))
                    sdpath = Environment2.getSecondaryExternalStorageDirectory()
                            .getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The external choice falls back to primary storage with the "int" flag when no
            // secondary card is mounted.
            if (!sdpath.equals("")) {
                editor.putString("downloadpath", sdpath
                        + "/Idrive_download");
                editor.putString("intextmemory", "ext");
                editor.commit();

            } else {
                editor.putString("downloadpath",
                        Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath() + "/Idrive_download");
                editor.putString("intextmemory", "int");
                editor.commit();
            }

            showSDCardDialog();
        }

        @Override
        public void path_InternalMemory() {

            SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("downloadpath", Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/Idrive_download");
            editor.putString("intextmemory", "int");
            editor.commit();

            showSDCardDialog();

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences permissionStatus = getSharedPreferences("IDrivePremissionFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = permissionStatus.edit();
        // The dialog content is set again on every result, so the text view and button looked up
        // below belong to the current layout.
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView tv = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
        // A grant of the first permission passes the result to the dispatcher, which then runs
        // save().
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FaceViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(FaceViewPagerActivity.this, requestCode, grantResults);
            return;
        }

        if (PermissionUtils.shouldShowRequestPermissionRationale(FaceViewPagerActivity.this, storagePermissions)) {

            // Each iteration overwrites showRationale, so it ends as the rationale flag of the
            // last permission. Any permission that still needs a rationale clears the never-ask
            // flag.
            for (String p : permissions) {
                showRationale = shouldShowRequestPermissionRationale(p);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }
            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            // For example, after a "don't ask again" denial, the rationale is false and the next
            // download tap sets isNeverAskAgainPermission. The following denial then shows this
            // settings dialog once, skipping it if it is already open, rather than forwarding the
            // denial.
            if (isNeverAskAgainPermission) {
                if (dialogForOpenSettings.isShowing())
                    return;
                for (String p : permissions) {

                    tv.setText(R.string.permission_deny_storage_rationale);
                }
                Button openSettingsBtn = (Button) dialogForOpenSettings.findViewById(R.id.button);
                openSettingsBtn.setText(R.string.open_settings);
                openSettingsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        Utility.startInstalledAppDetailsActivity(FaceViewPagerActivity.this);
                    }
                });
                dialogForOpenSettings.show();
            } else
                FaceViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(FaceViewPagerActivity.this, requestCode, grantResults);
        } else {
            for (String p : permissions) {
                showRationale = shouldShowRequestPermissionRationale(p);
                if (showRationale) {
                    isNeverAskAgainPermission = false;
                }
            }
            editor.putBoolean("isNeverAskAgain", showRationale);
            editor.commit();
            if (isNeverAskAgainPermission) {
                if (dialogForOpenSettings.isShowing())
                    return;
                for (String p : permissions) {

                    tv.setText(R.string.permission_deny_storage_rationale);
                }
                Button openSettingsBtn = (Button) dialogForOpenSettings.findViewById(R.id.button);
                openSettingsBtn.setText(R.string.open_settings);
                openSettingsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        Utility.startInstalledAppDetailsActivity(FaceViewPagerActivity.this);
                    }
                });
                dialogForOpenSettings.show();
            } else
                FaceViewPagerActivityPermissionsDispatcher.onRequestPermissionsResult(FaceViewPagerActivity.this, requestCode, grantResults);

        }
    }

    /**
     * Takes the file name, the size and an optional second size. It matches media-store images
     * whose data path ends in "/" plus the name and whose size equals the size, or either size
     * when a third value is given that is neither empty nor "NA". For example, ("a.jpg", "2048",
     * "NA") matches only on size 2048.
     */
    public boolean isPhotoExistInMedia(String... strings) {

        Cursor cursor = null;
        boolean isAvailable = false;

        try {
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};


            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String imageclause = null;

            if (strings.length == 3 && !strings[2].equals("") && !strings[2].equalsIgnoreCase("NA")) {
                imageclause = MediaStore.MediaColumns.DATA + " LIKE "
                        + DatabaseUtils.sqlEscapeString("%" + "/" + strings[0])
                        + " AND ("
                        + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(strings[1])
                        + " OR " + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(strings[2])
                        + ")";
            } else
                imageclause = MediaStore.MediaColumns.DATA + " LIKE "
                        + DatabaseUtils.sqlEscapeString("%" + "/" + strings[0])
                        + " AND "
                        + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(strings[1]);

            // A size that is not a number makes parseLong throw. The catch absorbs it, and the
            // method returns false.
            cursor = getContentResolver().query(
                    imageUri,
                    projection,
                    imageclause,
                    null,
                    null);

            if (cursor != null && (cursor.getCount() > 0)) {

                isAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The query cursor is closed in every case, including after an exception.
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        return isAvailable;

    }



    /**
     * Same check as isPhotoExistInMedia, against the video collection, with a single size.
     */
    public boolean isVideoExistInMedia(String filename, String filesize) {

        Cursor cursor = null;
        boolean isAvailable = false;

        try {
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};


            Uri imageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String imageclause = null;

                imageclause = MediaStore.MediaColumns.DATA + " LIKE "
                        + DatabaseUtils.sqlEscapeString("%" + "/" + filename)
                        + " AND "
                        + MediaStore.MediaColumns.SIZE + " = "
                        + Long.parseLong(filesize);

            cursor = getContentResolver().query(
                    imageUri,
                    projection,
                    imageclause,
                    null,
                    null);

            if (cursor != null && (cursor.getCount() > 0)) {

                isAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        return isAvailable;

    }


    /**
     * Download progress and completion cause no change on this screen.
     */
    @Override
    public void onDownloadProcessCompleted(String filename) {

    }

    @Override
    public void onDownloadProcessStarted() {
    }


    private void showCollaboratorShareSuccessDialog() {
        // Builds an untitled dialog with a transparent window background that closes on the back
        // key or an outside touch.
        final Dialog dialog = new Dialog(FaceViewPagerActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.collaborator_share_success_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Puts the current photo into the static share list with version "0" before the collaborator
     * screen opens.
     */
    void setFileToShare() {
        int currentPosition = viewPager.getCurrentItem();

        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(currentPosition);

            String fullpath = cursor.getString(cursor.getColumnIndex("sourcepath"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            String deviceIdByserver= cursor.getString(cursor.getColumnIndex("device_id_byserver"));

            ArrayListContainer.setFilesForShare(null);
            ArrayListContainer.getFilesForShare().add(new ShareInfo(fullpath, "file", filename, "Y","0","0",deviceIdByserver));
        }
    }

}

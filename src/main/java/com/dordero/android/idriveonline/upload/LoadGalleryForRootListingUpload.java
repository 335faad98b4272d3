/*
 * Lists the device's images and videos from the media store in a grid sectioned by bucket, marks
 * files already in the cloud destination with a shield, and queues the user's selection for
 * upload. On start, GetMd5TreeTask fetches the remote state for the destination and then queries
 * photosVideosCursor. Newly created accounts get a browseFolder listing into oHashMapEntitiy2;
 * other accounts get an MD5 list into UtilityBackupAll's checklist. The task then restarts the
 * loader, whose cursor feeds the adapter. The adapter keeps selections in checkBoxMap keyed by
 * cursor position, and the upload step reads those positions back from photosVideosCursor, so both
 * queries share one selection and sort order. The upload button runs AddToUploadAsyncTask, which
 * writes file-info rows and fills the 200-slot contentValues array; when no duplicate is found, it
 * bulk-inserts that array into the selective or sync upload table and enqueues the matching job
 * service before finishing.
 */
package com.dordero.android.idriveonline.upload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.SectionedCursorAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.XMLParser;
import com.dordero.android.idriveonline.widget.AutofitRecyclerView;
import com.dordero.android.idriveonline.widget.FastScrollRecyclerView;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class LoadGalleryForRootListingUpload extends IDriveActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, GetTokenTask.GetTokenTaskInterface, InternetAvailableOrNotTask.InternetCallBack {

    /**************
     * CONSTANTS
     ********************************************************************/
    private static final String IMAGE_CACHE_DIR = "upld_thumbs";
    /**
     * Both defaults sort newest first by date taken; the queries in this class build their own
     * sort order instead.
     */
    public static final String DEFAULT_IMAGE_SORT_ORDER = Images.Media.DATE_TAKEN + " DESC";
    public static final String DEFAULT_VIDEO_SORT_ORDER = Images.Media.DATE_TAKEN + " DESC";
    /**************
     * GLOBAL VARIABLES
     ******************************************************************/


    private String strSyncEnabled = "";
    /**
     * Set only when the loader delivers at least one row; while it is false, each onStart shows
     * the loading state and reruns the whole remote check and media query.
     */
    private boolean isDataLoaded = false;

    private LayoutInflater mInflater;
    private ImageCache mImageCache;
    private GridLayoutManager gridLayoutManager = null;
    public ArrayList<String> FileDestinationPathsForMd5Call_selective = new ArrayList<String>();
    private LoadGalleryForRootListingUploadAdapter galleryImageAdapter;
    private Button imgUpload_but = null, imgCancel_but = null;
    private Bitmap mLoadingBitmap;
    private String strSelectedDrivePath;
    String upgradeurl = "https://www.vaultsite.example";
    private ProgressDialog progressDialog = null;
    TextView count;
    private ProgressBar progBar;
    private JSONObject jsonObject;
    private GetMd5TreeTask getMd5TreeTask;
    private TextView viewNoFiles = null;
    private ArrayList<String> listImageIndex = null;
    private String strType = "";
    /**
     * Second media-store cursor, queried in GetMd5TreeTask with an explicit projection that the
     * INDEX_ fields below follow. The upload methods move it to the positions stored as
     * checkBoxMap keys, which is why its selection and sort order match the loader's.
     */
    Cursor photosVideosCursor = null;
    private String strSelectedDriveName = "";
    private final Object mPauseWorkLock = new Object();
    protected boolean mPauseWork = false;
    private boolean mExitTasksEarly = false;
    private String strBucketName = "";
    private String strBucketPath = "";
    /**
     * Empty means a plain launch. "backupall" makes GetMd5TreeTask check a device folder, and only
     * the empty type lets back close the screen and lets getMd5tree1 refill the checklist.
     */
    private String strLaunchType = "";
    /**
     * Expected to be photo or video; GetMd5TreeTask reads it for backupall launches to pick the
     * Photos or Videos subfolder.
     */
    private String strthumbType = "";
    Boolean isSelectAll = null;
    /**
     * Chooses the sync credentials and server, the sync upload table and job service, and the sync
     * variant of each upload method.
     */
    boolean isFromSyncListing = false;
    /**
     * Remote listing of the destination, replaced on a successful browseFolder response. Lookups
     * use the lower-cased destination path plus file name, and the stored value is compared with
     * the local file size to decide whether a file is already present.
     */
    HashMapEntitiy oHashMapEntitiy2 = new HashMapEntitiy();
    private Toolbar toolbar = null;
    private ActionBar actionBar = null;
    /**
     * Column positions in photosVideosCursor, matching the projection in getCursorForPhotosVideos:
     * _ID 0, BUCKET_ID 1, DATA 2, BUCKET_DISPLAY_NAME 3, MEDIA_TYPE 4, DATE_TAKEN 5, ORIENTATION
     * 6, LATITUDE 7, LONGITUDE 8. Reordering that projection would shift every value the upload
     * methods read.
     */
    private int INDEX_ID = 0;
    private int INDEX_BUCKET_ID = 1;
    private int INDEX_DATA = 2;
    private int INDEX_PARENT = 3;
    private int INDEX_MEDIA_TYPE = 4;
    private int INDEX_DATE_TAKEN = 5;
    private int INDEX_ORIENTATION = 6;
    private int INDEX_LATITUDE = 7;
    private int INDEX_LONGITUDE = 8;
    private CursorLoader cursorLoader = null;
    /**
     * Name of the last duplicate seen by the duplicate-check upload methods; the single-duplicate
     * dialog shows it.
     */
    private String duplicateFileName = "";
    /**
     * Rows for the upload table, filled from index 0 by the duplicate-check methods and
     * bulk-inserted by startUploadService. AddToUploadAsyncTask replaces it with a fresh 200-slot
     * array before each run, so slots past the last filled one stay null.
     */
    private ContentValues[] contentValues = new ContentValues[200];

    private AutofitRecyclerView recyclerView = null;
    /**
     * The {@link GridLayoutManager.SpanSizeLookup} that handles the layout span sizes based on type.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Example: with four columns, a header (view type 0) returns span 4 and fills its row,
            // while each item returns 1 and takes one cell.
            int viewType = galleryImageAdapter.getItemViewType(position);
            // view type 0 is a header and takes the whole row
            return viewType == 0 ?
                    gridLayoutManager.getSpanCount() : 1;
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Clearing the shared checklist keeps this screen's entries out of the next user of
            // UtilityBackupAll; the finally block closes photosVideosCursor even when
            // super.onDestroy throws.
            UtilityBackupAll.clearMd5Checklist();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (photosVideosCursor != null)
                photosVideosCursor.close();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /********
     * Hardware Keys Handling
     *********************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is always reported as handled here; finish() runs only for a plain launch
                // with an empty launch type, so other launches stay open on back.
                if (strLaunchType.equals(""))
                    finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The upload button starts each visible period disabled; changeSelectedFilesCount
        // re-enables it once checkBoxMap has entries.
        imgUpload_but.setEnabled(false);
        imgUpload_but.setVisibility(View.VISIBLE);
        imgCancel_but.setVisibility(View.VISIBLE);
        // Until rows are loaded, every start shows the loading text and progress bar and launches
        // the remote check; onLoadFinished hides the bar again.
        if (!isDataLoaded) {
            viewNoFiles.setText(R.string.MESG_LOADING);
            viewNoFiles.setTextSize(16);
            viewNoFiles.setTypeface(null, Typeface.BOLD);
            progBar.setVisibility(View.VISIBLE);
            callMd5TreeTask();
        }
    }

    /**
     * Each call creates a new task bound to the current destination path; from API 14 on it runs
     * on the thread-pool executor, and below that with plain execute().
     */
    private void callMd5TreeTask() {
        getMd5TreeTask = new GetMd5TreeTask(strSelectedDrivePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getMd5TreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            getMd5TreeTask.execute();
    }

    /************
     * ACTIVITY METHODS
     *****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, buttons and grid, reads the launch extras, and builds the adapter
        // with no cursor. Data arrives later through onStart, GetMd5TreeTask and the loader, and
        // the upload button stays disabled until a selection exists.
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.uploadgallerylocal);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        imgUpload_but = (Button) findViewById(R.id.id_upload);
        imgCancel_but = (Button) findViewById(R.id.id_cancel);
        imgUpload_but.setEnabled(false);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        imgCancel_but.setOnClickListener(this);
        imgUpload_but.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        mLoadingBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.jpeg);


        /**
         * Read the drive path, bucket and launch options from the extras
         */
        if (bundle != null) {
            // drivepath is the cloud destination and bucketname a local folder path whose last
            // segment becomes strBucketName ("/storage/emulated/0/DCIM/Camera" gives "Camera").
            // displaytype is photo or video, launchedFrom is the launch type, and isFromSync
            // selects the sync account and tables.
            strSelectedDrivePath = bundle.getString("drivepath");
            strSelectedDriveName = bundle.getString("drivename");
            strBucketPath = bundle.getString("bucketname");
            strthumbType = bundle.getString("displaytype");
            strLaunchType = bundle.getString("launchedFrom");
            isSelectAll = bundle.getBoolean("selectall");
            isFromSyncListing = bundle.getBoolean("isFromSync", false);
            // A missing bucket path becomes the empty string so later string operations never see
            // null; strBucketName then stays empty.
            if (strBucketPath != null) {
                strBucketName = strBucketPath.substring(strBucketPath.lastIndexOf("/") + 1);
            } else {
                strBucketPath = "";
            }

        }
        // A missing or empty drive path defaults to the root "/", which the path joins elsewhere
        // expect.
        if (null == strSelectedDrivePath || "".equals(strSelectedDrivePath)) {
            strSelectedDrivePath = "/";
        }

        ArrayList<String> bucketListSelectAll = new ArrayList<String>();

        // Normalised to empty so the equals checks in onKeyDown, GetMd5TreeTask and getMd5tree1
        // never see null.
        if (strLaunchType == null)
            strLaunchType = "";
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        strSyncEnabled = pref.getString("syncEnabled", "");

        imgUpload_but.setText(R.string.uploadtext);
        // bucketListSelectAll holds one key: the empty string for a root destination with no
        // launch type, the drive path for other plain launches, or, when a launch type is set, the
        // drive path joined to the bucket name ("/Backup" and "Camera" give "/Backup/Camera").
        if (strLaunchType.equalsIgnoreCase("")) {
            if (strSelectedDrivePath.equalsIgnoreCase("/")) {
                bucketListSelectAll.add("");
            } else {
                bucketListSelectAll.add(strSelectedDrivePath);
            }
        } else {

            bucketListSelectAll = new ArrayList<String>();
            String key;
            if (strSelectedDrivePath.endsWith("/"))
                key = strSelectedDrivePath + this.strBucketName;

            else
                key = strSelectedDrivePath + "/" + this.strBucketName;

            bucketListSelectAll.add(key);
        }
        progBar = findViewById(R.id.title_progress_bar);
        viewNoFiles = (TextView) findViewById(R.id.empty);
        progBar.setVisibility(View.GONE);
        count = (TextView) findViewById(R.id.total_count);
        count.setVisibility(View.GONE);
        recyclerView = (AutofitRecyclerView) findViewById(R.id.recyclerView);
        // The recycler's own GridLayoutManager receives the span lookup, so header rows span the
        // full width before any data is bound.
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter starts with a null cursor; onLoadFinished later swaps in the loader's cursor
        // and triggers the first bind.
        galleryImageAdapter = new LoadGalleryForRootListingUploadAdapter(this, null, strSelectedDrivePath, strBucketName, strthumbType);
        recyclerView.setAdapter(galleryImageAdapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog id 2 is a progress dialog that neither back nor an outside touch can cancel;
        // other ids fall through to the superclass.
        switch (id) {
            case 2:
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                return progressDialog;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    public void showDialogFromFragment(int m) {
        // Detaches any fragment tagged with the id, then shows a new MyDialogFragment for that id
        // under the "dialog" tag, which removeDialog looks up later.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(m));
        if (prev != null) {
            ft.detach(prev);
        }


        new MyDialogFragment(m).show(ft, "dialog");
    }

    public void showDialogFromFragmentForDuplicateFiles(int m, String fileName) {
        // Same flow as showDialogFromFragment, but the dialog also receives a message and the sync
        // flag; id 51 is used for the duplicate-file messages.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(m));
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogFragment(m, fileName, getApplicationContext(), isFromSyncListing).show(ft, "dialog");
    }

    public void removeDialog() {
        // Dismisses the fragment shown under the "dialog" tag, if any; every exception is
        // swallowed so a missing or already dismissed dialog can't crash the caller.
        try {
            DialogFragment fDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
            if (null != fDialog)
                fDialog.dismiss();
        } catch (Exception e) {

        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Builds the CursorLoader over all external image and video rows. A null projection is passed,
     * so every column comes back and the adapter reads the ones it needs by name.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String[] projection = new String[]{
                Images.Media._ID,
                Images.Media.BUCKET_ID,
                Images.Media.DATA,
                Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                Images.Media.DURATION,
                Images.ImageColumns.DATE_TAKEN,
                Images.Media.ORIENTATION,
                Images.Media.LATITUDE,
                Images.Media.LONGITUDE
        };
        String sortOrder = null;

        // Rows under DCIM come first because the LIKE test yields 1 for them and DESC puts 1 ahead
        // of 0. Sorting next by bucket id keeps each bucket's rows together, which
        // createHeadersForCursor needs to emit one header per bucket. sqlEscapeString quotes the
        // path, so a quote character in it can't break the SQL.
        String rootPathTobeTaken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        //create uri for query
        Uri queryUri = MediaStore.Files.getContentUri("external");
        // files under DCIM first, then grouped by bucket, newest first
        sortOrder = MediaStore.Files.FileColumns.DATA + " LIKE "
                + DatabaseUtils.sqlEscapeString(rootPathTobeTaken + "%")
                + " DESC,"
                + MediaStore.Files.FileColumns.BUCKET_ID + " DESC,"
                + MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";


        String selection = null;
        String[] selectionArgs = null;
        // only images and videos
        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        // This selection and sort order must stay identical to getCursorForPhotosVideos, because
        // checkBoxMap keys taken from this cursor are used to index that one.
        cursorLoader = new CursorLoader(this, queryUri, null, selection, selectionArgs, sortOrder);

        return cursorLoader;

    }

    /**
     * A null or empty result shows the no-files message and leaves isDataLoaded false, so the next
     * onStart retries. checkBoxMap is kept across reloads, so the count refreshed here reflects
     * any earlier selection.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (data != null && data.getCount() > 0) {
            isDataLoaded = true;
            viewNoFiles.setVisibility(View.GONE);
        } else {
            viewNoFiles.setText(R.string.no_files);
            viewNoFiles.setVisibility(View.VISIBLE);
        }
        progBar.setVisibility(View.GONE);
        changeSelectedFilesCount();
        galleryImageAdapter.swapCursor(data);
        galleryImageAdapter.notifyDataSetChanged();
    }

    /**
     * Drives the upload button and counter from the checkBoxMap size: 3 selected paths enable the
     * button and show "3 " followed by the selected string, while zero hides the counter and
     * disables the button.
     */
    private void changeSelectedFilesCount() {
        int size = galleryImageAdapter.checkBoxMap.size();
        if (size > 0) {
            imgUpload_but.setEnabled(true);
            count.setVisibility(View.VISIBLE);
            count.setTextColor(Color.WHITE);
            count.setText(size + " " + getResources().getString(R.string.selected));
        } else {
            count.setVisibility(View.GONE);
            imgUpload_but.setEnabled(false);
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // The toolbar's up arrow closes the activity; the call then still passes to the
            // superclass.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_cancel:
                // Cancel clears the shared checklist before closing, the same cleanup onDestroy
                // performs.
                UtilityBackupAll.clearMd5Checklist();
                finish();
                break;
            case R.id.id_upload:
                // Upload needs a connection. The button is disabled first so a second tap can't
                // start another task while AddToUploadAsyncTask runs; changeSelectedFilesCount
                // enables it again later.
                boolean isOnline = Utility.isOnline1(getApplicationContext());
                if (isOnline) {
                    imgUpload_but.setEnabled(false);
                    new AddToUploadAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Utility.showToast(getApplicationContext(), getResources().getString(R.string.NO_INTERNET_CONNECTION));
                }
                break;
            default:
                break;
        }
    }

    public void onGetTokenTaskCompleted(String result) {
        // Expects "STATUS:message", and split with limit -1 keeps an empty trailing part.
        // "SUCCESS:abc" opens the upgrade page with token abc; otherwise the message part picks
        // the maintenance toast or the connection-error toast, or is shown as is. A result without
        // a colon only removes the dialog.
        removeUpgradeDialog();
        if (result.indexOf(":") != -1) {
            String[] respValue = result.split(":", -1);
            String token = respValue[1];
            if (respValue[0].equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(token);
            } else if (token.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (token.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else {
                Utility.showToast(getApplicationContext(), token);
            }
        }
    }

    public void gotoUpgradePage(String token) {
        // Opens an ACTION_VIEW intent on the upgrade address with the token appended as a query
        // parameter, so a browser or another handler takes over.
        String url = "https://www.vaultsite.example/cloud/desktop/Auto?token=" + token;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    void removeUpgradeDialog() {
        // Removes the fragment tagged "upgrade", if one is attached, before the token result is
        // acted on.
        if (null != getSupportFragmentManager().findFragmentByTag("upgrade")) {

            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("upgrade")).commit();
        }
    }

    /**************
     * INNER CLASSES
     *******************************************************************/
    class LoadGalleryForRootListingUploadAdapter extends SectionedCursorAdapter<LoadGalleryForRootListingUploadAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
        /**
         * Sectioned grid adapter over the loader cursor: createHeadersForCursor inserts one header
         * per bucket, a header toggles a whole bucket and an item toggles one file. Selections
         * live in checkBoxMap as cursor position to file path. selectedItemsInHeaderMap counts
         * selected files per bucket, shieldLessItemsMap counts files not yet in the cloud, and a
         * bucket id enters listOfHeaderPositions when the two counts match.
         */
        private LayoutInflater layoutInflater = null;
        private Context context = null;
        private String destinationPath = "";
        private String strthumbType = "";
        private int INDEX_MEDIA_TYPE = 4;
        /**
         * Wrapped in a synchronized map because AddToUploadAsyncTask reads it on a worker thread
         * while the UI thread binds and toggles items.
         */
        private Map<Integer, String> checkBoxMap = null;
        /**
         * Bucket ids whose header checkbox shows ticked; onBindViewHolder sets each header's box
         * from this set.
         */
        public Set<Long> listOfHeaderPositions;
        private HashMap<Long, Integer> selectedItemsInHeaderMap;
        private HashMap<Long, Integer> shieldLessItemsMap;

        LoadGalleryForRootListingUploadAdapter(Context context, Cursor cursor, String drivpath, String bucketName, String thumbType) {
            super(context, cursor);
            this.context = context;
            layoutInflater = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            checkBoxMap = new HashMap<Integer, String>();
            checkBoxMap = Collections.synchronizedMap(checkBoxMap);
            // Joins drive path and bucket name with one slash: "/" and "Camera" give "/Camera",
            // while "/Backup" and "Camera" give "/Backup/Camera". The shield tests look for files
            // in this folder.
            if (drivpath.endsWith("/"))
                destinationPath = drivpath + bucketName;
            else
                destinationPath = drivpath + "/" + bucketName;

            strthumbType = thumbType;

            listOfHeaderPositions = new HashSet<Long>();
            selectedItemsInHeaderMap = new HashMap<Long, Integer>();
            shieldLessItemsMap = new HashMap<>();
            // Stable ids let RecyclerView match rows across the frequent notifyDataSetChanged
            // calls; getItemId defers to the base class.
            setHasStableIds(true);

        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, Cursor cursor, int position, boolean isheader) {
            // Headers show the bucket name and tick state. Items show the thumbnail, the video
            // marks, and either a shield (already present, not clickable) or a checkbox reflecting
            // checkBoxMap, all read from the current row of the cursor passed in.
            int realCursorPosition = super.getCursorPositionForPosition(position);
            String path = cursor.getString(mdataIdColumn);
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            String fileNameInCloud = path.substring(path.lastIndexOf("/") + 1);
            // size starts as the file size; for accounts that aren't newly created it is replaced
            // with the checksum before the shield test.
            String size = Utility.getFileSize(path);
            if (isheader) {
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                ((HeaderViewHolder) holder).albumHeader.setText(bucketName);
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
                if (listOfHeaderPositions.contains(bucketId)) {
                    ((HeaderViewHolder) holder).selectAlbum_checkbox.setChecked(true);
                } else {
                    ((HeaderViewHolder) holder).selectAlbum_checkbox.setChecked(false);
                }

            } else {
                // Video is detected from the MIME type of the file extension, not from the
                // media-store type. DURATION is in milliseconds and shown as HH:MM:SS, and a null
                // duration leaves the label blank.
                String mimetype = Utility.getMimeTypeFromExtension(fileNameInCloud);
                if (mimetype.contains("video")) {
                    String file_duration = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
                    ((ItemViewHolder) holder).vdoIcon.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).videoDuration.setVisibility(View.VISIBLE);

                    if (file_duration != null) {
                        ((ItemViewHolder) holder).videoDuration.setText(UtilityBackupAll.convertMilliSecondsToHHMMSSFormat(Long.parseLong(file_duration)));
                    } else {
                        ((ItemViewHolder) holder).videoDuration.setText("");
                    }
                } else {
                    ((ItemViewHolder) holder).vdoIcon.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).videoDuration.setVisibility(View.GONE);
                }
                // Glide loads the thumbnail from the local file, shows a placeholder meanwhile,
                // and caches the transformed result on disk for later binds.
                Uri uri = Uri.fromFile(new File(path));
                Glide
                        .with(context)
                        .load(uri)
                        .placeholder(R.drawable.placeholder_bg_selective)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(((ItemViewHolder) holder).imageView);


                if (!Utility.isAccountCreatedNewely(context))
                    size = "";

                // Newly created accounts compare the browseFolder entry for the lower-cased
                // destination path plus name with the file size; a match means the file is already
                // there.
                if (Utility.isAccountCreatedNewely(context)) {
                    String check = "";
                    if (destinationPath.endsWith("/")) {
                        check = destinationPath;
                    } else {
                        check = destinationPath + "/";
                    }

                    // A shielded file is taken out of checkBoxMap so it can't stay selected; its
                    // checkbox is hidden and the cell is made non-clickable.
                    if (oHashMapEntitiy2.conatainsPath(check.toLowerCase() + fileNameInCloud.toLowerCase()) &&
                            oHashMapEntitiy2.getmd5PathChecksum(check.toLowerCase() + fileNameInCloud.toLowerCase()).equals(size)) {
                        // ShieldImage visible
                        if (checkBoxMap.containsValue(path))
                            checkBoxMap.values().remove(path);
                        ((ItemViewHolder) holder).checkboxImage.setVisibility(View.GONE);
                        holder.itemView.setClickable(false);
                        ((ItemViewHolder) holder).shieldedImage.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).checkboxImage.setVisibility(View.VISIBLE);
                        holder.itemView.setClickable(true);
                        ((ItemViewHolder) holder).shieldedImage.setVisibility(View.GONE);
                    }

                } else {
                    // For other accounts the checksum comes from the local md5 cache, computed
                    // with GetMd5FromThumbnail.getMD5 on a miss and stored so later binds reuse
                    // it. path_new is destinationPath without its last segment ("/Backup/Camera"
                    // gives "/Backup"), or "/" unchanged. A failure is printed and leaves size
                    // empty.
                    String path_new = "";
                    if (!destinationPath.equalsIgnoreCase("/")) {
                        path_new = destinationPath.substring(0, destinationPath.lastIndexOf("/"));

                    } else {
                        path_new = destinationPath;
                    }


                    try {
                        if (!UtilityBackupAll.getLocalMd5().containsKey(path_new+fileNameInCloud)) {
                            size = GetMd5FromThumbnail.getMD5(getApplicationContext(), path, id, Utility.getMimeTypeFromExtension(path));
                            UtilityBackupAll.AddItemToLocalMd5(destinationPath+fileNameInCloud, size);
                        } else {
                            size = UtilityBackupAll.getLocalMd5().get(destinationPath+fileNameInCloud);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The file counts as present when its checksum is among the values of the md5
                    // list that getMd5tree1 filled.
                    if (UtilityBackupAll.getmd5List().containsValue(size)) {
                        // ShieldImage visible
                        if (checkBoxMap.values().contains(path))
                            checkBoxMap.values().remove(path);
                        ((ItemViewHolder) holder).checkboxImage.setVisibility(View.GONE);

                        holder.itemView.setClickable(false);
                        ((ItemViewHolder) holder).shieldedImage.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).checkboxImage.setVisibility(View.VISIBLE);

                        holder.itemView.setClickable(true);
                        ((ItemViewHolder) holder).shieldedImage.setVisibility(View.GONE);
                    }
                }
                // ItemViewHolder.onClick reads this path tag to toggle the selection, so the tag
                // must be set on every bind.
                holder.itemView.setTag(path);
                if (checkBoxMap.containsValue(path))
                    ((ItemViewHolder) holder).checkboxImage.setBackgroundResource(R.drawable.checkbox_selected_bg);
                else
                    ((ItemViewHolder) holder).checkboxImage.setBackgroundResource(R.drawable.checkbox_not_selected_bg);
            }
        }

        @Override
        public String getSectionName(int position) {
            // Get cursor position for specific header
            int cursorPosition = getCursorPositionForPosition(position);
            final Cursor cursor = getCursor();
            // Return header value from its cursor position if found
            if (cursor != null && cursor.moveToPosition(cursorPosition)) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        private void selectAllImagesInTheAlbum(int headerPostion, boolean mark) {
            // Walks the rows from the first item after the header up to the next header or the
            // end. Example: with a header at 3, items at 4 and 5 and the next header at 6, rows 4
            // and 5 are visited and the loop stops when 6 tests as a header. Marking adds each
            // unshielded file and sets the bucket's selected count to its unshielded count;
            // unmarking removes each path of the bucket.
            Cursor cursor = getCursor();
            // just consider the data in that particular header position move to another header
            int fromCursorPosition = getCursorPositionForPosition(headerPostion + 1);
            cursor.moveToPosition(fromCursorPosition);
            long bucketId = getCursor().getLong(getCursor().getColumnIndex(Images.Media.BUCKET_ID));
            if (mark) {
                int selectedItemsCount = shieldLessItemsMap.get(bucketId);
                selectedItemsInHeaderMap.put(bucketId, selectedItemsCount);
            } else {
                selectedItemsInHeaderMap.remove(bucketId);
            }
            do {

                String path = getCursor().getString(mdataIdColumn);
                if (mark) {

                    String size = Utility.getFileSize(path);

                    String fileNameInCloud = path.substring(path.lastIndexOf("/") + 1);
                    String check = "";
                    if (destinationPath.endsWith("/")) {
                        check = destinationPath;
                    } else {
                        check = destinationPath + "/";
                    }
                    // if file is not uploaded, not in shield state just add into check book.
                    boolean notShielded;
                    // These are the same shield tests as in onBindViewHolder, so a file behind a
                    // shield is never added; a checksum that can't be computed stays empty and is
                    // tested as is.
                    if (Utility.isAccountCreatedNewely(context)) {
                        notShielded = !oHashMapEntitiy2.conatainsPath(check.toLowerCase() + fileNameInCloud.toLowerCase()) ||
                                !oHashMapEntitiy2.getmd5PathChecksum(check.toLowerCase() + fileNameInCloud.toLowerCase()).equals(size);
                    } else {
                        String md5 = UtilityBackupAll.getLocalMd5().get(destinationPath + fileNameInCloud);
                        if (md5 == null) {
                            md5 = "";
                            try {
                                String id = getCursor().getString(getCursor().getColumnIndex(MediaStore.Files.FileColumns._ID));
                                md5 = GetMd5FromThumbnail.getMD5(getApplicationContext(), path, id, Utility.getMimeTypeFromExtension(path));
                                UtilityBackupAll.AddItemToLocalMd5(destinationPath + fileNameInCloud, md5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        notShielded = md5 == null || !UtilityBackupAll.getmd5List().containsValue(md5);
                    }
                    if (notShielded)
                        checkBoxMap.put(fromCursorPosition, path);

                } else {
                    // unselect all items in header
                    checkBoxMap.values().remove(path);
                }
                // Both counters advance together: fromCursorPosition becomes the next row's key,
                // and headerPostion the adapter position just handled.
                fromCursorPosition++;
                headerPostion++;
                if (headerPostion >= getItemCount())
                    break;
                boolean headerOrNot = isHeaderPosition(headerPostion + 1);
                if (headerOrNot)
                    break;
            } while (cursor.moveToNext());
            // A full refresh redraws every checkbox in the bucket at once.
            notifyDataSetChanged();
        }


        @Override
        protected List<Integer> createHeadersForCursor(Cursor cursor) {
            // Get a modifiable array list
            List<Integer> headerList = new ArrayList<Integer>();

            List<Long> preList = new ArrayList<Long>();
            int rowIndex = 0;
            do {
                long bucketId = 0;
                String path = "";
                // A row that fails to read falls back to an empty path, giving an empty file name
                // rather than ending the loop.
                try {
                    bucketId = cursor.getLong(cursor.getColumnIndex(Images.Media.BUCKET_ID));
                    path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                }
                String size = Utility.getFileSize(path);
                String fileNameInCloud = path.substring(path.lastIndexOf("/") + 1);
                String check = "";
                if (destinationPath.endsWith("/")) {
                    check = destinationPath;
                } else {
                    check = destinationPath + "/";
                }
                // preList allows one header per bucket id; the sort order keeps a bucket's rows
                // contiguous, so that header sits directly above all of them.
                if (!preList.contains(bucketId)) {
                    // Worked value: rowIndex is the cursor row, so headerList.size() + rowIndex is that
                    // row's position once the earlier headers are interleaved.
                    headerList.add(Integer.valueOf(headerList.size() + rowIndex));
                    preList.add(bucketId);
                    // new bucket found; check whether its first file is already shielded
                    if (oHashMapEntitiy2.conatainsPath(check.toLowerCase() + fileNameInCloud.toLowerCase()) &&
                            oHashMapEntitiy2.getmd5PathChecksum(check.toLowerCase() + fileNameInCloud.toLowerCase()).equals(size)
                    ) {
                        // ShieldImage visible
                        shieldLessItemsMap.put(bucketId, 0);
                    } else {
                        // The first file of a bucket seeds its count with 0 if it is already in
                        // the cloud, or 1 if it is not.
                        shieldLessItemsMap.put(bucketId, 1);
                    }
                } else {
                    // check whether the bucket that we found has shield image or not with same size
                    if (!oHashMapEntitiy2.conatainsPath(check.toLowerCase() + fileNameInCloud.toLowerCase()) ||
                            !oHashMapEntitiy2.getmd5PathChecksum(check.toLowerCase() + fileNameInCloud.toLowerCase()).equals(size)
                    ) {
                        // increase the unshielded image count
                        int newCount = shieldLessItemsMap.get(bucketId) + 1;
                        // Later files add 1 only when not present. A bucket whose count stays 0
                        // makes its header show the all-uploaded toast instead of selecting
                        // anything.
                        shieldLessItemsMap.put(bucketId, newCount);
                    }

                }

                rowIndex++;
            } while (cursor.moveToNext());
            return headerList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            ViewHolder viewHolder;

            // View type 0 inflates the header layout; every other type inflates the item layout.
            if (viewType == 0) {
                view = layoutInflater.inflate(R.layout.backupall_selective_backup_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else {
                view = layoutInflater.inflate(R.layout.gallery_selective_backupall_item, parent, false);
                viewHolder = new ItemViewHolder(view);
            }

            return viewHolder;
        }

        /**
         * Common base so the adapter can hold both kinds; onBindViewHolder casts to the concrete
         * type according to the header flag.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Header row; a tap on its layout selects or clears every unshielded file of the bucket.
         */
        private class HeaderViewHolder extends ViewHolder
                implements View.OnClickListener {

            private TextView albumHeader = null;
            private RelativeLayout layout_header;
            private CheckBox selectAlbum_checkbox;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                layout_header = (RelativeLayout) itemView.findViewById(R.id.layout_header);
                layout_header.setOnClickListener(this);
                albumHeader = (TextView) itemView
                        .findViewById(R.id.album_header_text);
                selectAlbum_checkbox = itemView.findViewById(R.id.checkbox_select_album);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.layout_header:
                        try {
                            // The bucket id is read from the first item below the header (position
                            // + 1). A bucket with no unshielded file only shows a toast and keeps
                            // the box clear; otherwise the tick and the selection are toggled
                            // together and the count refreshed.
                            int position = getAdapterPosition();

                            int fromCursorPosition = getCursorPositionForPosition(position + 1);
                            getCursor().moveToPosition(fromCursorPosition);
                            long bucketId = getCursor().getLong(getCursor().getColumnIndex(Images.Media.BUCKET_ID));
                            if (shieldLessItemsMap.get(bucketId) != 0) {
                                if (listOfHeaderPositions.contains(bucketId)) {
                                    listOfHeaderPositions.remove(bucketId);
                                    selectAlbum_checkbox.setChecked(false);
                                    selectAllImagesInTheAlbum(position, false);

                                } else {
                                    listOfHeaderPositions.add(bucketId);
                                    selectAlbum_checkbox.setChecked(true);
                                    selectAllImagesInTheAlbum(position, true);
                                }
                            } else {
                                selectAlbum_checkbox.setChecked(false);
                                Toast.makeText(context, R.string.all_files_are_uploaded, Toast.LENGTH_SHORT).show();
                            }

                            changeSelectedFilesCount();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        /**
         * Grid cell whose whole view toggles one file's selection; onBindViewHolder makes shielded
         * cells non-clickable.
         */
        private class ItemViewHolder extends ViewHolder implements
                View.OnClickListener {

            private ImageView imageView = null;
            private ImageView shieldedImage = null;
            private ImageView vdoIcon = null;
            private ImageView checkboxImage = null;
            private TextView videoDuration;

            public ItemViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.thumbImage);
                shieldedImage = (ImageView) itemView.findViewById(R.id.id_shielded_image);
                vdoIcon = (ImageView) itemView.findViewById(R.id.vdoIcon);
                checkboxImage = (ImageView) itemView.findViewById(R.id.id_checkbox_image);
                videoDuration = (TextView) itemView.findViewById(R.id.id_video_duration);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                try {

                    // Header positions are ignored. The bucket id comes from the cursor row at
                    // this position, and the path from the tag set during binding.
                    int position = getAdapterPosition();
                    int fromCursorPosition = 0;
                    boolean headerOrNot = isHeaderPosition(position);
                    if (headerOrNot)
                        return;
                    else {
                        fromCursorPosition = getCursorPositionForPosition(position);
                        getCursor().moveToPosition(fromCursorPosition);
                        long bucketId = getCursor().getLong(getCursor().getColumnIndex(Images.Media.BUCKET_ID));

                        String path = null;
                        path = (String) view.getTag();
                        // Unselecting lowers the bucket's selected count, never below zero, and
                        // always clears the header tick.
                        if (checkBoxMap.containsValue(path)) {
                            //unselect
                            checkBoxMap.values().remove(path);
                            if (selectedItemsInHeaderMap.containsKey(bucketId)) {
                                int presentCount = 0;
                                presentCount = selectedItemsInHeaderMap.get(bucketId) - 1;
                                if (presentCount < 0)
                                    presentCount = 0;
                                selectedItemsInHeaderMap.put(bucketId, presentCount);
                            }
                            listOfHeaderPositions.remove(bucketId);
                        } else {
                            // Selecting stores cursor position to path and raises the bucket's
                            // count; when it reaches the bucket's unshielded count, the header is
                            // ticked. Example: a bucket with 3 unshielded files gets its tick on
                            // the third selection.
                            checkBoxMap.put(fromCursorPosition, path);
                            if (selectedItemsInHeaderMap.containsKey(bucketId)) {
                                int presentCount = 0;
                                presentCount = selectedItemsInHeaderMap.get(bucketId) + 1;
                                selectedItemsInHeaderMap.put(bucketId, presentCount);
                            } else
                                selectedItemsInHeaderMap.put(bucketId, 1);

                            if (selectedItemsInHeaderMap.get(bucketId).intValue() == shieldLessItemsMap.get(bucketId).intValue())
                                listOfHeaderPositions.add(bucketId);

                        }

                        changeSelectedFilesCount();
                        // A full refresh is needed because the header tick may have changed along
                        // with this cell.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Background step started from onStart: it loads the remote state for the destination, then
     * queries photosVideosCursor. onPostExecute restarts the loader, so the grid is built only
     * after the shield tests have data.
     */
    private class GetMd5TreeTask extends AsyncTask<Void, Void, Void> {
        private String strSelectedDrivePath;

        public GetMd5TreeTask(String strSelectedDrivePath) {
            this.strSelectedDrivePath = strSelectedDrivePath;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String path = strSelectedDrivePath;
            // For backupall launches the checked folder becomes a device folder: with device id D
            // and bucket Camera, photos use "/D/Photos/Camera" and videos "/D/Videos/Camera", and
            // any other display type leaves "/D/".
            if (strLaunchType.equalsIgnoreCase("backupall")) {
                //get the tree call path using deviceid and selected bucket
                String deviceid = Utility.getdeviceModel_deviceId(getApplicationContext());
                path = "/" + deviceid + "/";
                if (strthumbType.equalsIgnoreCase("photo")) {
                    path = path + "Photos/" + strBucketName;
                } else if (strthumbType.equalsIgnoreCase("video")) {
                    path = path + "Videos/" + strBucketName;
                }
            }
            // Newly created accounts fill oHashMapEntitiy2 from browseFolder. Other accounts pass
            // the local md5 rows for the path, and their count, to getMd5tree1, and the finally
            // block closes that cursor whatever getMd5tree1 did with it.
            if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                getSearchResultFromServer(getApplicationContext(), path);
            } else {
                Cursor cursorCommonpath = Utility.get_files_commonpath(getApplicationContext(), path);
                try {
                    int cursorCount = 0;
                    if (cursorCommonpath != null)
                        cursorCount = cursorCommonpath.getCount();
                    if (cursorCount > 0) {
                        getMd5tree1(path, getApplicationContext(), "" + cursorCount, cursorCommonpath);
                    } else {
                        getMd5tree1(path, getApplicationContext(), "0", cursorCommonpath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursorCommonpath != null)
                        cursorCommonpath.close();
                }
            }
            //Get the files
            Cursor previousCursor = photosVideosCursor;
            // The new cursor is assigned before the old one is closed, so the upload methods are
            // not left reading a closed cursor through the field.
            photosVideosCursor = getCursorForPhotosVideos(LoadGalleryForRootListingUpload.this);
            if (previousCursor != null)
                previousCursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, where the loader may be restarted.
            onMd5TreeTaskCompleted();
            super.onPostExecute(aVoid);
        }
    }

    public void onMd5TreeTaskCompleted() {
        // restartLoader discards any earlier loader with id 0, so each remote check is followed by
        // a fresh media query and header rebuild.
        getSupportLoaderManager().restartLoader(0, null, this);
    }


    private void getServerThreadCall() {
        // Looks up the server address on a new thread, using the sync credentials or the regular
        // ones from preferences depending on isFromSyncListing; nothing is returned to this
        // activity.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                if (isFromSyncListing) {
                    String strUserName = pref.getString("idrivesync_username", "");
                    String strPassWord = pref.getString("idrivesync_password", "");
                    HttpUtils.getServerAddress(strUserName, strPassWord, getApplicationContext(), true);
                } else {
                    String strUserName = pref.getString("username", "");
                    String strPassWord = pref.getString("password", "");
                    HttpUtils.getServerAddress(strUserName, strPassWord, getApplicationContext(), false);
                }

            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    private void uploadFromListing() {
        // Batch variant without the 200 limit. It reads each selected position from
        // photosVideosCursor and skips files whose destination path is already in
        // oHashMapEntitiy2, raising the duplicate dialog on the UI thread. For each other file it
        // writes a file-info row and collects an upload row, inserting these 50 at a time with a
        // job enqueue per batch. Exceptions are swallowed.
        try {
            if (photosVideosCursor == null || photosVideosCursor.getCount() <= 0)
                return;
            ContentValues[] contentValues = new ContentValues[50];
            Iterator<Integer> iterator = galleryImageAdapter.checkBoxMap.keySet().iterator();
            int duplicateFiles = 0;
            int count = 0;
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                String fileName;
                String filePath;
                final String fileNameWithPath;
                String destinationPath;
                ContentValues fileTransferInfoValues = new ContentValues();
                // Keys are positions in the loader's cursor; moving photosVideosCursor there works
                // because both queries share the same selection and order.
                photosVideosCursor.moveToPosition(next);
                String id = photosVideosCursor.getString(INDEX_ID);
                String dateTaken = photosVideosCursor.getString(INDEX_DATE_TAKEN);
                int mime_type = photosVideosCursor.getInt(INDEX_MEDIA_TYPE);
                filePath = photosVideosCursor.getString(INDEX_DATA);
                double latitude = photosVideosCursor.getDouble(INDEX_LATITUDE);
                double longitude = photosVideosCursor.getDouble(INDEX_LONGITUDE);
                int orientation = photosVideosCursor.getInt(INDEX_ORIENTATION);
                destinationPath = strSelectedDrivePath;
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                if (destinationPath.endsWith("/")) {

                    fileNameWithPath = destinationPath + fileName;
                } else {
                    fileNameWithPath = destinationPath + "/" + fileName;
                }

                // Location is latitude, "x", longitude, so 12.5 and 77.25 give "12.5x77.25"; a row
                // with both values zero gets just "x".
                String latLong = "x";
                if (latitude != 0 || longitude != 0)
                    latLong = "" + latitude + "x" + longitude;
                String size = Utility.getFileSize(filePath);
                String md5 = "";
                // Newly created accounts send the file size in place of the md5; others use the
                // cached or freshly computed checksum keyed by destination path plus name.
                if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                    md5 = size;
                } else {
                    try {
                        String fullPathForHTTPCall = "";
                        if (destinationPath.endsWith("/")) {
                            fullPathForHTTPCall = destinationPath + fileName;
                        } else {
                            fullPathForHTTPCall = destinationPath + "/" + fileName;
                        }
                        if (!UtilityBackupAll.getLocalMd5().containsKey(fullPathForHTTPCall)) {
                            md5 = GetMd5FromThumbnail.getMD5(this, filePath, id, Utility.getMimeTypeFromExtension(filePath));
                            UtilityBackupAll.AddItemToLocalMd5(fullPathForHTTPCall, md5);
                        } else
                            md5 = UtilityBackupAll.getLocalMd5().get(fullPathForHTTPCall);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (oHashMapEntitiy2.conatainsPath(fileNameWithPath.toLowerCase())) {
                    duplicateFiles = duplicateFiles + 1;
                    // A single-row cursor with one duplicate names the file; otherwise the running
                    // duplicate count is shown.
                    if (duplicateFiles == 1 && photosVideosCursor.getCount() == 1) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                showDialogFromFragmentForDuplicateFiles(51, getApplicationContext().getResources().getString(R.string.duplicate_file) + fileName + getApplicationContext().getResources().getString(R.string.duplicate_file_1));

                            }
                        });
                    } else {
                        final int finalDuplicateFilesCount = duplicateFiles;
                        runOnUiThread(new Runnable() {
                            public void run() {

                                showDialogFromFragmentForDuplicateFiles(51, finalDuplicateFilesCount + getApplicationContext().getResources().getString(R.string.duplicate_files));
                            }
                        });
                    }

                } else {
                    // uploaddatetime prefers the media-store date taken and falls back to the
                    // file's last-modified value. Images get isphoto 1 and mime 0, videos the
                    // reverse, and every row starts with status 0.
                    fileTransferInfoValues.put("uploadfilename", fileName);
                    fileTransferInfoValues.put("uploadfilepath", filePath);
                    fileTransferInfoValues.put("uploaddestpath", destinationPath);
                    fileTransferInfoValues.put("uploadfileornt", "" + orientation);
                    fileTransferInfoValues.put("uploadfilesize", size);
                    String file_lmd = Utility.getFileLMD(filePath);
                    if (dateTaken != null && !dateTaken.equals(""))
                        fileTransferInfoValues.put("uploaddatetime", dateTaken);
                    else
                        fileTransferInfoValues.put("uploaddatetime", file_lmd);
                    fileTransferInfoValues.put("uploadfilemd5", md5);
                    fileTransferInfoValues.put("uploadlocation", latLong);

                    if (mime_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        fileTransferInfoValues.put("isphoto", "1");
                        fileTransferInfoValues.put("uploadfilemime", "0");
                    } else {
                        fileTransferInfoValues.put("isphoto", "0");
                        fileTransferInfoValues.put("uploadfilemime", "1");
                    }
                    fileTransferInfoValues.put("uploadstatus", "0");

                    // insertDataToFileInfo reads this list by position, so the order matters: 0
                    // and 12 hold the name, 2 and 17 the size, 3 the destination, 5 and 14 the
                    // last-modified value, 6 today's date, 15 date taken or last-modified, and 19
                    // the local path.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(0, fileName);

                    list.add(1, "1");
                    list.add(2, size);
                    list.add(3, destinationPath);
                    list.add(4, "1");
                    list.add(5, file_lmd);
                    list.add(6, Utility.now("yyyy-MM-dd"));
                    list.add(7, "0");
                    list.add(8, "Y");
                    list.add(9, "0");
                    list.add(10, "0");
                    list.add(11, "folder");
                    list.add(12, fileName);
                    list.add(13, "noname");
                    list.add(14, file_lmd);
                    if (dateTaken != null && !dateTaken.equals(""))
                        list.add(15, dateTaken);
                    else
                        list.add(15, file_lmd);

                    list.add(16, "");
                    list.add(17, size);
                    list.add(18, "new");
                    list.add(19, filePath);
                    Utility.insertDataToFileInfo(list, getApplicationContext());

                    //Saving files in File Transfer Table
                    contentValues[count] = fileTransferInfoValues;

                    count++;
                    // When 50 rows are collected, they go in with one bulkInsert, the gallery
                    // upload job is enqueued, and a new array starts the next batch.
                    if (count == 50) {


                        getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, contentValues);
                        contentValues = new ContentValues[50];

                        Intent i = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                        GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99002);
                        count = 0;
                    }

                    finish();

                    if (count > 0) {
                        getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, contentValues);

                        Intent i = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
                        GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99002);

                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sync counterpart of uploadFromListing. Instead of checking oHashMapEntitiy2, it asks
     * CheckSyncUploadFileExists_UploadpathChecksumCheck whether the destination and checksum are
     * already queued, and it writes to the sync tables. Rows go in batches of 50 with the
     * remainder inserted after the loop; an exception is printed and ends the run.
     */
    private void uploadFromSyncListing() {
        String fileName, filePath;
        String dateTaken = "";
        String destPath = "";
        String md5 = "";
        try {
            if (photosVideosCursor == null || photosVideosCursor.isClosed() || photosVideosCursor.getCount() <= 0)
                return;
            ContentValues[] contentValues = new ContentValues[50];
            Iterator<Integer> iterator = galleryImageAdapter.checkBoxMap.keySet().iterator();
            int count = 0;

            while (iterator.hasNext()) {
                Integer next = iterator.next();

                photosVideosCursor.moveToPosition(next);

                String id = photosVideosCursor.getString(INDEX_ID);
                int mime_type = photosVideosCursor.getInt(INDEX_MEDIA_TYPE);
                filePath = photosVideosCursor.getString(INDEX_DATA);
                dateTaken = photosVideosCursor.getString(INDEX_DATE_TAKEN);
                double latitude = photosVideosCursor.getDouble(INDEX_LATITUDE);
                double longitude = photosVideosCursor.getDouble(INDEX_LONGITUDE);
                int orientation = photosVideosCursor.getInt(INDEX_ORIENTATION);
                destPath = strSelectedDrivePath;
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                String latLong = "x";
                if (latitude != 0 || longitude != 0)
                    latLong = "" + latitude + "x" + longitude;
                String size = Utility.getFileSize(filePath);
                md5 = "";
                if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                    md5 = size;
                } else {
                    try {
                        String fullPathForHTTPCall = "";
                        if (destPath.endsWith("/")) {
                            fullPathForHTTPCall = destPath + fileName;
                        } else {
                            fullPathForHTTPCall = destPath + "/" + fileName;
                        }
                        if (!UtilityBackupAll.getLocalMd5().containsKey(fullPathForHTTPCall)) {
                            md5 = GetMd5FromThumbnail.getMD5(this, filePath, id, Utility.getMimeTypeFromExtension(filePath));
                            UtilityBackupAll.AddItemToLocalMd5(fullPathForHTTPCall, md5);
                        } else
                            md5 = UtilityBackupAll.getLocalMd5().get(fullPathForHTTPCall);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Files already in the sync upload table for this destination and checksum are
                // skipped silently; no duplicate dialog is raised on this path.
                boolean alreadyQueued = Utility.CheckSyncUploadFileExists_UploadpathChecksumCheck(getApplicationContext(), destPath, md5, "0");


                if (!alreadyQueued) {
                    ContentValues fileTransferInfoValues = new ContentValues();
                    fileTransferInfoValues.put("uploadfilename", fileName);
                    fileTransferInfoValues.put("uploadfilepath", filePath);
                    fileTransferInfoValues.put("uploaddestpath", destPath);
                    fileTransferInfoValues.put("uploadfileornt", "" + orientation);
                    fileTransferInfoValues.put("uploadfilesize", size);
                    String file_lmd = Utility.getFileLMD(filePath);
                    if (dateTaken != null && !dateTaken.equals(""))
                        fileTransferInfoValues.put("uploaddatetime", dateTaken);
                    else
                        fileTransferInfoValues.put("uploaddatetime", file_lmd);
                    fileTransferInfoValues.put("uploadfilemd5", md5);
                    fileTransferInfoValues.put("uploadlocation", latLong);
                    if (mime_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        fileTransferInfoValues.put("isphoto", "1");
                        fileTransferInfoValues.put("uploadfilemime", "0");
                    } else {
                        fileTransferInfoValues.put("isphoto", "0");
                        fileTransferInfoValues.put("uploadfilemime", "1");
                    }
                    fileTransferInfoValues.put("uploadstatus", "0");

                    // Same positional list as the selective path but without the empty slot at 16,
                    // so size, "new" and the local path sit at 16, 17 and 18 for
                    // insertDataToSyncFileInfo.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(0, fileName);

                    list.add(1, "1");
                    list.add(2, size);
                    list.add(3, destPath);
                    list.add(4, "1");
                    list.add(5, file_lmd);
                    list.add(6, Utility.now("yyyy-MM-dd"));
                    list.add(7, "0");
                    list.add(8, "Y");
                    list.add(9, "0");
                    list.add(10, "0");
                    list.add(11, "folder");
                    list.add(12, fileName);
                    list.add(13, "noname");
                    list.add(14, file_lmd);
                    if (dateTaken != null && !dateTaken.equals(""))
                        list.add(15, dateTaken);
                    else
                        list.add(15, file_lmd);

                    list.add(16, size);
                    list.add(17, "new");
                    list.add(18, filePath);
                    Utility.insertDataToSyncFileInfo(list, getApplicationContext());


                    contentValues[count] = fileTransferInfoValues;
                    count++;
                    if (count == 50) {


                        getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, contentValues);
                        contentValues = new ContentValues[50];
                        Intent i = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
                        SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99003);
                        count = 0;
                    }
                }
            }
            // Example: 120 new files give bulk inserts of 50 and 50 inside the loop and a final 20
            // here.
            if (count > 0) {
                getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, contentValues);
                Intent i = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
                SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99003);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Synchronous query with the same selection and sort order as onCreateLoader but a fixed
     * projection that the INDEX_ fields follow; it runs on GetMd5TreeTask's worker thread. It
     * returns null if the query throws, and the caller owns and closes the cursor.
     */
    public Cursor getCursorForPhotosVideos(Context context) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    Images.Media._ID,
                    Images.Media.BUCKET_ID,
                    Images.Media.DATA,
                    Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    Images.Media.DATE_TAKEN,
                    Images.Media.ORIENTATION,
                    Images.Media.LATITUDE,
                    Images.Media.LONGITUDE
            };
            String sortOrder = null;
            String rootPathTobeTaken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            //create uri for query
            Uri queryUri = MediaStore.Files.getContentUri("external");
            sortOrder = MediaStore.Files.FileColumns.DATA + " LIKE "
                    + DatabaseUtils.sqlEscapeString(rootPathTobeTaken + "%")
                    + " DESC,"
                    + MediaStore.Files.FileColumns.BUCKET_ID + " DESC,"
                    + MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
            String selection = null;
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            cursor = context.getContentResolver().query(queryUri, projection, selection, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Posts uid, pwd and path p as a form body, plus pvtkey when that is non-empty, over HTTPS
     * with the app's certificate socket factory. It returns the response stream, wrapped in a gzip
     * decoder when the server says so, and the caller reads and closes it.
     */
    private static InputStream OpenHttpConnectionForMd5List_NEW1(String urlString, String strUserName,
                                                                 String strPassWord, String strBucketPath, String pvtKey, String files_count,
                                                                 Context c, boolean sync) throws IOException,
            ClientProtocolException {
        InputStream inputStream = null;
        try {
            String postData;
            if (!Utility.isAccountCreatedNewely(c)) {
                postData = "uid=" + URLEncoder.encode(strUserName, "UTF-8") + "&pwd="
                        + URLEncoder.encode(strPassWord, "UTF-8")
                        + "&p=" + URLEncoder.encode(strBucketPath, "UTF-8");
            } else {
                postData = "uid=" + URLEncoder.encode(strUserName, "UTF-8") + "&pwd="
                        + URLEncoder.encode(strPassWord, "UTF-8")
                        + "&p=" + URLEncoder.encode(strBucketPath, "UTF-8");
            }
            if (pvtKey.length() > 0)
                postData = postData + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");

            URL url = new URL(urlString);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            try {

                // Certificate and key-store setup failures surface as IOException with a fixed
                // message, which the outer catch rethrows unchanged.
                connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(c.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(c.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(c.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(c.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(c.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            }
            connection.setRequestMethod("POST");
            // gzip is requested, but the stream is wrapped in GZIPInputStream below only when
            // Content-Encoding confirms it.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(c) + ")");
            connection.setUseCaches(false);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes writes the low byte of each char, which is enough because URLEncoder
            // output and the separators are ASCII.
            wr.writeBytes(postData);
            wr.flush();
            wr.close();


            // getInputStream throws for error status codes, which lands in the IOException handler
            // below.
            inputStream = connection.getInputStream();
            String contentEncoding = connection.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            // An IOException without a message is replaced by one carrying the connection-error
            // text, so callers always get a message.
            String message = e.getMessage();
            if (message != null) {
                throw new IOException(message);
            } else {
                throw new IOException(c.getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return inputStream;
    }

    /**
     * Fetches the server's checksum list for strPath and stores it locally. Accounts that aren't
     * newly created call getMD5List and, for a plain launch, reload UtilityBackupAll's checklist.
     * Newly created accounts call getMD5Tree and reconcile the local md5 table, whose rows for the
     * path arrive through cursor. Errors only set strMsg and nothing is thrown, so GetMd5TreeTask
     * continues to the media query either way.
     */
    public void getMd5tree1(String strPath, Context context, String fileCount, Cursor cursor) {
        InputStream inputstream = null;
        ByteArrayOutputStream buffer = null;
        String strMsg = "";
        String addSLASH;
        XMLParser xmlParser = null;

        SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String strUserName = "";
        String strPassWord = "";
        String strServerName = "";
        String url = "";

        // A stored encrypted key is decrypted before use; an empty one is left empty and then not
        // sent at all.
        String strPvtKey = pref.getString("encpassword", "");

        if(strPvtKey!=null && !strPvtKey.equalsIgnoreCase(""))
            strPvtKey = Utility.getDecryptedPvtKey(context, strPvtKey);

        String syncEnabled = pref.getString("syncEnabled", "");
        // Sync launches use the sync account's user, password and server; newly created accounts
        // always use the regular ones.
        if (!Utility.isAccountCreatedNewely(context)) {
            //MD5 list
            if (isFromSyncListing) {

                strUserName = pref.getString("idrivesync_username", "");
                strPassWord = pref.getString("idrivesync_password", "");
                strServerName = pref.getString("idrive_sync_server_address", "");
            } else {

                strUserName = pref.getString("username", "");
                strPassWord = pref.getString("password", "");
                strServerName = pref.getString("servername", "");
            }
            url = "https://" + strServerName + "/sc/evs/getMD5List";
        } else {
            strUserName = pref.getString("username", "");
            strPassWord = pref.getString("password", "");
            strServerName = pref.getString("servername", "");
            url = "https://" + strServerName + "/sc/evs/getMD5Tree";
        }
        // The path always ends in a slash, so "/Backup" is sent as "/Backup/" and entry names can
        // be appended to it directly.
        if (!strPath.endsWith("/"))
            addSLASH = strPath + "/";
        else
            addSLASH = strPath;

        try {
            inputstream = OpenHttpConnectionForMd5List_NEW1(url, strUserName,
                    strPassWord, addSLASH, strPvtKey, fileCount, context, isFromSyncListing);
            // The whole response is read into memory in 8 KB chunks before any parsing.
            buffer = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int ret = 0;
            while ((ret = inputstream.read(buf)) >= 0) {
                buffer.write(buf, 0, ret);
            }

            buf = buffer.toByteArray();
            // The bytes are decoded as UTF-8 only after the full read, so multibyte characters
            // split across chunks stay intact.
            String resp = new String(buf, "UTF-8");
            if (resp.trim().equals(""))
                strMsg = strMsg + context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            else {

                xmlParser = new XMLParser(8, context);
                xmlParser.parseDocument(resp);
                resp = xmlParser.getResponse();
                // Only a SUCCESS status from the parser is acted on; anything else records the
                // no-response message.
                if (resp.equalsIgnoreCase("SUCCESS")) {
                    if (!Utility.isAccountCreatedNewely(context)) {
                        ArrayList<Hashtable<String,String>> list = xmlParser.getTotalList();
                        boolean isApiTypeMd5 = xmlParser.isApiTypeMd5();
                        // Only a plain launch clears and refills the checklist; other launch types
                        // parse the response without storing its entries.
                        if(strLaunchType.equalsIgnoreCase(""))
                            UtilityBackupAll.clearMd5Checklist();

                        // Entry 0 of the parsed list is skipped here and in the reconciliation
                        // loop below. Each later md5 entry adds its checksum with the
                        // slash-terminated path plus name, so name a.jpg under "/Backup/" gives
                        // "/Backup/a.jpg".
                        for(int i=0; i< list.size(); i++){
                            if(i!=0) {
                                Hashtable<String,String> map = list.get(i);
                                if(isApiTypeMd5){
                                    String md5 = map.get("md5");
                                    String name = map.get("name");
                                    if(strLaunchType.equalsIgnoreCase("")){
                                        UtilityBackupAll.addToMd5Checklist(md5,addSLASH+name);
                                    }

                                }else{
                                    map.get("resname");
                                    map.get("size");
                                }

                            }
                        }
                    } else {
                        ArrayList<Hashtable<String,String>> list = xmlParser.getTotalList();

                        Boolean isApiTypeMd5 = xmlParser.isApiTypeMd5();
                        HashMapEntitiy unitestMap = new HashMapEntitiy();

                        // A response with no records deletes every local md5 row under the path
                        // without its trailing slash ("/Backup/" gives "/Backup"), closes the
                        // cursor and returns early.
                        if (xmlParser.is_noRecords()) {
                            Utility.deleteMd5Table_allfileswithcommonpath(context, addSLASH.substring(0, addSLASH.lastIndexOf("/")));
                            if(cursor != null)
                                cursor.close();
                            return;
                        }

                        // Local rows are grouped into unitestMap as lower-cased common path to a
                        // list of checksums, so server entries can be matched folder by folder.
                        if (isApiTypeMd5) {
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    String fullPathForHTTPCall = cursor.getString(cursor.getColumnIndex("md5filepath")).toLowerCase();
                                    String commonPath = cursor.getString(cursor.getColumnIndex("md5filecommonpath")).toLowerCase();
                                    String md5 = cursor.getString(cursor.getColumnIndex("md5filechecksum"));

                                    unitestMap.addtomd5CheckBackupALL(md5, fullPathForHTTPCall);

                                    if (unitestMap.conatainsCommonpath(commonPath)) {
                                        // if common path is available add to that path this checksum string
                                        ArrayList<String> checkListForCommonPath = unitestMap.getMd5ChecklistForCommonPath(commonPath);
                                        checkListForCommonPath.add(md5);
                                        unitestMap.addToMd5ChecklistForCommonPath(commonPath, checkListForCommonPath);
                                    } else {
                                        // we do not have common path ,lets create new common path with this checksum unit
                                        ArrayList<String> md5Checklist = new ArrayList<String>();
                                        md5Checklist.add(md5);
                                        unitestMap.addToMd5ChecklistForCommonPath(commonPath, md5Checklist);

                                    }

                                } while (cursor.moveToNext());

                            }
                        }
                        if (cursor != null)
                            cursor.close();

                        // Each server entry whose checksum is found under its folder is crossed
                        // off, and one not found is inserted. Example: if local "/a" holds m1 and
                        // m2 and the server lists m1 and m3 there, m1 is crossed off, m3 is
                        // inserted, and the leftover m2 is deleted below.
                        for (int i = 0; i < list.size(); i++) {
                            if (i != 0) {
                                Hashtable<String,String> map = list.get(i);
                                // A response that isn't md5-typed stops at the first entry after
                                // 0; the grouping above was skipped too, so nothing is inserted or
                                // deleted.
                                if (!isApiTypeMd5) {
                                    break;
                                }
                                String fullPathForHTTPCall = map.get("file_path");
                                String md5 = map.get("md5");

                                // The folder is everything before the last slash. It is matched
                                // lower-cased, while the original case is what gets stored.
                                String commonPath = fullPathForHTTPCall.substring(0, fullPathForHTTPCall.lastIndexOf("/"));
                                String commonPath_lowercase = commonPath.toLowerCase();
                                if (unitestMap.conatainsCommonpath(commonPath_lowercase)) {
                                    // common path exists, compare its checksum data with this one
                                    ArrayList<String> checkList_checksumsList = unitestMap.getMd5ChecklistForCommonPath(commonPath_lowercase);
                                    // check whether the checkList_checksums has this file checksum or not.
                                    int md5Index = checkList_checksumsList.indexOf(md5);
                                    if (md5Index == -1) {
                                        // means we do not have this md5 ,so we need to store this in to database.
                                        Utility.insertDataToMd5InfoTable(fullPathForHTTPCall, md5, commonPath, context);
                                    } else {
                                        // already stored; remove this md5 from the checklist of this commonpath
                                        checkList_checksumsList.remove(md5Index);
                                        unitestMap.addToMd5ChecklistForCommonPath(commonPath_lowercase, checkList_checksumsList);
                                        // Emptied folders are dropped from the map so the leftover
                                        // step skips them.
                                        if (unitestMap.getMd5ChecklistForCommonPath(commonPath_lowercase).size() == 0) {
                                            // means all md5 files in this commonpath table were deleted from the map
                                            unitestMap.removeCommonpath(commonPath_lowercase);
                                        }
                                    }
                                } else {
                                    // means we do not have commonpath in database table
                                    Utility.insertDataToMd5InfoTable(fullPathForHTTPCall, md5, commonPath, context);
                                }
                            }
                        }
                        // Local checksums that no server entry matched are no longer on the server.
                        if (unitestMap.getCommonpathMapSize() > 0) {
                            Set<String> commonPaths = unitestMap.getKeySetForCommonpathMap();
                            for (Iterator iterator1 = commonPaths.iterator(); iterator1.hasNext();) {
                                String commonPath = (String) iterator1.next();
                                ArrayList<String> md5s = unitestMap.getMd5ChecklistForCommonPath(commonPath);
                                for(String md5: md5s){
                                    Utility.deleteMd5Table_commonpath(context, md5, commonPath);
                                }
                            }
                        }
                    }
                } else
                    strMsg = strMsg + context.getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
        } catch (ClientProtocolException e) {
            strMsg = context.getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
        } catch (IOException e) {
            // A "Connection refused" failure leaves strMsg unchanged; any other IO failure records
            // the connection-error text.
            if (e.getMessage() == null || !e.getMessage().contains("Connection refused")) {
                strMsg = context.getResources().getString(R.string.server_error_connection_msg);
            }
        } catch (Exception e) {
            strMsg = context.getResources().getString(R.string.ERROR_EXCEPTION);
        }
        finally {
            // Streams are closed in finally, and close errors are ignored.
            try {
                if(inputstream != null){
                    inputstream.close();
                    inputstream = null;
                }

                if(buffer != null)
                    buffer.close();
                buffer = null;

                xmlParser = null;

            } catch (Exception e){

            }
        }
    }

    /**
     * Runs on GetMd5TreeTask's thread for newly created accounts. It posts the folder path to
     * browseFolder and, when XMLParser mode 25 reports SUCCESS, replaces oHashMapEntitiy2 with the
     * parser's map. Sync launches use the sync account credentials and server. Any failure leaves
     * oHashMapEntitiy2 as it was.
     */
    public void getSearchResultFromServer(Context c, String mpath) {

        InputStream is = null;
        String s = "";

        String path = mpath;
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String strUserName = "";
        String strPassWord = "";
        String strPvtKey = pref.getString("encpassword", "");
        if (strPvtKey != null && !strPvtKey.equalsIgnoreCase(""))
            strPvtKey = Utility.getDecryptedPvtKey(getApplicationContext(), strPvtKey);
        String strServerName = "";
        String syncEnabled = pref.getString("syncEnabled", "");
        XMLParser parser = null;

        if (isFromSyncListing) {

            strUserName = pref.getString("idrivesync_username", "");
            strPassWord = pref.getString("idrivesync_password", "");
            strServerName = pref.getString("idrive_sync_server_address", "");
        } else {

            strUserName = pref.getString("username", "");
            strPassWord = pref.getString("password", "");
            strServerName = pref.getString("servername", "");
        }
        String url = "https://" + strServerName + "/sc/evs/browseFolder";

        try {
            is = OpenHttpConnectionForSearch(url, strUserName, strPassWord, strPvtKey, path);
            byte[] buf;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            buf = new byte[8000];
            int ret = 0;
            while ((ret = is.read(buf)) >= 0) {
                buffer.write(buf, 0, ret);
            }

            buf = buffer.toByteArray();
            // The bytes are decoded only after the whole body is read, as in getMd5tree1.
            s = new String(buf, "UTF-8");

            if (s != null) {
                if (s.trim().equals("")) {
                    getResources().getString(R.string.ERROR_NO_RESPONSE);
                } else {
                    parser = new XMLParser(25, c);
                    parser.parseDocument(s);

                    if (parser.getResponse().equalsIgnoreCase("SUCCESS")) {
                        // The parsed map replaces the field as a whole, so entries from an earlier
                        // listing are dropped.
                        oHashMapEntitiy2 = parser.getHashMapEntity();
                    } else {
                        getResources().getString(R.string.ERROR_NO_RESPONSE);
                    }

                }
            }

        } catch (ClientProtocolException e) {
            getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
        } catch (IOException e) {
            if (e.getMessage() == null || !e.getMessage().contains("Connection refused")) {
                getResources().getString(R.string.server_error_connection_msg);
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                // close runs on every path; errors while closing, including those from a stream
                // that was never opened, are ignored.
                is.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Like OpenHttpConnectionForMd5List_NEW1, but pvtkey is always sent, even empty, and the
     * content type is declared as a UTF-8 form. It also adds a trailing slash to the path, so
     * "/D/Photos/Camera" is sent as "/D/Photos/Camera/".
     */
    private InputStream OpenHttpConnectionForSearch(String urlString, String strUserName,
                                                    String strPassWord, String strPvtKey,
                                                    String strDeviceName)
            throws IOException, ClientProtocolException {
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        URL url = null;
        String postData;

        try {
            if (!strDeviceName.endsWith("/")) {
                strDeviceName = strDeviceName + "/";
            }
            postData = "uid=" + URLEncoder.encode(strUserName, "UTF-8")
                    + "&pwd=" + URLEncoder.encode(strPassWord, "UTF-8")
                    + "&pvtkey=" + URLEncoder.encode(strPvtKey, "UTF-8")
                    + "&p=" + URLEncoder.encode(strDeviceName, "UTF-8");

            url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            try {
                connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(this) + ")");
            connection.setUseCaches(false);

            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            inputStream = connection.getInputStream();
            String contentEncoding = connection.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            // Protocol errors are rethrown carrying the no-internet message instead of the
            // original one.
            throw new ClientProtocolException(Utility.getNoInternetErrorMessage(getApplicationContext()));

        } catch (IOException e) {
            String message = e.getMessage();
            if (message != null) {
                throw new IOException(message);
            } else {
                throw new IOException(getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return inputStream;
    }

    /**
     * Fills the 200-slot contentValues field for startUploadService. It returns the number of
     * skipped duplicates, or -1 once a 201st new file needs a slot. A file counts as a duplicate
     * when the lower-cased destination path plus name is already in oHashMapEntitiy2. If an
     * exception is thrown, -2 is returned and nothing is started.
     */
    private int uploadFromListingWithDuplicateCheck() {
        int duplicateFiles = 0;
        try {
            if (photosVideosCursor == null || photosVideosCursor.getCount() <= 0)
                return 0;
            // The key set is copied first so UI-thread changes to checkBoxMap during this loop
            // can't break the iteration.
            Iterator<Integer> iterator = new ArrayList<Integer>(galleryImageAdapter.checkBoxMap.keySet()).iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                String fileName;
                String filePath;
                String destinationPath;
                ContentValues fileTransferInfoValues = new ContentValues();
                photosVideosCursor.moveToPosition(next);
                String id = photosVideosCursor.getString(photosVideosCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String dateTaken = photosVideosCursor.getString(INDEX_DATE_TAKEN);
                int mime_type = photosVideosCursor.getInt(INDEX_MEDIA_TYPE);
                filePath = photosVideosCursor.getString(photosVideosCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                double latitude = photosVideosCursor.getDouble(INDEX_LATITUDE);
                double longitude = photosVideosCursor.getDouble(INDEX_LONGITUDE);
                destinationPath = strSelectedDrivePath;
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String tempStr = "";
                if (destinationPath.endsWith("/")) {
                    tempStr = destinationPath + fileName;
                } else {
                    tempStr = destinationPath + "/" + fileName;
                }

                // Images take their orientation from rotationForImage on the file itself; videos
                // and other types keep the media-store ORIENTATION column.
                String mimeTypeString = Utility.getMimeTypeFromExtension(tempStr.substring(tempStr.lastIndexOf("/") + 1));

                int orientation = 0;
                if (mimeTypeString.contains("image")) {
                    Uri uri = Uri.fromFile(new File(filePath));
                    orientation = Utility.rotationForImage(getApplicationContext(), uri);
                } else
                    orientation = photosVideosCursor.getInt(INDEX_ORIENTATION);

                String latLong = "x";
                if (latitude != 0 || longitude != 0)
                    latLong = "" + latitude + "x" + longitude;
                String size = Utility.getFileSize(filePath);
                String md5 = "";
                if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                    md5 = size;
                } else {
                    try {
                        String fullPathForHTTPCall = "";
                        String path = destinationPath;

                        if (path.endsWith("/")) {
                            fullPathForHTTPCall = path + fileName;
                        } else {
                            fullPathForHTTPCall = path + "/" + fileName;
                        }
                        if (!UtilityBackupAll.getLocalMd5().containsKey(fullPathForHTTPCall)) {
                            md5 = GetMd5FromThumbnail.getMD5(this, filePath, id, Utility.getMimeTypeFromExtension(filePath));
                            UtilityBackupAll.AddItemToLocalMd5(fullPathForHTTPCall, md5);
                        } else
                            md5 = UtilityBackupAll.getLocalMd5().get(fullPathForHTTPCall);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The duplicate test uses only the presence of the lower-cased destination path
                // plus name, not size or checksum.
                if (oHashMapEntitiy2.conatainsPath(tempStr.toLowerCase())) {
                    duplicateFiles = duplicateFiles + 1;
                    duplicateFileName = fileName;
                } else {
                    fileTransferInfoValues.put("uploadfilename", fileName);
                    fileTransferInfoValues.put("uploadfilepath", filePath);
                    fileTransferInfoValues.put("uploaddestpath", destinationPath);
                    fileTransferInfoValues.put("uploadfileornt", "" + orientation);
                    fileTransferInfoValues.put("uploadfilesize", size);
                    String file_lmd = Utility.getFileLMD(filePath);
                    if (dateTaken != null && !dateTaken.equals(""))
                        fileTransferInfoValues.put("uploaddatetime", dateTaken);
                    else
                        fileTransferInfoValues.put("uploaddatetime", file_lmd);

                    fileTransferInfoValues.put("uploadfilemd5", md5);
                    fileTransferInfoValues.put("uploadlocation", latLong);

                    if (mime_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        fileTransferInfoValues.put("isphoto", "1");
                        fileTransferInfoValues.put("uploadfilemime", "0");
                    } else {
                        fileTransferInfoValues.put("isphoto", "0");
                        fileTransferInfoValues.put("uploadfilemime", "1");
                    }
                    fileTransferInfoValues.put("uploadstatus", "0");

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(0, fileName);

                    list.add(1, "1");
                    list.add(2, size);
                    list.add(3, destinationPath);
                    list.add(4, "1");
                    list.add(5, file_lmd);
                    list.add(6, Utility.now("yyyy-MM-dd"));
                    list.add(7, "0");
                    list.add(8, "Y");
                    list.add(9, "0");
                    list.add(10, "0");
                    list.add(11, "folder");
                    list.add(12, fileName);
                    list.add(13, "noname");
                    list.add(14, file_lmd);
                    if (dateTaken != null && !dateTaken.equals(""))
                        list.add(15, dateTaken);
                    else
                        list.add(15, file_lmd);

                    list.add(16, "");
                    list.add(17, size);
                    list.add(18, "new");
                    list.add(19, filePath);
                    Utility.insertDataToFileInfo(list, getApplicationContext());

                    //Saving files in File Transfer Table
                    if (count >= 200)
                        return -1;
                    // Slots fill from 0 in selection order; startUploadService later inserts the
                    // whole array.
                    contentValues[count] = fileTransferInfoValues;
                    count++;
                }
            }
            return duplicateFiles;

        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Sync twin of uploadFromListingWithDuplicateCheck with the same return codes: the duplicate
     * count, -1 once a 201st new file needs a slot, and -2 on an exception. It writes sync
     * file-info rows and fills the shared contentValues for startUploadService(true).
     */
    private int uploadFromSyncListingWithDuplicateCheck() {
        String fileName, filePath;
        String dateTaken = "";
        String destPath = "";
        int duplicateFiles = 0;

        try {
            if (photosVideosCursor == null || photosVideosCursor.isClosed() || photosVideosCursor.getCount() <= 0)
                return 0;
            Iterator<Integer> iterator = new ArrayList<Integer>(galleryImageAdapter.checkBoxMap.keySet()).iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Integer next = iterator.next();

                photosVideosCursor.moveToPosition(next);

                String id = photosVideosCursor.getString(photosVideosCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                int mime_type = photosVideosCursor.getInt(INDEX_MEDIA_TYPE);
                filePath = photosVideosCursor.getString(photosVideosCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // Date taken is read by column name here rather than through INDEX_DATE_TAKEN;
                // both resolve to the same media-store column.
                dateTaken = photosVideosCursor.getString(photosVideosCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
                double latitude = photosVideosCursor.getDouble(INDEX_LATITUDE);
                double longitude = photosVideosCursor.getDouble(INDEX_LONGITUDE);
                destPath = strSelectedDrivePath;
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String tempStr = "";
                if (destPath.endsWith("/")) {
                    tempStr = destPath + fileName;
                } else {
                    tempStr = destPath + "/" + fileName;
                }
                String mimeTypeString = Utility.getMimeTypeFromExtension(tempStr.substring(tempStr.lastIndexOf("/") + 1));

                int orientation = 0;
                if (mimeTypeString.contains("image")) {
                    Uri uri = Uri.fromFile(new File(filePath));
                    orientation = Utility.rotationForImage(getApplicationContext(), uri);
                } else
                    orientation = photosVideosCursor.getInt(INDEX_ORIENTATION);

                String latLong = "x";
                if (latitude != 0 || longitude != 0)
                    latLong = "" + latitude + "x" + longitude;
                String size = Utility.getFileSize(filePath);
                String md5 = "";
                if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                    md5 = size;
                } else {
                    try {
                        String fullPathForHTTPCall = "";
                        if (destPath.endsWith("/")) {
                            fullPathForHTTPCall = destPath + fileName;
                        } else {
                            fullPathForHTTPCall = destPath + "/" + fileName;
                        }
                        if (!UtilityBackupAll.getLocalMd5().containsKey(fullPathForHTTPCall)) {
                            md5 = GetMd5FromThumbnail.getMD5(this, filePath, id, Utility.getMimeTypeFromExtension(filePath));
                            UtilityBackupAll.AddItemToLocalMd5(fullPathForHTTPCall, md5);
                        } else
                            md5 = UtilityBackupAll.getLocalMd5().get(fullPathForHTTPCall);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // As in the selective variant, only presence in oHashMapEntitiy2 decides; the sync
                // queue table isn't consulted here.
                if (!oHashMapEntitiy2.conatainsPath(tempStr.toLowerCase())) {
                    ContentValues fileTransferInfoValues = new ContentValues();
                    fileTransferInfoValues.put("uploadfilename", fileName);
                    fileTransferInfoValues.put("uploadfilepath", filePath);
                    fileTransferInfoValues.put("uploaddestpath", destPath);
                    fileTransferInfoValues.put("uploadfileornt", "" + orientation);
                    fileTransferInfoValues.put("uploadfilesize", size);
                    String file_lmd = Utility.getFileLMD(filePath);
                    if (dateTaken != null && !dateTaken.equals(""))
                        fileTransferInfoValues.put("uploaddatetime", dateTaken);
                    else
                        fileTransferInfoValues.put("uploaddatetime", file_lmd);
                    fileTransferInfoValues.put("uploadfilemd5", md5);
                    fileTransferInfoValues.put("uploadlocation", latLong);
                    if (mime_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        fileTransferInfoValues.put("isphoto", "1");
                        fileTransferInfoValues.put("uploadfilemime", "0");
                    } else {
                        fileTransferInfoValues.put("isphoto", "0");
                        fileTransferInfoValues.put("uploadfilemime", "1");
                    }
                    fileTransferInfoValues.put("uploadstatus", "0");

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(0, fileName);

                    list.add(1, "1");
                    list.add(2, size);
                    list.add(3, destPath);
                    list.add(4, "1");
                    list.add(5, file_lmd);
                    list.add(6, Utility.now("yyyy-MM-dd"));
                    list.add(7, "0");
                    list.add(8, "Y");
                    list.add(9, "0");
                    list.add(10, "0");
                    list.add(11, "folder");
                    list.add(12, fileName);
                    list.add(13, "noname");
                    list.add(14, file_lmd);
                    if (dateTaken != null && !dateTaken.equals(""))
                        list.add(15, dateTaken);
                    else
                        list.add(15, file_lmd);

                    list.add(16, size);
                    list.add(17, "new");
                    list.add(18, filePath);
                    Utility.insertDataToSyncFileInfo(list, getApplicationContext());


                    if (count >= 200)
                        return -1;
                    contentValues[count] = fileTransferInfoValues;
                    count++;

                } else {
                    duplicateFiles = duplicateFiles + 1;
                    duplicateFileName = fileName;
                }
            }

            return duplicateFiles;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }

    }

    /**
     * Upload pipeline started by the upload button: it shows dialog 1, builds the rows off the UI
     * thread, then either reports a problem or hands the rows to startUploadService. The weak
     * reference lets the activity be collected, and each step returns early when it is gone.
     */
    private class AddToUploadAsyncTask extends AsyncTask<Void, Void, Integer> {
        WeakReference<LoadGalleryForRootListingUpload> activity;

        private AddToUploadAsyncTask(LoadGalleryForRootListingUpload activity) {
            this.activity = new WeakReference<LoadGalleryForRootListingUpload>(activity);
        }

        @Override
        protected void onPreExecute() {
            LoadGalleryForRootListingUpload activity = this.activity.get();
            if (activity == null) {
                return;
            }
            super.onPreExecute();
            try {
                // Dialog 1 stays up while rows are prepared and onPostExecute dismisses it through
                // removeDialog; an IllegalStateException from showing after the state is saved is
                // ignored.
                activity.showDialogFromFragment(1);
            } catch (IllegalStateException e) {
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            LoadGalleryForRootListingUpload activity = this.activity.get();
            if (activity == null) {
                return null;
            }
            // A fresh 200-slot array per run, so rows from an earlier attempt can't be inserted
            // again.
            contentValues = new ContentValues[200];
            return (!isFromSyncListing) ? uploadFromListingWithDuplicateCheck() : uploadFromSyncListingWithDuplicateCheck();

        }

        @Override
        protected void onPostExecute(Integer duplicateFiles) {
            LoadGalleryForRootListingUpload activity = this.activity.get();
            if (activity == null) {
                return;
            }
            super.onPostExecute(duplicateFiles);
            activity.removeDialog();
            // -1 means over the 200 limit and -2 an exception. One duplicate with one selection
            // names the file, and any other positive count shows that count (3 gives "3" plus the
            // plural text). Zero starts the upload service. The checklist is cleared in every
            // case.
            if (duplicateFiles == -1) {
                Utility.showToast(getApplicationContext(), "Not more than 200 files can be given for upload in one go");
            } else if (duplicateFiles == -2) {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_EXCEPTION));
            } else if (duplicateFiles == 1 && galleryImageAdapter.checkBoxMap.size() == 1) {

                showDialogFromFragmentForDuplicateFiles(51, getApplicationContext().getResources().getString(R.string.duplicate_file) + duplicateFileName + getApplicationContext().getResources().getString(R.string.duplicate_file_1));

            } else if (duplicateFiles > 0) {


                showDialogFromFragmentForDuplicateFiles(51, duplicateFiles + getApplicationContext().getResources().getString(R.string.duplicate_files));


            } else {

                startUploadService(isFromSyncListing);
            }
            UtilityBackupAll.clearMd5Checklist();
        }
    }

    /**
     * Bulk-inserts contentValues into the sync or selective upload table, enqueues the matching
     * job service to process it, and closes the screen. It relies on contentValues having been
     * filled by the duplicate-check method of the same mode.
     */
    public void startUploadService(boolean isSync) {

        if (isSync) {
            getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, contentValues);
            Intent i = new Intent(getApplicationContext(), SyncFileUploadJobIntentService.class);
            SyncFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99003);
        } else {


            getApplicationContext().getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, contentValues);
            Intent i = new Intent(getApplicationContext(), GalleryFileUploadJobIntentService.class);
            GalleryFileUploadJobIntentService.enqueueWork(getApplicationContext(), i, 99002);
        }


        finish();

    }

    /**
     * Returns true when the selective upload table has at least one row; a failed query returns
     * false, and the cursor is closed on every path.
     */
    private boolean checkForSelectiveUploadTableCount(Context context) {
        boolean count = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                count = true;
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;

    }

    /**
     * Returns true when the sync upload table has at least one row; a failed query returns false,
     * and the cursor is closed on every path.
     */
    private boolean checkForSyncUploadTableCount(Context context) {
        boolean count = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                count = true;
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;

    }

    /**
     * Required by InternetCallBack; the result is not acted on here.
     */
    @Override
    public void isInternetAvailable(boolean isInternet, View v, int tag, String syncDirection) {

    }
}

/*
 * Lists the audio tracks of one album from the device media store and lets the user tick tracks to
 * queue for upload. On start, with storage permissions granted, a background task either syncs the
 * local md5 table with the server's md5 tree for the album's remote folder or, for a newly created
 * account, fetches a folder listing; it also loads the paths already queued in the upload-info
 * table. When the task ends, the cursor loader is restarted: it queries MediaStore by album, drops
 * adjacent repeated display names and hands the rows to the adapter. Ticks live in the adapter's
 * checkBoxMap, which maps each file path to its cursor position. Upload, back and the home arrow
 * all call insertIntoUploadInfoTable, which rewrites the queued rows on a worker thread and then
 * finishes the activity.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.MusicListItemsAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import permissions.dispatcher.PermissionUtils;

/**
 * Handles clicks on the three buttons, check changes reported by the adapter, and the loader
 * callbacks for the MediaStore album query.
 */
public class MusicFilesListingActivity extends IDriveActivity implements View.OnClickListener,
        MusicListItemsAdapter.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Prefix for the AppLogger line written when the server reports an invalid device id.
     */
    private String TAG = MusicFilesListingActivity.class.getSimpleName() + "----->";

    private TextView count;
    private TextView header_text;

    private RecyclerView recyclerView;

    private MusicListItemsAdapter musicListItemsAdapter;
    /**
     * Holds the most recently started task; each call to callMd5Task replaces it.
     */
    private GetMd5TreeTask getMd5TreeTask;
    private CursorLoader cursorLoader = null;
    /**
     * The select-all button's current label decides whether a click selects or clears all, so the
     * label doubles as toggle state.
     */
    private Button imgUpload_but = null, butt_selectAll = null;

    /**
     * Used as the MediaStore ALBUM filter value, and copied into strBucketName when a bucket path
     * is passed in.
     */
    private String albumName;
    /**
     * Names the remote "/Music/<bucket>" folder and is appended to the upload destination; it
     * stays "" when no bucketpath extra arrives.
     */
    private String strBucketName = "";
    private String strBucketPath = "";
    /**
     * Remote folder the queued files go under; defaults to "/" when missing or empty.
     */
    private String strSelectedDrivePath;

    private TextView viewNoFiles = null;

    /**
     * Paths already queued in the upload-info table with status "3" and mime "6". The background
     * task assigns it before onMd5TaskCompleted restarts the loader, so onLoadFinished,
     * changeSelectedCount and insertIntoUploadInfoTable read it only after that point.
     */
    private ArrayList<String> listImageIndex = null;

    /**
     * Starts empty and is replaced by the parser's result when browseFolder succeeds;
     * onMd5TaskCompleted hands it to the adapter either way.
     */
    HashMapEntitiy oHashMapEntitiy2 = new HashMapEntitiy();

    /**
     * Both permissions must be held, otherwise onStart shows the permission message and the
     * turn-on button instead of the list.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Button permission_turn_on_button = null;
    private ProgressBar progBar = null;
    private LinearLayout info_text = null;
    private Toolbar toolbar = null;
    private ActionBar actionBar = null;

    /**
     * Set only when the album query returns at least one row, so onStart stops re-running the md5
     * task after a non-empty load; an empty album is reloaded on every start.
     */
    private boolean isDataLoaded = false;

    /**
     * Application preferences read by the background task for its "dedup" flag.
     */
    SharedPreferences settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this.getClass().getName());
        setContentView(R.layout.music_selective_backupall);

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(MusicFilesListingActivity.this, R.color.statusbar_color));

        // Zero padding and zero content insets let the custom toolbar layout fill the bar edge to
        // edge.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        header_text = (TextView) findViewById(R.id.id_title);
        imgUpload_but = (Button) findViewById(R.id.id_upload);
        butt_selectAll = (Button) findViewById(R.id.id_select_all);
        butt_selectAll.setOnClickListener(this);
        imgUpload_but.setOnClickListener(this);
        progBar = (ProgressBar) findViewById(R.id.title_progress_bar);

        progBar.setVisibility(View.GONE);

        count = (TextView) findViewById(R.id.total_count);

        viewNoFiles = (TextView) findViewById(R.id.empty);
        info_text = (LinearLayout) findViewById(R.id.id_backup_header);

        // Extras supply the remote drive path, the bucket path and the album name.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strSelectedDrivePath = extras.getString("drivepath");
            strBucketPath = extras.getString("bucketpath");
            albumName = extras.getString("bucket_name");

            // Without a bucketpath extra, strBucketPath becomes "" and strBucketName stays "", so
            // the header keeps its layout text and the remote folder becomes "/Music/".
            if (strBucketPath != null)
                strBucketName = albumName;
            else
                strBucketPath = "";
        }

        if (strSelectedDrivePath == null || "".equals(strSelectedDrivePath)) {
            strSelectedDrivePath = "/";
        }
        if (strBucketName != null) {
            if (!strBucketName.isEmpty()) {
                header_text.setText(strBucketName);

            }
        }
        settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        permission_turn_on_button = (Button) findViewById(R.id.permission_turn_on);
        permission_turn_on_button.setVisibility(View.GONE);
        permission_turn_on_button.setOnClickListener(this);

        // The adapter starts with no cursor; onLoadFinished later supplies one through swapCursor.
        musicListItemsAdapter = new MusicListItemsAdapter(MusicFilesListingActivity.this, null, strSelectedDrivePath, strBucketName);

        recyclerView.setAdapter(musicListItemsAdapter);

        // Use a linear layout manager
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


    }

    /**
     * The permission check runs in onStart rather than onCreate, so it is re-evaluated when the
     * user comes back from the app settings screen opened by the turn-on button.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!PermissionUtils.hasSelfPermissions(MusicFilesListingActivity.this, storagePermissions)) {
            viewNoFiles.setText(R.string.no_permission_photo_gallery);
            viewNoFiles.setTextSize(15);
            viewNoFiles.setTypeface(null, Typeface.NORMAL);
            permission_turn_on_button.setVisibility(View.VISIBLE);
            progBar.setVisibility(View.GONE);
            imgUpload_but.setVisibility(View.GONE);
            butt_selectAll.setVisibility(View.GONE);
            info_text.setVisibility(View.GONE);
        } else {
            // Both buttons stay disabled until data arrives: onLoadFinished enables select-all,
            // and changeSelectedCount decides whether upload is enabled.
            imgUpload_but.setEnabled(false);
            imgUpload_but.setVisibility(View.VISIBLE);
            butt_selectAll.setEnabled(false);
            butt_selectAll.setVisibility(View.VISIBLE);
            info_text.setVisibility(View.VISIBLE);
            permission_turn_on_button.setVisibility(View.GONE);

            // The loading message and spinner show until onLoadFinished hides the spinner and
            // either hides the message or replaces it with the no-files text.
            if (!isDataLoaded) {
                viewNoFiles.setText(R.string.MESG_LOADING);
                viewNoFiles.setTextSize(16);
                viewNoFiles.setTypeface(null, Typeface.BOLD);
                progBar.setVisibility(View.VISIBLE);

                callMd5Task();
            }
        }
    }

    /**
     * Clears the md5 lists kept in UtilityBackupAll before the activity is torn down; any
     * exception is printed and not rethrown.
     */
    @Override
    protected void onDestroy() {
        try {

            UtilityBackupAll.clearMd5Checklist();
            UtilityBackupAll.clearMd5Selectivelist();
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key saves the current ticks, sets result 0, finishes and consumes the event; any
     * other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            insertIntoUploadInfoTable();
            setResult(0);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {

            case R.id.id_select_all:
                // The comparison is case-insensitive and uses the localized strings, so the label
                // text set in selectAll, clearAll and onItemSelected must match these resources.
                if (butt_selectAll.getText().toString().equalsIgnoreCase(getResources().getString(R.string.restore_select_all))) {
                    selectAll();
                } else if (butt_selectAll.getText().toString().equalsIgnoreCase(getResources().getString(R.string.restore_deselect_all))) {
                    clearAll();
                }
                break;

            case R.id.id_upload:
                // Does not finish here; the worker thread started by insertIntoUploadInfoTable
                // finishes the activity once the table is written.
                insertIntoUploadInfoTable();
                break;

            case R.id.permission_turn_on:
                // Opens the app's system settings page so the user can grant the storage
                // permissions.
                Utility.startInstalledAppDetailsActivity(MusicFilesListingActivity.this);
                break;
        }
    }

    /**
     * Maps every listed path to its list index, and insertIntoUploadInfoTable later passes that
     * index to cursor.moveToPosition. With three files the map becomes {p0:0, p1:1, p2:2}. The
     * label then flips to deselect-all and the count refreshes.
     */
    private void selectAll() {

        int totalSize = musicListItemsAdapter.list_musicFiles.size();

        for (int i = 0; i < totalSize; i++) {

            musicListItemsAdapter.checkBoxMap.put(musicListItemsAdapter.list_musicFiles.get(i), i);
        }

        musicListItemsAdapter.notifyDataSetChanged();
        butt_selectAll.setText(R.string.restore_deselect_all);
        changeSelectedCount();
    }

    /**
     * Removing every entry leaves nothing to insert; insertIntoUploadInfoTable then also deletes
     * all previously queued rows for this album.
     */
    private void clearAll() {
        musicListItemsAdapter.checkBoxMap.clear();
        musicListItemsAdapter.notifyDataSetChanged();

        butt_selectAll.setText(R.string.restore_select_all);
        changeSelectedCount();
    }

    /**
     * Passes the previously queued paths to the adapter, then the folder-listing result.
     * restartLoader with id 0 drops any earlier loader with that id and runs a fresh
     * onCreateLoader/onLoadFinished cycle, so the rows are built after the adapter has both
     * inputs.
     */
    public void onMd5TaskCompleted() {

        if (listImageIndex != null) {
            musicListItemsAdapter.setPreviousSelectedCheckboxMap(listImageIndex);
        }

        musicListItemsAdapter.setHashMapEntitiy(oHashMapEntitiy2);
        MusicFilesListingActivity.this.getSupportLoaderManager().restartLoader(0, null, MusicFilesListingActivity.this);

    }

    /**
     * On a new thread, reads the stored username and password and passes them to
     * HttpUtils.getServerAddress along with the application context.
     */
    private void getServerThreadCall() {

        Runnable serverAddrRunnable = new Runnable() {
            public void run() {

                SharedPreferences iDrivePrefFile = MusicFilesListingActivity.this.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                String strUserName = iDrivePrefFile.getString("username", "");
                String strPwd = iDrivePrefFile.getString("password", "");

                HttpUtils.getServerAddress(strUserName, strPwd, MusicFilesListingActivity.this.getApplicationContext(), false);

            }
        };
        Thread thread_serverAddr = new Thread(serverAddrRunnable);
        thread_serverAddr.start();


    }

    /**
     * Builds a loader for MediaStore audio rows whose ALBUM equals albumName, sorted by TITLE,
     * with the eight columns onLoadFinished reads.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String strParentPath = strBucketPath.substring(0, strBucketPath.lastIndexOf("/"));

        String[] mProjection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio
                .Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM_ID};

        // albumName is bound as a selection argument instead of being concatenated into the SQL
        // text, so quotes in an album name need no escaping.
        String selection = MediaStore.Audio.Media.ALBUM + " = ?";
        String[] selectionArgs = new String[]{albumName};

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        cursorLoader = new CursorLoader(this, uri, mProjection, selection, selectionArgs, MediaStore.Audio.Media.TITLE);                          // order by


        return cursorLoader;
    }

    /**
     * Copies the loader's rows into a MatrixCursor with the same eight columns and hands that copy
     * to the adapter. An empty result shows the no-files text, disables select-all and still swaps
     * in an empty MatrixCursor.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.getCount() > 0) {
            isDataLoaded = true;
            viewNoFiles.setVisibility(View.GONE);
            butt_selectAll.setEnabled(true);
        } else {
            viewNoFiles.setText(R.string.no_files);
            viewNoFiles.setVisibility(View.VISIBLE);
            butt_selectAll.setEnabled(false);
        }

        // The column order here must match the order of the row array built in the loop, because
        // addRow fills columns by position.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM_ID
        });

        if (cursor.getCount() > 0) {

            String old_displayName = "";
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String strPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String audioId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                    String albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    // Keeps a row only if its display name differs from the most recently
                    // kept display name. For example, "a.mp3" after a kept "a.mp3" is dropped.
                    // Only the last kept row is compared, so repeats that are not adjacent in
                    // TITLE order are all kept.
                    if (!TextUtils.equals(old_displayName, displayName)) {
                        String[] row = new String[]{strPath, audioId, title, displayName, mimeType, artist, dateAdded, albumId};
                        matrixCursor.addRow(row);
                        old_displayName = displayName;

                    }
                    cursor.moveToNext();
                }
            }
        }
        // Runs after listImageIndex is already set, so the upload button is enabled when earlier
        // queued paths exist even though nothing is ticked yet.
        changeSelectedCount();
        progBar.setVisibility(View.GONE);
        musicListItemsAdapter.swapCursor(matrixCursor);
        musicListItemsAdapter.notifyDataSetChanged();

    }

    /**
     * The adapter holds the MatrixCursor copy rather than the loader's cursor, so no reference to
     * the loader's cursor has to be dropped here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Background step started by callMd5Task. It refreshes server-side state for the album's
     * remote folder, loads the already queued upload paths, and then calls onMd5TaskCompleted from
     * onPostExecute.
     */
    private class GetMd5TreeTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {


            String strPath;
            // With dedup "yes" the remote folder is "/Music/<bucket>", e.g. "/Music/Rock";
            // otherwise a device model/id segment from Utility comes first, as
            // "/<segment>/Music/Rock".
            if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {

                strPath = "/Music/" + strBucketName;

            } else {
                strPath = "/" + Utility.getdeviceModel_deviceId(getApplicationContext()) + "/Music/" + strBucketName;
            }

            // A newly created account gets a browseFolder listing that fills oHashMapEntitiy2;
            // other accounts reconcile the local md5 table against the server's md5 tree.
            if (Utility.isAccountCreatedNewely(getApplicationContext())) {

                getSearchResultFromServer(getApplicationContext(), strPath);

            } else {
                // Local md5 rows under this common path. The row count, or "0" when the cursor is
                // null or empty, is passed as the startIndex string; the finally block closes the
                // cursor whatever getMd5tree1 does.
                Cursor rs_files_commonPath = Utility.get_files_commonpath(getApplicationContext(), strPath);
                try {
                    int count = 0;
                    try {
                        if (rs_files_commonPath != null) {
                            count = rs_files_commonPath.getCount();
                        }
                        if (count > 0) {
                            getMd5tree1(strPath, getApplicationContext(), "" + count, rs_files_commonPath);
                        } else {
                            getMd5tree1(strPath, getApplicationContext(), "" + 0, rs_files_commonPath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (rs_files_commonPath != null)
                        rs_files_commonPath.close();
                }

            }
            // Runs in both branches, so the queued paths are loaded even when the server call
            // failed or returned nothing.
            listImageIndex = UtilityBackupAll.getUploadPaths(getApplicationContext(), "3", String.valueOf(6));
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            onMd5TaskCompleted();
            super.onPostExecute(dummy);
        }
    }

    /**
     * Downloads the server's md5 tree for path and reconciles the local md5 table with it. Local
     * checksums are grouped into lists keyed by lowercase folder. Each server entry either cancels
     * one matching checksum in its folder's list or is inserted as new, and whatever is left in
     * the lists at the end is deleted locally. For example, local "/music/rock" holding [A,B]
     * against server entries A and C leaves A as is, inserts C and deletes B. Errors end the
     * method quietly.
     */
    public void getMd5tree1(String path, Context m_context, String startIndex, Cursor m_rs_files_commonPath) {

        InputStream response = null;
        ByteArrayOutputStream oByteArrayOutputStream = null;

        try {
            SharedPreferences iDrivePrefFile = m_context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String strPvtKey = iDrivePrefFile.getString("encpassword", "");
            // The stored key is decrypted only when non-empty; an empty key means the request goes
            // out without a pvtkey parameter.
            if (strPvtKey != null && !strPvtKey.equalsIgnoreCase(""))
                strPvtKey = Utility.getDecryptedPvtKey(m_context, strPvtKey);

            String strUserName = iDrivePrefFile.getString("username", "");
            String strPwd = iDrivePrefFile.getString("password", "");
            String strServerName = iDrivePrefFile.getString("servername", "");

            String strUrlString = "https://" + strServerName + "/sc/evs/getMD5Tree";

            // The trailing slash makes the request target the folder's contents; the no-records
            // branch strips it again, turning "/Music/Rock/" into "/Music/Rock".
            if (!(path.endsWith("/"))) {
                path = path + "/";
            }

            response = OpenHttpConnectionForMd5List_NEW1(strUrlString, strUserName, strPwd, path, strPvtKey, startIndex, m_context);

            oByteArrayOutputStream = new ByteArrayOutputStream();

            // Reads until read returns -1, buffering the whole response in memory before parsing.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = response.read(buffer)) >= 0) {
                oByteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byte[] data = oByteArrayOutputStream.toByteArray();

            String resultStrng = new String(data, "UTF-8");

            // An empty body ends the method without touching the local md5 table.
            if (resultStrng.trim().equals("")) {
                resultStrng = m_context.getResources().getString(R.string.ERROR_NO_RESPONSE);
                return;
            }

            XMLParser getMd5Tree_resultParser = new XMLParser(8, m_context);
            getMd5Tree_resultParser.parseDocument(resultStrng);

            if (getMd5Tree_resultParser.getResponse().equalsIgnoreCase("SUCCESS")) {

                final ArrayList<Hashtable<String, String>> totalList = getMd5Tree_resultParser.getTotalList();
                Boolean apiTypeMd5 = getMd5Tree_resultParser.isApiTypeMd5();
                HashMapEntitiy oHashMapEntitiy = new HashMapEntitiy();

                // When the server has no records, every local md5 row under this folder is deleted
                // and the method stops before reading the cursor.
                if (getMd5Tree_resultParser.is_noRecords()) {
                    Utility.deleteMd5Table_allfileswithcommonpath(m_context, path.substring(0, path.lastIndexOf("/")));
                    if (m_rs_files_commonPath != null) m_rs_files_commonPath.close();
                    return;
                }

                // When the response is not of the md5 type, no local lists are built and the loop
                // below skips every server entry, so nothing is inserted or deleted.
                if (apiTypeMd5) {

                    if (m_rs_files_commonPath != null && m_rs_files_commonPath.getCount() > 0) {

                        m_rs_files_commonPath.moveToFirst();

                        // For each local row, records the checksum against its lowercase path and
                        // appends it to the list for its lowercase folder. Repeated checksums stay
                        // as repeated list items, so each can cancel one server entry.
                        do {
                            String filecommonpath;
                            String filedbrmd5;
                            String filepath = m_rs_files_commonPath.getString(m_rs_files_commonPath.getColumnIndex("md5filepath")).toLowerCase();
                            filecommonpath = m_rs_files_commonPath.getString(m_rs_files_commonPath.getColumnIndex("md5filecommonpath")).toLowerCase();
                            filedbrmd5 = m_rs_files_commonPath.getString(m_rs_files_commonPath.getColumnIndex("md5filechecksum"));

                            oHashMapEntitiy.addtomd5CheckBackupALL(filedbrmd5, filepath);
                            if (oHashMapEntitiy.conatainsCommonpath(filecommonpath)) {
                                ArrayList<String> checkList = oHashMapEntitiy.getMd5ChecklistForCommonPath(filecommonpath);
                                checkList.add(filedbrmd5);

                                oHashMapEntitiy.addToMd5ChecklistForCommonPath(filecommonpath, checkList);
                            } else {
                                ArrayList<String> checkList = new ArrayList<>();
                                checkList.add(filedbrmd5);
                                oHashMapEntitiy.addToMd5ChecklistForCommonPath(filecommonpath, checkList);
                            }
                        } while (m_rs_files_commonPath.moveToNext());

                    }

                }

                // The cursor is closed once its rows are copied into the lists; the caller's
                // finally block closes it again.
                if (m_rs_files_commonPath != null) m_rs_files_commonPath.close();

                for (int i = 0; i < totalList.size(); i++) {
                    // Entry 0 of the parsed list is never treated as a file.
                    if (i == 0)
                        continue;

                    Hashtable<String, String> info = totalList.get(i);
                    if (!(apiTypeMd5)) {
                        continue;
                    } else {
                        String dbrMd5chk = info.get("md5");
                        String filepath = info.get("file_path");
                        // The folder is everything before the last "/": "/Music/Rock/a.mp3" gives
                        // "/Music/Rock". Lookup uses the lowercase form, but a new row is inserted
                        // with the server's original case.
                        String commonPath = filepath.substring(0, filepath.lastIndexOf("/"));


                        String filecommonpath = commonPath.toLowerCase();

                        if (oHashMapEntitiy.conatainsCommonpath(filecommonpath)) {
                            ArrayList<String> checkLiSt = oHashMapEntitiy.getMd5ChecklistForCommonPath(filecommonpath);
                            // indexOf finds the first equal checksum, and remove with an int index
                            // drops exactly that one item, so duplicates are matched one at a
                            // time.
                            int index = checkLiSt.indexOf(dbrMd5chk);
                            if (index == -1) {
                                Utility.insertDataToMd5InfoTable(filepath, dbrMd5chk, commonPath, m_context);
                            } else {
                                checkLiSt.remove(index);
                                oHashMapEntitiy.addToMd5ChecklistForCommonPath(filecommonpath, checkLiSt);
                                // Folders whose lists become empty are removed, so the size check
                                // below counts only folders that still have unmatched local
                                // checksums.
                                if (oHashMapEntitiy.getMd5ChecklistForCommonPath(filecommonpath).size() == 0) {
                                    oHashMapEntitiy.removeCommonpath(filecommonpath);
                                }
                            }

                        } else {
                            Utility.insertDataToMd5InfoTable(filepath, dbrMd5chk, commonPath, m_context);
                        }
                    }
                }

                // Leftover checksums exist locally but were not reported by the server for that
                // folder, so their md5 rows are deleted one at a time.
                if (oHashMapEntitiy.getCommonpathMapSize() > 0) {
                    Set<String> keySet = oHashMapEntitiy.getKeySetForCommonpathMap();


                    for (String commonPathKey : keySet) {
                        ArrayList<String> checkList = oHashMapEntitiy.getMd5ChecklistForCommonPath(commonPathKey);

                        for (String md5Value : checkList) {
                            Utility.deleteMd5Table_commonpath(m_context, md5Value, commonPathKey);
                        }
                    }
                }

            } else {
                resultStrng = m_context.getResources().getString(R.string.ERROR_NO_RESPONSE);
                return;

            }
        } catch (IOException ioException) {
            String errorMsg = ioException.getMessage();
            if (errorMsg != null && errorMsg.contains("Connection refused")) {

            } else {
                errorMsg = m_context.getResources().getString(R.string.server_error_connection_msg);
            }
        } catch (Exception e) {
            String errorMsg = m_context.getResources().getString(R.string.ERROR_EXCEPTION);
        } finally {
            // Closing errors are ignored, including when the stream or buffer was never opened
            // because an earlier step threw.
            try {
                response.close();
                oByteArrayOutputStream.close();
            } catch (Exception e) {
            }
            oByteArrayOutputStream = null;
            response = null;
        }
    }

    /*
     * Open Stream to connect to server.
     */
    private static InputStream OpenHttpConnectionForMd5List_NEW1(String urlString, String uid, String pwd, String strPath, String pvtKey, String indexx, Context m_context) throws IOException {

        InputStream inputStream = null;
        String strParms = "";
        HttpsURLConnection oHttpsURLConnection;
        URL oURL;
        DataOutputStream oDataOutputStream;
        String txt;

        try {
            strParms = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8") + "&p=" + URLEncoder.encode(strPath, "UTF-8");

            if (pvtKey.length() > 0)
                strParms += "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");

            oURL = new URL(urlString);
            oHttpsURLConnection = (HttpsURLConnection) oURL.openConnection();
            try {
                // Any of the four certificate setup failures becomes an IOException carrying the
                // localized client-certificate message, so callers handle a single exception type.
                oHttpsURLConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(m_context.getApplicationContext()));
            } catch (CertificateException e) {
                txt = m_context.getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (NoSuchAlgorithmException e) {
                txt = m_context.getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (KeyStoreException e) {
                txt = m_context.getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (KeyManagementException e) {
                txt = m_context.getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            }
            oHttpsURLConnection.setRequestMethod("POST");
            oHttpsURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            oHttpsURLConnection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(m_context) + ")");
            oHttpsURLConnection.setUseCaches(false);
            oHttpsURLConnection.setDoInput(true);
            oHttpsURLConnection.setDoOutput(true);

            // Writing the body needs doOutput set beforehand. getInputStream then sends the
            // request and throws an IOException on an HTTP error status.
            oDataOutputStream = new DataOutputStream(oHttpsURLConnection.getOutputStream());
            oDataOutputStream.writeBytes(strParms);
            oDataOutputStream.flush();
            oDataOutputStream.close();
            inputStream = oHttpsURLConnection.getInputStream();
            String contentEncoding = oHttpsURLConnection.getContentEncoding();

            // The stream is unwrapped only when the server actually answered with gzip content
            // encoding, since the request merely advertises gzip support.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);

            }

        } catch (IOException ioException) {
            // Rethrows with the original message, or with the localized connection message when
            // the cause has none.
            txt = ioException.getMessage();
            if (txt != null) {
                throw new IOException(txt);
            } else {
                throw new IOException(m_context.getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return inputStream;

    }

    /**
     * Fetches the browseFolder listing for strParentPath and, on SUCCESS, stores the parser's map
     * in oHashMapEntitiy2 for onMd5TaskCompleted. When the server reports an invalid device id
     * under dedup, the dedup bucket is recreated and the call repeats itself only if that returns
     * SUCCESS. Other failures leave oHashMapEntitiy2 unchanged. The context argument is used only
     * to build the parser; preferences and resources come from the activity.
     */
    public void getSearchResultFromServer(Context context, String strParentPath) {

        SharedPreferences iDrivePrefFile = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String strPvtKey = iDrivePrefFile.getString("encpassword", "");
        if (strPvtKey != null && !strPvtKey.equalsIgnoreCase(""))
            strPvtKey = Utility.getDecryptedPvtKey(getApplicationContext(), strPvtKey);

        String strUserName = iDrivePrefFile.getString("username", "");
        String strPwd = iDrivePrefFile.getString("password", "");
        String strServerName = iDrivePrefFile.getString("servername", "");

        String strUrlString = "https://" + strServerName + "/sc/evs/browseFolder";
        String strDedup = iDrivePrefFile.getString("dedup", "no");

        // The server-assigned device id is sent only when dedup is "yes".
        String strDeviceId = iDrivePrefFile.getString("device_id_byserver", "");


        InputStream response = null;
        ByteArrayOutputStream oByteArrayOutputStream;
        try {
            response = OpenHttpConnectionForSearch(strUrlString, strUserName, strPwd, strPvtKey, strParentPath, strDedup, strDeviceId);
            oByteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[8000];
            int bytesRead;
            while ((bytesRead = response.read(buffer)) >= 0) {
                oByteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byte[] data = oByteArrayOutputStream.toByteArray();

            String resultStrng = new String(data, "UTF-8");

            if (resultStrng.trim().equals("")) {
                resultStrng = getResources().getString(R.string.ERROR_NO_RESPONSE);
                return;
            }
            XMLParser iParser = new XMLParser(25, context);
            iParser.parseDocument(resultStrng);
            String strStatus = iParser.getResponse();
            if (strStatus.equalsIgnoreCase("SUCCESS")) {
                oHashMapEntitiy2 = iParser.getHashMapEntity();
            } else if (strStatus.equalsIgnoreCase("ERROR")) {
                String errorMsg = iParser.getErrorMessage();
                // Upper-casing the message makes the "INVALID DEVICE ID" check case-insensitive.
                if (errorMsg.toUpperCase().contains("INVALID DEVICE ID") && strDedup.equalsIgnoreCase("yes")) {
                    AppLogger.log(this, TAG + "INVALID DEVICE ID");
                    CreateBucketDedupClass oCreateBucketDedup = new CreateBucketDedupClass();
                    String response_dedup;
                    response_dedup = oCreateBucketDedup.createBucketDedup(getApplicationContext(), false);

                    if (response_dedup.equalsIgnoreCase("SUCCESS"))
                        getSearchResultFromServer(getApplicationContext(), strParentPath);
                }

            } else {
                resultStrng = getResources().getString(R.string.ERROR_NO_RESPONSE);
            }

        } catch (IOException ioException) {
            String errorMsg = ioException.getMessage();
            if (errorMsg != null && errorMsg.contains("Connection refused")) {
            } else {
                errorMsg = getResources().getString(R.string.server_error_connection_msg);
            }

        } catch (Exception e) {
            // Any other exception is dropped and oHashMapEntitiy2 keeps its previous value.
            e.getStackTrace();
        } finally {
            try {
                response.close();
            } catch (Exception e) {
            }

        }
    }

    /*
     * Open Stream to connect to server for file list.
     */
    private InputStream OpenHttpConnectionForSearch(String urlString, String uid, String pwd, String pvtKey, String strPath, String dedup, String deviceId) throws IOException {
        InputStream inputStream;
        String strParms;
        HttpsURLConnection oHttpsURLConnection;
        URL oURL;
        DataOutputStream oDataOutputStream;
        String txt;
        try {
            if (!strPath.endsWith("/")) {
                strPath = strPath + "/";
            }

            strParms = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8") + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8") + "&p=" + URLEncoder.encode(strPath, "UTF-8");
            if (dedup.equalsIgnoreCase("yes")) {
                strParms += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
            }

            oURL = new URL(urlString);
            oHttpsURLConnection = (HttpsURLConnection) oURL.openConnection();
            try {
                oHttpsURLConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getApplicationContext()));
            } catch (CertificateException e) {
                txt = getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (NoSuchAlgorithmException e) {
                txt = getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (KeyStoreException e) {
                txt = getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            } catch (KeyManagementException e) {
                txt = getApplicationContext().getResources().getString(R.string.client_certificate_exception);
                throw new IOException(txt);
            }
            oHttpsURLConnection.setRequestMethod("POST");
            oHttpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            oHttpsURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            oHttpsURLConnection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(this) + ")");
            oHttpsURLConnection.setUseCaches(false);
            oHttpsURLConnection.setDoInput(true);
            oHttpsURLConnection.setDoOutput(true);

            oDataOutputStream = new DataOutputStream(oHttpsURLConnection.getOutputStream());
            oDataOutputStream.writeBytes(strParms);
            oDataOutputStream.flush();
            oDataOutputStream.close();
            inputStream = oHttpsURLConnection.getInputStream();
            String contentEncoding = oHttpsURLConnection.getContentEncoding();

            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }

        } catch (IOException ioException) {
            txt = ioException.getMessage();
            if (txt != null) {
                throw new IOException(txt);
            } else {
                txt = getResources().getString(R.string.server_error_connection_msg);
                throw new IOException(txt);
            }
        }
        return inputStream;
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can be executed only once, and
     * runs it on the thread-pool executor.
     */
    public void callMd5Task() {
        getMd5TreeTask = new GetMd5TreeTask();
        getMd5TreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow saves the ticks and finishes with result 0, the same as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            insertIntoUploadInfoTable();
            setResult(0);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a tick changes, refreshes the count, then sets the toggle to deselect-all only when
     * every listed file is ticked; for example 5 of 5 shows deselect-all and 4 of 5 shows
     * select-all.
     */
    @Override
    public void onItemSelected(int itemPostion) {
        changeSelectedCount();
        if (musicListItemsAdapter.checkBoxMap.size() == musicListItemsAdapter.list_musicFiles.size()) {
            butt_selectAll.setText(R.string.restore_deselect_all);
        } else {
            butt_selectAll.setText(R.string.restore_select_all);
        }
    }

    /**
     * Shows "N selected", or clears the label when nothing is ticked. Upload stays enabled while
     * earlier queued paths exist, so unticking everything and pressing upload can remove them; for
     * example 0 ticked with 2 queued still enables it.
     */
    private void changeSelectedCount() {
        int selected = musicListItemsAdapter.checkBoxMap.size();
        if (selected > 0) {
            count.setText(selected + " " + getResources().getString(R.string.selected));
        } else {
            count.setText("");
        }
        if (selected > 0 || listImageIndex.size() > 0) {
            imgUpload_but.setEnabled(true);
        } else {
            imgUpload_but.setEnabled(false);
        }
    }

    /**
     * Rewrites this album's queued rows to match the ticks. Queued paths that are no longer ticked
     * are deleted, ticked paths not yet queued are inserted, and the activity then finishes with
     * result 1. For example, queued [a,b] with ticks {b,c} deletes a, inserts c and leaves b. The
     * progress dialog appears only when more than one path is ticked.
     */
    private void insertIntoUploadInfoTable() {
        final Set<String> keySet = musicListItemsAdapter.checkBoxMap.keySet();


        if (keySet.size() > 1) {
            showDialogFragment(1);
        }

        Runnable addDataToUploadInfoTable = new Runnable() {
            public void run() {
                Set<String> newCheckList = new HashSet<String>();
                if (listImageIndex != null && listImageIndex.size() > 0) {
                    ArrayList<String> tempUploadList = new ArrayList<String>();
                    tempUploadList.addAll(listImageIndex);
                    for (String currentFilePath : keySet) {
                        tempUploadList.remove(currentFilePath);
                    }

                    // SQLite binds at most 999 arguments per statement, so paths are removed
                    // in batches.
                    for (int start = 0; start < tempUploadList.size(); start += 999) {
                        List<String> batch = tempUploadList.subList(start, Math.min(start + 999, tempUploadList.size()));
                        String[] deleteValues = batch.toArray(new String[batch.size()]);
                        String deleteSelection = "";
                        for (int i = 0; i < batch.size(); i++) {
                            if (i == 0) {
                                deleteSelection += "uploadfilepath" + " = ?";
                            } else {
                                deleteSelection += " OR " + "uploadfilepath" + " = ?";
                            }
                        }
                        // The constant mime and status values are escaped inline while the paths
                        // are bound, so only this album type's queued rows with those paths are
                        // removed.
                        String deleteWhere = "uploadfilemime" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(6)) + " AND " + "uploadstatus" + "=" + DatabaseUtils.sqlEscapeString("3") + " AND (" + deleteSelection + " )";

                        getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, deleteWhere, deleteValues);

                    }

                    // Only ticked paths not already queued are added, so an existing row is never
                    // inserted a second time.
                    for (String currentFilePath : keySet) {

                        if (!listImageIndex.contains(currentFilePath)) {
                            newCheckList.add(currentFilePath);
                        }
                    }

                } else {
                    for (String currentFilePath : keySet) {
                        newCheckList.add(currentFilePath);
                    }

                }


                if (newCheckList.size() > 0) {
                    ContentValues[] values = new ContentValues[newCheckList.size()];

                    int index = 0;
                    for (String newCheckedItem : newCheckList) {
                        // The map value is a cursor position, which is used to read that track's
                        // DATE_ADDED from the adapter's cursor.
                        int checkboxMapValue = musicListItemsAdapter.checkBoxMap.get(newCheckedItem);
                        Cursor cursor = musicListItemsAdapter.getCursor();
                        cursor.moveToPosition(checkboxMapValue);

                        String uploaddatetime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));

                        String destpath = strSelectedDrivePath;
                        Uri fileUri = Uri.fromFile(new File(newCheckedItem));
                        String filename = newCheckedItem.substring(newCheckedItem.lastIndexOf("/") + 1);
                        String fileSize = Utility.getFileSize(newCheckedItem);
                        int orientation = Utility.rotationForImage(getApplicationContext(), fileUri);
                        // Joins the drive path and the bucket name with exactly one slash: "/"
                        // gives "/Rock" and "/Backup" gives "/Backup/Rock".
                        if (destpath.endsWith("/"))
                            destpath = destpath + strBucketName;
                        else {

                            destpath = destpath + "/" + strBucketName;
                        }

                        ContentValues myUpdateValues = new ContentValues();
                        myUpdateValues.put("uploadfilename", filename);
                        myUpdateValues.put("uploadfilepath", newCheckedItem);
                        myUpdateValues.put("uploaddestpath", destpath);
                        myUpdateValues.put("uploadfileornt", String.valueOf(orientation));
                        myUpdateValues.put("uploadfilesize", fileSize);
                        myUpdateValues.put("uploadstatus", "3");
                        // Falls back to the file's last-modified value from Utility when
                        // DATE_ADDED is missing, empty or "-1".
                        if (uploaddatetime != null && !uploaddatetime.equals("") && !uploaddatetime.equalsIgnoreCase("-1")) {
                            myUpdateValues.put("uploaddatetime", uploaddatetime);
                        } else {
                            myUpdateValues.put("uploaddatetime", Utility.getFileLMD(newCheckedItem));
                        }

                        myUpdateValues.put("isbackupall", "1");
                        myUpdateValues.put("uploadfilemime", String.valueOf(6));
                        myUpdateValues.put("uploadfilemd5", fileSize);
                        myUpdateValues.put("uploadusername", "");
                        myUpdateValues.put("uploadautoupload", "0");
                        myUpdateValues.put("uploadlocation", "x");
                        myUpdateValues.put("isphoto", "0");
                        values[index] = myUpdateValues;
                        index++;

                    }
                    // All new rows go through the provider in a single bulkInsert call.
                    getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values);

                }

                // Runs even when nothing was deleted or inserted, so the activity always closes
                // with result 1 after this thread ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeDialogFragment(1);
                        setResult(1);
                        finish();

                    }
                });


            }
        };
        Thread addDataToUploadInfoTableThread = new Thread(addDataToUploadInfoTable);
        addDataToUploadInfoTableThread.start();
    }

    /**
     * Shows a non-cancelable dialog tagged "<id>_dialog". An existing fragment with that tag is
     * detached in the same transaction first, and show commits it; the isFinishing check keeps the
     * dialog off an activity that is closing. Exceptions are printed.
     */
    public void showDialogFragment(int id) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(id + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        MyDialogfileFragment toast = new MyDialogfileFragment(id);
        toast.setCancelable(false);

        try {
            if (!isFinishing() && !toast.isVisible()) {

                toast.show(ft, id + "_dialog");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Detaches the fragment tagged "<id>_dialog" if present. commitAllowingStateLoss lets this run
     * from the worker thread's UI callback even after the activity's state has been saved.
     */
    public void removeDialogFragment(int id) {


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(id + "_dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        ft.commitAllowingStateLoss();

    }


}

/*
 * Lets the user browse device storage, tick non-media files and folders, and save the ticked files
 * as rows of the upload table through the content provider. On create, GetMd5TreeTask fills a map
 * of already-uploaded paths and checksums. When it ends, both adapters get that map and sdCard()
 * picks the storage to list. browseDirectory builds each listing on a background thread and posts
 * it to the main or the search adapter. Selections live in checkBoxMap, keyed by path, with true
 * for folders and false for files. Done compares that map with the paths saved earlier and
 * finishes with result 1.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.OtherFilesListingAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.XMLParser;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import permissions.dispatcher.PermissionUtils;

/**
 * Acts as the adapter's item listener. The checkbox callbacks below read and change checkBoxMap.
 * An item click pushes the current place onto navigation_paths and lists the tapped folder.
 */
public class OtherFilesListingActivity extends IDriveActivity
        implements View.OnClickListener, OtherFilesListingAdapter.OnItemClickListner, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Prefix added to every AppLogger message written from this class.
     */
    private static String TAG = OtherFilesListingActivity.class.getSimpleName() + "----->>";

    private RecyclerView recyclerView = null;
    private OtherFilesListingAdapter otherFilesListingAdapter = null;
    private TextView header_textview = null;
    private TextView selected_count = null;
    /**
     * Tracks whether the select-all button currently reads Deselect all. onClick uses it to choose
     * between selectAll and deSelectAll, and the select-all label helpers set it.
     */
    private boolean isSelectall = false;
    /**
     * True until the saved selection has been loaded once. storageRootListing and browseDirectory
     * both check it, and whichever runs first clears it, so the load happens once per activity on
     * a background thread.
     */
    private boolean isFirstTime = true;
    /**
     * Paths returned by UtilityBackupAll.getUploadPaths for "3" and 7, loaded once. Done compares
     * the current selection against this list. A non-empty list also keeps the Done button
     * enabled, so removals alone can be saved.
     */
    private ArrayList<String> listImageIndex = null;
    private SharedPreferences settings = null;
    /**
     * The value "yes" drops the device segment from every remote path built here, giving "/Other
     * Files/..." instead of "/<device id>/Other Files/...". It is read once from preferences in
     * onCreate.
     */
    private String isDedup = "no";
    private boolean isStorageListPossible = false;

    private GetMd5TreeTask oGetMd5TreeTask = null;
    /**
     * Stack of places to return to on Back. Each entry holds the folder path and header title
     * shown before a tap. The path "/" stands for the storage chooser.
     */
    private ArrayList<FileItem> navigation_paths = new ArrayList<FileItem>();
    /**
     * Primary external storage root. showSDcardForKitkat compares a candidate card path against it
     * so that the same storage is not offered twice.
     */
    private File interSdPath = new File("" + Environment.getExternalStorageDirectory());

    private Button imgUpload_but = null;
    private Button selectall_but = null;
    private TextView viewNoFiles = null;

    private String strUploadPath = null;
    private String strSelectedDriveName = null;
    private String strLaunchType = "";
    /**
     * Candidate card path found by showSDcardForKitkat, with everything from the first colon on
     * cut off; null when no card was found.
     */
    String SecondarySDcardPath;
    private String deviceName;

    private String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private Button permission_turn_on_button = null;
    /**
     * Map of already-uploaded paths and checksums. GetMd5TreeTask fills it either from the server
     * search reply or from the local md5 table, and then hands the same object to both adapters.
     */
    HashMapEntitiy oHashMapEntitiy2 = new HashMapEntitiy();
    /**
     * Scratch values that changeSelectAllText and selectAll overwrite for each item while
     * computing its checksum.
     */
    private String lmd = "";
    private String selectedImageSize = "";
    private String hashcode = "";
    private String checkSum = "";
    /**
     * True while the search overlay is open. It routes clicks, select-all, counts and browse
     * results to the search adapter instead of the main one.
     */
    private boolean searchCalled = false;
    private SearchView searchView;
    private AutoCompleteTextView editText_search;
    private MenuItem searchMenuItem;
    private ActionBar actionBar = null;
    private View searchViewList;
    private FrameLayout relativeLayout;
    private ImageView mCloseButton_searchView;

    private boolean actionExpand = false;
    private boolean actionClosed = false;

    /**
     * Selection state shared with the adapters. The key is an absolute path; the value is true for
     * a folder mark and false for a file. Only false entries are counted and written on Done,
     * while true entries mark a folder as fully ticked. Both the UI thread and the browse threads
     * write to it.
     */
    private HashMap<String, Boolean> checkBoxMap = new HashMap<String, Boolean>();
    private RecyclerView search_recyclerView;
    private LinearLayout layout_already_backed_up;

    /**
     * Adapter for the search overlay. It starts empty and holds the filtered items of the folder
     * shown, and it gets the same path map as the main adapter.
     */
    OtherFilesListingAdapter otherFilesSearchAdapter = null;
    ArrayList<FileItem> searchFileItems = null;

    /**
     * Folders whose server checksum list has as many entries as the folder has children on disk.
     * Browse threads write to it and the adapter reads it through isAllFilesUploadedFromFolder, so
     * the set is synchronized.
     */
    private Set<String> alreadyUploadedFolderPaths = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the search overlay and restores the main list. Only when search is
        // closed does it go up a folder. Back is reported as handled; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchCalled) {
                searchCalled = false;
                actionExpand = false;
                actionClosed = true;
                if (searchViewList != null && searchViewList.getParent() != null) {
                    relativeLayout.removeView(searchViewList);
                }
                recyclerView.setVisibility(View.VISIBLE);
                changeSelectedCountText();
                if (viewNoFiles.getVisibility() == View.VISIBLE) {
                    viewNoFiles.setVisibility(View.INVISIBLE);
                }
                // Rebinds the main rows so that ticks changed while searching are drawn.
                otherFilesListingAdapter.notifyDataSetChanged();
            } else {
                onBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Folder shown from the main list; onBackKey re-checks its folder entry when leaving it.
     */
    private String strClickedFolderPath = "";

    /**
     * Goes up one level. It takes the last navigation entry, restores its title and lists its
     * folder, or re-runs storage detection for "/". Listing runs on a thread, so the entry is
     * removed before the results arrive. With an empty stack, the selection is cleared and the
     * activity ends with RESULT_CANCELED.
     */
    public void onBackKey() {
        if (!navigation_paths.isEmpty()) {
            int sizeArrayList = navigation_paths.size() - 1;

            FileItem fileitem = navigation_paths.get(sizeArrayList);
            String file_path = fileitem.file_path;
            String file_display_name = fileitem.file_display_name;

            header_textview.setText(file_display_name);

            // "/" is pushed when a storage root was tapped, so going back rebuilds the chooser
            // instead of listing a directory.
            if (file_path.equalsIgnoreCase("/")) {
                // also starts thread
                sdCard();
            } else {
                File sdpath = new File(file_path);
                call_browseDirectory(sdpath);
            }

            navigation_paths.remove(sizeArrayList);

            // If the folder being left carries a folder mark but some child on disk has no entry,
            // the mark is dropped. For example, a folder holding a.txt and b.txt where only a.txt
            // is in the map loses its mark. An empty or unreadable folder also loses it, because
            // the flag stays false.
            if (checkBoxMap.containsKey(strClickedFolderPath)) {
                boolean isAllChildrenAvailable = false;

                File file = new File(strClickedFolderPath);
                File[] listFiles = file.listFiles();
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                for (File listFile : listFiles) {
                    if (checkBoxMap.containsKey(listFile.toString())) {
                        isAllChildrenAvailable = true;
                    } else {
                        isAllChildrenAvailable = false;
                        break;
                    }
                }

                if (!isAllChildrenAvailable) {
                    checkBoxMap.remove(strClickedFolderPath);
                }
            }
            // The folder now shown becomes the one checked on the next Back.
            strClickedFolderPath = file_path;
        } else {
            clearCheckboxMap();
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    /**
     * Shows MyDialogFragment for the id under the tag "<id>_dialog", which removingDialog looks up
     * later. A fragment already under that tag is detached first. The dialog cannot be cancelled
     * by the user, and any IllegalStateException from the fragment manager is caught and printed.
     */
    public void showDialogFromFragment(int id) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(id + "_dialog");
            if (prev != null) {
                fragmentTransaction.detach(prev);
            }
            MyDialogFragment myDialogFragment = new MyDialogFragment(id);
            myDialogFragment.show(fragmentTransaction, id + "_dialog");
            myDialogFragment.setCancelable(false);

            fragmentTransaction.commit();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog shown under the same id if it is still present. Any exception is
     * ignored.
     */
    public void removingDialog(int id) {
        try {
            DialogFragment df = (DialogFragment) getSupportFragmentManager().findFragmentByTag(id + "_dialog");
            if (df != null) {
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the upload path, drive name and launch source from the intent and sets up the toolbar
     * and both adapters. It then either shows the permission prompt or starts GetMd5TreeTask.
     * Listing begins only when that task finishes and calls callSDCard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this.getClass().getName());
        setContentView(R.layout.otherfiles_selective_backupall);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //set the background color for the status bar
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(OtherFilesListingActivity.this, R.color.statusbar_color));

        // Missing extras are replaced below. No launch source becomes "", and no upload path
        // becomes "/". No drive name, or an upload path of "/", gives the name "Home".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strUploadPath = extras.getString("drivepath");
            strSelectedDriveName = extras.getString("drivename");
            strLaunchType = extras.getString("launchedFrom");
        }

        if (strLaunchType == null) {
            strLaunchType = "";
        }

        if (strUploadPath == null || strUploadPath.equalsIgnoreCase("")) {
            strUploadPath = "/";
        }

        if (strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase("")) {
            strSelectedDriveName = "Home";
        }

        if (strUploadPath.equalsIgnoreCase("/")) {
            strSelectedDriveName = "Home";
        }

        header_textview = (TextView) findViewById(R.id.header_text_other_files);
        selected_count = (TextView) findViewById(R.id.selected_count);
        viewNoFiles = (TextView) findViewById(R.id.empty);

        imgUpload_but = (Button) findViewById(R.id.id_upload);
        selectall_but = (Button) findViewById(R.id.id_select_all);

        selectall_but.setOnClickListener(this);
        imgUpload_but.setOnClickListener(this);

        // Done stays disabled until changeSelectedCountText finds ticked files or saved paths.
        imgUpload_but.setEnabled(false);
        imgUpload_but.setText(R.string.done);
        layout_already_backed_up = (LinearLayout) findViewById(R.id.id_backup_header);

        viewNoFiles.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        relativeLayout = (FrameLayout) findViewById(R.id.relative_layout);

        // Both adapters start without items; setAdapterList and setAdapterListSearch fill them
        // later.
        otherFilesListingAdapter = new OtherFilesListingAdapter(this, null);
        recyclerView.setAdapter(otherFilesListingAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        otherFilesSearchAdapter = new OtherFilesListingAdapter(this, null);

        permission_turn_on_button = (Button) findViewById(R.id.permission_turn_on);
        permission_turn_on_button.setVisibility(View.GONE);
        permission_turn_on_button.setOnClickListener(this);

        settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        isDedup = settings.getString("dedup", "no");

        deviceName = Utility.getdeviceModel_deviceId(getApplicationContext());

        viewNoFiles.setVisibility(View.VISIBLE);
        // Without both storage permissions nothing is listed. The empty view explains why, and the
        // button opens the app's details screen through Utility.startInstalledAppDetailsActivity.
        if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            viewNoFiles.setText(R.string.no_permission_other_files);
            viewNoFiles.setTextSize(15f);
            viewNoFiles.setTypeface(null, Typeface.NORMAL);
            permission_turn_on_button.setVisibility(View.VISIBLE);
            imgUpload_but.setVisibility(View.GONE);
            selectall_but.setVisibility(View.GONE);
            header_textview.setText(R.string.storage);
        } else {
            viewNoFiles.setTextSize(16f);
            viewNoFiles.setTypeface(null, Typeface.BOLD);
            imgUpload_but.setVisibility(View.GONE);
            selectall_but.setVisibility(View.GONE);
            layout_already_backed_up.setVisibility(View.GONE);
            permission_turn_on_button.setVisibility(View.GONE);
            // On a new instance isFirstTime is still true here, so the checksum task runs first
            // and lists storage when it is done. That order puts the uploaded-file map in the
            // adapters before any item is judged.
            if (isFirstTime) {
                oGetMd5TreeTask = new GetMd5TreeTask();
                oGetMd5TreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                callSDCard();
            }
        }
    }

    /**
     * Builds the search view in code and installs it as the action view of the search item.
     * Opening search lays an overlay with its own RecyclerView over the main list. Each query
     * change filters the items of the folder shown, and collapsing the item removes the overlay.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_timeline_search, menu);
        // The SearchView is created on the action bar's themed context so that it matches the
        // toolbar styling.
        searchView = new SearchView(actionBar.getThemedContext());

        searchView.setQueryHint(getResources().getString(R.string.otherfiles_search_hint));
        searchMenuItem = menu.findItem(R.id.action_search);

        mCloseButton_searchView = (ImageView) searchView.findViewById(R.id.search_close_btn);
        mCloseButton_searchView.setOnClickListener(this);


        searchView.setMaxWidth(Integer.MAX_VALUE);

        editText_search = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // The threshold of 3 only affects the AutoCompleteTextView dropdown; the query listener
        // below filters on every change.
        editText_search.setThreshold(3);
        editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        editText_search.setSingleLine(true);
        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText_search.setTextColor(getResources().getColor(R.color.white));
        editText_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_query_size));
        editText_search.setOnEditorActionListener(this);
        editText_search.setOnFocusChangeListener(this);

        // With collapse-action-view set, Back or Up collapses the search, which fires the collapse
        // listener registered below.
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        recyclerView.setVisibility(View.VISIBLE);
        if (searchMenuItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            // Opening search sets searchCalled, hides cancel and clear, and swaps the main list
            // for the overlay. The overlay is bound to the search adapter and starts with an empty
            // list.
            searchView.setOnSearchClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchCalled = true;
                            actionClosed = false;
                            searchViewList = view;
                            menu.findItem(R.id.cancel_otherfiles).setVisible(false);
                            menu.findItem(R.id.clear).setVisible(false);

                            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // A new overlay is inflated each time search opens and added to
                            // relativeLayout. The collapse listener and the Back key remove it
                            // while it is attached.
                            searchViewList = mInflater.inflate(R.layout.otherfiles_serach_layout, null, true);
                            relativeLayout.addView(searchViewList);

                            search_recyclerView = (RecyclerView) searchViewList.findViewById(R.id.recyclerViewSearch);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(OtherFilesListingActivity.this);
                            search_recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setVisibility(View.GONE);
                            search_recyclerView.setAdapter(otherFilesSearchAdapter);

                            ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
                            setAdapterListSearch(fileItems, false, true);
                        }
                    });

            // Both callbacks read the text from editText_search rather than the string passed in,
            // and they filter only while the overlay is open.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {

                    String query = editText_search.getText().toString();
                    if (searchCalled) {
                        searchedItemsList(query);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    String query = editText_search.getText().toString();
                    if (searchCalled) {
                        searchedItemsList(query);
                    }
                    return true;
                }
            });
        }

        // Collapsing repeats what the Back key does while searching: the flags are reset, the
        // overlay is removed if attached, the main list returns, and the menu is rebuilt.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                actionExpand = true;
                return true;  // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchCalled = false;
                actionExpand = false;
                actionClosed = true;
                if (searchViewList != null && searchViewList.getParent() != null) {
                    relativeLayout.removeView(searchViewList);
                }
                recyclerView.setVisibility(View.VISIBLE);
                if (viewNoFiles.getVisibility() == View.VISIBLE) {
                    viewNoFiles.setVisibility(View.INVISIBLE);
                }
                otherFilesListingAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
                return true;  // Return true to collapse action view
            }
        });
        return true;
    }

    /**
     * At the storage chooser, search, cancel and clear are all hidden. Inside a folder only cancel
     * is shown. Search and clear are hidden in both branches, whatever the size of checkBoxMap.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (otherFilesListingAdapter.isStorageRoot()) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.cancel_otherfiles).setVisible(false);
            menu.findItem(R.id.clear).setVisible(false);
        } else {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.cancel_otherfiles).setVisible(true);
            if (checkBoxMap != null && checkBoxMap.size() > 0) {
                menu.findItem(R.id.clear).setVisible(false);
            } else {
                menu.findItem(R.id.clear).setVisible(false);
            }
        }

        return true;

    }

    /**
     * Returns the root paths of mounted storage volumes, taken from the app's external cache
     * directories, or null when none qualify. Entry 0 of getExternalCacheDirs is the primary
     * storage and later entries are secondary. When includePrimaryStorage is false, the primary is
     * still returned if it is the only volume and is not emulated. Otherwise only mounted
     * secondary volumes are kept, in order.
     */
    public static List<String> getSdCardPaths(Context context, final boolean includePrimaryStorage) {
        final File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (externalCacheDirs == null || externalCacheDirs.length == 0) {
            return null;
        }
        // A lone volume counts only when it is mounted, and, when the primary is excluded, only
        // when it is not emulated.
        if (externalCacheDirs.length == 1) {
            if (externalCacheDirs[0] == null) {
                return null;
            }
            final String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[0]);
            if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                return null;
            }
            if (!includePrimaryStorage && Environment.isExternalStorageEmulated()) {
                return null;
            }
        }

        final List<String> result = new ArrayList<String>();
        if (includePrimaryStorage || externalCacheDirs.length == 1) {
            result.add(getRootOfInnerSdCardFolder(externalCacheDirs[0]));
        }

        // Null entries and unmounted volumes are skipped; getRootOfInnerSdCardFolder reduces each
        // mounted one to its root.
        for (int i = 1; i < externalCacheDirs.length; ++i) {
            final File file = externalCacheDirs[i];
            if (file == null) {
                continue;
            }
            final String storageState = EnvironmentCompat.getStorageState(file);
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                result.add(getRootOfInnerSdCardFolder(externalCacheDirs[i]));
            }
        }

        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Climbs from an app directory to the volume root by moving up while the parent reports the
     * same total space. For example, starting from /mnt/card/Android/data/x/cache at 32 GB, it
     * climbs to /mnt/card. If /mnt reports a different total there, it returns /mnt/card. A null
     * input returns null.
     */
    private static String getRootOfInnerSdCardFolder(File file) {
        if (file == null) {
            return null;
        }
        final long totalSpace = file.getTotalSpace();
        while (true) {
            final File parentFile = file.getParentFile();
            if (parentFile == null || parentFile.getTotalSpace() != totalSpace) {
                return file.getAbsolutePath();
            }
            file = parentFile;
        }
    }


    /**
     * Takes the first path from getSdCardPaths. If that path exists and differs from the primary
     * storage, the storage chooser is shown with internal storage and the card. Otherwise, or when
     * the card lists neither folders nor files, the primary storage is listed directly under the
     * internal-storage title.
     */
    public void showSDcardForKitkat() {

        List<String> paths = getSdCardPaths(OtherFilesListingActivity.this, false);
        if (paths == null) {
            SecondarySDcardPath = null;
        } else {
            SecondarySDcardPath = paths.get(0);
        }

        // Everything from the first colon on is cut, so "/a/b:c" becomes "/a/b".
        if ((SecondarySDcardPath != null) && (SecondarySDcardPath.contains(":"))) {
            SecondarySDcardPath = SecondarySDcardPath.substring(0, SecondarySDcardPath.indexOf(":"));
        }

        File checkSdcard = null;
        if ((SecondarySDcardPath != null) && (new File(SecondarySDcardPath)).exists()
                && !SecondarySDcardPath.equals(interSdPath.getAbsolutePath())) {
            checkSdcard = new File(SecondarySDcardPath);
        } else {
            String TITLE_INTERNAL_STORAGE = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
            header_textview.setText(TITLE_INTERNAL_STORAGE);
            File dir = Environment.getExternalStorageDirectory();
            call_browseDirectory(dir);
            return;
        }

        String[] dirList;
        String[] fileList;
        // These two listings only test whether the card can be read. Folders whose path contains
        // this app's package prefix are excluded, and plain files are listed separately.
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {

                File f = new File(dir, name);
                if (f.getPath().contains("com.dordero"))
                    return false;
                return f.isDirectory();
            }
        };

        FilenameFilter filenameFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {

                File f = new File(dir, name);
                return f.isFile();
            }
        };
        dirList = checkSdcard.list(filter);
        fileList = checkSdcard.list(filenameFilter);

        // When both listings are null the card is unreadable, so internal storage is listed
        // instead; otherwise the chooser is shown.
        if (dirList == null && fileList == null) {
            String TITLE_INTERNAL_STORAGE = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
            header_textview.setText(TITLE_INTERNAL_STORAGE);
            File dir = Environment.getExternalStorageDirectory();
            call_browseDirectory(dir);
        } else {
            header_textview.setText("Storage");
            storageRootListing(SecondarySDcardPath);
        }
    }

    /**
     * Chooses what the top level shows. Environment2 supplies the secondary storage name and path,
     * left empty when there is none. On KitKat and later, showSDcardForKitkat decides in both
     * branches. Below KitKat, a missing or unavailable secondary storage lists internal storage. A
     * mounted one shows the chooser, and any other state shows the read-only toast.
     */
    void sdCard() {

        interSdPath = new File("" + Environment.getExternalStorageDirectory());
        // Refreshes the device list so that the secondary storage lookups below see the current
        // mounts.
        Environment2.updateDevices();
        String SecondarySdcardDir = "";
        String SecondarySD_Path = "";
        try {
            SecondarySdcardDir = Environment2.getSecondaryExternalStorageDirectory().getName();
            SecondarySD_Path = Environment2.getSecondaryExternalStorageDirectory().getPath();
        } catch (NoSecondaryStorageException e2) {
            e2.printStackTrace();
            SecondarySdcardDir = "";
            SecondarySD_Path = "";
        }

        // With no secondary storage reported, KitKat and later still run the cache-directory probe
        // in showSDcardForKitkat; older versions list internal storage.
        if (SecondarySdcardDir.equals("")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                showSDcardForKitkat();
            else {

                String TITLE_INTERNAL_STORAGE = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
                header_textview.setText(TITLE_INTERNAL_STORAGE);
                File dir = Environment.getExternalStorageDirectory();
                call_browseDirectory(dir);
                return;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                showSDcardForKitkat();
            else {
                Environment2.updateDevices();
                boolean SecondaryStorageAvailable = Environment2.isSecondaryExternalStorageAvailable();
                if (!SecondaryStorageAvailable) {
                    String TITLE_INTERNAL_STORAGE = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
                    header_textview.setText(TITLE_INTERNAL_STORAGE);
                    File dir = Environment.getExternalStorageDirectory();
                    call_browseDirectory(dir);
                    return;
                } else {
                    try {
                        if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            String TITLE_EXTERNAL_STORAGE = getResources().getString(R.string.storage);
                            header_textview.setText(TITLE_EXTERNAL_STORAGE);
                            storageRootListing(SecondarySD_Path);
                        } else { // if External SD Card has Read Only
                            // access
                            Toast.makeText(getApplicationContext(), R.string.NO_RW_PERMISSION, Toast.LENGTH_SHORT).show();
                        }
                    } catch (NoSecondaryStorageException nsse) {
                        nsse.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the storage chooser with two entries, internal storage and the given card path. The
     * one-time load of saved selections runs first on the same background thread, so the chooser
     * appears only after checkBoxMap is seeded.
     */
    private void storageRootListing(final String extSdpath) {
        isStorageListPossible = true;
        viewNoFiles.setText(R.string.MESG_LOADING);
        new Thread(new Runnable() {

            public void run() {

                if (isFirstTime) {
                    isFirstTime = false;
                    listImageIndex = UtilityBackupAll.getUploadPaths(getApplicationContext(), "3",
                            String.valueOf(7));

                    String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (listImageIndex != null) {
                        boolean isAllFilesSelected = false;
                        // Each saved path becomes a file entry. If every child of its parent
                        // folder is also saved, each ancestor up to the storage root gets a folder
                        // mark.
                        for (String file : listImageIndex) {
                            checkBoxMap.put(file, false);
                            File selectedImageFile = new File(file);
                            String particularFolderPath = selectedImageFile.getParent();
                            //get the files from directory that contains file which is added to backup set.
                            File particularFolderContents = new File(particularFolderPath);
                            File[] folderFiles = particularFolderContents.listFiles();
                            if (folderFiles == null) {
                                isAllFilesSelected = false;
                            } else {
                                //check all the files exists in backup set of this selected folder if yes mark as selected
                                for (File f : folderFiles) {
                                    if (listImageIndex.contains(f.getAbsolutePath())) {
                                        isAllFilesSelected = true;
                                    } else {
                                        isAllFilesSelected = false;
                                        break;
                                    }
                                }
                            }
                            if (isAllFilesSelected) {
                                String lastPath = file;
                                // Strips one path segment per pass. For
                                // /storage/emulated/0/Docs/Work/a.pdf with root
                                // /storage/emulated/0, it marks .../Docs/Work and .../Docs and
                                // then stops at the root; reaching "/storage" also stops it. Keys
                                // already present are left unchanged. The loop bound is re-read as
                                // the string shrinks.
                                for (int i = 0; i < lastPath.length(); i++) {
                                    lastPath = lastPath.substring(0, lastPath.lastIndexOf("/"));
                                    if (!lastPath.equalsIgnoreCase(externalStoragePath) && !lastPath.equalsIgnoreCase("/storage")) {
                                        if (!lastPath.isEmpty() && !checkBoxMap.containsKey(lastPath)) {
                                            checkBoxMap.put(lastPath, true);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Adapter and view changes must run on the UI thread, so the two chooser entries
                // are posted there.
                runOnUiThread(new Runnable() {

                    public void run() {
                        String internalSDpath = Environment.getExternalStorageDirectory().getPath();

                        ArrayList<FileItem> arrayList = new ArrayList<FileItem>();
                        arrayList.add(new FileItem(internalSDpath, getResources().getString(R.string.TITLE_INTERNAL_STORAGE), true));
                        arrayList.add(new FileItem(extSdpath, getResources().getString(R.string.TITLE_EXTERNAL_STORAGE), true));

                        setAdapterList(arrayList, true);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads a listing into the main adapter and refreshes everything that depends on it: counts,
     * the select-all label, the menu and the empty view. isStorageList tells the adapter, and
     * through it the menu, that the chooser is shown. Exceptions are logged, not rethrown.
     */
    void setAdapterList(ArrayList<FileItem> arrayList, boolean isStorageList) {
        try {
            otherFilesListingAdapter.setStorageRoot(isStorageList);
            otherFilesListingAdapter.setItems(arrayList);
            otherFilesListingAdapter.setSelectableCount();

            otherFilesListingAdapter.notifyDataSetChanged();
            changeSelectedCountText();
            // Passing true makes changeSelectAllText check every item, so opening a fully ticked
            // folder shows Deselect all.
            changeSelectAllText(true);
            invalidateOptionsMenu();
            if (arrayList.size() > 0) {
                viewNoFiles.setVisibility(View.INVISIBLE);
            } else {
                viewNoFiles.setText(R.string.no_files);
                viewNoFiles.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLogger.log(this, TAG + "setAdapterList excption" + Utility.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Loads items into the search adapter and refreshes the search count. The empty view is hidden
     * for a non-empty list or when isCalledFromSearch is set, so a search that has just opened
     * shows no message.
     */
    void setAdapterListSearch(ArrayList<FileItem> arrayList, boolean isStorageList, boolean isCalledFromSearch) {
        if (arrayList.size() > 0 || isCalledFromSearch) {
            viewNoFiles.setVisibility(View.INVISIBLE);
        } else {
            viewNoFiles.setVisibility(View.VISIBLE);
        }
        otherFilesSearchAdapter.setStorageRoot(isStorageList);
        otherFilesSearchAdapter.setItems(arrayList);
        otherFilesSearchAdapter.setSelectableCount();

        otherFilesSearchAdapter.notifyDataSetChanged();
        changeSelectedCountTextSearch();
    }

    /**
     * Lists dir on a new thread. The items go to the search adapter if the overlay is open when
     * they are posted, and to the main adapter otherwise.
     */
    private void call_browseDirectory(final File dir) {

        viewNoFiles.setText(R.string.MESG_LOADING);
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<FileItem> arrayList = new ArrayList<FileItem>();
                browseDirectory(dir, arrayList, false, false);

                runOnUiThread(new Runnable() {

                    public void run() {
                        if (searchCalled) {
                            setAdapterListSearch(arrayList, false, false);
                        } else {
                            setAdapterList(arrayList, false);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Works in two modes. With isFromSelectAll false, it adds to child one FileItem per folder and
     * then one per accepted file, each group sorted ignoring case. With isFromSelectAll true, it
     * adds nothing to child and instead walks the whole subtree. There it marks folders true and
     * files false, or removes existing marks when isSelectAll is false, and skips items whose
     * remote path and checksum the adapter already holds. Both modes record fully uploaded folders
     * and may run the one-time saved-selection load.
     */
    private void browseDirectory(final File dir, ArrayList<FileItem> child, boolean isFromSelectAll, boolean isSelectAll) {
        try {

            String[] dirList;
            final String[] fileList;
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    File f = new File(dir, name);
                    if (f.getPath().contains("com.dordero"))
                        return false;
                    return f.isDirectory();
                }
            };

            // The extension is the text after the last dot; a name without a dot yields the whole
            // name, so "README" is compared as "README". m4a files pass only through the audio
            // check below, because the first test rejects any audio mime other than wma.
            FilenameFilter filenameFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    File f = new File(dir, name);
                    String mimetypeMsg = Utility.getMimeTypeFromExtension(name);
                    String fileExtension = name.substring(name.lastIndexOf(".") + 1);
                    boolean isSupportedFile = false;
                    //media files are not listed here, except these extensions; listed files must be readable and non-empty
                    if (fileExtension.equalsIgnoreCase("MOV") || fileExtension.equalsIgnoreCase("wma") || fileExtension.equalsIgnoreCase("HEIC") || fileExtension.equalsIgnoreCase("HEIF")
                            || !(mimetypeMsg.contains("image") || mimetypeMsg.contains("video") || mimetypeMsg.contains("audio"))) {
                        isSupportedFile = f.exists() && f.canRead() && f.length() > 0;
                    }

                    if (mimetypeMsg.contains("audio")) {
                        if (fileExtension.equalsIgnoreCase("m4a")) {
                            if (f.exists() && f.canRead() && f.length() > 0) {
                                isSupportedFile = true;
                            }
                        }
                    }
                    return f.isFile() && isSupportedFile;
                }
            };
            // Folder names are sorted ignoring case, so "b", "A" and "c" are listed as A, b, c.
            dirList = dir.list(filter);
            if (dirList != null) {
                if (dirList.length > 1) {
                    Arrays.sort(dirList, String.CASE_INSENSITIVE_ORDER);
                }
            }
            String Dirname = "";
            String strDeviceName = "";
            String path = "";
            String slashDoubleCommonPath = "";
            if (dirList != null && dirList.length > 0) {

                for (String dirName : dirList) {
                    Dirname = dirName;
                    path = dir.getPath() + File.separator + dirName;
                    String lmd = Utility.getFileLMD(path);
                    String selectedImageSize = Utility.getFileSize(path);
                    // The checksum is the decimal String.hashCode of last-modified text, size text
                    // and name joined together. For lmd "1700", size "42" and name "Docs", the
                    // hashed string is "170042Docs". changeSelectAllText, selectAll and the
                    // uploadfilemd5 value on Done use the same formula.
                    String hashcode = lmd + selectedImageSize + dirName;
                    String checkSum = String.valueOf((hashcode).hashCode());
                    strDeviceName = Utility.getdeviceModel_deviceId(getApplicationContext());
                    // The remote path with dedup "yes" is "/Other Files" plus getTrimedPath of the
                    // local path. Otherwise it is "/", the device id, then "/Other Files" and that
                    // path. Lookups in the adapter's map use its lower-case form.
                    if (isDedup.equalsIgnoreCase("yes")) {
                        String commonPath = dir.getPath() + File.separator + dirName;
                        slashDoubleCommonPath = "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, commonPath);
                    } else {
                        String commonPath = dir.getPath() + File.separator + dirName;
                        slashDoubleCommonPath = "/" + strDeviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, commonPath);
                    }

                    // Select-all mode marks the folder unless it is already uploaded. An existing
                    // mark is removed on deselect and kept true on select. The walk then recurses
                    // into the folder in every case, so its files are judged one by one.
                    if (isFromSelectAll) {
                        if (!otherFilesListingAdapter.isHashMapEntitiyContainsPath(slashDoubleCommonPath.toLowerCase())
                                || !otherFilesListingAdapter.filepathChecksum(slashDoubleCommonPath.toLowerCase(), checkSum)) {
                            if (!checkBoxMap.containsKey(path)) {
                                checkBoxMap.put(path, true);
                            } else {
                                if (!isSelectAll) {
                                    checkBoxMap.remove(path);
                                } else {
                                    checkBoxMap.put(path, true);
                                }
                            }
                        }
                        browseDirectory(new File(path), child, true, isSelectAll);
                    } else {
                        child.add(new FileItem(path, Dirname, true));
                    }

                    // A folder counts as fully uploaded when the server checksum list for its
                    // remote path has as many entries as the folder has children, subfolders
                    // included. For example, 3 children and 3 checksums add it, while 3 children
                    // and 2 checksums do not. Paths are only ever added to this set.
                    if (otherFilesListingAdapter.isHashMapEntitiyContainsCommanPath(slashDoubleCommonPath.toLowerCase())) {
                        ArrayList<String> md5List = otherFilesListingAdapter.getHashMapEntitiyCommanPath(slashDoubleCommonPath.toLowerCase());
                        File file_contain_folder = new File(path);
                        File[] folderFiles = file_contain_folder.listFiles();
                        if (folderFiles != null && folderFiles.length == md5List.size()) {
                            alreadyUploadedFolderPaths.add(path);
                        }
                    }
                }
            }

            fileList = dir.list(filenameFilter);
            if (fileList != null) {
                if (fileList.length > 1) {
                    Arrays.sort(fileList, String.CASE_INSENSITIVE_ORDER);
                }
            }
            String fileName = "";
            String slashDoubleCommonPathfile = "";

            if (fileList != null && fileList.length > 0) {
                for (String strFile : fileList) {
                    fileName = dir.getPath() + File.separator + strFile;

                    if (isFromSelectAll) {
                        String lmd = Utility.getFileLMD(fileName);
                        String selectedImageSize = Utility.getFileSize(fileName);
                        String hashcode = lmd + selectedImageSize + strFile;

                        String checkSum = String.valueOf((hashcode).hashCode());
                        strDeviceName = Utility.getdeviceModel_deviceId(getApplicationContext());
                        if (isDedup.equalsIgnoreCase("yes")) {
                            String commonPathfile = dir.getPath() + File.separator + strFile;
                            slashDoubleCommonPathfile = "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, commonPathfile);
                        } else {
                            String commonPathfile = dir.getPath() + File.separator + strFile;
                            slashDoubleCommonPathfile = "/" + strDeviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, commonPathfile);
                        }

                        // Files get false entries under the same already-uploaded test and toggle
                        // rules as the folders above.
                        if (!otherFilesListingAdapter.isHashMapEntitiyContainsPath(slashDoubleCommonPathfile.toLowerCase())
                                || !otherFilesListingAdapter.filepathChecksum(slashDoubleCommonPathfile.toLowerCase(), checkSum)) {
                            if (!checkBoxMap.containsKey(fileName)) {
                                checkBoxMap.put(fileName, false);
                            } else {
                                if (!isSelectAll) {
                                    checkBoxMap.remove(fileName);
                                } else {
                                    checkBoxMap.put(fileName, false);
                                }
                            }
                        }
                    } else {
                        child.add(new FileItem(fileName, strFile, false));
                    }
                }
                // In listing mode, select-all is enabled only when the folder shows at least one
                // file, so a folder holding only subfolders leaves it disabled. Select-all walks
                // leave the button as it is.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFromSelectAll) {
                            selectall_but.setEnabled(true);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFromSelectAll) {
                            selectall_but.setEnabled(false);
                        }
                    }
                });
            }

            // The same one-time seeding as in storageRootListing, for the case where a folder is
            // listed before the chooser ever ran. An unreadable parent folder counts as not fully
            // saved.
            if (isFirstTime) {
                isFirstTime = false;
                listImageIndex = UtilityBackupAll.getUploadPaths(getApplicationContext(), "3",
                        String.valueOf(7));
                boolean isAllFilesSelected = false;
                String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (listImageIndex != null) {
                    for (String file : listImageIndex) {
                        checkBoxMap.put(file, false);
                        File selectedImageFile = new File(file);
                        String particularFolderPath = selectedImageFile.getParent();
                        //get the files from directory that contains file which is added to backup set.
                        File particularFolderContents = new File(particularFolderPath);
                        //check all the files exists in backup set of this selected folder if yes mark as selected
                        File[] folderFiles = particularFolderContents.listFiles();
                        if (folderFiles == null) {
                            folderFiles = new File[0];
                            isAllFilesSelected = false;
                        }
                        for (File f : folderFiles) {
                            if (listImageIndex.contains(f.getAbsolutePath())) {
                                isAllFilesSelected = true;
                            } else {
                                isAllFilesSelected = false;
                                break;
                            }
                        }
                        if (isAllFilesSelected) {
                            String lastPath = file;
                            for (int i = 0; i < lastPath.length(); i++) {
                                lastPath = lastPath.substring(0, lastPath.lastIndexOf("/"));
                                if (lastPath.equalsIgnoreCase(externalStoragePath) || lastPath.equalsIgnoreCase("/storage")) {
                                    break;
                                } else {
                                    if (!lastPath.isEmpty() && !checkBoxMap.containsKey(lastPath)) {
                                        checkBoxMap.put(lastPath, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.log(this, TAG + "browseDirectory exception = " + Utility.getStackTrace(e));
        }
    }

    /**
     * Handles the select-all toggle, Done, the permission button and the search close button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_select_all:
                if (!isSelectall) {
                    selectAll();
                } else {
                    deSelectAll();
                }
                otherFilesListingAdapter.notifyDataSetChanged();
                break;
            case R.id.id_upload:
                insertIntoUploadInfoTable();
                break;
            case R.id.permission_turn_on:
                Utility.startInstalledAppDetailsActivity(OtherFilesListingActivity.this);
                break;
            // Unless the text equals the search hint string, the close button clears the query,
            // empties the search list, toggles the soft keyboard and focuses the search view.
            case R.id.search_close_btn:
                if (searchView != null && !editText_search.getText().toString().equalsIgnoreCase(getResources().getString(R.string.search_hint))) {
                    ((InputMethodManager) OtherFilesListingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    searchView.requestFocus();
                    editText_search.setText("");
                    ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
                    setAdapterListSearch(fileItems, false, true);
                }
                break;
            default:
                break;

        }
    }

    /**
     * POSTs the form fields uid, pwd and p (the remote folder) over HTTPS with the app's
     * certificate socket factory. It returns the response stream, wrapped in gzip decoding when
     * the server says so. pvtkey is sent only when non-empty, and device_id only with dedup "yes".
     * Other IOExceptions are rethrown with their message, or with the generic server error text
     * when there is none. The caller must close the returned stream.
     */
    private static InputStream OpenHttpConnectionForMd5List_NEW1(String url, String UserName, String Password,
                                                                 String xmlFormatType, String pvtkey, String RefreshMode,
                                                                 Context context, String strIsDedup, String deviceName) throws IOException {
        InputStream in = null;

        try {
            String strBody = "uid=" + URLEncoder.encode(UserName, "UTF-8") + "&pwd="
                    + URLEncoder.encode(Password, "UTF-8") + "&p="
                    + URLEncoder.encode(xmlFormatType, "UTF-8");
            if (pvtkey.length() > 0) {
                strBody = strBody + "&pvtkey=" + URLEncoder.encode(pvtkey, "UTF-8");
            }

            if (strIsDedup.equalsIgnoreCase("yes")) {
                strBody = strBody + "&device_id=" + URLEncoder.encode(deviceName, "UTF-8");
            }
            URL webPageAddress = new URL(url);
            HttpsURLConnection webPageConnection = (HttpsURLConnection) (webPageAddress.openConnection());
            try {
                // Each certificate setup failure becomes an IOException carrying the
                // client_certificate_exception text, so callers handle a single exception type.
                webPageConnection.setSSLSocketFactory(Utility
                        .getSSLSocketFactory_Certificate(context.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(context.getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(context.getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(context.getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(context.getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            }

            webPageConnection.setRequestMethod("POST");
            webPageConnection.setRequestProperty("Accept-Encoding", "gzip");
            String versionName = Utility.getVersionName(context);

            String userAgent = "IDriveOnline-Android(" + versionName + ")";
            webPageConnection.setRequestProperty("User-Agent", userAgent);
            webPageConnection.setUseCaches(false);
            webPageConnection.setDoInput(true);
            webPageConnection.setDoOutput(true);
            // writeBytes keeps only the low byte of each char; URLEncoder output and the field
            // names are ASCII, so nothing is lost.
            DataOutputStream dstream = new DataOutputStream(webPageConnection.getOutputStream());
            dstream.writeBytes(strBody);
            dstream.flush();
            dstream.close();
            in = webPageConnection.getInputStream();
            // The stream is wrapped only when the server reports gzip encoding; otherwise the raw
            // stream is returned.
            String ce = webPageConnection.getContentEncoding();
            if (ce != null && ce.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }

        } catch (IOException ex) {
            String Msg = ex.getMessage();
            if (Msg != null)
                throw new IOException(Msg);
            else
                throw new IOException(
                        context.getResources().getString(R.string.server_error_connection_msg));
        }

        return in;
    }

    /**
     * Syncs the local md5 table for one remote folder with the server's getMD5Tree reply. The
     * local rows from the cursor are grouped into a map from common path to checksum list. Each
     * server entry found in that map is ticked off and each unmatched one is inserted. Local
     * checksums left unmatched are then deleted. A no-records reply deletes every local row under
     * the path. The cursor is closed here, and network or parse errors are swallowed.
     */
    public static void getMd5tree1(String str_commonpath,
                                   Context context, String strRefreshMode, Cursor cursor) {
        InputStream l_objInStream = null;
        String username = "";
        String password = "";
        String servername = "";
        String encpassword = "";
        String pvtkey = "";
        String strDedup = "";
        String deviceName = "";

        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = settings.getString("username", "");
        password = settings.getString("password", "");
        servername = settings.getString("servername", "");
        encpassword = settings.getString("encpassword", "");
        strDedup = settings.getString("dedup", "no");
        deviceName = settings.getString("device_id_byserver", "");
        // pvtkey is the decrypted encpassword, or the stored value itself when that is empty.
        if (encpassword != null && !encpassword.equalsIgnoreCase("")) {
            pvtkey = Utility.getDecryptedPvtKey(context, encpassword);
        } else {
            pvtkey = encpassword;
        }
        String l_strUrl = "https://" + servername + "/sc/evs/getMD5Tree";

        String strCommontpath = "";
        // The folder is sent with a trailing slash, so "/dev/Other Files" becomes "/dev/Other
        // Files/".
        if (!str_commonpath.endsWith("/")) {
            strCommontpath = str_commonpath + "/";
        } else {
            strCommontpath = str_commonpath;
        }

        ByteArrayOutputStream baos = null;
        try {
            l_objInStream = OpenHttpConnectionForMd5List_NEW1(l_strUrl,
                    username, password, strCommontpath, pvtkey, strRefreshMode,
                    context, strDedup, deviceName);
            baos = new ByteArrayOutputStream();
            int bytesRead = -1;
            byte[] buffer = new byte[8192];
            // The whole reply is buffered before parsing. A blank body ends the sync without
            // changes.
            while ((bytesRead = l_objInStream.read(buffer)) >= 0) {
                baos.write(buffer, 0, bytesRead);
            }
            byte[] loginreesult = baos.toByteArray();
            String strXmlFor_Login = new String(loginreesult, "UTF-8");

            if (strXmlFor_Login.trim().equals("")) {
                return;
            } else {
                XMLParser xmlParser = new XMLParser(8, context);
                xmlParser.parseDocument(strXmlFor_Login);

                String strResponse = xmlParser.getResponse();

                if (strResponse.equalsIgnoreCase("SUCCESS")) {

                    ArrayList<Hashtable<String, String>> arrayList_md5list = xmlParser
                            .getTotalList();
                    boolean isMd5Api = xmlParser.isApiTypeMd5();
                    HashMapEntitiy oHashMapEntitiy = new HashMapEntitiy();

                    // The trailing slash is removed again for the delete, so rows under
                    // "/dev/Other Files" are deleted.
                    if (xmlParser.is_noRecords()) {
                        Utility.deleteMd5Table_allfileswithcommonpath(context,
                                strCommontpath.substring(0, strCommontpath.lastIndexOf("/")));
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                    // Local rows are loaded only for an md5-type reply. Otherwise the map stays
                    // empty and nothing is deleted at the end.
                    if (isMd5Api) {

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {
                                String strfilepath = cursor.getString(cursor
                                        .getColumnIndex("md5filepath"))
                                        .toLowerCase();
                                String strCommonpath = cursor.getString(cursor
                                        .getColumnIndex("md5filecommonpath"))
                                        .toLowerCase();
                                String strChecksum = cursor.getString(cursor
                                        .getColumnIndex("md5filechecksum"));

                                oHashMapEntitiy.addtomd5CheckBackupALL(
                                        strChecksum, strfilepath);
                                // Checksums are grouped by lower-cased common path, one list per
                                // folder.
                                if (oHashMapEntitiy
                                        .conatainsCommonpath(strCommonpath)) {
                                    ArrayList<String> strCheckSumList = oHashMapEntitiy
                                            .getMd5ChecklistForCommonPath(strCommonpath);
                                    strCheckSumList.add(strChecksum);
                                    oHashMapEntitiy.addToMd5ChecklistForCommonPath(
                                            strCommonpath, strCheckSumList);
                                } else {
                                    ArrayList<String> strCheckSumList1 = new ArrayList<String>();
                                    strCheckSumList1.add(strChecksum);
                                    oHashMapEntitiy.addToMd5ChecklistForCommonPath(
                                            strCommonpath, strCheckSumList1);

                                }
                            } while (cursor.moveToNext());

                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    for (int i = 0; i < arrayList_md5list.size(); i++) {
                        // Entry 0 of the parser's list is skipped, and only later entries are
                        // treated as file records. In a reply that is not md5-type, the loop stops
                        // at entry 1.
                        if (i != 0) {
                            Hashtable<String, String> hshtble_md5list = arrayList_md5list
                                    .get(i);
                            if (isMd5Api) {
                                String themd5value = hshtble_md5list.get("md5");
                                String thefilepath = hshtble_md5list
                                        .get("file_path");
                                // The common path is the file path up to its last slash, so
                                // "/x/Docs/a.txt" gives "/x/Docs". It is lower-cased for the
                                // lookup but inserted in its original case.
                                String theCommonpath = thefilepath.substring(0,
                                        thefilepath.lastIndexOf("/"));
                                String theCommonpathForInsert = thefilepath
                                        .substring(0,
                                                thefilepath.lastIndexOf("/"));
                                theCommonpath = theCommonpath.toLowerCase();

                                if (oHashMapEntitiy
                                        .conatainsCommonpath(theCommonpath)) {
                                    ArrayList<String> strCheckList = oHashMapEntitiy
                                            .getMd5ChecklistForCommonPath(theCommonpath);
                                    int index = strCheckList
                                            .indexOf(themd5value);
                                    // Worked case: local /x/docs holds [A, B] and the server lists
                                    // A and C. A is found and removed, C is not found and is
                                    // inserted, and B stays in the map to be deleted after the
                                    // loop. A folder whose list empties is removed from the map.
                                    if (index == -1) {
                                        Utility.insertDataToMd5InfoTable(
                                                thefilepath, themd5value,
                                                theCommonpathForInsert, context);
                                    } else {
                                        strCheckList.remove(index);
                                        oHashMapEntitiy
                                                .addToMd5ChecklistForCommonPath(
                                                        theCommonpath,
                                                        strCheckList);
                                        if (oHashMapEntitiy
                                                .getMd5ChecklistForCommonPath(
                                                        theCommonpath).size() == 0) {
                                            oHashMapEntitiy
                                                    .removeCommonpath(theCommonpath);
                                        }
                                    }
                                } else {
                                    Utility.insertDataToMd5InfoTable(thefilepath,
                                            themd5value, theCommonpathForInsert,
                                            context);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Local checksums that no server entry matched are no longer on the server.
                    if (oHashMapEntitiy.getCommonpathMapSize() > 0) {
                        Iterator<String> set = oHashMapEntitiy
                                .getKeySetForCommonpathMap().iterator();
                        while (set.hasNext()) {
                            String CommonPathKey = set.next();
                            ArrayList<String> checksumList = oHashMapEntitiy
                                    .getMd5ChecklistForCommonPath(CommonPathKey);
                            for (String strChecksum : checksumList) {
                                Utility.deleteMd5Table_commonpath(context,
                                        strChecksum, CommonPathKey);
                            }
                        }
                    }

                } else if (strResponse.equalsIgnoreCase("ERROR")) {
                    String errorMsg = xmlParser.getErrorMessage();
                    // Only the NO NEW RECORDS error is logged; any error reply leaves the table
                    // unchanged.
                    if (errorMsg.equalsIgnoreCase("NO NEW RECORDS")) {
                        AppLogger.log(context, TAG + "getMD5Tree errorMessage = " + errorMsg);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (l_objInStream != null) {
                    l_objInStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Asks the searchFiles endpoint for every file ("*") under the given remote folder. On
     * SUCCESS, oHashMapEntitiy2 is replaced by the parser's map. On an INVALID DEVICE ID error
     * with dedup on, the device bucket is created through CreateBucketDedupClass, and the search
     * runs again after a SUCCESS reply. Errors are logged, not thrown.
     */
    public void getSearchResultFromServer(Context mCurrentActivity, String strCommontpath) {

        SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        String password = settings.getString("password", "");
        String servername = settings.getString("servername", "");
        String strDedup = settings.getString("dedup", "no");
        String deviceName = settings.getString("device_id_byserver", "");
        InputStream in = null;

        // The host comes from stored preferences, and the credentials travel in the POST body
        // rather than in the URL.
        String l_strUrl = "https://" + servername + "/sc/evs/searchFiles";
        try {
            in = OpenHttpConnectionForSearch(l_strUrl,
                    username, password, "*", strCommontpath, strDedup, deviceName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[8000];
            while ((len = in.read(buf)) >= 0) {
                baos.write(buf, 0, len);
            }
            byte[] loginreesult = baos.toByteArray();
            String strXmlFor_Login = new String(loginreesult, "UTF-8");

            if (strXmlFor_Login.trim().equals("")) {
                return;
            } else {
                XMLParser xmlParser = new XMLParser(24, mCurrentActivity);
                xmlParser.parseDocument(strXmlFor_Login);
                String strResponse = xmlParser.getResponse();

                if (strResponse.equalsIgnoreCase("SUCCESS")) {

                    oHashMapEntitiy2 = xmlParser.getHashMapEntity();

                } else if (strResponse.equalsIgnoreCase("ERROR")) {
                    String errorMsg = xmlParser.getErrorMessage();
                    // The error text is compared in upper case, so INVALID DEVICE ID in any letter
                    // case triggers bucket creation.
                    if (errorMsg.toUpperCase().contains("INVALID DEVICE ID")) {
                        if (strDedup.equalsIgnoreCase("yes")) {
                            AppLogger.log(mCurrentActivity, TAG + "INVALID DEVICE ID");
                            CreateBucketDedupClass createBucketDedup = new CreateBucketDedupClass();
                            String deviceCreationVerification = createBucketDedup.createBucketDedup(mCurrentActivity, false);
                            if (deviceCreationVerification.equalsIgnoreCase("SUCCESS")) {
                                getSearchResultFromServer(mCurrentActivity, strCommontpath);
                            }
                        }
                    }
                }

            }
        } catch (IOException e) {
            AppLogger.log(mCurrentActivity, TAG + "IOException  = " + Utility.getStackTrace(e));
            e.printStackTrace();
        } catch (Exception e) {
            AppLogger.log(mCurrentActivity, TAG + "Exception  = " + Utility.getStackTrace(e));
            e.getStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uses the same request pattern as OpenHttpConnectionForMd5List_NEW1. It adds searchkey and an
     * explicit form-urlencoded content type, and uses this activity as the context. The caller
     * closes the returned stream.
     */
    private InputStream OpenHttpConnectionForSearch(String url, String UserName, String Password, String searchKey, String path, String strIsDedup, String deviceName) throws IOException {
        InputStream in = null;

        try {
            String strBody = "uid=" + URLEncoder.encode(UserName, "UTF-8") + "&pwd="
                    + URLEncoder.encode(Password, "UTF-8") + "&p="
                    + URLEncoder.encode(path, "UTF-8") + "&searchkey="
                    + URLEncoder.encode(searchKey, "UTF-8");

            if (strIsDedup.equalsIgnoreCase("yes")) {
                strBody = strBody + "&device_id=" + URLEncoder.encode(deviceName, "UTF-8");
            }
            URL webPageAddress = new URL(url);
            HttpsURLConnection webPageConnection = (HttpsURLConnection) (webPageAddress.openConnection());
            try {
                webPageConnection.setSSLSocketFactory(Utility
                        .getSSLSocketFactory_Certificate(getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(getApplicationContext().getResources()
                        .getString(R.string.client_certificate_exception));
            }

            webPageConnection.setRequestMethod("POST");
            webPageConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            webPageConnection.setRequestProperty("Accept-Encoding", "gzip");
            String versionName = Utility.getVersionName(this);
            String userAgent = "IDriveOnline-Android(" + versionName + ")";
            webPageConnection.setRequestProperty("User-Agent", userAgent);
            webPageConnection.setUseCaches(false);
            webPageConnection.setDoInput(true);
            webPageConnection.setDoOutput(true);
            DataOutputStream dstream = new DataOutputStream(webPageConnection.getOutputStream());
            dstream.writeBytes(strBody);
            dstream.flush();
            dstream.close();
            in = webPageConnection.getInputStream();
            String ce = webPageConnection.getContentEncoding();
            if (ce != null && ce.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }

        } catch (IOException ex) {
            String Msg = ex.getMessage();
            if (Msg != null)
                throw new IOException(Msg);
            else
                throw new IOException(
                        getResources().getString(R.string.server_error_connection_msg));
        }

        return in;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void callSDCard() {
        sdCard();
    }


    /**
     * Up behaves like Back. Cancel clears the selection and ends with RESULT_CANCELED, and clear
     * deselects the listed items. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackKey();
                break;
            case R.id.cancel_otherfiles:
                clearCheckboxMap();
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.clear:
                deSelectAll();
                break;
        }
        return true;
    }


    /**
     * Opens the tapped folder and pushes the place being left onto navigation_paths before
     * listing. Only the main-list branch sets the header and strClickedFolderPath. In search, the
     * overlay stays open, and call_browseDirectory sends the folder's items to the search adapter.
     */
    @Override
    public void onItemSelected(int position) {

        if (searchCalled) {

            FileItem fileItems = otherFilesSearchAdapter.getItems().get(position);
            String prevFile = (String) header_textview.getText();
            String filePath = fileItems.file_path;
            // At the chooser the pushed entry is "/" with the title Storage. Otherwise it is the
            // tapped path's parent, so "/s/Docs/Work" pushes "/s/Docs" with the current title.
            if (otherFilesSearchAdapter.isStorageRoot()) {
                navigation_paths.add(new FileItem("/", "Storage", true));
            } else {
                String strlastIndex = filePath
                        .substring(0, filePath.lastIndexOf("/"));
                navigation_paths.add(new FileItem(strlastIndex, prevFile, true));
            }
            File dir = new File(filePath);
            call_browseDirectory(dir);
        } else {

            FileItem fileitem = otherFilesListingAdapter.getItems().get(position);
            String prevTitle = header_textview.getText().toString();
            String lastIndex = fileitem.file_path;
            String newTitle = fileitem.file_display_name;

            if (otherFilesListingAdapter.isStorageRoot()) {
                navigation_paths.add(new FileItem("/", "Storage", true));
            } else {
                String strlastIndex = lastIndex.substring(0, lastIndex.lastIndexOf("/"));
                navigation_paths.add(new FileItem(strlastIndex, prevTitle, true));
            }

            header_textview.setText(newTitle);

            strClickedFolderPath = lastIndex;

            File dir = new File(lastIndex);
            call_browseDirectory(dir);
        }
    }


    /**
     * Adapter callback after a checkbox change. It refreshes the count and the select-all label,
     * and also the search count while searching.
     */
    @Override
    public void changeSelectedCount(boolean isSelected) {
        changeSelectedCountText();
        changeSelectAllText(isSelected);
        if (searchCalled) {
            changeSelectedCountTextSearch();
        }
    }


    /**
     * Toggles a file's entry: an absent path is added with isSelected and a present one is
     * removed. Only readable, non-empty files whose mime contains none of image, video or audio,
     * or m4a files, are toggled. Paths containing this app's package prefix are ignored. The two
     * checks never both fire, because the first requires a mime without audio.
     */
    @Override
    public void insertIntoCheckboxMap(String filePath, boolean isSelected) {
        if (filePath.contains("com.dordero")) {
            return;
        }

        String mimeType = Utility.getMimeTypeFromExtension(filePath);
        if (!mimeType.contains("image") && !mimeType.contains("video") && !mimeType.contains("audio")) {
            File file = new File(filePath);
            if (file.exists() && file.canRead() && file.length() > 0) {
                if (!checkBoxMap.containsKey(filePath)) {
                    checkBoxMap.put(filePath, isSelected);
                } else {
                    checkBoxMap.remove(filePath);
                }
            }
        }
        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (mimeType.contains("audio")) {
            if (fileExtension.equalsIgnoreCase("m4a")) {
                File file = new File(filePath);
                if (file.exists() && file.canRead() && file.length() > 0) {
                    if (!checkBoxMap.containsKey(filePath)) {
                        checkBoxMap.put(filePath, isSelected);
                    } else {
                        checkBoxMap.remove(filePath);
                    }
                }
            }
        }
    }


    /**
     * Returns true only for folder marks, since file entries store false and absent paths give
     * false.
     */
    @Override
    public boolean getFromCheckboxMap(String filePath) {

        if (checkBoxMap.containsKey(filePath)) {
            return checkBoxMap.get(filePath);
        }
        return false;
    }

    @Override
    public boolean containsCheckboxMap(String filePath) {
        return checkBoxMap.containsKey(filePath);
    }

    @Override
    public void removeFromCheckboxMap(String filePath) {
        checkBoxMap.remove(filePath);
    }

    @Override
    public void clearCheckboxMap() {
        checkBoxMap.clear();
    }

    @Override
    public int getSizeCheckboxMap() {
        return checkBoxMap.size();
    }

    /**
     * Handles a checkbox click on a file or folder. A marked path is unmarked, and its parent's
     * folder mark is dropped unless every sibling on disk still has an entry. An unmarked path is
     * added, as true when it is a folder. browseDirectory then walks the subtree in select-all
     * mode, with isDeselectAllClick passed as its isSelectAll flag. For a plain file, that walk
     * lists nothing.
     */
    @Override
    public void addlistOfFileFromParticularPathOnCheckBoxClicked(File path, boolean isDeselectAllClick) {
        if (checkBoxMap.containsKey(path.getAbsolutePath())) {
            checkBoxMap.remove(path.getAbsolutePath());
            String particularFolderPath = path.getParent();

            boolean isAllChildrenAvailable = false;

            File file = new File(particularFolderPath);
            for (File listFile : file.listFiles()) {
                if (checkBoxMap.containsKey(listFile.toString())) {
                    isAllChildrenAvailable = true;
                } else {
                    isAllChildrenAvailable = false;
                    break;
                }
            }

            if (!isAllChildrenAvailable) {
                checkBoxMap.remove(particularFolderPath);
            }

        } else {
            checkBoxMap.put(path.getAbsolutePath(), path.isDirectory());
        }
        getAllFilesFromDirectoryAndSubDirectory(path, isDeselectAllClick);
    }

    /**
     * True when browseDirectory found the folder's server checksum count equal to its child count.
     */
    @Override
    public boolean isAllFilesUploadedFromFolder(String folderPath) {
        return alreadyUploadedFolderPaths.contains(folderPath);
    }

    /**
     * At the storage chooser, select-all, Done and the backed-up header are hidden. Inside a
     * folder with isSelected true, the label reads Deselect all only when every listed item that
     * is neither uploaded with a matching checksum nor a fully uploaded folder has an entry. The
     * parent of the last listed item then gets a folder mark. For example, with a.txt ticked,
     * b.txt uploaded and c.txt unticked, the label stays Select all.
     */
    private void changeSelectAllText(boolean isSelected) {
        if (otherFilesListingAdapter.isStorageRoot()) {
            selectall_but.setVisibility(View.GONE);
            imgUpload_but.setVisibility(View.GONE);
            layout_already_backed_up.setVisibility(View.GONE);
        } else {
            selectall_but.setVisibility(View.VISIBLE);
            imgUpload_but.setVisibility(View.VISIBLE);
            layout_already_backed_up.setVisibility(View.VISIBLE);
            try {
                if (isSelected) {
                    ArrayList<FileItem> fileItems_selecteall = otherFilesListingAdapter.getItems();
                    boolean isAllFilesSelected = true;
                    String selectedImagePath = "";
                    for (FileItem fileitem : fileItems_selecteall) {
                        String cameraPath = fileitem.file_path;
                        selectedImagePath = cameraPath;
                        lmd = Utility.getFileLMD(cameraPath);
                        selectedImageSize = Utility.getFileSize(fileitem.file_path);
                        hashcode = lmd + selectedImageSize + fileitem.file_display_name;
                        checkSum = String.valueOf(hashcode.hashCode());
                        String strSlashDoubleCommonPath = "";
                        boolean isAlreadyUploadedFile = false;
                        if (isDedup.equalsIgnoreCase("yes")) {
                            strSlashDoubleCommonPath = "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                        } else {
                            strSlashDoubleCommonPath = "/" + deviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                        }
                        // The search adapter is queried here; after GetMd5TreeTask it holds the
                        // same map as the main adapter.
                        isAlreadyUploadedFile = otherFilesSearchAdapter.isHashMapEntitiyContainsPath(strSlashDoubleCommonPath.toLowerCase())
                                && otherFilesSearchAdapter.filepathChecksum(strSlashDoubleCommonPath.toLowerCase(), checkSum);
                        if (!isAlreadyUploadedFile && !alreadyUploadedFolderPaths.contains(cameraPath)) {
                            if (!checkBoxMap.containsKey(cameraPath)) {
                                isAllFilesSelected = false;
                                break;
                            }
                        }
                    }
                    selectall_but.setEnabled(true);
                    File particularFoldePath = new File(selectedImagePath);
                    String lastPath = particularFoldePath.getParent();
                    if (isAllFilesSelected) {
                        checkBoxMap.put(lastPath, true);
                        selectall_but.setText(R.string.restore_deselect_all);
                        isSelectall = true;
                    } else {
                        selectall_but.setText(R.string.restore_select_all);
                        isSelectall = false;
                    }
                } else {
                    selectall_but.setText(R.string.restore_select_all);
                    isSelectall = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Search-list variant of the label. It reads Deselect all when every search item either has an
     * entry or has a remote path known to the search adapter's map. With no selectable items, the
     * button is disabled instead. Checksums are not compared here.
     */
    private void changeSelectAllTextSearch(boolean isSelected) {
        if (otherFilesSearchAdapter.getSelectableCount() != 0) {
            ListIterator<FileItem> listIterator = otherFilesSearchAdapter.getItems().listIterator();
            boolean isAllSelectable = true;
            String commonPath = "/Other Files";
            if (!isDedup.equalsIgnoreCase("yes")) {
                commonPath = "/" + deviceName + "/Other Files";
            }
            while (listIterator.hasNext()) {
                FileItem fileItem = listIterator.next();

                String filePath = commonPath + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, fileItem.file_path);
                if (!checkBoxMap.containsKey(fileItem.file_path) && !otherFilesSearchAdapter.isHashMapEntitiyContainsPath(filePath.toLowerCase())) {
                    isAllSelectable = false;
                    break;
                }
            }
            if (isAllSelectable) {
                selectall_but.setText(R.string.restore_deselect_all);
                isSelectall = true;
            } else {
                selectall_but.setText(R.string.restore_select_all);
                isSelectall = false;
            }

        } else {
            selectall_but.setEnabled(false);
        }
    }

    /**
     * Counts only file entries (false values), so folder marks never raise the shown number. The
     * count is blanked at the chooser.
     */
    private void changeSelectedCountText() {
        int countSelectedCount = 0;
        for (boolean isFolder : checkBoxMap.values()) {
            {
                if (!isFolder) {
                    countSelectedCount++;
                }
            }
        }

        if (countSelectedCount > 0 && !otherFilesListingAdapter.isStorageRoot()) {
            selected_count.setText(countSelectedCount + " " + getResources().getString(R.string.selected));
        } else {
            selected_count.setText("");
        }

        // Done stays usable with nothing ticked when saved paths exist, so clearing an earlier
        // selection can still be saved.
        if ((listImageIndex != null && listImageIndex.size() > 0) || countSelectedCount > 0) {
            imgUpload_but.setEnabled(true);
        } else {
            imgUpload_but.setEnabled(false);
        }
    }

    /**
     * Search variant of the count. It shows the total number of checkBoxMap entries, folder marks
     * included, and disables the label at the chooser.
     */
    private void changeSelectedCountTextSearch() {
        int cameracount_int_ele = checkBoxMap.size();

        int selectedCount = checkBoxMap.size();
        if (selectedCount > 0 || cameracount_int_ele > 0) {
            selected_count.setText(selectedCount + " " + getResources().getString(R.string.selected));

        } else {
            selected_count.setText("");
        }

        if ((listImageIndex != null && listImageIndex.size() > 0) || selectedCount > 0) {
            imgUpload_but.setEnabled(true);
        } else {
            imgUpload_but.setEnabled(false);
        }

        if (otherFilesListingAdapter.isStorageRoot()) {
            selected_count.setEnabled(false);
        } else {
            selected_count.setEnabled(true);
        }
    }

    /**
     * Ticks every listed item that is not yet in checkBoxMap and not already uploaded with a
     * matching checksum. In search, only files are ticked, one entry each. In the main list, each
     * qualifying item is added and a folder's whole subtree is walked and marked. That walk runs
     * on the calling UI thread.
     */
    private void selectAll() {

        if (searchCalled) {
            ArrayList<FileItem> selectFileItems = otherFilesSearchAdapter.getItems();

            for (FileItem fileitem : selectFileItems) {
                final String cameraPath = fileitem.file_path;

                lmd = Utility.getFileLMD(cameraPath);
                selectedImageSize = Utility.getFileSize(fileitem.file_path);
                hashcode = lmd + selectedImageSize + fileitem.file_display_name;
                checkSum = String.valueOf((hashcode).hashCode());
                String strSlashDoubleCommonPath = "";
                boolean isAlreadyUploadedFile = false;
                try {
                    if (!checkBoxMap.containsKey(cameraPath) && !fileitem.isFolder) {
                        if (isDedup.equalsIgnoreCase("yes")) {
                            strSlashDoubleCommonPath = "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                            isAlreadyUploadedFile = otherFilesSearchAdapter.isHashMapEntitiyContainsPath(strSlashDoubleCommonPath.toLowerCase()) && otherFilesSearchAdapter.filepathChecksum(strSlashDoubleCommonPath.toLowerCase(), checkSum);
                            if (!isAlreadyUploadedFile) {
                                checkBoxMap.put(cameraPath, false);
                            }
                        } else {
                            strSlashDoubleCommonPath = "/" + deviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                            isAlreadyUploadedFile = otherFilesSearchAdapter.isHashMapEntitiyContainsPath(strSlashDoubleCommonPath.toLowerCase()) && otherFilesSearchAdapter.filepathChecksum(strSlashDoubleCommonPath.toLowerCase(), checkSum);
                            if (!isAlreadyUploadedFile) {
                                checkBoxMap.put(cameraPath, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            changeSelectedCountTextSearch();

            otherFilesSearchAdapter.notifyDataSetChanged();

        } else {
            try {
                ArrayList<FileItem> selectFileItems = otherFilesListingAdapter.getItems();

                if (selectFileItems != null) {
                    for (FileItem fileitem : selectFileItems) {
                        final String cameraPath = fileitem.file_path;

                        lmd = Utility.getFileLMD(cameraPath);
                        selectedImageSize = Utility.getFileSize(fileitem.file_path);
                        hashcode = lmd + selectedImageSize + fileitem.file_display_name;
                        checkSum = String.valueOf((hashcode).hashCode());
                        String strSlashDoubleCommonPath = "";
                        boolean isAlreadyUploadedFile = false;
                        try {
                            if (!checkBoxMap.containsKey(cameraPath)) {
                                if (isDedup.equalsIgnoreCase("yes")) {
                                    strSlashDoubleCommonPath = "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                                    isAlreadyUploadedFile = otherFilesListingAdapter.isHashMapEntitiyContainsPath(strSlashDoubleCommonPath.toLowerCase()) && otherFilesListingAdapter.filepathChecksum(strSlashDoubleCommonPath.toLowerCase(), checkSum);
                                    if (!isAlreadyUploadedFile) {
                                        addAllFilesFromFolderAndItsSubFoldersSelectAll(new File(fileitem.file_path));
                                    }
                                } else {
                                    strSlashDoubleCommonPath = "/" + deviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(OtherFilesListingActivity.this, cameraPath);
                                    isAlreadyUploadedFile = otherFilesListingAdapter.isHashMapEntitiyContainsPath(strSlashDoubleCommonPath.toLowerCase()) && otherFilesListingAdapter.filepathChecksum(strSlashDoubleCommonPath.toLowerCase(), checkSum);
                                    if (!isAlreadyUploadedFile) {
                                        addAllFilesFromFolderAndItsSubFoldersSelectAll(new File(fileitem.file_path));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // changeSelectedCount(true) also rechecks the label, so a complete selection
                    // switches it to Deselect all.
                    changeSelectedCountText();
                    changeSelectedCount(true);
                    otherFilesListingAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Marks the path, as true for a folder, if it is absent, then marks the subtree below it.
     */
    private void addAllFilesFromFolderAndItsSubFoldersSelectAll(File path) {
        if (!checkBoxMap.containsKey(path.getAbsolutePath())) {
            checkBoxMap.put(path.getAbsolutePath(), path.isDirectory());
        }
        getAllFilesFromDirectoryAndSubDirectory(path, true);
    }

    /**
     * Also drops the parent folder entry, since that folder is no longer fully selected, then
     * removes the subtree entries.
     */
    private void removeAllFilesFromFolderAndItsSubFoldersClearAll(File path) {
        String particularFolderPath = path.getParent();
        checkBoxMap.remove(particularFolderPath);
        checkBoxMap.remove(path.getAbsolutePath());
        removeSubtreeFromCheckboxMap(path);
    }

    /**
     * Removes the entry of every descendant, depth first. A plain file or an unreadable folder
     * ends that branch.
     */
    private void removeSubtreeFromCheckboxMap(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            checkBoxMap.remove(child.getPath());
            removeSubtreeFromCheckboxMap(child);
        }
    }

    /**
     * Unticks the listed items. In search, only the items' own entries are removed. In the main
     * list, each item's entry, its parent's folder mark and its whole subtree are removed, so
     * folder contents are cleared too.
     */
    private void deSelectAll() {

        if (searchCalled) {
            ArrayList<FileItem> selectFileItems = otherFilesSearchAdapter.getItems();

            for (FileItem fileitem : selectFileItems) {
                final String cameraPath = fileitem.file_path;
                if (checkBoxMap.containsKey(cameraPath)) {
                    checkBoxMap.remove(cameraPath);
                }

            }

            changeSelectedCountTextSearch();
            selectall_but.setText(R.string.restore_select_all);
            isSelectall = false;
            otherFilesSearchAdapter.notifyDataSetChanged();
        } else {
            ArrayList<FileItem> selectFileItems = otherFilesListingAdapter.getItems();

            for (FileItem fileitem : selectFileItems) {
                final String cameraPath = fileitem.file_path;
                if (checkBoxMap.containsKey(cameraPath)) {
                    checkBoxMap.remove(cameraPath);
                }
                removeAllFilesFromFolderAndItsSubFoldersClearAll(new File(fileitem.file_path));
            }

            changeSelectedCountText();
            selectall_but.setText(R.string.restore_select_all);
            isSelectall = false;
            otherFilesListingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs browseDirectory in select-all mode on the calling thread; the list it fills is
     * discarded.
     */
    private void getAllFilesFromDirectoryAndSubDirectory(File dir, boolean isSelectAll) {
        final ArrayList<FileItem> arrayList = new ArrayList<FileItem>();
        browseDirectory(dir, arrayList, true, isSelectAll);
    }

    /**
     * Saves the selection. It shows dialog 1, then on a background thread compares the ticked
     * files with listImageIndex. Rows for paths no longer ticked are deleted, rows for new paths
     * are bulk-inserted, and the activity finishes with result code 1 and category 7. For example,
     * saved {a, b} and ticked {b, c} delete a and insert c, leaving b untouched.
     */
    private void insertIntoUploadInfoTable() {
        showDialogFromFragment(1);
        new Thread(new Runnable() {
            @Override
            public void run() {

                Set<String> mSetPath = new HashSet<String>();

                // Only false values are files; folder marks are skipped because every row
                // describes one file.
                Set<Map.Entry<String, Boolean>> entries = checkBoxMap.entrySet();
                for (Map.Entry<String, Boolean> entry : entries) {
                    if (!entry.getValue()) {
                        mSetPath.add(entry.getKey());
                    }
                }

                Set<String> mSetPath1 = new HashSet<String>();

                if (listImageIndex != null && listImageIndex.size() > 0) {

                    ArrayList<String> listPath = new ArrayList<String>();
                    listPath.addAll(listImageIndex);

                    //get the deleted selection from search list which was added to backup set.
                    for (String newMediaImagePath : mSetPath) {
                        listPath.remove(newMediaImagePath);
                    }
                    if (listPath.size() > 0) {

                        // SQLite binds at most 999 arguments per statement, so paths are removed
                        // in batches.
                        for (int start = 0; start < listPath.size(); start += 999) {
                            // With 2500 paths the batches hold 999, 999 and 502 paths, and each
                            // batch is one delete with that many placeholders.
                            List<String> batch = listPath.subList(start, Math.min(start + 999, listPath.size()));
                            String[] SelectionArgs = new String[batch.size()];
                            batch.toArray(SelectionArgs);
                            String selectionForPaths_remove = "";
                            for (int i = 0; i < batch.size(); i++) {
                                {
                                    if (i == 0) {
                                        selectionForPaths_remove = selectionForPaths_remove + "uploadfilepath = ?";
                                    } else {
                                        selectionForPaths_remove = selectionForPaths_remove + " OR uploadfilepath = ?";
                                    }
                                }
                            }
                            // Deletion is limited to rows with uploadfilemime 7 and uploadstatus
                            // "3", the values passed to getUploadPaths; the ORed placeholders sit
                            // inside the parentheses.
                            selectionForPaths_remove = "uploadfilemime=" + DatabaseUtils.sqlEscapeString(String.valueOf(7))
                                    + " AND uploadstatus=" + DatabaseUtils.sqlEscapeString("3")
                                    + " AND (" + selectionForPaths_remove + " )";

                            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                                    selectionForPaths_remove, SelectionArgs);
                        }

                    }

                    //get only newly added files in the listing
                    for (String newMediaImagePath : mSetPath) {
                        if (!listImageIndex.contains(newMediaImagePath)) {
                            mSetPath1.add(newMediaImagePath);
                        }
                    }

                } else {
                    // With nothing saved before, every ticked file counts as new.
                    for (String newMediaImagePath : mSetPath) {
                        mSetPath1.add(newMediaImagePath);
                    }
                }


                int i = 0;
                ContentValues contentValues[] = null;
                String strDeviceName = Utility.getdeviceModel_deviceId(getApplicationContext());
                if (mSetPath1.size() > 0) {
                    contentValues = new ContentValues[mSetPath1.size()];

                    for (String filePath : mSetPath1) {
                        // uploaddestpath is the remote folder: the file's parent passed through
                        // getTrimedPath under "/Other Files", with the device segment unless dedup
                        // is "yes".
                        String particularCommonPath = filePath.substring(0, filePath.lastIndexOf("/"));
                        String strSlashDoubleCommonPath = "";
                        if (isDedup.equalsIgnoreCase("yes")) {
                            strSlashDoubleCommonPath = "/Other Files" + UtilityBackupAll.getTrimedPath(getApplicationContext(), particularCommonPath);
                        } else {
                            strSlashDoubleCommonPath = "/" + strDeviceName + "/Other Files" + UtilityBackupAll.getTrimedPath(getApplicationContext(), particularCommonPath);
                        }
                        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String filesize = Utility.getFileSize(filePath);
                        String filelmd = Utility.getFileLMD(filePath);
                        // uploadfilemd5 uses the same lmd + size + name hashCode as the listing
                        // checks; for lmd 1700, size 42 and a.txt, "170042a.txt" is hashed.
                        String checkSum = filelmd + filesize + filename;
                        checkSum = String.valueOf((checkSum).hashCode());
                        ContentValues value = new ContentValues();
                        value.put("uploadfilename", filename);
                        value.put("uploadfilepath", filePath);
                        value.put("uploaddestpath", strSlashDoubleCommonPath);
                        value.put("uploadfileornt", "0");
                        value.put("uploadfilesize", filesize);
                        value.put("uploadstatus", "3");
                        value.put("uploaddatetime", String.valueOf(filelmd));
                        value.put("isbackupall", "1");
                        value.put("uploadfilemime", String.valueOf(7));
                        value.put("uploadfilemd5", checkSum);
                        value.put("uploadusername", "");
                        value.put("uploadautoupload", "0");
                        value.put("uploadlocation", "x");
                        value.put("isphoto", "0");
                        contentValues[i] = value;
                        i++;
                    }
                    getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, contentValues);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        removingDialog(1);
                        Intent in = new Intent();
                        in.putExtra("category", 7);
                        // Result 1 with category 7 is returned even when no row changed.
                        setResult(1, in);
                        finish();
                    }
                });

            }
        }).start();
    }


    /**
     * Loads the uploaded-file map before anything is listed. onPreExecute shows dialog 1, and
     * doInBackground fills oHashMapEntitiy2. onPostExecute hands the map to both adapters, removes
     * the dialog and starts the storage listing. onCreate runs the task on the thread pool
     * executor.
     */
    private class GetMd5TreeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Called before the task is executed. Use this method to do setup tasks
         * such as displaying a dialog or notification in the status bar.
         *
         * @see AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialogFromFragment(1);
        }

        /**
         * Override this method to perform a computation on a background thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see AsyncTask#onPreExecute()
         * @see AsyncTask#onPostExecute onPostExecute(Object)
         */
        @Override
        protected Void doInBackground(Void... params) {
            String strDeviceName = "";
            // The remote folder is "/Other Files", prefixed with "/" and the device id when dedup
            // is "no"; the per-item paths use the same rule.
            if (settings.getString("dedup", "no").equalsIgnoreCase("no")) {
                strDeviceName = "/" + Utility.getdeviceModel_deviceId(getApplicationContext());
            }
            String strSlashDoubleCommonPath = "/Other Files";
            String commonPath = strDeviceName + strSlashDoubleCommonPath;
            // A newly created account gets its map straight from the server search. Otherwise the
            // local md5 table is first synced with the server and then read back into
            // oHashMapEntitiy2.
            if (Utility.isAccountCreatedNewely(getApplicationContext())) {
                getSearchResultFromServer(OtherFilesListingActivity.this, commonPath);
            } else {
                Cursor cur = Utility.get_files_commonpath(OtherFilesListingActivity.this, commonPath);
                try {

                    int cur_cnt = 0;
                    if (cur != null) {
                        cur_cnt = cur.getCount();
                    }
                    if (cur_cnt > 0) {
                        // Passes the row count, or "0" for an empty or missing cursor, as the
                        // refresh-mode text; getMd5tree1 reads the local rows from this cursor.
                        getMd5tree1(commonPath, getApplicationContext(), Integer.toString(cur_cnt), cur);
                    } else {
                        getMd5tree1(commonPath, getApplicationContext(), "0", cur);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
                // A new cursor is queried because the sync may have inserted or deleted rows. Each
                // row adds its checksum under its lower-cased file path.
                cur = Utility.get_files_commonpath(OtherFilesListingActivity.this, commonPath);

                try {
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();

                            do {
                                String strfilepath = cur.getString(cur
                                        .getColumnIndex("md5filepath"))
                                        .toLowerCase();

                                String strChecksum = cur.getString(cur
                                        .getColumnIndex("md5filechecksum"));

                                oHashMapEntitiy2.addtomd5CheckBackupALL(strChecksum, strfilepath);
                            } while (cur.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }

            return null;
        }

        /**
         * <p>
         * Runs on the UI thread after {@link #doInBackground}. The specified
         * result is the value returned by {@link #doInBackground}.
         * </p>
         *
         * @param result The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         */
        @Override
        protected void onPostExecute(Void result) {
            onMd5TaskCompleted();
            super.onPostExecute(result);
        }


        /**
         * Order matters: the adapters get the map before callSDCard lists anything, so their
         * already-uploaded checks can use it.
         */
        private void onMd5TaskCompleted() {
            otherFilesListingAdapter.setHashMapEntitiy(oHashMapEntitiy2);
            otherFilesSearchAdapter.setHashMapEntitiy(oHashMapEntitiy2);
            removingDialog(1);
            callSDCard();

        }

    }

    /**
     * One row of either list: an absolute path, the text shown, and whether it is a folder.
     * Chooser entries are folders whose display name is a title rather than a file name.
     */
    public class FileItem {
        public String file_path;
        public String file_display_name;
        public boolean isFolder;

        /***
         * the construcor of FileItem class.
         *
         * @param md5FilePath
         * @param md5FileDisplayName
         * @param md5isFolder
         */

        public FileItem(String md5FilePath, String md5FileDisplayName, boolean md5isFolder) {

            this.file_path = md5FilePath;
            this.file_display_name = md5FileDisplayName;
            this.isFolder = md5isFolder;
        }

        /**
         * Matching ignores case only when the query is already lower case, as searchedItemsList
         * passes it; "rep" matches ".../Report.pdf" by path or by name.
         */
        public boolean containsPath(String query) {
            return this.file_path.toLowerCase().contains(query)
                    || this.file_display_name.toLowerCase().contains(query);
        }
    }

    /**
     * The search key filters the current list when the text is non-empty. Returning false lets the
     * editor also run its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            editText_search.setSingleLine(true);
            editText_search.setMaxLines(1);
            String query = editText_search.getText().toString();
            if (!query.isEmpty()) {
                searchedItemsList(query);
            }
        }
        return false;
    }

    /**
     * Filters the items of the folder shown in the main list, not its subfolders, by lower-cased
     * substring of path or name. An empty query shows an empty search list without the empty
     * message. Otherwise the main list is hidden and the matches are shown, and the empty view
     * appears when nothing matches.
     */
    private void searchedItemsList(String query) {
        if (query.isEmpty()) {
            ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
            setAdapterListSearch(fileItems, false, true);
        } else {
            ArrayList<FileItem> fileItemArrayList = otherFilesListingAdapter.getItems();
            searchFileItems = new ArrayList<FileItem>();
            for (FileItem fileItem : fileItemArrayList) {
                if (fileItem.containsPath(query.toLowerCase())) {
                    searchFileItems.add(fileItem);
                }
            }
            recyclerView.setVisibility(View.GONE);
            setAdapterListSearch(searchFileItems, false, false);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}

/*
 * Shows the photos grouped under one detected face, or under a face search query, in a grid
 * beneath a collapsing header, and lets the user add, rename or remove the face's name and merge
 * duplicate faces. onCreate reads the intent extras and the stored credentials, builds the header
 * and the grid, then starts a connectivity check. isInternetAvailable empties the local
 * face-details table and either starts a background fetch with loader 0 or starts loader 1 to show
 * the offline message. The fetch and tag tasks report back through callbacks that restart a
 * loader, and onLoadFinished sets counts, titles and status text before swapping the cursor into
 * the adapter. Shared fields such as strTagName, requestType, result, faceMergeArrayImages and
 * fromFaceTagMerge decide which text, header state and merge banner each callback shows.
 */
package com.dordero.android.people.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.AutofitRecyclerView;
import com.dordero.android.people.adapter.FaceDetailsViewAdapter;
import com.dordero.android.people.interfaces.FaceMergeInterFace;
import com.dordero.android.people.interfaces.FaceViewTaskInterface;
import com.dordero.android.people.task.FaceDetailsViewTask;
import com.dordero.android.people.task.FaceMergeTask;
import com.dordero.android.people.task.FaceTagTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The activity is itself the listener for the loader, the fetch, tag and merge tasks, grid item
 * clicks, the connectivity result, the keyboard Done action, text changes and the merge-banner
 * clicks, so every one of these paths comes back into the same instance fields.
 */
public class FaceDetailsActivity extends IDriveActivity implements LoaderManager.LoaderCallbacks<Cursor>, FaceViewTaskInterface, FaceDetailsViewAdapter.OnListItemClickListener, InternetAvailableOrNotTask.InternetCallBack, TextView.OnEditorActionListener, TextWatcher, View.OnClickListener, FaceMergeInterFace {

    private AutofitRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager = null;
    /**
     * Created with a null cursor; rows reach it only through swapCursor in onLoadFinished.
     */
    private FaceDetailsViewAdapter faceViewAdapter = null;
    private TextView loadinText = null;
    //components related to collapsing toolbar layout
    private CollapsingToolbarLayout collapsing_toolbar;
    private CircleImageView toolbarImageView;
    private EditText textTagMe = null;
    /**
     * Background fetch of the face's photos; onDestroy cancels it, and
     * onFaceViewPhotosTaskCompleted reads its result.
     */
    private FaceDetailsViewTask faceViewTask = null;
    /**
     * Set from the pager activity's result extra in onActivityResult.
     */
    boolean isFromTimelinePagerView = false;
    /**
     * "NA" in strTagName means the face has no name; a search query may hold several
     * comma-separated names, which onLoadFinished splits.
     */
    private String strFileName = "", strFilePath = "", strTagName = "", strSearchQuery = "";
    /**
     * Compared case-insensitively with "search"; it is set to null after a successful tag change,
     * so the header then follows the list-mode rules.
     */
    private String requestType = ""; //request type to check whether it is from search or from list
    /**
     * Set by the fetch callback; with an empty cursor it separates "search finished with nothing
     * found" from "still searching".
     */
    private boolean isSearchTaskCompleted = false;

    /**
     * Cached fragment read by showDialogFromFragment(int, String); that method's finally block
     * resets it to null on every call, and onDestroy clears it too.
     */
    private DialogFragment newFragment = null;

    private SharedPreferences settings = null;

    //file details for thumbnail URl
    private String password = "";
    private String serverName = "";
    private String isDedup = "";
    private String username = "";
    private String enckey = "";

    /**
     * True while the header details are shown, so the hide step runs once per collapse instead of
     * on every scroll offset.
     */
    boolean isShow = false;
    private ImageView edit_icon;
    private View divider;
    private TextView image_count;
    private RelativeLayout detail_relative_layout;
    private AppBarLayout mAppBarLayout;
    private TextView toolbarCollapsedTitle;
    private Animation fadeIn, fadeOut;

    /**
     * Result text of the last fetch; empty until the fetch callback runs, then compared with the
     * no-internet and timeout strings and with "FAIL".
     */
    private String result = "";
    /**
     * Merge candidate image URLs supplied by the fetch or tag task; a non-empty list shows the
     * merge banner, and with exactly two entries the one at index 1 is drawn in it.
     */
    private ArrayList<String> faceMergeArrayImages;
    private FrameLayout faceMergeFrameLayout;
    private CircleImageView faceMergeCircleImageView;
    /**
     * Set after a successful merge so that going back relaunches the face list.
     */
    private boolean faceMergeCompleted = false;
    /**
     * True while a duplicate-name reply is offering a merge; it hides the merge banner and holds
     * back the loader restart after a tag result, and merge and cancelBottomButtonClick clear it.
     */
    private boolean fromFaceTagMerge = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this.getClass().getName());
        IDriveApplication.isAppWentToBg = false;
        setContentView(R.layout.face_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Zero padding and insets let the custom header views start at the toolbar's edge.
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because the name is shown in the header text field and
            // in the collapsing toolbar instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Any of these extras may be absent; requestType and strTagName are null-checked before
        // use, but the search path in onLoadFinished calls strSearchQuery.contains, so a search
        // launch must supply "searchQuery".
        strFileName = getIntent().getStringExtra("filename");
        strFilePath = getIntent().getStringExtra("filepath");

        strTagName = getIntent().getStringExtra("tagname");
        strSearchQuery = getIntent().getStringExtra("searchQuery");
        requestType = getIntent().getStringExtra("requesttype");

        settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        password = settings.getString("password", "");
        serverName = settings.getString("servername", "");
        isDedup = settings.getString("dedup", "no");
        username = settings.getString("username", "");
        enckey = settings.getString("encpassword", "");
        // An empty stored key stays "" and is passed unencrypted as an empty pvtkey value.
        if (enckey != null && !enckey.equalsIgnoreCase("")) {
            enckey = Utility.getDecryptedPvtKey(getApplicationContext(), enckey);
        }

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        collapsing_toolbar.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        collapsing_toolbar.setExpandedTitleTextAppearance(R.style.AppBar);
        toolbarCollapsedTitle = findViewById(R.id.toolbar_collapsed_title);

        fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

        //main recyclerview
        recyclerView = findViewById(R.id.recyclerView);
        faceViewAdapter = new FaceDetailsViewAdapter(this, this, null);
        // The cast requires the recycler view to already carry a GridLayoutManager; any other
        // manager throws ClassCastException here.
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Lets rows of one view type span the whole grid width; see onSpanSizeLookup.
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        recyclerView.setAdapter(faceViewAdapter);

        loadinText = findViewById(R.id.loading_text);
        detail_relative_layout = findViewById(R.id.detail_relative_layout);
        toolbarImageView = findViewById(R.id.id_image);
        textTagMe = findViewById(R.id.id_tag_name);
        edit_icon = findViewById(R.id.id_edit_icon);
        image_count = findViewById(R.id.id_count);
        mAppBarLayout = findViewById(R.id.appbar);
        divider = findViewById(R.id.divider);

        /*
         * Face Merge layout
         */
        faceMergeArrayImages = new ArrayList<>();
        faceMergeFrameLayout = findViewById(R.id.faceMergeView);
        faceMergeCircleImageView = findViewById(R.id.face_merge_image);
        ImageView faceMergeClose = findViewById(R.id.face_merge_cancel);
        // The close icon is drawn from an SVG raw resource at 29 by 29.
        faceMergeClose.setImageDrawable(Utility.parseSVGFileWithHeightAndWidth(this, this, R.raw.close_icon, 29, 29));
        faceMergeClose.setOnClickListener(this);
        LinearLayout face_merge_text_click = findViewById(R.id.face_merge_text_click);
        face_merge_text_click.setOnClickListener(this);
        // Hidden until onLoadFinished finds merge candidates.
        faceMergeFrameLayout.setVisibility(View.GONE);

        // The cursor stays hidden until the user starts editing through the edit icon or a touch.
        textTagMe.setCursorVisible(false);


        // In search mode the title is the face's name when it has one, else the query, and the
        // loading text reads "searching"; in list mode the collapsed title shows the name or the
        // add-a-name prompt.
        if (requestType != null && requestType.equalsIgnoreCase("search")) {
            loadinText.setText(getResources().getString(R.string.MESG_SEARCHING));
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                setTitle(strTagName);
            } else {
                setTitle(strSearchQuery);
            }
        } else {
            loadinText.setText(getResources().getString(R.string.MESG_LOADING));
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                toolbarCollapsedTitle.setText(strTagName);
            } else {
                toolbarCollapsedTitle.setText(getResources().getString(R.string.tag_add_name));
            }
        }
        // Offset 0 means fully expanded, so the header details are shown; an offset of -5 or lower
        // hides them once until the next full expansion. Offsets from -1 to -4 change nothing, so
        // for example -3 keeps the current state.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollRange = appBarLayout.getTotalScrollRange();
                if (verticalOffset == 0) {
                    setRelativeLayoutVisible();
                    isShow = true;
                } else if (verticalOffset <= -5) {
                    if (isShow) {
                        setRelativeLayoutInvisible();
                        isShow = false;
                    }
                }
            }
        });

        textTagMe.setOnEditorActionListener(this);
        textTagMe.addTextChangedListener(this);

        // The click does nothing; editing begins in the touch listener below or from the edit
        // icon.
        textTagMe.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("OnClick")
            @Override
            public void onClick(View v) {
            }
        });
        // Starts editing: if the field holds the add-a-name prompt it is cleared so the hint
        // shows, otherwise the caret moves to the end; scrolling is locked so the header stays
        // expanded while the keyboard is up.
        edit_icon.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {
                textTagMe.requestFocus();
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                textTagMe.setCursorVisible(true);
                edit_icon.setVisibility(View.GONE);
                if (String.valueOf(textTagMe.getText()).equalsIgnoreCase(getResources().getString(R.string.tag_add_name))) {
                    textTagMe.setText("");
                    textTagMe.setHint(getResources().getString(R.string.tag_add_name));
                    divider.setVisibility(View.VISIBLE);
                } else {
                    textTagMe.setSelection(textTagMe.getText().length());
                }
                // dynamically disable the scrolling
                disableScroll();
                inputManager.showSoftInput(textTagMe, 0);
            }
        });

        // Losing focus hides the keyboard and restores the header's scroll flags that editing
        // removed.
        textTagMe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textTagMe.getWindowToken(), 0);
                    enableScroll();
                }
            }
        });

        // Repeats the edit-icon path on finger lift, without moving the caret; returning false
        // lets the EditText still handle the touch itself.
        textTagMe.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    textTagMe.requestFocus();
                    final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    textTagMe.setCursorVisible(true);
                    edit_icon.setVisibility(View.GONE);
                    if (String.valueOf(((EditText) v).getText()).equalsIgnoreCase(getResources().getString(R.string.tag_add_name))) {
                        textTagMe.setText("");
                        textTagMe.setHint(getResources().getString(R.string.tag_add_name));
                        divider.setVisibility(View.VISIBLE);
                    }
                    //dynamic disable the scrolling
                    disableScroll();
                    inputManager.showSoftInput(textTagMe, 0);
                }
                return false;
            }
        });

        // Builds the face thumbnail URL from the stored face server name with the username,
        // password and face id URL-encoded; if encoding throws, for instance on a null file name,
        // the error is logged and no image is requested.
        try {
            //load image: the face's picture from the face server, as the people list's cells load it
            Glide.with(this)
                    .load("https://" + settings.getString("faceservername", "") + ServerCallsList.faceThumbnail
                            + "?username=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                            + "&face_id=" + URLEncoder.encode(strFileName, "UTF-8"))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.circle_face_placeholder)
                    .into(toolbarImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen starts collapsed with the loading text; onLoadFinished expands the header
        // once rows exist.
        loadinText.setVisibility(View.VISIBLE);
        collapseToolbar();
        //check for internet connectivity
        Utility.checkInternetAvailableOrNot(getApplicationContext(), null, 0, this, "fromOnCreate");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Cancels a running fetch and drops the cached dialog fragment before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        try {
            if (faceViewTask != null) {
                faceViewTask.cancel(true);
                faceViewTask = null;
            }
            newFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Rows of view type 0 take the whole width and all other rows take one cell; with a span count
     * of 3, a type-0 row gets 3 and each photo gets 1.
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            int spanCount = 0;
            switch (faceViewAdapter.getItemViewType(position)) {
                case 0:
                    spanCount = gridLayoutManager.getSpanCount();
                    break;
                default:
                    spanCount = 1;
                    break;
            }
            return spanCount;
        }
    };

    /**
     * Loaders 0 and 1 run the same query on the face-details table, newest savedate first; the id
     * only changes which empty-state message onLoadFinished shows.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(this, MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE, null, null, null, "savedate DESC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // With rows present the header is expanded and the count shown; a count of 1 uses one
        // string and any other count another, e.g. "1 …" versus "5 …".
        int count = data.getCount();
        if (count > 0) {
            expandToolbar();
            if (count == 1) {
                image_count.setText(count + " " + getResources().getString(R.string.PHOTO_IS_NOT_PROTECTED));
            } else {
                image_count.setText(count + " " + getResources().getString(R.string.PHOTOS_lISTITEM));
            }
            if (requestType != null && requestType.equalsIgnoreCase("search")) {
                // Reads the first row's path, file name and device id to build a thumbnail URL; if
                // UTF-8 encoding is reported unsupported, the URL is built from the raw values
                // instead.
                data.moveToFirst();

                String sourcePath = data.getString(data.getColumnIndex("sourcepath"));
                String file_name = data.getString(data.getColumnIndex("filename"));
                String deviceId = data.getString(data.getColumnIndex("device_id_byserver"));

                String strEncodedPath = "";
                try {
                    strEncodedPath = "https://" + serverName + "/sc/evs/getThumbnail?uid="
                            + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&p="
                            + URLEncoder.encode(sourcePath, "UTF-8") + "&thumbnail_type=S&pvtkey=" + URLEncoder.encode(enckey, "UTF-8");

                    if (isDedup.equalsIgnoreCase("yes")) {
                        URLEncoder.encode(deviceId, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    strEncodedPath = "https://" + serverName + "/sc/evs/getThumbnail?uid="
                            + username + "&pwd=" + password + "&p="
                            + sourcePath + "&thumbnail_type=S&pvtkey=" + enckey;
                }

                // A query with a comma collapses the header when it names more than one face;
                // otherwise its single part becomes the query. For example "Ann,Bob" splits into
                // two parts and collapses, while "Ann," splits into just "Ann" because split drops
                // trailing empty strings.
                if (strSearchQuery.contains(",")) {
                    String[] strarray = strSearchQuery.split(",");
                    if (strarray.length > 1) {
                        collapseToolbar();
                    } else {
                        strSearchQuery = strarray[0];
                        expandToolbar();
                    }
                } else {
                    expandToolbar();
                }
                if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                    setTitle(strTagName);
                } else {
                    setTitle(strSearchQuery);
                }
            } else {
                // In list mode setTitle itself handles a null, "NA" or prompt name by showing the
                // add-a-name prompt.
                setTitle(strTagName);
            }
            loadinText.setText("");
            loadinText.setVisibility(View.GONE);
        } else {

            // An empty cursor from loader 0 shows search or loading progress, or a no-media
            // message; loader 1 is the offline or timeout path.
            if (loader.getId() != 1) {
                if (isSearchTaskCompleted) {
                    loadinText.setText(getResources().getString(R.string.face_no_media_search));
                    loadinText.setVisibility(View.VISIBLE);
                } else {
                    if (requestType != null && requestType.equalsIgnoreCase("search")) {
                        loadinText.setText(getResources().getString(R.string.MESG_SEARCHING));
                    } else {
                        // A fetch that reported "FAIL" shows the no-media text; any other
                        // non-search state keeps the loading text.
                        if (!result.isEmpty() && result.equalsIgnoreCase("FAIL")) {
                            loadinText.setText(getResources().getString(R.string.face_no_media_search));
                        } else {
                            loadinText.setText(getResources().getString(R.string.MESG_LOADING));
                        }
                    }
                    loadinText.setVisibility(View.VISIBLE);

                }
            } else {
                // An empty result means no fetch ran, as when the connectivity check failed, so it
                // is treated like no internet; a timeout shows its own text, and any other result
                // leaves the text as it is.
                if (result.isEmpty() || result.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                    loadinText.setText(getResources().getString(R.string.NO_INTERNET_CONNECTION));
                    loadinText.setVisibility(View.VISIBLE);
                } else if (result.equalsIgnoreCase(getResources().getString(R.string.timeout_exception))) {
                    loadinText.setText(getResources().getString(R.string.timeout_exception));
                    loadinText.setVisibility(View.VISIBLE);
                }
            }
        }
        // The banner is shown whenever candidates exist outside the tag-merge flow; with exactly
        // two entries the image at index 1 is drawn into it.
        if (faceMergeArrayImages != null && faceMergeArrayImages.size() > 0 && !fromFaceTagMerge) {
            faceMergeFrameLayout.setVisibility(View.VISIBLE);
            if (faceMergeArrayImages.size() == 2) {
                Glide.with(this)
                        .load(faceMergeArrayImages.get(1))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontTransform()
                        .dontAnimate()
                        .placeholder(R.drawable.placeholder_bg)
                        .into(faceMergeCircleImageView);
            }
        }

        // Swapped after the header and status updates, including for an empty cursor, which clears
        // the grid.
        faceViewAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Stores the fetch outcome and the merge candidates; a no-internet or timeout result reruns
     * the query under id 1 so onLoadFinished shows that message, and anything else reruns it under
     * id 0.
     */
    @Override
    public void onFaceViewPhotosTaskCompleted(boolean isSearchTaskCompleted, String fileName, ArrayList<String> Fileurlstr) {
        this.isSearchTaskCompleted = isSearchTaskCompleted;
        result = faceViewTask.getResult();
        faceMergeArrayImages = Fileurlstr;
        if (result.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION)) || result.equalsIgnoreCase(getResources().getString(R.string.timeout_exception))) {
            getSupportLoaderManager().restartLoader(1, null, this);
        } else {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onFaceInstertionIntoDB() {
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Opens the photo pager at the tapped position; request code 101 lets onActivityResult match
     * its reply.
     */
    @Override
    public void onItemClick(int position, String filepath, String deviceID) {
        //for view pager
        final Intent intent = new Intent(getApplicationContext(), FaceViewPagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("position", position);
        intent.putExtra("path", filepath);
        intent.putExtra("serverid", deviceID);
        intent.putExtra("category", "Photos");
        intent.putExtra("facethumbnailpath", strFilePath);
        startActivityForResult(intent, 101);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The toolbar's up arrow takes the same path as the back key, including the relaunch
            // after a merge.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs after the connectivity check started in onCreate; nothing happens if the activity is
     * already finishing.
     */
    @Override
    public void isInternetAvailable(boolean isInternetAvailable, View v, int position, String type) {

        //failure case (no internet) load with loader id as 1
        if (isFinishing()) {
            return;
        }

        // Every row is deleted first, so faces from an earlier visit never show before the new
        // fetch refills the table.
        getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE, null, null);

        if (isInternetAvailable) {
            getSupportLoaderManager().initLoader(0, null, this);
            // A search fetch passes "NA" for the face id and the query as the search term; a list
            // fetch passes the face id and "NA" for the query.
            if (requestType != null && requestType.equalsIgnoreCase("search")) {
                faceViewTask = new FaceDetailsViewTask(this, this, "NA", strSearchQuery, true);
                faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                faceViewTask = new FaceDetailsViewTask(this, this, strFileName, "NA", false);
                faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            getSupportLoaderManager().initLoader(1, null, this);
        }

    }

    //Callback for result of face view pager activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a reply to request 101 with result code 2003 is handled, and such a reply must
        // carry an intent; a deletion in the pager reloads the grid.
        if (requestCode == 101 && resultCode == 2003) {
            boolean deleteStatus = data.getBooleanExtra("isDeleted", false);
            isFromTimelinePagerView = data.getBooleanExtra("isFromFacePagerView", false);
            if (deleteStatus) {
                getSupportLoaderManager().restartLoader(0, null, this);
            }
        }
    }


    /**
     * Clears the background flag and marks a back press; after a merge, the face list is started
     * in a fresh task so it shows the merged faces, and this screen always finishes.
     */
    @Override
    public void onBackPressed() {
        IDriveApplication.isAppWentToBg = false;
        IDriveActivity.isBackPressed = true;

        if (faceMergeCompleted) {
            final Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
            intent.putExtra("faceMergeCompleted", faceMergeCompleted);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /************************************************************* tag child service calling ***************************/
    public void addFaceName(String strFilePath, String strFileName, String strTagName) {
        final FaceTagTask faceTagTask = new FaceTagTask(getApplicationContext(), this, strFileName, strTagName);
        faceTagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requires strTagName to be non-null; "NA" leaves the field empty and any other name is
     * prefilled with the caret at its end.
     */
    private void showFaceTagDialog(final String strFilePath, final String strFileName) {

        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final EditText add_name = dialogLayout.findViewById(R.id.dialogEditText);
        if (strTagName.equalsIgnoreCase("NA")) {
            add_name.setText("");
        } else {
            add_name.setText(strTagName);
        }
        add_name.setSelection(add_name.getText().length());
        add_name.requestFocus();
        add_name.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tag_add_name));
        builder.setView(dialogLayout);

        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        //alert dialog positive button click

        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The buttons' listeners are replaced after show(), so an invalid entry keeps the dialog
        // open instead of the default dismiss on click.
        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The trimmed entry must be 3 to 20 characters, so "Al" is rejected and "Alice"
                // accepted; a valid entry is sent only when the device is online.
                strTagName = add_name.getText().toString().trim();

                //alert dialog event handling for valid condition

                int length = strTagName.length();

                if (strTagName.isEmpty()) {
                    Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.face_tag_name_empty), Toast.LENGTH_SHORT).show();
                } else if (length < 3 || length > 20) {
                    Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.face_tag_name_length), Toast.LENGTH_SHORT).show();
                } else {
                    if (Utility.isOnline(FaceDetailsActivity.this)) {
                        // The progress dialog opens before the tag task starts, and
                        // onFaceTagTaskCompleted closes it through removeDialog.
                        showDialogFromFragment(47, strTagName);
                        addFaceName(strFilePath, strFileName, strTagName);
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //button cancel click

        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
    }

    @Override
    public void onFaceTagTaskCompleted(String result, ArrayList<String> faceMergeArrayImages) {
        // Closes the progress dialog and brings the edit icon back before acting on the server's
        // reply.
        try {
            removeDialog();
            edit_icon.setVisibility(View.VISIBLE);
            edit_icon.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            if (result != null) {
                // On "SUCCESS" the screen leaves search mode; an empty field means the name was
                // removed and the prompt is shown, otherwise the field's text becomes the name,
                // with a toast for adding, renaming or removing.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    requestType = null;
                    if (!strTagName.equalsIgnoreCase("NA") && strTagName.equalsIgnoreCase(getResources().getString(R.string.tag_add_name))) {
                        if (textTagMe.getText().toString().isEmpty()) {
                            strTagName = getResources().getString(R.string.tag_add_name);//display add a name

                            Toast.makeText(FaceDetailsActivity.this, R.string.tag_remove_success, Toast.LENGTH_SHORT).show();
                        } else {
                            strTagName = textTagMe.getText().toString();
                            Toast.makeText(FaceDetailsActivity.this, R.string.tag_name_success, Toast.LENGTH_SHORT).show();
                        }
                    } else if (!strTagName.equalsIgnoreCase("NA")) {
                        if (textTagMe.getText().toString().isEmpty()) {
                            strTagName = getResources().getString(R.string.tag_add_name);// display add a name
                            Toast.makeText(FaceDetailsActivity.this, R.string.tag_remove_success, Toast.LENGTH_SHORT).show();
                        } else {
                            strTagName = textTagMe.getText().toString();
                            Toast.makeText(FaceDetailsActivity.this, R.string.tag_rename_success, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Create and Add
                        strTagName = textTagMe.getText().toString();

                        Toast.makeText(FaceDetailsActivity.this, R.string.tag_name_success, Toast.LENGTH_SHORT).show();
                    }
                    // Broadcasts the name change so other screens can refresh their names.
                    Utility.sendbroadcastForUpdateTagName(this);
                } else if (result.equalsIgnoreCase("DUPLICATE TAG")) {
                    // A duplicate name with candidates opens merge dialog 64 inside this screen;
                    // fromFaceTagMerge then keeps the banner hidden and blocks the reload below.
                    if (faceMergeArrayImages != null && faceMergeArrayImages.size() > 0) {
                        this.faceMergeArrayImages = faceMergeArrayImages;
                        fromFaceTagMerge = true;
                        showDialogFromFragment(64, true);
                    }
                } else {
                    // Any other reply shows a remove, rename or set error depending on the old
                    // name and whether the field is empty.
                    if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                        if (textTagMe.getText().toString().isEmpty()) {
                            Toast.makeText(FaceDetailsActivity.this, R.string.face_remove_tag_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FaceDetailsActivity.this, R.string.face_rename_tag_error, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FaceDetailsActivity.this, R.string.face_set_tag_name_error, Toast.LENGTH_SHORT).show();
                    }

                }
                if (!fromFaceTagMerge) {
                    getSupportLoaderManager().restartLoader(0, null, FaceDetailsActivity.this);
                }

            }
        } catch (Exception e) {
            // Any exception while handling the reply is shown to the user as the raw result text.
            Toast.makeText(FaceDetailsActivity.this, result, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Hides the header views and shows the name as the collapsing toolbar title
     */
    public void setRelativeLayoutInvisible() {
        textTagMe.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        image_count.setVisibility(View.GONE);
        edit_icon.setVisibility(View.GONE);
        // The collapsed title is the face's name when it has one, then a real search query, and
        // otherwise the add-a-name prompt.
        if (requestType != null && requestType.equalsIgnoreCase("search")) {
            if (strSearchQuery != null && !strSearchQuery.equalsIgnoreCase("NA")) {
                if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                    collapsing_toolbar.setTitle(strTagName);
                } else {
                    collapsing_toolbar.setTitle(strSearchQuery);
                }
            } else {
                collapsing_toolbar.setTitle(getResources().getString(R.string.tag_add_name));
            }
        } else {// image list for tagged face
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                collapsing_toolbar.setTitle(strTagName);
            } else {
                collapsing_toolbar.setTitle(getResources().getString(R.string.tag_add_name));
            }
        }
    }

    /**
     * Clears the collapsing title so only the header views show; each view is changed only when
     * currently GONE, the divider shows only for an unnamed face, and the edit icon only for a
     * named face that is not being edited.
     */
    public void setRelativeLayoutVisible() {
        collapsing_toolbar.setTitle("");
        if (textTagMe.getVisibility() == View.GONE) {
            textTagMe.setVisibility(View.VISIBLE);
        }
        if (divider.getVisibility() == View.GONE) {
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        if (edit_icon.getVisibility() == View.GONE && !textTagMe.isFocused()) {
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA")) {
                edit_icon.setVisibility(View.VISIBLE);
            } else {
                edit_icon.setVisibility(View.GONE);
            }

        }
        if (image_count.getVisibility() == View.GONE) {
            image_count.setVisibility(View.VISIBLE);
        }
    }

    public void collapseToolbar() {
        // Collapses without animation and sets the app bar height to the collapsed dimension,
        // showing the small title line.
        mAppBarLayout.setExpanded(false, false);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout
                .getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(
                R.dimen.toolbar_height);

        toolbarCollapsedTitle.setVisibility(View.VISIBLE);
    }

    public void expandToolbar() {
        // The reverse of collapseToolbar: expands without animation, sets the expanded height and
        // hides the small title line.
        mAppBarLayout.setExpanded(true, false);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout
                .getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(
                R.dimen.toolbar_height_expanded);
        toolbarCollapsedTitle.setVisibility(View.GONE);
    }

    /**
     * An overload for String arguments, separate from Activity.setTitle(CharSequence); it puts the
     * name in the field with the edit icon, or the prompt with the divider, by the same rules as
     * the other header methods.
     */
    public void setTitle(String title) {

        if (requestType != null && requestType.equalsIgnoreCase("search")) {

            if (strSearchQuery != null && !strSearchQuery.equalsIgnoreCase("NA")) {
                edit_icon.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                textTagMe.setText(title);
            } else {
                edit_icon.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                textTagMe.setText(getResources().getString(R.string.tag_add_name));
            }
        } else {// image list for tagged face
            if (strTagName != null && !strTagName.equalsIgnoreCase("NA") && !strTagName.equalsIgnoreCase(getResources().getString(R.string.tag_add_name))) {
                edit_icon.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                textTagMe.setText(title);
            } else {
                edit_icon.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                textTagMe.setText(getResources().getString(R.string.tag_add_name));
            }
        }
        textTagMe.clearFocus();
        textTagMe.setCursorVisible(false);
        // Both toolbar titles always receive the given title, even when the field shows the prompt
        // instead.
        toolbarCollapsedTitle.setText(title);
        toolbarCollapsedTitle.invalidate();
        collapsing_toolbar.setTitle(title);
        collapsing_toolbar.invalidate();
    }

    /**
     * The local newFragment shadows the cached field; each branch removes the chosen fragment and
     * adds it again under the tag "dialog" on the back stack.
     */
    public void showDialogFromFragment(int dialogType, String message) {

        DialogFragment newFragment;

        try {


            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

            if (FaceDetailsActivity.this.newFragment == null) {

                newFragment = new MyDialogFragment(dialogType, message, FaceDetailsActivity.this);
            } else {
                newFragment = FaceDetailsActivity.this.newFragment;
            }


            if (prev == null || !(prev instanceof MyDialogFragment)) {
                getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.add(newFragment, "dialog");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            } else if (newFragment.getDialog() == null || !newFragment.getDialog().isShowing()) { //if dialog is not showing
                // When no dialog is showing, a new fragment is built with the current type and
                // message.
                newFragment = new MyDialogFragment(dialogType, message, FaceDetailsActivity.this);
                getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(newFragment, "dialog");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(newFragment, "dialog");

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            FaceDetailsActivity.this.newFragment = null;
        }
    }


    /**
     * When no fragment has the tag "dialog", the lookup is null and the resulting exception is
     * swallowed, so the call does nothing.
     */
    public void removeDialog() {
        try {
            DialogFragment dialogFragment = ((DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog"));
            if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled and consumed; strTagName must be non-null because it is
        // compared in every branch.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            enableScroll();
            // An empty field for a named face removes the name by sending "NA", with progress
            // dialog 48; an empty field for an unnamed face only warns.
            if (v.getText().toString().trim().isEmpty() && !strTagName.equalsIgnoreCase("NA")) {
                //Remove tag condition
                showDialogFromFragment(48, strTagName);
                v.clearFocus();
                textTagMe.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (Utility.isOnline(FaceDetailsActivity.this)) {
                    addFaceName(strFilePath, strFileName, "NA");//action remove
                } else {
                    Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
                }
            } else if (v.getText().toString().trim().isEmpty() && strTagName.equalsIgnoreCase("NA")) {
                Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.face_tag_name_empty), Toast.LENGTH_SHORT).show();
            } else if ((v.getText().toString().trim().length() < 3 || v.getText().toString().trim().length() > 20)
            ) {
                Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.face_tag_name_length), Toast.LENGTH_SHORT).show();
            } else if (Utility.isOnline(FaceDetailsActivity.this)) {
                v.clearFocus();
                textTagMe.setCursorVisible(false);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A request goes out only when the trimmed text differs from the current name;
                // with the name "Ann", typing " Ann " sends nothing and only restores the edit
                // icon.
                if (!v.getText().toString().trim().equals(strTagName.trim())) {
                    showDialogFromFragment(47, strTagName);
                    addFaceName(strFilePath, strFileName, v.getText().toString().trim());
                } else {
                    edit_icon.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(FaceDetailsActivity.this, getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Clearing the field brings back the add-a-name hint.
        if (s.length() == 0) {
            textTagMe.setHint(getResources().getString(R.string.tag_add_name));
        }

        Log.e("", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void enableScroll() {
        // Restores scroll plus exit-until-collapsed, so the header collapses again as the grid
        // scrolls.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsing_toolbar.setLayoutParams(params);
    }

    // turn off scrolling here
    private void disableScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams();
        // Zero flags pin the header so it cannot collapse while the name is being edited.
        params.setScrollFlags(0);
        collapsing_toolbar.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Closing the banner only hides it and keeps the candidates; tapping its text opens merge
        // dialog 64 with infaceDetailActivity set to false.
        switch (v.getId()) {
            case R.id.face_merge_cancel:
                faceMergeFrameLayout.setVisibility(View.GONE);
                break;
            case R.id.face_merge_text_click:
                showDialogFromFragment(64, false);
                break;
            default:
                break;
        }
    }

    /**
     * A boolean second argument selects this overload; any fragment tagged "dialog" is detached in
     * the same transaction before a merge dialog built from the current candidates is shown, and
     * exceptions are swallowed.
     */
    public void showDialogFromFragment(int dialogType, boolean infaceDetailActivity) {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.detach(prev);
            }
            final DialogFragment newFragment = new MyDialogFragment(this, dialogType, faceMergeArrayImages, infaceDetailActivity);
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
        }
    }

    /**
     * Clears the tag-merge flag first; with fromTag the candidates are handed to the face list,
     * which is started while this screen finishes.
     */
    public void merge(ArrayList<String> fromImages, boolean infaceDetailActivity, boolean pendingMergeFromTag, boolean fromTag) {
        fromFaceTagMerge = false;
        if (fromTag) {
            final Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFromFaceDetailsTag", true);
            intent.putExtra("faceMergeFaceArrays", fromImages);
            startActivity(intent);
            FaceDetailsActivity.this.finish();
        } else {
            //do face merge service operation
            String[] fromFile = fromImages.toArray(new String[fromImages.size()]);
            int i = 0;
            for (String path : fromFile) {
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                fromFile[i++] = fileName;
            }
            new FaceMergeTask(this, fromFile, infaceDetailActivity, pendingMergeFromTag, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Runs when the user declines to merge with a face that already has that name: warns that the
     * name exists, then reopens editing with the keyboard forced visible and the header pinned.
     */
    public void cancelBottomButtonClick() {
        fromFaceTagMerge = false;
        Toast.makeText(FaceDetailsActivity.this, R.string.error_tag_name_exists, Toast.LENGTH_SHORT).show();
        textTagMe.setFocusableInTouchMode(true);
        textTagMe.requestFocus();
        textTagMe.setCursorVisible(true);
        edit_icon.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        disableScroll();
    }

    @Override
    public void onTaskFaceMergeCompleted(String result) {
        // Only "SUCCESS" has any effect: it marks the merge for back navigation, drops the
        // candidates, hides the banner and reloads the grid; any other reply is ignored.
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                faceMergeCompleted = true;
                faceMergeArrayImages = new ArrayList<>();
                if (faceMergeFrameLayout != null && faceMergeFrameLayout.getVisibility() == View.VISIBLE) {
                    faceMergeFrameLayout.setVisibility(View.GONE);
                }
                getSupportLoaderManager().restartLoader(0, null, FaceDetailsActivity.this);
            }
        }
    }

    /**
     * Empties the candidates before the reload, so onLoadFinished does not show the banner again.
     */
    public void dismissFaceMergeLayout() {
        faceMergeArrayImages = new ArrayList<>();
        if (faceMergeFrameLayout != null && faceMergeFrameLayout.getVisibility() == View.VISIBLE) {
            faceMergeFrameLayout.setVisibility(View.GONE);
        }
        getSupportLoaderManager().restartLoader(0, null, FaceDetailsActivity.this);
    }
}

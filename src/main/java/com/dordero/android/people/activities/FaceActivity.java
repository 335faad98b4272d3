/*
 * Shows a grid of detected faces read from the face info content provider table through a
 * CursorLoader, and lets the user search tagged names, open a face's details and merge selected
 * faces. Startup runs a connectivity check, then PeopleEnableTask, whose callback
 * isPeopleEnabledByUser clears the local face table and starts FaceViewTask. That task's
 * completion callbacks restart loader 0 or 1, and onLoadFinished turns the row count and the
 * stored result string into the status text, the swipe-refresh state and the menu visibility.
 * Flags such as onCreateCalled, searchCalled, onFaceViewTaskCompleted and
 * faceViewTaskCompletedResult carry state between these callbacks, so which branch onLoadFinished
 * takes depends on which callbacks ran before it. A long press starts an action mode whose merge
 * item sends the selected face keys to FaceMergeTask.
 */
package com.dordero.android.people.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.PeopleEnableTask;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.AutofitRecyclerView;
import com.dordero.android.people.adapter.FaceSearchAdapter;
import com.dordero.android.people.adapter.FaceViewAdapter;
import com.dordero.android.people.interfaces.FaceMergeInterFace;
import com.dordero.android.people.interfaces.FaceViewTaskInterface;
import com.dordero.android.people.task.FaceDownloadTask;
import com.dordero.android.people.task.FaceMergeTask;
import com.dordero.android.people.task.FaceViewTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *This is main face list activity
 */

public class FaceActivity extends IDriveActivity implements LoaderManager.LoaderCallbacks, FaceViewTaskInterface
        , FaceViewAdapter.OnListItemClickListener, SwipeRefreshLayout.OnRefreshListener
        , View.OnFocusChangeListener, InternetAvailableOrNotTask.InternetCallBack
        , View.OnClickListener, TextView.OnEditorActionListener ,FaceMergeInterFace {

    /**
     * Log prefix used by callFaceDownloadTask: the runtime class name followed by two spaces.
     */
    private String TAG = getClass().getName() + "  ";

    //Attributes

    //For Face list
    private AutofitRecyclerView recyclerView = null;
    /**
     * Taken from the recycler view in onCreate rather than created here, so the layout must give
     * the recycler a GridLayoutManager or the cast in onCreate fails.
     */
    private GridLayoutManager gridLayoutManager = null;
    private SharedPreferences settings = null;
    /**
     * Starts as the stored "encpassword" preference and is replaced by its decrypted form in
     * onCreate when that value is non-empty.
     */
    private String enckey = "";
    /**
     * Read from the "dedup" preference, defaulting to "no"; only the value "yes" (any case) makes
     * the action mode inflate the merge menu.
     */
    private String isDedup = "";
    private FaceViewAdapter faceViewAdapter = null;
    /**
     * Assigned every time onCreateLoader builds a loader; onLoadFinished reads the id from its own
     * loader parameter, which shadows this field.
     */
    private CursorLoader loader = null;
    private ActionBar actionBar = null;

    private Toolbar toolbar = null;

    /**
     * Non-null only while the selection action mode is open: onItemLongClick returns early when it
     * is set, and onDestroyActionMode clears it.
     */
    private ActionMode oActionMode = null;

    //Swipe refresh view to do pull to refresh
    private SwipeRefreshLayout swipeView = null;
    /**
     * Doubles as the screen's status line, and onPrepareOptionsMenu compares its current text with
     * the empty-thumbnail and loading strings to decide whether search is offered.
     */
    private TextView loadinText = null;
    /**
     * Shown by onLoadFinished only while the swipe spinner is not running and a FaceViewTask is
     * still in flight, so background loading stays visible in the toolbar.
     */
    private ProgressBar toolbarProgressBar = null;

    /**
     * One listener instance, created lazily in onCreate and attached to the recycler view once.
     */
    private ScrollListenerForRecyclerView listener = null;

    //Face view task
    private FaceViewTask faceViewTask = null;

    /**
     * True from onCreate until the next onLoadFinished, which then takes its first-load branch;
     * isInternetAvailable also clears it when the check fails, so the later-load branch runs
     * instead.
     */
    private boolean onCreateCalled = false;
    /**
     * True while the search UI is open; it stops the task callbacks from reloading the grid, keeps
     * swipe-to-refresh off and makes back presses do nothing.
     */
    private boolean searchCalled = false;
    /**
     * Gates onCreateOptionsMenu: until a load or task result sets it, no menu is inflated.
     */
    private boolean onFaceViewTaskCompleted = false;
    private boolean isFromFacePagerView = false;
    /**
     * Maps each loaded row's sourcepath to its tagname, skipping rows tagged "NA"; it feeds the
     * search suggestion adapter and the name matching in searchFilter. A path that appears twice
     * keeps the last tag read.
     */
    private HashMap<String, String> tagged_names = new HashMap<>();
    /**
     * Set when a suggestion is tapped; while it is true, onLoadFinished's no-result branch and
     * onNewIntent remove the search overlay.
     */
    private boolean searchItemClicked = false;
    /**
     * Names chosen so far in the current search query, kept to at most two. It is created when the
     * search item expands or the close button is tapped, and the query listeners and
     * onClickOfSearchedItem expect it to exist by then.
     */
    private ArrayList<String> stringArrayList;
    /**
     * Result string of the latest FaceViewTask, such as "SUCCESS", "FAIL", "FACEALLOCATION", "0",
     * "1" or a timeout or no-internet message. onLoadFinished picks its status text from it, and
     * it is reset to "" whenever a fresh load starts in isPeopleEnabledByUser.
     */
    String faceViewTaskCompletedResult = "";

    /**
     * Set from the "faceMergeCompleted" extra in onNewIntent; when true, the grid is cleared and
     * FaceViewTask reruns.
     */
    private boolean isFromFaceDetailsWithMergeAction = false;
    /**
     * Set from the "isFromFaceDetailsTag" extra; when true, onNewIntent refreshes and merges the
     * face keys passed in the intent.
     */
    private boolean isFromFaceDetailsWithTagMergeAction = false;



    /**
     * Face search view
     */
    private SearchView searchView;
    /**
     * Inner text field of the SearchView, found by the appcompat id; the comma-separated names are
     * edited here and read back by the search callbacks.
     */
    private AutoCompleteTextView editText_search;
    /**
     * Suggestion overlay inflated when the search icon is tapped and added to or removed from
     * relativeLayout; callers check getParent first because adding a view that already has a
     * parent throws IllegalStateException.
     */
    private View searchViewList;
    private ListView search_listview;
    private CardView cardView_search;
    private MenuItem searchMenuItem;
    private ImageView mCloseButton_searchView;
    private FaceSearchAdapter faceSearchAdapter;

    /**
     * When peaple enabling fetured done then below layout components used.
     */
    private LinearLayout layout_enable_people_now;
    private Button enable_now_people_button;
    /**
     * Registered at most once, on the first enabled callback, and unregistered in onDestroy.
     */
    ResponseReceiverToUpdateFaceAdapter receiverToUpdateFaceAdapter;
    private FrameLayout relativeLayout;

    private FaceMergeInterFace faceMergeInterFace;

    //Overridden methods

    /**
     * OnCreate Method implementation
     * @param savedInstanceState bundle class instance
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the IDriveActivity overload that also takes the class name, before any view setup.
        super.onCreate(savedInstanceState, getClass().getName());

        IDriveApplication.isAppWentToBg = false;

        //Setting layout
        setContentView(R.layout.people_main_activity);

        //Setting toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Zero padding and zero content insets let the toolbar's custom content start at the
        // screen edge.
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        //Removing default title
        actionBar.setDisplayShowTitleEnabled(false);
        //Back arrow will be visible
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Up navigation opens the dashboard with CLEAR_TOP, which drops activities above an
        // existing dashboard instance, then finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceActivity.this, DashboardActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

            Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(FaceActivity.this, R.color.statusbar_color));

        layout_enable_people_now = (LinearLayout) findViewById(R.id.id_layout_enable_people_now);
        loadinText = (TextView) findViewById(R.id.loading_text);


        recyclerView = findViewById(R.id.recyclerView);
        relativeLayout = findViewById(R.id.relative_layout);

        // The adapter starts with no cursor; onLoadFinished supplies one after each load.
        faceViewAdapter = new FaceViewAdapter(this, this, null);


        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The span lookup makes caption rows fill a whole row of the grid.
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);

        if(listener == null){
            listener = new ScrollListenerForRecyclerView();
        }
        // The scroll listener switches swipe-to-refresh on only when the grid is scrolled to the
        // top.
        recyclerView.addOnScrollListener(listener);
        recyclerView.setAdapter(faceViewAdapter);

        //Below code is for swipe to pull to refresh
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeView.setOnRefreshListener(this);
        //Color scheme for swipe view
        swipeView.setColorSchemeColors(

                Color.parseColor("#f05d5a"), Color.parseColor("#ecb24e"),
                Color.parseColor("#0086cb"), Color.parseColor("#a685b4"));

        toolbarProgressBar = (ProgressBar) findViewById(R.id.progress_bar);


        // Swipe stays disabled until a load finishes or the connectivity check fails, so a pull
        // cannot start a second load during startup.
        swipeView.setEnabled(false);

        // Tells the first onLoadFinished to run its startup branch.
        onCreateCalled = true;

        settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
        enckey = settings.getString("encpassword", "");
        // A non-empty stored value is decrypted; an empty one stays "".
        if(enckey!=null && !enckey.equalsIgnoreCase(""))
            enckey = Utility.getDecryptedPvtKey(getApplicationContext(), enckey);
        isDedup = settings.getString("dedup","no");

        // Asynchronous connectivity check whose answer arrives in isInternetAvailable tagged
        // "fromOnCreate"; the enable request and face load start only from there.
        Utility.checkInternetAvailableOrNot(getApplicationContext(), null,
                0, this, "fromOnCreate");

    }

    /**
     * Below callback method will be called once Enbable face API get executed.
     * If successfully enabled, then we will proceed with face API call to fetch the details else 'enable now' button
     * will be provided to user, and once tapped, the proceed
     *
     * @param bEnable
     */
    public void isPeopleEnabledByUser(boolean bEnable, boolean isFromServer) {
        // Enabled: registers the update receiver once, wipes the local face table and starts
        // loading. Disabled: shows the enable-now layout and wires its button.
        if(bEnable) {
            if (receiverToUpdateFaceAdapter == null) {
                receiverToUpdateFaceAdapter = new ResponseReceiverToUpdateFaceAdapter();
                // Receiver for the update-adapter action; a broadcast reloads loader 0 and clears
                // the tag map.
                registerReceiver(receiverToUpdateFaceAdapter, new IntentFilter("com.dordero.android.people.activities.FaceActivity.updateadapter"));
            }
            invalidateOptionsMenu();
            // Deletes every row of the face info table so stale faces are not shown; until the
            // task inserts rows again, the loader sees an empty table.
            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, null, null);

            // Clears the previous outcome so onLoadFinished treats the new load as still in
            // progress.
            faceViewTaskCompletedResult = "";
            if(!isFromServer){
                // initLoader reuses loader 0 if it already exists and creates it otherwise; the
                // adapter is then emptied and a new FaceViewTask starts on the thread pool.
                getSupportLoaderManager().initLoader(0, null, this);
                faceViewAdapter.swapCursor(null);
                faceViewTask = new FaceViewTask(getApplicationContext(), this, this);
                faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                // Starts a task only when none is running; otherwise it just stops the spinner and
                // re-enables swipe, leaving the running task to finish.
                if(faceViewTask == null) {
                    loadinText.setText(getResources().getString(R.string.MESG_LOADING));
                    loadinText.setVisibility(View.VISIBLE);

                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(true);
                    faceViewAdapter.swapCursor(null);
                    faceViewTask = new FaceViewTask(getApplicationContext(), this, this);
                    faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    swipeView.setRefreshing(false);
                    swipeView.setEnabled(true);

                }
            }
        }else{
            // Clears the status text so onPrepareOptionsMenu checks the enable layout's visibility
            // and not a leftover message.
            loadinText.setText("");
            loadinText.setVisibility(View.GONE);
            layout_enable_people_now.setVisibility(View.VISIBLE);

            enable_now_people_button = (Button) findViewById(R.id.id_enable_now_people_button);
            enable_now_people_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    layout_enable_people_now.setVisibility(View.GONE);
                    loadinText.setText(getResources().getString(R.string.MESG_LOADING));
                    loadinText.setVisibility(View.VISIBLE);

                    SharedPreferences sharedPreferences = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
                    String username = sharedPreferences.getString("username", "");
                    String password = sharedPreferences.getString("password", "");
                    // The tap hides the enable layout, shows loading and sends the stored
                    // credentials with "enable" and "true" to PeopleEnableTask on the thread pool.
                    new PeopleEnableTask(getApplicationContext(), FaceActivity.this, "false", null, false).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            username,
                            password,
                            "enable",
                            "true"
                    );
                }
            });

            invalidateOptionsMenu();
        }
    }


    /**
     * onTaskFaceMergeCompleted : This method will be executed after face merge task execution completes
     * @param strResult
     */
    @Override
    public void onTaskFaceMergeCompleted(String strResult) {
        removingDialog(4);
        // Only a case-insensitive "SUCCESS" reloads the grid; any other result, including null,
        // leaves the current faces shown.
        if(strResult!=null && strResult.equalsIgnoreCase("SUCCESS")) {
            loadinText.setText(getResources().getString(R.string.MESG_LOADING));
            loadinText.setVisibility(View.VISIBLE);

            swipeView.setEnabled(false);
            swipeView.setRefreshing(true);
            faceViewAdapter.swapCursor(null);
            faceViewTask = new FaceViewTask(getApplicationContext(), this, this);
            faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * When both photo tags and phone data not loaded, then we shouldnt load any file photo view menu. SHould display only loading bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu while faces are loading; a later invalidateOptionsMenu
        // call runs this method again once the flag is set.
        if(!onFaceViewTaskCompleted) {
            return false;
        }

        //Inflating the menu xml
        getMenuInflater().inflate(R.menu.menu_face_search, menu);

        // A new SearchView is created on every menu rebuild, using the action bar's themed context
        // so it matches the toolbar.
        searchView = new SearchView(actionBar.getThemedContext());
        String strSearchFaceHint = getResources().getString(R.string.face_search_hint);

        searchView.setQueryHint(strSearchFaceHint);

        //Search menu items
        searchMenuItem = menu.findItem(R.id.action_search);

        // Removes the default width cap so the expanded search field spans the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        editText_search = (AutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text); //Used identified from abc_search_view.xml
        // The cursor drawable is set through a private TextView field; any failure is swallowed
        // and the default cursor stays.
        try {
            //Sets a custom cursor drawable on the search text field through reflection
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText_search, R.drawable.cursor);
        } catch (Exception e) {
            //Nothing to do
        }
        // Suggestions start from the third typed character.
        editText_search.setThreshold(3);//suggestions start from the third character
        editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        editText_search.setSingleLine(true);
        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // set input method editor options
        editText_search.setTextColor(getResources().getColor(R.color.white));
        // The keyboard's search key reaches onEditorAction, which calls callSearch.
        editText_search.setOnEditorActionListener(this);
        editText_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_query_size));

        mCloseButton_searchView = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        // The close button is routed to this activity's onClick, which clears the field and the
        // chosen names.
        mCloseButton_searchView.setOnClickListener(this);

        // The collapse-action-view flag is needed for the expand and collapse listener set below
        // to be called.
        MenuItemCompat.setShowAsAction(searchMenuItem,
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        recyclerView.setVisibility(View.VISIBLE);

        if (searchMenuItem != null) {

            // Reads back the SearchView just attached, so the listeners go on the view the toolbar
            // actually shows.
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

            //Displaying search list when user clicks on Search icon
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new overlay is inflated on each tap and filled from the current
                    // tagged_names through a fresh FaceSearchAdapter.
                    searchCalled = true;
                    searchViewList = v;
                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);

                    //Creating searchviewlist inflater to get searcharray list values
                    LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    searchViewList = inf.inflate(R.layout.face_tag_search_view, null, true);
                    relativeLayout.addView(searchViewList); //Adding search card view dynamically to relative layout.

                    //Referencing searchview list components
                    search_listview = (ListView) searchViewList.findViewById(R.id.recentsearch_listview);
                    cardView_search = (CardView) searchViewList.findViewById(R.id.cardView_recentSearch);
                    recyclerView.setVisibility(View.VISIBLE);
                    faceSearchAdapter = new FaceSearchAdapter(FaceActivity.this, tagged_names);
                    //Below condition is to show or hide the seach card list view
                    if (tagged_names.size() > 0) {
                        cardView_search.setVisibility(View.VISIBLE);
                        search_listview.setAdapter(faceSearchAdapter);
                        search_listview.setOnItemClickListener(searchListClickListner);
                    } else {
                        cardView_search.setVisibility(View.GONE);
                    }
                }
            });

            //Filter results for matching the user query in search view
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);
                    String query2 = editText_search.getText().toString();
                    // When both the submitted query and the field are empty, the overlay is
                    // re-added if it is detached; otherwise it is removed so results are not
                    // covered.
                    if(query.length() <= 0 && query2.length() <= 0){
                        if(searchViewList!=null && searchViewList.getParent() == null) {
                            relativeLayout.addView(searchViewList); // Adding search card view dynamically to relative layout.
                        }
                    }else{
                        relativeLayout.removeView(searchViewList); // Removing search card view from relative layout.
                    }

                    if (faceSearchAdapter != null) {
                        faceSearchAdapter.getFilter().filter(query);
                    }
                    // Returning false leaves the SearchView's default submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeView.setEnabled(false);
                    swipeView.setRefreshing(false);

                    // Tracks chosen names from the comma-separated text. "Ann," splits to ["Ann"],
                    // so Ann is re-added at the end. "Ann, Bo" splits to two parts and the list
                    // becomes [Ann]. "Ann, Bo," also splits to two parts, since split drops
                    // trailing empty strings, and because it ends with "," the list becomes [Ann,
                    // Bo].
                    if (query.contains(",")) {

                        String[] splitedName = query.split(",");

                        if (splitedName.length == 2) {
                            stringArrayList.clear();
                            stringArrayList.add(splitedName[0].trim());
                            if(query.endsWith(",")){
                                stringArrayList.add(splitedName[1].trim());
                            }

                        } else if (splitedName.length == 1) {

                            if (!stringArrayList.isEmpty() && stringArrayList.contains(splitedName[0])) {
                                stringArrayList.remove(splitedName[0]);
                            }
                            stringArrayList.add(splitedName[0].trim());

                        }

                    } else {
                        // Text without a comma has no completed names, so the list is emptied.
                        if(!stringArrayList.isEmpty()){
                            stringArrayList.clear();

                        }
                    }

                       // Only the text after the last comma filters the suggestions: "Ann, Bo"
                       // filters by " Bo". Without a comma, lastIndexOf gives -1, so the whole
                       // query is used.
                       String test = query.substring(query.lastIndexOf(",") + 1);

                    if (faceSearchAdapter != null) {
                        faceSearchAdapter.getFilter().filter(test);
                    }
                    return false;
                }
            });

            //Based on view, collapse or expanding the search bar, adjusting the along with search list
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {

                    // Expanding is refused (false) while offline, with a toast; otherwise the
                    // chosen-names list is created if needed and emptied.
                    if(Utility.isOnline(FaceActivity.this)) {
                        swipeView.setEnabled(false);
                        swipeView.setRefreshing(false);
                        if (stringArrayList == null) {

                            stringArrayList = new ArrayList<>();
                        }
                        stringArrayList.clear();
                        return true;
                    }else{
                        Toast.makeText(FaceActivity.this, getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing leaves search mode: swipe comes back, the overlay is detached if
                    // attached, and loader 0 restarts to show the full grid again.
                    searchCalled = false;
                    swipeView.setEnabled(true);

                    if(searchViewList!=null && searchViewList.getParent() != null) {
                      relativeLayout.removeView(searchViewList); //removing search layout
                    }
                    getSupportLoaderManager().restartLoader(0, null, FaceActivity.this);
                    return true;
                }

            });
        }

        return true;
    }

    /**
     * Adds a tapped suggestion to the chosen names and rewrites the field. From [] tapping Ann
     * gives the field "Ann,". From [Ann] tapping Bo gives [Ann, Bo], whose toString "[Ann, Bo]"
     * loses its brackets to become "Ann, Bo". With two names already chosen, it only shows the
     * limit toast.
     */
    private void onClickOfSearchedItem(String itemAtPosition) {
        IDriveApplication.isAppWentToBg = false;
        searchItemClicked = true;
        String faceName = itemAtPosition;
        if(stringArrayList.size() > 1){
            Toast.makeText(FaceActivity.this, getResources().getString(R.string.search_people_max), Toast.LENGTH_SHORT).show();
        } else {

            // Removing an existing copy before adding moves the name to the end and avoids
            // duplicates.
            if (stringArrayList.contains(faceName)) {
                stringArrayList.remove(faceName);
            }

            stringArrayList.add(faceName.trim());
            if(stringArrayList.size() == 2){

                String values = stringArrayList.toString(); // will have comma separated values, with []
                String actual_value = values.substring(1, values.length()-1);
                editText_search.setText(actual_value + "");


            }else {
                editText_search.setText(faceName + ",");

            }
        }
        // Keeps the caret at the end of the rewritten text; swipe stays off during search.
        editText_search.setSelection(editText_search.getText().length());
        swipeView.setEnabled(false);
        swipeView.setRefreshing(false);

    }

    /**
     * onPrepareOptionsMenu : Method to invalidate the menu. Only after loading facephoto view, we need to populate menu item
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The current status text decides whether search is useful here.
        String strErrorMessage = loadinText.getText().toString();
        if(onFaceViewTaskCompleted) {
            // The search item is shown only when the status is neither the empty-thumbnail nor the
            // loading text and the enable layout is hidden; before the first completion, its
            // visibility is not touched.
            MenuItem menuItemSearch = menu.findItem(R.id.action_search);

            //After completion of loading photos and when user enabled the people featured successfully then need to display search menu
            if ((!strErrorMessage.equalsIgnoreCase(getResources().getString(R.string.face_thumbnail_empty))) && (!strErrorMessage.equals( getResources().getString(R.string.MESG_LOADING)))
                    && layout_enable_people_now.getVisibility() != View.VISIBLE) {
                menuItemSearch.setVisible(true);
            } else {
                menuItemSearch.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In onDestroy ,Need to clean and cancel all resources.
     */
    @Override
    protected void onDestroy() {

        // Cancels a running task and unregisters the receiver; any exception, such as the one
        // thrown for a receiver that was never registered, is swallowed so super.onDestroy still
        // runs.
        try {
            if (faceViewTask != null) {
                faceViewTask.cancel(true);
                faceViewTask = null;
            }
            unregisterReceiver(receiverToUpdateFaceAdapter);

        }catch (Exception e) {

        }

        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
         // Builds "tagname = 'NA' , tagname COLLATE NOCASE ASC". SQLite gives the comparison 0 or
         // 1, so tagged rows (0) sort before "NA" rows (1), each group alphabetical ignoring case.
         // Both loader ids use this query.
         String SORT_ORDER = "tagname" + " = "
                + DatabaseUtils.sqlEscapeString("NA") + " , "+"tagname"+" COLLATE NOCASE ASC";
        // Stores the new loader in the field and returns it for the whole face info table.
        return loader = new CursorLoader(this, MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, null, null, null, SORT_ORDER);
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
    //updating hashmap if db updated with face info.
        if(cursor!= null && cursor.getCount() > 0) {
            tagged_names.clear();
            cursor.moveToFirst();
            do {
                String filepath = cursor.getString(cursor.getColumnIndex("sourcepath"));
                String tagName = cursor.getString(cursor.getColumnIndex("tagname"));
                // Rows tagged "NA" stay in the grid but are not offered as search names.
                if (!tagName.equalsIgnoreCase("NA")){
                    tagged_names.put(filepath, tagName);
                }

            } while (cursor.moveToNext());

        }

        // First load after onCreate: rows mark loading complete and enable swipe; zero rows after
        // a "SUCCESS" result show the empty-thumbnail text. Any other zero-row result changes
        // nothing here.
        if (onCreateCalled){
            onCreateCalled = false;
            if(cursor.getCount() > 0){
                onFaceViewTaskCompleted = true;
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
                // While searching, the menu is not rebuilt, because rebuilding would replace the
                // open SearchView.
                if(!searchCalled)
                invalidateOptionsMenu();

            }else if (cursor.getCount() == 0 && faceViewTaskCompletedResult.equalsIgnoreCase("SUCCESS")){
                //If people is already enabled for the user, and if cursor count is 0 after loading then need to
                //show no thumbnails text.

                swipeView.setRefreshing(false);
                loadinText.setText(getResources().getString(R.string.face_thumbnail_empty));
               invalidateOptionsMenu();

            }
        } else {
            // Later loads: this branch handles results after refreshes, merges, deletions and
            // search collapse.
            swipeView.setRefreshing(false);
            if (cursor.getCount() > 0) {
                loadinText.setText("");
                loadinText.setVisibility(View.GONE);
                // During search, focus returns to the existing SearchView instead of rebuilding
                // the menu, which would create a new one in onCreateOptionsMenu.
                if (!searchCalled) {
                    invalidateOptionsMenu();
                } else {
                    focusSearchView();
                }
            } else if (cursor.getCount() == 0 && faceViewTaskCompletedResult.equalsIgnoreCase("SUCCESS")) {
                //If people is already enabled for the user, and if cursor count is 0 after loading then need to
                //show no thumbnails text.

                swipeView.setRefreshing(false);
                loadinText.setText(getResources().getString(R.string.face_thumbnail_empty));
                loadinText.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();

            } else{

                if(searchItemClicked){
                    searchItemClicked = true;
                    if(searchViewList!=null) {
                        relativeLayout.removeView(searchViewList);
                    }
                }
                // Loader 1 is started only after a timeout or no-internet result. For loader 0,
                // "FAIL", "FACEALLOCATION" and "0" show the empty text, "1" asks for more uploads,
                // and anything else, such as "" while a task runs, shows loading and rebuilds the
                // menu.
                if(loader.getId() != 1) {
                    if (faceViewTaskCompletedResult.equalsIgnoreCase("FAIL") || faceViewTaskCompletedResult.equalsIgnoreCase("FACEALLOCATION")) {
                        loadinText.setText(getResources().getString(R.string.face_thumbnail_empty));
                        loadinText.setVisibility(View.VISIBLE);
                    } else if (faceViewTaskCompletedResult.equalsIgnoreCase("1")) {
                        loadinText.setText(getResources().getString(R.string.face_upload_more_photos));
                        loadinText.setVisibility(View.VISIBLE);
                    } else if (faceViewTaskCompletedResult.equalsIgnoreCase("0")) {
                        loadinText.setText(getResources().getString(R.string.face_thumbnail_empty));
                        loadinText.setVisibility(View.VISIBLE);
                    } else {
                        loadinText.setText(getResources().getString(R.string.MESG_LOADING));
                        loadinText.setVisibility(View.VISIBLE);
                        invalidateOptionsMenu();
                    }
                }
                else{
                    // With loader 1, the matching error message is shown; any other result leaves
                    // the status text unchanged.
                    if(faceViewTaskCompletedResult.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))){
                        loadinText.setText(getResources().getString(R.string.NO_INTERNET_CONNECTION));
                        loadinText.setVisibility(View.VISIBLE);
                    }else if(faceViewTaskCompletedResult.equalsIgnoreCase(getResources().getString(R.string.timeout_exception))){
                        loadinText.setText(getResources().getString(R.string.timeout_exception));
                        loadinText.setVisibility(View.VISIBLE);
                    }


                }
            }

            //Condition to identify whether the view is FirstCompletyVisibleItem or not
            boolean enable = false;
            // Swipe may be enabled only in non-edit mode and at the top of the grid: either no
            // child view exists yet or the first completely visible position is 0.
            if ((faceViewAdapter.getMODE()== Constants.NON_EDIT_MODE && (recyclerView.getChildAt(0) == null
                    || ((gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0))))) {
                enable = true;
            } else {
                enable = false;
            }

            if (searchCalled) {
                swipeView.setEnabled(false);
                swipeView.setRefreshing(false);
            } else {
                swipeView.setEnabled(enable);
            }
        }
        // The toolbar spinner appears only while a FaceViewTask is still running and the swipe
        // spinner is not; otherwise it is hidden.
        if(!swipeView.isRefreshing() && (faceViewTask!=null))
        {
            if(toolbarProgressBar.getVisibility()!=View.VISIBLE)
                toolbarProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbarProgressBar.setVisibility(View.GONE);
        }

        // The cursor goes to the adapter last, after the status and swipe state are settled.
        faceViewAdapter.swapCursor(cursor);
    }

    /**
     * focusSearchView method: To show or focus on Search view
     */
    private void focusSearchView() {
        // Uses the search field and SearchView built by onCreateOptionsMenu, putting the caret
        // after the existing query.
        editText_search.setSelection(editText_search.getText().length());
        searchView.requestFocus();
        searchView.setFocusable(true);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        //Nothing to do
    }

    /**
     * onFaceViewPhotosTaskCompleted: Face task completion interface method implementation
     * @param blocksPendingToFetch
     * @param strMessage
     */
    @Override
    public void onFaceViewPhotosTaskCompleted(boolean blocksPendingToFetch, String strMessage, ArrayList<String> faceArray) {
        // Clearing the reference marks that no task is running, which isPeopleEnabledByUser and
        // the toolbar spinner rely on.
        faceViewTask = null;
        faceViewTaskCompletedResult = strMessage;
        // While searching, the result is stored but nothing reloads; collapsing the search later
        // restarts loader 0.
        if(!searchCalled) {
            onFaceViewTaskCompleted = true;
            // The strings are compared with the localized resources, so the task must report
            // exactly those texts for loader 1 and the error display to be used.
            if (strMessage.equalsIgnoreCase(getResources().getString(R.string.timeout_exception)) || strMessage.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                getSupportLoaderManager().restartLoader(1, null, this);
            } else {
                getSupportLoaderManager().restartLoader(0, null, this);
                // A "FACEALLOCATION" result also starts FaceDownloadTask after the reload is
                // requested.
                if (strMessage.equalsIgnoreCase("FACEALLOCATION")) {
                    callFaceDownloadTask();
                }
            }

        }


    }

    /**
     * onFaceInstertionIntoDB: Insertion completion interface method implementation
     *
     */
    @Override
    public void onFaceInstertionIntoDB() {
        if (!searchCalled) {
            // Recording "SUCCESS" makes an empty table after insertion show the empty-thumbnail
            // text instead of the loading text.
            faceViewTaskCompletedResult = "SUCCESS";
            onFaceViewTaskCompleted = true;
            getSupportLoaderManager().restartLoader(0, null, FaceActivity.this);
        }
    }

    /**
     * onItemClick: Interface implementation when user clicks on face view list items.
     * @param position
     * @param itemKey
     */
    @Override
    public void onItemClick(int position, String itemKey, String path, String tagName) {
        IDriveApplication.isAppWentToBg = false;

        // Opens the face details with the tapped item; request code 101 is matched in
        // onActivityResult together with result code 2003.
        Intent intent = new Intent(getApplicationContext(), FaceDetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("filename", itemKey);
        intent.putExtra("filepath", path);
        intent.putExtra("tagname", tagName);
        // During search, the current query text goes along with the locationSearch flag; otherwise
        // the category is "Photos".
        if(searchCalled) {
            intent.putExtra("strSearchQuery",editText_search.getText().toString());
            intent.putExtra("locationSearch", true);
        }else {
            intent.putExtra("category" , "Photos");

        }

        startActivityForResult(intent, 101);

    }


    /**
     * onItemLongClick:Interface implementation when user clicks on long press of the items
     * @param position
     * @param itemKey
     */
    @Override
    public void onItemLongClick(int position, String itemKey, String path,String tagName) {

        // Long presses are ignored while the action mode is already open.
        if (oActionMode != null) {
            return;
        }

        // save the object for use when action Item is clicked:

        if (faceViewAdapter.getMODE() == Constants.NON_EDIT_MODE) {
            // getEditMode clears the selection and starts the action mode; the pressed item is
            // then stored by its position, and invalidate reruns onPrepareActionMode so the title
            // shows "1 selected".
            getEditMode();

            faceViewAdapter.checkBoxMap.put(position,itemKey);
            faceViewAdapter.notifyDataSetChanged();
            oActionMode.invalidate();
        }

    }

    /**
     * invalidate menu
     */
    @Override
    public void invalidatemenu() {
        // Refreshes the action mode's menu and title after a selection change; it does nothing
        // outside edit mode.
        if (oActionMode != null) {
            oActionMode.invalidate();
        }
    }

    /**
     * Pull to refresh implemented
     */
    @Override
    public void onRefresh() {

        // A pull only starts a connectivity check; the reload itself begins in isInternetAvailable
        // with the "fromOnRefresh" tag.
        Utility.checkInternetAvailableOrNot(getApplicationContext(), null,
                0, this, "fromOnRefresh");
    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
            // Bundle.getBoolean returns false for missing keys, so an intent without these extras
            // matches none of the branches below.
            isFromFacePagerView = bundle.getBoolean("isFromFacePagerView");
            isFromFaceDetailsWithMergeAction = bundle.getBoolean("faceMergeCompleted");
            isFromFaceDetailsWithMergeAction = bundle.getBoolean("faceMergeCompleted");
            isFromFaceDetailsWithTagMergeAction = bundle.getBoolean("isFromFaceDetailsTag");
            ArrayList<String> faceMergeFaceArrays = bundle.getStringArrayList("faceMergeFaceArrays");
            // Coming back from the pager view leaves search mode, drops the overlay and reloads
            // the grid from the table.
            if (isFromFacePagerView){
                searchCalled = false;
                if(searchItemClicked){
                    searchItemClicked = true;
                    if(searchViewList!=null) {
                        relativeLayout.removeView(searchViewList);
                    }
                }
                getSupportLoaderManager().restartLoader(0, null, this);
            }
            else if(isFromFaceDetailsWithMergeAction){
                // After a merge in details, the grid is emptied and FaceViewTask reruns directly,
                // without another PeopleEnableTask call.
                faceViewAdapter.swapCursor(null);
                loadinText.setText(getResources().getString(R.string.MESG_LOADING));
                loadinText.setVisibility(View.VISIBLE);

                swipeView.setEnabled(false);
                swipeView.setRefreshing(true);
                faceViewTask = new FaceViewTask(getApplicationContext(), this, this);
                faceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else if(isFromFaceDetailsWithTagMergeAction) {
                // onRefresh only starts an asynchronous connectivity check, so the merge below
                // starts without waiting for the refresh to finish.
                onRefresh();

                if (faceMergeFaceArrays != null && faceMergeFaceArrays.size() > 0) {
                    // The passed face keys are merged with the dialog flag set and isFromTag true.
                    merge(faceMergeFaceArrays, true, false, true);

                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While searchCalled is true, a back press is consumed here and the activity stays open.
        if(!searchCalled){
            IDriveApplication.isAppWentToBg = false;
            isBackPressed = true;
            finish();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getActionMasked();
        return super.dispatchTouchEvent(event);
    }

    /**
     * onOptionsItemSelected method: Input for app menu items
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * After enabling people featured using enable now button, we use below receiver to update facephoto view to remove 'Enable now' button
     */
    public class ResponseReceiverToUpdateFaceAdapter extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The table is reloaded and the tag map is cleared; onLoadFinished refills the map
            // only if rows come back.
            if(faceViewAdapter != null){

                getSupportLoaderManager().restartLoader(0, null, FaceActivity.this);
                tagged_names.clear();
            }

        }
    }

    /**
     * callSearch method: To search files or photos based on user input query
     */
    private void callSearch(String query) {
        // Removes one trailing comma before searching, so "Ann, Bo," becomes "Ann, Bo"; an empty
        // query only shows a toast.
        if(!query.isEmpty() && !query.equalsIgnoreCase("") ) {
            query = query.replaceAll(",$", "");

            searchFilter(query);
        }else{
            Toast.makeText(this, getResources().getString(R.string.ERROR_EMPTY_SEARCH_QUERY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * searchFilter method: When user enters some query in search view and clicks on search option, below method will do search for matching items.
     */

    private void searchFilter(String strSearchName){

        try {

            // The details screen gets "searchQuery" and "requesttype" "search" in every case; file
            // extras are added only for a single-name match.
            Intent intent = new Intent(getApplicationContext(), FaceDetailsActivity.class);
            searchView.clearFocus();
            intent.putExtra("searchQuery", strSearchName);
                    intent.putExtra("requesttype", "search");
                    String filepathOrName;
                    String tagName;

                    // Two-name queries such as "Ann, Bo" open details with just the query; three
                    // or more parts show the limit toast and nothing opens.
                    if (strSearchName.contains(",")) {

                        String[] splitedName = strSearchName.split(",");
                        if(splitedName.length > 2){
                            Toast.makeText(FaceActivity.this, getResources().getString(R.string.search_people_max), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        startActivity(intent);
                        return;

                    }

                    // Single-name search: every tag that the query contains, ignoring case,
                    // overwrites the extras, so "Annabel" also matches the tag "Ann". When several
                    // tags match, the last one in HashMap iteration order wins.
                    for (Map.Entry<String, String> entry : tagged_names.entrySet()) {
                        filepathOrName = entry.getKey();
                        tagName = entry.getValue();
                        // The file name is the text after the last "/"; a key without "/" gives
                        // lastIndexOf -1 and so the whole key.
                        String filename = filepathOrName.substring(filepathOrName.lastIndexOf("/") + 1);

                        if (strSearchName.contains(",")) { //For multiple match
                            if (strSearchName.toLowerCase().substring(0, strSearchName.toLowerCase().lastIndexOf(",") - 1).contains(tagName.toLowerCase())) {
                                intent.putExtra("filename", filename);
                                intent.putExtra("filepath", filepathOrName);
                                intent.putExtra("tagname", tagName);
                            }

                        } else { //For single search match
                            if (strSearchName.toLowerCase().contains(tagName.toLowerCase())) {
                                intent.putExtra("filename", filename);
                                intent.putExtra("filepath", filepathOrName);
                                intent.putExtra("tagname", tagName);
                            }
                        }
                    }

                    // Details open even when no tag matched, carrying only the query extras.
                    startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * AdapterView.OnItemClickListener : Listener when user taps on any item from search list view
     */
    AdapterView.OnItemClickListener searchListClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // Suggestion rows are Strings; the tapped one is appended to the chosen names.
            String item = (String) parent.getItemAtPosition(pos);
            onClickOfSearchedItem(item);

        }
    };

    /**
     * onFaceTagTaskCompleted : This method will be overridden from interface.
     * @param adapterFaceCountUpdated
     * @param facesTagged
     */
    @Override
    public void onFaceTagTaskCompleted(String adapterFaceCountUpdated, ArrayList<String> facesTagged) {

    }

    /**
     * onClick( for search view closing)
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Close button: empties the field and the chosen names and resets the suggestion filter to
        // show every tagged name.
        if(searchView != null){
            editText_search.setText("");
            if(stringArrayList == null){
                stringArrayList = new ArrayList<>();
            }
            stringArrayList.clear();
            if(faceSearchAdapter!=null) {
                faceSearchAdapter.getFilter().filter("");
            }

        }

    }

    /**
     * onFocusChange
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus hides the status text while the search UI exists.
        if(searchView != null && hasFocus ){
            loadinText.setVisibility(View.GONE);
        }
    }

    /**
     * InternetCallBack  callback : If Internet avaialble then below method will be performed.
     * @param isInternetAvailable
     * @param view
     * @param position
     * @param strRequestFrom
     */
    @Override
    public void isInternetAvailable(final boolean isInternetAvailable, View view, int position, String strRequestFrom) {
        // Results that arrive after the activity started finishing are dropped, so no views of a
        // closing screen are touched.
        if(isFinishing()){
            return;
        }

        // Startup with internet: shows loading and asks PeopleEnableTask with the stored
        // credentials and the false flag; loading continues in its callback.
        if (isInternetAvailable && strRequestFrom.equalsIgnoreCase("fromOnCreate")) {

            loadinText.setText(getResources().getString(R.string.MESG_LOADING));
            loadinText.setVisibility(View.VISIBLE);

            SharedPreferences sharedPreferences = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "");
            String password = sharedPreferences.getString("password", "");
            new PeopleEnableTask(this, FaceActivity.this, "true", null, false).execute(username,password,"");
        }else if (isInternetAvailable && strRequestFrom.equalsIgnoreCase("fromOnRefresh")) {

            // Refresh with internet: clears the grid, shows the spinner and loading text, then
            // calls PeopleEnableTask with the final flag true.
            faceViewAdapter.swapCursor(null); // Setting cursor value as nullt so tha old items will not be displayed.
            swipeView.setEnabled(false);
            swipeView.setRefreshing(true);
            loadinText.setText(getResources().getString(R.string.MESG_LOADING));
            loadinText.setVisibility(View.VISIBLE);

            SharedPreferences sharedPreferences = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "");
            String password = sharedPreferences.getString("password", "");
            new PeopleEnableTask(this, FaceActivity.this, "true", null, true).execute(username,password,"");
        }else{
            // Offline, or an unknown request tag: the next onLoadFinished takes the later-load
            // branch, the no-internet text is shown, and swipe is re-enabled so the user can pull
            // to retry.
            onCreateCalled = false;
            loadinText.setText(getResources().getString(R.string.NO_INTERNET_CONNECTION));
            loadinText.setVisibility(View.VISIBLE);
            swipeView.setRefreshing(false);
            swipeView.setEnabled(true);
            if(strRequestFrom.equalsIgnoreCase("fromOnRefresh")){
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
            }
        }
    }

    /**
     * onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only details results with code 2003 are handled, and data is expected to be non-null
        // with them.
        if (requestCode == 101 && resultCode == 2003) {
            boolean isDeletedIntent = data.getBooleanExtra("isDeleted", false);
            isFromFacePagerView = data.getBooleanExtra("isFromFacePagerView", false);
            // A deletion reported by details reloads the grid.
            if (isDeletedIntent) {
                getSupportLoaderManager().restartLoader(0, null, this);
            }

            if (searchCalled) {
                String searchText = editText_search.getText().toString();
                editText_search.setText(searchText);
                // Setting the same query with submit true runs onQueryTextSubmit again, which
                // re-filters the suggestions and toggles the overlay.
                searchView.setQuery(searchText, true);

            }
        }
    }

    /**
     * onEditorAction: To do action called after clicking on search icon from software keyboard.
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action runs callSearch on the field text; returning false lets the
        // default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            editText_search.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            editText_search.setSingleLine(true);
            editText_search.setMaxLines(1);
            callSearch(editText_search.getText().toString());

        }
        return false;
    }

    /**
     * ScrollListenerForRecyclerView Listener to determine whether the page moving direction is vertical or not. If vertical then enable, else disable swipe view.
     */
    class ScrollListenerForRecyclerView extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Swipe is allowed only at the top of the grid, with no refresh running, in non-edit
            // mode; during search the swipe state is not changed here.
            if(swipeView != null && recyclerView != null && gridLayoutManager != null){
                boolean enable = false;
                if ((!swipeView.isRefreshing() && (faceViewAdapter.getMODE() == Constants.NON_EDIT_MODE)
                        && (recyclerView.getChildAt(0) == null
                        || ((gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0))))) {
                    enable = true;
                } else {
                    enable = false;
                }

                if (!searchCalled) {
                    swipeView.setEnabled(enable);
                }
            }

        }
    }

    /**
     * onKeyDown: Consumes the hardware menu key
     * @param keyCode
     * @param e
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {

        // Consuming the hardware menu key keeps it from opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    private void callFaceDownloadTask(){
        try{
            // Exceptions from starting the download are written to the app log with their stack
            // trace.
            new FaceDownloadTask(FaceActivity.this).execute();
        }catch (Exception e){
            AppLogger.log(FaceActivity.this, TAG + " :: callFaceDownloadTask Exception = " + Utility.getStackTrace(e));
            e.printStackTrace();
        }

    }

    /**
     * spanSizeLookup: For Caption name
     */
    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            // Items take one cell, and view type 0 takes the full span count; with 3 spans, a
            // caption row covers all 3 cells.
            int spanSize = 1;

            int type = faceViewAdapter.getItemViewType(position);

            //Caption rows take the full width
            if (type == 0) {
                spanSize = gridLayoutManager.getSpanCount();
            }

            return spanSize;

        }
    };

    /**
     *  ActionMode.Callback: For Edit mode
     */
    public ActionMode.Callback faceActionModeCallback = new ActionMode.Callback() {
        String strEncStatus = "";

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SharedPreferences settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
            // The "configtype" preference is read each time the action mode is created.
            strEncStatus = settings.getString("configtype", "");
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater inflater = getMenuInflater();

            // The merge menu exists only when dedup is "yes"; otherwise the action mode has no
            // items.
            if(isDedup.equalsIgnoreCase("yes")) {
                inflater.inflate(R.menu.face_edit_mode_merge_dedup, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is cleared and re-inflated on each invalidate. The title shows the
            // selection count, so 3 selected items give "3 " followed by the selected string.
            menu.clear();
            mode.setTitle(getResources().getString(R.string.MESG_SELECT_ITEM));
            MenuInflater menuInflater = getMenuInflater();
            if(isDedup.equalsIgnoreCase("yes")) {
                menuInflater.inflate(R.menu.face_edit_mode_merge_dedup, menu);
            }

            if (faceViewAdapter.checkBoxMap.size() == 0) {
                mode.setTitle(R.string.MESG_SELECT_ITEM);

            } else {


                mode.setTitle(faceViewAdapter.checkBoxMap.size() + " " + getResources().getString(R.string.selected));

            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean bReqSucessInititaed = true;
            switch (item.getItemId()) {

                case R.id.id_merge:
                    if (Utility.isOnline(getApplicationContext())) {
                        // Merging needs a connection and at least one selection; the confirmation
                        // text differs for one item and for several.
                        if (faceViewAdapter.checkBoxMap != null && faceViewAdapter.checkBoxMap.size() > 0) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(FaceActivity.this);
                            if(faceViewAdapter.checkBoxMap.size() > 1){
                                alert.setMessage(getResources().getString(R.string.CONFIRM_MESSAGE_FACE_ITEM_MERGE));
                            }else{
                                alert.setMessage(getResources().getString(R.string.CONFIRM_MESSAGE_FACE_ITEM_SINGLE));
                            }
                            alert.setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A TreeMap orders the selection by grid position, so
                                            // {7:"a/x", 2:"b/y"} reaches merge as ["b/y", "a/x"].
                                            merge(new ArrayList<>(new java.util.TreeMap<>(faceViewAdapter.checkBoxMap).values()), true, false, false);

                                        }
                                    });
                            alert.setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }

                                    });
                            alert.show();
                            // The action mode closes as soon as the dialog appears; closing does
                            // not clear checkBoxMap (only getEditMode does), so the OK handler
                            // still sees the selection.
                            closeEditMode();
                        }
                        else{

                            Toast.makeText(FaceActivity.this.getApplicationContext(), R.string.ERROR_FACE_MERGE_NONE_SLECTED, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {

                        Toast.makeText(FaceActivity.this.getApplicationContext(), Utility.getNoInternetErrorMessage(FaceActivity.this.getApplicationContext()), Toast.LENGTH_SHORT).show();
                        closeEditMode();
                    }
                    break;
                default:
                    // Unknown items are reported as not handled.
                    bReqSucessInititaed = false;
                    break;
            }
            return bReqSucessInititaed;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode returns the adapter to non-edit mode and redraws it; the
            // selection map itself is left as is.
            oActionMode = null;
            faceViewAdapter.setMode(Constants.NON_EDIT_MODE);
              faceViewAdapter.notifyDataSetChanged();

        }
    };

    //Switches the adapter into selection mode and starts the action mode
    private void getEditMode() {
        // The mode and the selection are reset before the action mode starts, so
        // onCreateActionMode and onPrepareActionMode see an empty selection.
        faceViewAdapter.setMode(Constants.EDIT_MODE);
        faceViewAdapter.checkBoxMap.clear();
        oActionMode = startSupportActionMode(faceActionModeCallback);
        swipeView.setEnabled(false);
    }

    private void closeEditMode() {
        // Re-enables swipe and finishes the action mode, which calls onDestroyActionMode.
        swipeView.setEnabled(true);
        if (oActionMode != null) {
            oActionMode.finish();
        }
    }

    /**
     * Reduces each face key to the text after its last "/", changing the array in place
     * ("/a/b/face1.jpg" becomes "face1.jpg"), and runs FaceMergeTask on the thread pool with this
     * activity and the three flags.
     */
    public void merge( ArrayList<String> list, boolean isShowDialog, boolean isFrom, boolean isFromTag) {
       int i=0;
        String[] faceArray = list.toArray(new String[list.size()]);
        for (String str :  faceArray){
            str = str.substring(str.lastIndexOf("/") + 1);
            faceArray[i] = str;
            i++;
        }
        FaceMergeTask faceMergeTask = new FaceMergeTask(this,faceArray,isShowDialog,isFrom,isFromTag);
        faceMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only request code 63 does anything: an existing "merge" fragment is detached and a
     * non-cancelable MyDialogFragment is shown under that tag. Exceptions such as
     * IllegalStateException are printed and not rethrown.
     */
    private void showingDialog(int requestCode) {
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = ft.beginTransaction();
        Fragment prev = null;
        Boolean showDialog = false;

        switch (requestCode) {
            case 63:
                prev = getSupportFragmentManager().findFragmentByTag("merge");
                showDialog = true;
                break;
        }

        if (prev != null && showDialog)
            fragmentTransaction.detach(prev);
        try {
            if (showDialog)
                switch (requestCode) {
                    case 63:
                        MyDialogFragment mergeDialog = new MyDialogFragment(requestCode);
                        mergeDialog.setCancelable(false);
                        mergeDialog.show(fragmentTransaction, "merge");
                        break;
                }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Only request code 63 looks up the "merge" dialog; when it exists it is dismissed, and any
     * exception is swallowed.
     */
    private void removingDialog(int requestCode) {
        try {
            DialogFragment previousDialog = null;

            switch (requestCode) {
                case 63:
                    previousDialog = (DialogFragment) getSupportFragmentManager()
                            .findFragmentByTag("merge");
                    break;
            }

            if (previousDialog != null) {

                previousDialog.dismiss();
            }
        } catch (Exception e) {
            //Nothing to do
        }
    }
}

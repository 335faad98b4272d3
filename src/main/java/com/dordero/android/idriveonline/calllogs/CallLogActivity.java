/*
 * Hosts the call-log browsing screen. It reads drive, device, version and backup details from the
 * launching intent and hands them as arguments to a CalllogListingFragment, adding a
 * BrandingFragment in a second pane when the layout has a detail container. The toolbar menu
 * switches between normal mode and a search mode tracked by isSearchMenuClicked; each edit in the
 * search box is forwarded to the listing fragment's filter, and leaving search resets it. The Back
 * key and the up arrow outside search cancel the listing fragment's background tasks before
 * finishing. Version picks update the stored fields and ask the listing fragment to reload.
 */
package com.dordero.android.idriveonline.calllogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SettingDialogFragment;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Receives version selections through VersionClickListenerCalllog. Handlers look up the listing
 * fragment by its container id R.id.id_callloglistfragment each time instead of keeping a
 * reference.
 */
public class CallLogActivity extends IDriveActivity implements VersionListingCalllogFragment.VersionClickListenerCalllog {
    /**
     * Set once in onCreate from whether the detail container exists, and read through
     * isDualPane().
     */
    private boolean isDualPane = false;
    private RelativeLayout layout_search;
    private EditText editText_search;
    private String drivename, drivepath;
    /**
     * The empty default is replaced in onCreate by the "device_id" extra, which is null when the
     * intent lacks that extra.
     */
    private String deviceId = "";
    private String version;
    /**
     * True while the search bar is open. onPrepareOptionsMenu hides the search, home and edit
     * items in this state, and gotoBackScreen uses it to decide whether the up arrow closes search
     * or the screen.
     */
    private boolean isSearchMenuClicked = false;
    private String backup_time;
    private String isfromShare;
    private boolean isrootmyphonefolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.callogs);
        // Missing string extras come back null. addFragments copies version, backup_time and
        // isfromShare only when they are non-null, but always puts drivepath, device_id and
        // drivename.
        drivename = getIntent().getStringExtra("drivename");
        drivepath = getIntent().getStringExtra("drivepath");
        deviceId = getIntent().getStringExtra("device_id");
        version = getIntent().getStringExtra("version");
        isrootmyphonefolder = getIntent().getBooleanExtra("isrootphonefolder", false);
        isrootmyphonefolder = getIntent().getBooleanExtra("isrootmyphonefolder", false);
        backup_time = getIntent().getStringExtra("backup_time");
        isfromShare = getIntent().getStringExtra("isfromShare");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.CALLLOGS_lISTITEM_TEXT);

        toolbar.setPadding(0, 0, 0, 0);//for tab otherwise give space in tab
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
        }

        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        editText_search = (EditText) findViewById(R.id.edit_search);
        // Every edit to the search box reaches oTextWatcher, which filters the listing with the
        // full current text.
        editText_search.addTextChangedListener(oTextWatcher);
        Button btn_clearsearch = (Button) findViewById(R.id.clear_search);
        btn_clearsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires afterTextChanged with an empty string, which removes the filter
                // in the listing fragment.
                editText_search.setText("");
            }
        });

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

        // The detail container exists only in layouts with a second pane, so its presence alone
        // selects dual-pane mode.
        if (findViewById(R.id.id_calllogdetailfragment) != null) {
            isDualPane = true;
        } else {
            isDualPane = false;
        }
        // This must run after the extras are read, because the fragment arguments are built from
        // those fields.
        addFragments(isDualPane);
    }

    /**
     * Stores the chosen version's details so later fragment arguments use them. Only the version
     * reaches the listing fragment, through fromVersion; the fragment is not re-created here. For
     * example, version2 "0" is stored and passed as "latest", while "3" stays "3".
     */
    @Override
    public void onVersionClickReload(String backup_time, String drivepath, String version2,
                                     String drivename2) {
        this.backup_time = backup_time;
        this.drivepath = drivepath;
        version = version2.equals("0") ? "latest" : version2;
        drivename = drivename2;
        CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
        calllogListingFragment.fromVersion(version);
    }


    /**
     * For Back, this cancels the listing fragment's display and file-exist tasks if present and
     * clears both fields. It then sets isBackPressed, clears IDriveApplication.isAppWentToBg,
     * finishes, and returns true to consume the key. Other keys fall through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (calllogListingFragment != null) {
                if (calllogListingFragment.displaycalllogTask != null) {
                    calllogListingFragment.displaycalllogTask.cancel(true);
                    calllogListingFragment.displaycalllogTask = null;
                }
                if (calllogListingFragment.fileExistTask != null) {
                    calllogListingFragment.fileExistTask.cancel(true);
                    calllogListingFragment.fileExistTask = null;
                }
            }
            isBackPressed = true;
            IDriveApplication.isAppWentToBg = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The home, search, edit and accinfo items handled below come from this menu resource.
        inflater.inflate(R.menu.calendar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs again whenever invalidateOptionsMenu is called, as it is when search opens or closes.
     * Outside search, home is shown and search and edit follow the listing fragment's
     * isMenuEnable. In search mode all three are hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem logoutMenuItem = null;
        MenuItem searchMenuItem = null, homeMenuItem = null;
        MenuItem editMenuItem = null;
        // Check if this method is called when search menu item clicked
        if (!isSearchMenuClicked) {
            // This branch dereferences the fragment and the menu items without null checks, so the
            // listing fragment must already be attached when the menu is prepared.
            CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
            logoutMenuItem = menu.findItem(R.id.menu_home);
            logoutMenuItem.setVisible(true);
            if (calllogListingFragment.isMenuEnable) {
                searchMenuItem = menu.findItem(R.id.menu_search);
                searchMenuItem.setVisible(true);
                editMenuItem = menu.findItem(R.id.menu_edit);
                editMenuItem.setVisible(true);
            } else {
                searchMenuItem = menu.findItem(R.id.menu_search);
                searchMenuItem.setVisible(false);
                editMenuItem = menu.findItem(R.id.menu_edit);
                editMenuItem.setVisible(false);
            }

        } else {
            searchMenuItem = menu.findItem(R.id.menu_search);
            homeMenuItem = menu.findItem(R.id.menu_home);
            editMenuItem = menu.findItem(R.id.menu_edit);

            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
            if (homeMenuItem != null) {
                homeMenuItem.setVisible(false);
            }
            if (editMenuItem != null) {
                editMenuItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The up arrow goes through gotoBackScreen, so while searching it closes the search bar
     * instead of the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        InputMethodManager inputmanager = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                gotoBackScreen();
                break;
            case R.id.menu_search:
                // The flag is set before invalidateOptionsMenu so that the re-prepared menu hides
                // search, home and edit.
                isSearchMenuClicked = true;
                layout_search.setVisibility(View.VISIBLE);
                editText_search.setVisibility(View.VISIBLE);
                editText_search.requestFocus();
                inputmanager = ((InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE));
                if (inputmanager != null) {
                    // Requests the soft keyboard for the search field that just took focus.
                    inputmanager.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                // Clearing the field fires the watcher with "", so the list starts unfiltered each
                // time search opens.
                editText_search.setText("");
                invalidateOptionsMenu(); // call this to register menu
                // item selection
                break;

            case R.id.menu_home:
                gotoHomeScreen();
                break;
            case R.id.menu_edit:
                CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
                // Starts the listing fragment's action mode for selecting entries.
                calllogListingFragment.showActionMode();
                break;
            case R.id.menu_accinfo:
                showSettingsDialog();
                break;
        }

        // The base result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void showSettingsDialog() {
        SettingDialogFragment dialog = new SettingDialogFragment();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground, for example when the
        // search field had it open.
        Utility.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // action when user clicked home menu item
    private void gotoHomeScreen() {
        Intent i = new Intent(this, DashboardActivityNew.class);
        startActivity(i);
        finish();
    }

    // action when user clicked from header
    private void gotoBackScreen() {
        if (isSearchMenuClicked) {
            CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
            // Passing "" shows the full list again; the text in editText_search itself is left as
            // it was.
            calllogListingFragment.searchCallLogsFromAdapter("");
            Utility.hideSoftKeyboard(this);
            layout_search.setVisibility(View.GONE);
            isSearchMenuClicked = false;
            invalidateOptionsMenu();
        } else {
            CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
            if (calllogListingFragment != null) {
                if (calllogListingFragment.displaycalllogTask != null) {
                    calllogListingFragment.displaycalllogTask.cancel(true);
                    calllogListingFragment.displaycalllogTask = null;
                }
                if (calllogListingFragment.fileExistTask != null) {
                    calllogListingFragment.fileExistTask.cancel(true);
                    calllogListingFragment.fileExistTask = null;
                }
            }
            IDriveApplication.isAppWentToBg = false;
            isBackPressed = true;
            finish();
        }
    }

    /**
     * Only afterTextChanged does work. It runs the fragment's search with the whole text after
     * every change, so typing "ab" filters on "a" and then on "ab".
     */
    private TextWatcher oTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            CalllogListingFragment calllogListingFragment = (CalllogListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
            calllogListingFragment.searchCallLogsFromAdapter(s.toString());
        }
    };


    /**
     * Builds the same argument bundle in both modes, with isrootmyphonefolder sent under the key
     * "ismyphone". The list container gets an add when empty and a replace otherwise, so a
     * fragment the manager restored on re-creation is swapped for one built from the current
     * fields.
     */
    private void addFragments(boolean isTwoPane) {
        if (isTwoPane) {
            Bundle arguments_files = new Bundle();
            arguments_files.putString("drivepath", drivepath);
            arguments_files.putString("device_id", deviceId);
            arguments_files.putString("drivename", drivename);

            if (version != null) {
                arguments_files.putString("version", version);
            }
            if (backup_time != null) {
                arguments_files.putString("backup_time", backup_time);
            }
            if (isfromShare != null) {
                arguments_files.putString("isfromShare", isfromShare);
            }
            arguments_files.putBoolean("ismyphone", isrootmyphonefolder);
            CalllogListingFragment nextFragment = CalllogListingFragment.getInstance(arguments_files);

            if (getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.id_callloglistfragment, nextFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.id_callloglistfragment, nextFragment).commit();
            }

            // In dual-pane mode the branding placeholder is added only when the detail pane is
            // empty, and the transaction is put on the back stack.
            if (getSupportFragmentManager().findFragmentById(R.id.id_calllogdetailfragment) == null) {
                BrandingFragment brandingFragment = new BrandingFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.id_calllogdetailfragment, brandingFragment).addToBackStack(null).commit();
            }
        } else {
            Bundle arguments_files = new Bundle();
            arguments_files.putString("drivepath", drivepath);
            arguments_files.putString("device_id", deviceId);
            arguments_files.putString("drivename", drivename);
            if (version != null) {
                arguments_files.putString("version", version);
            }
            if (backup_time != null) {
                arguments_files.putString("backup_time", backup_time);
            }
            if (isfromShare != null) {
                arguments_files.putString("isfromShare", isfromShare);
            }
            arguments_files.putBoolean("ismyphone", isrootmyphonefolder);
            CalllogListingFragment nextFragment = CalllogListingFragment.getInstance(arguments_files);


            if (getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.id_callloglistfragment, nextFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.id_callloglistfragment, nextFragment).commit();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Package-private accessor for the pane mode fixed in onCreate.
     */
    boolean isDualPane() {
        return isDualPane;
    }
}

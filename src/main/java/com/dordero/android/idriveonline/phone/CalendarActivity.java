/*
 * Hosts the calendar event list for a drive path and, on layouts that also define a detail
 * container, a detail pane beside it. onCreate reads the drive, device, version and backup-time
 * extras from the launching intent, and addFragments copies them into the arguments of a
 * CalendarListingFragment. In dual pane the detail container starts with a BrandingFragment.
 * Picking an event either replaces the detail pane or launches CalendarDetailPhoneActivity, and
 * picking a version reloads the list through fromVersion. A search bar filters the list on every
 * text change, and isSearchMenuClicked decides whether the menu, Up and Back close that bar or
 * leave the screen.
 */
package com.dordero.android.idriveonline.phone;

import android.Manifest;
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
import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SettingDialogFragment;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import permissions.dispatcher.PermissionUtils;

public class CalendarActivity extends IDriveActivity implements CalendarListingFragment.OnCalendarListItemSelectedListener, VersionListingCalendarFragment.VersionClickListenerCalendar {

    /**
     * Search input; its watcher forwards every edit, typed or set in code, to the list fragment.
     */
    private EditText editText_search;
    private boolean isrootmyphonefolder;
    /**
     * True only when the inflated layout contains the detail container; set once in onCreate and
     * read by the selection, resume and fragment-setup paths.
     */
    private boolean isDualPane = false;
    private String deviceId = "";
    private String isfromShare;
    /**
     * Launch extras, read in onCreate; onVersionClickReload later overwrites backup_time,
     * drivepath, version and drivename with the picked version's values.
     */
    private String drivename, drivepath, version, backup_time;
    /**
     * Storage and calendar permissions, checked as one set in onResume; if any one is missing the
     * detail pane is cleared.
     */
    private String[] permissions_2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };
    private RelativeLayout layout_search;
    /**
     * Search mode flag: set when the search item is chosen and cleared only in gotoBackScreen.
     * While it is true the toolbar items are hidden and Back closes the bar instead of finishing.
     */
    private boolean isSearchMenuClicked = false;
    /*handler for text changed in edittext*/

    private TextWatcher oTextWatcher = new TextWatcher() {

        // Runs after every change, including the programmatic setText("") calls, so clearing the
        // field also resets the list filter. Assumes the list fragment is already attached to its
        // container.
        @Override
        public void afterTextChanged(Editable s) {
            CalendarListingFragment calObj = (CalendarListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment);
            calObj.searchCalendarEventsFromAdapter(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    /**
     * Package-level accessor so other classes in this package can ask whether a detail pane is on
     * screen.
     */
    boolean isDualPane() {
        return isDualPane;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras below must be read before addFragments runs, because it builds the fragment
        // arguments from these fields.
        super.onCreate(savedInstanceState, getClass().getName());
        this.setContentView(R.layout.calendar);
        drivename = getIntent().getStringExtra(
                "drivename");
        drivepath = getIntent().getStringExtra(
                "drivepath");

        deviceId = getIntent().getStringExtra(
                "device_id");

        version = getIntent().getStringExtra("version");

        getIntent().getBooleanExtra("isrootphonefolder", false);

        isrootmyphonefolder = getIntent().getBooleanExtra(
                "isrootmyphonefolder", false);
        backup_time = getIntent().getStringExtra("backup_time");
        isfromShare = getIntent().getStringExtra("isfromShare");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.CALENDAR_lISTITEM);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }

        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        editText_search = (EditText) findViewById(R.id.edit_search);
        editText_search.addTextChangedListener(oTextWatcher);
        Button clear_btn = (Button) findViewById(R.id.clear_search);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText_search.setText("");
            }
        });

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));
        // The layout resource alone decides the mode: only a layout that defines the detail
        // container makes this true, so the same code serves single and dual pane.
        isDualPane = findViewById(R.id.id_calendardetailfragment) != null;
        addFragments(isDualPane);

    }

    /**
     * Version-pick callback: stores the chosen backup's path, name and time and reloads the list
     * with the new version. A versionId of "0" is passed on as "latest", so "0" becomes "latest"
     * while "5" stays "5".
     */
    @Override
    public void onVersionClickReload(String backuptime, String DrivePath, String versionId, String driveName) {
        backup_time = backuptime;
        drivepath = DrivePath;
        version = versionId.equalsIgnoreCase("0") ? "latest" : versionId;
        drivename = driveName;
        ((CalendarListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment)).fromVersion(version);
    }

    /**
     * True only when the detail container holds a CalendarDetailsFragment; a BrandingFragment
     * there counts as absent.
     */
    boolean isDetailsFragmentPresent() {
        return (getSupportFragmentManager().findFragmentById(R.id.id_calendardetailfragment) instanceof CalendarDetailsFragment);
    }

    /**
     * Callers check isDetailsFragmentPresent first; the removal is not added to the back stack.
     */
    void removeDetailsFragment() {
        CalendarDetailsFragment fragment = (CalendarDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_calendardetailfragment);
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Handle onKeyDown here. It overrides the default one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        CalendarListingFragment fragment = (CalendarListingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_calendarlistfragment);
        // Outside search mode Back cancels the list fragment's two background tasks with
        // interruption, clears the references and finishes, the same steps as the non-search
        // branch of gotoBackScreen. Other keys fall through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While searching, the key's release closes the search bar (onBackPressed).
                if (isSearchMenuClicked) {
                    return true;
                }
                if (fragment != null) {
                    if (fragment.displaycalendarTask != null) {
                        fragment.displaycalendarTask.cancel(true);
                        fragment.displaycalendarTask = null;
                    }
                    if (fragment.fileExistTask != null) {
                        fragment.fileExistTask.cancel(true);
                        fragment.fileExistTask = null;
                    }
                }
                // Static flags on IDriveApplication and IDriveActivity; this exit sets the same
                // values as gotoBackScreen does.
                IDriveApplication.isAppWentToBg = false;
                IDriveActivity.isBackPressed = true;
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // Outside search mode the default Back handling runs.
        if (isSearchMenuClicked) {
            gotoBackScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.calendar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Outside search mode Home is always shown, and Search and Edit follow the list fragment's
        // isMenuEnabled flag. In search mode all three are hidden. Each invalidateOptionsMenu call
        // in this class reruns this method.
        if (!isSearchMenuClicked) {
            CalendarListingFragment contactListingFragment = (CalendarListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment);
            menu.findItem(R.id.menu_home).setVisible(true);
            if (contactListingFragment.isMenuEnabled) {
                menu.findItem(R.id.menu_search).setVisible(true);
                menu.findItem(R.id.menu_edit).setVisible(true);
            } else {
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_edit).setVisible(false);
            }

        } else {
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            MenuItem homeItem = menu.findItem(R.id.menu_home);
            MenuItem editItem = menu.findItem(R.id.menu_edit);
            if (searchItem != null)
                searchItem.setVisible(false);
            if (homeItem != null)
                homeItem.setVisible(false);
            if (editItem != null) {
                editItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch breaks and the superclass is still called with the item.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                gotoBackScreen();
                break;
            case R.id.menu_home:
                gotoHomeScreen();
                break;
            // Entering search shows, focuses and forces the keyboard onto the field. Clearing the
            // text fires the watcher with an empty query, and invalidating the menu hides the
            // toolbar items through onPrepareOptionsMenu.
            case R.id.menu_search:
                isSearchMenuClicked = true;
                layout_search.setVisibility(View.VISIBLE);
                editText_search.setVisibility(View.VISIBLE);
                editText_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                }
                editText_search.setText("");
                invalidateOptionsMenu();
                break;
            // Edit switches the list fragment into its selection action mode.
            case R.id.menu_edit:
                CalendarListingFragment fragment = (CalendarListingFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.id_calendarlistfragment);
                fragment.showActionMode();
                break;
            case R.id.menu_accinfo:
                showSettingsDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettingsDialog() {
        // Create and show the dialog.
        DialogFragment newFragment = new SettingDialogFragment();
        // Call show() to do the transaction, passing in a tag to
        // uniquely identify the fragment.
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard that the search item may have forced open.
        Utility.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        // Any exception from teardown is printed and swallowed, so a cleanup failure does not
        // crash the exit.
        try {
            super.onDestroy();
            Utility.removeLeakforSamsungDevice(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so permissions revoked while the activity was in the
        // background are caught. Without them the details fragment is removed and, in dual pane,
        // branding is shown instead.
        boolean isPresent = isDetailsFragmentPresent();
        if (!PermissionUtils.hasSelfPermissions(this,
                permissions_2)) {
            if (isPresent) {
                removeDetailsFragment();
            }
            // The branding transaction goes on the back stack; it is added only when the detail
            // pane doesn't already show it.
            if (isDualPane && !(getSupportFragmentManager().findFragmentById(
                    R.id.id_calendardetailfragment) instanceof BrandingFragment)) {
                BrandingFragment brandingFragment = new BrandingFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.id_calendardetailfragment,
                                brandingFragment).addToBackStack(null)
                        .commit();
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shared by Up and by Back in search mode. In search mode it clears the filter, hides the
     * keyboard and the bar, drops the flag and rebuilds the menu, leaving the activity open.
     * Otherwise it cancels the list fragment's tasks and finishes.
     */
    private void gotoBackScreen() {
        if (isSearchMenuClicked) {
            CalendarListingFragment calObj = (CalendarListingFragment) getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment);
            calObj.searchCalendarEventsFromAdapter("");
            Utility.hideSoftKeyboard(this);
            layout_search.setVisibility(View.GONE);
            isSearchMenuClicked = false;
            invalidateOptionsMenu();
        } else {
            CalendarListingFragment fragment = (CalendarListingFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.id_calendarlistfragment);
            if (fragment != null) {
                if (fragment.displaycalendarTask != null) {
                    fragment.displaycalendarTask.cancel(true);
                    fragment.displaycalendarTask=null;
                }
                if (fragment.fileExistTask != null) {
                    fragment.fileExistTask.cancel(true);
                    fragment.fileExistTask=null;
                }
            }
            IDriveApplication.isAppWentToBg = false;
            IDriveActivity.isBackPressed = true;
            finish();
        }
    }

    /**
     * Starts the dashboard and finishes this screen, so this screen is no longer on the task's
     * back stack.
     */
    private void gotoHomeScreen() {
        Intent intent = new Intent(getApplicationContext(),
                DashboardActivityNew.class);
        startActivity(intent);
        finish();
    }

    /**
     * Both branches build the same arguments. version, backup_time and isfromShare are put only
     * when non-null, so the fragment sees those keys as absent rather than null. Only dual pane
     * also fills the detail container.
     */
    private void addFragments(boolean isMultiPane) {
        Bundle args = null;
        if (isMultiPane) {
            args = new Bundle();
            args.putString("drivepath", drivepath);
            args.putString("device_id", deviceId);
            args.putString("drivename", drivename);
            //put extra version information
            if (version != null) {
                args.putString("version", version);
            }
            if (backup_time != null) {
                args.putString("backup_time", backup_time);
            }
            if (isfromShare != null)
                args.putString("isfromShare",
                        isfromShare);
            args.putBoolean("ismyphone", isrootmyphonefolder);


            CalendarListingFragment newFragment = CalendarListingFragment.getInstance(args);

            // Replace is used when the container is already occupied, such as after the fragment
            // manager restores an earlier list, so two lists are not layered in one container.
            if (getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.id_calendarlistfragment, newFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.id_calendarlistfragment, newFragment).commit();
            }
            // Branding is added only to an empty detail pane, and that transaction goes on the
            // back stack.
            if (getSupportFragmentManager().findFragmentById(R.id.id_calendardetailfragment) == null) {
                BrandingFragment brandingFragment = new BrandingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.id_calendardetailfragment, brandingFragment).addToBackStack(null).commit();
            }
        } else {
            args = new Bundle();
            args.putString("drivepath", drivepath);
            args.putString("device_id", deviceId);
            args.putString("drivename", drivename);
            //put extra version information
            if (version != null) {
                args.putString("version", version);
            }
            if (backup_time != null) {
                args.putString("backup_time", backup_time);
            }
            if (isfromShare != null)
                args.putString("isfromShare",
                        isfromShare);
            args.putBoolean("ismyphone", isrootmyphonefolder);


            CalendarListingFragment newFragment = CalendarListingFragment.getInstance(args);

            if (getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.id_calendarlistfragment, newFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.id_calendarlistfragment, newFragment).commit();
            }
        }
    }

    @Override
    public void onCalendarListItemSelected(CalendarInfo calendarObj, String strversion, Boolean isMyPhone, String path, boolean isFromShare, String deviceId) {
        // Dual pane replaces whatever the detail pane holds with the chosen event, with no back
        // stack entry.
        if (isDualPane) {
            Bundle args = new Bundle();
            args.putSerializable("calendar", calendarObj);
            args.putString("strversion", strversion);
            args.putBoolean("isMyPhone", isMyPhone);
            args.putString("path", path);
            args.putString("device_id", deviceId);
            args.putBoolean("isfromShare", isFromShare);
            CalendarDetailsFragment newFragment = CalendarDetailsFragment.getInstance(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.id_calendardetailfragment, newFragment).commit();
        } else {
            // Single pane hands the event to CalendarDetailPhoneActivity as extras under the same
            // keys as the fragment arguments, except device_id.
            Intent intent = new Intent(getApplicationContext(), CalendarDetailPhoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar", calendarObj);
            bundle.putString("strversion", strversion);
            bundle.putBoolean("isMyPhone", isMyPhone);
            bundle.putString("path", path);
            bundle.putBoolean("isfromShare", isFromShare);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}

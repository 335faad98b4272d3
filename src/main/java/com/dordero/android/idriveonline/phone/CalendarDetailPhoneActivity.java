/*
 * Shows one calendar event full-screen for the single-pane path of the calendar screen. The
 * launching intent's extras are passed unchanged as the arguments of a CalendarDetailsFragment,
 * which addFragments places in the list container of the shared calendar layout. When the layout
 * does have a detail container, nothing is added. Back removes a fragment found in the detail
 * container in single-pane mode and otherwise finishes. Up always finishes.
 */
package com.dordero.android.idriveonline.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

public class CalendarDetailPhoneActivity extends IDriveActivity {

    /**
     * Set from the layout in onCreate, the same way as in CalendarActivity.
     */
    private boolean isDualPane = false;
    /**
     * Intent extras, reused as the detail fragment's arguments.
     */
    private Bundle bundle;

    boolean isDualPane() {
        return isDualPane;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        this.setContentView(R.layout.calendar);
        bundle = getIntent().getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.calendar_event_details);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));
        isDualPane = findViewById(R.id.id_calendardetailfragment) != null;
        addFragments(isDualPane, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True whenever the detail container holds any fragment.
     */
    boolean isDetailsFragmentPresent() {
        return ((MyContactDetailsFragment) CalendarDetailPhoneActivity.this.getSupportFragmentManager()
                .findFragmentById(R.id.id_calendardetailfragment) != null);
    }

    void removeDetailsFragment() {
        MyContactDetailsFragment fragment = (MyContactDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.id_calendardetailfragment);
        getSupportFragmentManager().beginTransaction().remove(fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // In single pane a fragment in the detail container is dropped first and the
                // activity stays open; the next Back then finishes.
                if (isDetailsFragmentPresent() && !isDualPane) {
                    removeDetailsFragment();
                } else {
                    finish();
                }

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addFragments(boolean isMultiPane, Bundle bundle) {
        // An old details fragment is removed only when the list container is also occupied.
        if (getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment) != null
                && isDetailsFragmentPresent()) {
            removeDetailsFragment();
        }
        if (!isMultiPane) {
            // The event details reuse the list container because this mode has no separate detail
            // container; replace covers a container that already holds a fragment.
            CalendarDetailsFragment newFragment = CalendarDetailsFragment.getInstance(bundle);
            if (getSupportFragmentManager().findFragmentById(R.id.id_calendarlistfragment) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.id_calendarlistfragment, newFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.id_calendarlistfragment, newFragment).commit();
            }
        }
    }
}

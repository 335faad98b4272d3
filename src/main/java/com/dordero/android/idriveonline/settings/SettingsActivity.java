/*
 * Shows the settings screen: it sets the title and the Up button, and puts a
 * SettingsPreferenceFragment in the content view once; Up closes the screen.
 */
package com.dordero.android.idriveonline.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;

/**
 * The module's settings screen: hosts SettingsPreferenceFragment in android.R.id.content, where
 * the settings preferences look it up.
 */
public class SettingsActivity extends IDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setTitle(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a rotation the fragment manager restores the fragment on its own, so a second one
        // is only avoided by checking first.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The flag inherited from IDriveActivity is set before finishing, so Up is handled the
            // same way as the back key.
            isBackPressed = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

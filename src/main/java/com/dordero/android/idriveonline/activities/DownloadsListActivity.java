/*
 * Shows the downloads list screen. It sets up a toolbar with an up arrow and adds the list
 * fragment the first time the activity is created. The toolbar arrow and the hardware Back key
 * both go through one handler. If this activity is the only one in its task, that handler opens
 * the dashboard before closing so the user lands back in the app; otherwise it just finishes.
 */
package com.dordero.android.idriveonline.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.DownloadsListFragment;
import com.dordero.android.idriveonline.util.Utility;

public class DownloadsListActivity extends IDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_list_layout);

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.toolbar_color));
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.downloads_text);
        myToolbar.setPadding(0, 0, 0, 0);
        myToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });

        if (savedInstanceState == null) {
            addDownloadListFragment();
        }
    }

    private void handleBackButton() {
        // isTaskRoot is true when nothing lies beneath this activity in its task, so finishing
        // alone would leave the app entirely; starting DashboardActivityNew first gives the user a
        // screen to return to.
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, DashboardActivityNew.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void addDownloadListFragment() {
        DownloadsListFragment downloadsListFragment = new DownloadsListFragment();
        // The list lives in R.id.id_listfragment. It is added only on a fresh onCreate; a re-created activity keeps the restored one.
        getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, downloadsListFragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to handleBackButton and reported as consumed by returning true, so the
        // default back handling is skipped for this key; every other key falls through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows one category's upload queue as two stacked fragments, UploadingFragment and
 * UploadedFragment. Each receives the same "category" argument, read from the launching intent.
 */
package com.dordero.android.idriveonline.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.UploadedFragment;
import com.dordero.android.idriveonline.fragments.UploadingFragment;

/**
 * A category's upload queue ("category"): the files waiting for and in upload over the files
 * already done.
 */
public class UploadProgressActivity extends IDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_progress_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.backup_activity);
        // The fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            // If the intent carries no "category", category 1 is shown.
            int category = getIntent().getIntExtra("category", 1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_uploading_container, withCategory(new UploadingFragment(), category))
                    .replace(R.id.id_uploaded_container, withCategory(new UploadedFragment(), category))
                    .commit();
        }
    }

    /**
     * Both fragments read the category from their arguments under the key "category", so that key
     * must stay the same on both sides.
     */
    private static Fragment withCategory(Fragment fragment, int category) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }
}

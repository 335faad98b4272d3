package com.evlanix.photos.android.photo.edit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.evlanix.photos.android.R;

/**
 * Hosts EditImageFragment through the nav_edit_image graph; the intent's extras ("uri", "path",
 * "fileName") are the fragment's arguments.
 */
public final class EditImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        if (savedInstanceState == null) {
            NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_edit_image_fragment);
            navHost.getNavController().setGraph(R.navigation.nav_edit_image, getIntent().getExtras());
        }
    }

    /**
     * Saves the image of the editor shown in this activity.
     */
    public final void saveImage() {
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_edit_image_fragment);
        Fragment current = navHost.getChildFragmentManager().getPrimaryNavigationFragment();
        if (current instanceof EditImageFragment) {
            ((EditImageFragment) current).saveImage();
        }
    }
}

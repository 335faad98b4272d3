package com.evlanix.photos.android.photo.edit;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.evlanix.photos.android.R;

import java.io.File;

/**
 * Hosts EditImageFragment through the nav_edit_image graph; the intent's extras ("uri", "path",
 * "fileName") are the fragment's arguments. The fragment opens its "uri" as a file: the photo's
 * file ("path" itself, or "fileName" in the folder "path") is handed on in place of its media uri.
 */
public final class EditImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        if (savedInstanceState == null) {
            NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_edit_image_fragment);
            Bundle args = getIntent().getExtras();
            String path = args.getString("path");
            if (path != null) {
                File file = new File(path).isFile() ? new File(path) : new File(path, args.getString("fileName"));
                args.putString("uri", Uri.fromFile(file).toString());
            }
            navHost.getNavController().setGraph(R.navigation.nav_edit_image, args);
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

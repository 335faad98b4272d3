package com.dordero.android.idriveonline.activities;

import android.os.Bundle;

import com.dordero.android.idriveonline.upload.LoadGalleryForRootListingUpload;

/**
 * The photo or video picker of the backup screen and the album list: the device's photos or
 * videos ("displaytype") of an album ("bucketpath", or all) chosen for the server folder
 * ("drivepath"), with the ones already on the server marked, as the folder upload picks them.
 */
public class LoadGalleryForBackupAllActivity extends LoadGalleryForRootListingUpload {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String bucketPath = getIntent().getStringExtra("bucketpath");
        if (bucketPath != null && getIntent().getStringExtra("bucketname") == null) {
            getIntent().putExtra("bucketname", bucketPath);
        }
        super.onCreate(savedInstanceState);
    }
}

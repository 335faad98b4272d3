package com.dordero.android.idriveonline.activities;

import android.os.Bundle;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.fragments.ThumbnailContentProviderFragment;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

/**
 * Hosts the thumbnail grid of a server folder or list (ThumbnailContentProviderFragment) on a phone: the
 * launching extras (drivepath, drivename, category, isDualPane, selectedFullPath) become the grid's arguments.
 * A chosen thumbnail opens the viewer from the grid itself; Cancel all of the restore empties the queue.
 */
public class ThumbnailContentProviderActivity extends IDriveActivity implements
        ThumbnailContentProviderFragment.OnItemSelectedListenerGallery,
        ThumbnailContentProviderFragment.SetHideFragmentFromThumb, TargetFragmentInterface {

    public DownloadService myDownloadService = null;
    private String fragmentToCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.main);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_listfragment, ThumbnailContentProviderFragment.newInstance(new Bundle(extras)), "thumbnailfragment")
                    .commit();
        }
    }

    @Override
    public void onItemSelectedGallery(Integer position, String imageId) {
    }

    @Override
    public void removePager() {
    }

    @Override
    public void updateListview(String category) {
    }

    @Override
    public boolean hideFragmentfrom_thumb() {
        return false;
    }

    @Override
    public void setFragmentToCall(String fragmentName) {
        this.fragmentToCall = fragmentName;
    }

    /** Cancel all of the restore: the queued downloads stop and the files not started leave the queue. */
    public void removeAllFileFromDownloadList() {
        ArrayList<String> queued = Utility.getAllFilesForDownload(getApplicationContext());
        if (queued != null && queued.size() > 0) {
            for (String path : queued) {
                if (myDownloadService != null) {
                    myDownloadService.removeTaskWithPath(path);
                }
            }
            Utility.removeFileFromDownloadDB(getApplicationContext(), "new");
        }
    }
}

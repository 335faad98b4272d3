/*
 * Shows the thumbnail grid for a drive path. onCreate reads the launch extras and decides whether
 * the layout is dual-pane by checking for a detail container. It then adds one of two thumbnail
 * fragments to the list container, chosen by category. The gallery selection callbacks build a
 * bundle from the stored drive fields; in dual-pane mode they swap a PagerFragment into the list
 * container, and otherwise they start PagerActivity with that bundle under "pagerdata". Several
 * listener methods have empty bodies. removeAllFileFromDownloadList clears queued downloads from
 * the download service, when one is set, and from the download database.
 */
package com.dordero.android.idriveonline;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

public  class ThumbnailActivity extends IDriveActivity implements
		PagerFragment.OnImageSelectedListener, ThumbnailFragment.SetHideFragmentFromThumb,
		ThumbnailFragment_new.SetHideFragmentFromThumb,
		ThumbnailFragment.OnItemSelectedListenerGallery,
		ThumbnailFragment_new.OnItemSelectedListenerGallery,
        TargetFragmentInterface,
		ThumbnailFragment.OnItemSelectedListenerGalleryShare,
		ThumbnailFragment_new.OnItemSelectedListenerGalleryShare {

	private Boolean isDualPane = false;
	/**
	 * Holds the whole launch-extras bundle, which is handed unchanged to the thumbnail fragment as
	 * its arguments.
	 */
	private Bundle data = null;
	private String strSelectedDrivePath = "";
	private String strsSelectedDriveName = "";
	/**
	 * Read from the "isfromSharedByme" extra and passed on under the same key in each pager
	 * bundle.
	 */
	private boolean isFromSharedWithMe;
	String selectedPath;
	String strCategory = "";
    /**
     * Only read in this class; while it is null, removeAllFileFromDownloadList skips the per-path
     * service removal.
     */
    public DownloadService myDownloadService = null;
    public boolean mIsBound = false;

    String fragmentToCall;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());
		setContentView(R.layout.main);

		Bundle extras = getIntent().getExtras();
		data = extras;
		if (extras != null) {

			strSelectedDrivePath = data.getString("drivepath");
			strsSelectedDriveName = data.getString("drivename");
			strCategory = data.getString("category");
			isFromSharedWithMe = data.getBoolean("isfromSharedByme");
			selectedPath = data.getString("selectedFullPath");

		} else {
			// finish() only schedules closing: the steps below still run, with the string fields
			// left at their defaults.
			finish();
		}
		getSupportActionBar().hide();
		// Dual-pane mode is decided by the layout alone: it applies only when the inflated layout
		// contains the detail container.
		isDualPane = (findViewById(R.id.id_detailfragment) != null);

		addFragments(isDualPane);
	}


	private void addFragments(boolean isDualPanel) {
		ThumbnailFragment thumbnailFragment;
		ThumbnailFragment_new thumbnailFragment_new;

		// A restored activity already has its list fragment back from the FragmentManager, so a
		// fragment is added only when the container is empty, which avoids stacking a duplicate.
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			// gallery and sync use ThumbnailFragment_new, everything else the older
			// ThumbnailFragment
			if ("gallery".equalsIgnoreCase(strCategory) || "sync".equalsIgnoreCase(strCategory)) {
				// The arguments bundle that newInstance builds is cleared and then filled with
				// every launch extra, so the fragment sees exactly the activity's extras.
				thumbnailFragment_new = ThumbnailFragment_new.newInstance(new Bundle());
				thumbnailFragment_new.getArguments().clear();
				thumbnailFragment_new.getArguments().putAll(data);

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.id_listfragment, thumbnailFragment_new, "thumbnailfragment");
				fragmentTransaction.commit();
			} else {
				thumbnailFragment = ThumbnailFragment.newInstance(data);
				thumbnailFragment.setArguments(data);

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.id_listfragment, thumbnailFragment, "thumbnailfragment");
				fragmentTransaction.commit();
			}

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean hideFragmentfrom_thumb() {
		return false;
	}

	@Override
	public void removePager() {
	}

	@Override
	public void updateListview(String path) {
	}

	/**
	 * The selected position and the category are bundled together with the drive path, drive name
	 * and shared flag; only the single-pane bundle also carries "isDualPane" (always false there).
	 */
	@Override
	public void onItemSelectedGallery(Integer position, String strTitle) {

		PagerFragment pagerFragment;
		if (isDualPane) {
			Bundle localBundle = new Bundle();
			localBundle.putInt("position", position);
			localBundle.putString("category", strTitle);
			localBundle.putBoolean("isfromSharedByme", isFromSharedWithMe);
			localBundle.putString("drivepath", strSelectedDrivePath);
			localBundle.putString("drivename", strsSelectedDriveName);
			localBundle.putString("hasThumbnails", "Y");

			pagerFragment = PagerFragment.newInstance(localBundle);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The pager goes into the list container itself, using add when the container is empty
			// and replace otherwise, so it takes the grid's place.
			if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null)
				fragmentTransaction.add(R.id.id_listfragment, pagerFragment);
			else
				fragmentTransaction.replace(R.id.id_listfragment, pagerFragment);
			fragmentTransaction.commit();
		} else {

			Bundle localBundle = new Bundle();
			localBundle.putInt("position", position);
			localBundle.putString("category", strTitle);
			localBundle.putBoolean("isfromSharedByme", isFromSharedWithMe);
			localBundle.putBoolean("isDualPane", isDualPane);
			localBundle.putString("drivepath", strSelectedDrivePath);
			localBundle.putString("drivename", strsSelectedDriveName);
			localBundle.putString("hasThumbnails", "Y");
			Intent localIntent = new Intent(ThumbnailActivity.this,
					PagerActivity.class);
			localIntent.putExtra("pagerdata", localBundle);
			startActivity(localIntent);
		}

	}

	@Override
	public void onImageSelected(Integer position, String strTitle) {
	}

	/**
	 * Same as onItemSelectedGallery, except that the bundle also carries the selected full path
	 * under "filename".
	 */
	@Override
	public void onItemSelectedGallery_shareList(Integer position, String strTitle, String selectedFullpath, String ownerId, String filesize) {

		PagerFragment pagerFragment;
		if (isDualPane) {
			Bundle localBundle = new Bundle();
			localBundle.putInt("position", position);
			localBundle.putString("category", strTitle);
			localBundle.putBoolean("isfromSharedByme", isFromSharedWithMe);
			localBundle.putString("filename", selectedFullpath);
			localBundle.putString("drivepath", strSelectedDrivePath);
			localBundle.putString("drivename", strsSelectedDriveName);
			localBundle.putString("hasThumbnails", "Y");

			pagerFragment = PagerFragment.newInstance(localBundle);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null)
				fragmentTransaction.add(R.id.id_listfragment, pagerFragment);
			else
				fragmentTransaction.replace(R.id.id_listfragment, pagerFragment);
			fragmentTransaction.commit();
		} else {

			Bundle localBundle = new Bundle();
			localBundle.putInt("position", position);
			localBundle.putString("category", strTitle);
			localBundle.putBoolean("isfromSharedByme", isFromSharedWithMe);
			localBundle.putBoolean("isDualPane", isDualPane);
			localBundle.putString("filename", selectedFullpath);
			localBundle.putString("drivepath", strSelectedDrivePath);
			localBundle.putString("drivename", strsSelectedDriveName);
			localBundle.putString("hasThumbnails", "Y");
			Intent localIntent = new Intent(ThumbnailActivity.this,
					PagerActivity.class);
			localIntent.putExtra("pagerdata", localBundle);

			startActivity(localIntent);
		}
	}

    @Override
    public void setFragmentToCall(String fragmentName) {
        this.fragmentToCall = fragmentName;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
}

    /**
     * Each queued path is removed from the download service if one is set; after that the database
     * entries are cleared with the "new" argument, whether or not the service was available.
     * Nothing happens when the list is null or empty.
     */
    public void removeAllFileFromDownloadList(){


        ArrayList<String> allplacesForDownlod = Utility.getAllFilesForDownload(getApplicationContext());
        if (allplacesForDownlod != null && allplacesForDownlod.size() > 0) {
            for (String selectedfullfilepathforDownload : allplacesForDownlod) {
                if(myDownloadService != null)
                    myDownloadService.removeTaskWithPath(selectedfullfilepathforDownload);
            }

            Utility.removeFileFromDownloadDB(getApplicationContext(),"new");

        }
    }




}

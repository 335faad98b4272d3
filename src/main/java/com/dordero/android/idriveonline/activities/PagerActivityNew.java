/*
 * Full-screen viewer that shows one file described by the "pagerdata" bundle in its intent,
 * placing either an image pager fragment or a fragment for other files into the single
 * id_listfragment container. onCreate copies the bundle into fields, builds an image fetcher sized
 * from the screen, and only then adds the fragment, so the fetcher exists before any fragment is
 * attached. The hosted fragments call back through the implemented interfaces, several of which do
 * nothing here. The back key first cancels a download running in the hosted fragment, and leaving
 * sets result 1001 with isDeleted true.
 */
package com.dordero.android.idriveonline.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ThumbnailFragment;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.fragments.ThumbnailContentProviderFragment;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;

public class PagerActivityNew extends IDriveActivity implements PagerFragmentNew.OnImageSelectedListener, PagerFragmentNew.OnImageSelectedListener1, PagerFragmentNew.SetHideFragment, PagerFragmentNew.LaunchThumbnailFragment,
		ThumbnailFragment.OnItemSelectedListenerGallery, TargetFragmentInterface, PagerFragmentNew.UpdateListView, PagerFragmentNew.LauncBrandingFragment, PagerFragmentNew.UpdateListAdapterInterface, PagerFragmentOtherFiles.OnImageSelectedListener,
		PagerFragmentOtherFiles.OnImageSelectedListener1, PagerFragmentOtherFiles.SetHideFragment, PagerFragmentOtherFiles.LaunchThumbnailFragment, PagerFragmentOtherFiles.UpdateListView,
		PagerFragmentOtherFiles.LauncBrandingFragment, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	/** Flag indicates activity working in dual or single pane mode */
	private Boolean isDualPane = false;

	/** Bundle of pager data the activity receives with its intent */
	private Bundle data = null;

	/*** Path (full) of the parent item */
	String selectedFullPath, deviceServerID, hasThumbnails, fragmentToCall;

	/** Path (full) of the Drive where the file is located */
	private String strSelectedDrivePath = "";

	/** Name of the Drive where the file is located */
	private String strSelectedDriveName = "";

	/**
	 * Built in onCreate and handed out through getImageFetcher.
	 */
	public ImageFetcher pagerImageFetcher = null;
	/**
	 * When true, the back key is consumed without cancelling a download or leaving.
	 */
	private boolean isFromSharedByMe;

	/** Category of Folder. */
	private String category = "";

	public boolean mIsBound = false;
	private String isSyncFile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the class name to the two-argument onCreate of IDriveActivity.
		super.onCreate(savedInstanceState, this.getClass().getName());

		setContentView(R.layout.layout_pager);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The cutout field exists only from API 28, hence the guard; NEVER keeps content out of
		// the notch area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}

		// If the extra is missing, the fields keep their defaults and hasThumbnails stays null, so
		// addFragments picks the other-files fragment.
		data = getIntent().getBundleExtra("pagerdata");
		if (data != null) {
			strSelectedDrivePath = data.getString("drivepath");
			category = data.getString("category");
			if (category == null)
				category = "";
			strSelectedDriveName = data.getString("drivename");
			isFromSharedByMe = data.getBoolean("isfromSharedByme");
			deviceServerID = data.getString("deviceserverID");
			selectedFullPath = data.getString("selectedFullPath");
			hasThumbnails = data.getString("hasThumbnails");
			isSyncFile = data.getString("isSyncFile");

		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "pager");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		// Half of the longer screen side, e.g. 1080 x 2340 gives 2340 / 2 = 1170, which is the
		// size given to the ImageFetcher constructor.
		int longest = (height > width ? height : width) / 2;

		cacheParams.setMemCacheSizePercent(this, 0.10f);
		pagerImageFetcher = new ImageFetcher(this, longest);
		try {
			// A failure while setting the placeholder is caught so the cache below is still
			// attached.
			if (Build.VERSION.SDK_INT != 8)
				pagerImageFetcher.setLoadingImage(R.drawable.image_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache is registered through the fragment manager under the "pager" name given to the
		// cache params.
		pagerImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		pagerImageFetcher.setImageFadeIn(false);
		addFragments(hasThumbnails);
	}

	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is forwarded, to the fragment in id_listfragment cast as
		// PagerFragmentNew; the superclass is called in every case.
		if (resultCode == 1) {
			PagerFragmentNew pagerfragNew = (PagerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
			pagerfragNew.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			
			// Shared-by-me files skip the cancel logic entirely; the key is still reported as
			// handled below.
			if(isFromSharedByMe)
			{
				Log.i("Restore cancel", "Don't cancel restore for shared by me");
			}
			else
			{
				if (!isDualPane) {
					Fragment detailFrag = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
					if (detailFrag instanceof PagerFragmentNew) {
						PagerFragmentNew pagerfragNew = (PagerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
						if (pagerfragNew != null) {
							// The deleted flag is read before the download check; while a download
							// runs, one press cancels it and stays, and a later press calls
							// onBackPressed only if the flag is true.
							boolean deletedValue = pagerfragNew.updateDeletedBooleanValue();
							if (pagerfragNew.downloadTask != null) {

								pagerfragNew.downloadTask.cancel(true);
								pagerfragNew.downloadTask = null;
							} else if (deletedValue) {
								onBackPressed();
							}
						}
					} else if (detailFrag instanceof PagerFragmentOtherFiles) {
						// For other files the press only cancels a running download; this branch
						// never calls onBackPressed.
						PagerFragmentOtherFiles pagerfragOtherFiles = (PagerFragmentOtherFiles) getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
						if (pagerfragOtherFiles != null && pagerfragOtherFiles.downloadTask != null) {
							pagerfragOtherFiles.downloadTask.cancel(true);
							pagerfragOtherFiles.downloadTask = null;
						}
					}

				}
			}

			
		} else {
			// Keys other than back go to the default handling and its result is returned.
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the back key as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		// The result is always 1001 with isDeleted true, whatever happened in the pager.
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDeleted", true);
		data.putExtras(bundle);
		// An activity embedded in a parent sets the result on that parent so the caller receives
		// it.
		if (getParent() == null) {
			setResult(1001, data);
		} else {
			getParent().setResult(1001, data);
		}
		super.onBackPressed();
	}

	private void addFragments(String hastThumbnails) {

		// "Y" in any letter case selects the image pager; null or any other value selects the
		// other-files fragment.
		if (hastThumbnails != null && hastThumbnails.equalsIgnoreCase("Y")) {
			// Skipped when the container already holds a fragment, as after the fragment manager
			// restores state on re-creation, so no second fragment is stacked.
			if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
				PagerFragmentNew fragNew = PagerFragmentNew.newInstance(data);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// Add the fragment to the list fragment container
				fragmentTransaction.add(R.id.id_listfragment, fragNew);
				fragmentTransaction.commit();
			}
		} else {
			if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
				PagerFragmentOtherFiles fragNew = PagerFragmentOtherFiles.newInstance(data);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// Add the fragment to the list fragment container
				fragmentTransaction.add(R.id.id_listfragment, fragNew);
				fragmentTransaction.commit();
			}

		}

	}

	/**
	 * Empty callbacks: the activity takes no action for these fragment events.
	 */
	@Override
	public void onImageSelected(Integer pos, String driveID) {

	}

	@Override
	public void removePager() {

	}

	@Override
	public void updateListAdapter() {

	}

	@Override
	public boolean hideFragmentfrom_thumb() {
		return false;
	}

	@Override
	public void onImageSelected(Integer pos, String folderID, String isdownloadRequired, String fullurl, String fileID) {

	}

	@Override
	public void updateListview(String Path) {

	}

	@Override
	protected void onDestroy() {
		// An exception from super.onDestroy is printed and swallowed.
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

	@Override
	protected void onPause() {

		super.onPause();
	}

	/*****
	 * Implement interface to communicate between Fragments. This is called
	 * after thumbnail in galler Fragment is selected.
	 */
	@Override
	public void onItemSelectedGallery(Integer position, String category) {

		// This local bundle shadows the field and carries only position and category, so the new
		// pager gets no drive path or thumbnail flag.
		Bundle data = new Bundle();
		data.putInt("position", position);
		data.putString("category", category);

		PagerFragmentNew pagerFrag = PagerFragmentNew.newInstance(data);

		// Add the fragment to the list fragment container
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Adds when the container is empty and replaces otherwise; no back-stack entry is made, so
		// back does not restore the previous fragment.
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			fragmentTransaction.add(R.id.id_listfragment, pagerFrag);
		} else {
			fragmentTransaction.replace(R.id.id_listfragment, pagerFrag);
		}

		fragmentTransaction.commit();
	}

	@Override
	public void launchThumbnailFragment(String category) {
		PagerFragmentNew pagerfrag = (PagerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		if (isDualPane) {
			// Create an instance of thumbnail Fragment
			ThumbnailContentProviderFragment thumbnailfrag = ThumbnailContentProviderFragment.newInstance(data);
			// The arguments are cleared and refilled so the thumbnail fragment sees only the five
			// keys below.
			thumbnailfrag.getArguments().clear();
			Bundle bundle = new Bundle();
			bundle.putString("drivepath", strSelectedDrivePath);
			bundle.putString("drivename", strSelectedDriveName);
			bundle.putString("category", category);
			bundle.putBoolean("isDualPane", isDualPane);
			bundle.putString("selectedFullPath", selectedFullPath);
			thumbnailfrag.getArguments().putAll(bundle);
			// Replaces an existing detail fragment or adds a new one; the "thumbnailfragment"
			// back-stack entry lets back return to the prior detail view.
			if (getSupportFragmentManager().findFragmentById(R.id.id_detailfragment) != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.id_detailfragment, thumbnailfrag).addToBackStack("thumbnailfragment").commit();
			} else {
				getSupportFragmentManager().beginTransaction().add(R.id.id_detailfragment, thumbnailfrag).addToBackStack("thumbnailfragment").commit();
			}

		} else {

			// In single-pane mode the same five values travel as intent extras to a separate
			// thumbnail activity.
			Intent thumbnailActivityIntent = new Intent(this, ThumbnailContentProviderActivity.class);
			thumbnailActivityIntent.putExtra("drivepath", strSelectedDrivePath);
			thumbnailActivityIntent.putExtra("drivename", strSelectedDriveName);
			thumbnailActivityIntent.putExtra("category", category);
			thumbnailActivityIntent.putExtra("isDualPane", isDualPane);
			thumbnailActivityIntent.putExtra("selectedFullPath", selectedFullPath);
			startActivity(thumbnailActivityIntent);

		}

	}

	@Override
	public void setFragmentToCall(String fragment) {
		// Stores the name a fragment passes in.
		this.fragmentToCall = fragment;
	}
}

/*
 * Builds the offline screen: a toolbar titled for offline files with an up arrow that finishes the
 * activity, an image fetcher that the hosted fragments reach through getImageFetcher, and the list
 * fragment, added once.
 */
package com.dordero.android.idriveonline.offline;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.ImageFetcher;

/** The host of the offline files' list (OfflineListingFragment); the offline download's notice opens it. */
public class OfflineActivity extends IDriveActivity {

	public ImageFetcher pagerImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.legacy_host);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.legacy_offline_files);
		setSupportActionBar(toolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		// The fetcher shows the generic file icon until an image loads.
		pagerImageFetcher = new ImageFetcher(this, 1024);
		pagerImageFetcher.setLoadingImage(R.drawable.legacy_file_icon);
		// On recreation the fragment manager restores the existing list fragment, so this check
		// keeps a second one from being added.
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, new OfflineListingFragment()).commit();
		}
	}

	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow only closes the screen rather than opening a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

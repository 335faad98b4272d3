/*
 * Hosts one search-results list fragment and turns a tapped result into a launch of the file
 * viewer. onCreate builds the toolbar, a permission-settings dialog and a shared image fetcher,
 * then adds the fragment once. The fragment calls onSearchItemSelected, which packs the result,
 * together with extras from this screen's intent, into a pagerdata bundle. The back key and the Up
 * arrow both pass through the fragment before the default handling, and two helpers delete rows
 * from the download table through the content provider.
 */
package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.ImageFetcher;

/**
 * The host of a search's results (SearchlistFragment, given the folder searched as selectedFullPath;
 * it reads the query of this screen's ACTION_SEARCH intent and its extras drivepath, drivename,
 * isFromSync, deviceserverID). A file tapped opens in the viewer (PagerActivityNew).
 */
public class SearchListActivity extends IDriveActivity implements SearchlistFragment.OnSearchItemSelectedListener {

	public Dialog dialogForOpenSettings;
	public TextView text;
	public ImageFetcher pagerImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.legacy_host);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.legacy_search_results);
		setSupportActionBar(toolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		dialogForOpenSettings = new Dialog(this);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		text = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		// One fetcher serves the whole screen and shows the file icon while images load;
		// getImageFetcher hands it out.
		pagerImageFetcher = new ImageFetcher(this, 1024);
		pagerImageFetcher.setLoadingImage(R.drawable.legacy_file_icon);
		// After a recreation the fragment manager restores the old fragment in this container, so
		// a new one is added only when the container is empty; otherwise copies would stack.
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			SearchlistFragment fragment = new SearchlistFragment();
			Bundle args = new Bundle();
			String folder = getIntent().getStringExtra("selectedFullPath");
			// When the extra is missing, the search starts from the root, "/".
			args.putString("selectedFullPath", folder == null ? "/" : folder);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, fragment).commit();
		}
	}

	private SearchlistFragment listFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		// Returns null when the container is empty or holds another fragment type, so callers must
		// check.
		return fragment instanceof SearchlistFragment ? (SearchlistFragment) fragment : null;
	}

	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	/** A result: its place among the results with thumbnails, name, server path, date, folder, row and thumbnail flag. */
	@Override
	public void onSearchItemSelected(int position, String fileName, String serverPath, String fileModDate,
			String refFolder, int id, String hasThumb) {
		Bundle data = new Bundle();
		// The category "search" marks the source list in the bundle.
		data.putString("category", "search");
		data.putString("filename", fileName);
		data.putString("filepath", serverPath);
		data.putString("drivepath", refFolder);
		// Both values are forwarded from this screen's intent; an absent extra goes in as null.
		data.putString("drivename", getIntent().getStringExtra("drivename"));
		data.putString("deviceserverID", getIntent().getStringExtra("deviceserverID"));
		// selectedFullPath here is the file's own server path, not the searched folder that
		// onCreate passed to the list.
		data.putString("selectedFullPath", serverPath);
		data.putString("hasThumbnails", hasThumb);
		data.putInt("selectedFileRowId", id);
		// The boolean extra becomes the string "1" or "0", with "0" when the extra is absent.
		data.putString("isSyncFile", getIntent().getBooleanExtra("isFromSync", false) ? "1" : "0");
		Intent pager = new Intent(this, PagerActivityNew.class);
		pager.putExtra("pagerdata", data);
		startActivity(pager);
	}

	/** Takes a file that waits to be restored off the download list. */
	public void removeFileFromDownloadList(String path) {
		// Deletes only unfinished rows for this source path; a finished download of the same path
		// is kept.
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" });
	}

	/** Takes every file that waits to be restored off the download list. */
	public void removeAllFileFromDownloadList() {
		// Deletes only rows in the three listed statuses; rows in any other status, such as
		// finished, stay.
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadfilestatus IN (?, ?, ?)", new String[] { "new", "fileinqueue", "started" });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SearchlistFragment fragment = listFragment();
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
			// The fragment sees the back key first; the base handling below runs whatever the
			// fragment does with it.
			fragment.onback(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The Up arrow goes through the same back path by way of a synthetic key-down, and
			// returning true marks the item as handled.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Hosts the favourites list fragment in a single pane and turns a tapped favourite into a launch
 * of the file viewer. onCreate builds the toolbar, a permission-settings dialog and a shared image
 * fetcher, then adds the fragment once, marked as not dual-pane. The fragment calls
 * onShortcutItemSelected, which packs the entry into a pagerdata bundle for PagerActivityNew. Back
 * and Up pass through the fragment before the default handling, and two helpers delete pending
 * rows from the download table.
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
 * The host of the favourites (ShortcutlistFragment, one pane). A file tapped opens in the viewer
 * (PagerActivityNew) over the favourites.
 */
public class ShortcutActivity extends IDriveActivity implements ShortcutlistFragment.OnShortcutItemSelectedListener {

	public Dialog dialogForOpenSettings;
	public TextView text;
	public ImageFetcher pagerImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.legacy_host);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.legacy_favourites);
		setSupportActionBar(toolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		dialogForOpenSettings = new Dialog(this);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		text = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		pagerImageFetcher = new ImageFetcher(this, 1024);
		pagerImageFetcher.setLoadingImage(R.drawable.legacy_file_icon);
		// After a recreation the restored fragment is reused; adding a new one each time would
		// stack copies in the container.
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			ShortcutlistFragment fragment = new ShortcutlistFragment();
			Bundle args = new Bundle();
			// The list gets isDualPane false, since this host has only one pane.
			args.putBoolean("isDualPane", false);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, fragment).commit();
		}
	}

	private ShortcutlistFragment listFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		// Returns null when the container is empty or holds some other fragment.
		return fragment instanceof ShortcutlistFragment ? (ShortcutlistFragment) fragment : null;
	}

	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	/**
	 * A favourite: its place among the favourites with thumbnails, name, full path, date, folder,
	 * whether it is the sync account's ("1"), its device, its row and whether its copy is here.
	 */
	@Override
	public void onShortcutItemSelected(int position, String name, String path, String lmd, String folder,
			String isSync, String deviceId, int fileId, String isFileExist) {
		Bundle data = new Bundle();
		// The category "shortcut" marks the source list in the bundle.
		data.putString("category", "shortcut");
		data.putString("filename", name);
		data.putString("filepath", path);
		data.putString("drivepath", folder);
		// No drive name is sent for favourites, and the device id comes from the entry itself
		// rather than from this screen's intent.
		data.putString("drivename", "");
		data.putString("deviceserverID", deviceId);
		data.putString("selectedFullPath", path);
		// A place of zero or more among the favourites with thumbnails means the file has one:
		// position 3 gives "Y", and -1 gives "N".
		data.putString("hasThumbnails", position >= 0 ? "Y" : "N");
		data.putInt("selectedFileRowId", fileId);
		// isSync is passed on exactly as the list gave it.
		data.putString("isSyncFile", isSync);
		Intent pager = new Intent(this, PagerActivityNew.class);
		pager.putExtra("pagerdata", data);
		startActivity(pager);
	}

	/**
	 * The body is empty, so the call returns without any effect on this screen.
	 */
	@Override
	public void removePager1() {
	}

	@Override
	public void updatePagerFragment(int position, String category) {
	}

	/** Takes a file that waits to be restored off the download list. */
	public void removeFileFromDownloadList(String path) {
		// Deletes only unfinished rows for this source path; a finished download of it stays.
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" });
	}

	/** Takes every file that waits to be restored off the download list. */
	public void removeAllFileFromDownloadList() {
		// Deletes rows in the three listed statuses; rows in all other statuses stay.
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadfilestatus IN (?, ?, ?)", new String[] { "new", "fileinqueue", "started" });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShortcutlistFragment fragment = listFragment();
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
			// The fragment gets the key and the event first; the base handling still runs
			// afterwards.
			fragment.onback(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up reuses the back path through a synthetic key-down; returning true marks the item
			// as handled.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

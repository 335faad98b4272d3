package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.Utility;

import java.util.function.Consumer;

/**
 * The host of the account's file list (FileFragment_new, which reads this screen's extras:
 * drivename, drivepath, category, device_id / deviceServerID, isFromSignup). Its menu searches the
 * folder, sorts by name or date, selects rows and restores the selection; a file tapped in the list
 * opens in the viewer (PagerActivityNew: the photo pager for a file with a thumbnail, the
 * other-files pager otherwise). The sync account's screen (activities.SyncFileListActivity) is this
 * screen on its own list fragment.
 */
public class FileListActivity extends IDriveActivity implements FileFragment_new.OnItemSelectedListener,
		TargetFragmentInterface {

	public boolean restore_icon_click = false;
	public Dialog dialogForOpenSettings;
	public TextView text;
	public ImageFetcher pagerImageFetcher;
	private DialogFragment newFragment;
	private String fragmentToCall = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.legacy_host);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		String driveName = getIntent().getStringExtra("drivename");
		toolBar.setTitle(driveName == null || driveName.equals("") ? getString(R.string.legacy_my_files) : driveName);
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
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, newListFragment()).commit();
		}
	}

	/** "1" on the sync account's screen, "0" here. */
	protected String isSyncFile() {
		return "0";
	}

	protected Fragment newListFragment() {
		return new FileFragment_new();
	}

	/** The server id of the device whose folder is listed ("" on the sync account). */
	protected String deviceServerId() {
		FileFragment_new fragment = listFragment();
		return fragment != null ? fragment.device_id : "";
	}

	protected String selectedDrivePath() {
		FileFragment_new fragment = listFragment();
		return fragment != null ? fragment.strSelectedDrivePath : "/";
	}

	/** The list's own menu actions; false while no list is shown. */
	protected boolean refreshList() {
		return onList(FileFragment_new.class, fragment -> fragment.refreshLoader("", 0));
	}

	protected boolean editList() {
		return onList(FileFragment_new.class, fragment -> fragment.getEditMode(true));
	}

	protected boolean requestStorageForRestore() {
		return onList(FileFragment_new.class, fragment -> fragment.requestPermissions(
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, fragment.fileFragment));
	}

	protected boolean backInList(int keyCode) {
		return onList(FileFragment_new.class, fragment -> fragment.onback(keyCode));
	}

	/** Runs a call on the list this screen hosts, when one of that type is shown. */
	protected final <T extends Fragment> boolean onList(Class<T> type, Consumer<T> call) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		if (!type.isInstance(fragment))
			return false;
		call.accept(type.cast(fragment));
		return true;
	}

	FileFragment_new listFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		return fragment instanceof FileFragment_new ? (FileFragment_new) fragment : null;
	}

	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	/**
	 * A file of the folder: position is its place among the folder's files with thumbnails (-1 for
	 * another file), then its name, full path, size and folder.
	 */
	@Override
	public void onItemSelected(int position, String name, String path, String size, String folder) {
		Bundle data = new Bundle();
		data.putString("category", isSyncFile().equals("1") ? "sync" : "gallery");
		data.putString("filename", name);
		data.putString("filepath", path);
		data.putString("drivepath", folder);
		data.putString("drivename", getIntent().getStringExtra("drivename"));
		data.putString("deviceserverID", deviceServerId());
		data.putString("selectedFullPath", path);
		data.putString("hasThumbnails", position >= 0 ? "Y" : "N");
		data.putInt("selectedFileRowId", rowId(name, folder));
		data.putString("isSyncFile", isSyncFile());
		Intent pager = new Intent(this, PagerActivityNew.class);
		pager.putExtra("pagerdata", data);
		startActivity(pager);
	}

	/** The file's row in the list's table, by which the viewer finds it among the folder's photos (-1 when none). */
	private int rowId(String name, String folder) {
		Cursor row = getContentResolver().query(isSyncFile().equals("1") ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE
				: MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, new String[] { "_id" }, "filename=? AND referencefolder=?",
				new String[] { name, folder }, null);
		if (row == null)
			return -1;
		try {
			return row.moveToFirst() ? row.getInt(0) : -1;
		} finally {
			row.close();
		}
	}

	@Override
	public void removePager1() {
	}

	@Override
	public void updatePagerFragment(int position, String path) {
	}

	@Override
	public void updatePagerFragment(int position, String path, String name) {
	}

	@Override
	public void setFragmentToCall(String fragmentName) {
		fragmentToCall = fragmentName;
	}

	public void getUpgradeURL() {
		onList(FileFragment_new.class, FileFragment_new::getUpgradeURL);
	}

	/** Restores the rows chosen, once the storage permission is there. */
	public void callRestoreIconClick() {
		onList(FileFragment_new.class, FileFragment_new::restoreAllFilesAndFolder);
	}

	/** Takes a file that waits to be restored off the download list. */
	public void removeFileFromDownloadList(String path) {
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" });
	}

	/** Takes every file that waits to be restored off the download list. */
	public void removeAllFileFromDownloadList() {
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadfilestatus IN (?, ?, ?)", new String[] { "new", "fileinqueue", "started" });
	}

	public void showDialogFromFragment(int id) {
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (prev != null)
			ft.remove(prev);
		newFragment = new MyDialogFragment(id, this);
		newFragment.show(ft, "dialog");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.legacy_file_list, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		return true;
	}

	/** Searches the folder on screen and below it: SearchListActivity with the query and the folder. */
	public void search(String query) {
		Intent intent = new Intent(this, SearchListActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		intent.putExtra("drivepath", getIntent().getStringExtra("drivepath"));
		intent.putExtra("drivename", getIntent().getStringExtra("drivename"));
		if (isSyncFile().equals("1"))
			intent.putExtra("isFromSync", true);
		else
			intent.putExtra("deviceserverID", deviceServerId());
		intent.putExtra("selectedFullPath", selectedDrivePath());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return true;
		} else if (id == R.id.menu_sort_name || id == R.id.menu_sort_date) {
			Utility.setSortTechnique(this, id == R.id.menu_sort_name ? "SORTA2Z" : "SORTLMD");
			return refreshList() || super.onOptionsItemSelected(item);
		} else if (id == R.id.menu_edit) {
			return editList() || super.onOptionsItemSelected(item);
		} else if (id == R.id.menu_restore) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				callRestoreIconClick();
				return true;
			}
			restore_icon_click = true;
			return requestStorageForRestore() || super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backInList(keyCode))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}

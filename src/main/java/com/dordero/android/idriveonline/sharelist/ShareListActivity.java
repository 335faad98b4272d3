package com.dordero.android.idriveonline.sharelist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;

/**
 * The host of a share's listing (ShareListFragment, which reads this screen's extras: shareid,
 * isfrombrowser, fromSharedByMe, fromSharedWithMe, shared_resources, syncAcc, filedate). A file
 * tapped in the list opens in the viewer (PagerActivityNew: the photo pager for a file with a
 * thumbnail, the other-files pager otherwise) over the share's folder.
 */
public class ShareListActivity extends IDriveActivity implements ShareListFragment.OnShareItemSelectedListener {

	public boolean restore_icon_click = false;
	public Dialog dialogForOpenSettings;
	public TextView text;
	private DialogFragment newFragment;
	private ImageFetcher pagerImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.main);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.shared_files);
		setSupportActionBar(toolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		dialogForOpenSettings = new Dialog(this);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		text = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		if (getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, new ShareListFragment()).commit();
		}
	}

	/** The photo pager's image loader (half the screen's longer side, a tenth of the memory), made on first use. */
	public ImageFetcher getImageFetcher() {
		if (pagerImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "pager");
			cacheParams.setMemCacheSizePercent(this, 0.10f);
			int longest = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) / 2;
			pagerImageFetcher = new ImageFetcher(this, longest);
			pagerImageFetcher.setLoadingImage(R.drawable.image_icon);
			pagerImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
			pagerImageFetcher.setImageFadeIn(false);
		}
		return pagerImageFetcher;
	}

	private ShareListFragment listFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		return fragment instanceof ShareListFragment ? (ShareListFragment) fragment : null;
	}

	/**
	 * A file of the share: rowId is its place among the folder's files with thumbnails, then its
	 * name, full path, checksum, device, size and whether it has a thumbnail ("Y").
	 */
	@Override
	public void onItemSelected(int rowId, String fileName, String fullPath, String checksum, String deviceServerId,
			int size, String hasThumbnail) {
		String folder = fullPath.substring(0, fullPath.lastIndexOf('/') + 1);
		Bundle data = new Bundle();
		data.putString("category", "sharelist");
		data.putString("filename", fileName);
		data.putString("filepath", folder);
		data.putString("drivepath", folder);
		data.putString("drivename", folder.length() > 1 ? folder.substring(folder.lastIndexOf('/', folder.length() - 2) + 1, folder.length() - 1) : "");
		data.putBoolean("isfromSharedByme", getIntent().getBooleanExtra("fromSharedByMe", false));
		data.putString("deviceserverID", deviceServerId);
		data.putString("selectedFullPath", fullPath);
		data.putString("hasThumbnails", hasThumbnail);
		data.putInt("selectedFileRowId", rowId);
		data.putString("isSyncFile", getIntent().getBooleanExtra("syncAcc", false) ? "1" : "0");
		Intent pager = new Intent(this, PagerActivityNew.class);
		pager.putExtra("pagerdata", data);
		startActivity(pager);
	}

	@Override
	public void removePager1() {
	}

	@Override
	public void updatePagerFragment(int flag, String path) {
	}

	@Override
	public void updatePagerFragment(int flag, String path, String resType) {
	}

	/** After the restore confirmation on back: the share's restores are cancelled and the screen closes. */
	public void singleRestore() {
		ShareListFragment fragment = listFragment();
		if (fragment != null)
			fragment.restoreCancelDialog(false);
		finish();
	}

	/** The restore icon once its permissions are granted: asks before restoring the whole share. */
	public void callRestoreIconClick() {
		showDialogFromFragment(37);
	}

	/** Takes the share's files that wait to be restored off the download list. */
	public void removeAllFileFromDownloadList_with_refreshLoader(boolean folderCreated) {
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadisfromshare IS NOT NULL AND downloadisfromshare NOT IN (?, ?, ?)", new String[] { "", "0", "N" });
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShareListFragment fragment = listFragment();
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
			fragment.onback(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

package com.dordero.android.idriveonline.activities;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.FileListActivity;
import com.dordero.android.idriveonline.fragments.SyncFileListFragment;

/**
 * The host of the sync account's file list (SyncFileListFragment, which reads this screen's
 * extras: drivename, drivepath, category, isFromSignup): the account's file list screen on the
 * sync account's list, whose files open in the viewer as sync files.
 */
public class SyncFileListActivity extends FileListActivity implements SyncFileListFragment.OnItemSelectedListener {

	@Override
	protected String isSyncFile() {
		return "1";
	}

	@Override
	protected Fragment newListFragment() {
		return new SyncFileListFragment();
	}

	@Override
	protected String deviceServerId() {
		return "";
	}

	@Override
	protected String selectedDrivePath() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(com.dordero.android.idriveonline.R.id.id_listfragment);
		return fragment instanceof SyncFileListFragment ? ((SyncFileListFragment) fragment).strSelectedDrivePath : "/";
	}

	@Override
	protected boolean refreshList() {
		return onList(SyncFileListFragment.class, fragment -> fragment.refreshLoader("", 0));
	}

	@Override
	protected boolean editList() {
		return onList(SyncFileListFragment.class, fragment -> fragment.getEditMode(true));
	}

	@Override
	protected boolean requestStorageForRestore() {
		return onList(SyncFileListFragment.class, fragment -> fragment.requestPermissions(
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, fragment.fileFragment));
	}

	@Override
	protected boolean backInList(int keyCode) {
		return onList(SyncFileListFragment.class, fragment -> fragment.onback(keyCode));
	}

	@Override
	public void getUpgradeURL() {
		onList(SyncFileListFragment.class, SyncFileListFragment::getUpgradeURL);
	}

	@Override
	public void callRestoreIconClick() {
		onList(SyncFileListFragment.class, SyncFileListFragment::restoreAllFilesAndFolder);
	}
}

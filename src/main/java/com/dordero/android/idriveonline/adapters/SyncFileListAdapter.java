package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;

import com.dordero.android.idriveonline.fragments.SyncFileListFragment;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.ImageFetcher;

/**
 * The sync account's file list's rows (SyncFileListFragment's query): the file list's rows, with the
 * sync account's thumbnails, offline marks and upload progress; a tap or long press goes to the
 * sync list with the row's details and check box.
 */
public class SyncFileListAdapter extends FileListAdapter_new {

	private final Context context;
	private final SyncFileListFragment fragment;

	public SyncFileListAdapter(Context context, Cursor cursor, ImageFetcher imageFetcher, SyncFileListFragment fragment) {
		super(context, cursor, imageFetcher, null);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	protected String thumbnailUrl(String path, String version, String deviceId) {
		return EvsRequest.thumbnailUrl(context, true, path, version, "");
	}

	@Override
	protected String isFileInOffline(String filename, String folder) {
		return fragment.isFileInOffline(context, filename, folder, "1");
	}

	@Override
	protected Integer uploadProgress(String path) {
		return fragment.getProgressForSyncUpload(path);
	}

	@Override
	protected void onLongClick(String filename, String filetype, String lmd, String thumb, String version, String deviceId,
			CheckBox checkBox, String deviceType, String how) {
		fragment.onListitemLongClicking(filename, filetype, lmd, thumb, version, checkBox, how);
	}

	@Override
	protected void onClick(String filename, String filetype, String lmd, String thumb, String version, String deviceId,
			CheckBox checkBox, String uploadStatus) {
		fragment.onListitemClicking(filename, filetype, lmd, thumb, version, checkBox, uploadStatus);
	}
}

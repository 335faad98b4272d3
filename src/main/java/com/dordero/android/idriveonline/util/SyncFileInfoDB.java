package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

/** The sync account's server file list as last browsed (the syncfileinfo table), as FileInfoDB keeps the account's. */
public class SyncFileInfoDB extends FileInfoDB {

	public SyncFileInfoDB(Context ctx) {
		super(ctx, MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE, "syncfileinfo");
	}
}

package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

/** The sync account's upload queue (syncuploadinfo), read and written through the content provider. */
public class SyncUploadInfoTable extends DBAdapter {

	public SyncUploadInfoTable(Context ctx) {
		super(ctx);
	}

	/** Takes a file that was stopped out of the queue: its destination folder and name. */
	public int deleteUploadfileDestnPath_Filename(String destPath, String fileName) {
		return context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
				"uploaddestpath=? AND uploadfilename=?", new String[] { destPath, fileName });
	}
}

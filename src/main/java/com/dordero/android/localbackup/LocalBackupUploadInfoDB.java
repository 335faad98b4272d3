package com.dordero.android.localbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.DBAdapter;

/**
 * The queue of the drive backup, the provider's localbackupuploadinfo table: one row a file
 * (uploadfilepath, uploadfilename, its drive folder uploaddestpath, uploadstatus, and in
 * isbackupall the type of its category). Status: "3" chosen, "0" waiting, "2" being copied,
 * "1" copied. Types: "0" photos, "1" videos, "2" apps, "3" other files, "4" music.
 */
public class LocalBackupUploadInfoDB extends DBAdapter {

	public LocalBackupUploadInfoDB(Context context) {
		super(context.getApplicationContext());
	}

	/** Queues the file unless it is queued already. */
	public void insert(String filePath, String fileName, String type, String status, String uploadPath) {
		if (count("uploadfilepath=?", new String[] { filePath }) > 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uploadfilepath", filePath);
		values.put("uploadfilename", fileName);
		values.put("isbackupall", type);
		values.put("uploadstatus", status);
		values.put("uploaddestpath", uploadPath);
		values.put("uploaddatetime", "" + System.currentTimeMillis());
		context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE, values);
	}

	public Cursor query(String where, String[] args) {
		return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE,
				new String[] { "uploadfilepath", "uploadfilename", "isbackupall", "uploadstatus", "uploaddestpath" }, where, args, "_id");
	}

	public int count(String where, String[] args) {
		Cursor cursor = query(where, args);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** The first row matching, as {path, name, type, status, drive folder}, or null. */
	public String[] first(String where, String[] args) {
		Cursor cursor = query(where, args);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4) };
		} finally {
			cursor.close();
		}
	}

	public void update(ContentValues values, String where, String[] args) {
		context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE, values, where, args);
	}

	public void delete(String where, String[] args) {
		context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE, where, args);
	}
}

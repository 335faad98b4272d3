package com.dordero.android.idriveonline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

/** The favourites (shortcuts) list's rows (favinfo), read and written through the content provider. */
public class FavInfoDB extends DBAdapter {

	public FavInfoDB(Context ctx) {
		super(ctx);
	}

	/** The rows of a folder of that file type ("0" folders) among the favourites. */
	public Integer getFileCount(String folder, String fileType) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE,
				new String[] { "_id" }, "referencefolder=? AND filetype=?", new String[] { folder, fileType }, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public boolean updateFileDetails(ContentValues values, String folder, String filename, String isSync) {
		return FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, values,
				"referencefolder=? AND filename=? AND issyncthumb=?", new String[] { folder, filename, isSync }) > 0;
	}

	/** The favourites that have thumbnails, folders first, by name. */
	public Cursor getThumbnails() {
		return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, null,
				"hasthumbnail=?", new String[] { "Y" }, "filetype, filename COLLATE NOCASE ASC");
	}
}

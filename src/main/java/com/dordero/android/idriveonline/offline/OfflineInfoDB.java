package com.dordero.android.idriveonline.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.DBAdapter;
import com.dordero.android.idriveonline.util.FileInfoDB;

/** The offline list's rows (offlineinfo), read and written through the content provider. */
public class OfflineInfoDB extends DBAdapter {

	public OfflineInfoDB(Context ctx) {
		super(ctx);
	}

	public boolean updateFileDetails(String filename, String folder, String isSync, ContentValues values) {
		return FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values,
				"referencefolder=? AND filename=? AND isfromsync=?",
				new String[] { OfflineUtility.folder(folder), filename, OfflineUtility.sync(isSync) }) > 0;
	}

	/** The offline files that have thumbnails, folders first, by name. */
	public Cursor getThumbnails() {
		return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null,
				"hasthumbnail=?", new String[] { "Y" }, "filetype, filename COLLATE NOCASE ASC");
	}
}

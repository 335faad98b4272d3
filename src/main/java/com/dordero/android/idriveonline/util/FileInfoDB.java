package com.dordero.android.idriveonline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.util.Hashtable;
import java.util.List;

/**
 * The account's server file list as last browsed (the fileinfo table), one row a file or folder,
 * keyed by its folder (referencefolder, ending in "/") and its name. Writes go through the
 * content provider; the list's joined queries are run on the module's database.
 */
public class FileInfoDB extends DBAdapter {

	protected final Uri tableUri;
	protected final String table;

	public FileInfoDB(Context ctx) {
		this(ctx, MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, "fileinfo");
	}

	protected FileInfoDB(Context ctx, Uri tableUri, String table) {
		super(ctx);
		this.tableUri = tableUri;
		this.table = table;
	}

	/** The row of the folder that path names (its parent folder and its own name), or null. */
	private Cursor folderRow(String path) {
		if (path == null) {
			return null;
		}
		String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		int cut = trimmed.lastIndexOf('/');
		if (cut < 0 || trimmed.length() == 0) {
			return null;
		}
		String parent = trimmed.substring(0, cut + 1);
		String name = trimmed.substring(cut + 1);
		return context.getContentResolver().query(tableUri,
				new String[] { "devicetype", "isdevice", "iscurrentdevice" },
				"referencefolder=? AND filename=?", new String[] { parent, name }, null);
	}

	/** Whether path is a device's backup folder (the phone data folders stand in it). */
	public boolean isPhoneFolder(String path) {
		Cursor cursor = folderRow(path);
		if (cursor == null) {
			return false;
		}
		try {
			if (cursor.moveToFirst()) {
				String type = cursor.getString(0);
				return type != null && !type.equals("") || "Y".equalsIgnoreCase(cursor.getString(1));
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	/** Whether path is this device's own backup folder. */
	public boolean isMyPhoneFolder(String path) {
		Cursor cursor = folderRow(path);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.moveToFirst() && "Y".equalsIgnoreCase(cursor.getString(2));
		} finally {
			cursor.close();
		}
	}

	/** The files of a folder that have thumbnails, in the list's order. */
	public Cursor getThumbnail_new(String folder) {
		return context.getContentResolver().query(tableUri, null,
				"referencefolder=? AND hasthumbnail=?", new String[] { folder, "Y" },
				"filetype, filename COLLATE NOCASE");
	}

	public Cursor getThumbnail(String folder) {
		return getThumbnail_new(folder);
	}

	public boolean updateFileDetails(ContentValues values, String folder, String filename) {
		return FileInfoDB.updateRows(context, tableUri, values, "referencefolder=? AND filename=?",
				new String[] { folder, filename }) > 0;
	}

	/** Whether the folder already lists a sub-folder of that name. */
	public boolean isDirectoryPresent(String folder, String name) {
		Cursor cursor = context.getContentResolver().query(tableUri, new String[] { "_id" },
				"referencefolder=? AND filename=? AND filetype=?", new String[] { folder, name, "0" }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** Whether the folder's rows are stored. */
	public boolean hasFolder(String folder) {
		Cursor cursor = context.getContentResolver().query(tableUri, new String[] { "_id" },
				"referencefolder=?", new String[] { folder }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The folder's rows replaced by a listing's items (XMLParser's records: restype, resname,
	 * size, lmd, ver, chk, thumb_exists, attrib_star, ct, device_id); device rows as given.
	 */
	public void replaceFolder(String folder, List<Hashtable<String, String>> items, List<ContentValues> extraRows) {
		context.getContentResolver().delete(tableUri, "referencefolder=?", new String[] { folder });
		for (Hashtable<String, String> item : items) {
			String name = item.get("resname");
			if (name == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("filename", name);
			values.put("referencefolder", folder);
			values.put("filetype", "0".equals(item.get("restype")) ? "0" : "1");
			values.put("lastmodifieddate", value(item, "lmd"));
			values.put("savedate", value(item, "lmd"));
			values.put("version", value(item, "ver"));
			values.put("chk", value(item, "chk"));
			values.put("contentlength", value(item, "size"));
			String thumb = value(item, "thumb_exists");
			values.put("hasthumbnail", thumb.equals("1") || thumb.equalsIgnoreCase("true") ? "Y" : "N");
			values.put("isshortcut", value(item, "attrib_star").equals("1") ? "1" : "0");
			values.put("capturedate", value(item, "ct"));
			values.put("device_id_byserver", value(item, "device_id"));
			values.put("isfromsync", table.equals("syncfileinfo") ? "1" : "0");
			values.put("isdevice", "N");
			values.put("iscurrentdevice", "N");
			values.put("devicetype", "");
			context.getContentResolver().insert(tableUri, values);
		}
		if (extraRows != null) {
			for (ContentValues values : extraRows) {
				values.put("referencefolder", folder);
				context.getContentResolver().insert(tableUri, values);
			}
		}
	}

	private static String value(Hashtable<String, String> item, String key) {
		String v = item.get(key);
		return v == null ? "" : v;
	}

	/** Runs one of the list's joined queries on the module's database. */
	public Cursor rawQuery(String sql, String[] args) {
		return database(context).rawQuery(sql, args);
	}

	private static DatabaseHelper helper;
	private static Context helperContext;

	/** The module's database, opened once an application for the list queries. */
	public static synchronized SQLiteDatabase database(Context context) {
		if (helper == null || helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new DatabaseHelper(helperContext, Utility.getVersion(context));
		}
		return helper.getWritableDatabase();
	}

	/** An update of one of the provider's tables; the table's observers are told. */
	public static int updateRows(Context context, Uri tableUri, ContentValues values, String where, String[] args) {
		int rows = context.getContentResolver().update(tableUri, values, where, args);
		context.getContentResolver().notifyChange(tableUri, null);
		return rows;
	}
}

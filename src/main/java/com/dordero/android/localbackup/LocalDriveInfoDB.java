package com.dordero.android.localbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The files this app wrote to the Wi-Fi drive, per signed-in user: the drive path of each file
 * and of its thumbnail. The drive listing restores from it.
 */
public class LocalDriveInfoDB extends SQLiteOpenHelper {

	static final String TABLE = "localdriveinfo";

	public LocalDriveInfoDB(Context context) {
		super(context.getApplicationContext(), "localdriveinfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, filepath TEXT, thumbpath TEXT, "
				+ "UNIQUE(username, filepath))");
		db.execSQL("CREATE TABLE localdriveusers (username TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Whether the user's table of drive files was made on this phone. */
	public boolean isTablePresent(String username) {
		Cursor cursor = getReadableDatabase().query("localdriveusers", null, "username=?", new String[] { username }, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public void createTable(String username) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		getWritableDatabase().insertWithOnConflict("localdriveusers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void insert(String username, String filePath, String thumbPath) {
		createTable(username);
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("filepath", filePath);
		values.put("thumbpath", thumbPath);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The user's drive files at or below the path. */
	public java.util.ArrayList<String> get_files_commonpath(String path, String username) {
		java.util.ArrayList<String> files = new java.util.ArrayList<String>();
		String base = path.isEmpty() || path.endsWith("/") ? path : path + "/";
		String like = base.replace("!", "!!").replace("%", "!%").replace("_", "!_") + "%";
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "filepath" }, "username=? AND (filepath=? OR filepath LIKE ? ESCAPE '!')",
				new String[] { username, path, like }, null, null, "filepath");
		try {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return files;
	}

	/** The number of the user's drive files at or below the path. */
	public int get_files_commonpath_count(String path, String username) {
		String base = path.isEmpty() || path.endsWith("/") ? path : path + "/";
		String like = base.replace("!", "!!").replace("%", "!%").replace("_", "!_") + "%";
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id" }, "username=? AND (filepath=? OR filepath LIKE ? ESCAPE '!')",
				new String[] { username, path, like }, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}

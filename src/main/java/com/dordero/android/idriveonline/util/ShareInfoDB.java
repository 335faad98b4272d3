package com.dordero.android.idriveonline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.util.Hashtable;

/**
 * The rows of a share being browsed (table shareinfo): one row a file or folder of the folder
 * that was listed, under its folder (referencefolder). filetype "0" is a folder.
 */
public class ShareInfoDB extends DBAdapter {

	public ShareInfoDB(Context ctx) {
		super(ctx);
	}

	/** Replaces the rows of one folder with a listing's rows (the XML items of the share). */
	public void replaceFolder(String folder, java.util.List<Hashtable<String, String>> items, String deviceServerId) {
		context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, "referencefolder = ?", new String[] { folder });
		for (Hashtable<String, String> item : items) {
			ContentValues values = new ContentValues();
			boolean isFolder = "0".equals(item.get("restype"));
			String path = item.get("path") == null ? "" : item.get("path");
			String name = item.get("resname") != null ? item.get("resname") : path.substring(path.lastIndexOf('/') + 1);
			values.put("filename", name);
			values.put("filetype", isFolder ? "0" : "1");
			values.put("lastmodifieddate", value(item, "lmd"));
			values.put("version", value(item, "ver"));
			values.put("chk", value(item, "chk"));
			values.put("contentlength", value(item, "size"));
			values.put("hasthumbnail", "1".equals(item.get("thumb_exists")) || "true".equals(item.get("thumb_exists")) ? "Y" : "N");
			String device = item.get("device_id") != null ? item.get("device_id") : deviceServerId;
			values.put("device_id_byserver", device == null ? "" : device);
			values.put("referencefolder", folder);
			// a file: the folder it is listed in, as the share list's thumbnail grid and viewer ask for it
			values.put("refrencepathshare", !isFolder ? folder : path.endsWith("/") ? path : path + "/");
			values.put("sourcepath", path);
			values.put("devicetype", value(item, "os"));
			values.put("isdevice", "N");
			values.put("isfromsync", "0");
			context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, values);
		}
	}

	private static String value(Hashtable<String, String> item, String key) {
		return item.get(key) == null ? "" : item.get(key);
	}

	/** The rows listed in a folder, folders first, then by name. */
	public Cursor getFolder(String folder) {
		return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, null,
				"referencefolder = ?", new String[] { folder }, "filetype ASC, filename COLLATE NOCASE ASC");
	}

	/** The files of a folder that have a thumbnail, by name (the photo viewer pages through them). */
	public Cursor getThumbnails(String folder) {
		return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, null,
				"referencefolder = ? AND filetype != '0' AND hasthumbnail = 'Y'", new String[] { folder }, "filename COLLATE NOCASE ASC");
	}

	public Cursor getThumbnail_new(String folder) {
		return getThumbnails(folder);
	}

	/** How many rows of a folder have the type asked ("0" folders, "1" files). */
	public int getFileCount(String folder, String fileType) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, new String[] { "_id" },
				"referencefolder = ? AND filetype = ?", new String[] { folder, fileType }, null);
		if (cursor == null)
			return 0;
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The share path of the folder named drivename listed in parentFolder, or "" when it is not listed. */
	public String getRefrencePath(String drivename, String parentFolder) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, new String[] { "refrencepathshare" },
				"referencefolder = ? AND filename = ?", new String[] { parentFolder, drivename }, null);
		String path = "";
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null)
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/** Whether the path is a phone's backup folder (a device folder of the account's devices). */
	public boolean isPhoneFolder(String path) {
		return flag(path, "isdevice");
	}

	/** Whether the path is this phone's own backup folder. */
	public boolean isMyPhoneFolder(String path) {
		return flag(path, "iscurrentdevice");
	}

	private boolean flag(String path, String column) {
		if (path == null || path.length() == 0)
			return false;
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, new String[] { column },
				"refrencepathshare = ?", new String[] { path }, null);
		boolean result = false;
		if (cursor != null) {
			result = cursor.moveToFirst() && "Y".equalsIgnoreCase(cursor.getString(0));
			cursor.close();
		}
		return result;
	}
}

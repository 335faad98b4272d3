package com.dordero.android.idriveonline.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.dordero.android.idriveonline.util.FileInfoDB;

/**
 * The bookkeeping of files made available offline: their rows in the offlineinfo table (the list
 * row's columns, isoffline "1", the download status new / started / finished / failed of
 * OfflineJobIntentService) and their copies on the device, where OfflineJobIntentService writes
 * them (<external storage>/Android/data/<package>/Offline[/Sync]/files/temp<path>/<name>).
 * Folders are kept ending in "/"; isSync is "1" for the sync account's files. A queue path is the
 * file's full path, "Sync" before it for the sync account's.
 */
public class OfflineUtility {

	private static final String WHERE_FILE = "referencefolder=? AND filename=? AND isfromsync=?";

	static String folder(String folder) {
		if (folder == null || folder.equals("")) {
			return "/";
		}
		return folder.endsWith("/") ? folder : folder + "/";
	}

	static String sync(String isSync) {
		return "1".equals(isSync) || "true".equalsIgnoreCase(isSync) ? "1" : "0";
	}

	private static String[] fileArgs(String folder, String name, String isSync) {
		return new String[] { folder(folder), name, sync(isSync) };
	}

	/** Splits a queue path into folder, name and isSync. */
	private static String[] splitQueuePath(String queuePath) {
		String isSync = "0";
		String path = queuePath;
		if (path.startsWith("Sync")) {
			path = path.substring(4);
			isSync = "1";
		}
		int cut = path.lastIndexOf('/');
		return new String[] { path.substring(0, cut + 1), path.substring(cut + 1), isSync };
	}

	private static String value(Context context, String column, String folder, String name, String isSync) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
				new String[] { column }, WHERE_FILE, fileArgs(folder, name, isSync), null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The file's offline status, or "0" when it isn't offline. */
	public String isFileInOffline(Context context, String filename, String folder, String isSync) {
		String status = value(context, "status", folder, filename, isSync);
		return status == null ? "0" : status;
	}

	/**
	 * Puts a list row (Utility.getFileDetails's map) into the offline table, to be downloaded;
	 * false when the file is offline already.
	 */
	public boolean addToOffine(Context context, HashMap<String, String> details, String isStar, String isSync) {
		if (details == null || details.get("filename") == null) {
			return false;
		}
		String folder = folder(details.get("referencefolder"));
		String name = details.get("filename");
		if (value(context, "_id", folder, name, isSync) != null) {
			return false;
		}
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : details.entrySet()) {
			if (!entry.getKey().equals("_id")) {
				values.put(entry.getKey(), entry.getValue());
			}
		}
		values.put("referencefolder", folder);
		values.put("isfromsync", sync(isSync));
		values.put("isoffline", "1");
		values.put("isshortcut", isStar == null ? "0" : isStar);
		values.put("status", "new");
		return context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values) != null;
	}

	public static void updateOfflinedbForStar(Context context, String filename, String folder, String isSync,
			ContentValues values) {
		FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values, WHERE_FILE,
				fileArgs(folder, filename, isSync));
	}

	/** A moved file's row follows it to its new folder. */
	public static void updateFilePathInMove(Context context, String fileName, String oldFolder, String newFolder,
			String isSync) {
		ContentValues values = new ContentValues();
		values.put("referencefolder", folder(newFolder));
		FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values, WHERE_FILE,
				fileArgs(oldFolder, fileName, isSync));
	}

	/** A renamed file's row takes its new name. */
	public static void updateFileReName(Context context, String newName, String oldName, String folder, String newFolder,
			String isSync) {
		ContentValues values = new ContentValues();
		values.put("filename", newName);
		values.put("referencefolder", folder(newFolder == null || newFolder.equals("") ? folder : newFolder));
		FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values, WHERE_FILE,
				fileArgs(folder, oldName, isSync));
	}

	/** The folder that holds a file's offline copy. */
	static File copyFolder(Context context, String fullPath, String isSync) {
		String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ context.getPackageName() + "/Offline" + ("1".equals(sync(isSync)) ? "/Sync" : "") + "/files/temp";
		return new File(base + (fullPath.startsWith("/") ? fullPath : "/" + fullPath));
	}

	/** A moved file's offline copy follows it. */
	public static void changeFileFromSDcardForMove(Context context, String oldPath, String newPath, String fileName,
			String isSync) {
		File from = copyFolder(context, oldPath, isSync);
		if (from.exists()) {
			File to = copyFolder(context, newPath, isSync);
			to.getParentFile().mkdirs();
			from.renameTo(to);
		}
	}

	/** A renamed file's offline copy takes its new name (oldPath: the file's old path or its folder). */
	public static void changeFileFromSDcardForRename(Context context, String oldPath, String oldName, String newName,
			String isSync) {
		String folder = oldPath.endsWith("/" + oldName) ? oldPath.substring(0, oldPath.length() - oldName.length())
				: folder(oldPath);
		File from = copyFolder(context, folder + oldName, isSync);
		if (from.exists()) {
			File to = copyFolder(context, folder + newName, isSync);
			from.renameTo(to);
			new File(to, oldName).renameTo(new File(to, newName));
		}
	}

	/** A deleted file or folder leaves the offline table and its copies go. */
	public static void deleteFileDataForOffline(Context context, String folder, String name, String isSync) {
		context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, WHERE_FILE,
				fileArgs(folder, name, isSync));
		String below = folder(folder) + name + "/";
		context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
				"referencefolder LIKE ? ESCAPE '\\' AND isfromsync=?", new String[] {
						below.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%", sync(isSync) });
		deleteRecursive(copyFolder(context, folder(folder) + name, isSync));
	}

	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/** The next queued file with that status: {queue path, device id}, both null when none. */
	public String[] getNextDownloadPath(Context context, String status) {
		String[] next = new String[2];
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
				new String[] { "referencefolder", "filename", "isfromsync", "device_id_byserver" }, "status=?",
				new String[] { status }, "_id");
		if (cursor == null) {
			return next;
		}
		try {
			if (cursor.moveToFirst()) {
				next[0] = ("1".equals(cursor.getString(2)) ? "Sync" : "") + cursor.getString(0) + cursor.getString(1);
				next[1] = cursor.getString(3);
			}
		} finally {
			cursor.close();
		}
		return next;
	}

	public void updateStatusToOfflineInfo(Context context, String queuePath, String status, String deviceId) {
		String[] parts = splitQueuePath(queuePath);
		ContentValues values = new ContentValues();
		values.put("status", status);
		FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values, WHERE_FILE,
				new String[] { parts[0], parts[1], parts[2] });
	}

	/** The files still to download (new, started or failed). */
	public static int getTotalFilesForDownload(Context context) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
				new String[] { "_id" }, "status IN (?,?,?)", new String[] { "new", "started", "failed" }, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** A file's download status ("" when it isn't queued); fullPath is its path. */
	public static String getOfflineFileDownloadstatus(Context context, String fileName, String fullPath, String isSync) {
		String status = value(context, "status", fullPath.substring(0, fullPath.lastIndexOf('/') + 1), fileName, isSync);
		return status == null ? "" : status;
	}

	/** Downloads cut off while running go back to the queue. */
	public void updatefilesWithStatusStarted(Context context) {
		ContentValues values = new ContentValues();
		values.put("status", "new");
		FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, values, "status=?",
				new String[] { "started" });
	}

	/** The version the offline copy is to be of: the list's, "" when none is known. */
	public static String getFileVersion(Context context, String name, String folder, String isSync) {
		String version = value(context, "version", folder, name, isSync);
		return version == null ? "" : version;
	}

	/** A deleted device's folder leaves the offline table, with its copies. */
	public void removeFolderFromOfflineDownload(Context context, String name, String folder, String isSync) {
		deleteFileDataForOffline(context, folder, name, isSync);
	}

	/** "1" when the file is offline, else "0". */
	public static String getOfflineValFromOfflineTable(Context context, String name, String folder, String isSync) {
		String offline = value(context, "isoffline", folder, name, isSync);
		return offline == null ? "0" : offline;
	}

	/** The file's star in the offline table, "0" when it isn't there. */
	public static String getStarredValFromOfflineTable(Context context, String name, String folder, String isSync) {
		String star = value(context, "isshortcut", folder, name, isSync);
		return star == null ? "0" : star;
	}

	/** Takes a file out of the offline list and off the device. */
	public void removeFileFromOfflineDownload(Context context, String name, String folder, String isSync) {
		deleteFileDataForOffline(context, folder, name, isSync);
	}

	/** The file's offline copy, null when the list doesn't hold it as downloaded. */
	public File doesFileExist(Context context, String folder, String name, String isSync) {
		File copy = new File(copyFolder(context, folder(folder) + name, isSync), name);
		return copy.exists() ? copy : null;
	}
}

package com.dordero.android.idriveonline.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Queues a restore of the chosen files and folders to the device: each file, and each file below a
 * chosen folder (the server's searchFiles of the folder), becomes a "new" row of the download table
 * (source path, destination below the restore folder (Utility.getRootDownloadPath) with the server's folders,
 * version, device); then the download workers start (UtilityWorkManager.startRestoreWorkManager).
 * A file already queued is not queued again. isCancelled stops the queueing.
 */
public class DownloadProcessTask extends AsyncTask<String, Void, String> {

	public static boolean isCancelled = false;

	private final Context context;
	private final DownloadProcessInterface callback;
	private final ArrayList<String> files;
	private final ArrayList<String> folders;
	private final boolean isSync;
	private String deviceId;
	/** A share opened from its link (not shared by me): read on its server with its session, as DownloadTask does. */
	private boolean isShare;

	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, ArrayList<String> files,
			ArrayList<String> folders, String isSync, String deviceId) {
		this.context = activity.getApplicationContext();
		this.callback = callback;
		this.files = files;
		this.folders = folders;
		this.isSync = "1".equals(isSync);
		this.deviceId = deviceId == null ? "" : deviceId;
	}

	/**
	 * The thumbnail grids' form: the chosen cells of a grid's list (ArrayListContainer's lists with thumbnails;
	 * category 0 gallery, 1 search, 2 shortcut, 4 offline, 5 share, 6 sync).
	 */
	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, Set<Integer> chosen, int category,
			int what, boolean isShare, boolean isSharedByMe) {
		this(activity, callback, paths(cells(gridList(category), chosen)), new ArrayList<String>(),
				category == 6 || "1".equals(first(cells(gridList(category), chosen), 3)) ? "1" : "0",
				first(cells(gridList(category), chosen), 2));
		this.isShare = isShare && !isSharedByMe;
	}

	/**
	 * The content provider grid's form: the chosen rows (cursor positions) of the grid's table in its own order
	 * (category 1 search, 2 shortcut, 3 the folder's files, 4 offline, 5 share, 6 the sync folder's files).
	 */
	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, Set<Integer> chosen, int category,
			int what, boolean isShare, boolean isSharedByMe, String folder) {
		this(activity, callback, paths(rows(activity, category, folder, chosen)), new ArrayList<String>(),
				category == 6 || "1".equals(first(rows(activity, category, folder, chosen), 3)) ? "1" : "0",
				first(rows(activity, category, folder, chosen), 2));
		this.isShare = isShare && !isSharedByMe;
	}

	/**
	 * The share list's form: the chosen files and folders of a share, on the sync account when syncAcc; a share
	 * not shared by me is listed and restored from the share's server with the share's cookie.
	 */
	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, ArrayList<String> files,
			ArrayList<String> folders, boolean isSharedByMe, String deviceId, boolean syncAcc) {
		this(activity, callback, files, folders, syncAcc ? "1" : "0", deviceId);
		this.isShare = !isSharedByMe;
	}

	/**
	 * The viewers' form: one file, given when executed (name, folder, version, status, full path, type, ..., device);
	 * a file of a share not shared by me is fetched from the share.
	 */
	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, int position, int what,
			boolean isShare, boolean isSharedByMe) {
		this(activity, callback, new ArrayList<String>(), new ArrayList<String>(), "0", "");
		this.isShare = isShare && !isSharedByMe;
	}

	private static ArrayList<FileInfo> gridList(int category) {
		switch (category) {
			case 0: return ArrayListContainer.getGalleryFilesWithThumb();
			case 1: return ArrayListContainer.getSearchFilesWithThumb();
			case 2: return ArrayListContainer.getFavFilesWithThumb();
			case 4: return ArrayListContainer.getOfflineFilesWithThumb();
			case 5: return ArrayListContainer.getShareFilesWithThumb();
			case 6: return ArrayListContainer.getSyncFilesWithThumb();
			default: return null;
		}
	}

	/** Each chosen file as {path, name, device, isSync}. */
	private static ArrayList<String[]> cells(ArrayList<FileInfo> list, Set<Integer> chosen) {
		ArrayList<String[]> out = new ArrayList<String[]>();
		if (list == null || chosen == null) {
			return out;
		}
		for (Integer index : chosen) {
			if (index != null && index >= 0 && index < list.size()) {
				FileInfo f = list.get(index);
				String folder = f.filepath == null ? "/" : (f.filepath.endsWith("/") ? f.filepath : f.filepath + "/");
				out.add(new String[] { folder + f.filename, f.filename, f.deviceID == null ? "" : f.deviceID, f.is_fromSync });
			}
		}
		return out;
	}

	private static ArrayList<String[]> rows(Context context, int category, String folder, Set<Integer> chosen) {
		ArrayList<String[]> out = new ArrayList<String[]>();
		android.net.Uri table;
		String where = "hasthumbnail=?";
		String[] args = { "Y" };
		String order = "filename COLLATE NOCASE ASC";
		String folderColumn = "referencefolder";
		switch (category) {
			case 1: table = MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE; order = "filetype ,filename COLLATE NOCASE ASC"; break;
			case 2: table = MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE; break;
			case 4: table = MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE; order = "filename COLLATE NOCASE"; break;
			case 5: table = MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE; order = "filetype ,filename COLLATE NOCASE ASC";
				where = "refrencepathshare=? AND hasthumbnail=?"; args = new String[] { folder, "Y" }; folderColumn = "refrencepathshare"; break;
			case 3: case 6: table = category == 3 ? MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE : MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE;
				order = "capturedate DESC"; where = "referencefolder=? AND hasthumbnail=?"; args = new String[] { folder, "Y" }; break;
			default: return out;
		}
		Cursor cursor = context.getContentResolver().query(table, null, where, args, order);
		if (cursor == null) {
			return out;
		}
		try {
			for (Integer index : chosen) {
				if (index != null && cursor.moveToPosition(index)) {
					String dir = cursor.getString(cursor.getColumnIndex(folderColumn));
					dir = dir == null ? "/" : (dir.endsWith("/") ? dir : dir + "/");
					String name = cursor.getString(cursor.getColumnIndex("filename"));
					String device = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
					out.add(new String[] { dir + name, name, device == null ? "" : device,
							cursor.getString(cursor.getColumnIndex("isfromsync")) });
				}
			}
		} finally {
			cursor.close();
		}
		return out;
	}

	private static ArrayList<String> paths(ArrayList<String[]> chosen) {
		ArrayList<String> out = new ArrayList<String>();
		for (String[] file : chosen) {
			out.add(file[0]);
		}
		return out;
	}

	private static String first(ArrayList<String[]> chosen, int field) {
		return chosen.isEmpty() || chosen.get(0)[field] == null ? "" : chosen.get(0)[field];
	}

	@Override
	protected void onPreExecute() {
		isCancelled = false;
		callback.onDownloadProcessStarted();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			if (files.isEmpty() && folders.isEmpty() && params != null && params.length > 10) {
				// The viewers' form: the file's full path, its version and its device.
				deviceId = params[10] == null ? "" : params[10];
				queue(params[4], params[2]);
				UtilityWorkManager.startRestoreWorkManager(context);
				return "SUCCESS";
			}
			for (String file : files) {
				if (isCancelled || isCancelled()) {
					return "CANCELLED";
				}
				queue(file, "");
			}
			for (String folder : folders) {
				List<String[]> fields = isShare ? new ArrayList<String[]>() : EvsRequest.credentials(context, isSync, deviceId);
				fields.add(new String[] { "p", folder.endsWith("/") ? folder : folder + "/" });
				fields.add(new String[] { "searchkey", "*" });
				XMLParser parser = new XMLParser(24, context);
				android.content.SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				parser.parseDocument(isShare ? EvsRequest.postUrl(context, "https://" + prefs.getString("shareevsserver", "")
						+ "/sc/evs/searchFiles", fields, prefs.getString("sharecookie", ""))
						: EvsRequest.post(context, isSync, "searchFiles", fields));
				if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
					return parser.getErrorMessage();
				}
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				for (int i = 1; i < list.size(); i++) {
					if (isCancelled || isCancelled()) {
						return "CANCELLED";
					}
					String path = list.get(i).get("path");
					if (path != null && !"0".equals(list.get(i).get("restype"))) {
						queue(path, list.get(i).get("ver"));
					}
				}
			}
			UtilityWorkManager.startRestoreWorkManager(context);
			return "SUCCESS";
		} catch (IOException e) {
			return EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			return context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	/** One file into the download table, unless it waits there already. */
	private void queue(String path, String version) {
		Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				new String[] { "_id" }, "downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" },
				null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					return;
				}
			} finally {
				cursor.close();
			}
		}
		int cut = path.lastIndexOf('/');
		File dest = new File(Utility.getRootDownloadPath(context), path);
		ContentValues values = new ContentValues();
		values.put("downloadsrcfilepath", path);
		values.put("downloaddestfilepath", dest.getAbsolutePath());
		values.put("downloadfilestatus", "new");
		values.put("downloadisfromsync", isSync ? "1" : "0");
		values.put("downloadfileversion", version == null ? "" : version);
		values.put("filename", path.substring(cut + 1));
		values.put("referencefolder", path.substring(0, cut + 1));
		values.put("downloadisfromshare", isShare ? "1" : "0");
		values.put("device_id_byserver", deviceId);
		context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, values);
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onDownloadProcessCompleted(result);
	}

	@Override
	protected void onCancelled() {
		callback.onDownloadProcessCompleted("CANCELLED");
	}
}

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
	private final String deviceId;

	public DownloadProcessTask(Activity activity, DownloadProcessInterface callback, ArrayList<String> files,
			ArrayList<String> folders, String isSync, String deviceId) {
		this.context = activity.getApplicationContext();
		this.callback = callback;
		this.files = files;
		this.folders = folders;
		this.isSync = "1".equals(isSync);
		this.deviceId = deviceId == null ? "" : deviceId;
	}

	@Override
	protected void onPreExecute() {
		isCancelled = false;
		callback.onDownloadProcessStarted();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			for (String file : files) {
				if (isCancelled || isCancelled()) {
					return "CANCELLED";
				}
				queue(file, "");
			}
			for (String folder : folders) {
				List<String[]> fields = EvsRequest.credentials(context, isSync, deviceId);
				fields.add(new String[] { "p", folder.endsWith("/") ? folder : folder + "/" });
				fields.add(new String[] { "searchkey", "*" });
				XMLParser parser = new XMLParser(24, context);
				parser.parseDocument(EvsRequest.post(context, isSync, "searchFiles", fields));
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
		values.put("downloadisfromshare", "0");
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

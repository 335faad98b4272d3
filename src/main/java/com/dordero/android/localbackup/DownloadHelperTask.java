package com.dordero.android.localbackup;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.DownloadHelperTaskInterface;
import com.dordero.android.idriveonline.util.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Queues the chosen drive files for restore (the provider's localbackupdownloadinfo, status "new"):
 * a chosen folder stands for the recorded files below it. Each file is restored to the same path
 * below "IDrive WiFi Restore" on the phone's storage as below the user's backup folder on the drive.
 */
public class DownloadHelperTask extends AsyncTask<Void, Void, Void> {

	private final ArrayList<String> folderPaths;
	private final ArrayList<String> filePaths;
	private final boolean isFolder;
	private final Context context;
	private final DownloadHelperTaskInterface listener;

	public DownloadHelperTask(ArrayList<String> folderPaths, ArrayList<String> filePaths, Context context,
			DownloadHelperTaskInterface listener, String ipAddress) {
		this.folderPaths = folderPaths;
		this.filePaths = filePaths;
		this.isFolder = true;
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	/** One item: a folder, or (isFolder false) a file. */
	public DownloadHelperTask(ArrayList<String> paths, boolean isFolder, Context context, DownloadHelperTaskInterface listener,
			String ipAddress) {
		this.folderPaths = isFolder ? paths : new ArrayList<String>();
		this.filePaths = isFolder ? new ArrayList<String>() : paths;
		this.isFolder = isFolder;
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String user = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
		LocalDriveInfoDB db = new LocalDriveInfoDB(context);
		ArrayList<String> files = new ArrayList<String>(filePaths);
		for (String folder : folderPaths) {
			files.addAll(db.get_files_commonpath(folder.endsWith("/") ? folder : folder + "/", user));
		}
		String marker = "/IDrive Mobile Backup/" + user + "/";
		File restoreRoot = new File(Environment.getExternalStorageDirectory(), "IDrive WiFi Restore");
		for (String path : files) {
			if (isCancelled()) {
				break;
			}
			int at = path.indexOf(marker);
			String relative = at >= 0 ? path.substring(at + marker.length()) : path.substring(path.lastIndexOf('/') + 1);
			android.database.Cursor queued = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE,
					new String[] { "_id" }, "downloadsrcfilepath=?", new String[] { path }, null);
			boolean present = queued != null && queued.getCount() > 0;
			if (queued != null) {
				queued.close();
			}
			if (present) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("downloadsrcfilepath", path);
			values.put("downloaddestfilepath", new File(restoreRoot, relative).getAbsolutePath());
			values.put("downloadfilestatus", "new");
			values.put("filename", path.substring(path.lastIndexOf('/') + 1));
			context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE, values);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// the drive listing starts the download service as it starts this task, which may find the queue still empty
		context.startService(new android.content.Intent(context, LocalBackupDownloadService.class));
		listener.onDownloadHelperTaskCompleted();
	}
}

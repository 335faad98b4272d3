/*
 * Walks an SMB share recursively from commonPath and inserts every visible file's path into the
 * user's table in LocalDriveInfoDB, then hands the selection it was given back to the listener.
 * The two public constructors decide which callback onPostExecute uses: with a file list it
 * returns folders and files, and otherwise folders and the isFolder flag.
 */
package com.dordero.android.localbackup;

import android.content.Context;

import com.dordero.android.idriveonline.interfaces.CheckLocalDriveTableTaskInterface;
import com.dordero.android.idriveonline.util.AsyncTask;

import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Walks the drive below the common path (the user's backup folder of one device or category) and
 * records every file in the table of the drive's files, then hands the selection back.
 */
public class CheckLocalDriveTableTask extends AsyncTask<Void, Void, Void> {

	private final ArrayList<String> folderPaths;
	private final ArrayList<String> filePaths;
	private final boolean isFolder;
	private final Context context;
	private final CheckLocalDriveTableTaskInterface listener;
	private final String commonPath;

	public CheckLocalDriveTableTask(ArrayList<String> folderPaths, ArrayList<String> filePaths, Context context,
			CheckLocalDriveTableTaskInterface listener, String commonPath) {
		this(folderPaths, filePaths, false, context, listener, commonPath);
	}

	public CheckLocalDriveTableTask(ArrayList<String> folderPaths, boolean isFolder, Context context,
			CheckLocalDriveTableTaskInterface listener, String commonPath) {
		this(folderPaths, null, isFolder, context, listener, commonPath);
	}

	private CheckLocalDriveTableTask(ArrayList<String> folderPaths, ArrayList<String> filePaths, boolean isFolder, Context context,
			CheckLocalDriveTableTaskInterface listener, String commonPath) {
		this.folderPaths = folderPaths;
		this.filePaths = filePaths;
		this.isFolder = isFolder;
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.commonPath = commonPath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String user = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
		LocalDriveInfoDB db = new LocalDriveInfoDB(context);
		// The user's table is created before any insert.
		db.createTable(user);
		try {
			// jcifs lists a URL as a folder only when it ends in "/", hence the added slash. Any
			// failure is printed and swallowed, and onPostExecute still runs.
			record(new SmbFile(commonPath.endsWith("/") ? commonPath : commonPath + "/", UtilityLocalBackupAll.driveAuth(context)), db, user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void record(SmbFile folder, LocalDriveInfoDB db, String user) throws Exception {
		for (SmbFile file : folder.listFiles()) {
			// A cancel returns from each level of the recursion in turn, leaving files recorded so
			// far in place.
			if (isCancelled()) {
				return;
			}
			// Hidden and dot-named folders are skipped too, so nothing below them is recorded.
			if (file.isHidden() || file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				record(file, db, user);
			} else {
				db.insert(user, file.getCanonicalPath(), "");
			}
		}
	}

	@Override
	protected void onPostExecute(Void unused) {
		// filePaths is null only with the folder-and-flag constructor.
		if (filePaths == null) {
			listener.onCheckLocalDriveTableTaskCompleted(folderPaths, isFolder);
		} else {
			listener.onCheckLocalDriveTableTaskCompleted(folderPaths, filePaths);
		}
	}
}

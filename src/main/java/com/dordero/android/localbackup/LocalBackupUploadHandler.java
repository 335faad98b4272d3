package com.dordero.android.localbackup;

import android.content.Context;
import android.content.Intent;

import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.HashMap;

/**
 * Copies one queued file, encrypted, to its category's folder on the Wi-Fi drive and reports to
 * the upload service. A cancelled copy leaves the drive without the file.
 */
public class LocalBackupUploadHandler implements Runnable {

	private final String path;
	private final LocalBackupUploadService service;
	private volatile boolean cancelled = false;
	private volatile boolean removed = false;

	public LocalBackupUploadHandler(String path, LocalBackupUploadService service) {
		this.path = path;
		this.service = service;
	}

	/** Stops the copy; removed (true) when the file left the queue, paused (false) otherwise. */
	public void cancelUpload(boolean removed) {
		this.removed = removed;
		this.cancelled = true;
	}

	@Override
	public void run() {
		Context context = service.getApplicationContext();
		String[] row = new LocalBackupUploadInfoDB(context).first("uploadfilepath=?", new String[] { path });
		try {
			if (row == null) {
				service.onFailure(path, path, "", null, true);
				return;
			}
			HashMap<String, String> fileinfo = new HashMap<String, String>();
			fileinfo.put("uploadpath", row[4]);
			service.setProgress(path, 0);
			File file = new File(path);
			String result = file.isFile() ? UtilityLocalBackupAll.copyToDrive(context, file, row[4], row[1], new UtilityLocalBackupAll.Cancel() {
				public boolean cancelled() {
					return cancelled;
				}
			}) : "ERROR";
			if (result.equals("SUCCESS")) {
				UtilityLocalBackupAll.setRowStatus(context, path, "1");
				service.setProgress(path, 100);
				service.onSuccess(path, path, row[2]);
			} else if (result.equals("CANCELLED")) {
				if (!removed) {
					UtilityLocalBackupAll.setRowStatus(context, path, "0");
				}
				service.onFailure(path, path, row[2], fileinfo, true);
			} else {
				service.onFailure(path, path, row[2], fileinfo, false);
			}
		} finally {
			service.decrement_noOfThreadsRunning();
			// the category's last file: the service's next pass moves on to the next chosen category
			if (Utility.getFilesForUploadCount_local_0or2status(context) == 0) {
				context.startService(new Intent(context, LocalBackupUploadService.class));
			}
		}
	}
}

package com.dordero.android.idriveonline.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.WorkManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.workmanager.UtilityWorkManager;

/**
 * Starts the restore of the download table's queued files (the download workers of
 * UtilityWorkManager) when started, and, bound, takes a file off the queue.
 */
public class DownloadService extends Service {

	private final DownloadBinder binder = new DownloadBinder(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UtilityWorkManager.startRestoreWorkManager(getApplicationContext());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Stops a file's restore and takes it off the queue. */
	public void removeTaskWithPath(String path) {
		WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(path);
		getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
				"downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" });
	}
}

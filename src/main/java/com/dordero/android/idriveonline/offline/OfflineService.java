package com.dordero.android.idriveonline.offline;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound form of the offline downloads that the viewers and thumbnail screens use: a file
 * added here is queued for OfflineJobIntentService as the file list queues it.
 */
public class OfflineService extends Service {

	/** Hands the bound screens the service. */
	public class OfflineBinder extends Binder {
		public OfflineService getService() {
			return OfflineService.this;
		}
	}

	private final OfflineBinder binder = new OfflineBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Queues a file (its folder and name) to be made available offline. */
	public void addTasksWithpath(String folder, String fileName, boolean sync, String deviceId) {
		new OfflineJobIntentService().addTasksWithpath(getApplicationContext(), folder, fileName, sync, deviceId);
	}
}

package com.dordero.android.localbackup;

import android.os.Binder;

/**
 * Hands a bound client the drive download service that runs in this process.
 */
public class LocalBackupDownloadBinder extends Binder {

	private final LocalBackupDownloadService service;

	public LocalBackupDownloadBinder(LocalBackupDownloadService service) {
		this.service = service;
	}

	public LocalBackupDownloadService getService() {
		return service;
	}
}

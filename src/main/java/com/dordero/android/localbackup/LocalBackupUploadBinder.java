package com.dordero.android.localbackup;

import android.os.Binder;

/**
 * Hands a bound client the service that runs in this process.
 */
public class LocalBackupUploadBinder<T> extends Binder {

	private final T service;

	public LocalBackupUploadBinder(T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}

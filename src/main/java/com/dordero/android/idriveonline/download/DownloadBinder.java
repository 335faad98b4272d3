package com.dordero.android.idriveonline.download;

import android.os.Binder;

/** DownloadService's binder: hands the bound screens the service. */
public class DownloadBinder extends Binder {

	private final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	public DownloadService getService() {
		return service;
	}
}

package com.dordero.android.idriveonline.util;

/** DownloadProcessTask's start and end (its result). */
public interface DownloadProcessInterface {

	void onDownloadProcessStarted();

	void onDownloadProcessCompleted(String result);
}

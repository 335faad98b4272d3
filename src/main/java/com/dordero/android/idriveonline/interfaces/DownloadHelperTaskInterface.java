package com.dordero.android.idriveonline.interfaces;

/** Told when the chosen drive files are queued for restore. */
public interface DownloadHelperTaskInterface {

	void onDownloadHelperTaskCompleted();
}

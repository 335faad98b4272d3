/*
 * Receives a DownloadTask's dialog start, progress and result pair.
 */
package com.dordero.android.idriveonline.util;

public interface DownloadInterface {
	void onDownloadTaskCompleted(String first, String second);

	void showMyDialog();

	void setProgress(Integer value);
}

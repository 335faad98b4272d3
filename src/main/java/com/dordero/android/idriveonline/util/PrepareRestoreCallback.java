package com.dordero.android.idriveonline.util;

/**
* Callback interface for the progress update and completion
* of restoring the items
* 
*/
public interface PrepareRestoreCallback {
	/**
	* Callback method to notify the progress update
	* of items that are being restored
	* @param totalRestored total number of items
	*        that are restored.
	*/
	void onPrepareRestoreUpdate(Integer totalRestored);
	/**
	* Callback method to notify the completion
	* of the restore process.
	*/
	void onPrepareRestoreCompleted(String message);
	/**
	 * Callback method to notify that there is an empty list, passing a message that describes it.
	 */
	void onEmptyList(String message);
}

package com.dordero.android.idriveonline.util;

/**
* Callback interface for the progress update and completion of restoring the items
* 
*/
public interface RestoreServerProcessInterface {
	/**
	* Callback method to notify the progress update of items that are being restored
	*/
	void onRestoreProgressUpdate();
	/**
	 * Callback method to notify the init of
	 * the restore process.
	 */
	void onInitRestore();
	/**
	* Callback method to notify the completion of the restore process.
	*/
	void onRestoreCompleted();
	
	/**
	 * Callback method to notify an error during the restore process, passing the error text.
	 */
	void onError(String result);
}

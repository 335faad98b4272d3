/*
 * Callbacks that CheckVersionTask calls around its version check.
 */
package com.dordero.android.idriveonline.util;

public interface CheckVersionInterface {
	void onTaskVersionCheckCompleted();

	void showProgressForVersionCheck();
}

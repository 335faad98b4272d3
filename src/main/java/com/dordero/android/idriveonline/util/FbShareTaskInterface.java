/*
 * Callback interface that a caller implements to learn that a share task finished.
 */
package com.dordero.android.idriveonline.util;

public interface FbShareTaskInterface {
	void onFbShareTaskCompleted();
}

/*
 * Callbacks for restore progress updates, completion, an empty file list, or an error.
 */
package com.dordero.android.idriveonline.interfaces;

public interface RestoreProgressTaskCallback {
    void onRestoreProgressUpdate();
    void onRestoreProgressCompleted();
    void onRestoreEmptyFilesList();
    void onError(String errorMessage);
}

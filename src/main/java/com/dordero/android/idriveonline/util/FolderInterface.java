package com.dordero.android.idriveonline.util;

/** The new-folder task's screen: the progress while it runs and its end. */
public interface FolderInterface {
    void onTaskFolderCompleted();

    void showProgressForFolderTask();
}

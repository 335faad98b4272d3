package com.dordero.android.idriveonline.util;

/** RenameTask's start (show its progress) and end. */
public interface RenameInterface {

	void showProgressForRenameTask();

	void onTaskRenameCompleted();
}

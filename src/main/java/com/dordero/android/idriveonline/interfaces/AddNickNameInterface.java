package com.dordero.android.idriveonline.interfaces;

/** A device's new nickname asked in the dialog, and the end of the task that stores it. */
public interface AddNickNameInterface {

	void addNickName(String strSelectedDrivePath, String strOldNickName, String strNewNickName, String strDeviceTempId);

	void addNickNameTaskCompleted(String strSelectedDrivePath, String strOldNickName, String result);
}

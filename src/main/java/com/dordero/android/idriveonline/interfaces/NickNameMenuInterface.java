package com.dordero.android.idriveonline.interfaces;

/** The choices of a device row's menu: nickname, delete its backup, reset its id, share. */
public interface NickNameMenuInterface {

	void onNickNameMenuOptionSelected(String fileFolderName, String itemPath);

	void onDeleteMenuOptionSelected(String fileFolderName, String itemPath, String deviceID);

	void onResetOptionSelected(String itemPath, String deviceID);

	void onShareMenuOptionSelected(String deviceID);
}

package com.dordero.android.idriveonline.interfaces;

/** Deleting a device's backup from the device list (the dedup root), and the end of that task. */
public interface DeleteDeviceFolderInterface {

	void deleteDeviceFolder(String selectedItem, String uniqueid, String prevDevType);

	void onDeleteDeviceFolderTaskCompleted(String result, String prevDevType, String fromwhere);
}

package com.dordero.android.idriveonline.interfaces;

/** The storage chosen for a restore: the device's own memory or the SD card. */
public interface ShowSDcardInterface {

	void path_InternalMemory();

	void path_ExternalMemory();
}

package com.dordero.android.idriveonline.util;

/** The share settings dialog closed with who may view and the link's password. */
public interface ShareSettingInterface {

	void onShareSettingDilaogClosed(String canView, String password);
}

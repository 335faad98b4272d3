package com.dordero.android.idriveonline.util;

/** The end of CopyTask. */
public interface CopyInterface {

	void onCopyTaskCompleted();
}

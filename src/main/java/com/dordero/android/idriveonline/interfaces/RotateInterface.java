package com.dordero.android.idriveonline.interfaces;

/** The file dialog's rotate choices for the picture shown in the pager, and the rotate's answer. */
public interface RotateInterface {

	void rotateLeft();

	void rotateRight();

	/** The server's answer to a rotate (RotateImageTask): status, the new version's date, number and size, and the turn in degrees. */
	void onRotateImageTaskCompleted(String status, String lastModifiedDate, String version, String contentlength, String rotation);
}

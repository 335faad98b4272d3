package com.dordero.android.idriveonline.interfaces;

/** The file dialog's rotate choices for the picture shown in the pager. */
public interface RotateInterface {

	void rotateLeft();

	void rotateRight();
}

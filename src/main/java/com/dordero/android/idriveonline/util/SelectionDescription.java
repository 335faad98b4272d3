package com.dordero.android.idriveonline.util;

/** What a list's selection holds, for the wording of the file dialog: several items or one, and its type. */
public class SelectionDescription {

	public boolean isMultiple;
	public String itemType;
}

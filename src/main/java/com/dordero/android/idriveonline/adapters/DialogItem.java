package com.dordero.android.idriveonline.adapters;

import android.graphics.drawable.Drawable;

/** One app of the "open with" chooser: its label and icon. */
public class DialogItem {

	public final String app;
	public final Drawable icon;

	public DialogItem(String text, Drawable icon) {
		this.app = text;
		this.icon = icon;
	}

	@Override
	public String toString() {
		return app;
	}
}

/*
 * Copies a link to the system clipboard as plain text, then confirms with a toast built from the
 * link_copied string.
 */
package com.dordero.android.idriveonline.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dordero.android.idriveonline.R;

/** Puts a share link on the clipboard and says so. */
public class ClipboardInterface {

	public static void copyLink(Context context, String link) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// This replaces the current primary clip, and "link" is only the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
		Utility.showToast(context, context.getResources().getString(R.string.link_copied));
	}
}

/*
 * Binds cursor rows of search results into list rows: the file name, its folder, and an icon
 * chosen from the row's type and thumbnail flag. Thumbnails are loaded through the given
 * ImageFetcher, using the folder plus the name as the path, the row's version and the adapter's
 * device id. Through column(), a missing or null column reads as an empty string, so every
 * comparison works on a string.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;

/**
 * The search results' rows (searchinfo joined with the downloads): icon or thumbnail, name, and
 * the folder it was found in. The fragment's list handles the taps.
 */
public class SearchListAdapter extends CursorAdapter {

	private final ImageFetcher imageFetcher;
	private final String deviceId;

	public SearchListAdapter(Context context, Cursor cursor, ImageFetcher imageFetcher, String deviceId) {
		super(context, cursor, 0);
		this.imageFetcher = imageFetcher;
		this.deviceId = deviceId;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.legacy_list_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String filename = column(cursor, "filename");
		String folder = column(cursor, "referencefolder");
		((TextView) view.findViewById(R.id.id_file_name)).setText(filename);
		((TextView) view.findViewById(R.id.id_file_details)).setText(folder);
		// Joined as-is: "/Photos/" and "a.jpg" give "/Photos/a.jpg", and the thumbnail path below
		// is built the same way.
		view.setContentDescription(folder + filename);
		ImageView icon = (ImageView) view.findViewById(R.id.id_file_icon);
		if (column(cursor, "filetype").equals("0")) {
			icon.setImageResource(R.drawable.legacy_folder);
		} else if (column(cursor, "hasthumbnail").equals("Y") && imageFetcher != null) {
			imageFetcher.loadImage(EvsRequest.thumbnailUrl(context, false, folder + filename,
					column(cursor, "version"), deviceId), icon);
		} else {
			icon.setImageResource(R.drawable.legacy_file_icon);
		}
		view.findViewById(R.id.id_star_icon).setVisibility(
				column(cursor, "isshortcut").equals("1") ? View.VISIBLE : View.GONE);
		// Search rows never show a check box.
		view.findViewById(R.id.id_checkBox).setVisibility(View.GONE);
	}

	private static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		if (index < 0) {
			return "";
		}
		String value = cursor.getString(index);
		return value == null ? "" : value;
	}
}

/*
 * Binds cursor rows of favourites into list rows with the name, the folder, an icon or thumbnail,
 * an edit-mode check box and a remove star. Each row's path is the folder plus the name. The check
 * box shows whether checkBoxMap holds that path, and the star sends it with the row's details to
 * AdapterCallback. setMode switches the check boxes on or off and redraws the list.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;

import java.util.HashMap;

/**
 * The favourites' rows (favinfo joined with the downloads): icon or thumbnail, name and folder, and
 * the star that takes a row off the list (through AdapterCallback). In edit mode the rows show
 * their check boxes, checked when checkBoxMap (path to "file"/"folder") holds them.
 */
public class ShortcutListAdapter extends CursorAdapter {

	/**
	 * A star tapped: the file's path, name, whether it is the sync account's, its folder, its device;
	 * and the restore from the list called off.
	 */
	public interface AdapterCallback {
		/**
		 * paths holds one entry, the folder plus the name of the tapped row; isSyncThumb is "1" or
		 * "0".
		 */
		void onRemoveShortcutCallback(String[] paths, String filename, String isSyncThumb, String referenceFolder,
				String deviceId);

		void restoreCancelDialog();
	}

	/**
	 * Keys are row paths built as folder plus name, the same string bindView checks.
	 */
	public HashMap<String, String> checkBoxMap = new HashMap<String, String>();

	private final ImageFetcher imageFetcher;
	private final AdapterCallback callback;
	private int mode = Constants.NON_EDIT_MODE;

	public ShortcutListAdapter(Context context, Cursor cursor, ImageFetcher imageFetcher, AdapterCallback callback) {
		super(context, cursor, 0);
		this.imageFetcher = imageFetcher;
		this.callback = callback;
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode == Constants.NON_EDIT_MODE) {
			// Leaving edit mode clears the selection, so old ticks do not come back when edit mode
			// is entered again.
			checkBoxMap.clear();
		}
		notifyDataSetChanged();
	}

	public int getMode() {
		return mode;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.legacy_list_row, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final String filename = column(cursor, "filename");
		final String folder = column(cursor, "referencefolder");
		// Any value other than "1" counts as the main account, so the thumbnail and the callback
		// only ever get "1" or "0".
		final String isSync = column(cursor, "issyncthumb").equals("1") ? "1" : "0";
		final String deviceId = column(cursor, "device_id_byserver");
		final String path = folder + filename;
		((TextView) view.findViewById(R.id.id_file_name)).setText(filename);
		((TextView) view.findViewById(R.id.id_file_details)).setText(folder);
		view.setContentDescription(path);
		ImageView icon = (ImageView) view.findViewById(R.id.id_file_icon);
		if (column(cursor, "filetype").equals("0")) {
			icon.setImageResource(R.drawable.legacy_folder);
		} else if (column(cursor, "hasthumbnail").equals("Y") && imageFetcher != null) {
			imageFetcher.loadImage(EvsRequest.thumbnailUrl(context, isSync.equals("1"), path,
					column(cursor, "version"), deviceId), icon);
		} else {
			icon.setImageResource(R.drawable.legacy_file_icon);
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_checkBox);
		checkBox.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.GONE);
		checkBox.setChecked(checkBoxMap.containsKey(path));
		// The box only shows state: it takes no focus or clicks, so taps go to the row itself.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		ImageView star = (ImageView) view.findViewById(R.id.id_star_icon);
		star.setImageResource(R.drawable.favorite_remove);
		star.setVisibility(View.VISIBLE);
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every bind sets a new listener, so a recycled view reports the row it now shows.
				callback.onRemoveShortcutCallback(new String[] { path }, filename, isSync, folder, deviceId);
			}
		});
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

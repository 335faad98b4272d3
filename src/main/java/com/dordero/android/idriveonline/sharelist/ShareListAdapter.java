/*
 * Binds each cursor row of a share's folder to one sharelist_row view. newView only inflates the
 * layout, while bindView sets every field each time, because a recycled view still carries the
 * previous row's values. The fragment changes mode and checkBoxMap, and the change only shows once
 * the rows are bound again.
 */
package com.dordero.android.idriveonline.sharelist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.CheckBoxMap;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.ImageFetcher;

import java.io.File;

/**
 * The rows of a share's folder (the share table): a folder or file icon, the name, the date and
 * size, and in edit mode a check box showing whether the row is in checkBoxMap (keyed by the
 * row's path, as the fragment puts it).
 */
public class ShareListAdapter extends CursorAdapter {

	/**
	 * Public so the owner can fill it. Keys are the folder plus the name, and a folder key may end
	 * with the separator.
	 */
	public final CheckBoxMap checkBoxMap = new CheckBoxMap();
	private int mode = Constants.NON_EDIT_MODE;
	private final ImageFetcher imageFetcher;
	private final boolean fromSharedByme;

	public ShareListAdapter(Context context, Cursor cursor, ImageFetcher imageFetcher, boolean fromSharedByme) {
		super(context, cursor, 0);
		this.imageFetcher = imageFetcher;
		this.fromSharedByme = fromSharedByme;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.sharelist_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex("filename"));
		// Only a filetype of "0" marks a folder; any other value, including null, is shown as a
		// file.
		boolean isFolder = "0".equals(cursor.getString(cursor.getColumnIndex("filetype")));
		String folder = cursor.getString(cursor.getColumnIndex("referencefolder"));
		((TextView) view.findViewById(R.id.sharelist_row_name)).setText(name);
		((ImageView) view.findViewById(R.id.sharelist_row_icon))
				.setImageResource(isFolder ? R.drawable.sharelist_folder : R.drawable.sharelist_file);
		TextView details = view.findViewById(R.id.sharelist_row_details);
		if (isFolder) {
			// Cleared because the recycled view may still show a file's date and size.
			details.setText("");
		} else {
			String lmd = cursor.getString(cursor.getColumnIndex("lastmodifieddate"));
			String size = cursor.getString(cursor.getColumnIndex("contentlength"));
			// The size is parsed as a byte count, so 2048 shows as about 2 kB; a null or empty
			// size leaves only the date.
			details.setText((lmd == null ? "" : lmd) + "  " + (size == null || size.length() == 0 ? "" : android.text.format.Formatter.formatShortFileSize(context, Long.parseLong(size))));
		}
		CheckBox check = view.findViewById(R.id.id_checkBox);
		check.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.GONE);
		// Matches either key form, so for folder "/docs/" and name "a" both "/docs/a" and
		// "/docs/a/" count as checked.
		check.setChecked(checkBoxMap.containsKey(folder + name) || checkBoxMap.containsKey(folder + name + File.separator));
	}
}

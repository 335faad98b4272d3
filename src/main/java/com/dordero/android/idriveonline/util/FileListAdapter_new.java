package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.FileFragment_new;
import com.dordero.android.idriveonline.R;


/**
 * The file list's rows (FileFragment_new's query: name, type "0" folder, date, size, thumbnail,
 * version, star, upload and download state, device): a row shows its icon or thumbnail, name and
 * details, its offline and star marks and, while it uploads, its progress; a tap or long press goes
 * to the fragment with the row's details and check box. In edit mode each row shows its check box,
 * checked when checkBoxMap holds its path, and a tap on the row or its check box picks or unpicks it
 * (the fragment's tap). A row's content description is its full path. The sync
 * account's list (adapters.SyncFileListAdapter) shows its rows through the same adapter.
 */
public class FileListAdapter_new extends RecyclerView.Adapter<FileListAdapter_new.ViewHolder> {

	public CheckBoxMap checkBoxMap = new CheckBoxMap();

	private final Context context;
	private final ImageFetcher imageFetcher;
	private final FileFragment_new fragment;
	private Cursor cursor;
	private int mode = Constants.NON_EDIT_MODE;

	public FileListAdapter_new(Context context, Cursor cursor, ImageFetcher imageFetcher, FileFragment_new fragment) {
		this.context = context;
		this.cursor = cursor;
		this.imageFetcher = imageFetcher;
		this.fragment = fragment;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final CheckBox checkBox;
		final ImageView icon;
		final TextView name;
		final TextView details;
		final ImageView offline;
		final ImageView star;
		final ProgressBar progress;

		ViewHolder(View row) {
			super(row);
			checkBox = (CheckBox) row.findViewById(R.id.id_checkBox);
			icon = (ImageView) row.findViewById(R.id.id_file_icon);
			name = (TextView) row.findViewById(R.id.id_file_name);
			details = (TextView) row.findViewById(R.id.id_file_details);
			offline = (ImageView) row.findViewById(R.id.id_offline_icon);
			star = (ImageView) row.findViewById(R.id.id_star_icon);
			progress = (ProgressBar) row.findViewById(R.id.upload_progress);
		}
	}

	/** The list's mode; the selection stays for the action that ends the mode (the list clears it). */
	public void setMode(int mode, String unused) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	public int getMode() {
		return mode;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/** Shows another cursor and closes the one it replaces. */
	public void changeCursor(Cursor newCursor) {
		Cursor old = swapCursor(newCursor);
		if (old != null) {
			old.close();
		}
	}

	/** Shows another cursor and answers the one it replaces, unclosed. */
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == cursor) {
			return null;
		}
		Cursor old = cursor;
		cursor = newCursor;
		notifyDataSetChanged();
		return old;
	}

	@Override
	public int getItemCount() {
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_file_row, parent, false));
	}

	static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		if (index < 0) {
			return "";
		}
		String value = cursor.getString(index);
		return value == null ? "" : value;
	}

	private static String size(String bytes) {
		try {
			return Utility.getReadableByteCount(Long.parseLong(bytes));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** The row's thumbnail on the server; the list's own marks and progress; a row's tap and long press. */
	protected String thumbnailUrl(String path, String version, String deviceId) {
		return EvsRequest.thumbnailUrl(context, false, path, version, deviceId);
	}

	protected String isFileInOffline(String filename, String folder) {
		return fragment.isFileInOffline(context, filename, folder, "0");
	}

	protected Integer uploadProgress(String path) {
		return fragment.getProgressForSelectiveUpload(path);
	}

	protected void onLongClick(String filename, String filetype, String lmd, String thumb, String version, String deviceId,
			CheckBox checkBox, String deviceType, String how) {
		fragment.onListitemLongClicking(filename, filetype, lmd, thumb, version, deviceId, checkBox, deviceType, how);
	}

	protected void onClick(String filename, String filetype, String lmd, String thumb, String version, String deviceId,
			CheckBox checkBox, String uploadStatus) {
		fragment.onListitemClicking(filename, filetype, lmd, thumb, version, deviceId, checkBox, uploadStatus);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		if (cursor == null || !cursor.moveToPosition(position)) {
			return;
		}
		final String filename = column(cursor, "filename");
		final String filetype = column(cursor, "filetype");
		final String lmd = column(cursor, "lastmodifieddate");
		final String version = column(cursor, "version");
		final String folder = column(cursor, "referencefolder");
		final String deviceId = column(cursor, "device_id_byserver");
		final String deviceType = column(cursor, "devicetype");
		final String uploadStatus = column(cursor, "uploadstatus");
		final String path = (folder.endsWith("/") ? folder : folder + "/") + filename;
		final String thumb = ImageFetcher.getHashKey(folder + filename + lmd);
		holder.itemView.setContentDescription(path);
		holder.name.setText(filename);
		if (filetype.equals("0")) {
			holder.details.setText("");
			holder.icon.setImageResource(R.drawable.legacy_folder);
		} else {
			holder.details.setText(lmd + "  " + size(column(cursor, "contentlength")));
			if (column(cursor, "hasthumbnail").equals("Y") && imageFetcher != null) {
				imageFetcher.loadImage(thumbnailUrl(path, version, deviceId), holder.icon);
			} else {
				holder.icon.setImageResource(R.drawable.legacy_file_icon);
			}
		}
		holder.star.setVisibility(column(cursor, "isshortcut").equals("1") ? View.VISIBLE : View.GONE);
		String offline = isFileInOffline(filename, folder);
		holder.offline.setVisibility(offline == null || offline.equals("0") ? View.GONE : View.VISIBLE);
		if (uploadStatus.equalsIgnoreCase("new") || uploadStatus.equalsIgnoreCase("started")) {
			holder.progress.setVisibility(View.VISIBLE);
			Integer progress = uploadProgress(path);
			holder.progress.setProgress(progress == null ? 0 : progress);
		} else {
			holder.progress.setVisibility(View.GONE);
		}
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(checkBoxMap.containsKey(path));
		View.OnClickListener tap = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileListAdapter_new.this.onClick(filename, filetype, lmd, thumb, version, deviceId, holder.checkBox,
						uploadStatus);
			}
		};
		holder.checkBox.setOnClickListener(tap);
		holder.itemView.setOnClickListener(tap);
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mode != Constants.EDIT_MODE) {
					holder.checkBox.setChecked(true);
				}
				FileListAdapter_new.this.onLongClick(filename, filetype, lmd, thumb, version, deviceId, holder.checkBox,
						deviceType, uploadStatus);
				return true;
			}
		});
	}
}

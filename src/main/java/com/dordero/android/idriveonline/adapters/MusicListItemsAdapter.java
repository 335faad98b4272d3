package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An album's songs while music is picked for backup (the media store's rows: path, title,
 * artist, ...): list_musicFiles holds their paths in the cursor's order, checkBoxMap the picked
 * ones with their rows. Songs already waiting to upload start picked; a song the server already
 * holds in the backup folder (its listing: lower-cased path to size) says so.
 */
public class MusicListItemsAdapter extends RecyclerView.Adapter<MusicListItemsAdapter.ViewHolder> {

	/** A song picked or unpicked: its row. */
	public interface OnItemSelectedListener {
		void onItemSelected(int itemPostion);
	}

	public ArrayList<String> list_musicFiles = new ArrayList<String>();
	public HashMap<String, Integer> checkBoxMap = new HashMap<String, Integer>();

	private final Context context;
	private final OnItemSelectedListener listener;
	private final String drivePath;
	private Cursor cursor;
	private ArrayList<String> previousSelected = new ArrayList<String>();
	private HashMapEntitiy hashMapEntitiy = new HashMapEntitiy();

	public MusicListItemsAdapter(Context context, Cursor cursor, String drivePath, String bucketName) {
		this.context = context;
		this.listener = context instanceof OnItemSelectedListener ? (OnItemSelectedListener) context : null;
		// The album's server folder, where the picker sends its songs: the drive path, then the album's name.
		this.drivePath = drivePath == null ? null : (drivePath.endsWith("/") ? drivePath : drivePath + "/")
				+ (bucketName == null || bucketName.equals("") ? "" : bucketName + "/");
		swapCursor(cursor);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final CheckBox checkBox;
		final ImageView icon;
		final TextView name;
		final TextView details;

		ViewHolder(View row) {
			super(row);
			checkBox = (CheckBox) row.findViewById(R.id.id_checkBox);
			icon = (ImageView) row.findViewById(R.id.id_file_icon);
			name = (TextView) row.findViewById(R.id.id_file_name);
			details = (TextView) row.findViewById(R.id.id_file_details);
		}
	}

	public void setPreviousSelectedCheckboxMap(ArrayList<String> paths) {
		previousSelected = paths == null ? new ArrayList<String>() : paths;
	}

	public void setHashMapEntitiy(HashMapEntitiy hashMapEntitiy) {
		this.hashMapEntitiy = hashMapEntitiy == null ? new HashMapEntitiy() : hashMapEntitiy;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/** Shows the album's songs; those already waiting to upload start picked. */
	public void swapCursor(Cursor newCursor) {
		cursor = newCursor;
		list_musicFiles = new ArrayList<String>();
		if (cursor != null && cursor.moveToFirst()) {
			int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			do {
				String path = cursor.getString(data);
				list_musicFiles.add(path);
				if (previousSelected.contains(path)) {
					checkBoxMap.put(path, cursor.getPosition());
				}
			} while (cursor.moveToNext());
		}
		notifyDataSetChanged();
	}

	private boolean isUploaded(String path) {
		if (drivePath == null) {
			return false;
		}
		File file = new File(path);
		String size = hashMapEntitiy.getmd5PathChecksum((drivePath + file.getName()).toLowerCase());
		// A new account's listing (browseFolder), else the folder's checksums kept in the md5 table (getMD5Tree).
		return size != null && size.equals(String.valueOf(file.length()))
				|| Utility.isFileExists_filepath_MD5table(context, drivePath + file.getName(), String.valueOf(file.length()));
	}

	@Override
	public int getItemCount() {
		return list_musicFiles.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.legacy_list_row, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		if (cursor == null || !cursor.moveToPosition(position)) {
			return;
		}
		final String path = list_musicFiles.get(position);
		String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		holder.name.setText(title == null ? new File(path).getName() : title);
		holder.details.setText(isUploaded(path) ? context.getString(R.string.legacy_backed_up) : artist == null ? "" : artist);
		holder.icon.setImageResource(R.drawable.legacy_file_icon);
		holder.itemView.setContentDescription(path);
		holder.itemView.findViewById(R.id.id_star_icon).setVisibility(View.GONE);
		holder.checkBox.setOnClickListener(null);
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setChecked(checkBoxMap.containsKey(path));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int at = holder.getAdapterPosition();
				if (holder.checkBox.isChecked()) {
					checkBoxMap.put(path, at);
				} else {
					checkBoxMap.remove(path);
				}
				if (listener != null) {
					listener.onItemSelected(at);
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkBox.performClick();
			}
		});
	}
}

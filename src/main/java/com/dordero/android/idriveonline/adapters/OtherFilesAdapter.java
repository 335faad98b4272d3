package com.dordero.android.idriveonline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HashMapEntitiy;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's folders and files while files are picked for a backup (OtherFilesListingAdapter for
 * the backup-all, OtherFilesSelectingAdapter for an upload into a server folder): a folder opens on
 * a tap, a check box picks a file, or every file of a folder; a folder whose files are all backed
 * up, or a file the server already holds, shows so and can't be picked. At the storage root
 * (internal storage, SD card) nothing is picked. The server's listing (path to size, lower-cased)
 * tells which files are backed up.
 */
public abstract class OtherFilesAdapter<T> extends RecyclerView.Adapter<OtherFilesAdapter.ViewHolder> {

	/** What the picking screen keeps: the selection by path and the folders' state. */
	public interface Picker {
		void onItemSelected(int position);

		void changeSelectedCount(boolean isSelected);

		void insertIntoCheckboxMap(String filePath, boolean isSelected);

		boolean getFromCheckboxMap(String filePath);

		boolean containsCheckboxMap(String filePath);

		void removeFromCheckboxMap(String filePath);

		void clearCheckboxMap();

		int getSizeCheckboxMap();

		void addlistOfFileFromParticularPathOnCheckBoxClicked(File path, boolean isDeselectAllClick);

		boolean isAllFilesUploadedFromFolder(String folderPath);
	}

	private final Picker listener;
	private ArrayList<T> items;
	private boolean storageRoot;
	private int selectableCount;
	protected HashMapEntitiy hashMapEntitiy = new HashMapEntitiy();

	protected OtherFilesAdapter(Picker listener, ArrayList<T> items) {
		this.listener = listener;
		this.items = items == null ? new ArrayList<T>() : items;
	}

	/** A row's full path, its name, and whether it is a folder. */
	protected abstract String path(T item);

	protected abstract String name(T item);

	protected abstract boolean isFolder(T item);

	/** Whether the server already holds the file; none is known here. */
	public boolean isFileAlreadyUploaded(String localPath) {
		return false;
	}

	/** A file's check box was ticked or cleared. */
	protected void onFilePicked(String filePath, boolean checked) {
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

	public ArrayList<T> getItems() {
		return items;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
	}

	public boolean isStorageRoot() {
		return storageRoot;
	}

	public void setStorageRoot(boolean storageRoot) {
		this.storageRoot = storageRoot;
	}

	private boolean isUploaded(T item) {
		return isFolder(item) ? listener.isAllFilesUploadedFromFolder(path(item)) : isFileAlreadyUploaded(path(item));
	}

	/** Counts the rows that can be picked: files not backed up, and folders not wholly backed up. */
	public void setSelectableCount() {
		int count = 0;
		if (!storageRoot) {
			for (T item : items) {
				if (!isUploaded(item)) {
					count++;
				}
			}
		}
		selectableCount = count;
	}

	public int getSelectableCount() {
		return selectableCount;
	}

	public void setHashMapEntitiy(HashMapEntitiy hashMapEntitiy) {
		this.hashMapEntitiy = hashMapEntitiy == null ? new HashMapEntitiy() : hashMapEntitiy;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_list_row, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final T item = items.get(position);
		final String filePath = path(item);
		final boolean folder = isFolder(item);
		holder.name.setText(name(item));
		holder.icon.setImageResource(folder ? R.drawable.legacy_folder : R.drawable.legacy_file_icon);
		holder.itemView.setContentDescription(filePath);
		boolean uploaded = !storageRoot && isUploaded(item);
		holder.details.setText(uploaded ? holder.itemView.getContext().getString(R.string.legacy_backed_up) : "");
		holder.checkBox.setOnClickListener(null);
		holder.checkBox.setVisibility(storageRoot || uploaded ? View.GONE : View.VISIBLE);
		holder.checkBox.setChecked(listener.containsCheckboxMap(filePath));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = holder.checkBox.isChecked();
				if (folder) {
					listener.addlistOfFileFromParticularPathOnCheckBoxClicked(new File(filePath), !checked);
					if (checked) {
						listener.insertIntoCheckboxMap(filePath, true);
					} else {
						listener.removeFromCheckboxMap(filePath);
					}
				} else if (checked) {
					// The screens keep a chosen file as false, a folder as true (its isDirectory).
					listener.insertIntoCheckboxMap(filePath, false);
					onFilePicked(filePath, true);
				} else {
					listener.removeFromCheckboxMap(filePath);
					onFilePicked(filePath, false);
				}
				listener.changeSelectedCount(checked);
			}
		});
		holder.itemView.findViewById(R.id.id_star_icon).setVisibility(View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int at = holder.getAdapterPosition();
				if (folder) {
					listener.onItemSelected(at);
				} else if (holder.checkBox.getVisibility() == View.VISIBLE) {
					holder.checkBox.performClick();
				}
			}
		});
	}
}

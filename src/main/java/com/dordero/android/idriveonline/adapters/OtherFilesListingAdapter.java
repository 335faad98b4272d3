package com.dordero.android.idriveonline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.OtherFilesListingActivity;
import com.dordero.android.idriveonline.util.HashMapEntitiy;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's folders and files while other files are picked for the backup-all: a folder opens
 * on a tap, a check box picks a file, or every file of a folder; a folder whose files are all
 * backed up shows so and can't be picked. At the storage root (internal storage, SD card) nothing
 * is picked. The server's listing (path to size, lower-cased) tells which files are backed up.
 */
public class OtherFilesListingAdapter extends RecyclerView.Adapter<OtherFilesListingAdapter.ViewHolder> {

	/** What the picking screen keeps: the selection by path and the folders' state. */
	public interface OnItemClickListner {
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

	private final OnItemClickListner listener;
	private ArrayList<OtherFilesListingActivity.FileItem> items;
	private boolean storageRoot;
	private int selectableCount;
	private HashMapEntitiy hashMapEntitiy = new HashMapEntitiy();

	public OtherFilesListingAdapter(OnItemClickListner listener, ArrayList<OtherFilesListingActivity.FileItem> items) {
		this.listener = listener;
		this.items = items == null ? new ArrayList<OtherFilesListingActivity.FileItem>() : items;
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

	public ArrayList<OtherFilesListingActivity.FileItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<OtherFilesListingActivity.FileItem> items) {
		this.items = items == null ? new ArrayList<OtherFilesListingActivity.FileItem>() : items;
	}

	public boolean isStorageRoot() {
		return storageRoot;
	}

	public void setStorageRoot(boolean storageRoot) {
		this.storageRoot = storageRoot;
	}

	/** Counts the rows that can be picked: files, and folders not wholly backed up. */
	public void setSelectableCount() {
		int count = 0;
		if (!storageRoot) {
			for (OtherFilesListingActivity.FileItem item : items) {
				if (!item.isFolder || !listener.isAllFilesUploadedFromFolder(item.file_path)) {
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

	public boolean isHashMapEntitiyContainsPath(String path) {
		return hashMapEntitiy.conatainsPath(path);
	}

	/** Whether the server holds the path with that checksum (its size, as the listing gives it). */
	public boolean filepathChecksum(String path, String checksum) {
		String stored = hashMapEntitiy.getmd5PathChecksum(path);
		return stored != null && stored.equals(checksum);
	}

	public boolean isHashMapEntitiyContainsCommanPath(String commonPath) {
		return hashMapEntitiy.conatainsCommonpath(commonPath);
	}

	public ArrayList<String> getHashMapEntitiyCommanPath(String commonPath) {
		return hashMapEntitiy.getMd5ChecklistForCommonPath(commonPath);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.l2_list_row, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final OtherFilesListingActivity.FileItem item = items.get(position);
		holder.name.setText(item.file_display_name);
		holder.icon.setImageResource(item.isFolder ? R.drawable.l2_folder : R.drawable.l2_file_icon);
		holder.itemView.setContentDescription(item.file_path);
		boolean uploaded = item.isFolder && !storageRoot && listener.isAllFilesUploadedFromFolder(item.file_path);
		holder.details.setText(uploaded ? holder.itemView.getContext().getString(R.string.l2_backed_up) : "");
		holder.checkBox.setOnClickListener(null);
		holder.checkBox.setVisibility(storageRoot || uploaded ? View.GONE : View.VISIBLE);
		holder.checkBox.setChecked(listener.containsCheckboxMap(item.file_path) && listener.getFromCheckboxMap(item.file_path));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = holder.checkBox.isChecked();
				if (item.isFolder) {
					listener.addlistOfFileFromParticularPathOnCheckBoxClicked(new File(item.file_path), !checked);
					listener.insertIntoCheckboxMap(item.file_path, checked);
				} else if (checked) {
					listener.insertIntoCheckboxMap(item.file_path, true);
				} else {
					listener.removeFromCheckboxMap(item.file_path);
				}
				listener.changeSelectedCount(checked);
			}
		});
		holder.itemView.findViewById(R.id.id_star_icon).setVisibility(View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int at = holder.getAdapterPosition();
				if (item.isFolder) {
					listener.onItemSelected(at);
				} else if (holder.checkBox.getVisibility() == View.VISIBLE) {
					holder.checkBox.performClick();
				}
			}
		});
	}
}

package com.dordero.android.idriveonline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.OtherFilesSelectingActivity;
import com.dordero.android.idriveonline.util.HashMapEntitiy;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's folders and files while files are picked for an upload into a server folder: a
 * folder opens on a tap, a check box picks a file, or every file of a folder; a file the server
 * already holds in the upload folder (its listing: lower-cased path to size) shows so and can't be
 * picked, nor can a folder whose files all are. At the storage root nothing is picked.
 */
public class OtherFilesSelectingAdapter extends RecyclerView.Adapter<OtherFilesSelectingAdapter.ViewHolder> {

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

		void insertSelectedFiles(String filePath);

		boolean containsSelectedFiles(String filePath);

		void removeSelectedFiles(String filePath);

		void addlistOfFileFromParticularPathOnCheckBoxClicked(File path, boolean isFromCheckbox);

		boolean isAllFilesUploadedFromFolder(String folderPath);
	}

	private final OnItemClickListner listener;
	private ArrayList<OtherFilesSelectingActivity.FileItem> items;
	private boolean storageRoot;
	private int selectableCount;
	private HashMapEntitiy hashMapEntitiy = new HashMapEntitiy();

	private final String uploadPath;

	public OtherFilesSelectingAdapter(OnItemClickListner listener, ArrayList<OtherFilesSelectingActivity.FileItem> items,
			String uploadPath, boolean isFromSyncListing) {
		this.listener = listener;
		this.uploadPath = uploadPath == null || uploadPath.endsWith("/") ? uploadPath : uploadPath + "/";
		this.items = items == null ? new ArrayList<OtherFilesSelectingActivity.FileItem>() : items;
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

	public ArrayList<OtherFilesSelectingActivity.FileItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<OtherFilesSelectingActivity.FileItem> items) {
		this.items = items == null ? new ArrayList<OtherFilesSelectingActivity.FileItem>() : items;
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
			for (OtherFilesSelectingActivity.FileItem item : items) {
				if (item.isFolder ? !listener.isAllFilesUploadedFromFolder(item.file_path) : !isFileAlreadyUploaded(item.file_path)) {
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

	/** Whether the upload folder on the server holds a file of that name and size. */
	public boolean isFileAlreadyUploaded(String localPath) {
		if (uploadPath == null || localPath == null) {
			return false;
		}
		File file = new File(localPath);
		String size = hashMapEntitiy.getmd5PathChecksum((uploadPath + file.getName()).toLowerCase());
		return size != null && size.equals(String.valueOf(file.length()));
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
		final OtherFilesSelectingActivity.FileItem item = items.get(position);
		holder.name.setText(item.file_display_name);
		holder.icon.setImageResource(item.isFolder ? R.drawable.l2_folder : R.drawable.l2_file_icon);
		holder.itemView.setContentDescription(item.file_path);
		boolean uploaded = !storageRoot && (item.isFolder ? listener.isAllFilesUploadedFromFolder(item.file_path)
				: isFileAlreadyUploaded(item.file_path));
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
					listener.insertSelectedFiles(item.file_path);
				} else {
					listener.removeFromCheckboxMap(item.file_path);
					listener.removeSelectedFiles(item.file_path);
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

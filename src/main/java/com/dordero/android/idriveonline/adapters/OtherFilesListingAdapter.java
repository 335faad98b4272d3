package com.dordero.android.idriveonline.adapters;

import com.dordero.android.idriveonline.activities.OtherFilesListingActivity;

import java.util.ArrayList;

/**
 * The device's folders and files while other files are picked for the backup-all: the picking
 * list (OtherFilesAdapter), where a folder whose files are all backed up shows so. The server's
 * listing (path to size, lower-cased) answers the screen's own checks of a path.
 */
public class OtherFilesListingAdapter extends OtherFilesAdapter<OtherFilesListingActivity.FileItem> {

	/** What the picking screen keeps: the selection by path and the folders' state. */
	public interface OnItemClickListner extends Picker {
	}

	public OtherFilesListingAdapter(OnItemClickListner listener, ArrayList<OtherFilesListingActivity.FileItem> items) {
		super(listener, items);
	}

	@Override
	protected String path(OtherFilesListingActivity.FileItem item) {
		return item.file_path;
	}

	@Override
	protected String name(OtherFilesListingActivity.FileItem item) {
		return item.file_display_name;
	}

	@Override
	protected boolean isFolder(OtherFilesListingActivity.FileItem item) {
		return item.isFolder;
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
}

package com.dordero.android.idriveonline.adapters;

import android.content.Context;

import com.dordero.android.idriveonline.activities.OtherFilesListingActivity;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's folders and files while other files are picked for the backup-all: the picking
 * list (OtherFilesAdapter), where a folder whose files are all backed up shows so. The server's
 * listing (path to checksum, lower-cased) answers the screen's own checks of a path, and marks a
 * file the server holds.
 */
public class OtherFilesListingAdapter extends OtherFilesAdapter<OtherFilesListingActivity.FileItem> {

	/** What the picking screen keeps: the selection by path and the folders' state. */
	public interface OnItemClickListner extends Picker {
	}

	/** The picking screen (the listener): its account's dedup setting and device name the backup's paths. */
	private final Context context;

	public OtherFilesListingAdapter(OnItemClickListner listener, ArrayList<OtherFilesListingActivity.FileItem> items) {
		super(listener, items);
		this.context = (Context) listener;
	}

	/**
	 * Whether the server holds the file: its backup path ("/Other Files" and the path below the storage,
	 * in the device's folder unless the account is dedup) is in the listing with the checksum that the
	 * backup gives it (its date, size and name), as the screen's own checks read it.
	 */
	@Override
	public boolean isFileAlreadyUploaded(String localPath) {
		String serverPath = "/Other Files" + UtilityBackupAll.getTrimedPath(context, localPath);
		if (!context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("dedup", "no").equalsIgnoreCase("yes")) {
			serverPath = "/" + Utility.getdeviceModel_deviceId(context) + serverPath;
		}
		String checkSum = String.valueOf((Utility.getFileLMD(localPath) + Utility.getFileSize(localPath)
				+ new File(localPath).getName()).hashCode());
		return isHashMapEntitiyContainsPath(serverPath.toLowerCase()) && filepathChecksum(serverPath.toLowerCase(), checkSum);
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

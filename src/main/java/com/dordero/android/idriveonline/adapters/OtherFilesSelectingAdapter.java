package com.dordero.android.idriveonline.adapters;

import android.content.Context;

import com.dordero.android.idriveonline.activities.OtherFilesSelectingActivity;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's folders and files while files are picked for an upload into a server folder: the
 * picking list (OtherFilesAdapter), where a file the server already holds in the upload folder
 * shows so and can't be picked; a picked file goes into the screen's selection.
 */
public class OtherFilesSelectingAdapter extends OtherFilesAdapter<OtherFilesSelectingActivity.FileItem> {

	/** What the picking screen keeps: the selection by path and the folders' state. */
	public interface OnItemClickListner extends Picker {
		void insertSelectedFiles(String filePath);

		boolean containsSelectedFiles(String filePath);

		void removeSelectedFiles(String filePath);
	}

	private final OnItemClickListner listener;
	private final Context context;
	private final String uploadPath;

	public OtherFilesSelectingAdapter(OnItemClickListner listener, ArrayList<OtherFilesSelectingActivity.FileItem> items,
			String uploadPath, boolean isFromSyncListing) {
		super(listener, items);
		this.listener = listener;
		this.context = listener instanceof Context ? ((Context) listener).getApplicationContext() : null;
		this.uploadPath = uploadPath == null || uploadPath.endsWith("/") ? uploadPath : uploadPath + "/";
	}

	@Override
	protected String path(OtherFilesSelectingActivity.FileItem item) {
		return item.file_path;
	}

	@Override
	protected String name(OtherFilesSelectingActivity.FileItem item) {
		return item.file_display_name;
	}

	@Override
	protected boolean isFolder(OtherFilesSelectingActivity.FileItem item) {
		return item.isFolder;
	}

	/**
	 * Whether the upload folder on the server holds the file: the folder's listing, kept in the md5
	 * table, has its path with the checksum an upload gives it (its date, size and name).
	 */
	@Override
	public boolean isFileAlreadyUploaded(String localPath) {
		if (uploadPath == null || localPath == null || context == null) {
			return false;
		}
		String name = new File(localPath).getName();
		String checksum = String.valueOf((Utility.getFileLMD(localPath) + Utility.getFileSize(localPath) + name).hashCode());
		return Utility.isFileExists_filepath_MD5table(context, uploadPath + name, checksum);
	}

	@Override
	protected void onFilePicked(String filePath, boolean checked) {
		if (checked) {
			listener.insertSelectedFiles(filePath);
		} else {
			listener.removeSelectedFiles(filePath);
		}
	}
}

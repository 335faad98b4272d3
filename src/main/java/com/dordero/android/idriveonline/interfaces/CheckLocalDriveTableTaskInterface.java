package com.dordero.android.idriveonline.interfaces;

import java.util.ArrayList;

/** Told when the table of the drive's files under the chosen folder has been filled. */
public interface CheckLocalDriveTableTaskInterface {

	/** One item chosen: its path and whether it is a folder. */
	void onCheckLocalDriveTableTaskCompleted(ArrayList<String> folderPaths, boolean isFolder);

	/** A selection: its folders and files. */
	void onCheckLocalDriveTableTaskCompleted(ArrayList<String> folderPaths, ArrayList<String> filePaths);
}

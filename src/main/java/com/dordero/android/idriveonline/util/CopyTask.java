package com.dordero.android.idriveonline.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Copies the files and folders of ArrayListContainer.getFilesForMove() into a folder on the
 * server (copyPasteFileFolder: p for each, dest). execute(destination folder); getResult() is the
 * answer's message or error, getDetails() one entry an item (path, result), in the list's order.
 */
public class CopyTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final CopyInterface callback;
	private final boolean isSync;
	private String result = "";
	private String destinationPath = "";
	private final ArrayList<Hashtable<String, String>> details = new ArrayList<Hashtable<String, String>>();

	public CopyTask(Context context, CopyInterface callback, boolean isSync) {
		this.context = context;
		this.callback = callback;
		this.isSync = isSync;
	}

	@Override
	protected String doInBackground(String... params) {
		destinationPath = params[0];
		result = MoveTask.send(context, isSync, "copyPasteFileFolder", destinationPath, details);
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		callback.onCopyTaskCompleted();
	}

	public String getResult() {
		return result;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public ArrayList<Hashtable<String, String>> getDetails() {
		return details;
	}
}

/*
 * Runs one getVersions request for the saved file and copies the version fields of the entry at
 * index 1 of the parsed list into matching rows of one provider table. The table follows the
 * constructor flags: search first, then sync ("1"), else the plain file list. Every outcome,
 * success, server error, short list or exception, ends in onPostExecute, which tells the editor
 * the same way.
 */
package com.dordero.android.idriveonline.tasks;

import android.content.ContentValues;
import android.net.Uri;

import com.dordero.android.idriveonline.IdriveTextEditor;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.XMLParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import com.dordero.android.idriveonline.util.FileInfoDB;

/**
 * After the text editor saved a file as a new version: reads the file's versions (getVersions)
 * and writes the newest one's number, date and size into the list row that shows the file (the
 * file list, the sync list or the search results), then tells the editor.
 * execute(server path of the file, local copy).
 */
public class GetFileVersionTask extends AsyncTask<String, Void, String> {

	private final IdriveTextEditor editor;
	/**
	 * Only the exact string "1" means sync; it also picks the sync variant of the request.
	 */
	private final String isFromSync;
	private final String deviceServerID;
	/**
	 * The row's folder may be stored as this path instead of the server folder, so the update
	 * tries both.
	 */
	private final String destinationPath;
	private final boolean isSearch;

	public GetFileVersionTask(IdriveTextEditor editor, String isFromSync, String deviceServerID, String destinationPath,
			boolean isSearch) {
		this.editor = editor;
		this.isFromSync = isFromSync;
		this.deviceServerID = deviceServerID;
		this.destinationPath = destinationPath;
		this.isSearch = isSearch;
	}

	@Override
	protected String doInBackground(String... params) {
		String serverPath = params[0];
		boolean sync = "1".equals(isFromSync);
		try {
			List<String[]> fields = EvsRequest.credentials(editor, sync, deviceServerID);
			fields.add(new String[] { "p", serverPath });
			XMLParser parser = new XMLParser(8, editor);
			parser.parseDocument(EvsRequest.post(editor, sync, "getVersions", fields));
			// A server error returns its message; no row changes.
			if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
				return parser.getErrorMessage();
			}
			ArrayList<Hashtable<String, String>> list = parser.getTotalList();
			// Fewer than two entries leave the rows untouched; the entry at index 0 is never read.
			if (list.size() < 2) {
				return "";
			}
			Hashtable<String, String> newest = list.get(1);
			ContentValues values = new ContentValues();
			values.put("version", newest.get("ver"));
			values.put("lastmodifieddate", newest.get("lmd"));
			values.put("contentlength", newest.get("size"));
			// E.g. "/a/b/c.txt" gives folder "/a/b/" and name "c.txt"; a path without '/' gives
			// folder "" and the whole path as name.
			String name = serverPath.substring(serverPath.lastIndexOf('/') + 1);
			String folder = serverPath.substring(0, serverPath.lastIndexOf('/') + 1);
			// isSearch wins over sync, so a synced file opened from search results updates the
			// search table.
			Uri table = isSearch ? MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE
					: sync ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE
							: MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE;
			FileInfoDB.updateRows(editor, table, values, "(referencefolder=? OR referencefolder=?) AND filename=?",
					new String[] { folder, destinationPath, name });
			return "SUCCESS";
		} catch (Exception e) {
			// The result string is not read by onPostExecute, so errors are silent.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		editor.onVersionTaskCompleted();
	}
}

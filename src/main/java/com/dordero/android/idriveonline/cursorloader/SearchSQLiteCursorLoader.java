/*
 * Each background load posts searchFiles for the folder, rewrites searchinfo through SearchInfoDB
 * with the matches, and then runs the caller's raw query on the helper's readable database. The
 * query runs even when the server step fails, so getResult() tells the owner whether the rows are
 * fresh. A started loader with a cursor already in hand redelivers it and searches again only
 * after a content change. Cursors are closed when replaced, cancelled or reset.
 */
package com.dordero.android.idriveonline.cursorloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.SearchInfoDB;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads the search results: the server's searchFiles below the folder (XML, every match) replaces
 * the searchinfo rows, then the search list's query runs on them. getResult() is "SUCCESS" or the
 * server's (or the connection's) error.
 */
public class SearchSQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final DatabaseHelper db;
	private final String rawQuery;
	private final String[] args;
	private final String searchKey;
	private final boolean isFromSync;
	private final String path;
	private final String deviceId;
	private String result = "";
	private Cursor lastCursor;

	public SearchSQLiteCursorLoader(Context context, DatabaseHelper db, String rawQuery, String[] args, String searchKey,
			boolean isFromSync, String path, String deviceId) {
		super(context);
		this.db = db;
		this.rawQuery = rawQuery;
		this.args = args;
		this.searchKey = searchKey;
		this.isFromSync = isFromSync;
		// A null or empty path searches from the root "/".
		this.path = path == null || path.equals("") ? "/" : path;
		this.deviceId = deviceId;
	}

	public String getResult() {
		return result;
	}

	@Override
	public Cursor loadInBackground() {
		// Whatever search() returns, the query still runs; a refusal arrives before
		// deleteFileTable, so the previous search's rows are what the cursor then shows.
		result = search();
		Cursor cursor = db.getReadableDatabase().rawQuery(rawQuery, args);
		if (cursor != null) {
			cursor.getCount();
		}
		return cursor;
	}

	private String search() {
		Context context = getContext();
		try {
			List<String[]> fields = EvsRequest.credentials(context, isFromSync, deviceId);
			fields.add(new String[] { "p", path });
			// searchkey is a name pattern, as the module's other searches send it ("*", "*.*"): the typed text is any part of the name.
			fields.add(new String[] { "searchkey", "*" + searchKey + "*" });
			String response = EvsRequest.post(context, isFromSync, "searchFiles", fields);
			// A body that is empty or only whitespace is reported as no response rather than
			// handed to the parser.
			if (response.trim().equals("")) {
				return context.getResources().getString(R.string.ERROR_NO_RESPONSE);
			}
			XMLParser parser = new XMLParser(24, context);
			parser.parseDocument(response);
			String message = parser.getResponse();
			if (!"SUCCESS".equalsIgnoreCase(message)) {
				String desc = parser.getErrorMessage();
				// The server's error description is preferred; when it is null or empty the bare
				// response status is returned instead.
				return desc == null || desc.equals("") ? message : desc;
			}
			SearchInfoDB searchInfoDB = new SearchInfoDB(context);
			// Old results are cleared only once the server has accepted the search, so a refused
			// search keeps the earlier list.
			searchInfoDB.deleteFileTable();
			ArrayList<Hashtable<String, String>> list = parser.getTotalList();
			// Entry 0 of the parsed list is skipped; matches start at index 1, and entries without
			// a path are ignored.
			for (int i = 1; i < list.size(); i++) {
				Hashtable<String, String> item = list.get(i);
				String filePath = item.get("path");
				if (filePath == null) {
					continue;
				}
				// The path splits at its last slash: "/Docs/Tax/a.pdf" gives cut 9, filename
				// "a.pdf" and referencefolder "/Docs/Tax/"; a path with no slash gives cut -1, the
				// whole path as filename and "" as folder.
				int cut = filePath.lastIndexOf('/');
				ContentValues values = new ContentValues();
				values.put("filename", filePath.substring(cut + 1));
				values.put("referencefolder", filePath.substring(0, cut + 1));
				// restype "0" is stored as "0"; any other value, or none, becomes "1".
				values.put("filetype", "0".equals(item.get("restype")) ? "0" : "1");
				values.put("lastmodifieddate", item.get("lmd"));
				values.put("version", item.get("ver"));
				values.put("chk", item.get("chk"));
				values.put("contentlength", item.get("size"));
				// Only "1" counts as set: thumb_exists "1" stores "Y", anything else "N";
				// attrib_star "1" stores "1", anything else "0".
				values.put("hasthumbnail", "1".equals(item.get("thumb_exists")) ? "Y" : "N");
				values.put("isshortcut", "1".equals(item.get("attrib_star")) ? "1" : "0");
				values.put("device_id_byserver", item.get("device_id"));
				// The row records which account space the match came from, so later actions on it
				// can address the right server space.
				values.put("isfromsync", isFromSync ? "1" : "0");
				searchInfoDB.insertToSearchInfoTable(values);
			}
			return "SUCCESS";
		} catch (IOException e) {
			return EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			return context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	@Override
	public void deliverResult(Cursor cursor) {
		Cursor old = lastCursor;
		lastCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (lastCursor != null) {
			deliverResult(lastCursor);
		}
		if (takeContentChanged() || lastCursor == null) {
			forceLoad();
		}
	}

	/**
	 * A cancelled load's cursor is never delivered, so nothing else would close it.
	 */
	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * After reset the loader holds no cursor, so the next start queries anew.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		if (lastCursor != null && !lastCursor.isClosed()) {
			lastCursor.close();
		}
		lastCursor = null;
	}
}

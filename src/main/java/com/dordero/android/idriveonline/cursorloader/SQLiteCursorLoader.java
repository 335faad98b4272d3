package com.dordero.android.idriveonline.cursorloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Loads a folder of the file list: the folder is browsed on the server (browseFolder, one level:
 * folders, then files) and its rows stored in the list's table, then the list's query (joined with
 * the downloads) is run on them with the caller's selection and order. getResult() is "SUCCESS"
 * or the server's (or the connection's) error. A loader that has browsed once answers its later
 * loads from the stored rows until setIabackValue(0) asks for the server again; a new loader (a
 * folder opened, a refresh, another order) browses.
 */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final FileInfoDB db;
	private final String rawQuery;
	private final String[] args;
	private final String folder;
	private final String where;
	private final String orderBy;
	private final String deviceId;
	private final boolean isSync;
	private int iaback;
	private String result = "";
	private Cursor lastCursor;

	public SQLiteCursorLoader(Context context, FileInfoDB db, String rawQuery, String[] args, String folder, int id,
			String where, String orderBy, String deviceId) {
		super(context);
		this.db = db;
		this.rawQuery = rawQuery;
		this.args = args;
		this.folder = folder;
		this.where = where;
		this.orderBy = orderBy;
		this.deviceId = deviceId;
		this.isSync = db instanceof SyncFileInfoDB;
		this.iaback = 0;
	}

	public SQLiteCursorLoader(Context context, SyncFileInfoDB db, String rawQuery, String[] args, String folder, int id,
			String where, String orderBy) {
		this(context, db, rawQuery, args, folder, id, where, orderBy, "");
	}

	public String getResult() {
		return result;
	}

	public void setIabackValue(int value) {
		iaback = value;
	}

	@Override
	public Cursor loadInBackground() {
		if (iaback == 0 || !db.hasFolder(folder)) {
			result = browse();
			if (result.equalsIgnoreCase("SUCCESS")) {
				iaback = 1;
			}
		} else {
			result = "SUCCESS";
		}
		String sql = rawQuery;
		// A caller's query may hold its own selection and order already (the gallery upload's does).
		if (where != null && where.length() > 0 && !sql.contains(" WHERE ")) {
			sql += " WHERE " + where;
		}
		if (orderBy != null && orderBy.length() > 0 && !sql.contains(" ORDER BY ")) {
			sql += " ORDER BY " + orderBy;
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			cursor.getCount();
		}
		return cursor;
	}

	/** browseFolder of the folder, its items stored in place of the folder's rows. */
	private String browse() {
		Context context = getContext();
		try {
			ArrayList<String[]> fields = new ArrayList<String[]>(EvsRequest.credentials(context, isSync, deviceId));
			fields.add(new String[] { "p", folder });
			String response = EvsRequest.post(context, isSync, "browseFolder", fields);
			if (response.trim().equals("")) {
				return context.getResources().getString(R.string.ERROR_NO_RESPONSE);
			}
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(response);
			String message = parser.getResponse();
			if (!"SUCCESS".equalsIgnoreCase(message)) {
				String desc = parser.getErrorMessage();
				return desc == null || desc.equals("") ? message : desc;
			}
			ArrayList<Hashtable<String, String>> list = parser.getTotalList();
			ArrayList<Hashtable<String, String>> items = new ArrayList<Hashtable<String, String>>();
			for (int i = 1; list != null && i < list.size(); i++) {
				items.add(list.get(i));
			}
			db.replaceFolder(folder, items, folder.equals("/") && !isSync && "yes".equalsIgnoreCase(context
					.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("dedup", "no")) ? devices(context, items) : null);
			return "SUCCESS";
		} catch (IOException e) {
			return EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			return context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	/**
	 * A dedup account's root lists its devices (listDevices): each device's folder ("nickname_uniqueId",
	 * as its phone keeps it) is a device row with the device's server id, type and name, this phone's
	 * marked current; a listed folder of that name gives way to it.
	 */
	private ArrayList<ContentValues> devices(Context context, ArrayList<Hashtable<String, String>> items) throws IOException {
		XMLParser parser = new XMLParser(8, context);
		parser.parseDocument(EvsRequest.post(context, false, "listDevices", EvsRequest.credentials(context, false, null)));
		ArrayList<Hashtable<String, String>> list = parser.getTotalList();
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		String current = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("device_id_byserver", "");
		for (int i = 1; "SUCCESS".equalsIgnoreCase(parser.getResponse()) && list != null && i < list.size(); i++) {
			Hashtable<String, String> device = list.get(i);
			String name = device.get("nick_name") + "_" + device.get("uniqueId");
			for (int j = items.size() - 1; j >= 0; j--) {
				if (name.equals(items.get(j).get("resname"))) {
					items.remove(j);
				}
			}
			ContentValues row = new ContentValues();
			row.put("filename", name);
			row.put("filetype", "0");
			row.put("lastmodifieddate", "");
			row.put("savedate", "");
			row.put("version", "0");
			row.put("contentlength", "0");
			row.put("hasthumbnail", "N");
			row.put("isshortcut", "0");
			row.put("isfromsync", "0");
			row.put("isdevice", "Y");
			row.put("iscurrentdevice", current.equals(device.get("device_id")) ? "Y" : "N");
			row.put("devicetype", device.get("os"));
			row.put("devicename", device.get("nick_name"));
			row.put("device_identifier", device.get("uniqueId"));
			row.put("devicereferencepath", "/" + name + "/");
			row.put("device_id_byserver", device.get("device_id"));
			rows.add(row);
		}
		return rows;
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

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (lastCursor != null && !lastCursor.isClosed()) {
			lastCursor.close();
		}
		lastCursor = null;
	}
}

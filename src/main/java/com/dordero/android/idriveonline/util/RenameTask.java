package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Renames a file or folder of the list on the server (renameFileFolder, oldpath and newpath in
 * the same folder). execute(old name, new name, folder); getResult() is "SUCCESS", the item's
 * refusal (FILE ALREADY EXISTS, ...) or the server's error.
 */
public class RenameTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final RenameInterface callback;
	private final boolean isSync;
	private String result = "";
	private String oldName = "";
	private String newName = "";
	private String newPath = "";

	public RenameTask(Context context, RenameInterface callback, boolean isSync) {
		this.context = context;
		this.callback = callback;
		this.isSync = isSync;
	}

	@Override
	protected void onPreExecute() {
		callback.showProgressForRenameTask();
	}

	@Override
	protected String doInBackground(String... params) {
		oldName = params[0];
		newName = params[1];
		String folder = params[2].endsWith("/") ? params[2] : params[2] + "/";
		newPath = params[2];
		try {
			List<String[]> fields = EvsRequest.credentials(context, isSync, deviceOf(context, isSync, folder, oldName));
			fields.add(new String[] { "oldpath", folder + oldName });
			fields.add(new String[] { "newpath", folder + newName });
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(EvsRequest.post(context, isSync, "renameFileFolder", fields));
			result = itemResult(parser);
		} catch (IOException e) {
			result = EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			result = context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return result;
	}

	/** The first item's result under a SUCCESS answer, else the answer's error. */
	static String itemResult(XMLParser parser) {
		String message = parser.getResponse();
		if (!"SUCCESS".equalsIgnoreCase(message)) {
			String desc = parser.getErrorMessage();
			return desc == null || desc.equals("") ? message : desc;
		}
		ArrayList<Hashtable<String, String>> list = parser.getTotalList();
		if (list.size() > 1 && list.get(1).get("result") != null) {
			return list.get(1).get("result");
		}
		return message;
	}

	/** The server id of the device that a listed file is on, "" when the list doesn't say. */
	static String deviceOf(Context context, boolean isSync, String folder, String name) {
		Cursor cursor = context.getContentResolver().query(
				isSync ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE : MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE,
				new String[] { "device_id_byserver" }, "referencefolder=? AND filename=?", new String[] { folder, name }, null);
		if (cursor == null) {
			return "";
		}
		try {
			return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onPostExecute(String s) {
		callback.onTaskRenameCompleted();
	}

	public String getResult() {
		return result;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}

	public String getNewPath() {
		return newPath;
	}
}

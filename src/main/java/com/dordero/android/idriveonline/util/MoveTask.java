package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Moves the files and folders of ArrayListContainer.getFilesForMove() into a folder on the
 * server (move: p for each, dest). execute(destination folder); getResult() is the answer's
 * message or error, getDetails() one entry an item (path, result), in the order of the list.
 */
public class MoveTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final MoveInterface moveCallback;
	private final boolean isSync;
	private String result = "";
	private String destinationPath = "";
	private ArrayList<Hashtable<String, String>> details = new ArrayList<Hashtable<String, String>>();

	public MoveTask(Context context, MoveInterface callback, boolean isSync) {
		this.context = context;
		this.moveCallback = callback;
		this.isSync = isSync;
	}

	@Override
	protected String doInBackground(String... params) {
		destinationPath = params[0];
		result = send(context, isSync, "move", destinationPath, details);
		return result;
	}

	/**
	 * Sends the files of ArrayListContainer.getFilesForMove() to the call (move, or CopyTask's copyPasteFileFolder)
	 * with the folder, adds the answer's entry of each item to details, and answers the message or error.
	 */
	static String send(Context context, boolean isSync, String call, String destinationPath,
			ArrayList<Hashtable<String, String>> details) {
		String result;
		try {
			ArrayList<HashMap<String, String>> files = ArrayListContainer.getFilesForMove();
			String deviceId = "";
			List<String[]> paths = new ArrayList<String[]>();
			for (HashMap<String, String> file : files) {
				String folder = file.get("referencefolder");
				if (folder == null) {
					folder = "/";
				}
				if (!folder.endsWith("/")) {
					folder = folder + "/";
				}
				paths.add(new String[] { "p", folder + file.get("filename") });
				if (deviceId.equals("") && file.get("device_id_byserver") != null) {
					deviceId = file.get("device_id_byserver");
				}
			}
			List<String[]> fields = EvsRequest.credentials(context, isSync, deviceId);
			fields.addAll(paths);
			fields.add(new String[] { "dest", destinationPath });
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(EvsRequest.post(context, isSync, call, fields));
			String message = parser.getResponse();
			if ("SUCCESS".equalsIgnoreCase(message)) {
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				for (int i = 1; i < list.size(); i++) {
					details.add(list.get(i));
				}
				result = message;
			} else {
				String desc = parser.getErrorMessage();
				result = desc == null || desc.equals("") ? message : desc;
			}
		} catch (IOException e) {
			result = EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			result = context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		moveCallback.onMoveTaskCompleted();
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

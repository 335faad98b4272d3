/*
 * Fetches the properties of one stored path off the main thread and reports back through the
 * listener. The caller sets the path with setPath before it executes the task. doInBackground
 * posts the account's credentials and the path to getProperties, then fills result and, on
 * success, lmd. onPostExecute calls the listener on the main thread, and the listener then reads
 * getResult and getLmd.
 */
package com.dordero.android.idriveonline.phone;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.XMLParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Asks the server for a stored file's properties (getProperties); getResult() is "SUCCESS" with the
 * file's last modified time in getLmd(), or the server's refusal.
 */
public class FileFolderDetailsTask extends AsyncTask<Void, Void, Void> {

	public interface FileFolderDetailsTaskInterface {
		void onFileFolderDetailsTaskCompleted();
	}

	private final Context context;
	private final FileFolderDetailsTaskInterface listener;
	private final String deviceId;
	private String path;
	private String result;
	private String lmd;

	public FileFolderDetailsTask(Context context, FileFolderDetailsTaskInterface listener, String deviceId) {
		// Holds the application context, which the background work can still use after the screen
		// that started the task has gone.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.deviceId = deviceId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getResult() {
		return result;
	}

	public String getLmd() {
		return lmd;
	}

	/** Posts the form to the account's server call (/sc/evs/<call>) and reads its XML answer. */
	static XMLParser postForm(Context context, String call, List<String[]> fields) throws Exception {
		XMLParser parser = new XMLParser(8, context);
		parser.parseDocument(EvsRequest.post(context, false, call, fields));
		return parser;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			// The account's credentials, with the device on a dedup account.
			List<String[]> fields = EvsRequest.credentials(context, false,
					settings.getString("dedup", "no").equalsIgnoreCase("yes") ? deviceId : null);
			// The path is sent in field p and is null when setPath was never called.
			fields.add(new String[] { "p", path });
			XMLParser parser = postForm(context, "getProperties", fields);
			result = parser.getResponse();
			if ("SUCCESS".equalsIgnoreCase(result)) {
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				// Only the entry at index 1 of the parsed list is read; a list with fewer than two
				// entries counts as no entry.
				Hashtable<String, String> item = list != null && list.size() > 1 ? list.get(1) : null;
				if (item != null && item.get("lmd") != null && item.get("lmd").length() > 0) {
					lmd = item.get("lmd");
				} else {
					// A successful answer without a non-empty lmd still fails: the result becomes
					// the entry's own result, or "INVALID PATH" when there is no entry or the
					// entry has no result.
					result = item != null && item.get("result") != null ? item.get("result") : "INVALID PATH";
				}
			} else {
				result = parser.getErrorMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, network or parsing, leaves the exception's message as the result, and
			// the listener is still called.
			result = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		listener.onFileFolderDetailsTaskCompleted();
	}
}

/*
 * doInBackground leaves its choice in localCopy or streamUrl, and onPostExecute reads them: a
 * non-null localCopy opens through the FileProvider, and otherwise streamUrl is opened. The
 * interface's two callbacks run before and after the work, and any answer other than SUCCESS is
 * shown as a toast instead of opening anything.
 */
package com.dordero.android.idriveonline.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Before an audio file's copy on the device is played, asks the server for the file's newest
 * version (getVersions). A copy of that version is opened in a player; an older copy is removed
 * and the server's file is streamed through its stream token instead.
 * params: the version the list holds, the file's folder, the file's name.
 */
public class CheckVersionTask extends AsyncTask<String, Void, String> {

	private final Context myCon;
	private final CheckVersionInterface checkVersionInterface;
	private final String isSync;
	private File localCopy;
	private String streamUrl;

	public CheckVersionTask(Context con, CheckVersionInterface checkVersionInterface, String isSync) {
		this.myCon = con.getApplicationContext();
		this.checkVersionInterface = checkVersionInterface;
		// A null flag becomes "0", which is then passed to every credential and server lookup.
		this.isSync = isSync == null ? "0" : isSync;
	}

	@Override
	protected void onPreExecute() {
		if (checkVersionInterface != null)
			checkVersionInterface.showProgressForVersionCheck();
	}

	@Override
	protected String doInBackground(String... params) {
		String dbVersion = params[0] == null ? "" : params[0];
		String folder = params[1];
		String name = params[2];
		// Joins folder and name with exactly one slash: "/Music" and "a.mp3" give "/Music/a.mp3",
		// and "/Music/" gives the same.
		String path = (folder.endsWith("/") ? folder : folder + "/") + name;
		localCopy = Utility.doesFileExist1(myCon, folder, name, isSync);
		// When offline with a copy, it answers SUCCESS without any version check.
		if (!Utility.isOnline1(myCon))
			return localCopy != null ? "SUCCESS" : Utility.getNoInternetErrorMessage(myCon);
		try {
			String form = ShareTask.credentials(myCon, isSync) + "&p=" + URLEncoder.encode(path, "UTF-8");
			XMLParser parser = new XMLParser(8, myCon);
			parser.parseDocument(ShareTask.post(myCon, ShareTask.server(myCon, isSync) + ServerCallsList.EVSGetVersions, form));
			if (!parser.getResponse().equalsIgnoreCase("SUCCESS"))
				return parser.getErrorMessage();
			// The ver of the second parsed row is used for the comparison; with one row or none,
			// newest stays null.
			String newest = parser.getTotalList().size() > 1 ? parser.getTotalList().get(1).get("ver") : null;
			// The copy is kept when the server gives no version, the list knows none, or the two
			// match. For example, list version 3 against server 3 plays the copy, while 2 against
			// 3 deletes it.
			if (localCopy != null && (newest == null || dbVersion.length() == 0 || newest.equals(dbVersion)))
				return "SUCCESS";
			if (localCopy != null)
				localCopy.delete();
			localCopy = null;
			XMLParser tokenParser = new XMLParser(8, myCon);
			tokenParser.parseDocument(ShareTask.post(myCon, ShareTask.server(myCon, isSync) + ServerCallsList.EVSGetStreamToken, form));
			if (!tokenParser.getResponse().equalsIgnoreCase("SUCCESS"))
				return tokenParser.getErrorMessage();
			// URLEncoder also encodes the slashes, so "/Music/a.mp3" goes into the URL as
			// %2FMusic%2Fa.mp3, followed by the token.
			streamUrl = ShareTask.server(myCon, isSync) + "/evs/datafiles/" + URLEncoder.encode(path, "UTF-8")
					+ "?token=" + tokenParser.getTotalList().get(0).get("token");
			return "SUCCESS";
		} catch (Exception e) {
			return myCon.getResources().getString(R.string.server_error_connection_msg);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (checkVersionInterface != null)
			checkVersionInterface.onTaskVersionCheckCompleted();
		if (!"SUCCESS".equals(result)) {
			Toast.makeText(myCon, result, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (localCopy != null) {
			String ext = localCopy.getName().substring(localCopy.getName().lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			Uri uri = FileProvider.getUriForFile(myCon, myCon.getPackageName() + ".provider", localCopy);
			intent.setDataAndType(uri, type == null ? "audio/*" : type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.parse(streamUrl), "audio/*");
		}
		try {
			myCon.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(myCon, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
		}
	}
}

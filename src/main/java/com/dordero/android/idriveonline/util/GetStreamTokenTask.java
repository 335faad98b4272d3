/*
 * onPreExecute shows the listener's streaming dialog, and doInBackground posts the credentials
 * chosen by isSync plus the path to getStreamToken on the matching server. readToken parses the
 * XML reply and stores the token field; onPostExecute closes the dialog and hands result, token
 * and the original params to the listener. The share subclass reuses readToken and the token,
 * myCon and deviceServerId fields.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Asks the file server for a stream token of one audio or video file (getStreamToken), which the
 * viewer puts into the file's /evs/datafiles/ URL for a player.
 * params: server path, "audio" or "video", mp4 flag ("y"/"N").
 */
public class GetStreamTokenTask extends AsyncTask<String, Void, String> {

	final Context myCon;
	private final GetTokenInterface getTokenInterface;
	final String isSync;
	final String deviceServerId;
	String token = "";
	private String[] params;

	public GetStreamTokenTask(Context con, GetTokenInterface getTokenInterface, String isSync, String deviceServerId) {
		this.myCon = con.getApplicationContext();
		this.getTokenInterface = getTokenInterface;
		// A null sync flag becomes "0" and a null device id becomes empty, so later equals and
		// length checks need no null test.
		this.isSync = isSync == null ? "0" : isSync;
		this.deviceServerId = deviceServerId == null ? "" : deviceServerId;
	}

	/**
	 * The timeline flag is accepted but has no effect.
	 */
	public GetStreamTokenTask(Context con, GetTokenInterface getTokenInterface, String isSync, String deviceServerId, boolean fromTimeline) {
		this(con, getTokenInterface, isSync, deviceServerId);
	}

	@Override
	protected void onPreExecute() {
		if (getTokenInterface != null)
			getTokenInterface.showDailogStreaming();
	}

	@Override
	protected String doInBackground(String... params) {
		this.params = params;
		if (!Utility.isOnline1(myCon))
			return Utility.getNoInternetErrorMessage(myCon);
		try {
			String form = ShareTask.credentials(myCon, isSync) + "&p=" + URLEncoder.encode(params[0], "UTF-8");
			// The device id is sent only when isSync is not "1"; for sync requests it is left out
			// even when set.
			if (deviceServerId.length() > 0 && !"1".equals(isSync))
				form += "&device_id=" + URLEncoder.encode(deviceServerId, "UTF-8");
			return readToken(ShareTask.post(myCon, ShareTask.server(myCon, isSync) + ServerCallsList.EVSGetStreamToken, form));
		} catch (IOException e) {
			return myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			return myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	/** "SUCCESS" with the token kept, or the server's refusal. */
	String readToken(String answer) {
		if (answer.trim().length() == 0)
			return myCon.getResources().getString(R.string.ERROR_NO_RESPONSE);
		XMLParser parser = new XMLParser(8, myCon);
		parser.parseDocument(answer);
		// A SUCCESS answer with no parsed row falls through to the parser's error message instead
		// of returning an empty token.
		if (parser.getResponse().equalsIgnoreCase("SUCCESS") && !parser.getTotalList().isEmpty()) {
			Hashtable<String, String> root = parser.getTotalList().get(0);
			token = root.get("token") == null ? "" : root.get("token");
			return "SUCCESS";
		}
		return parser.getErrorMessage();
	}

	@Override
	protected void onPostExecute(String result) {
		if (getTokenInterface == null)
			return;
		getTokenInterface.removeDailogStreaming();
		getTokenInterface.streamingFile(result, params[1], token, params[0], params.length > 2 ? params[2] : "N", isSync);
	}
}

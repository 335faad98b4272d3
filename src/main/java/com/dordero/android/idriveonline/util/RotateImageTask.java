/*
 * Sends a rotation request for one server path to the file server and reports the outcome along
 * with the new version's details. doInBackground normalises the angle, posts the account
 * credentials, path and angle, and copies lmd, version and size from the parsed answer into
 * fields. onPostExecute then passes the result string and those fields to the RotateInterface.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.interfaces.RotateInterface;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Turns a photo on the server (rotate: the turned image is stored as a new version) and hands the
 * new version's details to the viewer, which turns its cached thumbnails to match.
 * params: server path, degrees (90, 180 or 270 clockwise; -90 is 270).
 */
public class RotateImageTask extends AsyncTask<String, Void, String> {

	private final Context myCon;
	private final RotateInterface rotateInterface;
	/**
	 * "1" selects the sync account's credentials and server; a null argument becomes "0".
	 */
	private final String isSync;
	private String lmd = "";
	private String version = "";
	private String size = "";
	private String rotation = "0";

	public RotateImageTask(Context con, RotateInterface rotateInterface, String isSync) {
		this.myCon = con.getApplicationContext();
		this.rotateInterface = rotateInterface;
		this.isSync = isSync == null ? "0" : isSync;
	}

	@Override
	protected String doInBackground(String... params) {
		int degrees = Integer.parseInt(params[1].trim());
		// Folds any integer into 0..359: -90 gives ((-90 % 360) + 360) % 360 = 270, and 450 gives
		// (90 + 360) % 360 = 90.
		degrees = ((degrees % 360) + 360) % 360;
		// Set before the connection check, so even an offline result carries the normalised angle.
		rotation = String.valueOf(degrees);
		if (!Utility.isOnline1(myCon))
			return Utility.getNoInternetErrorMessage(myCon);
		try {
			String form = ShareTask.credentials(myCon, isSync) + "&p=" + URLEncoder.encode(params[0], "UTF-8")
					+ "&angle=" + degrees;
			String answer = ShareTask.post(myCon, ShareTask.server(myCon, isSync) + ServerCallsList.EVSRotate, form);
			XMLParser parser = new XMLParser(8, myCon);
			parser.parseDocument(answer);
			if (!parser.getResponse().equalsIgnoreCase("SUCCESS"))
				return parser.getErrorMessage();
			// The entry at index 1 carries the rotated file's details; with one entry or fewer the
			// task still reports SUCCESS, with lmd, version and size left empty.
			if (parser.getTotalList().size() > 1) {
				Hashtable<String, String> item = parser.getTotalList().get(1);
				// A per-item result other than SUCCESS is returned as the message; an absent
				// result counts as success.
				if (item.get("result") != null && !item.get("result").equalsIgnoreCase("SUCCESS"))
					return item.get("result");
				version = item.get("ver") == null ? "" : item.get("ver");
				size = item.get("size") == null ? "" : item.get("size");
				lmd = item.get("lmd") == null ? "" : item.get("lmd");
			}
			return "SUCCESS";
		} catch (IOException e) {
			return myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			return myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (rotateInterface != null)
			rotateInterface.onRotateImageTaskCompleted(result, lmd, version, size, rotation);
	}
}

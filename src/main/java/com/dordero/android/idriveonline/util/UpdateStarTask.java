package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.R;

import java.io.IOException;
import java.util.List;

/**
 * Stars or unstars files on the server (updateStar: p for each path, star 1/0).
 * execute(params, paths): params are the caller's username, password, server, private key, "",
 * the star value (and a name); the sync account's files go with its own credentials. The callback
 * hears onSuccess(isSync, paths) or onFailure(error, paths).
 */
public class UpdateStarTask extends AsyncTask<String[], Void, String> {

	private final UpdateStarInterface callback;
	private final Context context;
	private final String isSync;
	private final String deviceId;
	private String[] paths = new String[0];

	public UpdateStarTask(UpdateStarInterface callback, Context context, String isSync, String deviceId) {
		this.callback = callback;
		this.context = context;
		this.isSync = isSync;
		this.deviceId = deviceId;
	}

	@Override
	protected String doInBackground(String[]... args) {
		String[] params = args[0];
		paths = args[1];
		boolean sync = "1".equals(isSync);
		try {
			List<String[]> fields = EvsRequest.credentials(context, sync, deviceId);
			if (!sync && params[0] != null && params[1] != null) {
				fields.set(0, new String[] { "uid", params[0] });
				fields.set(1, new String[] { "pwd", params[1] });
			}
			for (String path : paths) {
				if (path != null) {
					fields.add(new String[] { "p", path });
				}
			}
			fields.add(new String[] { "star", params[5] == null ? "1" : params[5] });
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(EvsRequest.post(context, sync, "updateStar", fields));
			String message = parser.getResponse();
			if ("SUCCESS".equalsIgnoreCase(message)) {
				return "SUCCESS";
			}
			String desc = parser.getErrorMessage();
			return desc == null || desc.equals("") ? message : desc;
		} catch (IOException e) {
			return EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			return context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if ("SUCCESS".equals(result)) {
			callback.onSuccess(isSync, paths);
		} else {
			callback.onFailure(result, paths);
		}
	}
}

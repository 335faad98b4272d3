/*
 * One form POST through ShareTask.post, with the JSON answer's fields copied into the task for
 * FreeSpaceDetailsActivity to read through the getters once it is called back. The callback
 * carries no data, so the activity must read the getters. The check returns early when offline.
 */
package com.dordero.android.idriveonline.twitter;

import android.content.Context;

import com.dordero.android.idriveonline.FreeSpaceDetailsActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the like/follow page whether the account has had its Facebook like and Twitter follow
 * rewards (type=STATUS only asks; JSON fblike, twfollow: "availed" or "not availed").
 * params: page URL, username, password.
 */
public class FB_TwitterStatusTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final FreeSpaceDetailsActivity activity;
	/**
	 * The server's "res" field, else "desc", else the offline or connection-error text.
	 */
	private String result;
	private String fbLikeResult = "";
	private String twitterFollowResult = "";
	/**
	 * Copied from the answer's "installdesktop" field.
	 */
	private String installDesktop = "";

	public FB_TwitterStatusTask(Context context, FreeSpaceDetailsActivity activity) {
		this.context = context.getApplicationContext();
		this.activity = activity;
	}

	public String getResult() {
		return result;
	}

	public String getFBLikeResult() {
		return fbLikeResult;
	}

	public String getTwitterFollowResult() {
		return twitterFollowResult;
	}

	public String getinstallDesktop() {
		return installDesktop;
	}

	@Override
	protected String doInBackground(String... params) {
		// Offline, no request is made and the three status fields stay "".
		if (!Utility.isOnline1(context)) {
			result = Utility.getNoInternetErrorMessage(context);
			return result;
		}
		try {
			String form = "uid=" + URLEncoder.encode(params[1], "UTF-8") + "&pwd=" + URLEncoder.encode(params[2], "UTF-8")
					+ "&type=STATUS";
			// params[0] is the full page URL; a non-JSON answer throws and falls into the catch.
			JSONObject json = new JSONObject(ShareTask.post(context, params[0], form));
			// optString yields "" for a missing key, never null.
			fbLikeResult = json.optString("fblike");
			twitterFollowResult = json.optString("twfollow");
			installDesktop = json.optString("installdesktop");
			// Falls back to "desc" when "res" is absent; "" when both are.
			result = json.optString("res", json.optString("desc"));
		} catch (Exception e) {
			// Fields already copied before the failure keep their values.
			result = context.getResources().getString(R.string.server_error_connection_msg);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// The returned string is ignored; the activity reads getResult instead.
		if (activity != null)
			activity.onFB_TwitterStatusTaskCompleted();
	}
}

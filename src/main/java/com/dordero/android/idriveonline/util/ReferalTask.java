/*
 * Checks connectivity, then URL-encodes the saved username and password into a form body, posts it
 * and parses the JSON reply. strResult becomes "SUCCESS" with link filled in, or else a message
 * saying why it failed. ReferFriends reads both through getResult() and getLink() once
 * onPostExecute notifies it.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ReferFriends;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Asks the referral page for the account's referral link (USERNAME, PASSWORD, json=yes; JSON
 * res, desc, link) and hands it back to ReferFriends.
 */
public class ReferalTask extends AsyncTask<String, Void, String> {

	private final Context myCon;
	private final ReferFriends referFriends;
	private String strResult = "";
	private String link = "";

	public ReferalTask(Context con, ReferFriends referFriends) {
		this.myCon = con.getApplicationContext();
		this.referFriends = referFriends;
	}

	public String getResult() {
		return strResult;
	}

	public String getLink() {
		return link;
	}

	@Override
	protected String doInBackground(String... params) {
		if (!Utility.isOnline1(myCon)) {
			strResult = Utility.getNoInternetErrorMessage(myCon);
			return strResult;
		}
		SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			// UTF-8 URL encoding keeps characters such as & or = in a password from splitting the
			// form fields.
			String form = "USERNAME=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&PASSWORD=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8") + "&json=yes";
			String answer = ShareTask.post(myCon, ServerCallsList.IDReferralLink, form);
			// An all-blank answer is reported as no response before JSON parsing is tried.
			if (answer.trim().length() == 0) {
				strResult = myCon.getResources().getString(R.string.ERROR_NO_RESPONSE);
				return strResult;
			}
			JSONObject json = new JSONObject(answer);
			if (json.optString("res").equalsIgnoreCase("SUCCESS")) {
				// link stays "" unless res is SUCCESS, so getLink() means something only when
				// getResult() is "SUCCESS".
				link = json.optString("link");
				strResult = "SUCCESS";
			} else {
				strResult = json.optString("desc");
			}
		} catch (IOException e) {
			strResult = myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			strResult = myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		// The null check lets the task run with no screen to notify; the result can still be read
		// through the getters.
		if (referFriends != null)
			referFriends.onReferalLinkTaskCompleted();
	}
}

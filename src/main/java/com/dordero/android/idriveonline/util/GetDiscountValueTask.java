/*
 * Checks connectivity first, then posts the URL-encoded username and password with json=yes and
 * reads "res" from the JSON answer. On success it stores "discountval" before setting "SUCCESS";
 * otherwise the result is the server's "desc". The outcome is kept in a field that the caller
 * reads through getResult after onPostExecute notifies ReferFriends, which may be null.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ReferFriends;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Reads the account's referral discount (AccountInfoLite.jsp's discountval) and keeps it in the
 * "discountval" preference, which ReferFriends shows.
 */
public class GetDiscountValueTask extends AsyncTask<Void, Void, String> {

	private final Context myCon;
	private final ReferFriends referFriends;
	private String strResult = "";

	public GetDiscountValueTask(Context con, ReferFriends referFriends) {
		this.myCon = con.getApplicationContext();
		this.referFriends = referFriends;
	}

	public String getResult() {
		return strResult;
	}

	@Override
	protected String doInBackground(Void... params) {
		if (!Utility.isOnline1(myCon)) {
			strResult = Utility.getNoInternetErrorMessage(myCon);
			return strResult;
		}
		SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			String form = "USERNAME=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&PASSWORD=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8") + "&json=yes";
			JSONObject json = new JSONObject(ShareTask.post(myCon, "https://app.storage.example/appjsp/AccountInfoLite.jsp", form));
			if (json.optString("res").equalsIgnoreCase("SUCCESS")) {
				settings.edit().putString("discountval", json.optString("discountval")).commit();
				strResult = "SUCCESS";
			} else {
				strResult = json.optString("desc");
			}
		} catch (IOException e) {
			// I/O failures map to the connection message; any other exception, such as an answer
			// that is not JSON, maps to the generic error string.
			strResult = myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			strResult = myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (referFriends != null)
			referFriends.onGetDiscountValueTaskCompleted();
	}
}

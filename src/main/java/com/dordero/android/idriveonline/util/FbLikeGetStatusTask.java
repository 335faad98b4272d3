package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.FbLikeActivity;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/** Asks the like/follow page whether the account's Facebook like reward was had (type=STATUS). */
public class FbLikeGetStatusTask extends AsyncTask<Void, Void, String> {

	private final Context myCon;
	private final FbLikeActivity fbLikeActivity;
	private String fbLikeResult = "";

	public FbLikeGetStatusTask(Context con, FbLikeActivity fbLikeActivity) {
		this.myCon = con.getApplicationContext();
		this.fbLikeActivity = fbLikeActivity;
	}

	public String getFBLikeResult() {
		return fbLikeResult;
	}

	@Override
	protected String doInBackground(Void... params) {
		SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			String form = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8") + "&type=STATUS";
			fbLikeResult = new JSONObject(post(myCon, ServerCallsList.IDFacebookTwitterLikes, form)).optString("fblike");
		} catch (Exception e) {
			fbLikeResult = "";
		}
		return fbLikeResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (fbLikeActivity != null)
			fbLikeActivity.onFbLikeGetStatusTaskCompleted();
	}

	/** POSTs a form to a page of the account's hosts and answers its text. */
	public static String post(Context context, String url, String form) throws IOException {
		return ShareTask.post(context, url, form);
	}
}

package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.FbLikeActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Asks Facebook (the served SDK's Graph API, with the signed-in user's token) for the user's page
 * likes after the like page closes; without a Facebook sign-in there is no answer ("").
 */
public class FbLikeGetStatusTask extends AsyncTask<Void, Void, String> {

	private final FbLikeActivity fbLikeActivity;
	private String fbLikeResult = "";

	public FbLikeGetStatusTask(Context con, FbLikeActivity fbLikeActivity) {
		this.fbLikeActivity = fbLikeActivity;
	}

	public String getFBLikeResult() {
		return fbLikeResult;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token == null)
				return fbLikeResult;
			GraphResponse response = new GraphRequest(token, "/me/likes").executeAndWait();
			if (response.getError() == null && response.getRawResponse() != null)
				fbLikeResult = response.getRawResponse();
		} catch (RuntimeException e) {
			// the Facebook SDK not set up: no Facebook sign-in
		}
		return fbLikeResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (fbLikeActivity != null)
			fbLikeActivity.onFbLikeGetStatusTaskCompleted();
	}
}

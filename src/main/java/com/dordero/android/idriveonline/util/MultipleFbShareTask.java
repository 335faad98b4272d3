package com.dordero.android.idriveonline.util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Posts a link to the chosen Facebook friends' feeds through the Graph API with the signed-in
 * user's token; without a Facebook sign-in it answers "Not logged into facebook".
 * params: link, message, friend ids.
 */
public class MultipleFbShareTask extends AsyncTask<String, Void, String> {

	private FbShareTaskInterface fbShareTaskInterface;
	private String strResult = "";

	public void setActivity(FbShareTaskInterface fbShareTaskInterface) {
		this.fbShareTaskInterface = fbShareTaskInterface;
	}

	public String getResult() {
		return strResult;
	}

	@Override
	protected String doInBackground(String... params) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			strResult = "Not logged into facebook";
			return strResult;
		}
		strResult = "SUCCESS";
		for (int i = 2; i < params.length; i++) {
			Bundle fields = new Bundle();
			fields.putString("link", params[0]);
			fields.putString("message", params[1]);
			GraphResponse response = new GraphRequest(token, "/" + params[i] + "/feed", fields, HttpMethod.POST).executeAndWait();
			if (response.getError() != null) {
				strResult = response.getError().getErrorMessage();
				break;
			}
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (fbShareTaskInterface != null)
			fbShareTaskInterface.onFbShareTaskCompleted();
	}
}

package com.dordero.android.idriveonline.twitter;

import android.content.Context;

import com.dordero.android.idriveonline.util.AsyncTask;

/**
 * Stand-in for the Twitter sign-in (a sign-in service that can't be had here): it hands the
 * caller Twitter's sign-in page for its web view. No request token is fetched and no account
 * token is ever stored, so a tweet keeps asking for the sign-in.
 */
public class TwitterAuthenticateTask extends AsyncTask<String, Void, String> {

	static final String SIGN_IN_URL = "https://mobile.twitter.com/login";

	public interface TwitterAuthenticateTaskInterface {
		void openTwitterWebview(String url);
	}

	private final TwitterAuthenticateTaskInterface taskInterface;

	public TwitterAuthenticateTask(Context context, TwitterAuthenticateTaskInterface taskInterface) {
		this.taskInterface = taskInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		return SIGN_IN_URL;
	}

	@Override
	protected void onPostExecute(String url) {
		if (taskInterface != null)
			taskInterface.openTwitterWebview(url);
	}
}

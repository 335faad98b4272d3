package com.dordero.android.idriveonline.twitter;

import android.content.Context;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;

/**
 * Sends a tweet with the account's Twitter token. Stand-in for the Twitter service: without a
 * stored token ("user_token") the result is "Authenticate" (the callers sign in first); with one,
 * the service can't be reached here and the result says the tweet was not sent.
 */
public class TweetTask extends AsyncTask<String, Void, String> {

	public interface TweetTaskInterface {
		void onTweetTaskCompleted();
	}

	private final Context context;
	private final TweetTaskInterface taskInterface;
	private String result;

	public TweetTask(Context context, TweetTaskInterface taskInterface) {
		this.context = context.getApplicationContext();
		this.taskInterface = taskInterface;
	}

	public String getResult() {
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		if (!context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).contains("user_token"))
			result = "Authenticate";
		else
			result = context.getResources().getString(R.string.twitter_not_reachable);
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		if (taskInterface != null)
			taskInterface.onTweetTaskCompleted();
	}
}

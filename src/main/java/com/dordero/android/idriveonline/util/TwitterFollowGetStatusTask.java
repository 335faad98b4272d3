package com.dordero.android.idriveonline.util;

import android.app.Activity;

import com.dordero.android.idriveonline.FreeSpaceDetailsActivity;

/**
 * Asks Twitter whether the signed-in Twitter user follows the account's page, with the token the
 * Twitter sign-in stored ("user_token"). The Twitter service can't be reached here (see the
 * twitter package's stand-ins), so the follow is not confirmed: the result stays "false" and
 * FreeSpaceDetailsActivity claims no reward.
 */
public class TwitterFollowGetStatusTask extends AsyncTask<String, Void, String> {

    private final FreeSpaceDetailsActivity activity;
    private String twitterFollowResult = "false";

    public TwitterFollowGetStatusTask(Activity context, FreeSpaceDetailsActivity activity) {
        this.activity = activity;
    }

    public String getTwitterFollowResult() {
        return twitterFollowResult;
    }

    @Override
    protected String doInBackground(String... params) {
        twitterFollowResult = "false";
        return twitterFollowResult;
    }

    @Override
    protected void onPostExecute(String s) {
        if (activity != null)
            activity.onTwitterFollowGetStatusTaskCompleted();
    }
}

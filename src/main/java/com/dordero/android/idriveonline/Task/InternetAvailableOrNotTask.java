package com.dordero.android.idriveonline.Task;

import android.content.Context;
import android.view.View;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Checks off the main thread whether the device is online (its active network offers internet) and hands the
 * answer to the caller with the view, position and task name it was given.
 */
public class InternetAvailableOrNotTask extends AsyncTask<Void, Void, Boolean> {

    public interface InternetCallBack {
        void isInternetAvailable(boolean isInternetAvailable, View view, int position, String task);
    }

    private final Context context;
    private final View view;
    private final int position;
    private final InternetCallBack callBack;
    private final String task;

    public InternetAvailableOrNotTask(Context context, View view, int position, InternetCallBack callBack, String task) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.position = position;
        this.callBack = callBack;
        this.task = task;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return Utility.isOnline1(context);
    }

    @Override
    protected void onPostExecute(Boolean online) {
        if (callBack != null) {
            callBack.isInternetAvailable(online, view, position, task);
        }
    }
}

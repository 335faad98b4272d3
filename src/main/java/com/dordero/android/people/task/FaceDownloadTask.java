package com.dordero.android.people.task;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Once a face server is allocated, tells it to take the account's backed-up photos (updateFilesToDownload), so
 * that it scans them for faces. Answers the server's message.
 */
public class FaceDownloadTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public FaceDownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        String faceServer = FaceServerCall.faceServer(context);
        if (faceServer.isEmpty()) {
            return "";
        }
        try {
            return FaceServerCall.message(FaceServerCall.post(context, "https://" + faceServer
                    + ServerCallsList.faceUpdateFilesToDownload));
        } catch (Exception e) {
            AppLogger.log(context, "FaceDownloadTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }
}

package com.dordero.android.people.task;

import android.content.Context;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * After uploads, asks the face server to group the new photos' faces (face_clustering_api). Answers the server's
 * status ("COMPLETED") or the error text; nothing is asked without a face server.
 */
public class FaceClusteringTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public FaceClusteringTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        String faceServer = FaceServerCall.faceServer(context);
        if (faceServer.isEmpty()) {
            return "";
        }
        try {
            org.json.JSONObject answer = FaceServerCall.post(context, "https://" + faceServer + ServerCallsList.faceClustering);
            String message = FaceServerCall.message(answer);
            return "SUCCESS".equals(message) ? answer.optString("status", message) : message;
        } catch (Exception e) {
            AppLogger.log(context, "FaceClusteringTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }
}

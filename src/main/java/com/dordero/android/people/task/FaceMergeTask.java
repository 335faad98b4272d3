/*
 * Merges a list of faces on the face server into the first one, one post per extra face,
 * optionally behind a progress dialog that cannot be cancelled. The outcome goes to the context
 * itself when it implements FaceMergeInterFace.
 */
package com.dordero.android.people.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.interfaces.FaceMergeInterFace;

/**
 * Merges faces on the face server: every face after the first joins the first (its files go to it). Answers
 * "SUCCESS" or the first error text to the screen (a FaceMergeInterFace), showing a progress dialog when asked.
 */
public class FaceMergeTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final String[] faces;
    private final boolean showDialog;
    private ProgressDialog dialog;

    public FaceMergeTask(Context context, String[] faces, boolean showDialog, boolean isFrom, boolean isFromTag) {
        // The context is kept as given because it both shows the dialog and receives the callback
        // through the instanceof check.
        this.context = context;
        this.faces = faces;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.MESG_LOADING));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // With no list or a single face there is nothing to merge, so the answer is "SUCCESS"
        // without any call.
        if (faces == null || faces.length < 2) {
            return "SUCCESS";
        }
        try {
            // Posts faces[i] with faces[0] as target; for ids A, B, C that is B into A, then C
            // into A.
            for (int i = 1; i < faces.length; i++) {
                String message = FaceServerCall.message(FaceServerCall.post(context,
                        "https://" + FaceServerCall.faceServer(context) + ServerCallsList.faceMerge,
                        "face_id", faces[i], "target_id", faces[0]));
                // Stops at the first refusal; merges already posted stay done on the server.
                if (!"SUCCESS".equals(message)) {
                    return message;
                }
            }
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "FaceMergeTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A context that is not a FaceMergeInterFace gets no answer.
        if (context instanceof FaceMergeInterFace) {
            ((FaceMergeInterFace) context).onTaskFaceMergeCompleted(result);
        }
    }
}

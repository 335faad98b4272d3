package com.dordero.android.people.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.interfaces.FaceMergeInterFace;

import java.util.ArrayList;

/**
 * Gives a face a name on the face server (an empty name takes it away) and in the face table; answers
 * "SUCCESS" or the error text. A name that other faces already carry is not given: the answer is "DUPLICATE TAG"
 * with this face and those faces, which the screen offers to merge.
 */
public class FaceTagTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final FaceMergeInterFace callback;
    private final String faceId;
    private final String tagName;
    private final ArrayList<String> sameNamed = new ArrayList<String>();

    public FaceTagTask(Context context, FaceMergeInterFace callback, String faceId, String tagName) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.faceId = faceId;
        this.tagName = tagName == null ? "" : tagName.trim();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String stored = tagName.isEmpty() ? "NA" : tagName;
            if (!tagName.isEmpty()) {
                Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE,
                        new String[]{"filename"}, "tagname = ? AND filename != ?", new String[]{stored, faceId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        sameNamed.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                if (!sameNamed.isEmpty()) {
                    // Another face has this name already: the screen offers to merge them instead.
                    sameNamed.add(0, faceId);
                    return "DUPLICATE TAG";
                }
            }
            String message = FaceServerCall.message(FaceServerCall.post(context,
                    "https://" + FaceServerCall.faceServer(context) + ServerCallsList.faceTag, "face_id", faceId, "name", tagName));
            if (!"SUCCESS".equals(message)) {
                return message;
            }
            ContentValues values = new ContentValues();
            values.put("tagname", stored);
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, values,
                    "filename = ?", new String[]{faceId});
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "FaceTagTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onFaceTagTaskCompleted(result, sameNamed);
    }
}

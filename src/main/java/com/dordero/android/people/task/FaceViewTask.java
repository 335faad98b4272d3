package com.dordero.android.people.task;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.interfaces.FaceViewTaskInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the account's faces in place of the face table's rows (facepathinfo: filename = the face's id, sourcepath = its
 * first file, tagname = its name or "NA"). Without a face server yet it first asks the account's server for one
 * (allocateServer) and stores it; the task then ends with "FACEALLOCATION", so the screen starts the face
 * download. Otherwise it ends with "SUCCESS" or the error text.
 */
public class FaceViewTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final FaceViewTaskInterface callback;
    private final ArrayList<String> faces = new ArrayList<String>();

    public FaceViewTask(Context context, Activity activity, FaceViewTaskInterface callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String result = "SUCCESS";
            SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            if (FaceServerCall.faceServer(context).isEmpty()) {
                JSONObject allocation = FaceServerCall.post(context,
                        "https://" + settings.getString("servername", "") + ServerCallsList.faceAllocateServer);
                if (!"SUCCESS".equals(FaceServerCall.message(allocation))) {
                    return FaceServerCall.message(allocation);
                }
                settings.edit().putString(FaceServerCall.FACE_SERVER, allocation.optString("server", "")).apply();
                result = "FACEALLOCATION";
            }
            JSONObject answer = FaceServerCall.post(context,
                    "https://" + FaceServerCall.faceServer(context) + ServerCallsList.faceFourThumbnails);
            if (!"SUCCESS".equals(FaceServerCall.message(answer))) {
                return FaceServerCall.message(answer);
            }
            JSONArray list = answer.optJSONArray("faces");
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject face = list.getJSONObject(i);
                String files = face.optString("files", "");
                String name = face.optString("name", "");
                ContentValues row = new ContentValues();
                row.put("filename", face.optString("face_id"));
                row.put("sourcepath", files.split("\n")[0]);
                row.put("tagname", name.isEmpty() ? "NA" : name);
                row.put("savedate", String.valueOf(System.currentTimeMillis()));
                rows.add(row);
                faces.add(face.optString("face_id"));
            }
            if (isCancelled()) {
                return "";
            }
            // The table holds the server's faces alone: a face merged or deleted there leaves it.
            context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, null, null);
            context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE,
                    rows.toArray(new ContentValues[0]));
            publishProgress();
            return result;
        } catch (Exception e) {
            AppLogger.log(context, "FaceViewTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        callback.onFaceInstertionIntoDB();
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onFaceViewPhotosTaskCompleted(false, result, faces);
    }
}

/*
 * Loads the files behind one face, or behind every face whose name matches a search, from the face
 * server into the face details table. doInBackground posts to the face search page, filters the
 * returned faces again on the device, turns each new file path into a row and bulk-inserts the
 * rows. publishProgress then tells the screen the rows are in, and onPostExecute hands over the
 * outcome and the collected paths and keeps the outcome for getResult.
 */
package com.dordero.android.people.task;

import android.content.ContentValues;
import android.content.Context;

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
 * Fills the face details table (facedetailsinfo) with the files of one face (by its id), or of the faces whose
 * name holds the search text: filename, sourcepath (the file's path on the server), tagname, savedate and the
 * device the files belong to. getResult is "SUCCESS" or the error text.
 */
public class FaceDetailsViewTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final FaceViewTaskInterface callback;
    private final String faceId;
    private final String query;
    private final boolean isSearch;
    /**
     * Every path already turned into a row, in server order; it skips a file shared by two
     * matching faces and is the list handed to the callback.
     */
    private final ArrayList<String> files = new ArrayList<String>();
    /**
     * Stays "" until onPostExecute runs, so getResult answers "" while the task is still working.
     */
    private String result = "";

    public FaceDetailsViewTask(Context context, FaceViewTaskInterface callback, String faceId, String query, boolean isSearch) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.faceId = faceId;
        this.query = query;
        this.isSearch = isSearch;
    }

    public String getResult() {
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Both modes post to the same search page; only the field differs, name with the
            // search text or face_id with the face's id.
            JSONObject answer = isSearch
                    ? FaceServerCall.post(context, "https://" + FaceServerCall.faceServer(context) + ServerCallsList.faceSearch, "name", query)
                    : FaceServerCall.post(context, "https://" + FaceServerCall.faceServer(context) + ServerCallsList.faceSearch, "face_id", faceId);
            if (!"SUCCESS".equals(FaceServerCall.message(answer))) {
                return FaceServerCall.message(answer);
            }
            String deviceId = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("device_id_byserver", "");
            JSONArray list = answer.optJSONArray("faces");
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            long now = System.currentTimeMillis();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject face = list.getJSONObject(i);
                String name = face.optString("name", "");
                // A search keeps names that contain the text in any case, e.g. "ann" keeps
                // "Joanna"; the id mode keeps only the exact face_id.
                boolean wanted = isSearch ? name.toLowerCase().contains(query.toLowerCase())
                        : face.optString("face_id").equals(faceId);
                if (!wanted) {
                    continue;
                }
                // files holds one path per line; an empty or missing value splits to a single ""
                // and yields no row.
                for (String path : face.optString("files", "").split("\n")) {
                    if (path.isEmpty() || files.contains(path)) {
                        continue;
                    }
                    files.add(path);
                    ContentValues row = new ContentValues();
                    // The text after the last slash, so "/Photos/a.jpg" gives "a.jpg" and a path
                    // without a slash is kept whole.
                    row.put("filename", path.substring(path.lastIndexOf('/') + 1));
                    row.put("sourcepath", path);
                    row.put("tagname", name.isEmpty() ? "NA" : name);
                    // Each row gets its own savedate counting down from the start time: the first
                    // file gets now minus 1, the second now minus 2.
                    row.put("savedate", String.valueOf(now - files.size()));
                    row.put("device_id_byserver", deviceId);
                    rows.add(row);
                }
            }
            // A cancel seen here answers "" before anything is written to the table.
            if (isCancelled()) {
                return "";
            }
            context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE,
                    rows.toArray(new ContentValues[0]));
            // onProgressUpdate runs on the main thread, so the screen hears of the inserted rows
            // before the completion callback.
            publishProgress();
            return "SUCCESS";
        } catch (Exception e) {
            AppLogger.log(context, "FaceDetailsViewTask :: " + Utility.getStackTrace(e));
            return FaceServerCall.failure(context, e);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        callback.onFaceInstertionIntoDB();
    }

    @Override
    protected void onPostExecute(String value) {
        result = value;
        callback.onFaceViewPhotosTaskCompleted(isSearch, value, files);
    }
}

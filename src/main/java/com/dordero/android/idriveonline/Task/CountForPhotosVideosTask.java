/*
 * Counts, off the main thread, the local files that have no matching row in the upload table. It
 * covers images, videos and audio from MediaStore, plus documents from the local-backup scanner.
 * doInBackground first loads the uploaded paths into a set, then counts each source against that
 * set. onPostExecute stores the four counts as strings in the user's preference file and sends a
 * local broadcast to redraw. Static sequence numbers, shared by all instances, make the result of
 * the most recently started task the one that stays.
 */
package com.dordero.android.idriveonline.Task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.localbackup.UtilityLocalBackupAll;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the device's photos, videos, songs and other files (its documents) that are not backed up
 * yet, keeps the counts for the backup screen ("photoscountnotprotected", "videoscountnotprotected",
 * "musiccountnotprotected", "otherfilescountnotprotected") and tells the screen to redraw its rows.
 * Of counts taken side by side, the one started last is kept.
 */
public class CountForPhotosVideosTask extends AsyncTask<String, Void, int[]> {

    /**
     * started numbers each instance as it is built, and kept is the number of the last instance
     * whose result was stored. Example: tasks 1 and 2 run; 2 ends first and stores (kept becomes
     * 2), then 1 ends and is dropped because 1 < 2.
     */
    private static int started, kept;
    private final Context context;
    private final int order = ++started;

    public CountForPhotosVideosTask(Context context, int category) {
        // The application context keeps the task from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected int[] doInBackground(String... params) {
        Set<String> uploaded = new HashSet<>();
        // A row in any of these statuses counts as backed up; local files are matched against it
        // by exact path string.
        Cursor rows = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{"uploadfilepath"}, "uploadstatus IN (?,?,?,?,?,?)", new String[]{"1", "5", "6", "7", "8", "uploadedToServer"}, null);
        if (rows != null) {
            try {
                while (rows.moveToNext()) {
                    uploaded.add(rows.getString(0));
                }
            } finally {
                rows.close();
            }
        }
        int otherFiles = 0;
        // Documents are compared by path against the same set of uploaded paths.
        for (String path : UtilityLocalBackupAll.getCountForAllDocFiles(context)) {
            if (!uploaded.contains(path)) {
                otherFiles++;
            }
        }
        // The index order matters: onPostExecute reads 0 as photos, 1 as videos, 2 as music and 3
        // as other files.
        return new int[]{notProtected(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uploaded),
                notProtected(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uploaded),
                notProtected(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uploaded), otherFiles};
    }

    private int notProtected(android.net.Uri uri, Set<String> uploaded) {
        Cursor media = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        int notProtected = 0;
        // A null cursor counts as zero files for that source.
        if (media != null) {
            try {
                while (media.moveToNext()) {
                    if (!uploaded.contains(media.getString(0))) {
                        notProtected++;
                    }
                }
            } finally {
                media.close();
            }
        }
        return notProtected;
    }

    @Override
    protected void onPostExecute(int[] counts) {
        // A result from a task started before the one already stored is ignored; a result from the
        // same or a later task overwrites it.
        if (order < kept) {
            return;
        }
        kept = order;
        context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit()
                .putString("photoscountnotprotected", String.valueOf(counts[0]))
                .putString("videoscountnotprotected", String.valueOf(counts[1]))
                .putString("musiccountnotprotected", String.valueOf(counts[2]))
                .putString("otherfilescountnotprotected", String.valueOf(counts[3])).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.dordero.android.idriveonline.activities.BackupallActivtiy_New.updateNewCaptureCount"));
    }
}

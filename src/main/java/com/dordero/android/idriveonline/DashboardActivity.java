/*
 * Counts the device's media rows and shows the number. onCreate registers a local receiver for the
 * updatecount action, then starts a first count. Every count, first or broadcast, goes through the
 * permissions dispatcher into callGetFileCountTask. That method runs GetFileCountTask on the
 * thread pool. The task queries MediaStore through getCursorForPhotosAndVideos, takes the cursor's
 * row count, and hands it to showCount. The receiver lives from onCreate to onDestroy.
 */
package com.dordero.android.idriveonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.lang.ref.WeakReference;

/**
 * The old dashboard: how many photos (and videos, when the user backs them up) the device holds,
 * counted again on each updatecount broadcast.
 */
public class DashboardActivity extends IDriveActivity {

    private TextView countText;

    private final BroadcastReceiver updateCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same dispatcher call as onCreate, so a broadcast count and the first count
            // take one path.
            DashboardActivityPermissionsDispatcher.callGetFileCountTaskWithCheck(DashboardActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.dashboard);
        countText = findViewById(R.id.id_dashboard_photos_videos_count);
        // Registered before the first count starts, so an updatecount broadcast sent after this
        // point is not lost.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateCountReceiver,
                new IntentFilter("com.dordero.android.idriveonline.DashboardActivity.updatecount"));
        DashboardActivityPermissionsDispatcher.callGetFileCountTaskWithCheck(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches this activity after it is
        // gone. This pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCountReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission result to the dispatcher so it can act on the user's answer.
        DashboardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void callGetFileCountTask() {
        // The per-user settings file is read again for each count, so a change to UploadVideo
        // shows at the next count.
        SharedPreferences usernamesettings = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
        new GetFileCountTask(this, usernamesettings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The device's photos, and its videos when the user's "UploadVideo" setting is "enable". */
    Cursor getCursorForPhotosAndVideos(SharedPreferences usernamesettings) {
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] selectionArgs;
        // Only the exact value "enable" adds videos. A missing key reads as "" and gives photos
        // only. With "enable", the selection is "media_type=? OR media_type=?" with the image and
        // video type args.
        if ("enable".equals(usernamesettings.getString("UploadVideo", ""))) {
            selection += " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        }
        // Only _ID is projected, because just the row count is used.
        return getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID}, selection, selectionArgs, null);
    }

    private void showCount(int count) {
        // The plural form is chosen by count, and count is also formatted into the text.
        countText.setText(getResources().getQuantityString(R.plurals.photos_and_videos_count, count, count));
    }

    private static class GetFileCountTask extends AsyncTask<Void, Void, Integer> {
        /**
         * A weak reference, so a queued or running task does not keep a closed activity alive.
         */
        private final WeakReference<DashboardActivity> activity;
        private final SharedPreferences usernamesettings;

        GetFileCountTask(DashboardActivity activity, SharedPreferences usernamesettings) {
            this.activity = new WeakReference<>(activity);
            this.usernamesettings = usernamesettings;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            DashboardActivity target = activity.get();
            if (target == null) {
                // A collected activity yields a count of 0.
                return 0;
            }
            Cursor cursor = null;
            try {
                cursor = target.getCursorForPhotosAndVideos(usernamesettings);
                // A null cursor counts as 0. Any exception is logged and also gives 0. The finally
                // block closes the cursor on every path.
                return cursor == null ? 0 : cursor.getCount();
            } catch (Exception e) {
                AppLogger.log(target.getApplicationContext(), "DashboardActivity file count : " + Utility.getStackTrace(e));
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer count) {
            DashboardActivity target = activity.get();
            // Skips the update when the activity was collected or is finishing, so no text is set
            // on a closing screen.
            if (target != null && !target.isFinishing()) {
                target.showCount(count);
            }
        }
    }
}

/*
 * Posts and clears the sync queue's notifications on a low-importance channel. Progress and pause
 * notices each use a fixed id of their own, so a new post replaces the last one of its kind and
 * cancel removes only that one. Every post goes through post, which builds an ongoing or
 * dismissable notification that shows the full text when expanded and alerts only once per id. If
 * the system gives no NotificationManager, every call does nothing.
 */
package com.dordero.android.idriveonline.upload;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dordero.android.idriveonline.R;

/**
 * The notifications of the sync account's upload queue: the running upload with its count (id
 * 3001) and a pause (id 3002, network, mobile data or battery).
 */
public class SyncNotificationHelper {

    static final int PROGRESS_ID = 3001;
    static final int SPECIAL_ID = 3002;
    /**
     * This is the same channel id as NotificationHelper's, so both helpers post to one channel;
     * creating a channel whose id already exists does not add a second one.
     */
    private static final String CHANNEL_ID = "435263";

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public SyncNotificationHelper(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void post(int id, String title, String text, boolean ongoing) {
        if (mNotificationManager == null) {
            return;
        }
        mNotificationManager.notify(id, new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle(title).setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setOngoing(ongoing).setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis()).build());
    }

    /** Files left of the queue going up to the folder. */
    public void createNotification(int remaining, int total, String uploadPath) {
        totalRequestUpdate(remaining, total, uploadPath);
    }

    public void totalRequestUpdate(int remaining, int total, String uploadPath) {
        // done counts the files already sent: remaining 3 of total 10 shows (7/10). If remaining
        // is above total, done is clamped to 0 instead of going negative.
        int done = Math.max(0, total - remaining);
        post(PROGRESS_ID, mContext.getString(R.string.app_name), mContext.getString(R.string.uploading_files_to) + " "
                + uploadPath + " (" + done + "/" + total + ")", true);
    }

    public void completed() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(PROGRESS_ID);
        }
    }

    public void createSpecialNotification(String reasonMsg) {
        post(SPECIAL_ID, mContext.getString(R.string.upload_paused), reasonMsg, false);
    }

    public void createWifiCellularNotification(String reasonMsg) {
        post(SPECIAL_ID, mContext.getString(R.string.upload_paused), reasonMsg, false);
    }

    public void cancelSpecialNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(SPECIAL_ID);
        }
    }
}

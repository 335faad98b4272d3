package com.dordero.android.idriveonline.upload;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dordero.android.idriveonline.R;

/**
 * The notifications of the gallery's upload queue: the running upload (id 2001) and a pause
 * (id 2002, network, mobile data or battery).
 */
public class NotificationHelper {

    static final int PROGRESS_ID = 2001;
    static final int SPECIAL_ID = 2002;
    private static final String CHANNEL_ID = "435263";

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle(title).setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setOngoing(ongoing).setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        mNotificationManager.notify(id, builder.build());
    }

    /** Files are going up to the server folder. */
    public void totalRequestUpdate_selective(String uploadPath) {
        post(PROGRESS_ID, mContext.getString(R.string.app_name), mContext.getString(R.string.uploading_files_to) + " " + uploadPath, true);
    }

    /** The queue is done: the running notification goes. */
    public void completed_selective() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(PROGRESS_ID);
        }
    }

    /** The upload is paused, with the reason. */
    public void createSpecialNotification_selective(String reasonMsg) {
        post(SPECIAL_ID, mContext.getString(R.string.upload_paused), reasonMsg, false);
    }

    /** The upload is paused because Wi-Fi was lost and mobile data is not to be used. */
    public void createWifiCellularNotification_selective(String reasonMsg) {
        post(SPECIAL_ID, mContext.getString(R.string.upload_paused), reasonMsg, false);
    }

    public void cancelSpecialNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(SPECIAL_ID);
        }
    }
}

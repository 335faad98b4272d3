/*
 * Posts and clears upload notifications through the system NotificationManager on a single
 * low-importance channel. The object's initializer creates that channel only when a lookup by its
 * id finds nothing. Each show method builds an auto-cancelling notification with the ticker icon,
 * no progress bar and a tap intent, then posts it. The no-internet and Wi-Fi notices share id 10,
 * so one replaces the other, while the backup-finished notice takes its id from the caller.
 */
package app.upload.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import app.logging.AppLogger
import androidx.core.app.NotificationCompat
import app.intents.NotificationIntents
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R

internal object NotificationHelper {
    /**
     * Resolved once, when the object is first accessed, from the application context.
     */
    val notificationManager = with(IDrivePhotosApp.appContext) {
        getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        // The builders below pass this same id string, so it must match here exactly or they would
        // post to a channel that does not exist.
        if (notificationManager.getNotificationChannel("Uploading channel") == null) {
            val notificationChannel = NotificationChannel(
                "Uploading channel",
                "Gallery Sync Notifications",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Always cancels ids 10, 9, 12, 0 and 1; when the flag is true it also cancels 11 and then
     * every notification the app has posted.
     */
    fun cancelNotifications(boolean: Boolean) {
        notificationManager.run {
            cancel(10)
            cancel(9)
            cancel(12)
            cancel(0)
            cancel(1)
            if (boolean) {
                cancel(11)
                cancelAll()
            }
        }
    }

    fun showNoInternetNotification() {
        NotificationCompat.Builder(IDrivePhotosApp.appContext, "Uploading channel").apply {
            setContentTitle(IDrivePhotosApp.appContext.getString(R.string.upload_paused))
            setContentText(IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
            setAutoCancel(true)
            // A zero max with indeterminate false shows no progress bar.
            setProgress(0, 0, false)
            setContentIntent(NotificationIntents.getNotificationIntent(IDrivePhotosApp.appContext))
            setSmallIcon(R.drawable.idrive_logo_ticker)
        }.build().also {
            AppLogger.instance.log("Notifiying No internet connection")
            notificationManager.notify(10, it)
        }
    }

    fun showBackupFinishedNotification(text: String, notifyId: Int) {
        NotificationCompat.Builder(IDrivePhotosApp.appContext, "Uploading channel").apply {
            setContentTitle(IDrivePhotosApp.appContext.getString(R.string.backup_completed))
            setContentText(text)
            setAutoCancel(true)
            setProgress(0, 0, false)
            setContentIntent(NotificationIntents.getNotificationIntent(IDrivePhotosApp.appContext))
            setSmallIcon(R.drawable.idrive_logo_ticker)
        }.build().also {
            // Posting with an id that is already showing updates that notification instead of
            // adding another one.
            notificationManager.notify(notifyId, it)
        }
    }

    fun showWifiDisconnectedNotification() {
        NotificationCompat.Builder(IDrivePhotosApp.appContext, "Uploading channel").apply {
            setContentTitle(IDrivePhotosApp.appContext.getString(R.string.upload_paused))
            setContentText(IDrivePhotosApp.appContext.getString(R.string.wifi_disconnected_cellular_data))
            setAutoCancel(true)
            setProgress(0, 0, false)
            // Unlike the other two notices, tapping this one opens the paused intent rather than
            // the general notification intent.
            setContentIntent(NotificationIntents.getPausedIntent(IDrivePhotosApp.appContext))
            setSmallIcon(R.drawable.idrive_logo_ticker)
        }.build().also {
            notificationManager.notify(10, it)
        }
    }
}

/*
 * Gets the system notification manager through the application instance when the object is first
 * accessed, and registers a low-importance photos channel if the system does not already have one
 * with that id.
 */
package app.di

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.evlanix.photos.android.IDrivePhotosApp

object NotificationChannels {
    @JvmField
    val notificationManager: NotificationManager =
        IDrivePhotosApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

    init {
        // Create the notification channel with low priority
        if (notificationManager.getNotificationChannel("PHOTOS CHANNEL") == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "PHOTOS CHANNEL",
                    "IDrive Photos Notifications",
                    NotificationManager.IMPORTANCE_LOW,
                )
            )
        }
    }

}

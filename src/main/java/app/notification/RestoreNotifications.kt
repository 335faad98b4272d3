/*
 * Sets up the restore notification channel the first time the object is accessed, and cancels
 * restore-related notifications by fixed ids through the app's NotificationManager.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.evlanix.photos.android.IDrivePhotosApp

object RestoreNotifications {

   val notificationManager: NotificationManager = IDrivePhotosApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

   init {
      // Creates the channel only if it is missing, so repeated app starts reuse it.
      if (notificationManager.getNotificationChannel("restore channel photos") == null) {
         val channel =
            NotificationChannel("restore channel photos", "IDrivePhotos Restore Notifications", NotificationManager.IMPORTANCE_DEFAULT)
         notificationManager.createNotificationChannel(channel)
      }
   }

   fun cancelRestoreNotifications(unsubscribeNotification: Boolean = false) {
      notificationManager.cancel(311)
      notificationManager.cancel(39)
      notificationManager.cancel(312)
      if (unsubscribeNotification) {
         notificationManager.cancel(310)
         // cancelAll removes every notification this app has posted, not only the restore ones.
         notificationManager.cancelAll()
      }
   }

   fun cancelProgressNotification() {
      // Clears only id 312, which cancelRestoreNotifications also clears.
      notificationManager.cancel(312)
   }
}

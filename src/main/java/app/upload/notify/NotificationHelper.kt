package app.upload.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import app.logging.AppLogger
import b3.m_2
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import icons.ColorUtils

internal object NotificationHelper {
    /**
     * Resolved from the application context on first use of the object, before init runs.
     */
    private val notificationManager = with(IDrivePhotosApp.appContext) {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        // Created only when absent. The id must match the one passed when building notifications
        // below.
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
     * Ids 10, 9, 12, 0 and 1 are always cancelled. With the flag, 11 is cancelled too, then every
     * notification the app has posted.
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
        m_2(IDrivePhotosApp.appContext, "Uploading channel").apply {
            f(IDrivePhotosApp.appContext.getString(R.string.upload_paused))
            e(IDrivePhotosApp.appContext.getString(R.string.internet_connection_not_available))
            d(true)
            i(0, 0, false)
            g = ColorUtils.noInternetLargeIcon(IDrivePhotosApp.appContext)
            v.icon = R.drawable.idrive_logo_ticker
        }.b().also {
            AppLogger.instance.log("Notifiying No internet connection")
            // Both paused notices use id 10, so each replaces the other rather than stacking.
            notificationManager.notify(10, it)
        }
    }

    fun showWifiDisconnectedNotification() {
        m_2(IDrivePhotosApp.appContext, "Uploading channel").apply {
            f(IDrivePhotosApp.appContext.getString(R.string.upload_paused))
            e(IDrivePhotosApp.appContext.getString(R.string.wifi_disconnected_cellular_data))
            d(true)
            i(0, 0, false)
            g = ColorUtils.wifiDisconnectedLargeIcon(IDrivePhotosApp.appContext)
            v.icon = R.drawable.idrive_logo_ticker
        }.b().also {
            notificationManager.notify(10, it)
        }
    }
}

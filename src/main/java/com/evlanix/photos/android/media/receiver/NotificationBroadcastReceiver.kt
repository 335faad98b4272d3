/*
 * Handles taps on notification actions. When a broadcast carries the NOTIFICATION_INTENT_ACTION
 * action, its notification_action extra picks one handler. That handler runs in a coroutine on the
 * IO dispatcher, so onReceive returns at once. Handlers cancel uploads or restores through the two
 * managers, change user settings in the repository, open a file picker or send the paused intent.
 */
package com.evlanix.photos.android.media.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.coroutines.CoroutineLauncher
import app.notification.FileDownloadManager
import app.notification.RestoreNotifications
import app.receiver.BaseBroadcastReceiver
import app.upload.notify.FileUploadManager
import app.upload.notify.NotificationHelper
import app.user.repository.UserRepository
import app.intents.NotificationIntents
import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationBroadcastReceiver : BaseBroadcastReceiver() {

    /**
     * These three fields must be assigned before a matching action arrives, or reading them throws
     * UninitializedPropertyAccessException inside the coroutine.
     */
    lateinit var fileUploadManager: FileUploadManager
    lateinit var fileDownloadManager: FileDownloadManager
    lateinit var userRepo: UserRepository

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        try {
            // A new scope is built for each broadcast. Exceptions thrown inside the launched block
            // go to this handler, which prints them, rather than to the surrounding catch.
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }).launch {
                // A null intent, any other action, or a missing or unknown notification_action
                // value matches no branch and does nothing.
                if (intent?.action == "NOTIFICATION_INTENT_ACTION") {
                    val notificationAction = intent.getStringExtra("notification_action")
                    when (notificationAction) {

                        "cancel_upload" -> {
                            // Cancelling uploads also turns video sync off, so a sync does not
                            // restart on its own.
                            fileUploadManager.handleCancelAll(false)
                            userRepo.setVideoSyncEnabled(false)
                        }

                        "locate_folder" -> {
                            val folderUri = CoroutineLauncher.getFolderUri()
                            val pickerIntent = Intent(Intent.ACTION_PICK).apply {
                                // The activity is started from the application context rather than
                                // an activity, which needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK
                                // clears that task before the picker opens.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                setDataAndType(Uri.parse(folderUri), "*/*")
                            }
                            IDrivePhotosApp.appContext.startActivity(pickerIntent)
                        }

                        "Upgrade" -> {
                            // The notification with id 12 is removed before the paused intent is
                            // sent.
                            NotificationHelper.notificationManager.cancel(12)
                            NotificationIntents.getPausedIntent(IDrivePhotosApp.appContext).send()
                        }

                        "cancel_restore" -> {
                            fileDownloadManager.handleCancelAll(false)
                            userRepo.setNotificationsEnabled(false)
                            userRepo.setAutoLogin(false)
                        }
                        "initial_cancel_restore" -> {
                            // Unlike cancel_restore, this branch cancels no downloads and instead
                            // removes the restore progress notification.
                            userRepo.setNotificationsEnabled(false)
                            userRepo.setAutoLogin(false)
                            RestoreNotifications.cancelProgressNotification()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

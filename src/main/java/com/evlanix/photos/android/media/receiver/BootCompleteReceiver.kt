/*
 * Whenever it receives a broadcast, without checking the action, it checks on an IO coroutine
 * whether upload or restore data exists and restarts each. Both checks run, so uploads and
 * restores can resume together.
 */
package com.evlanix.photos.android.media.receiver

import android.content.Context
import android.content.Intent
import base.BaseReceiver
import app.common.CommonData
import app.notification.FileDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.upload.notify.FileUploadManager

class BootCompleteReceiver : BaseReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        AppLogger.instance.log("In BootComplete:")
        try {
            // The coroutine runs after onReceive returns, so this try/catch covers only the
            // launch; exceptions thrown inside the coroutine never reach it.
            CoroutineScope(Dispatchers.IO).launch {
                AppLogger.instance.log("In BootComplete:2")
                if (CommonData.hasUploadData()) {
                    AppLogger.instance.log("In BootComplete:3")
                    FileUploadManager.initMaxWorks()
                }
                if (CommonData.hasDataToRestore()) {
                    AppLogger.instance.log("In BootComplete:4")
                    FileDownloadManager.startWorkManagerWithInitiateProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}

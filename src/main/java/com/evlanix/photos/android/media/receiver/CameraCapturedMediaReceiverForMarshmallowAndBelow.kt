/*
 * Reacts to camera broadcasts about a new picture or video by reading the media Uri from the
 * intent data. It passes that Uri, wrapped in a one-item list, to the injected LocalDataSource
 * together with the FileUploadManager. The work runs on an IO coroutine scope owned by the
 * receiver, and any failure is logged from the main thread.
 */
package com.evlanix.photos.android.media.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import base.BaseCameraReceiver
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.media2.LocalDataSource
import app.logging.AppLogger
import app.upload.notify.FileUploadManager

class CameraCapturedMediaReceiverForMarshmallowAndBelow : BaseCameraReceiver() {

    @Inject
    lateinit var localDataSource: LocalDataSource

    @Inject
    lateinit var fileUploadManager: FileUploadManager

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later broadcasts to
     * this instance can still start work.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted to the main looper when handling a broadcast throws, so a failure is only logged and
     * never rethrown.
     */
    private val postRunnable = Runnable { AppLogger.INSTANCE.log("CameraCapturedMediaReceiver : saving the new media failed") }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        intent?.let {
            scope.launch {
                try {
                    val action = it.action
                    // Action names are matched ignoring case; any other action falls through and
                    // nothing is saved. A null data Uri is skipped.
                    when {
                        action.equals("android.hardware.action.NEW_PICTURE", true)
                                || action.equals("com.android.camera.NEW_PICTURE", true) -> {
                            val uri = it.data
                            uri?.let {
                                val uriList = listOf(it)
                                saveMedia(uriList)
                            }
                        }

                        action.equals("android.hardware.action.NEW_VIDEO", true)
                                || action.equals("com.android.camera.NEW_VIDEO", true) -> {
                            val uri = it.data
                            uri?.let {
                                val uriList = listOf(it)
                                saveMedia(uriList)
                            }
                        }
                    }
                } catch (e: Exception) {
                    handler.post(postRunnable)
                }
            }
        }
    }

    private suspend fun saveMedia(uriList: List<Uri>) {
        localDataSource.save(uriList, fileUploadManager)
    }
}

/*
 * Gives coroutine WorkManager workers a shared set of local, remote, user, auth and
 * transfer-manager dependencies. handleApiErrors maps an error string through getApiErrorAction,
 * then either runs the logout path or applies the server and session steps the action asks for.
 */
package com.evlanix.photos.android.base.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.common.CommonData
import app.common.cleanDataForLogout
import app.common.getApiErrorAction
import app.notification.FileDownloadManager
import app.keystore.AuthInfoRepository
import app.media2.LocalDataSource
import app.remote.PhotosApi
import app.upload.notify.FileUploadManager
import app.user.repository.UserRepository
import com.evlanix.photos.android.upload.data.model.ApiErrorAction

abstract class BaseWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    protected val localDataSource: LocalDataSource,
    protected val userRepo: UserRepository,
    protected val fileUploadManager: FileUploadManager,
    protected val fileDownloadManager: FileDownloadManager,
    val remoteDataSource: PhotosApi,
    protected val secureAuthRepo: AuthInfoRepository
) : CoroutineWorker(appContext, workerParams) {

     /**
      * Returns true whenever logout is required, and the ApiErrorAction otherwise, so callers must
      * check the result's type.
      */
     suspend fun handleApiErrors(error: String): Any {
        val errorAction: ApiErrorAction = getApiErrorAction(error)

        if (errorAction.logoutRequired) {
            // Cleanup runs only when no error logout has already been flagged and a login response
            // exists; otherwise it still returns true with no side effects.
            if (!CommonData.errorLogOut && CommonData.loginResponse != null) {
                userRepo.setMigrated(true)
                val doWorkData = workDataOf("doLogout" to true)
                // Publishing doLogout as progress lets observers of this work react before local
                // data is cleared.
                setProgress(doWorkData)
                cleanDataForLogout(
                    userRepo,
                    localDataSource,
                    fileUploadManager,
                    fileDownloadManager,
                    remoteDataSource,
                    secureAuthRepo
                )
                return true
            }else{
                return true
            }

        }else{
            // Both flags may be set, so one call can both fetch server time and clear the session.
            if (errorAction.changeMainServer) {
                remoteDataSource.getServerTime()
            }
            if (errorAction.generateToken) {
                remoteDataSource.clearSession()
            }
            return errorAction
        }
    }
}

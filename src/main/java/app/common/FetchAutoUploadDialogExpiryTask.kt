/*
 * Returns the first observeQuotaUsed value, or null if that flow completes without emitting.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun fetchAutoUploadDialogExpiryTask(): Long? {
    return IDrivePhotosApp.Companion.instance.userRepo.observeQuotaUsed().firstOrNull()
}

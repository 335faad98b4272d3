/*
 * Returns the first observeSessionId value, or null if the flow completes without emitting.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun checkRemoteSyncingTask(): String? {
    return IDrivePhotosApp.Companion.instance.userRepo.observeSessionId().firstOrNull()
}

/*
 * True only if the first observeCameraUpload value is true; an empty flow makes first() throw.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.first

suspend fun checkFirstLocalRemoteSyncingCompletedTask(): Boolean {
    return IDrivePhotosApp.Companion.instance.userRepo.observeCameraUpload().first() == true
}

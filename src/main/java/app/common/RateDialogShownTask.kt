/*
 * Returns the first fetchProfile value typed as Any?, or null if nothing is emitted.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun rateDialogShownTask(): Any? {
    return IDrivePhotosApp.Companion.instance.userRepo.fetchProfile().firstOrNull()
}

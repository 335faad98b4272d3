/*
 * Returns the first observeFirstLaunch value; a null value or an empty flow yields false.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun checkAuthRequiredTask(): Boolean {
    return IDrivePhotosApp.Companion.instance.userRepo.observeFirstLaunch().firstOrNull() ?: false
}

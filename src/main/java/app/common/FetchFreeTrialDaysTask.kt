/*
 * Returns the first observeAvatarUrl value, falling back to "7" when that value is null or
 * missing.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun fetchFreeTrialDaysTask(): String {
    return IDrivePhotosApp.Companion.instance.userRepo.observeAvatarUrl().firstOrNull() ?: "7"
}

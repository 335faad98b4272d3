/*
 * Reads the first observePasscodeScreenEnabled value; a null value, an empty flow or any exception
 * all yield false.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun checkPasscodeEnabledTask(): Boolean {
    return try {
        val enabled = IDrivePhotosApp.Companion.instance.userRepo.observePasscodeScreenEnabled().firstOrNull()
        enabled ?: false
    } catch (e: Exception) {
        false
    }
}

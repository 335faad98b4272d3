/*
 * Reports the enabled flag of the first auto-backup preferences value emitted by the app-wide user
 * repository.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

suspend fun checkAlbumSelectedTask(): Boolean {
    return try {
        val albumSelection = IDrivePhotosApp.Companion.instance.userRepo.observeAutoBackupPreferences().firstOrNull()
        albumSelection?.enabled ?: false
    } catch (e: Exception) {
        false
    }
}

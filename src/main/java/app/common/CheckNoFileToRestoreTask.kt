/*
 * True only if the first observeSyncEnabled value is true; an empty flow makes first() throw.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.first

suspend fun checkNoFileToRestoreTask(): Boolean {
    return IDrivePhotosApp.Companion.instance.userRepo.observeSyncEnabled().first() == true
}

/*
 * Returns the first observeUserName value; first() throws if the flow completes empty.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.first

suspend fun fetchETagTask(): String? {
    return IDrivePhotosApp.Companion.instance.userRepo.observeUserName().first()
}

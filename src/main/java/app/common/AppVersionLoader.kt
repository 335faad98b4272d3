/*
 * Returns the user repository's first emitted app version code, or 0 when null.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.first

class AppVersionLoader {
    suspend operator fun invoke(): Int {
        return IDrivePhotosApp.instance.userRepo.observeAppVersionCode().first() ?: 0
    }
}

package app.common

import app.keystore.SecureAuthInfo
import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.firstOrNull

/**
 * Loads the signed-in user's SecureAuthInfo from the keystore once and keeps it in
 * SharedComponents.component until a save clears it.
 */
class SecureAuthLoader {
    suspend fun load(): SecureAuthInfo? =
        SharedComponents.component ?: IDrivePhotosApp.instance.configRepo.observeAuthInfo().firstOrNull()
            .also { SharedComponents.component = it }
}

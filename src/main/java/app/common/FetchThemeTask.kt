/*
 * Returns the first observeThemeMode value, using ThemeMode.MODE_DEFAULT when the flow is empty or
 * emits null.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import imageloader.ThemeMode
import kotlinx.coroutines.flow.firstOrNull

suspend fun fetchThemeTask(): ThemeMode {
    return IDrivePhotosApp.Companion.instance.userRepo.observeThemeMode().firstOrNull() ?: ThemeMode.MODE_DEFAULT
}

/*
 * Returns the repository's isFullBackUpBannerShown result unchanged, without reading a flow.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp

suspend fun checkBannerShowingFirstTimeTask(): Boolean {
    return IDrivePhotosApp.Companion.instance.userRepo.isFullBackUpBannerShown()
}

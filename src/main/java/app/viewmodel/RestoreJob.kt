package app.viewmodel

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import media.viewmodel.jobs.loadToken

/**
 * The upgrade (or renew) button: fetches the token of the account's upgrade page.
 */
class RestoreJob(private val model: GalleryViewModel) {

    suspend fun execute() {
        model.loadToken()
    }
}

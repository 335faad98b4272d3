package app.gallery

import androidx.lifecycle.Observer
import com.evlanix.photos.android.media.ui.GalleryFragment

/**
 * Once the link is made the selection ends; the flag is reset so it is not handled twice.
 */
class ShareSuccessObserver(private val fragment: GalleryFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) {
            fragment.galleryViewModel.exitEditMode()
            fragment.shareViewModel.shareSuccess.value = null
        }
    }
}

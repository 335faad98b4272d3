package app.gallery

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.evlanix.photos.android.media.ui.GalleryFragment

/**
 * The progress bar stays up while a share link is being made.
 */
class ShareStateObserver(private val fragment: GalleryFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.binding.progressBar.isVisible = value
    }
}

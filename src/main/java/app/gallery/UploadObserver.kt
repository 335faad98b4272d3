package app.gallery

import androidx.lifecycle.Observer
import com.evlanix.photos.android.media.ui.GalleryFragment

/**
 * A change of the upload state redraws the cells, whose badges show each item's upload state.
 */
class UploadObserver(private val fragment: GalleryFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (fragment.isAdded) {
            fragment.galleryAdapter.notifyDataSetChanged()
        }
    }
}

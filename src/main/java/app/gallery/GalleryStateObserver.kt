package app.gallery

import android.view.View
import androidx.lifecycle.Observer
import com.evlanix.photos.android.media.ui.GalleryFragment

/**
 * Shows the permission layout in place of the grid while the media permission is missing.
 */
class GalleryStateObserver(private val fragment: GalleryFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val binding = fragment.binding
        binding.permissionLayout.permissionsLayout.visibility = if (value) View.VISIBLE else View.GONE
        binding.swipeRefresh.visibility = if (value) View.GONE else View.VISIBLE
    }
}

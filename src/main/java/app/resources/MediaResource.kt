package app.resources

import app.media.MediaFilter
import com.evlanix.photos.android.R

/**
 * The title and progress text of each backup category, for the upload notifications.
 * A descriptionRes of -1 means the category has no text of its own.
 */
enum class MediaResource(val categoryTitle: Int, val descriptionRes: Int) {
    PHOTOS(R.string.category_photos, -1),
    VIDEOS(R.string.category_videos, -1);

    companion object {
        @JvmStatic
        fun fromCategory(category: MediaFilter): MediaResource =
            if (category == MediaFilter.VIDEOS) VIDEOS else PHOTOS
    }
}

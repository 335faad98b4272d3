package app.mediasource

import androidx.paging.PagingSource
import app.media.MediaInfo
import app.media.NavItem
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

/**
 * The gallery's paging source factory: a new source of the indexed media for the screen's filter
 * each time the pager asks (the old one is invalidated when the table changes).
 */
class MediaFilterSource(
    private val filter: NavItem,
    private val viewModel: GalleryViewModel
) : () -> PagingSource<Int, MediaInfo> {

    override fun invoke(): PagingSource<Int, MediaInfo> {
        val source = viewModel.localDataSource
        return when (filter) {
            NavItem.Favorites -> source.getAllPagerCount()
            NavItem.Folder -> source.getMediaByBucket(filter.title)
            NavItem.Cities -> source.getMediaByCity(filter.subtitle)
            NavItem.BackedUp -> source.getSyncedPager()
            NavItem.NotBackedUp -> source.getMediaPagerByFlag(false)
            else -> source.getAllPager()
        }
    }
}

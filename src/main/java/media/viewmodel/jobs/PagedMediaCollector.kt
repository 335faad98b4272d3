package media.viewmodel.jobs

import androidx.paging.PagingData
import app.media.MediaInfo
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import app.common.CommonData
import kotlinx.coroutines.flow.FlowCollector
import app.media.NavItem
import app.media.Section

class PagedMediaCollector(
    val collector: FlowCollector<PagingData<Section>>,
    val viewModel: GalleryViewModel,
    val mediaSource: NavItem
) : FlowCollector<PagingData<MediaInfo>> {

    override suspend fun emit(value: PagingData<MediaInfo>) {
        // This is checked again for every page, so later pages stop showing the spinner once the
        // first remote sync completes or the view model dismisses it.
        val shouldShowSpinner = !CommonData.isFirstRemoteSyncingCompleted && !viewModel.spinnerDismissed
        // Each item is filed under its header (its day); a header row goes in front of the first
        // item of each.
        // The photos and videos filters keep their own type only (1 images, 3 videos).
        val items: PagingData<Section> = value.filter { media ->
            when (mediaSource) { NavItem.Photos -> media.mediaType == 1; NavItem.Videos -> media.mediaType == 3; else -> true }
        }.map { media ->
            Section.SingleMediaSection(media.header, shouldShowSpinner, media)
        }
        collector.emit(items.insertSeparators { before: Section?, after: Section? ->
            if (after != null && (before == null || before.sectionName != after.sectionName)) {
                Section.MediaSection(after.sectionName, mediaSource.subtitle, true, after.mediaInfo)
            } else null
        })
    }
}

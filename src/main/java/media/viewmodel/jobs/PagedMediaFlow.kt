/*
 * Adapts a paged MediaInfo flow into Section pages: each collect subscribes to upstream and sends
 * every page through a PagedMediaCollector, which filters by mediaSource, wraps items and adds day
 * headers.
 */
package media.viewmodel.jobs

import androidx.paging.PagingData
import app.media.MediaInfo
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.media.NavItem
import app.media.Section

class PagedMediaFlow(
    val upstream: Flow<PagingData<MediaInfo>>,
    val viewModel: GalleryViewModel,
    val mediaSource: NavItem
) : Flow<PagingData<Section>> {

    override suspend fun collect(
        collector: FlowCollector<PagingData<Section>>
    ) {
        upstream.collect(PagedMediaCollector(collector, viewModel, mediaSource))
    }
}

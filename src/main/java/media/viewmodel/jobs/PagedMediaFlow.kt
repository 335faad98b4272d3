package media.viewmodel.jobs

import app.paging.j1_2
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.media.NavItem
import app.media.Section

class PagedMediaFlow(
    val upstream: Flow<j1_2<Section>>,
    val viewModel: GalleryViewModel,
    val mediaSource: NavItem
) : Flow<j1_2<Section>> {

    override suspend fun collect(
        collector: FlowCollector<j1_2<Section>>
    ) {
        // Each page from upstream goes through a new PagedMediaCollector, which rewraps it before
        // the downstream collector receives it.
        upstream.collect(PagedMediaCollector(collector, viewModel, mediaSource))
    }
}

package media.viewmodel.jobs

import app.paging.d2_2
import app.paging.e2_2
import app.paging.f2_2
import app.paging.i1_2
import app.paging.j1_2
import app.paging.t1_2
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel
import app.common.CommonData
import kotlinx.coroutines.flow.FlowCollector
import app.media.NavItem
import app.media.Section

class PagedMediaCollector(
    val collector: FlowCollector<j1_2<Section>>,
    val viewModel: GalleryViewModel,
    val mediaSource: NavItem
) : FlowCollector<j1_2<Section>> {

    override suspend fun emit(value: j1_2<Section>) {
        // This is checked again for every page, so later pages stop showing the spinner once the
        // first remote sync completes or the view model dismisses it.
        val shouldShowSpinner = !CommonData.isFirstRemoteSyncCompleted() && !viewModel.spinnerDismissed
        val gridZoomHelper = GridZoomHelper(viewModel, shouldShowSpinner, null)
        val mappedFlow = t1_2(value.a, gridZoomHelper)
        // Wraps the page flow and re-emits it with the original ui and hint receivers.
        val collectingFlow = e2_2(mappedFlow, d2_2(1, f2_2(loadMediaItems(viewModel, mediaSource, null), null)))
        // value.b and value.c are carried over unchanged; only the page flow is replaced.
        val updatedPagingData = j1_2(
            collectingFlow,
            value.b,
            value.c,
            i1_2.D
        )
        collector.emit(updatedPagingData)
    }
}

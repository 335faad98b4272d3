/*
 * Builds a paged stream of media for the fragment's current filter and drives the gallery adapter
 * with it, reading the view model and filter from the fragment at the moment it is invoked. Pages
 * hold 50 entries and come from MediaFilterSource, then pass through PagedMediaFlow before the
 * adapter sees them.
 */
package app.gallery

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import media.viewmodel.jobs.PagedMediaFlow
import app.mediasource.MediaFilterSource
import com.evlanix.photos.android.media.ui.GalleryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ApplyFilterCoroutine(private val fragment: GalleryFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.galleryViewModel
        val filter = fragment.mediaFilter
        // Page the filtered media, cache it in the view model's scope and hand each result to the adapter
        val pagerFlow = Pager(
            config = PagingConfig(pageSize = 50),
            initialKey = null,
            pagingSourceFactory = MediaFilterSource(filter, viewModel)
        ).flow
        // collectLatest cancels an unfinished submitData when a newer PagingData arrives, so only
        // the latest result reaches the adapter; this call stays suspended for as long as the flow
        // is collected.
        PagedMediaFlow(pagerFlow, viewModel, filter)
            .cachedIn(viewModel.viewModelScope)
            .collectLatest(ApplyFilterCollectCoroutine(fragment))
    }

}

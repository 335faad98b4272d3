/*
 * Acts as the collector for each paged list of sections, handing every emitted PagingData to the
 * fragment's gallery adapter through submitData.
 */
package app.gallery

import androidx.paging.PagingData
import app.media.Section
import com.evlanix.photos.android.media.ui.GalleryFragment

class ApplyFilterCollectCoroutine(private val fragment: GalleryFragment) :
    suspend (PagingData<Section>) -> Unit {

    override suspend fun invoke(pagingData: PagingData<Section>) {
        fragment.galleryAdapter.submitData(pagingData)
    }

}

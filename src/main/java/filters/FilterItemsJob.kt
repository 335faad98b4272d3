package filters

import app.filters.SearchResult
import app.media.NavItem
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the places the indexed media were taken in (most photographed first) to the search
 * screen's filters, after the type filters.
 */
class FilterItemsJob(private val viewModel: FilterViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cities = viewModel.localDataSource.getFolders()
        synchronized(viewModel.defaultFilters) {
            for (topCity in cities) {
                val city = topCity.city
                if (!city.isNullOrEmpty() && viewModel.defaultFilters[city] == null) {
                    viewModel.defaultFilters[city] = SearchResult(city, NavItem.Cities, null, null, 28)
                }
            }
        }
        viewModel.searchActiveData.postValue(true)
    }
}

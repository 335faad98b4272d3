package app.filters

import com.evlanix.photos.android.filters.viewmodel.FilterViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * A search that was run joins the recent searches, moved to the newest place when already kept.
 */
class SaveSearchHistoryJob(
    private val viewModel: FilterViewModel,
    private val query: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val term = query.trim()
        val history = (viewModel.userRepository.getSearchHistory().first() ?: emptyList()).toMutableList()
        history.remove(term)
        history.add(term)
        viewModel.userRepository.saveSearchHistoryPreferences(history)
    }
}

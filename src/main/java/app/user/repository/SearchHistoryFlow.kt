/*
 * Presents a preferences flow as a flow of the search history list, leaving each snapshot's
 * decoding to SearchHistoryCollector.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchHistoryFlow(private val flow: Flow<Preferences>) : Flow<List<String>?> {
    override suspend fun collect(collector: FlowCollector<List<String>?>) {
        flow.collect(SearchHistoryCollector(collector))
    }
}

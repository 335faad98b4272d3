/*
 * Maps each Preferences snapshot to the search history, which is stored as a JSON string and
 * parsed with Gson into a list; if the key is absent, it emits null instead of parsing.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import app.util.json.gson
import app.util.json.toJson
import kotlinx.coroutines.flow.FlowCollector

class SearchHistoryCollector(private val collector: FlowCollector<List<String>?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.searchHistory]?.let {
            gson.fromJson(
                it,
                List::class.java
            ) as List<String>?
        })
    }
}

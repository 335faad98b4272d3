/*
 * Forwards the eTag held in each Preferences snapshot downstream; a missing key becomes an empty
 * string, so downstream never receives null.
 */
package app.user.repository

import app.common.PreferenceKeys
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ETagFlowCollector(private val collector: FlowCollector<String>) :
    FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val eTag = value[PreferenceKeys.eTag].orEmpty()
        collector.emit(eTag)
    }
}
